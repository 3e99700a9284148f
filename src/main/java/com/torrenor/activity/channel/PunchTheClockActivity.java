/*
 * Shows one channel's check-in list with paging and lets the user publish a check-in or follow the
 * channel. onCreate registers the activity as a ConfuciusListener, reads the intent extras and
 * builds the views. It then starts three requests: the channel detail, the first page of check-ins
 * and the channel-enter call. The channel fields (title, memberCount, comparison, memberNickName,
 * isGuanZhu) are written by the detail task, the handler and the listener callbacks, and
 * setBottomState reads them. The background tasks return "0" for success, "1" when the errorcode
 * is 100001 (which shows the token message), or otherwise a text that is shown to the user.
 */
package com.torrenor.activity.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.CheckUserAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.CheckUserBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * 打卡页面
 * 
 */
public class PunchTheClockActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ConfuciusListener {
	private ImageView backBtn;
	private Button moreBtn;
	private Button btnRoam;
	private ImageView imgfriend_chat_text;
	private TextView txtfriend_chat_text;
	private TextView titleTxt;
	private TextView title_content;

	private RelativeLayout btnPublish;
	private RelativeLayout btnAddChannel;
	private LinearLayout publish_channel;

	private PullToRefreshListView lvNearby;
	private CheckUserAdapter mAdapter;
	/**
	 * Zero-based page for the next list request. When it is 0 the adapter is cleared before
	 * results are shown, so a refresh replaces the list. A failed page above 0 is rolled back in
	 * onPostExecute.
	 */
	private int pageIndex = 0;
	/**
	 * Set when a page comes back empty. Pull-up then only ends the refresh animation until a
	 * pull-down resets it.
	 */
	private boolean isLoadMoreFinish = false;

	private String channelId;
	private String title;
	private String memberCount;
	private String memberNickName;
	private String comparison;
	private String type;
	private User myUser;
	/**
	 * "1" hides the follow button and "0" shows it. Any other value, including null, leaves the
	 * button's visibility as it was.
	 */
	private String isGuanZhu;

	private ConfuciusService confuciusService = ConfuciusService.getInstance();
	private UserService userService = UserService.getInstance();
	/**
	 * Created in onCreate before the listener is registered, because onUpdateChannelList sends its
	 * messages through it.
	 */
	private MyHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irecommend_frame_channel_list_activity);
		// The handler must exist before addConfuciusListeners, since a channel update can arrive
		// as soon as the activity is registered.
		handler = new MyHandler(this);
		confuciusService.addConfuciusListeners(this);
		// Must run before initView, because initView calls setBottomState, which reads myUser's
		// gender.
		myUser = userService.getConstactUser(HttpUser.userId);
		// Fills channelId and the title fields that initView and the detail task read, so it must
		// come before both.
		getIntentData();
		initView();
		// This dialog is closed by GetUserPunchTheClockTask.onPostExecute.
		PublicMethod.showDialog(this, "请稍候...");
		initChannelDetailDate();
		getUserPunchTheClockList();
		enterChannel();
	}

	/**
	 * Runs on a plain thread and ignores the response. It does nothing when HttpUser.gameid is
	 * empty.
	 */
	private void enterChannel() {
		new Thread() {
			public void run() {
				String gameid = HttpUser.gameid;
				if (StringUtils.isNotEmty(gameid)) {
					HttpService.getEnterSpecialChannel(channelId, gameid);
				}
			};
		}.start();
	}

	private void initChannelDetailDate() {
		// channelId arrives in doInBackground as params[0].
		new GetChannelDetailAsyncTask().myExecute(channelId);
	};

	@Override
	protected void onDestroy() {
		// Unregisters the listener so the service stops calling back into this finished activity
		// and its handler.
		confuciusService.removeConfuciusListeners(this);
		super.onDestroy();
	}

	private void getIntentData() {
		channelId = getIntent().getStringExtra("channelId");
		title = getIntent().getStringExtra("title");
		memberCount = getIntent().getStringExtra("memberCount");
		memberNickName = getIntent().getStringExtra("memberNickName");
		comparison = getIntent().getStringExtra("comparison");
		type = getIntent().getStringExtra("type");
		isGuanZhu = getIntent().getStringExtra("isGuanZhu");
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.top_bar_back_btn);
		titleTxt = (TextView) findViewById(R.id.top_bar_title_txt);
		title_content = (TextView) findViewById(R.id.top_bar_title_content);
		moreBtn = (Button) findViewById(R.id.top_bar_more_btn);
		btnRoam = (Button) findViewById(R.id.channel_roam);
		publish_channel = (LinearLayout) findViewById(R.id.publish_channel);
		btnPublish = (RelativeLayout) findViewById(R.id.btn_publish);
		btnAddChannel = (RelativeLayout) findViewById(R.id.btn_add_channel);
		imgfriend_chat_text = (ImageView) findViewById(R.id.friend_chat_text_iv);
		txtfriend_chat_text = (TextView) findViewById(R.id.friend_chat_text_tv);
		lvNearby = (PullToRefreshListView) findViewById(R.id.refresh_listview);

		mAdapter = new CheckUserAdapter(this);
		// BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
		// onPullUpToRefresh.
		lvNearby.setMode(PullToRefreshBase.Mode.BOTH);
		lvNearby.setPullToRefreshOverScrollEnabled(false);
		lvNearby.setOnRefreshListener(this);
		lvNearby.setAdapter(mAdapter);

		titleTxt.setText(title);
		// The subtitle joins count, comparison and nickname only when all three are non-empty. For
		// example, "12", ">" and "Tom" give "12>Tom". Otherwise the subtitle is blank.
		if (StringUtils.isNotEmty(memberCount) && StringUtils.isNotEmty(comparison)
				&& StringUtils.isNotEmty(memberNickName)) {
			title_content.setText(memberCount + comparison + memberNickName);
		} else {
			title_content.setText("");
		}

		txtfriend_chat_text.setText("打卡");
		setBottomState();
		imgfriend_chat_text.setImageResource(R.drawable.btn_img_checkin);

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnRoam.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		btnAddChannel.setOnClickListener(this);
		lvNearby.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_more_btn:
			// The channel id is sent under the key "chlId", not "channelId".
			Intent intent = new Intent(this, ChannelDetailInfoActivity.class);
			intent.putExtra("chlId", channelId);
			intent.putExtra("memberCount", memberCount);
			intent.putExtra("comparison", comparison);
			intent.putExtra("memberNickName", memberNickName);
			startActivity(intent);
			break;
		case R.id.channel_roam:
			startActivity(new Intent(this, ChannelNearbyPlayerActivity.class));
			break;
		case R.id.btn_publish:
			// Request code 201 is the one onActivityResult checks.
			startActivityForResult(new Intent(this, PublishNearbyPlayerActivity.class), 201);
			break;
		case R.id.btn_add_channel:
			new ConfuciusAddChannel(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, getClass().getName()).myExecute();
			break;
		default:
			break;
		}
	}

	/**
	 * onActivityResult返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 201 with result code 101 and non-null data publishes a check-in, using the
		// "checkType" extra.
		if (requestCode == 201) {
			if (resultCode == 101) {
				if (null != data) {
					String checkType = data.getStringExtra("checkType");
					new PublishCheckTask().myExecute(checkType);
				}
			}
		}
	}

	/**
	 * flag1 is false when the publish button is hidden, and flag2 is false only when the follow
	 * button is shown (isGuanZhu "0"). The container is hidden only when neither button is shown
	 * by this method. With an unsupported type and isGuanZhu "1", both buttons and the container
	 * are GONE. With isGuanZhu "0", the container stays visible.
	 */
	private void setBottomState() {
		boolean flag1 = true;
		boolean flag2 = true;
		// 频道类型支持且性别为"1"时才可以发布内容
		if (PublicMethod.isSupportChannelType(type) && "1".equals(myUser.getGender())) {
			btnPublish.setVisibility(View.VISIBLE);
		} else {
			btnPublish.setVisibility(View.GONE);
			flag1 = false;
		}

		if ("1".equals(isGuanZhu)) {
			btnAddChannel.setVisibility(View.GONE);
		} else if ("0".equals(isGuanZhu)) {
			btnAddChannel.setVisibility(View.VISIBLE);
			flag2 = false;
		}

		publish_channel.setVisibility(View.VISIBLE);
		if (!flag1 && flag2) {
			publish_channel.setVisibility(View.GONE);
		}
	}

	@TargetApi(11)
	private void getUserPunchTheClockList() {
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside the other tasks
		// instead of queueing behind them. The method needs API 11, hence @TargetApi. No params
		// are passed, and the task reads pageIndex when it runs.
		new GetUserPunchTheClockTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setListDate(List<CheckUserBean> list) {
		// A null or empty page ends paging. On page 0 it also clears the list and says there is no
		// content yet; on a later page it only says there is no more.
		if (null == list || list.size() == 0) {
			isLoadMoreFinish = true;
			if (pageIndex == 0) {
				mAdapter.clearList();
				PublicMethod.showMessage(this, "暂时还没有内容哦");
			} else {
				PublicMethod.showMessage(this, "没有更多的内容啦");
			}
		} else {
			// Clearing first on page 0 makes a pull-down refresh replace the old rows before
			// setLists receives the new ones.
			if (pageIndex == 0) {
				mAdapter.clearList();
			}
			mAdapter.setLists(list);
		}
	}

	// 获取打卡列表
	class GetUserPunchTheClockTask extends AsyncTask<String, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. It is set only when the errorcode
		 * is "0".
		 */
		private List<CheckUserBean> lists;

		@Override
		protected String doInBackground(String... params) {
			String resultString = "";
			if (!PublicMethod.checkNetwork(PunchTheClockActivity.this)) {
				resultString = "网络异常,请检查网络";
				return resultString;
			}
			String result = HttpService.getUserPunchTheClock(String.valueOf(pageIndex));
			if (!StringUtils.isNotEmty(result)) {
				resultString = "网络异常,请检查网络";
				return resultString;
			}
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				// For an errorcode other than "0" or "100001", resultString keeps the entity text,
				// and onPostExecute shows it as the message.
				resultString = JsonUtils.readjsonString(Constants.ENTITY, result);
				if ("100001".equals(errorcode)) {
					resultString = "1";
					return resultString;
				} else if ("0".equals(errorcode)) {
					lists = JsonUtils.getList(resultString, CheckUserBean.class);
					resultString = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultString = "数据解析错误";
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			lvNearby.onRefreshComplete();
			// Rolling back makes the next pull-up retry the same page. For example, a failed page
			// 2 sets pageIndex to 1, and the next pull-up raises it to 2 again.
			if (!"0".equals(result) && pageIndex > 0) {
				pageIndex--;
			}
			if ("0".equals(result)) {
				setListDate(lists);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(PunchTheClockActivity.this);
			} else {
				PublicMethod.showMessage(PunchTheClockActivity.this, result);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 0 and re-enables pull-up paging.
		pageIndex = 0;
		isLoadMoreFinish = false;
		getUserPunchTheClockList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			lvNearby.onRefreshComplete();
		} else {
			// The page advances only when rows are already shown. With an empty adapter, pull-up
			// asks for page 0 again.
			if (mAdapter.getLists() != null && mAdapter.getLists().size() > 0) {
				pageIndex++;
			}
			getUserPunchTheClockList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is skipped and positions are shifted by one, so position 1 reads list index 0.
		if (position != 0) {
			CheckUserBean checkBean = mAdapter.getLists().get(position - 1);
			if (null == checkBean || null == checkBean.getUserMap()) {
				return;
			}
			// A tap on the user's own entry opens the personal center. Any other user opens the
			// friend detail page with that user's id.
			if (HttpUser.userId.equals(checkBean.getUserMap().getUserid())) {
				// 点击的是自己
				startActivity(new Intent(this, NewPersonalCenterActivity.class));
			} else {
				Intent intent1 = new Intent(this, NewFriendInfoDetailActivity.class);
				intent1.putExtra("userId", checkBean.getUserMap().getUserid());
				intent1.putExtra("position", position);
				intent1.putExtra("fromPage", "NearPersonViewController");
				startActivity(intent1);
			}
		}
	}

	/**
	 * params[0] is the checkType from the publish screen. On success, the bean returned by the
	 * server is added to the adapter, and the list is not reloaded.
	 */
	class PublishCheckTask extends BaseAsyncTask<String, Void, String> {

		private CheckUserBean checkBean;

		public PublishCheckTask() {
			super(Constants.PUBLISH_USER_PUNCH_THE_CLOCK_KEY_CODE, PunchTheClockActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(PunchTheClockActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = "";
			if (!PublicMethod.checkNetwork(PunchTheClockActivity.this)) {
				resultString = "网络异常,请检查网络";
				return resultString;
			}
			// Throws if no parameter is given, and onActivityResult always passes one.
			String result = HttpService.publishUserPunchTheClock(params[0]);
			if (!StringUtils.isNotEmty(result)) {
				resultString = "网络异常,请检查网络";
				return resultString;
			}

			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				resultString = JsonUtils.readjsonString(Constants.ENTITY, result);
				if ("100001".equals(errorcode)) {
					resultString = "1";
					return resultString;
				} else if ("0".equals(errorcode)) {
					checkBean = JsonUtils.resultData(resultString, CheckUserBean.class);
					resultString = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultString = "数据解析错误";
			}

			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(PunchTheClockActivity.this, "发表成功");
				mAdapter.addCheckUserBean(checkBean);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(PunchTheClockActivity.this);
			} else {
				PublicMethod.showMessage(PunchTheClockActivity.this, result);
			}
		}

	}

	/**
	 * Follows the current channelId. On success, the returned channel is marked isGuanZhu "1" and
	 * handed to confuciusService.updateChannelList, and onPostExecute then redraws the bottom bar.
	 */
	class ConfuciusAddChannel extends BaseAsyncTask<String, String, String> {

		private ConfuciusChannelBean channelBean;

		public ConfuciusAddChannel(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(PunchTheClockActivity.this, "请稍候...", ConfuciusAddChannel.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.confuciusAddChannel(channelId);
				if (!StringUtils.isNotEmty(result)) {
					// Returns a message text, which onPostExecute shows, because it is neither "0"
					// nor "1".
					return "网络错误,请稍候重试";
				}
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				if ("100001".equals(errorcode)) {
					return "1";
				} else if ("0".equals(errorcode)) {
					// Any exception here, including a null bean at setIsGuanZhu, ends in the catch
					// and returns "数据解析错误".
					channelBean = JsonUtils.resultData("channel", entity, ConfuciusChannelBean.class);
					channelBean.setIsGuanZhu("1");
					confuciusService.updateChannelList(channelBean);
				} else {
					return entity;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// setBottomState reads this activity's isGuanZhu field; this task changes only the
				// bean's value.
				setBottomState();
				PublicMethod.showMessage(PunchTheClockActivity.this, "关注成功!");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(PunchTheClockActivity.this);
			} else {
				PublicMethod.showMessage(PunchTheClockActivity.this, result);
			}
		}
	}

	/**
	 * Static, and reaches the activity through BaseHandler's handleMessage argument. Message what
	 * 1 carries a ConfuciusChannelBean from onUpdateChannelList.
	 */
	public static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			PunchTheClockActivity activity = (PunchTheClockActivity) mActivity;
			switch (msg.what) {
			case 1:
				ConfuciusChannelBean channelBean = (ConfuciusChannelBean) msg.obj;
				if (channelBean != null) {
					activity.title = channelBean.getName();
					activity.memberCount = channelBean.getSubscriberTotal();
					activity.memberNickName = channelBean.getMemberNickName();
					activity.comparison = channelBean.getComparison();
					activity.isGuanZhu = channelBean.getIsGuanZhu();

					activity.titleTxt.setText(activity.title);
					// Unlike initView, this joins the three values without an emptiness check, so
					// missing parts are added as they are.
					activity.title_content.setText(activity.memberCount + activity.comparison
							+ activity.memberNickName);
					activity.setBottomState();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * params[0] is channelId. On success, it copies the channel fields into the activity,
	 * refreshes the title, subtitle and bottom bar, and passes the bean to
	 * confuciusService.updateChannelList.
	 */
	class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {
		private ConfuciusChannelBean channelBean;

		public GetChannelDetailAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, PunchTheClockActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.getChannelDetail(params[0]);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				if ("100001".equals(errorcode)) {
					return "1";
				}
				if ("0".equals(errorcode)) {
					channelBean = JsonUtils.resultData(entity, ConfuciusChannelBean.class);
					return "0";
				}
				// For an errorcode other than "0" or "100001", the entity text becomes the message
				// shown in onPostExecute.
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				// A "0" result with a null bean changes nothing and shows no message.
				if (channelBean != null) {
					title = channelBean.getName();
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					isGuanZhu = channelBean.getIsGuanZhu();

					titleTxt.setText(title);
					title_content.setText(memberCount + comparison + memberNickName);
					setBottomState();
					confuciusService.updateChannelList(channelBean);
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(PunchTheClockActivity.this);
			} else {
				PublicMethod.showMessage(PunchTheClockActivity.this, result);
			}
		}
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {

	}

	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
		// Null beans are dropped. Others go to MyHandler as what 1, where the fields and views are
		// updated in handleMessage.
		if (channelBean != null) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = channelBean;
			msg.sendToTarget();
		}
	}

	@Override
	public void onDeleteChannel(String channelId) {
		// Acts only when the deleted id matches this screen's channel. The channel is then marked
		// not followed, which shows the follow button again.
		if (StringUtils.isNotEmty(this.channelId) && this.channelId.equals(channelId)) {
			isGuanZhu = "0";
			setBottomState();
		}
	}
}
