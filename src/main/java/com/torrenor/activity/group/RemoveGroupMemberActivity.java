/*
 * Shows a group's members in a searchable pull-to-refresh list, in one of two modes chosen by the
 * "type" extra. In "remove" mode, checked members are removed from the group through
 * KickOutGroupTask. In "write" mode, checked members are handed to WrittenAnnouncementActivity.
 * GetGroupMemberListTask fills the adapter and the static full list listdate, and filterData
 * narrows the adapter's list by nickname. The static fields removid, num, listdate and send_remove
 * are shared with the static getNum and mHandler, so they belong to whichever instance last set
 * them.
 */
package com.torrenor.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.RemoveGroupMemberAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.ClearEditText;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.GroupMemberInfo;
import com.torrenor.model.GroupMemberMaps;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表，支持批量移除群成员（remove）或选择成员后编写公告（write）
 * 
 */
public class RemoveGroupMemberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, UserInfoUpdateListener {

	private Context context;
	private CharacterParser characterParser;
	private String groupId;
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;
	private PullToRefreshListView lvMemberList;
	private RemoveGroupMemberAdapter mAdapter;
	// 群成员类型
	private String groupUserShipType = "1";
	/**
	 * Created during field initialization on the activity's thread, so runnables posted from
	 * doInBackground run on the UI thread.
	 */
	private Handler handler = new Handler();
	private UserService userService = UserService.getInstance();
	private ClearEditText mClearEditText;
	InputMethodManager imm;
	private String type = "";
	/**
	 * Members left after a removal. onPostExecute of KickOutGroupTask shows these and copies them
	 * into listdate when the server reports success.
	 */
	private List<GroupMemberInfo> lastDate;
	/**
	 * Members checked for removal, used to subtract them from the full list when a search filter
	 * is active.
	 */
	private List<GroupMemberInfo> removeList;
	private LinearLayout remove_layout_buttom;
	/**
	 * Static so that the static mHandler can update its label. onDestroy clears it only when it
	 * belongs to the instance being destroyed.
	 */
	private static Button send_remove;
	/**
	 * Comma-separated user ids with a trailing comma, for example "12,15,". It is rebuilt from
	 * scratch by getNum and by the remove branch of onClick.
	 */
	private static String removid = "";
	/**
	 * The unfiltered member list. The adapter may hold a filtered subset, but filtering,
	 * select-all and removal all start from this list.
	 */
	private static List<GroupMemberInfo> listdate;
	private static int num = 0;
	private TextView search_button;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		context = this;
		characterParser = CharacterParser.getInstance();
		groupId = getIntent().getStringExtra("groupId");
		type = getIntent().getStringExtra("type");
		groupUserShipType = getIntent().getStringExtra("groupShipType");
		userService.addUserInfoUpdateListeners(this);
		listdate = new ArrayList<GroupMemberInfo>();
		initViews();
		initData();
	}

	/**
	 * Counts every checked member in listdate and rebuilds removid from those same members, but
	 * leaves out the id equal to HttpUser.userId. For example, if members a, b and the current
	 * user are checked, it returns 3 and removid becomes "a,b,".
	 */
	public static int getNum() {
		num = 0;
		removid = "";
		for (GroupMemberInfo item : listdate) {

			boolean checked = item.isTrue();

			if (checked) {
				num++;
				String userid = item.getUserid();
				// 去除自己的id
				if (!userid.equals(HttpUser.userId + "")) {
					removid += userid + ",";
				}
			}
		}
		return num;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Balances the listener registration in onCreate so that UserService stops holding this
		// instance.
		userService.removeUserInfoUpdateListeners(this);
		// The context check keeps a newer instance's button alive when an older instance is
		// destroyed after it.
		if (send_remove != null && send_remove.getContext() == this) {
			send_remove = null;
		}
		super.onDestroy();
	}

	private void initData() {
		new GetGroupMemberListTask().myExecute(groupId);
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		moreBtn.setVisibility(View.VISIBLE);
		lvMemberList = (PullToRefreshListView) findViewById(R.id.lv_group_list);
		lvMemberList.setMode(PullToRefreshBase.Mode.BOTH);
		lvMemberList.setPullToRefreshOverScrollEnabled(false);
		lvMemberList.setHeaderLayoutVisibility(false);
		lvMemberList.setFooterLayoutVisibility(false);
		titleTxt.setText("群组成员");
		// 底部按钮
		remove_layout_buttom = (LinearLayout) findViewById(R.id.remove_layout_buttom);
		send_remove = (Button) findViewById(R.id.send_remove);

		mAdapter = new RemoveGroupMemberAdapter(this, groupUserShipType, type);

		backBtn.setOnClickListener(this);
		lvMemberList.setOnItemClickListener(this);
		lvMemberList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
				.getBitmapUtil(), false, true));

		View view_top = View.inflate(context, R.layout.search_layout, null);

		// The search box is added as a list header before setAdapter. On older ListView versions,
		// headers cannot be added once an adapter is set.
		lvMemberList.getRefreshableView().addHeaderView(view_top);
		// 设置listview的数据适配器
		lvMemberList.setAdapter(mAdapter);
		mClearEditText = (ClearEditText) view_top.findViewById(R.id.edt_search);
		view_top.findViewById(R.id.search_icon).setVisibility(View.GONE);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		search_button = (TextView) view_top.findViewById(R.id.search_button);

		/** 当输入框里面的值为空，更新为原来的列表 */
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Hides the keyboard once the box is emptied. filterData still runs, and with
				// empty text it restores the full list.
				if (s.toString() == null || s.toString().length() == 0) {
					imm.hideSoftInputFromWindow(mClearEditText
							.getWindowToken(), 0);
				}

				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		search_button.setOnClickListener(this);

		moreBtn.setOnClickListener(this);

		// 判断显示内容
		if (type.equals("remove")) {
			moreBtn.setText("移除");
			remove_layout_buttom.setVisibility(View.GONE);
		} else if (type.equals("write")) {
			search_button.setVisibility(View.GONE);
			moreBtn.setText("全选");
			remove_layout_buttom.setVisibility(View.VISIBLE);
			send_remove.setOnClickListener(this);
		}
	}

	class GetGroupMemberListTask extends
			BaseAsyncTask<String, Void, List<GroupMemberInfo>> {

		public GetGroupMemberListTask() {
			super(Constants.GET_GROUP_MEMBER_LIST_KEY_CODE,
					RemoveGroupMemberActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(RemoveGroupMemberActivity.this, "请稍候...",
					GetGroupMemberListTask.class.getName());
		}

		@Override
		protected List<GroupMemberInfo> doInBackground(String... params) {
			// Returns null in three cases: an empty response, an unrecognised success code, or a
			// parse exception. onPostExecute reports each of these as a network error.
			String jsonArray = HttpService
					.getManageGroupMemberList(params[0]);
			List<GroupMemberInfo> resultList = null;
			if (StringUtils.isNotEmty(jsonArray)) {
				String success = "-1";
				String entity = "";
				try {
					entity = JsonUtils.readjsonString(Constants.ENTITY,
							jsonArray);
					success = JsonUtils.readjsonString(Constants.SUCCESS,
							jsonArray);
					// This code makes the task post the token handler to the UI thread and return
					// null. onPostExecute then also shows the network error message.
					if ("100001".equals(success)) {
						if (!isCancelled()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									PublicMethod.getTokenMessage(RemoveGroupMemberActivity.this);
								}
							});
						}
						return null;
					}

					if ("0".equals(success)) {
						if (!isCancelled()) {
							List<GroupMemberMaps> resultTempList = JsonUtils
									.getList(entity,
											GroupMemberMaps.class);
							resultList = new ArrayList<GroupMemberInfo>();
							// Flattens the grouped response and stamps each member with its
							// group's name as identity. For example, groups of 1 and 3 members
							// give a 4-item list.
							for (GroupMemberMaps item : resultTempList) {
								List<GroupMemberInfo> list = item.getList();
								for (GroupMemberInfo userinfo : list) {
									userinfo.setIdentity(item.getName());
								}
								resultList.addAll(list);
							}
						}
					} else {// 验证出错
						resultList = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
					resultList = null;
				}
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(List<GroupMemberInfo> listData) {
			super.onPostExecute(listData);
			PublicMethod.closeDialog();
			if (listData != null) {
				if (listData.size() != 0) {
					mAdapter.setUserList(listData);
					listdate.clear();
					listdate.addAll(listData);
					// 判断清空没有
					if (!(mClearEditText.getText().toString().length() == 0)) {
						mClearEditText.setText("");
					}
				}else {
                    PublicMethod.showMessage(RemoveGroupMemberActivity.this, "暂无成员");
                }
			} else {
				PublicMethod.showMessage(RemoveGroupMemberActivity.this,
						"网络错误,请稍后重试");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.moreBtn:
			// 判断是否需要调取接口
			if (type.equals("remove")) {
				lastDate = new ArrayList<GroupMemberInfo>();
				removeList = new ArrayList<GroupMemberInfo>();

				removid = "";

				if (mAdapter != null) {
					// The adapter may hold only the filtered members, so here removid and
					// removeList cover only visible checked members. Unchecked visible members go
					// into lastDate.
					List<GroupMemberInfo> dateList = mAdapter.getDateList();
					int size = dateList.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							boolean checked = dateList.get(i).isTrue();

							if (checked) {
								String userid = dateList.get(i).getUserid();
								removid += userid + ",";
								removeList.add(dateList.get(i));
							} else {
								lastDate.add(dateList.get(i));
							}
						}
					}
				}

				int x = 0;
				// With a filter active, lastDate built above would miss hidden members. It is
				// therefore rebuilt from the full listdate minus every member whose userid appears
				// in removeList.
				if (mClearEditText.getText().toString().length() != 0) {
					lastDate.clear();
					for (int i = 0; i < listdate.size(); i++) {
						String userid = listdate.get(i).getUserid();

						for (int j = 0; j < removeList.size(); j++) {
							String userid2 = removeList.get(j).getUserid();

							if (userid.equals(userid2)) {
								x = 1;
								break;
							}
						}

						// x marks a match for the current member and is reset before the next one,
						// so each member is tested on its own.
						if (x == 1) {
							x = 0;
							continue;
						} else {
							lastDate.add(listdate.get(i));
						}
					}
				}

				if (removid.length() == 0) {
					PublicMethod.showMessage(this, "还未选中人!");
					return;
				}

				showAlertDialog("是否移除", "是否确定移除选中群成员?", "确认",
						new IosParentDialog.OnSimplePositiveClickListener() {

							@Override
							public void onPositiveClickListener() {
								new KickOutGroupTask(0).myExecute(removid,
										groupId);
							}
						}, "取消", null);
				// This break keeps the remove mode out of the select-all toggling below.
				break;
			}

			// The button text doubles as the toggle state. Any active filter is cleared first, so
			// the whole of listdate is shown before every row is checked or unchecked.
			if (moreBtn.getText().toString().equals("全选")) {
				if (!(mClearEditText.getText().toString().length() == 0)) {
					// 清空
					mClearEditText.setText("");
					mAdapter.setUserList(listdate);
					moreBtn.setText("反选");
				} else {
					moreBtn.setText("反选");
				}
				mAdapter.setIsTrue(true);
				// Shows one less than the member count. For example, 10 members give "下一步(9)".
				send_remove.setText("下一步(" + (listdate.size() - 1) + ")");
			} else if (moreBtn.getText().toString().equals("反选")) {
				if (!(mClearEditText.getText().toString().length() == 0)) {
					// 清空
					mClearEditText.setText("");
					mAdapter.setUserList(listdate);
					moreBtn.setText("全选");
				} else {
					moreBtn.setText("全选");
				}
				mAdapter.setIsTrue(false);
				send_remove.setText("下一步");
			}
			break;

		case R.id.search_button:
			String etText = mClearEditText.getText().toString();
			if ((etText != null) && (etText.length() > 0)) {
				filterData(etText);
			}
			break;

		case R.id.send_remove:
			// getNum refreshes removid from listdate before it is sent as "toUserId". Request code
			// 100 is matched in onActivityResult.
			num = getNum();
			if (num > 0) {
				Intent intent = new Intent(this,
						WrittenAnnouncementActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("toUserId", removid);
				startActivityForResult(intent, 100);
			} else {
				PublicMethod.showMessage(this, "还未选择要发送的人");
			}

			break;
		}
	}

	// 处理返回键
	@Override
	public void onBackPressed() {
		// Like the back button, leaving by the system back key also returns RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class KickOutGroupTask extends BaseAsyncTask<String, Void, String> {

		public KickOutGroupTask(int position) {
			super(Constants.GROUP_REMOVE_MORE_KEY_CODE,
					RemoveGroupMemberActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(RemoveGroupMemberActivity.this, "请稍候...",
					KickOutGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultCode = "";
			// 检查网络
			if (!PublicMethod.checkNetwork(RemoveGroupMemberActivity.this)) {
				resultCode = "网络异常,请检查网络";
				return resultCode;
			}
			String result = HttpService.kickGroupMemberOutMore(params[0],
					params[1]);
			if (!StringUtils.isNotEmty(result)) {
				resultCode = "网络异常,请检查网络";
				return resultCode;
			}

			try {
				if (!isCancelled()) {
					// For success codes other than "100001" and "0", resultCode keeps the entity
					// text, which onPostExecute then displays.
					resultCode = JsonUtils.readjsonString(
							Constants.ENTITY, result);
					String success = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("100001".equals(success)) {
						return "1";
					}
					if ("0".equals(success)) {
						resultCode = "0";
					}
				} else {
					// A cancelled task reports "0", so onPostExecute applies lastDate as if the
					// removal succeeded.
					resultCode = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "数据解析错误";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// The list is replaced only with lastDate, which the remove branch of onClick
				// built before the confirmation dialog.
				mAdapter.setUserList(lastDate);
				listdate.clear();
				listdate.addAll(lastDate);
				PublicMethod.showMessage(RemoveGroupMemberActivity.this, "踢出群成员成功");
				// 判断清空没有
				if (!(mClearEditText.getText().toString().length() == 0)) {
					mClearEditText.setText("");
				}
			} else {
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(RemoveGroupMemberActivity.this);
				} else {
					PublicMethod.showMessage(RemoveGroupMemberActivity.this, result);
				}
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (mAdapter != null) {
			// Matching always runs over the full listdate, not over the adapter's current subset.
			List<GroupMemberInfo> listDate = listdate;
			List<GroupMemberInfo> filterDateList = new ArrayList<GroupMemberInfo>();

			if (TextUtils.isEmpty(filterStr)) {
				mAdapter.setUserList(listdate);
			} else {
				filterDateList.clear();
				for (GroupMemberInfo user : listDate) {
					String nicknameStr = user.getNickname();
					// A member matches if its nickname contains the filter, or if
					// characterParser.getSelling of the nickname starts with it. For example, "ab"
					// matches a nickname containing "ab" anywhere.
					if (nicknameStr.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(nicknameStr)
									.startsWith(filterStr.toString())) {
						filterDateList.add(user);
					}
				}
				mAdapter.setUserList(filterDateList);
			}
		}
	}

	@Override
	public void onUpdate(User user) {
	}

	@Override
	public void onUpdateGreet(String userId, String stipType) {
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
	}

	/**
	 * Message what 2 refreshes the bottom button's count from getNum. Nothing changes when no
	 * instance has send_remove set.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2 && send_remove != null) {
				int num = getNum();
				if (num > 0) {
					send_remove.setText("下一步(" + num + ")");
				} else {
					send_remove.setText("下一步");
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes this screen only when request 100 returns RESULT_OK with the extra "yes" equal
		// to "yes".
		if ((resultCode == RESULT_OK) && (requestCode == 100)) {
			if (data.getExtras() != null) {
				String yes = data.getExtras().getString("yes");
				if (yes != null) {
					if (yes.equals("yes")) {
						finish();
					}
				}
			}
		}
	}

}
