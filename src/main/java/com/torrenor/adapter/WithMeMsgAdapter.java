/*
 * Feeds a list view with messages about the user's posts. Each row shows the sender's avatar and
 * name and a time. It then shows either the like icon or the comment text, and either the post's
 * picture or its text. Callers fill the owned row list with setList, empty it with clearData and
 * trim it with removeWithMeMsg. getView reuses recycled rows through a ViewHolder and reads each
 * bean by position. Tapping a row's name or avatar opens a profile page through setUserInfoIntent.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.WithMeMsgBean;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 和我相关的动态消息的适配器
 */
public class WithMeMsgAdapter extends BaseAdapter {

	/**
	 * Backing list; getLists hands out this same instance, so changes made through it show up in
	 * the adapter.
	 */
	private ArrayList<WithMeMsgBean> lists = new ArrayList<WithMeMsgBean>();
	private Context context;

	/**
	 * Holds the bean of the row getView is binding at the moment; the click listeners read from
	 * lists by position instead.
	 */
	private WithMeMsgBean withMeMsg;
	/**
	 * Comment and post text pass through its analysisFace before being set as spannable text.
	 */
	private FaceUtil faceUtil;

	public WithMeMsgAdapter(Context context) {
		this.context = context;
		faceUtil = new FaceUtil();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * 删除data
	 */
	public void removeWithMeMsg(WithMeMsgBean withMeMsgBean) {
		// Only removes when the list has items; the bean is matched with equals, and only the
		// first match is removed.
		if (lists != null && lists.size() > 0) {
			lists.remove(withMeMsgBean);
			notifyDataSetChanged();
		}
	}

	public ArrayList<WithMeMsgBean> getLists() {
		return lists;
	}

	/**
	 * 将解析后的某人的动态放到List中来显示到界面
	 */
	public void setList(List<WithMeMsgBean> lists) {
		// Appends to the current rows rather than replacing them, and does not call
		// notifyDataSetChanged, so the caller must do that, or call clearData first to replace the
		// rows.
		this.lists.addAll(lists);
	}

	/**
	 * 清空信息
	 */
	public void clearData() {
		// Like setList, this does not notify the view.
		this.lists.clear();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A fresh row is inflated and its views cached in a ViewHolder set as the tag; a recycled
		// row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_with_me_msg, null);
			holder.iv_icon_image = (ImageView) convertView.findViewById(R.id.iv_icon_image);
			holder.iv_msg_image = (ImageView) convertView.findViewById(R.id.iv_msg_image);
			holder.with_me_msg_zan_img = (ImageView) convertView.findViewById(R.id.with_me_msg_zan_img);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (lists != null && lists.size() != 0) {
			withMeMsg = lists.get(position);

			String date = "";
			String iconImg = "";

			// With a null or empty type, date and iconImg stay empty, so the time is not set and
			// the default avatar is shown.
			if (withMeMsg.getType() != null && !"".equals(withMeMsg.getType())) {
				// 类型"4"只显示赞的图标，其他类型显示评论内容
				if ("4".equals(withMeMsg.getType())) {
					holder.tv_msg_content.setVisibility(View.GONE);
					holder.with_me_msg_zan_img.setVisibility(View.VISIBLE);
					date = withMeMsg.getCreateDate();
					iconImg = withMeMsg.getUser().getImg();
				} else {

					holder.tv_msg_content.setVisibility(View.VISIBLE);
					holder.with_me_msg_zan_img.setVisibility(View.GONE);
					
					String comment = withMeMsg.getCommentMsg();
					
					holder.tv_msg_content.setText(faceUtil.analysisFace(context, comment), TextView.BufferType.SPANNABLE);

					date = withMeMsg.getCreateDate();
					iconImg = withMeMsg.getUser().getImg();
				}
			}

			// The date is parsed with Long.valueOf, so a non-numeric value throws
			// NumberFormatException; the number is then passed with the current time to
			// MyDate.getDynamicTime.
			if (date != null && !"".equals(date)) {
				holder.tv_date.setText(MyDate.getDynamicTime(Long.valueOf(date), System.currentTimeMillis()));
			}

			String nickName = withMeMsg.getUser().getAlias();
			// The alias wins; only when StringUtils.isNotEmty rejects it does the nickname show.
			if (!StringUtils.isNotEmty(nickName)) {
				nickName = withMeMsg.getUser().getNickname();
			}
			holder.tv_nickname.setText(nickName);
			holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the bean at click time from lists by the captured position, not from
					// the withMeMsg field, which by then holds whichever row was bound last.
					setUserInfoIntent(lists.get(position).getUser().getUserid());

				}
			});

			// With an avatar path, the path is turned into a URL at size 200, and the gender-based
			// default picture serves as the placeholder; without one, that default picture is
			// shown directly.
			if (StringUtils.isNotEmty(iconImg)) {
				String iconUri = ImageService.getHeadImagesFromRuturnImg(iconImg, 200);
				BitmapXUtil.display(context, holder.iv_icon_image, iconUri, PublicMethod.getDefaultPictureResId(withMeMsg.getUser().getGender()), 10);
			} else {
				BitmapXUtil.display(context, holder.iv_icon_image, PublicMethod.getDefaultPictureResId(withMeMsg.getUser().getGender()), 10);
			}

			holder.iv_icon_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WithMeMsgBean withMeMsgBean = lists.get(position);
					// 进入对应userId人的详细信息界面
					setUserInfoIntent(withMeMsgBean.getUser().getUserid());
				}
			});

			// A post with a picture shows the picture and hides its title; otherwise the post text
			// is shown as the title.
			String msgImg = withMeMsg.getDynamicMsg().getImg();
			if (StringUtils.isNotEmty(msgImg)) {
				holder.iv_msg_image.setVisibility(View.VISIBLE);
				holder.tv_msg_title.setVisibility(View.GONE);
				String iconUri = ImageService.getHeadImagesFromRuturnImg(msgImg, 200);
				BitmapXUtil.display(context, holder.iv_msg_image, iconUri,R.drawable.default_dynamic, 10);
			} else {
				holder.iv_msg_image.setVisibility(View.GONE);
				holder.tv_msg_title.setVisibility(View.VISIBLE);
				holder.tv_msg_title.setText(faceUtil.analysisFace(context, withMeMsg.getDynamicMsg().getMsg()), TextView.BufferType.SPANNABLE);
			}
		}

		return convertView;
	}

	/**
	 * 进入对应userId人的详细信息界面
	 */
	private void setUserInfoIntent(String userId) {
		// The signed-in user's own id opens the personal center; any other id opens the friend
		// detail page with the id and a fromPage marker.
		if (HttpUser.userId.equals(userId)) {
			context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
		} else {
			Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "CircleWithMeViewController");
			context.startActivity(intent);
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv_icon_image;
		ImageView iv_msg_image;
		ImageView with_me_msg_zan_img;
		TextView tv_nickname;
		TextView tv_msg_content;
		TextView tv_date;
		TextView tv_msg_title;
	}

}
