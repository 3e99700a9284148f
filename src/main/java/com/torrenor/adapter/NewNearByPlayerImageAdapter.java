/*
 * Feeds a grid of nearby players' avatars followed by one fixed "more" cell. The cell count is the
 * list size plus one, and getItem and getView treat the position equal to list.size() as that
 * extra cell. Each avatar cell is a square a quarter of the display width, with a distance label,
 * a gender icon and a fallback picture chosen from the gender.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.NearByPlayerBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewNearByPlayerImageAdapter extends BaseAdapter {
	private List<NearByPlayerBean> list = new ArrayList<NearByPlayerBean>();
	private Context context = null;
	/**
	 * The picture shown in the trailing "more" cell.
	 */
	private int resId = R.drawable.icon_nearby_more_people;

	public NewNearByPlayerImageAdapter(Context mContext) {
		this.context = mContext;
	}

	public List<NearByPlayerBean> getList() {
		return list;
	}

	public void setList(List<NearByPlayerBean> list) {
		// A list of exactly 12 is trimmed to 11, so the grid shows 12 cells including the "more"
		// cell; the caller's own list loses its last item. Other sizes are kept as they are, so 13
		// players give 14 cells.
		if(list.size()==12)
			list.remove(list.size()-1);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list still yields the single "more" cell.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.contact_nearby_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.gender_icon = (ImageView) convertView.findViewById(R.id.gender_icon);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		// The image is resized on every bind: a display 1080 pixels wide gives a 270 by 270 image.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PublicMethod.getDisplayWidth(context) / 4, PublicMethod.getDisplayWidth(context) / 4);
		holder.image.setLayoutParams(lp);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

		// the last cell is the "more" entry
		if (position == list.size()) {
			holder.gender_icon.setVisibility(View.GONE);
			holder.distance_tv.setVisibility(View.GONE);
			holder.image.setImageResource(resId);
		} else {
			holder.gender_icon.setVisibility(View.VISIBLE);
			holder.distance_tv.setVisibility(View.VISIBLE);
			holder.distance_tv.setText(list.get(position).getFormatDistance());
			BitmapXUtil.display(context, holder.gender_icon, getGenderIcon(list.get(position).getGender()));
			BitmapXUtil.display(context, holder.image, list.get(position).getHeahImage(), getDefaultIcon(list.get(position).getGender()));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		ImageView gender_icon;
		TextView distance_tv;
	}

	private int getGenderIcon(String gender) {
		int genderIcon = R.drawable.icon_male2;
		if (StringUtils.isNotEmty(gender)) {
			// An empty gender keeps the male icon, "0" picks the female icon, and any other
			// integer keeps the male one. A non-numeric value makes parseInt throw
			// NumberFormatException.
			switch (Integer.parseInt(gender)) {
			case 0:
				genderIcon = R.drawable.icon_female11;
				break;
			case 1:
				genderIcon = R.drawable.icon_male2;
				break;
			}
		}
		return genderIcon;
	}
	
	private int getDefaultIcon(String gender) {
		int genderIcon = R.drawable.nearby_default_img;
		if (StringUtils.isNotEmty(gender)) {
			// Every branch yields nearby_default_img, but a non-numeric gender still throws from
			// parseInt.
			switch (Integer.parseInt(gender)) {
			case 0:
				genderIcon = R.drawable.nearby_default_img;
				break;
			case 1:
				genderIcon = R.drawable.nearby_default_img;
				break;
			}
		}
		return genderIcon;
	}
}
