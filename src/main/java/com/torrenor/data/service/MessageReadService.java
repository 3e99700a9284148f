/*
 * Passes a batch of Smack Message packets to every registered listener through one shared, lazily
 * created instance. The listeners sit in a CopyOnWriteArrayList, so readMessage walks a snapshot.
 * Registrations changed from inside a callback take effect only from the next call.
 */
package com.torrenor.data.service;

import com.torrenor.listener.MessageReadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息处理Service
 */
public class MessageReadService {

    private static MessageReadService messageReadService = null;

    /**
     * Because iteration uses a snapshot, registering or unregistering inside onMessageRead never
     * throws ConcurrentModificationException.
     */
    private List<MessageReadListener> messageReadListeners = new CopyOnWriteArrayList<>();

    public static MessageReadService getInstance() {

        if (messageReadService == null) {

            synchronized (MessageReadService.class) {

                if (messageReadService == null) {

                    messageReadService = new MessageReadService();

                }

            }

        }

        return messageReadService;

    }

    /**
     * The same list object goes to each listener in turn, so if the list can be modified, one
     * listener's changes are visible to the listeners called after it.
     */
    public void readMessage(List<Message> messageList) {

        for (MessageReadListener messageReadListener : messageReadListeners) {
            messageReadListener.onMessageRead(messageList);
        }

    }

    public void addMessageReadListener(MessageReadListener messageReadListener) {

        // Duplicates are rejected by equals.
        if (!messageReadListeners.contains(messageReadListener)) {
            messageReadListeners.add(messageReadListener);
        }

    }

    public void removeMessageReadListener(MessageReadListener messageReadListener) {

        if (messageReadListeners.contains(messageReadListener)) {
            messageReadListeners.remove(messageReadListener);
        }

    }

}
