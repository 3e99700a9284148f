/*
 * Shows the news messages of one game. onCreate reads the game id, builds the list and adapter in
 * findViewByID, marks the stored news for that game read, then initData parses the "payload" extra
 * into one DailyNewsInfo as the first row. A pull-down queries more news from the local database
 * on a worker thread and posts the rows to MyHandler, which puts them into the adapter on the UI
 * thread. Once the adapter holds 10 or more items, the header is hidden and pulling down no longer
 * queries.
 */
package com.torrenor.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.NewsMessageAdapter;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.DailyNewsInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:新闻消息
 */
public class NewsMessageActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private ImageView backBtn;
	private PullToRefreshListView refreshListView;
	private NewsMessageAdapter adapter;
	/**
	 * Created in initData during onCreate; the pull-down thread posts to it, so it must exist
	 * before the first pull.
	 */
	private MyHandler handler;

	private String gameId;
	private String payload;
	
	private MessageReadService messageReadService=MessageReadService.getInstance();
	private DbHelper dbHelper=DbHelper.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		gameId = getIntent().getStringExtra("gameid");
		findViewByID();
		// The news rows for this game are marked read before the list is filled, and the read
		// service is then notified with a null argument.
		readMsg("sys00000011");
		initData();
	}

	private void initData() {
		handler=new MyHandler(this);
		payload = getIntent().getStringExtra("payload");
		// When the payload cannot be parsed into a DailyNewsInfo, the list stays empty and an
		// error toast is shown.
		DailyNewsInfo dNi = JsonUtils.resultData(payload, DailyNewsInfo.class);
		if (dNi != null) {
			List<DailyNewsInfo> data = new ArrayList<DailyNewsInfo>();
			data.add(dNi);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		} else {
			PublicMethod.showMessage(NewsMessageActivity.this, "加载数据出错");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 初始化控件
	private void findViewByID() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_game_dynamic);
		backBtn = (ImageView) findViewById(R.id.iv_nav_back);
		ImageView ivGameIcon=(ImageView)findViewById(R.id.iv_game_icon);
		// The icon is set at once below and set again from setGameIcon when this check calls back;
		// the other two callbacks do nothing here.
		PublicMethod.checkGameIconExist(this, gameId,new GetGameListListener(){

			@Override
			public void setGameList(String data) {
				
			}

			@Override
			public void setGameIcon() {
				PublicMethod.setGameIconByGameId(NewsMessageActivity.this, ivGameIcon, gameId);
			}

			@Override
			public void setTitleColorByGame() {
				
			}
			
		});
		PublicMethod.setGameIconByGameId(this, ivGameIcon, gameId);
		
		adapter = new NewsMessageAdapter(this);
		adapter.setActivity(this);
		// Pull-up is enabled too, but onPullUpToRefresh loads nothing; only pull-down fetches
		// rows.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setPullToRefreshOverScrollEnabled(false);
		refreshListView.setFooterLayoutVisibility(false);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setAdapter(adapter);
		// Image loading pauses during flings but keeps going during ordinary scrolling.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		backBtn.setOnClickListener(this);
	}
	
	private void readMsg(String lastUserId) {
		dbHelper.changeNewsMsgToisReadByMsgType(lastUserId,"0",gameId);
		messageReadService.readMessage(null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_back:
			finish();
			break;
		
		default:
			break;
		}
	}

	static class MyHandler extends BaseHandler{
		public MyHandler(Activity mActivity){
			super(mActivity);
		}
	
		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewsMessageActivity activity = (NewsMessageActivity) mActivity;
			// The refresh indicator is stopped before the new rows are applied.
			activity.refreshListView.onRefreshComplete();
			ArrayList<DailyNewsInfo> nList = (ArrayList<DailyNewsInfo>)msg.obj;
			activity.adapter.setData(nList);
			activity.adapter.notifyDataSetChanged();
			// Scrolls to position size + 1; for example, 3 returned rows select position 4.
			activity.refreshListView.getRefreshableView().setSelection(nList.size()+1);
			// This uses the same 10-item threshold as onPullDownToRefresh, so the header is hidden
			// as soon as the list reaches it.
			if (activity.adapter.getData().size() >= 10) {
				activity.refreshListView.setHeaderLayoutVisibility(false);
			}
		}
		
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// At 10 or more items no query runs and the header is hidden instead.
		if (adapter.getData().size() >= 10) {
			refreshListView.setHeaderLayoutVisibility(false);
		}else{
			new Thread(){
				public void run() {
					// Runs on a plain thread so the database query stays off the UI thread; the
					// current row count and 3 are passed as the query's position arguments.
					ArrayList<DailyNewsInfo> msgNr=dbHelper.selectNewsMsgByGameIdAndTitleTag(gameId, "1", adapter.getCount(), 3);
					SystemClock.sleep(500);
					// obtainMessage binds the message to handler, so sendToTarget delivers the
					// rows to MyHandler.handleMessage and not to this thread.
					Message msg=handler.obtainMessage();
					msg.obj=msgNr;
					msg.sendToTarget();
				};
			}.start();
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
	}
	
}
