/*
 * Shows a swipeable, auto-advancing banner strip with one indicator light per banner. Callers
 * store the list with setBannerList and then call showBannerView, which builds one page per
 * banner, wires click and touch handling, and starts a Timer. The Timer thread posts page steps to
 * a main-looper Handler, touching a banner pauses the Timer until release, and detaching cancels
 * it. A click opens an activity chosen by the banner's type string and sends a background
 * statistics request.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.activity.channel.ChildChannelListActivity;
import com.torrenor.activity.channel.HandBookListActivity;
import com.torrenor.activity.channel.InvestGamesActivity;
import com.torrenor.activity.channel.MonvAnnouncementActivity;
import com.torrenor.activity.channel.PunchTheClockActivity;
import com.torrenor.activity.circle.adapter.CirclePagerAdapter;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.gameCenter.GameCenterGameDetailActivity;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerListView extends RelativeLayout {

	private Context context;
	private View view;

	private RelativeLayout rlTop;
	private MyViewPager vpTopic;
	private LinearLayout llLight;

	/**
	 * Position the timer advances from; the page listener and the timer step both write it, so a
	 * swipe resets where auto-advance continues.
	 */
	private int index = 0;

	private Timer timer;
	private TimerTask task;

	/**
	 * Bound to the main looper so work posted from the Timer thread runs on the UI thread, where
	 * the ViewPager may be changed.
	 */
	private Handler handler = null;

	private List<ConfuciusBannerBean> bannerList;

	private Lights lights;

	public BannerListView(Context context) {
		super(context);
		initView(context);
	}

	public BannerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BannerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only stores the reference; nothing is rebuilt until showBannerView is called again.
	 */
	public void setBannerList(List<ConfuciusBannerBean> bannerList){
		this.bannerList = bannerList;
	}

	private void initView(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		view = View.inflate(context, R.layout.layout_confucius_top_topic, null);
		rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
		vpTopic = (MyViewPager) view.findViewById(R.id.vp_topic);
		llLight = (LinearLayout) view.findViewById(R.id.ll_light);
		addView(view);
	}
	
	public void showBannerView(){
		// A null or empty list hides the whole top area instead of building pages.
		if(bannerList != null && bannerList.size()>0){
			rlTop.setVisibility(VISIBLE);
			lights = new Lights(context);
			lights.setIsAnim(false);
			llLight.removeAllViews();
			int[] images = new int[] { R.drawable.bg_notice_light_on,R.drawable.bg_notice_light_off };
			// One indicator per banner, spaced 5dp, with the first one lit to match page 0.
			lights.createViews(bannerList.size(), images, llLight,PublicMethod.dip2px(context, 5));
			lights.isDefault(0);

			ArrayList<View> viewList = new ArrayList<View>();
			for(int i= 0;i<bannerList.size();i++){
				View view = View.inflate(context, R.layout.item_view_topic, null);
				final ImageView ivTopic = (ImageView) view.findViewById(R.id.iv_topic);
				TextView tvTopicTitle = (TextView) view.findViewById(R.id.tv_topic_title);
				RelativeLayout rlTopicTitle = (RelativeLayout) view.findViewById(R.id.rl_topic_title);
				final ConfuciusBannerBean bannerBean = bannerList.get(i);

				RelativeLayout.LayoutParams divideParams = (RelativeLayout.LayoutParams) ivTopic.getLayoutParams();
				divideParams.width = PublicMethod.getDisplayWidth(context);
				// Height follows the banner's aspect ratio, defaulting to 0.5: a 1080px display
				// width gives a 540px image. A non-numeric ratio makes Double.valueOf throw.
				divideParams.height = (int) (divideParams.width *Double.valueOf(StringUtils.isNotEmty(bannerBean.getRatio())?bannerBean.getRatio():"0.5"));
				ivTopic.setLayoutParams(divideParams);

				RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tvTopicTitle.getLayoutParams();
				tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvTopicTitle.setLayoutParams(tvParams);

				if(StringUtils.isNotEmty(bannerList.get(i).getImg())){
					// The image request carries the computed width and height so it matches the
					// view size.
					BitmapXUtil.display(context, ivTopic, ImageService.getImageUriHasW(bannerBean.getImg(), divideParams.width, divideParams.height));
				}else{
					ivTopic.setImageResource(R.drawable.default_header_pic);
				}
				if(StringUtils.isNotEmty(bannerBean.getMsg())){
					rlTopicTitle.setVisibility(VISIBLE);
					tvTopicTitle.setText(bannerBean.getMsg());
				}else{
					rlTopicTitle.setVisibility(GONE);
				}
				ivTopic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Drops rapid repeat clicks so one tap cannot start the target activity
						// twice.
						if(PublicMethod.isFastDoubleClick()){
							return;
						}
						if(bannerBean!=null){
							bannerSkip(bannerBean);
							bannerStatistics(bannerBean);
						}
					}
				});
				ivTopic.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							// Pressing a banner stops auto-advance; release or cancel builds a new
							// Timer, so the next step comes a full 4 seconds later.
							timer.cancel();
						}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
							initTimerAndTask();
						}
						// Returning false leaves the event unconsumed so the click listener still
						// fires.
						return false;
					}
				});
				viewList.add(view);
			}
			vpTopic.setAdapter(new CirclePagerAdapter(viewList));
			vpTopic.setCurrentItem(0);
			vpTopic.setOffscreenPageLimit(3);
			vpTopic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					BannerListView.this.index = index;
					lights.isLight(index);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			index = 0;
			initTimerAndTask();
		}else{
			rlTop.setVisibility(GONE);
		}
	}


	/**
	 * Chooses the target by the type string: 0 web view, 1 information detail, 2 dynamic detail, 3
	 * a channel screen picked by channelType, and numeric types above 200 the game detail. Types 1
	 * to 3 read an id from a "params" JSON object nested inside shareParams.
	 */
	private void bannerSkip(ConfuciusBannerBean bannerBean){
		Intent intent = new Intent();
		String type = bannerBean.getType();
		if("0".equals(type)){      //url广告标识应用内部跳转
			intent.setClass(context, WebViewGeneralActivity.class);
			intent.putExtra("urlJson",bannerBean.getShareParams());
			MobclickAgent.onEvent(context,"bannerClick_0");
			context.startActivity(intent);
		} else if("1".equals(type)) {//offical
			intent.setClass(context, ChannelInformationDetailActivity.class);
			String shareParams = bannerBean.getShareParams();
			if(StringUtils.isNotEmty(shareParams)) {
				String params = JsonUtils.readjsonString("params", shareParams);
				String id = JsonUtils.readjsonString("id", params);
				intent.putExtra("infoId", id);
			}
			MobclickAgent.onEvent(context,"bannerClick_1");
			context.startActivity(intent);
		} else if("2".equals(type)) {//dynamic
			intent.setClass(context, DynamicDetailActivity.class);
			String shareParams = bannerBean.getShareParams();
			if(StringUtils.isNotEmty(shareParams)) {
				String params = JsonUtils.readjsonString("params", shareParams);
				String id = JsonUtils.readjsonString("id", params);
				intent.putExtra("messageid", id);
			}
			intent.putExtra("isLinkintent", true);
			MobclickAgent.onEvent(context,"bannerClick_2");
			context.startActivity(intent);
		} else if("3".equals(type)) {//channel
			// For type 3, empty shareParams starts nothing.
			String shareParams = bannerBean.getShareParams();
			if(StringUtils.isNotEmty(shareParams)) {
				String params = JsonUtils.readjsonString("params", shareParams);
				String channelId = JsonUtils.readjsonString("channelId", params);
				String channelType = JsonUtils.readjsonString("channelType", params);
				// An unsupported channel type only shows a dialog; the click handler still sends
				// statistics after this returns.
				if(!PublicMethod.isSupportChannelType(channelType)){
					//当前版本不支持此类型的频道
					PublicMethod.showAlertDialog(context,
							"您的版本太旧啦",
							"这是一个新的频道种类, 只有更新版本才能为您展示哦.",
							"知道啦",
							null,
							"",
							null);
					return;
				}
				if("4".equals(channelType)) {
					intent.setClass(context, PunchTheClockActivity.class);
				} else if ("5".equals(channelType)) {
					intent.setClass(context, MonvAnnouncementActivity.class);
				}else if ("7".equals(channelType)) {
					intent.setClass(context, InvestGamesActivity.class);
				}else if ("8".equals(channelType)) {
					intent.setClass(context, ChildChannelListActivity.class);
				}else if ("9".equals(channelType)) {
					intent.setClass(context, HandBookListActivity.class);
				} else {
					intent.setClass(context, ChannelDetailActivity.class);
				}
				intent.putExtra("channelId", channelId);
				intent.putExtra("type", channelType);
				MobclickAgent.onEvent(context,"bannerClick_3");
				context.startActivity(intent);
			}
		} else{//game
			try {
				// A non-numeric or null type throws here and is caught, and numeric types up to
				// 200 fall through; in both cases no activity starts.
				if (Integer.parseInt(type) > 200) {
					intent.setClass(context, GameCenterGameDetailActivity.class);
					intent.putExtra("bannerType", type);
					MobclickAgent.onEvent(context,"bannerClick_4");
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * banner统计
	 * @param bannerBean
	 */
	private void bannerStatistics(ConfuciusBannerBean bannerBean) {
		// Runs on a background task so the network call stays off the UI thread.
		new SendBannerStatisticsTask().myExecute(bannerBean.getType());
	}

	/**发送banner点击统计*/
	class SendBannerStatisticsTask extends BaseAsyncTask<String, Void,String> {

		public SendBannerStatisticsTask() {
			super("1017", context.getClass().getName());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// The banner type is passed as both the first and the third argument, with the current
			// user id between them.
			HttpService.sendDownloadStatistics(params[0],
					HttpUser.userId,params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}



	private void initTimerAndTask() {
		if (this.timer != null) {
			// Cancelling first stops the old Timer thread; a cancelled Timer cannot schedule
			// again, so a fresh one is made each time.
			timer.cancel();
		}
		timer = new Timer();
		task = new ViewPagerTimerTask();
		// First step after 4000 ms, then every 4000 ms.
		timer.schedule(task, 4000, 4000);
	}

	class ViewPagerTimerTask extends TimerTask {

		public void run() {
			if(handler != null){
				handler.post(new Runnable() {

					public void run() {
						if(bannerList !=null && bannerList.size()>0){
							// index grows without bound and the modulo wraps it: with 3 banners,
							// index 2 becomes 3 and shows page 0. An empty list makes the step do
							// nothing.
							index ++;
							vpTopic.setCurrentItem(index % bannerList.size());
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the Timer thread so it no longer posts page changes; reattaching does not restart
		// it until showBannerView runs or a touch is released.
		if (timer != null) {
			timer.cancel();
		}

	}
}
