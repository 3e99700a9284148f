package com.torrenor.adapter;

import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChatRoomMemberBean;

/**
 * 聊天室顶部的成员头像。
 */
public class RoomChatMemberAdapter extends HeadStripAdapter<ChatRoomMemberBean> {

	/** 新进来的成员排在最前 */
	public void addUser(ChatRoomMemberBean bean) {
		removeSameUser(bean);
		addFirst(bean);
	}

	public void removeUser(ChatRoomMemberBean bean) {
		removeSameUser(bean);
	}

	@Override
	protected String headImage(ChatRoomMemberBean bean) {
		return ImageService.getHeadImagesFromRuturnImg(bean.getImg());
	}

	@Override
	protected String gender(ChatRoomMemberBean bean) {
		return bean.getGender();
	}

	@Override
	protected String userId(ChatRoomMemberBean bean) {
		return bean.getUserid();
	}
}
