package org.jivesoftware.smack.packet;

/**
 * A presence change; the connection sends "unavailable" when it shuts down.
 */
public class Presence extends Packet {

	public enum Type {
		unavailable
	}

	private Type type;

	public Presence(Type type) {
		this.type = type;
	}

	@Override
	public CharSequence toXML() {
		StringBuilder buf = new StringBuilder("<presence");
		appendAttribute(buf, "id", getPacketID());
		appendAttribute(buf, "type", type.name());
		return buf.append("/>");
	}
}
