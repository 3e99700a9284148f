/*
 * Collects a game and a server choice, then opens the group search result screen with both.
 * Tapping the game row starts a game picker. Its result stores the chosen GameInfo and gameId, and
 * clears any server picked for an earlier game. Tapping the server row either opens the server
 * picker on a locally saved realm list, or first downloads that list with the Accessdata task,
 * saves it under the same file name and then opens the picker. The server row needs a game first,
 * and the next button needs both choices.
 */
package com.torrenor.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.login.SelectGameListActivity;
import com.torrenor.activity.login.ServerNameSelectActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameParamsBean;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

/***
 * 根据游戏和服务器搜索群组
 *
 */
public class SearchGroupByGameAndService extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in the constructor so it is ready before onCreate runs; only the per-game realm
	 * update flag is read from it.
	 */
	private MysharedPreferences sp;
	private TextView titleTxt;
	private TextView tvGameName;
	private TextView tvSelectServer;
	private ImageView ivGameIcon;
	private ImageView backBtn;
	private Button btnNext;
	private RelativeLayout relativelayout_select_game;
	private RelativeLayout relativelayout_select_servername;
	/**
	 * Null until the first game result arrives. It names the realm file and is also sent as the
	 * search extra.
	 */
	private String gameId;
	private GameInfo gameInfo;
	/**
	 * Taken from the launching intent and forwarded unchanged to the result screen.
	 */
	private String searchTag;

	public SearchGroupByGameAndService() {
		sp = MysharedPreferences.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group_order);
		searchTag = getIntent().getStringExtra("groupSearchTag");
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvGameName = (TextView) findViewById(R.id.tv_selectgame);
		tvSelectServer = (TextView) findViewById(R.id.tv_select_servername);
		ivGameIcon = (ImageView) findViewById(R.id.iv_game_list_icon);
		backBtn = (ImageView) findViewById(R.id.back);
		titleTxt = (TextView) findViewById(R.id.title);
		btnNext = (Button) findViewById(R.id.btn_next);
		relativelayout_select_game = (RelativeLayout) findViewById(R.id.relativelayout_select_game);
		relativelayout_select_servername = (RelativeLayout) findViewById(R.id.relativelayout_select_servername);
		titleTxt.setText("搜索群组");
		relativelayout_select_game.setOnClickListener(this);
		relativelayout_select_servername.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String filePath;
		switch (v.getId()) {
		// 选择游戏
		case R.id.relativelayout_select_game: {
			// Fast repeated taps are ignored so only one picker starts; request code 12 is the one
			// onActivityResult matches for the game result.
			if (!PublicMethod.isFastDoubleClick()) {
				Intent intent = new Intent(this, SelectGameListActivity.class);
				intent.putExtra("name", "选择游戏");
				intent.putExtra("filePath", "gamelist");
				startActivityForResult(intent, 12);
			}
			break;
		}
		// 选择区服
		case R.id.relativelayout_select_servername: {
			if (!PublicMethod.isFastDoubleClick()) {
				if (gameInfo == null) {
					PublicMethod.showMessage(this, "请先选择游戏");
					return;
				}
				// Both values stay empty if the game's common params hold no entry named
				// "gamerealm". The name becomes the picker title and filePath names the saved
				// realm list.
				String requestParam = "";
				filePath = "";
				for(GameParamsBean.GameRequestParams gameRequestParams : gameInfo.getGameParams().getCommonParams()) {
					if ("gamerealm".equals(gameRequestParams.getParam())) {
						// With gameId "7" this gives "commongamerealm7". Accessdata rebuilds the
						// same string from its key, param and gameid, so the saved file and its
						// flag match the name checked here.
						filePath = "common".concat(gameRequestParams.getParam()).concat(gameId);
						requestParam = gameRequestParams.getName();
						break;
					}
				}
				boolean isUpdate = sp.getRealmsIsUpdate(gameId);
				boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(this, filePath);
				Intent intent;
				//区服信息需要更新或本地不存在区服文件时从网络获取,否则直接从本地加载
				if ((isUpdate && isListUpdate) || !FileUtils.exists(getDir("gemeChating", Context.MODE_PRIVATE).getAbsolutePath() + filePath)) {
					if (HttpService.CheckNet(this)) {
						new Accessdata("common", "gamerealm", gameId, requestParam,
								Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName()).myExecute();
					} else {
						PublicMethod.showMessage(this, getResources().getString(
								R.string.tv_network_repeat));
					}
				} else {
					intent = new Intent(this, ServerNameSelectActivity.class);
					intent.putExtra("name", requestParam);
					intent.putExtra("filePath", filePath);
					startActivityForResult(intent, 11);
				}
			}
			break;
		}
		case R.id.back: {
			finish();
			break;
		}
		case R.id.btn_next: {
			String gameRealm = tvSelectServer.getText().toString();
			// Both the game id and the shown server name must be non-empty. The server text is
			// cleared whenever the game changes, so a server from an earlier game cannot pass.
			if (!StringUtils.isNotEmty(gameId)) {
				PublicMethod.showMessage(this, "请选择游戏");
				return;
			}
			if (!StringUtils.isNotEmty(gameRealm)) {
				PublicMethod.showMessage(this, "请选择所在服务器");
				return;
			}
			final Intent searchIntent = new Intent(this, SearchGroupResultActivity.class);
			searchIntent.putExtra("groupSearchTag", searchTag);
			// The result screen reads these extras: groups of the same server type ("3") in the realm.
			searchIntent.putExtra("groupType", "3");
			searchIntent.putExtra("gameid", gameId);
			searchIntent.putExtra("tagId", gameRealm);
			startActivity(searchIntent);
			break;
		}
		}
	}

	/**
	 * 获取游戏区服列表
	 *
	 */
	class Accessdata extends BaseAsyncTask<Void, Void, String> {
		
		private String key;

		private String param;
		
		private String gameid;
		
		private String name;
		
		/**
		 * Key, param and gameid are joined into the file name for the result; param and gameid
		 * also form the request, and name becomes the picker title.
		 */
		public Accessdata(String key, String param, String gameid,
				String name, String requestCode, String className) {
			super(requestCode, className);
			this.key = key;
			this.param = param;
			this.gameid = gameid;
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SearchGroupByGameAndService.this,
					"加载中...", Accessdata.class.getName());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			try {
				// A null or empty response closes the dialog and opens nothing; parse errors are
				// caught and printed.
				if (result != null && !"".equals(result)) {
					getGameMessageInfo(result,
							key.concat(param).concat(gameid), name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = HttpService.getRealmsListByGameid(gameid, param);
			return result;
		}
		
	}
	
	/**
	 * Reads the status and entity fields. Status "100001" goes to PublicMethod.getTokenMessage.
	 * Status "0" saves the entity to filePath, clears that file's update flag and opens the server
	 * picker with request code 11. Any other status does nothing.
	 */
	private void getGameMessageInfo(String result, String filePath,
			String name) {
		try {
			String errorcode = JsonUtils
					.readjsonString(Constants.SUCCESS, result);
			String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
			if ("100001".equals(errorcode)) {
				PublicMethod.getTokenMessage(this);
			} else if ("0".equals(errorcode)) {
				saveGameListToSd(entity, filePath);
				PublicMethod.saveBooleanToSharedPreferences(this, filePath,
						false);
				Intent intent = new Intent(this, ServerNameSelectActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("filePath", filePath);
				startActivityForResult(intent, 11);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveGameListToSd(String realms, String filepath) {
		PullParseXml.SaveFile(this, realms, filepath, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A game result needs request code 12 and result code 20; the server picker result is
		// matched by result code 10 alone.
		if (requestCode == 12 && resultCode == 20) {
			gameInfo = (GameInfo) data.getExtras().getSerializable("game");
			String gameName = gameInfo.getName();
			if (gameName == null)
				gameName = "";
			tvGameName.setText(gameName);
			PublicMethod.checkGameIconExist(this, gameInfo.getId(),
					new GetGameListListener() {

						@Override
						public void setTitleColorByGame() {

						}

						@Override
						public void setGameIcon() {
							PublicMethod.setGameIconByGameId(
									SearchGroupByGameAndService.this, ivGameIcon, gameInfo
											.getId());
						}

						@Override
						public void setGameList(String gameList) {

						}

					});
			// The icon is set directly here as well, and again whenever checkGameIconExist calls
			// the listener's setGameIcon.
			PublicMethod.setGameIconByGameId(this, ivGameIcon, gameInfo
					.getId());
			// The server text is cleared on the first pick and whenever a different game id comes
			// back, so gameId must be reassigned only after this comparison.
			if (gameId == null || !gameId.equals(gameInfo.getId()))
				tvSelectServer.setText("");
			gameId = gameInfo.getId();
		} else if (resultCode == 10) {
			String servername = data.getExtras().getString("servername");
			tvSelectServer.setText(servername);
		}
	}
}
