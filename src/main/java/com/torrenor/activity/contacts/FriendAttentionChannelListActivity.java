/*
 * Shows the channels a given user follows in a pull-to-refresh list, loads them page by page on a
 * background task, and opens a screen chosen by channel type when a row is tapped. onCreate reads
 * the "userid" and "isMine" extras, registers with the shared ConfuciusService and starts the
 * first load. Pulling down clears the paging cursor lastResultId and reloads; pulling up uses the
 * last row's prop value as the cursor. Each result comes back through onPostExecute to
 * setDataToAdapter. When isMine is set, channel-deletion callbacks from the service go through a
 * Handler that removes the row from the adapter.
 */
package com.torrenor.activity.contacts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChildChannelListActivity;
import com.torrenor.activity.channel.HandBookListActivity;
import com.torrenor.activity.channel.InvestGamesActivity;
import com.torrenor.activity.channel.MonvAnnouncementActivity;
import com.torrenor.activity.channel.PunchTheClockActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.FriendChannelListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FriendAttentionChannelListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,ConfuciusListener {

	private PullToRefreshListView lvOrg;
	private FriendChannelListAdapter mAdapter;
	
	private String userId;

	/**
	 * Paging cursor sent with each request; when empty or null the response counts as a first
	 * page, so setDataToAdapter clears existing rows before showing it.
	 */
	private String lastResultId;
	
	private ConfuciusService confuciusService;
	
	/**
	 * Set once a page comes back empty; while true a pull-up only ends the refresh indicator and
	 * sends no request. Pull-down resets it.
	 */
	private boolean isLoadMoreFinish = false;
	
	/**
	 * Only when true are deletion callbacks applied to this list; otherwise onDeleteChannel
	 * ignores them.
	 */
	private boolean isMine = false;
	
	public FriendAttentionChannelListActivity()
	{
		// The service is obtained in the constructor so it is ready when onCreate registers this
		// activity as a listener.
		confuciusService = ConfuciusService.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list);
		
		// Paired with removeConfuciusListeners in onDestroy.
		confuciusService.addConfuciusListeners(this);
		userId = getIntent().getStringExtra("userid");
		isMine = getIntent().getBooleanExtra("isMine", false);
		initView();
		// Closed in onPostExecute whatever the outcome.
		PublicMethod.showDialog(this, "请稍候...");
		getAttentionChannel();
	}
	
	@Override
	protected void onDestroy() {
		confuciusService.removeConfuciusListeners(this);
		super.onDestroy();
	}

	private void initView() {
		lvOrg = (PullToRefreshListView) findViewById(R.id.lv_groups);
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		ImageView backBtn = (ImageView) findViewById(R.id.title_btn_back);
		titleTxt.setText("频道");
		// BOTH enables the pull-down and pull-up callbacks implemented below.
		lvOrg.setMode(PullToRefreshBase.Mode.BOTH);
		lvOrg.setPullToRefreshOverScrollEnabled(false);
		lvOrg.setOnRefreshListener(this);
		mAdapter = new FriendChannelListAdapter(this);
		lvOrg.setAdapter(mAdapter);
		backBtn.setOnClickListener(this);
		lvOrg.setOnItemClickListener(this);
		lvOrg.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false, true));
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getAttentionChannel()
	{
		// executeOnExecutor runs the task on the thread pool instead of the serial default; the
		// HONEYCOMB annotation matches the API level that introduced this method.
		new GetAttentionChannelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	class GetAttentionChannelTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Filled only when the server code is "0"; stays null otherwise.
		 */
		private List<ConfuciusChannelBean> listsBean;

		/**
		 * Returns a status string: "0" means success, and anything else is text for onPostExecute.
		 * Code "100001" also yields "0" while listsBean stays null, which setDataToAdapter treats
		 * as an empty page. Any other code leaves the server's entity text as the result.
		 */
		@Override
		protected String doInBackground(String... params) {
			String message;
			if(PublicMethod.checkNetwork(FriendAttentionChannelListActivity.this))
			{
				String result = HttpService.getAttentionChannelList(userId,lastResultId);
				if(!StringUtils.isNotEmty(result)){
					message = "网络异常,请检查网络";
				}else{
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						message = JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(errorcode)){
							message = "0";
						}else if("0".equals(errorcode)){
							// Reads the "channels" array from the entity text.
							listsBean = JsonUtils.getList(message, ConfuciusChannelBean.class, "channels");
							message = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						message = "数据解析错误";
					}
				}
			}else
			{
				message = "网络异常,请检查网络";
			}
			return message;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Runs for every outcome so the pull indicator stops even when the request fails.
			lvOrg.onRefreshComplete();
			if("0".equals(result))
			{
				setDataToAdapter((ArrayList<ConfuciusChannelBean>)listsBean);
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(FriendAttentionChannelListActivity.this);
			}else {
				PublicMethod.showMessage(FriendAttentionChannelListActivity.this, result);
			}
		}
	}
	
	/**
	 * Four cases: empty with no cursor clears the list and reports no channels; empty with a
	 * cursor keeps the rows and reports no more; a non-empty first page clears before setList; a
	 * non-empty later page goes to setList without clearing. For example, a pull-up whose page is
	 * empty sets isLoadMoreFinish, so the next pull-up sends no request.
	 */
	private void setDataToAdapter(ArrayList<ConfuciusChannelBean> tempList){
		if(tempList == null || tempList.size() == 0){
			isLoadMoreFinish = true;
			if(!StringUtils.isNotEmty(lastResultId)){
				mAdapter.clearList();
				PublicMethod.showMessage(FriendAttentionChannelListActivity.this, "没有频道");
			}else {
				PublicMethod.showMessage(FriendAttentionChannelListActivity.this, "没有更多的频道");
			}
		}else {
			if(!StringUtils.isNotEmty(lastResultId)){
				mAdapter.clearList();
			}
			mAdapter.setList(tempList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and rows are offset by one, so position-1 indexes the adapter's
		// list.
		if(position > 0 && mAdapter.getList() != null && mAdapter.getList().size() > 0){
			ConfuciusChannelBean channelBean = mAdapter.getList().get(position-1);
			if(channelBean != null){
				// A type this build cannot show stops here with an update prompt before any screen
				// is chosen.
				if(!PublicMethod.isSupportChannelType(channelBean.getType())){
					PublicMethod.showAlertDialog(this, "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "", null);
					return;
				}
				// Dispatch by type string: "0" opens a web view from the share params; "4", "5",
				// "7", "8" and "9" have their own screens; any other supported type goes to
				// ChannelDetailActivity. The extras differ by screen.
				if("0".equals(channelBean.getType())){
					Intent intent = new Intent(this, WebViewGeneralActivity.class);
					intent.putExtra("urlJson", channelBean.getShareParams());
					startActivity(intent);
				}else if("4".equals(channelBean.getType())){
					Intent intent = new Intent(this, PunchTheClockActivity.class);
					intent.putExtra("title", channelBean.getName());
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("memberCount", channelBean.getSubscriberTotal());
					intent.putExtra("type", channelBean.getType());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
					startActivity(intent);
				}else if("5".equals(channelBean.getType())){
					Intent intent = new Intent(this, MonvAnnouncementActivity.class);
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
					intent.putExtra("memberCount", channelBean.getSubscriberTotal());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					startActivity(intent);
				}else if("7".equals(channelBean.getType())){
					Intent intent = new Intent(this, InvestGamesActivity.class);
					intent.putExtra("title", channelBean.getName());
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
					intent.putExtra("memberCount", channelBean.getSubscriberTotal());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					startActivity(intent);
				}else if("8".equals(channelBean.getType())){
					Intent intent = new Intent(this, ChildChannelListActivity.class);
					intent.putExtra("title", channelBean.getName());
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
					intent.putExtra("memberCount", channelBean.getSubscriberTotal());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					intent.putExtra("title", channelBean.getName());
					startActivity(intent);
				}else if("9".equals(channelBean.getType())){
					Intent intent = new Intent(this, HandBookListActivity.class);
					intent.putExtra("title", channelBean.getName());
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
					intent.putExtra("memberCount", channelBean.getSubscriberTotal());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					intent.putExtra("type", channelBean.getType());
					startActivity(intent);
				}else {
					Intent intent = new Intent(this, ChannelDetailActivity.class);
					intent.putExtra("title", channelBean.getName());
					intent.putExtra("channelId", channelBean.getId());
					intent.putExtra("memberCount", channelBean.getSubscriberTotal());
					intent.putExtra("type", channelBean.getType());
					intent.putExtra("memberNickName", channelBean.getMemberNickName());
					intent.putExtra("comparison", channelBean.getComparison());
					intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// An empty cursor makes the next result count as a first page, so old rows are cleared.
		lastResultId = "";
		isLoadMoreFinish = false;
		getAttentionChannel();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isLoadMoreFinish){
			// The refresh still has to be ended here, or the pull-up indicator keeps spinning.
			lvOrg.onRefreshComplete();
		}else {
			if(mAdapter.getList() != null && mAdapter.getList().size() > 0){
				// The cursor is the prop of the last row shown; if the list is empty the previous
				// cursor is kept.
				lastResultId =  mAdapter.getList().get(mAdapter.getList().size()-1).getProp();
			}
			getAttentionChannel();
		}
	}

	/**
	 * No-op; of the listener callbacks, only deletion changes this list.
	 */
	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
	}

	@Override
	public void onDeleteChannel(String channelId) {
		if(isMine){
			// Message what 0 carries the channel id in obj for the handler below.
			Message msg = handler.obtainMessage(0);
			msg.obj = channelId;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {
	}
	
	
	/**
	 * Created with the activity, so removal runs on that thread's looper; message codes other than
	 * 0 are ignored.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
				String channelId = (String)msg.obj;
				mAdapter.removeChannelById(channelId);
				break;
			}
		}
		
	};
}
