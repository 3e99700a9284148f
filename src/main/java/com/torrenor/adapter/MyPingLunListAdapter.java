/*
 * Shows a list of comments, each with the commenter's avatar, display name, relative time and
 * text, plus an author marker when the commenter matches userId. setContext must be called before
 * rows are built, since inflation, face parsing, image loading and navigation all use it. setLists
 * appends a page, addMyDynamicInfoListBean inserts one comment at the top, and clearLists empties
 * the list without notifying. Tapping an avatar opens the personal centre when the commenter's id
 * equals HttpUser.userId, otherwise a friend detail screen for that commenter.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

public class MyPingLunListAdapter extends BaseAdapter {
	static class Holder {
		/** 作者标识 */
		TextView tv_author;
		/** 昵称 */
		TextView tv_nickname;
		/** 内容 */
		TextView tv_content;
		/** 发布时间 */
		TextView tv_date;
		/** 头像 */
		ImageView iv_icon;

	}

	/**
	 * Created once and changed in place; setLists appends to it rather than replacing it.
	 */
	private List<CommentListBean> lists = new ArrayList<CommentListBean>();

	private Context context;
	/**
	 * Compared with each commenter's id to decide whether the author marker shows.
	 */
	private String userId;
	private FaceUtil faceUtil = FaceUtil.getInstance();

	public void setContext(Context context) {
		this.context = context;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<CommentListBean> getLists() {
		return lists;
	}

	/**
	 * Appends, so passing the same page twice shows duplicates; call clearLists first to replace
	 * the contents.
	 */
	public void setLists(List<CommentListBean> lists) {
		this.lists.addAll(lists);
		this.notifyDataSetChanged();
	}

	public void addMyDynamicInfoListBean(CommentListBean myDynamicInfoListBean) {
		// Index 0 puts the new comment at the top.
		lists.add(0, myDynamicInfoListBean);
		this.notifyDataSetChanged();

	}

	public void clearLists() {
		// No notifyDataSetChanged here; the next setLists or add call refreshes the view.
		lists.clear();
	}

	@Override
	public int getCount() {
		int count = lists.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCommNumCount() {
		return lists.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, 2130903525, null);
			holder.tv_author = (TextView) convertView.findViewById(2131364243);
			holder.tv_nickname = (TextView) convertView.findViewById(2131363238);
			holder.tv_content = (TextView) convertView.findViewById(2131363343);
			holder.tv_date = (TextView) convertView.findViewById(2131363247);
			holder.iv_icon = (ImageView) convertView.findViewById(2131363964);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// On an empty list or null entry the row is returned untouched, still showing whatever it
		// last displayed.
		if (lists == null) {
			return convertView;
		} else if (lists.size() == 0) {
			return convertView;
		} else if (lists.get(position) == null) {
			return convertView;
		}
		// 评论人是否为作者
		if (StringUtils.isNotEmty(userId)) {
			// Visibility is set in every branch because rows are recycled and would otherwise keep
			// a previous row's state.
			if (userId.equals(lists.get(position).getCommentUser().getUserid())) {
				holder.tv_author.setVisibility(View.VISIBLE);
			} else {
				holder.tv_author.setVisibility(View.GONE);
			}
		} else {
			holder.tv_author.setVisibility(View.GONE);
		}
		// 日期
		String createTimeStr = lists.get(position).getCreateDate();
		// A null or empty date stays 0; otherwise the string is parsed as a long and passed with
		// System.currentTimeMillis to MyDate.getDynamicTime.
		long createTime = 0;
		if (createTimeStr != null && !"".equals(createTimeStr)) {
			createTime = Long.valueOf(createTimeStr);
		}
		holder.tv_date.setText(MyDate.getDynamicTime(createTime, System.currentTimeMillis()));
		// 昵称
		String nickName = lists.get(position).getCommentUser().getAlias();
		// The alias wins; the nickname is used only when the alias is empty.
		if (!StringUtils.isNotEmty(nickName)) {
			nickName = lists.get(position).getCommentUser().getNickname();
		}
		holder.tv_nickname.setText(nickName);
		// 内容
		if (lists.get(position).getDestUser() != null) {
			String destNickName = lists.get(position).getDestUser().getAlias();
			if (!StringUtils.isNotEmty(destNickName)) {
				destNickName = lists.get(position).getDestUser().getNickname();
			}
			holder.tv_content.setText(faceUtil.analysisFace(context, "回复 " + destNickName + ": " + lists.get(position).getComment()),
					TextView.BufferType.SPANNABLE);
		} else {
			holder.tv_content.setText(faceUtil.analysisFace(context, lists.get(position).getComment()), TextView.BufferType.SPANNABLE);
		}
		// 图片
		String image = ImageService.getHeadImagesFromRuturnImg(lists.get(position).getCommentUser().getImg(), 200);
		if (!"".equals(image)) {
			BitmapXUtil.display(context, holder.iv_icon, image, 2130838632, 10);
		} else {
			BitmapXUtil.display(context, holder.iv_icon, 2130838632, 10);
		}
		// A new listener per bind captures this row's position, so a reused view opens the user of
		// the row it now shows.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = lists.get(position).getCommentUser().getUserid();
				// A match with HttpUser.userId opens the personal centre; otherwise the
				// commenter's id and a fromPage tag are passed to the detail screen.
				if (HttpUser.userId.equals(userId)) {
					context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
				} else {
					Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromPage", "ReplyViewController");
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
