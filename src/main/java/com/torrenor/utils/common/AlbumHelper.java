/*
 * Reads every image path in the system media store once, newest first, and groups the same items
 * into buckets by album name; the results stay cached until clearData. Call init with a Context
 * before the first getter, because the getters run load lazily and load queries through that
 * context.
 */
package com.torrenor.utils.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torrenor.model.ImageBucket;
import com.torrenor.model.ImageItem;

/**
 * 读取系统媒体库中的图片: 全部图片(新的在前)和按相册(文件夹)分组的图片
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private List<ImageItem> allImages;
	private Map<String, ImageBucket> buckets;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Runs only when nothing is cached. If the query returns null, both collections stay empty but
	 * non-null, so nothing is queried again until clearData.
	 */
	private void load() {
		if (allImages != null) {
			return;
		}
		allImages = new ArrayList<ImageItem>();
		buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			// Rows without a path are skipped. Buckets keep the order of their first row, so with
			// the DESC sort a bucket's position follows its newest image. Folders sharing a
			// display name land in one bucket.
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				String bucketName = cursor.getString(1);
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				allImages.add(item);
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.setBucketName(bucketName);
					bucket.setImageList(new ArrayList<ImageItem>());
					buckets.put(bucketName, bucket);
				}
				bucket.getImageList().add(item);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 相册列表, 按各相册最新图片的先后排列; 每个相册至少有一张图片
	 */
	public List<ImageBucket> getImagesBucketList() {
		load();
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/**
	 * 全部图片, 新的在前
	 */
	public List<ImageItem> getAllFilePathList() {
		load();
		// Returns the cached list itself, so changes a caller makes show up in later calls until
		// clearData.
		return allImages;
	}

	/**
	 * 丢弃读到的数据, 下次重新读取媒体库
	 */
	public void clearData() {
		allImages = null;
		buckets = null;
	}
}
