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

    private static volatile MessageAckListener messageAckListener;
    private MessageService messageService;
    /** Message id to the message waiting for its acknowledgement. */
    private final Map<String, Pending> pendings = new ConcurrentHashMap<String, Pending>();
    /**
     * Ids acknowledged before waitForAck was called for them (the send call returns before
     * beforeSendMessage runs), with the time of the acknowledgement.
     */
    private final Map<String, Long> earlyAcks = new ConcurrentHashMap<String, Long>();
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
                    MessageAckListener instance = new MessageAckListener();
                    instance.messageService = MessageService.getInstance();
                    instance.setName("Message Ack");
                    instance.setDaemon(true);
                    messageAckListener = instance;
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
        for (Map.Entry<String, Long> earlyAck : earlyAcks.entrySet()) {
            if (now - earlyAck.getValue() > ACK_TIMEOUT) {
                earlyAcks.remove(earlyAck.getKey());
            }
        }
    }

    /**
     * Starts waiting for the message's acknowledgement; returns false when it has already come.
     */
    public synchronized boolean waitForAck(MyMessage myMessage, boolean isGroup) {
        if (earlyAcks.remove(myMessage.getId()) != null) {
            return false;
        }
        pendings.put(myMessage.getId(), new Pending(myMessage, isGroup, new Date().getTime()));
        return true;
    }

    /**
     * Takes an acknowledgement: returns the message that waited for it, or null when none did
     * yet (the acknowledgement is then kept for waitForAck).
     */
    public synchronized Pending acknowledge(String msgId) {
        Pending pending = remove(msgId);
        if (pending == null && msgId != null) {
            earlyAcks.put(msgId, new Date().getTime());
        }
        return pending;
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
