/*
 * Delivers two kinds of results for the nearby and active pages to listeners held by one shared,
 * lazily created instance: a list of users, and a notice carrying a sex value and a request type.
 * There is no way to remove a single listener; clearNearByAndActiveListener drops all of them at
 * once, whoever registered them.
 */
package com.torrenor.data.service;

import com.torrenor.listener.NearByAndActiveListener;
import com.torrenor.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近和活跃页面数据结果的回调
 */
public class NearByAndActiveService {

    private static NearByAndActiveService nearByAndActiveService = null;

    private List<NearByAndActiveListener> nearByAndActiveListeners =
            new ArrayList<>();

    public static NearByAndActiveService getInstance() {

        if (nearByAndActiveService == null) {

            synchronized (NearByAndActiveService.class) {

                if (nearByAndActiveService == null) {

                    nearByAndActiveService = new NearByAndActiveService();

                }

            }

        }

        return nearByAndActiveService;

    }

    /**
     * The same users list reference goes to each listener in turn, so an empty or null list is
     * passed on as it is.
     */
    public void onActiveResult(List<User> users) {

        for (NearByAndActiveListener nearByAndActiveListener : this.nearByAndActiveListeners) {
            nearByAndActiveListener.onActiceResult(users);
        }

    }

    /**
     * sex and requestType are forwarded without checks; their meaning is left to the listeners.
     */
    public void onNetDataResult(int sex, String requestType) {

        for (NearByAndActiveListener nearByAndActiveListener : this.nearByAndActiveListeners) {
            nearByAndActiveListener.onNetDataResult(sex, requestType);
        }

    }

    public void addNearByAndActiveListener(NearByAndActiveListener nearByAndActiveListener) {

        // Duplicate registrations are detected with equals and ignored.
        if (!nearByAndActiveListeners.contains(nearByAndActiveListener)) {
            nearByAndActiveListeners.add(nearByAndActiveListener);
        }

    }

    /**
     * Afterwards neither callback reaches anyone until listeners are added again.
     */
    public void clearNearByAndActiveListener() {
        this.nearByAndActiveListeners.clear();
    }

}
