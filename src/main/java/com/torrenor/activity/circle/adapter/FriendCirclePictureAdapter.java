/*
 * Binds picture ids to fixed-size, centre-cropped square ImageViews that are created in code
 * rather than inflated. A list with exactly one picture loads it through displayFriendCircleImage,
 * and tapping it opens ImageBrowserActivity. With several pictures, each cell loads a URI built
 * with size 100 and is made non-clickable. A null or empty list shows the resId placeholder.
 * setPictureList keeps the caller's list as it is.
 */
package com.torrenor.activity.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

/**
 * 朋友圈信息的图片显示
 * 
 * */
public class FriendCirclePictureAdapter extends BaseAdapter {
	private Context context = null;
	private String imgUrl;
	private ArrayList<String> pictureIds = new ArrayList<String>();
	private int resId = R.drawable.photo_default;
	public FriendCirclePictureAdapter(Context context) {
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
		if(null == convertView){
			convertView = new ImageView(context);
		}

		ImageView imageView = (ImageView) convertView;
		if (pictureIds != null && pictureIds.size() > 0) {
			// Cells are 80 dp squares converted by PublicMethod.dip2px. They use
			// AbsListView.LayoutParams, the params type an AbsListView expects for its children.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					PublicMethod.dip2px(context, 80),  
					PublicMethod.dip2px(context, 80)); 
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			imageView.setLayoutParams(layoutParams);
			imgUrl = "";
			if (pictureIds.size() == 1) {// 单张图片可点击查看大图
				 imgUrl = ImageService.getImageUriNoWH(pictureIds.get(position));
			 	BitmapXUtil.displayFriendCircleImage(context, imageView, imgUrl,Integer.valueOf(resId));
				// The listener reads the imgUrl field at tap time, not a copy taken during
				// binding; with a single picture, only position 0 sets it. The extras carry the
				// URL, the tapped view's width and its size as a "WxH" string.
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImageBrowserActivity.class);
						intent.putExtra("image_type", "image_photo");
						intent.putExtra("path", imgUrl);
						intent.putExtra("image_width", v.getWidth());
						intent.putExtra("bitmap_size",
								v.getWidth() + "x" + v.getHeight());
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.activity_in_halp, 0);
					}
				});
			} else {
				imgUrl = ImageService.getHeadImagesFromRuturnImg(pictureIds.get(position),100);
				// A recycled view may still carry the single-picture listener, so multi-picture
				// cells clear it and turn off clickability explicitly.
				imageView.setOnClickListener(null);
				imageView.setClickable(false);
			 	BitmapXUtil.displayFriendCircleAllImage(context, imageView, imgUrl,resId);
			}
		} else {
			imageView.setImageResource(resId);
		}
		return convertView;
	}
}
