/*
 * Adapts a fixed list of ready-made Views as ViewPager pages; each page key is the View itself,
 * added to the pager when instantiated and removed when destroyed.
 */
package com.torrenor.activity.circle.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的View为页面的翻页适配器。
 */
public class CirclePagerAdapter extends PagerAdapter {

	private final List<View> views;

	public CirclePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still attached to another parent is detached first, because addView throws if the
		// child already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
