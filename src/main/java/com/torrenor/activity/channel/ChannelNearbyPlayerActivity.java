/*
 * Shows nearby users in a paged pull-to-refresh list. onCreate registers for location updates,
 * shows a progress dialog and asks LocationService for a fix. onReceiveLocation then either loads
 * the list or reports that no location is available. Every load runs a fresh
 * GetNearByPlayerAsyncTask with pageIndex, HttpUser coordinates and cityCode. Its onPostExecute
 * rolls back pageIndex on failure and passes a successful page to setListDate. Pull gestures, and
 * a city picked in CityRoamingActivity (request 100, result 200), reset or advance the shared
 * pageIndex, isLoadMoreFinish and cityCode before loading again.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.CityRoamingActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.CheckUserAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.CheckUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * 附近玩家
 */
public class ChannelNearbyPlayerActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener, BDLocationListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private Button moreBtn;
	private TextView titleTxt;
	private ImageView backBtn;
	private PullToRefreshListView lvNearby;
	/**
	 * The listener added in onCreate is removed in onDestroy, so location callbacks stop once the
	 * screen is destroyed.
	 */
	private LocationService locationService = LocationService.getInstance();// 定位
	private CheckUserAdapter mAdapter;
	
	/**
	 * Zero-based page number sent as the first request parameter. Each pull-up adds 1, unlike the
	 * row offset used by the ranking screen.
	 */
	private int pageIndex = 0;
	/**
	 * Stays 0 until a usable fix arrives, then holds that time in milliseconds. It is passed to
	 * CityRoamingActivity as "updateTime".
	 */
	private long updateTime = 0;
	/**
	 * Null until a city is chosen, and then sent as the fourth request parameter on every load.
	 */
	private String cityCode;

	/**
	 * Set when a page comes back empty. It makes pull-up do nothing until a pull-down or a city
	 * change clears it.
	 */
	private boolean isLoadMoreFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lurk_activty);
		// Registered before refreshLocation is called, so the result of that request reaches
		// onReceiveLocation.
		locationService.addLocationListener(this);
		initView();
		PublicMethod.showDialog(this, "请稍候...");
		locationService.refreshLocation();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.topbar_back_iv);
		titleTxt = (TextView) findViewById(R.id.topbar_word_tv);
		moreBtn = (Button) findViewById(R.id.topbar_word_btn);
		lvNearby = (PullToRefreshListView) findViewById(R.id.lv_nearby);
		titleTxt.setText("附近");
		moreBtn.setBackgroundResource(R.drawable.r_btn_city_roam);
		mAdapter = new CheckUserAdapter(this);
		// BOTH enables the pull-down and pull-up callbacks below.
		lvNearby.setMode(PullToRefreshBase.Mode.BOTH);
    	lvNearby.setPullToRefreshOverScrollEnabled(false);
    	lvNearby.setOnRefreshListener(this);
		lvNearby.setAdapter(mAdapter);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		lvNearby.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		locationService.removeLocationListener(this);
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			// 得到经纬度
			double lat = location.getLatitude();
			double lon = location.getLongitude();

			// A zero latitude or longitude, or a location type of 63 or of 162 to 167 inclusive,
			// counts as no usable fix.
			if ((lat == 0 || lon == 0) || (63 == location.getLocType())
					|| ((location.getLocType()<=167 && location.getLocType()>=162))) {
				// 如果经纬度为空或者是无法确定定位类型或者（162-167）的时候
				if (StringUtils.isNotEmty(HttpUser.latitude)
						&& StringUtils.isNotEmty(HttpUser.longitude)) {
					// 先连接用户上次定位的经纬度
					getNearByPlayerListFromNet();
				}
				PublicMethod.closeDialog();
				PublicMethod.showMessage(this, "没有您的定位消息，请打开手机定位或者使用城市漫游吧");

				if (167 != location.getLocType()) {
					PublicMethod.outLog("GEOTAG", "geo failed ,error_type=0,"
							+ "location.getLocType:" + location.getLocType());
					PublicMethod.outLog("GEOTAG", "geo failed ,error_type=0,"
							+ "location.getLocType:" + location.getLocType());
				}
				if (63 == location.getLocType()) {
					PublicMethod.outLog("GEOTAG",
							"error_type=4 ,63==location.getLocType() ");
				}

			} else {
				// Only a usable fix records updateTime. The fallback path leaves it unchanged.
				updateTime = System.currentTimeMillis();
				getNearByPlayerListFromNet();
			}
		} catch (Exception e) {
			PublicMethod.closeDialog();
			PublicMethod.showMessage(this, "没有您的定位消息，请打开手机定位或者使用城市漫游吧");
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

	/**
	 * 查询附近用户
	 */
	private void getNearByPlayerListFromNet() {
		// Parameter order (page, latitude, longitude, cityCode) must match params[0] to params[3]
		// in doInBackground.
		GetNearByPlayerAsyncTask task = new GetNearByPlayerAsyncTask();
		task.myExecute(new String[] { String.valueOf(pageIndex), HttpUser.latitude,HttpUser.longitude,cityCode });
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param list
	 */
	private void setListDate(List<CheckUserBean> list) {
		// An empty or null page marks the end of the list. On page 0 the adapter is also cleared,
		// so rows from an earlier city or refresh disappear.
		if (list == null || list.size() == 0) {
			isLoadMoreFinish = true;
			if (pageIndex == 0) {
				mAdapter.clearList();
				PublicMethod.showMessage(this, "暂时还没有内容哦");
			} else {
				PublicMethod.showMessage(this, "没有更多的内容啦");
			}
			return;
		}
		// Page 0 replaces the rows. Later pages go to setLists without a clear.
		if (pageIndex == 0) {
			mAdapter.clearList();
		}
		mAdapter.setLists(list);
	}
	
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 0;
		isLoadMoreFinish = false;
  		getNearByPlayerListFromNet();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// onRefreshComplete is still needed here so the pull-up indicator closes even though
		// nothing is loaded.
		if (isLoadMoreFinish) {
			lvNearby.onRefreshComplete();
			return;
		}
		// pageIndex advances only when rows are already shown. A pull-up on an empty list
		// therefore requests page 0 again.
		if (mAdapter.getLists()!=null && mAdapter.getLists().size()>0) {
			pageIndex++;
		}
		getNearByPlayerListFromNet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_iv:
			this.finish();
			break;
		case R.id.topbar_word_btn:
			Intent intent = new Intent(ChannelNearbyPlayerActivity.this,CityRoamingActivity.class);
			intent.putExtra("type", "isTrue");
			intent.putExtra("updateTime", updateTime);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 200 from the request-100 city picker is handled. Other results leave
		// the list as it is.
		if (requestCode == 100 && resultCode == 200) {
			if (data != null) {
				String tempCityCode = data.getStringExtra("cityCode");
				String cityName = data.getStringExtra("cityName");
				getDataOnActivityResult(tempCityCode, cityName);
			}
		}
	}

	public void getDataOnActivityResult(String tempCityCode, String cityName) {
		titleTxt.setText(cityName);
		// The title changes to cityName even when the code is empty. In that case cityCode keeps
		// its old value and no reload happens.
		if (!StringUtils.isNotEmty(tempCityCode)) {
			return;
		}
		cityCode = tempCityCode;
		pageIndex = 0;
		isLoadMoreFinish = false;
		PublicMethod.showDialog(this, "加载中...", GetNearByPlayerAsyncTask.class.getName(), GetNearByPlayerAsyncTask.class.getName());
		getNearByPlayerListFromNet();
	}
	
	/**
	 * ListView的item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the pull-to-refresh header row, so data rows start at position 1 and map
		// to index position - 1.
		if (position == 0) {
			return;
		}
		CheckUserBean checkBean = mAdapter.getLists().get(position - 1);
		if (checkBean == null || checkBean.getUserMap() == null) {
			return;
		}
		// Tapping the current user opens the personal center. Anyone else opens the friend detail
		// screen with userId, list position and a fromPage tag.
		if (HttpUser.userId.equals(checkBean.getUserMap().getUserid())) {
			Intent meIntent = new Intent(ChannelNearbyPlayerActivity.this,
					NewPersonalCenterActivity.class);
			startActivity(meIntent);
		} else {
			Intent friendIntent = new Intent(ChannelNearbyPlayerActivity.this,
					NewFriendInfoDetailActivity.class);
			friendIntent.putExtra("userId", checkBean.getUserMap().getUserid());
			friendIntent.putExtra("position", position);
			friendIntent.putExtra("fromPage", "YYNewNeabyController");
			startActivity(friendIntent);
		}
	}

	/**
	 * 获取查看附近用户的信息
	 * 
	 */
	class GetNearByPlayerAsyncTask extends BaseAsyncTask<String, Void, String> {

		private List<CheckUserBean> listsBean;

		public GetNearByPlayerAsyncTask() {
			super(Constants.GET_CHANNEL_USER_NEARBY_LIST_KEY_CODE,
					ChannelNearbyPlayerActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned string is a status code: "0" means listsBean holds the page, and "1"
			// means server code 100001, which leads to the token prompt. Any other string is a
			// message shown as is.
			if (PublicMethod.checkNetwork(ChannelNearbyPlayerActivity.this)) {
				String result = HttpService.getChannelUserNearbyList(
						params[0], params[1], params[2], params[3]);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
								result);
						String totalResultString = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							listsBean = JsonUtils.getList(totalResultString,
									CheckUserBean.class);
							return "0";
						} else {
							// For any other server code, the entity text itself becomes the
							// message the user sees.
							return totalResultString;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "数据解析错误";
					}
				}
			} else {
				return "网络异常,请检查网络";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			lvNearby.onRefreshComplete();
			// Any non-"0" result undoes a pull-up increment, so the next pull-up asks for the same
			// page again. For example, a failed load of page 2 leaves pageIndex at 1.
			if (!"0".equals(result) && pageIndex > 0) {
				pageIndex--;
			}
			if ("0".equals(result)) {
				setListDate(listsBean);
			}else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChannelNearbyPlayerActivity.this);
			}else {
				PublicMethod.showMessage(ChannelNearbyPlayerActivity.this, result);
			}
		}
	}

}
