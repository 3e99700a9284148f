// Stand-in for the Sina Weibo share SDK (not served): the answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public String transaction;
	public int errCode;
	public String errMsg;
}
