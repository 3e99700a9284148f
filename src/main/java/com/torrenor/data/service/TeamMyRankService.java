/*
 * Process-wide hub for rank changes. updateTeamMyRank passes the group id, the rank value and the
 * character id to every registered TeamMyRankUpdateListener on the caller's thread. Listeners join
 * and leave the list through add and remove.
 */
package com.torrenor.data.service;

import com.torrenor.listener.TeamMyRankUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class TeamMyRankService {
    private static TeamMyRankService teamMyRankService;
    private final List<TeamMyRankUpdateListener> teamMyRankUpdateListeners = new ArrayList<TeamMyRankUpdateListener>();

    /**
     * Lazily created singleton under a class lock.
     */
    public static TeamMyRankService getInstance() {
        if (null == teamMyRankService) {
            synchronized (TeamMyRankService.class) {
                if (null == teamMyRankService) {
                    teamMyRankService = new TeamMyRankService();
                }
            }
        }
        return teamMyRankService;
    }

    /**
     * Calls each listener in registration order with the three values unchanged. The list is a
     * plain ArrayList, so adding or removing a listener during the loop would break the iteration.
     */
    public void updateTeamMyRank(String groupId, String myRank,
            String characterId) {
        for (TeamMyRankUpdateListener teamMyRankUpdateListener : teamMyRankUpdateListeners) {
            teamMyRankUpdateListener.onTeamMyRankUpdate(groupId, myRank,
                    characterId);
        }
    }

    /**
     * Skips a listener that is already present by equals.
     */
    public void addTeamMyRankUpdateListeners(
            TeamMyRankUpdateListener teamMyRankUpdateListener) {
        if (!teamMyRankUpdateListeners.contains(teamMyRankUpdateListener)) {
            teamMyRankUpdateListeners.add(teamMyRankUpdateListener);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public synchronized void removeTeamMyRankUpdateListeners(
            TeamMyRankUpdateListener teamMyRankUpdateListener) {
        if (teamMyRankUpdateListeners.contains(teamMyRankUpdateListener)) {
            teamMyRankUpdateListeners.remove(teamMyRankUpdateListener);
        }
    }
}
