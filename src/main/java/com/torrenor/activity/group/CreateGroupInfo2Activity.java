/*
 * Second step of creating a group: it collects a description of at least 10 characters and up to
 * nine pictures, then sends the creation request. Pictures come either from the gallery picker,
 * which returns big and small path pairs ready to use, or from the camera, whose shot is
 * re-encoded on a worker thread into a full-size file and a thumbnail. bigImageList holds
 * full-size paths and the adapter's list holds thumbnails, kept aligned by index, while currentNum
 * counts pictures toward the cap. A long-press sets position, and choosing replace sets isChanged,
 * so the next picked image overwrites that index instead of being appended. On commit, any
 * pictures are uploaded first through UpCallBack, whose ids become "infoImg" before
 * CreateGroupTask posts params and stores the returned group.
 */
package com.torrenor.activity.group;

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
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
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
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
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

/**
 * 新创建群介绍
 * 
 *          第二步填写介绍
 * 
 */
public class CreateGroupInfo2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ImageView backBtn;
	private TextView titleTxt;
	/**
	 * Request fields passed in the launching Intent under "params"; onClick adds "info", the
	 * coordinates and "infoImg" before CreateGroupTask sends them.
	 */
	private HashMap<String, String> params;
	
	private EditText etGroupInfo;
	private TextView tvInfoCount;
	private MyGridView gvImage;
	private Button btnCommit;
	
	// 存储大图地址的list
    private ArrayList<String> bigImageList = new ArrayList<String>();
	// 用来存储图片名的list
	private ArrayList<String> listFileName = new ArrayList<String>();
	// 发表动态适配器
	private PublishAdapter adapter;
	// 记录上传图片的图片数
	private int currentNum;
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * True from choosing replace on a long-pressed item until the next image is stored, which then
	 * overwrites index position; cancelling the source menu or an empty picker result clears it.
	 */
	private boolean isChanged = false;
	/**
	 * Index of the long-pressed grid item, shared by the delete/replace menu and both
	 * saveUploadImage overloads.
	 */
	private int position;
	private ActivityManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_activity_create_group_info2);
		// Read before initView and initData so params is ready before any click can reach onClick.
		params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		initView();
		initData();
	}
	
	private void initView() {
		PullToRefreshScrollView sView = (PullToRefreshScrollView) findViewById(R.id.psv_create_group_info2);
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		backBtn = (ImageView) findViewById(R.id.ivTopbarLeft);
		titleTxt = (TextView) findViewById(R.id.tvTopbarTitle);
		
		etGroupInfo = (EditText) findViewById(R.id.etGroupInfo);
		tvInfoCount = (TextView) findViewById(R.id.tvInfoCount);
		gvImage = (MyGridView) findViewById(R.id.gvImage);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		
		titleTxt.setText("填写群介绍");
		
		// Binds the description box to its counter label, passing 140 to EditTextCount.
		EditTextCount editTextCount = new EditTextCount(etGroupInfo,tvInfoCount, 140);
		editTextCount.setTextCount();
		
		backBtn.setOnClickListener(this);
		gvImage.setOnItemClickListener(this);
		gvImage.setOnItemLongClickListener(this);
		btnCommit.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		adapter = new PublishAdapter(this);
		// The handler must exist before any image is saved, since both saveUploadImage overloads
		// and the delete menu post to it.
		handler = new MyHandler(this);
		gvImage.setAdapter(adapter);
		manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

	}

	@Override
	protected void onResume() {
		// The keyboard is hidden while the field still takes focus, so the cursor is ready without
		// the keyboard covering the grid.
		SoftKeyboardUtil.hide(this, etGroupInfo);
		etGroupInfo.setFocusable(true);
		etGroupInfo.setFocusableInTouchMode(true);
		etGroupInfo.requestFocus();
		super.onResume();
	}

	/**
	 * 创建菜单对话框,选择相机调用和相簿调用
	 */
	protected void showDialog() {
		// Nine-picture cap; a replace has already lowered currentNum by one, so replacing while at
		// the cap still opens the menu.
		if (currentNum >= 9) {
			PublicMethod.showMessage(this, "您已达到上传图片最大数量");
		} else {
			ShowMenu showMenu = new ShowMenu(CreateGroupInfo2Activity.this, findViewById(R.id.rlPersonal));
			showMenu.createView();
		}
	}
	
	/**
	 * 调用相簿的方法
	 */
	private void callGrallery() {
		Intent intent = new Intent(CreateGroupInfo2Activity.this, ImageSelectActivity.class);
		if (bigImageList != null) {
			// During a replace the picker gets 8; otherwise it gets the number of full-size images
			// already held.
			if(isChanged){
				intent.putExtra("maxNum", 8);
			}else{
				intent.putExtra("maxNum", bigImageList.size());
			}
		}else{
			intent.putExtra("maxNum", 0);
		}
		intent.putExtra("isChat", "0");
		// Request code 0 is handled by the gallery branch of onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Camera file path from PhotoUtils.takePicture, kept across the camera round trip and in the
	 * saved state so case 1 of onActivityResult can read the shot.
	 */
	protected String mCameraImagePath;
	/**
	 * 调用相机的方法
	 */
	private void callCamera() {
		// 检查sd空间
		if (PublicMethod.isAvailableSpace(CreateGroupInfo2Activity.this)) {
			// Nothing is started when PublicMethod.isAvailableSpace reports too little room, and
			// the path stays null.
			mCameraImagePath = PhotoUtils.takePicture(CreateGroupInfo2Activity.this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			try {
				// A null Intent means the picker returned nothing, so a pending replace is dropped
				// and the next pick appends.
				if (null == data) {
					isChanged = false;
					break;
				}else if (resultCode == RESULT_OK) {
					String bigFilePaths = data.getStringExtra("bigFilePaths");
					String smallFilePaths = data.getStringExtra("smallFilePaths");
					// Both comma-separated lists must be non-empty; the count grows by the number
					// of big paths, so "a.jpg,b.jpg" adds 2.
					if (StringUtils.isNotEmty(bigFilePaths)) {
						if(StringUtils.isNotEmty(smallFilePaths)){
							if(StringUtils.isNotEmty(bigFilePaths)){
								String[] paths = bigFilePaths.split(",");
								currentNum = currentNum + paths.length;
								saveUploadImage(bigFilePaths, smallFilePaths);
							}
						}
					}
				} 
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				PublicMethod.showMessage(CreateGroupInfo2Activity.this, "加载错误");
			}
			
			break;
		case 1:
			try {
				// A camera shot adds one picture and is re-encoded on a worker thread by the
				// single-argument saveUploadImage.
				if (resultCode == RESULT_OK && mCameraImagePath != null) {
					currentNum = currentNum + 1;
					saveUploadImage(mCameraImagePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(CreateGroupInfo2Activity.this, "加载错误");
			}

			// Cleared whatever the outcome, so a later camera result cannot reuse an old path.
			mCameraImagePath = null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Source chooser: gallery, camera or cancel, and cancel also drops a pending replace.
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
			isChanged = false;
			canceView();
		}
	}
	
	/**
	 * Long-press menu reusing TakePhoto's buttons; showDeleteOrChangeDialog relabels the top one
	 * as delete and the centre one as replace.
	 */
	class DeleteOrChangeMenu extends TakePhoto {

		public DeleteOrChangeMenu(Activity activity, View parent) {
			super(activity, parent);
		}

		@Override
		public void onGralleryClick(View v) {  //删除
			canceView();

			// Removing the same index from both lists keeps thumbnails and full-size paths
			// aligned; message 0 then redraws the grid.
			adapter.getList().remove(position);
			bigImageList.remove(position);
			currentNum = currentNum - 1;
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onCameraClick(View v) {  //更换
			isChanged = true;
			canceView();
			// Lowered before the source menu opens so the replacement is not counted twice and
			// passes the cap check in showDialog.
			currentNum = currentNum - 1;	
			CreateGroupInfo2Activity.this.showDialog();
			InputMethodManager imm = (InputMethodManager) CreateGroupInfo2Activity.this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etGroupInfo.getWindowToken(),0);
		}

		@Override
		public void onCanceClick(View v) {
			canceView();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any progress dialog still open from image processing, upload or the creation
		// task.
		PublicMethod.closeDialog();
		super.onDestroy();
	}

	/**
	 * 异步处理并保存图片
	 * 
	 * @param bigImgPath
	 */
	private void saveUploadImage(final String bigImgPath) {
		// Camera variant: each comma-separated path is decoded, saved again at quality 80 as the
		// full-size file, reduced to a 100dp thumbnail, and both are recorded; only the file work
		// runs off the UI thread.
		if(manager == null){
			manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Looks at up to five running tasks; isRunning becomes true only when a top or base
		// activity's package name equals this class's full name, and only then is the path checked
		// and the progress dialog shown.
		List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(5);
		boolean isRunning = false;
		for(ActivityManager.RunningTaskInfo info : runningTasks){
			if(info.topActivity.getPackageName().equals(CreateGroupInfo2Activity.class.getName()) || info.baseActivity.getPackageName().equals(CreateGroupInfo2Activity.class.getName())){
				isRunning = true;
				break;
			}
		}
		if(isRunning){
			if (!StringUtils.isNotEmty(bigImgPath)) {
				PublicMethod.showMessage(CreateGroupInfo2Activity.this, "图片加载出错");
				return;
			}
			PublicMethod.showDialog(CreateGroupInfo2Activity.this, "正在处理图片...");
		}
		// Decoding and saving run on this thread; list and adapter contents change here, while
		// redraws go through handler message 0.
		new Thread() {
			public void run() {
				// 处理大图文件
				String[] paths = bigImgPath.split(",");
				for(String path : paths){
					Bitmap bi = PhotoUtils.getUpLoadImage(path, CreateGroupInfo2Activity.this);
					// A failed decode posts message 1, an error toast, and skips any remaining
					// paths.
					if (bi == null) {
						handler.sendEmptyMessage(1);
						break;
					}
					String bigNewFilePath = PhotoUtils.savePhotoToSDCard(bi, 80); // 把图片生成新的文件
					if (bigImageList == null) {
						bigImageList = new ArrayList<String>();
					}
					if (bigImageList == null) {
						handler.sendEmptyMessage(1);
						break;
					}
					
					// A replace swaps the entry in place at position so the full-size list keeps
					// the grid's order.
					if(isChanged){
						bigImageList.remove(position);
						bigImageList.add(position, bigNewFilePath);
					}else{
						bigImageList.add(bigNewFilePath);
					}
					// Each image adds two names: the full-size file's, then the thumbnail's.
					listFileName.add(getNameFromPath(bigNewFilePath));
					// 处理小图文件
					Bitmap smallBitmap = PhotoUtils.extractMiniThumb(bi, PublicMethod.dip2px(CreateGroupInfo2Activity.this, 100), PublicMethod.dip2px(CreateGroupInfo2Activity.this, 100));
					String smallNewFilePath = PhotoUtils.savePhotoToSDCard(smallBitmap, 80); // 把图片生成新的文件
					listFileName.add(getNameFromPath(smallNewFilePath));

					// isChanged is cleared after the first stored image, so any further paths in
					// the same call are appended.
					if(isChanged){
						isChanged = false;
						adapter.changeImage(position, smallNewFilePath);
					}else{
						adapter.addImage(smallNewFilePath);// 将新的小图加入到适配器中
					}
					// Both bitmaps are recycled once their files are written, freeing memory
					// before the next path is decoded.
					if (bi != null && !bi.isRecycled()) {
						bi.recycle();
					}
					if (smallBitmap != null && !smallBitmap.isRecycled()) {
						smallBitmap.recycle();
					}
					handler.sendEmptyMessage(0);
				}
				// Posted after the loop ends; MyHandler has no branch for 2, so its default case
				// takes it.
				handler.sendEmptyMessage(2);

			};
		}.start();
	}
	
	/**
	 * 保存已选图片的大图和小图路径
	 * 
	 * @param bigImgPath
	 */
	private void saveUploadImage(final String bigImgPath, final String smallImgPath) {
		// Gallery variant: the picker already made both files, so paths are only recorded, paired
		// by index; a small list shorter than the big one throws, and the catch reports it as
		// message 1.
		String[] bigPaths = bigImgPath.split(",");
		String[] smallPaths = smallImgPath.split(",");
		try{
				for(int i =0 ; i<bigPaths.length; i++){
					String bigPath = bigPaths[i];
					String smallPath = smallPaths[i];
					
					if (bigImageList == null) {
						bigImageList = new ArrayList<String>();
					}
					if (bigImageList == null) {
						handler.sendEmptyMessage(1);
						return;
					}
					
					// Same replace-or-append rule as the camera variant, with isChanged cleared
					// after the first image.
					if(isChanged){
						bigImageList.remove(position);
						bigImageList.add(position, bigPath);
					}else{
						bigImageList.add(bigPath);
					}
					listFileName.add(getNameFromPath(bigPath));
					// 处理小图文件
					listFileName.add(getNameFromPath(smallPath));
					
					if(isChanged){
						isChanged = false;
						adapter.changeImage(position, smallPath);
					}else{
						adapter.addImage(smallPath);// 将新的小图加入到适配器中
					}
					handler.sendEmptyMessage(0);
				}
			}catch(Exception e){
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
	}

	/**
	 * 根据路径获取图片名
	 * 
	 * @param filePath
	 * @return
	 */
	private String getNameFromPath(final String filePath) {
		// Keeps the part from the last slash on, slash included: "/sdcard/a/b.jpg" gives "/b.jpg";
		// a path with no slash gives "".
		int index = filePath.lastIndexOf("/");
		if (index == -1) {
			return "";
		}
		return filePath.substring(index);
	}
	
	/**
	 * Set to a MyHandler in initData; the worker thread, both save methods and the delete menu
	 * post to it.
	 */
	private Handler handler;
	
	/**
	 * Static handler that gets the activity from BaseHandler instead of holding it as an inner
	 * class; message 0 redraws the grid and message 1 shows a load error.
	 */
	static class MyHandler extends BaseHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg, Activity mActivity) {
			CreateGroupInfo2Activity activity = (CreateGroupInfo2Activity) mActivity;
			switch (msg.what) {
			case 0:
				//刷新图片
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;

			case 1:
				//加载图片出错
				PublicMethod.showMessage(activity, "加载图片出错");
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {		
		// A position equal to the thumbnail count is treated as the add cell and opens the source
		// menu; any other cell opens the image viewer on the full-size images.
		if(position == adapter.getList().size()){
			showDialog();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etGroupInfo.getWindowToken(),0);
		}else {
			// 跳转到图片浏览界面,并传入当前控件的大小
			Intent intent = getImageBroIntent(bigImageList, position);
			// The tapped cell's size goes to the viewer as "widthxheight", for example "200x200".
			intent.putExtra("bitmap_size", view.getWidth() + "x" + view.getHeight());
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
		
	}
	
	/**
	 * 生成跳转到图片浏览界面的Intent
	 * 
	 * @param images
	 * @param position
	 * @return
	 */
	private Intent getImageBroIntent(ArrayList<String> images, int position) {
		Intent intent = new Intent(CreateGroupInfo2Activity.this, ImageBrowserActivity.class);
		// A single image is sent as one path of type "image_photo"; otherwise the whole list is
		// sent with the starting index as "image_album".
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
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long-press on the add cell does nothing; returning true consumes the event either way.
		if(position != adapter.getList().size()){
			this.position = position;
			showDeleteOrChangeDialog();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etGroupInfo.getWindowToken(),0);
		}
		return true;
	}

	private void showDeleteOrChangeDialog() {
		DeleteOrChangeMenu deleteOrChangeMenu = new DeleteOrChangeMenu(
				CreateGroupInfo2Activity.this, findViewById(R.id.rlPersonal));
		deleteOrChangeMenu.createView();
		deleteOrChangeMenu.setTopBtnText("删除");
		deleteOrChangeMenu.setCenterBtnText("替换");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTopbarLeft:
			// Leaving the screen needs confirmation, and only the positive button finishes it.
			showAlertDialog("提示", "是否放弃创建?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
			break;
			
		case R.id.btnCommit:
			// isFastDoubleClick keeps rapid taps from sending the request twice.
			if(!PublicMethod.isFastDoubleClick()){
				MobclickAgent.onEvent(this, "PubDyn");
				if(!PublicMethod.checkNetwork(this)){
					PublicMethod.showMessage(this, "网络异常,请检查网络");
					break;
				}
				SoftKeyboardUtil.hide(this, etGroupInfo);
				String contentStr = etGroupInfo.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty.
				if (contentStr == null || contentStr.equals("")) {
					PublicMethod.showMessage(this, "群组描述不能为空");
					break;
				}else if (contentStr.toCharArray().length < 10){
					PublicMethod.showMessage(this, "输入群介绍不得少于10字");
					break;
				}
				
				params.put("info", contentStr);
				// Coordinates are added only when both are set and neither is "0"; without them a
				// groupType "0" request stops here, and confirming the alert closes the screen.
				if(StringUtils.isNotEmty(HttpUser.latitude) && StringUtils.isNotEmty(HttpUser.longitude) &&
						!"0".equals(HttpUser.latitude) && !"0".equals(HttpUser.longitude)){
					params.put("latitude", HttpUser.latitude);
					params.put("longitude", HttpUser.longitude);
				}else if("0".equals(params.get("groupType"))){//未开启定位时不能创建同城群
					PublicMethod.showAlertDialog(this, "提示", "您的手机尚未开启定位,开启之后才能创建同城群", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
						
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "", null);
					break;
				}
				
				
				if(PublicMethod.checkNetwork(this)){
					// With no pictures the group is created at once; otherwise full-size images
					// upload first and UpCallBack starts the creation.
					if(adapter.getList().size() == 0){
						CreateGroupTask createGroupTask = new CreateGroupTask(Constants.NEW_CREATE_GROUP_KEY_CODE, getClass().getName());
						createGroupTask.myExecute();
					}else{
						startUploadImg(bigImageList);
					}
				}else {
					PublicMethod.showMessage(this, "请检查网络");
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	private void startUploadImg(List<String> imgList){
		UpLoadImage upLoadImage = new UpLoadImage(new UpCallBack(), this);
		// More than one image goes through the list upload; a single one goes through the
		// one-image call.
		if(imgList.size() > 1){
			upLoadImage.uploadListForDynamic(imgList, HttpUser.userId);
		}else{
			upLoadImage.uploadOneForDynamic(imgList.get(0), HttpUser.userId);
		}
	}
	
	class UpCallBack implements UpLoadImage.UploadCallback{
		/**
		 * Upload results keyed by the index that UpLoadImage passes back with each success.
		 */
		Map<Integer, String> imageIds = new HashMap<Integer, String>();
		@Override
		public void toastMsg(String msg, int index) {
			// A failure message closes the dialog and shows the text; the group is not created.
			PublicMethod.closeDialog();
			PublicMethod.showMessage(CreateGroupInfo2Activity.this, msg);
		}

		@Override
		public void successResult(String result, int index) {
			try {
				imageIds.put(index, result);
				// Creation starts only once as many ids have arrived as there are thumbnails; ids
				// are joined by key from 1 up, so {1:"a", 2:"b"} gives "a,b".
				if (imageIds.size() == adapter.getList().size()) {
					PublicMethod.closeDialog();
					StringBuffer imgStrSb = new StringBuffer();
					for (int i = 1; i <= imageIds.size(); i++) {
						imgStrSb.append("," + imageIds.get(i));
					}
					String imgIds = imgStrSb.toString();
					// The loop puts a comma before every id, so the first one is stripped.
					if (imgIds.startsWith(",")) {
						imgIds = imgIds.substring(1);
					}
					params.put("infoImg", imgIds);
					CreateGroupTask createGroupTask = new CreateGroupTask(Constants.NEW_CREATE_GROUP_KEY_CODE, CreateGroupInfo2Activity.this.getClass().getName());
					createGroupTask.myExecute();
				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.closeDialog();
				PublicMethod.showMessage(CreateGroupInfo2Activity.this, "上传图片失败");
			}
		}
		
	}
	
	/**
	 * Sends the activity's params to the server under NEW_CREATE_GROUP_KEY_CODE and reports the
	 * outcome as a string to onPostExecute.
	 */
	class CreateGroupTask extends BaseAsyncTask<String, Void, String>{
		
		public CreateGroupTask(String requestCode, String className) {
			super(requestCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(CreateGroupInfo2Activity.this, "请稍候...", CreateGroupTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String message;
			// The network is checked again on the worker thread, since it can drop after the
			// click.
			if (PublicMethod.checkNetwork(CreateGroupInfo2Activity.this)) {
				String result = HttpService.commonMultiGameBind(Constants.NEW_CREATE_GROUP_KEY_CODE, CreateGroupInfo2Activity.this.params);
				if (!StringUtils.isNotEmty(result)) {
					message = "网络异常，请检查网络";
				} else {
					try {
						message = JsonUtils.readjsonString(Constants.ENTITY, result);
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						// The result is encoded: "1" for server code "100001", and "0" after the
						// returned GroupBean is saved locally for the current user; any other code
						// leaves the entity text as the message.
						if ("100001".equals(errorcode)) {
							message = "1";
						} else if ("0".equals(errorcode)) {
							GroupBean bean = JsonUtils.resultData(message, GroupBean.class);
							dbHelper.saveUserGroupBean(bean, HttpUser.userId);
							message = "0";
						}
					}catch (Exception e) {
						e.printStackTrace();
						message = "网络异常，请检查网络";
					}
				}
			} else {
				message = "网络异常，请检查网络";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// On success the stack is cleared back to MainActivity, HotAndMyGroupActivity opens
			// with isCreate set, and this screen closes.
			if("0".equals(result)){
				Intent intent = new Intent(CreateGroupInfo2Activity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Intent intent2 = new Intent(CreateGroupInfo2Activity.this, HotAndMyGroupActivity.class);
				intent2.putExtra("isCreate", true);
				startActivity(intent2);
				finish();
			}else if("1".equals(result)){
				// Result "1" is handed to PublicMethod.getTokenMessage; any other string is shown
				// as a toast.
				PublicMethod.getTokenMessage(CreateGroupInfo2Activity.this);
			}else{
				PublicMethod.showMessage(CreateGroupInfo2Activity.this, result);
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The back key asks the same confirmation as the top-bar back button.
		showAlertDialog("提示", "是否放弃创建?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				finish();
			}
		}, "取消", null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down that reaches the activity while a focused view has a window, it calls
		// PublicMethod.getInputMethodManager.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				PublicMethod.getInputMethodManager(this);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match those read back in onRestoreInstanceState.
		outState.putStringArrayList("big", bigImageList);
		outState.putStringArrayList("smill", listFileName);
		outState.putString("path", mCameraImagePath);
		outState.putStringArrayList("imageList", adapter.getList());
		outState.putBoolean("isChanged", isChanged);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Lists are replaced whole from the bundle; the camera path is restored only when
		// non-empty so a pending camera result can still find its file.
		bigImageList = savedInstanceState.getStringArrayList("big");
		listFileName = savedInstanceState.getStringArrayList("smill");
		isChanged = savedInstanceState.getBoolean("isChanged",false);
		String sPath = savedInstanceState.getString("path");
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		ArrayList<String> sImageList = savedInstanceState.getStringArrayList("imageList");
		if(sImageList != null){
			adapter.setList(sImageList);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

}
