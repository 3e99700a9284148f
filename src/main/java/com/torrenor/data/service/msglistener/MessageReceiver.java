/*
 * Answers each incoming message with a delivery status message over XMPP. onMessage drops messages
 * that have no id and messages that are already status messages. It then takes the group path for
 * group or room chats and the one-to-one path for all others. Both paths build the reply with
 * MessageService.createMessage, carrying the original id and group id and a DELIVERED body, and
 * send it through XmppManager to a domain taken from the sender's address.
 */
package com.torrenor.data.service.msglistener;

import com.torrenor.application.Constants;
import com.torrenor.data.service.MessageService;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.xmpp.XmppManager;

import org.jivesoftware.smack.packet.Message;

public class MessageReceiver {
    private static volatile MessageReceiver messageReceiver;
    private MessageService messageService;
    private XmppManager xmppManager;
    private Message message = null;

    public static MessageReceiver getInstance() {
        if (messageReceiver == null) {
            synchronized (MessageReceiver.class) {
                if (messageReceiver == null) {
                    MessageReceiver receiver = new MessageReceiver();
                    receiver.messageService = MessageService.getInstance();
                    receiver.xmppManager = XmppManager.getInstance();
                    messageReceiver = receiver;
                }
            }
        }

        return messageReceiver;
    }

    /**
     * 发送已送达 状态(消息)
     */
    private void sendStatusMsg(MyMessage message) {
        String from = message.getFrom();
        String to = message.getToWho();
        String fromUserId = null;
        String domain = null;
        String toUserId = null;
        if (from != null) {
            // Addresses are read as user@domain/resource; for example "u1@host/res" gives user id
            // "u1" and domain "host".
            String[] fromStrs = from.split("@");
            fromUserId = fromStrs[0];
            String[] fromDomainStrs = fromStrs[1].split("/");
            domain = fromDomainStrs[0];
        }
        if (to != null) {
            String[] toStrs = to.split("@");
            toUserId = toStrs[0];
        }
        // The reply keeps the original sender as its from user and the original recipient as its
        // to user, and the body names the acknowledged message id.
        MyMessage myMessage = messageService.createMessage(fromUserId, toUserId, messageService
                        .createMsgBody(message.getId().toString(), MessageService.DELIVERED), Constants.MSG_STATUS,
                Message.Type.normal, message.getId(), message.getGroupId());
        xmppManager.sendMsg(myMessage, domain, "");
    }

    /**
     * @param message 发送群已送达 状态(消息)
     */

    private void sendGroupStatusMsg(MyMessage message) {
        String from = message.getFrom();
        String to = message.getToWho();
        String[] fromStrs = from.split("@");
        // Group receipts go to the "group." subdomain of the sender's domain, so "x@host/r" gives
        // "group.host", and the group id takes the place of the sender id.
        String domain = "group." + fromStrs[1].split("/")[0];
        String toUserId = to.split("@")[0];
        String groupId = message.getGroupId();
        MyMessage myMessage = messageService.createMessage(groupId,
                toUserId, messageService.createMsgBody(message.getId().toString(), MessageService.DELIVERED), Constants.MSG_STATUS,
                Message.Type.normal, message.getId(), message.getGroupId());
        xmppManager.sendMsg(myMessage, domain, ""); // 发送状态为已经送达
    }


    public void onMessage(MyMessage message) {
        // 发送 状态 是已经送达
        if (message == null || message.getId() == null || "".equals(message.getId())) {
            return;
        }
        // Skipping status messages keeps a delivery receipt from setting off another receipt in
        // return.
        if (Constants.MSG_STATUS.equals(message.getMsgtype())) {
            return;
        }
        String msgType = message.getMsgtype();
        if (PublicMethod.isGroupChat(msgType) || PublicMethod.isRoomChat(msgType)) {
            sendGroupStatusMsg(message);
        } else {
            sendStatusMsg(message);
        }
    }
}
