/*
 * Shows the user's contacts sorted by pinyin, with a letter index for jumping to a section and
 * pull-down refresh from the server. Rows come either from the local database, read on a worker
 * thread, or from FriendListService when the isFriendFirstLogin preference is set. Either way they
 * reach the main-thread Handler as message 0, which rebuilds the letter index and hands the list
 * to the adapter. Singleton services report errors, remarks, user changes and fan changes through
 * listener methods registered in onCreate and removed in onDestroy; those that touch the adapter
 * post to the handler. Taps and letter-index jumps both use a two-row offset between list
 * positions and adapter indexes.
 */
package com.torrenor.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.NewContactsAdapter;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ContacesTitleCountService;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.ContactsTitleCountListener;
import com.torrenor.listener.FansInfoUpdateListener;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.listener.RemarkListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.FriendPinyinComparator;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewContactsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ShowView.OnPosition,PullToRefreshBase.OnRefreshListener2<ListView>,ContactsTitleCountListener,FansInfoUpdateListener,FriendListListener,RemarkListener,UserInfoUpdateListener{

	private DbHelper dbHelper=DbHelper.getInstance();
	private ContacesTitleCountService contacesTitleCountService=ContacesTitleCountService.getInstance();
	
	private NewContactsAdapter mAdapter = new NewContactsAdapter();
	
	private ImageView backBtn;
	private Button moreBtn;
	private PullToRefreshListView friend_attention_lv;
	  private MyLetterListView letterListView; 
	private ShowView showView; 
	private MysharedPreferences mysharedPreferences=MysharedPreferences.getInstance();
	private FriendListService friendListService=FriendListService.getInstance();
	private UserService userService=UserService.getInstance();
	private RemarkService remarkService=RemarkService.getInstance();
	private ListViewScrollService listViewScrollService=ListViewScrollService.getInstance();
	/**
	 * Shown for message 1. noError overwrites it before sending that message, and the value "1"
	 * triggers token handling instead of a text message.
	 */
	private String exceptionMsg="加载数据出错";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_contacts_list);
		
		// Each registration here has a matching removal in onDestroy.
		contacesTitleCountService.addRemarkListener(this);
		friendListService.addFriendListListener(this);
		userService.addUserInfoUpdateListeners(this);
		userService.addFansInfoUpdateListeners(this);
		remarkService.addRemarkListener(this);
		initView();
		
		// The current user's game ids decide which game icons are checked; once they are ready,
		// setGameIcon redraws the list so rows can show them.
		User user=userService.getContactsUserInfoByUserId(HttpUser.userId);
		 PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {			
			@Override
			public void setTitleColorByGame() {
				}			
			public void setGameList(String gameList) {					
			}		
			@Override
			public void setGameIcon() {
				mAdapter.notifyDataSetChanged();
				
			}
		});
		  
		// If the first-login flag is not set, contacts are read from the local database. Otherwise
		// the flag is cleared and the list is fetched from the server with ship type "5", which
		// refreshContactsList later matches.
		if(!mysharedPreferences.getBooleanValue("isFriendFirstLogin")){
			getFriendAndFansListData();
        }else{
        	// Tagged with the task's class name; the handler closes it on message 0 or 1.
        	PublicMethod.showDialog(this, "请稍候...", FriendListService.GetFriendAndAttentionListAsyncTask.class.getName());
        	mysharedPreferences.putBooleanValue("isFriendFirstLogin", false);
        	friendListService.getFriendList("5", getClass().getName());
        }
	}

	
	@Override
	public void onDestroy(){	
		contacesTitleCountService.removeRemarkListener(this);
		friendListService.removeFriendListListener(this);
		userService.removeUserInfoUpdateListeners(this);
		remarkService.removeRemarkListener(this);
		userService.removeFansInfoUpdateListeners(this);
		// showView only exists once the list has been loaded
		if(showView!=null){
			showView.removeOverlay(); 
		}
		super.onDestroy();
	}
	private void getFriendAndFansListData() {
		refreContactsData();
	}
	private void refreContactsData() {
		// Reading and sorting happen on a worker thread, and the result goes to the handler so
		// views are touched only on the main thread.
		new Thread() {
			@Override
			public void run() {
			ArrayList<User> userMapList=	dbHelper.GetNewContactsUser();
				// This sort sets the order that both the letter index and the adapter see.
				Collections.sort(userMapList,
		 				 new FriendPinyinComparator());
	        	Message message = handler.obtainMessage();
				message.obj = userMapList;
				message.what = 0;
				message.sendToTarget();
				}
		}.start();
	}
	
	private void initView() {
		
		TextView titleTxt = (TextView)findViewById(R.id.txtTitle);
		backBtn = (ImageView)findViewById(R.id.back_btn);
		moreBtn= (Button)findViewById(R.id.top_more_btn);
		friend_attention_lv = (PullToRefreshListView) findViewById(R.id.friend_attention_lv);
		  letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView); 
		titleTxt.setText("好友");
		moreBtn.setBackgroundResource(R.drawable.add_friend_btn);
		mAdapter.setActivity(this);
		 // 设置上拉刷新和下来刷新
		friend_attention_lv.setMode(PullToRefreshBase.Mode.BOTH);
		 friend_attention_lv.setPullToRefreshOverScrollEnabled(false);
		 // BOTH mode leaves pull-up enabled, but its footer is hidden and onPullUpToRefresh does
		 // nothing.
		 friend_attention_lv.setFooterLayoutVisibility(false);
		friend_attention_lv.setAdapter(mAdapter);
		friend_attention_lv.setOnRefreshListener(this);
		friend_attention_lv.setOnItemClickListener(this);
		friend_attention_lv.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true,listViewScrollService,0));
		moreBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	
	 /**
	  * Created during activity construction on the main thread, so handleMessage and every posted
	  * Runnable run on the main thread.
	  */
	 private Handler handler=new Handler(){
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			// Every message ends a pull-down in progress, whether it carries data or an error.
			friend_attention_lv.onRefreshComplete();
			switch (msg.what) {
			
			case 0:
				PublicMethod.closeDialog();
				ArrayList<User> userMapList = (ArrayList<User>) msg.obj;
				// The letter index is rebuilt from the new list before the adapter gets it, so
				// jumps match the current rows.
				getPinyin(userMapList);//联系人
				
		     	if(userMapList!=null){
		        		setTitle(userMapList.size());	
		        	}
				mAdapter.setList(userMapList);
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				PublicMethod.closeDialog();
				if("1".equals(exceptionMsg)){
					PublicMethod.getTokenMessage(NewContactsListActivity.this);
				}else{
					PublicMethod.showMessage(NewContactsListActivity.this, exceptionMsg);
				}
			
			default:
				break;
			}
		}
	};
	 private  void getPinyin(List<User> listDate) {
		 
	        try{
	            // The old overlay is removed before a new ShowView replaces it, so only one is
	            // attached at a time; if building it fails, the error is only logged and the list
	            // is still set.
	            if(showView!=null){
	                showView.removeOverlay();
	            }
	            showView = new ShowView(this, listDate);
	            showView.setMyLetterListView(letterListView);
	        	showView.setOnPosition(this);
	            }  catch (Exception e) {   
	                e.printStackTrace();   
	            }   
	        
	       
	    }  
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setTitle(int count) {
	}
	@Override
	public void updataFriendList(List<User> friendResultList,String shiptype, int sortType) {
	}

	@Override
	public void noError(String shiptype, String exceptionMsg) {
		// Stores the message for the handler to read when it processes message 1.
		this.exceptionMsg=exceptionMsg;
		handler.sendEmptyMessage(1);
	}


	@Override
	public void refreshContactsList(List<User> userList,String shipType) {
		// Only ship type "5", the one this screen requests, updates the list; other types are
		// ignored.
		if("5".equals(shipType)){
		Message message = handler.obtainMessage();
		message.obj = userList;
		message.what = 0;
		message.sendToTarget();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are not contacts; position 2 maps to adapter index 0.
		if(position>=2){
		String userId =mAdapter.getList().get(position-2).getUserid();
		if(HttpUser.userId.equals(userId)){
			NewContactsListActivity.this.startActivity(new Intent(NewContactsListActivity.this,NewPersonalCenterActivity.class));
		}else{
		Intent intent = new Intent(NewContactsListActivity.this,NewFriendInfoDetailActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("fromPage", "FriendView");
		startActivity(intent);
		}}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.top_more_btn:
			startActivity(new Intent(NewContactsListActivity.this,AddFriendsActivity.class));
			break;
		
		}
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
		
	}


	@Override
	public void setPo(int position) {
		// Adds the same two-row offset as onItemClick, so letter-index position 0 selects list row
		// 2.
		friend_attention_lv.getRefreshableView().setSelection(position+2);
	}


	@Override
	public void onUpdateGreet(String userId, String stipType) {
		// Reloads the whole list from the database instead of changing one row.
		refreContactsData();
	}


	@Override
	public void onUpdate(final User user) {
		// Adapter changes go through the handler so they run on the main thread, whatever thread
		// the service calls from.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.onUserUpdate(user);
				
			}
		});
	}


	@Override
	public void onRemark(final String userId, final String newAlias,final String nameSort) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.onRemark(userId, newAlias,nameSort);
			}
		});
		
	}


	@Override
	public void onUpdateFansCount() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				
			}
		});
	}


	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Asks for the same "5" list as the first load; the answer comes back through
		// refreshContactsList or noError.
		friendListService.getFriendList("5", getClass().getName());
		
	}


	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		
	}


	

	
}
