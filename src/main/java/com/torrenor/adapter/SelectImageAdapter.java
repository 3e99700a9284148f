/*
 * Shows a three-column grid of image thumbnails and tracks which image paths the user has picked,
 * up to a set maximum. getView builds or reuses a square cell, loads the thumbnail asynchronously
 * and restores its checked state from the shared filelist. Tapping the image opens a full-size
 * browser, while the checkbox and its surrounding layout both route through MyOnClickListener to
 * add or remove the path. After a change, the listener calls updateCount so the hosting screen can
 * refresh its counter. Call setMaxNum before the user selects anything.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.model.ImageItem;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
@SuppressLint("UseSparseArrays")
public class SelectImageAdapter extends BaseAdapter {
	
	/**
	 * Also cast to Activity when an image is tapped, so it must be an Activity.
	 */
	private Context context;
	
	/**
	 * 保存数据的集合
	 */
	private List<ImageItem> list = new ArrayList<ImageItem>();
	
	/**
	 * 用户存放底层选择图片选取的路径 用于返回传递路径到调用的类
	 */
	private ArrayList<String> filelist = new ArrayList<String>();
	
	/**
	 * 界面更新图片数目
	 */
	private ImageSelectActivity.UpdateImageCount updateImageCount;
	
	/**
	 * 最大可选择图片数
	 */
	private int maxNum;
	
	/**
	 * The callback is invoked after selection changes so the screen can show the current count.
	 */
	public SelectImageAdapter(Context context,final ImageSelectActivity.UpdateImageCount updateImageCount) {
		this.context=context;
		this.updateImageCount=updateImageCount;
	}

	/**
	 * Defaults to 0, and at 0 every attempt to check an image is refused with the limit message.
	 */
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * Selections are kept by path in filelist, so they survive a new list if the same paths
	 * reappear.
	 */
	public void setList(List<ImageItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取选择图片的路径
	 * 
	 * @return 路径集合
	 */
	public ArrayList<String> getFilelist() {
		// Returns the adapter's own list, so callers that change it also change which cells show
		// as checked.
		return filelist;
	}

	@Override
	public int getCount() {
		// A null list from setList counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_selectimgselect_grid_item_image);
			holder.def_img = (ImageView) convertView.findViewById(R.id.default_view);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_selectimgselect_grid_item_cb);
			holder.cbSelect_rl = (RelativeLayout) convertView.findViewById(R.id.rl_selectimgselect_grid_item_cb);
			holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.rl_selectimgselect_grid_item);
			//设置图片大小
			AbsListView.LayoutParams paramsRl = new AbsListView.LayoutParams((PublicMethod.getDisplayWidth(context)-PublicMethod.dip2px(context, 10))/3,(PublicMethod.getDisplayWidth(context)-PublicMethod.dip2px(context, 10))/3);
			// Both the cell and the image are squares of one third of the screen width less 10dp;
			// e.g. a 1080px screen with a 30px margin gives (1080-30)/3 = 350px.
			holder.item_rl.setLayoutParams(paramsRl);
			
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((PublicMethod.getDisplayWidth(context)-PublicMethod.dip2px(context, 10))/3,(PublicMethod.getDisplayWidth(context)-PublicMethod.dip2px(context, 10))/3);
			holder.ivImage.setLayoutParams(params);
			holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//重置数据
		holder.ivImage.setImageBitmap(null);
		final ImageItem imageItem=list.get(position);
		final String imagePath=imageItem.getImagePath();
		// The path tag marks which image this view currently belongs to.
		holder.ivImage.setTag(imagePath);
		if(StringUtils.isNotEmty(imagePath)){
			// The load finishes later, by which time the view may have been recycled for another
			// row. The callback therefore sets the bitmap only if the view's tag still equals this
			// row's path.
			BitmapXUtil.loadImage(context, holder.ivImage, imagePath, new BitmapXUtil.ImageDownloadedCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if(imageView.getTag()!=null){
						if (imageView.getTag().equals(imagePath)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
		// Cells are reused, so the check mark and overlay are reset from filelist on every bind.
		if(filelist.contains(list.get(position).getImagePath())){
			holder.def_img.setVisibility(View.VISIBLE);
			holder.cbSelect.setChecked(true);
		}else{
			holder.cbSelect.setChecked(false);
			holder.def_img.setVisibility(View.GONE);
		}
		// Opens the browser on the tapped path.
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_photo");
				intent.putExtra("path", list.get(position).getImagePath());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		// The same listener class serves the layout around the checkbox and the checkbox itself,
		// and the flag tells it which one was clicked.
		holder.cbSelect_rl.setOnClickListener(new MyOnClickListener(holder.def_img, position,false));
		holder.cbSelect.setOnClickListener(new MyOnClickListener(holder.def_img, position,true));
		return convertView;
	}
	
	class ViewHolder {
		ImageView ivImage;
		CheckBox cbSelect;
		RelativeLayout item_rl;
		RelativeLayout cbSelect_rl;
		ImageView def_img;
	}
	
	class MyOnClickListener implements View.OnClickListener{
		private View view;
		private int position;
		private boolean isCheckBox;
		public MyOnClickListener(View view,int position,boolean isCheckBox){
			this.view=view;
			this.position=position;
			this.isCheckBox=isCheckBox;
		}
		@Override
		public void onClick(View v) {
			// A CheckBox has already toggled itself when onClick runs, so isChecked is the new
			// state.
			if(isCheckBox){
				if(v instanceof  CheckBox){
					CheckBox cb=(CheckBox)v;
					if(cb.isChecked()){
						// Over the limit, the automatic toggle is undone and the method returns
						// before the count update.
						if(filelist.size()>=maxNum){
							PublicMethod.showMessage(context, "最多只能选择" + maxNum + "张图片");
							cb.setChecked(false);
							return;
						}
						// The contains check keeps each path in filelist at most once.
						if(list!=null&&list.size()>0&&!filelist.contains(list.get(position).getImagePath())){
							filelist.add(list.get(position).getImagePath());
							view.setVisibility(View.VISIBLE);
						}
					}else{
						if(list!=null&&list.size()>0&&filelist.contains(list.get(position).getImagePath())){
							filelist.remove(list.get(position).getImagePath());
							view.setVisibility(View.GONE);
						}
					}
					
					updateImageCount.updateCount();
				}
			}else{
				// The layout's first child is taken to be the CheckBox, and here the code toggles
				// it itself, because a tap on the layout does not toggle the box.
				RelativeLayout cb_rl=(RelativeLayout)v;
				CheckBox cb=(CheckBox)cb_rl.getChildAt(0);
				if(!cb.isChecked()){
					// Unlike the checkbox branch, there is no toggle to undo here; the method just
					// returns.
					if(filelist.size()>=maxNum){
						PublicMethod.showMessage(context, "最多只能选择" + maxNum + "张图片");
						return;
					}
					if(list!=null&&list.size()>0&&!filelist.contains(list.get(position).getImagePath())){
						cb.setChecked(true);
						filelist.add(list.get(position).getImagePath());
						view.setVisibility(View.VISIBLE);
					}	
				}else{
					if(list!=null&&list.size()>0&&filelist.contains(list.get(position).getImagePath())){
						cb.setChecked(false);
						filelist.remove(list.get(position).getImagePath());
						view.setVisibility(View.GONE);
					}
				}
			}
			
			updateImageCount.updateCount();
		}
	}
}
