/*
 * Builds a teammate search form for one game. Once the game list is loaded, it picks the entry
 * with id "2", shows its name and icon, and builds one row per request parameter from that game's
 * common and search-character lists. "list" rows fetch a realm list in the background, cache it
 * under a file name made of prefix, parameter and game id, and open ServerNameSelectActivity when
 * tapped; "input" rows are plain EditTexts. Each list or input row registers its text view in
 * valueMap under the parameter name. onActivityResult and the search button both read that map.
 * The selected GameInfo is saved with the instance state so the form can be rebuilt.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.login.ServerNameSelectActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameParamsBean;
import com.torrenor.model.GameParamsBean.GameRequestParams;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据游戏区服和角色名查找队友
 */
public class SearchPigTeammateActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backBtn, game_image,rightImage;
	/**
	 * The game whose parameters the form shows; written by setGameInfo and saved in
	 * onSaveInstanceState.
	 */
	private GameInfo gameInfo;
	private TextView titleText, game_name,tvHelp;
	private LinearLayout llParams;
	private Button searchBtn;
	/**
	 * Holds "1" only until setGameInfo replaces it with the chosen game's id. It is part of every
	 * cache file name and the key of the realm update flag, so it must be set before rows are
	 * built.
	 */
	private String gameid = "1";
	/**
	 * Common params followed by search params, in form order. It stays null until a game has been
	 * applied, and the search button does nothing while it is null.
	 */
	private List<GameRequestParams> paramsList;
	/**
	 * Parameter name to its row's TextView or EditText. A name present in both lists keeps only
	 * the later, search-section view, because search rows are put after common rows.
	 */
	private Map<String, View> valueMap;
	/**
	 * Shared preferences singleton holding the per-game realm update flag read by the list rows.
	 */
	private MysharedPreferences sp = MysharedPreferences.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_pigteammate);
		// Keeps the keyboard closed on entry even though the form contains generated EditTexts.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before showGameList, since setGameInfo writes into game_name, game_image and
		// llParams.
		initView();
		showGameList();

	}

	/**
	 * Requests the game list under the "gamelist" key; only the setGameList callback does any
	 * work.
	 */
	private void showGameList() {
		PublicMethod.getGameListData(this, "gamelist", new GetGameListListener() {
			@Override
			public void setTitleColorByGame() {

			}

			@Override
			public void setGameList(String filePath) {
				// Applies the first game with id "2". If the list is empty or has no such id, no
				// rows are built and paramsList stays null.
				if (null != HttpUser.gameList && HttpUser.gameList.size() > 0) {
					for (GameInfo info : HttpUser.gameList) {
						if ("2".equals(info.getId())){
							setGameInfo(info);
							return;
						}
					}

				}
			}

			@Override
			public void setGameIcon() {
			}
		});
	}

	private void setGameInfo(GameInfo info) {
		gameInfo = info;
		String game_name_str = info.getName();
		game_name.setText(game_name_str);
		// Loads the icon from the game's image at size 100, falling back to defaultgameicon.
		BitmapXUtil.display(
				this,game_image, ImageService.getHeadImagesFromRuturnImg(info.getImg(), 100),
						R.drawable.defaultgameicon);

		// Assigned before the rows are built because list rows derive their cache file names from
		// gameid.
		gameid = info.getId();

		// 获取所有参数项的View
		getAllUploadParamViews(info);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored as Serializable, so GameInfo must implement Serializable for this put to work.
		outState.putSerializable("gameInfo", gameInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring happens after onCreate, so the form can be built here and again by the game
		// list callback. Each build recreates paramsList and valueMap and clears llParams first,
		// so rows are not duplicated.
		GameInfo gameInfos = (GameInfo) savedInstanceState
				.getSerializable("gameInfo");
		if (gameInfos != null) {
			gameInfo = gameInfos;
			setGameInfo(gameInfo);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is handled. The extras carry "servername" to display and "tag" as
		// the valueMap key of the row to fill.
		if (resultCode == 10) {
			String servername = data.getExtras().getString("servername");
			String tag = data.getExtras().getString("tag");
			TextView tvContent = null;
			try {
				// A missing key or a non-TextView entry leaves every row unchanged; exceptions
				// raised in this block are printed and ignored.
				View view = valueMap.get(tag);
				if (view instanceof TextView) {
					tvContent = (TextView) view;
				}
				if (tvContent != null) {
					tvContent.setText(servername);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据游戏信息，把游戏公共服务器参数和个性化服务器参数显示出来
	 * 
	 * @param gameInfo
	 */
	private void getAllUploadParamViews(GameInfo gameInfo) {
		GameParamsBean gameParams = null;
		List<GameRequestParams> common = null;
		List<GameRequestParams> search = null;
		gameParams = gameInfo.getGameParams();
		common = gameParams.getCommonParams();
		search = new ArrayList<GameRequestParams>();
		// getSearchCharacterParams must return a non-null list here, or addAll throws before any
		// row is built.
		search.addAll(gameParams.getSearchCharacterParams());

		// A fresh list and map per build, so views from a previously applied game cannot be read
		// by the search button.
		paramsList = new ArrayList<GameParamsBean.GameRequestParams>();
		valueMap = new HashMap<String, View>();
		if (null != common) {
			paramsList.addAll(common);
		}
		paramsList.addAll(search);

		// Removes old rows before adding new ones; without this, a second build would append a
		// duplicate form.
		llParams.removeAllViews();

		// Without common params no rows are built at all, including search rows, and only a
		// message is shown.
		if (null != common) {
			// 第一部分默认选择、必填字段
			getCommonViewList(common);
			if (null != search) {
				// 第二部分个性化搜索字段
				getSearchViewList(search);
			}
			// Cleared after the list rows have read the flag, so the next build for this game
			// reuses cached files where they exist.
			sp.saveRealmsIsUpdate(gameid, false); // 重置角色列表的标志

		} else {
			// 当前选择的游戏不支持搜索
			PublicMethod.showMessage(SearchPigTeammateActivity.this, "暂不支持该游戏");
		}

	}

	/**
	 * 第二部分个性化搜索字段
	 * 
	 * @param search
	 */
	private void getSearchViewList(List<GameRequestParams> search) {
		// Each row is a 60dp RelativeLayout with a 1dp divider. A type other than "list" or
		// "input" yields a row holding only the divider.
		for (int i = 0; i < search.size(); i++) {

			final GameRequestParams searchParam = search.get(i);
			RelativeLayout rl = new RelativeLayout(this);
			LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					PublicMethod.dip2px(this, 60));
			rl.setLayoutParams(rlParams);
			rl.setBackgroundResource(R.drawable.item_bg_selector);
			if ("list".equals(searchParam.getType())) {
				getSearchListTypeView(i, searchParam, rl);
			} else if ("input".equals(searchParam.getType())) {
				getSearchInputTypeView(i, searchParam, rl);
			}
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			RelativeLayout.LayoutParams lineParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
			lineView.setLayoutParams(lineParam);
			// The divider has no position rules, so RelativeLayout places it at the row's
			// top-left, spanning the width.
			rl.addView(lineView);
			llParams.addView(rl);
		}
	}

	/**
	 * Builds an icon plus a single-line EditText for a free-text search parameter.
	 */
	private void getSearchInputTypeView(int i,
			final GameRequestParams searchParam, RelativeLayout rl) {
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		nameParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,0,0);
		tvName.setImageResource(R.drawable.roles_select);
		tvName.setLayoutParams(nameParam);
		// 个性化字段图标的ID从固定基数按行号递增
		tvName.setId(143165576 + i);
		rl.addView(tvName);

		EditText etContent = new EditText(this);
		RelativeLayout.LayoutParams contentParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,
				PublicMethod.dip2px(this, 10),
				0);
		// Anchors the EditText to the icon through the id set above, which is why the icon needs
		// an id unique within the row.
		contentParam.addRule(RelativeLayout.RIGHT_OF, 143165576 + i);
		// EditText初始内容
		etContent.setMaxEms(11);// 设置最大宽度
		etContent.setLayoutParams(contentParam);
		etContent.setTextColor(Color.parseColor("#000000"));// 设置颜色
		etContent.setTextSize(18);// 字体大小
		etContent.setHint(searchParam.getTip());
		etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		etContent.setBackgroundColor(getResources().getColor(
				R.color.white_color));
		etContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		etContent.setHintTextColor(getResources().getColor(R.color.gray_color));
		etContent.setSingleLine(true);

		// Registering the EditText lets the search button read its text by parameter name.
		valueMap.put(searchParam.getParam(), etContent);
		rl.addView(etContent);
	}

	/**
	 * Builds a tappable selector row whose options come from a realm list cached per parameter and
	 * game.
	 */
	private void getSearchListTypeView(int i,
			final GameRequestParams searchParam, RelativeLayout rl) {
		String key = "searchCharacter";
		final String name = searchParam.getName();
		// For example, param "gamerealm" with gameid "2" gives "searchCharactergamerealm2".
		// Accessdata rebuilds the same name from its key, param and gameid to save the response.
		final String fileName = key.concat(searchParam.getParam())
				.concat(gameid);
		boolean isUpdate = sp.getRealmsIsUpdate(gameid);
		boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(
				SearchPigTeammateActivity.this, fileName);
		// The fetch is skipped only when the cached file exists and at least one of the game flag
		// and the list flag is false. With both flags true, it refetches even if the file exists.
		if ((!isUpdate || !isListUpdate)
				&& FileUtils.exists(getDir("gemeChating", MODE_PRIVATE)
						.getAbsolutePath() + fileName)) {
			// 如果没有更新数据并且文件存在，就不再请求
		} else {
			// Without a network connection only a message is shown; the row is still built and
			// stays tappable.
			if (HttpService.CheckNet(this)) {
				new Accessdata(key, searchParam.getParam(), gameid,
						Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, this
						.getClass().getName()).myExecute();
			} else {
				PublicMethod.showMessage(this,getResources().getString(R.string.network_here));
			}
		}
		// A tap opens the selector with request code 11, passing the cache file name, parameter
		// and game id; isFastDoubleClick drops repeated taps.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PublicMethod.isFastDoubleClick()) {
					Intent intent = new Intent(SearchPigTeammateActivity.this,
							ServerNameSelectActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("filePath", fileName);
					intent.putExtra("gameParams", searchParam.getParam());
					intent.putExtra("gameid", gameid);
					SearchPigTeammateActivity.this.startActivityForResult(
							intent, 11);
				}
			}
		});

		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		nameParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,0,0);
		tvName.setImageResource(R.drawable.servername_icon);
		tvName.setLayoutParams(nameParam);
		// Same base plus row index as the input rows, so ids stay distinct across rows of the
		// search section.
		tvName.setId(143165576 + i);
		rl.addView(tvName);

		ImageView ivSelect = new ImageView(this);
		RelativeLayout.LayoutParams selectParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
		ivSelect.setLayoutParams(selectParam);
		ivSelect.setImageResource(2130839133);
		// The arrow gets a shared id so the text can sit LEFT_OF it. The id repeats across rows,
		// but each rule resolves only within its own RelativeLayout.
		ivSelect.setId(R.id.image_group);
		rl.addView(ivSelect);

		// 内容
		TextView tvContent = new TextView(this);
		RelativeLayout.LayoutParams contentParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,
				0,
				0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 143165576 + i);
		contentParam.addRule(RelativeLayout.LEFT_OF, R.id.image_group);
		// Truncating at the start keeps the end of a long selected name visible.
		tvContent.setEllipsize(TextUtils.TruncateAt.START);
		tvContent.setSingleLine(true);
		tvContent.setLayoutParams(contentParam);
		// The tag is the cache file name, the same string this row passes to the selector as
		// "filePath".
		tvContent.setTag(fileName);
		tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvContent.setBackgroundColor(getResources().getColor(
				R.color.white_color));
		tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvContent.setHint(searchParam.getTip());
		tvContent.setHintTextColor(getResources().getColor(R.color.gray_color));
		tvContent.setTextColor(Color.parseColor("#000000"));
		tvContent.setTextSize(18);

		// Registered under the parameter name for onActivityResult and the search button.
		valueMap.put(searchParam.getParam(), tvContent);
		rl.addView(tvContent);
	}

	/**
	 * 第一部分默认选择、必填字段
	 * 
	 * @param common
	 */
	private void getCommonViewList(List<GameRequestParams> common) {
		// Same row layout as the search section. Icons here use a different id base, so common and
		// search rows never share icon ids.
		for (int i = 0; i < common.size(); i++) {

			final GameRequestParams commonParam = common.get(i);
			RelativeLayout rl = new RelativeLayout(this);
			LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					PublicMethod.dip2px(this, 60));
			rl.setLayoutParams(rlParams);
			rl.setBackgroundResource(R.drawable.item_bg_selector);
			if ("list".equals(commonParam.getType())) {
				// 下拉类型
				getCommonListTypeView(i, commonParam, rl);
			} else if ("input".equals(commonParam.getType())) {
				getCommonInputTypeView(i, commonParam, rl);
			}
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			RelativeLayout.LayoutParams lineParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
			lineView.setLayoutParams(lineParam);
			rl.addView(lineView);
			llParams.addView(rl);
		}
	}

	/**
	 * 设置input输入情，比如战队名称
	 * 
	 * @param i
	 * @param commonParam
	 */
	private void getCommonInputTypeView(int i,
			final GameRequestParams commonParam, RelativeLayout rl) {
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		nameParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,0,0);
		tvName.setImageResource(R.drawable.roles_select);
		tvName.setLayoutParams(nameParam);
		// 公共字段图标的ID从固定基数按行号递增
		tvName.setId(161061273 + i);
		rl.addView(tvName);

		EditText etContent = new EditText(this);
		RelativeLayout.LayoutParams contentParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,
				PublicMethod.dip2px(this, 10),
				0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 161061273 + i);
		// EditText初始内容
		etContent.setMaxEms(11);// 设置最大宽度
		etContent.setLayoutParams(contentParam);
		etContent.setTextColor(Color.parseColor("#000000"));// 设置颜色
		etContent.setTextSize(18);// 字体大小
		etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		etContent.setBackgroundColor(getResources().getColor(
				R.color.white_color));
		etContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		etContent.setHint(commonParam.getTip());
		etContent.setHintTextColor(getResources().getColor(R.color.gray_color));
		etContent.setSingleLine(true);

		// Registered under the parameter name; a later search row with the same name replaces this
		// entry.
		valueMap.put(commonParam.getParam(), etContent);
		rl.addView(etContent);
	}

	/**
	 * 设置list类型，服务器
	 * 
	 * @param i
	 * @param commonParam
	 */
	private void getCommonListTypeView(int i,
			final GameRequestParams commonParam, RelativeLayout rl) {
		// Same flow as the search list rows, but with the prefix "common", e.g. "commongamerealm2"
		// for param "gamerealm" and game "2".
		final String name = commonParam.getName();
		final String fileName = "common".concat(commonParam.getParam()).concat(
				gameid);
		boolean isUpdate = sp.getRealmsIsUpdate(gameid);
		boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(
				SearchPigTeammateActivity.this, fileName);
		// The fetch is skipped only when the cached file exists and either the game flag or this
		// list's flag is false.
		if ((!isUpdate || !isListUpdate)
				&& FileUtils.exists(getDir("gemeChating", MODE_PRIVATE)
						.getAbsolutePath() + fileName)) {
			// 如果没有更新数据并且文件存在，就不再请求
		} else {
			if (HttpService.CheckNet(this)) {
				// The key "common" must match the prefix of fileName, because Accessdata rebuilds
				// the file name from it.
				new Accessdata("common", commonParam.getParam(), gameid,
						Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, this
								.getClass().getName()).myExecute();
			} else {
				PublicMethod.showMessage(this,getResources().getString(R.string.network_here));
			}
		}
		// Opens the same selector with request code 11 and this row's cache file and parameter.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PublicMethod.isFastDoubleClick()) {
					Intent intent = new Intent(SearchPigTeammateActivity.this,
							ServerNameSelectActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("filePath", fileName);
					intent.putExtra("gameParams", commonParam.getParam());
					intent.putExtra("gameid", gameid);
					SearchPigTeammateActivity.this.startActivityForResult(
							intent, 11);
				}
			}
		});

		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		nameParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,0,0);
		tvName.setImageResource(R.drawable.servername_icon);
		tvName.setLayoutParams(nameParam);
		tvName.setId(161061273 + i);
		rl.addView(tvName);

		ImageView ivSelect = new ImageView(this);
		RelativeLayout.LayoutParams selectParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
		ivSelect.setLayoutParams(selectParam);
		ivSelect.setImageResource(2130839133);
		// Scoped to this row, so every common list row can reuse the same id for its LEFT_OF rule.
		ivSelect.setId(R.id.image_group);
		rl.addView(ivSelect);

		// 内容
		TextView tvContent = new TextView(this);
		RelativeLayout.LayoutParams contentParam = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(
				PublicMethod.dip2px(this, 10),
				0,
				0,
				0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 161061273 + i);
		contentParam.addRule(RelativeLayout.LEFT_OF, R.id.image_group);
		tvContent.setEllipsize(TextUtils.TruncateAt.START);
		tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvContent.setSingleLine(true);
		tvContent.setLayoutParams(contentParam);
		// Carries the cache file name, the same string sent to the selector as "filePath".
		tvContent.setTag(fileName);
		tvContent.setHint(commonParam.getTip());
		tvContent.setHintTextColor(getResources().getColor(R.color.gray_color));
		tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvContent.setTextColor(Color.parseColor("#000000"));
		tvContent.setTextSize(18);
		tvContent.setBackgroundColor(getResources().getColor(
				R.color.white_color));

		valueMap.put(commonParam.getParam(), tvContent);
		rl.addView(tvContent);
	}

	/**
	 * Reads the status and entity fields from the realm response. "100001" triggers token
	 * handling, "0" caches the entity, and other codes are ignored.
	 */
	private void getGameMessageInfo(String result, String fileName) {
		String errorcode, entity;
		try {
			errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
			entity = JsonUtils.readjsonString(Constants.ENTITY, result);
			if ("100001".equals(errorcode)) {
				PublicMethod.getTokenMessage(this);
			} else if ("0".equals(errorcode)) {
				saveGameListToSd(entity, fileName);
				// Clearing this list's flag after a successful save lets later builds use the
				// cached file instead of refetching.
				PublicMethod.saveBooleanToSharedPreferences(this, fileName,
						false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the realm data through PullParseXml under the given file name.
	 */
	private void saveGameListToSd(String realms, String fileName) {
		// realms保存到本地
		PullParseXml.SaveFile(SearchPigTeammateActivity.this, realms, fileName,
				false);

	}

	/**
	 * Fetches the realm list for one parameter off the UI thread. key is the file-name prefix, so
	 * the saved file matches the row's name.
	 */
	class Accessdata extends BaseAsyncTask<Void, Void, String> {
		private String key;
		private String param;
		private String gameid;

		public Accessdata(String key, String param, String gameid,
				String requestCode, String className) {
			super(requestCode, className);
			this.key = key;
			this.param = param;
			this.gameid = gameid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A loading dialog is shown for every fetch; onPostExecute and onDestroy both close
			// it.
			PublicMethod.showDialog(SearchPigTeammateActivity.this, "正在加载服务器列表...",
					Accessdata.class.getName());

		}

		@Override
		protected String doInBackground(Void... params) {
			String result;
			// Network call on the background thread, passing this task's game id and parameter.
			result = HttpService.getRealmsListByGameid(gameid, param);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty response closes the dialog and saves nothing, so the row keeps any
			// earlier cache.
			if (null == result || "".equals(result)) {
				return;
			} else {
				try {
					// Rebuilds the same prefix + param + gameid name the row computed, e.g.
					// "commongamerealm2".
					getGameMessageInfo(result, key.concat(param).concat(gameid));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_center_text);
		game_name = (TextView) findViewById(R.id.game_name);
		game_image = (ImageView) findViewById(R.id.game_image);
		searchBtn = (Button) findViewById(R.id.search);
		llParams = (LinearLayout) findViewById(R.id.ll_params);
		tvHelp = (TextView) findViewById(R.id.tv_title_right);
		rightImage = (ImageView) findViewById(R.id.rightImage_btn);

		titleText.setText("通过游戏角色查找");
		rightImage.setImageResource(R.drawable.titlebar_about);

		// Only the help text, back and search buttons get this activity as listener; rightImage
		// shows an icon with no click handling.
		tvHelp.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.tv_title_right:
				Intent intent = new Intent();
				intent.setClass(SearchPigTeammateActivity.this, QuestionAnswerActivity.class);
				// Opens the help page in QuestionAnswerActivity using the URL held in HttpUser.
				intent.putExtra("url", HttpUser.URL_HTML5_ROLE_OR_GUIDS);
				startActivity(intent);
				break;
			case R.id.search: {
				// No game has been applied yet, so there are no rows to read.
				if (null == paramsList) {
					break;
				}
				String realm = "";
				String characterName = "";
				// 获取所有参数
				for (GameRequestParams param : paramsList) {
					View view = valueMap.get(param.getParam());
					TextView tv = null;
					if (view instanceof TextView) {
						tv = (TextView) view;
						if ("gamerealm".equals(param.getParam())) {
							realm = tv.getText().toString();
							if (TextUtils.isEmpty(realm.trim())) {
								PublicMethod.showMessage(this,
                                        param.getName() + "不能为空");
								return;
							}
						}
						if ("gamename".equals(param.getParam())) {
							characterName = tv.getText().toString();
							if (TextUtils.isEmpty(characterName.trim())) {
								PublicMethod.showMessage(this,
                                        param.getName() + "不能为空");
								return;
							}
						}
					}

				}

				Intent searchIntent = new Intent(SearchPigTeammateActivity.this,
						PigTeammateDetailActivity.class);
				// If paramsList has no "gamename" or "gamerealm" entry, the matching value stays
				// "" and is passed on as is.
				searchIntent.putExtra(Constants.CHARACTERNAME, characterName.trim());
				searchIntent.putExtra(Constants.SERVERREALM, realm.trim());
				startActivity(searchIntent);

			}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog that a still-running Accessdata may have left open.
		PublicMethod.closeDialog();
		super.onDestroy();
	}
}
