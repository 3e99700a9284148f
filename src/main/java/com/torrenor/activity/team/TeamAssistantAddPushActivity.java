/*
 * Lets the user create or edit a team-push preference by picking a role, a classification, keyword
 * tags, a gender and a similar-rank switch, then submitting them through HttpService. Add mode
 * lets the user pick any stored role. Update mode locks the role to the one in the PreferenceBean
 * passed in the intent and also allows turning the push on or off. Classification and tag lists
 * are cached as files, with a save timestamp kept in MysharedPreferences, and are refetched once
 * that timestamp is more than 21,600,000 ms (six hours) old. A successful save writes the returned
 * preference to DbHelper and hands the full list to TeamPushService.
 */
package com.torrenor.activity.team;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.adapter.MeetRoleAdapter;
import com.torrenor.adapter.TeamAssistantKeyWordTagsAdapter;
import com.torrenor.adapter.TeamClassifyAndSortDialogAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles its own view clicks in onClick and the keyword grid's item clicks in onItemClick; the
 * inner tasks report back through result strings checked in onPostExecute.
 */
public class TeamAssistantAddPushActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button add_push_btn, moreBtn;
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();
	private MyGridView keyword_gv;
	private RelativeLayout my_role_rl, classify_rl, keyword_rl, gender_rl;
	private TextView my_role_tv, classify_tv, keyword_tv, gender_tv;
	private ImageView ivSanJiao1;
	private ImageView my_game_img, switch_similar_rank_img;
	/**
	 * The selected role, null until one is picked from the dialog or built from preferenceBean;
	 * every submit and lookup path checks it first.
	 */
	private GameRoseInfo roleInfo;
	/**
	 * The selected classification; its getConstId is sent to the server and is part of the tag
	 * cache key, so changing it invalidates the keyword choice.
	 */
	private TeamConstants type;
	/**
	 * Read from the "isUpdate" intent extra; it decides the title, whether the role can change,
	 * which save task runs and whether leaving asks for confirmation.
	 */
	private boolean isUpdate;
	// 是否打开相似排名
	private boolean similarRankStatus = false;
	/**
	 * gender uses the forGirls codes ("0" = 男, "1" = 女, "2" = 不限), so the default "2" means no
	 * restriction. powerable is "1" or "0" and is derived from similarRankStatus when saving.
	 * keyWord is re-read from keyword_tv on submit.
	 */
	private String gender = "2",
			powerable = "0", keyWord = "";
	/**
	 * Kept so the role list's item click can dismiss the dialog after a valid pick.
	 */
	private AlertDialog selectRoleDialog;
	private MeetRoleAdapter mAdapter;
	/**
	 * The preference being edited, or null when adding; a null bean hides add_push_btn so its
	 * click case never reads it.
	 */
	private PreferenceBean preferenceBean;
	private PullToRefreshListView roleListView;
	private TeamAssistantKeyWordTagsAdapter keyWordTagsAdapter;
	/**
	 * Filled either by GetTeamClassifyListTask or from the cached file; showSelectClassify indexes
	 * it by dialog position.
	 */
	private List<TeamConstants> classifyList;
	/**
	 * In update mode only the roles of the preference's game are loaded; otherwise all of the
	 * user's roles are.
	 */
	private ArrayList<GameRoseInfo> gameRoleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_assistant_add_push);
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		// The two intent extras must be read before initView, which uses isUpdate and
		// preferenceBean to set up the title and the open/close button.
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		preferenceBean = (PreferenceBean) getIntent().getSerializableExtra(
				"preferenceBean");
		if (isUpdate && preferenceBean != null
				&& preferenceBean.getCreateTeamUser() != null) {
			// 更新推送查询数据库当前游戏所有角色
			gameRoleList = dbHelper.getMyRoleListByGameid(HttpUser.userId,
					preferenceBean.getCreateTeamUser().getGameid());
		} else {
			gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
		}

		// The icon callback may fire before any role or adapter exists, so setGameIcon null-checks
		// both mAdapter and roleInfo before refreshing them.
		PublicMethod.checkGameIconExist(this, user.getGameids(),
			new GetGameListListener() {
				@Override
				public void setGameList(String gameList) {
				}

				@Override
				public void setGameIcon() {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if (roleInfo != null && my_game_img != null) {
						PublicMethod.setGameIconByGameId(TeamAssistantAddPushActivity.this, my_game_img,
								roleInfo.getGameid());
					}
				}

				@Override
				public void setTitleColorByGame() {
				}
			});
		
		// initView must run first because initPreferenceData writes into the views and into
		// keyWordTagsAdapter, both created there.
		initView();
		initPreferenceData();
	}

	/**
	 * Copies the preference's TeamUser into a fresh GameRoseInfo so an edited preference is
	 * treated the same as a role picked from the dialog. Any exception, such as a null TeamUser or
	 * a null type reaching setViewData, is caught and clears roleInfo, so submitting then asks for
	 * a role again.
	 */
	private void initPreferenceData() {
		try {
			if (preferenceBean != null) {
				roleInfo = new GameRoseInfo();
				TeamUser teamUser = preferenceBean.getCreateTeamUser();
				roleInfo.setGameid(teamUser.getGameid());
				roleInfo.setId(teamUser.getCharacterId());
				roleInfo.setName(teamUser.getCharacterName());
				roleInfo.setUserid(teamUser.getUserid());
				roleInfo.setRealm(teamUser.getRealm());
				type = preferenceBean.getType();
				setViewData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			roleInfo = null;
		}
	}

	/**
	 * Mirrors the stored preference into the form. For forGirls "2" only the label is set, because
	 * the gender field already defaults to "2". Any other value leaves both the label and gender
	 * untouched.
	 */
	private void setViewData() {
		my_role_tv.setText(roleInfo.getRealm() + "-" + roleInfo.getName());
		PublicMethod.setGameIconByGameId(this, my_game_img,
				roleInfo.getGameid());
		classify_tv.setText(type.getValue());
		keyword_tv.setText(preferenceBean.getDesc());
		keyWordTagsAdapter.setSelectTags(preferenceBean.getTags());
		if (StringUtils.isNotEmty(preferenceBean.getForGirls())) {
			if ("0".equals(preferenceBean.getForGirls())) {
				gender_tv.setText("男");
				gender = "0";
			} else if ("1".equals(preferenceBean.getForGirls())) {
				gender_tv.setText("女");
				gender = "1";
			} else if ("2".equals(preferenceBean.getForGirls())) {
				gender_tv.setText("不限");
			}
		}
	
		// Only the exact string "1" turns the switch on; null or any other value shows it off, and
		// the moreBtn handler later turns this flag back into powerable.
		if ("1".equals(preferenceBean.getPowerable())) {
			similarRankStatus = true;
		} else {
			similarRankStatus = false;
		}
		if (similarRankStatus) {
			switch_similar_rank_img
					.setBackgroundResource(R.drawable.icon_switch_on);
		} else {
			switch_similar_rank_img
					.setBackgroundResource(R.drawable.icon_switch_off);
		}
	}
	private void initView() {
		// 返回按钮
		ImageView backBtn = (ImageView) this.findViewById(R.id.backBtn);
		TextView titleTxt = (TextView) this.findViewById(R.id.title_text);
		my_role_rl = (RelativeLayout) this.findViewById(R.id.my_role_rl);
		classify_rl = (RelativeLayout) this.findViewById(R.id.classify_rl);
		keyword_rl = (RelativeLayout) this.findViewById(R.id.keyword_rl);
		gender_rl = (RelativeLayout) this.findViewById(R.id.gender_rl);
		keyword_gv = (MyGridView) this.findViewById(R.id.keyword_gv);
		my_role_tv = (TextView) this.findViewById(R.id.my_role_tv);
		classify_tv = (TextView) this.findViewById(R.id.classify_tv);
		keyword_tv = (TextView) this.findViewById(R.id.keyword_tv);
		gender_tv = (TextView) this.findViewById(R.id.gender_tv);
		my_game_img = (ImageView) this.findViewById(R.id.my_game_img);
		switch_similar_rank_img = (ImageView) this
				.findViewById(R.id.switch_similar_rank_img);
		add_push_btn = (Button) this.findViewById(R.id.add_push_btn);

		moreBtn = (Button) this.findViewById(R.id.moreBtn);
		ivSanJiao1 = (ImageView) this.findViewById(R.id.ivSanjiao1);

		moreBtn.setBackgroundResource(R.drawable.tick_btn_selector);

		// In update mode the role row gets no click listener and its arrow is hidden; onClick also
		// refuses a role change, which covers both paths.
		if (isUpdate) {
			titleTxt.setText("更新推送");
			ivSanJiao1.setVisibility(View.INVISIBLE);
		} else {
			titleTxt.setText("添加推送");
			ivSanJiao1.setVisibility(View.VISIBLE);
			my_role_rl.setOnClickListener(this);
		}

		// isOpen "1" labels the button for closing and "0" for opening; any other value keeps the
		// layout's default text.
		if (preferenceBean != null) {
			if ("1".equals(preferenceBean.getIsOpen())) {
				add_push_btn.setText("关闭推送");
			} else if ("0".equals(preferenceBean.getIsOpen())) {
				add_push_btn.setText("开启推送");
			}
		} else {
			add_push_btn.setVisibility(View.GONE);
		}

		// setViewData and onItemClick both depend on this adapter, so it has to exist before
		// initPreferenceData runs.
		keyWordTagsAdapter = new TeamAssistantKeyWordTagsAdapter(this);
		keyword_gv.setAdapter(keyWordTagsAdapter);
		keyword_gv.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		classify_rl.setOnClickListener(this);
		keyword_rl.setOnClickListener(this);
		gender_rl.setOnClickListener(this);
		switch_similar_rank_img.setOnClickListener(this);
		add_push_btn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	/**
	 * Matches the backBtn case: only update mode asks before discarding changes, and finish runs
	 * only on the positive button.
	 */
	@Override
	public void onBackPressed() {
		if (isUpdate) {
			PublicMethod.showAlertDialog(this, "提示", "是否要放弃此次修改?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
		} else {
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			if (isUpdate) {
				PublicMethod.showAlertDialog(this, "提示", "是否要放弃此次修改?", "确定",
						new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								finish();
							}
						}, "取消", null);
			} else {
				finish();
			}
			break;
		// Checks run in a fixed order: role, then classification, then gender, then keywords. The
		// first missing one shows its message and stops, so a form with no role reports only that.
		case R.id.moreBtn:
			// 点完成
			if (roleInfo == null) {
				PublicMethod.showMessage(this, "请先选择角色");
				break;
			}
			if (type == null) {
				PublicMethod.showMessage(this, "请先选择分类");
				break;
			}
			if (!StringUtils.isNotEmty(gender)) {
				PublicMethod.showMessage(this, "请先选择性别");
				break;
			}
			// The keyword label is the value sent; onItemClick fills it with space-separated tag
			// values, for example "A B ", and setViewData fills it with the preference's desc.
			keyWord = keyword_tv.getText().toString();
			if (!StringUtils.isNotEmty(keyWord)) {
				PublicMethod.showMessage(this, "请先选择关键字");
				break;
			}
			if (similarRankStatus) {
				powerable = "1";
			} else {
				powerable = "0";
			}
			// The network is checked here so no progress dialog appears while offline; the tasks
			// check it again in the background.
			if (PublicMethod.checkNetwork(TeamAssistantAddPushActivity.this)) {
				// Both arrays are positional and must match the HttpService parameter order:
				// modify takes gameid, preferenceId, role id, keyword, "", constId, gender and
				// powerable. Save takes the same values without the preferenceId, so the empty
				// string sits at index 4 in both.
				if (isUpdate && preferenceBean != null) {
					new ModifyTeamPreferenceTask().myExecute(new String[] {
							roleInfo.getGameid(),
							preferenceBean.getPreferenceId(), roleInfo.getId(),
							keyWord, "", type == null ? "" : type.getConstId(),
							gender, powerable });
				} else {
					new SaveTeamPreferenceTask().myExecute(new String[] {
							roleInfo.getGameid(), roleInfo.getId(), keyWord,
							type == null ? "" : type.getConstId(), "", gender,
							powerable });
				}
			}   else {
				PublicMethod
				.showMessage(this,
								"网络错误,请检查网络");
			}
			break;
		case R.id.my_role_rl:
			if(isUpdate){
				PublicMethod.showMessage(this, "角色不可更改");
				break;
			}
			showSelectRoseDialog();
			break;
		case R.id.classify_rl:
			if (roleInfo == null) {
				PublicMethod.showMessage(this, "请先选择角色");
				break;
			}
			// The timestamp is stored per game. A later click reuses the cached file only while
			// the stamp is in the past and no more than 21,600,000 ms old.
			String preClassifyMillis = sp.getTeamClassifyMillions(roleInfo
					.getGameid());
			if (StringUtils.isNotEmty(preClassifyMillis)) {
				long nowDate = new Date().getTime();
				long preDate = Long.valueOf(preClassifyMillis);
				if (preDate < nowDate) {
					// 大于设置时长查询网络否则查询本地
					if ((nowDate - preDate - 21600000L) > 0) {
						new GetTeamClassifyListTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] {});
					} else {
						String list = PullParseXml.getStringFromSd(this,"teamClassifyListFileName".concat(roleInfo.getGameid()));
						// An empty or missing cache file falls back to the network, so a stale
						// timestamp with a deleted file still loads the list.
						if (StringUtils.isNotEmty(list)) {
							classifyList = JsonUtils.getList(list,
									TeamConstants.class);
							showSelectClassify();
						} else {
							// 查询网络
							new GetTeamClassifyListTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {});
						}
					}
				} else {
					// 查询网络
					new GetTeamClassifyListTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				}
			} else {
				// 查询网络
				new GetTeamClassifyListTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
			}

			break;
		case R.id.keyword_rl:
			// Opening goes through showKeyWordGridView, which only makes the grid visible once
			// tags have loaded; any other state simply hides the grid.
			if (keyword_gv != null && keyword_gv.getVisibility() == View.GONE) {
				showKeyWordGridView();
			} else {
				keyword_gv.setVisibility(View.GONE);
			}
			break;
		case R.id.gender_rl:
			showSelectGender();
			break;
		case R.id.switch_similar_rank_img:
			// The image is flipped before the flag, so each branch shows the state the flag is
			// about to take.
			if (similarRankStatus) {
				// ON状态
				switch_similar_rank_img
						.setBackgroundResource(R.drawable.icon_switch_off);
			} else {
				// OFF状态
				switch_similar_rank_img
						.setBackgroundResource(R.drawable.icon_switch_on);
			}
			similarRankStatus = !similarRankStatus;
			break;
		case R.id.add_push_btn:
			// A closed preference ("0") requests "1" with isClick false, and an open one requests
			// "0" with isClick true. isClick therefore means the preference was open before the
			// click.
			if ("0".equals(preferenceBean.getIsOpen())) {
				new OpenOrClosePreferenceAsyn(false, preferenceBean
						.getCreateTeamUser().getGameid(), preferenceBean
						.getPreferenceId()).myExecute(new String[] {
						preferenceBean.getCreateTeamUser().getGameid(),
						preferenceBean.getPreferenceId(), "1" });
			} else if ("1".equals(preferenceBean.getIsOpen())) {
				new OpenOrClosePreferenceAsyn(true, preferenceBean
						.getCreateTeamUser().getGameid(), preferenceBean
						.getPreferenceId()).myExecute(new String[] {
						preferenceBean.getCreateTeamUser().getGameid(),
						preferenceBean.getPreferenceId(), "0" });
			}
			break;
		}
	}

	/**
	 * Uses the same six-hour cache rule as the classification list, but keys both the timestamp
	 * and the file by game id, constId and role id. For example game "5", class "3" and role "9"
	 * use the file suffix "5_3_9", so each role and class combination caches its own tags.
	 */
	private void showKeyWordGridView() {
		if (roleInfo == null) {
			PublicMethod.showMessage(this, "请先选择角色");
		} else if (type == null) {
			PublicMethod.showMessage(this, "请先选择分类");
		} else {
			String preTeamPreferenceTagListMillis = sp
					.getTeamPreferenceTagListMillions(roleInfo.getGameid(),
							type.getConstId(), roleInfo.getId());
			if (StringUtils.isNotEmty(preTeamPreferenceTagListMillis)) {
				long nowDate = new Date().getTime();
				long preDate = Long.valueOf(preTeamPreferenceTagListMillis);
				if (preDate < nowDate) {
					// 大于设置时长查询网络否则查询本地
					if ((nowDate - preDate - 21600000L) > 0) {
						new GetTeamPerferenceTagListTask().myExecute(new String[] {
								roleInfo.getGameid(), type.getConstId(),
								roleInfo.getId() });
					} else {
						String list = PullParseXml.getStringFromSd(this,"teamPreferenceTagListFileName".concat(roleInfo.getGameid() + "_" + type.getConstId() + "_" + roleInfo.getId()));
						if (StringUtils.isNotEmty(list)) {
							List<TeamConstants> prelist = JsonUtils.getList(
									list, TeamConstants.class);
							// Tags read from the file are shown directly; no task is started and
							// no progress dialog appears.
							keyword_gv.setVisibility(View.VISIBLE);
							keyWordTagsAdapter.setTagsList(prelist);
						} else {
							// 查询网络
							new GetTeamPerferenceTagListTask().myExecute(new String[] {
									roleInfo.getGameid(), type.getConstId(),
									roleInfo.getId() });
						}
					}
				} else {
					// 查询网络
					new GetTeamPerferenceTagListTask().myExecute(new String[] {
							roleInfo.getGameid(), type.getConstId(),
							roleInfo.getId() });
				}
			} else {
				// 查询网络
				new GetTeamPerferenceTagListTask().myExecute(new String[] {
						roleInfo.getGameid(), type.getConstId(),
						roleInfo.getId() });
			}
		}
	}

	/**
	 * Dialog position 0 maps to gender "1" and position 1 to "2"; the label takes the list's text
	 * for that position.
	 */
	private void showSelectGender() {
		final List<String> genderList = new ArrayList<String>();
		genderList.add(0, "女");
		genderList.add(1, "不限");
		WXParentDialog dialog = new WXParentDialog(this,
				PublicMethod.dip2px(this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, genderList));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				gender_tv.setText(genderList.get(position));
				switch (position) {
				case 0:
					gender = "1";
					break;
				case 1:
					gender = "2";
					break;
				}
			}
		});
	}

	/**
	 * Picking a classification clears the selected tags, the loaded tags and the keyword label,
	 * because tags are fetched per class; submit will then ask for keywords again.
	 */
	private void showSelectClassify() {
		WXParentDialog dialog = new WXParentDialog(this,
				PublicMethod.dip2px(this, 250));
		dialog.setAdapter(new TeamClassifyAndSortDialogAdapter(this,
				classifyList));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				type = classifyList.get(position);
				classify_tv.setText(type.getValue());
				keyword_gv.setVisibility(View.GONE);
				keyWordTagsAdapter.clearSelectTagList();
				keyWordTagsAdapter.clearTagList();
				keyword_tv.setText("");
			}
		});
	}

	/**
	 * With no stored roles the user is offered RegistetRoseActivity, started with
	 * INTENT_IS_PERSON_CENTER set to true. Otherwise the role list is shown in an AlertDialog
	 * whose content view is replaced after show().
	 */
	private void showSelectRoseDialog() {
		if (gameRoleList == null || gameRoleList.size() == 0) {
			showAlertDialog("暂无角色",
					"您还没有角色哦，先去添加几个角色吧", "去绑定",
					new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							Intent intent = new Intent(
									TeamAssistantAddPushActivity.this,
									RegistetRoseActivity.class);
							intent.putExtra(
									Constants.INTENT_IS_PERSON_CENTER, true);
							startActivity(intent);
						}

					}, "取消", null);
			return;
		}
		final View view = View.inflate(this, R.layout.listview, null);
		roleListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		roleListView.setMode(PullToRefreshBase.Mode.BOTH);
		roleListView.setPullToRefreshOverScrollEnabled(false);
		roleListView.setHeaderLayoutVisibility(false);
		roleListView.setFooterLayoutVisibility(false);
		// Per the pauseOnScroll=false and pauseOnFling=true arguments, image loading pauses only
		// while the list is flinging.
		roleListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		selectRoleDialog = builder.create();
		selectRoleDialog.show();
		Window window = selectRoleDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// This has to run before the height check, because it creates mAdapter; lists of six or
		// more roles get a fixed 400 dp height and shorter ones keep the default.
		setRoleListData();
		if (mAdapter.getCount() >= 6) {
			lp.height = PublicMethod.dip2px(this, 400);
		}
		window.setAttributes(lp);
		window.setContentView(view);
	}

	/**
	 * Builds a new adapter each time the dialog opens, so the list always reflects gameRoleList.
	 * The icon callback refreshes it once game icons are available.
	 */
	private void setRoleListData() {
		mAdapter = new MeetRoleAdapter(gameRoleList, this);
		roleListView.setAdapter(mAdapter);
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				new GetGameListListener() {
					@Override
					public void setGameList(String gameList) {
					}

					@Override
					public void setGameIcon() {
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void setTitleColorByGame() {
					}
				});
		roleListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list reports positions counting its leading header row, so
						// subtracting one maps position 1 to the first role.
						GameRoseInfo role = mAdapter
								.getRoseList().get(position - 1);
						if (role != null) {
							// A role with failedmsg "404" is rejected with a message, and the
							// dialog stays open for another pick.
							if ("404".equals(role.getFailedmsg())) {
								showAlertDialog(TeamAssistantAddPushActivity.this,
										"提示", "请登录游戏激活角色或该角色不存在",
										"确定", null);
							} else {
								// Choosing a role only sets roleInfo and its label. The
								// classification and tags already chosen stay as they are.
								roleInfo = role;
								my_role_tv
										.setText(role.getRealm() + "-" + role.getName());
								PublicMethod.setGameIconByGameId(
										TeamAssistantAddPushActivity.this, my_game_img,
										role.getGameid());
								if (selectRoleDialog != null
										&& selectRoleDialog.isShowing()) {
									selectRoleDialog.dismiss();
								}
							}
						}
					}
				});
	}

	/**
	 * Toggles the tapped tag in the adapter's selection and rebuilds the keyword label from the
	 * whole selection. Example: tapping A then B gives "A B ", and tapping A again gives "B ".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TeamConstants teamConstants = keyWordTagsAdapter.getTagsList().get(
				position);
		if (teamConstants != null) {
			if (keyWordTagsAdapter.getSelectTags() != null
					&& keyWordTagsAdapter.getSelectTags().size() > 0
					&& keyWordTagsAdapter.getSelectTags().contains(
							teamConstants)) {
				keyWordTagsAdapter.getSelectTags().remove(teamConstants);
			} else if (keyWordTagsAdapter.getSelectTags() != null  
					&& !keyWordTagsAdapter.getSelectTags().contains(
							teamConstants)) {
				keyWordTagsAdapter.getSelectTags().add(teamConstants);  
			} else if (keyWordTagsAdapter.getSelectTags() == null) {
				keyWordTagsAdapter
						.setSelectTags(new ArrayList<TeamConstants>());
				keyWordTagsAdapter.getSelectTags().add(teamConstants);
			}
			StringBuffer buffer = new StringBuffer();
			for (TeamConstants bean : keyWordTagsAdapter.getSelectTags()) {
				buffer.append(bean.getValue()).append(" ");
			}
			keyWordTagsAdapter.notifyDataSetChanged();
			keyword_tv.setText(buffer.toString());
		}
	}

	/**
	 * The returned string doubles as status and message: "0" opens the picker, "1" goes to
	 * getTokenMessage, and anything else is shown as a toast. Any other server code leaves the
	 * entity text in result, and that text is what gets shown.
	 */
	class GetTeamClassifyListTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamAssistantAddPushActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(TeamAssistantAddPushActivity.this)) {
				if (roleInfo != null) {
					result = HttpService.getTeamClassifyList(roleInfo
							.getGameid());
					if (StringUtils.isNotEmty(result)) {
						try {
							String errorcode = JsonUtils.readjsonString(
									Constants.SUCCESS, result);
							// From here on result holds the entity JSON rather than the whole
							// response, and that JSON is what gets parsed and cached.
							result = JsonUtils.readjsonString(Constants.ENTITY,
									result);
							if ("100001".equals(errorcode)) {
								// token过期
								result = "1";
							} else if ("0".equals(errorcode)) {
								classifyList = JsonUtils.getList(result,
										TeamConstants.class);
								// Parsing comes before the timestamp and file are saved, so a
								// parse failure leaves the previous cache untouched.
								sp.saveTeamClassifyMillions(
										String.valueOf(new Date().getTime()),
										roleInfo.getGameid());
								PullParseXml.SaveFile(
										TeamAssistantAddPushActivity.this, result,"teamClassifyListFileName".concat(roleInfo.getGameid()),false);
								result = "0";
							} 
						} catch (Exception e) {
							e.printStackTrace();
							result = "解析数据出错";
						}
					} else {
						result = "网络异常,请检查网络";
					}
				} else {
					result = "请先选择角色";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				showSelectClassify();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamAssistantAddPushActivity.this);
			} else {
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						result);
			}
		}
	}

	/**
	 * On success the returned bean is stored locally, the full preference list is pushed to
	 * TeamPushService, and a tip setting of "0" is written for this preference. The bean is kept
	 * in a field so onPostExecute can mark it open.
	 */
	class SaveTeamPreferenceTask extends BaseAsyncTask<String, Void, String> {

		private PreferenceBean bean;

		public SaveTeamPreferenceTask() {
			super(Constants.SAVE_TEAM_PREFERENCE_KEY_CODE,TeamAssistantAddPushActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamAssistantAddPushActivity.this, "请稍候...",SaveTeamPreferenceTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(TeamAssistantAddPushActivity.this)) {
				if (roleInfo != null) {
					result = HttpService.saveMyTeamPreference(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6]);
					if (StringUtils.isNotEmty(result)) {
						try {
							String errorcode = JsonUtils.readjsonString(
									Constants.SUCCESS, result);
							result = JsonUtils.readjsonString(Constants.ENTITY,
									result);
							if ("100001".equals(errorcode)) {
								// token过期
								result = "1";
							} else if ("0".equals(errorcode)) {
								bean = JsonUtils.resultData(result,
										PreferenceBean.class);
								// The preference list is reloaded from the database after the
								// insert, so listeners receive every stored preference including
								// the new one.
								dbHelper.saveOneTeamPreference(bean);
								List<PreferenceBean> listsBean = dbHelper
										.getPreferenceList();
								teamPushService
										.updateTeamPreferenceListener(listsBean);
								// 本地保存该偏好的消息提示设置
								PullParseXml.SaveFile(
										TeamAssistantAddPushActivity.this, "0",
										"team_msg_tip_setting".concat(bean
												.getPreferenceId()
												+ "_"
												+ bean.getCreateTeamUser()
														.getGameid()), false);
								result = "0";
							} 
						} catch (Exception e) {
							e.printStackTrace();
							result = "解析数据出错";
						}
					} else {
						result = "网络异常,请检查网络";
					}
				} else {
					result = "请先选择角色";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// The new preference is reported as open; this runs only on success, after the
				// background work has saved the bean.
				teamPushService.updateOneTeamPreferenceOpenStatus(true, bean);
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						"保存偏好成功");
				finish();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamAssistantAddPushActivity.this);
			} else {
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						result);
			}
		}

	}

	/**
	 * Mirrors SaveTeamPreferenceTask but does not check roleInfo, and it neither changes the open
	 * status nor writes the tip-setting file.
	 */
	class ModifyTeamPreferenceTask extends BaseAsyncTask<String, Void, String> {

		public ModifyTeamPreferenceTask() {
			super(Constants.MODIFY_TEAM_PREFERENCE_KEY_CODE,TeamAssistantAddPushActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamAssistantAddPushActivity.this, "请稍候...",ModifyTeamPreferenceTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(TeamAssistantAddPushActivity.this)) {
				result = HttpService.modifyTeamPreference(params[0], params[1],
						params[2], params[3], params[4], params[5], params[6],
						params[7]);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								result);
						if ("100001".equals(errorcode)) {
							// token过期
							result = "1";
						} else if ("0".equals(errorcode)) {
							PreferenceBean bean = JsonUtils.resultData(result,
									PreferenceBean.class);
							dbHelper.saveOneTeamPreference(bean);
							List<PreferenceBean> listsBean = dbHelper
									.getPreferenceList();
							teamPushService
									.updateTeamPreferenceListener(listsBean);
							result = "0";
						} 
					} catch (Exception e) {
						e.printStackTrace();
						result = "解析数据出错";
					}
				} else {
					result = "网络异常,请检查网络";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this, "已更新组队推送");
				finish();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(TeamAssistantAddPushActivity.this);
			} else {
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						result);
			}
		}

	}

	/**
	 * On success the fetched tags fill the grid and the six-hour cache is refreshed. On any
	 * failure the cached file for the same key is loaded into the adapter, the grid's visibility
	 * is left as it was, and the error is still shown.
	 */
	class GetTeamPerferenceTagListTask extends
			BaseAsyncTask<String, Void, String> {

		private List<TeamConstants> tagList;

		public GetTeamPerferenceTagListTask() {
			super(Constants.GET_TEAM_PREFERENCE_TAG_LIST_KEY_CODE,TeamAssistantAddPushActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(TeamAssistantAddPushActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(TeamAssistantAddPushActivity.this)) {
				result = HttpService.getTeamPreferenceTagList(params[0],
						params[1], params[2]);
				if (StringUtils.isNotEmty(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								result);
						if ("100001".equals(errorcode)) {
							// token过期
							result = "1";
						} else if ("0".equals(errorcode)) {
							tagList = JsonUtils.getList(result,
									TeamConstants.class);
							// The timestamp and the file use the same game, class and role key
							// that showKeyWordGridView reads, so the next open within six hours
							// reads this file.
							sp.saveTeamPreferenceTagListMillions(String.valueOf(new Date().getTime()),roleInfo.getGameid(),type.getConstId(),roleInfo.getId());
							PullParseXml.SaveFile(TeamAssistantAddPushActivity.this,result,"teamPreferenceTagListFileName".concat(roleInfo.getGameid()+"_"+type.getConstId()+"_"+roleInfo.getId()),false);
							result = "0";
						} 
					} catch (Exception e) {
						e.printStackTrace();
						result = "解析数据出错";
					}
				} else {
					result = "网络异常,请检查网络";
				}
			} else {
				result = "网络异常,请检查网络";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				keyword_gv.setVisibility(View.VISIBLE);
				keyWordTagsAdapter.setTagsList(tagList);
			} else {
				String list = PullParseXml.getStringFromSd(TeamAssistantAddPushActivity.this,"teamPreferenceTagListFileName".concat(roleInfo.getGameid() + "_" + type.getConstId() + "_" + roleInfo.getId()));
				if (StringUtils.isNotEmty(list)) {
					List<TeamConstants> prelist = JsonUtils.getList(list,
							TeamConstants.class);
					keyWordTagsAdapter.setTagsList(prelist);
				}
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(TeamAssistantAddPushActivity.this);
				} else {
					PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
							result);
				}
			}
		}
	}

	/**
	 * Results: "2" goes to getTokenMessage, "0" means the preference is now closed, "1" means it
	 * is now open, and any other string is shown as a message. gameId and preferenceId are used
	 * for the local update, while params are sent to the server.
	 */
	class OpenOrClosePreferenceAsyn extends
			BaseAsyncTask<String, String, String> {

		private boolean isClick;
		private String gameId;
		private String preferenceId;

		public OpenOrClosePreferenceAsyn(boolean isClick, String gameId,
				String preferenceId) {
			super(Constants.OPEN_OR_CLOSE_PREFERENCE_KEY_CODE,TeamAssistantAddPushActivity.this.getClass().getName());
			this.isClick = isClick;
			this.gameId = gameId;
			this.preferenceId = preferenceId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(TeamAssistantAddPushActivity.this, "请稍候...",OpenOrClosePreferenceAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpService.openOrClosePreference(params[0],
						params[1], params[2]);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						// token过期
						result = "2";
					} else if ("0".equals(errorcode)) {
						// 成功
						dbHelper.updateTeamPreferenceOpenStatus(gameId,
								preferenceId, isClick ? "0" : "1");
						// The database has already been updated at this point, so a cancelled task
						// still leaves the local status changed but skips updating preferenceBean.
						if (!isCancelled()) {
							if (isClick) {
								preferenceBean.setIsOpen("0");
								result = "0";
							} else {
								preferenceBean.setIsOpen("1");
								result = "1";
							}
						} else {
							result = "服务器错误,请稍后重试";
						}
					}
				} else {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "服务器错误,请稍后重试";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The button label always shows the action now available, so a successful close
			// relabels it for opening, and the next click sends "1".
			if ("2".equals(result)) {
				PublicMethod.getTokenMessage(TeamAssistantAddPushActivity.this);
			} else if ("0".equals(result)) {
				teamPushService.updateOneTeamPreferenceOpenStatus(false,
						preferenceBean);
				add_push_btn.setText("开启推送");
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						"关闭成功");
			} else if ("1".equals(result)) {
				teamPushService.updateOneTeamPreferenceOpenStatus(true,
						preferenceBean);
				add_push_btn.setText("关闭推送");
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						"打开成功");
			} else {
				PublicMethod.showMessage(TeamAssistantAddPushActivity.this,
						result);
			}
		}
	}
}
