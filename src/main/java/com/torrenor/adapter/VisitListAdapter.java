/*
 * Backs the visit record list. When there is no data it shows one placeholder row, and otherwise
 * one row per VisitBean with avatar, gender icon, up to four medal images, name, source page and
 * relative time. setList appends pages and clearList empties the list. Medal images are resized by
 * ResetImageViewListener to 15dp high with their aspect ratio kept.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.VisitBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的人气界面中的用户操作记录列表
 */
public class VisitListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<VisitBean> list = new ArrayList<VisitBean>();
	
	public VisitListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * A null list resets to an empty list; a non-null list is appended to the current items rather
	 * than replacing them, so call clearList first to replace the data.
	 */
	public void setList(List<VisitBean> list) {
		if (list == null) {
			this.list = new ArrayList<VisitBean>();
		} else {
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}
	
	public List<VisitBean> getList() {
		return list;
	}
	
	public void clearList() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports one row when empty so the placeholder can be drawn.
		return list.size() == 0 ? 1: list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is only the placeholder row; every other row is a visit.
		return (position == 0 && (list == null || list.size() == 0)) ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null for the placeholder, which has no child views to bind.
		ViewHolder holder = null;
		int type = getItemViewType(position); 
		if (type == 0) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_visit_default, null);
			}
		} else if (type == 1) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_visit, null);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.head);
				holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.from_tv = (TextView) convertView.findViewById(R.id.from_tv);
				holder.gender_img = (ImageView) convertView.findViewById(R.id.gender_img);
				holder.tvTeamDesc1 = (ImageView) convertView.findViewById(R.id.tv_teamDesc_1);
				holder.tvTeamDesc2 = (ImageView) convertView.findViewById(R.id.tv_teamDesc_2);
				holder.tvTeamDesc3 = (ImageView) convertView.findViewById(R.id.tv_teamDesc_3);
				holder.tvTeamDesc4 = (ImageView) convertView.findViewById(R.id.tv_teamDesc_4);
				holder.create_time_tv = (TextView) convertView.findViewById(R.id.create_time_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null && list.get(position) != null) {
				VisitBean visitBean = list.get(position);
				BitmapXUtil.display(context, holder.gender_img, getGenderIcon(visitBean.getGender()));
				String heahImage = list.get(position).getHeahImage();
				if (StringUtils.isNotEmty(heahImage)) {
					BitmapXUtil.display(context, holder.ivHead, heahImage, R.drawable.person_default, 10);
				} else {
					BitmapXUtil.display(context, holder.ivHead, R.drawable.person_default, 10);
				}
				// Clears all four medal slots first, because a recycled row may still show the
				// previous visitor's medals.
				holder.tvTeamDesc1.setVisibility(View.GONE);
				holder.tvTeamDesc2.setVisibility(View.GONE);
				holder.tvTeamDesc3.setVisibility(View.GONE);
				holder.tvTeamDesc4.setVisibility(View.GONE);
				holder.tvTeamDesc1.setImageDrawable(null);
				holder.tvTeamDesc2.setImageDrawable(null);
				holder.tvTeamDesc3.setImageDrawable(null);
				holder.tvTeamDesc4.setImageDrawable(null);
				String medals = visitBean.getMedals();
				if (StringUtils.isNotEmty(medals)) {
					// Medals are a JSON array of strings; the first four non-empty entries fill
					// the slots in order and any further entries are not shown.
					List<String> meds = JsonUtils.getList(medals, String.class);
					if (meds.size() > 0 && StringUtils.isNotEmty(meds.get(0))) {
						holder.tvTeamDesc1.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc1, ImageService.getImageUriNoWH(meds.get(0)), 
								new ResetImageViewListener(holder.tvTeamDesc1));
					}
					if (meds.size() > 1 && StringUtils.isNotEmty(meds.get(1))) {
						holder.tvTeamDesc2.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc2, ImageService.getImageUriNoWH(meds.get(1)), 
								new ResetImageViewListener(holder.tvTeamDesc2));
					}
					if (meds.size() > 2 && StringUtils.isNotEmty(meds.get(2))) {
						holder.tvTeamDesc3.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc3, ImageService.getImageUriNoWH(meds.get(2)), 
								new ResetImageViewListener(holder.tvTeamDesc3));
					}
					if (meds.size() > 3 && StringUtils.isNotEmty(meds.get(3))) {
						holder.tvTeamDesc4.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc4, ImageService.getImageUriNoWH(meds.get(3)), 
								new ResetImageViewListener(holder.tvTeamDesc4));
					}
				}
				// The alias is shown when present, otherwise the nickname.
				String nickName = visitBean.getAlias();
				if (!StringUtils.isNotEmty(nickName)) {
					nickName = visitBean.getNickname();
				}
				holder.tvNickname.setText(nickName);
				holder.from_tv.setText(StringUtils.isNotEmty(visitBean.getFromPage()) ? visitBean.getFromPage() : "");
				// A missing creation date is passed as "0".
				String createTime = MyDate.nearByShowDate(visitBean.getCreateDate() == null ? "0" : visitBean.getCreateDate());
				holder.create_time_tv.setText(createTime);
			}
		}
		return convertView;		
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvNickname;
		TextView from_tv;
		ImageView gender_img;
		ImageView tvTeamDesc1;
		ImageView tvTeamDesc2;
		ImageView tvTeamDesc3;
		ImageView tvTeamDesc4;
		TextView create_time_tv;
	}
	
	/**
	 * Defaults to the girl icon; "0" gives the boy icon, and "1" or any other number gives the
	 * girl icon.
	 */
	private int getGenderIcon(String gender) {
		int genderIcon = R.drawable.icon_girl;
		if (StringUtils.isNotEmty(gender)) {
			switch (Integer.parseInt(gender)) {
			case 0:
				genderIcon = R.drawable.icon_boy;
				break;
			case 1:
				genderIcon = R.drawable.icon_girl;
				break;
			}
		}
		return genderIcon;
	}
	
	class ResetImageViewListener extends SimpleImageLoadingListener {

		private ImageView ivDesc;

		public ResetImageViewListener(ImageView ivDesc) {
			this.ivDesc = ivDesc;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Example: a 60x30 bitmap at a density where 15dp is 30px gets height 30 and width
			// 60*30/30 = 60. Doubles keep the ratio from integer division.
			double width = loadedImage.getWidth();
			double height = loadedImage.getHeight();
			int disHeight = PublicMethod.dip2px(context, 15);
			int disWidth = (int) (width * disHeight / height);
			// The params are cast to LinearLayout params, so the medal view's parent is expected
			// to be a LinearLayout.
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) ivDesc.getLayoutParams();
			imageParams.width = disWidth;
			imageParams.height = disHeight;
			ivDesc.setLayoutParams(imageParams);
		}

	}
	
}
