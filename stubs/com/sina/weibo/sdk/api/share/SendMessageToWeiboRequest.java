// Stand-in for the Sina Weibo share SDK (not served): a request to share a one-object message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
