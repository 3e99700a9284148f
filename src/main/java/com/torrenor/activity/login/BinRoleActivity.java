/*
 * Lets a newly registered user pick a game and fill in a per-game form to bind a game character to
 * the account. After the window first gains focus it opens the game picker; the picked GameInfo
 * rebuilds the form from the game's common and bind parameter lists, and each field's view is
 * recorded in valueMap under its param name. List-type fields download their option lists in the
 * background into private files and open a chooser whose result fills the field. Submitting walks
 * paramsList, posts all values through BindRole and, on success, chains BindRoleAfterRegist and
 * then moves on to the main screen or a new-game introduction; paramsList and valueMap are created
 * only by setGameInfo.
 */
package com.torrenor.activity.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog.OnSimpleNegativeClickListener;
import com.torrenor.dialog.IosParentDialog.OnSimplePositiveClickListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameParamsBean;
import com.torrenor.model.GameParamsBean.GameRequestParams;
import com.torrenor.model.GameRoseInfoOther;
import com.torrenor.model.HttpUser;
import com.torrenor.model.OpenInfoJson;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request codes used with startActivityForResult: 11 for the option chooser of a list field, 13
 * for the role verification web page, 14 for the new-game introduction and 15 for the game picker;
 * all results come back through onActivityResult.
 */
@SuppressLint("DefaultLocale")
public class BinRoleActivity extends BaseParentActivity implements OnClickListener {

	private RelativeLayout relativelayout_select_game;
	private ImageView backBtn;
	private ImageView game_image;
	private TextView game_name;
	private Button bindRole;
	private GameInfo gameInfo;
	private String gameName;
	/**
	 * Stays "1" until a game is picked; it is sent as "gameid" in the bind request and forms part
	 * of every cached option-list file name.
	 */
	private String gameid = "1";
	/**
	 * Filled from preferences in onStart or from the chooser result, and sent as "realm" in the
	 * verification URL.
	 */
	private String servername;

	private LinearLayout llParams;
	private TextView tvHelp;

	private MysharedPreferences sp = MysharedPreferences.getInstance();

	private UserService userService = UserService.getInstance();

	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();

	/**
	 * Common params first, then bind params; submit validation walks this order, so the first
	 * empty field in it is the one reported.
	 */
	private List<GameRequestParams> paramsList;
	/**
	 * Param name to its input view (EditText or TextView); a bind param sharing a name with a
	 * common one overwrites the common entry.
	 */
	private HashMap<String, View> valueMap;
	/**
	 * Saved and restored with the instance state so the game picker is not reopened after a
	 * recreation.
	 */
	private boolean firstInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_role);
		GameActivityManager.addActivity(BinRoleActivity.class.getSimpleName(),BinRoleActivity.this);
		initView();
		// Set after the views exist; the first focus event then opens the picker.
		firstInit = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returns every time another screen closes over this one, so the flag limits the
		// automatic picker to a single time.
		if (hasFocus && firstInit) {
			firstInit = false;
			showGameList();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("gameInfo", gameInfo);
		// With firstInit false already, a recreated activity skips the automatic picker.
		outState.putBoolean("firstInit", firstInit);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// setGameInfo rebuilds all field rows and valueMap for the restored game.
		GameInfo gameInfos = (GameInfo) savedInstanceState.getSerializable("gameInfo");
		if (gameInfos != null) {
			gameInfo = gameInfos;
			setGameInfo(gameInfo);
		}
		// Defaults to false, so a bundle without the key never reopens the picker.
		firstInit = savedInstanceState.getBoolean("firstInit", false);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initView() {
		relativelayout_select_game = (RelativeLayout) findViewById(R.id.relativelayout_select_game);
		backBtn = (ImageView) findViewById(R.id.back);
		game_image = (ImageView) findViewById(R.id.iv_default_game);
		game_name = (TextView) findViewById(R.id.default_game_name);

		bindRole = (Button) findViewById(R.id.btn_bind_role);

		llParams = (LinearLayout) findViewById(R.id.ll_params);

		tvHelp = (TextView) findViewById(R.id.tv_bind_help);
		tvHelp.setOnClickListener(this);
		bindRole.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		relativelayout_select_game.setOnClickListener(this);
		((TextView) findViewById(R.id.viewname)).setText("绑定游戏角色");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 获取头衔和称号 **/
	private void updateRoleAndTitle() {
		roleAndTitleService.getRoleInfo(HttpUser.userId);
		roleAndTitleService.getTitleInfo(HttpUser.userId, "0");
	}

	private void showGameList() {
		// The listener's only non-empty callback is setGameList, which opens
		// SelectGameListActivity2 with request code 15 once PublicMethod delivers the list.
		PublicMethod.getGameListData(this, "gamelist", new GetGameListListener() {

			@Override
			public void setTitleColorByGame() {
			}

			@Override
			public void setGameIcon() {
			}

			@Override
			public void setGameList(String str) {
				startActivityForResult(new Intent(BinRoleActivity.this, SelectGameListActivity2.class), 15);
			}
		});
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBack();
				break;
			case R.id.relativelayout_select_game:
				// isFastDoubleClick filters repeated taps so the picker is not started twice.
				if (!PublicMethod.isFastDoubleClick()) {
					showGameList();
				}

				break;
			case R.id.btn_bind_role:
				// The label is set only by setGameInfo, so an empty name means no game has been
				// chosen yet.
				String gamename = game_name.getText().toString();
				if (!PublicMethod.checkNetwork(this)) {
					Toast.makeText(this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					//游戏名不能为空
					if (TextUtils.isEmpty(gamename)) {
						Toast.makeText(this, "游戏名不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Map<String, String> params = new HashMap<String, String>();
						params.put("gameid", gameid);

						// For a game with fields server and gamename, a filled form yields
						// {gameid:"7", server:"S1", gamename:"Bob"}; if server is blank the
						// message names that field and nothing is sent.
						for (GameRequestParams param : paramsList) {
							View view = valueMap.get(param.getParam());
							String content = "";
							// EditText extends TextView, so this test covers both input and list
							// fields; a param with no view keeps "" and fails validation.
							if (view instanceof TextView)
								content = ((TextView) view).getText().toString();
							if (TextUtils.isEmpty(content.trim())) {
								PublicMethod.showMessage(this, param.getName() + "不能为空");
								return;
							} else {
								params.put(param.getParam(), content.trim());
							}
						}

						// A second connectivity check, reported as a dialog rather than a toast,
						// right before the request is started.
						if (!HttpService.CheckNet(this)) {
							PublicMethod.showAlertDialog(BinRoleActivity.this, "无法连接服务器", getResources().getString(R.string.network_exception_info), "确定", null, "", null);
						} else {
							new BindRole(Constants.REQUEST_GAME_ROSE_INFO_CODE, params).myExecute();
						}
					}
				}
				break;
			case R.id.tv_bind_help:
				Intent hagIntent = new Intent();
				hagIntent.setClass(this, QuestionAnswerActivity.class);
				hagIntent.putExtra("url", HttpUser.URL_HTML5_AUTHENTICATION);
				startActivity(hagIntent);
				break;
		}
	}

	private void onBack() {
		// Confirm dialog: the positive button goes to GuideActivity and finishes this screen; the
		// negative button only closes the dialog.
		PublicMethod.showAlertDialog(this, "提示", "注册已成功，您需要完成角色绑定以便与其他玩家交流，是否退出绑定？", "确定退出", new OnSimplePositiveClickListener() {

			@Override
			public void onPositiveClickListener() {
				startActivity(new Intent(BinRoleActivity.this, GuideActivity.class));
				finish();
			}
		}, "取消", new OnSimpleNegativeClickListener() {

			@Override
			public void onNegativeClickListener() {
				PublicMethod.closeDialog();
			}
		});
	}

	private void getIntentToRegist() {
		// Keys carry the user id as a suffix, so each account remembers its own chosen game id and
		// image.
		sp.putStringValue("finder_game_id".concat(HttpUser.userId), gameInfo.getId());
		sp.putStringValue("finder_game_img".concat(HttpUser.userId), gameInfo.getImg());

		// A new game ("1") shows its introduction with isBinded true under request 14; otherwise
		// the main screen opens with isRegist true. This screen is not finished here.
		if (gameInfo != null && "1".equals(gameInfo.getIsNew())) {
			Intent intent = new Intent(BinRoleActivity.this, NewGameIntroductionActivity.class);
			intent.putExtra("gameid", gameid);
			intent.putExtra("from", "bind");
			intent.putExtra("isBinded", true);
			startActivityForResult(intent, 14);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isRegist", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {

		// A one-shot server name may be handed over through servername_sp plus its check flag.
		// Example: servername_sp "S2" with check true gives servername "S2", clears both handover
		// keys and stores "S2" under serverName; with an empty value or false flag the stored
		// serverName is reused unchanged.
		String server_name = sp.getStringValue("servername_sp");
		boolean server_name_check = sp.getBooleanValue("servername_sp_check");
		if (server_name.length() == 0 || !server_name_check) {
			String serverName = sp.getStringValue("serverName");
			servername = serverName;
		} else {
			servername = server_name;
			sp.putStringValue("servername_sp", "");
			sp.putBooleanValue("servername_sp_check", false);
		}
		sp.putStringValue("serverName", servername);
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 is matched whatever the request code; the returned "servername" is shown
		// in the view mapped to the returned "tag" and persisted as serverName.
		if (resultCode == 10) {
			servername = data.getExtras().getString("servername");
			String tag = data.getExtras().getString("tag");

			try {
				View view = valueMap.get(tag);
				TextView tvContent = null;
				if (view instanceof TextView) {
					tvContent = (TextView) view;
				}
				// If the tag maps to no TextView only the preference is updated.
				if (tvContent != null) {
					tvContent.setText(servername);
				}
				sp.putStringValue("serverName", servername);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 13 && resultCode == 99) {
			String type = data.getStringExtra("type");
			if ("0".equals(type)) {
				updateRoleAndTitle();

				userService.updateContactsUser(HttpUser.userId);
				getIntentToRegist();
			}
		} else if (requestCode == 14 && resultCode == 256) {
			if (data != null) {
				String gameId = data.getStringExtra("gameid");
				if (StringUtils.isNotEmty(gameId)) {
					for (GameInfo info : HttpUser.gameList) {
						if (gameId.equals(info.getId())) {
							setGameInfo(info);
							break;
						}
					}
				}
			}
		} else if (requestCode == 14 && resultCode == 257) {
			Intent intent = new Intent(BinRoleActivity.this, MainActivity.class);
			intent.putExtra("isRegist", true);
			startActivity(intent);
		} else if (requestCode == 15 && resultCode == 100) {
			//选择游戏页面回传
			if (data != null) {
				GameInfo info = (GameInfo) data.getSerializableExtra("gameInfo");
				if (info != null) {
					setGameInfo(info);
					if ("1".equals(info.getIsNew())) {
						Intent intent = new Intent(BinRoleActivity.this, NewGameIntroductionActivity.class);
						intent.putExtra("gameid", info.getId());
						intent.putExtra("from", "bind");
						intent.putExtra("isBinded", false);
						startActivityForResult(intent, 14);
					}
				}
			}
		}
	}

	private void setGameInfo(GameInfo info) {
		gameInfo = info;
		gameName = info.getName();
		game_name.setText(gameName);
		// Loads the game image through ImageService with a size argument of 100, falling back to
		// the default game drawable.
		BitmapXUtil.display(this, game_image, ImageService.getHeadImagesFromRuturnImg(info.getImg(), 100), R.drawable.morengame);
		// gameid must be updated before the form is rebuilt, because the list fields build their
		// cache file names and download requests from it.
		gameid = info.getId();

		getAllUploadParamViews(info);
	}

	/**
	 * Rebuilds the form for one game: common rows are added above bind rows, and the previous
	 * game's rows and view map are discarded.
	 */
	private void getAllUploadParamViews(GameInfo gameInfo) {

		GameParamsBean gameParams = gameInfo.getGameParams();

		List<GameRequestParams> common = gameParams.getCommonParams();
		List<GameRequestParams> bind = gameParams.getBindCharacterParams();

		paramsList = new ArrayList<GameRequestParams>();
		valueMap = new HashMap<String, View>();

		paramsList.addAll(common);
		paramsList.addAll(bind);

		// Removes the previous game's rows so fields never mix between games.
		llParams.removeAllViews();

		getCommonViewList(common);
		getBindViewList(bind);

		// The game-level update flag is cleared only after every list field has read it while
		// building its row.
		sp.saveRealmsIsUpdate(gameid, false);
	}

	/**
	 * Each param gets a 60dp row; types other than "list" and "input" still get a row holding only
	 * the divider.
	 */
	private void getBindViewList(List<GameRequestParams> bind) {
		for (int i = 0; i < bind.size(); i++) {
			final GameRequestParams bindParam = bind.get(i);
			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
			rl.setLayoutParams(rlParams);
			rl.setBackgroundResource(R.drawable.btn_rudeness_selector);

			if ("list".equals(bindParam.getType())) {
				getBindListTypeView(i, bindParam, rl);
			} else if ("input".equals(bindParam.getType())) {
				getBindInputTypeView(i, bindParam, rl);
			}

			//分割线
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
			lineView.setLayoutParams(lineParam);
			rl.addView(lineView);

			llParams.addView(rl);
		}
	}

	/**
	 * Builds a free-text row: a left icon and an EditText placed to its right.
	 */
	private void getBindInputTypeView(int i, GameRequestParams bindParam, RelativeLayout rl) {
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839150);
		tvName.setLayoutParams(nameParam);
		// The EditText's RIGHT_OF rule resolves among siblings in the same row, so it must use
		// this same base-plus-index id.
		tvName.setId(143165576 + i);
		rl.addView(tvName);

		EditText etContent = new EditText(this);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10), 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 143165576 + i);
		// setMaxEms caps the field width at 11 ems; the text length itself is not limited.
		etContent.setMaxEms(11);
		etContent.setLayoutParams(contentParam);
		etContent.setTextColor(Color.parseColor("#000000"));
		etContent.setTextSize(18);
		etContent.setHint(bindParam.getTip());
		etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		etContent.setBackgroundColor(getResources().getColor(R.color.white));
		etContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		etContent.setHintTextColor(getResources().getColor(R.color.hinttextcolor));
		etContent.setSingleLine(true);

		// Registers the field so submit validation can read it by param name.
		valueMap.put(bindParam.getParam(), etContent);
		rl.addView(etContent);
	}

	/**
	 * Builds a chooser row. The cache file name is the prefix, param and game id joined, e.g.
	 * param "server" with gameid "7" gives "bindserver7".
	 */
	private void getBindListTypeView(int i, final GameRequestParams bindParam, RelativeLayout rl) {
		final String name = bindParam.getName();
		final String fileName = "bind".concat(bindParam.getParam()).concat(gameid);
		boolean isUpdate = sp.getRealmsIsUpdate(gameid);
		boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(this, fileName);
		// && binds tighter than ||: download when both the game-level and list-level update flags
		// are set, or when the cached file does not exist.
		if (isUpdate && isListUpdate || !FileUtils.exists(getDir("gemeChating", MODE_PRIVATE).getAbsolutePath() + fileName)) {
			if (HttpService.CheckNet(this)) {
				new Accessdata("bind", bindParam.getParam(), gameid, Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName()).myExecute();
			} else {
				// Without a network the row is still built; the chooser then has only whatever
				// cache exists.
				PublicMethod.showMessage(this, getResources().getString(R.string.network_exception_warn));
			}
		}

		// The row's click opens ServerNameSelectActivity with request 11; gameid is read from the
		// field when clicked, not when the row was built.
		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PublicMethod.isFastDoubleClick()) {
					Intent intent = new Intent(BinRoleActivity.this, ServerNameSelectActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("filePath", fileName);
					intent.putExtra("gameParams", bindParam.getParam());
					intent.putExtra("gameid", gameid);
					startActivityForResult(intent, 11);
				}
			}
		});

		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839159);
		tvName.setLayoutParams(nameParam);
		tvName.setId(143165576 + i);
		rl.addView(tvName);

		ImageView ivSelect = new ImageView(this);
		RelativeLayout.LayoutParams selectParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
		ivSelect.setLayoutParams(selectParam);
		ivSelect.setImageResource(R.drawable.binrole_arrow_right_bg);
		// Every list row reuses this id, but LEFT_OF looks it up only within its own row, so the
		// text stops just before that row's arrow.
		ivSelect.setId(R.id.binrole_select);
		rl.addView(ivSelect);

		TextView tvContent = new TextView(this);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 143165576 + i);
		contentParam.addRule(RelativeLayout.LEFT_OF, R.id.binrole_select);
		// Ellipsizing at the start keeps the end of a long selected value visible.
		tvContent.setEllipsize(TextUtils.TruncateAt.START);
		tvContent.setSingleLine(true);
		tvContent.setLayoutParams(contentParam);
		// The tag holds the cache file name of this field's option list.
		tvContent.setTag(fileName);
		tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvContent.setBackgroundColor(getResources().getColor(R.color.white));
		tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tvContent.setHint(bindParam.getTip());
		tvContent.setHintTextColor(getResources().getColor(R.color.hinttextcolor));
		tvContent.setTextColor(Color.parseColor("#000000"));
		tvContent.setTextSize(18);

		// The text of this TextView is what submit sends for the param.
		valueMap.put(bindParam.getParam(), tvContent);
		rl.addView(tvContent);
	}

	/**
	 * Same row building as the bind list, but list caches use the "common" prefix and icons use a
	 * different id base.
	 */
	private void getCommonViewList(List<GameRequestParams> common) {
		for (int i = 0; i < common.size(); i++) {
			final GameRequestParams commonParam = common.get(i);
			RelativeLayout rl = new RelativeLayout(this);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
			rl.setLayoutParams(rlParams);
			rl.setBackgroundResource(R.drawable.btn_rudeness_selector);

			if ("list".equals(commonParam.getType())) {
				getCommonListTypeView(i, commonParam, rl);
			} else if ("input".equals(commonParam.getType())) {
				getCommonInputTypeView(i, commonParam, rl);
			}

			//分割线
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
			lineView.setLayoutParams(lineParam);
			rl.addView(lineView);

			llParams.addView(rl);
		}
	}

	private void getCommonInputTypeView(int i, GameRequestParams commonParam, RelativeLayout rl) {

		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839150);
		tvName.setLayoutParams(nameParam);
		tvName.setId(161061273 + i);
		rl.addView(tvName);

		EditText etContent = new EditText(this);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10), 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 161061273 + i);
		etContent.setMaxEms(11);
		etContent.setLayoutParams(contentParam);
		etContent.setTextColor(Color.parseColor("#000000"));
		etContent.setTextSize(18);
		etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		etContent.setBackgroundColor(getResources().getColor(R.color.white));
		etContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		etContent.setHint(commonParam.getTip());
		etContent.setHintTextColor(getResources().getColor(R.color.hinttextcolor));
		etContent.setSingleLine(true);

		valueMap.put(commonParam.getParam(), etContent);
		rl.addView(etContent);
	}

	private void getCommonListTypeView(int i, final GameRequestParams commonParam, RelativeLayout rl) {
		final String name = commonParam.getName();
		// E.g. param "zone" with gameid "7" gives "commonzone7".
		final String fileName = "common".concat(commonParam.getParam()).concat(gameid);
		boolean isUpdate = sp.getRealmsIsUpdate(gameid);
		boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(this, fileName);
		// Same download rule as for bind lists: both update flags set, or no cached file.
		if (isUpdate && isListUpdate || !FileUtils.exists(getDir("gemeChating", MODE_PRIVATE).getAbsolutePath() + fileName)) {
			if (HttpService.CheckNet(this)) {
				new Accessdata("common", commonParam.getParam(), gameid, Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName()).myExecute();
			} else {
				PublicMethod.showMessage(this, getResources().getString(R.string.network_exception_warn));
			}
		}

		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PublicMethod.isFastDoubleClick()) {
					Intent intent = new Intent(BinRoleActivity.this, ServerNameSelectActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("filePath", fileName);
					intent.putExtra("gameParams", commonParam.getParam());
					intent.putExtra("gameid", gameid);
					startActivityForResult(intent, 11);
				}
			}
		});

		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839159);
		tvName.setLayoutParams(nameParam);
		tvName.setId(161061273 + i);
		rl.addView(tvName);

		ImageView ivSelect = new ImageView(this);
		RelativeLayout.LayoutParams selectParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
		ivSelect.setLayoutParams(selectParam);
		ivSelect.setImageResource(R.drawable.binrole_arrow_right_bg);
		ivSelect.setId(R.id.binrole_select);
		rl.addView(ivSelect);

		TextView tvContent = new TextView(this);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF, 161061273 + i);
		contentParam.addRule(RelativeLayout.LEFT_OF, R.id.binrole_select);
		tvContent.setEllipsize(TextUtils.TruncateAt.START);
		tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvContent.setSingleLine(true);
		tvContent.setLayoutParams(contentParam);
		tvContent.setTag(fileName);
		tvContent.setHint(commonParam.getTip());
		tvContent.setHintTextColor(getResources().getColor(R.color.hinttextcolor));
		tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tvContent.setTextColor(Color.parseColor("#000000"));
		tvContent.setTextSize(18);
		tvContent.setBackgroundColor(getResources().getColor(R.color.white));

		valueMap.put(commonParam.getParam(), tvContent);
		rl.addView(tvContent);
	}

	/**
	 * Handles a downloaded option list: code "100001" goes to the token handler; code "0" writes
	 * the entity to the cache file and clears that list's update flag so the next build uses the
	 * cache. Other codes are ignored and parse errors only logged.
	 */
	private void getGameMessageInfo(String result, String fileName) {
		try {
			String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
			String entity = JsonUtils.readjsonString(Constants.ENTITY, result);

			if ("100001".equals(errorcode)) {
				PublicMethod.getTokenMessage(this);
			} else if ("0".equals(errorcode)) {
				saveGameListToSd(entity, fileName);
				PublicMethod.saveBooleanToSharedPreferences(this, fileName, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveGameListToSd(String realms, String fileName) {
		// The final false is passed through unchanged to PullParseXml.SaveFile.
		PullParseXml.SaveFile(this, realms, fileName, false);
	}

	/**
	 * Confirms the binding after registration. doInBackground returns "0" for success, "1" for the
	 * token code, otherwise a message to show; onPostExecute acts on that.
	 */
	class BindRoleAfterRegist extends BaseAsyncTask<String, Void, String> {

		public BindRoleAfterRegist(String code, String classname) {
			super(code, classname);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(BinRoleActivity.this, "请稍候...");
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
				updateRoleAndTitle();
				// 更新好友信息
				userService.updateContactsUser(HttpUser.userId);
				// On success the progress dialog stays up for 3000ms after role, title and contact
				// refreshes are started, then closes and the screen moves on.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						PublicMethod.closeDialog();
						getIntentToRegist();
					}
				}, 3000);
			} else {
				PublicMethod.closeDialog();
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(BinRoleActivity.this);
				} else {
					PublicMethod.showMessage(BinRoleActivity.this, result);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" only if no branch below assigns it; each path replaces it with a result.
			String mess = "";
			// params[0]:游戏id; params[1]:角色id
			if (!PublicMethod.checkNetwork(BinRoleActivity.this)) {
				mess = "网络异常,请检查网络连接";
			} else {
				String result = HttpService.bindRoleAfterRegist(params[0], params[1]);
				if (!StringUtils.isNotEmty(result)) {
					mess = "网络异常,请检查网络连接";
				} else {
					try {
						// Starts as the server's entity text, so codes other than "0" and "100001"
						// show the server message.
						mess = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						if ("100001".equals(errorcode)) {
							mess = "1";
						} else if ("0".equals(errorcode)) {
							mess = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						mess = "数据解析错误";
					}
				}
			}
			return mess;
		}
	}

	/**
	 * Posts the collected field map; the same method string is passed to BaseAsyncTask as its code
	 * and to HttpService.commonMultiGameBind.
	 */
	class BindRole extends BaseAsyncTask<String, String, String> {

		private Map<String, String> params;
		private String method;

		public BindRole(String method, Map<String, String> params) {
			super(method, BinRoleActivity.this.getClass().getName());
			this.method = method;
			this.params = params;
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(BinRoleActivity.this, "角色绑定中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... str) {
			String mess;
			String result = HttpService.commonMultiGameBind(method, params);
			mess = result;
			return mess;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			try {
				// An empty or null response is reported as a failed request.
				if (result == null || "".equals(result)) {
					PublicMethod.showMessage(BinRoleActivity.this, "请求失败");
				} else {
					String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// Code 100014 means the role is already bound and offers a verification page;
					// 200005 and 200001 show dialogs; 100001 goes to token handling; any other
					// non-zero code shows the entity; "0" continues the bind.
					if ("100014".equals(errorCode)) {
						PublicMethod.showAlertDialog(BinRoleActivity.this, "该角色已被绑定", entity, "角色认证", new OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								Intent intent = new Intent(BinRoleActivity.this, HagActivity.class);
								// Base URL plus token, realm from servername, URL-encoded
								// charactername from the "gamename" field and fixed from/type
								// values, then every map entry appended, e.g.
								// "&gameid=7&server=S1". The page returns under request 13.
								String url = HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token
										+ "&realm=" + servername + "&charactername=" + StringUtils.urlEncode(params.get("gamename"), "UTF-8")
										+ "&from=from_client_android&type=register";
								for (String key : params.keySet()) {
									url += "&" + key + "=" + StringUtils.urlEncode(params.get(key), "UTF-8");
								}
								intent.putExtra("url", url);
								intent.putExtra("isMonv", false);
								intent.putExtra("title", "角色认证");
								startActivityForResult(intent, 13);
							}
						}, "取消", null);
					} else if ("200005".equals(errorCode)) {
						PublicMethod.showAlertDialog(BinRoleActivity.this, "获取不到角色", entity, "确定", null, "", null);
					} else if ("200001".equals(errorCode)) {
						PublicMethod.showAlertDialog(BinRoleActivity.this, "该角色不存在", entity, "确定", null, "", null);
					} else if ("100001".equals(errorCode)) {
						PublicMethod.getTokenMessage(BinRoleActivity.this);
					} else if (!"0".equals(errorCode)) {
						PublicMethod.showMessage(BinRoleActivity.this, entity);
					} else {
						OpenInfoJson parentJson = JsonUtils.resultData(result, OpenInfoJson.class);
						GameRoseInfoOther gameRoseInfo = parentJson.getEntity();
						// The entity of a successful response parses as GameRoseInfoOther, whose
						// id becomes params[1] of the follow-up task.
						new BindRoleAfterRegist(Constants.BIND_ROLE_AFTER_REGIST_KEY_CODE, BinRoleActivity.this.getClass().getName()).myExecute(gameid, gameRoseInfo.getId());
					}
				}
			} catch (Exception e) {
				// Any parse failure closes the dialog and shows a generic failure.
				PublicMethod.closeDialog();
				PublicMethod.showMessage(BinRoleActivity.this, "请求失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads one option list. The game id is captured at construction and shadows the outer
	 * field, so the result is saved under the file name of the game it was requested for even if
	 * the user has switched games.
	 */
	class Accessdata extends BaseAsyncTask<Void, Void, String> {
		private String key;
		private String param;
		private String gameid;

		public Accessdata(String code, String param, String gameid, String requestCode, String classname) {
			super(requestCode, classname);
			this.key = code;
			this.param = param;
			this.gameid = gameid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown with this class name as an extra argument.
			PublicMethod.showDialog(BinRoleActivity.this, "加载中...", Accessdata.class.getName());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			try {
				if (result != null && !"".equals(result)) {
					// Rebuilds the same prefix+param+gameid file name the row gave to its chooser;
					// an empty result is ignored.
					getGameMessageInfo(result, (key).concat(param).concat(gameid));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread; fetches the option list for this game id and param.
			return HttpService.getRealmsListByGameid(gameid, param);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key shows the same exit confirmation as the back icon and is consumed
		// by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down while a focused view is attached to a window,
		// PublicMethod.getInputMethodManager is called; the event is then dispatched normally
		// either way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				PublicMethod.getInputMethodManager(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
