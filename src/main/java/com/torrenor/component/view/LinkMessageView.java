/*
 * Renders a chat bubble for a shared link or a team invite message, and sends taps on it to the
 * matching screen. The constructor inflates a left or right layout and wires a click listener on
 * the content area. setMessage fills the views from the message's JSON payload and stores that raw
 * payload as the content area's tag. The click handler reads the payload back from the tag, so a
 * tap acts on whatever setMessage stored last. It branches first on the payload "type" and then,
 * for type "3", on "isDyn" to choose the activity and its extras. Long presses and resends go to
 * listeners the host supplies.
 */
package com.torrenor.component.view;

import com.torrenor.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.MainActivity;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.activity.finder.FriendCircleActivity;
import com.torrenor.activity.finder.MagicGirlRankingActivity;
import com.torrenor.activity.finder.NormalWebActivity;
import com.torrenor.activity.finder.RecordStatisticsActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.LOLKeyWordWebActivity;
import com.torrenor.activity.personalCenter.UserLevelActivity;
import com.torrenor.activity.team.TeamInfoDetailActivity;
import com.torrenor.activity.webview.WebViewGeneralActivity;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageReadService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 图文分享
 * 
 */
@SuppressLint("ViewConstructor")
public class LinkMessageView extends AbstractMessageView {

	/**
	 * Last message passed to setMessage; reSendMessage hands it to the resend listener.
	 */
	private MyMessage myMessage;
	private Context mContext;

	ImageView msg_image;
	TextView msgTextView,msgContent;

	RelativeLayout contentLayout;

	/**
	 * Supplied by the host through setOnResendListener and called from reSendMessage.
	 */
	private SimpleMessageView.OnMessageEditListener onResendListener;
	private TextView chat_nick_name_tv;
	private TextView chat_identity_tv;
	private TextView team_title_tv;
	/**
	 * Holds the per-user first-visit flag for the ranking page opened when isDyn is "6".
	 */
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();

	public void setOnResendListener(
			SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;
	}

	/**
	 * isLeft picks the left layout, which has nickname and identity views, or the right layout,
	 * which has neither.
	 */
	public LinkMessageView(Context context, boolean isLeft) {
		super(context);
		mContext = context;
		initView(isLeft);
	}

	/**
	 * Only the left layout's nickname and identity views are looked up, so on the right side they
	 * stay null; setMessage checks for null before it uses them.
	 */
	private void initView(boolean isLeft) {
		if (isLeft) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.message_content_layout_left_link, null);
			chat_nick_name_tv = (TextView) view.findViewById(R.id.chat_nick_name_tv);
			chat_identity_tv = (TextView) view.findViewById(R.id.chat_identity_tv);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.message_content_layout_right_link, null);
		}
		team_title_tv = (TextView) view.findViewById(R.id.team_title_tv);
		addView(view);
		initStatusComponent(mContext);

		msgTextView = (TextView)view.findViewById(R.id.msg_textView);
		msgContent = (TextView)view.findViewById(R.id.msg_content);

		msg_image = (ImageView) view.findViewById(R.id.msg_image);
		contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);

		contentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raw payload JSON string stored by setMessage; every key below is read from it on
				// each tap.
				String payLoad = (String)contentLayout.getTag();
				String type = JsonUtils.readjsonString("type", payLoad);
				// Type "3" is a shared item whose destination depends on isDyn. Type values and
				// isDyn values not matched below do nothing.
				if ("3".equals(type)) {
					String messageid = JsonUtils.readjsonString("messageid", payLoad);
					String userid = JsonUtils.readjsonString("userid", payLoad);
					String isDyn = JsonUtils.readjsonString("isDyn", payLoad);
					// isDyn "1" opens channel info detail and passes messageid as "infoId".
					if ("1".equals(isDyn)) {
						Intent intent = new Intent(mContext, ChannelInformationDetailActivity.class);
						intent.putExtra("infoId", messageid);
						mContext.startActivity(intent);
					} else {
						// An isDyn of "0", or an empty or missing one, opens dynamic detail,
						// marked as coming from a link and carrying the poster's userid.
						if ("0".equals(isDyn) || !StringUtils.isNotEmty(isDyn)) {
							Intent intent = new Intent();
							intent.setClass(mContext, DynamicDetailActivity.class);
					    	intent.putExtra("messageid", messageid);
					    	intent.putExtra("isLinkintent", true);
					    	intent.putExtra("userid", userid);
					    	mContext.startActivity(intent);
						} else {
							if ("2".equals(isDyn)) {
								String gameid_h5s = JsonUtils.readjsonString("gameid", payLoad);
								String characterid = JsonUtils.readjsonString(Constants.CHARACTERIDBIG, payLoad);
								String characterName = JsonUtils.readjsonString("characterName", payLoad);
								String realm = JsonUtils.readjsonString(Constants.GAMEREALM, payLoad);

								// For example, gameid "7" and characterid "9" give start + "7" +
								// end +
								// "characterid=9&characterName=<encoded>&realm=<encoded>&gameid=7".
								// Name and realm are URL-encoded as UTF-8 because they may hold
								// spaces or non-ASCII text.
								String htm = HttpUser.URL_HTML5_START_ROLE + gameid_h5s + HttpUser.URL_HTML5_END_ROLE 
										+ "characterid="+characterid+"&characterName="+StringUtils.urlEncode(characterName, "UTF-8")
										+"&realm="+ StringUtils.urlEncode(realm, "UTF-8") +"&gameid="+gameid_h5s;
								Intent intent = new Intent(mContext, RoleDetailWebViewActivity.class);
								intent.putExtra(Constants.CHARACTERNAME, characterName);
								intent.putExtra("gameid", gameid_h5s);
								intent.putExtra(Constants.CHARACTERID, characterid);
								intent.putExtra(Constants.GAMEREALM, realm);
								intent.putExtra("url", htm);
								mContext.startActivity(intent);
							} else if ("3".equals(isDyn)) {
								String gameid_h5s = JsonUtils.readjsonString("gameid", payLoad);
								String characterid = JsonUtils.readjsonString(Constants.CHARACTERIDBIG, payLoad);
								String characterName = JsonUtils.readjsonString("characterName", payLoad);
								String realm = JsonUtils.readjsonString(Constants.GAMEREALM, payLoad);
								String url = JsonUtils.readjsonString("url", payLoad);

								Intent intent = new Intent(mContext, RecordStatisticsActivity.class);
								intent.putExtra(Constants.CHARACTERNAME, characterName);
								intent.putExtra(Constants.GAMEREALM, realm);
								intent.putExtra("gameid", gameid_h5s);
								intent.putExtra(Constants.CHARACTERID, characterid);
								intent.putExtra("url", url);
								mContext.startActivity(intent);
							}else if("4".equals(isDyn)){
								// isDyn "4" reads the link from "urlLink", not "url". A title is
								// passed only when isShowTitle is "1".
								String url = JsonUtils.readjsonString("urlLink", payLoad);
								String isShowTitle = JsonUtils.readjsonString("isShowTitle", payLoad);

								Intent intent = new Intent(mContext, NormalWebActivity.class);
								intent.putExtra("isShowTitle", isShowTitle);
								if("1".equals(isShowTitle)){
									String title = JsonUtils.readjsonString("title", payLoad);
									intent.putExtra("title", title);
								}
								// On the app's own host the session token is appended. "…/a?x=1"
								// becomes "…/a?x=1&token=T" and "…/a" becomes "…/a?token=T".
								if(WebViewGeneralActivity.isOwnHost(url)){
									url=url+(url.contains("?")?"&":"?")+"token="+HttpUser.token;
								}
								intent.putExtra("url", url);
								mContext.startActivity(intent);
							}else if("5".equals(isDyn)){
								Intent levelIntent = new Intent(mContext, UserLevelActivity.class);
								User user = UserService.getInstance().getConstactUser(HttpUser.userId);
								if(user!=null){
									String userImgUrl = ImageService.getHeadImagesFromRuturnImg(user.getImg(), 200);
									levelIntent.putExtra("userImg", userImgUrl);
								}
								mContext.startActivity(levelIntent);
							}else if("6".equals(isDyn)){
								User user = UserService.getInstance().getConstactUser(HttpUser.userId);
								
								// The flag key is suffixed with the current user id and defaults
								// to true. It is cleared after launch, so only the first visit
								// sends isFirst=1.
								boolean isFirst = mysharedPreferences.getBooleanValue("magic_girl_rank_html5_is_first_flag".concat(HttpUser.userId),true);
								Intent rankIntent = new Intent(mContext, MagicGirlRankingActivity.class);
								// Gender is sent empty when the current user is not found among
								// contacts.
								String url = HttpUser.URL_MAGIC_GIRL_RANK+(HttpUser.URL_MAGIC_GIRL_RANK.contains("?")?"&":"?")+"token="+HttpUser.token+"&gender="+(user != null ? user.getGender() : "")+"&isFirst="+(isFirst ? "1" : "0")+"&gameid="+HttpUser.gameid+"&from=android";
								rankIntent.putExtra("url", url);
								rankIntent.putExtra("isFirst", isFirst);
								mContext.startActivity(rankIntent);
								MobclickAgent.onEvent(mContext, "magicGirlRank");
								mysharedPreferences.putBooleanValue("magic_girl_rank_html5_is_first_flag".concat(HttpUser.userId),false);
							}else if("7".equals(isDyn)){	   
								MobclickAgent.onEvent(mContext, "intoFriendCircle");
								Intent intent = new Intent(mContext,FriendCircleActivity.class);
								// Count of unread friend-dynamic messages. The dynNumber extra is
								// added only when that count is nonzero.
								int dynNumber = DbHelper.getInstance().searchNotReadDynByUserName(Constants.FRIEND_DYNAMIC_MSG,"8");
								intent.putExtra("gameid", HttpUser.gameid);
								intent.putExtra("isFromName",Constants.FRIENDCIRCLE);
								if(dynNumber!=0){
									intent.putExtra("dynNumber",true);
								}
								mContext.startActivity(intent);
								
								///将动态消息对应的动作设为已读状态
								DbHelper.getInstance().changeAllMsgToisReadByMsgType("sys00000008", "8");
								MessageReadService.getInstance().readMessage(null);
							}else if("8".equals(isDyn)){
								Intent intent = new Intent(mContext,MainActivity.class);
								intent.putExtra("type","magicGirlType");
								mContext.startActivity(intent);
							}else if("10".equals(isDyn)){
								Intent intent = new Intent(mContext, WebViewGeneralActivity.class);
								intent.putExtra("urlJson", JsonUtils.readjsonString("params", payLoad));
								mContext.startActivity(intent);
							}else if("11".equals(isDyn)){
								Intent intent = new Intent(mContext, LOLKeyWordWebActivity.class);
								intent.putExtra("realm",JsonUtils.readjsonString(Constants.GAMEREALM, payLoad));
								intent.putExtra("characterName",JsonUtils.readjsonString("characterName", payLoad));
								mContext.startActivity(intent);
							}
						}
					}
				} else if ("teamInvite".equals(type) || "teamInviteInGroup".equals(type)) {
					String roomId = JsonUtils.readjsonString("roomId", payLoad);
					String gameId = JsonUtils.readjsonString("gameid", payLoad);
					String groupId = JsonUtils.readjsonString("targetGroupId", payLoad);

					Intent intent = new Intent();
					intent.setClass(mContext, TeamInfoDetailActivity.class);
					intent.putExtra("roomId", roomId);
					intent.putExtra("gameid", gameId);
					intent.putExtra("groupId", groupId);
					mContext.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Sets the user, status and time through the parent class and tags the failure image with the
	 * message. When the payload is empty, the content, nickname and team title views are left as
	 * they were.
	 */
	@Override
	public void setMessage(MyMessage msg, User user, String groupNickName) {
		super.setUser(user, groupNickName);
		super.setStatus(msg.getStatus());
		super.setTime(MyDate.getDateFromLong(msg.getMsgTime()));
		faileImage.setTag(msg);
		myMessage = msg;
		// The raw payload is parsed once into a bean for its type and stored as a string tag for
		// the click handler.
		if (StringUtils.isNotEmty(msg.getPayLoad())) {
			PayLoadBean payLoadBean = JsonUtils.resultData(msg.getPayLoad(), PayLoadBean.class);
			contentLayout.setTag(msg.getPayLoad());
			if ("3".equals(payLoadBean.getType())) {
				setDynamicData(payLoadBean);
			} else if ("teamInvite".equals(payLoadBean.getType()) || "teamInviteInGroup".equals(payLoadBean.getType())) {
				setTeamInviteData(msg.getPayLoad());
			}
			// In group chat the left bubble shows the sender's group identity and nickname.
			// Otherwise the nickname is hidden.
			if (isGroup) {
				if (chat_identity_tv != null) {
					String payload = msg.getPayLoad();
					String groupUserShipType = "";
					if (StringUtils.isNotEmty(payload)) {
						groupUserShipType = JsonUtils.readjsonString("groupUserShipType", payload);
					}
					// The identity comes from the payload's groupUserShipType, or is empty if the
					// payload has none.
					PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv, chat_nick_name_tv, groupUserShipType, 18);
				}
				if(chat_nick_name_tv != null){
					chat_nick_name_tv.setVisibility(View.VISIBLE);
					// The group nickname wins, then the contact alias, then the nickname; a null
					// user gives "". For example, an empty group nickname with alias "Ann" shows
					// "Ann".
					String nickName;
					if (StringUtils.isNotEmty(groupNickName)) {
						nickName = groupNickName;
					} else if (user == null) {
						nickName = "";
					} else if (StringUtils.isNotEmty(user.getAlias())) {
						nickName = user.getAlias();
					} else {
						nickName = user.getNickname();
					}
					chat_nick_name_tv.setText(nickName);
				}
			} else {
				if (chat_nick_name_tv != null) {
					chat_nick_name_tv.setVisibility(View.GONE);
				}
			}
			initTeamPositionTextView(msg.getTeamPosition());
		}
	}

	/**
	 * The image is always shown: the payload "img" at head size 200, or the default picture when
	 * "img" is empty. The description and message lines are each hidden when empty.
	 */
	private void setTeamInviteData(String payLoad) {
		String img = JsonUtils.readjsonString("img", payLoad);
		msg_image.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmty(img)) {
			String imageUrl = ImageService.getHeadImagesFromRuturnImg(img, 200);
			BitmapXUtil.display(mContext, msg_image, imageUrl, R.drawable.default_pic, 10);
		} else {
			BitmapXUtil.display(mContext, msg_image, R.drawable.default_pic, 10);
		}
		String description = JsonUtils.readjsonString("description", payLoad);
		if (StringUtils.isNotEmty(description)) {
			msgContent.setVisibility(View.VISIBLE);
			msgContent.setText(description);
		} else {
			msgContent.setVisibility(View.GONE);
		}
		String msg = JsonUtils.readjsonString("msg", payLoad);
		if (StringUtils.isNotEmty(msg)) {
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(msg);
		} else {
			msgTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * A thumb that is null, "" or the literal "null" hides the image. With no title, only the
	 * trimmed message line shows. With a title, both lines show.
	 */
	private void setDynamicData(PayLoadBean payLoadBean) {
		String msgImg = payLoadBean.getThumb();
		if(msgImg == null || "".equals(msgImg) || "null".equals(msgImg)){
			msg_image.setVisibility(View.GONE);
		}else{
			String imageUrl = ImageService.getHeadImagesFromRuturnImg(payLoadBean.getThumb());
			msg_image.setVisibility(View.VISIBLE);
			BitmapXUtil.display(mContext, msg_image, imageUrl, R.drawable.default_pic, 10);
		}
		if(payLoadBean.getTitle() == null || "".equals(payLoadBean.getTitle())){
			msgContent.setVisibility(View.VISIBLE);
			msgContent.setText(StringUtils.isNotEmty(payLoadBean.getMsg()) ? payLoadBean.getMsg().trim() : "");
			msgTextView.setVisibility(View.GONE);
		}else{
			msgContent.setVisibility(View.VISIBLE);
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(payLoadBean.getTitle());
			msgContent.setText(StringUtils.isNotEmty(payLoadBean.getMsg()) ? payLoadBean.getMsg().trim() : "");
		}
	}

	/**
	 * Hides the team title view whenever the layout has one.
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
	 * The body is set from the payload in setMessage, not through this method.
	 */
	@Override
	public void setMsgContent(CharSequence msgContent) {
	}

	/**
	 * Long presses anywhere on the content area go to the given listener.
	 */
	@Override
	public void setMsgDetailBtnListener(OnLongClickListener onLongClickListener) {
		contentLayout.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Resends the message last passed to setMessage, with false as the second argument.
	 */
	@Override
	public void reSendMessage() {
		onResendListener.onResend(myMessage, false);
	}
}
