/*
 * Shows a list of goods type labels. Each row is a TextView 1/5.5 of the display width and 46dp
 * tall, styled by the bean's selected flag. Items live in an internal list that setList appends
 * to, and the host reads or edits that same list through getLists.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GoodsTypeBean;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
	
	
	private static class ViewHolder {
		TextView tvType;
	}

	private  List<GoodsTypeBean> lists = new ArrayList<GoodsTypeBean>();
	
	private Context context;
	
	/**
	 * Computed once in the constructor; e.g. a 1080px-wide display gives (int)(1080/5.5) = 196px
	 * per label.
	 */
	private int tvWidth = 0;
	
	public GoodsTypeAdapter(Context context){
		this.context = context;
		 tvWidth = (int)(PublicMethod.getDisplayWidth(context)/5.5);
	}
	
    /**
     * Appends to the current items instead of replacing them, and does not call
     * notifyDataSetChanged, so callers refresh the view afterwards.
     */
    public void setList(List<GoodsTypeBean> lists) {
    	if(this.lists==null){
    		this.lists = new ArrayList<GoodsTypeBean>();
    	}
    	this.lists.addAll(lists);
    }
    
    public List<GoodsTypeBean> getLists() {
    	if(lists==null){
    		lists = new ArrayList<GoodsTypeBean>();
    	}
		return lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			convertView = View.inflate(context, R.layout.fragment_goods_item_two, null);
			
			holder = new ViewHolder();
			holder.tvType = (TextView) convertView.findViewById(R.id.goods_type);
			// Applied only when a row is first inflated; recycled rows already carry these
			// FrameLayout params.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tvWidth,PublicMethod.dip2px(context, 46));
			holder.tvType.setLayoutParams(params);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		GoodsTypeBean bean = null;
		bean = lists.get(position);
		if(bean!=null){
			
			// "0" gives the unselected style and "1" the selected one; any other value leaves the
			// size and colour that a recycled row already had.
			if("0".equals(bean.getIsSelected())){
				holder.tvType.setTextSize(14);
				holder.tvType.setTextColor(context.getResources().getColor(R.color.la_goods_txt_color));
			}else if("1".equals(bean.getIsSelected())){
				holder.tvType.setTextSize(16);
				holder.tvType.setTextColor(context.getResources().getColor(R.color.white));
			}
			holder.tvType.setText(bean.getTypeName());
		}
		
		return convertView;
	}
}
