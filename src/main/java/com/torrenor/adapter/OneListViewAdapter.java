package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页的会话列表：每个会话(单聊的人、群、各类通知)一行，显示头像、名字、最后一条消息、
 * 时间和未读数。会话从本地库读出(getMessages)，新消息到来时把它的会话移到最上面。
 */
public class OneListViewAdapter extends BaseBaseAdapter<MyMessage> {

	/** 会话列表从本地库读好了 */
	public interface OnRefreListData {
		void onRefre(ArrayList<MyMessage> messages);
	}

	/** 会话的未读数，键见conversationKey */
	private final Map<String, Integer> notReadCounts = new HashMap<String, Integer>();
	private OnRefreListData onRefreListData;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final DbHelper dbHelper = DbHelper.getInstance();
	private final UserService userService = UserService.getInstance();
	private final GroupService groupService = GroupService.getInstance();

	public OneListViewAdapter() {
		super(null);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnRefreListData(OnRefreListData onRefreListData) {
		this.onRefreListData = onRefreListData;
	}

	public List<MyMessage> getListData() {
		return getDataList();
	}

	public void setListData(List<MyMessage> listData) {
		setDataToAdapter(listData);
		notifyDataSetChanged();
	}

	/** 在新线程里读出全部会话和未读数，读好后回调onRefre */
	public void getMessages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<MyMessage> messages = dbHelper.selectLastMsgList();
				final Map<String, Integer> counts = countNotRead(messages);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						notReadCounts.clear();
						notReadCounts.putAll(counts);
						if (onRefreListData != null) {
							onRefreListData.onRefre(messages);
						}
					}
				});
			}
		}).start();
	}

	/** 未读数可能变了(读过消息、资料更新)：重新数过再刷新 */
	public void notifyDataSetChangedAdapter() {
		final List<MyMessage> messages = new ArrayList<MyMessage>(getDataList());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, Integer> counts = countNotRead(messages);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 只更新数过的会话：列表此时可能已换成新读出的，其余的数不能丢
						notReadCounts.putAll(counts);
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private Map<String, Integer> countNotRead(List<MyMessage> messages) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (MyMessage msg : messages) {
			String with = partner(msg);
			String key = conversationKey(msg);
			// 角色动态每条通知都可能换发送者：按标签"99"数，不按列表里那份的发送者
			counts.put(key, "99".equals(key) ? dbHelper.searchNotReadMsgNumByMsgTag("99")
					: dbHelper.searchNotReadMsgNum(with, msg.getMsgtype(), msg.getMsgTag()));
		}
		return counts;
	}

	/** 新消息(已存入本地库)：它的会话移到最上面，未读数按本地库重新数过 */
	public void onMessage(MyMessage message) {
		String key = conversationKey(message);
		List<MyMessage> listData = getDataList();
		for (int i = listData.size() - 1; i >= 0; i--) {
			if (key.equals(conversationKey(listData.get(i)))) {
				listData.remove(i);
			}
		}
		listData.add(0, message);
		notifyDataSetChangedAdapter();
	}

	public void removeMessage(MyMessage message) {
		getDataList().remove(message);
		notReadCounts.remove(conversationKey(message));
		notifyDataSetChanged();
	}

	public void onMessageSendFail(MyMessage message) {
		setStatus(message, MessageStatus.SendFail);
	}

	public void onMessageServerReceived(MyMessage message) {
		setStatus(message, MessageStatus.ServerReceivd);
	}

	private void setStatus(MyMessage message, MessageStatus status) {
		for (MyMessage msg : getDataList()) {
			if (msg.getId() != null && msg.getId().equals(message.getId())) {
				msg.setStatus(status);
				notifyDataSetChanged();
				return;
			}
		}
	}

	/** 群名(本地库里没有这个群时为空串) */
	public String getGroupName(String groupId) {
		GroupBean group = groupService.getGroupInfoByDb(groupId);
		return group == null || group.getGroupName() == null ? "" : group.getGroupName();
	}

	/** 会话的另一方：群消息是群，组队类通知是负载里的群，单聊是对方 */
	private static String partner(MyMessage msg) {
		if (PublicMethod.isGroupChat(msg.getMsgtype())) {
			return msg.getGroupId();
		}
		if (PublicMethod.isAllTeamMsg(msg.getMsgtype()) && StringUtils.isNotEmty(msg.getPayLoad())) {
			String groupId = JsonUtils.readjsonString("groupId", msg.getPayLoad());
			if (StringUtils.isNotEmty(groupId)) {
				return groupId;
			}
		}
		String from = msg.getFrom();
		if (from != null && from.equals(HttpUser.userId)) {
			from = msg.getToWho();
		}
		if (from != null && from.indexOf('@') >= 0) {
			from = from.substring(0, from.indexOf('@'));
		}
		return from;
	}

	private static String conversationKey(MyMessage msg) {
		// 角色、头衔和PvE战绩的通知是一个会话(本地库里标签"99")
		if (PublicMethod.isCharacter(msg.getMsgtype()) || PublicMethod.isTitle(msg.getMsgtype())
				|| PublicMethod.isPveScore(msg.getMsgtype())) {
			return "99";
		}
		return partner(msg) + "|" + msg.getMsgtype();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Holder holder = convertView == null ? new Holder(context) : (Holder) convertView.getTag();
		MyMessage msg = getItem(position);
		bindTitleAndHead(holder, msg);
		String content = contentText(msg);
		if (msg.getStatus() == MessageStatus.SendFail) {
			content = "[发送失败] " + content;
		}
		holder.content.setText(FaceUtil.getInstance().analysisFace(context, content));
		holder.time.setText(StringUtils.isNotEmty(msg.getMsgTime())
				? MyDate.getChatMessageDate(MyDate.getDateFromLong(msg.getMsgTime())) : "");
		Integer count = notReadCounts.get(conversationKey(msg));
		if (count != null && count > 0) {
			holder.notRead.setVisibility(View.VISIBLE);
			holder.notRead.setText(count > 99 ? "99+" : String.valueOf(count));
		} else {
			holder.notRead.setVisibility(View.GONE);
		}
		return holder.root;
	}

	private void bindTitleAndHead(Holder holder, MyMessage msg) {
		String msgType = msg.getMsgtype();
		String title;
		if ("0".equals(msg.getMsgTag())) {
			title = "打招呼";
		} else if (PublicMethod.isNormalChat(msgType) || PublicMethod.isSystem(msgType)) {
			User user = userService.getContactsUserInfoByUserId(partner(msg));
			if (user != null) {
				title = StringUtils.isNotEmty(user.getAlias()) ? user.getAlias() : user.getNickname();
				if (!StringUtils.isNotEmty(title)) {
					title = partner(msg);
				}
				int defaultImage = PublicMethod.getDefaultPictureResId(user.getGender());
				if (StringUtils.isNotEmty(user.getHeahImage())) {
					BitmapXUtil.display(context, holder.head, user.getHeahImage(), defaultImage);
				} else {
					BitmapXUtil.display(context, holder.head, defaultImage);
				}
				holder.title.setText(title);
				return;
			}
			title = partner(msg);
		} else if (PublicMethod.isGroupChat(msgType)) {
			title = getGroupName(msg.getGroupId());
		} else if (PublicMethod.isTeamHelper(msgType)) {
			title = "组队助手";
		} else if (PublicMethod.isRecommendFriend(msgType)) {
			title = "好友推荐";
		} else if (PublicMethod.isDailyNews(msgType)) {
			title = "每日一闻";
		} else if (PublicMethod.isCharacter(msgType) || PublicMethod.isTitle(msgType)
				|| PublicMethod.isPveScore(msgType)) {
			title = "角色动态";
		} else if (PublicMethod.isSubscribeChannel(msgType) || PublicMethod.isChannelMsg(msgType)) {
			title = "订阅频道";
		} else if (PublicMethod.isGroupAnn(msgType)) {
			title = "群公告";
		} else if (PublicMethod.isAllGroupMsg(msgType)) {
			title = "群通知";
		} else if (PublicMethod.isAllTeamMsg(msgType)) {
			title = "组队信息";
		} else if (PublicMethod.isConfuciusAboutMe(msgType)) {
			title = "评论和赞";
		} else {
			title = "消息";
		}
		holder.title.setText(title == null ? "" : title);
		BitmapXUtil.display(context, holder.head, R.drawable.app_logo);
	}

	/**
	 * 最后一条消息的文字：图片、语音显示成[图片]、[语音]；JSON 的消息体(收到的群消息、角色动态通知)
	 * 显示其中的 content 或 msg
	 */
	private static String contentText(MyMessage msg) {
		if (StringUtils.isNotEmty(msg.getPayLoad())) {
			try {
				String type = JsonUtils.readjsonString("type", msg.getPayLoad());
				if ("img".equals(type)) {
					return "[图片]";
				}
				if ("audio".equals(type)) {
					return "[语音]";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String body = msg.getBody() == null ? "" : msg.getBody();
		if (body.startsWith("{")) {
			try {
				String content = JsonUtils.readjsonString("content", body);
				String text = StringUtils.isNotEmty(content) ? content : JsonUtils.readjsonString("msg", body);
				if (StringUtils.isNotEmty(text)) {
					return text;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return body;
	}

	/** 一行：头像 | 名字、最后一条消息 | 时间、未读数 */
	static class Holder {
		final LinearLayout root;
		final CircleImageView head;
		final TextView title;
		final TextView content;
		final TextView time;
		final TextView notRead;

		Holder(Context context) {
			int padding = PublicMethod.dip2px(context, 10);
			root = new LinearLayout(context);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(padding, padding, padding, padding);
			head = new CircleImageView(context);
			int size = PublicMethod.dip2px(context, 48);
			LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(size, size);
			headParams.rightMargin = padding;
			root.addView(head, headParams);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			title = new TextView(context);
			title.setTextColor(Color.BLACK);
			title.setTextSize(16);
			title.setSingleLine(true);
			content = new TextView(context);
			content.setTextColor(Color.GRAY);
			content.setSingleLine(true);
			content.setEllipsize(TextUtils.TruncateAt.END);
			texts.addView(title);
			texts.addView(content);
			root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			LinearLayout right = new LinearLayout(context);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.RIGHT);
			time = new TextView(context);
			time.setTextColor(Color.GRAY);
			time.setTextSize(12);
			notRead = new TextView(context);
			notRead.setTextColor(Color.WHITE);
			notRead.setTextSize(12);
			notRead.setGravity(Gravity.CENTER);
			GradientDrawable badge = new GradientDrawable();
			badge.setColor(Color.RED);
			badge.setCornerRadius(size);
			notRead.setBackgroundDrawable(badge);
			notRead.setPadding(padding / 2, 0, padding / 2, 0);
			right.addView(time);
			right.addView(notRead);
			root.addView(right);
			root.setTag(this);
		}
	}
}
