/*
 * Two callbacks: one passes an int tab with a raw result String, and the other passes a User list.
 */
package com.torrenor.listener;

import com.torrenor.model.User;

import java.util.List;

public interface NearByAndActiveListener {
	void onNetDataResult(int tab, String result);

	void onActiceResult(List<User> userList);
}
