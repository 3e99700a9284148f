package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

/**
 * A failure of the chat connection, with the stream error that caused it where there is one.
 */
public class XMPPException extends Exception {

	private static final long serialVersionUID = 1L;

	private StreamError streamError;

	public XMPPException(StreamError streamError) {
		super(streamError.getCode());
		this.streamError = streamError;
	}

	public StreamError getStreamError() {
		return streamError;
	}
}
