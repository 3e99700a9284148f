package com.torrenor.component.view;

import android.content.Context;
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
 * 然后调用initStatusComponent：布局里的时间(chat_time_tv)、头像(chat_user_icon_iv)、
 * 发送中(chat_sending_pb)和发送失败(chat_fail_iv，点击重发)由这里管理。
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

	/** 找出布局里的时间、头像、发送状态控件 */
	protected void initStatusComponent(Context context) {
		timeText = (TextView) view.findViewById(R.id.chat_time_tv);
		userIcon = (ImageView) view.findViewById(R.id.chat_user_icon_iv);
		sendingBar = (ProgressBar) view.findViewById(R.id.chat_sending_pb);
		faileImage = (ImageView) view.findViewById(R.id.chat_fail_iv);
		faileImage.setVisibility(View.GONE);
		sendingBar.setVisibility(View.GONE);
		faileImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reSendMessage();
			}
		});
	}

	/** 显示发消息的人的头像 */
	public void setUser(User user, String groupNickName) {
		this.user = user;
		this.groupNickName = groupNickName;
		if (user == null) {
			BitmapXUtil.display(getContext(), userIcon, PublicMethod.getDefaultPictureResId(null), 10);
			return;
		}
		int defaultImage = PublicMethod.getDefaultPictureResId(user.getGender());
		String image = user.getHeahImage();
		if (StringUtils.isNotEmty(image)) {
			BitmapXUtil.display(getContext(), userIcon, image, defaultImage, 10);
		} else {
			BitmapXUtil.display(getContext(), userIcon, defaultImage, 10);
		}
	}

	/** 发送中显示转圈，发送(上传)失败显示可点的失败图标 */
	public void setStatus(MessageStatus status) {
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
