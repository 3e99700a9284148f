/*
 * Binds picture ids to square ImageViews whose side is itemWidth, and passes the same value to
 * ImageService.getHeadImagesFromRuturnImg. setItemWidth must run before display, since itemWidth
 * starts at zero, which gives zero-sized cells. setPictureList keeps the caller's list for the
 * count and the display, and fills pictureList with converted URIs exposed through getPictureList.
 * The resetRelativeLayoutSize helpers build RelativeLayout params, while getView sizes cells with
 * AbsListView params.
 */
package com.torrenor.activity.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.BitmapXUtil;

import java.util.ArrayList;

/**
 * 朋友圈信息的图片显示
 * 
 * */
public class FriendPictureAdapter extends BaseAdapter {

	/**
	 * imageView and lp are overwritten on every getView call, so they only hold the most recently
	 * bound cell.
	 */
	private ImageView imageView; // 定义图片对象
	
	private RelativeLayout.LayoutParams layoutParams; // 定义相对布局对象
	
	private AbsListView.LayoutParams lp; // 定义布局管理器类对象
	
	private Context context = null;
	
	private ArrayList<String> pictureList = new ArrayList<String>();
	private ArrayList<String> pictureIds = new ArrayList<String>();
	private int resId = R.drawable.photo_default;
	private int itemWidth = 0;
	public FriendPictureAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<String> getPictureList() {
		return pictureList;
	}
	
	/**
	 * 定义显示图片大小
	 * 
	 * @param itemWidth
	 */
	public void setItemWidth(int itemWidth) {
		this.layoutParams = resetRelativeLayoutSize(itemWidth);
		this.itemWidth = itemWidth;
	}

	/**
	 * 传入图片列表（url集合）.
	 * 
	 * @param pictureList
	 */
	public void setPictureList(ArrayList<String> pictureList) {
		this.pictureList.clear();
		for (String image : pictureList) {
			this.pictureList.add(ImageService.getImageUriNoWH(image));
		}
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
		imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			convertView = imageView;
		}else {
			imageView = (ImageView) convertView;
		}
		// Size and scale are reapplied on every bind, so recycled views pick up a changed
		// itemWidth. FIT_XY stretches the image to fill the square whatever its own ratio.
		lp = new AbsListView.LayoutParams(itemWidth,itemWidth);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (pictureIds != null && pictureIds.size() > 0) {
			String imgUrl = ImageService.getHeadImagesFromRuturnImg(pictureIds.get(position),itemWidth);
		 	BitmapXUtil.display(context, imageView,imgUrl,resId);
		} else {
			// An empty or null list shows the placeholder directly, without going through
			// BitmapXUtil.
			imageView.setImageResource(resId);
		}
		return convertView;
	}
	
	/**
	 * 重新设置布局管理器大小
	 * 
	 * @param width
	 *            宽
	 * @return 设置后的布局
	 */
	public RelativeLayout.LayoutParams resetRelativeLayoutSize(int width) {
		// Passing the width twice gives square params.
		return resetRelativeLayoutSize(width, width);
	}

	/**
	 * 重新设置布局管理器大小
	 * 
	 * @param width
	 *            宽
	 * @param hight
	 *            高
	 * @return 设置后的布局
	 */
	public RelativeLayout.LayoutParams resetRelativeLayoutSize(int width, int hight) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, hight);
		return layoutParams;
	}
}
