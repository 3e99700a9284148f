/*
 * Six callbacks: three take a single User, two take an all-checked listener with an int flag, and
 * one takes a User list, a flag and an isChecked boolean.
 */
package com.torrenor.listener;

import com.torrenor.activity.group.InvitesGroupMemberActivity;
import com.torrenor.model.User;

import java.util.List;

/**
 * 好友列表的item onClik监听
 */
public interface OnInvitesGroupItemOnCheckedListener {

    void onInvitesItemChecked(User user);

    void onInvitesItemUnChecked(User user);

    void onInvitesTopItemClick(User user);

    /**
     * The listener type passed here is nested in InvitesGroupMemberActivity, which ties this
     * interface to that activity.
     */
    void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener checkedListener, int flag);

    void onOtherInvitesItemAllUnClick(List<User> users, int flag, boolean isChecked);

    void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener checkedListener, int flag);
}
