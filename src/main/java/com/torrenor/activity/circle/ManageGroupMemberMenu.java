/*
 * Bottom popup for acting on one group member, with member details, kick out and cancel.
 * createView inflates the layout into a FacePopupWindow and shows it centered horizontally at the
 * bottom of the parent. The two action buttons go to abstract callbacks, while cancel and the
 * outer share_popwindow layout dismiss the popup through canceView.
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

public abstract class ManageGroupMemberMenu
{

	private FacePopupWindow menuWindow;

	private Activity activity;

	private View parent;

	public ManageGroupMemberMenu(Activity activity, View parent)
	{
		this.activity = activity;
		this.parent = parent;
	}

	public void createView()
	{

		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		// Unlike the other bottom menus, the gravity here also includes CENTER_HORIZONTAL.
		menuWindow.showAtLocation(parent, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void canceView()
	{

		// menuWindow is null before the first createView, and after repeated calls it refers only
		// to the newest popup.
		menuWindow.dismiss();
	}

	public View inflateMenuView()
	{


		View mMenuView =LayoutInflater.from(activity).inflate(R.layout.arg_group_member_detail, null);

		final Button btnMemberDetail = (Button) mMenuView.findViewById(R.id.channel_manage_btn_member_detail);
		final Button btnKickOut = (Button) mMenuView.findViewById(R.id.channel_manage_btn_kick_out);
		final Button cancle = (Button) mMenuView.findViewById(R.id.cancle);
		
		RelativeLayout share_popwindow = (RelativeLayout) mMenuView.findViewById(R.id.share_popwindow);
		
		share_popwindow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				canceView();
			}
		});
		
		btnMemberDetail.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onMemberDetailClick(v);
			}

		});
		btnKickOut.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Neither action button dismisses the popup, so the subclass must call canceView
				// when needed.
				onKickOutClick(v);
			}
		});

		cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				canceView();
			}
		});

		
		return mMenuView;
	}

	abstract public void onMemberDetailClick(View view);
	
	abstract public void onKickOutClick(View view);

}
