/*
 * Shows a pull-to-refresh list of games read from the file path passed in the intent, with a
 * letter bar at the side that jumps to each sort-key group. When PublicMethod.getGameListData
 * hands back a JSON string, setGameList parses it, adds the floating letter overlay to the window,
 * builds the key-to-position index and refreshes the adapter. The adapter and getPinyin use the
 * same test, that a row's sort key differs from the previous row's, to decide where a group
 * starts. Tapping a row returns its GameInfo to the caller under "game" with result code 20 and
 * closes the screen.
 */
package com.torrenor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择游戏的界面
 */
@SuppressWarnings("deprecation")
public class SelectGameListActivity extends BaseActivity implements OnClickListener {
	private PullToRefreshListView serverNameListView;
	private GameListAdapter mAdapter;
	private ArrayList<GameInfo> list;
	private MyLetterListView letterListView;
	/**
	 * Maps a sort key to the position of the row where its group starts; getPinyin fills it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Has the same length as list; only group-start positions hold a key, and every other slot
	 * stays null.
	 */
	private String[] sections;
	private Handler handler;
	/**
	 * One shared Runnable, so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	private OverlayThread overlayThread = new OverlayThread();
	private ImageView backbutton;
	private TextView overlay; // 对话框首字母textview
	private TextView titleText;
	private WindowManager windowManager; // 设置屏幕管理器
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectgame_listview);
		handler = new Handler();
		backbutton = (ImageView)findViewById(R.id.base_title_back_layout);
		titleText = (TextView)findViewById(R.id.base_title_content_textview);
		titleText.setText(getIntent().getStringExtra("name"));
		// Tells getGameListData where to read the game list from.
		filePath = getIntent().getStringExtra("filePath");

		serverNameListView = (PullToRefreshListView)findViewById(R.id.selectgame_listview);
		serverNameListView.setMode(PullToRefreshBase.Mode.BOTH);
		//去掉PullToRefreshListView的阴影
		serverNameListView.setPullToRefreshOverScrollEnabled(false);
		serverNameListView.setHeaderLayoutVisibility(false);
		serverNameListView.setFooterLayoutVisibility(false);
		// Per the PauseOnScrollListener flags, image loading keeps running during a touch scroll
		// but pauses during a fling.
		serverNameListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

		mAdapter = new GameListAdapter();
		serverNameListView.setAdapter(mAdapter);
		letterListView = (MyLetterListView)findViewById(R.id.MyLetterListView01);

		backbutton.setOnClickListener(this);
		//根据不同的手机设置字体大小
		int phoneType = PublicMethod.getTypeByScreenWidth(SelectGameListActivity.this);
		if(phoneType == 1){
			letterListView.setTextSize(13);
		}else if(phoneType == 2){
			letterListView.setTextSize(16);
		}else if(phoneType == 3){
			letterListView.setTextSize(19);
		}else if(phoneType == 4){
			letterListView.setTextSize(22);
		}else if(phoneType == 5){
			letterListView.setTextSize(40);
		}
		PublicMethod.getGameListData(this,filePath,new GetGameListListener() {

			@Override
			public void setTitleColorByGame() {

			}

			@Override
			public void setGameList(String stringExtra) {
				// Replaces list with a new copy of the parsed rows, so the adapter reads them on
				// notifyDataSetChanged.
				list = new ArrayList<GameInfo>(JsonUtils.getList(stringExtra, GameInfo.class));
				// The overlay is created here, once data has arrived, and must exist before the
				// letter listener below can show it.
				initOverlay();
				getPinyin(list);
				if(letterListView != null){
					letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void setGameIcon() {

			}
		});
	}

	/**
	 * Walks the rows in order and records each group start: row i starts a group when its key is
	 * non-null and differs from row i-1's key, and row 0 is compared with " ". Example: keys A, A,
	 * B give alphaIndexer {A=0, B=2} and sections [A, null, B]. If a key comes back after another
	 * group, put replaces its earlier position with the later one.
	 */
	private void getPinyin(ArrayList<GameInfo> listDate){
		//初始化汉语拼音首字母弹出提示框
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[listDate.size()];
		for (int i = 0; i < listDate.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = listDate.get(i).getNameSort();
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previousStr = (i - 1) >= 0 ? listDate.get(i - 1).getNameSort() : " ";
			if (currentStr!=null&&previousStr!=null&&!previousStr.equals(currentStr)) {
				String name = listDate.get(i).getNameSort();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 与Activity相关的，退出时去掉
		windowManager.removeView(overlay);
	}

	static class ViewHolder {
		TextView servername_tv;
		TextView alpha;
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(final String s) {
			// A key with no group in the list is ignored.
			if (alphaIndexer.get(s) != null) {
				// Jumps to the group's first row and shows its key in the overlay. Cancelling the
				// earlier hide first keeps the overlay up until 1500 ms after the last letter
				// touched.
				int position = alphaIndexer.get(s).intValue();
				ListView listView = serverNameListView.getRefreshableView();
				listView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
	
	/* 布局TextView显示 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A 100dp square window of the application type that takes neither focus nor touches, so
		// touches keep reaching the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(PublicMethod.dip2px(this, 100), PublicMethod.dip2px(this, 100),WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	
	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	class GameListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list != null ? list.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the GameInfo; the click handler reads list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder cache = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.selectgame_listview2,null);
				cache = new ViewHolder();
				cache.servername_tv = (TextView) convertView.findViewById(R.id.item_selectgame_listview_servername);
				cache.alpha = (TextView) convertView.findViewById(R.id.item_selectgame_listview_alpha);
				convertView.setTag(cache);
			}else{
				cache = (ViewHolder) convertView.getTag();
			}
			cache.servername_tv.setText(list.get(position).getName());
			String currentStr = list.get(position).getNameSort();
			// Same group-start test as getPinyin, so the header letter shows on the rows where a
			// new sort key begins.
			String previousStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
			if (currentStr!=null&&previousStr!=null&&!previousStr.equals(currentStr)) {
				// Both branches set visibility because recycled views would otherwise keep the
				// header state of the row they showed before.
				cache.alpha.setVisibility(View.VISIBLE);
				cache.alpha.setText(currentStr);
			} else {
				cache.alpha.setVisibility(View.GONE);
			}
			// A new listener is set on each bind, so the captured position matches the row the
			// recycled view shows now.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameInfo info = SelectGameListActivity.this.list.get(position);
					Intent in = new Intent();
					in.putExtra("game", info);
					SelectGameListActivity.this.setResult(20,in);
					SelectGameListActivity.this.finish();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_layout:
			this.finish();
			break;

		default:
			break;
		}
	}

}
