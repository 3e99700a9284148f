package com.torrenor.component.view.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”。状态: 0 普通, 1 松开加载, 2 正在加载。
 * 上拉的距离用底部内边距表示。
 */
public class XListViewFooter extends LinearLayout {

	private LinearLayout mContent;
	private ProgressBar mProgress;
	private TextView mHint;

	public XListViewFooter(Context context) {
		super(context);
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mHint = new TextView(context);
		mContent.addView(mProgress);
		mContent.addView(mHint);
		addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setState(0);
	}

	public void setState(int state) {
		mProgress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		if (state == 1) {
			mHint.setText("松开载入更多");
		} else if (state == 2) {
			mHint.setText("正在加载...");
		} else {
			mHint.setText("查看更多");
		}
	}

	/** 上拉拉出的高度 */
	public int getBottomMargin() {
		return getPaddingBottom();
	}

	public void hide() {
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}
}
