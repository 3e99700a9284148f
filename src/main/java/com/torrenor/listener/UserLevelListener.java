/*
 * Single callback that delivers a LevelDetailBean through onToCompleteTask.
 */
package com.torrenor.listener;

import com.torrenor.model.LevelDetailBean;

public interface UserLevelListener {
    void onToCompleteTask(LevelDetailBean levelDetailBean);
}
