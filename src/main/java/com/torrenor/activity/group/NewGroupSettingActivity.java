/*
 * Group-management screen that reads the group's identifiers and the current user's role from the
 * launching intent and turns each row tap into an intent for a follow-up screen. onCreate must
 * copy the extras into the fields before initViews runs, because initViews reads the role to
 * decide which rows are visible and onClick later forwards those same fields as extras. Member
 * removal, owner transfer, admin setting and invitations each open their own activity, and a
 * "type" or "manageType" extra tells shared target screens which mode to use.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.utils.common.StringUtils;

/**
 * 作用:群聊设置页面
 */
public class NewGroupSettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled once from intent extras in onCreate; any of them is null if the caller left that
     * extra out. groupUserShipType comes from the "groupShipType" extra and controls which rows
     * are shown.
     */
    private String groupImg, groupId, groupType, invite_id, cooperation, groupUserShipType;
    private ImageView backBtn;//回退按钮
    private TextView titleTxt;//头部名称
    private RelativeLayout rel_group1,//踢除成员
            rel_group2,//更改群信息
            rel_group3,//修改群主
            rel_group4,//管理群成员
            rel_group5,//设置群管理员
            rel_group7;//邀请加群

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        groupId = getIntent().getStringExtra("groupId");
        groupImg = getIntent().getStringExtra("groupImg");
        groupUserShipType = getIntent().getStringExtra("groupShipType");
        groupType = getIntent().getStringExtra("groupType");
        invite_id = getIntent().getStringExtra("invite_id");
        cooperation = getIntent().getStringExtra("cooperation");
        // Views are bound only after the extras are read, because initViews needs
        // groupUserShipType to set row visibility.
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.top_left_btn);
        titleTxt = (TextView) findViewById(R.id.top_title_text);
        titleTxt.setText("管理群");
        rel_group1 = (RelativeLayout) findViewById(R.id.rel_group1);
        rel_group2 = (RelativeLayout) findViewById(R.id.rel_group2);
        rel_group3 = (RelativeLayout) findViewById(R.id.rel_group3);
        rel_group4 = (RelativeLayout) findViewById(R.id.rel_group4);
        rel_group5 = (RelativeLayout) findViewById(R.id.rel_group5);
        rel_group7 = (RelativeLayout) findViewById(R.id.rel_group7);

        rel_group1.setOnClickListener(this);
        rel_group2.setOnClickListener(this);
        rel_group3.setOnClickListener(this);
        rel_group4.setOnClickListener(this);
        rel_group5.setOnClickListener(this);
        rel_group7.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // A role of "1" hides the change-owner and set-admin rows (rel_group3 and rel_group5); any
        // other value shows them.
        if (groupUserShipType.equals("1")) {
            rel_group5.setVisibility(View.GONE);
            rel_group3.setVisibility(View.GONE);
        } else {
            rel_group5.setVisibility(View.VISIBLE);
            rel_group3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;

            // rel_group1 and rel_group4 both open RemoveGroupMemberActivity; the "type" extra
            // ("write" here, "remove" below) separates the two uses, and only the removal path
            // also passes the role.
            case R.id.rel_group1:
                Intent intent = new Intent(
                        NewGroupSettingActivity.this,
                        RemoveGroupMemberActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", "write");
                startActivity(intent);
                break;

            case R.id.rel_group2:
                Intent changeIntent = new Intent(
                        NewGroupSettingActivity.this,
                        ChangeGroupInfoActivity.class);
                // Extras are added only when they have a value, so the target screen sees a
                // missing key rather than an empty or null value.
                if (StringUtils.isNotEmty(groupId)) {
                    changeIntent.putExtra("groupId", groupId);
                }
                if (groupImg != null) {
                    changeIntent.putExtra("groupImg", groupImg);
                }
                startActivity(changeIntent);
                break;

            // rel_group3 and rel_group5 share ManageGroupMemberListActivity; manageType
            // "changeGroup" or "settingManager" selects the mode.
            case R.id.rel_group3://修改群主
                Intent changeGroupIntent = new Intent(
                        NewGroupSettingActivity.this,
                        ManageGroupMemberListActivity.class);
                changeGroupIntent.putExtra("groupId", groupId);
                changeGroupIntent.putExtra("groupShipType", groupUserShipType);
                changeGroupIntent.putExtra("manageType", "changeGroup");
                startActivity(changeGroupIntent);
                break;

            case R.id.rel_group4://踢出群成员
                Intent remoIntent = new Intent(
                        NewGroupSettingActivity.this,
                        RemoveGroupMemberActivity.class);
                remoIntent.putExtra("groupId", groupId);
                remoIntent.putExtra("groupShipType", groupUserShipType);
                remoIntent.putExtra("type", "remove");
                startActivity(remoIntent);
                break;

            case R.id.rel_group5://设置管理员
                Intent settingManagerIntent = new Intent(
                        NewGroupSettingActivity.this,
                        ManageGroupMemberListActivity.class);
                if (StringUtils.isNotEmty(groupId)) {
                    settingManagerIntent.putExtra("groupId", groupId);
                }
                if (StringUtils.isNotEmty(groupUserShipType)) {
                    settingManagerIntent.putExtra("groupShipType", groupUserShipType);
                }
                settingManagerIntent.putExtra("manageType", "settingManager");
                startActivity(settingManagerIntent);
                break;

            // Nothing happens when groupType is null. Type "4" opens InvitesGroupMemberActivity,
            // and any other type opens GroupInviteMemberActivity with the type attached. Both send
            // invite_id, not groupId, under the "groupId" key.
            case R.id.rel_group7://好友邀请
                if (groupType != null) {
                    if ("4".equals(groupType)) {
                        Intent InvitesGroupIntent = new Intent(this,
                                InvitesGroupMemberActivity.class);
                        InvitesGroupIntent.putExtra("groupId", invite_id);
                        startActivity(InvitesGroupIntent);

                    } else {
                        Intent InvitesGroupIntent = new Intent(this,
                                GroupInviteMemberActivity.class);
                        InvitesGroupIntent.putExtra("groupId", invite_id);
                        InvitesGroupIntent.putExtra("groupType", groupType);
                        startActivity(InvitesGroupIntent);
                    }
                }
                break;

            default:
                break;
        }
    }
}
