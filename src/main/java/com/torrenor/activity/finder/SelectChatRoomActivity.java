/*
 * Offers two ways to create a chat room. The mini-game option runs CreateMiniGameChatRoomTask,
 * which asks the server for a room for the current game and character and saves the returned room
 * to the local database. It then opens RoomChatActivity for that room and closes this screen. The
 * message option opens CreateChatRoomActivity for a result, and this screen closes itself when
 * that result carries isFinish set to true.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.message.RoomChatActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ChatRoomBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

/**
 * 选择创建的聊天房间
 */
public class SelectChatRoomActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backbutton;
    private TextView titleText;
    private RelativeLayout select_chatroom_layout_play;
    private RelativeLayout select_chatroom_layout_message;
    /**
     * Shared database helper that the task uses to store the newly created room.
     */
    private DbHelper dbHelper = DbHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chatroom);
        // The scroll container only gets its pull mode here; no refresh listener is attached to
        // it.
        PullToRefreshScrollView setting_scroll = (PullToRefreshScrollView) findViewById(R.id.setting_scroll);
        setting_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        initView();
    }

    private void initView() {
        backbutton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.tv_navigation_title);
        titleText.setText("创建聊天室");
        select_chatroom_layout_play = (RelativeLayout) findViewById(R.id.select_chatroom_layout_play);
        select_chatroom_layout_message = (RelativeLayout) findViewById(R.id.select_chatroom_layout_message);
        backbutton.setOnClickListener(this);
        select_chatroom_layout_play.setOnClickListener(this);
        select_chatroom_layout_message.setOnClickListener(this);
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
        // Rapid repeat taps are dropped, so a second creation task cannot start while the first is
        // still running.
        if (PublicMethod.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            // The room is created on the server at once, with no further input from the user.
            case R.id.select_chatroom_layout_play:

                //创建迷你游戏聊天室
                new CreateMiniGameChatRoomTask(Constants.CREATE_MINI_GAME_CHAT_ROOM_KEY_CODE, getClass().getName()).myExecute();
                break;
            case R.id.select_chatroom_layout_message:
                Intent intent = new Intent();
                intent.setClass(SelectChatRoomActivity.this, CreateChatRoomActivity.class);
                // The extra "chatType" "1" goes to the creation screen, and the request code lets
                // onActivityResult recognise its reply.
                intent.putExtra("chatType", "1");
                startActivityForResult(intent, INTENTRESULT);
                break;


        }
    }

    /**
     * 创建迷你游戏聊天室异步任务
     */
    class CreateMiniGameChatRoomTask extends BaseAsyncTask<String, Void, String> {
        /**
         * Set on the background thread on success and read in onPostExecute to build the chat
         * intent.
         */
        private ChatRoomBean roomBean;


        public CreateMiniGameChatRoomTask(String keyCode, String cmdCode) {
            super(keyCode, cmdCode);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background work starts and is closed first thing in
            // onPostExecute.
            PublicMethod.showDialog(SelectChatRoomActivity.this, "请稍候...",
                    CreateMiniGameChatRoomTask.class.getName());
        }

        /**
         * Returns "0" after the room is parsed and saved, and "1" for success code "100001". Other
         * codes return the server's entity text; a parse failure returns a parse error text, and
         * an empty reply or failed network check returns a network error text.
         */
        @Override
        protected String doInBackground(String... params) {

            String result = null;
            Object object;

            if (PublicMethod.checkNetwork(SelectChatRoomActivity.this)) {
                //访问网络获取Http数据（字符串形式）
                String response = HttpService.createMiniGameChatRoom(
                        HttpUser.gameid,
                        HttpUser.characterId);

                // 判断Http是否为空
                if (StringUtils.isNotEmty(response)) {
                    try {
                        //解析外部实体类
                        String success = JsonUtils.readjsonString(Constants.SUCCESS, response);
                        object = JsonUtils.readjsonString(Constants.ENTITY, response);

                        if ("100001".equals(success)) {
                            result = "1";

                        } else if ("0".equals(success)) {
                            // The room is saved locally before "0" is returned, so the record
                            // exists before the chat screen opens.
                            roomBean = JsonUtils.resultData((String) object, ChatRoomBean.class);
                            //新增一个群记录
                            dbHelper.saveChatRoomDetailInfo(roomBean);
                            result = "0";

                        } else {

                            result = (String) object;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "数据解析错误";
                    }

                } else {
                    result = "网络异常,请检查网络";
                }
            } else {
                result = "网络异常,请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String HTTPRESULT = result;
            PublicMethod.closeDialog();
            if ("0".equals(HTTPRESULT)) {
                // If parsing gave no bean, the dialog is closed and the user stays on this screen
                // with no message.
                if(roomBean!=null) {
                    //创建完聊天室，跳入聊天室
                    Intent intent = new Intent(SelectChatRoomActivity.this, RoomChatActivity.class);
                    // The chat screen gets the group id under the key "User", along with the room
                    // id, the signed-in user id and the room name; finish() then removes this
                    // screen from the back stack.
                    intent.putExtra("User", roomBean.getGroupId());
                    intent.putExtra("chatRoomId", roomBean.getChatRoomId());
                    intent.putExtra("toUserId", HttpUser.userId);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("isCreate", true);
                    intent.putExtra("groupName", roomBean.getChatRoomName());
                    startActivity(intent);
                    finish();

                }
            } else if ("1".equals(HTTPRESULT)) {
                // Success code "100001" goes to PublicMethod.getTokenMessage rather than being
                // shown as text.
                PublicMethod.getTokenMessage(SelectChatRoomActivity.this);
            } else {
                PublicMethod.showMessage(SelectChatRoomActivity.this, HTTPRESULT);
            }
        }
    }

    /**
     * Request code for the message room flow; as an instance field it is set at construction,
     * before any click uses it.
     */
    private int INTENTRESULT = 99;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this screen's own request is handled; the creation screen
        // closes this one by returning isFinish as true.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENTRESULT) {
                if (data.getExtras() != null) {
                    boolean isFinish = data.getExtras().getBoolean("isFinish");
                    if (isFinish) {
                        finish();
                    }
                }
            }
        }
    }
}
