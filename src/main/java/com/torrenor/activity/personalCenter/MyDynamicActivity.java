/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, loads them from the server page
 * by page, and lets the user replace the list's cover image. onCreate registers with
 * MyDynamicService, fills the adapter from the on-disk cache and requests the first page. The
 * service's task passes the raw JSON to refreshMyDynamicList, which turns it into a numbered
 * message for MyHandler, and the handler then updates the adapter. Cover replacement chains a
 * gallery or camera result into a crop request, then an upload, then a server call. aboutOthersId
 * is the paging cursor shared by refresh, load-more and setDataToAdapter.
 */
package com.torrenor.activity.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.finder.FriendDynamicListListenner;
import com.torrenor.activity.finder.WithMeMsgActivity;
import com.torrenor.adapter.FriendStatusListAdapter;
import com.torrenor.adapter.PersonFriendCricleListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.PersonFriendCricleDynBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 我的动态列表
 */
public class MyDynamicActivity extends BaseActivity implements
		View.OnClickListener, FriendDynamicListListenner,MyDynamicListenner,FriendStatusListAdapter.ReplaceImgListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private static String TAG = "MyDynamicActivity";

	private PullToRefreshListView xlv;
	private Button moreBtn;
	
	private ImageView backBtn;
	private TextView titleText;
	/**
	 * Paging cursor sent with each request: empty means the first page, otherwise it holds the
	 * last loaded item's aboutOthersId, set by onPullUpToRefresh.
	 */
	private String aboutOthersId = "";
	/**
	 * Set once an empty page arrives, so onPullUpToRefresh stops sending requests until a
	 * pull-down resets it.
	 */
	private boolean isLoadMoreFinish = false;

	private MyHandler handler;

	private User user;

	private MyDynamicService myDynamicService = MyDynamicService.getInstance();
	private PublicMethod publicMethod = PublicMethod.getInstance();

	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();

	private FriendDynamicService dynamicService = FriendDynamicService
			.getInstance();
	private UserService userService = UserService.getInstance();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903506);
		// Registration must come before requestDynamicList, since the service reports results only
		// to listeners already in its list; onDestroy removes both registrations.
		myDynamicService.addMyDynamicListListener(this);
		dynamicService.addFriendDynamicListListenner(this);
		initView();
		initIntentData();
		// Shows the cached first page at once; the loading dialog appears only when there is no
		// cache, and the request below runs either way to replace the cached data.
		ArrayList<PersonFriendCricleDynBean> cacheData = PublicMethod.getDynamicBySD(this,
				HttpUser.userId + Constants.MY_DYNAMINC_CACHE);
		if(cacheData != null && cacheData.size() > 0){
			mAdapter.setList(cacheData);
		}else{
			PublicMethod.showDialog(this, "数据加载中，请稍候...");
		}
		// Passing true skips requestDynamicList's own dialog, so the only dialog here is the one
		// from the branch above.
		requestDynamicList(true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		xlv = (PullToRefreshListView) findViewById(2131364136);
		// BOTH enables pull-down (reload the first page) and pull-up (next page), both routed to
		// the OnRefreshListener2 callbacks below.
		xlv.setMode(PullToRefreshBase.Mode.BOTH);
		xlv.setPullToRefreshOverScrollEnabled(false);
		xlv.setOnRefreshListener(this);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// is flung.
		xlv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil
				.getBitmapUtil(), false, true));

		moreBtn = (Button) findViewById(2131362028);
		backBtn = (ImageView) findViewById(2131362025);
		titleText = (TextView) findViewById(2131362027);

		moreBtn.setText("与我相关");
		titleText.setText("我的动态");

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);

	}

	private PersonFriendCricleListAdapter mAdapter;
	/**
	 * 初始化当前用户和列表适配器
	 */
	private void initIntentData() {
		// user can be null when no contact is found; onClick and initPersonFCBean check for that
		// before using it.
		user = userService.getConstactUser(HttpUser.userId);
		// handler and mAdapter are created here, after initView, and must exist before onCreate's
		// cache fill and first request use them.
		handler = new MyHandler(this);
		mAdapter = new PersonFriendCricleListAdapter(this);
		mAdapter.setActivity(this);
		mAdapter.setReplaceImgListener(this);
		mAdapter.setMyDynFlag(true);
		mAdapter.setUser(user);
		xlv.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
  
	/**
	 * Passing false shows a loading dialog, but every caller here passes true. The page size is
	 * fixed at 20, which matches the index limit of 19 in removeDynamic.
	 */
	private void requestDynamicList(boolean isRrefre) {
		if (isRrefre == false) {
			PublicMethod.showDialog(this, "数据加载中，请稍候...");
		}
		myDynamicService.updateMyDynamicList(HttpUser.userId, aboutOthersId, String.valueOf(20));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case 2131362025:
			// Returns the newest item (index 0) to the caller as a Serializable extra; with an
			// empty list the activity finishes with no result set.
			if(mAdapter.getList() != null && mAdapter.getList().size() != 0){
				Intent intent = new Intent();
				intent.putExtra("result",(Serializable) mAdapter.getList().get(0));
				setResult(Activity.RESULT_OK, intent);
			    finish();
			} else {
				finish();
			}
		
			break;
		// 与我相关
		case 2131362028:
			// The nickname, image and id extras are added only when user was found.
			Intent withmeIntent = new Intent(this, WithMeMsgActivity.class);
			if (user != null) {
				withmeIntent.putExtra("nickname", user.getNickname());
				withmeIntent.putExtra("userimg", user.getImg());
				withmeIntent.putExtra("userid", user.getUserid());
			}
			startActivity(withmeIntent);
			break;
		default:
			break;
		}
	}


	@Override
	public void refreshMyDynamicList(String result) {
		// Runs inside MyDynamicService's task doInBackground, so it never touches views and only
		// sends messages: 0 with the parsed list; 1 on an empty, unparsable or unknown-error
		// reply; 2 for code 100001; 3 when the entity has no usable dynamicMsgList.
		if (result != null && !"".equals(result)) {
			try {
				String errorcode = JsonUtils.readjsonString(
						Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY,
						result);
				String dynUserId = JsonUtils.readjsonString("userid", entity);
				// Error replies are always handled, but a success reply whose entity userid
				// differs from the current user sends no message at all, so nothing closes the
				// dialog or ends the refresh for it.
				if(!"0".equals(errorcode) || HttpUser.userId.equals(dynUserId)){
					if ("100001".equals(errorcode)) {
						handler.sendEmptyMessage(2);
					} else if (!"0".equals(errorcode)) {
						handler.sendEmptyMessage(1);
					} else {
						// 朋友圈背景图
						String coverImg = JsonUtils.readjsonString("coverImg", entity);
						String headCoverImg = "";
						if (StringUtils.isNotEmty(coverImg)) {
							// The cover URL is set on the adapter on every successful reply, and
							// becomes an empty string when coverImg is missing.
							headCoverImg = ImageService.getImageUriNoWH(coverImg);
						}
						mAdapter.setCoverImg(headCoverImg);
						String dynamicMsgList = JsonUtils.readjsonString(
								"dynamicMsgList", entity);
						if (StringUtils.isNotEmty(dynamicMsgList)) {
							List<PersonFriendCricleDynBean> listsBean = JsonUtils
									.getList(dynamicMsgList,
											PersonFriendCricleDynBean.class);
							if (listsBean != null) {
		
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = listsBean;
								msg.sendToTarget();
							} else {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private void setDataToAdapter(List<PersonFriendCricleDynBean> listsBean) {
		// With data on the first page (empty aboutOthersId), it saves the first item through
		// publicMethod, rewrites the SD cache and clears the adapter before setList; later pages
		// go straight to setList. An empty page marks loading finished, and on the first page it
		// also clears both caches and the list.
		if (listsBean != null && listsBean.size() != 0) {
			if (!StringUtils.isNotEmty(aboutOthersId)) {
				PersonFriendCricleDynBean personFCBean = initPersonFCBean(listsBean);
				if (personFCBean != null) {
					publicMethod.saveMyDynamic(personFCBean, HttpUser.userId);
				}
				ArrayList<PersonFriendCricleDynBean> cacheData = (ArrayList<PersonFriendCricleDynBean>) listsBean;
				PublicMethod.saveDynamicToSD(this, cacheData,
						HttpUser.userId + Constants.MY_DYNAMINC_CACHE);
				mAdapter.clearListData();
			}
			mAdapter.setList(listsBean);
		} else {
			isLoadMoreFinish = true;
			if (!StringUtils.isNotEmty(aboutOthersId)) {
				publicMethod.saveMyDynamic(null, HttpUser.userId);
				PublicMethod.saveDynamicToSD(this, null, HttpUser.userId
						+ Constants.MY_DYNAMINC_CACHE);
				mAdapter.clearListData();
				mAdapter.notifyDataSetChanged();
				PublicMethod.showMessage(this, "暂无数据！");
			} else {
				PublicMethod.showMessage(this, "没有更多数据！");
			}
		}
	}

	/**
	 * 给动态列表第一条数据填入用户ID，用户图像，用户名称
	 */
	private PersonFriendCricleDynBean initPersonFCBean(
			List<PersonFriendCricleDynBean> listsBean) {
		// Stamps the first item with the current user's id and image; the username field ends up
		// holding the nickname, because the second setUsername call overwrites the first.
		PersonFriendCricleDynBean personFCBean = null;
		if (listsBean != null && listsBean.size() > 0) {
			personFCBean = listsBean.get(0);
			if (personFCBean != null && user != null) {
				personFCBean.setUserid(user.getId());
				personFCBean.setUserimg(user.getImg());
				personFCBean.setUsername(user.getUsername());
				personFCBean.setUsername(user.getNickname());
			}
		}
		return personFCBean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key does not finish the activity here; it sets the same result as the back
		 // button and leaves the key to super.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if(mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0){
				    Intent intent = new Intent();
					intent.putExtra("result",(Serializable) mAdapter.getList().get(0));
					setResult(Activity.RESULT_OK, intent);
			 }
		 }
		return super.onKeyDown(keyCode, event);
	}

		/**
		 * Output URI of the crop: set in startPhotoZoom, read when the crop result arrives, and
		 * saved in onSaveInstanceState.
		 */
		private Uri imgUri = null;

		/**
		 * Builds a two-item chooser where position 0 opens the gallery picker and 1 the camera;
		 * both lead through onActivityResult to startPhotoZoom.
		 */
		private void showReplaceDiaLog() {

			List<String> list = new ArrayList<String>();
			list.add(0, "相册");
			list.add(1, "拍照");

			final WXParentDialog dialog = new WXParentDialog(this, PublicMethod
					.dip2px(this, 250));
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

					default:
						break;
					}
				}
			});
		}

		/**
		 * 调起手机相册
		 */
		private void callGrallery() {
			if(PublicMethod.isAvailableSpace(this)){
				Intent intent = new Intent(this, ImageSelectActivity.class);
				// The picker allows up to 8 images, but onActivityResult's gallery branch uses
				// only the first path.
				intent.putExtra("maxNum", 8);
				intent.putExtra("isChat", "1");
				startActivityForResult(intent, 0);
			}
		}

		private String mCameraImagePath;

		/**
		 * 调起手机相机
		 */
		private void callCamera() {
			if(PublicMethod.isAvailableSpace(this)){
				// Keeps the file path the camera writes to, because the camera branch of
				// onActivityResult reads this path rather than the returned Intent.
				mCameraImagePath = PhotoUtils.takePicture(this);
			}
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// Keeps the crop URI and camera path if the activity is recreated while the camera or
			// crop screen is open, so onActivityResult can still find the file.
			outState.putParcelable("uri", imgUri);
			outState.putString("path", mCameraImagePath);
			super.onSaveInstanceState(outState);
		}

		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			// Restored values replace the fields only when present, so a missing saved value
			// leaves the current field as it is.
			Uri sUri = savedInstanceState.getParcelable("uri");
			if (sUri != null) {
				imgUri = sUri;
			}

			String sPath = savedInstanceState.getString("path");
			if (StringUtils.isNotEmty(sPath)) {
				mCameraImagePath = sPath;
			}
			super.onRestoreInstanceState(savedInstanceState);

		}

		private Uri uri = null;
		private String path = null;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			// 相册选取，如果是多选，默认取第一张图像
			case 0:
				if (data != null) {
					if (resultCode == RESULT_OK) {
						try {
							String path = data
									.getStringExtra("filePaths");
							if (StringUtils.isNotEmty(path)) {
								// filePaths is comma-separated; for example, "a.jpg,b.jpg" yields
								// a.jpg.
								path = path.split(",")[0];
								uri = Uri.fromFile(new File(path));
								startPhotoZoom(uri);
							} else {
								PublicMethod.showMessage(this, "加载错误");
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							PublicMethod.showMessage(this, "加载错误");
						}
					}
				} else {
					return;
				}
				break;
			// 相机拍摄
			case 1:
				// mCameraImagePath is cleared after any camera result, successful or not, so an
				// old path is never reused.
				if (resultCode == RESULT_OK && mCameraImagePath != null) {
					uri = Uri.fromFile(new File(mCameraImagePath));
					if (uri != null) {
						startPhotoZoom(uri);
					} else {
						PublicMethod.showMessage(this, "加载错误");
					}
				}
				mCameraImagePath = null;
				break;
			// 裁剪后返回Activity
			case 3:
				if (resultCode == RESULT_OK) {
					try {
						String[] proj = { "_data" };
						if (imgUri != null) {
							// Reads the crop file's path from the "_data" column, or falls back to
							// the URI's own path when the query returns no cursor; a non-empty
							// path is sent as message 5 to start the upload.
							Cursor cursor = managedQuery(imgUri, proj, null, null,
									null);
							if (cursor != null) {
								int column_index = cursor
										.getColumnIndexOrThrow("_data");
								if (cursor.getCount() > 0 && cursor.moveToFirst()) {
									path = cursor.getString(column_index);
								}
							} else {
								path = imgUri.getPath();
							}
							if (StringUtils.isNotEmty(path)) {
								Message msg = handler.obtainMessage();
								msg.what = 5;
								msg.obj = path;
								msg.sendToTarget();
							}
						} else {
							PublicMethod.showMessage(this, "网络错误");
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						PublicMethod.showMessage(this, "加载错误");
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * Description: 裁剪图片
		 */
		public void startPhotoZoom(Uri uri) {
			// A random UUID name gives each crop its own output file under Constants.SD; the
			// directory is created first if it does not exist.
			String fileName = UUID.randomUUID().toString() + ".jpg";
			File dir = new File(Constants.SD);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			 imgUri = Uri.parse("file:///" + Constants.SD + "/" + fileName);
			Intent intent = new Intent("com.android.camera.action.CROP");
			// The source file is wrapped by PhotoUtils.providerUri before it goes to the crop
			// activity; return-data false means the result comes back as the imgUri file set by
			// putCropOutput, not in the Intent.
			intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 8);
			intent.putExtra("aspectY", 7);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			PhotoUtils.putCropOutput(this, intent, imgUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			// Request code 3 sends the cropped result to the crop branch of onActivityResult.
			startActivityForResult(intent, 3);
		}
		
		static class MyHandler extends BaseHandler {

			public MyHandler(Activity activity) {
				super(activity);
			}

			@SuppressWarnings({ "unchecked" })
			@Override
			public void handleMessage(Message msg, Activity mActivity) {
				final MyDynamicActivity activity = (MyDynamicActivity) mActivity;
				PublicMethod.closeDialog();
				activity.xlv.onRefreshComplete();
				switch (msg.what) {
				case 0:
					List<PersonFriendCricleDynBean> listsBean = (List<PersonFriendCricleDynBean>) msg.obj;
					activity.setDataToAdapter(listsBean);
					break;
				case 1:
					PublicMethod.showMessage(activity, "网络异常，请检查网络");
					break;
				case 2:
					PublicMethod.getTokenMessage(activity);
					break;
				case 3:
					PublicMethod.showMessage(activity, "没有更多数据");
					break;
				case 5:
					String upPath = (String)msg.obj;
					// 上传图片
					if (PublicMethod.checkNetwork(activity)) {
						// Uploads the cropped file; on success the id in responseInfo and the
						// local path go to UpLoadCoverImgAsyncTask, which registers the new cover
						// with the server.
						CoverImgUtils.upLoadCoverImg(activity, upPath
								, 100, new SimpleUpLoadListener() {
									
									@Override
									public void onSuccess(String responseInfo,
											String imgPath) {
										// 关闭提示对话框
										PublicMethod.closeDialog();
										if (StringUtils.isNotEmty(responseInfo)) {
											PublicMethod.outLog(TAG,
													"朋友圈背景图上传成功 id-->"+responseInfo);
											activity.new UpLoadCoverImgAsyncTask(activity,imgPath).myExecute(responseInfo);
										} else {
											PublicMethod.showMessage(activity, "上传失败,请稍后重试");
										}
									}
									
									@Override
									public void onFailure(String msg) {
										// 关闭提示对话框
										PublicMethod.closeDialog();
										PublicMethod.showMessage(activity,"上传失败,请稍后重试");
									}
								});
					} else {
						PublicMethod.showMessage(activity, "网络错误");
					}
				
					break;
				default:
					break;
				}
			}
		}
		/**
		 * 上传背景图到网络，请求服务器
		 */
		class UpLoadCoverImgAsyncTask extends BaseAsyncTask<String, String, String> {

			private Context context;
			private String imgPath;
			public UpLoadCoverImgAsyncTask(Context context,String imgPath) {
				super(Constants.FRIEND_CIRCLE_UPLOAD_COVER_IMG_KEY_CODE, MyDynamicActivity.this.getClass().getName());
				this.imgPath = imgPath;
				this.context = context;
			}

			@Override
			protected String doInBackground(String... params) {
				// Sends the uploaded image id (params[0]) to the server; onPostExecute parses the
				// JSON reply.
				return HttpService.upLoadCoverImg(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					PublicMethod.closeDialog();
					if (StringUtils.isNotEmty(result)) {
						String errorCode = JsonUtils.readjsonString(Constants.SUCCESS,
								result);
						if ("100001".equals(errorCode)) {
							PublicMethod.getTokenMessage(context);
						} else if ("0".equals(errorCode)) {
							PublicMethod.outLog(TAG, "朋友圈背景图198接口上传成功");
							// Stores the local image path under friendCricleCacheBjPath, then
							// redraws the list.
							mysharedPreferences.putStringValue("friendCricleCacheBjPath", imgPath);
							mAdapter.notifyDataSetChanged();
						} else {
							PublicMethod.showMessage(context, "网络异常,请稍后重试");
							PublicMethod.outLog(TAG, "朋友圈背景图198接口上传失败");
						}
					} else {
						PublicMethod.showMessage(context, "网络异常,请稍后重试");
						PublicMethod.outLog(TAG, "朋友圈背景图198接口上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showMessage(context, "网络异常,请稍后重试");
					PublicMethod.outLog(TAG, "朋友圈背景图198接口上传失败");
				}
			}
			
		}

		@Override
		protected void onDestroy() {
			// Unregisters from both services so they stop calling back into this destroyed
			// activity.
			dynamicService.removeFriendDynamicListListenner(this);
			myDynamicService.removeMyMessageListener(this);
			super.onDestroy();
		}

		@Override
		public void replaceImg() {
			showReplaceDiaLog();
		}

		@Override
		public void deleteDynamic(int position) {
			removeDynamic(position);
		}

		/**
		 * 删除一条动态
		 * @param position 条目索引
		 */
		public void removeDynamic(int position) {

			List<PersonFriendCricleDynBean> list = mAdapter.getList();
			if (list != null && list.size() != 0) {
				list.remove(position);
				// 保存朋友圈动态列表的缓存
				if (position <= 19) {
					PublicMethod
							.saveDynamicToSD(this, mAdapter.getList(), HttpUser.userId
									+ Constants.MY_DYNAMINC_CACHE);
				}
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//刷新动态列表
			MobclickAgent.onEvent(this, "RefMynD");
			// Resetting the cursor and the finished flag makes this a fresh first-page load, which
			// setDataToAdapter then uses to clear the list and rewrite the cache.
			aboutOthersId = "";
			isLoadMoreFinish = false;
			requestDynamicList(true);
						
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// After an empty page, further pull-ups only stop the indicator and send no request.
			if (isLoadMoreFinish) {
				xlv.onRefreshComplete();
				return;
			}
			if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
				// For example, with 20 items loaded, the cursor becomes item 19's aboutOthersId.
				aboutOthersId = mAdapter.getList().get(mAdapter.getList().size() - 1).getAboutOthersId();
			}
			requestDynamicList(true);
		}

}
