/*
 * Lets the user pick a game server area and returns its name to the caller with result code 10,
 * under "servername", with the incoming gameParams as "tag". GetGameServiceListTask takes the area
 * text from the cache file at filePath or, when that is empty, from HttpService. It then parses
 * the text, flattens it into list with one-letter sort keys and indexes it for the letter bar, all
 * on the background thread. The task then messages MyHandler, which shows either the list or a
 * retry layout that reruns the task when tapped. Typing in the search box filters list by
 * substring into the adapter.
 */
package com.torrenor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.AnArea;
import com.torrenor.model.GameMaps;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServerNameSelectActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private TextView overlay;
	private ImageView backbutton;
	private TextView titleText;

	private PullToRefreshListView serverNameListView;
	private ServerNameAdapter adapter;
	private EditText searchContacts;
	private ArrayList<AnArea> list;
	private OverlayThread overlayThread = new OverlayThread();
	/**
	 * Created with the activity so the background task can post to it as soon as it starts; what
	 * 0, 1 and 2 mean loaded, new token and failure.
	 */
	private Handler handler = new MyHandler(this);
	/**
	 * Stays null if initOverlay failed before reaching getSystemService; onDestroy checks it
	 * before removing the overlay.
	 */
	private WindowManager windowManager;

	private String filePath;
	private RelativeLayout rlGetServerName;
	private String gameParams ;
	private String gameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getservername);
		initView();
		Intent intent = getIntent();
		filePath = intent.getStringExtra("filePath");
		gameParams = intent.getStringExtra("gameParams");
		gameId = intent.getStringExtra("gameid");
		// The extras are read before the task starts because doInBackground uses filePath, gameId
		// and gameParams.
		new GetGameServiceListTask(Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName()).myExecute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backbutton = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_title);
		serverNameListView = (PullToRefreshListView) findViewById(R.id.servername_list);
		serverNameListView.setMode(PullToRefreshBase.Mode.BOTH);
		serverNameListView.setPullToRefreshOverScrollEnabled(false);
		serverNameListView.setHeaderLayoutVisibility(false);
		serverNameListView.setFooterLayoutVisibility(false);
		serverNameListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));

		searchContacts = (EditText) findViewById(R.id.et_post_city_input);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		rlGetServerName = (RelativeLayout) findViewById(R.id.rl_get_servername);
		findViewById(R.id.top_more_img).setVisibility(View.VISIBLE);
		titleText.setText(getIntent().getStringExtra("name"));
		initOverlay();
		
		adapter = new ServerNameAdapter();
		serverNameListView.setAdapter(adapter);
		
		searchContacts.addTextChangedListener(this);
		backbutton.setOnClickListener(this);
		rlGetServerName.setOnClickListener(this);

		// Letter bar text size grows with the screen-width class from 1 to 5; any other value
		// keeps the view's default size.
		int type = PublicMethod.getTypeByScreenWidth(this);
		if (type == 1) {
			letterListView.setTextSize(13);
		} else if (type == 2) {
			letterListView.setTextSize(16);
		} else if (type == 3) {
			letterListView.setTextSize(19);
		} else if (type == 4) {
			letterListView.setTextSize(22);
		} else if (type == 5) {
			letterListView.setTextSize(40);
		}
	}

	/**
	 * 根据获取大区服务名数据设置ListView显示和控制服务器错误重新获取数据
	 * 
	 * @param showList
	 *            true显示列表，false显示重新获取数据
	 */
	private void setListViewIsVisibility(boolean showList) {
		if (showList) {
			serverNameListView.setVisibility(View.VISIBLE);
			rlGetServerName.setVisibility(View.GONE);
		} else {
			serverNameListView.setVisibility(View.GONE);
			rlGetServerName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析数据
	 */
	private void setSeverData(List<GameMaps> listWowRealms) {
		// Replaces the field list; any exception stops the copy and leaves only the areas added so
		// far.
		list = new ArrayList<AnArea>();
		try {
			for (GameMaps gameMaps : listWowRealms) {
				// This local shadows the field, which is why the add below goes through this.list.
				List<AnArea> list = gameMaps.getAnAreaList();
				for (AnArea anAreas : list) {
					String pyStr = gameMaps.getKey();
					if (StringUtils.isNotEmty(pyStr)) {
						// Every area in a group gets the uppercased first character of the group's
						// key, so key "beta" gives "B"; an empty key leaves the area's sort key as
						// it was.
						anAreas.setNameSort(pyStr.substring(0, 1).toUpperCase());
					}
					this.list.add(anAreas);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置首字母
	 */
	private void getPinyin(ArrayList<AnArea> listDate) {
		// sections is as long as the list and is filled only where the sort key differs from the
		// previous row's; alphaIndexer maps each key to that first index. For example, keys A, A,
		// B give {A=0, B=2} and [A, null, B]. Rows with a null sort key never start a group.
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[listDate.size()];
		for (int i = 0; i < listDate.size(); i++) {
			String CurrentStr = listDate.get(i).getNameSort();
			String PreviewStr = (i - 1) >= 0 ? listDate.get(i - 1)
					.getNameSort() : " ";
			if (CurrentStr != null && PreviewStr != null) {
				if (!PreviewStr.equals(CurrentStr)) {
					String name = listDate.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
	}

	/**
	 * 文字变化时的处理
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 文字变化时的处理
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
		String contact = s.toString();
		// A blank query first resets the adapter to the full list, but the filter below still runs
		// afterwards and its result is what stays shown.
		if (contact == null || contact.trim().length() == 0) {
			adapter.setLists(list);
			serverNameListView.getRefreshableView().invalidateViews();
		}
		if (null != list) {
			ArrayList<AnArea> tmpList = new ArrayList<AnArea>();
			// Matching is a case-sensitive substring test on the display value, so "ab" keeps
			// "cab" but not "CAB".
			for (AnArea cityBase : list) {
				if (cityBase.getValue().indexOf(contact) < 0)
					continue;// contact为搜索关键字
				tmpList.add(cityBase);
			}
			adapter.setLists(tmpList);
			serverNameListView.getRefreshableView().invalidateViews();
		}
	}

	/**
	 * 文字变化时的处理
	 */
	@Override
	public void afterTextChanged(Editable s) {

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
		if (windowManager != null) {
			windowManager.removeView(overlay);
		}
	}

	private void initOverlay() {
		try {
			overlay = (TextView) LayoutInflater.from(this).inflate(
					R.layout.textview_common_overlay, null);// 字母提示
			overlay.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					PublicMethod.dip2px(this, 100), PublicMethod.dip2px(this,
							100), WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
			// A failure here is only logged; the screen then works without the letter overlay.
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters without a group are ignored; the index is used as the list position with no
			// header offset.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				serverNameListView.getRefreshableView()
						.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide first restarts the 1.5 second delay on every letter
				// change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);// 延迟提示字母在 1.5 秒后消失
			}

		}

	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);// 隐藏字母提示
		}

	}

	/**
	 * ListView适配器
	 */
	class ServerNameAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount is 0 before data arrives; setLists keeps the given reference
		 * rather than a copy of it.
		 */
		private ArrayList<AnArea> lists = new ArrayList<AnArea>();

		public void setLists(ArrayList<AnArea> lists) {
			this.lists = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself and getItemId is always 0; rows read lists by
			// position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.getservernameitem, null);
				holder = new ViewHolder();
				holder.servername_tv = (TextView) convertView
						.findViewById(R.id.servername_item_text);
				holder.alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.servername_tv.setText(lists.get(position).getValue());

			String currentStr = lists.get(position).getNameSort();
			// A row shows its group letter only when its sort key differs from the previous row's
			// in the list now shown, so after filtering the letters follow the filtered order.
			String previousStr = (position - 1) >= 0 ? lists.get(position - 1).getNameSort() : " ";
			if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			// The listener is rebound on every getView so a recycled row returns the area at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String name = lists.get(position).getValue();
					Intent intent = new Intent();
					intent.putExtra("servername", name);
					intent.putExtra("tag", gameParams);
					setResult(10, intent);
					finish();
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		TextView servername_tv;
		TextView alpha;
	}

	/**
	 * 获取游戏大区
	 * 
	 *
	 */
	class GetGameServiceListTask extends BaseAsyncTask<String, Void, String> {
		
		public GetGameServiceListTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ServerNameSelectActivity.this, "请稍候...", GetGameServiceListTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// 读取本地缓存
				String areaList = PullParseXml
						.getStringFromSd(ServerNameSelectActivity.this, filePath);
				if (!StringUtils.isNotEmty(areaList)) {
					if (!PublicMethod.checkNetwork(ServerNameSelectActivity.this)) {
						Message msg = handler.obtainMessage(2);
						msg.obj = "网络异常，请检查网络";
						msg.sendToTarget();
						return "网络异常，请检查网络";
					}
					String result = HttpService.getRealmsListByGameid(gameId,gameParams);
					if (!StringUtils.isNotEmty(result)) {
						Message msg = handler.obtainMessage(2);
						msg.obj = "网络异常，请检查网络";
						msg.sendToTarget();
						return "网络异常，请检查网络";
					}
					// ENTITY holds the area text on success and the error text otherwise; SUCCESS
					// holds the result code.
					areaList = JsonUtils.readjsonString(Constants.ENTITY, result);
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					// Code "100001" sends what 1 for a new token; any code other than "0" sends
					// what 2 with the ENTITY text as the message.
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(1);
						return "1";
					} else if (!"0".equals(errorcode)) {
						{
							Message msg = handler.obtainMessage(2);
							msg.obj = areaList;
							msg.sendToTarget();
						}
						return areaList;
					}
					// Only a "0" result reaches here: the text is cached to filePath, and false is
					// stored under filePath in shared preferences.
					PullParseXml.SaveFile(ServerNameSelectActivity.this,
							areaList, filePath, false);
					PublicMethod.saveBooleanToSharedPreferences(ServerNameSelectActivity.this,filePath, false);
				}
				// Parsing, flattening and indexing run on this background thread and replace list,
				// alphaIndexer and sections before what 0 asks the handler to show them.
				setSeverData(PublicMethod.paserWowRealms(areaList));
				getPinyin(list);
				if (letterListView != null) {
					letterListView
							.setOnTouchingLetterChangedListener(new LetterListViewListener());
				}
				handler.sendEmptyMessage(0);
				return "0";
			} catch (Exception e) {
				// Any exception while fetching or parsing sends what 2 with a parse-error text.
				e.printStackTrace();
				Message msg = handler.obtainMessage(2);
				msg.obj = "解析数据出错";
				msg.sendToTarget();
				return "解析数据出错";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The returned string is not used; only the wait dialog is closed.
			super.onPostExecute(result);
			
			PublicMethod.closeDialog();
		}
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rl_get_servername:
			// 重新获取数据
			new GetGameServiceListTask(Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName()).myExecute();
			break;
		}
	}

	/**
	 * 自定义接收Handler处理消息
	 *
	 */
	static class MyHandler extends BaseHandler{
		public MyHandler(Activity activity){
			super(activity);
		}

		@Override
		public void handleMessage(Message msg,Activity mActivity) {
			// BaseHandler supplies the activity; each what value sets one screen state, and
			// exceptions are logged.
			ServerNameSelectActivity activity = (ServerNameSelectActivity)mActivity;
			try {
				switch (msg.what) {
				case 0://请求成功
					// The list is shown only when at least one area was loaded; otherwise the
					// retry layout appears.
					if(activity.list != null && activity.list.size() >0){
						activity.setListViewIsVisibility(true);
						activity.adapter.setLists(activity.list);
					}else{
						activity.setListViewIsVisibility(false);
					}
					break;
				case 1://有新的TOKEN
					PublicMethod.getTokenMessage(activity);
					break;
				case 2://请求失败，提示重新获取数据
					// The failure text travels in obj and is shown after switching to the retry
					// layout.
					String result = (String)msg.obj;
					activity.setListViewIsVisibility(false);
					PublicMethod.showMessage(activity, result);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
