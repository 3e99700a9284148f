/*
 * Serializable holder for a guild record: name, guildCharacterNum, gameid and gamerealm, all
 * Strings passed through getters and setters unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * 游戏所属军团（公会）
 */
public class GameOrganization implements Serializable {
	/**
	 * Fixed serialization id. Changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7880737869931576506L;
	private String name; //游戏所属军团（公会）的名称
    /**
     * Held as a String, so no numeric range is checked.
     */
    private String guildCharacterNum; //军团通信用的频道序号
    private String gameid; //gameid
    private String gamerealm; //gamerealm

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuildCharacterNum() {
        return guildCharacterNum;
    }

    public void setGuildCharacterNum(String guildCharacterNum) {
        this.guildCharacterNum = guildCharacterNum;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamerealm() {
        return gamerealm;
    }

    public void setGamerealm(String gamerealm) {
        this.gamerealm = gamerealm;
    }
}
