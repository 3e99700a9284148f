/*
 * Loads the current user's group announcement list from the server once, when the screen is
 * created, and shows it in a pull-to-refresh list; tapping a row opens the details screen with
 * that one entry. onCreate reads the "type" extra and the session token, builds the views, then
 * starts GetGroupAnnListTask. The task's onPostExecute fills both the adapter and the list field
 * that onItemClick indexes into. Back, from the title button or the system key, opens MainActivity
 * with a "groupAnn" extra when type is "write", and otherwise just finishes.
 */
package com.torrenor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.adapter.GroupAnnouncementListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GroupAnnouncementListInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncementListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView ButtonBack;
	private TextView titleText;
	private PullToRefreshListView mListView;
	private Button moreBtn;
	/**
	 * Intent extra read in onCreate; only the value "write" changes what back navigation does.
	 */
	private String type;
	private GroupAnnouncementListAdapter mAdapter;
	/**
	 * Copy of the last non-empty result, kept in step with the adapter so onItemClick can map a
	 * row to an entry; empty until the task returns data.
	 */
	private List<GroupAnnouncementListInfo> list;
	private String userId = "";
	private Handler handler = new Handler();
	/**
	 * Holder reused for the single entry passed to the details screen; declared as an ArrayList
	 * instance so the cast in onItemClick succeeds.
	 */
	private List<GroupAnnouncementListInfo> mDate=new ArrayList<GroupAnnouncementListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_announcement_list);
		type = getIntent().getStringExtra("type");
		// The token, not a user id, is what the task sends as its only parameter.
		userId = HttpUser.token;
		list = new ArrayList<GroupAnnouncementListInfo>();
		initView();
		initData();
	}

	private void initView() {
		ButtonBack = (ImageView) findViewById(R.id.buttonBack);
		titleText = (TextView) findViewById(R.id.titleText);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		mListView = (PullToRefreshListView) findViewById(R.id.friend_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setHeaderLayoutVisibility(false);
		mListView.setFooterLayoutVisibility(false);
		ButtonBack.setOnClickListener(this);
		titleText.setText("群发助手");
		mAdapter = new GroupAnnouncementListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PublicMethod.closeDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:

			if (type != null && "write".equals(type)) {
				Intent intent = new Intent(GroupAnnouncementListActivity.this,
						MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
				// activities above it are removed, instead of a new one being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "groupAnn");
				startActivity(intent);
			} else {
				finish();
			}

			break;

		default:
			break;
		}
	}

	private void initData() {
		new GetGroupAnnListTask().myExecute(userId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Clearing first keeps the extra at exactly one entry per tap.
		mDate.clear();
		// Row positions run one ahead of list indices: position 1 opens list.get(0).
		mDate.add(list.get(position-1));
		Intent i=new Intent();
		i.setClass(GroupAnnouncementListActivity.this, GroupAnnouncementDetailsActivity.class);
		i.putParcelableArrayListExtra("listDteils", (ArrayList<GroupAnnouncementListInfo>)mDate);
		startActivity(i);
	}

	class GetGroupAnnListTask extends
			BaseAsyncTask<String, Void, List<GroupAnnouncementListInfo>> {
		public GetGroupAnnListTask() {
			super(Constants.GET_GROUP_ANNOUNCEMENT_KEY_CODE,
					GroupAnnouncementListActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GroupAnnouncementListActivity.this,
					"请稍候...", GetGroupAnnListTask.class.getName());
		}

		@Override
		protected List<GroupAnnouncementListInfo> doInBackground(String... params) {
			List<GroupAnnouncementListInfo> list = null;
			// Runs on the background thread; an empty response skips parsing and returns null.
			String result = HttpService.getGroupAnnList(params[0]);
			if (StringUtils.isNotEmty(result)) {
				try {
					String entity = JsonUtils.readjsonString(
							Constants.ENTITY, result);
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					// This code is sent to getTokenMessage through handler, which was created with
					// the activity on the main thread, because doInBackground runs off it; the
					// list stays null, so onPostExecute also shows the network error message.
					if ("100001".equals(errorcode)) {
						if (!isCancelled()) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									PublicMethod
											.getTokenMessage(GroupAnnouncementListActivity.this);
								}
							});
						}
					} else {
						// Only "0" parses the entity into the list; any other code returns null.
						if ("0".equals(errorcode)) {
							if (!isCancelled()) {
								list = JsonUtils.getList(entity,
										GroupAnnouncementListInfo.class);
							}
						}
					}
				} catch (Exception e) {
					// A parse failure also leaves the list null.
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<GroupAnnouncementListInfo> listData) {
			super.onPostExecute(listData);
			PublicMethod.closeDialog();
			// null shows the network error text; an empty list shows the no-records text and
			// leaves the adapter and list as they were; a non-empty list replaces both.
			if (listData != null) {
				if (listData.size() > 0) {
					mAdapter.setList(listData);
					list.clear();
					list.addAll(listData);
				} else {
					PublicMethod.showMessage(
							GroupAnnouncementListActivity.this, "暂无记录");
				}
			} else {
				PublicMethod.showMessage(GroupAnnouncementListActivity.this,
						"网络错误,请稍后重试");
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (type != null && "write".equals(type)) {
			Intent intent = new Intent(GroupAnnouncementListActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "groupAnn");
			startActivity(intent);
		} else {
			finish();
		}
	}
}
