/*
 * Backs an Android list of team entries, binding each TeamBean to a recycled row that shows the
 * leader's avatar, game icon, team description, member count with description, a rank badge and a
 * relative creation time. Callers feed data through setLists, which appends to the adapter's own
 * list, and can remove single entries or clear it. Each of these changes calls
 * notifyDataSetChanged so the list redraws. Tapping the avatar opens the personal center when the
 * leader is the current user, and a friend-detail screen otherwise.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeamPushListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and is never reassigned, so getLists hands out this same list; edits made
	 * through it reach the view only after a notify call.
	 */
	private List<TeamBean> lists = new ArrayList<TeamBean>();

	public TeamPushListAdapter(Context context) {
		this.context = context;
	}

	public List<TeamBean> getLists() {
		return lists;
	}

	public void setLists(List<TeamBean> lists) {
		// Appends rather than replaces: calling setLists twice with the same two items leaves four
		// rows, so call clearLists first for a fresh load.
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first element equal to teamBean.
	 */
	public void removeTeamBean(TeamBean teamBean) {
		if (lists != null) {
			lists.remove(teamBean);
			notifyDataSetChanged();
		}
	}
	public void clearLists() {
		if(lists != null)
			lists.clear();
		// Notifies even when nothing was cleared, so the view always re-queries getCount.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available: inflate team_item_layout and
		// cache its child views in a ViewHolder stored as the tag, so recycled rows reuse the
		// holder instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.team_item_layout, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.item_team_Iv_head);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.game_deatail_de_name);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.item_team_create_time);
			holder.tvTeamDesc = (TextView) convertView.findViewById(R.id.item_team_desc);
			holder.ivGameIcon = (ImageView) convertView.findViewById(R.id.game_deatail_de_Iv_game_icon);
			holder.rlTeamItem = (RelativeLayout) convertView.findViewById(R.id.rl_team_item);
			holder.tvTeamLeader_img = (ImageView) convertView.findViewById(R.id.team_leader_img);
			holder.team_gender_img=(ImageView) convertView.findViewById(R.id.team_gender_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(lists != null && lists.size() > 0) {
			final TeamBean bean = lists.get(position);
			if(bean != null) {
				final TeamUser leader = bean.getCreateTeamUser();
				
				if(leader != null){
					
					// A non-empty head image URL is loaded with the default head as its fallback
					// drawable; otherwise the default head is shown directly.
					if(StringUtils.isNotEmty(leader.getHeahImage())) {
						BitmapXUtil.display(context, holder.ivHead, leader.getHeahImage(), R.drawable.icon_gamer_default_head, 5);
                    }else{
                    	BitmapXUtil.display(context, holder.ivHead, R.drawable.icon_gamer_default_head, 5);
                    }
					  
					holder.ivHead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the bean again at click time by the captured position, so it
							// uses whatever item sits at that index when tapped.
							TeamUser leaderData = lists.get(position).getCreateTeamUser();
							if(leaderData != null) {
								String leaderId = leaderData.getUserid();
								// HttpUser.userId is the receiver of equals, so it must be
								// non-null. A matching id routes to the personal center; any other
								// id goes to the friend detail page with userId and fromPage
								// extras.
								if(HttpUser.userId.equals(leaderId)){
									context.startActivity(new Intent(context,NewPersonalCenterActivity.class));
								}else{
									Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
									intent.putExtra("userId", leaderId);
									intent.putExtra("fromPage", "TeamView");
									context.startActivity(intent);
								}
							}
						}
					});
				}
				
				
				PublicMethod.setGameIconByGameId(context, holder.ivGameIcon, bean.getGameid());
				
				TeamConstants teamConstants = bean.getType();
				if(teamConstants != null) {
					// With a type, the line reads realm plus the type's value, e.g. realm "East"
					// and value "Raid" give "East | Raid"; without a type, the room name is shown.
					holder.tvTeamDesc.setText(bean.getRealm() + " | " + teamConstants.getValue());
				}
				else {
					holder.tvTeamDesc.setText(bean.getRoomName());
				}
				String description = bean.getDescription();
				if(StringUtils.isNotEmty(description)){ 
					// Prefixes the member count over capacity, e.g. 3 of 5 with description " Go "
					// becomes "[3/5]Go"; an empty description blanks the whole line, count
					// included.
					holder.tvNickName.setText("["+bean.getMemberCount()+"/"+bean.getMaxVol()+"]"+description.trim());
				}else{
					holder.tvNickName.setText("");
				}
				
				String rank = bean.getMyRank();
				// Ranks "9", "1" and "2" each pick their own badge drawable; "0", null and any
				// other value hide the badge, so a recycled row never keeps an old one.
				if(!"0".equals(rank)){
					holder.tvTeamLeader_img.setVisibility(View.VISIBLE);
					if("9".equals(rank)){
						holder.tvTeamLeader_img.setImageResource(R.drawable.team_prompt_admin9);
						
					}else if("1".equals(rank)){
						holder.tvTeamLeader_img.setImageResource(R.drawable.team_prompt_admin1);
					}else if("2".equals(rank)){
						holder.tvTeamLeader_img.setImageResource(R.drawable.team_prompt_admin2);
					}else{
						holder.tvTeamLeader_img.setVisibility(View.GONE);
					}
				}else{
					holder.tvTeamLeader_img.setVisibility(View.GONE);
				}

				holder.tvCreateTime.setVisibility(View.VISIBLE);
				// A null create date is treated as "0" so Long.valueOf has a number; MyDate
				// formats the gap between that timestamp and the current time.
				String createTime = MyDate.getDynamicTime(Long.valueOf(bean.getCreateDate()==null?"0":bean.getCreateDate()),new Date().getTime());
				holder.tvCreateTime.setText(createTime);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivGameIcon; 
		TextView tvNickName;
		TextView tvTeamDesc;
		ImageView ivHead;
		TextView tvCreateTime;
		RelativeLayout rlTeamItem;
		ImageView tvTeamLeader_img;
		ImageView team_gender_img;
	}
}
