/*
 * Lets the user pick friends and invite them into the team passed in the intent's "teamInfo"
 * extra. Contacts come from the local database on a background thread, or, when the
 * "isFriendFirstLogin" preference is set, from FriendListService (shiptype "5") through
 * refreshContactsList. Either way they are filtered by the team creator's gameid and posted to
 * MyHandler as message 0, which builds the letter index and fills the list. Selections live in the
 * shared PublicMethod.userIds collection and are mirrored in the top strip and the confirm
 * button's count. Confirming runs InvitesTeamMemberAsyn, which calls the server, stores a local
 * invite record per recipient and finishes the activity.
 */
package com.torrenor.activity.team;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.contacts.ShowView;
import com.torrenor.activity.group.InvitesGroupMemberActivity;
import com.torrenor.adapter.InvitesGroupMemberTopAdapter;
import com.torrenor.adapter.InvitesTeamMemberItemAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.HorizontalListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.InvitesGroupService;
import com.torrenor.data.service.MessageService;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.OnInvitesGroupItemOnCheckedListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.TeamBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.FriendPinyinComparator;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

/**
 * Listens to both the friend list service (load results and errors) and the invites group service
 * (check, uncheck, select-all and top-strip events), so the two adapters stay in step through
 * service callbacks.
 */
public class InvitesTeamMemberActivity extends BaseParentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ShowView.OnPosition, FriendListListener,
		OnInvitesGroupItemOnCheckedListener {

	private HorizontalListView horizontalListView;
	/**
	 * Singletons shared with other screens; this activity registers on them in onCreate and must
	 * unregister in onDestroy.
	 */
	private InvitesGroupService invitesGroupService = InvitesGroupService.getInstance();
	private InvitesGroupMemberTopAdapter topAdapter = new InvitesGroupMemberTopAdapter();
	private ImageView backBtn;
	private TextView titleTxt;
	private PullToRefreshListView myFriendList;
	private InvitesTeamMemberItemAdapter mAdapter = new InvitesTeamMemberItemAdapter();
	private Button btn_sure, moreBtn_cacnel_all;
	private ShowView showView;
	private MyLetterListView letterListView;
	private Button moreBtn;
	private FriendListService friendListService = FriendListService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MyHandler handler;
	private MessageService messageService = MessageService.getInstance();
	private TeamBean teamInfo;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Never changed in the shown code, so it stays 0 and is the index passed with select-all and
	 * cancel-all requests. The all-click handlers below act only on index 0, and
	 * onOtherInvitesItemAllUnClick only on non-zero.
	 */
	private int index = 0;
	/**
	 * exceptionMsg is the default load-error text, replaced by noError; the value "1" means a
	 * token prompt. gameid stays null when the team or its creator is missing, which turns
	 * filtering off.
	 */
	private String exceptionMsg = "加载数据出错", gameid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitesmembers_activity_view);
		friendListService.addFriendListListener(this);
		invitesGroupService.addOnInvitesGroupItemOnCheckedListener(this);		
		teamInfo = (TeamBean) getIntent().getSerializableExtra("teamInfo");
		if(teamInfo != null && teamInfo.getCreateTeamUser() != null)
			gameid = teamInfo.getCreateTeamUser().getGameid();
		handler = new MyHandler(this);
		initView();
		initListView();
		// The wait dialog is closed by MyHandler on whichever message arrives first, load result
		// or error.
		PublicMethod.showDialog(this, "请稍候...", FriendListService.GetFriendAndAttentionListAsyncTask.class.getName());
		// The flag is cleared before the server fetch, so only the first opening fetches from the
		// server and later openings read the database.
		if(!mysharedPreferences.getBooleanValue("isFriendFirstLogin"))
			getFriendAndFansListData();
		else{
			mysharedPreferences.putBooleanValue("isFriendFirstLogin", false);			
			friendListService.getFriendList("5", getClass().getName()); //拉去所有好友
		}
	}

	private void getFriendAndFansListData() {
		refreContactsData();
	}
	
	private void refreContactsData(){
		// The database query and sort run off the UI thread; the list reaches the UI thread only
		// through handler message 0.
		new Thread(){
			public void run() {				
				List<User> userMapList = dbHelper.GetNewContactsUser();
				// The list is sorted before filtering, so the letter index built from it matches
				// the row order in the list.
				Collections.sort(userMapList, new FriendPinyinComparator());
				filterListGameId(userMapList);
				Message message = handler.obtainMessage();
				message.obj = userMapList;
				message.what = 0;
				message.sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Removes in place through the iterator, keeping a user only when their gameids string
	 * contains the creator's gameid. For example, with gameid "12", a user with "5,12" stays and a
	 * user with "7" is dropped. Users are kept whenever either value is empty.
	 */
	private void filterListGameId(List<User> list){
		Iterator<User> iterator = list.iterator();
		while(iterator.hasNext()){
			User user = iterator.next();
			String sgameid = user.getGameids();
			if(StringUtils.isNotEmty(gameid) && StringUtils.isNotEmty(sgameid)){
				if(!sgameid.contains(gameid))
					iterator.remove();
			}
		}
	}
	
	

	/**
	 * Context and activity are set on the adapters before they are attached, so rows can be
	 * inflated and can call back.
	 */
	private void initListView() {
		topAdapter.setContext(this);
		horizontalListView.setAdapter(topAdapter);
		mAdapter.setActivity(this);
		myFriendList.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		// The selection collection is static and shared, so clearing it here keeps the next invite
		// screen from starting with stale picks.
		PublicMethod.userIds.clear();
		friendListService.removeFriendListListener(this);
		invitesGroupService.removeOnInvitesGroupItemOnCheckedListener(this);
		if (showView != null)
			showView.removeOverlay();
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		backBtn = (ImageView) findViewById(R.id.backImgBtn);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		myFriendList = (PullToRefreshListView) findViewById(R.id.mlist);
		// Pulling is allowed in both directions, but headers, footers and overscroll are hidden,
		// so the list behaves as a plain scroll list.
		myFriendList.setMode(PullToRefreshBase.Mode.BOTH);
		myFriendList.setPullToRefreshOverScrollEnabled(false);
		myFriendList.setHeaderLayoutVisibility(false);
		myFriendList.setFooterLayoutVisibility(false);
		// Image loading pauses only while the list is flinging, not during a normal scroll.
		PauseOnScrollListener paue = new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true);
		myFriendList.setOnScrollListener(paue);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		moreBtn_cacnel_all = (Button) findViewById(R.id.moreBtn_cacnel_all);
		titleTxt.setText("邀请好友");
		// The count in this label is rewritten from PublicMethod.userIds.size() after every
		// selection change.
		btn_sure.setText("确定(0)");
		backBtn.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		horizontalListView.setOnItemClickListener(this);
		moreBtn.setOnClickListener(this);
		moreBtn_cacnel_all.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgBtn:
			finish();
			break;
		case R.id.btn_sure:
			if (PublicMethod.userIds == null)
				return;
			if (PublicMethod.userIds.size() == 0) {
				PublicMethod.showMessage(this, "请选择邀请成员");
				return;
			}
			// A copy of the ids goes to the task, so later changes to the shared collection don't
			// alter the request. The room id and group id become args[0] and args[1].
			new InvitesTeamMemberAsyn(new ArrayList<String>(PublicMethod.userIds)).myExecute(teamInfo.getRoomId(), teamInfo.getGroupId());
			break;
		case R.id.moreBtn_cacnel_all:
			// The two buttons swap visibility, so only one of select-all and cancel-all shows at a
			// time.
			moreBtn_cacnel_all.setVisibility(View.GONE);
			moreBtn.setVisibility(View.VISIBLE);
			invitesGroupService.onInvitesItemAllUnClick(new InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener() {					
				@Override
				public void onItemAllUnClickSuccess(List<User> users, int index) {
					// The deselected users leave the top strip, and the count is reread from the
					// shared collection when the callback runs.
					topAdapter.getList().removeAll(users);
					topAdapter.notifyDataSetChanged();
					btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");
					invitesGroupService.onOtherInvitesItemAllUnClick(users, index, false);
				}
				 
				@Override
				public void onItemAllClickSuccess(List<User> users, int index) {
				}
				
			}, index);
			break;
		case R.id.moreBtn:
			moreBtn.setVisibility(View.GONE);
			moreBtn_cacnel_all.setVisibility(View.VISIBLE);
			invitesGroupService.onInvitesItemAllClick(new InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener() {					
				@Override
				public void onItemAllUnClickSuccess(List<User> users, int index) {
				}
				
				@Override
				public void onItemAllClickSuccess(List<User> users, int index) {
					// Newly selected users are inserted at the front of the top strip.
					topAdapter.getList().addAll(0, users);
					topAdapter.notifyDataSetChanged();
					btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");
					invitesGroupService.onOtherInvitesItemAllUnClick(users, index, true);
				}
			}, index);			
			break;
		default:
			break;
		}
	}

	/**
	 * 保存邀请消息记录
	 * 
	 * @param userid
	 */
	private void saveUserTeamInvitesMsg(String userid) {
		// Builds the local record of one invite: the text is "[type]description", the payload
		// comes from createInvitesPayLoad, and it is saved from HttpUser.userId to the recipient
		// with a fresh packet id and the current time in milliseconds.
		String msgType = "["+ teamInfo.getType().getValue() + "]";
		String msg = msgType + teamInfo.getDescription();
		String desc = "邀请您加入" + teamInfo.getRoomName() + "的组队";
		String fromGameid = teamInfo.getCreateTeamUser().getGameid();
		String teamid = teamInfo.getRoomId();
		String groupid = teamInfo.getGroupId();
		String img = teamInfo.getCreateTeamUser().getImg();
		String teamType = "teamInvite";
		String payload = messageService.createInvitesPayLoad(groupid, desc, img, teamid, msgType + teamInfo.getDescription(), teamType, fromGameid, null, "");
		dbHelper.saveMsg(null, null, false, Packet.nextID(), 
			HttpUser.userId, msg, String.valueOf(new Date().getTime()), "true", 
			"false", "teamInvite", "", payload, userid,
			MessageStatus.UserReceived.getValue(),"1");
	}

	@Override
	public void onInvitesItemChecked(User user) {
		// Checking and unchecking update the shared ids, the count, the top strip and the list
		// adapter together, so all four agree.
		PublicMethod.userIds.add(user.getUserid());
		btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");
		topAdapter.onInvitesItemChecked(user);
		mAdapter.onInvitesItemChecked(user);
	}

	@Override
	public void onInvitesItemUnChecked(User user) {
		PublicMethod.userIds.remove(user.getUserid());
		btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");
		topAdapter.onInvitesItemUnChecked(user);		
		mAdapter.onInvitesItemUnChecked(user);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the strip's data are ignored. A tapped chip is removed and its id
		// dropped, then the service is told so that the list adapter unchecks the row through
		// onInvitesTopItemClick.
		if(position < topAdapter.getList().size()){
			User u = topAdapter.getList().remove(position);
			topAdapter.notifyDataSetChanged();
			PublicMethod.userIds.remove(u.getUserid());
			btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");
			invitesGroupService.onInvitesTopItemClick(u);	
		}
	}

	@Override
	public void onInvitesTopItemClick(User user) {
		mAdapter.onInvitesTopItemClick(user);		
	}

	@Override
	public void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener, int index) {
		if (index == 0)
			mAdapter.onInvitesItemAllClick(listener, index);
	}

	@Override
	public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener, int index) {
		if (index == 0)
			mAdapter.onInvitesItemAllUnClick(listener, index);
	}

	@Override
	public void onOtherInvitesItemAllUnClick(List<User> users, int index, boolean isCheck) {
		if (index != 0)
			mAdapter.onOtherInvitesItemAllUnClick(users, index, isCheck);
	}

	/**
	 * Builds the letter sidebar from the sorted list. A failure is only printed, and the caller
	 * still fills the list.
	 */
	private void getPinyin(List<User> listDate) {
		try {

			showView = new ShowView(this, listDate);
			showView.setMyLetterListView(letterListView);
			showView.setOnPosition(InvitesTeamMemberActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPo(int position) {
		// The section position from ShowView is shifted by one before selecting the row in the
		// underlying ListView.
		myFriendList.getRefreshableView().setSelection(position + 1);
	}

	@Override
	public void updataFriendList(List<User> list, String shiptype, int hasMore) {
	}

	@Override
	public void noError(String shiptype, String errorMsg) {
		exceptionMsg = errorMsg;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void refreshContactsList(List<User> liUsers, String shiptype) {
		// Only shiptype "5", the fetch requested in onCreate, is handled. The list is filtered in
		// place, then sent as message 0, the same as a database load.
		if("5".equals(shiptype)){
			filterListGameId(liUsers);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = liUsers;
			msg.sendToTarget();
		}
	}

	/**
	 * Sends the invite for the ids captured at click time. Its string result drives onPostExecute:
	 * "0" success, "1" token prompt, other text a server message, null a network error.
	 */
	class InvitesTeamMemberAsyn extends BaseAsyncTask<String, String, String> {
		private List<String> userIds;

		public InvitesTeamMemberAsyn(List<String> userIds) {
			// Registered under the invite key code and this activity's class name.
			super(Constants.INVITES_TEAM_MEMBER_KEY_CODE, 
					InvitesTeamMemberActivity.this.getClass().getName());
			this.userIds = userIds;
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(InvitesTeamMemberActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... args) {
			try {  
				if (userIds == null || userIds.size() == 0)
					return null;
				// Joins the ids with commas by prefixing each with one and dropping the first:
				// ["a","b"] gives ",a,b", then "a,b".
				StringBuffer sb = new StringBuffer();
				for (String id : userIds) {
					sb.append("," + id);
				}
				String result = HttpService.InvitesTeamMember(teamInfo.getCreateTeamUser().getGameid(), 
						  args[0], args[1], sb.substring(1));
				if (StringUtils.isNotEmty(result)) {					
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// Server code "100001" maps to "1" for the token prompt. "0" saves one invite
					// record per recipient before success is reported. Any other code returns the
					// entity text to be shown.
					if ("100001".equals(errorcode))
						return "1";
					else if("0".equals(errorcode)){
						for (String userid : userIds) {
							saveUserTeamInvitesMsg(userid);
							dbHelper.changeMsgToisReadByPacketId(userid, "0");
						}
						return "0";
					} else
						return entity;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on an empty reply or an exception, which the UI reports as a network error.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if (StringUtils.isNotEmty(result)) {
				if ("0".equals(result)) {
					PublicMethod.showMessage(
							InvitesTeamMemberActivity.this, "邀请成功");
					finish();
				} else if ("1".equals(result))
					PublicMethod.getTokenMessage(
							InvitesTeamMemberActivity.this);
				else
					PublicMethod.showMessage(
							InvitesTeamMemberActivity.this, result);
			} else
				PublicMethod.showMessage(InvitesTeamMemberActivity.this,
						"网络异常,请稍后重试");
		}

	}

	/**
	 * Static, so it doesn't hold the activity itself; BaseHandler supplies the activity to
	 * handleMessage, which is cast back here.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			InvitesTeamMemberActivity activity = (InvitesTeamMemberActivity) mActivity;
			 // The wait dialog is closed for every message, success or error.
			 PublicMethod.closeDialog();
			 switch (msg.what) {
			 case 0:
				 // Message 0 carries the filtered, sorted contact list. Message 1 shows the error
				 // stored in exceptionMsg, or the token prompt when it is "1".
				 List<User> userMapList=(List<User>) msg.obj;
				 activity.getPinyin(userMapList);
				 activity.mAdapter.setList(userMapList);
				 break;
			 case 1:
				 if("1".equals(activity.exceptionMsg))
					 PublicMethod.getTokenMessage(activity);
				 else
					 PublicMethod.showMessage(activity, activity.exceptionMsg);
				 break;
			 default:
				 break;
			 }
		}
	}

	

	
}
