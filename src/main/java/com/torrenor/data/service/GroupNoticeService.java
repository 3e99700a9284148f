/*
 * Sends a decision on a group-join review to the server on a background task and reports the
 * outcome to registered listeners on the handler's thread. reviewGroupNotice starts a
 * ReviewGroupNoticeAsy, whose doInBackground calls HttpService. It turns the response into a
 * Message with a what code and a Bundle of the request fields. MyHandler unpacks that Message and
 * calls each GroupNoticeUpdateListener. The Bundle keys written in doInBackground must match those
 * read in handleMessage, and a listener hears of a reply only if it was added before the reply is
 * handled.
 */
package com.torrenor.data.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.listener.GroupNoticeUpdateListener;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeService {
	
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static GroupNoticeService groupNoticeService;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, so listener
	 * callbacks run on whichever thread first calls getInstance, and that thread needs a Looper.
	 */
	private MyHandler handler = new MyHandler();
	
	/**
	 * Listeners are kept without duplicates and are iterated in handleMessage on the handler's
	 * thread.
	 */
	private final List<GroupNoticeUpdateListener> groupNoticeUpdateListeners = new ArrayList<GroupNoticeUpdateListener>();
	
	public static GroupNoticeService getInstance(){
		if (groupNoticeService == null) {
			synchronized (GroupNoticeService.class) {
				if (groupNoticeService == null) {
					groupNoticeService = new GroupNoticeService();
				}
			}
		}
		return groupNoticeService;
	}
	
	/**
	 * applicationId and status become the request's two parameters. The other arguments are
	 * carried along only to be echoed back to listeners, so they can update the matching item at
	 * position.
	 */
	public void reviewGroupNotice(String applicationId,String userId,String msgType,String status,int position,String groupId,String className){
		new ReviewGroupNoticeAsy(userId, msgType, status, position, groupId,Constants.REVIEW_INTO_GROUP_KEY_CODE,className).myExecute(applicationId,status);
	}
	
	/**
	 * Holds the request context so the handler can tell listeners which notice a reply belongs to.
	 */
	public class ReviewGroupNoticeAsy extends BaseAsyncTask<String, String, String>{

		private String userId;
		private String msgType;
		private String status;
		private int position;
		private String groupId;
		
		public ReviewGroupNoticeAsy(String userId,String msgType,String status,int position,String groupId,String requestCode,String className) {
			super(requestCode,className);
			this.userId = userId;
			this.msgType = msgType;
			this.status = status;
			this.position = position;
			this.groupId = groupId;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is applicationId and params[1] is status, in the order passed to
				// myExecute.
				String result = HttpService.reviewIntoGroup(params[0],params[1]);
				if (StringUtils.isNotEmty(result)) {
					String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					// A code of 100001 is reported as message 3 with no details, and 0 means
					// success; any other code becomes message 2.
					if("100001".equals(errorcode)){
						handler.sendEmptyMessage(3);
					}else if(!"0".equals(errorcode)){
						if (!isCancelled()) {
							Message message = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("userId", userId);
							bundle.putString("msgType", msgType);
							bundle.putString("status", status);
							bundle.putString("groupId", groupId);
							bundle.putInt("position", position);
							// parseInt throws on a null or non-numeric code, and the catch below
							// turns that into message 1. For example, a response without the
							// success field gives null here: neither equals check matches, so the
							// code reaches this line.
							bundle.putInt("errorcode", Integer.parseInt(errorcode));
							bundle.putString("errorMsg", entity);
							message.what = 2;
							message.setData(bundle);
							message.sendToTarget();
						}
					}else{
						Message message = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("userId", userId);
						bundle.putString("msgType", msgType);
						bundle.putString("status", status);
						bundle.putString("groupId", groupId);
						bundle.putInt("position", position);
						message.what = 0;
						message.setData(bundle);
						message.sendToTarget();
					}
				}else{
					// An empty response is reported as message 1, the same as an exception.
					if (!isCancelled()) {
						handler.sendEmptyMessage(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including JSON or number parsing, is reported as message 1 unless
				// the task was cancelled.
				if (!isCancelled()) {
					handler.sendEmptyMessage(1);
				}
			}
			// The return value is not used; all reporting goes through the handler.
			return null;
		}
		
	}
	
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Message codes are 0 for success with the echoed request, 1 for a request or parse
			// failure, 2 for a server error with its code and message, and 3 for the 100001 case.
			// Codes 1 and 3 pass their own number as the error code, with empty strings and
			// position 0.
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				String userId = bundle.getString("userId");
				String msgType = bundle.getString("msgType");
				String status = bundle.getString("status");
				String groupId = bundle.getString("groupId");
				int position = bundle.getInt("position");
				for (final GroupNoticeUpdateListener groupNoticeUpdateListener : groupNoticeUpdateListeners) {
					groupNoticeUpdateListener.onReviewGroupSuccess(userId, msgType, status, position, groupId);
				}
				break;
			case 1:
				for (final GroupNoticeUpdateListener groupNoticeUpdateListener : groupNoticeUpdateListeners) {
					groupNoticeUpdateListener.onGroupNoticeError(1, "", "","","" ,0, "");
				}
				break;
			case 2:
				Bundle errorBundle = msg.getData();
				String errorUserId = errorBundle.getString("userId");
				String errorMsgType = errorBundle.getString("msgType");
				String errorStatus = errorBundle.getString("status");
				String errorGroupId = errorBundle.getString("groupId");
				int errorPosition = errorBundle.getInt("position");
				int errorcode = errorBundle.getInt("errorcode");
				String errorMsg = errorBundle.getString("errorMsg");
				for (final GroupNoticeUpdateListener groupNoticeUpdateListener : groupNoticeUpdateListeners) {
					groupNoticeUpdateListener.onGroupNoticeError(errorcode, errorMsg, errorUserId,errorMsgType,errorStatus,errorPosition, errorGroupId);
				}
				break;
			case 3:
				for (final GroupNoticeUpdateListener groupNoticeUpdateListener : groupNoticeUpdateListeners) {
					groupNoticeUpdateListener.onGroupNoticeError(3, "", "","","" ,0, "");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The contains check keeps each listener registered once, so it is called once per message.
	 */
	public void addGroupNoticeUpdateListeners(GroupNoticeUpdateListener groupNoticeUpdateListener) {
		if(!groupNoticeUpdateListeners.contains(groupNoticeUpdateListener))groupNoticeUpdateListeners.add(groupNoticeUpdateListener);
	}
	
	public void removeGroupNoticeUpdateListeners(GroupNoticeUpdateListener groupNoticeUpdateListener) {
		if(groupNoticeUpdateListeners.contains(groupNoticeUpdateListener))groupNoticeUpdateListeners.remove(groupNoticeUpdateListener);
	}
	
	
}
