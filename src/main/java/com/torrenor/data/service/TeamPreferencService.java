/*
 * Process-wide registry of TeamListSortAndPreferencListener instances. It creates itself lazily as
 * a singleton, and listeners add or remove themselves, with duplicates skipped. It has no methods
 * that call the listeners.
 */
package com.torrenor.data.service;

import com.torrenor.listener.TeamListSortAndPreferencListener;

import java.util.ArrayList;
import java.util.List;

public class TeamPreferencService {
    private static TeamPreferencService teamPreferencService;
    private final List<TeamListSortAndPreferencListener> teamListSortAndPreferencListeners = new ArrayList<TeamListSortAndPreferencListener>();

    /**
     * The instance is built on first use under a class-level lock.
     */
    public static TeamPreferencService getInstance() {
        if (null == teamPreferencService) {
            synchronized (TeamPreferencService.class) {
                if (null == teamPreferencService) {
                    teamPreferencService = new TeamPreferencService();
                }
            }
        }
        return teamPreferencService;
    }

    /**
     * A listener equal to one already held is not added again.
     */
    public void addTeamListSortAndPreferencListeners(
            TeamListSortAndPreferencListener teamListSortAndPreferencListener) {
        if (!teamListSortAndPreferencListeners
                .contains(teamListSortAndPreferencListener)) {
            teamListSortAndPreferencListeners
                    .add(teamListSortAndPreferencListener);
        }
    }

    /**
     * Removes the listener if it is registered, and does nothing otherwise.
     */
    public synchronized void removeTeamListSortAndPreferencListeners(
            TeamListSortAndPreferencListener teamListSortAndPreferencListener) {
        if (teamListSortAndPreferencListeners
                .contains(teamListSortAndPreferencListener)) {
            teamListSortAndPreferencListeners
                    .remove(teamListSortAndPreferencListener);
        }
    }

}
