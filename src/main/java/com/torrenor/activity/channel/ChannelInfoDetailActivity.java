/*
 * Shows the details of one channel, whose id arrives as the "chlId" intent extra. From this page
 * the user can subscribe, open the channel's message list, view the owner, open the history,
 * report the channel or unsubscribe. On create, a background task posts the locally stored copy of
 * the channel first. It then fetches the server copy, posts that and saves it. Worker threads
 * never touch views; they send handler messages: 0 shows a text, 1 handles the token-expired
 * reply, 2 stores and draws new data, 3 shows success and redraws the button. The subscription
 * state is a string, "0" for subscribed and "1" for not, and the tasks write it to the database,
 * channelInfo and ChannelService together.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ChannelDetailMenu;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ChannelService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.ChannelInfoUpdateListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.ChannelInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

public class ChannelInfoDetailActivity extends BaseActivity implements View.OnClickListener, ChannelInfoUpdateListener {
	
	/**
	 * Created in onCreate before the load task starts and before the listener is registered, since
	 * both post to it; every view change from a worker thread goes through it.
	 */
	private MyHandler handler = null;
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private ChannelService channelService = ChannelService.getInstance();
	
	private TextView titleTxt ;
	private ImageView backBtn;
	private Button moreBtn; 
	
	private TextView tvChannelName; // 频道名称
	private CircleImageView ivChannelIcon; // 频道头像
	private ImageView ivGameIcon; // 游戏头像
	private TextView tvCreateTime; // 频道创建时间
	
	private TextView tvChannelDesc; //频道简介
	
	private TextView tvChannelType; // 频道类别
	
	private RelativeLayout rlChannelAuthor; // 公众号认证信息
	private TextView tvChannelAuthor; // 认证类型
	private ImageView ivChannelMark; // 认证标志
	
	
	private RelativeLayout rlChannelHistory;// 历史消息记录
	
	private Button btnSubscriptionOrInto; // 底部订阅或者进入到频道消息列表
	
	/**
	 * Last channel data delivered by a what-2 message. It is null until the first one arrives, and
	 * it is set to null again if the stored copy was missing, so click handlers check it before
	 * use. The subscribe and unsubscribe tasks change its fields from their worker thread.
	 */
	private ChannelInfo channelInfo;
	private MessageReadService messageReadService = MessageReadService.getInstance();
	
	/**
	 * Channel id from the launching intent. It is used for the database lookup, every server call
	 * and to filter listener callbacks, and it is null if the extra is absent.
	 */
	private String chlId;
	
	
	/**
	 * 初始化频道UI信息
	 * @param channelInfo
	 */
	private void initChannelData(ChannelInfo channelInfo){
		// A missing stored copy arrives here as null and leaves the views at their initView
		// defaults until the server copy comes in.
		if(channelInfo == null) return;
		
		tvChannelName.setText(channelInfo.getName());
		
		BitmapXUtil.display(this, ivChannelIcon, channelInfo.getFormatImg(), R.drawable.default_account_icon);
		
		PublicMethod.setGameIconByGameId(this, ivGameIcon, channelInfo.getGameid());
		// 创建时间
		if(!StringUtils.isNotEmty(channelInfo.getCreateTime())){
			// An empty creation time is replaced with "0" and written back into the object, so
			// Long.valueOf below gets a number; the label then shows MyDate's text for time 0.
			channelInfo.setCreateTime("0");
		}
		tvCreateTime.setText("创建于: " + MyDate.dateToStr(Long.valueOf(channelInfo.getCreateTime())));
		
		tvChannelDesc.setText(channelInfo.getIntroduction());
		
		tvChannelType.setText(channelInfo.getTheme());
		
		tvChannelAuthor.setText(channelInfo.getAuthor());
		
		setChannelMark(channelInfo.getSuperstar());
		
		setIsSubscription(channelInfo.getIsSubscri(), channelInfo.getOwnUserId());

		// 如果是自己,不显示订阅或进入按钮和更多图标
				if (HttpUser.userId.equals(channelInfo.getOwnUserId())) {
					btnSubscriptionOrInto.setVisibility(View.GONE);
					moreBtn.setVisibility(View.GONE);
				}
		
	}
	
	/**
	 * 设置频道认证标志
	 * @param superStar
	 */
	private void setChannelMark(String superStar){
		// 只有"2"显示认证标志
		if("2".equals(superStar)){
			// Calling equals on the literal means a null value falls to the else branch and hides
			// the badge instead of throwing.
			ivChannelMark.setVisibility(View.VISIBLE);
		}else{
			ivChannelMark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Example: for another user's channel, state "0" gives "进入公众号" with the more menu shown, while
	 * "1", null or any other value gives "订阅" with the menu hidden. The menu, which holds the
	 * unsubscribe action, is therefore visible only while subscribed.
	 */
	private void setIsSubscription(String state, String ownUserId){
		if (HttpUser.userId.equals(ownUserId)) {
			btnSubscriptionOrInto.setVisibility(View.GONE);
			moreBtn.setVisibility(View.GONE);
		} else {
			btnSubscriptionOrInto.setVisibility(View.VISIBLE);
			// 已订阅,进入频道,有更多图标可进行举报或取消订阅
			if ("0".equals(state)) {
				btnSubscriptionOrInto.setText("进入公众号");
				moreBtn.setVisibility(View.VISIBLE);
			}
			// 未订阅,不显示更多图标
			else if ("1".equals(state)) {
				btnSubscriptionOrInto.setText("订阅");
				moreBtn.setVisibility(View.GONE);
			}
			// 其他状态按未订阅处理
			else {
				btnSubscriptionOrInto.setText("订阅");
				moreBtn.setVisibility(View.GONE);
			}
		}
	}
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_channel_info_detail);
		chlId = getIntent().getStringExtra("chlId");
		
		handler = new MyHandler(this);
		channelService.addChannelInfoUpdateListeners(this);
		
		// The signed-in user's game ids go to checkGameIconExist. Its setGameIcon callback redraws
		// from whatever channelInfo holds at that moment; if nothing has loaded yet that is null,
		// and initChannelData returns early without touching the views.
		User mUser = userService.getConstactUser(HttpUser.userId);
		PublicMethod.checkGameIconExist(this,mUser.getGameids(),new GetGameListListener() {
			
			@Override
			public void setGameList(String gameList) {
				
			}
			
			@Override
			public void setGameIcon() {
				initChannelData(channelInfo);
			}
			
			@Override
			public void setTitleColorByGame() {
				
			}
		});
	
		// Binds the views before the load task starts, because the data it posts is written into
		// these views by initChannelData.
		initView();
		
		getChannelInfo();
		
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters so ChannelService stops calling back into this instance once it is
		// destroyed.
		channelService.removeChannelInfoUpdateListeners(this);
		super.onDestroy();
	}

	private void initView(){
		// 初始化下拉控件并设置可以上下拉
		PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll_view);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// 初始化顶部导航控件并设置导航文字
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		moreBtn = (Button) findViewById(R.id.more_btn);
		
		// 初始化频道详情顶部UI控件
		tvChannelName = (TextView) findViewById(R.id.channel_detail_channel_name);
		ivChannelIcon = (CircleImageView) findViewById(R.id.channel_detail_channel_icon);
		ivGameIcon = (ImageView) findViewById(R.id.channel_detail_author_game_icon);
		tvCreateTime = (TextView) findViewById(R.id.channel_detail_create_time);
		tvChannelDesc = (TextView) findViewById(R.id.channel_detail_desc);
		
		tvChannelType = (TextView) findViewById(R.id.channel_detail_type);
		
		rlChannelAuthor = (RelativeLayout) findViewById(R.id.channel_detail_author);
		tvChannelAuthor = (TextView) findViewById(R.id.channel_detail_author_type);
		ivChannelMark = (ImageView) findViewById(R.id.channel_detail_author_mark);
		
		rlChannelHistory = (RelativeLayout) findViewById(R.id.channel_detail_history);
		
		
		btnSubscriptionOrInto = (Button) findViewById(R.id.channel_info_detail_subscription_into_btn);
		
		titleTxt.setText("公众号详情");
		moreBtn.setBackgroundResource(R.drawable.white_bg_more_icon);
		// Defaults shown before any data arrives; setIsSubscription replaces them once a state is
		// known.
		moreBtn.setVisibility(View.GONE);
		btnSubscriptionOrInto.setText("订阅");
		
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		rlChannelAuthor.setOnClickListener(this);
		rlChannelHistory.setOnClickListener(this);
		btnSubscriptionOrInto.setOnClickListener(this);
		
	}

	/**
	 * 先从数据库再从网络获取频道详情页面数据并显示
	 */
	private void getChannelInfo(){
		GetChannelInfoDetailTask getChannelInfoDetailTask = new GetChannelInfoDetailTask();
		// The thread pool executor runs this task without queueing it behind other AsyncTasks on
		// the serial default executor.
		getChannelInfoDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 获取频道详情页面数据, 有可能为null
	 */
	private void getChannelInfoFromDB(){
		// Runs on the load task's worker thread, so the result is handed to the handler as what 2
		// rather than applied here; a null result is posted as well.
		ChannelInfo channelInfo = dbHelper.getChannelInfo(chlId);
		
		Message message = handler.obtainMessage(2);
		message.obj = channelInfo;
		message.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_btn:
			// The more button is made visible only by setIsSubscription for a subscribed,
			// non-owner user, so the menu appears only in that state.
			MoreMenu moreMenu = new MoreMenu(this,findViewById(R.id.channel_info_detail_bottom));
			moreMenu.createView();
			break;
			
		case R.id.channel_detail_author:
			// Without loaded data there is no owner id, so the tap does nothing. The owner is sent
			// to their own personal center, and anyone else to the owner's profile page.
			if(channelInfo != null){
				if(HttpUser.userId.equals(channelInfo.getOwnUserId())){
					startActivity(new Intent(ChannelInfoDetailActivity.this,NewPersonalCenterActivity.class));
				}else{
					Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", channelInfo.getOwnUserId());
					intent.putExtra("fromPage", "ChannelViewController");
					startActivity(intent);
				}
			}
			break;
			
		case R.id.channel_detail_history:
			Intent hisIntent = new Intent(this, HistoryChannelInformationDetailListActivity.class);
			// The history screen opens even before data loads, in that case without a "channelId"
			// extra.
			if(channelInfo != null){
				hisIntent.putExtra("channelId", channelInfo.getId());
			}
			startActivity(hisIntent);
			break;
		
		case R.id.channel_info_detail_subscription_into_btn:
		{
			if(channelInfo == null){
				break;
			}
			// Only the states "0" and "1" lead to an action; any other value makes the tap do
			// nothing.
			if("0".equals(channelInfo.getIsSubscri()))
			{
				// 点击进入列表界面，不需要订阅
				Intent infoIntent = new Intent();
				infoIntent.setClass(ChannelInfoDetailActivity.this, ChannelInformationDetailListActivity.class);
				infoIntent.putExtra("chlId", channelInfo.getId());
				infoIntent.putExtra("chlName", channelInfo.getName());
				startActivity(infoIntent);
			}
			else if("1".equals(channelInfo.getIsSubscri()))
			{
				// 点击订阅
				SubscriptionChannelTask subscriptionChannelTask = new SubscriptionChannelTask(Constants.SUBSCRIPTION_CHANNEL_KEY_CODE, this.getClass().getName());
				subscriptionChannelTask.myExecute();
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	/**
	 * Menu opened from the more button. Each action closes the menu with canceView after starting
	 * its work.
	 */
	class MoreMenu extends ChannelDetailMenu {

		public MoreMenu(Activity context, View parent) {
			super(context, parent);
			
		}
		

		@Override
		public void onReportClick(View v) {
			Intent rIntent = new Intent(ChannelInfoDetailActivity.this,ReportActivity.class);
			rIntent.putExtra("type", "channel");
			// Reads channelInfo without a null check; the more button only becomes visible through
			// setIsSubscription, which runs only after data has loaded.
			rIntent.putExtra("typeInfo", ChannelInfoDetailActivity.this.channelInfo.getId());
			ChannelInfoDetailActivity.this.startActivity(rIntent);
			canceView();
		}

		@Override
		public void onCancelSubscriptionClick(View v) {
			// The unsubscribe task starts only from the dialog's positive button. The menu is
			// closed at once, whichever button is pressed later.
			PublicMethod.showAlertDialog(ChannelInfoDetailActivity.this, "", "是否取消订阅", "确定", new IosParentDialog.OnSimplePositiveClickListener(){

				@Override
				public void onPositiveClickListener() {
					UnsubscriptionChannelTask unsubscriptionChannelTask = new UnsubscriptionChannelTask(Constants.UNSUBSCRIPTION_CHANNEL_KEY_CODE, ChannelInfoDetailActivity.this.getClass().getName());
					unsubscriptionChannelTask.myExecute();
				}
				
			}, "取消", null);
			canceView();
			
		}
		
	}
	
	/**
	 * Posts the stored copy first so the page fills at once, then the server copy, which replaces
	 * it through the same what-2 message and is saved. An empty reply, an exception or no network
	 * each post the generic network text as what 0. A reply code other than "0" or "100001" posts
	 * the entity text instead. The returned "0" is not read, since no onPostExecute is defined
	 * here.
	 */
	class GetChannelInfoDetailTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// 从数据库获取之前的即时显示的频道数据
			getChannelInfoFromDB();

			//  从网络获取频道的最新数据
			if (PublicMethod.checkNetwork(ChannelInfoDetailActivity.this)) {
				String result = HttpService.getChannelInfoDetail(chlId);
				if (!StringUtils.isNotEmty(result)) {
					Message message = handler.obtainMessage(0);
					message.obj = "网络异常,请检查网络";
					message.sendToTarget();
				} else {
					try {
						// errorcode is the reply code read from the field named by
						// Constants.SUCCESS. entity is either the channel JSON or, on failure, the
						// text shown to the user.
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						// token过期
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(1);
						} else {
							if ("0".equals(errorcode)) {
								// 更新获取到的频道数据到UI控件
								ChannelInfo channelInfo = JsonUtils.resultData(entity, ChannelInfo.class);
								
								// The handler gets the object before the save runs, so the redraw
								// does not wait on the database write; both use the same instance.
								Message message = handler.obtainMessage(2);
								message.obj = channelInfo;
								message.sendToTarget();

								// 更新获取到的频道数据到数据库
								dbHelper.saveChannelInfo(channelInfo);

							} else {
								// 操作失败
								Message message = handler.obtainMessage(0);
								message.obj = entity;
								message.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = handler.obtainMessage(0);
						message.obj = "网络异常,请检查网络";
						message.sendToTarget();
					}
				}
			} else {
				Message message = handler.obtainMessage(0);
				message.obj = "网络异常,请检查网络";
				message.sendToTarget();
			}
			return "0";
		}
		
	}
	
	/**
	 * Shows a waiting dialog and asks the server to subscribe to this channel. On success it marks
	 * the channel subscribed ("0") in the database, channelInfo and ChannelService, then posts
	 * what 3 so the UI thread redraws the button and menu. onPostExecute closes the dialog once
	 * doInBackground has returned.
	 */
	class SubscriptionChannelTask extends BaseAsyncTask<String ,Void , String>{

		public SubscriptionChannelTask(String requestCode, String className) {
			super(requestCode, className);
			
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChannelInfoDetailActivity.this, "请稍候...", SubscriptionChannelTask.class.getName());
		}


		@Override
		protected String doInBackground(String... params) {
			// 检查网络是否正常
			if (PublicMethod.checkNetwork(ChannelInfoDetailActivity.this)) {
				// 向服务器发起订阅频道的请求
				String result = HttpService.subscriptionChannel(chlId);

				// 服务器无响应，则发送提示信息
				if (!StringUtils.isNotEmty(result)){
					Message message = handler.obtainMessage(0);
					message.obj = "网络异常,请检查网络";
					message.sendToTarget();
				}

				// 服务器有响应，解析数据
				else {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						// token过期
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(1);
						} else {
							if ("0".equals(errorcode)) {

								// 更新数据库
								dbHelper.updateChannelInfoSubscription(chlId, "0");
								dbHelper.updateChannelInfoState(chlId, "0");
								
								// onClick starts this task only when channelInfo is non-null. The
								// fields are changed on this worker thread, and the redraw waits
								// for the what-3 message on the UI thread.
								channelInfo.setIsSubscri("0");
								channelInfo.setInfoState("0");
								
								// 更新内存管理
								channelService.updateChannelSubscri("0", chlId);
								
								// 升级UI
								Message message = handler.obtainMessage(3);
								message.obj = "操作成功";
								message.sendToTarget();
							}
							// 操作失败
							else {
								Message message = handler.obtainMessage(0);
								message.obj = entity;
								message.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = handler.obtainMessage(0);
						message.obj = "网络异常,请检查网络";
						message.sendToTarget();
					}
				}
			}
			// 若网络不可用，则发送提示信息
			else {
				Message message = handler.obtainMessage(0);
				message.obj = "网络异常,请检查网络";
				message.sendToTarget();
			}
			return "0";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
		}
		
	}
	
	/**
	 * Works like the subscribe task, but with state "1". On success it also deletes this channel's
	 * stored messages, removes a fixed system message once no channel messages remain, and
	 * refreshes read state through MessageReadService.
	 */
	class UnsubscriptionChannelTask extends BaseAsyncTask<String ,Void , String>{

		public UnsubscriptionChannelTask(String requestCode, String className) {
			super(requestCode, className);
			
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChannelInfoDetailActivity.this, "请稍候...", UnsubscriptionChannelTask.class.getName());
		}


		@Override
		protected String doInBackground(String... params) {
			// 检查网络是否正常
			if (PublicMethod.checkNetwork(ChannelInfoDetailActivity.this)) {
				// 向服务器发起取消订阅频道的请求
				String result = HttpService.unSubscriptionChannel(chlId);

				// 服务器无响应，则发送提示信息
				if (!StringUtils.isNotEmty(result)){
					Message message = handler.obtainMessage(0);
					message.obj = "网络异常,请检查网络";
					message.sendToTarget();
				}

				// 服务器有响应，解析数据
				else {
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						// token过期
						if ("100001".equals(errorcode)) {
							handler.sendEmptyMessage(1);
						} else {
							if ("0".equals(errorcode)) {

								// 更新数据库
								dbHelper.updateChannelInfoSubscription(chlId, "1");
								dbHelper.updateChannelInfoState(chlId, "1");
								
								channelInfo.setIsSubscri("1");
								channelInfo.setInfoState("1");
								
								// 更新内存管理
								channelService.updateChannelSubscri("1", chlId);
								
								// 删除本地消息
								dbHelper.deleteChannelInformationByChlId(chlId);
								
								// The count covers the stored messages of every channel, so the
								// system entry goes only when the last one anywhere is deleted.
								if (dbHelper.getChannelInformationAllCount() == 0) {
									// 删除订阅频道系统消息
									dbHelper.deleteMsgByUserNameAndMsgType("sys00000200", Constants.SUBSCRIBE_CHANNEL, Constants.CHANNEL_MSG);
								}
								
								// 更新消息读取状态
								messageReadService.readMessage(null);
							}
							// 操作失败
							else {
								Message message = handler.obtainMessage(0);
								message.obj = entity;
								message.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = handler.obtainMessage(0);
						message.obj = "网络异常,请检查网络";
						message.sendToTarget();
					}
				}
			}
			// 若网络不可用，则发送提示信息
			else {
				Message message = handler.obtainMessage(0);
				message.obj = "网络异常,请检查网络";
				message.sendToTarget();
			}
			return "0";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
		}
		
	}



	/**
	 * Being static, it holds no implicit reference to the activity; the host arrives as a
	 * parameter of handleMessage and is cast back to this activity.
	 */
	private static class MyHandler extends BaseHandler {
		
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg ,Activity hostActivity) {
			
			ChannelInfoDetailActivity activity = (ChannelInfoDetailActivity) hostActivity;
			switch (msg.what) {
			// 发送提示信息 msg.obj为提示信息
			case 0: {
				String result = (String) msg.obj;
				PublicMethod.showMessage(activity, result);
				break;
			}
				
			case 1: {
				PublicMethod.getTokenMessage(activity);
				break;
			}

			// 修改频道显示内容
			case 2:{
				// Replaces channelInfo with the posted object, null included. The stored copy and
				// the server copy are sent from the same thread in that order, so the server copy
				// lands last.
				activity.channelInfo = (ChannelInfo) msg.obj;
				activity.initChannelData(activity.channelInfo);
				break;
			}
			
			case 3: {
				String resultString = (String) msg.obj;
				PublicMethod.showMessage(activity, resultString);
				
				// Assumes channelInfo is set: the subscribe task starts only when it is non-null,
				// and onAfterAttentionChannel returns early when it is null.
				activity.setIsSubscription(activity.channelInfo.getIsSubscri(),activity.channelInfo.getOwnUserId());
				
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onAfterAttentionChannel(String isSubscri, String chlId) {
		// The subscription value is written to both fields, as the tasks do. The redraw goes
		// through the handler so the views are touched on the UI thread whichever thread calls
		// this. Calls about another channel, or made before any data has loaded, are ignored.
		if (channelInfo == null || this.chlId == null || !this.chlId.equals(chlId)) {
			return;
		}
		channelInfo.setIsSubscri(isSubscri);
		channelInfo.setInfoState(isSubscri);
		
		// Reusing what 3 shows the success text and makes setIsSubscription redraw the button and
		// menu from the fields just set.
		Message message = handler.obtainMessage(3);
		message.obj = "操作成功";
		message.sendToTarget();
	}

	@Override
	public void onAttentionChannels() {
		
	}
}
