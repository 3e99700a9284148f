/*
 * Renders a chat bubble for a ready-confirmation message. The constructor inflates a left or right
 * layout once, and setMessage fills it for each message. setMessage hands user, status and time to
 * the base class, then sets the sender identity and display name in group chats. It then shows a
 * title and content read from the message's JSON payload, with faces converted by FaceUtil. The
 * message stored there is what reSendMessage passes to the listener registered through
 * setOnResendListener.
 */
package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

@SuppressLint("ViewConstructor")
public class ConfirmationMessageView extends AbstractMessageView {
	private Context mContext;
	private TextView chat_nick_name_tv;
	private TextView chat_identity_tv, team_title_tv, confirmation_title,
	msgTextView;
	private SimpleMessageView.OnMessageEditListener onResendListener;
	private MyMessage myMessage;
	private FaceUtil faceUtil = new FaceUtil();
	private LinearLayout confirmation_ll;

	public void setOnResendListener(SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	public ConfirmationMessageView(Context context, boolean leftMessage) {
		super(context);
		this.mContext = context;
		initView(leftMessage);
	}

	/**
	 * Only the left layout looks up the nickname and identity views, so on right-side bubbles both
	 * stay null and every later use of them is null-checked.
	 */
	private void initView(boolean isLeft) {
		if (isLeft) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_left_confirmation, null);
			chat_nick_name_tv = (TextView) view
					.findViewById(R.id.chat_nick_name_tv);
			chat_identity_tv = (TextView) view
					.findViewById(R.id.chat_identity_tv);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_right_confirmation, null);
		}
		addView(view);
		initStatusComponent(this.mContext);
		msgTextView = (TextView) view.findViewById(R.id.content_tv);
		team_title_tv = (TextView) view.findViewById(R.id.team_title_tv);
		confirmation_title = (TextView) view
				.findViewById(R.id.confirmation_title);
		confirmation_ll = (LinearLayout) view
				.findViewById(R.id.confirmation_ll);
	}

	@Override
	public void setMessage(MyMessage message, User user, String groupNickName) {
		super.setUser(user, groupNickName);
		super.setStatus(message.getStatus());
		super.setTime(MyDate.getDateFromLong(message.getMsgTime()));
		if (isGroup) {
			if (null != chat_identity_tv) {
				// Stays empty when the payload is empty, so the identity helper gets an empty ship
				// type rather than the result of reading JSON from nothing.
				String groupUserShipType = "";
				String payLoad = message.getPayLoad();
				if (StringUtils.isNotEmty(payLoad)) {
					groupUserShipType = JsonUtils.readjsonString(
							"groupUserShipType", payLoad);
				}
				PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv,
						chat_nick_name_tv, groupUserShipType, 12);
			}
			if (null != chat_nick_name_tv) {
				chat_nick_name_tv.setVisibility(View.VISIBLE);
				// 显示优先级: 群昵称 -- 备注名 -- 昵称
				String chatName = "";
				if (StringUtils.isNotEmty(groupNickName)) {
					chatName = groupNickName;
				} else if (StringUtils.isNotEmty(user.getAlias())) {
					chatName = user.getAlias();
				} else {
					chatName = user.getNickname();
				}
				chat_nick_name_tv.setText(chatName);
			}
		} else {
			if (chat_nick_name_tv != null) {
				chat_nick_name_tv.setVisibility(View.GONE);
			}
		}
		initTeamPositionTextView(message.getTeamPosition());
		// These defaults hold when the payload cannot be read. If the title read throws, both
		// defaults remain; if only the content read throws, the payload title is kept and the
		// message body is the content.
		String title = "发起一个就位确认";
		String content = message.getBody();
		try {
			String payLoad = message.getPayLoad();
			title = JsonUtils.readjsonString("title", payLoad);
			content = JsonUtils.readjsonString("content", payLoad);
		} catch (Exception e) {
			e.printStackTrace();
		}
		confirmation_title.setText(title, TextView.BufferType.SPANNABLE);
		msgTextView.setText(faceUtil.analysisFace(mContext, content),
				TextView.BufferType.SPANNABLE);
		// Stores the message as the tag of the base class's failure icon, so code reading that tag
		// gets the message it belongs to.
		faileImage.setTag(message);
		this.myMessage = message;
	}

	/**
	 * 初始化战队位置显示
	 */
	private void initTeamPositionTextView(String teamPosition) {
		try {
			// Hides the team title whenever the layout has one, whatever position is passed in.
			if (null != team_title_tv) {
				team_title_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------事件处理

	@Override
	public void setMsgContent(CharSequence content) {

	}

	@Override
	public void setMsgDetailBtnListener(OnLongClickListener btnListener) {
		// A long press on the content text triggers the detail action.
		msgTextView.setOnLongClickListener(btnListener);
	}

	@Override
	public void reSendMessage() {
		// Resends the message last given to setMessage, with false as the second argument;
		// setOnResendListener must have been called before this runs.
		onResendListener.onResend(this.myMessage, false);
	}

	// ---------------------------------------------------事件处理
}
