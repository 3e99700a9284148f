// Stand-in for the WeChat open SDK (not served): what a request to WeChat has in common.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
