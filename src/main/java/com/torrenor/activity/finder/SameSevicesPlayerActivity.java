/*
 * Shows a paged, pull-to-refresh list of players on the same game realm as the user, with an
 * optional gender filter. onCreate reads the "gameid" extra and builds the views, then
 * initRoleList checks the local database for the user's roles. If roles exist,
 * GetSameServiceRealmTask loads the realm list, fills the realm menu and, through setInitTitle,
 * picks the start realm and requests the first page. Every request goes through
 * getSameServerPlayer into GetSameSevicesPlayerAsyncTask, whose reply lands in setDataToAdapter.
 * The chosen realm and gender filter are kept in MysharedPreferences and restored on the next
 * visit.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.FiltrateMenu;
import com.torrenor.activity.circle.ServiceSelectMenu;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.NearByPlayerAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.ResultData;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 同服玩家页面
 */
public class SameSevicesPlayerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView backbutton;
	private Button sortBtn;
	private RelativeLayout changeLayout;
	private TextView nearByRealmText;
	private TextView genderText;
	private PullToRefreshListView nearByListView;
	private NearByPlayerAdapter mAdapterNearByPlayer;

	/**
	 * 当前页索引
	 */
	private int userPageIndex = 0;
	/**
	 * 每页数量
	 */
	private int maxPageSize = 20;

	/**
	 * Realm name sent with every player request; set by setInitTitle and by a realm menu choice.
	 */
	private String realm = "";
	/**
	 * Realm names from the server, filled in GetSameServiceRealmTask's background step;
	 * setInitTitle checks the saved realm against it.
	 */
	private ArrayList<String> roleStr;
	/**
	 * Set when a page comes back empty and blocks pull-up loads until cleanData or a pull-down
	 * resets it.
	 */
	private boolean isFinish = false;
	// 0 男 1女 2 不限（默认不限）
	private int gender = 2;
	private ServiceSelectMsnu serviceSelectMenu;
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private String gameid;
	/**
	 * Lets setInitTitle start the first player request only once, even if the realm list is
	 * applied again.
	 */
	private boolean isFirstInit = true;
	private DbHelper dbHelper = DbHelper.getInstance();
	private ImageView dropDownBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903298);
		gameid = getIntent().getStringExtra("gameid");
		initView();

		// Only setGameIcon does work: it redraws the menu's role list once the game icon is
		// available, so initView must have created serviceSelectMenu before this call.
		PublicMethod.checkGameIconExist(this, gameid, new GetGameListListener() {

			@Override
			public void setGameIcon() {
				serviceSelectMenu.roleListAdapter.notifyDataSetChanged();
			}

			@Override
			public void setGameList(String source) {

			}

			@Override
			public void setTitleColorByGame() {

			}
		});

		// Runs after initView because the realm task's result writes into the menu and the title
		// views.
		initRoleList();
	}

	private void initView() {
		nearByListView = (PullToRefreshListView) findViewById(R.id.near_by_list_view);
		backbutton = (ImageView) findViewById(R.id.near_by_backbutton);
		sortBtn = (Button) findViewById(R.id.near_by_sort);
		changeLayout = (RelativeLayout) findViewById(R.id.near_by_top_change_layout);
		dropDownBtn = (ImageView) findViewById(R.id.near_by_drop_down_btn);
		nearByRealmText = (TextView) findViewById(R.id.near_by_realm_text);

		serviceSelectMenu = new ServiceSelectMsnu(this, findViewById(R.id.activity_main), gameid);
		genderText = (TextView) findViewById(R.id.near_by_gender_text);
		mAdapterNearByPlayer = new NearByPlayerAdapter(this);

		// init listeners
		nearByListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode BOTH lets pull-down reload page 0 and pull-up load the next page.
		nearByListView.setPullToRefreshOverScrollEnabled(false);
		nearByListView.setOnRefreshListener(this);
		nearByListView.setOnItemClickListener(this);
		nearByListView.setAdapter(mAdapterNearByPlayer);

		backbutton.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		changeLayout.setOnClickListener(this);
		nearByRealmText.setText("同服玩家");

		// 滑动停止Pause Image 加载
		nearByListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),
				false, true));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 获取同服玩家
	 */
	private void getSameServerPlayer(int gender, String realm, boolean isRefresh) {
		// Pull refreshes show the list's own indicator, so only the first load and filter changes
		// open the blocking dialog.
		if (!isRefresh) {
			PublicMethod.showDialog(this, "请稍候...", GetSameSevicesPlayerAsyncTask.class.getName());
		}
		// Gender 2 (no limit) goes out as an empty string, 0 and 1 as "0" and "1"; the five
		// strings follow the argument order doInBackground reads.
		new GetSameSevicesPlayerAsyncTask().myExecute(gender == 2 ? "" : String.valueOf(gender),
				gameid, realm, String.valueOf(userPageIndex), String.valueOf(maxPageSize));
	}

	/**
	 * 初始化角色列表
	 */
	private void initRoleList() {
		ArrayList<GameRoseInfo> roseList = dbHelper.getMyRoleListByGameid(HttpUser.userId, gameid);
		// Reduces the roles to one per realm; only whether any role exists matters here.
		roseList = getRoleList(roseList);

		if (roseList != null && roseList.size() != 0) {
			// The player request waits until the realm list arrives, because the start realm is
			// chosen from it.
			new GetSameServiceRealmTask().myExecute(gameid);
		} else {

			// "去绑定" opens role binding flagged as coming from the personal center and closes this
			// screen; "取消" just closes it.
			showAlertDialog("暂无角色", "您还没有角色哦，先去添加几个角色吧", "去绑定", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					Intent intent = new Intent(SameSevicesPlayerActivity.this,
							RegistetRoseActivity.class);
					intent.putExtra(Constants.INTENT_IS_PERSON_CENTER, true);
					startActivity(intent);
					finish();
				}
			}, "取消", new IosParentDialog.OnSimpleNegativeClickListener() {
				@Override
				public void onNegativeClickListener() {
					finish();
				}
			});
		}
	}

	/**
	 * Keeps the first role of each realm in list order, so roles in realms A, B, A give the roles
	 * for A and B.
	 */
	private ArrayList<GameRoseInfo> getRoleList(ArrayList<GameRoseInfo> list) {
		ArrayList<GameRoseInfo> role = new ArrayList<GameRoseInfo>();
		ArrayList<String> roleStr = new ArrayList<String>();

		// 按服务器去重
		for (GameRoseInfo roseInfo : list) {
			if (!roleStr.contains(roseInfo.getRealm())) {
				roleStr.add(roseInfo.getRealm());
				role.add(roseInfo);
			}
		}

		return role;
	}

	private void setRoleAdapter(List<String> roleStr) {
		// 设置角色信息list
		serviceSelectMenu.setData(roleStr);
		// 设置初始角色
		setInitTitle(roleStr);
	}

	private void setInitTitle(List<String> roleStr) {
		// An empty list leaves the title unset, because get(0) throws on an empty list.
		if (roleStr.isEmpty()) {
			return;
		}
		String firstrealm = roleStr.get(0);
		String initRolename = getInitRolename(firstrealm);

		// If the saved realm is not on the server's list, the first realm is used and saved
		// instead, e.g. saved "S3" with list ["S1","S2"] shows and stores "S1"; if no list was
		// loaded, the saved name is kept.
		if (this.roleStr != null && !this.roleStr.contains(initRolename)) {
			initRolename = firstrealm;
			mysharedPreferences.saveRankName(initRolename);
		}
		nearByRealmText.setText(initRolename);
		realm = initRolename;

		// 获取筛选性别
		setTitleTxt(mysharedPreferences.getSameServiceScreen());
		gender = mysharedPreferences.getSameServiceScreen();

		if (isFirstInit) {
			isFirstInit = false;
			getSameServerPlayer(mysharedPreferences.getSameServiceScreen(), initRolename, false);
		}
	}

	private String getInitRolename(String firstrealm) {
		String realName = mysharedPreferences.getRankName();

		// A missing or empty saved realm falls back to the first realm in the list.
		if (realName == null || "".equals(realName)) {
			realName = firstrealm;
		}

		return realName;
	}

	private void setDataToAdapter(List<User> tempList) {
		// Stores the current gender after every successful reply, so a filter chosen in
		// startToScreen is only saved once its request succeeds.
		setChangGender(gender);

		// An empty page ends paging; on page 0 the old rows are cleared and "暂无数据" shown, while on
		// later pages the loaded rows stay and "没有更多数据" is shown.
		if ((tempList == null || tempList.size() == 0)) {
			isFinish = true;
			if (userPageIndex == 0) {
				mAdapterNearByPlayer.clearList();
				mAdapterNearByPlayer.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无数据！");
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		} else {
			// Only page 0 clears the existing rows before setmList receives the new page.
			if (userPageIndex == 0) {
				mAdapterNearByPlayer.clearList();
			}
			mAdapterNearByPlayer.setmList(tempList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.near_by_backbutton:
				finish();
				break;
			case R.id.near_by_top_change_layout:
				dropDownBtn.setBackgroundResource(2130839160);
				// onMenuDismiss sets the arrow image back when this menu closes.
				serviceSelectMenu.createView();
				break;
			case R.id.near_by_sort:
				// A new filter menu is built on every tap, anchored at the rank_near_by_sort view.
				Filtrate filtrate = new Filtrate(this, findViewById(R.id.rank_near_by_sort));
				filtrate.createView();
				break;
			default:
				break;
		}
	}

	private void startToScreen(int genderType) {
		// Changing the filter restarts paging at page 0 with the blocking dialog.
		cleanData();
		gender = genderType;
		nearByRealmText.setText(realm);
		getSameServerPlayer(genderType, realm, false);
	}

	/**
	 * 设置筛选条件
	 */
	private void setChangGender(int genderType) {
		mysharedPreferences.saveSameServiceScreen(genderType);
		setTitleTxt(genderType);
	}

	private void setTitleTxt(int genderType) {
		// Values outside 0 to 2 leave the label unchanged.
		switch (genderType) {
			case 0:
				genderText.setVisibility(View.VISIBLE);
				genderText.setText("（男）");
				break;
			case 1:
				genderText.setVisibility(View.VISIBLE);
				genderText.setText("（女）");
				break;
			case 2:
				genderText.setVisibility(View.GONE);
				genderText.setText("");
				break;
			default:
				break;
		}
	}

	private void cleanData() {
		userPageIndex = 0;
		isFinish = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (PublicMethod.isFastDoubleClick()) {
			return;
		}
		if (position <= mAdapterNearByPlayer.getList().size()) {
			// The tapped row maps to adapter item position - 1; rows without a user id do nothing.
			if (mAdapterNearByPlayer.getList().get(position - 1).getId() != null) {
				String userId = mAdapterNearByPlayer.getList().get(position - 1).getId();
				// Tapping one's own entry opens the personal center; any other user opens the
				// friend detail with "userId" and "fromPage".
				if (HttpUser.userId.equals(userId)) {
					startActivity(new Intent(this, NewPersonalCenterActivity.class));
				} else {
					Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromPage", "MSameRealmView");
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog still showing before the activity goes away.
		PublicMethod.closeDialog();
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		userPageIndex = 0;
		isFinish = false;
		getSameServerPlayer(gender, realm, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request is made here, so the refresh indicator must be stopped at once or it would
		// keep spinning.
		if (isFinish) {
			nearByListView.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据!");
		} else {
			userPageIndex++;
			getSameServerPlayer(gender, realm, true);
		}
	}

	/**
	 * Each option hides the menu and refilters with gender 0, 1 or 2 through startToScreen.
	 */
	class Filtrate extends FiltrateMenu {

		public Filtrate(Activity activity, View parent) {
			super(activity, parent);
		}

		@Override
		public void onManClick(View view) {
			canceView();
			startToScreen(0);
		}

		@Override
		public void onWoMenClick(View view) {
			canceView();
			startToScreen(1);
		}

		@Override
		public void onAllClick(View view) {
			canceView();
			startToScreen(2);
		}
	}

	class ServiceSelectMsnu extends ServiceSelectMenu {
		public ServiceSelectMsnu(Activity activity, View parent, String gameid) {
			super(activity, parent, gameid);
		}

		@Override
		public void onMenuItemClick(View view, int position, String item) {
			// The dialog is opened here and the request is sent with isRefresh true so
			// getSameServerPlayer does not open a second one.
			canceView();
			PublicMethod.showDialog(SameSevicesPlayerActivity.this, "数据加载中...",
					GetSameSevicesPlayerAsyncTask.class.getName());
			realm = item;
			// Saving the realm makes getInitRolename pick it on the next visit.
			mysharedPreferences.saveRankName(realm);
			setTitleTxt(gender);
			nearByRealmText.setText(realm);
			cleanData();
			getSameServerPlayer(gender, realm, true);
		}

		@Override
		public void onMenuDismiss() {
			dropDownBtn.setBackgroundResource(2130839136);

		}
	}

	/**
	 * 获取同服玩家
	 */
	class GetSameSevicesPlayerAsyncTask extends BaseAsyncTask<String, String, String> {

		public GetSameSevicesPlayerAsyncTask() {
			super(Constants.REQUEST_PLAYERS_SAME_SERVER_INFO_CODE, SameSevicesPlayerActivity.this
					.getClass().getName());
		}

		/**
		 * 0--gender 1--gameid 2--realm 3--userPageIndex 4--PageSize
		 */
		@Override
		protected String doInBackground(String... args) {
			return HttpService.getPlayersSameServer(args[0], args[1], args[2], args[3], args[4]);
		}

		@Override
		protected void onPostExecute(String source) {
			super.onPostExecute(source);
			// The dialog and refresh indicator are closed for every reply, including failures,
			// before the reply is parsed.
			PublicMethod.closeDialog();
			nearByListView.onRefreshComplete();

			if (source != null && !"".equals(source)) {
				try {
					// A reply without the Constants.SUCCESS text is shown to the user unchanged.
					if (!source.contains(Constants.SUCCESS)) {
						PublicMethod.showMessage(SameSevicesPlayerActivity.this, source);
					} else {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, source);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, source);

						if (!"0".equals(errorcode)) {
							// Code "100001" goes to getTokenMessage; any other non-zero code shows
							// the entity text as a message.
							if ("100001".equals(errorcode)) {
								PublicMethod.getTokenMessage(SameSevicesPlayerActivity.this);
							} else {
								PublicMethod.showMessage(SameSevicesPlayerActivity.this, entity);
							}
						} else {
							List<User> tempList = null;

							// Page 0 is parsed as a ResultData whose entity holds the users, while
							// later pages parse the entity string directly as a User list.
							if (userPageIndex == 0) {
								ResultData data = JsonUtils.resultData(source, ResultData.class);
								tempList = data.getEntity().getUsers();
							} else {
								tempList = JsonUtils.getList(entity, User.class);
							}

							setDataToAdapter(tempList);
						}
					}
				} catch (Exception e) {
					// Parse errors are only printed; the dialog and indicator were already closed
					// above.
					e.printStackTrace();
				}
			} else {
				PublicMethod.showMessage(SameSevicesPlayerActivity.this, "网络异常，请检查网络");
			}
		}
	}

	/**
	 * 获取游戏服务器列表
	 */
	class GetSameServiceRealmTask extends BaseAsyncTask<String, Void, String> {

		public GetSameServiceRealmTask() {
			super(Constants.GET_GAME_REALM_LIST_KEY_CODE, SameSevicesPlayerActivity.this.getClass()
					.getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SameSevicesPlayerActivity.this, "请稍候...",
					GetSameServiceRealmTask.class.getName());
		}

		@Override
		protected String doInBackground(String... args) {
			// The returned string tells onPostExecute what to do: "1" for code 100001, "0" when
			// roleStr was filled, and any other text is shown as a message.
			String resultMsg = "";

			if (!PublicMethod.checkNetwork(SameSevicesPlayerActivity.this)) {
				resultMsg = "网络异常，请检查网络";
			} else {
				String result = HttpService.getGameRealm(Integer.valueOf(gameid));
				if (!StringUtils.isNotEmty(result)) {
					resultMsg = "网络异常，请检查网络";
				} else {
					try {
						String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						resultMsg = JsonUtils.readjsonString(Constants.ENTITY, result);

						// A code other than "0" or "100001" leaves the entity text in resultMsg,
						// so the server's text is what the user sees.
						if ("100001".equals(errorCode)) {
							resultMsg = "1";
						} else if ("0".equals(errorCode)) {
							// After cancellation roleStr is not rebuilt and the empty result is
							// returned.
							if (!isCancelled()) {
								JSONArray json = new JSONArray(resultMsg);
								roleStr = new ArrayList<String>();
								for (int i = 0; i < json.length(); i++) {
									roleStr.add(json.getString(i));
								}
								resultMsg = "0";

							} else {
								resultMsg = "";
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						resultMsg = "数据出错";
					}
				}
			}

			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();

			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(SameSevicesPlayerActivity.this);
			} else if ("0".equals(result)) {
				// roleStr was filled in doInBackground, so it is complete when the menu and title
				// are set here on the UI thread.
				setRoleAdapter(roleStr);
			} else {
				PublicMethod.showMessage(SameSevicesPlayerActivity.this, result);
			}
		}
	}

}
