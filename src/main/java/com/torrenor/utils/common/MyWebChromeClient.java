/*
 * Shows a web page's fullscreen custom view by adding it to a separate container, hiding the
 * normal content view, and reverses this on hide. mCustomView marks whether a view is showing. The
 * callback and the requested orientation are kept until onHideCustomView uses them.
 */
package com.torrenor.utils.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {

	private View mCustomView;
	private Activity mActivity;
	private ViewGroup mFullscreenContainer;
	private CustomViewCallback mCustomViewCallback;
	private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private View mContentView;

	public MyWebChromeClient(Activity activity,ViewGroup fullscreenContainer, View contentView) {
		this.mActivity = activity;
		this.mFullscreenContainer = fullscreenContainer;
		this.mContentView = contentView;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Delegates to the three-argument form with the last saved orientation, then calls super.
		onShowCustomView(view, mOriginalOrientation, callback);
		super.onShowCustomView(view, callback);
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		// Only one custom view can show at a time; a second request is dismissed at once through
		// its own callback.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mFullscreenContainer.addView(view);
		mCustomView = view;
		mCustomViewCallback = callback;
		// The current orientation is saved and then requested again unchanged, so entering
		// fullscreen does not rotate; onHideCustomView applies the same value.
		mOriginalOrientation = mActivity.getRequestedOrientation();
		mContentView.setVisibility(View.INVISIBLE);
		mFullscreenContainer.setVisibility(View.VISIBLE);
		mFullscreenContainer.bringToFront();
		mActivity.setRequestedOrientation(mOriginalOrientation);
	}

	@Override
	public void onHideCustomView() {
		// The content is made visible before the null check, so even a hide without a shown view
		// restores the page.
		mContentView.setVisibility(View.VISIBLE);
		if (mCustomView == null) {
			return;
		}

		mCustomView.setVisibility(View.GONE);
		mFullscreenContainer.removeView(mCustomView);
		mCustomView = null;
		mFullscreenContainer.setVisibility(View.GONE);
		// Exceptions from the callback are caught and printed so that the orientation restore and
		// the super call still run.
		try{
			mCustomViewCallback.onCustomViewHidden();
		}catch(Exception e){
			e.printStackTrace();
		}
		mActivity.setRequestedOrientation(mOriginalOrientation);
		super.onHideCustomView();
	}
}
