/*
 * Lets the user attach one photo (from the gallery or the camera) and a text, then publishes both
 * for the game id passed in the intent. Choosing a photo opens a two-item dialog; the returned
 * file path is posted to the handler, which checks the network and uploads the image right away.
 * On a successful upload the server response is kept in magicIcon and the preview is shown. Commit
 * requires that uploaded image and non-empty text, then runs PublishMagicGirlTask, whose result
 * string selects success, a token message or an error toast. Back navigation asks for confirmation
 * once either input is filled.
 */
package com.torrenor.activity.finder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MagicGirlService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 魔女榜MagicGirl 发表
 */
public class MagicGirlPublishActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;
	private ImageView ivPhoto;
	private Button btnCommit;
	private EditText etGirlContent;

	/**
	 * Holds the path from the last camera result only; the gallery branch of onActivityResult
	 * declares a local path that shadows this field.
	 */
	private String path = null;// 图片的路径
	/**
	 * Set by callCamera and read when request code 1 returns; onSaveInstanceState and
	 * onRestoreInstanceState keep it across activity recreation.
	 */
	private String mCameraImagePath; // 跳转到照相机后的照相路径
	private User user;
	private MysharedPreferences mysharedPreferences = MysharedPreferences
			.getInstance();
	private UserService userService = UserService.getInstance();
	String monv_hint = "据说偷发网络照片会长胡子的呦~┏( >_<)┛";
	/**
	 * Raw server response from the last successful upload; being non-empty is what counts as
	 * having an image, both for commit and for the leave confirmation.
	 */
	private String magicIcon;// 图片名称
	/**
	 * Sent as the first argument of HttpService.publishMagicGirl.
	 */
	private String gameId;// 游戏id
	private Uri uri;
	private MagicGirlService magicGirlService = MagicGirlService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finder_magic_girl_publish);
		// May be null; the ranking URL then sends an empty gender.
		user = userService.getConstactUser(HttpUser.userId);
		gameId = getIntent().getStringExtra("gameid");
		initView();

	}

	private void initView() {
		this.backBtn = (ImageView) findViewById(R.id.top_bar_back_btn);
		this.titleTxt = (TextView) findViewById(R.id.top_bar_title_txt);
		this.moreBtn = (Button) findViewById(R.id.top_bar_more_slt_btn);
		this.moreBtn.setBackgroundResource(R.drawable.magic_girl_rank_img);
		this.ivPhoto = (ImageView) findViewById(R.id.magic_girl_publish_img);
		this.etGirlContent = (EditText) findViewById(R.id.magic_girl_publish_content);
		this.btnCommit = (Button) findViewById(R.id.magic_girl_publish_commit_btn);
		TextView texthints = (TextView) findViewById(R.id.magic_girl_publish_hint);
		texthints.setText(monv_hint);
		this.titleTxt.setText("发表");

		this.backBtn.setOnClickListener(this);
		this.ivPhoto.setOnClickListener(this);
		this.btnCommit.setOnClickListener(this);
		this.moreBtn.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		String content = etGirlContent.getText().toString();
		// A photo that was picked but not yet uploaded does not trigger the dialog, because only
		// magicIcon and the text are checked.
		if (StringUtils.isNotEmty(magicIcon) || StringUtils.isNotEmty(content)) {
			PublicMethod.showAlertDialog(MagicGirlPublishActivity.this, "提示",
					"您确定要放弃发布吗?", "确定",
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && v.getWindowToken() != null) {
				PublicMethod
						.getInputMethodManager(MagicGirlPublishActivity.this);
			}
		}
		// The event always goes on to super, so taps still reach the views.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Repeated taps within the fast-double-click window are ignored for every button.
		if (!PublicMethod.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.top_bar_back_btn:
				// Same confirmation rule as onBackPressed.
				String content = etGirlContent.getText().toString();
				if (StringUtils.isNotEmty(magicIcon)
						|| StringUtils.isNotEmty(content)) {
					PublicMethod.showAlertDialog(
							MagicGirlPublishActivity.this, "提示", "您确定要放弃发布吗?",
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
			case R.id.top_bar_more_slt_btn:// 排行榜
				// Per-user flag, defaulting to true; it is read before being set to false below,
				// so only the first visit sends isFirst=1 and every later visit sends 0.
				boolean isFirst = mysharedPreferences
						.getBooleanValue(
								"magic_girl_rank_html5_is_first_flag"
										.concat(HttpUser.userId), true);
				Intent rankIntent = new Intent(MagicGirlPublishActivity.this,
						MagicGirlRankingActivity.class);
				// The separator depends on the base URL: for "…/rank" the query starts with
				// "?token=…", for "…/rank?a=b" it continues with "&token=…". The gameid parameter
				// comes from HttpUser.gameid, not from this activity's gameId.
				rankIntent.putExtra(
						"url",
						HttpUser.URL_MAGIC_GIRL_RANK
								+ (HttpUser.URL_MAGIC_GIRL_RANK.contains("?") ? "&"
										: "?") + "token=" + HttpUser.token
								+ "&gender=" + (user != null ? user.getGender() : "") + "&isFirst="
								+ (isFirst ? "1" : "0") + "&gameid="
								+ HttpUser.gameid + "&from=android");
				rankIntent.putExtra("isFirst", isFirst);
				startActivity(rankIntent);
				MobclickAgent.onEvent(MagicGirlPublishActivity.this,
						"magicGirlRank");
				mysharedPreferences
						.putBooleanValue(
								"magic_girl_rank_html5_is_first_flag"
										.concat(HttpUser.userId), false);
				break;
			case R.id.magic_girl_publish_img:// 照片选择
				createPhotoSelectDailog();
				break;
			case R.id.magic_girl_publish_commit_btn:
				// 点击确定

				if (!StringUtils.isNotEmty(magicIcon)) {
					PublicMethod.showMessage(this, "请上传图片");
					return;
				}
				String contentStr = etGirlContent.getText().toString();
				if (!StringUtils.isNotEmty(contentStr)) {
					PublicMethod.showMessage(this, "请把信息填写完整");
					return;
				}
				// Parameter order matters: doInBackground reads params[0] as the content and
				// params[1] as the image name.
				new PublishMagicGirlTask().myExecute(contentStr, magicIcon);
				break;
			default:
				break;
			}
		}
	}

	private void createPhotoSelectDailog() {
		List<String> list = new ArrayList<String>();
		// Positions 0 and 1 are the values onItemClick switches on.
		list.add(0, "相册");
		list.add(1, "拍照");
		// Dialog width is 250dp converted to pixels.
		WXParentDialog dialog = new WXParentDialog(
				MagicGirlPublishActivity.this,
				PublicMethod.dip2px(MagicGirlPublishActivity.this, 250));
		dialog.setTitle("选择照片");
		dialog.setAdapter(new WXSimpleListDialogAdapter(
				MagicGirlPublishActivity.this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {

				switch (position) {
				case 0:// 相册
					callGrallery();
					break;
				case 1:// 照相
					callCamera();
					break;
				}
			}
		});
	}

	// 调用图库
	private void callGrallery() {

		if (PublicMethod.isAvailableSpace(this)) {
			Intent intent = new Intent(MagicGirlPublishActivity.this,
					ImageSelectActivity.class);
			// Request code 0 is handled by the gallery branch of onActivityResult; that branch
			// keeps only the first returned path even though up to 8 may be selected.
			intent.putExtra("maxNum", 8);
			intent.putExtra("isChat", "1");
			startActivityForResult(intent, 0);

		}
	}

	/**
	 * function：跳转到照相机拍照
	 */
	private void callCamera() {

		if (PublicMethod.isAvailableSpace(this)) {
			// Returns the file path the camera will write to; it is read when request code 1 comes
			// back.
			mCameraImagePath = PhotoUtils.takePicture(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved before super so the camera target survives if the activity is destroyed while the
		// camera is open.
		outState.putString("path", mCameraImagePath);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String sPath = savedInstanceState.getString("path");
		// An empty saved value leaves the current field untouched.
		if (StringUtils.isNotEmty(sPath)) {
			mCameraImagePath = sPath;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 0:
			if (data != null && resultCode == RESULT_OK) {

				try {
					String path = data
							.getStringExtra("filePaths");
					if (StringUtils.isNotEmty(path)) {
						// filePaths is comma-separated; "a.jpg,b.jpg" becomes "a.jpg".
						path = path.split(",")[0];
					} else {
						PublicMethod.showMessage(MagicGirlPublishActivity.this,
								"加载错误");
						return;
					}
					if (StringUtils.isNotEmty(path)) {
						// Both result branches use what=1, which makes the handler check the
						// network and start the upload.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = path;
						msg.sendToTarget();
					}

				} catch (IllegalArgumentException ie) {
					ie.printStackTrace();
					PublicMethod.showMessage(MagicGirlPublishActivity.this,
							"加载错误");
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				// For a plain file path, Uri.fromFile(...).getPath() gives back the same path.
				uri = Uri.fromFile(new File(mCameraImagePath));
				if (uri != null) {
					path = uri.getPath();
					if (StringUtils.isNotEmty(this.path)) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = path;
						msg.sendToTarget();
					}
				} else {
					PublicMethod.showMessage(MagicGirlPublishActivity.this,
							"加载错误");
				}
			}
			// Cleared whatever the result, so a cancelled or failed capture cannot resend an old
			// path later.
			mCameraImagePath = null;
			break;
		default:
			break;

		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so messages are
	 * handled on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String upPath = (String) msg.obj;
				// Without a network the path is dropped and the user must pick again.
				if (PublicMethod.checkNetwork(MagicGirlPublishActivity.this)) {
					uploadMagicGirlImg(upPath);
				} else {
					PublicMethod.showMessage(MagicGirlPublishActivity.this,
							"网络异常,请检查网络");
				}

				break;

			}
		}
	};

	/**
	 * 上传魔女榜图片
	 */
	private void uploadMagicGirlImg(String file) {
		try {

			UpLoadFileService upLoadFileService = new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String responseInfo, String imgPath) {
					// Closes the shared progress dialog on both success and failure.
					PublicMethod.closeDialog();
					if (StringUtils.isNotEmty(responseInfo)) {
						// The raw response is what gets published; a display URL is derived from
						// it separately for the preview.
						magicIcon = responseInfo;
						String magicImg = ImageService
								.getHeadImagesFromRuturnImg(responseInfo);
						BitmapXUtil.display(MagicGirlPublishActivity.this,
								ivPhoto, magicImg, R.drawable.bg_marvel);
						PublicMethod.showMessage(
								MagicGirlPublishActivity.this, "上传魔女榜图片成功");
					} else {
						PublicMethod.showMessage(
								MagicGirlPublishActivity.this, "上传魔女榜图片失败");
					}
				}

				@Override
				public void onLoading(long total, long current) {
				}

				@Override
				public void onFailure(String msg) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(MagicGirlPublishActivity.this,
							"上传魔女榜图片失败");
				}
			});
			upLoadFileService.startUpLoad(MagicGirlPublishActivity.this, file);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 魔女榜发表
	 */
	class PublishMagicGirlTask extends BaseAsyncTask<String, Void, String> {

		public PublishMagicGirlTask() {
			// Passes the publish key code and this activity's class name to BaseAsyncTask.
			super(Constants.PUBLISH_MAGIC_GIRL_KEY_CODE, MagicGirlPublishActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(MagicGirlPublishActivity.this, "请稍候...",
					PublishMagicGirlTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Ends as "0" (published), "1" (token rejected), a network-error message, or the
			// server's entity text.
			String result = "";
			if (!PublicMethod.checkNetwork(MagicGirlPublishActivity.this)) {
				result = "网络异常,请检查网络";
			} else {
				String response = HttpService.publishMagicGirl(gameId, params[0],
						params[1]);
				if (!StringUtils.isNotEmty(response)) {
					result = "网络异常,请检查网络";
				} else {
					try {
						// Example: code "0" gives "0"; code "100001" gives "1"; any other code
						// leaves the entity text, which onPostExecute shows as a toast.
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, response);
						result = JsonUtils.readjsonString(Constants.ENTITY,
								response);
						if ("100001".equals(errorcode)) {
							result = "1";
						} else if ("0".equals(errorcode)) {
							// The list refresh runs on the background thread before the task
							// returns.
							magicGirlService.updateMagicGirlList();
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "网络异常,请检查网络";
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if ("0".equals(result)) {
				PublicMethod.showMessage(MagicGirlPublishActivity.this, "发布成功");
				finish();
			} else if ("1".equals(result)) {
				// "1" is produced only for server code "100001".
				PublicMethod.getTokenMessage(MagicGirlPublishActivity.this);
			} else {
				PublicMethod.showMessage(MagicGirlPublishActivity.this, result);
			}
		}
	}

}
