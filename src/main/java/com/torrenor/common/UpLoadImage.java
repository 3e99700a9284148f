/*
 * Uploads one or several images through UpLoadFileService under a shared progress dialog,
 * reporting each result to an UploadCallback by 1-based index. The count field is shared by the
 * uploads of one call and reset at the start of each; the dialog closes once successes and
 * failures together reach the batch size. Uploads run concurrently, so callbacks can arrive in any
 * order.
 */
package com.torrenor.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.torrenor.listener.UpLoadListener;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;

/**
 * 上传图片
 *
 */
public class UpLoadImage {

	private Context context;
	private UploadCallback callback;
	
	/**已结束上传（成功或失败）的图像个数*/
	private int count = 0;
	
	public UpLoadImage(UploadCallback uploadCallback,Context context){
		this.callback = uploadCallback;
		this.context = context;
	}
	/**
	 * 上传一张动态图片
	 * @param imgPath
	 */
	public void uploadOneForDynamic(String imgPath,String userId){
		count = 0;
		PublicMethod.showDialog(context, "正在上传图片中...");
		startUpLoad(1, imgPath, 1,userId,null);
	}
	
	/**
	 * 	上传一组图片至动态
	 * @param imgPathList
	 */
	public void uploadListForDynamic(List<String> imgPathList,String userId){
		count = 0;
		PublicMethod.showDialog(context, "正在上传图片中...");
		for (int i = 0; i < imgPathList.size(); i++) {
			// Index i + 1 is what the callback later receives, letting the caller match results to
			// positions in imgPathList.
			startUpLoad(imgPathList.size(), imgPathList.get(i), i + 1,userId,null);
		}
	}

	/**
	 * 开始上传单张图片
	 * @param max 总个数
	 * @param picturePath //图片本地路径
	 * @param index 当前张数
	 * @param toId 用户Id
	 * @param progressBar 进度框，可为空
	 */
	private void startUpLoad(final int max,final String picturePath,final int index,final String toId,final ProgressDialog progressBar) {
		// A fresh service per image keeps each listener bound to its own index and max.
		UpLoadFileService upLoadFileService = new UpLoadFileService();
		upLoadFileService.setUpLoadListener(new UpLoadListener() {
			
			@Override
			public void onSuccess(String responseInfo, String imgPath) {
				count++;
				if(count == max){
					PublicMethod.closeDialog();
				}
				callback.successResult(responseInfo, index);
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onLoading(long total,long current) {
				// Percent of bytes sent, shifted down by one and floored at 1: 50 of 200 gives 25,
				// shown as 24; 0 bytes gives -1, shown as 1.
				int showProgress = (int)(current / (float) total * 100);
				if (progressBar != null && progressBar.isShowing()) {
					progressBar.setProgress(showProgress - 1 < 0 ? 1
							: showProgress - 1);
				}
				
			}
			
			@Override
			public void onFailure(String msg) {
				count++;
				if(count == max){
					PublicMethod.closeDialog();
				}
				callback.toastMsg("上传图片失败", index);
			}
		});
		upLoadFileService.startUpLoad(context, picturePath);
	}
	
	/**
	 * 上传图片回调接口
	 *
	 */
	public interface UploadCallback{
		
		void successResult(String responseInfo,int index);
		
		void toastMsg(String msg,int index);
	}
}
