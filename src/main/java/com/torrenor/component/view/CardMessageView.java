/*
 * Renders a chat card message from its JSON payload and opens a detail screen when the card is
 * tapped. The constructor loads the current user's game roles from the database and inflates one
 * of two layouts by side. setMessage stores the message in a field and the raw payload as the
 * content layout's tag. The click listener reads both back and picks its target from the payload's
 * "type": a join-group system message, a team-member add, or a team invite. setMessage therefore
 * has to run with a non-empty payload before a tap does anything.
 */
package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.activity.team.TeamInfoDetailActivity;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class CardMessageView extends AbstractMessageView {
	
	private DbHelper dbHelper = DbHelper.getInstance();
	
	TextView msgTextView,msgContent;
	ImageView msg_image,card_bottom_icon;
	TextView card_bottom_tv;
	
	RelativeLayout contentLayout;
	private MyMessage myMessage;

	private Context mContext;

	/**
	 * Snapshot of the current user's roles, read once in the constructor and never refreshed; the
	 * click path compares its names with a card's character name.
	 */
	private List<GameRoseInfo> gameRoleList;

	private SimpleMessageView.OnMessageEditListener onResendListener;
	
	public void setOnResendListener(SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	/**
	 * isLeft picks the layout; only the left layout binds the nickname and identity views.
	 */
	public CardMessageView(Context context,boolean isLeft) {
		super(context);
		
		this.mContext=context;
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
		initView(isLeft);
		
	}
	
	private TextView team_title_tv;
	private TextView chat_identity_tv;
	private TextView chat_nick_name_tv;
	private void initView(boolean isLeft) {
		
		
		// On the right side chat_nick_name_tv and chat_identity_tv stay null, which is why
		// setMessage null-checks them before use.
		if (isLeft) {
			view=LayoutInflater.from(mContext).inflate(2130903252, null);
			chat_nick_name_tv = (TextView) view.findViewById(2131363194);
			chat_identity_tv = (TextView) view.findViewById(2131363193);}
		else{
			
			view=LayoutInflater.from(mContext).inflate(2130903253, null);
		}
		team_title_tv=(TextView) view.findViewById(2131363192);
		this.addView(view);
		super.initStatusComponent(mContext);
		msgTextView=(TextView) view.findViewById(2131363214);
		msgContent = (TextView) view.findViewById(2131363216);
		card_bottom_tv = (TextView) view.findViewById(2131363219);
		msg_image = (ImageView) view.findViewById(2131363215);
		card_bottom_icon = (ImageView) view.findViewById(2131363218);
		contentLayout=(RelativeLayout) view.findViewById(2131361918);
		// The target is decided at tap time from the payload string that setMessage left in the
		// layout's tag, not from fields parsed earlier.
		contentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes before any parsing, so an offline tap only shows a
				// message and never navigates.
				if (!PublicMethod.checkNetwork(mContext)) {
					PublicMethod.showMessage(mContext, "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc");
				} else {

					// A null or empty tag means no payload was bound, and the tap is ignored.
					String cardPayLoad = (String) contentLayout.getTag();

					if (!StringUtils.isNotEmty(cardPayLoad)) {
						return;
					}
					String cardActionType = JsonUtils.readjsonString("type", cardPayLoad);

					// The join-group case needs both the payload type and a matching message type,
					// while the team-member add case checks the payload type alone.
					if (("inGroupSystemMsg".equals(cardActionType) && PublicMethod.isInGroupSystemMsgJoinGroup(myMessage.getMsgtype()))
							|| Constants.TEAMMEMBERCHANGE_ADD_TYPE.equals(cardActionType)) {// 请求加入群、组队玩请好友
						Intent mIntent = null;
						if (("inGroupSystemMsg".equals(cardActionType) && PublicMethod.isInGroupSystemMsgJoinGroup(myMessage.getMsgtype()))) {// 请求加入群
							String userId = JsonUtils.readjsonString("userid", cardPayLoad);
							// Tapping your own card opens the personal center with no extras; any
							// other user id goes to the friend detail page.
							if (HttpUser.userId.equals(userId)) {// 点击自己跳到个人中心
								mIntent = new Intent(mContext, NewPersonalCenterActivity.class);

							} else {// 点击好友跳到个人信息
								mIntent = new Intent(mContext, NewFriendInfoDetailActivity.class);
								mIntent.putExtra("userId", userId);
								// The fromPage extra tells the friend page whether the card came
								// from a group chat or a one-to-one chat.
								if (isGroup) {
									mIntent.putExtra("fromPage", "KKChatController_group");
								} else {
									mIntent.putExtra("fromPage", "KKChatController_normal");
								}
							}
							mContext.startActivity(mIntent);

						} else {// 组队玩请好友
							if (Constants.TEAMMEMBERCHANGE_ADD_TYPE.equals(cardActionType)) {

								// teamUser is a nested JSON string: failedmsg and the character
								// fields are read from it, while gameid comes from the top-level
								// payload. If teamUser is empty the tap does nothing.
								String teamUser = JsonUtils.readjsonString("teamUser", cardPayLoad);
								if (StringUtils.isNotEmty(teamUser)) {
									String teamFailedmsg = JsonUtils.readjsonString("failedmsg", teamUser);
									String teamGameId = JsonUtils.readjsonString("gameid", cardPayLoad);
									String characterId = JsonUtils.readjsonString("characterId", teamUser);
									String characterName = JsonUtils.readjsonString("characterName", teamUser);
									String realm = JsonUtils.readjsonString("realm", teamUser);


									// A failedmsg of "404" or "notSupport" only shows a message,
									// and no screen is started.
									if ("404".equals(teamFailedmsg)) {
										PublicMethod.showMessage(mContext, "\u8be5\u89d2\u8272\u4e0d\u5b58\u5728\u6216\u672a\u6fc0\u6d3b");

									} else if ("notSupport".equals(teamFailedmsg)) {
										PublicMethod.showMessage(mContext, "\u8be5\u6e38\u620f\u6682\u4e0d\u652f\u6301\u89d2\u8272\u8be6\u60c5\u5c55\u793a");
									} else {
										// gameid "2" opens the native role page; every other game
										// id opens the role page in a web view.
										if ("2".equals(teamGameId)) {
											Boolean isMe = false;
											// isMe becomes true if any stored role's name equals
											// characterName; the loop does not stop early. For
											// example, roles "A" and "B" with characterName "B"
											// give page 1, and a missing or empty list gives page
											// 2.
											if (gameRoleList != null && gameRoleList.size() > 0) {
												String roleName = characterName;
												for (int i = 0; i < gameRoleList.size(); i++) {
													if (gameRoleList.get(i).getName().equals(roleName)) {
														isMe = true;
													}
												}

											}
											mIntent = new Intent(mContext, PersonalDetails.class);
											mIntent.putExtra(Constants.CHARACTERNAME, characterName);
											mIntent.putExtra(Constants.GAMEREALM, realm);
											mIntent.putExtra("isMain", false);
											if (isMe) {
												mIntent.putExtra("page", 1);
											} else {
												mIntent.putExtra("page", 2);
											}
										} else {
											// characterName and realm are URL-encoded. characterId
											// and gameid are appended as they come, with
											// gameid also placed between the two fixed URL parts.
											String url = HttpUser.URL_HTML5_START_ROLE + teamGameId + HttpUser.URL_HTML5_END_ROLE + "characterid=" + characterId + "&characterName="
													+ StringUtils.urlEncode(characterName, "UTF-8") + "&realm=" + StringUtils.urlEncode(realm, "UTF-8") + "&gameid=" + teamGameId;

											// The web view gets the built URL and the raw
											// character fields as separate extras, so the fields
											// are available without parsing the URL.
											mIntent = new Intent(mContext, RoleDetailWebViewActivity.class);
											mIntent.putExtra(Constants.CHARACTERNAME, characterName);
											mIntent.putExtra(Constants.CHARACTERID, characterId);
											mIntent.putExtra("gameid", teamGameId);
											mIntent.putExtra(Constants.GAMEREALM, realm);
											mIntent.putExtra("url", url);
										}

										mContext.startActivity(mIntent);
									}
								}
							} else {
								String userId = JsonUtils.readjsonString("userid", cardPayLoad);
								if (HttpUser.userId.equals(userId)) {// 点击自己跳到个人中心
									mIntent = new Intent(mContext, NewPersonalCenterActivity.class);

								} else {// 点击好友跳到个人信息
									mIntent = new Intent(mContext, NewFriendInfoDetailActivity.class);
									mIntent.putExtra("userId", userId);
									if (isGroup) {
										mIntent.putExtra("fromPage", "KKChatController_group");
									} else {
										mIntent.putExtra("fromPage", "KKChatController_normal");
									}
								}
								mContext.startActivity(mIntent);
							}
						}

					} else if ("teamInvite".equals(cardActionType)||"teamInviteInGroup".equals(cardActionType)) {// 跳转到房间详情界面
						
						// For team invites, the payload key targetGroupId is passed on under the
						// extra name "groupId".
						String roomId = JsonUtils.readjsonString("roomId", cardPayLoad);
						String gameid = JsonUtils.readjsonString("gameid", cardPayLoad);
						String groupId = JsonUtils.readjsonString("targetGroupId", cardPayLoad);
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, TeamInfoDetailActivity.class);
						mIntent.putExtra("roomId", roomId);
						mIntent.putExtra("gameid", gameid);
						mIntent.putExtra("groupId", groupId);
						mContext.startActivity(mIntent);
					}
				}

			}
		});
	}


	/**
	 * Base header, status and time are always set, but card content is only refreshed when the
	 * payload is non-empty. With an empty payload, the content views and the layout tag keep
	 * whatever they held before.
	 */
	@Override
	public void setMessage(final MyMessage myMessage,User user,String groupNickName) {

		super.setUser(user,groupNickName);
		super.setStatus(myMessage.getStatus());

		super.setTime(MyDate.getDateFromLong(myMessage.getMsgTime()));
		
		// The failure image carries the message object as its tag.
		faileImage.setTag(myMessage);
		this.myMessage = myMessage;

		if (StringUtils.isNotEmty(myMessage.getPayLoad())) {

			setCardUserImg(user);

			// The payload is parsed into a bean only to read its type; the raw string is what the
			// click handler later parses.
			PayLoadBean payLoadBean = JsonUtils.resultData(myMessage.getPayLoad(), PayLoadBean.class);
			contentLayout.setTag(myMessage.getPayLoad());
			// These conditions mirror the click handler, so the bottom label matches where a tap
			// leads. Payloads of any other type leave the icon, label and text unchanged.
			if (("inGroupSystemMsg".equals(payLoadBean.getType()) &&PublicMethod.isInGroupSystemMsgJoinGroup(myMessage.getMsgtype())) || Constants.TEAMMEMBERCHANGE_ADD_TYPE.equals(payLoadBean.getType())) {//请求加入群、角色详情卡片
				card_bottom_icon.setImageResource(2130837779);
				if ("inGroupSystemMsg".equals(payLoadBean.getType())&& PublicMethod.isInGroupSystemMsgJoinGroup(myMessage.getMsgtype())) {
					card_bottom_tv.setText("\u7528\u6237\u8be6\u60c5");
				} else if (Constants.TEAMMEMBERCHANGE_ADD_TYPE.equals(payLoadBean.getType())) {
					card_bottom_tv.setText("\u89d2\u8272\u8be6\u60c5");
				} else {
					card_bottom_tv.setText("\u7528\u6237\u8be6\u60c5");
				}
				setJoinGroupData(myMessage);
			} else if ("teamInvite".equals(payLoadBean.getType())||"teamInviteInGroup".equals(payLoadBean.getType())) {//组队玩请好友
				card_bottom_icon.setImageResource(2130837770);
				card_bottom_tv.setText("\u7ec4\u961f\u9080\u8bf7");
				setTeamInviteData(myMessage.getPayLoad());
			}
			
			
			// The nickname comes from the group nickname first, then the user's alias, then the
			// user's nickname. A null user gives an empty name.
			if (isGroup) {
				if (chat_identity_tv != null) {
					String payLoad = myMessage.getPayLoad();
					String groupUserShipType = "";
					if (StringUtils.isNotEmty(payLoad)) {
						groupUserShipType = JsonUtils.readjsonString("groupUserShipType", payLoad);
					}
					PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv, chat_nick_name_tv, groupUserShipType, 18);
				}
				if (chat_nick_name_tv != null) {
					chat_nick_name_tv.setVisibility(View.VISIBLE);
					String nick_name = "";
					if (StringUtils.isNotEmty(groupNickName)) {
						nick_name = groupNickName;
					} else if (user == null) {
						nick_name = "";
					} else if (StringUtils.isNotEmty(user.getAlias())) {
						nick_name = user.getAlias();
					} else {
						nick_name = user.getNickname();
					}
					chat_nick_name_tv.setText(nick_name);
				}
			}

			else {
				if (chat_nick_name_tv != null) {
					chat_nick_name_tv.setVisibility(View.GONE);
				}
			}
			
			// teamPosition is ignored; the team title is hidden on every bind.
			initTeamPositionTextView(myMessage.getTeamPosition());
			
		}

	}
	
	/**
	 * User id "10000" gets a fixed image. Otherwise a head icon other than "" is loaded with a
	 * gender default as fallback; a null icon also takes this branch because only "" is compared.
	 * A null user gets the default for a null gender.
	 */
	private void setCardUserImg(User user){
		if (user != null) {
			
			if ("10000".equals(user.getId())) {
				msg_image.setImageResource(2130837552);
			}else{
				
				if (!"".equals(user.getHeadIcon())) {
					BitmapXUtil.display(mContext, msg_image, user.getHeadIcon(), PublicMethod.getDefaultPictureResId(user.getGender()), 10);
				}else{
					BitmapXUtil.display(mContext, msg_image, PublicMethod.getDefaultPictureResId(user.getGender()), 10);
				}
			}
			
		}else{
			BitmapXUtil.display(mContext, msg_image, PublicMethod.getDefaultPictureResId(null), 10);
		}
	}
	
	/**
	 * Each of the two text views is shown only when its payload field ("description" or "msg") is
	 * non-empty, and hidden otherwise.
	 */
	private void setTeamInviteData(String payLoad){
		String description = JsonUtils.readjsonString("description", payLoad);
		
		if (StringUtils.isNotEmty(description)) {
			msgContent.setVisibility(View.VISIBLE);
			msgContent.setText(description);
		}else{
			msgContent.setVisibility(View.GONE);
		}
		
		String teamInfo = JsonUtils.readjsonString("msg", payLoad);
		
		if (StringUtils.isNotEmty(teamInfo)) {
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(teamInfo);
		}else{
			msgTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Join-group cards show the message body in msgContent and always hide msgTextView.
	 */
	private void setJoinGroupData(MyMessage myMessage){
		msgTextView.setVisibility(View.GONE);
		msgContent.setVisibility(View.VISIBLE);
		msgContent.setText(myMessage.getBody());
		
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

	/**
	 * Does nothing; card text is set only through setMessage.
	 */
	@Override
	public void setMsgContent(CharSequence msgContent) {
		
	}

	@Override
	public void setMsgDetailBtnListener(OnLongClickListener onLongClickListener) {
		// The long-press listener covers the whole card area.
		this.contentLayout.setOnLongClickListener(onLongClickListener);
	}

	@Override
	public void reSendMessage() {
		// Needs setOnResendListener to have been called first; resend is requested with false.
		onResendListener.onResend(myMessage, false);
	}

}
