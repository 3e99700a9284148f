/*
 * Turns image ids from a server string into image URLs. The string holds one id, or several
 * separated by commas. Each non-empty id is appended to HttpUser.IMG_URL_ALl, with a size query
 * when a positive size is given, or is returned as a raw id when allUrl is false. The overloads
 * default the width to 0 and allUrl to true and feed the two list builders. The single-string
 * methods take the first entry of the list.
 */
package com.torrenor.data.service;

import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

public class ImageService {
	public static String getHeadImagesFromRuturnImg(String img) {
		int imageWith = 0;
		return getHeadImagesFromRuturnImg(img, imageWith);
	}

	public static String getHeadImagesFromRuturnImg(String img, int imageWith) {
		// Returns the first URL, or "" when img is null, empty or only commas.
		return getHeadImageListFromRuturnImg(img, imageWith).size() == 0 ? ""
				: getHeadImageListFromRuturnImg(img, imageWith).get(0);
	}

	public static String getHeadImagesFromRuturnImg(String img, int imageWith,
			int height) {
		return getHeadImageListFromRuturnImg(img, imageWith, height).size() == 0 ? ""
				: getHeadImageListFromRuturnImg(img, imageWith, height).get(0);
	}

	public static ArrayList<String> getHeadImageListFromRuturnImg(String img) {
		int imageWith = 0;
		return getHeadImageListFromRuturnImg(img, imageWith);
	}

	public static ArrayList<String> getHeadImageListFromRuturnImg(String img,
			int imageWith) {
		return getHeadImageListFromRuturnImg(img, imageWith, true);
	}

	public static ArrayList<String> getHeadImageListFromRuturnImg(String img,
			int imageWith, int height) {
		return getHeadImageListFromRuturnImg(img, imageWith, height, true);
	}

	/***
	 * 转化图片Id集合
	 * @param imgs
	 * @return
	 */
	public static ArrayList<String> getImagesId(String imgs) {
		// Width 0 and allUrl false give the bare ids; for example, "a,b" yields [a, b].
		return getHeadImageListFromRuturnImg(imgs, 0, false);
	}

	public static ArrayList<String> getHeadImageListFromRuturnImg(String img,
			int imageWith, boolean allUrl) {
		ArrayList<String> imageList = new ArrayList<String>();
		if (null != img && !"".equals(img)) {
			// split drops trailing empty pieces and isNotEmty skips the rest. For example, "a,,b,"
			// with width 100 gives two URLs, one ending in a?imageView2/1/w/100/h/100 and one in
			// b?imageView2/1/w/100/h/100.
			if (img.contains(",")) {
				String[] images = img.split(",");
				for (String str : images) {
					if (StringUtils.isNotEmty(str)){
						if (allUrl) {
							if (imageWith > 0) {
								imageList.add(getImageUriHasW(str, imageWith));
							} else {
								imageList.add(getImageUriNoWH(str));
							}
						} else {
							imageList.add(str);
						}
					}
				}
			} else {
				if (allUrl) {
					if (imageWith > 0) {
						imageList.add(getImageUriHasW(img, imageWith));
					} else {
						imageList.add(getImageUriNoWH(img));
					}
				} else {
					imageList.add(img);
				}
			}
		} else {
			// Null or empty input gives an empty list, never null.
			imageList = new ArrayList<String>();
		}
		return imageList;
	}

	public static ArrayList<String> getHeadImageListFromRuturnImg(String img,
			int imageWith, int height, boolean allUrl) {
		ArrayList<String> imageList = new ArrayList<String>();
		if (null != img && !"".equals(img)) {
			if (img.contains(",")) {
				String[] images = img.split(",");
				for (String str : images) {
					if (StringUtils.isNotEmty(str)){
						if (allUrl) {
							// Both sizes must be positive; width 100 with height 0 falls back to
							// the URL without a size.
							if (imageWith > 0 && height > 0) {
								imageList.add(getImageUriHasW(str, imageWith,
										height));
							} else {
								imageList.add(getImageUriNoWH(str));
							}
						} else {
							imageList.add(str);
						}
					}
				}
			} else {
				if (allUrl) {
					if (imageWith > 0 && height > 0) {
						imageList.add(getImageUriHasW(img, imageWith, height));
					} else {
						imageList.add(getImageUriNoWH(img));
					}
				} else {
					imageList.add(img);
				}
			}
		} else {
			imageList = new ArrayList<String>();
		}
		return imageList;
	}

	/**
	 * Square size: the width is used as the height too.
	 */
	private static String getImageUriHasW(String imageId, int w) {
		return getImageUriHasW(imageId, w, w);
	}

	/**
	 * w and h go into the query; for example, w 80 and h 60 give IMG_URL_ALl + id +
	 * "?imageView2/1/w/80/h/60".
	 */
	public static String getImageUriHasW(String imageId, int w, int h) {
		return HttpUser.IMG_URL_ALl + imageId + "?imageView2/1/w/" + w + "/h/"
				+ h;
	}

	public static String getImageUriNoWH(String imageId) {
		return HttpUser.IMG_URL_ALl + imageId;
	}
}
