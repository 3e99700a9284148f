/*
 * Relays selection events from the group-invite member list to every registered
 * OnInvitesGroupItemOnCheckedListener. Each on... method forwards its arguments unchanged to the
 * listener method of the same name, in registration order, on the calling thread. As a result,
 * every registered screen sees the same check, uncheck and select-all events. A listener gets
 * events only between its add and remove calls, and the service keeps no selection state of its
 * own.
 */
package com.torrenor.data.service;

import com.torrenor.activity.group.InvitesGroupMemberActivity;
import com.torrenor.listener.OnInvitesGroupItemOnCheckedListener;
import com.torrenor.model.User;

import java.util.ArrayList;
import java.util.List;

public class InvitesGroupService {
	
	private static InvitesGroupService invitesGroupService;
	
	/**
	 * Each listener appears once, so it gets each event once.
	 */
	private final List<OnInvitesGroupItemOnCheckedListener> onInvitesGroupItemOnCheckedListeners = new ArrayList<>();
	
	public static InvitesGroupService getInstance() {
		if (invitesGroupService == null) {
			synchronized (InvitesGroupService.class) {
				if (invitesGroupService == null) {
					invitesGroupService = new InvitesGroupService();
				}
			}
		}
		return invitesGroupService;
	}
	
	/**
	 * The same User object goes to every listener, so a change one listener makes to it is seen by
	 * the next.
	 */
	public void onInvitesItemUnChecked(User user) {
		for (final OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener : onInvitesGroupItemOnCheckedListeners) {
			onInvitesGroupItemOnCheckedListener.onInvitesItemUnChecked(user);
		}
	}
	
	public void onInvitesItemChecked(User user) {
		for (final OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener : onInvitesGroupItemOnCheckedListeners) {
			onInvitesGroupItemOnCheckedListener.onInvitesItemChecked(user);
		}
	}
	
	public void onInvitesTopItemClick(User user){
		for (final OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener : onInvitesGroupItemOnCheckedListeners) {
			onInvitesGroupItemOnCheckedListener.onInvitesTopItemClick(user);
		}
	}
	
	/**
	 * The all-checked callback and parentId pass through untouched, so each listener applies the
	 * selection to the group under parentId in its own way.
	 */
	public void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener onInvitesGroupItemAllCheckedListener,int parentId) {
		for (final OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener : onInvitesGroupItemOnCheckedListeners) {
			onInvitesGroupItemOnCheckedListener.onInvitesItemAllClick(onInvitesGroupItemAllCheckedListener,parentId);
		}
	}

	public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener onInvitesGroupItemAllCheckedListener,int parentId) {
		for (final OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener : onInvitesGroupItemOnCheckedListeners) {
			onInvitesGroupItemOnCheckedListener.onInvitesItemAllUnClick(onInvitesGroupItemAllCheckedListener,parentId);
		}
	}

	/**
	 * Passes the selected users and isCheck on to listeners unchanged.
	 */
	public void onOtherInvitesItemAllUnClick(List<User> selectedUser,int parentId,boolean isCheck) {
		for (final OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener : onInvitesGroupItemOnCheckedListeners) {
			onInvitesGroupItemOnCheckedListener.onOtherInvitesItemAllUnClick(selectedUser,parentId,isCheck);
		}
	}
	
	/**
	 * The contains check prevents double registration, which would deliver every event twice.
	 */
	public void addOnInvitesGroupItemOnCheckedListener(OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener) {
		if(!onInvitesGroupItemOnCheckedListeners.contains(onInvitesGroupItemOnCheckedListener))onInvitesGroupItemOnCheckedListeners.add(onInvitesGroupItemOnCheckedListener);
	}
	
	public void removeOnInvitesGroupItemOnCheckedListener(OnInvitesGroupItemOnCheckedListener onInvitesGroupItemOnCheckedListener) {
		if(onInvitesGroupItemOnCheckedListeners.contains(onInvitesGroupItemOnCheckedListener))onInvitesGroupItemOnCheckedListeners.remove(onInvitesGroupItemOnCheckedListener);
	}
}
