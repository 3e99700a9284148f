/*
 * Shows one channel's details: a member count line, the owner, the description, the tags, up to
 * three member avatars, and an edit button plus a delete or unfollow button that depend on the
 * viewer. onCreate reads the launch extras and draws a provisional count line from them.
 * GetChannelDetailAsyncTask then fetches the channel into channelBean, and initChannelInfo renders
 * it. While the screen lives it is registered with ConfuciusService, whose channel updates arrive
 * through onUpdateChannelList and are replayed on the handler. The owner deletes the channel by
 * typing a confirmation phrase, and other followers unfollow after a yes/no prompt; both paths run
 * RemoveChannelTask, which then finishes the screen or opens MainActivity.
 */
package com.torrenor.activity.channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.service.ConfuciusService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog.OnSimplePositiveClickListener;
import com.torrenor.listener.ConfuciusListener;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MemberListModel;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;

/**
 * Serves as the click listener for every tappable view and as a ConfuciusListener, though only
 * onUpdateChannelList of the listener methods does any work.
 */
public class ChannelDetailInfoActivity extends BaseActivity implements OnClickListener,ConfuciusListener{
	private ImageView backBtn;
	private Button moreBtn;
	private TextView titleTxt;
	/**
	 * Count, comparison and nickname first come from the launch extras and are replaced by each
	 * loaded channel; they are concatenated into the count line, e.g. "12" + comparison + nickname
	 * + the fixed suffix.
	 */
	private String channelId,memberCount,comparison,memberNickName;
	
	private TextView tvMemberCount,tvAllMember;
	
	private ImageView ivMemberIcon1,ivMemberIcon2,ivMemberIcon3;
	private RelativeLayout rlChannelMember1,rlChannelMember2,rlChannelMember3;
	private TextView tvMemberName1,tvMemberName2,tvMemberName3;
	private RelativeLayout rlMaster;
	private TextView tvMaster,tvMasterName,tvChannelDesc,tvChannelTags;
	private Button btnDelete;
	/**
	 * Null until the detail request succeeds, and set back to null when an update carries no
	 * channel; each click branch that reads it checks for null first.
	 */
	private ConfuciusChannelBean channelBean;
	private FrameLayout flDelete;
	private LinearLayout llMember;
	
	private ConfuciusService confuciusService =  ConfuciusService.getInstance();
	/**
	 * Optional launch extra; when it is non-empty, a successful removal opens MainActivity with it
	 * as the "type" extra instead of finishing this screen.
	 */
	private String from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_detail_info);
		// Registered before the first fetch and removed again in onDestroy, so updates are
		// received for the whole life of the screen.
		confuciusService.addConfuciusListeners(this);
		// Must run before initView, which builds the count line from memberCount, comparison and
		// memberNickName.
		getIntentData();
		initView();
		new GetChannelDetailAsyncTask().myExecute(channelId);
	}
	private void initView(){
		PullToRefreshScrollView sView = (PullToRefreshScrollView) findViewById(R.id.sv_channel_info);
		// Pull gestures are enabled at both ends, but no refresh listener is attached here, so
		// pulling triggers no reload.
		sView.setMode(PullToRefreshBase.Mode.BOTH);
		
		titleTxt = (TextView) findViewById(R.id.topbar_title_txt);
		backBtn = (ImageView) findViewById(R.id.topbar_back_btn);
		moreBtn = (Button) findViewById(R.id.topbar_tv_right_btn);
		tvMemberCount = (TextView) findViewById(R.id.tv_channel_member_count);
		tvAllMember = (TextView) findViewById(R.id.tv_all_member);
		llMember = (LinearLayout) findViewById(R.id.ll_member_info);
		rlChannelMember1 = (RelativeLayout) findViewById(R.id.rl_channel_member1);
		rlChannelMember2 = (RelativeLayout) findViewById(R.id.rl_channel_member2);
		rlChannelMember3 = (RelativeLayout) findViewById(R.id.rl_channel_member3);
		ivMemberIcon1 = (ImageView) findViewById(R.id.iv_member_icon1);
		ivMemberIcon2 = (ImageView) findViewById(R.id.iv_member_icon2);
		ivMemberIcon3 = (ImageView) findViewById(R.id.iv_member_icon3);
		tvMemberName1 = (TextView) findViewById(R.id.tv_member1_name);
		tvMemberName2 = (TextView) findViewById(R.id.tv_member2_name);
		tvMemberName3 = (TextView) findViewById(R.id.tv_member3_name);
		rlMaster = (RelativeLayout) findViewById(R.id.rl_channel_master);
		tvMaster = (TextView) findViewById(R.id.tv_channel_master);
		tvMasterName = (TextView) findViewById(R.id.tv_master_name);
		tvChannelDesc = (TextView) findViewById(R.id.tv_channel_content_desc);
		tvChannelTags = (TextView) findViewById(R.id.tv_channel_tag_desc);
		flDelete = (FrameLayout) findViewById(R.id.fl_delete_channel);
		btnDelete = (Button) findViewById(R.id.btn_delete_channel);
		
		titleTxt.setText("频道详情");
		
		moreBtn.setText("编辑频道");
		// Edit and delete stay hidden until initChannelInfo knows whether the viewer follows or
		// owns the channel.
		moreBtn.setVisibility(View.GONE);
		
		btnDelete.setVisibility(View.GONE);
		
		
		// The span tints only the leading count: for memberCount "12" the first two characters get
		// the main color, and EXCLUSIVE_INCLUSIVE would also tint text inserted right after them.
		String content = memberCount + comparison + memberNickName + "关注本频道";
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 
				0, memberCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvMemberCount.setText(style);
		
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		tvAllMember.setOnClickListener(this);
		rlChannelMember1.setOnClickListener(this);
		rlChannelMember2.setOnClickListener(this);
		rlChannelMember3.setOnClickListener(this);
		rlMaster.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}
	
	private void getIntentData(){
		channelId = getIntent().getStringExtra("chlId");
		memberCount = getIntent().getStringExtra("memberCount");
		comparison = getIntent().getStringExtra("comparison");
		memberNickName = getIntent().getStringExtra("memberNickName");
		from = getIntent().getStringExtra("from");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_back_btn:
				this.finish();
				break;
			case R.id.topbar_tv_right_btn:
				// The edit screen gets its fields from the loaded channel, so before the first
				// load this button does nothing.
				if(channelBean!=null){
					Intent data = new Intent(this,ChannelCompileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putCharSequence("channelIcon", channelBean.getChannelIcon());
					bundle.putCharSequence("name", channelBean.getName());
					bundle.putCharSequence("persistintro", channelBean.getPersistIntro());
					bundle.putCharSequence("masterNickName", channelBean.getMasterNickName());
					bundle.putCharSequence("memberNickName", channelBean.getMemberNickName());
					bundle.putCharSequence("comparison", channelBean.getComparison());
					bundle.putCharSequence("channelId", channelId);
					data.putExtras(bundle);
					startActivity(data);
				}
				break;
			case R.id.rl_channel_member1:
				// Slots 1 to 3 map to list indexes 0 to 2, and each size guard matches its slot,
				// so a channel with fewer members leaves the later slots inert.
				if(channelBean != null && channelBean.getMemberList()!= null&& channelBean.getMemberList().size() > 0){
					MemberListModel model  = channelBean.getMemberList().get(0);
					goToUserDetail(model.getMemberId());
				}
				break;
			case R.id.rl_channel_member2:
				if(channelBean != null && channelBean.getMemberList()!= null&& channelBean.getMemberList().size() > 1){
					MemberListModel model  = channelBean.getMemberList().get(1);
					goToUserDetail(model.getMemberId());
				}
				break;
			case R.id.rl_channel_member3:
				if(channelBean != null && channelBean.getMemberList()!= null&& channelBean.getMemberList().size() > 2){
					MemberListModel model  = channelBean.getMemberList().get(2);
					goToUserDetail(model.getMemberId());
				}
				break;
			case R.id.rl_channel_master:
				if(channelBean != null){
					String userId = channelBean.getMasterId();
					// An empty master id opens nothing rather than a blank profile.
					if(StringUtils.isNotEmty(userId)){
						goToUserDetail(userId);
					}
				}
			    break;
			case R.id.tv_all_member:
				Intent intent = new Intent(this,ChannelMemberListActivity.class);
				intent.putExtra("channelId", channelId);
				// The member list title reuses the count line without its fixed suffix.
				intent.putExtra(Constants.TITLE, memberCount + comparison + memberNickName);
				startActivity(intent);
				break;
			case R.id.btn_delete_channel:
				if(channelBean != null){
					// The owner must type a confirmation phrase to delete, while any other
					// follower only confirms a prompt; both send the same removal request for
					// channelId.
					if(HttpUser.userId.equals(channelBean.getMasterId())){
						createDialog();
					}else{
						PublicMethod.showAlertDialog(this,"提示","是否取消关注该频道?","确定",new OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								new RemoveChannelTask(Constants.REMOVE_CONFUCIUS_CHANNEL_KEY_CODE,ChannelDetailInfoActivity.class.getName(),channelId).myExecute();
							}
						}, "取消", null);
					}
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the owner's delete confirmation: a custom input dialog whose OK button runs
	 * RemoveChannelTask only when the typed text matches the phrase given as the hint.
	 */
	private void createDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		// A no-argument ColorDrawable is fully transparent, so only the inflated layout's own
		// background is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		View view = View.inflate(this, R.layout.common_dialog_input, null);
		TextView title_tv = (TextView) view.findViewById(R.id.tv_custom_dialog_title);
		final EditText etMessage = (EditText) view.findViewById(R.id.et_input_message);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_input_msg);
		Button ok_btn = (Button) view.findViewById(R.id.btn_custom_dialog_ok);
		Button cancel_btn = (Button) view.findViewById(R.id.btn_custom_dialog_cancel);
		final ImageButton btnClear = (ImageButton) view.findViewById(R.id.btn_clear_input);
		
		title_tv.setText("提示");
		tvMessage.setText("请输入“我要删除”后删除频道");
		etMessage.setHint("我要删除");
		
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etMessage.setText("");
			}
		});
		etMessage.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					SoftKeyboardUtil.show(ChannelDetailInfoActivity.this, etMessage);
				}
				// Returning false lets the EditText still handle the touch itself (focus, cursor
				// placement) after the keyboard is requested.
				return false;
			}
		});
		etMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears only when the trimmed text is non-empty, so input made
				// only of spaces keeps it hidden.
				if(StringUtils.isNotEmty(s.toString().trim())){
					btnClear.setVisibility(View.VISIBLE);
				}else{
					btnClear.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		ok_btn.setBackgroundResource(R.drawable.btn_bg_blue);
		ok_btn.setText("确定");
		ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etMessage.getText().toString();
				// The match is exact and untrimmed: "我要删除" followed by a space fails and shows the
				// failure toast.
				if("我要删除".equals(content)){
					new RemoveChannelTask(Constants.REMOVE_CONFUCIUS_CHANNEL_KEY_CODE,ChannelDetailInfoActivity.class.getName(),channelId).myExecute();
				}else{
					PublicMethod.showMessage(ChannelDetailInfoActivity.this, "删除失败");
				}
				// The dialog closes whether or not the phrase matched, and the dismiss listener
				// empties the input.
				dialog.dismiss();
			}
		});
		cancel_btn.setText("取消");
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				etMessage.setText("");
			}
		});
		// Zero spacing lets the custom layout fill the dialog edge to edge.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
	
	private void goToUserDetail(String userId){
		// Tapping the viewer's own entry opens the personal center; any other id opens the friend
		// detail screen with that id.
		if(HttpUser.userId.equals(userId)){
			Intent intent = new Intent(this,NewPersonalCenterActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "ChannelInfoView");
			startActivity(intent);
		}
	}
	
	/**
	 * A Handler created with no arguments binds to the looper of the thread that creates it, here
	 * the activity's main thread, so updates from onUpdateChannelList touch views on that thread
	 * whatever thread calls back. msg.what is never read.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ConfuciusChannelBean cBean = (ConfuciusChannelBean) msg.obj;
			// keep the member list already loaded, the update carries none
			List<MemberListModel> memberlist = channelBean != null ? channelBean.getMemberList() : null;
			if(cBean != null){
				cBean.setMemberList(memberlist);
			}
			// A null update clears channelBean but leaves the views as they were, so later clicks
			// that need the channel do nothing.
			channelBean = cBean;
			if(channelBean != null){
				memberCount = channelBean.getSubscriberTotal();
				memberNickName = channelBean.getMemberNickName();
				comparison = channelBean.getComparison();
				String content = memberCount + comparison + memberNickName + "关注本频道";
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 
						0, memberCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tvMemberCount.setText(style);
				initChannelInfo(channelBean);
			}
		}
	};
	
	
	/**
	 * The parameter shadows the field; callers pass the field itself, so the two are the same
	 * object here.
	 */
	private void initChannelInfo(final ConfuciusChannelBean channelBean){
		if(channelBean!=null){
			tvMaster.setText(channelBean.getMasterNickName());
			tvMasterName.setText(channelBean.getMasterName());
			tvChannelDesc.setText(channelBean.getPersistIntro());
			//获取频道标签
			String tagStr = "";
			if(StringUtils.isNotEmty(channelBean.getTags())){
				// Tags arrive as a JSON string array and each becomes "#" + tag + "\r", e.g.
				// ["art","music"] gives "#art\r#music\r".
				List<String> list = JsonUtils.getList(channelBean.getTags(), String.class);
				if(list.size() != 0){
					for(int i = 0 ; i < list.size() ; i++){
						tagStr += "#" + list.get(i) + "\r";
					}
				}
			}
			tvChannelTags.setText(tagStr);
			List<MemberListModel> memberList = channelBean.getMemberList();
			//隐藏所有成员布局
			llMember.setVisibility(View.GONE);
			rlChannelMember1.setVisibility(View.GONE);
			rlChannelMember2.setVisibility(View.GONE);
			rlChannelMember3.setVisibility(View.GONE);
			if(memberList != null){
				if(memberList.size() > 0){
					llMember.setVisibility(View.VISIBLE);
					rlChannelMember1.setVisibility(View.VISIBLE);
					MemberListModel member1 = memberList.get(0);
					if(StringUtils.isNotEmty(member1.getMemberImg())){
						// A non-empty image value is turned into a size-100 head image address
						// with the default avatar as placeholder; an empty one shows the default
						// avatar directly.
						BitmapXUtil.display(this, ivMemberIcon1, ImageService.getHeadImagesFromRuturnImg(member1.getMemberImg(),100), R.drawable.avatar_default_50);
					}else{
						BitmapXUtil.display(this, ivMemberIcon1, R.drawable.avatar_default_50);
					}
					tvMemberName1.setText(member1.getMemberName());
				}
				if(memberList.size() > 1){
					rlChannelMember2.setVisibility(View.VISIBLE);
					MemberListModel member2 = memberList.get(1);
					if(StringUtils.isNotEmty(member2.getMemberImg())){
						BitmapXUtil.display(this, ivMemberIcon2, ImageService.getHeadImagesFromRuturnImg(member2.getMemberImg(),100), R.drawable.avatar_default_50);
					}else{
						BitmapXUtil.display(this, ivMemberIcon2, R.drawable.avatar_default_50);
					}
					tvMemberName2.setText(member2.getMemberName());
				}
				if(memberList.size() > 2){
					rlChannelMember3.setVisibility(View.VISIBLE);
					MemberListModel member3 = memberList.get(2);
					if(StringUtils.isNotEmty(member3.getMemberImg())){
						BitmapXUtil.display(this, ivMemberIcon3, ImageService.getHeadImagesFromRuturnImg(member3.getMemberImg(),100), R.drawable.avatar_default_50);
					}else{
						BitmapXUtil.display(this, ivMemberIcon3, R.drawable.avatar_default_50);
					}
					tvMemberName3.setText(member3.getMemberName());
				}
			}
			// "0" hides both edit and the delete area; "1" shows the delete area and, for the
			// owner, the edit button. Any other value leaves visibility as initView set it, i.e.
			// hidden.
			if("0".equals(channelBean.getIsGuanZhu())){
				moreBtn.setVisibility(View.GONE);
				flDelete.setVisibility(View.GONE);
			}else if("1".equals(channelBean.getIsGuanZhu())){
					flDelete.setVisibility(View.VISIBLE);
					if(HttpUser.userId.equals(channelBean.getMasterId())){
						moreBtn.setVisibility(View.VISIBLE);
						btnDelete.setText("删除频道");
						btnDelete.setVisibility(View.VISIBLE);
					}else{
						moreBtn.setVisibility(View.GONE);
						btnDelete.setText("取消关注");
						btnDelete.setVisibility(View.VISIBLE);
					}
			}
		}
	}
	
	@Override
	public void onUpdateChannelList(ConfuciusChannelBean channelBean) {
		// Only forwards the bean; all view work happens in the handler on the main thread.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = channelBean;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		confuciusService.removeConfuciusListeners(this);
	}

	@Override
	public void onUpdateContentList(ChannelDetailListModel contentBean) {	}
	
	
	@Override
	public void onDeleteChannel(String channelId) {	}
	
	class GetChannelDetailAsyncTask extends BaseAsyncTask<String, String, String> {
		public GetChannelDetailAsyncTask() {
			// The request code and class name go to BaseAsyncTask along with the execution.
			super(Constants.GET_CHANNEL_DETAIL_KEY_CODE, ChannelDetailInfoActivity.this.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChannelDetailInfoActivity.this, "加载中,请稍后...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// params[0] is the channel id passed by onCreate.
				String message = HttpService.getChannelDetail(params[0]);
				if(StringUtils.isNotEmty(message)){
					String successcode = JsonUtils.readjsonString(Constants.SUCCESS, message);
					result = JsonUtils.readjsonString(Constants.ENTITY, message);
					// Server codes map to task results: "100001" becomes "1" (token handling) and
					// "0" becomes "0" (success); any other code leaves the entity text as the
					// result, which onPostExecute shows as a message.
					if("100001".equals(successcode)){
						result = "1";
					}else if("0".equals(successcode)){
						// channelBean is assigned on the background thread and read in
						// onPostExecute on the main thread once the task returns.
						channelBean = JsonUtils.resultData(result, ConfuciusChannelBean.class);
						result = "0";
					}
				}else{
					// An empty response is reported as a network error, and any exception while
					// parsing becomes the data error text.
					result = "网络异常,请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "数据解析错误";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if("0".equals(result)){
				if(channelBean != null){
					memberCount = channelBean.getSubscriberTotal();
					memberNickName = channelBean.getMemberNickName();
					comparison = channelBean.getComparison();
					String content = memberCount + comparison + memberNickName + "关注本频道";
					SpannableStringBuilder style = new SpannableStringBuilder(content);
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 
							0, memberCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tvMemberCount.setText(style);
					initChannelInfo(channelBean);
				}
			}else if("1".equals(result)){
				PublicMethod.getTokenMessage(ChannelDetailInfoActivity.this);
			}else {
				// Every result other than "0" and "1", whether an error text or an entity text
				// from an unknown code, is shown to the user as is.
				PublicMethod.showMessage(ChannelDetailInfoActivity.this, result);
			}
		}
	}
	
	class RemoveChannelTask extends BaseAsyncTask<String, Void, String>{
		/**
		 * Shadows the activity's channelId; both callers pass that same id.
		 */
		private String channelId;
		public RemoveChannelTask(String requestCode,String className,String channelId) {
			super(requestCode, className);
			this.channelId = channelId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ChannelDetailInfoActivity.this, "请稍候...",getClass().getName());
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Network availability is checked before the request; no connection and an empty reply
			// give the same error text.
			if(PublicMethod.checkNetwork(ChannelDetailInfoActivity.this)){
				String message = HttpService.removeConfuciusChannel(channelId);
				if(StringUtils.isNotEmty(message)){
					try {
						String successcode = JsonUtils.readjsonString(Constants.SUCCESS, message);
						result = JsonUtils.readjsonString(Constants.ENTITY, message);
						if("100001".equals(successcode)){
							result = "1";
						}else if("0".equals(successcode)){
							result = "0";
						}
					} catch (Exception e) {
						result = "解析数据出错";
						e.printStackTrace();
					}
				}else{
					result = "网络异常,请检查网络";
				}
			}else{
				result = "网络异常,请检查网络";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			if("0".equals(result)){
				// Ownership decides the toast, and below it whether result code 101 is set for the
				// calling screen.
				if(HttpUser.userId.equals(channelBean.getMasterId())){
					PublicMethod.showMessage(ChannelDetailInfoActivity.this, "删除频道成功");
				}else{
					PublicMethod.showMessage(ChannelDetailInfoActivity.this, "取消关注成功");
				}
				// Reports the removed id to ConfuciusService after the server confirms the
				// removal.
				confuciusService.deleteChannelList(channelId);
				if(HttpUser.userId.equals(channelBean.getMasterId())){
					ChannelDetailInfoActivity.this.setResult(101);
				}
				// With a "from" extra the app returns to MainActivity on that tab type; without
				// one this screen simply finishes.
				if(StringUtils.isNotEmty(from)){
					Intent intent = new Intent();
					intent.setClass(ChannelDetailInfoActivity.this, MainActivity.class);
					intent.putExtra("type", from);
					startActivity(intent);
				}else{
					ChannelDetailInfoActivity.this.finish();
				}
			}else if("1".equals(result)){
				// Code "100001" is handed to the shared token handler, the same as in
				// GetChannelDetailAsyncTask.
				PublicMethod.getTokenMessage(ChannelDetailInfoActivity.this);
			}else{
				PublicMethod.showMessage(ChannelDetailInfoActivity.this, result);
			}
		}
	}
}
