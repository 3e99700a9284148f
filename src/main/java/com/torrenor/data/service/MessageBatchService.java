/*
 * Sends two kinds of batch-message events to one shared set of listeners: a result carrying a
 * message type and a count, and a bare signal with no data. Both loops walk the list in insertion
 * order, so each registered listener receives each event once per call. The instance is created
 * lazily and shared by all callers.
 */
package com.torrenor.data.service;

import com.torrenor.listener.MessageBatchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量设置消息
 */
public class MessageBatchService {

    private static MessageBatchService messageBatchService = null;

    private List<MessageBatchListener> messageBatchListeners = new ArrayList<>();

    /**
     * The inner null check under the class lock keeps concurrent first calls from creating two
     * instances.
     */
    public static MessageBatchService getInstance() {

        if (messageBatchService == null) {

            synchronized (MessageBatchService.class) {

                if (messageBatchService == null) {

                    messageBatchService = new MessageBatchService();

                }

            }

        }

        return messageBatchService;

    }

    /**
     * msgType and size are passed through untouched, so a size of 0 is delivered like any other
     * count.
     */
    public void updateBatchMessage(String msgType, int size) {

        // Listeners must not add or remove listeners from inside onMessageBatchSuccess, because
        // the ArrayList iterator would throw ConcurrentModificationException.
        for (MessageBatchListener messageBatchListener : messageBatchListeners) {
            messageBatchListener.onMessageBatchSuccess(msgType, size);
        }

    }

    public void updateBatchMessageByChatActivity() {

        for (MessageBatchListener messageBatchListener : messageBatchListeners) {
            messageBatchListener.updateBatchMessageByChatActivity();
        }

    }

    public void addMessageBatchListener(MessageBatchListener messageBatchListener) {

        if (!messageBatchListeners.contains(messageBatchListener)) {
            messageBatchListeners.add(messageBatchListener);
        }

    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeMessageBatchListener(MessageBatchListener messageBatchListener) {

        if (messageBatchListeners.contains(messageBatchListener)) {
            messageBatchListeners.remove(messageBatchListener);
        }

    }

}
