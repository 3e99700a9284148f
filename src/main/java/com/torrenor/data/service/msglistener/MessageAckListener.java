package com.torrenor.data.service.msglistener;

import com.torrenor.data.service.MessageService;
import com.torrenor.model.MyMessage;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Polling thread that keeps each sent message until the server acknowledges it; a message still
 * unacknowledged thirty seconds after it was sent is passed to MessageService.messageSendFail.
 */
public class MessageAckListener extends Thread {

    /** Milliseconds a sent message waits for the server's acknowledgement. */
    static final long ACK_TIMEOUT = 30000;

    private static MessageAckListener messageAckListener;
    private MessageService messageService;
    /** Message id to the message waiting for its acknowledgement. */
    private Map<String, Pending> pendings = new ConcurrentHashMap<String, Pending>();
    private boolean isStoped = false;

    /** A sent message, whether it went to a group, and when it was sent. */
    public static class Pending {
        public final MyMessage myMessage;
        public final boolean isGroup;
        final long sentAt;

        Pending(MyMessage myMessage, boolean isGroup, long sentAt) {
            this.myMessage = myMessage;
            this.isGroup = isGroup;
            this.sentAt = sentAt;
        }
    }

    private MessageAckListener() {

    }

    public static MessageAckListener getInstance() {
        if (messageAckListener == null) {
            synchronized (MessageAckListener.class) {
                if (messageAckListener == null) {
                    messageAckListener = new MessageAckListener();
                    messageAckListener.messageService = MessageService.getInstance();
                    messageAckListener.setName("Message Ack");
                    messageAckListener.setDaemon(true);
                }
            }
        }
        return messageAckListener;
    }

    @Override
    public void run() {
        while (!isStoped) {
            try {
                expire(new Date().getTime());
                sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fails every message sent more than ACK_TIMEOUT before now.
     */
    void expire(long now) {
        for (Pending pending : pendings.values()) {
            if (now - pending.sentAt > ACK_TIMEOUT) {
                messageService.messageSendFail(pending.myMessage, pending.isGroup);
            }
        }
    }

    public void waitForAck(MyMessage myMessage, boolean isGroup) {
        pendings.put(myMessage.getId(), new Pending(myMessage, isGroup, new Date().getTime()));
    }

    /**
     * Stops waiting for the message; returns what was waiting, or null.
     */
    public Pending remove(String msgId) {
        return msgId == null ? null : pendings.remove(msgId);
    }

    /**
     * Whether the message (by id) still waits for its acknowledgement.
     */
    public boolean contains(MyMessage myMessage) {
        return myMessage.getId() != null && pendings.containsKey(myMessage.getId());
    }
}
