/*
 * First step of group creation: the user picks one of their game roles and names the group. Roles
 * are read from the local database once in onCreate and shown on demand in a dialog whose list,
 * adapter and click handler are rebuilt on each opening; a pick stores roleInfo and fills the role
 * label and game icon. Next validates the label and name, then passes gameid, character id and
 * group name as a serializable "params" map to CreateGroupInfoActivity under request code 13. A
 * result code of 99 from that chain closes this screen as well.
 */
package com.torrenor.activity.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.adapter.MeetRoleAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backBtn;
	private Button btnNext;
	private GameRoseInfo roleInfo;
	private RelativeLayout relativelayout_select_game;
	private TextView titleTxt;
	private TextView tvGameName;
	private TextView tvGroupName;

	private ImageView ivGameIcon;
	private DbHelper dbHelper = DbHelper.getInstance();
	private ArrayList<GameRoseInfo> gameRoleList;
	private PullToRefreshListView roleListView;
	private AlertDialog selectRoleDialog;
	private MeetRoleAdapter mAdapter;
	private UserService userService=UserService.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		initViews();
		// Loaded only here, so roles added while this activity is alive are not seen by the dialog
		// until it is recreated.
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
	}

	private void initViews() {
		tvGameName = (TextView) findViewById(R.id.tv_game_name);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		ivGameIcon=(ImageView) findViewById(R.id.iv_game_icon);
		btnNext = (Button) findViewById(R.id.btn_next);
		// 设置标题布局
		titleTxt = (TextView) findViewById(R.id.tv_contribute_center);
		backBtn = (ImageView) findViewById(R.id.iv_back_btn);
		titleTxt.setText("创建群组");
		relativelayout_select_game = (RelativeLayout) findViewById(R.id.relativelayout_select_game);

		relativelayout_select_game.setOnClickListener(this);

		backBtn.setOnClickListener(this);
        btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_select_game:
			// Skips opening the dialog when PublicMethod.isFastDoubleClick reports a rapid repeat
			// tap.
			if (!PublicMethod.isFastDoubleClick()) {
				showSelectRoseDialog();
			}
			break;
		case R.id.iv_back_btn://返回按钮事件
			finish();
			break;
        case R.id.btn_next:
            String characterName = tvGameName.getText().toString();
            String groupName = tvGroupName.getText().toString().trim();
            // The role check reads the label text, not roleInfo; the label is written by the role
            // pick handler in setRoleListData.
            if (!StringUtils.isNotEmty(characterName)) {
                PublicMethod.showMessage(this, "请选择角色");
                return;
            }
            if (!StringUtils.isNotEmty(groupName)) {
                PublicMethod.showMessage(this, "请输入群组名称");
                return;
            }
            groupName = groupName.trim();
            // Counts UTF-16 chars of the already trimmed name, so 10 Chinese characters pass and
            // 11 are rejected.
            if (groupName.toCharArray().length > 10) {
                PublicMethod.showMessage(this, "群组名称不能超过10个字");
                return;
            }
            // Keys here are read back by name in the next steps, e.g. "gameid" by
            // CreateGroupInfoActivity to open tag selection.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("gameid", roleInfo.getGameid());
            param.put(Constants.CHARACTERIDBIG, roleInfo.getId());
            param.put("groupName", groupName);
            Intent intent = new Intent(CreateGroupActivity.this,
                    CreateGroupInfoActivity.class);
            intent.putExtra("params", param);
            // Request code 13 is matched in onActivityResult to close this screen once creation
            // finishes.
            startActivityForResult(intent, 13);
         break;
		}
	}

	private void showSelectRoseDialog() {
		// With no roles the dialog is replaced by a prompt; its positive button opens role binding
		// in person-center mode and closes this screen, and cancel has no listener, so it only
		// dismisses.
		if (gameRoleList == null || gameRoleList.size() == 0) {
			showAlertDialog("暂无角色", "您还没有角色哦，先去添加几个角色吧", "去绑定",
					new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							Intent intent = new Intent(
									CreateGroupActivity.this,
									RegistetRoseActivity.class);
							intent.putExtra(Constants.INTENT_IS_PERSON_CENTER, true);
							startActivity(intent);
							finish();
						}
					},"取消",null);
			return;
		}
		View view = View.inflate(this, R.layout.dialog_select_rose, null);

		roleListView = (PullToRefreshListView) view
				.findViewById(R.id.rose_list_view);
		// Header and footer are hidden and over-scroll is off, so the pull-to-refresh list acts as
		// a plain list; it still adds a header row, hence the position - 1 in the click handler.
		roleListView.setMode(PullToRefreshBase.Mode.BOTH);

		roleListView.setPullToRefreshOverScrollEnabled(false);
		roleListView.setHeaderLayoutVisibility(false);
		roleListView.setFooterLayoutVisibility(false);

		// Universal Image Loader's listener with pauseOnScroll false and pauseOnFling true: icon
		// loading pauses only while the list flings.
		roleListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
				.getBitmapUtil(), false, true));

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		// The dialog is shown before the window is edited; setContentView on the shown window then
		// replaces the default alert layout with the role list.
		selectRoleDialog = build.create();
		selectRoleDialog.show();
		Window window = selectRoleDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Must run before the size check because it creates mAdapter.
		setRoleListData();
		// Six or more roles cap the dialog at 400dp so it scrolls; fewer roles keep the default
		// height.
		if (mAdapter.getCount() >= 6) {
			lp.height = PublicMethod.dip2px(this, 400);
		}
		window.setAttributes(lp);
		window.setContentView(view);
	}

	private void setRoleListData() {
		mAdapter = new MeetRoleAdapter(gameRoleList, this);
		roleListView.setAdapter(mAdapter);
		
		User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
		// Only setGameIcon is acted on: once the icons for the user's game ids are reported, the
		// list is refreshed so rows show them.
		PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {
			
			@Override
			public void setTitleColorByGame() {
				
			}
			
			@Override
			public void setGameList(String gameList) {
				
			}
			
			@Override
			public void setGameIcon() {
				mAdapter.notifyDataSetChanged();
			}
		});
		
		roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Offset by the list's header row: tapping the first role gives position 1, which
				// maps to index 0.
				GameRoseInfo gameRoseInfo = mAdapter
						.getRoseList().get(position - 1);// 位置改变
				if (gameRoseInfo != null) {
					roleInfo = gameRoseInfo;
                    String roleName = roleInfo.getName();
                    // A null name is shown as empty, so Next then rejects it with the select-role
                    // message.
                    if (roleName == null) {
                        roleName = "";
                    }
					tvGameName.setText(roleName);
					// The icon is set at once and set again from setGameIcon once the icon check
					// reports back.
					PublicMethod.checkGameIconExist(CreateGroupActivity.this, roleInfo.getGameid(), new GetGameListListener() {
						
						@Override
						public void setTitleColorByGame() {
							
						}
						
						@Override
						public void setGameList(String gameList) {
							
						}
						
						@Override
						public void setGameIcon() {
							PublicMethod.setGameIconByGameId(CreateGroupActivity.this, ivGameIcon, roleInfo.getGameid());
						}
					});
					PublicMethod.setGameIconByGameId(CreateGroupActivity.this, ivGameIcon, roleInfo.getGameid());
					
					dismissRoleDialog();
				}
			}
		});

	}

	private void dismissRoleDialog() {
		// Tolerates a dialog that was never created or is already closed.
		if (selectRoleDialog != null && selectRoleDialog.isShowing()) {
			selectRoleDialog.dismiss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 99 is the code CreateGroupInfoActivity forwards from its own child, so the whole
		// creation chain closes together.
		if (requestCode == 13 && resultCode == 99) {
			finish();
		}
	}
}
