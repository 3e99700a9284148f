/*
 * Shows the user's titles whose rank is "1" in a pull-to-refresh list, loaded from the server when
 * the screen opens. onCreate builds the views and the adapter, then getUserTitleList shows a
 * loading dialog and starts the inner async task. The task fetches JSON in the background and, in
 * onPostExecute, either fills the adapter or reacts to the error code. Tapping a row stores the
 * adapter's list in HonorManagerService and opens TitleInfoActivity at that index.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.TitleInfoActivity;
import com.torrenor.adapter.RankingHonorListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.Title;
import com.torrenor.model.TitleResult;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  排行榜-头衔
 */
public class RankingHonorActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private ImageView ButtonBack;
	private TextView titleText;
	private PullToRefreshListView honorListView;
	private RankingHonorListAdapter mHonorAdapter;
	private MysharedPreferences sp = MysharedPreferences.getInstance();
	private HonorManagerService honorManagerService = HonorManagerService
			.getInstance();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_honor_activity);
		initView();
		// The adapter is created after initView because honorListView must already be found, and
		// before the task starts because onPostExecute writes into it.
		mHonorAdapter = new RankingHonorListAdapter(this);
		honorListView.setAdapter(mHonorAdapter);
		getUserTitleList();
	}
	private void getUserTitleList() {
		// The dialog is closed in onPostExecute once the result arrives, and also in onDestroy in
		// case the screen goes away while loading.
		PublicMethod.showDialog(this, "正在加载，请稍等...",
				getUserTitleListAsyncTask.class.getName());
		// The first argument is the stored user id and the second is an empty string;
		// doInBackground passes both to HttpService in that order.
		new getUserTitleListAsyncTask().myExecute(new String[]{sp.getUserId(),""});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		ButtonBack = (ImageView) findViewById(R.id.ButtonBack);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("头衔排名");
		honorListView = (PullToRefreshListView) findViewById(R.id.my_near_list);
		honorListView.setMode(PullToRefreshBase.Mode.BOTH);
		honorListView.setPullToRefreshOverScrollEnabled(false);
		honorListView.setHeaderLayoutVisibility(false);
		honorListView.setFooterLayoutVisibility(false);
		ButtonBack.setOnClickListener(this);
		honorListView.setOnItemClickListener(this);
		// With Universal Image Loader's listener, the arguments false and true keep images loading
		// during a normal scroll and pause loading only during a fling.
		honorListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapXUtil.getBitmapUtil(), false, true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络异常，请检查网络");
		} else {
			// The whole list is stored in the service first so that TitleInfoActivity can look up
			// the tapped title by the index it receives.
			honorManagerService.setTempTitles(mHonorAdapter
					.getList());
			Intent intent = new Intent();
			intent.setClass(this, TitleInfoActivity.class);
			// The row position is shifted down by one, so a tap at position 1 sends index 0.
			intent.putExtra("position", position - 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		PublicMethod.closeDialog();
		super.onDestroy();
	}
	/**
	 * 获取头衔列表
	 */
	class getUserTitleListAsyncTask extends BaseAsyncTask<String,String,String>{

		public getUserTitleListAsyncTask() {
			super(Constants.REQUEST_USER_TITLE_LIST_CODE, RankingHonorActivity.this.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getUserTitleListData(params[0],params[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result skips all parsing and only closes the dialog, without showing
			// any message.
			if(result!=null){
			try {
				if(!"".equals(result)){
					String errorcode=JsonUtils.readjsonString("errorcode", result);
					
					if("0".equals(errorcode)){
					// The entity of the parsed TitleResult is read under the key "0", and that
					// text is then parsed into a list of Title objects.
					String entity=JsonUtils.readjsonString("0", JsonUtils.resultData(result, TitleResult.class).getEntity());
					List<Title> listData =new ArrayList<Title>();
					List<Title> tempData= JsonUtils.getList(entity, Title.class);
						// An empty list shows the toast. Otherwise only titles with rank "1" are
						// kept, so ranks "1", "2" and "1" give two rows. If no rank is "1", the
						// adapter gets an empty list and no toast is shown.
						if(tempData.size()>0&&tempData!=null){
							for (int i = 0; i < tempData.size(); i++) {
								if ("1".equals(tempData.get(i).getTitleObj().getRank())) {
									listData.add(tempData.get(i));
								}
							}
						mHonorAdapter.setmList(listData);
						mHonorAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(getApplicationContext(), "您还没有相应头衔", Toast.LENGTH_SHORT).show();
						}
					}else
						if("100001".equals(errorcode)){
							PublicMethod.getTokenMessage(RankingHonorActivity.this);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, including a title whose getTitleObj is null, ends here with a
				// retry message.
				PublicMethod.showMessage(RankingHonorActivity.this, "数据加载失败，请稍后重试");
			}
			}
			PublicMethod.closeDialog();
		}
		
	}
}
