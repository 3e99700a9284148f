/*
 * Shows a paged list of groups for the current game from one of up to six search categories, in a
 * pull-to-refresh list. onCreateView builds the view once, loads the user's roles, and starts the
 * first search. Pull-down and the filter dialog reset paging and bump a generation counter.
 * Pull-up advances the row offset. Each SearchGroupAsyn captures the offset and generation when it
 * is built and posts its batch to the handler, which drops batches from an older generation.
 * onPostExecute rolls the offset back when a load-more fails. The fragment also listens for
 * location fixes and only reports the outcome.
 */
package com.torrenor.activity.group;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.R;
import com.torrenor.adapter.NewSearchGrouoResultAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ListViewScrollService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.MyPauseOnScrollListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组搜索页面
 */
public class NewSearchGroupActivity extends BaseFragment implements BDLocationListener,NewSearchGrouoResultAdapter.OnScreeningClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private View view;
    private DbHelper dbHelper = DbHelper.getInstance();
    private PublicMethod publicMethod = PublicMethod.getInstance();
    private PullToRefreshListView search_result_lv;  //列表
    private NewSearchGrouoResultAdapter resultAdapter; //适配器
    private LocationService locationService = LocationService.getInstance();
    /**
     * Loaded from the database and, if that has no usable first role, from a JSON file saved per
     * user id.
     */
    private ArrayList<GameRoseInfo> gameRoleList;
    private ListViewScrollService listViewScrollService = ListViewScrollService.getInstance();

    private String gameId;  //游戏id
    /**
     * Row offset, not a page number: each load-more adds maxPageSize, so it goes 0, 20, 40. It is
     * sent as the first request parameter.
     */
    private int pageIndex = 0;
    /**
     * Kept as a string because it is sent as a request parameter; Integer.valueOf turns it into a
     * number for the offset arithmetic.
     */
    private String maxPageSize = "20";
    /**
     * Set when a batch arrives empty. Later pull-ups then stop at once until a reset clears it.
     */
    private boolean isFinish = false;
    /**
     * Each task copies this when it is built. The handler drops any batch whose copy no longer
     * matches, so results from before a reset cannot land in the new list.
     */
    private int requestGeneration = 0; //每次重置列表后递增
    /**
     * Offset of the batch now being applied; 0 means it is the first page after a reset, so old
     * rows are cleared first.
     */
    private int batchOffset = 0;       //当前处理批次的请求偏移

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so setup and the first search run only once per
        // fragment instance.
        if(view==null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            view = inflater.inflate(R.layout.activity_new_search_group,null);
             //添加定位监听器
            locationService.addLocationListener(this);

            gameId = HttpUser.gameid;
            gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
            // Falls back to the per-user file when the database has no roles or the first role's
            // simple realm is empty. A non-empty parsed list is saved back through saveRoleInfo.
            if (gameRoleList == null || gameRoleList.size() == 0
                    || !StringUtils.isNotEmty(gameRoleList.get(0)
                    .getSimpleRealm())) {
                String characters = PullParseXml.getStringFromSd(getActivity(), "charactersList".concat(HttpUser.userId));
                if (StringUtils.isNotEmty(characters)) {
                    gameRoleList = (ArrayList<GameRoseInfo>) JsonUtils.getList(characters, GameRoseInfo.class);
                    if (gameRoleList != null && gameRoleList.size() > 0) {
                        publicMethod.saveRoleInfo(gameRoleList, HttpUser.userId);
                    }
                }
            }
            initView();
            PublicMethod.showDialog(getActivity(),"请稍候...");

            // groupPosition is still its default 0 here, so the first search uses the first
            // category ("热门").
            searchGroupAsyn(groupPosition);

        }
        // A view can have only one parent, and re-adding the cached view while it is still
        // attached would throw, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page when the current game changed while the fragment was away.
        // Passing null is fine because onPullDownToRefresh does not use its argument.
        if(StringUtils.isNotEmty(gameId) && !gameId.equals(HttpUser.gameid)){
            gameId = HttpUser.gameid;
            onPullDownToRefresh(null);
        }
    }
    @Override
    public void onPause() {  super.onPause();  }

    @Override
    public void onDestroy() {
        // Unregisters here, or the location service would keep calling into a destroyed fragment.
        locationService.removeLocationListener(this);
        super.onDestroy();
    }

    private void initView(){
        search_result_lv = (PullToRefreshListView) view.findViewById(R.id.search_result_lv);
        // Adds a 30dp spacer as a header row of the inner ListView.
        View views = View.inflate(getActivity(), R.layout.empty_view_line, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, PublicMethod.dip2px(getActivity(), 30));
        views.setLayoutParams(params);
        search_result_lv.getRefreshableView().addHeaderView(views);
        resultAdapter = new NewSearchGrouoResultAdapter(getActivity());
        resultAdapter.setOnScreeningClickListener(this);

        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        search_result_lv.setMode(PullToRefreshBase.Mode.BOTH);
        search_result_lv.setPullToRefreshOverScrollEnabled(false);
        search_result_lv.setOnRefreshListener(this);
        search_result_lv.setAdapter(resultAdapter);
        search_result_lv.setOnScrollListener(new MyPauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true,
                listViewScrollService, 3));

        search_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**前3个位置不是群组数据，群组从位置3开始*/
                if(position>2){
                    List<GroupBean> list = resultAdapter.getList();
                    if(null==list||list.size() == 0){
                        return;
                    }
                    // Position 3 maps to list index 0; for example, position 5 opens the group at
                    // index 2.
                    GroupBean groupBean = list.get(position-3);
                    if(null!=groupBean){
                        Intent intent = new Intent(getActivity(), NewGroupInfoDetailActivity.class);
                        intent.putExtra("groupId", groupBean.getGroupId());
                        intent.putExtra("groupName", groupBean.getGroupName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 设置群组数据到页面
     */
    private void setDataToAdapter(List<GroupBean> tempList){

        if (tempList != null && tempList.size() != 0) {
            // On the first page after a reset, old rows are cleared before the new batch is handed
            // to the adapter.
            if (batchOffset == 0) {
                resultAdapter.clearList();
            }
            resultAdapter.setList(tempList);

        } else {
            // A null or empty batch marks the end of data for the current category.
            isFinish = true;
            if (batchOffset == 0) { //说明刷新请求成功，但是第一次刷新数据为空
                PublicMethod.showMessage(getActivity() == null?getActivity():getActivity(), "暂无数据!");
                resultAdapter.clearList();
                resultAdapter.notifyDataSetChanged();
            } else {//说明上拉加载请求成功，但是没数据了
                PublicMethod.showMessage(getActivity() == null?getActivity():getActivity(), "没有更多数据！");
            }
            // Hides the load-more footer, since nothing more will be fetched.
            search_result_lv.setFooterLayoutVisibility(false);
        }
    }

    /**
     * Created without a Looper argument, it binds to the thread that constructs the fragment.
     * Messages sent from doInBackground are handled there, not on the worker thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //加载群组数据给适配器
                    // Stale batch check. Example: a task built at generation 1 finishes after a
                    // pull-down raised the counter to 2, so its arg2 of 1 is ignored.
                    if (msg.arg2 != requestGeneration) {
                        break;
                    }
                    // Must be set before setDataToAdapter, which reads it to decide between
                    // replacing and appending.
                    batchOffset = msg.arg1;
                    List<GroupBean> listsBean = (List<GroupBean>) msg.obj;
                    setDataToAdapter(listsBean);
                    break;
                // Code 1 is sent for an empty response or an exception, code 2 for a non-zero
                // error code, and code 3 for error code "100001".
                case 1:
                    if(null!=getActivity()){
                        PublicMethod.showMessage(getActivity(), "网络错误,请稍后重试");
                    }
                    break;
                case 2:
                    if(null!=getActivity()){
                        PublicMethod.showMessage(getActivity(), "加载错误,请稍后重试");
                    }
                    break;
                case 3:
                    if(null!=getActivity()){
                        PublicMethod.getTokenMessage(getActivity()); //无效token警告
                    }
                    break;
            }
        }
    };

    /**按筛选位置查找群组信息*/
    @TargetApi(11)
    private void searchGroupAsyn(int position){
        // The task reads pageIndex and requestGeneration at construction, so callers must update
        // them before calling this.
        SearchGroupAsyn searchGroupAsyn = new SearchGroupAsyn(position);
        // The thread pool lets tasks overlap, so a refresh and a load-more can run at once. Their
        // results are applied in the order they finish, except batches from before the last reset.
        searchGroupAsyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[] { pageIndex + "", maxPageSize });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset runs first so the new task captures offset 0 and the new generation.
        resetListViewState();
        searchGroupAsyn(groupPosition);
    }
    public void resetListViewState() {
        pageIndex = 0;
        // Bumping this makes every task still running deliver batches that the handler will
        // ignore.
        requestGeneration++;
        isFinish = false;
        if(search_result_lv!=null){
            // Re-shows the footer that an earlier end of data may have hidden.
            search_result_lv.setFooterLayoutVisibility(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isFinish) {
            // Ends the pull-up animation right away, since no request will be made.
            search_result_lv.onRefreshComplete();
            search_result_lv.setFooterLayoutVisibility(false);
            return;
        } else {
            // Moves to the next batch, for example 20 to 40. onPostExecute undoes this if the
            // request yields no batch.
            pageIndex += Integer.valueOf(maxPageSize);
            searchGroupAsyn(groupPosition);
        }
    }

    /**searchGroupResultAdapter的筛选点击事件*/
    @Override
    public void onScreeningClick() {
        showSelectFilter();
    }
    /**
     * Index into the filter list: 0 through 4 for the fixed categories, 5 only when the extra
     * option is offered. Defaults to 0.
     */
    private int groupPosition;
    /**
     * 显示选择筛选条件的对话框
     */
    private void showSelectFilter(){
        List<String> list= new ArrayList<>();
        list.add(0, "热门");
        list.add(1, "同城群");
        list.add(2, "同服群");
        list.add(3, "粉丝群");
        list.add(4, "兴趣群");
        // The sixth option is added only for game ids "2" and "4"; choosing it makes the task use
        // searchGroupBySameRanking.
        if("2".equals(HttpUser.gameid) || "4".equals(HttpUser.gameid)){
            list.add(5, "同阶群");
        }

        WXParentDialog dialog = new WXParentDialog(getActivity(), PublicMethod.dip2px(getActivity(),250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(getActivity(), list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

            @Override
            public void onItemClick(int position) {
                PublicMethod.showDialog(getActivity(), "请稍后...");
                // Reset must come before the search so the new task starts at offset 0 under a
                // fresh generation.
                resetListViewState();
                groupPosition = position;
                searchGroupAsyn(groupPosition);
            }
        });
    }

    /**分6种情况        查找群组信息*/
    class  SearchGroupAsyn extends AsyncTask<String, Void, String>{
        /**
         * Category index chosen when the task is built; it selects which HttpService call runs.
         */
        private int posotion;
        /**
         * Copied from pageIndex when the task is built, not when it runs.
         */
        private final int offset = pageIndex;
        private final int generation = requestGeneration;
        /**
         * Set on the worker thread only when a parsed batch is posted, and read in onPostExecute
         * to decide whether to roll the offset back.
         */
        private boolean loaded = false;
        public SearchGroupAsyn( int position ){
            posotion = position;
        }
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String str = "";
                // A position outside 0 to 5 leaves str empty and ends on the network-error path.
                switch (posotion){
                    case 0:     //热门
                        str = HttpService.searchGroupByHot(HttpUser.gameid, params[0], params[1]);
                        break;
                    case 1:      //同城群
                        str = HttpService.searchGroupBySameCity(HttpUser.gameid, params[0], params[1]);
                        break;
                    case 2:      //同服群
                        // This category filters by tag "3" and the realm of HttpUser.gameRoseInfo
                        // rather than by the game alone.
                        str = HttpService.searchGroupByGroupTag("3",HttpUser.gameRoseInfo.getRealm(),HttpUser.gameid,params[0], params[1]);
                        break;
                    case 3:      //粉丝群
                        str = HttpService.searchGroupByFans(HttpUser.gameid, params[0], params[1]);
                        break;
                    case 4:      //兴趣群
                        str = HttpService.searchGroupByInterest(HttpUser.gameid, params[0], params[1]);
                        break;
                    case 5:      //同阶群
                        str = HttpService.searchGroupBySameRanking(HttpUser.gameid,HttpUser.characterId, params[0], params[1]);
                        break;
                }
                if(StringUtils.isNotEmty(str)){
                    // The field named by Constants.SUCCESS holds the error code. "100001" goes to
                    // the token warning, and anything other than "0" counts as a load failure.
                    String  errorcode = JsonUtils.readjsonString(Constants.SUCCESS, str);
                    if("100001".equals(errorcode)){   //无效token
                        handler.sendEmptyMessage(3);
                        return result;
                    }
                    if(!"0".equals(errorcode)){  //群组列表加载失败
                        if(!isCancelled()){
                            handler.sendEmptyMessage(2);
                        }
                        return result;
                    }
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, str);
                    List<GroupBean> listsBean = JsonUtils.getList(entity, GroupBean.class);
                    if (listsBean != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = listsBean;
                        msg.arg1 = offset;
                        msg.arg2 = generation;
                        loaded = true;
                        msg.sendToTarget();
                        return result;
                    }
                    // A success code with an entity that does not parse to a list returns "1", so
                    // onPostExecute empties the list.
                    return "1";
                }else{
                    if(!isCancelled()){
                        handler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a null role in the same-server case, reports a network
                // error and returns "1", which also empties the list.
                handler.sendEmptyMessage(1);
                return "1";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Rolls back only when this task is still the current generation, no later load-more
            // has moved the offset, and it was not the first page. Example: pageIndex 40 fails and
            // drops back to 20, so the next pull-up retries 40. If another pull-up had already
            // reached 60, nothing changes.
            if (!loaded && generation == requestGeneration && offset == pageIndex && offset > 0) {
                pageIndex -= Integer.valueOf(maxPageSize);
            }
            // This clear runs without the generation check, so a stale task that returned "1"
            // still empties the list.
            if ("1".equals(result)) {
                resultAdapter.clearList();
                resultAdapter.notifyDataSetChanged();
            }
            // Closes the progress dialog opened before the search and ends the pull animation,
            // whether or not the task succeeded.
            PublicMethod.closeDialog();
            search_result_lv.onRefreshComplete();
        }
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // Success requires non-zero latitude and longitude, a location type other than 63, and
            // a type outside 162 to 167. Anything else takes the failure branch.
            if(lat!=0.0 && lon!=0.0 && 63!=location.getLocType()
                    && (location.getLocType()<162||location.getLocType()>167)){     //定位成功
                PublicMethod.outLog("GEOTAG", "定位成功！！");
                PublicMethod.outLog("GEOTAG", "Addr:" + location.getAddrStr());
            }else{   //定位失败
                PublicMethod.showMessage(getActivity() == null?getActivity():getActivity(), "获取位置失败");
                // Type 167 skips the detailed error_type log.
                if (167 != location.getLocType()) {
                    PublicMethod.outLog("GEOTAG",
                            "geo failed ,error_type=0,location.getLocType:"
                                    + location.getLocType());
                }
                PublicMethod.outLog("GEOTAG", "定位失败！！");
                if (63 == location.getLocType()) {
                    PublicMethod.outLog("GEOTAG","error_type=4 ,63==location.getLocType() ");
                }
            }
        } catch (Exception e) {
            // A null location throws at getLatitude and ends here, reporting the same failure
            // message.
            Log.i("GEOTAG","定位失败"+ e.toString());
            PublicMethod.showMessage(getActivity() == null?getActivity():getActivity(), "获取位置失败");
            PublicMethod.outLog("GEOTAG",
                    "geo failed ,error_type=0,Exception:" + e.getMessage(), e);
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

}
