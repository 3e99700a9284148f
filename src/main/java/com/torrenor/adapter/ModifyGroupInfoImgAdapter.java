/*
 * Backs a grid of picked images that ends with an "add" cell while fewer than nine images are
 * held. Two index-aligned lists are kept: list holds the URIs as given and pictureList holds each
 * one passed through ImageService.getImageUriNoWH. Every mutator edits both at the same position
 * before notifying the view.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.PublicMethod;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ModifyGroupInfoImgAdapter extends BaseAdapter {
	/**
	 * Raw image URIs; getCount and getView read only this list.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> pictureList = new ArrayList<String>();
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams layoutParams;
	private Context context = null;
	private BitmapUtils bitmapUtils;
	private int displayWidth;

	public ModifyGroupInfoImgAdapter(Context mContext){
		inflater = LayoutInflater.from(mContext);
		this.context = mContext;
		bitmapUtils = new BitmapUtils(context);
		displayWidth = PublicMethod.getDisplayWidth(context);
	}
	
	public ArrayList<String> getPictureList() {
		return pictureList;
	}

	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * Rebuilds pictureList from mList, then adopts mList itself as list, so later adds and removes
	 * act on the caller's list; no notify is sent here.
	 */
	public void setList(ArrayList<String> mList) {
		pictureList.clear();
		for(String image : mList){
			pictureList.add(ImageService.getImageUriNoWH(image));
		}
		
		this.list = mList;
	}

	public void addOneImg(String uri) {
		pictureList.add(ImageService.getImageUriNoWH(uri));
		list.add(uri);
		notifyDataSetChanged();
	}
	
	public void removeImg(int position){
		pictureList.remove(position);
		list.remove(position);
		notifyDataSetChanged();
	}
	
	public void updateImg(int position,String newUri){
		pictureList.remove(position);
		pictureList.add(position,ImageService.getImageUriNoWH(newUri));
		
		list.remove(position);
		list.add(position,newUri);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One cell per image plus the add cell, capped at nine: 3 images give 4 cells, and 9 or
		// more give 9, so the add cell is dropped once nine are held.
		return list == null ? 1 : (list.size() < 9 ? list.size()+1 : 9);
	}

	@Override
	public Object getItem(int position) {
		return position == list.size()? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_modify_group_info_img, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Four cells per row minus a 10dp margin: on a 1080px-wide screen where 10dp is 30px, each
		// side is 270 - 30 = 240px. With no known width, a fixed 70dp square is used.
		if(displayWidth!=0){
			layoutParams = new RelativeLayout.LayoutParams(
					(displayWidth / 4)
					- PublicMethod.dip2px(context, 10),
					(displayWidth / 4)
					- PublicMethod.dip2px(context, 10));
		}else{
			layoutParams = new RelativeLayout.LayoutParams(
					PublicMethod.dip2px(context, 70),
					PublicMethod.dip2px(context, 70));
		}			  
		
		holder.image.setLayoutParams(layoutParams);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Positions below list.size() are images loaded at size 200; the position equal to
		// list.size() is the add cell.
		if (position < list.size()) {
			String imgUrl = ImageService.getHeadImagesFromRuturnImg(list.get(position),200);
			bitmapUtils.display(holder.image,imgUrl);
		} else if (position == list.size()) {
			if (position >= 9) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.pub_dynamic_add_gv_icon);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}

}
