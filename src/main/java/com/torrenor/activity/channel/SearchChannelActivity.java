/*
 * Searches channels as the user types and shows the results in a pull-to-refresh list that pages
 * with a cursor. Each text change or pull-down starts a SearchChannelListTask for the current
 * query with an empty channelId. A pull-up sets channelId to the last shown item's id and asks for
 * the next page. The task parses the reply in the background and returns a status string, which
 * onPostExecute turns into list content, a hint text or a toast. Tapping a result opens a screen
 * chosen by the channel's type string.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.SearchTopicsListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private EditText etSearch;
	private Button btnCancel;
	private ImageView ivDelete;
	private TextView tv_channel_search_tishi;
	private RelativeLayout rl_channel_search_tishi;

	private PullToRefreshListView lvFriends;
	private SearchTopicsListAdapter mAdapter;

	/**
	 * Holds the one search task whose result is expected; it is replaced on each new search or
	 * page request.
	 */
	private SearchChannelListTask task = null;
	/**
	 * Paging cursor sent with the query: empty asks for the first page, otherwise it holds the id
	 * of the last item already shown.
	 */
	private String channelId = "";
	/**
	 * Set once a page comes back empty, so later pull-ups only close the refresh indicator; it is
	 * reset whenever a search restarts from the first page.
	 */
	private boolean isLoadMoreFinish = false;
	/**
	 * Current text of the search box, reused by pull refreshes and passed to the adapter with each
	 * result set.
	 */
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_channel_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping empty space
	 * closes the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SoftKeyboardUtil.hide(SearchChannelActivity.this, etSearch);
		return super.onTouchEvent(event);
	}

	/**
	 * The hint panel starts visible and the list hidden; the two swap only when a search result
	 * arrives with status 0.
	 */
	private void initView() {

		etSearch = (EditText) findViewById(R.id.et_search);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		rl_channel_search_tishi = (RelativeLayout) findViewById(R.id.rl_channel_search_tishi);
		tv_channel_search_tishi = (TextView) findViewById(R.id.tv_channel_search_tishi);
		lvFriends = (PullToRefreshListView) findViewById(R.id.lv_friends);

		rl_channel_search_tishi.setVisibility(View.VISIBLE);
		lvFriends.setVisibility(View.GONE);
		tv_channel_search_tishi.setText("请输入搜索内容");

		// BOTH enables pull-down, which restarts the search, and pull-up, which loads the next
		// page, through the OnRefreshListener2 callbacks below.
		lvFriends.setMode(PullToRefreshBase.Mode.BOTH);
		lvFriends.setPullToRefreshOverScrollEnabled(false);
		lvFriends.setOnRefreshListener(this);
		mAdapter = new SearchTopicsListAdapter(this);
		lvFriends.setAdapter(mAdapter);

		mAdapter.setFrom("1");

		ivDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		etSearch.addTextChangedListener(this);
		// Image loading keeps running during slow scrolls and pauses only during flings
		// (pauseOnScroll false, pauseOnFling true).
		lvFriends.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
				.getBitmapUtil(), false, true));
		lvFriends.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			SoftKeyboardUtil.hide(SearchChannelActivity.this, etSearch);
			finish();
			break;
		// Clearing the text triggers onTextChanged with an empty value, which restores the hint
		// and empties the list.
		case R.id.iv_delete:
			etSearch.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Every edit restarts the search from the first page with no delay between keystrokes, so
	 * typing three characters starts three searches in turn.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		value = s.toString();
		if (StringUtils.isNotEmty(value)) {
			ivDelete.setVisibility(View.VISIBLE);
			// The latest task, whether started by typing or pulling, is tracked. Cancelling it
			// stops an older query's results from overwriting the newer one.
			if (task != null) {
				task.cancel(true);
				task = null;
			}

			rl_channel_search_tishi.setVisibility(View.VISIBLE);
			lvFriends.setVisibility(View.GONE);
			tv_channel_search_tishi.setText("正在搜索..");
			// Resetting the cursor makes the task ask for page one and makes setDataToAdapter
			// clear the list instead of adding to it.
			channelId = "";
			isLoadMoreFinish = false;
			task = new SearchChannelListTask();
			task.myExecute(new String[] { value });
		} else {
			rl_channel_search_tishi.setVisibility(View.VISIBLE);
			lvFriends.setVisibility(View.GONE);
			tv_channel_search_tishi.setText("请输入搜索内容");

			mAdapter.clearList();
			ivDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Whether this is a first page is read from channelId, the cursor the task sent. Empty means a
	 * fresh search, so the old list is cleared; otherwise the page goes to setList on top of what
	 * is shown. An empty page ends paging, and the same test picks which toast appears.
	 */
	private void setDataToAdapter(ArrayList<ConfuciusChannelBean> tempList) {
		mAdapter.setSearchContent(value);

		if (tempList == null || tempList.size() == 0) {
			isLoadMoreFinish = true;

			if (!StringUtils.isNotEmty(channelId)) {
				mAdapter.clearList();
				PublicMethod.showMessage(this, "没有搜索到相关频道");
			} else {
				PublicMethod.showMessage(this, "没有更多的相关频道");
			}

		} else {
			if (!StringUtils.isNotEmty(channelId)) {
				mAdapter.clearList();
			}
			mAdapter.setList(tempList);
		}
	}

	/**
	 * Without a query there is nothing to request, so the refresh indicator is closed at once.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (StringUtils.isNotEmty(value)) {
			// 重新从第一页开始搜索
			channelId = "";
			isLoadMoreFinish = false;
			if (task != null) {
				task.cancel(true);
			}
			task = new SearchChannelListTask();
			task.myExecute(new String[] { value });
		} else {
			lvFriends.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish || !StringUtils.isNotEmty(value)) {
			lvFriends.onRefreshComplete();
		} else {
			// Cursor for the next page is the id of the adapter's last item; with 20 items shown
			// it is the id at index 19.
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				channelId = mAdapter.getList().get(mAdapter.getList().size() - 1)
						.getId();
			}
			task = new SearchChannelListTask();
			task.myExecute(new String[] { value });
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of adapter indices: position 0 is ignored and position 3
		// reads the bean at index 2.
		if (position == 0 || mAdapter.getList() == null
				|| !(mAdapter.getList().size()>0)) {
			return;
		}

		ConfuciusChannelBean bean = mAdapter.getList().get(position-1);
		if (bean != null) {

			// Type strings that PublicMethod.isSupportChannelType rejects get an update notice
			// instead of a screen.
			if (!PublicMethod.isSupportChannelType(bean.getType())) {// 增加频道类型判断
				PublicMethod.showAlertDialog(this, "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "",
						null);
			} else {
				// Type 0 passes the bean's share parameters as the urlJson extra; types 4, 5, 7, 8
				// and 9 each have their own activity, and any other supported type opens
				// ChannelDetailActivity.
				if ("0".equals(bean.getType())) {// type = 0 网页频道
					final Intent intent = new Intent(SearchChannelActivity.this,
							WebViewGeneralActivity.class);
					intent.putExtra("urlJson", bean.getShareParams());
					startActivity(intent);
				} else if ("4".equals(bean.getType())) {// 打卡
					final Intent i = new Intent(this, PunchTheClockActivity.class);
					i.putExtra("title", bean.getName());
					i.putExtra("channelId", bean.getId());
					i.putExtra("memberCount", bean.getSubscriberTotal());// 频道关注数量
					i.putExtra("type", bean.getType());// 频道类型
					i.putExtra("memberNickName", bean.getMemberNickName());
					i.putExtra("comparison", bean.getComparison());
					i.putExtra("isGuanZhu", bean.getIsGuanZhu());
					startActivity(i);
				} else if ("5".equals(bean.getType())) {

					final Intent i = new Intent(this, MonvAnnouncementActivity.class);
					i.putExtra("channelId", bean.getId());
					i.putExtra("isGuanZhu", bean.getIsGuanZhu());
					i.putExtra("memberCount", bean.getSubscriberTotal());// 频道关注数量
					i.putExtra("comparison", bean.getComparison());
					i.putExtra("memberNickName", bean.getMemberNickName());
					startActivity(i);

				} else if ("7".equals(bean.getType())) {

					final Intent i = new Intent(this, InvestGamesActivity.class);
					i.putExtra("title", bean.getName());// 频道名称
					i.putExtra("channelId", bean.getId());
					i.putExtra("isGuanZhu", bean.getIsGuanZhu());
					i.putExtra("memberCount", bean.getSubscriberTotal());// 频道关注数量
					i.putExtra("comparison", bean.getComparison());
					i.putExtra("memberNickName", bean.getMemberNickName());
					i.putExtra("title", bean.getName());
					startActivity(i);

				} else if ("8".equals(bean.getType())) {

					final Intent i = new Intent(this, ChildChannelListActivity.class);
					i.putExtra("title", bean.getName());// 频道名称
					i.putExtra("channelId", bean.getId());
					i.putExtra("isGuanZhu", bean.getIsGuanZhu());
					i.putExtra("memberCount", bean.getSubscriberTotal());// 频道关注数量
					i.putExtra("comparison", bean.getComparison());
					i.putExtra("memberNickName", bean.getMemberNickName());
					i.putExtra("title", bean.getName());
					startActivity(i);

				} else if ("9".equals(bean.getType())) {

					final Intent i = new Intent(this, HandBookListActivity.class);
					i.putExtra("title", bean.getName());// 频道名称
					i.putExtra("channelId", bean.getId());
					i.putExtra("isGuanZhu", bean.getIsGuanZhu());
					i.putExtra("memberCount", bean.getSubscriberTotal());// 频道关注数量
					i.putExtra("comparison", bean.getComparison());
					i.putExtra("memberNickName", bean.getMemberNickName());
					i.putExtra("type", bean.getType());
					startActivity(i);

				} else {
					final Intent intent = new Intent(SearchChannelActivity.this,
							ChannelDetailActivity.class);
					intent.putExtra("title", bean.getName());
					intent.putExtra("channelId", bean.getId());
					intent.putExtra("memberCount", bean.getSubscriberTotal());// 频道关注数量
					intent.putExtra("type", bean.getType());
					intent.putExtra("memberNickName", bean.getMemberNickName());
					intent.putExtra("comparison", bean.getComparison());
					intent.putExtra("isGuanZhu", bean.getIsGuanZhu());
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Runs one search request. The returned string tells onPostExecute what to do: "0" means the
	 * list is filled, "1" stands for error code 100001, empty means cancelled, and any other text
	 * is a message to show.
	 */
	class SearchChannelListTask extends BaseAsyncTask<String, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute only when the result is "0".
		 */
		private List<ConfuciusChannelBean> list;

		public SearchChannelListTask() {
			super(Constants.SEARCH_CONFUCIUS_CHANNEL_LIST_KEY_CODE,
					SearchChannelActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			if (!PublicMethod.checkNetwork(SearchChannelActivity.this)) {
				return "网络异常,请检查网络";
			} else {
				String result = HttpService.searchConfuciusChannelList(params[0],
						channelId);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				} else {
					// Cancellation is checked between steps, so a replaced search returns an empty
					// string, which onPostExecute ignores apart from closing the refresh
					// indicator.
					if (isCancelled()) {
						return "";
					} else {
						try {
							String errorcode = JsonUtils.readjsonString(
									Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(
									Constants.ENTITY, result);

							// The success field decides the outcome: "100001" maps to "1", "0"
							// parses the entity's channelList array, and any other code returns
							// the entity text itself as the message.
							if ("100001".equals(errorcode)) {
								return "1";
							} else if ("0".equals(errorcode)) {
								if (isCancelled()) {
									return "";
								} else {
									list = JsonUtils.getList(entity,
											ConfuciusChannelBean.class,
											"channelList");
								}

								if (isCancelled()) {
									return "";
								} else {
									return "0";
								}
							} else {
								return entity;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return "数据解析错误";
						}
					}
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The refresh indicator is closed for every result, including empty ones.
			lvFriends.onRefreshComplete();

			if ("0".equals(result)) {// 请求成功
				rl_channel_search_tishi.setVisibility(View.GONE);
				lvFriends.setVisibility(View.VISIBLE);
				tv_channel_search_tishi.setText("请输入搜索内容");

				setDataToAdapter((ArrayList<ConfuciusChannelBean>) list);
			} else if ("1".equals(result)) {// 访问接口时,数据校验错误
				rl_channel_search_tishi.setVisibility(View.VISIBLE);
				lvFriends.setVisibility(View.GONE);
				tv_channel_search_tishi.setText("搜索失败");

				PublicMethod.getTokenMessage(SearchChannelActivity.this);
			} else if (StringUtils.isNotEmty(result)) {// 访问接口时,返回错误提示
				PublicMethod.showMessage(SearchChannelActivity.this, result);
			}
		}
	}

}
