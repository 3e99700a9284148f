/*
 * Full-screen image viewer that pages through either an album of image URIs or a single photo path
 * given in the launching Intent, and can save the current image to the device gallery. onCreate
 * clears the bitmap memory cache, looks up the views, attaches the listeners, and then reads the
 * Intent extras to configure the adapter and the pager. A static Handler and a static TextView let
 * the adapter show or hide the "view original" label. Page changes keep mPosition current, so the
 * download button saves the image being viewed.
 */
package com.torrenor.activity.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.component.view.ImageBrowserAdapter;
import com.torrenor.component.view.ImageBrowserAdapter.OnImageClickListener;
import com.torrenor.component.view.NotPreloadViewPager.OnPageChangeListener;
import com.torrenor.component.view.PhotoTextView;
import com.torrenor.component.view.ScrollViewPager;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BaseParentActivity implements OnClickListener,OnImageClickListener,OnPageChangeListener
{

	private ScrollViewPager mSvpPager;

	private PhotoTextView  mPtvPage;

	private ImageView  mIvDownload;

	/**
	 * Static so the static handler can reach it; it points at the label of whichever instance ran
	 * initViews most recently.
	 */
	private static TextView text_download;


	private int mPosition, mTotal;

	private int mWidth, mHeight;

	private String mType, mBiemapSize;

	private ImageBrowserAdapter mAdapter;

	/**
	 * A message with what 0 shows the label with its text and 1 hides it; any other value is
	 * ignored, and messages that arrive while no label is set are dropped.
	 */
	public static Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (text_download == null)
			{
				return;
			}
			if (msg.what == 0)
			{
				text_download.setText("查看原图 ");
				text_download.setVisibility(View.VISIBLE);
			}
			else if (msg.what == 1)
			{
				text_download.setVisibility(View.INVISIBLE);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mo_you_activity_image_browser);
		BitmapXUtil.getBitmapUtil().clearMemoryCache();
		// Order matters: initEvents and init use the views that initViews looks up, and init hands
		// data to the adapter created there.
		initViews();
		initEvents();
		init();
	}

	protected void initViews()
	{
		mSvpPager = (ScrollViewPager) findViewById(R.id.svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.ptv_page);

		mIvDownload = (ImageView) findViewById(R.id.iv_download);
		text_download = (TextView) findViewById(R.id.text_download);

		
		mAdapter = new ImageBrowserAdapter();
		mAdapter.setContext(this);
		mAdapter.setHandler(handler);
		mAdapter.setTextView(text_download);
		
		
		
	}

	protected void initEvents()
	{
		mSvpPager.setOnPageChangeListener(this);
		mIvDownload.setOnClickListener(this);
	}

	private void init()
	{
		mType = getIntent().getStringExtra("image_type");
		mWidth = getIntent().getIntExtra("image_width", 0);
		mHeight = getIntent().getIntExtra("image_height", 0);
		mBiemapSize = getIntent().getStringExtra("bitmap_size");
		
		if(StringUtils.isNotEmty(mBiemapSize)){
			// A size such as "200" becomes "_200" before it goes to the adapter; otherwise the
			// value is passed as it is.
			mBiemapSize="_".concat(mBiemapSize);
		}
		if ("image_album".equals(mType))
		{

			mPosition = getIntent().getIntExtra("position", 0);
			List<String> list = getIntent().getStringArrayListExtra("bigImages");
			mTotal = list.size();
			// Clamps a position past the end of the list; for example, position 7 with 5 images
			// becomes 4.
			if (mPosition > mTotal)
				mPosition = mTotal - 1;
			// The pager gets its adapter only when the album holds at least one image.
			if(mTotal>0){
					mPtvPage.setText(mPosition + 1 + "/" + mTotal);
					mAdapter.setmType(mType);
					mAdapter.setmWidth(mWidth);
					mAdapter.setmHeight(mHeight);
					mAdapter.setmBiemapSize(mBiemapSize);
					mAdapter.setmPhotos(list);
					mAdapter.setOnImageClickListener(this);
					mSvpPager.setOffscreenPageLimit(0);
					mSvpPager.setAdapter(mAdapter);
					mSvpPager.setCurrentItem(mPosition, false);
			}
		}
		else if ("image_photo".equals(mType))
		{
			// Single-photo mode never sets mTotal, so it stays 0 and getUri falls back to the
			// first item.
			String path = getIntent().getStringExtra("path");
			List<String> list = new ArrayList<String>();
			list.add(path);
			mPtvPage.setText("1/1");
			mAdapter.setmType(mType);
			mAdapter.setmWidth(mWidth);
			mAdapter.setmHeight(mHeight);
			mAdapter.setmBiemapSize(mBiemapSize);
			mAdapter.setmPhotos(list);
			mAdapter.setOnImageClickListener(this);
			mSvpPager.setOffscreenPageLimit(mSvpPager.getChildCount());
			mSvpPager.setAdapter(mAdapter);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// For example, selecting page index 2 of 5 shows "3/5".
		mPosition = position;
		mPtvPage.setText((mPosition + 1) + "/" + mTotal);
	}

	/**
	 * Only the download icon is registered with this listener, so any click here saves the current
	 * image. The image is loaded into a throwaway ImageView just to get the bitmap. On success the
	 * file path is broadcast to the media scanner so the gallery picks it up; on failure a message
	 * is shown.
	 */
	@Override
	public void onClick(View view)
	{
		//下载大图
		BitmapXUtil.display(ImageBrowserActivity.this, new ImageView(ImageBrowserActivity.this), getUri(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View imageView,
					Bitmap loadedImage) {
				
				String path =PhotoUtils.savePhotoToSDCardNew(loadedImage, 100, PhotoUtils.DOWNLOAD_IMAGE_PATH);
				if(StringUtils.isNotEmty(path)){
					PublicMethod.showAlertDialog(ImageBrowserActivity.this, "提示", "已保存至图库,moyou文件夹下", "确定", null, "",null);
					
					//将文件插入到系统图库
	                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	                scanIntent.setData( Uri.fromFile(new File(path)));
	                sendBroadcast(scanIntent);
	                
				}else{
					PublicMethod.showMessage(ImageBrowserActivity.this, "保存失败,请检查sd卡");
				}
			}
		});
	}

	private String getUri()
	{
		// mTotal is 0 in single-photo mode, where the list holds just the one path.
		if (mTotal == 0)
		{
			return mAdapter.getmPhotos().get(0);
		}
		else
		{
			return mAdapter.getmPhotos().get(mPosition);
		}
	}


	@Override
	public void onBackPressed()
	{
		// Finishes with a custom exit animation in place of the default back handling.
		super.finish();
		overridePendingTransition(0, R.anim.image_brows_activity_exit);
	}

	@Override
	public void onImageClick() {
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// The static label is cleared only if it belongs to this instance, so a newer browser that
		// has already replaced it keeps its reference.
		if (text_download != null && text_download.getContext() == this)
		{
			text_download = null;
		}
		super.onDestroy();
	}

	
	

}
