/*
 * Two callbacks that share an int type and a noticeId. The error callback also passes tab,
 * requestCode, subject, body and groupId.
 */
package com.torrenor.listener;

public interface GroupNoticeUpdateListener {

    void onGroupNoticeError(int tab, String requestCode, String subject, String body, String groupId, int type,
            String noticeId);

    void onReviewGroupSuccess(String resultCode, String tag, String id, int type, String noticeId);

}
