package com.torrenor.adapter;

import android.view.View;

import com.torrenor.activity.circle.adapter.CirclePagerAdapter;

import java.util.List;

/**
 * 角色详情里各个列表页的翻页适配器。
 */
public class RoleDetailsPagerAdapter extends CirclePagerAdapter {

	public RoleDetailsPagerAdapter(List<View> views) {
		super(views);
	}
}
