package com.torrenor.component.view.listview.pulltoref.internal;

import android.view.View;

/**
 * 接口方法使得一个PullToRefreshBase可以设置它内部View的空值。
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 调用setEmptyView内部View的PullToRefreshBase类
	 */
	public void setEmptyViewInternal(View emptyView);

}
