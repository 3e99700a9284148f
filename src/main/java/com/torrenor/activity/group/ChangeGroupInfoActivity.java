/*
 * An Android screen for editing a group's profile: background image, name, and description with
 * its pictures. SearchGroupTask reads the group from the local database and then the server on a
 * worker thread, and results reach the views through the handler so they are drawn on the UI
 * thread. Edits come back from child screens and the crop flow in onActivityResult and are held in
 * groupName, groupDesc, groupIcon and groupInfo. The save button then sends them through
 * ModifyGroupInfoTask. The activity registers as a group-info listener in onCreate and unregisters
 * in onDestroy.
 */
package com.torrenor.activity.group;

import com.torrenor.R;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.GroupInfoImageAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 更改群组资料页面
 */
public class ChangeGroupInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, GroupInfoUpdateListener {

	private ImageView backBtn;
	// 设置为右按钮的背景图片
	private Button moreBtn;
	private TextView titleTxt;
	private LinearLayout llGroupInfo;
	private LinearLayout llGroupName;
	private ImageView ivGroupBackground;
	private CircleImageView ivGroupIcon;
	private TextView tvGroupName;
	private TextView tvGroupInfo;
	private MyGridView gvGroupInfoImg;
	private GroupInfoImageAdapter mAdapter;
	
	/**
	 * The group currently shown; null until a database or server load arrives. While it is null,
	 * the name, description and save actions stop with a network message.
	 */
	private GroupBean groupInfo;
	/**
	 * Image id returned by a successful background upload. It is sent as backgroundImg on save
	 * only when non-empty, so an unchanged background is never resent.
	 */
	private String groupIcon;
	/**
	 * Edited name and description from the child screens. They stay null until edited, so save
	 * omits fields the user did not touch.
	 */
	private String groupName;
	private String groupDesc;
	private String groupId;
	
	/**
	 * File Uri of the picked or photographed source image that is handed to the crop step.
	 */
	private Uri uri;
	/**
	 * Path returned by PhotoUtils.takePicture; the request-code-1 branch of onActivityResult reads
	 * it and then clears it.
	 */
	private String mCameraImagePath;
	
	private DbHelper dbHelper = DbHelper.getInstance();
	private GroupService groupService = GroupService.getInstance();
	
	
	/**
	 * 处理群信息展示和背景图上传
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GroupBean group = (GroupBean) msg.obj;
				initGroupData(group);
				break;
			case 1:
				String upPath = (String) msg.obj;
				// Checking the network before the upload avoids starting a request that cannot
				// succeed.
				if(PublicMethod.checkNetwork(ChangeGroupInfoActivity.this)){
					uploadGroupBg(upPath);
				}else{
					PublicMethod.showMessage(ChangeGroupInfoActivity.this, "网络错误");
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_group_info);
		// If the "groupId" extra is missing or empty, initData shows "群组不存在" and nothing is
		// loaded.
		groupId = getIntent().getStringExtra("groupId");
		// Registering here lets onUpdateGroupInfo receive group updates pushed through
		// GroupService.
		groupService.addGroupInfoUpdateListeners(this);
		initViews();
		// A bean restored from saved state skips the reload; a fresh start, or a saved state
		// without a bean, triggers initData.
		if(savedInstanceState != null){
			GroupBean sGroupInfo = (GroupBean) savedInstanceState.getSerializable("groupInfo");
			if(sGroupInfo != null){
				groupInfo = sGroupInfo;
			}
		}
		if(groupInfo == null){
			initData();
		}
	}
	@Override
	protected void onDestroy() {
		// Unregistering ensures GroupService stops calling back into a destroyed activity.
		groupService.removeGroupInfoUpdateListeners(this);
		super.onDestroy();
	}
	
	/**
	 * 根据群信息设置页面展示数据
	 * @param group
	 */
	private void initGroupData(GroupBean group) {
		if(group != null){
			initGroupInfo(group);
		}
	}

	/**
	 * Replaces groupInfo wholesale, so a later load overwrites name or description changes already
	 * written into the old bean. The background comes from the group type, while the circular icon
	 * comes from backgroundImg.
	 */
	private void initGroupInfo(GroupBean group) {
		if(group != null){
			groupInfo = group;
			setGroupBackground(group.getGroupType());
			setGroupIcon(group.getBackgroundImg());
			setGroupName(group.getGroupName());
			setGroupInfo(group.getInfo(),group.getInfoImg());
		}
	}
	private void setGroupBackground(String groupType) {
		if(StringUtils.isNotEmty(groupType)){
			// Type codes "0" to "4" map to fixed drawables. An unknown non-empty code leaves the
			// current image unchanged, and an empty type falls back to the same drawable as "4".
			if("0".equals(groupType)){
				BitmapXUtil.display(this,ivGroupBackground,R.drawable.bg_group_topic_all);
			}else if("1".equals(groupType)){
				BitmapXUtil.display(this,ivGroupBackground,R.drawable.bg_group_topic_5);
			}else if("2".equals(groupType)){
				BitmapXUtil.display(this,ivGroupBackground,R.drawable.bg_group_topic_2);
			}else if("3".equals(groupType)){
				BitmapXUtil.display(this,ivGroupBackground,R.drawable.bg_group_topic_3);
			}else if("4".equals(groupType)){
				BitmapXUtil.display(this,ivGroupBackground,R.drawable.bg_group_topic_1);
			}
		}else{
			BitmapXUtil.display(this,ivGroupBackground,R.drawable.bg_group_topic_1);
		}
	}
	
	private void setGroupName(String groupName) {
		// An empty name leaves the previous text in place rather than blanking it.
		if(StringUtils.isNotEmty(groupName)){
			tvGroupName.setText(groupName);
		}
	}
	private void setGroupInfo(String info,String infoImg) {
		// infoImg is a comma-separated id list with empty entries dropped, e.g. "a,,b," gives [a,
		// b]. When it is empty, the grid is hidden entirely.
		tvGroupInfo.setText(info);
		if(StringUtils.isNotEmty(infoImg)){
			gvGroupInfoImg.setVisibility(View.VISIBLE);
			String[] imgIds = infoImg.split(",");
			ArrayList<String> infoImgIds = new ArrayList<String>();
			for(int i=0;i<imgIds.length;i++){
				if(StringUtils.isNotEmty(imgIds[i])){
					infoImgIds.add(imgIds[i]);
				}
			}
			mAdapter.setPictureList(infoImgIds);
			mAdapter.notifyDataSetChanged();
		}else{
			gvGroupInfoImg.setVisibility(View.GONE);
		}
	}
	private void setGroupIcon(String img) {
		if(StringUtils.isNotEmty(img)){
			// Asks ImageService for an image sized to the screen width by 230dp, using the default
			// group icon as a placeholder.
			BitmapXUtil.display(this,ivGroupIcon,ImageService.getHeadImagesFromRuturnImg(img,
					PublicMethod.getDisplayWidth(this),
					PublicMethod.dip2px(this, 230)),R.drawable.group_icon_default);
		}else{
			BitmapXUtil.display(this,ivGroupIcon,R.drawable.group_icon_default);
		}
	}

	/**
	 * 首先通过本地数据库查询 
	 * 然后再从网络去请求数据
	 */
	private void initData() {
		if(!StringUtils.isNotEmty(groupId)){
			PublicMethod.showMessage(this, "群组不存在");
		}else{
			searchGroupByGroupId();
		}
	}

	// 查询群组信息
	private void searchGroupByGroupId() {
		new SearchGroupTask().myExecute(groupId);
	}
	/**
	 * Runs the database read first: a cached hit posts what 0 at once, so the screen fills before
	 * the network answers. The fresh server bean is never posted here; it is cached and passed to
	 * groupService.updateMessageListener instead. onPostExecute treats "1" as the 100001 token
	 * error and "0" as success. Any other string is shown to the user, including the raw entity
	 * text for other error codes.
	 */
	class SearchGroupTask extends BaseAsyncTask<String, Void, String>{
		public SearchGroupTask() {
			super(Constants.GET_GROUP_DETAILED_KEY_CODE, ChangeGroupInfoActivity.this.getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			initGroupDataByDb(params[0]);
			String result = HttpService.getDetailedGroup(groupId);
			try {
				if (result != null && !"".equals(result)) {
					String s = JsonUtils.readjsonString("entity",
							result);
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					if ("100001".equals(errorcode)) {
						s = "1";
					} else if ("0".equals(errorcode)) {
						GroupBean groupBean = null;
						if (s != null && !"".equals(s)) {
							 groupBean = JsonUtils.resultData(s, GroupBean.class);
						}
						if(groupBean != null){
							// Only beans with a non-empty groupId are cached, so a malformed
							// response cannot create an unnamed database row.
							if(StringUtils.isNotEmty(groupBean.getGroupId())){
								dbHelper.saveGroupInfo(groupBean);
							}
							groupService.updateMessageListener(groupBean);
						}
						s = "0";
					} 
					return s;
				} else {
					return "网络异常,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "解析数据出错";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChangeGroupInfoActivity.this);
			} else if ("0".equals(result)) {
				
			} else{
				PublicMethod.showMessage(ChangeGroupInfoActivity.this, result);
			} 
		}
	}
	
	/**
	 * Called from doInBackground, so the result must go through the handler rather than touching
	 * views directly.
	 */
	private void initGroupDataByDb(String groupId) {
		if(StringUtils.isNotEmty(groupId)){
			GroupBean groupInfo = dbHelper.getGroupDetailInfo(groupId);
			if(groupInfo != null){
				sendHandler(0, groupInfo);
			}
		}
	}
	private void sendHandler(int what , Object obj){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		titleTxt = (TextView) findViewById(R.id.tv_title);
		moreBtn = (Button) findViewById(R.id.btn_more);
		ivGroupBackground = (ImageView) findViewById(R.id.iv_group_background);
		ivGroupIcon = (CircleImageView) findViewById(R.id.iv_group_icon);
		llGroupName = (LinearLayout) findViewById(R.id.ll_group_name);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		llGroupInfo = (LinearLayout) findViewById(R.id.ll_group_info);
		tvGroupInfo = (TextView) findViewById(R.id.tv_info);
		gvGroupInfoImg = (MyGridView) findViewById(R.id.gv_group_imageview);
		titleTxt.setText("编辑群资料");
		moreBtn.setBackgroundResource(R.drawable.icon_save);
		mAdapter = new GroupInfoImageAdapter(this);
		// Placeholder drawable the adapter uses for grid images.
		mAdapter.setResId(R.drawable.default_img);
		gvGroupInfoImg.setAdapter(mAdapter);
		
		
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		ivGroupIcon.setOnClickListener(this);
		llGroupName.setOnClickListener(this);
		llGroupInfo.setOnClickListener(this);
		gvGroupInfoImg.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_group_name:
			// 修改群名字
			if(groupInfo == null){
				PublicMethod.showMessage(this, "网络异常，请检查网络");
				return;
			}
			Intent nameIntent = new Intent(
					ChangeGroupInfoActivity.this,
					ModifyGroupNameActivity.class);
			nameIntent.putExtra("groupName", groupInfo.getGroupName());
			startActivityForResult(nameIntent, 13);

			break;
		case R.id.ll_group_info:
			if(groupInfo == null){
				PublicMethod.showMessage(this, "网络异常，请检查网络");
				return;
			}
			Intent infoIntent = new Intent(ChangeGroupInfoActivity.this,
					ModifyGroupInfoActivity.class);
			// Request code 11 returns both the new text and the new image list under "groupInfo"
			// and "groupImg".
			infoIntent.putExtra("groupImg", groupInfo.getInfoImg());
			infoIntent.putExtra("groupInfoContent", groupInfo.getInfo());
			startActivityForResult(infoIntent, 11);

			break;
		case R.id.btn_more:
			Map<String, String> param = new HashMap<String, String>();
			// groupId is always sent. infoImg is always taken from groupInfo, which the request-11
			// result may already have changed. Note that the null check on groupInfo comes after
			// the optional fields are added.
			param.put("groupId", groupId);
			if(StringUtils.isNotEmty(groupIcon)){
				param.put("backgroundImg", groupIcon);
			}
			if(StringUtils.isNotEmty(groupName)){
				param.put("groupName", groupName);
			}
			if(StringUtils.isNotEmty(groupDesc)){
				param.put("info", groupDesc);
			}
			if(groupInfo == null){
				PublicMethod.showMessage(this, "网络异常，请检查网络");
				return;
			}
			param.put("infoImg", groupInfo.getInfoImg());
			if(!PublicMethod.checkNetwork(this)){
				PublicMethod.showMessage(this, "网络异常，请检查网络");
				return;
			}
			new ModifyGroupInfoTask(param,Constants.MODIFY_MY_GROUP_INFO_KEY_CODE,this.getClass().getName()).myExecute();
			break;
		case R.id.iv_group_icon:
			// The double-click guard stops a quick second tap from opening a second picker dialog.
			if(!PublicMethod.isFastDoubleClick()){
				showReplaceDiaLog();
			}
			break;
		}

	}
	
	private void showReplaceDiaLog(){
		// 先定义一个WXSimpleListDialogAdapter适配器
		List<String> list = new ArrayList<String>();
		// List positions 0 and 1 must stay in step with the switch in onItemClick below.
		list.add(0, "相册");
		list.add(1, "拍照");
		WXParentDialog dialog = new WXParentDialog(this,PublicMethod.dip2px(this, 250));
		dialog.setTitle("替换背景");
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					// 相册选择
					callGrallery();
					break;
				case 1:
					// 拍照选择
					callCamera();
					break;
				}
			}
		});
	}
	

	/*
	 * 从相册获取相片
	 */
	private void callGrallery() {
		if(PublicMethod.isAvailableSpace(this)){
			Intent intent = new Intent(this, ImageSelectActivity.class);
			// The picker allows several images, but the request-code-0 handler uses only the first
			// returned path.
			intent.putExtra("maxNum", 8);
			intent.putExtra("isChat", "1");
			startActivityForResult(intent, 0);
		}
	}

	/*
	 * 打开相机获取相片
	 */
	private void callCamera() {
		if(PublicMethod.isAvailableSpace(this)){
			// An empty-space check in PublicMethod gates both the camera and gallery paths.
			mCameraImagePath = PhotoUtils.takePicture(this);
		}
	}
	@Override
	public void onUpdateGroupInfo(GroupBean groupBean) {
		if(groupBean != null){
			sendHandler(0, groupBean);
		}
	}
	/**
	 * This screen shows only basic group data, so tag, member and disband updates are ignored.
	 */
	@Override
	public void onUpdateGroupTags(List<GroupTagInfo> tags) {
		
	}
	@Override
	public void onUpdateGroupMembers(List<User> users) {
		
	}
	@Override
	public void onDisbandOrQuitGroup(String groupId) {
		
	}
	
	
	/**
	 * 保存修改群组信息数据
	 */
	class ModifyGroupInfoTask extends
			BaseAsyncTask<String, Void, String> {

		private Map<String, String> param;

		public ModifyGroupInfoTask(Map<String, String> param,
				String requestCode, String className) {
			super(requestCode, className);
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChangeGroupInfoActivity.this,
					"请稍候...", ModifyGroupInfoTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String strInfo = HttpService.commonMultiGameBind(
					Constants.MODIFY_MY_GROUP_INFO_KEY_CODE, param);
			// An empty reply is reported as a network error without parsing.
			if (!StringUtils.isNotEmty(strInfo)) {
				return "网络异常，请检查网络";
			}
			try {
				String s = JsonUtils.readjsonString(Constants.ENTITY, strInfo);
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,
						strInfo);
				if ("100001".equals(errorcode)) {
					s = "1";
				} else if ("0".equals(errorcode)) {
					String groupName = param.get("groupName");
					String groupIcon = param.get("backgroundImg");
					// Name and icon are null here when they were not edited. A new SearchGroupTask
					// then refreshes the cached group from the server.
					dbHelper.changeGroupBroadMsg(groupId, groupName, groupIcon);
					searchGroupByGroupId();
					s = "0";
				} 
				return s;
			} catch (Exception e) {
				e.printStackTrace();
				return "解析数据出错";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before branching, so every outcome dismisses it.
			PublicMethod.closeDialog();
			if ("1".equals(result)) {
				PublicMethod.getTokenMessage(ChangeGroupInfoActivity.this);
			} else if ("0".equals(result)) {
				PublicMethod.showMessage(ChangeGroupInfoActivity.this,
						"修改群组信息成功");
				finish();
			} else {
				PublicMethod.showMessage(ChangeGroupInfoActivity.this, result);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改群介绍
		if (requestCode == 11 && resultCode == RESULT_OK) {
			groupDesc = data.getStringExtra("groupInfo");
			String img = data.getStringExtra("groupImg");
			if(groupInfo != null){
				groupInfo.setInfo(groupDesc);
				groupInfo.setInfoImg(img);
			}
			setGroupInfo(groupDesc, groupInfo.getInfoImg());
		}else if(requestCode == 13 && resultCode == RESULT_OK){
			groupName = data.getStringExtra("groupName");
			if(groupInfo != null){
				groupInfo.setGroupName(groupName);
				setGroupName(groupName);
			}
			
		}else if (requestCode == 0) {
			// The gallery screen may return no Intent, for example when cancelled, so there is
			// nothing to read.
			if (data == null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				try {
					String path = data.getStringExtra("filePaths");
					if (StringUtils.isNotEmty(path)) {
						// Only the first of several selected paths is cropped, e.g.
						// "/x/a.jpg,/x/b.jpg" gives "/x/a.jpg".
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
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (mCameraImagePath != null) {
					uri = Uri.fromFile(new File(mCameraImagePath));
					if (uri != null) {
						path = uri.getPath();
						startPhotoZoom(uri);
					} else {
						PublicMethod.showMessage(this, "加载错误");
					}
				}
			}
			// Cleared whatever the outcome, so a later camera result cannot reuse an old path.
			mCameraImagePath = null;
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				try {
					// imgUri is the crop output chosen in startPhotoZoom and restored from the
					// "uri" key after recreation.
					if (imgUri != null) {
						// Tries to resolve a file path through the media DATA column. When the
						// query yields no cursor, it falls back to the Uri's own path.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(imgUri, proj, null, null,
								null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.getCount() > 0
									&& cursor.moveToFirst()) {
								path = cursor.getString(column_index);
							}
						} else {
							path = imgUri.getPath();
						}
						if (StringUtils.isNotEmty(path)) {
							// Handing the path to the handler with what 1 starts the background
							// upload via uploadGroupBg.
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

		}
	}
	
	/**
	 * 修改群背景图
	 * 
	 * @param imgPath
	 *            图片的本地Path路径
	 */
	private void uploadGroupBg(String imgPath) {
		// On success the returned id becomes groupIcon and is drawn in the icon view at once, but
		// the server profile changes only when the save button is pressed. Both callbacks close
		// the progress dialog.
		CoverImgUtils.upLoadCoverImg(this, imgPath,
				80, new SimpleUpLoadListener() {

					@Override
					public void onSuccess(String responseInfo, String imgPath) {
						PublicMethod.closeDialog();
						if (StringUtils.isNotEmty(responseInfo)) {
							groupIcon = responseInfo;
							if (groupInfo != null) {
								groupInfo.setBackgroundImg(responseInfo);
							}
							String groupImg = ImageService.getHeadImagesFromRuturnImg(responseInfo);
							BitmapXUtil.display(ChangeGroupInfoActivity.this,ivGroupIcon, groupImg,R.drawable.group_icon_default);
							PublicMethod.showMessage(ChangeGroupInfoActivity.this,
									"上传群组背景图成功");
						} else {
							PublicMethod.showMessage(ChangeGroupInfoActivity.this,
									"上传群组背景图失败");
						}
					}

					@Override
					public void onFailure(String msg) {
						PublicMethod.closeDialog();
						PublicMethod.showMessage(ChangeGroupInfoActivity.this,
								"上传群组背景图失败");
					}
				});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存裁剪后图片的Uri
		outState.putParcelable("uri", imgUri);
		// 保存调用系统摄像头要的图片地址
		outState.putString("path", mCameraImagePath);
		outState.putString("groupIcon", groupIcon);
		outState.putString("groupName", groupName);
		outState.putString("groupDesc", groupDesc);
		outState.putSerializable("groupInfo", groupInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only non-null or non-empty values overwrite the fields, so missing keys keep the current
		// state.
		Uri sUri = savedInstanceState.getParcelable("uri");
		if (sUri != null) {
			imgUri = sUri;
		}
		String sPath = savedInstanceState.getString("path");
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		String sGroupIcon = savedInstanceState.getString("groupIcon");
		if (StringUtils.isNotEmty(sGroupIcon)) {
			groupIcon = sGroupIcon;
		}
		String sGroupName = savedInstanceState.getString("groupName");
		if (StringUtils.isNotEmty(sGroupName)) {
			groupName = sGroupName;
		}
		String sGroupDesc = savedInstanceState.getString("groupDesc");
		if (StringUtils.isNotEmty(sGroupDesc)) {
			groupDesc = sGroupDesc;
		}
		GroupBean sGroupInfo = (GroupBean) savedInstanceState.getSerializable("groupInfo");
		if (sGroupInfo != null) {
			groupInfo = sGroupInfo;
			// Re-renders the restored bean, since the views were rebuilt empty.
			initGroupData(groupInfo);
		} 
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Crop output Uri, set in startPhotoZoom and read when request code 3 returns.
	 */
	private  Uri imgUri = null;
	/**
	 * Last local image path resolved from the camera or crop result.
	 */
	private String path = null;
	
	/**
	 * Each crop writes to a new UUID-named jpg under Constants.SD, so earlier crops are never
	 * overwritten. The crop uses a 4:4 ratio and return-data false, so the image is written to
	 * imgUri instead of being returned as a bitmap. The result arrives under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		String fileName = UUID.randomUUID().toString()+".jpg";
		File dir = new File(Constants.SD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		imgUri = Uri.parse("file:///" + Constants.SD + "/"
				+ fileName);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The source file is wrapped by PhotoUtils.providerUri rather than passed as a raw file
		// Uri.
		intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 4);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		PhotoUtils.putCropOutput(this, intent, imgUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the image browser at the tapped position and passes the cell size as "WxH", e.g. a
		// 200 by 150 cell gives "200x150".
		Intent intent = getImageBroIntent(mAdapter.getPictureList(),
				position);
		intent.putExtra("bitmap_size", view.getWidth() + "x"
				+ view.getHeight());
		startActivity(intent);
		overridePendingTransition(R.anim.bigimage_enter, 0);
	}
	
	/**
	 * 获取显示图片的Intent
	 * 
	 * @param images
	 * @param position
	 * @return
	 */
	private Intent getImageBroIntent(ArrayList<String> images,
			int position) {
		// A single image opens in photo mode with just its path. Several images open in album mode
		// with the full list and the starting position.
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		if (images.size() == 1) {
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", 100);
			intent.putExtra("path", images.get(0));
		} else {
			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", 100);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages",
					images);
		}

		return intent;
	}

}
