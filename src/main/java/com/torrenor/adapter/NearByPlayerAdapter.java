/*
 * Binds User rows into item_nearby views for a list of nearby players. Each row shows an avatar,
 * the alias or else the nickname, up to three game icons, a title tinted by rarity, the distance
 * and last-update time, and a gender icon. setmList appends rows and notifies, so callers call
 * clearList first when they want to replace the list. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.CommonUtil;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.Title;
import com.torrenor.model.TitleObject;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NearByPlayerAdapter extends BaseAdapter {
	private Context context;
	private List<User> listData = new ArrayList<User>();

	public NearByPlayerAdapter(Context context) {
		this.context = context;
	}

	public List<User> getList() {
		return listData;
	}

	/**
	 * Empties the list without notifying; the next setmList call triggers the redraw.
	 */
	public void clearList() {
		listData.clear();
	}

	/**
	 * Appends rather than replaces: two calls with 10 users each leave 20 rows.
	 */
	public void setmList(List<User> mList) {
		listData.addAll(mList);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_nearby, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView
					.findViewById(R.id.player_name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.player_user_distance);
			holder.description = (TextView) convertView
					.findViewById(R.id.player_description);
			holder.userPicture = (ImageView) convertView
					.findViewById(R.id.player_user_picture);
			holder.sexPicture = (ImageView) convertView
					.findViewById(R.id.player_sex_picture);
			holder.hLine = (ImageView) convertView
					.findViewById(R.id.hLine);
			holder.levelsImg1 = (ImageView) convertView
					.findViewById(R.id.levels_img1);
			holder.levelsImg2 = (ImageView) convertView
					.findViewById(R.id.levels_img2);
			holder.levelsImg3 = (ImageView) convertView
					.findViewById(R.id.levels_img3);
			holder.minutes = (TextView) convertView.findViewById(R.id.minutes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = listData.get(position);
		if (user != null) {
			String image = user.getImg();
			String gender = user.getGender();
			Title title = user.getTitle();
			// An empty URL from ImageService means the user has no head image, so only the
			// gender-based default is shown.
			String imgUrl = ImageService.getHeadImagesFromRuturnImg(image, 100);
			if (!"".equals(imgUrl)) {
				BitmapXUtil.display(context, holder.userPicture, imgUrl,getDefaultImage(gender), 10);
			} else {
				BitmapXUtil.display(context, holder.userPicture,getDefaultImage(gender), 10);
			}
			
			String gameids = user.getGameids();
			// All three icons are hidden first so a recycled row never keeps icons from its
			// previous user.
			holder.levelsImg1.setVisibility(View.GONE);
			holder.levelsImg2.setVisibility(View.GONE);
			holder.levelsImg3.setVisibility(View.GONE);
            if(StringUtils.isNotEmty(gameids)){
            	String[] ids = gameids.split(",");
            	// At most the first three ids are used. For "12,,7,3", icon 1 shows 12, icon 2
            	// stays hidden because its id is empty, icon 3 shows 7, and 3 is ignored.
            	for (int i = 0; i < ids.length && i<3; i++) {
            		if(StringUtils.isNotEmty(ids[i])){
    					if (i == 0) {
    						holder.levelsImg1.setVisibility(View.VISIBLE);
    						PublicMethod.setGameIconByGameId(context, holder.levelsImg1, ids[i]);
    					} else if (i == 1) {
    						holder.levelsImg2.setVisibility(View.VISIBLE);
    						PublicMethod.setGameIconByGameId(context, holder.levelsImg2, ids[i]);
    					} else if (i == 2) {
    						holder.levelsImg3.setVisibility(View.VISIBLE);
    						PublicMethod.setGameIconByGameId(context, holder.levelsImg3, ids[i]);
    					}
            		}
    			}
            }
			if(title != null){
				TitleObject titleObject = title.getTitleObj();
				if(titleObject != null){
					// The rarity number is turned into a color string by PublicMethod and parsed
					// by Color.parseColor. A missing title or title object falls back to rarity
					// "6" and the newcomer string.
					holder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(titleObject.getRarenum()+"")));
					holder.description.setText("" + titleObject.getSimpletitle());
				}else{
					holder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
					holder.description.setText(context.getString(R.string.newcomer));
				}
			}else{
				holder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
				holder.description.setText(context.getString(R.string.newcomer));
			}
			String name = user.getAlias();
			if (TextUtils.isEmpty(name)) {
				holder.userName.setText(user.getNickname());
			} else {
				holder.userName.setText(name);
			}
			// A distance that is missing or not numeric shows "隐身" (hidden) and hides the divider
			// and the update time. A numeric distance is truncated to an int before formatting.
			if(StringUtils.isNotEmty(user.getDistance())){
				String distanceStr = user.getDistance().trim();
				try{
					double distances = Double.valueOf(distanceStr);
					holder.distance.setText(CommonUtil.getDistanceShow((int)distances));
					holder.hLine.setVisibility(View.VISIBLE);
					holder.minutes.setVisibility(View.VISIBLE);
					if(StringUtils.isNotEmty(user.getUpdateTime())){
						holder.minutes.setText(user.getUpdateTime());
					}else{
						// A missing update time is shown as "30天前" (30 days ago).
						holder.minutes.setText("30天前");
					}
				}catch(Exception e){
					e.printStackTrace();
					holder.distance.setText("隐身");
					holder.hLine.setVisibility(View.GONE);
					holder.minutes.setVisibility(View.GONE);
				}
			}else{
				holder.distance.setText("隐身");
				holder.hLine.setVisibility(View.GONE);
				holder.minutes.setVisibility(View.GONE);
			}
			// Gender "0" shows the female icon, "1" the male icon, and anything else clears the
			// image.
			if ("0".equals(gender)) {
				BitmapXUtil.display(context, holder.sexPicture, R.drawable.sex_female);
			} else if ("1".equals(gender)) {
				BitmapXUtil.display(context, holder.sexPicture, R.drawable.sex_male);
			} else {
				holder.sexPicture.setImageDrawable(null);
			}
		}
		return convertView;
	}
	/**
	 * Only gender "1" gets the male default head; every other value, null included, gets the
	 * generic default.
	 */
	private int getDefaultImage(String gender) {
		if (!"0".equals(gender) && "1".equals(gender)) {
			return R.drawable.ic_default_male_head;
		}else{
			return R.drawable.ic_default_head;
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView userName;
		TextView distance;
		TextView description;
		TextView minutes;
		ImageView userPicture;
		ImageView sexPicture;
		ImageView hLine;
		ImageView levelsImg1;
		ImageView levelsImg2;
		ImageView levelsImg3;
	}

}
