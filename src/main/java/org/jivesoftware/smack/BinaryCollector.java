package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

/**
 * Sees each packet a binary connection reads, on the reader thread, after the packet collectors.
 */
public interface BinaryCollector {

	void processPacket(Packet packet);
}
