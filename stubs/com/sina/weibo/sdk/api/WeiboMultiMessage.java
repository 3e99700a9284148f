// Stand-in for the Sina Weibo share SDK (not served): a message with text, picture and web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
