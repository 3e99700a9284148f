package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

/**
 * 文字消息。isLeft 选收到(左)或发出(右)的布局。
 */
@SuppressLint("ViewConstructor")
public class SimpleMessageView extends AbstractMessageView {

	/** 消息的重发、删除 */
	public interface OnMessageEditListener {
		void onResend(MyMessage myMessage, boolean isSend);

		void onDelete(MyMessage message);
	}

	private TextView msgTextView;
	private TextView chat_nick_name_tv;
	private TextView chat_identity_tv;
	private OnMessageEditListener onResendListener;
	private MyMessage myMessage;

	public SimpleMessageView(Context context, boolean isLeft) {
		super(context);
		if (isLeft) {
			view = LayoutInflater.from(context).inflate(R.layout.chat_msg_text_left, null);
			chat_nick_name_tv = (TextView) view.findViewById(R.id.chat_nick_name_tv);
			chat_identity_tv = (TextView) view.findViewById(R.id.chat_identity_tv);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.chat_msg_text_right, null);
		}
		addView(view);
		initStatusComponent(context);
		msgTextView = (TextView) view.findViewById(R.id.msg_textView);
		view.findViewById(R.id.team_title_tv).setVisibility(View.GONE);
	}

	public void setOnResendListener(OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	@Override
	public void setMessage(MyMessage message, User user, String groupNickName) {
		super.setUser(user, groupNickName);
		super.setStatus(message.getStatus());
		super.setTime(MyDate.getDateFromLong(message.getMsgTime()));
		faileImage.setTag(message);
		myMessage = message;
		if (chat_nick_name_tv == null) {
			return;
		}
		if (isGroup && user != null) {
			if (chat_identity_tv != null && StringUtils.isNotEmty(message.getPayLoad())) {
				String type = JsonUtils.readjsonString("groupUserShipType", message.getPayLoad());
				PublicMethod.setGroupChatIdentity(getContext(), chat_identity_tv, chat_nick_name_tv, type, 12);
			}
			chat_nick_name_tv.setVisibility(View.VISIBLE);
			// 显示优先级: 群昵称 -- 备注名 -- 昵称
			if (StringUtils.isNotEmty(groupNickName)) {
				chat_nick_name_tv.setText(groupNickName);
			} else if (StringUtils.isNotEmty(user.getAlias())) {
				chat_nick_name_tv.setText(user.getAlias());
			} else {
				chat_nick_name_tv.setText(user.getNickname());
			}
		} else {
			chat_nick_name_tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMsgContent(CharSequence content) {
		msgTextView.setText(content, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void setMsgDetailBtnListener(OnLongClickListener listener) {
		msgTextView.setOnLongClickListener(listener);
	}

	@Override
	public void reSendMessage() {
		if (onResendListener != null) {
			onResendListener.onResend(myMessage, false);
		}
	}
}
