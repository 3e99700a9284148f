package org.jivesoftware.smack;

/**
 * Settings shared by every connection.
 */
public final class SmackConfiguration {

	/** Milliseconds a connection may stay idle before a heartbeat is sent. */
	private static int keepAliveInterval = 30000;

	private SmackConfiguration() {
	}

	public static int getKeepAliveInterval() {
		return keepAliveInterval;
	}
}
