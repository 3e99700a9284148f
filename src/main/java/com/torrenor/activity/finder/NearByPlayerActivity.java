/*
 * Shows a pull-to-refresh list of nearby players, fetched 20 per page with an optional gender
 * filter. A request always follows a location update: LocationService calls onReceiveLocation,
 * which calls refreshNearPlayer to start GetNearByPlayerAsyncTask. The task parses the JSON in the
 * background and posts the user list to handler, which applies it on the main thread.
 * onPostExecute then clears the state flags and reports any error. The flags isRefreshing,
 * isLoading and isFinish and the counter userPageIndex are shared by the pull handlers, the task
 * and the location callback, and together they decide whether a gesture may start a request. At
 * startup, a cached first page stored under a per-user key is shown while a new location is
 * requested.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.FiltrateMenu;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.NearByPlayerAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.ResultData;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 附近页面
 */
public class NearByPlayerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BDLocationListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView nearByListView;
    /**
     * 附近玩家列表适配器
     */
    private NearByPlayerAdapter mAdapterNearByPlayer;

    /**
     * 按翻页，显示的起始索引, 从0 开始
     */
    private int userPageIndex = 0;

    // 查询数据时默认每页大小
    private String maxPageSize = "20";

    /**
     * 是否已经加载完毕，避免用户停在最后的列表加载状态，右下角显示正在加载的提示动画
     */
    private boolean isFinish = false;

    /**
     * 是否在请求，这个主要用于状态判断
     */
    private boolean isRefreshing = false;

    /**
     * 男或者女（性别） 0男，1女，2所有
     */
    private int gender = 2;

    /**
     * 返回上个页面
     */
    private ImageView backbutton;

    /**
     * 头部title
     */
    private TextView titleText;

    /**
     * 排序按钮
     */
    private Button sortBtn;

    private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

    /** 对应的城市code */
    private String cityCode;

    /** 对应的城市名字 */
    private String cityName;

    /** 游戏类型id，默认1 */
    private String gameid = "1";

    /** 是我的附近玩家  */
    private boolean myNearByFlag;

    /**
     * 是否正在加载数据
     */
    private boolean isLoading = false;

    private LocationService locationService = LocationService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_by_player_layout);
        initIntentData();
        initView();
        // Registered before any refreshLocation call below, so the resulting location reaches
        // onReceiveLocation. onDestroy removes it again.
        locationService.addLocationListener(this);
        mAdapterNearByPlayer = new NearByPlayerAdapter(this);
        nearByListView.setAdapter(mAdapterNearByPlayer);
        // The stored filter is read before any request, so refreshNearPlayer sends it.
        gender = mysharedPreferences.getNearPeopleScreen();
        setTitleTxt(gender);
        ArrayList<User> nearByPlayerCache = PublicMethod.getNearByPlayerBySD(this,
                HttpUser.userId + Constants.NEAR_PLAYER_CACHE);
        // When a cached list exists, it is shown at once and only a location refresh is requested,
        // with no waiting dialog. Without a cache, getNearyByPlayer shows a dialog instead. If
        // there is no network, the cache is still shown and isRefreshing stays false.
        if (nearByPlayerCache != null && nearByPlayerCache.size() != 0) {
            if (PublicMethod.checkNetwork(this)) {
                // While isRefreshing is true, both pull gestures are refused with "正在定位". The flag
                // is cleared when the request completes or locating fails without a request.
                isRefreshing = true;
                titleText.setText("正在更新定位...");
            }
            mAdapterNearByPlayer.setmList(nearByPlayerCache);
            locationService.refreshLocation();
        } else {
            getNearyByPlayer(gender, false);
        }
    }

    private void initIntentData(){
        cityCode = getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityName");
        gameid = getIntent().getStringExtra("gameid");
        // An empty city name, or the nearby mode below, falls back to the title "附近".
        if (!StringUtils.isNotEmty(cityName)){
            cityName = "附近";
        }
        // Defaults to true when the extra is missing. In that mode refreshNearPlayer sends an
        // empty city code instead of cityCode.
        myNearByFlag = getIntent().getBooleanExtra("myNearByFlag", true);
        if (myNearByFlag){
            cityName = "附近";
        }
    }

    @Override
    protected void onDestroy() {
        PublicMethod.closeDialog();
        locationService.removeLocationListener(this);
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

    private void initView() {
        nearByListView = (PullToRefreshListView) findViewById(R.id.listview_pullrefer);
        sortBtn = (Button) findViewById(R.id.btn_more);
        backbutton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.txt_title);
        sortBtn.setText(R.string.nearby_wastrel);
        // PullToRefreshListView.setMode(Mode mode)用于设置上拉或者下拉或者上下都可以刷新
        // 默认是PULL_DOWN_TO_REFRESH 模式;Mode mode可以为Mode.DISABLED （禁止刷新），
        // Mode.PULL_FROM_START（只支持下拉),Mode.PULL_FROM_END（只支持上拉），Mode.Both（可以上拉下拉）。
        nearByListView.setMode(PullToRefreshBase.Mode.BOTH);
        nearByListView.setPullToRefreshOverScrollEnabled(false);
        nearByListView.setOnRefreshListener(this);
        sortBtn.setOnClickListener(this);
        titleText.setText(cityName);
        // 加上返回按钮
        backbutton.setOnClickListener(this);
        // 给列表加上每一行点击事件
        nearByListView.setOnItemClickListener(this);


        // With these arguments, image loading continues during normal scrolling and pauses only
        // while the list is flinging.
        nearByListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
                .getBitmapUtil(), false, true));
    }

    /**
     * Sends no request itself. It asks for a new location and shows a waiting dialog tagged with
     * the task class name. The request follows from onReceiveLocation, and the dialog is closed
     * there on failure or in onPostExecute when the task ends.
     */
    private void getNearyByPlayer(int gender, boolean isRefer) {
        locationService.refreshLocation();
        PublicMethod.showDialog(this, "请稍候...",
                GetNearByPlayerAsyncTask.class.getName());
    }

    /**
     * Runs on the main thread through handler. It saves the gender and updates the title first. An
     * empty or null result sets isFinish, so later pull-ups end without a request. On page 0 that
     * also clears the list and the cache and shows "暂无数据！"; on a later page it only shows
     * "没有更多数据！".
     */
    private void setDataToAdapter(List<User> tempList) {
        setChanggender(gender);
        if (tempList == null || tempList.size() == 0) {
            isFinish = true;
            if (userPageIndex == 0) {
                mAdapterNearByPlayer.clearList();
                mAdapterNearByPlayer.notifyDataSetChanged();
                PublicMethod.saveNearByPlayerToSD(this, null, HttpUser.userId + Constants.NEAR_PLAYER_CACHE);
                PublicMethod.showMessage(this, "暂无数据！");
            } else {
                PublicMethod.showMessage(this, "没有更多数据！");
            }
        } else {
            // Only page 0 rewrites the cache and clears the adapter first. Later pages go straight
            // to setmList. (isRefreshing is cleared when the task completes.)
            if (userPageIndex == 0) {
                PublicMethod.saveNearByPlayerToSD(this, tempList, HttpUser.userId + Constants.NEAR_PLAYER_CACHE);
                mAdapterNearByPlayer.clearList();
            }
            mAdapterNearByPlayer.setmList(tempList);
            isRefreshing = false;
        }
    }

    /**
     * 网络不可用时，提示的对话框
     */
    public void ShowAlertDialog() {
        // Confirming the dialog finishes this activity.
        showAlertDialog("提示", "请求数据失败，请检查网络！", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                NearByPlayerActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                // The filter menu is anchored to the root layout and calls back into the Filtrate
                // methods below.
                Filtrate filtrate = new Filtrate(this, findViewById(R.id.diy_root_linearlayout));
                filtrate.createView();
                break;
            default:
                break;
        }
    }

    /**
     * 按性别请求附近玩家的时候，或者切换页面时要初始化reload的标志和 titleText的提示文字
     */
    private void initTaskAndTitle() {
        // Only restores the plain city title, replacing a text such as "正在更新定位...". It does not
        // clear isRefreshing. The gender suffix is added later by setTitleTxt when data arrives.
        if (isRefreshing) {
            titleText.setText(cityName);
        }
    }

    /**
     * 按性别重新筛选附近玩家
     *
     * @param gender
     */
    private void startToScreen(int gender) {
        // Resetting paging first makes the next result replace the list rather than extend it. The
        // gender preference itself is saved only when data arrives, through setChanggender.
        cleanData();
        this.gender = gender;
        getNearyByPlayer(gender, false);
    }

    /**
     * 保存性别筛选并更新标题
     *
     * @param gender
     */
    private void setChanggender(int gender) {
        mysharedPreferences.saveNearPeopleScreen(gender);
        setTitleTxt(gender);
    }

    /**
     * 当filter设置的标题
     *
     * @param gender
     */
    private void setTitleTxt(int gender) {
        switch (gender) {
            case 0:
                titleText.setText(cityName + "（男）");
                break;
            case 1:
                titleText.setText(cityName + "（女）");
                break;
            case 2:
                titleText.setText(cityName);
                break;
            default:
                break;
        }

    }

    private void cleanData() {
        // Page 0 and isFinish false together let the next request reload from the start.
        userPageIndex = 0;
        isFinish = false;
    }

    /**
     * 点击跳到人人信息资料界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The fast-click guard and the empty-list check prevent duplicate launches and indexing an
        // empty list. Row positions are one ahead of the adapter list: position 1 maps to index 0.
        if (!PublicMethod.isFastDoubleClick() && mAdapterNearByPlayer.getList() != null && mAdapterNearByPlayer.getList().size() != 0) {
            String userId = mAdapterNearByPlayer.getList().get(position - 1).getId();
            // Tapping your own entry opens the personal center; any other user opens that user's
            // detail page.
            if (HttpUser.userId.equals(userId)) {
                Intent intent = new Intent(NearByPlayerActivity.this, NewPersonalCenterActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NearByPlayerActivity.this, NewFriendInfoDetailActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("fromPage", "MoreNearbyUserController");
                startActivity(intent);
            }
        }
    }

    /**
     * 筛选按钮的内容，其中包括了男，女，全部
     */
    class Filtrate extends FiltrateMenu {
        public Filtrate(Activity activity, View parent) {
            super(activity, parent);
        }

        @Override
        public void onManClick(View v) {
            canceView();
            NearByPlayerActivity.this.initTaskAndTitle();
            NearByPlayerActivity.this.startToScreen(0);
        }

        @Override
        public void onWoMenClick(View v) {
            canceView();
            NearByPlayerActivity.this.initTaskAndTitle();
            NearByPlayerActivity.this.startToScreen(1);
        }

        @Override
        public void onAllClick(View v) {
            canceView();
            NearByPlayerActivity.this.initTaskAndTitle();
            NearByPlayerActivity.this.startToScreen(2);
        }
    }

    /**
     * 请求附近玩家的异步任务，参数的意思依次为：
     * gameid,sex,cur_page,max_page,lng,lat,cityCode
     */
    class GetNearByPlayerAsyncTask extends BaseAsyncTask<String, String, String> {
        public GetNearByPlayerAsyncTask() {
            super(Constants.NEW_REQUEST_NEARYBY_PLAYER_INFO_CODE, NearByPlayerActivity.this
                    .getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While isLoading is true, onPullUpToRefresh ends the gesture silently. onPostExecute
            // clears it again.
            isLoading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpService.getNearyByPlayer(params[0], params[1], params[2],
                    params[3], params[4], params[5], params[6]);
            List<User> tempList = null;
            String entity = null;
            // A null or empty response becomes "2", which onPostExecute reports as a network
            // error.
            if (result == null || "".equals(result)) {
                return "2";
            } else {
                try {
                    String errorcode = JsonUtils.readjsonString(
                            Constants.SUCCESS, result);
                    entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    // The code "100001" becomes "1", which onPostExecute passes to
                    // PublicMethod.getTokenMessage. "0" is success. Any other code returns the
                    // entity text, which is then shown as the message.
                    if ("100001".equals(errorcode)) {
                        return "1";
                    } else if ("0".equals(errorcode)) {
                        // The first page is parsed from the whole response into ResultData. Later
                        // pages parse only the entity field as a plain user list.
                        if (userPageIndex == 0) {
                            // 从第一页开始请求
                            ResultData data = JsonUtils.resultData(result,
                                    ResultData.class);
                            tempList = data.getEntity().getUsers();
                        } else {
                            tempList = JsonUtils.getList(entity, User.class);
                        }

                        // The list is posted to handler, so the adapter is changed on the main
                        // thread rather than here in the background.
                        Message msg = handler.obtainMessage();
                        msg.obj = tempList;
                        handler.sendMessage(msg);
                        return "0";
                    } else {
                        return entity;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "加载错误,请稍后重试";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // These steps run for every outcome, so the gesture animation, the dialog and both
            // flags never stay stuck after a request.
            isLoading = false;
            isRefreshing = false;
            PublicMethod.closeDialog();
            nearByListView.onRefreshComplete();

            if (!"0".equals(result)) {
                // A failed later page undoes the increment from onPullUpToRefresh. For example, if
                // page 3 fails, userPageIndex drops back to 2 and the next pull-up requests page 3
                // again.
                if (userPageIndex > 0) {
                    --userPageIndex;
                }
                if ("1".equals(result)) {
                    PublicMethod.getTokenMessage(NearByPlayerActivity.this);
                } else if ("2".equals(result)) {
                    PublicMethod.showMessage(NearByPlayerActivity.this,
                            "网络异常，请检查网络");
                } else {
                    PublicMethod.showMessage(NearByPlayerActivity.this, result);
                }
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the main
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            List<User> tempList = (List<User>) msg.obj;
            setDataToAdapter(tempList);
        }
    };

    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // 定位失败
            if (lat == 0 || lon == 0 || 63 == location.getLocType()
                    || (location.getLocType() >= 162 && location.getLocType() <= 167)) {
                if (HttpUser.latitude != null && !"".equals(HttpUser.userId)) {
                    refreshNearPlayer();
                } else {
                    isRefreshing = false;
                }
                PublicMethod.closeDialog();
                PublicMethod.showMessage(NearByPlayerActivity.this, "获取位置失败");
                // The failure trace is logged for every failing type except 167.
                if (167 != location.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "geo failed ,error_type=0,location.getLocType:"
                                    + location.getLocType());
                }
                PublicMethod.outLog("NearByPlayerActivity", "定位失败！！");
                if (63 == location.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "error_type=4 ,63==location.getLocType() ");
                }
            } else {
                PublicMethod.outLog("NearByPlayerActivity", "定位成功！！");
                PublicMethod.outLog("NearByPlayerActivity", "Addr:" + location.getAddrStr());
                refreshNearPlayer();
            }
        } catch (Exception e) {
            isRefreshing = false;
            PublicMethod.closeDialog();
            Log.i("NearByPlayerActivity", "定位失败" + e.toString());
            PublicMethod.showMessage(NearByPlayerActivity.this, "获取位置失败");
            PublicMethod.outLog("NearByPlayerActivity",
                    "geo failed ,error_type=0,Exception:" + e.getMessage(), e);
        }
    }


    private void refreshNearPlayer() {
        // Without a network, no request is made: the gesture ends, the title is restored, and the
        // dialog offers only to leave. isRefreshing is not cleared on this path.
        if (!PublicMethod.checkNetwork(NearByPlayerActivity.this)) {
            initTaskAndTitle();
            nearByListView.onRefreshComplete();
            ShowAlertDialog();
        } else {
            // Gender 2 is sent as an empty string. For example, gender 0 on page 1 sends {gameid,
            // "0", "1", "20", longitude, latitude, city}. In nearby mode the city field is empty;
            // otherwise it is cityCode.
            if (myNearByFlag){
                new GetNearByPlayerAsyncTask().myExecute(new String[]{gameid,gender == 2 ? ""
                        : String.valueOf(gender), String.valueOf(userPageIndex), maxPageSize,
                        HttpUser.longitude, HttpUser.latitude,""});
            } else {
                new GetNearByPlayerAsyncTask().myExecute(new String[]{gameid, gender == 2 ? ""
                        : String.valueOf(gender), String.valueOf(userPageIndex), maxPageSize,
                        HttpUser.longitude, HttpUser.latitude,cityCode});
            }

        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refused while isRefreshing is set. Otherwise paging resets, so the result replaces the
        // list from page 0.
        if (isRefreshing) {
            nearByListView.onRefreshComplete();
            PublicMethod.showMessage(NearByPlayerActivity.this, "正在定位");
        } else {
            isFinish = false;
            userPageIndex = 0;
            refreshNearPlayer();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Checks run in order: a request in flight ends silently, locating shows "正在定位", and the
        // end of the data ends silently. Only then is the page advanced and requested.
        if (isLoading) {
            nearByListView.onRefreshComplete();
        } else if (isRefreshing) {
            nearByListView.onRefreshComplete();
            PublicMethod.showMessage(NearByPlayerActivity.this, "正在定位");
        } else if (isFinish) {
            nearByListView.onRefreshComplete();
        } else {
            ++userPageIndex;
            PublicMethod.outLog("NearByPlayerActivity", "loadmore--->>>");
            refreshNearPlayer();
        }
    }
}
