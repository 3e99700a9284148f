/*
 * Hosts two tabs, each showing its own embedded activity: the message list and the new-contacts
 * list. Two buttons switch between them by tag, and the button for the current tab carries the
 * selected background while the other is transparent.
 */
package com.torrenor.activity.message;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewContactsListActivity;

public class MessageListTabHostActivity extends TabActivity implements View.OnClickListener {

    private Button message_list_btn, new_contacts_list_btn;
    private TabHost mHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_tab_host);
        initView();
        initTabHost();
    }

    private void initView() {
        message_list_btn = (Button) findViewById(R.id.message_list_btn);
        new_contacts_list_btn = (Button) findViewById(R.id.new_contacts_list_btn);
        message_list_btn.setOnClickListener(this);
        new_contacts_list_btn.setOnClickListener(this);
    }

    private void initTabHost() {
        mHost = getTabHost();
        // The tags given here must match the strings passed to setCurrentTabByTag. The message
        // list is the tab selected first.
        mHost.addTab(mHost.newTabSpec("messageList")
                .setIndicator("messageList")
                .setContent(
                        new Intent(this, MessageListFragment.class)));
        mHost.addTab(mHost.newTabSpec("newContactsList")
                .setIndicator("newContactsList")
                .setContent(
                        new Intent(this, NewContactsListActivity.class)));
        mHost.setCurrentTabByTag("messageList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each case selects its tab and moves the highlight, so exactly one button shows as
        // selected.
        case R.id.message_list_btn:
            mHost.setCurrentTabByTag("messageList");
            message_list_btn.setBackgroundResource(R.drawable.message_list_sel);
            new_contacts_list_btn.setBackgroundResource(android.R.color.transparent);
            break;
        case R.id.new_contacts_list_btn:
            mHost.setCurrentTabByTag("newContactsList");
            message_list_btn.setBackgroundResource(android.R.color.transparent);
            new_contacts_list_btn.setBackgroundResource(R.drawable.message_list_sel);
            break;
        default:
            break;
        }
    }

}
