/*
 * Runs one chat screen for a single peer, a group or a team, chosen from intent extras, with
 * userId holding the peer id or the group id. init binds views, restores the unsent draft,
 * registers this instance with the message router and the data services, and then pages earlier
 * messages from the local database into ChattingListViewAdapter. Text, emoji, picked or camera
 * pictures and Speex voice clips are saved locally and added to the list; text goes out through
 * XmppManager. Incoming messages reach refreshOnMessage, which works out the conversation they
 * belong to: messages for other conversations only refresh the unread badge, while those for this
 * one are marked read, may change group or team state, and reach the list through ChatHandler.
 * Group and team state (kicked, left, disabled, team position, pending at-mention, activity panel)
 * lives in fields that onResume reloads from the database and that the text, picture, camera and
 * team buttons check before acting.
 */
package com.torrenor.activity.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.GroupChatMenu;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.group.GroupInviteMemberActivity;
import com.torrenor.activity.group.InvitesGroupMemberActivity;
import com.torrenor.activity.group.ManageGroupMemberListActivity;
import com.torrenor.activity.group.NewGroupInfoDetailActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.team.InvitesActivity;
import com.torrenor.activity.team.TeamInfoDetailActivity;
import com.torrenor.adapter.AudioMessageView;
import com.torrenor.adapter.ChattingListViewAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.RequestTeamPopMenu;
import com.torrenor.component.TeamMemberListPopMenu;
import com.torrenor.component.TeamPositionPopMenu;
import com.torrenor.component.view.ResizeRelativeLayout;
import com.torrenor.component.view.listview.ChatListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageBatchService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.NetworkChangeService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MessageBatchListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.MessageReadListener;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.listener.NetworkChangeListener;
import com.torrenor.listener.OnListViewOnScrollChangListener;
import com.torrenor.listener.RemarkListener;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupActive;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.GroupRemindUser;
import com.torrenor.model.GroupStatus;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.TeamUser;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.audio.SpeexAudioUtils;
import com.torrenor.utils.audio.speex.SpeexRecorder;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CountDown;
import com.torrenor.utils.common.HomeWatcher;
import com.torrenor.utils.common.MyChatTextWatcher;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PauseOnScrollListener;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.torrenor.xmpp.XmppManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.packet.Packet;

/**
 * One instance is the click, touch, emoji, adapter, pull-to-refresh and service listener, so every
 * registration in init passes this and every removal in onDestroy does the same.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, FaceView.OnClickCallback,
        AudioMessageView.OnSensorManagerListener, ChattingListViewAdapter.OnUserIconOnClickListener,ChatListView.OnRefreshListener,MessageService.OnShareMessageListener,
        GetGameListListener,MessageBatchListener,MessagePullListener,MessageReadListener,
        MessageStatusListener,NetworkChangeListener,OnListViewOnScrollChangListener,
        RemarkListener,TeamInfoUpdateListener,UserInfoUpdateListener	,IMessageListerner{
	
	/**
	 * Static, so another screen can set it before opening a group chat; when it is set and the
	 * chat is a group, both the title back button and the back key clear it and open MainActivity
	 * with type createLOLTeam.
	 */
	public static boolean isCreateLoLTeamOrJoinInGroup = false;

	private boolean isStart = false;
	
	/**
	 * Times of the last incoming message for this conversation and for other conversations. They
	 * are static, so every ChatActivity instance shares them; refreshOnMessage compares them with
	 * the current time to group arrivals less than 500 ms apart.
	 */
	private static long markTime = 0;
	private static long otherMarkTime = 0;
	private static long titleMarkTime = 0;
	/**
	 * Static timers shared by all instances; refreshOnMessage cancels and restarts them for each
	 * message that arrives inside the 500 ms window, with a MyOnTickListener attached to act when
	 * they finish.
	 */
	private static CountDown countDown = new CountDown(1000, 1000);
	private static CountDown otherCountDown = new CountDown(1000, 1000);
	
	/**
	 * Written by setGroupActiveToUi and read by the activity panel clicks: "1" opens member
	 * invitation, "2" opens member management, and any other value collapses the panel.
	 */
	private String isActiveStatus = "0"; // 0：正常 1：邀请群成员 2：踢出群成员
	// --通用控件----------------------------------------------------
	private ImageView Chat_Btn_Back;
	private TextView Chat_TitleTxt;
	private ImageView not_read_img;
	private LinearLayout not_read_ll;
	private TextView Main_Text_MsgNum;// 顶部未读消息
	
	private RelativeLayout topmsgLayout;
	private ImageView top_left_ImageView;
	private TextView top_title_TextView;
	private RelativeLayout group_active_rl;
	private ProgressBar group_active_pro;
	private TextView group_active_des_top_tv;
	private TextView group_active_des_bottom_tv;
	private TextView group_active_points_tv;
	private View group_active_def_pro;
	private RelativeLayout group_active_pro_rl;
	private RelativeLayout group_active_des_rl;
	
	private RelativeLayout group_at_rl;
	private ImageView group_at_gone_img;
	private TextView group_at_tv;
	private LinearLayout groups_layout;
	private View blockView;
	
	/**
	 * Offset of the first page. Only initListViewAdapter reads it, so the first load starts at 0;
	 * onRefresh uses the adapter's row count instead.
	 */
	private int pageIndex = 0;
	private String userId = "";
	private String messageTip = "";
	private String roomId = "";
	private String gameId = "";
	private boolean isFirst = false;// 是否是第一次发消息
	private boolean isCreate = true;
	private boolean isGroup = false;
	private boolean isTeam = false;
	
	/**
	 * Set in onResume from the group row's state column. The kicked and left flags stop text,
	 * picture, camera and team creation with a dialog; the two not-enabled flags change the status
	 * used to store outgoing messages and add a local notice after each one.
	 */
	private boolean groupIsNotEnabled = false;  //群是否可用
	private boolean teamIsNotEnabled = false;  //组是否可用
	private boolean isKickOffGroup = false;//用户是否被群踢出
	private boolean isKickOffTeam = false;//用户是否被组踢出
	private boolean isOffGroup = false;//用户是否离开群
	private boolean isOffTeam = false;//用户是否离开组
	
	/**
	 * Set in initIntentData only when no at-mention is pending and the group has 11 to 99 unread
	 * messages. The title then shows the unread count, and tapping it loads that many rows.
	 * initNotMsgStatus turns it off after the first load or refresh.
	 */
	private boolean notReadIsEnabled = false;
	private int notReadMsgCount = 0;
	private View sensor_nor_view;
	private TextView sensor_close_tv;
	// -----------------------------------------------------------------------
	// 聊天所用的控件--------------------------------------------------------------
	private ChattingListViewAdapter chatAdapter = new ChattingListViewAdapter();
	private ChatHandler chatHandler;
	private ChatListView chatList;
	private ImageButton addFaceImgBtn;
	private ImageButton rcd_ImgBtn;
	private ImageView face_img;
	private EditText editInput;
	private FaceView fView;
	private ImageButton btnSendMsg;
	// ---用户数据业务--------------------------------
	private UserService userService = UserService.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();//数据库
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();//消息监听
	private XmppManager xmppManager = XmppManager.getInstance();//XMPP连接
	private FaceUtil faceUtil = FaceUtil.getInstance();//表情转换
	private MessageService messageService = MessageService.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();//发送招呼语
	private RemarkService remarkService = RemarkService.getInstance();//获取远端用户备注
	private MessageBatchService messageBatchService = MessageBatchService.getInstance();//批量获取离线消息
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private RequestTeamPopMenu requestTeamPopMenu = RequestTeamPopMenu.getInstance();
	private TeamMemberListPopMenu memberListPopMenu = TeamMemberListPopMenu.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private NetworkChangeService networkChangeService = NetworkChangeService.getInstance();
	
	/**
	 * Static buffer for single-chat messages that arrive less than 500 ms apart;
	 * MyOnTickListener(false) clones and clears it before processing, so anything added meanwhile
	 * waits for the next batch.
	 */
	private static ArrayList<MyMessage> cacheList = new ArrayList<MyMessage>();
	
	// 用户信息--------------------------------------------------------------------
	private User myUser;
	private GroupBean groupBean;
	private TeamBean teamBean;
	
	
	/**
	 * Each listener is created on first use and attached to its static timer at that moment; later
	 * bursts reuse it.
	 */
	private MyOnTickListener listener = null;
	private MyOnTickListener otherListener = null;

	// 头部条
	private RelativeLayout topLayout;
	
	// 录音业务所用的控件---------------------------------------------------------------------
	private ImageView volume;
	private LinearLayout rcChat_popup;
	private RelativeLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_tooshort;
	private RelativeLayout audio_ok_rl;
	private ImageView audio_cancel_img;
	private TextView bottom_tv;
	private long startVoiceT, endVoiceT;
	// -----------------------------------------------------------------------------------

	// 语音还是键盘的标志
	private boolean btn_vocie = false;
	
	/**
	 * Caps a voice clip at 60 s with 1 s ticks: when it runs out, CrdOnTickListener ends and sends
	 * the clip. Finger up, screen off, Home and errors cancel it.
	 */
	private CountDown rcdCountDown = new CountDown(60000, 1000);
	
	// ---选择图片等所用控件---------------------------------------------------------------------
	private LinearLayout more_add_layout;
	private ImageView mLayoutMessagePlusPicture;
	private LinearLayout tem_layout;
	private ImageView mLayoutMessagePlusCamera;
	private LinearLayout mLayoutFullScreenMask;

	// -----------------------------------------------------------------------------------------

    private MyChatTextWatcher myTextWatcher;
	private RelativeLayout moreImage_rl;
	String mCameraImagePath;
	
	private List<TeamConstants> teamPositionLists;
	private ImageView ivBackground;
	private Button iv_enter_personal_detail;
	private ImageView select_team_position_img;
	
	/**
	 * Users picked for an at-mention, from a long press on an avatar or from a result with request
	 * code 0 and result code 200; each user id is kept once, and the list is pruned against the
	 * text when sending.
	 */
	private List<GroupRemindUser> remindList = new ArrayList<GroupRemindUser>();
	
	private boolean isNeedGotoMessageList = false;
    
	/**
	 * On screen off the voice popup is hidden, the recorder is stopped and its file deleted, the
	 * 60 s timer is cancelled and the touch state is reset to idle (flag 1), so a gesture cut off
	 * by the screen does not leave the recorder in its pressed state.
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (rcChat_popup != null) {
					rcChat_popup.setVisibility(View.GONE);
					String filePath = SpeexAudioUtils.stopRecord();
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}
				if (rcd_ll != null) {
					rcd_ll.setText("按住 说话");
				}
				if (rcdCountDown != null) {
					rcdCountDown.cancel();
				}
				isShosrt = false;
				isTouchUp = false;
				flag = 1;
			}
		}
	};
	
	private HomeWatcher homeWatcher;
	
	/**
	 * Home press resets the hold-to-talk label, cancels the 60 s timer and clears isShosrt,
	 * isTouchUp and flag; a long press on Home does nothing. stopWatch in onDestroy ends the
	 * watcher.
	 */
	private void registerHomeWatcher(){
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
		    
		    @Override
		    public void onHomePressed() {
		        // 短按Home键
		    	if (rcChat_popup != null) {
					if (rcChat_popup.getVisibility() != View.VISIBLE) {
						rcChat_popup.setVisibility(View.GONE);
						String filePath = SpeexAudioUtils.stopRecord();
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				if (rcd_ll != null) {
					rcd_ll.setText("按住 说话");
				}
				if (rcdCountDown != null) {
					rcdCountDown.cancel();
				}
				isShosrt = false;
				isTouchUp = false;
				flag = 1;
		    }
		    
		    @Override
		    public void onHomeLongPressed() {
		        // 长按Home键
		    }
		});
		homeWatcher.startWatch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// All setup is in init so that onNewIntent can run it again for a different conversation
		// in the same instance.
		init();
	}

	

	/**
	 * Does nothing when the intent carries isNotif=true. Otherwise the order matters:
	 * initIntentData sets userId and the chat kind, FindViewById needs those flags to pick buttons
	 * and create the text watcher, the draft needs editInput, and initData runs last because it
	 * loads messages into the views.
	 */
	private void init() {
		boolean isNotif = getIntent().getBooleanExtra("isNotif", false);
		if (!isNotif) {
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_SCREEN_OFF);
			registerReceiver(mBatInfoReceiver, intentFilter);
			registerHomeWatcher();
			isCreate = true;
			chatHandler = new ChatHandler(this);
			initIntentData();
			FindViewById();
			String content ;
			// Drafts are cached per conversation in PublicMethod.chatCache, and group keys get a
			// "g" prefix, so group "42" and user "42" keep separate drafts; saveEditContent and
			// deleteEditContent use the same keys.
			if(isGroup){
				 content = PublicMethod.chatCache.get("g".concat(userId));
			}else{
				 content = PublicMethod.chatCache.get(userId);
			}
			if(StringUtils.isNotEmty(content)){
				
				editInput.setFocusable(true);
		    	editInput.setFocusableInTouchMode(true);
		    	editInput.requestFocus();
				
				// The draft is parsed back into emoji spans and the cursor is moved to the end, so
				// typing carries on after the restored text.
				editInput.setText(faceUtil.analysisFaceBottom( this ,content),TextView.BufferType.SPANNABLE);
				
				CharSequence text = editInput.getText();  
			    if (text instanceof Spannable) {  
			        Spannable spanText = (Spannable) text;  
			        Selection.setSelection(spanText, text.length());  
			    }
			}
			myTextWatcher.setCreate(false);
			fView.setOnClickCallback(this);
			// Keys and values come from the same face map one call after the other, so key i lines
			// up with value i as long as the map does not change between the two calls.
			fView.setKeys(new ArrayList<>(faceUtil.getFaceMap().keySet()));
			fView.setValues(new ArrayList<>(faceUtil.getFaceMap().values()));
			fView.addFaceView();
			// 添加监听
			messageRouter.addMessageListener(this);
			userService.addUserInfoUpdateListeners(this);
			teamService.addTeamInfoUpdateListeners(this);
			messageService.addMessageStatusListener(this);
			messageService.addOnShareMessageListener(this);
			remarkService.addRemarkListener(this);
			messageBatchService.addMessageBatchListener(this);
			messageReadService.addMessageReadListener(this);
			messagePullService.addMessagePullListener(this);
			networkChangeService.addNetworkChangeListener(this);
			initData();
		}
	}
	
	/**
	 * Reads the conversation from intent extras and hands the chat id and callbacks to the adapter
	 * before anything loads; it also loads the unread count and pending mention for groups and the
	 * own team position for teams.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initIntentData(){
		userId = getIntent().getStringExtra("User");
		chatAdapter.setChatId(userId);
		chatAdapter.setOnSensorManagerListener(this);
		chatAdapter.setOnUserIconOnClickListener(this);
		isNeedGotoMessageList = getIntent().getBooleanExtra("isNeedGotoMessageList",false);
		isGroup = getIntent().getBooleanExtra("isGroup", false);
		isTeam = getIntent().getBooleanExtra("isTeam", false);
		roomId = getIntent().getStringExtra("roomId");
		gameId = getIntent().getStringExtra("gameid");
		if(isTeam){
			// The team sound setting is cached in a file per group; when that file is empty,
			// GetGroupStatusListTask downloads the settings for all groups and writes one file for
			// each.
			messageTip = PullParseXml.getStringFromSd(this, "group_msg_tip_setting".concat(userId));
			if(!StringUtils.isNotEmty(messageTip)){
				new GetGroupStatusListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		if(isGroup){
			notReadMsgCount = dbHelper.searchNotReadMsgNumByGroupId(userId);
			// Preference key "ownId@groupId" holds the sequence number of a message that mentioned
			// this user, and -1 when none is pending; handlerAtMessage, the mention bar and
			// incoming mentions read or remove it.
			groupAtSerialNumber = mysharedPreferences.getIntValue(HttpUser.userId.concat("@").concat(userId),-1);
		}
		// Example: 25 unread with no pending mention enables the unread jump; 8 or 150 unread do
		// not, and neither does any pending mention. Single chats skip the group lookups above.
		if(groupAtSerialNumber == -1 && notReadMsgCount > 10 && notReadMsgCount < 100){
			notReadIsEnabled = true;
		}
		if(isTeam){
			teamPosition = dbHelper.searchMyTeamPositionByGroupIdAndUserId(userId, HttpUser.userId);
		}	
		groupName = getIntent().getStringExtra("groupName");
	}
	
	
	
	/**
	 * Reuses this instance for another conversation: setIntent comes first because init reads
	 * getIntent(); open team popups are closed and the adapter is emptied before init rebuilds
	 * everything.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if(requestTeamPopMenu != null){
			requestTeamPopMenu.canceView();
		}
		if(memberListPopMenu != null){
			memberListPopMenu.canceView();
		}
		if(chatAdapter != null){
			chatAdapter.initData(new ArrayList<MyMessage>());
		}	
		init();
	}
	
	

	/**
	 * Loads the own profile and, for team chats, the team info, then wires the clicks, loads the
	 * first page, sets the title and marks the conversation read in the background. The activity
	 * panel data is loaded only for plain groups (group but not team).
	 */
	private void initData() {
		
		myUser = userService.getConstactUser(HttpUser.userId);
		if(isTeam){
			teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
			if(teamBean != null){
				String teamUsershipType = teamBean.getTeamUsershipType();
				// Pending join requests are marked read straight away unless the usership type is
				// empty or "0"; when it is "0" they stay unread so the request banner can count
				// them.
				if(StringUtils.isNotEmty(teamUsershipType) && !"0".equals(teamUsershipType)){
					dbHelper.changeGroupMsgToisRead(userId,Constants.REQUESTJOINTEAM_MSG);
				    messageReadService.readMessage(null);
				}
			}
			initTeamConfirmationView();
		}
		if(myUser != null){
			PublicMethod.checkGameIconExist(this, myUser.getGameids(),this);
		}
		chatAdapter.setMyUser(myUser);
		SetOnClick();
		initListViewAdapter();
		chatAdapter.getListData().clear();
		initView();
		// 刷新顶部用户信息
		refreshUserData();
		// 将消息标记为已读
		readMsg(userId);
		if(isGroup && !isTeam){
			refreshGroupActiveData();
		}
	}
	
	/**
	 * Reads the stored activity data on a new thread and posts it to the UI thread only when a row
	 * exists, so the panel keeps its layout defaults otherwise.
	 */
	private void refreshGroupActiveData(){
		new Thread(){
			@Override
			public void run() {
			  final GroupActive groupActive = dbHelper.getGroupActive(userId);
			  if(groupActive != null){
			  handler.post(new Runnable() {
				
				@Override
				public void run() {
					setGroupActiveToUi(groupActive);
				}
			});
			  }
			}
		}.start();
	}
	
	/**
	 * Fills the activity panel from strings: points are truncated to an integer ("12.8" shows 12),
	 * the member fill rate is current divided by max, and the login rate from activeL drives a
	 * progress bar from 0 to 10.
	 */
	private void setGroupActiveToUi(GroupActive groupActive){
		if(groupActive != null){
		 String points = groupActive.getGroupActivePoints();
		  if(StringUtils.isNotEmty(points)){
			  double doublePoints = Double.parseDouble(points);
			  int intPoints = (int)doublePoints;
			  group_active_points_tv.setText(String.valueOf(intPoints));
		  }
		  String maxMemberNum = groupActive.getGroupMaxMemberNum();
		  String currentMemberNum = groupActive.getGroupCurrentMemberNum();
		  double memberRate = 0.0;
		  if(StringUtils.isNotEmty(maxMemberNum) && StringUtils.isNotEmty(currentMemberNum)){
			  memberRate = Double.parseDouble(currentMemberNum)/Double.parseDouble(maxMemberNum);
		  }
		  String activeL = groupActive.getActiveL();
		  double activeRate = 0.0;
		  if(StringUtils.isNotEmty(activeL)){
			  activeRate = Double.parseDouble(activeL);
		  }
			// A login rate of 0.2 or more uses the first progress drawable; any lower rate uses
			// the second.
			if(activeRate >= 0.200000) {
				group_active_pro
						.setProgressDrawable(getResources().getDrawable(
								R.drawable.group_progressbar_selector));
			} else {
				group_active_pro
						.setProgressDrawable(getResources().getDrawable(
								R.drawable.group_progressbar_selector_two));
			}
			// Example: activeL "0.35" gives (int)(3.5) = 3 out of 10, and "0.07" gives 0.
			int pointsInt = (int)(activeRate * 10);
			group_active_pro.setMax(10);
			group_active_pro.setProgress(pointsInt);
			
		  if(groupBean != null){
			  String usershipType = groupBean.getGroupUsershipType();
			  String activePeopleNum = groupActive.getGroupActivePeopleNum();
			  // Only usership types "0" and "1" get management prompts. With 30 of 50 members
			  // (0.6) and rate 0.35, the panel shows yesterday's logins and sets status "0"; with
			  // the same fill and rate 0.1 it sets "2"; with 20 of 50 (0.4) it sets "1" whatever
			  // the rate. Other types always see the login summary.
			  if("0".equals(usershipType)  ||"1".equals(usershipType)){
				  // 成员不满一半时邀请群成员，登录比例低于0.2时踢出群成员
				  if(memberRate > 0.500000) {
					   if(activeRate >= 0.2000000) {
						   isActiveStatus = "0";
						   group_active_des_top_tv.setText("昨日登录" + activePeopleNum);
						   group_active_des_bottom_tv
								   .setText("总人数" + currentMemberNum);
					   } else {
						   isActiveStatus = "2";
						   group_active_des_top_tv.setText("踢出群成员");
						   group_active_des_bottom_tv
								   .setText("成员登录太少");
					   }
				  } else {
					  isActiveStatus = "1";
					  group_active_des_top_tv.setText("邀请群成员");
					  group_active_des_bottom_tv.setText("群成员太少了");
				  }
			  }else{
				  isActiveStatus = "0";
				  group_active_des_top_tv.setText("昨日登录" + activePeopleNum);
				  group_active_des_bottom_tv
						  .setText("总人数" + currentMemberNum);
			  }
			  
			  
		  }
		}
	}
	
	/**
	 * Stops audio playback and stores the unsent draft under the conversation key before pausing,
	 * so init can restore it. The analytics page name follows the same choice that onResume made
	 * for this kind of chat.
	 */
	@Override
	protected void onPause() {
		SpeexAudioUtils.initAudioPlayer(true);
		String content = editInput.getText().toString();
		saveEditContent(userId,content);
		super.onPause();

		if (!isGroup && !isTeam) {
			if ("10000".equals(userId)) {
				MobclickAgent.onPageEnd("MoyoChatActivity");
			} else if ("10001".equals(userId)) {
				MobclickAgent.onPageEnd("GiftBagChatActivity");
			} else {
				MobclickAgent.onPageEnd("ChatActivity");// 保持跟页面开始时一致
			}

		} else if (isGroup && !isTeam) {
			MobclickAgent.onPageEnd("GroupChatActivity");// 保持跟页面开始时一致
		} else if(isGroup && isTeam){
			MobclickAgent.onPageEnd("TeamChatActivity");// 保持跟页面开始时一致
		}
		MobclickAgent.onPause(this);		
	}

	
	/**
	 * Conversation ids starting with "sys", and id "10000", get no input bar and no detail button.
	 * Other ids show the input bar and, outside teams, the detail button. Only single chats check
	 * whether a greeting has already been sent.
	 */
	private void initView() {
		if (StringUtils.isNotEmty(userId)) {
			if (userId.startsWith("sys") || "10000".equals(userId)) {
				bottomLayout.setVisibility(View.GONE);
				iv_enter_personal_detail.setVisibility(View.GONE);
			} else {
				if(!isTeam){
					iv_enter_personal_detail.setVisibility(View.VISIBLE);
				}
				bottomLayout.setVisibility(View.VISIBLE);
			}
			if (!isGroup) {
				isFirst(userId);
			}
		}
	}
	
	/**
	 * Sets isFirst when the greeting service has not cached this peer; firstSayHello then acts
	 * when the server confirms a message. Nothing here sets it back to false.
	 */
	private void isFirst(String userid){
		if(!sayHelloService.getCacheUserIds().contains(userid)){
			isFirst = true;
		}
	}

	/**
	 * Opens the XMPP connection on a new thread if needed. For groups it reloads the group row and
	 * updates the text watcher, the state flags and the title. Message handling calls onResume
	 * directly after kicks, joins and disbands so that this state is read again.
	 */
	@Override
	protected void onResume() {

		if (!xmppManager.isConnected()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					xmppManager.openConnection();
				}
			}).start();
		}
		
		if (memberListPopMenu != null && !memberListPopMenu.isShowing()) {
			if(topLayout != null){
				topLayout.setVisibility(View.VISIBLE);
			}
		}
		if(isGroup){
			try {
				groupBean = dbHelper.getGroupDetailInfo(userId);
				if(groupBean != null){
					if(myTextWatcher != null){
						myTextWatcher.setGroupUsershipType(groupBean.getGroupUsershipType());
					}
					String status = groupBean.getState();
					// States "4" to "9" each set one flag and open a dialog whose OK deletes this
					// conversation's messages and closes the screen; any other state clears the
					// team flags.
					if(StringUtils.isNotEmty(status) && "4".equals(status)){
						groupIsNotEnabled = true;
						deleteAllMsgDialog("该群已不可用!","4",false);
					}else if(StringUtils.isNotEmty(status) && "5".equals(status)){
						isKickOffGroup = true;
						deleteAllMsgDialog("您已经被踢出该群!","5",false);
					}else if(StringUtils.isNotEmty(status) && "6".equals(status)){
						isOffGroup = true;
						deleteAllMsgDialog("您已经离开该群!","6",false);
					}else if(StringUtils.isNotEmty(status) && "7".equals(status)){
						teamIsNotEnabled = true;
						deleteAllMsgDialog("该组队已不可用!","7",false);
					}else if(StringUtils.isNotEmty(status) && "8".equals(status)){
						isKickOffTeam = true;
						deleteAllMsgDialog("您已经被踢出该组队!","8",false);
					}else if(StringUtils.isNotEmty(status) && "9".equals(status)){
						isOffTeam = true;
						deleteAllMsgDialog("您已经离开该组队!","9",false);
					}else{
						initGroupInfoStatus();
					}
					String teamConut = "";
					if(teamBean != null && isTeam){
						// Team titles are prefixed with the member count, e.g. "[3/5]" followed by
						// the group name; the intent's groupName takes precedence over the stored
						// one.
						teamConut = "["+teamBean.getMemberCount()+"/"+teamBean.getMaxVol()+"]";
					}
					if(!StringUtils.isNotEmty(groupName)){
						groupName = groupBean.getGroupName();
					}
					setTitleTxt(teamConut + groupName);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onResume();
		if (!isGroup && !isTeam) {
			if ("10000".equals(userId)) {
				MobclickAgent.onPageStart("MoyoChatActivity");
			} else if ("10001".equals(userId)) {
				MobclickAgent.onPageStart("GiftBagChatActivity");
			} else {
				MobclickAgent.onPageStart("ChatActivity");// 保持跟页面开始时一致
			}

		} else if (isGroup && !isTeam) {
			MobclickAgent.onPageStart("GroupChatActivity");// 保持跟页面开始时一致
		} else if(isGroup && isTeam){
			MobclickAgent.onPageStart("TeamChatActivity");// 保持跟页面开始时一致
		}
		MobclickAgent.onResume(this);
		if (fView != null && fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}	
		
	}
	
	/**
	 * On OK, passes the state and isNoDeleteLast on to dbHelper.deleteGroupMsg for this
	 * conversation and then finishes; the onResume callers pass false.
	 */
	private void deleteAllMsgDialog(String text,final String status,final boolean isNoDeleteLast){
		PublicMethod.showAlertDialog(ChatActivity.this, "",  text, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
			
			@Override
			public void onPositiveClickListener() {
				dbHelper.deleteGroupMsg(null, userId,status,isNoDeleteLast);
				finish();
			}
		}, "", null);
	}
	
	/**
	 * Runs when the group state is none of the blocking values; it clears only the team flags, and
	 * only in team chats.
	 */
	private void initGroupInfoStatus(){
		if(isTeam){
			teamIsNotEnabled = false;
			isKickOffTeam = false;
			isOffTeam = false;
		}
	}
	
	/**
	 * Groups and teams show the group name with the team count prefix; single chats show the
	 * peer's alias or nickname. An exception while building the title is printed and the old title
	 * stays.
	 */
	private void refreshUserData() {
		try {
			// 设置头部的昵称和用户状态信息
			if (isGroup) {
				String teamConut = "";
				if(teamBean != null && isTeam){
					teamConut = "["+teamBean.getMemberCount()+"/"+teamBean.getMaxVol()+"]";
				}
				setTitleTxt(teamConut + groupName);
			} else {
				User user = userService.getConstactUser(userId);
				setTitleTxt(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置顶部标题
	private void setTitleTxt(String groupName) {
		// While the unread jump is enabled, the title shows "(未读消息N条)" and the arrow icon instead
		// of the name; an empty name leaves the previous title text.
		if(notReadIsEnabled){
			not_read_img.setVisibility(View.VISIBLE);
			Chat_TitleTxt.setText("(未读消息"+notReadMsgCount+"条)");
		}else{
			not_read_img.setVisibility(View.GONE);
			if(StringUtils.isNotEmty(groupName)){
				Chat_TitleTxt.setText(groupName);
			}
		}
	}

	/**
	 * The alias wins over the nickname; an empty alias falls back to the nickname.
	 */
	private void setTitleTxt(User user) {
		String titleName = user.getAlias();
		if (titleName == null || "".equals(titleName)) {
			Chat_TitleTxt.setText(user.getNickname());
		} else {
			Chat_TitleTxt.setText(titleName);
		}
	}

	// 全部标记成已读
	private void readMsg(final String userId) {
		// Runs on a new thread because it writes to the database: groups mark their group-chat
		// rows read, single chats mark normal-chat rows with flag "0", and readMessage(null) then
		// lets the other read listeners update their counts.
		new Thread() {

			@Override
			public void run() {

				if (isGroup) {
					dbHelper.changeGroupMsgToisRead(userId,Constants.GROUPCHAT);
				} else {
					dbHelper.changeAllMsgToisReadByMsgType(userId, "0",Constants.NORMALCHAT);
				}

				messageReadService.readMessage(null);// 读消息

			}
		}.start();
	}

	// 初始化列表视图
	private void initListViewAdapter() {
		 // First page: offset pageIndex, 10 rows, create mode on. chatHandler is handed to the
		 // adapter; ChatHandler case 13 is the branch here that takes a loaded list, adds it and
		 // positions the list.
		 chatAdapter.setIXListViewListener(this);
		 chatAdapter.isGroup(isGroup);
		 chatAdapter.isTeam(isTeam);
		 chatAdapter.loadMoreMsg(userId, pageIndex, 10,isGroup,notReadMsgCount,notReadIsEnabled,true,false,chatHandler,false);
		
		 chatList.setAdapter(chatAdapter);
		 chatList.setSelection(chatAdapter.getListData().size());
		 chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds the views and picks the title-bar button for the chat kind: plain groups get the group
	 * settings button, teams the more area, single chats the personal detail button. It creates
	 * the text watcher from the flags read in initIntentData, so it has to run after
	 * initIntentData.
	 */
	private void FindViewById() {
        chatAdapter.setActivity(this);
		fView = (FaceView) findViewById(R.id.views_facechoose);
		moreImage_rl = (RelativeLayout) findViewById(R.id.iv_enter_personal_detail_rl);
		iv_enter_personal_detail = (Button) findViewById(R.id.iv_enter_personal_detail);
		select_team_position_img = (ImageView) findViewById(R.id.select_team_position_img);
		if(isGroup && !isTeam){
			iv_enter_personal_detail.setVisibility(View.VISIBLE);
			iv_enter_personal_detail.setBackgroundResource(R.drawable.title_groupsetting_selector);
			moreImage_rl.setVisibility(View.GONE);
		}else if(isGroup && isTeam){
			iv_enter_personal_detail.setVisibility(View.GONE);
			moreImage_rl.setVisibility(View.VISIBLE);
		}else{
			iv_enter_personal_detail.setVisibility(View.VISIBLE);
			moreImage_rl.setVisibility(View.GONE);
			iv_enter_personal_detail.setBackgroundResource(R.drawable.title_personal_selector_selector);
		}
		iv_enter_personal_detail.setOnClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.layout_top);
		
		// 返回键
		Chat_Btn_Back = (ImageView) findViewById(R.id.Chat_Btn_Back);
		// 发送
		btnSendMsg = (ImageButton) findViewById(R.id.Chat_Send_Btn);
		chatList = (ChatListView) findViewById(R.id.message_list);
		editInput = (EditText) findViewById(R.id.Chat_Edit_Send);
		Chat_TitleTxt = (TextView) findViewById(R.id.Chat_TitleTxt);
		not_read_img = (ImageView) findViewById(R.id.not_read_img);
		not_read_ll = (LinearLayout) findViewById(R.id.not_read_ll);
		addFaceImgBtn = (ImageButton) findViewById(R.id.add_face_img_btn);
		rcd_ImgBtn = (ImageButton) findViewById(R.id.record_ImgBtn);
		face_img = (ImageView) findViewById(R.id.face_img);
		Main_Text_MsgNum = (TextView) findViewById(R.id.Main_Text_MsgNum);
		rcd_ll = (TextView) findViewById(R.id.rcd_ll);
		sensor_close_tv = (TextView) findViewById(R.id.sensor_close_tv);
		sensor_nor_view = findViewById(R.id.sensor_nor_view);
		 groupManageMenu = new GroupManageMenu(this,findViewById(R.id.layout_top));
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		initBg();
		topmsgLayout = (RelativeLayout) findViewById(R.id.rl_top_msg_layout);
		top_left_ImageView = (ImageView) findViewById(R.id.iv_top_layout_image);
		top_title_TextView = (TextView) findViewById(R.id.tv_top_layout_title);
		group_at_rl = (RelativeLayout) findViewById(R.id.group_at_rl);
		group_at_gone_img = (ImageView) findViewById(R.id.group_at_gone_img);
		group_at_tv = (TextView) findViewById(R.id.group_at_tv);
		
		group_active_rl = (RelativeLayout) findViewById(R.id.group_active_rl);
		// The activity panel views are bound only for plain groups; setGroupActiveToUi and the
		// panel animations use these fields.
		if(isGroup && !isTeam){
			group_active_rl.setVisibility(View.VISIBLE);
			group_active_pro_rl = (RelativeLayout) findViewById(R.id.group_active_pro_rl);
			group_active_pro = (ProgressBar) findViewById(R.id.group_active_pro);
			group_active_des_rl = (RelativeLayout) findViewById(R.id.group_active_des_rl);
			group_active_points_tv = (TextView) findViewById(R.id.group_active_points_tv);
			group_active_des_top_tv = (TextView) findViewById(R.id.group_active_des_top_tv);
			group_active_des_bottom_tv = (TextView) findViewById(R.id.group_active_des_bottom_tv);
			group_active_def_pro = findViewById(R.id.group_active_def_pro);
			group_active_des_rl.setOnClickListener(this);
			group_active_pro_rl.setOnClickListener(this);
			group_active_def_pro.setOnClickListener(this);
			initGroupActiveAnimation();
		}else{
			group_active_rl.setVisibility(View.GONE);
		}
		
		initAudioView();
		//编辑框布局
		ResizeRelativeLayout face = (ResizeRelativeLayout) findViewById(R.id.bottom_rl);
		// On resize after the first layout (oldw 0 is ignored), plain groups hide or show the
		// activity bar and the input background is set again 200 ms later.
		face.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
			
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
					if (oldw != 0 && editInput != null) {
						if (h < oldw) {
							  if(isGroup && !isTeam && group_active_rl != null){
								group_active_rl.setVisibility(View.GONE);
								  }
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
								   editInput.setBackgroundResource(R.drawable.shap_chatting_send_edittext);
								}
							}, 200);
						} else if (h > oldw) {
							  if(isGroup && !isTeam && group_active_rl != null){
								group_active_rl.setVisibility(View.VISIBLE);
								  }
							 handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									   editInput.setBackgroundResource(R.drawable.shap_chatting_send_edittext);
								}
							}, 200);
						}
					}
				}
				
			});
		//点击加号布局
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.layout_message_full_screen_mask);
		more_add_layout = (LinearLayout) findViewById(R.id.more_add_layout);
		
		mLayoutMessagePlusPicture = (ImageView) findViewById(R.id.layout_message_plus_picture);
		tem_layout = (LinearLayout) findViewById(R.id.tem_layout);
		mLayoutMessagePlusCamera = (ImageView) findViewById(R.id.layout_message_plus_camera);
		groups_layout = (LinearLayout) findViewById(R.id.groups_layout);
		blockView = findViewById(R.id.block_view);
		
		 more_add_layout.setVisibility(View.GONE);
		 
		not_read_ll.setOnClickListener(this);
		topmsgLayout.setOnClickListener(this);
		moreImage_rl.setOnClickListener(this);
		sensor_nor_view.setOnClickListener(this);
		group_at_rl.setOnClickListener(this);
		chatList.setOnTouchListener(this);
		editInput.setOnClickListener(this);
		// The watcher gets the voice/send button, the edit field and the chat flags; onResume
		// later tells it the group usership type.
		myTextWatcher = new MyChatTextWatcher(ChatActivity.this, rcd_ImgBtn,
				editInput,isGroup,isTeam,userId,isCreate);
		myTextWatcher.setClickResource(R.drawable.title_black_send_click);
		myTextWatcher.setNormalResource(R.drawable.title_black_send);
		myTextWatcher.setEnable(true);
		myTextWatcher.initViewStatus();
		editInput.addTextChangedListener(myTextWatcher);
		// A pull on the list calls onRefresh, which loads the next page.
		chatList.setOnRefreshListener(this);
		chatList.setPauseOnScrollListener(new PauseOnScrollListener(this, true, true));
	}
	
	/**
	 * The background path is stored per signed-in user; an empty value hides the image with
	 * INVISIBLE, which keeps its space in the layout.
	 */
	private void initBg(){
		String bgPath = mysharedPreferences.getStringValue("chatactivitybackgroundimgkey".concat(HttpUser.userId),"");
		if(StringUtils.isNotEmty(bgPath)){
			 ivBackground.setVisibility(View.VISIBLE);
			 BitmapXUtil.display(this, ivBackground, bgPath);
		}else{
			ivBackground.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * animationIn moves the progress area left by 66% of the parent width; animationOut slides the
	 * description in from one full width to the left; animationOut2 returns the progress area from
	 * 60% to the left. Each lasts 300 ms and keeps its end position.
	 */
	private void initGroupActiveAnimation(){
		animationIn = new TranslateAnimation(
	    		Animation.RELATIVE_TO_PARENT,0.0f,  
				Animation.RELATIVE_TO_PARENT,-0.66f,  
				Animation.RELATIVE_TO_PARENT,0.0f,  
				Animation.RELATIVE_TO_PARENT,0.0f);
		animationIn.setDuration(300);
		animationIn.setFillAfter(true);
		animationOut = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		animationOut.setDuration(300);
		animationOut.setFillAfter(true);
		animationOut2 = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -0.6f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		animationOut2.setDuration(300);
		animationOut2.setFillAfter(true);
		
		activeRunnable = new GroupActiveRunnable();
		
		// isStart marks the panel as expanded. When animationIn ends, the description slides in
		// and a collapse is scheduled 3.3 s later, after any earlier pending collapse is removed
		// so only one stays queued.
		animationIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if(!isStart){
					isStart = true;
				}
				// 邀请群成员  踢出群成员
				group_active_des_rl.clearAnimation();
				group_active_des_rl.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			   // 显示  手指操作
				group_active_def_pro.setVisibility(View.VISIBLE);
				group_active_des_rl.setVisibility(View.VISIBLE);
				group_active_des_rl.startAnimation(animationOut);
				if(isStart){
					// 3.3秒未操作后自动收起
					handler.removeCallbacks(activeRunnable);
				    handler.postDelayed(activeRunnable, 3300);
				}
			}
		});
	
		// Collapse: the hand hint is hidden when it starts and isStart is cleared when it ends, so
		// the next tap on the progress area expands the panel again.
		animationOut2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				group_active_def_pro.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isStart){
					isStart = false;
				}
			}
		});
		
	}

    /**
     * Shows the banner above the list with the given background, icon and text, sliding in from
     * the left over 200 ms; it is used for the join request count and the ready check.
     */
    private void showTopMsgView(int topBgImage,int leftImage,String msgText){
    	topmsgLayout.setVisibility(View.VISIBLE);
		topmsgLayout.setBackgroundResource(topBgImage);
		top_left_ImageView.setImageResource(leftImage);
		top_title_TextView.setText(msgText);
		
		AnimationSet mAnimationSet = new AnimationSet(true);
		TranslateAnimation mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		mAnimation.setDuration(200);
		mAnimationSet.addAnimation(mAnimation);
		topmsgLayout.startAnimation(mAnimationSet);
    }
    
    /**
     * Slides the banner out to the left and sets it GONE only when the animation ends, so it stays
     * visible while it moves.
     */
    private void hideTopMsgView(){
    	AnimationSet mAnimationSet = new AnimationSet(true);
		TranslateAnimation mAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		mAnimation.setDuration(200);
		mAnimationSet.addAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				topmsgLayout.setVisibility(View.GONE);
			}
		});
		topmsgLayout.startAnimation(mAnimationSet);
    }
	
	private void initAudioView(){
		volume = (ImageView) findViewById(R.id.volume);
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (RelativeLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		audio_ok_rl = (RelativeLayout) findViewById(R.id.audio_ok_rl);
		audio_cancel_img = (ImageView) findViewById(R.id.audio_cancel_img);
		bottom_tv = (TextView) findViewById(R.id.bottom_tv);
	}
	

	/**
	 * Groups: any kicked or left flag shows a dialog and nothing is sent; otherwise a group
	 * message is built, given the payload and team position, and sent with the own nickname.
	 * Single chats send the text without a payload.
	 */
	private void sendGroupOrChatMsg(String text,String payload){
		if (isGroup) {
			if(isKickOffGroup){
				PublicMethod.showAlertDialog(ChatActivity.this, "",
						"您已经被踢出该群!", "确定", null, "", null);
			}else if(isOffGroup){
				PublicMethod.showAlertDialog(ChatActivity.this, "",
						"您已经离开该群!", "确定", null, "", null);
			}else if(isKickOffTeam){
				PublicMethod.showAlertDialog(ChatActivity.this, "",
						"您已经被踢出该组队!", "确定", null, "", null);
			}else if(isOffTeam){
				PublicMethod.showAlertDialog(ChatActivity.this, "",
						"您已经离开该组队!", "确定", null, "", null);
			}else{
				if(myUser == null){
					myUser = userService.getConstactUser(HttpUser.userId);
				}
				chatAdapter.setMyUser(myUser);
				String nickName = myUser.getNickname();
				MyMessage myMessage = messageService.createGroupMessage(
						userId, HttpUser.userId, text,userId);
				Map<String,String> map = new HashMap<String,String>();
				if(StringUtils.isNotEmty(payload)){
					map = JsonUtils.parseJsonToMap(payload);
				}
				// 附带当前群的用户身份
				map.put("groupUserShipType", groupBean == null ? "" : groupBean.getGroupUsershipType());
				// Example: payload {"roomId":"7"} with usership type "1" becomes
				// {"roomId":"7","groupUserShipType":"1"}; an empty payload still yields a map
				// holding only the usership type, which is empty when groupBean is not loaded.
				String payloadJson = JSON.toJSONString(map);
				if(StringUtils.isNotEmty(payloadJson)){
				   myMessage.setPayLoad(payloadJson);
				}
				if(isTeam){
					myMessage.setTeamPosition(teamPosition);
				}
				sendGroupMessage(myMessage,nickName);
			}
			
		} else {
			MyMessage myMessage = messageService.createMessage(userId,
					HttpUser.userId, text);
			// 发送消息
			sendMessage(myMessage);
		}
	}
	
	/**
	 * The plus button leaves voice mode, focuses the edit field and toggles the more panel.
	 */
	private void SetOnClick() {
		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_vocie = false;
				rcd_ImgBtn.setVisibility(View.VISIBLE);// 设置录音布局
				editInput.setVisibility(View.VISIBLE);
				rcd_ll.setVisibility(View.GONE);
				editInput.setFocusable(true);
				editInput.setFocusableInTouchMode(true);
				editInput.requestFocus();
				showMoreMenu();
			}
		});
		
		Chat_Btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Hiding the keyboard throws when nothing has focus; the finally block still
					// stops audio, finishes, and handles the createLOLTeam redirect.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
				} catch (Exception e) {
				}finally{
					SpeexAudioUtils.initAudioPlayer(true);

					finish();

					if (isGroup && isCreateLoLTeamOrJoinInGroup) {
						isCreateLoLTeamOrJoinInGroup = false;
						Intent intent = new Intent(ChatActivity.this,
								MainActivity.class);
						intent.putExtra("type", "createLOLTeam");
						startActivity(intent);
					}
				}
			}
		});

		addFaceImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showKeyboard();
			}
		});
		
		// This button is both the voice toggle and the send key: with blank trimmed text it
		// switches to voice input, otherwise it clears the field and the cached draft, builds the
		// payload and sends.
		rcd_ImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String sendTxt = editInput.getText().toString().trim();
				// 如果是空的
				if (sendTxt.trim().equals("")) {
					onRecImgBtnClick();
				} else {
					editInput.setText("");
					// 聊天内容缓存
					deleteEditContent(userId);
					String payload = "";
					if(isGroup || isTeam){
						Map<String,String> map = new HashMap<String,String>();
						
						if(isTeam){
							map.put(Constants.TEAM, Constants.TEAMCHAT);
							map.put("roomId", roomId);
							map.put("gameid", gameId);
							map.put(Constants.TEAMPOSITION, teamPosition);
						}
						if(isGroup){
							boolean isAtAll = false;
							//过滤@的备注
							Iterator<GroupRemindUser> iterator = remindList.iterator();
							// Example: with mentions Ann and Bob picked but "@Bob" deleted from
							// the text, only Ann's entry survives and only her id is sent.
							while(iterator.hasNext()){
								GroupRemindUser remindUser = iterator.next();
								if (!sendTxt.contains(remindUser.getNickName())) {
									iterator.remove();
								}
							}
							// Example: remaining ids "15" and "-1" build ",15,-1", and
							// substring(1) stores "15,-1". The id "-1" also sets the mention-all
							// flag and reports its use through UseGroupAtCountAsyn.
							if(remindList.size() > 0){
								StringBuffer buffer = new StringBuffer();
								for (GroupRemindUser remUser : remindList) {
								 String remUserId = remUser.getUserId();
								 if("-1".equals(remUserId)){
									 isAtAll = true;
								 }
								 buffer.append(",".concat(remUserId));
								}
								map.put(Constants.GROUPATUSER, buffer.substring(1));
								if(isAtAll){
									map.put(Constants.GROUPATALL, "1");
									new UseGroupAtCountAsyn().myExecute(new String[] { userId });
								}
							}
						}
						// An empty map leaves the payload empty; for groups, sendGroupOrChatMsg
						// still adds the usership type.
						if(map.size() > 0){
						    payload = JSON.toJSONString(map);
						}
						// The mention list is cleared after each group or team send, whether or
						// not any entry was used.
						remindList.clear();
					}
			        sendGroupOrChatMsg(sendTxt.trim(), payload);
				}
			}
		});
		
		// Closes the more panel, switches back to text input and toggles between the emoji panel
		// and the keyboard; face_img's tag records which of the two is showing.
		face_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (more_add_layout.getVisibility() == View.VISIBLE) {
					more_add_layout.setVisibility(View.GONE);
				}
				btn_vocie = false;
				rcd_ImgBtn.setVisibility(View.VISIBLE);// 设置录音布局
				editInput.setVisibility(View.VISIBLE);
				rcd_ll.setVisibility(View.GONE);
				btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
				showOrHideIMM();
			}
		});
		mLayoutMessagePlusPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isKickOffGroup){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经被踢出该群!", "确定", null, "", null);
				}else if(isOffGroup){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经离开该群!", "确定", null, "", null);
				}else if(isKickOffTeam){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经被踢出该组队!", "确定", null, "", null);
				}else if(isOffTeam){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经离开该组队!", "确定", null, "", null);
				}else{
					callGrallery();	
				}
				
			}
		});
		mLayoutMessagePlusCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isKickOffGroup){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经被踢出该群!", "确定", null, "", null);
				}else if(isOffGroup){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经离开该群!", "确定", null, "", null);
				}else if(isKickOffTeam){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经被踢出该组队!", "确定", null, "", null);
				}else if(isOffTeam){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经离开该组队!", "确定", null, "", null);
				}else{
					callCamera();	
				}
				
				
			}
		});
		tem_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isKickOffGroup){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经被踢出该群!", "确定", null, "", null);
				}else if(isOffGroup){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经离开该群!", "确定", null, "", null);
				}else if(isKickOffTeam){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经被踢出该组队!", "确定", null, "", null);
				}else if(isOffTeam){
					PublicMethod.showAlertDialog(ChatActivity.this, "",
							"您已经离开该组队!", "确定", null, "", null);
				}else{
					// The cached own team decides: usership type "0" shows a dialog instead of a
					// second team; with no cached team or any other type, the create screen opens
					// with request code 2, and its result 201 is sent as a message.
					String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
					if(StringUtils.isNotEmty(teamInfoStr)){
						TeamBean teamBean = JsonUtils.resultData(teamInfoStr, TeamBean.class);
						if("0".equals(teamBean.getTeamUsershipType())){
							PublicMethod.showAlertDialog(ChatActivity.this, "无法创建", "你已创建1个队伍,创建新的队伍之前请先解散当前队伍", "确定", null, "", null);
						}else{
							Intent intent = new Intent(ChatActivity.this,CreateTeamInGroupActivity.class);
							intent.putExtra("groupId", userId);
							startActivityForResult(intent, 2);
						}
					}else{
						Intent intent = new Intent(ChatActivity.this,CreateTeamInGroupActivity.class);
						intent.putExtra("groupId", userId);
						startActivityForResult(intent, 2);
					}
				}
			}
		});
		groups_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a two-button menu over the input bar to change or reset the chat
				// background.
				BackgroundMenu bgMenu = new BackgroundMenu(ChatActivity.this, findViewById(R.id.bottom_rl));
				bgMenu.createView();
				bgMenu.setTopBtnText("更换聊天页背景");
				bgMenu.setCenterBtnText("恢复默认背景");
			}
		});
		
		
	}
	
	
	/**
	 * The gallery choice opens the picker with request code 101, which onActivityResult stores as
	 * the background; the other choice stores an empty path and reloads, which hides the image.
	 */
	class BackgroundMenu extends TakePhoto{

		public BackgroundMenu(Activity activity, View parent) {
			super(activity, parent);
		}

		@Override
		public void onGralleryClick(View v) {
			canceView();
			Intent intent = new Intent(ChatActivity.this, ImageSelectActivity.class);
			intent.putExtra("maxNum", 8);
			intent.putExtra("isChat", "2");
			startActivityForResult(intent, 101);
		}

		@Override
		public void onCameraClick(View v) {
			canceView();
			mysharedPreferences.putStringValue("chatactivitybackgroundimgkey".concat(HttpUser.userId),"");
			initBg();
		}

		@Override
		public void onCanceClick(View v) {
			canceView();
		}
		
	}
	

	/**
	 * Leaves voice mode: closes the more panel and the emoji panel, shows the voice button in
	 * place of the keyboard button, shows the edit field and opens the keyboard on it.
	 */
	protected void showKeyboard() {
		if (more_add_layout.getVisibility() == View.VISIBLE) {
			more_add_layout.setVisibility(View.GONE);
		}
		btn_vocie = false;
		hideFace();
		addFaceImgBtn.setVisibility(View.GONE);
		rcd_ImgBtn.setVisibility(View.VISIBLE);// 设置录音布局
		editInput.setVisibility(View.VISIBLE);
		rcd_ll.setVisibility(View.GONE);
		btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
		SoftKeyboardUtil.show(this, editInput);
		editInput.setFocusable(true);
		editInput.setFocusableInTouchMode(true);
		editInput.requestFocus();
	}

	// 按下语音录制按钮时
	private void onRecImgBtnClick() {
		// Enters voice mode: closes the more panel, keyboard and emoji panel and shows the
		// hold-to-talk button in place of the edit field. btn_vocie true is what lets onTouchEvent
		// start recordings.
		if (more_add_layout.getVisibility() == View.VISIBLE) {
			more_add_layout.setVisibility(View.GONE);
		}
		btn_vocie = true;
		rcd_ImgBtn.setVisibility(View.GONE);
		addFaceImgBtn.setVisibility(View.VISIBLE);
		SoftKeyboardUtil.hide(this, editInput);
		btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
		hideFace();
		editInput.setVisibility(View.GONE);
		rcd_ll.setVisibility(View.VISIBLE);
	}

	// 展示加号布局里面的东西
	private void showMoreMenu() {
		// Toggles the more panel with the keyboard and emoji panel closed and the list at its end;
		// the create-team entry is shown only in plain groups, and a spacer takes its place
		// elsewhere.
		SoftKeyboardUtil.hide(this, editInput);
		if (fView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		chatList.setSelection(chatAdapter.getListData().size());
		if (more_add_layout.getVisibility() == View.VISIBLE) {
			more_add_layout.setVisibility(View.GONE);
			btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
		} else {
			more_add_layout.setVisibility(View.VISIBLE);
			btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_select);
			if(isGroup && !isTeam){
				tem_layout.setVisibility(View.VISIBLE);
				blockView.setVisibility(View.GONE);
			}else{
				tem_layout.setVisibility(View.GONE);
				blockView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Saves and shows the message before the network call; if sending throws, the same message is
	 * reported failed through messageService.
	 */
	private void sendMessage(MyMessage myMessage) {
		addMessageToAdapter(myMessage);
		try {
			xmppManager.sendMsg(myMessage);
			messageService.beforeSendMessage(myMessage,isGroup);
		} catch (Exception e) {
			messageService.messageSendFail(myMessage,isGroup);
		}
	}
	
	/**
	 * Same order as sendMessage, but sends as a group message carrying the sender nickname.
	 */
	private void sendGroupMessage(MyMessage myMessage,String nickName){
		addMessageToAdapter(myMessage);
		try {
			xmppManager.sendGroupMsg(myMessage,nickName);
			messageService.beforeSendMessage(myMessage,isGroup);
		} catch (Exception e) {
			messageService.messageSendFail(myMessage,isGroup);
		}
	}

	/**
	 * Stores the outgoing message before showing it. Group messages are stored with status "97"
	 * while the group is disabled, "95" while the team is disabled, and "3" otherwise;
	 * notifyListView adds the matching notice row.
	 */
	private void addMessageToAdapter(MyMessage myMessage) {

		if (isGroup) {// 显示组
			if(groupIsNotEnabled){
				dbHelper.saveGroupMsg(myMessage,"97");
			}else if(teamIsNotEnabled){
				dbHelper.saveGroupMsg(myMessage,"95");
			}else{
			  dbHelper.saveGroupMsg(myMessage,"3");
			}
			dbHelper.changeAllMsgToisReadByMsgType(myMessage.getFrom(), "0");
		} else { // 显示单聊
			dbHelper.saveMsg(myMessage);
			dbHelper.changeAllMsgToisReadByMsgType(myMessage.getToWho(), "0");
		}
		notifyListView(myMessage,true);
	}
	/**
	 * Payloads that isSelectTeamPosition recognises are not added to the list. Others are added
	 * with isNotify true only when the last row is visible, e.g. 20 rows with last visible index
	 * 19.
	 */
	private void notifyListView(MyMessage myMessage,final boolean isMoveToLast){
		
		String payload = myMessage.getPayLoad();
		if(StringUtils.isNotEmty(payload) && PublicMethod.isSelectTeamPosition(payload)){
			
		}else{
			boolean isNotify;
			 if (chatList.getLastVisiblePosition() == chatAdapter.getListData().size() - 1) {
				isNotify = true;
			}else{
				isNotify = false;
			}	
			if(isGroup && groupIsNotEnabled){
				chatAdapter.addMessage(myMessage,isNotify);
				chatAdapter.addMessage(createNotEnabledMsg("sys00000023","inGroupSystemMsg","inGroupSystemMsgQuitGroup","97","本群不可用"),isNotify);
			}else if(isGroup && teamIsNotEnabled && isTeam){
				chatAdapter.addMessage(myMessage,isNotify);
				chatAdapter.addMessage(createNotEnabledMsg("sys00000107","inTeamSystemMsg","disbandTeam","95","该组队不可用"),isNotify);
			}else{
				chatAdapter.addMessage(myMessage,isNotify);
			}
			// Waits 300 ms so the new row is laid out, then scrolls: rows added by
			// addMessageToAdapter (isMoveToLast) scroll to the end, others only when the last row
			// is still visible.
			handler2.postDelayed(new Runnable() {

	            @Override
	            public void run() {
	            	 if(isMoveToLast){
	 					chatList.smoothScrollToPosition(chatAdapter.getListData().size());
	            	 }else{
	            		 if (chatList.getLastVisiblePosition() == chatAdapter.getListData().size() - 1) {
	 				    	chatList.smoothScrollToPosition(chatAdapter.getListData().size());
						 }
	            	 }
	            }
	        }, 300);
		}
	}
	
	/**
	 * Builds a local system notice addressed to this group, stores it with the given status and
	 * returns it for display; it is not passed to XmppManager.
	 */
	private MyMessage createNotEnabledMsg(String from,String payLoadType,String msgType,String status,String body){
		   MyMessage msg = new MyMessage();
		   msg.setId(Packet.nextID());
		   msg.setToWho(userId);
		   msg.setFrom(from);
		   msg.setBody(body);
			msg.setMsgTime(String.valueOf(new Date().getTime()));
			msg.setMsgtype(msgType);
			msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
			Map<String,String> map = new HashMap<String,String>();
			map.put("groupId", userId);
			map.put("userid",HttpUser.userId);
			map.put("type", payLoadType);
			String payLoad = JSON.toJSONString(map);
			msg.setPayLoad(payLoad);
			msg.setGroupId(userId);
			msg.setStatus(MessageStatus.UserReceived);
			dbHelper.saveGroupMsg(msg,status);	
		return msg;
	}

	/**
	 * Unregisters the screen-off receiver inside try, because init may have skipped registering
	 * it; stops the home watcher; clears the static playback state in SpeexAudioUtils; and removes
	 * each listener added in init.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		remindList.clear();
		if (mBatInfoReceiver != null) {
			try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {
			}
			
		}
		if(homeWatcher != null){
			homeWatcher.stopWatch();
		}
		if (SpeexAudioUtils.drawable != null) {
			SpeexAudioUtils.drawable.stop();
			SpeexAudioUtils.drawable = null;
		}
		if (SpeexAudioUtils.audio_img_nor != null) {
			SpeexAudioUtils.audio_img_nor = null;
		}
		if (SpeexAudioUtils.audioId != null) {
			SpeexAudioUtils.audioId = null;
		}
		// 移除消息监听
		messageRouter.removeMessageListener(this);
		userService.removeUserInfoUpdateListeners(this);
		teamService.removeTeamInfoUpdateListeners(this);
		messageService.removeMessageStatusListener(this);
		messageService.removeOnShareMessageListener(this);
		remarkService.removeRemarkListener(this);
		messageBatchService.removeMessageBatchListener(this);
		messageReadService.removeMessageReadListener(this);
		messagePullService.removeMessagePullListener(this);
		networkChangeService.removeNetworkChangeListener(this);
	}

	/**
	 * Inserts the emoji code at the cursor as an ImageSpan sized for the device, so the field
	 * shows the picture while its text keeps the code that is sent.
	 */
	@Override
	public void onChick(int index, int imageid, String faceNumber) {

		SpannableString spannableString = new SpannableString(faceNumber);
		Drawable drawable = getResources().getDrawable(imageid);
		
		// 表情大小跟机型有关
		drawable.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
			
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		spannableString.setSpan(span, 0, faceNumber.length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		editInput.getText()
				.insert(editInput.getSelectionStart(), spannableString); // 把spannableString插入到当前光标位置

	}
	
	/**
	 * The keys follow init: "g" plus the id for groups, the bare id for single chats.
	 */
	private void saveEditContent(String key, String content) {
		if(isGroup){
			PublicMethod.chatCache.put("g".concat(key), content);
		}else{
			PublicMethod.chatCache.put(key, content);
		}
	}
	
	private void deleteEditContent(String key){
		if(isGroup){
			PublicMethod.chatCache.remove("g".concat(key));
		}else{
			PublicMethod.chatCache.remove(key);
		}
			
	}


	/**
	 * face_img's tag marks the emoji panel: 1 when it is shown, null when hidden; showOrHideIMM
	 * and the edit-field click test it.
	 */
	private void showFace() {
		face_img.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		face_img.setTag(null);
		fView.setVisibility(View.GONE);
	}

	private void showOrHideIMM() {
		if (face_img.getTag() == null) { // 隐藏键盘，显示表情
			SoftKeyboardUtil.hide(this, editInput);
			editInput.requestFocus();

			// Waits 200 ms so the keyboard can close before the emoji panel takes its place.
			new Handler().postDelayed(new Runnable() {
				
			    @Override
			    public void run() {
			    	showFace();
			    }
			}, 200);
		} else { // 隐藏表情，显示键盘
			SoftKeyboardUtil.show(this, editInput);
			editInput.setFocusable(true);
			editInput.setFocusableInTouchMode(true);
			editInput.requestFocus();
			hideFace();
		}
	}

	/**
	 * Only chat and normal type messages are handled. After refreshOnMessage, a usership-change
	 * message copies groupUsershipType from its payload into the cached groupBean.
	 */
	@Override
	public void onMessage(MyMessage message) {
		if(message.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat) || message.getType().equals(org.jivesoftware.smack.packet.Message.Type.normal)){
			refreshOnMessage(message);
			if(PublicMethod.isGroupUsershipTypeChange(message.getMsgtype())){
				String payload = message.getPayLoad();
				String shipType = JsonUtils.readjsonString("groupUsershipType", payload);
				if(groupBean != null){
					groupBean.setGroupUsershipType(shipType);
				}
			}
		}
	
	}
	
	
	// 收到消息更新数据源
	private void refreshOnMessage(final MyMessage message) {
		// Runs on the thread that delivers the message, so UI work is posted or sent to a handler.
		// Example: from "123@host/res" gives "123"; group chats use the message's group id, and
		// group or team system messages use "groupId" from the payload, so newUserId is the
		// conversation the message belongs to.
		String newUserId = message.getFrom().substring(0,
				message.getFrom().indexOf("@"));
		if(PublicMethod.isGroupChat(message.getMsgtype())){
			newUserId = message.getGroupId();
		}else if(PublicMethod.isInGroupSystemMsgJoinGroup(message.getMsgtype()) ||
				PublicMethod.isInGroupSystemMsgQuitGroup(message.getMsgtype()) ||
				PublicMethod.isDisbandGroup(message.getMsgtype()) ||
				PublicMethod.isKickOffGroup(message.getMsgtype()) ||
				PublicMethod.isRequestJoinTeam(message.getMsgtype()) ||
				PublicMethod.isAddTeamMemberChange(message.getPayLoad()) ||
				PublicMethod.isQuitTeamMemberChange(message.getPayLoad()) ||
				PublicMethod.isKickTeamMemberChange(message.getPayLoad()) ||
				PublicMethod.isDisbandTeam(message.getMsgtype()) ||
				PublicMethod.isTeamInviteInGroup(message.getMsgtype()) ||
				PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype()) ||
				PublicMethod.isTeamPreparedUserSelect(message.getMsgtype()) ||
				PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype()) ||
				PublicMethod.isTeamClaimAddType(message.getPayLoad()) ||
				PublicMethod.isTeamClaimKickType(message.getPayLoad())){
			newUserId = JsonUtils.readjsonString("groupId",message.getPayLoad());
		}
		// Messages for other conversations only refresh the unread badge: the first after a quiet
		// spell is counted at once, and later ones within 500 ms restart otherCountDown so
		// MyOnTickListener(true) counts when it finishes.
		if (!userId.equals(newUserId)) {
			// 其他会话的消息：500毫秒内连续到达时合并刷新未读数
			 long nowTime = System.currentTimeMillis();
			 if(Math.abs(otherMarkTime - nowTime) <= 500){
				 if(otherCountDown == null){
					 otherCountDown = new CountDown(500, 500);
					 }else{
						 otherCountDown.cancel();
					 }
				 if(otherListener == null){
					 otherListener = new MyOnTickListener(true);
					 otherCountDown.setOnTickListener(otherListener);
					 }
				 otherCountDown.start();
				 otherMarkTime = System.currentTimeMillis();
			 }else{
				 otherMarkTime = System.currentTimeMillis();
				 searchNotReadMsgNum();
			 }
		} else {
			
           // Team membership changes reload the team info and post a title rebuild with the new
           // member count.
           if(PublicMethod.isTeamMemberChange(message.getMsgtype())){
        	   teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
        	   handler.post(new Runnable() {
				
				@Override
				public void run() {
					refreshUserData();
				}
			});
           }
           // Being kicked from this group deletes its stored messages with state "5", empties the
           // list and posts onResume to read the group state again.
           if(PublicMethod.isKickOffGroup(message.getMsgtype())){
				dbHelper.deleteGroupMsg(null, newUserId,"5",false);
                // 刷新未读消息数
			    searchNotReadMsgNum();
			        chatAdapter.getListData().clear();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
					        chatAdapter.notifyDataSetChanged();
							onResume();
						}
					});
				}else{
					// When the kicked team member is this user, messages are deleted with state
					// "8" and isNoDeleteLast true, the list is emptied, state is read again, and
					// the method returns so the kick notice is not added.
					if(PublicMethod.isKickTeamMemberChange(message.getPayLoad())){
						String payLoad = message.getPayLoad();
						if(StringUtils.isNotEmty(payLoad)){
							String payLoadUserId = JsonUtils.readjsonString("userid", payLoad);
							if(HttpUser.userId.equals(payLoadUserId)){
								  dbHelper.deleteGroupMsg(null, newUserId,"8",true);
				                // 刷新未读消息数
							    searchNotReadMsgNum();
							 	chatAdapter.getListData().clear();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
								        chatAdapter.notifyDataSetChanged();
										onResume();
									}
								});
								return;
							}
						}
					}else if(PublicMethod.isAddTeamMemberChange(message.getPayLoad())){
						// When the added member is this user, the group row status is set to "1"
						// and onResume is posted; processing continues, so the notice still
						// reaches the list.
						String payLoad = message.getPayLoad();
						if(StringUtils.isNotEmty(payLoad)){
							String teamUser = JsonUtils.readjsonString("teamUser", payLoad);
							if(StringUtils.isNotEmty(teamUser)){
							   String payLoadUserId = JsonUtils.readjsonString("userid",teamUser);
							   if(HttpUser.userId.equals(payLoadUserId)){
								   dbHelper.changeGroupInfoStatus(newUserId, "1");
								   handler.post(new Runnable() {
										
										@Override
										public void run() {
											onResume();
										}
									});
							   }
							}
						}
					}
					
			// Only these kinds reach the list; any other kind for this conversation is not shown.
			if (PublicMethod.isNormalChat(message.getMsgtype()) || 
					PublicMethod.isGroupChat(message.getMsgtype()) || 
					PublicMethod.isInGroupSystemMsgJoinGroup(message.getMsgtype()) ||
					PublicMethod.isInGroupSystemMsgQuitGroup(message.getMsgtype()) ||
					PublicMethod.isDisbandGroup(message.getMsgtype()) ||
					PublicMethod.isRequestJoinTeam(message.getMsgtype()) ||
					PublicMethod.isAddTeamMemberChange(message.getPayLoad()) ||
					PublicMethod.isQuitTeamMemberChange(message.getPayLoad()) ||
					PublicMethod.isKickTeamMemberChange(message.getPayLoad()) ||
					PublicMethod.isDisbandTeam(message.getMsgtype()) ||
					PublicMethod.isTeamInvite(message.getMsgtype()) ||
					PublicMethod.isTeamInviteInGroup(message.getMsgtype()) ||
					PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype()) ||
					PublicMethod.isTeamPreparedUserSelect(message.getMsgtype()) ||
					PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype()) ||
					PublicMethod.isTeamClaimAddType(message.getPayLoad()) ||
					PublicMethod.isTeamClaimKickType(message.getPayLoad())) {
				
				if(!isGroup && !isTeam){
					// 单聊消息500毫秒内连续到达时先缓存，批量处理
					long nowTime = System.currentTimeMillis();
					// The first single-chat message after a quiet spell is handled at once. Each
					// later one that arrives within 500 ms of the previous one goes into
					// cacheList, and the timer restarts. When it finishes, MyOnTickListener(false)
					// takes each cached message as a single one.
					if(Math.abs(markTime - nowTime) <= 500){
						if(countDown == null){
						countDown = new CountDown(500, 500);
						}else{
							countDown.cancel();
						}
						cacheList.add(message);
						if(listener == null){
							listener = new MyOnTickListener(false);
							countDown.setOnTickListener(listener);
						}
						countDown.start();
						markTime = System.currentTimeMillis();
						return;
					}else{
						markTime = System.currentTimeMillis();
					}
				}
				
					//黑名单用户的单聊消息不处理
					if (!PublicMethod.isNormalChat(message.getMsgtype())
							|| dbHelper.queryBlackByUserid(userId) <= 0) {
						// Every message that reaches this point is marked read, since its
						// conversation is open.
						message.setStatus(MessageStatus.UserRead);

						// The sender is cut to the bare id before display; a team ready selection
						// shows the selecting user from the payload instead and carries no status.
						String from = message.getFrom().substring(0,
								message.getFrom().indexOf("@"));
						if(PublicMethod.isTeamPreparedUserSelect(message.getMsgtype())){
							  message.setStatus(null);
							  String payLoad = message.getPayLoad();
							  if(StringUtils.isNotEmty(payLoad)){
								  from = JsonUtils.readjsonString("userid", payLoad);
							  }
						  }
						message.setFrom(from);
							
						// 非群消息
						if (!PublicMethod.isGroupChat(message.getMsgtype()) 
						     && !PublicMethod.isInGroupSystemMsgJoinGroup(message.getMsgtype())
						     && !PublicMethod.isInGroupSystemMsgQuitGroup(message.getMsgtype())
						     && !PublicMethod.isDisbandGroup(message.getMsgtype())
						     && !PublicMethod.isAddTeamMemberChange(message.getPayLoad())
						     && !PublicMethod.isQuitTeamMemberChange(message.getPayLoad())
						     && !PublicMethod.isKickTeamMemberChange(message.getPayLoad())
						     && !PublicMethod.isDisbandTeam(message.getMsgtype())	
						     && !PublicMethod.isTeamInviteInGroup(message.getMsgtype())	
						     && !PublicMethod.isTeamPreparedUserSelect(message.getMsgtype())	
						     && !PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype())	
						     && !PublicMethod.isTeamClaimAddType(message.getPayLoad())
						     && !PublicMethod.isTeamClaimKickType(message.getPayLoad())
								) {

							// Single-chat messages and team invites go to the adapter's
							// userReadOneMsg, and the stored rows for this peer are marked read
							// with flag "0".
							if (PublicMethod.isNormalChat(message.getMsgtype())
									|| PublicMethod.isTeamInvite(message.getMsgtype())) {
								// 表明已读消息
								chatAdapter.userReadOneMsg(message);
								dbHelper.changeMsgToisReadByPacketId(newUserId,
										"0");
							}

						} else {
							dbHelper.changeGroupMsgToisRead(newUserId,Constants.GROUPCHAT);
							//群消息@
							if(StringUtils.isNotEmty(message.getPayLoad()) && StringUtils.isNotEmty(userId)){
								// A mention of everyone, or a mention list containing the own id,
								// removes the pending-mention key, since the mentioning message is
								// now on screen. Example: "15,42" with own id "42" removes it.
								String atAll = JsonUtils.readjsonString(Constants.GROUPATALL, message.getPayLoad());
								if("1".equals(atAll)){
									mysharedPreferences.remove(HttpUser.userId.concat("@").concat(userId));
								}else{
								   String atUserId = JsonUtils.readjsonString(Constants.GROUPATUSER, message.getPayLoad());
								   if(StringUtils.isNotEmty(atUserId)){
								    String[] split = atUserId.split(",");
								    for (String atId : split) {
										if(atId.equals(HttpUser.userId)){
											mysharedPreferences.remove(HttpUser.userId.concat("@").concat(userId));
											break;
										}
									}
								}
								}
							}
							// Disbanding posts onResume so the changed state of the group row is
							// read again.
							if(PublicMethod.isDisbandGroup(message.getMsgtype()) || PublicMethod.isDisbandTeam(message.getMsgtype())){
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										onResume();
									}
								});
							}
						}
						
						// 刷新未读消息数
						searchNotReadMsgNum();
						// In team chats the sender's position is read from the payload, set on the
						// message and applied to the adapter on the UI thread.
						if(isTeam && StringUtils.isNotEmty(message.getPayLoad())){
							final String teamPosition = JsonUtils.readjsonString(
									Constants.TEAMPOSITION, message.getPayLoad());
							message.setTeamPosition(teamPosition);
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									chatAdapter.onMenuItemClick(teamPosition, message.getFrom());
								}
							});
						}
						// These three kinds get "team" added to their payload, and join requests
						// also a request "type". Join requests are marked read unless the usership
						// type is empty or "0"; ready-check starts always are. The request banner
						// count is refreshed afterwards.
						if(PublicMethod.isRequestJoinTeam(message.getMsgtype()) || 
								PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype())
								|| PublicMethod.isTeamPreparedUserSelect(message.getMsgtype())){
							String payLoad = message.getPayLoad();
							if(StringUtils.isNotEmty(payLoad)){
							 JSONObject payLoadOb = JSON.parseObject(payLoad);
							 payLoadOb.put("team",Constants.TEAMCHAT);
							 if(PublicMethod.isRequestJoinTeam(message.getMsgtype())){
								 payLoadOb.put("type",Constants.REQUESTJOINTEAM_TYPE);
								 if(teamBean != null){
										String teamUsershipType = teamBean.getTeamUsershipType();
										if(StringUtils.isNotEmty(teamUsershipType) && !"0".equals(teamUsershipType)){
											dbHelper.changeGroupMsgToisRead(userId,Constants.REQUESTJOINTEAM_MSG);
										}
									}	
							 }else if(PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype())){
								 dbHelper.changeGroupMsgToisRead(userId,Constants.STARTTEAMPREPAREDCONFIRM_MSG);
							 }
							 message.setPayLoad(payLoadOb.toJSONString());
							}
							searchRequestTeamNotReadMsgNum();
						}
						// Team-state messages reload the team info on this thread and refresh an
						// open member popup; a ready-check start or result also rebuilds the
						// confirmation banner on the UI thread.
						if(PublicMethod.isTeamMemberChange(message.getMsgtype())
							 || PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype())	 
							 || PublicMethod.isTeamPreparedUserSelect(message.getMsgtype())
							 || PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype())){
						  if(PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype())){
							 searchRequestTeamNotReadMsgNum();  
						  }
						  teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
						  if(memberListPopMenu != null && memberListPopMenu.isShowing()){
							  memberListPopMenu.setTeamInfo(teamBean);
							  memberListPopMenu.refreshOnMessage(userId);
						  }
						  if(PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype())
								  || PublicMethod.isTeamPreparedConfirmResult(message.getMsgtype())){
							handler.post(new Runnable() {
							
							@Override
							public void run() {
								initTeamConfirmationView();
							}
						});
						  }
					    }
						// ChatHandler case 11 unwraps group bodies and adds the message on the UI
						// thread.
						notifyRefreshAdapter(message);
					}
				
				
			}
				}

		}

	}
	
	/**
	 * Message code 11 carries the MyMessage in obj.
	 */
	private void notifyRefreshAdapter(MyMessage myMessage) {
		Message message = chatHandler.obtainMessage();
		message.what = 11;
		message.obj = myMessage;
		message.sendToTarget();
	}

	/**
	 * Back closes the more panel first, then the emoji panel, then handles the createLOLTeam
	 * redirect; only when none of these applies does the default back run. In the redirect case
	 * result stays true and finish is not called here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			SpeexAudioUtils.initAudioPlayer(true);

			if (more_add_layout != null
					&& more_add_layout.getVisibility() == View.VISIBLE) {
				
				more_add_layout.setVisibility(View.GONE);
				btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
			} else if (fView != null && fView.getVisibility() == View.VISIBLE) {
				
				hideFace();
			}  else if(isGroup && isCreateLoLTeamOrJoinInGroup){
				isCreateLoLTeamOrJoinInGroup = false;
				Intent intent = new Intent(ChatActivity.this,MainActivity.class);
				intent.putExtra("type", "createLOLTeam");
				startActivity(intent);
			}else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onUpdateGreet(String userId, String stipType) {
		
	}

	/**
	 * A profile update for the open peer (except id "10000") rebuilds the title through
	 * ChatHandler and redraws the list; when the mention bar is showing, its text is rebuilt with
	 * the new alias or nickname. Failures are printed and ignored.
	 */
	@Override
	public void onUpdate(final User user) {
		try {
			if(!"10000".equals(user.getId()) && user.getId().equals(userId)){
				notifyRefreshTitle();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						chatAdapter.notifyDataSetChanged();
						if(group_at_rl != null && group_at_rl.getVisibility() == View.VISIBLE && user != null){
							String nickName = user.getAlias();
							if(!StringUtils.isNotEmty(nickName)){
								nickName = user.getNickname();
							}
							String str = group_at_tv.getText().toString().trim().substring(6);
							group_at_tv.setText("[有人@我]" + nickName + ":" + str);
						}
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Message code 10 makes ChatHandler call refreshUserData.
	 */
	private void notifyRefreshTitle() {
		Message message = chatHandler.obtainMessage();
		message.what = 10;
		message.sendToTarget();
	}

	private TranslateAnimation animationIn;
	private TranslateAnimation animationOut;
	private TranslateAnimation animationOut2;
	private GroupActiveRunnable activeRunnable;
	private GroupManageMenu groupManageMenu;
	private LinearLayout bottomLayout;
	private TextView rcd_ll;
	
	/**
	 * Reports an at-all use for the group id in params[0] on a background thread; the key code and
	 * class name go to BaseAsyncTask.
	 */
	class UseGroupAtCountAsyn extends BaseAsyncTask<String, String, String>{

		
		public UseGroupAtCountAsyn() {
			super(Constants.USE_GROUP_AT_COUNT_KEY_CODE, ChatActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.useGroupAtCount(params[0]);

		}
		
	}

	/**
	 * Reads pending join requests for this team on a background thread and marks them read if any
	 * exist; the popup opens with the list, or a toast says there are none.
	 */
	class GetRequestTeamAsyn extends AsyncTask<String,String,List<TeamUser>>{

		@Override
		protected List<TeamUser> doInBackground(String... params) {
			List<TeamUser> list = dbHelper.getTeamNoticeLists(userId,Constants.REQUESTJOINTEAM_MSG);
			if(list != null && list.size() != 0){
			  dbHelper.changeGroupMsgToisRead(userId,Constants.REQUESTJOINTEAM_MSG);
			  messageReadService.readMessage(null);
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<TeamUser> lists) {
			PublicMethod.closeDialog();
			if(lists != null && lists.size() != 0){
				if(teamBean != null){
					requestTeamPopMenu.isMyTeam("0".equals(teamBean.getTeamUsershipType()));
				}
			  requestTeamPopMenu.init(ChatActivity.this, findViewById(R.id.bottomLayout), lists);
			  requestTeamPopMenu.setRequestTeamListener(new RequestTeamPopMenu.RequestTeamListener() {
				
				@Override
				public void onMenuItemClick(View view, int position, TeamUser teamUser) {
					
				}

				@Override
				public void onMenuDismiss() {
					
				}
			});
			  if(requestTeamPopMenu != null){
				  requestTeamPopMenu.createView();
			  }
			}else{
				PublicMethod.showMessage(ChatActivity.this, "暂无队友申请");
			}
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initRequestTeamData() {
		 new GetRequestTeamAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads the team members on a background thread; a non-empty list opens the member popup, an
	 * empty one shows a toast.
	 */
	class GetTeamMemberListAsyn extends AsyncTask<String,String,List<TeamMemberBean>>{

		@Override
		protected List<TeamMemberBean> doInBackground(String... params) {
			return dbHelper.getTeamMemberLists(userId);
		}
		
		@Override
		protected void onPostExecute(List<TeamMemberBean> lists) {
			PublicMethod.closeDialog();
			if(lists != null && lists.size() != 0){
			  memberListPopMenu.init(ChatActivity.this,findViewById(R.id.bottomLayout),lists,roomId,gameId,userId,topLayout);
			  memberListPopMenu.setGroupName(groupName);
			  memberListPopMenu.setMessageTip(messageTip);
			  if(teamBean != null){
				memberListPopMenu.setIsMyTeam("0".equals(teamBean.getTeamUsershipType()));
				memberListPopMenu.setTeamInfo(teamBean);
			  }
			  
			  memberListPopMenu.setTeamMemberListener(new TeamMemberListPopMenu.TeamMemberListener() {
			
			@Override
			public void onMenuDismiss() {
				if(StringUtils.isNotEmty(teamPosition)){
					 select_team_position_img.setVisibility(View.GONE);
				}else{
					 select_team_position_img.setVisibility(View.VISIBLE);
				}
				topLayout.clearAnimation();
				topLayout.setVisibility(View.VISIBLE);
			}
		  });
			  memberListPopMenu.setOnChatTopItemClickListener(new TeamMemberListPopMenu.OnChatTopItemClickListener() {
				
				@Override
				public void onTopItemClick(View v) {
					switch (v.getId()) {
					
					case R.id.middle_add:
					case R.id.chat_invites_ll:
						Intent inviteIntent = new Intent(ChatActivity.this,InvitesActivity.class);
						inviteIntent.putExtra("teamInfo", teamBean);
						inviteIntent.putExtra("flag", 1);
						startActivity(inviteIntent);
						break;
					case R.id.chang_group_status_img:
					case R.id.chat_sound_ll:
					    // Sound toggle: a tip of "0" sends 2, "2" sends 0, and any other or empty
					    // value sends 2.
					    if(StringUtils.isNotEmty(messageTip)){
					    	if("0".equals(messageTip)){
					    		new ChangGroupStatusAsyn(2).myExecute(new String[] { userId });
					    	}else if("2".equals(messageTip)){
					    		new ChangGroupStatusAsyn(0).myExecute(new String[] { userId });
					    	}else{
					    		new ChangGroupStatusAsyn(2).myExecute(new String[] { userId });
					    	}
					    }else{
					    	new ChangGroupStatusAsyn(2).myExecute(new String[] { userId });
					    }
						break;
					case R.id.set_img:
					case R.id.chat_detail_ll:
						Intent intent = new Intent(ChatActivity.this, TeamInfoDetailActivity.class);
						intent.putExtra("roomId", roomId);
						intent.putExtra("gameid", gameId);
						intent.putExtra("groupId", userId);
						startActivity(intent);
					
						break;
					case R.id.topLayout:
					case R.id.moreBtn_rl:
						topLayout.clearAnimation();
						topLayout.setVisibility(View.VISIBLE);
						if(memberListPopMenu != null){
							memberListPopMenu.canceView();
						}
						break;
					case R.id.top_5order_img:
					case R.id.chat_request_ll:
						initRequestTeamData();
						break;
					case 2131364449:
						initTeamPositionData();
						break;
					default:
						break;
					}
				}
			});
			  
			  memberListPopMenu.createView();
			  
			  // The popup is created first; 150 ms later the title bar slides up and is set GONE
			  // when the animation ends. onMenuDismiss and the title-bar case restore it.
			  handler.postDelayed(new Runnable() {
			        public void run() {  
			        	Animation animation = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.out_to_top);
			        	animation.setFillAfter(true);
			        	animation.setAnimationListener(new Animation.AnimationListener() {
			    			
			    			@Override
			    			public void onAnimationStart(Animation animation) {
			    			}
			    			
			    			@Override
			    			public void onAnimationRepeat(Animation animation) {
			    			}
			    			
			    			@Override
			    			public void onAnimationEnd(Animation animation) {
			    				topLayout.setVisibility(View.GONE);
			    			}
			    		});
			        	topLayout.startAnimation(animation);
			        }  
			       },150);
			  
			}else{
				PublicMethod.showMessage(ChatActivity.this, "暂无队员");
			}
		}
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initTeamMemberData() {
		 new GetTeamMemberListAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	
	/**
	 * Team positions are cached in a file per game for 6 hours (6*60*60*1000 = 21,600,000 ms); a
	 * missing timestamp, an expired or future-dated one, or an empty file triggers a download.
	 */
	private void initTeamPositionData(){
		String millis = mysharedPreferences.getStringValue("teamPositionTime".concat(HttpUser.userId));
		if(!StringUtils.isNotEmty(millis)){
		    new GetTeamPositionAsyn().myExecute(new String[]{gameId});
		}else{
			long nowDate = new Date().getTime();
			long preDate = Long.valueOf(millis);
			// Example: saved 7 h ago gives 25,200,000 - 21,600,000 > 0, so it downloads again;
			// saved 2 h ago reads the cached file instead.
			if(preDate < nowDate){
				// 缓存超过6小时重新获取
				if(nowDate - preDate - 6*60*60*1000 > 0){
					new GetTeamPositionAsyn().myExecute(new String[]{gameId});
				}else{
					String list = PullParseXml.getStringFromSd(ChatActivity.this, "teamPositionListFileName".concat(gameId));
					if(StringUtils.isNotEmty(list)){
						teamPositionLists = JsonUtils.getList(list, TeamConstants.class);
						if(teamPositionLists != null){
						   TeamPosotionMsnu teamPosotionMsnu = new TeamPosotionMsnu(this, findViewById(R.id.bottomLayout), teamPositionLists);
			 			   teamPosotionMsnu.createView();
						}
					}else{
						new GetTeamPositionAsyn().myExecute(new String[]{gameId});
					}
				}
			}else{
				new GetTeamPositionAsyn().myExecute(new String[]{gameId});
			}
		} 
	}
	
	/**
	 * Downloads the team positions for the game id in params[0] with a progress dialog; a
	 * successful response updates teamPositionLists, the timestamp and the cache file in the
	 * background.
	 */
	class GetTeamPositionAsyn extends BaseAsyncTask<String,String,String>{

		public GetTeamPositionAsyn() {
			super(Constants.GET_TEAM_POSITION_KEY_CODE, ChatActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(ChatActivity.this, "请稍候...",
					GetTeamPositionAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.getTeamPosition(params[0]);
			String resultState = null ;
			if (StringUtils.isNotEmty(result)) {
				String errorcode = JsonUtils.readjsonString(
						Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(
						Constants.ENTITY, result);
				resultState = entity;
				// Result states: "0" success, "1" empty response, "2" error code 100001 handled by
				// getTokenMessage; any other code returns the entity text, which onPostExecute
				// shows as a toast.
				if ("100001".equals(errorcode)) {
					resultState = "2";
				}else if("0".equals(errorcode)) {
					teamPositionLists = JsonUtils.getList(entity, TeamConstants.class);
					mysharedPreferences.putStringValue("teamPositionTime".concat(HttpUser.userId), String.valueOf((new Date()).getTime()));
					PullParseXml.SaveFile(ChatActivity.this, entity, "teamPositionListFileName".concat(gameId),false);
					resultState = "0";
				}	
			} else {
				resultState = "1";
			}
			return resultState;
	   }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if("1".equals(result)){
				PublicMethod.showMessage(ChatActivity.this, "网络错误,请检查网络");
			}else if("2".equals(result)){
				PublicMethod.getTokenMessage(ChatActivity.this);
			}else if("0".equals(result)){
				if(teamPositionLists != null){
					   TeamPosotionMsnu teamPosotionMsnu = new TeamPosotionMsnu(ChatActivity.this, findViewById(R.id.bottomLayout), teamPositionLists);
		 			   teamPosotionMsnu.createView();
					}	
			}else{
				PublicMethod.showMessage(ChatActivity.this, result);
			}
		}
		
	}
	
	
	/**
	 * Picking a position closes this menu and the member popup; choosing the current position
	 * again sends nothing.
	 */
	class TeamPosotionMsnu extends TeamPositionPopMenu{

		public TeamPosotionMsnu(Activity activity, View parent,
				List<TeamConstants> teamConstants) {
			super(activity, parent, teamConstants);
		}

		@Override
		public void onMenuItemClick(View view, int position,
				TeamConstants teamPositon) {
			canceView();
			if(memberListPopMenu != null){
				memberListPopMenu.canceView();
			}
			if(teamPositon != null){
				// teamPosition is assigned before the request runs, so the payload built in
				// onPostExecute carries the new value.
				if(!StringUtils.isNotEmty(teamPosition) || !teamPosition.equals(teamPositon.getValue())){
					  teamPosition = teamPositon.getValue();
					  new SelectTeamPositionAsyn(teamPositon).myExecute(new String[]{teamPositon.getValue()});
				}
			
			}
		
		}

		@Override
		public void onMenuDismiss() {
		}
		
	}
	
	/**
	 * Saves the chosen position on the server; on success the local row and the adapter are
	 * updated in the background and an announcement message is sent to the team.
	 */
	class SelectTeamPositionAsyn extends BaseAsyncTask<String,String,String>{
		
		private TeamConstants teamPositon;

		public SelectTeamPositionAsyn(TeamConstants teamPositon) {
			super(Constants.SET_TEAM_POSITION_KEY_CODE, ChatActivity.this.getClass().getName());
			this.teamPositon = teamPositon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChatActivity.this, "请稍候...",
					SelectTeamPositionAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The server gets the position's const id, while the database and the adapter get its
			// value from params[0].
			String result = HttpService.setTeamPosition(roomId, gameId, teamPositon.getConstId());
			String resultState = null;
			if (StringUtils.isNotEmty(result)) {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				resultState = entity;
				if ("100001".equals(errorcode)) {
					resultState = "2";
				}else if("0".equals(errorcode)) {
					dbHelper.updateTeamPositionByGroupIdAndWithWho(userId, HttpUser.userId, params[0]);
					chatAdapter.onMenuItemClick(params[0], HttpUser.userId);
					resultState = "0";
				}	
			}else {
				resultState = "1";
			}
			
			return resultState;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			chatAdapter.notifyDataSetChanged();
			// On success a team message "选择了 <value>" is sent with a payload typed as a position
			// selection, and the position icon is hidden.
			if ("0".equals(result)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", Constants.SELECT_TEAM_POSITION_MSG);
				
				map.put(Constants.TEAM, Constants.TEAMCHAT);
				map.put("roomId", roomId);
				map.put("gameid", gameId);
				map.put(Constants.TEAMPOSITION, teamPosition);
				String payloadCancel = JSON.toJSONString(map);
				String nick = "";
				if(myUser != null){
					nick = myUser.getAlias();
					if (!StringUtils.isNotEmty(nick)) {
						  nick = myUser.getNickname();
					}
				}
				sendGroupOrChatMsg("选择了 " + teamPositon.getValue(), payloadCancel);
				select_team_position_img.setVisibility(View.GONE);
				PublicMethod.showMessage(ChatActivity.this, "选择成功");
			}else if("1".equals(result)){
				PublicMethod.showMessage(ChatActivity.this, "网络错误,请检查网络");
			}else if("2".equals(result)){
				PublicMethod.getTokenMessage(ChatActivity.this);
			}else{
				PublicMethod.showMessage(ChatActivity.this, result);
			}
		}
		
	}
	/**
	 * Turns off the unread jump after its first use and restores the normal title.
	 */
	private void initNotMsgStatus(){
		if(notReadMsgCount != 0 && notReadIsEnabled){
			notReadMsgCount = 0;
			notReadIsEnabled = false;
    		refreshUserData();
			}
	}
	/**
	 * Dispatches the clicks registered in FindViewById; the send, back, voice and panel buttons
	 * have their own listeners in SetOnClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_enter_personal_detail:
			SoftKeyboardUtil.hide(this, editInput);
			if(isGroup && !isTeam){
				Intent intent = new Intent(ChatActivity.this,NewGroupInfoDetailActivity.class);
				
				// Group type "4" passes the conversation id as userId; other types pass the group
				// id.
				if (groupBean != null) {
					intent.putExtra("groupId", groupBean.getGroupId());
					intent.putExtra("groupName", groupBean.getGroupName());
					
					intent.putExtra("groupShipType", groupBean.getGroupUsershipType());
					if(groupBean != null){
					String groupType = groupBean.getGroupType();
					if(groupType != null){
					   intent.putExtra("groupType", groupType);
					   if("4".equals(groupType)){
						   intent.putExtra("userId", userId);
					   }else{
						  intent.putExtra("userId", groupBean.getGroupId());
					   }
					}
					
				}
				}
				startActivity(intent);	
			}else if(isGroup && isTeam){
			}else{
				// Tapping the detail button in a chat with oneself opens the own profile;
				// otherwise it opens the peer's profile with the page it came from.
				if (HttpUser.userId.equals(userId)) {
					Intent perIntent = new Intent(ChatActivity.this,
							NewPersonalCenterActivity.class);
					startActivity(perIntent);
				}else{
					Intent infoIntent = new Intent(ChatActivity.this,
							NewFriendInfoDetailActivity.class);
					infoIntent.putExtra("userId", userId);
					if(isGroup){
						 infoIntent.putExtra("fromPage", "KKChatController_group");
					}else{
						 infoIntent.putExtra("fromPage", "KKChatController_normal");
					}
					startActivity(infoIntent);
				}
			}
				break;
		case R.id.not_read_ll:
			// Loads from offset 0 as many rows as there are unread (notReadMsgCount) with the jump
			// flag, then disables the jump.
			if(notReadIsEnabled){
				chatAdapter.loadMoreMsg(userId, 0, 10,isGroup,notReadMsgCount,notReadIsEnabled,false,false,chatHandler,true);
				initNotMsgStatus();
			}
			break;
		case R.id.iv_enter_personal_detail_rl:
			startTeamDetail();
			// When the usership type is "0" and the banner is showing, opening team details also
			// marks join requests read.
			if("0".equals(teamBean.getTeamUsershipType()) && topmsgLayout.getVisibility() == View.VISIBLE){
				dbHelper.changeGroupMsgToisRead(userId,Constants.REQUESTJOINTEAM_MSG);
				messageReadService.readMessage(null);
			}
			break;
		case R.id.group_at_rl:
			 // Hides the mention bar, removes the pending key and loads rows up to the mentioned
			 // sequence number; refreListView then scrolls to it because groupAtClick is set.
			 if(groupAtSerialNumber != -1){
				 groupAtClick = true;
				 group_at_rl.setVisibility(View.GONE);
				 mysharedPreferences.remove(HttpUser.userId.concat("@").concat(userId));
				 chatAdapter.loadMoreMsgToAt(isCreate, userId, groupAtSerialNumber,chatHandler);
			 }
			
			break;
		case R.id.rl_top_msg_layout:
			// Usership type "0" marks requests read and opens team details; any other type opens
			// the member popup.
			if("0".equals(teamBean.getTeamUsershipType())){
				dbHelper.changeGroupMsgToisRead(userId,Constants.REQUESTJOINTEAM_MSG);
				messageReadService.readMessage(null);
				startTeamDetail();
			}else{
				initTeamMemberData();
			}
			break;
		case R.id.group_active_des_rl:
			if("1".equals(isActiveStatus)){
				startInviteMember();
			}else if("2".equals(isActiveStatus)){
				startKickGroupMember();
			}else{
				initActiveAnimation();
			}
			break;
		// The first tap only expands the panel; once it is expanded (isStart), taps act on
		// isActiveStatus like the description area.
		case R.id.group_active_pro_rl:
			//第一次
			if(!isStart){
				 group_active_pro_rl.clearAnimation();
				 group_active_pro_rl.startAnimation(animationIn);
			}else{
			  if("1".equals(isActiveStatus)){
					startInviteMember();
				}else if("2".equals(isActiveStatus)){
					startKickGroupMember();
				}else{
					initActiveAnimation();
				}
			}
			break;
		case R.id.group_active_def_pro:
			initActiveAnimation();
			break;
		case R.id.Chat_Edit_Send:
			if (more_add_layout.getVisibility() == View.VISIBLE) {
				more_add_layout.setVisibility(View.GONE);
				btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
			}
			// 如果表情是显示的，关闭它
			chatList.setSelection(chatAdapter.getListData().size());
			if (face_img.getTag() != null) {
				hideFace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Team details need the room, game and group ids, which all come from the intent.
	 */
	private void startTeamDetail(){
		Intent intent = new Intent(ChatActivity.this, TeamInfoDetailActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("gameid", gameId);
		intent.putExtra("groupId", userId);
		startActivity(intent);
	}

	/**
	 * Collapses the panel at once: hides the description and slides the progress area back with
	 * animationOut2.
	 */
	private void initActiveAnimation(){
		group_active_des_rl.clearAnimation();
		group_active_des_rl.setVisibility(View.GONE);
		group_active_pro_rl.startAnimation(animationOut2);
	}
	
	/**
	 * Group type "4" uses the group-member invite screen with the conversation id; other types use
	 * the general invite screen with the group id and type. Nothing happens while groupBean is not
	 * loaded.
	 */
	private void startInviteMember(){
		if(groupBean != null){
			String groupType = groupBean.getGroupType();
			if ("4".equals(groupType)) {
				Intent InvitesGroupIntent = new Intent(ChatActivity.this,InvitesGroupMemberActivity.class);
				InvitesGroupIntent.putExtra("groupId", userId);
				startActivity(InvitesGroupIntent);
			} else {
				Intent InvitesGroupIntent = new Intent(ChatActivity.this,GroupInviteMemberActivity.class);
				InvitesGroupIntent.putExtra("groupId", 
						groupBean.getGroupId());
				InvitesGroupIntent.putExtra("groupType", groupBean.getGroupType());
				startActivity(InvitesGroupIntent);
			}
		}
	}
	
	/**
	 * Opens member management in manageMember mode, passing the usership type; nothing happens
	 * while groupBean is not loaded.
	 */
	private void startKickGroupMember(){
		if(groupBean != null){
			Intent memberIntent = new Intent(ChatActivity.this,ManageGroupMemberListActivity.class);
			memberIntent.putExtra("groupId",userId);
			memberIntent.putExtra("groupShipType", groupBean.getGroupUsershipType());
			memberIntent.putExtra("manageType", "manageMember");
			startActivity(memberIntent);
		}
	}
	
	  /**
	   * Downloads the message sound setting of every group and writes each to its
	   * "group_msg_tip_setting" file keyed by group id. Error code 100001 posts getTokenMessage to
	   * the UI thread.
	   */
	  class GetGroupStatusListTask extends
		AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... params) {
			String entity = null;
			try {
				String result = HttpService.getGroupStatusList();

				if (StringUtils.isNotEmty(result)) {
					entity = JsonUtils.readjsonString(
							Constants.ENTITY, result);
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("100001".equals(errorcode)) {
                        handler.post(new Runnable() {
						
						@Override
						public void run() {
							PublicMethod.getTokenMessage(ChatActivity.this);
						}
					});
						entity = "";
					}else if("0".equals(errorcode)) {
						List<GroupStatus> lists = JsonUtils.getList(entity, GroupStatus.class);
						if(lists != null && lists.size() != 0){
							for (GroupStatus groupStatus : lists) {
								PullParseXml.SaveFile(ChatActivity.this, groupStatus.getMessageState(), "group_msg_tip_setting".concat(groupStatus.getGroupId()), false);
							}
						}
						entity = "0";
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}

			return entity;
		}

	}
	  
	  /**
	   * Runs after each page loaded in create mode: if a mention is pending and no shown row has
	   * its sequence number, the bar shows the sender's alias or nickname and the body; if the row
	   * is already shown, the key is removed and the bar hidden.
	   */
	  private void handlerAtMessage(boolean isCreate){
			if(isCreate && isGroup  && group_at_rl != null && group_at_rl.getVisibility() == View.GONE){
				int serialNumber = mysharedPreferences.getIntValue(HttpUser.userId.concat("@").concat(userId),-1);
				if(serialNumber != -1){
					boolean notLoaded = true;
					List<MyMessage> listData = chatAdapter.getListData();
					for (MyMessage myMessage : listData) {
						if(myMessage.getSequenceNumber() == serialNumber){
							notLoaded = false;
							break;
						}
					}
					if(notLoaded){
						MyMessage atMessage = dbHelper.selectGroupMsgBySequenceNumber(serialNumber);
						
							 group_at_rl.setVisibility(View.VISIBLE);
							 if(atMessage != null){
								 User atUser = userService.getContactsUserInfoByUserId(atMessage.getFrom());
								 if(atUser != null){
									 String nickName = atUser.getAlias();
									 if(!StringUtils.isNotEmty(nickName)){
										 nickName = atUser.getNickname();
									 }
									 group_at_tv.setText("[有人@我]"+nickName+":"+atMessage.getBody());
								 }else{
									 group_at_tv.setText("[有人@我]"+atMessage.getBody());
								 }
								 group_at_gone_img.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										mysharedPreferences.remove(HttpUser.userId.concat("@").concat(userId));
										group_at_rl.setVisibility(View.GONE);
									}
								});
							 }
					}else{
						mysharedPreferences.remove(HttpUser.userId.concat("@").concat(userId));
						group_at_rl.setVisibility(View.GONE);
					}
				}
			}
		}

	/**
	 * List touches close the emoji panel, the more panel and the keyboard; returning false lets
	 * the list still scroll.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideFace();
		if (more_add_layout.getVisibility() == View.VISIBLE) {
			more_add_layout.setVisibility(View.GONE);
			btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
		}
		SoftKeyboardUtil.hide(this, getCurrentFocus());
		if (v.getId() == R.id.layout_message_full_screen_mask
				&& event.getAction() == MotionEvent.ACTION_DOWN
				&& more_add_layout.getVisibility() == View.VISIBLE) {
			more_add_layout.setVisibility(View.GONE);
			btnSendMsg.setBackgroundResource(R.drawable.more_btn_add_selector);
		}
		return false;
		

	}
	
	/**
	 * Voice gesture state: flag 1 is idle and 2 is a press that began on the button; isShosrt
	 * blocks touches while the too-short hint shows; isTouchUp lets the delayed start give up when
	 * the finger has already lifted.
	 */
	private boolean isShosrt = false;
	private boolean isTouchUp = false;
	private int flag = 1;
    
	/**
	 * A single runnable is reused: each amplitude callback overwrites its value and posts it
	 * again, so the icon shows the newest reading.
	 */
	private AmplitudeRunnable runnable = new AmplitudeRunnable();  
	
	/**
	 * The writer callback uploads only when this is true; it is set on a normal release and when
	 * the 60 s limit ends the clip.
	 */
	private boolean rcdOk = false;
	// 录音超时：1表示超过录音最大支持时间；录音结果：0表示正常发送，1表示取消，2表示录音时间太短
	private int rcdTimeOut = 0,rcdResult = 0;
	/**
	 * UI-thread handler: handleMessage serves onShareMessage, which puts a MyMessage in obj. The
	 * handler.post calls throughout the class run their Runnables directly without passing through
	 * handleMessage.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			MyMessage myMessage = (MyMessage) msg.obj;
		 notifyListView(myMessage,false);
	   }
	};
	/**
	 * handleMessage takes a picture path from obj and uploads it when it is not empty;
	 * notifyListView and the background result also post Runnables here.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String picturePath = (String) msg.obj;
			if (StringUtils.isNotEmty(picturePath)) {
				startUpLoad(picturePath);
			}
		}
	};
	/**
	 * Touch handling for the emoji panel and the hold-to-talk button. A press on the button starts
	 * a Speex recording after 300 ms; on release, sliding up cancels, less than a second is too
	 * short, and otherwise the clip is stopped and sent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SoftKeyboardUtil.hide(this, getCurrentFocus());
		// 点击表情面板以外区域时收起表情
		if (fView != null) {

			int height = fView.getTop();

			// A touch more than 50 px above the emoji panel's top closes the panel and consumes
			// the event.
			int y = (int) event.getY() + 50;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each ACTION_DOWN clears rcdTimeOut, so a clip ended by the 60 s limit blocks
				// only the rest of its own gesture.
				rcdTimeOut = 0;
				if (y < height) {
					if (fView.getVisibility() == View.VISIBLE) {
						hideFace();
						return true;
					} else {
						return super.onTouchEvent(event);
					}
				}

			}

		}
		try{
		// Recording logic runs only in voice mode, outside the too-short hint, and when no timeout
		// happened in this gesture.
		if (!btn_vocie||rcdTimeOut != 0 || isShosrt) {
			return super.onTouchEvent(event);			
		}  
		
		int[] location = new int[2];
		rcd_ll.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		int btn_rc_Y = location[1];
		int btn_rc_X = location[0];
		// An idle press with the recorder stopped that lands inside the button's window bounds
		// moves to flag 2 and shows the popup in its loading state.
		if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1 && !SpeexAudioUtils.isRecording()) {
			isTouchUp = false;
			if (event.getY() > btn_rc_Y && event.getY() < btn_rc_Y + rcd_ll.getHeight() &&
				event.getX() > btn_rc_X && event.getX() < btn_rc_X+ rcd_ll.getWidth()) {// 判断手势按下的位置是否是语音录制按钮的范围内
				flag = 2;
				startVoiceT = System.currentTimeMillis();
				SpeexAudioUtils.initAudioPlayer(true);
				audio_ok_rl.setVisibility(View.VISIBLE);
				audio_cancel_img.setVisibility(View.GONE);
				rcChat_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_loading.setVisibility(View.VISIBLE);
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				voice_rcd_hint_tooshort.setVisibility(View.GONE);
				
				// Recording starts 300 ms later, only if the finger is still down and no too-short
				// hint is active; startVoiceT is reset then, so the length counts from the real
				// start.
				handler.postDelayed(new Runnable() {
					public void run() {

						if (isShosrt) {
							return;
						}
						voice_rcd_hint_loading.setVisibility(View.GONE);
						if (!isTouchUp) {
							voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							startVoiceT = System.currentTimeMillis();
							// Clips go into a folder named after the conversation, prefixed "g"
							// for groups: group "42" gives "g42/" followed by 32 upper-case hex
							// characters and ".spx".
							String uuid = UUID.randomUUID().toString()
									.replaceAll("\\-", "").toUpperCase();
							String filePath;
							if (isGroup) {
								filePath = "g" + userId + File.separator
										+ uuid + ".spx";
							} else {
								filePath = userId + File.separator + uuid
										+ ".spx";
							}
							
							rcdOk = false;
							if(rcdCountDown == null){
								rcdCountDown = new CountDown(60000, 1000);
							}
							rcdCountDown.setOnTickListener(new CrdOnTickListener(filePath));
							rcdCountDown.start();
							SpeexAudioUtils.startRecord(filePath,
									new SpeexRecorder.MaxAmplitudeListener() {
										@Override
										public void onMaxAmplitude(
												double maxAmplitude) {
											// Amplitude readings are shown 200 ms after they
											// arrive, on the UI thread.
											runnable.setMaxAmplitude(maxAmplitude);
											handler.postDelayed(runnable, 200);
										}
									}, new SpeexRecorder.OnSpeexWriteCloseListener() {
										@Override
										public void onWriteClose(
												final String filePath,
												final int timeSize) {
											handler.post(new Runnable() {
												@Override
												public void run() {
												  // The writer callback is posted to the UI thread,
												  // and only an OK clip is uploaded; cancelled and
												  // too-short clips close without sending.
												  if(rcdOk){
													  startUpLoadAudio(filePath, timeSize);
												  }
												}
											});
										}
									});
						}
					}
				}, 300);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
			rcdResult = 0;
			flag = 1;
			// Releasing more than one button height above the button's top cancels; otherwise
			// whole seconds are counted. Example: 900 ms gives 900/1000 = 0, too short; 1500 ms
			// gives 1 and is kept.
			if (event.getY() < btn_rc_Y-rcd_ll.getHeight()) {// 放弃录音
				rcdResult = 1;
			} else {
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				endVoiceT = System.currentTimeMillis();
				int time = (int) ((endVoiceT - startVoiceT) / 1000);
				if (time < 1) {
					isShosrt = true;
					rcdResult = 2;
				}
			}
			
			// A cancel hides the popup, stops the recorder and deletes the file it returns.
			if(rcdResult == 1){
				rcChat_popup.setVisibility(View.GONE);
				String filePath = SpeexAudioUtils.stopRecord();
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}else if(rcdResult == 2){
				// A tap released before recording starts has no file of its own; the recorder
				// would name the previous, already sent one.
				String filePath = SpeexAudioUtils.isRecording() ? SpeexAudioUtils.stopRecord() : "";
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				voice_rcd_hint_loading.setVisibility(View.GONE);
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						voice_rcd_hint_tooshort
								.setVisibility(View.GONE);
						rcChat_popup.setVisibility(View.GONE);
						isShosrt = false;
					}
				}, 1000);
			}else if(rcdResult == 0){
				// rcdOk is set before stopRecord so that the writer callback, when it fires,
				// uploads the clip.
				rcdOk = true;
				SpeexAudioUtils.stopRecord();
			}
			
		}
		// While pressing, the labels follow the finger: above the cancel line they warn that
		// releasing cancels, and otherwise they show release-to-end.
		if (event.getY() < btn_rc_Y - rcd_ll.getHeight() && flag != 1) {
			rcd_ll.setText("松开手指 取消发送");
			bottom_tv.setText("松开手指,取消发送");
			audio_ok_rl.setVisibility(View.GONE);
			audio_cancel_img.setVisibility(View.VISIBLE);
			bottom_tv.setBackgroundColor(Color.parseColor("#ce7173"));
		} else {
			if (flag == 2) {
				rcd_ll.setText("松开 结束");
				bottom_tv.setText("手指上滑,取消发送");
				audio_ok_rl.setVisibility(View.VISIBLE);
				audio_cancel_img.setVisibility(View.GONE);
				bottom_tv.setBackgroundColor(Color.TRANSPARENT);
			}
			
		}
		// Any finger up resets the button label, sets isTouchUp for the delayed start and cancels
		// the 60 s timer.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isTouchUp = true;
			rcd_ll.setText("按住 说话");
			if(rcdCountDown != null){
			  rcdCountDown.cancel();
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		// A failure resets the label, timer, popup and flags, so the next press can start a new
		// clip.
		rcd_ll.setText("按住 说话");
		if(rcdCountDown != null){
			  rcdCountDown.cancel();
		}
		rcChat_popup.setVisibility(View.GONE);
		voice_rcd_hint_tooshort.setVisibility(View.GONE);
		rcChat_popup.setVisibility(View.GONE);
		isShosrt = false;
		isTouchUp = false;
	}
	return super.onTouchEvent(event);
}
	/**
	 * Carries the latest amplitude reading from the recorder callback to updateDisplay on the UI
	 * thread.
	 */
	class AmplitudeRunnable implements Runnable{

		private double maxAmplitude;
		
		private void setMaxAmplitude(double maxAmplitude){
			this.maxAmplitude = maxAmplitude;
		}
		
		@Override
		public void run() {
			updateDisplay(maxAmplitude);
		}
	}
	
	/**
	 * Timer listener for one clip; only onFinish acts, when 60 s pass without a release.
	 */
	class CrdOnTickListener implements CountDown.OnTickListener{

		private String filePath;

		public CrdOnTickListener(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// 录音达到最长时间，自动结束并发送
			flag = 1;
			// rcdTimeOut 1 makes onTouchEvent skip the rest of this gesture, so the later finger
			// up does not stop or judge the clip again; stopRecord(true) ends it, and rcdOk lets
			// the writer callback send it.
			rcdTimeOut = 1;
			rcChat_popup.setVisibility(View.GONE);
			rcd_ll.setText("按住 发送");
			rcdOk = true;
			SpeexAudioUtils.stopRecord(true);
		}
	}
	
	/**
	 * Maps the amplitude to seven icons: e.g. 45 shows level 3 and 57 level 5; values above 62,
	 * and values of 0 or below, show level 7.
	 */
	private void updateDisplay(double signalEMA) {

		if ((signalEMA > 0) && (signalEMA <= 30)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_01);
		} else if ((signalEMA > 30) && (signalEMA <= 40)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_02);
		} else if ((signalEMA > 40) && (signalEMA <= 50)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_03);
		} else if ((signalEMA > 50) && (signalEMA <= 55)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_04);
		} else if ((signalEMA > 55) && (signalEMA <= 58)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_05);
		} else if ((signalEMA > 58) && (signalEMA <= 62)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_06);
		} else if ((signalEMA > 62) && (signalEMA <= 65)) {
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_07);
		}else{
			volume.setImageResource(R.drawable.press_speaktotext_main_volume_07);
		}
	}

	/**
	 * Status callbacks update a row only when the message is addressed to this conversation.
	 */
	@Override
	public void messageSendFail(MyMessage myMessage, boolean isGroup) {
		
		if(myMessage.getToWho().equals(userId)){
			chatAdapter.changMsgStatus(myMessage, MessageStatus.SendFail.getValue());
		}

	}

	/**
	 * When the server confirms a single-chat message, a first greeting may also be recorded
	 * through firstSayHello.
	 */
	@Override
	public void messageServerReceived(MyMessage myMessage, boolean isGroup) {
		PublicMethod.outLog("ChatActivity", myMessage.getStatus().toString());
		
		if(myMessage.getToWho().equals(userId)){
			chatAdapter.changMsgStatus(myMessage, MessageStatus.ServerReceivd.getValue());
			if(!isGroup){
				firstSayHello(myMessage.getToWho());
			}	
		}
	}
	
	/**
	 * Only while isFirst is set: requests the first greeting, caches the peer, stores it as
	 * greeted and updates its message tags.
	 */
	private void firstSayHello(String userid){
		if (isFirst) {
			sayHelloService.getSayHelloFirst(userid);
			sayHelloService.addUserId(userid);
			dbHelper.saveSayHelloUser(userid);
			dbHelper.changeMsgTagByUserId(userid, "1");
			dbHelper.deleteMsgTagByUserId(userid);
		}
	}

	@Override
	public void messageUserReceived(MyMessage myMessage) {
		if(myMessage.getToWho().equals(userId)){
			chatAdapter.changMsgStatus(myMessage, MessageStatus.UserReceived.getValue());
		}
	}

	@Override
	public void messageUserRead(MyMessage myMessage) {
		if(myMessage.getToWho().equals(userId)){
			chatAdapter.changMsgStatus(myMessage, MessageStatus.UserRead.getValue());
		}
	}

	@Override
	public void beforeSendMessage(MyMessage myMessage, boolean isGroup) {
		
	}

	// 下拉加载更多消息
	@Override
	public void onRefresh() {
		  // Pulling the list down hides any pending mention bar and drops its key, because loading
		  // older rows replaces the jump.
		  if(group_at_rl != null && group_at_rl.getVisibility() == View.VISIBLE){
			  group_at_rl.setVisibility(View.GONE);
			  mysharedPreferences.remove(HttpUser.userId.concat("@").concat(userId));
		  }
		  // The next page starts at the current row count, e.g. 30 shown rows load the next 10
		  // from offset 30; only the first load after creation passes create mode.
		  int pageCurr = chatAdapter.getCount();
	    if(isCreate){
	    	chatAdapter.loadMoreMsg(userId, pageCurr, 10,isGroup,notReadMsgCount,notReadIsEnabled,true,false,chatHandler,false);
	    }else{
			chatAdapter.loadMoreMsg(userId, pageCurr, 10,isGroup,notReadMsgCount,notReadIsEnabled,false,false,chatHandler,false);
		}
		isCreate = false;
		initNotMsgStatus();
	}
	
	/**
	 * Ends the pull-to-refresh indicator.
	 */
	private void onLoad() {

		chatList.onRefreshComplete();

	}
	private boolean groupAtClick;
	private int groupAtSerialNumber = -1;
	private String groupName;
	private String teamPosition = "";
	/**
	 * Positions the list after a load reported by ChatHandler: status 0 means nothing was loaded
	 * and only ends the refresh. Batch loads scroll to the end only when the last row is visible;
	 * other loads select row page, the number of rows just loaded.
	 */
	public void refreListView(int status,boolean notReadIsEnabled,int selectionNum,boolean isCreate,int page,boolean isBatch){

		if (status == 0) {
			onLoad();
			chatList.stopRefre();
		} else {
			if (!isCreate) {
				// Unread jump: when more than 10 unread rows were loaded, select row 10 after 300
				// ms, then smooth-scroll to row 1 200 ms later.
				if (notReadIsEnabled && selectionNum > 10) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							chatList.setSelection(10);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									chatList.smoothScrollToPosition(1);
								}
							}, 200);
						}
					}, 300);
				} else {
				  if(isBatch){
				    if (chatList.getLastVisiblePosition() == chatAdapter.getListData().size() - 1) {
					  chatList.smoothScrollToPosition(chatAdapter.getListData().size());
				    }
				  }else{
					  chatList.setSelection(page);
				  }
				}
			} else {
				if(isBatch){
					 if (chatList.getLastVisiblePosition() == chatAdapter.getListData().size() - 1) {
						 chatList.smoothScrollToPosition(chatAdapter.getListData().size());
					    }
				}else{
					 // Mention jump after a bar click: clears the flags, selects row 5 after 200
					 // ms when more than 20 rows are loaded, and smooth-scrolls to row 1 at 400
					 // ms.
					 if(groupAtClick && groupAtSerialNumber != -1){
						 groupAtSerialNumber = -1;
						 groupAtClick = false;
						 if(chatAdapter.getListData().size() > 20){
							 handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										chatList.setSelection(5);
									}
								}, 200);
						 }
							
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									chatList.smoothScrollToPosition(1);
								}
							}, 400);
					}else{
						 chatList.setSelection(page);
					}
				}
			}
			onLoad();
		}

	}

	/**
	 * A shared message for this conversation is handed to handler, whose handleMessage adds it
	 * without forcing a scroll.
	 */
	@Override
	public void onShareMessage(MyMessage message) {
			if(userId.equals(message.getToWho())){
				Message msg = handler.obtainMessage();
				msg.obj = message;
				handler.sendMessage(msg);
			}
	}

	/**
	 * Read events refresh the unread badge and, in teams, the join request banner.
	 */
	@Override
	public void onMessageRead(List<org.jivesoftware.smack.packet.Message> message) {
		searchNotReadMsgNum();
		if(isTeam){
			searchRequestTeamNotReadMsgNum();
		}
		
	}
	
	/**
	 * Message code for the unread badge; arg1 carries the count.
	 */
	private static final int RENEW_TEXT = 12;
	/**
	 * Can be called from background threads; the badge is updated by ChatHandler on the UI thread.
	 */
	private void notifyRefreshNotReadMsgNum(int msg_num){
		if (chatHandler != null) {
			Message soMessage = chatHandler.obtainMessage();
			soMessage.what = RENEW_TEXT;
			soMessage.arg1 = msg_num;
			soMessage.sendToTarget();
		}
		
	}
	
	/**
	 * Example: 0 or less hides the badge, 7 shows "7", and 150 shows "99+" with the wider
	 * background.
	 */
	private void showNotReadMsgNum(int numOfMsgNotRead,TextView textView) {
		PublicMethod.outLog("ChatActivity", "未读消息的个数： " + numOfMsgNotRead);
		textView.setVisibility(View.VISIBLE);
		if (numOfMsgNotRead <= 0) {
			textView.setVisibility(View.INVISIBLE);
		} else if (numOfMsgNotRead > 99) {
			textView.setBackgroundResource(R.drawable.group_tips);
			textView.setText("99+");
		} else {
			textView.setBackgroundResource(R.drawable.news);
			textView.setText("" + numOfMsgNotRead);
		}
	}
	
	/**
	 * A positive count shows the request banner, e.g. "3条申请"; zero or less slides it away.
	 */
	private void showNotRequestMsgNum(int numOfMsgNotRead) {
		if(numOfMsgNotRead > 0){
			showTopMsgView(R.drawable.icon_team, R.drawable.queue_team, numOfMsgNotRead+"条申请");
		}else{
			hideTopMsgView();
		}
	}
	
	/**
	 * Check status "1", "2" or "3" shows the ready-check banner; any other status, or no team
	 * info, hides it.
	 */
	private void showconfirmationMsg(){
		String checkStatus = "";
		if(teamBean != null){
			checkStatus = teamBean.getCheckStatus();
		}
		if("3".equals(checkStatus) || "1".equals(checkStatus) || "2".equals(checkStatus)){
			showTopMsgView(R.drawable.bg_check, R.drawable.ic_check, "就位确认");
		}else{
			hideTopMsgView();
		}
	}
	
	/**
	 * The total is the general unread count plus the unread counts for two system senders with
	 * their message types, queried on a new thread.
	 */
	private void searchNotReadMsgNum(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				int  msg_num = dbHelper.searchNotReadMsgNum();
				msg_num += dbHelper.searchNotReadMsgNum("sys00000102", Constants.REQUESTJOINTEAM_MSG,"13");
				msg_num += dbHelper.searchNotReadMsgNum("sys00000108", Constants.STARTTEAMPREPAREDCONFIRM_MSG,"14");
				notifyRefreshNotReadMsgNum(msg_num);
			}
		}).start();
	}
	
	/**
	 * Counts the unread join requests for this team on a new thread and posts the banner update to
	 * the UI thread.
	 */
	private void searchRequestTeamNotReadMsgNum(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final int  msg_num = dbHelper.searchNotReadMsgNum("sys00000102", Constants.REQUESTJOINTEAM_MSG,"13",userId);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						initTeamPopView(msg_num);
					}
				});
			}
		}).start();
	}
	
	/**
	 * With no team info loaded it only fetches it and shows nothing this time; with it, usership
	 * type "0" sees the request count banner.
	 */
	private void initTeamPopView(int msgNum){
		if(teamBean == null){
			teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
		}else{
			if("0".equals(teamBean.getTeamUsershipType())){
				showNotRequestMsgNum(msgNum);
			}	
		}
	}
	
	/**
	 * With no team info loaded it only fetches it; with it, usership types other than "0" see the
	 * ready-check banner.
	 */
	private void initTeamConfirmationView(){
		if(teamBean == null){
			teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
		}else{
			if(!"0".equals(teamBean.getTeamUsershipType())){
				showconfirmationMsg();
			}	
		}
	}

	/**
	 * Takes a photo only when there is free space; the returned path is kept for onActivityResult
	 * case 1 and saved across recreation.
	 */
	private void callCamera() {
		if (PublicMethod.isAvailableSpace(this)) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		}
	}

	/**
	 * Request code 0: result OK sends the picked pictures, and result 200 adds an at-mention.
	 */
	private void callGrallery() {
		Intent intent = new Intent(ChatActivity.this, ImageSelectActivity.class);
		intent.putExtra("isChat", "1");
		startActivityForResult(intent, 0);
	}

	/**
	 * The camera path and the group flag are saved, because the activity may be recreated while
	 * the camera is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("path", mCameraImagePath);
		outState.putBoolean("isGroup", isGroup);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The group flag is restored only when it is true; a false saved value leaves the current
	 * field unchanged.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String sPath = savedInstanceState.getString("path");
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		boolean isGroup = savedInstanceState.getBoolean("isGroup");
		if (isGroup) {
			this.isGroup = isGroup;
			chatAdapter.isGroup(isGroup);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Request 0 with no data returns before the mention and background branches below. Request 0
	 * OK sends the pictures, request 1 OK uploads the camera picture, and the code after the
	 * switch handles mentions (0/200), team creation (2/201) and the background (101).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data == null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				// 逐张发送选中的图片
				new Thread() {
					@Override
					public void run() {
						String filePaths = data.getStringExtra("filePaths");
						if (StringUtils.isNotEmty(filePaths)) {
							// Paths arrive comma-separated and are sent to handler2 500 ms apart,
							// so each is uploaded and added in turn.
							String[] files = filePaths.split(",");
							for (String str : files) {
								Message msg = handler2.obtainMessage();
								msg.obj = str;
								handler2.sendMessage(msg);
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}.start();
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				if (!StringUtils.isNotEmty(mCameraImagePath)) {
					PublicMethod.showMessage(this, "加载图片出错");
					return;
				}
				uploadImage(mCameraImagePath);
			}
			// The camera path is cleared after any result for request 1, successful or not.
			mCameraImagePath = null;
			break;
		default:
			break;
		}
		if (data != null) {
			// The mention pick adds the user once and appends the nickname and a space, without
			// "@", to the field before moving the cursor to the end.
			if (requestCode == 0 && resultCode == 200) {
				String userId = data.getStringExtra("userId");
				String nickName = data.getStringExtra("nickName");
				boolean isContain = false;
				for (GroupRemindUser user : remindList) {
					if (user.getUserId().equals(userId)) {
						isContain = true;
					}
				}
				if (!isContain) {
					GroupRemindUser remindUser = new GroupRemindUser();
					remindUser.setUserId(userId);
					remindUser.setNickName(nickName);
					remindList.add(remindUser);
				}
				if (editInput != null) {
					editInput.setFocusable(true);
					editInput.setFocusableInTouchMode(true);
					editInput.requestFocus();
					editInput.setText(faceUtil.analysisFaceBottom(this, editInput.getText().toString() + nickName + " "),TextView.BufferType.SPANNABLE);
					CharSequence text = editInput.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			} else if (requestCode == 2 && resultCode == 201) {
				String content = data.getStringExtra("content");
				sendGroupOrChatMsg(content, "");
			} else if (requestCode == 101 && resultCode == RESULT_OK) {
				// 保存聊天背景图片
				new Thread() {
					@Override
					public void run() {
						String filePaths = data.getStringExtra("filePaths");
						if (StringUtils.isNotEmty(filePaths)) {
							String[] files = filePaths.split(",");
							// Each path overwrites the same key, so when several are picked the
							// last one becomes the background; initBg is posted to the UI thread
							// after each.
							for (String str : files) {
								mysharedPreferences.putStringValue("chatactivitybackgroundimgkey".concat(HttpUser.userId), str);
								handler2.post(new Runnable() {
									@Override
									public void run() {
										initBg();
									}
								});
							}
						}
					}
				}.start();
			}
		}
	}

	/**
	 * PictureUtil.save1 runs on a new thread, and its returned path goes to handler2, which
	 * uploads it only if it is not empty.
	 */
	private void uploadImage(final String path) {
		new Thread() {
			@Override
			public void run() {
				String filePath = PictureUtil.save1(ChatActivity.this, path, true);
				Message msg = handler2.obtainMessage();
				msg.obj = filePath;
				handler2.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Without a network a toast is shown and nothing is stored. Width and height stay 0 when the
	 * bitmap size cannot be read; the message body is "[图片]" with the picture data in the payload,
	 * and it is stored and shown through addMessageToAdapter.
	 */
	private void startUpLoad(String picturePath) {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络错误,请检查网络");
		} else {
			int[] bitmapWH = PhotoUtils.getBitmapWH(picturePath);
			int width = 0;
			int height = 0;
			if (bitmapWH != null) {
				width = bitmapWH[0];
				height = bitmapWH[1];
			}
			String payLoad;
			if (isGroup) {
				payLoad = messageService.createPayLoad(picturePath, "", "img", isTeam, roomId, gameId, teamPosition,
						String.valueOf(width), String.valueOf(height),
						groupBean == null ? "" : groupBean.getGroupUsershipType());
			} else {
				payLoad = messageService.createPayLoad(picturePath, "", "img", isTeam, roomId, gameId, teamPosition,
						String.valueOf(width), String.valueOf(height), "");
			}
			MyMessage myMessage;
			if (isGroup) {
				if (myUser == null) {
					myUser = userService.getConstactUser(HttpUser.userId);
				}
				chatAdapter.setMyUser(myUser);
				myMessage = messageService.createMessage(userId, HttpUser.userId, "[图片]", Constants.GROUPCHAT,
						org.jivesoftware.smack.packet.Message.Type.chat, Packet.nextID(), payLoad, userId);
			} else {
				myMessage = messageService.createMessage(userId, HttpUser.userId, "[图片]", Constants.NORMALCHAT,
						org.jivesoftware.smack.packet.Message.Type.chat, Packet.nextID(), payLoad, "");
			}
			myMessage.setStatus(MessageStatus.Normal);
			addMessageToAdapter(myMessage);
		}
	}
	
	/**
	 * Receives work from background threads and the adapter on the UI thread: 13 loaded pages, 11
	 * incoming messages, 10 title refresh, 14 list redraw, and RENEW_TEXT for the unread badge.
	 */
	static class ChatHandler extends BaseHandler {
		
		public ChatHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
		    ChatActivity activity = (ChatActivity) mActivity;
			switch (msg.what) {
			// Case 13: an empty list only ends the refresh. Otherwise single chats mark all rows
			// read and groups pass them to userOnResendAllMsg, then the rows are added, the list
			// is positioned, and a pending mention is checked.
			case 13:
			    Bundle data = msg.getData();
			    ArrayList<MyMessage> msgList = (ArrayList<MyMessage>) data.getSerializable("msgList");
			    boolean notReadIsEnabled = data.getBoolean("notReadIsEnabled");
			    int notReadMsgCount = data.getInt("notReadMsgCount");
			    boolean isCreate = data.getBoolean("isCreate");
				boolean isBatch = data.getBoolean("isBatch");
			    if(msgList == null || msgList.size() == 0){
			    	activity.refreListView(0, notReadIsEnabled, notReadMsgCount,isCreate,0,isBatch);
			    }else{
			      if (!activity.isGroup) {
				     activity.chatAdapter.userReadAllMsg(msgList);
			   }else if(activity.isGroup){
				    activity.chatAdapter.userOnResendAllMsg(msgList);
			   }
			    activity.chatAdapter.addMessage(msgList,notReadIsEnabled, notReadMsgCount,isCreate,isBatch);
			  activity.refreListView(1, notReadIsEnabled, notReadMsgCount,isCreate,msgList.size(),isBatch);
			  activity.chatAdapter.notifyDataSetChanged();
			  activity.handlerAtMessage(isCreate);
			    }
				break;
			case 11:
					// Group bodies can be JSON holding a "content" field; when present it replaces
					// the body before the row is added.
					MyMessage myMessage = (MyMessage) msg.obj;
					if(activity.isGroup){
						String body = myMessage.getBody();
						if(StringUtils.isNotEmty(body)){
							try {
								String content = JsonUtils.readjsonString("content", body);
								if(StringUtils.isNotEmty(content)){
									myMessage.setBody(content);
								}
							} catch (Exception e) {
								e.printStackTrace();
								myMessage.setBody(myMessage.getBody());
							}
						}
						
					}
					activity.notifyListView(myMessage,false);
				break;
			case 10:
				activity.refreshUserData();
				break;
			case 14:
				  activity.chatAdapter.notifyDataSetChanged();
				break;
			case RENEW_TEXT:
				int notReadMsgNum = msg.arg1;
				activity.showNotReadMsgNum(notReadMsgNum,activity.Main_Text_MsgNum);
				break;
			default:
				break;
			}

		}
	
	}



	/**
	 * May be called off the UI thread: the unread query runs here, and the title, banners and open
	 * member popup are updated from a posted Runnable.
	 */
	@Override
	public void onUpdateTeamInfo(final TeamBean teamBean) {
		this.teamBean = teamBean;
		final int  msg_num = dbHelper.searchNotReadMsgNum("sys00000102", Constants.REQUESTJOINTEAM_MSG,"13",userId);
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				refreshUserData();
				initTeamPopView(msg_num);
				initTeamConfirmationView();
				if(memberListPopMenu != null && memberListPopMenu.isShowing()){
					memberListPopMenu.onUpdateTeamInfo(teamBean);
				}
			}
		});
		
	}

	/**
	 * Group nickname changes only redraw the list, through message 14.
	 */
	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
		chatHandler.sendEmptyMessage(14);
	}

	@Override
	public void onUserLongClick(User user,String groupNickName) {
		try {
			if(isTeam || !isGroup || user == null || HttpUser.userId.equals(user.getUserid()) ){
				return;
			}
			String userId = user.getUserid();
			String nickName;
			if(StringUtils.isNotEmty(groupNickName)){
				nickName = groupNickName;
			}else{
				nickName = user.getNickname();
			}
			boolean isContain = false;
			for (GroupRemindUser atUser : remindList) {
				if (atUser.getUserId().equals(userId)) {
					isContain = true;
				}
			}
			if (!isContain) {
				GroupRemindUser remindUser = new GroupRemindUser();
				remindUser.setUserId(userId);
				remindUser.setNickName(nickName);
				remindList.add(remindUser);
			}
			if(editInput != null){
					editInput.setFocusable(true);
			    	editInput.setFocusableInTouchMode(true);
			    	editInput.requestFocus();
			    	editInput.setText(faceUtil.analysisFaceBottom( this , editInput.getText().toString()+"@"+nickName+" "),TextView.BufferType.SPANNABLE);
					CharSequence text = editInput.getText();  
				    if (text instanceof Spannable) {  
				        Spannable spanText = (Spannable) text;  
				        Selection.setSelection(spanText, text.length());  
				    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void setGameList(String message) {
		
	}

	/**
	 * After a batch of offline messages arrives, the shown rows are reloaded in batch mode on the
	 * UI thread, the conversation is marked read and the team info is refreshed.
	 */
	@Override
	public void onMessageBatchSuccess(String msgType,final int msgSize) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				readMsg(userId);
				// Example: 12 rows shown reload 12 from offset 0; with none shown and 15 arrived,
				// 15 are loaded.
				int size = chatAdapter.getListData().size();
				if(size == 0){
					size = msgSize;
				}
				  if(isCreate){
			    	   chatAdapter.loadMoreMsg(userId, 0, size,isGroup,notReadMsgCount,notReadIsEnabled,true,true,chatHandler,false);
			   }else{
					chatAdapter.loadMoreMsg(userId, 0, size,isGroup,notReadMsgCount,notReadIsEnabled,false,true,chatHandler,false);
				  }
				isCreate = false;
				initNotMsgStatus();
				teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
			}
		});
		
	}
	
	/**
	 * isOther false processes the buffered single-chat messages; isOther true only refreshes
	 * counts for other conversations.
	 */
	class MyOnTickListener implements CountDown.OnTickListener{
        private boolean isOther;
		
		public MyOnTickListener(boolean isOther) {
			this.isOther = isOther;
    	}
		
		@Override
		public void onTick(long millisUntilFinished) {
			
		}

		@Override
		public void onFinish() {
			if(!isOther){
			    final ArrayList<MyMessage> cloneList = (ArrayList<MyMessage>) cacheList.clone();
				cacheList.clear();
				new Thread(){
					@Override
					public void run() {
						// each cached message takes the path of a single one: marked read and shown
						for (MyMessage cached : cloneList) {
							// Resetting markTime to 0 makes the 500 ms test fail, since now is far
							// from 0, so refreshOnMessage handles the cached message at once
							// instead of buffering it again.
							markTime = 0;
							refreshOnMessage(cached);
						}
						cloneList.clear();
						System.gc();
						System.runFinalization();
						teamBean = teamService.getTeamInfoByDbAndNet(roomId, gameId, userId);
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								onResume();
								searchNotReadMsgNum();
								if(isTeam){
									searchRequestTeamNotReadMsgNum();
									initTeamConfirmationView();
								}
							}
						});
						if(memberListPopMenu != null && memberListPopMenu.isShowing()){
							  memberListPopMenu.setTeamInfo(teamBean);
							  memberListPopMenu.refreshOnMessage(userId);
						  }
					}
				}.start();
			}else{
				if(isOther){
					searchNotReadMsgNum();
					if(isTeam){
						searchRequestTeamNotReadMsgNum();
						initTeamConfirmationView();
					}
				}
			}
			
		
		}

	}
	
	@Override
	public void setGameIcon() {
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMyTeamListUpdate() {
		
	}

	/**
	 * Activity data arrives as a list of groups; only the first entry matching this group is
	 * posted to the panel.
	 */
	@Override
	public void onMessagePull(String msgType,Object data) {
		if(isGroup && Constants.GROUP_ACTIVE_TYPE.equals(msgType) && data != null){
			List<GroupActive> lists = (List<GroupActive>) data;
			for (final GroupActive groupActive : lists) {
				if(userId.equals(groupActive.getGroupId())){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setGroupActiveToUi(groupActive);
						}
					});
					break;
				}
			}
		} 
	}

	@Override
	public void setTitleColorByGame() {
		
	}

	/**
	 * Hides the earpiece hint; when isShow is true the close hint appears for 1 s.
	 */
	@Override
	public void onOpenSpeakerphone(boolean isShow) {
		if(sensor_nor_view != null){
			sensor_nor_view.setVisibility(View.GONE);
		}
		if(isShow){
			if(sensor_close_tv != null){
				sensor_close_tv.setVisibility(View.VISIBLE);
			}
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(sensor_close_tv != null){
					   sensor_close_tv.setVisibility(View.GONE);
					}
				}
			}, 1000);
		}
	}

	/**
	 * Shows the earpiece hint and hides the close hint.
	 */
	@Override
	public void onCloseSpeakerphone(boolean isShow) {
		if(sensor_nor_view != null){
			sensor_nor_view.setVisibility(View.VISIBLE);
		}
		if(sensor_close_tv != null){
			sensor_close_tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds and stores a voice message from a finished clip: the key is the file name after the
	 * last "/", the length is limited to 1 to 60 s, and the body is "[语音]".
	 */
	private void startUpLoadAudio(String audioPath,int timeSize){
		String key = "";
		try {
			// Example: "g42/ABC.spx" gives key "ABC.spx"; a path without "/" gives lastIndexOf -1,
			// so the key is the whole path.
			key = audioPath.substring(audioPath.lastIndexOf("/")+1, audioPath.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 录音时长限制在1到60秒
		if(timeSize>60){
    		timeSize = 60;
    	}else if(timeSize<1){
    		timeSize = 1;
    	}
		String payLoad = "";
		if(isGroup){
			payLoad = messageService.createAudioPayLoad(audioPath, "", key, "audio", String.valueOf(timeSize),isTeam,roomId,gameId,teamPosition,groupBean == null ? "" :groupBean.getGroupUsershipType());
		}else{
			payLoad = messageService.createAudioPayLoad(audioPath, "", key, "audio", String.valueOf(timeSize),isTeam,roomId,gameId,teamPosition,"");

		}
		MyMessage myMessage;
		if (isGroup) {
			if(myUser == null){
				myUser = userService.getConstactUser(HttpUser.userId);
			}
			chatAdapter.setMyUser(myUser);
			myMessage = messageService.createMessage(
					userId, HttpUser.userId, "[语音]",Constants.GROUPCHAT,org.jivesoftware.smack.packet.Message.Type.chat,Packet.nextID(),payLoad,userId);
		}else{
			myMessage = messageService.createMessage(
					userId, HttpUser.userId, "[语音]",Constants.NORMALCHAT,org.jivesoftware.smack.packet.Message.Type.chat,Packet.nextID(),payLoad,"");
		}
		 addMessageToAdapter(myMessage);
	}

	@Override
	public void onRemark(String userId, String newAlias, String nameSort) {
		refreshUserData();
	}

	@Override
	public void onUpdateTeamApply() {
		
	}
	
	/**
	 * Saves the team sound setting on the server; on success the new tip is kept in messageTip and
	 * in the per-group file, and the member popup is updated. Status 0 shows the sound-on toast
	 * and any other value the sound-off toast.
	 */
	class ChangGroupStatusAsyn extends BaseAsyncTask<String, String,String> {
		private int status = 0;

		public ChangGroupStatusAsyn(int status) {
			super(Constants.CHANG_GROUP_STATUS_KEY_CODE, ChatActivity.this
					.getClass().getName());
			this.status = status;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChatActivity.this, "请稍候...",
					ChangGroupStatusAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.changGroupStatus(params[0],
					String.valueOf(status));
			String resultState = null;
			if (StringUtils.isNotEmty(result)) {
				String errorcode = JsonUtils.readjsonString(
						Constants.SUCCESS, result);
				// Result states: "1" for error code 100001, "0" for success, and null for an empty
				// response or any other code, which shows the retry toast.
				if ("100001".equals(errorcode)) {
					resultState = "1";
				}else if("0".equals(errorcode)) {
					messageTip = String.valueOf(status);
					PullParseXml.SaveFile(ChatActivity.this, messageTip, "group_msg_tip_setting".concat(userId),false);
					resultState = "0";
				}
			}
			return resultState;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (StringUtils.isNotEmty(result)) {
				if("0".equals(result)){
					if(status == 0){
						PublicMethod.showMessage(ChatActivity.this,
								"开启组队消息声音");
					}else{
						PublicMethod.showMessage(ChatActivity.this,
								"关闭组队消息声音");
					}
					memberListPopMenu.setMessageTip(messageTip);
				}else if("1".equals(result)){
					PublicMethod.getTokenMessage(ChatActivity.this);
				}else{
					PublicMethod.showMessage(ChatActivity.this, "网络错误,请稍后重试");
				}
			} else {
				PublicMethod.showMessage(ChatActivity.this, "网络错误,请稍后重试");
			}

		}

	}

	/**
	 * A network change redraws the list through message 14.
	 */
	@Override
	public void onNetworkChange(Context context, NetworkInfo activeInfo) {
		chatHandler.sendEmptyMessage(14);
	}

	/**
	 * Posted to the UI thread: reads the group state again and refreshes the unread badge.
	 */
	@Override
	public void updateBatchMessageByChatActivity() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				onResume();
				searchNotReadMsgNum(); 
			}
		});
	}

	/**
	 * While the list flings or is dragged, profile updates are not received; when it settles, the
	 * listener is added again and the list is redrawn once.
	 */
	@Override
	public void onIdle() {
		userService.addUserInfoUpdateListeners(this);
		chatAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFling() {
		userService.removeUserInfoUpdateListeners(this);
	}

	@Override
	public void onTouchScroll() {
		userService.removeUserInfoUpdateListeners(this);
		
	}
	
	/**
	 * Scheduled 3.3 s after the panel expands; it collapses the panel only if the description is
	 * still visible.
	 */
	class GroupActiveRunnable implements Runnable{

		@Override
		public void run() {
		  if(group_active_des_rl != null){
			  if(group_active_des_rl.getVisibility() == View.VISIBLE){
					group_active_des_rl.clearAnimation();
					group_active_des_rl.setVisibility(View.GONE);
					group_active_pro_rl.startAnimation(animationOut2);
			   }
			}
		}
		
	}
	
	/**
	 * Adds nothing to GroupChatMenu; FindViewById creates one anchored to the title bar.
	 */
	class GroupManageMenu extends GroupChatMenu{

		public GroupManageMenu(Activity activity, View parent) {
			super(activity, parent);
		}

	}

	@Override
	public void onUserLongClickRoomChat(View view, MyMessage message,
			User user, String nickName) {
	}
}
