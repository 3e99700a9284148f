/*
 * Renders a team-invite chat card and, when it is tapped, opens that team's chat or applies to
 * join it. setMessage stores the raw payload JSON as the tag of contentLayout. Both click
 * listeners read that tag and, for type "newTeamInviteInGroup", start GetTeamInfoDetailTask with
 * the payload's roomId, gameid and targetGroupId. That task checks DbHelper first and then
 * HttpService, and its onPostExecute either opens ChatActivity or chains ApplyTeamTask. Both tasks
 * report "0", "1" or a message text to their onPostExecute, and the progress dialog from
 * onPreExecute is closed there or, when joining is chained, by ApplyTeamTask.
 */
package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

@SuppressLint({ "ViewConstructor", "ViewConstructor" })
public class LOLCardMessageView extends AbstractMessageView{
	// chat_nick_name_tv and chat_identity_tv are only looked up for the left layout, so they stay
	// null for right-side cards, and setMessage null-checks them before use.
	private TextView chat_nick_name_tv,chat_identity_tv,team_title_tv,
					realm_tv,//大区标签
					tvTeamType,//队伍类型标签
					tvAddIn;//加入
	private RelativeLayout contentLayout;
	private Context mContext;
	private MyMessage myMessage;
	// Used only by reSendMessage, so it has to be set through setOnResendListener before a resend
	// happens.
	private SimpleMessageView.OnMessageEditListener onResendListener;
	private DbHelper dbHelper = DbHelper.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	// isLeft picks between the left and right card layouts, and that choice decides which optional
	// labels exist.
	public LOLCardMessageView(Context context, boolean isLeft) { 
		super(context);
		this.mContext = context;
		initView(isLeft);
	}
	public void setOnResendListener(SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	private void initView(boolean isLeft) {	
		if(isLeft){
			// The layout is inflated without a parent and attached afterwards by addView.
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_lol_msg_card_left, null);
			chat_nick_name_tv=(TextView) view.findViewById(R.id.chat_nick_name_tv);//显示用户名
			chat_identity_tv=(TextView) view.findViewById(R.id.chat_identity_tv);//显示群身份标签
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_lol_msg_card_right, null);
		}
		team_title_tv=(TextView) view.findViewById(R.id.team_title_tv);//显示队伍类型
		realm_tv=(TextView) view.findViewById(R.id.realm_tv);//大区标签
		tvTeamType=(TextView) view.findViewById(R.id.tv_team_type);//队伍类型标签
		tvAddIn=(TextView) view.findViewById(R.id.tv_team_add_in);//加入按钮
		addView(view);

		initStatusComponent(mContext);
		contentLayout = (RelativeLayout) view.findViewById(R.id.layout_card);
		// The tag read here is the payload string that setMessage stores, so a click acts on
		// whichever message was bound most recently.
		contentLayout.setOnClickListener(new OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				//------字符串形式的payLoad信息
				String payLoad=(String) contentLayout.getTag();
				if(StringUtils.isNotEmty(payLoad)){
					String type=JsonUtils.readjsonString("type",payLoad);
						if("newTeamInviteInGroup".equals(type)){
							String roomId=JsonUtils.readjsonString("roomId",payLoad);
							String gameId=JsonUtils.readjsonString("gameid",payLoad);
							String targetGroupId=JsonUtils.readjsonString("targetGroupId",payLoad);
							// executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in
							// parallel instead of on the default serial executor; it needs API 11,
							// hence the TargetApi annotation.
							new GetTeamInfoDetailTask(roomId,gameId,targetGroupId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
				}
			}
		});
		// Tapping the join label does exactly what tapping the card does.
		tvAddIn.setOnClickListener(new OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				//------字符串形式的payLoad信息
				String payLoad=(String) contentLayout.getTag();
				if(StringUtils.isNotEmty(payLoad)){
					String type=JsonUtils.readjsonString("type",payLoad);
						if("newTeamInviteInGroup".equals(type)){
							String roomId=JsonUtils.readjsonString("roomId",payLoad);
							String gameId=JsonUtils.readjsonString("gameid",payLoad);
							String targetGroupId=JsonUtils.readjsonString("targetGroupId",payLoad);
							new GetTeamInfoDetailTask(roomId,gameId,targetGroupId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
			}
		});

		
	}
	
	// Shared fields are filled through the superclass first, and faileImage gets the message as
	// its tag. The payload is parsed once to read its type and then kept as the raw string for the
	// click handlers.
	@Override
	public void setMessage(MyMessage myMessage, User user,String groupNickName) {
		super.setUser(user,groupNickName);
		super.setStatus(myMessage.getStatus());		
		super.setTime(MyDate.getDateFromLong(myMessage.getMsgTime()));
		faileImage.setTag(myMessage);
		this.myMessage = myMessage;
		// With an empty payload only user, status and time are updated, and the labels and tvAddIn
		// visibility keep their earlier state.
		if (StringUtils.isNotEmty(myMessage.getPayLoad())) {
			//------- 下面是json型的payLoad信息
			PayLoadBean payLoadBean = JsonUtils.resultData(myMessage.getPayLoad(), PayLoadBean.class);
			String type=payLoadBean.getType();
			if("newTeamInviteInGroup".equals(type)){
				// This is the only place tvAddIn is made visible.
				tvAddIn.setVisibility(View.VISIBLE);
				initContentInfo(myMessage.getPayLoad(),myMessage.getBody());
			}
			// The tag is set for every payload type, but the click handlers ignore any type other
			// than the invite.
			contentLayout.setTag(myMessage.getPayLoad());
			if (isGroup) {
				// -----------显示群身份标签
				if (chat_identity_tv!=null) {
					String groupUserShipType="";
					String payLoad=myMessage.getPayLoad();
					if(StringUtils.isNotEmty(payLoad)){
						groupUserShipType=JsonUtils.readjsonString("groupUserShipType",payLoad);
					}
					// groupUserShipType stays "" when the payload has no such key.
					PublicMethod.setGroupChatIdentity(mContext,chat_identity_tv,chat_nick_name_tv,groupUserShipType,18);
				}
				// ---------------如果是群组显示用户名
				if (chat_nick_name_tv != null) {
					chat_nick_name_tv.setVisibility(View.VISIBLE);
					// The name is chosen in this order: groupNickName if set, then "" when user is
					// null, then the alias, and finally the nickname.
					String name = null;
					if(StringUtils.isNotEmty(groupNickName)){
						name=groupNickName;
					}else if(user == null){
						name = "";
					}else if(StringUtils.isNotEmty(user.getAlias())){
						name = user.getAlias();
					}else {
						name=user.getNickname();
					}
					chat_nick_name_tv.setText(name);
				}
			} else {
				if (chat_nick_name_tv != null) {
					chat_nick_name_tv.setVisibility(View.GONE);
				}
			}
			// ----------------显示队伍类型
			initTeamPositionTextView(myMessage.getTeamPosition());
		}
	}
	
	//大区子模块
	private void initContentInfo(String payLoad,String body) {
		try {
			String realm=JsonUtils.readjsonString("realm",payLoad);
			JsonUtils.readjsonString("img",payLoad);
			JsonUtils.readjsonString("desc",payLoad);
			JsonUtils.readjsonString("gender",payLoad);
			String teamType= JsonUtils.readjsonString("teamType",payLoad);
			realm_tv.setText(body);
			tvTeamType.setText(realm+" | "+teamType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//队伍类型标签暂时隐藏
	private void initTeamPositionTextView(String teamPosition) {
		try {
			if(team_title_tv!=null){
				team_title_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setMsgContent(CharSequence msgContentStr) {

	}


	@Override
	public void setMsgDetailBtnListener(View.OnLongClickListener onLongClickListener) {
		// The long-press listener goes on the whole card layout.
		contentLayout.setOnLongClickListener(onLongClickListener);
	}
	
	@Override
	public void reSendMessage() {
		// Passes false as the second argument of onResend.
		onResendListener.onResend(myMessage,false);
	}
	//获取队伍详情
	class GetTeamInfoDetailTask extends AsyncTask<String, Void, String>{
		private String teamId,gameId,groupId;
		private TeamBean teamInfo ;
		private List<TeamMemberBean> list;
		public GetTeamInfoDetailTask(String teamId,String gameId,String groupId){
			this.teamId=teamId;
			this.gameId=gameId;
			this.groupId=groupId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(mContext, "\u8bf7\u7a0d\u5019...");
		}
		@Override
		protected String doInBackground(String... params) { 
			// A local hit returns "0" without any network call, and in that case list stays null.
			teamInfo = dbHelper.searchTeamInfoByRoomId(teamId, gameId, groupId);
			if(teamInfo !=null){
				return "0";
			}else if(!PublicMethod.checkNetwork(mContext)){
				return "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc";
			}else {
				String result = HttpService.getTeamInfoDetail(teamId, gameId);
				if(!StringUtils.isNotEmty(result)){
					return "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc";
				}else{
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String message = JsonUtils.readjsonString(Constants.ENTITY, result);
						// Error code "100001" becomes "1", which onPostExecute routes to
						// PublicMethod.getTokenMessage.
						if ("100001".equals(errorcode)) {
							return "1";
						}else if ("0".equals(errorcode)) {
							teamInfo = JsonUtils.resultData(message, TeamBean.class);
							if(teamInfo==null){
								return "\u89e3\u6790\u6570\u636e\u51fa\u9519";
							}
							// The team and its memberList are cached locally, with members stored
							// under the team's groupId, so the next tap is answered from DbHelper.
							list = JsonUtils.getList(message, TeamMemberBean.class, "memberList");
							dbHelper.saveTeamInfo(teamInfo);
							if(teamInfo!=null){
								dbHelper.saveTeamMemberList(list, teamInfo.getGroupId());
							}
							return "0";
						}else{
							// Any other code returns the entity text, and onPostExecute shows it
							// as the message.
							return message;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "\u89e3\u6790\u6570\u636e\u51fa\u9519";
					}
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("0".equals(result)){
				// This entry is keyed by "saveMyTeamInfo" plus the user id and is written by
				// ApplyTeamTask when gameId is "2". When its teamUsershipType is "0" and this
				// team's creator is not the current user, an alert is shown and nothing else
				// happens.
				String contentJson=mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
				if (StringUtils.isNotEmty(contentJson)) {
					String teamUsershipType=JsonUtils.resultData(contentJson, TeamBean.class).getTeamUsershipType();
					if ("0".equals(teamUsershipType) && !teamInfo.getCreateTeamUser().getUserid().equals(HttpUser.userId)) {
						PublicMethod.closeDialog();
						PublicMethod.showAlertDialog(mContext, 
								"\u65e0\u6cd5\u52a0\u5165", "\u4f60\u5df2\u521b\u5efa1\u4e2a\u961f\u4f0d,\u52a0\u5165\u65b0\u7684\u961f\u4f0d\u4e4b\u524d\u8bf7\u5148\u89e3\u6563\u5f53\u524d\u961f\u4f0d", 
								"\u786e\u5b9a", 
								null, "", null);
						return ;
					}
				}
				
				// For usership type "0" or "1" the group status is set to "1" and the chat opens
				// directly; any other type goes through ApplyTeamTask.
				if("0".equals(teamInfo.getTeamUsershipType()) || "1".equals(teamInfo.getTeamUsershipType())){
					dbHelper.changeGroupInfoStatus(teamInfo.getGroupId(), "1");
					PublicMethod.closeDialog();
					Intent intent = new Intent();
					intent.setClass(mContext, ChatActivity.class);
					intent.putExtra("User",teamInfo.getGroupId());
					intent.putExtra("isTeam", true);
					intent.putExtra("roomId", teamInfo.getRoomId());
					intent.putExtra("gameid", gameId);
					intent.putExtra("isGroup", true);
					intent.putExtra("groupName", teamInfo.getRoomName());
					mContext.startActivity(intent);
				}else{
					// The dialog stays open here and is closed in ApplyTeamTask.onPostExecute,
					// which receives the roomId as params[0].
					new ApplyTeamTask(teamInfo,gameId).myExecute(teamInfo.getRoomId());
				}
			}else if ("1".equals(result)) {
				PublicMethod.closeDialog();
				PublicMethod.getTokenMessage(mContext);
			}else {
				PublicMethod.closeDialog();
				PublicMethod.showMessage(mContext,result);
			}
		}
	}
	//申请加入队伍
	class ApplyTeamTask extends BaseAsyncTask<String,Void,String>{
		private TeamBean teamInfo;
		private String gameId;
		public ApplyTeamTask(TeamBean teamInfo,String gameId){
			// Passes the apply key code and this view's class name to BaseAsyncTask.
			super(Constants.APPLY_ADD_TEAM_KEY_CODE,LOLCardMessageView.this.getClass().getName());
			this.teamInfo = teamInfo;
			this.gameId=gameId;
		}
		@Override
		protected String doInBackground(String... params) {
			if(!PublicMethod.checkNetwork(mContext)){
				return "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc";
			}else{
				// The character and game ids come from the static HttpUser fields; the gameId
				// field is only used for the "2" check and the intent extra.
				String result = HttpService.applyAddTeam(params[0],HttpUser.characterId,HttpUser.gameid);
				
				if(!StringUtils.isNotEmty(result)){
					return "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc";
				}else{
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String message = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							return "1";
						}else if ("0".equals(errorcode)) {
							// Only for gameId "2" does a successful join set the static
							// ChatActivity flag and store the returned entity JSON, which
							// GetTeamInfoDetailTask checks on later taps.
							if("2".equals(gameId)){
								ChatActivity.isCreateLoLTeamOrJoinInGroup = true;
								mysharedPreferences.putStringValue("saveMyTeamInfo".concat(HttpUser.userId), message);
							}
							return "0";
						}else{
							return message;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "\u89e3\u6790\u6570\u636e\u51fa\u9519";
					}
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed first, so it goes away for every result, including error
			// messages.
			PublicMethod.closeDialog();
			if("0".equals(result)){
				//更新群状态
				//===========跳转到聊天界面
				dbHelper.changeGroupInfoStatus(teamInfo.getGroupId(), "1");
				Intent intent = new Intent();
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("User",teamInfo.getGroupId());
				intent.putExtra("isTeam", true);
				intent.putExtra("roomId", teamInfo.getRoomId());
				intent.putExtra("gameid", gameId);
				intent.putExtra("isGroup", true);
				intent.putExtra("groupName", teamInfo.getRoomName());
				mContext.startActivity(intent);
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(mContext);
			}else {
				PublicMethod.showMessage(mContext,result);
			}
		}
	}

}
