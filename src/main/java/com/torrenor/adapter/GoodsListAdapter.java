/*
 * Lists goods: setList appends beans and redraws, clearList empties the list, and getView fills a
 * recycled row with icon, name, discounted price and original price. The original price is hidden
 * when the discount is "100". When the bean is present, each field is set or cleared on every bind
 * so a reused row does not keep another item's data.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GoodsBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter
{
	private List<GoodsBean> lists = new ArrayList<GoodsBean>();
	private Context context;
	
	public GoodsListAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Adds to the current items rather than replacing them.
	 */
	public void setList(List<GoodsBean> list)
	{
		if(this.lists == null)
		{
			this.lists = new ArrayList<GoodsBean>();
		}
		this.lists.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<GoodsBean> getList()
	{
		if(lists == null)
		{
			lists = new ArrayList<GoodsBean>();
		}
		return lists;
	}
	
	public void clearList()
	{
		if(lists != null)
		{
			lists.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		return lists.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return lists.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.ivGoodsIcon = (ImageView)convertView.findViewById(R.id.ivGoodsIcon);
			holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tvGoodsName);
			holder.tvDiscountPrice = (TextView)convertView.findViewById(R.id.tvDiscountPrice);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		GoodsBean bean = lists.get(position);
		if(null != bean)
		{
			if(StringUtils.isNotEmty(bean.getFormatImg()))
			{
				BitmapXUtil.display(context, holder.ivGoodsIcon, bean.getFormatImg());
			}
			else
			{
				// Clearing the bitmap stops a recycled row from showing the previous item's icon.
				holder.ivGoodsIcon.setImageBitmap(null);
			}
			if(StringUtils.isNotEmty(bean.getName()))
			{
				holder.tvGoodsName.setText(bean.getName());
			}
			else
			{
				holder.tvGoodsName.setText("");
			}
			if(StringUtils.isNotEmty(bean.getDiscountPrice()))
			{
				
				// Prices arrive as whole numbers in hundredths and are divided by 100.0. "1999"
				// shows as "¥19.99" and "2000" as "¥20.0", since a double prints at least one
				// decimal. A non-integer string makes Integer.valueOf throw NumberFormatException.
				int discountPrice = Integer.valueOf(bean.getDiscountPrice());
				double disPrice = discountPrice/100.0;
				holder.tvDiscountPrice.setText("¥" + disPrice);
			}
			else
			{
				holder.tvDiscountPrice.setText("");
			}
			if(StringUtils.isNotEmty(bean.getPrice()))
			{
				int goodsPrice = Integer.valueOf(bean.getPrice());
				double price = goodsPrice/100.0;
				holder.tvPrice.setText("¥" + price);
			}
			else
			{
				holder.tvPrice.setText("");
			}
			
			// A discount of exactly "100" hides the original price, leaving only the current
			// price; any other value, including null, shows both.
			if("100".equals(bean.getDiscount()))
			{
				holder.tvPrice.setVisibility(View.GONE);
			}
			else
			{
				holder.tvPrice.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		private ImageView ivGoodsIcon;//图标
		private TextView tvGoodsName;//名称
		private TextView tvDiscountPrice;//现价
		private TextView tvPrice;//原价
	}
}
