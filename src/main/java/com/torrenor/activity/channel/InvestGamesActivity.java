/*
 * Shows one channel's content feed in a pull-to-refresh list, with a header for the channel's name
 * and member summary and a bottom bar that offers following the channel. On creation it reads the
 * channel fields from the launching intent, then starts one task that refreshes those header
 * fields and one that loads the first page of content. Paging is keyed by lastResultId, which
 * setListDate reads to decide whether to replace or append rows. The activity also registers with
 * two shared services so that likes, comments and channel deletions made elsewhere update this
 * list. Every background task reports back through a small string code that its onPostExecute
 * turns into list updates, a token prompt or a message.
 */
package com.torrenor.activity.channel;

import android.content.Intent;
import android.os.Bundle;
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
import com.torrenor.adapter.InvestGamesAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.ConfuciusContentService;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.ConfuciusContentListener;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ChannelVoteOption;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

public class InvestGamesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ConfuciusContentListener,
		ConfuciusListener {

	/**
	 * Shared service instances; this activity registers with both in initView and must unregister
	 * in onDestroy, or the services would keep calling back into a destroyed screen.
	 */
	private ConfuciusService confuciusService = ConfuciusService.getInstance();
	private ConfuciusContentService confuciusContentService = ConfuciusContentService
			.getInstance();

	/**
	 * These header values are first taken from intent extras and are later overwritten by the
	 * channel detail response; isGuanZhu is "1" when the channel is followed.
	 */
	private String channelId, isGuanZhu, memberCount, memberNickName;
	/**
	 * lastResultId is the paging cursor: null or empty asks for the first page, otherwise it holds
	 * the contentId of the last loaded item so the next page follows it.
	 */
	private String comparison, lastResultId, titleContent, name;
	private LinearLayout publish_channel;
	/**
	 * Set once a page comes back empty, so further pull-ups stop requesting until a pull-down
	 * resets it.
	 */
	private boolean isLoadMoreFinish = false;
	private TextView title_content;

	private InvestGamesAdapter mAdapter;
	private PullToRefreshListView refreshListView_invest_games;
	private RelativeLayout btnAddChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invest_colleed);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		channelId = getIntent().getStringExtra("channelId");
		name = getIntent().getStringExtra("title");
		isGuanZhu = getIntent().getStringExtra("isGuanZhu");
		memberCount = getIntent().getStringExtra("memberCount");
		comparison = getIntent().getStringExtra("comparison");
		memberNickName = getIntent().getStringExtra("memberNickName");
	}

	private void initView() {
		TextView titleTxt = (TextView) findViewById(R.id.txt_title);
		title_content = (TextView) findViewById(R.id.title_content);
		// The subtitle is the plain concatenation of the three strings; the detail task rebuilds
		// it the same way once fresh values arrive.
		titleContent = memberCount + comparison + memberNickName;
		title_content.setText(titleContent);
		ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
		Button moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setBackgroundResource(R.drawable.title_info_more_btn);

		refreshListView_invest_games = (PullToRefreshListView) findViewById(R.id.refreshListView_invest_games);
		publish_channel = (LinearLayout) findViewById(R.id.publish_channel);

		mAdapter = new InvestGamesAdapter(this);

		// BOTH lets the list fire onPullDownToRefresh for reloading and onPullUpToRefresh for the
		// next page.
		refreshListView_invest_games.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView_invest_games.setPullToRefreshOverScrollEnabled(false);
		refreshListView_invest_games.setOnRefreshListener(this);
		refreshListView_invest_games.setAdapter(mAdapter);

		RelativeLayout tip_view = (RelativeLayout) findViewById(R.id.tip_view);
		tip_view.setVisibility(View.GONE);

		btnAddChannel = (RelativeLayout) findViewById(R.id.btn_add_channel);
		confuciusService.addConfuciusListeners(this);
		confuciusContentService.addConfuciusContentListeners(this);

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		btnAddChannel.setOnClickListener(this);
		refreshListView_invest_games.setOnItemClickListener(this);
		refreshListView_invest_games.setOnItemLongClickListener(this);

		if (StringUtils.isNotEmty(name)) {
			titleTxt.setText(name);
		}

		// The bottom bar is set from the intent's follow flag first, then again after the detail
		// response replaces that flag.
		setBottomState();
		// Only the list task closes this loading dialog, in its onPostExecute; the detail task
		// that starts alongside it leaves the dialog alone.
		PublicMethod.showDialog(this, "加载中...");
		new GetChannelDetailAsyncTask().myExecute(channelId);
		// lastResultId is still null here, so this call requests the first page.
		new GetChannelListAsyncTask().myExecute(channelId, lastResultId);
	}

	/**
	 * A followed channel ("1") hides both the follow button and the publish area; any other
	 * non-empty value shows them, and an empty value leaves their visibility unchanged.
	 */
	private void setBottomState() {
		if (StringUtils.isNotEmty(isGuanZhu)) {
			if ("1".equals(isGuanZhu)) {
				btnAddChannel.setVisibility(View.GONE);
				publish_channel.setVisibility(View.GONE);
			} else {
				btnAddChannel.setVisibility(View.VISIBLE);
				publish_channel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		confuciusService.removeConfuciusListeners(this);
		confuciusContentService.removeConfuciusContentListener(this);
		// The quit request runs on its own thread so the network call does not hold up activity
		// teardown; its outcome is only logged.
		new QuitChannelDetailTask().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_btn:
			Intent intent = new Intent(this, ChannelDetailInfoActivity.class);
			intent.putExtra("chlId", channelId);
			intent.putExtra("memberCount", memberCount);
			intent.putExtra("comparison", comparison);
			intent.putExtra("memberNickName", memberNickName);
			startActivity(intent);
			break;
		case R.id.btn_add_channel:
			// The follow request needs no arguments here because the task reads channelId from the
			// activity.
			new ConfuciusAddChannel(
					Constants.CONFUCIUS_ADD_CHANNEL_KEY_CODE, getClass()
							.getName()).myExecute();
			break;
		default:
			break;
		}
	}

	/**
	 * Whether the list is replaced or extended depends on lastResultId: empty means this was a
	 * first-page load, so old rows are cleared before adding. An empty page sets isLoadMoreFinish
	 * and shows a "no content yet" or "no more content" message.
	 */
	private void setListDate(List<ChannelDetailListModel> list) {
		if (list != null && list.size() != 0) {
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearDataToAdaper();
			}
			mAdapter.addDataToAdapter(list);
			mAdapter.notifyDataSetChanged();
		} else {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(lastResultId)) {
				mAdapter.clearDataToAdaper();
				PublicMethod.showMessage(this, "暂时还没有内容哦");
			} else {
				PublicMethod.showMessage(this, "没有更多的内容啦");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the cursor makes the next response be treated as a first page, so setListDate
		// clears the adapter before adding.
		lastResultId = "";
		isLoadMoreFinish = false;
		new GetChannelListAsyncTask().myExecute(channelId, lastResultId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once the end is reached, the refresh spinner is just stopped without sending a request.
		if (isLoadMoreFinish) {
			refreshListView_invest_games.onRefreshComplete();
		} else {

			// The cursor becomes the contentId of the last row; with an empty adapter it keeps its
			// previous value.
			if (mAdapter.getDataList() != null
					&& mAdapter.getDataList().size() > 0) {
				lastResultId = mAdapter.getDataList()
						.get(mAdapter.getDataList().size() - 1).getContentId();
			}
			new GetChannelListAsyncTask().myExecute(channelId, lastResultId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is skipped and data index is position minus one, so tapping row 3 opens item 2;
		// the bounds check keeps rows past the data from indexing out of range.
		if (position != 0) {
			List<ChannelDetailListModel> list = mAdapter.getDataList();
			if (list != null && list.size() > 0) {
				if (position - 1 < list.size()) {
					ChannelDetailListModel model = list.get(position - 1);
					if (model != null) {
						Intent intent = new Intent(this,
								ChannelInformationDetailActivity.class);
						intent.putExtra("url", model.getLinkUrl());
						intent.putExtra("channelId", model.getContentId());
						intent.putExtra("zanCount", model.getZanCount());
						intent.putExtra("commentCount", model.getCommentCount());
						intent.putExtra("fromIG", true);
						intent.putExtra("isZan", model.getIsZan());
						intent.putExtra("ownerId", model.getOwnerId());
						// The data index, not the row position, is passed as a string.
						intent.putExtra("position", "" + (position - 1));
						intent.putExtra("isVideo", model.getIsVideo());
						intent.putExtra("infoId", model.getInfoId());
						intent.putExtra("imgUrl", model.getImgUrl());
						intent.putExtra("infoTitle", model.getTitle());
						intent.putExtra("infoSummary", model.getSummary());
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Loads one page of channel content for channelId (params[0]) after the cursor (params[1]) and
	 * keeps the parsed rows in list for onPostExecute.
	 */
	class GetChannelListAsyncTask extends
			BaseAsyncTask<String, Void, String> {

		private List<ChannelDetailListModel> list;

		public GetChannelListAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_LIST_KEY_CODE,
					InvestGamesActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned string is a code: "0" means success, "1" means the server answered with
			// error code 100001 and the token prompt is shown, and any other text is shown to the
			// user as a message.
			String backString = "";
			try {
				String json = HttpService.getHttpContentList(params[0],
						params[1]);
				if (StringUtils.isNotEmty(json)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, json);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							json);
					if ("100001".equals(errorcode)) {
						backString = "1";
					} else if ("0".equals(errorcode)) {
						backString = "0";
						String contentList = JsonUtils.readjsonString(
								"contentList", entity);
						// If the success response has no contentList, list stays null, which
						// setListDate treats as an empty page.
						if (StringUtils.isNotEmty(contentList)) {
							list = JsonUtils.getList(contentList,
									ChannelDetailListModel.class);
						}
					} else {
						// For other server codes the entity text itself becomes the message the
						// user sees.
						backString = entity;
					}
				} else {
					backString = "网络异常,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				backString = "解析数据错误";
			}
			return backString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The spinner is stopped for every outcome so a failed pull does not leave the list
			// stuck refreshing.
			refreshListView_invest_games.onRefreshComplete();
			if ("0".equals(result)) {
				setListDate(list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(InvestGamesActivity.this);
			} else {
				PublicMethod.showMessage(InvestGamesActivity.this, result);
			}
		}
	}

	/**
	 * Fetches the channel's current details so the header, name and follow state reflect the
	 * server rather than the intent extras.
	 */
	class GetChannelDetailAsyncTask extends
			BaseAsyncTask<String, String, String> {

		private ConfuciusChannelBean channelBean;

		public GetChannelDetailAsyncTask() {
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE,
					InvestGamesActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String backString = "";
			try {
				String json = HttpService.getChannelDetail(params[0]);
				if (StringUtils.isNotEmty(json)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, json);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							json);

					if ("100001".equals(errorcode)) {
						backString = "1";
					} else if ("0".equals(errorcode)) {
						backString = "0";
						channelBean = JsonUtils.resultData(entity,
								ConfuciusChannelBean.class);
					} else {
						backString = entity;
					}
				} else {
					backString = "网络异常,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				backString = "数据解析错误";
			}
			return backString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("0".equals(result)) {
				if (channelBean != null) {
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					isGuanZhu = channelBean.getIsGuanZhu();
					// The updated bean is also passed to the shared channel service before the
					// header is redrawn and the bottom bar recomputed.
					confuciusService.updateChannelList(channelBean);
					titleContent = memberCount + comparison + memberNickName;
					title_content.setText(titleContent);
					name = channelBean.getName();
					setBottomState();
				}

			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(InvestGamesActivity.this);
			} else {
				PublicMethod.showMessage(InvestGamesActivity.this, result);
			}

		}
	}

	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
	}

	@Override
	public void onDeleteChannel(String channelId) {
		// Only a deletion of this activity's own channel matters; it marks the channel as
		// unfollowed so the follow controls show again.
		if (StringUtils.isNotEmty(this.channelId)
				&& this.channelId.equals(channelId)) {
			isGuanZhu = "0";
			setBottomState();
		}
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {
	}

	@Override
	public void onUpdateConfuciusContentZan(int position, String health,
			String deliveredCount) {
		try {
			if (mAdapter.getDataList() != null
					&& mAdapter.getDataList().size() > 0) {
				if (position < mAdapter.getDataList().size()) {
					ChannelDetailListModel model = mAdapter.getDataList().get(
							position);
					model.setDeliveredCount(deliveredCount);
					model.setIsZan("1");
					model.setHealth(health);
					// The count is stored as a string, so "5" is parsed, incremented and written
					// back as "6".
					model.setZanCount(""
							+ (Integer.parseInt(model.getZanCount()) + 1));
					mAdapter.changeItem(model, position);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdateConfuciusContentVote(int position,
			List<ChannelVoteOption> voteOptions, String deliveredCount) {
	}

	@Override
	public void onUpdateConfuciusPingLun(CommentListBean addBeanToList,
			int position) {
		try {
			if (mAdapter.getDataList() != null
					&& mAdapter.getDataList().size() > 0) {
				if (position < mAdapter.getDataList().size()) {
					ChannelDetailListModel model = mAdapter.getDataList().get(
							position);
					model.setCommentCount(""
							+ (Integer.parseInt(model.getCommentCount()) + 1));
					mAdapter.changeItem(model, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeleteConfuciusPingLun(CommentListBean commentListBean,
			int position) {
		try {
			if (mAdapter.getDataList() != null
					&& mAdapter.getDataList().size() > 0) {
				if (position < mAdapter.getDataList().size()) {
					ChannelDetailListModel model = mAdapter.getDataList().get(
							position);
					model.setCommentCount(""
							+ (Integer.parseInt(model.getCommentCount()) - 1));
					mAdapter.changeItem(model, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the current channel on the server, then records the follow both in the shared
	 * channel service and in this activity's isGuanZhu.
	 */
	class ConfuciusAddChannel extends BaseAsyncTask<String, String, String> {

		private ConfuciusChannelBean channelBean;

		public ConfuciusAddChannel(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(InvestGamesActivity.this, "请稍候...",
					CreateChannelNickNameActivity.CreateChannelTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String backString = "";
			try {
				String json = HttpService.confuciusAddChannel(channelId);
				if (StringUtils.isNotEmty(json)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, json);
					String entity = JsonUtils.readjsonString(Constants.ENTITY,
							json);

					if ("100001".equals(errorcode)) {
						backString = "1";
					} else if ("0".equals(errorcode)) {
						backString = "0";
						channelBean = JsonUtils.resultData("channel", entity,
								ConfuciusChannelBean.class);
						// isGuanZhu takes the server's value before the bean's own flag is forced
						// to "1" for the shared service; onPostExecute then redraws the bottom bar
						// from isGuanZhu.
						isGuanZhu = channelBean.getIsGuanZhu();
						channelBean.setIsGuanZhu("1");
						confuciusService.updateChannelList(channelBean);
					} else {
						backString = entity;
					}
				} else {
					backString = "网络错误,请稍候重试";
				}
			} catch (Exception e) {
				e.printStackTrace();
				backString = "数据解析错误";
			}
			return backString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				setBottomState();
				PublicMethod.showMessage(InvestGamesActivity.this, "关注成功!");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(InvestGamesActivity.this);
			} else {
				PublicMethod.showMessage(InvestGamesActivity.this, result);
			}
		}
	}

	/**
	 * Tells the server the user has left this channel's detail screen; started from onDestroy.
	 */
	class QuitChannelDetailTask extends Thread {

		@Override
		public void run() {
			try {
				HttpService.quitConfuciusChannel(channelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position != 0) {
			List<ChannelDetailListModel> list = mAdapter.getDataList();
			// Only admins may delete content
			String isAdmin = MysharedPreferences.getInstance()
					.getStringValue(
							"moyo_manage_isadmin_data_key".concat(HttpUser.userId));
			if ("1".equals(isAdmin)) {
				if (list != null && list.size() > 0) {
					if (position - 1 < list.size()) {
						PublicMethod.showAlertDialog(InvestGamesActivity.this,
								"提示", "是否删除该条资讯?", "确定",
								new IosParentDialog.OnSimplePositiveClickListener() {

									@Override
									public void onPositiveClickListener() {
										// The item is looked up when the dialog is confirmed,
										// using the same position-minus-one mapping as item
										// clicks.
										ChannelDetailListModel model = list
												.get(position - 1);
										// The data index is kept so the row can be removed after
										// the server confirms; the task receives contentId first
										// and channel id second.
										new DelChannelContenAsyncTask(
												position - 1).myExecute(
												model.getContentId(),
												model.getChlId());
									}
								}, "取消", null);
						return true;
					}
				}
			}
		}
		return false;
	}

	class DelChannelContenAsyncTask extends
			BaseAsyncTask<String, String, String> {

		/**
		 * Data index of the row to drop from the adapter after a successful delete.
		 */
		private int delPosition;

		public DelChannelContenAsyncTask(int delPosition) {
			super(Constants.SET_CHANNEL_DEL_KEY_CODE,
					InvestGamesActivity.this.getClass().getName());
			this.delPosition = delPosition;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(InvestGamesActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			String backString = "";
			// Arguments arrive as contentId then channel id and are passed to the service in the
			// opposite order.
			String json = HttpService.delChannelContent(params[1],
					params[0]);
			if (StringUtils.isNotEmty(json)) {
				String errorcode = JsonUtils.readjsonString(
						Constants.SUCCESS, json);
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						json);

				if ("100001".equals(errorcode)) {
					backString = "1";
				} else if ("0".equals(errorcode)) {
					backString = "0";
				} else {
					backString = entity;
				}
			} else {
				backString = "网络错误,请稍候重试";
			}
			return backString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				// The row is removed only after the server reports success, so a failed delete
				// leaves the list unchanged.
				mAdapter.remove(delPosition);
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(InvestGamesActivity.this, "删除成功");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(InvestGamesActivity.this);
			} else {
				PublicMethod.showMessage(InvestGamesActivity.this, result);
			}
		}
	}
}
