/*
 * Lets the user write a vote post for a channel, with a text body, an optional uploaded image and
 * two to four options, and then submits it on a background task. Tapping the photo opens a
 * gallery-or-camera menu. Both results come back through onActivityResult, which sends a message
 * with what=1 and a local path to the handler. The handler uploads the file and stores the server
 * response in groupIcon. Submission runs only for channel type "3". SetChannelContentTask sends
 * groupIcon along with the image width and height it looks up first, and returns "0", "1" or an
 * error text, which onPostExecute acts on.
 */
package com.torrenor.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.circle.TakePhoto;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ScrollEditText;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.HttpUser;
import com.torrenor.net.HttpUrlConnPost;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起投票
 * */
public class PublishChannelVoteActivity extends BaseActivity implements View.OnClickListener{

	private Button moreBtn;
	private ImageView backBtn,ivPhoto;
	private TextView titleTxt,tvAddOptions;
	/**
	 * Path returned by PhotoUtils.takePicture when the camera is launched; the request-1 result
	 * reads it and then clears it, and it is kept across recreation through the saved-state
	 * bundle.
	 */
	private String mCameraImagePath;
	private ScrollEditText etContent;
	private EditText etOptions1,etOptions2,etOptions3,etOptions4;
	
	/**
	 * groupIcon holds the upload response rather than a local path; it stays null until an upload
	 * succeeds and also serves as the "has image" check before submitting.
	 */
	private String channelId,channelType,from,groupIcon;
	/**
	 * Counts how many extra option fields have been revealed: 0 means none, 1 means option 3 is
	 * shown, 2 means option 4 is shown and the add link is hidden.
	 */
	private int addClickCount = 0;
	private View vDivider1;
	
	/**
	 * Receives the parsed new post after a successful publish.
	 */
	private ConfuciusService confuciusService = ConfuciusService.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_channel_vote);
		// Extras are read once; channelType decides whether the finish button does anything, and
		// from decides where to go after success.
		channelType = getIntent().getStringExtra("type");
		channelId = getIntent().getStringExtra("channelId");
		from = getIntent().getStringExtra("from");
		initView();
	}
	
	private void initView() {
		titleTxt = (TextView)findViewById(R.id.title_txt);
		backBtn = (ImageView)findViewById(R.id.back_img);
		moreBtn = (Button)findViewById(R.id.more_btn);
		ivPhoto = (ImageView)findViewById(R.id.iv_photo);
		etContent = (ScrollEditText)findViewById(R.id.et_content);
		etOptions1 = (EditText)findViewById(R.id.et_options1);
		etOptions2 = (EditText)findViewById(R.id.et_options2);
		etOptions3 = (EditText)findViewById(R.id.et_options3);
		etOptions4 = (EditText)findViewById(R.id.et_options4);
		vDivider1 = findViewById(R.id.v_divider1);
		tvAddOptions =  (TextView)findViewById(R.id.tv_add_options);
		
		new EditTextCount(etContent, null, 2000, null, true).setTextCount();
		
		new EditTextCount(etOptions1, null, 12, null, true).setTextCount();
		
		new EditTextCount(etOptions2, null, 12, null, true).setTextCount();
		
		new EditTextCount(etOptions3, null, 12, null, true).setTextCount();
		
		new EditTextCount(etOptions4, null, 12, null, true).setTextCount();
		
		titleTxt.setText("发起投票");
		moreBtn.setText("完成");
		
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		tvAddOptions.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		String content;
		switch (view.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.more_btn:
			// Only type "3" submits; for any other type the finish button silently does nothing.
			if ("3".equals(channelType)) {
				content = etContent.getText().toString().trim();
				// Text alone, an uploaded image alone, or both are accepted; with neither, a
				// prompt is shown instead.
				if (StringUtils.isNotEmty(content) || StringUtils.isNotEmty(groupIcon)) {
					List<String> options = new ArrayList<String>();
					// Blankness is tested on trimmed text but the untrimmed text is added, so " a
					// " is sent as " a ". Fields are read whether or not they are visible, and
					// gaps collapse: filling options 1 and 3 gives a two-element list.
					if (StringUtils.isNotEmty(etOptions1.getText().toString().trim())) {
						options.add(etOptions1.getText().toString());
					}
					if (StringUtils.isNotEmty(etOptions2.getText().toString().trim())) {
						options.add(etOptions2.getText().toString());
					}
					if (StringUtils.isNotEmty(etOptions3.getText().toString().trim())) {
						options.add(etOptions3.getText().toString());
					}
					if (StringUtils.isNotEmty(etOptions4.getText().toString().trim())) {
						options.add(etOptions4.getText().toString());
					}
					if (options.size() < 2) {
						PublicMethod.showMessage(this, "请输入至少两个选项");
					} else {
						SetChannelContentTask task = new SetChannelContentTask(options);
						// The order matters because doInBackground reads these by index 0..3;
						// groupIcon is null here when no image was uploaded.
						task.myExecute(new String[]{
								channelId,
								HttpUser.gameid,
								content,
								groupIcon,
						});
					}
				} else {
					PublicMethod.showMessage(this, "请输入内容或者添加图片");
				}
			}
			break;
		case R.id.iv_photo:
			// Closes the soft keyboard before the photo menu is shown.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
			BackgroundMenu bm = new BackgroundMenu(this, findViewById(R.id.channel_detail_main));
			bm.createView();
			bm.setTopBtnText("相册");
			bm.setCenterBtnText("照相");
			break;
		case R.id.tv_add_options:
			// Each tap reveals the next hidden field; after the second tap the link is gone, so no
			// fifth field can be added.
			if (addClickCount == 0) {
				addClickCount ++;
				etOptions3.setVisibility(View.VISIBLE);
				vDivider1.setVisibility(View.VISIBLE);
			} else if (addClickCount == 1) {
				addClickCount ++;
				etOptions4.setVisibility(View.VISIBLE);
				tvAddOptions.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Gallery result from callGrallery. "filePaths" is comma-separated and only the first
		// entry is uploaded, so "a.jpg,b.jpg" uploads a.jpg.
		case 0:
			if (data != null && resultCode == RESULT_OK) {
				try {
					String path = data.getStringExtra("filePaths");
					if (StringUtils.isNotEmty(path)) {
						path = path.split(",")[0];
						if (StringUtils.isNotEmty(path)) {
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
		// The path was chosen before the camera started; the progress dialog shown here is closed
		// by the handler or by the upload callbacks.
		case 1: // 相机  处理回调
			try {
				if (resultCode == RESULT_OK && mCameraImagePath != null) {
					PublicMethod.showDialog(this, "正在处理图片...");
					if (StringUtils.isNotEmty(mCameraImagePath)) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = mCameraImagePath;
						msg.sendToTarget();
					}
				} else {
					PublicMethod.showMessage(this, "加载错误");
				}
			} catch(Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(this, "加载错误");
			}

			// Cleared on every outcome so that a later result cannot upload a stale path.
			mCameraImagePath = null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both result branches funnel here with what=1 and a local file path; without network the
	 * dialog opened for the camera is closed and no upload starts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String upPath = (String)msg.obj;
				if (PublicMethod.checkNetwork(PublishChannelVoteActivity.this)) {
					uploadGroupBg(upPath);
				} else {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(PublishChannelVoteActivity.this, "网络错误");
				}
				break;
			}
		}
	};
		
	/**
	 * 上传图片
	 * */
	private void uploadGroupBg(String imgPath) {
		try {
			UpLoadFileService upLoadFileService = new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener() {
				
				@Override
				public void onSuccess(String responseInfo, String imgPath) {
					PublicMethod.closeDialog();
					if (StringUtils.isNotEmty(responseInfo)) {
						// The raw response is kept for submission, while the preview uses the URL
						// that ImageService derives from it.
						groupIcon = responseInfo;
						String groupImg = ImageService.getHeadImagesFromRuturnImg(responseInfo);
						BitmapXUtil.display(PublishChannelVoteActivity.this, ivPhoto, groupImg, R.drawable.mini_default_avatar_o);
						PublicMethod.showMessage(PublishChannelVoteActivity.this, "上传图片成功");
					} else {
						PublicMethod.showMessage(PublishChannelVoteActivity.this, "上传图片失败");
					}
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onLoading(long total, long current) {
					
				}
				
				@Override
				public void onFailure(String msg) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(PublishChannelVoteActivity.this, "上传图片失败");
				}
			
			});
			// Results arrive only through the listener above; an exception while setting up the
			// upload is just logged, with no message to the user.
			upLoadFileService.startUpLoad(this, imgPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wires TakePhoto's three buttons, each of which dismisses the menu first.
	 */
	class BackgroundMenu extends TakePhoto {

		public BackgroundMenu(Activity context, View view) {
			super(context, view);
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
			canceView();
		}
		
	}
	/**
	 * 保存相机图片路径，防止Activity重建后丢失
	 * */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("path", mCameraImagePath);
		super.onSaveInstanceState(outState);
	}
	/**
	 * 恢复保存的相机图片路径
	 * */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing or empty saved path leaves the current field unchanged.
		String sPath = savedInstanceState.getString("path");
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 调取相册
	 * */
	private void callGrallery() {
		// When isAvailableSpace returns false nothing happens and the picker is not opened.
		if (PublicMethod.isAvailableSpace(this)) {
			Intent intent = new Intent(this, ImageSelectActivity.class);
			intent.putExtra("maxNum", 8);
			intent.putExtra("isChat", "1");
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 调取相机
	 * */
	private void callCamera() {
		if (PublicMethod.isAvailableSpace(this)) {
			// The returned path must survive until the request-1 result, which is why it is saved
			// in onSaveInstanceState.
			mCameraImagePath = PhotoUtils.takePicture(this);
		}
	}
	
	
	/**
	 * Publishes the vote off the UI thread; its result string is "0" for success, "1" for the
	 * 100001 error code, or otherwise text shown directly to the user.
	 */
	class SetChannelContentTask extends BaseAsyncTask<String, String, String> {
		private List<String> options;
		
		public SetChannelContentTask(List<String> options) {
			super(Constants.PUBLISH_CHANNEL_KEY_CODE,PublishChannelVoteActivity.this.getClass().getName());
			this.options = options;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(PublishChannelVoteActivity.this, "请稍候...", SetChannelContentTask.class.getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				String width = "";
				String height = "";
				// Width and height stay empty strings when there is no image or the "?imageInfo"
				// lookup returns nothing.
				if (StringUtils.isNotEmty(groupIcon)) { // 如果图片字段不为空 先获取宽高
					String url = ImageService.getImageUriNoWH(groupIcon) + "?imageInfo";
					String json = HttpUrlConnPost.getImageLong(url);
					if (StringUtils.isNotEmty(json)) {
						width = JsonUtils.readjsonString("width", json);
						height = JsonUtils.readjsonString("height", json);
					}
				}
				String jsonString = HttpService.setChannelContent(params[0],params[1], params[2], params[3], width, height, options);
				
				if (StringUtils.isNotEmty(jsonString)) {
					// result starts as the ENTITY field; for any error code other than "100001" or
					// "0" that entity text is returned unchanged and later shown as the message.
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, jsonString);
					result = JsonUtils.readjsonString(Constants.ENTITY, jsonString);
					if ("100001".equals(errorcode)) {
						result = "1";
					} else if ("0".equals(errorcode)) {
						// The entity is parsed into a ChannelDetailListModel and pushed to
						// confuciusService before result is replaced with "0".
						ChannelDetailListModel contentBean = JsonUtils.resultData(result, ChannelDetailListModel.class);
						confuciusService.updateContentList(contentBean);
						result = "0";
					}
				} else {
					result = "网络异常,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "解析数据错误";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(PublishChannelVoteActivity.this, "发表成功!");
				// When opened from "publishChannelContent", MainActivity is started first and then
				// ChannelDetailActivity, so the detail screen ends up on top; the screen finishes
				// in every success case.
				if ("publishChannelContent".equals(from)) {
					Intent intent = new Intent(PublishChannelVoteActivity.this,MainActivity.class);
					intent.putExtra("type", from);
					startActivity(intent);
					intent = new Intent(PublishChannelVoteActivity.this,ChannelDetailActivity.class);
					intent.putExtra("channelId", channelId);
					intent.putExtra("type", channelType);
					startActivity(intent);
				}
				finish();
			} else if ("1".equals(result)) {
				// Result "1" comes only from error code 100001.
				PublicMethod.getTokenMessage(PublishChannelVoteActivity.this);
			} else {
				PublicMethod.showMessage(PublishChannelVoteActivity.this, result);
			}
		}
	}
}
