package com.torrenor.xmpp;

import com.torrenor.net.ConnectivityBroadcaster;
import com.torrenor.net.ConnectivityReceiver;

import java.util.Random;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * Handles the automatic reconnection process. Every time a connection drops without
 * the intervention of the user, the manager tries to reconnect to the server,
 * waiting longer between attempts as the number of failed attempts grows.
 *
 * @see ConnectionListener
 */
public class ReconnectionManager implements ConnectivityReceiver.OnNetworkAvailableListener,ConnectionListener{
    private static volatile ReconnectionManager reconnectionManager;
    
    public static ReconnectionManager getInstance(){
        if(reconnectionManager == null){
            synchronized(ReconnectionManager.class){
                if(reconnectionManager == null){
                    ReconnectionManager manager = new ReconnectionManager();
                    manager.xmppManager = XmppManager.getInstance();
                    manager.connectivityReceiver = ConnectivityReceiver.getInstance();
                    reconnectionManager = manager;
                    ConnectivityBroadcaster.getInstance().addListener(reconnectionManager);
                }
            }
        }
        return reconnectionManager;
    }

    /**
     * The randomBase used in the reconnection process.
     */
    private int randomBase = new Random().nextInt(5) + 2;

	private XmppManager xmppManager;

    private ConnectivityReceiver connectivityReceiver;

    /**
     * Holds the current number of seconds until the next reconnection attempt.
     */
    private int remainingSeconds;

    /**
     * Daemon thread that performs the reconnection.
     */
    private Thread reconnectionThread;
    
    /**
     * True if the reconnection mechanism was manually interrupted.
     */
    public volatile boolean done = false;

    /**
     * Whether the network is available; null until it has been checked.
     */
    private volatile Boolean networkAvailable;
    
    /**
     * Holds the current number of reconnection attempts
     */
    private int attempts = 0;

    /**
     * Returns <tt>true</tt> if the system has been setup to allow reconnection.
     *
     * @return true if the system has been setup to allow reconnection.
     */
    private boolean isReconnectionAllowed() {
        if (done) {
            return false;
        }
        // The receiver is queried only the first time. Afterwards the value changes only through
        // onNetworkAvailable/onNetworkUnavailable.
        if (networkAvailable == null) {
            networkAvailable = connectivityReceiver.checkConnectionOnDemand();
        }
        // Reconnecting is allowed only when not stopped, the network is up, and no connection is
        // already open.
        return networkAvailable && !xmppManager.isConnected();
    }

    /**
     * Resets the reconnection state and starts reconnecting.
     */
    public void reconnectNow() {
    	// Clears a stop left by connectionClosed() and restarts the delay schedule. If a thread is
    	// already running, its next delay also starts again from the immediate attempt.
    	done = false;
    	attempts = 0;
    	remainingSeconds = 0;
    	reconnect();
    }
    
    /**
     * Starts a reconnection mechanism if it was configured that way.
     * Note: Reconnection runs in a new thread, therefore this method will return
     * immediately.
     */
    protected synchronized void reconnect() {
        //If we already know we can't reconnect then reject from here
        if (!isReconnectionAllowed()) {
            // A refused reconnect is still reported as a failure, with a null exception.
            xmppManager.reconnectionFailed(null);
        	return;
        }
        // Since there is no thread running, create a new one to attempt
        // the reconnection.
        if (reconnectionThread == null || !reconnectionThread.isAlive()) {
            attempts = 0;
            reconnectionThread = new Thread() {
            	// Example with randomBase 4: attempt 1 waits 0s, attempts 2–7 wait 4s, 8–13 wait
            	// 24s, and 14 onward wait 40s.
            	private int timeDelay() {
            		attempts++;
            		if (attempts > 13) {
            			return randomBase * 10;
            		}
            		else if (attempts > 7) {
            			return randomBase * 6;
            		}
            		else if (attempts > 1) {
            			return randomBase;
            		}
            		else {
            			return 0;  // try the first reconnect immediately
            		}
            	}
                @Override
                public void run() {
                    // The process will try to reconnect until the connection is established or
                    // the user cancels the reconnection process
                    while (isReconnectionAllowed()) {
                        // Find how much time we should wait until the next reconnection
                        remainingSeconds = timeDelay();
                        // Sleep until we're ready for the next reconnection attempt. Notify
                        // listeners once per second about how much time remains before the next
                        // reconnection attempt.
                        while (isReconnectionAllowed() && remainingSeconds > 0) {
                            try {
                                Thread.sleep(1000);
                                remainingSeconds--;
                                notifyAttemptToReconnectIn(remainingSeconds);
                            }
                            catch (InterruptedException e1) {
                                // An interrupted sleep skips the decrement, so that second is
                                // retried after reporting the failure.
                                e1.printStackTrace();
                                // Notify the reconnection has failed
                                notifyReconnectionFailed(e1);
                            }
                        }
                        // Makes a reconnection attempt
                        try {
                            // Rechecked because the state may have changed during the wait.
                            if (isReconnectionAllowed()) {
                            	xmppManager.openConnection();
                            	// Reported only if openConnection() returns without throwing. The
                            	// outer loop then ends because isConnected() becomes true.
                            	xmppManager.reconnectionSuccessful();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // Fires the failed reconnection notification
                            notifyReconnectionFailed(e);
                        }
                    }
                }
            };
            reconnectionThread.setName("Smack Reconnection Manager");
            // Daemon, so a pending reconnection never keeps the process alive.
            reconnectionThread.setDaemon(true);
            reconnectionThread.start();
        }
    }

    /**
     * Fires listeners when reconnection has failed,
     */
    protected void notifyReconnectionFailed(Exception exception) {
    	xmppManager.reconnectionFailed(exception);
    }

    /**
     * Fires listeners about the seconds remaining before the next reconnection attempt.
     */
    protected void notifyAttemptToReconnectIn(int seconds) {
        if (isReconnectionAllowed()) {
            xmppManager.reconnectingIn(seconds);
        }
    }

    public void reconnectingIn(int seconds) {
        // Do nothing
    }

    public void reconnectionFailed(Exception e) {
        // Do nothing
    }

    public void reconnectionSuccessful() {
    	xmppManager.reconnectionSuccessful();
    }

    public void connectionClosed() {
        // Marks the close as intentional; a running thread stops at its next check.
        done = true;
    }

    public void connectionClosedOnError(Exception e) {
        // A drop caused by an error re-enables reconnection, undoing an earlier
        // connectionClosed().
        done = false;
        // Make sure we have a valid XMPPException with a stream error
        // that was caused by a conflict (someone else logged in with
        // the same username).
        if (e instanceof XMPPException) {
            XMPPException xmppEx = (XMPPException) e;
            StreamError err = xmppEx.getStreamError();
            if (err != null) {
                String reason = err.getCode();
                if ("conflict".equals(reason)) {
                    // On a conflict the method returns without reconnecting and without any
                    // failure notice.
                    return;
                }
            }
        }
        if (isReconnectionAllowed()) {
            reconnect();
        }
    }

    public void onNetworkAvailable() {
        // Network return forces a full reset and an immediate attempt.
        networkAvailable = true;
        reconnectNow();
    }

    public void onNetworkUnavailable() {
        // Failure is reported first. The flag then stops any running thread at its next check.
        notifyReconnectionFailed(null);
        networkAvailable = false;
    }
}
