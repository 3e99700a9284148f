/*
 * Bottom popup that asks the user to confirm logging out. createView inflates the layout into a
 * FacePopupWindow and shows it at the bottom of the parent. The confirm button calls the abstract
 * onLogOutClick, while the decline button and the outer share_popwindow layout close the popup
 * through canceView.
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

public abstract class LogOutMenu
{

	private FacePopupWindow menuWindow;

	private Activity activity;

	private View parent;

	public LogOutMenu(Activity activity, View parent)
	{
		this.activity = activity;
		this.parent = parent;
	}

	public void createView()
	{

		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	public void canceView()
	{
		// The null check makes this do nothing until createView has created the window.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
	}

	/**
	 * The buttons are kept as fields and are filled in again on each inflateMenuView call.
	 */
	private Button sureOUT;
	private Button noOUT;
	public View inflateMenuView()
	{

		View mMenuView =LayoutInflater.from(activity).inflate(R.layout.arg_logout_menu, null);
		sureOUT = (Button) mMenuView.findViewById(R.id.sureOUT);
		noOUT = (Button) mMenuView.findViewById(R.id.noOUT);
		RelativeLayout share_popwindow = (RelativeLayout) mMenuView.findViewById(R.id.share_popwindow);
		share_popwindow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				canceView();
			}
		});
		sureOUT.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The popup is not closed here; the subclass decides what happens after the user
				// confirms.
				onLogOutClick(v);
			}

		});
		noOUT.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				canceView();
			}

		});

		return mMenuView;
	}

	abstract public void onLogOutClick(View view);
}
