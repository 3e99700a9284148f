/*
 * Lists recommended channels page by page and opens a screen chosen by each channel's type.
 * onCreate sets up a pull-to-refresh list and loads the first page at offset 0. Each pull-up then
 * loads from the adapter's current item count, until an empty page sets isLoadMoreFinish.
 * GetAllChannelTask fetches a page on the thread pool, parses it into its own field and passes it
 * to setDataToAdapter on the UI thread. Tapping a row maps the channel's type string to a target
 * activity and passes the channel's fields as intent extras.
 */
package com.torrenor.activity.channel;

import com.torrenor.R;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.FriendChannelListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 所有频道列表
 *
 */
public class AllChannelListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView titleTxt;
    private ImageView backBtn;
    private PullToRefreshListView lvChannel;
    private FriendChannelListAdapter mAdapter;
    /**
     * Set once a page comes back null or empty. From then on a pull-up only ends the refresh state
     * and sends no request, and nothing here clears the flag again.
     */
    private boolean isLoadMoreFinish = false;
    /**
     * Offset sent with each request. It is 0 for the first page and afterwards the number of items
     * the adapter holds when the pull-up starts.
     */
    private int index = 0;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        initView();
        getAllChannelList();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleTxt = (TextView) findViewById(R.id.txt_page_title);
        backBtn = (ImageView) findViewById(R.id.img_back);
        lvChannel = (PullToRefreshListView) findViewById(R.id.lv_channel_list);
        // BOTH enables both pull gestures, but onPullDownToRefresh is empty, so only pulling up
        // loads data.
        lvChannel.setMode(PullToRefreshBase.Mode.BOTH);
        lvChannel.setPullToRefreshOverScrollEnabled(false);
        lvChannel.setHeaderLayoutVisibility(false);
        lvChannel.setFooterLayoutVisibility(true);
        lvChannel.setOnRefreshListener(this);
        mAdapter = new FriendChannelListAdapter(this);
        lvChannel.setAdapter(mAdapter);
        //滑动时暂停异步加载线程
        lvChannel.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
        lvChannel.setOnItemClickListener(this);

        titleTxt.setText("推荐频道");
        backBtn.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 将数据设置到适配器, 没有数据时标记为已全部加载
     *
     * @param tempList
     */
    private void setDataToAdapter(ArrayList<ConfuciusChannelBean> tempList) {
        // A null or empty page ends paging and tells the user there are no more recommended
        // channels. A non-empty page goes to the adapter through setList.
        if (tempList != null && tempList.size() != 0) {
            mAdapter.setList(tempList);
        } else {
            isLoadMoreFinish = true;
            PublicMethod.showMessage(this, "没有更多推荐频道");
        }
    }

    /* (non-Javadoc)
     * @see com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.torrenor.component.view.listview.pulltoref.PullToRefreshBase)
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


    }

    /* (non-Javadoc)
     * @see com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2#onPullUpToRefresh(com.torrenor.component.view.listview.pulltoref.PullToRefreshBase)
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once paging is finished, onRefreshComplete is still called to end the pull-up state the
        // gesture started.
        if (isLoadMoreFinish) {
            lvChannel.onRefreshComplete();
        } else {
            // The offset becomes the loaded item count; after 20 items, for example, the next
            // request asks from 20. With an empty adapter, index keeps its previous value.
            if (mAdapter.getList() != null && mAdapter.getList().size() > 0)
                index = mAdapter.getList().size();
            getAllChannelList();
        }
    }

    /**
     * get all channel list
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void getAllChannelList() {
        GetAllChannelTask task = new GetAllChannelTask();
        // executeOnExecutor, which the TargetApi annotation covers, runs the request on the shared
        // thread pool rather than the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and position n maps to list index n-1; a tap at position 3, for
        // example, opens the item at index 2.
        if (position > 0 && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            ConfuciusChannelBean channelBean = mAdapter.getList().get(position - 1);
            if (channelBean != null) {
                // A type this build does not support gets an upgrade prompt before any
                // type-specific branch is tried.
                if (!PublicMethod.isSupportChannelType(channelBean.getType())) {
                    PublicMethod.showAlertDialog(this, "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "", null);
                } else if ("0".equals(channelBean.getType())) {
                    Intent intent = new Intent(this, WebViewGeneralActivity.class);
                    intent.putExtra("urlJson", channelBean.getShareParams());
                    startActivity(intent);
                } else if ("4".equals(channelBean.getType())) {
                    Intent intent = new Intent(this, PunchTheClockActivity.class);
                    intent.putExtra("title", channelBean.getName());
                    intent.putExtra("channelId", channelBean.getId());
                    intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                    intent.putExtra("type", channelBean.getType());
                    intent.putExtra("memberNickName", channelBean.getMemberNickName());
                    intent.putExtra("comparison", channelBean.getComparison());
                    intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                    startActivity(intent);
                } else if ("5".equals(channelBean.getType())) {
                    Intent intent = new Intent(this, MonvAnnouncementActivity.class);
                    intent.putExtra("channelId", channelBean.getId());
                    intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                    intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                    intent.putExtra("comparison", channelBean.getComparison());
                    intent.putExtra("memberNickName", channelBean.getMemberNickName());
                    startActivity(intent);
                } else if ("7".equals(channelBean.getType())) {
                    Intent intent = new Intent(this, HistoryChannelInformationDetailListActivity.class);
                    intent.putExtra("channelId", channelBean.getId());
                    intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                    intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                    intent.putExtra("comparison", channelBean.getComparison());
                    intent.putExtra("memberNickName", channelBean.getMemberNickName());
                    startActivity(intent);
                } else if ("8".equals(channelBean.getType())) {
                    Intent intent = new Intent(this, ChildChannelListActivity.class);
                    intent.putExtra("title", channelBean.getName());
                    intent.putExtra("channelId", channelBean.getId());
                    intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                    intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                    intent.putExtra("comparison", channelBean.getComparison());
                    intent.putExtra("memberNickName", channelBean.getMemberNickName());
                    intent.putExtra("title", channelBean.getName());
                    startActivity(intent);
                } else if ("9".equals(channelBean.getType())) {
                    Intent intent = new Intent(this, HandBookListActivity.class);
                    intent.putExtra("title", channelBean.getName());
                    intent.putExtra("channelId", channelBean.getId());
                    intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                    intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                    intent.putExtra("comparison", channelBean.getComparison());
                    intent.putExtra("memberNickName", channelBean.getMemberNickName());
                    intent.putExtra("type", channelBean.getType());
                    startActivity(intent);
                } else {
                    // Any supported type not matched above falls back to the generic channel
                    // detail screen, which also receives the type.
                    Intent intent = new Intent(this, ChannelDetailActivity.class);
                    intent.putExtra("title", channelBean.getName());
                    intent.putExtra("channelId", channelBean.getId());
                    intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                    intent.putExtra("type", channelBean.getType());
                    intent.putExtra("memberNickName", channelBean.getMemberNickName());
                    intent.putExtra("comparison", channelBean.getComparison());
                    intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                    startActivity(intent);
                }

            }
        }
    }


    /**
     * Get AsyncTask
     */
    class GetAllChannelTask extends AsyncTask<String, Void, String> {

        /**
         * Page for this task instance. It is assigned only when the error code is "0", and
         * onPostExecute reads it only in that case.
         */
        private ArrayList<ConfuciusChannelBean> channelList;

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            String message;
            // Without a network connection no request is made and the network-error message is
            // returned.
            if (PublicMethod.checkNetwork(AllChannelListActivity.this)) {
                String result = HttpService.getAllChannelList(HttpUser.gameid, HttpUser.characterId, String.valueOf(index));
                if (!StringUtils.isNotEmty(result)) {
                    message = "网络异常,请检查网络";
                } else {
                    try {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        message = JsonUtils.readjsonString(Constants.ENTITY, result);
                        // Error code "100001" becomes "1", which onPostExecute routes to the token
                        // handler. "0" becomes "0" once the list is parsed. Any other code leaves
                        // the entity text as the message shown to the user.
                        if ("100001".equals(errorcode)) {
                            message = "1";
                        } else if ("0".equals(errorcode)) {
                            channelList = (ArrayList<ConfuciusChannelBean>) JsonUtils.getList(message, ConfuciusChannelBean.class);
                            message = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from reading or parsing the JSON becomes a parse-error
                        // message and leaves channelList unset.
                        message = "数据解析错误";
                    }
                }
            } else {
                message = "网络异常,请检查网络";
            }
            return message;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // The refresh state ends on every outcome, and a failure does not set
            // isLoadMoreFinish, so the user can retry a failed page by pulling up again.
            lvChannel.onRefreshComplete();
            if ("0".equals(result)) {
                setDataToAdapter(channelList);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(AllChannelListActivity.this);
            } else {
                PublicMethod.showMessage(AllChannelListActivity.this, result);
            }
        }
    }
}
