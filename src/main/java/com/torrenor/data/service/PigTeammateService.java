/*
 * Notifies registered PigTeammateListener objects of two events: a PigDetailBean result through
 * searchPigSuccess and a signal with no data through publishPigSuccess. One shared instance comes
 * from getInstance, and listeners join or leave through the add and remove methods. The listeners
 * sit in a CopyOnWriteArrayList, so each dispatch loop iterates a snapshot taken when it starts.
 */
package com.torrenor.data.service;

import com.torrenor.listener.PigTeammateListener;
import com.torrenor.model.PigDetailBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PigTeammateService {

    private static PigTeammateService pigTeammateService;
    private List<PigTeammateListener> pigTeammateListeners;

    public PigTeammateService() {
        // Because every add or remove copies the backing array, a listener may unregister itself
        // inside a callback without disturbing the running loop; it still receives the current
        // event, and listeners added mid-loop wait for the next one.
        pigTeammateListeners = new CopyOnWriteArrayList<PigTeammateListener>();
    }

    public static PigTeammateService getInstance() {
        if (pigTeammateService == null) {
            synchronized (PigTeammateService.class) {
                if (pigTeammateService == null) {
                    pigTeammateService = new PigTeammateService();
                }
            }
        }

        return pigTeammateService;
    }

    public void searchPigSuccess(PigDetailBean pigDetailBean) {
        for (PigTeammateListener pigTeammateListener : pigTeammateListeners) {
            pigTeammateListener.onSearchPigTeammate(pigDetailBean);
        }
    }

    /**
     * Carries no data; listeners only learn that the event happened.
     */
    public void publishPigSuccess() {
        for (PigTeammateListener pigTeammateListener : pigTeammateListeners) {
            pigTeammateListener.onPublishEvaluationPig();
        }
    }

    public void addPigTeammateListener(PigTeammateListener listener) {
        if (!pigTeammateListeners.contains(listener)) {
            pigTeammateListeners.add(listener);
        }
    }

    public void removePigTeammateListener(PigTeammateListener listener) {
        if (pigTeammateListeners.contains(listener)) {
            pigTeammateListeners.remove(listener);
        }
    }

}
