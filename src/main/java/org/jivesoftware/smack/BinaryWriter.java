package org.jivesoftware.smack;

import com.torrenor.application.Constants;
import com.torrenor.protobuf.Moyou;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Writes packets to a XMPP server. Packets are sent using a dedicated thread. Packet
 * interceptors can be used to modify packets before they are actually sent. Packet
 * listeners can be registered to listen for all outgoing packets.
 * 
 * @see Connection#addPacketSendingListener
 * @see Connection#addPacketInterceptor
 */
class BinaryWriter {
    private long lastActive = System.currentTimeMillis();
	private Thread keepAliveThread;
	private Thread writerThread;
	private BinaryConnection connection;
	private OutputStream outputStream;
	private volatile boolean done;
	/**
	 * Queue of packets to send to the server.
	 */
	private final BlockingQueue<Packet> queue = new ArrayBlockingQueue<Packet>(
			500, true);

	/**
	 * Creates a new packet writer with the specified connection.
	 * @param connection the connection.
	 */
	protected BinaryWriter(BinaryConnection connection) {
		this.connection = connection;
		init();
	}

	/**
	 * Initializes the writer in order to be used. It is called at the first connection and also
	 * is invoked if the connection is disconnected by an error. 
	 */
	protected void init() {
		this.outputStream = connection.outputStream;
		this.done = false;

		writerThread = new Thread() {
			public void run() {
				writePackets(this);
			}
		};
		writerThread.setName("Smack Packet Writer ("
				+ connection.connectionCounterValue + ")");
		writerThread.setDaemon(true);
	}

	/**
	 * send a packet 
	 * @param packet
	 */
	public void sendPacket(Packet packet) {
		// Packets sent after shutdown() are dropped silently, and interceptors and sending
		// listeners do not see them.
		if (!done) {
			// Invoke interceptors for the new packet that is about to be sent.
			// Indicate
			// that the sent packet may be modified.
			connection.firePacketInterceptors(packet);
			try {
				queue.put(packet);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				Thread.currentThread().interrupt();
				// An interrupted put drops the packet, and sending listeners are not told about
				// it.
				return;
			}
			synchronized (queue) {
				queue.notifyAll();
			}
			// Sending listeners fire once the packet is queued, not once it is written to the
			// stream.
			connection.firePacketSendingListeners(packet);
		}
	}

	/**
	 * Starts the packet writer thread. The thread will continue to run until the connection to the
	 * server is no longer available. 
	 */
	public void startup() {
		writerThread.start();
	}

	void startKeepAliveProcess() {
		// Schedule a keep-alive task to run if the feature is enabled.
		int keepAliveInterval = SmackConfiguration.getKeepAliveInterval();
		// An interval of zero or less disables heartbeats.
		if (keepAliveInterval > 0) {
			KeepAliveTask task = new KeepAliveTask(keepAliveInterval);
                        keepAliveThread =  new Thread(task);
			task.setThread(keepAliveThread);
                        keepAliveThread.setDaemon(true);
			keepAliveThread
					.setName("Smack Keep Alive ("
							+ connection.connectionCounterValue + ")");
			keepAliveThread.start();
		}

	}

	/**
	 * Terminates the process of sending packets to the server. Once this method
	 * has been called no more packets can be sent.
	 */
	public void shutdown() {
		done = true;
		// Wakes a writer blocked in nextPacket() so it sees done and leaves its loop.
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	/**
	 * Cleans up all resources used by the packet writer.
	 */
	void cleanup() {
		connection.interceptors.clear();
		connection.sendListeners.clear();
	}

	/**
	 * Returns the next available packet from the queue for writing.
	 * 
	 * @return the next packet for writing.
	 */
	private Packet nextPacket() {
		Packet packet = null;
		// Wait until there's a packet or we're done.
		while (!done && (packet = queue.poll()) == null) {
			try {
				synchronized (queue) {
					if (!done && queue.isEmpty()) {
						queue.wait();
					}
				}
			} catch (InterruptedException ie) {
				// Do nothing
			}
		}
		return packet;
	}

        /**
         * 将packet数据包装成protobuf的序列化对象
         * @param packet
         * @return 
         */
        private byte[] handlePacket(Packet packet) {
            byte[] payload = new byte []{};
            byte[] frame;
            // Only Message packets are encoded. Anything else, or null, gives an empty array, and
            // nothing is written for it.
            if (packet != null && packet instanceof Message) {
                    Message msg = (Message) packet;
                    String msgtype = msg.getMsgtype();
                    int type = -1;
                    // 登录
                    if (Constants.MOYOU_LOGIN_TYPE.equals(msgtype) && StringUtils.isNotEmty(msg.getBody())) {
                            //执行登录操作
                            String loginJson = msg.getBody() ;
                            String server = JsonUtils.readjsonString("server",loginJson);
                            String user = JsonUtils.readjsonString("user", loginJson);
                            String password = JsonUtils.readjsonString("password", loginJson);
                            String resource = JsonUtils.readjsonString("resource", loginJson);
                            payload = Moyou.Login.newBuilder().setServer(server).setUser(user)
                                                    .setPassword(password).setResource(resource)
                                                    .build().toByteArray();
                            type = 1;
                        } else {
                            // Null fields are replaced with "" because protobuf builder setters
                            // reject null.
                            payload = Moyou.Msg.newBuilder()
                                            .setMsgId(msg.getPacketID() == null ? "" : msg.getPacketID())
                                            .setServerId(msg.getServer_id() == null ? "" : msg.getServer_id())
                                            .setFrom(msg.getFrom() == null ? "" : msg.getFrom())
                                            .setToUser(msg.getTo() == null ? "" : msg.getTo())
                                            .setMsgType(msg.getMsgtype() == null ? "" : msg.getMsgtype())
                                            .setGroupId(msg.getGroupid() == null ? "" : msg.getGroupid())
                                            .setMsgTime(msg.getMsgTime() == null ? "" : msg.getMsgTime())
                                            .setSerialNum(msg.getSerialNumber() == null? "":msg.getSerialNumber())
                                            .setNumber(msg.getNumber() ==null ? "" :msg.getNumber())
                                            .setBody(msg.getBody() == null ? "" : msg.getBody())
                                            .setPayload(msg.getPayload() == null ? "":msg.getPayload() )
                                            .build().toByteArray();
                            type = 3;
                        }
                    // A frame is a Bound header followed by the payload. For example, a 120-byte
                    // payload gets a header carrying size 120, and the result is header length +
                    // 120 bytes. An empty payload is returned without a header.
                    if (type != -1 && !(payload.length == 0) ) {
                        byte[] header = Moyou.Bound.newBuilder().setType(type)
                                        .setSize(payload.length).build().toByteArray();
                        frame = new byte[payload.length + header.length];
                        System.arraycopy(header, 0, frame, 0,
                                        header.length);
                        System.arraycopy(payload, 0, frame, header.length,
                                        payload.length);
                        return frame;
                    }else{
                        frame = payload ;
                    }
            }else{
                frame = payload ;
            }
            return frame ;
        }
        
	/**
	 * Writes queued packets to the server until the writer is shut down, then
	 * flushes the rest of the queue and closes the stream.
	 * 
	 * @param thisThread the thread running the writer.
	 */

	private void writePackets(Thread thisThread) {
		try {
                    // Write out packets from the queue.
                    while (!done && (writerThread == thisThread)) {
                        Packet packet = nextPacket();
                        if (packet != null) {
                            // The output stream lock is shared with the keep-alive task, so a
                            // heartbeat frame never lands inside a packet frame.
                            synchronized (outputStream) {
                                byte[] handleByteArr = handlePacket(packet);
                                outputStream.write(handleByteArr);
                                outputStream.flush();
                                // Recording the write time lets the keep-alive task skip
                                // heartbeats while traffic is flowing.
                                lastActive = System.currentTimeMillis();
                            }
                        }
                    }
                        // After the loop stops, any packets still queued are written before the
                        // stream is closed. Errors here are only printed and never reported as
                        // connection errors.
                        try {
                                // Flush out the rest of the queue.
                                synchronized (outputStream) {
                                    while (!queue.isEmpty()) {
                                        Packet packet = queue.remove();
                                        byte[] handlePacketbyte = handlePacket(packet);
                                        outputStream.write(handlePacketbyte);
                                    }
                                    outputStream.flush();
                                }
                                // Clean up queue
                                queue.clear();
                        } catch (Exception e) {
                                e.printStackTrace();

                        }finally{
                          try {
                            outputStream.close();
                          } catch (Exception e) {
                          }
                        }
		} catch (IOException ioe) {
			// A write failure in the main loop is reported through the reader, unless shutdown()
			// already set done.
			if (!done) {
				done = true;
				connection.binaryReader.notifyConnectionError(ioe);
			}
		}
	}

        /**
	 * A task that keeps connections to servers alive by sending a heartbeat
	 * packet when the connection has been idle for the given interval.
	 */
	private class KeepAliveTask implements Runnable {

		private int delay;
               private Thread thread;

		public KeepAliveTask(int delay) {
			this.delay = delay;
		}

		protected void setThread(Thread thread) {
			this.thread = thread;
		}

                @Override
		public void run() {
			// Wait a minute before the first heartbeat check.
			try {
				// The first idle check happens 60 seconds after the task starts, whatever the
				// interval is.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}
			// The task stops when the writer is done or when a newer keep-alive thread has
			// replaced this one.
			while (!done && keepAliveThread == thread) {
				// keep-alive活跃方法
				synchronized (outputStream) {
					// A heartbeat is sent only when the stream has been idle for at least delay
					// milliseconds. With delay 30000 and the last write 20 seconds ago, nothing is
					// sent, and the next check comes 30 seconds later.
					if (System.currentTimeMillis() - lastActive >= delay) {
                                            try {
                                                    String nextID = Packet.nextID();
                                                    byte[] heartByteArr = Moyou.Heart.newBuilder()
                                                                    .setTime(nextID)
                                                                    .build().toByteArray();
                                                    // A heartbeat uses the same framing as packets: a
                                                    // type 4 Bound header followed by a Heart whose time
                                                    // field holds the next packet ID.
                                                    byte[] bondByteArr = Moyou.Bound.newBuilder()
                                                                    .setType(4)
                                                                    .setSize(heartByteArr.length)
                                                                    .build().toByteArray();
                                                    byte[] bondAndHearByte = new byte[heartByteArr.length + bondByteArr.length];
                                                    System.arraycopy(bondByteArr, 0, bondAndHearByte, 0, bondByteArr.length);
                                                    System.arraycopy(heartByteArr, 0, bondAndHearByte, bondByteArr.length, heartByteArr.length);
                                                    outputStream.write(bondAndHearByte);
                                                    outputStream.flush();
                                            } catch (Exception e) {
                                            }
                                        }
				}
				// Sleep until we should write the next keep-alive.
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ie) {
				}
			}
		}

	}

}
