/*
 * Shows a pull-to-refresh list of daily news items read from the local database. Tapping an item
 * opens NewsMessageActivity, and a long press deletes it after confirmation. On creation the
 * activity registers with the message pull and read services, marks the messages stored under a
 * fixed sender id as read, and loads the list. onDestroy unregisters from both services. When a
 * pulled message passes PublicMethod.isDailyNews, and on every read event, the adapter is cleared
 * and reloaded from the database through the handler, so the reload runs on the thread that
 * created the activity.
 */
package com.torrenor.activity.message;

import com.torrenor.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.DailyNewsListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.listener.MessageReadListener;
import com.torrenor.model.DailyNewsInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class DailyNewsListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessagePullListener, MessageReadListener {

	private TextView titleTxt;
	private ImageView backBtn;

	private PullToRefreshListView lvNewsList;
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageReadService messageReadService = MessageReadService
			.getInstance();
	private DailyNewsListAdapter myAdapter = new DailyNewsListAdapter();
	private UserService userService = UserService.getInstance();
	private MessagePullService messagePullService = MessagePullService
			.getInstance();
	
	/**
	 * Built when the activity is constructed, so posted Runnables run on the main thread, where
	 * the adapter and list view may be touched.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_news_list_activity);
		// These registrations are paired with the removals in onDestroy; without them the services
		// would keep calling back into a finished activity.
		messagePullService.addMessagePullListener(this);
		messageReadService.addMessageReadListener(this);
		initViews();
		// The current user's game ids decide which game icons are checked; once icons are
		// available, setGameIcon redraws the rows so they show.
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {

			@Override
			public void setGameIcon() {
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void setGameList(String jsonObjStr) {
			}

			@Override
			public void setTitleColorByGame() {
			}
		});
		// The read flags are cleared in the database before the list is first loaded.
		readMsg("sys00000011");
		initData();
	}

	@Override
	protected void onDestroy() {
		messagePullService.removeMessagePullListener(this);
		messageReadService.removeMessageReadListener(this);
		super.onDestroy();
	}

	/**
	 * Updates the database first, so readMessage(null) runs against the new read state.
	 */
	private void readMsg(String lastUserId) {
		dbHelper.changeAllMsgToisReadByMsgType(lastUserId, "0");
		messageReadService.readMessage(null);
	}

	private void initData(){
		// Only rows with tag "0" are loaded; setListData replaces whatever the adapter held.
		ArrayList<DailyNewsInfo> listData = dbHelper.getDailyNewsByTag("0");
		myAdapter.setListData(listData);
	}

	private void initViews() {
		titleTxt = (TextView) findViewById(R.id.head_text);
		backBtn = (ImageView) findViewById(R.id.head_back_img);
		lvNewsList = (PullToRefreshListView) findViewById(R.id.lst_message_list);
		// Pulling is enabled in both directions, but with the header and footer hidden and
		// overscroll off, no refresh indicator is shown.
		lvNewsList.setMode(PullToRefreshBase.Mode.BOTH);
		lvNewsList.setPullToRefreshOverScrollEnabled(false);
		lvNewsList.setHeaderLayoutVisibility(false);
		lvNewsList.setFooterLayoutVisibility(false);
		titleTxt.setText("每日一闻");
		myAdapter.setContext(this);
		lvNewsList.setAdapter(myAdapter);
		backBtn.setOnClickListener(this);
		lvNewsList.setOnItemClickListener(this);
		lvNewsList.setOnItemLongClickListener(this);
		// With Universal Image Loader's PauseOnScrollListener, false/true keeps images loading
		// during a normal scroll and pauses them only during a fling.
		lvNewsList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false,true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_img:
			finish();
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts its header as row 0, so position 1 maps to index 0 in
		// the adapter's data.
		DailyNewsInfo dailyNewsInfo = myAdapter.getListData().get(position-1);
		String payLoad = dailyNewsInfo.getPayLoad();
		Intent intent = new Intent();
		intent.setClass(DailyNewsListActivity.this, NewsMessageActivity.class);
		// Extras are added only for a non-empty payload; a payload without a gameid yields game id
		// "1".
		if(StringUtils.isNotEmty(payLoad)){
			intent.putExtra("payload", payLoad);
			String gameId = JsonUtils.readjsonString("gameid", payLoad);
			if(!StringUtils.isNotEmty(gameId)){
				gameId = "1";
			}
			intent.putExtra("gameid", gameId);
		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showDeleteMsgDialog(myAdapter.getListData().get(position-1));
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	private void showDeleteMsgDialog(final DailyNewsInfo dailyNewsInfo) {
		PublicMethod.showAlertDialog(this, "", "确认要删除该条记录吗？",
				"删除", new IosParentDialog.OnSimplePositiveClickListener() {
					public void onPositiveClickListener() {
						// The row is removed from the adapter before the database delete, so the
						// list updates without waiting for a reload.
						myAdapter.removeMessage(dailyNewsInfo);
						deleteMsgFromDb(dailyNewsInfo);
					}

				}, "取消", null);
	}

	/**
	 * Derives the game id the same way as onItemClick and deletes by game id, so every stored
	 * daily news row for that game is removed, not just this entry. When no daily news rows are
	 * left, the DAILY_NEWS conversation entry for the fixed sender id is deleted too. The read
	 * service is then notified.
	 */
	private void deleteMsgFromDb(DailyNewsInfo dailyNewsInfo) {
		String payLoad = dailyNewsInfo.getPayLoad();
		String gameId = "";
		if(StringUtils.isNotEmty(payLoad)){
			gameId = JsonUtils.readjsonString("gameid", payLoad);
			if(!StringUtils.isNotEmty(gameId)){
				gameId = "1";
			}
		}
		dbHelper.deleteDailyNewsByGameId(gameId);
		
		int dailynewsCount = dbHelper.getDailyNewsMsgAllCount();
		if(dailynewsCount==0){
			dbHelper.deleteMsgByUserNameAndMsgType("sys00000011", Constants.DAILY_NEWS);
		}
		messageReadService.readMessage(null);
	}

	@Override
	public void onMessagePull(String joId, Object object) {
		// Pulls of other message types are ignored, so only daily news pushes trigger a reload.
		if(PublicMethod.isDailyNews(joId)){
			handler.post(new Runnable() {

				@Override
				public void run() {
					myAdapter.clearList();
					initData();
				}
			});
			
		}
	}

	@Override
	public void onMessageRead(List<Message> messages) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Clearing first keeps the reload from appending to the rows already shown.
				myAdapter.clearList();
				initData();
			}
		});
	}
}
