package com.torrenor.component.view.listview.pulltoref;

import android.graphics.drawable.Drawable;

/**
 * 可下拉刷新的接口
 */
public interface ILoadingLayout {

	/**
	 * 下拉到可以刷新的标签
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 刷新标签
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 释放刷新的标签
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置最后更新时间
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置底部绘图。
	 */
	public void setLoadingDrawable(Drawable drawable);
}
