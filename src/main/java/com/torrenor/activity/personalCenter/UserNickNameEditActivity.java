/*
 * Lets the user edit their nickname and returns it to the calling screen. onCreate reads the User
 * and the current nickname from the Intent. initView prefills the field with that nickname and
 * attaches an EditTextCount to the field, its counter label and the clear button. Saving rejects a
 * blank trimmed value, writes it to shared preferences, updates the User and sets a RESULT_OK
 * Intent carrying both the whole User and a key/value pair. Both the title-bar back button and
 * system back ask for confirmation before discarding a changed non-empty nickname.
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
import android.widget.ImageButton;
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
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;

/**
 * 个人中心昵称编辑Activity
 */
public class UserNickNameEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTxt;
    private ImageView backBtn;
    private Button moreBtn;
    private EditText etNickName;
    private ImageButton clearEditBtn;
    private TextView tvCount;
    private User user;
    private String content;
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_only_id_edit);
        Intent intent = getIntent();
        user = (User) intent.getSerializableExtra("userInfo");
        // The original nickname; both discard prompts compare the trimmed field against it.
        content = intent.getStringExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT);
        initView();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.tv_title);
        backBtn = (ImageView) findViewById(R.id.back_txt);
        moreBtn = (Button) findViewById(R.id.more_txt);
        etNickName = (EditText) findViewById(R.id.et_nickname);
        clearEditBtn = (ImageButton) findViewById(R.id.image_btn);
        tvCount = (TextView) findViewById(R.id.tv_count);

        // The clear button starts hidden and is handed to EditTextCount together with the counter
        // label.
        clearEditBtn.setVisibility(View.GONE);
        EditTextCount editTextCount = new EditTextCount(etNickName, tvCount, 6, clearEditBtn, true);
        editTextCount.setTextCount();

        titleTxt.setText(R.string.title_nickname);
        moreBtn.setBackgroundResource(R.drawable.nav_icon_done);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        clearEditBtn.setOnClickListener(this);
        etNickName.setText(content);

        // Moves the cursor after the prefilled text; an EditText normally holds a Spannable, and
        // the instanceof check guards the cast.
        CharSequence text = etNickName.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                // Hides the keyboard before either finishing or showing the dialog; onBackPressed
                // skips this step.
                SoftKeyboardUtil.hide(this, etNickName);
                String currentNickname = etNickName.getText().toString().trim();

                // Prompts only when an original nickname existed and the trimmed field differs:
                // original "Tom" and field "Tom " compare equal and finish at once, and with no
                // original nickname it always finishes without asking.
                if(StringUtils.isNotEmty(content) && !content.equals(currentNickname)){
                    PublicMethod.showAlertDialog(UserNickNameEditActivity.this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            UserNickNameEditActivity.this.finish();
                        }
                    }, "取消", null);
                }else{
                    UserNickNameEditActivity.this.finish();
                }

                break;
            case R.id.more_txt:
                String nickName = etNickName.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected here, leaving the screen
                // open.
                if (!StringUtils.isNotEmty(nickName)) {
                    PublicMethod.showMessage(UserNickNameEditActivity.this, "昵称不能为空");
                    break;
                }
                // Preferences, the User object and the result Intent are all updated, so the
                // caller can read either the User or the userInfoKey/value pair.
                mysharedPreferences.putStringValue("nickname", nickName);
                mysharedPreferences.putBooleanValue("isEdited", true);
                PublicMethod.showMessage(UserNickNameEditActivity.this, "修改成功");
                user.setNickname(nickName);

                Intent intent = new Intent();
                intent.putExtra(Constants.INTENT_USER_INFO_MODIFY, user);
                // userInfoKey names the changed field and value holds its new text.
                intent.putExtra("userInfoKey", "nickname");
                intent.putExtra("value", nickName);
                setResult(Activity.RESULT_OK, intent);

                this.finish();
                break;

            case R.id.image_btn:
                // Clears only the field; content is unchanged, so a back press afterwards will
                // prompt to discard.
                etNickName.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String currentNickname = etNickName.getText().toString().trim();

        // Same check as the title-bar back button; confirming finishes the activity, and the
        // negative button is given no listener here.
        if(StringUtils.isNotEmty(content) && !content.equals(currentNickname)){
            PublicMethod.showAlertDialog(UserNickNameEditActivity.this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                @Override
                public void onPositiveClickListener() {
                    UserNickNameEditActivity.this.finish();
                }
            }, "取消", null);
        }else{
            this.finish();
        }

    }

}
