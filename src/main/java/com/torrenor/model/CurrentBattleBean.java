/*
 * Holds one match: two teams of BattlePlayerBean, the result, the win rate, and a match time kept
 * both raw and as display text that the matchTime setter derives.
 */
package com.torrenor.model;

import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.List;

/**
 *当前对战
 */
public class CurrentBattleBean {
    private String gid;
    private List<BattlePlayerBean> myTeam;
    private List<BattlePlayerBean> enemyTeam;
    private String isWin;
    private String matchTime;
    private String formatMatchTime;
    private String winRate;


    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public List<BattlePlayerBean> getMyTeam() {
        return myTeam;
    }

    public void setMyTeam(List<BattlePlayerBean> myTeam) {
        this.myTeam = myTeam;
    }

    public List<BattlePlayerBean> getEnemyTeam() {
        return enemyTeam;
    }

    public void setEnemyTeam(List<BattlePlayerBean> enemyTeam) {
        this.enemyTeam = enemyTeam;
    }

    public String getIsWin() {
        return isWin;
    }

    public void setIsWin(String isWin) {
        this.isWin = isWin;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        // Formats only when StringUtils.isNotEmty accepts the value. Otherwise formatMatchTime
        // keeps its earlier value, so it can still describe a previous matchTime.
        if (StringUtils.isNotEmty(matchTime)) {
            // Runs before the raw value is stored, so if the conversion throws, matchTime is left
            // unchanged too. A later setFormatMatchTime call replaces this text.
            formatMatchTime = MyDate.getChatMessageDate(MyDate.getDateFromLong(matchTime));
        }
        this.matchTime = matchTime;
    }

    public String getFormatMatchTime() {
        return formatMatchTime;
    }

    public void setFormatMatchTime(String formatMatchTime) {
        this.formatMatchTime = formatMatchTime;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }
}
