/*
 * Uploads one local file to Qiniu storage per call: a background AsyncTask fetches an upload token
 * through PublicMethod.getUpToken, then, back on the UI thread, IO.putFile sends the file under a
 * generated key. The optional listener receives onStart, progress, then onSuccess with the stored
 * key or onFailure. The listener field is read when each callback fires, so replacing it
 * mid-upload redirects the remaining callbacks.
 */
package com.torrenor.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;

import com.torrenor.listener.UpLoadListener;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传图片管理，每上传一张则调用一次该方法
 *
 */
public class UpLoadFileService {

	private UpLoadListener upLoadListener;//上传监听器
	
	public void setUpLoadListener(UpLoadListener upLoadListener){
		this.upLoadListener = upLoadListener;
	}
	
	/**
	 * 开始上传图片,每个图片都需执行入图片链接上传到自己的服务器
	 * @param context
	 * @param imgPath
	 */
	@TargetApi(11)
	public void startUpLoad(final Context context, final String imgPath) {
		//调用自己的http接口尝试获取文件上传凭证
		AsyncTask<String, String, String> async = new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread; a token that isNotEmty rejects ends in a failure report
				// in onPostExecute.
				return PublicMethod.getUpToken(context);
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(StringUtils.isNotEmty(result)){
					//随机生一个UUId映射到我们服务器上
					final String key = UUID.randomUUID().toString().replaceAll("\\-", "").toUpperCase();
					PublicMethod.outLog("UpLoadFileService", "七牛开始上传图片  UUID--" + key);
					
					if(upLoadListener != null){
						// onStart fires before the path check, so an empty path yields onStart
						// followed by onFailure(null).
						upLoadListener.onStart();
					}
					
					PutExtra extra = new PutExtra();
					if(!StringUtils.isNotEmty(imgPath)){
						PublicMethod.showMessage(context, "上传失败,请稍后重试");
						if(upLoadListener != null){
							upLoadListener.onFailure(null);
						}
						
					}else{
						IO.putFile(result, key, new File(imgPath),extra, new JSONObjectRet() {
							
							@Override
							public void onProcess(long current, long total) {
								PublicMethod.outLog("UpLoadFileService", "current--" + current + "  total--" + total);
								if(upLoadListener != null){
									// The listener takes total first and current second, the
									// reverse of this callback's order.
									upLoadListener.onLoading(total, current);
								}
							}
							
							@Override
							public void onFailure(Exception ex) {
								if(upLoadListener != null){
									upLoadListener.onFailure(ex.getMessage());
								}
							}
							
							@Override
							public void onSuccess(JSONObject obj) {
								// The stored key comes from the response's "key" field; a response
								// without it passes an empty string.
								String imgId = obj.optString("key", "");
								if(upLoadListener != null){
									upLoadListener.onSuccess(imgId,imgPath);
								}
							}
						});
					}
					
				}else{
					// Token failure: the user sees a message and the listener gets a null message.
					PublicMethod.showMessage(context, "上传失败,请稍后重试");
					if(upLoadListener != null){
						upLoadListener.onFailure(null);
					}
				}
			}
		};
		// THREAD_POOL_EXECUTOR lets several uploads fetch tokens concurrently instead of queuing
		// on the serial default; the "" argument is ignored by doInBackground.
		async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
	/**
	 * 上传音频
	 * @param context		上下文 
	 * @param filePath		文件路径
	 * @param key			文件key
	 */
	public void startUpLoadAudio(final Context context,final String filePath,final String key){
		//调用自己的http接口尝试获取文件上传凭证
		AsyncTask<String, String, String> async = new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				return PublicMethod.getUpToken(context);
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(StringUtils.isNotEmty(result)){
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());    
					String dateString = formatter.format(System.currentTimeMillis()); 
					// Audio keys are grouped by upload day as audio/<yyyyMMdd>/<key>, using the
					// device clock and default locale.
					final String qnKey = "audio/" + dateString +  "/" + key;
					PublicMethod.outLog("UpLoadFileService", "七牛开始上传音频  UUID--" + qnKey);
					
					if(upLoadListener != null){
						upLoadListener.onStart();
					}
					
					PutExtra extra = new PutExtra();
					IO.putFile(result, qnKey, new File(filePath),extra, new JSONObjectRet() {
						
						@Override
						public void onProcess(long current, long total) {
							PublicMethod.outLog("UpLoadFileService", "current--" + current + "  total--" + total);
							if(upLoadListener != null){
								upLoadListener.onLoading(total, current);
							}
						}
						
						@Override
						public void onFailure(Exception ex) {
							if(upLoadListener != null){
								upLoadListener.onFailure(ex.getMessage());
							}
						}
						
						@Override
						public void onSuccess(JSONObject obj) {
							String audioId = obj.optString("key", "");
							if(upLoadListener != null){
								upLoadListener.onSuccess(audioId,filePath);
							}
						}
					});
				}else{
					// Token failure here shows no message; only the listener learns of it, with
					// "上传失败".
					if(upLoadListener != null){
						upLoadListener.onFailure("上传失败");;
					}
				}
			}
		};
		async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	
}
