/*
 * Shows one game's detail screen: it takes the detail object from the launching intent or fetches
 * it over HTTP by banner type, then fills the header, title, feature rows, up to four screenshots
 * and a download button. Download progress comes from the shared GameCenterDownLoadControl
 * singleton through the GameCenterDownloadInterface callback, which is registered in init and
 * removed in onDestroy. Each callback is passed through a Handler that updates the button and
 * progress bar. The button either opens the installer for a complete APK in the download folder or
 * starts the GameCenterDownLoad service, asking for confirmation first when not on Wi-Fi.
 */
package com.torrenor.gameCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GameCenterGameDetail;
import com.torrenor.model.SerializableMap;
import com.torrenor.net.NetType;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GameCenterGameDetailActivity extends BaseActivity implements View.OnClickListener, GameCenterDownloadInterface{

	/**
	 * bannerType identifies the game both for the detail request and for filtering progress
	 * callbacks; fromActivity decides whether the detail comes from the intent or from the
	 * network.
	 */
	private String bannerType,fromActivity;
	private ScrollView scrollView;
	private ImageView img_top,img_head,backBtn,img1,img2,img3,img4;
	private TextView titleTxt,tv_gameName,tv_typeAndSize,tv_download,tv_download_progress;
	private RelativeLayout rl_download;
	private ProgressBar progressBar;
	/**
	 * Set in init from the intent, or in the background task on a successful response; showView
	 * does nothing while this is still null.
	 */
	private GameCenterGameDetail gameCenterGameDetail;
	private RelativeLayout rl_content1,rl_content2,rl_content3,rl_content4,rl_content5,rl_content6;
	
	private TextView tv_content1,tv_content2,tv_content3,tv_content4,tv_content5,tv_content6;
	
	/**
	 * Full image URIs in the same order as img1 to img4, handed to the image browser; stays null
	 * until setGameImages runs.
	 */
	private ArrayList<String> images;
	private GameCenterDownLoadControl gameCenterDownLoadControl;
	/**
	 * Local APK path, kept only when it resolves inside the download folder, otherwise null; a
	 * null value makes the download button start a new download instead of installing.
	 */
	private String fileName;
	/**
	 * Byte count parsed from the package size text, checked together with fileName to decide
	 * whether the APK is already complete.
	 */
	private long fileSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
	}
	
	/**
	 * 
	 * description : 获取上一个activity传过来的banner type值
	 */
	private void init() {
		// The listener added here is removed in onDestroy, so the two calls must stay paired.
		setContentView(R.layout.gamecenter_gamedetail_main);
		gameCenterDownLoadControl = GameCenterDownLoadControl.getInstance();
		gameCenterDownLoadControl.addListener(this);
		
		bannerType = getIntent().getStringExtra("bannerType");
		fromActivity = getIntent().getStringExtra("fromActivity");
		// When opened from HandOutActivity, the banner type in the serialized map overrides the
		// plain extra; a missing map extra throws a NullPointerException here.
		if ("HandOutActivity".equals(fromActivity)) {
			SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("map");
			bannerType = (String) map.getMap().get("bannerType");
		}
		// Only GameCenterActivity passes the full detail object, and initData repeats this check
		// so that it can skip the network request.
		if ("GameCenterActivity".equals(fromActivity)) {
			
			gameCenterGameDetail = (GameCenterGameDetail) getIntent().getSerializableExtra("GameCenterGameDetail");
		}
	}

	/**
	 * 
	 * description : 初始化界面
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.img_gamecenter_back);
		titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setText("精品游戏推荐");
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		img_top = (ImageView) findViewById(R.id.img_gamedeteil_top);
		img_head = (ImageView) findViewById(R.id.img_gamedetail_header);
		tv_download = (TextView) findViewById(R.id.tv_gamedetail_download);
		tv_gameName = (TextView) findViewById(R.id.tv_gamedetail_gameName);
		tv_typeAndSize = (TextView) findViewById(R.id.tv_gamedetail_sizeAndType);
		rl_download = (RelativeLayout) findViewById(R.id.rl_download_progress);
		tv_download_progress = (TextView) findViewById(R.id.tv_download_progress);
		progressBar =  (ProgressBar) findViewById(R.id.pb_download_progress);
		
		rl_content1 = (RelativeLayout) findViewById(R.id.rl_gameContent1);
		rl_content2 = (RelativeLayout) findViewById(R.id.rl_gameContent2);
		rl_content3 = (RelativeLayout) findViewById(R.id.rl_gameContent3);
		rl_content4 = (RelativeLayout) findViewById(R.id.rl_gameContent4);
		rl_content5 = (RelativeLayout) findViewById(R.id.rl_gameContent5);
		rl_content6 = (RelativeLayout) findViewById(R.id.rl_gameContent6);
		
		tv_content1 = (TextView) findViewById(R.id.tv_gameContent1);
		tv_content2 = (TextView) findViewById(R.id.tv_gameContent2);
		tv_content3 = (TextView) findViewById(R.id.tv_gameContent3);
		tv_content4 = (TextView) findViewById(R.id.tv_gameContent4);
		tv_content5 = (TextView) findViewById(R.id.tv_gameContent5);
		tv_content6 = (TextView) findViewById(R.id.tv_gameContent6);
		
		img1 = (ImageView) findViewById(R.id.img_gameimg1);
		img2 = (ImageView) findViewById(R.id.img_gameimg2);
		img3 = (ImageView) findViewById(R.id.img_gameimg3);
		img4 = (ImageView) findViewById(R.id.img_gameimg4);
		
		// The back button, the download button and all four screenshots are handled in onClick.
		backBtn.setOnClickListener(this);
		tv_download.setOnClickListener(this);
		tv_download.setClickable(true);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
	}

	/**
	 * 
	 * description : 初始化数据
	 */
	private void initData() {
		
		// When the detail is already in hand it is shown at once; otherwise it is loaded
		// asynchronously, with "1016" and the class name passed to the BaseAsyncTask constructor.
		if ("GameCenterActivity".equals(fromActivity)) {
			showView();
		} else {
			new GameIntroductionTask("1016", getClass().getName()).myExecute();
		}
		
	}

	/**
	 * 监听进度
	 */
	@Override
	public void refreshProgress(String bannerType, boolean isShow,int progress) {
		// Callbacks for other banner types are ignored. The parameter shadows the field, hence
		// this.bannerType, and a null argument would throw here.
		if (bannerType.equals(this.bannerType)) {
			Message message = new Message();
			message.arg1 = progress;
			message.obj = isShow;
			handler.sendMessage(message);
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage touches the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message first greys out and disables the button and shows the progress row.
			// isShow true then updates the bar; isShow false marks a failure, restoring a blue,
			// clickable button with failure text and hiding the row.
			boolean isShow = (Boolean)msg.obj;
			int progress = msg.arg1;
			PublicMethod.outLog("GameCenter", " progress = "+msg.arg1);
			//未下载完成禁止点击
			tv_download.setBackgroundResource(R.drawable.shape_button_gray);
			tv_download.setClickable(false);
			rl_download.setVisibility(View.VISIBLE);
			if (isShow) { //下载中
				progressBar.setMax(100);
				progressBar.setProgress(progress);
				tv_download_progress.setText("已下载"+progress+"%");
			} else {
				tv_download.setText("下载失败");
				tv_download.setBackgroundResource(R.drawable.shape_button_blue);
				tv_download.setClickable(true);
				rl_download.setVisibility(View.GONE);
			}
			
			// Reaching 100 turns the button into a clickable install button whatever isShow was;
			// for example isShow true with progress 100 fills the bar, shows 100% and switches the
			// label to install.
			if (progress == 100) {
				tv_download.setText("安装");
				tv_download.setBackgroundResource(R.drawable.shape_button_blue);
				tv_download.setClickable(true);
			}
		}
	};
	
	class GameIntroductionTask extends BaseAsyncTask<String, Void, String> {

		public GameIntroductionTask(String methodName, String className) {
			super(methodName, className);
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns a status string: "0" when the detail was parsed into the field, "1" for
			// error code 100001, and otherwise text for onPostExecute to show as a message.
			String result = "";
			if (PublicMethod.checkNetwork(GameCenterGameDetailActivity.this)) {
				String serResult = HttpService.getNewGameIntroduction2(
						bannerType);
				PublicMethod.outLog("GameCenterGameDetailActivity = ", serResult);
				if (StringUtils.isNotEmty(serResult)) {
					try {
						// If the success code is neither "100001" nor "0", result keeps the raw
						// entity text, and that text is what gets shown to the user. A parse
						// exception replaces it with the parse-error message.
						String errorCode = JsonUtils.readjsonString(Constants.SUCCESS,
								serResult);
						result = JsonUtils.readjsonString(Constants.ENTITY, serResult);
						// Code 100001 becomes "1", which makes onPostExecute call getTokenMessage.
						if ("100001".equals(errorCode)) {
							result = "1";
						} else if("0".equals(errorCode)){
							gameCenterGameDetail = JsonUtils.resultData(result, GameCenterGameDetail.class);
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "数据解析错误";
					}
				} else {
					result = "网络异常,请检查网络";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The waiting dialog is closed in onPostExecute on every outcome.
			PublicMethod.showDialog(GameCenterGameDetailActivity.this, "请稍候...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "0" renders the detail that doInBackground stored in the field.
			if ("0".equals(result)) {
				showView();
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(GameCenterGameDetailActivity.this);
			}else {
				PublicMethod.showMessage(GameCenterGameDetailActivity.this, result);
			}
		}

	}

	/**
	 * 
	 * description : 将数据填充
	 */
	private void showView(){
		if (gameCenterGameDetail != null) {
			// The scroll view is made visible only once there is a detail to fill it.
			scrollView.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmty(gameCenterGameDetail.getTitleText())) {
				titleTxt.setText(gameCenterGameDetail.getTitleText());
			}
			
			if (StringUtils.isNotEmty(gameCenterGameDetail.getMainImg())) {
				BitmapXUtil.display(mContext, img_top, ImageService.getImageUriNoWH(gameCenterGameDetail.getMainImg()));
			} else {
				
				img_top.setImageResource(R.drawable.btn_default_bg_common);
			}
			
			if (StringUtils.isNotEmty(gameCenterGameDetail.getGameImg())) {
				BitmapXUtil.display(mContext, img_head, ImageService.getImageUriNoWH(gameCenterGameDetail.getGameImg()));
			} else {
				img_head.setImageResource(R.drawable.btn_default_bg_common);
			}
			if (StringUtils.isNotEmty(gameCenterGameDetail.getGameName())) {
				tv_gameName.setText(gameCenterGameDetail.getGameName());
			}
			
			// Joins support and size. For example "Android" and "35M" give "Android | 35M", size
			// alone gives "35M", and when both are empty the label is left unchanged.
			if (StringUtils.isNotEmty(gameCenterGameDetail.getGameSuppurt()) || StringUtils.isNotEmty(gameCenterGameDetail.getPackageSize())) {
				String str = "";
				if (StringUtils.isNotEmty(gameCenterGameDetail.getGameSuppurt())) {
					str = gameCenterGameDetail.getGameSuppurt();
				}
				if (StringUtils.isNotEmty(gameCenterGameDetail.getPackageSize())) {
					str = str.length() > 0 ? str+" | "+gameCenterGameDetail.getPackageSize() : gameCenterGameDetail.getPackageSize();
				}
				tv_typeAndSize.setText(str);
			}
			if (StringUtils.isNotEmty(gameCenterGameDetail.getButtonText())) {
				tv_download.setText(gameCenterGameDetail.getButtonText());
			}
			if (StringUtils.isNotEmty(gameCenterGameDetail.getGameRemark())) {
				setGameFeatureView(gameCenterGameDetail.getGameRemark());
			}
			if (StringUtils.isNotEmty(gameCenterGameDetail.getSubImgs())) {
				setGameImages(gameCenterGameDetail.getSubImgs());
			}
			// The APK path is built from the package name. isInDownloadFolder rejects names that
			// resolve outside the folder, such as ones containing "../", and leaves fileName null
			// in that case.
			String apkPath = Constants.SD+"moyoDownLoad/"+gameCenterGameDetail.getPackAge()+".apk";
			fileName = isInDownloadFolder(apkPath) ? apkPath : null;
			fileSize = PublicMethod.getByteFromString(gameCenterGameDetail.getPackageSize());
			// When isApkDownLoad accepts the file at the expected size, the screen starts in its
			// finished state: the install label is shown and the bar is full. The button
			// background is left unchanged.
			if (fileName != null && PublicMethod.isApkDownLoad(fileName, fileSize)) {
				tv_download.setText("安装");
				tv_download.setClickable(true);
				rl_download.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
				progressBar.setProgress(100);
				tv_download_progress.setText("已下载"+100+"%");
				
			}
		}
	}

	private boolean isInDownloadFolder(String path) {
		try {
			// Compares canonical paths so that ".." segments resolve. The appended separator stops
			// a sibling such as "moyoDownLoadX" from passing the prefix check. An IOException
			// counts as outside the folder.
			String base = new File(Constants.SD + "moyoDownLoad").getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 
	 * description : 设置游戏下图片数据
	 * @param imagStr
	 */
	private void setGameImages(String imagStr) {
		// Only the first four comma-separated names are used and any extras are ignored; images
		// keeps the same order as img1 to img4, so the index passed from onClick matches.
		images = new ArrayList<String>();
		String[] imgs = imagStr.split(",");
		
		if (imgs.length > 0 ) {
			BitmapXUtil.display(mContext, img1, ImageService.getImageUriNoWH(imgs[0]));
			images.add(ImageService.getImageUriNoWH(imgs[0]));
		}
		if (imgs.length > 1 ) {
			BitmapXUtil.display(mContext, img2, ImageService.getImageUriNoWH(imgs[1]));
			images.add(ImageService.getImageUriNoWH(imgs[1]));
		}
		if (imgs.length > 2 ) {
			BitmapXUtil.display(mContext, img3, ImageService.getImageUriNoWH(imgs[2]));
			images.add(ImageService.getImageUriNoWH(imgs[2]));
		}
		if (imgs.length > 3 ) {
			BitmapXUtil.display(mContext, img4, ImageService.getImageUriNoWH(imgs[3]));
			images.add(ImageService.getImageUriNoWH(imgs[3]));
		}
	}

	/**
	 * 
	 * description : 设置游戏简介数据
	 * @param feature
	 */
	private void setGameFeatureView(String feature) {
		// Up to six comma-separated items fill the rows in order, and rows beyond the count keep
		// their layout visibility. split drops trailing empty items, so "a,b," fills two rows.
		String[] features = feature.split(",");
		if (features.length > 0) {
			rl_content1.setVisibility(View.VISIBLE);
			tv_content1.setText(features[0]);
		}
		if (features.length > 1) {
			rl_content2.setVisibility(View.VISIBLE);
			tv_content2.setText(features[1]);
		}
		if (features.length > 2) {
			rl_content3.setVisibility(View.VISIBLE);
			tv_content3.setText(features[2]);
		}
		if (features.length > 3) {
			rl_content4.setVisibility(View.VISIBLE);
			tv_content4.setText(features[3]);
		}
		if (features.length > 4) {
			rl_content5.setVisibility(View.VISIBLE);
			tv_content5.setText(features[4]);
		}
		if (features.length > 5) {
			rl_content6.setVisibility(View.VISIBLE);
			tv_content6.setText(features[5]);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_gamecenter_back:
			this.finish();
			break;

		case R.id.tv_gamedetail_download:
			// Uses the same completeness test as showView: a complete APK is installed, and
			// anything else goes to the download path.
			if (fileName != null && PublicMethod.isApkDownLoad(fileName, fileSize)) {
				// Opens the system installer with the file URI and the APK MIME type, using the
				// new-task flag.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				// With no network only a message is shown. On a mobile connection the download
				// starts only after the dialog's positive button; on Wi-Fi it starts at once.
				if (NetType.CheckNetwork(mContext)) {
					if (!NetType.CheckNetWIFI(mContext)) {
						PublicMethod.showAlertDialog(this, "温馨提示", "当前为非wifi环境，继续下载可能产生流量费用，是否继续?", "确定", new IosParentDialog.OnSimplePositiveClickListener(){
							@Override
							public void onPositiveClickListener() {
								// Passes the whole detail object to the download service, then
								// disables the button until a progress callback enables it again.
								Intent intentservice = new Intent(GameCenterGameDetailActivity.this, GameCenterDownLoad.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("GameCenterGameDetail", gameCenterGameDetail);
								intentservice.putExtras(bundle);
								startService(intentservice);
								
								
								//未下载完成禁止点击
								tv_download.setBackgroundResource(R.drawable.shape_button_gray);
								tv_download.setClickable(false);
								rl_download.setVisibility(View.VISIBLE);
							}
						}, "取消",null);
					} else {
						// Same service start as the confirmed branch, without asking first.
						Intent intentservice = new Intent(GameCenterGameDetailActivity.this, GameCenterDownLoad.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("GameCenterGameDetail", gameCenterGameDetail);
						intentservice.putExtras(bundle);
						startService(intentservice);
						
						
						//未下载完成禁止点击
						tv_download.setBackgroundResource(R.drawable.shape_button_gray);
						tv_download.setClickable(false);
						rl_download.setVisibility(View.VISIBLE);
					}
				} else {
					PublicMethod.showMessage(this, "无网络连接");
				}
			}
			
			break;
		case R.id.img_gameimg1:
			gotoImageBrowser(0);	
			break;
		case R.id.img_gameimg2:
			gotoImageBrowser(1);
			break;
		case R.id.img_gameimg3:
			gotoImageBrowser(2);
			break;
		case R.id.img_gameimg4:
			gotoImageBrowser(3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * description : 详情图片点击操作
	 * @param position
	 */
	private void gotoImageBrowser(int position) {
		// Passes the full URI list with the tapped index so the browser can page through all the
		// screenshots.
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		intent.putExtra("image_type", "image_album");
		intent.putExtra("image_width", 100);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("bigImages", images);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the singleton so that no further progress callbacks reach this
		// activity.
		gameCenterDownLoadControl.removeListener(this);
		super.onDestroy();
	}
}
