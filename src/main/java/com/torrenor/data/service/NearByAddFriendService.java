/*
 * Tells listeners that a nearby player was added as a friend, passing a ship type, a user id and a
 * list position. One lazily created instance holds the listeners in insertion order without
 * duplicates. Listeners are registered through the add method and taken out through the remove
 * method.
 */
package com.torrenor.data.service;

import com.torrenor.listener.NearByAddFriendListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近玩家添加好友后更新的Service
 */
public class NearByAddFriendService {

    private static NearByAddFriendService nearByAddFriendService = null;

    private final List<NearByAddFriendListener> nearByAddFriendListeners = new ArrayList<>();

    /**
     * Checking null again under the class lock lets only one of several racing first callers
     * create the instance.
     */
    public static NearByAddFriendService getInstance() {

        if (nearByAddFriendService == null) {

            synchronized (NearByAddFriendService.class) {

                if (nearByAddFriendService == null) {

                    nearByAddFriendService = new NearByAddFriendService();

                }

            }

        }
        return nearByAddFriendService;
    }

    /**
     * All three arguments are forwarded unchanged: position is not range-checked, and null strings
     * are passed on as they are.
     */
    public void updateNearByPlayerListener(String shipType, String userId, int position) {
        // A listener that unregisters inside onUpdateNearByPlayer changes the ArrayList mid-loop,
        // and the iterator then throws ConcurrentModificationException.
        for (NearByAddFriendListener nearByAddFriendListener : nearByAddFriendListeners) {
            nearByAddFriendListener.onUpdateNearByPlayer(shipType, userId,position);
        }
    }

    public void addNearByAddFriendListeners(NearByAddFriendListener nearByAddFriendListener) {
        if (!nearByAddFriendListeners.contains(nearByAddFriendListener)) {
            nearByAddFriendListeners.add(nearByAddFriendListener);
        }
    }

    /**
     * Nothing happens if the listener is absent; matching is done with equals.
     */
    public void removeNearByAddFriendListeners(NearByAddFriendListener nearByAddFriendListener) {
        if (nearByAddFriendListeners.contains(nearByAddFriendListener)) {
            nearByAddFriendListeners.remove(nearByAddFriendListener);
        }
    }

}
