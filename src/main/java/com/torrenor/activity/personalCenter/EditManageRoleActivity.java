/*
 * Lets the user reorder their game roles and save that order to the server. The role list is
 * always read from the local database through a handler message, which runs initRoleListView. That
 * method also rebuilds the user's stored game-id list and notifies user listeners. On resume, a
 * network check decides whether to ask the role service for fresh role info or to read the
 * database at once. onUpdateRole triggers a reload. Leaving with unsaved changes, as reported by
 * the adapter's isChange, asks for confirmation. Saving runs ReviseUserRoleSortAsyn, which sends
 * the ordered ids and, on success, stores the list locally and finishes with result code 100.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.EditManageRoleListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.RoleDragView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.RoleAndTitleListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;

/***
 *	角色管理
 */
public class EditManageRoleActivity extends BaseActivity implements View.OnClickListener,
					RoleAndTitleListener ,UserInfoUpdateListener {

	private ImageView backbutton;
	private TextView titleView;
	private RoleDragView roleListView;
	private Button moreBtn;
	private EditManageRoleListAdapter mAdapter = new EditManageRoleListAdapter();
	private UserService userService = UserService.getInstance();
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit_role);
		userService.addUserInfoUpdateListeners(this);
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		// When the game icon check calls setGameIcon, the adapter is redrawn so the icons appear.
		// The other two callbacks do nothing here.
		PublicMethod.checkGameIconExist(this,user.getGameids(),new GetGameListListener() {

			@Override
			public void setGameList(String newTabTitle) {

			}

			@Override
			public void setGameIcon() {
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void setTitleColorByGame() {

			}
		});
		roleAndTitleService.addRoleAndTitleListeners(this);
		mAdapter.setActivity(this);
		initView();
		getRoleForResult();
	}
	
	private void initView(){
		roleListView = (RoleDragView) findViewById(R.id.roleListView);
		backbutton = (ImageView) findViewById(R.id.backbutton);
		titleView = (TextView) findViewById(R.id.title);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		backbutton.setOnClickListener(this);
		titleView.setText("编辑角色");
		moreBtn.setBackgroundResource(R.drawable.btn_complete_bg_selector);
		moreBtn.setOnClickListener(this);
		roleListView.setAdapter(mAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// With a network the service is asked for role info and the list is not reloaded here.
		// Without one, the cached roles are loaded directly.
		if(PublicMethod.checkNetwork(this)) {
			roleAndTitleService.getRoleInfo(HttpUser.userId);
		} else {
			getRoleForResult();
		}
		super.onResume();
	}

	/**
	 * 更新角色列表展示
	 */
	private void initRoleListView() {
		// Any database or listener failure is printed and swallowed, which leaves the list as it
		// was.
		try {
			ArrayList<GameRoseInfo> charactersInfoList = dbHelper.getMyRoleList(HttpUser.userId);
			HashSet<String> gameids = new HashSet<>();
			for(GameRoseInfo gameRoseInfo : charactersInfoList) {
				String gameid = gameRoseInfo.getGameid();
				gameids.add(gameid);
			}
			String gameIdsStr = "";
			// Duplicates were already removed by the HashSet, so roles in games a, b, a give
			// ",a,b" here and then "a,b" once the leading comma is stripped. The order follows
			// HashSet iteration, not the role order.
			for(String id: gameids) {
				gameIdsStr += ("," + id);
			}
			if(gameIdsStr.startsWith(",")) {
				gameIdsStr = gameIdsStr.substring(1);
			}
			dbHelper.updateGameIdsByUserId(HttpUser.userId, gameIdsStr);
			userService.updateMessageListener(userService.getConstactUser(HttpUser.userId));
			mAdapter.initData(charactersInfoList);
			mAdapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				initRoleListView();
				break;
			}
		}
		
	};

	/**
	 * The load is posted rather than called directly, so it runs later on the handler's thread,
	 * after the current callback such as onCreate or onUpdateRole returns.
	 */
	private void getRoleForResult(){
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.sendToTarget();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backbutton:
				// If the adapter reports unsaved changes, the same confirmation is shown as for
				// the system back key.
				if(mAdapter.isChange()){
					ShowAlertDialog();
				}else{
					finish();
				}
				break;
			case R.id.moreBtn:
				if(PublicMethod.checkNetwork(this)) {
					//保存角色排序
					new ReviseUserRoleSortAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					PublicMethod.showMessage(this, "网络错误,请稍候重试");
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if(mAdapter.isChange()){
			ShowAlertDialog();
		}else{
			super.onBackPressed();
		}
	}

	public void ShowAlertDialog(){
		// Only the positive button finishes. The negative button has no listener, so the user
		// stays on the page.
		PublicMethod.showAlertDialog(this, "提示", "尚有没有提交的角色修改，确认退出?", "确认",
			new IosParentDialog.OnSimplePositiveClickListener() {

				@Override
				public void onPositiveClickListener() {
					finish();
				}
			},"取消",null);
	}

	@Override
	public void onUpdateGreet(String userId, String stipType) {

	}

	@Override
	public void onUpdate(User user) {

	}

	@Override
	public void onUpdateRole(String type) {
		getRoleForResult();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userService.removeUserInfoUpdateListeners(this);
		roleAndTitleService.removeRoleAndTitleListeners(this);
	}

	@Override
	public void onError(String result) {
		// Only "1" is handled, as the token prompt. Any other error value is ignored.
		if("1".equals(result)){
			PublicMethod.getTokenMessage(EditManageRoleActivity.this);
		}
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {

	}

	class ReviseUserRoleSortAsyn extends AsyncTask<String, String, String> {

		/**
		 * The result string is either a status code, where "0" means saved and "1" means token
		 * prompt, or a message to show the user.
		 */
		@Override
		protected void onPreExecute() {
			PublicMethod.showDialog(EditManageRoleActivity.this, "请稍候...");
		};
		@Override
		protected String doInBackground(String... params) {
			try {
				ArrayList<GameRoseInfo> list = mAdapter.getList();
				if(list == null || list.size() == 0) return "加载错误,请稍候重试";
				StringBuilder sb = new StringBuilder();
				GameRoseInfo gameRoseInfo;
				String gameUsershipId;
				int size = list.size();
				// Ids are joined in the adapter's current display order, and roles with an empty
				// gameUsershipId are skipped. For example, ids "11", "", "12" give "11,12".
				for(int i = 0; i < size; i ++){
					gameRoseInfo = list.get(i);
					gameUsershipId = gameRoseInfo.getGameUsershipId();
					if(!StringUtils.isNotEmty(gameUsershipId)) continue;
					if(sb.length() == 0){
						sb.append(gameUsershipId);
					}else{
						sb.append(",".concat(gameUsershipId));
					}
				}
				String roleStr = sb.toString();
				// If no role has an id, nothing is sent and the load-error text is returned.
				if(!StringUtils.isNotEmty(roleStr)) return "加载错误,请稍候重试";
				String result = HttpService.reviseUserRoleSort(roleStr);
				if(StringUtils.isNotEmty(result)){
					String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String s = JsonUtils.readjsonString(Constants.ENTITY, result);
					if("100001".equals(errorCode)) {
						return "1";
					}else if("0".equals(errorCode)){
						// The server accepted the order, so the same list is saved to the local
						// database so later reloads show it.
						dbHelper.saveMyRoleInfo(null,list, HttpUser.userId);
						return "0";
					}
					// Any other error code returns the server's entity text, which onPostExecute
					// shows as a message.
					return s;
				} else {
					return "网络错误,请稍候重试";
				}
			}catch(Exception e){
				e.printStackTrace();
				return "加载错误,请稍候重试";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if("0".equals(result)){
				PublicMethod.showMessage(EditManageRoleActivity.this, "修改成功");
				// Result code 100 is set only after a successful save, just before the activity
				// finishes.
				setResult(100);
				finish();
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(EditManageRoleActivity.this);
			}else{
				PublicMethod.showMessage(EditManageRoleActivity.this, result);
			}
		}

	}

}
