/*
 * Shows a game's recommended channels and hot items above a paged news list, with pull-down to
 * reload and pull-up to load more. onCreate reads the gameid extra and displays any cached
 * RecommendAndRankChannelBean stored under a user-specific key. It then starts
 * GetRecChlAndHotChlInfoTask, which saves a fresh copy under that key. Neither background task
 * hands back data through its result. Each posts messages to MyHandler instead: 0 for a message
 * text, 1 for token expiry, 2 for the channel bean and 3 for a news page, and the handler updates
 * the adapter. Paging state lives in infoId, isFinish and count; onPullDownToRefresh resets it and
 * onPullUpToRefresh advances it. Subscription changes from ChannelService arrive as message 4.
 */
package com.torrenor.activity.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.NewsChannelAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ChannelService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.ChannelInfoUpdateListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.InformationInfo;
import com.torrenor.model.RecommendAndRankChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class NewsChannelListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,ChannelInfoUpdateListener {

	/**
	 * 返回按钮
	 */
	private ImageView backBtn;
	/**
	 * 标题
	 */
	private TextView titleTxt;
	/**
	 * 列表
	 */
	private PullToRefreshListView lvNewsChannel;
	/**
	 * 适配器
	 */
	private NewsChannelAdapter mAdapter;
	/**
	 * 公众号服务
	 */
	private ChannelService channelService = ChannelService
			.getInstance();

	/**
	 * Paging cursor sent to getLatestChannelInfoList. It is empty to request from the start;
	 * otherwise it holds the id of the last adapter item whose infoType is "new".
	 */
	private String infoId = "";
	/**
	 * Page size, sent as a string with each news request.
	 */
	private String maxPageSize = "10";
	private String gameId;
	/**
	 * 是否获取完毕
	 */
	private boolean isFinish = false;
	/**
	 * 进度条
	 */
	private ProgressBar pbLoading;
	private MyHandler handler = null;

	/**
	 * Number of pull-up loads since the last pull-down, capped at 10; once the cap is reached, a
	 * pull-up only ends the refresh animation.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_channel_list_activity);
		// Read before initView, because initView passes it to the adapter.
		gameId = getIntent().getStringExtra("gameid");
		handler = new MyHandler(this);
		channelService.addChannelInfoUpdateListeners(this);

		initView();
		// 读取缓存
		RecommendAndRankChannelBean recommendAndRankChannelBean = (RecommendAndRankChannelBean) PublicMethod
				.getRecChannelAndHotInfosBySD(this, HttpUser.userId
						+ "recchannelandhotinfosdata");
		// With a cache, the data shows at once with the small progress bar; without one, a modal
		// dialog is shown. The task's onPostExecute clears both indicators.
		if (recommendAndRankChannelBean != null) {
			mAdapter.setChannelBean(recommendAndRankChannelBean);
			pbLoading.setVisibility(View.VISIBLE);
		} else {
			PublicMethod
					.showDialog(this, "请稍候...",
							GetRecChlAndHotChlInfoTask.class.getName());
		}

		// 获取网络数据
		getRecChlAndHotChlInfo();

	}

	@Override
	protected void onDestroy() {
		channelService.removeChannelInfoUpdateListeners(this);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		titleTxt = (TextView) findViewById(R.id.titlebar_title_txt);
		backBtn = (ImageView) findViewById(R.id.titlebar_back_btn);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		lvNewsChannel = (PullToRefreshListView) findViewById(R.id.lvNewsChannel);

		mAdapter = new NewsChannelAdapter();
		mAdapter.setContext(this);
		mAdapter.setGameId(this.gameId);
		mAdapter.setChannelService(channelService);
		lvNewsChannel.setAdapter(mAdapter);
		lvNewsChannel.setMode(PullToRefreshBase.Mode.BOTH);
		lvNewsChannel.setPullToRefreshOverScrollEnabled(false);
		lvNewsChannel.setOnRefreshListener(this);
		// Universal Image Loader's PauseOnScrollListener with pauseOnScroll false and pauseOnFling
		// true, so image loading pauses only during flings.
		lvNewsChannel.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		titleTxt.setText("游戏公众号");
		backBtn.setOnClickListener(this);
	}

	/**
	 * 从网络获取推荐频道和热门消息
	 */
	private void getRecChlAndHotChlInfo() {
		new GetRecChlAndHotChlInfoTask(
				Constants.GET_RECOMMEND_AND_HOT_CHANNEL_INFO_KEY_CODE,
				getClass().getName()).myExecute();
	}

	/**
	 * 获取推荐频道和热门消息
	 */
	class GetRecChlAndHotChlInfoTask extends
			BaseAsyncTask<String, Void, String> {

		public GetRecChlAndHotChlInfoTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(NewsChannelListActivity.this)) {
				String result = HttpService.getRecChlAndHotChlInfo(gameId);
				if (!StringUtils.isNotEmty(result)) {
					Message msg = handler
							.obtainMessage(0);
					msg.obj = "网络异常,请检查网络";
					msg.sendToTarget();
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);

						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(1);
						} else {
							if ("0".equals(errorcode)) {

								// The bean is saved under the same key that onCreate reads, before
								// the null check. Message 2 is posted only for a non-null bean.
								RecommendAndRankChannelBean recommendAndRankChannelBean = JsonUtils
										.resultData(entity,
												RecommendAndRankChannelBean.class);
								// 设置文件缓存
								PublicMethod.saveRecChannelAndHotInfosToSD(
										NewsChannelListActivity.this,
										recommendAndRankChannelBean,
										HttpUser.userId
												+ "recchannelandhotinfosdata");
								if (recommendAndRankChannelBean != null) {
									Message msg = handler
											.obtainMessage(2);
									msg.obj = recommendAndRankChannelBean;
									msg.sendToTarget();
								}
							} else {
								Message msg = handler
										.obtainMessage(0);
								msg.obj = entity;
								msg.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler
								.obtainMessage(0);
						msg.obj = "网络异常,请检查网络";
						msg.sendToTarget();
					}
				}

			} else {
				Message msg = handler
						.obtainMessage(0);
				msg.obj = "网络异常,请检查网络";
				msg.sendToTarget();
			}

			// Always returns "0", and onPostExecute ignores it. Every outcome has already been
			// posted to the handler, so onPostExecute only clears the dialog, the progress bar and
			// the pull animation.
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			pbLoading.setVisibility(View.GONE);
			lvNewsChannel.onRefreshComplete();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the cursor, the end flag and the load counter, shows the footer again and reloads
		// the channel bean; a pull-down does not request news itself.
		infoId = "";
		isFinish = false;
		count = 0;
		if (lvNewsChannel != null) {
			lvNewsChannel.setFooterLayoutVisibility(true);
		}
		getRecChlAndHotChlInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After an empty page has been received, a pull-up only stops the animation and hides the
		// footer.
		if (isFinish) {
			lvNewsChannel.onRefreshComplete();
			lvNewsChannel.setFooterLayoutVisibility(false);
		} else {
			// The cursor is taken only when the last item's infoType is "new"; otherwise infoId
			// keeps its previous value. A list ending with an item of id "42" and type "new" gives
			// infoId "42".
			if (mAdapter.getList() != null
					&& mAdapter.getList().size() > 0
					&& "new".equals(mAdapter.getList()
							.get(mAdapter.getList().size() - 1).getInfoType()))
				infoId = mAdapter.getList()
						.get(mAdapter.getList().size() - 1).getId();
			// The counter is checked before it is incremented. Pull-ups with count 0 through 9
			// each load a page, leaving count at 10, and later pull-ups skip loading until a
			// pull-down resets it.
			if(count<10){
				count++;
				getNewsInfoFromNet();
			} else {
				lvNewsChannel.onRefreshComplete();
			}
			
		}
	}

	/**
	 * 设置列表默认数据和adapter
	 */
	private void setDataToAdapter(List<InformationInfo> list) {
		// A non-empty page goes to setNewsInfoList. An empty page sets isFinish and hides the
		// footer. It shows the first message when infoId is empty, meaning the first page, and the
		// second otherwise.
		if (list != null && list.size() != 0) {
			mAdapter.setNewsInfoList(list);
		} else {
			isFinish = true;
			if (!StringUtils.isNotEmty(infoId)) {
				PublicMethod.showMessage(this, "暂无数据!");
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}

			lvNewsChannel.setFooterLayoutVisibility(false);
		}
	}

	/**
	 * 获取新闻信息列表
	 */
	class GetLatestChannelInfoListTask extends
			AsyncTask<String, Void, String> {

		/**
		 * Reads gameId, infoId and maxPageSize from the activity when it runs, so it uses the
		 * cursor set by onPullUpToRefresh just before.
		 */
		@Override
		protected String doInBackground(String... params) {
			if (PublicMethod.checkNetwork(NewsChannelListActivity.this)) {
				String result = HttpService.getLatestChannelInfoList(gameId, infoId,
						maxPageSize);
				if (!StringUtils.isNotEmty(result)) {
					Message msg = handler
							.obtainMessage(0);
					msg.obj = "网络异常,请检查网络";
					msg.sendToTarget();
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);

						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(1);
						} else {
							if ("0".equals(errorcode)) {

								List<InformationInfo> list = JsonUtils.getList(
										entity, InformationInfo.class);
								// A null parse posts nothing, so isFinish is set only by an empty,
								// non-null list.
								if (list != null) {
									Message msg = handler
											.obtainMessage(3);
									msg.obj = list;
									msg.sendToTarget();
								}
							} else {
								Message msg = handler
										.obtainMessage(0);
								msg.obj = entity;
								msg.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler
								.obtainMessage(0);
						msg.obj = "网络异常,请检查网络";
						msg.sendToTarget();
					}
				}

			} else {
				Message msg = handler
						.obtainMessage(0);
				msg.obj = "网络异常,请检查网络";
				msg.sendToTarget();
			}

			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			lvNewsChannel.onRefreshComplete();
			// After the tenth load, count is 10 and the footer is hidden.
			if(count>=10){
				lvNewsChannel.setFooterLayoutVisibility(false);
			}
		}
	}

	@TargetApi(11)
	private void getNewsInfoFromNet() {
		// Runs on the shared thread pool instead of the default serial executor; executeOnExecutor
		// needs API 11, which @TargetApi acknowledges.
		new GetLatestChannelInfoListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewsChannelListActivity activity = (NewsChannelListActivity) mActivity;
			switch (msg.what) {
			// 提示网络异常
			case 0:
				String result = (String) msg.obj;
				PublicMethod.showMessage(activity, result);
				break;
			// 提示Token过期，请重新登陆
			case 1:
				PublicMethod.getTokenMessage(activity);
				break;
			// 通知推荐频道和热门消息
			case 2:
				RecommendAndRankChannelBean recommendAndRankChannelBean = (RecommendAndRankChannelBean) msg.obj;
				activity.mAdapter.setChannelBean(recommendAndRankChannelBean);
				break;
			// 更新适配器
			case 3:
				// Message 3 is only posted by GetLatestChannelInfoListTask with a
				// List<InformationInfo>, which this cast relies on.
				List<InformationInfo> list = (List<InformationInfo>) msg.obj;
				activity.setDataToAdapter(list);
				break;
			// 订阅状态变更
			case 4:
				Bundle data = msg.getData();
				if (data != null) {
					String chlId = data.getString("chlId");
					String isSubscri = data.getString("isSubscri");
					// Passes the raw isSubscri and chlId strings to the adapter, which handles the
					// matching.
					activity.mAdapter.updateAfterSubscri(isSubscri, chlId);
				}
				break;
			}
		}

	}

	/**
	 * Left empty; only the per-channel callback is handled.
	 */
	@Override
	public void onAttentionChannels() {
	}

	@Override
	public void onAfterAttentionChannel(String isSubscri, String chlId) {
		// Uses the same Bundle keys that case 4 of MyHandler reads.
		Message msg = handler
				.obtainMessage(4);
		Bundle data = new Bundle();
		data.putString("isSubscri", isSubscri);
		data.putString("chlId", chlId);
		msg.setData(data);
		msg.sendToTarget();
	}

}
