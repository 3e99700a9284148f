package org.jivesoftware.smack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.BinaryPacketParserUtils;

/**
 * This class handles the reading thread for what happens with incoming stanza
 * packets (<message />, <iq /> or <presence /> stanzas), whether initiated by
 * the client or the server.
 *
 * It keeps track of current collectors and listeners that should be fired for
 * incoming packets. It also detects connection errors and fires notifications
 * to the connection listeners for that.
 *
 * @see Connection
 * @see PacketCollector
 * @see PacketListener
 * @see ConnectionListener
 */
class BinaryReader {

	private Semaphore connectionSemaphore;
	private Thread readerThread;
	private volatile boolean done;
	private ExecutorService listenerExecutor;
	private InputStream inputStream;
    private BinaryConnection connection ;

	/**
	 * Creates a new packet reader with the specified connection.
	 *
	 * @param connection the connection.
	 */
	protected BinaryReader(BinaryConnection connection) {
        this.connection  = connection;
		init();
	}

	/**
	 * Initializes the reader in order to be used. The reader is initialized during the
	 * first connection and when reconnecting due to an abruptly disconnection.
	 */
	protected void init() {
		done = false;

		readerThread = new Thread() {
			public void run() {
				parsePackets(this);
			}
		};
		readerThread.setName("Smack Packet Reader ("
				+ connection.connectionCounterValue + ")");
		readerThread.setDaemon(true);

		// Create an executor to deliver incoming packets to listeners.
		// We'll use a single
		// thread with an unbounded queue.
		listenerExecutor = Executors
				.newSingleThreadExecutor(new ThreadFactory() {
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable,
								"Smack Listener Processor ("
										+ connection.connectionCounterValue
										+ ")");
						thread.setDaemon(true);
						return thread;
					}
				});
         
         // The stream is captured here. After the connection replaces its input stream, init()
         // must run again before startup().
         this.inputStream = connection.inputStream;
	}

	/**
	 * Starts the packet reader thread.
	 * 
	 * @throws XMPPException
	 *             declared for callers; not thrown by this implementation.
	 */
	public void startup() throws XMPPException {

		// Reset the connectionID Semaphore size to 1
		connectionSemaphore = new Semaphore(1);

		readerThread.start();
	}

	/**
	 * Shuts the packet reader down.
	 */
	public void shutdown() {
		// Notify connection listeners of the connection closing if done hasn't
		// already been set.
		if (!done) {
			for (ConnectionListener listener : connection
					.getConnectionListeners()) {
				try {
					listener.connectionClosed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// done is set only after the listeners are notified, so connectionClosed() fires at most
		// once per init().
		done = true;
		listenerExecutor.shutdown();
	}

	/**
	 * Cleans up all resources used by the packet reader.
	 * 
	 */
	void cleanup() {
		connection.recvListeners.clear();
		connection.collectors.clear();
	}

	/**
	 * Sends out a notification that there was an error with the connection and
	 * closes the connection.
	 * 
	 * @param e
	 *            the exception that causes the connection close event.
	 */
	void notifyConnectionError(Exception e) {
		// Setting done first means a later shutdown() of this reader skips connectionClosed().
		// Listeners then get only the error callback.
		done = true;
		// Closes the connection temporary. A reconnection is possible
		connection.shutdown(new Presence(Presence.Type.unavailable));
		// Print the stack trace to help catch the problem
		e.printStackTrace();
		// Notify connection listeners of the error.
		for (ConnectionListener listener : connection
				.getConnectionListeners()) {
			try {
				listener.connectionClosedOnError(e);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Sends a notification indicating that the connection was reconnected
	 * successfully.
	 */
	protected void notifyReconnection() {
		// Notify connection listeners of the reconnection.
		for (ConnectionListener listener : connection
				.getConnectionListeners()) {
			try {
				listener.reconnectionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

        /**
         * Reads up to contenSize bytes from the stream, stopping early at end of stream.
         */
        private byte[] readFromSocket(InputStream inputStream,int contenSize)
                throws IOException {
            if (contenSize < 0) {
                    throw new IOException("Invalid content size: " + contenSize);
            }
            // The buffer is capped at 8192 bytes. For contenSize 20000 the reads ask for 8192,
            // 8192, then 20000 - 16384 = 3616 bytes. A size of 0 gives an empty array without
            // reading.
            int chunkSize = Math.min(contenSize, 8192);
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
            byte[] buffer = new byte[chunkSize];
            int count = 0;
            int hasRead = 0;
            while (hasRead < contenSize) {
                    if (((count =  inputStream.read(buffer, 0,
                                    Math.min(buffer.length, contenSize - hasRead))) > -1)) {
                            out.write(buffer, 0, count);
                            hasRead += count;
                    } else {
                            // At end of stream the bytes read so far are returned. The result can
                            // be shorter than contenSize, and callers get no other sign of it.
                            break;
                    }
            }
            return out.toByteArray();
        }

        /**
	 * Parse top-level packets in order to process them further.
	 * 
	 * @param thread
	 *            the thread that is being used by the reader to parse incoming
	 *            packets.
	 */
    private void parsePackets(Thread thread) {
        try {
            while (!done ) {
			// Only the thread created by the latest init() reads from the stream.
			if (thread == readerThread) {
                            // Each frame starts with a header that is read as exactly 10 bytes and
                            // parsed as a Bound. The peer's header must therefore be exactly 10
                            // bytes long, or every later frame is read out of step.
                            byte[] bs = readFromSocket(inputStream,10);
                            com.torrenor.protobuf.Moyou.Bound bound =
                                    com.torrenor.protobuf.Moyou.Bound.parseFrom(bs);

                            if (bound == null) {
                                   continue;
                            }

                            int contenSize = bound.getSize();
                            int type = bound.getType();
                            // The payload is always consumed, even for types that are then
                            // ignored. This keeps the next header read aligned with the next
                            // frame.
                            bs = readFromSocket(inputStream,contenSize);
                            com.torrenor.protobuf.Moyou.Msg moyouMsg;
                            com.torrenor.protobuf.Moyou.OfflineMsg offlineMsg ;
                            List<Message> messages;
                            switch (type) {
                                    // A type 2 frame carries a batch of offline messages. They are
                                    // delivered in the order the parser returns them.
                                    case 2: // 离线消息
                                            offlineMsg = com.torrenor.protobuf.Moyou.OfflineMsg
                                                            .parseFrom(bs);
                                            messages = BinaryPacketParserUtils.parseOfflineMessage(offlineMsg);
                                            for (Message msg : messages) {
                                                    processPacket(msg);
                                            }
                                            break;
                                    case 3: // 单条
                                            moyouMsg = com.torrenor.protobuf.Moyou.Msg.parseFrom(bs);
                                            Message message = BinaryPacketParserUtils.parseMessage(moyouMsg);
                                            processPacket(message);
                                            break;
                                    // Unknown types are dropped silently. Their bytes were already
                                    // read above.
                                    default:
                                            break;
                            }
                        }
                    }
		} catch (Exception e) {
			//如果连接已经断掉
			if (!done) {
				// Close the connection and notify connection listeners of the
				// error.
				notifyConnectionError(e);
			}
		}
	}

	/**
	 * Releases the connection ID lock.
	 */
	private void releaseConnectionIDLock() {
		connectionSemaphore.release();
	}

	/**
	 * Processes a packet after it's been fully parsed by looping through the
	 * installed packet collectors and listeners and letting them examine the
	 * packet to see if they are a match with the filter.
	 * 
	 * @param packet
	 *            the packet to process.
	 */
	private void processPacket(Packet packet) {
		if (packet == null) {
			return;
		}
                
		// Loop through all collectors and notify the appropriate ones.
		for (PacketCollector collector : connection.getPacketCollectors()) {
			collector.processPacket(packet);
		}

		for (BinaryCollector collector : connection.getBinaryCollectors()) {
			collector.processPacket(packet);
		}
		// Deliver the incoming packet to listeners.
		listenerExecutor.submit(new ListenerNotification(packet));
	}

	/**
	 * A runnable to notify all listeners of a packet.
	 */
	private class ListenerNotification implements Runnable {

		private Packet packet;

		public ListenerNotification(Packet packet) {
			this.packet = packet;
		}

		/**
		 * Runs on the listener executor thread, not the reader thread.
		 */
		public void run() {
			for (Connection.ListenerWrapper listenerWrapper : connection.recvListeners
					.values()) {
				listenerWrapper.notifyListener(packet);
			}
		}
	}
}
