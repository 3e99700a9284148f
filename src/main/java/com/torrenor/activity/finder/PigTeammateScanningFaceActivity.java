/*
 * Shows a camera preview with a scanning-line animation, then after five seconds releases the
 * camera, switches to a loading animation and asks the server for a result through
 * GetMyPigImageTask. The camera is opened in onResume and released in onPause, while the
 * SurfaceHolder callbacks attach it to the surface, size its preview and stop it; each of these
 * checks for null because the delayed runnable or a failed preview start may already have released
 * it. The task reports through MyHandler messages: 2 returns the parsed PigDetailBean with
 * RESULT_OK, 0 shows an error and closes the screen, and 1 shows the token prompt.
 */
package com.torrenor.activity.finder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseHandler;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PigDetailBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.IOException;
import java.util.List;

/**
 * @ClassName: PigTeammateScanningFaceActivity
 * @Description: 扫描队友页面
 */
public class PigTeammateScanningFaceActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Created with this activity in onCreate; it runs the delayed scan step and receives the
     * task's results, and onDestroy clears it.
     */
    private MyHandler handler = null;
    private SurfaceView sfv;
    private ImageView ivLoading;
    private ImageView ivScanningLine;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set in onResume and cleared by onPause, by the scan runnable or by a failed preview start.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903159);
        handler = new MyHandler(this);
        initView();
        startAmintion();
    }

    private void startAmintion() {
        Animation lineAmin = AnimationUtils.loadAnimation(this,2130968599);
        ivScanningLine.startAnimation(lineAmin);
        // The preview and line animation run for 5000 ms; the runnable then releases the camera
        // first, so the request phase holds no camera.
        handler.postDelayed(new Runnable() {
            @Override
            @TargetApi(11)
            public void run() {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                Animation loadingAnim = AnimationUtils.loadAnimation(PigTeammateScanningFaceActivity.this, 2130968598);
                ivLoading.startAnimation(loadingAnim);
                ivScanningLine.clearAnimation();

                // The pool executor lets the request start without waiting on other serial
                // AsyncTasks; it needs API 11, hence the annotation on run.
                new GetMyPigImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }, 5000);
    }

    @TargetApi(9)
    @Override
    protected void onResume() {
        super.onResume();
        // On API 9 and above PublicMethod.openCameraFacing picks the camera; older versions fall
        // back to Camera.open().
        if(Build.VERSION.SDK_INT >= 9){
            camera = PublicMethod.openCameraFacing(1);
        } else {
            camera = Camera.open();
        }
    }

    @Override
    protected void onPause()
    {
        // Released before super.onPause so other apps can open the camera, and nulled so the
        // surface callbacks skip it.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, dropping the 5-second
            // runnable and any undelivered result so none of them reaches a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        sfv = (SurfaceView) findViewById(2131362830);
        ivLoading = (ImageView) findViewById(2131362834);
        ivScanningLine = (ImageView) findViewById(2131362833);
        mSurfaceHolder = sfv.getHolder();
        mSurfaceHolder.addCallback(this);
        // PUSH_BUFFERS is required for camera preview on old Android versions and ignored on newer
        // ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                //控制预览方向
                camera.setDisplayOrientation(90);
                // An IOException here is only printed; the camera stays open and surfaceChanged
                // will still try to start the preview.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            // The largest supported preview size is chosen, whatever width and height the surface
            // reports.
            Camera.Size rate= getBestSupportedSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(rate.width, rate.height);

            camera.setParameters(parameters);

            try {
                camera.startPreview(); //开始预览

            } catch (Exception e) {
                // A failed start releases and nulls the camera so later callbacks and onPause skip
                // it.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview is stopped; releasing is left to onPause or the scan runnable.
            camera.stopPreview();
        }
    }

    /**
     * Scans the list once and keeps the size with the strictly largest width times height; for
     * 640x480 (307200) and 1280x720 (921600) it returns 1280x720, equal areas keep the earlier
     * entry, and at least one size is expected.
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        //取面积最大的预览尺寸
        Camera.Size largestSize = sizes.get(0);//默认元素中最大为第一个

        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                largestArea = area;
                largestSize = s;
            }
        }
        return largestSize;
    }


    /**
     * 请求扫描结果，并通过handler通知页面
     */
    class GetMyPigImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The message obtained here is sent on the success and error paths; the token case
            // sends a separate empty message 1 instead.
            Message msg=handler.obtainMessage();
            if (PublicMethod.checkNetwork(PigTeammateScanningFaceActivity.this)) {
                // HttpUser.gameid and HttpUser.characterId are read as they stand when the request
                // runs.
                String result = HttpService.getMyPigImage(HttpUser.gameid,HttpUser.characterId);
                if (StringUtils.isNotEmty(result)) {
                    try {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                        if ("100001".equals(errorcode)) {
                            handler.sendEmptyMessage(1);
                        } else if ("0".equals(errorcode)) {//返回成功
                            PigDetailBean pigBean = JsonUtils.resultData(entity, PigDetailBean.class);
                            msg.obj=pigBean;
                            msg.what=2;
                            msg.sendToTarget();
                        } else {
                            // Any other status passes the entity text to the handler as the error
                            // to show.
                            msg.what=0;
                            msg.obj=entity;
                            msg.sendToTarget();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        msg.what=0;
                        msg.obj="网络错误,请检查网络";
                        msg.sendToTarget();
                    }
                } else {
                    msg.what=0;
                    msg.obj="网络错误,请检查网络";
                    msg.sendToTarget();
                }
            } else {
                msg.what=0;
                msg.obj="网络错误,请检查网络";
                msg.sendToTarget();
            }
            // The return value goes unused; results reach the UI only through handler messages, so
            // no onPostExecute is needed.
            return null;
        }
    }

    /**
     * @ClassName: MyHandler
     * @Description: 异步任务handler
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            PigTeammateScanningFaceActivity activity = (PigTeammateScanningFaceActivity) mActivity;
            switch (msg.what) {
                case 0:
                    // Shows the error text and closes the screen without setting a result.
                    String result = (String) msg.obj;
                    PublicMethod.showMessage(activity, result);
                    activity.finish();
                    break;
                case 1:
                    PublicMethod.getTokenMessage(activity);
                    break;
                case 2:
                    // The loading animation stops, and the bean is returned as the "pigBean" extra
                    // with RESULT_OK before the screen closes.
                    activity.ivLoading.clearAnimation();
                    PigDetailBean pigBean= (PigDetailBean) msg.obj;
                    Intent intent=new Intent();
                    intent.putExtra("pigBean",pigBean);
                    activity.setResult(RESULT_OK,intent);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

}
