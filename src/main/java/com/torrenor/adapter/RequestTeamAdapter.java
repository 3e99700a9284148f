/*
 * Lists team join requests as one row per TeamUser and lets the team owner approve or reject the
 * pending ones. getView binds each row; a pending row shown with isMyTeam set gets a
 * RequestTeamOnClickListener, which starts a RequestTeamAsyn. That task calls HttpService on a
 * background thread and turns the reply into a short result code. Its onPostExecute then updates
 * the shared lists field through updateAdapterList, stores the new status through dbHelper, calls
 * teamService and redraws. setContext must be called before any row is drawn, because context is
 * used to inflate rows, load images and start activities.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RequestTeamAdapter extends BaseAdapter{
	
	/**
	 * The list given to setList is stored by reference, so getList returns the same object, and
	 * changes made by the caller show after the next notifyDataSetChanged.
	 */
	private List<TeamUser> lists=new ArrayList<TeamUser>();
	private Context context;
	private DbHelper dbHelper=DbHelper.getInstance();
	private TeamService teamService=TeamService.getInstance();
	/**
	 * Only when this is true do pending rows get working agree and reject buttons; otherwise a
	 * pending row shows a disabled "审核中" label.
	 */
	private boolean isMyTeam=false;//是否是我的战队
	
	public void setContext(Activity context) {
		this.context = context;
	}

	public void isMyTeam(boolean isMyTeam) {
		this.isMyTeam = isMyTeam;
	}

	public void setList(List<TeamUser> lists) {
		this.lists = lists;
	}
	
	public List<TeamUser> getList() {
		return lists;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			// The row is inflated without a parent, and the holder keeps its child views so a
			// recycled row skips the findViewById calls.
			convertView=View.inflate(context, 2130903544, null);
			holder.user_rl=(RelativeLayout)convertView.findViewById(2131363208);
			holder.user_icon=(ImageView)convertView.findViewById(2131363491);
			holder.game_icon=(ImageView)convertView.findViewById(2131361905);
			holder.gender_icon=(ImageView)convertView.findViewById(2131363796);
			holder.user_nick_name_tv=(TextView)convertView.findViewById(2131363492);
			holder.team_realm_description_tv=(TextView)convertView.findViewById(2131364285);
			holder.level_description_tv=(TextView)convertView.findViewById(2131364286);
			holder.create_date_tv=(TextView)convertView.findViewById(2131364282);
			holder.ok_btn=(Button)convertView.findViewById(2131363580);
			holder.cancel_btn=(Button)convertView.findViewById(2131363582);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(lists.get(position)!=null){
			// Both buttons are hidden first so a recycled row starts clean; without this, a row
			// reused from a pending entry would keep its reject button. A status other than "0" to
			// "3" leaves both buttons hidden.
			hideCheckBtnStatus(holder);
			final TeamUser teamUser=lists.get(position);
			if(teamUser!=null){
				String checkStatus=teamUser.getCheckStatus();
				// Status "0" is pending, "1" agreed, "2" rejected and "3" expired, matching the
				// labels below and the codes written back by RequestTeamAsyn.
				if("0".equals(checkStatus)){
					if(isMyTeam){
						showCheckBtnStatus(holder);
						holder.ok_btn.setEnabled(true);
						holder.cancel_btn.setEnabled(true);
						holder.ok_btn.setText("同意");
						holder.cancel_btn.setText("拒绝");
						// The row is captured now. The request and its result handler both use
						// the captured row.
						holder.ok_btn.setOnClickListener(new RequestTeamOnClickListener(lists.get(position), true));
						holder.cancel_btn.setOnClickListener(new RequestTeamOnClickListener(lists.get(position), false));
					}else{
						// For a viewer who is not the owner, only the ok button is shown,
						// disabled, as a status label.
						holder.ok_btn.setVisibility(View.VISIBLE);
						holder.ok_btn.setEnabled(false);
						holder.ok_btn.setText("审核中");
					}
				}else if("1".equals(checkStatus)){
					holder.ok_btn.setVisibility(View.VISIBLE);
					holder.ok_btn.setEnabled(false);
					holder.ok_btn.setText("已同意");
				}else if("2".equals(checkStatus)){
					holder.ok_btn.setVisibility(View.VISIBLE);
					holder.ok_btn.setEnabled(false);
					holder.ok_btn.setText("已拒绝");
				}else if("3".equals(checkStatus)){
					holder.ok_btn.setVisibility(View.VISIBLE);
					holder.ok_btn.setEnabled(false);
					holder.ok_btn.setText("申请已失效");
				}
				String heahImage=teamUser.getHeahImage();
				BitmapXUtil.display(context, holder.gender_icon,getGenderIcon(lists.get(position).getGender()));
				//显示头像
				if (StringUtils.isNotEmty(heahImage)) {
					BitmapXUtil.display(context, holder.user_icon,heahImage,2130838632,10);
				} else {
					BitmapXUtil.display(context, holder.user_icon,2130838632,10);
				}
				PublicMethod.setGameIconByGameId(context, holder.game_icon, teamUser.getGameid());
				holder.user_nick_name_tv.setText(teamUser.getNickname());
				holder.team_realm_description_tv.setText(teamUser.getValue1());
				holder.level_description_tv.setText(teamUser.getValue2());
				// The creation time is converted to a Date and formatted; when the Date or the
				// formatted text is empty, the date view is not set.
				Date date=MyDate.getDateFromLong(teamUser.getCreateDate());
				String dateStr="";
				if(date!=null){
					dateStr=MyDate.getMessageListTime(date);
				}
				if(StringUtils.isNotEmty(dateStr)){
					holder.create_date_tv.setText(dateStr);
				}
				
				//监听
				holder.user_rl.setOnClickListener(new View.OnClickListener() {
					
					// The handler reads lists.get(position) when clicked, not when bound, so it
					// acts on whatever entry is at that position at click time. A failedmsg of
					// "404" gives a dialog and "notSupport" a toast; otherwise game id "2" opens
					// PersonalDetails and any other game opens the web role page.
					@Override
					public void onClick(View v) {
						if("404".equals(lists.get(position).getFailedmsg())){
							showAlertDialog("请登录游戏激活角色或该角色不存在");
						}else if("notSupport".equals(lists.get(position).getFailedmsg())){
							PublicMethod.showMessage(context, "该游戏暂不支持角色详情展示");
						}else{
							String htm = "";
							Intent intent;
							if("2".equals(lists.get(position).getGameid())){
								intent = new Intent(context, PersonalDetails.class);
								intent.putExtra(Constants.CHARACTERNAME, lists.get(position).getCharacterName());
								intent.putExtra(Constants.GAMEREALM, lists.get(position).getRealm());
								intent.putExtra("isMain", false);
								intent.putExtra("page", 2);
							}else{
								// The URL joins the start and end constants around the game id,
								// then the query fields; the name and realm are URL-encoded as
								// UTF-8 so spaces and non-ASCII text survive. For example, game id
								// "5" and character id "77" give
								// START+"5"+END+"characterid=77&characterName=…&realm=…&gameid=5".
								htm=HttpUser.URL_HTML5_START_ROLE
								+ lists.get(position).getGameid()
								+ HttpUser.URL_HTML5_END_ROLE
								+ "characterid="
								+ lists.get(position).getCharacterId()
								+"&characterName="
								+StringUtils.urlEncode(lists.get(position).getCharacterName(),"UTF-8")
								+"&realm="+StringUtils.urlEncode(lists.get(position).getRealm(),"UTF-8")
								+ "&gameid="
								+ lists.get(position).getGameid();
								intent=new Intent(context,RoleDetailWebViewActivity.class);
								intent.putExtra(Constants.CHARACTERNAME, lists.get(position).getCharacterName());
								intent.putExtra(Constants.CHARACTERID, lists.get(position).getCharacterId());
								intent.putExtra("gameid",lists.get(position).getGameid());
								intent.putExtra(Constants.GAMEREALM, lists.get(position).getRealm());
								intent.putExtra("url", htm);
							}
							context.startActivity(intent);
						}
					}
				});
				holder.user_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userId=lists.get(position).getUserid();
						// Tapping one's own avatar opens the personal center; any other user opens
						// the friend detail page, tagged with fromPage "NBattleView".
						if(HttpUser.userId.equals(userId)){
							context.startActivity(new Intent(context,NewPersonalCenterActivity.class));
				    	}else{
				    		Intent intent = new Intent(context,NewFriendInfoDetailActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("fromPage", "NBattleView");
							context.startActivity(intent);
				    	}
					}
				});
			}
		}
		
      return convertView;
	}
	
	/**
	 * The dialog has an empty title and a single confirm button.
	 */
	private void showAlertDialog(final String msg){
		PublicMethod.showAlertDialog(context, "", msg, "确认", null, "" , null);
	}
	
	/**
	 * 获取性别图标
	 * @param gender
	 * @return
	 */
	private int getGenderIcon(String gender){
		// This default icon is used for an empty gender and for any number other than 0 or 1. A
		// non-empty, non-numeric gender makes parseInt throw NumberFormatException out of getView.
		int res=2130838211;
		if(StringUtils.isNotEmty(gender)){
			switch (Integer.parseInt(gender)) {
			case 0:
				res=2130838204;
				break;
			case 1:
				res=2130838211;
				break;
			default:
				break;
			}
		}
		return res;
	}
	
	/**
	 * 隐藏审核按钮
	 * @param holder
	 */
	private void hideCheckBtnStatus(ViewHolder holder){
		// GONE rather than INVISIBLE, so the hidden buttons take no space in the row.
		holder.ok_btn.setVisibility(View.GONE);
		holder.cancel_btn.setVisibility(View.GONE);
	}
	
	/**
	 * 显示审核按钮
	 * @param holder
	 */
	private void showCheckBtnStatus(ViewHolder holder){
		holder.ok_btn.setVisibility(View.VISIBLE);
		holder.cancel_btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 通讯回调以后，更新适配器
	 * @param checkStatus
	 * @param teamUser
	 */
	private void updateAdapterList(String checkStatus,TeamUser teamUser){
		// A null teamUser does nothing, not even a redraw. Every entry with the same non-empty
		// userid is updated, but only while it is still "0". For example, with two entries for
		// userid "7", one "0" and one "1", a call with "2" turns the first into "2" and leaves the
		// second at "1".
		if(teamUser!=null){
			for(TeamUser teamInfo:lists){
				String userid=teamInfo.getUserid();
				if(StringUtils.isNotEmty(userid)){
					if(userid.equals(teamUser.getUserid())){
						if("0".equals(teamInfo.getCheckStatus())){
							teamInfo.setCheckStatus(checkStatus);
						}
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	
	class RequestTeamOnClickListener implements View.OnClickListener{

		/**
		 * The TeamUser captured at bind time, used both for the request parameters and for the
		 * later status update.
		 */
		private TeamUser teamUser;
		private boolean isOk;
		public RequestTeamOnClickListener(TeamUser teamUser,
				boolean isOk) {
			this.teamUser = teamUser;
			this.isOk = isOk;
		}

		@Override
		public void onClick(View v) {
			// The network is checked first; when offline, a toast is shown and no task starts.
			if(PublicMethod.checkNetwork(context)){
				String requestCode="";
				if(isOk){
					requestCode=Constants.REQUEST_TEAM_OK_KEY_CODE;
				}else{
					requestCode=Constants.REQUEST_TEAM_CANCEL_KEY_CODE;
				}
				RequestTeamAsyn requestTeamAsyn=new RequestTeamAsyn(teamUser, isOk, requestCode, context.getClass().getName());
				// The parameter order, userid, gameid and roomId, must match params[0..2] in
				// doInBackground.
				requestTeamAsyn.myExecute(new String[]{teamUser.getUserid(),teamUser.getGameid(),teamUser.getRoomId()});
			}else{
				PublicMethod.showMessage(context, "网络错误,请检查网络");
			}
		}
		
	}
	
	/**
	 * doInBackground turns the HTTP reply into one value for onPostExecute: "1" for an empty
	 * reply, "2" for error code 100001, "0" for success, or otherwise the server's message text.
	 */
	class RequestTeamAsyn extends BaseAsyncTask<String, String, String>{

		private TeamUser teamUser;
		private boolean isOk;
		
		public RequestTeamAsyn(TeamUser teamUser, boolean isOk, String requestCode,
				String className) {
			super(requestCode, className);
			this.teamUser = teamUser;
			this.isOk = isOk;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed at the start of onPostExecute, whatever
			// the result.
			PublicMethod.showDialog(context, "请稍候...", RequestTeamAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			
			String result=null;
			if(isOk){
				result=HttpService.requestOkTeamAsyn(params[0],params[1],params[2]);
			}else{
				result=HttpService.requestCancelTeamAsyn(params[0],params[1],params[2]);
			}
			// A null or empty reply maps to "1". Otherwise the SUCCESS field picks the branch: "0"
			// gives "0", "100001" gives "2", and any other code, for example "5", returns the
			// ENTITY field as text to show.
			if(!StringUtils.isNotEmty(result)){
				return "1";
			}else{
				String errorcode=JsonUtils.readjsonString(Constants.SUCCESS, result);
				String message=JsonUtils.readjsonString(Constants.ENTITY, result);
				if("100001".equals(errorcode)){
					return "2";
				}else if("0".equals(errorcode)){
					return "0";
				}else{
					return message;
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if("1".equals(result)){
				PublicMethod.showMessage(context, "网络错误,请检查网络");
			}else if("2".equals(result)){
				// Result "2" hands off to getTokenMessage and leaves the list and database
				// unchanged.
				PublicMethod.getTokenMessage(context);
			}else if("0".equals(result)){
				//更新适配器
				if(isOk){
					PublicMethod.showMessage(context, "已通过");
					// The in-memory list is updated before the database so the row redraws at
					// once; both get the same status, "1" here and "2" on rejection.
					updateAdapterList("1",teamUser);
					//入库
					dbHelper.changeRequestTeamCheckStatus(teamUser.getRoomId(),teamUser.getGameid(), teamUser.getUserid(), "1");
				}else{
					PublicMethod.showMessage(context, "已拒绝");
					updateAdapterList("2",teamUser);
					//入库
					dbHelper.changeRequestTeamCheckStatus(teamUser.getRoomId(),teamUser.getGameid(), teamUser.getUserid(), "2");
				}
				teamService.updateTeamApply();
				notifyDataSetChanged();
			}else{
				// Any other result is shown to the user as-is, and the request is marked "3",
				// expired, both in the list and in the database.
				PublicMethod.showMessage(context, result);
				//更新适配器
				updateAdapterList("3",teamUser);
				//入库
				dbHelper.changeRequestTeamCheckStatus(teamUser.getRoomId(),teamUser.getGameid(), teamUser.getUserid(), "3");
				teamService.updateTeamApply();
				notifyDataSetChanged();
			}
		}
		
		
	}
	
	public void remove(TeamUser teamUser){
		// List.remove uses TeamUser equality and drops only the first matching entry.
		lists.remove(teamUser);
		notifyDataSetChanged();
	}

	/**
	 * Stored as the row view's tag and read back in getView when a row is recycled.
	 */
	static class ViewHolder {
		RelativeLayout user_rl;
        ImageView user_icon;
        ImageView game_icon;
        ImageView gender_icon;
        TextView user_nick_name_tv;
        TextView team_realm_description_tv;
        TextView level_description_tv;
        TextView create_date_tv;
        Button ok_btn;
        Button cancel_btn;
	}
}
