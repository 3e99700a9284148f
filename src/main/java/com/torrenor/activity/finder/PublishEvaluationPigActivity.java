/*
 * Lets the user write a text evaluation of at most 200 characters, attach up to nine images and
 * mark it anonymous, then publish it. Images come from a gallery picker (request code 0, which
 * returns comma-separated big and small paths) or from the camera (request code 1, via
 * mCameraImagePath). Both routes go through saveUploadImage, which keeps bigImageList and the
 * PublishAdapter thumbnails index-aligned and posts to MyHandler to refresh the grid. On publish,
 * images are uploaded through UpLoadImage, and UpCallBack starts PublishPigJudgeTask once every id
 * has arrived; with no images the task starts at once. The delete/replace menu, the result handler
 * and the save methods share currentNum, position and isChanged, so replace mode must be set
 * before the picker opens.
 */
package com.torrenor.activity.finder;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.activity.personalCenter.PublishDynamicActivity;
import com.torrenor.adapter.PublishAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.common.UpLoadImage;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.PigTeammateService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishEvaluationPigActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ImageView        backBtn, anonymous_img;
    private Button          moreBtn;
    private TextView        tvCount, titleTxt;                                      // 剩余数量
    private EditText        etContent;
    private MyGridView      gvImg;
    private PublishAdapter  adapter;
    /**
     * Full-size image paths in grid order, parallel to the adapter's thumbnail list, so index i in
     * both refers to the same picture. This list is what gets uploaded and what the browser
     * previews.
     */
    private ArrayList<String> bigImageList     = new ArrayList<String>();
    /**
     * Count of attached images that showDialog checks against the limit of nine. It rises by the
     * number of paths from the gallery or by one from the camera, and falls by one on delete or
     * replace.
     */
    private int            currentNum;
    /**
     * Set by callCamera and consumed by the request-code-1 result. It is kept in the saved
     * instance state so a result delivered after recreation still finds the path.
     */
    protected String       mCameraImagePath;
    private Handler        handler;
    /**
     * Receives two names per image, the big one first and then the thumbnail, both produced by
     * getNameFromPath.
     */
    private ArrayList<String> listFileName    = new ArrayList<String>();
    private int            position;                                                 // 要删除的位置
    private boolean        isChanged          = false;                                     // 是否是替换图片
    /**
     * Toggled by anonymous_img and sent to the server as "1" or "0".
     */
    private boolean        isAnonymous        = false;
    private PigTeammateService pigTeammateService = PigTeammateService.getInstance();
    /**
     * Filled from intent extras in onCreate, except userId, and forwarded unchanged to
     * judgePigTeammate.
     */
    private String userId, ptmId, gameid, realm, gid;
    private String contentStr, charactername, myCharacterName;
    private ActivityManager manager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_evaluation_pig);
        ptmId = getIntent().getStringExtra("ptmId");
        charactername = getIntent().getStringExtra(Constants.CHARACTERNAME);
        myCharacterName = getIntent().getStringExtra(Constants.MYCHARACTERNAME);
        realm = getIntent().getStringExtra(Constants.SERVERREALM);
        gameid = getIntent().getStringExtra("gameid");
        gid = getIntent().getStringExtra(Constants.GID);
        // initView must run before initData, because initData attaches the adapter to gvImg, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Hides the keyboard on return but keeps etContent focused, so typing resumes there when
        // the keyboard is opened again.
        SoftKeyboardUtil.hide(this, etContent);
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        super.onResume();
    }

    /**
     * The handler is created here and must exist before any save method posts messages. userId is
     * read from the static HttpUser field only once, at creation.
     */
    private void initData() {
        adapter = new PublishAdapter(this);
        handler = new MyHandler(this);
        gvImg.setAdapter(adapter);
        userId = HttpUser.userId;
        manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    private void initView() {
        PullToRefreshScrollView sView = (PullToRefreshScrollView)findViewById(R.id.sl_content);
        sView.setMode(PullToRefreshBase.Mode.BOTH);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        moreBtn = (Button) findViewById(R.id.moreBtn);
        etContent = (EditText) findViewById(R.id.et_publish_content);
        tvCount = (TextView) findViewById(R.id.tv_word_num);
        gvImg = (MyGridView) findViewById(R.id.gv_image);
        anonymous_img = (ImageView) findViewById(R.id.anonymous_img);
        // Binds the character counter in tvCount to etContent with a limit of 200.
        EditTextCount editTextCount = new EditTextCount(etContent, tvCount,200);
        editTextCount.setTextCount();
        moreBtn.setBackgroundResource(R.drawable.btn_title_sure_selector);
        titleTxt.setText("吐槽");
        moreBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        gvImg.setOnItemClickListener(this);
        gvImg.setOnItemLongClickListener(this);
        anonymous_img.setOnClickListener(this);
    }

    /**
     * With currentNum at 9 or more, only a message is shown. Otherwise the camera/gallery menu
     * opens anchored on rl_publish_all; e.g. with 8 images the menu still opens.
     */
    protected void showDialog() {
        if (currentNum >= 9) {
            PublicMethod.showMessage(this, "您已达到上传图片最大数量");
        } else {
            ShowMenu showMenu = new ShowMenu(this, findViewById(R.id.rl_publish_all));
            showMenu.createView();
        }
    }

    private void callGrallery() {
        Intent intent = new Intent(this, ImageSelectActivity.class);
        // The picker receives maxNum 8 in replace mode and otherwise the current size of
        // bigImageList. Request code 0 routes its result to the first case of onActivityResult.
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
        startActivityForResult(intent, 0);
    }

    private void callCamera() {
        // A photo is taken only when PublicMethod reports free space. The returned path is
        // remembered for the request-code-1 result.
        if (PublicMethod.isAvailableSpace(this)) {
            mCameraImagePath = PhotoUtils.takePicture(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    // A null intent from the picker clears replace mode, so a cancelled replace
                    // does not overwrite a slot on the next add.
                    if (data == null) {
                        isChanged = false;
                    } else {
                        if (resultCode == RESULT_OK) {
                            String bigFilePaths = data.getStringExtra("bigFilePaths");
                            String smallFilePaths = data.getStringExtra("smallFilePaths");
                            if (StringUtils.isNotEmty(bigFilePaths) && StringUtils.isNotEmty(smallFilePaths) && StringUtils.isNotEmty(bigFilePaths)) {
                        		// The count grows by the number of big paths; e.g. "a,b,c" adds 3.
                        		// The small paths are matched to the big ones by index in the
                        		// two-argument saveUploadImage.
                        		String[] paths = bigFilePaths.split(",");
                        		currentNum += paths.length;
                        		saveUploadImage(bigFilePaths, smallFilePaths);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PublicMethod.showMessage(this, "加载错误");
                }
                break;
            case 1:
                try {
                    if (resultCode == RESULT_OK) {
                        if (mCameraImagePath != null ) {
                            currentNum++;
                            saveUploadImage(mCameraImagePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PublicMethod.showMessage(this, "加载错误");
                }
                // Cleared whatever the outcome, so a later camera result cannot reuse a stale
                // path.
                mCameraImagePath = null;
                break;
            default:
                break;
        }
    }

    /**
     * Handles the camera path. When the running-task scan matches PublishDynamicActivity, it also
     * rejects an empty path and shows a progress dialog. The real work runs on a new thread: each
     * comma-separated path is decoded, saved at quality 80, shrunk to a 100dp thumbnail and saved
     * again, then recorded.
     */
    private void saveUploadImage(final String bigImgPath) {
        if (manager == null) {
            manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        boolean isRunning = false;
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(5);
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
            PublicMethod.showDialog(this, "正在处理图片...");
        }
        new Thread() {
            public void run() {
            	String[] paths = bigImgPath.split(",");
            	for (String path : paths) {
            		Bitmap bi = PhotoUtils.getUpLoadImage(path, PublishEvaluationPigActivity.this);
                	// An image that fails to decode posts message 1 and stops the loop; images
                	// already processed in this call stay in the lists.
                	if (bi == null) {
                		handler.sendEmptyMessage(1);
                		break;
                	}
                	// 保存原图到本地
                	String bigNewFilePath = PhotoUtils.savePhotoToSDCard(bi, 80);
                    if (bigImageList == null) {
                        bigImageList = new ArrayList<String>();
                    }
                    if (bigImageList == null) {
                    	handler.sendEmptyMessage(1);
                    	break;
                    }
                    // Removing and reinserting at the same index replaces the picture while
                    // keeping both lists aligned. isChanged is cleared after the first image, so
                    // any further paths in the same string are appended.
                    if (isChanged) {
                        bigImageList.remove(position);
                        bigImageList.add(position, bigNewFilePath);
                    } else {
                        bigImageList.add(bigNewFilePath);
                    }
                    listFileName.add(getNameFromPath(bigNewFilePath));
                    //生成缩略图
                    Bitmap smallBitmap = PhotoUtils.extractMiniThumb(bi, PublicMethod.dip2px(PublishEvaluationPigActivity.this, 100), PublicMethod.dip2px(PublishEvaluationPigActivity.this, 100));
                    // 保存缩略图
                    String smallNewFilePath = PhotoUtils.savePhotoToSDCard(smallBitmap, 80);
                    listFileName.add(getNameFromPath(smallNewFilePath));
                    if (isChanged) {
                        isChanged = false;
                        adapter.changeImage(position, smallNewFilePath);
                    } else {
                        adapter.addImage(smallNewFilePath);
                    }
                    // The bitmaps are recycled only after both files are written, because the
                    // thumbnail is built from bi.
                    if (bi != null && !bi.isRecycled()) {
                        bi.recycle();
                    }
                    if (smallBitmap != null && !smallBitmap.isRecycled()) {
                        smallBitmap.recycle();
                    }
                    // Message 0 makes MyHandler refresh the grid on the main thread after each
                    // image. Message 2, sent at the end, falls into the handler's default branch.
                    handler.sendEmptyMessage(0);
            	}
            	handler.sendEmptyMessage(2);
            }
        }.start();
    }
    
    /**
     * Handles the gallery result on the calling thread. The picker has already written both files,
     * so nothing is decoded here; the paths are stored directly. smallPaths is indexed by the same
     * i as bigPaths, so a shorter small list throws, and the catch reports it as message 1.
     */
    private void saveUploadImage(final String bigImgPath, String smallImgPath) {
    	final String[] bigPaths = bigImgPath.split(",");
    	final String[] smallPaths = smallImgPath.split(",");
    	try {
    		for (int i = 0; i < bigPaths.length; i++) {
    			String bigPath = bigPaths[i];
    			String smallPath = smallPaths[i];
    			if (bigImageList == null) {
		            bigImageList = new ArrayList<String>();
		        }
		        if (bigImageList == null) {
		        	handler.sendEmptyMessage(1);
		        	return;
		        }
		        if (isChanged) {
		            bigImageList.remove(position);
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
		        handler.sendEmptyMessage(0);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		handler.sendEmptyMessage(1);
    	}
    }

    /**
     * Keeps everything from the last slash onward, slash included; e.g. "/sdcard/x/a.jpg" gives
     * "/a.jpg". A path with no slash gives "".
     */
    private String getNameFromPath(String filePath) {
        int index = filePath.lastIndexOf("/");
        if (index == -1) {
            return "";
        }
        return filePath.substring(index);
    }
    
	//图片上传类
	private void startUploadImg(List<String> imgList) {
        UpLoadImage upLoadImage = new UpLoadImage(new UpCallBack(),this);
        // More than one image goes through the list upload, and exactly one through the single
        // upload. Either way, UpCallBack receives the results.
        if (imgList.size() > 1) {
        	upLoadImage.uploadListForDynamic(imgList, userId);
        } else {
        	upLoadImage.uploadOneForDynamic(imgList.get(0), userId);
        }
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
            	// Any attached image or non-empty text asks for confirmation before leaving;
            	// otherwise the activity closes directly.
            	if ((adapter.getList() != null && adapter.getList().size() > 0) || (etContent.getText().toString() != null && !"".equals(etContent.getText().toString()))) {
            		ShowAlertDialog();
            	} else {
            		finish();
            	}
                break;
            case R.id.moreBtn:
                // The checks run in order: double-click guard, network, then non-empty trimmed
                // text. The first one that fails stops the publish with a message, or silently for
                // a double click.
                if (PublicMethod.isFastDoubleClick()) {
                    break;
                }
                if (!PublicMethod.checkNetwork(this)) {
                    PublicMethod.showMessage(this, "网络错误,请检查网络");
                    break;
                }
                SoftKeyboardUtil.hide(this, etContent);
                contentStr = etContent.getText().toString().trim();
                if (!StringUtils.isNotEmty(contentStr)) {
                    PublicMethod.showMessage(this, "发布内容不能为空");
                    break;
                }
                if (PublicMethod.checkNetwork(this)) {
                	MobclickAgent.onEvent(this, "pigWallPublish");
                	// Without images, the task runs immediately with an empty image-id string.
                	// With images, the upload runs first and UpCallBack starts the task.
                	if(adapter.getList().size() == 0) {
                		new PublishPigJudgeTask().myExecute(contentStr.trim(), "");
                	} else {
                		startUploadImg(bigImageList);
                	}
                } else {
                    PublicMethod.showMessage(this, "网络错误,请检查网络");
                }
                break;
            case R.id.anonymous_img:
            	// Flips the flag and swaps the checkbox icon; a warning is shown only when
            	// anonymity is switched on.
            	isAnonymous = isAnonymous ? false : true;
            	if(isAnonymous) {
            		anonymous_img.setImageResource(R.drawable.iv_select_right);
            		PublicMethod.showMessage(this, "一旦匿名吐槽后,无法更改,请慎重选择");
            	} else {
            		anonymous_img.setImageResource(R.drawable.iv_select_default);
            	}
            	break;
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Same rule as the back button: unsent text or images trigger the discard prompt.
    	if ((adapter.getList() != null && adapter.getList().size() > 0) || (etContent.getText().toString() != null && !"".equals(etContent.getText().toString()))) {
    		ShowAlertDialog();
    	} else {
    		finish();
    	}
    }
    
    public void ShowAlertDialog() {
    	// Only the confirm button has a listener, which finishes the activity; cancel just closes
    	// the dialog.
    	PublicMethod.showAlertDialog(this, "提示", "您是否要放弃当前编辑？", "确认",new IosParentDialog.OnSimplePositiveClickListener() {
			
			@Override
			public void onPositiveClickListener() {
				PublishEvaluationPigActivity.this.finish();
			}
		}, "取消", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a touch-down while a view holding a window token has focus, this calls
        // PublicMethod.getInputMethodManager and then falls through to default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                PublicMethod.getInputMethodManager(this);
            }
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putStringArrayList("big", bigImageList);
        outState.putStringArrayList("smill", listFileName);
        outState.putString("path", mCameraImagePath);
        outState.putStringArrayList("imageList", adapter.getList());
        outState.putBoolean("isChanged", isChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The adapter already exists here, because onCreate runs before the framework calls this
        // restore, so its thumbnail list can be replaced directly.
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell at index list size is the add button and is ignored. Any other cell stores its
        // index for the delete/replace menu. Returning true consumes the event so no item click
        // follows.
        if (position != adapter.getList().size()) {
            this.position = position;
            showDeleteOrChangeDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Opens the same TakePhoto-style menu with its two buttons relabelled; the callbacks in
     * DeleteOrChangeMenu act on the stored position.
     */
    private void showDeleteOrChangeDialog() {
        DeleteOrChangeMenu deleteOrChangeMenu = new DeleteOrChangeMenu(this, findViewById(R.id.rl_publish_all));
        deleteOrChangeMenu.createView();
        deleteOrChangeMenu.setTopBtnText("删除");
        deleteOrChangeMenu.setCenterBtnText("替换");
    }

    /**
     * Runs on the main thread. Message 0 refreshes the grid, message 1 shows an image error, and
     * any other value is ignored.
     */
    static class MyHandler extends BaseHandler {

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            PublishEvaluationPigActivity activity = (PublishEvaluationPigActivity) mActivity;
            switch (msg.what) {
                case 0:
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    PublicMethod.showMessage(activity, "加载图片出错");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The trailing add cell opens the source menu. Any real image opens the browser at that
        // image.
        if (position == adapter.getList().size()) {
            showDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        } else { // 进入预览界面
        	Intent intent = getImageBroIntent(bigImageList, position);
        	// Passes the tapped cell's size as "WIDTHxHEIGHT", e.g. "200x200".
        	intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
        	startActivity(intent);
        	overridePendingTransition(R.anim.hold, 0);
        }
    }
    
    /**
     * A single image opens in photo mode with just its path. Several images open in album mode
     * with the whole list and the start position.
     */
    private Intent getImageBroIntent(ArrayList<String> images, int position) {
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

    /**
     * Routes the two source choices to the gallery and camera launchers.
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
            // Cancelling resets replace mode, so the next added image is appended rather than
            // written over position.
            isChanged = false;
            canceView();
        }
    }

    /**
     * Acts on the index stored by onItemLongClick: one callback deletes that image, the other
     * switches to replace mode and reopens the source menu.
     */
    class DeleteOrChangeMenu extends TakePhoto {
        public DeleteOrChangeMenu(Activity activity, View parent) {
            super(activity, parent);
        }

        @Override
        public void onGralleryClick(View v) {
            canceView();
            // Removes the same index from the thumbnail list and bigImageList, so the two lists
            // stay aligned, then refreshes through message 0.
            adapter.getList().remove(position);
            bigImageList.remove(position);
            currentNum--;
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onCameraClick(View v) {
            isChanged = true;
            canceView();
            // Lowering the count first lets the menu open even at the limit; e.g. with 9 images,
            // replacing drops the count to 8, so showDialog shows the menu.
            currentNum--;
            showDialog();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }

        @Override
        public void onCanceClick(View v) {
            canceView();
        }
    }

    
    class UpCallBack implements UpLoadImage.UploadCallback{
    	/**
    	 * Uploaded image ids keyed by the index UpLoadImage reports. Publishing starts only when
    	 * the map holds as many entries as the grid has thumbnails.
    	 */
    	Map<Integer, String> imageIds = new HashMap<Integer, String>();
        @Override
        public void toastMsg(String msg, int index) {
        	// Any upload message closes the progress dialog and is shown as is.
        	PublicMethod.closeDialog();
        	PublicMethod.showMessage(PublishEvaluationPigActivity.this, msg);
        }

        @Override
        public void successResult(String result, int index) {
            try {
            	//多图处理逻辑
            	imageIds.put(index, result);
             	if(imageIds.size() == adapter.getList().size()) {
                    PublicMethod.closeDialog();
             		StringBuffer imgStrSb = new StringBuffer();
                	// Joins the ids for keys 1 through n in key order; e.g. {1:"a", 2:"b"} builds
                	// ",a,b", and substring(1) turns it into "a,b".
                	for (int i = 1; i<= imageIds.size(); i++) {
            			imgStrSb.append("," + imageIds.get(i));
            		}
                    new PublishPigJudgeTask().myExecute(contentStr.trim(), imgStrSb.substring(1));
             	}
            } catch (Exception e) {
                e.printStackTrace();
                PublicMethod.closeDialog();
                PublicMethod.showMessage(PublishEvaluationPigActivity.this, "上传图片失败");
            }
        }

    }
    
    /**
     * params[0] is the evaluation text and params[1] the comma-separated image ids, or "" when
     * there are none.
     */
    class PublishPigJudgeTask extends BaseAsyncTask<String, Void, String>{
    	public PublishPigJudgeTask() {
    		// Registers the task under the judge key code and this activity's class name.
    		super(Constants.JUDGE_PIG_TEAM_MATE_KEY_CODE, PublishEvaluationPigActivity.this.getClass().getName());
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		// The progress dialog is tagged with the task class name; both onPostExecute and the
    		// upload callbacks close it.
    		PublicMethod.showDialog(PublishEvaluationPigActivity.this, "正在吐槽...", PublishPigJudgeTask.class.getName());
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected String doInBackground(String... params) {
    		String anonymous;
    		if(isAnonymous) {
    			anonymous = "1";
    		} else {
    			anonymous = "0";
    		}
    		// The result is mapped to a string for onPostExecute. Empty or unparsable replies
    		// become the network message; error code "100001" becomes "1"; code "0" becomes "0"
    		// when the entity parses into MyDynamicInfoListBean and a failure text otherwise; any
    		// other code returns the entity text.
    		String result = HttpService.judgePigTeammate(ptmId, params[0], params[1], gameid, charactername, realm, anonymous,gid,myCharacterName);
    		if (!StringUtils.isNotEmty(result)) {
    			return "网络错误,请检查网络";
    		}
    		try {
    			String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
    			String message = JsonUtils.readjsonString(Constants.ENTITY, result);
    			if("100001".equals(errorcode)) {
    				return "1";
    			} else if ("0".equals(errorcode)) {
    				MyDynamicInfoListBean bean = JsonUtils.resultData(result, MyDynamicInfoListBean.class);
    				return bean == null ? "评价失败" : "0";
    			}
    			return message;
    		} catch (Exception e) {
    			e.printStackTrace();
    			return "网络错误,请检查网络";
    		}
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		PublicMethod.closeDialog();
    		// On "0", the shared service is notified, result code 500 is set for the caller and
    		// the activity closes. "1" goes to the token handler, and any other string is shown to
    		// the user.
    		if("0".equals(result)) {
    			pigTeammateService.publishPigSuccess();
    			PublicMethod.showMessage(PublishEvaluationPigActivity.this, "评价成功");
				setResult(500);
    			PublishEvaluationPigActivity.this.finish();
    		} else if ("1".equals(result)) {
    			PublicMethod.getTokenMessage(PublishEvaluationPigActivity.this);
    		} else {
    			PublicMethod.showMessage(PublishEvaluationPigActivity.this, result);
    		}
    	}
    }
}
