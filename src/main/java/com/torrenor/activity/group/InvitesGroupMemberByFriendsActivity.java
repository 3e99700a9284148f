/*
 * Shows the contact list used for group invitations, without a confirm button or a picked-user
 * strip. Contacts load from the local database on a worker thread or, when the first-visit flag in
 * shared preferences is set, through FriendListService with ship type "5". Both paths end as
 * message 0 on MyHandler, which builds the letter index and fills the adapter. Check, strip and
 * select-all events from InvitesGroupService are only forwarded to the adapter, and this class
 * never changes PublicMethod.userIds.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.contacts.ShowView;
import com.torrenor.adapter.InvitesGroupMemberItemAdapter;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.InvitesGroupService;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.OnInvitesGroupItemOnCheckedListener;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.FriendPinyinComparator;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;
import java.util.List;

public class InvitesGroupMemberByFriendsActivity extends BaseParentActivity implements ShowView.OnPosition, FriendListListener, OnInvitesGroupItemOnCheckedListener {

    private PullToRefreshListView friend_attention_lv;
    private MyLetterListView letterListView;

    private MyHandler handler;
    private ShowView showView;

    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    private FriendListService friendListService = FriendListService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * The only list this screen owns. All InvitesGroupService callbacks below are forwarded to it.
     */
    private InvitesGroupMemberItemAdapter mAdapter = new InvitesGroupMemberItemAdapter();
    private InvitesGroupService invitesGroupService = InvitesGroupService.getInstance();

    /**
     * Replaced by noError. The value "1" sends MyHandler to the token prompt instead of showing
     * text.
     */
    private String exceptionMsg = "加载数据出错";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invites_group_member_by_friends);

        // Registered before any load starts and removed in onDestroy.
        friendListService.addFriendListListener(this);
        invitesGroupService.addOnInvitesGroupItemOnCheckedListener(this);

        handler = new MyHandler(this);

        initView();
        initListView();

        // MyHandler closes this dialog when message 0 or 1 arrives.
        PublicMethod.showDialog(this, "请稍候...", FriendListService.GetFriendAndAttentionListAsyncTask.class.getName());

        // Picks the same source as InvitesGroupMemberActivity, with the branches in the opposite
        // order. A true flag is cleared and starts the network fetch; false reads the database.
        if (mysharedPreferences.getBooleanValue("isFriendFirstLogin")) {
            mysharedPreferences.putBooleanValue("isFriendFirstLogin", false);
            //获取好友列表
            friendListService.getFriendList("5", getClass().getName());
        } else {
            getFriendAndFansListData();
        }

    }

    /**
     * 描述：初始化ListView
     */
    private void initListView() {
        mAdapter.setActivity(this);
        friend_attention_lv.setAdapter(mAdapter);
    }

    private void getFriendAndFansListData() {
        refreContactsData();
    }

    @Override
    protected void onDestroy() {
        // Unlike InvitesGroupMemberActivity, this onDestroy leaves the shared PublicMethod.userIds
        // list as it is.
        friendListService.removeFriendListListener(this);
        invitesGroupService.removeOnInvitesGroupItemOnCheckedListener(this);
        if (showView != null) {
            showView.removeOverlay();
        }
        super.onDestroy();
    }

    private void getPinyin(List<User> listDate) {
        try {
            // Rebuilt on each load. If it fails, the exception is logged and the list stays
            // without its letter index.
            showView = new ShowView(this, listDate);
            showView.setMyLetterListView(letterListView);
            showView.setOnPosition(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void refreContactsData() {
        new Thread() {
            @Override
            public void run() {
                // Runs on a worker thread. The sorted list goes to MyHandler as message 0.
                List<User> userMapList = dbHelper.GetNewContactsUser();

                Collections.sort(userMapList, new FriendPinyinComparator());

                Message message = handler.obtainMessage();
                message.obj = userMapList;
                message.what = 0;
                message.sendToTarget();
            }
        }.start();
    }


    private void initView() {
        friend_attention_lv = (PullToRefreshListView) findViewById(R.id.friend_attention_lv);
        // Both pull modes are set, but the header and footer are hidden and over-scroll is turned
        // off.
        friend_attention_lv.setMode(PullToRefreshBase.Mode.BOTH);
        friend_attention_lv.setPullToRefreshOverScrollEnabled(false);
        friend_attention_lv.setHeaderLayoutVisibility(false);
        friend_attention_lv.setFooterLayoutVisibility(false);
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterView);

        friend_attention_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
                .getBitmapUtil(), false, true));

    }


    @Override
    public void updataFriendList(List<User> userMapList, String shiptype, int sortType) {

    }

    @Override
    public void noError(String shiptype, String exceptionMsg) {
        // Stored first so that MyHandler reads it when message 1 arrives.
        this.exceptionMsg = exceptionMsg;
        handler.sendEmptyMessage(1);
    }


    @Override
    public void refreshContactsList(List<User> userMapList, String shiptype) {
        // Only replies for ship type "5", the type requested in onCreate, reach the adapter.
        if ("5".equals(shiptype)) {
            final Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = userMapList;
            msg.sendToTarget();
        }
    }

    @Override
    public void setPo(int position) {
        // The letter-index position is shifted by one row, so position 0 selects row 1.
        friend_attention_lv.getRefreshableView().setSelection(position + 1);
    }

    @Override
    public void onInvitesItemChecked(User user) {
        // Check changes only update the adapter. The id list and the count are kept by
        // InvitesGroupMemberActivity.
        mAdapter.onInvitesItemChecked(user);
    }

    @Override
    public void onInvitesItemUnChecked(User user) {
        mAdapter.onInvitesItemUnChecked(user);
    }

    @Override
    public void onInvitesTopItemClick(User user) {
        mAdapter.onInvitesTopItemClick(user);
    }

    @Override
    public void onInvitesItemAllClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener, int index) {
        // Select-all requests with index 0 reach the adapter, while onOtherInvitesItemAllUnClick
        // acts only for a non-zero index. This is the same split as in InvitesGroupMemberActivity.
        if (index == 0) {
            mAdapter.onInvitesItemAllClick(listener, index);
        }
    }

    @Override
    public void onInvitesItemAllUnClick(InvitesGroupMemberActivity.OnInvitesGroupItemAllCheckedListener listener, int index) {
        if (index == 0) {
            mAdapter.onInvitesItemAllUnClick(listener, index);
        }
    }

    @Override
    public void onOtherInvitesItemAllUnClick(List<User> list, int index, boolean isCheck) {
        if (index != 0) {
            mAdapter.onOtherInvitesItemAllUnClick(list, index, isCheck);
        }
    }


    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            InvitesGroupMemberByFriendsActivity activity = (InvitesGroupMemberByFriendsActivity) mActivity;
            // Every message closes the loading dialog first. Message 0 fills the list and the
            // index; message 1 shows the stored error or the token prompt.
            PublicMethod.closeDialog();

            switch (msg.what) {
                case 0:

                    List<User> userMapList = (List<User>) msg.obj;

                    activity.getPinyin(userMapList);
                    activity.mAdapter.setList(userMapList);
                    break;
                case 1:
                    if ("1".equals(activity.exceptionMsg)) {
                        PublicMethod.getTokenMessage(activity);
                    } else {
                        PublicMethod.showMessage(activity, activity.exceptionMsg);
                    }
                    break;
            }


        }
    }
}
