/*
 * Shows the profile of the user for HttpUser.userId for editing: nickname, birthday, signature,
 * registration time, and a grid of picture ids kept as a comma-separated string in User.img.
 * Tapping a text row opens an editor under request code 100. Its result is sent to the server by
 * ModifyResultAsyncTask, or only saved locally when there is no network. Tapping a grid cell opens
 * SharePopMenu, where a new image goes from gallery or camera, through system crop (request 3) and
 * the handler, to the upload, and then UpdateUserInfoAsync posts the rebuilt img string. The flags
 * isModifyPicture and isDeletePicture and the field pictureId, set on the grid tap, decide which
 * img string is built, and each success sets isModifySuccess so the edited user is returned to the
 * caller on exit.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.adapter.MyInfoImageAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.SharePopMenu;
import com.torrenor.component.view.MyGridView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * 个人信息界面
 * 
 */
public class NewMyMessageShowActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MyInfoImageAdapter.RefreMessage {

	private ImageView backBtn;
	private TextView titleTxt;
	private MyGridView gvHeadImg;
	private RelativeLayout rlNickName;
	private TextView tvNickName;
	private RelativeLayout rlBirthDay;
	private TextView tvBirthDay;
	private RelativeLayout rlSignature;
	private TextView tvSign;
	private TextView tvRegistTime;
	private TextView tvMessage;

	private MyInfoImageAdapter adapter;
	/**
	 * First path picked in the gallery; DeletePicture also re-uploads it when isModifyPicture is
	 * set.
	 */
	private String picturePath;
	private Uri uri;
	/**
	 * True when an existing picture was tapped, so a finished upload replaces pictureId instead of
	 * appending a new id.
	 */
	private boolean isModifyPicture = false;
	private boolean isDeletePicture = false;
	/**
	 * Once true, setResult hands the current user back with RESULT_OK instead of finishing without
	 * a result.
	 */
	private boolean isModifySuccess = false;
	private SharePopMenu sharePopMenu = null;
	/**
	 * Id of the tapped picture; updateMyImg, deletePictureId and the replace branch of the upload
	 * all read it.
	 */
	private String pictureId = "";

	private User user = null;
	private UserService userService = UserService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();
	private ProgressDialog progressBar;
	/**
	 * Crop output target built in startPhotoZoom and read back under request 3; it is kept in the
	 * saved state because the activity can be recreated while the crop screen is open.
	 */
	private Uri imgUri = null;

	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.activity_my_message_show);
	        // When no user is found, the text rows and the picture grid are left unfilled.
	        user = userService.getConstactUser(HttpUser.userId);
	        initView();
	        // popmenuClickListener is a field initialised at construction, so it already exists
	        // when it is attached here.
	        sharePopMenu = new SharePopMenu(this);
			sharePopMenu.setOnItemClickListener(popmenuClickListener);
			if(user!=null){
				initUserInfo();
				// Must follow initView, because initUserPicture fills the adapter that initView
				// creates.
				initUserPicture(user);
			}
	    }  
	 
	 
	 @Override
		protected void onDestroy() {
			// Closes a dialog that is still showing before the window is torn down.
			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}
			super.onDestroy();
		}
	 

		/**
		 * 初始化view信息
		 */
		private void initView() {
			PullToRefreshScrollView my_message_show_scroll=(PullToRefreshScrollView)findViewById(R.id.my_message_show_scroll);
	    	my_message_show_scroll.setMode(PullToRefreshBase.Mode.BOTH);//双向滑动
			backBtn = (ImageView) findViewById(R.id.fragment_title_left);
			titleTxt = (TextView) findViewById(R.id.fragment_title_name);
			gvHeadImg = (MyGridView) findViewById(R.id.my_info_gv);
			tvMessage = (TextView) findViewById(R.id.user_photo_message);

			rlNickName = (RelativeLayout) findViewById(R.id.my_info_nickname);
			tvNickName = (TextView) findViewById(R.id.tv_nickname);//昵称

			rlBirthDay = (RelativeLayout) findViewById(R.id.my_info_birthday);
			tvBirthDay = (TextView) findViewById(R.id.tv_birthday);//生日

			rlSignature = (RelativeLayout) findViewById(R.id.clan_signature);
			tvSign = (TextView) findViewById(R.id.mine_sign_tv);//签名

			tvRegistTime = (TextView) findViewById(R.id.tv_reg_time);//注册时间
			//gv标签的adapter
			adapter = new MyInfoImageAdapter(this);
			// Each grid cell takes a quarter of the screen width minus 5dp. For example, on a
			// 1080px-wide screen where dip2px turns 5dp into 15px, a cell is 270 - 15 = 255px.
			adapter.setItemWidth(mScreenWidth / 4
					- PublicMethod.dip2px(this, 5));
			//微件宽度
			if (user != null) {
				adapter.setGender(user.getGender());
			}
			adapter.setRefreMessage(this);
			//为滑动标签设置适配器
			gvHeadImg.setAdapter(adapter);

			titleTxt.setText("编辑");
			backBtn.setOnClickListener(this);
			rlNickName.setOnClickListener(this);
			rlBirthDay.setOnClickListener(this);
			rlSignature.setOnClickListener(this);
			gvHeadImg.setOnItemClickListener(this);
		}

		/**
		 * 初始化个人用户信息
		 */
		private void initUserInfo() {
			if (null != user) {
				String nickName = user.getNickname();
				// Null, empty and the literal text "null" all count as missing and show the
				// placeholder string resource.
				if (null == nickName || "".equals(nickName) || "null".equals(nickName)) {
					tvNickName.setText(R.string.mine_nick_name_null);
				} else {
					tvNickName.setText(nickName);
				}

				String birthdate = user.getBirthdate();
				if (null != birthdate) {
					// Trimming first makes a whitespace-only date count as empty in the check
					// below.
					birthdate = birthdate.trim();
				}
				if (null == birthdate || "".equals(birthdate) || "null".equals(birthdate)) {
					tvBirthDay.setText(R.string.mine_birthdate_null);
				} else {
					// Eight characters are split 4-2-2, so "19900512" becomes "1990-05-12"; any
					// other length is shown unchanged.
					if(birthdate.length()==8){
						StringBuffer buffer=new StringBuffer();
						buffer.append(birthdate.substring(0, 4));
						buffer.append("-");
						buffer.append(birthdate.substring(4, 6));
						buffer.append("-");
						buffer.append(birthdate.substring(6, 8));
						tvBirthDay.setText(buffer.toString());
					}else{
						tvBirthDay.setText(birthdate);
					}
				}

				String signature = user.getSignature();
				if (null == signature || "".equals(signature) || "null".equals(signature)) {
					tvSign.setText(R.string.mine_sign_null);
				} else {
					tvSign.setText(signature);
				}

				tvRegistTime.setText(getRegistTime(user.getCreateTime()));
			}
		}

		/**
		 * Parses the trimmed time as a long and formats it with MyDate.longToDate. Empty input
		 * keeps "未知", and so does non-numeric input such as "abc", because the
		 * NumberFormatException is caught.
		 */
		private String getRegistTime(String time) {
			String regTime = "未知";
			try {
				if (StringUtils.isNotEmty(time)) {
					regTime = MyDate.longToDate(Long.parseLong(time.trim()));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return regTime;
		}

		
		@Override  
	    protected void onSaveInstanceState(Bundle outState) {  
	        // Keeps the camera path and crop target so that results arriving after the activity is
	        // recreated can still find their files.
	        outState.putString("path", mCameraImagePath);  
	        outState.putParcelable("imgUri", imgUri);
	        super.onSaveInstanceState(outState);  
	    } 
		
		
		@Override  
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	        // A saved path overwrites the field only when it is non-empty, and the same applies to
	        // the saved Uri below.
	        String sPath = savedInstanceState.getString("path");  
	        if(StringUtils.isNotEmty(sPath)) {  
	            mCameraImagePath = sPath;  
	        }  
	        Uri sUri = savedInstanceState.getParcelable("imgUri");
	        if (sUri != null) {
	            imgUri = sUri;
	        }
	        super.onRestoreInstanceState(savedInstanceState);  
	    } 
		
	 /**
	    * 打开图库
	    * 
	    */
	   private void callGrallery() {
				if (PublicMethod.isAvailableSpace(this)) {
					// The picker is capped at 8 selections, and its result comes back under
					// request code 0.
					Intent intent = new Intent(this, ImageSelectActivity.class);
					intent.putExtra("maxNum", 8);
					intent.putExtra("isChat", "1");
					startActivityForResult(intent, 0);
				}
			}
	   
		
		protected String mCameraImagePath;
	   /**
	    * 打开照相
	    * 
	    */
	   private void callCamera() {
			if (PublicMethod.isAvailableSpace(this)) {
				// The returned path is read back when the result under request code 1 arrives.
				mCameraImagePath = PhotoUtils.takePicture(this);
			}
		}
	 
	   
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 0:// 图库选图
				if (data != null && resultCode == RESULT_OK) {
					try {
						String path = data.getStringExtra("filePaths");
						if(StringUtils.isNotEmty(path)){
							// filePaths is comma-separated and only the first entry is cropped, so
							// "/a.jpg,/b.jpg" uses "/a.jpg".
							picturePath = path.split(",")[0];
							uri = Uri.fromFile(new File(picturePath));
							startPhotoZoom(uri);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				break;
			case 1:// 拍照
				if (resultCode == RESULT_OK) {
					// With no stored capture path there is no file to crop, so an error is shown
					// instead.
					if (!StringUtils.isNotEmty(mCameraImagePath)) {
						PublicMethod.showMessage(this, "加载图片出错");
						return;
					}
					uri = Uri.fromFile(new File(mCameraImagePath));
					if (null != uri) {
						startPhotoZoom(uri);
					}
				} 
				// Cleared after every camera result so that a stale path is never cropped twice.
				mCameraImagePath = null;
				break;
			case 3:// 裁剪
				if (resultCode == RESULT_OK) {
					try {
						// Resolves the crop output to a file path through the MediaStore DATA
						// column and falls back to the Uri's own path when the query returns no
						// cursor. getColumnIndexOrThrow can throw IllegalArgumentException, which
						// is caught below.
						String[] proj = { MediaStore.Images.Media.DATA };
						String path = "";
						if (imgUri != null) {
							@SuppressWarnings("deprecation")
							Cursor cursor = managedQuery(imgUri, proj, null, null, null);
							if (null != cursor) {
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								if (cursor.getCount() > 0 && cursor.moveToFirst()) {
									path = cursor.getString(column_index);
								}
							} else {
								path = imgUri.getPath();
							}
							if(StringUtils.isNotEmty(path)){
								// The path travels as handler message 1, which checks the network
								// before it starts the upload.
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = path;
								msg.sendToTarget();
							}
						} else {
							PublicMethod.showMessage(this, "加载错误");
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						PublicMethod.showMessage(this, "加载错误");
					}
				}
				break;
			case 100:// 编辑个人信息
				// resultCode is not checked here, so any non-null data returned by an editor is
				// processed.
				if (null != data) {
					refreshUserInfo(data);
				}
				break;
			}
		}

		/**
		 * Created while the activity is constructed on the main thread, so handleMessage runs on
		 * the main looper and can touch views.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String upPath = (String) msg.obj;
					if (PublicMethod.checkNetwork(NewMyMessageShowActivity.this)) {
						startUpLoad(upPath);
					} else {
						PublicMethod.showMessage(NewMyMessageShowActivity.this, "网络错误");
					}
					break;
				default:
					break;
				}
			}
		};
		
	
		
		/**
		 * 裁剪图片方法实现
		 * 
		 * @param uri
		 */
		public void startPhotoZoom(Uri uri) {
			// A random UUID name gives every crop its own output file under Constants.SD.
			String fileName = UUID.randomUUID().toString() + ".jpg";
			File dir = new File(Constants.SD);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			imgUri = Uri.parse("file:///" + Constants.SD + "/" + fileName);
			// 调用系统的裁剪功能
			Intent intent = new Intent("com.android.camera.action.CROP");
			// The source is built from uri.getPath(), so it expects a file-scheme Uri such as
			// those made in onActivityResult.
			intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			// The cropped image is written to imgUri through putCropOutput rather than returned in
			// the Intent, which is why case 3 reads imgUri.
			intent.putExtra("return-data", false);
			PhotoUtils.putCropOutput(this, intent, imgUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, 3);
		}
		
		
		/**
		 * 刷新个人信息
		 * @param data
		 */
		private void refreshUserInfo(Intent data) {
			if (null == data) {
				return;
			}
			try {
				// The edited user from the editor replaces the field before the network check, so
				// the offline branch saves that copy.
				user = (User) data.getSerializableExtra(Constants.INTENT_USER_INFO_MODIFY);
				if(PublicMethod.checkNetwork(NewMyMessageShowActivity.this)){
					String userInfoKey=data.getStringExtra("userInfoKey");
					String value=data.getStringExtra("value");
					// Online, only the changed key and value are sent; ModifyResultAsyncTask later
					// replaces user with the server's entity.
					new ModifyResultAsyncTask().myExecute(userInfoKey,value);
				}else{
					// Offline, the edit is kept locally: it is saved to the database, redrawn,
					// passed to listeners and marked as a success.
					saveUserInfo(user);
					initUserInfo();
					userService.updateMessageListener(user);
					isModifySuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		/**
		 * 开始上传图片
		 * 
		 * @param picturePath
		 */
		private void startUpLoad(String picturePath) {
			if(!StringUtils.isNotEmty(picturePath)){
				PublicMethod.showMessage(this, "加载图片出错");
				return;
			}
			if (!PublicMethod.checkNetwork(NewMyMessageShowActivity.this)) {
				PublicMethod.showMessage(this, "网络错误,请检查网络");
				return;
			}
			// responseInfo from a successful upload is used as the new picture id in the img
			// string.
			CoverImgUtils.upLoadCoverImg(this, picturePath, 80,
					new SimpleUpLoadListener() {
						@Override
						public void onSuccess(String responseInfo,
								String imgPath) {
							PublicMethod.closeDialog();
							if (StringUtils.isNotEmty(responseInfo)) {
								// A replacement swaps pictureId for the new id in place; otherwise
								// the new id is appended to the end.
								if (isModifyPicture) {
									deletePictureId(pictureId, responseInfo);
								} else {
									summitPictureId(responseInfo);
								}
							} else {
								PublicMethod.showMessage(
										NewMyMessageShowActivity.this, "上传失败,请重新上传!");
							}
						}
						@Override
						public void onFailure(String msg) {
							PublicMethod.closeDialog();
							PublicMethod.showMessage(NewMyMessageShowActivity.this, "图片上传失败");
						}
					});
		}
		
		/**
		 * 提交图片ID
		 */
		private void summitPictureId(String img) {
			String imgs = getImg(img);
			// Tag 0 marks an addition, which selects the upload-success message in
			// UpdateUserInfoAsync.
			new UpdateUserInfoAsync(0).myExecute(imgs);// 提交imgs
		}
		private void deletePictureId(String oldImg,String newImg) {
			String imgs = getImg(oldImg,newImg);
			// With an empty newImg this same path deletes, because getImg drops empty entries.
			new UpdateUserInfoAsync(1).myExecute(imgs);//提交替换以后的imgs
		}
		
		/**
		 * 设置成头像
		 */
		private void settingHeaderImg(){
			// Tag 1 is shared with replace and delete, so without isDeletePicture the success text
			// shown is the replacement message.
			String imgs = updateMyImg();
			new UpdateUserInfoAsync(1).myExecute(imgs);//设置成为头像
		}
		
		


		/**
		 * 更新user变量
		 * 
		 * @param user
		 */
		private void updateUser(User user) {
			// Listeners are notified, the user is saved, the grid is redrawn, the result is
			// flagged, and cached dynamic data for this user is removed.
			userService.updateMessageListener(user);
			saveUserInfo(user);
			initUserPicture(user);
			isModifySuccess = true;
			deleteSDCache();
		}
		
		
		/**
		 * 删除动态缓存
		 */
		private void deleteSDCache(){
			PublicMethod.deleteDynamicBySD(this, HttpUser.userId+Constants.MY_DYNAMINC_CACHE);
			PublicMethod.deleteDynamicBySD(this, HttpUser.userId+Constants.FRIEN_DYNAMINC_CACHE);
		}
		
		
		
		/**
		 * 保存user:更改
		 */
		private void saveUserInfo(User user) {

			// Collects the distinct game ids of the stored roles. Roles with games "3", "3" and
			// "7" give "3,7" or "7,3", since HashSet order is unspecified, and an empty list gives
			// "".
			List<GameRoseInfo> list = dbHelper
					.getMyRoleList(HttpUser.userId);
			HashSet<String> gameids = new HashSet<String>();
			for (GameRoseInfo gameRoseInfo : list) {
				String gameid = gameRoseInfo.getGameid();
				gameids.add(gameid);
			}
			String gameIdsStr = "";
			for (String id : gameids) {
				gameIdsStr = gameIdsStr + "," + id;
			}
			// The loop puts a comma before every id, so only the leading one has to be stripped.
			if (gameIdsStr.startsWith(",")) {
				gameIdsStr = gameIdsStr.substring(1);
			}
			user.setGameids(gameIdsStr);
			dbHelper.SaveContactsUserInfos(user, "unknow");
		}

		/**
		 * 初始化user的图片资源
		 */
		private void initUserPicture(User user) {
			// The grid's data is rebuilt entirely from the parsed img string on every call.
			ArrayList<String> list = ImageService.getImagesId(user.getImg());
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// The hint text changes only when the list holds exactly 8 ids.
			if (adapter.getList().size() == 8) {
				tvMessage.setText("最多可添加8张，长按照片可以删除或更换照片");
			} else {
				tvMessage.setText("点击“+”添加头像，长按照片可以删除或更换照片");
			}
		}

		/**
		 * 将user的imgs中的oldImg替换为newImg
		 * 
		 * @param oldImg
		 * @param newImg
		 * @return
		 */
		private String getImg(String oldImg, String newImg) {
			// Replaces every entry equal to oldImg and drops empty entries. "a,b,c" with "b" to
			// "x" gives "a,x,c", and with "b" to "" it gives "a,c". An empty or null img string is
			// returned as it is.
			String imgs = user.getImg();
			if (StringUtils.isNotEmty(imgs)) {
				String[] imgArr = imgs.split(",");
				for (int i = 0; i < imgArr.length; i++) {
					if (StringUtils.isNotEmty(imgArr[i])
							&& imgArr[i].equals(oldImg)) {
						imgArr[i] = newImg;
					}
				}
				imgs = "";
				for (String img : imgArr) {
					if (StringUtils.isNotEmty(img)) {
						imgs = imgs + "," + img;
					}
				}
				if (imgs.startsWith(",")) {
					imgs = imgs.substring(1);
				}
			}
			return imgs;
		}

		/**
		 * 拼接添加照片后的imgs
		 * 
		 * @param img
		 * @return
		 */
		
		private String getImg(String img) {
			// Returns "" when there is no user. Otherwise it drops empty entries and appends img,
			// so "a,,b" plus "c" gives "a,b,c".
			String s = "";
			if (null != user) {
				String imgs = user.getImg();
				if (null == imgs) {
					imgs = "";
				}
				if (StringUtils.isNotEmty(imgs)) {
					String[] imgArr = imgs.split(",");
					imgs = "";
					for (String imgStr : imgArr) {
						if (StringUtils.isNotEmty(imgStr)) {
							imgs = imgs + "," + imgStr;
						}
					}
				}
				if (imgs.startsWith(",")) {
					imgs = imgs.substring(1);
				}
				// 判断是否以","结尾
				if (imgs.endsWith(",")) {
					s = imgs + img;
				} else {
					s = imgs + "," + img;
				}
			}
			return s;
		}
		
		/**
		 * 添加成为头像
		 * @return
		 */
		private String updateMyImg() {
			// Moves the first entry equal to pictureId to the front. For "a,b,c" with "b", the
			// loop leaves ",a,c", and the prefix step gives "b,a,c". An empty img string is
			// returned as it is.
			String imgs = user.getImg();
			if (StringUtils.isNotEmty(imgs)) 
			{
				String[] imgArr = imgs.split(",");
				for (int i = 0; i < imgArr.length; i++) {
					if (StringUtils.isNotEmty(imgArr[i])
							&& imgArr[i].equals(pictureId)) {
						imgArr[i] = "";
						break;
					}
				}
				imgs = "";
				for (String img : imgArr) {
					if (StringUtils.isNotEmty(img)) {
						imgs = imgs + "," + img;
					}
				}
				if(imgs.startsWith(",")){
					imgs = pictureId+imgs;
				}else{
					imgs = pictureId+","+imgs;
				}
			}
			return imgs;
		}
		

		/**
		 * 结束当前页面
		 */
		private void setResult() {
			// Without a change the activity just finishes and no result is set, so the caller sees
			// RESULT_CANCELED.
			if (isModifySuccess) {
				Intent intent = new Intent();
				intent.putExtra(Constants.INTENT_USER_INFO_MODIFY, user);
				setResult(RESULT_OK, intent);
			}
			finish();
		}

		@Override
		public void onBackPressed() {
			// Back first closes an open picture menu and leaves the page only when the menu is
			// already hidden.
			if (sharePopMenu.isShowing()) {
				sharePopMenu.dismiss();
			} else {
				setResult();
			}
		}

		@Override
		public void refreMsg(int type) {
			// The adapter reports type 1 or 2 through RefreMessage; other values leave the hint
			// unchanged.
			if (type == 1) {
				tvMessage.setText("最多可添加8张，点击照片可以删除或更换照片");
			} else if (type == 2) {
				tvMessage.setText("点击“+”添加头像，点击照片可以删除或更换照片");
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.fragment_title_left:
				setResult();
				break;
			case R.id.my_info_nickname:
				intent = new Intent(NewMyMessageShowActivity.this,
						UserNickNameEditActivity.class);
				// The current value and the whole user are passed along, and the editor's answer
				// returns under request 100 to refreshUserInfo.
				intent.putExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT,
						user.getNickname());
				intent.putExtra("userInfo", user);
				startActivityForResult(intent, 100);
				break;
			case R.id.my_info_birthday:
				intent = new Intent(NewMyMessageShowActivity.this,
						UserBirthdayEditActivity.class);
				intent.putExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT,
						user.getBirthdate());
				intent.putExtra("userInfo", user);
				startActivityForResult(intent, 100);
				break;
			case R.id.clan_signature:
				intent = new Intent(NewMyMessageShowActivity.this,
						UserSignatureEditActivity.class);
				intent.putExtra(Constants.INTENT_PERSON_CENTER_CONTENT_EDIT,
						user.getSignature());
				intent.putExtra("userInfo", user);
				startActivityForResult(intent, 100);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			isDeletePicture = false;
			// A position one past the last id is treated as the add cell: the header and delete
			// buttons are hidden, and the upload appends instead of replacing.
			if (position == adapter.getList().size()) {
				sharePopMenu.setSettingHeaderVisibility(View.GONE);
				sharePopMenu.setDelBtnVisibility(View.GONE);
				isModifyPicture = false;
				sharePopMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			} else {
				isModifyPicture = true;
				sharePopMenu.setSettingHeaderVisibility(View.VISIBLE);
				sharePopMenu.setDelBtnVisibility(View.VISIBLE);
				// Remembers which picture the menu acts on, for set-header, delete and replace.
				pictureId = adapter.getList().get(position);
				sharePopMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		}

		private View.OnClickListener popmenuClickListener = new View.OnClickListener() {
			// executeOnExecutor below needs API level 11, which is HONEYCOMB.
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_grallen_text:
					if (PublicMethod.isAvailableSpace(NewMyMessageShowActivity.this)) {
						callGrallery();
					}
					break;
				case R.id.des_camera_text:
					if (PublicMethod.isAvailableSpace(NewMyMessageShowActivity.this)) {
						callCamera();
					}
					break;
				case R.id.share_settingheader_text:
					// Runs at once with the pictureId saved on the last grid tap.
					settingHeaderImg();
					break;
				case R.id.share_del_text:
					// This flag is read in DeletePicture and UpdateUserInfoAsync to tell a
					// deletion apart from a replacement. It is reset after the server reports
					// success and on the next picture tap.
					isDeletePicture = true;
					new DeletePicture().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
					break;
				default:
					break;
				}

				// The menu closes after any button, including ones that start a background task.
				if (sharePopMenu != null) {
					sharePopMenu.dismiss();
				}
			}
		};

		/**
		 * doInBackground does no work and returns 200, so onPostExecute always reaches its
		 * dispatch. With isDeletePicture set, which is how the delete button starts it, pictureId
		 * is replaced by "" and so removed from the img string; otherwise, with isModifyPicture
		 * set, picturePath is uploaded again.
		 */
		class DeletePicture extends AsyncTask<String, String, Integer> {
			@Override
			protected void onPreExecute() {
				PublicMethod.showDialog(NewMyMessageShowActivity.this, "操作中...");
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(String... params) {
				int code = 200;
				return code;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				PublicMethod.closeDialog();
				if (result == 200) {
					if (isDeletePicture) {
						deletePictureId(pictureId, "");
					} else if (isModifyPicture) {
						startUpLoad(picturePath);
					}
				}
			}
		}


		/**
		 * 更新imgs：提交到服务
		 *
		 */
		class UpdateUserInfoAsync extends BaseAsyncTask<String, Void, String> {
			/**
			 * 0 for an added picture and 1 for replace, delete or set-header; it picks the success
			 * message and whether the dialog is closed.
			 */
			int tag;

			public UpdateUserInfoAsync(int tag) {
				super(Constants.REQUEST_MODIFY_USER_CODE, NewMyMessageShowActivity.this.getClass()
						.getName());
				this.tag = tag;
			}

			@Override
			protected String doInBackground(String... params) {
				String str = "";
				// Offline it returns "", which onPostExecute reports as a network error.
				if (PublicMethod.checkNetwork(NewMyMessageShowActivity.this)) {
					str = HttpService.resetUserInfo("img", params[0]);
				}
				return str;
			}

			/**
			 * 处理提交结果
			 */
			@Override
			protected void onPostExecute(String status_info) {
				if (status_info == null || "".equals(status_info)) {
					PublicMethod.showMessage(NewMyMessageShowActivity.this, "网络异常，请检查网络");
					return;
				}
				try {
					String success = JsonUtils.readjsonString(Constants.SUCCESS, status_info);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, status_info);
					// "100001" is passed to PublicMethod.getTokenMessage, any other value except
					// "0" shows entity as the message, and "0" counts as success.
					if ("100001".equals(success)) {
						PublicMethod
								.getTokenMessage(NewMyMessageShowActivity.this);
					} else if (!"0".equals(success)) {
						PublicMethod.showMessage(NewMyMessageShowActivity.this, entity);
					} else {
						if (tag == 1) {
							PublicMethod.closeDialog();
							// Both flags are reset only here after a tag-1 success, and whichever
							// is set chooses the message.
							if (isDeletePicture) {
								isDeletePicture = false;
								PublicMethod.showMessage(NewMyMessageShowActivity.this, "删除成功!");
							} else {
								isModifyPicture = false;
								PublicMethod.showMessage(NewMyMessageShowActivity.this, "替换成功!");
							}
						} else if (tag == 0) {
							PublicMethod.showMessage(NewMyMessageShowActivity.this, "上传头像成功!");
						}
						// Only img is copied from the server's user; the other fields of the local
						// user are kept.
						User newUser = JsonUtils.resultData(entity,
								User.class);
						user.setImg(newUser.getImg());
						updateUser(user);
					}
				} catch (Exception e) {
					// A parse failure is only printed, and the local user stays unchanged.
					e.printStackTrace();
				}
			}
		}

		class ModifyResultAsyncTask extends BaseAsyncTask<String, String, String> {
			public ModifyResultAsyncTask() {
				super(Constants.REQUEST_MODIFY_USER_CODE,NewMyMessageShowActivity.this.getClass().getName());
			}
			@Override
			protected String doInBackground(String... params) {
				String str="";
				if(PublicMethod.checkNetwork(NewMyMessageShowActivity.this)){
					// params[0] is the field key and params[1] its new value, as passed by
					// refreshUserInfo.
					str = HttpService.resetUserInfo(params[0], params[1]);
				}
				return str;
			}

			@Override
			protected void onPostExecute(String status_info) {
				if (status_info == null || "".equals(status_info)) {
					// On an empty response nothing is saved locally and the screen keeps its old
					// values.
					PublicMethod.showMessage(NewMyMessageShowActivity.this, "修改失败");
					return;
				}
				try {
					String success = JsonUtils.readjsonString(Constants.SUCCESS, status_info);
					if ("100001".equals(success)) {
						PublicMethod.getTokenMessage(NewMyMessageShowActivity.this);
					} else if ("0".equals(success)) {
						// Unlike UpdateUserInfoAsync, the whole user is replaced here by the
						// server's entity.
						user = JsonUtils.resultData(Constants.ENTITY, status_info, User.class);
						// isEdited is set to false after a successful save and to true when
						// parsing fails below.
						mysharedPreferences.putBooleanValue("isEdited", false);
						ArrayList<String> list = ImageService
								.getHeadImageListFromRuturnImg(user.getImg(),
										100);
						user.setImgList(list);
						saveUserInfo(user);
						userService.updateMessageListener(user);
						initUserInfo();
						isModifySuccess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mysharedPreferences.putBooleanValue("isEdited", true);
				}
			}
		}
}
