/*
 * Shows a paged, pull-to-refresh list of same-server entries for the currently selected game role.
 * onCreate registers the listeners, builds the list and starts the first fetch. Each fetch runs
 * GetSameServiceListTask on the thread pool, with firstResult as the offset and maxSize as the
 * page size. onPostExecute passes a parsed page to setDataToAdapter, or rolls the offset back on
 * failure. Single-entry updates arrive through onUpdateSameService and are posted to the handler,
 * so setMySameServiceInfo edits the adapter list on the thread that created the activity.
 */
package com.torrenor.activity.finder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.SameServiceListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.Mode;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.SameServerService;
import com.torrenor.listener.MainTabMoreClickListener;
import com.torrenor.listener.SameServiceInfoListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.SameServiceListBean;
import com.torrenor.model.SameServiceTagBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class SameServiceListActivity extends BaseActivity implements OnClickListener
, OnRefreshListener2<ListView>, MainTabMoreClickListener,SameServiceInfoListener{
	private Context	mContext;
	private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();
	private ImageView backBtn;
	private Button moreBtn;
	private MainTabMoreService mainTabMoreService =  MainTabMoreService.getInstance();
	private SameServerService sameServerService = SameServerService.getInstance();
	private SameServiceListAdapter mAdapter;
	private PullToRefreshListView lvSameService;
	private TextView tvRefresh;
	/**
	 * Offset of the page being requested. A value of 0 marks a first-page load, which makes
	 * setDataToAdapter clear the old rows and pick the "no data" message instead of "no more
	 * data".
	 */
	private int firstResult = 0;
	/**
	 * Page size, parsed with Integer.valueOf whenever the offset moves, so successive pull-ups
	 * request offsets 0, 20, 40 and so on.
	 */
	private String maxSize = "20"; //刷新量
	/**
	 * Set once a page comes back empty, which stops further pull-up requests until
	 * onPullDownToRefresh resets it.
	 */
	private boolean isFinish = false;
	
	private String gameid ;	//游戏id
	
	@SuppressLint("InlinedApi")
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only onUpdateSameService sends what 0, with the bean in obj.
			case 0: //同服信息修改
				SameServiceListBean bean = (SameServiceListBean) msg.obj;
				setMySameServiceInfo(bean);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Replaces the row whose characterId matches the bean, or puts the bean first if no row
	 * matches; an empty or null adapter list becomes a new one-item list. The bean's characterId
	 * must be non-null because equals is called on it.
	 */
	public void setMySameServiceInfo(SameServiceListBean bean) {
		if (bean != null) {
			List<SameServiceListBean> list = mAdapter.getList();
			if (list != null && list.size() > 0) {
				boolean isAdded = false;
				for (int i = 0; i < list.size(); i++) {
					SameServiceListBean oldBean = list.get(i);
					if (bean.getCharacterId().equals(oldBean.getCharacterId())) {
						// The insert comes before the remove so the new bean takes the old
						// position: with [A, B] and an update B' at index 1, add gives [A, B', B]
						// and removing B leaves [A, B'].
						list.add(i, bean);
						list.remove(oldBean);
						mAdapter.notifyDataSetChanged();
						isAdded = true;
						break;
					}
				}
				if (!isAdded) {
					mAdapter.getList().add(0, bean);
					mAdapter.notifyDataSetChanged();
				}
			}else{
				List<SameServiceListBean> list2= new ArrayList<SameServiceListBean>();
				list2.add(bean);
				mAdapter.setList(list2);
			}
		} 
	}
	
	/**
	 * 更改游戏角色时刷新同服数据
	 */
	@Override
	public void onSelectRoleClick(int index) {

		// Only index 2 with a role already chosen reloads from the first page; any other index is
		// ignored.
		if (index == 2 && HttpUser.gameRoseInfo != null) {
			onPullDownToRefresh(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		mContext = this;
		// onPause removes this listener and onResume adds it again, so role selections reach this
		// screen only while it is in the foreground.
		mainTabMoreService.addMainTabMoreClickListeners(this);
		sameServerService.addSameServiceInfoListener(this);
		// Kept so onResume can tell whether the game changed while the screen was away.
		gameid = HttpUser.gameid;
		initView();
		PublicMethod.showDialog(mContext,"请稍候...");
		getSameServiceFromNet();
	}

	@Override
	public void onResume() {
		super.onResume();
		mainTabMoreService.addMainTabMoreClickListeners(this);
		/**
		 * 判断游戏id是否发生改变，若改变，重新获取数据
		 */
		if (StringUtils.isNotEmty(gameid) && !gameid.equals(HttpUser.gameid)) {
			gameid = HttpUser.gameid;
			onPullDownToRefresh(null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mainTabMoreService.removeMainTabMoreClickListeners(this);
	}
	
	@Override
	public void onDestroy() {
		// The update listener stays registered across pause and is only dropped here, so updates
		// still reach the handler while the screen is hidden.
		sameServerService.removeSameServiceInfoListener(this);
		super.onDestroy();
	}

	/**
	 * 通过网络获取数据
	 */
	@TargetApi(11)
	private void getSameServiceFromNet(){
		// Every request reads the role, so with no role nothing is fetched and the user is only
		// told to pick one.
		if (HttpUser.gameRoseInfo != null) {
			// Runs on the shared thread pool rather than the serial default executor, which needs
			// API 11.
			new GetSameServiceListTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			PublicMethod.showMessage(mContext, "请先选择角色");
		}
	}
	
	/**
	 * 初始化列表
	 */
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.ivBack);
		TextView titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("同服");
		moreBtn = (Button) findViewById(R.id.btnMore);
		moreBtn.setVisibility(View.INVISIBLE);
		lvSameService = (PullToRefreshListView) findViewById(R.id.lv_same_service);
		tvRefresh = (TextView) findViewById(R.id.tv_refresh);
		View header = View.inflate(mContext, R.layout.listview_header_user, null);
		// The header has zero height; it adds a header row to the list without taking any visible
		// space.
		LayoutParams lp = new LayoutParams(
				 LayoutParams.MATCH_PARENT,
				 PublicMethod.dip2px(mContext, 0));
		header.setLayoutParams(lp);
		lvSameService.getRefreshableView().addHeaderView(header);
		// BOTH enables pull-down (reload from offset 0) and pull-up (next page).
		lvSameService.setMode(Mode.BOTH);
		lvSameService.setPullToRefreshOverScrollEnabled(false);
		lvSameService.setFooterLayoutVisibility(true);
		mAdapter = new SameServiceListAdapter(mContext);
		lvSameService.setAdapter(mAdapter);
		lvSameService.setOnRefreshListener(this);
		tvRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry link hides itself and reloads the first page with the wait dialog
				// shown.
				tvRefresh.setVisibility(View.GONE);
				PublicMethod.showDialog(mContext,"请稍候...");
				onPullDownToRefresh(null);
			}
		});
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}
	
	/**
	 * 获取同服数据并设置到适配器中
	 */
	private void setDataToAdapter(List<SameServiceListBean> list){
		// A first page clears the adapter before the new rows are set. An empty or null page ends
		// paging and hides the footer.
		if (list != null && list.size() != 0) {
			if (firstResult == 0) {
				mAdapter.clearList();
			}
			mAdapter.setList(list);
		}else{//没有更多数据
			isFinish = true;
			if (firstResult == 0) {
				PublicMethod.showMessage(mContext, "暂无数据!");
				mAdapter.clearList();
			}else {
				PublicMethod.showMessage(mContext, "没有更多数据！");
			}
			lvSameService.setFooterLayoutVisibility(false);
		}
	}
	/**
	 * 获取同服列表
	 */
	class GetSameServiceListTask extends AsyncTask<String, Void, String>{
		private List<SameServiceListBean> list ;

		@Override
		protected String doInBackground(String... params) {
			
			String flag;
			if (PublicMethod.checkNetwork(mContext)) {
				// The request sends the role's game id, role id and realm, plus the current offset
				// and page size.
				String result = HttpService.getSameServiceList(HttpUser.gameRoseInfo.getGameid(),
						HttpUser.gameRoseInfo.getId(),
						HttpUser.gameRoseInfo.getRealm(),
						String.valueOf(firstResult),
						maxSize,"");
				// The result string is a small protocol read by onPostExecute: "0" means the list
				// was parsed, "1" means the server sent code 100001, and anything else is a
				// message to show. For an unknown success code this is the server's entity text.
				if (StringUtils.isNotEmty(result)) {
					try {
						String success = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						// 其他错误码时返回服务端的提示信息
						flag = entity;
						if ("100001".equals(success)) {
							flag = "1";
						}else if ("0".equals(success)) {
								list = JsonUtils.getList(entity, SameServiceListBean.class);
								flag = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						flag = "网络异常,请检查网络";
					}
				} else {
					flag = "网络异常,请检查网络";
				}
			} else {
				flag = "网络异常,请检查网络";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			lvSameService.onRefreshComplete();
			// Dialog and refresh spinner are closed first, whatever the outcome.
			if ("0".equals(result)) {
				setDataToAdapter(list);
			}else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(mContext);
			}else {
				// The retry link appears only when a first-page load failed and the list has
				// nothing to show.
				if (firstResult == 0 && (mAdapter.getList() == null || mAdapter.getList().size() ==0)) {
					tvRefresh.setVisibility(View.VISIBLE);
				}
				// Undoes the step made in onPullUpToRefresh, so a failed request at offset 40
				// returns to 20 and the next pull-up asks for 40 again.
				if (firstResult > 0) {
					firstResult -= Integer.valueOf(maxSize);
				}
				PublicMethod.showMessage(mContext, result);
			}
		}
	}

	/**
	 * 点击下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging state before fetching, so the result replaces the list instead of
		// extending it.
		firstResult = 0;
		isFinish = false;
		if (lvSameService != null){
			lvSameService.setFooterLayoutVisibility(true);
		}
		MobclickAgent.onEvent(mContext, "sameServerPullDown");
		getSameServiceFromNet();
	}
	
	/**
	 * 点击上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After the last page the pull-up only stops the spinner, without a request.
		if (isFinish) {
			lvSameService.onRefreshComplete();
			lvSameService.setFooterLayoutVisibility(false);
		}else {
			MobclickAgent.onEvent(mContext, "sameServerPullUp");
			firstResult += Integer.valueOf(maxSize);
			getSameServiceFromNet();
		}
	}

	@Override
	public void onUpdateSameService(SameServiceListBean bean) {
		// Posting through the handler moves the adapter change onto the handler's thread,
		// whichever thread calls this method.
		Message message = handler.obtainMessage(0);
		message.obj = bean;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnMore:
			Intent sameServicePublishIntent = new Intent(mContext,SameServicePublishActivity.class);
			List<SameServiceListBean> sameServiceList = mAdapter.getList();
			String sameRealmId = "";
			String tagIds = "";
			String msg = "";
			// Uses the first entry posted by the current user; HttpUser.userId must be non-null.
			// Tag ids are joined with a leading comma that is then cut off, so tags 3 and 7 become
			// ",3,7" and then "3,7".
			for (SameServiceListBean bean : sameServiceList) {
				if (bean != null && bean.getUser() != null) {
					if (HttpUser.userId.equals(bean.getUser().getUserid())) {
						msg = bean.getMsg();
						List<SameServiceTagBean> tagList = bean.getTagList();
						if (tagList != null && tagList.size() > 0) {
							for (SameServiceTagBean tag : tagList) {
								tagIds = tagIds+","+tag.getTagId();
							}
							if (StringUtils.isNotEmty(tagIds) && tagIds.startsWith(",")) {
								tagIds = tagIds.substring(1);
							}
						}
						// Extras are added only when the entry has a same-realm id; otherwise the
						// publish screen starts with no extras.
						if (StringUtils.isNotEmty(bean.getSameRealmId())) {
							sameRealmId = bean.getSameRealmId();
							sameServicePublishIntent.putExtra("sameRealmId", sameRealmId);
							sameServicePublishIntent.putExtra("tagIds", tagIds);
							sameServicePublishIntent.putExtra("msg", msg);
						}
						break;
					}
				}
			}
			 	
			startActivity(sameServicePublishIntent);
			break;

		default:
			break;
		}
	}
}
