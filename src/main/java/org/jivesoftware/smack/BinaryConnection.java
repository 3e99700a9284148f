package org.jivesoftware.smack;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * A connection to the chat server over a TCP socket that carries protobuf frames (see
 * BinaryReader and BinaryWriter) instead of XML.
 */
public class BinaryConnection extends Connection {

	private final String host;
	private final int port;
	private Socket socket;
	private volatile boolean connected;

	protected BinaryReader binaryReader;
	protected BinaryWriter binaryWriter;
	protected final Collection<BinaryCollector> binaryCollectors = new ConcurrentLinkedQueue<BinaryCollector>();

	public BinaryConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Opens the socket and starts the reader, the writer and the heartbeats.
	 */
	public synchronized void connect(int timeoutMillis) throws IOException {
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeoutMillis);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		// The reader and the writer take the streams in init(), so they are set first.
		if (binaryReader == null) {
			binaryReader = new BinaryReader(this);
			binaryWriter = new BinaryWriter(this);
		} else {
			binaryReader.init();
			binaryWriter.init();
		}
		binaryWriter.startup();
		try {
			binaryReader.startup();
		} catch (XMPPException e) {
			binaryReader.shutdown();
			binaryWriter.shutdown();
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
			throw new IOException(e);
		}
		binaryWriter.startKeepAliveProcess();
		connected = true;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void sendPacket(Packet packet) {
		if (!connected) {
			throw new IllegalStateException("Not connected to server.");
		}
		binaryWriter.sendPacket(packet);
	}

	protected Collection<BinaryCollector> getBinaryCollectors() {
		return binaryCollectors;
	}

	@Override
	protected synchronized void shutdown(Presence unavailablePresence) {
		// The reader stops first: the writer closes the socket when it is done, and a reader
		// still running would take that for a broken connection.
		if (binaryReader != null) {
			binaryReader.shutdown();
		}
		if (binaryWriter != null) {
			binaryWriter.sendPacket(unavailablePresence);
			binaryWriter.shutdown();
		}
		connected = false;
		// Ends the reader's blocking read. The writer closes the socket once it has written what
		// is still queued.
		try {
			if (socket != null && !socket.isClosed()) {
				socket.shutdownInput();
			}
		} catch (IOException e) {
			// the server has already closed it
		}
	}

	/**
	 * Closes the connection on purpose: the connection listeners are told connectionClosed, and
	 * the packet listeners and collectors are dropped.
	 */
	public void disconnect() {
		shutdown(new Presence(Presence.Type.unavailable));
		if (binaryReader != null) {
			binaryReader.cleanup();
			binaryWriter.cleanup();
		}
	}
}
