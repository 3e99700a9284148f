/*
 * Five callbacks over PreferenceBean data: a full list, a boolean open or closed for one item or
 * for all items, a delete signal with no data, and a team id with a String disband flag.
 */
package com.torrenor.listener;

import com.torrenor.model.PreferenceBean;

import java.util.List;

public interface TeamPushInfoUpdateListener {
    void onUpdateTeamPreference(List<PreferenceBean> preferenceBeanList);

    void onOpenOrClosePreference(boolean openOrClosed, PreferenceBean preferenceBean);

    void onOpenOrCloseAllPreference(boolean openOrClosed);

    void onDeletePreference();

    void onPushTeamIsDisband(String teamId, String teamIsDisband);

}
