package com.torrenor.listener;

public interface NearByAddFriendListener {
    /**
     * shipType is the player's new relationship type as a String; userId and position name the
     * player and the list row to update.
     */
    void onUpdateNearByPlayer(String shipType,String userId,int position);
}
