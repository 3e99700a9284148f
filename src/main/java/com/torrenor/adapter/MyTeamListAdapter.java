/*
 * Binds a list of TeamBean rows into team_item views and groups them into three sections by sort
 * name: OwnedRooms, joinedRooms and requestedRooms. A section header appears whenever a row's sort
 * name differs from the row before it. A row whose no-data tag is set shows that section's
 * placeholder instead of a team. Tapping a created or joined team opens its group chat, and
 * tapping a requested team opens its detail screen. Long-pressing a created or joined team asks
 * for confirmation and then runs DisbindTeamTask or QuitTeamTask, which call the server in the
 * background and refresh the team list through TeamService on success.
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
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.team.NewCreateTeam2Activity;
import com.torrenor.activity.team.TeamInfoDetailActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.TeamService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTeamListAdapter extends BaseAdapter {
	/**
	 * Must be set through setContext before the list is drawn, because inflation, image loading,
	 * dialogs and every started activity use it.
	 */
	private Context context;
	/**组队*/
	private List<TeamBean> teamList = new ArrayList<TeamBean>();
	/**
	 * These three singletons are only used by the tasks' onPostExecute, to clean up local messages
	 * and reload the team list after a successful quit or disband.
	 */
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private TeamService teamService = TeamService.getInstance();
	
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * Returns the live list, so callers that edit it change the rows directly.
	 */
	public List<TeamBean> getList() {
		return teamList;
	}

	/**
	 * Stores the caller's list itself and does not notify; callers must call notifyDataSetChanged
	 * for the list to redraw.
	 */
	public void setList(List<TeamBean> list) {
		this.teamList = list;
	}

	@Override
	public int getCount() {
		return teamList.size();
	}

	@Override
	public Object getItem(int position) {
		return teamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are recycled: a new row is inflated and its children cached in a ViewHolder tag
		// only when no convertView is supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.team_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_item_team_head);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_item_team_nickname);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_team_item_createTime);
			holder.ivGameIcon = (ImageView) convertView.findViewById(R.id.iv_team_item_gameIcon);
			holder.tvTeamDesc = (TextView) convertView.findViewById(R.id.tv_team_item_desc);
			holder.rlTeamItem = (RelativeLayout) convertView.findViewById(R.id.rl_team_item);
			holder.owned_img = (TextView) convertView.findViewById(R.id.owned_img);
			holder.joined_img = (TextView) convertView.findViewById(R.id.joined_img);
			holder.requested_img = (TextView) convertView.findViewById(R.id.requested_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list nothing is bound and the recycled view is returned unchanged.
		if(teamList != null && 0<teamList.size()){
		final TeamBean bean = teamList.get(position);
		// A bean with an empty no-data tag is a real team; a non-empty tag marks a section
		// placeholder handled in the else branch.
		if(bean != null && !StringUtils.isNotEmty(bean.getNoDataTag())) {
			holder.rlTeamItem.setVisibility(View.VISIBLE);
			// Recycled views may still show a placeholder from an earlier binding, so all three
			// are hidden first.
			initImgViewStatus(holder);
			/*当前项的分类名*/ 
			final String currentStr = bean.getSortName(); 
			/*前一项的分类名*/ 
			String previousStr = (position - 1) >= 0 ? teamList.get(position - 1).getSortName() : " "; 
			// Row 0 compares against " ", so it always gets a header when its sort name is
			// non-null. For example, [OwnedRooms, OwnedRooms, joinedRooms] shows headers on rows 0
			// and 2 only.
			if (null != currentStr && null != previousStr && !previousStr.equals(currentStr)) { 
				holder.alpha.setVisibility(View.VISIBLE); 
				if("OwnedRooms".equals(currentStr)){
					holder.alpha.setText("我创建的组队");
				}else if("joinedRooms".equals(currentStr)){
					holder.alpha.setText("我加入的组队");
				}else if("requestedRooms".equals(currentStr)){
					holder.alpha.setText("我申请的组队");
				}
			}else{
				holder.alpha.setVisibility(View.GONE);
			}
			
			// With a type the description reads "realm | type value"; without a type it falls back
			// to the room name.
			TeamConstants type = bean.getType();
			if (type != null) {
				holder.tvTeamDesc.setText(bean.getRealm() + " | " + type.getValue());
			} else {
				holder.tvTeamDesc.setText(bean.getRoomName());
			}
			TeamUser user = bean.getCreateTeamUser();
			if (user != null) {
				String heahImage = user.getHeahImage();
				if (StringUtils.isNotEmty(heahImage)) {
					BitmapXUtil.display(context, holder.ivHead, heahImage, R.drawable.ic_default_head, 5);
				} else {
					BitmapXUtil.display(context, holder.ivHead, R.drawable.ic_default_head, 5);
				}
				// The click handler re-reads the bean at the captured position when tapped.
				// Tapping your own avatar opens the personal center; tapping anyone else opens
				// their friend detail page with fromPage "TeamView".
				holder.ivHead.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TeamBean teamBean = teamList.get(position);
		        		if (teamBean != null && !StringUtils.isNotEmty(teamBean.getNoDataTag())) {
							TeamUser createTeamUser = teamBean.getCreateTeamUser();
							if (createTeamUser != null) {
								String userId = createTeamUser.getUserid();
								if (HttpUser.userId.equals(userId)) {
									context.startActivity(new Intent(MyTeamListAdapter.this.context, NewPersonalCenterActivity.class));
								} else {
									Intent intent = new Intent(MyTeamListAdapter.this.context, NewFriendInfoDetailActivity.class);
									intent.putExtra("userId",userId);
									intent.putExtra("fromPage", "TeamView");
									context.startActivity(intent);
								}
							}
		        		}
					}
				});
			} else {
				BitmapXUtil.display(context, holder.ivHead, R.drawable.ic_default_head, 5);
				// Clears any listener left from the row this recycled view showed before.
				holder.ivHead.setOnClickListener(null);
			}
			PublicMethod.setGameIconByGameId(context, holder.ivGameIcon, bean.getGameid());
			// createDate is parsed as a decimal long, with null treated as "0", and passed to
			// MyDate together with the current time in milliseconds.
			String createDate = bean.getCreateDate() == null ?  "0": bean.getCreateDate();
			String createTime = MyDate.getDynamicTime(Long.valueOf(createDate), new Date().getTime());
			holder.tvCreateTime.setText(createTime);
			String description = bean.getDescription();
			if (StringUtils.isNotEmty(description)) {
				// For example, memberCount 3, maxVol 5 and description " go " give "[3/5]go".
				holder.tvNickName.setText("[" + bean.getMemberCount() + "/" + bean.getMaxVol() + "]" + description.trim());
			} else {
				holder.tvNickName.setText("");
			}
			holder.rlTeamItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TeamBean bean = teamList.get(position);
					String type = bean.getSortName();
					// Created and joined teams open ChatActivity as a team group chat, with the
					// group id passed under the "User" key.
					if("OwnedRooms".equals(type) || "joinedRooms".equals(type)){
						Intent mIntent = new Intent();
						mIntent.setClass(context, ChatActivity.class);
						mIntent.putExtra("isGroup", true);
						mIntent.putExtra("isTeam", true);
						if (bean != null) {
							mIntent.putExtra("User", bean.getGroupId());
							mIntent.putExtra("roomId", bean.getRoomId());
							mIntent.putExtra("gameid", bean.getGameid());
							mIntent.putExtra("groupName", bean.getRoomName());
						}
						context.startActivity(mIntent);
					}else if("requestedRooms".equals(type)){
						Intent  intent = new Intent(context, TeamInfoDetailActivity.class);
						if (bean != null) {
							intent.putExtra("roomId", bean.getRoomId());
							intent.putExtra("gameid", bean.getGameid());
							intent.putExtra("groupId", bean.getGroupId());
						}
						context.startActivity(intent);
						}
				}
			});
			// Returns true for every sort name, so a long press never also fires the click.
			// Requested rows get no dialog.
			holder.rlTeamItem.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final TeamBean bean = teamList.get(position);
					String type = bean.getSortName();
					if("OwnedRooms".equals(type)){
						PublicMethod.showAlertDialog(context, "提示", "是否要解散该组队?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								// The context's class name is passed to BaseAsyncTask along with
								// the request code.
								new DisbindTeamTask(
										bean, 
										Constants.DISBAND_TEAM_KEY_CODE, 
										context.getClass().getName()
									).myExecute();
							}
						}, "取消", null);
					}else if("joinedRooms".equals(type)){
						PublicMethod.showAlertDialog(context, "提示", "是否要退出该组队?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								new QuitTeamTask(bean, Constants.QUIT_TEAM_KEY_CODE, context.getClass().getName()).myExecute();
							}
						}, "取消", null);
					}
					return true;
				}
			});
		} else if (bean != null && StringUtils.isNotEmty(bean.getNoDataTag())) {
			//无数据标识
			holder.rlTeamItem.setVisibility(View.VISIBLE);
			/*当前项的分类名*/ 
			final String currentStr = bean.getSortName(); 
			/*前一项的分类名*/ 
			String previousStr = (position - 1) >= 0  && teamList.size()>0 ? teamList.get(position - 1).getSortName() : " "; 
			// The header rule here is the same as for team rows, so a placeholder still gets its
			// section header.
			if (null != currentStr && null != previousStr && !previousStr.equals(currentStr)) { 
				holder.alpha.setVisibility(View.VISIBLE); 
				if("OwnedRooms".equals(currentStr)){
					holder.alpha.setText("我创建的组队");
				}else if("joinedRooms".equals(currentStr)){
					holder.alpha.setText("我加入的组队");
				}else if("requestedRooms".equals(currentStr)){
					holder.alpha.setText("我申请的组队");
				}
			}else{
				holder.alpha.setVisibility(View.GONE);
			}
			
			initImgViewStatus(holder);
			// The team row is hidden, and the no-data tag selects one placeholder: "1" for
			// created, "2" for joined, "3" for requested.
			holder.rlTeamItem.setVisibility(View.GONE);
			final String noDataTag = bean.getNoDataTag();
			if("1".equals(noDataTag)){
				holder.owned_img.setVisibility(View.VISIBLE);
				// Only the created-teams placeholder is clickable, and it opens the create-team
				// screen.
				holder.owned_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, NewCreateTeam2Activity.class));
					}
				});
			}else if("2".equals(noDataTag)){
				holder.joined_img.setVisibility(View.VISIBLE);
			}else if("3".equals(noDataTag)){
				holder.requested_img.setVisibility(View.VISIBLE);
			}
		}
		}
		return convertView;
	}

	/**
	 * Hides all three no-data placeholders.
	 */
	private void initImgViewStatus(ViewHolder holder) {
		holder.owned_img.setVisibility(View.GONE);
		holder.joined_img.setVisibility(View.GONE);
		holder.requested_img.setVisibility(View.GONE);
	}

	/**
	 * Cached in the row view's tag so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView alpha;
		ImageView ivHead;
		TextView tvNickName;
		TextView tvCreateTime;
		ImageView ivGameIcon;
		TextView tvTeamDesc;
		RelativeLayout rlTeamItem;
		/**创建的的组队，无数据提示*/
		TextView owned_img;
		/**加入的组队，无数据提示*/
		TextView joined_img;
		/**申请的组队，无数据提示*/
		TextView requested_img;
	}
	
	/**
	 * 退出组队
	 */
	class QuitTeamTask extends BaseAsyncTask<String,Void,String>{

		/**
		 * The bean captured at long-press time; it supplies the request ids and the group id for
		 * local cleanup.
		 */
		private TeamBean bean;
		
		public QuitTeamTask(TeamBean bean, String requestCode,
				String className) {
			super(requestCode,className);
			this.bean=bean;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog keyed by this class name; onPostExecute closes it.
			PublicMethod.showDialog(context,"请稍候...",QuitTeamTask.class.getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String message;
			// Without a creator there is no game id to send, so no request is made.
			if (bean.getCreateTeamUser() == null) {
				message = "解析数据出错";
			} else if (PublicMethod.checkNetwork(context)) {
				// Sends the creator's game id, the room id and the current user's member id.
				String result = HttpService.quitTeam(bean.getCreateTeamUser().getGameid(),bean.getRoomId(),bean.getMyMemberId());
				if (StringUtils.isNotEmty(result)) {
					try {
						if (!isCancelled()) {
							// The SUCCESS field holds the error code. "100001" maps to "1" (token
							// invalid), "0" maps to "0" (success), and any other code returns the
							// ENTITY text so it can be shown as the message.
							String errorcode = JsonUtils.readjsonString(
									Constants.SUCCESS, result);
							message = JsonUtils.readjsonString(Constants.ENTITY, result);
							if ("100001".equals(errorcode)) {
								return "1"; //token无效
							} else if ("0".equals(errorcode)) {
								return "0" ; //请求成功
							} else {
								return message; 
							}
						} else {
							message = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						message = "解析数据出错";
					}
				} else {
					message = "网络异常,请检查网络";
				}
			} else {
				message = "网络异常,请检查网络";
			}
			return message;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(context,"成功退出队伍");
				// On success, local group messages of type "9" for this group are deleted before
				// the read state and the team list are refreshed.
				dbHelper.deleteGroupMsg(null, bean.getGroupId(), "9", false);
				messageReadService.readMessage(null);
				teamService.updateMyTeamList();
			} else if ("1".equals(result)) {
				// A "1" result goes to the shared token-expired handling instead of a toast.
				PublicMethod.getTokenMessage(context);
			} else {
				PublicMethod.showMessage(context, result);
			}
		}
		
	}
	
	/**
	 * 解散组队
	 */
	class DisbindTeamTask extends BaseAsyncTask<String,Void,String>{

		private TeamBean bean;
		
		public DisbindTeamTask(TeamBean bean, String requestCode,
				String className) {
			super(requestCode,className);
			this.bean=bean;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog keyed by this class name; onPostExecute closes it.
			PublicMethod.showDialog(context,"请稍候...",DisbindTeamTask.class.getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String message;
			if (bean.getCreateTeamUser() == null) {
				message = "解析数据出错";
			} else if (PublicMethod.checkNetwork(context)) {
				// Disbanding sends the room id, the creator's game id and the fixed value "1".
				String result = HttpService.disbindTeam(bean.getRoomId(),bean.getCreateTeamUser().getGameid(),"1");
				if (StringUtils.isNotEmty(result)) {
					try {
						if (!isCancelled()) {
							// The reply codes map as in QuitTeamTask: "100001" becomes "1", "0"
							// becomes "0", and anything else becomes the server's ENTITY message.
							String errorcode = JsonUtils.readjsonString(
									Constants.SUCCESS, result);
							message = JsonUtils.readjsonString(Constants.ENTITY, result);
							if ("100001".equals(errorcode)) {
								return "1"; //token无效
							} else if ("0".equals(errorcode)) {
								return "0" ; //请求成功
							} else {
								return message; 
							}
						} else {
							message = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						message = "解析数据出错";
					}
				} else {
					message = "网络异常,请检查网络";
				}
			} else {
				message = "网络异常,请检查网络";
			}
			return message;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(context,"已经成功解散队伍");
				// The same cleanup as quitting, but it deletes group messages of type "7".
				dbHelper.deleteGroupMsg(null, bean.getGroupId(), "7", false);
				messageReadService.readMessage(null);
				teamService.updateMyTeamList();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(context);
			} else {
				PublicMethod.showMessage(context, result);
			}
		}
		
	}
}
