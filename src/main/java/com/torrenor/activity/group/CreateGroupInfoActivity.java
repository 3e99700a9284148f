/*
 * Second step of group creation: takes the "params" map from the first step, lets the user pick
 * group tags in SelectMyGroupTagsActivity (request 10) and write a description. Commit validates
 * both, adds tagIds, info and the location in HttpUser, then opens CreateGroupUploadImageActivity
 * with request 11. A result code of 99 from that screen is passed back with setResult(99), so
 * CreateGroupActivity finishes too.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建群第二步 选择群分类
 */
public class CreateGroupInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backBtn;
    private RelativeLayout rlSelectClass;
    private TextView titleTxt;
    private TextView tvGroupClass;

    private HashMap<String, String> param;
    private Button btnCommit;
    private EditText etGroupDesc;
    private ArrayList<GroupTagInfo> myGroupTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard from opening on the description field when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        initViews();
        initDatas();
    }

    private void initDatas() {
        // Unchecked cast of the map sent by CreateGroupActivity; commit does nothing while it is
        // null.
        param = (HashMap<String, String>) getIntent().getSerializableExtra("params");
    }

    private void initViews() {
        // 设置标题布局
        titleTxt = (TextView)findViewById(R.id.tv_contribute_center);
        backBtn = (ImageView)findViewById(R.id.iv_back_btn);
        rlSelectClass = (RelativeLayout)findViewById(R.id.rl_select_group_class);
        tvGroupClass = (TextView)findViewById(R.id.tv_group_class);
        etGroupDesc = (EditText)findViewById(R.id.et_group_desc);
        btnCommit = (Button)findViewById(R.id.btn_commit);

        titleTxt.setText("添加资料");

        backBtn.setOnClickListener(this);
        rlSelectClass.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back_btn://返回按钮事件
            finish();
            break;
        case R.id.rl_select_group_class:
            Intent classIntent = new Intent(CreateGroupInfoActivity.this, SelectMyGroupTagsActivity.class);
            // Only the game id is passed, so the tag screen lists tags for the chosen role's game.
            classIntent.putExtra("gameid", param.get("gameid"));
            startActivityForResult(classIntent, 10);
            break;
        case R.id.btn_commit:
            if (param != null) {
                String groupDesc = etGroupDesc.getText().toString();
                String tagIds = "";
                // Ids are joined with a trailing comma kept, e.g. tags 3 and 7 give "3,7,"; no
                // tags leave "" and trigger the select-class message.
                if (myGroupTags != null && myGroupTags.size() > 0) {
                    for (GroupTagInfo groupTagInfo : myGroupTags) {
                        tagIds = tagIds + groupTagInfo.getTagId() + ",";
                    }
                }
                if (!StringUtils.isNotEmty(tagIds)) {
                    PublicMethod.showMessage(this, "请选择群分类");
                    return;
                }
                if (!StringUtils.isNotEmty(groupDesc)) {
                    PublicMethod.showMessage(this, "请填写群介绍");
                    return;
                }
                groupDesc = groupDesc.trim();
                // Length is taken after trimming, so "  abcdefghi  " counts as 9 and is rejected.
                if (groupDesc.toCharArray().length < 10) {
                    PublicMethod.showMessage(this, "群介绍不得少于10字");
                    return;
                }

                param.put("tagIds", tagIds);
                param.put("info", groupDesc);
                // Location is read from HttpUser at commit time, not when the screen opened.
                param.put("latitude", HttpUser.latitude);
                param.put("longitude", HttpUser.longitude);

                Intent intent = new Intent(this, CreateGroupUploadImageActivity.class);
                intent.putExtra("params", param);
                startActivityForResult(intent, 11);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Replaces the previous selection entirely; commit rebuilds tagIds from this list.
            myGroupTags = (ArrayList<GroupTagInfo>) data.getSerializableExtra("myGroupTags");
            String tags = "";
            // Names are joined only for the label; ids are joined separately on commit.
            for (GroupTagInfo groupTagInfo : myGroupTags) {
                tags = tags + groupTagInfo.getTagName() + ",";
            }
            if (StringUtils.isNotEmty(tags)) {
                // Drops the trailing separator for display, so "A,B," becomes "A,B". An empty list
                // clears the label.
                if (tags.endsWith(",")) {
                    tags = tags.substring(0, tags.length() - 1);
                    tvGroupClass.setText(tags);
                }
            } else {
                tvGroupClass.setText("");
            }
        } else if (requestCode == 11 && resultCode == 99) {
            // Forwards the finish signal so CreateGroupActivity, waiting on request 13, closes as
            // well.
            setResult(99);
            finish();
        }
    }
}
