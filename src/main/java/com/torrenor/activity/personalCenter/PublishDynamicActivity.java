/*
 * Lets the user compose and publish a post: text with pictures, text attached to a shared link, or
 * a group notice when the intent carries the group tag. onCreate reads intent extras into fields,
 * builds the views and the grid adapter, then shows or hides parts depending on where the screen
 * was opened from. Pictures come in from the gallery or camera through onActivityResult and are
 * recorded in three parallel stores (bigImageList, listFileName and the adapter's thumbnail list),
 * and MyHandler refreshes the grid. Publishing either posts text directly through
 * PublishDynamicTask, or uploads the pictures first, after which UpCallBack starts
 * PublishDynamicTask once every upload has returned an id. The grid handlers, the two pop-up menus
 * and the image worker thread share currentNum, position and isChanged.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.adapter.PublishAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.UpLoadImage;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.mydynamic.DestUser;
import com.torrenor.model.mydynamic.PublishDynamicBackBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表动态主界面
 */
@SuppressLint("UseSparseArrays")
public class PublishDynamicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FaceView.OnClickCallback {
    /**
     * Read by getPublishTag; only the value GROUP_BROAD changes behaviour, both in the layout and
     * in the publish branch of onClick.
     */
    private final static String INTENT_PUBLISH_TAG = "intent_publish_tag";//发布标识，有值为群公告标识
    private final static String GROUP_BROAD = "group_broad";//群公告标识

    private String publishTag;//发布标识
    private String groupId;//群id，发表群公告时需要传递群id

    /**
     * Full-size picture paths, kept in the same order as the adapter's thumbnails so one grid
     * position indexes both; this list is what gets uploaded and what the image browser shows.
     */
    private ArrayList<String> bigImageList = new ArrayList<String>();

    private Button moreBtn;//发表按钮
    private EditText et_content;//文字输入框

    //标题
    private TextView titleText;

    /**
     * Its list holds thumbnail paths. Its size marks the trailing add-picture cell, decides
     * whether leaving asks for confirmation, and decides whether publishing uploads pictures
     * first.
     */
    private PublishAdapter adapter;
    //图片的名称
    private ArrayList<String> listFileName = new ArrayList<String>();

    //当前图片数量
    private int currentNum;
    //返回按钮
    private ImageView ButtonBack;
    /**
     * Used after a successful publish to refresh the user's own post list.
     */
    private MyDynamicService myDynamicService = MyDynamicService.getInstance();
    private Handler handler;
    /**
     * Fetched in initData; saveUploadImage fetches it again if it is still null, because
     * getIntentData can call it before the field is set.
     */
    private ActivityManager manager;
    //listvew的条目点击时的位置
    private int position;
    //是否是更换图片
    private boolean isChanged = false;
    private String userId;
    //内容
    private String contentStr;
    /**
     * Picture of the shared item; shown on the share card and sent as the image argument when a
     * link post has no uploaded pictures.
     */
    private String infoImg;
    /**
     * Single picture path passed in the intent; onCreate adds it as the first grid entry.
     */
    private String imagess;

    private TextView tvTopicTitle, help_tv;
    /**
     * When set, the topic title is shown instead of the help entry, and PublishDynamicTask posts
     * through the topic-aware endpoint.
     */
    private String topicId;//来源于话题,话题id
    private String topicTitle;//话题标题

    //来源于分享
    private String url_link;
    /**
     * Title of the shared item; shown on the share card and sent with link posts.
     */
    private String infoTitle;

    private DbHelper dbHelper = DbHelper.getInstance();

    private MyGridView gridView;
    private RelativeLayout rlShareLayout, help_ll;
    private ImageView ivInfoImg;
    private TextView tvInfoIntro;
    private TextView description_msg;//可输入多少字符

    /**
     * The order matters: the intent readers must fill topicId, url_link and the other fields
     * before initView picks visibility from them, initData must create the adapter and handler
     * before any picture is added, and initViewStatusByTag needs the views that initView looked
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_dynamic_main);

        getPublishTag();
        getTopicDynamicId();
        getChannelShareData();
        initView();
        initData();
        initViewStatusByTag();

        // 传入的图片不为空则加入列表
        if (StringUtils.isNotEmty(imagess)) {
            // A preset picture sets the count to one. The same path serves as both the thumbnail
            // and the full-size picture.
            currentNum = 1;
            adapter.addImage(imagess);
            bigImageList.add(imagess);
            listFileName.add(getNameFromPath(imagess));
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 获取分享过来的的分享数据
     */
    private void getChannelShareData() {
        url_link = this.getIntent().getStringExtra("url_link");
        infoImg = this.getIntent().getStringExtra("infoImg");
        infoTitle = this.getIntent().getStringExtra("title");
        imagess = this.getIntent().getStringExtra("image");
    }

    /*
     * 来源于话题的动态数据
     */
    private void getTopicDynamicId() {
        topicId = this.getIntent().getStringExtra("topicId");
        topicTitle = this.getIntent().getStringExtra("topicTitle");
    }

    private void initViewStatusByTag() {
        // equals alone would also reject null, so the emptiness check adds nothing beyond
        // readability. INVISIBLE hides the grid but keeps its layout space, unlike the GONE used
        // for the help row.
        if (StringUtils.isNotEmty(publishTag) && GROUP_BROAD.equals(publishTag)) {
            gridView.setVisibility(View.INVISIBLE);
            help_ll.setVisibility(View.GONE);
            titleText.setText("发表群公告");
        }
    }

    private void getPublishTag() {
        publishTag = getIntent().getStringExtra(INTENT_PUBLISH_TAG);
        groupId = getIntent().getStringExtra("groupId");
    }

    private void initView() {
        PullToRefreshScrollView publish_dynamic_scrollview = (PullToRefreshScrollView) findViewById(R.id.publish_dynamic_scrollview);
        // Lets the scroll view be pulled from both ends; no refresh listener is set here.
        publish_dynamic_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        ButtonBack = (ImageView) findViewById(R.id.ButtonBack);
        help_ll = (RelativeLayout) findViewById(R.id.help_ll);
        help_tv = (TextView) findViewById(R.id.help_tv);
        titleText = (TextView) findViewById(R.id.titleText);
        description_msg = (TextView) findViewById(R.id.description_msg);
        moreBtn = (Button) findViewById(R.id.moreBtn);
        tvTopicTitle = (TextView) findViewById(R.id.tv_topic_title);

        rlShareLayout = (RelativeLayout) findViewById(R.id.rl_share_layout);
        ivInfoImg = (ImageView) findViewById(R.id.iv_info_img);
        tvInfoIntro = (TextView) findViewById(R.id.tv_info_intro);

        gridView = (MyGridView) findViewById(R.id.list_select_image);
        et_content = (EditText) findViewById(R.id.et_content);

        moreBtn.setBackgroundResource(R.drawable.button2);
        // A topic post needs both id and title; then the topic label replaces the help entry, and
        // the help row gets no click listener.
        if (StringUtils.isNotEmty(topicId) && StringUtils.isNotEmty(topicTitle)) {
            help_tv.setVisibility(View.GONE);
            tvTopicTitle.setVisibility(View.VISIBLE);
            tvTopicTitle.setText("#" + topicTitle + "#");
        } else {
            help_tv.setVisibility(View.VISIBLE);
            tvTopicTitle.setVisibility(View.GONE);
            help_ll.setOnClickListener(this);
        }
        // A shared link swaps the picture grid for a card holding the item's image (a 200-size
        // variant of infoImg, or a default face) and its title.
        if (StringUtils.isNotEmty(url_link)) {//分享的链接
            rlShareLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            if (StringUtils.isNotEmty(infoImg)) {
                BitmapXUtil.display(this, ivInfoImg, ImageService.getHeadImagesFromRuturnImg(infoImg, 200), R.drawable.face2);
            } else {
                BitmapXUtil.display(this, ivInfoImg, R.drawable.face2);
            }
            tvInfoIntro.setText(infoTitle);
        } else {
            rlShareLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        // Binds a 200-character counter between the input box and the label that shows how many
        // characters remain.
        EditTextCount editTextCount = new EditTextCount(et_content, description_msg, 200);
        editTextCount.setTextCount();
        ButtonBack.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        titleText.setText("发表动态");

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * 初始化数据
     */
    private void initData() {
        // The handler must exist before getIntentData runs, because saveUploadImage posts to it
        // from its worker thread.
        adapter = new PublishAdapter(this);
        handler = new MyHandler(this);
        gridView.setAdapter(adapter);
        userId = HttpUser.userId;
        // 判断是分享还是拍照或者从相册选取

        getIntentData();
        manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected void onResume() {
        // Keeps the keyboard hidden on return while still giving the text box focus, so the user
        // can tap to type.
        SoftKeyboardUtil.hide(this, et_content);

        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        super.onResume();

    }

    /*
     * 获取intent中的数据
     */
    private void getIntentData() {
        // Here the "title" key is read as a boolean flag. The share-text flags are checked in
        // sequence, each one overwriting the text, so when several are set the last one wins:
        // pigInfo over shareRole over shareRank over shareTitle.
        if (this.getIntent().getBooleanExtra("title", false)) {
            // 传回的图片名字
            String picName = this.getIntent().getStringExtra("picture");
            // 传回的图片路径
            String picPath = this.getIntent().getStringExtra("picturePath");
            // 有图片路径和名字则处理图片
            if (picPath != null && picPath.length() > 0 && picName != null && picName.length() > 0) {
                saveUploadImage(picPath);
            }
            // 角色头衔,分享文字
            if (this.getIntent().getBooleanExtra("shareTitle", false)) {
                String charactername = this.getIntent().getStringExtra("charactername");
                String title = this.getIntent().getStringExtra("titleHonor");
                et_content.setText("分享" + charactername + "的头衔" + title);
            }
            // 排名
            if (this.getIntent().getBooleanExtra("shareRank", false)) {
                String titletype = this.getIntent().getStringExtra("titletype");
                et_content.setText("分享" + titletype + "排名");
            }
            // 角色详情
            if (this.getIntent().getBooleanExtra("shareRole", false)) {
                String titletype = this.getIntent().getStringExtra("titletype");
                et_content.setText("分享" + titletype + "的角色详情");
            }
            // 猪形象
            if (this.getIntent().getBooleanExtra("pigInfo", false)) {
                String titletype = this.getIntent().getStringExtra("titletype");
                et_content.setText("分享" + titletype + "的猪形象");
            }

        }

    }

    @Override
    public void onChick(int index, int resId, String text) {

    }

    /*
     * 获取图片
     */
    protected void showDialog() {
        // 已达到最大数量则提示，否则显示选择框
        if (currentNum >= 9) {
            PublicMethod.showMessage(this, "您已达到上传图片最大数量");

        } else {
            // The pop-up is anchored to a view looked up by a numeric resource id.
            ShowMenu showMenu = new ShowMenu(this, this.findViewById(2131362045));
            showMenu.createView();
        }

    }

    /*
     * 从相册获取
     */
    private void callGrallery() {
        // Request code 0 routes the picker's result to the gallery branch of onActivityResult.
        // maxNum is 8 during a replacement and otherwise the current number of full-size pictures,
        // for example 3 when three are shown.
        Intent intent = new Intent(this, ImageSelectActivity.class);
        if (bigImageList != null) {
            if (isChanged) {
                intent.putExtra("maxNum", 8);
            } else {
                intent.putExtra("maxNum", bigImageList.size());
            }

        } else {
            intent.putExtra("maxNum", 0);
        }
        intent.putExtra("isChat", "0");
        PublishDynamicActivity.this.startActivityForResult(intent, 0);

    }

    // 文件路径
    protected String mCameraImagePath;

    /*
     * 打开相机
     */
    private void callCamera() {
        // The path is kept in a field because the camera result carries no data;
        // onSaveInstanceState also stores it in case the activity is recreated while the camera is
        // open.
        if (PublicMethod.isAvailableSpace(this)) {
            mCameraImagePath = PhotoUtils.takePicture(PublishDynamicActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:// 相册
                try {
                    // A null result means nothing was picked, so any pending replacement is
                    // abandoned.
                    if (data == null) {
                        isChanged = false;
                        return;
                    }
                    if (resultCode == RESULT_OK) {
                        String bigFilePaths = data.getStringExtra("bigFilePaths");
                        String smallFilePaths = data.getStringExtra("smallFilePaths");
                        if (StringUtils.isNotEmty(bigFilePaths) && StringUtils.isNotEmty(smallFilePaths)) {
                            if (StringUtils.isNotEmty(bigFilePaths)) {
                                String[] paths = bigFilePaths.split(",");
                                // 记录当前图片的数量
                                currentNum = currentNum + paths.length;
                                // The picker already supplies matching thumbnail paths, so the
                                // two-argument overload records them without compressing anything.
                                saveUploadImage(bigFilePaths, smallFilePaths);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PublicMethod.showMessage(PublishDynamicActivity.this, "加载错误");
                }
                break;
            case 1:// 相机
                try {
                    if (resultCode == RESULT_OK) {
                        if (mCameraImagePath != null) {
                            // Camera results go through the single-path overload, which compresses
                            // the photo and makes its thumbnail on a worker thread.
                            currentNum = currentNum + 1;
                            saveUploadImage(mCameraImagePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PublicMethod.showMessage(PublishDynamicActivity.this, "加载错误");
                }
                // Cleared whether the capture succeeded or failed, so a later result cannot reuse
                // an old path.
                mCameraImagePath = null;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        PublicMethod.closeDialog();
        super.onDestroy();
    }

    /*
     * 处理图片
     */
    private void saveUploadImage(final String bigImgPath) {
        // Compresses each comma-separated path on a worker thread. Each picture is saved to
        // external storage at quality 80, a thumbnail is made from the source path, the lists are
        // updated on the UI thread, and message 0 refreshes the grid. A failed decode sends
        // message 1 and stops the loop; pictures already done stay in place.
        if (manager == null) {
            manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Scans up to five running tasks; only when a match is found does it reject an empty path
        // and show the progress dialog.
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(5);
        boolean isRunning = false;
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (info.topActivity.getPackageName().equals(PublishDynamicActivity.class.getName()) || info.baseActivity.getPackageName().equals(PublishDynamicActivity.class.getName())) {
                isRunning = true;
                break;
            }
        }

        if (isRunning) {
            if (!StringUtils.isNotEmty(bigImgPath)) {
                PublicMethod.showMessage(this, "图片加载出错");
                return;
            }
            PublicMethod.showDialog(PublishDynamicActivity.this, "正在处理图片...");
        }
        new Thread() {

            @Override
            public void run() {

                Bitmap bi;
                String[] paths = bigImgPath.split(",");
                for (String string : paths) {
                    // 获取上传图片并进行压缩
                    bi = PhotoUtils.getUpLoadImage(string, PublishDynamicActivity.this);
                    // The remaining paths are skipped, but currentNum has already been raised by
                    // the caller.
                    if (bi == null) {
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    // Quality 80 is the compression level passed for the saved upload copy.
                    final String bigNewFilePath = PhotoUtils.savePhotoToSDCard(bi, 80);

                    if (PublishDynamicActivity.this.bigImageList == null) {
                        bigImageList = new ArrayList<String>();
                    }
                    if (bigImageList == null) {
                        handler.sendEmptyMessage(1);
                        break;
                    }

                    // 生成小图
                    final String smallNewFilePath = PictureUtil.save1(PublishDynamicActivity.this, string, true);

                    // The grid reads these lists on the UI thread, so they are changed there too,
                    // ahead of the message 0 sent below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing and then inserting at the same index keeps bigImageList
                            // aligned with the adapter's thumbnail at that position. position is
                            // read when the runnable runs, not when it is created.
                            if (isChanged) {
                                bigImageList.remove(position);
                                bigImageList.add(position, bigNewFilePath);
                            } else {
                                bigImageList.add(bigNewFilePath);
                            }

                            // 将图片名称放到list中
                            listFileName.add(getNameFromPath(bigNewFilePath));

                            listFileName.add(getNameFromPath(smallNewFilePath));

                            if (isChanged) {
                                // The flag is cleared after the first picture, so in a
                                // multi-picture batch only that one replaces and the rest are
                                // appended.
                                isChanged = false;
                                adapter.changeImage(position, smallNewFilePath);
                            } else {
                                adapter.addImage(smallNewFilePath);
                            }
                        }
                    });

                    // 回收
                    if (bi != null) {
                        if (!bi.isRecycled()) {
                            bi.recycle();
                        }
                    }
                    handler.sendEmptyMessage(0);
                }
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    /*
     * 处理图片
     */
    private void saveUploadImage(String bigImgPath, String smallImgPath) {
        // Pairs big and small paths by index; smallPaths needs at least as many entries as
        // bigPaths, otherwise the out-of-range read is caught below and reported with message 1.
        // This overload runs on the UI thread from onActivityResult, so it changes the lists
        // directly.
        String[] bigPaths = bigImgPath.split(",");
        String[] smallPaths = smallImgPath.split(",");
        try {
            for (int i = 0; i < bigPaths.length; i++) {
                String bigPath = bigPaths[i];
                String smallPath = smallPaths[i];
                if (PublishDynamicActivity.this.bigImageList == null) {
                    bigImageList = new ArrayList<String>();
                }
                if (bigImageList == null) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Same replace-or-append rule as the threaded overload: replacement keeps the
                // index, and the flag is cleared after the first pair.
                if (isChanged) {
                    bigImageList.remove(position);
                    bigImageList.add(position, bigPath);
                } else {
                    // 将原始图片的路径放到list中
                    bigImageList.add(bigPath);
                }
                // 将图片名称放到list中
                listFileName.add(getNameFromPath(bigPath));
                listFileName.add(getNameFromPath(smallPath));


                if (isChanged) {
                    isChanged = false;
                    adapter.changeImage(position, smallPath);
                } else {
                    adapter.addImage(smallPath);
                }
                handler.sendEmptyMessage(0);
            }


        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }

    }

    /*
     * 根据路径截取出图片的名字
     */
    private String getNameFromPath(String filePath) {
        // Keeps the leading slash, for example "/sdcard/a/b.jpg" gives "/b.jpg". A path with no
        // slash gives an empty string.
        int index = filePath.lastIndexOf("/");
        if (index == -1) {
            return "";
        }
        return filePath.substring(index);
    }

    /*
     * 保存发布的动态
     */
    private void saveDynamic(PublishDynamicBackBean bean) {
        // 清除旧数据后保存动态和目的用户
        dbHelper.deleteDestUser(null, HttpUser.userId);
        dbHelper.deleteDynamicInfo(null, HttpUser.userId);
        dbHelper.saveMyDynamicInfo(null, bean.getEntity());
        DestUser destUser = bean.getEntity().getDestUser();
        if (destUser != null) {
            dbHelper.saveDestUser(null, destUser, HttpUser.userId);
        }

    }


    /*调用上传接口上传图片*/
    private void startUploadImg(List<String> imgList) {
        // Called from onClick only when the adapter holds thumbnails. More than one picture uses
        // the list upload, one uses the single upload, and either way results arrive in a new
        // UpCallBack.
        UpLoadImage upLoadImage = new UpLoadImage(new UpCallBack(), this);
        if (imgList.size() > 1) {
            upLoadImage.uploadListForDynamic(imgList, userId);
        } else {
            upLoadImage.uploadOneForDynamic(imgList.get(0), userId);
        }
    }


    /*
     * GridView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果是最后一条即添加图片
        if (position == adapter.getList().size()) {

            showDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        } else {
            Intent intent = getImageBroIntent(bigImageList, position);
            // Passes the tapped cell's size as "widthxheight", for example "240x240".
            intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
            startActivity(intent);
            overridePendingTransition(R.anim.ease_zoom_in, 0);
        }

    }

    /*
     * 获取显示大图的intent
     */
    private Intent getImageBroIntent(ArrayList<String> images, int position) {
        // One picture is sent as a single path. Otherwise the whole full-size list and the tapped
        // index are sent so the browser can page through them.
        Intent intent = new Intent(this, ImageBrowserActivity.class);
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

    /*
     * GirdView的长点击事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing the add cell does nothing. Returning true consumes the event, so no click
        // follows. The stored position is read later by the delete and replace handlers and by
        // saveUploadImage.
        if (position != adapter.getList().size()) {
            this.position = position;
            showDeleteOrChangeDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        }
        return true;
    }

    /*
     * 显示出删除替换的Dialog
     */
    private void showDeleteOrChangeDialog() {
        // The menu reuses the photo-menu layout with relabelled buttons: onGralleryClick deletes
        // and onCameraClick replaces.
        DeleteOrChangeMenu deleteOrChangeMenu = new DeleteOrChangeMenu(this, this.findViewById(2131362045));
        deleteOrChangeMenu.createView();
        deleteOrChangeMenu.setTopBtnText("删除");
        deleteOrChangeMenu.setCenterBtnText("替换");

    }

    /*
     * 删除或者替换的Dialog
     */
    class DeleteOrChangeMenu extends TakePhoto {

        public DeleteOrChangeMenu(Activity activity, View parent) {
            super(activity, parent);

        }

        @Override
        public void onGralleryClick(View v) {
            // Removes the same index from the thumbnail list and the full-size list so they stay
            // aligned, lowers the count, and sends message 0 to refresh the grid.
            canceView();
            adapter.getList().remove(position);
            bigImageList.remove(position);
            currentNum = currentNum - 1;
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onCameraClick(View v) {
            // Sets the replace flag before opening the source menu, so the next picture to arrive
            // overwrites position. Lowering the count first lets showDialog open even when nine
            // pictures are shown.
            isChanged = true;
            canceView();
            currentNum = currentNum - 1;
            showDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        }

        @Override
        public void onCanceClick(View v) {
            canceView();
        }

    }

    /*
     * 相册、相机、取消选择框
     */
    class ShowMenu extends TakePhoto {

        public ShowMenu(Activity activity, View parent) {
            super(activity, parent);

        }

        @Override
        public void onGralleryClick(View v) {
            canceView();
            callGrallery();

        }

        @Override
        public void onCameraClick(View v) {
            canceView();
            callCamera();
        }

        @Override
        public void onCanceClick(View v) {
            // Cancelling the source menu drops a pending replacement, so the next added picture is
            // appended.
            isChanged = false;
            canceView();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonBack:
                // Asks before leaving if any thumbnail exists or the text box is non-empty;
                // otherwise it closes at once.
                if ((adapter.getList() != null && adapter.getList().size() > 0) || (et_content.getText().toString() != null && !"".equals(et_content.getText().toString()))) {
                    ShowAlertDialog();
                } else {
                    finish();
                }
                break;
            case R.id.moreBtn:
                // 防重复提交
                if (!PublicMethod.isFastDoubleClick()) {
                    // 统计事件
                    MobclickAgent.onEvent(this, "PubDyn");
                    if (!PublicMethod.checkNetwork(this)) {
                        PublicMethod.showMessage(this, "网络异常,请检查网络");
                        return;
                    }

                    SoftKeyboardUtil.hide(this, et_content);

                    contentStr = et_content.getText().toString().trim();

                    // Any non-empty tag ends the normal flow here; only the group-notice tag
                    // publishes, and it requires text. Pictures are not sent with a notice.
                    if (StringUtils.isNotEmty(publishTag)) {
                        if (GROUP_BROAD.equals(publishTag)) {//群公告
                            if (!StringUtils.isNotEmty(contentStr)) {
                                PublicMethod.showMessage(this, "发布内容不能为空");
                                return;
                            }
                            new PublishGroupBroadAsyn().myExecute(new String[]{groupId, contentStr});
                        }
                        return;
                    }

                    // A shared link is enough on its own, so link posts may have empty text.
                    if (!StringUtils.isNotEmty(contentStr) && !StringUtils.isNotEmty(url_link)) {
                        PublicMethod.showMessage(this, "发布内容不能为空");
                        return;
                    }

                    // 判断是否有网络
                    if (PublicMethod.checkNetwork(this)) {
                        // 判断是否有图片上传
                        if (adapter.getList().size() == 0) {// 仅文字
                            // 分享链接时带上资讯图片
                            if (StringUtils.isNotEmty(url_link)) {
                                new PublishDynamicTask().myExecute(new String[]{contentStr.trim(), infoImg});
                            } else {
                                new PublishDynamicTask().myExecute(new String[]{contentStr.trim(), ""});
                            }

                        } else {
                            // With pictures, publishing continues in UpCallBack.successResult once
                            // every upload has returned.
                            startUploadImg(bigImageList);
                        }
                    } else {
                        PublicMethod.showMessage(PublishDynamicActivity.this, "请检查网络");
                    }
                }

                break;

            case R.id.help_ll:
                Intent intent = new Intent(this, HagActivity.class);
                intent.putExtra("url", HttpUser.URL_HTML5_PUBLISH_DYN);
                intent.putExtra("isMonv", false);
                intent.putExtra("title", "帮助");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 没加入图片并且未输入文字直接退出
        if ((adapter.getList() != null && adapter.getList().size() > 0) || (et_content.getText().toString() != null && !"".equals(et_content.getText().toString()))) {
            ShowAlertDialog();
        } else {
            finish();
        }

    }

    /*
     * 显示提示是否放弃当前编辑
     */
    public void ShowAlertDialog() {
        // Only the confirm button closes the screen; cancel just dismisses the dialog.
        PublicMethod.showAlertDialog(this, "提示", "您是否要放弃当前编辑？", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                finish();
            }
        }, "取消", null);
    }

    /*
     * 隐藏输入法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on touch-down and only when a focused view has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                PublicMethod.getInputMethodManager(this);
            }
        }
        return super.onTouchEvent(event);
    }

    /*
     * 保存相关变量
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the three picture lists, the pending camera path and the replace flag, so a
        // recreation mid-selection keeps the draft.
        outState.putStringArrayList("big", bigImageList);
        outState.putStringArrayList("smill", listFileName);
        outState.putString("path", mCameraImagePath);
        outState.putStringArrayList("imageList", adapter.getList());
        outState.putBoolean("isChanged", isChanged);
        super.onSaveInstanceState(outState);
    }

    /*
     * 恢复相关变量
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the adapter already exists. The restored lists
        // replace whatever onCreate built from the intent. The camera path is restored only when
        // non-empty.
        bigImageList = savedInstanceState.getStringArrayList("big");
        listFileName = savedInstanceState.getStringArrayList("smill");
        isChanged = savedInstanceState.getBoolean("isChanged");
        String sPath = savedInstanceState.getString("path");
        if (StringUtils.isNotEmty(sPath)) {
            mCameraImagePath = sPath;
        }
        ArrayList<String> sImageList = savedInstanceState.getStringArrayList("imageList");
        if (sImageList != null) {
            adapter.setList(sImageList);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Receives the activity from BaseHandler on each message. Message 0 refreshes the grid and 1
     * shows the image error; any other code is ignored.
     */
    static class MyHandler extends BaseHandler {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            PublishDynamicActivity activity = (PublishDynamicActivity) mActivity;
            switch (msg.what) {
                case 0:// 处理完图片
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    PublicMethod.showMessage(activity, "加载图片出错");
                    break;
            }
        }
    }

    /**
     * Collects uploaded image ids by upload index. A repeated index overwrites its entry, so the
     * count only grows on new indexes.
     */
    class UpCallBack implements UpLoadImage.UploadCallback {

        Map<Integer, String> imageIds = new HashMap<Integer, String>();

        @Override
        public void toastMsg(String msg, int status) {
            // Any message from the uploader also closes the progress dialog.
            PublicMethod.closeDialog();
            PublicMethod.showMessage(PublishDynamicActivity.this, msg);
        }

        @Override
        public void successResult(String result, int index) {
            try {
                imageIds.put(index, result);
                // 判断是否全部图片都已经上传
                if (imageIds.size() == adapter.getList().size()) {
                    PublicMethod.closeDialog();
                    StringBuffer imgStrSb = new StringBuffer();
                    for (int i = 1; i <= imageIds.size(); i++) {
                        imgStrSb.append("," + imageIds.get(i));
                    }
                    new PublishDynamicTask().myExecute(new String[]{contentStr.trim(), imgStrSb.substring(1)});
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while collecting or joining the ids closes the dialog and reports
                // the upload as failed.
                PublicMethod.closeDialog();
                PublicMethod.showMessage(PublishDynamicActivity.this, "上传图片失败");
            }
        }

    }

    /*
     * 发表群公告
     */
    class PublishGroupBroadAsyn extends BaseAsyncTask<String, String, String> {
        public PublishGroupBroadAsyn() {
            // The key code and the activity's class name are handed to BaseAsyncTask.
            super(Constants.PUBLISH_GROUP_BROAD_KEY_CODE, PublishDynamicActivity.this.getClass()
                    .getName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 调用显示ProgressDialog工具类
            PublicMethod.showDialog(PublishDynamicActivity.this, "请稍候...", PublishGroupBroadAsyn.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the group id and params[1] the trimmed notice text.
            return HttpService.publishGroupBroad(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 调用关闭ProgressDialog工具类
            PublicMethod.closeDialog();
            // An error code of "100001" requests a fresh token, any other non-"0" code shows the
            // server's entity text, and "0" reports success and closes the screen. An empty result
            // is treated as a network error.
            if (StringUtils.isNotEmty(result)) {
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                        result);
                String entity = JsonUtils.readjsonString(Constants.ENTITY,
                        result);
                if ("100001".equals(errorcode)) {
                    PublicMethod.getTokenMessage(PublishDynamicActivity.this);// 重新获取token
                } else if (!"0".equals(errorcode)) {
                    // 其它错误
                    PublicMethod.showMessage(PublishDynamicActivity.this, entity);
                } else {
                    PublicMethod.showMessage(PublishDynamicActivity.this, "发布成功");
                    finish();
                }
            } else {
                PublicMethod.showMessage(PublishDynamicActivity.this, "网络错误,请稍后重试");
            }
        }

    }

    /*
     * 发表动态
     */
    class PublishDynamicTask extends BaseAsyncTask<String, Void, String> {

        public PublishDynamicTask() {

            super(Constants.FRIEND_CIRCLE_PUBLISH_DYN_CODE, PublishDynamicActivity.this
                    .getClass().getName());
        }

        @Override
        protected void onPreExecute() {

            // The progress dialog is tagged with this task's class name.
            PublicMethod.showDialog(PublishDynamicActivity.this, "正在发布动态...", PublishDynamicTask.class.getName());
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            // A topic id wins over a shared link; the plain endpoint is used when neither is set.
            // params[0] is the text; params[1] is the joined image ids, the shared item's image,
            // or an empty string.
            if (StringUtils.isNotEmty(topicId)) {//不为空，带话题表述
                result = HttpService.friendCirclePublishDynamicMessage(params[0], params[1], topicId);
            } else if (StringUtils.isNotEmty(url_link)) {
                result = HttpService.friendCirclePublishInfoMessage(params[0], params[1], url_link, infoTitle);
            } else {
                result = HttpService.friendCirclePublishDynamicMessage(params[0], params[1]);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            PublicMethod.closeDialog();
            try {
                if (result != null && !"".equals(result)) {

                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
                            result);
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) {
                        PublicMethod.getTokenMessage(PublishDynamicActivity.this);// 重新获取token
                    } else if (!"0".equals(errorcode)) {
                        // 其它错误
                        PublicMethod.showMessage(PublishDynamicActivity.this, entity);
                    } else {
                        // On success the parsed post is stored locally, the user's list is
                        // refreshed with an empty start and a count of "20", and result code 400
                        // is set for topic posts before the screen closes.
                        PublishDynamicBackBean bean = JsonUtils.resultData(result, PublishDynamicBackBean.class);
                        if (bean == null) {
                            PublicMethod.showMessage(PublishDynamicActivity.this, "发布失败");
                        } else {

                            saveDynamic(bean);
                            myDynamicService.updateMyDynamicList(HttpUser.userId, "", "20");
                            PublicMethod.showMessage(PublishDynamicActivity.this, "发布成功");
                            if (StringUtils.isNotEmty(topicId)) {
                                PublishDynamicActivity.this.setResult(400);
                            }
                            finish();
                        }
                    }
                } else {
                    PublicMethod.showMessage(PublishDynamicActivity.this, "网络异常，请检查网络");
                }
            } catch (Exception e) {
                // A parse or storage failure is reported as a server error and leaves the screen
                // open so the user can try again.
                PublicMethod.showMessage(PublishDynamicActivity.this, "服务器响应失败");
                e.printStackTrace();
            }
        }

    }
}
