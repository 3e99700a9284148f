/*
 * Renders a chat bubble that reports a change in a team ready-confirmation: a member confirming,
 * cancelling, or choosing a team position. The constructor inflates a left or right layout and
 * keeps the side in isLeft, which setMessage needs later to pick the mirrored background.
 * setMessage sets user, status, time, group identity and display name the same way as the plain
 * confirmation bubble. It then tests the payload with three PublicMethod checks and sets the
 * background colour, icon and text from the first check that matches.
 */
package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

@SuppressLint("ViewConstructor")
public class ConfirmationStatusMessageView extends AbstractMessageView {

	private Context mContext;
	/**
	 * Kept because setMessage, not initView, picks the side-specific background.
	 */
	private boolean isLeft;
	private TextView chat_nick_name_tv, chat_identity_tv, team_position_tv,
	team_title_tv;
	private ImageView msgImg;
	private SimpleMessageView.OnMessageEditListener onResendListener;
	private MyMessage myMessage;
	private LinearLayout confirmation_ll;

	public void setOnResendListener(SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	public ConfirmationStatusMessageView(Context context, boolean leftMessage) {
		super(context);
		this.mContext = context;
		this.isLeft = leftMessage;
		initView(leftMessage);
	}

	/**
	 * Only the left layout supplies the nickname and identity views; on the right they stay null,
	 * which is why setMessage checks them before use.
	 */
	private void initView(boolean isLeft) {
		if (isLeft) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_left_confirmation_status, null);
			chat_nick_name_tv = (TextView) view
					.findViewById(R.id.chat_nick_name_tv);
			chat_identity_tv = (TextView) view
					.findViewById(R.id.chat_identity_tv);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chat_right_confirmation_status, null);
		}
		addView(view);
		initStatusComponent(mContext);
		team_title_tv = (TextView) view.findViewById(R.id.team_title_tv);
		confirmation_ll = (LinearLayout) view
				.findViewById(R.id.confirmation_ll);
		msgImg = (ImageView) view.findViewById(R.id.img_iv);
		team_position_tv = (TextView) view.findViewById(R.id.team_position_tv);
	}

	/**
	 * Picks one of six backgrounds from the side, the position-selection flag and the ok flag.
	 * Position selection wins over ok: (left, true, any ok) gives orange, (right, false, true)
	 * gives green_right, and (left, false, false) gives gray.
	 */
	private void initConfirmationBg(boolean isLeft,
			LinearLayout confirmation_ll, boolean isSelectTeamPosition,
			boolean ok) {
		if (isSelectTeamPosition) {
			if (isLeft) {
				confirmation_ll
						.setBackgroundResource(R.drawable.confirmation_bg_orange);
			} else {
				confirmation_ll
						.setBackgroundResource(R.drawable.confirmation_bg_orange_right);
			}
		} else {
			if (isLeft) {
				if (ok) {
					confirmation_ll
							.setBackgroundResource(R.drawable.confirmation_bg_green);
				} else {
					confirmation_ll
							.setBackgroundResource(R.drawable.confirmation_bg_gray);
				}
			} else {
				if (ok) {
					confirmation_ll
							.setBackgroundResource(R.drawable.confirmation_bg_green_right);
				} else {
					confirmation_ll
							.setBackgroundResource(R.drawable.confirmation_bg_gray_right);
				}
			}
		}
	}

	@Override
	public void setMessage(MyMessage message, User user, String groupNickName) {
		super.setUser(user, groupNickName);
		super.setStatus(message.getStatus());
		super.setTime(MyDate.getDateFromLong(message.getMsgTime()));
		if (isGroup) {
			if (null != chat_identity_tv) {
				// Stays empty when the payload is empty, so the identity helper gets an empty ship
				// type.
				String groupUserShipType = "";
				String payLoad = message.getPayLoad();
				if (StringUtils.isNotEmty(payLoad)) {
					groupUserShipType = JsonUtils.readjsonString(
							"groupUserShipType", payLoad);
				}
				PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv,
						chat_nick_name_tv, groupUserShipType, 12);
			}
			// Name priority is group nickname, then alias, then nickname; an empty group nickname
			// falls through to the alias.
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
		// The checks run in this order and the first match decides: confirm gives green and a plus
		// icon, cancel gives gray and a minus icon, position selection gives orange and a location
		// icon. Each branch shows the message body as text. If none matches, the background, icon
		// and text keep whatever they held before.
		if (PublicMethod.isTeamPreparedUserSelectOk(message.getPayLoad())) {
			initConfirmationBg(isLeft, confirmation_ll, false, true);
			msgImg.setBackgroundResource(R.drawable.ic_plus_green_team);
			team_position_tv.setText(message.getBody());
		} else if (PublicMethod
				.isTeamPreparedUserSelectCancel(message.getPayLoad())) {
			initConfirmationBg(isLeft, confirmation_ll, false, false);
			msgImg.setBackgroundResource(R.drawable.ic_minus_gray_team);
			team_position_tv.setText(message.getBody());
		} else if (PublicMethod.isSelectTeamPosition(message.getPayLoad())) {
			initConfirmationBg(isLeft, confirmation_ll, true, false);
			msgImg.setBackgroundResource(R.drawable.ic_location_team);
			team_position_tv.setText(message.getBody());
		}
		// Stores the message as the tag of the base class's failure icon, so code reading that tag
		// gets this message.
		faileImage.setTag(message);
		myMessage = message;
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
		// A long press on the status icon, not on any text, triggers the detail action.
		msgImg.setOnLongClickListener(btnListener);
	}

	@Override
	public void reSendMessage() {
		// Resends the message last given to setMessage; setOnResendListener must have been called
		// first.
		onResendListener.onResend(this.myMessage, false);
	}

	// ---------------------------------------------------事件处理
}
