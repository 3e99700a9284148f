package org.jivesoftware.smack;

/**
 * Is told when a connection closes, on purpose or through an error, and how a reconnection goes.
 */
public interface ConnectionListener {

	void connectionClosed();

	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionSuccessful();

	void reconnectionFailed(Exception e);
}
