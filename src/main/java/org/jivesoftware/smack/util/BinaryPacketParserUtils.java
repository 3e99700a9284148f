package org.jivesoftware.smack.util;

import com.torrenor.protobuf.Moyou;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Turns the protobuf frames read from the chat server into Message packets.
 */
public class BinaryPacketParserUtils {

	public static Message parseMessage(Moyou.Msg msg) {
		Message message = new Message();
		message.setPacketID(msg.getMsgId());
		message.setServer_id(msg.getServerId());
		message.setFrom(msg.getFrom());
		message.setTo(msg.getToUser());
		message.setMsgtype(msg.getMsgType());
		message.setGroupid(msg.getGroupId());
		message.setMsgTime(msg.getMsgTime());
		message.setSerialNumber(msg.getSerialNum());
		message.setNumber(msg.getNumber());
		message.setBody(msg.getBody());
		message.setPayload(msg.getPayload());
		return message;
	}

	/**
	 * The messages of an offline batch, in the order the server sent them.
	 */
	public static List<Message> parseOfflineMessage(Moyou.OfflineMsg offlineMsg) {
		List<Message> messages = new ArrayList<Message>();
		for (Moyou.Msg msg : offlineMsg.getMsgList()) {
			messages.add(parseMessage(msg));
		}
		return messages;
	}
}
