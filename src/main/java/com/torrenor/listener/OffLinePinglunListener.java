/*
 * Three callbacks, each passing an int tab and an errorMessage String. Two pass a CommentListBean,
 * and one passes a boolean zanOrQuXiao with a friendCircleId.
 */
package com.torrenor.listener;

import com.torrenor.model.CommentListBean;

public interface OffLinePinglunListener {
    void onUpdateFriendCriclePingLun(CommentListBean commentListBean, int tab, String errorMessage);

    void onUpdateFriendCricleZan(boolean zanOrQuXiao, String friendCircleId, int tab, String errorMessage);

    void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean, int tab, String errorMessage);

}
