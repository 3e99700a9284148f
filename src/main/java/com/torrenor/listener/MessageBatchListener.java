/*
 * Two callbacks: one passes reposeJid with an int nosticeType, and the other passes nothing.
 */
package com.torrenor.listener;

public interface MessageBatchListener {
    void onMessageBatchSuccess(String reposeJid, int nosticeType);

    void updateBatchMessageByChatActivity();
}
