/*
 * Lists the "about me" dynamic messages in a pull-to-refresh list, pages them with a cursor, and
 * deletes an entry after a long press and confirmation. aboutMeId is the cursor: an empty string
 * asks for the first page, and pull-up sets it to the aboutMeId of the adapter's last entry before
 * the next request. GetWithMeDyn fetches up to maxSize entries. It replaces the list when its
 * cursor was empty, appends otherwise, and clears isHaveData when a page comes back empty.
 * DeleteWithMeDynamic deletes one entry on the server and then removes it from the adapter. The
 * activity registers as a RemarkListener in onCreate and unregisters in onDestroy, and any remark
 * change reloads from the first page.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.adapter.WithMeMsgAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.RemarkListener;
import com.torrenor.model.WithMeMsgBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class WithMeMsgActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, RemarkListener {
	private PullToRefreshListView with_me_listview;
	private ImageView backBtn;
	private TextView titleTxt;
	private WithMeMsgAdapter adapter;

	/**
	 * Paging cursor. An empty value means the first page; otherwise it holds the aboutMeId of the
	 * last entry shown.
	 */
	private String aboutMeId = "";
	/**
	 * Page size, sent as a string with every list request.
	 */
	private int maxSize = 20;
	
	private DbHelper dbHelper = DbHelper.getInstance();
	private RemarkService remarkService = RemarkService.getInstance();
	// 是否还有数据
	private boolean isHaveData = true;
	/**
	 * Notified in readMsg after the database rows are updated.
	 */
	private MessageReadService messageReadService = MessageReadService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.with_me_view);
		// Registered before the first load. onDestroy removes it again, so the service keeps no
		// listener once the activity ends.
		remarkService.addRemarkListener(this);
		initView();
		initFooterView();
		initData();
		
		//修改未读消息为已读
		readMsg(Constants.MY_DYNAMIC_MSG_ID);
	}

	@Override
	protected void onDestroy() {
		remarkService.removeRemarkListener(this);
		super.onDestroy();
	}

	/**
	 * Runs off the UI thread: first the database marks messages under this id and tag "9" as read,
	 * then readMessage(null) runs, so it sees the updated rows.
	 */
	private void readMsg(final String userId){
		new Thread(){
			public void run() {
				dbHelper.changeMsgToisReadByMsgTag(userId,"9");
				messageReadService.readMessage(null);
			};
		}.start();
	}
	
	private void initData() {
		// An empty cursor makes the result clear the adapter rather than append to it.
		aboutMeId = "";
		PublicMethod.showDialog(this, "请稍候...");
		new GetWithMeDyn().myExecute(aboutMeId, String.valueOf(maxSize));
	}

	private void initView() {
		with_me_listview = (PullToRefreshListView) findViewById(R.id.with_me_listview);
		with_me_listview.setMode(PullToRefreshBase.Mode.BOTH);
		with_me_listview.setPullToRefreshOverScrollEnabled(false);
		with_me_listview.setOnRefreshListener(this);
		titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setText("与我相关");
		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		with_me_listview.setOnItemClickListener(this);
		with_me_listview.setOnItemLongClickListener(this);
		with_me_listview.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
		
	}

	private void initFooterView() {
		adapter = new WithMeMsgAdapter(this);
		with_me_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break ;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only an empty list is guarded against. Positions are offset by one, so position 1 opens
		// the adapter's first entry, with its dynamic message fields passed as extras.
		if (adapter.getLists() != null && adapter.getLists().size() > 0) {
			final Intent intent = new Intent(this, DynamicDetailActivity.class);
			intent.putExtra("createDate", adapter.getLists().get(position - 1).getDynamicMsg().getCreateDate());
			intent.putExtra("msg", adapter.getLists().get(position - 1).getDynamicMsg().getMsg());
			intent.putExtra("nickname", adapter.getLists().get(position-1).getDynamicMsg().getNickname());
			intent.putExtra("userimg", adapter.getLists().get(position-1).getDynamicMsg().getUserimg());
			intent.putExtra("img", adapter.getLists().get(position-1).getDynamicMsg().getImg());
			intent.putExtra("userid", adapter.getLists().get(position - 1).getDynamicMsg().getUserid());
			intent.putExtra("commentnum", adapter.getLists().get(position - 1).getDynamicMsg().getCommentNum());
			intent.putExtra("urlLink", adapter.getLists().get(position - 1).getDynamicMsg().getUrlLink());
			intent.putExtra("messageid", adapter.getLists().get(position - 1).getDynamicMsg().getId());
			startActivity(intent);
		}			
	}

	/**
	 * Uses whatever aboutMeId holds at call time. Pull-down clears it and pull-up advances it
	 * before calling here.
	 */
	private void loadMoreData() {
		new GetWithMeDyn().myExecute(aboutMeId, String.valueOf(maxSize));
	}

	@Override
	public void onRemark(String userid, String alias, String remarkLetter) {
		// This reload also resets isHaveData, so pull-up works again after the first page.
		aboutMeId = "";
		isHaveData = true;
		new GetWithMeDyn().myExecute(aboutMeId, String.valueOf(maxSize));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		aboutMeId = "";
		isHaveData = true;
		loadMoreData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isHaveData) {
			with_me_listview.onRefreshComplete();
			PublicMethod.showMessage(this, "没有更多信息...");
		} else {
			if(adapter.getLists()!= null && adapter.getLists().size() > 0){
				// For example, with three entries shown, the cursor becomes the third entry's
				// aboutMeId. With no entries, the cursor keeps its previous value.
				aboutMeId = adapter.getLists().get(adapter.getLists().size()-1).getAboutMeId();
			}
			loadMoreData();
		}

	}

	class GetWithMeDyn extends BaseAsyncTask<String, Void, String> {
		/**
		 * Filled only in doInBackground when the server status is "0", and read in onPostExecute
		 * on the UI thread.
		 */
		private List<WithMeMsgBean> list = null;
		/**
		 * Remembers which cursor this request used. An empty value marks a first-page load, whose
		 * result replaces the list.
		 */
		private String cursor = "";

		public GetWithMeDyn() {
			super(Constants.GET_WITH_ME_DYNAMIC_LIST_KEY_CODE,
					WithMeMsgActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Ends as "0" for success, "1" for status 100001, or text to show. Any other server
			// status leaves the entity text from the response here, and onPostExecute displays it
			// as is.
			String msg;
			if (PublicMethod.checkNetwork(WithMeMsgActivity.this)) {
				// The request uses the execute arguments, so a later change to aboutMeId does not
				// affect this task.
				cursor = params[0];
				String result = HttpService.getWithMeDynamicList(params[0], params[1]);
				if (StringUtils.isNotEmty(result)) {
					try {
						msg = JsonUtils.readjsonString(Constants.ENTITY, result);
						String success = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						if ("100001".equals(success)) {
							msg = "1";
						} else if ("0".equals(success)) {
							list = JsonUtils.getList(msg, WithMeMsgBean.class);
							msg = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg = "网络异常,请检查网络";
					}
				} else {
					msg = "网络异常,请检查网络";
				}

			} else {
				msg = "网络异常,请检查网络";
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String status) {
			PublicMethod.closeDialog();
			with_me_listview.onRefreshComplete();
			if ("0".equals(status)) {
				if(list != null && list.size()!= 0){
					// A first-page result (empty cursor) clears old rows before the new page is
					// added. A later page is added after the existing rows.
					if(!StringUtils.isNotEmty(cursor)){
						adapter.clearData();
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}else {
					// An empty page, including an empty first page, stops pull-up from requesting
					// more until pull-down or onRemark resets the flag.
					isHaveData = false;
					PublicMethod.showMessage(WithMeMsgActivity.this, "暂无信息...");
				}
			} else if ("1".equals(status)) {
				PublicMethod
						.getTokenMessage(WithMeMsgActivity.this);
			} else {
				PublicMethod.showMessage(WithMeMsgActivity.this, status);
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (adapter.getLists() != null && adapter.getLists().size() > 0) {
			// The entry is captured when the dialog opens, so the confirmation deletes exactly
			// this bean.
			final WithMeMsgBean msgBean = adapter.getLists().get(position - 1);
			showAlertDialog("提示", "是否删除该条与我相关?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {

						@Override
						public void onPositiveClickListener() {
							new DeleteWithMeDynamic(
									Constants.DELETE_WITH_ME_DYNAMIC_MSG_KEY_CODE,
									WithMeMsgActivity.this.getClass().getName(), msgBean)
									.myExecute();
						}
					}, "取消", null);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	class DeleteWithMeDynamic extends BaseAsyncTask<String, Void, String> {
		private WithMeMsgBean msgBean;

		public DeleteWithMeDynamic(String requestId, String className,
				WithMeMsgBean bean) {
			super(requestId, className);
			this.msgBean = bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(WithMeMsgActivity.this, "请稍候...",
					DeleteWithMeDynamic.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Uses the same encoding as the list task: "0", "1", or text to display.
			String commentStatus = "";
			if (PublicMethod.checkNetwork(WithMeMsgActivity.this)) {
				// The server deletion is keyed by the captured entry's aboutMeId.
				String result = HttpService.deleteWithMeDynamicMsg(msgBean.getAboutMeId());
				if (StringUtils.isNotEmty(result)) {
					try {
						commentStatus = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						if ("100001".equals(errorcode)) {
							commentStatus = "1";
						} else if ("0".equals(errorcode)) {
							commentStatus = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						commentStatus = "网络异常,请检查网络";
					}
				} else {
					commentStatus = "网络异常,请检查网络";
				}
			} else {
				commentStatus = "网络异常,请检查网络";
			}
			return commentStatus;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			PublicMethod.closeDialog();
			if ("0".equals(status)) {
				// The entry is removed from the adapter only after the server reports status "0".
				adapter.removeWithMeMsg(msgBean);
				PublicMethod.showMessage(WithMeMsgActivity.this, "删除成功");
			} else if ("1".equals(status)) {
				PublicMethod.getTokenMessage(WithMeMsgActivity.this);
			} else {
				PublicMethod.showMessage(WithMeMsgActivity.this, status);
			}
		}
	}
}
