/*
 * Lets the user choose recommended friends from a list kept in the local database and send them in
 * one batch request. The main adapter holds every recommendation plus a list of the selected ones,
 * and a horizontal strip shows the selection. Tapping a strip entry removes it and unchecks it in
 * the main list. The confirm button shows the selected count, and the select-all and deselect-all
 * buttons swap visibility depending on whether everything is selected. The list is reloaded in
 * every onResume and the selection flags are written back in onPause. BatchRecommendTask sends the
 * request in the background; on success it saves each chosen user as a contact, queues a greeting
 * and reloads the list.
 */
package com.torrenor.activity.message;

import com.torrenor.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.FriendsRecommedAdapter;
import com.torrenor.adapter.FriendsRecommendBottomAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.HorizontalListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.RecommedMsgContent;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsRecommendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		FriendsRecommedAdapter.OnInvitesGroupItemOnCheckedListener, UserInfoUpdateListener {

	private TextView titleText;
	private ImageView backBtn;
	private Button btnAll;
	private Button btnAllNot;
	private Button btnRecommendKey;

	private PullToRefreshListView listView;
	private FriendsRecommedAdapter mAdapter = new FriendsRecommedAdapter();
	private HorizontalListView horizontalListView;
	private FriendsRecommendBottomAdapter topAdapter;

	private String lastUserId;
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MessageReadService messageReadService = MessageReadService.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();

	/**
	 * Message 1 refreshes the main list. Message 2 carries a copy of the selection and refreshes
	 * the strip, the count label and the select buttons, then closes any progress dialog, which is
	 * how the batch task's dialog is dismissed after a successful send.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				// The strip receives a copy rather than the adapter's own selection list, so
				// select-all, which adds each item to both lists, does not add every item twice to
				// one shared list.
				List<RecommedMsgContent> copyList = (List<RecommedMsgContent>) msg.obj;
				topAdapter.setList(copyList);
				btnRecommendKey.setText("确定(" + mAdapter.getSelectUsers().size() + ")");
				checkListIsAllChecked();
				PublicMethod.closeDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_recommend_activity);

		// The id from the "User" extra is used only to mark that sender's messages as read.
		lastUserId = getIntent().getStringExtra("User");
		mAdapter.setContext(this);
		intView();
		readMsg(lastUserId);
		// Paired with the removal in onDestroy; every callback of this listener is empty here.
		userService.addUserInfoUpdateListeners(this);
	}

	@Override
	protected void onResume() {
		// Reloading on each resume picks up rows changed in the database while the screen was
		// hidden; the selection survives because onPause stores it first.
		initListData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The isSelect flags are saved so that the reload in onResume restores the same checked
		// items.
		dbHelper.updateMyFriendRecommendSelected(mAdapter.getReArrayList());
		super.onPause();
	}

	private void readMsg(String lastUserId) {
		dbHelper.changeAllMsgToisReadByMsgType(lastUserId, "0");
		messageReadService.readMessage(null);
	}

	private void intView() {
		backBtn = (ImageView) findViewById(R.id.head_back_img);
		titleText = (TextView) findViewById(R.id.head_text);
		btnAll = (Button) findViewById(R.id.btn_seleted_all); // 全选
		btnAllNot = (Button) findViewById(R.id.btn_seleted_all_not);
		listView = (PullToRefreshListView) findViewById(R.id.invites_platform_Lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setHeaderLayoutVisibility(false);
		listView.setFooterLayoutVisibility(false);
		listView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false,true));
		btnRecommendKey = (Button) findViewById(R.id.btn_invites_platform);
		horizontalListView = (HorizontalListView) findViewById(R.id.invites_top_buttom);
		titleText.setText("好友推荐");
		backBtn.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnAllNot.setOnClickListener(this);
		btnRecommendKey.setOnClickListener(this);
		mAdapter.setOnInvitesGroupItemOnCheckedListener(this);
		listView.setAdapter(mAdapter);
		topAdapter = new FriendsRecommendBottomAdapter();
		topAdapter.setContext(this);
		horizontalListView.setAdapter(topAdapter);
		horizontalListView.setOnItemClickListener(this);
	}

	// ------------------------------好友列表
	// start---------------------------------------------

	private void initListData() {
		ArrayList<RecommedMsgContent> list = dbHelper.getMyFriendRecommend();
		setDataToAdapter(list);
		ArrayList<RecommedMsgContent> copyList = new ArrayList<RecommedMsgContent>(mAdapter.getSelectUsers());
		// Posted through the handler, so it follows the list's refresh (message 1).
		Message msg = handler.obtainMessage(2);
		msg.obj = copyList;
		handler.sendMessage(msg);
	}

	private void setDataToAdapter(List<RecommedMsgContent> listData) {
		// For a null list the adapter keeps its old data and message 1 is not sent, but
		// initListData still sends message 2 with the current selection.
		if (listData != null) {
			mAdapter.setReArrayList(listData);
			handler.sendEmptyMessage(1);
		}
	}

	// ------------------------------好友列表
	// end---------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent instanceof HorizontalListView) {
			// The bounds check ignores taps on a position that no longer exists in the strip's
			// list.
			if (position < topAdapter.getList().size()) {
				RecommedMsgContent msgContent = topAdapter.getList().remove(
						position);
				topAdapter.notifyDataSetChanged();
				// The main adapter gets the confirm button so that it can update the count label
				// itself after unchecking the item.
				mAdapter.onInvitesTopItemClick(msgContent, btnRecommendKey);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_img:
			finish();
			break;
		// Empties both the adapter's selection and the strip, creating empty lists if either was
		// null, then marks every row "0". Example: 5 recommendations yield a count label of 0 and
		// the select-all button shown again.
		case R.id.btn_seleted_all_not:
			List<RecommedMsgContent> msglistNot = mAdapter.getReArrayList();
			List<RecommedMsgContent> selectUsersNot = mAdapter.getSelectUsers();
			List<RecommedMsgContent> selectListNot = topAdapter.getList();
			if (selectUsersNot != null) {
				selectUsersNot.clear();
			} else {
				selectUsersNot = new ArrayList<RecommedMsgContent>();
				mAdapter.setSelectUsers(selectUsersNot);
			}
			if (selectListNot != null) {
				selectListNot.clear();
			} else {
				selectListNot = new ArrayList<RecommedMsgContent>();
				topAdapter.setList(selectListNot);
			}
			for (RecommedMsgContent recommedMsgContent : msglistNot) {
				recommedMsgContent.setIsSelect("0");
			}
			mAdapter.notifyDataSetChanged();
			topAdapter.notifyDataSetChanged();
			checkListIsAllChecked();
			btnRecommendKey.setText("确定(" + mAdapter.getSelectUsers().size() + ")");
			break;
		// Marks every row "1" and adds each one to both the adapter's selection and the strip.
		// Example: 5 recommendations give 5 selected, so the label count reads 5 and
		// checkListIsAllChecked shows the deselect-all button.
		case R.id.btn_seleted_all:
			List<RecommedMsgContent> msglist = mAdapter.getReArrayList();
			List<RecommedMsgContent> selectUsers = mAdapter.getSelectUsers();
			List<RecommedMsgContent> selectList = topAdapter.getList();
			if (selectUsers != null) {
				selectUsers.clear();
			} else {
				selectUsers = new ArrayList<RecommedMsgContent>();
			}
			if (selectList != null) {
				selectList.clear();
			} else {
				selectList = new ArrayList<RecommedMsgContent>();
			}
			for (RecommedMsgContent recommedMsgContent : msglist) {
				recommedMsgContent.setIsSelect("1");
				selectUsers.add(recommedMsgContent);
				selectList.add(recommedMsgContent);
			}
			mAdapter.notifyDataSetChanged();
			topAdapter.notifyDataSetChanged();
			checkListIsAllChecked();
			btnRecommendKey.setText("确定(" + mAdapter.getSelectUsers().size() + ")");
			break;
		case R.id.btn_invites_platform:
			List<RecommedMsgContent> recommendList = mAdapter.getSelectUsers();
			// Each selected friend becomes one map holding userid, type and recommendReason, the
			// form HttpService.batchRecommend receives.
			if (recommendList != null && recommendList.size() != 0) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (RecommedMsgContent object : recommendList) {
					Map<String, String> map = new HashMap<String, String>();
					String userId = object.getUserid();
					String type = object.getType();
					String recommendReason = object.getRecommendReason();
					try {
						map.put("userid", userId);
						map.put("type", type);
						map.put("recommendReason", recommendReason);
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(map);
				}
				BatchRecommendTask task = new BatchRecommendTask(list,Constants.BATCH_RECOMMEND_KEY_CODE,getClass().getName());
				task.myExecute();
			} else {
				PublicMethod.showMessage(FriendsRecommendActivity.this, "您还没有选择推荐好友");
			}
			break;
		}
	}

	/**
	 * Background task for one batch request. doInBackground returns "0" on success, "1" when the
	 * server answers 100001, and otherwise a message to show; onPostExecute acts on that value.
	 */
	class BatchRecommendTask extends BaseAsyncTask<String, Void, String> {
		private List<Map<String, String>> recommendList;
		
		public BatchRecommendTask(List<Map<String, String>> recommendList,String requestCode, String className) {
			super(requestCode, className);
			this.recommendList = recommendList;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays open on success until message 2 from the posted reload closes it;
			// the failure branches close it in onPostExecute.
			PublicMethod.showDialog(FriendsRecommendActivity.this, "请稍候...", BatchRecommendTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// The selection is saved before the request, so a later reload keeps it even if the
			// request fails.
			dbHelper.updateMyFriendRecommendSelected(mAdapter
					.getReArrayList());
			// Stays "0" only when the server's code is "0", which onPostExecute treats as success.
			String networkType = "0";
			if (PublicMethod.checkNetwork(FriendsRecommendActivity.this)) {
				String result = HttpService
						.batchRecommend(recommendList);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String message = JsonUtils.readjsonString(
							Constants.ENTITY, result);
					if ("100001".equals(errorcode)) {
						networkType = "1";
					} else if ("0".equals(errorcode)) {
						// Marks the sent rows as recommended, then builds a contact with ship type
						// "2" from each selected item and stores it along with a greeting record.
						dbHelper.updateMyFriendRecommendIsRecommend(recommendList);
						List<RecommedMsgContent> contentList = mAdapter.getSelectUsers();
						for (RecommedMsgContent content : contentList) {
							try {
								String userId = content.getUserid();
								User user = new User();
								user.setUserid(userId);
								user.setShipType("2");
								user.setUsername(content.getUsername());
								user.setRemark(content.getRemark());
								user.setNickname(content.getNickname());
								user.setImg(content.getImg());
								user.setSuperstar(content.getSuperstar());
								user.setSuperremark(content.getSuperremark());
								user.setGameids(content.getGameids());
								user.setTitleName(content.getTitleName());
								user.setRarenum(content.getRarenum());
								user.setGender(content.getGender());
								user.setNameSort(content.getNameSort());
								firstSayHello(userId);
								changUserStatus(user);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reloaded on the main thread, where the list view reads the adapter.
						handler.post(new Runnable() {
							@Override
							public void run() {
								initListData();
							}
						});
					} else {
						networkType = message;
					}
				} else {
					networkType = "网络异常，请检查网络";
				}

			} else {
				networkType = "网络异常，请检查网络";
			}
			return networkType;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				// Listeners are notified with empty user id and ship type once all selected
				// friends are saved.
				userService.updateGreetListener("", "");
				PublicMethod.showMessage(FriendsRecommendActivity.this, "已成功关注所有选中推荐好友");
			} else {
				PublicMethod.closeDialog();
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(FriendsRecommendActivity.this);
				} else {
					PublicMethod.showMessage(FriendsRecommendActivity.this,result);
				}
			}
		}
		
	}
	/**
	 * Saves the user under the ship type already set on it, "2" when called from the batch task.
	 */
	private void changUserStatus(User user) {
		dbHelper.newSaveContactsUserInfos(null, user, user.getShipType());
	}
	/**
	 * 好友关系搭建完毕
	 * 
	 * @param userid
	 */
	private void firstSayHello(String userid) {
		// Registers the user with the say-hello service and the database, sets that user's message
		// tag to "1", then deletes that user's message tag.
		sayHelloService.addUserId(userid);
		dbHelper.saveSayHelloUser(userid);
		dbHelper.changeMsgTagByUserId(userid, "1");
		dbHelper.deleteMsgTagByUserId(userid);
	}

	@Override
	public void onUpdateGreet(String userid, String shipType) {
	}

	@Override
	public void onUpdate(User user) {
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt groupMemberByAt) {
	}

	@Override
	protected void onDestroy() {
		userService.removeUserInfoUpdateListeners(this);
		super.onDestroy();
	}

	@Override
	public void onInvitesItemChecked(RecommedMsgContent msgContent) {
		// Reads the count after the adapter has updated its selection, then mirrors the change in
		// the strip.
		btnRecommendKey.setText("确定(" + mAdapter.getSelectUsers().size() + ")");
		topAdapter.onInvitesItemChecked(msgContent);
	}

	@Override
	public void onInvitesItemUnChecked(RecommedMsgContent msgContent) {
		btnRecommendKey.setText("确定(" + mAdapter.getSelectUsers().size() + ")");
		topAdapter.onInvitesItemUnChecked(msgContent);
	}

	/**
	 * Shows select-all while fewer items are selected than listed. Example: 3 of 5 selected shows
	 * select-all; 5 of 5 shows deselect-all. An empty list (0 of 0) also shows deselect-all.
	 */
	public void checkListIsAllChecked() {
		int recommendSize = mAdapter.getReArrayList().size();
		int selectSize = mAdapter.getSelectUsers().size();
		if (selectSize < recommendSize) {
			btnAll.setVisibility(View.VISIBLE);
			btnAllNot.setVisibility(View.GONE);
		} else {
			btnAll.setVisibility(View.GONE);
			btnAllNot.setVisibility(View.VISIBLE);
		}
	}

}
