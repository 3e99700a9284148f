/*
 * Builds the team-creation screen for the current game character and publishes the new team.
 * onCreate binds the views, collects the ids of team-capable games and fills the character header,
 * the team-type grid and the person-count grid. Team types come from a per-game disk cache kept
 * for six hours, or else from GetTeamClassifyListTask. Lists reach the adapters and group panel
 * only through MyHandler: what 0 for types, 1 for person counts, 2 for groups. Publishing gathers
 * the chosen type, count, text and group ids and runs CreateTeamTask, which stores the new team
 * locally, optionally posts to groups, then opens the team chat or records a time and finishes.
 */
package com.torrenor.activity.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.CreateTeamItemAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建队伍 类型 等
 */
public class NewCreateTeam2Activity extends BaseActivity implements View.OnClickListener {

	private TextView titleTxt,tvRealm,tvCharacterName,tvCount;
	private CircleImageView ivHead;
	private ImageView backBtn, ivGameIcon,ivSendToGroup;
	/**
	 * Singletons fetched once per activity; the background tasks use dbHelper, sp and
	 * messageService from their worker threads.
	 */
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageService messageService = MessageService.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private GroupService groupService = GroupService.getInstance();

	/**
	 * Created in onCreate before selectCharacterAction, because that call already posts grid lists
	 * through it.
	 */
	private MyHandler handler;
	
	/**
	 * Set by CreateTeamTask from the server's entity and saved to the local database there.
	 */
	private TeamBean teamInfo;
	
	private MyGridView gvPersonCount,gvTeamMode;//人数 类型
	private CreateTeamItemAdapter modeAdapter,personAdapter;

	private EditText etContent;
	private LinearLayout llGroups;

	/**
	 * Picked in onClick from the adapter items whose isSelect is "1"; CreateTeamTask reads both
	 * when building the request.
	 */
	private TeamConstants typeInfo,personCountInfo;
	/**
	 * Set by setCharacterInfo; GetTeamClassifyListTask refuses to load types while it is null.
	 */
	private GameRoseInfo roleInfo;//当前游戏角色信息
	private Button btnPublish;

	//群组相关数据
	private boolean isOpen = false;
	/**
	 * Groups tapped in the panel; emptied every time setGroupInfo rebuilds the rows.
	 */
	private List<GroupBean> selectList = new ArrayList<>();
	/**
	 * Ids of games whose isTeamSupport flag is "1", appended by the game-list callback.
	 */
	private List<String> supportGame = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team2);

		handler = new MyHandler(this);

		initView();

		PublicMethod.getGameListData(this, "gamelist", new GetGameListListener(){

			@Override
			public void setGameIcon() {
			}

			@Override
			public void setGameList(String gameList) {
				if(supportGame == null) supportGame = new ArrayList<>();
				// Reads the global HttpUser.gameList rather than parsing the gameList string
				// passed in.
				for(GameInfo gameinfo : HttpUser.gameList){
					if(gameinfo != null && "1".equals(gameinfo.getIsTeamSupport())){
						supportGame.add(gameinfo.getId());
					}
				}
			}

			@Override
			public void setTitleColorByGame() {

			}});

		// With no global character nothing is filled, so the grids stay empty and publishing stops
		// at "请选择角色".
		selectCharacterAction(HttpUser.gameRoseInfo);
	}

	/**
	 * A null or empty list is ignored and leaves the current rows; otherwise all rows and the
	 * selection are rebuilt, so each reopening starts with nothing chosen.
	 */
	private void setGroupInfo(List<GroupBean> lists){
		if(lists != null && lists.size() > 0){
			llGroups.removeAllViews();
			selectList.clear();
			for(final GroupBean groupBean : lists){

				View view = View.inflate(this, R.layout.item_group_picker,null);
				// Each row is 40dp high, converted to pixels for the layout params.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,PublicMethod.dip2px(this,40));
				view.setLayoutParams(param);
				TextView tvGroupName = (TextView)view.findViewById(R.id.tv_group_name);
				final ImageView ivCheck = (ImageView)view.findViewById(R.id.iv_check);
				tvGroupName.setText(groupBean.getGroupName());
				// Rows start with the image used when the group is not in selectList; a tap swaps
				// between the two images and toggles membership of this captured GroupBean.
				ivCheck.setImageResource(2130838017);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(selectList.contains(groupBean)){
							selectList.remove(groupBean);
							ivCheck.setImageResource(2130838017);
						}else{
							selectList.add(groupBean);
							ivCheck.setImageResource(2130838014);
						}
					}});

				llGroups.addView(view);
			}
		}
	}
	/**
	 * 初始化群组信息
	 */
	private void initGroupInfo(){

		// Local groups are posted with what 2 so the panel is built by the handler; only an empty
		// local list triggers the network request.
		List<GroupBean> lists = getMyGroupListFromDB();

		if(lists != null && lists.size() > 0){
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = lists;
			msg.sendToTarget();
		}else{
			new GetGroupListAsync(Constants.GET_GROUP_LIST_KEY_CODE,getClass().getName()).myExecute();
		}
	}

	/**
	 * doInBackground returns "0" on success, "1" when the server errorcode is "100001"
	 * (onPostExecute then calls getTokenMessage), or a text that is shown to the user, which may
	 * be the entity of any other errorcode.
	 */
	class GetGroupListAsync extends BaseAsyncTask<String, String, String>{

		public GetGroupListAsync(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewCreateTeam2Activity.this, "请稍候...",GetGroupListAsync.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				String jsonInfo = null;
				if (PublicMethod.checkNetwork(NewCreateTeam2Activity.this)) {

					String result = HttpService.getGroupList();
					if (!StringUtils.isNotEmty(result)) {
						jsonInfo=  "网络异常,请检查网络";
					} else {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						jsonInfo = JsonUtils.readjsonString(Constants.ENTITY, result);

						if ("100001".equals(errorcode)) {
							jsonInfo = "1";
						} else if ("0".equals(errorcode)) {
							// On success local group data is replaced: groups saved, the user's
							// old group links deleted, new links saved and a broadcast room made
							// per group, then the list is posted with what 2.
							List<GroupBean> listsBean = JsonUtils.getList(jsonInfo, GroupBean.class);
							// If parsing yields null, nothing is posted but "0" is still returned,
							// so no message appears.
							if(listsBean != null){
								dbHelper.saveGroupInfoList(listsBean);
								//删除所以群组关联的用户
								dbHelper.deleteBetweenGroupUserByUserId(null, HttpUser.userId);
								//保存新的群组下关联的用户
								dbHelper.saveUserGroupList(null, listsBean, HttpUser.userId);

								//创建群组广播房间
								for(GroupBean groupBean : listsBean){
									dbHelper.changeGroupBroadMsg(groupBean.getGroupId(), groupBean.getGroupName(), groupBean.getBackgroundImg());
								}

								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = listsBean;
								msg.sendToTarget();
							}

							jsonInfo = "0";
						} 
					}
				} else {
					jsonInfo = "网络异常,请检查网络";
				}
				return jsonInfo;
			} catch (Exception e) {
				e.printStackTrace();
				return "解析数据错误";
			}
		}

		@Override
		protected void onPostExecute(String jsonInfo) {
			super.onPostExecute(jsonInfo);

			PublicMethod.closeDialog();
			// Success needs nothing here because the handler already renders the rows.
			if("0".equals(jsonInfo)) {
			}else if("1".equals(jsonInfo)){
				PublicMethod.getTokenMessage(NewCreateTeam2Activity.this);
			}else{
				PublicMethod.showMessage(NewCreateTeam2Activity.this, jsonInfo);
			}
		}
	}
	/**
	 * 从本地取出群组信息
	 */
	private List<GroupBean> getMyGroupListFromDB(){
		return dbHelper.getGroupListInfoByUserId(HttpUser.userId);
	}

	/**
	 * Builds two fixed options regardless of gameId: mask "2", selected by default, and mask "5";
	 * the chosen mask is what CreateTeamTask sends as the person count.
	 */
	private void getTeamPerson(String gameId){
		List<TeamConstants> lists = new ArrayList<>();
		TeamConstants TeamConstants1 = new TeamConstants();
		TeamConstants1.setConstId("0");
		TeamConstants1.setIsSelect("1");
		TeamConstants1.setMask("2");
		TeamConstants1.setValue("2人");

		lists.add(TeamConstants1);

		TeamConstants TeamConstants2 = new TeamConstants();
		TeamConstants2.setConstId("1");
		TeamConstants2.setIsSelect("0");
		TeamConstants2.setMask("5");
		TeamConstants2.setValue("5人");

		lists.add(TeamConstants2);

		handerPerrsonCount(lists);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard.
		SoftKeyboardUtil.hide(this, this.getCurrentFocus());
		return super.onTouchEvent(event);
	}

	private void handerPerrsonCount(List<TeamConstants> list){
		if(list != null){
			Message message = handler.obtainMessage();
			message.obj = list;
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	private void selectCharacterAction(GameRoseInfo info) {

		if (info != null) {

			setCharacterInfo(info);
			getType(info.getGameid());
			getTeamPerson(info.getGameid());
		}
	}
	/**
	 * 取出组队类型的Millions
	 */
	private void getType(String gameId){

		String result = null;
		String millions = sp.getTeamClassifyMillions(gameId);
		if(cacheTimeOut(millions)){//cache时间大于6个小时获取最新数据
			new GetTeamClassifyListTask().myExecute(gameId);
		}else{//从缓存中取 如果缓存没有取到数据则从网络获取
			// The file name gets the gameId appended, so each game keeps its own cached type list.
			result = PullParseXml.getStringFromSd(this,"teamClassifyListFileName".concat(gameId));
			if(StringUtils.isNotEmty(result)){
				List<TeamConstants> lists = JsonUtils.getList(result, TeamConstants.class);
				handleType(lists);
			}else{
				new GetTeamClassifyListTask().myExecute(gameId);
			}
		}
	}

	/**
	 * Forces the first type to be selected and all others cleared, whatever the server sent; for
	 * three items the flags become "1", "0", "0". It runs both on the main thread and on the
	 * worker thread, so it hands the list to the handler.
	 */
	private void handleType(List<TeamConstants> list){
		if(list != null){
			for (int i = 0; i< list.size();i++) {
				TeamConstants teamType = list.get(i);
				if(i==0){
					teamType.setIsSelect("1");
				}else{
					teamType.setIsSelect("0");
				}
			}

			Message message = handler.obtainMessage();
			message.obj = list;
			message.what = 0;
			handler.sendMessage(message);
		}
	}
	class GetTeamClassifyListTask extends BaseAsyncTask<String, Void, String>{

		public GetTeamClassifyListTask() {
			super(Constants.GET_TEAM_CLASSIFY_KEY_CODE, NewCreateTeam2Activity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewCreateTeam2Activity.this, "请稍后...");
		}
		@Override
		protected String doInBackground(String... params) {

			String jsonInfo = null;
			String result = null;
			if(PublicMethod.checkNetwork(NewCreateTeam2Activity.this)){
				// The request needs a character; without one the task returns "请先选择角色".
				if(roleInfo != null){
					result = HttpService.getTeamClassifyList(params[0]);
					if(!StringUtils.isNotEmty(result)){
						jsonInfo = "网络异常,请检查网络";
					}else{
						try {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							jsonInfo = JsonUtils.readjsonString(Constants.ENTITY, result);

							if("100001".equals(errorcode)){
								jsonInfo = "1";
							}else if("0".equals(errorcode)){

								//取出分类信息
								List<TeamConstants> lists = JsonUtils.getList(jsonInfo, TeamConstants.class);

								// Timestamp and file are both keyed by gameId, so a later getType
								// within six hours reads this file instead of the network.
								sp.saveTeamClassifyMillions(String.valueOf(new Date().getTime()),params[0]);
								PullParseXml.SaveFile(NewCreateTeam2Activity.this, jsonInfo, "teamClassifyListFileName".concat(params[0]), false);

								// This runs on the worker thread, so handleType passes the list to
								// the handler instead of touching the adapter directly.
								handleType(lists);
								jsonInfo = "0";
							}

						} catch (Exception e) {
							e.printStackTrace();
							return "解析数据出错";
						}
					}
				}else{
					jsonInfo = "请先选择角色";
				}
			}else{
				jsonInfo ="网络异常,请检查网络";
			}
			return jsonInfo;
		}
		@Override
		protected void onPostExecute(String jsonInfo) {
			PublicMethod.closeDialog();
			// "0" means the grid was already filled through the handler, so nothing is shown.
			if(!"0".equals(jsonInfo)){
				if("1".equals(jsonInfo)){
					PublicMethod.getTokenMessage(NewCreateTeam2Activity.this);
				}else{
					PublicMethod.showMessage(NewCreateTeam2Activity.this, jsonInfo);
				}
			}
		}
	}


	/**
	 * True when there is no timestamp or it is older than 21600000 ms (six hours). Example: saved
	 * 1,000,000 and now 22,600,000 gives 0, so still fresh; one millisecond later it expires. A
	 * non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	private boolean cacheTimeOut(String preDateStr) {
		boolean cacheOutTime = true;
		if (StringUtils.isNotEmty(preDateStr)) {
			Date afterDate = new Date();
			long after = afterDate.getTime();
			long pre = Long.valueOf(preDateStr);
			if (after - pre - 21600000L <= 0) {
				cacheOutTime = false;
			}
		}
		return cacheOutTime;
	}

	private void setCharacterInfo(GameRoseInfo character) {

		if (character != null) {

			roleInfo = character;
			// A failedmsg of "404" shows the default head image instead of loading the character's
			// image URL.
			if("404".equals(roleInfo.getFailedmsg())){
				BitmapXUtil.display(this,ivHead, R.drawable.default_head);
			}else{
				BitmapXUtil.display(this,ivHead, ImageService.getImageUriNoWH(character.getImg()),R.drawable.default_head,8);
			}
			tvCharacterName.setText(character.getName());
			PublicMethod.setGameIconByGameId(this,ivGameIcon, character.getGameid());
			tvRealm.setText(character.getSimpleRealm());
		}
	}
	private void initView() {
		PullToRefreshScrollView sView = (PullToRefreshScrollView)findViewById(R.id.sv);
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		backBtn = (ImageView) findViewById(R.id.iv_title_back);
		titleTxt = (TextView) findViewById(R.id.tv_title_name);
		ivHead = (CircleImageView)findViewById(R.id.roundImg);
		tvCharacterName = (TextView)findViewById(R.id.tvCharacterName);
		tvRealm = (TextView)findViewById(R.id.tvRealm);
		ivGameIcon = (ImageView)findViewById(R.id.ivGameIcon);
		gvPersonCount = (MyGridView)findViewById(R.id.gvPersonCount);
		gvTeamMode = (MyGridView)findViewById(R.id.gvTeamMode);
		tvCount = (TextView)findViewById(R.id.tv_count);
		etContent = (EditText)findViewById(R.id.etMessage);
		ivSendToGroup = (ImageView)findViewById(R.id.iv_send_to_group);
		llGroups = (LinearLayout)findViewById(R.id.ll_groups);
		btnPublish = (Button)findViewById(R.id.btnPublish);

		personAdapter = new CreateTeamItemAdapter(this);
		modeAdapter = new CreateTeamItemAdapter(this);
		gvPersonCount.setAdapter(personAdapter);
		gvTeamMode.setAdapter(modeAdapter);

		EditTextCount editTextCount = new EditTextCount(etContent, tvCount, 30);
		editTextCount.setTextCount();

		titleTxt.setText("创建队伍");

		// Single selection: the tapped position is marked "1", every other item "0", and the grid
		// is redrawn; the mode grid below works the same way.
		gvPersonCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

				if(personAdapter.getLists() != null){
					for (int i = 0; i < personAdapter.getLists().size(); i++) {
						TeamConstants personCount = personAdapter.getLists().get(i);
						if(position == i){
							personCount.setIsSelect("1");
						}else{
							personCount.setIsSelect("0");
						}
					}
					personAdapter.notifyDataSetChanged();
				}
			}
		});


		gvTeamMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

				if(modeAdapter.getLists() != null){
					for (int i = 0; i < modeAdapter.getLists().size(); i++) {
						TeamConstants teamMode = modeAdapter.getLists().get(i);
						if(position == i){
							teamMode.setIsSelect("1");
						}else{
							teamMode.setIsSelect("0");
						}
					}
					modeAdapter.notifyDataSetChanged();
				}
			}
		});

		backBtn.setOnClickListener(this);
		ivSendToGroup.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPublish://发布
				// Checks run in order: character, then type, then content; any failure stops
				// before the task starts.
				if(roleInfo == null){
					PublicMethod.showMessage(NewCreateTeam2Activity.this, "请选择角色");
					return;
				}
				// Takes the first item marked "1"; if none is marked, typeInfo keeps the value
				// from an earlier tap.
				if(modeAdapter.getLists() != null){
					for (TeamConstants TeamConstants : modeAdapter.getLists()) {
						if("1".equals(TeamConstants.getIsSelect())){
							typeInfo = TeamConstants;
							break;
						}
					}
				}
				// An empty or "0" constId counts as no category chosen.
				if(typeInfo == null || !StringUtils.isNotEmty(typeInfo.getConstId()) || "0".equals(typeInfo.getConstId())){
					PublicMethod.showMessage(NewCreateTeam2Activity.this, "请选择分类");
					return;
				}
				for(TeamConstants TeamConstants : personAdapter.getLists()){
					if("1".equals(TeamConstants.getIsSelect())){
						personCountInfo = TeamConstants;
						break;
					}
				}
				String content = etContent.getText().toString();

				content = content.trim();

				if(!StringUtils.isNotEmty(content)){
					// Blank text, also after trimming, is replaced by a default invitation line.
					content = "小伙伴们快来一起玩耍...";
				}

				if(etContent != null ){
					SoftKeyboardUtil.hide(this, etContent);
				}

				//拼接群Id
				String groupIds = "";
				// Group ids are only sent while the panel is open; groups 11 and 22 give ",11,22"
				// and then "11,22" after the leading comma is cut.
				if(isOpen && selectList != null && selectList.size() >0){
					for(GroupBean bean : selectList){
						groupIds += "," + bean.getGroupId();
					}
					if(StringUtils.isNotEmty(groupIds) && groupIds.startsWith(",")){
						groupIds = groupIds.substring(1);
					}
				}

				//创建队伍
				new CreateTeamTask().myExecute(content,groupIds);
				break;
			case R.id.iv_title_back:
				SoftKeyboardUtil.hide(this, this.getCurrentFocus());
				finish();
				break;
			case R.id.iv_send_to_group:
				// Opening the panel reloads the groups every time, which also clears earlier
				// picks.
				if(isOpen){
					llGroups.setVisibility(View.GONE);
					ivSendToGroup.setImageResource(2130837980);
				}else{
					llGroups.setVisibility(View.VISIBLE);
					ivSendToGroup.setImageResource(2130837981);
					initGroupInfo();
				}
				// Flipped after the branch, so the branch acts on the state from before the tap.
				isOpen = !isOpen;
				break;
		}
	}

	/**
	 * errorcode is a field so onPostExecute can still tell the "1000124" case apart after jsonInfo
	 * has been replaced by the entity text.
	 */
	class CreateTeamTask extends BaseAsyncTask<String, Void, String>{

		private String errorcode = "0";
		private String groupId,roomId,gameId;
		public CreateTeamTask() {
			super(Constants.CREATE_TEAM_KEY_CODE, NewCreateTeam2Activity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewCreateTeam2Activity.this, "请稍后...", CreateTeamTask.class.getName());
		}
		@Override
		protected String doInBackground(String... params) {

			String jsonInfo = null;
			if(PublicMethod.checkNetwork(NewCreateTeam2Activity.this)){
				if(roleInfo == null){
					roleInfo = HttpUser.gameRoseInfo;
				}

				// The team name is realm-name plus "的组队"; the count mask comes from
				// personCountInfo, falling back to the type's mask when no count was picked.
				String result = HttpService.createTeam(roleInfo.getGameid(),
						roleInfo.getRealm()+"-"+roleInfo.getName()+"的组队",
						roleInfo.getId(), params[0],
						typeInfo.getConstId(),
						personCountInfo == null ? typeInfo.getMask() : personCountInfo.getMask(),
						params[1], "");

				if(!StringUtils.isNotEmty(result)){
					jsonInfo = "网络异常,请检查网络";
				}else{
					try {
						errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						jsonInfo = JsonUtils.readjsonString(Constants.ENTITY, result);

						if("100001".equals(errorcode)){
							jsonInfo = "1";
						}else if("0".equals(errorcode)){

							// Team and its memberList are parsed from the same entity, and members
							// are saved under the team's groupId.
							teamInfo = JsonUtils.resultData(jsonInfo, TeamBean.class);
							List<TeamMemberBean> mLists = JsonUtils.getList(jsonInfo, TeamMemberBean.class, "memberList");

							dbHelper.saveTeamInfo(teamInfo);
							dbHelper.saveTeamMemberList(mLists, teamInfo.getGroupId());

							groupId = JsonUtils.readjsonString("groupId", jsonInfo);
							roomId = JsonUtils.readjsonString("roomId", jsonInfo);
							String createTeamUser = JsonUtils.readjsonString("createTeamUser", jsonInfo);
							// gameid is read from the nested createTeamUser object, not from the
							// entity top level.
							gameId = JsonUtils.readjsonString("gameid", createTeamUser);

							// For any gameId other than "2", a local hint message with status
							// ServerReceivd and a payload carrying roomId and gameid is saved; for
							// "2", the raw entity is stored under saveMyTeamInfo plus the user id.
							if(!("2".equals(gameId))) {
								MyMessage myMessage = messageService.createGroupMessage(groupId,HttpUser.userId,"您已经成功创建了队伍",groupId);
								myMessage.setStatus(MessageStatus.ServerReceivd);

								Map<String, String> map = new HashMap<>();
								map.put(Constants.TEAM, Constants.TEAMCHAT);
								map.put("roomId",roomId);
								map.put("gameid",gameId);
								map.put("type",Constants.HINT_MSG_TYPE);

								myMessage.setPayLoad(JSON.toJSONString(map));
								dbHelper.saveGroupMsg(myMessage, "3");
								messageReadService.readMessage(null);
							}else{
								sp.putStringValue("saveMyTeamInfo".concat(HttpUser.userId), jsonInfo);
							}
							//发送到选中的群组
							if(isOpen && selectList != null && selectList.size() > 0){

								// The creator's nickname is looked up once and used for every
								// group message.
								String nickName = UserService.getInstance().getConstactUser(HttpUser.userId).getNickname();

								for(GroupBean groupBean : selectList){
									// Each selected group gets the publish text with its
									// groupUserShipType in the payload.
									MyMessage msg = messageService.createGroupMessage(groupBean.getGroupId(),HttpUser.userId,
											params[0],groupBean.getGroupId());
									Map<String,String> payLoadMap = new HashMap<>();
									payLoadMap.put("groupUserShipType", groupBean.getGroupUsershipType());
									msg.setPayLoad(JSON.toJSONString(payLoadMap));

									// Send failures are handled per message inside
									// sendGroupMessage and do not abort the loop.
									sendGroupMessage(msg, nickName);
								}
							}

							jsonInfo = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "解析数据出错";
					}
				}
			}else{
				jsonInfo ="网络异常,请检查网络";
			}
			return jsonInfo;
		}
		@Override
		protected void onPostExecute(String jsonInfo) {
			super.onPostExecute(jsonInfo);

			PublicMethod.closeDialog();
			// Success refreshes the team and group data, then either opens the team chat or, for
			// gameId "2", stores the creation time, before showing a toast, setting result 200 and
			// finishing.
			if("0".equals(jsonInfo)) {

				teamService.updateMyTeamList();

				//更新群组列表
				groupService.updateGroupBean(groupId);

				if(!"2".equals(gameId)) {
					Intent intent = new Intent(NewCreateTeam2Activity.this, ChatActivity.class);
					intent.putExtra("isNeedGotoMessageList", true);
					intent.putExtra("isTeam", true);
					if (StringUtils.isNotEmty(groupId)) {
						intent.putExtra("User", groupId);
					}
					if (StringUtils.isNotEmty(roomId)) {
						intent.putExtra("roomId", roomId);
					}
					if (StringUtils.isNotEmty(gameId)) {
						intent.putExtra("gameid", gameId);
					}
					intent.putExtra("isGroup", true);
					// Uses the same team name sent to the server when the task began.
					intent.putExtra("groupName", roleInfo.getRealm() + "-" + roleInfo.getName() + "的组队");
					startActivity(intent);
				}else{
					sp.putLongValue("create_team_time".concat(HttpUser.userId), System.currentTimeMillis());
				}

				PublicMethod.showMessage(NewCreateTeam2Activity.this, "创建组队成功");
				setResult(200);
				finish();
			}else if("1".equals(jsonInfo)){
				PublicMethod.getTokenMessage(NewCreateTeam2Activity.this);
			}
			else if("1000124".equals(errorcode)){
				showAlertDialog("提示", jsonInfo, "确定", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener() {
						teamService.updateMyTeamList();
						finish();
					}
				},"取消",null);

			}else{
				PublicMethod.showMessage(NewCreateTeam2Activity.this, jsonInfo);
			}
		}
	}

	/**
	 * Order: save locally, mark the sender's messages read, send over XMPP, then
	 * beforeSendMessage; any exception in these steps marks the message as failed through
	 * messageSendFail.
	 */
	private void sendGroupMessage(MyMessage msg, String nickName){
		try{
			dbHelper.saveGroupMsg(msg,"3");
			dbHelper.changeAllMsgToisReadByMsgType(msg.getFrom(), "0");
			XmppManager.getInstance().sendGroupMsg(msg,nickName);
			messageService.beforeSendMessage(msg,true);

		}catch(Exception e){
			messageService.messageSendFail(msg, true);
		}
	}


	/**
	 * Dispatches on what: 0 fills the type grid, 1 the person-count grid, 2 the group panel,
	 * casting the held activity back to this screen.
	 */
	static class MyHandler extends BaseHandler{
		public MyHandler(Activity mActivity) {
			super(mActivity);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewCreateTeam2Activity activity = (NewCreateTeam2Activity)mActivity;
			switch (msg.what) {
				case 0:
					List<TeamConstants> modeList = (List<TeamConstants>) msg.obj;
					activity.modeAdapter.setLists(modeList);
					break;
				case 1:
					List<TeamConstants> personCountList = (List<TeamConstants>) msg.obj;
					activity.personAdapter.setLists(personCountList);
					break;
				case 2:
					List<GroupBean> groupList = (List<GroupBean>) msg.obj;
					if(groupList != null && groupList.size() > 0){
						activity.setGroupInfo(groupList);
					}else{
						// An empty group list puts the panel back into its closed state: isOpen
						// false, rows hidden and the button image reset.
						activity.isOpen = false;
						activity.llGroups.setVisibility(View.GONE);
						activity.ivSendToGroup.setImageResource(2130837980);
					}
					break;
			}
		}

	}
}
