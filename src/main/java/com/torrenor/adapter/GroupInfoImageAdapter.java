/*
 * Feeds 70dp square ImageViews, one per picture id. getView turns each id into a size-100 head
 * image URL and loads it with resId as the placeholder. The count and the images both come from
 * pictureIds, which setPictureList sets.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

public class GroupInfoImageAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The list last passed to setPictureList, held by reference; it alone decides the count and
	 * what getView loads.
	 */
	private ArrayList<String> pictureIds = new ArrayList<String>();
	private int resId = R.drawable.groupdetail_liuge_jiahaoyou;
	/**
	 * Holds the same ids converted by ImageService.getImageUriNoWH and is rebuilt on each
	 * setPictureList; getView does not read it.
	 */
	private ArrayList<String> pictureList = new ArrayList<String>();
	private String imgUrl;

	public GroupInfoImageAdapter(Context context) {
		super();
		this.context = context;
	}

	public ArrayList<String> getPictureList() {
		return pictureList;
	}

	/**
	 * Does not call notifyDataSetChanged; callers refresh the view after setting new pictures.
	 */
	public void setPictureList(ArrayList<String> pictureList) {
		this.pictureList.clear();
		for (String image : pictureList) {
			this.pictureList.add(ImageService.getImageUriNoWH(image));
		}
		this.pictureIds = pictureList;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	@Override
	public int getCount() {
		return (pictureIds == null || pictureIds.size() == 0) ? 0
				: (pictureIds.size());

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
		// The row view is the ImageView itself, so recycling needs only a cast and no ViewHolder.
		ImageView holder;
		if (convertView == null) {
			holder = new ImageView(context);
		} else {
			holder = (ImageView) convertView;
		}
		if (pictureIds != null && pictureIds.size() > 0) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					PublicMethod.dip2px(context, 70),
					PublicMethod.dip2px(context, 70));
			holder.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.setLayoutParams(layoutParams);
			imgUrl = "";
			imgUrl = ImageService.getHeadImagesFromRuturnImg(
					pictureIds.get(position),
					100);
			BitmapXUtil.display(context, holder, imgUrl, resId);
		} else {
			holder.setImageResource(resId);
		}
		return holder;
	}
}
