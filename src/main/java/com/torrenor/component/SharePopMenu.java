/*
 * Wraps a full-screen PopupWindow holding a choice sheet with delete, set-header, gallery and
 * camera buttons plus cancel. All four action buttons share the single listener passed to
 * setOnItemClickListener, which can tell them apart by view id. Cancel and a tap on the outer
 * layout only dismiss. Callers can hide the delete or header button, each together with its
 * divider, before calling showAtLocation.
 */
package com.torrenor.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torrenor.R;

public class SharePopMenu {
	private PopupWindow 	popupWindow;
	private View 			contentView;
	private Button 			delBtn;
	private Button          settingHeaderBtn;
	private Button 			gralleryBtn;
	private Button 			cameraBtn;
	private Button 			cancelBtn;
	private View            headerDivider;
	private View            deleteDivider;
	
	public SharePopMenu(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_share_select, null);

		settingHeaderBtn = (Button) contentView.findViewById(R.id.share_settingheader_text);
		delBtn = (Button) contentView.findViewById(R.id.share_del_text);
		gralleryBtn = (Button) contentView.findViewById(R.id.share_grallen_text);
		cameraBtn = (Button) contentView.findViewById(R.id.des_camera_text);
		cancelBtn = (Button) contentView.findViewById(R.id.detail_cancel_text);
		headerDivider=contentView.findViewById(R.id.header_fenge);
		deleteDivider=contentView.findViewById(R.id.del_fenge);
		
		
		// The root layout fills the window, so a tap anywhere off the buttons lands here and
		// closes the sheet.
		RelativeLayout share_popwindow = (RelativeLayout) contentView.findViewById(R.id.share_popwindow);
		share_popwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				
			}
		});
		// MATCH_PARENT in both directions makes the root layout cover the screen, which is what
		// makes the tap-to-close above work.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Replaces any earlier listener on all four buttons at once.
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		delBtn.setOnClickListener(listener);
		gralleryBtn.setOnClickListener(listener);
		cameraBtn.setOnClickListener(listener);
		settingHeaderBtn.setOnClickListener(listener);
				
		
	}
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	/**
	 * popupWindow is always assigned by the constructor, so no null check is needed here.
	 */
	public boolean isShowing(){
		return popupWindow.isShowing();
	}
	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * visibility is a View constant such as View.GONE; the divider follows the button so no
	 * divider is left without its button.
	 */
	public void setDelBtnVisibility(int visibility){
		delBtn.setVisibility(visibility);
		deleteDivider.setVisibility(visibility);
		
	}
	
	public void setSettingHeaderVisibility(int visibility){
		settingHeaderBtn.setVisibility(visibility);
		headerDivider.setVisibility(visibility);
		
	}

}
