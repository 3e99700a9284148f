/*
 * Three callbacks, of which only onUpdateTeamInfo carries data: a TeamBean.
 */
package com.torrenor.listener;

import com.torrenor.model.TeamBean;

public interface TeamInfoUpdateListener {
    /**
     * 战队信息更新完成
     */
    void onUpdateTeamInfo(TeamBean teamBean);

    void onUpdateTeamApply();

    void onMyTeamListUpdate();
}
