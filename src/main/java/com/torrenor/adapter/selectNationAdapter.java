/*
 * Shows a list of countries and regions with their dialling codes, built entirely in code. Each
 * row stacks a grey letter header over a line with the name on the left and the number on the
 * right. The header appears only on the first row of each nameSort group, found by comparing a row
 * with the one before it, so the list must already be sorted by nameSort for each letter to appear
 * once. The rows live in BaseBaseAdapter; setdata replaces them, and a notifyDataSetChanged must
 * follow.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.model.NationInfo;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;

/**
 * 国家和地区(手机区号)列表。按首字母分组，每组第一行上面显示字母。
 */
public class selectNationAdapter extends BaseBaseAdapter<NationInfo> {

	/**
	 * @param sections 各行的分组字母；分组字母在这里按列表的nameSort重新算出，所以也可以传null
	 */
	public selectNationAdapter(Context context, List<NationInfo> list, String[] sections) {
		super(context);
		setDataToAdapter(list);
	}

	public void setdata(List<NationInfo> list) {
		setDataToAdapter(list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is built only when there is no recycled view; the Holder kept as the tag lets
		// a recycled row reuse its three TextViews.
		if (convertView == null) {
			holder = new Holder();
			int padding = PublicMethod.dip2px(context, 12);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder.letter = new TextView(context);
			holder.letter.setBackgroundColor(Color.parseColor("#eeeeee"));
			// With 12 dp padding the header gets 4 dp above and below, a slimmer band than the 12
			// dp around the row body.
			holder.letter.setPadding(padding, padding / 3, padding, padding / 3);
			LinearLayout row = new LinearLayout(context);
			row.setPadding(padding, padding, padding, padding);
			holder.name = new TextView(context);
			holder.name.setTextColor(Color.BLACK);
			holder.number = new TextView(context);
			holder.number.setTextColor(Color.GRAY);
			// Width 0 with weight 1 gives the name all the leftover space, which pushes the number
			// to the right edge.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(holder.number);
			layout.addView(holder.letter);
			layout.addView(row);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (Holder) convertView.getTag();
		}
		NationInfo info = getItem(position);
		String letter = info.getNameSort();
		String previous = position > 0 ? getItem(position - 1).getNameSort() : null;
		// Example: nameSort A, A, B at positions 0, 1, 2 shows headers at 0 and 2 only, and a null
		// nameSort never gets one. Both branches set visibility because a recycled row may still
		// carry the header state of the row it showed before.
		if (letter != null && !letter.equals(previous)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(letter);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(info.getNationName());
		holder.number.setText(info.getNationNum());
		return convertView;
	}

	static class Holder {
		TextView letter;
		TextView name;
		TextView number;
	}
}
