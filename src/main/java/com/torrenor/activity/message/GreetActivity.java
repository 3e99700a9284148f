/*
 * Shows the stored chat messages tagged "0" as a greeting list, newest first, and lets the user
 * open a chat with a sender, delete one sender's messages or clear the whole list. onCreate binds
 * the views and starts a background thread that marks these messages read. Each onResume clears
 * notifications and offline counters, then reloads the list through an AsyncTask whose result sets
 * the title count and the adapter. Every change to the list goes back through initListData, so the
 * adapter only receives freshly sorted data. User-info updates from UserService are forwarded
 * through MyHandler, which redraws the rows on the main thread.
 */
package com.torrenor.activity.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.GreetListViewAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.OnListViewOnScrollChangListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GreetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, OnListViewOnScrollChangListener, UserInfoUpdateListener {
    private ImageView Greet_Btn_Back;
    private Button bt_clear;
    private TextView titleText;
    private PullToRefreshListView Greet_List;
    private MyHandler handler;
    /**
     * Sender id from the "User" extra; it is only handed to readMsg.
     */
    private String lastUserId;
    private UserService userService = UserService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    private MessageReadService messageReadService = MessageReadService.getInstance();
    /**
     * The adapter owns the displayed list. Long-click and item-click both index into getMsgList(),
     * so they act on the last list given to setDataToAdapter.
     */
    private GreetListViewAdapter myAdapter = new GreetListViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greet_list);
        lastUserId = getIntent().getStringExtra("User");
        FindViewById();
        readMsg(lastUserId);
        userService.addUserInfoUpdateListeners(this);
    }

    /**
     * Writes the count into the title; for example, three messages give "打招呼(3)". A null list
     * leaves the plain title set in FindViewById.
     */
    private void initTitle(ArrayList<MyMessage> newslistMsg) {
        if (newslistMsg != null) {
            int size = newslistMsg.size();
            if (size >= 0) {
                titleText.setText("打招呼(" + size + ")");
            }
        }

    }

    @Override
    protected void onResume() {
        // This runs before the reload on every resume, so returning from ChatActivity also clears
        // notifications and refreshes the list.
        refreshNotification();
        initListData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 清除各人通知与消息提示
     */
    private void refreshNotification() {
        PublicMethod.clearNotification(this);
        // Resets the offline-message bookkeeping: the user count and packet ids become empty text
        // and the message count becomes "0".
        PullParseXml.SaveFile(this, "", Constants.OFF_LINE_USER_NUM, false);
        PullParseXml.SaveFile(this, "", Constants.OFF_LINE_MSG_PACKET_IDS, false);
        PullParseXml.SaveFile(this, String.valueOf(0), Constants.OFF_LINE_MSG_NUM, false);
    }

    /**
     * 在后台线程中将该用户的标签消息标记为已读
     */
    private void readMsg(final String userId) {
        // The database update runs off the main thread and nothing waits for it, so the first list
        // load from onResume may start before the messages are marked read.
        new Thread() {
            @Override
            public void run() {
                dbHelper.changeMsgToisReadByMsgTag(userId, "0");
                messageReadService.readMessage(null);
            }
        }.start();
    }

    /**
     * 初始化UI控件
     */
    private void FindViewById() {
        Greet_Btn_Back = (ImageView) findViewById(R.id.Greet_buttonBack);
        bt_clear = (Button) findViewById(R.id.bt_clear);
        bt_clear.setBackgroundResource(R.drawable.clear_chat_record);
        Greet_List = (PullToRefreshListView) findViewById(R.id.Greet_List);
        // Pulling is allowed in both directions, but the header and footer are hidden and
        // over-scroll is off, so no refresh indicator shows.
        Greet_List.setMode(PullToRefreshBase.Mode.BOTH);
        Greet_List.setPullToRefreshOverScrollEnabled(false);
        Greet_List.setHeaderLayoutVisibility(false);
        Greet_List.setFooterLayoutVisibility(false);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("打招呼");
        bt_clear.setOnClickListener(this);
        Greet_Btn_Back.setOnClickListener(this);
        Greet_List.setOnItemLongClickListener(this);
        Greet_List.setOnItemClickListener(this);
        myAdapter.setContext(this);
        Greet_List.setAdapter(myAdapter);
        handler = new MyHandler(this);
        // Image loading keeps running during a normal scroll and pauses only during a fling.
        Greet_List.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }
    
    /**
     * executeOnExecutor exists only from API 11, hence the annotation. The thread-pool executor
     * lets this load run alongside other AsyncTasks instead of queueing behind them.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initListData() {
        AsyncTask<String, Void, ArrayList<MyMessage>> asyncTask_loadDatas = 
                new AsyncTask<String, Void, ArrayList<MyMessage>>() {
            @Override
            protected ArrayList<MyMessage> doInBackground(String... params) {
                ArrayList<MyMessage> newslistMsg = dbHelper.selectNormalChatMsgByMsgTag("0");
                // Orders by receive time, newest first; 200 sorts before 100. Messages with no
                // receive time sort last.
                Collections.sort(newslistMsg, new Comparator<MyMessage>() {
                    @Override
                    public int compare(MyMessage lhs, MyMessage rhs) {
                        // Trace: if only lhs lacks a time, the result is 1 - 0 = 1, so lhs goes
                        // after rhs; if both lack one, the result is 0 and they count as equal.
                        // Otherwise compareTo is called on rhs against lhs, which gives descending
                        // order.
                        return (lhs
                                .getReceiveTime() == null
                                || rhs.getReceiveTime() == null)
                                        ? (lhs.getReceiveTime() == null ? 1 : 0)
                                                - (rhs.getReceiveTime() == null ? 1 : 0)
                                        : Long.valueOf(rhs.getReceiveTime().getTime())
                                                .compareTo(lhs.getReceiveTime().getTime());
                    }
                });
                return newslistMsg;
            }

            @Override
            protected void onPostExecute(ArrayList<MyMessage> newslistMsg) {
                // onPostExecute runs on the main thread, so the title and adapter can be touched
                // here.
                PublicMethod.outLog("GreetActivity关注和取消关注的个数", "" + newslistMsg.size());
                initTitle(newslistMsg);
                setDataToAdapter(newslistMsg);
            }
        };
        asyncTask_loadDatas.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setDataToAdapter(List<MyMessage> listData) {
        // notifyDataSetChanged must follow setMsgList, or the list view keeps drawing the old
        // rows.
        myAdapter.setMsgList(listData);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Greet_buttonBack:
            finish();
            break;
        case R.id.bt_clear:
            ShowAlertDialog();
            break;
        default:
            break;
        }
    }

    public void ShowAlertDialog() {
        showAlertDialog("提示", "确认要删除所有记录吗？", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                // Deletes every message tagged "0". Only a positive row count reloads the list; a
                // count of zero shows the failure message instead.
                int cur = dbHelper.deleteMsgBymsgTag("0");
                if (cur > 0) {
                    initListData();
                } else {
                    PublicMethod.showMessage(GreetActivity.this, "清除消息失败");
                }
            }
        }, "取消", null);
    }

    /**
     * 删除具体项
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // A confirmed deletion removes the messages matching this row's sender and message type,
        // then reloads. The adapter index is position - 1, so a click at position 1 means the
        // first message. position is read when the dialog is confirmed, against whatever list the
        // adapter holds at that moment.
        IosParentDialog.OnSimplePositiveClickListener onSimplePositiveClickListener =
                new IosParentDialog.OnSimplePositiveClickListener() {
                    @Override
                    public void onPositiveClickListener() {
                        int cur = dbHelper.deleteMsgByUserNameAndMsgType(
                                myAdapter.getMsgList().get(position - 1).getFrom(),
                                myAdapter.getMsgList().get(position - 1).getMsgtype());
                        if (cur > 0) {
                            initListData();
                        } else {
                            PublicMethod.showMessage(GreetActivity.this, "删除消息失败");
                        }
                    }
                };
        showAlertDialog("提示", "确认要删除该条记录吗？", "删除", onSimplePositiveClickListener,
                "取消", null);
        // Returning true consumes the long press, so onItemClick does not also open the chat.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // Opens a chat with the row's sender, passed under the same "User" key that onCreate
        // reads. The index uses the same position - 1 offset as onItemLongClick.
        intent.putExtra("User", myAdapter.getMsgList().get(position - 1).getFrom());
        startActivity(intent);
    }

    /**
     * Static, so it holds no implicit reference to the activity; BaseHandler supplies the activity
     * to handleMessage. Every message, whatever its what value, only redraws the rows.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            GreetActivity activity = (GreetActivity) mActivity;
            activity.myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateGreet(String userId, String stipType) {
    }

    @Override
    public void onUpdate(User user) {
        // The redraw goes through the handler so that notifyDataSetChanged runs on the main
        // thread, where the handler was created.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that UserService stops calling back into a destroyed activity.
        userService.removeUserInfoUpdateListeners(this);
        super.onDestroy();
    }

    @Override
    public void onIdle() {
        // Registration is dropped while the list flings or is dragged and restored once it is
        // idle. The single redraw here picks up any user updates missed meanwhile.
        userService.addUserInfoUpdateListeners(this);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onFling() {
        // Stops user-info redraws during a fling; onIdle turns them back on.
        userService.removeUserInfoUpdateListeners(this);
    }

    @Override
    public void onTouchScroll() {
        // Same as onFling, for a drag by touch.
        userService.removeUserInfoUpdateListeners(this);
    }

    @Override
    public void onUpdateGroupUserNickName(GroupMemberByAt groupMemberByAt) {
            
    }

}
