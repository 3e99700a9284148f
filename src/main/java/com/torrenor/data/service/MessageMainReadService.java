/*
 * Tells registered listeners that main-page messages have been read, through one shared, lazily
 * created instance. The list is a CopyOnWriteArrayList, so readMainMessage iterates over a
 * snapshot. A listener may therefore add or remove listeners inside onMainMessageRead, and the
 * change takes effect from the next call.
 */
package com.torrenor.data.service;

import com.torrenor.listener.MessageMainReadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 主页面消息已读的Service
 */
public class MessageMainReadService {

    private static MessageMainReadService messageMainReadService = null;

    /**
     * Every add or remove copies the whole backing array, which makes dispatch cheap and
     * registration the costly side.
     */
    private List<MessageMainReadListener> messageReadListeners = new CopyOnWriteArrayList<>();

    public static MessageMainReadService getInstance() {

        if (messageMainReadService == null) {

            synchronized (MessageMainReadService.class) {

                if (messageMainReadService == null) {

                    messageMainReadService = new MessageMainReadService();

                }

            }

        }

        return messageMainReadService;

    }

    public void readMainMessage() {

        for (MessageMainReadListener messageReadListener : messageReadListeners) {
            messageReadListener.onMainMessageRead();
        }

    }

    public void addMainMessageReadListener(MessageMainReadListener messageMainReadListener) {

        // Equality is checked with equals, so a repeat registration leaves one entry.
        if (!messageReadListeners.contains(messageMainReadListener)) {
            messageReadListeners.add(messageMainReadListener);
        }

    }

    public void removeMainMessageReadListener(MessageMainReadListener messageReadListener) {

        if (messageReadListeners.contains(messageReadListener)) {
            messageReadListeners.remove(messageReadListener);
        }

    }

}
