/*
 * Single callback that passes a friend id, the remark String and a tag.
 */
package com.torrenor.listener;

public interface RemarkListener {
    void onRemark(String friendId, String remark, String tag);
}
