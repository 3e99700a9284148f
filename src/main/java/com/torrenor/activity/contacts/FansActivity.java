/*
 * Shows the signed-in user's fans in a pull-to-refresh list, paged 20 at a time. Cached fans from
 * storage are shown first, then GetFriendsListAsyncTask fetches page 0. A successful page is
 * stored in the database and passed to FriendListService's handler. The list is filled in
 * updataFriendList, and failures come back through noError. pageIndex and isLoadMoreFinish are
 * shared by the pull gestures, the task and its callbacks. MyHandler runs database reloads and
 * list refreshes on the UI thread when listeners report changes.
 */
package com.torrenor.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.ContectsListViewAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.ArticleComparator;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.UserInfoJsonParser;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 */
public class FansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, FriendListListener,UserInfoUpdateListener {

    /**
     * Starts empty and only ever grows through addListData, except when setListData replaces it or
     * clearList empties it on the UI thread.
     */
    private ContectsListViewAdapter adapter;

    private PullToRefreshListView mFansList;
    /**
     * Set in onCreate before any task or listener can post to it, so background code may use it
     * right away.
     */
    private Handler handler;
    /**
     * Zero-based page number sent to the server. Pull-up raises it, pull-down resets it to 0, and
     * a failed non-zero page lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Set when a later page comes back empty, so further pull-ups stop making requests until a
     * pull-down clears it.
     */
    private boolean isLoadMoreFinish = false;
    private UserService userService = UserService.getInstance();

    // 数据库相关操作
    private DbHelper dbHelper = DbHelper.getInstance();

    //FriendListService
    private FriendListService friendListService=FriendListService.getInstance();

    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores a second tap that comes too quickly, so the detail screen does not open twice.
        if(PublicMethod.isFastDoubleClick()){
            return;
        }
        // Position 0 is not treated as an item: position n maps to adapter item n-1, so position 3
        // opens the user at index 2.
        if(position>=1){
            List<User> list = adapter.getListData();

            String userId = list.get(position-1).getUserid();
            // Tapping your own entry opens the personal center instead of a friend's detail page.
            if(HttpUser.userId.equals(userId)){
                // 跳转个人中心
                Intent intent=new Intent(FansActivity.this,NewPersonalCenterActivity.class);
                startActivity(intent);
            }else{
                // 跳转朋友详情
                Intent intent=new Intent(FansActivity.this,NewFriendInfoDetailActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("fromPage", "FansView");
                startActivity(intent);
            }
        }
    }

    /**
     * Handles messages against the activity that BaseHandler passes in. The activity is cast back
     * to FansActivity so its private refresh methods can be called.
     */
    static class MyHandler extends BaseHandler{
        public MyHandler(Activity mActivity) {
            super(mActivity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg,Activity mActivity){
            FansActivity mContex = (FansActivity) mActivity;
            switch (msg.what) {
                // 好友刷新通知回调
                case 0:
                    // what 0 comes from notifyRefreshView and reloads fans (ship type "3") from
                    // the database on a worker thread.
                    mContex.saveFriendsData("3");
                    break;
                case 1:
                    // what 1 carries the list loaded by saveFriendsData, which replaces the
                    // adapter's contents.
                    List<User> userMapList = (List<User>) msg.obj;
                    mContex.refreAdapter(userMapList);
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        handler=new MyHandler(this);
        initView();
        // 添加联系人变化监听
        friendListService.addFriendListListener(this);
        userService.addUserInfoUpdateListeners(this);
        //检测游戏缓存(如果有缺失)
        User user = userService.getContactsUserInfoByUserId(HttpUser.userId);
        PublicMethod.checkGameIconExist(FansActivity.this, user
                .getGameids(), new GetGameListListener() {
            @Override
            public void setGameList(String gameList) {
            }

            @Override
            public void setGameIcon() {
                // Game icons may arrive after the list is drawn, so the rows are redrawn to pick
                // them up.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setTitleColorByGame() {
            }

        });
        // The cache key is the user id plus the fans suffix, so each account keeps its own cached
        // list.
        ArrayList<User> cacheData = PublicMethod.getNearByPlayerBySD(this, HttpUser.userId + Constants.FANS_DATA_CACHE);
        if (cacheData == null || cacheData.size() == 0) {
            // With nothing cached, a waiting dialog is shown on the parent activity, which is the
            // tab host when this screen is embedded; it is closed when the task or a callback
            // finishes.
            PublicMethod.showDialog(getParent(), "请稍候...",GetFriendsListAsyncTask.class.getName());
        } else {
            adapter.addListData(cacheData);
        }
        // Always fetches page 0 (pageIndex still starts at 0), even when the cache filled the
        // list.
        getPlayerFans(1);
    }

    private void initView() {

        TextView titleTxt = (TextView) findViewById(R.id.common_title_text);
        ImageView backBtn = (ImageView) findViewById(R.id.common_title_back_btn);

        mFansList = (PullToRefreshListView) findViewById(R.id.listview_fans);

        titleTxt.setText("粉丝");

        // 初始化listview
        mFansList.setMode(PullToRefreshBase.Mode.BOTH);
        mFansList.setPullToRefreshOverScrollEnabled(false);
        mFansList.setOnRefreshListener(this);
        mFansList.setOnItemClickListener(this);

        adapter = new ContectsListViewAdapter();
        adapter.setContext(this);
        mFansList.setAdapter(adapter);

        // Image loading is paused while the list scrolls, through the shared bitmap utility.
        mFansList.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false,true, listViewScrollService,
                                -1));

        backBtn.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    // 获取粉丝列表
    private void getPlayerFans(int type) {
        // Requests ship type "3" (fans) with sort type "2", for the current pageIndex as text.
        new GetFriendsListAsyncTask("3", String.valueOf(2),
                pageIndex + "", Constants.NEW_GET_FANS_AND_ATTENTION_LIST_KEY_CODE, getClass().getName()).myExecute();
    }

    //获取粉丝
    class GetFriendsListAsyncTask extends BaseAsyncTask<String, String, String> {

        /**
         * Ship, sort and page values are fixed when the task is built, so onPostExecute can
         * compare its own page with the activity's current one.
         */
        String shipType;
        String sortType;
        String pageIndex;
        ArticleComparator comparator;

        public GetFriendsListAsyncTask(String shiptype, String sorttype, String pageIndex,String requestCode,String className) {
            super(requestCode,className);
            this.shipType=shiptype;
            this.sortType=sorttype;
            this.pageIndex=pageIndex;
            // sortType must be numeric text or parseInt throws here.
            comparator=new ArticleComparator(Integer.parseInt(sortType));
        }



        @Override
        protected String doInBackground(String... params) {
            // Asks the server for 20 entries per page.
            String result = HttpService.getNewFansList(HttpUser.userId,shipType,pageIndex,String.valueOf(20));
            String resultMsg;

            if (!StringUtils.isNotEmty(result)) {
                resultMsg="网络异常，请检查网络";
            }else{
                try {
                    String errorCode = JsonUtils.readjsonString(
                            Constants.SUCCESS, result);
                    resultMsg = JsonUtils.readjsonString(Constants.ENTITY,
                            result);
                    // Error code 100001 is turned into "1", which noError treats as a token
                    // problem instead of a toast message.
                    if ("100001".equals(errorCode)) {
                        resultMsg="1";
                    } else if ("0".equals(errorCode)) {
                        List<User> users = getUserList(shipType,resultMsg, pageIndex);
                        if(users==null||users.size() == 0) {
                            // An empty first page means the user has no fans, so the list is
                            // cleared on the UI thread and the stored cache is deleted.
                            if("0".equals(pageIndex)){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.clearList();
                                    }
                                });
                                PublicMethod.deleteDynamicBySD(FansActivity.this, HttpUser.userId + Constants.FANS_DATA_CACHE);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty later page means there is nothing more to load;
                                        // the flag is set on the UI thread, where the pull-up
                                        // handler reads it.
                                        isLoadMoreFinish = true;
                                    }
                                });
                            }
                            resultMsg = getErrorMsg(shipType,pageIndex);
                        } else {
                            // 保存数据
                            dbHelper.newSaveContactsUserInfos(users,shipType);
                            // 回调
                            startToRefreCallBack(users, shipType,sortType);
                            // Records in shared preferences, under a key for this user, that
                            // contact data has been fetched.
                            mysharedPreferences.putBooleanValue("get_personal_friend_info_data".concat(HttpUser.userId), true);
                            // "0" is the only success value; onPostExecute treats every other
                            // string as a message to show.
                            resultMsg= "0";
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultMsg="加载数据出现异常";
                }
            }

            return  resultMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if(!"0".equals(result)){
                // Undoes the pull-up increment so a retry asks for the same page. Example:
                // pageIndex 2 becomes 3, page "3" fails, pageIndex returns to 2. If a pull-down
                // has meanwhile reset pageIndex to 0, the strings differ and nothing changes.
                if(!"0".equals(pageIndex) && String.valueOf(FansActivity.this.pageIndex).equals(pageIndex)){
                    FansActivity.this.pageIndex--;
                }
                noError(shipType,result);
            }
        }

        // 回调
        private void startToRefreCallBack(List<User> userMapList,
                                          String shipType,String sortType) {
            // Passes the users to FriendListService's handler, with ship and sort types in a
            // Bundle. The list is not set on the adapter here.
            Message message = friendListService.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("shipType", shipType);
            bundle.putString("sortType", sortType);
            message.obj = userMapList;
            message.setData(bundle);
            message.sendToTarget();
        }

        //toast 提示信息
        private String getErrorMsg(String shiptype,String pageIndex){
            if("1".equals(shiptype)){
                return "暂没有好友，请去添加好友";
            }else if("2".equals(shiptype)){
                return "您还没有关注好友";
            }else if("3".equals(shiptype)){
                if ("0".equals(pageIndex)){
                    return "还没有人关注过您";
                }else {
                    return "没有更多数据了";
                }
            }else{
                return "暂无数据";
            }
        }

        // 填充数据
        private List<User> getUserList(String shipType,String entity,String pageIndex){
            // Reads the total count before parsing, saves it as this user's fan count, and tells
            // user-info listeners to update.
            String totalResult = JsonUtils.readjsonString("totalResults", entity);
            dbHelper.updateMyFansInfo(HttpUser.userId, totalResult);
            userService.onUpdateFanCount();
            return  UserInfoJsonParser.paserFans(entity);
        }
    }

    // 从数据库读取联系人
    private void saveFriendsData(final String shiptype) {

        // Reads the database off the UI thread; the result reaches the adapter only through the
        // handler message.
        new Thread() {
            @Override
            public void run() {
                List<User> userMapList = dbHelper.GetContactsUser(shiptype);

                notifyRefreshData(userMapList);
            }
        }.start();

    }

    // 通知显示
    private void notifyRefreshData(List<User> userMapList) {
        Message messages = handler.obtainMessage();
        messages.what = 1;
        messages.obj = userMapList;
        messages.sendToTarget();
    }

    // 刷新adapter
    private void refreAdapter(List<User> list) {
        adapter.setListData(list);
        adapter.notifyDataSetChanged();
        // Closes any waiting dialog once the list has been replaced.
        PublicMethod.closeDialog();
    }


    /**
     * Receives a fetched page from the contact service. Only ship type "3" is used. On page 0 the
     * old rows are dropped and the new page becomes the stored cache. On later pages the rows are
     * appended.
     */
    public void updataFriendList(final List<User> userMapList, final String shiptype,
                                 int sortType) {
        mFansList.onRefreshComplete();
        PublicMethod.closeDialog();
        // 成功 设置数据
        if (shiptype.equals("3")) {
            if (pageIndex == 0) {
                adapter.getListData().clear();
                PublicMethod.saveNearByPlayerToSD(FansActivity.this,userMapList, HttpUser.userId + Constants.FANS_DATA_CACHE);
            }else if(userMapList == null || userMapList.size() == 0) {
                isLoadMoreFinish = true;
            }
            adapter.addListData(userMapList);

        }
    }

    public void noError(String shiptype,String exceptionMsg) {

        // Stops the pull animation before showing the failure, so the list does not stay in its
        // refreshing state.
        mFansList.onRefreshComplete();
        if (shiptype.equals("3")) {
            if("1".equals(exceptionMsg)){
                PublicMethod.getTokenMessage(this.getParent());
            }else{
                PublicMethod.showMessage(this, exceptionMsg);
            }
        }
    }

    /**
     * Does the same cleanup as onDestroy for callers outside the activity lifecycle; removing the
     * listeners twice relies on the services allowing it.
     */
    public void onMyDestroy() {
        PublicMethod.closeDialog();
        friendListService.removeFriendListListener(this);
        userService.removeUserInfoUpdateListeners(this);
    }

    @Override
    protected void onDestroy() {
        PublicMethod.closeDialog();
        // 移除联系人变化监听
        friendListService.removeFriendListListener(this);
        userService.removeUserInfoUpdateListeners(this);
        super.onDestroy();
    }

    @Override
    public void refreshContactsList(List<User> userMapList, String shipType) {
    }

    // 通知显示
    private void notifyRefreshView() {
        Message messages = handler.obtainMessage();
        messages.what = 0;
        messages.sendToTarget();

    }

    @Override
    public void onUpdate(final User user) {
        // User updates may arrive off the UI thread, so the adapter change is posted to the
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.onUserUpdate(user);
            }
        });
    }



    @Override
    public void onUpdateGreet(String user, String stipType) {
        // A greeting change reloads the fan list from the database through the handler.
        notifyRefreshView();
    }

    @Override
    public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {

    }

    /**
     * 下拉加载 刷新
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {

        // Resets paging so the next success replaces the list and reopens load-more.
        pageIndex = 0;
        isLoadMoreFinish = false;
        getPlayerFans(2);

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Once paging has ended, the pull is finished at once with a notice instead of a request.
        if (isLoadMoreFinish){
            mFansList.onRefreshComplete();
            PublicMethod.showMessage(this, "没有更多数据!");
        }else{
            pageIndex ++;
            getPlayerFans(2);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
