/*
 * Shows the settings screen for one group chat and adapts it to the current user's role in that
 * group. The role code "0" is the owner, "1" is a manager, and anything else is an ordinary
 * member. The group id, role and bound game role arrive as intent extras in onCreate. A per-group
 * notification mode is kept in local storage, and three background tasks talk to the server:
 * disband the group, quit the group, or change the notification mode. When a role change is pushed
 * through MessageRouter, or comes back from the transfer screen, shipType is updated and the
 * visible controls are rebuilt.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog.OnSimplePositiveClickListener;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.dialog.WXParentDialog.OnSimpleListItemClickListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMessageListerner so that pushed messages about role changes reach onMessage while
 * this screen is alive.
 */
public class GroupSettingActivity extends BaseActivity implements
		OnClickListener, IMessageListerner {
	private ImageView backBtn;
	private TextView titleTxt;
	private Button btnDisbandGroup, btnQuitGroup;

	private String groupId;// 群组Id
	/**
	 * Role code for the current user: "0" owner, "1" manager, anything else an ordinary member. It
	 * can change later through onActivityResult or onMessage.
	 */
	private String shipType; // 记录用户角色
	/**
	 * Text of the bound game role. It is shown in tvMyRole and handed back to the caller as a
	 * result extra when leaving.
	 */
	private String bindCharacterInfo; // 记录绑定游戏角色
	private ArrayList<GameRoseInfo> gameRoleList;
	private DbHelper dbHelper = DbHelper.getInstance();
	private GroupService groupService = GroupService.getInstance();
	private UserService userService = UserService.getInstance();
	private MessageRouter messageRouter = MessageRouter.getInstance();

	private TextView tvTipMethod, tvMyRole; // 消息提醒//我的角色
	private ImageView tvTipMethod_img; // 消息提醒
	private RelativeLayout rlMessageSetting, rlReport; // 消息设置
	private RelativeLayout rlMyGroupRole; // 我的群角色
	private RelativeLayout rlManagerMember; // 管理群成员
	private RelativeLayout rlSettingManager; // 设置群管理员
	private RelativeLayout rlChangeGroup; // 转让群主
	/**
	 * Notification mode as a string, "0", "1" or "2". It mirrors the value stored under the key
	 * "group_msg_tip_setting" plus the group id.
	 */
	private String messageTip;
	/**
	 * Created when the activity is constructed, so it posts to the main thread. onMessage uses it
	 * to touch views.
	 */
	private Handler handler = new Handler();
	private LinearLayout llManagerArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_define_setting);
		groupId = getIntent().getStringExtra("groupId");
		shipType = getIntent().getStringExtra("groupUserShipType");
		bindCharacterInfo = getIntent().getStringExtra("bindCharacterInfo");
		// Reads the saved notification mode for this group only, because the storage key has the
		// group id appended. For example, group 42 uses "group_msg_tip_setting42".
		messageTip = PullParseXml.getStringFromSd(this, "group_msg_tip_setting"
				.concat(groupId));
		// Registered here and removed in onDestroy, so role-change pushes are received only while
		// the activity exists.
		messageRouter.addMessageListener(this);
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
		// Views must be bound before setGroupMsgTip runs below, because that method writes into
		// tvTipMethod and tvTipMethod_img.
		initViews();
		// If nothing has been saved yet, mode 0 (normal) is used. A saved value that is not
		// numeric makes Integer.valueOf throw. setGroupMsgTip also saves the chosen mode back to
		// storage.
		if (StringUtils.isNotEmty(messageTip)) {
			setGroupMsgTip(Integer.valueOf(messageTip));
		} else {
			setGroupMsgTip(0);
		}
	}

	@Override
	protected void onDestroy() {
		messageRouter.removeMessageListener(this);
		super.onDestroy();
	}

	/*
	 * 初始化按钮
	 */
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.tv_back);
		titleTxt = (TextView) findViewById(R.id.tv_title);
		btnDisbandGroup = (Button) findViewById(R.id.btn_disband_group);
		btnQuitGroup = (Button) findViewById(R.id.btn_quit_group);
		rlMessageSetting = (RelativeLayout) findViewById(R.id.rl_message_setting); // 消息设置
		tvTipMethod = (TextView) findViewById(R.id.tv_tip);
		tvTipMethod_img = (ImageView) findViewById(R.id.tv_tip_img);
		rlMyGroupRole = (RelativeLayout) findViewById(R.id.rl_my_group_role); // 我的游戏角色
		tvMyRole = (TextView) findViewById(R.id.tv_my_role);
		// The placeholder text from the layout stays when no bound role was passed in.
		if (StringUtils.isNotEmty(bindCharacterInfo))
			tvMyRole.setText(bindCharacterInfo);
		rlReport = (RelativeLayout) findViewById(R.id.rl_report); // 举报模块
		llManagerArea = (LinearLayout) findViewById(R.id.ll_manager_other); // 群主或者管理员的功能
		rlManagerMember = (RelativeLayout) findViewById(R.id.rl_manager_member); // 管理群成员
		rlSettingManager = (RelativeLayout) findViewById(R.id.rl_setting_manager);// 管理群管理员
		rlChangeGroup = (RelativeLayout) findViewById(R.id.rl_change_group); // 转让群组
		// Visibility depends on shipType, which onCreate has already read from the intent.
		initManageArea();
		titleTxt.setText("群组设置");
		backBtn.setOnClickListener(this);
		btnDisbandGroup.setOnClickListener(this);
		btnQuitGroup.setOnClickListener(this);
		rlMessageSetting.setOnClickListener(this);
		rlMyGroupRole.setOnClickListener(this);
		rlReport.setOnClickListener(this);
		rlManagerMember.setOnClickListener(this);
		rlSettingManager.setOnClickListener(this);
		rlChangeGroup.setOnClickListener(this);
	}

	/*
	 * 初始化管理区域（"0"：群主，"1"：管理员）
	 */
	private void initManageArea() {
		// Owners and managers get the management area and lose the report entry. Anyone else gets
		// the report entry and only the quit button. This method is called again whenever shipType
		// changes, so every branch sets the visibility of each view it cares about.
		if ("0".equals(shipType)
				|| "1".equals(shipType)) {
			llManagerArea.setVisibility(View.VISIBLE);
			rlReport.setVisibility(View.GONE);
			// Only the owner can disband the group, appoint managers or transfer ownership. The
			// owner cannot quit, so the quit button is hidden.
			if ("0".equals(shipType)) {
				btnDisbandGroup.setVisibility(View.VISIBLE);
				btnQuitGroup.setVisibility(View.GONE);
				rlSettingManager.setVisibility(View.VISIBLE);
				rlChangeGroup.setVisibility(View.VISIBLE);
			} else if ("1".equals(shipType)) {
				btnDisbandGroup.setVisibility(View.GONE);
				btnQuitGroup.setVisibility(View.VISIBLE);
				rlSettingManager.setVisibility(View.GONE);
				rlChangeGroup.setVisibility(View.GONE);
			}
		} else {
			llManagerArea.setVisibility(View.GONE);
			rlReport.setVisibility(View.VISIBLE);
			btnDisbandGroup.setVisibility(View.GONE);
			btnQuitGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件处理
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			Intent data = new Intent();
			data.putExtra("bindCharacterInfo", bindCharacterInfo);// 传绑定的角色信息
			// Result code 98 carries the bound role text back to the caller. onBackPressed returns
			// the same result, so both ways of leaving report the same thing.
			setResult(98, data);
			finish();
			break;
		case R.id.rl_message_setting:// 消息提醒设置
			showReplaceDiaLog();
			break;
		case R.id.rl_report:// 举报按钮
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("type", "group");
			intent.putExtra("typeInfo", groupId);
			startActivity(intent);
			break;
		case R.id.rl_manager_member:
			// 管理成员
			Intent memberIntent = new Intent(GroupSettingActivity.this,
					ManageGroupMemberListActivity.class);
			memberIntent.putExtra("groupId", groupId);
			memberIntent.putExtra("groupShipType", shipType);
			memberIntent.putExtra("manageType", "manageMember");
			startActivity(memberIntent);
			break;
		case R.id.rl_setting_manager:
			// 设置管理员
			Intent settingManagerIntent = new Intent(GroupSettingActivity.this,
					ManageGroupMemberListActivity.class);
			settingManagerIntent.putExtra("groupId", groupId);
			settingManagerIntent.putExtra("groupShipType", shipType);
			settingManagerIntent.putExtra("manageType", "settingManager");
			startActivity(settingManagerIntent);
			break;
		case R.id.rl_change_group:
			// 转让群组
			Intent changeGroupIntent = new Intent(GroupSettingActivity.this,
					ManageGroupMemberListActivity.class);
			changeGroupIntent.putExtra("groupId", groupId);
			changeGroupIntent.putExtra("groupShipType", shipType);
			changeGroupIntent.putExtra("manageType", "changeGroup");
			// Request code 11 is the one onActivityResult checks, so that the role can be
			// refreshed after a transfer. The other management screens are started without
			// expecting a result.
			startActivityForResult(changeGroupIntent, 11);
			break;
		case R.id.btn_quit_group:
			// 退出群组
			showAlertDialog("提示", "您确定要退出该群组吗？", "确定",
					new OnSimplePositiveClickListener() {

						@Override
						public void onPositiveClickListener() {
							// The task runs only after the user confirms. The result key and this
							// class name are passed to BaseAsyncTask.
							new QuitGroupTask(Constants.QUIT_GROUP_KEY_CODE,
									GroupSettingActivity.this.getClass()
											.getName()).myExecute();
						}
					}, "取消", null);

			break;
		case R.id.btn_disband_group:
			showAlertDialog("提示", "您确定要解散该群组吗？", "确定",
					new OnSimplePositiveClickListener() {

						@Override
						public void onPositiveClickListener() {
							new DisbandGroupTask(
									Constants.DISBAND_GROUP_KEY_CODE,
									GroupSettingActivity.this.getClass()
											.getName()).myExecute();
						}
					}, "取消", null);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			if (resultCode == RESULT_OK && null != data) {
				// After a successful transfer the returned role replaces shipType. For example,
				// the old owner comes back as a manager or member, and the owner-only controls are
				// hidden.
				shipType = data.getStringExtra("groupUserShipType");
				initManageArea();
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("bindCharacterInfo", bindCharacterInfo);// 传绑定的角色信息
		setResult(98, data);
		super.onBackPressed();
	}

	/**
	 * 
	 * 设置设置消息提醒
	 * 
	 */
	private void showReplaceDiaLog() {
		// The list order is normal, silent, no red dot. The server codes are 0 normal, 1 no red
		// dot, 2 silent, so onItemClick maps each row to its code.
		List<String> list = new ArrayList<String>();
		list.add(0, "正常模式");
		list.add(1, "静音模式");
		list.add(2, "无红点模式");
		WXParentDialog dialog = new WXParentDialog(this,
				PublicMethod.dip2px(this, 250));
		dialog.setTitle("设置群组消息提醒");
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					new ChangGroupStatusAsyn(0).myExecute(groupId);
					break;
				case 1:
					// Row 1 ("silent") sends code 2, and row 2 ("no red dot") sends code 1.
					// Swapping these would save the wrong mode.
					new ChangGroupStatusAsyn(2).myExecute(groupId);
					break;
				case 2:
					new ChangGroupStatusAsyn(1).myExecute(groupId);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Takes a server mode code, not a dialog row: 0 normal, 1 no red dot, 2 silent. It updates the
	 * label and icon, then saves the code for this group. Any other value changes neither the text
	 * nor the icon, and it saves the previous messageTip again.
	 */
	public void setGroupMsgTip(int position) {
		tvTipMethod_img.setVisibility(View.VISIBLE);
		if (position == 0) {
			messageTip = "0";
			tvTipMethod.setText("正常模式");
			BitmapXUtil.display(this, tvTipMethod_img, R.drawable.msg_tip_mode);
		} else if (position == 1) {
			messageTip = "1";
			tvTipMethod.setText("无红点模式");
			BitmapXUtil.display(this, tvTipMethod_img,
					R.drawable.friend_set_msg_ignore);
		} else if (position == 2) {
			messageTip = "2";
			tvTipMethod.setText("静音模式");
			BitmapXUtil.display(this, tvTipMethod_img,
					R.drawable.icon_silent_black);
		}
		PullParseXml.SaveFile(this, messageTip,
				"group_msg_tip_setting".concat(groupId), false);
	}

	/**
	 * 解散群组任务
	 * 
	 */

	class DisbandGroupTask extends BaseAsyncTask<String, Void, String> {

		public DisbandGroupTask(String resultBackCode, String callBackClassName) {
			super(resultBackCode, callBackClassName);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GroupSettingActivity.this, "请稍候...",
					DisbandGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... str) {
			// On the server's success code "0", the local database is updated on this background
			// thread before the result is returned. The message tag is set to "97", the group
			// status to "4", and the user's link to the group is deleted.
			String result = HttpService.disbandGroup(groupId);
			if (StringUtils.isNotEmty(result)) {
				String name = JsonUtils.readjsonString(Constants.ENTITY, result);
				String success = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				// The server code "100001" maps to "1", which onPostExecute handles with
				// PublicMethod.getTokenMessage. Any other code returns the server's entity text so
				// it can be shown to the user.
				if ("100001".equals(success)) {
					return "1";
				} else if ("0".equals(success)) {
					dbHelper.changeLastTableMsgTag(groupId, "97");
					dbHelper.changeGroupInfoStatus(groupId, "4");
					dbHelper.deleteBetweenGroupUser(groupId, HttpUser.userId);
					return "0";
				} else {
					return name;
				}
			} else {
				// An empty response is treated as a network error, and this text is shown as is.
				return "网络异常,请检查网络";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(GroupSettingActivity.this,
						"已经解散该群组");
				groupService.updateDisbandOrQuitGroupListener(groupId);
				// Result code 99 with no data tells the caller the group was disbanded. A normal
				// exit uses 98.
				setResult(99);
				finish();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(GroupSettingActivity.this);
			} else {
				PublicMethod.showMessage(GroupSettingActivity.this, result);
			}
		}

	}

	/**
	 * 退出群组任务
	 * 
	 */

	class QuitGroupTask extends BaseAsyncTask<String, Void, String> {

		public QuitGroupTask(String resultBackCode, String callBackClassName) {
			super(resultBackCode, callBackClassName);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GroupSettingActivity.this, "请稍候...",
					QuitGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... str) {
			String result = HttpService.quitGroup(groupId);
			if (StringUtils.isNotEmty(result)) {
				try {
					// If the task was cancelled after the request returned, parsing is skipped and
					// success is reported.
					if (isCancelled())
						return "0";
					String name = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					String success = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("100001".equals(success)) {
						return "1";
					} else if ("0".equals(success)) {
						return "0";
					} else
						return name;
				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}
			} else {
				return "网络异常,请检查网络";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(GroupSettingActivity.this,
						"已经退出该群组");
				// For quitting, local cleanup happens here on the main thread, and only after the
				// server confirms. It deletes the group's messages and the user's membership row,
				// then updates the group bean and listeners.
				dbHelper.deleteGroupMsg(null, groupId, "6", false);
				dbHelper.deleteBetweenGroupUser(groupId, HttpUser.userId); // 删除角色
				groupService.updateGroupBean(groupId);
				groupService.updateDisbandOrQuitGroupListener(groupId);
				// No setResult call is made here, so the caller gets no result code 99 for a quit.
				finish();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(GroupSettingActivity.this);
			} else {
				PublicMethod.showMessage(GroupSettingActivity.this, result);
			}
		}

	}

	/**
	 * 修改群消息提醒状态任务
	 * 
	 */

	class ChangGroupStatusAsyn extends BaseAsyncTask<String, String, String> {
		/** 0:正常，1:无红点，2:静音 */
		private int status = 0;

		public ChangGroupStatusAsyn(int status) {
			super(Constants.CHANG_GROUP_STATUS_KEY_CODE, GroupSettingActivity.this
					.getClass().getName());
			this.status = status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GroupSettingActivity.this, "请稍候...",
					ChangGroupStatusAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... groupId) {
			String result = HttpService.changGroupStatus(groupId[0],
					String.valueOf(status));
			if (StringUtils.isNotEmty(result)) {
				if (isCancelled())
					return "0";
				String state = JsonUtils.readjsonString(Constants.SUCCESS,
						result);
				if ("100001".equals(state)) {
					return "1";
				} else if ("0".equals(state))
					return "0";
				else
					return null;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if (StringUtils.isNotEmty(result)) {
				if ("0".equals(result)) {
					// Local state and storage change only on confirmed success, so a failed
					// request keeps the previous mode.
					setGroupMsgTip(status);
					PublicMethod.showMessage(GroupSettingActivity.this, "设置成功");
				} else if ("1".equals(result)) {
					PublicMethod.getTokenMessage(GroupSettingActivity.this);
				} else {
					PublicMethod.showMessage(GroupSettingActivity.this, "网络错误,请稍后重试");
				}
			} else {
				PublicMethod.showMessage(GroupSettingActivity.this, "网络错误,请稍后重试");
			}
		}

	}

	@Override
	public void onMessage(MyMessage message) {
		// Only messages whose type marks a group role change are handled. The new role is read
		// from the "groupUsershipType" field of the JSON payload.
		if (PublicMethod.isGroupUsershipTypeChange(message.getMsgtype())) {
			final String payload = message.getPayLoad();
			shipType = JsonUtils.readjsonString("groupUsershipType", payload);
			// onMessage can be called off the main thread. View changes are therefore posted to
			// the main-thread handler, while shipType itself is assigned right away.
			handler.post(new Runnable() {

				@Override
				public void run() {
					initManageArea();
				}
			});
		}
	}
}
