/*
 * Serves as a crop screen for one image: it reads a file path from the "path" extra and hands it
 * to ImageFactoryCrop, which draws into the layout and is sized to the display. The user can
 * rotate the image, cancel, or confirm. On confirm the cropped bitmap is saved through PhotoUtils
 * and its new path is returned under "path" with RESULT_OK. Cancel and back return
 * RESULT_CANCELED.
 */
package com.torrenor.utils.imagefactory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;

public class ImageFactoryActivity extends Activity {

	private ImageView lertImage;
	private Button rightImage;
	private ImageFactoryCrop mImageFactoryCrop;
	private Button mBtnLeft;
	private Button mBtnRight;
	
	private String mPath;
	private String mNewPath;
	private RelativeLayout relativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_factory);
		
		initViews();
		initEvents();
		// init runs last because ImageFactoryCrop is built on relativeLayout, which initViews
		// looks up first.
		init();
	}
	
	protected void initViews() {
		relativeLayout = (RelativeLayout)findViewById(R.id.rl_see_picture_button);
		mBtnLeft = (Button)findViewById(R.id.btn_crop_left);
		mBtnRight = (Button)findViewById(R.id.btn_crop_right);
		lertImage = (ImageView)findViewById(R.id.iv_top_back);
		rightImage = (Button)findViewById(R.id.top_right_btn);
		rightImage.setBackgroundResource(R.drawable.imagefactory_rotate_icon);
	}
	
	protected void initEvents() {
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null bitmap is treated as a load error: a message is shown and the screen
				// stays open so the user can retry or cancel.
				Bitmap bitmap = mImageFactoryCrop.cropAndSave();
				if(bitmap == null) {
					PublicMethod.showMessage(ImageFactoryActivity.this, "加载图片出错");
				} else {
                    // The saved file's path replaces the copy of the input path made in init, and
                    // that saved path is the one returned to the caller.
                    mNewPath = PhotoUtils.savePhotoToSDCard(bitmap, 60);
                    Intent intent = new Intent();
                    intent.putExtra("path", mNewPath);
                    setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mImageFactoryCrop!=null){
					mImageFactoryCrop.Rotate();
					
				}
			}
		});
		lertImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller gets the Activity default, RESULT_CANCELED,
				// the same as the cancel button and back.
				ImageFactoryActivity.this.finish();
			}

		});
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void init() {
		mPath = getIntent().getStringExtra("path");
        // If the caller sent no "path" extra, getStringExtra returns null and this copy throws
        // NullPointerException during onCreate.
        mNewPath = new String(mPath);
		initImageFactory();
	}
	
	private void initImageFactory() {

		// The crop helper is created only once and reused if initImageFactory runs again; init
		// then reloads it with the current path and display size.
		if(mImageFactoryCrop == null) {
			mImageFactoryCrop = new ImageFactoryCrop(this, relativeLayout);
		}
		mImageFactoryCrop.init(mPath, PublicMethod.getDisplayWidth(this), PublicMethod.getDisplayHeight(this));
		mBtnLeft.setText("取    消");
		mBtnRight.setText("确    认");

	}
	
	
}
