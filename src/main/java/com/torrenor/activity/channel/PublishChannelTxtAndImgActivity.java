/*
 * Lets the user write a channel post and, for channel type "2", attach one image before publishing
 * it. The publish button sends type "1" text straight to SetChannelContentTask. For type "2" it
 * first uploads the first image with UpLoadFileService, and the upload's success callback stores
 * the returned URL in magicIcon and then starts the same task. Images come from the gallery picker
 * (request 0) or the camera (request 1) through ShowMenu, and land in both bigImageList and the
 * adapter, with currentNum counting them against a one-image limit. The isChanged and position
 * fields carry a replacement started from DeleteOrChangeMenu, and MyHandler refreshes the grid or
 * reports errors once image work finishes.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.PublishAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.ScrollEditText;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.HttpUser;
import com.torrenor.net.HttpUrlConnPost;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;

/**
 * The shared fields below are read and written by the click handlers, the activity-result path,
 * the worker thread and the inner menu classes, so bigImageList and the adapter list must stay in
 * step by index.
 */
public class PublishChannelTxtAndImgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ActivityManager manager;
    private ImageView backbutton;
    private TextView titleText; // 标题
    private Button moreBtn;// 发表

    /**
     * MyHandler created in onCreate; image processing posts what=0 to refresh the grid, 1 to
     * report an error and 2 when the camera worker finishes.
     */
    private Handler handler;
    private MyGridView gridView;// 照片
    /**
     * Set by callCamera and read back in onActivityResult request 1, then cleared; it is also
     * saved with the instance state so it survives recreation while the camera is open.
     */
    protected String mCameraImagePath;// 照相生成的照片的路径
    private ScrollEditText et_content; // 编辑内容
    private TextView description_msg;// 显示字数统计
    private String channelId;// 频道id
    private String channelType; // 频道类型
    private String from; // 来源,publishChannelContent 发表频道内容
    private PublishAdapter adapter;// 图片列表适配器
    /**
     * Full-size image paths in the same order as the adapter's list, so one position indexes both.
     */
    private ArrayList<String> bigImageList = new ArrayList<String>();// 大图list
    /**
     * Receives two entries per added image: the name of the big file, then the name of the small
     * one.
     */
    private ArrayList<String> listFileName = new ArrayList<String>();// 文件名list
    /**
     * Counts images toward the limit checked in showDialog; it rises on add, falls on delete and
     * when a replacement starts, and is restored if that replacement is cancelled.
     */
    private int currentNum;
    /**
     * When true, the next image overwrites the entry at position instead of being appended, and
     * the flag is cleared once that happens.
     */
    private boolean isChanged = false;// 替换图片
    /**
     * Index of the long-pressed image, set in onItemLongClick and used by delete and replace; the
     * parameters named position in onItemClick and getImageBroIntent hide this field.
     */
    private int position;
    /**
     * Stays empty until an upload succeeds; doInBackground builds its image-size query from it.
     */
    private String magicIcon = "";// 上传成功后的url
    private ConfuciusService confuciusService = ConfuciusService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_publish_channel);
        // Created before any image work can start, so callbacks and the worker thread always have
        // a target.
        handler = new MyHandler(this);
        // Missing extras come back as null, which hides the grid and makes the publish button do
        // nothing.
        channelType = getIntent().getStringExtra("type"); // 频道类型
        channelId = getIntent().getStringExtra("channelId"); // 频道id
        from = getIntent().getStringExtra("from"); // 来源
        initView();
    }

    private void initView() {
        this.backbutton = (ImageView) this.findViewById(R.id.title_backbtn);
        this.titleText = (TextView) this.findViewById(R.id.title_Text);
        this.moreBtn = (Button) this.findViewById(R.id.title_btn1);
        this.moreBtn.setBackgroundResource(R.drawable.addpic_image_selector);
        this.gridView = (MyGridView) this.findViewById(R.id.gallery);
        this.titleText.setText("发表");
        // 显示限制字数
        et_content = (ScrollEditText) findViewById(R.id.et_content);
        description_msg = (TextView) findViewById(R.id.description_msg);
        final int maxCount = 2000;
        // The 2000-character limit and the counter label are handed to EditTextCount, which is
        // then wired up by setTextCount.
        EditTextCount editTextCount = new EditTextCount(et_content, description_msg, maxCount, null, true);
        editTextCount.setTextCount();
        adapter = new PublishAdapter(this);
        adapter.setPublishType("channelimg");
        gridView.setAdapter(adapter);
        backbutton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        moreBtn.setOnClickListener(this);
        // Type "1" is text only, and type "2" shows the image grid; any other value, including
        // null, hides it.
        if ("1".equals(channelType)) {
            gridView.setVisibility(View.GONE);
        } else if ("2".equals(channelType)) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Taps that PublicMethod.isFastDoubleClick flags are ignored, so one press cannot start
        // two uploads or publish tasks.
        if (!PublicMethod.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.title_backbtn:
                finish();
                break;
            case R.id.title_btn1:
                String content = et_content.getText().toString().trim();
                if (StringUtils.isNotEmty(channelType) && "1".equals(channelType)) {
                    if (StringUtils.isNotEmty(content)) {
                        // No upload runs for this type, so magicIcon is normally still empty; only
                        // the first four strings are read by doInBackground.
                        new SetChannelContentTask().myExecute(channelId, HttpUser.gameid, content, magicIcon, "", "");
                    } else {
                        PublicMethod.showMessage(this, "还未输入内容!");
                    }
                } else if ("2".equals(channelType)) {
                    if (StringUtils.isNotEmty(content)) {
                        if (bigImageList.size() == 0) {
                            PublicMethod.showMessage(this, "请选择图片!");
                        } else {
                            PublicMethod.showDialog(this, "图片上传中...", PublishChannelTxtAndImgActivity.class.getName());
                            // Only the first image is uploaded. The dialog opened just before
                            // stays up until an upload failure or the publish task's onPostExecute
                            // closes it.
                            uploadChannelImg(bigImageList.get(0), content);
                        }
                    } else {
                        PublicMethod.showMessage(this, "还未输入内容!");
                    }

                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * trim is the already trimmed post text, carried into the callback so the post is published
     * only after the upload returns.
     */
    private void uploadChannelImg(String imgPath, final String trim) {
        try {
            UpLoadFileService upLoadFileService = new UpLoadFileService();
            upLoadFileService.setUpLoadListener(new UpLoadListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String responseInfo, String imgPath) {
                    // A non-empty response is taken as the uploaded image URL, and an empty one
                    // counts as a failed upload.
                    if (StringUtils.isNotEmty(responseInfo)) {
                        magicIcon = responseInfo;
                        new SetChannelContentTask().myExecute(channelId, HttpUser.gameid, trim, magicIcon);
                    } else {
                        PublicMethod.closeDialog();
                        PublicMethod.showMessage(PublishChannelTxtAndImgActivity.this, "上传图片失败");
                    }
                }

                @Override
                public void onLoading(long total, long current) {
                }

                @Override
                public void onFailure(String msg) {
                    PublicMethod.closeDialog();
                    PublicMethod.showMessage(PublishChannelTxtAndImgActivity.this, "上传图片失败");
                }
            });
            upLoadFileService.startUpLoad(this, imgPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Result from ImageSelectActivity started by callGrallery.
        case 0:
            try {
                // A null result means the picker closed without a choice; if a replacement was
                // under way, the count lowered by onCameraClick is put back and the flag cleared.
                if (data == null) {
                    if (isChanged) {
                        currentNum++;
                    }
                    isChanged = false;
                } else {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    String path = data.getStringExtra("filePaths");
                    // The picker returns one comma-separated string, which serves as both the big
                    // and the small paths.
                    String bigFilePaths = path;
                    String smallFilePaths = path;
                    if (!StringUtils.isNotEmty(bigFilePaths) || !StringUtils.isNotEmty(smallFilePaths)) {
                        return;
                    }

                    if (StringUtils.isNotEmty(bigFilePaths)) {
                        String[] paths = bigFilePaths.split(",");
                        // The count grows by the number of returned paths; for example,
                        // "a.jpg,b.jpg" adds 2.
                        currentNum += paths.length;
                        saveUploadImage(bigFilePaths, smallFilePaths);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                PublicMethod.showMessage(this, "加载错误");
            }
            break;
        // Result from the camera started by callCamera.
        case 1:
            try {
                if (resultCode == RESULT_OK && mCameraImagePath != null) {
                    PublicMethod.showDialog(this, "正在处理图片...");
                    saveUploadImage(mCameraImagePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PublicMethod.showMessage(this, "加载错误");
            }
            // Cleared whatever the outcome, so a later result cannot reuse an old photo path.
            mCameraImagePath = null;
            break;
        default:
            break;
        }
    }

    private void saveUploadImage(final String bigImgPath, final String smallImgPath) {
        String[] bigPaths = bigImgPath.split(",");
        String[] smallPaths = smallImgPath.split(",");
        try {
            for (int i = 0; i < bigPaths.length; i++) {
                String bigPath = bigPaths[i];
                // smallPaths comes from the same string as bigPaths, so it has the same length at
                // every index.
                String smallPath = smallPaths[i];
                if (bigImageList == null) {
                    bigImageList = new ArrayList<String>();
                }
                if (bigImageList == null) {
                    handler.sendEmptyMessage(1);
                    return;
                }

                // A replacement removes and reinserts at the same index, which keeps order aligned
                // with the adapter's changeImage call below.
                if (isChanged) {
                    bigImageList.remove(position); // 删除原文件
                    bigImageList.add(position, bigPath);
                } else {
                    bigImageList.add(bigPath);

                }
                listFileName.add(getNameFromPath(bigPath));
                listFileName.add(getNameFromPath(smallPath));
                if (isChanged) {
                    isChanged = false;
                    adapter.changeImage(position, smallPath);
                } else {
                    adapter.addImage(smallPath);
                }
                // Each processed image posts what=0, and MyHandler then calls notifyDataSetChanged
                // on the main thread.
                handler.sendEmptyMessage(0); // 处理成功
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Keeps the leading slash: "/sdcard/pic/b.jpg" gives "/b.jpg", and a path without a slash
     * gives an empty string.
     */
    private String getNameFromPath(String filePath) {
        int index = filePath.lastIndexOf("/");
        return index == -1 ? "" : filePath.substring(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the image count is the cell after the last image, which opens the
        // add menu; any other cell opens the browser.
        if (position == adapter.getList().size()) {
            showDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        } else {
            Intent intent = getImageBroIntent(bigImageList, position);
            // Passes the tapped cell's size as text, for example "240x240".
            intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, 0);
        }

    }

    protected void showDialog() {
        // With one image already counted, adding is refused; a replacement lowers the count first
        // so this check lets it through.
        if (currentNum >= 1) {
            PublicMethod.showMessage(this, "只能上传一张图片");
        } else {
            ShowMenu showMenu = new ShowMenu(this, this.findViewById(R.id.rootlayout));
            showMenu.createView();
        }
    }

    private void callGrallery() {
        Intent intent = new Intent(this, ImageSelectActivity.class);
        if (bigImageList != null) {
            // The picker gets a maxNum of 8 while bigImageList is non-null, and its result returns
            // through request code 0.
            intent.putExtra("maxNum", 8);
        }
        intent.putExtra("isChat", "1");
        startActivityForResult(intent, 0);
    }

    // 拍照
    private void callCamera() {
        if (PublicMethod.isAvailableSpace(this)) {
            // The returned path is kept so onActivityResult can find the photo; nothing starts
            // when the space check fails.
            mCameraImagePath = PhotoUtils.takePicture(this);
        }
    }

    private Intent getImageBroIntent(ArrayList<String> images, int position) {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        // A single image opens in photo mode by its path; otherwise album mode gets the whole list
        // and the tapped index.
        if (images.size() == 1) {
            intent.putExtra("image_type", "image_photo");
            intent.putExtra("path", images.get(0));
        } else {
            intent.putExtra("image_type", "image_album");
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("bigImages", images);
        }
        return intent;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the add cell is ignored; returning true consumes the event so no click
        // follows.
        if (position != adapter.getList().size()) {
            this.position = position;
            showDeleteOrChangeDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        }
        return true;
    }

    private void showDeleteOrChangeDialog() {
        DeleteOrChangeMenu deleteOrChangeMenu = new DeleteOrChangeMenu(this, this.findViewById(R.id.rootlayout));
        deleteOrChangeMenu.createView();
        // The top button (delete) calls onGralleryClick and the center button (replace) calls
        // onCameraClick in DeleteOrChangeMenu.
        deleteOrChangeMenu.setTopBtnText("删除");
        deleteOrChangeMenu.setCenterBtnText("替换");
    }

    /**
     * Handles a camera photo: a worker thread decodes each path, saves a big copy at quality 80
     * and a small copy through PictureUtil.save1, then updates the lists and adapter.
     */
    private void saveUploadImage(final String bigImgPath) {
        if (manager == null) {
            manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        boolean isRunning = false;
        if (isRunning) {
            if (!StringUtils.isNotEmty(bigImgPath)) {
                PublicMethod.showMessage(this, "图片加载出错");
                return;
            }
            PublicMethod.showDialog(this, "正在处理图片...");
        }
        new Thread() {
            @Override
            public void run() {
                String[] paths = bigImgPath.split(",");
                for (String path : paths) {
                    Bitmap bitmap = PhotoUtils.getUpLoadImage(path, PublishChannelTxtAndImgActivity.this);
                    // A bitmap that fails to decode reports what=1 and ends the loop; what=2 is
                    // still sent after the loop.
                    if (bitmap == null) {
                        handler.sendEmptyMessage(1);
                        break;
                    }

                    String bigNewFilePath = PhotoUtils.savePhotoToSDCard(bitmap, 80);
                    if (bigImageList == null) {
                        bigImageList = new ArrayList<String>();
                    }
                    if (bigImageList == null) {
                        handler.sendEmptyMessage(1);
                        break;
                    }

                    if (isChanged) {
                        bigImageList.remove(position); // 删除原文件
                        bigImageList.add(position, bigNewFilePath);
                    } else {
                        bigImageList.add(bigNewFilePath);

                    }

                    listFileName.add(getNameFromPath(bigNewFilePath));
                    String smallNewFilePath = PictureUtil.save1(PublishChannelTxtAndImgActivity.this, path, true);
                    listFileName.add(getNameFromPath(smallNewFilePath));

                    if (isChanged) {
                        isChanged = false;
                        adapter.changeImage(position, smallNewFilePath);
                    } else {
                        adapter.addImage(smallNewFilePath);
                    }
                    // Recycled only after both copies have been written from it.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // On this path the count rises here per image, while gallery results are
                    // counted in onActivityResult instead.
                    currentNum++;
                    handler.sendEmptyMessage(0); // 处理成功

                }
                // MyHandler has no case for 2, but it closes the progress dialog for every
                // message, which ends the "正在处理图片..." dialog.
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    // 保存临时数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onRestoreInstanceState.
        outState.putStringArrayList("big", bigImageList);
        outState.putStringArrayList("smill", listFileName);
        outState.putString("path", mCameraImagePath);
        outState.putStringArrayList("imageList", adapter.getList());
        outState.putBoolean("isChanged", isChanged);
        outState.putInt("currentNum", currentNum);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        bigImageList = savedInstanceState.getStringArrayList("big");
        listFileName = savedInstanceState.getStringArrayList("smill");
        isChanged = savedInstanceState.getBoolean("isChanged");
        currentNum = savedInstanceState.getInt("currentNum");
        String sPath = savedInstanceState.getString("path");
        if (StringUtils.isNotEmty(sPath)) {
            mCameraImagePath = sPath;
        }
        // The adapter's list is replaced only when one was saved.
        ArrayList<String> sImageList = savedInstanceState.getStringArrayList("imageList");
        if (sImageList != null) {
            adapter.setList(sImageList);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The parameters are, in order: channel id, game id, post text and image URL.
     */
    class SetChannelContentTask extends BaseAsyncTask<String, String, String> {

        public SetChannelContentTask() {
            super(Constants.PUBLISH_CHANNEL_KEY_CODE, PublishChannelTxtAndImgActivity.this.getClass().getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(PublishChannelTxtAndImgActivity.this, "请稍候...", SetChannelContentTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String message;
            try {
                // Width and height are fetched from the image service by appending "?imageInfo" to
                // the image URL, and stay empty when the reply is empty.
                String whUrl = ImageService.getImageUriNoWH(magicIcon) + "?imageInfo";
                String whJson = HttpUrlConnPost.getImageLong(whUrl);
                String width = "";
                String height = "";
                if (StringUtils.isNotEmty(whJson)) {
                    width = JsonUtils.readjsonString("width", whJson);
                    height = JsonUtils.readjsonString("height", whJson);
                }
                String result = HttpService.setChannelContent(params[0], params[1], params[2], params[3], width, height);
                if (!StringUtils.isNotEmty(result)) {
                    message = "网络异常,请检查网络";
                } else {
                    // Code "100001" maps to "1" for the token prompt. Code "0" parses the entity
                    // into a ChannelDetailListModel, passes it to confuciusService and maps to
                    // "0". Any other code returns the entity text as the message shown to the
                    // user.
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    message = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) {
                        message = "1";
                    } else if ("0".equals(errorcode)) {
                        ChannelDetailListModel contentBean = JsonUtils.resultData(message, ChannelDetailListModel.class);
                        confuciusService.updateContentList(contentBean);
                        message = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the request or parsing is shown as this message.
                message = "解析数据错误";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("0".equals(result)) {
                PublicMethod.showMessage(PublishChannelTxtAndImgActivity.this, "发表成功!");
                // When opened from publishChannelContent, MainActivity starts first and
                // ChannelDetailActivity second, so the detail page ends up on top; the activity
                // finishes either way.
                if ("publishChannelContent".equals(from)) {
                    Intent intent = new Intent(PublishChannelTxtAndImgActivity.this, MainActivity.class);
                    intent.putExtra("type", from);
                    startActivity(intent);
                    Intent intent2 = new Intent(PublishChannelTxtAndImgActivity.this, ChannelDetailActivity.class);
                    intent2.putExtra("channelId", channelId);
                    intent2.putExtra("type", channelType);
                    startActivity(intent2);
                }
                finish();
            } else if ("1".equals(result)) {
                // A "1" result is handed to getTokenMessage instead of being shown as text.
                PublicMethod.getTokenMessage(PublishChannelTxtAndImgActivity.this);
            } else {
                PublicMethod.showMessage(PublishChannelTxtAndImgActivity.this, result);
            }

        }

    }

    /**
     * Reuses TakePhoto's three buttons, where the gallery slot means delete and the camera slot
     * means replace.
     */
    class DeleteOrChangeMenu extends TakePhoto {

        public DeleteOrChangeMenu(Activity activity, View parent) {
            super(activity, parent);
        }

        // 删除
        @Override
        public void onGralleryClick(View v) {
            canceView();
            // Removes the same index from the adapter list and bigImageList so they stay aligned.
            adapter.getList().remove(position);
            bigImageList.remove(position);
            currentNum--;
            handler.sendEmptyMessage(0);

        }

        // 替换
        @Override
        public void onCameraClick(View v) {
            // The flag tells saveUploadImage to overwrite at position, and lowering the count lets
            // showDialog open the add menu.
            isChanged = true;
            canceView();
            currentNum--;
            PublishChannelTxtAndImgActivity.this.showDialog();
            InputMethodManager imm = (InputMethodManager) PublishChannelTxtAndImgActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        }

        @Override
        public void onCanceClick(View v) {
            canceView();
        }
    }

    class ShowMenu extends TakePhoto {

        public ShowMenu(Activity activity, View parent) {
            super(activity, parent);
        }

        @Override
        public void onGralleryClick(View v) {
            canceView();
            PublishChannelTxtAndImgActivity.this.callGrallery();
        }

        @Override
        public void onCameraClick(View v) {
            canceView();
            PublishChannelTxtAndImgActivity.this.callCamera();
        }

        @Override
        public void onCanceClick(View v) {
            // Cancelling a replacement undoes the decrement from onCameraClick.
            if (isChanged) {
                currentNum++;
            }
            isChanged = false;
            canceView();
        }

    }

    /**
     * Runs on the main thread and closes any progress dialog first; then what=0 refreshes the
     * grid, what=1 shows an error, and other values do nothing more.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            PublishChannelTxtAndImgActivity activity = (PublishChannelTxtAndImgActivity) mActivity;
            PublicMethod.closeDialog();
            switch (msg.what) {
            // 处理成功
            case 0:
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            // 加载失败
            case 1:
                PublicMethod.showMessage(activity, "加载图片出错");
                break;
            }
        }

    }
}
