/*
 * Lets the user name and create a chat room of the type passed in the "chatType" extra. The finish
 * button runs CreateChatRoomTask, which calls the server off the main thread and stores the new
 * room in the local database. On success it opens RoomChatActivity and returns isFinish true to
 * the caller. Leaving through the title back button or the system back key compares the field with
 * its text at creation and asks for confirmation only when it has changed.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.message.RoomChatActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.ChatRoomBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

public class CreateChatRoomActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTxt;
    private Button moreBtn;

    private EditText etChatRoomName;
    private ImageButton clearEditBtn;
    private TextView tvCount;

    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * Trimmed text of the name field just after initView; both back paths compare against it.
     */
    private String content;
    private String chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_room);

        chatType = getIntent().getStringExtra("chatType");

        initView();
        // Read after initView so the field has been found; if the layout's field starts empty,
        // this is "".
        content = etChatRoomName.getText().toString().trim();
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.customTitle);
        backBtn = (ImageView) findViewById(R.id.backButton);
        moreBtn = (Button) findViewById(R.id.more_btn);

        etChatRoomName = (EditText) findViewById(R.id.et_chat_room_name);
        clearEditBtn = (ImageButton) findViewById(R.id.btn_clear_et);
        tvCount = (TextView) findViewById(R.id.tv_show_count);

        // Starts hidden; it is handed to EditTextCount below together with the counter label and
        // the value 20.
        clearEditBtn.setVisibility(View.GONE);
        EditTextCount editTextCount = new EditTextCount(etChatRoomName,
                tvCount, 20, clearEditBtn, true);
        editTextCount.setTextCount();

        titleTxt.setText("创建聊天室");
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setText("完成");

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        clearEditBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.more_btn: // 完成
                String chatRoomName = etChatRoomName.getText().toString().trim();
                // Both the name and chatType must be non-empty; if either is missing, the same
                // prompt asking for a name is shown.
                if(StringUtils.isNotEmty(chatRoomName)
                        && StringUtils.isNotEmty(chatType)) {
                    // The name and the type reach doInBackground as params[0] and params[1], in
                    // that order.
                    new CreateChatRoomTask().myExecute(new String[] { chatRoomName, chatType });
                }else {
                    PublicMethod.showMessage(this, "请输入聊天室名称");
                }
                break;

            case R.id.backButton:
                chatRoomName = etChatRoomName.getText().toString().trim();
                // The discard dialog appears only when the trimmed field differs from content.
                // Otherwise the page closes at once with isFinish false.
                if(content.equals(chatRoomName)) {// 点击返回时判断之前的内容有没有发生变化,有发生变化时弹出提示框,否则直接关闭页面
                    // Both branches return RESULT_OK with isFinish false, so the caller gets the
                    // same result whether the field was unchanged or the discard was confirmed.
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    PublicMethod.showAlertDialog(CreateChatRoomActivity.this
                            , "提示", "您确定要放弃编辑吗?"
                            ,"确定", new IosParentDialog.OnSimplePositiveClickListener() {

                                @Override
                                public void onPositiveClickListener() {
                                    Intent intent = new Intent();
                                    intent.putExtra("isFinish", false);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            },"取消",null);
                }
                break;

            case R.id.btn_clear_et:// 清除文字
                etChatRoomName.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * 捕获返回按钮点击事件
     */
    @Override
    public void onBackPressed() {
        // Unlike the title back button, this path finishes without setResult, so the caller
        // receives RESULT_CANCELED with no data.
        String currentNickname = etChatRoomName.getText().toString().trim();
        if(content.equals(currentNickname)) {// 点击返回时判断之前的内容有没有发生变化,有发生变化时弹出提示框,否则直接关闭页面
            finish();
        }else {
            PublicMethod.showAlertDialog(CreateChatRoomActivity.this
                    , "提示", "您确定要放弃编辑吗?"
                    ,"确定", new IosParentDialog.OnSimplePositiveClickListener() {

                        @Override
                        public void onPositiveClickListener() {
                            finish();
                        }
                    },"取消",null);
        }
    }

    /**
     * 创建聊天室
     */
    class CreateChatRoomTask extends BaseAsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the latter on the
         * main thread after the former returns, so the value set in the background is seen there.
         */
        private ChatRoomBean roomBean;
        public CreateChatRoomTask() {
            super(Constants.CREATE_CHAT_ROOM_KEY_CODE, CreateChatRoomActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(CreateChatRoomActivity.this, "请稍候...", CreateChatRoomTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned string is either a marker or text to show: "0" means success, "1" means
            // the token case, and anything else is shown as a toast by onPostExecute. That
            // includes this default when there is no network.
            String resultMessage = "网络异常,请检查网络";
            if (PublicMethod.checkNetwork(CreateChatRoomActivity.this)) {
                String result = HttpService.createChatRoom(HttpUser.gameid,
                        HttpUser.characterId, params[0], params[1]);
                if (StringUtils.isNotEmty(result)) {
                    String errorcode = "";
                    try {
                        errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        // The entity is read before the code is checked, so for an unrecognised
                        // error code the server's entity text becomes the toast.
                        resultMessage = JsonUtils.readjsonString(Constants.ENTITY, result);
                        if ("100001".equals(errorcode)) {
                            resultMessage = "1";
                        } else if ("0".equals(errorcode)) {
                            // The parsed room is saved to the local database before returning, so
                            // it is stored before RoomChatActivity opens.
                            roomBean = JsonUtils.resultData(resultMessage, ChatRoomBean.class);
                            dbHelper.saveChatRoomDetailInfo(roomBean);
                            resultMessage = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read or parse failure, including one thrown while saving, is reported
                        // with this fixed text.
                        resultMessage = "数据解析错误";
                    }
                }else {
                    resultMessage = "网络异常,请检查网络";
                }
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // On "0" with a room, RoomChatActivity opens with the room's group id, room id and
            // name, the current user as toUserId, and the group and create flags set. Then
            // isFinish true goes back to the caller and this page closes. If roomBean is null,
            // only the dialog is closed.
            if ("0".equals(result)) {
                if(roomBean != null) {
                    Intent intent = new Intent(CreateChatRoomActivity.this, RoomChatActivity.class);
                    intent.putExtra("User", roomBean.getGroupId());
                    intent.putExtra("chatRoomId", roomBean.getChatRoomId());
                    intent.putExtra("toUserId", HttpUser.userId);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("isCreate", true);
                    intent.putExtra("groupName", roomBean.getChatRoomName());
                    startActivity(intent);

                    // 关闭当前页面
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isFinish", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            } else if("1".equals(result)){
                // Server code 100001 is handed to PublicMethod.getTokenMessage on the main thread.
                PublicMethod.getTokenMessage(CreateChatRoomActivity.this);
            }else {
                PublicMethod.showMessage(CreateChatRoomActivity.this, result);
            }
        }
    }
}
