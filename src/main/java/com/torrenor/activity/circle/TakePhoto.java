/*
 * Shows a popup anchored to the bottom of the screen with three buttons, and passes each button's
 * click to an abstract callback that a subclass implements. createView inflates the menu layout,
 * which also stores the three button references, wraps it in a FacePopupWindow and shows it.
 * canceView dismisses that same window. createView must run before canceView or the text setters,
 * because the window and the buttons are only assigned there.
 */
package com.torrenor.activity.circle;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.torrenor.R;
import com.torrenor.activity.face.FacePopupWindow;

public abstract class TakePhoto {
	private Activity activity;
	private Button topBtn,centerBtn,bottomBtn;
	private View parent;
	private FacePopupWindow menuWindow;

	public TakePhoto(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
	}

	/**
	 * popwindow 方式
	 */
	public void createView() {
		// 实例化FacePopupWindow
		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		// Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window holding
		// parent. Each call builds a new window and replaces the stored one.
		menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
	}
	
	public void canceView() {
		menuWindow.dismiss();
	}

	/**
	 * 给topBtn设置文字
	 * @param txt
	 */
	public void setTopBtnText(String txt) {
		// The buttons exist only after inflateMenuView has run. Call the text setters after createView.
		this.topBtn.setText(txt);
	}
	/**
	 * 给centerBtn设置文字
	 * @param txt
	 */
	public void setCenterBtnText(String txt) {
		this.centerBtn.setText(txt);
	}
	public View inflateMenuView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
		View mMenuView = inflater.inflate(R.layout.layout_take_phote, null);
		topBtn = (Button) mMenuView.findViewById(R.id.btn_take_gallery);
		centerBtn = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		bottomBtn = (Button) mMenuView.findViewById(R.id.btn_cance);
		// Each listener passes the clicked view straight to its abstract hook: the top button to
		// onGralleryClick, the centre button to onCameraClick and the bottom button to
		// onCanceClick.
		topBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onGralleryClick(v);
			}
		});
		centerBtn.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				onCameraClick(v);
			}
		});
		bottomBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCanceClick(v);
			}
		});
		return mMenuView;
	}

	public abstract void onGralleryClick(View v);

	public abstract void onCameraClick(View v);

	public abstract void onCanceClick(View v);
}
