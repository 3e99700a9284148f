package org.jivesoftware.smack.packet;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the packets sent over a connection: an id, a sender and an addressee.
 */
public abstract class Packet {

	/** A prefix drawn once per process, so ids from two clients do not meet. */
	private static final String PREFIX = Long.toString(Math.abs(new Random().nextLong()) % 60466176L, 36) + "-";
	private static final AtomicLong ID = new AtomicLong();

	private String packetID;
	private String from;
	private String to;

	/**
	 * Returns a new id, unique in this process, e.g. "k3x9f-17".
	 */
	public static String nextID() {
		return PREFIX + ID.incrementAndGet();
	}

	public String getPacketID() {
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * The packet as an XML stanza, for logs.
	 */
	public abstract CharSequence toXML();

	protected static void appendAttribute(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		}
	}

	protected static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
