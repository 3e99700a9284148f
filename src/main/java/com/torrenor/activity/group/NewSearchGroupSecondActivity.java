/*
 * Displays a paged list of groups for one filter category (hot, same city, same realm, fans,
 * interest, and for some games same ranking), fetched over HTTP by a background task. Each task
 * captures the current item offset and a generation counter when it is created, and posts parsed
 * results to a handler on the UI thread. The handler drops results from an older generation, so a
 * pull-down refresh or a filter change ignores late replies. Pull-up advances the offset by one
 * page size; a failed page is rolled back. Location callbacks only report success or failure.
 */
package com.torrenor.activity.group;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.NewSearchGrouoResultAdapter;
import com.torrenor.adapter.NewSearchGrouoResultAdapter.OnScreeningClickListener;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.Mode;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.dialog.WXParentDialog.OnSimpleListItemClickListener;
import com.torrenor.listener.MainTabMoreClickListener;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewSearchGroupSecondActivity extends BaseActivity implements
		BDLocationListener, OnScreeningClickListener,
		OnRefreshListener2<ListView>, MainTabMoreClickListener {
	private DbHelper dbHelper = DbHelper.getInstance();
	private PublicMethod publicMethod = PublicMethod.getInstance();
	private LocationService locationService = LocationService.getInstance();
	private MainTabMoreService mainTabMoreService = MainTabMoreService
			.getInstance();
	private ListViewScrollService listViewScrollService = ListViewScrollService
			.getInstance();

	private PullToRefreshListView search_result_lv;
	private MyHandler handler;
	private ArrayList<GameRoseInfo> gameRoleList;
	private NewSearchGrouoResultAdapter resultAdapter;
	private String gameId;

	/**
	 * Item offset sent to the server, not a page number: it moves 0, 20, 40 by maxPageSize.
	 */
	private int pageIndex = 0;
	private String maxPageSize = "20";// 每页显示的数据，默认为20
	private boolean isFinish = false;// 是否到达底部
	/**
	 * Filter index shared by the dialog labels and the switch in SearchGroupAsyn; the default 0
	 * selects the hot search.
	 */
	private int groupPosition;
	private int requestGeneration = 0;// 每次重置列表后递增
	/**
	 * Set from a result message's arg1; zero marks the first page of a generation.
	 */
	private int batchOffset = 0;// 当前处理批次的请求偏移

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_search_group_result);
		locationService.addLocationListener(this);

		gameId = HttpUser.gameid;

		// When the stored role list is empty or its first role has no simple realm, the list is
		// read from a per-user file instead and saved back to the database.
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
		if (gameRoleList == null || gameRoleList.size() == 0
				|| !StringUtils.isNotEmty(gameRoleList.get(0).getSimpleRealm())) {
			String characters = PullParseXml.getStringFromSd(this,
					"charactersList".concat(HttpUser.userId));
			if (StringUtils.isNotEmty(characters)) {
				gameRoleList = (ArrayList<GameRoseInfo>) JsonUtils.getList(
						characters, GameRoseInfo.class);
				if (gameRoleList != null && gameRoleList.size() > 0) {
					publicMethod.saveRoleInfo(gameRoleList, HttpUser.userId);
				}
			}
		}
		// The handler must exist before the first task starts, because the task posts its results
		// to it.
		handler = new MyHandler(this);
		initView();

		searchGroupAsyn(groupPosition);

	}

	@Override
	protected void onDestroy() {
		locationService.removeLocationListener(this);
		super.onDestroy();
	}

	private void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("搜索群组");
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		search_result_lv = (PullToRefreshListView) findViewById(R.id.search_resultlist);
		resultAdapter = new NewSearchGrouoResultAdapter(this);
		resultAdapter.setOnScreeningClickListener(this);
		search_result_lv.setMode(Mode.BOTH);

		search_result_lv.setPullToRefreshOverScrollEnabled(false);
		search_result_lv.setOnRefreshListener(this);
		search_result_lv.setAdapter(resultAdapter);
		search_result_lv.setOnScrollListener(new MyPauseOnScrollListener(
				BitmapXUtil.getBitmapUtil(), false, true, listViewScrollService,
				3));

		search_result_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<GroupBean> list = resultAdapter.getList();
				if(list ==null||list.size()==0)
					return;
				// The click position is shifted by two to index the adapter list, so position 2
				// selects the first group.
				GroupBean groupBean = list.get(position-2);
				if(groupBean!=null){
					Intent intent = new Intent(NewSearchGroupSecondActivity.this,
							NewGroupInfoDetailActivity.class);
					intent.putExtra("groupId", groupBean.getGroupId());
					intent.putExtra("groupName", groupBean.getGroupName());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on each touch-down, then dispatches the event as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SoftKeyboardUtil.hide(this, getCurrentFocus());
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * An empty or null batch ends paging. On the first page it shows "no data" and clears the
	 * list; on later pages it only says there is no more. A non-empty first page clears old rows
	 * before the batch is passed to setList.
	 */
	private void setDataToAdapter(List<GroupBean> tempList) {
		if (tempList == null || tempList.size() == 0) {
			isFinish = true;
			if (batchOffset == 0) {
				PublicMethod.showMessage(this, "暂无数据!");
				resultAdapter.clearList();
				resultAdapter.notifyDataSetChanged();
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
			search_result_lv.setFooterLayoutVisibility(false);
		} else {
			if (batchOffset == 0) {
				resultAdapter.clearList();
			}
			resultAdapter.setList(tempList);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void searchGroupAsyn(int posotion) {
		// The task is built on the UI thread, so its offset and generation fields match the
		// pageIndex value passed here.
		new SearchGroupAsyn(posotion).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				String.valueOf(pageIndex), maxPageSize);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting first bumps the generation, so replies still in flight from before are dropped
		// by the handler.
		resetListViewState();
		searchGroupAsyn(groupPosition);
	}

	/**
	 * Returns to offset 0 and re-enables paging and the footer; the null check allows a call
	 * before initView.
	 */
	public void resetListViewState() {
		pageIndex = 0;
		requestGeneration++;
		isFinish = false;
		if (search_result_lv != null)
			search_result_lv.setFooterLayoutVisibility(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once a short or empty page has set isFinish, pull-up only ends the refresh animation and
		// starts no request.
		if (isFinish) {
			search_result_lv.onRefreshComplete();
			search_result_lv.setFooterLayoutVisibility(false);
			return;
		} else {
			// Advances by one page, for example from 20 to 40; onPostExecute undoes this if the
			// page fails.
			pageIndex = pageIndex + Integer.valueOf(maxPageSize);
			searchGroupAsyn(groupPosition);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			// Zero latitude or longitude, type 63, or any type from 162 to 167 counts as a
			// failure.
			if (lat == 0 || lon == 0 || 63 == location.getLocType()
					|| (location.getLocType() >= 162 && location.getLocType() <= 167)) {
				PublicMethod.showMessage(NewSearchGroupSecondActivity.this,
						"获取位置失败");
				// Type 167 skips the error_type=0 log line but still shows the message.
				if (167 != location.getLocType()) {
					PublicMethod.outLog("GEOTAG",
							"geo failed ,error_type=0,location.getLocType:"
									+ location.getLocType());
				}
				PublicMethod.outLog("GEOTAG", "定位失败！！");
				if (63 == location.getLocType()) {
					PublicMethod
							.outLog("GEOTAG",
									"error_type=4 ,63==location.getLocType() ");
				}
			} else {
				PublicMethod.outLog("GEOTAG", "定位成功！！");
				PublicMethod.outLog("GEOTAG", "Addr:" + location.getAddrStr());
			}
		} catch (Exception e) {
			Log.i("GEOTAG", "定位失败" + e.toString());
			PublicMethod.showMessage(NewSearchGroupSecondActivity.this, "获取位置失败");
			PublicMethod.outLog("GEOTAG",
					"geo failed ,error_type=0,Exception:" + e.getMessage(), e);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onSelectRoleClick(int index) {
		// Only index 3, and only when the current game id has changed since the last load, stores
		// the new id and reloads from offset 0. The refresh view argument is unused, so null is
		// passed.
		if (index == 3 && StringUtils.isNotEmty(gameId)
				&& !gameId.equals(HttpUser.gameid)) {
			gameId = HttpUser.gameid;
			onPullDownToRefresh(null);
		}
	}

	@Override
	public void onScreeningClick() {
		showSelectFilter();
	}

	private void showSelectFilter() {
		List<String> list = new ArrayList<String>();
		list.add(0, "热门");
		list.add(1, "同城群");
		list.add(2, "同服群");
		list.add(3, "粉丝群");
		list.add(4, "兴趣群");
		// The sixth label is added only for game ids "2" and "4", matching case 5 of the task.
		if ("2".equals(HttpUser.gameid) || "4".equals(HttpUser.gameid)) {
			list.add(5, "同阶群");
		}

		WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(
				this, 250.0F));
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The progress dialog shown here is closed in onPostExecute. groupPosition is
				// changed after the reset so the new task uses the new filter at offset 0.
				PublicMethod.showDialog(NewSearchGroupSecondActivity.this,
						"请稍后...");
				resetListViewState();
				groupPosition = position;
				searchGroupAsyn(groupPosition);

			}
		});

	}

	/**
	 * Runs on the UI thread; it casts the activity passed by BaseHandler in order to reach its
	 * fields.
	 */
	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewSearchGroupSecondActivity activity = (NewSearchGroupSecondActivity) mActivity;
			switch (msg.what) {
			case 0:
				// A result whose generation is older than the current one is ignored, so a slow
				// earlier search cannot overwrite a newer list.
				if (msg.arg2 != activity.requestGeneration) {
					break;
				}
				// Stored before setDataToAdapter so that it can tell a first page from a later
				// one.
				activity.batchOffset = msg.arg1;
				List<GroupBean> listsBean = (List<GroupBean>) msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			case 1:
				PublicMethod.showMessage(activity, "网络错误,请稍后重试");
				break;
			case 2:
				PublicMethod.showMessage(activity, "加载错误,请稍后重试");
				break;
			case 3:
				PublicMethod.getTokenMessage(activity);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns "1" when the body could not be turned into a list or an exception was thrown. It
	 * returns null when a message was already posted for an empty reply, an error code or a
	 * successful result.
	 */
	class SearchGroupAsyn extends AsyncTask<String, Void, String> {
		private int posotion;
		/**
		 * Captured when the task is constructed, which lets the handler and onPostExecute compare
		 * it with the activity's current state.
		 */
		private final int offset = pageIndex;
		private final int generation = requestGeneration;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible to onPostExecute.
		 */
		private boolean loaded = false;

		public SearchGroupAsyn(int posotion) {
			this.posotion = posotion;
		}

		@Override
		protected String doInBackground(String... params) {
			String mytoken = null;
			try {
				String result = "";
				// An index with no matching case leaves result empty, which is then reported as a
				// network error.
				switch (posotion) {
				case 0:
					result = HttpService.searchGroupByHot(HttpUser.gameid,
							params[0], params[1]);
					break;
				case 1:
					result = HttpService.searchGroupBySameCity(HttpUser.gameid,
							params[0], params[1]);
					break;
				case 2:
					result = HttpService
							.searchGroupBySameRealm(HttpUser.gameid,
									HttpUser.gameRoseInfo.getRealm(),
									params[0], params[1]);
					break;
				case 3:
					result = HttpService.searchGroupByFans(HttpUser.gameid,
							params[0], params[1]);
					break;
				case 4:
					result = HttpService.searchGroupByInterest(HttpUser.gameid,
							params[0], params[1]);
					break;
				case 5:
					result = HttpService
							.searchGroupBySameRanking(HttpUser.gameid,
									HttpUser.characterId, params[0], params[1]);
					break;
				default:
					break;
				}
				// An empty body is reported as a network error unless the task was cancelled.
				if (!StringUtils.isNotEmty(result)) {// 说明无网或者内网
					if (!isCancelled())
						handler.sendEmptyMessage(1);
					return mytoken;
				}
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				// Error code "100001" triggers the token handling; any code other than "0" is
				// reported as a load error.
				if ("100001".equals(errorcode)) { // 说明重新登录
					handler.sendEmptyMessage(3);
					return mytoken;
				} else if (!"0".equals(errorcode)) {// 服务器错误
					if (!isCancelled()) {
						handler.sendEmptyMessage(2);
					}
					return mytoken;
				}
				String entity = JsonUtils
						.readjsonString(Constants.ENTITY, result);
				List<GroupBean> listsBean = JsonUtils.getList(entity,
						GroupBean.class);
				// A null parse result falls through to return "1"; an empty list is still posted,
				// so setDataToAdapter can end paging.
				if (listsBean != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = listsBean;
					msg.arg1 = offset;
					msg.arg2 = generation;
					loaded = true;
					msg.sendToTarget();
					return mytoken;
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
			// Reached after an exception or a null parse; onPostExecute then clears the list.
			mytoken = "1";
			return mytoken;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Rolls back the page advance only when this page did not load, no reset or further
			// pull-up has happened since, and it was not the first page. For example, a failed
			// request at 40 sets pageIndex back to 20, so the next pull-up asks for 40 again.
			if (!loaded && generation == requestGeneration && offset == pageIndex && offset > 0) {
				pageIndex -= Integer.valueOf(maxPageSize);
			}
			// Only the "1" outcome empties the list; error replies keep the rows already shown.
			if ("1".equals(result)) {
				resultAdapter.clearList();
				resultAdapter.notifyDataSetChanged();
			}
			// Runs for every outcome, so the progress dialog and the pull animation always end.
			PublicMethod.closeDialog();
			search_result_lv.onRefreshComplete();
		}

	}
}
