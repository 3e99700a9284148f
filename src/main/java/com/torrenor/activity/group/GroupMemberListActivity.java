/*
 * Lists a group's members with a search box, and opens a member's profile on tap. onCreate reads
 * "groupId" and registers the activity with UserService as a user-info listener, which onDestroy
 * removes again. It then builds the list with a search header and starts GetGroupMemberListTask.
 * The task flattens the server's member groups into one list, which onPostExecute hands to the
 * adapter and appends to listdate. Typing in the search box filters listdate through filterData,
 * and onUpdate patches a member's nickname and image when UserService reports a change. Both back
 * paths set RESULT_OK before closing.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.GroupMemberAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.ClearEditText;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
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
 * 群成员列表
 */
public class GroupMemberListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, UserInfoUpdateListener {


	InputMethodManager imm;// 输入管理
	private ClearEditText mClearEditText;
	private ImageView backBtn;
	private TextView titleTxt;
	private PullToRefreshListView lvMemberList;
	private GroupMemberAdapter mAdapter;
	private String groupId;
	/**
	 * Created with the activity on the main thread; the task and onUpdate post UI work through it.
	 */
	private Handler handler = new Handler();
	private UserService userService = UserService.getInstance();
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * Appended to on every successful load and used by filterData as its source; the adapter may
	 * be showing a filtered subset of it.
	 */
	private List<GroupMemberInfo> listdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_members_details);
		characterParser = CharacterParser.getInstance();
		groupId = getIntent().getStringExtra("groupId");
		// Paired with removeUserInfoUpdateListeners in onDestroy.
		userService.addUserInfoUpdateListeners(this);
		listdate = new ArrayList<GroupMemberInfo>();
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		userService.removeUserInfoUpdateListeners(this);
		super.onDestroy();
	}

	private void initData() {
		new GetGroupMemberListTask().myExecute(groupId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 with RESULT_OK reloads the members; any other result is ignored.
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				initData();
			}
		}
	}

	private void initViews() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backBtn = (ImageView) findViewById(R.id.buttonBack);
		titleTxt = (TextView) findViewById(R.id.titleText);
		lvMemberList = (PullToRefreshListView) findViewById(R.id.lvMemberList);
		lvMemberList.setMode(PullToRefreshBase.Mode.BOTH);
		lvMemberList.setPullToRefreshOverScrollEnabled(false);
		lvMemberList.setHeaderLayoutVisibility(false);
		lvMemberList.setFooterLayoutVisibility(false);
		titleTxt.setText("群组成员");
		mAdapter = new GroupMemberAdapter(this);

		backBtn.setOnClickListener(this);
		View view_top=View.inflate(this, R.layout.layout_contact_title, null);
		View removetopview=view_top.findViewById(R.id.view_remove_border);
		removetopview.setVisibility(View.GONE);
		// The search bar is added as a list header before setAdapter, and it shifts row positions
		// (see onItemClick).
		lvMemberList.getRefreshableView().addHeaderView(view_top);
		lvMemberList.setAdapter(mAdapter);
		lvMemberList.setOnItemClickListener(this);
		// With these flags, image loading pauses only while the list is flinging, not during
		// ordinary scrolling.
		lvMemberList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		mClearEditText = (ClearEditText) view_top
				.findViewById(R.id.filter_edit);
		TextView search_button=(TextView) view_top.findViewById(R.id.serch_text);
		search_button.setVisibility(View.GONE);
		mClearEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Clearing the box hides the soft keyboard before the full list is
						// restored.
						if(s.toString()==null||s.toString().length()==0){
							imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(),  
					                 0); 
							
						}
						// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
						filterData(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			// RESULT_OK lets a caller waiting in onActivityResult see that this screen closed
			// normally.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the leading header rows: position 2 maps to adapter index 0.
		gotoUserDetailInfo(position - 2);
	}

	/**
	 * 根据position来到用户的详情页面
	 */
	private void gotoUserDetailInfo(int position) {
		String userId = mAdapter.getList().get(position).getUserid();// 群成员的userid
		Intent intent;
		// An empty userId does nothing; the signed-in user's own id opens the personal center, and
		// any other id opens the friend detail screen with userId and fromPage extras.
		if (StringUtils.isNotEmty(userId)) {
			if (HttpUser.userId.equals(userId)) {
				startActivity(new Intent(this, NewPersonalCenterActivity.class));
			} else {
				intent = new Intent(this, NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("fromPage", "MembersListViewController");
				startActivity(intent);
			}
		}
	}

	/**
	 * No-op; among the listener callbacks, only onUpdate changes this screen.
	 */
	@Override
	public void onUpdateGreet(String userId, String stipType) {
		
	}

	class GetGroupMemberListTask extends
			BaseAsyncTask<String, Void, List<GroupMemberInfo>> {
		public GetGroupMemberListTask() {
			super(Constants.GET_GROUP_MEMBER_LIST_KEY_CODE,
					GroupMemberListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GroupMemberListActivity.this, "请稍候...",
					GetGroupMemberListTask.class.getName());
		}

		@Override
		protected List<GroupMemberInfo> doInBackground(String... params) {
			List<GroupMemberInfo> list = null;
			String result = HttpService.getGroupMemberList(params[0]);
			if (!StringUtils.isNotEmty(result)) {
				return list;
			} else {
				try {
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					// This code is sent to getTokenMessage on the main thread via handler; the
					// list stays null, so the network error message also appears.
					if ("100001".equals(errorcode)) {
						if (!isCancelled()) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									PublicMethod
											.getTokenMessage(GroupMemberListActivity.this);
								}
							});
						}
					} else if ("0".equals(errorcode)) {
						if (!isCancelled()) {
							// Each map holds one named group of members; every member is stamped
							// with that group's name as its identity, then all are joined.
							// Example: a group of 1 and a group of 3 give a list of 4.
							List<GroupMemberMaps> lmaps = JsonUtils.getList(
									entity, GroupMemberMaps.class);
							list = new ArrayList<GroupMemberInfo>();
							for (GroupMemberMaps mgm : lmaps) {
								List<GroupMemberInfo> mList = mgm.getList();
								for (GroupMemberInfo i : mList) {
									i.setIdentity(mgm.getName());
								}
								list.addAll(mList);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception discards partial results, so onPostExecute reports a network
					// error.
					list = null;
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<GroupMemberInfo> listData) {
			super.onPostExecute(listData);
			PublicMethod.closeDialog();
			if (listData != null) {
				// A non-empty list goes to the adapter and is appended to listdate; an empty list
				// only shows the no-members text.
				if (listData.size() != 0) {
					mAdapter.setUserList(listData);
					listdate.addAll(listData);
				} else {
					PublicMethod.showMessage(GroupMemberListActivity.this,
							"暂无成员");
				}
			} else {
				PublicMethod.showMessage(GroupMemberListActivity.this,
						"网络错误,请稍后重试");
			}
		}
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt newUser) {
		
	}

	@Override
	public void onUpdate(User user) {
		// Prefers getId and falls back to getUserid when getId is empty.
		String userid = user.getId();
		if (!StringUtils.isNotEmty(userid)) {
			userid = user.getUserid();
		}
		List<GroupMemberInfo> list = mAdapter.getUserList();
		// Only the first member with a matching id is updated; the loop then stops.
		for (GroupMemberInfo info : list) {
			if (info.getUserid().equals(userid)) {
				info.setNickname(user.getNickname());
				info.setImg(user.getImg());
				// refresh UI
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
	
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		if(mAdapter!=null){
			// The filter runs over listdate, the full list kept from the last load, and an empty
			// query restores it.
			List<GroupMemberInfo> mSortList = listdate;
			List<GroupMemberInfo> filterDateList2 = new ArrayList<GroupMemberInfo>();

			if (TextUtils.isEmpty(filterStr)) {
				mAdapter.updateListView(listdate);
			} else {
				filterDateList2.clear();
				// A member matches when the nickname contains the query, or when the converted
				// spelling of the nickname starts with it; both checks are case-sensitive.
				for (GroupMemberInfo groupMemberInfo : mSortList) {
					String name = groupMemberInfo.getNickname();

					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									filterStr.toString())) {
						filterDateList2.add(groupMemberInfo);
					}
				}

				mAdapter.updateListView(filterDateList2);
			}
		}
		
	}
	
}
