package com.torrenor.adapter;

import android.content.Context;

import com.torrenor.model.TeamConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表对话框里的组队分类(或排序)选项，显示每项的value。
 */
public class TeamClassifyAndSortDialogAdapter extends WXSimpleListDialogAdapter {

	public TeamClassifyAndSortDialogAdapter(Context context, List<TeamConstants> list) {
		super(context, values(list));
	}

	private static List<String> values(List<TeamConstants> list) {
		List<String> values = new ArrayList<String>();
		for (TeamConstants constant : list) {
			values.add(constant.getValue());
		}
		return values;
	}
}
