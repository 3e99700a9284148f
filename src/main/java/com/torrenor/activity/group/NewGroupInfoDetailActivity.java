/*
 * Shows one chat group's detail page and lets the user act on it: apply to join, withdraw a
 * creation request, quit, disband, report, change the message alert mode, or open related group
 * screens. onCreate reads the group id and the caller's membership type from the Intent and binds
 * the views. initData then starts SearchGroupTask, which first posts the locally stored group to
 * the handler and then fetches the server copy, storing the group, playing-game list, member list,
 * nickname and cooperation flag in shared fields. Group beans reach initGroupInfo through
 * MyHandler on the main thread, except in onMessage, which calls it directly. Each server action
 * runs in its own BaseAsyncTask whose background step reduces the reply to "0" for success, "1"
 * for error code "100001" (which leads to PublicMethod.getTokenMessage), or a text to show, and
 * the activity registers with GroupService and MessageRouter in onCreate and unregisters in
 * onDestroy.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.RemarkFriendActivity;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.adapter.GroupInfoImageAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupPlayingModel;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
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
 * Implements click, grid-item, pull-to-refresh, group-update and message callbacks itself, so each
 * listener wired in initViews and onCreate points back at this instance.
 */
public class NewGroupInfoDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		GroupInfoUpdateListener, IMessageListerner {

	/**
	 * Pull-to-refresh container; only the pull-down direction does anything, and it reruns the
	 * whole group lookup through initData.
	 */
	private PullToRefreshScrollView sView;

	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;

	private RelativeLayout bottom_layout;
	private LinearLayout addGroupBottom;
	private RelativeLayout btnAddGroup;
	private TextView txtAddGroup;

	private ImageView ivGroupBackground;
	private CircleImageView ivGroupIcon;
	private TextView tvGroupId;
	private LinearLayout llGroupType;
	private TextView tvGroupType;
	private TextView tvGroupTypeValue;
	private ImageView ivGameIcon;
	private LinearLayout llGroupStatus;
	private TextView tvLevel;
	private TextView tvGroupActive;
	private LinearLayout llGroupMember;
	private TextView tvGroupMemberCount;
	private ImageView ivMemberIcon1;
	private ImageView ivMemberIcon2;
	private ImageView ivMemberIcon3;
	private ImageView ivMemberIcon4;
	private TextView tvGroupInfo;
	private MyGridView gvGroupInfoImg;
	private GroupInfoImageAdapter mAdapter;
	private TextView tvTimeAndAddr;
	private TextView managemnt_group;
	private LinearLayout llGroupShieldingSet;
	private ImageView tvtypeset_img;
	private TextView tvtypeset_text;
	/**
	 * Current alert mode as the string "0", "1" or "2"; initViews loads it from a per-group local
	 * file and setGroupMsgTip overwrites it and saves it back.
	 */
	private String messageTip;
	private LinearLayout llGroupMember_play;
	private LinearLayout games1;
	private LinearLayout games2;
	private LinearLayout games3;
	private LinearLayout games4;
	private ImageView games_image1;
	private ImageView games_image2;
	private ImageView games_image3;
	private ImageView games_image4;
	private TextView games_name1;
	private TextView games_name2;
	private TextView games_name3;
	private TextView games_name4;
	/**
	 * Divider lines beside the alert-mode and nickname rows; they are shown and hidden together
	 * with those rows so no stray separator remains.
	 */
	private View llGroupShieldingSet_view;
	private View llGroupNicknamesSet_view;

	/**
	 * Null until the database or the server returns data; SearchGroupTask assigns it on a
	 * background thread, while click handlers read it on the main thread, which is why every click
	 * path checks it for null first.
	 */
	private GroupBean groupInfo;// 群组信息
	/**
	 * The empty default is replaced in onCreate by the "groupId" extra, which may be null, so
	 * later code tests it with StringUtils.isNotEmty or a null check before use.
	 */
	private String groupId = "";// 群id
	private String groupName;// 群名称
	/**
	 * Membership type passed in by the caller; it decides the management entry, the more button
	 * and the report/disband menu, independently of the type carried in groupInfo, which drives
	 * the bottom join bar.
	 */
	private String groupUserShipType;// 群成员身份类型
	private DbHelper dbHelper = DbHelper.getInstance();
	private GroupService groupService = GroupService.getInstance();// 群处理类
	private MessageRouter messageRouter = MessageRouter.getInstance();
	/**
	 * Games the members are playing; seeded from the local table in onCreate, replaced by the
	 * server list when the reply carries one, and written back to the table after every lookup.
	 */
	private List<GroupPlayingModel> groupPlayingList;
	private LinearLayout llGroupNicknamesSet;
	private TextView tvGroupNicknames;
	/**
	 * Member list used for the four avatar slots; filled by SearchGroupTask or by
	 * onUpdateGroupMembers and null before either runs.
	 */
	private List<User> userList;
	/**
	 * Caller's nickname in this group as returned by the server; setMemberImg shows it and the
	 * nickname editor receives it as its starting value.
	 */
	private String myNickName;
	/**
	 * Taken from the "userId" extra and forwarded to the settings screen under the key
	 * "invite_id".
	 */
	private String invite_id;
	private String groupType;
	// 群联盟的标志
	private String cooperation = "0";
	/**
	 * Used by sendHandler so background work and GroupService callbacks hand their results to the
	 * main thread before views are touched.
	 */
	private Handler handler = new MyHandler(this);

	/**
	 * Static nested class, so it keeps no implicit reference to the outer activity; BaseHandler
	 * receives the activity and passes it back into handleMessage.
	 */
	static class MyHandler extends BaseHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			NewGroupInfoDetailActivity activity = (NewGroupInfoDetailActivity) mActivity;
			// What 0 carries a GroupBean to render in full; what 2 only redraws the avatars,
			// nickname and playing strip from the fields already set.
			switch (msg.what) {
			case 0:
				GroupBean group = (GroupBean) msg.obj;
				// onUpdateGroupInfo posts any non-null bean without checking its id, so beans for
				// other groups are dropped here instead of overwriting this page.
				if (activity.groupId != null && activity.groupId.equals(group.getGroupId())) {
					activity.initGroupInfo(group);
				}
				break;
			case 2:
				activity.setMemberImg();
				break;
			default:
				break;
			}
		}
	}

	// 设置数据
	private void initGroupInfo(GroupBean group) {
		// Fills every section from one bean; setBottom and setGroupBackground read the same bean
		// fields the click handlers later use, so the buttons and the visible bar stay consistent.
		if (group != null) {
			setBottom(group.getGroupUsershipType(), group.getState());
			setGroupBackground(group.getGroupType());
			setGroupIcon(group.getFormatBackgroundImg());
			setGroupName(group.getGroupName());
			setGroupClassify(group);
			setMemberNum(group.getCurrentMemberNum(), group.getMaxMemberNum());
			setMemberImg();
			setGroupId(group.getGroupId());
			setLevelAndActive(group.getLevel(), group.getActivePoint());
			setGroupInfo(group.getInfo(), group.getInfoImg());
			setGroupCreateTime(group.getCreateDate(), group.getLocation(), group.getDistance());

			// Only types "0", "1" and "2" take the nickname and cooperation values from the bean;
			// for type "3" or null those fields keep whatever SearchGroupTask set.
			if (group.getGroupUsershipType() != null) {
				if ("0".equals(group.getGroupUsershipType()) || "1".equals(group.getGroupUsershipType())
						|| "2".equals(group.getGroupUsershipType())) {
					setGroupNickName(group.getMyNickName());
					cooperation = group.getCooperation();
				}
			}

		}
	}

	// 设置群组背景图
	private void setGroupBackground(String groupType) {
		// Maps type "0" to "4" onto five backgrounds; an empty type falls back to the interest
		// picture, while an unknown non-empty type leaves the current background untouched.
		if (StringUtils.isNotEmty(groupType)) {
			if ("0".equals(groupType)) {
				BitmapXUtil.display(this, ivGroupBackground, R.drawable.group_info_same_city);
			} else if ("1".equals(groupType)) {
				BitmapXUtil.display(this, ivGroupBackground, R.drawable.group_info_fans);
			} else if ("2".equals(groupType)) {
				BitmapXUtil.display(this, ivGroupBackground, R.drawable.group_info_same_rank);
			} else if ("3".equals(groupType)) {
				BitmapXUtil.display(this, ivGroupBackground, R.drawable.group_info_same_service);
			} else if ("4".equals(groupType)) {
				BitmapXUtil.display(this, ivGroupBackground, R.drawable.group_info_interest);
			}
		} else {
			BitmapXUtil.display(this, ivGroupBackground, R.drawable.group_info_interest);
		}
	}

	// 设置游戏头像
	private void setGameIcon(final String gameId) {
		// An empty id leaves the game icon as it was; otherwise the icon is shown at once and
		// shown again when the existence check calls back.
		if (StringUtils.isNotEmty(gameId)) {
			PublicMethod.checkGameIconExist(this, gameId, new GetGameListListener() {

				@Override
				public void setTitleColorByGame() {

				}

				@Override
				public void setGameList(String response) {

				}

				// Called by PublicMethod.checkGameIconExist once it has an icon for this game id,
				// so the image is redrawn after any download it performs.
				@Override
				public void setGameIcon() {
					ivGameIcon.setVisibility(View.VISIBLE);
					PublicMethod.setGameIconByGameId(NewGroupInfoDetailActivity.this, ivGameIcon, gameId);
				}
			});
			// Draws immediately with whatever icon is available now, so the view is filled even
			// before the callback arrives.
			ivGameIcon.setVisibility(View.VISIBLE);
			PublicMethod.setGameIconByGameId(this, ivGameIcon, gameId);
		}
	}

	// 根据群分类获取不同的文字显示 和游戏头像框的显示
	private void setGroupClassify(GroupBean group) {
		// Each group type gets a label and a value with its own fallback text; type "0" hides the
		// game icon, types "1" to "4" show it for the group's game, and any other type leaves both
		// labels unchanged.
		if ("0".equals(group.getGroupType())) {
			tvGroupType.setText("同城群");
			if (StringUtils.isNotEmty(group.getLocation())) {
				tvGroupTypeValue.setText(group.getLocation());
			} else {
				tvGroupTypeValue.setText("城市未知");
			}
			ivGameIcon.setVisibility(View.GONE);
		} else if ("1".equals(group.getGroupType())) {
			tvGroupType.setText("粉丝群");
			if (StringUtils.isNotEmty(group.getGroupOwner())) {
				tvGroupTypeValue.setText(group.getGroupOwner());
			} else {
				tvGroupTypeValue.setText("未知");
			}
			setGameIcon(group.getGameid());
		} else if ("2".equals(group.getGroupType())) {
			tvGroupType.setText("同阶群");
			if (StringUtils.isNotEmty(group.getPowerStage())) {
				tvGroupTypeValue.setText(group.getPowerStage());
			} else {
				tvGroupTypeValue.setText("战阶未知");
			}
			setGameIcon(group.getGameid());
		} else if ("3".equals(group.getGroupType())) {
			tvGroupType.setText("同服群");
			if (StringUtils.isNotEmty(group.getGameRealm())) {
				tvGroupTypeValue.setText(group.getGameRealm());
			} else {
				tvGroupTypeValue.setText("服务器未知");
			}
			setGameIcon(group.getGameid());
		} else if ("4".equals(group.getGroupType())) {
			tvGroupType.setText("兴趣群");
			// Only the first tag is shown; an empty list, a null list or a blank first tag name
			// all give the same fallback text.
			List<GroupTagInfo> tags = group.getTags();
			if (tags != null && tags.size() > 0) {
				String tagName = tags.get(0).getTagName();
				if (StringUtils.isNotEmty(tagName)) {
					tvGroupTypeValue.setText(tagName);
				} else {
					tvGroupTypeValue.setText("群标签未知");
				}
			} else {
				tvGroupTypeValue.setText("群标签未知");
			}
			setGameIcon(group.getGameid());
		}
	}

	// 获取群成立时间和地理位置
	private void setGroupCreateTime(String createDate, String location, String distance) {
		// An empty date leaves 0, which is still formatted and shown; a non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		long time_temp = 0;
		if (StringUtils.isNotEmty(createDate)) {
			time_temp = Long.valueOf(createDate);
		}

		String dateStr = MyDate.longToDate(time_temp);
		tvTimeAndAddr.setText(dateStr);
	}

	// 设置群昵称
	private void setGroupNickName(String nickName) {
		// Blank or null nicknames show the fallback text rather than an empty row.
		if (!StringUtils.isNotEmty(nickName)) {
			tvGroupNicknames.setText("未填写");
		} else {
			tvGroupNicknames.setText(nickName);
		}
	}

	// 设置群介绍信息
	private void setGroupInfo(String info, String infoImg) {
		tvGroupInfo.setText(info);
		// The image field is a comma-separated list; for example "a1,,b2" splits into three pieces
		// and the empty middle one is dropped, so the adapter receives [a1, b2].
		if (StringUtils.isNotEmty(infoImg)) {
			gvGroupInfoImg.setVisibility(View.VISIBLE);
			String[] imgIds = infoImg.split(",");

			ArrayList<String> infoImgIds = new ArrayList<String>();
			for (int i = 0; i < imgIds.length; i++) {
				if (StringUtils.isNotEmty(imgIds[i])) {
					infoImgIds.add(imgIds[i]);
				}
			}

			mAdapter.setPictureList(infoImgIds);
			mAdapter.notifyDataSetChanged();
		} else {
			gvGroupInfoImg.setVisibility(View.GONE);
		}
	}

	// 设置等级和和活跃
	private void setLevelAndActive(String level, String activePoint) {
		// Level and activity are hidden separately when empty, so a group with only an activity
		// value shows just that label.
		if (StringUtils.isNotEmty(level)) {
			tvLevel.setVisibility(View.VISIBLE);
			tvLevel.setText(level);
		} else {
			tvLevel.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmty(activePoint)) {
			tvGroupActive.setVisibility(View.VISIBLE);
			// An activity value of "120" is displayed as "活跃值 120".
			tvGroupActive.setText("活跃值 " + activePoint);
		} else {
			tvGroupActive.setVisibility(View.GONE);
		}
	}

	// 设置群ID
	private void setGroupId(String groupId) {
		// Leaves the previous label when the id is empty rather than showing the prefix alone.
		if (StringUtils.isNotEmty(groupId)) {
			tvGroupId.setText("群ID:" + groupId);
		}
	}

	// 设置群成员头像
	private void setMemberImg() {
		// A null or empty list leaves the avatar slots as they were; a non-empty list redraws them
		// from scratch.
		if (userList != null && userList.size() > 0) {
			// Hiding all four first means a list shorter than the last one does not leave old
			// avatars behind; for two users only slots one and two become visible.
			ivMemberIcon1.setVisibility(View.GONE);
			ivMemberIcon2.setVisibility(View.GONE);
			ivMemberIcon3.setVisibility(View.GONE);
			ivMemberIcon4.setVisibility(View.GONE);

			for (int i = 0; i < userList.size(); i++) {
				User user = userList.get(i);
				// A null entry keeps its slot hidden, and entries past the fourth are ignored.
				if (user != null) {
					if (i == 0) {
						ivMemberIcon1.setVisibility(View.VISIBLE);
						if (StringUtils.isNotEmty(user.getHeahImage())) {
							BitmapXUtil.display(this, ivMemberIcon1, user.getHeahImage(),
									R.drawable.default_person_icon_200);
						} else {
							BitmapXUtil.display(this, ivMemberIcon1, R.drawable.default_person_icon_200);
						}
					} else if (i == 1) {
						ivMemberIcon2.setVisibility(View.VISIBLE);
						if (StringUtils.isNotEmty(user.getHeahImage())) {
							BitmapXUtil.display(this, ivMemberIcon2, user.getHeahImage(),
									R.drawable.default_person_icon_200);
						} else {
							BitmapXUtil.display(this, ivMemberIcon2, R.drawable.default_person_icon_200);
						}
					} else if (i == 2) {
						ivMemberIcon3.setVisibility(View.VISIBLE);
						if (StringUtils.isNotEmty(user.getHeahImage())) {
							BitmapXUtil.display(this, ivMemberIcon3, user.getHeahImage(),
									R.drawable.default_person_icon_200);
						} else {
							BitmapXUtil.display(this, ivMemberIcon3, R.drawable.default_person_icon_200);
						}
					} else if (i == 3) {
						ivMemberIcon4.setVisibility(View.VISIBLE);
						if (StringUtils.isNotEmty(user.getHeahImage())) {
							BitmapXUtil.display(this, ivMemberIcon4, user.getHeahImage(),
									R.drawable.default_person_icon_200);
						} else {
							BitmapXUtil.display(this, ivMemberIcon4, R.drawable.default_person_icon_200);
						}
					}
				}
			}
		}
		// The nickname from the server replaces the bean's value only when the nickname row is
		// shown and the server actually sent one.
		if (llGroupNicknamesSet.getVisibility() == View.VISIBLE && StringUtils.isNotEmty(myNickName)) {
			tvGroupNicknames.setText(myNickName);
		}
		// Redrawn here too because the handler's what 2 path calls this method without going
		// through initGroupInfo.
		accordingToPlaying(groupPlayingList);
	}

	// 设置群成员数量
	private void setMemberNum(String currentMemberNum, String maxMemberNum) {
		// Joins the two counts with a slash, so "35" and "200" appear as "35/200".
		tvGroupMemberCount.setText(currentMemberNum + "/" + maxMemberNum);
	}

	// 设置群名称
	private void setGroupName(String groupName) {
		// An empty name keeps the title set from the Intent in initViews.
		if (StringUtils.isNotEmty(groupName)) {
			titleTxt.setText(groupName);
		}
	}

	// 设置群组头像
	private void setGroupIcon(String img) {
		// The default group drawable is both the placeholder while loading and the picture used
		// when no image value is present.
		if (StringUtils.isNotEmty(img)) {
			BitmapXUtil.display(this, ivGroupIcon, img, R.drawable.default_group_icon);
		} else {
			BitmapXUtil.display(this, ivGroupIcon, R.drawable.default_group_icon);
		}
	}

	// 根据群成员身份类型和群状态，来确定是否需要显示底部布局
	private void setBottom(String shipType, String state) {
		// 0：创建群 1:管理员 2：普通成员 3非群成员
		if (("0".equals(state) || "3".equals(state)) && "0".equals(shipType)) {
			// State "0" or "3" with type "0" shows the withdraw button; onClick tests the same
			// pair, so the button text and its action match.
			bottom_layout.setVisibility(View.VISIBLE);
			addGroupBottom.setVisibility(View.VISIBLE);
			txtAddGroup.setText("撤销申请");
		} else if ("0".equals(shipType) || "1".equals(shipType) || "2".equals(shipType)) {
			// Members with state "1" get no bottom bar; other states leave it as the layout or an
			// earlier call left it.
			if ("1".equals(state)) {
				bottom_layout.setVisibility(View.GONE);
				addGroupBottom.setVisibility(View.GONE);
			}
		} else if ("3".equals(shipType)) {
			// Only a non-member of a group in state "1" sees the join button, mirroring the join
			// branch in onClick.
			if ("1".equals(state)) {
				bottom_layout.setVisibility(View.VISIBLE);
				addGroupBottom.setVisibility(View.VISIBLE);
				txtAddGroup.setText("申请加入群组");
			}
		}
	}

	/**
	 * The extras must be read before initViews, because initViews uses groupId to load the alert
	 * mode and groupUserShipType to decide which rows are visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info_details);
		// getStringExtra returns null when the caller did not supply a key, so any of these fields
		// may be null from here on.
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		groupUserShipType = getIntent().getStringExtra("groupShipType");
		groupType = getIntent().getStringExtra("groupType");
		invite_id = getIntent().getStringExtra("userId");

		// Registers for group updates and incoming messages; onDestroy removes both so the
		// singletons stop calling back into a finished activity.
		groupService.addGroupInfoUpdateListeners(this);
		messageRouter.addMessageListener(this);

		// Starts with an empty list so accordingToPlaying in initViews has something to test; the
		// local table replaces it when a group id exists.
		groupPlayingList = new ArrayList<GroupPlayingModel>();
		if (StringUtils.isNotEmty(groupId)) {
			groupPlayingList = dbHelper.getGroupPlayingTable(groupId);
		}

		// Views are bound before initData because the lookup task's results are written into these
		// views.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		groupService.removeGroupInfoUpdateListeners(this);
		messageRouter.removeMessageListener(this);
		super.onDestroy();
	}

	// 初始化视图
	private void initViews() {
		// Both pull directions are enabled, but the footer is hidden and onPullUpToRefresh does
		// nothing, so only pulling down has a visible effect.
		sView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		sView.setOnRefreshListener(this);
		sView.setFooterLayoutVisibility(false);
		sView.setHeaderLayoutVisibility(true);

		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		moreBtn = (Button) findViewById(R.id.moreBtn);

		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		addGroupBottom = (LinearLayout) findViewById(R.id.addGroupBottom);
		btnAddGroup = (RelativeLayout) findViewById(R.id.btnAddGroup);
		txtAddGroup = (TextView) findViewById(R.id.txtAddGroup);

		ivGroupBackground = (ImageView) findViewById(R.id.iv_group_background);
		ivGroupIcon = (CircleImageView) findViewById(R.id.iv_group_icon);
		tvGroupId = (TextView) findViewById(R.id.tv_group_id);
		llGroupType = (LinearLayout) findViewById(R.id.ll_group_type);
		tvGroupType = (TextView) findViewById(R.id.tv_group_type);
		tvGroupTypeValue = (TextView) findViewById(R.id.tv_group_typevalue);
		ivGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
		llGroupStatus = (LinearLayout) findViewById(R.id.ll_group_status);
		tvLevel = (TextView) findViewById(R.id.tv_level);
		tvGroupActive = (TextView) findViewById(R.id.tv_group_active);
		llGroupMember = (LinearLayout) findViewById(R.id.ll_group_member);
		tvGroupMemberCount = (TextView) findViewById(R.id.tv_group_member_count);
		ivMemberIcon1 = (ImageView) findViewById(R.id.iv_member_icon1);
		ivMemberIcon2 = (ImageView) findViewById(R.id.iv_member_icon2);
		ivMemberIcon3 = (ImageView) findViewById(R.id.iv_member_icon3);
		ivMemberIcon4 = (ImageView) findViewById(R.id.iv_member_icon4);
		tvGroupInfo = (TextView) findViewById(R.id.tv_group_info);
		gvGroupInfoImg = (MyGridView) findViewById(R.id.gv_group_info_img);
		tvTimeAndAddr = (TextView) findViewById(R.id.tv_time_and_address);
		managemnt_group = (TextView) findViewById(R.id.managemnt_group);
		llGroupShieldingSet = (LinearLayout) findViewById(R.id.ll_groupShielding_set);
		tvtypeset_img = (ImageView) findViewById(R.id.typeset_img);
		tvtypeset_text = (TextView) findViewById(R.id.typeset_text);
		// 接收群消息设置
		if (StringUtils.isNotEmty(groupId)) {
			// The alert mode is stored in a local file named after the group, one file per group
			// id.
			messageTip = PullParseXml.getStringFromSd(NewGroupInfoDetailActivity.this,
					"group_msg_tip_setting" + groupId);
		}
		// setGroupMsgTip also writes the value back to the file, so a missing entry is created as
		// "0"; a stored value that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		if (StringUtils.isNotEmty(messageTip)) {
			setGroupMsgTip(Integer.valueOf(messageTip));
		} else {
			setGroupMsgTip(0);
		}

		// The adapter starts empty and is filled in setGroupInfo; the drawable passed here is
		// given to it as a resource id.
		mAdapter = new GroupInfoImageAdapter(this);
		mAdapter.setResId(R.drawable.default_all);
		gvGroupInfoImg.setAdapter(mAdapter);

		// Shows the caller's group name right away; setGroupName replaces it later only with a
		// non-empty server name.
		titleTxt.setText(groupName);
		llGroupNicknamesSet = (LinearLayout) findViewById(R.id.ll_group_nicknames_set);
		tvGroupNicknames = (TextView) findViewById(R.id.tv_group_nicknames);
		llGroupMember_play = (LinearLayout) findViewById(R.id.ll_group_member_play);
		games1 = (LinearLayout) findViewById(R.id.llplay_gameitem1);
		games2 = (LinearLayout) findViewById(R.id.llplay_gameitem2);
		games3 = (LinearLayout) findViewById(R.id.llplay_gameitem3);
		games4 = (LinearLayout) findViewById(R.id.llplay_gameitem4);

		games_image1 = (ImageView) findViewById(R.id.iv_game_image1);
		games_image2 = (ImageView) findViewById(R.id.iv_game_image2);
		games_image3 = (ImageView) findViewById(R.id.iv_game_image3);
		games_image4 = (ImageView) findViewById(R.id.iv_game_image4);

		games_name1 = (TextView) findViewById(R.id.iv_game_name1);
		games_name2 = (TextView) findViewById(R.id.iv_game_name2);
		games_name3 = (TextView) findViewById(R.id.iv_game_name3);
		games_name4 = (TextView) findViewById(R.id.iv_game_name4);
		llGroupShieldingSet_view = findViewById(R.id.line_layout);
		llGroupNicknamesSet_view = findViewById(R.id.line_layout_nick);

		// Draws the cached playing list before any network result, so the strip is not empty while
		// loading.
		accordingToPlaying(groupPlayingList);
		moreBtn.setBackgroundResource(R.drawable.icon_more_report);// 设置标题右侧的icon

		// Only the creator ("0") and administrators ("1") see the management entry.
		if ("0".equals(groupUserShipType) || "1".equals(groupUserShipType)) {

			managemnt_group.setVisibility(View.VISIBLE);
		} else {
			managemnt_group.setVisibility(View.GONE);
		}

		// A null membership type hides the more button, the nickname row and the alert row; this
		// is what keeps showReportDialog from calling equals on null.
		if (groupUserShipType == null) {
			moreBtn.setVisibility(View.GONE);
			llGroupNicknamesSet.setVisibility(View.GONE);
			llGroupShieldingSet.setVisibility(View.GONE);
			llGroupShieldingSet_view.setVisibility(View.GONE);
			llGroupNicknamesSet_view.setVisibility(View.GONE);
		} else {
			moreBtn.setVisibility(View.VISIBLE);
			llGroupNicknamesSet.setVisibility(View.VISIBLE);
			llGroupShieldingSet.setVisibility(View.VISIBLE);
			llGroupShieldingSet_view.setVisibility(View.VISIBLE);
			llGroupNicknamesSet_view.setVisibility(View.VISIBLE);
		}

		// All listeners point at this activity; onClick dispatches on the view id.
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnAddGroup.setOnClickListener(this);
		llGroupType.setOnClickListener(this);
		llGroupStatus.setOnClickListener(this);
		llGroupMember.setOnClickListener(this);
		gvGroupInfoImg.setOnItemClickListener(this);
		llGroupShieldingSet.setOnClickListener(this);
		managemnt_group.setOnClickListener(this);
		llGroupMember_play.setOnClickListener(this);
		llGroupNicknamesSet.setOnClickListener(this);
	}

	/**
	 * 游戏信息的展示
	 * 
	 * @param playingList
	 */
	private void accordingToPlaying(List<GroupPlayingModel> playingList) {
		// Up to four games are shown; for example a list of six fills the four slots with entries
		// 0 to 3 and ignores the rest.
		if (playingList == null || playingList.size() == 0) {
			llGroupMember_play.setVisibility(View.GONE);
		} else {
			llGroupMember_play.setVisibility(View.VISIBLE);
			// With one entry only the first slot is filled; slots two to four are set INVISIBLE,
			// which keeps their space so the first slot does not move.
			if (playingList.size() == 1) {// 只显示一个游戏信息
				games2.setVisibility(View.VISIBLE);
				games2.setVisibility(View.INVISIBLE);
				games3.setVisibility(View.INVISIBLE);
				games4.setVisibility(View.INVISIBLE);

				String gameImg = playingList.get(0).getImg();
				String gameName = playingList.get(0).getName();

				if (StringUtils.isNotEmty(gameImg)) {
					// The raw image value is converted by ImageService with 200 as its second
					// argument before display; a blank value shows the default picture instead.
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg, 200);
					BitmapXUtil.display(this, games_image1, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image1, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName)) {
					games_name1.setText(gameName);
				}else {
					games_name1.setText("");
				}
				
			} else if (playingList.size() == 2) {

				// With two entries slots one and two are filled and slots three and four stay
				// INVISIBLE.
				games2.setVisibility(View.VISIBLE);
				games2.setVisibility(View.VISIBLE);
				games3.setVisibility(View.INVISIBLE);
				games4.setVisibility(View.INVISIBLE);

				String gameImg = playingList.get(0).getImg();
				String gameName = playingList.get(0).getName();

				String gameImg2 = playingList.get(1).getImg();
				String gameName2 = playingList.get(1).getName();

				if (StringUtils.isNotEmty(gameImg)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg, 200);
					BitmapXUtil.display(this, games_image1, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image1, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName)) {
					games_name1.setText(gameName);
				}else {
					games_name1.setText("");
				}
				if (StringUtils.isNotEmty(gameImg2)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg2, 200);
					BitmapXUtil.display(this, games_image2, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image2, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName2)) {
					games_name2.setText(gameName2);
				}else {
					games_name2.setText("");
				}
				
			} else if (playingList.size() == 3) {

				
				// With three entries only the fourth slot stays INVISIBLE.
				games2.setVisibility(View.VISIBLE);
				games2.setVisibility(View.VISIBLE);
				games3.setVisibility(View.VISIBLE);
				games4.setVisibility(View.INVISIBLE);

				String gameImg = playingList.get(0).getImg();
				String gameName = playingList.get(0).getName();

				String gameImg2 = playingList.get(1).getImg();
				String gameName2 = playingList.get(1).getName();

				String gameImg3 = playingList.get(2).getImg();
				String gameName3 = playingList.get(2).getName();

				if (StringUtils.isNotEmty(gameImg)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg, 200);
					BitmapXUtil.display(this, games_image1, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image1, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName)) {
					games_name1.setText(gameName);
				}else {
					games_name1.setText("");
				}
				if (StringUtils.isNotEmty(gameImg2)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg2, 200);
					BitmapXUtil.display(this, games_image2, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image2, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName2)) {
					games_name2.setText(gameName2);
				}else {
					games_name2.setText("");
				}
				if (StringUtils.isNotEmty(gameImg3)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg3, 200);
					BitmapXUtil.display(this, games_image3, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image3, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName3)) {
					games_name3.setText(gameName3);
				}else {
					games_name3.setText("");
				}
				
			} else if (playingList.size() > 3) {
				
				// With four or more entries every slot is visible and filled from the first four
				// entries.
				games2.setVisibility(View.VISIBLE);
				games2.setVisibility(View.VISIBLE);
				games3.setVisibility(View.VISIBLE);
				games4.setVisibility(View.VISIBLE);

				String gameImg = playingList.get(0).getImg();
				String gameName = playingList.get(0).getName();

				String gameImg2 = playingList.get(1).getImg();
				String gameName2 = playingList.get(1).getName();

				String gameImg3 = playingList.get(2).getImg();
				String gameName3 = playingList.get(2).getName();

				String gameImg4 = playingList.get(3).getImg();
				String gameName4 = playingList.get(3).getName();

				if (StringUtils.isNotEmty(gameImg)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg, 200);
					BitmapXUtil.display(this, games_image1, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image1, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName)) {
					games_name1.setText(gameName);
				}else {
					games_name1.setText("");
				}
				if (StringUtils.isNotEmty(gameImg2)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg2, 200);
					BitmapXUtil.display(this, games_image2, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image2, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName2)) {
					games_name2.setText(gameName2);
				}else {
					games_name2.setText("");
				}
				if (StringUtils.isNotEmty(gameImg3)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg3, 200);
					BitmapXUtil.display(this, games_image3, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image3, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName3)) {
					games_name3.setText(gameName3);
				}else {
					games_name3.setText("");
				}
				if (StringUtils.isNotEmty(gameImg4)) {
					String play1 = ImageService.getHeadImagesFromRuturnImg(gameImg4, 200);
					BitmapXUtil.display(this, games_image4, play1, R.drawable.default_person_icon_200);
				} else {
					BitmapXUtil.display(this, games_image4, R.drawable.default_person_icon_200);
				}
				if (StringUtils.isNotEmty(gameName4)) {
					games_name4.setText(gameName4);
				}else {
					games_name4.setText("");
				}
			}
		}
	}

	// 初始化数据
	private void initData() {
		// Without a group id no lookup starts, and only a message is shown.
		if (!StringUtils.isNotEmty(groupId)) {
			PublicMethod.showMessage(this, "群组不存在");
		} else {
			searchGroupByGroupId();
		}
	}

	// 获取群信息
	private void searchGroupByGroupId() {
		// A new task per call; the pull-down refresh creates another one each time.
		new SearchGroupTask().myExecute(groupId);
	}

	// 从数据库中获取群信息
	private void initGroupDataByDb(String groupId) {
		// Runs on the task's background thread, so the bean is handed to the main thread through
		// the handler instead of being drawn here.
		if (StringUtils.isNotEmty(groupId)) {
			groupInfo = dbHelper.getGroupDetailInfo(groupId);
			if (groupInfo != null) {
				// A missing database row posts nothing, leaving the page to the server result.
				sendHandler(0, groupInfo);
			}
		}
	}

	// 获取群信息
	class SearchGroupTask extends BaseAsyncTask<String, Void, String> {

		public SearchGroupTask() {
			// The key code and class name go to BaseAsyncTask, which receives them for every task
			// in this activity.
			super(Constants.NEW_GET_GROUP_INFO_KEY_CODE, NewGroupInfoDetailActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is closed in onPostExecute on every result path.
			PublicMethod.showDialog(NewGroupInfoDetailActivity.this, "请稍候...", SearchGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg;
			// The stored copy is posted first, so the page shows cached data while the request
			// below is still running.
			initGroupDataByDb(params[0]);

			// Without a network the task skips the request and returns the network error text for
			// onPostExecute to show.
			if (PublicMethod.checkNetwork(NewGroupInfoDetailActivity.this)) {
				String result = HttpService.getDetailedGroup(groupId);
				try {
					// An empty or null reply returns the network text at once; replies whose code
					// is neither "100001" nor "0" fall through and return the entity text, which
					// may be null.
					if (result != null && !"".equals(result)) {
						resultMsg = JsonUtils.readjsonString("entity", result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

						// "1" is a marker for onPostExecute, which sends the user through
						// PublicMethod.getTokenMessage instead of showing a message.
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							// The group, playing games, members, nickname and cooperation flag are
							// all read from the same entity object of the reply.
							if (resultMsg != null && !"".equals(resultMsg)) {
								groupInfo = JsonUtils.resultData(resultMsg, GroupBean.class);
							}

							// If the reply has no playing games the list from the database is
							// kept, and onPostExecute writes that list back unchanged.
							String playingGame = JsonUtils.readjsonString("playingGame", resultMsg);

							if (StringUtils.isNotEmty(playingGame)) {
								groupPlayingList = JsonUtils.getList(playingGame, GroupPlayingModel.class);
							}

							// A missing member list keeps the previous userList, or null on first
							// load.
							String memberList = JsonUtils.readjsonString("memberList", resultMsg);
							if (StringUtils.isNotEmty(memberList)) {
								userList = JsonUtils.getList(memberList, User.class);
							}
							// These overwrite the fields even when the reply leaves them out, so a
							// missing key replaces the earlier value with what readjsonString
							// returns.
							myNickName = JsonUtils.readjsonString("myNickName", resultMsg);
							cooperation = JsonUtils.readjsonString("cooperation", resultMsg);
							// The bean is saved only when it carries a group id, but GroupService
							// is told about any parsed bean.
							if (groupInfo != null) {
								if (StringUtils.isNotEmty(groupInfo.getGroupId())) {
									dbHelper.saveGroupInfo(groupInfo);
								}
								groupService.updateMessageListener(groupInfo);
							}

							// onPostExecute treats "0" as success and shows no message.
							return "0";
						}
					} else {
						// Returned directly from inside the try, so it does not go through the
						// shared return at the end.
						return "网络异常,请检查网络";
					}
				} catch (Exception e) {
					// Any exception while parsing becomes a parse error text for onPostExecute to
					// show.
					e.printStackTrace();
					resultMsg = "解析数据出错";
				}
			} else {
				resultMsg = "网络异常,请检查网络";
			}
			// Holds the entity text, the parse error text or the network text depending on the
			// path taken.
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Ends the pull-to-refresh animation on every outcome, otherwise the header would stay
			// in its refreshing state.
			PublicMethod.closeDialog();
			sView.onRefreshComplete();
			// Runs on every result, so after a failure the in-memory list, cached or from an
			// earlier load, is written back to the table.
			dbHelper.insertGroupPlayingTable(groupId, groupPlayingList);
			accordingToPlaying(groupPlayingList);
			// Only "1" and non-"0" texts need action; "0" has already filled the fields, and this
			// method itself redraws only the playing strip.
			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(NewGroupInfoDetailActivity.this);
			} else if (!"0".equals(result)) {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, result);
			}
		}
	}

	/**
	 * Wraps obtainMessage and sendToTarget so callers on any thread can post to the main-thread
	 * handler.
	 */
	private void sendHandler(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		// A view id not listed here does nothing.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.ll_group_type:
			// Opens a search for groups of the same kind; the tag id depends on the type, for
			// example type "2" sends the power stage and type "4" the first tag's id.
			Intent searchIntent = new Intent(this, SearchGroupResultActivity.class);
			searchIntent.putExtra("groupSearchTag", "groupTag");// 群分类
			// Without a loaded group the search screen still opens, but only with the search-tag
			// extra.
			if (groupInfo != null) {
				searchIntent.putExtra("groupType", groupInfo.getGroupType());
				searchIntent.putExtra("gameid", groupInfo.getGameid());
				if ("2".equals(groupInfo.getGroupType())) {
					searchIntent.putExtra("tagId", groupInfo.getPowerStage());
				} else if ("3".equals(groupInfo.getGroupType())) {
					searchIntent.putExtra("tagId", groupInfo.getGameRealm());
				} else if ("4".equals(groupInfo.getGroupType())) {
					if (groupInfo.getTags() != null && groupInfo.getTags().size() > 0) {
						searchIntent.putExtra("tagId", groupInfo.getTags().get(0).getTagId());
					}
				}
			}
			startActivity(searchIntent);
			break;
		case R.id.ll_group_status:
			// 群等级
			Intent levelIntent = new Intent(this, GroupLevelInfoActivity.class);
			// The level screen opens even before the group is loaded, then without a group id.
			if (groupInfo != null) {
				levelIntent.putExtra("groupId", groupInfo.getGroupId());
			}
			startActivity(levelIntent);
			break;
		case R.id.ll_group_member_play:// 游戏状态
			Intent playingIntent = new Intent(this, EveryOnePlayIngActivity.class);
			if (groupInfo != null) {
				playingIntent.putExtra("groupId", groupInfo.getGroupId());
			}
			startActivity(playingIntent);
			break;
		case R.id.btnAddGroup:
			// The same state and membership pair as in setBottom chooses the action, so a press
			// does nothing when neither condition holds.
			if (groupInfo != null) {
				String state = groupInfo.getState();
				// 0：创建群 1:管理员 2：普通成员 3非群成员
				String shipType = groupInfo.getGroupUsershipType();
				// Withdrawal starts only after the user confirms in the dialog, passing the group
				// id to CancelApplyGroupTask.
				if (("0".equals(state) || "3".equals(state)) && "0".equals(shipType)) {// 撤销申请
					showAlertDialog("提示", "确定要撤销申请创建的群组吗？", "确定",
							new IosParentDialog.OnSimplePositiveClickListener() {

								@Override
								public void onPositiveClickListener() {
									new CancelApplyGroupTask().myExecute(groupInfo.getGroupId());
								}
							}, "取消", null);
				}
				// Non-members of a group in state "1" first go to the reason screen; its result
				// arrives in onActivityResult with request code 11.
				if ("3".equals(shipType) && "1".equals(state)) { // 申请加入群组
					// Skips the press when PublicMethod.isFastDoubleClick reports a rapid repeat,
					// so two reason screens are not opened.
					if (PublicMethod.isFastDoubleClick()) {
						return;
					}
					startActivityForResult(new Intent(this, ApplyForAddGroupReason.class), 11);
				}
			}
			break;
		case R.id.moreBtn:// 解散 退群 取消
			// The menu content depends on groupUserShipType, which is non-null whenever this
			// button is visible.
			showReportDialog();
			break;
		case R.id.managemnt_group:// 管理
			// Extras are added only when present, except cooperation, which always has at least
			// its "0" default.
			Intent changeIntent = new Intent(this, NewGroupSettingActivity.class);
			if (StringUtils.isNotEmty(groupId)) {
				changeIntent.putExtra("groupId", groupId);
			}
			if (groupInfo != null) {
				changeIntent.putExtra("groupImg", groupInfo.getInfoImg());
			}

			// Only a non-empty membership type is forwarded to the settings screen.
			if (groupUserShipType != null && groupUserShipType.length() > 0) {
				changeIntent.putExtra("groupShipType", groupUserShipType);
			}
			if (StringUtils.isNotEmty(groupType)) {
				changeIntent.putExtra("groupType", groupType);
			}
			if (StringUtils.isNotEmty(invite_id)) {
				changeIntent.putExtra("invite_id", invite_id);
			}
			changeIntent.putExtra("cooperation", cooperation);
			startActivity(changeIntent);
			break;
		case R.id.ll_group_member:
			// The member list screen receives the membership type from the loaded group, not the
			// one passed in the Intent.
			Intent memberIntent = new Intent(this, GroupMemberListActivity.class);
			if (groupInfo != null) {
				memberIntent.putExtra("groupId", groupInfo.getGroupId());
				memberIntent.putExtra("groupShipType", groupInfo.getGroupUsershipType());
			}
			startActivity(memberIntent);
			break;
		case R.id.ll_groupShielding_set:// 消息提醒设置
			// Opens the alert-mode picker; the choice takes effect only after the server accepts
			// it in ChangGroupStatusAsyn.
			showReplaceDiaLog();
			break;
		case R.id.ll_group_nicknames_set:// 群昵称修改
			// The editor returns the new nickname under "groupNickName", which onActivityResult
			// reads for request code 100.
			Intent remarkIntent = new Intent(this, RemarkFriendActivity.class);
			remarkIntent.putExtra("isGroup", "yes");
			remarkIntent.putExtra("myNickName", myNickName);
			if (StringUtils.isNotEmty(groupId)) {
				remarkIntent.putExtra("groupId", groupId);
			}
			if (HttpUser.userId != null) {
				remarkIntent.putExtra("userId", HttpUser.userId);
			}

			// Request code 100 routes the result to the nickname branch of onActivityResult.
			startActivityForResult(remarkIntent, 100);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 11 is the join request; the reason screen must return RESULT_OK and data holding
		// "gameRoleInfo", because RequestAddGroupTask reads the role's game id and role id.
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					GameRoseInfo roleInfo = (GameRoseInfo) data.getSerializableExtra("gameRoleInfo");
					String addReason = data.getStringExtra("addGroupReason");
					// The group id is not passed as a parameter; the task reads the groupId field
					// directly.
					new RequestAddGroupTask(Constants.REQUEST_ADD_GROUP_KEY_CODE, getClass().getName(), roleInfo,
							addReason).myExecute();

				}
			}
		}
		// Code 100 is the nickname editor; an empty returned nickname shows the fallback text.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				String groupNickName = data.getExtras().getString("groupNickName");
				if (StringUtils.isNotEmty(groupNickName)) {
					tvGroupNicknames.setText(groupNickName);
				} else {
					tvGroupNicknames.setText("未填写");
				}
			}
		}

	}

	// 撤销群组申请
	class CancelApplyGroupTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * Runs the withdrawal request for the group id given to myExecute.
		 */
		public CancelApplyGroupTask() {
			super(Constants.GROUP_CANCEL_APPLY_KEY_CODE, NewGroupInfoDetailActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewGroupInfoDetailActivity.this, "请稍候...", CancelApplyGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg;

			// The request runs before the cancellation check, so a cancelled task has already sent
			// it.
			String result = HttpService.cancelApplyGroup(params[0]);
			if (StringUtils.isNotEmty(result)) {
				try {
					// A cancelled task skips parsing and falls through to return "0".
					if (!isCancelled()) {
						resultMsg = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

						// "1" is handed to onPostExecute for the PublicMethod.getTokenMessage
						// path.
						if ("100001".equals(errorcode)) {
							return "1";
						}
						// Any other non-"0" code returns the server's entity text, which
						// onPostExecute shows to the user.
						if (!"0".equals(errorcode)) {
							return resultMsg;
						}
					}

					return "0";
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "解析数据出错";
				}

			} else {
				// An empty reply is reported as a network problem.
				resultMsg = "网络异常，请检查网络";
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Success shows a confirmation and closes the page.
			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(NewGroupInfoDetailActivity.this);
			} else if ("0".equals(result)) {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "撤销申请创建群组成功");
				finish();
			} else {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, result);
			}
		}
	}

	// 申请加群
	class RequestAddGroupTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * Chosen role and reason from the reason screen, stored by the constructor and read in
		 * doInBackground.
		 */
		private GameRoseInfo roleInfo;
		private String addReason;

		public RequestAddGroupTask(String requestCode, String className, GameRoseInfo roleInfo, String addReason) {
			super(requestCode, className);
			this.roleInfo = roleInfo;
			this.addReason = addReason;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewGroupInfoDetailActivity.this, "请稍候...", RequestAddGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg;

			// roleInfo must be non-null here, since its game id and id are read directly.
			String result = HttpService.requestAddGroup(groupId, roleInfo.getGameid(), roleInfo.getId(), addReason);
			if (StringUtils.isNotEmty(result)) {
				try {
					if (!isCancelled()) {
						resultMsg = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

						if ("100001".equals(errorcode)) {
							return "1";
						}
						if (!"0".equals(errorcode)) {
							return resultMsg;
						}
					}

					return "0";
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "解析数据出错";
				}

			} else {
				resultMsg = "网络异常，请检查网络";
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(NewGroupInfoDetailActivity.this);
			} else if ("0".equals(result)) {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "已成功申请");
				finish();
			} else {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's list is the one set in setGroupInfo, so positions match the grid.
		ArrayList<String> imgData = mAdapter.getPictureList();
		Intent intent = getImageBroIntent(imgData, position);
		// The clicked cell's size is sent as "widthxheight", for example "240x240".
		intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
		startActivity(intent);
		overridePendingTransition(R.anim.circle_group_browser_image_enter, 0);
	}

	/**
	 * One image opens in single-photo mode with its path; two or more open in album mode at the
	 * tapped position with the whole list.
	 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		if (images.size() == 1) {
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", 100);
			intent.putExtra("path", images.get(0));
		} else {
			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", 100);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", images);
		}
		return intent;
	}

	@Override
	public void onUpdateGroupInfo(GroupBean groupBean) {
		// Only non-null beans are forwarded; MyHandler then drops beans whose id differs from this
		// page's group.
		if (groupBean != null) {
			sendHandler(0, groupBean);
		}
	}

	@Override
	public void onUpdateGroupTags(List<GroupTagInfo> tagList) {

	}

	@Override
	public void onUpdateGroupMembers(List<User> users) {
		// Assigned before posting, so the handler's what 2 branch draws from the new list.
		userList = users;
		sendHandler(2, null);
	}

	@Override
	public void onDisbandOrQuitGroup(String groupId) {

	}

	@Override
	public void onMessage(MyMessage message) {
		// Only messages that PublicMethod.isGroupUsershipTypeChange accepts by their type are
		// handled; others are ignored.
		if (PublicMethod.isGroupUsershipTypeChange(message.getMsgtype())) {
			String payload = message.getPayLoad();
			String shipType = JsonUtils.readjsonString("groupUsershipType", payload);
			// Needs a loaded group; the new type is saved to the database and the page is redrawn
			// so the bottom bar follows the new type.
			if (StringUtils.isNotEmty(shipType) && groupInfo != null) {
				groupInfo.setGroupUsershipType(shipType);
				dbHelper.saveGroupInfo(groupInfo);
				initGroupInfo(groupInfo);
			}
		}
	}

	/**
	 * 解散群、举报群、退出群
	 */
	private void showReportDialog() {
		// Owners ("0") get disband and cancel; everyone else gets report, quit and cancel, so the
		// same position means different actions.
		List<String> list = new ArrayList<String>();
		if (groupUserShipType.equals("0")) {
			list.add(0, "解散该群");
			list.add(1, "取消");
		} else {
			list.add(0, "举报群");
			list.add(1, "退出该群");
			list.add(2, "取消");
		}
		// The dialog width is 250 dp converted to pixels with PublicMethod.dip2px.
		WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));

		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Position 0 disbands for owners and reports otherwise; position 1 quits only for
				// non-owners, because for owners it is cancel.
				switch (position) {
				case 0:
					if (groupUserShipType.equals("0")) {
						showAlertDialog("提示", "您确定要解散该群组吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								new DisbandGroupTask(Constants.DISBAND_GROUP_KEY_CODE,
										NewGroupInfoDetailActivity.this.getClass().getName()).myExecute();
							}
						}, "取消", null);
					} else {
						// The report screen receives the type "group" and the group id as its
						// subject.
						Intent intent = new Intent(NewGroupInfoDetailActivity.this, ReportActivity.class);
						intent.putExtra("type", "group");
						intent.putExtra("typeInfo", groupId);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, 0);
					}
					break;
				case 1:
					// Owners reach this case only through the cancel item, which does nothing.
					if (!groupUserShipType.equals("0")) {
						showAlertDialog("提示", "您确定要退出该群组吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								new QuitGroupTask(Constants.QUIT_GROUP_KEY_CODE,
										NewGroupInfoDetailActivity.this.getClass().getName()).myExecute();
							}
						}, "取消", null);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 解散
	 * 
	 */
	class DisbandGroupTask extends BaseAsyncTask<String, Void, String> {

		/**
		 * Disbands the group in groupId after the owner confirms; no parameters are used.
		 */
		public DisbandGroupTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewGroupInfoDetailActivity.this, "请稍候...", DisbandGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg;
			// This task has no try/catch, so an exception from the request or parsing is not
			// turned into a message here.
			String result = HttpService.disbandGroup(groupId);
			// Any code other than "100001" or "0" leaves the entity text as the message to show.
			if (!StringUtils.isNotEmty(result)) {
				resultMsg = "网络异常,请检查网络";
			} else {
				resultMsg = JsonUtils.readjsonString(Constants.ENTITY, result);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				if ("100001".equals(errorcode)) {
					resultMsg = "1";
				} else if ("0".equals(errorcode)) {
					// The local records are changed on the background thread before success is
					// reported, so they are updated even if the page closes first.
					dbHelper.changeLastTableMsgTag(groupId, "97");// 标识群组被解散
					dbHelper.changeGroupInfoStatus(groupId, "4");
					dbHelper.deleteBetweenGroupUser(groupId, HttpUser.userId);
					resultMsg = "0";
				}
			}
			// Returns "1", "0", the entity text or the network text.
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// On success GroupService listeners are told the group is gone before the page
			// finishes.
			if (!"0".equals(result)) {
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(NewGroupInfoDetailActivity.this);
				} else {
					PublicMethod.showMessage(NewGroupInfoDetailActivity.this, result);
				}
			} else {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "已经解散该群组");
				groupService.updateDisbandOrQuitGroupListener(groupId);
				finish();
			}
		}
	}

	/**
	 * 退出
	 * 
	 */
	class QuitGroupTask extends BaseAsyncTask<String, Void, String> {

		/**
		 * Quits the group in groupId for a non-owner after confirmation.
		 */
		public QuitGroupTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewGroupInfoDetailActivity.this, "请稍候...", QuitGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg;

			// Unlike DisbandGroupTask, local cleanup for quitting is done in onPostExecute on the
			// main thread.
			String result = HttpService.quitGroup(groupId);
			if (!StringUtils.isNotEmty(result)) {
				resultMsg = "网络异常,请检查网络";
			} else {
				try {
					// A cancelled task returns "0" without parsing the reply.
					if (!isCancelled()) {
						resultMsg = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							return "0";
						} else {
							return resultMsg;
						}
					} else {
						return "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析错误";
				}
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Only "0" runs the cleanup; "1" goes to PublicMethod.getTokenMessage and any other
			// text is shown.
			if (!"0".equals(result)) {
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(NewGroupInfoDetailActivity.this);
				} else {
					PublicMethod.showMessage(NewGroupInfoDetailActivity.this, result);
				}
			} else {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "已经退出该群组");
				// Messages and the membership row for this group are removed locally before
				// listeners are told, so screens that react to the notice see the updated
				// database.
				dbHelper.deleteGroupMsg(null, groupId, "6", false);
				dbHelper.deleteBetweenGroupUser(groupId, HttpUser.userId);
				groupService.updateGroupBean(groupId);
				groupService.updateDisbandOrQuitGroupListener(groupId);
				finish();
			}
		}
	}

	/**
	 * 设置群消息提醒方式
	 * 
	 * @param position
	 */

	public void setGroupMsgTip(int position) {
		tvtypeset_img.setVisibility(View.GONE);
		// Positions follow the server status codes: 0 receives with alerts, 1 blocks group
		// messages and 2 receives without alerts; any other value keeps the previous text but is
		// still saved.
		if (position == 0) {
			messageTip = "0";
			tvtypeset_text.setText("接收消息并提醒");
			BitmapXUtil.display(this, tvtypeset_img, R.drawable.icon_msg_tip_one);
		} else if (position == 1) {
			messageTip = "1";
			tvtypeset_text.setText("屏蔽群消息");
			BitmapXUtil.display(this, tvtypeset_img, R.drawable.icon_msg_tip_two);
		} else if (position == 2) {
			messageTip = "2";
			tvtypeset_text.setText("接收消息但不提醒");
			BitmapXUtil.display(this, tvtypeset_img, R.drawable.icon_msg_tip_three);
		}
		// 数据存储到本地
		if (StringUtils.isNotEmty(groupId)) {
			// Saved on every call, so both the startup load in initViews and a server-confirmed
			// change rewrite the per-group file.
			PullParseXml.SaveFile(this, messageTip, "group_msg_tip_setting" + groupId, false);
		}
	}

	/**
	 * 群组消息设置
	 */
	private void showReplaceDiaLog() {
		// The menu order differs from the status codes: item 1 sends status 2 and item 2 sends
		// status 1, matching the codes used by setGroupMsgTip.
		List<String> list = new ArrayList<String>();
		list.add(0, "接收消息并提醒");
		list.add(1, "接收消息但不提醒");
		list.add(2, "屏蔽群消息");
		WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
		dialog.setTitle("设置群组消息提醒");
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Each choice sends a new request with its status code; the label changes only
				// after success.
				switch (position) {
				case 0:
					// 接收消息并提醒
					new ChangGroupStatusAsyn(0).myExecute(groupId);
					break;
				case 1:
					// 接收消息但不提醒
					new ChangGroupStatusAsyn(2).myExecute(groupId);
					break;
				case 2:
					// 屏蔽群消息
					new ChangGroupStatusAsyn(1).myExecute(groupId);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Sends the chosen alert status for a group and applies it locally only after the server
	 * confirms it.
	 */
	class ChangGroupStatusAsyn extends BaseAsyncTask<String, String, String> {
		private int status = 0;

		public ChangGroupStatusAsyn(int position) {
			super(Constants.CHANG_GROUP_STATUS_KEY_CODE, NewGroupInfoDetailActivity.this.getClass().getName());
			// Kept so onPostExecute can pass the same code to setGroupMsgTip.
			status = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(NewGroupInfoDetailActivity.this, "请稍候...", ChangGroupStatusAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultMsg = null;
			// The group id comes from myExecute's argument, and the status is sent as its decimal
			// string.
			String result = HttpService.changGroupStatus(params[0], String.valueOf(status));
			// An empty reply or an unknown code leaves resultMsg null; a cancelled task returns
			// "0".
			if (StringUtils.isNotEmty(result)) {
				if (!isCancelled()) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						return "0";
					}
				} else {
					return "0";
				}
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Null or unknown results both show the network error text; "0" updates and saves the
			// alert mode, and "1" goes to PublicMethod.getTokenMessage.
			if (StringUtils.isNotEmty(result)) {
				if ("0".equals(result)) {
					setGroupMsgTip(status);
					PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "设置成功");
				} else if ("1".equals(result)) {
					PublicMethod.getTokenMessage(NewGroupInfoDetailActivity.this);
				} else {
					PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "网络错误,请稍后重试");
				}
			} else {
				PublicMethod.showMessage(NewGroupInfoDetailActivity.this, "网络错误,请稍后重试");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reruns the full lookup, including the cached-database step, and the task's onPostExecute
		// ends the refresh animation.
		initData();
	}

	/**
	 * Left empty because the footer is hidden in initViews and there is nothing more to load.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

}
