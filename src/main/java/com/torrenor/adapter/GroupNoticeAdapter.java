/*
 * Backs a list of group notices. Each row has a group header, an optional applicant block and up
 * to three action buttons, all chosen by the notice's message type. getView reuses row views
 * through ViewHolder and resets them in initLayoutStatus before filling them. The button listener
 * classes either start another activity, send a review request through GroupNoticeService, or (for
 * ignore) write the new check status to the database and then call onReviewGroupSuccess to update
 * the matching in-memory notices and redraw. setContext must be called before the list is shown,
 * because inflation, toasts, dialogs and navigation all use the stored context.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.activity.group.InvitesGroupMemberActivity;
import com.torrenor.activity.group.NewGroupInfoDetailActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupNoticeService;
import com.torrenor.model.GroupNotice;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class GroupNoticeAdapter extends BaseAdapter
{
	/**
	 * Used for inflating rows, showing dialogs and starting activities; stays null until
	 * setContext is called.
	 */
	private Context context;
	/**
	 * The same object as context, kept as an Activity so the chat button can finish the host
	 * screen.
	 */
	private Activity activity;
	/**
	 * Starts as an empty list so getCount returns 0 before setList is called.
	 */
	private List<GroupNotice> listData = new ArrayList<GroupNotice>();
	/**
	 * Singleton that sends join-application review requests for the agree and reject buttons.
	 */
	private GroupNoticeService groupNoticeService = GroupNoticeService.getInstance();
	/**
	 * Singleton used only by the ignore button to store check status "3" locally.
	 */
	private DbHelper dbHelper = DbHelper.getInstance();

	/**
	 * Sets both fields from one Activity, so context and activity always refer to the same screen.
	 */
	public void setContext(Activity context)
	{
		this.context = context;
		this.activity = context;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so remove and removeAll later
	 * change that same list.
	 */
	public void setList(List<GroupNotice> listData)
	{
		this.listData = listData;
		notifyDataSetChanged();
	}

	public List<GroupNotice> getListData()
	{
		return listData;
	}

	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row id is the position itself, so ids shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once and cached in the tag; a
		// recycled row reuses the cached holder.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_group_notice, null);
			holder.group_img = (ImageView) convertView.findViewById(R.id.group_notice_item_group_img_iv);
			holder.group_name_tv = (TextView) convertView.findViewById(R.id.group_notice_item_group_name_tv);
			holder.create_time_tv = (TextView) convertView.findViewById(R.id.group_notice_item_create_time_tv);
			holder.user_icon = (ImageView) convertView.findViewById(R.id.group_notice_item_user_icon_iv);
			holder.user_nick_name_tv = (TextView) convertView.findViewById(R.id.group_notice_item_user_nickname_tv);
			holder.description_tv = (TextView) convertView.findViewById(R.id.group_notice_item_description_tv);
			holder.btn_ll = (LinearLayout) convertView.findViewById(R.id.group_notice_item_btn_ll);
			holder.user_rl = (RelativeLayout) convertView.findViewById(R.id.group_notice_item_user_rl);
			holder.btn_1 = (Button) convertView.findViewById(R.id.group_notice_item_btn1_btn);
			holder.btn_2 = (Button) convertView.findViewById(R.id.group_notice_item_btn2_btn);
			holder.btn_3 = (Button) convertView.findViewById(R.id.group_notice_item_btn3_btn);
			holder.other_description_tv = (TextView) convertView
					.findViewById(R.id.group_notice_item_other_description_tv);
			holder.group_rl = (RelativeLayout) convertView.findViewById(R.id.group_notice_item_group_rl);
			holder.user_match_rl = (RelativeLayout) convertView
					.findViewById(R.id.group_notice_item_user_icon_nick_best_rl);
			holder.line_view = convertView.findViewById(R.id.group_notice_item_divider_view);
			holder.divider1 = convertView.findViewById(R.id.group_notice_item_divider1_v);
			holder.divider2 = convertView.findViewById(R.id.group_notice_item_divider2_v);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the visibility, enabled state and colours of whatever notice they
		// showed before, so these are reset before every bind. Without this, a button shown for
		// one type would leak into a row of another type.
		initLayoutStatus(holder);
		// A null entry is returned with only the reset layout applied; header texts and images
		// from the recycled row are left as they were.
		if (listData.get(position) == null)
		{
			return convertView;
		}
		else
		{
			GroupNotice groupNotice = listData.get(position);
			String groupImg = groupNotice.getFomatGroupImg();
			// An empty image path falls back to the default photo resource instead of loading a
			// URL.
			if (!StringUtils.isNotEmty(groupImg))
				BitmapXUtil.display(context, holder.group_img, R.drawable.profile_ic_default_photo, 5);
			else
				BitmapXUtil.display(context, holder.group_img, groupImg, R.drawable.profile_ic_default_photo, 5);
			holder.group_name_tv.setText(groupNotice.getGroupName());
			holder.create_time_tv.setText(groupNotice.getFomatTime());

			// Reads the notice from listData at click time by position, unlike the button
			// listeners, which hold the notice object captured at bind time.
			holder.group_rl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, NewGroupInfoDetailActivity.class);
					intent.putExtra("groupId", listData.get(position).getGroupId());
					intent.putExtra("groupName", listData.get(position).getGroupName());
					context.startActivity(intent);
				}
			});

			holder.user_rl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Ignores a second tap that comes quickly after the first, so the profile
					// screen is not opened twice.
					if (!PublicMethod.isFastDoubleClick())
					{
						setUserInfoIntent(listData.get(position).getUserid());
					}
				}
			});

			// The predicates are tried in order and the first match decides the row layout; a type
			// that matches none shows just the group header and time.
			String msgType = groupNotice.getMsgType();
			if (PublicMethod.isJoinGroupApplication(msgType))
			{ //加群申请
				holder.line_view.setVisibility(View.VISIBLE);
				holder.user_rl.setVisibility(View.VISIBLE);
				// Pending applications ("0") get agree, reject and ignore buttons. Any other
				// status gets one disabled, greyed button showing the outcome; a status outside
				// 1–3 leaves the button text as it was before.
				if ("0".equals(listData.get(position).getCheckStatus()))
				{ //checkStatus=0，尚未审核
					holder.btn_1.setVisibility(View.VISIBLE);
					holder.btn_1.setBackgroundResource(R.drawable.rl_join_group_selector);
					holder.btn_1.setTextColor(Color.parseColor("#3cc5f9"));
					holder.btn_2.setVisibility(View.VISIBLE);
					holder.btn_3.setVisibility(View.VISIBLE);
					holder.btn_1.setText("同意");
					holder.btn_2.setText("拒绝");
					holder.btn_3.setText("忽略");
					holder.btn_1.setOnClickListener(new Btn1OnClickListener(listData.get(position), position));
					holder.btn_2.setOnClickListener(new Btn2OnClickListener(listData.get(position), position));
					holder.btn_3.setOnClickListener(new Btn3OnClickListener(listData.get(position), position));
					holder.divider1.setVisibility(View.VISIBLE);
					holder.divider2.setVisibility(View.VISIBLE);
				}
				else
				{ //checkStatus为1（同意）、2（拒绝）、3（忽略）时；
					holder.btn_1.setVisibility(View.VISIBLE);
					// Must be re-enabled by initLayoutStatus, because this row view may later be
					// reused for a pending notice.
					holder.btn_1.setEnabled(false);
					holder.divider1.setVisibility(View.INVISIBLE);
					holder.divider2.setVisibility(View.INVISIBLE);
					holder.btn_1.setTextColor(Color.parseColor("#b2b2b2"));
					holder.btn_1.setBackgroundResource(R.drawable.shape_rectangle_assist_white_shallow2_1dp);
					if ("1".equals(listData.get(position).getCheckStatus()))
						holder.btn_1.setText("已同意");
					else if ("2".equals(listData.get(position).getCheckStatus()))
						holder.btn_1.setText("已拒绝");
					else if ("3".equals(listData.get(position).getCheckStatus()))
						holder.btn_1.setText("已忽略");
				}
				String userImg = groupNotice.getFomatUserImg();
				if (!StringUtils.isNotEmty(userImg))
					BitmapXUtil.display(context, holder.user_icon, R.drawable.user_default_icon, 5);
				else
					BitmapXUtil.display(context, holder.user_icon, userImg, R.drawable.user_default_icon, 5);
				holder.user_nick_name_tv.setText(groupNotice.getNickname());
				holder.description_tv.setText("申请入群:" + groupNotice.getMsg());
			}
			else if (PublicMethod.isGroupBillboard(msgType))
			{ //群公告
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isGroupApplicationUnderReview(msgType))
			{ //群申请（审核中）
				holder.line_view.setVisibility(View.VISIBLE);
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
				holder.btn_1.setVisibility(View.VISIBLE);
				holder.btn_1.setText("查看进度");
				holder.btn_1.setBackgroundResource(R.drawable.shape_rectangle_assist_white_shallow2_1dp);
				// The same Btn1OnClickListener serves every type with a first button; its onClick
				// branches on the notice's message type to decide what the tap does.
				holder.btn_1.setOnClickListener(new Btn1OnClickListener(listData.get(position), position));
			}
			else if (PublicMethod.isGroupApplicationReject(msgType))
			{ //群申请（被拒绝）
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isGroupApplicationAccept(msgType))
			{ //群申请（被接纳）
				holder.line_view.setVisibility(View.VISIBLE);
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
				holder.btn_1.setVisibility(View.VISIBLE);
				holder.btn_2.setVisibility(View.VISIBLE);
				holder.btn_1.setText("邀请新成员");
				holder.btn_2.setText("群组小技巧");
				holder.btn_1.setOnClickListener(new Btn1OnClickListener(listData.get(position), position));
				holder.btn_2.setOnClickListener(new Btn2OnClickListener(listData.get(position), position));
			}
			else if (PublicMethod.isJoinGroupApplicationAccept(msgType))
			{ //入群申请（被接纳）
				holder.line_view.setVisibility(View.VISIBLE);
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
				holder.btn_1.setVisibility(View.VISIBLE);
				holder.btn_1.setText("开始聊天");
				holder.btn_1.setBackgroundResource(R.drawable.shape_rectangle_assist_white_shallow2_1dp);
				holder.btn_1.setOnClickListener(new Btn1OnClickListener(listData.get(position), position));
			}
			else if (PublicMethod.isJoinGroupApplicationReject(msgType))
			{ //入群申请（被拒绝）
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isGroupLevelUp(msgType))
			{ //群升级
				holder.line_view.setVisibility(View.VISIBLE);
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
				holder.btn_1.setVisibility(View.VISIBLE);
				holder.btn_1.setText("开始聊天");
				holder.btn_1.setBackgroundResource(R.drawable.shape_rectangle_assist_white_shallow2_1dp);
				holder.btn_1.setOnClickListener(new Btn1OnClickListener(listData.get(position), position));
			}
			else if (PublicMethod.isFriendJoinGroup(msgType))
			{ //好友加入群
				// Shows the applicant-style user block without buttons or the divider line, and
				// uses the message itself as the description.
				holder.user_rl.setVisibility(View.VISIBLE);
				String userImg = groupNotice.getFomatUserImg();
				if (!StringUtils.isNotEmty(userImg))
					BitmapXUtil.display(context, holder.user_icon, R.drawable.user_default_icon, 5);
				else
					BitmapXUtil.display(context, holder.user_icon, userImg, R.drawable.user_default_icon, 5);
				holder.user_nick_name_tv.setText(groupNotice.getNickname());
				holder.description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isDisbandGroup(msgType))
			{ //解散群
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isGroupUsershipTypeChange((msgType)))
			{ //群成员身份变化
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isKickOffGroup(msgType))
			{ //踢群提示
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
			}
			else if (PublicMethod.isGroupRecommend(msgType))
			{ //群推荐
				holder.line_view.setVisibility(View.VISIBLE);
				holder.other_description_tv.setVisibility(View.VISIBLE);
				holder.other_description_tv.setText(groupNotice.getMsg());
				holder.btn_1.setVisibility(View.VISIBLE);
				holder.btn_1.setText("查看详情");
				holder.btn_1.setBackgroundResource(R.drawable.shape_rectangle_assist_white_shallow2_1dp);
				holder.btn_1.setOnClickListener(new Btn1OnClickListener(listData.get(position), position));
			}
		}
		return convertView;
	}

	/**
	 * Resets the line, all three buttons and their enabled state, and hides other_description_tv
	 * and user_rl. The button dividers and the header or user texts are not reset here; each
	 * branch in getView sets them itself.
	 */
	private void initLayoutStatus(ViewHolder holder)
	{
		holder.line_view.setVisibility(View.GONE);
		holder.btn_1.setEnabled(true);
		holder.btn_2.setEnabled(true);
		holder.btn_3.setEnabled(true);
		holder.btn_1.setBackgroundResource(R.drawable.rl_join_group_selector);
		holder.btn_1.setTextColor(Color.parseColor("#3cc5f9"));
		holder.btn_1.setVisibility(View.GONE);
		holder.btn_2.setVisibility(View.GONE);
		holder.btn_3.setVisibility(View.GONE);
		holder.other_description_tv.setVisibility(View.GONE);
		holder.user_rl.setVisibility(View.GONE);
	}

	/**
	 * Takes the applicant of the notice at position and gives the new status to every notice from
	 * that same user that is still "0" and has the given groupId. For example, if user A has two
	 * pending notices for group G and one for group H, agreeing on one G notice updates both G
	 * notices and leaves the H notice alone. An empty or null list returns without redrawing.
	 */
	public void onReviewGroupSuccess(String status, int position, String groupId)
	{
		if (null == listData || listData.size() <= 0)
		{
			return;
		}
		else
		{
			GroupNotice groupNotice = listData.get(position);
			for (GroupNotice groupNoticeInfo : listData)
			{
				String userid = groupNoticeInfo.getUserid();
				// Notices with an empty user id are skipped, so they never match the applicant.
				if (StringUtils.isNotEmty(userid) && userid.equals(groupNotice.getUserid()))
				{
					if ("0".equals(groupNoticeInfo.getCheckStatus()) && groupNoticeInfo.getGroupId().equals(groupId))
					{ //未审核
						groupNoticeInfo.setCheckStatus(status);
					}
				}
			}

			// 刷新UI
			notifyDataSetChanged();
		}
	}

	/**
	 * Tapping your own entry (matching HttpUser.userId) opens your personal center. Any other user
	 * opens the friend detail screen, with a fromPage marker passed in the intent.
	 */
	private void setUserInfoIntent(String userId)
	{
		if (HttpUser.userId.equals(userId))
		{
			Intent intent = new Intent(context, NewPersonalCenterActivity.class);
			context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "JoinApplyViewController");
			context.startActivity(intent);
		}
	}

	/**
	 * Caches the child views of one inflated row so that findViewById runs only when the row is
	 * first created.
	 */
	static class ViewHolder
	{
		TextView user_nick_name_tv;
		TextView other_description_tv;
		RelativeLayout user_match_rl;
		ImageView group_img, user_icon;
		TextView group_name_tv, create_time_tv, description_tv;
		LinearLayout btn_ll;
		RelativeLayout user_rl, group_rl;
		Button btn_1, btn_2, btn_3;
		View line_view;
		View divider1, divider2;
	}

	/**
	 * 删除群消息
	 */
	public void remove(GroupNotice groupNotice)
	{
		listData.remove(groupNotice);
		notifyDataSetChanged();// 刷新
	}

	public void removeAll()
	{
		listData.clear();
		notifyDataSetChanged(); // Refresh!
	}

	/**
	 * Holds the notice and position taken when the row was bound. The position is later passed to
	 * reviewGroupNotice and from there can reach onReviewGroupSuccess, so it has to stay valid for
	 * the list until the review finishes.
	 */
	class Btn1OnClickListener implements OnClickListener
	{
		private GroupNotice groupNotice;
		private int position;

		public Btn1OnClickListener(GroupNotice groupNotice, int position)
		{
			this.groupNotice = groupNotice;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if (PublicMethod.isJoinGroupApplication(groupNotice.getMsgType()))
			{
				// With no network only a message is shown, and the notice keeps status "0".
				if (PublicMethod.checkNetwork(context))
				{
					// The dialog is tagged with the review task's class name. The host activity's
					// class name is passed along with status "1", the position and the groupId to
					// the review request.
					PublicMethod.showDialog(context, "请稍候...", GroupNoticeService.ReviewGroupNoticeAsy.class.getName());
					groupNoticeService.reviewGroupNotice(groupNotice.getApplicationId(), groupNotice.getUserid(),
							groupNotice.getMsgType(), "1", position, groupNotice.getGroupId(), context.getClass()
									.getName()); //1 同意
				}
				else
				{
					PublicMethod.showMessage(context, "网络错误,请检查网络");
				}
			}
			else if (PublicMethod.isGroupApplicationAccept(groupNotice.getMsgType()))
			{ //群申请被同意，邀请新成员
				Intent intent = new Intent(context, InvitesGroupMemberActivity.class);
				intent.putExtra("groupId", groupNotice.getGroupId());
				context.startActivity(intent);
			}
			else if (PublicMethod.isGroupApplicationUnderReview(groupNotice.getMsgType())
					|| PublicMethod.isGroupRecommend(groupNotice.getMsgType()))
			{ //群申请（审核中）、群推荐：查看进度、查看详情
				Intent intent = new Intent(context, NewGroupInfoDetailActivity.class);
				intent.putExtra("groupId", groupNotice.getGroupId());
				intent.putExtra("groupName", groupNotice.getGroupName());
				context.startActivity(intent);
			}
			else if (PublicMethod.isJoinGroupApplicationAccept(groupNotice.getMsgType())
					|| PublicMethod.isGroupLevelUp(groupNotice.getMsgType()))
			{ //入群申请（被接纳）群升级，开始聊天
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				intent.putExtra("User", groupNotice.getGroupId());
				intent.putExtra("isGroup", true);
				intent.putExtra("groupName", groupNotice.getGroupName());
				context.startActivity(intent);
				// The host screen is closed after the chat opens, so back navigation skips the
				// notice list.
				activity.finish();
			}
		}
	}

	class Btn2OnClickListener implements OnClickListener
	{
		private GroupNotice groupNotice;
		private int position;

		public Btn2OnClickListener(GroupNotice groupNotice, int position)
		{
			this.groupNotice = groupNotice;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Same flow as the first button, but it sends status "2"; for accepted group
			// applications it opens the group-tips page instead.
			String msgType = groupNotice.getMsgType();
			if (PublicMethod.isJoinGroupApplication(msgType))
			{
				if (PublicMethod.checkNetwork(context))
				{
					PublicMethod.showDialog(context, "请稍候...", GroupNoticeService.ReviewGroupNoticeAsy.class.getName());
					groupNoticeService.reviewGroupNotice(groupNotice.getApplicationId(), groupNotice.getUserid(),
							groupNotice.getMsgType(), "2", position, groupNotice.getGroupId(), context.getClass()
									.getName()); //2 拒绝
				}
				else
				{
					PublicMethod.showMessage(context, "网络错误,请检查网络");
				}
			}
			else if (PublicMethod.isGroupApplicationAccept(msgType))
			{ //群申请被同意，群组小技巧
				Intent intent = new Intent(context, HagActivity.class);
				intent.putExtra("url", HttpUser.URL_HTML5_GROUP_SKILL);
				intent.putExtra("title", "群组小技巧");
				context.startActivity(intent);
			}
		}
	}

	class Btn3OnClickListener implements OnClickListener
	{
		private GroupNotice groupNotice;
		private int position;

		public Btn3OnClickListener(GroupNotice groupNotice, int position)
		{
			this.groupNotice = groupNotice;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Ignoring never contacts the server. The database row is updated first, then the
			// matching in-memory notices get status "3" and the list redraws.
			if (PublicMethod.isJoinGroupApplication(groupNotice.getMsgType()))
			{
				dbHelper.updateGroupNoticeCheckStatus(groupNotice.getUserid(), groupNotice.getMsgType(), "3",
						groupNotice.getGroupId()); //3 忽略
				onReviewGroupSuccess("3", position, groupNotice.getGroupId());
			}
		}
	}
}
