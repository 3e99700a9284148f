/*
 * Screen that collects a game role and a reason for a group join request and hands both back to
 * the calling activity. On create it loads the user's roles from the local database and, if a
 * current role is held in the shared HttpUser state, preselects it and prefills a reason from its
 * realm and name. The confirm button checks that a role is chosen and that the reason is non-empty
 * and at most 30 characters. It then returns RESULT_OK with the role and reason as extras.
 */
package com.torrenor.activity.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.UserService;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

public class ApplyForAddGroupReason extends  BaseActivity implements OnClickListener{
	
	private ImageView  backBtn;
	private Button moreBtn;
	private TextView titleTxt;

	private RelativeLayout select_rose_name_rl;
	private TextView select_role_name_tv;
	private EditText etApplyReason;
	
	private GameRoseInfo roleInfo;
    private AlertDialog selectRoleDialog;
    
    private DbHelper dbHelper=DbHelper.getInstance();
    private UserService userService=UserService.getInstance();
    private ArrayList<GameRoseInfo> gameRoleList ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_joingroup);
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
		initViews();
		// Preselection only happens when a current role exists, so otherwise both the role label
		// and the reason start empty.
		if(HttpUser.gameRoseInfo!=null){
			setGameRoseInfoData(HttpUser.gameRoseInfo);
		}
	}
	
	private void initViews() {
		backBtn = (ImageView)findViewById(R.id.myprofile_back);
		moreBtn = (Button)findViewById(R.id.myprofile_more);
		titleTxt = (TextView)findViewById(R.id.myprofile_title);

		select_rose_name_rl=(RelativeLayout)findViewById(R.id.select_rose_name_rl);
		select_role_name_tv=(TextView)findViewById(R.id.select_role_name_tv);
		etApplyReason=(EditText)findViewById(R.id.et_apply_reason);
		
		titleTxt.setText("申请入群");
		moreBtn.setBackgroundResource(R.drawable.btn_qun_ok);
		
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);

		select_rose_name_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myprofile_back:
			finish();
			break;
		case R.id.myprofile_more:
			// Both the role object and its displayed label must be present; roleInfo is set only
			// through setGameRoseInfoData.
			if(roleInfo==null||!StringUtils.isNotEmty(select_role_name_tv.getText().toString())){
				PublicMethod.showMessage(this, "请选择角色");
			}else{
				String applyReason=etApplyReason.getText().toString();
				if(!StringUtils.isNotEmty(applyReason)){
					PublicMethod.showMessage(this, "申请原因不能为空");
					// Breaking out of the switch keeps the screen open so the user can correct the
					// input.
					break;
				}
				// Counts UTF-16 chars, so 30 characters pass and 31 are rejected.
				if(applyReason.toCharArray().length>30){
					PublicMethod.showMessage(this, "申请原因不能超过30字");
					break;
				}
				Intent intent=new Intent();
				// putExtra needs GameRoseInfo to be Serializable or Parcelable for the caller to
				// read it back.
				intent.putExtra("gameRoleInfo", roleInfo);
				intent.putExtra("addGroupReason", applyReason);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	private void setGameRoseInfoData(GameRoseInfo gameRoseInfo){
		roleInfo=gameRoseInfo;
		// Shows the role as realm, a hyphen, then the name.
		select_role_name_tv.setText(gameRoseInfo.getSimpleRealm()+"-"+gameRoseInfo.getName());
		String applyReason=gameRoseInfo.getSimpleRealm()
        		+"服务器的"+gameRoseInfo.getName()+"申请入群。";
		etApplyReason.setText(applyReason);
        dismissRoleDialog();
	}

    /**
     * Checks for null and isShowing before dismissing, so calling this with no dialog open does
     * nothing.
     */
    private void dismissRoleDialog() {
        if (selectRoleDialog != null && selectRoleDialog.isShowing()) {
        	selectRoleDialog.dismiss();
        }
    }
}
