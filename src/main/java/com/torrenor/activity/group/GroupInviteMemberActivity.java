/*
 * Runs a group invitation screen that first loads candidate members from the server, after a
 * location fix when the group type is "0", and then animates an invite run once the invite button
 * is pressed. Two daemon timers drive the run: one reveals the next member every 900 ms in one of
 * seven on-screen slots, the other adds 1 to 3 to the invited count every 300 ms and winds the
 * seek arc down. Both post to MyHandler, which does all view work on the main thread. Whichever
 * timer finishes first cancels the other, sets isStop and posts message 2, whose dialog can submit
 * the count through InviteGroupMemberTask. The shared isPause flag makes both timers skip ticks
 * while the screen is paused or the continue dialog is open.
 */
package com.torrenor.activity.group;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.common.BaseHandler;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.SeekArc;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog.OnSimpleNegativeClickListener;
import com.torrenor.dialog.IosParentDialog.OnSimplePositiveClickListener;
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
 * Registered as a location listener in onCreate and removed in onDestroy; the back, invite and
 * finish buttons all route clicks to onClick.
 */
public class GroupInviteMemberActivity extends BaseActivity implements
		View.OnClickListener,BDLocationListener {
	/**
	 * The numbered icons, heads, value texts, rows and fades form seven member slots; slot k shows
	 * list entries whose 1-based position modulo 7 is k, and slot 7 takes remainder 0.
	 */
	private ImageView backBtn,ivBackGround,ivSearch,ivInfoIcon1,
	ivInfoIcon2,ivInfoIcon3,ivInfoIcon4,ivInfoIcon5,ivInfoIcon6,ivInfoIcon7;
	private CircleImageView ivHead1,ivHead2,ivHead3,ivHead4,ivHead5,ivHead6,ivHead7;
	private TextView titleTxt,tvCreateGroupTips,tvInviteCount,tvInfoValue1,tvInfoValue2,tvInfoValue3,tvInfoValue4,
	tvInfoValue5,tvInfoValue6,tvInfoValue7;
	private SeekArc seekBar;
	private Button btnInvite,btnGroupInfo;
	private RelativeLayout rlInviteCount,parent,rlMember1,rlMember2,rlMember3,rlMember4,rlMember5,rlMember6,rlMember7;

	/**
	 * Each fade is loaded separately from the same resource, so every slot holds its own Animation
	 * instance.
	 */
	private Animation animAlph1,animAlph2,animAlph3,animAlph4,animAlph5,animAlph6,animAlph7,animRotate;

	/**
	 * groupType chooses the theme colours in initViews, decides whether a location fix is needed
	 * first ("0"), and for "2" and "3" shows the first entry's tip text.
	 */
	private String groupId,groupType;

	/**
	 * Kept so onResume can check whether the continue dialog is still on screen before resuming
	 * the timers.
	 */
	private AlertDialog continueDialog;
	
	/**
	 * isPause makes timer ticks do nothing without cancelling the timers; isStop becomes true once
	 * either timer has run its course, and finish() cancels the timers only while it is false;
	 * isGoToUserDetail marks that a slot click opened a profile.
	 */
	private boolean isPause,isStop,isGoToUserDetail;
	
	/**
	 * Timer tasks run on background threads, so they post codes here: 0 reveals a member, 1
	 * updates the count, 2 ends the run with a dialog.
	 */
	private Handler handler = new MyHandler(this);
	
	/**
	 * Both timers are created as daemon timers, so they do not keep the process alive.
	 */
	private Timer memberTimer,animTimer;

	/**
	 * currentNumber is the 1-based position of the last revealed member, count is the running
	 * invited total shown and sent to the server, and times counts memberTimer ticks up to 100.
	 */
	private int currentNumber = 0,count= 0,times = 0;
	/**
	 * Drops by one on each count tick, so 100 ticks take the arc from 100 to 0; message 2 also
	 * forces it to 0.
	 */
	private int progress = 100;
	private LocationService locationService = LocationService.getInstance();
	/**
	 * Static so it holds no implicit reference to the activity; BaseHandler passes the activity in
	 * to handleMessage.
	 */
	static class MyHandler extends BaseHandler{
		public MyHandler(Activity activity) {
			super(activity);
		}
		@Override
		public void handleMessage(Message msg,final Activity mActivity)  {
			final GroupInviteMemberActivity activity = (GroupInviteMemberActivity)mActivity;
			switch (msg.what) {
			// obj is currentNumber. For example, number 9 gives 9 % 7 = 2, so list index 8 fills
			// slot 2; number 7 gives remainder 0 and fills slot 7.
			case 0:
				Integer number = (Integer)msg.obj;
				int i = number % 7;
				GroupInviteMemberBean b = null;
				// On a null or empty list b stays null and nothing is shown.
				if(activity.memberList != null && activity.memberList.size() > 0){
					b = activity.memberList.get(number - 1);
				}
				if(b != null){
					switch (i) {
					case 1:
						activity.setMemberInfoAndAnim(b,activity.rlMember1,activity.tvInfoValue1,activity.ivHead1,activity.animAlph1);
						break;
					case 2:
						activity.setMemberInfoAndAnim(b,activity.rlMember2,activity.tvInfoValue2,activity.ivHead2,activity.animAlph2);
						break;
					case 3:
						activity.setMemberInfoAndAnim(b,activity.rlMember3,activity.tvInfoValue3,activity.ivHead3,activity.animAlph3);
						break;
					case 4:
						activity.setMemberInfoAndAnim(b,activity.rlMember4,activity.tvInfoValue4,activity.ivHead4,activity.animAlph4);
						break;
					case 5:
						activity.setMemberInfoAndAnim(b,activity.rlMember5,activity.tvInfoValue5,activity.ivHead5,activity.animAlph5);
						break;
					case 6:
						activity.setMemberInfoAndAnim(b,activity.rlMember6,activity.tvInfoValue6,activity.ivHead6,activity.animAlph6);
						break;
					case 0:
						activity.setMemberInfoAndAnim(b,activity.rlMember7,activity.tvInfoValue7,activity.ivHead7,activity.animAlph7);
						break;
					}
				}
				break;
			// obj is the new count, and each tick also lowers the arc by one step.
			case 1:
				int num = (Integer)msg.obj;
				activity.tvInviteCount.setText(num + "");
				activity.progress--;
				activity.seekBar.setProgress(activity.progress);
				break;
			// Positive submits the count, negative finishes without submitting.
			case 2:
				activity.seekBar.setProgress(0);
				activity.showAlertDialog("温馨提示","您邀请了" + activity.count + "人,完成邀请并返回", "确定",
						new OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								activity.new InviteGroupMemberTask(Constants.NEW_INVITE_GROUP_MEMBER_KEY_CODE,activity.getClass().getName()).myExecute();
							}
						}, "取消", new OnSimpleNegativeClickListener() {
							@Override
							public void onNegativeClickListener() {
								activity.finish();
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
							// Back also finishes without submitting; returning false leaves the
							// key to the dialog's default handling.
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK){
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
	 * Shows the slot, restarts its fade and fills in the member's value. The user id is stored in
	 * the slot's tag, and the click listener reads it back, so a reused slot always opens its
	 * current occupant.
	 */
	private void setMemberInfoAndAnim(final GroupInviteMemberBean memberBean,final RelativeLayout rlMember,final TextView tvValue,ImageView ivHead,Animation anim){
		rlMember.setVisibility(View.VISIBLE);
		rlMember.startAnimation(anim);
		tvValue.setText(memberBean.getValue());
		rlMember.setTag(memberBean.getUserid());
		rlMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = (String) rlMember.getTag();
				// Set before leaving so that onResume clears isPause when the user comes back from
				// the profile.
				isGoToUserDetail = true;
				// The current user's own entry opens the personal centre; anyone else opens the
				// friend detail page with userId and fromPage extras.
				if (HttpUser.userId.equals(userId)) {
					startActivity(new Intent(GroupInviteMemberActivity.this,
							NewPersonalCenterActivity.class));
				} else {
					Intent intent = new Intent(GroupInviteMemberActivity.this,
							NewFriendInfoDetailActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromPage", "InviteManViewController");
					startActivity(intent);
				}
			}
		});
		// A non-empty head image URL is loaded with the gender default as fallback; otherwise the
		// gender default is shown directly.
		if (StringUtils.isNotEmty(memberBean.getHeadImg())) {
			BitmapXUtil.display(this, ivHead, memberBean.getHeadImg(), PublicMethod.getDefaultPictureResId(memberBean.getGender()));
		} else {
			BitmapXUtil.display(this, ivHead, PublicMethod.getDefaultPictureResId(memberBean.getGender()));
		}
		
	}
	
	/**
	 * Filled by GetInviteMemberList on a background thread and then read by the main thread and
	 * both timers; null until a successful load.
	 */
	private List<GroupInviteMemberBean> memberList;

	/**
	 * groupId and groupType are read before initViews because initViews themes the screen by
	 * groupType. The invite button stays disabled, labelled "搜索中", with the search icon rotating
	 * until the list arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_invite_member);
		
		groupId = getIntent().getStringExtra("groupId");
		groupType = getIntent().getStringExtra("groupType");
		// Registered before refreshLocation so the type "0" fix reaches onReceiveLocation, which
		// then loads the list; other types load it at once.
		locationService.addLocationListener(this);
		
		initViews();
		initAnimation();
		rlInviteCount.setVisibility(View.GONE);
		btnInvite.setVisibility(View.VISIBLE);
		btnInvite.setEnabled(false);
		btnInvite.setText("搜索中");
		startRotateAnim();
		
		if("0".equals(groupType)){
			locationService.refreshLocation();
		}else{
			getInviteMemberListFromNet();
		}
		
		
	}
	

	/**
	 * Unregisters the listener and cancels both timers whether or not the run has ended.
	 */
	@Override
	protected void onDestroy() {
		 locationService.removeLocationListener(this);
		 if(memberTimer != null){
			 memberTimer.cancel();
		 }
		 if(animTimer != null){
			 animTimer.cancel();
		 }
		 super.onDestroy();
	}


	/**
	 * executeOnExecutor needs API 11; the thread pool executor runs this load in parallel with
	 * other tasks rather than on the serial executor.
	 */
	@TargetApi(11)
	private void getInviteMemberListFromNet(){
		new GetInviteMemberList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Returns "0" when the list was parsed, "1" for server code 100001, and "2" for no network, an
	 * empty response or a parse error. Any other success value leaves the entity string as the
	 * result, which onPostExecute shows as a toast.
	 */
	class GetInviteMemberList extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(GroupInviteMemberActivity.this)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("groupId", groupId);
				// Only type "0" sends coordinates, taken from HttpUser rather than the callback's
				// location.
				if("0".equals(groupType)){
					map.put("latitude", HttpUser.latitude);
					map.put("longitude", HttpUser.longitude);
				}
				String res = HttpService.commonMultiGameBind(Constants.GET_INVITE_AGAIN_GROUP_MEMBER_LIST_KEY_CODE, map);
				if (StringUtils.isNotEmty(res)) {
					try {
						// Both fields are read before branching, so an unknown success code keeps
						// the entity text as the result.
						String success = JsonUtils.readjsonString(Constants.SUCCESS, res);
						result = JsonUtils.readjsonString(Constants.ENTITY, res);
						if ("100001".equals(success)) {
							result = "1";
						} else if ("0".equals(success)) {
							memberList = JsonUtils.getList(result, GroupInviteMemberBean.class);
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = "2";
					}
				} else {
					result = "2";
				}
			} else {
				result = "2";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			btnInvite.setText("邀请");
			stopRotateAnim();
			if ("0".equals(result)) {
				if (memberList != null && memberList.size() > 0) {
					btnInvite.setEnabled(true);
					// Types "2" and "3" show the first member's show text as the tip.
					if("3".equals(groupType)){
						tvCreateGroupTips.setText(memberList.get(0).getShow());
					}else if("2".equals(groupType)){
						tvCreateGroupTips.setText(memberList.get(0).getShow());
					}
				} else {
					// An empty list leaves nothing to invite, so the dialog's only button closes
					// the screen.
					PublicMethod.showAlertDialog(GroupInviteMemberActivity.this, "提示", "没有合适的人选进行邀请", "返回上一页",new OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "", null);
				}
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(GroupInviteMemberActivity.this);
			} else if ("2".equals(result)) {
				PublicMethod.showAlertDialog(GroupInviteMemberActivity.this, "提示", "网络异常,请检查网络连接", "确定",new OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "", null);
			} else {
				PublicMethod.showMessage(GroupInviteMemberActivity.this, result);
			}
		}
	}
	
	
	
	/**
	 * Submits groupId and the current count. It shows a progress dialog while running, closes it
	 * afterwards, shows a toast for the outcome and then always finishes the activity.
	 */
	class InviteGroupMemberTask extends BaseAsyncTask<String, Void, String> {

		public InviteGroupMemberTask(String keyCode, String className) {
			super(keyCode, className);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(GroupInviteMemberActivity.this, "请稍候...",InviteGroupMemberTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(GroupInviteMemberActivity.this)) {
				String res = HttpService.newInviteGroupMember(groupId,String.valueOf(count));
				if (StringUtils.isNotEmty(res)) {
					try {
						String success = JsonUtils.readjsonString(
								Constants.SUCCESS, res);
						result = JsonUtils.readjsonString(Constants.ENTITY, res);
						if ("100001".equals(success)) {
							result = "1";
						} else if ("0".equals(success)) {
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Each failure returns the message text itself, which onPostExecute shows
						// unchanged.
						result = "网络异常,请检查网络";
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
			if ("0".equals(result)) {
				PublicMethod.showMessage(GroupInviteMemberActivity.this,"邀请完成");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(GroupInviteMemberActivity.this);
			} else {
				PublicMethod.showMessage(GroupInviteMemberActivity.this, result);
			}
			// Runs in every branch, including a token failure, so the screen always closes after a
			// submit attempt.
			finish();
		}
	}
	
	
	private void initAnimation(){
		animAlph1 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animAlph2 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animAlph3 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animAlph4 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animAlph5 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animAlph6 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animAlph7 = AnimationUtils.loadAnimation(this, R.anim.invite_member_alpha);
		animRotate = AnimationUtils.loadAnimation(this, R.anim.invite_man_search);
		
	}

	/**
	 * Relies on groupType already being set. An unrecognised type skips the theming block and
	 * keeps the layout's defaults.
	 */
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.img_back);
		titleTxt = (TextView) findViewById(R.id.text_title);
		parent = (RelativeLayout) findViewById(R.id.rl_parent);
		
		ivSearch = (ImageView)findViewById(R.id.iv_search);
		seekBar = (SeekArc)findViewById(R.id.seekBar1);
		btnInvite = (Button)findViewById(R.id.btn_invite);
		rlInviteCount = (RelativeLayout)findViewById(R.id.rl_invite_count);
		tvInviteCount = (TextView)findViewById(R.id.tv_invite_count);
		
		ivHead1 = (CircleImageView)findViewById(R.id.iv_head1);
		ivHead2 = (CircleImageView)findViewById(R.id.iv_head2);
		ivHead3 = (CircleImageView)findViewById(R.id.iv_head3);
		ivHead4 = (CircleImageView)findViewById(R.id.iv_head4);
		ivHead5 = (CircleImageView)findViewById(R.id.iv_head5);
		ivHead6 = (CircleImageView)findViewById(R.id.iv_head6);
		ivHead7 = (CircleImageView)findViewById(R.id.iv_head7);
		btnGroupInfo = (Button)findViewById(R.id.btn_group_info);
		tvCreateGroupTips = (TextView)findViewById(R.id.tv_create_group_tips);
		
		ivBackGround = (ImageView)findViewById(R.id.iv_invite_background);
		
		rlMember1 = (RelativeLayout)findViewById(R.id.rl_member1);
		rlMember2 = (RelativeLayout)findViewById(R.id.rl_member2);
		rlMember3 = (RelativeLayout)findViewById(R.id.rl_member3);
		rlMember4 = (RelativeLayout)findViewById(R.id.rl_member4);
		rlMember5 = (RelativeLayout)findViewById(R.id.rl_member5);
		rlMember6 = (RelativeLayout)findViewById(R.id.rl_member6);
		rlMember7 = (RelativeLayout)findViewById(R.id.rl_member7);
		
		ivInfoIcon1 = (ImageView)findViewById(R.id.iv_info_icon1);
		ivInfoIcon2 = (ImageView)findViewById(R.id.iv_info_icon2);
		ivInfoIcon3 = (ImageView)findViewById(R.id.iv_info_icon3);
		ivInfoIcon4 = (ImageView)findViewById(R.id.iv_info_icon4);
		ivInfoIcon5 = (ImageView)findViewById(R.id.iv_info_icon5);
		ivInfoIcon6 = (ImageView)findViewById(R.id.iv_info_icon6);
		ivInfoIcon7 = (ImageView)findViewById(R.id.iv_info_icon7);
		
		tvInfoValue1 = (TextView)findViewById(R.id.tv_info_value1);
		tvInfoValue2 = (TextView)findViewById(R.id.tv_info_value2);
		tvInfoValue3 = (TextView)findViewById(R.id.tv_info_value3);
		tvInfoValue4 = (TextView)findViewById(R.id.tv_info_value4);
		tvInfoValue5 = (TextView)findViewById(R.id.tv_info_value5);
		tvInfoValue6 = (TextView)findViewById(R.id.tv_info_value6);
		tvInfoValue7 = (TextView)findViewById(R.id.tv_info_value7);
		
		btnGroupInfo.setText("完成邀请");

		if("0".equals(groupType)){
			setInfoIcon(R.drawable.invite_icon);
			ivBackGround.setImageResource(R.drawable.invite_background_bg_one);
			parent.setBackgroundColor(Color.parseColor("#481e6f"));
			seekBar.setThumb(R.drawable.find_point);
			seekBar.setProgressColor("#3a2776");
		}else if("3".equals(groupType)){
			setInfoIcon(R.drawable.fragment_circle_list_small_tag_group_icon_3);
			ivBackGround.setImageResource(R.drawable.invite_background_bg_3);
			parent.setBackgroundColor(Color.parseColor("#ca9a53"));
			seekBar.setThumb(R.drawable.find_point_bg3);
			seekBar.setProgressColor("#c99954");
		}else if("2".equals(groupType)){
			setInfoIcon(R.drawable.fragment_circle_list_small_tag_group_icon_2);
			ivBackGround.setImageResource(R.drawable.invite_background_bg_2);
			parent.setBackgroundColor(Color.parseColor("#124170"));
			seekBar.setThumb(R.drawable.find_point_bg2);
			seekBar.setProgressColor("#3d2678");
		}else if("1".equals(groupType)){
			setInfoIcon(R.drawable.fragment_circle_list_small_tag_group_icon_1);
			ivBackGround.setImageResource(R.drawable.invite_background_bg_1);
			parent.setBackgroundColor(Color.parseColor("#44884e"));
			seekBar.setThumb(R.drawable.find_point_bg1);
			seekBar.setProgressColor("#1b6822");
		}
		
		
		// The arc starts full and is disabled so the user cannot drag it; only handler message 1
		// moves it.
		seekBar.setProgress(progress);
		seekBar.setEnabled(false);
		
		btnInvite.setVisibility(View.VISIBLE);
		rlInviteCount.setVisibility(View.GONE);
		ivSearch.setVisibility(View.GONE);
		// Stays disabled until the invite button starts a run.
		btnGroupInfo.setEnabled(false);
		

		titleTxt.setText("邀请");
		backBtn.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		btnGroupInfo.setOnClickListener(this);
	}
	
	private void setInfoIcon(int resId){
		BitmapXUtil.display(this, ivInfoIcon1, resId);
		BitmapXUtil.display(this, ivInfoIcon2, resId);
		BitmapXUtil.display(this, ivInfoIcon3, resId);
		BitmapXUtil.display(this, ivInfoIcon4, resId);
		BitmapXUtil.display(this, ivInfoIcon5, resId);
		BitmapXUtil.display(this, ivInfoIcon6, resId);
		BitmapXUtil.display(this, ivInfoIcon7, resId);
	}

	@Override
	protected void onResume() {
		// Resumes the timers unless the continue dialog is showing; returning from a profile
		// always resumes them.
		if(continueDialog == null || !continueDialog.isShowing() || isGoToUserDetail){
			isPause = false;
			isGoToUserDetail = false;
		}
		super.onResume();
	}
	/**
	 * Timer tasks keep firing while paused but skip their work, so neither times nor currentNumber
	 * advance in the background.
	 */
	@Override
	protected void onPause() {
		isPause = true;
		super.onPause();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		// Starts both timers. startGetMember hides the invite button, so a run starts once per
		// screen.
		case R.id.btn_invite:
			isStop = false;
			startAlphaAnim();
			startGetMember();
			btnGroupInfo.setEnabled(true);
			break;
		// With no members, a dialog offers only to leave. Otherwise the timers are paused. While a
		// run is active, "继续邀请" or back resumes it and "确定" submits; after a run has ended the
		// count is submitted directly.
		case R.id.btn_group_info:
			if(memberList == null || memberList.size() == 0){
				PublicMethod.showAlertDialog(this, "提示", "没有合适的人选进行邀请", "确定", new OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						finish();
					}
				}, "", null);
				break;
			}
			isPause = true;
			if(!isStop){
				continueDialog = showAlertDialog("温馨提示", "您邀请了" + count + "人,是否完成邀请", "继续邀请",
						new OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								isPause = false;
							}
						}, "确定", new OnSimpleNegativeClickListener() {
							@Override
							public void onNegativeClickListener() {
								new InviteGroupMemberTask(Constants.NEW_INVITE_GROUP_MEMBER_KEY_CODE,GroupInviteMemberActivity.this.getClass().getName()).myExecute();
							}
						});
				continueDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							isPause = false;
						}
						return false;
					}
				});
			}else{
				new InviteGroupMemberTask(Constants.NEW_INVITE_GROUP_MEMBER_KEY_CODE,GroupInviteMemberActivity.this.getClass().getName()).myExecute();
			}
			
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void finish() {
		// After a normal end, the finishing timer task has already cancelled both timers, so the
		// cancel calls are only needed mid-run.
		if(!isStop){
			if(memberTimer != null){
				memberTimer.cancel();
			}
			if(animTimer != null){
				animTimer.cancel();
			}
		}
		super.finish();
	}



	/**
	 * Every 300 ms an unpaused tick adds 1 to 3 to count and posts message 1. The 101st unpaused
	 * tick stops both timers and posts message 2, so count ends between 100 and 300 after about 30
	 * seconds without pauses.
	 */
	private void startGetMember(){
		btnInvite.setVisibility(View.GONE);
		rlInviteCount.setVisibility(View.VISIBLE);
		memberTimer = new Timer(true);
		final Random random = new Random();
		memberTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!isPause){
					if(times < 100){
						// nextInt(3) yields 0 to 2, so each step adds 1, 2 or 3.
						int addNum = random.nextInt(3) + 1;
						count += addNum;
						Message msg = handler.obtainMessage(1);
						msg.obj = count;
						msg.sendToTarget();
						times ++;
					}else{
						cancel();
						if(animTimer != null){
							animTimer.cancel();
						}
						isStop = true;
						handler.sendEmptyMessage(2);
					}
				}
			}
		}, 0, 300);
	}
	
	/**
	 * Every 900 ms an unpaused tick advances currentNumber and posts message 0 until it passes the
	 * list size. That tick stops both timers and posts message 2. Without pauses, 10 members end
	 * the run at about 9 seconds, and roughly 33 or fewer end it before memberTimer does.
	 */
	private void startAlphaAnim(){
		animTimer = new Timer(true);
		animTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!isPause){
					currentNumber ++;
					int size = 0;
					if(memberList != null){
						size = memberList.size();
					}
					if(currentNumber <= size){
						Message msg = handler.obtainMessage(0);
						msg.obj = currentNumber;
						msg.sendToTarget();
					}else{
						cancel();
						if(memberTimer != null){
							memberTimer.cancel();
						}
						isStop = true;
						handler.sendEmptyMessage(2);
					}
				}
			}
		}, 0, 3 * 300);
	}
	
	private void startRotateAnim(){
		ivSearch.setVisibility(View.VISIBLE);
		ivSearch.startAnimation(animRotate);
	}
	
	private void stopRotateAnim(){
		ivSearch.clearAnimation();
		ivSearch.setVisibility(View.GONE);
	}


	/**
	 * A zero latitude or longitude, or location type 63 or 162 to 167, counts as a failure. On
	 * failure the list still loads if HttpUser already holds a latitude, user id and city code;
	 * otherwise a dialog asks the user to enable location and finishes on confirm. A fix that is
	 * not treated as a failure loads the list.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			if (lat == 0 || lon == 0 || 63 == location.getLocType()
					|| (location.getLocType() >= 162 && location.getLocType() <= 167)
					) {
				boolean hasLastFix = StringUtils.isNotEmty(HttpUser.latitude)
						&& StringUtils.isNotEmty(HttpUser.userId)
						&& StringUtils.isNotEmty(HttpUser.cityCode);
				if (hasLastFix) {

					getInviteMemberListFromNet();
				}
				PublicMethod.closeDialog();
				PublicMethod.showMessage(this, "获取位置失败");
				if (!hasLastFix) {
					PublicMethod.showAlertDialog(this, "提示",
							"您的手机尚未开启定位,开启之后才能邀请同城好友", "确定",
							new OnSimplePositiveClickListener() {
								@Override
								public void onPositiveClickListener() {
									finish();
								}
							}, "",null);
				}
				if (167!=location.getLocType()) {
					PublicMethod.outLog("GEOTAG",
							"geo failed ,error_type=0,location.getLocType:"
									+ location.getLocType());
				}
				PublicMethod.outLog("GEOTAG", "定位失败！！");

				if (63 == location.getLocType()) {
					PublicMethod
							.outLog("GEOTAG",
									"error_type=4 ,63==location.getLocType() ");
				}

			} else {
				PublicMethod.outLog("GEOTAG", "定位成功！！");
				PublicMethod.outLog("GEOTAG", "Addr:" + location.getAddrStr());
				getInviteMemberListFromNet();
			}
			// Both branches reset the label and stop the rotation here; a list load started above
			// does the same again when it completes.
			btnInvite.setText("邀请");
			stopRotateAnim();

		} catch (Exception e) {
			PublicMethod.closeDialog();
			Log.i("GEOTAG", "定位失败" + e.toString());
			PublicMethod.showMessage(this, "获取位置失败");
			PublicMethod.showAlertDialog(this, "提示",
					"您的手机尚未开启定位,开启之后才能邀请同城好友", "确定",
					new OnSimplePositiveClickListener() {
						@Override
						public void onPositiveClickListener() {
							finish();
						}
					}, "",null);
			PublicMethod.outLog("GEOTAG",
					"geo failed ,error_type=0,Exception:" + e.getMessage(), e);
			btnInvite.setText("邀请");
			stopRotateAnim();
		}
		
	}

	/**
	 * Required by BDLocationListener; POI results are ignored.
	 */
	@Override
	public void onReceivePoi(BDLocation location) {
		
	}
}
