/*
 * Shows the current user's visitors in a pull-to-refresh list that pages by offset. onCreate
 * builds the views, shows a progress dialog and starts GetVisitListTask. Pulling down resets to
 * offset 0, pulling up advances pageIndex by maxSize, and each pull starts a new task. The task
 * reads pageIndex in the background and reduces the reply to a status string plus a parsed list.
 * onPostExecute then either passes the list to setDataToAdapter, calls getTokenMessage, or shows
 * the text as a message. pageIndex and isFinish are shared between the pull handlers and the task
 * callbacks.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.adapter.VisitListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.Mode;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.VisitBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 功能说明:我的访客
 */
public class VisitListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener2<ListView> {

	private TextView titleTxt;
	private ImageView backBtn;

	private PullToRefreshListView lvBlackList;
	private VisitListAdapter mAdapter;

	/**
	 * pageIndex is a row offset, not a page number. It moves in steps of maxSize, so the second
	 * page requests offset 20 with size 20.
	 */
	private int pageIndex = 0;
	private String maxSize = "20";
	/**
	 * Set once an empty page arrives. While it is true, pulling up loads nothing until a pull down
	 * clears it.
	 */
	private boolean isFinish = false;
	
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903206);

		initViews();

		PublicMethod.showDialog(this, "请稍候...",
				GetVisitListTask.class.getName());
		getPersonVisitData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/***
	 * 功能说明：获取个人访客列表
	 * 
	 */
	private void getPersonVisitData() {
		new GetVisitListTask(
				Constants.GET_PERSON_VISIT_LIST_DATA_KEY_CODE, getClass()
						.getName()).myExecute();
	}

	/**
	 * 功能说明:添加数据到adapter
	 */
	private void setDataToAdapter(List<VisitBean> list) {
		// A null or empty result ends paging. On the first page it clears the adapter, so rows
		// from before a pull down disappear; on later pages the existing rows are kept.
		if (list == null || list.size() == 0) {
			isFinish = true;
			if (pageIndex == 0) {
				PublicMethod.showMessage(VisitListActivity.this, "暂无数据!");
				mAdapter.clearList();
			} else {
				PublicMethod.showMessage(VisitListActivity.this, "没有更多数据！");
			}
			lvBlackList.setFooterLayoutVisibility(false);
			return;
		}
		// A non-empty first page clears the old contents first; later pages go to setList without
		// clearing.
		if (pageIndex == 0) {
			mAdapter.clearList();
		}
		mAdapter.setList(list);
	}
	
	private void initViews() {
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		lvBlackList = (PullToRefreshListView) findViewById(R.id.lvFindList);
		lvBlackList.setMode(Mode.BOTH);
		lvBlackList.setPullToRefreshOverScrollEnabled(false);

		titleTxt.setText("访客记录");

		mAdapter = new VisitListAdapter(this);
		lvBlackList.setAdapter(mAdapter);

		backBtn.setOnClickListener(this);
		lvBlackList.setOnItemClickListener(this);
		lvBlackList.setOnRefreshListener(this);
		lvBlackList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
				.getBitmapUtil(), false, true));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
			return;
		}
		// The code treats position as one greater than the adapter index, so position - 1 selects
		// the bean. Clicking a visitor whose id is the logged-in user opens the user's own page
		// instead of the friend detail page.
		String userId = mAdapter.getList().get(position - 1).getUserid();
		//判断是否为自己
		if (HttpUser.userId.equals(userId)) {
			startActivity(new Intent(this, NewPersonalCenterActivity.class));
		} else {
			Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "VisitorsRecordController");
			startActivity(intent);			
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting isFinish and showing the footer again undoes what setDataToAdapter did when
		// the last page was empty.
		pageIndex = 0;
		isFinish = false;
		if (lvBlackList != null) {
			lvBlackList.setFooterLayoutVisibility(true);
		}
		getPersonVisitData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isFinish) {
			// No task runs on this path, so the pull state is ended here instead of in
			// onPostExecute.
			lvBlackList.onRefreshComplete();
			lvBlackList.setFooterLayoutVisibility(false);
			return;
		} else {
			// For example, from offset 20 this requests offset 40; if that request fails,
			// onPostExecute subtracts 20 again.
			pageIndex = pageIndex + Integer.valueOf(maxSize);
			getPersonVisitData();
		}
	}

	class GetVisitListTask extends BaseAsyncTask<String, Void, String> {
		private List<VisitBean> list;

		public GetVisitListTask(String contentUrl, String className) {
			super(contentUrl, className);
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns a status string: "0" on success with list filled, "1" for code 100001, the
			// server's entity text for any other code, and the network-error text when offline or
			// when the reply is empty or cannot be parsed.
			String message = "";
			if (PublicMethod.checkNetwork(VisitListActivity.this)) {
				String result = HttpService.getPersonVisitList(
						String.valueOf(pageIndex), maxSize);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						message = JsonUtils.readjsonString(Constants.ENTITY,
								result);
						if ("100001".equals(errorcode)) {
							message = "1";
						} else if ("0".equals(errorcode)) {
							// On success, a preference flag keyed by a fixed prefix plus the user
							// id is set to true before the list is parsed.
							mysharedPreferences.putBooleanValue("get_personal_friend_info_data".concat(HttpUser.userId), true);
							list = JsonUtils.getList(message,
									VisitBean.class);
							message = "0";
						}
					} catch (Exception e) {
						message = "网络异常,请检查网络";
					}
				} else {
					message = "网络异常,请检查网络";
				}
			} else {
				message = "网络异常,请检查网络";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			lvBlackList.onRefreshComplete();
			// Any result other than success rolls the offset back by one page, so the next pull up
			// asks for the same offset again; at offset 0 there is nothing to undo.
			if (!"0".equals(result) && pageIndex > 0) {
				pageIndex = pageIndex - Integer.valueOf(maxSize);
			}
			// list is assigned only on the success path, so it is read only when the status is
			// "0".
			if ("0".equals(result)) {
				setDataToAdapter(list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(VisitListActivity.this);
			} else {
				PublicMethod.showMessage(VisitListActivity.this, result);
			}
		}
	}
}
