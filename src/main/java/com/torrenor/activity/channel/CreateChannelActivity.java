/*
 * Collects a channel name and an uploaded channel image, then passes both on to the next creation
 * screen. An image comes either from ImageSelectActivity (request code 0) or from
 * PhotoUtils.takePicture, whose file path is kept in mCameraImagePath. onActivityResult turns
 * either one into a local path and posts it through handler, which checks the network and calls
 * uploadGroupBg. A successful upload stores the server reply in channelIcon. The next button
 * proceeds only when both the trimmed name and channelIcon are non-empty; it adds them to the map
 * received under "parmars" and passes that map to ChannelIntroduceActivity.
 */
package com.torrenor.activity.channel;

import com.torrenor.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建频道页面
 */
public class CreateChannelActivity extends BaseActivity implements
		View.OnClickListener {

	private Button moreBtn;
	private EditText etChannelName;
	private ImageView ivPhoto;
	private TextView titleTxt;
	private ImageView backBtn;

	private ImageButton clearEditBtn;

	private String content;
	private Uri uri;

	private Uri imgUri = null;

	private String path = null;

	/** 图片文件名，用于存储拍摄的照片 */
	private String mCameraImagePath;

	/**
	 * Holds the raw upload reply, not the display URL. It is sent on as "channelIcon", and the
	 * next step proceeds only when it is non-empty.
	 */
	private String channelIcon;

	/**
	 * Parameter map carried between the creation screens under the "parmars" extra. The caller
	 * must supply it, because onClick writes name and channelIcon into it directly.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_channel);
		map = (HashMap<String, String>) getIntent().getSerializableExtra(
				"parmars");
		initView();
	}

	/**
	 * Only message code 1 is handled, and its obj is the local image path. The loading dialog that
	 * onActivityResult shows is closed by the upload callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String upPath = (String) msg.obj;
				if (PublicMethod.checkNetwork(CreateChannelActivity.this)) {
					uploadGroupBg(upPath);
				} else {
					PublicMethod.showMessage(CreateChannelActivity.this,
							"网络错误");
				}
				break;
			}
		}
	};

	/**
	 * The reply string is stored as-is in channelIcon, while ImageService derives the URL shown in
	 * ivPhoto; the round default drawable is used until that image loads. An empty reply counts as
	 * a failure and leaves any earlier channelIcon unchanged.
	 */
	private void uploadGroupBg(String imgPath) {
		CoverImgUtils.upLoadCoverImg(this, imgPath, 80,
				new SimpleUpLoadListener() {

					@Override
					public void onSuccess(String responseInfo, String imgPath) {
						PublicMethod.closeDialog();
						if (StringUtils.isNotEmty(responseInfo)) {
							channelIcon = responseInfo;
							String groupImg = ImageService
									.getHeadImagesFromRuturnImg(responseInfo);
							BitmapXUtil.display(CreateChannelActivity.this,
									ivPhoto, groupImg, R.drawable.default_roundphoto);
							PublicMethod.showMessage(CreateChannelActivity.this,
									"上传频道头像成功");
						}else{
							PublicMethod.showMessage(CreateChannelActivity.this,
									"上传频道头像失败");
						}
					}

					@Override
					public void onFailure(String msg) {
						PublicMethod.closeDialog();
						PublicMethod.showMessage(CreateChannelActivity.this,
								"上传频道头像失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the gallery picker started in callGrallery. Code 1 is the camera
		// branch, which reads the mCameraImagePath set by callCamera.
		switch (requestCode) {
		case 0:
			// 选择文件之后的处理
			if (data != null) {
				if (resultCode == RESULT_OK) {
					try {
						path = data.getStringExtra("filePaths");
						if (StringUtils.isNotEmty(path)) {
							// The picker returns comma-separated paths and only the first one is
							// uploaded; for example, "a.jpg,b.jpg" uploads a.jpg.
							path = path.split(",")[0];
							if (StringUtils.isNotEmty(path)) {
								PublicMethod.showDialog(this, "请稍候...");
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
			break;

		case 1:
			// 拍照之后的处理
			if (resultCode == RESULT_OK) {
				// The path is null if no photo was started or nothing was restored after
				// recreation, and then there is nothing to upload.
				if (mCameraImagePath == null) {
					return;
				}
				uri = Uri.fromFile(new File(mCameraImagePath));
				if (uri != null) {
					path = uri.getPath();
					if (StringUtils.isNotEmty(path)) {
						PublicMethod.showDialog(this, "请稍候...");
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = path;
						msg.sendToTarget();
					}
				} else {
					PublicMethod.showMessage(this, "加载错误");
				}
			}
			// Cleared after every camera result, whether taken or cancelled, so a later result
			// cannot reuse an old path.
			mCameraImagePath = null;
			break;

		default:
			break;
		}
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backBtn = (ImageView) findViewById(R.id.return_btn);

		moreBtn = (Button) findViewById(R.id.more_btn);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		etChannelName = (EditText) findViewById(R.id.et_channel_name);
		clearEditBtn = (ImageButton) findViewById(R.id.clear_edit_text);

		// Hidden until the name field holds non-blank text; the watcher below toggles it.
		clearEditBtn.setVisibility(View.GONE);

		titleTxt.setText("创建频道");

		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setText("下一步");

		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		clearEditBtn.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		etChannelName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (clearEditBtn != null) {

					if (StringUtils.isNotEmty(s.toString().trim())) {
						clearEditBtn.setVisibility(View.VISIBLE);
					} else {
						clearEditBtn.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending camera path across activity recreation while the camera app is in
		// front, so that case 1 of onActivityResult can still find the photo.
		outState.putString("path", mCameraImagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String sPath = savedInstanceState.getString("path");
		// An empty saved value does not overwrite the current path.
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 点击空白区域 隐藏键盘.
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					PublicMethod.getInputMethodManager(this);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_edit_text:
			etChannelName.setText("");
			break;
		case R.id.iv_photo:// 频道形象
			createPhotoSelectDailog();
			break;
		case R.id.return_btn:
			// Uses the same discard check as onBackPressed: a confirmation appears only when
			// content is non-empty and differs from the trimmed name, and otherwise the screen
			// closes at once.
			String chatChannelName = etChannelName.getText().toString().trim();
			if (StringUtils.isNotEmty(content)
					&& !content.equals(chatChannelName)) {
				PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?",
						"确定", new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								finish();
							}
						}, "取消", null);
			} else {
				finish();
			}

			break;
		case R.id.more_btn:// 下一步
			String channelNames = etChannelName.getText().toString().trim();
			// Each check stops at the first missing value, the name before the image, and shows
			// its own message.
			if (!StringUtils.isNotEmty(channelNames)) {
				PublicMethod.showMessage(this, "请输入您的频道名称");
				return;
			}
			if (!StringUtils.isNotEmty(channelIcon)) {
				PublicMethod.showMessage(this, "请上传频道头像");
				return;
			}
			map.put("name", channelNames);
			map.put("channelIcon", channelIcon);
			Intent intent = new Intent();
			intent.setClass(this, ChannelIntroduceActivity.class);
			intent.putExtra("parmars", map);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	// 创建选择照片的dialog
	private void createPhotoSelectDailog() {
		@SuppressWarnings("unchecked")
		List<String> list = new ArrayList<String>();
		// Item positions are fixed: 0 opens the gallery and 1 the camera, matching the switch in
		// onItemClick.
		list.add(0, "相册");
		list.add(1, "拍照");

		WXParentDialog dialog = new WXParentDialog(this,
				PublicMethod.dip2px(this, 250));
		dialog.setTitle("选择照片");
		// 批量添加条目
		WXSimpleListDialogAdapter adapter = new WXSimpleListDialogAdapter(this,
				list);
		dialog.setAdapter(adapter);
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
	 * 选择图片
	 */
	private void callGrallery() {
		if (PublicMethod.isAvailableSpace(this)) {// 判断是否有可用空间
			final Intent intent = new Intent(this, ImageSelectActivity.class);
			intent.putExtra("maxNum", 8);
			intent.putExtra("isChat", "1");
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 拍照
	 */
	private void callCamera() {
		if (PublicMethod.isAvailableSpace(this)) {// 判断是否有可用空间
			// Remembers the file of the photo being taken so that onActivityResult case 1 can
			// upload it.
			mCameraImagePath = PhotoUtils.takePicture(this);
		}
	}

	@Override
	public void onBackPressed() {
		String currentNickname = etChannelName.getText().toString().trim();
		if (StringUtils.isNotEmty(content)
				&& !content.equals(currentNickname)) {
			PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "取消", null);
		} else {
			finish();
		}
	}
}
