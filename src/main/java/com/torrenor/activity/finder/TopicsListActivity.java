/*
 * Shows a pull-to-refresh list of chat channels for the current game, with a banner header and a
 * followed-channel summary row above the list. onCreate and pull-down each start two parallel
 * AsyncTasks: one fills the banner and one fills the first page plus the followed-channel row.
 * Pull-up starts a third task that pages onward, using the last item's id as the cursor held in
 * infoId. Channel updates pushed by ConfuciusService arrive through onUpdateChannelList and are
 * applied to the adapter on the main thread via the handler. Tapping a row opens a screen chosen
 * by the channel's type code.
 */
package com.torrenor.activity.finder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.torrenor.activity.channel.AddChannelActivity;
import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChildChannelListActivity;
import com.torrenor.activity.channel.HandBookListActivity;
import com.torrenor.activity.channel.InvestGamesActivity;
import com.torrenor.activity.channel.MonvAnnouncementActivity;
import com.torrenor.activity.channel.MyAttentionConfuciusChannelActivity;
import com.torrenor.activity.channel.PunchTheClockActivity;
import com.torrenor.activity.channel.SearchChannelActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.TopicsListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.BannerListView;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicsListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,ConfuciusListener {

	private PullToRefreshListView topics_list;
	private RelativeLayout rlChannelTips;
	private TopicsListAdapter mAdapter;
	/**
	 * Copied from HttpUser.gameid once in onCreate and used only by the first-page request; the
	 * banner and paging requests read HttpUser.gameid directly.
	 */
	private String gameId;
	private ImageView topics_item_img;
	private LinearLayout llCount;
	private TextView topics_item_content;
	private TextView titleTxt, topics_item_num, topics_item_name, tvType;
	private ImageView backBtn;
	private Button moreBtn;
	private Button btnSure;
	/**
	 * The followed-channel row's data, replaced on each successful first-page load; it is null
	 * until then, or when the response has no attentionChannel entry, and the header row is hidden
	 * while it is null.
	 */
	private ConfuciusChannelBean attentionChannelBean;
	private RelativeLayout rlMyAttention;
	private BannerListView bannerListView;
	private CircleImageView ivChannelIcon;
	private ConfuciusService confuciusService=ConfuciusService.getInstance();
	
	private MysharedPreferences mysharedPreferences=MysharedPreferences.getInstance();
	
	/**
	 * Whether to show the tips overlay; read per user in onCreate and cleared for good when the
	 * overlay's confirm button is pressed.
	 */
	private boolean isFirst=true;
	
	/**
	 * Set once a load returns no items, so later pull-ups end the refresh without a request; only
	 * a pull-down clears it.
	 */
	private boolean isLoadMoreFinish=false;
	
	/**
	 * Paging cursor: empty means the next result replaces the list as a first page; otherwise it
	 * holds the id of the last loaded item and the result is appended.
	 */
	private String infoId="";
	
	/**
	 * Created on the main thread, so its messages run there; this lets listener callbacks change
	 * the adapter's list from any thread.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				ConfuciusChannelBean channelBean = (ConfuciusChannelBean) msg.obj;
				// Scans for the first entry with the same id and stops after handling it, so only
				// one row changes per update.
				for(int i=0;i<mAdapter.getList().size();i++)
				{
					ConfuciusChannelBean bean=mAdapter.getList().get(i);
					if(bean!=null&&channelBean!=null&&StringUtils.isNotEmty(bean.getId()))
					{
						if(bean.getId().equals(channelBean.getId()))
						{
							// When the stored row is not followed ("1") but the update marks it
							// followed, the row is dropped from this list. In every other case the
							// updated bean takes the old row's place at the same index and
							// inherits its nameSort group label.
							if(!"1".equals(bean.getIsGuanZhu())&&"1".equals(channelBean.getIsGuanZhu()))
							{
								mAdapter.getList().remove(i);
							}
							else
							{
								channelBean.setNameSort(bean.getNameSort());
								mAdapter.getList().remove(i);
								mAdapter.getList().add(i, channelBean);
							}
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_list);
		// Registered here and removed in onDestroy, so the service no longer calls back into a
		// destroyed activity.
		confuciusService.addConfuciusListeners(this);
		this.gameId=HttpUser.gameid;
		// The key has the user id appended, so each account sees the tips overlay once, until it
		// presses the confirm button.
		isFirst=mysharedPreferences.getBooleanValue("isFirstIntoConfuciusChannelList".concat(HttpUser.userId), true);
		initView();
		// The same dialog is closed by whichever of the two tasks finishes first.
		PublicMethod.showDialog(this, "请稍候...");
		
		getChannelListBanner();
		getChannelinfo();
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getChannelinfo() {
		// executeOnExecutor needs API 11, hence the TargetApi annotation; the thread pool lets
		// this task run alongside the banner task instead of queuing behind it.
		new ConfuciusChannelListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getChannelListBanner() {
		new ChannelListBannerTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	private void initView() {
		backBtn = (ImageView) this.findViewById(R.id.back_btn);
		titleTxt = (TextView) this.findViewById(R.id.title_txt);
		titleTxt.setText("聊游戏");
		moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setBackgroundResource(R.drawable.v213_add);
		
		topics_list = (PullToRefreshListView) this
				.findViewById(R.id.topics_list);
		rlChannelTips=(RelativeLayout) findViewById(R.id.rl_channel_tips);
		btnSure=(Button) findViewById(R.id.btn_sure);
		mAdapter = new TopicsListAdapter(TopicsListActivity.this);
		// BOTH enables pull-down (reload from the start) and pull-up (load the next page).
		topics_list.setMode(PullToRefreshBase.Mode.BOTH);
		topics_list.setPullToRefreshOverScrollEnabled(false);
		topics_list.setOnRefreshListener(this);
		View header = View.inflate(this, R.layout.topics_list_top, null);
		RelativeLayout message_search_layout = (RelativeLayout) header
				.findViewById(R.id.message_search_layout);
		bannerListView = (BannerListView) header.findViewById(R.id.banner_list);
		bannerListView.setVisibility(View.GONE);
		rlMyAttention=(RelativeLayout) header.findViewById(R.id.rl_own_topics_item);
		topics_item_img = (ImageView) header.findViewById(R.id.topics_item_img);
		llCount = (LinearLayout) header.findViewById(R.id.ll_count);
		topics_item_num = (TextView) header.findViewById(R.id.topics_item_num);
		tvType = (TextView) header.findViewById(R.id.tv_type);
		topics_item_name = (TextView) header.findViewById(R.id.topics_item_name);
		topics_item_content = (TextView) header.findViewById(R.id.topics_item_content);
		ivChannelIcon=(CircleImageView) header.findViewById(R.id.ivChannelIcon);
		message_search_layout.setOnClickListener(this);
		// The header must be added before setAdapter so that it appears on older ListView
		// versions; it also shifts list positions, which onItemClick accounts for.
		topics_list.getRefreshableView().addHeaderView(header);
		topics_list.setAdapter(mAdapter);
		if(isFirst)
		{
			rlChannelTips.setVisibility(View.VISIBLE);
		}
		else
		{
			rlChannelTips.setVisibility(View.GONE);
		}
		topics_list.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		// Setting a null listener still marks the overlay clickable, so taps on it are consumed
		// and do not reach the list beneath.
		rlChannelTips.setOnClickListener(null);
	}

	@Override
	public void onDestroy() {
		confuciusService.removeConfuciusListeners(this);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the cursor and the end flag makes the next result count as a first page, which
		// replaces the list and allows paging again.
		isLoadMoreFinish=false;
		infoId="";
		getChannelListBanner();
		getChannelinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isLoadMoreFinish)
		{
			topics_list.onRefreshComplete();
		}
		else
		{
			// With an empty list the cursor keeps its current value; after a pull-down that is
			// empty, so the result is treated as a first page.
			if(mAdapter.getList()!=null&&mAdapter.getList().size()>0)
			{
				infoId=mAdapter.getList().get(mAdapter.getList().size()-1).getId();
			}
			getMoreChannelInfo();
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getMoreChannelInfo() {
		new GetMoreConfuciusChannelTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_btn:
			Intent intent = new Intent();
			intent.setClass(this, AddChannelActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_sure:
			rlChannelTips.setVisibility(View.GONE);
			// Persists the dismissal under the same per-user key read in onCreate.
			mysharedPreferences.putBooleanValue("isFirstIntoConfuciusChannelList".concat(HttpUser.userId), false);
			break;
		case R.id.message_search_layout: {
			Intent it = new Intent(this, SearchChannelActivity.class);
			startActivity(it);
		}
			break;
		// This listener is attached only while attentionChannelBean is non-null (see
		// setDataToAttentionChannel), so the bean can be updated here.
		case R.id.rl_own_topics_item: {
			startActivity(new Intent(this, MyAttentionConfuciusChannelActivity.class));
			// Resets the count to "0" and the intro colour to grey, then redraws the row, so the
			// badge disappears once the followed list has been opened.
			attentionChannelBean.setContentTotal("0");
			attentionChannelBean.setColor("#b2b2b2");
			setDataToAttentionChannel();
		}
			break;
		}
	}
	
	private void setDataToAdapter(ArrayList<ConfuciusChannelBean> tempList) {
		// A null or empty page ends paging. With an empty cursor it is a first page, so the list
		// is cleared and the first message is shown; otherwise the existing rows are kept and the
		// second message is shown.
		if (tempList == null || tempList.size() == 0) {
			isLoadMoreFinish=true;
			if(!StringUtils.isNotEmty(infoId))
			{
				PublicMethod.showMessage(this, "暂无数据!");
				mAdapter.clearList();
			}
			else
			{
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		} else {
			// The cursor tells a fresh load from a page append: only a fresh load clears the old
			// rows before setList adds the new ones.
			if(!StringUtils.isNotEmty(infoId))
			{
				mAdapter.clearList();
			}
			mAdapter.setList(tempList);
		}
		
	}
	
	private void setDataToAttentionChannel()
	{
		if(attentionChannelBean!=null){
			rlMyAttention.setVisibility(View.VISIBLE);
			// The click handler is attached only while there is data to show, and removed in the
			// else branch.
			rlMyAttention.setOnClickListener(this);
			topics_item_name.setText(attentionChannelBean.getName());
			topics_item_content.setText(attentionChannelBean.getIntro());
			if (StringUtils.isNotEmty(attentionChannelBean.getColor())) {
				topics_item_content.setTextColor(Color
						.parseColor(attentionChannelBean.getColor()));
			} else {
				topics_item_content.setTextColor(getResources().getColor(
						R.color.chat_split_bg));
			}
			
			// An empty count or "0" hides the count and shows the default image. Any other count
			// replaces the image: for example "150" is shown as "99+" at size 16, and "42" is
			// shown as "42" at size 20.
			if (!StringUtils.isNotEmty(attentionChannelBean.getContentTotal())
					|| "0".equals(attentionChannelBean.getContentTotal())) {
				llCount.setVisibility(View.GONE);
				topics_item_img.setVisibility(View.VISIBLE);
			} else {
				if(Integer.valueOf(attentionChannelBean.getContentTotal())>99)
				{
					topics_item_num.setTextSize(16);
					topics_item_num.setText("99+");
				}
				else
				{
					topics_item_num.setTextSize(20);
					topics_item_num.setText(attentionChannelBean.getContentTotal());
				}
				
				llCount.setVisibility(View.VISIBLE);
				topics_item_img.setVisibility(View.GONE);
			}
			topics_item_img
			.setImageResource(R.drawable.v212icon_subscribe_default);
	tvType.setText("关注");


	// The icon is shown only when ImageService returns a non-empty address for size 100; otherwise
	// the view is hidden instead of keeping a stale image.
	String channelIcon=ImageService.getHeadImagesFromRuturnImg(attentionChannelBean.getChannelIcon(), 100);
	if (StringUtils.isNotEmty(channelIcon)) {
		ivChannelIcon.setVisibility(View.VISIBLE);
		BitmapXUtil.display(this, ivChannelIcon, channelIcon);
	} else {
		ivChannelIcon.setVisibility(View.GONE);
	}
		}
		else
		{
			rlMyAttention.setVisibility(View.GONE);
			rlMyAttention.setOnClickListener(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the first two positions belong to the pull-to-refresh header and the list header
		int count = 2;

		// Example: with 5 channels, count is 7, so positions 2 to 6 map to indices 0 to 4, and
		// position 7, just past the last channel, is ignored.
		if (mAdapter.getList() != null) {
			count += mAdapter.getList().size();
		}
		if (position > 1 && position != count && mAdapter.getList() != null
				&& mAdapter.getList().size() > 0) {
			ConfuciusChannelBean channelBean = mAdapter.getList().get(
					position - 2);
			if (channelBean != null) {
				// Unsupported type codes only get an alert and leave the row's count untouched;
				// supported ones open a screen.
				if (!PublicMethod.isSupportChannelType(channelBean.getType())) {
					PublicMethod
							.showAlertDialog(
									this,
									"您的版本太旧啦",
									"这是一个新的频道种类, 只有更新版本才能为您展示哦.",
									"知道啦", null, "", null);
				} else {
					// Type "0" opens a web view driven by the share parameters. Types "4", "5",
					// "7", "8" and "9" each open their own screen, and any other supported type
					// opens the generic channel detail screen. Most branches pass title, id,
					// member count, nickname, comparison and follow state, but "0" and "5" pass
					// fewer extras.
					if ("0".equals(channelBean.getType())) {
						Intent intent = new Intent(this,
								WebViewGeneralActivity.class);
						intent.putExtra("urlJson",
								channelBean.getShareParams());
						startActivity(intent);
						
					} else if ("4".equals(channelBean.getType())) {
						Intent intent = new Intent(this,
								PunchTheClockActivity.class);
						intent.putExtra("title", channelBean.getName());
						intent.putExtra("channelId", channelBean.getId());
						intent.putExtra("memberCount",
								channelBean.getSubscriberTotal());
						intent.putExtra("type", channelBean.getType());
						intent.putExtra("memberNickName",channelBean.getMemberNickName());
						intent.putExtra("comparison",channelBean.getComparison());
						intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
						startActivity(intent);
					} 
					else if ("5".equals(channelBean.getType())) {
						Intent intent = new Intent(this,
								MonvAnnouncementActivity.class);
						intent.putExtra("channelId", channelBean.getId());
						intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
						intent.putExtra("memberCount",
								channelBean.getSubscriberTotal());
						intent.putExtra("comparison",channelBean.getComparison());
						intent.putExtra("memberNickName",channelBean.getMemberNickName());
						startActivity(intent);
					}
					else if ("7".equals(channelBean.getType())) {
						Intent intent = new Intent(this,
								InvestGamesActivity.class);
						intent.putExtra("title", channelBean.getName());
						intent.putExtra("channelId", channelBean.getId());
						intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
						intent.putExtra("memberCount",
								channelBean.getSubscriberTotal());
						intent.putExtra("comparison",channelBean.getComparison());
						intent.putExtra("memberNickName",channelBean.getMemberNickName());
						intent.putExtra("type",channelBean.getType());
						startActivity(intent);
					}
					else if ("8".equals(channelBean.getType())) {
						Intent intent = new Intent(this,
								ChildChannelListActivity.class);
						intent.putExtra("title", channelBean.getName());
						intent.putExtra("channelId", channelBean.getId());
						intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
						intent.putExtra("memberCount",
								channelBean.getSubscriberTotal());
						intent.putExtra("comparison",channelBean.getComparison());
						intent.putExtra("memberNickName",channelBean.getMemberNickName());
						intent.putExtra("type",channelBean.getType());
						startActivity(intent);
					}
					else if ("9".equals(channelBean.getType())) {
						Intent intent = new Intent(this,
								HandBookListActivity.class);
						intent.putExtra("title", channelBean.getName());
						intent.putExtra("channelId", channelBean.getId());
						intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
						intent.putExtra("memberCount",
								channelBean.getSubscriberTotal());
						intent.putExtra("comparison",channelBean.getComparison());
						intent.putExtra("memberNickName",channelBean.getMemberNickName());
						intent.putExtra("type",channelBean.getType());
						startActivity(intent);
					}
					else {
						Intent intent = new Intent(this,
								ChannelDetailActivity.class);
						intent.putExtra("title", channelBean.getName());
						intent.putExtra("channelId", channelBean.getId());
						intent.putExtra("memberCount",
								channelBean.getSubscriberTotal());
						intent.putExtra("type", channelBean.getType());
						intent.putExtra("memberNickName",channelBean.getMemberNickName());
						intent.putExtra("comparison",channelBean.getComparison());
						intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
						startActivity(intent);
					}
					// After opening any supported channel, its row count is reset to "0" and the
					// list redrawn.
					channelBean.setContentTotal("0");
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
		if (channelBean != null) {
			// Null updates are dropped here; the rest are queued as message 0 so the handler
			// applies them on the main thread.
			Message m = handler.obtainMessage();
			m.what = 0;
			m.obj = channelBean;
			m.sendToTarget();
		}
	}
	
	
	class ConfuciusChannelListTask extends AsyncTask<String, Void, String> {

		private List<ConfuciusChannelBean> list;
		private ConfuciusChannelBean attention;

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			// Returns "0" on success, "1" for error code "100001", or text for onPostExecute to
			// show. If the error code is any other value, result keeps the raw entity string, and
			// that string is what gets shown.
			if (PublicMethod.checkNetwork(TopicsListActivity.this)) {
				String jsonstr = HttpService.getConfuciusChannelList(gameId);
				if (!StringUtils.isNotEmty(jsonstr)) {
					result = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, jsonstr);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								jsonstr);

						if ("100001".equals(errorcode)) {
							result = "1";
						} else if ("0".equals(errorcode)) {
							attention=JsonUtils.resultData("attentionChannel", result, ConfuciusChannelBean.class);
							// The recommendChannelList entries are labelled with the first group
							// name, despite the variable's name, and moreChannelList entries with
							// the second; they are concatenated in that order so each group stays
							// contiguous.
							List<ConfuciusChannelBean> attentionList=JsonUtils.getList(result, ConfuciusChannelBean.class, "recommendChannelList");
							for(ConfuciusChannelBean bean:attentionList)
							{
								bean.setNameSort("推荐频道");
							}
							List<ConfuciusChannelBean> recommendList=JsonUtils.getList(result, ConfuciusChannelBean.class, "moreChannelList");
							for(ConfuciusChannelBean bean:recommendList)
							{
								bean.setNameSort("更新频道");
							}
							list=new ArrayList<ConfuciusChannelBean>();
							list.addAll(attentionList);
							list.addAll(recommendList);
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "数据解析错误";
					}
				}

			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Always ends the dialog and the pull animation first, so a failed load does not leave
			// either showing.
			PublicMethod.closeDialog();
			topics_list.onRefreshComplete();
			if ("0".equals(result)) {
				
				// Followed-channel data is applied only on success, so a failed refresh keeps the
				// previous header row.
				attentionChannelBean=attention;
				setDataToAttentionChannel();
				
				setDataToAdapter((ArrayList<ConfuciusChannelBean>) list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TopicsListActivity.this);
			} else {
				PublicMethod.showMessage(TopicsListActivity.this, result);
			}

		}
	}
	

	class ChannelListBannerTask extends AsyncTask<String, Void, String> {

		private List<ConfuciusBannerBean> bannerList;

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			if (PublicMethod.checkNetwork(TopicsListActivity.this)) {
				// The banner stays hidden, as set in initView, unless this request succeeds with a
				// non-null list.
				String jsonstr = HttpService.getNormalBanner(HttpUser.gameid, "1", null, null);
				if (!StringUtils.isNotEmty(jsonstr)) {
					result = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, jsonstr);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								jsonstr);

						if ("100001".equals(errorcode)) {
							result = "1";
						} else if ("0".equals(errorcode)) {
							bannerList = JsonUtils.getList(result,
									ConfuciusBannerBean.class);
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "数据解析错误";
					}
				}

			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			
			if ("0".equals(result)) {
				if (bannerList != null) {
					bannerListView.setVisibility(View.VISIBLE);
					bannerListView.setBannerList(bannerList);
					bannerListView.showBannerView();
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TopicsListActivity.this);
			} else {
				PublicMethod.showMessage(TopicsListActivity.this, result);
			}

		}
	}
	
	class GetMoreConfuciusChannelTask extends AsyncTask<String, Void, String> {

		private List<ConfuciusChannelBean> list;

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			if (PublicMethod.checkNetwork(TopicsListActivity.this)) {
				// Sends the cursor from onPullUpToRefresh, so the server returns items after the
				// last loaded id.
				String jsonstr = HttpService.getMoreConfuciusChannelList(HttpUser.characterId, HttpUser.gameid, infoId);
				if (!StringUtils.isNotEmty(jsonstr)) {
					result = "网络异常,请检查网络";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, jsonstr);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								jsonstr);

						if ("100001".equals(errorcode)) {
							result = "1";
						} else if ("0".equals(errorcode)) {
							list = JsonUtils.getList(result,
									ConfuciusChannelBean.class,"channelList");
							// Every paged item gets the second group label, the same one used for
							// moreChannelList on the first page.
							for(ConfuciusChannelBean bean:list)
							{
								bean.setNameSort("更新频道");
							}
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "数据解析错误";
					}
				}

			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			
			// The pull-up animation is ended before the result is applied, so it stops even when
			// an error message is shown.
			topics_list.onRefreshComplete();
			if ("0".equals(result)) {
				setDataToAdapter((ArrayList<ConfuciusChannelBean>) list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TopicsListActivity.this);
			} else {
				PublicMethod.showMessage(TopicsListActivity.this, result);
			}

		}
	}

	/**
	 * Content-list updates are ignored by this screen.
	 */
	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {
		
	}

	/**
	 * Channel deletions are not handled here; a deleted channel stays listed until the next
	 * reload.
	 */
	@Override
	public void onDeleteChannel(String channelId) {
		
	}
}
