/*
 * Single callback that hands over a list of Smack XMPP Message packets rather than MyMessage
 * objects.
 */
package com.torrenor.listener;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * View满足已读条件被MagicWindow收到
 */
public interface MessageReadListener {
    void onMessageRead(List<Message> messageList);
}
