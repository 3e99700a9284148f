/*
 * Downloads an APK from a URL into a fixed folder on external storage, shows progress in a
 * status-bar notification, and then opens the system package installer. run builds the
 * notification and posts a zero-progress message, then downFile starts a second worker thread that
 * streams the response body to disk. The worker reports progress and the final result as messages
 * to MyHandler on the main looper: what 3 redraws the notification, and what 2 cancels it and
 * calls install with arg1 as the success flag. download_precent is shared between the worker
 * thread and the handler. install reports success or failure to the listener.
 */
package com.torrenor.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.torrenor.adapter.EveryOnePlayListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.utils.common.PublicMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Title: DownLoadGamesThread.java
 * @Description: 下载游戏封装类
 */

public class DownLoadGamesThread extends Thread {
	private Context context;
	private NotificationManager nm;
	private RemoteViews views;
	private PendingIntent pendIntent;
	private Notification notification = new Notification();
	private String url;
	private String apkName;
	/**
	 * Holds the last reported percent; the worker thread writes it, and the main thread reads it
	 * when redrawing the notification.
	 */
	private int download_precent = 0;
	private int notificationId = 0;
	private MyHandler myHandler;
	/**
	 * Files are saved to downLoadPath + apkName + ".apk", and install rebuilds that same path, so
	 * the two must match.
	 */
	private static final String downLoadPath = Constants.SD + "moyoDownLoad/";
	private EveryOnePlayListAdapter.DownLoadGameLintener downLoadGameLintener;
	public DownLoadGamesThread(Context context, String url, String apkName, int notificationId,
			EveryOnePlayListAdapter.DownLoadGameLintener downLoadGameLintener) {
		this.context = context;
		this.url = url;
		this.apkName = apkName;
		this.notificationId = notificationId;
		this.downLoadGameLintener = downLoadGameLintener;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void run() {
		Intent notificationIntent = new Intent();// 此处可以写要点击notification之后启动对应的应用程序的Activity
		notification.icon = 2130838385;// 下载图标资源
		notification.tickerText = "正在下载:" + apkName;
		notification.when = System.currentTimeMillis();
		views = new RemoteViews(context.getPackageName(),
				2130903632);// 本包名下的自定义通知栏布局
		notification.contentView = views;
		pendIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				0);// 此处是点击之后要启动的Activity
		notification.contentIntent = pendIntent;
		notification.setLatestEventInfo(context, "点击查看", "点击查看详细内容",
				pendIntent);
		nm.notify(notificationId, notification);

		// 借助Handler在主线程中更新通知栏的下载进度
		myHandler = new MyHandler(Looper.getMainLooper());
		// myHandler must exist before downFile because the worker thread posts to it; the handler
		// draws from the field, not msg.obj, so this message shows 0%.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);

		try {
			downFile(url);// 开始下载，完成后安装文件
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downFile(final String path) throws Exception {
		// The download runs on its own thread, so run returns as soon as the thread starts, and
		// download errors are handled inside that thread.
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(path);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					// A status other than 200 falls through to a what 2 message with arg1 0, which
					// install treats as a failure.
					if (conn.getResponseCode() == 200) {// 获取服务器响应值并进行相应的操作
						// max is the Content-Length and is the denominator for progress; for
						// example, 512000 of 2048000 bytes gives 25.
						int max = conn.getContentLength();
						is = conn.getInputStream();

						File file = new File(downLoadPath);
						if (!file.exists()) {
							file.mkdirs();
						}
						File apkFile = new File(downLoadPath + apkName + ".apk");
						if (!apkFile.exists()) {
							apkFile.createNewFile();
						}
						// FileOutputStream truncates the file, so any earlier APK with the same
						// name is overwritten rather than appended to.
						fos = new FileOutputStream(apkFile);
						int count = 0;
						byte[] buffer = new byte[1024];
						int len;
						while ((len = is.read(buffer)) != -1) {

							fos.write(buffer, 0, len);
							count += len;
							int progress = (int) ((double) count / max * 100);

							// 更新进度
							if (progress
									- DownLoadGamesThread.this.download_precent >= 2) {

								// An update is posted only when progress rises by 2 or more
								// points; for example, a last value of 10 skips 11 and posts 12,
								// which caps redraws at about 50.
								download_precent = progress;
								Message message = myHandler.obtainMessage(3,
										download_precent);
								myHandler.sendMessage(message);
							}
						}
						fos.close();
						is.close();

						// The streams are closed before success is signalled, so the file is fully
						// written when the installer opens it.
						Message msg = myHandler.obtainMessage(2);// 通过msg.arg1给Handler传递下载结果
						msg.arg1 = 1;
						myHandler.sendMessage(msg);
					} else {
						Message message = myHandler.obtainMessage(2);
						message.arg1 = 0;
						myHandler.sendMessage(message);

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one in the middle of reading, is reported as a
					// failure; the finally block still closes both streams and disconnects.
					Message message = myHandler.obtainMessage(2);
					message.arg1 = 0;
					myHandler.sendMessage(message);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (Exception ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			};
		}.start();
	}

	/**
	 * 自定义的Handler，根据消息进行处理
	 * */
	class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {

				case 2:// 安装文件
					// Both outcomes reset the percent and remove the progress notification before
					// install runs.
					download_precent = 0;
					nm.cancel(notificationId);
					int isFinish = msg.arg1;
					install(context, isFinish);
					break;
				case 3:// 更新状态栏
					// The handler updates the text and the custom layout's label and progress bar
					// (max 100), then posts again under the same id so the existing notification
					// is replaced.
					notification.setLatestEventInfo(context, "正在下载"
							+ apkName, "已下载" + download_precent
							+ "%", pendIntent);
					views.setTextViewText(
							com.torrenor.R.id.notification_percent,
							"已下载" + download_precent + "%");
					views.setProgressBar(
							com.torrenor.R.id.notification_progress, 100,
							download_precent, false);
					nm.notify(notificationId, notification);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 下载完成后自动安装
	 * */
	private void install(Context context, int isFinish) {
		// arg1 0 means failure; any other value is treated as success.
		if (isFinish == 0) {
			PublicMethod.showMessage(context, apkName + "下载失败");
			if (downLoadGameLintener != null) {
				downLoadGameLintener.downLoadGameFailed();
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// NEW_TASK is needed because context may not be an Activity when it starts the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(downLoadPath + apkName + ".apk")),
				"application/vnd.android.package-archive");
		// 如果不加上类型的话，系统无法理解要打开什么文件
		context.startActivity(intent);// 以新的Intent启动一个Activity
		// The success callback fires once the installer is launched, not after the package is
		// actually installed.
		if (downLoadGameLintener != null) {
			downLoadGameLintener.downLoadGameSuccess();
		}
	}
}
