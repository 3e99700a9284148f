/*
 * Shows groups for the current game next to a tag list. It loads the tag list from the server on
 * create, then pages group results into a pull-to-refresh list. Creation seeds three fixed tags,
 * then GetGroupTagsListTask appends the server tags and, when the list is non-empty, starts a
 * SearchGroupAsyn for the first tag. SearchGroupAsyn runs its request on a background thread and
 * reports back through MyHandler with codes 0 to 3, which either pass the parsed page to
 * setDataToAdapter or roll pageIndex back and show an error. pageIndex and isFinish are shared by
 * the pull-down, pull-up and handler paths to track the next page's offset and whether the end was
 * reached. The activity is registered as a location listener while it is alive and only reports
 * each fix's outcome.
 */
package com.torrenor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.NewSearchGrouoResultAdapter;
import com.torrenor.adapter.SearchGroupLeftTagsAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组（新的页面）
 */
@SuppressWarnings("deprecation")
public class SearchGroupSecondActivity extends BaseActivity implements
        BDLocationListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The listener is added in onCreate and removed in onDestroy, so registration matches the
     * activity's lifetime.
     */
    private LocationService locationService = LocationService.getInstance();

    // 标签列表适配器
    private SearchGroupLeftTagsAdapter leftTagsAdapter;
    // 标签搜索列表
    private List<GroupTagInfo> tagsList = new ArrayList<GroupTagInfo>();

    /**
     * 显示群信息图标适配器
     */
    private NewSearchGrouoResultAdapter resultAdapter;
    private TextView titleTxt;
    private ImageView backBtn;
    private String gameId;
    private PullToRefreshListView search_result_lv;

    /**
     * This is a row offset, not a page number: each pull-up adds maxPageSize, so the second page
     * starts at 20, and restorePageIndex subtracts it again after a failed request.
     */
    private int pageIndex = 0; // 数据起始位置
    /**
     * It is kept as a string because it is sent as a request parameter; Integer.valueOf converts
     * it whenever pageIndex is advanced or rolled back.
     */
    private String maxPageSize = "20"; // 每页显示条数
    private MyHandler handler;

    /**
     * Chooses the request SearchGroupAsyn makes: "groupTag" searches by tagInfo, "hotGroupTag"
     * loads the hot recommendation list, and any other value leaves the result empty, which is
     * reported as a network error.
     */
    private String searchTag = "hotGroupTag"; // 标记

    /**
     * Read by the "groupTag" request, so it must be non-null before a search runs in that mode.
     */
    private GroupTagInfo tagInfo;
    /**
     * Passed to searchGroupAsyn on pull-down and pull-up, where it becomes params[0], which
     * doInBackground does not read.
     */
    private String groupName;
    /**
     * Set when an empty page arrives and cleared only by resetListViewState, so later pull-ups
     * stop without a request until the next pull-down.
     */
    private boolean isFinish = false;// true为上拉已全部加载完成，否则为 false


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window starts with the soft keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 软键盘默认隐藏
        super.onCreate(savedInstanceState);

        setContentView(2130903183);
        locationService.addLocationListener(this);
        // Read once from the static HttpUser field and reused by every request in this activity.
        gameId = HttpUser.gameid;

        handler = new MyHandler(this);
        // initView must run before initTagData, because the tag task's onPostExecute updates
        // leftTagsAdapter and the search it starts uses resultAdapter and search_result_lv.
        initView();
        initTagData();
    }

    @Override
    protected void onDestroy() {
        locationService.removeLocationListener(this);
        super.onDestroy();
    }

    /**
     * 加载标签列表数据
     */
    private void initTagData() {
        new GetGroupTagsListTask(Constants.REQUEST_NEW_GROUP_TAGS_LIST_KEY_CODE,
                this.getClass().getName()).myExecute();
    }

    /**
     * 设置适配器数据,并做相对应的处理
     */
    private void setDataToAdapter(List<GroupBean> tempList) {
        // An empty or null page ends paging. On the first page the list is cleared and a no-data
        // message is shown; on later pages the existing rows stay and only a no-more-data notice
        // appears.
        if (tempList == null || tempList.size() == 0) {
            isFinish = true;
            if (pageIndex == 0) {
                PublicMethod.showMessage(this, "暂无数据!");
                resultAdapter.clearList();
                resultAdapter.notifyDataSetChanged();
            } else {
                PublicMethod.showMessage(this, "没有更多数据！");
            }
            search_result_lv.setFooterLayoutVisibility(false);
        } else {
            // Only a first page clears the adapter before setList, so a refresh drops the rows of
            // the earlier search.
            if (pageIndex == 0) {
                resultAdapter.clearList();
            }
            resultAdapter.setList(tempList);
        }
    }

    /**
     * 搜索群
     */
    private void searchGroupAsyn(final String searchTxt) {
        // Both numbers are sent as strings; doInBackground reads them as params[1] (offset) and
        // params[2] (page size).
        new SearchGroupAsyn().myExecute(searchTxt, pageIndex + "", maxPageSize
                + "");
    }

    /**
     * 搜索群异步任务
     */
    class SearchGroupAsyn extends BaseAsyncTask<String, Void, String> {

        public SearchGroupAsyn() {
            // Registers the task with the group-search request code and the outer activity's class
            // name.
            super(Constants.SEARCH_GROUP_KEY_CODE, SearchGroupSecondActivity.this
                    .getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // Results reach the UI through handler messages, not the return value: 0 carries the
            // list, 1 is a network failure, 2 a server error, 3 an expired login. A null return
            // means a message was already sent.
            try {
                String result = "";
                if ("groupTag".equals(searchTag)) {
                    result = HttpService.searchGroupByGroupTag(
                            tagInfo.getGroupType(), tagInfo.getTagId(), gameId,
                            params[1], params[2]);
                } else if ("hotGroupTag".equals(searchTag)) {
                    result = HttpService.getMostHotGroupRecommondList(gameId,
                            params[1], params[2]);
                }
                // An empty response, including one from a searchTag that matches neither branch,
                // is treated as a network failure unless the task was cancelled.
                if (!StringUtils.isNotEmty(result)) {
                    if (!isCancelled()) {
                        handler.sendEmptyMessage(1);
                    }
                    return null;
                }

                String errorcode = JsonUtils
                        .readjsonString(Constants.SUCCESS, result);
                // Error code 100001 goes to the token handler as message 3; unlike the other error
                // messages, it is not guarded by isCancelled.
                if ("100001".equals(errorcode)) {
                    handler.sendEmptyMessage(3);
                    return null;
                }

                // Any code other than "0" is reported as a load error, message 2.
                if (!"0".equals(errorcode)) {
                    if (!isCancelled()) {
                        handler.sendEmptyMessage(2);
                    }
                    return null;
                }

                String entity = JsonUtils.readjsonString(Constants.ENTITY,
                        result);
                List<GroupBean> listsBean = JsonUtils.getList(entity,
                        GroupBean.class);
                // Only a non-null parsed list is posted as message 0. If parsing yields null, the
                // method falls through and returns "1", and onPostExecute then clears the list.
                if (listsBean != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = listsBean;
                    msg.sendToTarget();
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // After an exception the network-error message is sent and the method still
                // returns "1", so the list is cleared as well.
                handler.sendEmptyMessage(1);
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "1" marks the paths that produced no list, while null means the handler already has
            // the outcome; the dialog and the refresh indicator are closed in every case.
            if ("1".equals(result)) {
                resultAdapter.clearList();
                resultAdapter.notifyDataSetChanged();
            }
            PublicMethod.closeDialog();
            search_result_lv.onRefreshComplete();
        }

    }

    /**
     * 获取群标签列表异步任务
     */
    class GetGroupTagsListTask extends
            BaseAsyncTask<String, Void, String> {

        /**
         * Set on the success path of doInBackground and appended to tagsList in onPostExecute.
         */
        private List<GroupTagInfo> tempList;

        public GetGroupTagsListTask(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(SearchGroupSecondActivity.this,
                    "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Returns "1" for success, "0" for an expired login, or a message string that
                // onPostExecute shows as it is; for a non-"0" error code that message is the
                // entity text.
                String result = HttpService.getNewGroupTagsList(gameId);
                if (!StringUtils.isNotEmty(result)) {
                    return "网络异常，请检查网络";
                }

                if (!isCancelled()) {
                    String entity = JsonUtils.readjsonString(Constants.ENTITY,
                            result);
                    String errorcode = JsonUtils.readjsonString(
                            Constants.SUCCESS, result);
                    if ("100001".equals(errorcode)) {
                        return "0";
                    }

                    if (!"0".equals(errorcode)) {
                        return entity;
                    }

                    tempList = JsonUtils.getList(entity, GroupTagInfo.class);
                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "解析数据失败";
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("1".equals(result)) {
                // Server tags are appended after the three fixed tags from initTags, so index 0
                // below is the fixed hot-groups tag, and the first search uses its tag id.
                tagsList.addAll(tempList);
                leftTagsAdapter.notifyDataSetChanged();
                if (tagsList != null && tagsList.size() != 0) {
                    // This local tagInfo shadows the field, so the field read by the "groupTag"
                    // request is not set here.
                    GroupTagInfo tagInfo = tagsList.get(0);
                    if (tagInfo != null) {
                        PublicMethod.showDialog(SearchGroupSecondActivity.this,
                                "请稍候...",
                                SearchGroupAsyn.class.getName());
                        searchGroupAsyn(tagInfo.getTagId());
                    }
                }
            } else if ("0".equals(result)) {
                PublicMethod.getTokenMessage(SearchGroupSecondActivity.this);
            } else {
                PublicMethod.showMessage(SearchGroupSecondActivity.this, result);
            }
        }
    }

    private void initView() {
        search_result_lv = (PullToRefreshListView) findViewById(2131362963);
        titleTxt = (TextView) findViewById(2131362027);
        backBtn = (ImageView) findViewById(2131362025);

        // leftTagsAdapter is given tagsList below; the tag task later appends to that list and
        // calls notifyDataSetChanged on this adapter.
        resultAdapter = new NewSearchGrouoResultAdapter(this);
        leftTagsAdapter = new SearchGroupLeftTagsAdapter(this);

        initTags();
        leftTagsAdapter.setList(tagsList);
        titleTxt.setText("搜索群组");
        // 添加适配器
        search_result_lv.setMode(PullToRefreshBase.Mode.BOTH);
        search_result_lv.setPullToRefreshOverScrollEnabled(false);
        search_result_lv.setOnRefreshListener(this);
        search_result_lv.setAdapter(resultAdapter);
        // By the two flags, image loading keeps running during a normal scroll and pauses during a
        // fling.
        search_result_lv.setOnScrollListener(new PauseOnScrollListener(
                BitmapXUtil.getBitmapUtil(), false, true));
        search_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                List<GroupBean> list = resultAdapter.getList();
                if (list != null && list.size() != 0) {
                    // The click position is shifted by two to reach the adapter item, so position
                    // 2 opens item 0.
                    GroupBean groupBean = list.get(position - 2);
                    if (groupBean != null) {
                        Intent intent = new Intent(
                                SearchGroupSecondActivity.this, NewGroupInfoDetailActivity.class);
                        // Opens the group detail page with the group's id and name as extras.
                        intent.putExtra("groupId", groupBean.getGroupId());
                        intent.putExtra("groupName", groupBean.getGroupName());
                        startActivity(intent);
                    }
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Seeds three local tags with negative ids before any server data: hot groups (-1, no group
     * type), same-city groups (-2, type "0") and fan groups (-3, type "1").
     */
    private void initTags() {
        GroupTagInfo info = new GroupTagInfo();
        info.setTagId("-1");
        info.setTagName("热门群组");
        tagsList.add(info);

        info = new GroupTagInfo();
        info.setTagId("-2");
        info.setTagName("同城群组");
        info.setGroupType("0");
        tagsList.add(info);

        info = new GroupTagInfo();
        info.setTagId("-3");
        info.setTagName("粉丝群组");
        info.setGroupType("1");
        tagsList.add(info);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Resets first so the request asks for offset 0 and setDataToAdapter replaces the list.
        resetListViewState();
        searchGroupAsyn(groupName);
    }

    /**
     * 将listview重置到初始化状态
     */
    public void resetListViewState() {
        pageIndex = 0;
        isFinish = false;
        if (search_result_lv != null) {
            search_result_lv.setFooterLayoutVisibility(true);
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on each touch-down, then passes the event on unchanged so views still
        // receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SoftKeyboardUtil.hide(this,
                    this.getCurrentFocus());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Once isFinish is set, a pull-up only stops the indicator and hides the footer. Otherwise
        // the offset advances by one page before the request, for example from 0 to 20.
        if (isFinish) {
            search_result_lv.onRefreshComplete();
            search_result_lv.setFooterLayoutVisibility(false);
        } else {
            pageIndex += Integer.valueOf(maxPageSize);
            searchGroupAsyn(groupName);
        }
    }

    /**
     * 请求失败时回退数据起始位置
     */
    private void restorePageIndex() {
        // A failed first page stays at 0; a failed page at 40 goes back to 20, so it is asked for
        // again on the next pull-up.
        if (pageIndex > 0) {
            pageIndex -= Integer.valueOf(maxPageSize);
        }
    }

    /**
     * 地理位置的监听
     */
    @Override
    public void onReceiveLocation(BDLocation loc) {
        try {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();
            // A fix counts as failed when either coordinate is exactly 0, the type is 63, or the
            // type is in 162–167. Failures show a message and are logged; successes only log the
            // address.
            if (lat == 0 || lon == 0 || 63 == loc.getLocType()
                    || (loc.getLocType() >= 162 && 167 >= loc.getLocType())) {
                PublicMethod.showMessage(this, "获取位置失败");
                // Type 167 skips the detailed log line, and type 63 adds its own extra entry.
                if (167 != loc.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "geo failed ,error_type=0,location.getLocType:" + loc.getLocType());
                }
                PublicMethod.outLog("GEOTAG", "定位失败！！");
                if (63 == loc.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "error_type=4 ,63==location.getLocType() ");
                }
            } else {
                PublicMethod.outLog("GEOTAG", "定位成功！！");
                PublicMethod.outLog("GEOTAG", "Addr:" + loc.getAddrStr());
            }
        } catch (Exception e) {
            // An exception while reading the location is reported like a failed fix.
            Log.i("GEOTAG", "定位失败" + e.toString());
            PublicMethod.showMessage(this, "获取位置失败");
            PublicMethod.outLog("GEOTAG",
                    "geo failed ,error_type=0,Exception:" + e.getMessage(), e);
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

    /**
     * As a static class it holds no implicit reference to the activity; BaseHandler passes the
     * activity into handleMessage, which casts it back.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        @SuppressWarnings({ "unchecked" })
        public void handleMessage(Message msg, Activity activity) {
            SearchGroupSecondActivity search = (SearchGroupSecondActivity) activity;
            switch (msg.what) {
            case 0:
                List<GroupBean> listsBean = (List<GroupBean>) msg.obj;
                search.setDataToAdapter(listsBean);
                break;
            // Network and load errors roll the offset back before the message is shown, while an
            // expired login (3) leaves the offset unchanged.
            case 1:
                search.restorePageIndex();
                PublicMethod.showMessage(activity, "网络错误,请稍后重试");
                break;
            case 2:
                search.restorePageIndex();
                PublicMethod.showMessage(activity, "加载错误,请稍后重试");
                break;
            case 3:
                PublicMethod.getTokenMessage(activity);
                break;
            default:
                break;
            }
        }
    }
}
