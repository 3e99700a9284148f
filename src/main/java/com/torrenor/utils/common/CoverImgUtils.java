/*
 * Compresses a chosen image off the main thread and passes the result to an UpLoadFileService, and
 * separately sends the friend-is-zan switch to the server and keeps the accepted value locally.
 * upLoadCoverImg builds the service, attaches the optional listener and runs
 * CompressImageAsyncTask on the thread pool. That task shows a wait dialog, calls
 * PictureUtil.save1 in the background, and starts the upload only when it gets back a non-empty
 * path. setFriendIsZanFlag maps its boolean to a switch code and runs FriendIsZanFlagAsyncTask.
 * That task's constructor sets the shared static preferences object that its onPostExecute later
 * writes to.
 */
package com.torrenor.utils.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torrenor.activity.finder.FriendCircleActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.data.service.HttpService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.utils.json.JsonUtils;

public class CoverImgUtils {
    /**
     * Log tag passed to PublicMethod.outLog on the switch-setting path.
     */
    private static String TAG = "UpLoadCoverImg";
    /**
     * Static and shared by all tasks; each FriendIsZanFlagAsyncTask constructor reassigns it, so
     * the most recently constructed task decides which instance a finishing task writes to.
     */
    private static MysharedPreferences mysharedPreferences;

    /***
     * 上传 封面图片  及相册
     *
     **/

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void upLoadCoverImg(final Context context,
                                      String imgPath, int maxSize, final UpLoadListener upLoadListener) {
        UpLoadFileService uploadCoverImgService = new UpLoadFileService();
        // The listener is optional; without it the upload starts with no listener set on the
        // service.
        if (null != upLoadListener) {
            uploadCoverImgService.setUpLoadListener(upLoadListener);
        }
        CompressImageAsyncTask compressImageAsyncTask = new CompressImageAsyncTask(uploadCoverImgService, context, imgPath, maxSize);
        // THREAD_POOL_EXECUTOR lets several compress tasks run in parallel instead of queuing on
        // the default serial executor, which is why the method is marked for HONEYCOMB.
        compressImageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /***
     * 压缩图片
     ***/
    static class CompressImageAsyncTask extends AsyncTask<String, String, String> {
        private Context context;
        private String imgPath;
        private int maxSize;
        private UpLoadFileService uploadCoverImgService;

        public CompressImageAsyncTask(UpLoadFileService uploadCoverImgService, Context context, String imgPath, int maxSize) {
            this.imgPath = imgPath;
            this.context = context;
            this.maxSize = maxSize;
            this.uploadCoverImgService = uploadCoverImgService;
        }

        @Override
        protected void onPreExecute() {
            // This class closes the dialog only when compression gives no path; on success it
            // stays open while startUpLoad runs.
            PublicMethod.showDialog(context, "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            String imgonepath = null;

            // A null imgPath skips PictureUtil.save1, so onPostExecute receives null and takes the
            // error branch.
            if (null != imgPath) {
                imgonepath = PictureUtil.save1(context, imgPath, false);
            }
            return imgonepath;
        }

        @Override
        protected void onPostExecute(String imgonepath) {
            // StringUtils.isNotEmty treats both null and an empty path as a failed compression.
            if (StringUtils.isNotEmty(imgonepath)) {
                // 上传封面图片 及相册
                uploadCoverImgService.startUpLoad(context, imgonepath);
            } else {
                // Both a null input path and a failed save end here, closing the dialog opened in
                // onPreExecute.
                PublicMethod.closeDialog();
                PublicMethod.showMessage(context, "网络异常,请稍后重试");
            }
        }
    }

    /***
     * 设置朋友圈朋友在赞开关
     ***/
    public static void setFriendIsZanFlag(Context context, boolean isZan,
                                          FriendCircleActivity.FriendIsZanSuccessListener listener) {
        // The dialog is closed in FriendIsZanFlagAsyncTask.onPostExecute only on its failure
        // branches.
        PublicMethod.showDialog(context, "请稍候...");
        if (isZan) {
            PublicMethod.outLog(TAG, "设置 显示 朋友圈朋友在赞");
            // isZan true sends switch value 2 and false sends 1; the same number is what gets
            // stored locally on success.
            FriendIsZanFlagAsyncTask asyncTask = new FriendIsZanFlagAsyncTask(context, 2, listener,
                    Constants.FRIEND_CIRCLE_FRIEND_IS_ZAN_FLAG_KEY_CODE,
                    context.getClass().getName());
            asyncTask.myExecute();
        } else {
            PublicMethod.outLog(TAG, "设置 不显示 朋友圈朋友在赞");
            FriendIsZanFlagAsyncTask asyncTask = new FriendIsZanFlagAsyncTask(context, 1, listener,
                    Constants.FRIEND_CIRCLE_FRIEND_IS_ZAN_FLAG_KEY_CODE,
                    context.getClass().getName());
            asyncTask.myExecute();
        }

    }

    static class FriendIsZanFlagAsyncTask extends BaseAsyncTask<Integer, String, String> {
        private Context context;
        private FriendCircleActivity.FriendIsZanSuccessListener listener;
        /**
         * Either 1 or 2, as chosen by setFriendIsZanFlag; it is both sent to the server and saved
         * on success.
         */
        private int aboutFriendSwitch;

        public FriendIsZanFlagAsyncTask(Context context, int aboutFriendSwitch, FriendCircleActivity.FriendIsZanSuccessListener listener,
                                        String key_code, String className) {
            super(key_code, className);
            this.context = context;
            this.aboutFriendSwitch = aboutFriendSwitch;
            this.listener = listener;
            // Assigns the outer class's static field rather than a field of this task.
            mysharedPreferences = new MysharedPreferences(context);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // The varargs argument is ignored; the value sent comes from the aboutFriendSwitch
            // field.
            return HttpService.setFriendIsZanFlag(aboutFriendSwitch);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // The base class handling runs before the response is parsed.
            super.onPostExecute(resultString);
            try {
                if (StringUtils.isNotEmty(resultString)) {
                    // Reads the Constants.SUCCESS field of the JSON response as a string; "0" is
                    // success and "100001" goes to PublicMethod.getTokenMessage.
                    String success = JsonUtils.readjsonString(Constants.SUCCESS, resultString);
                    if ("100001".equals(success)) {
                        //token失效
                        PublicMethod.getTokenMessage(context);
                    } else if ("0".equals(success)) {
                        PublicMethod.outLog(TAG, "设置朋友在赞成功");
                        //此处应该存sp中 保存在本地
                        mysharedPreferences.putIntValue("friendIsZanFlag", aboutFriendSwitch);
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    } else {
                        PublicMethod.showMessage(context, "网络异常,请稍后重试");
                        PublicMethod.outLog(TAG, "设置朋友在赞失败");
                        PublicMethod.closeDialog();
                    }
                } else {
                    PublicMethod.showMessage(context, "网络异常,请稍后重试");
                    PublicMethod.outLog(TAG, "设置朋友在赞失败");
                    PublicMethod.closeDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                PublicMethod.showMessage(context, "网络异常,请稍后重试");
                PublicMethod.outLog(TAG, "设置朋友在赞失败");
                PublicMethod.closeDialog();
            }
        }
    }

}
