/*
 * Lays out its visible children left to right and starts a new row whenever the next child would
 * push the running row width past the available width. onMeasure and onLayout repeat the same row
 * arithmetic, with the dp margins converted through PublicMethod.dip2px using the stored context.
 * onLayout places children using the sizes onMeasure obtained, so it depends on a measure pass
 * having run first.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torrenor.utils.common.PublicMethod;

/**
 * 自动换行控件须知:
 * 1. 设置标签间横向间隔 setMarginHorizental(5); 默认5
 * 2. 设置标签间纵向间隔 setMarginVertical(5); 默认为2
 *
 */
public class AutoLineFeedViewGroup extends ViewGroup {

	private Context context;
	/**
	 * Both margins are in dp and are converted again on every pass; the setters only store the
	 * value and do not request a new layout, so a change shows on the next measure and layout.
	 */
	private int margin_vertical = 2;	//标签间纵向间隔
	private int margin_horizental = 5;	//标签间横向间隔
	
	public AutoLineFeedViewGroup(Context context) {
		super(context);
		this.context = context;
	}

	public AutoLineFeedViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AutoLineFeedViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * 设置标签间纵向间隔 setMarginVertical(5); 默认为2
	 * @param margin_vertical
	 */
	public void setMarginVertical(int margin_vertical) {
		this.margin_vertical=margin_vertical;
	}
	
	/**
	 * 设置标签间横向间隔 setMarginHorizental(5); 默认5
	 * @param margin_horizental
	 */
	public void setMarginHorizental(int margin_horizental) {
		this.margin_horizental=margin_horizental;
	}
	

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 专门用来测量view的大小的
		// widthMeasureSpec heightMeasureSpec 当前父控件的宽高 和模式
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int count = getChildCount();
		int lengthX = 0;
		int lengthY = 0;
		int row = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Passing 0 for both specs means UNSPECIFIED with size 0, so each child reports its
			// natural size instead of being limited to this view's width.
			child.measure(0, 0);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight() + PublicMethod.dip2px(context, margin_vertical * 2);
			lengthX += childWidth+PublicMethod.dip2px(context, margin_horizental);
			// lengthY is the bottom of the current row, row*(h+mv)+h+mv, using the current child's
			// height for every row. With margins converting to 5px and 2px, three 100x40 children
			// and a width of 300, the measured row height is 44; the third child pushes lengthX to
			// 315, wraps to row 1, and lengthY becomes 1*46+44+2 = 92.
			lengthY = row * (childHeight +PublicMethod.dip2px(context, margin_vertical) ) + childHeight + PublicMethod.dip2px(context, margin_vertical);
			// A child wider than the whole width also takes this branch when it is first in its
			// row, so it moves down a row anyway.
			if (lengthX > width) {
				lengthX = childWidth + PublicMethod.dip2px(context, margin_horizental);
				row++;
				
				lengthY = row * (childHeight +PublicMethod.dip2px(context, margin_vertical) ) + childHeight + PublicMethod.dip2px(context, margin_vertical);
			}
		}
		// The width is always the spec size whatever its mode; the height is the last computed row
		// bottom, or 0 when no child is visible.
		setMeasuredDimension(width, lengthY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// l,t,r,b 父控件的范围
		int count = getChildCount();
		int width = r - l;
		// the length of the flowlayout
		int lengthX = 0;
		int lengthY = 0;
		int row = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			lengthX += childWidth + PublicMethod.dip2px(context, margin_horizental);
			lengthY = row * (childHeight + PublicMethod.dip2px(context, margin_vertical) ) + childHeight + PublicMethod.dip2px(context, margin_vertical);
			
			if (lengthX > width) {
				lengthX = childWidth + PublicMethod.dip2px(context, margin_horizental);
				row++;
				
				lengthY = row * (childHeight +PublicMethod.dip2px(context, margin_vertical) ) + childHeight + PublicMethod.dip2px(context, margin_vertical);
			}
			// In the same example the first child gets (5,2,105,42) and the third wraps to
			// (5,44,105,84), so each left edge sits one horizontal margin past the previous right
			// edge.
			child.layout(lengthX - childWidth, lengthY - childHeight, lengthX,
					lengthY);
		}

	}

}
