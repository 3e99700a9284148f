/*
 * Lets the user pick a game and then bind, rebind, add or search for a game character on it. After
 * the window first gains focus, the game list is loaded and either a game passed in by id is
 * applied or a game picker is opened. The chosen GameInfo drives getAllUploadParamViews, which
 * builds one input row per common and bind parameter and records each row's value view in valueMap
 * under its param key. The bind button reads valueMap in paramsList order, requires every field to
 * be non-blank, and then either searches for a friend or starts BindRole, whose server reply leads
 * to a certification dialog, AddGameRoleAsync, BindRoleAfterRegist or the detail registration
 * screen. Picker screens report back through onActivityResult under request codes 11 to 15, and
 * list-type rows cache their options in files named from a prefix, the param key and the game id,
 * refreshed by Accessdata.
 */
package com.torrenor.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.activity.personalCenter.QuestionAnswerActivity;
import com.torrenor.application.Constants;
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
import com.torrenor.model.GameRoseInfo;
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
 * 绑定角色
 *
 */
@SuppressLint("DefaultLocale")
public class RegistetRoseActivity extends BaseParentActivity implements OnClickListener {

    /**
     * Id of the current game: starts as the "gameid" extra, then is replaced by setGameInfo and
     * the request-12 result. It is sent as "gameid" in every bind request and is part of every
     * cached list file name.
     */
    private String gameid = "";
    private RelativeLayout relativelayout_select_game;
    private TextView game_name;
    private ImageView backBtn;
    private ImageView game_image;
    private String gameName;
    /**
     * Mode flags, read once from the intent in onCreate. initView checks them in the order person
     * center, add friend, role manager, then login-without-character, so when several are set the
     * first one decides the title and button text.
     */
    private boolean isPersonCenter = false;
    private boolean isRoleManager = false;
    private boolean isAddFriendByRole = false;
    private boolean isLoginNoCharacter = false;
    private boolean isNewFinderTopic = false;
    private TextView tvHelp;
    /**
     * Server name shown in list rows. In role-manager mode it is prefilled from the intent, each
     * list pick in onActivityResult overwrites it, and picking a different game clears it. It is
     * used as the realm in certification URLs and as the server in friend search.
     */
    private String servername;
    /**
     * Role name used to prefill the "gamename" field in role-manager mode. It is also forwarded to
     * the detail registration screen, and picking a different game clears it.
     */
    private String roletv;
    /**
     * Character parsed from a successful bind reply. Its id is passed on to AddGameRoleAsync or
     * BindRoleAfterRegist.
     */
    private GameRoseInfo character = null;
    private MysharedPreferences sp = MysharedPreferences.getInstance();
    private UserService userService = UserService.getInstance();
    private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
    /**
     * createDailog compares the positive button label against this text to decide that the button
     * opens the certification page.
     */
    private String RoleCertification = "角色认证";
    /**
     * roleId and index come from the intent and are only echoed back in the result that
     * AddGameRoleAsync sets.
     */
    private String roleId;
    private int index;
    /**
     * True from onCreate until the first window focus, so showGameList runs once. It is saved and
     * restored so that a recreated activity does not reload the list over the restored game.
     */
    private boolean firstInit;
    /**
     * Game currently applied by setGameInfo. It supplies the help URL id, the isNew check and the
     * finder game id and image that are stored after a successful bind.
     */
    private GameInfo gameInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_role);

        // roleId and index are not used on this screen except to be returned to the caller when a
        // role is added.
        this.roleId = getIntent().getStringExtra("roleId");
        this.index = getIntent().getIntExtra("index", 0);

        isPersonCenter = getIntent().getBooleanExtra(Constants.INTENT_IS_PERSON_CENTER, false);
        isRoleManager = getIntent().getBooleanExtra(Constants.INTENT_IS_ROLE_MANAGER_BY_ROLE, false);
        isAddFriendByRole = getIntent().getBooleanExtra(Constants.INTENT_IS_ADD_FRIEND_BY_ROLE, false);
        isLoginNoCharacter = getIntent().getBooleanExtra(Constants.INTENT_IS_LOGIN_NO_CHARACTER, false);
        isNewFinderTopic = getIntent().getBooleanExtra(Constants.INTENT_IS_NEW_FINDER_TOPIC, false);
        gameid = getIntent().getStringExtra("gameid");

        // initView reads the mode flags, so the flags have to be read from the intent before this
        // call.
        initView();
        // Loading is deferred to onWindowFocusChanged instead of running here.
        // onRestoreInstanceState runs after onCreate, so a restored false overrides this true.
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain loads the list. Later focus changes, such as returning from a
        // picker, leave the current game alone.
        if (hasFocus && firstInit == true) {
            firstInit = false;
            // showGameList uses this id only in role-manager or finder-topic mode; in every other
            // mode it opens the picker.
            showGameList(gameid);
        }
    }


    private void initView() {
        relativelayout_select_game = (RelativeLayout) findViewById(R.id.relativelayout_select_game);
        game_name = (TextView) findViewById(R.id.game_name);
        backBtn = (ImageView) findViewById(R.id.back);
        game_image = (ImageView) findViewById(R.id.game_image);
        // bindRole and llParams are declared further down the class, beside the other fields used
        // to build parameter rows.
        bindRole = (Button) findViewById(R.id.bind_role);
        llParams = (LinearLayout) findViewById(R.id.linearLayout_uploadParamView);
        tvHelp = (TextView) findViewById(R.id.tv_help_called);
        // The help entry stays hidden until setGameInfo applies a game whose id is not "3".
        tvHelp.setVisibility(View.GONE);
        tvHelp.setOnClickListener(this);
        bindRole.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        relativelayout_select_game.setOnClickListener(this);
        TextView role_tv_title = (TextView) findViewById(R.id.role_tv_title);
        TextView role_tv_description = (TextView) findViewById(R.id.role_tv_description);

        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center);
        // In add-friend mode the same button is relabelled as a search, and onClick sends it to
        // searchFriend instead of BindRole.
        if (isPersonCenter) {
            role_tv_description.setVisibility(View.GONE);
            role_tv_title.setVisibility(View.GONE);
            tvTitle.setText("添加角色");

        } else if (isAddFriendByRole) {
            role_tv_description.setVisibility(View.GONE);
            role_tv_title.setVisibility(View.GONE);
            bindRole.setText("开始搜索");
            tvTitle.setText("搜索游戏角色");

        } else if (isRoleManager) {
            // servername and roletv are read from the intent only in role-manager mode.
            // getAllUploadParamViews later writes them into the "gamerealm" and "gamename" fields.
            servername = getIntent().getStringExtra("servername");
            roletv = getIntent().getStringExtra("roletv");
            role_tv_description.setVisibility(View.GONE);
            role_tv_title.setVisibility(View.GONE);
            tvTitle.setText("重绑游戏角色");

        } else {
            if (isLoginNoCharacter) {
                role_tv_description.setVisibility(View.GONE);
                role_tv_title.setVisibility(View.GONE);
                tvTitle.setText("绑定角色");

            } else {
                tvTitle.setText("绑定角色");

            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // putSerializable requires GameInfo to be Serializable, and onRestoreInstanceState reads
        // it back under the same key.
        outState.putSerializable("gameInfo", gameInfo);
        outState.putBoolean("firstInit", firstInit);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        GameInfo gameInfos = (GameInfo) savedInstanceState.getSerializable("gameInfo");
        // Reapplying through setGameInfo rebuilds the parameter rows. Any text typed into the old
        // rows is not carried over, because the views are new.
        if (gameInfos != null) {
            gameInfo = gameInfos;
            setGameInfo(gameInfo);
        }
        // A missing key yields false, so a restored activity never triggers the first-focus list
        // load.
        firstInit = savedInstanceState.getBoolean("firstInit", false);
        super.onRestoreInstanceState(savedInstanceState);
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
            case R.id.back:
                // In no-character login mode, leaving this screen opens the guide screen first,
                // the same as onBackPressed.
                if (isLoginNoCharacter) {
                    startActivity(new Intent(this, GuideActivity.class));
                }
                finish();
                break;
            case R.id.tv_help_called:
                Intent hagIntent = new Intent();
                hagIntent.setClass(this, QuestionAnswerActivity.class);
                // gameInfo is set by setGameInfo, which is also the only method here that makes
                // the help entry visible. The help link therefore always has a game id to append.
                String url = HttpUser.URL_HTML5_BIND_ROLE + gameInfo.getId();
                hagIntent.putExtra("url", url);
                startActivity(hagIntent);
                break;
            case R.id.relativelayout_select_game:
                // isFastDoubleClick filters repeated taps so the picker is not opened twice.
                if (!PublicMethod.isFastDoubleClick()) {
                    // Passing null skips the role-manager id lookup, so tapping the game row
                    // always opens the picker.
                    showGameList(null);
                }
                break;
            case R.id.bind_role:
                // The empty check uses the displayed name, which only setGameInfo or the
                // request-12 result fill in.
                String gamename = game_name.getText().toString();
                if (!PublicMethod.checkNetwork(this)) {
                    PublicMethod.showMessage(this, "网络异常,请检查网络");
                } else {
                    if (TextUtils.isEmpty(gamename)) {
                        PublicMethod.showMessage(this, "游戏名不能为空");
                    } else {
                        // The map always carries gameid, plus one trimmed entry per parameter key
                        // that passes the check below.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("gameid", gameid);
                        // Fields are checked in paramsList order, common params first and then
                        // bind params, and the first blank one stops everything. For example, with
                        // common [gamerealm] and bind [gamename] and both empty, only the realm's
                        // name is reported, and no request is sent.
                        for (GameRequestParams param : paramsList) {
                            // A parameter whose type is neither "list" nor "input" has no view in
                            // valueMap. The instanceof test then fails on null, content stays
                            // empty, and the field counts as blank. EditText is a TextView, so
                            // both row kinds pass the test.
                            View view = valueMap.get(param.getParam());
                            String content = "";
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                content = tv.getText().toString();
                            }
                            if (TextUtils.isEmpty(content.trim())) {
                                PublicMethod.showMessage(this, param.getName() + "不能为空");
                                return;
                            } else {
                                params.put(param.getParam(), content.trim());
                            }
                        }
                        // Search uses the typed role name from the params map and the servername
                        // field; the rest of the collected params map feeds only the bind request.
                        if (isAddFriendByRole) {
                            searchFriend(params.get("gamename"), servername);
                        } else {
                            // When the server cannot be reached, the dialog gets null params. That
                            // is safe only because its positive action reads params solely for the
                            // certification and continue labels, and this button uses neither.
                            if (HttpService.CheckNet(this)) {
                                // The same constant serves as the task key and as the method name
                                // that commonMultiGameBind sends, and the class name is the task's
                                // key code.
                                BindRole bindRole = new BindRole(Constants.REQUEST_GAME_ROSE_INFO_CODE, params, this.getClass().getName());
                                bindRole.myExecute();
                            } else {
                                createDailog("无法连接服务器", getResources().getString(R.string.net_work_not_connection), "确定", null);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Fetches the game list, then in the callback either applies a known game or opens
     * SelectGameListActivity2 under request 15. In role-manager or finder-topic mode with a
     * non-empty id, it searches HttpUser.gameList and applies the first match. For example, if id
     * "7" has no match, it returns without opening the picker, so no rows are built.
     */
    private void showGameList(final String gameId) {

        PublicMethod.getGameListData(this, "gamelist", new GetGameListListener() {

            @Override
            public void setGameList(String gameList) {
                if (isRoleManager || isNewFinderTopic) {
                    if (StringUtils.isNotEmty(gameId)) {
                        for (GameInfo info : HttpUser.gameList) {
                            if (gameId.equals(info.getId())) {
                                setGameInfo(info);//刷新界面
                                return;
                            }
                        }
                        return;
                    }
                }
                startActivityForResult(new Intent(RegistetRoseActivity.this, SelectGameListActivity2.class), 15);
            }

            @Override
            public void setGameIcon() {

            }

            @Override
            public void setTitleColorByGame() {

            }
        });


    }

    /**
     * Forwards the game id, character id and roletv to RegistetUserDetailInfoActivity, and
     * finishes so that back does not return to the bind form.
     */
    private void getIntentToRegist(String gameid, String characterid, String roletv) {
        Intent intent = new Intent(RegistetRoseActivity.this, RegistetUserDetailInfoActivity.class);
        intent.putExtra("gameid", gameid);
        intent.putExtra("characterid", characterid);
        intent.putExtra("roletv", roletv);
        startActivity(intent);
        finish();
    }

    /**
     * Single place where a game becomes current. gameid is set before getAllUploadParamViews
     * because the list-row file names and their Accessdata downloads read the gameid field.
     */
    private void setGameInfo(GameInfo info) {
        gameInfo = info;
        gameName = info.getName();
        if ("3".equals(info.getId())) {
            //该游戏不显示帮助入口
            tvHelp.setVisibility(View.GONE);
        } else {
            tvHelp.setVisibility(View.VISIBLE);
        }
        game_name.setText(gameName);
        // An image URL is derived from the game's img at size 100, and default_head is shown until
        // it loads or if it fails.
        String url = ImageService.getHeadImagesFromRuturnImg(info.getImg(), 100);
        BitmapXUtil.display(this, game_image, url, R.drawable.default_head);
        gameid = info.getId();
        getAllUploadParamViews(info);
    }

    /**
     * Common params followed by bind params of the current game, rebuilt for each game; onClick
     * validates and submits in this order.
     */
    private List<GameRequestParams> paramsList;

    /**
     * Maps each param key to its value view: an EditText for input rows and a TextView for list
     * rows. If a key appears in both lists, the bind view replaces the common one in the map,
     * while both rows stay on screen.
     */
    private HashMap<String, View> valueMap;

    /**
     * Container for the generated rows, emptied before each rebuild.
     */
    private LinearLayout llParams;
    private Button bindRole;


    /**
     * 根据游戏的uploadPramas，显示相对应的输入的布局
     */
    private void getAllUploadParamViews(GameInfo gameInfo) {
        // A fresh list and map are created for every game, so keys from a previous game cannot be
        // submitted.
        GameParamsBean gameParams = gameInfo.getGameParams();
        List<GameRequestParams> common = gameParams.getCommonParams();
        List<GameRequestParams> bind = gameParams.getBindCharacterParams();
        paramsList = new ArrayList<GameRequestParams>();
        valueMap = new HashMap<String, View>();

        // Appending common before bind fixes the validation order that onClick relies on.
        paramsList.addAll(common);
        paramsList.addAll(bind);
        // Without clearing, the rows of the previously applied game would remain above the new
        // ones.
        llParams.removeAllViews();
        getCommonViewList(common);
        getBindViewList(bind);
        // Prefill happens after the rows exist, since it writes into views found in valueMap.
        // roletv goes only into an EditText, so a "gamename" built as a list row stays empty.
        if (isRoleManager) {
            // 重绑游戏角色，设置默认值.
            if (StringUtils.isNotEmty(servername)) {
                if (valueMap.get("gamerealm") != null && valueMap.get("gamerealm") instanceof TextView) {
                    ((TextView) valueMap.get("gamerealm")).setText(servername);
                }
            }
            if (StringUtils.isNotEmty(roletv)) {
                if (valueMap.get("gamename") != null && valueMap.get("gamename") instanceof EditText) {
                    ((EditText) valueMap.get("gamename")).setText(roletv);
                }
            }
        }
        // The list-row builders have already read this game's update flag by this point. Clearing
        // it afterwards means later visits download only lists whose cache file is missing or
        // whose own flag is still set.
        sp.saveRealmsIsUpdate(gameid, false);
    }

    /**
     * Builds one 60dp row per bind parameter. A type other than "list" or "input" gets an empty
     * row with only a divider and no valueMap entry.
     */
    private void getBindViewList(List<GameRequestParams> bind) {
        for (int i = 0; i < bind.size(); i++) {
            GameRequestParams bindParam = bind.get(i);
            RelativeLayout rl = new RelativeLayout(this);
            LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
            rl.setLayoutParams(rlParams);
            rl.setBackgroundResource(R.drawable.listview_selector2);
            if ("list".equals(bindParam.getType())) {
                getBindListTypeView(i, bindParam, rl);

            } else if ("input".equals(bindParam.getType())) {
                getBindInputTypeView(i, bindParam, rl);

            }
            // The 1dp divider is added last and has no position rule, so RelativeLayout places it
            // at the row's top left.
            View lineView = new View(this);
            lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
            LayoutParams lineParam = new LayoutParams(
                    LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
            lineView.setLayoutParams(lineParam);
            rl.addView(lineView);
            llParams.addView(rl);
        }
    }

    /**
     * Builds a label icon and a single-line EditText to its right, and registers the EditText
     * under the param key.
     */
    private void getBindInputTypeView(int i, GameRequestParams bindParam,
                                      RelativeLayout rl) {
        ImageView tvName = new ImageView(this);
        LayoutParams nameParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        tvName.setImageResource(R.drawable.name_regist);
        tvName.setLayoutParams(nameParam);
        // 动态生成的视图 id
        tvName.setId(143165576 + i);
        // Each bind row's icon gets the base plus its row index, e.g. the row at index 2 gets
        // base+2. Common rows use a different base.
        rl.addView(tvName);

        EditText etContent = new EditText(this);
        LayoutParams contentParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
        contentParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        // This RIGHT_OF must name the id just given to the icon. RelativeLayout resolves it among
        // this row's children only.
        contentParam.addRule(RelativeLayout.RIGHT_OF, 143165576 + i);
        // setMaxEms(11) limits the field to about 11 ems of width.
        etContent.setMaxEms(11);
        etContent.setLayoutParams(contentParam);
        etContent.setTextColor(Color.parseColor("#000000"));
        etContent.setTextSize(18);
        etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
        etContent.setBackgroundColor(getResources().getColor(R.color.white));
        etContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        etContent.setHint(bindParam.getTip());
        etContent.setHintTextColor(getResources().getColor(R.color.color_hit));
        etContent.setSingleLine(true);
        // Storing the view under the param key is what lets onClick and the role-manager prefill
        // find it.
        valueMap.put(bindParam.getParam(), etContent);
        rl.addView(etContent);

    }

    /**
     * Builds a tappable row that opens an option picker, and downloads the option list first when
     * it needs refreshing.
     */
    private void getBindListTypeView(int i, GameRequestParams bindParam,
                                     RelativeLayout rl) {
        final String name = bindParam.getName();
        // The cache name is "bind" plus the param key plus the game id; for example, param
        // "gamerealm" on game "7" gives "bindgamerealm7". Accessdata rebuilds the same string from
        // its key, param and gameid when it saves, so both must stay in step.
        final String fileName = "bind".concat(bindParam.getParam()).concat(gameid);
        boolean isUpdate = sp.getRealmsIsUpdate(gameid);
        boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(RegistetRoseActivity.this, fileName);
        // Because && binds tighter than ||, a download starts when both the game's and the file's
        // update flags are set, or when FileUtils.exists finds nothing at the path built from the
        // private "gemeChating" directory and the file name.
        if (isUpdate && isListUpdate || !FileUtils.exists(RegistetRoseActivity.this.getDir("gemeChating", MODE_PRIVATE).getAbsolutePath() + fileName)) {
            //读取游戏服务器列表
            if (HttpService.CheckNet(this)) {
                // The download is asynchronous, so the row is built and clickable before the list
                // has been saved.
                Accessdata access = new Accessdata("bind", bindParam.getParam(), gameid, Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName());
                access.myExecute();
            } else {
                PublicMethod.showMessage(RegistetRoseActivity.this, getResources().getString(R.string.net_work_notConnection));
            }
        }

        // The picker opens under request 11 and returns result 10 with a "tag", which
        // onActivityResult looks up in valueMap to show the chosen server name.
        rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PublicMethod.isFastDoubleClick()) {
                    Intent intent = new Intent(RegistetRoseActivity.this, ServerNameSelectActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("filePath", fileName);
                    intent.putExtra("gameParams", bindParam.getParam());
                    intent.putExtra("gameid", gameid);
                    startActivityForResult(intent, 11);
                }
            }
        });
        ImageView tvName = new ImageView(this);
        LayoutParams nameParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        tvName.setImageResource(R.drawable.server_regist);
        tvName.setLayoutParams(nameParam);
        tvName.setId(143165576 + i);
        rl.addView(tvName);


        ImageView ivSelect = new ImageView(this);
        LayoutParams selectParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
        ivSelect.setLayoutParams(selectParam);
        ivSelect.setImageResource(R.drawable.regist_right_wihte);
        // Every list row gives its arrow the same id. That works because LEFT_OF below is resolved
        // within each row's own children.
        ivSelect.setId(R.id.chat_text);
        rl.addView(ivSelect);


        TextView tvContent = new TextView(this);
        LayoutParams contentParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
        contentParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        contentParam.addRule(RelativeLayout.RIGHT_OF, 143165576 + i);
        contentParam.addRule(RelativeLayout.LEFT_OF, R.id.chat_text);
        // Ellipsizing at the start keeps the end of a long server name visible.
        tvContent.setEllipsize(TextUtils.TruncateAt.START);
        tvContent.setSingleLine(true);
        tvContent.setLayoutParams(contentParam);
        tvContent.setTag(fileName);//tag中放的是文件名
        tvContent.setHint(bindParam.getTip());
        tvContent.setTextColor(Color.parseColor("#000000"));
        tvContent.setHintTextColor(getResources().getColor(R.color.color_hit));
        tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
        tvContent.setBackgroundColor(getResources().getColor(R.color.white));
        tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvContent.setTextSize(18);
        valueMap.put(bindParam.getParam(), tvContent);
        rl.addView(tvContent);
    }

    /**
     * Same row building as getBindViewList, for common parameters, with rows placed above the bind
     * rows.
     */
    private void getCommonViewList(List<GameRequestParams> common) {
        for (int i = 0; i < common.size(); i++) {
            GameRequestParams commonParam = common.get(i);
            RelativeLayout rl = new RelativeLayout(this);
            LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
            rl.setBackgroundResource(R.drawable.listview_selector2);
            rl.setLayoutParams(rlParams);
            if ("list".equals(commonParam.getType())) {
                getCommonListTypeView(i, commonParam, rl);

            } else if ("input".equals(commonParam.getType())) {
                getCommonInputTypeView(i, commonParam, rl);

            }
            View lineView = new View(this);
            lineView.setBackgroundColor(Color.parseColor("#f3f3f3"));
            LayoutParams lineParam = new LayoutParams(
                    LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 1));
            lineView.setLayoutParams(lineParam);
            rl.addView(lineView);
            llParams.addView(rl);
        }
    }

    /**
     * Same as getBindInputTypeView, except that it uses the common id base for the icon.
     */
    private void getCommonInputTypeView(int i, GameRequestParams commonParam,
                                        RelativeLayout rl) {
        ImageView tvName = new ImageView(this);
        LayoutParams nameParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        tvName.setImageResource(R.drawable.name_regist);
        tvName.setLayoutParams(nameParam);
        // 动态生成的视图 id
        tvName.setId(161061273 + i);
        // The common icon ids start from a different base than the bind ones, so a common row and
        // a bind row at the same index do not share an id.
        rl.addView(tvName);

        EditText etContent = new EditText(this);
        LayoutParams contentParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
        contentParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        // Must match the id set on this row's icon just above.
        contentParam.addRule(RelativeLayout.RIGHT_OF, 161061273 + i);
        etContent.setMaxEms(11);
        etContent.setLayoutParams(contentParam);
        etContent.setTextColor(Color.parseColor("#000000"));
        etContent.setTextSize(18);
        etContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
        etContent.setBackgroundColor(getResources().getColor(R.color.white));
        etContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        etContent.setHint(commonParam.getTip());
        etContent.setHintTextColor(getResources().getColor(R.color.color_hit));
        etContent.setSingleLine(true);
        valueMap.put(commonParam.getParam(), etContent);
        rl.addView(etContent);


    }

    /**
     * Mirrors getBindListTypeView. The "common" prefix gives, for example, "commongamerealm7", so
     * the same param key in common and bind lists caches to separate files.
     */
    private void getCommonListTypeView(int i, GameRequestParams commonParam, RelativeLayout rl) {
        final String name = commonParam.getName();
        final String fileName = "common".concat(commonParam.getParam()).concat(gameid);
        boolean isUpdate = sp.getRealmsIsUpdate(gameid);
        boolean isListUpdate = PublicMethod.getBooleanFromSharedPreferences(RegistetRoseActivity.this, fileName);
        if (isUpdate && isListUpdate || !FileUtils.exists(RegistetRoseActivity.this.getDir("gemeChating", MODE_PRIVATE).getAbsolutePath() + fileName)) {
            //读取游戏服务器列表
            if (HttpService.CheckNet(this)) {
                Accessdata access = new Accessdata("common", commonParam.getParam(), gameid, Constants.GET_REALMS_LIST_BY_GAMEID_KEY_CODE, getClass().getName());
                access.myExecute();
            } else {
                PublicMethod.showMessage(RegistetRoseActivity.this, getResources().getString(R.string.net_work_notConnection));
            }
        }

        rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PublicMethod.isFastDoubleClick()) {
                    Intent intent = new Intent(RegistetRoseActivity.this, ServerNameSelectActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("filePath", fileName);
                    intent.putExtra("gameParams", commonParam.getParam());
                    intent.putExtra("gameid", gameid);
                    startActivityForResult(intent, 11);
                }
            }
        });
        ImageView tvName = new ImageView(this);
        LayoutParams nameParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        tvName.setImageResource(R.drawable.server_regist);
        tvName.setLayoutParams(nameParam);
        tvName.setId(161061273 + i);
        rl.addView(tvName);


        ImageView ivSelect = new ImageView(this);
        LayoutParams selectParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        selectParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        ivSelect.setPadding(0, 0, PublicMethod.dip2px(this, 20), 0);
        ivSelect.setLayoutParams(selectParam);
        ivSelect.setImageResource(R.drawable.regist_right_wihte);
        ivSelect.setId(R.id.chat_text);
        rl.addView(ivSelect);

        TextView tvContent = new TextView(this);
        LayoutParams contentParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 60));
        contentParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        contentParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
        contentParam.addRule(RelativeLayout.RIGHT_OF, 161061273 + i);
        contentParam.addRule(RelativeLayout.LEFT_OF, R.id.chat_text);
        tvContent.setEllipsize(TextUtils.TruncateAt.START);
        tvContent.setPadding(PublicMethod.dip2px(this, 10), 0, 0, 0);
        tvContent.setSingleLine(true);
        tvContent.setLayoutParams(contentParam);
        tvContent.setTag(fileName);//tag中放的是文件名
        tvContent.setHint(commonParam.getTip());
        tvContent.setHintTextColor(getResources().getColor(R.color.color_hit));
        tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvContent.setTextColor(Color.parseColor("#000000"));
        tvContent.setTextSize(18);
        tvContent.setBackgroundColor(getResources().getColor(R.color.white));
        valueMap.put(commonParam.getParam(), tvContent);
        rl.addView(tvContent);
    }


    /**
     * Shows an alert whose positive action depends on the button label. The certification label
     * opens HagActivity under request 13 with a URL built from token, servername, params
     * "gamename" and gameid. The continue label adds type=register to params and runs
     * BindUnknownRole. Any other label only dismisses the dialog.
     */
    private void createDailog(String title, String message, final String buttondesc, final Map<String, String> params) {
        PublicMethod.showAlertDialog(this, title, message, buttondesc, new OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                if (buttondesc.equals(RoleCertification)) {
                    Intent intent = new Intent(RegistetRoseActivity.this, HagActivity.class);
                    if (isLoginNoCharacter) {
                        // In no-character login mode the URL adds type=register, so the
                        // certification page knows it is part of sign-up.
                        intent.putExtra("url", HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token + "&realm=" + servername + "&charactername=" + params.get("gamename") + "&gameid=" + gameid + "&from=from_client_android&type=register");
                    } else {
                        intent.putExtra("url", HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token + "&realm=" + servername + "&charactername=" + params.get("gamename") + "&gameid=" + gameid + "&from=from_client_android");
                    }
                    intent.putExtra("isMonv", false);//有个返回键
                    intent.putExtra("title", "角色认证");
                    startActivityForResult(intent, 13);

                } else if ("继续".equals(buttondesc)) {
                    // This writes into the caller's map, so the type entry is sent along with
                    // every collected field.
                    params.put("type", "register");
                    // BindUnknownRole is a plain AsyncTask started on the thread pool executor,
                    // not through myExecute like the BaseAsyncTask subclasses.
                    new BindUnknownRole(params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//绑定完角色后登录，
                }

            }
        }, "取消", new OnSimpleNegativeClickListener() {

            @Override
            public void onNegativeClickListener() {
                // Cancel only closes the dialog; the form keeps its values.
                PublicMethod.closeDialog();
            }
        });
    }

    /**
     * Refreshes the current user's roles and titles after a bind; the titles call passes "0" as
     * its second argument.
     */
    private void updateRoleAndTitle() {
        roleAndTitleService.getRoleInfo(HttpUser.userId);
        roleAndTitleService.getTitleInfo(HttpUser.userId, "0");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 is checked before the request code, so it is handled from any picker that
        // returns it.
        if (resultCode == 10) {
            if (data != null) {
                Bundle tempData = data.getExtras();
                if (tempData != null) {
                    try {
                        // Every list pick overwrites servername. With two list parameters, the
                        // last pick is the realm used in URLs and in search.
                        servername = tempData.getString("servername");
                        String tag = tempData.getString("tag");
                        TextView tvContent = null;
                        // The returned tag has to equal a param key in valueMap. Otherwise the
                        // view is null, and the chosen value is not shown.
                        View view = valueMap.get(tag);
                        if (view instanceof TextView) tvContent = (TextView) view;
                        if (tvContent != null) {
                            tvContent.setText(servername);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (requestCode == 12 && resultCode == 20) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                GameInfo info = (GameInfo) bundle.getSerializable("game");
                gameName = info.getName();
                game_name.setText(gameName);
                String url = ImageService.getHeadImagesFromRuturnImg(info.getImg(), 100);
                BitmapXUtil.display(RegistetRoseActivity.this, game_image, url, R.drawable.default_head);
                gameid = info.getId();
                getAllUploadParamViews(info);
            }

        } else if (requestCode == 13 && resultCode == 99) {
            if (data != null) {
                String type = data.getStringExtra("type");
                if ("0".equals(type)) {
                    if (isLoginNoCharacter) {
                        updateRoleAndTitle();
                        userService.updateContactsUser(HttpUser.userId);
                        // The finder game keys get the user id as a suffix; for example, user "42"
                        // stores "finder_game_id42" and "finder_game_img42".
                        sp.putStringValue("finder_game_id".concat(HttpUser.userId), gameInfo.getId());
                        sp.putStringValue("finder_game_img".concat(HttpUser.userId), gameInfo.getImg());
                        if (gameInfo != null && "1".equals(gameInfo.getIsNew())) {
                            Intent intent = new Intent(this, NewGameIntroductionActivity.class);
                            intent.putExtra("gameid", gameid);
                            intent.putExtra("from", "bind");
                            intent.putExtra("isBinded", true);
                            startActivityForResult(intent, 14);
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("isRegist", true);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        finish();
                    }
                }
            }
        } else if (requestCode == 14 && resultCode == 256) {
            if (data != null) {
                String gameId = data.getStringExtra("gameid");
                if (StringUtils.isNotEmty(gameId)) {
                    for (GameInfo info : HttpUser.gameList) {
                        if (gameId.equals(info.getId())) {
                            setGameInfo(info);//刷新界面
                            return;
                        }
                    }
                }

            }
        } else if (requestCode == 14 && resultCode == 257) {
            if (isLoginNoCharacter) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("isRegist", true);
                startActivity(intent);
            }
            finish();
        } else if (requestCode == 15 && resultCode == 100) {
            if (data != null) {
                GameInfo info = (GameInfo) data.getSerializableExtra("gameInfo");
                if (info != null) {
                    if (StringUtils.isNotEmty(gameid) && !gameid.equals(info.getId())) {
                        servername = "";
                        roletv = "";
                    }
                    setGameInfo(info);
                    // A game flagged new shows its introduction with isBinded false, and that
                    // screen returns under request 14.
                    if ("1".equals(info.getIsNew())) {
                        Intent intent = new Intent(this, NewGameIntroductionActivity.class);
                        intent.putExtra("gameid", info.getId());
                        intent.putExtra("from", "bind");
                        intent.putExtra("isBinded", false);
                        startActivityForResult(intent, 14);
                    }
                }
            }

        }
    }

    /**
     * 处理服务器列表请求的返回内容
     */
    private void getGameMessageInfo(String result, String fileName) {
        try {
            final String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
            final String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
            if ("100001".equals(errorcode)) {
                PublicMethod.getTokenMessage(RegistetRoseActivity.this);
            } else if ("0".equals(errorcode)) {
                saveGameListToSd(entity, fileName);//保存到文件
                // With the flag false, the isUpdate && isListUpdate check fails, so only a missing
                // file triggers another download of this list.
                PublicMethod.saveBooleanToSharedPreferences(RegistetRoseActivity.this, fileName, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将服务器列表存放到文档中
     */
    private void saveGameListToSd(String realms, String fileName) {
        PullParseXml.SaveFile(RegistetRoseActivity.this, realms, fileName, false);
    }

    /**
     * 获取服务器列表
     */
    class Accessdata extends BaseAsyncTask<Void, Void, String> {
        private String key;
        private String param;
        private String gameid;

        public Accessdata(String key, String param, String gameid, String enumKey, String keyCode) {
            super(enumKey, keyCode);
            this.key = key;
            this.param = param;
            this.gameid = gameid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is closed in onPostExecute whether or not the reply is usable.
            PublicMethod.showDialog(RegistetRoseActivity.this, "正在加载服务器列表...", Accessdata.class.getName());
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpService.getRealmsListByGameid(gameid, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // An empty reply is dropped silently. No file is written, so the next rebuild finds
            // the file missing and tries again.
            if (result != null && !"".equals(result)) {
                try {
                    getGameMessageInfo(result, key.concat(param).concat(gameid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Binds a character right after registration. The arguments are game id then character id, and
     * the background step turns the reply into "0" for success, "1" for code 100001, or a message
     * to show.
     */
    class BindRoleAfterRegist extends BaseAsyncTask<String, Void, String> {

        public BindRoleAfterRegist() {
            super(Constants.BIND_ROLE_AFTER_REGIST_KEY_CODE, RegistetRoseActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";
            // Network checks and reply parsing happen off the UI thread, so onPostExecute only has
            // to compare short result strings.
            if (PublicMethod.checkNetwork(RegistetRoseActivity.this)) {
                String result = HttpService.bindRoleAfterRegist(params[0], params[1]);
                if (!StringUtils.isNotEmty(result)) {
                    content = "网络异常,请检查网络连接";
                } else {
                    try {
                        String robort = JsonUtils.readjsonString(Constants.ENTITY, result);
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        if ("100001".equals(errorcode)) {
                            content = "1";
                        } else if ("0".equals(errorcode)) {
                            content = "0";
                        } else {
                            content = robort;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        content = "数据解析错误";
                    }
                }

            } else {
                content = "网络异常,请检查网络连接";
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            //绑定角色
            PublicMethod.closeDialog();
            // On success, roles, titles and contacts are refreshed and the finder game is stored.
            // Then a new game's introduction opens under request 14, or the main screen opens with
            // isRegist and this screen finishes.
            if ("0".equals(result)) {
                updateRoleAndTitle();
                userService.updateContactsUser(HttpUser.userId);
                sp.putStringValue("finder_game_id".concat(HttpUser.userId), gameInfo.getId());
                sp.putStringValue("finder_game_img".concat(HttpUser.userId), gameInfo.getImg());
                if (gameInfo != null && "1".equals(gameInfo.getIsNew())) {
                    Intent intent = new Intent(RegistetRoseActivity.this, NewGameIntroductionActivity.class);
                    intent.putExtra("gameid", gameid);
                    intent.putExtra("from", "bind");
                    intent.putExtra("isBinded", true);
                    startActivityForResult(intent, 14);
                } else {
                    Intent intent = new Intent(RegistetRoseActivity.this, MainActivity.class);
                    intent.putExtra("isRegist", true);
                    startActivity(intent);
                    finish();
                }

            } else if ("1".equals(result)) {
                // "1" stands for reply code 100001 and leads to the token handling.
                PublicMethod.getTokenMessage(RegistetRoseActivity.this);
            } else {
                PublicMethod.showMessage(RegistetRoseActivity.this, result);
            }
        }
    }

    /**
     * Sends the collected field map to commonMultiGameBind under the given method. The progress
     * dialog opened in onPreExecute is closed in each error branch, while on success the follow-up
     * steps take over.
     */
    class BindRole extends BaseAsyncTask<String, String, String> {
        private Map<String, String> params;
        private String method;

        public BindRole(String method, Map<String, String> params, String keyCode) {
            super(method, keyCode);
            this.method = method;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(RegistetRoseActivity.this, "角色绑定中...", BindRole.class.getName());
        }

        @Override
        protected String doInBackground(String... arg0) {
            return HttpService.commonMultiGameBind(method, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null || "".equals(result)) {
                PublicMethod.closeDialog();
                PublicMethod.showMessage(RegistetRoseActivity.this, "网络异常，请检查网络");
            } else {
                try {
                    String errorCode = JsonUtils
                            .readjsonString(Constants.SUCCESS, result);
                    final String entity = JsonUtils.readjsonString(Constants.ENTITY,
                            result);
                    // Code 100014 means the role is already bound. The dialog offers
                    // certification, which opens HagActivity under request 13.
                    if ("100014".equals(errorCode)) {
                        PublicMethod.closeDialog();
                        PublicMethod.showAlertDialog(RegistetRoseActivity.this, "该角色已被绑定", entity, "角色认证", new OnSimplePositiveClickListener() {

                            @Override
                            public void onPositiveClickListener() {
                                Intent intent = new Intent(RegistetRoseActivity.this, HagActivity.class);
                                String url = "";
                                if (isLoginNoCharacter) {
                                    url = HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token + "&realm=" + servername + "&charactername=" + StringUtils.urlEncode(params.get("gamename"), "UTF-8") + "&from=from_client_android&type=register";
                                } else {
                                    url = HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token + "&realm=" + servername + "&charactername=" + StringUtils.urlEncode(params.get("gamename"), "UTF-8") + "&from=from_client_android";
                                }
                                // Every collected field is appended after the fixed parts, each
                                // URL-encoded, in HashMap iteration order, which is unspecified.
                                // For example, {gameid=7, gamename=Ab} adds
                                // "&gameid=7&gamename=Ab" in some order, so the name appears both
                                // as charactername and as gamename.
                                for (String key : params.keySet()) {
                                    url += "&" + key + "=" + StringUtils.urlEncode(params.get(key), "UTF-8");
                                }
                                intent.putExtra("url", url);
                                intent.putExtra("isMonv", false);//有个返回键
                                intent.putExtra("title", "角色认证");
                                startActivityForResult(intent, 13);

                            }
                        }, "取消", null);
                    } else if ("200005".equals(errorCode)) {
                        PublicMethod.closeDialog();
                        PublicMethod.showAlertDialog(RegistetRoseActivity.this, "获取不到角色", entity, "确定", null, "", null);
                    } else if ("200001".equals(errorCode)) {
                        PublicMethod.closeDialog();
                        if (isLoginNoCharacter) {
                            PublicMethod.showAlertDialog(RegistetRoseActivity.this, "该角色不存在", entity, "确定", null, "", null);
                        } else {
                            PublicMethod.showAlertDialog(RegistetRoseActivity.this, "该角色不存在", entity, "确定", null, "", null);

                        }
                    } else if ("100001".equals(errorCode)) {
                        PublicMethod.closeDialog();
                        PublicMethod.getTokenMessage(RegistetRoseActivity.this);
                    } else if (!"0".equals(errorCode)) {
                        PublicMethod.closeDialog();
                        PublicMethod.showMessage(RegistetRoseActivity.this, entity);
                    } else {
                        // On code "0" the follow-up depends on the mode. Person center, role
                        // manager and finder topic add the parsed role through AddGameRoleAsync,
                        // no-character login calls BindRoleAfterRegist with gameid and the
                        // character id, and every other mode reads the reply as OpenInfoJson and
                        // continues to detail registration.
                        if (isPersonCenter || isRoleManager || isNewFinderTopic) {
                            character = JsonUtils.resultData("entity", result, GameRoseInfo.class);
                            new AddGameRoleAsync().myExecute(character.getId());
                        } else {
                            if (isLoginNoCharacter) {
                                character = JsonUtils.resultData("entity", result, GameRoseInfo.class);
                                new BindRoleAfterRegist().myExecute(gameid, character.getId());
                            } else {
                                OpenInfoJson parentJson = JsonUtils.resultData(result, OpenInfoJson.class);
                                GameRoseInfoOther gameRoseInfo = parentJson.getEntity();
                                getIntentToRegist(gameid, gameRoseInfo.getId(), roletv);
                            }
                        }
                    }

                } catch (Exception e) {
                    PublicMethod.closeDialog();
                    PublicMethod.showMessage(RegistetRoseActivity.this, "请求失败");
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Adds the bound character, whose id is the only argument, to the current gameid for this
     * user, and closes the dialog that BindRole left open.
     */
    class AddGameRoleAsync extends BaseAsyncTask<String, Void, String> {

        public AddGameRoleAsync() {
            super(Constants.REQUEST_GAME_ROSE_BINDING_CODE, RegistetRoseActivity.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpService.getBindingGameRole(gameid, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if (result != null && !"".equals(result)) {
                try {
                    final String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    final String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) {
                        PublicMethod.getTokenMessage(RegistetRoseActivity.this);
                    } else if ("0".equals(errorcode)) {
                        PublicMethod.showMessage(RegistetRoseActivity.this, "绑定成功");
                        roleAndTitleService.getRoleInfo(HttpUser.userId);
                        roleAndTitleService.getTitleInfo(HttpUser.userId, "0");
                        // A new game opens its introduction from "topic" under request 14.
                        // Otherwise, result 200 returns roleId, index and gameid to the caller,
                        // and this screen finishes.
                        if (gameInfo != null && "1".equals(gameInfo.getIsNew())) {
                            Intent intent = new Intent(RegistetRoseActivity.this, NewGameIntroductionActivity.class);
                            intent.putExtra("gameid", gameid);
                            intent.putExtra("from", "topic");
                            intent.putExtra("isBinded", true);
                            startActivityForResult(intent, 14);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("roleId", roleId);
                            data.putExtra("index", index);
                            data.putExtra("gameid", gameid);
                            setResult(200, data);
                            finish();
                        }


                    } else {
                        PublicMethod.showMessage(RegistetRoseActivity.this, entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // An empty reply is reported as a failed bind, and the form stays open for another
                // try.
                PublicMethod.showMessage(RegistetRoseActivity.this, "绑定角色失败");
            }
        }

    }

    /**
     * Mirrors the back button: no-character login mode opens the guide screen first, then this
     * screen always finishes.
     */
    @Override
    public void onBackPressed() {
        if (isLoginNoCharacter) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        finish();
    }

    /**
     * Binds a role the server could not confirm, using the field map with type=register added by
     * createDailog. The result is "0" on success, or otherwise the message to show.
     */
    class BindUnknownRole extends AsyncTask<String, Void, String> {

        private Map<String, String> param;

        public BindUnknownRole(Map<String, String> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(RegistetRoseActivity.this, "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";
            if (PublicMethod.checkNetwork(RegistetRoseActivity.this)) {
                // BIND_UNKNOWN_ROLE_KEY_CODE is passed as the method name to the same
                // commonMultiGameBind call that BindRole uses.
                String result = HttpService.commonMultiGameBind(Constants.BIND_UNKNOWN_ROLE_KEY_CODE, param);
                if (!StringUtils.isNotEmty(result)) {
                    content = "网络异常,请检查网络";
                } else {
                    try {
                        String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        if ("0".equals(errorcode)) {
                            content = "0";
                        } else {
                            content = entity;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        content = "解析数据出错";
                    }
                }

            } else {
                content = "网络异常,请检查网络";
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            // Success refreshes roles, titles and contacts, stores the finder game under the
            // user-suffixed keys, and opens the main screen with isRegist.
            if ("0".equals(result)) {
                updateRoleAndTitle();
                userService.updateContactsUser(HttpUser.userId);
                sp.putStringValue("finder_game_id".concat(HttpUser.userId), gameInfo.getId());
                sp.putStringValue("finder_game_img".concat(HttpUser.userId), gameInfo.getImg());
                Intent intent = new Intent(RegistetRoseActivity.this, MainActivity.class);
                intent.putExtra("isRegist", true);
                startActivity(intent);
            } else {
                PublicMethod.showMessage(RegistetRoseActivity.this, result);
            }
        }
    }

    /**
     * The search dialog opened here is closed in SearchFriendsAsyncTask.onPostExecute. The server
     * name comes from the servername field, not from the collected fields.
     */
    private void searchFriend(String gameName, String serverName) {
        PublicMethod.showDialog(this, getResources().getString(R.string.search_dialog));
        new SearchFriendsAsyncTask().myExecute(gameName, serverName);
    }

    /**
     * Looks up users by character name and server. The arguments are name then server.
     */
    class SearchFriendsAsyncTask extends BaseAsyncTask<String, String, String> {

        public SearchFriendsAsyncTask() {
            super(Constants.REQUEST_GET_USER_CODE, RegistetRoseActivity.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpService.searchFriendByCharacterName(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            if (result == null || "".equals(result)) {
                PublicMethod.showMessage(RegistetRoseActivity.this, "网络异常，请检查网络状态");
            } else {
                try {
                    final String errorCode = JsonUtils.readjsonString( Constants.SUCCESS, result);
                    final String entity = JsonUtils.readjsonString( Constants.ENTITY, result);
                    // Code 100012 means the character is not registered; code 100001 goes to token
                    // handling, any other non-zero code shows the entity, and "0" passes the
                    // entity to PublicMethod.requestSuccess. Parse exceptions are only logged.
                    if ("100012".equals(errorCode)) {
                        PublicMethod.showMessage(RegistetRoseActivity.this, "该角色目前尚未在陌游注册，"
                                + " 快去邀请TA吧， 好友间可以互相PK战斗力还能第一时间知道对方的游戏动态喔!");
                    } else if ("100001".equals(errorCode)) {
                        PublicMethod.getTokenMessage(RegistetRoseActivity.this);
                    } else if (!"0".equals(errorCode)) {
                        PublicMethod.showMessage(RegistetRoseActivity.this, entity);
                    } else {
                        PublicMethod.requestSuccess(RegistetRoseActivity.this, entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN while a focused view has a window token,
        // PublicMethod.getInputMethodManager is called. The event is still always passed to the
        // superclass, so normal touch handling is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                PublicMethod.getInputMethodManager(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
