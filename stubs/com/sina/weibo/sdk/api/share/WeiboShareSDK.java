// Stand-in for the Sina Weibo share SDK (not served): makes the share API. There is no Weibo client here:
// a request is answered to the sending activity, on the main thread, as a user who shared would
// (or cancelled, when the system property share.result is "cancel").
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

	/** The newest API level the stand-in's client takes. */
	private static final int SUPPORTED_API = 10351;
	private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	private static final String EXTRA_TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI();
	}

	private static class ShareAPI implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return true;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return SUPPORTED_API;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			if (!(activity instanceof IWeiboHandler.Response)) {
				return false;
			}
			final IWeiboHandler.Response handler = (IWeiboHandler.Response) activity;
			final Intent answer = new Intent();
			answer.putExtra(EXTRA_ERR_CODE, "cancel".equals(System.getProperty("share.result"))
					? WBConstants.ErrorCode.ERR_CANCEL : WBConstants.ErrorCode.ERR_OK);
			answer.putExtra(EXTRA_TRANSACTION, request.transaction);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handleWeiboResponse(answer, handler);
				}
			});
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
			response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
