package org.jivesoftware.smack.packet;

/**
 * An error that ends the stream, named by its code (e.g. "conflict").
 */
public class StreamError {

	private String code;

	public StreamError(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
