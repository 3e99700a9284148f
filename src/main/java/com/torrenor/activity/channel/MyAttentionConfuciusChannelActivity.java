/*
 * An Android screen that loads the user's followed channels into a pull-to-refresh list, opens a
 * screen chosen by each channel's type on tap, and deletes a channel after confirmation on long
 * press. GetMyAttentionChannelTask fetches the list on create and on pull-down, and
 * RemoveChannelTask sends a delete request; both map the server reply to "0" for success, "1" for
 * an expired token, or a message to show. While the activity lives it is registered with the
 * shared ConfuciusService, whose callbacks replace, add or remove rows in the same adapter. Row
 * positions are offset by one, so position 0 is never treated as a channel.
 */
package com.torrenor.activity.channel;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.TopicsListFragment;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.adapter.MyAttentionChannelAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的 孔子课堂频道列表
 */
public class MyAttentionConfuciusChannelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ConfuciusListener {
    private ImageView backBtn;
    /**
     * Pull-to-refresh list whose adapter index is the clicked position minus one; position 0 is
     * skipped by both click handlers.
     */
    private PullToRefreshListView lvChannel;
    private TextView titleTxt;

    /**
     * Holds the displayed channels; the load task, the delete task and the service callbacks all
     * change this one list.
     */
    private MyAttentionChannelAdapter mAdapter;
    /**
     * Shared service instance; this activity adds itself as a listener in onCreate and removes
     * itself in onDestroy so no callbacks reach a destroyed screen.
     */
    private ConfuciusService confuciusService = ConfuciusService.getInstance();
    /**
     * Handler made while the activity is constructed on the main thread, so updates posted from
     * onUpdateChannelList are applied to the adapter on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ConfuciusChannelBean channelBean = (ConfuciusChannelBean) msg.obj;
                    boolean flag = false;
                    // Looks for a row with the same non-empty id, e.g. an update for id "12" with
                    // rows ["7","12"] replaces index 1 in place and keeps its order.
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        ConfuciusChannelBean bean = mAdapter.getList().get(i);
                        if (bean != null && channelBean != null) {
                            if (StringUtils.isNotEmty(bean.getId()) && bean.getId().equals(channelBean.getId())) {
                                flag = true;
                                mAdapter.getList().remove(i);
                                mAdapter.getList().add(i, channelBean);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // No row matched, or the incoming bean was null, so the bean is appended
                    // instead.
                    if (flag == false) {
                        mAdapter.addChannelBean(channelBean);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_attention_channel);
        // Registered before the first load so service updates are not missed while the request
        // runs.
        confuciusService.addConfuciusListeners(this);
        initView();
        // Progress dialog shown only for the first load; the task's onPostExecute closes it
        // whether the request succeeds or fails.
        PublicMethod.showDialog(this, "请稍候...");
        getAttentionChannel();

    }

    @Override
    protected void onDestroy() {
        confuciusService.removeConfuciusListeners(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getAttentionChannel() {
        // Runs on the shared thread pool rather than the serial default executor; that overload
        // needs API 11, hence the annotation.
        new GetMyAttentionChannelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setDataToAdapter(ArrayList<ConfuciusChannelBean> tempList) {
        // The list is cleared first, so a null or empty result leaves an empty list and a notice
        // instead of stale rows.
        mAdapter.clearList();
        if (tempList != null && tempList.size() != 0) {
            mAdapter.setList(tempList);
        } else {
            PublicMethod.showMessage(this, "没有关注频道");
        }
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.txt_title);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        lvChannel = (PullToRefreshListView) findViewById(R.id.lv_channels);
        titleTxt.setText("关注频道");

        // The adapter is created before the list is configured because setAdapter below attaches
        // it.
        mAdapter = new MyAttentionChannelAdapter(this);
        // The footer is hidden although pull-up is enabled, because pulling up only ends its refresh.
        lvChannel.setMode(PullToRefreshBase.Mode.BOTH);
        lvChannel.setPullToRefreshOverScrollEnabled(false);
        lvChannel.setHeaderLayoutVisibility(true);
        lvChannel.setFooterLayoutVisibility(false);
        lvChannel.setOnRefreshListener(this);
        lvChannel.setAdapter(mAdapter);
        backBtn.setOnClickListener(this);

        lvChannel.setOnItemClickListener(this);
        lvChannel.setOnItemLongClickListener(this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No dialog here; the list's own header spinner shows progress and onPostExecute ends it
        // with onRefreshComplete.
        getAttentionChannel();


    }

    /**
     * Mode BOTH allows pulling up, but nothing is loaded here; the refresh is ended at once. The
     * whole list comes from the single pull-down request.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        lvChannel.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a channel row, so taps there are ignored.
        if (position > 0) {
            if (mAdapter.getList() == null || mAdapter.getList().size() <= 0)
                return;
            // Tapping position 3, for example, opens adapter item 2.
            ConfuciusChannelBean channelBean = mAdapter.getList().get(position - 1);
            if (channelBean != null) {
                // Unsupported channel types open nothing and get an alert asking the user to
                // update instead.
                if (PublicMethod.isSupportChannelType(channelBean.getType())) {
                    // Type "0" opens a web view and passes only the channel's share parameters as
                    // "urlJson".
                    if ("0".equals(channelBean.getType())) {
                        Intent intent = new Intent(this, WebViewGeneralActivity.class);
                        intent.putExtra("urlJson", channelBean.getShareParams());
                        startActivity(intent);
                    } else {
                        // Types "4", "5", "7", "8" and "9" each open their own screen with the
                        // extras it reads; any other supported type falls through to the generic
                        // channel detail screen.
                        if ("4".equals(channelBean.getType())) {
                            Intent intent = new Intent(this, PunchTheClockActivity.class);
                            intent.putExtra("title", channelBean.getName());
                            intent.putExtra("channelId", channelBean.getId());
                            intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                            intent.putExtra("type", channelBean.getType());
                            intent.putExtra("memberNickName", channelBean.getMemberNickName());
                            intent.putExtra("comparison", channelBean.getComparison());
                            intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
                            startActivity(intent);
                        } else if ("5".equals(channelBean.getType())) {
                            Intent intent = new Intent(this, MonvAnnouncementActivity.class);
                            intent.putExtra("channelId", channelBean.getId());
                            intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
                            intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                            intent.putExtra("comparison", channelBean.getComparison());
                            intent.putExtra("memberNickName", channelBean.getMemberNickName());
                            startActivity(intent);
                        }else if("7".equals(channelBean.getType())){
                            Intent intent = new Intent(this, InvestGamesActivity.class);
                            intent.putExtra("title", channelBean.getName());
                            intent.putExtra("channelId", channelBean.getId());
                            intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
                            intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                            intent.putExtra("comparison", channelBean.getComparison());
                            intent.putExtra("memberNickName", channelBean.getMemberNickName());
                            startActivity(intent);
                        }else if("8".equals(channelBean.getType())){
                            Intent intent = new Intent(this, ChildChannelListActivity.class);
                            intent.putExtra("title", channelBean.getName());
                            intent.putExtra("channelId", channelBean.getId());
                            intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
                            intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                            intent.putExtra("comparison", channelBean.getComparison());
                            intent.putExtra("memberNickName", channelBean.getMemberNickName());
                            intent.putExtra("title",channelBean.getName());
                            startActivity(intent);
                        }else if("9".equals(channelBean.getType())){
                            Intent intent = new Intent(this, HandBookListActivity.class);
                            intent.putExtra("title", channelBean.getName());
                            intent.putExtra("channelId", channelBean.getId());
                            intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
                            intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                            intent.putExtra("comparison", channelBean.getComparison());
                            intent.putExtra("memberNickName", channelBean.getMemberNickName());
                            intent.putExtra("type", channelBean.getType());
                            startActivity(intent);
                        }else {
                            // Generic detail screen; it receives the type so it can tell which
                            // supported type it was opened for.
                            Intent intent = new Intent(this, ChannelDetailActivity.class);
                            intent.putExtra("title", channelBean.getName());
                            intent.putExtra("channelId", channelBean.getId());
                            intent.putExtra("memberCount", channelBean.getSubscriberTotal());
                            intent.putExtra("type", channelBean.getType());
                            intent.putExtra("memberNickName", channelBean.getMemberNickName());
                            intent.putExtra("comparison", channelBean.getComparison());
                            intent.putExtra("isGuanZhu",channelBean.getIsGuanZhu());
                            startActivity(intent);
                        }

                    }
                    // After a supported channel is opened its content total is reset to "0" and
                    // the row is redrawn at once, without waiting for a reload.
                    channelBean.setContentTotal("0");
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Shown instead of navigating, and the content total is left untouched.
                    PublicMethod.showAlertDialog(this, "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "", null);
                }
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id, final Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        // A ColorDrawable made with no color is transparent, so only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        switch (id) {
            // The dialog id that onItemLongClick requests for channels the user owns; any other id
            // returns an empty dialog.
            case 74566:
                View view = View.inflate(this, R.layout.dialog_editcontent, null);
                TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
                final EditText etMessage = (EditText) view.findViewById(R.id.et_message);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
                Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);

                final ImageButton ibtnClear = (ImageButton) view.findViewById(R.id.ibtn_edit_clear);
                title_tv.setText("提示");
                tvMessage.setText("请输入“我要删除”后删除频道");
                etMessage.setHint("我要删除");
                ibtnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etMessage.setText("");
                    }
                });
                // Opens the soft keyboard on the first touch; returning false lets the EditText
                // still handle the touch for focus and cursor.
                etMessage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                SoftKeyboardUtil.show(MyAttentionConfuciusChannelActivity.this, etMessage);
                                break;
                        }

                        return false;
                    }
                });
                etMessage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear button shows only while the trimmed input has text, so spaces
                        // alone keep it hidden.
                        if (StringUtils.isNotEmty(s.toString().trim())) {
                            ibtnClear.setVisibility(View.VISIBLE);
                        } else ibtnClear.setVisibility(View.GONE);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                ok_btn.setBackgroundResource(R.drawable.login_btn_v4);
                ok_btn.setText("确定");
                ok_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String content = etMessage.getText().toString();
                        // The input must equal the phrase exactly; it is not trimmed, so any extra
                        // space counts as a mismatch and shows the failure message.
                        if ("我要删除".equals(content)) {
                            String channelId = args.getString("channelId");
                            new RemoveChannelTask(Constants.REMOVE_CONFUCIUS_CHANNEL_KEY_CODE, MyAttentionChannelAdapter.class.getName(), channelId).myExecute();
                        } else PublicMethod.showMessage(MyAttentionConfuciusChannelActivity.this, "删除失败");
                        // The dialog closes after OK whether or not the request was started.
                        dialog.dismiss();
                    }
                });
                cancel_btn.setText("取消");
                cancel_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // onItemLongClick removes the kept dialog before each request, so it is made anew
                // with that channel's bundle. The input is cleared on every dismiss.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        etMessage.setText("");
                    }
                });
                // Zero spacing on all sides so the custom layout fills the dialog window.
                dialog.setView(view, 0, 0, 0, 0);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Header position is ignored; the press is still consumed by the final return.
        if (position != 0) {
            if (mAdapter.getList() == null || mAdapter.getList().size() <= 0)
                return true;
            ConfuciusChannelBean channelBean = mAdapter.getList().get(position - 1);
            if (channelBean != null) {
                // Channels whose owner id matches the logged-in user need the typed confirmation;
                // others only need a yes or no dialog.
                if (StringUtils.isNotEmty(channelBean.getOwnerId()) && channelBean.getOwnerId().equals(HttpUser.userId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("channelId", mAdapter.getList().get(position - 1).getId());
                    bundle.putInt("position", position - 1);
                    // Removing the kept dialog first makes showDialog call onCreateDialog again
                    // with this bundle; otherwise the earlier dialog would reuse the previous
                    // channel id.
                    removeDialog(74566);
                    showDialog(74566, bundle);
                } else {
                    // Simple confirmation for channels the user follows but does not own;
                    // cancelling does nothing.
                    PublicMethod.showAlertDialog(this, "提示", "是否删除该频道?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            new RemoveChannelTask(Constants.REMOVE_CONFUCIUS_CHANNEL_KEY_CODE, TopicsListFragment.class.getName(), mAdapter.getList().get(position - 1).getId()).myExecute();
                        }
                    }, "取消", null);
                }
            }
        }
        // Always true, so a long press never also triggers onItemClick.
        return true;
    }

    @Override
    public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
        if (channelBean != null) {
            // Null updates are dropped here, so the handler only receives real beans through
            // msg.obj.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = channelBean;
            msg.sendToTarget();
        }
    }

    @Override
    public void onDeleteChannel(String channelId) {
        // Removes the row directly by id, unlike updates, which go through the handler.
        mAdapter.removeChannelById(channelId);

    }

    @Override
    public void onUpdateContentList(ChannelDetailListModel contentBean) {
    }

    /**
     * Sends one delete request for the channel id given at construction, and on success removes
     * that row from the adapter by id.
     */
    class RemoveChannelTask extends BaseAsyncTask<String, Void, String> {
        private String channelId;

        public RemoveChannelTask(String requestCode, String className, String channelId) {
            super(requestCode, className);
            this.channelId = channelId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog tagged with this task's class name; onPostExecute closes
            // it.
            PublicMethod.showDialog(MyAttentionConfuciusChannelActivity.this, "请稍候...", getClass().getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String message = null;
            // No network, or an empty reply, both produce the same network error text.
            if (PublicMethod.checkNetwork(MyAttentionConfuciusChannelActivity.this)) {
                String result = HttpService.removeConfuciusChannel(channelId);
                if (StringUtils.isNotEmty(result)) {
                    try {
                        // On any other error code the message stays the raw entity text from the
                        // reply and is shown to the user as is.
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        message = JsonUtils.readjsonString(Constants.ENTITY, result);
                        // 100001 表示 token 失效
                        if ("100001".equals(errorcode)) {
                            message = "1";
                        } else if ("0".equals(errorcode)) {
                            // Success is reduced to "0" so onPostExecute needs only string checks.
                            message = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure becomes a readable message instead of ending the task
                        // with an exception.
                        message = "解析数据出错";
                    }
                } else message = "网络异常,请检查网络";
            } else message = "网络异常,请检查网络";
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // Removes by id, not by position, so the right row goes even if the list changed while
            // the request ran.
            if ("0".equals(result)) {
                mAdapter.removeChannelById(channelId);
                PublicMethod.showMessage(MyAttentionConfuciusChannelActivity.this, "删除频道成功");
            } else if ("1".equals(result)) {
                // Code "1" stands for the expired-token case mapped in doInBackground.
                PublicMethod.getTokenMessage(MyAttentionConfuciusChannelActivity.this);
            } else PublicMethod.showMessage(MyAttentionConfuciusChannelActivity.this, result);
        }
    }


    /**
     * 我关注的孔子课堂 任务
     */
    class GetMyAttentionChannelTask extends AsyncTask<String, Void, String> {
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible to the main thread.
         */
        private List<ConfuciusChannelBean> listsBean;

        @Override
        protected String doInBackground(String... params) {
            String message = null;
            if (PublicMethod.checkNetwork(MyAttentionConfuciusChannelActivity.this)) {
                // Requests the channels followed under the current user's gameid.
                String result = HttpService.getMyAttentionChannelListByGameid(HttpUser.gameid);
                if (StringUtils.isNotEmty(result)) {
                    try {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        message = JsonUtils.readjsonString(Constants.ENTITY, result);
                        if ("100001".equals(errorcode)) {
                            message = "1";
                        } else if ("0".equals(errorcode)) {
                            // The list is parsed only on success; on every other path it stays
                            // null and is never read.
                            listsBean = JsonUtils.getList(message, ConfuciusChannelBean.class);
                            message = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "数据解析错误";
                    }
                } else message = "网络异常,请检查网络";
            } else message = "网络异常,请检查网络";
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both the first-load dialog and the pull-down spinner are ended before the result is
            // checked, so neither stays on screen after a failure.
            PublicMethod.closeDialog();
            lvChannel.onRefreshComplete();
            if ("0".equals(result)) {
                // Replaces the whole list; the service callbacks then keep it current until the
                // next pull-down.
                setDataToAdapter((ArrayList<ConfuciusChannelBean>) listsBean);
            } else if ("1".equals(result)) {
                // Expired token: the shared token handler is called instead of showing a message.
                PublicMethod.getTokenMessage(MyAttentionConfuciusChannelActivity.this);
            } else PublicMethod.showMessage(MyAttentionConfuciusChannelActivity.this, result);
        }
    }
}
