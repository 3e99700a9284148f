/*
 * Shows a paged, pull-to-refresh list of same-server entries filtered by a tag id. The tag id
 * arrives in the launching Intent and can be changed by tapping a tag in the list. Pull-down, a
 * tag tap and the retry button all reset the offset to 0 and clear the finished flag, while
 * pull-up moves the offset forward by one page. Every path ends in getSameServiceFromNet, which
 * starts GetSameServiceListTask only when a game role is selected. The task reads the offset and
 * tag from the activity's fields and turns the server reply into a status string; onPostExecute
 * then either hands the parsed page to setDataToAdapter or reports the error and undoes the offset
 * step.
 */
package com.torrenor.activity.finder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.SameServiceListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.SameServiceListBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * The activity is itself the adapter's tag listener and the two-way refresh listener, so every
 * reload runs through this class's shared fields.
 */
public class SearchSameServiceByTagActivity extends BaseActivity implements View.OnClickListener
        ,SameServiceListAdapter.SearchSameServiceByTagListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView lvSameService;       // 列表视图

    /**
     * Row offset of the page being requested; 0 means the first page, and each pull-up adds
     * maxSize, e.g. 0, 20, 40.
     */
    private int firstResult=0;              // 起始位置
    /**
     * Page size kept as a string because it is sent as a request parameter; Integer.valueOf turns
     * it back into 20 when the offset is stepped.
     */
    private String maxSize="20";           // 每页数量
    /**
     * Set once a page comes back empty; while it is true, pull-up makes no request and only closes
     * the refresh indicator.
     */
    private boolean isFinish=false;
    private TextView tvRefresh;             //刷新按钮

    private TextView titleTxt;         // 标题文本
    private ImageView backBtn;         // 返回按钮

    private SameServiceListAdapter mAdapter;       //数据适配器
    /**
     * Tag sent with every request; it starts from the "tagId" extra and is replaced by onTagClick.
     */
    private String tagId;               //标签Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_service);

        //获取Intent传值
        tagId=getIntent().getStringExtra("tagId");

        // 初始化界面
        initView();
        // The dialog opened here is closed either by the task's onPostExecute or by the no-role
        // branch of getSameServiceFromNet.
        PublicMethod.showDialog(this,"请稍候...");
        // 访问网络获取数据
        getSameServiceFromNet();
    }

    /**
     * 联网获取同服列表
     */
    private void getSameServiceFromNet(){
        // A role is required because the request is built from its game id, role id and realm.
        // Without one no task runs, so the dialog and refresh indicator are closed here instead.
        if(HttpUser.gameRoseInfo!=null){
            // 访问网络获取数据
            new GetSameServiceListTask(Constants.GET_SAME_SERVICE_LIST_KEY_CODE, getClass().getName()).myExecute();
        }else {
            PublicMethod.closeDialog();
            lvSameService.onRefreshComplete();
            PublicMethod.showMessage(SearchSameServiceByTagActivity.this,"请先选择角色");
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        lvSameService=(PullToRefreshListView)this.findViewById(R.id.lv_same_service);
        titleTxt=(TextView)findViewById(R.id.tv_navigation_title);
        backBtn=(ImageView)findViewById(R.id.back_button);
        tvRefresh=(TextView)findViewById(R.id.tv_refresh);

        //设置标题
        titleTxt.setText("同服搜索");
        //设置上拉下拉刷新
        lvSameService.setMode(PullToRefreshBase.Mode.BOTH);
        lvSameService.setPullToRefreshOverScrollEnabled(false);
        // The footer stays hidden until a pull-down or tag tap turns it on, and is hidden again
        // once no more data is found.
        lvSameService.setFooterLayoutVisibility(false);    // 设置刚开始不显示

        // 数据适配器
        mAdapter = new SameServiceListAdapter(this);
        mAdapter.setSearchSameServiceByTagListener(this);
        lvSameService.setAdapter(mAdapter); // 设置适配器

        lvSameService.setOnRefreshListener(this);   // 监听下拉刷新上拉加载更多
        // With these arguments the image loader pauses while the list is flung, but not during a
        // normal touch scroll.
        lvSameService.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

        backBtn.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
    }

    /**
     * 填充数据至适配器
     * @param tempList      数据
     */
    private void setDataToAdapter(List<SameServiceListBean> tempList) {
        // A null or empty page marks the end of data. On the first page the old rows are cleared
        // so results from a previous tag do not stay visible; on later pages the rows already
        // loaded are kept.
        if (tempList == null || tempList.size() == 0) {
            isFinish=true;
            if(firstResult==0){
                PublicMethod.showMessage(SearchSameServiceByTagActivity.this, "暂无数据!");
                mAdapter.clearList();
            }else {
                PublicMethod.showMessage(SearchSameServiceByTagActivity.this, "没有更多数据！");
            }
            lvSameService.setFooterLayoutVisibility(false);
            return ;
        }

        // A non-empty first page replaces whatever was shown, which is how a pull-down or a tag
        // change refreshes the list.
        if(firstResult==0){
            mAdapter.clearList();
        }
        mAdapter.setList(tempList);
    }

    /*
    * 获取同服列表的异步任务
    */
    class GetSameServiceListTask extends BaseAsyncTask<String,Void,String>{

        /**
         * Filled on the background thread and read in onPostExecute; it stays null unless the
         * success code was "0".
         */
        private List<SameServiceListBean> list;

        public GetSameServiceListTask(String keyCode, String cmdCode) {
            super(keyCode, cmdCode);
        }

        /**
         * Returns "0" when the page was parsed into list and "1" for success code "100001".
         * Otherwise it returns a message to show: the server's entity text, or a network error
         * text when the network check fails, the reply is empty or parsing throws.
         */
        @Override
        protected String doInBackground(String... params) {

            String result=null;
            Object obj;

            // firstResult and tagId are read from the activity at request time, so they must be
            // set before the task is started.
            if(PublicMethod.checkNetwork(SearchSameServiceByTagActivity.this)){
                // 访问网络返回出参（字符串形式）
                result= HttpService.getSameServiceList(HttpUser.gameRoseInfo.getGameid(),
                        HttpUser.gameRoseInfo.getId(), HttpUser.gameRoseInfo.getRealm(),
                        String.valueOf(firstResult),maxSize,tagId);
                if(StringUtils.isNotEmty(result)){
                    try {
                        String success = JsonUtils.readjsonString(Constants.SUCCESS,result);
                        obj = JsonUtils.readjsonString(Constants.ENTITY, result);

                        if("100001".equals(success)){
                            result="1";
                        } else if("0".equals(success)){
                            list = JsonUtils.getList((String) obj,SameServiceListBean.class);
                            result= "0";
                        }else {
                            result=(String)obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "网络异常,请检查网络";
                    }
                }else {
                    result = "网络异常,请检查网络";
                }
            }else {
                result = "网络异常,请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            final String s=result;
            PublicMethod.closeDialog();
            lvSameService.onRefreshComplete();
            // Any result other than "0" or "1" is treated as a message to display.
            if("0".equals(s)){
                // 填充数据值列表
                setDataToAdapter(list);
            } else if ("1".equals(result)){
                // Success code "100001" is handed to PublicMethod.getTokenMessage instead of being
                // shown as text.
                PublicMethod.getTokenMessage(SearchSameServiceByTagActivity.this);
            }else {
                // The retry button appears only when the first page failed. A failed later page
                // shows the message and steps the offset back, so the same page is requested again.
                if(firstResult==0){
                    tvRefresh.setVisibility(View.VISIBLE);
                }else {
                    // Example: a failed request at offset 40 sets the offset back to 20, so the
                    // next pull-up asks for 40 again.
                    firstResult = firstResult - Integer.valueOf(maxSize);
                }
                PublicMethod.showMessage(SearchSameServiceByTagActivity.this,s);
            }


        }
    }

    /***
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to offset 0 makes setDataToAdapter clear the old rows when the new first page
        // arrives.
        firstResult=0;
        isFinish=false;

        if(lvSameService!=null){
            // Shows the footer again after setDataToAdapter hid it on running out of data.
            lvSameService.setFooterLayoutVisibility(true);
        }

        getSameServiceFromNet();
    }

    /**
     * 上拉加载更多
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After an empty page no request is made, but the indicator must still be completed or it
        // would keep spinning.
        if(isFinish){
            lvSameService.onRefreshComplete();
            lvSameService.setFooterLayoutVisibility(false);
        }else {
            // Example: at offset 20 with page size "20", the next request asks for rows starting
            // at 40.
            firstResult = firstResult + Integer.valueOf(maxSize);
            getSameServiceFromNet();
        }
    }


    /**
     * Tag点击事件
     * @param tagId                     tagId
     */
    @Override
    public void onTagClick(String tagId) {
        // Switching tag starts a fresh first-page search for the new tag, the same way a pull-down
        // does.
        this.tagId=tagId;
        firstResult=0;
        isFinish=false;

        if(lvSameService!=null){
            lvSameService.setFooterLayoutVisibility(true);
        }

        getSameServiceFromNet();
    }

    /**
     * 点击事件相关
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.tv_refresh:
                tvRefresh.setVisibility(View.GONE);
                PublicMethod.showDialog(this, "请稍候...");
                // The retry button reuses the pull-down path; passing null works because
                // onPullDownToRefresh does not read its argument.
                onPullDownToRefresh(null);
                break;
            default:
                break;
        }
    }
}
