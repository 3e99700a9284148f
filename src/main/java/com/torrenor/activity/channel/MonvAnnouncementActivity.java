/*
 * Shows a channel's paged waterfall list of magic-girl posts for the current game, with a header
 * line of channel figures and a bottom bar whose follow and publish buttons depend on follow state
 * and user gender. onCreate registers this activity with three services, and onDestroy removes it.
 * onCreate then starts the channel-detail request and the first page request. Paging keeps the
 * server offset in firstResult: load-more moves it forward by maxSize, refresh resets it to 0, and
 * a failed load-more moves it back. Like taps and comment or like events from other pages edit
 * list items in place. When the edited item is among the first 20, the whole list is rewritten to
 * the per-user SD cache. In every server reply, errorcode "100001" leads to the token message and
 * "0" means success.
 */
package com.torrenor.activity.channel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.MagicGirlPublishActivity;
import com.torrenor.activity.finder.MagicGirlRankingActivity;
import com.torrenor.adapter.MonvWaterFallAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MagicGirlService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.listener.MagicGirlUpdateListener;
import com.torrenor.listener.OffLinePinglunListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MagicGirlBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.huewu.pla.lib.WaterFallListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 魔女榜
 * 
 */
public class MonvAnnouncementActivity extends BaseActivity implements View.OnClickListener,
		MonvWaterFallAdapter.MagicGirlZanListener, ConfuciusListener, MagicGirlUpdateListener, OffLinePinglunListener,
		WaterFallListView.IXListViewListener, PLA_AbsListView.OnScrollListener {

	/**
	 * Read from the intent; used for the detail request, the enter-channel call and the follow
	 * call, and compared in onDeleteChannel.
	 */
	private String channelId;
	// 是否关注 1为关注，0为未关注
	private String isGuanZhu;
	/**
	 * memberCount, comparison and memberNickName are joined in that order into title_content. The
	 * intent supplies them first, and a successful detail reply replaces them.
	 */
	private String memberCount;
	private String memberNickName;
	private String comparison;

	private DbHelper dbHelper = DbHelper.getInstance();
	private MagicGirlService magicGirlService = MagicGirlService.getInstance();
	private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	private UserService userService = UserService.getInstance();
	private ConfuciusService confuciusService = ConfuciusService.getInstance();

	/**
	 * Row offset sent to the list request; 0 marks the first page, which clears the adapter and
	 * rewrites the cache.
	 */
	private int firstResult = 0;

	/**
	 * Page size, kept as a string for the request and parsed with Integer.valueOf wherever the
	 * offset is adjusted.
	 */
	private String maxSize = "20";

	private ImageView backBtn;
	private TextView titleTxt;
	private TextView title_content;
	private Button moreBtn_one;

	private Button moreBtn_two;

	private RelativeLayout btnPublish;
	private RelativeLayout btnAddChannel;

	private WaterFallListView lvMonvListview;
	//是否是自己赞的标志
	private boolean isZan;
	private MonvWaterFallAdapter mAdapter;
	//是否已加载完全部数据
	private boolean isFinish = false;
	//标题是否可点击回到顶部
	private boolean isScrollTop = false;
	/**
	 * Set to "" when HttpUser.gameid is empty; sent with every list and like request and with
	 * offline like records.
	 */
	private String gameId;

	/**
	 * Container for both bottom buttons; setBottomState hides it outright when neither button
	 * should show.
	 */
	private LinearLayout attention_publish_monv;

	/**
	 * Looked up by HttpUser.userId and may be null; setBottomState and the rank URL both check for
	 * null.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903132);

		// Each of these registrations is undone in onDestroy, so the services stop calling back
		// once the activity is gone.
		magicGirlService.addMagicGirlUpdateListeners(this);
		offLinePinglunService.addUserInfoUpdateListeners(this);
		confuciusService.addConfuciusListeners(this);

		user = userService.getConstactUser(HttpUser.userId);

		gameId = StringUtils.isNotEmty(HttpUser.gameid) ? HttpUser.gameid : "";

		// Runs before initView because initView writes the header from the intent fields, and
		// setBottomState reads isGuanZhu.
		getIntentData();
		initView();
		enterChannel();
		// This dialog is closed by GetMonvContentTask.onPostExecute; the channel-detail task does
		// not close it.
		PublicMethod.showDialog(this, "请稍候...");
		new GetChannelDetailAsyncTask().myExecute(channelId);
		getDataFromNet("0");
	}

	private void getIntentData() {
		Intent intent = getIntent();
		isGuanZhu = intent.getStringExtra("isGuanZhu");
		channelId = intent.getStringExtra("channelId");
		memberCount = intent.getStringExtra("memberCount");
		comparison = intent.getStringExtra("comparison");
		memberNickName = intent.getStringExtra("memberNickName");
	}

	/**
	 * Shows the bottom buttons. Example: following ("1") with a gender other than "1" hides the
	 * whole bar. Not following with gender "1" shows both the add and publish buttons.
	 */
	private void setBottomState() {
		boolean typeFlag = true;
		boolean addFlag = true;
		if (user != null && "1".equals(user.getGender())) {
			typeFlag = false;
		}
		if (!"1".equals(isGuanZhu)) {
			addFlag = false;
		}
		if (addFlag && typeFlag) {
			attention_publish_monv.setVisibility(View.GONE);
		} else {
			attention_publish_monv.setVisibility(View.VISIBLE);
			if (addFlag) {
				btnAddChannel.setVisibility(View.GONE);
			} else {
				btnAddChannel.setVisibility(View.VISIBLE);
			}
			if (typeFlag) {
				btnPublish.setVisibility(View.GONE);
			} else {
				btnPublish.setVisibility(View.VISIBLE);
			}
		}

	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(memberCount + comparison + memberNickName);
		titleTxt.setText("魔女榜");
		moreBtn_one = (Button) findViewById(R.id.info);
		moreBtn_two = (Button) findViewById(R.id.rank);
		moreBtn_two.setBackgroundResource(2130838613);
		moreBtn_one.setBackgroundResource(2130839198);

		lvMonvListview = (WaterFallListView) findViewById(R.id.lv_monv_waterfall);
		lvMonvListview.setPullLoadEnable(true);
		lvMonvListview.setPullRefreshEnable(true);
		lvMonvListview.setXListViewListener(this);
		lvMonvListview.setScrollingCacheEnabled(false);
		lvMonvListview.setOnScrollListener(this);

		attention_publish_monv = (LinearLayout) findViewById(R.id.attention_publish_monv);

		btnPublish = (RelativeLayout) findViewById(R.id.monv_publish);
		btnAddChannel = (RelativeLayout) findViewById(R.id.monv_addtochannel);

		mAdapter = new MonvWaterFallAdapter(this);
		mAdapter.setMagicGirlZanListener(this);
		lvMonvListview.setAdapter(mAdapter);

		backBtn.setOnClickListener(this);
		moreBtn_one.setOnClickListener(this);
		moreBtn_two.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		btnAddChannel.setOnClickListener(this);
		titleTxt.setOnClickListener(this);

		// Called last because it needs btnPublish, btnAddChannel and the container found above.
		setBottomState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		magicGirlService.removeMagicGirlUpdateListeners(this);
		offLinePinglunService.removeUserInfoUpdateListeners(this);
		confuciusService.removeConfuciusListeners(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getDataFromNet(String type) {
		// Runs on the shared thread pool, so a list fetch does not wait behind other serial
		// AsyncTasks. The type ("0" refresh, "1" load more) only decides what onPostExecute stops
		// and whether the offset is moved back.
		new GetMonvContentTask(type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 进入频道接口
	private void enterChannel() {
		// Fire-and-forget call on a plain thread. It is skipped when gameid is empty, and its
		// result is ignored.
		new Thread() {
			public void run() {
				String gameid = HttpUser.gameid;
				if (StringUtils.isNotEmty(gameid)) {
					HttpService.getEnterSpecialChannel(channelId, gameid);
				}
			};
		}.start();
	}

	/**
	 * An empty or null page sets isFinish and turns off load-more. On the first page it also
	 * clears the adapter and stores null in the cache. A non-empty first page clears the adapter,
	 * caches the page and reattaches the adapter; later pages go to setList without clearing.
	 */
	private void setDataToAdapter(List<MagicGirlBean> tempList) {
		if (tempList == null || tempList.size() == 0) {
			isFinish = true;
			if (firstResult == 0) {
				PublicMethod.showMessage(this, "暂无数据!");
				mAdapter.clearList();
				PublicMethod.saveDynamicToSD(this, null, HttpUser.userId + "magicgirlwaterfall");
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
			// 禁用上拉加载更多
			lvMonvListview.setPullLoadEnable(false);
		} else {
			if (firstResult == 0) {
				mAdapter.clearList();
				//缓存前面20条数据
				PublicMethod.saveDynamicToSD(this, tempList, HttpUser.userId + "magicgirlwaterfall");
			}
			mAdapter.setList(tempList);
			if (firstResult == 0) {
				lvMonvListview.setAdapter(mAdapter);
			}

		}
	}

	@Override
	public void onMagicGirlZanClick(View v, String magicGirlId, int position, boolean isZan) {
		// Stored so setZanCountAndListData knows whether this tap removes or adds a like.
		this.isZan = isZan;
		// 判断是否为自己发的，自己不能赞自己
		if (HttpUser.userId.equals(mAdapter.getList().get(position).getUser().getUserid())) {
			PublicMethod.showMessage(this, "不能赞自己哦");
		} else {
			// The count changes before any request is sent. Example: zanNum "5" with isZan true
			// shows 4; with isZan false it shows 6.
			String cacheZannum = mAdapter.getList().get(position).getZanNum();
			int tempNum = Integer.parseInt(cacheZannum);
			if (isZan) {
				tempNum = tempNum - 1;
			} else {
				tempNum = tempNum + 1;
			}
			setZanCountAndListData(String.valueOf(tempNum), position);
			// With no network, the like is saved through dbHelper instead of being sent;
			// ZanMagicGirlTask does the same on any failure.
			if (PublicMethod.checkNetwork(this)) {
				new ZanMagicGirlTask(). myExecute(magicGirlId);
			} else {
				dbHelper.saveMagicGirlOffLineZan(magicGirlId, gameId);
			}
		}
	}

	@Override
	public void onPublishMagicGirlUpdate() {
		// Goes through the handler so the first-page reload is started from the handler's thread
		// (message 1).
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onUpdateFriendCriclePingLun(CommentListBean addBeanToList, int position, String fromType) {
		if ("magicGirl".equals(fromType)) { // 魔女榜
			addToPingLunList(addBeanToList, position);
		}

	}

	// 评论后，更新列表
	private void addToPingLunList(CommentListBean addBeanToList, int position) {
		try {
			List<MagicGirlBean> listData = mAdapter.getList();
			// An empty list ignores the event; other failures, such as a bad position or a
			// non-numeric count, are caught and printed.
			if (listData == null || listData.size() == 0) {
			} else {
				MagicGirlBean listBean = listData.get(position);
				String commentNum = listBean.getCommentNum();
				// An empty count becomes "1"; otherwise it goes up by one, so "3" becomes "4".
				if (StringUtils.isNotEmty(commentNum)) {
					int num = Integer.parseInt(commentNum);
					listBean.setCommentNum(String.valueOf(num + 1));
				} else {
					listBean.setCommentNum("1");
				}
				// Only positions 0–19 are in the cached first page, so the cache is rewritten only
				// for those.
				if (position <= 19) {
					PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId + "magicgirlwaterfall");
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpdateFriendCricleZan(boolean iszan, String zanNum, int position, String fromType) {
		if ("magicGirl".equals(fromType)) { // 魔女榜
			setZanCountAndListDataByOtherPage(zanNum, iszan, position);
		}
	}

	/**
	 * 从详情页点赞设置赞数+列表更新
	 */
	private void setZanCountAndListDataByOtherPage(String zanNum, boolean isZan, int position) {
		// Takes the count from the other page as given; here isZan is the new state, so true
		// stores "1".
		MagicGirlBean listBean = mAdapter.getList().get(position);
		listBean.setZanNum(zanNum);
		if (isZan) {
			listBean.setIsZan("1");
		} else {
			listBean.setIsZan("0");
		}
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId + "magicgirlwaterfall");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteUpdateFriendCricleZan(CommentListBean commentListBean, int position, String fromType) {
		if ("magicGirl".equals(fromType)) { // 魔女榜
			// Passes the comment bean and item position to the adapter, which does the removal.
			mAdapter.removePingLun(commentListBean, position);
		}
	}

	/**
	 * 设置赞 参数：赞数和位置
	 */
	private void setZanCountAndListData(String zanNum, int position) {
		MagicGirlBean magicBean = mAdapter.getList().get(position);
		magicBean.setZanNum(zanNum);
		// Here isZan is the state before the tap, saved by onMagicGirlZanClick, so true means the
		// like is being removed and "0" is stored.
		if (isZan) {
			magicBean.setIsZan("0");
			PublicMethod.showMessage(this, "赞已取消");
		} else {
			magicBean.setIsZan("1");
			PublicMethod.showMessage(this, "赞已成功");
		}
		if (position <= 19) {
			PublicMethod.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId + "magicgirlwaterfall");

		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onRefresh() {
		// Resets the offset and isFinish and turns load-more back on after an empty page turned it
		// off, then fetches from row 0 and logs an analytics event.
		firstResult = 0;
		isFinish = false;
		if (lvMonvListview != null) {
			lvMonvListview.setPullLoadEnable(true);
		}
		getDataFromNet("0");
		MobclickAgent.onEvent(this, "magicGirlPullDown");
	}

	@Override
	public void onLoadMore() {
		// 如果没有更多了，则不执行加载
		if (isFinish) {
			// Once a short page has set isFinish, the footer is stopped without a request.
			lvMonvListview.stopLoadMore();
			lvMonvListview.setPullLoadEnable(false);
		} else {
			// The offset moves before the request, for example from 0 to 20; GetMonvContentTask
			// moves it back if the page fails.
			firstResult += Integer.valueOf(maxSize);
			getDataFromNet("1");
			MobclickAgent.onEvent(this, "magicGirlPullUp");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.backBtn:
			finish();
			break;
		case R.id.titleTxt:
			// Tapping the title scrolls to the top only after onScroll has switched it to the
			// back-to-top label.
			if (isScrollTop) {
				lvMonvListview.setSelectionFromTop(0, 0);
			}
			break;
		// 参与魔女榜
		case R.id.monv_publish:
			String level = user.getLevel();
			// An empty level does nothing. Example: level "2" shows the level-3 notice, and "3"
			// opens the publish screen with gameId.
			if (StringUtils.isNotEmty(level)) {
				if (Integer.valueOf(level) < 3) {
					PublicMethod.showMessage(this, "魔女榜发表功能在用户等级达到3级之后开放");
				} else {
					Intent intent = new Intent(this, MagicGirlPublishActivity.class);
					intent.putExtra("gameid", gameId);
					startActivity(intent);
				}

			}

			break;
		// 加入到频道
		case R.id.monv_addtochannel:
			new ConfuciusAddChannel(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, getClass().getName()). myExecute();
			break;
		case R.id.info:
			Intent intent = new Intent(this, ChannelDetailInfoActivity.class);
			intent.putExtra("chlId", channelId);
			intent.putExtra("memberCount", memberCount);
			intent.putExtra("comparison", comparison);
			intent.putExtra("memberNickName", memberNickName);
			startActivity(intent);
			break;
		case R.id.rank:
			// The per-user first-visit flag defaults to true and is set to false after launch, so
			// only the first visit sends isFirst=1.
			boolean isFirst = mysharedPreferences
					.getBooleanValue("magic_girl_rank_html5_is_first_flag" + HttpUser.userId, true);
			Intent intent1 = new Intent(this, MagicGirlRankingActivity.class);
			// Joins the query with "&" when the base URL already has a "?", and with "?" when it
			// does not. The URL carries the token, gender, first-visit flag, gameid and platform.
			intent1.putExtra("url", HttpUser.URL_MAGIC_GIRL_RANK
					+ (HttpUser.URL_MAGIC_GIRL_RANK.contains("?") ? "&" : "?") + "token=" + HttpUser.token + "&gender="
					+ (user != null ? user.getGender() : "") + "&isFirst=" + (isFirst ? "1" : "0") + "&gameid=" + HttpUser.gameid
					+ "&from=android");
			intent1.putExtra("isFirst", isFirst);
			startActivity(intent1);
			MobclickAgent.onEvent(this, "magicGirlRank");
			mysharedPreferences.putBooleanValue("magic_girl_rank_html5_is_first_flag" + HttpUser.userId, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 关注频道
	 * 
	 */
	class ConfuciusAddChannel extends BaseAsyncTask<String, String, String> {

		/**
		 * Parsed from the "channel" key of the reply entity and used to update the service's
		 * channel list.
		 */
		private ConfuciusChannelBean channelBean;

		public ConfuciusAddChannel(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(MonvAnnouncementActivity.this, "请稍候...",
					CreateChannelNickNameActivity.CreateChannelTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.confuciusAddChannel(channelId);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String s = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						channelBean = JsonUtils.resultData("channel", s, ConfuciusChannelBean.class);
						// Set on the background thread; setBottomState reads it in onPostExecute
						// to hide the add button.
						isGuanZhu = "1";
						channelBean.setIsGuanZhu("1");
						// 更新频道列表里面的isGuanZhu
						confuciusService.updateChannelList(channelBean);
					} else {
						return s;
					}
				} else {
					return "网络错误,请稍候重试";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
			// Reached only through the "0" branch; every other branch has already returned.
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				setBottomState();
				PublicMethod.showMessage(MonvAnnouncementActivity.this, "关注成功!");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(MonvAnnouncementActivity.this);
			} else {
				PublicMethod.showMessage(MonvAnnouncementActivity.this, result);
			}
		}

	}

	// 请求服务器给指定id的魔女榜进行赞操作
	class ZanMagicGirlTask extends BaseAsyncTask<String, Void, String> {

		public ZanMagicGirlTask() {
			super(Constants.MAGIC_GIRL_ZAN_KEY_CODE, MonvAnnouncementActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpService.magicGirlZan(gameId, params[0]);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("0".equals(errorcode)) {
						// 不处理
					} else {
						// Any non-zero code, an empty reply or an exception saves the like
						// offline. The local count already changed and is not reverted.
						dbHelper.saveMagicGirlOffLineZan(params[0], gameId);
						if ("100001".equals(errorcode)) {
							// Code "100001" posts message 0 so the token message is shown from the
							// handler and not from this background thread.
							handler.sendEmptyMessage(0);
						}
					}
				} else {
					dbHelper.saveMagicGirlOffLineZan(params[0], gameId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dbHelper.saveMagicGirlOffLineZan(params[0], gameId);
			}
			return null;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 shows the token message. Message 1 repeats onRefresh's reset and reload
			// but logs no analytics event.
			switch (msg.what) {
			case 0:
				PublicMethod.getTokenMessage(MonvAnnouncementActivity.this);
				break;
			// 下拉刷新
			case 1:
				firstResult = 0;
				isFinish = false;
				if (lvMonvListview != null) {
					lvMonvListview.setPullLoadEnable(true);
				}
				getDataFromNet("0");
				break;
			default:
				break;
			}

		}
	};

	// 获取频道详情
	class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {

		private ConfuciusChannelBean channelBean;

		public GetChannelDetailAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, MonvAnnouncementActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				String result = HttpService.getChannelDetail(params[0]);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					s = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						channelBean = JsonUtils.resultData(s, ConfuciusChannelBean.class);
						return "0";
					}
				} else {
					return "网络异常,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				if (channelBean != null) {
					// 用频道详情的数据刷新界面
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					isGuanZhu = channelBean.getIsGuanZhu();
					confuciusService.updateChannelList(channelBean);
					title_content.setText(memberCount + comparison + memberNickName);
					setBottomState();
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(MonvAnnouncementActivity.this);
			} else {
				PublicMethod.showMessage(MonvAnnouncementActivity.this, result);
			}
		}

	}

	class GetMonvContentTask extends AsyncTask<String, Void, String> {
		private List<MagicGirlBean> list;
		private String type;

		public GetMonvContentTask(String type) {
			this.type = type;
		}

		// doInBackground方法内部执行后台任务,不可在此方法内修改UI
		@Override
		protected String doInBackground(String... params) {
			String s;
			if (PublicMethod.checkNetwork(MonvAnnouncementActivity.this)) {
				// firstResult is read when the task runs, so it already includes any forward move
				// made by onLoadMore.
				String result = HttpService.getMagicGirlWaterFall(gameId, String.valueOf(firstResult), maxSize);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						s = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							list = JsonUtils.getList(s, MagicGirlBean.class);
							return "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "网络异常,请检查网络";
					}
				} else {
					return "网络异常,请检查网络";
				}
			} else {
				return "网络异常,请检查网络";
			}
			// Reached only for error codes other than "0" and "100001"; the entity text is
			// returned and shown as the message.
			return s;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果 result=doInBackground的返回值
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 停止刷新
			PublicMethod.closeDialog();
			// The type passed to the constructor, not the result, decides whether the header or
			// the footer animation stops.
			if ("0".equals(type)) {
				lvMonvListview.stopRefresh();
			} else if ("1".equals(type)) {
				lvMonvListview.stopLoadMore();
				if (!"0".equals(result)) {
					// A failed load-more moves the offset back, for example from 20 to 0, so the
					// next pull asks for the same page again.
					firstResult -= Integer.valueOf(maxSize);
				}
			}
			if ("0".equals(result)) {
				setDataToAdapter(list);
			} else if ("1".equals(result)) {

				PublicMethod.getTokenMessage(MonvAnnouncementActivity.this);
			} else if (StringUtils.isNotEmty(result)) {
				PublicMethod.showMessage(MonvAnnouncementActivity.this, result);
			}
		}
	}

	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {

	}

	@Override
	public void onDeleteChannel(String channelId) {
		// Acts only when the deleted channel is this one: it marks it as not followed and shows
		// the add button again.
		if (StringUtils.isNotEmty(this.channelId) && this.channelId.equals(channelId)) {
			isGuanZhu = "0";
			setBottomState();
		}
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {

	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When the count of the first visible index plus visible rows reaches 41, for example 35 +
		// 6, the title becomes "回到顶部" and a tap scrolls to the top.
		if ((firstVisibleItem + visibleItemCount) >= 41) {
			isScrollTop = true;
			titleTxt.setText("回到顶部");
		} else {
			isScrollTop = false;
			titleTxt.setText("魔女榜");
		}
	}

}
