// Stand-in for the Sina Weibo share SDK (not served): what a share request has in common.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
