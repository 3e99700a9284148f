/*
 * Shows a full-screen popup listing TeamUser join requests from one shared instance, letting the
 * caller react to taps and letting the user delete an entry with a long press. Callers set
 * isMyTeam and the listener, then call init with the activity, anchor view and list, then
 * createView. init must come before createView because inflateMenuView reads the stored activity
 * and the adapter's list. The instance and its adapter persist between showings, so each init
 * replaces the previous activity, anchor and list.
 */
package com.torrenor.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.adapter.RequestTeamAdapter;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.List;

public class RequestTeamPopMenu {
	private RequestTeamListener requestTeamListener;
	private Activity activity;
	private PopupWindow menuWindow;
	private View parent;
	/**
	 * Created once per instance and reused on every showing; init re-feeds it with the current
	 * list and flag.
	 */
	private RequestTeamAdapter adapter = new RequestTeamAdapter();
	private DbHelper dbHelper;
	private static RequestTeamPopMenu requestTeamPopMenu;
	private boolean isMyTeam=false;
	/**
	 * Double-checked lazy creation; dbHelper is attached inside the locked block right after
	 * construction, so every caller sees an instance with its helper set.
	 */
	public static RequestTeamPopMenu getInstance(){
		if(requestTeamPopMenu == null){
			synchronized (RequestTeamPopMenu.class) {
				if(requestTeamPopMenu == null){
					requestTeamPopMenu = new RequestTeamPopMenu();
					requestTeamPopMenu.dbHelper=DbHelper.getInstance();
				}
			}
		}
		return requestTeamPopMenu;
	}
	
	/**
	 * The flag only reaches the adapter on the next init, so call this before init for it to take
	 * effect.
	 */
	public void isMyTeam(boolean isMyTeam){
		this.isMyTeam=isMyTeam;
	}

    /**
     * Must run before createView, which inflates views with the stored activity and positions
     * against the stored anchor.
     */
    public void init(Activity ctx, View view, List<TeamUser> lists) {
    	activity = ctx;
        parent = view;
        adapter.isMyTeam(isMyTeam);
        adapter.setContext(ctx);
        adapter.setList(lists);
    }

    /**
     * Builds a new PopupWindow on every call, so call canceView first if one may still be showing.
     */
    public void createView() {
        View view = inflateMenuView();
        menuWindow = new PopupWindow(view, -1, -1);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setAnimationStyle(R.style.mydialog);
        // Fires for every way the window closes: the close button, an outside touch or canceView.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (requestTeamListener != null) requestTeamListener.onMenuDismiss();
            }
        });

        int[] location = new int[2];
        // The anchor's screen coordinates become the popup's x and y offsets, with no gravity
        // applied.
        parent.getLocationOnScreen(location);
        menuWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - menuWindow.getHeight());
    }

    /**
     * Does nothing when the window was never created or is already closed.
     */
    public void canceView() {
        if(menuWindow != null && menuWindow.isShowing())
				menuWindow.dismiss();
    }

    public View inflateMenuView() {
		View view = View.inflate(activity, R.layout.mpp_gvpop, null);
		ListView requestListView = (ListView) view.findViewById(R.id.mpp_gv);
		requestListView.setFadingEdgeLength(0);
		requestListView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Ten dp of padding on the left, top and right, none at the bottom.
		requestListView.setPadding(PublicMethod.dip2px(activity, 10), PublicMethod.dip2px(activity, 10),
				PublicMethod.dip2px(activity, 10), 0);
		requestListView.setSelector(activity.getResources().getDrawable(R.drawable.list_selector_white));
		requestListView.setAdapter(adapter);
		requestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's TeamUser is looked up by position in the adapter's current list, so
				// that list must match the rows on screen.
				if (requestTeamListener != null)
					requestTeamListener.onMenuItemClick(view, position, adapter.getList().get(position));
			}
		});

		requestListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press opens the delete confirmation whether or not a listener is set.
				showDeleteMsgDialog(adapter.getList().get(position));
				// Returning true consumes the long press.
				return true;
			}
		});
		/****设置标题头颜色**/
		View title_top_rl = view.findViewById(R.id.mpp_gvpop_panel);
		if (title_top_rl != null) {
			// The header is tinted for HttpUser.gameid, and skipped when the layout has no such
			// panel.
			PublicMethod.setGameColorByGameId(activity, title_top_rl, null, HttpUser.gameid);
		}
		TextView titleTextView = (TextView) view.findViewById(R.id.mpp_gvpop_tv_title);
		ImageView  closeBtn = (ImageView) view.findViewById(R.id.mpp_gvpop_close_btn);
		titleTextView.setText("申请列表");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canceView();
			}
		});
		return view;
	}
    
    /**
	 * 显示通知删除dialog
	 */
	private void showDeleteMsgDialog(final TeamUser teamUser) {
		PublicMethod.showAlertDialog(activity, "提示", "确认要删除该条记录吗？", "删除", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				// A null user or empty packet id closes the dialog silently, with no message.
				if (teamUser != null) {
					String packetId = teamUser.getPacketId();
					if (StringUtils.isNotEmty(packetId)) {
						int delete = dbHelper.deleteTeamNoticeByPacketId(packetId);
						// The helper returns a count of deleted records; zero means nothing
						// matched, so the row stays in the adapter and the failure message is
						// shown.
						if (delete != 0) {
							PublicMethod.showMessage(activity, "删除成功");
							adapter.remove(teamUser);
						} else {
							PublicMethod.showMessage(activity, "删除失败");
						}
					}
				}
			}
		}, "取消", null);
	}

	public void setRequestTeamListener(RequestTeamListener requestTeamListener) {
        this.requestTeamListener = requestTeamListener;
    }

    public interface RequestTeamListener {
        public void onMenuDismiss();

        public void onMenuItemClick(View view, int position,  TeamUser teamUser);
    }

}
