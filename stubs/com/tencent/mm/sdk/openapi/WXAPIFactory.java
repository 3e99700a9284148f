// Stand-in for the WeChat open SDK (not served): makes the API. There is no WeChat client here: a request
// is answered, on the main thread, to the handler last given to handleIntent, as a user who shared would
// (or cancelled, when the system property share.result is "cancel").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPI();
	}

	private static class WXAPI implements IWXAPI {

		private IWXAPIEventHandler handler;

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return Constants.TIMELINE_SUPPORTED_SDK_INT;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			final IWXAPIEventHandler target = handler;
			if (target == null) {
				return false;
			}
			final Intent answer = new Intent();
			answer.putExtra(EXTRA_ERR_CODE, "cancel".equals(System.getProperty("share.result"))
					? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
			answer.putExtra(EXTRA_TRANSACTION, req.transaction);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handleIntent(answer, target);
				}
			});
			return true;
		}
	}
}
