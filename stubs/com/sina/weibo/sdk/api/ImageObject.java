// Stand-in for the Sina Weibo share SDK (not served): the picture part of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		this.image = bitmap;
	}
}
