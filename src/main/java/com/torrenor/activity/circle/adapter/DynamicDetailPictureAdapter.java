/*
 * Binds a list of picture ids to image rows that stretch to the full screen width and keep each
 * bitmap's aspect ratio. setPictureList keeps the given list as pictureIds, which drives the
 * count, the items and the display. It also fills pictureList with converted URIs, exposed through
 * getPictureList. getView resolves each id through ImageService and loads it via BitmapXUtil with
 * resId as the placeholder. When loading completes, it resizes the view using getScreenWH and
 * getImageWH.
 */
package com.torrenor.activity.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 朋友圈信息的图片显示
 * 
 * */
public class DynamicDetailPictureAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<String> pictureList = new ArrayList<String>();
	private ArrayList<String> pictureIds = new ArrayList<String>();
	private int resId = R.drawable.photo_default;
	public DynamicDetailPictureAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<String> getPictureList() {
		return pictureList;
	}

	/**
	 * 传入图片列表（url集合）.
	 * 
	 * @param pictureList
	 */
	public void setPictureList(ArrayList<String> pictureList) {
		// pictureList is cleared and refilled from the argument, but pictureIds takes the caller's
		// list itself. Later changes the caller makes to that list therefore show through getCount
		// and getView.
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
		// A null or empty list gives zero rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_picture_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (pictureIds != null && pictureIds.size() > 0) {
			String imgUrl = ImageService.getImageUriNoWH(pictureIds.get(position));
		 	BitmapXUtil.display(context, holder.icon,imgUrl,Integer.valueOf(resId), new SimpleImageLoadingListener(){
		 		@Override
		 		public void onLoadingComplete(String imageUri, View container,
		 				Bitmap bitmap) {
		 			int w = bitmap.getWidth();
		 			int h = bitmap.getHeight();
		 			int[] wh = getScreenWH(context);
		 			// The new size comes from the decoded bitmap, so each row's height follows its
		 			// own image rather than the layout's default.
		 			int[] imageWH = getImageWH(w, h, wh[0]);
		 			container.setLayoutParams(BitmapXUtil.getImageLayoutParams(((ImageView)container), imageWH[0], imageWH[1]));
				}
		 	});
		} else {
		 	BitmapXUtil.display(context, holder.icon,resId);
		}
		return convertView;
	}
	
	private static int[] getScreenWH(Context context){
		int[] wh = new int[2];
		int wid = PublicMethod.getDisplayWidth(context);  
		double hig = PublicMethod.getDisplayHeight(context) * 1.5;
		
		wh[0] = wid;
		wh[1] = (int)hig;
		return wh;
	}
	
	private int[] getImageWH(int bmpW, int bmpH, int screenWidth){
		int[] imageWH = new int[2];
		imageWH[0] = screenWidth;
		// Height scales with the bitmap's ratio against the target width: a 400x300 bitmap on a
		// 1080-pixel screen gives (300/400.0)*1080 = 810. The double cast avoids integer division,
		// which would make 300/400 zero.
		imageWH[1] = (int)((bmpH/(double)bmpW) * screenWidth);
		return imageWH;
	}
	
	class Holder{
		ImageView icon;
	}
	
}
