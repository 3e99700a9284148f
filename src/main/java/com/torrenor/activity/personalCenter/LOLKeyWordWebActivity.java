/*
 * Loads a keyword query web page for the realm and character name passed as extras, and lets the
 * user share a screenshot of it. sharedTo grabs the web view as a bitmap, saves it to storage on a
 * worker thread and opens ShareInfoActivity for a result. onActivityResult then either shares the
 * saved picture inside the app (result 300) or uploads it and opens PublishDynamicActivity (result
 * 400). The page URL and the saved picture path are kept in fields so that both result branches
 * can reuse them.
 */
package com.torrenor.activity.personalCenter;

import com.torrenor.R;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.wxapi.ShareInfoActivity;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.ProgressWebView;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.ShareUtils;
import com.torrenor.utils.common.StringUtils;

import java.util.HashMap;

public class LOLKeyWordWebActivity extends BaseActivity implements View.OnClickListener {
	private ProgressWebView webView;
	/**
	 * Built once in onCreate and reused as the share link and as the link of a published dynamic.
	 */
	private String url;
	private String realm;
	private String characterName;
	private ImageView backBtn;
	private TextView titleTxt;
	private Button moreBtn;
	/**
	 * Set when the screenshot is saved and read later in onActivityResult, so it stays null until
	 * a share has finished saving.
	 */
	private String picPath;// 图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxwebview);
		webView = (ProgressWebView) findViewById(R.id.wx_webview);
		backBtn = (ImageView) this.findViewById(R.id.back_Btn);
		titleTxt = (TextView) this.findViewById(R.id.title_Tv);
		moreBtn = (Button) this.findViewById(R.id.more_Btn);
		moreBtn.setBackgroundResource(R.drawable.share_gray_lol_btn_selector);
		titleTxt.setText("关键词查询");
		characterName = getIntent().getStringExtra("characterName");
		realm = getIntent().getStringExtra("realm");
		//?realm=一区一路-盖伦&characterName=盖伦
		url = HttpUser.URL_LOL_KEYWORD+"realm="+StringUtils.urlEncode(realm, "UTF-8")+"&characterName="+StringUtils.urlEncode(characterName, "UTF-8");
		webView.loadUrl(url);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);  
        webView.getSettings().setAppCacheEnabled(true);
        // 可以使用localStorage和数据库
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // A cached copy is used whenever one exists, even a stale one; the network is tried only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置数据库大小
        webView.setWebChromeClient(webView.new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier,
					long currentQuota, long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the page's estimate, so an estimate of 5 MB yields a 10 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}
        	
        });
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDefaultFontSize(18);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_Btn: // 返回
			this.finish();
			break;
		case R.id.more_Btn:
			sharedTo();
			break;
		}
		
	}
	// 分享到平台
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void sharedTo(){
		// The screenshot is written to a file, so storage is checked before anything else.
		if(!PublicMethod.isAvailableSpace(this)){
			PublicMethod.showMessage(this,"sd卡未绑定");
			return;
		}
		if(!StringUtils.isNotEmty(url)){
			if(!PublicMethod.checkNetwork(this)){
				PublicMethod.showMessage(this, "网络异常，请检查网络");
				return;
			}else{
				PublicMethod.showMessage(this,"没有数据分享");
				return;
			}
		}
		
		// 异步Task
        new AsyncTask<String, Void, String>() {
			// The bitmap is taken in onPreExecute on the UI thread, because views must be read
			// there; only the file write runs in the background.
			Bitmap bitmapFromView = null;
			@Override
			protected void onPreExecute() {
				PublicMethod.showDialog(getParent(), "请稍候...");
				bitmapFromView = PublicMethod.getBitmapFromView(webView);
			}
			@Override
			protected String doInBackground(String... params) {
				// Saves at quality 100; the returned path is what becomes picPath and the
				// "picPath" extra.
				return PhotoUtils.savePhotoToSDCard(bitmapFromView, 100);
			}
			@Override
			protected void onPostExecute(String result) {
				PublicMethod.closeDialog();
				webView.setDrawingCacheEnabled(false);
				picPath = result;
				Intent pointIntent = new Intent(LOLKeyWordWebActivity.this, ShareInfoActivity.class);
				pointIntent.putExtra("shareTag", "roleInfo");
				pointIntent.putExtra("picPath", result);
				pointIntent.putExtra("urlLink", url);
				pointIntent.putExtra("title", "分享"+((HttpUser.gameRoseInfo == null)?"":(HttpUser.gameRoseInfo.getRealm()+"-"+HttpUser.gameRoseInfo.getName()))+"的关键字");
				// Request code 0 is the value onActivityResult checks for both result codes.
				startActivityForResult(pointIntent, 0);
				overridePendingTransition(R.anim.activity_open_enter, 0);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 分享至各平台
		if (requestCode == 0 && resultCode == 300) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("title", "分享"+((HttpUser.gameRoseInfo == null)?"":(HttpUser.gameRoseInfo.getRealm()+"-"+HttpUser.gameRoseInfo.getName()))+"的关键词");
			// With no current role info, title suffix, gameid and character id all fall back to
			// empty strings.
			dataMap.put("gameid", (HttpUser.gameRoseInfo == null)?"":(HttpUser.gameRoseInfo.getGameid()));
			dataMap.put(Constants.CHARACTERIDBIG, (HttpUser.gameRoseInfo == null)?"":(HttpUser.gameRoseInfo.getId()));
			dataMap.put("characterName", characterName);
			dataMap.put(Constants.GAMEREALM, realm);
			dataMap.put("shiptype", "1");
			dataMap.put("type", "3");
			dataMap.put("isDyn", "11");
			ShareUtils.shareRoleInfoToMoYo(LOLKeyWordWebActivity.this, dataMap, picPath,"2");
		}
		//发布动态
		if (requestCode == 0 && resultCode == 400) {
			// Publishing needs the saved screenshot; an empty or null path only shows a retry
			// message.
			if (picPath != null && !"".equals(picPath)) {
				startUpLoad(picPath);
			} else {
				PublicMethod.showMessage(this, "分享失败，重新分享");
			}
		}
	}
	// 上传截图后发布动态
	private void startUpLoad(String picturePath) {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络错误,请检查网络");
			return;
		}
		try {
			UpLoadFileService upLoadFileService = new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener(){

				@Override
				public void onStart() {
					PublicMethod.showDialog(LOLKeyWordWebActivity.this,"请稍候...");
				}

				@Override
				public void onLoading(long count, long current) {
					
				}

				@Override
				public void onSuccess(String responseInfo, String imagePath) {
					PublicMethod.closeDialog();
					Intent intentDynamic = new Intent(LOLKeyWordWebActivity.this,PublishDynamicActivity.class);
					// The "#roleInfo" fragment is appended to the page URL used as the dynamic's
					// link.
					intentDynamic.putExtra("url_link", url + "#roleInfo");
					// The upload response text is passed on as the dynamic's image.
					intentDynamic.putExtra("infoImg", responseInfo);
					intentDynamic.putExtra("title", "分享"+((HttpUser.gameRoseInfo == null)?"":(HttpUser.gameRoseInfo.getRealm()+"-"+HttpUser.gameRoseInfo.getName()))+"的关键词");
					LOLKeyWordWebActivity.this.startActivity(intentDynamic);
				}

				@Override
				public void onFailure(String msg) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(LOLKeyWordWebActivity.this, "分享失败");
				}
				
			});
			upLoadFileService.startUpLoad(LOLKeyWordWebActivity.this, picturePath);
		} catch (Exception e) {
			// An exception thrown while setting up or starting the upload is only printed, and the
			// user gets no message.
			e.printStackTrace();
		}
	}

}
