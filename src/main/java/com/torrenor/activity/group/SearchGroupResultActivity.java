/*
 * Shows a paged, pull-to-refresh list of groups found by name or by tag, and opens a group's
 * detail screen on tap. Each search runs a background task that posts its outcome to MyHandler as
 * a message code. On the main thread the handler fills the adapter or shows an error. pageIndex is
 * a row offset: it grows by maxPageSize on pull-up, resets to zero on pull-down and steps back
 * when a later page fails. When groupType is "0" the search waits for a location fix, and
 * onReceiveLocation starts the task.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.SearchGrouoResultAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/***
 * 搜索群组
 * 
 */
public class SearchGroupResultActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BDLocationListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, GetGameListListener {
	/**
	 * Offset of the first requested row, not a page number: 0, 20, 40 with the default size.
	 */
	private int pageIndex = 0;
	private String groupName;
	/**
	 * Kept as a string because it is sent as a request argument; Integer.valueOf converts it
	 * wherever pageIndex moves.
	 */
	private String maxPageSize = "20";
	/**
	 * Set when a page comes back empty. Until a pull-down resets it, pull-up loads nothing more.
	 */
	private boolean isFinish = false;
	private TextView titleTxt;
	private ImageView backBtn;
	private PullToRefreshListView group_list_ListView;
	private SearchGrouoResultAdapter adapter;
	private MyHandler handler;
	private UserService userService = UserService.getInstance();
	// 定位
	private LocationService locationService;
	private String groupType;
	private String searchTag;
	private String gameId;
	private String childGroupType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group_result);
		locationService = LocationService.getInstance();
		locationService.addLocationListener(this);
		initGroupName();
		initView();
		searchGroup(groupName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		locationService.addLocationListener(this);
	}

	@Override
	protected void onPause() {
		locationService.removeLocationListener(this);
		super.onPause();
	}

	/**
	 * 初始化群名称
	 */
	private void initGroupName() {
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				SearchGroupResultActivity.this);
		groupName = getIntent().getStringExtra("groupName");
		searchTag = getIntent().getStringExtra("groupSearchTag");
		gameId = getIntent().getStringExtra("gameid");
		groupType = getIntent().getStringExtra("groupType");
		// Holds the server name from the game-and-server screen and is sent as the child group
		// type in tag searches.
		childGroupType = getIntent().getStringExtra("tagId");
		// Created before initView attaches the adapter and before searchGroup can post messages.
		handler = new MyHandler(this);
		adapter = new SearchGrouoResultAdapter(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		titleTxt = (TextView) findViewById(R.id.title);
		group_list_ListView = (PullToRefreshListView) findViewById(R.id.group_list_ListView);
		titleTxt.setText("搜索结果");
		group_list_ListView.setMode(PullToRefreshBase.Mode.BOTH);
		group_list_ListView.setPullToRefreshOverScrollEnabled(false);
		group_list_ListView.setOnRefreshListener(this);
		group_list_ListView.setOnItemClickListener(this);
		group_list_ListView.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		group_list_ListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapXUtil.getBitmapUtil(), false, true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}
		}
	}

	/***
	 * 搜索群组
	 * 
	 * @param search
	 *            群组名称
	 */
	private void searchGroup(String search) {
		// With groupType "0" the dialog shown here stays open while waiting for the fix. A failed
		// fix closes it in onReceiveLocation; otherwise the task's onPostExecute closes it.
		if ("0".equals(groupType)) {
			PublicMethod.showDialog(this, "获取位置,请稍候...");
			locationService.refreshLocation();
		} else {
			PublicMethod.showDialog(this, "正在搜索群组,请稍候...",
					SearchGroupAsyn.class.getName());
			searchGroupAsyn(search);
		}
	}

	/**
	 * 搜索群组线程
	 * 
	 * @param search
	 */
	private void searchGroupAsyn(String search) {
		new SearchGroupAsyn().myExecute(search, pageIndex + "", maxPageSize);
	}

	class SearchGroupAsyn extends BaseAsyncTask<String, Void, String> {

		public SearchGroupAsyn() {
			super(Constants.SEARCH_GROUP_KEY_CODE, SearchGroupResultActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = null;
				// Name searches send the search text with offset and size. Tag searches send type,
				// child type and game id instead of the text. Any other searchTag leaves result
				// null and is reported as message 1.
				if ("groupName".equals(searchTag)) {
					result = HttpService.searchGroup(params[0], params[1],
							params[2]);
				} else if ("groupTag".equals(searchTag)) {
					result = HttpService.searchGroupByGroupTag(groupType,
							childGroupType, gameId, params[1], params[2]);
				}
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					// Message codes are: 0 for the parsed list, 1 for no response or an exception,
					// 2 for any status besides "0" and "100001", and 3 for status "100001" or an
					// entity that gave a null list.
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(3);
					} else if ("0".equals(errorcode)) {
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						List<GroupBean> listsBean = JsonUtils.getList(entity,
								GroupBean.class);
						if (listsBean != null) {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = listsBean;
							msg.sendToTarget();
						} else {
							if (!isCancelled()) {
								handler.sendEmptyMessage(3);
							}
						}

					} else {
						if (!isCancelled()) {
							handler.sendEmptyMessage(2);
						}
					}
				} else {
					if (!isCancelled()) {
						handler.sendEmptyMessage(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!isCancelled()) {
					handler.sendEmptyMessage(1);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after every outcome, so the refresh indicator and dialog clear even when an
			// error message was posted.
			group_list_ListView.onRefreshComplete();
			PublicMethod.closeDialog();
		}
	}

	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			SearchGroupResultActivity activity = (SearchGroupResultActivity) mActivity;
			switch (msg.what) {
			case 0: {
				@SuppressWarnings("unchecked")
				List<GroupBean> listsBean = (List<GroupBean>) msg.obj;
				activity.setDataToAdapter(listsBean);
				break;
			}
			case 1: {
				// Undoes the offset added by the failed pull-up, for example 40 back to 20, so the
				// next pull-up asks for the same page; at 0 nothing changes.
				if (activity.pageIndex > 0) {
					activity.pageIndex -= Integer.valueOf(activity.maxPageSize);
				}
				PublicMethod.showMessage(activity, "网络错误,请稍后重试");
				break;
			}
			case 2: {
				if (activity.pageIndex > 0) {
					activity.pageIndex -= Integer.valueOf(activity.maxPageSize);
				}
				PublicMethod.showMessage(activity, "加载错误,请稍后重试");
				break;
			}
			case 3: {
				PublicMethod.getTokenMessage(activity);
				break;
			}
			}
		}
	};

	/**
	 * 设置数据到adapter中
	 * 
	 * @param tempList
	 */
	private void setDataToAdapter(List<GroupBean> tempList) {
		// An empty page ends loading. At offset 0 it means nothing matched, otherwise there are no
		// more rows. The offset is not stepped back here; isFinish blocks further pull-ups
		// instead.
		if (tempList == null || tempList.size() == 0) {
			isFinish = true;
			if (pageIndex == 0) {
				PublicMethod.showMessage(this, "该群不存在！");
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
			return;
		}
		// Only the first page replaces the rows; later pages go to setList without clearing.
		if (pageIndex == 0) {
			adapter.clearList();
		}
		adapter.setList(tempList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NewGroupInfoDetailActivity.class);
		// The tapped position is reduced by one before indexing the adapter's list, so row
		// positions run one ahead of list indices.
		intent.putExtra("groupId", adapter.getList().get(position - 1)
				.getGroupId());
		intent.putExtra("groupName", adapter.getList().get(position - 1)
				.getGroupName());
		startActivity(intent);
	}

	@Override
	public void setGameList(String gameList) {

	}

	@Override
	public void setGameIcon() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setTitleColorByGame() {

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			// A zero coordinate, or location type 63 or 162 through 167, counts as a failed fix.
			// The search still runs if saved latitude, user id and city code are all non-empty;
			// otherwise only the refresh indicator stops.
			if (lat == 0 || lon == 0 || location.getLocType() == 63
					|| (location.getLocType() >= 162 && location.getLocType() <= 167)) {
				// 定位失败时,若已有保存的位置信息仍然进行搜索
				if (StringUtils.isNotEmty(HttpUser.latitude)
						&& StringUtils.isNotEmty(HttpUser.userId)
						&& StringUtils.isNotEmty(HttpUser.cityCode)) {
					searchGroupAsyn(groupName);
				} else {
					group_list_ListView.onRefreshComplete();
				}
				PublicMethod.closeDialog();
				PublicMethod.showMessage(this, "获取位置失败");
				if (167 != location.getLocType()) {
					PublicMethod.outLog("GEOTAG",
							"geo failed ,error_type=0,location.getLocType:"
									+ location.getLocType());
				}
				PublicMethod.outLog("SearchGroupResultActivity", "定位失败！！");
				if (63 == location.getLocType()) {
					PublicMethod.outLog("GEOTAG",
							"error_type=4 ,63==location.getLocType() ");
				}
			} else {
				PublicMethod.outLog("SearchGroupResultActivity", "定位成功！！");
				PublicMethod.outLog("SearchGroupResultActivity",
						"Addr:" + location.getAddrStr());
				searchGroupAsyn(groupName);
			}
		} catch (Exception e) {
			// An exception while handling the fix closes the dialog and reports failure without
			// searching.
			PublicMethod.closeDialog();
			Log.i("SearchGroupResultActivity", "定位失败" + e.toString());
			PublicMethod.showMessage(this, "获取位置失败");
			PublicMethod.outLog("SearchGroupResultActivity",
					"geo failed ,error_type=0,Exception:" + e.getMessage(), e);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from offset 0 and clears the end flag, so the first page replaces the list.
		pageIndex = 0;
		isFinish = false;
		searchGroup(groupName);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After an empty page, a pull-up only stops the indicator and leaves the offset unchanged.
		if (isFinish) {
			group_list_ListView.onRefreshComplete();
		} else {
			pageIndex += Integer.valueOf(maxPageSize);
			searchGroup(groupName);
		}
	}
}
