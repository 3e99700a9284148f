/*
 * Fans out network state changes to registered NetworkChangeListener objects via a lazily created
 * shared instance. A caller hands onUpdateNetworkState a Context and NetworkInfo, and the service
 * passes both, unchanged and unchecked for null, to each listener's onNetworkChange in the order
 * the listeners were added.
 */
package com.torrenor.data.service;

import android.content.Context;
import android.net.NetworkInfo;

import com.torrenor.listener.NetworkChangeListener;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeService {

    private static NetworkChangeService networkChangeService;
    private List<NetworkChangeListener> networkChangeListeners;

    /**
     * The constructor is public, so an object built directly keeps its own listener list, separate
     * from the one getInstance hands out.
     */
    public NetworkChangeService() {
        networkChangeListeners = new ArrayList<NetworkChangeListener>();
    }

    public static NetworkChangeService getInstance() {
        if (networkChangeService == null) {
            synchronized (NetworkChangeService.class) {
                if (networkChangeService == null) {
                    networkChangeService = new NetworkChangeService();
                }
            }
        }
        return networkChangeService;
    }


    /**
     * With no listeners registered the loop does nothing and the update is dropped; it is not
     * stored for listeners added later.
     */
    public void onUpdateNetworkState(Context context, NetworkInfo netWorkInfo) {
        for (NetworkChangeListener networkChangeListener : networkChangeListeners) {
            networkChangeListener.onNetworkChange(context, netWorkInfo);
        }
    }

    public void addNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        if (!networkChangeListeners.contains(networkChangeListener)) {
            networkChangeListeners.add(networkChangeListener);
        }

    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        if (networkChangeListeners.contains(networkChangeListener)) {
            networkChangeListeners.remove(networkChangeListener);
        }
    }
}
