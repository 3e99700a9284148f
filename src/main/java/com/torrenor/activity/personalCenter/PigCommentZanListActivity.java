/*
 * Shows the users who liked a comment, loaded page by page from the server into a pull-to-refresh
 * list. Pulling down clears the zanId cursor and pulling up sets it to the last row's zanId, and
 * then a GetZanListTask fetches the page. The task converts the JSON into User objects and posts
 * them to the handler, which reads the same zanId to decide whether to clear the adapter first.
 * The activity also listens for remark changes and passes them to the adapter on the main thread.
 */
package com.torrenor.activity.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.adapter.DynamicZanListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.listener.RemarkListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.ZanBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 猪仔评论点赞人列表
 *
 */
public class PigCommentZanListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, RemarkListener {
	private ImageView backBtn;
	private TextView titleTxt;
	private PullToRefreshListView lvZanList;
	/**
	 * Id of the commented message, sent with every page request.
	 */
	private String messageId;
	private String zanNum;
	private boolean isMyZan;
	/**
	 * Paging cursor: empty means the first page; otherwise it holds the zanId of the last loaded
	 * row, so the server returns the rows after it.
	 */
	private String zanId = "";
	private DynamicZanListAdapter adapter = new DynamicZanListAdapter();
	private RemarkService remarkService = RemarkService.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zan_list);
		
		messageId = getIntent().getStringExtra("messageId");
		zanNum = getIntent().getStringExtra("zanNum");
		isMyZan = getIntent().getBooleanExtra("isMyZan", false);
		// Registered here and removed in onDestroy, so the service does not keep calling a
		// destroyed activity.
		remarkService.addRemarkListener(this);
		
		initView();
		
		// The dialog stays up until onPostExecute closes it, which happens on every result path of
		// the task.
		PublicMethod.showDialog(this, "请稍候...", GetZanListTask.class.getName());
		refreshZanList();
	}
	
	@Override
	protected void onDestroy() {
		remarkService.removeRemarkListener(this);
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.imagebtn_back);
		titleTxt = (TextView) findViewById(R.id.inc_txt_title);
		lvZanList = (PullToRefreshListView) findViewById(R.id.activity_zan_list_lv);
		
		// For example, with isMyZan true and zanNum "5" the title becomes the "liked me" text
		// followed by "(5)"; without zanNum no count is added.
		String title = isMyZan ? "赞过我" : "赞列表";
		if(StringUtils.isNotEmty(zanNum)){
			title += "(" + zanNum + ")";
		}
		titleTxt.setText(title);
		
		adapter.setActivity(this);
		lvZanList.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		lvZanList.setOnItemClickListener(this);
		// BOTH enables pull-down (reload from the first page) and pull-up (load the next page
		// after the cursor).
		lvZanList.setMode(PullToRefreshBase.Mode.BOTH);
		lvZanList.setPullToRefreshOverScrollEnabled(false);
		lvZanList.setOnRefreshListener(this);
		// The flags passed here pause image loading during a fling but not during a normal scroll.
		lvZanList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}
	
	/**
	 * 刷新点赞列表
	 */
	@SuppressWarnings("unchecked")
	private void refreshZanList(){
		//获取猪仔评论点赞列表
		new GetZanListTask(Constants.GET_PIG_ZAN_LIST_KEY_CODE, PigCommentZanListActivity.class.getName()).myExecute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imagebtn_back:
			finish();
			break;
		}
	}
	
	/**
	 * Created on the main thread, so messages posted from the background task are handled on the
	 * UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			// what 0: show the text in msg.obj, either a network error or the server's entity
			// message.
			case 0:
				String entity = (String) msg.obj;
				PublicMethod.showMessage(PigCommentZanListActivity.this, entity);
				break;
			// what 1: the server returned code 100001, which is handed off to the shared token
			// handling.
			case 1:
				PublicMethod.getTokenMessage(PigCommentZanListActivity.this);
				break;
			case 2:
				@SuppressWarnings("unchecked")
				ArrayList<User> userList = (ArrayList<User>) msg.obj;
				// An empty first page shows the "nobody liked you" notice and returns before
				// clearing, so any rows already shown stay in place.
				if(!StringUtils.isNotEmty(zanId) && (userList == null || userList.size() == 0)){
					PublicMethod.showMessage(PigCommentZanListActivity.this, "没有人赞过你哦");
					return;
				}
				// The adapter is cleared only when loading the first page. On later pages the new
				// rows are passed to setList without clearing.
				if(!StringUtils.isNotEmty(zanId)){
					adapter.clearList();
				}
				adapter.setList(userList);
				break;
			}
		};
	};
	
	@Override
	public void onRemark(final String userId, final String newAlias,
			final String nameSort) {
		// Remark callbacks may arrive off the UI thread, so the adapter update is posted to the
		// handler.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				adapter.onRemark(userId, newAlias, nameSort);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and later positions are shifted down by one. For example, tapping
		// position 3 reads adapter index 2.
		if(position == 0){
			return;
		}
		position -= 1;
		User user = adapter.getList().get(position);
		if(user != null){
			String userId = user.getUserid();
			// Tapping your own entry opens your personal center; anyone else opens the friend
			// detail page with their userId.
			if(HttpUser.userId.equals(userId)){
				startActivity(new Intent(this, NewPersonalCenterActivity.class));
			} else {
				Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("fromPage", "FriendsForZanMeController");
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 获取猪仔评论点赞列表,从服务器拉取数据的异步任务
	 *
	 */
	class GetZanListTask extends BaseAsyncTask<String, Void, String>{

		public GetZanListTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected String doInBackground(String... params) {
			String returnValue = "";
			if (PublicMethod.checkNetwork(PigCommentZanListActivity.this)) {
                // Requests up to 20 rows, starting after the current zanId cursor.
                String result = HttpService.getPigZanList(messageId, zanId, String.valueOf(20));
                if (!StringUtils.isNotEmty(result)) {
                    Message msg = handler.obtainMessage(0);
                    msg.obj = "网络错误,请检查网络";
                    msg.sendToTarget();
                } else {
                    try {
                        String errorcode = JsonUtils
                                .readjsonString(Constants.SUCCESS,
                                        result);
                        String entity = JsonUtils.readjsonString(
                                Constants.ENTITY, result);
                        // Code 100001 goes to the token handling, any other non-"0" code shows the
                        // entity as an error, and "0" means success.
                        if ("100001".equals(errorcode)) {
                            Message msg = handler.obtainMessage(1);
                            msg.sendToTarget();
                        } else if (!"0".equals(errorcode)) {
                            Message msg = handler.obtainMessage(0);
                            msg.obj = entity;
                            msg.sendToTarget();
                        } else {
                        	//解析数据
                        	List<ZanBean> zanList = JsonUtils.getList(entity, ZanBean.class);
                        	
                        	// Each ZanBean is copied into a User, the type the adapter displays.
                        	// The zanId is copied too, so pull-up can use the last row as the next
                        	// cursor.
                        	ArrayList<User> userList = new ArrayList<User>();
                        	for(ZanBean zanBean : zanList){
                        		User user = new User();
                        		user.setUserid(zanBean.getUserid());
                        		user.setUsername(zanBean.getUsername());
                        		user.setNickname(zanBean.getNickname());
                        		user.setImg(zanBean.getImg());
                        		user.setSuperstar(zanBean.getSuperstar());
                        		user.setGameids(zanBean.getGameids());
                        		user.setTitleName(zanBean.getTitleName());
                        		user.setRarenum(zanBean.getRarenum());
                        		user.setGender(zanBean.getGender());
                        		user.setZanId(zanBean.getZanId());
                        		user.setMsg(zanBean.getMsg());
                        		user.setCreateTime(zanBean.getFormatCreateDate());
                        		userList.add(user);
                        	}
                        	
                        	Message msg = handler.obtainMessage(2);
                        	msg.obj = userList;
                        	msg.sendToTarget();
                        	// Set only on success. Every failure path returns an empty string
                        	// after posting an error message.
                        	returnValue = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handler.obtainMessage(
                                0);
                        msg.obj = "网络错误,请检查网络";
                        msg.sendToTarget();
                    }
                }
            } else {
                Message msg = handler.obtainMessage(
                        0);
                msg.obj = "网络错误,请检查网络";
                msg.sendToTarget();
            }
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs whatever the outcome, so both the dialog and the list's refresh indicator are
			// always dismissed.
			PublicMethod.closeDialog();
			
			lvZanList.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the cursor makes the request fetch the first page, and it also makes the
		// handler clear the old rows.
		zanId = "";
		refreshZanList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With an empty list the cursor is left unchanged, so an empty list after a refresh
		// requests the first page again.
		if(adapter.getList() != null && adapter.getList().size() > 0){
			zanId = adapter.getList().get(adapter.getList().size() - 1).getZanId();
		}
		refreshZanList();
	}
}
