/*
 * Shows a list of RoleBody ranking rows, each with an avatar, two values, a rank label, a number
 * and a trend indicator. setDataList supplies the list, and getView binds each row, reusing row
 * views through ViewHolder.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.model.RoleBody;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailsFriendAdapter extends BaseAdapter{

	private List<RoleBody> dataList = new ArrayList<RoleBody>();
	private Context context;
	
	public RoleDetailsFriendAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the reference is replaced; no redraw is requested here, so the caller must call
	 * notifyDataSetChanged after setting a new list.
	 */
	public void setDataList(List<RoleBody> list) {
        this.dataList = list;
    }
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, 2130903550,
					null);
			holder.image = (ImageView) convertView
					.findViewById(2131362370);
			holder.pveScore = (TextView) convertView
					.findViewById(2131364297);
			holder.pveNumber = (TextView) convertView
					.findViewById(2131364298);
			holder.goUpNumber = (TextView) convertView
					.findViewById(2131364300);
			holder.goUpRanking = (TextView) convertView
					.findViewById(2131364301);
			holder.goUp = (ImageView) convertView
					.findViewById(2131364299);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoleBody rankingBean=dataList.get(position);
		if(rankingBean!=null){
			String img = rankingBean.getHeahImage();
			if (StringUtils.isNotEmty(img)) {
				BitmapXUtil.display(context, holder.image, img,
						2130839056);
			} else {
				BitmapXUtil.display(context, holder.image,
						2130839056);
			}
			holder.pveScore.setText(rankingBean.getValue1());
			holder.pveNumber.setText(rankingBean.getValue2());
			// A null, empty or "0" rank shows "暂未上榜"; any other value is wrapped, so rank "12"
			// shows "第12位".
			if(rankingBean.getRank()==null||"".equals(rankingBean.getRank())||"0".equals(rankingBean.getRank())){
				holder.goUpRanking.setText("暂未上榜");
			}else{
				holder.goUpRanking.setText("第"+rankingBean.getRank()+"位");
			}
			// An empty value shows "--" instead of a blank.
			if(!StringUtils.isNotEmty(rankingBean.getValue())){
				holder.goUpNumber.setText("--");
			}else{
				holder.goUpNumber.setText(rankingBean.getValue()); 
			}
			String up = rankingBean.getCompare();
			// Visibility is reset on every bind because case 0 makes the indicator invisible, and
			// a recycled row would otherwise stay hidden.
			holder.goUp.setVisibility(View.VISIBLE);
			// -1 and 1 pick two different images and 0 hides the indicator, as does a missing or
			// non-numeric value; other numbers keep the current image.
			int compare = 0;
			if (up != null) {
				try {
					// Trimming lets values with surrounding spaces, such as " 1 ", still parse.
					compare = Integer.parseInt(up.trim());
				} catch (NumberFormatException e) {
					compare = 0;
				}
			}
			switch (compare) {
			case -1:
				holder.goUp.setImageResource(2130838071);
				break;
			case 0:
				holder.goUp.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.goUp.setImageResource(2130839673);
				break;
			default:
				break;
			}
		}
		return convertView;
	}
    
    /**
     * Kept as the row tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
		ImageView image;
		TextView pveScore;
		TextView pveNumber;
		TextView goUpNumber;
		TextView goUpRanking;
		ImageView goUp;
	}
}
