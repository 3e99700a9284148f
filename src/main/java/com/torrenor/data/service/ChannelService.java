/*
 * Lazily created singleton that broadcasts channel changes to registered ChannelInfoUpdateListener
 * objects. updateChannelSubscri forwards the subscription flag and channel id after a follow or
 * unfollow. updateAttentionChannels signals that the followed-channel list changed. Both call
 * every listener in registration order on the caller's thread.
 */
package com.torrenor.data.service;

import com.torrenor.listener.ChannelInfoUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelService {

    private static ChannelService channelService;
    /**
     * Registration order is kept, and it is the order in which listeners are notified.
     */
    private final List<ChannelInfoUpdateListener> channelInfoUpdateListeners = new ArrayList<>();

    public static ChannelService getInstance() {
        if (channelService == null)
            synchronized (ChannelService.class) {
                if (channelService == null) {
                    channelService = new ChannelService();
                }
            }
        return channelService;
    }

    /**
     * 关注或取关频道后通知更新
     */
    public void updateChannelSubscri(String isSubscri, String chlId) {
        for (ChannelInfoUpdateListener channelInfoUpdateListener : channelInfoUpdateListeners) {
            channelInfoUpdateListener.onAfterAttentionChannel(isSubscri, chlId);
        }
    }

    /**
     * 关注频道更新
     */
    public void updateAttentionChannels() {
        for (ChannelInfoUpdateListener channelInfoUpdateListener : channelInfoUpdateListeners) {
            channelInfoUpdateListener.onAttentionChannels();
        }
    }


    /**
     * A listener already present, by equals, is not added again, so each event reaches it once.
     */
    public void addChannelInfoUpdateListeners(ChannelInfoUpdateListener channelInfoUpdateListener) {
        if (!channelInfoUpdateListeners.contains(channelInfoUpdateListener)) {
            channelInfoUpdateListeners.add(channelInfoUpdateListener);
        }
    }

    public synchronized void removeChannelInfoUpdateListeners(ChannelInfoUpdateListener channelInfoUpdateListener) {
        if (channelInfoUpdateListeners.contains(channelInfoUpdateListener)) {
            channelInfoUpdateListeners.remove(channelInfoUpdateListener);
        }
    }
}
