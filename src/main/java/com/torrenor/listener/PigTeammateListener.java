/*
 * Two callbacks: one passes a PigDetailBean, and the other passes nothing.
 */
package com.torrenor.listener;

import com.torrenor.model.PigDetailBean;

public interface PigTeammateListener {
    void onSearchPigTeammate(PigDetailBean pigDetailBean);
    void onPublishEvaluationPig();
}
