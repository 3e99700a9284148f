/*
 * Shows one channel's content list in a two-way pull-to-refresh grid, and keeps the channel header
 * and the follow bar in step with the server and with the shared ConfuciusService. onCreate shows
 * the SD-card cache first if there is one, then starts the first-page list request and the channel
 * detail request. lastResultId drives paging: it is empty for the first page, and otherwise holds
 * the contentId of the last loaded item. Follow state lives in isGuanZhu, and setBottomState turns
 * it into visibility. The service listener callbacks and MyHandler update the same fields.
 * onDestroy unregisters the listener and sends a quit request on a bare thread.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.adapter.HandBookListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshGridView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 内容详情
 */

public class HandBookListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, ConfuciusListener {

	/**
	 * Read from the same "channelId" extra as channelId. Requests, the adapter and the cache save
	 * use this copy, while the cache read in onCreate and the follow/quit calls use channelId.
	 */
	private String channelid = "";
	private PullToRefreshGridView handbook_gridview;
	private HandBookListAdapter adapter;
	
	/**
	 * An empty value means the next request is for the first page. setDataToAdapter uses that to
	 * decide whether to cache and clear, or to add to the list.
	 */
	private String lastResultId = "";     //上一页的最后一个resultId值
	private TextView title_content;
	private ImageView backBtn;
	private Button moreBtn;
	private TextView titleText;
	private String title;
	private String memberCount;
	private String memberNickName;
	private String comparison;
	/**
	 * Set once a page comes back empty. After that, pull-up only closes the spinner until a
	 * pull-down clears it again.
	 */
	private boolean isLoadMoreFinish = false;
	private String channelId;
	private RelativeLayout btnAddChannel;
	private String from;       //区分是通过推送新消息跳转过来的
	/**
	 * setBottomState acts only on "1" or "0". Any other value, null included, leaves the bar as it
	 * is.
	 */
	private String isGuanZhu;      //是否已关注此公众号
	private LinearLayout publish_channel; 
	private RelativeLayout btnPublish;       //发表
	private ConfuciusService confuciusService = ConfuciusService.getInstance();
	/**
	 * Written by GetChannelDetailAsyncTask in its background step and read in its onPostExecute.
	 */
	private ConfuciusChannelBean channelBean;
	private MyHandler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handbook_list_activity);
		// Registered here and removed in onDestroy, so channel updates reach this screen only
		// while it exists.
		confuciusService.addConfuciusListeners(this);
		handler = new MyHandler(this);
		// Must run before initView, which writes title and header text from these fields and calls
		// setBottomState with isGuanZhu.
		getIntentData();
		initView();
		// The cache key is the user id, then the cache constant, then the channel id.
		// setDataToAdapter writes under the same key, built with channelid.
		ArrayList<ChannelDetailListModel> cacheData = PublicMethod.getDynamicBySD(
				HandBookListActivity.this, HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
		// With cached items on screen no wait dialog is shown. The network request below still
		// runs and replaces the cache content when page one returns.
		if (cacheData != null&&cacheData.size()>0) {
			adapter.setList(cacheData);
		} else {
			PublicMethod.showDialog(this, "请稍候...", GetAllHandBookTask.class.getName());
		}
		getHandBookInfoList();
		getChannelDetailData();
	}

	@Override
	protected void onDestroy() {
		confuciusService.removeConfuciusListeners(this);
		// The quit request runs on its own thread and can still be in progress after the activity
		// is gone.
		new QuitChannelDetailTask().start();
		super.onDestroy();
	}
	
	private void getIntentData(){
		channelId = getIntent().getStringExtra("channelId");
		title = getIntent().getStringExtra("title");
		memberCount = getIntent().getStringExtra("memberCount");
		memberNickName = getIntent().getStringExtra("memberNickName");
		comparison = getIntent().getStringExtra("comparison");
		from=getIntent().getStringExtra("from");
		isGuanZhu = getIntent().getStringExtra("isGuanZhu");
	}
	


	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		handbook_gridview = (PullToRefreshGridView) findViewById(R.id.handbook_gridview);
		channelid = getIntent().getStringExtra("channelId");
		title_content = (TextView) findViewById(R.id.title_content);
		titleText = (TextView) findViewById(R.id.title_text);
		moreBtn = (Button)findViewById(R.id.more_btn);
		btnAddChannel=(RelativeLayout)findViewById(R.id.channel_btn_rl);
		btnPublish=(RelativeLayout)findViewById(R.id.publish_btn_rl);
		publish_channel = (LinearLayout)findViewById(R.id.publish_channel);
		titleText.setText(title);
		title_content.setText(memberCount + comparison + memberNickName);
		btnPublish.setVisibility(View.GONE);
		moreBtn.setVisibility(View.VISIBLE);
		adapter = new HandBookListAdapter(this, channelid);
		// BOTH turns on pull-down (reload from page one) and pull-up (next page).
		handbook_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		handbook_gridview.setPullToRefreshOverScrollEnabled(false);
		handbook_gridview.setAdapter(adapter);
		// Image loading pauses only while the grid is flinging, not during ordinary scrolling.
		handbook_gridview.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));
		handbook_gridview.setOnRefreshListener(this);
		handbook_gridview.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnAddChannel.setOnClickListener(this);
		setBottomState();

	}
	
	private void setBottomState(){
		// "1" (followed) hides both the publish area and the follow button, and "0" shows them.
		if("1".equals(isGuanZhu)){
			publish_channel.setVisibility(View.GONE);
			btnAddChannel.setVisibility(View.GONE);
		}else if("0".equals(isGuanZhu)){
			publish_channel.setVisibility(View.VISIBLE);
			btnAddChannel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// When the screen was opened from a push message, back starts MainActivity with that
			// type rather than finishing.
			if (StringUtils.isNotEmty(from)) {
				Intent intent = new Intent();
				intent.setClass(HandBookListActivity.this, MainActivity.class);
				intent.putExtra("type", from);
				startActivity(intent);
			}else{
				finish();
			}
			break;
		case R.id.more_btn:
			Intent intent = new Intent(HandBookListActivity.this, ChannelDetailInfoActivity.class);
			if (StringUtils.isNotEmty(from)) {
				intent.putExtra("from", from);
			}
			intent.putExtra("chlId", channelId);
			intent.putExtra("memberCount", memberCount);
			intent.putExtra("comparison", comparison);
			intent.putExtra("memberNickName", memberNickName);
			startActivityForResult(intent, 100);
			break;
		case R.id.channel_btn_rl:
			ConfuciusAddChannel addChannel = new ConfuciusAddChannel(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, this.getClass().getName());
			addChannel.myExecute();
			break;
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Clearing both fields makes the request a first-page load, so the result replaces the
		// list and the cache.
		lastResultId = "";
		isLoadMoreFinish = false;
		getHandBookInfoList();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Once the end was reached, the spinner is closed without another request.
		if (isLoadMoreFinish) {
			handbook_gridview.onRefreshComplete();
		} else {
			if (adapter.getList()!=null&&adapter.getList().size()>0) {
				// For example, with 20 items loaded, the contentId of item 20 becomes the cursor
				// for the next page. With no items the cursor stays as it was.
				lastResultId=adapter.getList().get(adapter.getList().size()-1).getContentId();
			}
			getHandBookInfoList();
		}

	}

	class GetAllHandBookTask extends BaseAsyncTask<String, Void, String> {
		private ArrayList<ChannelDetailListModel> handBookList;

		public GetAllHandBookTask() {
			super(Constants.GET_CHANNEL_DETAIL_LIST_KEY_CODE,HandBookListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... part) {
			String result;
			// part[0]:频道id part[1]:上一页最后一条内容的id
			if (PublicMethod.checkNetwork(HandBookListActivity.this)) {
				String interResult = HttpService.getHttpContentList(part[0], part[1]);
				// An empty reply is treated as a network error.
				if (!StringUtils.isNotEmty(interResult)) {
					result = "网络异常,请检查网络";
					return result;
				}else{
					try {
						String successCode = JsonUtils.readjsonString(Constants.SUCCESS, interResult);
						result = JsonUtils.readjsonString(Constants.ENTITY, interResult);
						if ("100001".equals(successCode)) {
							result = "1";
							return result;
						}else if("0".equals(successCode)){
							String dataString=JsonUtils.readjsonString("contentList", result);
							if (StringUtils.isNotEmty(dataString)) {
								handBookList=(ArrayList<ChannelDetailListModel>) JsonUtils.getList(dataString, ChannelDetailListModel.class);
							}
							// Any other code leaves result holding the entity text, which
							// onPostExecute then shows as a message.
							result = "0";
						}
					} catch (Exception e) {
						result = "数据解析错误";
						e.printStackTrace();
						return result;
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
			// Both the wait dialog and the pull spinner are closed whatever the outcome, so the
			// grid never stays stuck refreshing.
			handbook_gridview.onRefreshComplete();
			if ("0".equals(result)) {
				// Refreshing the follow bar here applies any isGuanZhu change made by the detail
				// task or a listener.
				setBottomState();
				setDataToAdapter(handBookList);
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(HandBookListActivity.this);
			}else {
				PublicMethod.showMessage(HandBookListActivity.this, result);
			}

		}

	}
	
	/**
	 *获取资讯专栏内容列表
	 */
	private void getHandBookInfoList() {
		new GetAllHandBookTask().myExecute(channelid, lastResultId);
	}

	/**
	 * 给adapter设置数据
	 * 
	 * @param tempList
	 */
	private void setDataToAdapter(ArrayList<ChannelDetailListModel> tempList) {
		handbook_gridview.onRefreshComplete();
		// A non-empty page replaces the list when it is the first page and is added without
		// clearing otherwise. An empty or null page ends paging.
		if (tempList != null && tempList.size() != 0) {
			if (!StringUtils.isNotEmty(lastResultId)) {
				//保存缓存
				PublicMethod.saveDynamicToSD(HandBookListActivity.this, tempList, HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelid);
				adapter.clearList();
			}
			adapter.setList(tempList);
		} else {
			isLoadMoreFinish = true;
			// An empty first page wipes the list and stores null as the cache. An empty later page
			// only reports that nothing more is left.
			if (!StringUtils.isNotEmty(lastResultId)) {
				adapter.clearList();
				//如果为空，则清除缓存
				PublicMethod.saveDynamicToSD(HandBookListActivity.this, null, HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelid);
				PublicMethod.showMessage(HandBookListActivity.this, "暂时还没有内容哦");
			}else{
				PublicMethod.showMessage(HandBookListActivity.this, "没有更多的内容啦");
			}
		}

	}
	
	
	/**
	 * Follows the channel on the server. A success is turned into a bean marked as followed and
	 * passed to ConfuciusService.
	 */
	class ConfuciusAddChannel extends BaseAsyncTask<String, String, String> {
		
		private ConfuciusChannelBean channelBean;
		
		public ConfuciusAddChannel(String requestCode,String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is keyed by CreateChannelTask's class name, not by this task's.
			PublicMethod.showDialog(HandBookListActivity.this, "请稍候...", CreateChannelNickNameActivity.CreateChannelTask.class.getName());
		}

		@Override
		protected String doInBackground(String... param) {
			String result = "-1";
			try {
				String interResult = HttpService.confuciusAddChannel(channelId);
				if(!StringUtils.isNotEmty(interResult)){
					result = "网络错误,请稍候重试";
					return result;
				}
				String erroCode = JsonUtils.readjsonString(Constants.SUCCESS, interResult);				
				result = JsonUtils.readjsonString(Constants.ENTITY, interResult);
				// 100001 maps to "1", the token case. Any code other than "0" returns the entity
				// text as the message.
				if("100001".equals(erroCode)){
					return "1";
				}else if(!"0".equals(erroCode)){
					return result;
				}					
				// If no "channel" object can be parsed, the following setIsGuanZhu throws, and the
				// catch turns that into the parse-error message.
				channelBean=JsonUtils.resultData("channel",result, ConfuciusChannelBean.class);
				// The bean is marked as followed before it is handed to the service's channel list
				// update.
				channelBean.setIsGuanZhu("1");
				confuciusService.updateChannelList(channelBean);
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
				setBottomState();
				PublicMethod.showMessage(HandBookListActivity.this, "关注成功!");
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(HandBookListActivity.this);
			}else {
				PublicMethod.showMessage(HandBookListActivity.this, result);
			}
			
		}

	}
	
	/**
	 * Loads the header data (name, subscriber total, comparison text, nickname, follow flag) for
	 * the channel.
	 */
	private void getChannelDetailData(){
		GetChannelDetailAsyncTask task=new GetChannelDetailAsyncTask();
		task.myExecute(channelid);
	}
	
	class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String>{

		public GetChannelDetailAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, HandBookListActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... param) {
			String result="-1";
			String interResult;
			try {
				interResult=HttpService.getChannelDetail(param[0]);
				if (!StringUtils.isNotEmty(interResult)) {
					result="网络异常,请检查网络";
					return result;
				}else{
					String sucresult=JsonUtils.readjsonString(Constants.SUCCESS, interResult);
					result=JsonUtils.readjsonString(Constants.ENTITY, interResult);
					if ("100001".equals(sucresult)) {
						return "1";
					}else if(!"0".equals(sucresult)){
						return result;
					}
					// Stores into the activity's channelBean field, because this task has no field
					// of its own.
					channelBean=JsonUtils.resultData(result, ConfuciusChannelBean.class);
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
			// Updates isGuanZhu and the header here. The follow bar itself is redrawn by the next
			// setBottomState call, for example after a successful list load.
			if ("0".equals(result)) {
				if (channelBean!=null) {
					title = channelBean.getName();
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					isGuanZhu = channelBean.getIsGuanZhu();
					titleText.setText(title);
					title_content.setText(memberCount + comparison + memberNickName);
				}
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(HandBookListActivity.this);
			}else{
				PublicMethod.showMessage(HandBookListActivity.this, result);
			}
			
		}
	}

	/**
	 * Fired by ConfuciusService with a changed channel. Only a match on channelId is passed on.
	 */
	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
		// Only an update of the channel shown here changes its header and follow state.
		if (channelBean != null && StringUtils.isNotEmty(channelId) && channelId.equals(channelBean.getId())) {
			// The views are not touched here. The bean goes to MyHandler as what=1, and
			// handleMessage applies it.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = channelBean;
			msg.sendToTarget();
		}
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {
		
	}

	@Override
	public void onDeleteChannel(String channelId) {
		// Deleting this channel sets it back to not followed, which shows the follow button and
		// publish area again.
		if(StringUtils.isNotEmty(this.channelId)&&this.channelId.equals(channelId)){
			isGuanZhu = "0";
			setBottomState();
		}
	}

	/**
	 * Tells the server the user left this channel's detail. Failures are only printed.
	 */
	class QuitChannelDetailTask extends Thread{

		@Override
		public void run() {
			try {
				HttpService.quitConfuciusChannel(channelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final List<ChannelDetailListModel> list=adapter.getList();
		// The position is checked against the adapter's list before it is read, so a stale click
		// on an empty or shrunk list does nothing.
		if (list!=null&&list.size()>0&&position<list.size()) {
			ChannelDetailListModel info=list.get(position);
			if (info!=null) {
				Intent intent=new Intent(HandBookListActivity.this, ChannelInformationDetailActivity.class);
				intent.putExtra("url", info.getLinkUrl());
				// The detail screen gets the item's contentId under the "channelId" key.
				intent.putExtra("channelId", info.getContentId());
				intent.putExtra("zanCount", info.getZanCount());
				intent.putExtra("commentCount", info.getCommentCount());
				intent.putExtra("fromIG", true);
				intent.putExtra("isZan", info.getIsZan());
				intent.putExtra("ownerId", info.getOwnerId());
				// The position is sent as a String, not an int.
				intent.putExtra("position", ""+position);
				intent.putExtra("isVideo", info.getIsVideo());
				intent.putExtra("infoId", info.getInfoId());
				intent.putExtra("imgUrl", info.getImgUrl());
				intent.putExtra("infoTitle", info.getTitle());
				intent.putExtra("infoSummary", info.getSummary());
				startActivity(intent);
			}
		}
	}

	
	/**
	 * Static handler that receives the activity from BaseHandler's handleMessage overload instead
	 * of holding an inner-class reference.
	 */
	public static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity activity) {
			HandBookListActivity handBookActivity = (HandBookListActivity) activity;
			switch (msg.what) {
			// what=1 carries a ConfuciusChannelBean from onUpdateChannelList. It rewrites the
			// header fields and then calls setBottomState, unlike the detail task.
			case 1:
				ConfuciusChannelBean channelBean = (ConfuciusChannelBean) msg.obj;
				if (channelBean != null) {
					handBookActivity.title = channelBean.getName();
					handBookActivity.memberCount = channelBean.getSubscriberTotal();
					handBookActivity.memberNickName = channelBean.getMemberNickName();
					handBookActivity.comparison = channelBean.getComparison();
					handBookActivity.isGuanZhu = channelBean.getIsGuanZhu();
					handBookActivity.titleText.setText(handBookActivity.title);
					handBookActivity.title_content.setText(handBookActivity.memberCount
							+ handBookActivity.comparison + handBookActivity.memberNickName);
					handBookActivity.setBottomState();
				}
				break;
			default:
				break;
			}
		}
	}
	
}
