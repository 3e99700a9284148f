/*
 * Keeps a shared list of network listeners and passes network-available and network-unavailable
 * events to each registered one. getInstance creates one shared instance on first use, using
 * double-checked locking on a volatile field. The copy-on-write list lets events be sent while
 * other threads register listeners.
 */
package com.torrenor.net;

import com.torrenor.net.ConnectivityReceiver.OnNetworkAvailableListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察者，注册对象并通知所有的对象
 * @ClassName: ConnectivityBroadcaster 
 *
 */
public class ConnectivityBroadcaster {
	
	private static volatile ConnectivityBroadcaster connectivityBroadcaster = null;
	private List<OnNetworkAvailableListener> listeners;

	public ConnectivityBroadcaster(){
		listeners = new CopyOnWriteArrayList<ConnectivityReceiver.OnNetworkAvailableListener>();
	}
	
	public static ConnectivityBroadcaster getInstance(){
		if(connectivityBroadcaster == null){
			synchronized (ConnectivityBroadcaster.class) {
				if(connectivityBroadcaster == null){
					connectivityBroadcaster = new ConnectivityBroadcaster();
				}
			}
		}
		return connectivityBroadcaster;
	}
	
	public void addListener(OnNetworkAvailableListener listener){
		// An equals check skips listeners that are already registered, so each one gets a given
		// event once.
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void onNetworkAvailable(){
		for(OnNetworkAvailableListener listener : listeners){
			if(null != listener){
				listener.onNetworkAvailable();
			}
		}
	}
	
	public void onNetworkUnavailable(){
		for(OnNetworkAvailableListener listener : listeners){
			if(null != listener){
				listener.onNetworkUnavailable();
			}
		}
	}
}
