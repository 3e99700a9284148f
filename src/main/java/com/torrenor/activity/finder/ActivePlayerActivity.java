/*
 * Shows a paged list of active players, 20 per page, using a pull-to-refresh list above API level
 * 10 and a separate RefreshListView on API 10 and below. On creation it first shows the first page
 * cached on storage, then requests page pageIndex through GetActivePlayerAsyncTask. The task
 * parses users and groups in the background and posts them to MyHanlder, which calls
 * setDataToAdapter and setGroupDataToAdapter. pageIndex and isLoadMoreFinish are shared between
 * the refresh callbacks, the task and the adapter update: refreshes reset them, load-more steps
 * the page forward, and a failed load steps it back.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.NewNearByPlayer2Adapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.RefreshListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.NearByAndActiveService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.NearByAndActiveListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ActivePlayerActivity extends BaseActivity implements
        RefreshListView.OnRefreshListener, PullToRefreshBase.OnRefreshListener2<ListView>, NearByAndActiveListener {

    private PullToRefreshListView new_nearby2_lv; // PullToRefreshListView
    private RefreshListView new_nearby2_lv_2_3;
    /**
     * Created in onCreate before the first request, because doInBackground posts its results
     * through it.
     */
    private MyHanlder hanlder;
    /**
     * Zero-based page sent to the server; page 0 clears the list and the cache before setList,
     * while later pages call setList without clearing.
     */
    private int pageIndex = 0;
    /**
     * Set once a page comes back empty; pull-up and load-more then stop without a request until a
     * refresh clears it.
     */
    private boolean isLoadMoreFinish = false;
    private NewNearByPlayer2Adapter mAdapter = new NewNearByPlayer2Adapter(); // 适配器
    private NearByAndActiveService nearByAndActiveService = NearByAndActiveService
            .getInstance();
    private UserService userService=UserService.getInstance();
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
    /**
     * Filter read from preferences; 2 means no filter and is sent as an empty string, and any
     * other value is sent as its number.
     */
    private int gender = 2;
    /**
     * Only read in onPostExecute: when it is 1, a progress dialog is closed and the value is reset
     * to 0.
     */
    private int pagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API level 10 and below gets its own layout and RefreshListView; the same check picks the
        // list type everywhere else in this class, so only one of the two list fields is ever set.
        if (Build.VERSION.SDK_INT <= 10) {
            setContentView(R.layout.activity_active_player_2_3);
        } else {
            setContentView(R.layout.activity_active_player);
        }
        // Registers with the shared service; this class's own callbacks from it do nothing, but
        // results are reported back to the service further down.
        nearByAndActiveService.addNearByAndActiveListener(this);
        gender = mysharedPreferences.getActivePeopleScreen();
        if (Build.VERSION.SDK_INT <= 10) {
            initView2_3(); // 初始化视图
        } else {
            initView();
        }
        // Looks up the current user's contact record to check that icons for its games exist; when
        // an icon becomes available, the adapter is redrawn.
        User user=userService.getContactsUserInfoByUserId(HttpUser.userId);
        PublicMethod.checkGameIconExist(getParent(), user.getGameids(), new GetGameListListener() {

            @Override
            public void setTitleColorByGame() {
            }

            @Override
            public void setGameList(String gameList) {
            }
            
            @Override
            public void setGameIcon() {
                mAdapter.notifyDataSetChanged();
            }
            
        });
        // Must exist before getActiveListFromNet below, since the task's worker thread sends its
        // messages to this handler.
        hanlder = new MyHanlder(this);
        // The cached first page for this user, keyed by user id plus a constant, is shown at once
        // and reported to the service while the network request is still running.
        ArrayList<User> cacheData = PublicMethod
                .getDynamicBySD(this,HttpUser.userId+
                        Constants.ACTIVE_PLAYER_DATA_CACHE);
        ArrayList<GroupBean> cacheGroupData = PublicMethod
                .getDynamicBySD(this,HttpUser.userId+
                        Constants.ACTIVE_GROUP_DATA_CACHE);
        if(cacheData!=null&&cacheData.size()>0){
            mAdapter.setList(cacheData);
            nearByAndActiveService.onActiveResult(cacheData);
        }
        if(cacheGroupData!=null&&cacheGroupData.size()>0){
        }       
        getActiveListFromNet();
    }

    /**
     * Enables pull-up loading on the older list; this activity receives its onRefresh and
     * onLoadMore.
     */
    private void initView2_3() {
        new_nearby2_lv_2_3 = (RefreshListView) findViewById(R.id.new_nearby2_lv_2_3);
        new_nearby2_lv_2_3.setPullLoadEnable(true);
        new_nearby2_lv_2_3.setOnRefreshListener(this);
        mAdapter.setContext(getParent());
        mAdapter.setContext(getParent());
        new_nearby2_lv_2_3.setAdapter(mAdapter);
    }

    private void initView() {
        new_nearby2_lv = (PullToRefreshListView) findViewById(R.id.new_nearby2_lv);
        new_nearby2_lv.setMode(PullToRefreshBase.Mode.BOTH);
        new_nearby2_lv.setPullToRefreshOverScrollEnabled(false);// 禁用滑动到刷新临界点时可以继续滑动
        new_nearby2_lv.setOnRefreshListener(this);
        mAdapter.setContext(getParent());
        new_nearby2_lv.setAdapter(mAdapter);
        // Image loading keeps running during slow scrolling and pauses only while the list is
        // flung.
        new_nearby2_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Arguments are filter, page and page size. For example, gender 2 with pageIndex 0 gives "",
     * "0", "20", and gender 1 with pageIndex 3 gives "1", "3", "20".
     */
    private void getActiveListFromNet() {
        new GetActivePlayerAsyncTask().myExecute(
                gender == 2 ? "" : String.valueOf(gender),
                String.valueOf(pageIndex),String.valueOf(20));// 网络请求

    }

    /**
     * Called through the handler for each user page. It first saves the current filter and tells
     * the service that a result for it has arrived, then handles one of three cases: an empty
     * page, a new first page, or a later page.
     */
    private void setDataToAdapter(List<User> listsBean) {
        mysharedPreferences.saveActivePeopleScreen(gender);
        nearByAndActiveService.onNetDataResult(gender, "active");
        
        // An empty page ends paging; on page 0 it also clears the cached copy and the list, so a
        // refresh that returns nothing leaves no stale players.
        if (listsBean == null || listsBean.size() == 0) {
            if (Build.VERSION.SDK_INT <= 10){
                onRemoveFootView();
            }
            isLoadMoreFinish = true;
            if (pageIndex == 0) {
                PublicMethod.saveDynamicToSD(this, null, HttpUser.userId+
                        Constants.ACTIVE_PLAYER_DATA_CACHE);
                mAdapter.clearList();
                PublicMethod.showMessage(getParent(),"暂无数据！");
            }else{
                PublicMethod.showMessage(getParent(),"没有更多数据！");
            }
            return;
        }

        // For the first page a shallow clone is cached and passed to the service, so the stored
        // copy is a separate ArrayList from the one given to the adapter; the cast assumes the
        // parser returned an ArrayList.
        if (pageIndex == 0) {
            @SuppressWarnings("unchecked")
            ArrayList<User> cacheData = (ArrayList<User>) listsBean;
            ArrayList<User> cloneData = (ArrayList<User>) cacheData.clone();
            PublicMethod.saveDynamicToSD(this, cloneData, HttpUser.userId+
                    Constants.ACTIVE_PLAYER_DATA_CACHE);
            mAdapter.clearList();
            if (Build.VERSION.SDK_INT <= 10) {
                new_nearby2_lv_2_3.setSelection(0);
            } else {
                new_nearby2_lv.getRefreshableView().setSelection(0);
            }
            nearByAndActiveService.onActiveResult(cloneData); // 第一页数据先回调出去
        }
        mAdapter.setList(listsBean);
        // On the older list, a page shorter than the page size of 20 triggers onRemoveFootView.
        if (Build.VERSION.SDK_INT <= 10 && listsBean.size() < 20) {
            onRemoveFootView();
        }
        
    }
    
    /**
     * Only page 0 groups are handled: they are cloned into the group cache and the list is
     * scrolled to the top, matching the task, which posts groups only for page 0.
     */
    private void setGroupDataToAdapter(List<GroupBean> groupLists) {
        if (pageIndex == 0) {
            ArrayList<GroupBean> cacheData = (ArrayList<GroupBean>) groupLists;
            ArrayList<GroupBean> cloneData = (ArrayList<GroupBean>) cacheData.clone();
            PublicMethod.saveDynamicToSD(this, cloneData, HttpUser.userId+
                    Constants.ACTIVE_GROUP_DATA_CACHE);
            if (Build.VERSION.SDK_INT <= 10) {
                new_nearby2_lv_2_3.setSelection(0);
            } else {
                new_nearby2_lv.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Only valid with the API 10 and below layout, the only case in which new_nearby2_lv_2_3 is
     * set.
     */
    private void onStopLoad() {
        new_nearby2_lv_2_3.stopLoadMore();
        new_nearby2_lv_2_3.onRefreshComplete();
    }

    private void onRemoveFootView() {
    }

    private void onAddFootView() {
    }

    @Override
    public void onActiceResult(List<User> actives) {
        //NearByAndActiveListener的回调函数在这个界面用不上 
    }

    @Override
    public void onNetDataResult(int gender, String typeName) {
      //NearByAndActiveListener的回调函数在这个界面用不上
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a network connection the spinner is stopped and nothing is requested; otherwise
        // paging restarts at page 0 and the end flag is cleared.
        if (!PublicMethod.checkNetwork(getParent())) {
            new_nearby2_lv.onRefreshComplete();
            PublicMethod.showMessage(getParent(),"网络错误,请稍后重试");
            return;
        }
        pageIndex = 0;
        isLoadMoreFinish = false;
        getActiveListFromNet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!PublicMethod.checkNetwork(getParent())) {
            new_nearby2_lv.onRefreshComplete();
            PublicMethod.showMessage(getParent(),"网络错误,请稍后重试");
            return;
        }
        if (isLoadMoreFinish) {
            new_nearby2_lv.onRefreshComplete();
            PublicMethod.showMessage(getParent(),"没有更多数据!");
            return;
        }
        pageIndex++;
        getActiveListFromNet();
    }
    
    @Override
    public void onLoadMore() {
        if (!PublicMethod.checkNetwork(getParent())) {
            onStopLoad();
            PublicMethod.showMessage(getParent(),"网络错误,请稍后重试");
            return;
        }
        if (isLoadMoreFinish) {
            onStopLoad();
            PublicMethod.showMessage(getParent(),"没有更多数据!");
            return;
        }
        pageIndex++;
        getActiveListFromNet();
    }

    @Override
    public void onRefresh() {
        if (!PublicMethod.checkNetwork(getParent())) {
            onStopLoad();
            PublicMethod.showMessage(getParent(),"网络错误,请稍后重试");
            return;
        }
        pageIndex = 0;
        isLoadMoreFinish = false;
        onAddFootView();
        pageIndex=0;
        getActiveListFromNet();
    }

    /**
     * Parameters are filter, page and page size as strings. doInBackground returns "" on success,
     * "1" when the server reports code 100001, and a message text for every other failure.
     */
    class GetActivePlayerAsyncTask extends BaseAsyncTask<String, String, String> {

        public GetActivePlayerAsyncTask() {
            super(Constants.ACTIVE_PLAYER_INFO_KEY_CODE,ActivePlayerActivity.this.getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String temp = HttpService.getActivePlayer(params[0], params[1],params[2]);
            if (temp == null || "".equals(temp)) {
                return "网络错误,请稍候重试";
            }
            try {
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                        temp);
                String jsonString = JsonUtils.readjsonString(Constants.ENTITY,
                        temp);
                // Codes are checked in order: 100001 becomes "1" for the token handling in
                // onPostExecute, 9006 gives a location message, and any code other than "0" gives
                // a general load error.
                if ("100001".equals(errorcode)) {
                    return "1";
                }
                if ("9006".equals(errorcode)) {
                    return "定位失败,请稍候";
                }
                if(!"0".equals(errorcode)){
                    return "加载数据错误";
                }
                String activeUserList=JsonUtils.readjsonString("activeUserList", jsonString);
                String activeGroupList=JsonUtils.readjsonString("activeGroupList", jsonString);
                List<User> userLists =JsonUtils.getList(activeUserList, User.class);
                List<GroupBean> groupLists =JsonUtils.getList(activeGroupList, GroupBean.class);
                if (userLists == null) {
                    return "加载数据错误";
                }
                // Users are sent with what 2 before groups with what 3, so the handler processes
                // the user page first.
                Message msg=hanlder.obtainMessage();
                msg.what=2;
                msg.obj=userLists;
                msg.sendToTarget();
                if(groupLists!=null&&pageIndex==0){
                    msg=hanlder.obtainMessage();
                    msg.what=3;
                    msg.obj=groupLists;
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "加载数据错误";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pagePosition == 1) {
                pagePosition = 0;
                PublicMethod.closeDialog();
            }
            if (Build.VERSION.SDK_INT <= 10) {
                onStopLoad();
            } else {
                new_nearby2_lv.onRefreshComplete();
            }
            if (!"".equals(result) && pageIndex > 0) {
                pageIndex--;
            }
            // "1" starts the token handling; any other result is passed to showMessage as the text
            // to show.
            if ("1".equals(result)) {
                PublicMethod.getTokenMessage(getParent());
            } else {
                PublicMethod.showMessage(getParent(),result);
            }
        }
        
    }

    /**
     * Receives the activity from BaseHandler and casts it back: what 2 carries a user list for
     * setDataToAdapter, what 3 a group list for setGroupDataToAdapter, and other codes are
     * ignored.
     */
    static class MyHanlder extends BaseHandler {
        public MyHanlder(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            ActivePlayerActivity activity=(ActivePlayerActivity)mActivity;
            switch (msg.what) {
            case 2:
                List<User> listsBean = (List<User>) msg.obj;
                activity.setDataToAdapter(listsBean);
                break;
            case 3:
                List<GroupBean> groupLists = (List<GroupBean>) msg.obj;
                activity.setGroupDataToAdapter(groupLists);
                break;
            default:
                break;
            }

        }
    }

}
