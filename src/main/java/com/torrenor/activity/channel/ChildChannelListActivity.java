/*
 * Shows the sub-channels of one channel as a pull-to-refresh list, with a banner header and a
 * follow bar at the bottom. onCreate reads the channel extras, builds the views and starts three
 * requests: channel detail, child list and banner. Each task returns "0" on success, "1" when the
 * server code is 100001 (token expired), or otherwise a message to show. Between onCreate and
 * onDestroy the activity is a ConfuciusService listener, so channel updates and unfollows reported
 * through the service reach its list and bottom bar. Tapping a row opens a screen chosen by the
 * channel's type.
 */
package com.torrenor.activity.channel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.ChildChannelAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.BannerListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusBannerBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * Acts as its own click, row-click, refresh and ConfuciusListener callback target, so all user
 * input and service callbacks arrive here on the activity instance.
 */
public class ChildChannelListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>, ConfuciusListener {

    private ImageView backBtn;
    private TextView titleTxt;
    private TextView title_content;
    private Button moreBtn;
    private PullToRefreshListView child_channel_list;
    private LinearLayout publish_channel;
    /**
     * Follow button at the bottom; visible only while isGuanZhu is non-empty and not "1".
     */
    private RelativeLayout btnAddChannel;//关注底部按钮
    private RelativeLayout btnPublish;
    private ChildChannelAdapter mAdapter;
    /**
     * Banner at the top of the list header; it stays GONE until ChannelListBannerTask gets a
     * non-null list.
     */
    private BannerListView bannerListView;//上部banner

    /**
     * Copied from HttpUser in initView; getChannelList refuses to load when this or characterId is
     * empty.
     */
    private String gameid;
    private String characterId;

    /**
     * True only until the first pull-down, so the "请稍候..." progress dialog appears on the initial
     * load and not on user refreshes.
     */
    private boolean isFast = true;
    /**
     * Id of the channel whose children are listed; used by every request, by the quit notice in
     * onDestroy and to match onDeleteChannel calls.
     */
    private String channelId;

    /**
     * memberCount, comparison and memberNickName start as intent extras and are replaced by the
     * detail request's values; the subtitle is the three strings joined in that order.
     */
    private String memberCount;// 关注此频道的人数
    private String memberNickName;
    private String comparison;
    private String name;//标题
    /**
     * "1" means followed; any other non-empty value means not followed, and an empty value leaves
     * the bottom bar as inflated.
     */
    private String isGuanZhu;//是否已关注该频道
    /**
     * Shared service singleton; this activity both pushes channel updates into it and listens to
     * it.
     */
    private ConfuciusService confuciusService=ConfuciusService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before getIntentData and initView, because initView writes the
        // extras into views found in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_channel_list_activity);
        getIntentData();
        initView();
        // Registered last, after the adapter exists, because onUpdateChannelList reads the adapter
        // through the handler.
        confuciusService.addConfuciusListeners(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before the quit notice so the finished activity gets no further service
        // callbacks.
        confuciusService.removeConfuciusListeners(this);
        // Runs on a plain thread, not an AsyncTask, so it sends no result back to the activity.
        new QuitChannelDetailTask().start();
    }

    /**
     * 获取intent传递的值
     */
    private void getIntentData() {
        // Any missing extra is null; title_content would then show the text "null" until the
        // detail request replaces it.
        channelId = getIntent().getStringExtra("channelId");
        name = getIntent().getStringExtra("title");
        isGuanZhu = getIntent().getStringExtra("isGuanZhu");
        memberCount = getIntent().getStringExtra("memberCount");
        comparison = getIntent().getStringExtra("comparison");
        memberNickName = getIntent().getStringExtra("memberNickName");

    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        title_content = (TextView) findViewById(R.id.title_content);
        // Shows the intent values at once; GetChannelDetailAsyncTask later rewrites this line with
        // the server's values.
        title_content.setText(memberCount + comparison + memberNickName);

        moreBtn = (Button) findViewById(R.id.more_btn);
        moreBtn.setBackgroundResource(R.drawable.channel_btn_more);

        btnAddChannel = (RelativeLayout) findViewById(R.id.btn_add_channel);
        btnPublish = (RelativeLayout) findViewById(R.id.btn_publish);
        // Publishing is never offered from this screen; only the follow button is toggled.
        btnPublish.setVisibility(View.GONE);

        publish_channel = (LinearLayout) findViewById(R.id.publish_channel);

        child_channel_list = (PullToRefreshListView) findViewById(R.id.child_channel_list);

        //上部头控件，只展示banner
        View header = View.inflate(this, R.layout.channel_list_header, null);
        RelativeLayout message_search_layout = (RelativeLayout) header.findViewById(R.id.message_search_layout);
        RelativeLayout rlMyAttention =(RelativeLayout) header.findViewById(R.id.rl_my_attention);
        rlMyAttention.setVisibility(View.GONE);

        message_search_layout.setVisibility(View.GONE);
        bannerListView = (BannerListView) header.findViewById(R.id.banner_list_view);
        // The header is reused from the channel list screen, so its search and my-attention rows
        // are hidden here and only the banner can show.
        bannerListView.setVisibility(View.GONE);

        mAdapter = new ChildChannelAdapter(this);
        // BOTH enables pull-down to reload and pull-up, but onPullUpToRefresh loads nothing.
        child_channel_list.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式为全部型
        child_channel_list.setPullToRefreshOverScrollEnabled(false);
        child_channel_list.setHeaderLayoutVisibility(true);
        child_channel_list.setFooterLayoutVisibility(false);
        // listview监听刷新事件
        child_channel_list.setOnRefreshListener(this);
        // The header goes into the inner ListView, so row positions in onItemClick are offset by
        // the header rows.
        child_channel_list.getRefreshableView().addHeaderView(header);

        child_channel_list.setAdapter(mAdapter);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        btnAddChannel.setOnClickListener(this);

        child_channel_list.setOnItemClickListener(this);

        if (StringUtils.isNotEmty(name)) { // 取所属频道名称
            titleTxt.setText(name);
        }

        gameid = HttpUser.gameid;
        // Read once here; a later change in HttpUser only takes effect if the activity is
        // recreated.
        characterId = HttpUser.characterId;

        // Applies the intent's isGuanZhu at once, before the detail request can overwrite it.
        setBottomState();
        // These three requests are started one after another without waiting; their order of
        // completion is not fixed, and each updates its own views.
        new GetChannelDetailAsyncTask().myExecute(channelId);
        getChannelList();
        getChannelListBanner();
   }

    private void setBottomState() {
        // Example: isGuanZhu "1" hides the follow button and publish area, "0" shows both, and
        // null changes nothing.
        if (StringUtils.isNotEmty(isGuanZhu)){
            if ("1".equals(isGuanZhu)){
                btnAddChannel.setVisibility(View.GONE);
                publish_channel.setVisibility(View.GONE);
            }else{
                btnAddChannel.setVisibility(View.VISIBLE);
                publish_channel.setVisibility(View.VISIBLE);
            }
        }
    }

    // 获取频道列表
    private void getChannelList() {
        // Both ids must be non-empty; otherwise only "数据出错" is shown and no request is made.
        if (StringUtils.isNotEmty(gameid) && StringUtils.isNotEmty(characterId)) {
            new GetChildChannelListAsyncTask().myExecute(characterId, gameid, channelId);
        } else {
            // 给出提示
            PublicMethod.showMessage(this, "数据出错");
        }
    }


    /**
     * executeOnExecutor exists only from API 11, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getChannelListBanner() {
        // The thread pool lets the banner load run alongside the other tasks rather than queue
        // behind them on the default serial executor.
        new ChannelListBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: { // 返回
                finish();
                break;
            }
            case R.id.btn_add_channel: { // 添加频道
                // Follow request; on success its onPostExecute redraws the bottom bar from the
                // server's isGuanZhu.
                new ConfuciusAddChannel(Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, getClass().getName()).myExecute();
                break;
            }
            case R.id.more_btn: { // 更多
                // Passes the current subscriber text fields, which are the server values once the
                // detail request has finished.
                Intent moreBtnIntent = new Intent(this, ChannelDetailInfoActivity.class); // 跳转频道详情界面
                moreBtnIntent.putExtra("chlId", channelId);
                moreBtnIntent.putExtra("memberCount", memberCount);
                moreBtnIntent.putExtra("comparison", comparison);
                moreBtnIntent.putExtra("memberNickName", memberNickName);
                startActivity(moreBtnIntent);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps before any data is loaded.
        if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
        	// Subtracts 2 so list position 2 maps to adapter item 0, skipping the rows that sit
        	// above the data.
        	ConfuciusChannelBean channelBean = mAdapter.getItem(position - 2);
            if (channelBean != null) {
            	
            	// Unknown types only get an alert asking for an app update; nothing is opened and
            	// the row's content total is not reset.
            	if (!PublicMethod.isSupportChannelType(channelBean.getType())) {
					// 不支持此种类型数据
            		PublicMethod.showAlertDialog(this,
        					"您的版本太旧啦", 
        					"这是一个新的频道种类, 只有更新版本才能为您展示哦.",
        					"知道啦", 
        					null, 
        					"", 
        					null);
				}else {
					// 频道类型为0，跳转到网页
		             if ("0".equals(channelBean.getType())) {
		                 // Type "0" passes the channel's share params as the "urlJson" extra for
		                 // the web view.
		                 Intent intent = new Intent(this, WebViewGeneralActivity.class);
		                 intent.putExtra("urlJson", channelBean.getShareParams());
		                 this.startActivity(intent);
		
		             } else if ("4".equals(channelBean.getType())) { //打卡
					     Intent intent = new Intent(this, PunchTheClockActivity.class);
						 intent.putExtra("title", channelBean.getName());//名称
						 intent.putExtra("channelId", channelBean.getId());//频道id
						 intent.putExtra("memberCount", channelBean.getSubscriberTotal());//关注频道人数
						 intent.putExtra("type", channelBean.getType());//频道类型
						 intent.putExtra("memberNickName", channelBean.getMemberNickName());
						 intent.putExtra("comparison", channelBean.getComparison());
						 intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
						 this.startActivity(intent);
		
		             }else if ("5".equals(channelBean.getType())) {//公告
			             Intent intent = new Intent(this, MonvAnnouncementActivity.class);
			             intent.putExtra("channelId", channelBean.getId());
                         intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());
                         intent.putExtra("memberCount", channelBean.getSubscriberTotal());//关注频道人数
                         intent.putExtra("comparison", channelBean.getComparison());
			             intent.putExtra("memberNickName", channelBean.getMemberNickName());
                         this.startActivity(intent);

		             }else if ("7".equals(channelBean.getType())) { // 投资游戏
	                     Intent intent = new Intent(this, InvestGamesActivity.class);
	                     intent.putExtra("title", channelBean.getName());//名称
	                     intent.putExtra("channelId", channelBean.getId());//频道id
                         intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());//是否关注
                         intent.putExtra("memberCount", channelBean.getSubscriberTotal());//关注频道人数
                         intent.putExtra("comparison", channelBean.getComparison());
			             intent.putExtra("memberNickName", channelBean.getMemberNickName());
	                     intent.putExtra("title", channelBean.getName());
	                     this.startActivity(intent);

		             }else if ("8".equals(channelBean.getType())) { // 二级频道
	                     // Type "8" opens this same activity for the nested channel, so
	                     // sub-channels can be browsed at any depth.
	                     Intent intent = new Intent(this, ChildChannelListActivity.class);
	                     intent.putExtra("title", channelBean.getName());//名称
	                     intent.putExtra("channelId", channelBean.getId());//频道id
                         intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());//是否关注
                         intent.putExtra("memberCount", channelBean.getSubscriberTotal());//关注频道人数
                         intent.putExtra("comparison", channelBean.getComparison());
			             intent.putExtra("memberNickName", channelBean.getMemberNickName());
	                     intent.putExtra("title", channelBean.getName());
	                     this.startActivity(intent);

		             }else if ("9".equals(channelBean.getType())) { // 图鉴
						 Intent intent = new Intent(this, HandBookListActivity.class);
						 intent.putExtra("title", channelBean.getName());//名称
						 intent.putExtra("channelId", channelBean.getId());//频道id
						 intent.putExtra("isGuanZhu", channelBean.getIsGuanZhu());//是否关注
						 intent.putExtra("memberCount", channelBean.getSubscriberTotal());//关注频道人数
						 intent.putExtra("comparison", channelBean.getComparison());
						 intent.putExtra("memberNickName", channelBean.getMemberNickName());
						 intent.putExtra("type", channelBean.getType());
						 this.startActivity(intent);

					 }else { // 跳转到频道业务处理
		                 // Any supported type not matched above opens the general channel detail
		                 // screen, which also receives the type.
		                 Intent intent = new Intent(this, ChannelDetailActivity.class);
		                 intent.putExtra("title", channelBean.getName());
		                 intent.putExtra("channelId", channelBean.getId());
		                 intent.putExtra("memberCount", channelBean.getSubscriberTotal());//关注频道人数
		                 intent.putExtra("type", channelBean.getType());
		                 intent.putExtra("memberNickName", channelBean.getMemberNickName());
		                 intent.putExtra("comparison", channelBean.getComparison());
						  intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
		                 this.startActivity(intent);
			
		             }
		             
		             // After opening any supported channel, its content total is set to "0" and
		             // the list redrawn, so the row drops its count.
		             channelBean.setContentTotal("0");
		             mAdapter.notifyDataSetChanged();
				}
            }
        }
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Turns off the progress dialog for this and later list loads; the pull animation shows
        // progress instead.
        isFast = false;
        getChannelList();
        // Refreshes the banner together with the list.
        getChannelListBanner();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The whole list comes from one request, so a pull-up loads nothing and ends at once.
        child_channel_list.onRefreshComplete();
    }

    /**
     * Only forwards non-null beans; the message is handled by the handler, created on the main
     * thread, which edits the adapter.
     */
    @Override
    public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
        if(channelBean!=null) {
            Message msg = handler.obtainMessage();
            msg.what=0;
            msg.obj=channelBean;
            msg.sendToTarget();
        }
    }

    @Override
    public void onDeleteChannel(String channelId) {
        // Reacts only when the removed channel is this one; it then marks it not followed so the
        // follow button and publish area reappear.
        if(StringUtils.isNotEmty(this.channelId)&&this.channelId.equals(channelId)){
            isGuanZhu ="0";
            setBottomState();
        }
    }

    @Override
    public void onUpdateContentList(ChannelDetailListModel contentBean) {

    }


    /**
     * 获取频道详情
     */
    class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {
        private ConfuciusChannelBean channelBean;

        public GetChannelDetailAsyncTask() {
            // Passes the request code and the activity's class name to BaseAsyncTask, which uses
            // them in code not shown here.
            super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, ChildChannelListActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // The returned string selects the onPostExecute branch: "0" success, "1" token
            // expired, anything else is shown as a message.
            String resultStr = "";
            String channelId = params[0];
            try {

                String result = HttpService.getChannelDetail(channelId);
                // An empty response is treated as a network failure.
                if (!StringUtils.isNotEmty(result)) {
                    resultStr = "网络异常,请检查网络";
                    return resultStr;
                }

                String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                // For error codes other than 0 and 100001, the entity text itself is returned and
                // later shown to the user.
                resultStr = JsonUtils.readjsonString(Constants.ENTITY, result);
                if ("100001".equals(errorCode)) {
                    resultStr = "1"; // token过期
                }else if ("0".equals(errorCode)){
                    // The parsed bean is kept in a field because onPostExecute runs on the main
                    // thread after this method returns.
                    channelBean = JsonUtils.resultData(resultStr, ConfuciusChannelBean.class);
                    resultStr = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown by the request or the parsing ends up here.
                resultStr = "数据解析错误";

            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A "0" result with a null bean changes nothing on screen.
            if ("0".equals(result)) {
                if (channelBean != null){
                    memberCount = channelBean.getSubscriberTotal();
                    memberNickName = channelBean.getMemberNickName();
                    comparison = channelBean.getComparison();
                    isGuanZhu = channelBean.getIsGuanZhu();

                    // Pushes the fresh channel into the shared service, so other screens holding
                    // the same channel can update.
                    confuciusService.updateChannelList(channelBean);

                    title_content.setText(memberCount+comparison+ memberNickName);
                    name = channelBean.getName();
                    if (StringUtils.isNotEmty(name)) { // 取所属频道名称
                        titleTxt.setText(name);
                    }
                    // Called after isGuanZhu is replaced, so the bottom bar follows the server
                    // rather than the intent.
                    setBottomState();
                }

            } else if ("1".equals(result)){
                PublicMethod.getTokenMessage(ChildChannelListActivity.this);
            }else {
                // 给出提示
                PublicMethod.showMessage(ChildChannelListActivity.this, result);
            }
        }

    }

    /**
     * 退出频道详情通知服务器
     */
    class QuitChannelDetailTask extends Thread {
        @Override
        public void run() {
            try {
                // Uses the activity's channelId; a failure is only logged.
                HttpService.quitConfuciusChannel(channelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取频道列表
     */
    class GetChildChannelListAsyncTask extends BaseAsyncTask<String, String, String> {
        private List<ConfuciusChannelBean> list;

        public GetChildChannelListAsyncTask() {
            super(Constants.GET_CHILD_CHANNEL_LIST_KEY_CODE, ChildChannelListActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only on the first load; onPostExecute closes it either way.
            if (isFast) {
                // 显示进度提示
                PublicMethod.showDialog(ChildChannelListActivity.this, "请稍候...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String characterId = params[0];
            String gameid = params[1];
            String channelId = params[2];

            String resultStr = "";
            // Unlike the detail and banner tasks, there is no empty-response check; a bad response
            // reaches the parser and is reported as "数据解析错误" if parsing throws.
            String result = HttpService.getChildChannel(characterId, gameid, channelId);

            try {
                resultStr = JsonUtils.readjsonString(Constants.ENTITY, result);
                String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                if ("100001".equals(errorCode)) {
                    resultStr = "1"; // token过期
                } else if ("0".equals(errorCode)) {
                    // Stored in a field for onPostExecute, which hands it to the adapter on the
                    // main thread.
                    list = JsonUtils.getList(resultStr, ConfuciusChannelBean.class);
                    resultStr = "0";
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultStr = "数据解析错误";
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog and the refresh animation are both stopped before the result is checked,
            // so they end on success and on failure.
            super.onPostExecute(result);
            // 关闭进度提示
            PublicMethod.closeDialog();
            // 停止下拉刷新动画
            child_channel_list.onRefreshComplete();
            if ("0".equals(result)) {
                // Replaces the adapter's data with the whole new list; there is no paging.
                mAdapter.setDataToAdapter(list);
                mAdapter.notifyDataSetChanged();
            }else if ("1".equals(result)){
                PublicMethod.getTokenMessage(ChildChannelListActivity.this);
            }
            else {
                // 给出提示
                PublicMethod.showMessage(ChildChannelListActivity.this, result);
            }
        }

    }

    /**
     * 关注频道
     */
    class ConfuciusAddChannel extends BaseAsyncTask<String, String, String> {
        private ConfuciusChannelBean channelBean;

        public ConfuciusAddChannel(String requestCode, String className) {
            super(requestCode, className);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is tagged with CreateChannelTask's class name.
            PublicMethod.showDialog(ChildChannelListActivity.this, "请稍候...", CreateChannelNickNameActivity.CreateChannelTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Follows the channel this screen lists, not a tapped row.
                String result = HttpService.confuciusAddChannel(channelId);
                if (!StringUtils.isNotEmty(result)) {
                    return "网络错误,请稍候重试";
                }

                String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                String resultStr = JsonUtils.readjsonString(Constants.ENTITY, result);
                if ("100001".equals(errorCode)) {
                    return "1"; // token过期
                }

                // Any other non-zero code returns the entity text as the message to show.
                if (!("0".equals(errorCode))) {
                    return resultStr;
                }

                // If no channel bean is parsed, the next line throws and the catch turns it into
                // "数据解析错误".
                channelBean = JsonUtils.resultData("channel", resultStr, ConfuciusChannelBean.class);

                // isGuanZhu keeps the value the server sent, which setBottomState uses in
                // onPostExecute; only the copy pushed to the service is forced to "1".
                isGuanZhu = channelBean.getIsGuanZhu();
                // 关注成功并同步到本地
                channelBean.setIsGuanZhu("1");
                // Runs on the background thread, inside the try, so a failure here is reported as
                // a parse error.
                confuciusService.updateChannelList(channelBean);

            } catch (Exception e) {
                e.printStackTrace();
                return "数据解析错误";
            }

            return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // On "0" the bottom bar is redrawn from the isGuanZhu stored in doInBackground, and a
            // success toast is shown.
            if ("0".equals(result)) {
                // 更新底部按钮状态
                setBottomState();
                // 提示
                PublicMethod.showMessage(ChildChannelListActivity.this, "关注成功!");

            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(ChildChannelListActivity.this);
            } else {
                // 提示
                PublicMethod.showMessage(ChildChannelListActivity.this, result);
            }
        }
    }
    /**
     * Loads the banners for this channel and shows the banner header once a non-null list arrives.
     */
    class ChannelListBannerTask extends AsyncTask<String, Void, String> {

        private List<ConfuciusBannerBean> bannerList;

        @Override
        protected String doInBackground(String... params) {
            String resultStr = "";
            // Without a network the request is skipped and the network message is returned at
            // once.
            if (PublicMethod.checkNetwork(ChildChannelListActivity.this)) {
                // Asks for banners of the current game, passing this channel's id as the single
                // "channelId" parameter.
                String result = HttpService.getNormalBanner(HttpUser.gameid, "2", new String[]{"channelId"}, new String[]{channelId});
                if (!StringUtils.isNotEmty(result)) {
                    resultStr = "网络异常,请检查网络";
                    return resultStr;
                }
                try {

                    String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    resultStr = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorCode)) {
                        resultStr = "1"; // token过期
                    } else if ("0".equals(errorCode)) {
                        // Kept in a field for onPostExecute; with any other outcome it stays null
                        // and the banner remains hidden.
                        bannerList = JsonUtils.getList(resultStr, ConfuciusBannerBean.class);
                        resultStr = "0";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultStr = "数据解析错误";
                }
            } else {
                resultStr = "网络异常,请检查网络";
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 关闭进度提示
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                // On success the banner is made visible before its data is set and shown; a failed
                // refresh leaves an already visible banner as it was.
                if (bannerList != null) {
                    bannerListView.setVisibility(View.VISIBLE);
                    bannerListView.setBannerList(bannerList);
                    bannerListView.showBannerView();
                }
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(ChildChannelListActivity.this);
            } else {
                // 给出提示
                PublicMethod.showMessage(ChildChannelListActivity.this, result);
            }
        }

    }
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can touch the adapter.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    ConfuciusChannelBean channelBean=(ConfuciusChannelBean)msg.obj;
                    // Scans the adapter by position for the first item whose non-empty id equals
                    // the updated bean's id, replaces that item and stops; with no match the list
                    // is unchanged.
                    for(int i=0;i<mAdapter.getCount();i++){
                        ConfuciusChannelBean bean=mAdapter.getItem(i);
                        if(bean!=null&&channelBean!=null&&StringUtils.isNotEmty(bean.getId())&&bean.getId().equals
                                (channelBean.getId())){
                            mAdapter.changeItem(channelBean, i);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
