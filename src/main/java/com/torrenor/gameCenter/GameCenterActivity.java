/*
 * Drives the game center screen: it loads a paged JSON list of games and banners from HttpService
 * and shows the downloads' progress in the visible rows. GameCenterDataTask fetches one page off
 * the UI thread, and its onPostExecute hands the result to updateView, which fills the banner
 * header and the GameCenterAdapter. Pulling up at the list end advances startIndex and fetches the
 * next page, which is appended. The activity registers with the shared GameCenterDownLoadControl
 * while it lives. refreshProgress receives download callbacks on any thread and posts them to a
 * main-thread Handler that edits only the row for that game, and only if the row is on screen.
 */
package com.torrenor.gameCenter;

import com.torrenor.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.BannerListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.GameCenterGameDetail;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCenterActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, GameCenterDownloadInterface{

	private PullToRefreshListView lv_game_center;
	private GameCenterAdapter adapter;
	private TextView titleTxt;
	private ImageView backBtn;
	private List<GameCenterGameDetail> gameInfos;
	/**
	 * When false the next result replaces the list and a loading dialog is shown. When true the
	 * result is appended and no dialog appears. It becomes true on the first pull-up.
	 */
	private boolean isLoadMore = false;
	/**
	 * startIndex is the offset sent to the server and grows by infoMax on each pull-up (0, 10,
	 * 20…). infoMax is the page size and also the threshold that detects the last page.
	 */
	private int startIndex = 0,infoMax = 10;
	private GameCenterDownLoadControl gameCenterDownLoadControl;
	
	private BannerListView bannerListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_center);

		// Registration lets download threads reach refreshProgress. onDestroy removes it so the
		// singleton stops calling a finished activity.
		gameCenterDownLoadControl = GameCenterDownLoadControl.getInstance();
		gameCenterDownLoadControl.addListener(this);
		
		gameInfos = new ArrayList<GameCenterGameDetail>();
		initView();
		getData();
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.base_title_text);
		titleTxt.setText("游戏中心");
		backBtn = (ImageView) findViewById(R.id.base_left_back);
		backBtn.setOnClickListener(this);
		lv_game_center = (PullToRefreshListView) findViewById(R.id.lv_game_center);
		// Only pull-from-end is enabled, so onPullUpToRefresh is the only refresh callback that
		// fires.
		lv_game_center.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_game_center.setOnRefreshListener(this);
		
		//轮播头部
		bannerListView = new BannerListView(this);
		// The banner header is added before the adapter is set. It stays hidden until updateView
		// finds banners, or is removed if there are none.
		lv_game_center.getRefreshableView().addHeaderView(bannerListView);
		bannerListView.setVisibility(View.GONE);
		
		adapter = new GameCenterAdapter(this);
		lv_game_center.setAdapter(adapter);
		lv_game_center.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(GameCenterActivity.this, GameCenterGameDetailActivity.class);
				// The id equals the adapter position because GameCenterAdapter.getItemId returns
				// the position. Ids out of range give an empty bannerType, so no detail screen
				// opens.
				String bannerType = adapter.getBannerType((int) id);
				if(StringUtils.isNotEmty(bannerType))
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("GameCenterGameDetail", adapter.getItemContent((int)id));
					bundle.putString("bannerType", bannerType);
					bundle.putString("fromActivity", "GameCenterActivity");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		});
	}

	private void getData() {
		// The page range is read from startIndex and infoMax when the task runs in the background.
		new GameCenterDataTask("1019", getClass().getName()).myExecute();
	}

	/**
	 * Download threads call refreshProgress, which posts here, so all view changes happen on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			boolean isShow = (Boolean)msg.obj;
			int progress = msg.arg1;
			// Progress messages that arrive before the first page has been shown are dropped.
			if(isCanReresh)
			{
				// arg2 carries the game id as an int; it is turned back into a string to match the
				// adapter's bannerType keys.
				if(adapter.getPostion(msg.arg2 + "") == -1){
					return;
				}
				ListView listView = lv_game_center.getRefreshableView();
				int visibleFirstPosi = listView.getFirstVisiblePosition();
				int visibleLastPosi = listView.getLastVisiblePosition();
				
				// Example: adapter index 3 with one header view gives list position 4. If the
				// first visible position is 2, the row is child 2.
				int postion = adapter.getPostion(msg.arg2 + "") + listView.getHeaderViewsCount();
				
				//如果当前刷新的item没有显示则不刷新
				if(postion <visibleFirstPosi || postion >visibleLastPosi){
					return;
				}
				
				View view = listView.getChildAt(postion - visibleFirstPosi);//刷新指定位置）
				if(view == null){
					return;
				}
				
				TextView tv_download = (TextView)view.findViewById(R.id.tv_game_download);
				ProgressBar pb_game = (ProgressBar)view.findViewById(R.id.pb_game);
				
				if(tv_download == null || pb_game ==null){
					return;
				}
				
				// isShow false marks a failed download, and the button becomes clickable again so
				// the user can retry.
				if(isShow){
					tv_download.setBackgroundResource(R.drawable.down_loading_shape);
					tv_download.setText(progress + "%");
					tv_download.setClickable(false);
					pb_game.setMax(100);
					pb_game.setProgress(progress);
				}else {
					tv_download.setText("下载失败");
					tv_download.setBackgroundResource(R.drawable.task_getlibao_shape);
					tv_download.setClickable(true);
				}
				// Checked last, so at 100 the install label replaces the "100%" text.
				if(progress == 100){
					tv_download.setText("安装");
					tv_download.setBackgroundResource(R.drawable.task_getlibao_shape);
					tv_download.setClickable(true);
				}
			}
		};
	};
	
	public void refreshProgress(String gameId,boolean isShow,int progress){

		Message message = new Message();
		message.arg1 = progress;
		// gameId must be a numeric string. Otherwise parseInt throws NumberFormatException on the
		// calling download thread.
		message.arg2 = Integer.parseInt(gameId);
		message.obj = isShow;
		handler.sendMessage(message);
	}
	
	
	private void updateView(String str) {
		// Nothing changes unless PublicMethod.checkEntity accepts the response.
		if (PublicMethod.checkEntity(this, str)) {
			String entity = JsonUtils.readjsonString("entity", str);
			
			//Banner广告
			String bannerLists = JsonUtils.readjsonString("bannerList", entity);
			List<ConfuciusBannerBean> bannerList = JsonUtils
					.getList(bannerLists, ConfuciusBannerBean.class);
			
			if(bannerList != null && bannerList.size()>0)
			{
				bannerListView.setVisibility(View.VISIBLE);
				bannerListView.setBannerList(bannerList);
				bannerListView.showBannerView();
			}else
			{
				// With no banners the header is removed so it leaves no empty row above the games.
				lv_game_center.getRefreshableView().removeHeaderView(bannerListView);
			}
			
			String gameList = JsonUtils.readjsonString("gameList", entity);
			List<GameCenterGameDetail> Infos = JsonUtils
					.getList(gameList, GameCenterGameDetail.class);
			// A null or empty page leaves the current list as it is.
			if(Infos !=null && Infos.size()>0)
			{
				if(isLoadMore)
				{
					gameInfos.addAll(Infos);
				}
				else
				{
					gameInfos = Infos;
				}
				adapter.setDate(gameInfos);
			}
			// Example: with infoMax 10, a page of 7 games (or none) means there is nothing more to
			// load, so pulling is turned off.
			if (Infos == null || Infos.size() <infoMax) {
				lv_game_center.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			// Progress updates are handled only after this point.
			isCanReresh = true;
		}
	}

	private boolean isCanReresh = false;
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.base_left_back:
			finish();
			break;

		default:
			break;
		}

	}

	class GameCenterDataTask extends BaseAsyncTask<String, Void, String> {
		public GameCenterDataTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			// Paged loads triggered by pull-up rely on the list's own footer instead of the
			// dialog.
			if(!isLoadMore)
			{
				PublicMethod.showDialog(GameCenterActivity.this, "加载中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getGameCenter(startIndex, infoMax);
		}

		@Override
		protected void onPostExecute(String result) {
			if(!isLoadMore)
			{
				PublicMethod.closeDialog();
			}
			super.onPostExecute(result);
			// The pull footer is reset before parsing, so it stops even when the response is
			// rejected.
			lv_game_center.onRefreshComplete();
			updateView(result);
		}
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Example: the first pull-up moves startIndex from 0 to 10 and requests games 10 to 19.
		isLoadMore = true;
		startIndex +=infoMax; 
		getData();
	}
	
	@Override
	protected void onDestroy()
	{
		gameCenterDownLoadControl.removeListener(this);
		super.onDestroy();
	}

}
