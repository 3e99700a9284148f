/*
 * Single callback in which the rank, the team id and the member count all arrive as Strings, not
 * numbers.
 */
package com.torrenor.listener;

public interface TeamMyRankUpdateListener {

    void onTeamMyRankUpdate(String myRank, String teamId, String joinTeamMemberCount);

}
