package com.torrenor.adapter;

import com.torrenor.data.service.ImageService;
import com.torrenor.model.RecommedMsgContent;

/**
 * 好友推荐页底部已选的人的头像。
 */
public class FriendsRecommendBottomAdapter extends HeadStripAdapter<RecommedMsgContent> {

	public void onInvitesItemChecked(RecommedMsgContent content) {
		addFirst(content);
	}

	public void onInvitesItemUnChecked(RecommedMsgContent content) {
		removeSameUser(content);
	}

	@Override
	protected String headImage(RecommedMsgContent content) {
		return ImageService.getHeadImagesFromRuturnImg(content.getImg());
	}

	@Override
	protected String gender(RecommedMsgContent content) {
		return content.getGender();
	}

	@Override
	protected String userId(RecommedMsgContent content) {
		return content.getUserid();
	}
}
