/*
 * Smack connection callbacks, plus notices that reconnecting stopped or a connection succeeded.
 */
package com.torrenor.xmpp;

import org.jivesoftware.smack.ConnectionListener;

public interface GameConnectionListener extends ConnectionListener
{
	void reconnectingStoped();
	void connectSuccess();
	

}
