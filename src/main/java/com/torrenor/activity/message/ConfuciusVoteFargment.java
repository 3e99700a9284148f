/*
 * Shows vote notifications in a pull-to-refresh list with a header row, paging with the same
 * cursor scheme as the comment list. A pull-down clears lastResultId and reloads, and a pull-up
 * sends the aboutMeid of the last loaded row. An empty page sets isLoadMoreFinish, so later
 * pull-ups stop without a request until the next pull-down. ConfuciusVoteNotifyTask reads the
 * cursor in the background and passes the parsed page to setDataToAdapter. A tap on any supported
 * channel type opens ChannelDetailActivity.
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
import com.torrenor.adapter.ConfuciusChannelVoteAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.Mode;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase.OnRefreshListener2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ConfuciusAboutMeBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建类说明： 通知投票
 */
public class ConfuciusVoteFargment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener2<ListView> {
	private ConfuciusChannelVoteAdapter mAdapter;
	private PullToRefreshListView lvChannelNotify;
	private View view;
	/**
	 * Paging cursor: unset or empty requests the first page, otherwise it holds the last shown
	 * row's aboutMeid.
	 */
	private String lastResultId;
	/**
	 * True after a page comes back empty; while set, a pull-up sends no request.
	 */
	private boolean isLoadMoreFinish = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once per fragment instance, so the view setup and the first fetch are not
		// repeated when the view is requested again.
		if (view == null) {
			getActivity()
					.getWindow()
					.setSoftInputMode(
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


	private void initView() {
		lvChannelNotify = (PullToRefreshListView) view.findViewById(R.id.lsv_loacl);
		lvChannelNotify.setMode(Mode.BOTH);
		// The 30dp header occupies a list position ahead of the data rows, which is why
		// onItemClick subtracts from the position.
		View views = View.inflate(getActivity(), R.layout.view_confucius_header_view, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
		        PublicMethod.dip2px(getActivity(), 30));
		views.setLayoutParams(params);
		ListView listView = lvChannelNotify.getRefreshableView();
		listView.addHeaderView(views);
		
		
		mAdapter = new ConfuciusChannelVoteAdapter(getActivity());
		lvChannelNotify.setAdapter(mAdapter);
		lvChannelNotify.setPullToRefreshOverScrollEnabled(false);
		lvChannelNotify.setOnRefreshListener(this);
		lvChannelNotify.setOnItemClickListener(this);
	}


	/**
	 * 获取频道通知
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getChannelNotify() {
		// A fresh task each time, since an AsyncTask can run only once.
		ConfuciusVoteNotifyTask task = new ConfuciusVoteNotifyTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	private void setDataToAdapter(ArrayList<ConfuciusAboutMeBean> tempList) {
		// For example, a first load returning [] clears the list and shows the no-votes message,
		// while a pull-up returning [] keeps the rows and shows the no-more message.
		if (tempList == null || tempList.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearList();
				PublicMethod.showMessage(getActivity(), "没有投票通知");
			} else {
				PublicMethod.showMessage(getActivity(), "没有更多的投票通知");
			}

		} else {
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearList();
			}
			mAdapter.setList(tempList);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows 0 and 1 are headers. Data rows map to adapter index position - 2.
		if (position < 2) {
			return;
		}
		// An empty adapter means the tap landed on a non-data row, so it is ignored.
		if (mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
			return;
		}
		ConfuciusAboutMeBean confuciusAboutMeBean = mAdapter.getList().get(position - 2);
		if (confuciusAboutMeBean == null || confuciusAboutMeBean.getChannel() == null
				|| confuciusAboutMeBean.getContentBase() == null) {
			return;
		}
		// Unlike the comment list, every supported type opens the channel detail directly, without
		// fetching anything first.
		if (!PublicMethod.isSupportChannelType(confuciusAboutMeBean.getChannel().getType())) {
			PublicMethod.showAlertDialog(getActivity(), "您的版本太旧啦", "这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦",
					null, "", null);
		}
		else {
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
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With an empty cursor, the next result clears the old rows before showing the new page.
		lastResultId = "";
		isLoadMoreFinish = false;
		getChannelNotify();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadMoreFinish) {
			// No task will run, so the pull-up refresh must be finished here.
			lvChannelNotify.onRefreshComplete();
		} else {
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				// The last row's aboutMeid is the cursor for the next page; an empty adapter
				// leaves the cursor unchanged.
				lastResultId = mAdapter.getList().get(mAdapter.getList().size() - 1).getAboutMeid();
			}
			getChannelNotify();
		}
	}


	class ConfuciusVoteNotifyTask extends AsyncTask<String, Void, String> {

		private List<ConfuciusAboutMeBean> list;


		@Override
		protected String doInBackground(String... params) {
			String strResult = null;
			if (PublicMethod.checkNetwork(getActivity())) {
				// The cursor is read on the background thread when the task runs.
				strResult = HttpService.getConfuciusChannelVote(lastResultId);
				if (!StringUtils.isNotEmty(strResult)) {
					strResult = "网络异常,请检查网络";
				} else {
					try {
						// "0" means rows were parsed from msgList, and "1" stands for error code
						// "100001". With any other code, the entity text is left as the result and
						// shown as a message.
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
								strResult);
						strResult = JsonUtils.readjsonString(Constants.ENTITY, strResult);
						if ("100001".equals(errorcode)) {
							strResult = "1";
						} else if ("0".equals(errorcode)) {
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
			// Stopped first so the indicator ends whatever the result.
			lvChannelNotify.onRefreshComplete();
			if ("0".equals(result)) {
				// A null list counts as an empty page; the cast needs an ArrayList at runtime.
				setDataToAdapter((ArrayList<ConfuciusAboutMeBean>) list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		}

	}

}
