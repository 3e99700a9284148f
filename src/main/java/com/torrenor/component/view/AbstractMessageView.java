/*
 * Base row of the chat list. A subclass puts its bubble into view, adds it, and then calls
 * initStatusComponent, which moves the bubble into a horizontal row with the avatar and the
 * sending and failed indicators, under an optional time line. After that, setUser, setTime,
 * setStatus and setOnUserIconOnClickListener fill in the shared parts. The content is bound
 * through the abstract methods, and tapping the failed icon calls the subclass's reSendMessage.
 */
package com.torrenor.component.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.adapter.ChattingListViewAdapter;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.Date;

/**
 * 聊天列表里一条消息的基类。子类把自己的布局(左边收到、右边发出)放进view并addView，
 * 然后调用initStatusComponent：时间、头像、发送中和发送失败(点击重发)由这里加上并管理。
 */
public abstract class AbstractMessageView extends LinearLayout {

	/** 子类填充的消息布局 */
	protected View view;
	/** 群聊(显示群昵称和群身份) */
	protected boolean isGroup;
	/** 组队聊天 */
	protected boolean isTeam;
	protected String chatId;
	/** 发送失败的图标，点击重发；tag是这条消息 */
	protected ImageView faileImage;
	private ImageView userIcon;
	private ProgressBar sendingBar;
	private TextView timeText;
	private User user;
	private String groupNickName;

	public AbstractMessageView(Context context) {
		super(context);
		// Vertical, so the time text sits above the message row.
		setOrientation(LinearLayout.VERTICAL);
	}

	public void isGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public void isTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * 把子类的消息布局放进一行：收到的(布局里有昵称)头像在左，发出的头像在右，
	 * 旁边是发送中和发送失败(点击重发)的图标；行的上面是时间。
	 */
	protected void initStatusComponent(Context context) {
		// Whether the bubble has a nickname view decides the side: with one, the avatar goes on
		// the left; without one, on the right.
		boolean isLeft = view.findViewById(R.id.chat_nick_name_tv) != null;
		// The subclass already added the bubble to this view, and a view can have only one parent,
		// so it is detached before going into the row.
		removeView(view);
		int iconSize = PublicMethod.dip2px(context, 40);
		int padding = PublicMethod.dip2px(context, 6);
		setPadding(padding, padding, padding, padding);
		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextSize(12);
		timeText.setTextColor(Color.GRAY);
		// Stays hidden until setTime gets a date.
		timeText.setVisibility(View.GONE);
		addView(timeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		userIcon = new CircleImageView(context);
		sendingBar = new ProgressBar(context);
		sendingBar.setVisibility(View.GONE);
		faileImage = new ImageView(context);
		faileImage.setImageResource(R.drawable.app_pic_failed);
		faileImage.setVisibility(View.GONE);
		faileImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reSendMessage();
			}
		});
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		// Width 0 with weight 1 gives the bubble all the width that the avatar and state icons
		// leave.
		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(iconSize / 2, iconSize / 2);
		if (isLeft) {
			row.addView(userIcon, iconParams);
			row.addView(view, bodyParams);
			row.addView(sendingBar, stateParams);
			row.addView(faileImage, stateParams);
		} else {
			// Mirrored order for the other side: state icons, then the bubble, then the avatar at
			// the right edge.
			row.addView(sendingBar, stateParams);
			row.addView(faileImage, stateParams);
			row.addView(view, bodyParams);
			row.addView(userIcon, iconParams);
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 显示发消息的人的头像 */
	public void setUser(User user, String groupNickName) {
		// userIcon exists only after initStatusComponent, so this, setStatus, setTime and the
		// long-press setter must not run before it.
		this.user = user;
		this.groupNickName = groupNickName;
		// With no user, the default picture for a null gender is shown; the null user is still
		// stored, and the long-press callback receives it.
		if (user == null) {
			BitmapXUtil.display(getContext(), userIcon, PublicMethod.getDefaultPictureResId(null), 10);
			return;
		}
		int defaultImage = PublicMethod.getDefaultPictureResId(user.getGender());
		String image = user.getHeahImage();
		// With an image URL, the gender default is passed along with it; without one, the default
		// is displayed directly.
		if (StringUtils.isNotEmty(image)) {
			BitmapXUtil.display(getContext(), userIcon, image, defaultImage, 10);
		} else {
			BitmapXUtil.display(getContext(), userIcon, defaultImage, 10);
		}
	}

	/** 发送中显示转圈，发送(上传)失败显示可点的失败图标 */
	public void setStatus(MessageStatus status) {
		// Sending and Uploading share the spinner, and SendFail and UploadFaile share the tappable
		// failed icon; any other status hides both.
		boolean sending = status == MessageStatus.Sending || status == MessageStatus.Uploading;
		boolean failed = status == MessageStatus.SendFail || status == MessageStatus.UploadFaile;
		sendingBar.setVisibility(sending ? View.VISIBLE : View.GONE);
		faileImage.setVisibility(failed ? View.VISIBLE : View.GONE);
	}

	/** 消息上方的时间；null 时不显示 */
	public void setTime(Date time) {
		if (time == null) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(MyDate.getChatMessageDate(time));
		}
	}

	/** 长按头像：聊天室消息回调onUserLongClickRoomChat，其他回调onUserLongClick */
	public void setOnUserIconOnClickListener(final MyMessage msg,
			final ChattingListViewAdapter.OnUserIconOnClickListener listener) {
		userIcon.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener == null) {
					// With no listener the long press is left unconsumed.
					return false;
				}
				if (PublicMethod.isRoomChat(msg.getMsgtype())) {
					listener.onUserLongClickRoomChat(v, msg, user, groupNickName);
				} else {
					listener.onUserLongClick(user, groupNickName);
				}
				return true;
			}
		});
	}

	/** 绑定一条消息 */
	public abstract void setMessage(MyMessage message, User user, String groupNickName);

	/** 消息正文 */
	public abstract void setMsgContent(CharSequence content);

	/** 长按消息内容 */
	public abstract void setMsgDetailBtnListener(OnLongClickListener listener);

	/** 重发这条消息 */
	public abstract void reSendMessage();
}
