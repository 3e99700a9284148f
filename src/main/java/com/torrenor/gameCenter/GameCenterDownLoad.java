/*
 * Downloads a game's apk into a fixed folder on external storage, then opens the system installer
 * for it. onHandleIntent takes the GameCenterGameDetail from the intent, copies its download URL,
 * package name and bannerType into fields, and starts a separate thread that streams the file.
 * That thread reports start, per-chunk progress, completion or failure through the
 * GameCenterDownLoadControl singleton, keyed by bannerType. A download-statistics request is sent
 * on an AsyncTask as soon as the download thread starts.
 */
package com.torrenor.gameCenter;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.torrenor.application.Constants;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.GameCenterGameDetail;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * 
 * 下载文件用的服务
 * 
 * @ClassName:	GameCenterDownLoad 
 *
 */
public class GameCenterDownLoad extends IntentService
{

	/**
	 * Must match the folder GameCenterAdapter checks for finished apks.
	 */
	private String downLoadPath = Constants.SD+"moyoDownLoad/";
	private String apkName,urlPath,bannerType;
	private MysharedPreferences sp;
	private GameCenterDownLoadControl gameCenterDownLoadControl;
	
	public GameCenterDownLoad()
	{
		super("GameCenterDownLoad");
		
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		sp = MysharedPreferences.getInstance();
		gameCenterDownLoadControl = GameCenterDownLoadControl.getInstance();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return super.onBind(intent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		GameCenterGameDetail gameCenterGameDetail = (GameCenterGameDetail) intent.getSerializableExtra("GameCenterGameDetail");
		// An intent without a game detail is ignored.
		if(gameCenterGameDetail !=null){
			downLoad(gameCenterGameDetail);
		}
		
	}
	
	public void downLoad(GameCenterGameDetail gameCenterGameDetail)
	{
		urlPath = gameCenterGameDetail.getAndroidPath();
		bannerType = gameCenterGameDetail.getBannerType();
		if(StringUtils.isNotEmty(urlPath))
		{
			if(StringUtils.isNotEmty(gameCenterGameDetail.getPackAge()))
			{
				apkName = gameCenterGameDetail.getPackAge();
			}
			// This returns as soon as the thread starts, so the statistics below are sent at the
			// start of the download, not after it ends.
			downLoadApk(urlPath);
			
			//发送统计
			sendDownloadStatistics(bannerType);
		}
		else
		{
			PublicMethod.showMessage(getApplicationContext(), "下载地址不正确");
		}
	}
	private void downLoadApk(final String urlPath)
	{
		// The fields are copied into locals so the running thread keeps its own name and id if a
		// later intent overwrites the fields.
		final String apkName = this.apkName;
		final String bannerType = this.bannerType;
		new Thread()
		{
			public void run()
			{
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				int downLoadFileSize = 0;
				try
				{
					// Rejects package names whose resolved path leaves the download folder (for
					// example one containing "../"). The thrown IOException reaches the catch and
					// is reported as a failure.
					if (!isInsideFolder(new File(downLoadPath), new File(downLoadPath+apkName+".apk")))
					{
						throw new IOException("apk path outside download folder");
					}
					URL url = new URL(urlPath);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					// Any other status ends the thread without a progress or failure notice.
					if (conn.getResponseCode() == 200)
					{
						// getContentLength is -1 when the server sends no length, so the
						// percentage below stays 0 until the final 100.
						int fileSize = conn.getContentLength();
						gameCenterDownLoadControl.notifAllListener(bannerType,true, 0);
						
						is = conn.getInputStream();
						
						File file = new File(downLoadPath);
						if(!file.exists()){
							file.mkdirs();
						}
						
						File apkFile = new File(downLoadPath+apkName+".apk");
						if(!apkFile.exists())
						{
							apkFile.createNewFile();
						}
						fos = new FileOutputStream(apkFile);
						byte[] buffer = new byte[1024];
						int len;
						while ((len = is.read(buffer)) != -1)
						{
							fos.write(buffer, 0, len);
							downLoadFileSize +=len;
							// 计算百分比
							long result = fileSize > 0 ? downLoadFileSize*100L / fileSize : 0;
							gameCenterDownLoadControl.notifAllListener(bannerType,true, (int) result);
						}
						// The streams are closed before the installer opens so the file is
						// complete. The finally block closes them again, which has no effect on
						// closed streams.
						fos.close();
						is.close();
						
						gameCenterDownLoadControl.notifAllListener(bannerType,true, 100);
						installApk(apkName, bannerType);
					}

					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Listeners receive isShow false, which the activity shows as a failed
					// download.
					gameCenterDownLoadControl.notifAllListener(bannerType,false, 0);
				}
				finally
				{
					closeQuietly(fos);
					closeQuietly(is);
					if (conn != null)
					{
						conn.disconnect();
					}
				}

			};
		}.start();
	}
	
	private void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private boolean isInsideFolder(File folder, File target) throws IOException
	{
		// The separator is appended so a sibling such as "moyoDownLoadX" doesn't pass the prefix
		// test.
		String base = folder.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(base);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sendDownloadStatistics(final String bannerType)
	{
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected String doInBackground(String... params) {

				HttpService.sendDownloadStatistics(bannerType, HttpUser.userId, "0");
				return null;
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	private void installApk(String apkName, String bannerType)
	{

		// The package name and bannerType are saved to preferences so other code can recognise
		// this install later.
		sp.putStringValue("download_game_apkName", apkName);
		sp.putStringValue(Constants.DOWNLOAD_GAME_BANNERTYPE, bannerType);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(downLoadPath+apkName+".apk")), "application/vnd.android.package-archive");
		startActivity(intent);
				
	
	}
}
