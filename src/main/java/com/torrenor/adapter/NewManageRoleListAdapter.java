/*
 * Binds a list of GameRoseInfo roles into rows that show a name, a realm line, a game icon, an
 * avatar and an authentication state. Taps on a row go to a detail screen, and taps on the button
 * go to a rebind or verification screen. Callers must call setActivity before initData, because
 * initData takes the inflater from the context that setActivity stores, and must call initData
 * before any getView. The row tap, the button tap and the icon choice all branch on the same
 * failedmsg and auth strings, so a visible button's label matches what a tap on it opens.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.finder.HagActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;

public class NewManageRoleListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GameRoseInfo> list = null;
	private LayoutInflater mInflater = null;
	/**
	 * Held apart from context because the rebind flow needs startActivityForResult, which only an
	 * Activity offers; it stays null until setActivity runs.
	 */
	private Activity activity = null;

	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();

	public void setActivity(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void initData(ArrayList<GameRoseInfo> list) {
		this.list = list;
		// The caller's list is kept by reference, so later changes to it show up on the next
		// getView. The inflater is fetched here, so context must already be set.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before initData.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when there is nothing to recycle. Later binds reuse the
			// ViewHolder stored in the tag, so every state the branches below change must be set
			// again on each bind.
			convertView = mInflater.inflate(R.layout.manage_role_list_item, null);
			holder = new ViewHolder();
			holder.rlRoleItem = (RelativeLayout) convertView.findViewById(R.id.rl_role_detail);
			holder.charactersNameTv = (TextView) convertView.findViewById(R.id.characters_name_tv);
			holder.realmNameTv = (TextView) convertView.findViewById(R.id.realm_name_tv);
			holder.authenticateIcon = (ImageView) convertView.findViewById(R.id.authenticate_icon);
			holder.charactersIcon = (ImageView) convertView.findViewById(R.id.hearthstone_head);
			holder.verifyBtn = (Button) convertView.findViewById(R.id.verify_btn);
			holder.characters_manager_clazz_icon = (ImageView) convertView.findViewById(R.id.characters_manager_clazz_icon);
			holder.listDragItem = (RelativeLayout) convertView.findViewById(R.id.list_drag_item);
			holder.verifyBtn.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final GameRoseInfo info = this.list.get(position);
		holder.charactersNameTv.setText(info.getName());
		String realmName = info.getSimpleRealm();
		String sideName = info.getValue1();
		// The realm line joins simpleRealm and value1 with one space: "A" and "B" give "A B", and
		// a null part prints as "null".
		realmName = realmName + " " + sideName;
		holder.realmNameTv.setText(realmName);
		try {
			// The game icon is set only for a non-empty gameid. Any exception from that lookup is
			// printed and ignored, so the rest of the row still binds.
			if (StringUtils.isNotEmty(info.getGameid())) {
				PublicMethod.setGameIconByGameId(context, holder.characters_manager_clazz_icon, info.getGameid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.rlRoleItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rapid second tap is ignored. The role is read again from list when the tap
				// happens: failedmsg "404" shows a prompt, "notSupport" shows a short notice, and
				// anything else opens a detail screen.
				if (!PublicMethod.isFastDoubleClick()) {
					if ("404".equals(list.get(position).getFailedmsg())) {
						PublicMethod.showAlertDialog(context, "", "请登录游戏激活角色或该角色不存在", "确定", null, "", null);
					} else if ("notSupport".equals(list.get(position).getFailedmsg())) {
						PublicMethod.showMessage(context, "该游戏暂不支持角色详情展示");
					}else{
						Intent intent = null;
						String htm = null;

						// Only gameid "2" opens the native detail screen; any other gameid,
						// including null, opens the web page.
						if ("2".equals(list.get(position).getGameid())) {
								intent = new Intent(context, PersonalDetails.class);
								intent.putExtra(Constants.CHARACTERNAME, list.get(position).getName());
								intent.putExtra(Constants.GAMEREALM, list.get(position).getRealm());
								intent.putExtra("isMain", false);
								intent.putExtra("page", 1);
						} else {
							// The character name and realm are URL-encoded as UTF-8; gameid is
							// appended as it is. For gameid 5 and id 10 the query part is
							// "characterid=10&characterName=...&realm=...&gameid=5".
							htm = HttpUser.URL_HTML5_START_ROLE + list.get(position).getGameid()
								+ HttpUser.URL_HTML5_END_ROLE + "characterid=" + list.get(position).getId() + "&characterName=" + StringUtils.urlEncode(list.get(position).getName(), "UTF-8") + "&realm=" + StringUtils.urlEncode(list.get(position).getRealm(), "UTF-8") + "&gameid=" + list.get(position).getGameid();
							intent = new Intent(context, RoleDetailWebViewActivity.class);
							intent.putExtra(Constants.CHARACTERNAME, list.get(position).getName());
							intent.putExtra("gameid", list.get(position).getGameid());
							intent.putExtra(Constants.CHARACTERID, list.get(position).getId());
							intent.putExtra(Constants.GAMEREALM, list.get(position).getRealm());
							intent.putExtra("url", htm);
						}
						context.startActivity(intent);
					}
				}
			}
		});

		// Each branch below sets the button's visibility and the icon's background, because a
		// recycled row may carry another role's state. Auth "2" hides both. Otherwise failedmsg
		// "404" offers a rebind, auth "0" offers verification, and any other auth shows the
		// app-user badge with the button invisible but still taking space.
		holder.authenticateIcon.setVisibility(View.VISIBLE);
		if ("2".equals(info.getAuth())) {
			holder.authenticateIcon.setVisibility(View.GONE);
			holder.verifyBtn.setVisibility(View.INVISIBLE);
		} else {
			if("404".equals(info.getFailedmsg())){
				//显示重绑
				holder.verifyBtn.setVisibility(View.VISIBLE);
				holder.verifyBtn.setText("重绑");
				holder.verifyBtn.setBackgroundResource(R.drawable.details_bg);
				holder.authenticateIcon.setBackgroundResource(R.drawable.icon_role_rebiding);
			}else{
				if ("0".equals(info.getAuth())) {
					holder.verifyBtn.setVisibility(View.VISIBLE);
					holder.verifyBtn.setText("认证");
					holder.verifyBtn.setBackgroundResource(R.drawable.details_bg);
					holder.authenticateIcon.setBackgroundResource(R.drawable.icon_role_unauthenticated);
				} else {
					holder.verifyBtn.setVisibility(View.INVISIBLE);
					holder.authenticateIcon.setBackgroundResource(R.drawable.icon_role_is_app_user);
				}
			}
		}

		// A "404" role always gets the default head, even when headImage is set. Otherwise a
		// non-empty headImage is loaded, with the default head passed as the fallback.
		if("404".equals(info.getFailedmsg())){
			BitmapXUtil.display(context, holder.charactersIcon, R.drawable.default_head);
		}else{
			if (StringUtils.isNotEmty(info.getHeadImage())) {
				BitmapXUtil.display(context, holder.charactersIcon, info.getHeadImage(), R.drawable.default_head);
			} else {
				BitmapXUtil.display(context, holder.charactersIcon, R.drawable.default_head);
			}
		}
		
		holder.verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This uses the info captured at bind time. The rebind screen is started through
				// activity with request code 404 and the row index in "index", so setActivity must
				// have been called.
				if("404".equals(info.getFailedmsg())){
					//重绑
					Intent intent = new Intent(context, RegistetRoseActivity.class);
					intent.putExtra("servername", info.getRealm());
					intent.putExtra("roletv", info.getName());
					intent.putExtra("gameid", info.getGameid());
					intent.putExtra(Constants.INTENT_IS_ROLE_MANAGER_BY_ROLE, true);
					intent.putExtra("roleId", info.getId());
					intent.putExtra("index", position);
					activity.startActivityForResult(intent, 404);
				}else{
					// Any auth other than "0" does nothing on this path; such rows have the button
					// invisible.
					if ("0".equals(info.getAuth())) {
						Intent intent = new Intent(context, HagActivity.class);
						String charactername = info.getName();
						// For gameid "4" the role id is sent in place of the name, so id "77"
						// gives charactername=77. Only charactername is URL-encoded; realm and id
						// go into the query as they are.
						if(info!=null&&"4".equals(info.getGameid())){
							charactername = info.getId();
						}
						intent.putExtra("url", HttpUser.URL_HTML5_VERIFICATION_ROLE + "token=" + HttpUser.token
								+ "&realm=" + info.getRealm() + "&characterid=" + info.getId()
								+ "&charactername=" + StringUtils.urlEncode(charactername,"UTF-8") + "&gameid=" + info.getGameid() + "&from=from_client_android");
						intent.putExtra("isMonv", false);
						intent.putExtra("title", "角色认证");
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rlRoleItem;
		RelativeLayout listDragItem;
		TextView charactersNameTv;
		TextView realmNameTv;
		ImageView authenticateIcon;
		ImageView charactersIcon;
		ImageView characters_manager_clazz_icon;
		Button verifyBtn;
	}
}
