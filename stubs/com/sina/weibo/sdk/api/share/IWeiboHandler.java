// Stand-in for the Sina Weibo share SDK (not served): the handler that receives share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
