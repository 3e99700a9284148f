package com.torrenor.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrenor.activity.HandOutActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.personalCenter.FlashPlayActivity;
import com.torrenor.component.view.ProgressWebView;

public class MyWebViewClient extends WebViewClient {

	private Activity activity;
	private ProgressWebView webView;

	public MyWebViewClient(Activity activity, ProgressWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the URL itself; only the fallback branch
		// can change this value.
		boolean flag = true;
		if(url.endsWith(".swf"))
		{
			Intent intent = new Intent();
			intent.setClass(activity, FlashPlayActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
		else
		{
			if(StringUtils.isNotEmty(url)){
				String [] urlAr= url.split("://");
				if(urlAr.length > 1 && (urlAr[0].startsWith("lfyprotocol:http"))){
					Intent intent = new Intent(activity, ImageBrowserActivity.class);
					intent.putExtra("image_type", "image_photo");
					intent.putExtra("path",url.substring("lfyprotocol:".length()));
					activity.startActivity(intent);
					// Plays the given enter animation resource with no exit animation.
					activity.overridePendingTransition(2130968621, 0);
					return flag;
				}
			}
			String scheme="moyou"; //协议名
			String host="com.torrenor.chatActivty"; //协议后操作指令
			// Both scheme and host must match exactly; the whole parsed Uri is then handed to
			// HandOutActivity as the "uri" extra.
			Uri uri = Uri.parse(url);
			if(uri.getScheme().equals(scheme) && uri.getHost().equals(host)){
				Intent intent = new Intent();
				intent.setClass(activity, HandOutActivity.class);	
				intent.putExtra("uri", uri);
				activity.startActivity(intent);
			}else{
				flag= super.shouldOverrideUrlLoading(view, url);
			}	
		}
		return flag;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
		// The image hooks are added only after network images are unblocked and the page has
		// loaded.
		webView.getSettings().setBlockNetworkImage(false);     //解决图片不显示
		addImageClickListner();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	
	private void addImageClickListner() {  
		// The script runs 200 ms later on the view's queue, so images added to the page after that
		// run get no click handler.
		webView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(webView != null){
					// Images whose id contains "rf" keep their own behaviour. Any other image
					// navigates to "lfyprotocol:"+src when clicked, which leads back into
					// shouldOverrideUrlLoading and the image browser.
					webView.loadUrl("javascript:(function(){"  
			                +"var imgArray=document.getElementsByTagName(\"img\");"  
			                +"    for(var i=0;i<imgArray.length;i++)"   
			                +" {"  
			                +"        var img=imgArray[i];"  
			                +"        img.onclick=function()"  
			                +" {"
			                +"            var atr=this.getAttribute(\"id\");"
			                +"            if(atr == null || atr.indexOf(\"rf\") == -1 ) {"
			                +"                var url='lfyprotocol:'+this.src;"
			                +"                document.location = url;"
			                +"            }"
			                +"        }"
			                +"    }"  
			                +"})()"); 
				}
			}
		}, 200);
	    
	}
}
