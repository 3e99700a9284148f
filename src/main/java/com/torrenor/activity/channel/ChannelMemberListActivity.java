/*
 * Lists the members of one channel, fetched from the server page by page and filtered by gender
 * ("0" men, "1" women, "2" all). Each request sends channelId, lastMemberId as a cursor, and
 * gender. An empty cursor asks for the first page, and pull-up sets the cursor to the
 * subscriberInfoId of the last row. The server returns named groups of members; the task flattens
 * them into one list and tags each member with its group's name as identity. setDataToAdapter
 * decides what to clear from the cursor and the isPlush flag set by the filter menu, while
 * isLoadMoreFinish stops pull-up requests after an empty page.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.FiltrateMenu;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.adapter.ChannelMemberListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.ChannelMemberMaps;
import com.torrenor.model.HttpUser;
import com.torrenor.model.VisitBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道成员列表界面
 * 
 */
public class ChannelMemberListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;

	private PullToRefreshListView  mListView;

	private ChannelMemberListAdapter mAdapter;

	//secondLoad
	private String lastMemberId = "";

	private String channelId;
	private String title;
	
	//选择频道成员是否刷新数据
	private boolean isPlush;
	private String gender;//0 男 1女 2 全部
	//是否全部加载完毕
	private boolean isLoadMoreFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_setting_member_list);

		channelId = getIntent().getStringExtra("channelId");
		title = getIntent().getStringExtra(Constants.TITLE);
		//默认加载全部
		isPlush = false;
		gender = "2";
		isLoadMoreFinish = false;
		initViews();

		// The dialog is shown only for this first load and by startToScreen; pull gestures rely on
		// the list's own indicator.
		PublicMethod.showDialog(this, "请稍候...", GetChannelMemberListTask.class.getName());
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 频道成员列表数据请求
	 */
	private void initData() {
		
		new GetChannelMemberListTask().myExecute(channelId,lastMemberId,gender);
	}
	
	/**
	 *获取频道成员列表数据回调
	 */
	private void setDataToAdapter(List<VisitBean> listData) {
		// An empty or null page ends paging; with an empty cursor the list is also cleared.
		if (listData == null || listData.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(lastMemberId)) {
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(ChannelMemberListActivity.this, "该频道没有成员");
			}else {
				PublicMethod.showMessage(ChannelMemberListActivity.this, "没有更多的成员了...");
			}
			// An empty first page clears the previous rows. Returning here leaves isPlush still set,
			// so the next non-empty result still clears.
			return;
		}
		// A first page is cleared by both checks. A later page with isPlush false is cleared by
		// neither before setList.
		if (isPlush) {
			mAdapter.clearList();
		    isPlush = false;
		}
		if (!StringUtils.isNotEmty(lastMemberId)) {
			mAdapter.clearList();
		}
		mAdapter.setList(listData);
	}

	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.back_button);
		titleTxt = (TextView) findViewById(R.id.title_text);
		moreBtn = (Button) findViewById(R.id.more_button);
		moreBtn.setText("全部");
		mListView = (PullToRefreshListView) findViewById(R.id.channel_memberList);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnRefreshListener(this);

		titleTxt.setText(title);
		mAdapter = new ChannelMemberListAdapter(this);

		backBtn.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_button:
			finish();
			break;
		// 筛选button
		case R.id.more_button:
			// The filter menu is anchored to the title bar; its three callbacks are in Filtrate
			// below.
			Filtrate menu = new Filtrate(this,
					findViewById(R.id.main_title_bar_include));
			menu.createView();
			break;

		}
	}
	/**
	 * flag becomes the gender string (0 gives "0"). The cursor and finish flag are reset so the
	 * new filter starts from the first page.
	 */
	private void startToScreen(int flag){
		gender = String.valueOf(flag);
		lastMemberId = "";
		isLoadMoreFinish = false;
		PublicMethod.showDialog(this, "正在加载，请稍候...", GetChannelMemberListTask.class.getName());
		initData();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class Filtrate extends FiltrateMenu {

		public Filtrate(Activity activity, View parent) {
			super(activity, parent);
		}

		@Override
		public void onManClick(View v) {
			// isPlush is set before startToScreen, so the result that follows clears the old rows.
			isPlush = true;
			canceView();
			moreBtn.setText("筛选(男)");
			startToScreen(0);

		}

		@Override
		public void onWoMenClick(View v) {
			isPlush = true;
			canceView();
			moreBtn.setText("筛选(女)");
			startToScreen(1);
		}

		@Override
		public void onAllClick(View v) {
			isPlush = true;
			canceView();
			moreBtn.setText("全部");
			startToScreen(2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one so the first member row, reported as position 1, maps to index 0 of the
		// adapter list.
		gotoUserDetailInfo(position - 1);
	}

	private void gotoUserDetailInfo(int position) {
		String userId = mAdapter.getList().get(position).getUserId();
		if (StringUtils.isNotEmty(userId)) {
			// 如果点的是自己
			if (HttpUser.userId.equals(userId)) {
				Intent intent = new Intent(ChannelMemberListActivity.this,
						NewPersonalCenterActivity.class);
				startActivity(intent);
				// 如果点的是其他用户
			} else {
				Intent intent = new Intent(ChannelMemberListActivity.this,
						NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("fromPage", "ChannelMemberViewController");
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取频道成员列表异步请求
	 *
	 */
	class GetChannelMemberListTask extends BaseAsyncTask<String, Void, String> {

		private List<VisitBean> list;

		public GetChannelMemberListTask(){
			super(Constants.GET_CHANNEL_MEMBER_LIST_KEY_CODE, ChannelMemberListActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... args) {
			// Arguments arrive in the order passed by initData: channelId, lastMemberId, gender.
			String result = HttpService.getChannelMemberList(
					args[0], args[1], args[2]);
			if (!StringUtils.isNotEmty(result)) {
				return "网络异常,请检查网络";
			}
			try {
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				// "100001" is mapped to "1", which onPostExecute routes to the token handler.
				if ("100001".equals(errorcode)) {
					return "1";
				}
				if ("0".equals(errorcode)) {
					if (!isCancelled()) {
						List<ChannelMemberMaps> mapsList = JsonUtils.getList(entity, ChannelMemberMaps.class);
						list = new ArrayList<>();
						for (ChannelMemberMaps groupMemberMaps : mapsList) {
							List<VisitBean> userList = groupMemberMaps.getList();
							for (VisitBean info : userList) {
								// Each member takes its group's name as identity before the groups
								// are merged in server order.
								info.setIdentity(groupMemberMaps.getName());
							}
							list.addAll(userList);
						}
					}
					return "0";
				}
				// Any other errorcode returns the entity text, which is shown as a toast.
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				return "数据解析错误";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// The pull indicator is cleared on every outcome.
			mListView.onRefreshComplete();
			if ("0".equals(result)) {
				setDataToAdapter(list);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChannelMemberListActivity.this);
			} else {
				PublicMethod.showMessage(ChannelMemberListActivity.this, result);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from the first page with the current gender; isPlush is not touched,
		// but the empty cursor already forces a clear.
		lastMemberId = "";
		isLoadMoreFinish = false;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//全部加载完毕时不再请求
		if (isLoadMoreFinish) {
			 // After an empty page, pull-up only hides the indicator and makes no request.
			 mListView.onRefreshComplete();
		}else {
			if (mAdapter.getList()!=null&&mAdapter.getList().size()>0) {
				// If the list is empty, the cursor keeps its previous value.
				lastMemberId =  mAdapter.getList().get(mAdapter.getList().size()-1).getSubscriberInfoId();
			}
			initData();
		}
	}
}
