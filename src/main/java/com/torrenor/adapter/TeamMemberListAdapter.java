/*
 * Shows a team's detail screen as a list made of one header row for the team and its creator, then
 * one row per member. Callers pass in the team info and the member list, and the adapter maps
 * position 0 to the header and position n to member n-1. Tapping a member row opens a profile or
 * role detail page. When the team leader long-presses a member row, the adapter either asks to
 * kick that member out through KickOutTeamTask, which removes the member on success, or, on the
 * leader's own row, calls OnDisbindTeamListener. The current user's game roles are read from the
 * database once, at construction, and are later used to tell whether a tapped role is their own.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamMemberBean;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts empty so that getCount and getView work before setTeamMember is called; holds members
	 * only, with the header row not stored here.
	 */
	private List<TeamMemberBean> lists = new ArrayList<TeamMemberBean>();
	private TeamBean teamInfo;
	/**
	 * View type values returned by getItemViewType. They must stay below getViewTypeCount, and 0
	 * and 1 do.
	 */
	private int ITEMTYPE = 0;
	private int TOPTYPE = 1;
	private DbHelper dbHelper;
	/**
	 * A snapshot of the current user's roles taken in the constructor. Roles added later are not
	 * seen until a new adapter is built.
	 */
	private List<GameRoseInfo> gameRoleList;
	private OnDisbindTeamListener onDisbindTeamListener;
	
	public TeamMemberListAdapter(Context context){
		super();
		this.context = context;
		this.dbHelper = DbHelper.getInstance();
		// Uses HttpUser.userId as it is at construction time, so the user must be known before
		// this adapter is created.
		gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
	}
	
	public void setTeamInfo(TeamBean teamInfo){
		this.teamInfo = teamInfo;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, and a null argument leaves the current list
	 * in place. It does not call notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setTeamMember(List<TeamMemberBean> lists){
		if (lists != null) {
			this.lists = lists;
		}
	}
	
	/**
	 * The index is into the member list, so index 0 puts the member in adapter position 1, just
	 * under the header.
	 */
	public void setOneTeamMember(int index,TeamMemberBean memberBean){
		lists.add(index, memberBean);
		notifyDataSetChanged();
	}
	
	public List<TeamMemberBean> getTeamMember(){
		return lists;
	}
	
	/**
	 * Removes by equals, so only the first matching element goes, and a bean that is not present
	 * changes nothing.
	 */
	public void removeTeamMember(TeamMemberBean memberBean){
		lists.remove(memberBean);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// One extra row for the header. An empty member list still gives a count of 1, so the
		// header is always shown.
		return lists.size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TOPTYPE;
		}else{
			return ITEMTYPE;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		// Each branch inflates its own layout only when there is no view to recycle. Otherwise it
		// reuses the holder stored in the tag, which relies on the list recycling views only
		// within the same type.
		if (TOPTYPE == itemViewType) {
			TopViewHolder topHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.team_detail_top_item, null);
				topHolder = new TopViewHolder();
				topHolder.team_parent_ll = (LinearLayout) convertView.findViewById(R.id.team_parent_ll);
				topHolder.team_user_icon_img = (ImageView) convertView.findViewById(R.id.team_user_icon_img);
				topHolder.team_realm_tv = (TextView) convertView.findViewById(R.id.team_realm_tv);
				topHolder.team_max_vol_tv = (TextView) convertView.findViewById(R.id.team_max_vol_tv);
				topHolder.team_type_tv = (TextView) convertView.findViewById(R.id.team_type_tv);
				topHolder.team_user_nick_name_img = (TextView) convertView.findViewById(R.id.team_user_nick_name_img);
				topHolder.team_desc_tv = (TextView) convertView.findViewById(R.id.team_desc_tv);
				convertView.setTag(topHolder);
			}else{
				topHolder = (TopViewHolder) convertView.getTag();
			}
			// With no team info the header is left unfilled, so a recycled header keeps whatever
			// it showed before.
			if (teamInfo != null) {
				//设置颜色
				PublicMethod.setGameColorByGameId(context,topHolder.team_parent_ll,null,HttpUser.gameid);
				
				// For example, a max volume of 5 renders as " | 5人 | ".
				topHolder.team_max_vol_tv.setText(" | "+teamInfo.getMaxVol() +"人"+" | ");
				topHolder.team_type_tv.setText(teamInfo.getType().getValue());
				topHolder.team_desc_tv.setText(teamInfo.getDescription());
				
				TeamUser createTeamUser = teamInfo.getCreateTeamUser();
				if (createTeamUser != null) {
					topHolder.team_realm_tv.setText(createTeamUser.getRealm());
					topHolder.team_user_nick_name_img.setText(createTeamUser.getNickname());
					String heahImage = createTeamUser.getHeahImage();
					if (StringUtils.isNotEmty(heahImage)) {
						BitmapXUtil.display(context, topHolder.team_user_icon_img, heahImage);
					}else{
						BitmapXUtil.display(context, topHolder.team_user_icon_img, R.drawable.icon_default_person_head);
					}
					
				}else{
					BitmapXUtil.display(context, topHolder.team_user_icon_img, R.drawable.icon_default_person_head);
				}
			}
			
			
		}else if(ITEMTYPE == itemViewType){
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.team_member_item, null);
				holder = new ViewHolder();
				holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
				holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.ivGameIcon = (ImageView) convertView.findViewById(R.id.ivGameIcon);
				holder.tvProfession = (TextView) convertView.findViewById(R.id.tvProfession);
				holder.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
				holder.team_agree_tv = (TextView) convertView.findViewById(R.id.team_agree_tv);
				holder.tvTeamDesc1 = (ImageView) convertView.findViewById(R.id.tvTeamDesc1);
				holder.tvTeamDesc2 = (ImageView) convertView.findViewById(R.id.tvTeamDesc2);
				holder.tvTeamDesc3 = (ImageView) convertView.findViewById(R.id.tvTeamDesc3);
				holder.tvTeamDesc4 = (ImageView) convertView.findViewById(R.id.tvTeamDesc4);
				holder.member_item_rl = (RelativeLayout) convertView.findViewById(R.id.member_item_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Position 1 maps to member 0, since the header takes position 0.
			final TeamMemberBean bean = lists.get(position-1);
			if (bean != null) {
				//头像
				if (StringUtils.isNotEmty(bean.getHeadImg())) {
					BitmapXUtil.display(context, holder.ivHead, bean.getHeadImg(), R.drawable.icon_default_person_head,5);
				}else{
					BitmapXUtil.display(context, holder.ivHead, R.drawable.icon_default_person_head,5);
				}
				// Tapping the avatar opens the personal center for the current user, and a friend
				// detail page carrying the userId for anyone else.
				holder.ivHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String userId = bean.getUserid();
						if (HttpUser.userId.equals(userId)) {
							context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
						}else{
							Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("fromPage", "ItemInfoViewController");
							context.startActivity(intent);
						}
					}
				});
				
				//性别
				BitmapXUtil.display(context, holder.ivGameIcon, getGenderIcon(bean.getGender()));
				
				//大区,角色
				TeamUser teamUser = bean.getTeamUser();
				if (teamUser != null) {
					holder.tvNickName.setText(teamUser.getMemberInfo());
					holder.tvProfession.setText(teamUser.getRealm() + "  " + teamUser.getCharacterName());
				}else{
					holder.tvNickName.setText("");
					holder.tvProfession.setText("");
				}
				
				// All four medal slots are reset to visible first, because a recycled row may
				// still have slots hidden from an earlier member.
				holder.tvTeamDesc1.setVisibility(View.VISIBLE);
				holder.tvTeamDesc2.setVisibility(View.VISIBLE);
				holder.tvTeamDesc3.setVisibility(View.VISIBLE);
				holder.tvTeamDesc4.setVisibility(View.VISIBLE);
				//勋章
				String medals = bean.getMedals();
				if (StringUtils.isNotEmty(medals)) {
					// Medals are a JSON array of strings holding up to four image ids. Missing or
					// empty entries hide their slot. For example, ["a",""] shows slot 1 and hides
					// slots 2 to 4.
					List<String> meds = JsonUtils.getList(medals, String.class);
					if (meds.size() > 0 && StringUtils.isNotEmty(meds.get(0))) {
						BitmapXUtil.display(context, holder.tvTeamDesc1, ImageService.getImageUriNoWH(meds.get(0)),new ResetImageViewListener(holder.tvTeamDesc1));
					}else{
						holder.tvTeamDesc1.setVisibility(View.GONE);
					}
					
					if (meds.size() > 1 && StringUtils.isNotEmty(meds.get(1))) {
						BitmapXUtil.display(context, holder.tvTeamDesc2, ImageService.getImageUriNoWH(meds.get(1)),new ResetImageViewListener(holder.tvTeamDesc2));
					}else{
						holder.tvTeamDesc2.setVisibility(View.GONE);
					}
					
					if (meds.size() > 2 && StringUtils.isNotEmty(meds.get(2))) {
						BitmapXUtil.display(context, holder.tvTeamDesc3, ImageService.getImageUriNoWH(meds.get(2)),new ResetImageViewListener(holder.tvTeamDesc3));
					}else{
						holder.tvTeamDesc3.setVisibility(View.GONE);
					}
					
					if (meds.size() > 3 && StringUtils.isNotEmty(meds.get(3))) {
						BitmapXUtil.display(context, holder.tvTeamDesc4, ImageService.getImageUriNoWH(meds.get(3)),new ResetImageViewListener(holder.tvTeamDesc4));
					}else{
						holder.tvTeamDesc4.setVisibility(View.GONE);
					}
					
				}else{
					holder.tvTeamDesc1.setVisibility(View.GONE);
					holder.tvTeamDesc2.setVisibility(View.GONE);
					holder.tvTeamDesc3.setVisibility(View.GONE);
					holder.tvTeamDesc4.setVisibility(View.GONE);
				}
				holder.team_agree_tv.setVisibility(View.GONE);
				holder.tvPosition.setVisibility(View.VISIBLE);
				//0为队长
				if ("0".equals(bean.getTeamUsershipType())) {
					holder.tvPosition.setText("队长");
				}else if (HttpUser.userId.equals(bean.getUserid())) {
					holder.tvPosition.setText("自己");
				}else {
					holder.tvPosition.setText("");
				}
				
				holder.member_item_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the member again from the list when the tap happens instead of
						// using the captured bean, so it gets whatever now sits at that position.
						TeamUser teamUser = lists.get(position-1).getTeamUser();
						if (teamUser != null) {
							// A role lookup failure code of "404" shows a blocking alert, and
							// "notSupport" shows a short message. Only other values go on to open
							// a detail page.
							if ("404".equals(teamUser.getFailedmsg())) {
								showAlertDialog("请登录游戏激活角色或该角色不存在");
							}else if ("notSupport".equals(teamUser.getFailedmsg())) {
								PublicMethod.showMessage(context, "该游戏暂不支持角色详情展示");				
							}else {
								Intent intent = null;
								boolean isMe = false;
								// Sets isMe if any of the user's own role names equals this
								// member's character name. Only the name is compared, not the
								// realm or the game.
								if (gameRoleList != null && gameRoleList.size() > 0) {
									for (int i = 0; i < gameRoleList.size(); i++) {
										if (gameRoleList.get(i).getName().equals(teamUser.getCharacterName())) {
											isMe = true;
										}
									}
								}
								// Game "2" opens the native detail page, with page 1 for one's own
								// role and page 2 for others. Every other game opens a web page
								// whose query string is built here, with the character name and
								// realm URL-encoded.
								if (teamUser.getGameid().equals("2")) {
									intent = new Intent(context,PersonalDetails.class);
									intent.putExtra(Constants.CHARACTERNAME, teamUser.getCharacterName());
									intent.putExtra(Constants.GAMEREALM, teamUser.getRealm());
									intent.putExtra("isMain", false);
									if (isMe) {
										intent.putExtra("page", 1);
									}else{
										intent.putExtra("page", 2);
									}
								}else{
									String htm = HttpUser.URL_HTML5_START_ROLE+teamUser.getGameid()+HttpUser.URL_HTML5_END_ROLE+
											"characterid="+teamUser.getCharacterId()+
											"&characterName="+StringUtils.urlEncode(teamUser.getCharacterName(), "UTF-8")+
											"&realm="+StringUtils.urlEncode(teamUser.getRealm(), "UTF-8")+
											"&gameid="+teamUser.getGameid();
									intent = new Intent(context,RoleDetailWebViewActivity.class);
									intent.putExtra(Constants.CHARACTERNAME, teamUser.getCharacterName());
									intent.putExtra(Constants.CHARACTERID, teamUser.getCharacterId());
									intent.putExtra("gameid", teamUser.getGameid());
									intent.putExtra(Constants.GAMEREALM, teamUser.getRealm());
									intent.putExtra("url", htm);
								}
								context.startActivity(intent);
							}
							
						}
					}
				});
				
				holder.member_item_rl.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						
						// Only acts when the current user's own membership type in teamInfo is
						// "0", meaning leader. Everyone else's long press does nothing except
						// consume the event.
						if ("0".equals(teamInfo.getTeamUsershipType())) { //是队长
							TeamMemberBean member = lists.get(position-1);
							if (member != null) {
								// The leader long-pressing someone else's row is asked to confirm
								// a kick. Their own row instead goes to the disband listener,
								// which may be unset, and then nothing happens.
								if (!HttpUser.userId.equals(member.getUserid())) {
									createDialog(member,false,member.getMemberId());
								}else{
									if (onDisbindTeamListener != null) {
										onDisbindTeamListener.onDisbindTeamClick();
									}
								}
							}
							
						}
						
						// Returning true consumes the long press, so the row's click listener does
						// not fire as well.
						return true;
					}
				});
		}
		}
		
		
		return convertView;
	}
	
	
	
	/**显示提示对话框
	* @param msg
	*/
	private void showAlertDialog(String msg){
	    // Only a confirm button with no listener is shown, so the dialog simply closes.
	    PublicMethod.showAlertDialog(context,"",msg,"确定",
	    		null,"",null);
	}
	
	/**
	 * 创建对话框
	 * @param itemBean 数据对象
	 * @param isClaimed
	 * @param memberId 踢出角色的ID
	 */
	private void createDialog(final Object itemBean, final boolean isClaimed,final String memberId) {
		// The kick task starts only from the positive button. Cancelling leaves the member list
		// untouched.
		final String msg = "确定从组队中踢出此人?";
		PublicMethod.showAlertDialog(context, "提示", msg, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
			
			@Override
			public void onPositiveClickListener() {
				/**执行踢出操作**/
				new KickOutTeamTask(itemBean, isClaimed).myExecute(new String[]{memberId});
			}
		}, "取消", null);
	}
	
	/**
	 * A gender of "0" gives the male icon and "1" gives the female icon. Empty or any other number
	 * falls back to female. Integer.parseInt throws NumberFormatException for a non-numeric
	 * gender.
	 */
	private int getGenderIcon(String gender) {
        int genderIcon = R.drawable.icon_female;
        
        if (StringUtils.isNotEmty(gender)) {
            switch (Integer.parseInt(gender)) {
                case 0:
                    genderIcon = R.drawable.icon_male;
                    break;
                case 1:
                    genderIcon = R.drawable.icon_female;
                    break;
            }
        }

        return genderIcon;
    }

	/**
	 * Caches the member row's child views in the row's tag, so findViewById runs only once for
	 * each inflated row.
	 */
	static class ViewHolder {
		ImageView ivHead;
		TextView tvNickName;
		ImageView ivGameIcon;
		TextView tvProfession;
		TextView tvPosition;
		TextView team_agree_tv;
		ImageView tvTeamDesc1;
		ImageView tvTeamDesc2;
		ImageView tvTeamDesc3;
		ImageView tvTeamDesc4;
		RelativeLayout member_item_rl;
		
	}
	
	/**
	 * Caches the header row's child views in the same way as ViewHolder.
	 */
	static class TopViewHolder {
		LinearLayout team_parent_ll;
		ImageView team_user_icon_img;
		TextView team_realm_tv;
		TextView team_max_vol_tv;
		TextView team_type_tv;
		TextView team_user_nick_name_img;
		TextView team_desc_tv;
	}
	
	/**
	 * Asks the server to remove one member, whose member id is passed as the first parameter. The
	 * result string tells onPostExecute what to do: "0" means removed, "1" means the token needs
	 * handling, and any other value is a message to show.
	 */
	class KickOutTeamTask extends BaseAsyncTask<String, Void, String> {
		/**
		 * The bean that gets removed from the list by equals when the kick succeeds.
		 */
		private Object itemBean;
		private boolean isClaimed;
		
		public KickOutTeamTask(Object itemBean, boolean isClaimed) {
			super(Constants.TEAM_KICK_IT_OUT_KEY_CODE, context.getClass().getName());
			this.itemBean = itemBean;
			this.isClaimed = isClaimed;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed in onPostExecute.
			PublicMethod.showDialog(context, "请稍候...", KickOutTeamTask.class.getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (PublicMethod.checkNetwork(context)) {
				// The game id is taken from the team creator, so getCreateTeamUser must be
				// non-null for a kick to run.
				String data = HttpService.kickOutTeam(teamInfo.getCreateTeamUser().getGameid(), teamInfo.getRoomId(), params[0]);
				if (StringUtils.isNotEmty(data)) {
					try {
						if (isCancelled()) {
							result = "0";
						}else{
							// The error code is read from the SUCCESS field. "100001" maps to "1"
							// and "0" maps to "0". For any other code the ENTITY text read just
							// before is returned and shown to the user.
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS,data);
							result = JsonUtils.readjsonString(Constants.ENTITY,data);
							if ("100001".equals(errorcode)) {
								return "1";
							}else if ("0".equals(errorcode)){
								return "0";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A response that fails to parse is reported as a data parsing error
						// message instead of crashing the task.
						result = "解析数据出错";
					}
				}else{
					// An empty response and no network connection both give the same network error
					// message.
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
			if ("0".equals(result)) {
				PublicMethod.showMessage(context, "已踢出");
				// Removes the member only after the server confirms, then refreshes the rows.
				lists.remove(itemBean);
				TeamMemberListAdapter.this.notifyDataSetChanged();
			}else if ("1".equals(result)){
				// A "1" result hands token handling to PublicMethod.getTokenMessage.
				PublicMethod.getTokenMessage(context);
			}else{
				PublicMethod.showMessage(context, result);
			}
		}
	}
	
	/**
	 * Resizes a medal image after it loads so that it is 15dp tall with a width that keeps its
	 * aspect ratio.
	 */
	class ResetImageViewListener extends SimpleImageLoadingListener{
		private ImageView ivDesc;
		public ResetImageViewListener(ImageView ivDesc){
			this.ivDesc = ivDesc;
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			int disHeight = PublicMethod.dip2px(context, 15);
			// The width is scaled by the height ratio. For example, a 60x20 bitmap with disHeight
			// of 30px gives 60*30/20 = 90px wide. A bitmap with zero height would divide by zero
			// here.
			int disWidth = (int) ((double) width * disHeight / height);
			// The cast requires each medal ImageView to sit directly inside a RelativeLayout in
			// team_member_item.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDesc.getLayoutParams();
			params.width = disWidth;
			params.height = disHeight;
			ivDesc.setLayoutParams(params);
		}
	}
	
	public void setOnDisbindTeamListener(OnDisbindTeamListener listener){
    	this.onDisbindTeamListener = listener;
    }

	/**
	 * Called when the team leader long-presses their own row. The implementer decides what
	 * disbanding involves.
	 */
	public interface OnDisbindTeamListener {
		void onDisbindTeamClick();
	}

}
