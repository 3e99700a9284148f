/*
 * Shows one shared like-and-comment popup beside a message and reports taps back with the message
 * id and position stored beforehand. Callers set setIsZan, setMsgId, setPosition and the listener,
 * then call showMsgPopMenu to inflate the layout chosen by iszan. Next, setOnClick wires the two
 * buttons and showAsDropDown places the popup to the left of the anchor. Dismissal clears the
 * window, view and listener, so the sequence must be repeated for each showing.
 */
package com.torrenor.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.torrenor.R;
import com.torrenor.dynamiccontrol.DensityUtil;

/**
 * 赞和评论弹出菜单
 */
@SuppressWarnings("deprecation")
public class ZanAndPLPopMenu {

	private static ZanAndPLPopMenu zanAndPLPopMenu;
	private PopupWindow popupWindow;
	private int width;
	private int height;
	private ZanAndPlListener zanAndPlListener;
	private View view;
	private boolean iszan;
	private String msgId;
	private int position;

	public static ZanAndPLPopMenu getInstance() {
		if (zanAndPLPopMenu == null) {
			synchronized (ZanAndPLPopMenu.class) {
				if (zanAndPLPopMenu == null) {
					zanAndPLPopMenu = new ZanAndPLPopMenu();
				}
			}
		}
		return zanAndPLPopMenu;
	}


	
	public void showMsgPopMenu(Context context) {
		// Fixed size of 178 by 38 dp, converted to pixels for the current screen.
		width = DensityUtil.dip2px(context, 178);
		height = DensityUtil.dip2px(context, 38);
		// iszan must be set before this call because it picks which layout is inflated.
		if(iszan){
			view=LayoutInflater.from(context).inflate(R.layout.chatmsg_zan_view, null);
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.zan_and_pinglun, null);
		}
		final PopupWindow window = new PopupWindow(view, width, height);
		popupWindow = window;
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only the window currently stored clears shared state, so a late dismissal of an
				// older window leaves a newer window's view and listener alone.
				if (popupWindow == window) {
					popupWindow = null;
					view = null;
					zanAndPlListener = null;
				}
			}
		});
	}
	
	
	/**
	 * Requires showMsgPopMenu first; both layouts must contain the zan_clik and pinglun views.
	 */
	public void setOnClick(){

		view.findViewById(R.id.zan_clik).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is copied first because dismiss runs the dismiss listener, which
				// clears the field; without the copy the callback would be lost.
				ZanAndPlListener listener = zanAndPlListener;
				dismiss();
				if (listener != null) {
					// iszan is passed back so the caller knows which layout was tapped.
					listener.onZanCilck(msgId,position,iszan);
				}
			}
		});
		
		view.findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZanAndPlListener listener = zanAndPlListener;
				dismiss();
				if(listener!=null){
					listener.onPingLunCilck(msgId,position);
				}
			}
		});
	}

	public void showAsDropDown(View anchor) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		  // x is the anchor's left edge minus the popup width, so the popup's right edge meets the
		  // anchor; with the anchor at x 700 and a width of 534 px, x is 166. Gravity 0 applies no
		  // gravity.
		  popupWindow.showAtLocation(anchor, 0, location[0]-popupWindow.getWidth(), location[1]); 
		popupWindow.setFocusable(true);
		// Set after showing, then update() applies the flags to the window already on screen.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void setMsgId(String msgId){
		this.msgId=msgId;
	}
	
	public void setZanPlListener(ZanAndPlListener zanAndPlListener) {
		this.zanAndPlListener = zanAndPlListener;
	}

	public interface ZanAndPlListener {
		public void onZanCilck(String msgId, int position,boolean isZan);
		
		public void onPingLunCilck(String msgId, int position);
	}
	
	public void setPosition(int position){
		this.position=position;
	}

	public void setIsZan(boolean iszan){
		this.iszan=iszan;
	}
}
