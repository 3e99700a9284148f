/*
 * Shows the current user's like notifications as a paged pull-to-refresh list, and opens the liked
 * content when a row is tapped. onCreateView inflates the layout once, sets up the list and starts
 * the first fetch; later calls reuse the cached view. ConfuciusChannelNotifyTask sends
 * lastResultId to the server: empty means first page, otherwise it is the id of the last row
 * already shown. Pull-down resets that id and the finish flag, while pull-up takes the id from the
 * adapter's last item unless paging has finished. A tap opens ChannelDetailActivity for channel
 * types 1 to 3, or first loads the content with GetSingleChannelDetailAsyncTask for type 7.
 */
package com.torrenor.activity.message;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrenor.activity.BaseFragment;
import com.torrenor.activity.channel.ChannelDetailActivity;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.adapter.ConfuciusChannelZanAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusAboutMeBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfuciusZanFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Cached root view, so the list and its loaded rows survive the fragment's view being
	 * recreated.
	 */
	private View view;
	private PullToRefreshListView lvChannelNotify;
	private ConfuciusChannelZanAdapter mAdapter;
	/**
	 * Paging cursor: null or empty requests the first page and makes setDataToAdapter clear old
	 * rows.
	 */
	private String lastResultId;// 最后id
	/**
	 * Set once a fetch returns no rows; pull-up then stops without a request until pull-down
	 * clears it.
	 */
	private boolean isLoadMoreFinish = false;// 是否已经加载完成

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate, set up and fetch only on the first call; later calls return the same view.
		if (view == null) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			view = inflater.inflate(2130903072, null);

			initView();

			getChannelNotify();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 频道通知
	 */
	@TargetApi(11)
	private void getChannelNotify() {
		// Runs on the thread pool instead of the default serial executor, which needs API 11.
		new ConfuciusChannelNotifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	private void initView() {
		lvChannelNotify = (PullToRefreshListView) view.findViewById(2131362208);
		lvChannelNotify.setMode(PullToRefreshBase.Mode.BOTH);// 设置两头都可以刷新

		// A 30dp placeholder header; together with the pull-to-refresh header it shifts row
		// positions by two, which onItemClick subtracts.
		View headerView = View.inflate(getActivity(), 2130903465, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				PublicMethod.dip2px(getActivity(), 30.0F));
		headerView.setLayoutParams(lp);
		lvChannelNotify.getRefreshableView().addHeaderView(headerView);

		mAdapter = new ConfuciusChannelZanAdapter(getActivity());
		lvChannelNotify.setAdapter(mAdapter);

		lvChannelNotify.setPullToRefreshOverScrollEnabled(false);// 是否支持overscroll
		lvChannelNotify.setOnRefreshListener(this);
		lvChannelNotify.setOnItemClickListener(this);

	}

	/*** adapter设置数据 */
	private void setDataToAdapter(ArrayList<ConfuciusAboutMeBean> tempList) {
		// An empty page ends paging; with no cursor it was a first page, so the list is emptied
		// and the "no notifications" message is shown instead of "no more".
		if (tempList == null || tempList.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearList();
				PublicMethod.showMessage(getActivity(), "没有点赞通知");
			} else {
				PublicMethod.showMessage(getActivity(), "没有更多的点赞通知");
			}
		} else {
			// Only a first-page result clears old rows before the new ones are passed to setList.
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearList();
			}

			mAdapter.setList(tempList);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		this.lastResultId = "";
		// With the cursor cleared, the next fetch asks for the first page, and clearing the flag
		// re-enables pull-up.
		isLoadMoreFinish = false;
		getChannelNotify();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多

		if (isLoadMoreFinish) {
			// Nothing left to load, so only the refresh indicator is stopped.
			lvChannelNotify.onRefreshComplete();
		} else {
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				// The cursor becomes the last row's id, e.g. rows with ids a, b, c send c to fetch
				// what follows.
				lastResultId = mAdapter.getList().get(mAdapter.getList().size() - 1)
						.getAboutMeid();
			}
			getChannelNotify();
		}
	}

	/**
	 * 频道的点赞通知
	 */
	class ConfuciusChannelNotifyTask extends AsyncTask<String, Void, String> {
		/**
		 * Filled in doInBackground and read in onPostExecute on the UI thread after the fetch
		 * returns.
		 */
		private List<ConfuciusAboutMeBean> list;

		@Override
		protected String doInBackground(String... params) {
			// The result is "0" for success, "1" for an expired token, or otherwise a message
			// shown to the user.
			if (!PublicMethod.checkNetwork(getActivity())) {
				return "网络异常,请检查网络";
			}
			String xmlMethodR = HttpService.getConfuciusChannelZan(lastResultId);
			if (!StringUtils.isNotEmty(xmlMethodR)) {
				return "网络异常,请检查网络";
			} else {
				try {
					// The success field holds the error code and the entity replaces the response;
					// for an unknown code, the entity text itself is returned as the message.
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, xmlMethodR);
					xmlMethodR = JsonUtils.readjsonString(Constants.ENTITY, xmlMethodR);
					if ("100001".equals(errorcode)) {// token过期
						return "1";
					} else if ("0".equals(errorcode)) {
						list = JsonUtils.getList(xmlMethodR, ConfuciusAboutMeBean.class, "msgList");
						return "0";
					} else {
						return xmlMethodR;
					}

				} catch (Exception e) {
					e.printStackTrace();
					return "数据解析错误";
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called for every result so the refresh indicator stops even on failure.
			lvChannelNotify.onRefreshComplete();

			if ("0".equals(result)) {
				setDataToAdapter((ArrayList<ConfuciusAboutMeBean>) list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表前有下拉刷新头和占位头两个header
		if (position >= 2) {
			// Position 2 maps to index 0, e.g. position 5 opens row 3; the size check ignores taps
			// past the last row.
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0
					&& position - 2 < mAdapter.getList().size()) {
				ConfuciusAboutMeBean bean = mAdapter.getList().get(position - 2);
				if (bean != null && bean.getChannel() != null && bean.getContentBase() != null) {

					// Channel types this build cannot show only raise a dialog and stop here.
					if (!PublicMethod.isSupportChannelType(bean.getChannel().getType())) {
						PublicMethod.showAlertDialog(getActivity(), "您的版本太旧啦",
								"这是一个新的频道种类, 只有更新版本才能为您展示哦.", "知道啦", null, "", null);
						return;
					}

					// Types 1 to 3 open the channel detail directly; type 7 needs its content
					// fetched first; other supported types do nothing.
					if ("1".equals(bean.getChannel().getType())
							|| "2".equals(bean.getChannel().getType())
							|| "3".equals(bean.getChannel().getType())) {

						Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
						intent.putExtra("contentId", bean.getContentBase().getContentId());
						intent.putExtra("chlId", bean.getChannel().getId());
						intent.putExtra("title", bean.getChannel().getName());
						intent.putExtra("memberCount", bean.getChannel().getSubscriberTotal());
						intent.putExtra("comparison", bean.getChannel().getComparison());
						intent.putExtra("memberNickName", bean.getChannel().getMemberNickName());
						intent.putExtra("type", bean.getChannel().getType());
						intent.putExtra("isSingle", true);
						startActivity(intent);

					} else if ("7".equals(bean.getChannel().getType())) {
						new GetSingleChannelDetailAsyncTask()
								.myExecute(new String[] { bean.getContentBase().getContentId() });
					}

				}
			}
		}

	}

	class GetSingleChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {
		private ChannelDetailListModel model;

		public GetSingleChannelDetailAsyncTask() {
			super(Constants.GET_CONFUCIUS_SINGLE_CONTENT_KEY_CODE, ConfuciusZanFragment.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog opened here is closed in onPostExecute for every result.
			PublicMethod.showDialog(getActivity(), "请稍候...", GetSingleChannelDetailAsyncTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is the content id of the tapped row.
				String xmlMethodR = HttpService.getChannelSingleContent(params[0]);
				if (!StringUtils.isNotEmty(xmlMethodR)) {
					return "网络错误,请稍候重试";
				} else {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, xmlMethodR);
					xmlMethodR = JsonUtils.readjsonString(Constants.ENTITY, xmlMethodR);
					if ("100001".equals(errorcode)) {// token过期
						return "1";
					} else if ("0".equals(errorcode)) {
						// Same code handling as the notify task: "100001" maps to "1", "0" parses
						// the entity into model, anything else is returned as a message.
						model = JsonUtils.resultData(xmlMethodR, ChannelDetailListModel.class);
						return "0";
					} else {
						return xmlMethodR;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// If parsing gave no model, nothing is opened and no message is shown.
				if (model != null) {
					Intent intent = new Intent(getActivity(), ChannelInformationDetailActivity.class);
					intent.putExtra("url", model.getLinkUrl());
					intent.putExtra("channelId", model.getContentId());
					intent.putExtra("zanCount", model.getZanCount());
					intent.putExtra("commentCount", model.getCommentCount());
					intent.putExtra("fromIG", true);
					intent.putExtra("isZan", model.getIsZan());
					intent.putExtra("ownerId", model.getOwnerId());
					// Position is fixed at 0 because only this single item is being opened.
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

}
