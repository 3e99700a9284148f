/*
 * Lists invitable players returned by the same-service request for a group, reloading on pull-down
 * and paging on pull-up. onCreate and pull-down call refreshSameService directly, with no location
 * step. Its background task posts the parsed result to MyHandler, which rolls the page offset back
 * on failure and passes users to setDataToAdapter. Each non-empty page also hands the realm of its
 * first user to the adapter. Check events from InvitesGroupService are forwarded to the adapter,
 * with the bulk events filtered by index 2.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.adapter.InvitesGroupMemberSameServiceItemAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.InvitesGroupService;
import com.torrenor.listener.OnInvitesGroupItemOnCheckedListener;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 邀请好友界面 服务器接口返回的同区服玩家
 */
public class InvitesGroupMemberBySameServiceActivity extends BaseParentActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView>,
		OnInvitesGroupItemOnCheckedListener {

	private  String groupId;

	private MyHandler handler;

	private InvitesGroupMemberSameServiceItemAdapter mAdapter = new InvitesGroupMemberSameServiceItemAdapter();

	private InvitesGroupService invitesGroupService = InvitesGroupService.getInstance();
	
	private PullToRefreshListView sameServiceListView;

	/**
	 * Row offset of the requested page. Pull-up adds maxSize, pull-down resets it to 0, and a
	 * failed later page subtracts maxSize again.
	 */
	private int firstResult = 0;

	private String maxSize = "20";

	/**
	 * True after an empty page. It blocks further pull-up requests until a pull-down clears it.
	 */
	private boolean isFinish = false;

	private boolean isRefreshing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_near_player);
		// Registered on the shared service and removed in onDestroy, so the service stops calling
		// this activity after it is destroyed.
		invitesGroupService.addOnInvitesGroupItemOnCheckedListener(this);
		handler = new MyHandler(this);
		groupId = getIntent().getStringExtra("groupId");
		// initView assigns sameServiceListView, which initListView then uses, so this order
		// matters.
		initView();
		initListView();
		PublicMethod.showDialog(this, "请稍候...");
		// Loads the first page at offset 0 right away. The dialog is closed by the handler or by
		// onPostExecute.
		refreshSameService();
	}

	private void initListView() {
		mAdapter.setActivity(this);
		sameServiceListView.setAdapter(mAdapter);
	}

	static class MyHandler extends
			BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			InvitesGroupMemberBySameServiceActivity activity = (InvitesGroupMemberBySameServiceActivity) mActivity;
			PublicMethod.closeDialog();
			// Rolls the offset back one page for any failure code. For example, a failed request
			// at offset 40 leaves firstResult at 20, so the next pull-up retries offset 40. The
			// first page stays at 0.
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
				PublicMethod.getTokenMessage(activity);
				break;
			case 5:// 服务器返回的错误信息
				String exceptionMsg = (String) msg.obj;
				PublicMethod.showMessage(activity, exceptionMsg);
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		invitesGroupService.removeOnInvitesGroupItemOnCheckedListener(this);
		super.onDestroy();
	}
	
	/**
	 * 设置数据到adapter中
	 */
	private void setDataToAdapter(List<User> tempList) {
		if (tempList == null || tempList.size() == 0) {
			isFinish = true;
			// An empty first page clears the rows, while an empty later page only tells the user
			// there is no more data.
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
			mAdapter.setList(tempList);
			// Index 0 exists here because this branch only runs for a non-empty list. The realm is
			// taken from the first user of each page.
			mAdapter.setGameRealm(tempList.get(0).getGroupRealm());
			isRefreshing = false;
		}
	}
	
	class SameServiceAysnc extends BaseAsyncTask<String, String, String> {

		public SameServiceAysnc() {
			super(Constants.GET_INVITES_SAME_SERVICE_KEY_CODE, InvitesGroupMemberBySameServiceActivity.this.getClass().getName());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			// params are groupId, offset and page size, in the order built by refreshSameService.
			String result = HttpService.getInvitesSameService(params[0],
					params[1], params[2]);
			if (!StringUtils.isNotEmty(result)) {
				if (!isCancelled()) {
					handler.sendEmptyMessage(3);
				}
				result = null;
			} else {
				try {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// Code 100001 goes to what 4, and any other code besides "0" goes to what 5
					// with the entity as the message text. A blank body, a null list or a parse
					// exception goes to what 3.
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
							// Users whose id appears in the shared PublicMethod.userIds list are
							// marked checked before display, so selections persist across paging
							// and reloads.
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
			// Runs after every outcome, including null results from failures, so the dialog and
			// refresh indicator are always reset.
			PublicMethod.closeDialog();
			sameServiceListView.onRefreshComplete();
		}
	}

	private void refreshSameService() {
		new SameServiceAysnc().myExecute(new String[]{groupId, String.valueOf(firstResult), maxSize});
	}
	
	private void initView() {
		sameServiceListView = (PullToRefreshListView) findViewById(R.id.home_pullToRefreshView);
		sameServiceListView.setMode(PullToRefreshBase.Mode.BOTH);
		sameServiceListView.setPullToRefreshOverScrollEnabled(false);
		sameServiceListView.setHeaderLayoutVisibility(false);
		sameServiceListView.setOnRefreshListener(this);
		// With pauseOnScroll false and pauseOnFling true, images keep loading during slow
		// scrolling but pause during flings.
		sameServiceListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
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
		// This screen answers select-all events only for index 2.
		if (index == 2) {
			mAdapter.onInvitesItemAllClick(listener,index);
		}
	}

	@Override
	public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener,
			int index) {
		if (index == 2) {
			mAdapter.onInvitesItemAllUnClick(listener,index);
		}
	}

	@Override
	public void onOtherInvitesItemAllUnClick(List<User> list,int index,
			boolean isCheck) {
		// Events for other indexes are forwarded, so the adapter can follow bulk changes made in
		// another list.
		if (index != 2) {
			mAdapter.onOtherInvitesItemAllUnClick(list,index,isCheck);
		}
	}

	/* (non-Javadoc)下拉刷新
	 * @see com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.torrenor.component.view.listview.pulltoref.PullToRefreshBase)
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isRefreshing){
			sameServiceListView.onRefreshComplete();
			PublicMethod.showMessage(this, "正在定位");
		}else{
			isFinish = false;
			// Pull-down resets paging and fetches offset 0 directly.
			firstResult = 0;
			refreshSameService();
		}
	}

	/* (non-Javadoc)上拉加载
	 * @see com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh(com.torrenor.component.view.listview.pulltoref.PullToRefreshBase)
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isFinish){
			sameServiceListView.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据！");
		} else {
			// Advances one page before fetching, for example from 0 to 20.
			firstResult += Integer.parseInt(maxSize);
			refreshSameService();
		}
	}

}
