/*
 * Shows a header with the current game role and entry rows (team, nearby encounters, same server,
 * magic-girl board, friend circle), above a waterfall list of magic-girl posts that is paged from
 * the server 20 items at a time. The first page of each user's list is cached to storage and shown
 * at once on creation. After that, a fresh page 0 is always requested. Paging state (firstResult,
 * isFinish, loadGeneration) is shared by refresh, load-more, role switching and publish updates.
 * Callbacks from the magic-girl, comment and message-pull services patch list items in place or go
 * through the handler to reload data on its thread.
 */
package com.torrenor.activity.group;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.PunchTheClockActivity;
import com.torrenor.activity.finder.FriendCircleActivity;
import com.torrenor.activity.finder.MagicGirlPublishActivity;
import com.torrenor.activity.finder.MagicGirlRankingActivity;
import com.torrenor.activity.finder.SameServiceListActivity;
import com.torrenor.activity.team.LOLTeamListActivity;
import com.torrenor.activity.team.TeamListActivity;
import com.torrenor.adapter.MonvWaterFallAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MagicGirlService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MagicGirlUpdateListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MagicGirlBean;
import com.torrenor.model.TeamBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.huewu.pla.lib.WaterFallListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 寻找组织界面
 * <BR>
 */
public class LookForOrganizationFragment extends Fragment implements View.OnClickListener,
		MonvWaterFallAdapter.MagicGirlZanListener, MagicGirlUpdateListener, MessagePullListener,OffLinePinglunListener
		,WaterFallListView.IXListViewListener,PLA_AbsListView.OnScrollListener{
	
	/**
	 * Inflated once and kept across view recreations, so list contents and header state survive
	 * the fragment being re-attached.
	 */
	private View view;
	
	private RelativeLayout top_rl1;
	private ImageView game_icon;
	private TextView role_name_tv;
	private TextView role_ranking_tv;
	private TextView top_tv;
	private Button moreBtn;
	private ImageView group1, monv_image;
	private TextView group_name1, team_rels_content,tvPunchTheClock;
	private RelativeLayout team_rels, near_rels, same_rels,monv_rels;
	private View topView;
	
	private WaterFallListView mListView;
	private MonvWaterFallAdapter mAdapter;
	
	private DbHelper dbHelper = DbHelper.getInstance();
	private MainTabMoreService mainTabMoreService = MainTabMoreService.getInstance();

	private MagicGirlService magicGirlService = MagicGirlService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	
	/**
	 * Server offset of the next page. onLoadMore advances it before fetching, and a failed
	 * load-more moves it back.
	 */
	private int firstResult = 0;
	private String maxSize = "20";
	/**
	 * Set when a page comes back empty. A short but non-empty page does not set it, so the next
	 * load-more returns empty and only then ends paging.
	 */
	private boolean isFinish = false;
	/**
	 * The like state before the tap, written by onMagicGirlZanClick and read by
	 * setZanCountAndListData.
	 */
	private boolean isZan;
	private String gameId;
	private int dynNumber;
	/**
	 * Saved in onPause and restored when the kept view is reused.
	 */
	private int firstVisiblePosition;
	/**
	 * Bumped by each page-0 load. A load-more task compares its captured value on completion and
	 * drops its result if a refresh started meanwhile.
	 */
	private int loadGeneration = 0;
	
	private UserService userService = UserService.getInstance();
	private User user;
	private boolean isScrollTop = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only the first call builds the view, registers the service listeners (removed again in
		// onDestroy) and starts loading.
		if (view == null) {
			view = inflater.inflate(R.layout.look_for_organization_fragment, null);
			PublicMethod.refreshUserGameRoleInfo(getActivity(), dbHelper);
			gameId = StringUtils.isNotEmty(HttpUser.gameid) ? HttpUser.gameid : "";
			magicGirlService.addMagicGirlUpdateListeners(this);
			offLinePinglunService.addUserInfoUpdateListeners(this);
			messagePullService.addMessagePullListener(this);
			user = userService.getConstactUser(HttpUser.userId);
			initView();

			ArrayList<MagicGirlBean> cacheData = PublicMethod.getDynamicBySD(getActivity(), HttpUser.userId+"magicgirlwaterfall"); 
			// Cached items are shown straight away. The progress dialog appears only when there is
			// no cache and a network connection exists, and onPostExecute closes it.
			if (cacheData != null && cacheData.size() > 0) {
				mAdapter.setList(cacheData);
			} else if ((cacheData == null || cacheData.size() == 0) && PublicMethod.checkNetwork(getActivity())){
				PublicMethod.showDialog(getActivity(), "请稍候...", GetMonvContentTask.class.getName());
			}
			getDataFromNet("0");
			initTeamInfo();
			initPunchInfo();
		}
		// A kept view may still belong to the old container, so it is detached before being
		// returned, and the old scroll position is reapplied.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			mListView.setSelection(firstVisiblePosition);

		}
		return view;
	}
	
	private void initTeamInfo(){
		// The key combines user and game, so each role's game keeps its own latest-team JSON.
		String info = mysharedPreferences.getStringValue("savelatestteaminfo"+HttpUser.userId+"_"+HttpUser.gameid, "");
		if(StringUtils.isNotEmty(info)){
			List<TeamBean> lists = JsonUtils.getList(info, TeamBean.class);
			setTeamName(lists);
		}
	}
	
	private void initPunchInfo(){
		//最新全民偶遇的信息
		String punchJsonInfo = mysharedPreferences.getStringValue("saveLatestPunchTheClockInfo"+HttpUser.userId, "");
		if(StringUtils.isNotEmty(punchJsonInfo)){
			//最新的通知内容
			JsonUtils.readjsonString("intro", punchJsonInfo);
			//最新的通知数量
			String countentTotal = JsonUtils.readjsonString("countentTotal", punchJsonInfo);
			// The badge shows only for a non-empty count other than "0". For example,
			// countentTotal "3" shows a text with 3 new encounters; a missing or empty record
			// hides it.
			if(StringUtils.isNotEmty(countentTotal) && !"0".equals(countentTotal)){
				tvPunchTheClock.setVisibility(View.VISIBLE);
				tvPunchTheClock.setText("有"+countentTotal+"条新的偶遇");
			}else{
				tvPunchTheClock.setVisibility(View.GONE);
			}
		}else{
			tvPunchTheClock.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		initRoleInfoData();
		// The game may have changed while the fragment was away, but only after gameId was set to
		// a non-empty value. In that case the stored id is updated and a team-info fetch is
		// flagged and requested.
		if(StringUtils.isNotEmty(gameId) && !gameId.equals(HttpUser.gameid)){
			gameId = HttpUser.gameid;
			mysharedPreferences.putBooleanValue("get_latest_team_info_data"+HttpUser.userId, true);
			messagePullService.getLatestTeamInfo();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saved here because onCreateView restores it when the fragment's view is shown again.
		firstVisiblePosition = mListView.getFirstVisiblePosition();
	}

	private void initRoleInfoData() {
		// The icon and color are set both through these callbacks and directly below, so the
		// header shows something before any game-list data arrives.
		PublicMethod.checkGameIconExist(getActivity(), HttpUser.gameid, new GetGameListListener() {
			@Override
			public void setTitleColorByGame() {
				PublicMethod.setGameColorByGameId(getActivity(),top_rl1, (ImageView)view.findViewById(R.id.triangelview), HttpUser.gameid);
			}
			@Override
			public void setGameList(String string) {
			}
			
			@Override
			public void setGameIcon() {
				PublicMethod.setGameIconByGameId(getActivity(),game_icon, HttpUser.gameid);
			}
		});
		
		PublicMethod.getGameListData(getActivity(), "gamelist", new GetGameListListener() {
			@Override
			public void setTitleColorByGame() {
			}
			
			@Override
			public void setGameList(String string) {
				String isTeamSupport = PublicMethod.getGameIsSupportTeamByGameId(HttpUser.gameid);
				if(topView!=null && team_rels!=null){
					// Only "0" hides and "1" shows the team entry and its divider; any other value
					// leaves their visibility unchanged.
					if("0".equals(isTeamSupport)){
						topView.setVisibility(View.GONE);
						team_rels.setVisibility(View.GONE);
					}else if("1".equals(isTeamSupport)){
						topView.setVisibility(View.VISIBLE);
						team_rels.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void setGameIcon() {
			}
		});
		PublicMethod.setGameIconByGameId(getActivity(),game_icon, HttpUser.gameid);
		PublicMethod.setGameColorByGameId(getActivity(),top_rl1, (ImageView)view.findViewById(R.id.triangelview), HttpUser.gameid);
		// Without role info the name and realm texts keep their previous values; an empty realm
		// shows "--".
		if (HttpUser.gameRoseInfo != null) {
			role_name_tv.setText(HttpUser.gameRoseInfo.getName());
			if(StringUtils.isNotEmty(HttpUser.gameRoseInfo.getSimpleRealm())){
				role_ranking_tv.setText(HttpUser.gameRoseInfo.getSimpleRealm());
			}else{
				role_ranking_tv.setText("--");
			}
			
		}
	}
	
	@Override
	public void onDestroy() {
		// Undoes every registration made in onCreateView, and also clears the main-tab click
		// listener.
		mainTabMoreService.clearMainTabMoreClickListener();
		magicGirlService.removeMagicGirlUpdateListeners(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		messagePullService.removeMessagePullListener(this);
		super.onDestroy();
	}

	private void initView() {
		RelativeLayout select_role_rl = (RelativeLayout) view.findViewById(R.id.select_role_rl);
		top_rl1 = (RelativeLayout) view.findViewById(R.id.top_rl1);
		game_icon = (ImageView) view.findViewById(R.id.game_icon);
		role_name_tv = (TextView) view.findViewById(R.id.role_name_tv);
		role_ranking_tv = (TextView) view.findViewById(R.id.role_ranking_tv);
		top_tv = (TextView) view.findViewById(R.id.top_tv);
		moreBtn = (Button) view.findViewById(R.id.more_btn);
		moreBtn.setBackgroundResource(R.drawable.select_role_icon);
		
		select_role_rl.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		moreBtn.setVisibility(View.INVISIBLE);
		mListView = (WaterFallListView) view.findViewById(R.id.middle_wtlv);
		
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		mListView.setScrollingCacheEnabled(false);
		mAdapter = new MonvWaterFallAdapter(getActivity());
		mAdapter.setMagicGirlZanListener(this);
		
		// The header holds the entry rows and scrolls with the waterfall list, taking the list
		// positions before the adapter's items.
		View header = View.inflate(getActivity(), R.layout.moer_header, null);
		topView = header.findViewById(R.id.middle_more_view);
		team_rels = (RelativeLayout) header.findViewById(R.id.team_rels);
		near_rels = (RelativeLayout) header.findViewById(R.id.nearby_rels);
		same_rels = (RelativeLayout) header.findViewById(R.id.same_rels);
		monv_rels = (RelativeLayout) header.findViewById(R.id.monv_rels);
		group1 = (ImageView) header.findViewById(R.id.group1);
		group_name1 = (TextView) header.findViewById(R.id.group_name1);
		team_rels_content = (TextView) header.findViewById(R.id.team_rels_content);
		tvPunchTheClock = (TextView) header.findViewById(R.id.punch_the_clock_tv);
		monv_image = (ImageView) header.findViewById(R.id.monv_image);
		mListView.addHeaderView(header);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		
		team_rels.setOnClickListener(this);
		header.findViewById(R.id.rl2).setOnClickListener(this);
		near_rels.setOnClickListener(this);
		same_rels.setOnClickListener(this);
		top_tv.setOnClickListener(this);
		monv_rels.setOnClickListener(this);
		
		// Gender "0" gets one logo and other values another. The same gender test decides what the
		// magic-girl row does in onClick.
		if(user != null){
			if("0".equals(user.getGender())){
				monv_image.setBackgroundResource(R.drawable.maohe_logo);
			}else{
				monv_image.setBackgroundResource(R.drawable.monv_logo);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_tv:
			// The title acts as "back to top" only after onScroll has switched it into that mode.
			if(isScrollTop){
				mListView.setSelectionFromTop(0, 0);//滑动到顶部
			}
			break;
		case R.id.select_role_rl:
			if (!PublicMethod.isFastDoubleClick()) {
				String teamInfoStr = mysharedPreferences.getStringValue("saveMyTeamInfo"+HttpUser.userId);
				// Any saved own-team record blocks role switching. Type "0" (created) and "1"
				// (joined) show a message, while other types return silently.
				if(StringUtils.isNotEmty(teamInfoStr)){
					TeamBean teamInfo = JsonUtils.resultData(teamInfoStr, TeamBean.class);
					if("0".equals(teamInfo.getTeamUsershipType())){
						PublicMethod.showAlertDialog(getActivity(), "", "您已创建了1个队伍，更换角色之前请先解散当前队伍", "确定", null, "", null);
					}else if("1".equals(teamInfo.getTeamUsershipType())){
						PublicMethod.showAlertDialog(getActivity(), "", "您已加入了1个队伍，更换角色之前请先退出当前队伍", "确定", null, "", null);
					}
					return;
				}
				PublicMethod.showSelectCharacterMenu(getActivity(), dbHelper, view.findViewById(R.id.top_rl1), new OnRoleMeunItemClickListener() {

					@Override
					public void onMenuDismiss() {
						super.onMenuDismiss();
					}

					@Override
					public void onMenuItemClick(View view, int position, GameRoseInfo gameRoseInfo) {
						PublicMethod.saveUserGameRoleInfo(getActivity(), gameRoseInfo);
						//刷新数据
						initRoleInfoData();
						// Only a real game change resets paging and reloads page 0 for the new
						// game. Picking another role in the same game just refreshes the header.
						if(StringUtils.isNotEmty(HttpUser.gameid) && !HttpUser.gameid.equals(gameId)){
							firstResult = 0;
							isFinish = false;
							gameId = HttpUser.gameid;
							getDataFromNet("0");
							mysharedPreferences.putBooleanValue("get_latest_team_info_data"+HttpUser.userId, true);
							messagePullService.getLatestTeamInfo();
						}
						
						mainTabMoreService.onSelectRoleClick(3);
					}
				});
			}
			break;
		case R.id.team_rels:
			// Game "2" opens its own team list screen, and setTeamName also skips this game.
			if("2".equals(HttpUser.gameid)){
				startActivity(new Intent(getActivity(), LOLTeamListActivity.class));
			}else{
				startActivity(new Intent(getActivity(), TeamListActivity.class));
			}
			break;
		case R.id.nearby_rels:
			Intent intent2 = new Intent(getActivity(),PunchTheClockActivity.class);
			intent2.putExtra("title", "全民偶遇");
			intent2.putExtra("channelId", "-1");
			intent2.putExtra("type", "4");
			startActivity(intent2);
			// Clearing the saved encounter info and re-reading it hides the badge once the user
			// has opened the screen.
			mysharedPreferences.putStringValue("saveLatestPunchTheClockInfo"+HttpUser.userId, "");
			initPunchInfo();
			break;
		case R.id.same_rels:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), SameServiceListActivity.class);
			startActivity(intent4);
			break;
		case R.id.monv_rels:
			if(user == null){
				break;
			}
			// Gender "0" opens the ranking web page. Query parameters are joined with "&" when the
			// base URL already has a "?", otherwise with "?".
			if("0".equals(user.getGender())){
				// Defaults to true, and is set to false after the first opening, so only the first
				// visit passes isFirst=1.
				boolean isFirst = mysharedPreferences.getBooleanValue("magic_girl_rank_html5_is_first_flag"+HttpUser.userId, true);
				Intent magicIntent = new Intent(getActivity(), MagicGirlRankingActivity.class);
				magicIntent.putExtra("url", HttpUser.URL_MAGIC_GIRL_RANK + ((HttpUser.URL_MAGIC_GIRL_RANK.contains("?"))? "&" : "?") +
										"token=" + HttpUser.token +
										"&gender=" + user.getGender() + "&isFirst=" + (isFirst? "1" : "0") +
										"&gameid=" + HttpUser.gameid + "&from=android");
				magicIntent.putExtra("isFirst", isFirst);
				startActivity(magicIntent);
				MobclickAgent.onEvent(getActivity(), "magicGirlRank");
				mysharedPreferences.putBooleanValue("magic_girl_rank_html5_is_first_flag"+HttpUser.userId, false);
				return;
			}
			String level2 = user.getLevel();
			// Other genders may publish only from level 3 up. An empty level does nothing, and a
			// non-numeric level makes Integer.valueOf throw NumberFormatException.
			if(StringUtils.isNotEmty(level2)){
				int rank2 = Integer.valueOf(level2);
				if(rank2 < 3){
					PublicMethod.showMessage(getActivity(), "魔女榜发表功能在用户等级达到3级之后开放");
					return;
				}
				Intent intent5 = new Intent(getActivity(), MagicGirlPublishActivity.class);
				intent5.putExtra("gameid", gameId);
				startActivity(intent5);
			}
			break;
		case R.id.monv_image: {
			String level = user.getLevel();
			if(StringUtils.isNotEmty(level)){
				int rank = Integer.valueOf(level);
				if(rank < 3){
					PublicMethod.showMessage(getActivity(), "魔女榜发表功能在用户等级达到3级之后开放");
					return;
				}
				Intent intent5 = new Intent(getActivity(), MagicGirlPublishActivity.class);
				intent5.putExtra("gameid", gameId);
				startActivity(intent5);
			}
			break;
		}
		case R.id.rl2:
			if (!PublicMethod.isFastDoubleClick()) {
				MobclickAgent.onEvent(getActivity(), "intoFriendCircle");
				Intent intent = new Intent(getActivity(), FriendCircleActivity.class);
				intent.putExtra("gameid", gameId);
				intent.putExtra("isFromName", Constants.FRIENDCIRCLE);
				// A non-zero dynNumber adds a boolean flag to the intent.
				if (dynNumber != 0) {
					intent.putExtra("dynNumber", true);
				}
				startActivity(intent);
				//并将所有交朋友的未读消息变为已读，并通知服务器
				dbHelper.changeAllMsgToisReadByMsgType("sys00000008", "8");
				messageReadService.readMessage(null);
			}
			break;
		default:
			break;
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		// Resetting the offset and the finish flag and re-enabling pull-up lets paging start over
		// after an earlier page came back empty.
		firstResult = 0;
		isFinish = false;
		if(mListView!=null){
			mListView.setPullLoadEnable(true);
		}
		getDataFromNet("0");
		//刷新组队数据
		mysharedPreferences.putBooleanValue("get_latest_team_info_data"+HttpUser.userId, true);
		messagePullService.getLatestTeamInfo();
		MobclickAgent.onEvent(getActivity(), "magicGirlPullDown");
	}

	//上拉加载更多
	@Override
	public void onLoadMore() {
		// The offset is advanced before the fetch. For example, 20 becomes 40, and if that request
		// fails, onPostExecute brings it back to 20.
		if (isFinish) {
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(false);
		} else {
			firstResult += Integer.valueOf(maxSize);
			getDataFromNet("1");
			MobclickAgent.onEvent(getActivity(), "magicGirlPullUp");
		}
	}
	
	@Override
	public void onMagicGirlZanClick(View v, String magicId, int position,boolean isZan1) {
		isZan = isZan1;
		// Liking your own post is refused before any count changes.
		if (HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())) {
			PublicMethod.showMessage(getActivity(), "不能赞自己哦");
		} else {
			// The update is optimistic: the count changes locally first. For example, zanNum "5"
			// with isZan1 true (already liked) becomes "4". Without a network connection the like
			// is queued offline instead of sent, and nothing rolls back the local change.
			String cacheZannum = mAdapter.getList().get(position).getZanNum();
			int tempNum = Integer.parseInt(cacheZannum);
			if (isZan1) {
				tempNum--;
			} else {
				tempNum++;
			}
			setZanCountAndListData(String.valueOf(tempNum), position);
			if (PublicMethod.checkNetwork(getActivity())) {
				new ZanMagicGirlTask().myExecute(magicId);
			} else{
				dbHelper.saveMagicGirlOffLineZan(magicId, gameId);
			}
		}
	}
	
	private void setZanCountAndListData(String zanNumber, int position) {
		MagicGirlBean bean = mAdapter.getList().get(position);
		bean.setZanNum(zanNumber);
		// Here isZan is the state before the tap, so true means the like is being removed and
		// isZan is stored as "0".
		if (isZan) {
			bean.setIsZan("0");
			PublicMethod.showMessage(getActivity(), "赞已取消");
		} else {
			bean.setIsZan("1");
			PublicMethod.showMessage(getActivity(), "赞已成功");
		}
		// Positions 0–19 make up the first page of 20, which setDataToAdapter writes to the cache
		// on a page-0 load. Only changes there rewrite the cache.
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(getActivity(), mAdapter.getList(), HttpUser.userId+"magicgirlwaterfall"); 
		}
		mAdapter.notifyDataSetChanged();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getDataFromNet(String type){
		// The generation is bumped before the task is built, so a page-0 task captures the new
		// value.
		if("0".equals(type)){
			loadGeneration++;
		}
		GetMonvContentTask asyncTask = new GetMonvContentTask(type);
		// Runs on the thread pool instead of the serial executor (an API 11 method, hence the
		// annotation), so a refresh need not wait behind a running load-more.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The type is "0" for a first-page load and "1" for load-more. gameId and firstResult are read
	 * from the fragment when the task runs, not when it is created.
	 */
	class GetMonvContentTask extends AsyncTask<String, Void, String> {
		private List<MagicGirlBean> list;
		private String type;
		private int generation;
		
		public GetMonvContentTask(String type){
			this.type = type;
			this.generation = loadGeneration;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Returns "0" with list filled on success, "1" for error code 100001, and otherwise a
			// text to show: the network message, or the server's entity for other codes.
			if (getActivity() == null || !PublicMethod.checkNetwork(getActivity())) {
				return "网络异常,请检查网络";
			}
			String result = HttpService.getMagicGirlWaterFall(gameId, String.valueOf(firstResult), maxSize);
			if (!StringUtils.isNotEmty(result)) {
				return "网络异常,请检查网络";
			}
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				if("100001".equals(errorcode)){
					return "1";
				}else if ("0".equals(errorcode)) {
					list = JsonUtils.getList(entity, MagicGirlBean.class);
					return "0";
				}
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				return "网络异常,请检查网络";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The loading indicator matching the type is stopped first. A stale load-more then
			// returns before touching the offset, so a refresh that reset it to 0 is not pushed to
			// -20.
			if("0".equals(type)){
				mListView.stopRefresh();
			}else if("1".equals(type)){
				mListView.stopLoadMore();
				if(generation != loadGeneration){
					return;
				}
				if(!"0".equals(result)){
					firstResult -= Integer.valueOf(maxSize);
				}
			}
			// "1" goes to token handling, and any other non-empty result is shown to the user as a
			// message.
			if ("0".equals(result)) {
				setDataToAdapter(list);
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(getActivity());
			} else if(StringUtils.isNotEmty(result)){
				PublicMethod.showMessage(getActivity(), result);
			}
		}
	}

	private void setDataToAdapter(List<MagicGirlBean> list) {
		// An empty page ends paging. At offset 0 it also clears the adapter and stores a null
		// cache, so an old cache is not shown next time.
		if (list == null || list.size() == 0) {
			isFinish = true;
			if (firstResult == 0) {
				PublicMethod.showMessage(getActivity(), "暂无数据!");
				mAdapter.clearList();
				PublicMethod.saveDynamicToSD(getActivity(), null, HttpUser.userId+"magicgirlwaterfall"); //保存已查看的动态
			} else {
				PublicMethod.showMessage(getActivity(), "没有更多数据！");
			}
			mListView.setPullLoadEnable(false);
			return;
		}
		// A first page replaces the adapter contents and becomes the new cache. Later pages are
		// passed to the adapter without touching the cache.
		if (firstResult == 0) {
			mAdapter.clearList();
			PublicMethod.saveDynamicToSD(getActivity(), list, HttpUser.userId+"magicgirlwaterfall"); //保存已查看的动态
		}
		mAdapter.setList(list);
		if (firstResult == 0) {
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onPublishMagicGirlUpdate() {
		// Publishing a post reloads page 0 via handler message 1.
		handler.sendEmptyMessage(1);
	}
	
	//评论中label发生变化时
	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean commentBean, int position, String fromType) {
		if("magicGirl".equals(fromType)){
			addToPingLunList(commentBean, position);
		}
	}
	
	private void addToPingLunList(CommentListBean commentBean, int position) {
		try {
			List<MagicGirlBean> arrayList = mAdapter.getList();
			// Comment updates only apply while the list has items. Any exception, such as a
			// position past the end, is printed and skips the cache write and refresh.
			if(arrayList == null || arrayList.size() == 0){
				return;
			}
			MagicGirlBean item = arrayList.get(position);
			String commentNum = item.getCommentNum();
			// An empty count becomes "1"; otherwise the number is parsed and incremented, so "4"
			// becomes "5".
			if(StringUtils.isNotEmty(commentNum)){
				int temp = Integer.parseInt(commentNum);
				temp++;
				item.setCommentNum(String.valueOf(temp));
			}else{
				item.setCommentNum("1");
			}

			if(position <= 19){
				PublicMethod.saveDynamicToSD(getActivity(), mAdapter.getList(), HttpUser.userId+"magicgirlwaterfall"); //保存已查看的动态
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//赞label发生变化时
	@Override
	public void onUpdateFriendCricleZan(boolean isZan, String zanNumber,int position, String fromType) {
		if("magicGirl".equals(fromType)){
			setZanCountAndListDataByOtherPage(zanNumber, isZan, position);
		}
	}
	
	private void setZanCountAndListDataByOtherPage(String zanNumber, boolean isZan, int position) {
		// Positions outside the current list are ignored. Unlike the local tap path, isZan here is
		// the new state, so true stores "1".
		if(mAdapter!=null && mAdapter.getList()!=null && mAdapter.getList().size() > position){
			MagicGirlBean bean = mAdapter.getList().get(position);
			bean.setZanNum(zanNumber);
			if (isZan) {
				bean.setIsZan("1");
			} else {
				bean.setIsZan("0");
			}
			
			if (position <= 19) {
				PublicMethod.saveDynamicToSD(getActivity(), mAdapter.getList(), HttpUser.userId+"magicgirlwaterfall"); 
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	//删除评论时
	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentBean,int position, String fromType) {
		if("magicGirl".equals(fromType)){
			// Only updates from the "magicGirl" source are applied, and the adapter removes the
			// comment from the item at that position.
			mAdapter.removePingLun(commentBean, position);
		}
	}
	
	private void setTeamName(List<TeamBean> lists){
		// For game "2" the team description label is left as it is. Otherwise the first team's
		// description is shown, or the label is hidden when there are no teams.
		if(!("2".equals(HttpUser.gameid))){
			if(lists!=null && lists.size() > 0){
				team_rels_content.setVisibility(View.VISIBLE);
				team_rels_content.setText(lists.get(0).getDescription());
			}else{
				team_rels_content.setVisibility(View.GONE);
			}
		}
	}
	
	//拉取消息的时候--组队信息和偶遇通知
	@Override
	public void onMessagePull(String json, Object obj) {
		// Pull results are passed on as handler messages 2 and 3, so the header refresh runs on
		// the handler's thread.
		if(Constants.LATEST_TEAM_INFO_TYPE.equals(json)){
			handler.sendEmptyMessage(2);
		}else if(Constants.LATEST_PUNCH_INFO_TYPE.equals(json)){
			handler.sendEmptyMessage(3);
		}
		
	}
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count includes the header row. For example, first item 30 with 13 visible gives 43,
		// which turns the title into "back to top" mode; below 43 it reverts.
		if((firstVisibleItem + visibleItemCount) >= 43){
			isScrollTop = true;
			top_tv.setText("回到顶部");
		}else{
			isScrollTop = false;
			top_tv.setText("交朋友");
		}
	}

	//线程处理UI消息
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Same reset as onRefresh, but without the team-info request or the analytics event.
			case 1:
				firstResult = 0;
				isFinish = false;
				if(mListView!=null){
					mListView.setPullLoadEnable(true);
				}
				getDataFromNet("0");
				break;
			case 2:
				//组队信息
				initTeamInfo();
				break;
			case 3:
				//偶遇通知信息
				initPunchInfo();
				break;
			// Posted by ZanMagicGirlTask from its background thread when the server returns error
			// 100001.
			case 0:
				PublicMethod.getTokenMessage(getActivity());
				break;
			default:
				break;
			}
		}
	};
	
	//异步任务 赞
	class ZanMagicGirlTask extends BaseAsyncTask<String, Void, String> {

		public ZanMagicGirlTask() {
			// Passes the magic-girl like key and this fragment's class name to BaseAsyncTask.
			super(Constants.MAGIC_GIRL_ZAN_KEY_CODE, LookForOrganizationFragment.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.magicGirlZan(gameId, params[0]);
				if(StringUtils.isNotEmty(result)){
					String errcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					// An empty response, a non-zero code or an exception each queues the like
					// offline for a later retry. Code 100001 also triggers token handling through
					// the handler, and the task always returns null.
					if(!"0".equals(errcode)){
						dbHelper.saveMagicGirlOffLineZan(params[0], gameId);
						if("100001".equals(errcode)){
							handler.sendEmptyMessage(0);
						}
					}
				}else{
					dbHelper.saveMagicGirlOffLineZan(params[0], gameId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.saveMagicGirlOffLineZan(params[0], gameId);
			}
			
			return null;
		}
	}
}
