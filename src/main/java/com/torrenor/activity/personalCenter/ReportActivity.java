/*
 * Collects a report made of a text of at least 10 characters and one uploaded screenshot, then
 * sends it together with the type and typeInfo values from the launching intent. The picture comes
 * from the gallery screen (request code 0) or the camera (request code 1). It is uploaded as soon
 * as it is chosen, and the id the server returns is stored in pictureId, which the send button
 * requires. The camera path, local path and picture id are saved and restored across recreation,
 * so a photo that returns after the activity has been rebuilt can still be handled. ReportTask
 * condenses the server reply into "0", "1" or a message, and onPostExecute acts on that.
 */
package com.torrenor.activity.personalCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.SharePopMenu;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

/**
 * 举报
 */

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    // 头部
    private ImageView backBtn;
    private TextView titleTxt;
    private Button moreBtn;
    private ImageView ivTakePhoto;

    private EditText etContent;
    private TextView tvCount;

    private SharePopMenu sharePopMenu = null;
    private ProgressDialog progressBar;

    /**
     * Holds the file the camera writes to between callCamera and onActivityResult.
     */
    protected String mCameraImagePath; // 照相得到图片的路径
    private String pictureId;//上传后图片id
    private String picturePath;//本地上传图片
    private String type;     //举报的类型
    private String typeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personalcenter_report);
        type = getIntent().getStringExtra("type");
        typeInfo = getIntent().getStringExtra("typeInfo");
        initViews();
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.ac_back_btn);
        titleTxt = (TextView) findViewById(R.id.ac_title_txt);
        moreBtn = (Button) findViewById(R.id.ac_more_btn);
        etContent = (EditText) findViewById(R.id.ac_feedback_et);
        ivTakePhoto = (ImageView) findViewById(R.id.ac_my_income_iv_photo);
        tvCount = (TextView) findViewById(R.id.ac_feedback_tv_count);

        sharePopMenu = new SharePopMenu(this);
        titleTxt.setText("举报");
        moreBtn.setBackgroundResource(R.drawable.btn_send_selector);
        // Caps the report text at 120 characters and keeps tvCount updated as the user types.
        EditTextCount editTextCount = new EditTextCount(etContent, tvCount, 120);
        editTextCount.setTextCount();

        sharePopMenu.setOnItemClickListener(popmenuClickListener);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera path is saved because the activity can be rebuilt while the camera app is
        // open, and case 1 of onActivityResult needs the path to find the photo.
        outState.putString("mCameraImagePath", mCameraImagePath);
        outState.putString("picturePath", picturePath); // 上传图片的本地地址
        outState.putString("pictureId", pictureId); // 上传成功后返回的图片的id
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String mCameraImagePaths = savedInstanceState
                .getString("mCameraImagePath");
        // Only non-empty saved values replace a field, so a null or empty entry leaves the current
        // value as it is.
        if (StringUtils.isNotEmty(mCameraImagePaths)) {
            mCameraImagePath = mCameraImagePaths;
        }

        String picturePaths = savedInstanceState.getString("picturePath");
        if (StringUtils.isNotEmty(picturePaths)) {
            picturePath = picturePaths;
        }

        String pictureIds = savedInstanceState.getString("pictureId");
        if (StringUtils.isNotEmty(pictureIds)) {
            pictureId = pictureIds;
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_back_btn:
                //返回键
                finish();
                break;
            case R.id.ac_more_btn:
                //发送
                String movement = etContent.getText().toString();
                // Both checks use the trimmed text: "  abc  " trims to 3 characters and is
                // rejected, and whitespace alone counts as empty.
                if (!StringUtils.isNotEmty(movement.trim())) {
                    PublicMethod.showMessage(this, "请输入举报的内容");
                } else if (movement.trim().length() < 10) {
                    PublicMethod.showMessage(this, "请输入至少10个字的内容");
                } else if (!StringUtils.isNotEmty(pictureId)) {
                    PublicMethod.showMessage(this, "请上传一张举报证据截图");
                } else {
                    // The trimmed text is sent; ReportTask reads pictureId, typeInfo and type from
                    // the fields.
                    new ReportTask().myExecute(movement.trim());
                }
                break;
            case R.id.ac_my_income_iv_photo:
                sharePopMenu.setSettingHeaderVisibility(View.GONE);
                // The delete option is offered only after a picture has been uploaded.
                if (StringUtils.isNotEmty(pictureId)) {
                    sharePopMenu.setDelBtnVisibility(View.VISIBLE);
                    sharePopMenu.showAtLocation(findViewById(R.id.ac_personalcenter_mycard_rl_content), Gravity.BOTTOM,
                            0, 0);
                } else {
                    sharePopMenu.setDelBtnVisibility(View.GONE);
                    sharePopMenu.showAtLocation(findViewById(R.id.ac_personalcenter_mycard_rl_content), Gravity.BOTTOM,
                            0, 0);
                }
                break;
        }
    }


    //添加举报的相机选项
    View.OnClickListener popmenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_del_text:
                    // Clearing the id makes the send check fail again until a new picture is
                    // uploaded; picturePath keeps the old file path.
                    pictureId = "";
                    BitmapXUtil.display(ReportActivity.this, ivTakePhoto,
                            R.drawable.personal_default_pc);
                    break;
                case R.id.share_grallen_text:
                    if (PublicMethod.isAvailableSpace(ReportActivity.this)) {
                        callGrallery();
                    }
                    break;
                case R.id.des_camera_text:
                    if (PublicMethod.isAvailableSpace(ReportActivity.this)) {
                        callCamera();
                    }
                    break;
                default:
                    break;
            }
            // The popup closes after any option, including ids that match no case.
            if (sharePopMenu != null) {
                sharePopMenu.dismiss();
            }
        }
    };

    // 从相册选择图片
    private void callGrallery() {
        if (PublicMethod.isAvailableSpace(this)) {
            Intent intent = new Intent(this, ImageSelectActivity.class);
            // Up to 8 images may be picked, but onActivityResult uses only the first.
            intent.putExtra("maxNum", 8);
            intent.putExtra("isChat", "1");
            startActivityForResult(intent, 0);
        }
    }

    private void callCamera() {
        if (PublicMethod.isAvailableSpace(this))
            mCameraImagePath = PhotoUtils.takePicture(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // 相册，只取第一张
                try {
                    if (data != null && resultCode == RESULT_OK) {
                        String path = data.getStringExtra("filePaths");
                        if (StringUtils.isNotEmty(path)) {
                            // filePaths is a comma-separated list: "a.jpg,b.jpg" gives "a.jpg".
                            String[] strings = path.split(",");
                            picturePath = strings[0];
                            startUpLoad(picturePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1: // 拍照
                if (resultCode == RESULT_OK && mCameraImagePath != null) {
                    Bitmap bitmap = PhotoUtils.getUpLoadImage(mCameraImagePath,
                            this);
                    // The photo is loaded as a bitmap and written to a new file through
                    // PhotoUtils, and that file is what gets uploaded; the bitmap is recycled
                    // afterwards because only the file is used.
                    picturePath = PhotoUtils.savePhotoToSDCard(bitmap, 50);
                    // 回收
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    startUpLoad(picturePath);
                }
                // Cleared on every camera result, including a cancelled one, so a later result
                // cannot reuse a stale path.
                mCameraImagePath = null;
                break;
        }

    }

    private void startUpLoad(String picturePath) {
        // An empty path, for example when the photo could not be saved, stops the upload before
        // the network is tried.
        if (!StringUtils.isNotEmty(picturePath)) {
            PublicMethod.showMessage(this, "加载图片出错");
        } else if (!PublicMethod.checkNetwork(this)) {
            PublicMethod.showMessage(this, "网络错误,请检查网络");
        } else {
            UpLoadFileService upLoadFileService = new UpLoadFileService();
            upLoadFileService.setUpLoadListener(new UpLoadListener() {

                @Override
                public void onStart() {
                    // The progress dialog is created when the upload starts, and the other
                    // callbacks check it for null before using it.
                    progressBar = PublicMethod.getProgressBar(ReportActivity.this, "正在上传图片中...");
                    if (progressBar != null) progressBar.show();
                }

                @Override
                public void onSuccess(String responseInfo, String imgPath) {
                    if (progressBar != null && progressBar.isShowing())
                        progressBar.dismiss();
                    if (responseInfo != null) {
                        // The response text itself is stored as the picture id; a null response
                        // leaves any earlier id in place.
                        pictureId = responseInfo;
                        BitmapXUtil.display(ReportActivity.this, ivTakePhoto,
                                ImageService.getHeadImagesFromRuturnImg(pictureId,
                                        PublicMethod.dip2px(ReportActivity.this, 30),
                                        PublicMethod.dip2px(ReportActivity.this, 25)));
                    }
                }

                @Override
                public void onLoading(long total, long current) {
                    // Worked example: 50 of 200 bytes gives 25, shown as 24; progress 0 becomes -1
                    // and is shown as 1; a total of 0 gives NaN, which casts to 0 and is also
                    // shown as 1.
                    int progress = (int) ((((float) current) / ((float) total)) * 100);
                    if (progressBar != null && progressBar.isShowing())
                        progressBar.setProgress(progress - 1 < 0 ? 1
                                : progress - 1);
                }

                @Override
                public void onFailure(String msg) {
                    if (progressBar != null && progressBar.isShowing())
                        progressBar.dismiss();
                    // On failure pictureId keeps any earlier value, so a previously uploaded
                    // picture still counts for sending.
                    PublicMethod.showMessage(ReportActivity.this, "图片上传失败");
                }
            });
            upLoadFileService.startUpLoad(this, picturePath);
        }
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it is not left attached to a window that is being
        // destroyed.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    class ReportTask extends BaseAsyncTask<String, Void, String> {

        public ReportTask() {
            super(Constants.NEW_COMMON_REPORT_KEY_CODE, ReportActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(ReportActivity.this, "请稍候...", ReportTask.class.getName());
        }

        // 返回 "0" 表示成功，"1" 表示 token 失效，其余为错误信息
        @Override
        protected String doInBackground(String... param) {
            // Replies are condensed into "0" for success, "1" for an expired token, or a message
            // to show, which onPostExecute tells apart.
            String msg = "";
            try {
                if (!PublicMethod.checkNetwork(ReportActivity.this))
                    return "网络异常,请检查网络连接";

                String result = HttpService.newCommonReport(param[0], pictureId, typeInfo, type);
                if (!StringUtils.isNotEmty(result)) {
                    msg = "网络异常,请检查网络连接";
                } else {
                    // If the task was cancelled after the request, an empty string is returned and
                    // the reply is not parsed.
                    if (isCancelled())
                        return "";
                    if (!isCancelled()) {
                        String success = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                        if ("100001".equals(success)) {
                            msg = "1";
                        } else if (!"0".equals(success)) {
                            // 返回的错误信息
                            msg = entity;
                        } else
                            msg = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a JSON parse failure, becomes a fixed error message
                // rather than failing the task.
                msg = "解析数据出错";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // Only "0" and "1" are treated as codes; any other value, including a server error
            // text, is shown as it is.
            if ("0".equals(result)) {
                PublicMethod.showMessage(ReportActivity.this, "举报成功");
                finish();
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(ReportActivity.this);
            } else
                PublicMethod.showMessage(ReportActivity.this, result);
        }
    }

}
