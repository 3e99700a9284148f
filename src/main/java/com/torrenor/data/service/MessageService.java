package com.torrenor.data.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.msglistener.MessageAckListener;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.listener.UpdateTorreNorStartListener;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.RecommedMsgContent;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 消息服务: builds the messages and payloads the screens send, follows each sent message's
 * status (sending, failed, taken by the server, delivered) and tells the registered listeners.
 * The statuses arrive as "msgStatus" messages whose body is {"msgId":...,"status":...}.
 */
public class MessageService implements IMessageListerner {

	/** Status the server gives a message it has taken. */
	public static final String SERVER_RECEIVED = "ServerReceived";
	/** Status the addressee's client gives a message it has received. */
	public static final String DELIVERED = "Delivered";
	/** Status the addressee's client gives a message its user has read. */
	public static final String READ = "Read";

	private static volatile MessageService messageService;

	private List<MessageStatusListener> messageStatusListeners = new CopyOnWriteArrayList<MessageStatusListener>();
	private List<OnShareMessageListener> onShareMessageListeners = new CopyOnWriteArrayList<OnShareMessageListener>();
	private List<UpdateTorreNorStartListener> updateTorreNorStartListeners = new CopyOnWriteArrayList<UpdateTorreNorStartListener>();

	/**
	 * 分享的消息: a message sent from another screen (SelectFriendActivity) to a chat.
	 */
	public interface OnShareMessageListener {
		void onShareMessage(MyMessage message);
	}

	public static MessageService getInstance() {
		if (messageService == null) {
			synchronized (MessageService.class) {
				if (messageService == null) {
					messageService = new MessageService();
				}
			}
		}
		return messageService;
	}

	// ------------------------------------------------ 创建消息 ------------------------------------------------

	/**
	 * A private chat text message from "from" to "to".
	 */
	public MyMessage createMessage(String to, String from, String body) {
		return createMessage(to, from, body, Constants.NORMALCHAT, Message.Type.chat, Packet.nextID(), null, "");
	}

	public MyMessage createMessage(String to, String from, String body, String msgtype, Message.Type type,
			String id, String groupId) {
		return createMessage(to, from, body, msgtype, type, id, null, groupId);
	}

	/**
	 * @param to      the addressee's user id (or the group's id)
	 * @param from    the sender's user id
	 * @param payLoad JSON payload or null
	 */
	public MyMessage createMessage(String to, String from, String body, String msgtype, Message.Type type,
			String id, String payLoad, String groupId) {
		MyMessage myMessage = new MyMessage();
		myMessage.setId(id);
		myMessage.setToWho(to);
		myMessage.setFrom(from);
		myMessage.setBody(body);
		myMessage.setMsgtype(msgtype);
		myMessage.setType(type);
		myMessage.setPayLoad(payLoad);
		myMessage.setGroupId(groupId);
		myMessage.setMsgTime(String.valueOf(new Date().getTime()));
		myMessage.setStatus(MessageStatus.Sending);
		return myMessage;
	}

	/**
	 * A text message to a group, addressed to the group's id.
	 */
	public MyMessage createGroupMessage(String to, String from, String body, String groupId) {
		return createMessage(to, from, body, Constants.GROUPCHAT, Message.Type.chat, Packet.nextID(), null, groupId);
	}

	/**
	 * A text message to a chat room, addressed to the room's id.
	 */
	public MyMessage createChatRoomMessage(String to, String from, String body, String roomId) {
		return createMessage(to, from, body, Constants.CHATROOM, Message.Type.chat, Packet.nextID(), null, roomId);
	}

	/**
	 * The body of a "msgStatus" message: {"msgId":...,"status":...}.
	 */
	public String createMsgBody(String msgId, String status) {
		JSONObject body = new JSONObject();
		body.put("msgId", msgId);
		body.put("status", status);
		return body.toJSONString();
	}

	// ------------------------------------------------ payload ------------------------------------------------

	public String createPayLoad(Map<String, String> params) {
		return JSON.toJSONString(params);
	}

	/**
	 * 图片: thumb is the local file, msg the image's name on the file server once uploaded.
	 */
	public String createPayLoad(String thumb, String msg, String type, boolean isTeam, String roomId,
			String gameId, String teamPosition, String width, String height, String groupUserShipType) {
		JSONObject payLoad = new JSONObject();
		payLoad.put("thumb", thumb);
		payLoad.put("msg", msg);
		payLoad.put("type", type);
		payLoad.put("width", width);
		payLoad.put("height", height);
		putTeamAndGroup(payLoad, isTeam, roomId, gameId, teamPosition, groupUserShipType);
		return payLoad.toJSONString();
	}

	/**
	 * 语音: thumb is the local file, messageid its name on the file server once uploaded.
	 */
	public String createAudioPayLoad(String thumb, String messageid, String key, String type, String timeSize,
			boolean isTeam, String roomId, String gameId, String teamPosition, String groupUserShipType) {
		JSONObject payLoad = new JSONObject();
		payLoad.put("thumb", thumb);
		payLoad.put("messageid", messageid);
		payLoad.put("key", key);
		payLoad.put("type", type);
		payLoad.put("timeSize", timeSize);
		putTeamAndGroup(payLoad, isTeam, roomId, gameId, teamPosition, groupUserShipType);
		return payLoad.toJSONString();
	}

	/**
	 * 分享: a dynamic (type "3") or another shared page, shown as a link card.
	 */
	public String createPayLoad(String thumb, String title, String shareType, String messageid, String msg,
			String type, String zanNum, String commentNum, String isZan, String userid, boolean isTeam,
			String roomId, String gameId, String teamPosition, String width, String height, String isDyn,
			String groupUserShipType) {
		JSONObject payLoad = new JSONObject();
		payLoad.put("thumb", thumb);
		payLoad.put("title", title);
		payLoad.put("shareType", shareType);
		payLoad.put("messageid", messageid);
		payLoad.put("msg", msg);
		payLoad.put("type", type);
		payLoad.put("zanNum", zanNum);
		payLoad.put("commentNum", commentNum);
		payLoad.put("isZan", isZan);
		payLoad.put("userid", userid);
		payLoad.put("width", width);
		payLoad.put("height", height);
		payLoad.put("isDyn", isDyn);
		putTeamAndGroup(payLoad, isTeam, roomId, gameId, teamPosition, groupUserShipType);
		return payLoad.toJSONString();
	}

	/**
	 * 组队邀请: the card that opens the team's page (roomId, gameid, targetGroupId).
	 */
	public String createInvitesPayLoad(String targetGroupId, String description, String img, String roomId,
			String msg, String type, String gameid, String teamPosition, String groupUserShipType) {
		JSONObject payLoad = new JSONObject();
		payLoad.put("targetGroupId", targetGroupId);
		payLoad.put("description", description);
		payLoad.put("img", img);
		payLoad.put("roomId", roomId);
		payLoad.put("msg", msg);
		payLoad.put("type", type);
		payLoad.put("gameid", gameid);
		payLoad.put(Constants.TEAMPOSITION, teamPosition);
		if (groupUserShipType != null && groupUserShipType.length() > 0) {
			payLoad.put("groupUserShipType", groupUserShipType);
		}
		return payLoad.toJSONString();
	}

	/**
	 * The keys ChatActivity gives a team chat's text messages, and the sender's rank in a group.
	 */
	private void putTeamAndGroup(JSONObject payLoad, boolean isTeam, String roomId, String gameId,
			String teamPosition, String groupUserShipType) {
		if (isTeam) {
			payLoad.put(Constants.TEAM, Constants.TEAMCHAT);
			payLoad.put("roomId", roomId);
			payLoad.put("gameid", gameId);
			payLoad.put(Constants.TEAMPOSITION, teamPosition);
		}
		if (groupUserShipType != null && groupUserShipType.length() > 0) {
			payLoad.put("groupUserShipType", groupUserShipType);
		}
	}

	// ------------------------------------------------ 消息状态 ------------------------------------------------

	/**
	 * A message has been handed to the connection: it waits for the server's acknowledgement.
	 */
	public void beforeSendMessage(MyMessage myMessage, boolean isGroup) {
		boolean waiting = MessageAckListener.getInstance().waitForAck(myMessage, isGroup);
		for (MessageStatusListener listener : messageStatusListeners) {
			listener.beforeSendMessage(myMessage, isGroup);
		}
		if (!waiting) {
			serverReceived(myMessage, isGroup);
		}
	}

	private void serverReceived(MyMessage myMessage, boolean isGroup) {
		myMessage.setStatus(MessageStatus.ServerReceivd);
		for (MessageStatusListener listener : messageStatusListeners) {
			listener.messageServerReceived(myMessage, isGroup);
		}
	}

	public void messageSendFail(MyMessage myMessage, boolean isGroup) {
		MessageAckListener.getInstance().remove(myMessage.getId());
		myMessage.setStatus(MessageStatus.SendFail);
		for (MessageStatusListener listener : messageStatusListeners) {
			listener.messageSendFail(myMessage, isGroup);
		}
	}

	/**
	 * Stores each one-to-one or group chat message (one from a player not greeted yet as a
	 * greeting, tag "0"), system notice, daily news, friend recommendation, character, title and
	 * score notice, comment and zan notice and team helper's team received (the
	 * screens registered after this
	 * service only mark it read, and the message list reloads from the store), and takes the
	 * "msgStatus" messages: the server's acknowledgement of a message this client sent, or the
	 * addressee's receipt of it.
	 */
	@Override
	public void onMessage(MyMessage message) {
		if (PublicMethod.isNormalChat(message.getMsgtype()) || PublicMethod.isSystem(message.getMsgtype())) {
			String from = message.getFrom() == null ? "" : message.getFrom().split("@")[0];
			if (PublicMethod.isNormalChat(message.getMsgtype())
					&& !SayHelloService.getInstance().getCacheUserIds().contains(from)) {
				// from a player one has not greeted (ChatActivity's first contact): a greeting
				message.setMsgTag("0");
			}
			DbHelper.getInstance().saveMsg(message);
		} else if (PublicMethod.isGroupChat(message.getMsgtype())) {
			// stored as the open chat shows it: the "content" of a body {"userNickName":...,"content":...}
			String body = message.getBody();
			try {
				String content = StringUtils.isNotEmty(body) ? JsonUtils.readjsonString("content", body) : null;
				if (StringUtils.isNotEmty(content)) {
					message.setBody(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DbHelper.getInstance().saveGroupMsg(message, "3");
			// the later listeners (the open chat, the notification) read the body as sent
			message.setBody(body);
		} else if (PublicMethod.isCharacter(message.getMsgtype()) || PublicMethod.isTitle(message.getMsgtype())
				|| PublicMethod.isPveScore(message.getMsgtype())) {
			// one conversation for the three kinds, tagged "99" (MessageListFragment clears them together)
			message.setMsgTag("99");
			DbHelper.getInstance().saveMsg(message);
		} else if (PublicMethod.isConfuciusAboutMe(message.getMsgtype())) {
			DbHelper.getInstance().saveMsg(message);
		} else if (PublicMethod.isTeamHelper(message.getMsgtype())) {
			// the payload is the pushed team, listed by the team assistant
			TeamBean team = JsonUtils.resultData(message.getPayLoad(), TeamBean.class);
			if (team != null) {
				DbHelper.getInstance().saveTeamPush(team);
			}
			DbHelper.getInstance().saveMsg(message);
		} else if (PublicMethod.isDailyNews(message.getMsgtype())) {
			DbHelper.getInstance().saveDailyNews(message);
		} else if (PublicMethod.isRecommendFriend(message.getMsgtype())) {
			// the payload is the recommended player, kept for the recommendation screen
			RecommedMsgContent recommended = JsonUtils.resultData(message.getPayLoad(), RecommedMsgContent.class);
			if (recommended != null && recommended.getUserid() != null) {
				recommended.setIsSelect("0");
				DbHelper.getInstance().updateMyFriendRecommendSelected(Collections.singletonList(recommended));
				DbHelper.getInstance().saveMsg(message);
			}
		}
		// the main screen's message tab shows what the store now holds unread
		MessageMainReadService.getInstance().readMainMessage();
		if (!Constants.MSG_STATUS.equals(message.getMsgtype()) || message.getBody() == null) {
			return;
		}
		JSONObject body;
		try {
			body = JSON.parseObject(message.getBody());
		} catch (Exception e) {
			return;
		}
		if (body == null) {
			return;
		}
		String msgId = body.getString("msgId");
		String status = body.getString("status");
		if (SERVER_RECEIVED.equals(status)) {
			MessageAckListener.Pending pending = MessageAckListener.getInstance().acknowledge(msgId);
			if (pending != null) {
				serverReceived(pending.myMessage, pending.isGroup);
			}
		} else if ((DELIVERED.equals(status) || READ.equals(status)) && message.getFrom() != null) {
			// The receipt comes from the addressee, e.g. "12@host/android" for a message to "12".
			String from = message.getFrom();
			MyMessage delivered = new MyMessage();
			delivered.setId(msgId);
			delivered.setToWho(from.indexOf('@') < 0 ? from : from.substring(0, from.indexOf('@')));
			delivered.setGroupId(message.getGroupId());
			boolean read = READ.equals(status);
			delivered.setStatus(read ? MessageStatus.UserRead : MessageStatus.UserReceived);
			for (MessageStatusListener listener : messageStatusListeners) {
				if (read) {
					listener.messageUserRead(delivered);
				} else {
					listener.messageUserReceived(delivered);
				}
			}
		}
	}

	public void addMessageStatusListener(MessageStatusListener listener) {
		if (!messageStatusListeners.contains(listener)) {
			messageStatusListeners.add(listener);
		}
	}

	public void removeMessageStatusListener(MessageStatusListener listener) {
		messageStatusListeners.remove(listener);
	}

	// ------------------------------------------------ 分享 ------------------------------------------------

	public void sendShareMessage(MyMessage myMessage) {
		for (OnShareMessageListener listener : onShareMessageListeners) {
			listener.onShareMessage(myMessage);
		}
	}

	public void addOnShareMessageListener(OnShareMessageListener listener) {
		if (!onShareMessageListeners.contains(listener)) {
			onShareMessageListeners.add(listener);
		}
	}

	public void removeOnShareMessageListener(OnShareMessageListener listener) {
		onShareMessageListeners.remove(listener);
	}

	// ------------------------------------------------ 小游戏开始 ------------------------------------------------

	/**
	 * A game-start message has been used or has expired: its view shows the button disabled.
	 */
	public void onUpdateTorreNorStart(MyMessage myMessage) {
		for (UpdateTorreNorStartListener listener : updateTorreNorStartListeners) {
			listener.onUpdateTorreNorStartMessageView(myMessage);
		}
	}

	public void addUpdateTorreNorStartListener(UpdateTorreNorStartListener listener) {
		if (!updateTorreNorStartListeners.contains(listener)) {
			updateTorreNorStartListeners.add(listener);
		}
	}

	public void removeUpdateTorreNorStartListener(UpdateTorreNorStartListener listener) {
		updateTorreNorStartListeners.remove(listener);
	}
}
