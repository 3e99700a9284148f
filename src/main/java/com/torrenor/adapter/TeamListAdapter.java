/*
 * Shows a list of teams, one row per TeamBean, using the newcontacts_team_item layout and a
 * ViewHolder attached to each recycled row. Callers change the shared list through setLists, which
 * appends, clearLists and removeTeamBean, and each of these calls notifyDataSetChanged so getView
 * binds the rows again. Each row shows the creator's avatar, the realm and type or the room name,
 * the description, the member count, a rank badge and a gender icon. Tapping the avatar opens the
 * user's own personal center or the creator's friend detail page.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends BaseAdapter {

	/**
	 * Backing rows read by getCount, getItem and getView; the adapter keeps this one instance and
	 * callers only add to it, clear it or remove from it.
	 */
	private List<TeamBean> lists = new ArrayList<TeamBean>();
	private Context context;
	private String teamSearchText;
	public TeamListAdapter(Context context){
		this.context = context;
		
	}
	
	/**
	 * Storing the text also triggers a redraw of every visible row.
	 */
	public void setTeamSearchText(String teamSearchText) {
		this.teamSearchText = teamSearchText;
		this.notifyDataSetChanged();
	}

	public String getTeamSearchText() {
		return teamSearchText;
	}

	public List<TeamBean> getLists() {
		return lists;
	}

	/**
	 * Appends rather than replaces: two calls with three teams each leave six rows, so callers
	 * that want fresh data call clearLists first.
	 */
	public void setLists(List<TeamBean> lists) {
		this.lists.addAll(lists);
		this.notifyDataSetChanged();
	}
	
	public void clearLists(){
		lists.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removal matches by TeamBean.equals; if nothing matches, the list is unchanged but the rows
	 * are still redrawn.
	 */
	public void removeTeamBean(TeamBean teamBean){
		if(lists != null && lists.size() > 0){
			lists.remove(teamBean);
			this.notifyDataSetChanged();
		}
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
		// The id is just the position, so every id below a removed row shifts by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder as the tag, so findViewById runs
		// only when a row is first inflated.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.newcontacts_team_item, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tvTeamDesc = (TextView) convertView.findViewById(R.id.tv_team_desc);
			holder.ivGameIcon = (ImageView) convertView.findViewById(R.id.iv_game_icon);
			holder.rlTeamItem = (LinearLayout) convertView.findViewById(R.id.rl_team_item);
			holder.tvTeamLeader_img = (ImageView) convertView.findViewById(R.id.tv_team_leader_img);
			holder.team_gender_img = (ImageView) convertView.findViewById(R.id.team_gender_img);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}	
		// Each widget is set explicitly below, including empty text and hidden badges, because a
		// recycled row still holds the previous team's values.
		if(lists != null && lists.size() > 0){
			TeamBean bean = lists.get(position);
			if(bean != null){
				// Recommend flag "1" picks the highlighted background; any other value, including
				// null, uses the plain one.
				if("1".equals(bean.getRecommend())){
					holder.rlTeamItem.setBackgroundResource(R.drawable.recommend_com_bottom_item_bg_selector);
				}else{
					holder.rlTeamItem.setBackgroundResource(R.drawable.content_list_view_by_jixunming);
				}
				
				final TeamUser user = bean.getCreateTeamUser();
				if(user != null){
					if(StringUtils.isNotEmty(user.getHeahImage())){
						BitmapXUtil.display(context, holder.ivHead, user.getHeahImage(),R.drawable.default_header, 5);
					}else{
						BitmapXUtil.display(context, holder.ivHead,R.drawable.default_header, 5);
					}
					holder.ivHead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the list again at click time rather than using the bound bean,
							// so the creator comes from whatever row is at this position when it
							// is tapped.
							TeamUser createTeamUser = lists.get(position).getCreateTeamUser();
							if(createTeamUser != null){
								String userId = createTeamUser.getUserid();
								// The signed-in user's own id opens their personal center; any
								// other id opens the detail page with that userId and a "TeamView"
								// origin tag.
								if (HttpUser.userId.equals(userId)) {
									context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
								} else {
									Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
									intent.putExtra("userId", userId);
                                    intent.putExtra("fromPage","TeamView");
									context.startActivity(intent);
								}
							}
						}
					});
				}else{
					BitmapXUtil.display(context, holder.ivHead,R.drawable.default_header, 5);
				}
				TeamConstants type = bean.getType();
				if(type != null){
					// With a type, realm "North" and type value "Ranked" give "North | Ranked";
					// without a type the room name is shown.
					holder.tvTeamDesc.setText(bean.getRealm()+" | "+ type.getValue());
				}else{
					holder.tvTeamDesc.setText(bean.getRoomName());
				}
				String description = bean.getDescription();
				if(StringUtils.isNotEmty(description)){
					holder.tvNickName.setText(description.trim());
				}else{
					holder.tvNickName.setText("");
				}
				String memberCount = bean.getMemberCount();
				if(StringUtils.isNotEmty(memberCount)){
					holder.tvCreateTime.setText(memberCount);
				}else{
					holder.tvCreateTime.setText("");
				}
	    		String myRank = bean.getMyRank();
          	    // Ranks "9", "1" and "2" each pick a badge image; "0" and any other value hide the
          	    // badge.
          	    if(!"0".equals(myRank)){
          	    	holder.tvTeamLeader_img.setVisibility(View.VISIBLE);
          	    	if("9".equals(myRank)){
		    			holder.tvTeamLeader_img.setImageResource(R.drawable.tv_team_create_leader);
		    		}else if("1".equals(myRank)){
		    			holder.tvTeamLeader_img.setImageResource(R.drawable.team_master_show);
		    		}else if("2".equals(myRank)){
		    			holder.tvTeamLeader_img.setImageResource(R.drawable.team_vice_master_show);
		    		}else{
          	    		holder.tvTeamLeader_img.setVisibility(View.GONE);
          	    	}
          	    }else{
          	    	holder.tvTeamLeader_img.setVisibility(View.GONE);
          	    }
          	    
          	    TeamUser createTeamUser = bean.getCreateTeamUser();
          	    // Cleared first so that, when gender is missing, a recycled row does not keep the
          	    // previous creator's icon.
          	    holder.ivGameIcon.setImageDrawable(null);
          	    if(createTeamUser != null){
                    String content = createTeamUser.getGender();
                    if(StringUtils.isNotEmty(content)){
                    	// Gender "0" and "1" choose the icon in ivGameIcon. Any other value leaves
                    	// the icon empty.
                    	if("0".equals(content)){
                    		holder.ivGameIcon.setImageResource(R.drawable.female);
                    	}else if("1".equals(content)){
                    		holder.ivGameIcon.setImageResource(R.drawable.img_fans_male_bg);
                    	}	
                    }
          	    }
          	    
			}
		}
		return convertView;
	}
	
	static class ViewHolder{
		ImageView ivHead,ivGameIcon,tvTeamLeader_img;
		TextView tvNickName,tvCreateTime,tvTeamDesc;
		LinearLayout rlTeamItem;
		ImageView team_gender_img;
	}

}
