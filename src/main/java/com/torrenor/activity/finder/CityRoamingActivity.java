/*
 * Lets the user pick a city from a list and returns the choice to the caller. onCreate registers
 * for location updates, builds the views and calls initData, which loads the full city list on a
 * worker thread. It puts hot cities in front, taken from a per-user disk cache or, failing that,
 * from the server, and posts the result to MyHandler. The handler runs on the main thread: it
 * closes the progress dialog, builds a CityShowView letter index and fills the adapter. The
 * current-city row is filled either straight from HttpUser or, after a fresh location request, in
 * onReceiveLocation.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.CityRoamingAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.CityBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.CityUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:城市 Activity <br>
 */
public class CityRoamingActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BDLocationListener, CityShowView.OnPosition{

    private static final String TAG = "CityRoamingActivity";

    /**
     * Created in initView, so it exists before initData's worker thread posts to it; onCreate
     * keeps that order.
     */
    private MyHandler handler;
    private PullToRefreshListView mListView;
    private CityRoamingAdapter adapter = new CityRoamingAdapter();
    private ImageView backBtn;
    private TextView titleTxt;
    private MyLetterListView letterListView;
    /**
     * Rebuilt each time a city list arrives; it holds a window overlay that must be removed before
     * it is replaced and again in onDestroy.
     */
    private CityShowView showView;

    private String type;
    private LocationService locationService = LocationService
            .getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_common_select);
        // Registered before initData so that a refresh started in initTime reaches
        // onReceiveLocation; it is unregistered in onDestroy.
        locationService.addLocationListener(this);

        type = getIntent().getStringExtra("type");

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared LocationService instance from calling back into a
        // finished activity, and removeOverlay takes the letter overlay out of the WindowManager,
        // where CityShowView added it directly.
        locationService.removeLocationListener(this);
        if (showView != null) {
            showView.removeOverlay();
        }
        super.onDestroy();
    }



    /**
     * Decides where the current-city row comes from. When MyDate.isSameDateHours, given the
     * intent's updateTime (0 if absent), the current time and 5, returns false, a new fix is
     * requested and the row is filled later by onReceiveLocation. Otherwise the city already held
     * in HttpUser is used at once.
     */
    private void initTime() {
        // 请求位置时更新时间UpdateTime
        long updateTime = getIntent().getLongExtra("updateTime", 0);

        boolean sameDateHours = MyDate.isSameDateHours(updateTime, System.currentTimeMillis(), 5);
        if(!sameDateHours) {// 刷新位置
            locationService.refreshLocation();
        }else {
            adapter.setCityName(HttpUser.city);
            adapter.setCityCode(HttpUser.cityCode);
        }
    }

    private void initView() {
        handler = new MyHandler(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setPullToRefreshOverScrollEnabled(false);// 取消下拉超出Y轴的阴影效果
        mListView.setHeaderLayoutVisibility(false);// 取消头布局的显示
        mListView.setFooterLayoutVisibility(false);// 取消尾布局的显示

        titleTxt = (TextView) findViewById(R.id.customTitle);
        backBtn = (ImageView) findViewById(R.id.backButton);
        letterListView = (MyLetterListView) findViewById(R.id.letterView);

        titleTxt.setText("选择城市");

        backBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // Universal Image Loader's PauseOnScrollListener with pauseOnScroll false and pauseOnFling
        // true: image loading keeps running during a slow drag and pauses only while the list
        // flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backButton:// 返回按钮
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // MyHandler closes this dialog on either outcome of the load; onReceiveLocation also
        // closes it.
        PublicMethod.showDialog(this, "请稍候...");
        adapter.setActivity(this);

        // Runs before setAdapter so that, on the cached path, the adapter already holds the
        // current city when it is attached.
        initTime();

        mListView.setAdapter(adapter);

        new Thread() {
            @Override
            public void run() {
                try {
                    // Everything in run() is off the main thread, and results go back only through
                    // handler message 0 (the list) and message 1 (an error).
                    List<CityBean> cityList = CityUtil.getCityList(CityRoamingActivity.this);
                    if (cityList == null || cityList.size() == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        // 获取到热门城市,将其加入到列表前面
                        // 先获取本地缓存列表
                        List<CityBean> hotCitys = PublicMethod
                                .getDynamicBySD(CityRoamingActivity.this,
                                        HttpUser.userId + Constants.HOT_CITY_CACHE);
                        // A non-empty cached hot list wins and no request is made; the server is
                        // asked only when the cache is missing or empty.
                        if (hotCitys != null && hotCitys.size() != 0) {
                            // Hot cities go in front of the full list, so a city can appear twice
                            // and the letter index is built over the combined list.
                            cityList.addAll(0, hotCitys);
                        } else {
                            if (PublicMethod.checkNetwork(CityRoamingActivity.this)) {
                                String hotCity = HttpService.getHotCity();
                                if (StringUtils.isNotEmty(hotCity)) {
                                    String errorcode = JsonUtils.readjsonString(
                                            Constants.SUCCESS,
                                            hotCity);
                                    // Error code 100001 hands off to PublicMethod.getTokenMessage
                                    // on the main thread and returns without sending message 0 or
                                    // 1.
                                    if ("100001".equals(errorcode)) {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                PublicMethod
                                                        .getTokenMessage(CityRoamingActivity.this);
                                            }
                                        });
                                        return;
                                    } else if ("0".equals(errorcode)) {
                                        // On code 0 the entity is parsed into CityBeans; a
                                        // non-empty result is cached for the next visit and put in
                                        // front of the list. Any other code leaves the list
                                        // without hot cities.
                                        String entity = JsonUtils.readjsonString(
                                                Constants.ENTITY,
                                                hotCity);
                                        List<CityBean> newHotCitys = JsonUtils
                                                .getList(entity,
                                                        CityBean.class);
                                        if (newHotCitys != null && newHotCitys.size() != 0) {
                                            // 将最新数据保存本地
                                            PublicMethod.saveDynamicToSD(CityRoamingActivity.this,
                                                    (ArrayList) newHotCitys,
                                                    HttpUser.userId + Constants.HOT_CITY_CACHE);
                                            cityList.addAll(0, newHotCitys);
                                        }
                                    }
                                }
                            } else {
                                PublicMethod.showMessage(CityRoamingActivity.this, "获取热门城市失败");
                            }
                        }

                        // Reached after every hot-city outcome except 100001, so a failed or empty
                        // hot-city request still shows the full list.
                        Message msg = handler.obtainMessage();
                        msg.obj = cityList;
                        msg.what = 0;
                        msg.sendToTarget();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during loading or parsing ends in the generic error toast
                    // rather than a partial list.
                    handler.sendEmptyMessage(1);
                }
            };
        }.start();

    }

    /**
     * 按拼音首字母建立字母索引
     */
    private void getPinyin(List<CityBean> listDate) {
        // Each CityShowView adds its own overlay window, so the previous one is removed before a
        // new one is made. Exceptions are only logged, which leaves the list shown without a
        // working letter index.
        try {
            if (showView != null) {
                showView.removeOverlay();
            }
            showView = new CityShowView(CityRoamingActivity.this, listDate);
            showView.setMyLetterListView(letterListView);
            showView.setOnPosition(CityRoamingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so it carries no implicit reference to the activity; BaseHandler supplies the
     * activity as an argument to handleMessage, which casts it back.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            CityRoamingActivity activity = (CityRoamingActivity) mActivity;

            // Closed for every message, so both the success and the error path end the dialog
            // started in initData.
            PublicMethod.closeDialog();

            switch (msg.what) {
                case 0:// 加载列表
                    @SuppressWarnings("unchecked")
                    List<CityBean> cityList = (List<CityBean>) msg.obj;
                    //获取拼音
                    activity.getPinyin(cityList);
                    // The index is built from this same list just before it is shown, so letter
                    // positions match the rows the adapter will display.
                    activity.adapter.setList(cityList);
                    break;

                case 1:// 异常
                    PublicMethod.showMessage(activity, "加载数据出错,请稍后重试");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows 0 and 1 are not cities and are ignored. From row 2 on, the list index is position -
        // 2, so a tap on row 5 returns the city at index 3.
        if(position == 0 || position < 2) {
            return;
        }

        CityBean cityBean = adapter.getList().get(position -2);
        Intent intent = new Intent();
        intent.putExtra("cityCode", cityBean.getCityCode());
        intent.putExtra("cityName", cityBean.getCityName());
        // The result code is 200, not RESULT_OK, so the caller must test for 200 before reading
        // cityCode and cityName.
        setResult(200, intent);
        finish();
    }

    @Override
    public void setPo(int po) {
        // Called by CityShowView with an index into the city list; adding 1 turns it into a
        // list-view row, so index 0 selects row 1.
        mListView.getRefreshableView().setSelection(po + 1);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location also throws here and ends in the catch block, which takes the same
        // visible failure path.
        try {
            double lat =  location.getLatitude();
            double lon =  location.getLongitude();
            // 坐标为0、定位类型为63或162~167时视为定位失败
            if (lat == 0 || lon == 0
                    || 63 == location.getLocType()
                    || (location.getLocType() >= 162 && location
                    .getLocType() <= 167)) {
                PublicMethod.closeDialog();
                PublicMethod.showMessage(this, "获取位置失败");
                // Type 167 is not written to the GEOTAG log; every other failure type is, and type
                // 63 gets an extra entry.
                if (167 != location.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "geo failed ,error_type=0,location.getLocType:"
                                    + location.getLocType());
                }
                PublicMethod.outLog(TAG, "定位失败！！");

                if (63 == location.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "error_type=4 ,63==location.getLocType() ");
                }
            } else {
                PublicMethod.outLog(TAG, "定位成功！！");
                PublicMethod.outLog(TAG, "Addr:" + location.getAddrStr());
                // The row is refilled from HttpUser rather than from the BDLocation passed in, so
                // it shows whatever HttpUser holds at this point.
                adapter.setCityName(HttpUser.city);
                adapter.setCityCode(HttpUser.cityCode);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception gets the same handling as a failed fix: the dialog closes and the
            // failure toast is shown.
            PublicMethod.closeDialog();
            Log.i(TAG, "定位失败" + e.toString());
            PublicMethod.showMessage(this, "获取位置失败");
            PublicMethod.outLog(TAG,
                    "geo failed ,error_type=0,Exception:" + e.getMessage(), e);
        }
    }

    /**
     * Only onReceiveLocation is used; POI callbacks are ignored.
     */
    @Override
    public void onReceivePoi(BDLocation location) {}

}
