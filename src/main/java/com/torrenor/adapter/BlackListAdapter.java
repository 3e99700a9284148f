/*
 * Feeds a list view with rows for blocked users, each showing an avatar, a nickname and the time
 * the entry was added. The caller supplies a list through setBalckList, which the adapter keeps by
 * reference. getView binds one BlackListBean per row and reuses inflated rows through a ViewHolder
 * kept in the row tag.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.BlackListBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {

	private List<BlackListBean> list = new ArrayList<BlackListBean>();
	private Context context;

	public BlackListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list and any clearList
	 * call act on the same object. The list must be non-null because getCount calls size on it.
	 */
	public void setBalckList(List<BlackListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<BlackListBean> getBlackList() {
		return list;
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up only once; recycled rows get their
		// holder back from the tag, which avoids a findViewById on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_fragment_balcklist, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BlackListBean bean = list.get(position);
		// An empty head image URL falls back to the bundled default avatar; otherwise the URL is
		// loaded with that avatar as placeholder.
		if (StringUtils.isNotEmty(bean.getHeadImg())) {
			BitmapXUtil.display(context, holder.ivHead, bean.getHeadImg(), R.drawable.default_user_green);
		} else {
			BitmapXUtil.display(context, holder.ivHead, R.drawable.default_user_green);
		}
		holder.tvNickname.setText(bean.getNickname());
		holder.tvAddTime.setText(bean.getAddTime());
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvAddTime;
		TextView tvNickname;
	}
}
