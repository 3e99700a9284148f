/*
 * Runs the signed-in home screen. A bottom RadioGroup picks one of four tabs, and each pick is
 * saved per user in shared preferences and mapped to a tag. The fragment for that tag is added to
 * main_content once and afterwards only hidden or shown. On create, an Intent "type" extra or else
 * the saved tab chooses the starting tab; the background pull flags are then reset and any update
 * prompt is shown. Each resume refreshes the unread count on the message tab and runs the pull
 * calls. The static instance and the unread-listener registration last from onCreate to onDestroy.
 */
package com.torrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewContactsListActivity;
import com.torrenor.activity.contacts.NewFansAndAttentionActivity;
import com.torrenor.activity.finder.SelectChatRoomActivity;
import com.torrenor.activity.finder.TopicsListFragment;
import com.torrenor.activity.group.HotAndMyGroupActivity;
import com.torrenor.activity.group.LookForOrganizationFragment;
import com.torrenor.activity.message.MessageListFragment;
import com.torrenor.activity.payment.GoodsListByTypeActivity;
import com.torrenor.activity.personalCenter.LOLPersonalDetailsFrament;
import com.torrenor.activity.personalCenter.PersonalSettingActivity;
import com.torrenor.activity.personalCenter.WebPersonalDetailsFragment;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageMainReadService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.gameCenter.GameCenterActivity;
import com.torrenor.listener.MessageMainReadListener;
import com.torrenor.manager.UpdateManager;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;

/**
 * 主页: 底部的RadioGroup切换四个页签(消息, 休闲交友, 频道, 个人中心), 每个页签是一个Fragment,
 * 以页签的tag加入。当前页签存在 "current_main_radio_group_check_id"+userId 与
 * "current_main_tabhost_tag"+userId 中(MyApplication 首次运行时设为休闲交友 / "SERO")。
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		MessageMainReadListener {

	/** 当前主页, 退出登录时由 PublicMethod 关闭 */
	public static MainActivity instance;

	/**
	 * These tags serve both as FragmentManager tags and as the value saved under
	 * current_main_tabhost_tag; tagOf maps each radio id to one of them.
	 */
	public static final String TAG_MESSAGE = "MESSAGE";
	/** 休闲交友(寻找组织) */
	public static final String TAG_SERO = "SERO";
	public static final String TAG_TOPIC = "TOPIC";
	public static final String TAG_ME = "ME";

	/**
	 * Shared preferences singleton that holds the saved tab per user and the update flags read by
	 * checkUpdate.
	 */
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private MessagePullService messagePullService = MessagePullService.getInstance();
	private RadioGroup radioGroup;
	/**
	 * Tag of the fragment now on screen; it stays null until the first showTab, so the first
	 * switch has nothing to hide.
	 */
	private String currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set as soon as the activity exists; onDestroy clears it only if no newer MainActivity
		// has replaced it.
		instance = this;
		setContentView(R.layout.activity_main);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		// The key ends with the user id, so each account reopens on its own last tab; square_xxjy
		// is used when nothing is saved.
		int checkId = sp.getIntValue("current_main_radio_group_check_id".concat(HttpUser.userId), R.id.square_xxjy);
		// A saved id that tagOf does not recognise falls back to the leisure tab, so the screen
		// always starts with a fragment shown.
		if (tagOf(checkId) == null) {
			checkId = R.id.square_xxjy;
		}
		// The listener is attached before any check call, so the first selection below reaches
		// onCheckedChanged and builds the first fragment.
		radioGroup.setOnCheckedChangeListener(this);
		// Registers for unread updates and then paints the current count at once, without waiting
		// for the first notification.
		MessageMainReadService.getInstance().addMainMessageReadListener(this);
		onMainMessageRead();
		// An Intent type that selects a tab wins over the saved tab; the saved id is checked only
		// when selectByType returns false.
		if (!selectByType(getIntent())) {
			radioGroup.check(checkId);
		}
		// 打开应用: 各项后台拉取的标记重新置为需要拉取
		messagePullService.initPullSpKey();
		checkUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the unread total from the database each time the screen comes back to the
		// front.
		onMainMessageRead();
		pullMessages();
	}

	/**
	 * 回到主页时拉取各项提示数据; 每项由 initPullSpKey 置的标记控制, 拉取成功后不再重复。
	 */
	private void pullMessages() {
		messagePullService.openOrComeBackMoyo(this);
		messagePullService.getNotReadDynamicCount();
		messagePullService.getTopicData();
		messagePullService.getWithMeData();
		messagePullService.getSubscribeChannelData();
		messagePullService.getNewFinderInformationData(this);
		messagePullService.getPersonVisitCount();
		messagePullService.getLatestTeamInfo();
		messagePullService.getLatestPunchInfo();
		messagePullService.getConfuciusChannelBanner();
		messagePullService.getPersonalFriendInfo();
		messagePullService.getRoleDetailVersion();
		messagePullService.getActiveDialogInfo();
	}

	/**
	 * 打开时服务器返回的更新信息(MyApplication 存入): 必须更新时不下载就退出登录, 否则可以以后再说。
	 */
	private void checkUpdate() {
		// Both flags are strings compared with "true", so null or any other value means no update.
		// The mandatory check comes first, so a client flagged for both sees only the mandatory
		// dialog.
		if ("true".equals(sp.getClientMustUpdate())) {
			UpdateManager.getInstance().startMustUpdate(this);
		} else if ("true".equals(sp.getClientUpdate())) {
			UpdateManager.getInstance().startUpdate(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new Intent; a missing or unknown type
		// leaves the current tab as it is.
		setIntent(intent);
		selectByType(intent);
	}

	/**
	 * 按调用方传的 "type" 打开对应页签: 频道的创建与发表回到频道, 组队、群公告与魔女回到休闲交友。
	 */
	private boolean selectByType(Intent intent) {
		// Example: type "groupAnn" checks square_xxjy and returns true, while type "other" returns
		// false, so onCreate falls back to the saved tab.
		String type = intent == null ? null : intent.getStringExtra("type");
		if (type == null) {
			return false;
		}
		if ("createChannel".equals(type) || "publishChannelContent".equals(type)) {
			radioGroup.check(R.id.square_channel);
		} else if ("createLOLTeam".equals(type) || "groupAnn".equals(type) || "magicGirlType".equals(type)) {
			radioGroup.check(R.id.square_xxjy);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * 选项菜单: 个人设置、好友、粉丝和关注、群组、创建聊天室、游戏中心与商城(以 "title" 为标题)。
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.main_menu_setting:
			intent.setClass(this, PersonalSettingActivity.class);
			break;
		case R.id.main_menu_friends:
			intent.setClass(this, NewContactsListActivity.class);
			break;
		case R.id.main_menu_fans:
			intent.setClass(this, NewFansAndAttentionActivity.class);
			break;
		case R.id.main_menu_groups:
			intent.setClass(this, HotAndMyGroupActivity.class);
			break;
		case R.id.main_menu_chat_room:
			intent.setClass(this, SelectChatRoomActivity.class);
			break;
		case R.id.main_menu_game_center:
			intent.setClass(this, GameCenterActivity.class);
			break;
		case R.id.main_menu_shop:
			intent.setClass(this, GoodsListByTypeActivity.class).putExtra("title", getString(R.string.main_menu_shop));
			break;
		default:
			// Items not handled here go to the superclass and start no activity.
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}

	/**
	 * Maps a radio button id to its fragment tag and returns null for any other id; callers use
	 * the null to reject unknown ids.
	 */
	private String tagOf(int checkedId) {
		switch (checkedId) {
		case R.id.square_message:
			return TAG_MESSAGE;
		case R.id.square_xxjy:
			return TAG_SERO;
		case R.id.square_channel:
			return TAG_TOPIC;
		case R.id.square_me:
			return TAG_ME;
		default:
			return null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tag = tagOf(checkedId);
		// Ids with no tab change neither the preferences nor the fragments.
		if (tag == null) {
			return;
		}
		// The id and the tag are both saved per user before switching, so the next onCreate
		// reopens this tab.
		sp.putIntValue("current_main_radio_group_check_id".concat(HttpUser.userId), checkedId);
		sp.putStringValue("current_main_tabhost_tag".concat(HttpUser.userId), tag);
		showTab(tag);
	}

	private void showTab(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		// 上一次切换的事务先提交(RadioGroup.check 会报两次变更), 否则 findFragmentByTag 找不到它加的页签
		fm.executePendingTransactions();
		FragmentTransaction ft = fm.beginTransaction();
		// The previous fragment is hidden only when the tab really changes; selecting the same tag
		// again only shows it.
		if (currentTag != null && !currentTag.equals(tag)) {
			Fragment current = fm.findFragmentByTag(currentTag);
			if (current != null) {
				ft.hide(current);
			}
		}
		Fragment fragment = fm.findFragmentByTag(tag);
		// Each fragment is created on its first visit only and shown on later visits, so every tab
		// keeps its state while hidden.
		if (fragment == null) {
			ft.add(R.id.main_content, createFragment(tag), tag);
		} else {
			ft.show(fragment);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved; the change is lost if that state is restored.
		ft.commitAllowingStateLoss();
		currentTag = tag;
	}

	private Fragment createFragment(String tag) {
		if (TAG_MESSAGE.equals(tag)) {
			return new MessageListFragment();
		} else if (TAG_TOPIC.equals(tag)) {
			return new TopicsListFragment();
		} else if (TAG_ME.equals(tag)) {
			return createPersonalFragment();
		}
		// TAG_SERO and any other tag fall through to the leisure fragment.
		return new LookForOrganizationFragment();
	}

	/**
	 * 个人中心: 英雄联盟(gameid "2")的角色用战绩页, 其他游戏用网页。
	 */
	private Fragment createPersonalFragment() {
		if ("2".equals(HttpUser.gameid)) {
			LOLPersonalDetailsFrament fragment = new LOLPersonalDetailsFrament();
			Bundle bundle = new Bundle();
			// Without role info, the arguments carry only isMain.
			if (HttpUser.gameRoseInfo != null) {
				bundle.putString(Constants.CHARACTERNAME, HttpUser.gameRoseInfo.getName());
				bundle.putString(Constants.GAMEREALM, HttpUser.gameRoseInfo.getSimpleRealm());
			}
			bundle.putBoolean("isMain", true);
			fragment.setArguments(bundle);
			return fragment;
		}
		return new WebPersonalDetailsFragment();
	}

	/**
	 * 个人中心切换角色后游戏类型变了(Constants.SWITCH_WEB_APP = 2): 换成另一种个人中心页。
	 */
	public void changFarment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment old = fm.findFragmentByTag(TAG_ME);
		if (old != null) {
			// The old personal fragment is removed rather than hidden, so that
			// createPersonalFragment can put the other kind under the same TAG_ME tag.
			ft.remove(old);
		}
		Fragment fragment = createPersonalFragment();
		ft.add(R.id.main_content, fragment, TAG_ME);
		// The new fragment stays hidden unless ME is the current tab, so it does not cover another
		// tab.
		if (!TAG_ME.equals(currentTag)) {
			ft.hide(fragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 收到消息(MessageService 存下后)、回到主页时: 消息页签上显示未读总数。
	 */
	@Override
	public void onMainMessageRead() {
		// The database count is read on whichever thread calls this method; only the button text
		// change is posted with runOnUiThread. Example: a count of 3 shows the tab label followed
		// by " 3", while 0 shows the label alone.
		final int count = DbHelper.getInstance().searchNotReadMsgNum();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RadioButton message = (RadioButton) findViewById(R.id.square_message);
				message.setText(getString(R.string.main_tab_message) + (count > 0 ? " " + count : ""));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters first, so the read service stops calling back into a destroyed activity.
		MessageMainReadService.getInstance().removeMainMessageReadListener(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
