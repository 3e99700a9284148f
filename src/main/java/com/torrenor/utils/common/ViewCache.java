/*
 * Process-wide cache of views held by soft references and keyed by string, so the garbage
 * collector can reclaim a cached view under memory pressure. Reclaimed references land on a queue,
 * and each carries its key so its map entry can be dropped.
 */
package com.torrenor.utils.common;

import android.content.res.Resources;
import android.view.View;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ViewCache {
	
	private static ViewCache cache = null;

	// 软引用的View
	private class MySoftRef extends SoftReference<View> {
		private String _key = "";

		/**
		 * The key is stored with the reference because the queue hands back only the reference,
		 * not the map entry.
		 */
		public MySoftRef(View r, ReferenceQueue<View> q, String key) {
			super(r, q);
			this._key = key;
		}
	}

	// 缓存View的Map
	public Map<String, SoftReference<View>> mPhotoThumbnailCache = new HashMap<String, SoftReference<View>>();
	// 缓存View的hashtable
	private Hashtable<String, MySoftRef> hashRefs;
	// 已被回收的引用队列
	private ReferenceQueue<View> q;

	private ViewCache() {
		hashRefs = new Hashtable<String, MySoftRef>();
		q = new ReferenceQueue<View>();

	}

	public static ViewCache getInstance() {
		if (cache == null) {
			cache = new ViewCache();
		}
		return cache;
	}

	public void addCacheView(View view, String key) {
		MySoftRef ref = new MySoftRef(view, q, key);
		// Reusing a key replaces the earlier reference.
		hashRefs.put(key, ref);
	}

	public boolean containsKey(String key) {
		return hashRefs != null && hashRefs.containsKey(key);
	}

	public int size() {
		return hashRefs.size();
	}

	public View getView(String resId) {
		View view = null;
		// Empty keys, absent keys and views already reclaimed all give null.
		if (!StringUtils.isNotEmty(resId)) {
			return view;
		}

		try {
			if (hashRefs != null && hashRefs.containsKey(resId)) {
				MySoftRef ref = hashRefs.get(resId);
				view = ref.get();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			view = null;
		}
		return view;

	}

	private void cleanCache() {
		MySoftRef ref = null;
		while ((ref = (MySoftRef) q.poll()) != null) {
			if (hashRefs != null) {
				hashRefs.remove(ref._key);
			}
		}
	}

	public void clearCache() {
		cleanCache();
		if (hashRefs != null) {
			hashRefs.clear();
		}

		// After every entry is dropped, asks the runtime to collect garbage and run finalizers;
		// both are only requests.
		System.gc();
		System.runFinalization();
	}

}
