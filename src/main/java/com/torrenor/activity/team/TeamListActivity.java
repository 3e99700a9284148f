/*
 * Shows a paged, pull-to-refresh list of teams for the current game character, loaded 20 rows at a
 * time by GetTeamListTask through HttpService.getTeamList. onCreate registers the activity with
 * the message router and several singleton services and onDestroy removes it; onResume and onPause
 * do the same for the tab listener, and onPause saves the search text and filter to a per-user
 * file that searchByDefaultPreference reads back at start-up. Most search entry points (pull down,
 * pull up, search button, editor action, role change) reset or advance pageIndex and then call
 * searchTeamList, which builds the request from roleInfo, filter and the adapter's search text.
 * Push callbacks and chat messages patch or remove rows in the adapter's list and refresh it
 * through the handler.
 */
package com.torrenor.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.TeamListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.RefreshListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.TeamMyRankService;
import com.torrenor.data.service.TeamPreferencService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.TeamService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MainTabMoreClickListener;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.listener.OnListViewOnScrollChangListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.listener.TeamListSortAndPreferencListener;
import com.torrenor.listener.TeamMyRankUpdateListener;
import com.torrenor.listener.TeamPushInfoUpdateListener;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * 组队列表
 */
public class TeamListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, RefreshListView.OnRefreshListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, MainTabMoreClickListener, OnListViewOnScrollChangListener, 
		TeamInfoUpdateListener, TeamListSortAndPreferencListener, TeamMyRankUpdateListener, 
		TeamPushInfoUpdateListener, IMessageListerner {



	private MysharedPreferences sp = MysharedPreferences.getInstance();
	/**
	 * Character whose teams are listed. It is static, so it outlives this activity, and onResume
	 * compares it with HttpUser to detect a game or realm switch.
	 */
	public static GameRoseInfo roleInfo;
	/**
	 * Null means no filter. Only its constId is sent with a request, but onPause saves all four
	 * fields so that searchByDefaultPreference can rebuild it.
	 */
	private TeamConstants filter;

	private ImageView backBtn;
	private Button moreBtn;
	private TextView no_data_rl;
	private PullToRefreshListView lvTeamList;
	private TeamListAdapter teamAdapter;
	private boolean isFirstQuery = true;
	private PreferenceBean preBean;
	private static DbHelper dbHelper = DbHelper.getInstance();
	private Context mContext;

	private TeamPreferencService teamPreferenceService = TeamPreferencService.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();
	private TeamMyRankService myRankService = TeamMyRankService.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private MainTabMoreService mainTabMoreService = MainTabMoreService.getInstance();
	private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();
	private static MessageReadService messageReadService = MessageReadService.getInstance();
	/**
	 * Row offset, not a page number: it moves 0, 20, 40 as pages load, and it is passed as the
	 * first argument of getTeamList.
	 */
	private int pageIndex = 0;
	/**
	 * Kept as a string because it is sent to the server as is; Integer.valueOf parses it whenever
	 * the offset moves.
	 */
	private String maxPageSize = "20";
	/**
	 * isFinish is set when a page comes back empty and blocks further pull-up loads until
	 * resetListViewState. When isFirstTeamFlag comes in true and no saved preference exists, the
	 * role prompt is skipped.
	 */
	private boolean isFinish = false,isFirstTeamFlag;
	/**
	 * Created on the thread that builds the activity. The later null checks rebuild it on the main
	 * looper, so posted list refreshes run on the UI thread.
	 */
	private Handler handler = new Handler();
	private MysharedPreferences sharedPreferences = MysharedPreferences.getInstance();// 持久化


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_list_activity);
		
		mContext = TeamListActivity.this;
		
		// Each registration here is matched by a removal in onDestroy.
		messageRouter.addMessageListener(this);
		teamPushService.addTeamPushUpdateListeners(this);
		teamPreferenceService.addTeamListSortAndPreferencListeners(this);
		myRankService.addTeamMyRankUpdateListeners(this);
		teamService.addTeamInfoUpdateListeners(this);

		isFirstTeamFlag = getIntent().getBooleanExtra("isFirstTeamFlag", false);
		// Must run before searchByDefaultPreference, which uses teamAdapter.
		initViews();
		
		//加载搜索条件
		searchByDefaultPreference();
	}
	
	@Override
	public void onDestroy() {
		// Without these removals the singleton services would keep calling back into a destroyed
		// activity.
		messageRouter.removeMessageListener(this);
		teamPushService.removeTeamPushUpdateListeners(this);
		teamPreferenceService.removeTeamListSortAndPreferencListeners(this);
		myRankService.removeTeamMyRankUpdateListeners(this);
		teamService.removeTeamInfoUpdateListeners(this);
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 99 returns new search text in the "editText" extra. The list is then reloaded
		// from offset 0 with that text.
		if(resultCode == RESULT_OK && requestCode == 99){
			if(null != data.getExtras()){
				String editText = data.getExtras().getString("editText");
				teamAdapter.setTeamSearchText(editText);
				resetListViewState();
				searchTeamList();
			}

		}else if (requestCode == 80 && resultCode == 200) { //创建后刷新列表）
			// Request 80 is the create-team screen opened from right_btn. The reload keeps the
			// current pageIndex.
			searchTeamList();

		}else if (requestCode == 101 && resultCode == 201) { //退出后刷新列表
			// Request 101 is the team detail screen. A 201 result removes the row whose room, game
			// and group ids all match; the loop stops at the first match, so at most one row is
			// removed.
			if(null != data){
				String roomId = data.getStringExtra("roomId");
				String gameId = data.getStringExtra("gameid");
				String groupId = data.getStringExtra("groupId");

				List<TeamBean> lists = teamAdapter.getLists();
				for(TeamBean team : lists){
					if(StringUtils.isNotEmty(roomId) && StringUtils.isNotEmty(gameId) && StringUtils.isNotEmty(groupId)
							&& roomId.equals(team.getRoomId())  && gameId.equals(team.getGameid()) && groupId.equals(team.getGroupId())){
						teamAdapter.removeTeamBean(team);
						break;
					}
				}
			}

		}else if (requestCode == 80 && resultCode == 200) { //搜索完成后返回
			this.finish();
		}
	}

	/**
	 * Restores the last search from the JSON that onPause wrote to "teamDefaultPreferenceFileName"
	 * plus the user id, then queries at offset 0. With no saved file it falls back to
	 * selectRoleFirst.
	 */
	private void searchByDefaultPreference() {
		try {
			String defaultSearch = PullParseXml.getStringFromSd(mContext, "teamDefaultPreferenceFileName".concat(HttpUser.userId));
			if(StringUtils.isNotEmty(defaultSearch)){
				JSONObject preObj = new JSONObject(defaultSearch);

				preObj.optString("characterId");
				String desc = preObj.optString("desc");
				String filterId = preObj.optString("filterId");
				String filterType = preObj.optString("filterType");
				String filterValue = preObj.optString("filterValue");
				String filterMask = preObj.optString("filterMask");

				// With no current character, the picker is shown and nothing is queried; the
				// picker's callback starts the search.
				roleInfo = HttpUser.gameRoseInfo;
				if(roleInfo == null){
					showSelectRoseDialog();
					return;
				}
				Map<String, String> params = new HashMap<String,String>();
				params.put("gameid", roleInfo.getGameid());
				params.put(Constants.CHARACTERIDBIG, roleInfo.getId());
				// A filter is rebuilt only when all four fields are non-empty. For example,
				// onPause writes "" for every field when filter is null, so a saved "no filter"
				// restores as no filter.
				if(StringUtils.isNotEmty(filterId) && StringUtils.isNotEmty(filterType) && StringUtils.isNotEmty(filterValue)
						&& StringUtils.isNotEmty(filterMask)){
					filter = new TeamConstants();
					filter.setConstId(filterId);
					filter.setMask(filterMask);
					filter.setValue(filterValue);
					filter.setType(filterType);
					params.put("filterId", filter.getConstId());
				}
				if(StringUtils.isNotEmty(desc)){
					desc = desc.trim();
					teamAdapter.setTeamSearchText(desc);
					params.put("description", desc);
				}
				params.put("preferenced", "1");
				PublicMethod.showDialog(mContext, "请稍候...");
				// Builds the parameters itself rather than calling searchTeamList. pageIndex is
				// still 0 at this point, so this loads the first page.
				new GetTeamListTask().myExecute(params);

			}else{
				// Only the first-team entry skips the prompt; all other entries go on to
				// selectRoleFirst.
				if(!isFirstTeamFlag){

					selectRoleFirst();
				}
			}
		} catch (Exception e) {
			// Malformed saved JSON lands here, and the list is simply left empty.
			e.printStackTrace();
		}
	}

	/**
	 * Starts an unfiltered search with empty text for HttpUser's character, or asks the user to
	 * pick a character when none is set.
	 */
	private void selectRoleFirst() {
		if(HttpUser.gameRoseInfo != null){
			roleInfo = HttpUser.gameRoseInfo;
			filter = null;
			teamAdapter.setTeamSearchText("");
			if(roleInfo != null){
				resetListViewState();
				PublicMethod.showDialog(mContext, "请稍候...");
				searchTeamList();
			}
		}else{
			showSelectRoseDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mainTabMoreService.addMainTabMoreClickListeners(this);
		// Re-queries when the remembered character belongs to another game than HttpUser.gameid,
		// or to another realm than the current character. For example, a roleInfo with gameid "A"
		// and HttpUser.gameid "B" triggers searchTeamListOnSelectRole.
		if(null != roleInfo && 
				((StringUtils.isNotEmty(roleInfo.getGameid()) && !roleInfo.getGameid().equals(HttpUser.gameid))||
						(StringUtils.isNotEmty(roleInfo.getRealm()) && HttpUser.gameRoseInfo != null && !roleInfo.getRealm().equals(HttpUser.gameRoseInfo.getRealm())))){
			searchTeamListOnSelectRole();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mainTabMoreService.removeMainTabMoreClickListeners(this);
		// If roleInfo is null, getId throws, the exception is caught, and nothing is saved.
		try {
			JSONObject preObj = new JSONObject();
			preObj.put("characterId", roleInfo.getId());
			preObj.put("desc", teamAdapter.getTeamSearchText());
			// A null filter is written as empty strings, which searchByDefaultPreference reads
			// back as no filter.
			preObj.put("filterId", filter == null?"":filter.getConstId());
			preObj.put("filterType", filter == null?"":filter.getType());
			preObj.put("filterValue", filter == null?"":filter.getValue());
			preObj.put("filterMask", filter == null?"":filter.getMask());

			PullParseXml.SaveFile(mContext, preObj.toString(), "teamDefaultPreferenceFileName".concat(HttpUser.userId), false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.left_btn);
		TextView title = (TextView) findViewById(R.id.bar_tv);
		title.setText("组队");
		moreBtn = (Button) findViewById(R.id.right_btn);
		moreBtn.setBackgroundResource(R.drawable.btn_create_team_selector);

		no_data_rl = (TextView) findViewById(R.id.no_data_rl);

		lvTeamList = (PullToRefreshListView) findViewById(R.id.lvTeamList);

		// This zero-height header still occupies a list position, and onItemClick allows for it
		// when mapping a position to an adapter index.
		View views = View.inflate(mContext, R.layout.team_list_head_layout, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(mContext, 0.0F));
		views.setLayoutParams(params);
		lvTeamList.getRefreshableView().addHeaderView(views);

		teamAdapter = new TeamListAdapter(mContext);
		
		getGameName();
		
		lvTeamList.setAdapter(teamAdapter);
		// BOTH enables pull down, handled by onPullDownToRefresh, and pull up, handled by
		// onPullUpToRefresh.
		lvTeamList.setMode(PullToRefreshBase.Mode.BOTH);
		lvTeamList.setPullToRefreshOverScrollEnabled(false);// 将OverScroll模式(过度滚动)设置为不可用
		lvTeamList.setOnRefreshListener(this);
		lvTeamList.setOnItemClickListener(this);
		lvTeamList.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false,
				true, listViewScrollService, 3));
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		
		
	}
	/**
	 * Caches the name of the current game under "GAMENAME". When no game list is loaded yet, it
	 * fetches the list and does the same matching in the callback, still against the game id read
	 * at entry. The loops do not stop at a match, so if ids repeat the last match is stored.
	 */
	private  void getGameName(){
		 String  gameid=HttpUser.gameid;
		 List<GameInfo> gameList=HttpUser.gameList;
		 if(gameList!=null){
			 for (GameInfo gameInfo : gameList) {
				if(gameInfo.getId().equals(gameid)){
				   //缓存当前游戏名称到本地
		     		  sharedPreferences.putStringValue( "GAMENAME", gameInfo.getName());
				}
			}
		 }else{
			 PublicMethod.getGameListData(this, "gamelist", new GetGameListListener() {
				
				@Override
				public void setTitleColorByGame() {
					
				}
				
				@Override
				public void setGameList(String result) {
					 List<GameInfo> gamel=HttpUser.gameList;
					 for (GameInfo gameInfo : gamel) {
							if(gameInfo.getId().equals(gameid)){
							   //缓存当前游戏名称到本地
					     		  sharedPreferences.putStringValue( "GAMENAME", gameInfo.getName());
					     		 
							}
						}
				}
				
				@Override
				public void setGameIcon() {
					
				}
			});
		 }
	}
	

	private void showSearchList() {
		lvTeamList.setVisibility(View.VISIBLE);
		// Sets a flag shared through PublicMethod in addition to showing the list.
		PublicMethod.TEAMLISTFLAG = true;
	}

	/**
	 * 发送搜索请求
	 */
	void searchTeamList() {
		// Without a character, the pull spinner and progress dialog are closed so the UI is not
		// left waiting, and the user is prompted.
		if(null == roleInfo){
			lvTeamList.onRefreshComplete();
			PublicMethod.closeDialog();
			PublicMethod.showMessage(mContext, "请先选择角色");
		}else{
			// Offset and page size are not part of this map; the task passes them separately to
			// getTeamList.
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameid", roleInfo.getGameid());
			params.put(Constants.CHARACTERIDBIG, roleInfo.getId());
			params.put("preferenced", "1");
			if(filter != null){
				params.put("filterId", filter.getConstId());
			}
			// The text is trimmed before sending. For example, " raid " is sent as "raid".
			String desc = teamAdapter.getTeamSearchText();
			if (StringUtils.isNotEmty(desc)) {
				desc = desc.trim();
				params.put("description", desc);	
			}

			new GetTeamListTask().myExecute(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
			
		case R.id.right_btn:  // 创建队伍
			Intent newCreateTeamIntent = new Intent(mContext, NewCreateTeam2Activity.class);
			// Request code 80 is handled in onActivityResult, which reloads the list after a team
			// is created.
			startActivityForResult(newCreateTeamIntent, 80);
			break;
		case R.id.search_btn:  //   重新搜索组队
			resetListViewState();
			PublicMethod.showDialog(mContext, "请稍候...");
			// Reveals the list if it is hidden before running the search.
			if (lvTeamList.getVisibility() == View.GONE) {
				showSearchList();
			}
			searchTeamList();
			break;
			default:
				break;
		}
	}

	/**
	 * 切换角色后重新查询组队列表
	 */
	public void searchTeamListOnSelectRole() {
		// Filter and text are cleared only when there was no previous character or the game
		// changes. Switching to another character in the same game keeps them.
		if((HttpUser.gameRoseInfo != null && roleInfo != null && !roleInfo.getGameid().equals(HttpUser.gameRoseInfo.getGameid()))
				|| roleInfo == null){
			filter = null;
			teamAdapter.setTeamSearchText("");
		}
		roleInfo = HttpUser.gameRoseInfo;
		// If HttpUser has no character either, the current rows are left untouched.
		if(roleInfo != null){
			resetListViewState();
			PublicMethod.showDialog(mContext, "请稍候...");
			searchTeamList();
		}
	}


	private void showSelectRoseDialog() {
		// The menu is anchored to the tabWidget view. The chosen role follows the same
		// clear-then-search rules as searchTeamListOnSelectRole, but it is compared with the
		// chosen role rather than HttpUser.
		PublicMethod.showSelectCharacterMenu(this, dbHelper, findViewById(R.id.tabWidget),
				new OnRoleMeunItemClickListener() {
			@Override
			public void onMenuItemClick(View view, int position, GameRoseInfo role) {
				if((role != null && roleInfo != null && !roleInfo.getGameid().equals(role.getGameid()))
						|| roleInfo == null){
					filter = null;
					teamAdapter.setTeamSearchText("");
				}
				roleInfo = role;
				if(roleInfo != null){
					resetListViewState();
					PublicMethod.showDialog(mContext, "请稍候...");
					searchTeamList();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isCollection = false;
		if(isCollection){
			position = position - 1;
			TeamBean bean = teamAdapter.getLists().get(position);
			if(bean != null){
				//成员类型为0或1时进入群聊页面，否则打开组队详情
				if("0".equals(bean.getTeamUsershipType()) || "1".equals(bean.getTeamUsershipType())){
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("User", bean.getGroupId());
					intent.putExtra("isTeam", true);
					intent.putExtra("roomId", bean.getRoomId());
					intent.putExtra("gameid", bean.getGameid());
					intent.putExtra("isGroup", true);
					intent.putExtra("groupName", bean.getRoomName());
					startActivity(intent);

				}else{
					Intent intent = new Intent(mContext, TeamInfoDetailActivity.class);
					intent.putExtra("roomId", bean.getRoomId());
					intent.putExtra("gameid", bean.getGameid());
					intent.putExtra("groupId", bean.getGroupId());
					intent.putExtra("gameRoleInfo", roleInfo);
					startActivityForResult(intent, 101);
				}
			}

		}else{
			// Positions 0 and 1 are header rows. For example, position 5 maps to adapter index 3,
			// and taps on the headers are ignored.
			if(position > 1){
				position = position - 2;
				TeamBean bean = teamAdapter.getLists().get(position);
				if(bean != null){
					//成员类型为0或1时进入群聊页面，否则打开组队详情
					if("0".equals(bean.getTeamUsershipType()) || "1".equals(bean.getTeamUsershipType())){
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("User", bean.getGroupId());
						intent.putExtra("isTeam", true);
						intent.putExtra("roomId", bean.getRoomId());
						intent.putExtra("gameid", bean.getGameid());
						intent.putExtra("isGroup", true);
						intent.putExtra("groupName", bean.getRoomName());
						startActivity(intent);
						
					}else{
						Intent intent = new Intent(mContext, TeamInfoDetailActivity.class);
						intent.putExtra("roomId", bean.getRoomId());
						intent.putExtra("gameid", bean.getGameid());
						intent.putExtra("groupId", bean.getGroupId());
						intent.putExtra("gameRoleInfo", roleInfo);
						// Request 101 lets onActivityResult drop this row when the detail screen
						// returns 201.
						startActivityForResult(intent, 101);
					}
				}
			}
		}
	}

	/**
	 * The scroll-state callbacks from the scroll-change interface are not used by this screen.
	 */
	@Override
	public void onIdle() {

	}

	@Override
	public void onFling() {

	}

	@Override
	public void onTouchScroll() {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 3 is EditorInfo.IME_ACTION_SEARCH and runs a fresh search from offset 0. 0
		// (IME_ACTION_UNSPECIFIED) is consumed by returning true; other actions return false.
		if(actionId == 3){ //搜索
			resetListViewState();
			PublicMethod.showDialog(mContext, "请稍候...");
			searchTeamList();
		}else if(actionId == 0){
			return true;
		}
		return false;
	}

	@Override
	public void onMessage(MyMessage message) {
		// Only chat or normal messages that carry a team-member change are handled, and only when
		// the member's userid is the current user. The team with the payload's groupId then gets
		// myRank "2".
		if((message.getType().equals(Message.Type.chat) || message.getType().equals(Message.Type.normal)) && 
				PublicMethod.isAddTeamMemberChange(message.getPayLoad())){
			String teamUser = JsonUtils.readjsonString("teamUser", message.getPayLoad());
			if(StringUtils.isNotEmty(teamUser)){
				String payLoadUserId = JsonUtils.readjsonString("userid", teamUser);
				if(HttpUser.userId.equals(payLoadUserId) && teamAdapter != null){
					List<TeamBean> lists = teamAdapter.getLists();
					String groupId = JsonUtils.readjsonString("groupId", message.getPayLoad());
					for(TeamBean teamBean : lists){
						String teamGroupId = teamBean.getGroupId();
						if(StringUtils.isNotEmty(teamGroupId) && teamGroupId.equals(groupId)){
							teamBean.setMyRank("2");
							break;
						}
					}
					if (handler==null) {
						handler=new Handler(Looper.getMainLooper());
					}
					// The list is refreshed by posting to the handler, so notifyDataSetChanged
					// runs on the handler's thread rather than the message thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							teamAdapter.notifyDataSetChanged();
						}

					});
				}
			}
		}
	}

	@Override
	public void onTeamMyRankUpdate(String groupId, String myRank, String characterId) {
		// Updates are ignored unless they are for the character currently being listed.
		if(roleInfo != null && StringUtils.isNotEmty(roleInfo.getId()) && roleInfo.getId().equals(characterId)) {
			List<TeamBean> lists = teamAdapter.getLists();
			for(TeamBean teamBean : lists){
				String teamGroupId = teamBean.getGroupId();
				if(StringUtils.isNotEmty(teamGroupId) && teamGroupId.equals(groupId)){
					teamBean.setMyRank(myRank);
					break;
				}
			}
			if (handler==null) {
				handler=new Handler(Looper.getMainLooper());
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					teamAdapter.notifyDataSetChanged();
				}

			});
		}
	}

	/**
	 * These preference callbacks need no action on this screen.
	 */
	@Override
	public void onUpdateTeamPreference(List<PreferenceBean> listsBean) {

	}

	@Override
	public void onOpenOrClosePreference(boolean isOpen, PreferenceBean preferenceBean) {

	}

	@Override
	public void onOpenOrCloseAllPreference(boolean isOpen) {

	}

	@Override
	public void onPushTeamIsDisband(final  String roomId,final String gameId) {
		if (handler==null) {
			handler=new Handler(Looper.getMainLooper());
		}
		// Both the lookup and the removal run on the handler's thread. A row matches when its room
		// id equals roomId and its creator's game id equals gameId.
		handler.post(new Runnable() {

			@Override
			public void run() {
				List<TeamBean> lists = teamAdapter.getLists();
				for(TeamBean teamBean : lists){

					if(roomId.equals(teamBean.getRoomId())
							&& gameId.equals(teamBean.getCreateTeamUser().getGameid())){
						// Saves the selected position before the removal and restores it
						// afterwards.
						int position = lvTeamList.getRefreshableView().getSelectedItemPosition();
						teamAdapter.removeTeamBean(teamBean);
						lvTeamList.getRefreshableView().setSelection(position);
						break;
					}
				}
			}

		});
	}

	@Override
	public void onDeletePreference() {

	}

	/**
	 * One task is created per request. teamList carries the parsed page from doInBackground to
	 * onPostExecute.
	 */
	class GetTeamListTask extends BaseAsyncTask<Map<String, String>, Void, String>{

		private List<TeamBean> teamList;

		public GetTeamListTask() {
			super(Constants.GET_TEAM_LIST_KEY_CODE, TeamListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			if(PublicMethod.checkNetwork(mContext)) {
				String result = HttpService.getTeamList(String.valueOf(pageIndex), maxPageSize, params[0]);
				if(StringUtils.isNotEmty(result)){
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						// result is replaced by the entity before the code is checked, so for
						// unknown codes the entity text itself is displayed.
						result = JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(errorcode)){
							return "1";
						}else if("0".equals(errorcode)){
							teamList = JsonUtils.getList(result, TeamBean.class);
							return "0";
						}else{
							return result;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				}else{
					return "网络异常,请检查网络";
				}
			}else{
				return "网络异常,请检查网络";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			lvTeamList.onRefreshComplete();
			if("0".equals(result)){
				// Offset 0 means a fresh query, so old rows are cleared. For later offsets the
				// existing rows are not cleared before setLists.
				if(pageIndex == 0){
					teamAdapter.clearLists();
				}

				// An empty page ends paging. At offset 0 it shows the "none found" message and the
				// empty view; later it only reports that there are no more teams.
				if( teamList == null || teamList.size() == 0){
					lvTeamList.setFooterLayoutVisibility(false);
					isFinish = true;
					if(pageIndex == 0){
						teamAdapter.clearLists();
						PublicMethod.showMessage(mContext, "没有找到匹配的组队");
						no_data_rl.setVisibility(View.VISIBLE);
					}else{
						PublicMethod.showMessage(mContext, "没有更多的组队了");
					}
				}else{
					teamAdapter.setLists(teamList);
					no_data_rl.setVisibility(View.GONE);
					
				}
				if(pageIndex == 0){
					lvTeamList.getRefreshableView().setSelection(0);
				}

				if(isFirstQuery
						&& preBean != null){//首次查询时将该偏好的未读数置为已读
					isFirstQuery = false;

					dbHelper.updatePreferenceInfoNotReadCount(preBean.getPreferenceId(), preBean.getCreateTeamUser().getGameid());
					
					
					messageReadService.readMessage(null);
				}
				teamAdapter.notifyDataSetChanged();
				lvTeamList.invalidate();
			}else if("1".equals(result)){
				// The "1" result, for server code 100001, is handed to
				// PublicMethod.getTokenMessage.
				PublicMethod.getTokenMessage(mContext);
			}else{
				// Undoes the advance made before the request, so the next pull-up retries the same
				// page. For example, a failed load at offset 40 leaves pageIndex at 20.
				if(pageIndex > 0){
					pageIndex -= Integer.valueOf(maxPageSize);
				}
				PublicMethod.showMessage(mContext, result);
			}
		}
	}

	/**
	 * 重置列表的分页状态
	 */
	public void resetListViewState() {
		// Returns to the first page and shows the footer again, so a list that had reached its end
		// can page once more.
		pageIndex = 0;
		isFinish = false;
		if(lvTeamList != null){
			lvTeamList.setFooterLayoutVisibility(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		resetListViewState();
		searchTeamList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once isFinish is set, the spinner is ended with no request. Otherwise the offset
		// advances by one page, for example 0 to 20, before searching.
		if (isFinish) {
			lvTeamList.onRefreshComplete();
			lvTeamList.setFooterLayoutVisibility(false);
		} else {
			pageIndex = pageIndex + Integer.valueOf(maxPageSize);
			searchTeamList();
		}
	}

	@Override
	public void onRefresh() {
		// Same reset as resetListViewState, for RefreshListView, but the footer is not re-shown.
		pageIndex = 0;
		isFinish = false;
		searchTeamList();
	}

	@Override
	public void onLoadMore() {
		// Same paging rule as onPullUpToRefresh, without hiding the footer.
		if (isFinish) {
			lvTeamList.onRefreshComplete();
		} else {
			pageIndex = pageIndex + Integer.valueOf(maxPageSize);
			searchTeamList();
		}
	}


	@Override
	public void onSelectRoleClick(int tabIndex) {
		// Reacts only on tab 3, and only when the listed character differs from
		// HttpUser.characterId.
		if(tabIndex == 3 && roleInfo != null && StringUtils.isNotEmty(roleInfo.getId()) && !roleInfo.getId().equals(HttpUser.characterId)){
			searchTeamListOnSelectRole();
		}
	}

	@Override
	public void onMyTeamListUpdate() {

	}

	@Override
	public void onUpdateTeamInfo(final TeamBean teamBean) {
		if (handler==null) {
			handler=new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Replaces the row with the same room id at the same index, so the order is kept.
				// The loop exits right after the change because the list was modified during the
				// for-each.
				List<TeamBean> lists = teamAdapter.getLists();
				for(TeamBean team : lists){
					if(teamBean.getRoomId().equals(team.getRoomId())){
						int index = lists.indexOf(team);
						lists.remove(index);
						lists.add(index, teamBean);
						teamAdapter.notifyDataSetChanged();
						break;
					}
				}
			}

		});
	}

	@Override
	public void onUpdateTeamApply() {

	}

}
