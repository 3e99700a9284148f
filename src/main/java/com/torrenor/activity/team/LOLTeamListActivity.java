/*
 * Shows a paged, pull-to-refresh list of teams for the user's current game role and keeps it in
 * step with team services. Each load goes from searchTeamList to GetTeamListTask, which calls
 * HttpService.getTeamList in the background and fills TeamListAdapter2 in onPostExecute. pageIndex
 * and isFinish are shared by the pull handlers and the task, so resetListViewState must run before
 * searchTeamList to start again from the first page. The activity registers with three singleton
 * services in onCreate and unregisters in onDestroy. Their callbacks change adapter items through
 * the handler. The user's own team, stored as JSON in preferences under "saveMyTeamInfo" plus the
 * user id, drives the floating frame and the create-team check.
 */
package com.torrenor.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.TeamListAdapter2;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.TeamSuspensionFrameView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamMyRankService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.TeamService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.TeamInfoUpdateListener;
import com.torrenor.listener.TeamMyRankUpdateListener;
import com.torrenor.listener.TeamPushInfoUpdateListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamBean;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组队列表
 * 
 */
public class LOLTeamListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, TeamInfoUpdateListener,TeamMyRankUpdateListener,
		TeamPushInfoUpdateListener {
	private Button moreBtn;// 创建组队
	private ImageView backBtn;// 返回
	private PullToRefreshListView lvTeamList_fg;// 组队列表
	private TeamListAdapter2 teamAdapter;
	private TextView tishi;
	private RelativeLayout Search_team;
	
	/**
	 * Re-read from HttpUser.gameRoseInfo on every searchTeamList call; while it is null no request
	 * is sent.
	 */
	private GameRoseInfo roleInfo;// 用户在本此查找时的角色
	/**
	 * Remembered so onResume can notice that HttpUser.gameid changed while the activity was in the
	 * background.
	 */
	private String gameId;
	private DbHelper dbHelper = DbHelper.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private TeamMyRankService myRankService = TeamMyRankService.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	
	private TeamBean myTeamInfo;//自己的组队信息
	private TeamSuspensionFrameView suspensionFrameView;// 我的组队的浮动框
	
	/**
	 * An item offset rather than a page number: each pull-up adds maxPageSize, so requests go out
	 * with 0, 20, 40 and so on. Offset 0 makes onPostExecute clear the adapter and scroll to the
	 * top.
	 */
	private int pageIndex = 0;
	/**
	 * Kept as a string because it is sent straight as a request parameter; Integer.valueOf turns
	 * it into the step added to pageIndex.
	 */
	private String maxPageSize = "20";// 每页条数
	/**
	 * Set once a page comes back empty; after that, pull-ups only close the refresh indicator
	 * until resetListViewState clears it.
	 */
	private boolean isFinish = false;

	/**
	 * Created while the activity is built on the main thread, so the Runnables that listener
	 * callbacks post to it run on that thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_list_layout);
		PublicMethod.refreshUserGameRoleInfo(getApplicationContext(), dbHelper);
		// Each registration is paired with a removal in onDestroy, so the services stop calling
		// back into this activity once it is destroyed.
		teamService.addTeamInfoUpdateListeners(this);
		myRankService.addTeamMyRankUpdateListeners(this);
		teamPushService.addTeamPushUpdateListeners(this);
		gameId = HttpUser.gameid;
		roleInfo = HttpUser.gameRoseInfo;
		getgamelist();
		// Must come before searchTeamList, which reads and changes the views set up here.
		initView();
		searchTeamList();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		teamService.removeTeamInfoUpdateListeners(this);
		myRankService.removeTeamMyRankUpdateListeners(this);
		teamPushService.removeTeamPushUpdateListeners(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Only a change from a known, non-empty game triggers this. onPullDownToRefresh ignores
		// its argument, so passing null just resets paging and reloads.
		if(StringUtils.isNotEmty(gameId) && !gameId.equals(HttpUser.gameid)){
			gameId = HttpUser.gameid;
			onPullDownToRefresh(null);
		}
		String teamInfo = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
		// The frame is shown only when the stored JSON parses to a TeamBean; an empty value or a
		// failed parse hides it.
		if(StringUtils.isNotEmty(teamInfo)){
			myTeamInfo = JsonUtils.resultData(teamInfo, TeamBean.class);
			if(myTeamInfo != null)
				suspensionFrameView.showView(myTeamInfo);
			else
				suspensionFrameView.hideView();
		}else{
			suspensionFrameView.hideView();
		}
		// Every resume reloads the list from the first page.
		resetListViewState();
		searchTeamList();
	}

	private void initView() {
		moreBtn = (Button) findViewById(R.id.more_btn);
		backBtn = (ImageView) findViewById(R.id.fwersak02);
		tishi=(TextView) findViewById(R.id.tishi);
		lvTeamList_fg = (PullToRefreshListView) findViewById(R.id.lvTeamList);
		Search_team=(RelativeLayout) findViewById(R.id.Search_team);
		suspensionFrameView = (TeamSuspensionFrameView) findViewById(R.id.my_team_frameview);
		// Stays hidden until onResume decides from the stored team whether to show it.
		suspensionFrameView.setVisibility(View.GONE);
		View views = View.inflate(this, R.layout.view_teamlist_head, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0));
		views.setLayoutParams(params);
		// The header takes a position in the ListView, which onItemClick allows for when it maps a
		// clicked position to an adapter index.
		lvTeamList_fg.getRefreshableView().addHeaderView(views);
		teamAdapter = new TeamListAdapter2(this);
		lvTeamList_fg.setAdapter(teamAdapter);
		// BOTH enables pull-down, which reloads from the start, and pull-up, which asks for the
		// next page.
		lvTeamList_fg.setMode((PullToRefreshBase.Mode.BOTH));
		lvTeamList_fg.setPullToRefreshOverScrollEnabled(false);
		lvTeamList_fg.setOnRefreshListener(this);
		
		lvTeamList_fg.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		Search_team.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}
	/**
	 * 查询组队列表
	 */
	public void searchTeamList() {
		String isTeamSupport = PublicMethod.getGameIsSupportTeamByGameId(HttpUser.gameid);
		// "0" means the game has no team support. The list and the create button are hidden and
		// the placeholder shows a message. Tapping the placeholder calls this method again.
		if("0".equals(isTeamSupport)){
			lvTeamList_fg.setVisibility(View.GONE);
			Search_team.setVisibility(View.VISIBLE);
			tishi.setText("该游戏暂不支持组队");
			moreBtn.setVisibility(View.GONE);
		}else{
			lvTeamList_fg.setVisibility(View.VISIBLE);
			Search_team.setVisibility(View.GONE);
			moreBtn.setVisibility(View.VISIBLE);
			roleInfo = HttpUser.gameRoseInfo;
			if(roleInfo == null){
				// With no role chosen, the refresh indicator and any loading dialog are closed so
				// the UI does not stay busy without a request.
				lvTeamList_fg.onRefreshComplete();
				PublicMethod.closeDialog();
				PublicMethod.showMessage(this, "请先选择角色");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameid", roleInfo.getGameid());
				params.put(Constants.CHARACTERIDBIG, roleInfo.getId());
				params.put("preferenced", "1");
				PublicMethod.showDialog(this, "正在加载...");
				// The task reads pageIndex when doInBackground runs rather than taking it from
				// these parameters.
				new GetTeamListTask().myExecute(params);
			}
		}
	}

	private void getgamelist() {
		// Only the fetch itself matters here: every callback of the listener is empty.
		PublicMethod.getGameListData(this, "gamelist",
				new GetGameListListener() {

					@Override
					public void setTitleColorByGame() {
					}

					@Override
					public void setGameList(String json) {
					}

					@Override
					public void setGameIcon() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:
			//检测用户是否已经创建组队
			String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo".concat(HttpUser.userId));
			if(StringUtils.isNotEmty(teamInfoStr)){
				TeamBean teamBean = JsonUtils.resultData(teamInfoStr, TeamBean.class); 
				// Creating is blocked only when the stored team has usership type "0". Any other
				// type, a failed parse or no stored team opens the create screen with request code
				// 80.
				if(teamBean != null && "0".equals(teamBean.getTeamUsershipType())){
					PublicMethod.showAlertDialog(this, "无法创建", "你已创建1个队伍,创建新的队伍之前请先解散当前队伍", "确定", null, "", null);
				}else{
					startActivityForResult(new Intent(this,NewCreateTeam2Activity.class), 80);
				}
			}else{
				startActivityForResult(new Intent(this,NewCreateTeam2Activity.class), 80);
			}
			break;
		case R.id.fwersak02:
			finish();
			break;
		case R.id.Search_team:
			searchTeamList();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean isCollection = false;
		
		if (isCollection) {
			TeamBean team = teamAdapter.getLists().get(position - 1);
			if (team != null) {
				if("0".equals(team.getTeamUsershipType()) || "1".equals(team.getTeamUsershipType())){
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("User", team.getGroupId());// 群组ID
					intent.putExtra("isTeam", true);// 是否组队
					intent.putExtra("roomId", team.getRoomId());
					intent.putExtra("gameid", team.getGameid());
					intent.putExtra("isGroup", true);// 是否是群聊
					intent.putExtra("groupName", team.getRoomName());
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, TeamInfoDetailActivity.class);
					intent.putExtra("roomId", team.getRoomId());
					intent.putExtra("gameid", team.getGameid());
					intent.putExtra("groupId", team.getGroupId());
					intent.putExtra("gameRoleInfo", roleInfo);
					startActivityForResult(intent, 101);
				}
			}
		} else {
			// Positions 0 and 1 are ignored and the adapter index is position minus 2. For
			// example, a tap at position 3 opens adapter item 1. Usership types "0" and "1" open
			// the team's group chat. Any other type opens the detail screen with request code 101.
			if (position > 1) {
				TeamBean team = teamAdapter.getLists().get(position - 2);
				if (team != null) {
					if("0".equals(team.getTeamUsershipType()) || "1".equals(team.getTeamUsershipType())){
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("User", team.getGroupId());// 群组ID
						intent.putExtra("isTeam", true);// 是否组队
						intent.putExtra("roomId", team.getRoomId());
						intent.putExtra("gameid", team.getGameid());
						intent.putExtra("isGroup", true);// 是否是群聊
						intent.putExtra("groupName", team.getRoomName());
						startActivity(intent);
					}else{
						Intent intent = new Intent(this, TeamInfoDetailActivity.class);
						intent.putExtra("roomId", team.getRoomId());
						intent.putExtra("gameid", team.getGameid());
						intent.putExtra("groupId", team.getGroupId());
						intent.putExtra("gameRoleInfo", roleInfo);
						startActivityForResult(intent, 101);
					}
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 200 result from the create screen (80) reloads the list. A 201 result from the detail
		// screen (101) drops the matching team locally instead.
		if(requestCode==80&&resultCode==200){
			searchTeamList();
		}else if(requestCode == 101 && resultCode == 201 && data != null){
			String roomId = data.getStringExtra("roomId");
			String gameId = data.getStringExtra("gameid");
			String groupId = data.getStringExtra("groupId");
			//移除
			List<TeamBean> teams = teamAdapter.getLists();
			for(TeamBean teamBean:teams){
				// A team is removed only if roomId, gameid and groupId are all non-empty and all
				// equal the item's values. Only the first match is removed.
				if(StringUtils.isNotEmty(roomId) && StringUtils.isNotEmty(gameId) 
						&& StringUtils.isNotEmty(groupId) && roomId.equals(teamBean.getRoomId()) && gameId.equals(teamBean.getGameid())
						&& groupId.equals(teamBean.getGroupId())){
					teamAdapter.removeTeamBean(teamBean);
					break;
				}
			}
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		resetListViewState();
		searchTeamList();
	}
	public void resetListViewState(){
		// Puts paging back at the first page and shows the footer again, so pull-up can load more
		// after a previous empty page.
		pageIndex = 0;
		isFinish = false;
		if (lvTeamList_fg != null)
			lvTeamList_fg.setFooterLayoutVisibility(true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After an empty page, a pull-up just stops the indicator and hides the footer, with no
		// request.
		if (isFinish) {
			lvTeamList_fg.onRefreshComplete();
			lvTeamList_fg.setFooterLayoutVisibility(false);
		} else {
			// For example, an offset of 0 becomes 20 and the next request fetches the second page.
			pageIndex += Integer.valueOf(maxPageSize);
			searchTeamList();
		}
	}

	/**
	 * @Title 查询组队列表
	 */
	class GetTeamListTask extends BaseAsyncTask<Map<String, String>, Void, String> {

		/**
		 * Filled in doInBackground only when the server code is "0", and read in onPostExecute.
		 */
		private List<TeamBean> teamList;

		public GetTeamListTask() {
			super(Constants.GET_TEAM_LIST_KEY_CODE, LOLTeamListActivity.this
					.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			String result = "";
			String isCodeSure = "";
			if (PublicMethod.checkNetwork(LOLTeamListActivity.this)) {
				String resultjson = HttpService.getTeamList(String.valueOf(pageIndex), maxPageSize,
						params[0]);
				if (StringUtils.isNotEmty(resultjson)) {
					try {
						isCodeSure = JsonUtils.readjsonString(Constants.SUCCESS,
								resultjson);
						result = JsonUtils.readjsonString(Constants.ENTITY, resultjson);
						if ("100001".equals(isCodeSure))
							return "1";
						else if ("0".equals(isCodeSure)) {
							teamList = JsonUtils.getList(result,
									TeamBean.class);
							return "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				} else
					return "网络异常,请检查网络";
			} else
				return "网络异常,请检查网络";
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			lvTeamList_fg.onRefreshComplete();
			if ("0".equals(result)) {
				// Clearing happens before anything else, so on the first page a reload replaces
				// the old items.
				if (pageIndex == 0)
					teamAdapter.clearLists();
				// An empty page ends paging. On the first page the list is replaced by the "no
				// teams" placeholder; on later pages a toast says there are no more teams.
				if (teamList == null || teamList.size() == 0) {
					lvTeamList_fg.setFooterLayoutVisibility(false);
					isFinish = true;
					if (pageIndex == 0) {
						teamAdapter.clearLists();
						lvTeamList_fg.setVisibility(View.GONE);
						Search_team.setVisibility(View.VISIBLE);
						tishi.setText("目前没有组队");
					} else
						PublicMethod.showMessage(LOLTeamListActivity.this,
								"没有更多的组队了");
				} else {
					lvTeamList_fg.setVisibility(View.VISIBLE);
					Search_team.setVisibility(View.GONE);
					teamAdapter.setLists(teamList);
				}
				// Only a fresh first-page load jumps back to the top; later pages keep the scroll
				// position.
				if(pageIndex == 0){
					//滑动到顶部
					lvTeamList_fg.getRefreshableView().setSelection(0);
				}
				teamAdapter.notifyDataSetChanged();
				lvTeamList_fg.invalidate();
			} else if ("1".equals(result)){
				// "100001" is handed to getTokenMessage instead of being shown as text.
				PublicMethod.getTokenMessage(LOLTeamListActivity.this);
				PublicMethod.closeDialog();
			}else{
				PublicMethod.showMessage(LOLTeamListActivity.this, result);
			}
		}
	}

	@Override
	public void onMyTeamListUpdate() {
		// A change to the user's own team list reloads from the first page.
		resetListViewState();
		searchTeamList();
	}
	
	@Override
	public void onUpdateTeamInfo(TeamBean teamBean) {

	}

	@Override
	public void onUpdateTeamApply() {

	}

	@Override
	public void onTeamMyRankUpdate(String groupId, String myRank,String characterId) {
		// Only updates for the role currently shown apply. The first team whose group id matches
		// gets the new rank, and the adapter is refreshed through the handler.
		if(roleInfo != null && StringUtils.isNotEmty(roleInfo.getId()) && roleInfo.getId().equals(characterId)){
			List<TeamBean> teams = teamAdapter.getLists();
			for(TeamBean teamBean:teams){
				String teamGroupId = teamBean.getGroupId();
				if(StringUtils.isNotEmty(teamGroupId) && teamGroupId.equals(groupId)){
					teamBean.setMyRank(myRank);
					break;
				}
			}
			if(handler == null){
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					teamAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onUpdateTeamPreference(List<PreferenceBean> preferences) {

	}

	@Override
	public void onOpenOrClosePreference(boolean isOpenOrClose,PreferenceBean preference) {

	}

	@Override
	public void onOpenOrCloseAllPreference(boolean isOpenOrClose) {

	}

	@Override
	public void onPushTeamIsDisband(final String roomId,final String gameId) {
		if(handler == null){
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<TeamBean> teams = teamAdapter.getLists();
				for(TeamBean teamBean:teams){
					// The room id is matched on the team, while the game id is matched on the
					// team's creator rather than the team itself.
					if(roomId.equals(teamBean.getRoomId()) && gameId.equals(teamBean.getCreateTeamUser().getGameid())){
						
						// The selected position is recorded before removal and restored after it,
						// so the list does not jump when the item goes.
						int position = lvTeamList_fg.getRefreshableView().getSelectedItemPosition();
						teamAdapter.removeTeamBean(teamBean);
						
						//滑动到记录的位置
						lvTeamList_fg.getRefreshableView().setSelection(position);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onDeletePreference() {
		
	}
	
}
