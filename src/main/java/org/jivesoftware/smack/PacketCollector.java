package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/**
 * Sees each packet a connection reads, on the reader thread, before the listeners do.
 */
public interface PacketCollector {

	void processPacket(Packet packet);
}
