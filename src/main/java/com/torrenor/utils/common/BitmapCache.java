/*
 * Caches decoded drawable resources by id behind soft references in one shared instance. getBitmap
 * and clearCache both lock that instance.
 */
package com.torrenor.utils.common;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按资源id缓存解码后的图片(软引用, 内存不足时可被回收)
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final Map<Integer, SoftReference<Bitmap>> cache = new HashMap<Integer, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * 取资源图片, 缓存中没有时解码并放入缓存
	 */
	public synchronized Bitmap getBitmap(int resId, Context context) {
		SoftReference<Bitmap> ref = cache.get(resId);
		Bitmap bitmap = ref == null ? null : ref.get();
		// A cleared reference and a recycled bitmap both count as a miss. A failed decode (null)
		// is not cached, so the next call tries again.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap != null) {
				cache.put(resId, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	/**
	 * 清空缓存; 已显示的图片不回收, 仍可继续显示
	 */
	public synchronized void clearCache() {
		cache.clear();
	}
}
