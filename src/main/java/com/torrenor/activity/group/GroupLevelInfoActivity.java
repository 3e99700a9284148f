/*
 * Shows a group's level screen: the group image, the current level, and an experience bar with the
 * points still needed to level up. onCreate reads the "groupId" extra and starts GetGroupExpTask.
 * The task fetches and parses the data in the background into the shared groupExp field and
 * returns a status string. onPostExecute acts on that string: "0" draws the screen from groupExp
 * through setGroupInfo, "1" hands off to PublicMethod.getTokenMessage, and anything else is shown
 * to the user as a message.
 */
package com.torrenor.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.GroupExperienceBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

public class GroupLevelInfoActivity extends BaseActivity implements View.OnClickListener {
    private String groupId;
    private ProgressBar pbExp;
    private ImageView backBtn, ivHead;
    private TextView titleTxt, tvGroupExp, tvGroupLevel, tvLevelNeed;
    /**
     * Written by doInBackground off the main thread and read in setGroupInfo after onPostExecute;
     * stays null until a "0" response is parsed.
     */
    private GroupExperienceBean groupExp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_state);
        groupId = getIntent().getStringExtra("groupId");
        initViews();
        initData();
    }

    private void initData() {
        // The task takes no parameters; it reads groupId straight from the activity.
        new GetGroupExpTask(Constants.GROUP_GET_EXP_KEY_CODE, this.getClass().getName()).myExecute();
    }

    private void initViews() {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvGroupLevel = (TextView) findViewById(R.id.tvGroupLevel);
        tvLevelNeed = (TextView) findViewById(R.id.tvLevelNeed);
        backBtn = (ImageView) findViewById(R.id.buttonBack);
        titleTxt = (TextView) findViewById(R.id.titleText);
        pbExp = (ProgressBar) findViewById(R.id.pbExp);
        tvGroupExp = (TextView) findViewById(R.id.tvGroupExp);

        titleTxt.setText("群状态");
        pbExp.setEnabled(false);

        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buttonBack:
            finish();
            break;
        }
    }

    // Shows the group's image, level and experience progress
    private void setGroupInfo() {
        // Nothing is drawn while groupExp is null, which includes a cancelled task that still
        // reported "0".
        if (null != groupExp) {
            if (StringUtils.isNotEmty(groupExp.getBackgroundImg())) {
                // The image address comes from ImageService at size 100, with default_img as the
                // placeholder; an empty background value shows only the default image.
                BitmapXUtil.display(
                        GroupLevelInfoActivity.this,
                        ivHead,
                        ImageService.getHeadImagesFromRuturnImg(
                                groupExp.getBackgroundImg(), 100), 
                                R.drawable.default_img);
            } else {
                BitmapXUtil.display(GroupLevelInfoActivity.this, ivHead, R.drawable.default_img);

            }
            tvGroupLevel.setText("当前等级: " + groupExp.getLevel());

            String max = groupExp.getLevelUpExperience();
            String currentExp = groupExp.getExperience();

            // Empty values count as zero, so the bar limits and the difference below can still be
            // computed.
            max = StringUtils.isNotEmty(max) ? max : "0";
            currentExp = StringUtils.isNotEmty(currentExp) ? currentExp : "0";

            pbExp.setMax(Integer.valueOf(max).intValue());
            pbExp.setProgress(Integer.valueOf(currentExp).intValue());

            // The label uses the raw getters, so it shows the server's text even where the bar
            // used a "0" substitute.
            tvGroupExp.setText(groupExp.getExperience() + "/" + groupExp.getLevelUpExperience());

            // Example: max "500" and current "320" give a bar at 320 of 500 and needExp 180; a
            // current value above max makes needExp negative.
            int needExp = Integer.valueOf(max).intValue() - Integer.valueOf(currentExp).intValue();
            tvLevelNeed.setText("还需要" + needExp + "经验升级");
        }
    }

    class GetGroupExpTask extends BaseAsyncTask<String, Void, String> {

        public GetGroupExpTask(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(GroupLevelInfoActivity.this, "请稍候...", GetGroupExpTask.class
                    .getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String s;
            // Without a network the request is skipped, and the returned text is shown by
            // onPostExecute.
            if (!PublicMethod.checkNetwork(GroupLevelInfoActivity.this)) {
                s = "网络异常,请检查网络";
            } else {
                String result = HttpService.getGroupExp(groupId);
                if (!StringUtils.isNotEmty(result)) {
                    s = "网络异常,请检查网络";
                } else {
                    try {
                        // A cancelled task skips parsing but still falls through to s = "0".
                        if (!isCancelled()) {
                            s = JsonUtils.readjsonString(Constants.ENTITY, result);
                            String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);

                            // "100001" returns "1" at once, "0" parses the entity into groupExp,
                            // and any other code returns the entity text itself as the message.
                            if ("100001".equals(errorcode)) {
                                return "1";
                            } else if ("0".equals(errorcode)) {
                                groupExp = JsonUtils.resultData(s, GroupExperienceBean.class);
                            } else {
                                return s;
                            }
                        }
                        // Reached after a successful parse or a cancellation.
                        s = "0";
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception becomes a message instead of "0", so setGroupInfo is not
                        // called.
                        s = "数据解析错误";
                    }

                }
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                setGroupInfo();
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(GroupLevelInfoActivity.this);
            } else {
                PublicMethod.showMessage(GroupLevelInfoActivity.this, result);
            }
        }

    }
}
