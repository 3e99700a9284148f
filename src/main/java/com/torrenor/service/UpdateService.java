/*
 * Each start command with a non-empty url starts its own DownLoadGamesThread, and the listener
 * stops the service for that start id on success or failure. An empty or missing url stops it at
 * once.
 */
package com.torrenor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torrenor.adapter.EveryOnePlayListAdapter;
import com.torrenor.net.DownLoadGamesThread;
import com.torrenor.utils.common.StringUtils;

/**
 * 后台下载新版本: UpdateManager 以 "url" 传入下载地址, 下载时通知栏显示进度, 下载完毕提示安装。
 */
public class UpdateService extends Service {

	private static final int NOTIFICATION_ID = 0x7f0e0001;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (!StringUtils.isNotEmty(url)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// stopSelf with a start id stops the service only when that id is the latest start, so one
		// finished download does not end the service while a newer one runs.
		final int id = startId;
		new DownLoadGamesThread(this, url, "GameChat", NOTIFICATION_ID,
				new EveryOnePlayListAdapter.DownLoadGameLintener() {
					@Override
					public void downLoadGameSuccess() {
						stopSelf(id);
					}

					@Override
					public void downLoadGameFailed() {
						stopSelf(id);
					}
				}).start();
		return START_NOT_STICKY;
	}
}
