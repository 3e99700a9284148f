/*
 * Shows a group's members in one of four modes chosen by the manageType extra: kicking members
 * out, granting or revoking admin, handing over ownership, or plain viewing. onCreate reads the
 * group id, the viewer's role and the mode, registers for message and user-info callbacks, and
 * starts GetGroupMemberListTask, which fetches the member list, filters it and puts it in the
 * adapter. Taps check the viewer's role in shipType, confirm in a dialog, then run one of three
 * network tasks. Setting an admin reloads the list, kicking removes the row, and an ownership
 * transfer returns the new role to the caller and finishes.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ManageGroupMemberMenu;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.ManageGroupMemberAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.ManageGroupMemberMaps;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for incoming messages and user-info updates so the role and the shown names stay
 * current while the screen is open.
 */
public class ManageGroupMemberListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,UserInfoUpdateListener,IMessageListerner {
	private ImageView backBtn;
	private TextView titleTxt;
	private PullToRefreshListView lvMemberList;
	private ManageGroupMemberAdapter mAdapter;
	private String groupId;// 通信的id
	/**
	 * The viewer's own role in the group; the checks below treat "0" as owner and "1" as admin. It
	 * can be rewritten by onMessage and by ChangeGroupOwnerTask.
	 */
	private String shipType;// 现在的身份
	/**
	 * The role to send to the server when toggling admin status, set in onItemClick just before
	 * the confirm dialog reads it.
	 */
	private String userShipType;// 通过网络发送用户的身份类型
	/**
	 * Selects the mode: "manageMember", "settingManager", "changeGroup", or anything else for
	 * plain viewing. It drives the title, the tap action and which role sections are loaded.
	 */
	private String manageType;

	/**
	 * Created on the main thread with the activity, so runnables posted from background threads or
	 * listener callbacks run on the UI thread.
	 */
	private Handler handler = new Handler();

	private MessageRouter messageRouter = MessageRouter.getInstance();
	private GroupService groupService = GroupService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private UserService userService = UserService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_group_members_list);
		groupId = getIntent().getStringExtra("groupId");
		shipType = getIntent().getStringExtra("groupShipType");
		manageType = getIntent().getStringExtra("manageType");
		// Both registrations are undone in onDestroy; without that the singletons would keep
		// calling a destroyed activity.
		messageRouter.addMessageListener(this);
		userService.addUserInfoUpdateListeners(this);
		initViews();
		initData();

	}

	@Override
	protected void onDestroy() {
		messageRouter.removeMessageListener(this);
		userService.removeUserInfoUpdateListeners(this);
		super.onDestroy();
	}

	/**
	 * Each call starts a fresh download that replaces the adapter contents. It is reached from
	 * onCreate, after setting an admin, and on returning from request 11.
	 */
	private void initData() {

		new GetGroupMemberListTask().myExecute(groupId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 is the settingManager screen opened from GetGroupMemberListTask; when it
		// ends with RESULT_OK, the list is reloaded so newly made admins appear as transfer
		// targets.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			initData();
		}
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.left_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		lvMemberList = (PullToRefreshListView) findViewById(R.id.lv_member_list);
		// Pull refreshing is enabled but the header and footer are hidden; image loading pauses
		// during flings to keep scrolling smooth.
		lvMemberList.setMode(PullToRefreshBase.Mode.BOTH);
		lvMemberList.setPullToRefreshOverScrollEnabled(false);
		lvMemberList.setHeaderLayoutVisibility(false);
		lvMemberList.setFooterLayoutVisibility(false);
		lvMemberList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		if ("manageMember".equals(manageType)) {
			titleTxt.setText("踢出群成员");
		} else if ("settingManager".equals(manageType)) {
			titleTxt.setText("设置管理员");
		} else if ("changeGroup".equals(manageType)) {
			titleTxt.setText("转移群主权限");
		} else {
			titleTxt.setText("群组成员");
		}
		mAdapter = new ManageGroupMemberAdapter(this);
		lvMemberList.setAdapter(mAdapter);
		backBtn.setOnClickListener(this);
		lvMemberList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				// The back button and the system back key both report RESULT_OK, so the caller
				// sees the same result either way.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Click positions are one higher than the adapter index, so every lookup uses position -
		// 1; tapping the first member gives position 1 and index 0.
		String userId = mAdapter.getUserList().get(position - 1).getUserid();
		// Tapping your own row never offers a management action; it only opens the detail page.
		if (!HttpUser.userId.equals(userId)) {
			if ("manageMember".equals(manageType)) {// 踢出群成员
				GroupMemberMenu memberMenu = new GroupMemberMenu(ManageGroupMemberListActivity.this,
						ManageGroupMemberListActivity.this.findViewById(R.id.group_chat_main_layout), position - 1);
				memberMenu.createView();
			} else if ("settingManager".equals(manageType)) {// 设置管理员
				String roleType = mAdapter.getUserList().get(position - 1).getType();
				// Toggles the member's role: role "1" becomes "2", and the prompt asks to revoke
				// admin rights; role "2" becomes "1", and it asks to promote. For any other role
				// the field keeps its previous value.
				if ("1".equals(roleType)) {
					userShipType = "2";
				} else if ("2".equals(roleType)) {
					userShipType = "1";
				}
				String msg = "";
				if ("2".equals(userShipType)) {
					msg = "确定要取消此用户的管理权限吗?";
				} else if ("1".equals(userShipType)) {
					msg = "确定要提升此用户为管理员吗?";
				}
				showAlertDialog("", msg, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						// 设置管理
						setManager(userShipType, position - 1);
					}
				}, "取消", null);
			} else if ("changeGroup".equals(manageType)) {// 转移群主
				// 确定把成员转移成群主
				showAlertDialog("", "确定要把群组转让吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						// 转移群主
						changeGroupOwner(position - 1);
					}
				}, "取消", null);
			}
		} else {
			gotoUserDetailInfo(position - 1);
		}

	}

	/**
	 * 设置管理
	 * 
	 * @param userShipType
	 */
	private void setManager(String userShipType, int position) {
		String userId = mAdapter.getUserList().get(position).getUserid();
		// Only the owner may change admin status; anyone else gets a no-permission message and no
		// request is sent.
		if (StringUtils.isNotEmty(shipType) && ("0".equals(shipType))) {// 群主的权限
			new SetManagerTask().myExecute(userShipType, userId, groupId);
		} else {
			PublicMethod.showMessage(ManageGroupMemberListActivity.this, "您没有该权限");
		}
	}

	/**
	 * 改变群主的身份
	 */
	private void changeGroupOwner(int position) {
		String userId = mAdapter.getUserList().get(position).getUserid();
		// Transfer is refused first for the viewer's own row, then for any viewer who is not the
		// owner.
		if (HttpUser.userId.equals(userId)) {// 如果不能自己
			PublicMethod.showMessage(ManageGroupMemberListActivity.this, "您不能将群主转移给自己");
		} else if (StringUtils.isNotEmty(shipType) && ("0".equals(shipType))) {// 群主的权限
			new ChangeGroupOwnerTask().myExecute(userId, groupId);
		} else {
			PublicMethod.showMessage(ManageGroupMemberListActivity.this, "您没有该权限");
		}
	}

	/**
	 * 踢出群外
	 * 
	 * @param position
	 */
	private void kickItOut(int position) {
		String userId = mAdapter.getUserList().get(position).getUserid();
		String roleType = mAdapter.getUserList().get(position).getType();
		// Self-removal is refused. Owners and admins may kick, but an admin cannot kick a member
		// whose role equals their own, i.e. another admin; the owner has no such limit.
		if (HttpUser.userId.equals(userId)) {// 如果不能自己
			PublicMethod.showMessage(ManageGroupMemberListActivity.this, "您不能将自己踢出群");
		} else if (StringUtils.isNotEmty(shipType) && ("1".equals(shipType) || "0".equals(shipType))) {// 管理员或者群主的权限
			// 管理员不能删除管理员
			if (shipType != null && "1".equals(shipType) && shipType.equals(roleType)) {
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, "您不能将管理员踢出群");
			} else {
				// The row index is handed to the task so that on success it can drop that row
				// locally instead of reloading the list.
				new KickOutGroupTask(position).myExecute(userId, groupId);
			}
		} else {
			PublicMethod.showMessage(ManageGroupMemberListActivity.this, "您没有该权限");
		}
	}

	/**
	 * Opens the personal center for the viewer's own row and the friend detail page for anyone
	 * else; an empty user id does nothing.
	 */
	private void gotoUserDetailInfo(int position) {
		String userId = ManageGroupMemberListActivity.this.mAdapter.getUserList().get(position).getUserid();
		if (StringUtils.isNotEmty(userId)) {
			if (HttpUser.userId.equals(userId)) {// 如果是自己，去个人中心
				Intent intent = new Intent(ManageGroupMemberListActivity.this, NewPersonalCenterActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ManageGroupMemberListActivity.this, NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("fromPage", "MembersListViewController");// 来源
				startActivity(intent);
			}
		}
	}

	@Override
	public void onMessage(MyMessage message) {
		// Only group role-change messages matter here; their payload's groupUsershipType becomes
		// the new shipType, which the next permission check reads.
		if (PublicMethod.isGroupUsershipTypeChange(message.getMsgtype())) {
			String payload = message.getPayLoad();
			shipType = JsonUtils.readjsonString("groupUsershipType", payload);
		}
	}

	@Override
	public void onUpdateGreet(String userId, String stipType) {

	}

	@Override
	public void onUpdate(User user) {
		// Prefers the update's id and falls back to its userid when id is empty, then matches it
		// against each member's userid.
		String id = user.getId();
		if (!StringUtils.isNotEmty(id)) {
			id = user.getUserid();
		}
		List<User> list = mAdapter.getUserList();
		for (User info : list) {
			if (info.getUserid().equals(id)) {
				info.setAlias(user.getAlias());
				info.setNickname(user.getNickname());
				info.setImg(user.getImg());
				// The callback may arrive off the UI thread, so the refresh is posted to the
				// handler; the loop stops after the first match.
				handler.post(new Runnable() {

					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				});
				break;
			}
		}
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {

	}

	class GetGroupMemberListTask extends BaseAsyncTask<String, Void, List<User>> {

		public GetGroupMemberListTask() {
			super(Constants.GET_GROUP_MEMBER_LIST_KEY_CODE, ManageGroupMemberListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ManageGroupMemberListActivity.this, "请稍候...", GetGroupMemberListTask.class.getName());
		}

		@Override
		protected List<User> doInBackground(String... params) {
			// Returns null when the response is empty, when the code is 100001 (after posting the
			// token message), when cancelled, on a parse exception, or on any code other than 0 or
			// 100001; onPostExecute reports every null as a network error.
			String result = HttpService.getManageGroupMemberList(params[0]);
			List<User> list = null;
			if (!StringUtils.isNotEmty(result)) {
				return null;
			}
			try {
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

				if ("100001".equals(errorcode)) {
					if (!isCancelled()) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								PublicMethod.getTokenMessage(ManageGroupMemberListActivity.this);
							}
						});
					}
					return null;
				} else if ("0".equals(errorcode)) {
					if (!isCancelled()) {
						List<ManageGroupMemberMaps> mapsList = JsonUtils.getList(entity, ManageGroupMemberMaps.class);
						if (mapsList != null) {
							list = new ArrayList<>();
							for (ManageGroupMemberMaps groupMemberMaps : mapsList) {
								// The server groups members by role name. In kick mode the owner
								// section ("群主") is always skipped and the admin section ("管理员")
								// is skipped unless the viewer is owner ("0"). In transfer mode
								// the ordinary-member section ("群成员") is skipped, leaving owner
								// and admins.
								if ("manageMember".equals(manageType)
										&& ("群主".equals(groupMemberMaps.getName()) || (!"0".equals(shipType) && "管理员".equals(groupMemberMaps.getName())))) {// 如果是管理成员不显示群主&&或者不是群主
									// 不显示管理员
									continue;
								} else if ("changeGroup".equals(manageType) && "群成员".equals(groupMemberMaps.getName())) {// 改变群主的身份的时候不显示群成员
									continue;
								}
								List<User> userList = groupMemberMaps.getList();
								for (User info : userList) {
									// Each user is tagged with its section name so onPostExecute
									// and the adapter can tell which role it came from.
									info.setIdentity(groupMemberMaps.getName());
								}
								list.addAll(userList);
							}
							return list;
						} else {
							// Reached when the entity parses to no list; list is still null here,
							// so this case is reported like a failure.
							return list;
						}
					} else {
						return null;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<User> listData) {
			super.onPostExecute(listData);
			PublicMethod.closeDialog();
			if (listData != null) {
				// An empty list leaves the adapter's previous contents in place and only shows a
				// no-members message.
				if (listData.size() != 0) {
					ManageGroupMemberListActivity.this.mAdapter.setUserList(listData);
				} else {
					PublicMethod.showMessage(ManageGroupMemberListActivity.this, "暂无成员");
				}

				if ("changeGroup".equals(manageType)) {
					// In transfer mode a list holding only the owner section's single entry means
					// there are no admins to transfer to, so the dialog offers to open this screen
					// in settingManager mode with request code 11.
					if (listData.size() == 1 && "群主".equals(listData.get(0).getIdentity())) {
						PublicMethod.showAlertDialog(ManageGroupMemberListActivity.this, "", "群主权限只能转移给群管理,您当前没有群管理", "添加", new IosParentDialog.OnSimplePositiveClickListener() {

							@Override
							public void onPositiveClickListener() {
								// 跳到页面添加群管理
								Intent settingManagerIntent = new Intent(ManageGroupMemberListActivity.this, ManageGroupMemberListActivity.class);
								settingManagerIntent.putExtra("groupId", groupId);
								settingManagerIntent.putExtra("groupShipType", shipType);
								settingManagerIntent.putExtra("manageType", "settingManager");
								startActivityForResult(settingManagerIntent, 11);
							}
						}, "取消", null);
					}
				}
			} else {
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, "网络错误,请稍后重试");
			}
		}

	}

	class GroupMemberMenu extends ManageGroupMemberMenu {
		private int position;

		public GroupMemberMenu(Activity parentActivity, View parentView, int position) {
			super(parentActivity, parentView);
			this.position = position;
		}

		@Override
		public void onMemberDetailClick(View v) {
			ManageGroupMemberListActivity.this.gotoUserDetailInfo(position);
			canceView();
		}

		@Override
		public void onKickOutClick(View v) {
			ManageGroupMemberListActivity.this.showAlertDialog("", "确定要将此用户踢出群组吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {

				@Override
				public void onPositiveClickListener() {
					kickItOut(position);
				}
			}, "取消", null);
			canceView();
		}
	}

	class KickOutGroupTask extends BaseAsyncTask<String, Void, String> {
		private int position;

		public KickOutGroupTask(int position) {
			super(Constants.GROUP_KICK_MEMBER_OUT_KEY_CODE, ManageGroupMemberListActivity.this.getClass().getName());
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ManageGroupMemberListActivity.this, "请稍候...", KickOutGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The result string carries the outcome: "0" is success, "1" means code 100001, and
			// anything else is a message shown to the user as is, such as the server's entity text
			// or a network or parse error.
			if (PublicMethod.checkNetwork(ManageGroupMemberListActivity.this)) {
				String result = HttpService.kickGroupMemberOut(params[0], params[1]);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				try {
					if (!isCancelled()) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							return "0";
						} else {
							return entity;
						}
					}
					return "0";
				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}
			}
			return "网络异常,请检查网络";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// Removes the row locally at the index captured when the menu opened, then asks
				// the group service to refresh its stored group data.
				ManageGroupMemberListActivity.this.mAdapter.getUserList().remove(position);
				ManageGroupMemberListActivity.this.mAdapter.notifyDataSetChanged();
				groupService.updateGroupBean(groupId);
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, "踢出群成员成功");
			} else {
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(ManageGroupMemberListActivity.this);
				} else {
					PublicMethod.showMessage(ManageGroupMemberListActivity.this, result);
				}
			}
		}
	}

	class SetManagerTask extends BaseAsyncTask<String, Void, String> {

		public SetManagerTask() {
			super(Constants.GROUP_SET_MANAGER_KEY_CODE, ManageGroupMemberListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ManageGroupMemberListActivity.this, "请稍候...", SetManagerTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the same "0", "1" or message convention as KickOutGroupTask; params are the new
			// role, the target user id and the group id.
			if (PublicMethod.checkNetwork(ManageGroupMemberListActivity.this)) {
				String result = HttpService.setGroupManager(params[0], params[1], params[2]);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				try {
					if (!isCancelled()) {
						String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

						if ("100001".equals(errorcode)) {
							return "1";
						} else if ("0".equals(errorcode)) {
							return "0";
						} else {
							return entity;
						}
					}
					return "0";
				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}
			}
			return "网络异常,请检查网络";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// On success the whole list is reloaded, since the member's role section has
				// changed.
				initData();
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, "已成功完成设置");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ManageGroupMemberListActivity.this);
			} else {
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, result);
			}
		}

	}

	class ChangeGroupOwnerTask extends BaseAsyncTask<String, Void, String> {

		public ChangeGroupOwnerTask() {
			super(Constants.GROUP_CHANGE_OWNER_KEY_CODE, ManageGroupMemberListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ManageGroupMemberListActivity.this, "请稍候...", ChangeGroupOwnerTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Unlike the other tasks, this one handles success in the background: it reads the
			// viewer's new role from the entity's "type", writes it to shipType and to both
			// database tables, then re-registers the group's message listener from the updated
			// record.
			if (PublicMethod.checkNetwork(ManageGroupMemberListActivity.this)) {
				String result = HttpService.changeGroupOwner(params[0], params[1]);
				if (!StringUtils.isNotEmty(result)) {
					return "网络异常,请检查网络";
				}
				try {
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						shipType = JsonUtils.readjsonString("type", entity);
						dbHelper.updateBetweenGroupUser(groupId, HttpUser.userId, shipType);
						dbHelper.updateGroupUserShipType(groupId, shipType);
						GroupBean groupBean = dbHelper.getGroupDetailInfo(groupId);
						groupService.updateMessageListener(groupBean);
						return "0";
					}
					// Any other code returns the entity text, which is shown to the user.
					return entity;
				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}

			}
			return "网络异常,请检查网络";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, "已成功将群主转移");
				Intent intent = new Intent();
				// The caller receives the viewer's new role under groupUserShipType, and the
				// screen closes, since its owner-only actions no longer apply.
				intent.putExtra("groupUserShipType", shipType);
				setResult(RESULT_OK, intent);
				ManageGroupMemberListActivity.this.finish();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ManageGroupMemberListActivity.this);
			} else {
				PublicMethod.showMessage(ManageGroupMemberListActivity.this, result);
			}
		}

	}
}
