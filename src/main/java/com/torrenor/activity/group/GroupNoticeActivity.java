package com.torrenor.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.GroupNoticeAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupNoticeService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GroupNoticeUpdateListener;
import com.torrenor.model.GroupNotice;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CountDown;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 群组通知页
 */
public class GroupNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, GroupNoticeUpdateListener, IMessageListerner {

    private DbHelper dbHelper = DbHelper.getInstance();
    private GroupNoticeAdapter adapter = new GroupNoticeAdapter();
    private GroupNoticeService groupNoticeService = GroupNoticeService.getInstance();
    private MessageReadService messageReadService = MessageReadService.getInstance();
    private MessageRouter messageRouter = MessageRouter.getInstance();
    /**
     * Each reload is queued onto at most five worker threads.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5);
    /**
     * Static, so it is shared by every instance of this page and outlives a single activity.
     */
    private static CountDown countDown = new CountDown(1000L, 1000L);
    // 上次收到群组通知消息的时间，用于合并短时间内的多次刷新
    private static long markTime = 0L;
    private PullToRefreshListView notice_lv;


    private ImageView backBtn;
    private Button moreBtn;
    private TextView titleTxt;
    private MyHandler handler;
    private MyOnTickListener listener = new MyOnTickListener(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notice_activity);
        groupNoticeService.addGroupNoticeUpdateListeners(this);

        messageRouter.addMessageListener(this);

        // initView must run first because it assigns notice_lv, which initAdpter uses.
        initView();
        readMsg();
        // The handler is created here, so this must come before getGroupNoticeData, whose
        // background task posts its result through it.
        initAdpter();
        // This dialog is closed in MyHandler for both the success and the error message.
        PublicMethod.showDialog(GroupNoticeActivity.this, "请稍候...");
        getGroupNoticeData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void readMsg() {

        // Runs on its own thread so the database update stays off the UI thread. It then refreshes
        // the outer unread count.
        new Thread() {

            @Override
            public void run() {
                dbHelper.changeMsgToisReadByPacketId(Constants.MYGROUPNOTICETYPE, "0");
                messageReadService.readMessage(null);
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        // Unregister so the services stop calling back into a destroyed activity.
        groupNoticeService.removeGroupNoticeUpdateListeners(this);
        messageRouter.removeMessageListener(this);
        super.onDestroy();
    }


    private void initAdpter() {
        handler = new MyHandler(this);
        adapter.setContext(this);
        notice_lv.setAdapter(adapter);
    }

    /**
     * 查询所有群组通知的后台线程
     */
    class GetGroupNoticeRunnable implements Runnable {

        @Override
        public void run() {
            try {
                List<GroupNotice> listData = dbHelper.getGroupNoticeList();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = listData;
                msg.sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading is reported as what=1, which shows the load-error
                // toast.
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void getGroupNoticeData() {
        threadPool.execute(new GetGroupNoticeRunnable());
    }


    private void initView() {
        backBtn = (ImageView) findViewById(R.id.img_back_top);
        moreBtn = (Button) findViewById(R.id.btn_more_top);
        titleTxt = (TextView) findViewById(R.id.txt_title_top);
        notice_lv = (PullToRefreshListView) findViewById(R.id.notice_lv);

        // Pull-to-refresh is enabled at both ends, but the header and footer are hidden and
        // overscroll is off.
        notice_lv.setMode(PullToRefreshBase.Mode.BOTH);
        notice_lv.setPullToRefreshOverScrollEnabled(false);
        notice_lv.setHeaderLayoutVisibility(false);
        notice_lv.setFooterLayoutVisibility(false);

        titleTxt.setText("群组通知");
        moreBtn.setBackgroundResource(R.drawable.delete_2_icon);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        notice_lv.setOnItemLongClickListener(this);
        notice_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_top:
                finish();
                break;
            case R.id.btn_more_top:
                showDeleteAllMsgDialog();
                break;
        }
    }

    private void setAdapterData(List<GroupNotice> listData) {
        // On null or empty data only a toast is shown, and the adapter keeps whatever list it
        // already had.
        if (listData == null || listData.size() == 0) {
            PublicMethod.showMessage(this, "暂无数据");
            return;
        }

        // Newest first: receive dates are parsed as longs and compared in reverse, so "200" sorts
        // before "100". A non-numeric date makes Long.valueOf throw.
        Collections.sort(listData,new Comparator<GroupNotice>() {

            @Override
            public int compare(GroupNotice lhs, GroupNotice rhs) {
                if(lhs.getReceiveDate()!=null&& rhs.getReceiveDate()!=null){
                    return Long.valueOf(rhs.getReceiveDate()).compareTo(Long.valueOf(lhs.getReceiveDate()));
                }
                return 1;
            }

        });
        adapter.setList(listData);
    }

    @Override
    public void onGroupNoticeError(int errorcode, String errorMsg,
                                   String userId, String msgType, String status, int position, String groupId) {
        PublicMethod.closeDialog();
        // Codes 1 and 3 only report the problem. 100069 and 100084 store check status "1" and "2".
        // Any other code stores "3", and the row is updated to match.
        switch (errorcode) {
            case 1:// 网络异常
                PublicMethod.showMessage(this, "网络错误");
                break;
            case 3:// token过期
                PublicMethod.getTokenMessage(this);
                break;
            case 100069:
                dbHelper.updateGroupNoticeCheckStatus(userId, msgType, "1", groupId);
                adapter.onReviewGroupSuccess("1", position, groupId);
                PublicMethod.showMessage(this, errorMsg);
                break;
            case 100084:
                dbHelper.updateGroupNoticeCheckStatus(userId, msgType, "2", groupId);
                adapter.onReviewGroupSuccess("2", position, groupId);
                PublicMethod.showMessage(this, errorMsg);
                break;
            default:
                dbHelper.updateGroupNoticeCheckStatus(userId, msgType, "3", groupId);
                adapter.onReviewGroupSuccess("3", position, groupId);
                PublicMethod.showMessage(this, errorMsg);
                break;
        }

    }

    @Override
    public void onReviewGroupSuccess(String userId, String msgType, String status, int position, String groupId) {
        PublicMethod.closeDialog();
        // Only statuses "1" and "2" are written to the database and the row. Any other status just
        // closes the progress dialog.
        if ("1".equals(status)) {
            dbHelper.updateGroupNoticeCheckStatus(userId, msgType, status, groupId);
            adapter.onReviewGroupSuccess(status, position, groupId);
        } else if ("2".equals(status)) {
            dbHelper.updateGroupNoticeCheckStatus(userId, msgType, status, groupId);
            adapter.onReviewGroupSuccess(status, position, groupId);
        }
    }

    @Override
    public void onMessage(MyMessage message) {
        if (PublicMethod.isJoinGroupApplication(message.getMsgtype())
                || PublicMethod.isJoinGroupApplicationAccept(message.getMsgtype())
                || PublicMethod.isJoinGroupApplicationReject(message.getMsgtype())
                || PublicMethod.isGroupApplicationAccept(message.getMsgtype())
                || PublicMethod.isGroupApplicationReject(message.getMsgtype())
                || PublicMethod.isGroupApplicationUnderReview(message.getMsgtype())
                || PublicMethod.isGroupLevelUp(message.getMsgtype())
                || PublicMethod.isFriendJoinGroup(message.getMsgtype())
                || PublicMethod.isDisbandGroup(message.getMsgtype())
                || PublicMethod.isGroupUsershipTypeChange(message.getMsgtype())
                || PublicMethod.isKickOffGroup(message.getMsgtype())
                || PublicMethod.isGroupRecommend(message.getMsgtype())
                || PublicMethod.isJoinGroupApplicationStateChange(message.getMsgtype())
                ) {
            long nowTime = System.currentTimeMillis();
            // Messages arriving within 2000 ms of the previous one restart the countdown instead
            // of reloading, so a burst of notices is merged into one deferred reload. A message
            // after a longer gap reloads at once.
            if (Math.abs(markTime - nowTime) <= 2000L) {
                // countDown is static and created at field initialisation with a 1000 ms span, so
                // this 2000 ms instance is only built if that field was cleared.
                if (countDown == null) {
                    countDown = new CountDown(2000L, 1000L);
                } else {
                    countDown.cancel();
                }
                if (listener == null) {
                    listener = new MyOnTickListener(false);
                    countDown.setOnTickListener(listener);
                }
                countDown.start();
                // Every message in a burst moves markTime forward, so a steady stream keeps
                // postponing the reload.
                markTime = System.currentTimeMillis();
            } else {
                markTime = System.currentTimeMillis();
                getGroupNoticeData();
                readMsg();
            }

        }

    }

    class MyOnTickListener implements CountDown.OnTickListener {
        public MyOnTickListener(boolean isOther) {
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            System.gc();
            System.runFinalization();
            // The reload and read marking are posted through the handler so they start from the
            // main thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    getGroupNoticeData();
                    readMsg();
                }
            });

        }
    }

    /**
     * A static nested class holds no implicit reference to the activity; the activity is passed in
     * through BaseHandler instead.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            GroupNoticeActivity activity = (GroupNoticeActivity) mActivity;
            PublicMethod.closeDialog();
            switch (msg.what) {
                case 0:
                    @SuppressWarnings("unchecked")
                    List<GroupNotice> listData = (List<GroupNotice>) msg.obj;
                    activity.setAdapterData(listData);
                    break;
                case 1:
                    PublicMethod.showMessage(activity, "加载错误,请稍后重试");
                    break;
            }

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions are shifted by one because the pull-to-refresh list puts a header row
        // at position 0.
        showDeleteMsgDialog(adapter.getListData().get(position - 1));
        return true;
    }

    private void showDeleteMsgDialog(final GroupNotice groupNotice) {
        showAlertDialog("提示", "确认要删除该条记录吗？", "删除",
                new IosParentDialog.OnSimplePositiveClickListener() {

                    @Override
                    public void onPositiveClickListener() {
                        String packetId = groupNotice.getPacketId();
                        // If packetId is empty, nothing is deleted and the row stays in the list.
                        if (StringUtils.isNotEmty(packetId)) {
                            // 数据库删除群公告消息
                            dbHelper.deleteGroupBoardByPacketId(packetId);

                            // 重置外层未读红圈数字 : 是否还存在群公告消息
                            int count = dbHelper.getGroupNoticeCount();
                            // With no notices left, the summary entry is removed and the unread
                            // badge recounted.
                            if (count == 0) {
                                dbHelper.deleteLastTableGroupNoticMsg();
                                messageReadService.readMessage(null);
                            }

                            adapter.remove(groupNotice);
                        }

                    }
                }, "取消", null);
    }

    private void showDeleteAllMsgDialog() {
        showAlertDialog("提示", "确认要清除所有通知吗？", "确定",
                new IosParentDialog.OnSimplePositiveClickListener() {

                    @Override
                    public void onPositiveClickListener() {
                        // 数据库删除群公告消息
                        dbHelper.deleteGroupNoticeMsg();

                        // 状态改变
                        adapter.removeAll();

                        // 重置外层未读红圈数字
                        messageReadService.readMessage(null);
                    }
                }, "取消", null);
    }

}
