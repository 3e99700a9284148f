/*
 * Shows a grid of recommended channels that the user can tick, then sends the changed selection to
 * the server in one batch. onCreate registers with ChannelService and starts
 * GetRecChlListToSubscriTask. That task's background step fetches the list and records the ids
 * that arrive already selected in initSubscriId, and its onPostExecute hands the list to the
 * adapter. The subscribe button rebuilds the selected-id string from the adapter, then either
 * closes the screen when it matches the starting string or runs BatchSubscriChannelTask.
 * Subscription changes reported through onAfterAttentionChannel are posted to MyHandler, which
 * flips the matching item's selection.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.NewChannelListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.service.ChannelService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.ChannelInfoUpdateListener;
import com.torrenor.model.ChannelInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

public class NewChannelListActivity extends BaseActivity implements
		View.OnClickListener, ChannelInfoUpdateListener {

	/**
	 * 我的公众号列表
	 */
	private PullToRefreshScrollView sView;
	/**
	 * 返回按钮
	 */
	private ImageView backBtn;
	/**
	 * 标题
	 */
	private TextView titleTxt;
	/**
	 * 更多按钮
	 */
	private Button moreBtn;
	/**
	 * 订阅按钮
	 */
	private Button btnSubscri;
	/**
	 * 频道
	 */
	private MyGridView gvChannel;
	/**
	 * 适配器
	 */
	private NewChannelListAdapter mAdapter;
	/**
	 * 初始化选中的id
	 */
	private String initSubscriId = "";

	/**
	 * Shared service instance; registration on it is paired, added in onCreate and removed in
	 * onDestroy before super.onDestroy().
	 */
	private ChannelService channelService = ChannelService.getInstance();

	/**
	 * 频道订阅状态变更消息
	 */
	private static final int HEAD_CACHE_COMPLETE = 0;

	private MyHandler handler;

	/**
	 * Static nested class, so it holds no implicit reference to the outer activity; BaseHandler
	 * passes the activity into handleMessage as mActivity, where it is cast back.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewChannelListActivity activity = (NewChannelListActivity) mActivity;
			switch (msg.what) {
			case HEAD_CACHE_COMPLETE:
				Bundle data = msg.getData();
				if (data != null) {
					String chlId = data.getString("chlId");
					String isSubscri = data.getString("isSubscri");
					List<ChannelInfo> lists = activity.mAdapter.getLists();
					for (ChannelInfo info : lists) {
						if (StringUtils.isNotEmty(chlId)
								&& chlId.equals(info.getId())) {
							// The flag is inverted: an isSubscri of "0" marks the item selected
							// ("1") and "1" marks it unselected ("0"). Other values, an empty
							// chlId or a non-matching id leave the item unchanged.
							if ("0".equals(isSubscri)) {
								info.setIsSelected("1");
							} else if ("1".equals(isSubscri)) {
								info.setIsSelected("0");
							}
						}
					}
					// Called after the loop even when no item matched.
					activity.mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_channel_list_activity);
		channelService.addChannelInfoUpdateListeners(this);
		handler = new MyHandler(this);
		initView();
		// Runs after initView so that mAdapter already exists when onPostExecute calls setLists.
		getRecChlListToSubscriFromNet();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		channelService.removeChannelInfoUpdateListeners(this);
		super.onDestroy();
	}

	/**
	 * 从网络获得要订阅的频道列表
	 */
	private void getRecChlListToSubscriFromNet() {
		new GetRecChlListToSubscriTask(
				Constants.GET_REC_CHL_LIST_TO_SUBSCRI_KEY_CODE, getClass()
						.getName()).myExecute();
	}

	/**
	 * 获得要订阅的频道
	 */
	class GetRecChlListToSubscriTask extends
			BaseAsyncTask<String, Void, String> {

		/**
		 * Filled in doInBackground and read in onPostExecute; it stays null when the request fails
		 * or the errorcode is not "0".
		 */
		private List<ChannelInfo> lists;

		public GetRecChlListToSubscriTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewChannelListActivity.this, "请稍候...",
					GetRecChlListToSubscriTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String output;
			if (PublicMethod.checkNetwork(NewChannelListActivity.this)) {
				String result = HttpService.getRecChlToSubscri();

				if (!StringUtils.isNotEmty(result)) {
					output = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);

						if ("100001".equals(errorcode)) {
							output = "1";
						} else {
							if ("0".equals(errorcode)) {

								lists = JsonUtils.getList(entity,
										ChannelInfo.class);
								if (lists != null && lists.size() > 0) {
									for (ChannelInfo channelInfo : lists) {
										// Appends each id whose isSelected is "1" with a leading
										// comma; for ids 5 and 9 it grows to ",5" then ",5,9", and
										// the strip below leaves "5,9". The field is appended to
										// and never reset here.
										if ("1".equals(channelInfo
												.getIsSelected()))
											initSubscriId += ","
													+ channelInfo.getId();
									}

									if (StringUtils
											.isNotEmty(initSubscriId)
											&& initSubscriId.startsWith(","))
										initSubscriId = initSubscriId
												.substring(1);
								}

								// Reported as success even when the parsed list is null or empty;
								// onPostExecute then leaves the adapter unchanged.
								output = "0";
							} else {
								output = entity;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						output = "网络异常,请检查网络";

					}
				}

			} else {
				output = "网络异常,请检查网络";

			}

			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				if (lists != null && lists.size() > 0) {
					// 请求成功，调用适配器
					mAdapter.setLists(lists);
				}
			} else if ("1".equals(result)) {
				// token过期，请重新登陆
				PublicMethod.getTokenMessage(NewChannelListActivity.this);
			} else {
				PublicMethod.showMessage(NewChannelListActivity.this, result);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		sView = (PullToRefreshScrollView) findViewById(R.id.sView);
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		backBtn = (ImageView) findViewById(R.id.titlebar_back_btn);
		titleTxt = (TextView) findViewById(R.id.titlebar_title_txt);
		moreBtn = (Button) findViewById(R.id.titlebar_more_btn);
		btnSubscri = (Button) findViewById(R.id.btnSubscri);
		gvChannel = (MyGridView) findViewById(R.id.gvChannel);
		moreBtn.setText("排行");
		titleTxt.setText("游戏公众号");

		mAdapter = new NewChannelListAdapter(this);
		gvChannel.setAdapter(mAdapter);

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnSubscri.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_btn:
			finish();
			break;
		case R.id.titlebar_more_btn:
			Intent intent = new Intent(NewChannelListActivity.this,
					ChannelRankingActivity.class);
			// Passes the static HttpUser.gameid as the "gameid" extra.
			intent.putExtra("gameid", HttpUser.gameid);
			startActivity(intent);
			break;
		case R.id.btnSubscri:
			// Built the same way as initSubscriId, in adapter list order, so the two can be
			// compared as plain strings.
			String ids = "";
			List<ChannelInfo> lists = mAdapter.getLists();
			if (lists != null && lists.size() > 0) {
				for (ChannelInfo channelInfo : lists) {
					if ("1".equals(channelInfo.getIsSelected())) {
						ids += "," + channelInfo.getId();
					}
				}

				if (StringUtils.isNotEmty(ids) && ids.startsWith(",")) {
					ids = ids.substring(1);
				}
			}
			// Finishes without a request when both strings are non-empty and equal, or when both
			// are empty. For example, an initial "5,9" and a current "5,9" closes the screen,
			// while "5,9" against "5", or nothing against "7", sends a batch. Clearing every
			// selection ("5,9" to nothing) also sends the batch, with an empty id string.
			if ((StringUtils.isNotEmty(initSubscriId)
					&& StringUtils.isNotEmty(ids) && initSubscriId.equals(ids))
					|| (!StringUtils.isNotEmty(initSubscriId) && !StringUtils
							.isNotEmty(ids))) {
				finish();
			} else {
				// params[0] carries the whole comma-joined id list.
				new BatchSubscriChannelTask().myExecute(ids);
			}

			break;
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
		// Packs the change into a Bundle and posts it, so that the adapter is updated in MyHandler
		// on the handler's thread rather than inside the callback.
		Message msg = handler.obtainMessage(HEAD_CACHE_COMPLETE);
		Bundle data = new Bundle();
		data.putString("isSubscri", isSubscri);
		data.putString("chlId", chlId);
		msg.setData(data);
		msg.sendToTarget();
	}

	class BatchSubscriChannelTask extends BaseAsyncTask<String, Void, String> {

		public BatchSubscriChannelTask() {
			super(Constants.BATCH_SUBSCRI_CHANNEL_KEY_CODE,
					NewChannelListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewChannelListActivity.this, "请稍候...",
					BatchSubscriChannelTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String output;
			if (PublicMethod.checkNetwork(NewChannelListActivity.this)) {
				String result = HttpService.batchSubscriChannel(params[0]);

				if (!StringUtils.isNotEmty(result)) {
					output = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);

						if ("100001".equals(errorcode)) {
							output = "1";
						} else {
							if ("0".equals(errorcode)) {
								// Asks ChannelService to refresh the followed channels before
								// success is reported; this call runs on the background thread.
								channelService.updateAttentionChannels();
								output = "0";
							} else {
								output = entity;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						output = "网络异常,请检查网络";
					}
				}

			} else {
				output = "网络异常,请检查网络";

			}

			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// On success, shows a confirmation and closes the screen. "1" takes the token path,
			// and any other result is shown as text.
			if ("0".equals(result)) {
				PublicMethod.showMessage(NewChannelListActivity.this, "操作成功");
				finish();
			} else if ("1".equals(result)) {
				// token过期，请重新登陆
				PublicMethod.getTokenMessage(NewChannelListActivity.this);
			} else {
				PublicMethod.showMessage(NewChannelListActivity.this, result);
			}
		}
	}

}
