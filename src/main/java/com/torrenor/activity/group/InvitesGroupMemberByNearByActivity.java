/*
 * Lists nearby players who can be invited into a group, reloading on pull-down and paging on
 * pull-up. Every load starts from a location fix: onCreate and pull-down ask the shared
 * LocationService to refresh, and onReceiveLocation then calls refreshNearPlayer. Its background
 * task posts the parsed result to MyHandler under what codes 0, 3, 4 or 5. The handler rolls the
 * page offset back on failure and passes users to setDataToAdapter, which replaces or extends the
 * adapter list. Check events from InvitesGroupService are forwarded to the adapter, with the bulk
 * events filtered by index 1.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.adapter.InvitesGroupMemberNearByItemAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.InvitesGroupService;
import com.torrenor.listener.OnInvitesGroupItemOnCheckedListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 邀请好友界面 附近的玩家,列表支持下拉刷新和上拉加载
 */
public class InvitesGroupMemberByNearByActivity extends BaseParentActivity
		implements BDLocationListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		OnInvitesGroupItemOnCheckedListener {

	private InvitesGroupMemberNearByItemAdapter mAdapter = new InvitesGroupMemberNearByItemAdapter();
	
	private PullToRefreshListView nearListView;
	
	private LocationService locationService = LocationService.getInstance();

	private InvitesGroupService invitesGroupService = InvitesGroupService.getInstance();

	private MyHandler handler;

	private  String groupId;

	/**
	 * Row offset of the page being requested. It grows by maxSize on each pull-up and returns to 0
	 * on pull-down.
	 */
	private int firstResult = 0;

	/**
	 * Page size kept as text because it is sent as a request parameter. It is parsed back with
	 * Integer.parseInt whenever the offset moves.
	 */
	private String maxSize = "20";

	/**
	 * Set once a page comes back empty, so pull-up stops asking the server until a pull-down
	 * clears it.
	 */
	private boolean isFinish = false;

	private boolean isRefreshing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_near_player);
		// Both listeners are registered on shared service instances and removed again in
		// onDestroy, so those services stop calling back into this activity once it is gone.
		locationService.addLocationListener(this);
		invitesGroupService.addOnInvitesGroupItemOnCheckedListener(this);
		handler = new MyHandler(this);
		groupId = getIntent().getStringExtra("groupId");
		// initView must run before initListView, because it assigns nearListView, which
		// initListView uses.
		initView();
		initListView();
		PublicMethod.showDialog(this, "请稍候...");
		// No request is sent here. The list is loaded from onReceiveLocation once the fix arrives,
		// and the dialog is closed by the handler or by the task's onPostExecute.
		locationService.refreshLocation();
	}

	private void initListView() {
		mAdapter.setActivity(this);
		nearListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onDestroy() {
		locationService.removeLocationListener(this);
		invitesGroupService.removeOnInvitesGroupItemOnCheckedListener(this);
		super.onDestroy();
	}
	
	static class MyHandler extends
			BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			InvitesGroupMemberByNearByActivity activity = (InvitesGroupMemberByNearByActivity) mActivity;
			PublicMethod.closeDialog();
			// Undoes the pull-up step when a later page fails, so the next pull-up asks for the
			// same offset again; for example, a failing request at offset 20 puts firstResult back
			// to 0. The first page is left alone because its offset is already 0, and an empty but
			// successful page (what 0) is not rolled back.
			if (msg.what != 0 && activity.firstResult > 0) {
				activity.firstResult -= Integer.parseInt(activity.maxSize);
			}
			switch (msg.what) {
			case 0:// 请求成功
				List<User> userMapList = (List<User>) msg.obj;
				activity.setDataToAdapter(userMapList);
				break;
			case 3:// 网络异常
				PublicMethod.showMessage(activity,"网络异常，请检查网络");
				break;
			case 4:
				// what 4 is sent when the server answers with error code 100001.
				PublicMethod.getTokenMessage(activity);
				break;
			case 5:// 服务器返回的错误信息
				String exceptionMsg = (String) msg.obj;
				PublicMethod.showMessage(activity, exceptionMsg);
				break;
			}
		}
	}

	/**
	 * 设置数据到adapter中
	 */
	private void setDataToAdapter(List<User> tempList) {
		// An empty page marks the end of the data. When it is the first page the old rows are
		// cleared, so a reload that finds no one shows an empty list.
		if (tempList == null || tempList.size() == 0) {
			isFinish = true;
			//第一页没有数据则清空列表
			if (firstResult == 0) {
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
			}else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		} else {
			//第一页数据 先把list中的其他数据清空
			if (firstResult == 0) {
				mAdapter.clearList();
			}
			// Later pages reach setList without the list being cleared first.
			mAdapter.setList(tempList);
			isRefreshing = false;
		}
	}
	
	class NearByPlayerAysnc extends BaseAsyncTask<String, String, String> {

		public NearByPlayerAysnc() {
			super(Constants.GET_INVITES_NEAR_BY_KEY_CODE, InvitesGroupMemberByNearByActivity.this.getClass().getName());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			// params are groupId, offset, page size, longitude and latitude, in the order built by
			// refreshNearPlayer.
			String result = HttpService.getInvitesNearByPlayer(params[0],
					params[1], params[2],params[3],params[4]);
			// A blank response is reported as a network error (what 3), and the task returns null.
			if (!StringUtils.isNotEmty(result)) {
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
				result = null;
			} else {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// Error code 100001 is routed to what 4. Any code other than "0" goes to what
					// 5, with the entity text as the message shown to the user.
					if("100001".equals(errorcode)){
						handler.sendEmptyMessage(4);
						result = null;
					} else if(!"0".equals(errorcode)){
						if (!isCancelled()) {
							Message msg = handler.obtainMessage();
							msg.what = 5;
							msg.obj = entity;
							msg.sendToTarget();
						}
						result = null;
					} else {
						List<User> listsBean = JsonUtils.getList(entity, User.class);
						if (listsBean != null) {
							// 已选中的用户保持选中状态
							List<String> userIds = PublicMethod.userIds;
							// Marks each returned user whose id is in the shared
							// PublicMethod.userIds list as checked, so users picked earlier stay
							// selected after a reload. The inner loop stops at the first matching
							// user for each id.
							for (String string : userIds) {
								for (User user : listsBean) {
									if (user.getUserid().equals(string)) {
										user.setChecked(true);
										break;
									}
								}
							}
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = listsBean;
							msg.sendToTarget();
						} else {
							// A list that parses to null is reported the same way as a network
							// error.
							if (!isCancelled()) {
								handler.sendEmptyMessage(3);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!isCancelled()) {
						handler.sendEmptyMessage(3);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs for every outcome, including failures that returned null, so the dialog and the
			// pull-to-refresh indicator are always reset.
			PublicMethod.closeDialog();
			nearListView.onRefreshComplete();
		}
	}

	private void refreshNearPlayer() {
		// Coordinates come from the static HttpUser fields, not from the BDLocation just received.
		new NearByPlayerAysnc().myExecute(new String[]{groupId, String.valueOf(firstResult), maxSize, HttpUser.longitude, HttpUser.latitude});
	}

	private void initView() {
		nearListView = (PullToRefreshListView) findViewById(R.id.home_pullToRefreshView);
		// BOTH enables pull-down reload and pull-up paging. The PauseOnScrollListener below pauses
		// image loading during flings but not during normal scrolling.
		nearListView.setMode(PullToRefreshBase.Mode.BOTH);
		nearListView.setPullToRefreshOverScrollEnabled(false);
        nearListView.setHeaderLayoutVisibility(false);
		nearListView.setOnRefreshListener(this);
		nearListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			// A zero latitude or longitude, or a location type of 63 or of 162 to 167, counts as a
			// failed fix. Even then, the request still goes out with the coordinates already
			// stored in HttpUser, provided a latitude is stored and the user id is not the empty
			// string. Otherwise only the refresh indicator is stopped.
			if (location.getLatitude() == 0 || location.getLongitude() == 0
					|| 63 == location.getLocType()
					|| (location.getLocType() >= 162 && location
							.getLocType() <= 167)) {
				//有上次的定位就用上次的位置刷新
				if (HttpUser.latitude != null
						&& !"".equals(HttpUser.userId)) {
					refreshNearPlayer();
				} else {
					nearListView.onRefreshComplete();
				}
				PublicMethod.closeDialog();
				PublicMethod.showMessage(this, "获取位置失败");
				// Location type 167 is left out of the GEOTAG failure log, while type 63 gets a
				// further entry below.
				if (167 != location.getLocType()) {
					PublicMethod.outLog("GEOTAG", "geo failed ,error_type="
							+ "0" + ",location.getLocType:"
							+ location.getLocType());
				}

				PublicMethod.outLog("InvitesGroupMemberByNearByActivity", "定位失败！！");
				if (63 == location.getLocType()) {
					PublicMethod.outLog("GEOTAG", "error_type=4 ,63==location.getLocType() ");
				} 
			} else {
				PublicMethod.outLog("InvitesGroupMemberByNearByActivity", "定位成功！！");
				PublicMethod.outLog("InvitesGroupMemberByNearByActivity", "Addr:"
						+ location.getAddrStr());
				refreshNearPlayer();
			}

		} catch (Exception e) {
			PublicMethod.closeDialog();
			Log.i("InvitesGroupMemberByNearByActivity", "定位失败" + e.toString());
			PublicMethod.showMessage(this, "获取位置失败");
			PublicMethod.outLog("InvitesGroupMemberByNearByActivity", "geo failed ,error_type="
					+ "0" + ",Exception:" + e.getMessage(), e);
		}
	}
	
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onInvitesItemChecked(User user) {
		mAdapter.onInvitesItemChecked(user);
	}

	@Override
	public void onInvitesItemUnChecked(User user) {
		mAdapter.onInvitesItemUnChecked(user);
	}

	@Override
	public void onInvitesTopItemClick(User user) {
		mAdapter.onInvitesTopItemClick(user);
	}

	@Override
	public void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener,
			int index) {
		// Select-all events carry an index, and this screen acts only on index 1.
		if (index == 1) {
			mAdapter.onInvitesItemAllClick(listener,index);
		}
	}

	@Override
	public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener,
			int index) {
		if (index == 1) {
			mAdapter.onInvitesItemAllUnClick(listener,index);
		}
	}

	@Override
	public void onOtherInvitesItemAllUnClick(List<User> list,int index,
			boolean isCheck) {
		// This is the opposite check: events for any index other than 1 are passed on, so the
		// adapter can follow bulk changes made in another list.
		if (index != 1) {
			mAdapter.onOtherInvitesItemAllUnClick(list,index,isCheck);
		}
	}

	/* (non-Javadoc)下拉刷新
	 * @see com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.torrenor.component.view.listview.pulltoref.PullToRefreshBase)
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isRefreshing){
			nearListView.onRefreshComplete();
			PublicMethod.showMessage(this, "正在定位");
		}else{
			// Resets paging before asking for a new fix. The first page is fetched when the fix
			// arrives.
			isFinish = false;
			firstResult = 0;
			locationService.refreshLocation();
		}
	}

	/* (non-Javadoc)上拉加载
	 * @see com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh(com.torrenor.component.view.listview.pulltoref.PullToRefreshBase)
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isFinish){
			nearListView.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据！");
		} else {
			// Moves the offset forward one page before fetching, for example from 0 to 20 on the
			// first pull-up and from 20 to 40 on the next.
			firstResult += Integer.parseInt(maxSize);
			refreshNearPlayer();
		}
	}

}
