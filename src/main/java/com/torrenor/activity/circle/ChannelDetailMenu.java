/*
 * Bottom popup menu for a channel detail screen, with report, cancel-subscription and cancel
 * actions. createView inflates the menu, wraps it in a FacePopupWindow and shows it at the bottom
 * of the parent view. Subclasses supply the report and cancel-subscription behavior through the
 * two abstract callbacks, while the cancel button and the outer share_popwindow layout close the
 * menu through canceView.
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

/**频道详情更多*/
public abstract class ChannelDetailMenu
{

	private FacePopupWindow menuWindow;

	private Activity activity;

	private View parent;

	public ChannelDetailMenu(Activity activity, View parent)
	{
		this.activity = activity;
		this.parent = parent;
	}

	public void createView()
	{

		// Each call builds a new window and view, and menuWindow keeps only the latest, so
		// canceView dismisses only that one.
		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	public void canceView()
	{

		// menuWindow is null until createView runs, so this must not be called before it.
		menuWindow.dismiss();
	}

	public View inflateMenuView()
	{


		View mMenuView =LayoutInflater.from(activity).inflate(R.layout.arg_channel_detail_more, null);

		final Button btnReport = (Button) mMenuView.findViewById(R.id.btn_channel_detail_report);
		final Button btnCancelSubscri = (Button) mMenuView.findViewById(R.id.btn_cancel_subscri);
		final Button cancle = (Button) mMenuView.findViewById(R.id.cancle);
		RelativeLayout share_popwindow = (RelativeLayout) mMenuView.findViewById(R.id.share_popwindow);
		
		share_popwindow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				canceView();
			}
		});

		btnReport.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The menu stays open after this callback, so closing it is left to the subclass.
				onReportClick(v);
			}

		});
		
		btnCancelSubscri.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onCancelSubscriptionClick(v);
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

	abstract public void onReportClick(View view);
	
	abstract public void onCancelSubscriptionClick(View view);

}
