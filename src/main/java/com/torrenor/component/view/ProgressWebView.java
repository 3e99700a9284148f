/*
 * A WebView that draws a thin progress bar over its page and reports vertical scroll changes to an
 * optional listener. The constructor adds the bar as a child view and installs the inner chrome
 * client, which moves the bar as pages load. On each scroll the bar is moved to the scroll offset,
 * so it stays at the visible top. The chrome client can also show fullscreen custom views when
 * built with an activity, a content view and a fullscreen container. The no-argument form that the
 * constructor uses leaves those null, so show and hide return at once.
 */
package com.torrenor.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torrenor.R;

public class ProgressWebView extends WebView {
	private ProgressBar progressbar;
	private getscrollstate scrollStateListener;
	
	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.myprogress_bg));
		// Width -1 (match parent), height 5 px, placed at x 0, y 0. Absolute layout params are
		// used because WebView lays out its children by position.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(-1, 5, 0, 0);
		progressbar.setLayoutParams(params);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient());
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollStateListener!=null) {
			scrollStateListener.scrollstatechange(t,oldt);
		}
		// Moving the bar to the new scroll offset keeps it pinned at the top of the visible area
		// and stops it scrolling away with the page.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	} 
	
	public void setscrollstate(getscrollstate listener){
		this.scrollStateListener = listener;
	}

	/**
	 * Callback receiving the new and previous vertical scroll offsets.
	 */
	public interface getscrollstate{
		/**
		 * 监听webview滚动状态
		 * @param newY 当前scrollY数值
		 * @param oldY 上次scrollY数值
		 */
		void scrollstatechange(int newY,int oldY);
	}
	
	
	public class WebChromeClient extends android.webkit.WebChromeClient {

		private Activity mActivity;
		private FrameLayout mFullScreenView;
		private ViewGroup mContentView;
		private View mCustomView;
		private CustomViewCallback mCustomViewCallback;

		public WebChromeClient() {
			super();
		}

		public WebChromeClient(Activity ac, ViewGroup view, FrameLayout fullScreenView) {
			mActivity = ac;
			mContentView = view;
			mFullScreenView = fullScreenView;
		}

		/**
		 * True while a custom view is shown fullscreen.
		 */
		public boolean isFullScreen() {
			return mCustomView != null;
		}
		
		@Deprecated
		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The older overload goes through the two-argument form, so both entry points share
			// one fullscreen path.
			onShowCustomView(view, callback);
			super.onShowCustomView(view, requestedOrientation, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 如果不为空，则直接进行全屏显示
			if (mActivity == null || mContentView == null || mFullScreenView == null) 
				return;

			// The content view is hidden before the check below. If a custom view is already
			// showing, the new one is refused through its callback instead of being added.
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			mContentView.setVisibility(View.GONE);
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				// 增加全屏显示之后的控件
				mFullScreenView.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				// 显示进行全屏显示之后的控件
				mFullScreenView.setVisibility(View.VISIBLE);
				mFullScreenView.bringToFront();
			}
		}

		@Override
		public void onHideCustomView() {
			// Returns without action unless a custom view is currently showing.
			if (mActivity == null || mContentView == null
				|| mFullScreenView == null || mCustomView == null)
				return;
			try {
				// Restores portrait and detaches the custom view. Clearing mCustomView makes
				// isFullScreen return false again.
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
				mCustomView.setVisibility(View.GONE);
				mFullScreenView.removeView(mCustomView);
				mCustomView = null;
				mFullScreenView.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();
	
				mContentView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value shows the bar again if it was hidden and
			// updates its fill.
			if(newProgress==100){
				progressbar.setVisibility(GONE);
			}else{
				if(progressbar.getVisibility()==GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
