/*
 * Launches ShareInfoActivity with share details as intent extras, after checking storage and
 * network through PublicMethod. setContent stores the fields and starts sharing at once. When
 * isView is set, the given view is first rendered to a bitmap and saved to storage on a background
 * thread, and the saved path replaces picPath before launch. The instance fields are written by
 * setContent and read later, possibly after the asynchronous save finishes.
 */
package com.torrenor.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

public class SharedToUtils {

	private View view;
	private Context context;
	private Activity activity;
	
	/**
	 * When true, the shared picture is a snapshot of view rather than the supplied picPath.
	 */
	private boolean isView;
	
	private String shareTag;
	private String picPath;
	private String urlLink;
	private String title;
	private String channelName;
	private String msg;
	
	public SharedToUtils(Context context,Activity activity,boolean isView,View view){
		this.context =context;
		this.view = view;
		this.activity = activity;
		this.isView = isView;
	}
	
	/**
	 * 
	 * @param shareTag 分享的标示
	 * @param picPath 图片的保存路径
	 * @param urlLink 分享的链接
	 * @param title 分享的标题
	 * @param channelName 分享的频道名
	 * @param msg 分享的信息
	 */
	public void setContent(String shareTag,String picPath,String urlLink,String title,String channelName,String msg){
		this.shareTag = shareTag;
		this.picPath = picPath;
		this.urlLink = urlLink;
		this.title = title;
		this.channelName = channelName;
		this.msg = msg;
		// Sharing starts immediately, so all fields must be set by this call; calling sharedTo
		// alone uses whatever was stored before.
		sharedTo();
	}

	public void sharedTo() {

		// Without free space a picture of the view can't be shared; other shares go ahead.
		if (!PublicMethod.isAvailableSpace(context)) {
			PublicMethod.showMessage(context, "sd卡未绑定");
			if (isView) {
				return;
			}
		}

		// Without network nothing is launched; only a message is shown.
		if (!PublicMethod.checkNetwork(context)) {
			PublicMethod.showMessage(context, "网络异常，请检查网络");
		} else {
			if(!isView)
				startActivity();
			else
				gitBitmapAndStartActivity();
		}
	}

	@TargetApi(11)
	private void gitBitmapAndStartActivity() {
		new AsyncTask<String, Void, String>() {
			Bitmap bitmapFromView;

			@Override
			protected void onPreExecute() {
				PublicMethod.showDialog(context, "请稍候...");
				// onPreExecute runs on the UI thread, so the view is captured there and only the
				// file write happens in the background.
				bitmapFromView = PublicMethod.getBitmapFromView(view);
			}

			@Override
			protected String doInBackground(String... params) {
				// The save is called with quality 100; its return value is the stored path, which
				// becomes picPath below.
				return PhotoUtils.savePhotoToSDCard(bitmapFromView,100);
			}

			@Override
			protected void onPostExecute(String result) {
				PublicMethod.closeDialog();
				view.setDrawingCacheEnabled(false);
				// Replaces any picPath given to setContent; if the save returned an empty result,
				// no picPath extra is added.
				picPath = result;
				startActivity();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
	
	private void startActivity(){
		Intent intent = new Intent(activity, ShareInfoActivity.class);
		// Each extra is added only when non-empty, so the receiving activity must handle absent
		// keys.
		if(StringUtils.isNotEmty(shareTag))
			intent.putExtra("shareTag", shareTag);
		if(StringUtils.isNotEmty(picPath)){
			intent.putExtra("picPath", picPath);
		}
		if(StringUtils.isNotEmty(urlLink)){
			intent.putExtra("urlLink", urlLink);
		}
		if(StringUtils.isNotEmty(title)){
			intent.putExtra("title", title);
		}
		if(StringUtils.isNotEmty(channelName)){
			intent.putExtra("channelName", channelName);
		}
		if(StringUtils.isNotEmty(msg)){
			intent.putExtra("msg", msg);
		}
		// Started for a result with request code 0, so the outcome returns to the given activity's
		// onActivityResult.
		activity.startActivityForResult(intent,0);
		activity.overridePendingTransition(2130968600,0);
	}
}
