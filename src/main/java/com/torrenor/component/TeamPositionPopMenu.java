/*
 * Abstract full-screen popup showing a three-column grid of TeamConstants positions; subclasses
 * supply onMenuItemClick and onMenuDismiss. The constructor binds activity, anchor and list to a
 * new adapter. createView then inflates the grid, wraps it in a PopupWindow and shows it at the
 * anchor's screen position. Tapping a cell passes the TeamConstants at that position to
 * onMenuItemClick, and the close button dismisses, which also triggers onMenuDismiss.
 */
package com.torrenor.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.adapter.TeamPositionAdapter;
import com.torrenor.model.TeamConstants;
import com.torrenor.utils.common.PublicMethod;

import java.util.List;

public abstract class TeamPositionPopMenu {

	private Activity activity;
	private PopupWindow menuWindow;
	private View parent;
	/**
	 * Public so callers and subclasses can reach the adapter and its list after construction.
	 */
	public TeamPositionAdapter adapter;

    public  TeamPositionPopMenu(Activity ctx, View view , List<TeamConstants> list) {
    	activity = ctx;
        parent = view;
        adapter = new TeamPositionAdapter(activity);
        adapter.setList(list);
    }

    /**
     * Creates a new window on every call; the anchor's screen x and y become the popup's offsets.
     */
    public void createView() {
        View view = inflateMenuView();
        menuWindow = new PopupWindow(view, -1, -1);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        menuWindow.setAnimationStyle(R.style.mydialog);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            	onMenuDismiss();
            }
        });

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        menuWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - menuWindow.getHeight());
    }

    /**
     * Only valid after createView has created the window.
     */
    public void canceView() {
    	menuWindow.dismiss();
    }

    public View inflateMenuView() {
		 View view = View.inflate(activity, R.layout.activity_team_position, null);
		 GridView positionGridView = (GridView) view.findViewById(R.id.gv_team_position);
		// Three columns with 5 dp horizontal and 10 dp vertical spacing, plus 10 dp padding at the
		// top and bottom.
		positionGridView.setNumColumns(3);
		positionGridView.setFadingEdgeLength(0);
		positionGridView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		positionGridView.setPadding(0, PublicMethod.dip2px(activity, 10), 0, PublicMethod.dip2px(activity, 10));
		positionGridView.setGravity(Gravity.CENTER);
		positionGridView.setSelector(activity.getResources().getDrawable(R.drawable.list_selector_white));
		positionGridView.setHorizontalSpacing(PublicMethod.dip2px(activity, 5));
		positionGridView.setVerticalSpacing(PublicMethod.dip2px(activity, 10));
		positionGridView.setAdapter(adapter);
		positionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			   // The item is read from the adapter's current list by the clicked position.
			   onMenuItemClick(view, position,adapter.getList().get(position));
			}
		});
		TextView titleTextView = (TextView) view.findViewById(R.id.team_title_text);
		Button  closeBtn = (Button) view.findViewById(R.id.team_close_btn);
		titleTextView.setText("选择位置");
		closeBtn.setText("关闭");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canceView();
			}
		});
		return view;
	}

    /**
     * Called for every way the window closes, including the close button and outside touches.
     */
    public abstract void onMenuDismiss();

    public abstract void onMenuItemClick(View view, int position, TeamConstants teamConstants);
}
