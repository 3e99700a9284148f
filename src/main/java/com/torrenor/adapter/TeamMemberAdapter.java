/*
 * Feeds a ListView of team members followed by one trailing hint row. setContext must run before
 * the list is drawn, because it supplies the Context used to inflate rows and loads the current
 * user's game roles from DbHelper; setList and setTeamInfo supply the members and the team whose
 * membership type picks the footer text. getView fills each member row from a TeamMemberBean
 * through a cached ViewHolder and wires the clicks: the avatar opens a profile screen, the row
 * opens a role detail screen, and the position area forwards to the registered listener on the
 * current user's own row only. The current user is recognised everywhere by comparing against
 * HttpUser.userId.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.component.TeamMemberListPopMenu;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

	/**
	 * Receives taps on the position area; while it is null those taps do nothing.
	 */
	private TeamMemberListPopMenu.OnChatTopItemClickListener onChatTopItemClickListener;
	/**
	 * Starts empty so getCount returns 1 (the footer only) before setList is called; setList
	 * replaces this reference with the caller's list.
	 */
	private List<TeamMemberBean> lists = new ArrayList<>();
	/**
	 * Current user's roles, loaded in setContext; used only to decide whether a tapped character
	 * belongs to the current user.
	 */
	private List<GameRoseInfo> gameRoleList;
	private Context context;

	/**
	 * View type ids; they must stay within 0 to getViewTypeCount() - 1 so ListView can recycle
	 * member rows and the footer separately.
	 */
	private final int ITEM = 0;
	private final int TEXT = 1;
	/**
	 * May stay null, in which case the footer shows the leader hint.
	 */
	private TeamBean teamBean;
	private DbHelper dbHelper;

	public TeamMemberAdapter() {
		dbHelper = DbHelper.getInstance();

	}

	public void setContext(Activity context) {
		this.context = context;
		// Roles are read once here, so later role changes show up only after another setContext
		// call.
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
	}

	public void setTeamInfo(TeamBean teamBean) {
		this.teamBean = teamBean;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do that after swapping the list.
	 */
	public void setList(List<TeamMemberBean> lists) {
		this.lists = lists;
	}

	public List<TeamMemberBean> getList() {
		return lists;
	}

	@Override
	public int getCount() {
		// One extra slot for the footer: with 3 members the count is 4 and position 3 is the
		// footer.
		return lists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Any position at or past the member count is the footer.
		if (position >= lists.size()) {
			return TEXT;
		}
		return ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置职位点击监听
	 * 
	 * @param onChatTopItemClickListener
	 */
	public void setOnPositionClickListener(
			TeamMemberListPopMenu.OnChatTopItemClickListener onChatTopItemClickListener) {
		this.onChatTopItemClickListener = onChatTopItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		if (type == ITEM) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is given; since member and footer rows
			// have separate view types, a recycled view here carries a ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						2130903605, null);
				viewHolder.user_rl = (RelativeLayout) convertView
						.findViewById(2131363208);
				viewHolder.select_team_position_img = (ImageView) convertView
						.findViewById(2131362175);
				viewHolder.user_icon = (ImageView) convertView
						.findViewById(2131363491);
				viewHolder.game_icon = (ImageView) convertView
						.findViewById(2131361905);
				viewHolder.gender_icon = (ImageView) convertView
						.findViewById(2131363796);
				viewHolder.user_nick_name_tv = (TextView) convertView
						.findViewById(2131363492);
				viewHolder.team_realm_description_tv = (TextView) convertView
						.findViewById(2131364285);
				viewHolder.level_description_tv = (TextView) convertView
						.findViewById(2131364286);
				viewHolder.position_tv = (TextView) convertView
						.findViewById(2131364451);
				viewHolder.tvTeamLeader = (TextView) convertView
						.findViewById(2131362349);
				viewHolder.confirmation_status_view = convertView
						.findViewById(2131364448);
				viewHolder.position_rl = (RelativeLayout) convertView
						.findViewById(2131364449);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if(lists.get(position)!=null){
				// Reset on every bind because views are recycled: the select arrow and default
				// background are restored before the position and status logic below may change
				// them.
				viewHolder.select_team_position_img.setVisibility(View.GONE);
				viewHolder.user_rl.setBackgroundResource(2130839432);
				TeamMemberBean teamMemberBean = lists.get(position);
				if (teamMemberBean != null) {
					String heahImage = teamMemberBean.getHeadImg();
					BitmapXUtil.display(context, viewHolder.gender_icon,
							getGenderIcon(lists.get(position).getGender()));
					if (StringUtils.isNotEmty(heahImage)) {
						BitmapXUtil.display(context, viewHolder.user_icon,
								heahImage, 2130838632, 10);
					} else {
						BitmapXUtil.display(context, viewHolder.user_icon,
								2130838632, 10);
					}

					// 判断是否是leader
					String usershipType = teamMemberBean.getTeamUsershipType();
					// Membership type "0" marks the leader and shows the leader label.
					if ("0".equals(usershipType)) {
						viewHolder.tvTeamLeader.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tvTeamLeader.setVisibility(View.GONE);
					}
					final String userid = teamMemberBean.getUserid();
					// Only the current user's own row gets the highlighted position text and a
					// click handler; other rows clear the handler so a recycled view does not keep
					// one from a previous member.
					if(HttpUser.userId.equals(userid)){
						viewHolder.position_tv.setTextColor(Color.parseColor("#2da4f8"));
						viewHolder.position_rl.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (onChatTopItemClickListener != null)
									onChatTopItemClickListener.onTopItemClick(v);
							
							}
						});
						
					}else{
						viewHolder.position_tv.setTextColor(Color.parseColor("#676767"));
						viewHolder.position_rl.setOnClickListener(null);
					}
					PublicMethod.setGameIconByGameId(context,viewHolder.game_icon,teamMemberBean.getGameid());
					viewHolder.user_nick_name_tv.setText(teamMemberBean
							.getNickname());

					TeamUser teamUser = teamMemberBean.getTeamUser();
					TeamConstants bean = teamMemberBean.getPosition();
					// With no position or an empty value, the current user sees a prompt to pick
					// one plus the select arrow, while other members show a not-selected label.
					if (bean != null) {
						String value = bean.getValue();
						if (StringUtils.isNotEmty(value)) {
							viewHolder.position_tv.setText(value);
						} else {
							if(HttpUser.userId.equals(userid)){
								viewHolder.position_tv.setText("请选择");
								viewHolder.select_team_position_img.setVisibility(View.VISIBLE);
							}else {
								viewHolder.position_tv.setText("未选");
							}
						}
					} else {
						if(HttpUser.userId.equals(userid)){
							viewHolder.position_tv.setText("请选择");
							viewHolder.select_team_position_img.setVisibility(View.VISIBLE);
						}else {
							viewHolder.position_tv.setText("未选");
						}
					}
					
					// Without a TeamUser the role texts are cleared and row taps are disabled,
					// since the click handler below reads all its fields from TeamUser.
					if (teamUser != null) {
						viewHolder.team_realm_description_tv
								.setText(teamUser.getRealm() + "-"
										+ teamUser.getCharacterName());
						viewHolder.level_description_tv.setText(teamUser
								.getMemberInfo());
						viewHolder.user_rl
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The handler looks the member up by position at click
										// time, so it uses the list current then. Failure message
										// "404" shows an alert and "notSupport" a short message;
										// only other values open a detail screen.
										if ("404".equals(lists.get(position)
												.getTeamUser().getFailedmsg())) {
											showAlertDialog("请登录游戏激活角色或该角色不存在");
										} else if ("notSupport".equals(lists.get(position)
												.getTeamUser().getFailedmsg())) {
											PublicMethod.showMessage(context,
													"该游戏暂不支持角色详情展示");
										} else {
											boolean isMe = false;
											// isMe becomes true when the tapped character id
											// equals the id of any role loaded in setContext; the
											// loop checks every role even after a match.
											if (gameRoleList != null && gameRoleList.size() > 0) {
												for (GameRoseInfo gameRoseInfo : gameRoleList) {
													if (lists.get(position).getTeamUser()
														.getCharacterId().equals(gameRoseInfo.getId())) {
														isMe = true;
													} 
												}
											} 
											Intent intent;
											// Game id "2" on the TeamUser opens the native
											// PersonalDetails screen, passing page 1 for the
											// current user's own role and 2 otherwise; every other
											// game opens the web view screen.
											if("2".equals(lists.get(position).getTeamUser()
																	.getGameid())){
												intent = new Intent(
															context,
															PersonalDetails.class);
												intent.putExtra(
															Constants.CHARACTERNAME,
															lists.get(position).getTeamUser()
																	.getCharacterName());
												intent.putExtra(Constants.GAMEREALM,
															lists.get(position).getTeamUser()
																	.getRealm());
													intent.putExtra("isMain",
															false);
													if (isMe) {
														intent.putExtra("page", 1);
													} else {
														intent.putExtra("page", 2);
													}
												
											}else{
												// Example: member game id "5" and character id "42"
												// give START + "5" + END +
												// "characterid=42&characterName=...&realm=...&gameid=5".
												// The game id in the URL comes from the member,
												// while the "gameid" extra below comes from its
												// TeamUser.
												String url = HttpUser.URL_HTML5_START_ROLE+lists.get(position).getGameid()+ HttpUser.URL_HTML5_END_ROLE;
												url += "characterid="+lists.get(position).getTeamUser().getCharacterId();
												// The character name and realm are URL-encoded, as UTF-8.
												// The other values are appended as they are.
												url += "&characterName="
														+ StringUtils.urlEncode(
																lists.get(position)
																		.getTeamUser()
																		.getCharacterName(),
																"UTF-8");
												url += "&realm="
														+ StringUtils.urlEncode(lists.get(position)
																.getTeamUser()
																.getRealm(), "UTF-8");
												url += "&gameid="
														+ lists.get(position).getGameid();
												intent = new Intent(
														context,
														RoleDetailWebViewActivity.class);
												intent.putExtra(
														Constants.CHARACTERNAME,
														lists.get(position)
																.getTeamUser()
																.getCharacterName());
												intent.putExtra(
														Constants.CHARACTERID,
														lists.get(position)
																.getTeamUser()
																.getCharacterId());
												intent.putExtra(
														"gameid",
														lists.get(position)
														.getTeamUser()
														.getGameid());
												intent.putExtra(Constants.GAMEREALM,
														lists.get(position)
																.getTeamUser()
																.getRealm());
												intent.putExtra("url", url);
											}
										
											context.startActivity(intent);
										}

									}
								});
					} else {
						viewHolder.team_realm_description_tv.setText("");
						viewHolder.level_description_tv.setText("");
						viewHolder.user_rl.setOnClickListener(null);
					}
					
					// The avatar opens the personal center for the current user, or the friend
					// detail screen with the tapped member's id for anyone else.
					viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final String userId = lists.get(position).getUserid();
							if (HttpUser.userId.equals(userId)) {
								// 自己
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							} else {
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId", userId);
								intent.putExtra("fromPage",
										"ItemInfoViewController");
								context.startActivity(intent);
							}
						}
					});

					// Status "0" hides the indicator, "1" paints it gray, "2" green and "3" red,
					// and "2" and "3" also give the row their own backgrounds; any other non-empty
					// value leaves it visible with the color it already had. INVISIBLE rather than
					// GONE keeps the row's layout unchanged.
					String status = teamMemberBean.getConfirmationStatus();
					if (StringUtils.isNotEmty(status)) {
						viewHolder.confirmation_status_view
								.setVisibility(View.VISIBLE);
						if ("0".equals(status)) {
							viewHolder.confirmation_status_view
									.setVisibility(View.INVISIBLE);
							viewHolder.user_rl
									.setBackgroundResource(2130839432);
						} else if ("1".equals(status)) {
							viewHolder.confirmation_status_view
									.setBackgroundColor(Color.GRAY);
							viewHolder.user_rl
									.setBackgroundResource(2130839432);
						} else if ("2".equals(status)) {
							viewHolder.confirmation_status_view
									.setBackgroundColor(Color
											.parseColor("#47D390"));
							viewHolder.user_rl
									.setBackgroundResource(2130839431);
						} else if ("3".equals(status)) {
							viewHolder.confirmation_status_view
									.setBackgroundColor(Color
											.parseColor("#D55656"));
							viewHolder.user_rl
									.setBackgroundResource(2130839430);
						}
					} else {
						viewHolder.confirmation_status_view
								.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else if (type == TEXT) {
			// The footer is a plain TextView built in code; every property is set again on each
			// bind, so a recycled one is fully reset.
			if (convertView == null) {
				convertView = new TextView(context);

			}
			if (convertView instanceof TextView) {
				TextView text = (TextView) convertView;
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				text.setGravity(Gravity.CENTER);
				text.setLayoutParams(lp);
				text.setBackgroundColor(Color.parseColor("#F7F7F7"));
				text.setTextColor(Color.parseColor("#858585"));
				// 13 dp of top and bottom padding, passed through PublicMethod.dip2px.
				text.setPadding(0, PublicMethod.dip2px(context, 13), 0,
						PublicMethod.dip2px(context, 13));
				// Membership type "1" shows the member hint; "0", any other value and a null team
				// all show the leader hint.
				if(teamBean!=null){
					if("0".equals(teamBean.getTeamUsershipType())){
						text.setText("队长可以长按名单进行管理");
					}else if("1".equals(teamBean.getTeamUsershipType())){
						text.setText("队员可以长按自己退出队伍");
					}else{
						text.setText("队长可以长按名单进行管理");
					}
				}else{
					text.setText("队长可以长按名单进行管理");
				}
				
			}
		}

		return convertView;
	}

	private void showAlertDialog(String msg) {
		PublicMethod.showAlertDialog(context, "", msg, "确定", null,
				"", null);
	}

	/**
	 * Returns a separate icon for "0" and the default icon for empty input, "1" or any other
	 * number; a non-empty value must be a decimal integer, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	private int getGenderIcon(String sex) {
		int genderIcon = 2130838211;
		if (StringUtils.isNotEmty(sex)) {
			int gender = Integer.parseInt(sex);
			switch (gender) {
			case 0:
				// woman
				genderIcon = 2130838204;
				break;
			case 1:
				// man
				genderIcon = 2130838211;
				break;
			}
		}
		return genderIcon;
	}

	public void remove(TeamMemberBean teamMemberBean){
		// Removes the first element equal to the bean, then redraws; if none matches, the list is
		// unchanged but the redraw still happens.
		lists.remove(teamMemberBean);
		notifyDataSetChanged();
	}
	/**
	 * Holds the row's child views in the row's tag so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView user_nick_name_tv, team_realm_description_tv,
				level_description_tv, position_tv,tvTeamLeader;
		ImageView game_icon, user_icon, gender_icon,select_team_position_img;
		RelativeLayout user_rl,position_rl;
		View confirmation_status_view;
	}
}
