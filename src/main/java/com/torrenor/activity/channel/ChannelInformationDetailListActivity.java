/*
 * Shows the stored information items of one channel in a pull-to-refresh list, read from the local
 * database rather than the network. On create it reads the channel id and name from the intent and
 * builds the views. It then makes the two readMsg calls and starts the first background load. Each
 * pull-down repeats that load, passing the adapter's current count and 10 to the query. The task
 * reports its outcome as a string: "0" hands the rows to the adapter, and any other value is shown
 * as a toast.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.SubscribeChannelDetailAdapter;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.model.InformationInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 订阅列表
 */
public class ChannelInformationDetailListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Pull-down is the only loader; pull-up only ends its refresh and the footer is hidden below.
     */
    private PullToRefreshListView refreshListView;
    private ImageView backBtn;
    private SubscribeChannelDetailAdapter adapter;

    /**
     * Both helpers are singletons taken once when the activity is constructed.
     */
    private MessageReadService messageReadService = MessageReadService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();

    /**
     * Filled from the intent in onCreate and null if the extra is absent; used as the query key
     * and forwarded to ChannelInfoDetailActivity.
     */
    private String chlId;
    private String chlName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_datils);
        chlId = getIntent().getStringExtra("chlId");
        chlName = getIntent().getStringExtra("chlName");

        findViewByID();

        // Runs before initData, so the database update is issued before the first query is
        // started.
        readMsg();

        initData();
    }

    private void initData() {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of on AsyncTask's serial
        // executor, so two quick pull-downs can overlap and read the same adapter count.
        new GetChannelInformationAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViewByID() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_subscribe_detail_list);
        backBtn = (ImageView) findViewById(R.id.back_button);
        Button moreBtn = (Button) findViewById(R.id.more_button);
        moreBtn.setBackgroundResource(R.drawable.icon_channel_list_bar);
        TextView titleTxt = (TextView) findViewById(R.id.title_text);
        // A null or empty name falls back to the fixed title.
        if (StringUtils.isNotEmty(chlName)) {
            titleTxt.setText(chlName);
        } else {
            titleTxt.setText("游戏公众号");
        }
        adapter = new SubscribeChannelDetailAdapter(this);

        // Mode BOTH enables both gestures, but the footer is hidden just below and pull-up only
        // ends its refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setHeaderLayoutVisibility(true);
        refreshListView.setFooterLayoutVisibility(false);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setAdapter(adapter);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
        // fling.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }

    private void readMsg() {
        dbHelper.changeChannelInformationReadByMsgType(chlId, "0");
        // The null argument is passed straight through to the service.
        messageReadService.readMessage(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.more_button:
                Intent intent = new Intent(this, ChannelInfoDetailActivity.class);
                intent.putExtra("chlId", chlId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads nothing; it only clears the refresh indicator.
        refreshListView.onRefreshComplete();
    }

    class GetChannelInformationAsyn extends AsyncTask<String, String, String> {
        private ArrayList<InformationInfo> lists;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on the worker thread and reads adapter.getCount() there as the first
                // argument.
                lists = dbHelper.selectInformationInfoListByChlId(chlId, adapter.getCount(), 10);
                if (lists == null || lists.size() == 0) {
                    // An empty result means "no data" only when nothing is shown yet; otherwise
                    // the adapter is flagged as having no more rows.
                    if (adapter.getCount() == 0) {
                        return "暂无数据";
                    } else {
                        adapter.setNoMore(true);
                        return "没有更多数据了";
                    }
                } else {
                    return "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the query throws.
            return "加载错误,请稍候重试";

        }

        @Override
        protected void onPostExecute(String result) {
            // The refresh indicator is cleared on every outcome.
            refreshListView.onRefreshComplete();
            if ("0".equals(result)) {
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                // Scrolls to one past the data size; for example, ten rows select position 11.
                refreshListView.getRefreshableView().setSelection(adapter.getData().size() + 1);
            } else {
                PublicMethod.showMessage(ChannelInformationDetailListActivity.this, result);
                // The adapter is notified on failure paths too, including after setNoMore(true) in
                // the background.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
