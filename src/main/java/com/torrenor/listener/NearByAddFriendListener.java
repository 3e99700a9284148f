package com.torrenor.listener;

public interface NearByAddFriendListener {
    /**
     * isAmIn is a String flag; messageId ties the update to a message.
     */
    void onUpdateNearByPlayer(String id,String isAmIn,int messageId);
}
