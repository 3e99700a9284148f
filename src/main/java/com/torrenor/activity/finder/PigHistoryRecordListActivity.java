/*
 * Lists history records fetched page by page from HttpService.getHistoryRecordList for
 * HttpUser.gameRoseInfo inside a pull-to-refresh list that pulls from both ends. index is the
 * shared paging offset: a pull-down resets it to 0 and clears isFinish, a pull-up sets it to the
 * adapter's current size, and GetHistoryRecordListTask reads it on a pool thread when it builds
 * the request. The task reduces the response to a status string that onPostExecute turns into
 * adapter data, a token prompt or a toast, and setDataToAdapter sets isFinish once a page comes
 * back empty. The isHideTop and isComment extras configure the adapter and the title text.
 */
package com.torrenor.activity.finder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.PigHistoryRecordAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.CurrentBattleBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * @ClassName: PigHistoryRecordListActivity
 * @Description: 历史记录展示
 */
public class PigHistoryRecordListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView backBtn;

    private TextView titleTxt;

    private PigHistoryRecordAdapter mAdapter;

    private PullToRefreshListView lvPigHistory;

    /**
     * Defaults to true when the intent carries no such extra, and is passed straight to the
     * adapter.
     */
    private boolean isHideTop;

    /**
     * Defaults to false; it sets the adapter's mode and chooses between the two title texts.
     */
    private boolean isComment;

    /**
     * Read by the background task, so it must hold the wanted offset before
     * getHistoryRecordFormNet starts a task.
     */
    private int index = 0; //加载位置，默认为0，上拉加载为list.size（）的长度

    /**
     * Once true, a pull-up only completes the gesture without a request until a pull-down clears
     * it.
     */
    private boolean isFinish = false;  //数据加载完成的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903158);

        //是否隐藏
        isHideTop = getIntent().getBooleanExtra("isHideTop", true);
        //是否是吐槽
        isComment = getIntent().getBooleanExtra("isComment", false);
        initView();
        // The dialog opened here is closed in the task's onPostExecute.
        PublicMethod.showDialog(this, "请稍候...", GetHistoryRecordListTask.class.getName());
        getHistoryRecordFormNet();
    }

    /**
     * 功能描述 ：获取网络端历史记录
     */
    @TargetApi(11)
    private void getHistoryRecordFormNet() {
        // The pool executor lets this request run without queuing behind other serial AsyncTasks;
        // executeOnExecutor needs API 11, hence the annotation.
        new GetHistoryRecordListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * @Description: 给adapter填充数据，控制list的显示与隐藏
     */
    private void setDataToAdapter(CurrentBattleBean bean) {
        //成功返回,但是数据为空
        if (bean == null) {
            isFinish = true;
            // A null bean means success with no usable entity: on the first page (index 0) the
            // rows are cleared and the no-data text shown, on later pages the rows stay and only
            // the no-more text appears, and in both cases the footer is hidden.
            if (0 == index) {
                PublicMethod.showMessage(this, "暂无数据!");
                mAdapter.clearList();
            } else {
                PublicMethod.showMessage(this, "没有更多数据！");
            }
            lvPigHistory.setFooterLayoutVisibility(false);
        } else {
            // A first page replaces existing rows; later pages go to setList as is, so how they
            // join the list is up to the adapter.
            if (0 == index) {
                mAdapter.clearList();
            }
            mAdapter.setList(bean);
        }
    }

    /**
     * @Description: 初始化控件，绑定事件等
     */
    private void initView() {
        titleTxt = (TextView) findViewById(2131362027);
        backBtn = (ImageView) findViewById(2131362025);
        lvPigHistory = (PullToRefreshListView) findViewById(2131362829);
        mAdapter = new PigHistoryRecordAdapter(this);
        mAdapter.setHideTop(isHideTop);
        mAdapter.setComment(isComment);
        lvPigHistory.setAdapter(mAdapter);
        if(isComment){
            titleTxt.setText("选择吐槽对象");
        }else{
            titleTxt.setText("选择召唤师");
        }
        // BOTH enables pull-down to reload from offset 0 and pull-up to fetch the next page.
        lvPigHistory.setMode(PullToRefreshBase.Mode.BOTH);
        lvPigHistory.setPullToRefreshOverScrollEnabled(false);
        lvPigHistory.setOnRefreshListener(this);
        // With the flags false and true, images keep loading while the list scrolls and pause only
        // during a fling.
        lvPigHistory.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        index = 0;
        isFinish = false;
        if (lvPigHistory != null) {
            // The footer is shown again because an earlier end of data may have hidden it.
            lvPigHistory.setFooterLayoutVisibility(true);
        }
        getHistoryRecordFormNet();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isFinish) {
            lvPigHistory.onRefreshComplete();
            lvPigHistory.setFooterLayoutVisibility(false);
        } else {
            // Example: with 20 rows in the adapter the next request sends "20"; a null list falls
            // back to 0 and so restarts from the first page.
            index = mAdapter.getList() != null ? mAdapter.getList().size() : 0;
            getHistoryRecordFormNet();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131362025:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @ClassName: GetHistoryRecordListTask
     * @Description: 获取历史记录后台数据
     */
    class GetHistoryRecordListTask extends AsyncTask<String, Void, String> {

        private CurrentBattleBean bean;

        @Override
        protected String doInBackground(String... params) {
            String message;
            if (PublicMethod.checkNetwork(PigHistoryRecordListActivity.this)) {
                // Without role info the name and realm are sent as empty strings; index is sent as
                // its decimal text.
                String result = HttpService.getHistoryRecordList((HttpUser.gameRoseInfo
                        == null ? "" : HttpUser.gameRoseInfo.getName()), (HttpUser.gameRoseInfo == null
                        ? "" : HttpUser.gameRoseInfo.getRealm()),String.valueOf(index));
                if (StringUtils.isNotEmty(result)) {
                    try {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        message = JsonUtils.readjsonString(Constants.ENTITY, result);
                        // Status mapping: "100001" becomes "1" for the token prompt, "0" becomes
                        // "0" after optional parsing, and any other code leaves message holding
                        // the entity text, which onPostExecute then shows as a toast.
                        if ("100001".equals(errorcode)) {
                            // "token过期"
                            message = "1";
                        } else if ("0".equals(errorcode)) {
                            //"返回成功"
                            if (StringUtils.isNotEmty(message) && !"{}".equals(message)) {
                                // An empty entity or "{}" leaves bean null, which setDataToAdapter
                                // treats as the end of data.
                                bean = JsonUtils.resultData(message, CurrentBattleBean.class);
                            }
                            message = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parsing failure is reported with the same network error text as an
                        // empty response or no connection.
                        message = "网络错误,请检查网络";
                    }
                } else {
                    message = "网络错误,请检查网络";
                }
            } else {
                message = "网络错误,请检查网络";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On the UI thread the dialog is closed and the pull gesture ended before the status
            // is acted on, so both happen whatever the outcome.
            PublicMethod.closeDialog();
            lvPigHistory.onRefreshComplete();
            if ("0".equals(result)) {
                setDataToAdapter(bean);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(PigHistoryRecordListActivity.this);
            } else {
                PublicMethod.showMessage(PigHistoryRecordListActivity.this, result);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 returning result 500 also closes this list; any other result
        // changes nothing here.
        if (requestCode == 10 && resultCode == 500) {
            finish();
        }
    }

}
