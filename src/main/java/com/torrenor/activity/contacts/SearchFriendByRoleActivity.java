/*
 * Builds a search form for finding game characters ("role") or game organizations ("org") and
 * sends the filled-in values to the server. When the window first gains focus, the game list is
 * loaded. A game is then taken from HttpUser.gameid or picked in SelectGameListActivity2, and
 * setGameInfo rebuilds the form rows from that game's common and search parameter lists. List-type
 * rows fetch their options in the background with Accessdata, cache them under a per-row file
 * name, and open ServerNameSelectActivity; its result fills the row through valueMap. searchFriend
 * reads the rows in paramsList order, and SearchRole posts them and opens the matching result
 * list.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.login.SelectGameListActivity2;
import com.torrenor.activity.login.ServerNameSelectActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameOrganization;
import com.torrenor.model.GameParamsBean;
import com.torrenor.model.GameParamsBean.GameRequestParams;
import com.torrenor.model.HttpUser;
import com.torrenor.model.SearchRoleInfoBean;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the chosen game (gameInfo, gameid), the current form definition (paramsList) and the views
 * holding each value (valueMap). setGameInfo replaces these together, so a search reads the rows
 * built for the most recently applied game.
 */
public class SearchFriendByRoleActivity extends BaseActivity implements View.OnClickListener { 

	private ImageView backBtn;
	private TextView titleText;
	private TextView game_name;
	private ImageView game_image;
	private Button searchBtn;
	private RelativeLayout relativelayout_select_game;
	/**
	 * Preference wrapper whose per-game realms-update flag is read by each list-type row while it
	 * is built, and cleared once the common rows exist.
	 */
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private GameInfo gameInfo;
	private LinearLayout llParams;
	private TextView tvHelp;
	/**
	 * Game id used in requests, cache file names and picker extras; it stays "1" until setGameInfo
	 * assigns the chosen game's id.
	 */
	private String gameid = "1";
	/**
	 * Parameters shown in the form, common ones first and then search ones. Null means no usable
	 * form, and searchFriend then refuses to search.
	 */
	private List<GameParamsBean.GameRequestParams> paramsList;
	/**
	 * Maps a parameter name to the EditText or TextView holding its value; searchFriend and
	 * onActivityResult look values up here by that name.
	 */
	private Map<String,View> valueMap;
	/**
	 * "role" or "org" from the launching intent. It picks the title, the search list added to the
	 * form, the cache key prefix, the request code and how the reply is parsed. Any other value
	 * leaves all those branches untaken.
	 */
	private String searchMethod;
	/**
	 * Icon of the chosen game, passed on to the organization result list.
	 */
	private String img;
	/**
	 * Set true in onCreate so that the first focus gain loads the game list.
	 */
	private boolean firstInit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903281);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before initView, because initView reads searchMethod to choose the title.
		this.getIntentData();
		this.initView();
		// Set last; onRestoreInstanceState, which runs after onCreate, can clear it again when a
		// saved game is restored.
		firstInit = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Loads the game list once per activity instance. firstInit is set only in onCreate and is
		// cleared when a saved game is restored, so later focus changes do nothing.
		if (hasFocus && firstInit) {
			firstInit = false;
			showGameList(false);
		}
	}

	/**
	 * Fetches the game list through PublicMethod and reacts in setGameList. isClick is false for
	 * the automatic first load and true when the user taps the game row.
	 */
	private void showGameList(final boolean isClick) {
		PublicMethod.getGameListData(this, "gamelist",  new GetGameListListener() {
			
			@Override
			public void setTitleColorByGame() {
				
				
			}
			
			@Override
			public void setGameList(String result) {
				List<GameInfo> searchGroupList = new ArrayList<GameInfo>();
				// In "org" mode the selector opens on each call, including the first automatic
				// load, so the user picks the game explicitly.
				if("org".equals(searchMethod)){
					for (GameInfo gameBean : HttpUser.gameList) {
						List<GameParamsBean.GameRequestParams> params = gameBean.getGameParams().getSearchOrganizationParams();
						if(params!=null)
							searchGroupList.add(gameBean);
					}
					
					Intent intent = new Intent(SearchFriendByRoleActivity.this, SelectGameListActivity2.class);
					SearchFriendByRoleActivity.this.startActivityForResult(intent, 15);
				}else{
					// First load in role mode selects the game whose id equals HttpUser.gameid. If
					// none matches, gameInfo stays null and no rows are built.
					if(!isClick){//刚加载页面
						for(GameInfo gameInfo:HttpUser.gameList){
							if(gameInfo.getId().equals(HttpUser.gameid)){
								setGameInfo(gameInfo);
								break;
							}
						}
					}else{//点击切换游戏
						// Request code 15 is matched in onActivityResult, which applies the picked
						// game.
						Intent intent = new Intent(SearchFriendByRoleActivity.this, SelectGameListActivity2.class);
						SearchFriendByRoleActivity.this.startActivityForResult(intent, 15);
					}
				}
			}
			
			@Override
			public void setGameIcon() {

				
			}
		});
	}
	
	/**
	 * Applies a chosen game by updating the header name and icon, storing its id and rebuilding
	 * the form. A game picked in "org" mode without organization parameters gets a message
	 * instead. Its rows are removed and paramsList is set to null, so searchFriend stops with its
	 * unsupported-game message.
	 */
	private void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
		String gameName = gameInfo.getName();
		game_name.setText(gameName);
		BitmapXUtil.display(SearchFriendByRoleActivity.this, game_image, ImageService.getHeadImagesFromRuturnImg(gameInfo.getImg(), 100), 2130839056);
		gameid = gameInfo.getId();
		if("org".equals(searchMethod) && gameInfo.getGameParams().getSearchOrganizationParams()==null){
			PublicMethod.showMessage(SearchFriendByRoleActivity.this, gameName.concat("\u6682\u4e0d\u652f\u6301\u6309\u6e38\u620f\u7fa4\u7ec4\u641c\u7d22"));
			if (llParams != null) {
				llParams.removeAllViews();
			}
			paramsList = null;
		}else{
			getAllUploadParamViews(gameInfo);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the chosen game so that a recreated activity can rebuild the same form.
		outState.putSerializable("gameInfo", gameInfo);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		GameInfo gameInfos = (GameInfo) savedInstanceState.getSerializable("gameInfo");
		if (gameInfos != null) {
			gameInfo = gameInfos;
			// Clearing firstInit stops onWindowFocusChanged from reloading the list and replacing
			// the restored game with the one matching HttpUser.gameid.
			firstInit = false;
			setGameInfo(gameInfo);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with code 10 is treated as a value picked for a list row, whatever the
		// request code. The "tag" extra is the valueMap key, and "servername" becomes the row
		// text.
		if (resultCode == 10 ) {
			String servername = data.getExtras().getString("servername");
			String tag = data.getExtras().getString("tag");
			TextView tvContent = null;
			try {
				// A key with no entry leaves tvContent null and nothing changes. Exceptions, such
				// as valueMap still being null, are caught and printed.
				View view = valueMap.get(tag);
				if(view instanceof TextView){
					tvContent = (TextView) view;
				}
				if(tvContent!=null){
					tvContent.setText(servername);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == 15 && resultCode == 100) {//选择游戏返回
			if (data != null) {
				GameInfo gameInfos = (GameInfo) data.getSerializableExtra("gameInfo");
				if (gameInfos != null) {
					setGameInfo(gameInfos);
				}
			}
		}
	}
	
	
	/**拼接所有参数**/
	private void getAllUploadParamViews(GameInfo gameInfo) {
		// Rebuilds paramsList, valueMap and the rows of llParams from the game's parameters. Rows
		// are added common first, then search, matching paramsList order. A name present in both
		// lists ends up mapped to the search row's view, because it is put later. When the game
		// has no common list, only a message is shown, no rows are built and the realms-update
		// flag stays as it was.
		img = gameInfo.getImg();
		GameParamsBean gameParams = gameInfo.getGameParams();
		List<GameRequestParams> common = gameParams.getCommonParams();
		// Stays empty when the game has no parameter list for the current searchMethod.
		List<GameRequestParams> search = new ArrayList<GameParamsBean.GameRequestParams>();
		if("role".equals(searchMethod) && gameParams.getSearchCharacterParams()!=null){
			search.addAll(gameParams.getSearchCharacterParams());
		}else if("org".equals(searchMethod) && gameParams.getSearchOrganizationParams()!=null){
			search.addAll(gameParams.getSearchOrganizationParams());;
		}
		// New collections here drop the views built for any previously chosen game.
		paramsList = new ArrayList<GameParamsBean.GameRequestParams>();//所有参数
		valueMap = new HashMap<String,View>();//所有显示的视图
		if(common!=null){
			paramsList.addAll(common);
		}
		paramsList.addAll(search);
		llParams.removeAllViews();
		if(common!=null){
			getCommonViewList(common);
			if(search!=null){
				getSearchViewList(search);
			}
			// Cleared only after the rows exist, because each list row reads this flag during
			// construction to decide whether to refetch its options.
			sp.saveRealmsIsUpdate(gameid, false);
		}else{
			PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u6682\u4e0d\u652f\u6301\u8be5\u6e38\u620f");
		}	
	}
	
	//外层
	private void getSearchViewList(List<GameRequestParams> search) {
		// Builds one 60dp row per search parameter, each ending with a 1dp divider. "list" rows
		// get a picker and "input" rows a text field; any other type leaves the row holding only
		// the divider.
		for (int i = 0; i < search.size(); i++) {
			final GameParamsBean.GameRequestParams searchParam = search.get(i);
			final RelativeLayout rl = new RelativeLayout(this);
			LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,PublicMethod.dip2px(this, 60));
			rl.setLayoutParams(rlParams);
			rl.setBackgroundResource(2130837745);
			//list or input
			if("list".equals(searchParam.getType())){
				getSearchListTypeView(i,searchParam,rl);
			}else if("input".equals(searchParam.getType())){
				getSearchInputTypeView(i,searchParam,rl);
			}
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
			lineView.setLayoutParams(lineParam);
			rl.addView(lineView);
			llParams.addView(rl);
		}
		
	}

	/**内容是inputText**/
	private void getSearchInputTypeView(int i, GameRequestParams searchParam,RelativeLayout rl) {
		//左边的图标
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839150);
		tvName.setLayoutParams(nameParam);
		// The icon id is the base plus the row index, for example 143165578 for the third row (i =
		// 2). The content's RIGHT_OF rule below points at this id. Common rows use a different
		// base.
		tvName.setId(143165576+i);
		rl.addView(tvName);
		
		//内容
		EditText etContent = new EditText(this);
		final RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10), 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF,143165576+i);
		etContent.setMaxEms(11);
		etContent.setLayoutParams(contentParam);
		etContent.setTextColor(Color.parseColor("#000000"));
		etContent.setTextSize(18);
		etContent.setHint(searchParam.getTip());
		etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		etContent.setBackgroundColor(getResources().getColor(2131296426));
		etContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		etContent.setHintTextColor(getResources().getColor(2131296310));
		etContent.setSingleLine();
		// Stored under the parameter name; searchFriend reads it as a TextView, which EditText
		// extends.
		valueMap.put(searchParam.getParam(), etContent);
		rl.addView(etContent);
	}

	/**内容是textView**/
	private void getSearchListTypeView(int i,final GameRequestParams searchParam,RelativeLayout rl) {
		// The prefix keeps a search parameter's cache apart from a common one with the same name.
		// It stays empty if searchMethod is neither "role" nor "org".
		String key = "";
		if("role".equals(searchMethod)){
			key = "searchCharacter";
		}else if("org".equals(searchMethod)){
			key = "searchOrganization";
		}
		final String name = searchParam.getName();
		// The cache name is prefix + parameter + game id. For example, "searchCharacter" + "realm"
		// + "7" gives "searchCharacterrealm7". Accessdata rebuilds the same string when saving,
		// and the picker receives it as "filePath".
		final String fileName = key.concat(searchParam.getParam()).concat(gameid);

		boolean isUpdate = sp.getRealmsIsUpdate(gameid);
		boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(SearchFriendByRoleActivity.this, fileName);
	
		// The cached list is reused when its file exists, unless both the per-game flag and this
		// list's flag are true. Otherwise it is fetched again. For example, game flag true, list
		// flag false and a file present means no request is made.
		if (!(isUpdate && isListUpdate) && FileUtils.exists(getDir("gemeChating", 0).getAbsolutePath()+fileName)) {
		
		} else {
			if (HttpService.CheckNet(SearchFriendByRoleActivity.this)) {
				// Accessdata gets the same key, parameter and game id, so the file it writes
				// matches fileName.
				new Accessdata(key,searchParam.getParam(),gameid,Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE,getClass().getName()).myExecute();
			}else {
				PublicMethod.showMessage(SearchFriendByRoleActivity.this,getResources().getString(2131493503));
			}
		}
		// Tapping the row opens the picker with request code 11, and its result arrives in
		// onActivityResult. isFastDoubleClick filters quick repeated taps.
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!PublicMethod.isFastDoubleClick()){
					Intent intent = new Intent(SearchFriendByRoleActivity.this, ServerNameSelectActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("filePath", fileName);
					intent.putExtra("gameParams",searchParam.getParam());
					intent.putExtra("gameid", gameid);
					startActivityForResult(intent, 11);
				}
			}
		});
		
		//左边的图标
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839159);
		tvName.setLayoutParams(nameParam);
		tvName.setId(143165576+i);
		rl.addView(tvName);
		
		//右边箭头
		ImageView ivSelect = new ImageView(this);
		RelativeLayout.LayoutParams selectParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
		ivSelect.setLayoutParams(selectParam);
		ivSelect.setImageResource(2130839133);
		// This fixed id lets the content's LEFT_OF rule keep the text between the icon and the
		// arrow.
		ivSelect.setId(2131364535);
		rl.addView(ivSelect);
		
		//中间内容
		TextView tvContent = new TextView(this);
		final RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF,143165576+i);
		contentParam.addRule(RelativeLayout.LEFT_OF,2131364535);
		// Long selections are cut at the start, so their end stays visible.
		tvContent.setEllipsize(TextUtils.TruncateAt.START);
		tvContent.setSingleLine();
		tvContent.setLayoutParams(contentParam);
		// The tag carries this row's cache file name.
		tvContent.setTag(fileName);
		tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvContent.setBackgroundColor(getResources().getColor(2131296426));
		tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tvContent.setHint(searchParam.getTip());
		tvContent.setHintTextColor(getResources().getColor(2131296310));
		tvContent.setTextColor(Color.parseColor("#000000"));
		tvContent.setTextSize(18);
		valueMap.put(searchParam.getParam(), tvContent);
		rl.addView(tvContent);
	}
	
	//外层
	private void getCommonViewList(List<GameRequestParams> common) {
		// Same row layout as getSearchViewList, built for the game's common parameters.
		for (int i = 0; i < common.size(); i++) {
			final GameParamsBean.GameRequestParams commonParam = common.get(i);
			final RelativeLayout rl = new RelativeLayout(this);
			LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,PublicMethod.dip2px(this, 60));
			rl.setLayoutParams(rlParams);
			rl.setBackgroundResource(2130837745);
			//list or input
			if("list".equals(commonParam.getType())){
				getCommonListTypeView(i,commonParam,rl);
			}else if("input".equals(commonParam.getType())){
				getCommonInputTypeView(i,commonParam,rl);
			}
			View lineView = new View(this);
			lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
			lineView.setLayoutParams(lineParam);
			rl.addView(lineView);
			llParams.addView(rl);
		}
	}

	/**内容是inputText**/
	private void getCommonInputTypeView(int i, GameRequestParams commonParam,RelativeLayout rl) {
		//左边的图标
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839150);
		tvName.setLayoutParams(nameParam);
		// Common rows use their own id base, for example 161061273 for the first row, and the
		// content's RIGHT_OF rule refers to it.
		tvName.setId(161061273+i);
		rl.addView(tvName);
		
		//内容
		EditText etContent = new EditText(this);
		final RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10), 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF,161061273+i);
		etContent.setMaxEms(11);
		etContent.setLayoutParams(contentParam);
		etContent.setTextColor(Color.parseColor("#000000"));
		etContent.setTextSize(18);
		etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		etContent.setBackgroundColor(getResources().getColor(2131296426));
		etContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		etContent.setHint(commonParam.getTip());
		etContent.setHintTextColor(getResources().getColor(2131296310));
		etContent.setSingleLine();
		valueMap.put(commonParam.getParam(), etContent);
		rl.addView(etContent);
	}

	/**内容是textView**/
	private void getCommonListTypeView(int i,final GameRequestParams commonParam,RelativeLayout rl) {
		final String name = commonParam.getName();
		// The "common" prefix gives names such as "commonrealm7". These are the same under both
		// search methods, unlike the search rows' names.
		final String fileName = "common".concat(commonParam.getParam()).concat(gameid);
		boolean isUpdate = sp.getRealmsIsUpdate(gameid);
		boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(SearchFriendByRoleActivity.this, fileName);
		// Same reuse rule as the search rows: a fetch happens when the file is absent, or when
		// both flags are true.
		if (!(isUpdate && isListUpdate) && FileUtils.exists(getDir("gemeChating", 0).getAbsolutePath()+fileName)) {
			
		} else {
			if (HttpService.CheckNet(SearchFriendByRoleActivity.this)) {
				// Passing "common" as the key makes Accessdata save under this same fileName.
				new Accessdata("common",commonParam.getParam(),gameid,Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE,getClass().getName()).myExecute();
			}else {
				PublicMethod.showMessage(SearchFriendByRoleActivity.this,getResources().getString(2131493503));
			}
		}
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PublicMethod.isFastDoubleClick()){
					Intent intent = new Intent(SearchFriendByRoleActivity.this, ServerNameSelectActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("filePath", fileName);
					intent.putExtra("gameParams",commonParam.getParam());
					intent.putExtra("gameid", gameid);
					startActivityForResult(intent, 11);
				}
			}
		});
		
		//左边的图标
		ImageView tvName = new ImageView(this);
		RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvName.setImageResource(2130839159);
		tvName.setLayoutParams(nameParam);
		tvName.setId(161061273+i);
		rl.addView(tvName);
		
		//右边箭头
		ImageView ivSelect = new ImageView(this);
		RelativeLayout.LayoutParams selectParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
		ivSelect.setLayoutParams(selectParam);
		ivSelect.setImageResource(2130839133);
		ivSelect.setId(2131364535);
		rl.addView(ivSelect);
		
		//中间内容
		TextView tvContent = new TextView(this);
		final RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
		contentParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
		contentParam.addRule(RelativeLayout.RIGHT_OF,161061273+i);
		contentParam.addRule(RelativeLayout.LEFT_OF,2131364535);
		tvContent.setEllipsize(TextUtils.TruncateAt.START);
		tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
		tvContent.setSingleLine();
		tvContent.setLayoutParams(contentParam);
		tvContent.setTag(fileName);
		tvContent.setHint(commonParam.getTip());
		tvContent.setHintTextColor(getResources().getColor(2131296310));
		tvContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tvContent.setTextColor(Color.parseColor("#000000"));
		tvContent.setTextSize(18);
		tvContent.setBackgroundColor(getResources().getColor(2131296426));
		valueMap.put(commonParam.getParam(), tvContent);
		rl.addView(tvContent);
	}

	/**
	 * Background request for one list parameter's options. It shows a loading dialog, then calls
	 * HttpService.getRealmsListByGameid on a worker thread. Afterwards it closes the dialog and
	 * hands a non-empty reply to getGameMessageInfo under key + param + gameid.
	 */
	class Accessdata extends BaseAsyncTask<Void, Void, String> {
		
		private String param;
		/**
		 * Captured at construction, so switching games while the request runs changes neither the
		 * game asked for nor the file written.
		 */
		private String gameid;
		private String key;
		
		public Accessdata(String key,String param, String gameid, String requestCode,String className) {
			super(requestCode, className);
			this.key = key;
			this.param = param;
			this.gameid = gameid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(SearchFriendByRoleActivity.this, "\u6b63\u5728\u52a0\u8f7d\u670d\u52a1\u5668\u5217\u8868...", Accessdata.class.getName());
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = HttpService.getRealmsListByGameid(gameid,param);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Null or empty replies are dropped without any message.
			if (result != null && !"".equals(result)) {
				try {
					getGameMessageInfo(result,key.concat(param).concat(gameid));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Reads the status and entity from the JSON reply. "100001" goes to
	 * PublicMethod.getTokenMessage. "0" saves the entity under fileName and sets that list's flag
	 * false, so the list is reused while its file exists. Other codes are ignored.
	 */
	private void getGameMessageInfo(String result,String fileName) {
		try {
			String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
			String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
			if ("100001".equals(errorcode)) {
				PublicMethod.getTokenMessage(SearchFriendByRoleActivity.this);
			}else if ("0".equals(errorcode)) {
				saveGameListToSd(entity,fileName);
				PublicMethod.saveBooleanToSharedPreferences(SearchFriendByRoleActivity.this, fileName, false);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveGameListToSd(String realms,String fileName) {
		// Writes the list text under fileName, the same name the row passes to its picker as
		// "filePath".
		PullParseXml.SaveFile(SearchFriendByRoleActivity.this, realms,fileName,false);
	}
	
	private void getIntentData() {
		// Null when the extra is missing; each comparison puts the literal first, so null takes no
		// branch instead of throwing.
		searchMethod = getIntent().getStringExtra("searchMethod");
	}

	private void initView() {
		// Binds the layout's views; the title depends on searchMethod, and four clickable views
		// are routed to onClick.
		backBtn = (ImageView) findViewById(2131362025);
		titleText = (TextView) findViewById(2131362027);
		game_name = (TextView) findViewById(2131361944);
		game_image = (ImageView) findViewById(2131361943);
		relativelayout_select_game = (RelativeLayout) findViewById(2131361941);
		searchBtn = (Button) findViewById(2131363322);
		llParams = (LinearLayout) findViewById(2131362869);
		tvHelp = (TextView) findViewById(2131362870);
		if("role".equals(searchMethod)){
			titleText.setText("\u901a\u8fc7\u6e38\u620f\u89d2\u8272\u67e5\u627e");
		}else if("org".equals(searchMethod)){
			titleText.setText("\u641c\u7d22\u6e38\u620f\u7fa4\u7ec4");
		}	
		tvHelp.setOnClickListener(this);
		relativelayout_select_game.setOnClickListener(this);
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
		// The ids match the views bound in initView: the game row, the back button, the search
		// button and the help text.
		switch (v.getId()) {
		case 2131361941:
			if(!PublicMethod.isFastDoubleClick()){
				showGameList(true);
			}
			break;
		case 2131362025:
			// Hides the keyboard of the focused view before closing, so it does not stay open over
			// the previous screen.
			SoftKeyboardUtil.hide(SearchFriendByRoleActivity.this, this.getCurrentFocus());
			finish();
			break;
		case 2131363322:
			searchFriend();
			break;
		case 2131362870:
			Intent intent = new Intent();
			intent.setClass(SearchFriendByRoleActivity.this, QuestionAnswerActivity.class);
			// Opens the help page in QuestionAnswerActivity, using a URL held by HttpUser.
			intent.putExtra("url", HttpUser.URL_HTML5_ROLE_OR_GUIDS);
			startActivity(intent);
			break;
		}
	}
	
	private void searchFriend() {
		// Validates and sends the search. It checks the network, requires a game name, then
		// collects "gameid" plus the trimmed text of each row in paramsList order. The first empty
		// value stops with a message naming that parameter. A searchMethod other than "role" or
		// "org" sends nothing.
		String gamename = game_name.getText().toString();//游戏名
		if (!PublicMethod.checkNetwork(SearchFriendByRoleActivity.this)) {
			PublicMethod.showMessage(SearchFriendByRoleActivity.this,"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc");
		} else {
			if (TextUtils.isEmpty(gamename)) {
				PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u6e38\u620f\u540d\u4e0d\u80fd\u4e3a\u7a7a");
			} else {
				/**参数去掉空格**/
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameid", gameid);
				
				//获取所有的参数并检查是否能为空
				if(paramsList!=null){
					for(GameParamsBean.GameRequestParams param:paramsList){
						View view = valueMap.get(param.getParam());
						// A parameter with no view in valueMap reads as empty, so it also stops
						// the search.
						String content = "";
						if(view instanceof TextView){
							TextView tv = (TextView) view;
							content = tv.getText().toString();
						}
						// Whitespace-only input counts as empty, and accepted values are sent
						// trimmed.
						if(TextUtils.isEmpty(content.trim())){
							PublicMethod.showMessage(SearchFriendByRoleActivity.this, param.getName()+"\u4e0d\u80fd\u4e3a\u7a7a");
							return;
						}else{
							params.put(param.getParam(), content.trim());
						}
					}
				}else{
					PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u6682\u4e0d\u652f\u6301\u8be5\u6e38\u620f");
					return;
				}
				
				
				// A second network check through HttpService just before sending; if it fails, the
				// alert from createDailog is shown.
				if (HttpService.CheckNet(SearchFriendByRoleActivity.this)) {
					if("role".equals(searchMethod)){//游戏角色
						SearchRole searchRole = new SearchRole(
								Constants.NEW_SEARCH_FRIEND_BY_ROLE_KEY_CODE,params , getClass().getName()) ;
						searchRole.myExecute();
					}else if("org".equals(searchMethod)){//游戏公会
						SearchRole searchRole = new SearchRole(
								Constants.NEW_SEARCH_FRIEND_BY_ORGANIZATION_KEY_CODE,params , getClass().getName()) ;
						searchRole.myExecute();
					}
				} else {
					createDailog("无法连接服务器", 2131493359,	"\u786e\u5b9a");
				}
			}
		}
	}
	

	/**
	 * Shows a two-button alert with the given title and confirm text and a fixed message; both
	 * buttons only close the dialog.
	 */
	private void createDailog(String title, int message, String buttondesc) {
		showAlertDialog(
				title,"\u8bf7\u786e\u8ba4\u60a8\u7684\u7f51\u7edc\u72b6\u6001\u6b63\u5e38\u5e76\u8bf7\u7a0d\u540e\u518d\u8bd5",buttondesc,
				new IosParentDialog.OnSimplePositiveClickListener() {//设置确定按钮
					@Override
					public void onPositiveClickListener() {
						PublicMethod.closeDialog();
					}
				}, "取消", new IosParentDialog.OnSimpleNegativeClickListener() {
					@Override
					public void onNegativeClickListener() {
						PublicMethod.closeDialog();
					}
				});
	}
	
	/**
	 * Posts the collected parameters with HttpService.commonMultiGameBind. method is the role or
	 * organization request code, and it also serves as BaseAsyncTask's request code. The reply is
	 * handled in onPostExecute.
	 */
	class SearchRole extends BaseAsyncTask<String, Void, String> {
		
		private String method ;
		private Map<String, String> params;

		public SearchRole(String method, Map<String, String> params,String className) {
			super(method, className);
			this.method = method;
			this.params = params;
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(SearchFriendByRoleActivity.this, "\u641c\u7d22\u4e2d\uff0c\u8bf7\u7a0d\u5019...",SearchRole.class.getName());
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = HttpService.commonMultiGameBind(method,this.params);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null or empty reply shows a network error message.
			if (result != null && !"".equals(result)) {
				try {
					String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// Any status other than "0" is an error. "100001" goes to the token handler,
					// and other codes show the server's entity text.
					if (!"0".equals(errorCode)) {
						if ("100001".equals(errorCode)) {
							PublicMethod.getTokenMessage(SearchFriendByRoleActivity.this);
						} else {
							PublicMethod.showMessage(SearchFriendByRoleActivity.this, entity);//显示服务器返回的错误
						}
					} else {//游戏角色
						if("role".equals(searchMethod)){
							String characters = JsonUtils.readjsonString("characters", entity);//角色信息
							String characterTotalNum = JsonUtils.readjsonString("characterTotalNum", entity);//搜索到的总数
							ArrayList<SearchRoleInfoBean> roles = (ArrayList<SearchRoleInfoBean>) JsonUtils.getList(characters, SearchRoleInfoBean.class);
							// The total is parsed with Integer.valueOf, so a missing or
							// non-numeric total throws into the catch block, which shows the
							// failure message. A total of zero shows a no-result message. Any
							// other count opens SearchRoleListActivity with the parsed list and
							// the total.
							if(Integer.valueOf(characterTotalNum)==0){
								PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u6ca1\u6709\u627e\u5230\u7b26\u5408\u6761\u4ef6\u7684\u89d2\u8272\uff0c\u8bf7\u70b9\u51fb\"\u4e3a\u4f55\u67e5\u8be2\u4e0d\u5230\uff1f\"\u83b7\u53d6\u5e2e\u52a9");
							}else{
								Intent intent = new Intent(SearchFriendByRoleActivity.this, SearchRoleListActivity.class);
								intent.putExtra("gameid", gameid);
								intent.putExtra("characters", roles);
								intent.putExtra("characterTotalNum", characterTotalNum);
								startActivity(intent);
							}
						}else if("org".equals(searchMethod)){//游戏公会
							String characters = JsonUtils.readjsonString("guilds", entity);//公会信息
							String characterTotalNum = JsonUtils.readjsonString("guildTotalNum", entity);//搜索到的总数
							ArrayList<GameOrganization> orgs = (ArrayList<GameOrganization>) JsonUtils.getList(characters, GameOrganization.class);
							// Same flow for organizations, except that the list activity also
							// receives img of the chosen game.
							if(Integer.valueOf(characterTotalNum)==0){
								PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u6ca1\u6709\u627e\u5230\u7b26\u5408\u6761\u4ef6\u7684\u7fa4\u7ec4\uff0c\u8bf7\u70b9\u51fb\"\u4e3a\u4f55\u67e5\u8be2\u4e0d\u5230\uff1f\"\u83b7\u53d6\u5e2e\u52a9");
							}else{
								Intent intent = new Intent(SearchFriendByRoleActivity.this, SearchOrganizationListActivity.class);
								intent.putExtra("img", img);
								intent.putExtra("guilds", orgs);
								intent.putExtra("guildTotalNum", characterTotalNum);
								startActivity(intent);
							}
						}
					}
				} catch (Exception e) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u8bf7\u6c42\u5931\u8d25");
					e.printStackTrace();
				}
			} else {
				PublicMethod.showMessage(SearchFriendByRoleActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any dialog still shown by a running task before the activity goes away.
		PublicMethod.closeDialog();
		super.onDestroy();
	}
	
}
