/*
 * Keeps group details from the local database and refreshes them from the server in the
 * background, pushing results to registered listeners. getSimpleGroupInfoByDbAndNet answers at
 * once from the database, or with a placeholder on a miss. On a miss it calls updateGroupBean,
 * which queues a TeamThread on a two-thread pool unless that group id is already in flight.
 * TeamThread fetches the details, notifies listeners of members, then tags, then group info, saves
 * the group and frees the id. Listener callbacks therefore run on pool threads, not on the
 * caller's thread.
 */
package com.torrenor.data.service;

import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.GroupInfoUpdateListener;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.User;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupService {
	
	private static volatile GroupService groupService;
	
	private DbHelper dbHelper = DbHelper.getInstance();
	
	/**
	 * An id stays in this list from the moment it is queued until its TeamThread finishes, which
	 * prevents duplicate fetches of the same group.
	 */
	private List<String> list = Collections.synchronizedList(new ArrayList<String>()); //正在更新的群id
	
	/**
	 * At most two fetches run at once; further ones wait in the pool's queue.
	 */
	private ExecutorService groupinfoUpdateThreadPool = Executors.newFixedThreadPool(2);
	
	/**
	 * The copy-on-write list lets pool threads iterate while other threads add or remove
	 * listeners.
	 */
	private final List<GroupInfoUpdateListener> groupInfoUpdateListeners = new CopyOnWriteArrayList<GroupInfoUpdateListener>();
	
	
	public static GroupService getInstance(){
		if (groupService == null) {
			synchronized (GroupService.class) {
				if (groupService == null) {
					groupService = new GroupService();
				}
			}
		}
		return groupService;
	}
	
	//从本地获取群信息
	public GroupBean getGroupInfoByDb(String groupId){
		return dbHelper.getGroupDetailInfo(groupId);
	}
	
	/**
	 * On a database miss the caller gets a GroupBean holding only groupId, and the full data
	 * arrives later through onUpdateGroupInfo.
	 */
	public GroupBean getSimpleGroupInfoByDbAndNet(String groupId,boolean update){
		GroupBean searchGroupBean = dbHelper.getGroupDetailInfo(groupId);
		if (null == searchGroupBean) {
			searchGroupBean = getDefaultGroup(groupId);
			updateGroupBean(groupId);
		}
		return searchGroupBean;
	}
	public void updateGroupBean(String groupId){
		// The check and the add happen under one lock, so two callers cannot both queue the same
		// id; empty ids are never queued.
		synchronized (list) {
			if(!list.contains(groupId) && StringUtils.isNotEmty(groupId)){
				list.add(groupId);
				// The Thread serves only as a Runnable; the pool runs its run method on one of its
				// own threads.
				Thread thread = new TeamThread(groupId);
				groupinfoUpdateThreadPool.execute(thread);
			}
		}
	}
	
	public void updateMessageListener(GroupBean groupBean){
		for(final GroupInfoUpdateListener groupInfoUpdateListener:groupInfoUpdateListeners){
			groupInfoUpdateListener.onUpdateGroupInfo(groupBean);
		}
	}
	
	public void updateGroupTagsListener(List<GroupTagInfo> tags){
		for(final GroupInfoUpdateListener groupInfoUpdateListener:groupInfoUpdateListeners){
			groupInfoUpdateListener.onUpdateGroupTags(tags);
		}
	}
	
	public void updateGroupMemberListener(List<User> users){
		for(final GroupInfoUpdateListener groupInfoUpdateListener:groupInfoUpdateListeners){
			groupInfoUpdateListener.onUpdateGroupMembers(users);
		}
	}
	
	
	public void updateDisbandOrQuitGroupListener(String groupId){
		for(final GroupInfoUpdateListener groupInfoUpdateListener:groupInfoUpdateListeners){
			groupInfoUpdateListener.onDisbandOrQuitGroup(groupId);
		}
	}
	
	/**
	 * 从结果中解析群信息
	 * */
	private GroupBean getGroupDetailInfoByResult(String result) {
		GroupBean myGroupBean = null;
		try {
			String entity = JsonUtils.readjsonString("entity", result);
			if (entity == null || "".equals(entity))
				return null;
			myGroupBean = JsonUtils.resultData(entity, GroupBean.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myGroupBean;
	}
	
	/**
	 * 默认群组信息
	 * @param groupId
	 * @return
	 */
	private GroupBean  getDefaultGroup(String groupId) {
		GroupBean defaultGroupBean = new GroupBean();
		defaultGroupBean.setGroupId(groupId);
		return defaultGroupBean;
	}
	
	
	public void addGroupInfoUpdateListeners(GroupInfoUpdateListener groupInfoUpdateListener) {
		if(!groupInfoUpdateListeners.contains(groupInfoUpdateListener))groupInfoUpdateListeners.add(groupInfoUpdateListener);
	}
	
	public void removeGroupInfoUpdateListeners(GroupInfoUpdateListener groupInfoUpdateListener) {
		if(groupInfoUpdateListeners.contains(groupInfoUpdateListener))groupInfoUpdateListeners.remove(groupInfoUpdateListener);
	}
	
	
	
	class TeamThread extends Thread{
		private String groupId;
		public TeamThread(String groupId){
			this.groupId = groupId;
		}
		public void run() {
			try {
				String result = HttpService.getDetailedGroup(groupId);
				// Only a non-empty response whose success field is "0" is processed; in every
				// other case listeners hear nothing.
				if (null != result && !"".equals(result) && "0".equals(JsonUtils.readjsonString(Constants.SUCCESS, result))) {
					GroupBean groupBean = getGroupDetailInfoByResult(result);
					String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
					
					String memberList = JsonUtils.readjsonString("memberList", entity);
					//解析群员信息,通知监听者
					List<User> userList = JsonUtils.getList(memberList,User.class);
					if (null != userList) {
						updateGroupMemberListener(userList);
					}
					
					String tags = JsonUtils.readjsonString("tags", entity);
					List<GroupTagInfo> tagsList = JsonUtils.getList(tags,GroupTagInfo.class);
					if(null != tagsList){
						updateGroupTagsListener(tagsList);
					}
					if (groupBean != null) {
						// Listeners are told about the group even when it has no id, but only
						// beans with an id are saved.
						if(StringUtils.isNotEmty(groupBean.getGroupId()))dbHelper.saveGroupInfo(groupBean);
						updateMessageListener(groupBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after both success and failure, so a later updateGroupBean for this id can
			// queue a new fetch.
			list.remove(groupId);
		}
		
	}
}
