/*
 * Two callbacks: a no-argument notice, and one carrying an id with a String isAmIn flag.
 */
package com.torrenor.listener;

public interface ChannelInfoUpdateListener {
    void onAttentionChannels();
    void onAfterAttentionChannel(String id,String isAmIn);
}
