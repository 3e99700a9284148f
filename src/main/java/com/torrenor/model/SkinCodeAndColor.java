/*
 * Records one user's binding to a custom skin: which skin, whether the binding is in use, how the
 * title frame is drawn, whether the user customized it, and when it expires. Every field is a
 * String read and written through plain accessors. The coded values noted beside each field are
 * therefore stored as text and never validated here.
 */
package com.torrenor.model;

import java.io.Serializable;

/**
 * 定制皮肤<br>
 */

public class SkinCodeAndColor implements Serializable {
    private String id;  //绑定ID
    private String state;   //使用状态(1:正在使用0:未使用)
    private String transparency;   //头衔框透明( 0:正常，1:50 2:80)
    private String userId; //用户ID
    private String titileType;  //头衔框样式(白色0黑色1)默认黑色
    private String isDefault; //是否自己定制 默认0
    private String skinId;   //皮肤id
    /**
     * Expiry is kept as raw text; this class neither parses it nor compares it to the current
     * time.
     */
    private String endDate; //到期时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTransparency() {
        return transparency;
    }

    public void setTransparency(String transparency) {
        this.transparency = transparency;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitileType() {
        return titileType;
    }

    public void setTitileType(String titileType) {
        this.titileType = titileType;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, with id and state last.
        return "SkinCodeAndColor{" +
                "transparency='" + transparency + '\'' +
                ", userId='" + userId + '\'' +
                ", titileType='" + titileType + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", skinId='" + skinId + '\'' +
                ", endDate='" + endDate + '\'' +
                ", id='" + id + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
