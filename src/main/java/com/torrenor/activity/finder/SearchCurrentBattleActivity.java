/*
 * Shows the live match for one game character as two teams of up to five player rows plus a win
 * rate, loading it from the server and reloading on pull or on tapping the retry panel. onCreate
 * reads the query values from the intent, binds the views, and starts GetCurrentBattleDataTask.
 * The task's doInBackground does the HTTP call and JSON parsing and posts the outcome as a coded
 * message to MyHandler. MyHandler then shows an error with the retry panel, or hands the parsed
 * bean to setCurrentBattleData, which fills rows through setItemData. Each filled row opens
 * PersonalDetails for that player when tapped.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.BattlePlayerBean;
import com.torrenor.model.CurrentBattleBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

public class SearchCurrentBattleActivity extends BaseActivity implements
		OnClickListener {

	private ImageView backBtn;

	private TextView titleTxt;

	/**
	 * Together with realm, characterName and gameId, these come from the launching intent and are
	 * sent unchanged in every fetch, including reloads.
	 */
	private String ptmId;
	
	private DbHelper dbHelper = DbHelper.getInstance();

	private String realm;

	private String characterName;

	private String gameId;
	
	/**
	 * Roles of the logged-in user from the local database; only the row click handlers read it, to
	 * choose the page extra for PersonalDetails.
	 */
	private List<GameRoseInfo> gameRoleList;

	/**
	 * Created in onCreate before the first task runs, because doInBackground posts every result
	 * through it.
	 */
	private MyHandler handler = null;

	/**
	 * Rows 1 to 5 show the my-team list and rows 6 to 10 the enemy list, each row being a
	 * container, hero icon, name, standings text and estimate image.
	 */
	private RelativeLayout rlMember1;

	private ImageView ivMemberIcon1;

	private TextView tvMemberName1;

	private TextView tvMemberDesc1;

	private ImageView ivEstimate1;

	private RelativeLayout rlMember2;

	private ImageView ivMemberIcon2;

	private TextView tvMemberName2;

	private TextView tvMemberDesc2;

	private ImageView ivEstimate2;

	private RelativeLayout rlMember3;

	private ImageView ivMemberIcon3;

	private TextView tvMemberName3;

	private TextView tvMemberDesc3;

	private ImageView ivEstimate3;

	private RelativeLayout rlMember4;

	private ImageView ivMemberIcon4;

	private TextView tvMemberName4;

	private TextView tvMemberDesc4;

	private ImageView ivEstimate4;

	private RelativeLayout rlMember5;

	private ImageView ivMemberIcon5;

	private TextView tvMemberName5;

	private TextView tvMemberDesc5;

	private ImageView ivEstimate5;

	private RelativeLayout rlMember6;

	private ImageView ivMemberIcon6;

	private TextView tvMemberName6;

	private TextView tvMemberDesc6;

	private ImageView ivEstimate6;

	private RelativeLayout rlMember7;

	private ImageView ivMemberIcon7;

	private TextView tvMemberName7;

	private TextView tvMemberDesc7;

	private ImageView ivEstimate7;

	private RelativeLayout rlMember8;

	private ImageView ivMemberIcon8;

	private TextView tvMemberName8;

	private TextView tvMemberDesc8;

	private ImageView ivEstimate8;

	private RelativeLayout rlMember9;

	private ImageView ivMemberIcon9;

	private TextView tvMemberName9;

	private TextView tvMemberDesc9;

	private ImageView ivEstimate9;

	private RelativeLayout rlMember10;

	private ImageView ivMemberIcon10;

	private TextView tvMemberName10;

	private TextView tvMemberDesc10;

	private ImageView ivEstimate10;

	/**
	 * Retry panel: shown after an error, an expired session or an empty result; tapping it hides
	 * it and fetches again.
	 */
	private RelativeLayout rlTips;

	private TextView tvWinRate;

	private PullToRefreshScrollView sView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_current_battle_layout);
		ptmId = getIntent().getStringExtra("ptmId");
		realm = getIntent().getStringExtra(Constants.GAMEREALM);
		characterName = getIntent().getStringExtra(Constants.CHARACTERNAME);
		gameId = getIntent().getStringExtra("gameid");

		// Must exist before getCurrentBattleData starts the task, since the background code calls
		// handler.obtainMessage right away.
		handler = new MyHandler(this);

		initView();
		
		getCurrentBattleData();
		
		// Loaded after the fetch starts, which works because it is only read later, inside row
		// click handlers.
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
		
	}

	// 获取当前对战数据
	private void getCurrentBattleData() {
		// Each call builds a new task; the key code and class name go to BaseAsyncTask, which is
		// not shown here.
		new GetCurrentBattleDataTask(Constants.GET_CURRENT_BATTLE_DATA_KEY_CODE,
				getClass().getName()).myExecute();
	}

	/**
	 * Renders one fetch result; a null bean means the server answered but had no match data, and
	 * the retry panel is shown instead.
	 */
	private void setCurrentBattleData(CurrentBattleBean currentBattleBean) {

		// 默认都是不可见的
		rlMember1.setVisibility(View.GONE);
		// All ten rows are hidden first so a reload with fewer players does not leave stale rows;
		// for example, a my-team list of 3 shows rows 1 to 3 while rows 4 and 5 stay hidden.
		rlMember2.setVisibility(View.GONE);
		rlMember3.setVisibility(View.GONE);
		rlMember4.setVisibility(View.GONE);
		rlMember5.setVisibility(View.GONE);
		rlMember6.setVisibility(View.GONE);
		rlMember7.setVisibility(View.GONE);
		rlMember8.setVisibility(View.GONE);
		rlMember9.setVisibility(View.GONE);
		rlMember10.setVisibility(View.GONE);

		if (currentBattleBean != null) {

			List<BattlePlayerBean> myTeam = currentBattleBean.getMyTeam();
			List<BattlePlayerBean> enemyTeam = currentBattleBean
					.getEnemyTeam();
			// 胜率
			tvWinRate.setText(currentBattleBean.getWinRate());
			// Only the first five entries of each list get a row; any extra entries are not shown.
			if (myTeam != null) {
				// 我方
				if (myTeam.size() > 0) {
					setItemData(rlMember1, ivMemberIcon1, tvMemberName1, tvMemberDesc1, ivEstimate1, myTeam.get(0));
				}
				if (myTeam.size() > 1) {
					setItemData(rlMember2, ivMemberIcon2, tvMemberName2, tvMemberDesc2, ivEstimate2, myTeam.get(1));
				}
				if (myTeam.size() > 2) {
					setItemData(rlMember3, ivMemberIcon3, tvMemberName3, tvMemberDesc3, ivEstimate3, myTeam.get(2));
				}
				if (myTeam.size() > 3) {
					setItemData(rlMember4, ivMemberIcon4, tvMemberName4, tvMemberDesc4, ivEstimate4, myTeam.get(3));
				}
				if (myTeam.size() > 4) {
					setItemData(rlMember5, ivMemberIcon5, tvMemberName5, tvMemberDesc5, ivEstimate5, myTeam.get(4));
				}
			}
			if (enemyTeam != null) {
				// 敌方
				if (enemyTeam.size() > 0) {
					setItemData(rlMember6, ivMemberIcon6, tvMemberName6, tvMemberDesc6, ivEstimate6, enemyTeam.get(0));
				}
				if (enemyTeam.size() > 1) {
					setItemData(rlMember7, ivMemberIcon7, tvMemberName7, tvMemberDesc7, ivEstimate7, enemyTeam.get(1));
				}
				if (enemyTeam.size() > 2) {
					setItemData(rlMember8, ivMemberIcon8, tvMemberName8, tvMemberDesc8, ivEstimate8, enemyTeam.get(2));
				}
				if (enemyTeam.size() > 3) {
					setItemData(rlMember9, ivMemberIcon9, tvMemberName9, tvMemberDesc9, ivEstimate9, enemyTeam.get(3));
				}
				if (enemyTeam.size() > 4) {
					setItemData(rlMember10, ivMemberIcon10, tvMemberName10, tvMemberDesc10, ivEstimate10, enemyTeam.get(4));
				}
			}
		} else {
			// 服务器接口返回了，显示重新加载
			rlTips.setVisibility(View.VISIBLE);
			// 当前没有比赛
			PublicMethod.showMessage(SearchCurrentBattleActivity.this, "当前没有比赛");
		}

	}

	/**
	 * Fills one row and makes it visible; a null player leaves the row hidden. Listeners are set
	 * again each time because rows are reused across reloads.
	 */
	private void setItemData(RelativeLayout rlMember, ImageView ivMemberIcon,
			TextView tvMemberName, TextView tvMemberDesc, ImageView ivEstimate, final BattlePlayerBean player) {
		if (player != null) {
			rlMember
					.setVisibility(View.VISIBLE);
			// When isBot is "0", click listeners are removed, so a reused row can't keep a handler
			// from an earlier player.
			if ("0".equals(player.getIsBot())) {
				// 电脑对手,不让点击，直接屏蔽
				rlMember.setOnClickListener(null);
				ivMemberIcon.setOnClickListener(null);
			} else {
				//判断是否我方
				if("0".equals(player.getIsMe())){
					// Tapping this row always opens PersonalDetails with page 1.
					rlMember.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(SearchCurrentBattleActivity.this, PersonalDetails.class);
							String characterName = "";
							// Text from the first "(" on is dropped and the rest trimmed; for
							// example "Ann (Lv 30)" has "(" at index 4, so substring(0, 4) gives
							// "Ann " and trim gives "Ann". A name with no "(" is used as is.
							int kuoIndex = player.getCharactername().indexOf("(");
							if (kuoIndex == -1) {// 处理掉名称括号后面的字符串
								characterName = player.getCharactername();
							} else {
								characterName = player.getCharactername().substring(0, kuoIndex).trim();
							}
							intent.putExtra(Constants.CHARACTERNAME, characterName);
							intent.putExtra(Constants.GAMEREALM, realm);
							intent.putExtra("isMain", false);
							intent.putExtra("page", 1);
							startActivity(intent);
						}
					});
				}else{
					// 真实角色
					rlMember.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(SearchCurrentBattleActivity.this, PersonalDetails.class);
							// Page defaults to 2 and becomes 1 only if the trimmed name equals the
							// name of one of the user's stored roles; the loop does not stop at
							// the first match, but the result is the same.
							int page = 2;
							String characterName = "";
							int kuoIndex = player.getCharactername().indexOf("(");
							if (kuoIndex == -1) {// 处理掉名称括号后面的字符串
								characterName = player.getCharactername();
							} else {
								characterName = player.getCharactername().substring(0, kuoIndex).trim();
							}
							intent.putExtra(Constants.CHARACTERNAME, characterName);
							intent.putExtra(Constants.GAMEREALM, realm);
							intent.putExtra("isMain", false);
							if(gameRoleList != null && gameRoleList.size() > 0){
								for (int i = 0; i < gameRoleList.size(); i++) {
									if (characterName.equals(gameRoleList.get(i).getName())) {
										page = 1;
									}
								}
							}
							intent.putExtra("page", page);
							startActivity(intent);
						}
					});
				}
			}
			BitmapXUtil.display(SearchCurrentBattleActivity.this, ivMemberIcon,
					player.getHeroImg());
			tvMemberName.setText(player.getCharactername());
			tvMemberDesc.setText(player.getStandings());

			// The else branch clears the image so a reused row does not keep an estimate icon from
			// an earlier player.
			if (StringUtils.isNotEmty(player.getFormatEstimateImg())) {
				BitmapXUtil.display(SearchCurrentBattleActivity.this,
						ivEstimate, player.getFormatEstimateImg());
			} else {
				ivEstimate.setImageBitmap(null);
			}
		}
	}

	private void initView() {
		sView = (PullToRefreshScrollView) findViewById(R.id.sv);
		// BOTH enables pulling down and pulling up; both listeners below do the same full reload.
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		sView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The retry panel is hidden before reloading; it is shown again only if the new
				// result is an error or empty.
				rlTips.setVisibility(View.GONE);
				getCurrentBattleData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				rlTips.setVisibility(View.GONE);
				getCurrentBattleData();
			}
		});

		titleTxt = (TextView) findViewById(R.id.title_txt);
		backBtn = (ImageView) findViewById(R.id.back_btn);

		rlMember1 = (RelativeLayout) findViewById(R.id.rlMember1);
		ivMemberIcon1 = (ImageView) findViewById(R.id.ivMemberIcon1);
		tvMemberName1 = (TextView) findViewById(R.id.tvMemberName1);
		tvMemberDesc1 = (TextView) findViewById(R.id.tvMemberDesc1);
		ivEstimate1 = (ImageView) findViewById(R.id.ivEstimate1);

		rlMember2 = (RelativeLayout) findViewById(R.id.rlMember2);
		ivMemberIcon2 = (ImageView) findViewById(R.id.ivMemberIcon2);
		tvMemberName2 = (TextView) findViewById(R.id.tvMemberName2);
		tvMemberDesc2 = (TextView) findViewById(R.id.tvMemberDesc2);
		ivEstimate2 = (ImageView) findViewById(R.id.ivEstimate2);

		rlMember3 = (RelativeLayout) findViewById(R.id.rlMember3);
		ivMemberIcon3 = (ImageView) findViewById(R.id.ivMemberIcon3);
		tvMemberName3 = (TextView) findViewById(R.id.tvMemberName3);
		tvMemberDesc3 = (TextView) findViewById(R.id.tvMemberDesc3);
		ivEstimate3 = (ImageView) findViewById(R.id.ivEstimate3);

		rlMember4 = (RelativeLayout) findViewById(R.id.rlMember4);
		ivMemberIcon4 = (ImageView) findViewById(R.id.ivMemberIcon4);
		tvMemberName4 = (TextView) findViewById(R.id.tvMemberName4);
		tvMemberDesc4 = (TextView) findViewById(R.id.tvMemberDesc4);
		ivEstimate4 = (ImageView) findViewById(R.id.ivEstimate4);

		rlMember5 = (RelativeLayout) findViewById(R.id.rlMember5);
		ivMemberIcon5 = (ImageView) findViewById(R.id.ivMemberIcon5);
		tvMemberName5 = (TextView) findViewById(R.id.tvMemberName5);
		tvMemberDesc5 = (TextView) findViewById(R.id.tvMemberDesc5);
		ivEstimate5 = (ImageView) findViewById(R.id.ivEstimate5);

		rlMember6 = (RelativeLayout) findViewById(R.id.rlMember6);
		ivMemberIcon6 = (ImageView) findViewById(R.id.ivMemberIcon6);
		tvMemberName6 = (TextView) findViewById(R.id.tvMemberName6);
		tvMemberDesc6 = (TextView) findViewById(R.id.tvMemberDesc6);
		ivEstimate6 = (ImageView) findViewById(R.id.ivEstimate6);

		rlMember7 = (RelativeLayout) findViewById(R.id.rlMember7);
		ivMemberIcon7 = (ImageView) findViewById(R.id.ivMemberIcon7);
		tvMemberName7 = (TextView) findViewById(R.id.tvMemberName7);
		tvMemberDesc7 = (TextView) findViewById(R.id.tvMemberDesc7);
		ivEstimate7 = (ImageView) findViewById(R.id.ivEstimate7);

		rlMember8 = (RelativeLayout) findViewById(R.id.rlMember8);
		ivMemberIcon8 = (ImageView) findViewById(R.id.ivMemberIcon8);
		tvMemberName8 = (TextView) findViewById(R.id.tvMemberName8);
		tvMemberDesc8 = (TextView) findViewById(R.id.tvMemberDesc8);
		ivEstimate8 = (ImageView) findViewById(R.id.ivEstimate8);

		rlMember9 = (RelativeLayout) findViewById(R.id.rlMember9);
		ivMemberIcon9 = (ImageView) findViewById(R.id.ivMemberIcon9);
		tvMemberName9 = (TextView) findViewById(R.id.tvMemberName9);
		tvMemberDesc9 = (TextView) findViewById(R.id.tvMemberDesc9);
		ivEstimate9 = (ImageView) findViewById(R.id.ivEstimate9);

		rlMember10 = (RelativeLayout) findViewById(R.id.rlMember10);
		ivMemberIcon10 = (ImageView) findViewById(R.id.ivMemberIcon10);
		tvMemberName10 = (TextView) findViewById(R.id.tvMemberName10);
		tvMemberDesc10 = (TextView) findViewById(R.id.tvMemberDesc10);
		ivEstimate10 = (ImageView) findViewById(R.id.ivEstimate10);

		rlTips = (RelativeLayout) findViewById(R.id.rlTips);

		tvWinRate = (TextView) findViewById(R.id.tvWinRate);

		titleTxt.setText("对战信息");
		rlTips.setVisibility(View.GONE);

		// The activity's onClick handles both the back button and the retry panel by view id.
		backBtn.setOnClickListener(this);
		rlTips.setOnClickListener(this);

	}

	/**
	 * Runs one fetch: progress dialog, then the network call and parsing in the background, then
	 * the result posted to MyHandler as what 0, 1 or 2.
	 */
	class GetCurrentBattleDataTask extends BaseAsyncTask<String, Void, String> {

		public GetCurrentBattleDataTask(String onlyKey, String className) {
			super(onlyKey, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SearchCurrentBattleActivity.this,
					"请稍候...", GetCurrentBattleDataTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			Message msg = handler.obtainMessage();
			// With no network, or with an empty response, the request ends as what 0 carrying a
			// network-error text.
			if (PublicMethod.checkNetwork(SearchCurrentBattleActivity.this)) {
				String result = HttpService.getCurrentBattleData(realm, ptmId,characterName,gameId);
				if (!StringUtils.isNotEmty(result)) {
					// 没网
					msg.what = 0;
					msg.obj = "网络错误,请检查网络";
					msg.sendToTarget();
				} else {
					try {
						String success = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						// A success code of "100001" sends what 1 and skips the prepared msg; "0"
						// is success; any other code sends what 0 with the entity text as the
						// message.
						if ("100001".equals(success)) {
							// 登陆版本超时
							handler.sendEmptyMessage(1);
						} else if ("0".equals(success)) {
							// 成功
							CurrentBattleBean currentBattleBean = null;
							// An empty entity or "{}" leaves the bean null, so what 2 carries null
							// and setCurrentBattleData shows the retry panel.
							if (StringUtils.isNotEmty(entity)
									&& !"{}".equals(entity)) {
								currentBattleBean = JsonUtils
										.resultData(entity,
												CurrentBattleBean.class);
							}
							msg.what = 2;
							msg.obj = currentBattleBean;
							msg.sendToTarget();
						} else {
							// 失败
							msg.what = 0;
							msg.obj = entity;
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
						msg.obj = "网络错误,请检查网络";
						msg.sendToTarget();
					}
				}
			} else {
				// 没网
				msg.what = 0;
				msg.obj = "网络错误,请检查网络";
				msg.sendToTarget();
			}
			// The return value is unused; every result goes through the handler instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after every fetch, success or not, so the dialog and the pull-to-refresh
			// spinner are always cleared.
			PublicMethod.closeDialog();
			sView.onRefreshComplete();
		}

	}

	/**
	 * Receives the task's messages and makes the view changes; the activity instance is supplied
	 * by BaseHandler to handleMessage.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			SearchCurrentBattleActivity activity = (SearchCurrentBattleActivity) mActivity;
			switch (msg.what) {
			case 0:
				// msg.obj is the error text from doInBackground: either the network-error text or
				// the server's entity field.
				String des = (String) msg.obj;
				PublicMethod.showMessage(activity, des);
				// 网络错误的提示，显示重新加载
				activity.rlTips.setVisibility(View.VISIBLE);
				break;
			case 1:
				// token失效
				PublicMethod.getTokenMessage(activity);
				// 网络错误的提示，显示重新加载
				activity.rlTips.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 刷新界面
				CurrentBattleBean currentBattleBean = (CurrentBattleBean) msg.obj;
				// A null bean here is possible and is handled by setCurrentBattleData.
				activity.setCurrentBattleData(currentBattleBean);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rlTips:
			// The panel is hidden before the new fetch so it only reappears if this attempt also
			// fails.
			rlTips.setVisibility(View.GONE);
			getCurrentBattleData();
			break;
		}
	}
}
