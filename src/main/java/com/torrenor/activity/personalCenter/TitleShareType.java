/*
 * Builds a bottom-anchored popup menu with four share buttons and forwards each click to an
 * abstract callback that a subclass implements. createView inflates the layout, wires the buttons
 * and shows the menu over parent; canceView dismisses it and does nothing before createView or
 * once the menu is hidden.
 */
package com.torrenor.activity.personalCenter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.torrenor.R;
import com.torrenor.activity.face.FacePopupWindow;

abstract public class TitleShareType {
	
	private Activity activity;
	private FacePopupWindow menuWindow; 
	private View parent;
	private Button bt_dongtai,bt_sina,bt_wx_friend,bt_wx_friend_circle;
	
	/**
	 * parent is used only as the anchor passed to showAtLocation.
	 */
	public TitleShareType(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
	}
	public void createView(){
		// Each call builds a new window and replaces the one canceView can close.
		menuWindow = new FacePopupWindow(activity, inflateMenuView());
		menuWindow.showAtLocation(parent, 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	public void canceView(){
		if(menuWindow!=null){
			if(menuWindow.isShowing()){
				menuWindow.dismiss();
			}
		}
	}
	
	public View inflateMenuView(){

		// Clicks map to callbacks: btn_dongtai to onGralleryClick, btn_sina to onSinaShareClick,
		// btn_wx_friend to onWXFriendClick, btn_wx_friend_circle to onWXFriendCircleClick.
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View mMenuView = inflater.inflate(R.layout.personal_title_share_dialog,null);
		bt_dongtai = (Button) mMenuView.findViewById(R.id.btn_dongtai);
		bt_sina = (Button) mMenuView.findViewById(R.id.btn_sina);
		bt_wx_friend = (Button) mMenuView.findViewById(R.id.btn_wx_friend);
		bt_wx_friend_circle = (Button) mMenuView.findViewById(R.id.btn_wx_friend_circle);
		bt_dongtai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onGralleryClick(v);
			}
		});
		bt_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSinaShareClick(v);
			}
		});
		bt_wx_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWXFriendClick(v);
			}
		});
		bt_wx_friend_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWXFriendCircleClick(v);
			}
		});
		return mMenuView;
	
	}
	
	abstract public void onGralleryClick(View v);
	abstract public void onSinaShareClick(View v);
	abstract public void onWXFriendClick(View v);
	abstract public void onWXFriendCircleClick(View v);
}
