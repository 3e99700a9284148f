/*
 * Shows the profile of the user whose id is HttpUser.userId and fills it from two sources. On each
 * resume, and after each role update, refreData reads the cached user, like and fan counts, roles,
 * titles, groups and latest dynamic on a worker thread. It posts each result to MyHandler under
 * its own what code, from 3 to 8, and the matching init method builds or toggles the views.
 * onCreate and pull-down refresh also start two network tasks: GetMyDynamicTask fetches the user
 * record and saves it through sayInfo, and GetChannelAsyncTask fetches channels for
 * setChannelList. Every callback writes into views that initView looks up.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.adapter.FriendPictureAdapter;
import com.torrenor.activity.contacts.FriendAttentionChannelListActivity;
import com.torrenor.activity.contacts.FriendGroupsListActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.RoleAndTitleListener;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PersonFriendCricleDynBean;
import com.torrenor.model.Title;
import com.torrenor.model.User;
import com.torrenor.model.ZanAndFansBean;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for view clicks, album grid taps, pull-to-refresh, role and title
 * updates and routed chat messages, so every callback ends up in a method of this class.
 */
public class NewPersonalCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, RoleAndTitleListener, IMessageListerner {

	private ImageView ivPersonDyn;//动态图片
	private TextView tvDynamicTitle;//动态名称
	private TextView tvDynamicTime;//动态时间
	private PullToRefreshScrollView friend_info_scrollview;
	private MyGridView gvHeadImage;
	private FriendPictureAdapter adapter;
	private TextView personAge;
	private ImageView personGenderImg;
	private TextView tvConstellation;
	private ImageView game_icon1, game_icon2, game_icon3;
	private TextView tvZan, tvFans;
	private TextView tvUserId;
	private RelativeLayout rlTiShi, rlSuperStar;
	private TextView tvSuperStar;
	private TextView tvSign, titleTxt, level_tv, user_level_pro_tv;
	private ImageView backBtn;
	private TextView tvTitleName;
	private ImageView ivTitleLevel;
	private RelativeLayout rlOtherRole,rlOtherTitle, rlOtherGroup, rlOtherChannel;
	private LinearLayout llOtherRole, llOtherGroup, llOtherChannel;
	private TextView tvGroupNum, tvChannelNum;
	private RelativeLayout rlGenderAndAge, rlUserDynamic;
	private RelativeLayout rlSignature;
	private Button moreBtn;
	private ProgressBar user_level_pro;
	private View vDynamicDivider;
	private UserService userService = UserService.getInstance();
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
	private PublicMethod publicMethod = PublicMethod.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * Holds the last group list delivered under what code 8; it is replaced whole on each refresh.
	 */
	private List<GroupBean> groups;
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private HonorManagerService honorManagerService = HonorManagerService.getInstance();
	private final int USER_INFO_CONDE = 1000;//个人信息页面跳转的requestCode
	private final int DYNAMIC_INFO_CONDE = 1002;//动态页面跳转的requestCode
	/**
	 * Set on the refreData worker thread by initUserInfo() and read on the UI thread by the more
	 * button; it stays null until the first cached read finishes, so that button does nothing
	 * before then.
	 */
	private User user = null;
	/**
	 * Receives what codes 3 to 8 from the loader methods below and turns them into view updates;
	 * onDestroy clears its queue.
	 */
	private Handler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903153);

		// Both registrations are undone in onDestroy, and the two methods are kept as a pair so
		// the router and role service stop calling into this activity.
		messageRouter.addMessageListener(this);
		roleAndTitleService.addRoleAndTitleListeners(this);
		// initView has to come before the fetches, because their callbacks write straight into the
		// views it looks up.
		initView();
		getMyPersonalInfo();
		getChanelData();
	}

	/**
	 * 获取用户信息、动态
	 */
	private void getMyPersonalInfo() {
		// Whatever the task name suggests, this asks the server for the user record of the given
		// id; the reply is saved through sayInfo only when its error code is "0".
		new GetMyDynamicTask().myExecute(new String[] { HttpUser.userId });// 更新“朋友详细信息”
	}

	/**
	 * 获取频道数据
	 */
	@TargetApi(11)
	private void getChanelData() {
		// executeOnExecutor with the thread pool lets this request run next to GetMyDynamicTask
		// instead of queueing on AsyncTask's default serial executor; that method exists from API
		// 11, which the annotation marks.
		new GetChannelAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);// 查询频道
	}

	@Override
	protected void onResume() {
		// Cached data is reloaded on every resume, so edits made in screens opened from here show
		// up on return without a network call.
		refreData();
		GameActivityManager.getActivityMap().clear();
		super.onResume();
	}

	/**
	 * A static nested class holds no implicit reference to the outer activity; the activity
	 * arrives through BaseHandler and is cast back here.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewPersonalCenterActivity activity = (NewPersonalCenterActivity) mActivity;
			// Each what code pairs with one loader: 3 titles, 4 roles, 5 like and fan counts, 6
			// the user, 7 the latest dynamic, 8 groups. The obj must match each cast, and a null
			// obj either hides the section or leaves it as it was.
			switch (msg.what) {
			case 3:
				ArrayList<Title> titleList = (ArrayList<Title>) msg.obj;
				// initTitleInfo stores the same list again when it is non-empty; this call also
				// stores an empty or null list.
				activity.honorManagerService.setTempTitles(titleList);
				activity.initTitleInfo(titleList);
				break;
			case 4:
				ArrayList<GameRoseInfo> roseList = (ArrayList<GameRoseInfo>) msg.obj;
				activity.initCharactersInfo(roseList);
				break;
			case 5:
				ZanAndFansBean zanAndFansBean = (ZanAndFansBean) msg.obj;
				activity.initFansAndZan(zanAndFansBean);
				break;
			case 6:
				User rsUser = (User) msg.obj;
				activity.initUserInfo(rsUser);
				break;
			case 7:
				//更新动态
				activity.initUserDynamic(msg);
				break;
			case 8:
				//更新群组
				activity.groups = (List<GroupBean>) msg.obj;
				activity.initUserGroup(activity.groups);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 描述：设置个人所在群组
	 *
	 * @param groups
	 */
	private void initUserGroup(List<GroupBean> groups) {
		// A null or empty list hides the whole group section. Otherwise old rows are removed
		// first, because this runs on every resume and would stack duplicate rows.
		if (groups != null && groups.size() > 0) {
			llOtherGroup.removeAllViews();
			rlOtherGroup.setVisibility(View.VISIBLE);
			int count = 0;
			// At most three rows are built, and the total is shown only when the list is longer;
			// for 5 groups, three rows appear and the counter reads 5.
			if (groups.size() > 3) {
				count = 3;
				tvGroupNum.setVisibility(View.VISIBLE);
				tvGroupNum.setText(groups.size() + "");
			} else {
				count = groups.size();
				tvGroupNum.setVisibility(View.GONE);
			}

			for (int i = 0; i < count; i++) {
				final GroupBean bean = groups.get(i);

				final ImageView ivGroupIcon;
				final TextView tvShipType, tvGroupName;

				// Each row is built in code: a 24dp round icon on the left, the name to its right,
				// the role label on the far right and a hairline divider below the icon.
				RelativeLayout rlItemGroup = new RelativeLayout(this);
				LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlItemGroup.setPadding(PublicMethod.dip2px(this, 8), 0, 0, 0);
				rlItemGroup.setLayoutParams(llParam);
				rlItemGroup.setBackgroundColor(getResources().getColor(2131296426));

				ivGroupIcon = new CircleImageView(this);
				RelativeLayout.LayoutParams groupIconParam = new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 24), PublicMethod.dip2px(this, 24));
				groupIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				groupIconParam.setMargins(0, PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10));
				ivGroupIcon.setLayoutParams(groupIconParam);
				// These ids only need to be unique inside one row, because the RIGHT_OF and BELOW
				// rules resolve against siblings in the same RelativeLayout; every row reuses the
				// same values.
				ivGroupIcon.setId(2131361869);
				// An empty background image shows the fallback drawable alone; otherwise the URL
				// built by ImageService is loaded, with the same drawable passed as the default.
				if (StringUtils.isNotEmty(bean.getBackgroundImg())) {
					BitmapXUtil.display(this, ivGroupIcon, ImageService.getHeadImagesFromRuturnImg(bean.getBackgroundImg()),2130838256);
				} else {
					BitmapXUtil.display(this, ivGroupIcon, 2130838256);
				}
				rlItemGroup.addView(ivGroupIcon);

				tvGroupName = new TextView(this);
				RelativeLayout.LayoutParams groupNameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				groupNameParam.addRule(RelativeLayout.RIGHT_OF, 2131361869);
				groupNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
				groupNameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, 0);
				tvGroupName.setLayoutParams(groupNameParam);
				tvGroupName.setTextSize(15);
				tvGroupName.setTextColor(getResources().getColor(android.R.color.black));
				tvGroupName.setId(2131361870);
				tvGroupName.setSingleLine();
				tvGroupName.setMaxEms(9);
				tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
				tvGroupName.setText(bean.getGroupName());
				rlItemGroup.addView(tvGroupName);

				tvShipType = new TextView(this);
				RelativeLayout.LayoutParams shipTypeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				shipTypeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shipTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
				shipTypeParam.setMargins(0, 0, PublicMethod.dip2px(this, 10), 0);
				tvShipType.setLayoutParams(shipTypeParam);
				tvShipType.setTextSize(13);
				tvShipType.setTextColor(Color.parseColor("#b7b7b6"));
				tvShipType.setId(2131361871);

				// Membership type "0" gets the owner label and "1" the administrator label; any
				// other value leaves the label empty.
				if ("0".equals(bean.getGroupUsershipType())) {
					tvShipType.setText("群主");
				} else if ("1".equals(bean.getGroupUsershipType())) {
					tvShipType.setText("管理员");
				}

				rlItemGroup.addView(tvShipType);

				View divider = new View(this);
				RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0.5f));
				dividerParam.addRule(RelativeLayout.BELOW, 2131361869);
				divider.setLayoutParams(dividerParam);
				// Only the row at the list's final index gets a transparent divider; the others
				// get the coloured one.
				if (i != groups.size() - 1) {
					divider.setBackgroundColor(getResources().getColor(2131296298));
				} else {
					divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));

				}
				rlItemGroup.addView(divider);

				llOtherGroup.addView(rlItemGroup);
			}
		} else {
			rlOtherGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：显示个人头衔
	 *
	 * @param titleList
	 */
	private void initTitleInfo(List<Title> titleList) {
		// Only the first title is shown. Its rarenum is trimmed and then used twice, once to pick
		// the badge drawable and once to pick the text colour.
		if (titleList != null && titleList.size() > 0) {
			rlOtherTitle.setVisibility(View.VISIBLE);
			honorManagerService.setTempTitles(titleList);
			Title info = titleList.get(0);
			String title = info.getTitleObj().getTitle();
			tvTitleName.setText(title);
			String rarenum = info.getTitleObj().getRarenum().trim();
			BitmapXUtil.display(this, ivTitleLevel, PublicMethod.getTitleDrawableResourceByRarenum(rarenum));
			String color = PublicMethod.getColorByRarenum(rarenum);
			tvTitleName.setTextColor(Color.parseColor(color));
		} else {
			rlOtherTitle.setVisibility(View.GONE);
		}
	}

	private void initCharactersInfo(List<GameRoseInfo> gameRoseInfos) {
		// Every role row is rebuilt from scratch on each delivery, and unlike groups no cap is
		// applied, so all roles are listed.
		if (gameRoseInfos != null && gameRoseInfos.size() > 0) {
			llOtherRole.removeAllViews();
			rlOtherRole.setVisibility(View.VISIBLE);
			for (int i = 0; i < gameRoseInfos.size(); i++) {
				final GameRoseInfo roleInfo = gameRoseInfos.get(i);

				final RelativeLayout rlItemRole;
				final CircleImageView ivRoleImg;
				final ImageView ivAuthentication;
				final TextView tvRoleName;
				final ImageView ivGameIcon;
				final TextView tvRealm, tvPower, tvFightingRefresh;
				final LinearLayout llPower;

				rlItemRole = new RelativeLayout(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlItemRole.setPadding(PublicMethod.dip2px(this, 8), 0, 0, 0);
				rlItemRole.setLayoutParams(param);
				rlItemRole.setBackgroundResource(2130837911);

				rlItemRole.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Clicks are ignored while isFastDoubleClick reports a repeat. A failedmsg
						// of "404" shows an alert, "notSupport" shows a short message, and only
						// other roles open a detail screen.
						if (!PublicMethod.isFastDoubleClick()) {
							if ("404".equals(roleInfo.getFailedmsg())) {
								showAlertDialog("", "请登录游戏激活角色或该角色不存在", "确定", null);
							} else if ("notSupport".equals(roleInfo.getFailedmsg())) {
								PublicMethod.showMessage(NewPersonalCenterActivity.this, "该游戏暂不支持角色详情展示");
							} else {

								Intent intent;

								// getGameid() may be null on this path. Game "2" opens the native
								// detail page, and every other game opens a web page.
								if ("2".equals(roleInfo.getGameid())) {

									intent = new Intent(NewPersonalCenterActivity.this, PersonalDetails.class);
									intent.putExtra(Constants.CHARACTERNAME, roleInfo.getName());
									intent.putExtra(Constants.GAMEREALM, roleInfo.getRealm());
									intent.putExtra("isMain", false);
									intent.putExtra("page", 1);
								} else {
									// The character name and realm are URL-encoded as UTF-8. The
									// id and game id go into the query string as they are.
									String htm = HttpUser.URL_HTML5_START_ROLE + roleInfo.getGameid() + HttpUser.URL_HTML5_END_ROLE + "characterid=" + roleInfo.getId()
											+ "&characterName=" + StringUtils.urlEncode(roleInfo.getName(), "UTF-8") + "&realm=" + StringUtils.urlEncode(roleInfo.getRealm(), "UTF-8") + "&gameid=" + roleInfo.getGameid();
									intent = new Intent(NewPersonalCenterActivity.this, RoleDetailWebViewActivity.class);
									intent.putExtra(Constants.CHARACTERNAME, roleInfo.getName());
									intent.putExtra("gameid", roleInfo.getGameid());
									intent.putExtra(Constants.CHARACTERID, roleInfo.getId());
									intent.putExtra(Constants.GAMEREALM, roleInfo.getRealm());
									intent.putExtra("url", htm);
								}

								startActivity(intent);
							}
						}
					}
				});

				ivRoleImg = new CircleImageView(this);
				RelativeLayout.LayoutParams roleImgParam = new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 40), PublicMethod.dip2px(this, 40));
				roleImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				roleImgParam.setMargins(0, PublicMethod.dip2px(this, 6), 0, PublicMethod.dip2px(this, 9));
				ivRoleImg.setLayoutParams(roleImgParam);
				ivRoleImg.setId(2131361868);
				// A "404" role always shows the default head image, even if it has a head URL.
				if ("404".equals(roleInfo.getFailedmsg())) {
					BitmapXUtil.display(this, ivRoleImg, 2130839056);
				} else {
					if (StringUtils.isNotEmty(roleInfo.getHeadImage())) {
						BitmapXUtil.display(this, ivRoleImg, roleInfo.getHeadImage(),2130839056);
					} else {
						BitmapXUtil.display(this, ivRoleImg, 2130839056);
					}
				}
				rlItemRole.addView(ivRoleImg);

				tvRoleName = new TextView(this);
				RelativeLayout.LayoutParams roleNameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				roleNameParam.addRule(RelativeLayout.ALIGN_TOP, 2131361868);
				roleNameParam.addRule(RelativeLayout.RIGHT_OF, 2131361868);
				roleNameParam.setMargins(PublicMethod.dip2px(this, 10), PublicMethod.dip2px(this, 2), 0, 0);
				tvRoleName.setLayoutParams(roleNameParam);
				tvRoleName.setId(2131361872);
				tvRoleName.setSingleLine();
				tvRoleName.setMaxEms(6);
				tvRoleName.setEllipsize(TextUtils.TruncateAt.END);
				tvRoleName.setText(roleInfo.getName());
				tvRoleName.setTextSize(15);

				tvRoleName.setTextColor(Color.parseColor("#4f4e4e"));
				rlItemRole.addView(tvRoleName);

				ivAuthentication = new ImageView(this);
				RelativeLayout.LayoutParams authenticationParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PublicMethod.dip2px(this, 10));
				authenticationParam.addRule(RelativeLayout.ALIGN_BOTTOM, 2131361868);
				authenticationParam.addRule(RelativeLayout.ALIGN_LEFT, 2131361868);
				authenticationParam.addRule(RelativeLayout.ALIGN_RIGHT, 2131361868);
				authenticationParam.setMargins(0, 0, 0, PublicMethod.dip2px(this, -3));
				ivAuthentication.setLayoutParams(authenticationParam);
				ivAuthentication.setId(2131361877);

				// Order matters here. Auth "2" hides the badge before the "404" check runs, so a
				// failed role with auth "2" shows no badge. Otherwise "404" wins over auth "1",
				// and any other case gets the remaining badge.
				if ("2".equals(roleInfo.getAuth())) {
					ivAuthentication.setVisibility(View.GONE);
				} else if ("404".equals(roleInfo.getFailedmsg())) {
					ivAuthentication.setBackgroundResource(2130839066);
				} else if ("1".equals(roleInfo.getAuth())) {
					ivAuthentication.setBackgroundResource(2130839068);
				} else {
					ivAuthentication.setBackgroundResource(2130839067);
				}

				rlItemRole.addView(ivAuthentication);

				ivGameIcon = new ImageView(this);
				RelativeLayout.LayoutParams gameIconParam = new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 15), PublicMethod.dip2px(this, 15));
				// The game icon sits below the name and starts at its left edge; the realm text
				// then lines up with the icon's top.
				gameIconParam.addRule(RelativeLayout.BELOW, 2131361872);
				gameIconParam.addRule(RelativeLayout.ALIGN_LEFT, 2131361872);
				gameIconParam.addRule(RelativeLayout.RIGHT_OF, 2131361872);
				gameIconParam.setMargins(0, PublicMethod.dip2px(this, 3), 0, 0);
				ivGameIcon.setLayoutParams(gameIconParam);
				ivGameIcon.setId(2131361873);
				// With no game id, the role head default is reused as the game icon.
				if (StringUtils.isNotEmty(roleInfo.getGameid())) {
					PublicMethod.setGameIconByGameId(this, ivGameIcon, roleInfo.getGameid());
				} else {
					BitmapXUtil.display(this, ivGameIcon, 2130839056);
				}

				rlItemRole.addView(ivGameIcon);

				tvRealm = new TextView(this);
				RelativeLayout.LayoutParams realmParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				realmParam.addRule(RelativeLayout.ALIGN_TOP, 2131361873);
				realmParam.addRule(RelativeLayout.RIGHT_OF, 2131361873);
				realmParam.setMargins(PublicMethod.dip2px(this, 3), 0, 0, 0);
				tvRealm.setLayoutParams(realmParam);
				tvRealm.setId(2131361874);
				tvRealm.setTextSize(13);
				tvRealm.setSingleLine();
				tvRealm.setMaxEms(10);
				tvRealm.setEllipsize(TextUtils.TruncateAt.END);
				tvRealm.setTextColor(Color.parseColor("#a5a5a4"));
				// The realm line is the short realm plus value1 when value1 is set; for realm "A"
				// and value1 "B" it reads "A B".
				String realmName = roleInfo.getSimpleRealm();
				String sideName = roleInfo.getValue1();
				if (StringUtils.isNotEmty(sideName)) {
					realmName = realmName + " " + sideName;
				}
				tvRealm.setText(realmName);
				rlItemRole.addView(tvRealm);

				// A fixed 70dp column on the right stacks value3 in blue above value2 in a smaller
				// grey font.
				llPower = new LinearLayout(this);
				RelativeLayout.LayoutParams llPowerParam = new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 70), LayoutParams.WRAP_CONTENT);
				llPowerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				llPowerParam.addRule(RelativeLayout.CENTER_VERTICAL);
				llPowerParam.setMargins(0, 0, PublicMethod.dip2px(this, 10), 0);
				llPower.setLayoutParams(llPowerParam);
				llPower.setOrientation(LinearLayout.VERTICAL);
				rlItemRole.addView(llPower);

				tvPower = new TextView(this);
				LinearLayout.LayoutParams powerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tvPower.setLayoutParams(powerParam);
				tvPower.setId(2131361875);
				tvPower.setGravity(Gravity.CENTER);
				tvPower.setTextSize(15);
				tvPower.setTextColor(Color.parseColor("#1fa6f4"));
				tvPower.setText(roleInfo.getValue3());
				llPower.addView(tvPower);

				tvFightingRefresh = new TextView(this);
				LinearLayout.LayoutParams fightingRefreshParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				fightingRefreshParam.setMargins(0, PublicMethod.dip2px(this, 3), 0, 0);
				tvFightingRefresh.setLayoutParams(fightingRefreshParam);
				tvFightingRefresh.setId(2131361876);
				tvFightingRefresh.setGravity(Gravity.CENTER);
				tvFightingRefresh.setTextSize(11);
				tvFightingRefresh.setTextColor(Color.parseColor("#b7b7b6"));
				tvFightingRefresh.setText(roleInfo.getValue2());
				llPower.addView(tvFightingRefresh);

				View divider = new View(this);
				RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0.5f));
				dividerParam.addRule(RelativeLayout.BELOW, 2131361868);
				divider.setLayoutParams(dividerParam);
				// As with groups, the last role in the list gets a transparent divider.
				if (i != gameRoseInfos.size() - 1) {
					divider.setBackgroundColor(getResources().getColor(2131296298));
				} else {
					divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));

				}

				rlItemRole.addView(divider);

				llOtherRole.addView(rlItemRole);

			}
		} else {
			rlOtherRole.setVisibility(View.GONE);
		}
	}

	private void initFansAndZan(ZanAndFansBean zanAndFansBean) {
		// A null bean changes nothing, and a null or empty count keeps whatever the view showed
		// before.
		if (zanAndFansBean != null) {
			String zan = zanAndFansBean.getZannum();
			String fans = zanAndFansBean.getFansnum();

			if (zan != null && !"".equals(zan)) {
				tvZan.setText(zan);
			}

			if (fans != null && !"".equals(fans)) {
				tvFans.setText(fans);
			}
		}
	}

	private void initUserInfo(User user) {
		// A null user leaves every field as it was.
		if (user != null) {
			PublicMethod.setSexState(user.getGender(), personGenderImg, rlGenderAndAge);
			personAge.setText(user.getAge());
			final String gameidsStr = user.getGameids();
			// checkGameIconExist can call setGameIcon on the listener, which redraws the icons;
			// the direct call below draws them right away as well.
			PublicMethod.checkGameIconExist(this, gameidsStr, new GetGameListListener() {

				@Override
				public void setTitleColorByGame() {
				}

				@Override
				public void setGameList(String gameList) {
				}

				@Override
				public void setGameIcon() {
					setMyGameIcon(gameidsStr);
				}
			});
			setMyGameIcon(gameidsStr);
			tvConstellation.setText(user.getConstellation());
			String name = user.getNickname();
			// A nickname that is null, empty or the literal text "null" falls back to a string
			// resource.
			if (name != null && !"".equals(name) && !"null".equals(name)) {
				titleTxt.setText(name);
			} else {
				titleTxt.setText(2131493371);
			}

			tvUserId.setText(user.getId());
			setSuperstar(user);
			setSignature(user);

			// The image ids parsed from the user's img field are stored back on the user before
			// the album is drawn.
			ArrayList<String> list = ImageService.getImagesId(user
					.getImg());
			user.setImgList(list);
			setFriendPicture(list, user);
			setUserLevel(user);
		}
	}

	private void setUserLevel(User user) {
		String level = user.getLevel();
		String experience = user.getExperience();
		String baseExperience = user.getBaseExperience();
		String needExperience = user.getNeedExperience();

		// Missing values default to level 1, 0 experience, 0 base and 50 needed, so a fresh user
		// reads "Lv.1" with "0/50".
		if (!StringUtils.isNotEmty(level)) {
			level = "1";
		}
		if (!StringUtils.isNotEmty(experience)) {
			experience = "0";
		}
		if (!StringUtils.isNotEmty(baseExperience)) {
			baseExperience = "0";
		}
		if (!StringUtils.isNotEmty(needExperience)) {
			needExperience = "50";
		}

		int expInt = Integer.parseInt(experience);
		int baseInt = Integer.parseInt(baseExperience);
		int needInt = Integer.parseInt(needExperience);

		level_tv.setText("Lv." + level);
		// 用户等级进度条显示
		user_level_pro.setMax(baseInt + needInt);
		user_level_pro.setProgress(expInt);
		user_level_pro_tv.setText(experience + "/" + (baseInt + needInt));
	}

	private void setSignature(User user) {
		String signature = user.getSignature();
		// This uses the same rule as the nickname: null, empty or the literal "null" hides the
		// signature block.
		if (signature != null && !"".equals(signature) && !"null".equals(signature)) {
			rlSignature.setVisibility(View.VISIBLE);
			tvSign.setText(signature);
		} else {
			rlSignature.setVisibility(View.GONE);
		}
	}

	private void setSuperstar(User user) {
		// The superstar block shows only when the flag is exactly "1", and its text is the user's
		// superremark.
		if (user.getSuperstar() != null && "1".equals(user.getSuperstar())) {
			rlSuperStar.setVisibility(View.VISIBLE);
			tvSuperStar.setText(user.getSuperremark());
		} else {
			rlSuperStar.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：设置个人相册.
	 *
	 * @param list
	 *            the list
	 * @param user
	 *            the user
	 */
	private void setFriendPicture(ArrayList<String> list, User user) {
		// More than eight images are cut to the first eight, so 11 ids give the grid ids 0 to 7;
		// an empty list hides the grid.
		if (list != null && list.size() > 0) {
			if (list.size() > 8) {
				ArrayList<String> tmpList = new ArrayList<String>();
				for (int i = 0; i < 8; i++) {
					tmpList.add(list.get(i));
				}
				list = tmpList;
			}
			// The gender-based default picture goes to the adapter along with the list, and then
			// notifyDataSetChanged redraws the grid.
			int resId = PublicMethod.getDefaultPictureResId(user
					.getGender());
			adapter.setPictureList(list);
			adapter.setResId(resId);
			adapter.notifyDataSetChanged();
			gvHeadImage.setVisibility(View.VISIBLE);
		} else {
			gvHeadImage.setVisibility(View.GONE);
		}
	}

	private void setMyGameIcon(String gameidsStr) {
		// All three icons are hidden first, so ids removed since the last call do not linger.
		game_icon1.setVisibility(View.GONE);
		game_icon2.setVisibility(View.GONE);
		game_icon3.setVisibility(View.GONE);
		if (StringUtils.isNotEmty(gameidsStr)) {
			String[] gameids = gameidsStr.split(",");
			if (gameids != null && gameids.length > 0) {
				for (int i = 0; i < gameids.length; i++) {
					// Slots follow the position in the split list, not a count of icons shown. For
					// "5,,7,9", slot one shows 5, slot two stays hidden for the empty entry, slot
					// three shows 7, and 9 is ignored.
					if (i < 3 && StringUtils.isNotEmty(gameids[i])) {
						if (i == 0) {
							game_icon1.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(this, game_icon1, gameids[i]);
						} else if (i == 1) {
							game_icon2.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(this, game_icon2, gameids[i]);
						} else if (i == 2) {
							game_icon3.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(this, game_icon3, gameids[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * 描述：显示动态
	 */
	private void initUserDynamic(Message msg) {
		// msg.obj is the bean read from the database; null leaves the whole section untouched.
		MyDynamicInfoListBean dynamicBean = (MyDynamicInfoListBean) msg.obj;
		if (dynamicBean != null) {
			// The try covers getModifyTime, where a non-numeric create date throws. The catch
			// swallows the exception, and the time, title and visibility set after that point keep
			// their previous state.
			try {
				setDynamicImage(dynamicBean);
				tvDynamicTime.setText(getModifyTime(dynamicBean));
				// The title is shown when it has text, otherwise the message body.
				tvDynamicTitle.setText(StringUtils.isNotEmty(dynamicBean.getTitle()) ? dynamicBean.getTitle() : dynamicBean.getMsg());
				String msgDyn = dynamicBean.getMsg();
				String title = dynamicBean.getTitle();

				// If either field has text, the dynamic row and its divider are shown; the rlTiShi
				// block is hidden in both branches.
				if(StringUtils.isNotEmty(msgDyn) || StringUtils.isNotEmty(title)){
					rlTiShi.setVisibility(View.GONE);
					rlUserDynamic.setVisibility(View.VISIBLE);
					vDynamicDivider.setVisibility(View.VISIBLE);
				}else{
					rlTiShi.setVisibility(View.GONE);
					rlUserDynamic.setVisibility(View.GONE);
					vDynamicDivider.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：获取最后更新时间
	 * @param dynamicBean
	 * @return
     */
	private String getModifyTime(MyDynamicInfoListBean dynamicBean) {
		// An empty create date yields an empty string. Otherwise the trimmed value is read as a
		// long and formatted by MyDate against the current time.
		String modifyTime = "";
		if(StringUtils.isNotEmty(dynamicBean.getCreateDate())){
			long cTime = Long.valueOf(dynamicBean.getCreateDate().trim()).longValue();
			modifyTime = MyDate.getDynamicTime(cTime, System.currentTimeMillis());
		}
		return modifyTime;
	}

	/**
	 * 描述：设置动态图片
	 * @param dynamicBean
     */
	private void setDynamicImage(MyDynamicInfoListBean dynamicBean) {
		// The bean's img field is turned into a URL through ImageService, and the String overload
		// decides whether to show or hide the image.
		String imgUrl = ImageService.getHeadImagesFromRuturnImg(dynamicBean.getImg(), 100);
		setDynamicImage(imgUrl);
	}

	/**
	 * 描述：设置动态图片
	 * @param imgUrl
     */
	private void setDynamicImage(String imgUrl) {
		// A null or empty URL hides the image view instead of leaving an old picture visible.
		if(imgUrl != null && !"".equals(imgUrl)){
			ivPersonDyn.setVisibility(View.VISIBLE);

			BitmapXUtil.display(this, ivPersonDyn, imgUrl, 2130838044);
		}else{
			ivPersonDyn.setVisibility(View.GONE);
		}
	}

	// 子线程获取数据
	private void refreData() {
		// All six cached reads run one after another on a new thread. Each read posts its own
		// message, so the sections fill in separately in the order listed. Every call starts a
		// fresh thread, so overlapping resumes and role updates can run reads at the same time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initUserInfo();
				initZanAndFans();
				initCharactersInfo();
				initTitleInfo();
				initGroups();
				getUserDynamic();
			}
		}).start();
	}

	/**
	 * 描述：获取动态信息，显示在页面
	 */
	private void getUserDynamic() {
		// Called from the refreData worker and also directly on the UI thread after an activity
		// result; in both cases the view update happens later, through what code 7.
		MyDynamicInfoListBean dynamicBean = dbHelper.getMyDynamicInfo(HttpUser.userId);
		Message msg = handler.obtainMessage();
		msg.what = 7;
		msg.obj = dynamicBean;
		msg.sendToTarget();
	}

	private void initGroups() {
		List<GroupBean> groups = dbHelper
				.getSimpleGroupInfoListByUserId(HttpUser.userId);
		Message groupMsg = handler.obtainMessage();
		groupMsg.obj = groups;
		groupMsg.what = 8;
		groupMsg.sendToTarget();
	}

	private void initZanAndFans() {
		ZanAndFansBean zanAndFansBean = dbHelper
				.getMyZanAndFansInfo(HttpUser.userId);
		Message msg = handler.obtainMessage();
		msg.obj = zanAndFansBean;
		msg.what = 5;
		msg.sendToTarget();
	}

	private void initUserInfo() {
		// The result is also kept in the user field, which onClick reads.
		user = userService
				.getConstactUser(HttpUser.userId);
		Message msg = handler.obtainMessage();
		msg.what = 6;
		msg.obj = user;
		msg.sendToTarget();
	}

	private void initTitleInfo() {
		ArrayList<Title> titleList = dbHelper.getMyTitleList(HttpUser.userId, "0");
		Message msg = handler.obtainMessage();
		msg.what = 3;
		msg.obj = titleList;
		msg.sendToTarget();
	}

	// 初始化角色信息
	private void initCharactersInfo() {
		List<GameRoseInfo> roseList = dbHelper
				.getMyRoleList(HttpUser.userId);
		// Falls back to a JSON string cached under "charactersList" plus the user id (for user
		// 123, the key "charactersList123"). This happens when the database has no roles or its
		// first role lacks a short realm. A non-empty parsed list is written back through
		// saveRoleInfo.
		if (roseList == null || roseList.size() == 0 || !StringUtils.isNotEmty(roseList.get(0).getSimpleRealm())) {
			String characters = PullParseXml.getStringFromSd(
					NewPersonalCenterActivity.this, "charactersList"
							.concat(HttpUser.userId));
			if (StringUtils.isNotEmty(characters)) {
				roseList = JsonUtils.getList(characters, GameRoseInfo.class);
				if (roseList != null && roseList.size() > 0) {
					publicMethod.saveRoleInfo(roseList, HttpUser.userId);
				}
			}
		}
		// The list is posted even when it is still null or empty, so the handler can hide the
		// section.
		Message msg = handler.obtainMessage();
		msg.what = 4;
		msg.obj = roseList;
		msg.sendToTarget();
	}

	private void initView() {
		friend_info_scrollview = (PullToRefreshScrollView) findViewById(2131362406);
		// Both pull directions are enabled, but the footer is hidden and onPullUpToRefresh is
		// empty, so only pull-down triggers a reload.
		friend_info_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		friend_info_scrollview.setOnRefreshListener(this);// 设置刷新监听
		friend_info_scrollview.setFooterLayoutVisibility(false);// 设置不加载更多的界面
		friend_info_scrollview.setHeaderLayoutVisibility(true);// 显示刷新界面
		backBtn = (ImageView) findViewById(2131362025);
		titleTxt = (TextView) findViewById(2131362027);
		moreBtn = (Button) findViewById(2131362028);
		moreBtn.setBackgroundResource(2130838963);
		gvHeadImage = (MyGridView) findViewById(2131362407);
		rlGenderAndAge = (RelativeLayout) findViewById(2131362409);
		personGenderImg = (ImageView) findViewById(2131363287);
		personAge = (TextView) findViewById(2131363449);
		tvConstellation = (TextView) findViewById(2131362410);
		game_icon1 = (ImageView) findViewById(2131361912);
		game_icon2 = (ImageView) findViewById(2131362411);
		game_icon3 = (ImageView) findViewById(2131362412);
		tvFans = (TextView) findViewById(2131362307);
		tvZan = (TextView) findViewById(2131362134);
		rlUserDynamic = (RelativeLayout) findViewById(2131362430);
		rlTiShi = (RelativeLayout) findViewById(2131362735);
		ivPersonDyn = (ImageView) findViewById(2131362431);
		tvDynamicTitle = (TextView) findViewById(2131362433);
		tvDynamicTime = (TextView) findViewById(2131362434);
		tvUserId = (TextView) findViewById(2131362417);
		rlSuperStar = (RelativeLayout) findViewById(2131362426);
		tvSuperStar = (TextView) findViewById(2131362429);
		rlSignature = (RelativeLayout) findViewById(2131362435);
		tvSign = (TextView) findViewById(2131362437);
		rlOtherRole = (RelativeLayout) findViewById(2131362444);
		llOtherRole = (LinearLayout) findViewById(2131362446);
		rlOtherTitle = (RelativeLayout) findViewById(2131362438);
		ivTitleLevel = (ImageView) findViewById(2131362441);
		tvTitleName = (TextView) findViewById(2131362443);
		level_tv = (TextView) findViewById(2131362422);
		user_level_pro_tv = (TextView) findViewById(2131362424);
		user_level_pro = (ProgressBar) findViewById(2131362423);
		rlOtherGroup = (RelativeLayout) findViewById(2131362450);
		llOtherGroup = (LinearLayout) findViewById(2131362453);
		rlOtherChannel = (RelativeLayout) findViewById(2131362447);
		llOtherChannel = (LinearLayout) findViewById(2131362449);
		tvGroupNum = (TextView) findViewById(2131362452);
		tvChannelNum = (TextView) findViewById(2131362448);
		vDynamicDivider = findViewById(2131362425);


		adapter = new FriendPictureAdapter(this);
		// Each grid cell is a quarter of the screen width minus a 5dp gap, and getImageBroIntent
		// passes on the same width. On a 1080-pixel screen where dip2px returns 15, each cell is
		// 255 pixels.
		adapter.setItemWidth(mScreenWidth / 4 - PublicMethod.dip2px(this, 5));
		gvHeadImage.setAdapter(adapter);
		// 设置监听
		backBtn.setOnClickListener(this);
		rlUserDynamic.setOnClickListener(this);
		rlTiShi.setOnClickListener(this);
		rlOtherTitle.setOnClickListener(this);
		rlOtherGroup.setOnClickListener(this);
		rlOtherChannel.setOnClickListener(this);
		gvHeadImage.setOnItemClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate and drops any messages still queued, so cached
		// reads waiting in the queue are not applied to the finished activity.
		messageRouter.removeMessageListener(this);
		roleAndTitleService.removeRoleAndTitleListeners(this);
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onMessage(MyMessage message) {
		// Only message types that PublicMethod counts as own-dynamic messages trigger a new fetch
		// of the user record.
		if(PublicMethod.isMyDynamicMsg(message.getMsgtype())){
			new GetMyDynamicTask().myExecute(new String[]{HttpUser.userId});
		}
	}

	private void sayInfo(final String result) {
		// Saving runs on a plain thread, off the UI thread; the handler and the user service are
		// both passed to newSaveMyInfoToDB.
		new Thread() {
			@Override
			public void run() {
				publicMethod.newSaveMyInfoToDB(result, handler, userService);
			}

		}.start();
	}

	@Override
	public void onUpdateRole(String type) {
		// A role update reloads every cached section, not only the roles.
		refreData();
	}

	@Override
	public void onError(String result) {
		// "1" is the value GetChannelAsyncTask returns for server code 100001, and here too it
		// leads to the token prompt.
		if ("1".equals(result)) {
			PublicMethod.getTokenMessage(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The case values are the view ids wired in initView: back, more, dynamic row, title
		// block, rlTiShi, group section and channel section.
		switch (v.getId()) {
		case 2131362025:
			finish();
			break;
		case 2131362028:
			// Nothing happens until the cached user has loaded.
			if (user != null) {
				intent = new Intent(this, NewMyMessageShowActivity.class);
				intent.putExtra("gameids", user.getGameids());
				startActivity(intent);
			}
			break;
		case 2131362430:
			intent = new Intent(this, MyDynamicActivity.class);
			// Started for result with DYNAMIC_INFO_CONDE, so the returned dynamic can be saved and
			// redrawn in refreshDynamicInfo.
			startActivityForResult(intent, DYNAMIC_INFO_CONDE);
			break;
		case 2131362438:
			intent = new Intent(this, TitleInfoActivity.class);
			intent.putExtra("position", 0);
			startActivity(intent);
			break;
		case 2131362735:
			// Before the dynamic list opens, messages of that type are marked read in the database
			// and the read service is called with a null argument.
			dbHelper.changeAllMsgToisReadByMsgType("sys00000007", "9");
			messageReadService.readMessage(null);
			intent = new Intent(this, MyDynamicActivity.class);
			startActivityForResult(intent, DYNAMIC_INFO_CONDE);
			break;
		case 2131362450:
			intent = new Intent(this, FriendGroupsListActivity.class);
			intent.putExtra("userid", HttpUser.userId);
			startActivity(intent);
			break;
		case 2131362447:
			intent = new Intent(this, FriendAttentionChannelListActivity.class);
			intent.putExtra("userid", HttpUser.userId);
			intent.putExtra("isMine", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position check keeps a stale tap from indexing past the adapter's current list.
		if (!PublicMethod.isFastDoubleClick() && adapter.getPictureList() != null && adapter.getPictureList().size() > position) {
			Intent intent = getImageBroIntent(adapter.getPictureList(),
					position);
			// The tapped cell's size is passed as text such as "255x255".
			intent.putExtra("bitmap_size", view.getWidth() + "x"
					+ view.getHeight());
			startActivity(intent);
			overridePendingTransition(2130968621, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results with no data, are ignored.
		if (resultCode == RESULT_OK && data != null){
			refreshInfo(requestCode, data);
		}
	}

	private void refreshInfo(int requestCode, Intent data) {
		switch (requestCode) {
			case USER_INFO_CONDE:
			// Both branches swallow exceptions thrown while applying the extras, so a failure
			// there does not end the activity.
			try {
				refreshUserInfo(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			case DYNAMIC_INFO_CONDE:
				try {
					refreshDynamicInfo(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}
	}

	private void refreshDynamicInfo(Intent data) {
		// The edited dynamic is saved to the database first, then read back and posted as what
		// code 7, so the view shows exactly what was stored.
		PersonFriendCricleDynBean dynamicBean = (PersonFriendCricleDynBean) data.getSerializableExtra("result");
		dbHelper.saveMyDynamicInfo(dynamicBean);
		getUserDynamic();
	}

	private void refreshUserInfo(Intent data) {
		// The returned user is applied directly, without a database read. initUserInfo skips a
		// null user, but refreshDynamicPicture then reads its id, so a missing extra ends in the
		// catch in refreshInfo.
		User changeUser = (User) data.getSerializableExtra(Constants.INTENT_USER_INFO_MODIFY);
		initUserInfo(changeUser);
		refreshDynamicPicture(changeUser);
	}

	/**
	 * 描述：更新最后一次动态图片
	 * @param user
     */
	private void refreshDynamicPicture(User user) {
		// The user's new img value is written into the stored dynamic for that id before the
		// dynamic is reloaded.
		dbHelper.updateDynamicInfo(user.getId(), user.getImg());
		getUserDynamic();
	}

	/**
	 * 描述：获取跳转到图片浏览界面的intent.
	 *
	 * @param images
	 *            the images
	 * @param position
	 *            the position
	 * @return the image bro intent
	 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		// A single image opens in single-photo mode with just its path. More than one opens the
		// album at the tapped position with the full list.
		if (images.size() == 1) {
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", mScreenWidth / 4 - PublicMethod.dip2px(this, 5));
			intent.putExtra("path", images.get(0));
		} else {
			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", mScreenWidth / 4 - PublicMethod.dip2px(this, 5));
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", images);
		}
		return intent;
	}

	class GetMyDynamicTask extends BaseAsyncTask<String, Void, String> {

		public GetMyDynamicTask() {
			super(Constants.NEW_REQUEST_GET_USER_CODE, NewPersonalCenterActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on every run; onPostExecute closes it and also ends the
			// pull-to-refresh animation.
			PublicMethod.showDialog(NewPersonalCenterActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Fetches by user id with an empty second argument and returns the raw JSON string
			// unparsed.
			result = HttpService.searchFriendByUserId(params[0], "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			friend_info_scrollview.onRefreshComplete();
			// A null or empty reply only closes the dialog and the spinner, with no message.
			if (result != null) {
				if (!"".equals(result)) {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						// Code 100001 shows the token prompt and then, since it is also not "0",
						// shows the entity text as a message; only code "0" saves the reply.
						if ("100001".equals(errorcode)) {
							PublicMethod
									.getTokenMessage(getParent() == null ? NewPersonalCenterActivity.this
											: getParent());
						}
						if (!"0".equals(errorcode)) {
							PublicMethod.showMessage(
									NewPersonalCenterActivity.this, entity);
						} else {
							sayInfo(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	class GetChannelAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * Filled by doInBackground and read by onPostExecute; AsyncTask makes the background
		 * writes visible on the UI thread.
		 */
		private List<ConfuciusChannelBean> confuciusChannelBeans;
		private String channelCount;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns a status string for onPostExecute: "0" when the list was parsed, "1" for
			// server code 100001, the entity text for any other code, or a fixed error text for an
			// empty reply or an exception.
			String errorcode;
			String result;
			try {
				result = HttpService.getFriendChannel(HttpUser.userId);
				if (!StringUtils.isNotEmty(result)) {
					return "网络错误,请稍候重试";
				} else {
					errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
							result);
					// From here on, result holds only the entity part, which both the list parser
					// and the channelCount read use.
					result = JsonUtils.readjsonString(Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						confuciusChannelBeans = JsonUtils.getList(result,
								ConfuciusChannelBean.class, "channelList");
						channelCount = JsonUtils.readjsonString("channelCount",
								result);
						return "0";
					} else {
						return result;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "数据解析错误";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				setChannelList(confuciusChannelBeans, channelCount);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(NewPersonalCenterActivity.this);
				rlOtherChannel.setVisibility(View.GONE);
			} else {
				PublicMethod.showMessage(NewPersonalCenterActivity.this, result);
				rlOtherChannel.setVisibility(View.GONE);
			}
		}
	}

	private void setChannelList(final List<ConfuciusChannelBean> confuciusChannelBeans, String channelCount) {
		// A null or empty list hides the channel section; otherwise old rows are removed before
		// the rebuild.
		if (confuciusChannelBeans != null && confuciusChannelBeans.size() != 0) {
			rlOtherChannel.setVisibility(View.VISIBLE);
			llOtherChannel.removeAllViews();
			int count = 0;
			// The server's channelCount decides the cap, not the list length. Above 3, three rows
			// are drawn and the counter shows that total, for example 7; otherwise every item in
			// the list is drawn.
			if (StringUtils.isNotEmty(channelCount)) {
				int channelCountNum = Integer.valueOf(channelCount);
				if (channelCountNum > 3) {
					count = 3;
					tvChannelNum.setVisibility(View.VISIBLE);
					tvChannelNum.setText(channelCountNum + "");
				} else {
					count = confuciusChannelBeans.size();
					tvChannelNum.setVisibility(View.GONE);
				}
			} else {
				tvChannelNum.setVisibility(View.GONE);
			}

			for (int i = 0; i < count; i++) {
				final ConfuciusChannelBean confuciusChannelBean = confuciusChannelBeans.get(i);

				final ImageView ivGroupIcon;
				final TextView tvShipType, tvGroupName;

				RelativeLayout rlItemChannel = new RelativeLayout(this);
				LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlItemChannel.setPadding(PublicMethod.dip2px(this, 8), 0, 0, 0);
				rlItemChannel.setLayoutParams(llParam);
				rlItemChannel.setBackgroundColor(getResources().getColor(2131296426));

				ivGroupIcon = new ImageView(this);
				RelativeLayout.LayoutParams groupIconParam = new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 24), PublicMethod.dip2px(this, 24));
				groupIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				groupIconParam.setMargins(0, PublicMethod.dip2px(this, 10), 0, PublicMethod.dip2px(this, 10));
				ivGroupIcon.setLayoutParams(groupIconParam);
				ivGroupIcon.setId(2131361869);
				// Channels get a plain ImageView whose icon comes from the channel type, unlike
				// the round downloaded icons used for groups.
				ivGroupIcon.setImageResource(PublicMethod.getChannelTypeIcon(confuciusChannelBean.getType()));
				rlItemChannel.addView(ivGroupIcon);

				tvGroupName = new TextView(this);
				RelativeLayout.LayoutParams groupNameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				groupNameParam.addRule(RelativeLayout.RIGHT_OF, 2131361869);
				groupNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
				groupNameParam.setMargins(PublicMethod.dip2px(this, 10), 0, 0, PublicMethod.dip2px(this, 0));
				tvGroupName.setLayoutParams(groupNameParam);
				tvGroupName.setTextSize(15);
				tvGroupName.setTextColor(getResources().getColor(android.R.color.black));
				tvGroupName.setId(2131361870);
				tvGroupName.setSingleLine();
				tvGroupName.setMaxEms(9);
				tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
				tvGroupName.setText(confuciusChannelBean.getName());
				rlItemChannel.addView(tvGroupName);

				tvShipType = new TextView(this);
				RelativeLayout.LayoutParams shipTypeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				shipTypeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shipTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
				shipTypeParam.setMargins(0, 0, PublicMethod.dip2px(this, 10), 0);
				tvShipType.setLayoutParams(shipTypeParam);
				tvShipType.setTextSize(13);
				tvShipType.setTextColor(Color.parseColor("#b7b7b6"));
				tvShipType.setId(2131361871);
				tvShipType.setMaxEms(8);
				tvShipType.setSingleLine(true);

				// The right-hand label is daShen, with state appended when state is not "-1";
				// daShen "A" with state "2" reads "A2". With no daShen, the label is hidden
				// whatever the state.
				String daShen = "";
				if (StringUtils.isNotEmty(confuciusChannelBean.getDaShen())) {
					daShen = confuciusChannelBean.getDaShen();
				}

				if (StringUtils.isNotEmty(daShen) && !"-1".equals(confuciusChannelBean.getState())) {
					daShen = daShen + confuciusChannelBean.getState();
				}

				if (StringUtils.isNotEmty(daShen)) {
					tvShipType.setVisibility(View.VISIBLE);
					tvShipType.setText(daShen);
				} else {
					tvShipType.setVisibility(View.GONE);
				}

				rlItemChannel.addView(tvShipType);

				View divider = new View(this);
				RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicMethod.dip2px(this, 0.5f));
				dividerParam.addRule(RelativeLayout.BELOW, 2131361869);
				divider.setLayoutParams(dividerParam);
				if (i != confuciusChannelBeans.size() - 1) {
					divider.setBackgroundColor(getResources().getColor(2131296298));
				} else {
					divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}

				rlItemChannel.addView(divider);
				llOtherChannel.addView(rlItemChannel);
			}
		} else {
			rlOtherChannel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down repeats both network requests, and GetMyDynamicTask's onPostExecute ends the
		// refresh animation.
		getMyPersonalInfo();
		getChanelData();
	}

	/**
	 * Left empty; initView hides the footer.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}
}
