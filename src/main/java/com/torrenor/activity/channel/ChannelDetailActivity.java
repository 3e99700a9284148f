/*
 * Shows one channel's content feed, or, when started with the isSingle extra, one content item of
 * that channel in a fresh instance of the same screen. onCreate registers this screen with the two
 * service singletons, reads the intent extras, builds the views, shows any cached list for this
 * user and channel, and then starts async tasks. List mode loads the content page, the channel
 * detail and the banner; single mode loads only the one item. Task results go through setListDate
 * or straight into ChannelDetailAdapter, and service callbacks either post to MyHandler or patch
 * adapter items in place and rewrite the cache. Paging sends the last item's contentId as
 * lastResultId, and isLoadMoreFinish stops pull-ups until a pull-down resets both.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.adapter.ChannelDetailAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusContentService;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.ConfuciusContentListener;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click handler, the adapter's open-item callback, the two-way pull-to-refresh
 * listener and a listener for both services, so every one of those events lands in methods of this
 * class.
 */
public class ChannelDetailActivity extends BaseActivity implements View.OnClickListener ,ChannelDetailAdapter.StartDetailctivity,PullToRefreshBase.OnRefreshListener2<ListView>,ConfuciusContentListener, ConfuciusListener{
	private ChannelDetailAdapter mAdapter;
	private ImageView backbutton;
	private ImageView publishimg;
	private TextView titleText,title_content,publishtxt;
	private Button moreBtn;
	private LinearLayout publish_channel;
	private PullToRefreshListView mListview;
	private RelativeLayout btnAddChannel,btnPublish;//加入频道
	private ConfuciusService confuciusService = ConfuciusService.getInstance();
	private ConfuciusContentService confuciusContentService = ConfuciusContentService.getInstance();
	/**
	 * These start as intent extras, and any may be null. The channel detail result, from the task
	 * or from MyHandler, overwrites title, memberCount, comparison, memberNickName and isGuanZhu.
	 */
	private String title,memberCount,comparison,memberNickName,channelId,isGuanZhu,type,from;
	/**
	 * Paging cursor sent with each list request. Empty means a first page; otherwise it holds the
	 * contentId of the last item shown.
	 */
	private String lastResultId = "";
	/**
	 * Set once a response brings no items, after which pull-ups only end the refresh animation.
	 */
	private boolean isLoadMoreFinish = false;
	/**
	 * Written by GetChannelDetailAsyncTask on its background thread and read by gotoSingleContent.
	 * It stays null until that request succeeds, and single mode never requests it.
	 */
	private ConfuciusChannelBean channelBean;
	private MyHandler handler = null;
	private boolean isSingle =false;
	private String contentId;
	/**
	 * Index of the item in the parent list's adapter; it is only read when isSingle is true and is
	 * handed on to this screen's adapter.
	 */
	private int positionInt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_detail);
		// Paired with the removals in onDestroy; between them, the service callbacks below may
		// arrive at any time.
		confuciusService.addConfuciusListeners(ChannelDetailActivity.this);
		confuciusContentService.addConfuciusContentListeners(ChannelDetailActivity.this);
		handler = new MyHandler(ChannelDetailActivity.this);
		getIntentData();
		initView();
		// The cache key is userId + list-cache constant + channelId. setListDate and the four
		// content-update callbacks write under this same key.
		ArrayList<ChannelDetailListModel> list=PublicMethod.getDynamicBySD(ChannelDetailActivity.this, HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
		if (list!=null&&list.size()>0) {
			// Single mode ignores the cached feed so that only the fetched item is shown, but a
			// non-empty cache still suppresses this dialog.
			if(!isSingle){
				mAdapter.setList(list);
			}
		} else {
			// Tagged with the list task's name; GetChannelListAsyncTask.onPostExecute closes it
			// whatever the result.
			PublicMethod.showDialog(ChannelDetailActivity.this, "请稍候...", GetChannelListAsyncTask.class.getName());
		}
		if(isSingle){
			getHttpData();
		}else{
			initDate();//获取内容列表
			initChannelDetailDate();//获取频道详情
			getConfuciusContentBanner();
		}
	}
	private void getIntentData() {
		channelId = getIntent().getStringExtra("channelId");
		title = getIntent().getStringExtra("title");
		memberCount = getIntent().getStringExtra("memberCount");
		memberNickName = getIntent().getStringExtra("memberNickName");
		comparison = getIntent().getStringExtra("comparison");
		type = getIntent().getStringExtra("type");
		from = getIntent().getStringExtra("from");
		isGuanZhu = getIntent().getStringExtra("isGuanZhu");
		// contentId and position are read only in single mode, so positionInt stays 0 and
		// contentId stays null in list mode.
		isSingle = getIntent().getBooleanExtra("isSingle", false);
		if(isSingle){
			contentId = getIntent().getStringExtra("contentId");
			positionInt = getIntent().getIntExtra("position", 0);
		}
	}
	private void initChannelDetailDate() {
		new GetChannelDetailAsyncTask().myExecute(channelId);
	}
	private void getConfuciusContentBanner() {
		new GetConfuciusContentBannerTask().myExecute();
	}
	/**
	 * Needs contentId, which getIntentData sets only when isSingle is true.
	 */
	private void getHttpData(){
		new GetSingleChannelDetailAsyncTask(Constants.GET_CONFUCIUS_SINGLE_CONTENT_KEY_CODE, getClass().getName()).myExecute(contentId);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Sends the current cursor as is, so callers must set or reset lastResultId before calling.
	 */
	private void initDate() {
		new GetChannelListAsyncTask().myExecute(channelId, lastResultId);
	}

	/**
	 * Listeners are removed before the quit request thread starts; that thread reads channelId
	 * through this instance after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		confuciusService.removeConfuciusListeners(ChannelDetailActivity.this);
		confuciusContentService.removeConfuciusContentListener(this);
		new QuitChannelDetailTask().start();
		super.onDestroy();
	}

	private void initView() {
		backbutton = (ImageView) findViewById(R.id.btnback);
		titleText = (TextView) findViewById(R.id.tv_title);
		title_content = (TextView) findViewById(R.id.title_content);
		moreBtn = (Button) findViewById(R.id.btnCommon);
		btnAddChannel = (RelativeLayout) findViewById(R.id.addchannel);//关注
		btnPublish = (RelativeLayout) findViewById(R.id.btnDynamic);//发表
		mListview = (PullToRefreshListView) findViewById(R.id.mListview);
		publish_channel=(LinearLayout)findViewById(R.id.publish_channel);
		publishimg=(ImageView)findViewById(R.id.publishimg);
		publishtxt=(TextView)findViewById(R.id.publishtxt);
		// Type "3" swaps the publish button's icon and label to the vote variant; any other type
		// keeps the layout defaults.
		if("3".equals(type)){//投票
			publishimg.setImageResource(R.drawable.vote);
			publishtxt.setText("发表投票");
		}
		// The adapter is set up before it is attached at setAdapter below, so single mode and type
		// are already known when it first draws.
		mAdapter = new ChannelDetailAdapter(ChannelDetailActivity.this,channelId);
		mAdapter.setIsSingle(isSingle);
		mAdapter.setType(type);
		// Single mode hides the detail button and the pull header and footer layouts and tells the
		// adapter which parent index it shows.
		if(isSingle){
			moreBtn.setVisibility(View.GONE);
			mListview.setHeaderLayoutVisibility(false);
			mListview.setFooterLayoutVisibility(false);
			mAdapter.setPositionInt(positionInt);
		}else{
			moreBtn.setVisibility(View.VISIBLE);
		}
		mListview.setMode(PullToRefreshBase.Mode.BOTH);// 设置支持上下拉
		mListview.setPullToRefreshOverScrollEnabled(false);//拉动到底不显示蓝色
		mListview.setOnRefreshListener(this);
		mListview.setAdapter(mAdapter);
		titleText.setText(title);
		title_content.setText(memberCount+comparison+memberNickName);
		backbutton.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		btnAddChannel.setOnClickListener(this);
		mAdapter.setStartDetailctivityClickListener(this);
		// Reads isSingle, type and isGuanZhu, so it must run after getIntentData.
		setBottomState();
	}
	/**
	 * 根据是否关注设置按钮及布局显示
	 */
	private void setBottomState() {
		// In single mode the whole follow/publish bar is hidden regardless of follow state.
		if(isSingle){
			publish_channel.setVisibility(View.GONE);//关注或发表都不显示
		}else{
		// typeFlag becomes false when the type cannot be published to. addFlag becomes false only
		// when isGuanZhu is "0", meaning the follow button is shown.
		boolean typeFlag=true;
		boolean addFlag=true;
		//判断发表按钮
		if(PublicMethod.isSupportChannelType(type)){
			btnPublish.setVisibility(View.VISIBLE);
		}else{
			typeFlag=false;
			btnPublish.setVisibility(View.GONE);
		}
		// A null or unknown isGuanZhu matches neither branch, which leaves the follow button's
		// visibility unchanged and addFlag true.
		if("1".equals(isGuanZhu)){//已关注
			btnAddChannel.setVisibility(View.GONE);
		}else if("0".equals(isGuanZhu)){//未关注
			addFlag=false;
			btnAddChannel.setVisibility(View.VISIBLE);
		}
		publish_channel.setVisibility(View.VISIBLE);
		// The bar hides only when nothing is offered. For example, an unsupported type with
		// isGuanZhu "1" hides it, while the same type with isGuanZhu "0" keeps it for the follow
		// button.
		if(typeFlag==false&&addFlag==true){//当关注发表都同时不显示时
			publish_channel.setVisibility(View.GONE);//关注或发表都不显示
		}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnback:
			// With a non-empty from, back opens MainActivity with type set to from and does not
			// finish this screen.
			if(StringUtils.isNotEmty(from)){
				intent = new Intent();
				intent.setClass(ChannelDetailActivity.this, MainActivity.class);
				intent.putExtra("type", from);
				startActivity(intent);
			}else{
			this.finish();
			}
		break;
		case R.id.btnCommon://详情
			// Request code 100 is matched in onActivityResult, where result code 101 closes this
			// screen too.
			intent = new Intent(ChannelDetailActivity.this, ChannelDetailInfoActivity.class);
			if(StringUtils.isNotEmty(from)){
				intent.putExtra("from", from);
			}
			intent.putExtra("chlId", channelId);
			
			// Null or empty values are sent as "", so the detail screen never receives null for
			// these three.
			intent.putExtra("memberCount", StringUtils.isNotEmty(memberCount)?memberCount:"");
			intent.putExtra("comparison", StringUtils.isNotEmty(comparison)?comparison:"");
			intent.putExtra("memberNickName", StringUtils.isNotEmty(memberNickName)?memberNickName:"");
			startActivityForResult(intent, 100);
		break;
		case R.id.btnDynamic://发表
			if(StringUtils.isNotEmty(channelId)){//若无频道ID不能发表内容
				// Types 0 to 2 open the text-and-image editor and type 3 opens the vote editor.
				// Any other type, or an empty channelId, makes the click do nothing.
				if("0".equals(type)||"1".equals(type)||"2".equals(type)){
					intent = new Intent(ChannelDetailActivity.this, PublishChannelTxtAndImgActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				}else if("3".equals(type)){//投票
					intent = new Intent(ChannelDetailActivity.this, PublishChannelVoteActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				}
			}
		break;
		case R.id.addchannel:
			// The task reads the channelId field itself, so no execute arguments are passed.
			new ConfuciusAddChannel(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, getClass().getName()).myExecute();
		break;
		default:
		break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the cursor makes setListDate treat the reply as a first page, which replaces
		// the list and the cache. The banner reloads as well, but the channel detail does not.
		lastResultId = "";
		isLoadMoreFinish = false;
		initDate();
		getConfuciusContentBanner();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			mListview.onRefreshComplete();
			return;
		} else {
			// The cursor becomes the contentId of the last loaded item; with 20 items it is item
			// 19's id. An empty list keeps the old cursor, so after a reset the first page is
			// requested again.
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0)
				lastResultId = mAdapter.getList().get(mAdapter.getList().size()-1).getContentId();
			initDate();
		}
	}
	
	/**
	 * An empty lastResultId marks a first page: the response replaces the adapter contents and,
	 * outside single mode, rewrites the cache under the same key onCreate reads. A non-empty cursor appends the page
	 * instead. Any null or empty response sets isLoadMoreFinish, so later pull-ups do nothing
	 * until a pull-down resets it.
	 */
	private void setListDate(List<ChannelDetailListModel> list) {
		if (list != null && list.size() != 0) {
			if (!StringUtils.isNotEmty(lastResultId)) {
				if(!isSingle){
				PublicMethod.saveDynamicToSD(ChannelDetailActivity.this, list, HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
				}
			    // A first page replaces what the adapter holds, including the cached list onCreate
			    // put there.
			    mAdapter.clearList();
			}
			mAdapter.setList(list);
		} else {
			// Set for both cases below, so an empty first page also blocks pull-ups until the next
			// pull-down.
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearList();
				// An empty first page also overwrites this channel's cache with null rather than
				// leaving the old list stored.
				PublicMethod.saveDynamicToSD(ChannelDetailActivity.this, null, HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
				PublicMethod.showMessage(ChannelDetailActivity.this, "暂时还没有内容哦");
			} else{
				PublicMethod.showMessage(ChannelDetailActivity.this, "没有更多的内容啦");
			}
		}
	}
	/**
	 * Starts a new instance of this same screen in single mode. The channel extras come from
	 * channelBean, the detail response, not from the intent fields, so the call shows an error
	 * message until that request has succeeded. position becomes positionInt in the new instance.
	 */
	@Override
	public void gotoSingleContent(String contentId,int position) {
		Intent intent=new Intent(ChannelDetailActivity.this, ChannelDetailActivity.class);
		if(channelBean!=null&&StringUtils.isNotEmty(contentId)&&StringUtils.isNotEmty(channelBean.getId())){
		intent.putExtra("contentId", contentId);
		intent.putExtra("channelId", channelBean.getId());
		intent.putExtra("title", channelBean.getName());
		intent.putExtra("memberCount", channelBean.getSubscriberTotal());
		intent.putExtra("comparison", channelBean.getComparison());
		intent.putExtra("memberNickName", channelBean.getMemberNickName());
		intent.putExtra("type", channelBean.getType());
		intent.putExtra("position", position);
		intent.putExtra("isSingle", true);
		startActivity(intent);
		}else{
			PublicMethod.showMessage(ChannelDetailActivity.this, "好像有哪里不对的样子~");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 comes back from ChannelDetailInfoActivity started with request 100; both screens
		// then close.
		if(requestCode==100&&resultCode==101){//从频道详情返回
			ChannelDetailActivity.this.finish();
		}
	}
	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
		// The bean goes to MyHandler as what 1 instead of being applied here; only a non-null bean
		// is sent.
		if(channelBean!=null){
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj=channelBean;
		msg.sendToTarget();
		}
	}
	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {
		if(contentBean!=null){
		// what 0 carries a new content item for MyHandler to add to the adapter.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj=contentBean;
		msg.sendToTarget();
		}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first. With from set, MainActivity is then opened with type
		// fixed to "createChannel", whereas the back button passes from itself.
		super.onBackPressed();
		if(StringUtils.isNotEmty(from)){
			Intent intent = new Intent();
			intent.setClass(ChannelDetailActivity.this, MainActivity.class);
			intent.putExtra("type", "createChannel");
			startActivity(intent);
		}else{
		this.finish();
		}
	}
	
	@Override
	public void onUpdateConfuciusContentZan(int position,String contentZan,String deliveredCount) {
		try {
			// The guard needs position to be below the list size even in single mode, where the
			// one-item list has size 1 and only index 0 is updated.
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0&&position<mAdapter.getList().size()) {
					if(isSingle){//单个内容
						mAdapter.getList().get(0).setIsZan("1");//标识为已赞过
						mAdapter.getList().get(0).setHealth(String.valueOf(contentZan));//给内容赞的数量
						mAdapter.getList().get(0).setDeliveredCount(deliveredCount);//给内容阅读次数
					}else{//多个内容	
						mAdapter.getList().get(position).setIsZan("1");
						mAdapter.getList().get(position).setHealth(String.valueOf(contentZan));
						mAdapter.getList().get(position).setDeliveredCount(deliveredCount);//给内容阅读次数
					}
					// Changes in list mode at positions 0 to 19 also rewrite the cache; changes in
					// single mode never do.
					mAdapter.notifyDataSetChanged();
					// Only list-mode changes at positions 0 to 19 rewrite the cache; other changes
					// stay in memory only.
					if(!isSingle&&position<=19){
					PublicMethod.saveDynamicToSD(ChannelDetailActivity.this, mAdapter.getList(), HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpdateConfuciusContentVote(int position,List<ChannelVoteOption> voteOptionList,String deliveredCount) {
		try {
			// Same pattern as the like update: the options list and read count replace the stored
			// ones at the chosen index, and then the cache is rewritten under the same rule.
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0&&position<mAdapter.getList().size()) {
					if(isSingle){
						mAdapter.getList().get(0).setVoteOptions(voteOptionList);
						mAdapter.getList().get(0).setDeliveredCount(deliveredCount);//给内容阅读次数
					}else{
						mAdapter.getList().get(position).setVoteOptions(voteOptionList);
						mAdapter.getList().get(position).setDeliveredCount(deliveredCount);//给内容阅读次数
					}
					mAdapter.notifyDataSetChanged();
					if(!isSingle&&position<=19){
					PublicMethod.saveDynamicToSD(ChannelDetailActivity.this, mAdapter.getList(), HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpdateConfuciusPingLun(CommentListBean addBeanToList,int position) {
		try {
			List<ChannelDetailListModel> listData = mAdapter.getList();
			if(listData == null || listData.size() == 0||position>=listData.size()){
				return;
			}else{
				ChannelDetailListModel listBean;
				if(isSingle){
					listBean = mAdapter.getList().get(0);
				}else{
					listBean = mAdapter.getList().get(position);
				}
				// A numeric count goes up by one, so "4" becomes "5", and an empty count becomes
				// "1". A non-numeric count throws inside parseInt, the catch logs it and the count
				// is left as it was.
				String commentNum = listBean.getCommentCount();  //改变内容列表评论数量
				if(StringUtils.isNotEmty(commentNum)){
					int num = Integer.parseInt(commentNum);
					listBean.setCommentCount(String.valueOf(num+1));
				}else{
					listBean.setCommentCount("1");
				}
				mAdapter.notifyDataSetChanged();
				if(!isSingle&&position<=19){
					PublicMethod.saveDynamicToSD(ChannelDetailActivity.this, mAdapter.getList(), HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDeleteConfuciusPingLun(CommentListBean commentListBean,int position) {
		try {
			List<ChannelDetailListModel> listData = mAdapter.getList();
			 if(listData == null || listData.size() == 0||position>=listData.size()){
				return;
			}
			 ChannelDetailListModel listBean;
			 if(isSingle){
				 listBean = mAdapter.getList().get(0);
			 }else{
				 	listBean = mAdapter.getList().get(position);
			 }
				String commentNum = listBean.getCommentCount();
				// tempNum stays 0 when the count is empty, so an empty count becomes "0" and "3"
				// becomes "2".
				int tempNum = 0;
				if(StringUtils.isNotEmty(commentNum)){
					tempNum = Integer.parseInt(commentNum)-1;
				}
				listBean.setCommentCount(String.valueOf(tempNum));
				mAdapter.notifyDataSetChanged();
				if(!isSingle&&position<=19){
					PublicMethod.saveDynamicToSD(ChannelDetailActivity.this, mAdapter.getList(), HttpUser.userId+Constants.CONFUCIUS_CHANNEL_CONTENT_LIST_CACHE+channelId);
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onDeleteChannel(String channelId) {
		// Only an event for this screen's own channel matters. It marks the channel as not
		// followed, so setBottomState shows the follow button again.
		if(StringUtils.isNotEmty(this.channelId)&&this.channelId.equals(channelId)){
			this.isGuanZhu="0";
			setBottomState();
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity; BaseHandler passes the activity
	 * into each handleMessage call, and the code casts it back to read private fields.
	 */
	public static	class MyHandler extends BaseHandler{
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg,final Activity mActivity) {
			ChannelDetailActivity activity=(ChannelDetailActivity)mActivity;
			switch (msg.what) {
			case 0:
				ChannelDetailListModel contentBean=(ChannelDetailListModel)msg.obj;
				activity.mAdapter.addContentBean(contentBean);
				// After the adapter takes the new item, the list scrolls to position 0.
				activity.mListview.getRefreshableView().setSelection(0);
				break;
			case 1:
				ConfuciusChannelBean channelBean=(ConfuciusChannelBean)msg.obj;
				// Applies the same field and view updates as
				// GetChannelDetailAsyncTask.onPostExecute, but does not store the bean in the
				// activity's channelBean field.
				if(channelBean!=null){
					activity.mAdapter.setChannelMasterId(channelBean.getMasterId());
					activity.title = channelBean.getName();
					activity.memberCount = channelBean.getSubscriberTotal();
					activity.memberNickName = channelBean.getMemberNickName();
					activity.comparison = channelBean.getComparison();
					activity.isGuanZhu=channelBean.getIsGuanZhu();
					activity.titleText.setText(activity.title);
					activity.title_content.setText(activity.memberCount+activity.comparison+activity.memberNickName);
					activity.setBottomState();
					}
				break;
			default:
				break;
			}
		}
		
	}
	
	
  /**
   * All tasks here share one result code: "0" is success, "1" comes from errorcode 100001 and
   * leads to PublicMethod.getTokenMessage, and any other string is shown to the user as a message.
   */
  class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {
		public GetChannelDetailAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, ChannelDetailActivity.this.getClass().getName());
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
					} else {
						// errorcode and entity are read from the top-level reply; on an
						// unrecognised code the entity text is returned as the message to show.
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							return "1";
						} else {
							if ("0".equals(errorcode)) {
								// Runs on the background thread but writes the activity's field,
								// which onPostExecute and gotoSingleContent read later.
								channelBean = JsonUtils.resultData(entity, ConfuciusChannelBean.class);
								return "0";
							} else {
								return entity;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Reached only when an exception was caught above, because every other branch returns
			// earlier.
			return "数据解析错误";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				// A null parse result leaves the header and bottom bar as the intent extras set
				// them.
				if(channelBean!=null){
					mAdapter.setChannelMasterId(channelBean.getMasterId());
					title = channelBean.getName();
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					isGuanZhu=channelBean.getIsGuanZhu();
					titleText.setText(title);
					title_content.setText(memberCount+comparison+memberNickName);
					setBottomState();
					}
			} else if("1".equals(result)){
					PublicMethod.getTokenMessage(ChannelDetailActivity.this);
			} else {
				PublicMethod.showMessage(ChannelDetailActivity.this, result);
			}
		}
	}

	class GetChannelListAsyncTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * Left null when contentList is missing or empty, which setListDate treats as the end of
		 * the data.
		 */
		private List<ChannelDetailListModel> list;
		public GetChannelListAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_LIST_KEY_CODE, ChannelDetailActivity.this.getClass().getName());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
				try {
					String result = HttpService.getHttpContentList(params[0], params[1]);
					if (!StringUtils.isNotEmty(result)) {
						return "网络异常,请检查网络";
					}else {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						if ("100001".equals(errorcode)) {
							return "1";
						}else{
							if ("0".equals(errorcode)) {
							 // The items are nested under "contentList" inside entity, not in
							 // entity itself.
							 String contentList = JsonUtils.readjsonString("contentList", entity);
							if(StringUtils.isNotEmty(contentList)){
								list = JsonUtils.getList(contentList, ChannelDetailListModel.class);
							 }
							return "0";
							}else{
								return entity;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			return "解析数据错误";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog and the pull animation end before the result is checked, so failures do
			// not leave them showing.
			PublicMethod.closeDialog();
			mListview.onRefreshComplete();
			if ("0".equals(result)) {
				setListDate(list);
			} else if("1".equals(result)){
			PublicMethod.getTokenMessage(ChannelDetailActivity.this);
			}else {
				PublicMethod.showMessage(ChannelDetailActivity.this, result);
			}
		}
	}
  
  /**
	 * 关注
	 */
		class ConfuciusAddChannel extends BaseAsyncTask<String,String,String>{
			/**
			 * Shadows the activity's channelBean, so a follow never changes the bean that
			 * gotoSingleContent uses.
			 */
			private ConfuciusChannelBean channelBean;
			
			public ConfuciusAddChannel(String requestCode, String className) {
				super(requestCode, className);
			}
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// The dialog is tagged with another class's task name; onPostExecute closes it
				// with closeDialog, which takes no tag.
				PublicMethod.showDialog(ChannelDetailActivity.this,"请稍候...",CreateChannelNickNameActivity.CreateChannelTask.class.getName());
			}

			@Override
			protected String doInBackground(String... params) {
					try {
						String result = HttpService.confuciusAddChannel(channelId);
						if(!StringUtils.isNotEmty(result)){
							return "网络错误,请稍候重试";
						}
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(errorcode)){
							return "1";
						}else{
							if(!"0".equals(errorcode)){
								return entity;
							}else{
								// The channel is read from the "channel" key inside entity. A null
								// result throws on the next line, and the catch returns the
								// parse-error message.
								channelBean = JsonUtils.resultData("channel", entity, ConfuciusChannelBean.class);
								channelBean.setIsGuanZhu("1");
								// Sends the followed channel, marked "1", to the shared
								// ConfuciusService.
								confuciusService.updateChannelList(channelBean);
							}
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
					// Redraws from the activity's isGuanZhu, which this task does not write.
					setBottomState();
					PublicMethod.showMessage(ChannelDetailActivity.this,"关注成功!");
				}else if ("1".equals(result)) {
					PublicMethod.getTokenMessage(ChannelDetailActivity.this);
				} else {
					PublicMethod.showMessage(ChannelDetailActivity.this,result);
				}
			}
		
		}
	/**
	 * 退出该频道
	 */
	 class QuitChannelDetailTask extends Thread {
	
		@Override
		public void run() {
				try {
					// A plain Thread with no UI step, so it can run after the activity is
					// destroyed; its failures are only logged.
					HttpService.quitConfuciusChannel(channelId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	 /**
	  *获取普通banner
	  */
	class GetConfuciusContentBannerTask extends BaseAsyncTask<String, Void, String> {
		private List<ConfuciusBannerBean> bannerList;
		public GetConfuciusContentBannerTask() {
			super(Constants.GET_NORMAL_BANNER_KEY_CODE, ChannelDetailActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
				// The network is checked here before the request, unlike the other tasks, and both
				// failure paths return the same network message.
				if (PublicMethod.checkNetwork(ChannelDetailActivity.this)) {
					// Requests banners with category "2" and the single filter
					// channelId=channelId.
					String result = HttpService.getNormalBanner(HttpUser.gameid,"2",new String[]{"channelId"},
							new String[]{channelId});
					if (!StringUtils.isNotEmty(result)) {
						return "网络异常,请检查网络";
					}else{
						try {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							if ("100001".equals(errorcode)) {
								return "1";
							}else{
								if ("0".equals(errorcode)) {
									bannerList = JsonUtils.getList(entity, ConfuciusBannerBean.class);
								 return "0";
								}else{
									return entity;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				// Reached only after a parse exception, because every other branch inside returns
				// earlier.
				return "数据解析错误";
				}else{
					return "网络异常,请检查网络";
				}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				// A null list leaves any banners already in the adapter as they were.
				if(bannerList!=null){
					// The update flag is set before the banners are handed over, in that order.
					mAdapter.setIsUpdate(true);
					mAdapter.setBannerList(bannerList);
				}
			} else if("1".equals(result)){
				PublicMethod.getTokenMessage(ChannelDetailActivity.this);
			} else {
				PublicMethod.showMessage(ChannelDetailActivity.this, result);
			}
		}
	}
    /**单个内容的获取**/
	class GetSingleChannelDetailAsyncTask extends BaseAsyncTask<String,String,String> {
		/**
		 * One-item list, so setListDate takes its first-page path: the adapter is cleared and set
		 * to this item, and the cache is skipped in single mode.
		 */
		private List<ChannelDetailListModel> list;
		public GetSingleChannelDetailAsyncTask(String requestCode,String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Shows its own dialog, so single mode shows one even when onCreate skipped its dialog
			// because of a cached list.
			PublicMethod.showDialog(ChannelDetailActivity.this,"请稍候...",GetSingleChannelDetailAsyncTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
				try {
					String result = HttpService.getChannelSingleContent(params[0]);
					if(!StringUtils.isNotEmty(result)){
						return "网络错误,请稍候重试";
					}
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(errorcode)){
							return "1";
						}else{
							if(!"0".equals(errorcode)){
								return entity;
							}else{
								// The parsed model is added even if it is null, because no check
								// sits between parsing and the list.
								ChannelDetailListModel model = JsonUtils.resultData(entity, ChannelDetailListModel.class);
								list = new ArrayList<ChannelDetailListModel>();
								list.add(model);
								return "0";
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "数据解析错误";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				setListDate(list);
			}else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChannelDetailActivity.this);
			} else {
				PublicMethod.showMessage(ChannelDetailActivity.this,result);
			}
		}
	
	}
}
