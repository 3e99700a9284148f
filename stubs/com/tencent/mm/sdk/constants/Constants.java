// Stand-in for the WeChat open SDK (not served): the client API level from which sharing to Moments works.
package com.tencent.mm.sdk.constants;

public class Constants {

	public static final int TIMELINE_SUPPORTED_SDK_INT = 2;
}
