/*
 * Binds the image loader library's scroll listener to the global ImageLoader instance, so list
 * screens pass only the two pause flags.
 */
package com.torrenor.utils.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表滚动(pauseOnScroll)或快速滑动(pauseOnFling)时暂停图片加载, 停下后恢复
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
		super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
	}
}
