/*
 * Feeds an Android list of topic channels, each row showing a name, an intro, a content count or
 * type icon, a type label, a channel icon and an alphabetical group header. Data arrives through
 * setList, which appends to the existing list and then drops every channel of type "6" before
 * redrawing. When the list is empty, the adapter reports one row of a second view type, a
 * placeholder that can show a not-found message for the searched content. Otherwise there is one
 * row per channel. getItemViewType and getCount share the same emptiness test, so the two row
 * kinds never mix.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

/**
 * 话题列表适配器
 */
public class TopicsListAdapter extends BaseAdapter {
	private ArrayList<ConfuciusChannelBean> list = new ArrayList<ConfuciusChannelBean>();
	private Context context;
	/**
	 * When from is non-empty, the empty-list placeholder uses content to name the search term.
	 */
	private String from;
	private String content;
	
	public void setList(ArrayList<ConfuciusChannelBean> list){
		if(this.list == null){
			this.list =new ArrayList<ConfuciusChannelBean>();
		}
		this.list.addAll(list);
		// Filtering runs after appending, so type "6" channels are stripped from both the old and
		// the new entries.
		removeChannelByType("6");
		notifyDataSetChanged();
	}
	
	/***
	 * 移除指定类型的频道
	 */
	private void removeChannelByType(String type){
		if(list != null){
			for(int i =0; i<list.size(); i++){
				// type.equals puts the argument first, so a channel with a null type is kept.
				if(type.equals(list.get(i).getType())){
					list.remove(i);
					// Removing at i shifts the next element into slot i, so i steps back to test
					// that element too; without this, the second of two adjacent type "6" items
					// would survive.
					i--;
				}
			}
		}
		
	}
	
	public ArrayList<ConfuciusChannelBean> getList(){
		if(list == null){
			list =new ArrayList<ConfuciusChannelBean>();
		}
		// Returns the live list, not a copy, so outside changes need notifyDataSetChanged to show.
		return list;
	}
	
	public void clearList(){
		if(list != null){
			list.clear();
			notifyDataSetChanged();
		}
	}
	
	public TopicsListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Type 0 is a channel row and type 1 the empty placeholder; the framework reuses a
		// convertView only for the same type, so a type 0 convertView carries the ViewHolder set
		// at inflation.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if(convertView==null){
				holder = new ViewHolder();
				convertView=View.inflate(context, R.layout.item_topics_layout, null);
				holder.rlType = (RelativeLayout) convertView.findViewById(R.id.topics_item_rl_type);
				holder.alpha = (TextView) convertView.findViewById(R.id.topics_name_alpha);
				holder.llCount = (LinearLayout) convertView.findViewById(R.id.topics_item_llcount);
				holder.tvType = (TextView) convertView.findViewById(R.id.topics_item_type);
				holder.ivChannelIcon = (CircleImageView) convertView.findViewById(R.id.item_live_iv_channel_icon);
				holder.topics_item_img=(ImageView) convertView.findViewById(R.id.topics_item_img);
				holder.topics_item_name=(TextView) convertView.findViewById(R.id.topics_item_name);
				holder.topics_item_content=(TextView) convertView.findViewById(R.id.topics_item_content);
				holder.topics_item_num=(TextView) convertView.findViewById(R.id.topics_item_num);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ConfuciusChannelBean bean = list.get(position);
			
			if(bean!=null){
				holder.topics_item_name.setText(bean.getName());
				holder.topics_item_content.setText(bean.getIntro());
				
				// A non-empty color string is parsed by Color.parseColor; an empty one falls back
				// to common_text_gray4.
				if(StringUtils.isNotEmty(bean.getColor())){
					holder.topics_item_content.setTextColor(Color.parseColor(bean.getColor()));
				}else{
					holder.topics_item_content.setTextColor(context.getResources().getColor(R.color.common_text_gray4));
				}
				
				
				// A positive count shows the number badge in place of the type icon. Counts above
				// 99 render "99+" in smaller text, e.g. "150" shows "99+" at size 16 while "42"
				// shows "42" at size 20. A missing or "0" count shows the type icon instead.
				if(StringUtils.isNotEmty(bean.getContentTotal())&&!"0".equals(bean.getContentTotal())){
					if (Integer.valueOf(bean.getContentTotal()) > 99) {
						holder.topics_item_num.setTextSize(16);
						holder.topics_item_num.setText("99+");
					} else {
						holder.topics_item_num.setTextSize(20);
						holder.topics_item_num.setText(bean.getContentTotal());
					}

					holder.llCount.setVisibility(View.VISIBLE);
					holder.topics_item_img.setVisibility(View.GONE);
				}else{
					holder.llCount.setVisibility(View.GONE);
					holder.topics_item_img.setVisibility(View.VISIBLE);
				}
				
				holder.topics_item_img.setImageResource(PublicMethod.getChannelTypeIcon(bean.getType()));

				holder.tvType.setText(PublicMethod.getChannelType(bean.getType()));
				
				String iconUrl =  ImageService.getHeadImagesFromRuturnImg(bean.getChannelIcon(),100);
				// An empty URL from ImageService hides the channel icon, so a recycled row does
				// not keep a previous image.
				if(StringUtils.isNotEmty(iconUrl)) {
					holder.ivChannelIcon.setVisibility(View.VISIBLE);
					BitmapXUtil.display(context, holder.ivChannelIcon, iconUrl);
				}
				else {
					holder.ivChannelIcon.setVisibility(View.GONE);
				}
				
				// 排序字母与上一项不同时显示分组标题
				String currentStr=bean.getNameSort();
				// The first row compares against a single space, so it shows a header unless its
				// key is exactly " ". Later rows show one only when their key differs from the
				// previous row's, e.g. keys A, A, B give headers on rows 0 and 2. A null key on
				// either side hides the header.
				String previousStr=" ";
				if(position-1>=0){
					previousStr=list.get(position-1).getNameSort();
				}
				
				if(currentStr!=null&&previousStr!=null&&!previousStr.equals(currentStr)){
					holder.rlType.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
				}else{
					holder.rlType.setVisibility(View.GONE);
				}
			}
			
			break;
		case 1:
			if(convertView==null){
				// The placeholder text is set only on first inflation. It is the not-found message
				// naming content when from and content are both non-empty, blank when only from is
				// set, and the layout's own text when from is empty.
				convertView = View.inflate(context, R.layout.item_novalues, null);
                if(StringUtils.isNotEmty(from)){
					TextView tView=(TextView) convertView.findViewById(R.id.item_novalues);
					if(StringUtils.isNotEmty(content)){
						tView.setText("未找到\""+content+"\"相关频道");
					}else{
						tView.setText("");
					}
                }
			}

			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts, channel rows and the empty placeholder; this count must cover both values
		// getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if(list==null||list.size()==0){
			return 1;
		}
		return 0;
	}

	@Override
	public int getCount() {
		if(list==null||list.size()==0){
			// One placeholder row stands in for an empty list so the not-found view appears.
			return 1;
		}else{
			return list.size();
		}
	}
	
	static class ViewHolder {
		TextView alpha;
		RelativeLayout rlType;
		CircleImageView ivChannelIcon;
		TextView topics_item_name,topics_item_content,topics_item_num,tvType;
		ImageView topics_item_img;
		LinearLayout llCount;
	}
}
