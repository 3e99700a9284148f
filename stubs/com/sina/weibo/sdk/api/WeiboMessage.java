// Stand-in for the Sina Weibo share SDK (not served): a message with one object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
