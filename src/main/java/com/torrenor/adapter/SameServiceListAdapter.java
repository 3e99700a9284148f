/*
 * Backs a list of same-server players. Items are only ever appended through setList and removed
 * through clearList. getView reuses rows through ViewHolder and, for each SameServiceListBean,
 * shows the avatar, gender, nickname, active time, an optional coloured level badge, server
 * detail, message and a wrapping row of tags. Tapping the role area opens the personal center for
 * the signed-in user, or a friend detail page for anyone else, and logs an analytics event.
 * Tapping a tag goes to the registered SearchSameServiceByTagListener if there is one; otherwise
 * it starts SearchSameServiceByTagActivity with the tag id.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.SearchSameServiceByTagActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.component.view.AutoLineFeedViewGroup;
import com.torrenor.model.HttpUser;
import com.torrenor.model.SameServiceListBean;
import com.torrenor.model.SameServiceTagBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SameServiceListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Created empty in the constructor; setList adds to it rather than replacing it.
	 */
	private List<SameServiceListBean> list;
	/**
	 * Optional; while it is null, tag taps fall back to opening the tag search activity.
	 */
	private SearchSameServiceByTagListener searchSameServiceByTagListener;

	public SameServiceListAdapter(Context context) {
		this.list = new ArrayList<SameServiceListBean>();
		this.context = context;
	}
	
	/**
	 * Receives the id of a tapped tag in place of the default activity launch.
	 */
	public interface SearchSameServiceByTagListener {
		void onTagClick(String tagId);
	}
	
	public void setSearchSameServiceByTagListener(SearchSameServiceByTagListener listener) {
		this.searchSameServiceByTagListener = listener;
	}

	/** 添加 */
	public void setList(List<SameServiceListBean> list) {
		if (this.list == null) {
			this.list = new ArrayList<SameServiceListBean>();
		}
		// Items are appended to those already held, so paged results accumulate and clearList must
		// come first to start over. A null argument makes addAll throw NullPointerException.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public List<SameServiceListBean> getList() {
		return this.list;
	}

	/**
	 * Empties the list in place and redraws; the list object itself is kept.
	 */
	public void clearList() {
		if (this.list != null) {
			this.list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and its children looked up only once, then kept in a ViewHolder tag;
		// recycled views skip both steps.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_same_service, null);
			holder.rlRoleInfo = (RelativeLayout) convertView.findViewById(R.id.rl_role_info);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.ivGenderIcon = (ImageView) convertView.findViewById(R.id.iv_gender_icon);
			holder.tvStage = (TextView) convertView.findViewById(R.id.tv_stage);
			holder.tvSameServiceInfo = (TextView) convertView.findViewById(R.id.tv_same_service_info);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tvActiveTime = (TextView) convertView.findViewById(R.id.tv_active_time);
			holder.vgTags = (AutoLineFeedViewGroup) convertView.findViewById(R.id.vg_tags);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each check below sets the same widgets in both of its branches. This stops a recycled
		// row from keeping the previous bean's avatar, badge, click listener or tags.
		if (list != null && list.size() > 0) {
			SameServiceListBean bean = list.get(position);
			if (bean != null) {
				if (bean.getUser() != null) {
					// 头像
					if (StringUtils.isNotEmty(bean.getUser().getHeahImage())) {
						BitmapXUtil.display(context, holder.ivHead, bean.getUser().getHeahImage(), getDefaultHead(bean.getUser().getGender()));
					} else {
						BitmapXUtil.display(context, holder.ivHead, getDefaultHead(bean.getUser().getGender()));
					}
					// 性别
					BitmapXUtil.display(context, holder.ivGenderIcon, getGenderIcon(bean.getUser().getGender()));
					
					// The handler looks the user up again by position when tapped rather than
					// keeping this bean. It compares that id with HttpUser.userId to choose
					// between the user's own profile and a friend's detail page.
					holder.rlRoleInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String userId = list.get(position).getUser().getUserid();

							if (HttpUser.userId.equals(userId)) {
								Intent intent = new Intent(context, NewPersonalCenterActivity.class);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
								intent.putExtra("userId", userId);
								intent.putExtra("fromPage", "MSameRealmView");
								context.startActivity(intent);
							}
							MobclickAgent.onEvent(context, "sameServerToUserDetail");
						}
					});
				} else {
					// Without a user, the row gets the default avatar and male icon and its click
					// listener is removed.
					BitmapXUtil.display(context, holder.ivHead, R.drawable.p_user_default);
					BitmapXUtil.display(context, holder.ivGenderIcon, R.drawable.male);
					holder.rlRoleInfo.setOnClickListener(null);
				}
				// 昵称
				holder.tvNickname.setText(bean.getCharacterName());
				// 上线时间
				holder.tvActiveTime.setText(bean.getFormatActiveTime());
				// 等级
				if (StringUtils.isNotEmty(bean.getExtraInfo()) && StringUtils.isNotEmty(bean.getExtraInfoColor())) {
					// The badge appears only when both the text and the colour string are
					// non-empty.
					holder.tvStage.setVisibility(View.VISIBLE);

					holder.tvStage.setText(bean.getExtraInfo());
					// The badge background is a new rounded rectangle filled with the bean's
					// colour string, with a 3dp corner radius converted to pixels.
					// Color.parseColor throws on a string it cannot parse.
					GradientDrawable gd = new GradientDrawable();
					gd.setColor(Color.parseColor(bean.getExtraInfoColor()));
					gd.setCornerRadius(PublicMethod.dip2px(context, 3));
					holder.tvStage.setBackgroundDrawable(gd);
				} else {
					holder.tvStage.setVisibility(View.GONE);
				}
				// 同服信息
				holder.tvSameServiceInfo.setText(bean.getCharacterDetail());
				// msg
				holder.tvMsg.setText(bean.getMsg());

				List<SameServiceTagBean> tagList = bean.getTagList();
				if (tagList != null && tagList.size() > 0) {
					holder.divider.setVisibility(View.VISIBLE);
					holder.vgTags.setVisibility(View.VISIBLE);
					// Tag views left in a recycled row are removed before this bean's tags are
					// added.
					holder.vgTags.removeAllViews();
					// Each tag becomes a wrap-content TextView with 5dp horizontal and 3dp
					// vertical padding and 12sp text. The loop variable is final, so each click
					// handler keeps its own tag.
					for (final SameServiceTagBean sameServiceTagBean : tagList) {
						TextView tv = new TextView(context);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						tv.setLayoutParams(params);
						tv.setBackgroundResource(R.drawable.tag_bg);
						tv.setPadding(PublicMethod.dip2px(context, 5), PublicMethod.dip2px(context, 3), PublicMethod.dip2px(context, 5), PublicMethod.dip2px(context, 3));
						tv.setTextSize(12);
						tv.setTextColor(context.getResources().getColor(R.color.common_highlight));
						tv.setText(sameServiceTagBean.getTagName());
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener field is read at tap time, so a listener set after
								// the row was drawn still applies.
								if (searchSameServiceByTagListener != null) {
									searchSameServiceByTagListener.onTagClick(sameServiceTagBean.getTagId());
								} else {
									Intent intent = new Intent(context, SearchSameServiceByTagActivity.class);
									intent.putExtra("tagId", sameServiceTagBean.getTagId());
									context.startActivity(intent);
								}
							}
						});
						holder.vgTags.addView(tv);
					}
				} else {
					holder.divider.setVisibility(View.GONE);
					holder.vgTags.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Maps the gender string to a default avatar: "0" gives the female picture, while "1", any
	 * other number, or an empty string gives the default one. A non-numeric string makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int getDefaultHead(String sex) {
		int defaultHeadImg = R.drawable.p_user_default;

		if (StringUtils.isNotEmty(sex)) {
			switch (Integer.parseInt(sex)) {
			case 1:
				defaultHeadImg = R.drawable.p_user_default;
				break;
			case 0:
				defaultHeadImg = R.drawable.p_user_default_woman;
				break;
			}
		}
		return defaultHeadImg;
	}

	/**
	 * Same mapping for the gender icon: "0" gives female and every other number gives male.
	 * Non-numeric input throws as above.
	 */
	private int getGenderIcon(String sex) {
		int genderIcon = R.drawable.male;
		if (StringUtils.isNotEmty(sex)) {
			switch (Integer.parseInt(sex)) {
			case 1:
				genderIcon = R.drawable.male;
				break;
			case 0:
				genderIcon = R.drawable.female;
				break;
			}
		}
		return genderIcon;
	}

	class ViewHolder {
		RelativeLayout rlRoleInfo;
		ImageView ivHead;
		TextView tvNickname;
		ImageView ivGenderIcon;
		TextView tvStage;
		TextView tvSameServiceInfo;
		TextView tvMsg;
		TextView tvActiveTime;
		AutoLineFeedViewGroup vgTags;
		View divider;
	}
}
