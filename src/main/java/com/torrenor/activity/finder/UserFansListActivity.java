/*
 * Shows a paged list of the fans of the user whose id arrives in the "userId" intent extra.
 * onCreate attaches a FriendListViewAdapter to the pull-to-refresh list, opens a loading dialog
 * and requests page 0. Pull-down resets the page index and isFinish; pull-up advances the index
 * unless isFinish is already set. Each request runs GetFriendsListAsyncTask, which fetches 20
 * entries for the current userPageIndex. On the UI thread the task replaces the adapter contents
 * for page 0, appends for later pages, or sets isFinish when a page comes back empty.
 * userPageIndex and isFinish are the state the refresh callbacks and the task share.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.FriendListViewAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.UserInfoJsonParser;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class UserFansListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private ImageView backbutton;
	private TextView titleText;
	private PullToRefreshListView nearByListView;
	private FriendListViewAdapter mAdapterNearByPlayer;
	/**
	 * Zero-based page number sent as the first request argument. When a result arrives and this is
	 * 0, the adapter is cleared before the rows are added.
	 */
	private int userPageIndex=0;
	/**
	 * Set once a page returns no entries. While it is set, pull-up makes no request, and only
	 * pull-down clears it.
	 */
	private boolean isFinish = false;
	private UserService userService = UserService.getInstance();
	/**
	 * Taken from the latest successful response and shown in the title as "粉丝(n)".
	 */
	private String totalResults;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fans_list);	
		userId = getIntent().getStringExtra("userId");
		initView();
		
		mAdapterNearByPlayer = new FriendListViewAdapter(this);
		nearByListView.setAdapter(mAdapterNearByPlayer);
		
		// Looks up the signed-in user's contact record to get its game ids. When PublicMethod
		// reports game icons through setGameIcon, the adapter is redrawn so the rows can show
		// them.
		User self = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(UserFansListActivity.this, self.getGameids(), new GetGameListListener() {
			@Override
			public void setTitleColorByGame() {
			}

			@Override
			public void setGameList(String gameList) {

			}

			@Override
			public void setGameIcon() {
				UserFansListActivity.this.mAdapterNearByPlayer.notifyDataSetChanged();
			}
		});
		
		// The dialog is tagged with the task's class name and is closed in the task's
		// onPostExecute.
		PublicMethod.showDialog(this, "数据加载中，请稍候...", GetFriendsListAsyncTask.class.getName());
		getNearyByPlayer();
	}
	private void initView(){
		nearByListView = (PullToRefreshListView)findViewById(R.id.nearby_lv);
		backbutton = (ImageView)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("粉丝");
		backbutton.setOnClickListener(this);

		nearByListView.setMode(PullToRefreshBase.Mode.BOTH);
		nearByListView.setPullToRefreshOverScrollEnabled(false);
		nearByListView.setOnRefreshListener(this);
		nearByListView.setOnItemClickListener(this);
		nearByListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getNearyByPlayer(){
		// The page size is fixed at 20. userPageIndex is converted to a string when the task
		// starts, so later changes to the field do not affect a request already running.
		new GetFriendsListAsyncTask().myExecute(String.valueOf(userPageIndex),String.valueOf(20));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	// List positions are offset by one, so tapping position 1 reads the adapter's first entry.
	// Rows whose id is null do nothing.
	if(mAdapterNearByPlayer.getListData().get(position-1).getId() != null){	
		String userId = mAdapterNearByPlayer.getListData().get(position-1).getUserid();
		// The signed-in user's own row opens the personal center instead of the friend detail
		// screen.
		if(HttpUser.userId.equals(userId)){
			Intent intent = new Intent(this, NewPersonalCenterActivity.class);
			startActivity(intent);
			return;
		}
		
		Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("fromPage", "FansView");
		startActivity(intent);
	}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 0 makes the next result replace the list instead of appending to it.
		userPageIndex = 0;
		isFinish = false;
		getNearyByPlayer();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(isFinish){
			nearByListView.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多数据!");
		}else{
			// The index is advanced before the request and is rolled back if the request
			// fails.
			userPageIndex++;
			getNearyByPlayer();	
		}
	}
	class GetFriendsListAsyncTask extends BaseAsyncTask<String, String, String> {
		
		public GetFriendsListAsyncTask(){
			super(Constants.NEW_REQUEST_FRIED_LIST_CODE, UserFansListActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... parameter) {
			return HttpService.getNewFansList(userId,"4",parameter[0],parameter[1]);
		}
		@Override
		 protected void onPostExecute(String data) {
			super.onPostExecute(data);
			PublicMethod.closeDialog();
			// The refresh indicator is stopped before parsing, so it ends even if parsing throws
			// and the catch below swallows the error.
			nearByListView.onRefreshComplete();
			try {
				if(data!=null&&!"".equals(data)){
					String status = JsonUtils.readjsonString(Constants.SUCCESS, data);
					String message = JsonUtils.readjsonString(Constants.ENTITY, data);
					// Rolls back the page index so the next pull-up asks for the same page again,
					// then hands off to PublicMethod.getTokenMessage.
					if("100001".equals(status)){
						// The guard keeps the index at zero or above. A failed page 0 stays at 0.
						if(userPageIndex>0){
							userPageIndex--;
						}
						PublicMethod.getTokenMessage(UserFansListActivity.this);
					}else if("0".equals(status)){
						List<User> tempList = new ArrayList<User>();
						tempList = UserInfoJsonParser.paserFans(message);
						totalResults = JsonUtils.readjsonString("totalResults", message);
						if(tempList!= null && tempList.size()!=0){
							nearByListView.onRefreshComplete();
							if(userPageIndex==0){
								mAdapterNearByPlayer.clearList();
							}
							mAdapterNearByPlayer.addListData(tempList);
							titleText.setText("粉丝("+totalResults+")");
						}else{
							// An empty page ends paging. The message depends on whether this was
							// the first page (no fans) or a later one (no more data).
							nearByListView.onRefreshComplete();
							isFinish = true;
							if(userPageIndex==0){
								PublicMethod.showMessage(UserFansListActivity.this,"该用户没有粉丝哦");
							}else{
								PublicMethod.showMessage(UserFansListActivity.this,"没有更多数据！");
							}
						}
					}else{
						// For any other status, the entity text from the response is shown as the
						// message.
						if(userPageIndex>0){
							userPageIndex--;
						}
						PublicMethod.showMessage(UserFansListActivity.this,message);
					}
				}else{
					// A null or empty response also rolls back the index and shows a network
					// error.
					if(userPageIndex>0){
						userPageIndex--;
					}
					PublicMethod.showMessage(UserFansListActivity.this,
							"网络异常，请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}
	
}
