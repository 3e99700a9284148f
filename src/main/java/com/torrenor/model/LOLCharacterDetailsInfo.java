/*
 * Bundles one character's detail sections: a medals image string, LOLInfo, type and page numbers,
 * lists of skilled positions and heroes, and base character and battle info. Each accessor stores
 * or returns its reference or value as given, with no checks or derived fields. Object fields stay
 * null and the ints stay 0 until set.
 */
package com.torrenor.model;

import java.util.List;

/**
 * 英雄联盟角色详细信息
 */
public class LOLCharacterDetailsInfo {
    private String imageslMedals;
    private LOLInfo lolInfo;
    /**
     * A primitive int, so it reads 0 until setType is called.
     */
    private int type;
    // 页数
    private int page;
    /**
     * Both lists are kept by reference and are null rather than empty until set.
     */
    private List<SkilledPostionInfo> skilledPostion;
    private List<SkilledHeroInfo> skilledHero;
    /**
     * Held by reference, like battleBase, so changes to the passed object show up here.
     */
    private CharacterBaseInfo characterBase;
    private BattleBaseInfo battleBase;

    public String getImageslMedals() {
        return imageslMedals;
    }

    public void setImageslMedals(String imageslMedals) {
        this.imageslMedals = imageslMedals;
    }

    public LOLInfo getLolInfo() {
        return lolInfo;
    }


    public void setLolInfo(LOLInfo lolInfo) {
        this.lolInfo = lolInfo;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<SkilledPostionInfo> getSkilledPostion() {
        return skilledPostion;
    }

    public void setSkilledPostion(List<SkilledPostionInfo> skilledPostion) {
        this.skilledPostion = skilledPostion;
    }

    public List<SkilledHeroInfo> getSkilledHero() {
        return skilledHero;
    }

    public void setSkilledHero(List<SkilledHeroInfo> skilledHero) {
        this.skilledHero = skilledHero;
    }

    public CharacterBaseInfo getCharacterBase() {
        return characterBase;
    }

    public void setCharacterBase(CharacterBaseInfo characterBase) {
        this.characterBase = characterBase;
    }

    public BattleBaseInfo getBattleBase() {
        return battleBase;
    }

    public void setBattleBase(BattleBaseInfo battleBase) {
        this.battleBase = battleBase;
    }
}
