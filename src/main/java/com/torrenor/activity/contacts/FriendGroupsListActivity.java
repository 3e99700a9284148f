/*
 * Shows a user's groups in a list, fetched once from onCreate on a background task, and opens the
 * group detail screen for a tapped row. The user id comes from the "userid" extra. In
 * onPostExecute, the task's status string decides whether the parsed list goes to the adapter,
 * token handling runs, or the text is shown as a message. No refresh listener is set here, so
 * loading starts only from onCreate.
 */
package com.torrenor.activity.contacts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.group.NewGroupInfoDetailActivity;
import com.torrenor.adapter.NewGroupListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GroupBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class FriendGroupsListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView lvOrg;
	private ImageView backBtn;
	private TextView titleTxt;
	private NewGroupListAdapter adapter;
	
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list);
		
		userId = getIntent().getStringExtra("userid");
		initView();
		// Closed in onPostExecute whatever the outcome.
		PublicMethod.showDialog(this, "请稍候...");
		getGroupList();
	}

	private void initView() {
		lvOrg = (PullToRefreshListView) findViewById(R.id.lv_groups);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backBtn = (ImageView) findViewById(R.id.title_btn_back);
		titleTxt.setText("群组");
		lvOrg.setMode(PullToRefreshBase.Mode.BOTH);
		lvOrg.setPullToRefreshOverScrollEnabled(false);
		// The pull header and footer are hidden for this list.
		lvOrg.setHeaderLayoutVisibility(false);
		lvOrg.setFooterLayoutVisibility(false);
		adapter = new NewGroupListAdapter(this);
		lvOrg.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		lvOrg.setOnItemClickListener(this);
		lvOrg.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(),false, true));
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getGroupList()
	{
		new GetGroupListAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	class GetGroupListAsync extends AsyncTask<String, Void, String>
	{
		/**
		 * Filled only when the server code is "0"; stays null otherwise.
		 */
		private ArrayList<GroupBean> listsBean;

		/**
		 * Returns "0" on success or text for onPostExecute to show. Code "100001" also yields "0"
		 * with a null list, which then clears the adapter. Any other code leaves the server's
		 * entity text as the result, and text "1" leads to token handling.
		 */
		@Override
		protected String doInBackground(String... params) {
			String message;
			if(PublicMethod.checkNetwork(FriendGroupsListActivity.this))
			{
				String result = HttpService.getFriendGroupsList(userId);
				if(!StringUtils.isNotEmty(result)){
					message = "网络异常,请检查网络";
				}else{
					try {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						message = JsonUtils.readjsonString(Constants.ENTITY, result);
						if("100001".equals(errorcode)){
							message = "0";
						}else if("0".equals(errorcode)){
							listsBean = (ArrayList<GroupBean>) JsonUtils.getList(message, GroupBean.class);
							message = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						message = "数据解析错误";
					}
				}
			}else
			{
				message = "网络异常,请检查网络";
			}
			return message;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if("0".equals(result))
			{
				setDataToAdapter(listsBean);
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(FriendGroupsListActivity.this);
			}else {
				PublicMethod.showMessage(FriendGroupsListActivity.this, result);
			}
		}
	}
	
	/**
	 * Each load returns the whole list with no paging, so a null or empty result clears the
	 * adapter and any other result goes to setLists in full.
	 */
	private void setDataToAdapter(ArrayList<GroupBean> tempList){
		if(tempList == null || tempList.size() == 0){
			adapter.clearLists();
		}else {
			adapter.setLists(tempList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and rows are offset by one, so position-1 picks the group whose id
		// and name are passed to the detail screen.
		if(position != 0 && adapter != null && adapter.getLists() != null && adapter.getLists().size() > 0){
			Intent intent = new Intent(this, NewGroupInfoDetailActivity.class);
			intent.putExtra("groupId", adapter.getLists().get(position-1).getGroupId());
			intent.putExtra("groupName", adapter.getLists().get(position-1).getGroupName());
			startActivity(intent);
		}
	}
}
