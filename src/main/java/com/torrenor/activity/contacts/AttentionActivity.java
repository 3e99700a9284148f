/*
 * Lists the accounts the current user follows (ship type 2) in a pull-to-refresh list, showing a
 * cached copy first and then fetching from the server page by page. GetFriendsListAsyncTask
 * fetches and parses a page of 20, stores it in the database and hands it to FriendListService's
 * handler. updataFriendList is the registered list callback: it replaces the rows and the cache on
 * page 0 and appends later pages. The shared pageIndex and isLoadMoreFinish fields drive paging.
 * Greeting updates pass through MyHandler to a worker thread that edits a copy of the rows and
 * posts it back.
 */
package com.torrenor.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.ContectsListViewAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.ArticleComparator;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.UserInfoJsonParser;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/** 关注列表界面 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		FriendListListener, UserInfoUpdateListener {
	private PullToRefreshListView mFansList;
	private ContectsListViewAdapter adapter;
	private Handler handler;
	/**
	 * Zero-based page last requested: pull-down sets it to 0, pull-up adds one, and onPostExecute
	 * subtracts one when that page fails, so the next pull-up asks for the same page again.
	 */
	private int pageIndex = 0;
	/**
	 * Set once a later page comes back empty; while true, pull-up only shows a message and sends
	 * no request, until pull-down clears it.
	 */
	private boolean isLoadMoreFinish = false;
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private FriendListService friendListService = FriendListService.getInstance();
	private ListViewScrollService listViewScrollService = ListViewScrollService
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter_attention);
		// The handler is created before the listeners are registered, so update callbacks always
		// have a handler to post to.
		handler = new MyHandler(this);
		initView();
		// Both registrations are undone in onDestroy.
		friendListService.addFriendListListener(this);
		userService.addUserInfoUpdateListeners(this);

		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		// 检查玩家所拥有的游戏图标是否存在
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				new GetGameListListener() {
					@Override
					public void setGameList(String games) {
					}

					@Override
					public void setTitleColorByGame() {

					}

					@Override
					public void setGameIcon() {
						// Only this callback acts: once the game icons exist, redrawing the rows
						// lets them appear.
						adapter.notifyDataSetChanged();
					}
				});
		
		// 1.先读取本地数据展示给用户 2. 启动后台线程重新分析数据更新adapter
		ArrayList<User> friendList = PublicMethod.getNearByPlayerBySD(this,
				HttpUser.userId + Constants.ATTENTION_DATA_CACHE);
		// With no cached rows a wait dialog is shown. updataFriendList, onPostExecute or
		// refreAdapter closes it.
		if (friendList == null || friendList.size() == 0) {
			PublicMethod.showDialog(getParent(), "请稍候...",
					GetFriendsListAsyncTask.class.getName());
		} else {
			adapter.addListData(friendList);
		}
		// The server fetch runs even when cached rows exist, starting at page 0, and page 0's
		// result replaces those rows.
		getPlayerFans(1);
	}

	private void initView() {
		mFansList = (PullToRefreshListView) findViewById(R.id.fans_or_attention_list);
		TextView titleTxt = (TextView) findViewById(R.id.titletext);
		ImageView backBtn = (ImageView) findViewById(R.id.btn_goback);
		titleTxt.setText("关注");

		// BOTH enables the pull-down callback, which reloads, and the pull-up callback, which
		// loads the next page.
		mFansList.setMode(PullToRefreshBase.Mode.BOTH);
		mFansList.setPullToRefreshOverScrollEnabled(false);
		mFansList.setOnRefreshListener(this);
		mFansList.setOnItemClickListener(this);
		adapter = new ContectsListViewAdapter();
		adapter.setContext(this);
		mFansList.setAdapter(adapter);
		mFansList.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(),
						false, true, listViewScrollService, -1));
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getPlayerFans(int type) {
		// Every request asks for ship type 2 and sort type 2, with pageIndex as a string, so
		// callers set pageIndex before calling.
		new GetFriendsListAsyncTask("2", String.valueOf(2),
				String.valueOf(pageIndex),
				Constants.NEW_GET_FANS_AND_ATTENTION_LIST_KEY_CODE,
				getClass().getName()).myExecute();

	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (PublicMethod.isFastDoubleClick()) {
			return;
		}
		// Position 0 is taken as the list header, so row n maps to data index n-1; for example,
		// position 3 opens the user at index 2.
		if (position < 1)
			return;
		final User user = adapter.getListData().get(position - 1);
		String userId = user.getUserid();
		// Tapping your own entry opens the personal center instead of a friend detail page.
		if (HttpUser.userId.equals(userId)) { // 用户选择自己
			Intent intent = new Intent(this,
					NewPersonalCenterActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "AttentionView");
			startActivity(intent);
		}
	}

	private void saveFriendsData(final String userId, final String shiptype) {
		// The rows are copied on the calling thread so the worker thread never changes the
		// adapter's own list.
		final List<User> userMapList = new ArrayList<User>(adapter.getListData());
		new Thread() {
			@Override
			public void run() {
				// For "1", "3" or "unkown" the matching user is removed; for "2" the contact is
				// put first; any other value leaves the copy as it is, but the refresh is still
				// sent.
				if ("1".equals(shiptype) || "3".equals(shiptype)
						|| "unkown".equals(shiptype)) {
					for (User user : userMapList) {
						if (StringUtils.isNotEmty(userId)
								&& userId.equals(user.getUserid())) {
							// break ends the loop right after the removal, because a for-each loop
							// continuing over a list changed in it would throw
							// ConcurrentModificationException.
							userMapList.remove(user);
							break;
						}
					}
				} else if ("2".equals(shiptype)) {
					User user = userService.getConstactUser(userId);
					userMapList.add(0, user);
				}

				notifyRefreshData(userMapList);
			}
		}.start();
	}

	private void notifyRefreshData(List<User> userMapList) {
		// The message with what 1 makes MyHandler call refreAdapter on the handler thread with
		// this list.
		Message messages = handler.obtainMessage();
		messages.what = 1;
		messages.obj = userMapList;
		messages.sendToTarget();
	}

	private void refreAdapter(List<User> list) {
		adapter.setListData(list);
		adapter.notifyDataSetChanged();
		PublicMethod.closeDialog();
	}

	// 好友列表回调之后开始刷新数据
	@Override
	public void updataFriendList(List<User> userMapList, String shiptype,
			int sortType) {
		// Both pull directions are ended here, whatever the ship type.
		mFansList.onRefreshComplete();
		PublicMethod.closeDialog();
		if (shiptype.equals("2")) {
			// Page 0 clears the rows and rewrites the cache, so the cache holds only the first
			// page; an empty later page marks the end of the list.
			if (pageIndex == 0) {
				adapter.getListData().clear();
				PublicMethod.saveNearByPlayerToSD(this, userMapList,
						HttpUser.userId + Constants.ATTENTION_DATA_CACHE);
			} else if (userMapList == null || userMapList.size() == 0) {// 如果是加载更多 判断是否加载完毕
				isLoadMoreFinish = true;
			}

			adapter.addListData(userMapList);
		}
	}

	/**
	 * 加载错误
	 */
	public void noError(String shiptype, String exceptionMsg) {
		mFansList.onRefreshComplete();
		if (shiptype.equals("2")) {
			// "1" is what doInBackground returns for error code 100001, so it goes to the token
			// handling instead of being shown as text.
			if ("1".equals(exceptionMsg)) {
				PublicMethod.getTokenMessage(getParent());
			} else {
				PublicMethod.showMessage(this, exceptionMsg);
			}
		}
	}

	/**
	 * Does the same cleanup as onDestroy: closes the dialog and unregisters both listeners.
	 */
	public void onMyDestroy() {
		PublicMethod.closeDialog();
		friendListService.removeFriendListListener(this);
		userService.removeUserInfoUpdateListeners(this);
	}

	@Override
	protected void onDestroy() {
		PublicMethod.closeDialog();
		friendListService.removeFriendListListener(this);
		userService.removeUserInfoUpdateListeners(this);
		super.onDestroy();
	}

	private void notifyRefreshView(String userId, String shipType) {
		Message messages = handler.obtainMessage();
		// The message with what 0 makes MyHandler call saveFriendsData; the greet value travels
		// under the "shipType" key.
		messages.what = 0;
		Bundle data = new Bundle();
		data.putString("userId", userId);
		data.putString("shipType", shipType);
		messages.setData(data);
		messages.sendToTarget();
	}

	@Override
	public void refreshContactsList(List<User> friendList, String who) {
	}

	/** 启动AsyncTask获取好友列表 **/
	class GetFriendsListAsyncTask extends BaseAsyncTask<String, String, String> {
		String shipType;
		String sortType;
		String pageIndex;
		ArticleComparator com;
		boolean emptyPage = false;

		public GetFriendsListAsyncTask(String shiptype, String sorttype,
				String pageIndex, String requestCode, String classname) {
			super(requestCode, classname);
			this.shipType = shiptype;
			this.sortType = sorttype;
			this.pageIndex = pageIndex;
			// sortType is parsed as an integer, so "2" builds a comparator with 2.
			com = new ArticleComparator(Integer.parseInt(sortType));
		}

		@Override
		protected String doInBackground(String... params) {
			// Asks for ship type and page with a fixed page size of 20.
			String result = HttpService.getNewFansList(HttpUser.userId,
					shipType, pageIndex, String.valueOf(20));
			String entity = null;
			String errorCode = null;
			// An empty response returns the network-error text, which onPostExecute shows through
			// noError.
			if (!StringUtils.isNotEmty(result)) {
				return "网络异常，请检查网络";
			}
			try {
				errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				entity = JsonUtils.readjsonString(Constants.ENTITY, result);

				// 如果Token过期
				if ("100001".equals(errorCode)) {
					return "1";
				}
				// Only error code "0" is parsed; any other code returns the entity text as the
				// message to show.
				if ("0".equals(errorCode)) {
					List<User> userMapList = getUserList(shipType, entity,
							pageIndex);
					if (userMapList == null || userMapList.size() == 0) {
						// When the task's first page is empty, the rows are cleared on the handler
						// thread and the cache file is deleted.
						if ("0".equals(pageIndex)) {
							handler.post(new Runnable() {
								public void run() {
									adapter.clearList();
								}
							});
							PublicMethod.deleteDynamicBySD(AttentionActivity.this,
									HttpUser.userId
											+ Constants.ATTENTION_DATA_CACHE);
						}
						emptyPage = true;
						// emptyPage lets onPostExecute mark the list finished when this was a
						// later page.
						return getErrorMsg(shipType, pageIndex);
					} else {
						// 存入数据库
						dbHelper.newSaveContactsUserInfos(userMapList,
								shipType);
						// The list goes to FriendListService's handler instead of the adapter,
						// because this runs on a background thread.
						startToRefreCallBack(userMapList, shipType, sortType);
					}
				} else {
					return entity;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "加载数据出现异常";
			}
			// "0" means success: onPostExecute then only closes the dialog.
			return "0";
		}

		@Override
		protected void onPostExecute(String errorMap) {
			super.onPostExecute(errorMap);
			PublicMethod.closeDialog();
			if (!"0".equals(errorMap)) {
				// Rolls back only if this task's page is nonzero and still the current page. For
				// example, if page 3 fails, pageIndex goes back to 2. If a pull-down has already
				// reset pageIndex to 0, nothing changes.
				if (!"0".equals(pageIndex)
						&& String.valueOf(AttentionActivity.this.pageIndex).equals(pageIndex)) {
					AttentionActivity.this.pageIndex--;
					if (emptyPage) {
						isLoadMoreFinish = true;
					}
				}
				noError(shipType, errorMap);
			}
		}

		// 通知好友列表服务刷新数据
		private void startToRefreCallBack(List<User> userMapList,
				String shipType, String sortType) {
			// The bundle carries the ship and sort types, and the list goes as the message object.
			Message message = friendListService.handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("shipType", shipType);
			bundle.putString("sortType", sortType);
			message.obj = userMapList;
			message.setData(bundle);
			message.sendToTarget();
		}

		// 错误消息提示
		private String getErrorMsg(String shiptype, String pageCount) {
			String errorMsg = "暂无数据";
			// Any page after 0 gives the no-more-data text. Page 0 gives a text for ship type 1, 2
			// or 3, and other types keep the generic no-data text.
			if (StringUtils.isNotEmty(pageCount) && !"0".equals(pageCount)) {
				errorMsg = "没有更多数据了";
			} else {
				if ("1".equals(shiptype)) {
					errorMsg = "暂没有好友，请去添加好友";
				} else if ("2".equals(shiptype)) {
					errorMsg = "您还没有关注好友";
				} else if ("3".equals(shiptype)) {
					errorMsg = "还没有人关注过您";
				}
			}
			return errorMsg;
		}

		// 根据json 获取用户列表
		private List<User> getUserList(String shipType, String entity,
				String pageIndex) {
			// Only the entity JSON is used for parsing.
			return UserInfoJsonParser.paserFans(entity);
		}

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Resets paging so the reply replaces rows and cache, and pull-up works again after the
		// end was reached.
		pageIndex = 0;
		isLoadMoreFinish = false;
		getPlayerFans(2);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			mFansList.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据!");
		} else {
			// pageIndex is advanced before the request; if the request fails, onPostExecute steps
			// it back.
			pageIndex++;
			getPlayerFans(2);
		}
	}

	@Override
	public void onUpdate(final User user) {
		// User updates may arrive off the main thread, so the adapter change is posted to the
		// handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.onUserUpdate(user);
			}
		});
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
		
	}
	
	@Override
	public void onUpdateGreet(String userid, String greet) {
		notifyRefreshView(userid, greet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback: {
			finish();
		}
			break;
		default:
			break;
		}
	}

	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		// 处理子线程传过来的消息
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			// BaseHandler passes the activity in, so the static handler can call the activity's
			// private methods.
			AttentionActivity activity = (AttentionActivity) mActivity;
			switch (msg.what) {
			case 0: {
				Bundle data = msg.getData();
				if (data != null) {
					String userId = data.getString("userId");
					String shipType = data.getString("shipType");
					activity.saveFriendsData(userId, shipType);
				}
			}
				break;
			case 1: {
				List<User> userMapList = (List<User>) msg.obj;
				activity.refreAdapter(userMapList);
			}
				break;
			default:
				break;
			}
		}
	}

	

}
