/*
 * Shows a captured bitmap, lets the user save it to the device gallery, and shares it by saving
 * it, uploading it and then handing off to a share screen. On first launch the image comes from
 * the static screen field of LOLPersonalDetailsFrament. After recreation it comes from a PNG in
 * the cache directory, whose path onSaveInstanceState stored under "bit". Sharing runs sharedTo,
 * whose AsyncTask writes the bitmap to storage and passes the path to uploadMagicGirlImg. The
 * upload's success callback records imageIcon and url and opens ShareInfoActivity with request
 * code 0, and onActivityResult then branches on result code 300 or 400.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 保存并分享截图
 * 
 */

public class SaveShareImageActivity extends BaseActivity implements OnClickListener {
	private Button moreBtn;
	private ImageView iv_save_share_image, iv_save_phone, backBtn;
	private LinearLayout ll_save_phone;
	private TextView tv_save_phone, titleTxt;
	/**
	 * Local path of the uploaded image, set only in the upload success callback; both branches of
	 * onActivityResult depend on it.
	 */
	private String imageIcon;
	/**
	 * The displayed image; on first launch it is the same object as
	 * LOLPersonalDetailsFrament.screen, and onDestroy recycles it.
	 */
	private Bitmap bitmap;
	/**
	 * Raw upload response, stored by onSuccess.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903181);
		initView();
		//恢复数据
		if (savedInstanceState != null) {
			String bitPath = savedInstanceState.getString("bit");
			bitmap = bitPath == null ? null : BitmapFactory.decodeFile(bitPath);
			if (bitmap != null) {
				iv_save_share_image.setImageBitmap(bitmap);
			}
		} else {//获取传递的数据
			setData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The Bundle carries only a file path, so the pixels are written as PNG into the cache
		// directory. The fixed file name means each save overwrites the last one. If writing
		// fails, the key is never put and onCreate shows nothing.
		if (bitmap != null) {
			byte[] bs = Bitmap2Bytes(bitmap);
			File file = new File(getCacheDir(), "save_share_image.png");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(bs);
				} finally {
					fos.close();
				}
				outState.putString("bit", file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onSaveInstanceState(outState);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value 100 here.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public Bitmap Bytes2Bimap(byte[] b) {
		// Null or zero-length input returns null without calling the decoder.
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling and clearing the static field stops a later launch from reading a recycled
		// bitmap through setData.
		if (LOLPersonalDetailsFrament.screen != null) {
			LOLPersonalDetailsFrament.screen.recycle();  //首先从内存中清楚此Bitmap的像素数据
			LOLPersonalDetailsFrament.screen = null;  //然后将对象引用置空
		}
		if (bitmap != null) {
			bitmap.recycle();  //首先从内存中清楚此Bitmap的像素数据
			bitmap = null;  //然后将对象引用置空
		}
		System.gc(); //建议系统进行垃圾回收，
	}

	private void setData() {
		// Only reads the static field; if it is null, bitmap stays null and both the save and
		// share paths hand null to PhotoUtils.
		if (LOLPersonalDetailsFrament.screen != null) {
			bitmap = LOLPersonalDetailsFrament.screen;
			iv_save_share_image.setImageBitmap(bitmap);
		}
	}

	private void initView() {
		iv_save_share_image = (ImageView) findViewById(R.id.iv_save_share_image);
		ll_save_phone = (LinearLayout) findViewById(R.id.ll_save_phone);
		tv_save_phone = (TextView) findViewById(R.id.tv_save_phone);
		iv_save_phone = (ImageView) findViewById(R.id.iv_save_phone);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);

		titleTxt.setText("战绩截图");
		moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setBackgroundResource(2130838053);

		ll_save_phone.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_btn:
			MobclickAgent.onEvent(SaveShareImageActivity.this,
					"shareNewCharacter");
			sharedTo();
			break;
		case R.id.ll_save_phone:
			MobclickAgent.onEvent(SaveShareImageActivity.this,
					"ImageSavetoSDImage");
			try {
				// A null path is treated as no SD card, and the method returns before the gallery
				// is touched.
				String path = PhotoUtils.savePhotoToSDCard(bitmap, 100);
				if (path == null) {
					PublicMethod.showMessage(SaveShareImageActivity.this, "没有检查到SD卡");
					return;
				}
				try {
					// Adds a copy to MediaStore and then broadcasts a scan of the file so gallery
					// apps pick it up.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							path, System.currentTimeMillis() + "", null);
					this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(new File(path))));
					if (StringUtils.isNotEmty(path)) {
						PublicMethod.showMessage(SaveShareImageActivity.this,
								"已保存到相册");
						iv_save_phone.setVisibility(View.GONE);
						tv_save_phone.setText("已保存到相册");
						// Disabling the row prevents the same image from being saved a second
						// time.
						ll_save_phone.setEnabled(false);
					} else {
						PublicMethod.showMessage(SaveShareImageActivity.this,
								"保存失败");
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					PublicMethod.showMessage(SaveShareImageActivity.this,
							"保存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call made after a successful upload;
		// result 300 shares the role details to the dynamic feed.
		if (requestCode == 0 && resultCode == 300) {
			/**
			 * 将角色详情分享到动态
			 */
			//1:封装数据
			HashMap<String, String> params = new HashMap<String, String>();
			// If gameRoseInfo is null, every role field becomes an empty string and the title
			// reads "分享的角色详情".
			params.put("title", "分享" + (HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getRealm() + "-" + HttpUser.gameRoseInfo.getName()) + "的角色详情");
			params.put("gameid", (HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getGameid()));
			params.put(Constants.CHARACTERIDBIG, (HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getId()));
			params.put("characterName", (HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getName()));
			params.put(Constants.GAMEREALM, (HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getRealm()));
			params.put("shiptype", "1");
			params.put("type", "3");
			params.put("isDyn", "15");
			//2:发送数据
			ShareUtils.shareRoleInfoToMoYo(SaveShareImageActivity.this, params, imageIcon, "15");
		}
		//动态分享的回调
		if (requestCode == 0 && resultCode == 400) {
			// imageIcon stays empty until an upload succeeds, so result 400 without one only shows
			// a message.
			if (imageIcon != null && !"".equals(imageIcon)) {
				startUpLoad(imageIcon);
			} else {
				PublicMethod.showMessage(this, "分享失败，重新分享");
			}
		}
	}

	/**
	 * 发布动态
	 * 
	 * @param picturePath
	 *            图片地址
	 */
	private void startUpLoad(String picturePath) {
		if (!PublicMethod.checkNetwork(SaveShareImageActivity.this)) {
			PublicMethod.showMessage(SaveShareImageActivity.this, "网络错误,请检查网络");
		} else {
			// 调用发布动态
			Intent dynIntent = new Intent(SaveShareImageActivity.this,
					PublishDynamicActivity.class);
			dynIntent.putExtra("image", picturePath);
			startActivity(dynIntent);
		}
	}

	/**
	 * 保存截图并上传后分享
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void sharedTo() {
		// The storage check only warns; whether the task starts depends on the network check
		// alone.
		boolean res = PublicMethod.isAvailableSpace(SaveShareImageActivity.this);// SD卡是否被绑定
		if (!res) {
			PublicMethod.showMessage(SaveShareImageActivity.this, "sd卡未绑定");
		}
		Boolean net = PublicMethod.checkNetwork(SaveShareImageActivity.this);// 网络是否可用
		if (!net) {
			PublicMethod.showMessage(SaveShareImageActivity.this, "网络异常，请检查网络");
		} else {
			new AsyncTask<String, Void, String>() {
				@Override
				protected void onPreExecute() {
					// The dialog stays open until the upload's onSuccess or onFailure closes it.
					PublicMethod.showDialog(SaveShareImageActivity.this,"请稍候...");
				}

				@Override
				protected String doInBackground(String... params) {
					// Runs on a pool thread so compressing and writing the file stays off the UI
					// thread; the result can be null.
					String sdCardPath = PhotoUtils.savePhotoToSDCard(bitmap, 100);
					return sdCardPath;
				}

				@Override
				protected void onPostExecute(String result) {
					uploadMagicGirlImg(result);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadMagicGirlImg(String imgPath) {
		try {
			UpLoadFileService upLoadObj = new UpLoadFileService();
			upLoadObj.setUpLoadListener(new UpLoadListener() {
				@Override
				public void onSuccess(String responseInfo, String imgPath) {
					PublicMethod.closeDialog();
					imageIcon = imgPath;
					url = responseInfo;
					// An empty response only closes the dialog; the share screen opens only when
					// the upload returned text.
					if (StringUtils.isNotEmty(responseInfo)) {
						Intent intent = new Intent(SaveShareImageActivity.this,
								ShareInfoActivity.class);
						intent.putExtra("shareTag", "imageInfo");
						intent.putExtra("picPath", imgPath);
						// The share link is derived from the upload response by ImageService,
						// while picPath carries the local file.
						intent.putExtra("urlLink", ImageService.getHeadImagesFromRuturnImg(responseInfo));
						intent.putExtra("title", "分享" + (HttpUser.gameRoseInfo == null ? "" : HttpUser.gameRoseInfo.getRealm()+"-"+HttpUser.gameRoseInfo.getName()) + "的角色详情");
						startActivityForResult(intent, 0);
						overridePendingTransition(2130968600, 0);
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
					PublicMethod.showMessage(SaveShareImageActivity.this,
							"上传图片失败");
				}
			});
			upLoadObj.startUpLoad(SaveShareImageActivity.this, imgPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
