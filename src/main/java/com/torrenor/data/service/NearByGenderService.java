/*
 * Relays a selected gender value to every registered NearByGenderListener through one shared
 * instance from getInstance. Listeners register with addNearByGenderListener, and each later
 * updateNearByGender call invokes onSelectGender on them in registration order; the int is passed
 * through unchanged, with no range check.
 */
package com.torrenor.data.service;

import com.torrenor.listener.NearByGenderListener;

import java.util.ArrayList;
import java.util.List;

public class NearByGenderService {

    /**
     * Lazily created by getInstance; it stays null until the first call.
     */
    private static NearByGenderService nearByGenderService;
    private List<NearByGenderListener> nearByGenderListeners;

    public NearByGenderService() {
        nearByGenderListeners = new ArrayList<NearByGenderListener>();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static NearByGenderService getInstance() {
        if (nearByGenderService == null) {
            synchronized (NearByGenderService.class) {
                if (nearByGenderService == null) {
                    nearByGenderService = new NearByGenderService();
                }
            }
        }
        return nearByGenderService;
    }

    public void updateNearByGender(int gender) {
        for (NearByGenderListener nearByGenderListener : nearByGenderListeners) {
            nearByGenderListener.onSelectGender(gender);
        }
    }

    /**
     * Duplicates are judged by equals, so registering the same listener twice still yields one
     * callback per update.
     */
    public void addNearByGenderListener(NearByGenderListener nearByGenderListener) {
        if (!nearByGenderListeners.contains(nearByGenderListener)) {
            nearByGenderListeners.add(nearByGenderListener);
        }
    }

    public void removeNearByGenderListener(NearByGenderListener nearByGenderListener) {
        if (nearByGenderListeners.contains(nearByGenderListener)) {
            nearByGenderListeners.remove(nearByGenderListener);
        }
    }

}
