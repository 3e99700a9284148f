package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/**
 * Receives the packets a connection reads, on the connection's listener thread.
 */
public interface PacketListener {

	void processPacket(Packet packet);
}
