/*
 * Wraps one lazily created HttpUtils for downloads and tracks unfinished audio downloads by id in
 * a synchronized list, so the same audio is not fetched twice. The three-argument
 * downloadAudioFile registers the id and starts a download whose AudioRequestCallBack removes the
 * id on success or failure. The seven-argument overload checks that list. If the id is still
 * present, it starts a DownloadThread that polls once a second and, when the id disappears or 15
 * seconds pass, reports to the listener on the main thread. Otherwise it downloads directly with
 * the caller's callback.
 */
package com.torrenor.utils.common;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HttpXUtil {
    private static HttpUtils httpUtils;
    /**
     * Creates the shared HttpUtils on the first call and returns that same instance on every later
     * call.
     */
    public static HttpUtils getHttpXUtil(){
        HttpUtils httpUtils;
        if (HttpXUtil.httpUtils == null){
            HttpXUtil.httpUtils = new HttpUtils();
            httpUtils = HttpXUtil.httpUtils;
        }else{
            httpUtils = HttpXUtil.httpUtils;
        }
        return httpUtils;
    }
    /**
     * Ids of downloads started by the three-argument overload that have not yet finished; it is
     * synchronized because callbacks and DownloadThread check and remove entries from other
     * threads.
     */
    private static List<String> audioIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * onDownloading is called on the caller's thread right after a waiting thread starts;
     * onDownloadEnd is posted to the main looper with the path and a success flag.
     */
    public interface OnDownloadEndListener{
        public void onDownloading();
        public void onDownloadEnd(String targetPath, boolean result);
    }

    public static void downloadAudioFile(String url, String targetPath, boolean autoResume,
                                         boolean autoRename, RequestCallBack<File> callback, final OnDownloadEndListener downloadEndListener, String audioId){
        // A present id means a download of the same audio is already running, so this waits for it
        // instead of sending a second request.
        if (audioIds != null && audioIds.contains(audioId)){
            DownloadThread downloadThread = new DownloadThread(audioId, targetPath, downloadEndListener);
            downloadThread.start();
            if (downloadEndListener != null){
                downloadEndListener.onDownloading();
            }
        }else{
            // This path does not add the id to audioIds; only the caller's callback learns when it
            // finishes.
            getHttpXUtil().download(url, targetPath, autoResume, autoRename, callback);
        }
    }

    public static void downloadAudioFile(String url, String targetPath, String audioId){
        if (audioIds != null && audioIds.contains(audioId)){
            // A repeated request for an id that is still downloading returns without doing
            // anything.
            return;
        }else{
            if (audioIds != null){
                // The id is registered before the download starts, so a concurrent call already
                // sees it as running.
                audioIds.add(audioId);
            }
            try {
                getHttpXUtil().download(url, targetPath, false, false, new AudioRequestCallBack(audioId));
            } catch (Exception e) {
                e.printStackTrace();
                if (audioIds != null && audioIds.contains(audioId)){
                    audioIds.remove(audioId);
                }
            }
        }
    }


    static class AudioRequestCallBack extends RequestCallBack<File>{

        private String audioId;

        public AudioRequestCallBack(String audioId){
            this.audioId = audioId;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Failure and success both remove the id, which ends the polling loop of any
            // DownloadThread waiting on it.
            if (audioIds != null && audioIds.contains(audioId)){
                audioIds.remove(audioId);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (audioIds != null && audioIds.contains(audioId)){
                audioIds.remove(audioId);
            }

        }
    }

    static class DownloadThread extends Thread{

        private String audioId;
        private String targetPath;
        private OnDownloadEndListener downloadEndListener;

        public DownloadThread(String audioId, String targetPath,
                              OnDownloadEndListener downloadEndListener){
            this.audioId = audioId;
            this.targetPath = targetPath;
            this.downloadEndListener = downloadEndListener;
            // Bound to the main looper, so listener callbacks run on the UI thread whichever
            // thread started this one.
            handler = new Handler(Looper.getMainLooper());
        }

        private Handler handler;

        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                // Loops while the id is still listed, sleeping one second per pass between timeout
                // checks.
                while ((audioIds == null || audioIds.contains(audioId))) {
                    long endTime = new Date().getTime();
                    // More than 15000 ms since start reports false and stops; with one-second
                    // sleeps that is about the sixteenth check.
                    if (endTime - startTime > 15 * 1000){
                        if (handler==null){
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadEndListener != null){
                                    downloadEndListener.onDownloadEnd(targetPath, false);
                                }
                            }
                        });
                        return;
                    }else{
                        sleep(1000);
                    }
                }
                if (downloadEndListener != null){
                    if (handler==null){
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result reflects only whether a file exists at targetPath, not
                            // the HTTP outcome; an empty path reports false.
                            boolean isExists = false;
                            if (StringUtils.isNotEmty(targetPath)){
                                File file = new File(targetPath);
                                isExists = file.exists();
                            }
                            downloadEndListener.onDownloadEnd(targetPath, isExists);
                        }
                    });

                }

            } catch (InterruptedException e) {
                // An interrupt during sleep is reported to the listener as a failure on the main
                // thread.
                e.printStackTrace();
                if (handler==null){
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadEndListener != null){
                            downloadEndListener.onDownloadEnd(targetPath, false);
                        }
                    }
                });
            }
        }

    }

}
