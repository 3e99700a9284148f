/*
 * Backs a grid of up to eight photos, each shown as a square cell, plus one trailing cell with a
 * fixed drawable while there are fewer than eight. setList stores the source strings and builds a
 * parallel list of converted URIs. setItemWidth sets the cell side that getView applies to every
 * image. Each getCount call reports to the registered RefreMessage whether the grid is full, so
 * setRefreMessage must be called before a non-null list is counted. setGender picks the
 * placeholder drawable for photo cells.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.BitmapXUtil;

import java.util.ArrayList;

/**
 * @Description: "我的"界面，照片列表适配器
 * @type: MyInfoImageAdapter
 */
public class MyInfoImageAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list object itself, so later changes the caller makes to it show up here.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * URIs built by setList from list, in the same order.
	 */
	private ArrayList<String> pictureList = new ArrayList<String>();

	private LayoutInflater inflater;

	private Context context = null;

	private RelativeLayout.LayoutParams layoutParams;

	private RefreMessage refreMessage;

	/**
	 * Side length of each square cell; zero until setItemWidth is called.
	 */
	private int itemWidth;

	public MyInfoImageAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
		this.context = mContext;
	}

	private String gender;

	public void setGender(String gender) {
		this.gender = gender;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setItemWidth(int width) {
		layoutParams = resetRelativeLayoutSize(width);
		itemWidth = width;
	}

	/**
	 * Rebuilds pictureList from scratch before swapping in the new list; it does not call
	 * notifyDataSetChanged, so the caller triggers the refresh.
	 */
	public void setList(ArrayList<String> list) {
		pictureList.clear();
		for (String image : list) {
			pictureList.add(ImageService.getImageUriNoWH(image));
		}
		this.list = list;
	}

	@Override
	public int getCount() {
		// Example: 8 photos give 8 cells and message 1; 3 photos give 4 cells, the last being the
		// trailing drawable, and message 2. A null list yields one cell and no message.
		int count = 1;
		if (list != null) {
			if (list.size() == 8) {
				refreMessage.refreMsg(1);
				count = list.size();
			} else {
				refreMessage.refreMsg(2);
				count = list.size() + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The trailing extra cell has no backing string, so it returns null.
		return position == list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(2130903332, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(2131363459);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示大小
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		holder.image.setLayoutParams(lp);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only the trailing extra cell has position equal to list.size(); it is hidden once eight
		// photos exist.
		if (position == list.size()) {
			if (position >= 8) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				BitmapXUtil.display(context, holder.image, 2130838840);
			}
		} else {
			// Photo cell: the URL is sized to the cell width, and getGenderImg's drawable is
			// passed as the fallback image.
			String imgUrl = ImageService.getHeadImagesFromRuturnImg(list.get(position), itemWidth);
			BitmapXUtil.display(context, holder.image, imgUrl, getGenderImg());
		}
		return convertView;
	}

	/**
	 * @Description: 显示默认男女头像
	 * @Return: int
	 */
	public int getGenderImg() {
		// Gender "1" selects one drawable; "0", null and every other value fall back to the same
		// other drawable.
		if ("0".equals(gender)) {
			return 2130838632;
		} else {
			if ("1".equals(gender))
				return 2130839624;
			else
				return 2130838632;
		}
	}

	public RelativeLayout.LayoutParams resetRelativeLayoutSize(int width) {
		return resetRelativeLayoutSize(width, width);
	}

	public RelativeLayout.LayoutParams resetRelativeLayoutSize(int width, int hight) {
		return new RelativeLayout.LayoutParams(width, hight);
	}

	static class ViewHolder {
		ImageView image;
	}

	/**
	 * @Description: 我的照片刷新接口
	 * @type: RefreMessage
	 */
	public interface RefreMessage {
		void refreMsg(int msg);
	}

	public void setRefreMessage(RefreMessage refreMessage) {
		this.refreMessage = refreMessage;
	}

}
