/*
 * Shows update prompts and, on confirmation, hands the download URL stored in preferences to
 * UpdateService, which then downloads in the background. The single shared instance keeps the most
 * recent Context and the forced-update dialog. onClick, logOut and startServiceToUpdate all use
 * that stored Context, so startUpdate or startMustUpdate must run first. Declining or cancelling
 * the forced prompt logs out in two ways: a background server logout that later clears
 * HttpUser.token, and an immediate local logout that returns to GuideActivity.
 */
package com.torrenor.manager;

import com.torrenor.R;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.application.LoginService;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.service.UpdateService;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;

public class UpdateManager implements View.OnClickListener {
	private LoginService loginService;
	private static UpdateManager updateManager;
	/**
	 * Replaced on every startUpdate or startMustUpdate call, so the latest caller's Context is the
	 * one that later clicks and logout use.
	 */
	private Context mContext;
	/**
	 * Assigned only by startMustUpdate; the dialog built in startUpdate is never stored here, so
	 * dismissDialog and onClick act on the forced-update dialog.
	 */
	private AlertDialog dialog;// 提示对话框
	private MysharedPreferences mysharedPreferences;

	/**
	 * Creates the instance lazily under a class lock. The preference and login helpers are
	 * attached only on that first creation, and every later call returns the same object.
	 */
	public static UpdateManager getInstance() {
		if (updateManager == null) {
			synchronized (UpdateManager.class) {
				if (updateManager == null) {
					updateManager = new UpdateManager();
					updateManager.mysharedPreferences = MysharedPreferences
							.getInstance();
					updateManager.loginService = LoginService.getInstance();
				}
			}
		}
		return updateManager;
	}
	
	public void startMustUpdate(final Context context) {
		this.mContext = context;
		String message = PullParseXml.getStringFromSd(context, "updateReason");
		// An absent or empty stored reason falls back to a default download prompt; startUpdate
		// has no such fallback.
		if (!StringUtils.isNotEmty(message)) {
			message = "有最新的软件包哦，亲快下载吧!";
		}
		try {
			dialog = new IosParentDialog(context, "软件版本更新", message, "下载", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					if (!PublicMethod.checkNetwork(context)) {
						PublicMethod.showMessage(context, "网络异常，请检查网络");
						return;
					}
					// The URL is read from preferences when the button is clicked, so a value
					// saved after the dialog was built is still used.
					startServiceToUpdate(mysharedPreferences
							.getClientUpdateUrl());
					Toast.makeText(context, "新版本后台下载中，下载完毕将会提示您安装！", Toast.LENGTH_LONG)
							.show();
				}
			}, "以后再说", new IosParentDialog.OnSimpleNegativeClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onNegativeClickListener() {
					// The server logout runs on the thread pool while logOut navigates away at
					// once, so the token is cleared only later, in onPostExecute.
					new LogoutAsyncTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					logOut();
				}
			});
			// Dismissing by the back key or by touching outside is handled exactly like pressing
			// the decline button.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onCancel(DialogInterface dialog) {
					new LogoutAsyncTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					logOut();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 开始进行更新
	 * 
	 * @param context
	 */
	public void startUpdate(final Context context) {
		this.mContext = context;
		String message = PullParseXml.getStringFromSd(context, "updateReason");
		try {
			new IosParentDialog(context, "软件版本更新", message, "下载", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					if (!PublicMethod.checkNetwork(context)) {
						PublicMethod.showMessage(context, "网络异常，请检查网络");
						return;
					}
					startServiceToUpdate(mysharedPreferences
							.getClientUpdateUrl());
					Toast.makeText(context, "新版本后台下载中，下载完毕将会提示您安装！", Toast.LENGTH_LONG)
							.show();
				}
			}, "以后再说", new IosParentDialog.OnSimpleNegativeClickListener() {
				@Override
				public void onNegativeClickListener() {
					// Declining here only clears the stored clientUpdate value; the session is
					// left as it is.
					mysharedPreferences.putStringValue("clientUpdate", "");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_update_use_now_button:

			dialog.cancel();
			if (!PublicMethod.checkNetwork(mContext)) {
				PublicMethod.showMessage(mContext, "网络异常，请检查网络");
			} else {
				startServiceToUpdate(mysharedPreferences.getClientUpdateUrl());
				Toast.makeText(mContext, "新版本后台下载中，下载完毕将会提示您安装！",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.id_update_later_button:
			dialog.cancel();
			break;
		}

	}

	class LogoutAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpService.Logout();
		}

		/**
		 * Runs on the main thread after the request, whatever string Logout returned, so the token
		 * is reset regardless of the reply.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 重置属性值
			HttpUser.token = "";
		}

	}

	/**
	 * Clears the local session through LoginService, then opens GuideActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP so that, if it is already in the back stack, the activities above it
	 * are finished.
	 */
	public void logOut() {
		loginService.postLogout();
		
		Intent  startIntent = new Intent(mContext, GuideActivity.class);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(startIntent);
	}

	/**
	 * 启动服务进行更新
	 */
	private void startServiceToUpdate(String url) {
		Intent intent = new Intent(mContext, UpdateService.class);
		intent.putExtra("url", url);
		mContext.startService(intent);
	}
}
