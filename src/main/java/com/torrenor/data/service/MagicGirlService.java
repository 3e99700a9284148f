/*
 * Relays a parameterless update signal to every registered listener, in the order the listeners
 * were added. All callers share one lazily created instance, so they all share one listener list.
 * Callers register with the add method, fire with updateMagicGirlList, and unregister when they
 * are done.
 */
package com.torrenor.data.service;

import com.torrenor.listener.MagicGirlUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔法少女更新列表的Service
 */
public class MagicGirlService {

    private static MagicGirlService magicGirlService = null;

    private final List<MagicGirlUpdateListener> magicGirlUpdateListeners = new ArrayList<>();

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MagicGirlService getInstance() {

        if (magicGirlService == null) {

            synchronized (MagicGirlService.class) {

                if (magicGirlService == null) {

                    magicGirlService = new MagicGirlService();

                }

            }

        }
        return magicGirlService;
    }

    public void updateMagicGirlList() {
        // A listener must not register or unregister from inside its callback, because changing
        // the ArrayList during this loop makes its iterator throw ConcurrentModificationException.
        for (MagicGirlUpdateListener magicGirlUpdateListener : magicGirlUpdateListeners) {
            magicGirlUpdateListener.onPublishMagicGirlUpdate();
        }
    }

    public void addMagicGirlUpdateListeners(MagicGirlUpdateListener magicGirlUpdateListener) {
        // contains compares by equals, so registering the same listener twice keeps one entry and
        // that listener gets one call per update.
        if (!magicGirlUpdateListeners.contains(magicGirlUpdateListener)) {
            magicGirlUpdateListeners.add(magicGirlUpdateListener);
        }
    }

    public void removeMagicGirlUpdateListeners(MagicGirlUpdateListener magicGirlUpdateListener) {
        if (magicGirlUpdateListeners.contains(magicGirlUpdateListener)) {
            magicGirlUpdateListeners.remove(magicGirlUpdateListener);
        }
    }

}
