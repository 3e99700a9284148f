/*
 * Process-wide singleton that passes task-completion events on to every registered
 * UserLevelListener. Callers register with addUserLevelListener, and each onToCompleteTask call
 * hands the same LevelDetailBean to the listeners in the order they were added.
 */
package com.torrenor.data.service;

import com.torrenor.listener.UserLevelListener;
import com.torrenor.model.LevelDetailBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserLevelService {

    private static UserLevelService userLevelService;
    /**
     * A copy-on-write list lets onToCompleteTask iterate while other threads add or remove
     * listeners, because each loop walks a snapshot taken when it starts.
     */
    private List<UserLevelListener> userLevelListeners = new CopyOnWriteArrayList<UserLevelListener>();

    public static UserLevelService getInstance() {
        if (userLevelService == null) {
            synchronized (UserLevelService.class) {
                if (userLevelService == null) {
                    userLevelService = new UserLevelService();
                }
            }
        }
        return userLevelService;
    }

    /**
     * 完成任务监听器回调
     */
    public void onToCompleteTask(LevelDetailBean levelDetailBean) {
        for (UserLevelListener userLevelListener : userLevelListeners) {
            userLevelListener.onToCompleteTask(levelDetailBean);
        }
    }

    /**
     * 添加完成任务监听器
     */
    public void addUserLevelListener(UserLevelListener userLevelListener) {
        // The contains check stops a listener from being registered twice, so one event gives it
        // one callback.
        if (!userLevelListeners.contains(userLevelListener)) {
            userLevelListeners.add(userLevelListener);
        }

    }

    public void removeUserLevelListener(UserLevelListener userLevelListener) {
        if (userLevelListeners.contains(userLevelListener)) {
            userLevelListeners.remove(userLevelListener);
        }
    }
}
