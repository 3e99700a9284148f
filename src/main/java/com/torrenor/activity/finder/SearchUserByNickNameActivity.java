/*
 * Searches users by the nickname passed in the "nickName" extra and shows the results in a
 * pull-to-refresh list that pages by page index. onCreate loads the signed-in user from the local
 * database to check game icons, then starts GetNearByPlayerAsyncTask for page 0. Pull-down
 * restarts at page 0, and pull-up moves to the next page until an empty page sets isFinish.
 * onPostExecute reads the total count and the user list from the reply and stores the count in num
 * for the adapter and onItemClick; when a later page fails to load, it steps the page index back.
 * Tapping a row opens either the own profile screen or the friend detail screen, depending on the
 * user id.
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
import com.torrenor.adapter.SearchUserAdapter;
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
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

// 根据昵称搜索用户界面
public class SearchUserByNickNameActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private SearchUserAdapter mAdapterNearByPlayer;
	private TextView titleText;
	private ImageView backbutton;
	private PullToRefreshListView nearByListView;
	/**
	 * Page number, not row offset: it goes up by one on each pull-up and is sent as it is, e.g. 0,
	 * 1, 2.
	 */
	private int userPageIndex = 0;// 当前页码
	private String maxPageSize="20";// 每页最多显示列表数
	/**
	 * Set when a page returns no users; while it is true, pull-up only shows a message and makes
	 * no request.
	 */
	private boolean isFinish = false;
	private String tag="";
	private UserService userService=UserService.getInstance();// 获取数据库对象
	/**
	 * Total user count as text from the last successful reply; onItemClick compares it with 20 to
	 * choose how list positions map to rows.
	 */
	private String num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_nearby_player);

		initView();// 初始化界面
		mAdapterNearByPlayer = new SearchUserAdapter(this);
		nearByListView.setAdapter(mAdapterNearByPlayer);
		// The user is read from the local database by HttpUser.userId; its game ids decide which
		// game icons are checked.
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		// 查询游戏图片
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				new GetGameListListener() {

					@Override
					public void setGameList(String gameid) {

					}

					// This is the only callback here that does any work: once the icons are
					// available, the adapter redraws so the rows pick them up.
					@Override
					public void setGameIcon() {
						// icon重新加载
						mAdapterNearByPlayer.notifyDataSetChanged();
					}

					@Override
					public void setTitleColorByGame() {

					}

				});
		tag=getIntent().getStringExtra("nickName");
		// The dialog is tagged with the task's class name and is closed in onPostExecute or in
		// onDestroy.
		PublicMethod.showDialog(SearchUserByNickNameActivity.this,
				"数据加载中，请稍候...", GetNearByPlayerAsyncTask.class.getName());
		getNearyByPlayer(tag);

	}
	private void initView(){
		nearByListView=(PullToRefreshListView)findViewById(R.id.listview_nearby);
		backbutton=(ImageView)findViewById(R.id.back_button);
		titleText=(TextView)findViewById(R.id.tv_navigation_title);
		titleText.setText("搜索结果");
		backbutton.setOnClickListener(this);
		nearByListView.setMode(PullToRefreshBase.Mode.BOTH);
		nearByListView.setPullToRefreshOverScrollEnabled(false);
		nearByListView.setOnRefreshListener(this);
		nearByListView.setOnItemClickListener(this);
		nearByListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),
				false,true));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 按昵称搜索用户
	private void getNearyByPlayer(String tag) {
		GetNearByPlayerAsyncTask getNearByPlayerAsyncTask = new GetNearByPlayerAsyncTask();
		// The arguments are nickname, page index and page size, in the order doInBackground passes
		// them to HttpService.
		getNearByPlayerAsyncTask.myExecute(new String[] { tag, userPageIndex + "",
				maxPageSize });
	}

	private void setDataToAdapter(List<User> tempList) {
		// An empty page ends paging. On page 0 it means no user matched, and any rows already
		// shown are left in place.
		if (tempList == null || tempList.size() == 0) {
			isFinish=true;
			if(userPageIndex == 0){
				PublicMethod.showMessage(this, "该用户不存在！");
			}else{
				PublicMethod.showMessage(this, "没有更多数据！");
			}
			return ;
		}
		// Page 0 replaces the old rows, so a pull-down shows fresh results.
		if(userPageIndex == 0){
			mAdapterNearByPlayer.clearList();
		}
		mAdapterNearByPlayer.setmList(tempList);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		}
		
	}

	// 搜索用户的异步任务
	class GetNearByPlayerAsyncTask extends
			BaseAsyncTask<String, String, String> {

		public GetNearByPlayerAsyncTask() {
			super(Constants.ID_NAME_PHONE_GET_USER_CODE,
					SearchUserByNickNameActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the raw reply; all parsing happens in onPostExecute on the main thread.
			return HttpService.searchFriendByUserIdOrNameOrPhone(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			nearByListView.onRefreshComplete();
			// Stays false for a token reply, an error code, an empty reply or an exception, and
			// that triggers the page rollback below.
			boolean loaded = false;
			try {
				if (result != null && !"".equals(result)) {
					String success = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					if ("100001".equals(success)) {
						PublicMethod
								.getTokenMessage(SearchUserByNickNameActivity.this);

					} else if ("0".equals(success)) {
						// On success the entity holds both the total count and the user array.
						num=JsonUtils.readjsonString("userTotalNum", entity);
						String users=JsonUtils.readjsonString("users", entity);
						mAdapterNearByPlayer.setNum(num);
						List<User> contacts = JsonUtils.getList(
								users, User.class);
						setDataToAdapter(contacts);
						// An empty array also counts as loaded, so the page is not rolled back and
						// isFinish stops further pull-ups.
						loaded = true;
					} else {
						// 失败
						PublicMethod.showMessage(
								SearchUserByNickNameActivity.this, entity);
					}
				} else {
					PublicMethod.showMessage(
							SearchUserByNickNameActivity.this, "网络异常，请检查网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: a pull-up to page 2 fails, so the index drops back to 1 and the next
			// pull-up asks for page 2 again. Page 0 is never decremented.
			if (!loaded && userPageIndex > 0) {
				userPageIndex--;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// When the total is above 20, position 1 is ignored and rows start at position 2;
		// otherwise rows start at position 1. Example: num "35" and position 3 select row 1.
		if (Integer.valueOf(num)>20) {
			if (position!=1) {
				if(mAdapterNearByPlayer.getList().get(position - 2).getUserid()!=null){
					String id = mAdapterNearByPlayer.getList().get(position - 2).getUserid();
					// Tapping one's own entry opens the personal center instead of the friend
					// detail screen.
					if (HttpUser.userId.equals(id)) {
						 Intent intent = new Intent(this,
									NewPersonalCenterActivity.class);
						 startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								NewFriendInfoDetailActivity.class);
						intent.putExtra("userId", id);
						intent.putExtra("fromPage", "SearchResultViewController");
						startActivity(intent);
					}		
				 }
			}
		} else {
			if(mAdapterNearByPlayer.getList().get(position - 1).getUserid()!=null){
				String id = mAdapterNearByPlayer.getList().get(position - 1).getUserid();
				if (HttpUser.userId.equals(id)) {
					 Intent intent = new Intent(this,
								NewPersonalCenterActivity.class);
					 startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", id);
					intent.putExtra("fromPage", "SearchResultViewController");
					startActivity(intent);
				}		
			 }
			
		}
			
	}
	 
	@Override
	protected void onDestroy() {
		// Closes a dialog that may still be open if the screen is left while a request is running.
		PublicMethod.closeDialog();
		super.onDestroy();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		userPageIndex=0;
		isFinish=false;
		getNearyByPlayer(tag);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is requested only while more data may exist; otherwise the indicator is
		// completed and a message is shown.
		if(isFinish==false){
			userPageIndex++;
			getNearyByPlayer(tag);
		}else{
			nearByListView.onRefreshComplete();
			PublicMethod.showMessage(SearchUserByNickNameActivity.this, "没有更多数据!");
		}
	
	}
}
