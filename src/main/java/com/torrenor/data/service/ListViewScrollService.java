/*
 * Forwards scroll and touch events from list views to every registered MyListViewOnScrollListener,
 * adding a tabIndex so listeners can tell which tab's list produced the event. Calls run on the
 * caller's thread in registration order, and each listener is kept once.
 */
package com.torrenor.data.service;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.torrenor.listener.MyListViewOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ListViewScrollService {
	
	private static ListViewScrollService listViewScrollService;
	private final List<MyListViewOnScrollListener> myListViewOnScrollListeners = new ArrayList<>();
	
	public static ListViewScrollService getInstance() {
		if (listViewScrollService == null) {
			synchronized (ListViewScrollService.class) {
				if (listViewScrollService == null) {
					listViewScrollService = new ListViewScrollService();
				}
			}
		}
		return listViewScrollService;
	}
	
	/**
	 * scrollState is the AbsListView scroll state, passed straight through.
	 */
	public void onMyScrollStateChanged(AbsListView view, int scrollState,int tabIndex) {
		for(final MyListViewOnScrollListener myListViewOnScrollListener:myListViewOnScrollListeners){
			myListViewOnScrollListener.onMyScrollStateChanged(view, scrollState, tabIndex);
		}
	}
	
	public void onMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ,int tabIndex) {
		for(final MyListViewOnScrollListener myListViewOnScrollListener:myListViewOnScrollListeners){
			myListViewOnScrollListener.onMyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, tabIndex);
		}
	}
	
	/**
	 * The same MotionEvent goes to every listener in turn.
	 */
	public void onMyTouch(View v, MotionEvent event,int tabIndex){
		for(final MyListViewOnScrollListener myListViewOnScrollListener:myListViewOnScrollListeners){
			myListViewOnScrollListener.onMyTouch(v, event, tabIndex);
		}
	}
	/**
	 * The singleton holds each added listener until remove is called.
	 */
	public void addMyListViewOnScrollListeners(MyListViewOnScrollListener myListViewOnScrollListener){
		if(!myListViewOnScrollListeners.contains(myListViewOnScrollListener))myListViewOnScrollListeners.add(myListViewOnScrollListener);
	}
	
	public void removeMyListViewOnScrollListeners(MyListViewOnScrollListener myListViewOnScrollListener){
		if(myListViewOnScrollListeners.contains(myListViewOnScrollListener))myListViewOnScrollListeners.remove(myListViewOnScrollListener);
	}
	
}
