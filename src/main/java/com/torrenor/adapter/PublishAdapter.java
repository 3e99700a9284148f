/*
 * Backs a grid of picked image paths, with one extra add-image tile after them until nine paths
 * are held. Paths are appended with addImage or replaced in place with changeImage. getView loads
 * each path through BitmapUtils into a square cell sized from the screen width. Once a non-empty
 * type is set through setPublishType, the add tile is hidden as soon as one image exists.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PublishAdapter extends BaseAdapter{
	private ArrayList<String> list = new ArrayList<String>();
	private Context context = null;
	private BitmapUtils bitmapUtils;
	private int displayWidth;
	private String type;
	
	public PublishAdapter(Context mContext){
		this.context = mContext;
		bitmapUtils = new BitmapUtils(context);
		// Read once here; a zero width makes getView fall back to fixed 70dp cells.
		displayWidth = PublicMethod.getDisplayWidth(context);
	}
	
	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		// A null argument becomes an empty list, so later add and size calls still work.
		this.list = list == null ? new ArrayList<String>(): list;
	}

	public void addImage(String path){
		list.add(path);
	}

	/**
	 * The index must lie in 0..size-1; removing and then inserting at the same index keeps the
	 * other paths in order.
	 */
	public void changeImage(int index,String imgPath){
		list.remove(index);
		list.add(index, imgPath);
	}
	
	@Override
	public int getCount() {
		// One extra cell holds the add tile, capped at nine: 3 paths give 4 cells, and 9 paths
		// give 9 cells with no tile.
		return list == null ? 1:(list.size() == 9 ? list.size() : list.size()+1);
	}

	@Override
	public Object getItem(int position) {
		// The position just past the last path is the add tile, which has no item.
		return position == list.size()? null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_publish_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else{
			holder=(ViewHolder)convertView.getTag();
		}
		RelativeLayout.LayoutParams layoutParams;
		if(displayWidth != 0){
			// Each side is a quarter of the display width less dip2px(10); for a width of 1080,
			// that is 270 minus that value.
			layoutParams= new RelativeLayout.LayoutParams(displayWidth/4-PublicMethod.dip2px(context, 10), displayWidth/4-PublicMethod.dip2px(context, 10));
		}else{
			layoutParams= new RelativeLayout.LayoutParams(PublicMethod.dip2px(context, 70), PublicMethod.dip2px(context, 70));
		}
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.image.setLayoutParams(layoutParams);
		if(position < list.size()){
			bitmapUtils.display(holder.image, list.get(position));
		}else if(position == list.size()){
			if(position >= 9){
				holder.image.setVisibility(View.GONE);
			}else{
				// With a publish type set, the tile shows only while the list is empty (position
				// 0), so such a post gets one image from the tile.
				if(StringUtils.isNotEmty(type) && position >= 1){
					holder.image.setVisibility(View.GONE);
				}else{
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.publish_add_img);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}

	public void setPublishType(String type) {
        this.type = type;
    }
}
