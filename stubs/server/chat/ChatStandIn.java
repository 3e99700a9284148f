package server.chat;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.torrenor.protobuf.Moyou;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's chat server (the far end of org.jivesoftware.smack.BinaryConnection).
 * A small TCP server on loopback that speaks the same frames as BinaryReader and BinaryWriter:
 * a 10-byte Moyou.Bound header (type, size), then a Login (1), OfflineMsg (2), Msg (3) or Heart
 * (4). It takes each Login, relays each Msg to the connection of the user it is addressed to
 * (the part of to_user before "@"), keeps it for a user who is not connected and sends what was
 * kept as one OfflineMsg at that user's next login. Each Msg it takes is acknowledged to its
 * sender with a "msgStatus" message from the addressee's address whose body is
 * {"msgId":...,"status":"ServerReceived"}.
 * A Msg to a group, team or chat room ("groupId@group.domain") goes to each of its members but the
 * sender, whom the backend stand-in's page /chatgroup names (at the system property backend.url,
 * default http://127.0.0.1:18080); that page keeps the message for the group's history.
 * Logins are not checked: the tokens live in the backend stand-in.
 * The backend stand-in hands over the notices its requests give rise to (a team's member changes,
 * a team invitation, a chat room's start of the mini game) with {@link #hand}: it logs in as the user "backend" and sends each notice as
 * a Msg, which goes on as any other (kept for an addressee who is offline).
 *
 * Run: java server.chat.ChatStandIn [port]; the port defaults to the system property chat.port,
 * else 15222.
 */
public class ChatStandIn {

	private static final int LOGIN = 1, OFFLINE = 2, MSG = 3;

	private final ServerSocket serverSocket;
	private final Map<String, Session> online = new HashMap<String, Session>();
	/** Every open connection, logged in or not. */
	private final Set<Session> sessions = new HashSet<Session>();
	private final Map<String, List<Moyou.Msg>> offline = new HashMap<String, List<Moyou.Msg>>();
	private final AtomicLong serverIds = new AtomicLong();
	private Thread acceptThread;

	/**
	 * Binds the port on loopback; port 0 takes a free one (see getPort).
	 */
	public ChatStandIn(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("chat.port", 15222);
		ChatStandIn server = new ChatStandIn(port);
		System.out.println("chat stand-in on 127.0.0.1:" + server.getPort());
		server.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Accepts connections on a daemon thread and returns.
	 */
	public ChatStandIn start() {
		acceptThread = new Thread(new Runnable() {
			public void run() {
				ChatStandIn.this.run();
			}
		}, "chat stand-in");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	/**
	 * Closes the port and every connection; the port is free when this returns.
	 */
	public void stop() throws IOException, InterruptedException {
		serverSocket.close();
		if (acceptThread != null) {
			// the socket is released once the accepting thread has left accept()
			acceptThread.join();
		}
		synchronized (this) {
			for (Session session : sessions) {
				session.close();
			}
			sessions.clear();
			online.clear();
		}
	}

	private void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Session session = new Session(serverSocket.accept());
				synchronized (this) {
					sessions.add(session);
				}
				Thread thread = new Thread(new Runnable() {
					public void run() {
						session.read();
					}
				}, "chat stand-in session");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/**
	 * Sends the messages to the chat stand-in at host:port over a connection of its own, logged in
	 * as the user "backend" (not as the messages' senders, whose own connections stay), and returns
	 * once the stand-in has taken them and closed that connection.
	 */
	public static void hand(String host, int port, List<Moyou.Msg> msgs) throws IOException {
		Socket socket = new Socket(host, port);
		try {
			OutputStream out = socket.getOutputStream();
			frame(out, LOGIN, Moyou.Login.newBuilder().setUser("backend").setServer(host).setResource("backend")
					.setPassword("").build().toByteArray());
			for (Moyou.Msg msg : msgs) {
				frame(out, MSG, msg.toByteArray());
			}
			out.flush();
			socket.shutdownOutput();
			// the stand-in closes its side once it has read all: the acknowledgements come back until then
			java.io.InputStream in = socket.getInputStream();
			while (in.read(new byte[512]) != -1) {
			}
		} finally {
			socket.close();
		}
	}

	private static void frame(OutputStream out, int type, byte[] body) throws IOException {
		out.write(Moyou.Bound.newBuilder().setType(type).setSize(body.length).build().toByteArray());
		out.write(body);
	}

	private static String bare(String jid) {
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	private synchronized void login(Session session, Moyou.Login login) throws IOException {
		session.user = bare(login.getUser());
		session.jid = session.user + "@" + login.getServer() + "/" + login.getResource();
		Session old = online.put(session.user, session);
		if (old != null && old != session) {
			old.close();
		}
		List<Moyou.Msg> kept = offline.remove(session.user);
		if (kept != null) {
			Descriptors.Descriptor type = Moyou.OfflineMsg.getDescriptor();
			DynamicMessage.Builder batch = DynamicMessage.newBuilder(type)
					.setField(type.findFieldByName("status"), 0)
					.setField(type.findFieldByName("jid"), session.jid);
			for (Moyou.Msg msg : kept) {
				batch.addRepeatedField(type.findFieldByName("msg"), msg);
			}
			session.write(OFFLINE, batch.build().toByteArray());
		}
	}

	/**
	 * Hands the group message to the backend stand-in's group message service, which keeps it for
	 * the history and answers the group's members.
	 */
	private static List<String> members(Moyou.Msg msg) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("backend.url", "http://127.0.0.1:18080")
				+ "/chatgroup").openConnection();
		http.setDoOutput(true);
		StringBuilder form = new StringBuilder("groupId=").append(URLEncoder.encode(bare(msg.getToUser()), "UTF-8"));
		String[][] fields = { { "id", msg.getMsgId() }, { "from", msg.getFrom() }, { "to", msg.getToUser() },
				{ "msgtype", msg.getMsgType() }, { "groupid", msg.getGroupId() }, { "msgTime", msg.getMsgTime() },
				{ "body", msg.getBody() }, { "payload", msg.getPayload() } };
		for (String[] field : fields) {
			form.append('&').append(field[0]).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
		}
		http.getOutputStream().write(form.toString().getBytes("UTF-8"));
		Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
		List<String> members = com.alibaba.fastjson.JSON.parseArray(in.hasNext() ? in.next() : "[]", String.class);
		in.close();
		return members;
	}

	private void relay(Session sender, Moyou.Msg msg) throws IOException {
		if (msg.getServerId().length() == 0) {
			msg = msg.toBuilder().setServerId(String.valueOf(serverIds.incrementAndGet())).build();
		}
		if (!msg.getToUser().contains("@group.")) {
			relay(sender, msg, bare(msg.getToUser()));
			return;
		}
		List<String> members;
		try {
			members = members(msg);
		} catch (IOException e) {
			// no backend stand-in to say who is in the group
			members = new ArrayList<String>();
		}
		members.remove(sender.user);
		synchronized (this) {
			for (String member : members) {
				relay(null, msg, member);
			}
			relay(sender, msg, null);
		}
	}

	/** Hands the message to the user "to" (none when null) and acknowledges it to the sender (when not null). */
	private synchronized void relay(Session sender, Moyou.Msg msg, String to) throws IOException {
		if (to != null) {
			deliver(msg, to);
		}
		if (sender != null && !"msgStatus".equals(msg.getMsgType()) && sender.jid != null) {
			// sent in the name of the addressee, as the app reads a sender "user@domain" off every
			// message
			sender.write(MSG, Moyou.Msg.newBuilder()
					.setMsgId("ack-" + msg.getServerId())
					.setServerId(msg.getServerId())
					.setFrom(msg.getToUser())
					.setToUser(sender.jid)
					.setMsgType("msgStatus")
					.setMsgTime(String.valueOf(System.currentTimeMillis()))
					.setBody(new JSONObject().fluentPut("msgId", msg.getMsgId())
							.fluentPut("status", "ServerReceived").toJSONString())
					.build().toByteArray());
		}
	}

	private void deliver(Moyou.Msg msg, String to) {
		Session addressee = online.get(to);
		if (addressee != null) {
			try {
				addressee.write(MSG, msg.toByteArray());
			} catch (IOException e) {
				// the addressee's connection broke: keep the message as for an offline user
				online.remove(to);
				addressee.close();
				addressee = null;
			}
		}
		if (addressee == null) {
			List<Moyou.Msg> kept = offline.get(to);
			if (kept == null) {
				offline.put(to, kept = new ArrayList<Moyou.Msg>());
			}
			kept.add(msg);
		}
	}

	private synchronized void leave(Session session) {
		sessions.remove(session);
		if (session.user != null && online.get(session.user) == session) {
			online.remove(session.user);
		}
	}

	/** One client connection. */
	private class Session {
		private final Socket socket;
		private final OutputStream out;
		private String user;
		private String jid;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[10];
				while (true) {
					in.readFully(header);
					Moyou.Bound bound = Moyou.Bound.parseFrom(header);
					byte[] body = new byte[bound.getSize()];
					in.readFully(body);
					if (bound.getType() == LOGIN) {
						login(this, Moyou.Login.parseFrom(body));
					} else if (bound.getType() == MSG && user != null) {
						relay(this, Moyou.Msg.parseFrom(body));
					}
					// heartbeats (4) and anything before a login are dropped
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				leave(this);
				close();
			}
		}

		synchronized void write(int type, byte[] body) throws IOException {
			frame(out, type, body);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
