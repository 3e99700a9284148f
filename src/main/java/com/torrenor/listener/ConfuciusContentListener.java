/*
 * Four callbacks, each keyed by an int messageId. Two pass a CommentListBean, one passes an id
 * with an isAmIn String, and one passes a ChannelVoteOption list with a postId.
 */
package com.torrenor.listener;

import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.CommentListBean;

import java.util.List;

public interface ConfuciusContentListener {
    
    void onUpdateConfuciusPingLun(CommentListBean commentListBean, int messageId);
    
    void onDeleteConfuciusPingLun(CommentListBean commentListBean, int messageId);
    
    void onUpdateConfuciusContentZan(int messageId, String id, String isAmIn);
    
    void onUpdateConfuciusContentVote(int messageId ,List<ChannelVoteOption> voteOptionList, String postId );
}
