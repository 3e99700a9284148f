/*
 * Shows a paged list of nearby users that can be filtered by gender, building each list from a
 * fresh location fix. A load starts with refreshLocation, onReceiveLocation then calls
 * getDynamicListFromNet, and GetNearByStatusAsyncTask fetches one page in the background. A parsed
 * page is posted to MyHanlder, which calls setDataToAdapter on the main thread, while
 * onPostExecute closes the dialog, ends the refresh animation and shows any error. The page index,
 * end-of-data flag, in-progress flag and gender are shared by the refresh, load-more and filter
 * paths. Two list widgets are chosen by API level, and the first page is cached per user and shown
 * at the next start.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.activity.circle.FiltrateMenu;
import com.torrenor.adapter.NewNearByPlayer2Adapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.RefreshListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.NearByAndActiveService;
import com.torrenor.data.service.NearByGenderService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的附近新好友界面
 *
 */
public class NewNearByPlayer2Activity extends BaseActivity implements View.OnClickListener, BDLocationListener,
        RefreshListView.OnRefreshListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Set only when the API level is above 10 and null otherwise, so any code touching it must sit
     * behind the same SDK_INT check.
     */
    private PullToRefreshListView new_nearby2_lv;
    /**
     * Set only when the API level is 10 or lower; onStopLoad and the old-API branches use it.
     */
    private RefreshListView new_nearby2_lv_2_3;
    private LocationService locationService = LocationService.getInstance();
    /**
     * Created in onCreate after the views exist; it receives the parsed page that the background
     * task posts as message 2.
     */
    private MyHanlder hanlder;
    /**
     * Zero-based page sent to the server, 20 rows per page. Refresh and filter reset it to 0,
     * load-more adds one, and a failed later page steps it back in onPostExecute.
     */
    private int pageIndex = 0;// 分页的索引值
    /**
     * Set when a page comes back empty; it blocks load-more until a refresh or a filter change
     * clears it.
     */
    private boolean isLoadMoreFinish = false;// 是否加载更多完毕
    /**
     * Set only in onCreate and cleared by onPostExecute or by a failed fix; while it is true,
     * load-more is refused.
     */
    private boolean isRefreshLocation = false;
    private TextView titleTxt;
    private ImageView backBtn;
    private Button moreBtn;
    /**
     * When true the request sends an empty city code; when false it sends cityCode from the
     * intent.
     */
    private boolean myNearByFlag = true;
    private String cityCode;
    private MyDynamicInfoListBean dynamicBean;
    private NewNearByPlayer2Adapter mAdapter = new NewNearByPlayer2Adapter();
    private User user;
    private NearByAndActiveService nearByAndActiveService = NearByAndActiveService.getInstance();
    private UserService userService = UserService.getInstance();
    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
    private NearByGenderService nearByGenderService = NearByGenderService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    /**
     * Filtrate maps men to 0, women to 1 and all to 2; getDynamicListFromNet sends 2 as an empty
     * string.
     */
    private int gender = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The same API-level test picks both the layout and the init method, so each layout is
        // paired with its own list widget.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            setContentView(R.layout.new_nearby_player_activity_2_3);  
        }else {
            setContentView(R.layout.new_nearby_player_activity);
        }
        
        // Both extras fall back to defaults, nearby mode and gender 2 (all), when the intent lacks
        // them.
        myNearByFlag = getIntent().getBooleanExtra("myNearByFlag", true);
        cityCode = getIntent().getStringExtra("cityCode");
        // Registered before the refreshLocation call at the end of onCreate so the first fix
        // reaches onReceiveLocation; onDestroy removes it.
        locationService.addLocationListener(this);

        gender = getIntent().getIntExtra("gender", 2);
        
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            initView2_3();  
        }else {
            initView();
        }
        this.user = userService.getContactsUserInfoByUserId(HttpUser.userId);
        this.dynamicBean = dbHelper.getMyDynamicInfo(HttpUser.userId);
        this.user.setMsg(dynamicBean.getMsg());

        // Of the three callbacks, only setGameIcon acts, redrawing the list so game icons that
        // arrive later appear in the rows.
        PublicMethod.checkGameIconExist(this, user.getGameids(), new GetGameListListener() {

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

        hanlder = new MyHanlder(NewNearByPlayer2Activity.this);

        // The cached first page from an earlier load is shown at once; the waiting dialog appears
        // only when there is no cache, and it is closed by onPostExecute or a failed fix.
        ArrayList<User> cacheData = PublicMethod.getDynamicBySD(NewNearByPlayer2Activity.this,
                HttpUser.userId + Constants.NEW_NEAR_PLAYER_CACHE);
        if (cacheData != null && cacheData.size() > 0) {
            mAdapter.setList(cacheData);
            mAdapter.notifyDataSetChanged();
        } else {
            PublicMethod.showDialog(NewNearByPlayer2Activity.this, "数据加载中，请稍候...");
        }
        // Marks the first load as in progress so a load-more gesture before the first result is
        // refused.
        isRefreshLocation = true;
        locationService.refreshLocation();
    }

    private void initView2_3() {
        
        new_nearby2_lv_2_3 = (RefreshListView) findViewById(R.id.new_nearby_lv_2_3);
        titleTxt = (TextView) findViewById(R.id.nav_title);
        backBtn = (ImageView) findViewById(R.id.nav_left_btn_img);
        moreBtn = (Button) findViewById(R.id.nav_all_btn);
        // 添加底部加载更多
        new_nearby2_lv_2_3.setPullLoadEnable(true);
        
        // onRefresh and onLoadMore of this activity handle the old list's pull and footer
        // gestures.
        new_nearby2_lv_2_3.setOnRefreshListener(this);
        
        titleTxt.setText("附近");
        moreBtn.setBackgroundResource(R.drawable.nearybyselector);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);

        mAdapter.setContext(NewNearByPlayer2Activity.this);

        new_nearby2_lv_2_3.setAdapter(mAdapter);
    }

    private void initView() {
        new_nearby2_lv = (PullToRefreshListView) findViewById(R.id.pull_refresh_new_nearby);
        titleTxt = (TextView) findViewById(R.id.nav_title);
        backBtn = (ImageView) findViewById(R.id.nav_left_btn_img);
        moreBtn = (Button) findViewById(R.id.nav_all_btn);

        // BOTH mode routes a pull down to onPullDownToRefresh and a pull up to onPullUpToRefresh.
        new_nearby2_lv.setMode(PullToRefreshBase.Mode.BOTH);
        new_nearby2_lv.setPullToRefreshOverScrollEnabled(false);
        new_nearby2_lv.setOnRefreshListener(this);

        titleTxt.setText("附近");
        moreBtn.setBackgroundResource(R.drawable.nearybyselector);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);

        mAdapter.setContext(NewNearByPlayer2Activity.this);

        new_nearby2_lv.setAdapter(mAdapter);

        // Image loading continues while the list scrolls but pauses during a fling.
        new_nearby2_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the location service from calling back into a destroyed activity.
        this.locationService.removeLocationListener(this);
        super.onDestroy();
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
     * Static handler that gets the activity from BaseHandler; message 2 carries the List<User>
     * parsed on the background thread.
     */
    static class MyHanlder extends BaseHandler {

        public MyHanlder(Activity mActivity) {
            super(mActivity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            NewNearByPlayer2Activity activity = (NewNearByPlayer2Activity) mActivity;
            switch (msg.what) {
            case 2:
                List<User> listsBean = (List<User>) msg.obj;

                activity.setDataToAdapter(listsBean);

                break;

            default:
                break;
            }
        }
    }

    /**
     * 从网络获取附近的人
     */
    private void getDynamicListFromNet() {
        GetNearByStatusAsyncTask task = new GetNearByStatusAsyncTask(Constants.NEW_REQUEST_NEARYBY_PLAYER2_INFO_CODE,
                getClass().getName());
        // Parameter order is gender, page index, page size, longitude, latitude. For example,
        // women on the third page sends {"1", "2", "20", lon, lat} using the coordinates last
        // stored in HttpUser.
        task.myExecute(new String[] { gender == 2 ? "" : String.valueOf(gender), String.valueOf(pageIndex),
                String.valueOf(20), HttpUser.longitude, HttpUser.latitude });
    }

    /**
     * 设置数据到界面上
     * 
     * @param listsBean
     */
    private void setDataToAdapter(List<User> listsBean) {
        // The gender is saved and reported before the data is checked, so an empty result still
        // records the chosen filter.
        mysharedPreferences.saveNearPeopleScreen(gender);
        nearByAndActiveService.onNetDataResult(gender, "nearBy");

        // An empty page ends paging; on page 0 it also clears the cache and the visible list, and
        // on later pages it only shows the no-more-data message.
        if (listsBean == null || listsBean.size() == 0) {
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                onRemoveFootView();
            }
            
            isLoadMoreFinish = true;
            if (pageIndex == 0) {
                PublicMethod.saveDynamicToSD(NewNearByPlayer2Activity.this, null, HttpUser.userId
                        + Constants.NEW_NEAR_PLAYER_CACHE);
                mAdapter.clearList();
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "暂无数据！");
            } else {
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "没有更多数据！");
            }
        } else {
            if (pageIndex == 0) {
                // The cast assumes JsonUtils returned an ArrayList; the shallow clone gives the
                // cache its own list object, separate from the one handed to the adapter.
                ArrayList<User> cacheData = (ArrayList<User>) listsBean;
                ArrayList<User> cloneData = (ArrayList<User>) cacheData.clone();
                PublicMethod.saveDynamicToSD(NewNearByPlayer2Activity.this, cloneData, HttpUser.userId
                        + Constants.NEW_NEAR_PLAYER_CACHE);
                // On page 0 clearList runs before setList, so cached or previous rows are dropped
                // before the fresh first page is set.
                mAdapter.clearList();
            }

            mAdapter.setList(listsBean);

            // A fresh first page scrolls the list back to the top on whichever widget is in use.
            if (pageIndex == 0) {
                if (android.os.Build.VERSION.SDK_INT <= 10) {
                    new_nearby2_lv_2_3.setSelection(0);
                }else {
                    new_nearby2_lv.getRefreshableView().setSelection(0);
                }
            }
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                // With 20 rows per page, a shorter page is taken to be the last.
                if (listsBean.size() < 20) {
                    onRemoveFootView();
                }
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            // Zero coordinates or any of the listed location-type codes count as a failed fix. If
            // HttpUser still holds a latitude, user id and city code, the page is requested anyway
            // with those stored coordinates; otherwise the in-progress flag is cleared and nothing
            // is requested.
            if (lat == 0 || lon == 0 || 63 == location.getLocType()
                    || (location.getLocType() >= 162 && location.getLocType() <= 167)) {// 如果定位失败
                if (StringUtils.isNotEmty(HttpUser.latitude) && StringUtils.isNotEmty(HttpUser.userId)
                        && StringUtils.isNotEmty(HttpUser.cityCode)) {
                    getDynamicListFromNet();
                } else {
                    isRefreshLocation = false;
                }
                // The dialog and refresh animation are ended here even when a request was just
                // started; onPostExecute ends them again when it finishes.
                PublicMethod.closeDialog();
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "获取位置失败");
                
                if (android.os.Build.VERSION.SDK_INT <= 10) {
                    onStopLoad();  
                }else {
                    new_nearby2_lv.onRefreshComplete();
                }

                // Type 167 gets only the generic failure log, not the GEOTAG line.
                if (167 != location.getLocType()) {
                    PublicMethod.outLog("GEOTAG", "geo failed ,error_type=0,location.getLocType:"
                            + location.getLocType());
                }
                PublicMethod.outLog("NewNearByPlayerActivity", "定位失败！！");
                if (63 == location.getLocType()) {
                    PublicMethod.outLog("GEOTAG", "error_type=4 ," + "63==location.getLocType() ");
                }
            } else {
                PublicMethod.outLog("NewNearByPlayerActivity", "定位成功！！");
                PublicMethod.outLog("NewNearByPlayerActivity", "Addr:" + location.getAddrStr());
                getDynamicListFromNet();
            }
        } catch (Exception e) {
            // Any exception, including a null location, clears the in-progress flag and dialog and
            // requests nothing.
            isRefreshLocation = false;
            PublicMethod.closeDialog();
            Log.i("NewNearByPlayerActivity", "定位失败" + e.toString());
            PublicMethod.showMessage(NewNearByPlayer2Activity.this, "获取位置失败");
            PublicMethod.outLog("NewNearByPlayerActivity", "geo failed ,error_type=0,Exception:" + e.getMessage(), e);
        }
    }

    // 停止加载
    private void onStopLoad() {
        // Touches only the old-API list, so every caller runs behind the API-level-10 check.
        new_nearby2_lv_2_3.stopLoadMore();
        new_nearby2_lv_2_3.onRefreshComplete();
    }

    private void onRemoveFootView() {

    }

    private void onAddFootView() {

    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.nav_left_btn_img:
            finish();
            break;
        case R.id.nav_all_btn:

            // The filter menu is anchored on layout_add_new; each choice closes the menu and calls
            // startToScreen.
            Filtrate filtrate = new Filtrate(this, findViewById(R.id.layout_add_new));
            filtrate.createView();

            break;
        default:
            break;
        }
    }

    /**
     * Inner, not static, so its clicks can call startToScreen on this activity.
     */
    class Filtrate extends FiltrateMenu {

        public Filtrate(Activity activity, View parentView) {
            super(activity, parentView);
        }

        @Override
        public void onManClick(View v) {
            this.canceView();
            startToScreen(0);
        }

        @Override
        public void onWoMenClick(View v) {
            this.canceView();
            startToScreen(1);
        }

        @Override
        public void onAllClick(View v) {
            this.canceView();
            startToScreen(2);
        }
    }

    /**
     * Stores the gender, resets paging and asks for a new fix; page 0 for that gender is then
     * requested from onReceiveLocation.
     */
    private void startToScreen(int gender) {
        PublicMethod.showDialog(NewNearByPlayer2Activity.this, "请稍候...");
        nearByGenderService.updateNearByGender(gender);
        this.gender = gender;
        pageIndex = 0;
        isLoadMoreFinish = false;
        locationService.refreshLocation();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without network the pull animation is ended at once; with network, paging resets and the
        // request waits for the next fix instead of starting here.
        if (!PublicMethod.checkNetwork(NewNearByPlayer2Activity.this)) {
            new_nearby2_lv.onRefreshComplete();
            PublicMethod.showMessage(NewNearByPlayer2Activity.this, "网络错误,请稍后重试");
        } else {
            pageIndex = 0;
            isLoadMoreFinish = false;
            locationService.refreshLocation();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Load-more is refused when paging ended or the first load is pending. Otherwise it
        // requests the next page with the stored coordinates and no new fix; for example page 0
        // becomes 1, and a failure returns it to 0.
        if (!PublicMethod.checkNetwork(NewNearByPlayer2Activity.this)) {
            new_nearby2_lv.onRefreshComplete();
            PublicMethod.showMessage(NewNearByPlayer2Activity.this, "网络错误,请稍后重试");
        } else {
            if (isLoadMoreFinish) {
                new_nearby2_lv.onRefreshComplete();
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "没有更多数据!");
            } else if (isRefreshLocation) {
                new_nearby2_lv.onRefreshComplete();
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "正在加载,请稍候...");
            } else {
                pageIndex++;
                getDynamicListFromNet();
            }
        }
    }

    class GetNearByStatusAsyncTask extends BaseAsyncTask<String, String, String> {

        public GetNearByStatusAsyncTask(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected String doInBackground(String... params) {
            String content;
            // Nearby mode sends an empty city code; the other mode sends the city code from the
            // intent.
            if (myNearByFlag) {
                content = HttpService.getNearyByPlayer2(params[0], params[1], params[2], params[3], params[4], "");
            } else {
                content = HttpService.getNearyByPlayer2(params[0], params[1], params[2], params[3], params[4], cityCode);
            }

            String result = "";
            // A null or empty response is reported as a network error without parsing.
            if (content == null || "".equals(content)) {
                result = "网络错误,请稍后重试";
            } else {
                // 解析返回码：token失效返回"1"，其他失败返回提示语，成功返回空串
                try {
                    String successStr = JsonUtils.readjsonString(Constants.SUCCESS, content);
                    String entityStr = JsonUtils.readjsonString(Constants.ENTITY, content);
                    // if数据部分成功，发送消息读取数据，显示在界面上
                    if ("100001".equals(successStr)) {
                        result = "1";
                    } else if ("9006".equals(successStr)) {
                        result = "定位失败,请稍候";
                    } else if ("0".equals(successStr)) {
                        // Code "0" means success; a null parsed list is reported as a load error.
                        List<User> listsBean = JsonUtils.getList(entityStr, User.class);
                        if (listsBean == null) {
                            result = "加载数据错误";
                        } else {
                            // setDataToAdapter touches views, so the list is handed to the main
                            // thread as message 2 instead of being applied here.
                            Message msg = hanlder.obtainMessage();
                            msg.what = 2;
                            msg.obj = listsBean;
                            msg.sendToTarget();
                        }
                    } else {
                        result = "加载数据错误";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result = "加载数据错误";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Every outcome clears the in-progress flag and ends the refresh or load-more
            // animation. A failed later page steps the index back so it is requested again.
            isRefreshLocation = false;
            // For example, a failed request for page 3 leaves pageIndex at 2, so the next
            // load-more asks for page 3 again.
            if (!"".equals(result) && pageIndex > 0) {
                pageIndex--;
            }
            PublicMethod.closeDialog();
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                onStopLoad();
            }else {
                new_nearby2_lv.onRefreshComplete();
            }
            
            // "1" triggers the shared token-expiry handling instead of a message.
            if ("1".equals(result)) {// token失效统一处理
                PublicMethod.getTokenMessage(NewNearByPlayer2Activity.this);
            } else {
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, result);
            }

        }
    }

    @Override
    public void onRefresh() {
        // Old-API counterpart of the pull down: resets paging and waits for a new fix, or ends the
        // animation when there is no network.
        if (!PublicMethod.checkNetwork(NewNearByPlayer2Activity.this)) {
            onStopLoad();
            PublicMethod.showMessage(NewNearByPlayer2Activity.this, "网络错误,请稍后重试");
        } else {
            pageIndex = 0;
            isLoadMoreFinish = false;
            onAddFootView();
            locationService.refreshLocation();
        }
    }

    @Override
    public void onLoadMore() {
        if (!PublicMethod.checkNetwork(NewNearByPlayer2Activity.this)) {
            onStopLoad();
            PublicMethod.showMessage(NewNearByPlayer2Activity.this, "网络错误,请稍后重试");
        } else {
            if (isLoadMoreFinish) {
                onStopLoad();
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "没有更多数据!");
            } else if (isRefreshLocation) {
                onStopLoad();
                PublicMethod.showMessage(NewNearByPlayer2Activity.this, "正在加载,请稍候...");
            } else {
                pageIndex++;
                getDynamicListFromNet();
            }
        }
    }
}
