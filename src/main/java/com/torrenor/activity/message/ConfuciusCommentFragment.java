/*
 * Shows comment notifications in a pull-to-refresh list with an extra header row, loads them page
 * by page over HTTP, and opens the related channel content when a row is tapped. A pull-down
 * clears the paging cursor lastResultId and reloads. A pull-up sets the cursor to the last loaded
 * row's aboutMeid and fetches the next page. ConfuciusChannelNotifyTask reads that shared cursor
 * in the background and hands the parsed page to setDataToAdapter on the main thread. An empty
 * page sets isLoadMoreFinish, which blocks further pull-up requests until the next pull-down.
 */
package com.torrenor.activity.message;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.torrenor.R;
import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.adapter.ConfuciusChannelNotifyAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.Mode;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusAboutMeBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建类说明： 通知评论
 */
public class ConfuciusCommentFragment extends BaseFragment implements
        OnItemClickListener, OnRefreshListener2<ListView> {
    /**
     * Holds the shown rows; its getList supplies both the paging cursor and the row looked up on a
     * tap.
     */
    private ConfuciusChannelNotifyAdapter mAdapter;
    private PullToRefreshListView lvChannelNotify;
    private View view;
    /**
     * Paging cursor sent with each request; unset or empty means a first-page load, otherwise it
     * is the aboutMeid of the last row shown.
     */
    private String lastResultId;
    /**
     * Becomes true once a request returns no rows; only a pull-down resets it.
     */
    private boolean isLoadMoreFinish = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is inflated once per fragment instance and kept in view, so initView and
        // the first fetch run only on the first call; later calls reuse the same view.
        if (view == null) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            view = inflater.inflate(R.layout.local_relationship_list, null);
            initView();
            getChannelNotify();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    /**
     * 获取频道通知
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getChannelNotify() {
        // A new task is built on each call because an AsyncTask instance can execute only once;
        // the thread pool executor lets the fetch run beside other tasks instead of queuing on the
        // default serial executor.
        ConfuciusChannelNotifyTask confuciusChannelNotifyTask = new ConfuciusChannelNotifyTask();
        confuciusChannelNotifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void initView() {
        lvChannelNotify = (PullToRefreshListView) view.findViewById(R.id.lsv_loacl);
        // BOTH enables the pull-down (reload) and pull-up (next page) callbacks.
        lvChannelNotify.setMode(Mode.BOTH);
        // The header is 30dp tall, converted to pixels for the device; it sits above the data rows
        // and shifts their list positions, which onItemClick accounts for.
        View views = View.inflate(getActivity(), R.layout.view_confucius_header_view, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                PublicMethod.dip2px(getActivity(), 30));
        views.setLayoutParams(params);
        ListView listView = lvChannelNotify.getRefreshableView();
        listView.addHeaderView(views);

        mAdapter = new ConfuciusChannelNotifyAdapter(getActivity());
        lvChannelNotify.setAdapter(mAdapter);
        lvChannelNotify.setPullToRefreshOverScrollEnabled(false);
        lvChannelNotify.setOnRefreshListener(this);
        lvChannelNotify.setOnItemClickListener(this);
    }


    private void setDataToAdapter(ArrayList<ConfuciusAboutMeBean> tempList) {
        // A null list and an empty page are treated alike, as the end of the data. For example, a
        // first load returning [] clears the adapter and shows the no-comments message, while a
        // later pull-up returning [] keeps the rows and shows the no-more message.
        if (tempList == null || tempList.size() == 0) {
            isLoadMoreFinish = true;
            if (!StringUtils.isNotEmty(lastResultId)) {
                mAdapter.clearList();
            }
            try {
                if (!StringUtils.isNotEmty(lastResultId)) {
                    PublicMethod.showMessage(getActivity(), "没有评论通知");
                } else {
                    PublicMethod.showMessage(getActivity(), "没有更多的评论通知");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On a first-page load the old rows are cleared before setList receives the new page;
            // on later pages the existing rows are left in place.
            if (!StringUtils.isNotEmty(lastResultId)) {
                mAdapter.clearList();
            }
            mAdapter.setList(tempList);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing the cursor makes the task request the first page and makes setDataToAdapter
        // clear the old rows when the result arrives.
        lastResultId = "";
        isLoadMoreFinish = false;
        getChannelNotify();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLoadMoreFinish) {
            // No task runs on this path, so the refresh is completed here; otherwise the pull-up
            // indicator would keep spinning.
            lvChannelNotify.onRefreshComplete();
        } else {
            if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                // The last row's aboutMeid becomes the cursor for the next page; with an empty
                // adapter the cursor keeps its old value.
                lastResultId = mAdapter.getList().get(mAdapter.getList().size() - 1).getAboutMeid();
            }
            getChannelNotify();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 and 1 are headers and open nothing. Data rows map to adapter index position - 2.
        if (position <= 1) {
            return;
        }
        if (mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            return;
        }
        // For example, a tap at position 3 reads adapter index 1.
        ConfuciusAboutMeBean confuciusAboutMeBean = mAdapter.getList().get(position - 2);
        if (confuciusAboutMeBean == null || confuciusAboutMeBean.getChannel() == null
                || confuciusAboutMeBean.getContentBase() == null) {
            return;
        }
        // An unsupported type shows an update dialog. Types 1, 2 and 3 open ChannelDetailActivity
        // directly. Type 7 first fetches the content detail. Any other supported type does
        // nothing.
        if (!PublicMethod.isSupportChannelType(confuciusAboutMeBean.getChannel().getType())) {
            PublicMethod.showAlertDialog(getActivity(), "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦",
                    null, "", null);
        } else if ("1".equals(confuciusAboutMeBean.getChannel().getType())
                || "2".equals(confuciusAboutMeBean.getChannel().getType())
                || "3".equals(confuciusAboutMeBean.getChannel().getType())) {
            Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
            intent.putExtra("contentId", confuciusAboutMeBean.getContentBase().getContentId());
            intent.putExtra("chlId", confuciusAboutMeBean.getChannel().getId());
            intent.putExtra("title", confuciusAboutMeBean.getChannel().getName());
            intent.putExtra("memberCount", confuciusAboutMeBean.getChannel().getSubscriberTotal());
            intent.putExtra("comparison", confuciusAboutMeBean.getChannel().getComparison());
            intent.putExtra("memberNickName", confuciusAboutMeBean.getChannel().getMemberNickName());
            intent.putExtra("type", confuciusAboutMeBean.getChannel().getType());
            intent.putExtra("isSingle", true);
            startActivity(intent);
        } else if ("7".equals(confuciusAboutMeBean.getChannel().getType())) {
            GetSingleChannelDetailAsyncTask task = new GetSingleChannelDetailAsyncTask();
            // The content id becomes params[0] in doInBackground.
            task.myExecute(new String[]{confuciusAboutMeBean.getContentBase().getContentId()});
        }
    }


    class GetSingleChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {

        /**
         * Filled in doInBackground only when the error code is "0", and read in onPostExecute.
         */
        private ChannelDetailListModel model;


        public GetSingleChannelDetailAsyncTask() {
            super(Constants.GET_CONFUCIUS_SINGLE_CONTENT_KEY_CODE, ConfuciusCommentFragment.this.getClass().getName());
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog opened here is closed in onPostExecute, whatever the result.
            PublicMethod.showDialog(getActivity(), "请稍候...",
                    GetSingleChannelDetailAsyncTask.class.getName());
        }


        @Override
        protected String doInBackground(String... params) {
            String resultMsg = null;
            try {
                String strResult = HttpService.getChannelSingleContent(params[0]);
                if (!StringUtils.isNotEmty(strResult)) {
                    resultMsg = "网络错误,请稍候重试";
                } else {
                    // The returned string follows a small protocol. "0" means success with model
                    // set, and "1" is returned for error code "100001". Any other code leaves the
                    // entity text as the result, which onPostExecute shows as a message; an empty
                    // response or an exception yields an error message instead.
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                            strResult);
                    resultMsg = JsonUtils.readjsonString(Constants.ENTITY, strResult);
                    if ("100001".equals(errorcode)) {
                        resultMsg = "1";
                    } else if ("0".equals(errorcode)) {
                        model = JsonUtils.resultData(resultMsg, ChannelDetailListModel.class);
                        resultMsg = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultMsg = "数据解析错误";
            }
            return resultMsg;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                // A "0" result whose entity parsed to null opens nothing and shows no message.
                if (model != null) {
                    Intent intent = new Intent(getActivity(), ChannelInformationDetailActivity.class);
                    intent.putExtra("url", model.getLinkUrl());
                    intent.putExtra("channelId", model.getContentId());
                    intent.putExtra("zanCount", model.getZanCount());
                    intent.putExtra("commentCount", model.getCommentCount());
                    intent.putExtra("fromIG", true);
                    intent.putExtra("isZan", model.getIsZan());
                    intent.putExtra("ownerId", model.getOwnerId());
                    intent.putExtra("position", 0);
                    intent.putExtra("isVideo", model.getIsVideo());
                    intent.putExtra("infoId", model.getInfoId());
                    intent.putExtra("imgUrl", model.getImgUrl());
                    intent.putExtra("infoTitle", model.getTitle());
                    intent.putExtra("infoSummary", model.getSummary());
                    startActivity(intent);
                }
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(getActivity());
            } else {
                PublicMethod.showMessage(getActivity(), result);
            }
        }

    }

    class ConfuciusChannelNotifyTask extends AsyncTask<String, Void, String> {

        private List<ConfuciusAboutMeBean> list;


        @Override
        protected String doInBackground(String... params) {
            String strResult = null;
            // When the network check fails, the offline message is returned without making a
            // request.
            if (PublicMethod.checkNetwork(getActivity())) {
                // The fragment's cursor is read on the background thread, so the value used is the
                // one current when the task runs.
                strResult = HttpService.getConfuciusChannelComment(lastResultId);
                if (!StringUtils.isNotEmty(strResult)) {
                    strResult = "网络异常,请检查网络";
                } else {
                    try {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                                strResult);
                        strResult = JsonUtils.readjsonString(Constants.ENTITY, strResult);
                        if ("100001".equals(errorcode)) {
                            strResult = "1";
                        } else if ("0".equals(errorcode)) {
                            // The page's rows come from the msgList array inside the entity.
                            list = JsonUtils.getList(strResult, ConfuciusAboutMeBean.class,
                                    "msgList");
                            strResult = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        strResult = "数据解析错误";
                    }
                }
            } else {
                strResult = "网络异常,请检查网络";
            }
            return strResult;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped before the result is checked, so it ends on success
            // and on failure alike.
            lvChannelNotify.onRefreshComplete();
            if ("0".equals(result)) {
                // The cast needs getList to have returned an ArrayList at runtime; a null list
                // goes through setDataToAdapter as an empty page.
                setDataToAdapter((ArrayList<ConfuciusAboutMeBean>) list);
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(getActivity());
            } else {
                PublicMethod.showMessage(getActivity(), result);
            }
        }

    }


}
