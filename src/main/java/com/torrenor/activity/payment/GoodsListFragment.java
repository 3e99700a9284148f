/*
 * Shows the goods of one category, identified by the typeId argument that newInstance stores, in a
 * pull-to-refresh list. onCreateView inflates and starts the first load once, then caches the root
 * view so a later call reuses it with its data. Each load runs GetGoodsListByTypeTask, whose
 * onPostExecute ends the refresh animation and passes the results to setDataToAdapter. goodsId and
 * isLoadMoreFinish are shared between the refresh callbacks and setDataToAdapter. An empty goodsId
 * marks a fresh load that clears the list first, a set one marks a pull-up load that keeps
 * existing rows, and isLoadMoreFinish skips further pull-up requests once a load came back empty.
 */
package com.torrenor.activity.payment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrenor.activity.BaseFragment;
import com.torrenor.adapter.GoodsListAdapter;
import com.torrenor.chatActivty.R;
import com.torrenor.chatActivty.wxapi.WXPayEntryActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.GoodsBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据商品类型，加载商品列表Fragment
 * 
 */
public class GoodsListFragment extends BaseFragment implements
AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;
	private PullToRefreshListView lvGoodsList;

	private GoodsListAdapter mAdapter;
	private String typeId;
	/**
	 * Set once a load returns no rows; pull-down resets it and pull-up checks it to skip the
	 * request.
	 */
	private boolean isLoadMoreFinish = false;
	/**
	 * Id of the last shown item during a pull-up load, empty for the first or a pull-down load;
	 * setDataToAdapter reads it to decide whether to clear the list and which empty message to
	 * show.
	 */
	private String goodsId = "";

	/**
	 * typeId travels in the arguments Bundle, which onCreateView reads back, so it is kept when
	 * the system recreates the fragment.
	 */
	public static Fragment newInstance(String typeId) {
		GoodsListFragment newFragment = new GoodsListFragment();

		Bundle bundle = new Bundle();
		bundle.putString("typeId", typeId);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		typeId = getArguments().getString("typeId");
		// Only the first call inflates and starts the load; later calls return the cached view,
		// already filled, without a new request.
		if (view == null) {

			view = inflater.inflate(R.layout.fragment_goods_list, null, false);
			initView();

			getGoodsListByTypeFromNet();
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);


		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getGoodsListByTypeFromNet() {
		new GetGoodsListByTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void setDataToAdapter(List<GoodsBean> tempList) {
		
		// An empty result ends pull-up paging. With no goodsId it was a fresh load, so the list is
		// emptied and a no-data message is shown; otherwise a no-more-data message is shown and
		// the existing rows stay.
		if (tempList == null || tempList.size() == 0) {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(goodsId)) {
				PublicMethod.showMessage(getActivity(), "暂无数据!");
				mAdapter.clearList();
			} else {
				PublicMethod.showMessage(getActivity(), "没有更多数据！");
			}
		} else {
			// A fresh load clears the rows before setList, while a pull-up load passes the new
			// rows without clearing.
			if (!StringUtils.isNotEmty(goodsId)) {
				mAdapter.clearList();
			}
			mAdapter.setList(tempList);
		}
	}

	private void initView() {

		lvGoodsList = (PullToRefreshListView) view.findViewById(R.id.lv_goods_list);

		mAdapter = new GoodsListAdapter(getActivity());
		lvGoodsList.setAdapter(mAdapter);
		lvGoodsList.setMode(PullToRefreshBase.Mode.BOTH);
		lvGoodsList.setPullToRefreshOverScrollEnabled(false);
		lvGoodsList.setOnRefreshListener(this);
		lvGoodsList.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadMoreFinish = false;
		goodsId = "";
		getGoodsListByTypeFromNet();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Even when the request is skipped, onRefreshComplete is still needed to end the pull-up
		// indicator.
		if (isLoadMoreFinish) {
			lvGoodsList.onRefreshComplete();
		} else {
			// Takes the id of the last row as the paging point, so rows with ids a, b, c set
			// goodsId to c; with an empty list goodsId keeps its previous value.
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				goodsId = mAdapter.getList().get(mAdapter.getList().size() - 1)
						.getId();
			}
			getGoodsListByTypeFromNet();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position == 0){
			return;
		}
		// Position 0 is the list's header, so the adapter index is position - 1; the size check
		// keeps get in range (the footer comes after the last goods row).
		if (mAdapter.getList().size() > position - 1) {
			GoodsBean temp = mAdapter.getList().get(position - 1);
			
			Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
			intent.putExtra("goodsId", temp.getId());
			startActivity(intent);
		}
	}

	
	/**
	 * 根据分类ID获取商品列表;
	 *
	 */
	class GetGoodsListByTypeTask extends AsyncTask<String, Void, String> {
		private List<GoodsBean> lists;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PublicMethod.showDialog(getActivity(), "请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				lists = new ArrayList<GoodsBean> ();
				// Builds 20 items whose names carry the index and typeId, all with price "100" and
				// discount price "1"; odd indexes get discount "100" and even ones "50".
				for(int i=0;i<20;i++){
					GoodsBean bean = new GoodsBean();
					bean.setName("商品"+i+"_分类"+typeId);
					bean.setDiscountPrice("1");
					bean.setPrice("100");
					if(i%2 == 1){
						bean.setDiscount("100");
					}else{
						bean.setDiscount("50");
					}
					lists.add(bean);
				}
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
			// Ends the pull indicator on every outcome, so a failed load does not leave the list
			// in its refreshing state.
			lvGoodsList.onRefreshComplete();
			if ("0".equals(result)) {
				setDataToAdapter(lists);
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(getActivity());
			} else {
				PublicMethod.showMessage(getActivity(), result);
			}
		}

	}

}
