/*
 * Shows a horizontal strip of goods categories above a pager with one GoodsListFragment per
 * category, and keeps the two in step. onCreate reads the title extra and wires the views, then
 * starts GetGoodsTypeListTask. That task builds the category list off the main thread, and its
 * onPostExecute hands the list to mAdapter and builds the pager's fragments in the same order.
 * Because tab index and page index share that order, onItemClick moves the pager to the tapped
 * position and onPageSelected marks the matching tab. Both do this through the isSelected flag on
 * the beans held by mAdapter, where "1" means selected and "0" not.
 */
package com.torrenor.activity.payment;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.adapter.GoodsTypeAdapter;
import com.torrenor.adapter.MyFragmentPagerAdapter;
import com.torrenor.chatActivty.R;
import com.torrenor.component.view.NotPreloadViewPager;
import com.torrenor.component.view.listview.HorizontalListView;
import com.torrenor.model.GoodsTypeBean;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过分类获取商品列表
 */
public class GoodsListByTypeActivity extends FragmentActivity  implements View.OnClickListener,
AdapterView.OnItemClickListener, NotPreloadViewPager.OnPageChangeListener{

	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;
	private HorizontalListView lvType;
	private NotPreloadViewPager vpGoodsList;

	private GoodsTypeAdapter mAdapter;
	/**
	 * Filled from the "title" intent extra in onCreate before initView copies it into titleTxt;
	 * getStringExtra yields null when the extra is absent.
	 */
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list_by_type);
		
		title = getIntent().getStringExtra("title");
		// initView must run before setData, since the task's onPostExecute uses mAdapter and
		// vpGoodsList.
		initView();
		setData();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setData() {
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
		// the default serial executor; executeOnExecutor needs API 11, hence the TargetApi
		// annotation.
		new GetGoodsTypeListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}


	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		moreBtn = (Button) findViewById(R.id.more_btn);
		lvType = (HorizontalListView) findViewById(R.id.lv_type);
		vpGoodsList = (NotPreloadViewPager) findViewById(R.id.vp_goods_list);
		
		titleTxt.setText(title);
		moreBtn.setBackgroundResource(R.drawable.search_icon);
		mAdapter = new GoodsTypeAdapter(this);
		
		lvType.setAdapter(mAdapter);
		lvType.setOnItemClickListener(this);
		
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		vpGoodsList.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	
	/**
	 * 处理 ViewPager 滑动状态监听事件，同步改变分类选项卡;
	 */
	@Override
	public void onPageSelected(int index) {
		List<GoodsTypeBean> lists = mAdapter.getLists();
		// Ignores an index with no matching category, for example index 10 when lists holds 10
		// entries.
		if(lists.size() > index){
			// Every flag is cleared first so that exactly one tab is marked once the chosen one is
			// set to "1".
			for (GoodsTypeBean goodsTypeBean : lists) {
				goodsTypeBean.setIsSelected("0");
			}
			lists.get(index).setIsSelected("1");
			mAdapter.notifyDataSetChanged();
			
		}
	}

	
	@Override
	public void onClick(View v) {
		
	switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<GoodsTypeBean> lists = mAdapter.getLists();
		if(lists.size() > position){
			for (GoodsTypeBean goodsTypeBean : lists) {
				goodsTypeBean.setIsSelected("0");
			}
			lists.get(position).setIsSelected("1");
			mAdapter.notifyDataSetChanged();
			
			// The pager's fragments were built in the same order as lists, so position addresses
			// the page of the tapped category.
			vpGoodsList.setCurrentItem(position);
		}
	}
	

	/**
	 * 加载商品类型分类列表;
	 * 
	 */
	class GetGoodsTypeListTask extends AsyncTask<String, Void, String>{

		private List<GoodsTypeBean> lists;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GoodsListByTypeActivity.this, "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				lists = new ArrayList<GoodsTypeBean>();
				// Builds 10 categories with ids "1" to "10" and names numbered 0 to 9; only the
				// first starts selected, matching the pager's initial item 0.
				for(int i=0;i<10;i++){
					GoodsTypeBean bean = new GoodsTypeBean();
					bean.setId(String.valueOf(i+1));
					bean.setTypeName("分类"+i);
					if(i==0){
						bean.setIsSelected("1");
					}else{
						bean.setIsSelected("0");
					}
					lists.add(bean);
				}
				
				// "0" means success; onPostExecute also handles "1" through
				// PublicMethod.getTokenMessage and shows any other string as a message.
				return "0";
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
				mAdapter.setList(lists);
				
				
				ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
				// One fragment per category, keyed by the category id, so the first page gets
				// typeId "1".
				for(int i=0; i < lists.size();i++){
					fragmentList.add(GoodsListFragment.newInstance(lists.get(i).getId()));
					
				}
				vpGoodsList.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
				vpGoodsList.setCurrentItem(0);
				vpGoodsList.setOffscreenPageLimit(0);

			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(GoodsListByTypeActivity.this);
			} else {
				PublicMethod.showMessage(GoodsListByTypeActivity.this, result);
			}
		}

	}
	
	
}
