package org.jivesoftware.smack;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * A connection to the chat server: its streams, and the listeners and collectors that see the
 * packets read from it and written to it.
 */
public abstract class Connection {

	private static final AtomicInteger connectionCounter = new AtomicInteger(0);

	/** Numbers this connection in the names of its threads. */
	protected final int connectionCounterValue = connectionCounter.getAndIncrement();

	protected InputStream inputStream;
	protected OutputStream outputStream;

	protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	protected final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();
	/** Listeners of the packets read. */
	protected final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
	/** Listeners of the packets queued for sending. */
	protected final Map<PacketListener, ListenerWrapper> sendListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
	/** Listeners that see (and may change) a packet before it is queued. */
	protected final Map<PacketListener, ListenerWrapper> interceptors = new ConcurrentHashMap<PacketListener, ListenerWrapper>();

	public abstract boolean isConnected();

	public abstract void sendPacket(Packet packet);

	/**
	 * Closes the connection, sending the given presence first where the protocol carries it.
	 */
	protected abstract void shutdown(Presence unavailablePresence);

	public void addConnectionListener(ConnectionListener connectionListener) {
		if (connectionListener != null && !connectionListeners.contains(connectionListener)) {
			connectionListeners.add(connectionListener);
		}
	}

	protected Collection<ConnectionListener> getConnectionListeners() {
		return connectionListeners;
	}

	public void addPacketListener(PacketListener packetListener) {
		recvListeners.put(packetListener, new ListenerWrapper(packetListener));
	}

	protected Collection<PacketCollector> getPacketCollectors() {
		return collectors;
	}

	protected void firePacketInterceptors(Packet packet) {
		for (ListenerWrapper interceptor : interceptors.values()) {
			interceptor.notifyListener(packet);
		}
	}

	protected void firePacketSendingListeners(Packet packet) {
		for (ListenerWrapper listener : sendListeners.values()) {
			listener.notifyListener(packet);
		}
	}

	/**
	 * Hands packets to one listener.
	 */
	protected static class ListenerWrapper {

		private PacketListener packetListener;

		public ListenerWrapper(PacketListener packetListener) {
			this.packetListener = packetListener;
		}

		public void notifyListener(Packet packet) {
			packetListener.processPacket(packet);
		}
	}
}
