package org.jivesoftware.smack.packet;

/**
 * A chat message with the fields the binary protocol carries (Moyou.Msg): message type, group,
 * time, number, payload, serial number and the server's id.
 */
public class Message extends Packet {

	public enum Type {
		normal, chat;

		/**
		 * The type of the given name; a missing or unknown name gives normal.
		 */
		public static Type fromString(String name) {
			if (name != null) {
				for (Type type : values()) {
					if (type.name().equals(name)) {
						return type;
					}
				}
			}
			return normal;
		}
	}

	private Type type = Type.normal;
	private String body;
	private String msgtype;
	private String groupid;
	private String msgTime;
	private String number;
	private String payload;
	private String serialNumber;
	private String server_id;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type == null ? Type.normal : type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	/**
	 * The stanza form that PullParseXml reads back: attributes id, from, to, type, msgtype,
	 * msgTime and groupid, then body and payload elements.
	 */
	@Override
	public CharSequence toXML() {
		StringBuilder buf = new StringBuilder("<message");
		appendAttribute(buf, "id", getPacketID());
		appendAttribute(buf, "from", getFrom());
		appendAttribute(buf, "to", getTo());
		appendAttribute(buf, "type", type.name());
		appendAttribute(buf, "msgtype", msgtype);
		appendAttribute(buf, "msgTime", msgTime);
		appendAttribute(buf, "groupid", groupid);
		buf.append('>');
		if (body != null) {
			buf.append("<body>").append(escape(body)).append("</body>");
		}
		if (payload != null) {
			buf.append("<payload>").append(escape(payload)).append("</payload>");
		}
		return buf.append("</message>");
	}
}
