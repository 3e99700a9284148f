/*
 * Lazily created singleton that forwards channel-list, content-list and channel-deletion events to
 * registered ConfuciusListener objects. It calls each listener in registration order on the
 * caller's thread.
 */
package com.torrenor.data.service;

import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小心孔子—频道
 */
public class ConfuciusService {

    private static ConfuciusService confuciusService;
    private final List<ConfuciusListener> confuciusListeners = new ArrayList<>();

    public static ConfuciusService getInstance() {
        if (confuciusService == null)
            synchronized (ConfuciusService.class) {
                if (confuciusService == null) {
                    confuciusService = new ConfuciusService();
                }
            }
        return confuciusService;
    }


    public void updateChannelList(ConfuciusChannelBean channelBean) {
        for (ConfuciusListener confuciusListener : confuciusListeners) {
            confuciusListener.onUpdateChannelList(channelBean);
        }
    }

    public void updateContentList(ChannelDetailListModel contentBean) {
        for (ConfuciusListener confuciusListener : confuciusListeners) {
            confuciusListener.onUpdateContentList(contentBean);
        }
    }

    /**
     * The msgType string is passed to each listener unchanged; this class does not interpret it.
     */
    public void deleteChannelList(String msgType) {
        for (ConfuciusListener confuciusListener : confuciusListeners) {
            confuciusListener.onDeleteChannel(msgType);
        }
    }

    /**
     * Adds without checking for duplicates, so a listener added twice is notified twice per event.
     */
    public void addConfuciusListeners(ConfuciusListener confuciusListener) {
        confuciusListeners.add(confuciusListener);
    }

    /**
     * Removes only the first match, so a listener added twice needs two calls.
     */
    public synchronized void removeConfuciusListeners(ConfuciusListener confuciusListener) {
        if (confuciusListeners.contains(confuciusListener)) {
            confuciusListeners.remove(confuciusListener);
        }
    }
}
