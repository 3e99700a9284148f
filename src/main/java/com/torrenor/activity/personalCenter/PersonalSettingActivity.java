/*
 * Shows the signed-in user's profile page: avatar, shown id, nickname, level and experience bar,
 * up to three game icons, the latest personal dynamic and the app version, plus rows that open
 * other screens. onCreate registers the activity as a listener with three singleton services and
 * onDestroy removes it, so service callbacks (onUpdate, refreshMyDynamicList, onToCompleteTask)
 * can refresh the page while it lives. Initial data comes from cached sources keyed by
 * HttpUser.userId: the contact user from UserService and the stored dynamic from DbHelper. Logout
 * goes through a popup menu whose confirm handler starts a background logout request and then
 * returns to the guide screen.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.LogOutMenu;
import com.torrenor.activity.finder.NormalWebActivity;
import com.torrenor.activity.finder.WithMeMsgActivity;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.LoginService;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserLevelService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.listener.UserLevelListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.LevelDetailBean;
import com.torrenor.model.PersonFriendCricleDynBean;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

public class PersonalSettingActivity extends BaseActivity implements
		View.OnClickListener, MyDynamicListenner, UserInfoUpdateListener,
		UserLevelListener {
	/**
	 * Clickable rows; initView binds each to this activity's onClick, which dispatches on the view
	 * id.
	 */
	private RelativeLayout rlMyDyn, rlEditUser, rlUserRole, rlUserTitle,
			rlWithMe, rlRecruitment, rlSetting, rlFeedBack;
	private UserService userService = UserService.getInstance();
	private MyDynamicService myDynamicService = MyDynamicService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private LoginService loginService = LoginService.getInstance();
	private UserLevelService userLevelService = UserLevelService.getInstance();
	private TextView titleTxt;
	private ImageView backBtn;
	private TextView tvNickname;
	private CircleImageView ivHead;
	private TextView tvUserId, tvUserExp, tvUserLevel;
	private ProgressBar pbUserExp;
	private TextView tvMyDyn;
	private ImageView game_icon1, game_icon2, game_icon3;
	private Button btnLogOut;
	private TextView tvVersion;
	/**
	 * Stays null while UserService has no cached entry for HttpUser.userId and no matching
	 * onUpdate has arrived, so the edit-profile and role rows ignore clicks until it is set.
	 */
	private User user;
	/**
	 * A new popup is created on each logout-button click.
	 */
	private LogOut logOutMenu;
	private PullToRefreshScrollView sView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		// Each registration here is undone in onDestroy, in the same order.
		userService.addUserInfoUpdateListeners(this);
		myDynamicService.addMyDynamicListListener(this);
		userLevelService.addUserLevelListener(this);
		// initView must run before initData, because initData writes into the views that initView
		// looks up; in the other order those fields would still be null.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing the listeners before super.onDestroy keeps later service callbacks from
		// reaching this finished activity's views.
		userService.removeUserInfoUpdateListeners(this);
		myDynamicService.removeMyMessageListener(this);
		userLevelService.removeUserLevelListener(this);
		super.onDestroy();
	}

	private void initData() {
		user = userService.getConstactUser(HttpUser.userId);
		if (user != null) {
			setUserData(user);
			setGameIcon(user.getGameids());
		}
		MyDynamicInfoListBean dynamicBean = dbHelper
				.getMyDynamicInfo(HttpUser.userId);
		// Uses the stored dynamic's title when it is non-empty, otherwise its message; with no
		// stored dynamic the empty string makes initMyDynamic show the placeholder.
		String msg = dynamicBean == null ? "" : StringUtils.isNotEmty(dynamicBean.getTitle())?dynamicBean.getTitle():dynamicBean.getMsg();
		initMyDynamic(msg);
	}

	private void initMyDynamic(String msg) {
		// A null or empty message falls back to a fixed placeholder, so an update with no text
		// also resets the line.
		if (StringUtils.isNotEmty(msg)) {
			tvMyDyn.setText(msg);
		} else {
			tvMyDyn.setText("暂无动态!");
		}
	}

	private void setGameIcon(String gameidsStr) {
		// All three icons are hidden first so a shorter list from a later update does not leave
		// stale icons visible.
		game_icon1.setVisibility(View.GONE);
		game_icon2.setVisibility(View.GONE);
		game_icon3.setVisibility(View.GONE);
		if(StringUtils.isNotEmty(gameidsStr)){
			String[] gameids = gameidsStr.split(",");
			// Only the first three comma-separated ids are used, and each index maps to one fixed
			// icon. For "5,,7,9": icon 1 shows game 5, icon 2 stays hidden for the empty entry,
			// icon 3 shows game 7, and 9 is ignored.
			for(int i=0;i<gameids.length && i<3;i++){
				if(StringUtils.isNotEmty(gameids[i])){
					if(i == 0){
						game_icon1.setVisibility(View.VISIBLE);
						PublicMethod.setGameIconByGameId(this, game_icon1, gameids[i]);
					}else if(i == 1){
						game_icon2.setVisibility(View.VISIBLE);
						PublicMethod.setGameIconByGameId(this, game_icon2, gameids[i]);
					}else if(i == 2){
						game_icon3.setVisibility(View.VISIBLE);
						PublicMethod.setGameIconByGameId(this, game_icon3, gameids[i]);
					}
				}
			}
		}
	}
    private void setUserData(User user) {
    	if (user != null) {
			// With no avatar URL the gender-based default picture is shown directly; otherwise
			// that default is passed to BitmapXUtil.display together with the URL.
			if (StringUtils.isNotEmty(user.getHeahImage())) {
				BitmapXUtil.display(this, ivHead, user.getHeahImage(), PublicMethod.getDefaultPictureResId(user
								.getGender()));
			} else {
				BitmapXUtil.display(this, ivHead, PublicMethod.getDefaultPictureResId(user.getGender()));
			}
			// The shown id is userid when non-empty, else id; onUpdate uses the same fallback to
			// decide whether an update belongs to the signed-in user.
			tvUserId.setText("陌游ID:"+(StringUtils.isNotEmty(user.getUserid()) ? user.getUserid() : user.getId()));
			tvNickname.setText(user.getNickname());
			setUserLevel(user);
		}
    }
    private void setUserLevel(User user){
		String level = user.getLevel();
		String experience = user.getExperience();
		String baseExperience = user.getBaseExperience();
		String needExperience = user.getNeedExperience();
		// An empty level leaves the previous level text in place, unlike onToCompleteTask, which
		// defaults it to 1.
		if(StringUtils.isNotEmty(level)){
			tvUserLevel.setText("Lv."+level);
		}
		// The bar changes only when all three numbers are present; non-numeric text makes
		// Integer.parseInt throw NumberFormatException, which is not caught here.
		if(StringUtils.isNotEmty(experience) && StringUtils.isNotEmty(baseExperience) && StringUtils.isNotEmty(needExperience)){
			int expInt = Integer.parseInt(experience);
			int baseInt = Integer.parseInt(baseExperience);
			int needInt = Integer.parseInt(needExperience);
			// The bar maximum is base plus needed experience. Example: experience "120", base
			// "100", need "50" gives max 150, progress 120 and the label "120/150".
			pbUserExp.setMax(baseInt + needInt);
	        pbUserExp.setProgress(expInt);
	        tvUserExp.setText(experience+"/"+(baseInt + needInt));
		}
    }
	private void initView() {
		sView = (PullToRefreshScrollView) findViewById(R.id.sView);
		// BOTH allows pulling the scroll view from the top and from the bottom; no refresh
		// listener is attached in this class.
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		ivHead = (CircleImageView) findViewById(R.id.ivHead);
		tvUserId = (TextView) findViewById(R.id.tvUserId);
		pbUserExp = (ProgressBar) findViewById(R.id.pbUserExp);
		tvUserExp = (TextView) findViewById(R.id.tvUserExp);
		tvUserLevel = (TextView) findViewById(R.id.tvUserLevel);
		tvMyDyn = (TextView) findViewById(R.id.tvMyDyn);
		game_icon1 = (ImageView) findViewById(R.id.game_icon1);
		game_icon2 = (ImageView) findViewById(R.id.game_icon2);
		game_icon3 = (ImageView) findViewById(R.id.game_icon3);
		btnLogOut = (Button) findViewById(R.id.btnLogOut);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		rlMyDyn = (RelativeLayout) findViewById(R.id.rlMyDyn);
		rlEditUser = (RelativeLayout) findViewById(R.id.rlEditUser);
		rlUserRole = (RelativeLayout) findViewById(R.id.rlUserRole);
		rlUserTitle = (RelativeLayout) findViewById(R.id.rlUserTitle);
		rlWithMe = (RelativeLayout) findViewById(R.id.rlWithMe);
		rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
		rlFeedBack = (RelativeLayout) findViewById(R.id.rlFeedBack);
		rlRecruitment = (RelativeLayout) findViewById(R.id.rlRecruitment);
		titleTxt.setText("个人设置");
		tvVersion.setText("当前版本："+PublicMethod.getVersionName(this));
		backBtn.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
		rlMyDyn.setOnClickListener(this);
		rlEditUser.setOnClickListener(this);
		rlUserRole.setOnClickListener(this);
		rlUserTitle.setOnClickListener(this);
		rlWithMe.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		rlRecruitment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id bound in initView; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rlMyDyn:
			Intent dynamicIntent = new Intent(PersonalSettingActivity.this,
                    MyDynamicActivity.class);
			startActivity(dynamicIntent);
			break;
		case R.id.rlEditUser:
			// With no loaded user the click is ignored, since the gameids extra comes from the
			// user.
			if (user != null) {
				Intent userEditIntent = new Intent(PersonalSettingActivity.this,
                        NewMyMessageShowActivity.class);
				userEditIntent.putExtra("gameids", user.getGameids());
				startActivity(userEditIntent);
			}
			break;
		case R.id.rlUserRole:
			if (user != null) {
				Intent roleIntent = new Intent(PersonalSettingActivity.this,
                        ManageRoleActivity.class);
				roleIntent.putExtra(Constants.INTENT_USER_NAME,
						user.getUsername());
				startActivity(roleIntent);
			}
			break;
		case R.id.rlUserTitle:
			Intent manageTitleIntent = new Intent(PersonalSettingActivity.this,
                    NewManageHonorActivity.class);
			startActivity(manageTitleIntent);
			break;
		case R.id.rlWithMe:
			// Unlike the edit and role rows, this screen opens even with no user; the nickname,
			// image and id extras are then simply absent.
			Intent withmeIntent = new Intent(PersonalSettingActivity.this,
                    WithMeMsgActivity.class);
			if (user != null) {
				withmeIntent.putExtra("nickname", user.getNickname());
				withmeIntent.putExtra("userimg", user.getImg());
				withmeIntent.putExtra("userid", user.getUserid());
			}
			startActivity(withmeIntent);
			break;
		case R.id.rlRecruitment:
			Intent recruitmentIntent = new Intent(PersonalSettingActivity.this,
                    NormalWebActivity.class);
			recruitmentIntent.putExtra("url",
					HttpUser.URl_ALl + "/releasemsg/message/3382");
			recruitmentIntent.putExtra("isShowTitle", "1");
			recruitmentIntent.putExtra("title", "陌游招聘");
			startActivity(recruitmentIntent);
			break;
		case R.id.rlFeedBack:
			startActivity(new Intent(PersonalSettingActivity.this, FeedBackActivity.class));
			break;
		case R.id.rlSetting:
			startActivity(new Intent(PersonalSettingActivity.this, SettingActivity.class));
			break;
		case R.id.btnLogOut:
			// The popup is built against the bg_show view; its confirm button reaches
			// LogOut.onLogOutClick.
			logOutMenu = new LogOut(this, findViewById(R.id.bg_show));
			logOutMenu.createView();
			break;
		}
	}

	public void logOut() {
		loginService.postLogout();
		Intent startIntent = new Intent(this, GuideActivity.class);
		// CLEAR_TOP removes activities stacked above an existing GuideActivity in the task, so
		// back does not return to these pages; finish also closes this one.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startIntent);
		finish();
	}

	/**
	 * Sends the logout request off the main thread; the returned string is not used.
	 */
	class LogoutAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpService.Logout();
		}

		@Override
		protected void onPostExecute(String result) {
			// The token is cleared only after the request completes, whatever it returned, so the
			// request itself is made while the token is still set.
			HttpUser.token = "";
		}
	}

	class LogOut extends LogOutMenu {

		public LogOut(Activity activity, View parent) {
			super(activity, parent);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onLogOutClick(View v) {
			// Closes the popup, starts the network logout on the shared thread pool, then leaves
			// the page at once without waiting for the reply.
			canceView();
            new LogoutAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[] {});
			PersonalSettingActivity.this.logOut();
		}
	}

	@Override
	public void refreshMyDynamicList(String result) {
		// Reads the success code and entity from the top level, then userid from the entity;
		// results for any other user are dropped so their dynamics never appear here.
		if (result != null && !"".equals(result)) {
			try {
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				String dynUserId = JsonUtils.readjsonString("userid", entity);
				if (HttpUser.userId.equals(dynUserId)) {
					// Only code "0" goes on to read the list; "100001" and every other code are
					// skipped.
					if (!"100001".equals(errorcode)) {
						if ("0".equals(errorcode)) {
							String dynamicMsgList = JsonUtils.readjsonString(
									"dynamicMsgList", entity);
							if (StringUtils.isNotEmty(dynamicMsgList)) {
								List<PersonFriendCricleDynBean> listsBean = JsonUtils
										.getList(dynamicMsgList,
                                                PersonFriendCricleDynBean.class);
								// Only the first element of the parsed list is sent to the handler
								// for display.
								if (listsBean != null && listsBean.size() > 0) {
									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = listsBean.get(0);
									msg.sendToTarget();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a failed list conversion is printed and swallowed, leaving the
				// current text unchanged.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and its messages and posted runnables run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				PersonFriendCricleDynBean dynBean = (PersonFriendCricleDynBean) msg.obj;
				// Same title-over-message choice as initData, with an empty string for a null
				// bean.
				String dyncMsg =dynBean == null ? "" : StringUtils.isNotEmty(dynBean.getTitle())?dynBean.getTitle():dynBean.getMsg();
				initMyDynamic(dyncMsg);
				break;
			}
		}
	};

	@Override
	public void onUpdateGreet(String userId, String stipType) {
		
	}

	@Override
	public void onUpdate(User user) {
		if(user == null){
			return;
		}
		// Updates for any other user are ignored, using the same userid-then-id fallback as the
		// displayed id.
		if(HttpUser.userId.equals(StringUtils.isNotEmty(user.getUserid()) ? user.getUserid() : user.getId())){
			// The field is set at once, so click handlers see the new user even before the posted
			// view refresh runs.
			this.user = user;
			// View changes are posted to the handler so they run on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(user == null){
						return;
					}
					setUserData(user);
					setGameIcon(user.getGameids());
				}
			});
		}
	}

	@Override
	public void onToCompleteTask(LevelDetailBean detailBean) {
		// detailBean must be non-null; its fields are read with no check.
		String level = detailBean.getLevel();
		String experience = detailBean.getExperience();
		String baseExperience = detailBean.getBaseExperience();
		String needExperience = detailBean.getNeedExperience();
		// Missing values default to level 1, experience 0, base 0 and need 50; with all four empty
		// the page shows "Lv.1", a bar with max 50 at 0, and "0/50".
		if(!StringUtils.isNotEmty(level)){
			level = "1";
		}
		if(!StringUtils.isNotEmty(experience)){
			experience = "0";
		}
		if(!StringUtils.isNotEmty(baseExperience)){
			baseExperience = "0";
		}
		if(!StringUtils.isNotEmty(needExperience)){
			needExperience = "50";
		}
		// Non-numeric but non-empty values still reach parseInt and throw NumberFormatException,
		// which nothing here catches.
		int expInt = Integer.parseInt(experience);
		int baseInt = Integer.parseInt(baseExperience);
		int needInt = Integer.parseInt(needExperience);
		tvUserLevel.setText("Lv."+level);
		pbUserExp.setMax(baseInt + needInt);
        pbUserExp.setProgress(expInt);
        tvUserExp.setText(experience+"/"+(baseInt + needInt));
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
		
	}
}
