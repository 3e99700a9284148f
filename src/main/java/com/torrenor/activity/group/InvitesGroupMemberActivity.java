/*
 * Lets the user pick contacts to invite into a group and sends the invitation. Contacts come from
 * the local database on a worker thread or, when the first-visit flag in shared preferences is
 * set, from FriendListService's fetch. Both paths end as message 0 on MyHandler, which builds the
 * letter index and fills the lower list. Picked user ids live in the static PublicMethod.userIds,
 * which drives the confirm button's count and is cleared in onDestroy, while topAdapter mirrors
 * the picks in a horizontal strip. Check and select-all events arrive as InvitesGroupService
 * callbacks registered in onCreate, and the confirm button runs InvitesGroupMemberAsyn with the
 * group id.
 */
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
import com.torrenor.activity.contacts.ShowView;
import com.torrenor.adapter.InvitesGroupMemberItemAdapter;
import com.torrenor.adapter.InvitesGroupMemberTopAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.HorizontalListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.InvitesGroupService;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.OnInvitesGroupItemOnCheckedListener;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.FriendPinyinComparator;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;
import java.util.List;

/**
 * 描述：邀请群成员
 * 包名：com.torrenor.activity.group
 */

public class InvitesGroupMemberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ShowView.OnPosition, FriendListListener, OnInvitesGroupItemOnCheckedListener {

    private ImageView backBtn;//返回按钮
    private TextView titleTxt;
    private Button moreBtn;  // 全选  按钮
    private Button moreBtn_cacnel_all;//取消全选按钮
    private MyLetterListView letterListView;
    private ShowView showView;
    private HorizontalListView horizontalListView;

    private Button btn_sure;//确定按钮

    private PullToRefreshListView myFriendList;
    /**
     * Shared singleton. This activity registers with it in onCreate and unregisters in onDestroy,
     * and select-all requests go through it.
     */
    private InvitesGroupService invitesGroupService = InvitesGroupService.getInstance();

    /**
     * Holds the users picked so far, shown in the horizontal strip. Select-all adds to the front
     * of its list and a tap on the strip removes from it.
     */
    private InvitesGroupMemberTopAdapter topAdapter = new InvitesGroupMemberTopAdapter();
    //群人员
    private InvitesGroupMemberItemAdapter mAdapter = new InvitesGroupMemberItemAdapter();

    private FriendListService friendListService = FriendListService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * Created in onCreate before any data load starts, because both loading paths post to it.
     */
    private MyHandler handler;

    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    /**
     * Never changed, so every select-all call from this screen passes 0. The callbacks below act
     * on index 0 for select-all and only on a non-zero index for onOtherInvitesItemAllUnClick.
     */
    private int index = 0;
    /**
     * Read from the "groupId" intent extra and sent as the task's first parameter.
     */
    private String groupId;

    /**
     * Overwritten by noError before message 1 is sent. MyHandler treats the value "1" specially
     * and otherwise shows it as text.
     */
    private String exceptionMsg = "加载数据出错";


    /**
     * Sends the invitation off the UI thread and reduces the server reply to one string: "0" for
     * success, "1" for error code 100001, some other non-empty text to show, or null when the call
     * fails or returns nothing.
     */
    class InvitesGroupMemberAsyn extends BaseAsyncTask<String, String, String> {
        private List<String> userIds;

        public InvitesGroupMemberAsyn(List<String> userIds) {
            super(Constants.INVITES_GROUP_MEMBER_KEY_CODE, InvitesGroupMemberActivity.this.getClass().getName());
            this.userIds = userIds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute closes it, whatever the outcome.
            PublicMethod.showDialog(InvitesGroupMemberActivity.this, "请稍候...", InvitesGroupMemberAsyn.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // With no ids the request is skipped and null is returned, which the UI reports as
                // a network error. The confirm button already blocks the empty case.
                if (userIds != null && userIds.size() != 0) {
                    StringBuffer idsSb = new StringBuffer();
                    //拼接用户id
                    for (String userId : userIds) {
                        // Each id gets a leading comma, and substring(1) below drops the first
                        // one. For example, ids a and b build ",a,b", which is sent as "a,b".
                        idsSb.append("," + userId);
                    }
                    String returnmsg = HttpService.InvitesGroupMember(params[0], idsSb.substring(1));
                    // An empty reply or a cancelled task falls through and returns the still-null
                    // result.
                    if (StringUtils.isNotEmty(returnmsg) && !isCancelled()) {
                        // The status is read from the Constants.SUCCESS field and the message text
                        // from Constants.ENTITY. The result is set before the checks so that a
                        // failing status can return that text.
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, returnmsg);
                        result = JsonUtils.readjsonString(Constants.ENTITY, returnmsg);

                        // Checked before the general failure case so that this code maps to its
                        // own marker "1" instead of the server text.
                        if ("100001".equals(errorcode)) {
                            return "1";
                        }

                        // Any status other than "0" returns the entity text. That text may itself
                        // be null, and then it shows as a network error.
                        if (!"0".equals(errorcode)) {
                            return result;
                        } else {
                            return "0";
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a JSON parsing one, ends as null and so as the
                // network-error message.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Closed before branching so that no outcome leaves the dialog open.
            PublicMethod.closeDialog();

            if (StringUtils.isNotEmty(result)) {
                if ("0".equals(result)) {
                    PublicMethod.showMessage(InvitesGroupMemberActivity.this, "邀请成功");
                    // Success closes the screen, so onDestroy then clears the shared selection.
                    finish();
                } else if ("1".equals(result)) {
                    PublicMethod.getTokenMessage(InvitesGroupMemberActivity.this);
                    return;
                } else {
                    PublicMethod.showMessage(InvitesGroupMemberActivity.this, result);
                }
            } else {
                PublicMethod.showMessage(InvitesGroupMemberActivity.this, "网络异常,请稍后重试");
            }
        }
    }


    /**
     * Applies data loaded on other threads to the UI. Every message closes the loading dialog
     * first, so both the data (0) and error (1) paths end the wait started in onCreate.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            InvitesGroupMemberActivity activity = (InvitesGroupMemberActivity) mActivity;
            PublicMethod.closeDialog();

            switch (msg.what) {
                case 0:

                    // The list arrives sorted when it comes from the database. The network path
                    // passes it on as received.
                    List<User> userMapList = (List<User>) msg.obj;

                    // ShowView and the adapter are given the same list object, so the letter index
                    // is built over the rows being shown.
                    activity.getPinyin(userMapList);
                    activity.mAdapter.setList(userMapList);
                    break;
                case 1:
                    // The value "1" set by noError leads to the token prompt. Any other text is
                    // shown as it is.
                    if ("1".equals(activity.exceptionMsg)) {
                        PublicMethod.getTokenMessage(activity);
                    } else {
                        PublicMethod.showMessage(activity, activity.exceptionMsg);
                    }
                    break;
            }


        }
    }


    /**
     * Replaces showView on each load. If building the index fails, the error is logged and the
     * list stays usable without the index.
     */
    private void getPinyin(List<User> listDate) {
        try {
            showView = new ShowView(InvitesGroupMemberActivity.this, listDate);
            showView.setMyLetterListView(letterListView);
            showView.setOnPosition(InvitesGroupMemberActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPo(int position) {
        // The position comes from ShowView's letter index. It is shifted by one row, so position 0
        // selects row 1 of the underlying ListView.
        myFriendList.getRefreshableView().setSelection(position + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invites_group_member);

        // Both registrations come before any load starts, so a network reply cannot arrive before
        // this activity is listening. Both are undone in onDestroy.
        friendListService.addFriendListListener(this);
        invitesGroupService.addOnInvitesGroupItemOnCheckedListener(this);

        groupId = getIntent().getStringExtra("groupId");

        handler = new MyHandler(this);

        initView();
        initListView();
        // MyHandler closes this dialog on message 0 or 1, whichever load path runs.
        PublicMethod.showDialog(InvitesGroupMemberActivity.this, "请稍候...", FriendListService.GetFriendAndAttentionListAsyncTask.class.getName());

        // The first-visit flag picks the source. When it is false, contacts are read from the
        // local database. When it is true, the flag is cleared and the list is fetched with ship
        // type "5", whose reply arrives in refreshContactsList.
        if (!mysharedPreferences.getBooleanValue("isFriendFirstLogin"))
            getFriendAndFansListData();
        else {
            mysharedPreferences.putBooleanValue("isFriendFirstLogin", false);
            //获取好友列表
            friendListService.getFriendList("5", getClass().getName());
        }
    }

    private void getFriendAndFansListData() {
        refreContactsData();
    }

    /**
     * Reads and sorts on a worker thread to keep database work off the UI thread, then hands the
     * list to MyHandler as message 0.
     */
    private void refreContactsData() {
        new Thread() {
            @Override
            public void run() {
                List<User> userMapList = dbHelper.GetNewContactsUser();

                // Sorted with FriendPinyinComparator before posting, so the list reaches the
                // adapter and ShowView in that order.
                Collections.sort(userMapList, new FriendPinyinComparator());

                Message message = handler.obtainMessage();
                message.obj = userMapList;
                message.what = 0;
                message.sendToTarget();
            }
        }.start();
    }

    /**
     * 描述：初始化ListView
     */
    private void initListView() {
        topAdapter.setContext(this);
        horizontalListView.setAdapter(topAdapter);

        mAdapter.setActivity(this);
        myFriendList.setAdapter(mAdapter);
    }


    @Override
    protected void onDestroy() {
        // PublicMethod.userIds is static and outlives this screen. Clearing it here stops picks
        // from carrying over into the next invitation.
        PublicMethod.userIds.clear();
        friendListService.removeFriendListListener(this);
        invitesGroupService.removeOnInvitesGroupItemOnCheckedListener(this);
        if (showView != null) {
            // showView is only set once a list has loaded, which is why it is checked for null.
            showView.removeOverlay();
        }
        super.onDestroy();
    }

    /**
     * 描述：初始化控件
     */
    private void initView() {
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);

        backBtn = (ImageView) findViewById(R.id.backBtn);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        myFriendList = (PullToRefreshListView) findViewById(2131363566);

        // Pulling in both directions is enabled, but the header and footer are hidden and
        // over-scroll is turned off below, so no refresh indicator appears.
        myFriendList.setMode(PullToRefreshBase.Mode.BOTH);

        myFriendList.setPullToRefreshOverScrollEnabled(false);

        myFriendList.setHeaderLayoutVisibility(false);
        myFriendList.setFooterLayoutVisibility(false);

        // Image loading keeps running during a touch scroll and pauses during a fling, as the two
        // flags set.
        myFriendList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterView);
        moreBtn = (Button) findViewById(R.id.moreBtn);
        moreBtn_cacnel_all = (Button) findViewById(R.id.moreBtn_cacnel_all);

        titleTxt.setText("邀请群成员");
        // The label count starts at 0 and is rewritten from PublicMethod.userIds.size() after
        // every change to the selection.
        btn_sure.setText("确定(0)");

        backBtn.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        horizontalListView.setOnItemClickListener(this);
        //全选
        moreBtn.setOnClickListener(this);
        //取消全选
        moreBtn_cacnel_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.moreBtn:
                // The two buttons swap so that only the action that applies stays visible.
                moreBtn.setVisibility(View.GONE);
                moreBtn_cacnel_all.setVisibility(View.VISIBLE);

                // Select-all goes through the service with this screen's index. The callback puts
                // the returned users at the front of the strip, then passes the same list on
                // through onOtherInvitesItemAllUnClick with isCheck true.
                invitesGroupService.onInvitesItemAllClick(new OnInvitesGroupItemAllCheckedListener() {
                    @Override
                    public void onItemAllClickSuccess(List<User> list, int index) {
                        topAdapter.getList().addAll(0, list);
                        topAdapter.notifyDataSetChanged();

                        // The count is taken from the shared id list, not from the strip, so it
                        // only counts ids that were added to that list.
                        btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");

                        invitesGroupService.onOtherInvitesItemAllUnClick(list, index, true);
                    }

                    @Override
                    public void onItemAllUnClickSuccess(List<User> list, int index) {
                    }
                }, index);

                break;
            case R.id.moreBtn_cacnel_all:
                moreBtn_cacnel_all.setVisibility(View.GONE);
                moreBtn.setVisibility(View.VISIBLE);

                invitesGroupService.onInvitesItemAllUnClick(new OnInvitesGroupItemAllCheckedListener() {
                    @Override
                    public void onItemAllClickSuccess(List<User> list, int index) {
                    }

                    @Override
                    public void onItemAllUnClickSuccess(List<User> list, int index) {
                        // removeAll drops every strip entry equal to one in the returned list. The
                        // label update and the other-list call then follow as in select-all, this
                        // time with isCheck false.
                        topAdapter.getList().removeAll(list);
                        topAdapter.notifyDataSetChanged();

                        btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");

                        invitesGroupService.onOtherInvitesItemAllUnClick(list, index, false);
                    }
                }, index);
                break;
            case R.id.btn_sure:
                // Starts the task with groupId as params[0]. An empty selection only shows a
                // prompt and sends nothing.
                if (PublicMethod.userIds != null) {
                    if (PublicMethod.userIds.size() != 0) {
                        new InvitesGroupMemberAsyn(PublicMethod.userIds).myExecute(groupId);
                    } else {
                        PublicMethod.showMessage(this, "请选择邀请成员");
                    }
                }
                break;
        }
    }

    /**
     * 描述：单个点击添加
     */
    @Override
    public void onInvitesItemChecked(User user) {
        // Adds the id to the shared list and refreshes the label count. It then updates both
        // adapters so the strip and the lower list stay in step.
        PublicMethod.userIds.add(user.getUserid());
        btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");

        topAdapter.onInvitesItemChecked(user);
        mAdapter.onInvitesItemChecked(user);
    }

    /**
     * 描述：单个点击取消
     */
    @Override
    public void onInvitesItemUnChecked(User user) {
        // Removes the id from the shared list, then reverses the checked steps in the same order.
        PublicMethod.userIds.remove(user.getUserid());
        btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");

        topAdapter.onInvitesItemUnChecked(user);
        mAdapter.onInvitesItemUnChecked(user);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The bounds check ignores a position beyond the strip's current size. The click removes
        // the user from the strip and from the shared ids, then reports the removal to the
        // service. The lower list is not changed here; its update happens in
        // onInvitesTopItemClick.
        if (position < topAdapter.getList().size()) {
            User user = topAdapter.getList().remove(position);
            topAdapter.notifyDataSetChanged();
            PublicMethod.userIds.remove(user.getUserid());
            btn_sure.setText("确定(" + PublicMethod.userIds.size() + ")");

            invitesGroupService.onInvitesTopItemClick(user);
        }
    }


    /**
     * 描述：头部控件点击时候，更改底部状态
     */
    @Override
    public void onInvitesTopItemClick(User user) {
        mAdapter.onInvitesTopItemClick(user);
    }


    /**
     * 描述：全选
     */
    @Override
    public void onInvitesItemAllClick(OnInvitesGroupItemAllCheckedListener listener, int index) {
        // Only select-all requests with index 0 reach this screen's adapter. The adapter receives
        // the listener that fills the strip in onClick.
        if (index == 0) {
            mAdapter.onInvitesItemAllClick(listener, index);
        }
    }


    /**
     * 描述：取消全选
     */
    @Override
    public void onInvitesItemAllUnClick(OnInvitesGroupItemAllCheckedListener listener, int index) {
        // Same index-0 rule as onInvitesItemAllClick, applied to cancelling select-all.
        if (index == 0) {
            mAdapter.onInvitesItemAllUnClick(listener, index);
        }
    }


    @Override
    public void onOtherInvitesItemAllUnClick(List<User> list, int index, boolean isCheck) {
        // Acts only for a non-zero index. The calls made from onClick pass index 0, so this check
        // skips them.
        if (index != 0) {
            mAdapter.onOtherInvitesItemAllUnClick(list, index, isCheck);
        }
    }


    @Override
    public void updataFriendList(List<User> userMapList, String shiptype, int sortType) {

    }

    @Override
    public void noError(String shiptype, String exceptionMsg) {
        // The message is stored before the handler message is sent, so MyHandler reads the new
        // value.
        this.exceptionMsg = exceptionMsg;
        handler.sendEmptyMessage(1);
    }


    @Override
    public void refreshContactsList(List<User> userMapList, String shiptype) {
        // Only ship type "5", the type requested in onCreate, is handled. Replies of other types
        // from the shared service are ignored.
        if ("5".equals(shiptype)) {
            final Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = userMapList;
            msg.sendToTarget();
        }
    }

    /**
     * 描述：邀请好友接口
     */
    public interface OnInvitesGroupItemAllCheckedListener {
        //全选接口
        void onItemAllClickSuccess(List<User> list, int index);

        //取消全选
        void onItemAllUnClickSuccess(List<User> list, int index);
    }
}
