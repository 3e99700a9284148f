/*
 * Shows the message list screen: one row per conversation or notice type, plus a header with the
 * current game role and an offline banner driven by XMPP connection callbacks. onCreateView
 * inflates the layout once and registers the fragment with the message, read, batch, pull, user,
 * team, group and connection services; onDestroy removes the same registrations. Incoming
 * messages, reload requests and status changes are all posted to messsageListHandler, so list and
 * banner changes run on that handler's thread. Rows are loaded through OneListViewAdapter, and
 * taps open a screen chosen by message tag or type. Long presses delete a row's messages from the
 * database, and for team chats disband the team first.
 */
package com.torrenor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.channel.SubscribeChannelListActivity;
import com.torrenor.activity.contacts.AddFriendsActivity;
import com.torrenor.activity.group.GroupAnnouncementListActivity;
import com.torrenor.activity.group.GroupNoticeActivity;
import com.torrenor.activity.team.TeamAssistantListActivity;
import com.torrenor.adapter.OneListViewAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MessageBatchService;
import com.torrenor.data.service.MessageMainReadService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.listener.MessageBatchListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.MessageReadListener;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.listener.OnListViewOnScrollChangListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.model.User;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.audio.SpeexAudioUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CountDown;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.GameConnectionListener;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.torrenor.xmpp.ReconnectionManager;
import com.torrenor.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements many listener interfaces. Several callbacks are empty, and the rest mostly funnel
 * into notifyRefreshView or a direct adapter redraw.
 */
public class MessageListFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OneListViewAdapter.OnRefreListData,
		PullToRefreshBase.OnRefreshListener2<ListView>, GroupInfoUpdateListener,
		MessageBatchListener, MessagePullListener, MessageReadListener,
		MessageStatusListener, OnListViewOnScrollChangListener, TeamInfoUpdateListener,
		UserInfoUpdateListener,GameConnectionListener,IMessageListerner {

	/**
	 * Holds the rows shown in messageListView; its data list is indexed one lower than list
	 * positions, see onItemClick.
	 */
	private OneListViewAdapter myAdapter = new OneListViewAdapter();
	private View view; 
	private PullToRefreshListView messageListView;
	private RelativeLayout top_rl1;
	
	
	private TextView role_name_tv;
	private TextView role_ranking_tv;
	private ImageView game_icon_left;
	private View def_view;
	private LinearLayout net_status_tv;
	private SmoothProgressBar spb_progb;
	private View def_menu_view;
	private UserService userService = UserService.getInstance();
	private GroupService groupService = GroupService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageReadService messageReadService = MessageReadService
			.getInstance();
	private MessageMainReadService messageMainReadService = MessageMainReadService
			.getInstance();
	private MessageBatchService messageBatchService = MessageBatchService
			.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private MessageService messageService = MessageService.getInstance();

	private XmppManager xmppManager = XmppManager.getInstance();
	private ReconnectionManager reconnManager = ReconnectionManager.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Time in ms of the last message taken through handler case 5. It is static, so all instances
	 * share one throttle window.
	 */
	private static long markTime = 0;
	/**
	 * True until the delayed runnable in onCreateView has done the first full reload; onMessage
	 * ignores live messages while it is set.
	 */
	private boolean isFirst = true;
	private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached and reused, so listeners are registered only once per
		// instance; onDestroy removes all of them.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_message_list, null);
			initView();
			messageService.addMessageStatusListener(this);
			messagePullService.addMessagePullListener(this);
			messageRouter.addMessageListener(MessageListFragment.this);
			userService.addUserInfoUpdateListeners(this);
			teamService.addTeamInfoUpdateListeners(this);
			groupService.addGroupInfoUpdateListeners(this);
			messageReadService.addMessageReadListener(this);
			messageBatchService.addMessageBatchListener(this);
			// 设置连接监听类
			xmppManager.addConnectionListener(this);
			// The Handler has no Looper argument, so the runnable runs on the thread that created
			// the view. About five seconds after creation it reloads the list and only then lets
			// onMessage pass messages through.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyRefreshView();
					isFirst = false;
				}
			}, 5000);
		}
		// A cached view may still be attached to the container from an earlier onCreateView;
		// detaching it lets it be returned and added again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	/**
	 * On every return to the screen, refreshes the role header, reloads the list, and starts a
	 * reconnect if XMPP is down.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initRoleInfoData();
		notifyRefreshView();
		if (!xmppManager.isConnected()) {
			reconnManager.reconnectNow();
		}
	}
	
	 @Override
	 public void onPause() {
	     super.onPause();
	 }

	/**
	 * Binds the header, banner and list widgets and sets the list's pull modes and listeners. It
	 * must run after view is inflated, since every lookup goes through view.
	 */
	private void initView() {
		RelativeLayout select_role_rl = (RelativeLayout) view.findViewById(R.id.select_role_rl);
		top_rl1 = (RelativeLayout) view.findViewById(R.id.top_rl1);
		game_icon_left = (ImageView) view.findViewById(R.id.game_icon_left);
		role_name_tv = (TextView) view.findViewById(R.id.role_name_tv);
		role_ranking_tv = (TextView) view.findViewById(R.id.role_ranking_tv);

		spb_progb = (SmoothProgressBar) view.findViewById(R.id.spb_progb);
		net_status_tv = (LinearLayout) view.findViewById(R.id.net_status_tv);
		def_view = view.findViewById(R.id.def_view);
		Button moreBtn = (Button) view.findViewById(R.id.topbar_moreBtn);
		moreBtn.setBackgroundResource(R.drawable.addcontact_icon_selector);
		moreBtn.setOnClickListener(this);
		
		// Initial banner state. Disconnected with a network shows only the progress bar. No
		// network shows def_view and net_status_tv. Connected shows neither.
		if (!xmppManager.isConnected()&&PublicMethod.checkNetwork(getActivity())) {
			spb_progb.setVisibility(View.VISIBLE);
		} else {
			if(!PublicMethod.checkNetwork(getActivity())){
				def_view.setVisibility(View.VISIBLE);
				net_status_tv.setVisibility(View.VISIBLE);
			}
		}

		// Mode.BOTH enables pulling at both ends, but onPullUpToRefresh does nothing and the
		// footer is hidden, so only the pull-down reconnect check has an effect.
		messageListView = (PullToRefreshListView) view.findViewById(R.id.message_list);
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		messageListView.setPullToRefreshOverScrollEnabled(false);
		select_role_rl.setOnClickListener(this);
		messageListView.setOnTouchListener(this);
		messageListView.setOnItemClickListener(this);
		myAdapter.setOnRefreListData(this);
		messageListView.setOnRefreshListener(this);
		messageListView.setFooterLayoutVisibility(false);
		myAdapter.setContext(getActivity());
		messageListView.setAdapter(myAdapter);
		messageListView.setOnItemLongClickListener(this);
		// Passes the shared ListViewScrollService to the scroll listener; onIdle, onFling and
		// onTouchScroll below react to its scroll states.
		messageListView.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true,
				listViewScrollService,0));// 滑动时暂停加载图片
		def_menu_view = view.findViewById(R.id.def_menu_view);
		net_status_tv.setOnClickListener(this);
	}

	/**
	 * Receives each list the adapter hands back through onRefre, calls the read service with null,
	 * then gives the list to the adapter.
	 */
	private void listViewSetAdapter(ArrayList<MyMessage> listDataForMsg) {
		 messageReadService.readMessage(null);
		myAdapter.setListData(listDataForMsg);
	}

	/**
	 * Filters live messages before they reach the handler. A message passes only after the startup
	 * delay, only if it is of Smack type chat or normal, and only if its msgtype is one the list
	 * knows. It must also have either an empty payload or a payload that isSelectTeamPosition
	 * rejects. Messages that pass go to handler case 5.
	 */
	@Override
	public void onMessage(final MyMessage message) {
		if(!isFirst){
			if ((message.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat))
					|| (message.getType().equals(org.jivesoftware.smack.packet.Message.Type.normal)) ) {
				if (message.getMsgtype() != null
						&& PublicMethod.isKnownByMsgList(message.getMsgtype())) {
					
					String payLoad = message.getPayLoad();
					if (!StringUtils.isNotEmty(payLoad)) {
						receiveMessageToHandler(message);
					} else if (!PublicMethod.isSelectTeamPosition(payLoad)) {
						receiveMessageToHandler(message);
					}
				} 
			}
		}
	}

	/**
	 * Applies one incoming message to the list and runs on the handler's thread via case 5.
	 * Group-number and channel messages trigger a full reload. Other messages are inserted into
	 * the adapter directly, and any missing user or group record is fetched. Every exception is
	 * caught and printed, so a malformed message is dropped without stopping the handler.
	 */
	private void refreshMessageHandler(MyMessage message) {
		try {
			if (!PublicMethod.isGroupMsgNumber(message.getMsgtype())
					&& !PublicMethod.isChannelMsg(message.getMsgtype())) {
				String userId = "";
				// The id is taken before from and toWho are trimmed below, so getUserId still sees
				// the full address.
				userId = getUserId(message);
				// Normal chats from a user whose id is found by queryBlackByUserid are dropped
				// before they touch the adapter.
				if (PublicMethod.isNormalChat(message.getMsgtype())) {
					int count = dbHelper.queryBlackByUserid(userId);
					if (count > 0) {
						return;
					}
				}
				// Keeps only the part before "@", e.g. "u123@host/res" becomes "u123". An address
				// without "@" gives indexOf -1, substring throws, and the catch below drops the
				// message.
				String toWho = message.getToWho().substring(0,
						message.getToWho().indexOf("@"));
				String from = message.getFrom().substring(0,
						message.getFrom().indexOf("@"));
				message.setFrom(from);
				message.setToWho(toWho);
				// Receive time is set locally to the moment of handling, not taken from the
				// packet.
				message.setReceiveTime(new Date());
				myAdapter.onMessage(message);
				messageMainReadService.readMainMessage();
				// Disband-group, kick-off and disband-team messages take the else branch and
				// reload the whole list instead of checking for missing records.
				if ((!PublicMethod.isDisbandGroup(message.getMsgtype()))
						&& (!PublicMethod.isKickOffGroup(message.getMsgtype()))
						&& !PublicMethod.isDisbandTeam(message.getMsgtype())) {
					// Ids equal to "10000", starting with "sys", or equal to "messageAck" in any
					// case need no user or group lookup, so the adapter is only redrawn.
					if (("10000".equals(userId))
							|| (userId.startsWith("sys"))
							|| ("messageAck")
									.equalsIgnoreCase(userId)) {
						myAdapter.notifyDataSetChangedAdapter();
					} else {
						// The same set of team and group message types that getUserId maps to a
						// group id. For these the id is checked against groups rather than users.
						boolean isGroup = false;
						if ((PublicMethod.isGroupChat(message.getMsgtype()))
								|| (PublicMethod.isRequestJoinTeam(message
										.getMsgtype()))
								|| (PublicMethod.isTeamMemberChange(message
										.getMsgtype()))
								|| (PublicMethod.isTeamInviteInGroup(message
										.getMsgtype()))
								|| (PublicMethod
										.isStartTeamPreparedConfirm(message
												.getMsgtype()))
								|| (PublicMethod.isTeamPreparedUserSelect(message
										.getMsgtype()))
								|| (PublicMethod
										.isTeamPreparedConfirmResult(message
												.getMsgtype()))
								|| (PublicMethod
										.isInGroupSystemMsgJoinGroup(message
												.getMsgtype()))) {
							isGroup = true;
						}
						// Only a missing record triggers a fetch, and isGroup picks the group or
						// the contacts service. A result that later reaches the registered group
						// or user listeners redraws the list.
						boolean exist = userService.isExist(userId,
								isGroup);
						if (!exist) {
							if (isGroup) {
								groupService.updateGroupBean(userId);
							} else {
								userService.updateContactsUser(userId);
							}
						}
					}
				}else{
					notifyRefreshView();
				}
				
			}else{
				notifyRefreshView();
				messageMainReadService.readMainMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Derives the conversation id used for blacklist and existence checks. Group chat uses
	 * getGroupId. The team and group types read "groupId" from the JSON payload. Any other type
	 * uses the sender address up to "@". Any exception, such as a from without "@", yields "".
	 */
	private String getUserId(MyMessage message){
		String userId = "";
		try {
			if (PublicMethod.isGroupChat(message.getMsgtype())) {
				userId = message.getGroupId();
			} else if ((PublicMethod.isRequestJoinTeam(message.getMsgtype()))
					|| (PublicMethod.isTeamMemberChange(message.getMsgtype()))
					|| (PublicMethod
							.isTeamInviteInGroup(message.getMsgtype()))
					|| (PublicMethod
							.isStartTeamPreparedConfirm(message.getMsgtype()))
					|| (PublicMethod
							.isTeamPreparedUserSelect(message.getMsgtype()))
					|| (PublicMethod
							.isTeamPreparedConfirmResult(message.getMsgtype()))
					|| (PublicMethod
							.isInGroupSystemMsgJoinGroup(message.getMsgtype()))) {
				userId = JsonUtils.readjsonString("groupId",
						message.getPayLoad());
			} else {
				userId = message.getFrom()
						.substring(0,message.getFrom().indexOf("@"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return userId;
	}
	
	/**
	 * Posts what=3, so the adapter reload runs on the handler's thread whichever thread calls
	 * this.
	 */
	private void notifyRefreshView() {
		Message messages = messsageListHandler.obtainMessage();
		messages.what = 3;
		messages.sendToTarget();
	}

	/**
	 * Posts what=4 carrying a title and a status code, but case 4 reads neither; it only ends the
	 * pull-to-refresh spinner.
	 */
	private void sendNewTitleToHandler(String title, int status) {
		Message message = messsageListHandler.obtainMessage();
		message.what = 4;
		message.obj = title;
		message.arg1 = status;
		message.sendToTarget();
	}

	/**
	 * Hands a filtered message to case 5, where throttling decides whether it is applied directly
	 * or folded into a later reload.
	 */
	private void receiveMessageToHandler(MyMessage myMessage) {
		Message message = messsageListHandler.obtainMessage();
		message.what = 5;
		message.obj = myMessage;
		message.sendToTarget();
	}

	/**
	 * Hides the soft keyboard when a touch starts on the list. Returning false lets the list still
	 * handle scrolls and clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				SoftKeyboardUtil.hide(getActivity(), getActivity()
						.getCurrentFocus());
			}
		}
		return false;
	}

	@Override
	public void onUpdate(User user) {
	}

	@Override
	public void onUpdateGreet(String userId, String stipType) {
	}

	/**
	 * Position 0 is ignored and other positions are offset by one. For example, position 2 opens
	 * the row at getListData().get(1).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			return;
		} else {
			getIntentByMsgType(myAdapter.getListData().get(position - 1));
		}

	}

	/**
	 * Returns true for every position, including 0, so a long press never also fires a click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position == 0) {
			return true;
		} else {
			final MyMessage myMessage = myAdapter.getListData().get(position - 1);
			showDeleteMsgDialog(myMessage);
		}
		return true;
	}

	/**
	 * Chooses the screen for a tapped row. The msgTag "0" test runs before any msgType test, so a
	 * tagged row opens GreetActivity whatever its type. Otherwise the first matching type wins,
	 * and a type matched by no branch does nothing.
	 */
	private void getIntentByMsgType(MyMessage myMessage) {
		String msgType = myMessage.getMsgtype();
		String userId = myMessage.getFrom();
		if ("0".equals(myMessage.getMsgTag())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GreetActivity.class);
			intent.putExtra("User", userId);
			startActivity(intent);
		} else if (PublicMethod.isNormalChat(msgType)) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("User", userId);
			startActivity(intent);
		} else if (PublicMethod.isTeamHelper(msgType)) {
			startActivity(new Intent(getActivity(),TeamAssistantListActivity.class));
			
		} else if (PublicMethod.isSystem(msgType)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("User", userId);
			startActivity(intent);
		} else if (PublicMethod.isRecommendFriend(msgType)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FriendsRecommendActivity.class);
			intent.putExtra("User", userId);
			startActivity(intent);

		} else if (PublicMethod.isCharacter(msgType)
				|| PublicMethod.isTitle(msgType)
				|| PublicMethod.isPveScore(msgType)) {
			Intent roleIntent = new Intent(getActivity(), RoleDetailMessageListActivity.class);
			roleIntent.putExtra(Constants.INTENT_USER_NAME, HttpUser.Username);
			roleIntent.putExtra(Constants.INTENT_USER_ID, HttpUser.userId);
			startActivity(roleIntent);
		} else if (PublicMethod.isDailyNews(msgType)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DailyNewsListActivity.class);
			intent.putExtra("User", userId);
			startActivity(intent);
		} else if(PublicMethod.isSubscribeChannel(msgType)
				||PublicMethod.isChannelMsg(msgType)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SubscribeChannelListActivity.class);
			startActivity(intent);
		} else if (PublicMethod.isGroupChat(msgType)) {
			// For group chats the payload can mark the chat as a team chat and carry roomId and
			// gameid. Each is forwarded only when present, and isGroup and the adapter's group
			// name are always added.
			String payLoad = myMessage.getPayLoad();
			Intent intent = new Intent();
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("User",  myMessage.getGroupId());
			if (StringUtils.isNotEmty(payLoad)) {
				String teamChat = JsonUtils.readjsonString("team", payLoad);
				String roomId = JsonUtils.readjsonString("roomId", payLoad);
				String gameId = JsonUtils.readjsonString("gameid", payLoad);
				if (Constants.TEAMCHAT.equals(teamChat)) {
					intent.putExtra("isTeam", true);
				}
				if (StringUtils.isNotEmty(roomId)) {
					intent.putExtra("roomId", roomId);
				}
				if (StringUtils.isNotEmty(gameId)) {
					intent.putExtra("gameid", gameId);
				}
			}
			intent.putExtra("isGroup", true);
			intent.putExtra("groupName", myAdapter.getGroupName(myMessage.getGroupId()));
			startActivity(intent);
		} else if (PublicMethod.isAllGroupMsg(msgType)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GroupNoticeActivity.class);
			startActivity(intent);
		} else if (PublicMethod.isGroupAnn(msgType)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GroupAnnouncementListActivity.class);
			startActivity(intent);
		} else if (PublicMethod.isConfuciusAboutMe(msgType)) {
			Intent intent = new Intent(getActivity(), ConfuciusCommentAndZanActivity.class);
			String payLoad = myMessage.getPayLoad();
			if(StringUtils.isNotEmty(payLoad)){
				String type= JsonUtils.readjsonString("type", payLoad);
				intent.putExtra("notifyType", type);
			}
			startActivity(intent);
		}
	}

	/**
	 * Asks for confirmation before deleting a row. A group chat whose payload "team" equals
	 * Constants.TEAMCHAT gets a disband prompt, and on confirm DisbindTeamTask runs, which removes
	 * the row only on success. Every other row gets a plain delete prompt.
	 */
	private void showDeleteMsgDialog(final MyMessage myMessage) {
		String msgType = myMessage.getMsgtype();
		if (PublicMethod.isGroupChat(msgType)) {
			String payLoad = myMessage.getPayLoad();
			if (StringUtils.isNotEmty(payLoad)) {
				String teamChat = JsonUtils.readjsonString("team", payLoad);
				final String roomId = JsonUtils.readjsonString("roomId", payLoad);
				final String gameId = JsonUtils.readjsonString("gameid", payLoad);
				if (Constants.TEAMCHAT.equals(teamChat)) {
					PublicMethod.showAlertDialog(getActivity(), "提示","删除消息后退出或解散该组队，确定执行该操作吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							new DisbindTeamTask(myMessage,roomId,gameId, Constants.DISBAND_TEAM_KEY_CODE, 
									getActivity().getClass().getName()).myExecute();
						}
					}, "取消", new IosParentDialog.OnSimpleNegativeClickListener() {
						@Override
						public void onNegativeClickListener() {
						}
					});
					return;
				}
			}
		}
		// The plain path removes the row from the adapter first, then deletes its stored messages
		// and audio.
		PublicMethod.showAlertDialog(getActivity(), "提示", "确认要删除该条记录吗？", "删除", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				myAdapter.removeMessage(myMessage);
				deleteMsgFromDb(myMessage);
			}
		}, "取消", null);
	}

	/**
	 * Deletes a conversation's stored messages using the same kind of tag-then-type chain as
	 * getIntentByMsgType, with a separate DbHelper call for each kind. Normal and group chats also
	 * lose their audio folder on a background thread while a wait dialog shows. The dialog is
	 * closed by a runnable posted back to messsageListHandler.
	 */
	private void deleteMsgFromDb(final MyMessage myMessage) {
		String msgType = myMessage.getMsgtype();
		String userId = myMessage.getFrom();
		if ("0".equals(myMessage.getMsgTag())) {
			dbHelper.deleteMsgBymsgTag(myMessage.getMsgTag());
		} else if (PublicMethod.isCharacter(msgType)
				|| PublicMethod.isTitle(msgType)
				|| PublicMethod.isPveScore(msgType)) {
			dbHelper.clearMsgByMsgTag("99");
		} else if (PublicMethod.isNormalChat(msgType)) {
			dbHelper.deleteMsgByUserId(userId);
		} else if (PublicMethod.isDailyNews(msgType)) {
			dbHelper.deleteAllDailyNews(userId, msgType);
		}else if (PublicMethod.isGroupChat(msgType)) {
			dbHelper.deleteGroupChatMsg(myMessage.getGroupId());
		} else if (PublicMethod.isGroupNotice(userId)) {
			dbHelper.deleteGroupNoticeMsg();
		} else if (PublicMethod.isTeamHelper(msgType)) {
			dbHelper.deleteTeamPushMsg(userId, msgType, false);
		}else if(PublicMethod.isGroupAnn(msgType)) {
			dbHelper.deleteMsgByGroupAnn("GroupAnn");
		}else if(PublicMethod.isConfuciusAboutMe(msgType)){
			dbHelper.deleteMsgByGroupAnn(msgType);
		} else {
			dbHelper.deleteMsgByUserNameAndMsgType(userId, msgType);
		}

		if (PublicMethod.isNormalChat(msgType)) {
			PublicMethod.showDialog(getActivity(), "请稍候...");
			new Thread() {
				public void run() {
					String folderName = myMessage.getFrom();
					String folder = SpeexAudioUtils.getChatAudioPath(folderName);
					FileUtils.delFolder(folder);
					messsageListHandler.post(new Runnable() {

						@Override
						public void run() {
							PublicMethod.closeDialog();
						}
					});
				}
			}.start();
		} else if (PublicMethod.isGroupChat(msgType)) {
			PublicMethod.showDialog(getActivity(), "请稍候...");
			new Thread() {
				public void run() {
					// Falls back to the payload's "groupId" when the message has none. The folder
					// name is "g" plus the id, e.g. "g42" for group 42.
					String groupId = myMessage.getGroupId();
					if (!StringUtils.isNotEmty(groupId)) {
						String payLoad = myMessage.getPayLoad();
						if (StringUtils.isNotEmty(payLoad)) {
							groupId = JsonUtils.readjsonString("groupId", payLoad);
						}
					}
					String folder = SpeexAudioUtils
							.getChatAudioPath("g" + groupId);
					FileUtils.delFolder(folder);
					messsageListHandler.post(new Runnable() {

						@Override
						public void run() {
							PublicMethod.closeDialog();
						}
					});
				}

			}.start();
		}
		// Runs right after the background deletions are started, not after they finish.
		messageReadService.readMessage(null);
	}

	/**
	 * Created when the fragment is constructed and bound to that thread's looper. Message codes: 3
	 * reloads the list, 4 ends pull-to-refresh, 5 applies one incoming message with throttling,
	 * and 10, 11 and 12 switch the banner between offline, connecting and connected.
	 */
	private Handler messsageListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 3:
				myAdapter.getMessages();
				break;
			// The title in obj and status in arg1 from sendNewTitleToHandler are not used. Because
			// every connection callback sends this code, any connection change ends a pending
			// pull-to-refresh.
			case 4:
				messageListView.onRefreshComplete();
				break;
			case 5: {
				long nowTime = System.currentTimeMillis();
				// Throttles bursts. When a message arrives within 2000 ms of the previous one, it
				// is not applied and a countdown is restarted instead. When that countdown
				// finishes, MyOnTickListener reloads the whole list. For example, with messages at
				// 0, 500 and 1200 ms, the first is applied directly, the second starts the
				// countdown, and the third cancels and restarts it, so only one reload follows.
				if (Math.abs(markTime - nowTime) <= 2000) {
					if(countDown==null){
	                    countDown = new CountDown(2000, 1000);
	                }else{
	                    countDown.cancel();
	                }
	                // The tick listener is attached only the first time this instance takes the
	                // burst path. The countdown is static, so instances share it.
	                if(listener==null){
	                    listener = new MyOnTickListener(false);
	                    countDown.setOnTickListener(listener);
	                }
	                countDown.start();
	                markTime = System.currentTimeMillis();
				} else {
					 markTime = System.currentTimeMillis();
					 MyMessage message = (MyMessage) msg.obj;
					 refreshMessageHandler(message);
				}
				break;
			}
			// Shows the offline banner only if XMPP is still disconnected when this runs, which
			// covers a reconnect arriving before the message is handled.
			case 10:
				if (!xmppManager.isConnected()) {
					def_view.setVisibility(View.VISIBLE);
					net_status_tv.setVisibility(View.VISIBLE);
					spb_progb.setVisibility(View.INVISIBLE);
				}
				break;
			// While the offline banner is showing, the connecting progress bar is not shown over
			// it.
			case 11:
				if (def_view.getVisibility() != View.VISIBLE) {

					def_view.setVisibility(View.GONE);
					net_status_tv.setVisibility(View.GONE);
					spb_progb.setVisibility(View.VISIBLE);
				}
				break;
			case 12:
				def_view.setVisibility(View.GONE);
				net_status_tv.setVisibility(View.GONE);
				spb_progb.setVisibility(View.INVISIBLE);
				break;
			}
		};
	};
	/**
	 * Created lazily in case 5 and attached once to the shared countDown.
	 */
	private MyOnTickListener listener = null;
	/**
	 * Static and non-null from the start, so case 5 normally cancels and restarts this instance
	 * rather than building the 2000 ms one.
	 */
	private static CountDown countDown = new CountDown(1000, 1000);

	  /**
	   * Tick callbacks are ignored. On finish, after one burst of messages, it requests a garbage
	   * collection and finalization, then posts a full list reload.
	   */
	  class MyOnTickListener implements CountDown.OnTickListener{
	        public MyOnTickListener(boolean isOther){
	        }
	        @Override
	        public void onTick(long millisUntilFinished) {
	        }
	        @Override
	        public void onFinish() {
	        	System.gc();
	        	System.runFinalization();
	        	notifyRefreshView();
	        }
	    }
	/**
	 * Removes every listener added in onCreateView, so no service keeps calling a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		messageService.removeMessageStatusListener(this);
		messagePullService.removeMessagePullListener(this);
		messageRouter.removeMessageListener(MessageListFragment.this);
		userService.removeUserInfoUpdateListeners(this);
		teamService.removeTeamInfoUpdateListeners(this);
		groupService.removeGroupInfoUpdateListeners(this);
		messageReadService.removeMessageReadListener(this);
		messageBatchService.removeMessageBatchListener(this);
		xmppManager.removeConnectionListener(this);
	}

	/**
	 * The adapter's callback with a loaded message list, registered in initView through
	 * setOnRefreListData.
	 */
	@Override
	public void onRefre(ArrayList<MyMessage> mesagel) {
		listViewSetAdapter(mesagel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_moreBtn:
			startActivity(new Intent(getActivity(), AddFriendsActivity.class));
			break;
		// Blocks a role change while a saved team record exists for the current user id. Usership
		// type "0" asks the user to disband the team, "1" asks them to quit it, and either way the
		// menu is not shown. With no saved record, the chosen role is saved and the header
		// redrawn.
		case R.id.select_role_rl:
			String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
			
			if(StringUtils.isNotEmty(teamInfoStr)){
				TeamBean teamInfo = JsonUtils.resultData(teamInfoStr,TeamBean.class);
				if("0".equals(teamInfo.getTeamUsershipType())){
					PublicMethod.showAlertDialog(
							getActivity(),
							"",
							"您已创建了1个队伍，更换角色之前请先解散当前队伍",
							"确定", null, "", null);
				}else if("1".equals(teamInfo.getTeamUsershipType())){
					PublicMethod.showAlertDialog(
							getActivity(),
							"",
							"您已加入了1个队伍，更换角色之前请先退出当前队伍",
							"确定", null, "", null);
				}
				return;
			}
			PublicMethod.showSelectCharacterMenu(getActivity(), dbHelper,view.findViewById(R.id.top_rl1),new OnRoleMeunItemClickListener() {
				@Override
				public void onMenuItemClick(View view, int position, GameRoseInfo roleInfo) {
					PublicMethod.saveUserGameRoleInfo(getActivity(), roleInfo);
					initRoleInfoData();
				}
				@Override
				public void onMenuDismiss() {
					super.onMenuDismiss();
				}
			});
			break;
		// Clears normal chat, group chat and five team message types from the database. It then
		// deletes the whole chat audio folder on a background thread and reloads the list.
		case R.id.help_rl:
			PublicMethod.showAlertDialog(getActivity(), "提示",
					"将会清除所有的聊天消息", "清除", new IosParentDialog.OnSimplePositiveClickListener() {

						@Override
						public void onPositiveClickListener() {
							dbHelper.clearMsgByMsgType(Constants.NORMALCHAT);
							dbHelper.clearGroupMsgByMsgType(Constants.GROUPCHAT);
							dbHelper.clearTeamMsgByMsgType(Constants.REQUESTJOINTEAM_MSG);
							dbHelper.clearTeamMsgByMsgType(Constants.STARTTEAMPREPAREDCONFIRM_MSG);
							dbHelper.clearTeamMsgByMsgType(Constants.TEAMMEMBERCHANGE_MSG);
							dbHelper.clearTeamMsgByMsgType(Constants.TEAMPREPAREDUSERSELECT_MSG);
							dbHelper.clearTeamMsgByMsgType(Constants.TEAMPREPAREDCONFIRMRESULT_MSG);
							PublicMethod.showDialog(getActivity(), "请稍候...");
							new Thread() {
								public void run() {
									String folder = SpeexAudioUtils.getChatAudioFilePath();
									FileUtils.delFolder(folder);
									messsageListHandler.post(new Runnable() {
										@Override
										public void run() {
											PublicMethod.closeDialog();
										}
									});
								}
							}.start();
							messageReadService.readMessage(null);
							notifyRefreshView();
						}
					}, "取消", null);
			break;
		}
	}

	/**
	 * Draws the game icon, header colour, role name and realm from the static HttpUser fields.
	 * Icon and colour are set directly and again from checkGameIconExist's callbacks. Without a
	 * role the text views keep their previous text, and an empty realm shows "--".
	 */
	private void initRoleInfoData() {
		
		PublicMethod.checkGameIconExist(getActivity(), HttpUser.gameid,new GetGameListListener() {
			@Override
			public void setGameList(String result) {
			}
			@Override
			public void setGameIcon() {
				PublicMethod.setGameIconByGameId(getActivity(), game_icon_left,HttpUser.gameid);
			}
			@Override
			public void setTitleColorByGame() {
				PublicMethod.setGameColorByGameId(getActivity(), top_rl1, null, HttpUser.gameid);
			}
		});
		PublicMethod.setGameIconByGameId(getActivity(), game_icon_left,HttpUser.gameid);
		PublicMethod.setGameColorByGameId(getActivity(), top_rl1, null, HttpUser.gameid);
		if (HttpUser.gameRoseInfo != null) {
			role_name_tv.setText(HttpUser.gameRoseInfo.getName());
			if(StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())){
				role_ranking_tv.setText(HttpUser.gameRoseInfo.getSimpleRealm());
			} else {
				role_ranking_tv.setText("--");
			}
		}
	}

	
	@Override
	public void onMessageRead(List<org.jivesoftware.smack.packet.Message> message) {
		myAdapter.notifyDataSetChangedAdapter();
	}

	private void closeConncationXmpp() {

	}

	/**
	 * Re-registers for user info updates and redraws once scrolling stops. onFling and
	 * onTouchScroll unregister, so user updates do not redraw rows while the list moves.
	 */
	@Override
	public void onIdle() {
		userService.addUserInfoUpdateListeners(this);
		myAdapter.notifyDataSetChangedAdapter();
	}

	@Override
	public void onFling() {
		userService.removeUserInfoUpdateListeners(this);
	}

	@Override
	public void onTouchScroll() {
		userService.removeUserInfoUpdateListeners(this);
	}

	/****************************************** 更新群资料 *****************************************************/

	@Override
	public void onUpdateGroupInfo(GroupBean groupBean) {
		myAdapter.notifyDataSetChangedAdapter();
	}

	@Override
	public void onUpdateGroupMembers(List<User> users) {
	}

	/**
	 * Any completed batch, whatever its type or size, triggers a full reload.
	 */
	@Override
	public void onMessageBatchSuccess(String msgType, int size) {
		notifyRefreshView();
	}

	@Override
	public void updateBatchMessageByChatActivity() {

	}

	@Override
	public void onMyTeamListUpdate() {

	}

	/**
	 * Team updates may arrive off the handler's thread, so the redraw is posted to
	 * messsageListHandler.
	 */
	@Override
	public void onUpdateTeamInfo(final TeamBean teamBean) {
		messsageListHandler.post(new Runnable() {
			@Override
			public void run() {
				myAdapter.notifyDataSetChangedAdapter();
			}
		});
	}

	@Override
	public void onUpdateTeamApply() {
	}

	@Override
	public void onDisbandOrQuitGroup(String groupId) {
	}

	/**
	 * Only daily-news and subscribed-channel pulls affect the list; other pulled types are ignored
	 * here.
	 */
	@Override
	public void onMessagePull(String msgType, Object data) {

		if (PublicMethod.isDailyNews(msgType)
				|| PublicMethod.isSubscribeChannel(msgType)) {
			notifyRefreshView();
		}

	}


	/**
	 * Marks the row as failed in the adapter and writes SendFail to the group or single-chat table
	 * by message id, as isGroup selects.
	 */
	@Override
	public void messageSendFail(MyMessage myMessage, boolean isGroup) {
		myAdapter.onMessageSendFail(myMessage);
		if (isGroup) {
			dbHelper.upDateGroupMsgStatus(myMessage.getId(),
					MessageStatus.SendFail.getValue());
		} else {
			dbHelper.upDateMsgStatus(myMessage.getId(),
					MessageStatus.SendFail.getValue());
		}

	}

	/**
	 * Updates only the adapter; the stored status is left as is.
	 */
	@Override
	public void messageServerReceived(MyMessage myMessage, boolean isGroup) {
		myAdapter.onMessageServerReceived(myMessage);
	}

	/**
	 * Writes to the single-chat status table only; the adapter row is not touched.
	 */
	@Override
	public void messageUserReceived(MyMessage myMessage) {
		dbHelper.upDateMsgStatus(myMessage.getId(),
				MessageStatus.UserReceived.getValue());
	}

	@Override
	public void messageUserRead(MyMessage myMessage) {
		dbHelper.upDateMsgStatus(myMessage.getId(),
				MessageStatus.UserRead.getValue());
	}

	@Override
	public void beforeSendMessage(MyMessage myMessage, boolean isGroup) {

	}

	// -------------------------------------------------连接监听------------------------------------------------------------

	@Override
	public void connectionClosed() {
		// Status codes 1, 2 and 3 go with the title, but handler case 4 ignores both.
		sendNewTitleToHandler(
				"消息(未连接)", 1);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Calls an empty method before reporting the error status.
		closeConncationXmpp();
		sendNewTitleToHandler(
				"消息(未连接)", 3);
	}

	/**
	 * Besides the title, code 11 shows the connecting progress bar unless the offline banner is
	 * visible.
	 */
	@Override
	public void reconnectingIn(int seconds) {
		sendNewTitleToHandler("连接中...", 1);
		messsageListHandler.sendEmptyMessage(11);
	}

	/**
	 * Code 12 hides both banner views and the progress bar after a reconnect.
	 */
	@Override
	public void reconnectionSuccessful() {
		sendNewTitleToHandler(
				"消息", 2);
		messsageListHandler.sendEmptyMessage(12);
	}

	@Override
	public void connectSuccess() {
		sendNewTitleToHandler(
				"消息", 2);
		messsageListHandler.sendEmptyMessage(12);
	}

	/**
	 * The offline banner is shown only when there is also no network. The getActivity null check
	 * guards callbacks that arrive after the fragment is detached.
	 */
	@Override
	public void reconnectionFailed(Exception e) {
		sendNewTitleToHandler(
				"消息(未连接)", 3);
		if(getActivity()!=null&&!PublicMethod.checkNetwork(getActivity())){
			messsageListHandler.sendEmptyMessage(10);
		}
	}

	@Override
	public void reconnectingStoped() {
		sendNewTitleToHandler(
				"消息(未连接)", 3);
	}

	/**
	 * Pull-down acts as a connection check rather than a data reload. With no network or an
	 * existing connection, the spinner ends at once, and the banners are hidden when connected.
	 * Otherwise a reconnect starts and the spinner stays until a connection callback sends code 4.
	 */
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		
		if (!PublicMethod.checkNetwork(getActivity())) {
			PublicMethod.showMessage(getActivity(), "网络异常,请检查网络");
			messageListView.onRefreshComplete();
		} else {
			if (xmppManager.isConnected()) {
				messageListView.onRefreshComplete();
				if(def_view!=null&&def_view.getVisibility()==View.VISIBLE){
					def_view.setVisibility(View.GONE);
				}
				if (net_status_tv != null
						&&net_status_tv.getVisibility()==View.VISIBLE) {
					net_status_tv.setVisibility(View.GONE);
				}
			} else {
				// reconnectNow may be called twice in one pull when the connection is still down
				// after the first call and the network check passes.
				reconnManager.reconnectNow();
				if (!PublicMethod.checkNetwork(getActivity())) {
					PublicMethod.showMessage(getActivity(), "网络异常,请检查网络");
					messageListView.onRefreshComplete();
				} else {
					if (xmppManager.isConnected()) {
						messageListView.onRefreshComplete();
					} else {
						reconnManager.reconnectNow();
					}
				}
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt users) {
	}


	@Override
	public void onUpdateGroupTags(List<GroupTagInfo> groupTagInfo) {
	}
	
	
	/**
	 * Disbands the team behind a team group chat over HTTP, showing a wait dialog tagged with this
	 * class name while it runs. The result string decides what onPostExecute does: "0" deletes the
	 * conversation, "1" calls getTokenMessage, and any other text is shown as a message.
	 */
	class DisbindTeamTask extends BaseAsyncTask<String, Void, String> {
		
		private String roomId;
		private String gameId;
		private MyMessage myMessage;

		public DisbindTeamTask(MyMessage myMessage,String roomId,String gameId,String requestCode, String className) {
			super(requestCode,className);
			this.roomId = roomId;
			this.gameId = gameId;
			this.myMessage = myMessage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(getActivity(),"请稍候...",DisbindTeamTask.class.getName());
		}

		/**
		 * Returns "0" when the success field is "0" and also when the task has been cancelled, and
		 * "1" when the code is "100001". Any other code returns the response's entity text. An
		 * empty response, no network or a parse exception each return a readable error string
		 * instead.
		 */
		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(getActivity())) {
				String result = HttpService.disbindTeam(roomId,gameId,"1");
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				} else {
					try {
						if (!isCancelled()) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							if ("100001".equals(errorcode)) {
								return "1";
							} else if ("0".equals(errorcode)) {
								return "0";
							} else {
								return entity;
							}
						} else {
							return "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				}
			} else {
				return "网络异常,请检查网络";
			}
		}
				
		/**
		 * Any result other than "0" or "1" is shown to the user as text, including the entity text
		 * returned by the server.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// Only once the team is disbanded: the row is removed, the group is marked with
				// status "9" and its messages deleted. The status change must come before
				// deleteMsgFromDb, which clears the group's messages and audio.
				myAdapter.removeMessage(myMessage);
				//更新已经解散队伍标志
				dbHelper.changeGroupInfoStatus(myMessage.getGroupId(), "9");
				deleteMsgFromDb(myMessage);
				PublicMethod.showMessage(getActivity(), "已经成功解散队伍");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		}
	}
}
