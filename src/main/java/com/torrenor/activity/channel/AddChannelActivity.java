/*
 * Shows whether the user meets the conditions for creating a channel, and opens the channel-type
 * picker only when every condition is met. onCreate starts with an empty condition list, so
 * initView hides the condition area. GetIsCreateAsyncTask then fetches the conditions, replaces
 * the list field and redraws the rows in onPostExecute. onClick reads that same list field, so
 * pressing create before the request returns sees an empty list and only shows the not-met
 * message.
 */
package com.torrenor.activity.channel;

import com.torrenor.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.CreateChannelConditionModel;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建频道Activity
 */
public class AddChannelActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backbutton;
    private Button create_btn;
    private LinearLayout linear_condition;
    private MysharedPreferences sp = MysharedPreferences.getInstance();//获取SP实例

    /**
     * Conditions returned by the server. An entry whose isAllow is exactly "0" is an unmet
     * condition. The field starts empty and the async task replaces it as a whole rather than
     * adding to it.
     */
    private List<CreateChannelConditionModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_channel);
        // Must exist before initView runs, because initView passes it straight to
        // setChannelCondition, which calls size() on it.
        list = new ArrayList<CreateChannelConditionModel>();
        initView();
        getHttpDate();
    }

    /**
     * 获取是否能够创建频道
     */
    private void getHttpDate() {
        // The task reduces the reply to a status string. "0" draws the rows, "1" goes to the token
        // handler, and any other value is shown to the user as a message.
        new GetIsCreateAsyncTask(Constants.GET_CHANNEL_IS_CREATE_KEY_CODE, getClass().getName()).myExecute();
    }

    private void initView() {
        backbutton = (ImageView) findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.txt_page_title);
        titleText.setText("创建频道");
        create_btn = (Button) findViewById(R.id.btn_create);
        linear_condition = (LinearLayout) findViewById(R.id.linear_condition);
        backbutton.setOnClickListener(this);
        create_btn.setOnClickListener(this);
        // The list is still empty at this point, so this call only hides the condition container
        // until the request returns.
        setChannelCondition(list);

    }


    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Drops a tap that PublicMethod judges too soon after the previous one, so the picker
        // cannot be opened twice.
        if(PublicMethod.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_create:

            	// Despite its name, true here means creation is allowed. It starts true and the
            	// first condition whose isAllow is "0" clears it; for isAllow values "1","0","1"
            	// the loop stops at index 1 and the message is shown.
            	boolean isNotCreate = true;
            	// An empty list counts as conditions not met. The list is also empty before the
            	// request finishes and after it fails.
            	if(list.size()==0){
            	PublicMethod.showMessage(this, "您的条件未满足暂时不能创建");
            	}else{
            		for (int i = 0; i < list.size(); i++) {
            			if("0".equals(list.get(i).getIsAllow())){      				
            				isNotCreate = false;
            				break;
            			}
            		}
            		if(isNotCreate){
            			Intent intent = new Intent();
                        intent.setClass(this, SelectChannelTypeActivity.class);
                        startActivity(intent);
            		}else{
            			PublicMethod.showMessage(this, "您的条件未满足暂时不能创建");
            		}
            	}
                break;

            default:
                break;
        }
    }

    /**
     * 设置列表
     *
     * @param list
     */
    private void setChannelCondition(List<CreateChannelConditionModel> list) {
        // Builds one row per condition, with a 16dp status icon on the left and a single-line,
        // end-ellipsized condition text to its right. An empty list hides the whole container
        // instead.
        if (list.size() != 0) {
            linear_condition.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {

                RelativeLayout rlItemRole = new RelativeLayout(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rlItemRole.setPadding(0, 0, 0, PublicMethod.dip2px(this, 5));
                rlItemRole.setLayoutParams(param);
                rlItemRole.setBackgroundColor(Color.parseColor("#f3f3f3"));

                ImageView img = new ImageView(this);
                RelativeLayout.LayoutParams roleNameParam2 = new RelativeLayout.LayoutParams(PublicMethod.dip2px(this, 16), PublicMethod.dip2px(this, 16));
                roleNameParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                roleNameParam2.setMargins(0, PublicMethod.dip2px(this, 2), 0, 0);
                img.setLayoutParams(roleNameParam2);

                // Only the exact string "0" shows the unmet icon; any other value, null included,
                // shows the met icon. This matches the test onClick uses.
                if ("0".equals(list.get(i).getIsAllow())) {
                    img.setBackgroundResource(R.drawable.icon_condition_false);
                } else {
                    img.setBackgroundResource(R.drawable.icon_condition_true);
                }

                // Every row reuses the same two ids. RIGHT_OF is resolved among the children of
                // each row's own RelativeLayout, so each text still sits beside the icon in its
                // own row.
                img.setId(R.id.iv_berry_typetwo);
                rlItemRole.addView(img);

                TextView tvRoleName = new TextView(this);
                RelativeLayout.LayoutParams roleNameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                roleNameParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                roleNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.iv_berry_typetwo);
                roleNameParam.setMargins(PublicMethod.dip2px(this, 10), PublicMethod.dip2px(this, 2), 0, 0);
                tvRoleName.setLayoutParams(roleNameParam);

                tvRoleName.setId(R.id.tv_attention_namethree);
                tvRoleName.setSingleLine();
                tvRoleName.setEllipsize(TextUtils.TruncateAt.END);
                // A condition text that fails isNotEmty is left unset, so the row shows only its
                // icon.
                if (StringUtils.isNotEmty(list.get(i).getConditions())) {
                    tvRoleName.setText(list.get(i).getConditions());
                }
                tvRoleName.setTextSize(14);
                tvRoleName.setTextColor(Color.parseColor("#4f4e4e"));
                rlItemRole.addView(tvRoleName);

                linear_condition.addView(rlItemRole);
            }
        } else {
            linear_condition.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the creation conditions. doInBackground turns the reply into a status string, and
     * onPostExecute acts on that string on the UI thread.
     */
    class GetIsCreateAsyncTask extends BaseAsyncTask<String, String, String> {

        public GetIsCreateAsyncTask(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog opened here is closed in onPostExecute whatever the outcome.
            PublicMethod.showDialog(AddChannelActivity.this, "请稍候...", GetIsCreateAsyncTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String message;
            try {
                String result = HttpService.getIsNotCreateChannel();
                // An empty reply is reported as a network error and parsing is skipped.
                if (!StringUtils.isNotEmty(result)) {
                    message = "网络错误,请稍候重试";
                } else {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    // message holds the entity text by default. So an error code other than
                    // "100001" or "0" shows the server's entity text to the user as it stands.
                    message = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) {
                        message = "1";
                    } else if ("0".equals(errorcode)) {
                        // Assigns the outer list from the background thread. onPostExecute reads
                        // it only after the task has completed.
                        list = JsonUtils.getList(message,
                                CreateChannelConditionModel.class);
                        message = "0";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the request or the JSON parsing becomes a parse-error message
                // shown to the user, instead of ending the task.
                message = "数据解析错误";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                setChannelCondition(list);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(AddChannelActivity.this);
            } else {
                PublicMethod.showMessage(AddChannelActivity.this, result);
            }
        }
    }
}
