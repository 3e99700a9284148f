/*
 * Shows a list of teams in a row layout with a group of stacked member avatars chosen by member
 * count, a rank badge, the description, the type or room name, and the creator's member info split
 * into two parts. It also shows the creation time as either an online marker or a relative date.
 * The list is changed through setLists, which appends, clearLists and removeTeamBean, each of
 * which redraws the rows, and null guards recreate or skip the list where needed. Because rows are
 * recycled, getView hides or clears each optional widget before deciding what to show.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter2 extends BaseAdapter {

	private Context context;
	private List<TeamBean> lists = new ArrayList<TeamBean>();

	public TeamListAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Recreates the list if it is null, so callers always get a non-null list they can read and
	 * add to.
	 */
	public List<TeamBean> getLists() {
		if (lists == null) {
			lists = new ArrayList<TeamBean>();
		}
		return lists;
	}

	/**
	 * Appends to the existing rows; callers that want a fresh set call clearLists first.
	 */
	public void setLists(List<TeamBean> lists) {
		if (this.lists == null) {
			this.lists = new ArrayList<TeamBean>();
		}
		this.lists.addAll(lists);
		this.notifyDataSetChanged();
	}

	public void clearLists() {
		if (lists != null) {
			lists.clear();
			this.notifyDataSetChanged();
		}
	}

	public void removeTeamBean(TeamBean teamBean) {
		if (lists != null && lists.size() > 0) {
			lists.remove(teamBean);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views only for a new row; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, 2130903413,
					null);
			holder.ivOneHead = (CircleImageView) convertView
					.findViewById(R.id.iv_one_head);
			holder.rlTwoHead = (RelativeLayout) convertView
					.findViewById(R.id.rl_two_head);
			holder.ivTwoFirst = (CircleImageView) convertView
					.findViewById(R.id.iv_two_first);
			holder.ivTwoSecond = (CircleImageView) convertView
					.findViewById(R.id.iv_two_second);
			holder.rlThreeHead = (RelativeLayout) convertView
					.findViewById(R.id.rl_three_head);
			holder.ivThreeFirst = (CircleImageView) convertView
					.findViewById(R.id.iv_three_first);
			holder.ivThreeSecond = (CircleImageView) convertView
					.findViewById(R.id.iv_three_second);
			holder.ivThreeThird = (CircleImageView) convertView
					.findViewById(R.id.iv_three_third);
			holder.rlFourHead = (RelativeLayout) convertView
					.findViewById(R.id.rl_four_head);
			holder.ivFourFirst = (CircleImageView) convertView
					.findViewById(R.id.iv_four_first);
			holder.ivFourSecond = (CircleImageView) convertView
					.findViewById(R.id.iv_four_second);
			holder.ivFourThird = (CircleImageView) convertView
					.findViewById(R.id.iv_four_third);
			holder.tvMemberCount = (TextView) convertView
					.findViewById(R.id.tv_member_count);
			holder.rlOnLine = (LinearLayout) convertView
					.findViewById(R.id.rl_online);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.ivLeader = (ImageView) convertView
					.findViewById(R.id.iv_leader);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvDuanWei = (TextView) convertView
					.findViewById(R.id.tv_duan_wei);
			holder.dividerPower = convertView.findViewById(R.id.iv_divider);
			holder.tvPower = (TextView) convertView
					.findViewById(R.id.tv_power);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TeamBean bean = lists.get(position);
		if (bean != null) {

			// All four avatar groups are hidden before one is shown, because a recycled row may
			// still show the group for a different member count.
			holder.ivOneHead.setVisibility(View.GONE);
			holder.rlTwoHead.setVisibility(View.GONE);
			holder.rlThreeHead.setVisibility(View.GONE);
			holder.rlFourHead.setVisibility(View.GONE);
			String memberCount = bean.getMemberCount();
			if (StringUtils.isNotEmty(memberCount)) {
				try {
					// A non-numeric count throws here; the catch below logs it and leaves every
					// avatar group hidden.
					int count = Integer.valueOf(memberCount);
					// Counts 1, 2 and 3 show that many avatars taken from the first entries of
					// userMaps. Any other count, for example 7, shows three avatars plus the text
					// "7". If userMaps holds fewer entries than the avatars being drawn, the index
					// error is caught below and the remaining avatars in that group are not drawn.
					if (count == 1) {
						holder.ivOneHead.setVisibility(View.VISIBLE);
						// Each image is loaded from the path returned by
						// getHeadImagesFromRuturnImg with 50, and default_header is the fallback
						// image.
						BitmapXUtil.display(
								context,
								holder.ivOneHead,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(0).getImg(), 50),
								R.drawable.default_header);
					} else if (count == 2) {
						holder.rlTwoHead.setVisibility(View.VISIBLE);
						BitmapXUtil.display(
								context,
								holder.ivTwoFirst,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(0).getImg(), 50),
								R.drawable.default_header);
						BitmapXUtil.display(
								context,
								holder.ivTwoSecond,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(1).getImg(), 50),
								R.drawable.default_header);
					} else if (count == 3) {
						holder.rlThreeHead.setVisibility(View.VISIBLE);
						BitmapXUtil.display(
								context,
								holder.ivThreeFirst,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(0).getImg(), 50),
								R.drawable.default_header);
						BitmapXUtil.display(
								context,
								holder.ivThreeSecond,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(1).getImg(), 50),
								R.drawable.default_header);
						BitmapXUtil.display(
								context,
								holder.ivThreeThird,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(2).getImg(), 50),
								R.drawable.default_header);
					} else {
						holder.rlFourHead.setVisibility(View.VISIBLE);
						BitmapXUtil.display(
								context,
								holder.ivFourFirst,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(0).getImg(), 50),
								R.drawable.default_header);
						BitmapXUtil.display(
								context,
								holder.ivFourSecond,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(1).getImg(), 50),
								R.drawable.default_header);
						BitmapXUtil.display(
								context,
								holder.ivFourThird,
								ImageService.getHeadImagesFromRuturnImg(
										bean.getUserMaps().get(2).getImg(), 50),
								R.drawable.default_header);
						holder.tvMemberCount.setText(memberCount);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String myRank = bean.getMyRank();
			// The badge is hidden first; only ranks "9" and "2" show it, so "0", "1" and any other
			// value leave it hidden.
			holder.ivLeader.setVisibility(View.GONE);
			if (!"0".equals(myRank)) {
				if ("9".equals(myRank)) {
						holder.ivLeader.setVisibility(View.VISIBLE);
						holder.ivLeader.setImageResource(R.drawable.tv_team_create_leader);
						
				} else if ("2".equals(myRank)) {
					holder.ivLeader.setVisibility(View.VISIBLE);
					holder.ivLeader.setImageResource(R.drawable.team_vice_master_show);
				}
			}
			holder.tvDesc.setText(bean.getDescription());
			TeamConstants type = bean.getType();
			if (type != null) {
				holder.tvType.setText(type.getValue());
			} else {
				holder.tvType.setText(bean.getRoomName());
			}

			TeamUser teamUser = bean.getCreateTeamUser();
			// The power divider, the power text and the rank text are reset here because a
			// recycled row keeps the values of the team it showed before.
			holder.dividerPower.setVisibility(View.GONE);
			holder.tvPower.setVisibility(View.GONE);
			holder.tvDuanWei.setText("");
			if (teamUser != null) {
				String memberInfo = teamUser.getMemberInfo();
				// Once a "|" is present, the split always yields at least two parts, so info[1]
				// exists. The limit of -1 keeps a trailing empty part, so "Gold|" gives "Gold" as
				// the rank and an empty power text.
				if (StringUtils.isNotEmty(memberInfo) && memberInfo.indexOf("|") != -1) {
					holder.dividerPower.setVisibility(View.VISIBLE);
					holder.tvPower.setVisibility(View.VISIBLE);
					String[] info = memberInfo.split("\\|", -1);
					holder.tvDuanWei.setText(info[0].trim());
					holder.tvPower.setText(info[1].trim());
				} else {
					// Without a separator the whole string, which may be null or empty, becomes
					// the rank text and the power stays hidden.
					holder.tvDuanWei.setText(memberInfo);
				}
			}

			String createDate = bean.getCreateDate();
			holder.rlOnLine.setVisibility(View.GONE);
			holder.tvTime.setVisibility(View.GONE);
			if (StringUtils.isNotEmty(createDate)) {
				// createDate is parsed as epoch milliseconds and compared with the current device
				// clock.
				long createTime = Long.valueOf(createDate);
				long nowTime = System.currentTimeMillis();
				// Under three minutes (180000 ms) the online marker is shown. A team created
				// 120000 ms ago shows the marker; one created 200000 ms ago shows the relative
				// time from MyDate instead.
				if (nowTime - createTime < 3 * 60 * 1000) {
					holder.rlOnLine.setVisibility(View.VISIBLE);
				} else {
					holder.tvTime.setVisibility(View.VISIBLE);
					holder.tvTime.setText(MyDate.longToDateForMyDynamic(
							createTime, nowTime));
				}
			}
		}
		return convertView;

	}

	private static class ViewHolder {
		CircleImageView ivOneHead;
		RelativeLayout rlTwoHead;
		CircleImageView ivTwoFirst;
		CircleImageView ivTwoSecond;
		RelativeLayout rlThreeHead;
		CircleImageView ivThreeFirst;
		CircleImageView ivThreeSecond;
		CircleImageView ivThreeThird;
		RelativeLayout rlFourHead;
		CircleImageView ivFourFirst;
		CircleImageView ivFourSecond;
		CircleImageView ivFourThird;

		TextView tvMemberCount;
		LinearLayout rlOnLine;
		TextView tvTime;
		ImageView ivLeader;
		TextView tvDesc;
		TextView tvType;
		TextView tvDuanWei;
		View dividerPower;
		TextView tvPower;

	}

}
