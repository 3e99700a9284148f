/*
 * Bottom popup menu with three filter choices (men only, women only, all) plus cancel, and each
 * choice goes to an abstract callback that subclasses implement. createView inflates the layout,
 * wraps it in a FacePopupWindow and shows it at the bottom of the parent. canceView closes the
 * menu, and it is also reached by tapping the cancel button or the outer share_popwindow layout.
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

public abstract class FiltrateMenu
{

	private FacePopupWindow menuWindow;

	private Activity activity;

	private View parent;

	public FiltrateMenu(Activity activity, View parent)
	{
		this.activity = activity;
		this.parent = parent;
	}

	public void createView()
	{

		// A new popup is built on every call, and only the most recent one is held in menuWindow.
		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	public void canceView()
	{

		// createView must have run first, since menuWindow starts out null.
		menuWindow.dismiss();
	}

	public View inflateMenuView()
	{


		View mMenuView =LayoutInflater.from(activity).inflate(R.layout.arg_chat_filtrate, null);

		final Button onlySearchMan = (Button) mMenuView.findViewById(R.id.onlySearchMan);
		final Button  onlySearchWoman = (Button) mMenuView.findViewById(R.id.onlySearchWoman);
		final Button  searchAll = (Button) mMenuView.findViewById(R.id.allSearch);
		
		final Button cancle = (Button) mMenuView.findViewById(R.id.cancle);
		RelativeLayout share_popwindow = (RelativeLayout) mMenuView.findViewById(R.id.share_popwindow);
		
		share_popwindow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				canceView();
			}
		});

		onlySearchMan.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// None of the three filter buttons closes the menu itself, so a subclass callback
				// must call canceView if the menu should disappear.
				onManClick(v);
			}

		});
		
		onlySearchWoman.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onWoMenClick(v);
			}
		});

		searchAll.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onAllClick(v);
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

	abstract public void onManClick(View view);
	abstract public void  onWoMenClick(View view);
	abstract public void  onAllClick(View view);

}
