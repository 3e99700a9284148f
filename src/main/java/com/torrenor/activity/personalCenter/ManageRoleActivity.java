/*
 * Shows the user's game roles as a list loaded from the local database, with actions to edit, add
 * or rebind a role. When resumed it asks RoleAndTitleService to fetch roles if online, or else
 * reloads from the database. The service's onUpdateRole callback posts to a handler that rebuilds
 * the list and writes the user's distinct game ids back to the database. A result of 200 for
 * request 404 starts DeleteGameRole, which deletes the role on the server and, on success,
 * locally, then refreshes teams. Both service listeners are removed in onDestroy.
 */
package com.torrenor.activity.personalCenter;

import com.torrenor.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.view.FilpperListvew;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.adapter.NewManageRoleListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.TeamService;
import com.torrenor.data.service.UserService;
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

/**
 * 游戏角色管理
 */
public class ManageRoleActivity extends BaseActivity implements  View.OnClickListener, RoleAndTitleListener,UserInfoUpdateListener{

	private FilpperListvew roleListView;
	private NewManageRoleListAdapter mAdapter = new NewManageRoleListAdapter();
	private ImageView backbutton;
	private TextView titleView;
	private Button moreBtn;
	private final int INTENT_ADD_ROLE_REQUEST_CODE = 1000;
	private UserService userService = UserService.getInstance();
	private RoleAndTitleService roleAndTitleService = RoleAndTitleService
			.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private LinearLayout add_role_ll;
	private TeamService teamService = TeamService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_role);
		userService.addUserInfoUpdateListeners(this);
		// The contact user is assumed non-null here; when missing game icons become available,
		// setGameIcon redraws the rows.
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		PublicMethod.checkGameIconExist(this, user.getGameids(),
				new GetGameListListener() {

					@Override
					public void setGameList(String gameList) {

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
		// The first fill comes from the database; onResume may then trigger a network refresh.
		getRoleForResult();

	}

	private void initView() {
		roleListView = (FilpperListvew) findViewById(R.id.list);
		backbutton = (ImageView) findViewById(R.id.btfl_bt);
		titleView = (TextView) findViewById(R.id.btfl_title_tv);
		moreBtn = (Button) findViewById(R.id.right_bt);
		add_role_ll = (LinearLayout) findViewById(R.id.add_role_ll);
		backbutton.setOnClickListener(this);
		titleView.setText("游戏角色");
		moreBtn.setBackgroundResource(R.drawable.edit_color_selector);
		add_role_ll.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		roleListView.setAdapter(mAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// When online, the fresh list arrives later through onUpdateRole; when offline, the
		// database copy is shown directly.
		if (PublicMethod.checkNetwork(this)) {
			roleAndTitleService.getRoleInfo(HttpUser.userId);
		} else {
			getRoleForResult();
		}
		super.onResume();
	}

	private void initRoleListView() {
		try {
			ArrayList<GameRoseInfo> charactersInfoList = dbHelper
					.getMyRoleList(HttpUser.userId);
			// The HashSet removes repeated game ids, so the stored string follows the set's
			// iteration order, not the list order. For example, roles in games 3, 5, 3 give "3,5"
			// or "5,3".
			HashSet<String> gameids = new HashSet<String>();
			for (GameRoseInfo gameRoseInfo : charactersInfoList) {
				String gameid = gameRoseInfo.getGameid();
				gameids.add(gameid);
			}
			// Each id is prefixed with a comma and the leading one is then stripped; with no roles
			// the empty string is stored.
			String gameIdsStr="";
			for(String id:gameids){
				gameIdsStr=	gameIdsStr+","+id;
			}
			if(gameIdsStr.startsWith(",")){
				gameIdsStr=gameIdsStr.substring(1);
			}
			// The user's game ids are saved first, so the user fetched next for the message
			// listeners already carries them.
			dbHelper.updateGameIdsByUserId(HttpUser.userId, gameIdsStr);
			userService.updateMessageListener(userService
					.getConstactUser(HttpUser.userId));
			mAdapter.initData(charactersInfoList);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getRoleForResult() {
		// Routing through the handler means the rebuild runs on the handler's thread, whichever
		// thread called this method.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.sendToTarget();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initRoleListView();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btfl_bt:
			finish();
			break;
		case R.id.right_bt:
			Intent moreIntent = new Intent(this, EditManageRoleActivity.class);
			// Request code 100; the editor returning result code 100 triggers a reload in
			// onActivityResult.
			startActivityForResult(moreIntent, 100);
			break;
		    case R.id.add_role_ll:
		        Intent intent = new Intent(this, RegistetRoseActivity.class);
		        intent.putExtra(Constants.INTENT_IS_PERSON_CENTER, true);
                startActivityForResult(intent, INTENT_ADD_ROLE_REQUEST_CODE);
                break;
		default:
			break;
		}

	}

	@Override
	public void onUpdateGreet(String userID, String type) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	    // This branch assumes data is non-null. The index is passed to the task but only stored
	    // there.
	    if (200 == resultCode && 404 == requestCode) {
            Bundle bundle = data.getExtras();
            String roleId = bundle.getString("roleId");
            int index =bundle.getInt("index");
            String  gameid=bundle.getString("gameid");
            if(StringUtils.isNotEmty(roleId)){
                PublicMethod.showDialog(this, "重绑中...", DeleteGameRole.class.getName());
                if(PublicMethod.checkNetwork(this)){
                    // The game id is the task parameter, while the role id is passed to the
                    // constructor.
                    new DeleteGameRole(index,roleId).myExecute(gameid);
                }else{
                    PublicMethod.closeDialog();
                    Toast.makeText(this, "重绑失败,请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        }else if(100 == resultCode){
            // Result code 100 reloads from the database whatever the request code.
            getRoleForResult();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

	@Override
	public void onError(String result) {
		// Only the value "1" is acted on, by running token handling; any other error value is
		// ignored.
		if ("1".equals(result)) {
			PublicMethod.getTokenMessage(this);
		}
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {

	}
	
	  class DeleteGameRole extends BaseAsyncTask<String, String, String>{
	        
	        int index =0;
	        String characterid="";
	        public DeleteGameRole(int index,String characterid) {
	            super(Constants.REOUEST_DELETE_GAME_ROLE, ManageRoleActivity.this.getClass().getName());
	            this.index=index;
	            this.characterid=characterid;
	        }

	        @Override
	        protected String doInBackground(String... params) {
	         
	            // params[0] is the game id that onActivityResult passes in.
	            return HttpService.deleteGameRole(params[0],characterid);
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	            PublicMethod.closeDialog();
	            if(result != null && !"".equals(result)){
	                try {
	                    String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
	                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
	                    // Unlike the submit in ManageHonorActivity, the token error here does not
	                    // also show the server message.
	                    if ("100001".equals(errorCode)) {
	                        PublicMethod.getTokenMessage(ManageRoleActivity.this);
	                    } else if(!"0".equals(errorCode)){
	                        PublicMethod.showMessage(ManageRoleActivity.this, entity);
	                    }else{
	                        // The local role is removed and teams are refreshed only after the
	                        // server returns "0".
	                        roleAndTitleService.deleteUserRole(characterid);
	                        teamService.updateMyTeamList();
	                        PublicMethod.showMessage(ManageRoleActivity.this, "重绑成功");
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    PublicMethod.showMessage(ManageRoleActivity.this, "重帮失败");
	                }
	            }else{
	                PublicMethod.showMessage(ManageRoleActivity.this, "重帮失败");
	            }
	        
	        }
	      
	  }

}
