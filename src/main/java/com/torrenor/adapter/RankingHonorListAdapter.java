/*
 * Shows a list of Title entries, each row with a rarity image and title text coloured by rarity.
 * setmList appends to the held list, so repeated calls add up. The list from getList is that same
 * instance. getView reads each entry's title object and asks PublicMethod for the image resource
 * and colour. When the title object or its text is null, it falls back to the rarity "6" colour
 * and the default title string.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.Title;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class RankingHonorListAdapter extends BaseAdapter {
	private List<Title> listData = new ArrayList<Title>();
	private Context context;

	public RankingHonorListAdapter(Context context) {
		this.context = context;
	}

	public List<Title> getList() {
		return listData;
	}

	/**
	 * Appends instead of replacing, so loading the same data twice duplicates rows.
	 */
	public void setmList(List<Title> mList) {
		listData.addAll(mList);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Title at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankView rankView = null;
		if(convertView == null){
			rankView = new RankView();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_my_honor_item, null);
			rankView.myHonor = (TextView)convertView.findViewById(R.id.my_honor);
			rankView.myHonorImage = (ImageView)convertView.findViewById(R.id.my_honor_image);
			convertView.setTag(rankView);
		}else{
			rankView = (RankView)convertView.getTag();
		}
		// The rarenum is trimmed before the lookup. Clearing the image in the other branch keeps a
		// recycled row from showing the previous entry's image.
		if(listData.get(position).getTitleObj() != null && listData.get(position).getTitleObj().getRarenum() != null){
			String rarenum = listData.get(position).getTitleObj().getRarenum().trim();
			rankView.myHonorImage.setImageResource(PublicMethod.getTitleDrawableResourceByRarenum(rarenum));
		}else{
			rankView.myHonorImage.setImageDrawable(null);
		}
		// This text is always set again by the block below whenever the title object is non-null.
		if(listData.get(position).getTitleObj() != null){
			rankView.myHonor.setText(listData.get(position).getTitleObj().getTitle());
		}
		if(listData.get(position).getTitleObj() != null){
			String titleText = listData.get(position).getTitleObj().getTitle();
			if(titleText != null){
				// The key is built by string concatenation, so a null rarenum is passed as the
				// text "null".
				rankView.myHonor.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(""+listData.get(position).getTitleObj().getRarenum())));
				rankView.myHonor.setText(""+titleText);
			}else{
				rankView.myHonor.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
				rankView.myHonor.setText(context.getString(R.string.title_default));
			}
		}else{
			rankView.myHonor.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
			rankView.myHonor.setText(context.getString(R.string.title_default));
		}
		return convertView;
	}
	
	class RankView {
		TextView myHonor;
		ImageView myHonorImage;
	}
}
