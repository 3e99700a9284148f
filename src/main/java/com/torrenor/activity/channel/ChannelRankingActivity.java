/*
 * Shows a paged ranking of channels for the gameId passed in the intent. GetChannelRankingListTask
 * calls HttpService on a pool thread and reports each outcome to MyHandler as a message: 0 for an
 * error text, 1 for the token prompt, 2 for a parsed list. onPostExecute only closes the dialog
 * and the refresh indicator. pageIndex is a row offset that grows by maxPageSize on each pull-up,
 * and stepBackPage undoes it when an error or token message arrives. Tapping a row opens
 * ChannelInfoDetailActivity with the channel's id.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.ChannelRankingAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ChannelInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 频道的排行榜
 *
 */
public class ChannelRankingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView titleTxt;
	private ImageView backBtn;
	private PullToRefreshListView lvChannelRanking;
	
	private ChannelRankingAdapter mAdapter;
	
	/**
	 * Row offset rather than page number: 0, 20, 40 and so on. It is sent to the server together
	 * with maxPageSize.
	 */
	private int pageIndex = 0;
	/**
	 * Kept as a string because it is passed to HttpService as is. Integer.valueOf parses it for
	 * the offset arithmetic.
	 */
	private String maxPageSize = "20";
	/**
	 * Set when a page comes back empty. Pull-up then only hides the footer until a pull-down
	 * clears it.
	 */
	private boolean isFinish = false;
	
	/**
	 * Created in onCreate before the first task starts, because the background thread posts every
	 * outcome to it.
	 */
	private MyHandler handler = null;
	private String gameId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_ranking_list);
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		gameId = getIntent().getStringExtra("gameid");
		handler = new MyHandler(this);
		initView();
		PublicMethod.showDialog(this, "请稍候...", GetChannelRankingListTask.class.getName());
		getChannelRankingListFromNet();
	}
	
	private void getChannelRankingListFromNet() {
		GetChannelRankingListTask task = new GetChannelRankingListTask();
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
		// the serial queue. The task reads gameId and pageIndex from the activity when it runs, so
		// no parameters are passed.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
	}
	
	private void setDataToAdapter(List<ChannelInfo> list) {
		// An empty page ends paging and hides the footer. Only page 0 also clears existing rows
		// and shows the no-data message.
		if (list == null || list.size() == 0) {
			isFinish = true;
			if (pageIndex==0) {
				PublicMethod.showMessage(this, "暂无数据!");
				mAdapter.clearList();
			}else{
				PublicMethod.showMessage(this, "没有更多数据！");
			}
			lvChannelRanking.setFooterLayoutVisibility(false);
			return;
		}
		if (pageIndex == 0) {
			mAdapter.clearList();
		}
		mAdapter.setList(list);
	}
	
	private void initView() {
        titleTxt = (TextView) findViewById(R.id.topbar_word_tv);
        backBtn = (ImageView) findViewById(R.id.topbar_back_iv);
        lvChannelRanking = (PullToRefreshListView) findViewById(R.id.lv_channel_nearby_channel);
        
        mAdapter = new ChannelRankingAdapter(this);
        lvChannelRanking.setAdapter(mAdapter);
        lvChannelRanking.setMode(PullToRefreshBase.Mode.BOTH);
        lvChannelRanking.setPullToRefreshOverScrollEnabled(false);
        lvChannelRanking.setOnRefreshListener(this);
        lvChannelRanking.setOnItemClickListener(this);
        lvChannelRanking.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false, true));
		titleTxt.setText("公众号排行");
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter.getList() == null) {
			return;
		}
		// 列表带下拉刷新头部，数据下标为 position-1
		if ((position-1) >= mAdapter.getList().size()) {
			return;
		}
		ChannelInfo info = mAdapter.getList().get(position - 1);
		Intent intent = new Intent(this, ChannelInfoDetailActivity.class);
		// If the entry is null the detail screen still opens, but with no "chlId" extra.
		if (info != null) {
			intent.putExtra("chlId", info.getId());
		}
		startActivity(intent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex=0;
		isFinish = false;
		// Shows the footer again, since reaching the end of the list hid it.
		if (lvChannelRanking != null) {
			lvChannelRanking.setFooterLayoutVisibility(true);
		}
		getChannelRankingListFromNet();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isFinish) {
			lvChannelRanking.onRefreshComplete();
			lvChannelRanking.setFooterLayoutVisibility(false);
		}else{
			// For example, offset 0 becomes 20 and then 40 on the next pull-up.
			pageIndex += Integer.valueOf(maxPageSize);
			getChannelRankingListFromNet();
		}
	}
	
	/**
	 * Undoes one pull-up, for example 40 back to 20. At offset 0 nothing changes.
	 */
	private void stepBackPage() {
		if (pageIndex > 0) {
			pageIndex -= Integer.valueOf(maxPageSize);
		}
	}
	
	class GetChannelRankingListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(ChannelRankingActivity.this)) {
				// pageIndex is read on the pool thread, so it is whatever value the field holds
				// when the request runs.
				String result = HttpService.getChannelRankingList(gameId, String.valueOf(pageIndex), maxPageSize);
				if (!StringUtils.isNotEmty(result)) {
					handler.obtainMessage(0, "网络异常,请检查网络").sendToTarget();
				}else{
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
								result);
						String totalResultString = JsonUtils.readjsonString(
								Constants.ENTITY, result);// list
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(1);
						} else if ("0".equals(errorcode)) {
							List<ChannelInfo> list = JsonUtils.getList(totalResultString, ChannelInfo.class);
							// A null list sends no message. In that case the rows stay as they are
							// and pageIndex is not stepped back.
							if (list != null){
								Message message = handler.obtainMessage();
								message.what = 2;
								message.obj = list;
								message.sendToTarget();
							}
						}else {
							handler.obtainMessage(0, totalResultString).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(0, "网络异常,请检查网络").sendToTarget();
					}
				}
			}else {
				handler.obtainMessage(0, "网络异常,请检查网络").sendToTarget();
			}
			return "0";
		}
		
		/**
		 * The result string is not read. This only ends the loading UI once the handler message
		 * has been posted.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			lvChannelRanking.onRefreshComplete();
		}
		
	}
	
	/**
	 * As a static nested class it holds no implicit reference to the activity. BaseHandler passes
	 * the activity into handleMessage instead.
	 */
	private static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}
		
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			ChannelRankingActivity activity = (ChannelRankingActivity) mActivity;
			switch (msg.what) {
			// Error text, whether a network, parse or server message, rolls back the offset and
			// then shows the text.
			case 0:
				String result = (String)msg.obj;
				activity.stepBackPage();
				PublicMethod.showMessage(activity, result);
				break;
			case 1:
				activity.stepBackPage();
				PublicMethod.getTokenMessage(activity);
				break;
			// Success keeps the advanced offset and hands the list to setDataToAdapter, which also
			// handles the empty case.
			case 2:
				@SuppressWarnings("unchecked")
				List<ChannelInfo> list = (List<ChannelInfo>) msg.obj;
				activity.setDataToAdapter(list);
				break;

			default:
				break;
			}
		}
		
	}
}
