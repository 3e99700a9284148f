/*
 * Shows a channel's past articles in a list that pages only upward, ten per request, fetched by
 * GetHistoryChannelInformationAsyn. The request cursor is the id of the last item in the adapter,
 * or an empty string for the first page. Each task records whether the server gave an empty reply,
 * and onPostExecute uses that to show or hide a retry view. Clicking the retry view, or pulling up
 * on an empty list, starts again from the first page.
 */
package com.torrenor.activity.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.HistorySubscribeChannelDetailAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.InformationInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 
 *历史文章
 */
public class HistoryChannelInformationDetailListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refreshListView; // 下拉列表控件
	private HistorySubscribeChannelDetailAdapter adapter;
	private RelativeLayout get_history_rl;
	private ImageView backBtn;
	/**
	 * Set in the background task when a page comes back empty. Nothing here clears it again, so
	 * later pull-ups only show the "no more data" message.
	 */
	private boolean isLoadMoreFinish = false;
	private String chlId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list_activity);
		// The same channel id is used for every page request.
		chlId = getIntent().getStringExtra("channelId");
		findViewByID();
		// An empty cursor asks the server for the first page.
		initData("");
	}

	private void initData(String lastInfoId) {
		GetHistoryChannelInformationAsyn historyChannelInformationAsyn = new GetHistoryChannelInformationAsyn();
		historyChannelInformationAsyn.myExecute(lastInfoId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findViewByID() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
		get_history_rl = (RelativeLayout) findViewById(R.id.get_history_rl);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("历史文章");
		adapter = new HistorySubscribeChannelDetailAdapter(HistoryChannelInformationDetailListActivity.this);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setPullToRefreshOverScrollEnabled(false);
		// Only the footer is visible, and pull-down does nothing, so the list refreshes only
		// through pull-up or the retry view.
		refreshListView.setHeaderLayoutVisibility(false);
		refreshListView.setFooterLayoutVisibility(true);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));
		backBtn.setOnClickListener(this);
		get_history_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			HistoryChannelInformationDetailListActivity.this.finish();

			break;
		case R.id.get_history_rl:
			initData("");
			break;
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			refreshListView.onRefreshComplete();
			PublicMethod.showMessage(HistoryChannelInformationDetailListActivity.this, "没有更多数据!");
		} else {
			List<InformationInfo> list = adapter.getData();
			// With nothing loaded, pull-up retries the first page. Otherwise the last item's id is
			// the cursor, for example the tenth item's id after one page.
			if (list == null || list.size() == 0) {
				initData("");
			} else {
				InformationInfo info = list.get(list.size() - 1);
				initData(info.getId());
			}
		}

	}

	class GetHistoryChannelInformationAsyn extends BaseAsyncTask<String, String, String> {
		private List<InformationInfo> lists;
		/**
		 * Per task, so each new request starts false. Only an empty server reply sets it, not an
		 * exception.
		 */
		private boolean isNotNet;

		public GetHistoryChannelInformationAsyn() {
			super(Constants.GET_HISTORY_CHANNELINFO_LIST_KEY_CODE, HistoryChannelInformationDetailListActivity.this
					.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(HistoryChannelInformationDetailListActivity.this, "请稍候...",
					GetHistoryChannelInformationAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... part) {
			String isfail = "-1";
			try {
				// The last argument is the page size sent to the server.
				String result = HttpService.getHistoryChannelInfoList(chlId, part[0], "10");
				if (!StringUtils.isNotEmty(result)) {
					isNotNet = true;
					isfail = "网络错误,请稍候重试";
					return isfail;
				}
				String erroCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String dataString = JsonUtils.readjsonString(Constants.ENTITY, result);
				if ("100001".equals(erroCode)) {
					return "1";
				} else if (!"0".equals(erroCode)) {
					return dataString;
				}
				lists = JsonUtils.getList(dataString, InformationInfo.class);
				// An empty page ends paging. Its message is shown through the same path as errors.
				if (null == lists || lists.size() == 0) {
					isLoadMoreFinish = true;
					return "没有更多数据了";
				}
			} catch (Exception e) {
				e.printStackTrace();
				isfail = "网络错误,请稍候重试";
				return isfail;
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			refreshListView.onRefreshComplete();
			if ("0".equals(result)) {
				// The adapter gets only this page's items through setData and is then told to
				// redraw.
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(HistoryChannelInformationDetailListActivity.this);
			} else {
				PublicMethod.showMessage(HistoryChannelInformationDetailListActivity.this, result);
			}
			// The retry view is shown only after an empty network reply and is hidden after any
			// other result.
			if (isNotNet) {
				get_history_rl.setVisibility(View.VISIBLE);
			} else {
				get_history_rl.setVisibility(View.GONE);
			}
		}
	}

}
