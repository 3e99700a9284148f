/*
 * Drives a three-section list for finding friends among phone contacts. Registered contacts
 * (contactsRecommenBeans) come first, then a single text header row, then contacts not yet
 * registered (contactsBeans). getItemViewType maps a position to a section, and getItem and
 * getView subtract the section offsets to reach the right list. Top rows can send a friend request
 * through the AddFriend task, whose success updates local user data and refreshes the list; bottom
 * rows open an SMS invite or an invite page. setActivity must be called before any row is built or
 * any task is created, since mContext is used for inflating, images and starting activities.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.FinderContactsInviteActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.ContactsBean;
import com.torrenor.model.ContactsRecommenBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 发现好友-->手机联系人适配器
 */
public class FinderContactsRecommendAdapter extends BaseAdapter {
	
	private Activity mContext;
	
	//常量定义
	public static int TOPTYPE = 0;
	/**
	 * These view type values must stay distinct and within 0 to 2, because getViewTypeCount
	 * returns 3 and the list recycles rows by type.
	 */
	public static int BOTTOMTYPE = 1;
	public static int TEXTTYPE = 2;
	private List<ContactsRecommenBean> contactsRecommenBeans = new ArrayList<ContactsRecommenBean>();
	private List<ContactsBean> contactsBeans = new ArrayList<ContactsBean>();
	
	private UserService userService = UserService.getInstance();
	private SayHelloService sayHelloService = SayHelloService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	
	
	public void setActivity(Activity activity){
		this.mContext = activity;
	}
	
	
	/**
	 * Neither setter notifies the adapter, so the caller must call notifyDataSetChanged after
	 * changing the lists.
	 */
	public void setContactsRecommenBeans(List<ContactsRecommenBean> contactsRecommenBeans) {
		this.contactsRecommenBeans = contactsRecommenBeans;
	}


	public void setContactsBeans(List<ContactsBean> contactsBeans) {
		this.contactsBeans = contactsBeans;
	}


	@Override
	public int getCount() {
		// One extra row is counted for the header: with 3 registered and 2 unregistered contacts
		// the count is 6, and with both lists empty it is 1, the header alone.
		return contactsRecommenBeans.size()+contactsBeans.size()+1;
	}

	@Override
	public Object getItem(int position) {
		//判断类型
		int type = getItemViewType(position);
		
		if(TOPTYPE ==type){
			return contactsRecommenBeans.get(position);
		}
		
		if(BOTTOMTYPE==type){
			// Bottom rows come after the R registered rows and the header, so position p maps to
			// index p - R - 1.
			return contactsBeans.get(position-contactsRecommenBeans.size()-1);
		}
		
		return contactsRecommenBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// A position equal to the registered count R is the header, positions above it are bottom
		// rows, and positions below it are top rows; for example, R = 3 gives top rows at 0 to 2,
		// the header at 3, and bottom rows from 4 onward.
		return position>contactsRecommenBeans.size()?BOTTOMTYPE:
			position==contactsRecommenBeans.size()?TEXTTYPE:TOPTYPE;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		if(TOPTYPE ==type){
			final HolderView holderView;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.finder_contacts_recommen_item, null);
				holderView = new HolderView();
				holderView.top_item = (RelativeLayout)convertView.findViewById(R.id.top_item);
				holderView.headImage = (ImageView) convertView.findViewById(R.id.headImage);
				holderView.nickNameText = (TextView)convertView.findViewById(R.id.nick_name);
				holderView.comfromText = (TextView)convertView.findViewById(R.id.sex_age_tv);
				holderView.addBtn = (Button)convertView.findViewById(R.id.addbtn);
				holderView.enabledFriendBtn = (Button)convertView.findViewById(R.id.enabled_friend);
				holderView.enabled_tv = (TextView)convertView.findViewById(R.id.enabled_tv);
				convertView.setTag( holderView);
			}else{
				holderView = (HolderView) convertView.getTag();
			}
			
			final ContactsRecommenBean contactsRecommenBean = contactsRecommenBeans.get(position);
			
			// Friendship state is read from the local database on every bind. "2" shows only
			// enabled_tv, "1" shows only enabledFriendBtn, and any other value, including null,
			// shows only the add button.
			String shipType = dbHelper.getFriendShipType(contactsRecommenBean.getUserid());
			if("2".equals(shipType)){
				holderView.addBtn.setVisibility(View.GONE);
				holderView.enabledFriendBtn.setVisibility(View.GONE);
				holderView.enabled_tv.setVisibility(View.VISIBLE);
			}else if("1".equals(shipType)){
				holderView.addBtn.setVisibility(View.GONE);
				holderView.enabledFriendBtn.setVisibility(View.VISIBLE);
				holderView.enabled_tv.setVisibility(View.GONE);
			}else{
				holderView.addBtn.setVisibility(View.VISIBLE);
				holderView.enabledFriendBtn.setVisibility(View.GONE);
				holderView.enabled_tv.setVisibility(View.GONE);
			}
			
			holderView.nickNameText.setText(""+contactsRecommenBean.getNickname());
			holderView.comfromText.setText("手机联系人:"+contactsRecommenBean.getContactsName());
			
			// An empty URL from getHeadImagesFromRuturnImg falls back to bbs_content_bg; the
			// trailing 5 is passed through to BitmapXUtil in both cases.
			String imgUrl = ImageService.getHeadImagesFromRuturnImg(contactsRecommenBean.getImg(),100);
			if(!"".equals(imgUrl)){
				BitmapXUtil.display(mContext, holderView.headImage,  imgUrl, R.drawable.bbs_content_bg,5);
			}else{
				BitmapXUtil.display(mContext, holderView.headImage,  R.drawable.bbs_content_bg,5);
			}
			
			//加好友监听
			holderView.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap starts a new AddFriend task with the user id and the fixed second
					// argument "5", which are passed on to HttpService.addFriend.
					new AddFriend(contactsRecommenBean).myExecute(new String[]{contactsRecommenBean.getUserid(),"5"});
				}
			});
			
			holderView.top_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean is looked up again by the captured position at tap time. Tapping
					// your own entry opens the personal center; anyone else's opens the friend
					// detail page with a fromPage tag.
					ContactsRecommenBean contactsRecommenBean = contactsRecommenBeans.get(position);
					String userId = contactsRecommenBean.getUserid();
					if(HttpUser.userId.equals(userId)){
						mContext.startActivity(new Intent(mContext,
								NewPersonalCenterActivity.class));
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, NewFriendInfoDetailActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("fromPage", "MessageAddressViewController");
						mContext.startActivity(intent);
					}
					
				}
			});
			
			
		}else if(TEXTTYPE ==type){
			
			if(convertView==null){
				// The header row is a plain TextView built in code with no holder; its size,
				// colors, padding and text are reset on every bind.
				convertView =  new TextView(mContext);
			}
			TextView textView=(TextView) convertView;
			
			
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,PublicMethod.dip2px(mContext, 25));;
			 
			textView.setLayoutParams(lp);
			textView.setBackgroundColor(Color.parseColor("#f8f8f8"));
			textView.setPadding(PublicMethod.dip2px(mContext, 5), 0, PublicMethod.dip2px(mContext, 5), 0);
			textView.setTextColor(Color.parseColor("#999999"));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(11);
			
			textView.setText("尚未加入陌游的好友");
			
		}else if(BOTTOMTYPE ==type){
			
			final BottomHolderView holderView;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.finder_contacts_invite_item, null);
				holderView = new BottomHolderView();
				holderView.bottom_item = (RelativeLayout) convertView.findViewById(R.id.bottom_item);
				holderView.headImage = (ImageView) convertView.findViewById(R.id.headImage);
				holderView.nickNameText = (TextView)convertView.findViewById(R.id.nick_name);
				holderView.comfromText = (TextView)convertView.findViewById(R.id.sex_age_tv);
				holderView.addBtn = (Button)convertView.findViewById(R.id.addbtn);
				
				convertView.setTag( holderView);
			}else{
				holderView = (BottomHolderView) convertView.getTag();
			}
			
			// This index is offset by the registered count plus the header, matching getItem.
			final ContactsBean contactsBean = contactsBeans.get(position-contactsRecommenBeans.size()-1);
			holderView.nickNameText.setText(contactsBean.getName());
			holderView.comfromText.setText(contactsBean.getMobileid());
			
			//添加未加入游戏好友监听
			holderView.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					 // Opens the SMS composer addressed to the contact's number with a prefilled
					 // invite text; the smsto: scheme with ACTION_SENDTO targets messaging apps.
					 Uri uri = Uri.parse("smsto:"+contactsBean.getMobileid());  
				     Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
				     intent.putExtra("sms_body","游戏里找不到我的时候, 来陌游找我. 下载地址:www.download.example");
				     mContext.startActivity(intent);  
				}
			});
			
			holderView.bottom_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Passing the bean as an extra requires ContactsBean to be Serializable or
					// Parcelable.
					ContactsBean contactsBean = contactsBeans.get(position-contactsRecommenBeans.size()-1);
					Intent intent = new Intent();
					intent.setClass(mContext, FinderContactsInviteActivity.class);
					intent.putExtra("contactsBean", contactsBean);
					mContext.startActivity(intent);
				}
			});
			
		}
		
		return convertView;
	}
	
	/**
	 * Applies a new friendship state after a successful request. It updates the user's partnership
	 * and the current user's fan count, then refreshes rows so getView re-reads the state. Finally
	 * it updates the contact user when none is stored for that id.
	 */
	private void changUserStatus(String userId,String shipType){
		userService.updateUserPartnership(userId,shipType);
		userService.updateFanCount(HttpUser.userId,shipType);
		notifyDataSetChanged();
		User userTmp = userService.getConstactUser(userId);
		if(userTmp == null ){
			userService.updateContactsUser(userId); 
		}
	}
	
	/**
	 * 
	 * @Description:加入陌游好友, 自动发打招呼消息的功能
	 */
	private void firstSayHello(String userid) {
		sayHelloService.getSayHelloFirst(userid);  
		sayHelloService.addUserId(userid);  
		dbHelper.saveSayHelloUser(userid);
		dbHelper.changeMsgTagByUserId(userid, "1");
		dbHelper.deleteMsgTagByUserId(userid);
	}
	
	
	/**
	 * Sends a friend request off the main thread, with params[0] as the user id. The constructor
	 * reads mContext, so setActivity must already have run.
	 */
	public class AddFriend extends BaseAsyncTask<String, Void, String>{

		ContactsRecommenBean contactsRecommenBean;
		public AddFriend(ContactsRecommenBean contactsRecommenBean) {
			super(Constants.REQUEST_ADD_FRIEND_CODE, mContext.getClass().getName());
			this.contactsRecommenBean = contactsRecommenBean;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(mContext, "正在操作，请稍等");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Without a network the result stays empty, which onPostExecute reports as a failure.
			if (PublicMethod.checkNetwork(mContext)) {
				result = HttpService.addFriend(params[0],params[1]);
			} 
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog opened in onPreExecute is closed before any branch, including the early
			// return on failure.
			PublicMethod.closeDialog();
			
			if(result==null || "".equals(result)){
				PublicMethod.showMessage(mContext, "添加失败");
				return;
			}
			
			// The code under Constants.SUCCESS picks the branch. "100040" shows a limit message,
			// "100001" goes to getTokenMessage, and "0" counts as success. Any other code shows
			// the entity text as the message.
			String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
			String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
			
			if("100040".equals(errorCode)){
				PublicMethod.showMessage(mContext, "您的好友和关注数已达上限");		
			}else if("100001".equals(errorCode)){
				PublicMethod.getTokenMessage( mContext);
			}else if("0".equals(errorCode)){
				
				//自动发打招呼消息功能
				firstSayHello(contactsRecommenBean.getUserid());
				// On success, the new ship type is read from the entity's shiptype field and
				// applied locally.
				String shipType = JsonUtils.readjsonString("shiptype", entity);	
				changUserStatus(contactsRecommenBean.getUserid(),shipType);
				
			}else{
				PublicMethod.showMessage(mContext, entity);
			}
		}
	}
	
	
	/**
	 * Holder for top-section rows; enabledFriendBtn and enabled_tv are the alternatives to addBtn,
	 * chosen by friendship state.
	 */
	static class HolderView{
		
		private RelativeLayout top_item;
		private ImageView headImage;
		private TextView nickNameText;
		private TextView comfromText;
		private Button addBtn;
		private Button enabledFriendBtn;
		private TextView enabled_tv;
	}
	
	static class BottomHolderView{
		private RelativeLayout bottom_item;
		private ImageView headImage;
		private TextView nickNameText;
		private TextView comfromText;
		private Button addBtn;
	}
	
	
}
