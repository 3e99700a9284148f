package com.torrenor.xmpp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.application.Constants;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.MysharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 聊天连接: opens the connection to the chat server that the login answer named (kept in the
 * preferences as "address,name": "host:port" and the server's domain), logs the user in with
 * the token, and sends the app's messages. Incoming messages go to MessageRouter; the
 * ReconnectionManager and the GameConnectionListeners hear of the connection's state.
 */
public class XmppManager implements ConnectionListener {
	private static final String TAG = "XmppManager";
	/** 登录资源 */
	public static final String RESOURCE = "android";
	/** Port of the chat server when the address names none. */
	private static final int DEFAULT_PORT = 5222;
	private static final int CONNECT_TIMEOUT = 10000;

	private static volatile XmppManager xmppManager;

	private BinaryConnection connection;
	private String domain = "";
	private List<GameConnectionListener> connectionListeners = new CopyOnWriteArrayList<GameConnectionListener>();

	public static XmppManager getInstance() {
		if (xmppManager == null) {
			synchronized (XmppManager.class) {
				if (xmppManager == null) {
					xmppManager = new XmppManager();
				}
			}
		}
		return xmppManager;
	}

	/**
	 * Connects and logs in as HttpUser.userId, unless already connected. A failure is logged and
	 * reported to the listeners as a failed reconnection; the caller sees isConnected() false.
	 */
	public synchronized void openConnection() {
		if (isConnected()) {
			return;
		}
		String info = MysharedPreferences.getInstance().getStringValue("user_xmpp_info_data_key");
		String[] parts = (info == null ? "" : info).split(",", -1);
		String address = parts[0].trim();
		domain = parts.length > 1 ? parts[1].trim() : "";
		if (address.length() == 0 || HttpUser.userId == null || HttpUser.userId.length() == 0) {
			// nobody is logged in: there is nothing to reconnect until the next login
			Log.w(TAG, "no chat server or no user");
			ReconnectionManager.getInstance().connectionClosed();
			return;
		}
		String host = address;
		int port = DEFAULT_PORT;
		int colon = address.lastIndexOf(':');
		if (colon > 0) {
			host = address.substring(0, colon);
			port = Integer.parseInt(address.substring(colon + 1));
		}
		BinaryConnection newConnection = new BinaryConnection(host, port);
		try {
			newConnection.connect(CONNECT_TIMEOUT);
		} catch (Exception e) {
			Log.w(TAG, "connect to " + address + " failed", e);
			reconnectionFailed(e);
			return;
		}
		newConnection.addConnectionListener(this);
		newConnection.addConnectionListener(ReconnectionManager.getInstance());
		newConnection.addPacketListener(MessageRouter.getInstance());
		JSONObject login = new JSONObject();
		login.put("server", domain);
		login.put("user", HttpUser.userId);
		login.put("password", HttpUser.token == null ? "" : HttpUser.token);
		login.put("resource", RESOURCE);
		Message loginMessage = new Message();
		loginMessage.setMsgtype(Constants.MOYOU_LOGIN_TYPE);
		loginMessage.setBody(login.toJSONString());
		newConnection.sendPacket(loginMessage);
		connection = newConnection;
		for (GameConnectionListener listener : connectionListeners) {
			listener.connectSuccess();
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public BinaryConnection getXmppConnection() {
		return connection;
	}

	/**
	 * Sends a message to its addressee (toWho) on this server.
	 */
	public void sendMsg(MyMessage myMessage) {
		sendMsg(myMessage, domain, "");
	}

	/**
	 * Sends a message to toWho@domain, or toWho@domain/resource when a resource is given. Without
	 * a connection the message is dropped; MessageAckListener then marks it failed.
	 */
	public void sendMsg(MyMessage myMessage, String domain, String resource) {
		String to = myMessage.getToWho() + "@" + domain;
		if (resource != null && resource.length() > 0) {
			to += "/" + resource;
		}
		send(myMessage, to, myMessage.getBody());
	}

	/**
	 * Sends a message to the group (groupId@group.domain); the body carries the sender's
	 * nickname: {"userNickName":...,"content":...}.
	 */
	public void sendGroupMsg(MyMessage myMessage, String nickName) {
		JSONObject body = new JSONObject();
		body.put("userNickName", nickName);
		body.put("content", myMessage.getBody());
		send(myMessage, myMessage.getGroupId() + "@group." + domain, body.toJSONString());
	}

	private void send(MyMessage myMessage, String to, String body) {
		BinaryConnection current = connection;
		if (current == null || !current.isConnected()) {
			Log.w(TAG, "not connected, message " + myMessage.getId() + " not sent");
			return;
		}
		Message message = new Message();
		message.setPacketID(myMessage.getId());
		message.setFrom(HttpUser.userId + "@" + domain + "/" + RESOURCE);
		message.setTo(to);
		message.setType(myMessage.getType());
		message.setMsgtype(myMessage.getMsgtype());
		message.setBody(body);
		message.setPayload(myMessage.getPayLoad());
		message.setGroupid(myMessage.getGroupId());
		message.setMsgTime(myMessage.getMsgTime());
		current.sendPacket(message);
	}

	/**
	 * Closes the connection and stops the reconnection manager, also when the connection had
	 * already broken.
	 */
	public synchronized void logout() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		ReconnectionManager.getInstance().connectionClosed();
	}

	public void addConnectionListener(GameConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(GameConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	@Override
	public void connectionClosed() {
		for (GameConnectionListener listener : connectionListeners) {
			listener.connectionClosed();
		}
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		for (GameConnectionListener listener : connectionListeners) {
			listener.connectionClosedOnError(e);
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
		for (GameConnectionListener listener : connectionListeners) {
			listener.reconnectingIn(seconds);
		}
	}

	/**
	 * Told by the reconnection manager after openConnection() returned; passed on only when the
	 * connection is up.
	 */
	@Override
	public void reconnectionSuccessful() {
		if (!isConnected()) {
			return;
		}
		for (GameConnectionListener listener : connectionListeners) {
			listener.reconnectionSuccessful();
		}
	}

	@Override
	public void reconnectionFailed(Exception e) {
		for (GameConnectionListener listener : connectionListeners) {
			listener.reconnectionFailed(e);
		}
	}
}
