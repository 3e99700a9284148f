/*
 * Lets the user pick a group member to @-mention and returns the choice to the caller through
 * setResult(200) with "nickName" and "userId" extras. onCreate shows any member list cached in the
 * database at once, then asks the server only for changes since the saved "groupAtUserMills"
 * timestamp; with no cache it sends an empty timestamp. A changed list is stored, its timestamp is
 * saved, and the list is handed to MyHandler, which sorts it, rebuilds the letter index and fills
 * the adapter on the main thread. For groupUsershipType "0" or "1", a second task fetches the
 * group @ count, which decides how a click on position 1 is handled. Typing in the search box
 * filters the adapter, and pulling down forces a full reload.
 */
package com.torrenor.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.ShowViewByAt;
import com.torrenor.adapter.SelectGroupByAtAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupAtSelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, ShowViewByAt.OnPosition, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Group id from the intent. It also prefixes the SharedPreferences key under which the
     * member-list timestamp is kept.
     */
    private String groupId;
    /**
     * Only the values "0" and "1" trigger the @ count request in onCreate.
     */
    private String groupUsershipType;
    private ImageView ButtonBack;
    private TextView titleText;
    private PullToRefreshListView friendListView;
    private MyLetterListView letterListView;
    private EditText searchContacts;
    private SelectGroupByAtAdapter adapter;
    private DbHelper dbHelper = DbHelper.getInstance();
    private MysharedPreferences sp = MysharedPreferences.getInstance();
    private MyHandler handler;
    /**
     * The current letter-index helper. It is replaced on every list refresh, and its overlay is
     * removed before each replacement and in onDestroy.
     */
    private ShowViewByAt showView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_at_select_layout);
        groupId = getIntent().getStringExtra("groupId");
        groupUsershipType = getIntent().getStringExtra("groupUsershipType");
        handler = new MyHandler(this);
        initView();
        initData();
        getLocalGroupFriendsData();
        if ("0".equals(groupUsershipType) || "1".equals(groupUsershipType)) {
            getGroupAtCount();
        }

    }
    
    /**
     * 获取群@的个数
     */
    private void getGroupAtCount() {
        new GetGroupAtCountAsyn().myExecute(groupId);
    }

    /**
     * 本地有保存数据时先显示本地数据，再从服务器增量更新
     */
    private void getLocalGroupFriendsData() {
        // A null or empty cache skips the local display and asks for the full list.
        List<GroupMemberByAt> groupAtUserLists = dbHelper.getGroupAtUserListByGroupId(groupId);
        if (groupAtUserLists != null && groupAtUserLists.size() > 0) {
            refreListAdapter(groupAtUserLists);
            getGroupFriendsData(false);
        } else {
            getGroupFriendsData(true);
        }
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
    protected void onDestroy() {
        // The overlay created in getPinyin is removed here so that it does not stay behind after
        // the activity is gone.
        if (showView != null) {
            showView.removeOverlay();
        }
        super.onDestroy();
    }

    private void initView() {
        ButtonBack = (ImageView) findViewById(R.id.contacts_buttonBack);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("选择提醒的人");
        ButtonBack.setOnClickListener(this);
        friendListView = (PullToRefreshListView) findViewById(R.id.friend_listView);
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView);
        searchContacts = (EditText) findViewById(R.id.et_search_contacts);
        friendListView.setOnItemClickListener(this);
        friendListView.setMode(PullToRefreshBase.Mode.BOTH);
        friendListView.setPullToRefreshOverScrollEnabled(false);
        // The footer is hidden and onPullUpToRefresh does nothing, so only pull-down has an
        // effect.
        friendListView.setFooterLayoutVisibility(false);
        friendListView.setOnRefreshListener(this);
        searchContacts.addTextChangedListener(this);
        // Images keep loading during a normal scroll and pause only during a fling.
        friendListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }

    private void initData() {
        adapter = new SelectGroupByAtAdapter(this);
        friendListView.setAdapter(adapter);
    }

    /**
     * With isRefresh true, an empty timestamp is sent; it differs from any non-empty server
     * timestamp, so the server's list is always parsed and stored. With false, the saved timestamp
     * is sent, and an equal server value means there is nothing to update.
     */
    private void getGroupFriendsData(boolean isRefresh) {
        String groupUserMills = "";
        if (!isRefresh) {
            groupUserMills = sp.getStringValue(groupId.concat("groupAtUserMills"));
        }
        new GetGroupFriendsDataAsyn().myExecute(groupId, groupUserMills);
    }

    /**
     * Sorts in place by nameSort before getPinyin and the adapter see the list, so both use the
     * same order. It then closes the progress dialog opened by GetGroupFriendsDataAsyn.
     */
    private void refreListAdapter(List<GroupMemberByAt> list) {
        Collections.sort(list, new Comparator<GroupMemberByAt>() {
            @Override
            public int compare(GroupMemberByAt lhs, GroupMemberByAt rhs) {
                return lhs.getNameSort().compareTo(rhs.getNameSort());
            }
        });
        getPinyin(list);
        adapter.setListData(list);
        adapter.notifyDataSetChanged();
        PublicMethod.closeDialog();
    }

    /**
     * Any exception while building the index is printed and ignored; the adapter is still filled
     * afterwards.
     */
    private void getPinyin(List<GroupMemberByAt> listData) {
        try {
            if (showView != null) {
                showView.removeOverlay();
            }
            showView = new ShowViewByAt(this, listData);
            showView.setMyLetterListView(letterListView);
            showView.setOnPosition(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.contacts_buttonBack:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void setPo(int position) {
        // The index reported by the letter bar is moved one row further before the row is
        // selected, to line up with the list view's extra leading row.
        friendListView.getRefreshableView().setSelection(position + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The nickname is read from the clicked row's view, so it is whatever text that row
        // currently shows.
        TextView tv_name = (TextView) view.findViewById(R.id.contactname);
        String name = tv_name.getText().toString();
        Intent data = new Intent();
        data.putExtra("nickName", name);
        String groupAtCount = adapter.getGroupAtCount();
        // With an @ count of "0", a click on position 1 does nothing; with any other non-empty
        // count, position 1 returns userId "-1". Other rows map to adapter index position - 2, so
        // position 2 is the first member. Picking one's own id (HttpUser.userId) is refused with a
        // message.
        if("0".equals(groupAtCount) && position == 1){
            return;
        }
        if(StringUtils.isNotEmty(groupAtCount) && position == 1){
            data.putExtra("userId", "-1");
        }else{
            String userId = adapter.getListData().get(position - 2).getUserid();
            if(HttpUser.userId.equals(userId)){
                PublicMethod.showMessage(this, "不能@自己");
                return;
            }
            data.putExtra("userId", userId);
        }
        // Result code 200 carries the chosen name and id back to the activity that started this
        // one.
        setResult(200, data);
        finish();
    }

    /**
     * 过滤查找
     * 
     * @param q
     */
    private void searchUser(String q) {
        // Re-filters on every text change; clearing the box passes an empty query.
        adapter.setFilter(q);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchUser(s.toString());
    }

    /**
     * BaseHandler hands this handler the activity. Message 0 carries the member list from the
     * background task, so that refreListAdapter, which touches views, runs on the main thread.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            GroupAtSelectActivity activity = (GroupAtSelectActivity) mActivity;
            switch (msg.what) {
            case 0:
                @SuppressWarnings("unchecked")
                List<GroupMemberByAt> lists = (List<GroupMemberByAt>) msg.obj;
                activity.refreListAdapter(lists);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 群成员信息
     */
    class GetGroupFriendsDataAsyn extends BaseAsyncTask<String, String, String> {

        public GetGroupFriendsDataAsyn() {
            super(Constants.NEW_GET_GROUP_FRIENDS_DATA_KEY_CODE, GroupAtSelectActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            PublicMethod.showDialog(GroupAtSelectActivity.this, "更新成员中...");
        }

        /**
         * params[0] is the group id and params[1] the timestamp sent. Results for onPostExecute:
         * "0" means the list was updated; "1" means errorcode 100001; null means the timestamp is
         * unchanged; any other string is shown as a message (the server's entity or the network
         * error text).
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String result = HttpService.getGetGroupFriendsLists(params[0], params[1]);
                if (StringUtils.isNotEmty(result)) {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode))
                        return "1";
                    if ("0".equals(errorcode)) {
                        String groupUserMills = JsonUtils.readjsonString("groupUserMills", entity);
                        // The server's timestamp is saved only after the list has been stored.
                        // A list is only parsed when the timestamp differs from the one sent,
                        // because an equal value means the cached list is still current.
                        if (StringUtils.isNotEmty(groupUserMills) && !groupUserMills.equals(params[1])) {
                            String groupUserList = JsonUtils.readjsonString("groupUserList", entity);
                            if (StringUtils.isNotEmty(groupUserList)) {
                                List<GroupMemberByAt> lists = JsonUtils.getList(groupUserList, GroupMemberByAt.class);
                                if (lists != null && lists.size() > 0) {
                                    dbHelper.saveGroupAtUserList(lists, groupId);
                                    sp.putStringValue(groupId.concat("groupAtUserMills"), groupUserMills);
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = lists;
                                    msg.sendToTarget();
                                    return "0";
                                }
                            }
                        } else if (StringUtils.isNotEmty(groupUserMills) && groupUserMills.equals(params[1])) {
                            return null;
                        }
                    } else {
                        return entity;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "网络异常,请检查网络";
            }
            // Reached when the response is empty, or when errorcode is "0" but the timestamp or
            // list is empty, so those cases also show the network message.
            return "网络异常,请检查网络";
        }

        @Override
        protected void onPostExecute(String result) {
            // For every result, the dialog is closed and the pull-to-refresh state ended before
            // any message is shown.
            PublicMethod.closeDialog();
            friendListView.onRefreshComplete();
            if ("0".equals(result)) {
                PublicMethod.showMessage(GroupAtSelectActivity.this, "更新成功");
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(GroupAtSelectActivity.this);
            } else {
                // A null result from an unchanged timestamp lands here and shows nothing.
                if (StringUtils.isNotEmty(result))
                    PublicMethod.showMessage(GroupAtSelectActivity.this, result);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always refetches the whole list by sending no timestamp.
        getGroupFriendsData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
    
    /**
     * 查询群@人数
     */
    class GetGroupAtCountAsyn extends BaseAsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        private String groupAtCount;

        public GetGroupAtCountAsyn() {
            super(Constants.GET_GROUP_AT_COUNT_KEY_CODE, GroupAtSelectActivity.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses the same result scheme as GetGroupFriendsDataAsyn. "0" means success with a
                // non-empty entity kept in groupAtCount, and "1" stands for errorcode 100001;
                // otherwise the result is text to show. An errorcode of "0" with an empty entity
                // falls through to the network message.
                String result = HttpService.getGroupAtCount(params[0]);
                if (StringUtils.isNotEmty(result)) {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode))
                        return "1";
                    if ("0".equals(errorcode)) {
                        if(StringUtils.isNotEmty(entity)){
                            groupAtCount = entity;
                            return "0";
                        }
                    } else {
                        return entity;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "网络异常,请检查网络";
            }
            return "网络异常,请检查网络";
        }
        
        @Override
        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            if("0".equals(result)){
                // The adapter keeps the count, and onItemClick reads it back to decide what
                // position 1 means.
                adapter.setGroupAtCount(groupAtCount);
                adapter.notifyDataSetChanged();
            }else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(GroupAtSelectActivity.this);
            } else if (StringUtils.isNotEmty(result)){
                PublicMethod.showMessage(GroupAtSelectActivity.this, result);
            }
        }
        
    }
    

}
