/*
 * Builds and places the small popup shown on a long press of a chat message, offering @-mention,
 * copy and report or kick actions. Callers first call showRoomChatContentLongPop to inflate a
 * fresh view and PopupWindow and pick the visible items from the type string. Then setMessage
 * attaches the message and click handlers, and showAsDropDown places the popup above or below the
 * anchor. The shared instance keeps only the latest context, view and window, so each long press
 * must go through that sequence again.
 */
package com.torrenor.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.dynamiccontrol.DensityUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

@SuppressWarnings("deprecation")
public class RoomChatContentLongPop {

	private static RoomChatContentLongPop roomChatContentLongPop;
	private PopupWindow popupWindow;
	private Context context;

	private TextView roomchatat, roomChat_copy;
	private View roomChat_at_view, roomChat_copy_view;
	private TextView roomChat_report;
	/**
	 * 46 dp in pixels, reserved at the top of the window when deciding whether the popup fits
	 * above the anchor.
	 */
	private int topMargin;
	private View view;
	private String type;
	private MyMessage myMessage;
	/**
	 * True when the message came from someone other than HttpUser.userId; only showAsDropDown
	 * reads it.
	 */
	private boolean isLeft;

	public static RoomChatContentLongPop getInstance() {
		if (roomChatContentLongPop == null) {
			synchronized (RoomChatContentLongPop.class) {
				if (roomChatContentLongPop == null) {
					roomChatContentLongPop = new RoomChatContentLongPop();
				}
			}
		}
		return roomChatContentLongPop;
	}

	public boolean isShowing() {
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	/**
	 * "imageLong" hides copy and its divider and labels the last item kick when memberType is "1",
	 * report for any other non-empty value, or keeps the layout's text when empty. "textLong"
	 * leaves only copy. Any other type keeps every item as laid out.
	 */
	public void showRoomChatContentLongPop(Context context, String type,String memberType) {
		this.context = context;
		this.type = type;
		topMargin = DensityUtil.dip2px(context, 46);
		view = LayoutInflater.from(context).inflate(R.layout.roomchat_longclick_pop, null);
		// -2 is WRAP_CONTENT, so the window takes the size of the inflated view.
		popupWindow = new PopupWindow(view, -2, -2);
		roomchatat = (TextView) view.findViewById(R.id.roomChat_at);
		roomChat_at_view = view.findViewById(R.id.roomChat_at_view);
		roomChat_copy = (TextView) view.findViewById(R.id.roomChat_copy);
		roomChat_copy_view = view.findViewById(R.id.roomChat_copy_view);
		roomChat_report = (TextView) view.findViewById(R.id.roomChat_report);
		roomchatat.setText("@TA");
		if ("imageLong".equals(type)) {
			roomChat_copy.setVisibility(View.GONE);
			roomChat_copy_view.setVisibility(View.GONE);
			if(StringUtils.isNotEmty(memberType)){
				if("1".equals(memberType)){
					roomChat_report.setText("踢出");
				}else{
					roomChat_report.setText("举报");
				}
			}
		} else if ("textLong".equals(type)) {
			roomChat_copy_view.setVisibility(View.GONE);
			roomchatat.setVisibility(View.GONE);
			roomChat_at_view.setVisibility(View.GONE);
			roomChat_report.setVisibility(View.GONE);
		} 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Must follow showRoomChatContentLongPop, whose views it wires; message and its sender must be
	 * non-null. Hiding copy is never undone here, which works because each show inflates a fresh
	 * view.
	 */
	public void setMessage(MyMessage message, final String msgBody, final ToolCallChatRoom call) {
		this.myMessage = message;
		isLeft = !message.getFrom().equals(HttpUser.userId);
		if (getCopyType(message) == 0) {
			roomChat_copy.setVisibility(View.GONE);
		}
		roomChat_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Uses the deprecated text ClipboardManager, which is why the class suppresses
				// deprecation warnings.
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(msgBody);
			}
		});
		
		roomchatat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The @ and report actions call back first and dismiss afterwards, while copy
				// dismisses before copying.
				call.atMessage();
				dismiss();
			}
		});
		
		roomChat_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.reportAndKick();
				dismiss();
			}
		});
		
	}

	/**
	 * Returns 1 (copy allowed) unless the payload JSON's type is img, audio, inGroupSystemMsg or
	 * one of the three inPlaceConfirmation types, which give 0. An empty payload or a parse
	 * failure keeps 1; for example a payload typed "audio" yields 0 and the copy item is hidden.
	 */
	public int getCopyType(MyMessage message) {
		int type = 1;
		if (StringUtils.isNotEmty(message.getPayLoad())) {
			try {
				PayLoadBean bean = JsonUtils.resultData(message.getPayLoad(), PayLoadBean.class);
				if ("3".equals(bean.getType())) {
					type = 1;
				} else if ("img".equals(bean.getType())) {
					type = 0;
				} else if ("audio".equals(bean.getType())) {
					type = 0;
				} else if ("inGroupSystemMsg".equals(bean.getType())) {
					type = 0;
				} else if ("inPlaceConfirmation".equals(bean.getType())) {
					type = 0;
				} else if ("inPlaceConfirmation_ok".equals(bean.getType())) {
					type = 0;
				} else if ("inPlaceConfirmation_cancel".equals(bean.getType())) {
					type = 0;
				}
			} catch (Exception e) {
			}
		}
		return type;
	}

	public void showAsDropDown(View anchor) {
		// An unspecified measure spec yields the view's natural height before it is shown.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		int top = location[1];
		// If the space above the anchor, minus topMargin, is smaller than the popup, it drops
		// below with the horizontal background; otherwise it sits above. With top 200 px,
		// topMargin 138 px and height 100 px: 62 < 100, so it shows below.
		if ((top - topMargin) < height) {
			view.setBackgroundResource(R.drawable.icon_back_9point_hor);
			if (isLeft) {
				// For others' messages narrower than 114 px, the popup is shifted left by the
				// anchor's own width.
				if (anchor.getWidth() < 114) {
					popupWindow.showAsDropDown(anchor, -anchor.getWidth(), 0);
				} else {
					popupWindow.showAsDropDown(anchor, 0, 0);
				}
			} else {
				popupWindow.showAsDropDown(anchor, 0, 0);
			}

		} else {
			if ("imageLong".equals(type)) {
				// Lifting by anchor height plus popup height puts the popup's bottom at the
				// anchor's top; image messages also move 20 px left.
				popupWindow.showAsDropDown(anchor, -20, -anchor.getHeight() - height);
			} else {
				popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - height);
			}

		}
		// These flags are set after showing, and update() applies them to the window already on
		// screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Only valid after showRoomChatContentLongPop has created the window.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface ToolCallChatRoom {
		public void atMessage();
		public void reportAndKick();
	}
}
