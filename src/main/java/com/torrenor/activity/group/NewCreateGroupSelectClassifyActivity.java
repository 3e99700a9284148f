/*
 * Lets the user pick the kind of group to create and passes the creation params on to the next
 * step. The params map from the intent carries gameid. failedmsg "404" shows a dialog that closes
 * the screen, and "notSupport" hides the same-stage row. Each row writes a groupType code into
 * params. Interest groups go on to an image-upload step and the rest to an invite step.
 */
package com.torrenor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.ZanAndFansBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.HashMap;

public class NewCreateGroupSelectClassifyActivity extends BaseActivity implements
		View.OnClickListener {
    private DbHelper dbHelper = DbHelper.getInstance();
	private HashMap<String, String> params;
	private String failedmsg;
	private String gameId;
	/**
	 * The current user's fan and friend counts, read from the local database; only the fans row
	 * uses them.
	 */
	private ZanAndFansBean zanAndFansBean;
	
	private RelativeLayout rlSameCity;//同城群
	private RelativeLayout rlSameServer;//同服群
	private RelativeLayout rlSameStage;//同阵营群
	private RelativeLayout rlFans;//同粉群
	private RelativeLayout rlInterest;//同爱群
	private TextView titleTxt;
	private ImageView backBtn;
	private PullToRefreshScrollView sView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcreategroup_select_classfiy);
		// The params extra must be present: gameid is read from it at once, and every row click
		// writes into it.
		params = (HashMap<String, String>) this.getIntent().getSerializableExtra("params");
		failedmsg=this.getIntent().getStringExtra("failedmsg");
		gameId=params.get("gameid");
		zanAndFansBean=dbHelper.getMyZanAndFansInfo(HttpUser.userId);
		initViews();
		checkRoleUseable();
	}

	private void checkRoleUseable() {
		if("404".equals(failedmsg)){
			// Both confirming and pressing back on this dialog finish the activity; the key
			// listener returns false, so the dialog still handles the key itself too.
			showAlertDialog("","不存在的角色暂时无法创建群组","确定",new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					finish();
				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
					}
					return false;
				}
			});
		}
	}


	private void initViews() {
	    sView=(PullToRefreshScrollView) findViewById(R.id.sv_select_classify_use);
		backBtn = (ImageView) findViewById(R.id.title_back_button);
		titleTxt = (TextView) findViewById(R.id.title_text);
		rlSameCity = (RelativeLayout) findViewById(R.id.rl_samecity);
		rlSameServer = (RelativeLayout) findViewById(R.id.rl_sameserver);
		rlSameStage = (RelativeLayout) findViewById(R.id.rl_samestage);
		rlFans = (RelativeLayout) findViewById(R.id.rl_newcreate_fans);
		rlInterest = (RelativeLayout) findViewById(R.id.rl_newcreate_interest);
		if("notSupport".equals(failedmsg)){//代表不支持同阵营群
			rlSameStage.setVisibility(View.GONE);
		}
		// Games "1" and "3" hide the server and stage rows, whatever failedmsg says.
		if("1".equals(gameId)||"3".equals(gameId)){//这两个游戏没有同服群和同阵营群
			rlSameServer.setVisibility(View.GONE);
			rlSameStage.setVisibility(View.GONE);
		}
		titleTxt.setText("选择群组类型");
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		backBtn.setOnClickListener(this);
		rlSameCity.setOnClickListener(this);
		rlSameServer.setOnClickListener(this);
		rlSameStage.setOnClickListener(this);
		rlFans.setOnClickListener(this);
		rlInterest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_button:
			finish();
			return ;
		case R.id.rl_samecity:
			// The codes written are city 0, fans 1, stage 2, server 3 and interest 4.
			params.put("groupType","0");
			break;
		case R.id.rl_sameserver:
			params.put("groupType","3");
			break;
		case R.id.rl_samestage:
			params.put("groupType","2");
			break;
		case R.id.rl_newcreate_fans:
			String fansnum=zanAndFansBean.getFansAndFriendnum();
			// Needs a non-empty count of at least 2000: "2000" passes, while "1999" shows the
			// message and leaves params unchanged.
			if(StringUtils.isNotEmty(fansnum)&&Integer.valueOf(fansnum)>=2000){
				params.put("groupType","1");
			}else{
				PublicMethod.showMessage(this, "您当前粉丝不足2000,无法创建粉丝群");
				return ;
			}
			break;
		case R.id.rl_newcreate_interest:
			params.put("groupType","4");
			break;
		}
		// Reads the code just written; interest groups (4) go to CreateGroupUploadImageActivity,
		// and all others go to CreateGroupInviteActivity, each with the whole params map.
		if("4".equals(params.get("groupType"))){
			Intent intent=new Intent(this,CreateGroupUploadImageActivity.class);
			intent.putExtra("params", params);
			startActivity(intent);
		}else{
			Intent intent=new Intent(this,CreateGroupInviteActivity.class);
			intent.putExtra("params", params);
			startActivity(intent);
		}
	}
}
