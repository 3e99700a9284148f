/*
 * Turns incoming chat messages into status-bar notifications, but only while the app is in the
 * background or the screen is locked. onMessage filters by foreground state and message type, then
 * sendBackGroundNotifi picks a branch by msgtype and broadcasts a MsgService.SHOW_NOTIFICATION
 * intent with nickName, body, userId and packetId extras. For plain chat, team invites and group
 * chat, a sender or group missing from local data causes the message to be parked in map or
 * groupMap and a refresh to be requested. The onUpdate and onUpdateGroupInfo callbacks then send
 * the parked message and drop it. Only the latest parked message per id survives.
 */
package com.torrenor.data.service.msglistener;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.torrenor.application.Constants;
import com.torrenor.application.MyApplication;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.UserService;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.service.MsgService;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;

import java.util.HashMap;
import java.util.List;

/**
 * 通知的消息监听
*/
public class NotificationMessageListener implements GroupInfoUpdateListener,UserInfoUpdateListener,IMessageListerner{
	
	/**
	 * Single shared instance; volatile so that double-checked locking publishes a fully built
	 * object to other threads.
	 */
	private static volatile NotificationMessageListener notificationMessageListener;
	
	private UserService userService;
	
	private GroupService groupService;
	
	private DbHelper dbHelper;
	
	//用户或群组数据尚未加载时缓存消息，加载完成后再通知（防止消息丢失）
	private HashMap<String,MyMessage> map = new HashMap<String,MyMessage>();
	/**
	 * Pending group-chat message per group id. Like map, put replaces any earlier entry, so an
	 * earlier unsent message for the same id is lost.
	 */
	private HashMap<String,MyMessage> groupMap = new HashMap<String,MyMessage>();
	
	/**
	 * @return the notificationMessageListener
	 */
	public static NotificationMessageListener getInstance() {
		// Double-checked locking: the services are set on a local object before it is assigned to
		// the static field, so no thread sees an instance with null services.
		if(notificationMessageListener==null){
			synchronized (NotificationMessageListener.class) {
				if(notificationMessageListener==null){
					NotificationMessageListener listener = new NotificationMessageListener();
				    listener.userService = UserService.getInstance();
				    listener.groupService = GroupService.getInstance();
				    listener.dbHelper = DbHelper.getInstance();
				    notificationMessageListener = listener;
				}
			}
		}
		return notificationMessageListener;
	}
	

	@Override
	public void onMessage(MyMessage message) {
		PublicMethod.outLog("MsgService","消息的类型:" + message.getType());
		
		// When the app is in the foreground and the screen is unlocked, nothing is shown at all.
		if(!PublicMethod.isRunningForeground(MyApplication.mContext) || PublicMethod.isScreenLocked(MyApplication.mContext)){
			// Null or empty msgtype, status messages and say-hello messages never produce a
			// notification.
			if(message.getMsgtype() != null && !Constants.MSG_STATUS.equals(message.getMsgtype()) && !"".equals(message.getMsgtype()) && !PublicMethod.isSayHello(message.getMsgtype())){
				ActivityManager am = (ActivityManager)MyApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE); //获得当前运行的进程
				List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
				// If a running process has the exact name "com.torrenor.chatActivity", no
				// notification is sent.
				for(ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
				     if(appProcessInfo.processName.equals("com.torrenor.chatActivity")){
				    	 return; 
				     }
				}
				sendBackGroundNotifi(message);
			}
		}
	}
	
	/**
	 * 发送状态栏的通知
	 * @param message 消息本身
	 */
	public synchronized void sendBackGroundNotifi(MyMessage message){
		// The sender id is the part of from before the first "@", e.g. "u123@host/res" gives
		// "u123". from must contain "@", or substring gets -1 and throws
		// StringIndexOutOfBoundsException.
		String userId = message.getFrom().substring(0,message.getFrom().indexOf("@"));
		// Senders whose id is on the local blacklist (count above zero) get no notification of any
		// kind.
		int black = dbHelper.queryBlackByUserid(userId);
		if(black > 0)
			return;
		
		// News and team branches return at once. The other branches in this chain fall through to
		// the second chain below, which only acts for group chat, normal chat or team invite, and
		// pig-event types.
		if (Constants.DAILY_NEWS.equals(message.getMsgtype())){
			sendBackGroundNotifiByNews(message, userId);
			return;
		}else if(Constants.REQUESTJOINTEAM_MSG.equals(message.getMsgtype()) || Constants.STARTTEAMPREPAREDCONFIRM_MSG.equals(message.getMsgtype()) || isMyTeamMemberChange(message)){
			// The confirmation sound plays only for the start-team-prepared confirmation, not for
			// join requests or member changes.
			if (PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype()))
				PublicMethod.playConfirmationSound(MyApplication.mContext);
			
			sendBackGroundNotifiByTeamMsg(message);
			return;
		}else if(Constants.TEAMHELPER_MSG.equals(message.getMsgtype())){
			sendBackGroundNotifiByTeamPushMsg(message);
		}else if(Constants.JOINGROUPAPPLICATION_MSG.equals(message.getMsgtype())){
			// The prefix adds a colon, so getLevaMesBodyInfo splits it off as the title. For
			// example, body "hello" becomes "申请入群:hello", giving nickName "申请入群" and body "hello".
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			
			String packetId = message.getId();
			String userid = message.getFrom().substring(0, message.getFrom().indexOf("@"));
			String body = "申请入群:" + message.getBody();
			String[] namestrs = getLevaMesBodyInfo(body);
			
			intent.putExtra("userId",userid);
			intent.putExtra("nickName",namestrs[0]);
			intent.putExtra("body", namestrs[1]);
			intent.putExtra("packetId", packetId);
			
			MyApplication.mContext.sendBroadcast(intent);
		}else if(PublicMethod.isConfuciusAboutMe(message.getMsgtype())){
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			
			String packetId = message.getId();
			String userid = message.getFrom().substring(0,message.getFrom().indexOf("@"));
			String body = message.getBody();
			// The body is expected as "name:text" and is split into the nickname and notification
			// text.
			String[] namestrs = getLevaMesBodyInfo(body);
			
			intent.putExtra("userId",userid);
			intent.putExtra("nickName",namestrs[0]);
			intent.putExtra("body", namestrs[1]);
			intent.putExtra("packetId", packetId);
			
			MyApplication.mContext.sendBroadcast(intent);
		}else if("teamTopTip".equals(message.getMsgtype())){
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			intent.putExtra("nickName","上线提醒");
			intent.putExtra("userId",userId);
			intent.putExtra("body",message.getBody());
			intent.putExtra("packetId",message.getId());
			MyApplication.mContext.sendBroadcast(intent);
		}
		
		// 群组消息
		if (Constants.GROUPCHAT.equals(message.getMsgtype())) {
			String groupId = message.getGroupId();
			GroupBean groupBean = groupService.getGroupInfoByDb(groupId);
			// The group is not cached locally, so the message waits in groupMap until
			// onUpdateGroupInfo delivers this group.
			if (groupBean == null) {
				groupMap.put(groupId, message);
				groupService.updateGroupBean(groupId); // 调接口更新group
			} else {
				notifySend(groupBean,message);
			}
		}else if(Constants.NORMALCHAT.equals(message.getMsgtype()) || PublicMethod.isTeamInvite(message.getMsgtype())){
			User user = userService.getConstactUser(userId);
			// The contact is unknown, so the message is parked until onUpdate delivers this user.
			if(user == null){
				map.put(userId, message);
				userService.updateContactsUser(userId);
			}else{
				notifySend(user,message);
			}
		}else if(Constants.PIG_EVENT_MSG.equals(message.getMsgtype())){
			// Pig events notify only when the payload JSON has type PIG_TEAMMATE_CURRENT_MATCH; an
			// empty payload is ignored.
			String payLoad = message.getPayLoad();
			if(StringUtils.isNotEmty(payLoad)){
				String type = JsonUtils.readjsonString("type", payLoad);
				if(Constants.PIG_TEAMMATE_CURRENT_MATCH.equals(type)){
					sendBackGroundNotifiByPigPushMsg(message);
				}
			}
		}
	}
	
	/**
	 * 获取信息中名字和body
	 * @param body
	 * @return
	 */
	private String[] getLevaMesBodyInfo(String body){
		 // Returns {name, text}. "Tom:hi" gives {"Tom","hi"}. "a:b:c" splits into 3 parts, so text
		 // stays "" and the result is {"a",""}. "Tom:" loses its trailing empty part and gives
		 // {"Tom",""}. No colon gives {body,""}, and null gives {null,""}.
		 String[] namestrs = new String[2];
		 if(body != null && body.contains(":")){
			String[] parts = body.split(":");
			String text = "";
			if(parts.length == 2){
				text = parts[1];
			}
			namestrs[0] = parts.length > 0 ? parts[0] : "";
			namestrs[1] = text;
			
		 }else{
			namestrs[0] = body;
			namestrs[1] = "";
		 }
		return namestrs;
	}
	
	/*
	 * 判断队伍被踢或者添加队伍成员是否是自己
	 */
	private boolean isMyTeamMemberChange(MyMessage message){
		// True only when the payload adds the current user (userid nested inside the teamUser
		// JSON) or kicks the current user (top-level userid).
		boolean result = false;
		// A null message or empty payload counts as no change.
		if(message == null ||  !StringUtils.isNotEmty(message.getPayLoad()))
		    return result;
		
		String payload = message.getPayLoad();
		if(PublicMethod.isAddTeamMemberChange(payload)){
			String teamUser = JsonUtils.readjsonString("teamUser", payload);
			if(StringUtils.isNotEmty(teamUser)){
				String userId = JsonUtils.readjsonString("userid",teamUser);
				if(HttpUser.userId.equals(userId))
					result = true;
			}
		}else if(PublicMethod.isKickTeamMemberChange(payload)){
			String userId = JsonUtils.readjsonString("userid",payload);
			if(HttpUser.userId.equals(userId))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Team helper pushes carry a fixed title and a fixed system sender id instead of the real
	 * sender.
	 */
	private void sendBackGroundNotifiByTeamPushMsg(MyMessage message){
		if(message != null){
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			intent.putExtra("nickName","组队助手");
			intent.putExtra("body", message.getBody());
			intent.putExtra("userId", "sys00000105");
			intent.putExtra("packetId", message.getId());
			MyApplication.mContext.sendBroadcast(intent);
		}
	}
	
	private void sendBackGroundNotifiByPigPushMsg(MyMessage message){
		if(message != null){
			String userId = message.getFrom().substring(0,message.getFrom().indexOf("@"));
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			intent.putExtra("nickName","猪队友");
			intent.putExtra("userId",userId);
			intent.putExtra("body", message.getBody());
			// Unlike most branches, the raw payload is passed on with the notification.
			intent.putExtra("payLoad", message.getPayLoad());
			intent.putExtra("packetId", message.getId());
			MyApplication.mContext.sendBroadcast(intent);
		}
	}
	
	private void sendBackGroundNotifiByTeamMsg(MyMessage message){
		
		if(message != null ){
			String userId = "";
			String from = message.getFrom().substring(0,message.getFrom().indexOf("@"));
			String body = message.getBody();
			userId = from;
			
			String nickName = "";
			// The title is taken from the first matching check. A member add also replaces the
			// sender with a fixed system id, and if nothing matches the title is empty.
			if(PublicMethod.isRequestJoinTeam(message.getMsgtype())){
				nickName = "申请组队";
			}else if(PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype())){
				nickName = "就位确认";
			}else if(PublicMethod.isAddTeamMemberChange(message.getPayLoad())){
				nickName = "组队信息";
				userId = "sys00000100";
			}else if(PublicMethod.isKickTeamMemberChange(message.getPayLoad())){
				nickName = "组队信息";
			}
			
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			intent.putExtra("nickName",nickName);
			intent.putExtra("body", body);
			intent.putExtra("userId", userId);
			intent.putExtra("packetId", message.getId());
			MyApplication.mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * userId is the sender id already cut from from by the caller.
	 */
	private void sendBackGroundNotifiByNews(MyMessage message, String userId){
		if(message != null ){
			String body = message.getBody();
			
			Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
			intent.putExtra("nickName","每日一闻");
			intent.putExtra("body", body);
			intent.putExtra("userId", userId);
			intent.putExtra("packetId", message.getId());
			MyApplication.mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * 通知用户信息
	 * @param user
	 */
	private synchronized void notifyMessageForUser(User user){
		// Synchronized on the same instance as sendBackGroundNotifi, so parking and draining map
		// do not interleave. If nothing is pending for the user, nothing is sent.
		MyMessage message = map.get(user.getId()); 
		if(message != null){
			notifySend(user, message);
			map.remove(user.getId());
		}
	}
	
	/**
	 * 通知群组信息
	 * @param groupBean
	 */
	private synchronized void notifyMessageForGroup(GroupBean groupBean){
		// Same drain as for users, keyed by group id; the entry is removed only after the
		// broadcast.
		MyMessage message = groupMap.get(groupBean.getGroupId());
		if(message != null){
			notifySend(groupBean, message);
			groupMap.remove(groupBean.getGroupId());
		}
	}
	
	/**
	 * 发送给手机的通知栏
	 * @param user 用户实体
	 * @param messsage 用户发过来的message
	 */
	private void notifySend(User user,MyMessage messsage){
		Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
		// A null nickname is normalised to "" before it goes into the intent.
		if("".equals(user.getNickname()) || user.getNickname() == null)
			user.setNickname("");
		
		intent.putExtra("nickName", user.getNickname());
		intent.putExtra("body", messsage.getBody());//内容
		intent.putExtra("userId", user.getId());
		intent.putExtra("packetId", messsage.getId());
		MyApplication.mContext.sendBroadcast(intent);
	}
	
	/**
	 * 群组通知
	 * @param bean
	 * @param messsage
	 */
	private void notifySend(GroupBean bean,MyMessage messsage){
		Intent intent = new Intent(MsgService.SHOW_NOTIFICATION);
		if("".equals(bean.getGroupName()) || bean.getGroupName() == null)
			bean.setGroupName("");

		// The group body is JSON. For example {"userNickName":"Ann","content":"hi"} gives "Ann:
		// hi", and an empty body gives "".
		String body = messsage.getBody();
		String bodyStr = "";
		if(StringUtils.isNotEmty(body)){
			String nickName = JsonUtils.readjsonString("userNickName", body);
			String content = JsonUtils.readjsonString("content", body);
			bodyStr = nickName + ": " + content;
		}
		intent.putExtra("nickName", bean.getGroupName());
		intent.putExtra("body", bodyStr);//内容
		intent.putExtra("userId", bean.getGroupId());
		intent.putExtra("packetId", messsage.getId());
		// userId carries the group id here, and isGroup marks it as such for the receiver.
		intent.putExtra("isGroup", true);
		// A null payload is sent as "".
		intent.putExtra("payLoad", messsage.getPayLoad()==null?"":messsage.getPayLoad());
		MyApplication.mContext.sendBroadcast(intent);
	}


	/**
	 * Greeting updates are not used for notifications.
	 */
	@Override
	public void onUpdateGreet(String fromUser,String shipType) {

	}

	/**
	 * Fired when user info is refreshed, which releases any message parked for that user.
	 */
	@Override
	public void onUpdate(User user) {
		notifyMessageForUser(user);
	}


	/**
	 * Fired when group info is refreshed, which releases any message parked for that group.
	 */
	@Override
	public void onUpdateGroupInfo(GroupBean groupBean) {
		notifyMessageForGroup(groupBean);
	}


	/**
	 * Tag, member, nickname and disband callbacks are not used for notifications.
	 */
	@Override
	public void onUpdateGroupTags(List<GroupTagInfo> groupTags) {
	}


	@Override
	public void onUpdateGroupMembers(List<User> users) {
	}

	@Override
	public void onUpdateGroupUserNickName(GroupMemberByAt user) {

	}

	@Override
	public void onDisbandOrQuitGroup(String groupId) {
	}


}
