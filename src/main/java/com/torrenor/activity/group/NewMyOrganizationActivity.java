/*
 * Fragment that lists the groups the logged-in user belongs to, opens a group chat on tap, and
 * offers disband or quit on long press. GetGroupListAsync loads in two passes: it first posts the
 * locally stored list to the handler, then fetches the server list, rewrites the local group
 * tables with it and posts it again, so cached data shows first and is then replaced. All view
 * changes go through the shared Handler, where message 0 carries a list and messages 1 to 3 report
 * network, load and token errors. The fragment registers with GroupService and MessageRouter when
 * its view is first built and unregisters in onDestroy. Group updates, disband or quit notices,
 * and role or membership messages arriving from those services either patch the adapter or reload
 * the whole list.
 */
package com.torrenor.activity.group;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.NewGroupListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 作用: 群组首页的 我的群组页面
 */
public class NewMyOrganizationActivity extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GroupInfoUpdateListener, IMessageListerner {
    private PullToRefreshListView lvOrg;
    private RelativeLayout parent, rlTips;
    private Button btnTips;
    private View view;
    private NewGroupListAdapter adapter;
    private GroupService groupService = GroupService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    private UserService userService = UserService.getInstance();
    private MessageRouter messageRouter = MessageRouter.getInstance();
    /**
     * Contact record for HttpUser.userId, read once when the view is first built; its game ids
     * drive the icon check.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so listener registration and the first load
        // happen only once per instance and later calls reuse the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.new_activity_organization, null);
            groupService.addGroupInfoUpdateListeners(this);
            messageRouter.addMessageListener(this);//消息监听
            user = userService.getConstactUser(HttpUser.userId);
            initViews();
            // When game icons become available the adapter is redrawn; the other two callbacks do
            // nothing here.
            PublicMethod.checkGameIconExist(getActivity(), user.getGameids(), new GetGameListListener() {
                @Override
                public void setGameList(String gameList) {

                }

                @Override
                public void setGameIcon() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void setTitleColorByGame() {

                }
            });
            // Started after initViews because the handler messages it produces write into the
            // adapter and views created there.
            getGroupList();
        }
        // A cached view may still be attached to the container from an earlier call; detaching it
        // lets the framework attach it again without the view having two parents.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the services stop calling back into a
        // destroyed fragment.
        groupService.removeGroupInfoUpdateListeners(this);
        messageRouter.removeMessageListener(this);
        super.onDestroy();
    }

    /**
     * 方法作用:获取群组列表
     */
    private void getGroupList() {
        new GetGroupListAsync().myExecute();
    }

    /**
     * 方法作用:从数据库中获取群组列表
     */
    private void getMyGroupListFromDB() {
        // Runs on the background thread of GetGroupListAsync; the result reaches the UI through
        // message 0, which also handles a null or empty list by showing the tips panel.
        List<GroupBean> list = dbHelper.getGroupListInfoByUserId(HttpUser.userId);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = list;
        msg.sendToTarget();
    }

    /**
     * 方法作用:初始化控件
     */
    private void initViews() {

        lvOrg = (PullToRefreshListView) view.findViewById(R.id.lv_org);
        // A 30dp header row is added to the list; the click handlers offset positions by 2 to skip
        // leading non-data rows such as this header.
        View views = View.inflate(getActivity(),R.layout.item_bg_group_head,null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                PublicMethod.dip2px(getActivity(),30));
        views.setLayoutParams(params);
        lvOrg.getRefreshableView().addHeaderView(views);
        lvOrg.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrg.setPullToRefreshOverScrollEnabled(false);
        lvOrg.setHeaderLayoutVisibility(false);
        lvOrg.setFooterLayoutVisibility(false);
        parent = (RelativeLayout) view.findViewById(R.id.rl);
        rlTips = (RelativeLayout) view.findViewById(R.id.rl_tips);
        btnTips = (Button) view.findViewById(R.id.btn_tips);
        adapter = new NewGroupListAdapter(getActivity());
        lvOrg.setAdapter(adapter);
        lvOrg.setOnItemClickListener(this);
        lvOrg.setOnItemLongClickListener(this);
        btnTips.setOnClickListener(this);
        // Image loading pauses during flings but keeps going during ordinary touch scrolls (the
        // false and true flags).
        lvOrg.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tips://新建群
                Intent gbIntent = new Intent(getActivity(), NewSearchGroupSecondActivity.class);
                startActivity(gbIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are ignored, and position p maps to list entry p-2; for example,
        // tapping position 5 opens the chat for index 3. The group id is sent under the "User" key
        // together with isGroup true.
        if (position >= 2) {
            Intent intent = new Intent(this.getActivity(),
                    ChatActivity.class);
            intent.putExtra("User", adapter.getLists().get(position - 2)
                    .getGroupId());
            intent.putExtra("isGroup", true);
            intent.putExtra("groupName", adapter.getLists().get(position - 2).getGroupName());
            startActivity(intent);
        }
    }

    @Override
    public void onUpdateGroupInfo(final GroupBean groupBean) {
        // Update callbacks are posted to the handler, so the adapter is changed on the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.onUpdateGroupInfo(groupBean);
            }
        });
    }

    @Override
    public void onUpdateGroupTags(List<GroupTagInfo> tags) {

    }

    @Override
    public void onUpdateGroupMembers(List<User> users) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions that map to an existing entry react, from 2 through size+1 (for 3 groups,
        // positions 2 to 4). Returning true in every case consumes the long press, so no item
        // click follows it.
        if (position < adapter.getLists().size() + 2 && position >= 2) {
            final GroupBean groupBean = adapter.getLists().get(position - 2);
            String groupUserShipType = groupBean.getGroupUsershipType();
            // A membership type of "0" gets the disband dialog and DisbandGroupTask; any other
            // value, including null, gets the quit dialog and QuitGroupTask.
            if ("0".equals(groupUserShipType)) {
                showAlertDialog("提示", "您确定要解散该群组吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                    @Override
                    public void onPositiveClickListener() {
                        new DisbandGroupTask(groupBean, Constants.DISBAND_GROUP_KEY_CODE, NewMyOrganizationActivity.this.getClass().getName()).myExecute();
                    }
                }, "取消", null);
            } else {
                showAlertDialog("提示", "您确定要退出该群组吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onPositiveClickListener() {
                        // THREAD_POOL_EXECUTOR lets the quit request run alongside other
                        // AsyncTasks instead of waiting in the default serial queue;
                        // executeOnExecutor needs API 11, hence the annotation.
                        new QuitGroupTask(groupBean).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, "取消", null);
            }
        }
        return true;
    }

    @Override
    public void onDisbandOrQuitGroup(final String groupId) {
        // Removes the first entry whose id matches and then stops looping; if the adapter's list
        // is empty afterwards, the tips panel replaces the list view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<GroupBean> lists = adapter.getLists();
                for (GroupBean bean : lists) {
                    if (bean.getGroupId().equals(groupId)) {
                        adapter.removeGroupBean(bean);
                        parent.invalidate();
                        if (lists == null || lists.size() == 0) {
                            rlTips.setVisibility(View.VISIBLE);
                            lvOrg.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onMessage(MyMessage message) {
        // Only role changes, accepted applications, kicks and accepted join applications trigger a
        // full reload, which is posted so the task is started from the handler's thread.
        if (PublicMethod.isGroupUsershipTypeChange(message.getMsgtype()) ||
                PublicMethod.isGroupApplicationAccept(message.getMsgtype()) || PublicMethod.isKickOffGroup(message.getMsgtype()) ||
                PublicMethod.isJoinGroupApplicationAccept(message.getMsgtype())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getGroupList();
                }
            });
        }
    }

    /**
     * 方法作用:退出群组
     */
    class QuitGroupTask extends AsyncTask<String, Void, String> {
        private GroupBean groupBean;

        public QuitGroupTask(GroupBean groupBean) {
            this.groupBean = groupBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(getActivity(), "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns a status string for onPostExecute: "0" on success, "1" when the success
            // field is 100001 (handled as a token problem), and otherwise the entity text or a
            // local error message. For example, a success field of "5" leaves s as the entity
            // text, which is then shown to the user as-is.
            String result = HttpService.quitGroup(groupBean.getGroupId());
            String s;
            if (!StringUtils.isNotEmty(result)) {
                s = "网络异常,请检查网络";
            } else {
                try {
                    s = JsonUtils.readjsonString(Constants.ENTITY, result);
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    if ("100001".equals(errorcode)) {
                        s = "1";
                    } else if ("0".equals(errorcode)) {
                        s = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "数据解析错误";
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            // On success the group's stored messages and the user's membership row are deleted,
            // listeners are notified so onDisbandOrQuitGroup drops the row from this list, and the
            // stored group is then updated.
            if (!"0".equals(result)) {
                if ("1".equals(result)) {
                    PublicMethod.getTokenMessage(getActivity());
                } else {
                    PublicMethod.showMessage(getActivity(), result);
                }
            } else {
                PublicMethod.showMessage(getActivity(), "已经退出该群组");
                dbHelper.deleteGroupMsg(null, groupBean.getGroupId(), "6", false);
                dbHelper.deleteBetweenGroupUser(groupBean.getGroupId(), HttpUser.userId);
                groupService.updateDisbandOrQuitGroupListener(groupBean.getGroupId());
                groupService.updateGroupBean(groupBean.getGroupId());
            }
        }
    }

    /**
     * 方法作用:解散群
     */
    class DisbandGroupTask extends BaseAsyncTask<String, Void, String> {
        private GroupBean groupBean;

        public DisbandGroupTask(GroupBean groupBean, String requestCode, String className) {
            super(requestCode, className);
            this.groupBean = groupBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(getActivity(), "请稍候...", DisbandGroupTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // Unlike the quit task, the local database changes happen here on the background
            // thread and only when the success code is "0": the recent-contact entry and the group
            // status are marked, and the membership row is removed.
            String result = HttpService.disbandGroup(groupBean.getGroupId());
            String s;
            if (!StringUtils.isNotEmty(result)) {
                s = "网络异常,请检查网络";
            } else {
                s = JsonUtils.readjsonString(Constants.ENTITY, result);
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                if ("100001".equals(errorcode)) {
                    s = "1";
                } else if ("0".equals(errorcode)) {
                    dbHelper.changeLastTableMsgTag(groupBean.getGroupId(), "97");// 更改解散群组最近联系人中的信息
                    dbHelper.changeGroupInfoStatus(groupBean.getGroupId(), "4");//更改群组信息中的状态为解散状态
                    dbHelper.deleteBetweenGroupUser(groupBean.getGroupId(), HttpUser.userId);
                    s = "0";
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if (!"0".equals(result)) {
                if ("1".equals(result)) {
                    PublicMethod.getTokenMessage(getActivity());
                } else {
                    PublicMethod.showMessage(getActivity(), result);
                }
            } else {
                // The listener notification removes the disbanded group from this fragment's list
                // through onDisbandOrQuitGroup.
                groupService.updateDisbandOrQuitGroupListener(groupBean.getGroupId());
                PublicMethod.showMessage(getActivity(), "已经解散该群组");
            }
        }
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper; both tasks and
     * all callbacks use it to reach the views. Message 0 with a non-empty list shows the list,
     * while a null or empty list shows the tips panel and clears the adapter. Messages 1 and 2
     * show network or load errors, and 3 runs the token handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<GroupBean> listsBean = (List<GroupBean>) msg.obj;
                    if (listsBean != null && listsBean.size() > 0) {
                        rlTips.setVisibility(View.GONE);
                        lvOrg.setVisibility(View.VISIBLE);
                        adapter.setLists(listsBean);
                    } else {
                        rlTips.setVisibility(View.VISIBLE);
                        lvOrg.setVisibility(View.GONE);
                        adapter.clearLists();
                    }
                    break;
                case 1:
                    PublicMethod.showMessage(getActivity(), "网络错误,请稍后重试");
                    break;

                case 2:
                    PublicMethod.showMessage(getActivity(), "加载错误,请稍后重试");
                    break;

                case 3:
                    PublicMethod.getTokenMessage(getActivity());
                    break;
            }
        }
    };

    /**
     * The cached database list is posted first, then the server list replaces it. On server
     * success the stored group info, the user's membership rows and each group's broadcast message
     * name and background are updated before message 0 is posted.
     */
    class GetGroupListAsync extends BaseAsyncTask<String, String, String> {

        public GetGroupListAsync() {
            super(Constants.GET_GROUP_LIST_KEY_CODE, NewMyOrganizationActivity.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                getMyGroupListFromDB();
                String result = HttpService.getGroupList();
                if (StringUtils.isNotEmty(result)) {
                    String errorcode = JsonUtils.readjsonString(
                            Constants.SUCCESS, result);
                    // Code 100001 maps to message 3 and "0" to success. Any other code, or a list
                    // that fails to parse, posts message 2; an empty response or any exception
                    // posts message 1. These error messages are skipped once the task is
                    // cancelled.
                    if ("100001".equals(errorcode)) {
                        handler.sendEmptyMessage(3);
                    } else if ("0".equals(errorcode)) {
                        String entity = JsonUtils.readjsonString(
                                Constants.ENTITY, result);
                        List<GroupBean> listsBean = JsonUtils.getList(entity, GroupBean.class);
                        if (listsBean != null) {
                            dbHelper.saveGroupInfoList(listsBean);
                            dbHelper.deleteBetweenGroupUserByUserId(null, HttpUser.userId);// 清空用户本地的群组成员信息
                            // Rewritten right after the clear above, so the stored memberships
                            // match exactly the groups the server returned and groups the user has
                            // left do not remain.
                            dbHelper.saveUserGroupList(null, listsBean, HttpUser.userId);
                            for (GroupBean groupBean : listsBean) {
                                dbHelper.changeGroupBroadMsg(groupBean.getGroupId(), groupBean.getGroupName(), groupBean.getBackgroundImg());
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = listsBean;
                            msg.sendToTarget();
                        } else {
                            if (!isCancelled()) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        if (!isCancelled()) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    if (!isCancelled()) {
                        handler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!isCancelled()) {
                    handler.sendEmptyMessage(1);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only requests a redraw of the container; list data reaches the UI through the
            // handler, not through this result, which is always null.
            parent.invalidate();
        }
    }
}
