/*
 * Binds picture URLs to inflated personpage_picture_item rows, each loading its URL through
 * BitmapXUtil with resId as the placeholder. Entries are used exactly as given, with no
 * ImageService conversion. setPictureList keeps the caller's list itself.
 */
package com.torrenor.activity.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrenor.R;
import com.torrenor.utils.common.BitmapXUtil;

import java.util.ArrayList;

/**
 * 朋友圈信息的图片显示
 * 
 * */
public class PersonFriendCirclePictureAdapter extends BaseAdapter {
	
	private Context context = null;
	private ArrayList<String> pictureIds = new ArrayList<String>();
	private int resId = R.drawable.photo_default;
	public PersonFriendCirclePictureAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 传入图片列表（url集合）.
	 * 
	 * @param pictureList
	 */
	public void setPictureList(ArrayList<String> pictureList) {
		this.pictureIds = pictureList;
	}

	/**
	 * 定义显示默认图像ID
	 * @param resId
	 */
	public void setResId(int resId) {
		this.resId = resId;
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		if (pictureIds == null || pictureIds.size() == 0) {
			return 0;
		}
		return pictureIds.size();
	}
	
	@Override
	public Object getItem(int position) {
		return pictureIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(null == convertView){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personpage_picture_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (pictureIds != null && pictureIds.size() > 0) {
			String imgUrl = pictureIds.get(position);
			
			// A null or empty entry shows only the resId drawable through BitmapXUtil. A wholly
			// empty list instead sets the drawable directly on the ImageView.
			if(imgUrl != null && !"".equals(imgUrl)){
			 	BitmapXUtil.display(context, holder.icon,imgUrl,resId);
			}else {
			 	BitmapXUtil.display(context, holder.icon,resId);
			}
		} else {
			holder.icon.setImageResource(resId);
		}
		return convertView;
	}
	
	/**
	 * Caches the photo ImageView in the row's tag, so recycled rows skip findViewById.
	 */
	class Holder{
		ImageView icon;
	}
	
}
