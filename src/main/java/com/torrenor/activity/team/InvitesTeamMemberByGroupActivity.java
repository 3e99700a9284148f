/*
 * Lists the groups the current user may invite into a team and sends an invitation for a chosen
 * group. onCreate reads the team from the intent, builds the views and adapter, then loads the
 * first page. GetInvitesGroupsAysnc fetches pages by offset (firstResult) and page size (maxSize)
 * on a background thread and reports every outcome as a MyHandler message, which updates the list
 * or rolls the offset back on the UI thread. Pull-down restarts at offset 0 and pull-up advances
 * one page. Tapping a row asks for confirmation, then InviteTeamMemberByGroupTask calls the server
 * and, on code "0", stores a local invite message.
 */
package com.torrenor.activity.team;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.adapter.InviteTeamMemberByGroupAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

/**
 * Invites the members of a group to join a team.
 */
public class InvitesTeamMemberByGroupActivity extends BaseParentActivity
		implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private ImageView backBtn;
	private TextView titleTxt;
	private PullToRefreshListView groupsListView;
	private RelativeLayout rlTips;
	
	private TeamBean teamInfo;
	private InviteTeamMemberByGroupAdapter mAdapter;
	
	/**
	 * Offset of the first row to request: 0, 20, 40 and so on as pull-up adds maxSize, and it
	 * steps back by maxSize when a page request fails.
	 */
	private int firstResult = 0;
	/**
	 * Kept as a string because it goes straight into the request parameters; it is parsed with
	 * Integer.parseInt whenever the offset moves.
	 */
	private String maxSize = "20";
	/**
	 * Set when a page comes back empty, so pull-up only shows a message until a pull-down clears
	 * it.
	 */
	private boolean isFinish = false;
	/**
	 * Pull-down refuses to start a reload while this is true; a non-empty page clears it.
	 */
	private boolean isRefreshing = false;
	
	private MyHandler handler;
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageService messageService = MessageService.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invites_team_member_by_group_activity);
		
		// Both tasks and saveUserTeamInvitesMsg dereference teamInfo, so the launching intent must
		// carry it under "teamInfo".
		teamInfo = (TeamBean)this.getIntent().getSerializableExtra("teamInfo");
		
		// Created before the first load because the background task posts its results to this
		// handler.
		handler = new MyHandler(this);
		
		this.initView();
		
		this.initListView();
		
		refreshInvitesGroups();
		
	}
	
	private void initListView(){
		mAdapter = new InviteTeamMemberByGroupAdapter(this);
		groupsListView.setAdapter(mAdapter);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the UI thread from message 0. With an empty page at offset 0 it shows the tip layout
	 * in place of the list and empties the adapter. At a later offset it only reports that there
	 * is no more data. A non-empty first page clears the adapter before setList, while later pages
	 * reach setList without clearing.
	 */
	private void setDataToAdapter(List<GroupBean> tempList){
		if(tempList == null || tempList.size() == 0){
			isFinish = true;
			if(firstResult == 0){
				rlTips.setVisibility(View.VISIBLE);
				groupsListView.setVisibility(View.GONE);
				
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
			} else{
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		} else {
			rlTips.setVisibility(View.GONE);
			groupsListView.setVisibility(View.VISIBLE);
			
			if(firstResult == 0){
				mAdapter.clearList();
			}
			mAdapter.setList(tempList);
			isFinish = false;
			isRefreshing = false;
		}
	}
	
	/**
	 * @FunctionName：refreshInvitesGroups 
	 * @Description: 刷新群组
	 */
	private void refreshInvitesGroups(){
		new GetInvitesGroupsAysnc().myExecute(String.valueOf(firstResult),maxSize);
	}
	
	/**
	 * @FunctionName：getMyGroupListFromDB 
	 * @Description: 从本地初始化群组信息
	 */
	private void getMyGroupListFromDB(){
		// Called from the background task; the database read stays off the UI thread and the list
		// is handed over as message 0, so only the handler touches the adapter.
		List<GroupBean> list = dbHelper.getGroupListInfoByUserId(HttpUser.userId);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = list;
		msg.sendToTarget();
	}

	private void initView(){
		titleTxt = (TextView)findViewById(R.id.title_txt);
		backBtn = (ImageView)findViewById(R.id.back_btn);

		groupsListView = (PullToRefreshListView)findViewById(R.id.groups_listview);
		rlTips = (RelativeLayout)findViewById(R.id.network_tip_layout);
		
		titleTxt.setText("邀请群组");
		backBtn.setOnClickListener(this);
		
		//Set the list refresh method
		groupsListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode BOTH enables pull-down reload and pull-up paging, both routed to the
		// OnRefreshListener2 methods below.
		groupsListView.setPullToRefreshOverScrollEnabled(false);
		groupsListView.setHeaderLayoutVisibility(false);
		groupsListView.setOnRefreshListener(this);
		groupsListView.setOnItemClickListener(this);
		// With the Universal Image Loader flags false and true, image loading keeps running during
		// a normal scroll and pauses only during a fling.
		groupsListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_btn:
				finish();
				break;
			default:break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showInviteDialog(position);
	}
	
	/**
	 * @FunctionName：showInviteDialog 
	 * @Description: 确认是否邀请该群组成员加入组队
	 * @param position
	 */
	private void showInviteDialog(final int position) {
		PublicMethod.showAlertDialog(this, "提示", "确定邀请该群组成员加入组队吗?",
				"确定", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {
						// The click position counts the list's header row, so subtracting one
						// gives the adapter index; the first group arrives as position 1.
						GroupBean groupBean = mAdapter.getList().get(position - 1);
						// Do invite action
						new InviteTeamMemberByGroupTask(groupBean.getGroupId(),groupBean.getGroupUsershipType()).myExecute(teamInfo.getCreateTeamUser().getGameid(),
								teamInfo.getRoomId(), teamInfo.getGroupId(),
								groupBean.getGroupId());
					}
				}, "取消", null);
	}
	
	/**
	 * @FunctionName：saveUserTeamInvitesMsg 
	 * @param targetUserId
	 */
	private void saveUserTeamInvitesMsg(String targetUserId,String memberUserShipType){
		// The message text is "[" + team type value + "]" + description. The caller passes the
		// invited group id as targetUserId, so the saved record and its payload are addressed to
		// that group.
		String msg = "[" + teamInfo.getType().getValue() + "]"
				+ teamInfo.getDescription();
		String content = "邀请您加入"+teamInfo.getRoomName()+"的组队";
		String owerUserId = teamInfo.getCreateTeamUser().getGameid();
		String roomId = teamInfo.getRoomId();
		String groupId = teamInfo.getGroupId();
		String userImg = teamInfo.getCreateTeamUser().getImg();
		String msgType = "teamInviteInGroup";
		String messLoad = messageService
				.createInvitesPayLoad(groupId,content,userImg,roomId, msg,msgType, owerUserId,targetUserId,memberUserShipType);
		dbHelper.saveOtherMsg(null, null, false, Packet.nextID(), HttpUser.userId, msg,
				String.valueOf(new Date().getTime()), "false", "true", msgType,
				"", messLoad, HttpUser.userId, MessageStatus.ServerReceivd.getValue(),
				"3", targetUserId);
	}
	
	/**
	 * Runs on the UI thread and closes any progress dialog before handling the message. Code 0
	 * carries a group list, 3 means a network or parse failure, 4 means the server returned
	 * 100001, and 5 carries the server's error text.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			InvitesTeamMemberByGroupActivity activity = (InvitesTeamMemberByGroupActivity) mActivity;
			PublicMethod.closeDialog();
			switch (msg.what) {
				case 0:
				{
					List<GroupBean> userMapList = (List<GroupBean>)msg.obj;
					activity.setDataToAdapter(userMapList);
				}
					break;
					
				case 3:
					// Undoes the offset advance made by the failed pull-up, for example 20 back to
					// 0, so the next pull-up asks for the same page again. The guard keeps offset
					// 0 from going negative.
					if(activity.firstResult > 0) activity.firstResult -= Integer.parseInt(activity.maxSize);
					PublicMethod.showMessage(activity, "网络异常，请检查网络");
					break;

				case 4:
					if(activity.firstResult > 0) activity.firstResult -= Integer.parseInt(activity.maxSize);
					PublicMethod.getTokenMessage(activity);
					break;

				case 5:
				{
					String exceptionMsg = (String)msg.obj;
					if(activity.firstResult > 0) activity.firstResult -= Integer.parseInt(activity.maxSize);
					PublicMethod.showMessage(activity, exceptionMsg);
				}
					break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// While a reload is flagged, the pull gesture is ended at once and only a message is
		// shown.
		if(isRefreshing){
			groupsListView.onRefreshComplete();
			PublicMethod.showMessage(this, "正在定位");
		}else{
			// Reload from the first page; offset 0 also makes the task show cached groups first.
			isFinish = false;
			firstResult = 0;
			refreshInvitesGroups();
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if(isFinish){
			groupsListView.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据！");
		} else {
			// The offset moves before the request is sent, for example from 0 to 20, and the
			// handler moves it back if the request fails.
			firstResult += Integer.parseInt(maxSize);
			refreshInvitesGroups();
		}
	}
	
	
	/**
	 * 可邀请的群组列表
	 * 
	 */
	class GetInvitesGroupsAysnc extends BaseAsyncTask<String, String, String> {

		public GetInvitesGroupsAysnc() {
			super(Constants.GET_INVITES_GROUPS_KEY_CODE, InvitesTeamMemberByGroupActivity.this.getClass()
					.getName());
		}

		/**
		 * params[0] is the offset and params[1] the page size, both as strings. Results are
		 * delivered only through handler messages, and the returned string is used only to end the
		 * refresh in onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {
			// For the first page, cached groups from the local database are posted as message 0
			// before the network call, so the list fills from the cache first and is then replaced
			// by the server page.
			if("0".equals(params[0])){
				getMyGroupListFromDB();
			}
			String result = HttpService.getInvitesGroups(teamInfo.getCreateTeamUser().getGameid(),
					teamInfo.getRoomId(),params[0],params[1]);
			// A missing or empty response is reported as code 3, the same as a network failure.
			if(!StringUtils.isNotEmty(result)){
				handler.sendEmptyMessage(3);
				result = null;
			} else{
				try {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(
							Constants.ENTITY, result);
					// The server code "100001" goes to the handler as code 4. Any other code
					// except "0" sends the entity text as code 5 so it can be shown to the user.
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(4);
						result = null;
					} else if (!"0".equals(errorcode)) {
						//Result exception
						Message msg = handler.obtainMessage();
						msg.what = 5;
						msg.obj = entity;
						msg.sendToTarget();
						result = null;
					} else {
						// On success, each group's name and background image are written to the
						// local database before the page is posted for display.
						List<GroupBean> listsBean = JsonUtils.getList(entity, GroupBean.class);
						if(listsBean != null){
							for(GroupBean bean:listsBean){
								//更新本地数据库中的群资料
								dbHelper.changeGroupBroadMsg(bean.getGroupId(), bean.getGroupName(), bean.getBackgroundImg());
							}
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = listsBean;
							msg.sendToTarget();
						} else {
							if (!isCancelled())
								handler.sendEmptyMessage(2);
						}
						// A response that cannot be parsed into a list is reported as code 3, as
						// are any exceptions caught below.
						if (listsBean == null) {
							handler.sendEmptyMessage(3);
							return result;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
					return result;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and ends the pull animation whatever the outcome, because
			// errors have already gone to the handler.
			PublicMethod.closeDialog();
			groupsListView.onRefreshComplete();
		}
	}
	
	
	class InviteTeamMemberByGroupTask extends
	BaseAsyncTask<String, Void, String> {
		
		private String groupId;
		private String groupUserShipType;
		
		public InviteTeamMemberByGroupTask(String groupId,String groupUserShipType) {
			super(Constants.INVITES_TEAM_MEMBER_KEY_CODE, InvitesTeamMemberByGroupActivity.this.getClass()
					.getName());
			this.groupId = groupId;
			this.groupUserShipType = groupUserShipType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(InvitesTeamMemberByGroupActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Reduces the outcome to one string: "0" for success, "1" for server code 100001, or
			// otherwise a message to show, which may be the server's entity text, a network
			// message or a parse error message.
			String accessCodes;
			// Without a network connection no request is made, and the network message is returned
			// directly.
			if (PublicMethod.checkNetwork(InvitesTeamMemberByGroupActivity.this)) {
				String result = HttpService.invitesTeamMemberByGroup(params[0], params[1],
						params[2],params[3]);
				if(!StringUtils.isNotEmty(result)){
					accessCodes = "网络异常,请检查网络连接";
				} else{
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						accessCodes = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							accessCodes = "1";
						} else if("0".equals(errorcode)){
							accessCodes = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						accessCodes = "解析数据出错";
					}
				}
			} else {
				accessCodes = "网络异常,请检查网络连接";
			}
			return accessCodes;
		}

		/**
		 * The local invite record is written only when the result is exactly "0". The "1" result
		 * goes to the token handling, and any other result is shown as text.
		 */
		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if("0".equals(result)){
				// 写入数据库
				saveUserTeamInvitesMsg(groupId,groupUserShipType);
				PublicMethod.showMessage(InvitesTeamMemberByGroupActivity.this, "邀请群组成功");  
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(InvitesTeamMemberByGroupActivity.this);
			}else{
				PublicMethod.showMessage(InvitesTeamMemberByGroupActivity.this, result);
			}
		}
	}	
}
