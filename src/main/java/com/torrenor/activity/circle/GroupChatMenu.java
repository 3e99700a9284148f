/*
 * Abstract holder for an activity and a parent view; it declares no menu behavior or callbacks of
 * its own.
 */
package com.torrenor.activity.circle;

import android.app.Activity;
import android.view.View;

public abstract class GroupChatMenu
{

	private Activity activity;

	private View parent;

	public GroupChatMenu(Activity activity, View parent)
	{
		this.activity = activity;
		this.parent = parent;
	}

}
