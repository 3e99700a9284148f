/*
 * Shows the users who liked one message, identified by the "messageId" extra, in a pull-to-refresh
 * list that loads 20 entries per request. GetZanListTask fetches a page on a background thread and
 * reports back through the handler: what 0 carries error text, what 1 asks for the token prompt,
 * and what 2 carries the parsed users. The zanId field is the paging cursor and is shared between
 * the refresh callbacks, the task and the handler. Pull-down empties zanId to reload from the
 * start, and pull-up sets it to the last loaded item's zanId.
 */
package com.torrenor.activity.personalCenter;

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
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.adapter.DynamicZanListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.listener.RemarkListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicZanListActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>,RemarkListener{

	/**
	 * Mode BOTH is set in initView, so pulling either way starts a request. Each request ends with
	 * onRefreshComplete in the task's onPostExecute.
	 */
	private PullToRefreshListView lvZanList;
	private DynamicZanListAdapter adapter = new DynamicZanListAdapter();
	private ImageView backBtn;
	private TextView titleTxt;
	private boolean isMyZan;
	private String zanNum;
	/**
	 * Empty means "first page" to both the request and the handler. A non-empty value is the zanId
	 * of the last user already shown.
	 */
	private String zanId = "";
	private RemarkService remarkService = RemarkService.getInstance();
	private String messageId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_zan_list);
		messageId = getIntent().getStringExtra("messageId");
		zanNum = getIntent().getStringExtra("zanNum");
		isMyZan = getIntent().getBooleanExtra("isMyZan", false);
		remarkService.addRemarkListener(this);
		initView();
		// The dialog is opened only for the first load, and it is closed in onPostExecute whatever
		// the outcome. Pull refreshes call refreshZanList without opening it.
		PublicMethod.showDialog(this, "请稍候...", GetZanListTask.class.getName());
		refreshZanList();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addRemarkListener in onCreate, so the service stops calling onRemark on a
		// destroyed activity.
		remarkService.removeRemarkListener(this);
		super.onDestroy();
	}

	private void initView(){
		backBtn = (ImageView) findViewById(R.id.backbutton);
		titleTxt = (TextView) findViewById(R.id.title);
		lvZanList = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
		// For example, isMyZan false and zanNum "5" give the title "赞列表(5)". An empty or missing
		// count leaves the bare title.
		String title = isMyZan ? "赞过我" : "赞列表";
		if(StringUtils.isNotEmty(zanNum)) {
			title += "(" + zanNum +")";
		}
		titleTxt.setText(title);
		adapter.setActivity(this);
		lvZanList.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		lvZanList.setOnItemClickListener(this);
		lvZanList.setMode(PullToRefreshBase.Mode.BOTH);
		lvZanList.setPullToRefreshOverScrollEnabled(false);
		lvZanList.setOnRefreshListener(this);
		lvZanList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}
	
	private void refreshZanList(){
		new GetZanListTask(Constants.NEW_GET_ZAN_LIST_KEY_CODE, DynamicZanListActivity.class.getName()).
			myExecute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backbutton:
				finish();
				break;
		}
	}
	
	/**
	 * The handler is created with the activity, so its messages run on the UI thread. That lets
	 * the background task hand results and errors back safely to views and the adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String entity = (String) msg.obj;
				PublicMethod.showMessage(DynamicZanListActivity.this, entity);
				break;
			case 1:
				PublicMethod.getTokenMessage(DynamicZanListActivity.this);
				break;
			case 2:
				ArrayList<User> userList = (ArrayList<User>) msg.obj;
				// zanId is read when the message is handled. An empty first page therefore shows a
				// notice and leaves the current list untouched.
				if(!StringUtils.isNotEmty(zanId) && (userList == null || userList.size() == 0)) {
					PublicMethod.showMessage(DynamicZanListActivity.this, "没有人赞过你哦");
				} else {
					// The list is cleared only for a first-page load. A cursor page is passed to
					// setList on top of the rows already shown.
					if(!StringUtils.isNotEmty(zanId)) {
						adapter.clearList();
					}
					adapter.setList(userList);
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onRemark(final String userId, final String newAlias, final String nameSort) {
		// The remark callback can arrive from any thread, so the adapter update is posted onto the
		// handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.onRemark(userId, newAlias, nameSort);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are offset by one from the adapter list. Position 0 is ignored, and
		// position 1 maps to list index 0.
		if(position != 0) {
			User user = adapter.getList().get(position - 1);
			if (user != null) {
				String userId = user.getUserid();
				// Tapping your own entry opens your personal centre. Any other user opens the
				// friend detail page with that userId.
				if (HttpUser.userId.equals(userId)) {
					startActivity(new Intent(this, NewPersonalCenterActivity.class));
				} else {
					Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromPage", "FriendsForZanMeController");
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		zanId = "";
		refreshZanList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(adapter.getList() != null && adapter.getList().size() > 0) {
			// The cursor is taken from the adapter's last user. With an empty list it keeps its
			// current value.
			zanId = adapter.getList().get(adapter.getList().size() - 1).getZanId();
		}
		refreshZanList();
	}

	class GetZanListTask extends BaseAsyncTask<String, Void, String> {

		public GetZanListTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String errorcode;
			String entity;
			if(PublicMethod.checkNetwork(DynamicZanListActivity.this)) {
				// The cursor zanId and the page size 20 go with messageId. On success "0" is
				// returned, otherwise an empty string, but onPostExecute does not use the result.
				String rs = HttpService.getZanList(messageId, zanId, String.valueOf(20));
				if (StringUtils.isNotEmty(rs)) {
					try {
						errorcode = JsonUtils.readjsonString(Constants.SUCCESS, rs);
						entity = JsonUtils.readjsonString(Constants.ENTITY, rs);
						// Error code "100001" goes to the token handling (what 1). "0" is success,
						// and any other code shows the server's entity text as a message.
						if ("100001".equals(errorcode)) {
							Message msg = handler.obtainMessage(1);
							msg.sendToTarget();
						} else if ("0".equals(errorcode)) {
							List<ZanBean> zanList = JsonUtils.getList(entity, ZanBean.class);
							ArrayList<User> userList = new ArrayList<>();
							User user;
							for (ZanBean zanBean : zanList) {
								user = new User();
								user.setUserid(zanBean.getUserid());
								user.setUsername(zanBean.getUsername());
								user.setNickname(zanBean.getNickname());
								user.setImg(zanBean.getImg());
								user.setSuperstar(zanBean.getSuperstar());
								user.setGameids(zanBean.getGameids());
								user.setTitleName(zanBean.getTitleName());
								user.setRarenum(zanBean.getRarenum());
								user.setGender(zanBean.getGender());
								// zanId is copied into each User because pull-up reads it back
								// from the adapter's last item as the next cursor.
								user.setZanId(zanBean.getZanId());
								user.setMsg(zanBean.getMsg());
								user.setCreateTime(zanBean.getFormatCreateDate());
								userList.add(user);
							}
							Message msg = handler.obtainMessage(2);
							msg.obj = userList;
							msg.sendToTarget();
							result = "0";
						} else {
							Message msg = handler.obtainMessage(0);
							msg.obj = entity;
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage(0);
						msg.obj = "服务器错误";
						msg.sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage(0);
					msg.obj = "网络异常,请检查网络连接";
					msg.sendToTarget();
				}
			} else {
				Message msg = handler.obtainMessage(0);
				msg.obj = "网络异常,请检查网络连接";
				msg.sendToTarget();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			lvZanList.onRefreshComplete();
		}
	}
}
