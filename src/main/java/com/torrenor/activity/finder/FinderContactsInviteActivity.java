/*
 * Shows one contact, passed as the Serializable intent extra "contactsBean", with its name and
 * mobile id. The invite button opens the messaging app addressed to that number with a prefilled
 * invitation text.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.model.ContactsBean;

/**
 * 通讯录邀请
 *
 */
public class FinderContactsInviteActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backBtn;
	private TextView titleText,nickName,phoneNumber,testTxt;
	private Button invitebtn;
	private ContactsBean contactsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_finder_contacts_invite);
		//接收参数
		contactsBean = (ContactsBean) getIntent().getSerializableExtra("contactsBean");

		// initView reads contactsBean, so the extra must be read first; without the extra initView
		// throws on the null field.
		initView();
    }
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_name);
		nickName = (TextView) findViewById(R.id.nickname_txt);
		phoneNumber = (TextView) findViewById(R.id.phonenumber_txt);
		testTxt = (TextView) findViewById(R.id.test_txt);
		invitebtn = (Button) findViewById(R.id.invite_btn);
		titleText.setText("通讯录好友");
		backBtn.setOnClickListener(this);
		invitebtn.setOnClickListener(this);
		// Concatenating with "" turns a null name into the text "null" rather than failing.
		nickName.setText(""+contactsBean.getName());
		phoneNumber.setText("手机号："+contactsBean.getMobileid());
		testTxt.setText(contactsBean.getName()+"还未开通陌游");
    }
	@Override
    protected void onResume() {
        super.onResume();
    }
  
    @Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            case R.id.invite_btn:{
				// An smsto: URI with ACTION_SENDTO opens an SMS composer for that number, and the
				// sms_body extra fills in the message.
				Uri uri = Uri.parse("smsto:"+contactsBean.getMobileid());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "游戏里找不到我的时候, 来陌游找我. 下载地址:www.app-download.example");
				startActivity(it);
               break;
            }
            default:
                break;
        }
    }
}
