/*
 * Callback for deleting a dynamic entry at a list position.
 */
package com.torrenor.activity.finder;

public interface FriendDynamicListListenner {
    /**
     * 删除动态信息
     * @param position
     */
    public void deleteDynamic(int position);
}
