/*
 * Bottom popup with three buttons whose layout the caller can swap, and each button goes to an
 * abstract callback. createView inflates either the default layout or the one given to the
 * constructor, wraps it in a FacePopupWindow and shows it at the bottom of the parent. The outer
 * share_popwindow layout closes the popup directly, but the third button calls onCanceClick
 * instead, so the subclass decides whether it dismisses the popup.
 */
package com.torrenor.activity.circle;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torrenor.R;
import com.torrenor.activity.face.FacePopupWindow;

public abstract class SelectePublicType {
   /**
    * -1 means no layout was given, so the default arg_photo layout is used.
    */
   private int layout=-1;//布局文件 
	private FacePopupWindow menuWindow;

	private Activity activity;

	private View parent;
	private Button bt_dongtai;
	private Button bt_wenzhang;
	private Button bt_quit;
	public SelectePublicType(Activity activity, View parent)
	{
		this.activity = activity;
		this.parent = parent;
	}
	public SelectePublicType(Activity activity, View parent,int layout)
	{
		this.activity = activity;
		this.parent = parent;
		this.layout=layout;
	}
	public void createView(){

		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	public void canceView(){
		menuWindow.dismiss();
	}
	
	/**
	 * The button fields stay null until inflateMenuView runs, so these setters only work after
	 * createView.
	 */
	public void setTopBtnText(String txt) {
		bt_dongtai.setText(txt);
	}

	public void setCenterBtnText(String txt) {
		bt_wenzhang.setText(txt);
	}
	
	public void setBottomBtnText(String txt) {
		bt_quit.setText(txt);
	}

	public View inflateMenuView(){
		View mMenuView;

		LayoutInflater inflater = LayoutInflater.from(activity);
		if (layout == -1) {
			mMenuView = inflater.inflate(R.layout.arg_photo, null);

		} else {
			// A custom layout must still contain views with the ids share_popwindow, gallery,
			// camera and cancle, of the types cast below, because each of them gets a click
			// listener.
			mMenuView = inflater.inflate(layout, null);
		}
		RelativeLayout share_popwindow = (RelativeLayout) mMenuView.findViewById(R.id.share_popwindow);
		bt_dongtai = (Button) mMenuView.findViewById(R.id.gallery);
		bt_wenzhang = (Button) mMenuView.findViewById(R.id.camera);
		bt_quit = (Button) mMenuView.findViewById(R.id.cancle);

		share_popwindow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				canceView();
			}
		});

		bt_dongtai.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onGralleryClick(v);
			}

		});
		bt_wenzhang.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onCameraClick(v);
			}

		});
		bt_quit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onCanceClick(v);
			}

		});
		return mMenuView;
	}
	
	abstract public void onGralleryClick(View view);
	abstract public void onCameraClick(View view);
	abstract public void onCanceClick(View view);

}
