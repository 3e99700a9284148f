/*
 * Reacts to role, PVE-score and title messages by re-fetching the current user's role and title
 * info. When a character message's payload type is "characterAuthedByOthers", it first deletes
 * that role locally, passes the locally stored preference list to the team-push service and
 * refreshes the team list. A single shared instance is built with double-checked locking, and its
 * services are set before it is published.
 */
package com.torrenor.data.service.msglistener;

import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.data.service.TeamService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PreferenceBean;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;

import java.util.List;

/**
 * @Description: 角色与头衔更新监听
 */
public class RoleAndTitleMessageListener implements IMessageListerner{
	
	private static volatile RoleAndTitleMessageListener roleAndTitleMessageListener;
	
	private RoleAndTitleService roleAndTitleService;
	
	private TeamPushService teamPushService;
	
	private TeamService teamService;
	
	private DbHelper dbHelper;
	
	
	public static RoleAndTitleMessageListener getInstance(){
		if(roleAndTitleMessageListener == null){
			synchronized (RoleAndTitleMessageListener.class) {
				if(roleAndTitleMessageListener == null){  
					RoleAndTitleMessageListener listener = new RoleAndTitleMessageListener();
					
					listener.roleAndTitleService = RoleAndTitleService.getInstance();
					listener.teamPushService = TeamPushService.getInstance();
					listener.teamService = TeamService.getInstance();
					listener.dbHelper = DbHelper.getInstance();
					roleAndTitleMessageListener = listener;
				}
			}
		}
		return roleAndTitleMessageListener; 
	}
	
	
	@Override
	public void onMessage(MyMessage message) {
		String type = message.getMsgtype();
		// Any other message type is ignored.
		if (PublicMethod.isCharacter(type) || PublicMethod.isPveScore(type) || PublicMethod.isTitle(type)) {
			if(PublicMethod.isCharacter(type)){
				// Parsing or service failures are printed and swallowed, so the role and title
				// refresh below still runs.
				try {
					String payload = message.getPayLoad();
					String messageBody = message.getBody();
					
					// The type comes from the payload JSON, while the character id comes from the
					// body JSON.
					String typeCharater = JsonUtils.readjsonString("type", payload);
					String characterid = JsonUtils.readjsonString("characterid", messageBody);
					
					if("characterAuthedByOthers".equals(typeCharater)){
						roleAndTitleService.deleteUserRole(characterid);
						
						// The preference list is read only after the role is deleted, so the
						// team-push update and team list refresh see the post-deletion state.
						List<PreferenceBean> listsBean = dbHelper.getPreferenceList();//直接从本地获取最新偏好列表
						teamPushService.updateTeamPreferenceListener(listsBean);
						teamService.updateMyTeamList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Runs for all three message types, after any deletion above.
			roleAndTitleService.getRoleInfo(HttpUser.userId);
			roleAndTitleService.getTitleInfo(HttpUser.userId, "");
		}
	}
}
