/*
 * Lets the user edit their signature and returns it to the calling screen. It reads the User and
 * the current signature from the Intent. It prefills the field with the cursor at its end and
 * attaches an EditTextCount with the argument 140 to the field and counter label. Saving rejects a
 * blank trimmed signature, stores it under "signature" in shared preferences along with the
 * isEdited flag, updates the User and sets a RESULT_OK Intent. Leaving through either back path
 * asks for confirmation only if a non-empty original signature was changed.
 */
package com.torrenor.activity.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.User;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

/**
 * 个人中心个性签名编辑Activity
 */
public class UserSignatureEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTxt;
    private ImageView backBtn;
    private Button moreBtn;
    private EditText etSign;
    private TextView tvCount;
    private User user;
    private String content;
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_edit);
        Intent intent = getIntent();
        user = (User) intent.getSerializableExtra("userInfo");
        // The original signature, compared against the trimmed field before edits are discarded.
        content = intent.getStringExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.tv_title);
        backBtn = (ImageView) findViewById(R.id.back_txt);
        moreBtn = (Button) findViewById(R.id.more_txt);
        etSign = (EditText) findViewById(R.id.sign_et);
        tvCount = (TextView) findViewById(R.id.tv_count);

        // Unlike the nickname screen, no clear button is passed, only the field, the counter label
        // and 140.
        EditTextCount editTextCount = new EditTextCount(etSign, tvCount, 140);
        editTextCount.setTextCount();

        titleTxt.setText("修改签名");
        moreBtn.setBackgroundResource(R.drawable.nav_icon_done);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        etSign.setText(content);

        // Places the cursor after the prefilled text; the instanceof check guards the Spannable
        // cast.
        CharSequence text = etSign.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                String currentSign = etSign.getText().toString().trim();
                // With original "hi" and field " hi " the trimmed values match and the screen
                // closes without a prompt, and an empty original never prompts; the keyboard is
                // not hidden on this path.
                if(StringUtils.isNotEmty(content) && !content.equals(currentSign)){
                    PublicMethod.showAlertDialog(UserSignatureEditActivity.this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            UserSignatureEditActivity.this.finish();
                        }
                    }, "取消", null);
                }else{
                    UserSignatureEditActivity.this.finish();
                }
                break;
            case R.id.more_txt:
                String sign = etSign.getText().toString().trim();
                // Whitespace-only input trims to empty, so the message is shown and the break
                // keeps the screen open.
                if (!StringUtils.isNotEmty(sign)) {
                    PublicMethod.showMessage(UserSignatureEditActivity.this, "签名不能为空");
                    break;
                }
                // Sets the same isEdited key that the nickname screen sets.
                mysharedPreferences.putStringValue("signature", sign);
                mysharedPreferences.putBooleanValue("isEdited", true);
                PublicMethod.showMessage(UserSignatureEditActivity.this, "修改成功");
                user.setSignature(sign);

                Intent intent = new Intent();
                intent.putExtra(Constants.INTENT_USER_INFO_MODIFY, user);
                // userInfoKey "signature" with value identifies which field this result changed,
                // alongside the full User.
                intent.putExtra("userInfoKey", "signature");
                intent.putExtra("value", sign);
                setResult(Activity.RESULT_OK, intent);

                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String currentSign = etSign.getText().toString().trim();
        // Mirrors the title-bar back button, so system back and that button behave the same.
        if(StringUtils.isNotEmty(content) && !content.equals(currentSign)){
            PublicMethod.showAlertDialog(UserSignatureEditActivity.this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                @Override
                public void onPositiveClickListener() {
                    UserSignatureEditActivity.this.finish();
                }
            }, "取消", null);
        }else{
            UserSignatureEditActivity.this.finish();
        }
    }
}
