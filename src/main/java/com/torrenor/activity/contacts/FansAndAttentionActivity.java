/*
 * Hosts two tabs, fans (FansActivity) and attention (AttentionActivity), under its own title bar,
 * and opens on the fans tab. The two title buttons switch tabs and move the highlight background
 * between themselves; the back button closes the screen. initView must run before initTabHost so
 * the buttons are wired when the tabs appear.
 */
package com.torrenor.activity.contacts;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.torrenor.R;

/** 关注和粉丝 */
public class FansAndAttentionActivity extends TabActivity implements
        View.OnClickListener {

    private TabHost mHost;

    private Button btnFans;

    private Button btnAttention;

    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_att);
        initView();
        initTabHost();

    }

    private void initTabHost() {
        mHost = getTabHost();
        // Tabs are found later by their tags, which must match the tags used in onClick.
        mHost.addTab(mHost.newTabSpec("fansList").setIndicator("fansList")
                .setContent(new Intent(this, FansActivity.class)));
        mHost.addTab(mHost
                .newTabSpec("attentionList")
                .setIndicator("attentionList")
                .setContent(new Intent(this, AttentionActivity.class)));
        mHost.setCurrentTabByTag("fansList");

    }

    private void initView() {

        btnFans = (Button) findViewById(R.id.fans_title);
        btnAttention = (Button) findViewById(R.id.attention_title);
        backBtn = (ImageView) findViewById(R.id.common_title_back_btn);
        btnFans.setOnClickListener(this);
        btnAttention.setOnClickListener(this);
        backBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fans_title:// 粉丝
                mHost.setCurrentTabByTag("fansList");
                // The selected button gets the highlight resource and the other is made
                // transparent, so only one looks active.
                btnFans.setBackgroundResource(2130839465);
                btnAttention.setBackgroundResource(android.R.color.transparent);
                break;
            case R.id.attention_title:// 关注
                mHost.setCurrentTabByTag("attentionList");
                btnFans.setBackgroundResource(android.R.color.transparent);
                btnAttention
                        .setBackgroundResource(2130839465);
                break;
            case R.id.common_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
