// Stand-in for the Sina Weibo share SDK (not served): the answer codes of a share.
package com.sina.weibo.sdk.constant;

public class WBConstants {

	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
