package com.torrenor.adapter;

import com.torrenor.model.User;

/**
 * 邀请成员时顶部已选的人的头像。
 */
public class InvitesGroupMemberTopAdapter extends HeadStripAdapter<User> {

	public void onInvitesItemChecked(User user) {
		addFirst(user);
	}

	public void onInvitesItemUnChecked(User user) {
		removeSameUser(user);
	}

	@Override
	protected String headImage(User user) {
		return user.getHeahImage();
	}

	@Override
	protected String gender(User user) {
		return user.getGender();
	}

	@Override
	protected String userId(User user) {
		return user.getUserid();
	}
}
