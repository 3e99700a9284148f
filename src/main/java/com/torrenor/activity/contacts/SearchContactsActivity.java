/*
 * Provides a contact search screen that filters the locally stored contacts by display name as the
 * user types. Contacts are read from the database in onCreate and sorted with a pinyin comparator.
 * Each text change scans that list and pushes the matches into the adapter. The activity registers
 * with the user and remark services in onCreate and unregisters in onDestroy. A greeting update
 * reloads the contacts on a worker thread and hands back to the main-thread handler, which
 * re-applies the current query. Tapping a result opens either the user's own personal center or a
 * friend detail screen.
 */
package com.torrenor.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.SearchContactsAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.RemarkListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.FriendPinyinComparator;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity implements the text, click, item-click, remark and user-update callbacks itself, so
 * the one instance is both the search UI and the listener registered with the services.
 */
public class SearchContactsActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        RemarkListener, UserInfoUpdateListener {
	
    private EditText etSearch;
    private ImageView ivDelete;
    private Button btnCancel;
    private PullToRefreshListView lvFriends;
    private SearchContactsAdapter mAdapter;
    /**
     * Holds the full sorted contact list that every search runs against. refreContactsData
     * replaces it wholesale from a worker thread, so each search reads whichever list reference is
     * current.
     */
    private ArrayList<User> lists;
    private UserService userService = UserService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    private RemarkService remarkService = RemarkService.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);
        // Each registration here is paired with a removal in onDestroy, so the services stop
        // calling back into a finished activity.
        userService.addUserInfoUpdateListeners(this);
        remarkService.addRemarkListener(this);
        initView();
        // Looks up the signed-in user's own contact record to get its game ids. Of the three
        // callbacks only setGameIcon acts: it redraws the adapter so rows can show the icons.
        User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
        PublicMethod.checkGameIconExist(this,user.getGameids(), new GetGameListListener() {

            @Override
            public void setTitleColorByGame() {

            }

            @Override
            public void setGameList(String gameNicks) {

            }

            @Override
            public void setGameIcon() {
                mAdapter.notifyDataSetChanged();
            }
        });
        // lists is filled only here, and the adapter is never given it directly, so the results
        // stay empty until the user types.
        initData();

    }

    @Override
    protected void onDestroy() {
        userService.removeUserInfoUpdateListeners(this);
        remarkService.removeRemarkListener(this);
        super.onDestroy();
    }

    private void initData() {

        lists = dbHelper.GetNewContactsUser();
        // The pinyin comparator fixes the order once, and filtering keeps that order in the
        // results.
        Collections.sort(lists, new FriendPinyinComparator());

    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        lvFriends = (PullToRefreshListView) findViewById(R.id.lv_friends);
        // Mode BOTH is combined with hidden header and footer layouts and overscroll turned off,
        // so no refresh indicators are shown.
        lvFriends.setMode(PullToRefreshBase.Mode.BOTH);
        lvFriends.setPullToRefreshOverScrollEnabled(false);
        lvFriends.setHeaderLayoutVisibility(false);
        lvFriends.setFooterLayoutVisibility(false);
        mAdapter = new SearchContactsAdapter();
        mAdapter.setActivity(this);
        lvFriends.setAdapter(mAdapter);
        ivDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        lvFriends.setOnItemClickListener(this);
        // The two flags pause image loading during a fling but not during a touch scroll.
        lvFriends.setOnScrollListener(new PauseOnScrollListener(
                BitmapXUtil.getBitmapUtil(), false, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Setting empty text fires onTextChanged, which hides this icon and empties the
                // results.
                etSearch.setText("");
                break;
            case R.id.btn_cancel:
                // getCurrentFocus can return null, which makes the call throw. The exception is
                // swallowed, and finally still closes the screen either way.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                } finally {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matching is a case-sensitive substring test on the alias, or on the nickname when the
        // alias is empty. For example, the query "ab" matches alias "Tab" but not a contact with
        // alias "Cat" and nickname "abc", because the alias hides the nickname. An empty query
        // gives no results rather than all contacts.
        String value = s.toString();
        ArrayList<User> userList = new ArrayList<User>();
        if (StringUtils.isNotEmty(value)) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
        for (User listUser : lists) {
            String nickName = "";
            if (StringUtils.isNotEmty(listUser.getAlias())) {
                nickName = listUser.getAlias();
            } else {
                nickName = listUser.getNickname();
            }
            if (StringUtils.isNotEmty(value) && nickName.indexOf(value) >= 0) {
                userList.add(listUser);
            }
        }

        mAdapter.setList(userList);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The handler is created on the main thread as an activity field, so messages from the reload
     * thread and posted runnables both run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent by refreContactsData after lists has been swapped. msg.obj carries the same
                // list, but this branch reads lists directly.
                case 0:
                    // Re-apply the current search text to the reloaded contacts
                    String value = etSearch.getText().toString();
                    ArrayList<User> userList = new ArrayList<User>();
                    // Unlike onTextChanged, this skips the loop for an empty query, which gives
                    // the same empty result.
                    if (StringUtils.isNotEmty(value)) {
                        for (User listUser : lists) {
                            String nickName = "";
                            if (StringUtils.isNotEmty(listUser.getAlias())) {
                                nickName = listUser.getAlias();
                            } else {
                                nickName = listUser.getNickname();
                            }
                            if (StringUtils.isNotEmty(value)
                                    && nickName.indexOf(value) >= 0) {
                                userList.add(listUser);
                            }
                        }
                    }
                    mAdapter.setList(userList);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracting one maps the list position to an adapter index, with the first result
        // arriving as position 1.
        String userId = mAdapter.getList().get(position - 1).getUserid();
        // Tapping one's own entry opens the personal center instead of a friend detail page.
        if (HttpUser.userId.equals(userId)) {
            startActivity(new Intent(this, NewPersonalCenterActivity.class));
        } else {

            Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("fromPage", "SearchResultViewController");

            startActivity(intent);
        }
    }

    @Override
    public void onUpdateGreet(String friend, String stipType) {
        // Rebuilds the whole contact list off the main thread, then re-runs the current search
        // through mHandler.
        refreContactsData();
    }

    @Override
    public void onUpdate(final User user) {
        // Posting to mHandler moves the adapter change onto the UI thread whatever thread the
        // service calls from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserUpdate(user);
            }
        });
    }

    private void refreContactsData() {
        Thread thread = new Thread() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                Message msg;

                // The database read and sort run on this worker thread. lists is swapped before
                // the message is sent, so the handler filters the fresh data.
                ArrayList<User> userMapList = dbHelper.GetNewContactsUser();
                Collections.sort(userMapList, new FriendPinyinComparator());
                msg = mHandler.obtainMessage();
                lists = userMapList;
                msg.obj = userMapList;
                msg.what = 0;
                msg.sendToTarget();
            }
        };
        thread.start();
    }

    @Override
    public void onRemark(final String userId, final String newAlias,
                         final String nameSort) {

        // Posted for the same reason as onUpdate: the adapter is touched only on the UI thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.onRemark(userId, newAlias, nameSort);
            }
        });
    }

    @Override
    public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {

    }
}
