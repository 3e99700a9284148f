/*
 * Handles say-hello and delete-person messages: forwards them to MessageReceiver, asks for the
 * current user's fan count to be refreshed, and, if the sender is a known contact, updates the
 * relationship from the payload's shiptype. A single shared instance is built with double-checked
 * locking, with both services set before publishing.
 */
package com.torrenor.data.service.msglistener;

import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;

/**
 * 打招呼的时候返回
*/ 


public class SayHelloMessageListener implements IMessageListerner{
	
	private MessageReceiver messageReceiver;
	
	private UserService userService;
	
	/**
	 * @return the sayHelloMessageListener
	 */
	public static SayHelloMessageListener getInstance() {
		if(sayHelloMessageListener==null){
			synchronized (SayHelloMessageListener.class) {
				if(sayHelloMessageListener==null){
					SayHelloMessageListener listener = new SayHelloMessageListener();
				    listener.userService = UserService.getInstance();
				    listener.messageReceiver = MessageReceiver.getInstance();
				    sayHelloMessageListener = listener;
				}
			}
		}
		return sayHelloMessageListener;
	}
	
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile SayHelloMessageListener sayHelloMessageListener;

	@Override
	public void onMessage(MyMessage message) {
    	if(PublicMethod.isSayHello(message.getMsgtype()) || PublicMethod.isDeletePerson(message.getMsgtype())){
    		// Both handled types are passed to MessageReceiver before the local updates.
    		messageReceiver.onMessage(message);
		    userService.updateFanCount(HttpUser.userId,"3");//更新我的粉丝数量
		    // The sender id is the text before the first "@"; from must contain "@" or substring
		    // throws.
		    String from = message.getFrom().substring(0,message.getFrom().indexOf("@"));
			User user = userService.getConstactUser(from);
			// Senders not in local contacts get no relationship update.
			if(user != null){
				String shipType = JsonUtils.readjsonString("shiptype", message.getPayLoad());
				userService.updateUserPartnership(user.getId(), shipType);//改变好友关系
			}
    	}
	}

}
