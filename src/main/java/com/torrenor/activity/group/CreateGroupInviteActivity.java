/*
 * Runs the invite step of group creation. It loads the people who can be invited, then plays a
 * timed animation that shows them in seven reused slots while an invitation counter climbs, and
 * finally passes the request map on to the image upload step. A same-city group (groupType "0")
 * first waits for a location callback that adds coordinates to the request; other types request
 * the list at once through an AsyncTask. Two daemon Timers drive the animation by posting messages
 * to a static Handler, which does all view work on the main thread; whichever timer ends first
 * cancels the other, sets isStop and posts the closing dialog. The shared flag isPause, set by
 * onPause and by the confirmation dialog, makes both timers skip their ticks without cancelling
 * them.
 */
package com.torrenor.activity.group;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.application.Constants;
import com.torrenor.application.LocationService;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.SeekArc;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GroupInviteMemberBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建群组--邀请群成员
 */
public class CreateGroupInviteActivity extends BaseActivity implements View.OnClickListener,BDLocationListener {
    /**
     * Request map from the launching screen. groupType picks the theme, the title and whether
     * location comes first; lat/lng are added before the fetch, and amount is added before the map
     * is passed to the next screen.
     */
    private HashMap<String, String> params;
    /**
     * Shared location source. This activity registers itself in onCreate and must unregister in
     * onDestroy, since the instance is shared beyond this screen.
     */
    private LocationService locationService = LocationService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_group_invite_new);
        // Must be read before initViews, which themes the screen through params.get("groupType");
        // without this extra that call would throw a NullPointerException.
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        locationService.addLocationListener(this);
        initViews();
        // initAnimation must run before startRotateAnim below, because that method starts
        // animRotate.
        initAnimation();

        rlInviteCount.setVisibility(View.GONE);
        btnInvite.setVisibility(View.VISIBLE);
        // The invite button stays disabled until the member list arrives with at least seven
        // entries.
        btnInvite.setEnabled(false);
        btnInvite.setText("搜索中");
        startRotateAnim();
        // 如果是同城群则要先进行定位，普通群则可直接获取可邀请的群员列表
        if ("0".equals(params.get("groupType"))) {
            // On this path the list request is sent later, from onReceiveLocation, once lat/lng
            // are in params.
            locationService.refreshLocation();
        } else {
            getInviteMemberListFromNet();
        }
    }

    @Override
    protected void onDestroy() {
        locationService.removeLocationListener(this);
        // Both timers run on daemon threads and would otherwise keep posting to the handler after
        // the screen is gone.
        if (memberTimer != null) {
            memberTimer.cancel();
        }
        if (animTimer != null) {
            animTimer.cancel();
        }
        super.onDestroy();
    }

    private CircleImageView ivHead1, ivHead2, ivHead3, ivHead4, ivHead5, ivHead6, ivHead7;// 头像
    private RelativeLayout rlMember1, rlMember2, rlMember3, rlMember4, rlMember5, rlMember6, rlMember7;
    private ImageView ivInfoIcon1, ivInfoIcon2, ivInfoIcon3, ivInfoIcon4, ivInfoIcon5, ivInfoIcon6, ivInfoIcon7;
    private TextView tvInfoValue1, tvInfoValue2, tvInfoValue3, tvInfoValue4, tvInfoValue5, tvInfoValue6, tvInfoValue7;
    private ImageView ivSearch;
    private Button btnInvite;
    private RelativeLayout rlInviteCount;
    private TextView tvInviteCount;
    private ImageView backBtn;
    private ImageView ivBackGround;
    private TextView titleTxt, tvCreateGroupTips;
    private Button btnGroupInfo;
    private RelativeLayout parent;
    private SeekArc seekBar;

    private Timer memberTimer, animTimer;
    private Animation animAlph1, animAlph2, animAlph3, animAlph4, animAlph5, animAlph6, animAlph7, animRotate;
    /**
     * Created on the main thread, so messages posted from the Timer threads are handled there.
     * what = 0 shows a member, 1 updates the count and 2 ends the run.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity arrives
     * as a parameter of handleMessage from BaseHandler.
     */
    static class MyHandler extends BaseHandler {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg, Activity mActivity) {
            CreateGroupInviteActivity activity = (CreateGroupInviteActivity) mActivity;
            switch (msg.what) {
                case 0:
                    // msg.obj is the 1-based currentNumber from startAlphaAnim. The slot is number
                    // % 7, with 0 mapped to slot 7, and the list index is number - 1. For example,
                    // number 8 gives slot 1 and memberList.get(7), and number 7 gives slot 7 and
                    // memberList.get(6), so the seven slots are reused in a cycle.
                    int number = (Integer) msg.obj;
                    int mod = number % 7;
                    GroupInviteMemberBean bean = null;
                    number = number - 1;

                    // startAlphaAnim only posts numbers up to memberList.size(), which keeps the
                    // index in range.
                    if (activity.memberList != null && activity.memberList.size() > 0) {
                        bean = activity.memberList.get(number);
                    }

                    if (bean != null) {
                        switch (mod) {
                            case 0:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember7, activity.tvInfoValue7, activity.ivHead7, activity.animAlph7);
                                break;
                            case 1:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember1, activity.tvInfoValue1, activity.ivHead1, activity.animAlph1);
                                break;
                            case 2:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember2, activity.tvInfoValue2, activity.ivHead2, activity.animAlph2);
                                break;
                            case 3:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember3, activity.tvInfoValue3, activity.ivHead3, activity.animAlph3);
                                break;
                            case 4:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember4, activity.tvInfoValue4, activity.ivHead4, activity.animAlph4);
                                break;
                            case 5:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember5, activity.tvInfoValue5, activity.ivHead5, activity.animAlph5);
                                break;
                            case 6:
                                activity.setMemberInfoAndAnim(bean, activity.rlMember6, activity.tvInfoValue6, activity.ivHead6, activity.animAlph6);
                                break;
                        }
                    }
                    break;
                case 1:
                    // count is the running total from startGetMember. progress starts at 100, and
                    // that timer posts exactly 100 of these messages, so the arc runs down to 0.
                    int count = (Integer) msg.obj;
                    activity.tvInviteCount.setText(count + "");
                    activity.progress--;
                    activity.seekBar.setProgress(activity.progress);
                    break;
                case 2:
                    // Posted by the timer that finishes first. The arc is forced to 0 because the
                    // animation timer can end before all 100 count steps have run.
                    activity.seekBar.setProgress(0);
                    activity.showAlertDialog("温馨提示", "您邀请了" + activity.count + "人,是否进行完善群信息",
                            "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                                @Override
                                public void onPositiveClickListener() {
                                    activity.goToCreateGroup();
                                }
                            }, "取消", new IosParentDialog.OnSimpleNegativeClickListener() {
                                @Override
                                public void onNegativeClickListener() {
                                    activity.finish();
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(
                                        android.content.DialogInterface dialog,
                                        int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        activity.finish();
                                    }
                                    return false;
                                }
                            });
                    break;
            }
        }

    }

    /**
     * currentNumber counts animation ticks as a 1-based member position. count is the displayed
     * invite total, times counts count steps up to 100, and progress is the arc value counting
     * down from 100. All four are written on the Timer threads.
     */
    private int currentNumber = 0;
    private int count = 0;
    private int times = 0;
    private int progress = 100;

    /**
     * Fills one of the seven slots with a member, replacing any member shown there earlier, and
     * fades the slot in.
     */
    private void setMemberInfoAndAnim(GroupInviteMemberBean bean, final RelativeLayout rlMember, TextView textView, ImageView imageView, Animation animation) {
        rlMember.setVisibility(View.VISIBLE);
        rlMember.startAnimation(animation);
        textView.setText(bean.getValue());
        // The user id is kept as the view tag and read back at click time, so a reused slot opens
        // the member it currently shows.
        rlMember.setTag(bean.getUserid());
        rlMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String userId = (String) rlMember.getTag();
                // Lets onResume unpause the timers on return, even if the continue dialog is still
                // showing.
                isGoToUserDetail = true;
                if (HttpUser.userId.equals(userId)) {
                    startActivity(new Intent(CreateGroupInviteActivity.this,
                            NewPersonalCenterActivity.class));
                } else {
                    Intent intent = new Intent(CreateGroupInviteActivity.this,
                            NewFriendInfoDetailActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("fromPage",
                            "InviteManViewController");
                    startActivity(intent);
                }
            }
        });

        // With no head image URL only the gender default is shown; otherwise the default is passed
        // along with the URL.
        if (StringUtils.isNotEmty(bean.getHeadImg())) {
            BitmapXUtil.display(CreateGroupInviteActivity.this, imageView, bean.getHeadImg(),
                    PublicMethod.getDefaultPictureResId(bean
                            .getGender()));
        } else {
            BitmapXUtil.display(CreateGroupInviteActivity.this, imageView,
                    PublicMethod.getDefaultPictureResId(bean
                            .getGender()));
        }
    }

    /**
     * Seven separate fade instances are loaded from the same resource, so each slot runs its own
     * copy of the fade.
     */
    private void initAnimation() {
        animAlph1 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animAlph2 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animAlph3 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animAlph4 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animAlph5 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animAlph6 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animAlph7 = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_alph);
        animRotate = AnimationUtils.loadAnimation(CreateGroupInviteActivity.this, R.anim.anim_rotate);
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.btn_back);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        parent = (RelativeLayout) findViewById(R.id.parent);
        ivSearch = (ImageView) findViewById(R.id.iv_invite);
        seekBar = (SeekArc) findViewById(R.id.seekBar);
        btnInvite = (Button) findViewById(R.id.btn_invite);
        rlInviteCount = (RelativeLayout) findViewById(R.id.rl_invite_count);
        tvInviteCount = (TextView) findViewById(R.id.tv_invite_count);

        ivHead1 = (CircleImageView) findViewById(R.id.iv_head1);
        ivHead2 = (CircleImageView) findViewById(R.id.iv_head2);
        ivHead3 = (CircleImageView) findViewById(R.id.iv_head3);
        ivHead4 = (CircleImageView) findViewById(R.id.iv_head4);
        ivHead5 = (CircleImageView) findViewById(R.id.iv_head5);
        ivHead6 = (CircleImageView) findViewById(R.id.iv_head6);
        ivHead7 = (CircleImageView) findViewById(R.id.iv_head7);
        btnGroupInfo = (Button) findViewById(R.id.btn_create_group_info);
        tvCreateGroupTips = (TextView) findViewById(R.id.create_group_tips);
        ivBackGround = (ImageView) findViewById(R.id.iv_bg_invite);

        rlMember1 = (RelativeLayout) findViewById(R.id.rl_member1);
        rlMember2 = (RelativeLayout) findViewById(R.id.rl_member2);
        rlMember3 = (RelativeLayout) findViewById(R.id.rl_member3);
        rlMember4 = (RelativeLayout) findViewById(R.id.rl_member4);
        rlMember5 = (RelativeLayout) findViewById(R.id.rl_member5);
        rlMember6 = (RelativeLayout) findViewById(R.id.rl_member6);
        rlMember7 = (RelativeLayout) findViewById(R.id.rl_member7);

        ivInfoIcon1 = (ImageView) findViewById(R.id.iv_info_icon1);
        ivInfoIcon2 = (ImageView) findViewById(R.id.iv_info_icon2);
        ivInfoIcon3 = (ImageView) findViewById(R.id.iv_info_icon3);
        ivInfoIcon4 = (ImageView) findViewById(R.id.iv_info_icon4);
        ivInfoIcon5 = (ImageView) findViewById(R.id.iv_info_icon5);
        ivInfoIcon6 = (ImageView) findViewById(R.id.iv_info_icon6);
        ivInfoIcon7 = (ImageView) findViewById(R.id.iv_info_icon7);

        tvInfoValue1 = (TextView) findViewById(R.id.tv_info_value1);
        tvInfoValue2 = (TextView) findViewById(R.id.tv_info_value2);
        tvInfoValue3 = (TextView) findViewById(R.id.tv_info_value3);
        tvInfoValue4 = (TextView) findViewById(R.id.tv_info_value4);
        tvInfoValue5 = (TextView) findViewById(R.id.tv_info_value5);
        tvInfoValue6 = (TextView) findViewById(R.id.tv_info_value6);
        tvInfoValue7 = (TextView) findViewById(R.id.tv_info_value7);

        // 设置界面中控件的显示内容
        if ("0".equals(params.get("groupType"))) {
            setInfoIcon(R.drawable.invite_gender_icon);
            ivBackGround.setImageResource(R.drawable.create_group_invite_bg_select);
            parent.setBackgroundColor(Color.parseColor("#481e6f"));
            seekBar.setThumb(R.drawable.seekbar_thumb_select);
            seekBar.setProgressColor("#3a2776");
        } else if ("3".equals(params.get("groupType"))) {
            setInfoIcon(R.drawable.invite_service_icon);
            ivBackGround.setImageResource(R.drawable.create_group_invite_bg_select0);
            parent.setBackgroundColor(Color.parseColor("#ca9a53"));
            seekBar.setThumb(R.drawable.seekbar_thumb_select_0);
            seekBar.setProgressColor("#c99954");
        } else if ("2".equals(params.get("groupType"))) {
            setInfoIcon(R.drawable.invite_grade_icon);
            ivBackGround.setImageResource(R.drawable.create_group_invite_bg_select1);
            parent.setBackgroundColor(Color.parseColor("#124170"));
            seekBar.setThumb(R.drawable.seekbar_thumb_select_1);
            seekBar.setProgressColor("#3d2678");
        } else if ("1".equals(params.get("groupType"))) {
            setInfoIcon(R.drawable.invite_fan_icon);
            ivBackGround.setImageResource(R.drawable.create_group_invite_bg_select2);
            parent.setBackgroundColor(Color.parseColor("#44884e"));
            seekBar.setThumb(R.drawable.seekbar_thumb_select_2);
            seekBar.setProgressColor("#1b6822");
        }

        // The arc only displays progress. It is disabled so the user cannot drag it.
        seekBar.setProgress(progress);
        seekBar.setEnabled(false);
        btnInvite.setVisibility(View.VISIBLE);
        rlInviteCount.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        // Enabled by the invite click, so the next-step dialog cannot open before the run starts.
        btnGroupInfo.setEnabled(false);

        String groupType = params.get("groupType");
        if ("0".equals(groupType)) {
            titleTxt.setText("创建同城群组");
        } else if ("3".equals(groupType)) {
            titleTxt.setText("创建同服群组");
        } else if ("2".equals(groupType)) {
            titleTxt.setText("创建同阶群组");
        } else if ("1".equals(groupType)) {
            titleTxt.setText("创建粉丝群组");
        }

        backBtn.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        btnGroupInfo.setOnClickListener(this);
    }

    /**
     * Every info icon shows the same group-type icon.
     */
    private void setInfoIcon(int resId) {
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon1, resId);
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon2, resId);
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon3, resId);
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon4, resId);
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon5, resId);
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon6, resId);
        BitmapXUtil.display(CreateGroupInviteActivity.this, ivInfoIcon7, resId);
    }

    private AlertDialog continueDialog;
    private boolean isPause;
    private boolean isStop;
    private boolean isGoToUserDetail;

    @Override
    protected void onResume() {
        // Clears isPause on return unless the continue dialog is still up, in which case the
        // timers stay paused until the user answers it. Returning from a member detail page always
        // unpauses.
        if (continueDialog == null || (continueDialog != null && !continueDialog.isShowing()) || isGoToUserDetail) {
            isPause = false;
            isGoToUserDetail = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Both timers keep running while paused but skip their ticks, so the run resumes where it
        // left off.
        isPause = true;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_invite:
                // This branch runs once, since startGetMember hides the invite button for good.
                isStop = false;
                startAlphaAnim();
                startGetMember();
                btnGroupInfo.setEnabled(true);
                break;
            case R.id.btn_create_group_info:
                isPause = true;//对话框弹出时暂停会话框下面的操作
                // While the run is active the user chooses between resuming it ("continue") and
                // moving on with the current count ("next"). Once the run has stopped, this goes
                // straight to the next step.
                if (!isStop) {
                    continueDialog = showAlertDialog("温馨提示", "您已邀请了" + count + "人", "继续邀请", new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            isPause = false;
                        }
                    }, "下一步", new IosParentDialog.OnSimpleNegativeClickListener() {
                        @Override
                        public void onNegativeClickListener() {
                            goToCreateGroup();
                        }
                    });

                    continueDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(
                                android.content.DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Back resumes the run, like "continue"; returning false leaves
                                // the key to the dialog's own handling.
                                isPause = false;
                            }
                            return false;
                        }
                    });
                } else {
                    goToCreateGroup();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // After a finished run both timers have already been cancelled. Otherwise they are stopped
        // here, so that no further messages reach a finishing activity.
        if (!isStop) {
            if (memberTimer != null) {
                memberTimer.cancel();
            }

            if (animTimer != null) {
                animTimer.cancel();
            }
        }
        super.finish();
    }

    private void goToCreateGroup() {
        Intent intent = new Intent(CreateGroupInviteActivity.this, CreateGroupUploadImageActivity.class);
        // The final count travels as a string under amount in the same map that came in.
        params.put("amount", String.valueOf(count));
        intent.putExtra("params", params);
        startActivity(intent);
        finish();
    }

    // 开始获取群员
    private void startGetMember() {
        // Swaps the button for the count display. Nothing shows the button again.
        btnInvite.setVisibility(View.GONE);
        rlInviteCount.setVisibility(View.VISIBLE);

        // Daemon timer whose first tick runs at once and then every 300 ms. Each unpaused tick
        // adds 1 to 3, so after 100 steps the total lies between 100 and 300. With no pauses, the
        // 101st tick, at 30 s, ends the run.
        memberTimer = new Timer(true);
        final Random random = new Random();
        memberTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isPause) {
                    if (times < 100) {
                        int randomCount = random.nextInt(3) + 1;
                        count += randomCount;
                        Message msg = handler.obtainMessage(1);
                        msg.obj = count;
                        msg.sendToTarget();
                        times++;
                    } else {
                        // This is TimerTask.cancel and stops only this task. The animation timer
                        // is cancelled too, so it stops posting members.
                        this.cancel();
                        if (animTimer != null) {
                            animTimer.cancel();
                        }
                        isStop = true;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }, 0, 300);
    }

    private void startAlphaAnim() {
        // The first tick runs at once, then every 900 ms, and tick n posts member n while n is
        // within the list. With no pauses, the tick after the last member ends the run at size ×
        // 900 ms. For 20 members that is 18 s, before the count timer's 30 s; a list of 34 or more
        // outlasts the count timer.
        animTimer = new Timer(true);
        animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isPause) {
                    currentNumber += 1;
                    // memberList is written by the background task. A null list counts as empty
                    // and ends the run on the first tick.
                    int total = memberList == null ? 0 : memberList.size();

                    if (currentNumber <= total) {
                        Message msg = handler.obtainMessage(0);
                        msg.obj = currentNumber;
                        msg.sendToTarget();
                    } else {
                        this.cancel();
                        if (memberTimer != null) {
                            memberTimer.cancel();
                        }
                        isStop = true;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }, 0, 900);
    }

    private void startRotateAnim() {
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.startAnimation(animRotate);
    }

    private void stopRotateAnim() {
        ivSearch.clearAnimation();
        ivSearch.setVisibility(View.GONE);
    }

    /**
     * Fetches the invitable members and reduces the outcome to a code. "0" means the list loaded,
     * "1" means server code 100001, and "2" means no network, an empty reply or a parse failure.
     * Any other value is the server's message, shown as a toast.
     */
    class GetInviteMemberList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String resultCode = "0";
            if (PublicMethod.checkNetwork(CreateGroupInviteActivity.this)) {
                String result = HttpService.commonMultiGameBind(
                        Constants.GET_GROUP_INVITE_MEMBER_LIST_KEY_CODE,
                        CreateGroupInviteActivity.this.params);

                if (!StringUtils.isNotEmty(result)) {
                    resultCode = "2";
                } else {
                    try {
                        String errorcode = JsonUtils
                                .readjsonString(Constants.SUCCESS, result);
                        String message = JsonUtils
                                .readjsonString(Constants.ENTITY, result);
                        if ("100001".equals(errorcode)) {
                            resultCode = "1";
                        } else if ("0".equals(errorcode)) {
                            // Assigned on the worker thread; onPostExecute and the timers read it
                            // afterwards.
                            memberList = JsonUtils
                                    .getList(message,
                                            GroupInviteMemberBean.class);
                            resultCode = "0";
                        } else {
                            resultCode = message;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultCode = "2";
                    }
                }
            } else {
                resultCode = "2";
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread for every outcome, so the searching state always ends here.
            btnInvite.setText("邀请");
            stopRotateAnim();
            if ("0".equals(result)) {
                if (memberList != null && memberList.size() > 0) {
                    // Seven or more members fill every slot and unlock the invite run. With fewer,
                    // the run is skipped: "continue" sets count to the list size and moves on
                    // directly.
                    if (memberList.size() >= 7) {
                        btnInvite.setEnabled(true);
                    } else {
                        PublicMethod.showAlertDialog(
                                CreateGroupInviteActivity.this,
                                "提示",
                                "您可邀请" + memberList.size() + "人，人数过少，不建议创建当前分类的群组",
                                "继续邀请",
                                new IosParentDialog.OnSimplePositiveClickListener() {
                                    @Override
                                    public void onPositiveClickListener() {
                                        count = memberList.size();
                                        goToCreateGroup();
                                    }
                                }, "返回",
                                new IosParentDialog.OnSimpleNegativeClickListener() {
                                    @Override
                                    public void onNegativeClickListener() {
                                        finish();
                                    }
                                });
                    }

                    // Same-server and same-grade groups show the first member's show text as the
                    // tip.
                    if ("3".equals(CreateGroupInviteActivity.this.params.get("groupType"))) {
                        tvCreateGroupTips.setText(memberList.get(0).getShow());
                    } else if ("2".equals(CreateGroupInviteActivity.this.params.get("groupType"))) {
                        tvCreateGroupTips.setText(memberList.get(0).getShow());
                    }
                } else {
                    PublicMethod.showAlertDialog(
                            CreateGroupInviteActivity.this, "提示", "没有合适的人选进行邀请",
                            "确定",
                            new IosParentDialog.OnSimplePositiveClickListener() {
                                @Override
                                public void onPositiveClickListener() {
                                    finish();
                                }
                            }, "", null);
                }
            } else if ("1".equals(result)) {
                // Server code 100001 is handed to PublicMethod.getTokenMessage.
                PublicMethod.getTokenMessage(CreateGroupInviteActivity.this);
            } else if ("2".equals(result)) {
                PublicMethod.showAlertDialog(CreateGroupInviteActivity.this,
                        "提示", "网络异常,请检查网络连接", "确定",
                        new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                finish();
                            }
                        }, "", null);

            } else {
                PublicMethod.showMessage(CreateGroupInviteActivity.this, result);
            }
        }
    }

    /**
     * 定位结果回调：经纬度为0、定位类型为63或在162到167之间时视为定位失败
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            double l_latitude = location.getLatitude();
            double l_longitude = location.getLongitude();
            if (l_latitude == 0.0 || l_longitude == 0.0 || 63 == location.getLocType() || (162 <= location.getLocType() && 167 >= location.getLocType())) {
                int error_type = 0;
                // On failure, the coordinates already held in HttpUser are sent when they, the
                // user id and the city code are present. Only without them is the failure dialog
                // shown.
                boolean hasLastFix = StringUtils.isNotEmty(HttpUser.latitude)
                        && StringUtils.isNotEmty(HttpUser.userId)
                        && StringUtils.isNotEmty(HttpUser.cityCode);
                if (hasLastFix) {
                    params.put("lat", HttpUser.latitude);
                    params.put("lng", HttpUser.longitude);
                    getInviteMemberListFromNet();
                }
                // The toast appears even when the stored coordinates let the fetch go ahead.
                PublicMethod.closeDialog();
                PublicMethod.showMessage(this, "获取位置失败");
                if (!hasLastFix) {
                    PublicMethod.showAlertDialog(
                            this,
                            "提示",
                            "您的手机尚未开启定位,开启之后才能创建同城群",
                            "确定",
                            new IosParentDialog.OnSimplePositiveClickListener() {
                                @Override
                                public void onPositiveClickListener() {
                                    finish();
                                }
                            }, "", null);
                }
                // error_type is only logged and never leaves this method. It is 0 for every
                // failure type except 167, then 4 for type 63.
                if (167 != location.getLocType()) {
                    error_type = 0;
                    PublicMethod.outLog("GEOTAG", "geo failed ,error_type="
                            + error_type + ",location.getLocType:"
                            + location.getLocType());
                }
                PublicMethod.outLog("GEOTAG", "定位失败！！");
                if (63 == location.getLocType()) {
                    error_type = 4;
                    PublicMethod.outLog("GEOTAG", "error_type=" + error_type
                            + " ,63==location.getLocType() ");
                }
            } else {
                PublicMethod.outLog("GEOTAG", "定位成功！！");
                PublicMethod.outLog("GEOTAG", "Addr:" + location.getAddrStr());

                // The request carries the coordinates held in HttpUser; the fix's own values are
                // used only by the checks above.
                params.put("lat", HttpUser.latitude);
                params.put("lng", HttpUser.longitude);

                getInviteMemberListFromNet();
            }
            // Both outcomes end the searching animation. The invite button stays disabled until
            // the list request finishes.
            btnInvite.setText("邀请");
            stopRotateAnim();
        } catch (Exception e) {
            PublicMethod.closeDialog();
            int error_type = 0;
            Log.i("GEOTAG", "定位失败" + e.toString());
            PublicMethod.showMessage(this, "获取位置失败");
            PublicMethod.showAlertDialog(
                    this,
                    "提示",
                    "您的手机尚未开启定位,开启之后才能创建同城群",
                    "确定",
                    new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            finish();
                        }
                    }, "", null);
            PublicMethod.outLog("GEOTAG", "geo failed ,error_type=" + error_type
                    + ",Exception:" + e.getMessage(), e);
            btnInvite.setText("邀请");
            stopRotateAnim();
        }
    }

    /**
     * Filled by GetInviteMemberList and null until then. Read by the handler and the animation
     * timer.
     */
    private List<GroupInviteMemberBean> memberList;

    /**
     * executeOnExecutor needs API 11, hence the target annotation. The thread pool lets this task
     * run beside other AsyncTasks instead of queueing on the serial default executor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getInviteMemberListFromNet() {
        new GetInviteMemberList().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Required by the listener interface and left empty; only onReceiveLocation drives this
     * screen.
     */
    @Override
    public void onReceivePoi(BDLocation location) {

    }
}
