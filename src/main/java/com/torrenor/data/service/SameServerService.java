/*
 * Process-wide hub that passes a SameServiceListBean to every registered SameServiceInfoListener.
 * Whoever calls updateSameServiceInfo supplies the data, and listeners register and unregister
 * themselves around it.
 */
package com.torrenor.data.service;

import com.torrenor.listener.SameServiceInfoListener;
import com.torrenor.model.SameServiceListBean;

import java.util.ArrayList;
import java.util.List;

public class SameServerService {

    private static SameServerService sameServerService;
    private List<SameServiceInfoListener> sameServiceInfoListeners = new ArrayList<>();

    /**
     * Created lazily under a class lock on first use. Every caller shares the one listener list.
     */
    public static SameServerService getInstance() {
        if (null == sameServerService) {
            synchronized (SameServerService.class) {
                if (sameServerService == null) {
                    sameServerService = new SameServerService();
                }
            }
        }
        return sameServerService;
    }

    /**
     * Calls listeners in the order they were registered, on the caller's thread.
     */
    public void updateSameServiceInfo(SameServiceListBean body) {
        for (SameServiceInfoListener sameServiceInfoListener : sameServiceInfoListeners) {
            sameServiceInfoListener.onUpdateSameService(body);
        }
    }

    /**
     * Duplicates are skipped by equals. Removal is a no-op if the listener is absent.
     */
    public void addSameServiceInfoListener (SameServiceInfoListener sameServiceInfoListener) {
        if (!sameServiceInfoListeners.contains(sameServiceInfoListener)) {
            sameServiceInfoListeners.add(sameServiceInfoListener);
        }
    }

    public void removeSameServiceInfoListener(SameServiceInfoListener sameServiceInfoListener) {
        if (sameServiceInfoListeners.contains(sameServiceInfoListener)) {
            sameServiceInfoListeners.remove(sameServiceInfoListener);
        }
    }
}
