/*
 * Lets the user edit a channel's icon, name, intro, master, member and label, then submits every
 * value in one request. Starting values come from the launching intent's extras and are shown in
 * the views. Each text field is edited in ChannelModificationActivity and returned through
 * onActivityResult. The icon goes through a gallery or camera pick, a system crop, a handler
 * message and an upload. Edited values and the icon are kept in shared fields, and
 * SubmitChannelModification later reads those fields on a background thread and sends them with
 * channelId.
 */
package com.torrenor.activity.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 
 *  名称   ：频道修改信息.app 
 *  描述   ： 修改频道信息
 *
 */
@SuppressLint("HandlerLeak")
public class ChannelCompileActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout channel_compile_rl,channel_compile_name_rl,channel_compile_master_rl,channel_compile_member_rl,channel_compile_label_rl;

    private LinearLayout channel_compile_about_rl;

    private TextView channel_compile_name_tv,channel_compile_about_tv,channel_compile_master_tv,channel_compile_member_tv,channel_compile_label_tv;

    private CircleImageView channel_compile_head_civ;
    
    private TextView titleTxt;
    private Button moreBtn;
    private ImageView  backBtn;

    /**
     * Becomes true after any text edit or successful icon upload; the back button uses it to
     * decide whether to ask before discarding edits.
     */
    private boolean upData = false;
    /**
     * Pending values for the submit request. Each stays null until its field is edited or, for
     * head, until an upload succeeds, so an untouched field is passed to the request as null
     * rather than as its displayed text.
     */
    private String head = null,name = null,about = null,master = null,member = null,label = null;

    /**
     * Filled only from the launch extras in setdata; without extras it stays null and is still
     * sent on submit.
     */
    private String channelId;
    
    /**
     * Local file path of the image to upload; written by the camera branch and then overwritten by
     * the crop-result branch of onActivityResult.
     */
    private String path = null;

    /**
     * Output file of the crop step, created in startPhotoZoom and read back when the crop result
     * (request code 3) arrives.
     */
    private Uri imgUri = null;

    private Uri uri;

    /**
     * Path returned by PhotoUtils.takePicture; the request-code-1 branch reads it and then clears
     * it.
     */
    private String mCameraImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_compile);
        // initView must run before setdata, because setdata writes into the views that initView
        // looks up.
        initView();

        setdata();
    }

    /**
     * Copies the launch extras into the views, loading the icon at size 100 through ImageService
     * with a default drawable placeholder. Nothing here touches the pending fields, so displayed
     * values are not resubmitted unless edited.
     */
    private void setdata(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String channelIcon = ImageService.getHeadImagesFromRuturnImg(
                    bundle.getString("channelIcon"), 100);
            BitmapXUtil.display(this,
                    channel_compile_head_civ, channelIcon, R.drawable.head_image);
            channel_compile_name_tv.setText(bundle.getString("name"));
            channel_compile_about_tv.setText(bundle.getString("persistintro"));
            channel_compile_master_tv.setText(bundle.getString("masterNickName"));
            channel_compile_member_tv.setText(bundle.getString("memberNickName"));
            channel_compile_label_tv.setText(bundle.getString("comparison"));
            channelId = bundle.getString("channelId");
        }
    }

    private void initView(){
        channel_compile_rl = (RelativeLayout) findViewById(R.id.channel_compile_rl);
        channel_compile_head_civ = (CircleImageView) findViewById(R.id.channel_compile_head_civ);
        channel_compile_name_rl = (RelativeLayout) findViewById(R.id.channel_compile_name_rl);
        channel_compile_about_rl = (LinearLayout) findViewById(R.id.channel_compile_about_rl);
        channel_compile_master_rl = (RelativeLayout) findViewById(R.id.channel_compile_master_rl);
        channel_compile_member_rl = (RelativeLayout) findViewById(R.id.channel_compile_member_rl);
        channel_compile_label_rl = (RelativeLayout) findViewById(R.id.channel_compile_label_rl);

        channel_compile_name_tv = (TextView) findViewById(R.id.channel_compile_name_tv);
        channel_compile_about_tv = (TextView) findViewById(R.id.channel_compile_about_tv);
        channel_compile_master_tv = (TextView) findViewById(R.id.channel_compile_master_tv);
        channel_compile_member_tv = (TextView) findViewById(R.id.channel_compile_member_tv);
        channel_compile_label_tv = (TextView) findViewById(R.id.channel_compile_label_tv);

        titleTxt = (TextView) findViewById(R.id.app_header_title);
        moreBtn = (Button) findViewById(R.id.app_header_more);
        backBtn = (ImageView) findViewById(R.id.app_header_back);

        // Tints the header layout according to the current game id held in HttpUser.
        PublicMethod.setGameColorByGameId(this, channel_compile_rl ,null,HttpUser.gameid);

        titleTxt.setText("编辑频道信息");

        moreBtn.setText("完成");

        channel_compile_head_civ.setOnClickListener(this);
        channel_compile_name_rl.setOnClickListener(this);
        channel_compile_about_rl.setOnClickListener(this);
        channel_compile_master_rl.setOnClickListener(this);
        channel_compile_member_rl.setOnClickListener(this);
        channel_compile_label_rl.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single intent is built per click; only the five field rows use it, each passing the
        // current text as "message" and a type equal to its request code (100 name, 101 intro, 102
        // master, 103 member, 104 label).
        Intent intent = new Intent(this, ChannelModificationActivity.class);
        switch (v.getId()){
            case R.id.app_header_back:
                // With unsaved edits a confirm dialog is shown first; cancelling it does nothing
                // and leaves the screen open.
                if (upData) {
                    PublicMethod.showAlertDialog(ChannelCompileActivity.this, "提示",
                                    "您是否要放弃当前编辑", "确定",
                                    new IosParentDialog.OnSimplePositiveClickListener() {

                                        @Override
                                        public void onPositiveClickListener() {
                                            ChannelCompileActivity.this.finish();
                                        }
                                    }, "取消",
                                    new IosParentDialog.OnSimpleNegativeClickListener() {

                                        @Override
                                        public void onNegativeClickListener() {

                                        }
                                    });
                }else {
                    ChannelCompileActivity.this.finish();
                }

                break;
            case R.id.app_header_more:
                // The confirm dialog warns that changes are allowed only once in seven days.
                // Submitting does not depend on upData, so it can be sent with every pending field
                // still null.
                PublicMethod.showAlertDialog(ChannelCompileActivity.this, "七日内只能修改一次",
                        null, "确认",
                        new IosParentDialog.OnSimplePositiveClickListener() {

                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void onPositiveClickListener() {
                                boolean succ = HttpService
                                        .CheckNet(ChannelCompileActivity.this);
                                if (succ) {
                                    // Runs on the thread-pool executor, so this submit does not
                                    // wait behind other AsyncTasks queued on the default serial
                                    // executor.
                                    new SubmitChannelModification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }else {
                                    PublicMethod.showMessage(ChannelCompileActivity.this, ChannelCompileActivity.this.getResources().getString(R.string.network_error));
                                }
                            }
                        }, "取消",
                        new IosParentDialog.OnSimpleNegativeClickListener() {

                            @Override
                            public void onNegativeClickListener() {

                            }
                        });
                break;
            case R.id.channel_compile_head_civ:
                // The fast-double-click guard stops two picker dialogs from opening on a quick
                // double tap.
                if (!PublicMethod.isFastDoubleClick())
                    showReplaceDiaLog();
                break;
            case R.id.channel_compile_name_rl:
                intent.putExtra("message",channel_compile_name_tv.getText().toString());
                intent.putExtra("type", 100);
                startActivityForResult(intent, 100);
                break;
            case R.id.channel_compile_about_rl:
                intent.putExtra("message", channel_compile_about_tv.getText().toString());
                intent.putExtra("type",101);
                startActivityForResult(intent,101);
                break;
            case R.id.channel_compile_master_rl:
                intent.putExtra("message", channel_compile_master_tv.getText().toString());
                intent.putExtra("type", 102);
                startActivityForResult(intent,102);
                break;
            case R.id.channel_compile_member_rl:
                intent.putExtra("message", channel_compile_member_tv.getText().toString());
                intent.putExtra("type", 103);
                startActivityForResult(intent,103);
                break;
            case R.id.channel_compile_label_rl:
                intent.putExtra("message", channel_compile_label_tv.getText().toString());
                intent.putExtra("type", 104);
                startActivityForResult(intent,104);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 is what the field editor returns. The requestCode chosen in onClick
        // decides which view and pending field receive the "result" extra; for example, request
        // 102 updates the master text and sets master.
        if (resultCode == 99) {
            String result = data.getStringExtra("result");
            switch (requestCode){
                case 100:
                    upData = true;
                    channel_compile_name_tv.setText(result);
                    name = result;
                    break;
                case 101:
                    channel_compile_about_tv.setText(result);
                    about = result;
                    upData = true;
                    break;
                case 102:
                    channel_compile_master_tv.setText(result);
                    master = result;
                    upData = true;
                    break;
                case 103:
                    channel_compile_member_tv.setText(result);
                    member = result;
                    upData = true;
                    break;
                case 104:
                    channel_compile_label_tv.setText(result);
                    label = result;
                    upData = true;
                    break;
            }
        } else if (requestCode == 0) {
            // -1 is Activity.RESULT_OK. The image picker returns "filePaths" as a comma-separated
            // list and only the first entry is cropped, so "/a.jpg,/b.jpg" crops /a.jpg. This
            // local path shadows the field.
            if (data != null && resultCode == -1) {
                try {
                    String path = data.getStringExtra("filePaths");
                    if (StringUtils.isNotEmty(path)) {
                        path = path.split(",")[0];
                        uri = Uri.fromFile(new File(path));
                        startPhotoZoom(uri);
                    } else {
                        PublicMethod.showMessage(ChannelCompileActivity.this,"加载错误");
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PublicMethod.showMessage(ChannelCompileActivity.this,
                            "加载错误");
                }

            }
        } else if (requestCode == 1) {
            // This is the camera result, which is processed only when the capture succeeded and a
            // target path was recorded by callCamera.
            if (resultCode == -1 && mCameraImagePath != null) {
                // 生成uri
                uri = Uri.fromFile(new File(mCameraImagePath));
                if (uri != null) {
                    path = uri.getPath();
                    startPhotoZoom(uri);
                } else {
                    PublicMethod.showMessage(ChannelCompileActivity.this,"加载错误");
                }
            }
            // Cleared on every camera result, success or not, so a later result cannot reuse an
            // old capture path.
            mCameraImagePath = null;
        } else if (requestCode == 3 && resultCode == -1) {
            // This branch handles the crop result. It resolves the cropped file's path through
            // MediaStore's DATA column and, if the query gives no cursor, falls back to the file
            // URI's own path.
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                if (imgUri != null) {
                    Cursor cursor = managedQuery(imgUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            path = cursor.getString(column_index);
                        }
                    } else {
                        path = imgUri.getPath();
                    }
                    if (StringUtils.isNotEmty(path)) {
                        // The upload is started through the handler message (what = 1) instead of
                        // being called directly here.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = path;
                        msg.sendToTarget();
                    }

                } else {
                    PublicMethod.showMessage(ChannelCompileActivity.this,"加载错误");
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                PublicMethod.showMessage(ChannelCompileActivity.this,"加载错误");
            }
        }
    }

    /**
     * Builds the picker dialog, in which list position 0 ("album") opens the gallery and position
     * 1 ("photo") opens the camera. The positions must stay in step with the order of list.add.
     */
    private void showReplaceDiaLog() {
        List<String> list = new ArrayList<String>();
        list.add(0, "相册");
        list.add(1, "拍照");
        WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(
                this, 250));
        dialog.setTitle("替换背景");

        dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));

        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        callGrallery();
                        break;
                    case 1:
                        callCamera();
                        break;
                }
            }
        });
    }

    /**
     * Opens the in-app image selector under request code 0, but only when PublicMethod reports
     * enough free space.
     */
    private void callGrallery() {
        if (PublicMethod.isAvailableSpace(this)) {
            Intent intent = new Intent(this, ImageSelectActivity.class);
            // Up to 8 images may be selected, but the request-code-0 branch keeps only the first
            // path.
            intent.putExtra("maxNum", 8); // 限定可选择的数量
            intent.putExtra("isChat", "1");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Takes a photo only when free space is available; the returned file path is stored so the
     * result branch can find the image.
     */
    private void callCamera() {
        if (PublicMethod.isAvailableSpace(this)) {
            mCameraImagePath = PhotoUtils.takePicture(this);
        }
    }

    /**
     * 调用系统裁剪框
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // A random UUID name gives each crop its own output file under Constants.SD, and the
        // directory is created first so the crop can write there.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File dir = new File(Constants.SD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imgUri = Uri.parse("file:///" + Constants.SD + "/" + fileName);

        Intent intent = new Intent("com.android.camera.action.CROP");

        // The source file is passed through PhotoUtils.providerUri instead of the plain file URI
        // that is stored in uri.
        intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // An aspect of 4 by 4 is a 1:1 square crop. With return-data false, the cropped image is
        // not returned in the intent and is read from imgUri instead.
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 4);
        intent.putExtra("scale", true);
        // 是否返回bitmap数据
        intent.putExtra("return-data", false);
        // 保存裁剪后的图像文件
        PhotoUtils.putCropOutput(this, intent, imgUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Request code 3 sends the crop result to the MediaStore lookup in onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * Runs on the main thread that created it. Message 1 carries the cropped file path, and the
     * upload starts only when the network check passes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String uppath = (String) msg.obj;
                    if (PublicMethod.checkNetwork(ChannelCompileActivity.this))
                        uploadGroupBg(uppath);
                    else
                        PublicMethod.showMessage(ChannelCompileActivity.this, "网络错误");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 上传图片
     *
     * @param imgPath
     */
    private void uploadGroupBg(String imgPath) {
        // Uploads the cropped image through CoverImgUtils with 80 as its numeric argument. Both
        // callbacks call closeDialog first, so the progress dialog is dismissed on every outcome.
        CoverImgUtils.upLoadCoverImg(this, imgPath, 80, new SimpleUpLoadListener() {

            @Override
            public void onSuccess(String responseInfo, String imgPath) {
                PublicMethod.closeDialog();
                // A non-empty response counts as success. Its raw value becomes head for the
                // submit request, while a display URL derived from it by ImageService is shown in
                // the circle view.
                if (StringUtils.isNotEmty(responseInfo)) {
                    upData = true;
                    String groupImg = ImageService
                            .getHeadImagesFromRuturnImg(responseInfo);
                    head = responseInfo;
                    BitmapXUtil.display(ChannelCompileActivity.this,
                            channel_compile_head_civ, groupImg, R.drawable.head_image);
                    PublicMethod.showMessage(ChannelCompileActivity.this,
                            "上传头像成功");
                } else {
                    PublicMethod.showMessage(ChannelCompileActivity.this,
                            "上传头像失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                PublicMethod.closeDialog();
                PublicMethod.showMessage(ChannelCompileActivity.this,
                        "上传头像失败");
            }

        });
    }

    /**
     * Sends all pending fields and maps the reply to a status string for onPostExecute: "0" for
     * success, "1" for the 100001 error code, or otherwise a message to show the user.
     */
    class SubmitChannelModification extends AsyncTask<String, Void, String> {

        private ConfuciusChannelBean channelBean;

        @Override
        protected void onPreExecute() {
            PublicMethod.showDialog(ChannelCompileActivity.this, "正在修改,请稍后...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and reads the activity's fields directly; they are not
            // copied when the task starts.
            String result = HttpService.submitChannelModification(channelId,head,name,about,master,member,label);
            String s;
            // An empty or missing response is reported as a network error message.
            if (!StringUtils.isNotEmty(result)) {
                s = "网络异常,请检查网络";
            } else {
                try {
                    // The SUCCESS key carries the error code and the ENTITY key carries the
                    // payload. For any error code other than 100001 or 0, s keeps the entity text,
                    // and that text is shown to the user as the message.
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    s = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) {
                        s = "1";
                    } else if ("0".equals(errorcode)) {
                        // On success the entity is parsed into a channel bean. The local channel
                        // list is updated only when the bean has a non-empty id, but "0" is
                        // returned in either case.
                        channelBean = JsonUtils.resultData(s, ConfuciusChannelBean.class);

                        if (channelBean != null && StringUtils.isNotEmty(channelBean.getId()))
                            confuciusService.updateChannelList(channelBean);
                        s = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading or parsing the JSON becomes a generic
                    // parse-error message instead of crashing the task.
                    s = "解析数据出错";
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // Success shows a toast and closes the editor. Code "1" goes to
            // PublicMethod.getTokenMessage, and any other string is shown as it is.
            if ("0".equals(result)) {
                PublicMethod.showMessage(ChannelCompileActivity.this,
                        "修改成功");
                ChannelCompileActivity.this.finish();
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(ChannelCompileActivity.this);
            } else {
                PublicMethod.showMessage(ChannelCompileActivity.this, result);
            }
        }
    }


    /**
     * Set when the activity instance is constructed, before onCreate, so it is already available
     * when doInBackground updates the channel list.
     */
    private ConfuciusService confuciusService = ConfuciusService
            .getInstance();
}
