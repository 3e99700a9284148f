/*
 * Drives a chat ListView over a list of MyMessage objects. getKind classifies each message from
 * its msgtype and the "type" field of its JSON payload. The view type pairs that kind with the
 * side (own messages versus others'), and system notices share one centred layout. History pages
 * are read from the local database on worker threads and handed to the chat screen's Handler as
 * message 13. Sending, resending, upload results and read receipts update the database status, the
 * in-memory item and the XMPP connection, and image paths seen so far are collected for the image
 * browser.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.component.view.AbstractMessageView;
import com.torrenor.component.view.CardMessageView;
import com.torrenor.component.view.ConfirmationMessageView;
import com.torrenor.component.view.ConfirmationStatusMessageView;
import com.torrenor.component.view.LOLCardMessageView;
import com.torrenor.component.view.LinkMessageView;
import com.torrenor.component.view.SimpleMessageView;
import com.torrenor.component.view.listview.ChatListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.UserService;
import com.torrenor.data.service.msglistener.MessageAckListener;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.XmppManager;

import org.jivesoftware.smack.packet.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 单聊、群聊、组队聊天的消息列表。自己发的消息在右边，别人的在左边；消息的类型(文字、图片、
 * 语音、卡片、链接、就位确认等)决定用哪种消息控件，群和组队的系统通知居中显示。
 * 历史消息从本地库分页读出，经handler的13号消息交给聊天页。
 */
public class ChattingListViewAdapter extends BaseBaseAdapter<MyMessage> implements SimpleMessageView.OnMessageEditListener,
		ImageMessageView.OnSendImageMessageListener, AudioMessageView.OnAudioClickListener {

	/** 长按消息里的头像 */
	public interface OnUserIconOnClickListener {
		/** 单聊、群聊：长按头像 */
		void onUserLongClick(User user, String groupNickName);

		/** 聊天室：长按头像 */
		void onUserLongClickRoomChat(View v, MyMessage msg, User user, String groupNickName);
	}

	/** 消息的显示类型；左右各一种，系统通知一种 */
	enum Kind {
		/**
		 * Order matters: getItemViewType derives view type ids from the ordinal, so adding or
		 * reordering constants changes the ids and getViewTypeCount.
		 */
		TEXT, IMAGE, AUDIO, CARD, LINK, LOLCARD, CONFIRMATION, CONFIRMATION_STATUS, SYSTEM
	}

	private Activity activity;
	private String chatId;
	private User myUser;
	private boolean isGroup;
	private boolean isTeam;
	/** 下一页历史替换掉当前列表(跳到未读) */
	private boolean replaceOnNextPage;
	/**
	 * Distinct image paths in the order first seen; onClickImage uses them to open an album at the
	 * tapped image.
	 */
	private final ArrayList<String> imageList = new ArrayList<String>();
	private final UserService userService = UserService.getInstance();
	private final DbHelper dbHelper = DbHelper.getInstance();
	private final XmppManager xmppManager = XmppManager.getInstance();
	private final MessageService messageService = MessageService.getInstance();
	private final MessageAckListener messageAckListener = MessageAckListener.getInstance();
	private final FaceUtil faceUtil = FaceUtil.getInstance();
	private AudioMessageView.OnSensorManagerListener onSensorManagerListener;
	private ChatListView.OnRefreshListener listViewListener;
	private OnUserIconOnClickListener onUserIconOnClickListener;

	public ChattingListViewAdapter() {
		// The context is null at construction, so setActivity must run before any view is built,
		// because views, dialogs and intents all use the activity.
		super(null);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void initData(ArrayList<MyMessage> listData) {
		setDataToAdapter(listData);
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setMyUser(User myUser) {
		this.myUser = myUser;
	}

	public void isGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public void isTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	public void setOnSensorManagerListener(AudioMessageView.OnSensorManagerListener listener) {
		this.onSensorManagerListener = listener;
	}

	public void setOnUserIconOnClickListener(OnUserIconOnClickListener listener) {
		this.onUserIconOnClickListener = listener;
	}

	public void setIXListViewListener(ChatListView.OnRefreshListener listViewListener) {
		this.listViewListener = listViewListener;
	}

	public List<MyMessage> getListData() {
		return getDataList();
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable; interaction goes through the listeners set on each message
		// view.
		return false;
	}

	/** 新消息加到底部 */
	public void addMessage(MyMessage myMessage, boolean isNotify) {
		List<MyMessage> listData = getDataList();
		listData.add(myMessage);
		rememberImage(myMessage);
		// 列表太长时只留最后10条
		if (isNotify && listData.size() >= 100) {
			// Example: when the list reaches 100 items, the first 90 are cleared and 10 remain;
			// without isNotify the list keeps growing.
			listData.subList(0, listData.size() - 10).clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 一页历史(从旧到新)：加到顶部；批量刷新(isBatch)或跳到未读时替换整个列表。
	 */
	public void addMessage(List<MyMessage> msgList, boolean notReadIsEnabled, int notReadMsgCount,
			boolean isCreate, boolean isBatch) {
		// replaceOnNextPage is set by loadMoreMsg when jumping to unread and cleared here. Pages
		// arrive oldest first and are inserted at index 0, so each older page lands above the
		// current items.
		if (isBatch || replaceOnNextPage) {
			replaceOnNextPage = false;
			getDataList().clear();
		}
		getDataList().addAll(0, msgList);
		for (MyMessage msg : msgList) {
			rememberImage(msg);
		}
	}

	/**
	 * 在新线程里从本地库读一页历史，结果经handler的13号消息送回(数据: msgList从旧到新、
	 * notReadIsEnabled、notReadMsgCount、isCreate、isBatch)。
	 *
	 * @param toNotRead 跳到未读：读出全部未读(至少displayCount条)并替换当前列表
	 */
	public void loadMoreMsg(final String userId, final int startCount, final int displayCount,
			final boolean isGroup, final int notReadMsgCount, final boolean notReadIsEnabled,
			final boolean isCreate, final boolean isBatch, final Handler handler, final boolean toNotRead) {
		if (toNotRead) {
			replaceOnNextPage = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: with displayCount 20 and 35 unread, a jump to unread reads 35 rows;
				// otherwise it reads 20.
				int count = toNotRead ? Math.max(displayCount, notReadMsgCount) : displayCount;
				ArrayList<MyMessage> msgList = dbHelper.selectMsgByWithWho(userId, isGroup, startCount, count);
				// Reversed so the page runs oldest to newest, which is the order addMessage
				// inserts at the top.
				Collections.reverse(msgList);
				sendPage(handler, msgList, notReadIsEnabled, notReadMsgCount, isCreate, isBatch);
			}
		}).start();
	}

	/** 读到@自己的那条群消息为止的全部消息，替换当前列表 */
	public void loadMoreMsgToAt(final boolean isCreate, final String userId, final int groupAtSerialNumber,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<MyMessage> msgList = new ArrayList<MyMessage>();
				final int page = 50;
				boolean found = false;
				// Reads pages of 50 at growing offsets and stops at the message whose sequence
				// number matches, including that message, or when a short page shows the history
				// is used up. If no number matches, every loaded message is sent.
				while (!found) {
					ArrayList<MyMessage> part = dbHelper.selectMsgByWithWho(userId, true, msgList.size(), page);
					for (MyMessage msg : part) {
						msgList.add(msg);
						if (msg.getSequenceNumber() == groupAtSerialNumber) {
							found = true;
							break;
						}
					}
					if (part.size() < page) {
						break;
					}
				}
				Collections.reverse(msgList);
				// Sent as a batch, so addMessage replaces the current list.
				sendPage(handler, msgList, false, 0, isCreate, true);
			}
		}).start();
	}

	private static void sendPage(Handler handler, ArrayList<MyMessage> msgList, boolean notReadIsEnabled,
			int notReadMsgCount, boolean isCreate, boolean isBatch) {
		// The page and the caller's flags travel in the Bundle under the keys shown; this worker
		// never touches the adapter data itself.
		Message msg = handler.obtainMessage(13);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msgList", msgList);
		bundle.putBoolean("notReadIsEnabled", notReadIsEnabled);
		bundle.putInt("notReadMsgCount", notReadMsgCount);
		bundle.putBoolean("isCreate", isCreate);
		bundle.putBoolean("isBatch", isBatch);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** 发消息的人在这个组队里的位置变了：他的消息都换上新位置 */
	public void onMenuItemClick(final String teamPosition, final String userId) {
		// Calls from other threads are reposted to the main looper, so the list and
		// notifyDataSetChanged are touched only on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onMenuItemClick(teamPosition, userId);
				}
			});
			return;
		}
		for (MyMessage msg : getDataList()) {
			if (userId != null && userId.equals(msg.getFrom())) {
				msg.setTeamPosition(teamPosition);
			}
		}
		notifyDataSetChanged();
	}

	// ---------------------------------------------------------------- 状态

	private final Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what carries the status value and obj carries the message; this Handler runs on the
			// looper of the thread that created the adapter.
			messageSendStatus((MyMessage) msg.obj, MessageStatus.getMessageStatusForValue(msg.what));
		}
	};

	/** 在主线程里改一条消息的状态(按id找) */
	public void changMsgStatus(MyMessage myMessage, int msgStatus) {
		statusHandler.sendMessage(statusHandler.obtainMessage(msgStatus, myMessage));
	}

	private void messageSendStatus(MyMessage myMessage, MessageStatus status) {
		for (MyMessage message : getDataList()) {
			// Matches by id rather than by reference, so a copy of the message still updates the
			// shown item; only the first match is changed.
			if (message.getId() != null && message.getId().equals(myMessage.getId())) {
				message.setStatus(status);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/** 告诉对方这条消息已读 */
	public void userReadOneMsg(MyMessage message) {
		String from = bareId(message.getFrom());
		// Skips messages with no sender, the user's own messages and ones already marked read, so
		// each receipt is sent once.
		if (from == null || from.equals(HttpUser.userId) || message.getStatus() == MessageStatus.UserRead) {
			return;
		}
		// The receipt goes from this user back to the sender, with a body naming the read
		// message's id and a fresh packet id.
		MyMessage status = messageService.createMessage(from, HttpUser.userId,
				messageService.createMsgBody(message.getId(), MessageService.READ), Constants.MSG_STATUS,
				org.jivesoftware.smack.packet.Message.Type.normal, Packet.nextID(), message.getGroupId());
		xmppManager.sendMsg(status);
		// Marked read in memory and in the single-chat table after the receipt is sent.
		message.setStatus(MessageStatus.UserRead);
		dbHelper.upDateMsgStatus(message.getId(), MessageStatus.UserRead.getValue());
	}

	/** 单聊读出的一页里别人发来的消息都回已读 */
	public void userReadAllMsg(List<MyMessage> msgList) {
		for (MyMessage message : msgList) {
			userReadOneMsg(message);
		}
	}

	/** 重发仍在发送中、又没在等服务器确认的消息 */
	public void userOnResendAllMsg(List<MyMessage> msgList) {
		for (MyMessage message : msgList) {
			// Messages still waiting for a server ack are skipped, so no second copy is sent.
			if (message.getStatus() == MessageStatus.Sending && !messageAckListener.contains(message)) {
				onResend(message, false);
			}
		}
	}

	private static String bareId(String address) {
		if (address == null) {
			return null;
		}
		int at = address.indexOf('@');
		// Example: "123@host/res" gives "123", and an address without '@' is returned whole.
		return at < 0 ? address : address.substring(0, at);
	}

	// ---------------------------------------------------------------- 显示

	private boolean isMine(MyMessage msg) {
		return HttpUser.userId != null && HttpUser.userId.equals(bareId(msg.getFrom()));
	}

	Kind getKind(MyMessage msg) {
		String msgtype = msg.getMsgtype();
		// The order of checks matters: team confirmation msgtypes win over any payload, payload
		// types come next, then the system-notice msgtypes, and anything left is plain text.
		if (PublicMethod.isStartTeamPreparedConfirm(msgtype)) {
			return Kind.CONFIRMATION;
		}
		if (PublicMethod.isTeamPreparedUserSelect(msgtype)) {
			return Kind.CONFIRMATION_STATUS;
		}
		String payLoad = msg.getPayLoad();
		String type = null;
		if (StringUtils.isNotEmty(payLoad)) {
			try {
				// Payload JSON that fails to parse is treated as having no type.
				type = JsonUtils.readjsonString("type", payLoad);
			} catch (Exception e) {
				type = null;
			}
		}
		if ("img".equals(type)) {
			return Kind.IMAGE;
		}
		if ("audio".equals(type)) {
			return Kind.AUDIO;
		}
		if ("newTeamInviteInGroup".equals(type)) {
			return Kind.LOLCARD;
		}
		if ("3".equals(type)) {
			return Kind.LINK;
		}
		// An in-group system message that is a join-group notice shows as a card; other in-group
		// system messages fall through to SYSTEM below.
		if ("teamInvite".equals(type) || "teamInviteInGroup".equals(type)
				|| Constants.TEAMMEMBERCHANGE_ADD_TYPE.equals(type)
				|| ("inGroupSystemMsg".equals(type) && PublicMethod.isInGroupSystemMsgJoinGroup(msgtype))) {
			return Kind.CARD;
		}
		if ("inGroupSystemMsg".equals(type) || "inTeamSystemMsg".equals(type)
				|| PublicMethod.isGroupUsershipTypeChange(msgtype) || PublicMethod.isKickOffGroup(msgtype)
				|| PublicMethod.isDisbandGroup(msgtype) || PublicMethod.isDisbandTeam(msgtype)
				|| PublicMethod.isTeamMemberChange(msgtype) || PublicMethod.isTeamPreparedConfirmResult(msgtype)) {
			return Kind.SYSTEM;
		}
		return Kind.TEXT;
	}

	@Override
	public int getViewTypeCount() {
		// Two slots per kind, one for each side. Example: IMAGE has ordinal 1, so own images use
		// type 2 and others' images use type 3; SYSTEM always takes the even slot 16, which leaves
		// 17 unused.
		return Kind.values().length * 2;
	}

	@Override
	public int getItemViewType(int position) {
		MyMessage msg = getItem(position);
		Kind kind = getKind(msg);
		if (kind == Kind.SYSTEM) {
			return kind.ordinal() * 2;
		}
		return kind.ordinal() * 2 + (isMine(msg) ? 0 : 1);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		MyMessage msg = getItem(position);
		// A message with no time is stamped with the current time here, which also changes the
		// in-memory object.
		if (!StringUtils.isNotEmty(msg.getMsgTime())) {
			msg.setMsgTime(String.valueOf(new Date().getTime()));
		}
		// The previous row's time decides whether this row shows a time header; the first row has
		// nothing to compare with and always shows it.
		String otherTime = position == 0 ? "" : getItem(position - 1).getMsgTime();
		if (getKind(msg) == Kind.SYSTEM) {
			return getSystemView(convertView, msg, otherTime);
		}
		// A recycled view is reused as it is, because getItemViewType ensures it was built for the
		// same kind and side.
		AbstractMessageView view = convertView instanceof AbstractMessageView ? (AbstractMessageView) convertView
				: createMessageView(msg);
		// Sender details are looked up in contacts by the bare id of the from address.
		User user = userService.getContactsUserInfoByUserId(bareId(msg.getFrom()));
		view.isGroup(isGroup);
		view.isTeam(isTeam);
		view.setChatId(chatId);
		view.setMessage(msg, user, "");
		// Face codes in the text are turned into images before display.
		view.setMsgContent(faceUtil.analysisFace(activity, getMsgContent(msg)));
		view.setStatus(msg.getStatus());
		view.setTime(showTime(msg.getMsgTime(), otherTime) ? MyDate.getDateFromLong(msg.getMsgTime()) : null);
		view.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
		view.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
		return view;
	}

	/** 和上一条隔得近(同一时段)就不再显示时间 */
	private static boolean showTime(String time, String otherTime) {
		// Returns true when there is no previous time or when isSameDateHours with 5 reports the
		// two times differ; any time that is not a number hides the header.
		try {
			return !StringUtils.isNotEmty(otherTime)
					|| !MyDate.isSameDateHours(Long.parseLong(time), Long.parseLong(otherTime), 5);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private AbstractMessageView createMessageView(MyMessage msg) {
		boolean isLeft = !isMine(msg);
		switch (getKind(msg)) {
		// Each kind gets its own view class, and every view takes this adapter as resend listener;
		// image and audio views also report uploads, and audio views report taps, back here.
		case IMAGE: {
			ImageMessageView view = new ImageMessageView(activity, isLeft);
			view.setOnResendListener(this);
			view.setOnSendImageMessageListener(this);
			return view;
		}
		case AUDIO: {
			AudioMessageView view = new AudioMessageView(activity, isLeft);
			view.setOnResendListener(this);
			view.setOnSendImageMessageListener(this);
			view.setOnAudioClickListener(this);
			view.setOnSensorManagerListener(onSensorManagerListener);
			return view;
		}
		case CARD: {
			CardMessageView view = new CardMessageView(activity, isLeft);
			view.setOnResendListener(this);
			return view;
		}
		case LINK: {
			LinkMessageView view = new LinkMessageView(activity, isLeft);
			view.setOnResendListener(this);
			return view;
		}
		case LOLCARD: {
			LOLCardMessageView view = new LOLCardMessageView(activity, isLeft);
			view.setOnResendListener(this);
			return view;
		}
		case CONFIRMATION: {
			ConfirmationMessageView view = new ConfirmationMessageView(activity, isLeft);
			view.setOnResendListener(this);
			return view;
		}
		case CONFIRMATION_STATUS: {
			ConfirmationStatusMessageView view = new ConfirmationStatusMessageView(activity, isLeft);
			view.setOnResendListener(this);
			return view;
		}
		default: {
			SimpleMessageView view = new SimpleMessageView(activity, isLeft);
			view.setOnResendListener(this);
			return view;
		}
		}
	}

	private View getSystemView(View convertView, MyMessage msg, String otherTime) {
		// Only a null view is inflated fresh; a recycled view here is always a system row, because
		// SYSTEM has its own view type.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.message_item_group_sys, null);
		}
		RelativeLayout timeLayout = (RelativeLayout) convertView.findViewById(R.id.group_sys_msg_time_rl);
		TextView timeText = (TextView) convertView.findViewById(R.id.group_sys_msg_time_tv);
		TextView body = (TextView) convertView.findViewById(R.id.group_sys_msg_body);
		body.setText(msg.getBody());
		if (showTime(msg.getMsgTime(), otherTime)) {
			timeLayout.setVisibility(View.VISIBLE);
			timeText.setText(MyDate.getChatMessageDate(MyDate.getDateFromLong(msg.getMsgTime())));
		} else {
			timeLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 文字内容：负载type为"3"时是负载里的msg，否则是正文 */
	private static String getMsgContent(MyMessage msg) {
		if (StringUtils.isNotEmty(msg.getPayLoad())) {
			try {
				// Link payloads (type "3") carry their text in "msg"; a payload that fails to
				// parse falls back to the body.
				if ("3".equals(JsonUtils.readjsonString("type", msg.getPayLoad()))) {
					return JsonUtils.readjsonString("msg", msg.getPayLoad());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msg.getBody();
	}

	private void rememberImage(MyMessage msg) {
		// Only image messages are recorded, and a path already in the list is not added twice.
		if (getKind(msg) != Kind.IMAGE) {
			return;
		}
		String path = imagePath(JsonUtils.resultData(msg.getPayLoad(), PayLoadBean.class), !isMine(msg));
		if (StringUtils.isNotEmty(path) && !imageList.contains(path)) {
			imageList.add(path);
		}
	}

	/** 发出的图片用本地缩略图(没有时用服务器地址)，收到的用服务器地址 */
	private static String imagePath(PayLoadBean payLoadBean, boolean isLeft) {
		if (payLoadBean == null) {
			return "";
		}
		// Example: an own message with a thumb gives the thumb path, while a received message
		// always gives the server address built from msg.
		if (!isLeft && StringUtils.isNotEmty(payLoadBean.getThumb())) {
			return payLoadBean.getThumb();
		}
		return ImageService.getImageUriNoWH(payLoadBean.getMsg());
	}

	// ---------------------------------------------------------------- 重发、删除

	@Override
	public void onResend(MyMessage myMessage, boolean isSend) {
		// Audio messages skip the database Sending update; the on-screen status becomes Uploading
		// when isSend is true or the message is audio, and Sending otherwise.
		boolean isAudio = StringUtils.isNotEmty(myMessage.getPayLoad())
				&& "audio".equals(JsonUtils.readjsonString("type", myMessage.getPayLoad()));
		if (!isAudio) {
			updateStatus(myMessage, MessageStatus.Sending);
		}
		changMsgStatus(myMessage, (isSend || isAudio ? MessageStatus.Uploading : MessageStatus.Sending).getValue());
		try {
			// The packet type is forced to chat before sending; group chats send with the user's
			// nickname when myUser is set.
			myMessage.setType(org.jivesoftware.smack.packet.Message.Type.chat);
			if (isGroup && myUser != null) {
				xmppManager.sendGroupMsg(myMessage, myUser.getNickname());
			} else {
				xmppManager.sendMsg(myMessage);
			}
			messageService.beforeSendMessage(myMessage, isGroup);
		} catch (Exception e) {
			// Any failure while sending is handed to messageSendFail instead of being thrown.
			messageService.messageSendFail(myMessage, isGroup);
		}
	}

	private void updateStatus(MyMessage myMessage, MessageStatus status) {
		if (isGroup) {
			dbHelper.upDateGroupMsgStatus(myMessage.getId(), status.getValue());
		} else {
			dbHelper.upDateMsgStatus(myMessage.getId(), status.getValue());
		}
	}

	@Override
	public void onDelete(MyMessage message) {
		dbHelper.deleteOneMsgByMsgID(message.getId(), isGroup);
		getDataList().remove(message);
		// When the last message is deleted, the list listener's onRefresh is called.
		if (getDataList().isEmpty() && listViewListener != null) {
			listViewListener.onRefresh();
		}
		notifyDataSetChanged();
	}

	// ---------------------------------------------------------------- 图片、语音

	@Override
	public void onClickImage(ImageView msgImage, ProgressBar loading_pro, boolean isLeft) {
		Object tag = msgImage.getTag(R.id.image_url);
		if (!(tag instanceof PayLoadBean)) {
			return;
		}
		String path = imagePath((PayLoadBean) tag, isLeft);
		Intent intent = new Intent(activity, ImageBrowserActivity.class);
		// With more than one known image, the browser opens as an album at the tapped image's
		// index; otherwise, or when the path is not in the list, it opens as a single photo.
		if (imageList.size() > 1 && imageList.contains(path)) {
			intent.putExtra("image_type", "image_album");
			intent.putExtra("position", imageList.indexOf(path));
			intent.putStringArrayListExtra("bigImages", imageList);
		} else {
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("path", path);
		}
		activity.startActivity(intent);
	}

	@Override
	public void startUploadImage(MyMessage myMessage) {
		updateStatus(myMessage, MessageStatus.Uploading);
		changMsgStatus(myMessage, MessageStatus.Uploading.getValue());
	}

	/** 上传完成：负载换成服务器上的文件后发出 */
	@Override
	public void onSendImage(MyMessage myMessage, String timeTag, boolean isAudio) {
		// The payload is rebuilt from the old payload's thumb, key, size and team position plus
		// timeTag, and then saved to both the message and the database.
		PayLoadBean payLoadBean = JsonUtils.resultData(myMessage.getPayLoad(), PayLoadBean.class);
		String payLoad;
		if (isAudio) {
			payLoad = messageService.createAudioPayLoad(payLoadBean.getThumb(), timeTag, payLoadBean.getKey(),
					"audio", payLoadBean.getTimeSize(), isTeam, "", "", myMessage.getTeamPosition(), "");
		} else {
			payLoad = messageService.createPayLoad(payLoadBean.getThumb(), timeTag, "img", isTeam, "", "",
					myMessage.getTeamPosition(), payLoadBean.getWidth(), payLoadBean.getHeight(), "");
		}
		myMessage.setPayLoad(payLoad);
		dbHelper.upDateMsgPayLoad(myMessage.getId(), payLoad, isGroup);
		// The send time is reset to now, and then onResend sends the message, with audio shown as
		// Uploading.
		myMessage.setMsgTime(String.valueOf(new Date().getTime()));
		onResend(myMessage, isAudio);
	}

	@Override
	public void failureUploadImage(MyMessage myMessage) {
		updateStatus(myMessage, MessageStatus.UploadFaile);
		changMsgStatus(myMessage, MessageStatus.UploadFaile.getValue());
	}

	/** 语音播放过：记下，免得再显示未读点 */
	@Override
	public void onAudioClick(PayLoadBean payLoadBean, String msgId) {
		if (payLoadBean == null) {
			return;
		}
		// The play flag is written into the payload JSON both in the database and on the matching
		// list item, so rebinding the row keeps it.
		payLoadBean.setIsPlay("1");
		String payLoad = JSONObject.toJSONString(payLoadBean);
		dbHelper.upDateMsgPayLoad(msgId, payLoad, isGroup);
		for (MyMessage msg : getDataList()) {
			if (msgId != null && msgId.equals(msg.getId())) {
				msg.setPayLoad(payLoad);
				break;
			}
		}
	}

	/** 长按消息：复制文字、删除 */
	class MsgDetailBtnListener implements View.OnLongClickListener {
		private final MyMessage msg;

		MsgDetailBtnListener(MyMessage msg) {
			this.msg = msg;
		}

		@Override
		public boolean onLongClick(View v) {
			// Copy is offered only for TEXT messages, so the delete entry sits at position 1 when
			// copy is present and at 0 when it is not.
			final boolean canCopy = getKind(msg) == Kind.TEXT;
			List<String> items = new ArrayList<String>();
			if (canCopy) {
				items.add("复制");
			}
			items.add("删除");
			WXParentDialog dialog = new WXParentDialog(activity, PublicMethod.dip2px(activity, 250));
			dialog.setAdapter(new WXSimpleListDialogAdapter(activity, items));
			dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (canCopy && position == 0) {
						ClipboardManager clipboard = (ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the displayed text, which for link payloads is the payload's msg.
						clipboard.setPrimaryClip(ClipData.newPlainText("message", getMsgContent(msg)));
					} else {
						onDelete(msg);
					}
				}
			});
			return true;
		}
	}
}
