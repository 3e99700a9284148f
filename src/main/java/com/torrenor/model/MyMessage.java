/*
 * Holds the fields of one chat message: ids, sender and receiver, body and payload text, the Smack
 * message type, two times, a delivery status and the group sequence number. Every field is a
 * String, Date, int or enum, so a whole instance can go through Java serialization. None of the
 * setters checks or converts its input.
 */
package com.torrenor.model;

import org.jivesoftware.smack.packet.Message;

import java.io.Serializable;
import java.util.Date;

/**
 * A chat message as the app keeps and shows it: built from a received packet (MessageRouter,
 * PullParseXml) or by the chat screens before sending, and stored by DbHelper.
 */
public class MyMessage implements Serializable {
	/**
	 * id, serverId and number are separate strings and nothing here ties one to another, so any
	 * lookup has to say which of them it uses.
	 */
	private String id;
	private String from;
	private String toWho;
	private String groupId;
	private String body;
	/**
	 * payLoad is kept as raw text and is not parsed in this class.
	 */
	private String payLoad;
	private String msgtype;
	/**
	 * Smack's packet type (for example chat or groupchat), kept beside the app's own msgtype
	 * string.
	 */
	private Message.Type type;
	/**
	 * msgTime is text while receiveTime is a Date; the two are set separately and never reconciled
	 * here.
	 */
	private String msgTime;
	private Date receiveTime;
	/**
	 * This is null until setStatus runs. MessageStatus.getMessageStatusForValue also returns null
	 * for a stored int that matches no constant, so readers of status must allow for null.
	 */
	private MessageStatus status;
	private String serverId;
	private String number;
	private String msgTag;
	private String teamPosition;
	/** The group message serial number (0 where the packet has none). */
	private int sequenceNumber;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getToWho() {
		return toWho;
	}
	public void setToWho(String toWho) {
		this.toWho = toWho;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getPayLoad() {
		return payLoad;
	}
	public void setPayLoad(String payLoad) {
		this.payLoad = payLoad;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public Message.Type getType() {
		return type;
	}
	public void setType(Message.Type type) {
		this.type = type;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public Date getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}
	public MessageStatus getStatus() {
		return status;
	}
	public void setStatus(MessageStatus status) {
		this.status = status;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getMsgTag() {
		return msgTag;
	}
	public void setMsgTag(String msgTag) {
		this.msgTag = msgTag;
	}
	public String getTeamPosition() {
		return teamPosition;
	}
	public void setTeamPosition(String teamPosition) {
		this.teamPosition = teamPosition;
	}
	public int getSequenceNumber() {
		return sequenceNumber;
	}
	/** Sets the number getSequenceNumber returns (the packet calls it serial number). */
	public void setSerialNumber(int serialNumber) {
		this.sequenceNumber = serialNumber;
	}
}
