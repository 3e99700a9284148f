/*
 * Lazily created singleton that relays post-level updates (likes, votes, and added or deleted
 * comments) to registered ConfuciusContentListener objects. Each update method loops over the
 * listener list in registration order on the caller's thread. It passes its arguments through
 * unchanged, including the list position the update refers to.
 */
package com.torrenor.data.service;

import com.torrenor.listener.ConfuciusContentListener;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.CommentListBean;

import java.util.ArrayList;
import java.util.List;

/** 小心孔子—帖子内容
 */
public class ConfuciusContentService {
    private static ConfuciusContentService confuciusContentService;
    private final List<ConfuciusContentListener> confuciusContentListeners = new ArrayList<>();


    /**
     * The instance is created on the first call; later calls return it without locking.
     */
    public static ConfuciusContentService getInstance() {
        if (confuciusContentService == null)
            synchronized (ConfuciusContentService.class) {
                if (confuciusContentService == null) {
                    confuciusContentService = new ConfuciusContentService();
                }
            }
        return confuciusContentService;
    }


    /**
     * 更新点赞状态
     */
    public void updateConfuciusContentZan(int position, String health, String deliveredCount) {
        for (ConfuciusContentListener confuciusContentListener : confuciusContentListeners) {
            confuciusContentListener.onUpdateConfuciusContentZan(position, health, deliveredCount);
        }
    }


    /**
     * 更新投票状态
     */
    public void updateConfuciusContentVote(int position, List<ChannelVoteOption> options, String deliveredCount) {
        for (ConfuciusContentListener confuciusContentListener : confuciusContentListeners) {
            confuciusContentListener.onUpdateConfuciusContentVote(position, options, deliveredCount);
        }
    }


    /**
     * 删除评论状态
     */
    public void deleteConfuciusPingLun(CommentListBean addBeanToList, int position) {
        for (ConfuciusContentListener confuciusContentListener : confuciusContentListeners) {
            confuciusContentListener.onDeleteConfuciusPingLun(addBeanToList, position);
        }
    }


    /**
     * 评论状态
     */
    public void updateConfuciusPingLun(CommentListBean addBeanToList, int position) {
        for (ConfuciusContentListener confuciusContentListener : confuciusContentListeners) {
            confuciusContentListener.onUpdateConfuciusPingLun(addBeanToList, position);
        }
    }


    /**
     * No duplicate check: a listener added twice is registered twice and receives every event
     * twice.
     */
    public void addConfuciusContentListeners(ConfuciusContentListener confuciusContentListener) {
        confuciusContentListeners.add(confuciusContentListener);
    }

    /**
     * List.remove drops only the first matching entry, so one call undoes only one add of a
     * duplicated listener.
     */
    public synchronized void removeConfuciusContentListener(ConfuciusContentListener confuciusContentListener) {
        if (confuciusContentListeners.contains(confuciusContentListener)) {
            confuciusContentListeners.remove(confuciusContentListener);
        }
    }
}
