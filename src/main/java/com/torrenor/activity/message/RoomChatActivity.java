/*
 * Runs one chat-room screen: the launching Intent supplies the group id (kept in userId), the room
 * id and a target user, stored messages are loaded page by page into chatList, and a horizontal
 * strip above them shows the room members. Incoming messages reach onMessage, which filters them
 * by group and room and hands most work to ChatHandler as numbered messages, so list, member and
 * title changes run on that handler. Typed text, face images, gallery or camera pictures and Speex
 * voice recordings all end in addMessageToAdapter, which stores the message and appends it to the
 * list. A heartbeat timer runs between onResume and onPause, and onPause also tells the server the
 * user left the room. Everything init registers with shared services is released through
 * removeInitListeners, which onNewIntent and onDestroy both call.
 */
package com.torrenor.activity.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.ReportActivity;
import com.torrenor.adapter.AudioMessageView;
import com.torrenor.adapter.ChattingListViewAdapter;
import com.torrenor.adapter.RoomChatMemberAdapter;
import com.torrenor.adapter.RoomChattingAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.RoomChatContentLongPop;
import com.torrenor.component.view.ResizeRelativeLayout;
import com.torrenor.component.view.listview.ChatListView;
import com.torrenor.component.view.listview.HorizontalListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MessageBatchService;
import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.NetworkChangeService;
import com.torrenor.data.service.RemarkService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.MessageBatchListener;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.listener.NetworkChangeListener;
import com.torrenor.listener.OnListViewOnScrollChangListener;
import com.torrenor.listener.RemarkListener;
import com.torrenor.listener.UpdateTorreNorStartListener;
import com.torrenor.listener.UserInfoUpdateListener;
import com.torrenor.model.ChatRoomBean;
import com.torrenor.model.ChatRoomMemberBean;
import com.torrenor.model.GroupMemberByAt;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.audio.SpeexAudioUtils;
import com.torrenor.utils.audio.speex.SpeexRecorder;
import com.torrenor.utils.common.CountDown;
import com.torrenor.utils.common.HomeWatcher;
import com.torrenor.utils.common.MyChatTextWatcher;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PauseOnScrollListener;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.xmpp.IMessageListerner;
import com.torrenor.xmpp.MessageRouter;
import com.torrenor.xmpp.XmppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.jivesoftware.smack.packet.Packet;

/**
 * 聊天室
 *
 */
public class RoomChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FaceView.OnClickCallback,
        AudioMessageView.OnSensorManagerListener, ChattingListViewAdapter.OnUserIconOnClickListener,
        ChatListView.OnRefreshListener, MessageService.OnShareMessageListener, GetGameListListener,
        MessageBatchListener, MessageStatusListener, NetworkChangeListener, OnListViewOnScrollChangListener,
        RemarkListener, UpdateTorreNorStartListener, UserInfoUpdateListener, IMessageListerner {
    private static ArrayList<MyMessage> cacheList = new ArrayList<MyMessage>();

    /******************
     * 控件对象
     ***************/
    private ImageView Chat_Btn_Back;
    private TextView Chat_TitleTxt;
    private ImageButton btnSendMsg;
    private EditText editInput;
    private FaceView fView;
    private ImageButton addFaceImgBtn;
    private ChatListView chatList;
    private ImageButton rcd_ImgBtn;
    private ImageView face_img;
    private TextView rcd_ll;
    private View sensor_nor_view;
    private TextView sensor_close_tv;
    private TextView tvBaffle;
    private HorizontalListView horizontalListView;
    /******************
     * app更多(拍照等图片)
     ***************/
    private LinearLayout mLayoutMessagePlusPicture, mLayoutMessagePlusCamera;
    private LinearLayout team_layout;
    // 生成相机拍的图片IMG
    private String mCameraImagePath;
    private LinearLayout more_add_layout;

    /******************
     * 声音
     ***************/
    private RelativeLayout voice_rcd_hint_rcding, audio_ok_rl;
    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_tooshort;
    private View rcChat_popup;
    private ImageView volume;
    private ImageView audio_cancel_img;
    private TextView bottom_tv;

    /**
     * Press state of the voice button: 1 means idle, 2 means a press started inside rcd_ll.
     * onTouchEvent only starts a recording on ACTION_DOWN when this is 1 and only finishes one on
     * ACTION_UP when it is 2; Home, screen-off and the 60 s countdown all set it back to 1.
     */
    private int flag = 1;
    /**
     * True from a release shorter than one second until the "too short" hint goes away 1000 ms
     * later; while it is true onTouchEvent skips all recording logic and the delayed start in
     * onTouchEvent does not begin a recording.
     */
    private boolean isShort = false;
    /**
     * Set on every ACTION_UP in voice mode; the 300 ms delayed start reads it so that a press
     * released during the loading hint never opens a recorder.
     */
    private boolean isTouchUp = false;
    /**
     * Read from the "isCreate" extra; when true, init stores the current time as this user's join
     * time for the group, which is what the 10-second speaking countdown is measured from.
     */
    private boolean isCreate = false;

    private TextView tvInOrOut;

    // 传过来的参数
    private int pageIndex = 0;
    private String chatRoomId;
    /**
     * Group id read from the "User" extra. It is the key suffix for the draft cache, part of the
     * voice file path, and the value compared with "groupId" in payloads and with getToWho() in
     * status callbacks.
     */
    private String userId = "";

    private RoomChatMemberAdapter topAdapter;

    private RoomChattingAdapter chatAdapter = new RoomChattingAdapter();
    private UserService userService = UserService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();

    private User myUser;
    private MessageRouter messageRouter = MessageRouter.getInstance();
    private XmppManager xmppManager = XmppManager.getInstance();
    private FaceUtil faceUtil = FaceUtil.getInstance();
    private MessageService messageService = MessageService
            .getInstance();
    private RemarkService remarkService = RemarkService.getInstance();
    private MessageBatchService messageBatchService = MessageBatchService
            .getInstance();
    private MysharedPreferences mysharedPreferences = MysharedPreferences
            .getInstance();
    private NetworkChangeService networkChangeService = NetworkChangeService
            .getInstance();

    /**
     * True while the voice input mode is shown (rcd_ll visible, editInput hidden); onTouchEvent
     * runs the recording logic only when it is true.
     */
    private boolean btn_vocie = false;

    /**
     * Caps one recording at 60 s with a 1 s tick; each recording gets a fresh CrdOnTickListener
     * whose onFinish stops and sends the recording.
     */
    private CountDown rcdCountDown = new CountDown(60 * 1000, 1000);
    private AmplitudeRunnable runnable = new AmplitudeRunnable();

    /**
     * Gate read by the recorder's write-close callback: it is reset at each recording start and
     * set only by a normal release or by the countdown finishing, so cancelled and too-short
     * recordings are never passed to startUpLoadAudio.
     */
    private boolean rcdOk = false;
    /**
     * Becomes 1 when the countdown ends a recording, which blocks the rest of that gesture; the
     * next ACTION_DOWN reaching onTouchEvent resets it to 0.
     */
    private int rcdTimeOut = 0;
    /**
     * Outcome of a release: 0 sends, 1 cancels because the finger ended well above rcd_ll, 2
     * discards because the press lasted under one second.
     */
    private int rcdResult = 0;

    private ChatHandler chatHandler;

    /**
     * Target user from the "toUserId" extra; saved with chatRoomId as the current-room record and
     * returned to the caller when the member request answers 702004.
     */
    private String toUserid;
    /**
     * Recording start and end in milliseconds; their difference, truncated to whole seconds,
     * decides whether a release counts as too short.
     */
    private long startVoiceT, endVoiceT;

    private Timer timer = null;
    /**
     * Seconds left before the user may speak; init derives it from the stored join time and the
     * timer task counts it down once per second.
     */
    private long publishTime = 10;

    /**
     * Created in onResume and cancelled in onPause, so the heartbeat only runs while the screen is
     * in the foreground.
     */
    private Timer heartBeatTimer = null;

    private RoomChatContentLongPop roomChatContentLongPop = RoomChatContentLongPop.getInstance();

    private ChatRoomBean chatRoomBean;

    private MyChatTextWatcher myTextWatcher;

    private HomeWatcher homeWatcher;

    /**
     * inAnimation and outAnimation slide tvInOrOut horizontally by its own width; isStart is set
     * while a slid-in notice is waiting for its 3 s timeout and cleared when the slide-out ends.
     */
    private TranslateAnimation inAnimation; // 滚出动画
    private MemberAnimRunnable animRunnable;
    private TranslateAnimation outAnimation; // 隐藏动画
    private boolean isStart;// 是否开始按照时间滚出

    private String groupName;

    /**
     * Watches the Home key so a recording in progress is abandoned the same way the screen-off
     * receiver does it: the popup is hidden, the recorder stopped, its file deleted and the press
     * state reset.
     */
    private void registerHomeWatcher() {
        homeWatcher = new HomeWatcher(this);
        homeWatcher
                .setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                    @Override
                    public void onHomePressed() {
                        if (rcChat_popup != null
                                && rcChat_popup.getVisibility() == View.VISIBLE) {
                            rcChat_popup.setVisibility(View.GONE);
                            // stopRecord returns the path of the file being written; deleting it
                            // keeps an abandoned recording from being left on disk.
                            String stopFilePath = SpeexAudioUtils.stopRecord();
                            File file = new File(stopFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        if (rcd_ll != null) {
                            rcd_ll.setText("按住 说话");
                        }
                        if (rcdCountDown != null) {
                            rcdCountDown.cancel();
                        }

                        isShort = false;
                        isTouchUp = false;
                        flag = 1;
                    }

                    @Override
                    public void onHomeLongPressed() {
                    }
                });
        // Watching starts immediately; releaseInitRegistrations and onDestroy stop it, and
        // onNewIntent creates a new watcher through init.
        homeWatcher.startWatch();
    }

    /**
     * Registered in init for ACTION_SCREEN_OFF only, so the action check below is the sole branch
     * that matters; it abandons any recording exactly like the Home handler.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 锁屏时停止并放弃正在进行的录音
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (rcChat_popup != null) {
                    rcChat_popup.setVisibility(View.GONE);
                    String stopFilePath = SpeexAudioUtils.stopRecord();
                    File file = new File(stopFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (rcd_ll != null) {
                    rcd_ll.setText("按住 说话");
                }
                if (rcdCountDown != null) {
                    rcdCountDown.cancel();
                }

                isShort = false;
                isTouchUp = false;
                flag = 1;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903178);

        // init must run after setContentView because FindViewById and initAudioView look their
        // views up in that layout.
        init();
    }

    /**
     * Both animations keep their end position (fillAfter) and take 300 ms; the in-slide starts one
     * view width to the right and ends at rest, the out-slide does the reverse.
     */
    private void initAnimation() {
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inAnimation.setDuration(300);
        inAnimation.setFillAfter(true);
        animRunnable = new MemberAnimRunnable();
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outAnimation.setDuration(300);
        outAnimation.setFillAfter(true);
        // A slid-in notice stays for 3000 ms and is then slid out by MemberAnimRunnable;
        // removeCallbacks first means a new join or quit notice restarts the 3 s wait instead of
        // leaving an older runnable to hide it early.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (!isStart) {
                    isStart = true;
                }
                tvInOrOut.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvInOrOut.setVisibility(View.VISIBLE);
                if (isStart) {
                    handler.removeCallbacks(animRunnable);
                    handler.postDelayed(animRunnable, 3000);
                }
            }
        });
        // The out-slide only clears isStart; tvInOrOut was already set to GONE by
        // MemberAnimRunnable before it started.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tvInOrOut.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStart) {
                    isStart = false;
                }
            }
        });
    }

    /**
     * Sets the screen up in a fixed order: intent extras first, because FindViewById, the draft
     * lookup and the text watcher all use userId; views before the draft is restored; listeners
     * before initData loads messages. onNewIntent runs it again after releaseInitRegistrations.
     */
    private void init() {
        // This registration is undone in releaseInitRegistrations and onDestroy, both of which
        // catch the exception unregisterReceiver throws when it is not registered.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);// 创建一个匹配项过滤器
        registerReceiver(mBatInfoReceiver, filter);

        registerHomeWatcher();

        chatHandler = new ChatHandler(this);

        initIntentData();
        initAnimation();
        FindViewById();

        // Restores the unsent draft that saveEditContent stored under "g" plus the group id; with
        // an empty or missing draft the input is left as it is.
        String content = PublicMethod.chatCache.get("g"
                + userId);
        if (StringUtils.isNotEmty(content)) {
            editInput.setFocusable(true);
            editInput.setFocusableInTouchMode(true);
            editInput.requestFocus();
            // The draft goes through analysisFaceBottom and a SPANNABLE buffer so the cast below
            // succeeds and the cursor can be moved to the end with Selection.
            editInput.setText(faceUtil.analysisFaceBottom(RoomChatActivity.this,
                    content), TextView.BufferType.SPANNABLE);
            CharSequence text = editInput.getText();
            // 设置光标位置在文本末尾
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        myTextWatcher.setCreate(false);

        fView.setOnClickCallback(this);
        fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
        fView.setValues(new ArrayList<>(faceUtil.getFaceMap().values()));
        fView.addFaceView();

        // Every listener added here is removed in removeInitListeners. Adding a new one means
        // removing it there too.
        messageRouter.addMessageListener(this);
        userService.addUserInfoUpdateListeners(this);
        messageService.addMessageStatusListener(this);
        messageService.addOnShareMessageListener(this);
        remarkService.addRemarkListener(this);
        messageBatchService.addMessageBatchListener(this);
        messageService.addUpdateTorreNorStartListener(this);
        networkChangeService.addNetworkChangeListener(this);

        // initData runs after the listeners are added, so updates that arrive while the first page
        // loads are not missed.
        initData();

        // 检测是否显示文字提示
        String currentRoomInfo = mysharedPreferences.getStringValue("current_chat_room_info_key" + HttpUser.userId);
        // The join time is stored per logged-in user and group; 0 is returned when none was
        // stored, and that case leaves publishTime at its current value.
        long addTime = mysharedPreferences.getLongValue("add_room_chat_time_millions_key" + "_" + HttpUser.userId + "_" + userId);
        long nowTime = System.currentTimeMillis();
        // Speaking is allowed at once only when a current-room record exists and at least 10000 ms
        // have passed since joining. Example: joined 4.7 s ago gives (4700 / 1000) = 4 whole
        // seconds, so publishTime = 10 - 4 = 6 and the notice reads 6 seconds.
        if (StringUtils.isNotEmty(currentRoomInfo) && (nowTime - addTime) >= 10000) {
            tvBaffle.setVisibility(View.GONE);
        } else {
            tvBaffle.setVisibility(View.VISIBLE);
            if (addTime != 0) {
                publishTime = 10 - (nowTime - addTime) / 1000;
            }
            tvBaffle.setText(publishTime + "秒后可以发言");
            // The task runs on the Timer's own thread, so it posts each tick to handler and
            // publishTime and tvBaffle are only touched there; when the count reaches 0 the notice
            // is hidden and the timer cancels itself.
            TimerTask task = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            --publishTime;
                            if (tvBaffle != null) {
                                if (publishTime > 0) {
                                    tvBaffle.setText(publishTime + "秒后可以发言");
                                } else {
                                    tvBaffle.setVisibility(View.GONE);
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                }
                            }

                        }
                    });
                }
            };
            // A daemon timer whose first tick comes after 1000 ms, matching the number already
            // shown; it is cancelled and cleared in releaseInitRegistrations.
            timer = new Timer(true);
            timer.schedule(task, 1000, 1000);
        }
        // This write happens after the check above, so on a create launch the check read the join
        // time stored by an earlier launch, or 0 when there was none.
        if (isCreate) {
            mysharedPreferences.putLongValue("add_room_chat_time_millions_key" + "_" + HttpUser.userId + "_" + userId, System.currentTimeMillis());
        }
        // The current-room record is chatRoomId and toUserid joined by "_"; its being non-empty is
        // one of the two conditions for skipping the countdown on the next init.
        mysharedPreferences.putStringValue("current_chat_room_info_key" + HttpUser.userId, chatRoomId + "_" + toUserid);
    }

    /**
     * executeOnExecutor needs API 11, hence the annotation; the thread pool lets this task run
     * alongside other AsyncTasks instead of queueing behind them on the serial default executor.
     */
    @TargetApi(11)
    private void getChatRoomMemberList() {
        new GetChatRoomMemberListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads every extra from getIntent(); onNewIntent calls setIntent first so a second launch
     * into this instance is read with its new extras. The adapter gets the group and room ids and
     * this activity as its sensor and icon-click callback.
     */
    private void initIntentData() {
        userId = getIntent().getStringExtra("User");
        chatAdapter.setChatId(userId);
        chatAdapter.setOnSensorManagerListener(this);
        chatAdapter.setOnUserIconOnClickListener(this);
        groupName = getIntent().getStringExtra("groupName");
        chatRoomId = getIntent().getStringExtra("chatRoomId");
        toUserid = getIntent().getStringExtra("toUserId");
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        chatAdapter.setChatRoomId(chatRoomId);
    }

    /**
     * releaseInitRegistrations has to run before init, otherwise the receiver, Home watcher, text
     * watcher and service listeners would be registered a second time for the same activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        releaseInitRegistrations();
        init();
    }

    private void releaseInitRegistrations() {
        // unregisterReceiver throws when the receiver is not registered; the empty catch lets the
        // rest of the release continue in that case.
        try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
        }
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
        if (editInput != null && myTextWatcher != null) {
            editInput.removeTextChangedListener(myTextWatcher);
        }
        // Stops the speaking countdown so its task does not keep ticking against the next init's
        // publishTime.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Mirrors the listener block in init; onDestroy calls the same method.
        removeInitListeners();
    }

    private void removeInitListeners() {
        messageRouter.removeMessageListener(this);
        userService.removeUserInfoUpdateListeners(this);
        messageService.removeMessageStatusListener(this);
        messageService.removeOnShareMessageListener(this);
        remarkService.removeRemarkListener(this);
        messageBatchService.removeMessageBatchListener(this);
        messageService.removeUpdateTorreNorStartListener(this);
        networkChangeService.removeNetworkChangeListener(this);
    }

    /**
     * Loads the current user for the adapter and game icons (this activity receives setGameIcon
     * when they are ready), binds the click handlers, starts the first page load and sets the
     * title.
     */
    private void initData() {
        myUser = userService.getConstactUser(HttpUser.userId);
        if (myUser != null) {
            PublicMethod.checkGameIconExist(this,
                    myUser.getGameids(), this);
        }
        chatAdapter.setMyUser(myUser);
        SetOnClick();
        initListViewAdapter();

        // The adapter's list is cleared right after the first page load was requested, before the
        // title is set.
        chatAdapter.getListData().clear();

        initView();
        refreshUserData();
    }

    /**
     * Leaving the foreground stops audio, keeps the typed draft for the next visit, stops the
     * heartbeat, records the leave time and asks the server to remove the user from the room.
     */
    @TargetApi(11)
    @Override
    protected void onPause() {
        // The same call that stops playback before a recording starts, so voice messages stop when
        // the screen is left.
        SpeexAudioUtils.initAudioPlayer(true);
        String content = editInput.getText().toString();
        saveEditContent(userId, content);

        // onResume always runs before onPause and creates this timer, so it is set here; clearing
        // it lets the next onResume create a new one.
        heartBeatTimer.cancel();
        heartBeatTimer = null;
        // 这里保存退出时间
        mysharedPreferences.putLongValue("quit_room_chat_time_millions_key" + HttpUser.userId, System.currentTimeMillis());

        // 退出聊天室
        new LeaveChatRoomTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        super.onPause();
    }

    private void initView() {
        if (!StringUtils.isNotEmty(userId)) {

        }
    }

    /**
     * Refreshes the room details from the database, restarts the heartbeat and reloads the member
     * strip each time the screen returns; updateBatchMessageByChatActivity also calls it directly.
     */
    @Override
    protected void onResume() {
        try {
            // The database lookup is wrapped in a try so a failure only skips the title and
            // usership updates; the heartbeat and member load below still run.
            chatRoomBean = dbHelper.getChatRoomDetailInfo(chatRoomId);
            if (chatRoomBean != null) {
                if (myTextWatcher != null) {
                    myTextWatcher.setGroupUsershipType("2");
                }
                // The "groupName" extra wins; the stored room name is used only when no name was
                // passed.
                if (!StringUtils.isNotEmty(groupName)) {
                    groupName = chatRoomBean.getChatRoomName();
                }
                setTitleTxt(groupName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 聊天室心跳
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
        }
        // Any earlier timer is cancelled first, so a repeated onResume never leaves two heartbeats
        // running; the first heartbeat goes out immediately, then every 20000 ms.
        heartBeatTimer = new Timer(true);
        heartBeatTimer.schedule(new MyTimerTask(), 0,
                20000);
        // The member strip is reloaded on every resume, first from the database and then from the
        // server.
        getChatRoomMemberList();
        super.onResume();

        // A face panel left open is closed when the screen comes back.
        if (fView != null && fView.getVisibility() == View.VISIBLE) {
            hideFace();
        }
    }

    /**
     * Only refreshes the title; the try catches anything setTitleTxt throws, since it can be
     * called before the views exist.
     */
    private void refreshUserData() {
        try {
            setTitleTxt(groupName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty name is ignored, so the title keeps whatever text it already shows.
     */
    private void setTitleTxt(String groupName) {
        if (StringUtils.isNotEmty(groupName)) {
            Chat_TitleTxt.setText(groupName);
        }
    }

    /**
     * 初始化适配器
     */
    private void initListViewAdapter() {
        // The first page is up to 10 messages starting at pageIndex; chatHandler is passed for the
        // result, and its case 13 is the branch that appends a message list and ends a refresh.
        chatAdapter.setIXListViewListener(this);
        chatAdapter.loadMoreMsg(userId, pageIndex, 10,
                chatHandler);
        chatList.setAdapter(chatAdapter);
        // Selecting the position equal to the item count moves the list to its bottom.
        chatList.setSelection(chatAdapter.getListData().size());
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 查找组件
     */
    private void FindViewById() {
        // Binds all views and attaches most listeners; everything else in init that touches a view
        // depends on this having run.
        chatAdapter.setActivity(RoomChatActivity.this);
        fView = (FaceView) findViewById(R.id.faceView);
        Chat_Btn_Back = (ImageView) findViewById(R.id.Chat_Btn_Back);
        btnSendMsg = (ImageButton) findViewById(R.id.btn_chat_send);
        chatList = (ChatListView) findViewById(R.id.chatlist);
        editInput = (EditText) findViewById(R.id.et_sendmessage);
        Chat_TitleTxt = (TextView) findViewById(R.id.Chat_TitleTxt);

        addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImgBtn);

        rcd_ImgBtn = (ImageButton) findViewById(R.id.rcd_ImgBtn);
        face_img = (ImageView) findViewById(R.id.face_img);
        rcd_ll = (TextView) findViewById(R.id.rcd_ll);

        sensor_close_tv = (TextView) findViewById(R.id.sensor_close_tv);
        sensor_nor_view = findViewById(R.id.sensor_nor_view);

        tvBaffle = (TextView) findViewById(R.id.tvBaffle);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        tvInOrOut = (TextView) findViewById(R.id.tvInOrOut);
        // The member strip has its own adapter; GetChatRoomMemberListTask and ChatHandler cases 12
        // to 17 change its list.
        topAdapter = new RoomChatMemberAdapter();
        topAdapter.setContext(RoomChatActivity.this);
        horizontalListView.setAdapter(topAdapter);

        tvBaffle.setText(publishTime + "秒后可以发言");

        tvInOrOut.setVisibility(View.GONE);

        initAudioView();

        // The resize callback only restyles the input after a short delay; a call with oldw 0
        // returns early.
        ResizeRelativeLayout face = (ResizeRelativeLayout) findViewById(R.id.ResizeRelativeLayoutID);
        face.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (oldw == 0)
                    return;

                if (editInput == null)
                    return;

                if (h < oldw) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            editInput
                                    .setBackgroundResource(2130838095);
                        }
                    }, 200);
                } else if (h > oldw) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            editInput
                                    .setBackgroundResource(2130838095);
                        }
                    }, 200);
                }
            }
        });

        // The more panel holds picture, camera and the team entry, which is labelled and wired
        // here as the mini-game starter.
        more_add_layout = (LinearLayout) findViewById(R.id.more_add_layout);
        mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.layout_message_plus_picture);

        // 组队
        ImageView mLayoutMessagePlusTeam = (ImageView) findViewById(R.id.layout_message_plus_team);

        team_layout = (LinearLayout) findViewById(R.id.team_layout);

        mLayoutMessagePlusCamera = (LinearLayout) findViewById(R.id.layout_message_plus_camera);

        // 名片
        View mLayoutMessagePlusCard = findViewById(R.id.layout_message_plus_card);
        // INVISIBLE rather than GONE keeps the card entry's space, so the other entries keep their
        // positions in the panel.
        mLayoutMessagePlusCard.setVisibility(View.INVISIBLE);


        mLayoutMessagePlusTeam.setBackgroundResource(2130837864);
        TextView team_add_tv = (TextView) findViewById(R.id.team_add_tv);
        team_add_tv.setText("大冒险");


        more_add_layout.setVisibility(View.GONE);

        sensor_nor_view.setOnClickListener(this);

        chatList.setOnTouchListener(this);
        editInput.setOnClickListener(this);
        tvBaffle.setOnClickListener(this);

        horizontalListView.setOnItemClickListener(this);
        horizontalListView.setOnItemLongClickListener(this);

        // The watcher is given rcd_ImgBtn, the button that sends typed text or switches to voice,
        // and two drawable ids; it is removed again in releaseInitRegistrations so a new intent
        // does not stack watchers on the same EditText.
        myTextWatcher = new MyChatTextWatcher(this, rcd_ImgBtn, editInput, true, false, userId, false);
        myTextWatcher.setClickResource(2130837872);
        myTextWatcher.setNormalResource(2130839196);
        myTextWatcher.setEnable(true);
        myTextWatcher.initViewStatus();
        editInput.addTextChangedListener(myTextWatcher);

        // Pulling the list down calls onRefresh, which loads the next older page.
        chatList.setOnRefreshListener(this);
        // This activity is the scroll callback: onFling and onTouchScroll drop the user-info
        // listener while the list moves and onIdle adds it back and redraws.
        chatList.setPauseOnScrollListener(new PauseOnScrollListener(this, true,
                true));
    }

    private void initAudioView() {
        volume = (ImageView) findViewById(R.id.volume);
        rcChat_popup = findViewById(R.id.rcChat_popup);
        voice_rcd_hint_rcding = (RelativeLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        audio_ok_rl = (RelativeLayout) findViewById(R.id.audio_ok_rl);
        audio_cancel_img = (ImageView) findViewById(R.id.audio_cancel_img);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);
    }

    /**
     * 发送文字
     *
     * @param content
     * @param payload
     */
    private void sendGroupOrChatMsg(String content, String payload) {
        // myUser can still be null if the contact lookup in initData found nothing, so it is
        // looked up again; with no user the nickname sent is "".
        if (myUser == null) {
            myUser = userService.getConstactUser(HttpUser.userId);
        }
        chatAdapter.setMyUser(myUser);
        String nickName = myUser != null ? myUser.getNickname() : "";
        // The group id is passed both as recipient and as the last argument; the payload is only
        // attached when one was given, so plain text carries none.
        MyMessage myMessage = messageService.createChatRoomMessage(userId,
                HttpUser.userId, content, userId);
        if (StringUtils.isNotEmty(payload)) {
            myMessage.setPayLoad(payload);
        }
        sendGroupMessage(myMessage, nickName);
    }

    /**
     * 设置点击事件
     */
    private void SetOnClick() {
        // Despite its name this button sends nothing: it returns to text input and toggles the
        // more panel. Typed text is sent from rcd_ImgBtn.
        btnSendMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_vocie = false;
                rcd_ImgBtn.setVisibility(View.VISIBLE);
                editInput.setVisibility(View.VISIBLE);
                rcd_ll.setVisibility(View.GONE);

                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                editInput.requestFocus();

                showMoreMenu();
            }
        });

        /***************************************** 按钮事件 *********************************************/
        Chat_Btn_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCurrentFocus() can be null, so the hide call may throw; the catch ignores
                // that and the finally still stops playback and closes the screen. The flag 2 is
                // InputMethodManager.HIDE_NOT_ALWAYS.
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 2);
                } catch (Exception e) {
                } finally {
                    SpeexAudioUtils.initAudioPlayer(true);
                    finish();
                }
            }
        });

        // 显示输入法
        addFaceImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        rcd_ImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An input that trims to nothing switches to voice mode instead of sending;
                // otherwise the trimmed text is sent and the field and its saved draft are cleared
                // first.
                String sendTxt = editInput.getText().toString().trim();
                if (sendTxt.trim().equals("")) {
                    onRecImgBtnClick();
                } else {
                    editInput.setText("");
                    // 清除缓存
                    deleteEditContent(userId);
                    sendGroupOrChatMsg(sendTxt.trim(), "");
                }

            }
        });

        // Toggles the face panel against the keyboard; showOrHideIMM uses face_img's tag to know
        // which of the two is showing.
        face_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (more_add_layout.getVisibility() == View.VISIBLE) {
                    more_add_layout.setVisibility(View.GONE);
                }
                btn_vocie = false;
                rcd_ImgBtn.setVisibility(View.VISIBLE);
                editInput.setVisibility(View.VISIBLE);
                rcd_ll.setVisibility(View.GONE);
                btnSendMsg.setBackgroundResource(2130839191);

                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                editInput.requestFocus();

                showOrHideIMM();
            }
        });

        // 相册
        mLayoutMessagePlusPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callGrallery();
                more_add_layout.setVisibility(View.GONE);

            }
        });
        // 相机
        mLayoutMessagePlusCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callCamera();
                more_add_layout.setVisibility(View.GONE);

            }
        });



        // 大冒险
        team_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The team entry starts a mini game through the server; the panel closes right
                // away without waiting for the result.
                new StartMiniGameTask(
                        Constants.CHAT_ROOM_START_MINI_GAME_KEY_CODE,
                        RoomChatActivity.this.getClass().getName())
                        .myExecute();
                more_add_layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 显示语音图标按钮
     */
    protected void onRecImgBtnClick() {
        // Switches to voice mode: the keyboard, face panel and more panel are closed and rcd_ll,
        // the press-to-talk area, replaces the input field.
        if (more_add_layout.getVisibility() == View.VISIBLE) {
            more_add_layout.setVisibility(View.GONE);
        }

        btn_vocie = true;
        rcd_ImgBtn.setVisibility(View.GONE);
        addFaceImgBtn.setVisibility(View.VISIBLE);
        SoftKeyboardUtil.hide(this, editInput);
        btnSendMsg.setBackgroundResource(2130839191);
        hideFace();
        editInput.setVisibility(View.GONE);
        rcd_ll.setVisibility(View.VISIBLE);
    }

    /**
     * 显示输入法
     */
    protected void showKeyboard() {
        // The reverse of onRecImgBtnClick: text input comes back with the keyboard and focus, and
        // the face and more panels are closed.
        if (more_add_layout.getVisibility() == View.VISIBLE) {
            more_add_layout.setVisibility(View.GONE);
        }

        btn_vocie = false;
        hideFace();
        addFaceImgBtn.setVisibility(View.GONE);
        rcd_ImgBtn.setVisibility(View.VISIBLE);
        editInput.setVisibility(View.VISIBLE);
        rcd_ll.setVisibility(View.GONE);
        btnSendMsg.setBackgroundResource(2130839191);

        SoftKeyboardUtil.show(this, editInput);

        editInput.setFocusable(true);
        editInput.setFocusableInTouchMode(true);
        editInput.requestFocus();
    }

    /**
     * 显示更多入口
     */
    private void showMoreMenu() {
        // The keyboard and face panel are closed before the more panel opens, so only one bottom
        // panel is visible at a time.
        SoftKeyboardUtil.hide(this, editInput);
        if (fView.getVisibility() == View.VISIBLE) {
            hideFace();
        }

        chatList.setSelection(chatAdapter.getListData().size());

        // The send button's background follows the panel state: one drawable while the panel is
        // open, another while it is closed.
        if (more_add_layout.getVisibility() == View.VISIBLE) {
            more_add_layout.setVisibility(View.GONE);
            btnSendMsg.setBackgroundResource(2130839191);

        } else {
            more_add_layout.setVisibility(View.VISIBLE);
            btnSendMsg.setBackgroundResource(2130839192);

            team_layout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 发送消息
     *
     * @param myMessage
     * @param nickName
     */
    private void sendGroupMessage(MyMessage myMessage, String nickName) {
        // The message is stored and shown before sending, so it appears in the list even when
        // sending throws.
        addMessageToAdapter(myMessage);
        try {
            // beforeSendMessage is only reached when sendGroupMsg returns normally; an exception
            // reports the message as failed instead.
            xmppManager.sendGroupMsg(myMessage, nickName);
            messageService.beforeSendMessage(myMessage, true);
        } catch (Exception e) {
            messageService.messageSendFail(myMessage, true);
        }
    }

    /**
     * 显示聊天内容
     *
     * @param myMessage
     */
    private void addMessageToAdapter(MyMessage myMessage) {
        // Every outgoing message is saved with the room-message tag "3" and the list is always
        // scrolled to its end.
        dbHelper.saveRoomMsg(myMessage, "3");
        notifyListView(myMessage, true);
    }

    /**
     * Appends one message unless its payload is a team-position selection, which is never shown.
     * isMoveToLast true always scrolls to the end; false scrolls only when the last row is visible
     * when the delayed check runs.
     */
    private void notifyListView(MyMessage myMessage, final boolean isMoveToLast) {
        String payLoad = myMessage.getPayLoad();
        if (StringUtils.isNotEmty(payLoad) && PublicMethod.isSelectTeamPosition(payLoad)) {
            return;
        } else {
            // Checked before the new item is added: with 20 items and row 19 the last one visible,
            // z is true.
            boolean z = chatList.getLastVisiblePosition() == chatAdapter.getListData().size() - 1;
            chatAdapter.addMessage(myMessage, z);
            // The scroll waits 300 ms so the list has laid out the new row before
            // smoothScrollToPosition runs.
            handler2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isMoveToLast) {
                        chatList.smoothScrollToPosition(chatAdapter
                                .getListData().size());
                    } else {
                        if (chatList.getLastVisiblePosition() == chatAdapter
                                .getListData().size() - 1) {
                            chatList.smoothScrollToPosition(chatAdapter
                                    .getListData().size());
                        }
                    }

                }
            }, 300);
        }


    }

    /**
     * Receives image file paths from the gallery worker thread and from uploadImage and calls
     * startUpLoad on the main thread; notifyListView also uses it for the delayed scroll.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {

            String picturePath = (String) msg.obj;
            if (StringUtils.isNotEmty(picturePath)) {
                startUpLoad(picturePath);
            }
        }

    };
    /**
     * Messages sent here carry a MyMessage and are shown without a forced scroll; onShareMessage
     * uses that path, and many other callbacks use this handler only for post and postDelayed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            MyMessage message = (MyMessage) msg.obj;
            notifyListView(message, false);
        }

    };

    /**
     * Does all UI updates triggered by incoming messages: 10 title, 11 one message, 12 member
     * joined, 13 page of history, 14 online state, 15 member quit, 16 member kicked, 17 member
     * type changed, 18 list redraw.
     */
    static class ChatHandler extends BaseHandler {


        public ChatHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            RoomChatActivity activity = (RoomChatActivity) mActivity;
            switch (msg.what) {
                case 10:
                    activity.refreshUserData();
                    break;
                case 11:
                    // The body may be JSON with a "content" field; a non-empty field replaces the
                    // body and a parse failure leaves the body as it was.
                    MyMessage myMessage = (MyMessage) msg.obj;
                    String body = myMessage.getBody();
                    if (StringUtils.isNotEmty(body)) {
                        try {
                            String content = JsonUtils.readjsonString(
                                    "content", body);
                            if (StringUtils.isNotEmty(content)) {
                                myMessage.setBody(content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            myMessage.setBody(myMessage.getBody());
                        }
                    }
                    activity.notifyListView(myMessage, false);
                    break;
                case 13:
                    Bundle data = msg.getData();
                    ArrayList<MyMessage> msgList = (ArrayList<MyMessage>) data
                            .getSerializable("msgList");
                    // An empty or missing page ends the pull-to-refresh with status 0, which also
                    // stops the refresh control.
                    if (msgList == null || msgList.size() == 0) {
                        activity.refreListView(0, 0);
                        return;
                    }

                    // The adapter handles resending and adding for the whole page before one
                    // redraw; refreListView then selects the row at the page size, so a page of 10
                    // selects row 10.
                    activity.chatAdapter.userOnResendAllMsg(msgList);
                    activity.chatAdapter.addMessage(msgList);
                    activity.chatAdapter.notifyDataSetChanged();
                    activity.refreListView(1,
                            msgList.size());
                    break;
                case 12:
                    ChatRoomMemberBean bean = (ChatRoomMemberBean) msg.obj;
                    List<ChatRoomMemberBean> memberList2 = activity.topAdapter.getList();
                    if (memberList2 != null && memberList2.size() > 0) {
                        for (ChatRoomMemberBean chatRoomMemberBean : memberList2) {
                            if (StringUtils.isNotEmty(chatRoomMemberBean.getUserid())
                                    && chatRoomMemberBean.getUserid().equals(bean.getUserid())) {
                                break;
                            }
                        }
                    }
                    // The join notice comes from the message body and falls back to the member's
                    // nickname plus the join text when the body is empty.
                    Bundle bundle = msg.getData();
                    String joinNotice = "";
                    if (bundle != null) {
                        String txt = bundle.getString("body");
                        if (StringUtils.isNotEmty(txt)) {
                            joinNotice = txt;
                        }
                    }
                    if (!StringUtils.isNotEmty(joinNotice)) {
                        joinNotice = bean.getNickname() + "加入了聊天室";
                    }
                    // clearAnimation lets a notice that is still sliding start over with the new
                    // text; onAnimationEnd of inAnimation then arms the 3 s hide.
                    activity.tvInOrOut.setText(joinNotice);
                    activity.topAdapter.addUser(bean);
                    activity.tvInOrOut.clearAnimation();
                    activity.tvInOrOut.startAnimation(activity.inAnimation);
                    break;
                case 14:
                    // The online flag is applied only when group and room both match this screen,
                    // and only to the first member with that user id.
                    String payLoad = (String) msg.obj;
                    if (StringUtils.isNotEmty(payLoad)) {
                        String isOnline = JsonUtils.readjsonString("isOnline", payLoad);
                        String groupId = JsonUtils.readjsonString("groupId", payLoad);
                        String chatRoomId = JsonUtils.readjsonString("chatRoomId", payLoad);
                        String userid = JsonUtils.readjsonString("userid", payLoad);
                        if (StringUtils.isNotEmty(groupId) && StringUtils.isNotEmty(chatRoomId)
                                && groupId.equals(activity.userId) && chatRoomId.equals(activity.chatRoomId)) {
                            List<ChatRoomMemberBean> memberList = activity.topAdapter.getList();
                            if (memberList != null && memberList.size() > 0) {
                                for (ChatRoomMemberBean chatRoomMemberBean : memberList) {
                                    if (StringUtils.isNotEmty(userid)
                                            && userid.equals(chatRoomMemberBean.getUserid())) {
                                        chatRoomMemberBean.setIsOnline(isOnline);
                                        activity.topAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    break;
                case 15:
                    // A quit removes the member and shows a notice only when the member is in the
                    // strip; the group and room checks happen here because onMessage forwards
                    // quits unchecked.
                    String quitPayLoad = (String) msg.obj;
                    if (StringUtils.isNotEmty(quitPayLoad)) {
                        String groupId = JsonUtils.readjsonString("groupId", quitPayLoad);
                        String chatRoomId = JsonUtils.readjsonString("chatRoomId", quitPayLoad);
                        String userid = JsonUtils.readjsonString("userid", quitPayLoad);
                        if (StringUtils.isNotEmty(groupId) && StringUtils.isNotEmty(chatRoomId)
                                && groupId.equals(activity.userId) && chatRoomId.equals(activity.chatRoomId)) {
                            List<ChatRoomMemberBean> memberList = activity.topAdapter.getList();
                            if (memberList != null && memberList.size() > 0) {
                                for (ChatRoomMemberBean chatRoomMemberBean : memberList) {
                                    if (StringUtils.isNotEmty(chatRoomMemberBean.getUserid())
                                            && chatRoomMemberBean.getUserid().equals(userid)) {
                                        activity.topAdapter.removeUser(chatRoomMemberBean);

                                        Bundle bundle2 = msg.getData();
                                        String quitNotice = "";
                                        if (bundle2 != null) {
                                            String txt = bundle2.getString("body");
                                            if (StringUtils.isNotEmty(txt)) {
                                                quitNotice = txt;
                                            }
                                        }
                                        if (!StringUtils.isNotEmty(quitNotice)) {
                                            quitNotice = chatRoomMemberBean.getNickname() + "退出了聊天室";
                                        }
                                        activity.tvInOrOut.setText(quitNotice);
                                        activity.tvInOrOut.clearAnimation();
                                        activity.tvInOrOut.startAnimation(activity.inAnimation);
                                        break;
                                    }
                                }
                            }
                            // When the quitting user is the logged-in user, the screen closes with
                            // result code 201 whether or not the member was in the strip.
                            if (HttpUser.userId.equals(userid)) {
                                activity.setResult(201);
                                activity.finish();
                            }
                        }

                    }
                    break;
                case 16:
                    // onMessage already checked group and room before sending this, so only the
                    // user id is matched; a kick of the logged-in user closes the screen with
                    // result code 202.
                    String kickUserId = (String) msg.obj;
                    List<ChatRoomMemberBean> memberList3 = activity.topAdapter.getList();
                    if (memberList3 != null && memberList3.size() > 0) {
                        for (ChatRoomMemberBean chatRoomMemberBean : memberList3) {
                            if (StringUtils.isNotEmty(chatRoomMemberBean.getUserid())
                                    && chatRoomMemberBean.getUserid().equals(kickUserId)) {
                                activity.topAdapter.removeUser(chatRoomMemberBean);
                                break;
                            }
                        }
                    }
                    if (HttpUser.userId.equals(kickUserId)) {
                        activity.setResult(202);
                        activity.finish();
                    }
                    break;
                case 17:
                    // A member-type change for the logged-in user updates chatRoomBean, which
                    // decides whether long presses offer kicking; the changed member is also moved
                    // to the front of the strip.
                    String memberTypePayLoad = (String) msg.obj;
                    if (StringUtils.isNotEmty(memberTypePayLoad)) {
                        String chatRoomId = JsonUtils.readjsonString("chatRoomId", memberTypePayLoad);
                        String userid = JsonUtils.readjsonString("userid", memberTypePayLoad);
                        String memberType = JsonUtils.readjsonString("memberType", memberTypePayLoad);
                        if (StringUtils.isNotEmty(userid) && userid.equals(HttpUser.userId)
                                && activity.chatRoomBean != null) {
                            activity.chatRoomBean.setMemberType(memberType);
                        }
                        if (StringUtils.isNotEmty(chatRoomId) && chatRoomId.equals(activity.chatRoomId)) {
                            List<ChatRoomMemberBean> memberList = activity.topAdapter.getList();
                            if (memberList != null && memberList.size() > 0) {
                                for (ChatRoomMemberBean chatRoomMemberBean : memberList) {
                                    if (StringUtils.isNotEmty(chatRoomMemberBean.getUserid())
                                            && chatRoomMemberBean.getUserid().equals(userid)) {
                                        chatRoomMemberBean.setMemberType(memberType);
                                        // getList() is expected to return the adapter's own list,
                                        // since the member is re-added to it directly; the loop
                                        // breaks right away because the list it iterates has just
                                        // been changed.
                                        activity.topAdapter.removeUser(chatRoomMemberBean);
                                        activity.topAdapter.getList().add(0, chatRoomMemberBean);
                                        activity.topAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    break;
                case 18:
                    // A network change only redraws the message list.
                    activity.chatAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Undoes what init registered and clears the shared audio fields in SpeexAudioUtils, stopping
     * the playback animation, so the audio helper no longer points at this screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try is needed because unregisterReceiver throws when the receiver was already
        // unregistered.
        if (mBatInfoReceiver != null) {
            try {
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
        if (SpeexAudioUtils.drawable != null) {
            SpeexAudioUtils.drawable.stop();
            SpeexAudioUtils.drawable = null;
        }
        if (SpeexAudioUtils.audio_img_nor != null) {
            SpeexAudioUtils.audio_img_nor = null;
        }
        if (SpeexAudioUtils.audioId != null) {
            SpeexAudioUtils.audioId = null;
        }
        // After this, the shared services no longer call back into the destroyed activity.
        removeInitListeners();
    }

    /**
     * 表情点机事件
     */
    @Override
    public void onChick(int position, int resId, String faceKey) {
        // Inserts a face at the cursor: the inserted text is the face key itself, covered by an
        // ImageSpan drawn square at the phone-specific face size, so getText().toString() still
        // yields the keys when the message is sent.
        SpannableString ss = new SpannableString(faceKey);
        Drawable d = getResources().getDrawable(resId);
        d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this),
                PublicMethod.getFaceSizeByPhoneType(this));
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, faceKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editInput.getText().insert(editInput.getSelectionStart(), ss);
    }

    /**
     * 存储编辑框当前输入的内容
     *
     * @param reciveID
     * @param content
     */
    private void saveEditContent(String reciveID, String content) {
        // Drafts live in the in-memory PublicMethod.chatCache under "g" plus the group id; init
        // reads the same key back.
        PublicMethod.chatCache.put("g" + reciveID, content);
    }

    /**
     * 删除原来保存的内容
     *
     * @param reciveID
     */
    private void deleteEditContent(String reciveID) {
        // Called when text is sent so an old draft does not come back on the next visit.
        PublicMethod.chatCache.remove("g" + reciveID);
    }

    /**
     * 显示表情
     */
    private void showFace() {
        // face_img's tag is the panel state: 1 while the panel is shown, null while hidden;
        // showOrHideIMM and onClick read it.
        face_img.setImageResource(2130838104);
        face_img.setTag(1);
        fView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏表情
     */
    private void hideFace() {
        face_img.setImageResource(2130838106);
        face_img.setTag(null);
        fView.setVisibility(View.GONE);
    }

    /**
     * With the panel hidden, the keyboard is closed and the panel is shown 200 ms later; with it
     * shown, the keyboard is opened and the panel hidden.
     */
    private void showOrHideIMM() {
        if (face_img.getTag() == null) {
            SoftKeyboardUtil.hide(this, editInput);
            editInput.requestFocus();
            // 软键盘隐藏后,要延时一会儿显示出来
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showFace();
                }
            }, 200);

        } else {
            SoftKeyboardUtil.show(this, editInput);
            editInput.setFocusable(true);
            editInput.setFocusableInTouchMode(true);
            editInput.requestFocus();
            hideFace();
        }

    }

    /**
     * Only chat and normal messages are handled. Content messages go to refreshOnMessage; join,
     * online-state, quit, kick and member-type messages become ChatHandler messages carrying the
     * payload and, where needed, the body as a notice.
     */
    @Override
    public void onMessage(MyMessage message) {
        if (message.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat)
                || message.getType().equals(org.jivesoftware.smack.packet.Message.Type.normal)) {
            // An open long-press popup is dismissed through chatHandler whenever such a message
            // arrives, so the dismiss runs on the handler's thread.
            if (roomChatContentLongPop.isShowing()) {
                chatHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        roomChatContentLongPop.dismiss();
                    }
                });
            }
            if (PublicMethod.isRoomChat(message.getMsgtype())
                    || PublicMethod.isTeamInviteInChatRoom(message.getMsgtype())
                    || PublicMethod.isStartMiniGame(message.getMsgtype())
                    || PublicMethod.isPlayMiniGameRoll(message.getMsgtype())
                    || PublicMethod.isCloseMiniGame(message.getMsgtype())
                    || PublicMethod.isMiniGameResult(message.getMsgtype())) {
                refreshOnMessage(message);
            } else if (PublicMethod.isJoinChatRoom(message.getMsgtype())) {
                String payLoad = message.getPayLoad();
                String body = message.getBody();
                if (StringUtils.isNotEmty(payLoad)) {
                    String chatGroupId = JsonUtils.readjsonString("groupId",
                            payLoad);
                    String chatRoomId = JsonUtils.readjsonString("chatRoomId",
                            payLoad);
                    // A join is only forwarded when the payload's group and room both match this
                    // screen; the parsed member goes in obj and the notice text in the data
                    // bundle.
                    if (StringUtils.isNotEmty(chatGroupId)
                            && StringUtils.isNotEmty(chatRoomId)
                            && chatGroupId.equals(userId)
                            && chatRoomId.equals(this.chatRoomId)) {
                        ChatRoomMemberBean bean = JsonUtils.resultData(payLoad, ChatRoomMemberBean.class);

                        Message msg = chatHandler.obtainMessage();
                        msg.what = 12;
                        msg.obj = bean;
                        Bundle data = new Bundle();
                        data.putString("body", body);
                        msg.setData(data);

                        chatHandler.sendMessage(msg);
                    }
                }
            } else if (PublicMethod.isChatRoomOnlineStateChange(message.getMsgtype())) {
                // Online-state and quit payloads are forwarded without a group or room check;
                // ChatHandler cases 14 and 15 do that check.
                String payLoad = message.getPayLoad();
                if (StringUtils.isNotEmty(payLoad)) {
                    Message msg = chatHandler.obtainMessage();
                    msg.what = 14;
                    msg.obj = payLoad;
                    chatHandler.sendMessage(msg);
                }
            } else if (PublicMethod.isQuitChatRoom(message.getMsgtype())) {
                String payLoad = message.getPayLoad();
                String body = message.getBody();
                if (StringUtils.isNotEmty(payLoad)) {
                    Message msg = chatHandler.obtainMessage();
                    msg.what = 15;
                    msg.obj = payLoad;
                    Bundle data = new Bundle();
                    data.putString("body", body);
                    msg.setData(data);
                    chatHandler.sendMessage(msg);
                }
            } else if (PublicMethod.isKickFromChatRoom(message.getMsgtype())) {
                String payLoad = message.getPayLoad();
                if (StringUtils.isNotEmty(payLoad)) {
                    String chatGroupId = JsonUtils.readjsonString("groupId",
                            payLoad);
                    String chatRoomId = JsonUtils.readjsonString("chatRoomId",
                            payLoad);
                    String kickUserid = JsonUtils.readjsonString("kickedUserid",
                            payLoad);
                    // A kick is checked here; the kicked user is removed by case 16 and the kick
                    // message is also shown in the list through refreshOnMessage.
                    if (StringUtils.isNotEmty(chatGroupId)
                            && StringUtils.isNotEmty(chatRoomId)
                            && chatGroupId.equals(userId)
                            && chatRoomId.equals(this.chatRoomId)) {
                        Message msg = chatHandler.obtainMessage();
                        msg.what = 16;
                        msg.obj = kickUserid;
                        chatHandler.sendMessage(msg);
                        refreshOnMessage(message);
                    }
                }
            } else if (PublicMethod.isChatRoomUsershipTypeChange(message.getMsgtype())) {
                // The member-type message is shown in the list and its payload also sent to case
                // 17 to update the strip and the user's own role.
                refreshOnMessage(message);
                String payLoad = message.getPayLoad();
                if (StringUtils.isNotEmty(payLoad)) {
                    Message msg = chatHandler.obtainMessage();
                    msg.what = 17;
                    msg.obj = payLoad;
                    chatHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Shows a message only when its group matches this screen: room chat uses the message's own
     * group id, the other listed types read "groupId" from the payload, and any other type leaves
     * the id empty.
     */
    private void refreshOnMessage(MyMessage message) {
        String newUserId = "";
        if (PublicMethod.isRoomChat(message.getMsgtype())) {
            newUserId = message.getGroupId();
        } else if (PublicMethod.isTeamInviteInChatRoom(message.getMsgtype())
                || PublicMethod.isKickFromChatRoom(message.getMsgtype())
                || PublicMethod.isChatRoomUsershipTypeChange(message.getMsgtype())
                || PublicMethod.isStartMiniGame(message.getMsgtype())
                || PublicMethod.isPlayMiniGameRoll(message.getMsgtype())
                || PublicMethod.isCloseMiniGame(message.getMsgtype())
                || PublicMethod.isMiniGameResult(message.getMsgtype())) {
            newUserId = JsonUtils.readjsonString("groupId", message.getPayLoad());
        }
        if (userId.equals(newUserId)) {
            // A message shown on this screen is marked read at once.
            message.setStatus(MessageStatus.UserRead);

            // from must contain "@"; only the part before it is kept, so "abc@host" becomes "abc".
            String from = message.getFrom();
            // 去掉“@”后边的内容
            from = from.substring(0, from.indexOf("@"));
            message.setFrom(from);
            notifyRefreshAdapter(message);
        }
    }

    /**
     * 通过handler通知更新UI
     *
     * @param myMessage
     */
    private void notifyRefreshAdapter(MyMessage myMessage) {
        // The message is shown from ChatHandler case 11, which also unwraps a JSON body.
        Message ms = chatHandler.obtainMessage();
        ms.what = 11;
        ms.obj = myMessage;
        ms.sendToTarget();
    }

    /**
     * 虚拟键盘回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the more panel first, then the face panel, and only then goes to the default
        // handling; playback is stopped on every Back press.
        boolean z = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SpeexAudioUtils.initAudioPlayer(true);
            if (more_add_layout.getVisibility() == View.VISIBLE) {
                more_add_layout.setVisibility(View.GONE);
                z = true;
            } else if (fView.getVisibility() == View.VISIBLE) {
                hideFace();
                z = true;
            } else {
                z = super.onKeyDown(keyCode, event);
            }
        } else {
            z = super.onKeyDown(keyCode, event);
        }
        return z;
    }


    @Override
    public void onUpdateGreet(String userId, String stipType) {

    }

    @Override
    public void onUpdate(User user) {
        try {
            // Only an update for this screen's group id refreshes the title; the id "10000" is
            // excluded before the comparison.
            if (!"10000".equals(user.getId())
                    && user.getId().equals(userId)) {
                notifyRefreshTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过handler通知更新标题
     */
    private void notifyRefreshTitle() {
        Message ms = chatHandler.obtainMessage();
        ms.what = 10;
        ms.sendToTarget();
    }

    /**
     * Only the input field has a case here; sensor_nor_view and tvBaffle also use this listener
     * but fall into default.
     */
    @Override
    public void onClick(View v) {
        // Tapping the input closes the more panel and an open face panel and moves the list to its
        // bottom.
        switch (v.getId()) {

            case R.id.et_sendmessage:
                if (more_add_layout.getVisibility() == View.VISIBLE) {
                    more_add_layout.setVisibility(View.GONE);
                }
                chatList.setSelection(chatAdapter.getListData().size());
                if (face_img.getTag() != null) {// 如果面板是显示状态，点击之后进行隐藏
                    hideFace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the press-to-talk logic: rcd_ll gets no listener here, so presses on it are left to
     * this method. Event coordinates here are compared with getLocationInWindow to locate the
     * button.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the keyboard first.
        SoftKeyboardUtil.hide(this, getCurrentFocus());
        if (fView != null) {
            int height = fView.getTop();
            // The 50-pixel offset means a press must be more than 50 px above the face panel's top
            // to close it: with the top at 800, a press at 760 gives 810 and keeps the panel, a
            // press at 700 gives 750 and closes it.
            int y = (int) event.getY() + 50;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                rcdTimeOut = 0;
                // A press above the panel is consumed when it closes the panel and otherwise goes
                // straight to the default handling; either way the voice logic is skipped for it.
                if (y < height) {// 按下位置在表情面板上方时收起表情面板
                    if (fView.getVisibility() == View.VISIBLE) {
                        hideFace();
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
            }
        }
        try {
            // The voice logic runs only in voice mode, not after a timed-out recording in the same
            // gesture, and not while the "too short" hint is shown.
            if (btn_vocie && rcdTimeOut == 0 && !isShort) {
                int btn_rc_Y = 0;
                int btn_rc_X = 0;
                int[] location = new int[2];
                rcd_ll.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                btn_rc_Y = location[1];
                btn_rc_X = location[0];
                // A new recording needs an idle press state and no recorder running; the press
                // must fall strictly inside rcd_ll's window bounds.
                if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1
                        && !SpeexAudioUtils.isRecording()) {
                    isTouchUp = false;
                    if (event.getY() > btn_rc_Y
                            && event.getY() < btn_rc_Y + rcd_ll.getHeight()
                            && event.getX() > btn_rc_X
                            && event.getX() < btn_rc_X + rcd_ll.getWidth()) {// 判断手势按下的位置是否是语音录制按钮的范围内
                        // flag becomes 2 at once, so the matching ACTION_UP is handled even if the
                        // recording has not started yet.
                        flag = 2;
                        startVoiceT = System.currentTimeMillis();
                        // 取消正在播放的音频播放
                        SpeexAudioUtils.initAudioPlayer(true);
                        // The loading hint is shown for 300 ms before recording, giving a quick
                        // tap time to be released without starting a recorder.
                        audio_ok_rl.setVisibility(View.VISIBLE);
                        audio_cancel_img.setVisibility(View.GONE);
                        rcChat_popup.setVisibility(View.VISIBLE);
                        voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed start does nothing if a too-short release already
                                // happened or the finger has lifted in the meantime.
                                if (!isShort)// 语音过短时不再开始录制
                                {
                                    voice_rcd_hint_loading
                                            .setVisibility(View.GONE);
                                    if (!isTouchUp) {
                                        voice_rcd_hint_rcding
                                                .setVisibility(View.VISIBLE);
                                        // startVoiceT is set again when recording really starts.
                                        // The length check on release measures from this point;
                                        // a release before it measures from the touch.
                                        startVoiceT = System
                                                .currentTimeMillis();
                                        // 生成语音文件名称
                                        String uuid = UUID.randomUUID()
                                                .toString()
                                                .replaceAll("\\-", "")
                                                .toUpperCase();

                                        // The file path is "g", the group id, a separator and a
                                        // 32-character upper-case UUID without hyphens, with the
                                        // ".spx" extension.
                                        final String filePath = "g"
                                                + userId
                                                + File.separator
                                                + uuid
                                                + ".spx";
                                        // rcdOk is reset for each recording so that only a later
                                        // normal release or the countdown end lets the file be
                                        // sent.
                                        rcdOk = false;
                                        if (rcdCountDown == null) {
                                            rcdCountDown = new CountDown(60 * 1000, 1000);
                                        }
                                        // Each recording gets its own tick listener; the countdown
                                        // is created again if it was ever cleared.
                                        rcdCountDown
                                                .setOnTickListener(new CrdOnTickListener(
                                                        filePath));
                                        rcdCountDown.start();
                                        SpeexAudioUtils
                                                .startRecord(
                                                        filePath,
                                                        new SpeexRecorder.MaxAmplitudeListener() {

                                                            // Each amplitude report stores the newest value in
                                                            // the shared runnable and schedules it 200 ms later,
                                                            // so the meter always shows the latest value.
                                                            @Override
                                                            public void onMaxAmplitude(
                                                                    double maxAmplitude) {
                                                                runnable.setMaxAmplitude(maxAmplitude);
                                                                handler.postDelayed(
                                                                        runnable,
                                                                        200);
                                                            }
                                                        },
                                                        new SpeexRecorder.OnSpeexWriteCloseListener() {

                                                            @Override
                                                            public void onWriteClose(
                                                                    final String filePath2,
                                                                    final int timeSize2) {
                                                                // The close callback is moved onto handler and reads
                                                                // rcdOk there, so the send decision uses the flag
                                                                // set by the release or the countdown.
                                                                handler.post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        if (rcdOk) {
                                                                            startUpLoadAudio(
                                                                                    filePath2,
                                                                                    timeSize2);
                                                                        }

                                                                    }
                                                                });
                                                            }
                                                        });
                                    }
                                }
                            }
                        }, 300);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && flag == 2) {
                    // flag returns to 1 on every release that ends a press, whatever the outcome.
                    rcdResult = 0;
                    flag = 1;
                    // Releasing more than one button height above rcd_ll cancels: with the
                    // button's top at y 1700 and a height of 100, any release above y 1600 is a
                    // cancel.
                    if (event.getY() < btn_rc_Y - rcd_ll.getHeight()) {// 语音录制放弃
                        rcdResult = 1;
                    } else {
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        endVoiceT = System.currentTimeMillis();
                        // The length is truncated to whole seconds: 900 ms gives 0 and counts as
                        // too short, 1500 ms gives 1 and is sent.
                        int time = (int) ((endVoiceT - startVoiceT) / 1000);
                        if (time < 1) {
                            isShort = true;
                            rcdResult = 2;
                        }
                    }
                    if (rcdResult == 1) {
                        rcChat_popup.setVisibility(View.GONE);
                        String stopFilePath = SpeexAudioUtils.stopRecord();
                        File file = new File(stopFilePath);
                        if (file.exists()) {// 当点击取消录制时，删除录制的文件
                            file.delete();
                        }
                    } else if (rcdResult == 2) {
                        // A tap released before recording starts has no file of its own; the
                        // recorder would name the previous, already sent one.
                        String stopFilePath = SpeexAudioUtils.isRecording() ? SpeexAudioUtils.stopRecord() : "";
                        // An empty path makes a File that does not exist, so nothing is deleted
                        // when no recorder was running.
                        File file = new File(stopFilePath);
                        if (file.exists()) {// 当说话时间太短时，删除录制的文件
                            file.delete();
                        }
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        // The "too short" hint stays for 1000 ms; isShort is cleared only then,
                        // which blocks new recordings until the hint is gone.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voice_rcd_hint_tooshort
                                        .setVisibility(View.GONE);
                                rcChat_popup.setVisibility(View.GONE);
                                isShort = false;
                            }
                        }, 1000);
                    } else if (rcdResult == 0) {
                        rcChat_popup.setVisibility(View.GONE);
                        // rcdOk is set before stopRecord so that the close callback, which sends
                        // the file through startUpLoadAudio, sees it.
                        rcdOk = true;
                        SpeexAudioUtils.stopRecord();
                    }
                }
                // Runs for every event while pressed, including moves, so the labels switch live
                // between "release to cancel" and "slide up to cancel" as the finger crosses the
                // cancel line.
                if (event.getY() < btn_rc_Y - rcd_ll.getHeight() && flag != 1) {
                    rcd_ll.setText("松开手指 取消发送");
                    bottom_tv.setText("松开手指,取消发送");
                    audio_ok_rl.setVisibility(View.GONE);
                    audio_cancel_img.setVisibility(View.VISIBLE);
                    bottom_tv.setBackgroundColor(Color
                            .parseColor("#ce7173"));
                } else if (flag == 2) {
                    // Back to the normal recording look: the cancel colour is removed by setting
                    // the background to 0, which is fully transparent.
                    rcd_ll.setText("松开 结束");
                    bottom_tv.setText("手指上滑,取消发送");
                    audio_ok_rl.setVisibility(View.VISIBLE);
                    audio_cancel_img.setVisibility(View.GONE);
                    bottom_tv.setBackgroundColor(0);
                }
                // Every release in voice mode resets the button text and cancels the countdown,
                // including releases that did not start a recording.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouchUp = true;
                    // 倒计时停止
                    rcd_ll.setText("按住 说话");
                    if (rcdCountDown != null) {
                        rcdCountDown.cancel();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception in the voice logic resets the button text, countdown, popup and press
            // flags so the next press starts clean; flag itself is not reset here.
            e.printStackTrace();
            rcd_ll.setText("按住 说话");
            if (rcdCountDown != null) {
                rcdCountDown.cancel();
            }
            rcChat_popup.setVisibility(View.GONE);
            voice_rcd_hint_tooshort.setVisibility(View.GONE);
            rcChat_popup.setVisibility(View.GONE);
            isShort = false;
            isTouchUp = false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Carries the path of the recording it was created for; onTick does nothing and only onFinish
     * acts.
     */
    class CrdOnTickListener implements CountDown.OnTickListener {

        private String filePath;

        public CrdOnTickListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Reaching 60 s ends the recording as a send: flag 1 makes the coming ACTION_UP
            // ignored, rcdTimeOut 1 blocks the rest of the gesture and rcdOk lets the close
            // callback upload the file.
            flag = 1;
            rcdTimeOut = 1;
            rcChat_popup.setVisibility(View.GONE);
            rcd_ll.setText("按住 发送");
            rcdOk = true;
            SpeexAudioUtils.stopRecord(true);
        }
    }

    /**
     * Maps the amplitude to one of the meter images by band: (0,30], (30,40], (40,50], (50,55],
     * (55,58], (58,62] and above 62; a value of 45 picks the third. Values of 0 or below and above
     * 65 use the same image as the last band.
     */
    private void updateDisplay(double signalEMA) {
        if ((signalEMA > 0) && (signalEMA <= 30)) {
            volume.setImageResource(2130837544);
        } else if ((signalEMA > 30) && (signalEMA <= 40)) {
            volume.setImageResource(2130837545);
        } else if ((signalEMA > 40) && (signalEMA <= 50)) {
            volume.setImageResource(2130837546);
        } else if ((signalEMA > 50) && (signalEMA <= 55)) {
            volume.setImageResource(2130837547);
        } else if ((signalEMA > 55) && (signalEMA <= 58)) {
            volume.setImageResource(2130837548);
        } else if ((signalEMA > 58) && (signalEMA <= 62)) {
            volume.setImageResource(2130837549);
        } else if ((signalEMA > 62) && (signalEMA <= 65)) {
            volume.setImageResource(2130837550);
        } else {
            volume.setImageResource(2130837550);
        }
    }

    /**
     * One instance is reused for every report; it only holds the latest amplitude and passes it to
     * updateDisplay when run.
     */
    class AmplitudeRunnable implements Runnable {

        private double maxAmplitude;

        private void setMaxAmplitude(double maxAmplitude) {
            this.maxAmplitude = maxAmplitude;
        }

        @Override
        public void run() {
            RoomChatActivity.this.updateDisplay(maxAmplitude);
        }
    }

    /**
     * Touching the message list closes the face panel, the more panel and the keyboard; returning
     * false leaves the touch to the list so it still scrolls and clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        hideFace();
        if (more_add_layout.getVisibility() == View.VISIBLE) {
            more_add_layout.setVisibility(View.GONE);
        }
        SoftKeyboardUtil.hide(this, getCurrentFocus());
        if (view.getId() == R.id.rlParent) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && more_add_layout.getVisibility() == View.VISIBLE) {
                more_add_layout.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * The status callbacks come from the shared MessageService for all chats; only messages
     * addressed to this screen's group id change a row's status.
     */
    @Override
    public void messageSendFail(MyMessage myMessage, boolean isGroup) {
        if (myMessage.getToWho().equals(userId)) {
            chatAdapter.changMsgStatus(myMessage,
                    MessageStatus.SendFail.getValue());
        }
    }

    @Override
    public void messageServerReceived(MyMessage myMessage, boolean isGroup) {
        if (myMessage.getToWho().equals(userId)) {
            chatAdapter.changMsgStatus(myMessage,
                    MessageStatus.ServerReceivd.getValue());
        }
    }

    @Override
    public void messageUserReceived(MyMessage myMessage) {
        if (myMessage.getToWho().equals(userId)) {
            chatAdapter.changMsgStatus(myMessage,
                    MessageStatus.UserReceived.getValue());
        }
    }

    @Override
    public void messageUserRead(MyMessage myMessage) {
        if (myMessage.getToWho().equals(userId)) {
            chatAdapter.changMsgStatus(myMessage,
                    MessageStatus.UserRead.getValue());
        }
    }

    @Override
    public void beforeSendMessage(MyMessage myMessage, boolean isGroup) {

    }

    // 刷新
    @Override
    public void onRefresh() {
        // The next older page starts at the number of messages already shown: with 30 shown, 10
        // more are requested from offset 30.
        int pageCurr = chatAdapter.getCount();
        chatAdapter.loadMoreMsg(userId, pageCurr, 10,
                chatHandler);
    }

    private void onLoad() {
        chatList.onRefreshComplete();
    }

    /**
     * Status 0 ends the refresh and also stops the refresh control, which is used when nothing
     * more was loaded; any other status first selects row page and then ends it.
     */
    public void refreListView(int status, int page) {
        if (status == 0) {
            onLoad();
            chatList.stopRefre();
        } else {
            chatList.setSelection(page);
            onLoad();
        }
    }

    @Override
    public void onShareMessage(MyMessage message) {
        // Shared messages for this group go through handler and are shown without forcing a
        // scroll.
        if (userId.equals(message.getToWho())) {
            Message msg = handler.obtainMessage();
            msg.obj = message;
            handler.sendMessage(msg);
        }

    }

    /**
     * 拍照
     */
    private void callCamera() {
        // The photo path is kept for the camera branch of onActivityResult and written by
        // onSaveInstanceState, so it survives the activity being recreated while the camera is
        // open; with too little free space nothing is started.
        if (PublicMethod.isAvailableSpace(this)) {
            mCameraImagePath = PhotoUtils.takePicture(this);
        }
    }

    /**
     * 进入相册
     */
    private void callGrallery() {

        // Opens the image picker with request code 0; the picked files come back as a
        // comma-separated "filePaths" extra.
        Intent intent = new Intent(this, ImageSelectActivity.class);
        intent.putExtra("isChat", "1");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera path and the screen's ids are saved so onRestoreInstanceState can put them
        // back after recreation.
        outState.putString("path", mCameraImagePath);
        outState.putString("userId", userId);
        outState.putString("groupName", groupName);
        outState.putString("chatRoomId", chatRoomId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only non-empty saved values replace the current fields.
        String sPath = savedInstanceState.getString("path");
        if (StringUtils.isNotEmty(sPath)) {
            mCameraImagePath = sPath;
        }
        String sUserId = savedInstanceState.getString("userId");
        if (StringUtils.isNotEmty(sUserId)) {
            userId = sUserId;
        }
        String sGroupName = savedInstanceState.getString("groupName");
        if (StringUtils.isNotEmty(sGroupName)) {
            groupName = sGroupName;
        }
        String sChatRoomId = savedInstanceState.getString("chatRoomId");
        if (StringUtils.isNotEmty(sChatRoomId)) {
            chatRoomId = sChatRoomId;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 处理拍照、相册等页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery and camera results are handled in the switch; the checks after it handle other
        // request and result codes.
        switch (requestCode) {
            // 选择照片
            case 0:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        // Picked paths are posted to handler2 one at a time from a worker thread,
                        // 500 ms apart: "a.jpg,b.jpg" sends a at once and b about half a second
                        // later, so images appear in the picked order.
                        new Thread() {

                            @Override
                            public void run() {
                                String filePaths = data
                                        .getStringExtra("filePaths");
                                if (StringUtils.isNotEmty(filePaths)) {
                                    String[] files = filePaths.split(",");
                                    for (String str : files) {
                                        Message msg = handler2
                                                .obtainMessage();
                                        msg.obj = str;
                                        handler2.sendMessage(msg);
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        }.start();

                    }
                }

                break;
            // 拍照
            case 1:
                if (resultCode == RESULT_OK) {
                    // An empty camera path shows an error and returns, skipping the checks after
                    // the switch; otherwise the photo is compressed and sent and the path cleared.
                    if (!StringUtils.isNotEmty(mCameraImagePath)) {
                        PublicMethod.showMessage(RoomChatActivity.this,
                                "加载图片出错");
                        return;
                    } else {
                        uploadImage(mCameraImagePath);
                    }

                }
                mCameraImagePath = null;
                break;
            default:
                break;
        }

        // Request 0 with result 200 appends the returned nickname and a space to the input;
        // request 2 with result 201 sends the returned text; request 101 with result 202 and no
        // data only shows a notice. Result 200 cannot be RESULT_OK, so request 0 never hits both
        // the gallery branch and the nickname branch.
        if (data != null) {
            if (requestCode == 0 && resultCode == 200) {
                // 点击了@，查看详情后，返回聊天界面要设置editinput
                String nickName = data.getStringExtra("nickName");
                if (editInput != null) {
                    editInput.setFocusable(true);
                    editInput.setFocusableInTouchMode(true);
                    editInput.requestFocus();
                    // The whole text is rebuilt through analysisFaceBottom with a SPANNABLE buffer
                    // so the cursor can then be put at the end.
                    editInput.setText(faceUtil.analysisFaceBottom(this, editInput.getText().toString() + nickName + " "), TextView.BufferType.SPANNABLE);
                    CharSequence text = editInput.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }

            } else if (requestCode == 2 && resultCode == 201) {
                String content = data.getStringExtra("content");
                sendGroupOrChatMsg(content, "");
            }
        } else {
            if (requestCode == 101 && resultCode == 202) {
                PublicMethod.showMessage(RoomChatActivity.this,
                        "你提交的问题将会出现在接下来的大冒险中");
            }
        }

    }

    /**
     * 压缩图片后交给handler2上传
     *
     * @param path
     */
    private void uploadImage(final String path) {
        // Compression runs on a worker thread; the resulting path is handed to handler2 and sent
        // from the main thread.
        new Thread() {
            public void run() {
                String filePath = PictureUtil.save1(
                        RoomChatActivity.this, path, true);
                Message msg = handler2.obtainMessage();
                msg.obj = filePath;
                handler2.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 上传图片
     *
     * @param picturePath
     */
    private void startUpLoad(final String picturePath) {
        // Without a network only a notice is shown and no message is created.
        if (!PublicMethod.checkNetwork(this)) {
            PublicMethod.showMessage(this, "网络错误,请检查网络");
        } else {
            // A width and height of 0 are sent when the image size cannot be read.
            int[] bitmapWH = PhotoUtils.getBitmapWH(picturePath);
            int width = 0;
            int height = 0;
            if (bitmapWH != null) {
                width = bitmapWH[0];
                height = bitmapWH[1];
            }
            String payLoad = messageService.createPayLoad(picturePath, "",
                    "img", false, "", "", "",
                    String.valueOf(width), String.valueOf(height), "");
            if (myUser == null) {
                myUser = userService.getConstactUser(HttpUser.userId);
            }
            chatAdapter.setMyUser(myUser);
            // The image is sent as a room chat message with "[图片]" as its text and the file
            // details in the payload; this method only stores and shows it and makes no send call
            // itself.
            MyMessage myMessage = messageService.createMessage(userId,
                    HttpUser.userId, "[图片]", Constants.CHATROOM,
                    org.jivesoftware.smack.packet.Message.Type.chat,
                    Packet.nextID(), payLoad, userId);
            myMessage.setStatus(MessageStatus.Normal);
            addMessageToAdapter(myMessage);
        }
    }

    /**
     * 上传语音
     *
     * @param audioPath
     * @param timeSize
     */
    private void startUpLoadAudio(String audioPath, int timeSize) {
        // The key is the file name after the last "/"; a path without "/" gives the whole path
        // because lastIndexOf returns -1.
        String key = "";
        try {
            key = audioPath.substring(audioPath.lastIndexOf("/") + 1,
                    audioPath.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The length is clamped to 1 to 60 seconds: 75 becomes 60 and 0 becomes 1.
        if (timeSize > 60) {
            timeSize = 60;
        } else if (timeSize < 1) {
            timeSize = 1;
        }
        String payLoad = messageService.createAudioPayLoad(audioPath, "", key,
                "audio", String.valueOf(timeSize), false, "", "",
                "", "");
        if (myUser == null) {
            myUser = userService.getConstactUser(HttpUser.userId);
        }
        chatAdapter.setMyUser(myUser);
        // Like images, a voice message is stored and shown with "[语音]" as its text and the audio
        // details in its payload.
        MyMessage myMessage = messageService.createMessage(userId,
                HttpUser.userId, "[语音]", Constants.CHATROOM,
                org.jivesoftware.smack.packet.Message.Type.chat,
                Packet.nextID(), payLoad, userId);
        addMessageToAdapter(myMessage);
    }

    @Override
    public void onRemark(String userId, String newAlias, String nameSort) {
        refreshUserData();
    }

    /**
     * Fills the member strip twice: first from the database for a quick display, then from the
     * server, whose list also replaces the stored one.
     */
    class GetChatRoomMemberListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // 先从数据库获取信息,再从网络获取信息
            String result = null;
            // The database list is posted to handler because topAdapter may only be changed on the
            // main thread.
            final List<ChatRoomMemberBean> memberList = dbHelper.getChatRoomMemberList(userId, chatRoomId);
            if (memberList != null && memberList.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        topAdapter.setList(memberList);
                    }
                });

            }
            if (PublicMethod.checkNetwork(RoomChatActivity.this)) {
                String data = HttpService.getChatRoomMemberList(chatRoomId);
                if (StringUtils.isNotEmty(data)) {
                    try {
                        result = JsonUtils.readjsonString(Constants.SUCCESS,
                                data);
                        String entity = JsonUtils.readjsonString(
                                Constants.ENTITY, data);
                        // Server code "100001" is returned as "1", any other code except "0" is
                        // returned as it is, and "0" means the entity holds the member list.
                        if ("100001".equals(result)) {
                            return "1";
                        }
                        if (!"0".equals(result)) {
                            return result;
                        }
                        final List<ChatRoomMemberBean> members = JsonUtils
                                .getList(entity,
                                        ChatRoomMemberBean.class);
                        if (members != null && members.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    topAdapter.setList(members);
                                }
                            });
                            dbHelper.saveChatRoomMemberList(members, userId, chatRoomId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parsed or failed "0" response ends as "0", as does an exception while
                    // parsing.
                    result = "0";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the server code 702004 is acted on: the screen closes with result code 203 and
            // hands back toUserId.
            if ("702004".equals(result)) {
                Intent intent = new Intent();
                intent.putExtra("toUserId", toUserid);
                setResult(203, intent);
                finish();

            }
        }
    }

    @Override
    public void onIdle() {
        // Idle scrolling re-adds the user-info listener that onFling and onTouchScroll removed,
        // then redraws to catch updates missed meanwhile.
        userService.addUserInfoUpdateListeners(this);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFling() {
        userService.removeUserInfoUpdateListeners(this);
    }

    @Override
    public void onTouchScroll() {
        userService.removeUserInfoUpdateListeners(this);

    }

    @Override
    public void onMessageBatchSuccess(String msgType, final int msgSize) {
        // Reloads from offset 0 with as many messages as are shown, or with the batch size when
        // nothing is shown: 25 shown reloads 25, 0 shown with a batch of 8 loads 8.
        handler.post(new Runnable() {

            @Override
            public void run() {
                int size = chatAdapter.getListData().size();
                if (size == 0) {
                    size = msgSize;
                }
                chatAdapter.loadMoreMsg(userId, 0, size, chatHandler);
            }
        });
    }

    @Override
    public void updateBatchMessageByChatActivity() {
        // Re-runs onResume on the main thread, which reloads room details, restarts the heartbeat
        // and reloads the members.
        handler.post(new Runnable() {

            @Override
            public void run() {
                onResume();
            }
        });
    }

    @Override
    public void setGameList(String info) {

    }

    @Override
    public void setGameIcon() {
        // Called when game icons checked in initData are ready, so message rows are drawn again
        // with them.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTitleColorByGame() {

    }

    @Override
    public void onOpenSpeakerphone(boolean isShow) {
        if (sensor_nor_view != null) {
            sensor_nor_view.setVisibility(View.GONE);
        }
        // The speakerphone notice is shown only when asked and hides itself after 1000 ms.
        if (isShow) {
            if (sensor_close_tv != null) {
                sensor_close_tv.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (sensor_close_tv != null) {
                        sensor_close_tv.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onCloseSpeakerphone(boolean isShow) {
        if (sensor_nor_view != null) {
            sensor_nor_view.setVisibility(View.VISIBLE);
        }
        if (sensor_close_tv != null) {
            sensor_close_tv.setVisibility(View.GONE);

        }
    }

    @Override
    public void onUserLongClick(User user, String groupNickName) {

    }

    @Override
    public void onUpdateGroupUserNickName(GroupMemberByAt atUser) {
        try {
            // The redraw is posted because this callback may arrive off the main thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the logged-in user opens the personal center; tapping anyone else opens their
        // profile with the group source page.
        ChatRoomMemberBean userBean = topAdapter.getList().get(position);
        if (HttpUser.userId.equals(userBean.getUserid())) {
            startActivity(new Intent(this, NewPersonalCenterActivity.class));
        } else {
            Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", userBean.getUserid());
            intent.putExtra("fromPage", "ChatRoomController_group");
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ChatRoomMemberBean userBean = topAdapter.getList().get(position);
        // Kicking is offered only for other members and only when the stored member type of the
        // logged-in user is "1".
        if (!HttpUser.userId.equals(userBean.getUserid()) && chatRoomBean != null
                && "1".equals(chatRoomBean.getMemberType())) {
            PublicMethod.showAlertDialog(this, "", "是否要踢出该用户?", "确定",
                    new IosParentDialog.OnSimplePositiveClickListener() {

                        @Override
                        public void onPositiveClickListener() {
                            new KickChatRoomTask(userBean == null ? "" : userBean.getUserid()).myExecute(userBean == null ? "" : userBean.getUserid());
                        }
                    }, "取消", null);
        }
        // The long press is always consumed, so no item click follows it.
        return true;
    }

    /**
     * Asks the server to start a mini game for this room and group behind a waiting dialog; "0" is
     * silent, "1" goes to token handling and any other string is shown to the user.
     */
    class StartMiniGameTask extends BaseAsyncTask<String, Void, String> {

        public StartMiniGameTask(String requestCode,
                                 String className) {
            super(requestCode, className);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(RoomChatActivity.this, "请稍候...",
                    StartMiniGameTask.class.getName());
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            if (PublicMethod.checkNetwork(RoomChatActivity.this)) {
                String data = HttpService.chatRoomStartMiniGame(chatRoomId, userId);
                if (StringUtils.isNotEmty(data)) {
                    try {
                        String code = JsonUtils.readjsonString(Constants.SUCCESS,
                                data);
                        result = JsonUtils.readjsonString(Constants.ENTITY, data);
                        // The entity text is kept as the result so a server error message can be
                        // shown; an exception or a "0" code ends as "0".
                        if ("100001".equals(code)) {
                            return "1";
                        }
                        if (!"0".equals(code)) {
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = "0";
                } else {
                    result = "网络异常,请检查网络";
                }
            } else {
                result = "网络异常,请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if (!"0".equals(result)) {
                if ("1".equals(result)) {
                    PublicMethod.getTokenMessage(RoomChatActivity.this
                    );
                } else {
                    PublicMethod.showMessage(RoomChatActivity.this, result);
                }
            }
        }

    }

    /**
     * Runs on the heartbeat Timer's thread: a "chatRoomHeartBeat" message to "10002" carries the
     * user and room ids and is sent directly, without being stored or shown.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userid", HttpUser.userId);
            param.put("chatRoomId", chatRoomId);
            String payLoad = messageService.createPayLoad(param);
            MyMessage heartBeatMessage = messageService.createMessage("10002",
                    HttpUser.userId, " ", "chatRoomHeartBeat",
                    org.jivesoftware.smack.packet.Message.Type.chat,
                    Packet.nextID(), payLoad, userId);
            xmppManager.sendMsg(heartBeatMessage);
        }

    }

    /**
     * Hides the notice and starts the out-slide only if it is still visible when the 3 s wait
     * ends.
     */
    class MemberAnimRunnable implements Runnable {

        @Override
        public void run() {
            if (tvInOrOut != null && tvInOrOut.getVisibility() == View.VISIBLE) {
                tvInOrOut.clearAnimation();
                tvInOrOut.setVisibility(View.GONE);
                tvInOrOut.startAnimation(outAnimation);
            }
        }
    }

    /**
     * Tells the server the user left this room; the result is ignored and nothing runs afterwards.
     */
    class LeaveChatRoomTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (PublicMethod.checkNetwork(RoomChatActivity.this)) {
                HttpService.leaveChatRoom(chatRoomId);
            }
            return null;
        }

    }

    class KickChatRoomTask extends BaseAsyncTask<String, Void, String> {
        /**
         * This userId is the member being kicked, not the group id of the outer class; it is only
         * used to find the member in the strip after success.
         */
        private String userId;

        public KickChatRoomTask(String userId) {
            super(Constants.KICK_OUT_CHAT_ROOM_KEY_CODE, RoomChatActivity.this.getClass().getName());
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(RoomChatActivity.this, "请稍候...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            if (PublicMethod.checkNetwork(RoomChatActivity.this)) {
                // params[0] is the user sent to the server; both callers pass the same value to
                // the constructor.
                String data = HttpService.kickOutChatRoom(chatRoomId,
                        params[0]);
                if (StringUtils.isNotEmty(data)) {
                    try {
                        String code = JsonUtils.readjsonString(Constants.SUCCESS,
                                data);
                        result = JsonUtils.readjsonString(Constants.ENTITY, data);
                        // "100001" becomes "1", "0" stays "0", and any other code leaves the
                        // entity text as the result to be shown.
                        if ("100001".equals(code)) {
                            result = "1";
                        } else if ("0".equals(code)) {
                            result = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "解析数据错误";
                    }
                } else {
                    result = "网络异常,请检查网络";
                }
            } else {
                result = "网络异常,请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            // On "0" the member is removed from the strip locally, without waiting for the kick
            // message.
            if ("0".equals(result)) {
                List<ChatRoomMemberBean> memberList = topAdapter.getList();
                if (memberList != null && memberList.size() > 0) {
                    for (ChatRoomMemberBean chatRoomMemberBean : memberList) {
                        if (StringUtils.isNotEmty(chatRoomMemberBean.getUserid())
                                && chatRoomMemberBean.getUserid().equals(userId)) {
                            topAdapter.removeUser(chatRoomMemberBean);
                            break;
                        }
                    }
                }
                PublicMethod.showMessage(RoomChatActivity.this, "已成功提出该用户");
            } else if ("1".equals(result)) {
                PublicMethod.getTokenMessage(RoomChatActivity.this
                );
            } else {
                PublicMethod.showMessage(RoomChatActivity.this, result);
            }
        }

    }

    @Override
    public void onUserLongClickRoomChat(View v, final MyMessage msg,
                                        final User user, final String groupNickName) {
        // Long presses on messages from nobody or from the logged-in user open no popup.
        if (user == null) {
            return;
        }
        if (HttpUser.userId.equals(user.getUserid())) {
            return;
        }

        String memberType = "";
        if (chatRoomBean != null && chatRoomBean.getMemberType() != null) {
            memberType = chatRoomBean.getMemberType();
        }
        final String s = memberType;
        // The popup is built for the logged-in user's member type: "3" makes the action a report,
        // "1" a kick with confirmation, and other types make it do nothing.
        roomChatContentLongPop.showRoomChatContentLongPop(RoomChatActivity.this,
                "imageLong", memberType);
        roomChatContentLongPop.setMessage(msg, chatAdapter.getMsgContent(msg),
                new RoomChatContentLongPop.ToolCallChatRoom() {

                    @Override
                    public void reportAndKick() {

                        if ("3".equals(s)) {
                            // 举报
                            Intent reportIntent = new Intent(RoomChatActivity.this,
                                    ReportActivity.class);
                            reportIntent.putExtra("type", "user");
                            reportIntent.putExtra("typeInfo", user.getUserid());
                            startActivity(reportIntent);
                        } else if ("1".equals(s)) {
                            PublicMethod.showAlertDialog(RoomChatActivity.this,
                                    "", "是否要踢出该用户?", "确定",
                                    new IosParentDialog.OnSimplePositiveClickListener() {

                                        @Override
                                        public void onPositiveClickListener() {
                                            new KickChatRoomTask(user == null ? "" : user.getUserid()).myExecute(user == null ? "" : user.getUserid());
                                        }
                                    }, "取消", null);


                        }

                    }

                    @Override
                    public void atMessage() {
                        // The mention prefers the group nickname and falls back to the user's
                        // nickname; "@", the name and a space are appended and the cursor moved to
                        // the end.
                        String nickName = "";
                        if (StringUtils.isNotEmty(groupNickName)) {
                            nickName = groupNickName;
                        } else {
                            nickName = user.getNickname();
                        }
                        if (editInput != null) {
                            editInput.setFocusable(true);
                            editInput.setFocusableInTouchMode(true);
                            editInput.requestFocus();
                            editInput.setText(
                                    faceUtil.analysisFaceBottom(RoomChatActivity.this, editInput.getText().toString() + "@" + nickName + " "),
                                    TextView.BufferType.SPANNABLE);
                            CharSequence text = editInput.getText();
                            // 设置光标位置在文本末尾
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                });
        roomChatContentLongPop.showAsDropDown(v);
    }

    @Override
    public void onUpdateTorreNorStartMessageView(final MyMessage myMessage) {
        // Updates the payload of the shown message with the same id, first match only, and redraws
        // through chatHandler.
        List<MyMessage> listData = chatAdapter.getListData();
        for (MyMessage msg : listData) {
            if (msg.getId().equals(myMessage.getId())) {
                msg.setPayLoad(myMessage.getPayLoad());
                chatHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onNetworkChange(Context context, NetworkInfo activeInfo) {
        // Only a redraw is requested; ChatHandler case 18 carries it out.
        chatHandler.sendEmptyMessage(18);
    }

}
