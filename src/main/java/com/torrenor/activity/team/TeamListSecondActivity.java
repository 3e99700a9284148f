/*
 * Shows a searchable, paged list of teams for the current game role, with pull-down to reload and
 * pull-up to load more. Each search builds request parameters from the static roleInfo, type and
 * filter plus the adapter's search text, then runs GetTeamListTask, whose onPostExecute fills the
 * adapter and moves the paging state. The last search criteria are written to a per-user file in
 * onPause and read back by searchByDefaultPreference on the next onCreate. Chat messages and
 * service callbacks change matching rows in place and repaint the adapter through a posted
 * Runnable.
 */
package com.torrenor.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.TeamListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.TeamMyRankService;
import com.torrenor.data.service.TeamPreferencService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.listener.TeamListSortAndPreferencListener;
import com.torrenor.listener.TeamMyRankUpdateListener;
import com.torrenor.listener.TeamPushInfoUpdateListener;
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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * Registers itself with four singleton services in onCreate and removes itself from the same four
 * in onDestroy, so each callback below only runs while the activity exists.
 */
public class TeamListSecondActivity extends BaseActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, 
	TeamListSortAndPreferencListener, TeamMyRankUpdateListener,TeamPushInfoUpdateListener,IMessageListerner {
	private PullToRefreshListView lvTeamList;
	private TeamListAdapter teamAdapter;
	//导航
	private ImageView backBtn	;
	private TextView titleTxt;
	private DbHelper dbHelper = DbHelper.getInstance();
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private TeamPreferencService teamPreferenceService = TeamPreferencService.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();
	private TeamMyRankService myRankService = TeamMyRankService.getInstance();
	/**
	 * Row offset sent as the page argument of HttpService.getTeamList, not a page number.
	 */
	private int pageIndex = 0;
	/**
	 * Kept as a String because it goes straight into the request; it is parsed with
	 * Integer.valueOf whenever pageIndex moves.
	 */
	private String maxPageSize = "20";
	/**
	 * Set once a page comes back empty, so later pull-ups stop asking for more; cleared by
	 * resetListViewState.
	 */
	private boolean isFinish = false;
	/**
	 * Read from the launching intent; when true and no saved criteria exist, no search or role
	 * chooser starts on open.
	 */
	private boolean isFirstTeamFlag;
	private boolean isFirstQuery = true;
	private TeamConstants filter;
	/**
	 * Static, so the chosen category and role are shared by every instance and stay set after the
	 * activity is destroyed; other code can read them as TeamListSecondActivity.type and roleInfo.
	 */
	public static TeamConstants type;
	public static GameRoseInfo roleInfo;
	private PreferenceBean preBean;
	/**
	 * Created during construction on the main thread; the null checks below rebuild it on the main
	 * looper, so posted work always touches the adapter there.
	 */
	private Handler handler = new Handler();
	private TextView no_data_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_team);
		messageRouter.addMessageListener(this);
		teamPushService.addTeamPushUpdateListeners(this);
		teamPreferenceService.addTeamListSortAndPreferencListeners(this);
		myRankService.addTeamMyRankUpdateListeners(this);
		// Views must exist before searchByDefaultPreference, which writes search text into the
		// adapter and may start a request at once.
		isFirstTeamFlag = getIntent().getBooleanExtra("isFirstTeamFlag", false);
		initViews();
		searchByDefaultPreference();
	}

	@Override
	protected void onDestroy() {
		messageRouter.removeMessageListener(this);
		teamPushService.removeTeamPushUpdateListeners(this);
		teamPreferenceService.removeTeamListSortAndPreferencListeners(this);
		myRankService.removeTeamMyRankUpdateListeners(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with result data applies new search text. The search then starts again
		// from the first page.
		if(requestCode == 100 && data != null){
			String editText = data.getStringExtra("editText");
			teamAdapter.setTeamSearchText(editText);
			resetListViewState();
			searchTeamList();
		}
	}
	
	@Override
	protected void onPause() {
		// A null filter or type is saved as empty strings; searchByDefaultPreference treats any
		// empty field as absent and does not rebuild that object.
		try{
			JSONObject preObj = new JSONObject();
			preObj.put("characterId",roleInfo.getId());
			preObj.put("desc",teamAdapter.getTeamSearchText());
			preObj.put("filterId", filter == null?"":filter.getConstId());
			preObj.put("filterType", filter == null?"":filter.getType());
			preObj.put("filterValue", filter == null?"":filter.getValue());
			preObj.put("filterMask", filter == null?"":filter.getMask());
			preObj.put("typeId",type == null?"":type.getConstId());
			preObj.put("typeType",type == null?"":type.getType());
			preObj.put("typeValue",type == null?"":type.getValue());
			preObj.put("typeMask",type == null?"":type.getMask());
			// The file name ends with the user id, so each user's criteria are kept apart; the
			// same name is read in searchByDefaultPreference.
			PullParseXml.SaveFile(this, preObj.toString(), "teamDefaultPreferenceFileName".concat(HttpUser.userId), false);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * 按照默认搜索条件进行搜索组队
	 */
	@SuppressWarnings("unchecked")
	private void searchByDefaultPreference() {
		try{
			String defaultSearch = PullParseXml.getStringFromSd(this,
					"teamDefaultPreferenceFileName".concat(HttpUser.userId));
			if(StringUtils.isNotEmty(defaultSearch)){
				JSONObject preObj = new JSONObject(defaultSearch);
				preObj.optString("characterId");
				String desc = preObj.optString("desc");
				String filterId = preObj.optString("filterId");
				String filterType = preObj.optString("filterType");
				String filterValue = preObj.optString("filterValue");
				String filterMask = preObj.optString("filterMask");
				String typeId = preObj.optString("typeId");
				String typeType = preObj.optString("typeType");
				String typeValue = preObj.optString("typeValue");
				String typeMask = preObj.optString("typeMask");
				// The role always comes from the current HttpUser role, not from the saved
				// characterId. If no role is set, the role chooser is shown instead.
				if(HttpUser.gameRoseInfo == null){
					selectRoleFirst();
					return;
				}
				roleInfo = HttpUser.gameRoseInfo;
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameid", roleInfo.getGameid());
				params.put(Constants.CHARACTERIDBIG, roleInfo.getId());
				// typeType is not part of this check, so a saved type with an empty typeType still
				// counts as present.
				if(StringUtils.isNotEmty(typeId)
						&&StringUtils.isNotEmty(typeValue)
						&&StringUtils.isNotEmty(typeMask)){//需要填充type信息
					type = new TeamConstants();
					type.setConstId(typeId);
					type.setMask(typeMask);
					type.setValue(typeValue);
					type.setType(typeType);
					params.put("typeId", type.getConstId());
				}
				if(StringUtils.isNotEmty(filterId)
						&&StringUtils.isNotEmty(filterType)
						&&StringUtils.isNotEmty(filterValue)
						&&StringUtils.isNotEmty(filterMask)){//需要填充filter信息
					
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
				// Unlike searchTeamList, this request omits typeId when no saved type was rebuilt.
				params.put("preferenced", "1");
				PublicMethod.showDialog(this, "请稍候...");
				new GetTeamListTask().myExecute(params);
			}else{
				// With no saved criteria and isFirstTeamFlag true, nothing is loaded until the
				// user pulls or picks a role.
				if(!isFirstTeamFlag){
					selectRoleFirst();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses the user's current role when one exists: it resets to the default category with no
	 * filter and empty text, then loads page 0; with no role it asks the user to pick one.
	 */
	private void selectRoleFirst() {
		if(HttpUser.gameRoseInfo!=null){
			roleInfo = HttpUser.gameRoseInfo;
			type = new TeamConstants();
			type.setType("1");
			type.setValue("全部");
			type.setMask("5");
			type.setConstId("0");
			filter = null;
			teamAdapter.setTeamSearchText("");
			if(roleInfo!=null){
				resetListViewState();
				PublicMethod.showDialog(this, "请稍候...");
				searchTeamList();
			}
		}else{
			showSelectRoseDialog();
		}
	}
	private void showSelectRoseDialog() {
		PublicMethod.showSelectCharacterMenu(this, dbHelper, findViewById(R.id.parentLayout), new OnRoleMeunItemClickListener(){

			@Override
			public void onMenuItemClick(View view, int position,
					GameRoseInfo role) {
				
				// && binds tighter than ||, so the category, filter and text reset when the new
				// role belongs to a different game, or when no role or type was set yet. Picking a
				// second role in the same game keeps the current category, filter and search text.
				if(role != null && roleInfo != null && !roleInfo.getGameid().equals(role.getGameid())
						|| roleInfo == null || type == null){//如果切换的角色游戏id不相等
					type = new TeamConstants();
					type.setType("1");
					type.setValue("全部");
					type.setMask("5");
					type.setConstId("0");
					filter = null;
					teamAdapter.setTeamSearchText("");
				}
				// role is stored even when null; in that case no search starts and the old rows
				// stay.
				roleInfo = role;
				if(roleInfo!=null){
					resetListViewState();
					PublicMethod.showDialog(TeamListSecondActivity.this, "请稍候...");
					searchTeamList();
				}
			}
		});
	}

	private void initViews(){
		no_data_rl = (TextView) findViewById(R.id.no_data_rl);
		lvTeamList = (PullToRefreshListView) findViewById(R.id.lvTeamList);
		titleTxt = (TextView) findViewById(R.id.navTitleTxt);
		backBtn =  (ImageView) findViewById(R.id.title_back);
		titleTxt.setText("搜索组队");
		teamAdapter = new TeamListAdapter(this);
		lvTeamList.setAdapter(teamAdapter);
		// BOTH lets the list be pulled down (onPullDownToRefresh) and up (onPullUpToRefresh).
		lvTeamList.setMode(PullToRefreshBase.Mode.BOTH);
		lvTeamList.setPullToRefreshOverScrollEnabled(false);
		lvTeamList.setOnRefreshListener(this);
		lvTeamList.setOnItemClickListener(this);
		// Pauses image loading during fling but not during touch scroll.
		lvTeamList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onMessage(MyMessage message) {
		// Only chat or normal messages whose payload passes isAddTeamMemberChange are handled; the
		// nested teamUser JSON must carry the current user's id.
		if ((message.getType().equals(Message.Type.chat) || message.getType().equals(Message.Type.normal))
				&&PublicMethod.isAddTeamMemberChange(message.getPayLoad())){
			String teamUser = JsonUtils.readjsonString("teamUser", message.getPayLoad());
			if(StringUtils.isNotEmty(teamUser)){
				String payLoadUserId = JsonUtils.readjsonString("userid", teamUser);
				if(HttpUser.userId.equals(payLoadUserId)){
					//当前用户的组队成员变化时，改变列表中组队的状态
					if(teamAdapter!=null){
						List<TeamBean> lists = teamAdapter.getLists();
						String groupId = JsonUtils.readjsonString("groupId", message.getPayLoad());
						for(TeamBean teamBean:lists){
							String teamGroupId = teamBean.getGroupId();
							if(StringUtils.isNotEmty(teamGroupId)&&teamGroupId.equals(groupId)){
								// Marks the first row whose groupId matches the payload's groupId;
								// rows with an empty groupId never match.
								teamBean.setMyRank("2");
								break;
							}
						}
						if(handler == null){
							handler = new Handler(Looper.getMainLooper());
						}
						handler.post(new Runnable(){
							@Override
							public void run() {
								teamAdapter.notifyDataSetChanged();
							}});
					}
				}
			}
		}
	}

	/**
	 * Returns paging to the first page before a fresh search; the footer is shown again because an
	 * earlier empty page may have hidden it.
	 */
	public void resetListViewState()
	{
		pageIndex = 0;
		isFinish = false;
		if(lvTeamList!=null ){
			lvTeamList.setFooterLayoutVisibility(true);
		}

	}

	private void searchTeamList() {
		// Each failure branch ends the pull animation and closes the progress dialog, which a
		// caller may have opened before this call.
		if(roleInfo==null){
			lvTeamList.onRefreshComplete();
			PublicMethod.closeDialog();
			PublicMethod.showMessage(TeamListSecondActivity.this, "请先选择角色");
		}else if(type == null){
			lvTeamList.onRefreshComplete();
			PublicMethod.closeDialog();
			PublicMethod.showMessage(TeamListSecondActivity.this, "请选择分类");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameid", roleInfo.getGameid());
			params.put(Constants.CHARACTERIDBIG, roleInfo.getId());
			params.put("typeId", type.getConstId());
			// Every request from here sends typeId; filterId and description are added only when
			// set, and the text is trimmed first.
			params.put("preferenced", "1");
			if(filter != null){
				params.put("filterId", filter.getConstId());
			}
			String desc = teamAdapter.getTeamSearchText();
			if(StringUtils.isNotEmty(desc)){
				desc = desc.trim();
				params.put("description", desc);
			}
			new GetTeamListTask().myExecute(params);
		}
	
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the list has been hidden, Back shows it again and consumes the event instead of
		// leaving the activity.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(lvTeamList.getVisibility() == View.GONE){
				showSearchList();
				return true;
			}else{
				return super.dispatchKeyEvent(event);
			}
		}else{
			return super.dispatchKeyEvent(event);
		}
		
	}
	private void showSearchList() {
		lvTeamList.setVisibility(View.VISIBLE);
		// Sets a flag shared through PublicMethod that the list is showing again.
		PublicMethod.TEAMLISTFLAG = true;
	}

	class GetTeamListTask extends BaseAsyncTask<Map<String, String>, Void, String>{
		/**
		 * Filled in doInBackground and read in onPostExecute; it stays null unless the server code
		 * was "0".
		 */
		private List<TeamBean> teamList;
		public GetTeamListTask(){
			super(Constants.GET_TEAM_LIST_KEY_CODE, TeamListSecondActivity.this.getClass().getName());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Map<String, String>... params) {
			// Result protocol for onPostExecute: "0" means teamList holds the page, "1" means
			// server code 100001, and any other text is a message to show the user.
			String result,message;
			if(PublicMethod.checkNetwork(TeamListSecondActivity.this)){
				result=HttpService.getTeamList(String.valueOf(pageIndex),
						maxPageSize, params[0]);
			}else{
				// With no network the request is skipped and this text goes to onPostExecute as
				// the failure message.
				result = "网络异常,请检查网络";
				return result;
			}
			if(!StringUtils.isNotEmty(result)){
				result = "网络异常,请检查网络";
			}else{
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					message = JsonUtils.readjsonString(Constants.ENTITY, result);
					if("100001".equals(errorcode)){
						return "1";
					}else if("0".equals(errorcode)){
						teamList = JsonUtils.getList(message,TeamBean.class);
						return "0";
					}
					// Any other server code returns the entity text itself, which onPostExecute
					// shows as the message.
					return message;
				} catch (Exception e) {
					e.printStackTrace();
					return "解析数据出错";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			lvTeamList.onRefreshComplete();
			if("0".equals(result)){
				// Page 0 means a fresh search, so old rows are cleared before the new ones are
				// set.
				if (pageIndex == 0)
				{
					teamAdapter.clearLists();
				}
				// An empty page ends paging. On page 0 it means no match at all and the
				// empty-state view is shown; on later pages it only reports that nothing more
				// exists.
				if (teamList == null || teamList.size() == 0)
				{
					lvTeamList.setFooterLayoutVisibility(false);
					isFinish = true;
					if (pageIndex == 0)
					{
						PublicMethod.showMessage(TeamListSecondActivity.this, "没有找到匹配的组队");
						no_data_rl.setVisibility(View.VISIBLE);
					}
					else
					{
						PublicMethod.showMessage(TeamListSecondActivity.this, "没有更多的组队了");
					}
				}
				else
				{
					teamAdapter.setLists(teamList);
					no_data_rl.setVisibility(View.GONE);
				}
				// Scrolls back to the top only for a fresh search, so loading more keeps the
				// reading position.
				if (pageIndex == 0)
				{
					lvTeamList.getRefreshableView()
							.setSelection(0);
				}
				// Runs at most once per activity, and only when preBean is set; it updates a
				// stored unread count and then refreshes the unread message total.
				if(isFirstQuery){
					if(preBean != null){
						isFirstQuery = false;
						dbHelper.updatePreferenceInfoNotReadCount(preBean.getPreferenceId(),preBean.getCreateTeamUser().getGameid());
						messageReadService.readMessage(null);//更新未读消息数
					}
				}
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(TeamListSecondActivity.this);
				// Returns before notifyDataSetChanged, since the list was not changed.
				return;
			}else{
				// A failed load-more undoes the offset step from onPullUpToRefresh, so the next
				// pull asks for the same rows; for example 40 goes back to 20. Page 0 is never
				// lowered.
				if(pageIndex > 0){
					pageIndex -= Integer.valueOf(maxPageSize);
				}
				PublicMethod.showMessage(TeamListSecondActivity.this, result);
			}
			teamAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// isCollection is a local fixed at false, so only the else branch runs.
		boolean isCollection = false;
		if(isCollection){
			if(position != 0){
				TeamBean bean = teamAdapter.getLists().get(position-1);
				Intent intent = new Intent(this, TeamInfoDetailActivity.class);
				if (bean != null)
				{
					intent.putExtra("roomId", bean.getRoomId());
					intent.putExtra("gameid", bean.getGameid());
					intent.putExtra("groupId", bean.getGroupId());
				}
				intent.putExtra("gameRoleInfo",roleInfo);
				startActivity(intent);
			}
		}else{
			// Rows in the adapter start at list position 2, so position 2 maps to list index 0;
			// taps at positions 0 and 1 are ignored.
			if(position>1){
				TeamBean bean = teamAdapter.getLists().get(position-2);
				Intent intent = new Intent(this, TeamInfoDetailActivity.class);
				if (bean != null)
				{
					intent.putExtra("roomId", bean.getRoomId());
					intent.putExtra("gameid", bean.getGameid());
					intent.putExtra("groupId", bean.getGroupId());
				}
				// The role is passed even when bean is null, so the detail screen always gets the
				// current role.
				intent.putExtra("gameRoleInfo",roleInfo);
				startActivity(intent);
			}
		
		}
		
	}

	@Override
	public void onUpdateTeamPreference(List<PreferenceBean> listsBean) {
	}

	@Override
	public void onOpenOrClosePreference(boolean isOpen,
			PreferenceBean preferenceBean) {

	}

	@Override
	public void onOpenOrCloseAllPreference(boolean isOpen) {
	}

	@Override
	public void onPushTeamIsDisband(final String roomId, final String gameId) {
			//判断当前显示的列表中是否有该条记录
			//如果有则移除显示的列表
		if(handler == null){
			handler = new Handler(Looper.getMainLooper());
		}
		// The lookup and removal are posted so the adapter list changes on the handler's looper.
		handler.post(new Runnable(){
			@Override
			public void run() {
				List<TeamBean> lists = teamAdapter.getLists();
				for(TeamBean teamBean:lists){
					// A row matches only when both the room id and its creator's game id agree
					// with the pushed values.
					if(roomId.equals(teamBean.getRoomId()) && gameId.equals(teamBean.getCreateTeamUser().getGameid())){
						// The selected position is read before removal and set again afterwards so
						// the list does not jump to the top.
						int position = lvTeamList.getRefreshableView().getSelectedItemPosition();
						teamAdapter.removeTeamBean(teamBean);
						lvTeamList
								.getRefreshableView().setSelection(position);
						// Only the first match is removed; the loop stops right after changing the
						// list it is iterating.
						break;
					}
				}
				
			}});
		
	}

	@Override
	public void onDeletePreference() {
	}
	@Override
	public void onTeamMyRankUpdate(String groupId,String myRank,String characterId) {
		// Ignores updates for any character other than the current role, and does nothing when no
		// role is set.
		if(roleInfo != null && StringUtils.isNotEmty(roleInfo.getId()) && roleInfo.getId().equals(characterId)){
			List<TeamBean> lists = teamAdapter.getLists();
			for(TeamBean teamBean:lists){
				String teamGroupId = teamBean.getGroupId();
				if(StringUtils.isNotEmty(teamGroupId)&&teamGroupId.equals(groupId)){
					// Changes the row object in place; only the repaint is posted to the handler.
					teamBean.setMyRank(myRank);
					break;
				}
			}
			if(handler == null){
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(new Runnable(){
				@Override
				public void run() {
					teamAdapter.notifyDataSetChanged();
				}});
			
		}
		
	}

	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads from page 0 with the current criteria.
		resetListViewState();
		searchTeamList();
		
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// After an empty page the pull ends at once and the footer is hidden again, with no
		// request sent.
		if(isFinish){
	    	lvTeamList.onRefreshComplete();
	    	lvTeamList.setFooterLayoutVisibility(false);
		}else{
			// pageIndex is a row offset, not a page number: it grows by maxPageSize on each
			// pull-up, so the requests ask for 0, 20, 40 and so on. It steps back one page when a
			// load fails, and is reset to 0 through resetListViewState.
			pageIndex += Integer.valueOf(maxPageSize);
			searchTeamList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	
}
