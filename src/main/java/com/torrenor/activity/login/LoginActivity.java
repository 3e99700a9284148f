/*
 * Runs the phone-and-password sign-in screen. Input is checked against a digits-only pattern and
 * the network state, then LoginAsyncTask sends it off the main thread. On a "0" code the task
 * stores the token, user id, update info, chat server and character list in preferences, files and
 * HttpUser static fields. onPostExecute then starts background fetches of the game list, group
 * message settings and blacklist, and routes to the main screen or to role creation. Country
 * labels come from the nation.txt asset or from SelectNationActivity. A shared handler calls
 * PublicMethod.getTokenMessage when any fetch gets code "100001".
 */
package com.torrenor.activity.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.application.InitService;
import com.torrenor.application.LoginService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.BlackListBean;
import com.torrenor.model.ChatServer;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupStatus;
import com.torrenor.model.HttpUser;
import com.torrenor.model.NationInfo;
import com.torrenor.model.SkinCodeAndColor;
import com.torrenor.model.TokenInfo;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.XmppManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Acts as the click listener for every tappable view registered in initView, and onClick
 * dispatches on the view id.
 */
public class LoginActivity extends BaseParentActivity implements OnClickListener {

	private TextView titleText, forgetPassWord, tishiText;
	private EditText phoneEditText;
	private EditText passwordEditText;
	private Button finishButton;
	private ImageView backBtn;
	private String phone, password, nation;
	/**
	 * Matches one or more digits and nothing else. Spaces are stripped before the check, so "138
	 * 0000" becomes "1380000" and passes, while "+86138" fails.
	 */
	private String regExp = "^[0-9]+$";
	private Context ctx = LoginActivity.this;
	private CharacterParser characterParser = CharacterParser.getInstance();
	private RelativeLayout login_chinaText;
	private TextView login_nationText;
	private NationInfo info;
	/**
	 * Comes from the same getInstance call as sp below, and the two fields are used side by side
	 * in this class.
	 */
	private MysharedPreferences sharedPreferences = MysharedPreferences
			.getInstance();
	private XmppManager xmppManager = XmppManager.getInstance();
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private LoginService loginService = LoginService.getInstance();
	private PublicMethod publicMethod = PublicMethod.getInstance();
	private InitService initService = InitService.getInstance();
	private DbHelper dbhelper = DbHelper.getInstance();
	/**
	 * Set by LoginAsyncTask from the login reply, and reloaded from the per-user cache file in
	 * startToLogin when that is empty; setDefaultGameImg reads its first element.
	 */
	private List<GameRoseInfo> characters;
	private ImageButton clearPhoneEditBtn, clearPwdEditBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registers this screen in GameActivityManager under its simple class name.
		GameActivityManager.addActivity(LoginActivity.class.getSimpleName(), this);
		// initView must run before initData, because initData reads login_nationText, which
		// initView looks up and may fill from the saved country code.
		initView();
		initData();

	}

	private void initData() {
		// Device identifiers go into HttpUser statics before any request is made from this screen.
		HttpUser.MAC = PublicMethod.getMacAdress(this);
		HttpUser.Imei = PublicMethod.getImei(this);
		// Prefills the phone field from the saved username, removing the code that
		// PublicMethod.nationNum derives from the displayed country label.
		if (sp.getUsername().length() != 0) {

			phoneEditText.setText(sp.getUsername().replace(
					PublicMethod.nationNum(login_nationText.getText()
							.toString().trim().replace(" ", "")), ""));

		}
	}

	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.login_phone);
		passwordEditText = (EditText) findViewById(R.id.login_password);
		finishButton = (Button) findViewById(R.id.btn_login_finish);
		backBtn = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.textView);
		tishiText = (TextView) findViewById(R.id.login_tishi);
		forgetPassWord = (TextView) findViewById(R.id.forget_password);
		clearPhoneEditBtn = (ImageButton) findViewById(R.id.clear_login_phone);
		clearPwdEditBtn = (ImageButton) findViewById(R.id.clear_login_pwd);

		login_chinaText = (RelativeLayout) findViewById(R.id.login_chinaText);
		login_nationText = (TextView) findViewById(R.id.login_nationText);
		login_chinaText.setOnClickListener(this);
		forgetPassWord.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		tishiText.setOnClickListener(this);
		clearPhoneEditBtn.setOnClickListener(this);
		clearPwdEditBtn.setOnClickListener(this);
		titleText.setText("用户登录");
		// The country code saved by an earlier successful login is turned back into a "name(num)"
		// label via the asset file; if getnation finds no entry, the layout's default label stays.
		if (sharedPreferences.getStringValue("nationNum") != null
				&& sharedPreferences.getStringValue("nationNum") != "") {
			String s = this.getnation(sharedPreferences
					.getStringValue("nationNum"));
			if (s != null) {
				login_nationText.setText(s);
			}
		}

		// 字体加下划线
		tishiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 更改画笔的抗锯齿
		tishiText.getPaint().setAntiAlias(true);

		// Keeps the clear button tied to the text: it is visible while the trimmed text is
		// non-empty and gone once it becomes empty.
		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isNotEmty(s.toString().trim())) {
					clearPhoneEditBtn.setVisibility(View.VISIBLE);
				} else {
					clearPhoneEditBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// With non-empty text, gaining focus shows the clear button and losing focus hides it;
		// with empty text nothing changes, as the text watcher has already hidden it.
		phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (StringUtils.isNotEmty(phoneEditText.getText().toString()
						.trim())) {
					if (hasFocus) {
						if (clearPhoneEditBtn.getVisibility() == View.GONE) {
							clearPhoneEditBtn.setVisibility(View.VISIBLE);
						}
					} else {
						if (clearPhoneEditBtn.getVisibility() == View.VISIBLE) {
							clearPhoneEditBtn.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// Gives the password field the same clear-button behaviour as the phone field, using its
		// own button.
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isNotEmty(s.toString().trim())) {
					clearPwdEditBtn.setVisibility(View.VISIBLE);
				} else {
					clearPwdEditBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (StringUtils.isNotEmty(passwordEditText.getText().toString()
						.trim())) {
					if (hasFocus) {
						if (clearPwdEditBtn.getVisibility() == View.GONE) {
							clearPwdEditBtn.setVisibility(View.VISIBLE);
						}
					} else {
						if (clearPwdEditBtn.getVisibility() == View.VISIBLE) {
							clearPwdEditBtn.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// xmppManager.logout() is called every time this screen comes back to the foreground,
		// before any new login is attempted.
		xmppManager.logout();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_back:
			this.finish();
			break;
		case R.id.forget_password:
			Intent intent = new Intent(this, ResettingpasswordActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_login_finish:
			// The password is taken untrimmed, unlike the phone, so leading or trailing spaces are
			// sent as typed.
			phone = phoneEditText.getText().toString().trim().replace(" ", "");
			// The code sent with the login comes from the label text, whether that text was set
			// from preferences, the layout default or SelectNationActivity.
			nation = PublicMethod.nationNum(login_nationText.getText()
					.toString().trim().replace(" ", ""));
			password = passwordEditText.getText().toString();
			validationUser(phone, password, nation);
			break;
		case R.id.login_tishi:
			Intent mintent = new Intent();
			mintent.setClass(LoginActivity.this, QuestionAnswerActivity.class);
			// Opens the registration page URL inside QuestionAnswerActivity, flagged as coming
			// from login.
			mintent.putExtra("url", HttpUser.URL_HTML5_REGEST);
			mintent.putExtra("isLogin", true);
			startActivity(mintent);
			break;
		case R.id.login_chinaText:
			Intent nationintent = new Intent(LoginActivity.this,
					SelectNationActivity.class);
			// Request code 0 is what onActivityResult checks for.
			startActivityForResult(nationintent, 0);
			break;
		case R.id.clear_login_phone:
			phoneEditText.setText("");
			break;
		case R.id.clear_login_pwd:
			passwordEditText.setText("");
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 with result code 1 updates the label, using the same "name(num)" format
		// that getnation builds.
		if (requestCode == 0 && resultCode == 1) {
			info = (NationInfo) data.getSerializableExtra("nation");
			login_nationText.setText(info.getNationName() + "("
					+ info.getNationNum() + ")");
		}
	}

	private void validationUser(String phone, String password, String nation) {
		// The checks run phone, then password, then connectivity, and only the first failure shows
		// a toast. The task starts only when all three pass.
		if (!("".equals(phone)) && phone != null && phone.matches(regExp)) {
			// The password only has to be non-empty; there is no length or character rule.
			if (!("".equals(password)) && password != null) {
				if (HttpService.CheckNet(this)) {
					new LoginAsyncTask().myExecute(phone, password, nation);
				} else {
					Toast.makeText(ctx,
							getResources().getString(R.string.erro_network),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ctx, "请输入正确密码", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Performs the login. doInBackground returns either "success" or a message to show, and
	 * onPostExecute branches on that string.
	 */
	class LoginAsyncTask extends BaseAsyncTask<String, Integer, String> {
		public LoginAsyncTask() {
			super(Constants.NEW_REQUEST_LOGIN_CODE, LoginActivity.this
					.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// HttpUser.token is emptied before the request, so a previous session's token does not
			// remain set if this login fails.
			HttpUser.token = "";
			// The progress dialog is keyed by this task's class name and is closed in
			// onPostExecute or onDestroy.
			PublicMethod.showDialog(LoginActivity.this, "登录中...",
					LoginAsyncTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The typed phone is saved as the username before the request. It therefore persists
			// even when login fails, and initData prefills it next time.
			sp.putStringValue("username", params[0]);
			HttpUser.Username = sp.getUsername();
			String result = HttpService.getLoginfromNet(params[0], params[1],
					params[2]);
			// A null or empty reply skips parsing and falls through to the network-failure message
			// at the end.
			if (result != null && !("".equals(result))) {
				try {
					String errorCode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							result);

					// Nothing is stored when the task was cancelled or the code is not "0".
					if (!isCancelled() && "0".equals(errorCode)) {
						SkinCodeAndColor skinCodeAndColor;
						String skinCodeAndColorStr = JsonUtils.readjsonString(
								"skinCodeAndColor", entity);
						skinCodeAndColor = JsonUtils
								.resultData(skinCodeAndColorStr,
										SkinCodeAndColor.class);
						HttpUser.skinCodeAndColor = skinCodeAndColor;
						String tokenStr = JsonUtils.readjsonString(
								"token", entity);
						String chatServerStr = JsonUtils.readjsonString(
								"chatServer", entity);
						// Any exception while parsing or storing, for example from a null
						// tokenInfo, is caught below and reported as a failed login.
						TokenInfo tokenInfo = JsonUtils
								.resultData(tokenStr, TokenInfo.class);
						ChatServer chatServerInfo = JsonUtils
								.resultData(chatServerStr, ChatServer.class);
						String token = tokenInfo.getToken();
						String userid = tokenInfo.getUserid();
						String clientUpdate = JsonUtils.readjsonString(
								"clientUpdate", entity);
						String clientMustUpdate = JsonUtils.readjsonString(
								"clientMustUpdate", entity);
						String clientUpdateUrl = JsonUtils.readjsonString(
								"clientUpdateUrl", entity);
						String version = JsonUtils.readjsonString("version",
								entity);
						String updateReason = JsonUtils.readjsonString(
								"updateReason", entity);
						String charactersStr = JsonUtils.readjsonString(
								"characters", entity);
						// Assigned on the background thread and read by startToLogin on the main
						// thread, which runs after this method returns.
						characters = JsonUtils.getList(charactersStr,
								GameRoseInfo.class);
						// The update reason is written to a file only when the reply contains one.
						if (updateReason != null) {
							PullParseXml.SaveFile(getApplicationContext(),
									updateReason, "updateReason",
									false);
						}
						sp.saveUpdateInfo(clientUpdate, clientMustUpdate,
								clientUpdateUrl);
						sp.saveversionName(version);
						// Uses the activity's phone field, which onClick set to the same value
						// passed here as params[0].
						sp.saveUserInfo(phone, token, userid);
						HttpUser.Username = phone;
						HttpUser.token = token;
						HttpUser.userId = userid;
						// Characters are cached in a file named "charactersList" plus the user id,
						// and startToLogin reads it back when a later reply has none.
						if (StringUtils.isNotEmty(charactersStr)) {
							PullParseXml.SaveFile(getApplicationContext(),
									charactersStr,
									"charactersList"
											+ HttpUser.userId, false);
						}
						// Address and name default to empty, so with no chat server the stored
						// value is just ","; address "a" and name "b" store "a,b".
						String address = "";
						String name = "";
						if (chatServerInfo != null) {
							address = chatServerInfo.getAddress();
							name = chatServerInfo.getName();
						}
						sp.putStringValue("user_xmpp_info_data_key", address
								+ "," + name);
						// postLogin receives the new id and token; initService and saveMyInfoToDB
						// run after HttpUser already holds them.
						loginService.postLogin(userid, token);
						initService.initService();
						publicMethod.saveMyInfoToDB(result);
						return "success";
					}
					// the server's entity text is shown as the message
					return entity;
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the block above becomes this generic failure message.
					return "登录失败";
				}
			}
			return "登录失败,请检查网络";
		}

		/**
		 * executeOnExecutor with THREAD_POOL_EXECUTOR needs API 11, hence the annotation. It lets
		 * the follow-up tasks run concurrently rather than one after another.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("success".equals(result)) {
				// The country code is saved only after a successful login, so initView can restore
				// its label on the next launch.
				sharedPreferences.putStringValue("nationNum", nation);
				loginService.startLocation();
				PublicMethod.showMessage(ctx, "登录成功");
				// The game list is fetched in the background while startToLogin navigates at once,
				// without waiting for the result.
				new GetGameListTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
				startToLogin();
				// The group settings and blacklist fetches need a user id. They start after
				// startToLogin, and finish() there does not cancel tasks that are already started.
				if (StringUtils.isNotEmty(HttpUser.userId)) {
					new GetGroupStatusListTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
					new GetBlackListMsg().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				PublicMethod.showMessage(ctx, result);
			}
		}
	}

	// 登录会判断是否建角,并跳转到相应页面
	private void startToLogin() {
		// Characters from the reply lead straight to MainActivity; otherwise the per-user cache
		// file is tried before falling back to role creation.
		if (characters != null && characters.size() > 0) {
			setDefaultGameImg();
			Intent intent1 = new Intent(ctx, MainActivity.class);
			startActivity(intent1);
			finish();
		} else {
			String str = PullParseXml.getStringFromSd(this,
					"charactersList" + HttpUser.userId);
			// 如果本地有数据,需要进入
			characters = JsonUtils.getList(str, GameRoseInfo.class);
			if (characters == null || !(characters.size() > 0)) {
				// With no character anywhere, RegistetRoseActivity opens with the no-character
				// flag. This screen is not finished, so pressing back returns here.
				Intent intent = new Intent(this, RegistetRoseActivity.class);
				intent.putExtra(Constants.INTENT_IS_LOGIN_NO_CHARACTER, true);
				startActivity(intent);
			} else {
				setDefaultGameImg();
				Intent mintent = new Intent(ctx, MainActivity.class);
				startActivity(mintent);
				finish();
			}
		}
	}

	/**
	 * Fills the per-user game id and image keys from the first character's game, but only when
	 * either key is still empty; the game list comes through PublicMethod.getGameListData and a
	 * callback.
	 */
	private void setDefaultGameImg() {
		String findergamelogoStr = sp.getStringValue("finder_game_id"
				+ HttpUser.userId);
		String findergameurlStr = sp.getStringValue("finder_game_img"
				+ HttpUser.userId);
		if (!(StringUtils.isNotEmty(findergamelogoStr) && StringUtils
				.isNotEmty(findergameurlStr))) {
			PublicMethod.getGameListData(this, "gamelist",
					new GetGameListListener() {

						@Override
						public void setGameList(String gameList) {
							List<GameInfo> lists = JsonUtils.getList(gameList,
									GameInfo.class);
							// Both callers invoke this only after checking that characters is
							// non-empty, and the first character's game is the one used.
							String gameid = characters.get(0).getGameid();
							for (GameInfo gameInfo : lists) {
								// Stops at the first game whose id matches. If none matches,
								// nothing is stored, and the lookup runs again at the next login
								// since the keys stay empty.
								if (gameInfo.getId().equals(gameid)) {
									sp.putStringValue("finder_game_id"
											+ HttpUser.userId, gameInfo.getId());
									sp.putStringValue(
											"finder_game_img"
													+ HttpUser.userId,
											gameInfo.getImg());
									break;
								}
							}
						}

						@Override
						public void setTitleColorByGame() {

						}

						@Override
						public void setGameIcon() {
						}

					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果点击的是空白区域
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touches that no child view consumes reach here. On ACTION_DOWN with a focused view
			// attached to a window, PublicMethod.getInputMethodManager is called.
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					PublicMethod.getInputMethodManager(this);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog so it does not outlive the activity when it is destroyed
		// during a login.
		PublicMethod.closeDialog();
		super.onDestroy();
	}

	/**
	 * 
	 * 读取assets中城市文件
	 * 
	 */
	private ArrayList<NationInfo> getcity() {

		ArrayList<NationInfo> names = new ArrayList<NationInfo>();
		InputStreamReader inputReader = null;
		try {
			// Each asset line is split on single spaces: field 1 is the name, field 2 the number,
			// and field 0 is not read.
			inputReader = new InputStreamReader(getResources()
					.getAssets().open("nation.txt"));
			BufferedReader br = new BufferedReader(inputReader);
			// The first line is read and discarded before the loop, so entries are taken from the
			// second line on.
			if (br.readLine().getBytes() != null) {
				while (true) {
					String rawLine = br.readLine();
					if (rawLine == null)
						break;
					String line = new String(EncodingUtils.getString(
							rawLine.getBytes(), "UTF-8"));
					NationInfo nationInfo = new NationInfo();
					String[] city = line.split(" ");
					nationInfo.setNationName(city[1]);
					nationInfo.setNationNum(city[2]);
					// nameSort holds the first letter CharacterParser derives from the name.
					nationInfo
							.setNameSort(characterParser.getFirstABC(city[1]));
					names.add(nationInfo);
				}
				br.close();
				inputReader.close();

			}
		} catch (Exception e) {
			// Any read or parse error, such as a line with fewer than three fields, stops reading
			// and returns the entries gathered so far.
			e.printStackTrace();
		} finally {
			// Closing again in finally also covers the error path, where the close inside the try
			// was never reached.
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return names;

	}

	/**
	 * 
	 * 根据城市代码找城市名称
	 * 
	 */
	public String getnation(String nationNum) {

		// Reads and parses the whole asset on each call. It returns the first entry whose number
		// equals nationNum as "name(num)", or null when none matches.
		List<NationInfo> infos = getcity();
		String s = null;
		for (NationInfo nationInfo : infos) {
			if (nationInfo.getNationNum().equals(nationNum)) {
				s = nationInfo.getNationName() + "(" + nationInfo.getNationNum()
						+ ")";
				break;
			}
		}
		return s;

	}

	/**
	 * Fetches the game list. Code "0" saves the entity's gamelist part through
	 * PublicMethod.saveGameListData, and code "100001" signals the handler.
	 */
	class GetGameListTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpService.getGameList();
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						// The signal goes through the handler because doInBackground runs off the
						// main thread. The handler was created as an activity field on the main
						// thread, so getTokenMessage runs there.
						handler.sendEmptyMessage(0);
						result = "1";
					} else if ("0".equals(errorcode)) {
						String gamestr = JsonUtils.readjsonString("gamelist",
								result);
						PublicMethod.saveGameListData(LoginActivity.this,
								gamestr, true);
						result = "0";
					}
				} else {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			// Returns "0", "1", the entity text for any other code, or null for an empty reply or
			// an exception.
			return result;
		}

	}

	/**
	 * Fetches group status and saves each group's message state to a file named
	 * "group_msg_tip_setting" plus the group id.
	 */
	class GetGroupStatusListTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpService.getGroupStatusList();
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(0);
						result = "1";
					} else if ("0".equals(errorcode)) {
						List<GroupStatus> list = JsonUtils.getList(result,
								GroupStatus.class);
						// A null or empty list saves nothing, but the result is still "0".
						if (list != null && list.size() != 0) {
							for (GroupStatus group : list) {
								PullParseXml.SaveFile(
										LoginActivity.this,
										group.getMessageState(),
										"group_msg_tip_setting"
												+ group.getGroupId(), false);
							}
						}
						result = "0";
					}
				} else {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

	}

	/**
	 * Shared by all three fetch tasks; what 0 is the only case it handles.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PublicMethod.getTokenMessage(LoginActivity.this);
				break;
			}
		}
	};

	/**
	 * Fetches the blacklist. On code "0" the local table is emptied and refilled from the reply,
	 * with "1" passed as the last argument for every row.
	 */
	class GetBlackListMsg extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String reponse = HttpService.getBlackListMsg();
			try {
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						reponse);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						reponse);
				if (reponse != null && !("".equals(reponse))) {
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(0);
						reponse = null;
					} else if (!"0".equals(errorcode)) {
						reponse = null;
					} else {
						List<BlackListBean> list = JsonUtils.getList(entity,
								BlackListBean.class);
						// Deleting first makes the table mirror the server's list, so entries no
						// longer returned disappear locally.
						dbhelper.deleteAllBlackList();
						for (BlackListBean bean : list) {
							dbhelper.SaveBlackListMsg(bean.getBlackUserid(),
									bean.getImg(), bean.getNickname(),
									bean.getCreateDate(), "1");
						}
					}
				} else {
					reponse = null;
				}
			} catch (Exception e) {
				// Exceptions are only printed, and reponse keeps whatever value it held when the
				// exception was thrown.
				e.printStackTrace();
			}
			return reponse;
		}
	}
}
