/*
 * Shows the detail screen for one team and lets the user join, quit, disband, open its group chat
 * or invite friends. The room id, game id, discussion group id and an optional chosen role come
 * from the launching Intent. GetTeamInfoDetailTask first shows a database copy and then fills the
 * shared teamInfo field from the server, and initTeamInfo turns that field into button labels and
 * visibility. The apply, quit, disband and fetch tasks all report back with "0" for success, "1"
 * for an expired token, and any other string as a message to show. Team member change messages
 * from MessageRouter adjust teamInfo and the member list, and every UI change they cause is posted
 * through mHandler.
 */
package com.torrenor.activity.team;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.MeetRoleAdapter;
import com.torrenor.adapter.TeamMemberListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.TeamSuspensionFrameView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.TeamMyRankService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click handler for all six clickable views, as the member adapter's disband
 * callback, as a TeamService listener that reloads on my-team-list changes, and as a MessageRouter
 * listener.
 */
public class TeamInfoDetailActivity extends BaseActivity implements
		View.OnClickListener,TeamMemberListAdapter.OnDisbindTeamListener,TeamInfoUpdateListener,IMessageListerner{

	private ImageView backBtn;
	private Button moreBtn;
	private TextView titleTxt,tvAddTeam,serviceName,roleName;
	private ListView lvTeamMember;
	private ImageView serviceImage,roleImage;
	private LinearLayout btnApply;
	private RelativeLayout btnManageSendMsg,btnTeamInvite,rlMyCurrentRole;
	/**
	 * teamId comes from the "roomId" extra and gameId from "gameid"; both are keys for the
	 * database lookup and for every server call.
	 */
	private String teamId,gameId;
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private TeamMyRankService myRankService = TeamMyRankService.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	private GroupService groupService = GroupService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Stays null until the cached copy or the server reply arrives, so most handlers return early
	 * on null; a successful fetch replaces it, and onMessage edits its member count in place.
	 */
	private TeamBean teamInfo;
	/**
	 * Loaded once in onCreate for the current user and gameId; showSelectRoseDialog relies on it
	 * and never reloads it.
	 */
	private ArrayList<GameRoseInfo> gameRoleList;
	/**
	 * Discussion group id from the Intent, used as a database lookup key, for the rank update
	 * after applying and for deleting messages after disbanding.
	 */
	private String groupId;
	private MeetRoleAdapter mAdapter;
	private TeamMemberListAdapter mTeamAdapter;
	private AlertDialog selectRoleDialog;
	private PullToRefreshListView roleListView;
	private TeamSuspensionFrameView suspensionFrameView;
	/**
	 * Role used when applying: starts as the "gameRoleInfo" extra, falls back to
	 * HttpUser.gameRoseInfo in initCurrentRole, and is replaced when the user picks a role in the
	 * dialog.
	 */
	private GameRoseInfo roleInfo;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so runnables
	 * posted from background tasks and message callbacks run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_info);
		teamId = getIntent().getStringExtra("roomId");
		gameId = getIntent().getStringExtra("gameid");
		groupId = getIntent().getStringExtra("groupId");
		roleInfo = (GameRoseInfo) getIntent().getSerializableExtra("gameRoleInfo");
		// Read before any view work because the role picker dialog depends on it.
		gameRoleList = dbHelper.getMyRoleListByGameid(HttpUser.userId,gameId);
		// Listeners are registered before the first fetch so updates arriving during it are not
		// missed; onDestroy removes both.
		messageRouter.addMessageListener(this);
		teamService.addTeamInfoUpdateListeners(this);
		initViews();
		// When the listener's setGameIcon is called, the role header is redrawn so the game icon
		// can appear; the other two callbacks are intentionally empty.
		PublicMethod.checkGameIconExist(this, gameId, new GetGameListListener() {
			
			@Override
			public void setTitleColorByGame() {
				
			}
			
			@Override
			public void setGameList(String gameList) {
				
			}
			
			@Override
			public void setGameIcon() {
				initCurrentRole();
			}
		});
		// Draws the role header right away, without waiting for the icon check above.
		initCurrentRole();
		getTeamInfoDetail();
	}

	@Override
	protected void onDestroy() {
		messageRouter.removeMessageListener(this);
		teamService.removeTeamInfoUpdateListeners(this);
		super.onDestroy();
	}

	// 初始化当前选择的角色
	private void initCurrentRole() {
		// Without a role passed in, the globally selected role is used; if both are null the
		// header keeps its layout defaults.
		if (roleInfo == null) {
			roleInfo = HttpUser.gameRoseInfo;
		}
		if (roleInfo != null) {
			String realmName = roleInfo.getRealm();
			String gameId = roleInfo.getGameid();
			// A role with no game id shows the icon of game "1".
			if (!StringUtils.isNotEmty(gameId)) {
				gameId = "1";
			}
			PublicMethod.setGameIconByGameId(this, serviceImage, gameId);
			roleName.setText(roleInfo.getName());
			serviceName.setText(realmName);
			// A failedmsg of "404" shows the no_role placeholder instead of loading the role's
			// image.
			if ("404".equals(roleInfo.getFailedmsg())) {
				BitmapXUtil.display(this,roleImage,R.drawable.no_role);
			} else {
				BitmapXUtil.display(this,roleImage, ImageService.getImageUriNoWH(roleInfo.getImg()),R.drawable.no_role, 8);
			}
		}
	}
	
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.title_back_btn);
		titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setText("队伍详情");
		moreBtn = (Button) findViewById(R.id.title_more_btn);
		btnApply = (LinearLayout) findViewById(R.id.my_room_info_apply_layout);
		btnManageSendMsg = (RelativeLayout) findViewById(R.id.btn_manage_send_message_layout);
		btnTeamInvite = (RelativeLayout) findViewById(R.id.btn_team_invite_friends);
		lvTeamMember = (ListView) findViewById(R.id.lv_team_member);
		rlMyCurrentRole = (RelativeLayout) findViewById(R.id.team_info_joined_role_layout);
		roleImage = (ImageView) findViewById(R.id.imv_role_avatar);
		roleName = (TextView) findViewById(R.id.txt_role_name);
		serviceImage = (ImageView) findViewById(R.id.imv_role_class);
		serviceName = (TextView) findViewById(R.id.txt_role_area);
		tvAddTeam = (TextView) findViewById(R.id.tv_join_current_role);
		suspensionFrameView = (TeamSuspensionFrameView) findViewById(R.id.tsfv_my_team_frame2);
		// Hidden until a successful fetch decides whether to show the saved team frame.
		suspensionFrameView.setVisibility(View.GONE);
		mTeamAdapter = new TeamMemberListAdapter(this);
		lvTeamMember.setAdapter(mTeamAdapter);
		// Image loading continues while the list scrolls and pauses only during a fling, per the
		// pauseOnScroll/pauseOnFling arguments.
		lvTeamMember.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		mTeamAdapter.setOnDisbindTeamListener(this);

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		tvAddTeam.setOnClickListener(this);
		btnManageSendMsg.setOnClickListener(this);
		btnTeamInvite.setOnClickListener(this);
		rlMyCurrentRole.setOnClickListener(this);
	}

	// 获取队伍详情
	private void getTeamInfoDetail() {
		// Each call starts a new task; it runs from onCreate, from onMyTeamListUpdate and after a
		// successful apply.
		new GetTeamInfoDetailTask(Constants.GET_TEAM_INFO_DETAIL_KEY_CODE,getClass().getName()).myExecute();
	}

	private void initTeamInfo() {
		if (teamInfo != null) {
			String requested = teamInfo.getRequested();
			// A requested value of "1" labels the button as applying again; "0", null or anything
			// else labels it as joining.
			if ("0".equals(requested)) {
				tvAddTeam.setText("加入队伍");
			} else if ("1".equals(requested)) {
				tvAddTeam.setText("再次申请");
			} else {
				tvAddTeam.setText("加入队伍");
			}
			String createDate = teamInfo.getCreateDate();
			if (!StringUtils.isNotEmty(createDate)) {
				
			}
			String shipType = teamInfo.getTeamUsershipType();
			// Membership type "2" shows the apply bar and "0", "1" or "4" hide it; any other value
			// leaves its visibility unchanged.
			if ("2".equals(shipType)) {
				btnApply.setVisibility(View.VISIBLE);
			} else if ("1".equals(shipType) || "0".equals(shipType) || "4".equals(shipType)) {
				btnApply.setVisibility(View.GONE);
			}
			// The top-right button reads disband for "0", quit for "1" and withdraw for "4", and
			// is hidden for "2"; other values leave it as it was.
			if ("0".equals(teamInfo.getTeamUsershipType())) {
				moreBtn.setVisibility(View.VISIBLE);
				moreBtn.setText("解散");
			} else if("1".equals(teamInfo.getTeamUsershipType())){
				moreBtn.setVisibility(View.VISIBLE);
				moreBtn.setText("退出");
			} else if("4".equals(teamInfo.getTeamUsershipType())){
				moreBtn.setVisibility(View.VISIBLE);
				moreBtn.setText("撤回");
			} else if("2".equals(teamInfo.getTeamUsershipType())){
				moreBtn.setVisibility(View.GONE);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_more_btn:	//解散
			// If the fetch has not finished, the database copy is used; with no copy at all the
			// click does nothing.
			if (teamInfo == null){
				teamInfo = dbHelper.searchTeamInfoByRoomId(teamId, gameId,groupId);
				if (teamInfo == null)
					return;
			}
			// Only types "0" and "1" act here; any other membership type makes the click a no-op.
			if ("0".equals(teamInfo.getTeamUsershipType())) {
				showAlertDialog("提示","确认解散该组队吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
					
					@Override
					public void onPositiveClickListener() {
						new DisbindTeamTask(Constants.DISBAND_TEAM_KEY_CODE,TeamInfoDetailActivity.this.getClass().getName()).myExecute();
					}
				}, "取消", null);
			} else if ("1".equals(teamInfo.getTeamUsershipType())) {
				//退出
				showAlertDialog("提示","确定退出该组队吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onPositiveClickListener() {
						// executeOnExecutor, which needs API 11 and hence the TargetApi
						// annotation, runs the quit request on the thread pool instead of the
						// default serial executor, so it does not wait behind other queued tasks.
						new QuitTeamTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}, "取消", null);
			}
			break;
		case R.id.btn_manage_send_message_layout:	//讨论组
			// The chat needs the team's group id, so nothing happens before teamInfo is loaded.
			if (teamInfo == null)
				break;
			Intent mIntent = new Intent();
			mIntent.setClass(this, ChatActivity.class);
			mIntent.putExtra("User", teamInfo.getGroupId());
			mIntent.putExtra("isGroup", true);
			mIntent.putExtra("isTeam", true);
			mIntent.putExtra("roomId", teamInfo.getRoomId());
			mIntent.putExtra("gameid", gameId);
			mIntent.putExtra("groupName", teamInfo.getTeamName());
			startActivity(mIntent);
			break;
		case R.id.btn_team_invite_friends:		//好友邀请
			// Passes whatever teamInfo currently holds as the "teamInfo" extra.
			Intent inviteIntent = new Intent(this,InvitesTeamMemberActivity.class);
			inviteIntent.putExtra("teamInfo", teamInfo);
			startActivity(inviteIntent);
			break;
		case R.id.team_info_joined_role_layout:	//选择组队角色
			showSelectRoseDialog();
			break;
		case R.id.tv_join_current_role:	//加入战队
			// Checks run in order: a saved team of this user with type "0" blocks joining, then a
			// role must be chosen, then teamInfo must be loaded, then the games must match.
			String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
			if (StringUtils.isNotEmty(teamInfoStr)) {
				TeamBean bean = JsonUtils.resultData(teamInfoStr, TeamBean.class);
				if ("0".equals(bean.getTeamUsershipType())) {
					PublicMethod.showAlertDialog(this, "无法加入", "你已创建1个队伍,加入新的队伍之前请先解散当前队伍", "确定", null, "", null);
					return;
				}
			}
			if (roleInfo == null) {
				PublicMethod.showMessage(this, "请先选择角色");
				return;
			}
			if (teamInfo == null)
				return;
			// The chosen role's gameid must equal the creator's gameid and both must be non-empty;
			// a role with "2" on a team whose creator has "2" applies, while "1" against "2" shows
			// the alert.
			if (StringUtils.isNotEmty(roleInfo.getGameid()) && StringUtils.isNotEmty(teamInfo.getCreateTeamUser().getGameid())
					&& roleInfo.getGameid().equals(teamInfo.getCreateTeamUser().getGameid())){ // 选择的角色与队伍属于同一游戏
				new ApplyTeamTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				PublicMethod.showAlertDialog(this, "提示", "不能使用其它游戏的角色申请这只队伍，请点击左下角换角色，再次申请！", "确定", null, "", null);
			}
			break;
		}
	}
	
	
	// 选择角色
	private void showSelectRoseDialog() {
		// With no roles at all the user is offered role binding, and this activity closes when
		// they accept.
		if (gameRoleList == null || gameRoleList.size() == 0) {
			showAlertDialog("暂无角色", "您还没有角色哦，先去添加几个角色吧", "去绑定",
					new IosParentDialog.OnSimplePositiveClickListener() {
						public void onPositiveClickListener() {
							Intent intent = new Intent(
									TeamInfoDetailActivity.this,
									RegistetRoseActivity.class);
							intent.putExtra(Constants.INTENT_IS_PERSON_CENTER,
									true);
							startActivity(intent);
							finish();
						};
					}, "取消", null);
		} else {
			View view = View.inflate(this, R.layout.select_role_dialog2,null);
			roleListView = (PullToRefreshListView) view.findViewById(R.id.plrv_role_list);
			roleListView.setMode(PullToRefreshBase.Mode.BOTH);
			roleListView.setPullToRefreshOverScrollEnabled(false);
			roleListView.setHeaderLayoutVisibility(false);
			roleListView.setFooterLayoutVisibility(false);
			roleListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is shown before its window is configured, because AlertDialog installs
			// its own layout when shown; setting the content view afterwards replaces that layout
			// with the role list.
			selectRoleDialog = builder.create();
			selectRoleDialog.show();
			Window window = selectRoleDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			setRoleListData();
			if (gameRoleList != null && gameRoleList.size() != 0) {
				// Six or more roles cap the dialog at 400dp, converted to pixels; fewer roles keep
				// the default height.
				if (mAdapter.getCount() >= 6) {
					lp.height = PublicMethod.dip2px(this, 400);
				}
				window.setAttributes(lp);
				window.setContentView(view);
			} else {
				selectRoleDialog.cancel();
				showAlertDialog("提示", "您还没有该游戏的角色哦，先去添加几个角色吧","去绑定", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						Intent intent = new Intent(TeamInfoDetailActivity.this,RegistetRoseActivity.class);
						intent.putExtra(Constants.INTENT_IS_PERSON_CENTER,true);
						startActivity(intent);
						finish();
					}
				}, "取消", null);
			}
		}
	}
	
	
	private void setRoleListData() {
		// A fresh adapter is built on each open from the same gameRoleList.
		mAdapter = new MeetRoleAdapter(gameRoleList, this);
		roleListView.setAdapter(mAdapter);
		User user = UserService.getInstance().getContactsUserInfoByUserId(HttpUser.userId);
		// Checks icons for every game the user has, then redraws the list so role rows can show
		// their game icons.
		PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {
			
			@Override
			public void setTitleColorByGame() {
				
			}
			
			@Override
			public void setGameList(String gameList) {
				
			}
			
			@Override
			public void setGameIcon() {
				mAdapter.notifyDataSetChanged();
			}
		});
		roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one, so the first role arrives as position 1 and
				// maps to index 0.
				roleInfo = mAdapter.getRoseList().get(position - 1);
				// 判断是否登录游戏激活角色或者角色是否存在
				if (roleInfo != null) {
					// A "404" role is refused with a message and the dialog stays open; any other
					// role becomes current, redraws the header and closes the dialog.
					if ("404".equals(roleInfo.getFailedmsg())) {
						showAlertDialog("", "请登录游戏激活角色或该角色不存在",
								"确定", null);
					} else {
						initCurrentRole();
						dismissRoleDialog();
					}
				}
			}
		});
	}
	
	// 关闭角色选择列表
	private void dismissRoleDialog() {
		// Only dismisses a dialog that exists and is showing, so it can be called at any time.
		if (selectRoleDialog != null && selectRoleDialog.isShowing()) {
			selectRoleDialog.dismiss();
		}
	}
	
	@Override
	public void onMessage(MyMessage message) {
		// UI work below is posted to mHandler, so this callback may run off the main thread.
		if (PublicMethod.isTeamMemberChange(message.getMsgtype())) {
			final String payLoad = message.getPayLoad();
			if (StringUtils.isNotEmty(payLoad)) {
				String roomId = JsonUtils.readjsonString("roomId", payLoad);
				// Only messages for this team's roomId change the stored count and are pushed to
				// other listeners via updateMessageListener.
				if (teamInfo != null && teamInfo.getRoomId().equals(roomId)) {
					// A kick or quit lowers the count but not below 0; an add raises it but not
					// above maxVol, so memberCount "5" with maxVol "5" stays "5" after an add.
					int count = Integer.valueOf(teamInfo.getMemberCount());
					if (PublicMethod.isKickTeamMemberChange(payLoad) || PublicMethod.isQuitTeamMemberChange(payLoad)) {
						count--;
						if (count<=0) {
							count = 0;
						}
						teamInfo.setMemberCount(count+"");
					} else if (PublicMethod.isAddTeamMemberChange((payLoad))) {
						count++;
						String maxVol = teamInfo.getMaxVol();
						int max = Integer.valueOf(maxVol);
						if (count> max) {
							count = max;
						}
						teamInfo.setMemberCount(count+"");
					}
					teamService.updateMessageListener(teamInfo);
				}
				// The labels and buttons are refreshed for any member change message with a
				// payload, whatever its roomId.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						initTeamInfo();
					}
				});
				// A new member is parsed from the payload and inserted at the top of the list.
				if (PublicMethod.isAddTeamMemberChange(payLoad)) {
					final TeamMemberBean teamMemberBean = JsonUtils.resultData(payLoad, TeamMemberBean.class);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mTeamAdapter.setOneTeamMember(0,teamMemberBean);
							teamService.updateMyTeamList();
						}
					});				} else if (PublicMethod.isKickTeamMemberChange(payLoad) || PublicMethod.isQuitTeamMemberChange(payLoad)) {
					// If the removed user is the current user, only a kick ends the activity; the
					// user's own quit is handled by QuitTeamTask.
					String payLoadUserId = JsonUtils.readjsonString("userid", payLoad);
					if (HttpUser.userId.equals(payLoadUserId)) {	//也许被踢的是自己
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (PublicMethod.isKickTeamMemberChange(payLoad)) {
									PublicMethod.showMessage(TeamInfoDetailActivity.this, "您已被踢出该组队");
									finish();
								} 
							}
						});
					} else {
						// Otherwise the first member whose memberId matches the payload is removed
						// on the UI thread, and the loop stops there.
						for (final TeamMemberBean bean : mTeamAdapter.getTeamMember()) {
							String memberId = JsonUtils.readjsonString("memberId", payLoad);
							if (StringUtils.isNotEmty(memberId) && memberId.equals(bean.getMemberId())) {
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										mTeamAdapter.removeTeamMember(bean);
										teamService.updateMyTeamList();
									}
								});
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onMyTeamListUpdate() {
		// Any change to the user's team list triggers a full reload of this team.
		getTeamInfoDetail();
	}

	/**
	 * Intentionally empty; team updates reach this screen through onMyTeamListUpdate and
	 * onMessage.
	 */
	@Override
	public void onUpdateTeamInfo(TeamBean teamBean) {
		
	}

	@Override
	public void onUpdateTeamApply() {
		
	}
	
	/**
	 * 申请战队
	 */
	class ApplyTeamTask extends AsyncTask<String, Void, String> {
		/**
		 * Kept in a field so onPostExecute can check for "1000124" after doInBackground has
		 * already returned the server's message as the result.
		 */
		private String errorcode = "0";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamInfoDetailActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String requestResult = "";
			String replyResult = "";
			if (PublicMethod.checkNetwork(TeamInfoDetailActivity.this)) {
				if (roleInfo != null) {
					// "100001" becomes "1" for an expired token and "0" becomes success; for game
					// "2" the entity is also saved as the user's team under "saveMyTeamInfo" plus
					// the user id.
					requestResult = HttpService.applyAddTeam(teamId, roleInfo.getId(), roleInfo.getGameid());
					if (StringUtils.isNotEmty(requestResult)) {
						try {
							errorcode = JsonUtils.readjsonString(Constants.SUCCESS,requestResult);
							replyResult = JsonUtils.readjsonString(Constants.ENTITY,requestResult);
							if ("100001".equals(errorcode)) {
								return "1";
							} else if ("0".equals(errorcode)) {
								if ("2".equals(gameId)) {
									mysharedPreferences.putStringValue("saveMyTeamInfo".concat(HttpUser.userId), replyResult);
								}
								return "0";
							}
						} catch (Exception e) {
							e.printStackTrace();
							return "解析数据出错";
						}
					} else {
						return  "网络异常,请检查网络";
					}
				} else {
					return "请选择角色";
				}
			} else {
				return "网络异常,请检查网络";
			}
			// Any other error code falls through here, returning the server's entity string as the
			// message to show.
			return replyResult;

		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			// 1令牌失效 0成功
			if ("0".equals(result)) { // 申请成功
				// On success the rank, group data, MyTeamListActivity.isRefresh flag, apply bar,
				// team details and stored group status are updated before the chat opens.
				if (roleInfo != null) {
					// 此处用的讨论组ID
					myRankService.updateTeamMyRank(groupId,"2", roleInfo.getId());
				}
				groupService.updateGroupBean(teamInfo.getGroupId());
				MyTeamListActivity.isRefresh = true;
				btnApply.setVisibility(View.GONE);
				getTeamInfoDetail();
				dbHelper.changeGroupInfoStatus(teamInfo.getGroupId(),"1");
				// For game "2" MainActivity is started before ChatActivity, so the chat ends up on
				// top.
				if ("2".equals(gameId)) {
					Intent intent = new Intent(TeamInfoDetailActivity.this,MainActivity.class);
					intent.putExtra("type", "createLOLTeam");
					startActivity(intent);
				}
				Intent intent = new Intent(TeamInfoDetailActivity.this,ChatActivity.class);
				intent.putExtra("User", teamInfo.getGroupId());
				intent.putExtra("isTeam", true);
				intent.putExtra("roomId", teamInfo.getRoomId());
				intent.putExtra("gameid", gameId);
				intent.putExtra("isGroup", true);
				intent.putExtra("groupName", teamInfo.getRoomName());
				startActivity(intent);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamInfoDetailActivity.this);
			} else if ("1000124".equals(errorcode)) {
				showAlertDialog("提示", result, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						teamService.updateMyTeamList();
						finish();
					}
				}, "取消", null);
			} else {
				PublicMethod.showMessage(TeamInfoDetailActivity.this, result);
			}

		}

	}

	@Override
	public void onDisbindTeamClick() {
		// Called from the member adapter and uses the same confirmation as the disband button.
		showAlertDialog("提示","确认解散该组队吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
			
			@Override
			public void onPositiveClickListener() {
				new DisbindTeamTask(Constants.DISBAND_TEAM_KEY_CODE,TeamInfoDetailActivity.this.getClass().getName()).myExecute();
			}
		}, "取消", null);
	}
	
	/**
	* 退出组队
	 */
	class QuitTeamTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamInfoDetailActivity.this,"请稍候...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			String requestResult = "";
			String replyResult = "";
			if (PublicMethod.checkNetwork(TeamInfoDetailActivity.this)) {
				// Reads teamInfo.getMyMemberId(); the only caller starts this task after teamInfo
				// was checked non-null.
				requestResult = HttpService.quitTeam(gameId, teamId, teamInfo.getMyMemberId());
				if (StringUtils.isNotEmty(requestResult)) {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,requestResult);
						replyResult = JsonUtils.readjsonString(Constants.ENTITY,requestResult);
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							// Leaving a team clears the saved team, so the join checks no longer
							// block.
							mysharedPreferences.remove("saveMyTeamInfo".concat(HttpUser.userId));
							return "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				} else {
					return "网络异常,请检查网络";
				}
			} else {
				return "网络异常,请检查网络";
			}
			return replyResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(TeamInfoDetailActivity.this,"成功退出队伍");
				dbHelper.deleteGroupMsg(null,teamInfo.getGroupId(),"9",false);
				messageReadService.readMessage(null);
				// Unregistering before updateMyTeamList keeps onMyTeamListUpdate from starting a
				// new fetch for a team the user just left.
				teamService.removeTeamInfoUpdateListeners(TeamInfoDetailActivity.this); 
				teamService.updateMyTeamList();
				Intent intent = new Intent(TeamInfoDetailActivity.this,MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and drops the activities above
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamInfoDetailActivity.this);
			} else {
				PublicMethod.showMessage(TeamInfoDetailActivity.this,result);
			}
		}
	}
	
	/**
	 * 解散队伍
	 */
	class DisbindTeamTask extends BaseAsyncTask<String, Void, String> {

		public DisbindTeamTask(String requestCode, String requestClass) {
			super(requestCode, requestClass);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamInfoDetailActivity.this,"请稍候...",DisbindTeamTask.class.getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			String requestResult = "";
			String replyResult = "";
			if (PublicMethod.checkNetwork(TeamInfoDetailActivity.this)) {
				// Sends the team's roomId, the activity's gameId and the fixed flag "1".
				requestResult = HttpService.disbindTeam(teamInfo.getRoomId(),gameId,"1");
				if (StringUtils.isNotEmty(requestResult)) {
					try {
						// If the task was cancelled after the request returned, parsing is
						// skipped and the saved team is kept. Only errorcode "0" clears the saved
						// team and returns "0".
						if(!isCancelled()) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,requestResult);
							replyResult = JsonUtils.readjsonString(Constants.ENTITY,requestResult);
							if ("100001".equals(errorcode)) {
								return "1";
							} else if ("0".equals(errorcode)) {
								
							} else {
								return replyResult;
							}
						} else {
							return replyResult;
						}
						mysharedPreferences.remove("saveMyTeamInfo".concat(HttpUser.userId));
						return "0";
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				} else {
					return "网络异常,请检查网络";
				}
			} else {
				return "网络异常,请检查网络";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// 1令牌失效 0成功
			if ("0".equals(result)) {
				PublicMethod.showMessage(TeamInfoDetailActivity.this,"已经成功解散队伍");
				dbHelper.deleteGroupMsg(null,groupId,"7",false);
				messageReadService.readMessage(null);
				// Unregistered before the list update for the same reason as in QuitTeamTask.
				teamService.removeTeamInfoUpdateListeners(TeamInfoDetailActivity.this);
				teamService.updateMyTeamList();
				Intent intent = new Intent(TeamInfoDetailActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Intent data = new Intent();
				data.putExtra("roomId", teamInfo.getRoomId());
				data.putExtra("groupId", teamInfo.getGroupId());
				data.putExtra("gameid", teamInfo.getGameid());
				// Result code 201 carries roomId, groupId and gameid so the caller can drop the
				// disbanded team.
				setResult(201,data);
				finish();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamInfoDetailActivity.this);
			} else {
				PublicMethod.showMessage(TeamInfoDetailActivity.this,result);
			}
		}
	}
	
	
	/**
	 * 获取队伍详情
	 */
	class GetTeamInfoDetailTask extends BaseAsyncTask<String, Void, String> {

		public GetTeamInfoDetailTask(String requestCode, String requestClass) {
			super(requestCode,requestClass);
		}
		
		/**
		 * Filled in doInBackground and read in onPostExecute; it stays null unless the server
		 * returns "0".
		 */
		private List<TeamMemberBean> list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamInfoDetailActivity.this,"请稍候...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			String requestResult = "";
			String replyResult = "";
			// The cached copy is read off the UI thread and shown right away, but only fills
			// teamInfo if nothing has set it yet.
			final TeamBean cachedTeamInfo = dbHelper.searchTeamInfoByRoomId(teamId, gameId,groupId);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (teamInfo == null) {
						teamInfo = cachedTeamInfo;
					}
					initTeamInfo();
				}
			});
			if (PublicMethod.checkNetwork(TeamInfoDetailActivity.this)) {
				requestResult = HttpService.getTeamInfoDetail(teamId,gameId);
				if (StringUtils.isNotEmty(requestResult)) {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,requestResult);
						replyResult = JsonUtils.readjsonString(Constants.ENTITY,requestResult);
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							// teamInfo is replaced on the background thread; onPostExecute reads
							// it only after this returns "0".
							teamInfo = JsonUtils.resultData(replyResult,TeamBean.class);
							list = JsonUtils.getList(replyResult, TeamMemberBean.class, "memberList");
							JSONObject jsonObj=new JSONObject(replyResult);
							// A reply without a createTeamUser object throws here and is reported
							// as a parsing error.
							JSONObject joCreateTeam=jsonObj.getJSONObject("createTeamUser");
							String realm=joCreateTeam.getString("realm");
							dbHelper.saveTeamInfo(teamInfo);
							if(teamInfo!=null){
								// The stored gameid is forced to this screen's gameId, and a
								// non-empty realm of the creator is copied onto the team.
								teamInfo.setGameid(gameId);
								if(StringUtils.isNotEmty(realm)){
									teamInfo.setRealm(realm);
								}
								dbHelper.saveTeamMemberList(list, teamInfo.getGroupId());
							}
							return "0";
						} else if(!isCancelled()){
							// "1000104" shows the server's message with a dialog that closes the
							// screen, marks the team disbanded in the push service and hides the
							// top-right button; replyResult is cleared so that message is not
							// returned as the result as well.
							if ("1000104".equals(errorcode)) {
								final String entity = replyResult;
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										showAlertDialog("提示", entity, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
											@Override
											public void onPositiveClickListener() {
												finish();
											}
										});
										teamPushService.updatePushTeamIsDisband(teamId, gameId);
										moreBtn.setVisibility(View.GONE);
									}
								});
								replyResult = "";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				} else {
					return  "网络异常,请检查网络";
				}
			} else {
				return "网络异常,请检查网络";
			}
			// Any other error code returns the server's entity string as the message.
			return replyResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// 1令牌失效 0成功
			if ("0".equals(result)) {
				teamService.updateMessageListener(teamInfo);
				// A null member list leaves the adapter's current contents in place.
				if (list != null) {
					mTeamAdapter.setTeamInfo(teamInfo);
					mTeamAdapter.setTeamMember(list);
					mTeamAdapter.notifyDataSetChanged();
				}
				initTeamInfo();
				// The saved team frame shows only when a saved team parses and the current user is
				// not this team's creator; otherwise it is hidden.
				String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
				if (StringUtils.isNotEmty(teamInfoStr)) {
					TeamBean bean = JsonUtils.resultData(teamInfoStr, TeamBean.class);
					if(bean != null && !HttpUser.userId.equals(teamInfo.getCreateTeamUser().getUserid())){
						suspensionFrameView.showView(bean);
					} else {
						suspensionFrameView.setVisibility(View.GONE);
					}
				} else {
					suspensionFrameView.setVisibility(View.GONE);
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamInfoDetailActivity.this);
			} else {
				PublicMethod.showMessage(TeamInfoDetailActivity.this,result);
			}
		}
	}

}
