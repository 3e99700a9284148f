// Stand-in for the Sina Weibo share SDK (not served): the web page part of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {

	public String identify;
	public String actionUrl;
	public String title;
	public String description;
	public String defaultText;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		this.thumbImage = bitmap;
	}
}
