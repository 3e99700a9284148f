// Stand-in for the WeChat open SDK (not served): a message to share, with its title, description, thumbnail and object.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	/** What a message carries (a web page, ...). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public Bitmap thumbImage;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		this.thumbImage = bitmap;
	}
}
