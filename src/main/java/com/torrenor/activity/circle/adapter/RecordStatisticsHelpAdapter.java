/*
 * Shows a fixed help list that explains record achievements, each row an icon, a title and a
 * description. init builds sixteen entries once in the constructor, in order from
 * record_achievement1 to record_achievement16. Nothing adds to or removes from the list
 * afterwards, so getCount is always sixteen. getView inflates item_record_help rows, caches their
 * three views in a ViewHolder and fills them from the HelperBean at the given position.
 */
package com.torrenor.activity.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;

import java.util.ArrayList;

public class RecordStatisticsHelpAdapter extends BaseAdapter {
	/**
	 * Assigned only in init, which the constructor calls, so it is not null once construction
	 * finishes.
	 */
	private ArrayList<HelperBean> list;
	private Context context;
	
	public RecordStatisticsHelpAdapter(Context context) {
		this.context = context;
		init();
	}
	private void init() {
		list = new ArrayList<RecordStatisticsHelpAdapter.HelperBean>();
		new HelperBean();
		// Each entry pairs a drawable with a title and a description string. The order of rows on
		// screen matches the order of insertion here.
		HelperBean bean = new HelperBean();
		bean.imageres = R.drawable.record_achievement1;
		bean.name = "CARRY";
		bean.value = "当局胜利方发挥最优秀的人";
		list.add(bean);
		HelperBean bean1 = new HelperBean();
		bean1.imageres = R.drawable.record_achievement2;
		bean1.name = "躺枪";
		bean1.value = "您真是王者的技术青铜的命";
		list.add(bean1);
		HelperBean bean2 = new HelperBean();
		bean2.imageres = R.drawable.record_achievement3;
		bean2.name = "天坑";
		bean2.value = "兄弟,水平不行就去打人机嘛";
		list.add(bean2);
		HelperBean bean3 = new HelperBean();
		bean3.imageres = R.drawable.record_achievement4;
		bean3.name = "躺赢";
		bean3.value = "当局胜利方发挥最差的人";
		list.add(bean3);
		HelperBean bean4 = new HelperBean();
		bean4.imageres = R.drawable.record_achievement5;
		bean4.name = "超神";
		bean4.value = "连杀超过8个,超神";
		list.add(bean4);
		HelperBean bean5 = new HelperBean();
		bean5.imageres = R.drawable.record_achievement6;
		bean5.name = "5杀";
		bean5.value = "普天同庆五杀!";
		list.add(bean5);
		HelperBean bean6 = new HelperBean();
		bean6.imageres = R.drawable.record_achievement7;
		bean6.name = "四杀";
		bean6.value = "奔走相告四杀";
		list.add(bean6);
		HelperBean bean7 = new HelperBean();
		bean7.imageres = R.drawable.record_achievement8;
		bean7.name = "三杀";
		bean7.value = "可喜可贺三杀";
		list.add(bean7);
		HelperBean bean8 = new HelperBean();
		bean8.imageres = R.drawable.record_achievement9;
		bean8.name = "杀人如麻";
		bean8.value = "杀人最多不服来辩!";
		list.add(bean8);
		HelperBean bean9 = new HelperBean();
		bean9.imageres = R.drawable.record_achievement10;
		bean9.name = "恐怖输出";
		bean9.value = "对英雄伤害最多show全场!";
		list.add(bean9);
		HelperBean bean10 = new HelperBean();
		bean10.imageres = R.drawable.record_achievement11;
		bean10.name = "一刀不漏";
		bean10.value = "补兵根本停不下来!";
		list.add(bean10);
		HelperBean bean11 = new HelperBean();
		bean11.imageres = R.drawable.record_achievement12;
		bean11.name = "腰缠万贯";
		bean11.value = "打钱最多堪比土豪!";
		list.add(bean11);
		HelperBean bean12 = new HelperBean();
		bean12.imageres = R.drawable.record_achievement13;
		bean12.name = "人在塔不在";
		bean12.value = "不推塔最多不舒服星人";
		list.add(bean12);
		HelperBean bean13 = new HelperBean();
		bean13.imageres = R.drawable.record_achievement14;
		bean13.name = "肉盾如山";
		bean13.value = "抗最多伤害的坦克爸爸";
		list.add(bean13);
		HelperBean bean14 = new HelperBean();
		bean14.imageres = R.drawable.record_achievement15;
		bean14.name = "无名英雄";
		bean14.value = "助攻最多请叫我雷锋";
		list.add(bean14);
		HelperBean bean15 = new HelperBean();
		bean15.imageres = R.drawable.record_achievement16;
		bean15.name = "临阵脱逃";
		bean15.value = "逃跑什么的最讨厌了";
		list.add(bean15);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Entries cannot be fetched through getItem; getView reads list directly.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		// Only new rows are inflated and given a ViewHolder, while recycled rows reuse the holder
		// stored in their tag. All three views are refilled on every bind, so no old text or icon
		// remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_record_help, null);
			view = new ViewHolder();
			view.imageres = (ImageView) convertView.findViewById(R.id.record_help_imaage);
			view.name = (TextView) convertView.findViewById(R.id.record_help_name);
			view.value = (TextView) convertView.findViewById(R.id.record_help_value);
			convertView.setTag(view);
		} else
			view = (ViewHolder) convertView.getTag();
		
		view.imageres.setImageResource(list.get(position).imageres);
		view.name.setText(list.get(position).name);
		view.value.setText(list.get(position).value);
		return convertView;
	}
	/**
	 * Holds one entry: imageres is a drawable resource id, name is the title and value is the
	 * description.
	 */
	private class HelperBean {
		Integer imageres;
		String name;
		String value;
	}
	/**
	 * The fields share HelperBean's names but hold the row's views rather than its data.
	 */
	private class ViewHolder {
		ImageView imageres;
		TextView name;
		TextView value;
	}
}
