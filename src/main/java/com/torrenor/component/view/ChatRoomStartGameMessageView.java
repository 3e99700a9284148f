/*
 * Shows a chat-room start-game message with a roll button that sends the round to the server once.
 * setMessage fills the header, styles the text bubble by side in group chats, and enables or
 * disables the button from the payload's "isEnable". It then attaches a listener bound to that
 * message. A tap runs PlayMiniGameTask with the payload's roundId. On success the payload is
 * rewritten with isEnable "0", saved to the database and handed to the message service, so the
 * next bind shows the button disabled.
 */
package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageService;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.Map;

@SuppressLint("ViewConstructor")
public class ChatRoomStartGameMessageView extends AbstractMessageView {

	private MessageService messageService = MessageService.getInstance();

	TextView msgTextView;
	private ImageView ivRoll;
	private MyMessage myMessage;

	private Context mContext;

	private SimpleMessageView.OnMessageEditListener onResendListener;

	/**
	 * Kept so setMessage can pick the bubble style by side.
	 */
	private boolean isLeft;

	public void setOnResendListener(SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	public ChatRoomStartGameMessageView(Context context, boolean isLeft) {
		super(context);
		this.mContext = context;
		this.isLeft = isLeft;
		initView(isLeft);

	}

	private TextView team_title_tv;
	private TextView chat_identity_tv;
	private TextView chat_nick_name_tv;

	private void initView(boolean isLeft) {

		// Only the left layout binds nickname and identity; on the right both stay null.
		if (isLeft) {
			view = LayoutInflater.from(mContext).inflate(2130903260, null);
			chat_nick_name_tv = (TextView) view.findViewById(2131363194);
			chat_identity_tv = (TextView) view.findViewById(2131363193);
		} else {

			view = LayoutInflater.from(mContext).inflate(2130903261, null);
		}
		this.addView(view);
		super.initStatusComponent(mContext);
		team_title_tv = (TextView) view.findViewById(2131363192);
		msgTextView = (TextView) view.findViewById(2131363198);
		ivRoll = (ImageView) view.findViewById(2131363224);

	}

	@Override
	public void setMessage(MyMessage message, User user, String groupNickName) {

		super.setUser(user, groupNickName);
		super.setStatus(message.getStatus());
		super.setTime(MyDate.getDateFromLong(message.getMsgTime()));

		// In group chats the identity badge is set with 12. The nickname comes from the group
		// nickname first, then the alias, then the user's nickname.
		if (isGroup) {
			if (chat_identity_tv != null) {
				String payLoad = message.getPayLoad();
				String groupUserShipType = "";
				if (StringUtils.isNotEmty(payLoad)) {
					groupUserShipType = JsonUtils.readjsonString("groupUserShipType", payLoad);
				}
				PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv, chat_nick_name_tv, groupUserShipType, 12);
			}
			if (chat_nick_name_tv != null) {
				chat_nick_name_tv.setVisibility(View.VISIBLE);
				String nick_name = "";
				if (StringUtils.isNotEmty(groupNickName)) {
					nick_name = groupNickName;
				} else if (StringUtils.isNotEmty(user.getAlias())) {
					nick_name = user.getAlias();
				} else {
					nick_name = user.getNickname();
				}
				chat_nick_name_tv.setText(nick_name);
			}

			// Bubble background and text color are changed only in group chats; one-to-one chats
			// keep the layout's styling.
			if (isLeft) {
				msgTextView.setBackgroundResource(2130839328);
				msgTextView.setTextColor(mContext.getResources().getColor(2131296256));
			} else {
				msgTextView.setBackgroundResource(2130839330);
				msgTextView.setTextColor(mContext.getResources().getColor(2131296437));
			}

		}

		else {
			if (chat_nick_name_tv != null) {
				chat_nick_name_tv.setVisibility(View.GONE);
			}
		}

		// isEnable "0" disables the button, and any other value, including a missing key, enables
		// it. An empty payload leaves the button as it was.
		if (StringUtils.isNotEmty(message.getPayLoad())) {
			String isEnable = JsonUtils.readjsonString("isEnable", message.getPayLoad());
			if ("0".equals(isEnable)) {
				ivRoll.setEnabled(false);
				ivRoll.setImageResource(2130837871);
			} else {
				ivRoll.setEnabled(true);
				ivRoll.setImageResource(2130839177);
			}
		}

		// A new listener is set on every bind and holds this message, so a tap always uses the
		// payload of the message currently shown.
		ivRoll.setOnClickListener(new StartRollBtnListenser(message));

		initTeamPositionTextView(message.getTeamPosition());
		faileImage.setTag(message);
		this.myMessage = message;

	}

	/**
	 * 
	 * @Description 隐藏队伍标题
	 * @param teamPosition
	 */
	private void initTeamPositionTextView(String teamPosition) {
		try {

			if (team_title_tv != null) {
				team_title_tv.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setMsgContent(CharSequence msgContent) {
		// Set as spannable so that spans can be applied to the text afterward.
		this.msgTextView.setText(msgContent, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void setMsgDetailBtnListener(OnLongClickListener onLongClickListener) {
		msgTextView.setOnLongClickListener(onLongClickListener);
	}

	@Override
	public void reSendMessage() {
		onResendListener.onResend(myMessage, false);
	}

	class StartRollBtnListenser implements View.OnClickListener {
		private MyMessage msg;

		public StartRollBtnListenser(MyMessage msg) {
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			if (msg != null) {
				String payLoad = msg.getPayLoad();
				if (StringUtils.isNotEmty(payLoad)) {
					String roundId = JsonUtils.readjsonString("roundId", payLoad);
					// roundId is the only parameter and arrives as params[0].
					new ChatRoomStartGameMessageView.PlayMiniGameTask(msg).myExecute(new String[]{roundId});
				}
			}
		}
	}

	class PlayMiniGameTask extends BaseAsyncTask<String, Void, String> {

		private MyMessage msg;

		public PlayMiniGameTask(MyMessage msg) {
			super(Constants.CHAT_ROOM_PLAY_MINI_GAME_KEY_CODE, mContext
					.getClass().getName());
			this.msg = msg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The waiting dialog opened here is closed in onPostExecute, whatever the result.
			PublicMethod.showDialog(mContext, "请稍候...", PlayMiniGameTask.class
					.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// "0" means finish silently. It stays "0" on success and when parsing throws, so
			// neither case shows anything.
			String resultMessage = "0";

			if (PublicMethod.checkNetwork(mContext)) {
				String result = HttpService.chatRoomPlayMiniGame(params[0]);

				if (!StringUtils.isNotEmty(result)) {
					resultMessage = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc";
				} else {
					try {
						String errorcode = JsonUtils.readjsonString(
								Constants.SUCCESS, result);
						String entity = JsonUtils.readjsonString(
								Constants.ENTITY, result);
						// Code "100001" maps to "1", which triggers the token handling. Code "0"
						// is success. Any other code returns the response entity as text to show.
						if ("100001".equals(errorcode)) {
							resultMessage = "1";
						} else if ("0".equals(errorcode)) {
							// 更改状态
							String payLoad = msg.getPayLoad();
							if (StringUtils.isNotEmty(payLoad)) {
								Map<String, String> paraMap = JsonUtils
										.parseJsonToMap(payLoad);
								// Only isEnable is replaced; the other keys survive the map
								// round-trip. For example, {"roundId":"7","isEnable":"1"} becomes
								// {"roundId":"7","isEnable":"0"}, with key order not guaranteed.
								paraMap.put("isEnable", "0");
								payLoad = JSON.toJSONString(paraMap);
								msg.setPayLoad(payLoad);
								// The new payload is saved first and then passed to the message
								// service; both run on the background thread.
								DbHelper.getInstance().upDateChatRoomMsgPayLoad(
										msg.getId(), msg.getPayLoad());
								messageService.onUpdateTorreNorStart(msg);
							}
						} else {
							resultMessage = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				resultMessage = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc";
			}

			return resultMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "0" shows nothing, "1" calls getTokenMessage, and any other string is shown to the
			// user as a message.
			if (!"0".equals(result)) {
				if ("1".equals(result)) {
					PublicMethod.getTokenMessage(mContext);
				} else {
					PublicMethod.showMessage(mContext, result);
				}
			}
		}
	}

}
