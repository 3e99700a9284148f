/*
 * Process-wide hub for team-push preference events. Each update method loops over the registered
 * TeamPushInfoUpdateListener instances and forwards one kind of event on the caller's thread. The
 * events are a new preference list, one preference switched on or off, all of them switched, a
 * deletion, and a disbanded team. Listeners keep the list current through add and remove.
 */
package com.torrenor.data.service;

import com.torrenor.listener.TeamPushInfoUpdateListener;
import com.torrenor.model.PreferenceBean;

import java.util.ArrayList;
import java.util.List;

public class TeamPushService {
    private static TeamPushService teamPushService;
    private final List<TeamPushInfoUpdateListener> teamPushInfoUpdateListeners = new ArrayList<TeamPushInfoUpdateListener>();

    /**
     * Lazily created singleton under a class lock.
     */
    public static TeamPushService getInstance() {
        if (null == teamPushService) {
            synchronized (TeamPushService.class) {
                if (null == teamPushService) {
                    teamPushService = new TeamPushService();
                }
            }
        }
        return teamPushService;
    }

    /**
     * Passes the same list object to every listener, so a change made by one listener is seen by
     * the ones called after it.
     */
    public void updateTeamPreferenceListener(List<PreferenceBean> listsBean) {
        for (TeamPushInfoUpdateListener teamPushInfoUpdateListener : teamPushInfoUpdateListeners) {
            teamPushInfoUpdateListener.onUpdateTeamPreference(listsBean);
        }
    }

    /**
     * isOpen is true to switch the given preference on and false to switch it off.
     */
    public void updateOneTeamPreferenceOpenStatus(boolean isOpen,
            PreferenceBean preferenceBean) {
        for (TeamPushInfoUpdateListener teamPushInfoUpdateListener : teamPushInfoUpdateListeners) {
            teamPushInfoUpdateListener
                    .onOpenOrClosePreference(isOpen, preferenceBean);
        }
    }

    /**
     * Same as the single-preference event but with no bean, meaning the change applies to every
     * preference.
     */
    public void updateAllTeamPreferenceOpenStatus(boolean isOpen) {
        for (TeamPushInfoUpdateListener teamPushInfoUpdateListener : teamPushInfoUpdateListeners) {
            teamPushInfoUpdateListener
                    .onOpenOrCloseAllPreference(isOpen);
        }
    }

    public void updateDeletePreference() {
        for (TeamPushInfoUpdateListener teamPushInfoUpdateListener : teamPushInfoUpdateListeners) {
            teamPushInfoUpdateListener.onDeletePreference();
        }
    }

    /**
     * Forwards the room id and game id of the disbanded team unchanged.
     */
    public void updatePushTeamIsDisband(String roomId, String gameId) {
        for (TeamPushInfoUpdateListener teamPushInfoUpdateListener : teamPushInfoUpdateListeners) {
            teamPushInfoUpdateListener.onPushTeamIsDisband(roomId, gameId);
        }
    }

    /**
     * Listeners are deduplicated by equals. All callbacks above iterate this plain ArrayList.
     */
    public void addTeamPushUpdateListeners(
            TeamPushInfoUpdateListener teamPushInfoUpdateListener) {
        if (!teamPushInfoUpdateListeners.contains(teamPushInfoUpdateListener)) {
            teamPushInfoUpdateListeners.add(teamPushInfoUpdateListener);
        }
    }

    public void removeTeamPushUpdateListeners(
            TeamPushInfoUpdateListener teamPushInfoUpdateListener) {
        if (teamPushInfoUpdateListeners.contains(teamPushInfoUpdateListener)) {
            teamPushInfoUpdateListeners.remove(teamPushInfoUpdateListener);
        }
    }

}
