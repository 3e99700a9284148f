/*
 * Backs a chat-room ListView with a list of MyMessage objects and turns each one into a row.
 * getMsgType classifies a message from its JSON payload type and its msgtype. getViewType maps
 * that class to one of twelve view-type ids, choosing by whether the sender is HttpUser.userId.
 * getSimpleView then binds either a holder-based layout (group system notice, mini-game result) or
 * an AbstractMessageView subclass. Views created here register the adapter as their resend,
 * delete, upload, audio and image-click callback, and those callbacks update the database,
 * listData and status through the handler. Older history loads on a worker thread from the local
 * database or the server and comes back to the caller's Handler as message 13.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.message.MiniGameAddQuestionActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.RoomChatContentLongPop;
import com.torrenor.component.view.AbstractMessageView;
import com.torrenor.component.view.ChatRoomStartGameMessageView;
import com.torrenor.component.view.LOLCardMessageView;
import com.torrenor.component.view.SimpleMessageView;
import com.torrenor.component.view.listview.ChatListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.UserService;
import com.torrenor.data.service.msglistener.MessageAckListener;
import com.torrenor.model.GameResultBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.User;
import com.torrenor.model.XmppMsgItem;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.audio.SpeexAudioUtils;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.XmppManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each message view created below takes this adapter as its listener, so the overridden callbacks
 * further down are how rows report resend, delete, upload progress, audio playback and image
 * clicks back to the list and the database.
 */
public class RoomChattingAdapter extends BaseAdapter implements AudioMessageView.OnAudioClickListener, ImageMessageView.OnSendImageMessageListener,
        SimpleMessageView.OnMessageEditListener
{
    /** 消息类型 **/
    private int IMVT_RIGHT_MSG = 0; //仅仅简单的文本内容
    
    private int IMVT_LEFT_MSG = 1;  //仅仅简单的文本内容
    
    private int IMVT_LEFT_IMAGE_MSG = 2;  //图片
    
    private int IMVT_RIGHR_IMAGE_MSG = 3; //图片
    
    /**
     * Used for both the sender's own messages and other people's, so system notices share one
     * layout regardless of side.
     */
    private int GROUP_SYS_MSG = 4; //群系统消息

    private int IMVT_LEFT_AUDIO_MSG = 5; //仅仅简单的声音消息
    
    private int IMVT_RIGHR_AUDIO_MSG = 6;  //声音消息

    private int TEAM_INVITE_CARD_LEFT_MSG = 7; //组队卡片消息能

    private int TEAM_INVITE_CARD_RIGHT_MSG = 8; //组队卡片消息能
    
    private int START_MINI_GAME_LEFT_MSG = 9; //开始玩小游戏
    
    private int START_MINI_GAME_RIGHT_MSG = 10; //开始玩小游戏
    
    /**
     * Like GROUP_SYS_MSG, returned for both sides, so game results always use the
     * message_item_game_result layout.
     */
    private int MINI_GAME_RESULT_MSG = 11; //游戏结束
    
    /**
     * Inflates layouts, builds message views and launches the image browser and add-question
     * screens; setActivity must run before the first getView or loadMoreMsg callback that needs
     * it.
     */
    private Activity context;
    
    /**
     * Rows in display order: index 0 is the top row, and loadMoreMsg and getXmppNetMsg use it as
     * the anchor when paging back through history.
     */
    private List<MyMessage> listData = new ArrayList<MyMessage>(); //显示项
    
    /**
     * Handed to every message view and also used to build the local audio file path that onDelete
     * removes.
     */
    private String chatId;  //会话id

    /**
     * Sent as the "chatRoomId" extra when the game loser opens MiniGameAddQuestionActivity.
     */
    private String chatRoomId;  //chatRoomId
    
    /**
     * When set, onResend sends through sendGroupMsg with this user's nickname; when null it falls
     * back to sendMsg.
     */
    private User myUser;

    private UserService userService = UserService.getInstance();

    private DbHelper dbHelper = DbHelper.getInstance();

    private XmppManager xmppManager = XmppManager.getInstance();

    private MessageService messageService = MessageService.getInstance();

    /**
     * Consulted by userOnResendAllMsg so that messages already awaiting an acknowledgement are not
     * sent twice.
     */
    private MessageAckListener messageAckListener = MessageAckListener.getInstance();

    private FaceUtil faceUtil = FaceUtil.getInstance();

    /**
     * Forwarded to every AudioMessageView created in createAudioMessageView; recycled views keep
     * the one set at creation.
     */
    private AudioMessageView.OnSensorManagerListener onSensorManagerListener;

    /**
     * onDelete calls its onRefresh when deleting the last message empties listData.
     */
    private ChatListView.OnRefreshListener listViewListener;

    /**
     * One shared popup instance that every MsgDetailBtnListener reconfigures and shows on
     * long-press.
     */
    private RoomChatContentLongPop roomChatContentLongPop = RoomChatContentLongPop.getInstance();

    /**
     * Set on each message view both when it is created and when it is rebound, so a later setter
     * call reaches recycled rows too.
     */
    private ChattingListViewAdapter.OnUserIconOnClickListener onUserIconOnClickListener;

    public void setActivity(Activity context)
    {
        this.context = context;
    }

    public void setOnSensorManagerListener(AudioMessageView.OnSensorManagerListener onSensorManagerListener)
    {
        this.onSensorManagerListener = onSensorManagerListener;
    }   

    public void setChatRoomId(String chatRoomId)
    {
        this.chatRoomId = chatRoomId;
    }

    public void setChatId(String chatId)
    {
        this.chatId = chatId;
    }

    public void setMyUser(User myUser)
    {
        this.myUser = myUser;
    }

    /**
     * URLs of every image message seen so far, without duplicates, in the order they were
     * registered; onClickImage passes it to ImageBrowserActivity together with the clicked image's
     * index.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    /**
     * Rows are never selectable as list items; all interaction goes through listeners on the child
     * views or on the row itself.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Returns the live list rather than a copy, so callers that change it must call
     * notifyDataSetChanged themselves.
     */
    public List<MyMessage> getListData()
    {
        return listData;
    }

    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // 增加消息到底部
    public void addMessage(MyMessage myMessage, boolean isNotify)
    {
        // Appends at the bottom and registers image messages in imageList so the browser can page
        // through them.
        listData.add(myMessage);
        String payLoad = myMessage.getPayLoad();
        if (StringUtils.isNotEmty(payLoad))
        {
            // Anything not sent by the logged-in user is a left-side message; getImagePath picks a
            // different URL for each side.
            boolean isLeft = !myMessage.getFrom().equals(HttpUser.userId);
            PayLoadBean payLoadBean = JsonUtils.resultData(payLoad, PayLoadBean.class);
            if ("img".equals(payLoadBean.getType()))
            {
                String imageUrl = getImagePath(payLoadBean, isLeft);
                if (!imageList.contains(imageUrl))
                {
                    imageList.add(imageUrl);
                }
            }
        }
        if (isNotify)
        {
            // Only when isNotify is true, and once the list reaches 100 entries, it is cut down to
            // the newest ten: with 100 messages, indices 90..99 remain and the rest leave the
            // view.
            if (listData.size() >= 100) // 达到100条时只保留最后10条
            {
                listData = listData.subList(listData.size() - 10, listData.size());
            }
        }
        // Always notifies, including when isNotify is false; the flag only controls trimming.
        notifyDataSetChanged(); // 通知ListView，数据已发生改变
    }
    // 增加消息到顶部
    public void addMessage(List<MyMessage> myMessages)
    {
        // Inserts a page of older messages above the current ones, keeping the given order; unlike
        // the single-message variant it does not call notifyDataSetChanged, so the caller must.
        listData.addAll(0, myMessages);
        for (MyMessage myMessage : myMessages)
        {
            String payLoad = myMessage.getPayLoad();
            if (StringUtils.isNotEmty(payLoad))
            {
                boolean isLeft = !myMessage.getFrom().equals(HttpUser.userId);
                PayLoadBean payLoadBean = JsonUtils.resultData(payLoad, PayLoadBean.class);
                if ("img".equals(payLoadBean.getType()))
                {
                    String imageUrl = getImagePath(payLoadBean, isLeft);
                    // Unlike the bottom insert, empty image URLs are skipped here. New URLs are
                    // still appended, so imageList order does not follow row order for top
                    // inserts.
                    if (StringUtils.isNotEmty(imageUrl) && !imageList.contains(imageUrl))
                    {
                        imageList.add(imageUrl);
                    }
                }
            }
        }
    }

    public void setIXListViewListener(ChatListView.OnRefreshListener listViewListener)
    {
        this.listViewListener = listViewListener;
    }

    /**
     * Messages from HttpUser.userId take the right-side ids, all others the left-side ones.
     */
    private int getViewType(MyMessage msg)
    {
        return (msg.getFrom().equals(HttpUser.userId) ? getRight(msg) : getLeft(msg));
    }

    private int getRight(MyMessage msg)
    {
        // NORMALCHAT and any unmatched class fall back to the plain right-side text type.
        int rightType = IMVT_RIGHT_MSG;
        switch (getMsgType(msg))
        {
            case NORMALCHAT:
                rightType = IMVT_RIGHT_MSG;
                break;
            case IMAGE:
                rightType = IMVT_RIGHR_IMAGE_MSG;
                break;
            case AUDIO:
                rightType = IMVT_RIGHR_AUDIO_MSG;
                break;
            case GROUPSYSMSG:
                rightType = GROUP_SYS_MSG;
                break;
            case TEAMINVITECARD:
                rightType = TEAM_INVITE_CARD_RIGHT_MSG;
                break;
            case STARTGAME:
                rightType = START_MINI_GAME_RIGHT_MSG;
                break;
            case GAMERESULT:
                rightType = MINI_GAME_RESULT_MSG;
                break;
            default:
                break;
        } 
        return rightType;
    }

    private int getLeft(MyMessage msg)
    {
        // Left-side mirror of getRight; the default is the plain left-side text type.
        int leftType = IMVT_LEFT_MSG;
        switch (getMsgType(msg))
        {
            case NORMALCHAT:
                leftType = IMVT_LEFT_MSG;
                break;
            case IMAGE:
                leftType = IMVT_LEFT_IMAGE_MSG;
                break;
            case AUDIO:
                leftType = IMVT_LEFT_AUDIO_MSG;
                break;
            case GROUPSYSMSG:
                leftType = GROUP_SYS_MSG;
                break;
            case TEAMINVITECARD:
                leftType = TEAM_INVITE_CARD_LEFT_MSG;
                break;
            case STARTGAME:
                leftType = START_MINI_GAME_LEFT_MSG;
                break;
            case GAMERESULT:
                leftType = MINI_GAME_RESULT_MSG;
                break;
            default:
                break;
        } 
        return leftType;
    }

    @Override
    public int getItemViewType(int position)
    {
        MyMessage msg = listData.get(position);
        return getViewType(msg);
        
    }

    @Override
    public int getViewTypeCount()
    {
        // Must stay above the largest id above (11), otherwise ListView recycling breaks with an
        // out-of-range view type.
        return 12; // 一共几种消息
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each row gets the previous row's time so it can hide its time header when the two are
        // close; row 0 gets an empty string and so always shows its time.
        MyMessage msg = listData.get(position);
        return position == 0 ? getSimpleView(convertView, msg, "", position) :
                getSimpleView(convertView, msg, listData.get(position - 1).getMsgTime(), position); 

    }

    /**
     * Three rendering paths: group system notices and game results use inflated layouts with view
     * holders, and everything else uses an AbstractMessageView created on first use and rebound on
     * recycle.
     */
    private View getSimpleView(View convertView, MyMessage msg, String otherTime, int position)
    {
        int itemType = getItemViewType(position);
        View view = null;
        if (GROUP_SYS_MSG == itemType)
        {
            GroupSysViewHolder groupHolder = null;
            // ListView only recycles a view of the same type, so a non-null convertView here
            // always carries a GroupSysViewHolder tag.
            if (convertView == null)
            {
                groupHolder = new GroupSysViewHolder();
                // 根据前面返回的值来判断加载哪个布局
                convertView = View.inflate(context, R.layout.message_item_group_sys, null);
                groupHolder.time_rl = (RelativeLayout) convertView.findViewById(R.id.group_sys_msg_time_rl);
                groupHolder.group_sys_msg_time_tv = (TextView) convertView.findViewById(R.id.group_sys_msg_time_tv);
                groupHolder.group_sys_msg_body = (TextView) convertView.findViewById(R.id.group_sys_msg_body);
                convertView.setTag(groupHolder);
            }
            else
            {
                groupHolder = (GroupSysViewHolder) convertView.getTag();
            }
            groupHolder.group_sys_msg_body.setBackgroundResource(R.drawable.shape_simple_msg_content_bg);
            groupHolder.group_sys_msg_body.setText(msg.getBody());
            String msgTime = msg.getMsgTime();
            // A message without a time gets the current epoch millis, written back so later binds
            // and the next row's comparison see the same value.
            if (!StringUtils.isNotEmty(msgTime))
            {
                msgTime = String.valueOf(new Date().getTime());
                msg.setMsgTime(msgTime);
            }
            try
            {
                if (StringUtils.isNotEmty(msgTime))
                {
                    if (StringUtils.isNotEmty(otherTime))
                    {
                        // When MyDate.isSameDateHours, called with 5, matches the two
                        // epoch-millisecond values, the time header is hidden; otherwise it shows
                        // this message's formatted date.
                        if(MyDate.isSameDateHours(Long.parseLong(msgTime), Long.parseLong(otherTime), 5))
                        {
                            groupHolder.time_rl.setVisibility(View.GONE);
                        }
                        else
                        {
                            groupHolder.time_rl.setVisibility(View.VISIBLE);
                            groupHolder.group_sys_msg_time_tv.setText(MyDate.getChatMessageDate(MyDate.getDateFromLong(msgTime)));
                        }
                    }
                    else
                    {
                        groupHolder.time_rl.setVisibility(View.VISIBLE);
                        groupHolder.group_sys_msg_time_tv.setText(MyDate.getChatMessageDate(MyDate.getDateFromLong(msgTime)));
                    }
                }
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
                groupHolder.time_rl.setVisibility(View.GONE);
            }
            view = convertView;
        }
        else if (itemType == MINI_GAME_RESULT_MSG)
        {
            GameResultViewHolder gameHolder = null;
            if (convertView == null)
            {
                gameHolder = new GameResultViewHolder();
                // 根据前面返回的值来判断加载哪个布局
                convertView = View.inflate(context, R.layout.message_item_game_result, null);
                gameHolder.msg_time_tv = (TextView) convertView.findViewById(R.id.chat_room_game_result_msg_time_tv);
                gameHolder.tvGameResult = (TextView) convertView.findViewById(R.id.chat_room_game_result_body);
                gameHolder.rlAddQuestion = (RelativeLayout) convertView.findViewById(R.id.rl_add_question);
                convertView.setTag(gameHolder);
            }
            else
            {
                gameHolder = (GameResultViewHolder) convertView.getTag();
            }
            String payload = msg.getPayLoad();
            
            // With no payload, the result text and the add-question row keep whatever a recycled
            // view showed before.
            if (StringUtils.isNotEmty(payload))
            {
                GameResultBean resultBean = JsonUtils.resultData(payload, GameResultBean.class);
                String nickName = resultBean.getNickname();
                String question = resultBean.getQuestion();
                String loserUserId = resultBean.getLoserUserid();
                // The text starts with "#" plus the nickname; for nickname "Ann" it is "#Ann 点数最小:
                // " followed by the question.
                String text = "#" + nickName + " 点数最小: " + question;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#39C6FB"));
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
                
                // The blue span covers "#" plus the nickname: for "Ann" it is 0 to 4, which is
                // "#Ann", and black runs from 4 to the end of the text.
                builder.setSpan(blueSpan, 0, nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                builder.setSpan(blackSpan, nickName.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                gameHolder.tvGameResult.setText(builder);
                
                // Only the loser sees the add-question row, and the whole row becomes clickable;
                // the activity receives the outcome in onActivityResult with request code 101.
                if(HttpUser.userId.equals(loserUserId))
                {
                    gameHolder.rlAddQuestion.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(context, MiniGameAddQuestionActivity.class);
                            intent.putExtra("chatRoomId", chatRoomId);
                            context.startActivityForResult(intent, 101);
                        }
                    });
                }
                else
                {
                    gameHolder.rlAddQuestion.setVisibility(View.GONE);
                    // Clears a click listener that a recycled row may still carry from a previous
                    // loser message.
                    convertView.setOnClickListener(null);
                }
            }

            String msgTime = msg.getMsgTime();
            if (!StringUtils.isNotEmty(msgTime))
            {
                msgTime = String.valueOf(new Date().getTime());
                msg.setMsgTime(msgTime);
            }
            try
            {
                if (StringUtils.isNotEmty(msgTime))
                {
                    if (StringUtils.isNotEmty(otherTime))
                    {
                        if(MyDate.isSameDateHours(Long.parseLong(msgTime), Long.parseLong(otherTime), 5))
                        {
                            gameHolder.msg_time_tv.setVisibility(View.GONE);
                        }
                        else
                        {
                            gameHolder.msg_time_tv.setVisibility(View.VISIBLE);
                            gameHolder.msg_time_tv.setText(MyDate.getChatMessageDate(MyDate.getDateFromLong(msgTime)));
                        }
                    }
                    else
                    {
                        gameHolder.msg_time_tv.setVisibility(View.VISIBLE);
                        gameHolder.msg_time_tv.setText(MyDate.getChatMessageDate(MyDate.getDateFromLong(msgTime)));
                    }
                }
                
            }
            catch(NumberFormatException e)
            {
                e.printStackTrace();
                gameHolder.msg_time_tv.setVisibility(View.GONE);
            }
            
            view = convertView;
        }
        else
        {
            // A recycled view has the same view type, so it is an AbstractMessageView. Listeners
            // set at creation stay; only the message, content, status, time, long-click and
            // avatar listeners are rebound.
            if (convertView == null)
            {
                // A first-time view is fully configured by one of the create methods, including
                // the listeners that survive recycling.
                view = getMessageView(msg, otherTime);
            }
            else
            {
                AbstractMessageView messageView = (AbstractMessageView) convertView;
                view = messageView;
                messageView.isGroup(true);
                messageView.isTeam(false);
                messageView.setChatId(chatId);
                // The trailing empty string matches what the create methods pass.
                messageView.setMessage(msg, userService.getContactsUserInfoByUserId(msg.getFrom()), "");
                CharSequence msgContent = faceUtil.analysisFace(context, msg.getBody());
                messageView.setMsgContent(msgContent);
                messageView.setStatus(msg.getStatus());
                String time = msg.getMsgTime();
                if (!StringUtils.isNotEmty(time))
                {
                    time = String.valueOf(new Date().getTime());
                    msg.setMsgTime(time);
                }
                // The rebind path fills a missing time first, whereas the create methods pass
                // msg.getMsgTime() as it is.
                setTimeStatus(time, otherTime, messageView);
                messageView.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
                messageView.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
            }
        }
        return view;
    }

    /**
     * Shows or hides the view's time label with the same rules as the holder branches: passing
     * null hides it, and passing a Date shows it.
     */
    private void setTimeStatus(final String time, String otherTime, AbstractMessageView abstractMessageView)
    {
        try
        {
            if (StringUtils.isNotEmty(time))
            {
                if (StringUtils.isNotEmty(otherTime))
                {
                    if(MyDate.isSameDateHours(Long.parseLong(time), Long.parseLong(otherTime), 5))
                    {
                        abstractMessageView.setTime(null);
                    }
                    else
                    {
                        abstractMessageView.setTime(MyDate.getDateFromLong(time));
                    }
                }
                else
                {
                    abstractMessageView.setTime(MyDate.getDateFromLong(time));
                }
            }
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
            abstractMessageView.setTime(null);
        }
    }

    private View getMessageView(MyMessage msg, String otherTime)
    {
        View view = createMessageView(msg, otherTime);
        // GROUPSYSMSG and GAMERESULT are handled before getMessageView is reached, so only the
        // listed cases matter; anything else keeps the plain text view.
        switch (getMsgType(msg))
        {
            case NORMALCHAT:
                view = createMessageView(msg, otherTime);
                break;
            case IMAGE:
                view = createImageMessageView(msg, otherTime);
                break;
            case AUDIO:
                view = createAudioMessageView(msg, otherTime);
                break;
            case TEAMINVITECARD:
                view = createTeamInvitecardMessageView(msg, otherTime);
                break;
            case STARTGAME:
                view = createStartMiniGameMessageView(msg, otherTime);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * The order of checks decides ties. A payload typed "img" or "audio" wins over any msgtype, a
     * roll message is forced to NORMALCHAT before the start-game check runs, and a message with no
     * payload is NORMALCHAT whatever its msgtype.
     */
    public MsgType getMsgType(MyMessage msg)
    {
        MsgType msgType = MsgType.NORMALCHAT;
        if (StringUtils.isNotEmty(msg.getPayLoad()))
        {
            try
            {
                PayLoadBean payLoadBean = JsonUtils.resultData(msg.getPayLoad(), PayLoadBean.class);
                if ("img".equals(payLoadBean.getType()))
                {
                    msgType = MsgType.IMAGE;
                }
                else if("audio".equals(payLoadBean.getType()))
                {
                    msgType = MsgType.AUDIO;
                }
                else if (Constants.KICKFROMCHATROOM.equals(msg.getMsgtype()) ||
                        Constants.CHATROOMUSERSHIPTYPECHANGE.equals(msg.getMsgtype())
                        || PublicMethod.isCloseMiniGame(msg.getMsgtype())) //被踢与身份变更
                {
                    msgType = MsgType.GROUPSYSMSG;
                }
                else if("newTeamInviteInGroup".equals(payLoadBean.getType())) //游戏组队卡片
                {
                    msgType = MsgType.TEAMINVITECARD;
                }
                else if (PublicMethod.isPlayMiniGameRoll(msg.getMsgtype())) //猜拳
                {
                    msgType = MsgType.NORMALCHAT;
                }
                else if (PublicMethod.isStartMiniGame(msg.getMsgtype())) //开始比赛
                {
                    msgType = MsgType.STARTGAME;
                }
                else if (PublicMethod.isMiniGameResult(msg.getMsgtype())) //游戏结束
                {
                    msgType = MsgType.GAMERESULT;
                }
            }
            catch (Exception e)
            {
                msgType = MsgType.NORMALCHAT;
            }
        }
        return msgType;
    }

    private ChatRoomStartGameMessageView createStartMiniGameMessageView(MyMessage msg, String otherTime)
    {

        // Every create method follows the same sequence: pick the side, mark the view as group and
        // not team, set the chat id, bind the message and time, then attach the resend, long-press
        // and avatar listeners.
        boolean isLeft = !msg.getFrom().equals(HttpUser.userId);
        ChatRoomStartGameMessageView chatRoomStartGameMessageView = new ChatRoomStartGameMessageView(context,isLeft);
        chatRoomStartGameMessageView.isGroup(true);
        chatRoomStartGameMessageView.isTeam(false);
        chatRoomStartGameMessageView.setChatId(chatId);
        CharSequence msgContent = faceUtil.analysisFace(context, msg.getBody());
        chatRoomStartGameMessageView.setMsgContent(msgContent);
        chatRoomStartGameMessageView
                .setMessage(msg, userService.getContactsUserInfoByUserId(msg.getFrom()), "");
        setTimeStatus(msg.getMsgTime(), otherTime, chatRoomStartGameMessageView);
        chatRoomStartGameMessageView.setEnabled(true);
        // Rows report resend and delete requests back through onResend and onDelete below.
        chatRoomStartGameMessageView.setOnResendListener(RoomChattingAdapter.this);
        chatRoomStartGameMessageView.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
        chatRoomStartGameMessageView.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
        return chatRoomStartGameMessageView;
    }

    private SimpleMessageView createMessageView(MyMessage msg, String otherTime)
    {

        boolean isLeft = !msg.getFrom().equals(HttpUser.userId);
        SimpleMessageView simpleMessageView = new SimpleMessageView(context,isLeft);
        simpleMessageView.isGroup(true);
        simpleMessageView.isTeam(false);
        simpleMessageView.setChatId(chatId);
        CharSequence msgContent = faceUtil.analysisFace(context, msg.getBody());
        simpleMessageView.setMsgContent(msgContent);
        simpleMessageView
                .setMessage(msg, userService.getContactsUserInfoByUserId(msg.getFrom()), "");
        setTimeStatus(msg.getMsgTime(), otherTime, simpleMessageView);
        simpleMessageView.setEnabled(true);
        simpleMessageView.setOnResendListener(RoomChattingAdapter.this);
        simpleMessageView.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
        simpleMessageView.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
        return simpleMessageView;
    }

    /**
     * The card view receives no separate text content; it is given only the message object.
     */
    private LOLCardMessageView createTeamInvitecardMessageView(MyMessage msg, String otherTime)
    {

        boolean isLeft = !msg.getFrom().equals(HttpUser.userId);
        LOLCardMessageView lolMessageView = new LOLCardMessageView(context, isLeft);
        lolMessageView.isGroup(true);
        lolMessageView.isTeam(false);
        lolMessageView.setChatId(chatId);
        lolMessageView
                .setMessage(msg, userService.getContactsUserInfoByUserId(msg.getFrom()), "");
        setTimeStatus(msg.getMsgTime(), otherTime, lolMessageView);
        lolMessageView.setEnabled(true);
        lolMessageView.setOnResendListener(RoomChattingAdapter.this);
        lolMessageView.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
        lolMessageView.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
        return lolMessageView;
    }

    private ImageMessageView createImageMessageView(MyMessage msg, String otherTime)
    {
        boolean isLeft = !msg.getFrom().equals(HttpUser.userId) ? true : false;
        ImageMessageView imageMessageView = new ImageMessageView(context, isLeft);
        imageMessageView.isGroup(true);
        imageMessageView.isTeam(false);
        imageMessageView.setChatId(chatId);
        // Registering the URL here as well as in addMessage covers image rows added by any other
        // path; the contains check keeps the list free of duplicates.
        PayLoadBean payLoadBean = JsonUtils.resultData(msg.getPayLoad(), PayLoadBean.class);
        String imageUrl = getImagePath(payLoadBean, isLeft);
        if (!imageList.contains(imageUrl))
        {
            imageList.add(imageUrl);
        }
        imageMessageView.setMessage(msg, userService.getContactsUserInfoByUserId(msg.getFrom()), "");
        setTimeStatus(msg.getMsgTime(), otherTime, imageMessageView);
        imageMessageView.setEnabled(true);
        imageMessageView.setOnResendListener(RoomChattingAdapter.this);
        // Upload start, success and failure come back through startUploadImage, onSendImage and
        // failureUploadImage.
        imageMessageView.setOnSendImageMessageListener(RoomChattingAdapter.this);
        imageMessageView.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
        imageMessageView.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
        return imageMessageView;
    }

    /**
     * For the sender's own images it prefers payload thumb and falls back to the server URL built
     * from payload msg; received images always use the server URL. Any exception leaves the result
     * as "".
     */
    private String getImagePath(PayLoadBean payLoadBean, boolean isLeft)
    {
        String imageUrl = "";
        if (!isLeft)
        {
            try
            {
                if (!StringUtils.isNotEmty(payLoadBean.getThumb()))
                {
                    imageUrl = ImageService.getImageUriNoWH(payLoadBean.getMsg());
                }
                else
                {
                    imageUrl = payLoadBean.getThumb();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            imageUrl = ImageService.getImageUriNoWH(payLoadBean.getMsg());
        }
        return imageUrl;
    }

    private AudioMessageView createAudioMessageView(MyMessage msg, String otherTime)
    {
        boolean isLeft = !msg.getFrom().equals(HttpUser.userId) ? true : false;
        AudioMessageView audioMessageView = new AudioMessageView(context, isLeft);
        audioMessageView.isGroup(true);
        audioMessageView.isTeam(false);
        audioMessageView.setChatId(chatId);
        audioMessageView
                .setMessage(msg, userService.getContactsUserInfoByUserId(msg.getFrom()), "");
        setTimeStatus(msg.getMsgTime(), otherTime, audioMessageView);
        audioMessageView.setEnabled(true);
        audioMessageView.setOnResendListener(RoomChattingAdapter.this);
        // Audio rows use the same upload callback as images; onSendImage tells them apart by its
        // istype flag.
        audioMessageView.setOnSendImageMessageListener(RoomChattingAdapter.this);
        // onAudioClick marks the message as played in both the database and listData.
        audioMessageView.setOnAudioClickListener(RoomChattingAdapter.this);
        audioMessageView.setOnSensorManagerListener(onSensorManagerListener);
        audioMessageView.setMsgDetailBtnListener(new MsgDetailBtnListener(msg));
        audioMessageView.setOnUserIconOnClickListener(msg, onUserIconOnClickListener);
        return audioMessageView;
    }

    /**
     * Text handed to the long-press popup: payload type "3" uses the payload's msg field, and
     * everything else, including an unparsable payload, uses the body.
     */
    public String getMsgContent(MyMessage msg)
    {
        String msgContent = "";
        if (!StringUtils.isNotEmty(msg.getPayLoad()))
        {
            msgContent = msg.getBody();
        }
        else
        {
            try
            {
                PayLoadBean payLoadBean = JsonUtils.resultData(msg.getPayLoad(), PayLoadBean.class);
                if ("3".equals(payLoadBean.getType()))
                {
                    msgContent = payLoadBean.getMsg();
                }
                else
                {
                    msgContent = msg.getBody();
                }
            }
            catch (Exception e)
            {
                msgContent = msg.getBody();
            }
        }
        return msgContent;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the adapter; status updates from any thread are serialised there before listData is touched.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            MyMessage myMessage = (MyMessage) msg.obj;
            messageSendStatus(myMessage, MessageStatus.getMessageStatusForValue(msg.what));
        }
    };

    /**
     * The status travels as its int value in what and is turned back into a MessageStatus in
     * handleMessage.
     */
    public void changMsgStatus(MyMessage myMessage, int msgStatus)
    {
        Message msg = handler.obtainMessage();
        msg.what = msgStatus;
        msg.obj = myMessage;
        handler.sendMessage(msg);
    }

    /**
     * Matches by id, updates only the first match and refreshes the list; an id not found in
     * listData leaves everything unchanged.
     */
    public void messageSendStatus(MyMessage myMessage, MessageStatus msgStatus)
    {
        for (MyMessage message : listData)
        {
            if (message.getId().equals(myMessage.getId()))
            {
                message.setStatus(msgStatus);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Runs on a new thread and delivers results only through the caller's handler. An empty list
     * checks the local count and otherwise pulls 50 messages from the server from sequence 0. A
     * non-empty list anchors on its top row: a sequence number above 1 goes through the
     * gap-checking network path, otherwise only the database is read.
     */
    public void loadMoreMsg(final String userId, final int startCount, final int displayCount,
            final Handler handler)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String msgTime = null;
                if (listData == null || listData.size() == 0)
                {
                    int count = dbHelper.selectAllChatRoomMsgCountByGroupId(userId, startCount, displayCount,msgTime);
                    if (count > 0)
                    {
                        loadLocalMsg(userId, startCount, displayCount, handler,msgTime);
                    }
                    else
                    {
                        loadXmppNetMsg(userId, startCount, 50, handler, 0,msgTime);
                    }
                }
                else
                {
                    MyMessage myMessage = listData.get(0);
                    double seqNumber = myMessage.getSequenceNumber();
                    msgTime = myMessage.getMsgTime();
                    if (!StringUtils.isNotEmty(msgTime))
                    {
                        // A top row without a time is treated as now, so the query still has an
                        // upper bound.
                        msgTime = String.valueOf(new Date().getTime());
                    }
                    if (seqNumber > 1)
                    {
                        loadXmppNetMsg(userId, startCount, displayCount, handler, seqNumber,
                                msgTime);
                    }
                    else
                    {
                        loadLocalMsg(userId, startCount, displayCount, handler,msgTime);
                    }
                }
                
            }
        }).start();
    }

    /**
     * Posts what=13 with the list under "msgList" in any case, including when the list is null or
     * empty, so the caller always gets exactly one reply.
     */
    private void loadLocalMsg(String userId, int startCount, int displayCount, Handler handler, String msgTime)
    {
        // 如果本地库存在聊天记录，从本地库刷新
        ArrayList<MyMessage> msgList = dbHelper.selectAllChatRoomMsgByGroupId(userId, startCount,
                displayCount, msgTime);
        if (msgList != null && msgList.size() != 0)
        {
            // Reversed so the caller receives it in the opposite order from the database query.
            Collections.reverse(msgList);
        }
        Message msg = handler.obtainMessage(13);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgList", msgList);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 先从本地数据库加载消息，序号不连续时去服务器获取
     */
    private void loadXmppNetMsg(String userId, int startCount, int displayCount, Handler handler,
            double seqNumber, String msgTime)
    {
        // isFlag records whether the local rows leave a hole that must be filled from the server.
        ArrayList<MyMessage> msgList = dbHelper.selectXmppAllChatRoomMsgByGroupId(userId,
                startCount, displayCount, seqNumber, msgTime);
        boolean isFlag = false;
        if (msgList != null)
        {
            int size = msgList.size();
            if (size == 0)
            {
                // No local rows at all always means asking the server.
                isFlag = true;
            }
            else if (listData != null && listData.size() != 0)
            {
                MyMessage myMessage1 = listData.get(0);
                MyMessage myMessage2 = msgList.get(0);
                double number1 = myMessage1.getSequenceNumber();
                double number2 = myMessage2.getSequenceNumber();

                String msgtype1 = myMessage1.getMsgtype();
                String msgtype2 = myMessage2.getMsgtype();
                if (!PublicMethod.isRoomChat(msgtype1)
                        || !PublicMethod.isRoomChat(msgtype2))
                {
                    // Either side not being a room chat message means sequence numbers can't be
                    // compared, so the server is asked.
                    isFlag = true;
                }
                else
                {
                    // A jump between the top shown row and the first local row means rows are
                    // missing: top 120 and first local 118 gives 2 and triggers a fetch, while 119
                    // passes.
                    if (number1 - number2 > 1) // 判断第一次加载上次msg后的数据
                    {
                        isFlag = true;
                    }
                    else
                    {
                        double lastSeq = 0;
                        double curSeq = 0;
                        
                        // Seeds lastSeq from the first chat message so the first comparison in the
                        // next loop is against itself.
                        for (MyMessage myMessage : msgList)
                        {
                            String msgtype = myMessage.getMsgtype();
                            if (PublicMethod.isRoomChat(msgtype))
                            {
                                lastSeq = myMessage.getSequenceNumber();
                                break;
                            }
                        }
                        int sameSeqCount = 0;
                        for (int i = 0; i < size; i++)
                        {
                            MyMessage myMessage = msgList.get(i);
                            //非聊天消息且与下一条序号相同时计数
                            String type = myMessage.getMsgtype();
                            curSeq = myMessage.getSequenceNumber();
                            if (PublicMethod.isRoomChat(type)) //判断是否聊天消息
                            {
                                // Consecutive chat messages must differ by at most 1. For 119,
                                // 118, 116 the step 118 to 116 is 2, so the server is asked.
                                if (lastSeq - curSeq > 1)
                                {
                                    isFlag = true;
                                    break;
                                }
                                else
                                {
                                    lastSeq = myMessage.getSequenceNumber();
                                }
                            } else {
                                // Non-chat rows are skipped in the gap check but counted when they
                                // share a sequence number with the next row.
                                if (i < size - 1)
                                {
                                    MyMessage nextMyMessage = msgList.get(i + 1);
                                    if (myMessage.getSequenceNumber() == nextMyMessage.getSequenceNumber())
                                    {
                                        sameSeqCount ++;
                                    }
                                }
                            }
                        }
                        // curSeq holds the last row's sequence, so a trailing non-chat row more
                        // than 1 below the last chat message also triggers a fetch.
                        if (lastSeq - curSeq > 1)
                        {
                            isFlag = true;
                        }
                        if (sameSeqCount != 0 && sameSeqCount == size) {
                            isFlag = false;
                        }
                        // A short page whose last row has a non-zero sequence means local history
                        // ends before the room's first message, so the rest must come from the
                        // server.
                        if (size < displayCount)
                        {
                            //判断是否是第一条消息
                            if (msgList.get(size - 1) != null && msgList.get(size - 1).getSequenceNumber() != 0)
                            {
                                isFlag = true;
                            }
                        }
                    }
                }
            }
        }
        if (isFlag) // 如果本地数据库聊天记录，小于要查找的数据，就去服务器取
        {
            // The network result replaces the local list outright; if the fetch yields nothing,
            // null is posted.
            msgList = getXmppNetMsg(userId, startCount, displayCount, seqNumber,
                    String.valueOf(displayCount), msgTime);
        }
        if (msgList != null && msgList.size() != 0)
        {
            Collections.reverse(msgList);
        }
        Message msg = handler.obtainMessage(13);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgList", msgList);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 去网络获取离线消息数据 保存到本地 并重新查询返回
     */
    private ArrayList<MyMessage> getXmppNetMsg(String userId, int startCount, int displayCount,
            double seqNumber, String maxSize, String msgTime)
    {
        // Builds an anchor id for the history request, parses each returned XML item into a
        // MyMessage, stores the batch and then re-runs the local query, so the result mixes stored
        // and fetched rows. Any failure or empty response returns null.
        ArrayList<MyMessage> msgs = null;
        try
        {
            String msgId;
            if (listData != null && listData.size() > 0)
            {
                MyMessage msg = listData.get(0);
                msgId = msg.getId();
                //不在判断离线消息的范围里面
                if (!PublicMethod.isRoomChat(msg.getMsgtype()))
                {
                    int seqN = msg.getSequenceNumber();
                    if (seqN != 0)
                    {
                        // The top row's id is replaced with one built from its group and the next
                        // sequence: group 9 and sequence 57 give "mygroup_9_58".
                        msgId = "mygroup_"+msg.getGroupId()+"_" + (String.valueOf(seqN + 1));
                    }
                }
            }
            else
            {
                // With nothing shown yet, the request starts from sequence 0 of this room.
                msgId = "group_" + userId + "_0";
            }
            String result = HttpService.getHistoryChatRoomInfoList(msgId, maxSize,
                    xmppManager.getXmppConnection());
            if (StringUtils.isNotEmty(result))
            {
                String success = JsonUtils.readjsonString("success", result);
                if ("true".equals(success))
                {
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    List<XmppMsgItem> lists = JsonUtils.getList(entity, XmppMsgItem.class);
                    if (lists != null && lists.size() != 0)
                    {
                        ArrayList<MyMessage> tempMsgs = new ArrayList<MyMessage>();
                        for (XmppMsgItem msgItem : lists)
                        {
                            String item = msgItem.getItem();
                            // Each item is XML text; it is read back as UTF-8 bytes for the pull
                            // parser.
                            InputStream in = new ByteArrayInputStream(item.getBytes("UTF-8"));
                            MyMessage myMessage = PullParseXml.PullParseXML(in);
                            tempMsgs.add(myMessage);
                        }
                        // Stored before the re-query so the query sees the new rows.
                        dbHelper.saveChatRoomListMsg(tempMsgs, false);
                        msgs = dbHelper.selectXmppAllChatRoomMsgByGroupId(userId, startCount,
                                displayCount, seqNumber, msgTime);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * Audio messages keep their database status here; other messages are reset to Sending. The
     * on-screen status is Uploading for isSend or audio, and Sending otherwise. A thrown send
     * error goes to messageSendFail, while a normal send continues into beforeSendMessage.
     */
    @Override
    public void onResend(MyMessage myMessage, boolean isSend)
    {
        //此处判断是如果是录音可获取不了file 所以需要进行判断
        boolean isAudioType = false;
        String payLoad = myMessage.getPayLoad();
        if (StringUtils.isNotEmty(payLoad))
        {
            String type = JsonUtils.readjsonString("type", payLoad);
            if ("audio".equals(type))
            {
                isAudioType = true;
            }
        }
        if (!isAudioType)
        {
            dbHelper.upDateChatRoomMsgStatus(myMessage.getId(), MessageStatus.Sending.getValue());
        }
        if (isSend)
        {
            changMsgStatus(myMessage, MessageStatus.Uploading.getValue());
        }
        else
        {
            if (isAudioType)
            {
                changMsgStatus(myMessage, MessageStatus.Uploading.getValue());
            }
            else
            {
                changMsgStatus(myMessage, MessageStatus.Sending.getValue());
            }
        }
        try
        {
            // Resends always go out with the chat message type, whichever send method is used.
            myMessage.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            if (myUser != null)
            {
                String userNickName = myUser.getNickname();
                xmppManager.sendGroupMsg(myMessage, userNickName); 
            }
            else
            {
                xmppManager.sendMsg(myMessage);
            }
            messageService.beforeSendMessage(myMessage, true);
        }
        catch (Exception e)
        {
            messageService.messageSendFail(myMessage, true);
        }
    }

    @Override
    public void onDelete(MyMessage message)
    {
        //停止语音播放
        SpeexAudioUtils.initAudioPlayer(true);
        dbHelper.deleteOneChatRoomMsgByMsgID(message.getId());
        String payLoad = message.getPayLoad();
        if (StringUtils.isNotEmty(payLoad))
        {
            final String type = JsonUtils.readjsonString("type", payLoad);
            if ("audio".equals(type))
            {
                // For the user's own audio, the local file is the path in payload thumb.
                if (HttpUser.userId.equals(message.getFrom()))
                {
                    //================删除自己的,要删除文件============
                    String thumb = JsonUtils.readjsonString("thumb", payLoad);
                    FileUtils.delFolder(thumb);
                }
                else
                {
                    //================删除别人,要删除文件============
                    String fileName = JsonUtils.readjsonString("messageid", payLoad);
                    String substring = fileName;
                    try
                    {
                        // Keeps the last path segment with its leading slash: "a/b/x.spx" gives
                        // "/x.spx". A value without "/" makes substring(-1) throw, so the whole
                        // name is kept.
                        substring = fileName.substring(fileName.lastIndexOf("/"));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Only a single plain file name is joined onto the per-chat audio path
                    // prefixed with "g" and chatId.
                    if (isAudioFileName(substring))
                    {
                        final String chataudioPath = SpeexAudioUtils.getChatAudioPath("g"+ chatId + substring);
                        FileUtils.delFolder(chataudioPath);
                    }
                }
            }
        }
        // Removal goes through List.remove(Object), that is, MyMessage.equals.
        listData.remove(message);
        if(listData.size() == 0)
        {
            listViewListener.onRefresh();
        }
        notifyDataSetChanged();
    }

    /**
     * Strips one leading slash and then rejects empty names, "." and "..", and names with a slash
     * or backslash: "/x.spx" passes, while "/.." and "/a/b" fail.
     */
    private boolean isAudioFileName(String substring)
    {
        if (substring == null)
        {
            return false;
        }
        String name = substring.startsWith("/") ? substring.substring(1) : substring;
        return name.length() > 0 && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * 重发所有仍处于发送中的消息
     * @param myMessages
     */
    public void userOnResendAllMsg(List<MyMessage> myMessages)
    {
        // Resends only messages whose status is Sending and that messageAckListener is not already
        // tracking; a null status is skipped, and each goes through onResend with isSend false.
        if (myMessages != null && myMessages.size() != 0)
        {
            for (MyMessage message : myMessages)
            {
                MessageStatus status = message.getStatus();
                if (status != null)
                {
                    if (!messageAckListener.contains(message))
                    {
                        if (status.getValue() == MessageStatus.Sending.getValue())
                        {
                            onResend(message, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after an upload finishes. It rebuilds the payload with timeTag (audio when istype is
     * true, image otherwise), stores it, stamps the current time and resends; istype also becomes
     * onResend's isSend, so audio shows Uploading.
     */
    @Override
    public void onSendImage(MyMessage myMessage, String timeTag, boolean istype)
    {
        PayLoadBean payLoadBean = JsonUtils.resultData(myMessage.getPayLoad(), PayLoadBean.class);
        String payLoad = null;
        // The room id, image id and comment id are passed as empty strings in both payload
        // builders.
        String chatRoomID = "";
        String imgId = "";
        String commentId = "";
        if(istype)
        {
            payLoad = messageService.createAudioPayLoad(payLoadBean.getThumb(), timeTag, payLoadBean.getKey(), "audio", payLoadBean.getTimeSize(),
                    false, chatRoomID, imgId, myMessage.getTeamPosition(), commentId);
        }
        else
        {
            payLoad = messageService.createPayLoad(payLoadBean.getThumb(), timeTag, "img", false, chatRoomID, imgId, myMessage.getTeamPosition(),
                    payLoadBean.getWidth(), payLoadBean.getHeight(), commentId);
        }
        myMessage.setPayLoad(payLoad);
        dbHelper.upDateChatRoomMsgPayLoad(myMessage.getId(), payLoad);
        myMessage.setMsgTime(String.valueOf(new Date().getTime()));
        onResend(myMessage,istype);
    }

    @Override
    public void startUploadImage(MyMessage myMessage)
    {
        // Each upload status change is written to the database first and then posted to the list
        // through the handler, so a rebuilt list shows the same state.
        dbHelper.upDateChatRoomMsgStatus(myMessage.getId(), MessageStatus.Uploading.getValue());
        changMsgStatus(myMessage, MessageStatus.Uploading.getValue());
    }

    @Override
    public void failureUploadImage(MyMessage myMessage)
    {
        dbHelper.upDateChatRoomMsgStatus(myMessage.getId(), MessageStatus.UploadFaile.getValue());
        changMsgStatus(myMessage, MessageStatus.UploadFaile.getValue());
    }

    /**
     * Marks the clip as played by setting isPlay to "1", stores the re-serialised payload, and
     * patches the first matching in-memory message; no notify happens, so the open row is not
     * redrawn here.
     */
    @Override
    public void onAudioClick(PayLoadBean payLoadBean, String msgId)
    {
        if (payLoadBean != null)
        {
            payLoadBean.setIsPlay("1");
            String payLoad = JSONObject.toJSONString(payLoadBean);
            if (StringUtils.isNotEmty(payLoad))
            {
                dbHelper.upDateChatRoomMsgPayLoad(msgId, payLoad);
            }
            for (MyMessage msg : listData)
            {
                if (msg.getId().equals(msgId))
                {
                    msg.setPayLoad(payLoad);
                    break;
                }
            }
        }
    }

    @Override
    public void onClickImage(ImageView msgImage, ProgressBar loading_pro, boolean isLeft)
    {
        // Both values are read from tags on the image view, keyed by these string resource ids.
        PayLoadBean payLoadBean = (PayLoadBean) msgImage.getTag(R.string.payloadbean_tag);
        String clickTag = (String) msgImage.getTag(R.string.onclick_tag);
        // A tag of "0" loads the image into the row and sets the tag to "1"; only a tag of "1"
        // opens the browser, so loading comes before opening.
        if ("0".equals(clickTag))
        {
            String imageUrl = "";
            if (!isLeft)
            {
                try
                {
                    if (!StringUtils.isNotEmty(payLoadBean.getThumb()))
                    {
                        imageUrl = ImageService.getImageUriNoWH(payLoadBean.getMsg());
                    }
                    else
                    {
                        imageUrl = payLoadBean.getThumb();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Received images use a sized URL only when both width and height exist; otherwise
                // the unsized one is used.
                if (!StringUtils.isNotEmty(payLoadBean.getWidth())
                        || !StringUtils.isNotEmty(payLoadBean.getHeight()))
                {
                    imageUrl = ImageService.getImageUriNoWH(payLoadBean.getMsg());
                }
                else
                {
                    imageUrl = ImageService.getImageUriHasW(payLoadBean.getMsg(), Integer
                            .valueOf(payLoadBean.getWidth()), Integer.valueOf(payLoadBean
                            .getHeight()));
                }
            }
            BitmapXUtil.displayChatImage(context, msgImage, loading_pro, getScreenWH(context),
                    imageUrl, R.drawable.uploading_bg, 10);
            msgImage.setTag(R.string.onclick_tag, "1");
        }
        else if ("1".equals(clickTag))
        {
            // More than one known image opens album mode at the clicked image's index in
            // imageList; otherwise photo mode opens with just this image's full URL.
            if (imageList != null && imageList.size() > 1) // 多图显示
            {
                Intent intent = new Intent(context, ImageBrowserActivity.class);
                intent.putExtra("image_type", "image_album");
                // 判断是发出去的还是接受的
                if (isLeft)
                {
                    if (StringUtils.isNotEmty(payLoadBean.getWidth())
                            && StringUtils.isNotEmty(payLoadBean.getHeight()))
                    {
                        intent.putExtra("image_width", Integer.parseInt(payLoadBean.getWidth()));
                        intent.putExtra("image_height", Integer.parseInt(payLoadBean.getHeight()));
                        String wh = msgImage.getWidth() + "x" + msgImage.getHeight();
                        intent.putExtra("bitmap_size", wh);
                    }
                }
                // The index is looked up with the same getImagePath rule used when the URL was
                // registered, so the strings match.
                intent.putExtra("position", imageList.indexOf(getImagePath(payLoadBean, isLeft)));
                intent.putStringArrayListExtra("bigImages", imageList);
                context.startActivity(intent);
            }
            else
            // 单图显示
            {
                Intent intent = new Intent(context, ImageBrowserActivity.class);
                intent.putExtra("image_type", "image_photo");
                // 判断是发出去的还是接受的
                if (isLeft)
                {
                    if (StringUtils.isNotEmty(payLoadBean.getWidth())
                            && StringUtils.isNotEmty(payLoadBean.getHeight()))
                    {
                        intent.putExtra("image_width", Integer.parseInt(payLoadBean.getWidth()));
                        intent.putExtra("image_height", Integer.parseInt(payLoadBean.getHeight()));
                        String wh = msgImage.getWidth() + "x" + msgImage.getHeight();
                        intent.putExtra("bitmap_size", wh);
                    }
                }
                intent.putExtra("path", ImageService.getImageUriNoWH(payLoadBean.getMsg()));
                context.startActivity(intent);
            }
        }
    }
    /**
     * 得到缩略图的宽高
     */
    private int[] getScreenWH(Context context)
    {
        // Thumbnail box is a quarter of the display width with a height of 30% of that: a
        // 1080-pixel display gives 270 by 81.
        int[] wh = new int[2];
        int w = PublicMethod.getDisplayWidth(context) / 4;
        int h = (int) (w * 0.3);
        wh[0] = w;
        wh[1] = h;
        return wh;
    }

    /**
     * Content classes chosen by getMsgType; getLeft and getRight turn each one into a
     * side-specific view type.
     */
    public enum MsgType
    {
        NORMALCHAT, IMAGE, AUDIO, GROUPSYSMSG, TEAMINVITECARD, STARTGAME, GAMERESULT
    }

    /**
     * Cached child views of a group system row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class GroupSysViewHolder
    {
        RelativeLayout time_rl;

        TextView group_sys_msg_time_tv;

        TextView group_sys_msg_body;
    }

    /**
     * 设置头像点击事件
     * @param onUserIconOnClickListener
     */
    public void setOnUserIconOnClickListener(ChattingListViewAdapter.OnUserIconOnClickListener onUserIconOnClickListener)
    {
        // Reaches existing rows only when they are next rebound in getView, because the listener
        // is applied per bind.
        this.onUserIconOnClickListener = onUserIconOnClickListener;
    }

    /**
     * Long-press handler holding the message it was created for; every bind creates a new one, so
     * a recycled row never points at an old message.
     */
    class MsgDetailBtnListener implements View.OnLongClickListener
    {      
        MyMessage msg;

        public MsgDetailBtnListener(MyMessage msg)
        {
            this.msg = msg;
        }

        @Override
        public boolean onLongClick(View v)
        {
            // A copy type of 0 means no popup for this message.
            int show = roomChatContentLongPop.getCopyType(msg);
            if(show != 0)
            {
                roomChatContentLongPop.showRoomChatContentLongPop(context, "textLong", "");
                // Both toolbar callbacks are empty, so the popup's report-and-kick and @ actions
                // do nothing in this adapter.
                roomChatContentLongPop.setMessage(msg, getMsgContent(msg), new RoomChatContentLongPop.ToolCallChatRoom()
                {
                    
                    @Override
                    public void reportAndKick()
                    {
                    }
                    
                    @Override
                    public void atMessage()
                    {
                    }
                });
                roomChatContentLongPop.showAsDropDown(v);
            }
            // Returning false leaves the long-press unconsumed, so other handlers on the view
            // still receive it.
            return false;
        }
    }

     /**
      * Cached child views of a game-result row, stored as the row's tag the same way as
      * GroupSysViewHolder.
      */
     static class GameResultViewHolder
    {
        RelativeLayout rlAddQuestion;

        TextView msg_time_tv;
        
        TextView tvGameResult;
    }
}
