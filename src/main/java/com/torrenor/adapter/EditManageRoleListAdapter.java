/*
 * Shows the user's game roles in a drag-sortable list with one extra footer row telling the user
 * that a long press deletes. Call setActivity before initData, since initData gets the inflater
 * from that context, and call initData before getView. Tapping a role opens a native detail screen
 * or a web detail page. A long press asks for confirmation and then runs DeleteGameRole, whose
 * result code decides the follow-up: rebind the role, switch the current role and refresh the
 * services, re-login, or show a message. Drag reordering works on a copy of the list: copyList
 * takes a snapshot, exchangeCopy moves items, and pastList writes the new order back.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.MainTabMoreService;
import com.torrenor.data.service.RoleAndTitleService;
import com.torrenor.data.service.TeamService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.torrenor.component.view.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;

public class EditManageRoleListAdapter extends BaseAdapter implements DragSortListView.DragSortAdapter {

	private Context context;
	private ArrayList<GameRoseInfo> list = null;
	private LayoutInflater mInflater = null;
	private boolean isChange = false;

	private RoleAndTitleService roleAndTitleService = RoleAndTitleService.getInstance();
	private TeamService teamService = TeamService.getInstance();
	private DbHelper dbHelper = DbHelper.getInstance();
	private MainTabMoreService mainTabMoreService = MainTabMoreService.getInstance();
	
	/**
	 * The view type values must stay below getViewTypeCount, which returns 2.
	 */
	private int ITEM = 0;
	private int BOTTOM = 1;

	/**
	 * Holds the same GameRoseInfo objects as list, only in a staged order for dragging.
	 */
	private ArrayList<GameRoseInfo> mCopyList = new ArrayList<GameRoseInfo>();
	
	public void setActivity(Activity activity) {
		context = activity;
	}

	public void showDropItem(boolean isChange) {
		this.isChange = isChange;
	}

	public boolean isChange() {
		return isChange;
	}

	/**
	 * Keeps the caller's list object itself, so pastList later reorders that same list in place.
	 */
	public void initData(ArrayList<GameRoseInfo> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<GameRoseInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Adds one row for the footer. For example, 3 roles give 4 rows, and position 3 is the
		// footer.
		return list==null?0:list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the role; use getList().get(position) to get the role.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the last row, at index list.size(), is the footer.
		return position == list.size() ? BOTTOM : ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder = null;
		if(ITEM == viewType){
			if (convertView == null) {
				convertView = mInflater.inflate(2130903473, null);
				holder = new ViewHolder();
				holder.rlRoleItem = (RelativeLayout) convertView.findViewById(2131363858);
				holder.charactersNameTv = (TextView) convertView
						.findViewById(2131363861);
				holder.realmNameTv = (TextView) convertView
						.findViewById(2131363864);
				holder.authenticateIcon = (ImageView) convertView
						.findViewById(2131363860);
				holder.charactersIcon = (ImageView) convertView
						.findViewById(2131363859);
				holder.verifyBtn = (Button) convertView
						.findViewById(2131363865);
				holder.characters_manager_clazz_icon = (ImageView) convertView
						.findViewById(2131363863);
				holder.listDragItem = (RelativeLayout) convertView.findViewById(2131363997);
				// The drag handle is shown on every role row.
				holder.listDragItem.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GameRoseInfo info = list.get(position);
			holder.charactersNameTv.setText(info.getName());
			String realmName = info.getSimpleRealm();
			String sideName = info.getValue1();

			// The realm and side are joined with a space, so realm "R" and side "S" display as "R
			// S".
			realmName = realmName + " " + sideName;
			holder.realmNameTv.setText(realmName);
			// An error while setting the game icon is printed and swallowed, so the rest of the
			// row still binds.
			try {
				if (StringUtils.isNotEmty(info.getGameid())) {
					PublicMethod.setGameIconByGameId(context, holder.characters_manager_clazz_icon, info.getGameid());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener reads list.get(position) when it is clicked, so it uses whatever role
			// sits at that position at that moment.
			holder.rlRoleItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!PublicMethod.isFastDoubleClick()) {
						// A failedmsg of "404" shows an alert and "notSupport" shows a message; in
						// both cases no screen is opened.
						if("404".equals(list.get(position).getFailedmsg())){
							PublicMethod.showAlertDialog(context, "",
								"请登录游戏激活角色或该角色不存在", "确定", null, "", null);
						}else if("notSupport".equals(list.get(position).getFailedmsg())){
							PublicMethod.showMessage(context, "该游戏暂不支持角色详情展示");
						}else{
							Intent intent = null;
							String url = "";
							// Game "2" opens PersonalDetails by name and realm. Every other game
							// opens a web page whose URL carries the id, the UTF-8 encoded name
							// and realm, and the gameid.
							if ("2".equals(list.get(position).getGameid())) {
								intent = new Intent(context,
										PersonalDetails.class);
								intent.putExtra(Constants.CHARACTERNAME, list.get(position).getName());
								intent.putExtra(Constants.GAMEREALM, list.get(position).getRealm());
								intent.putExtra("isMain", false);
								intent.putExtra("page", 1);
							} else {
								// 角色详情H5页面的URL
								url = HttpUser.URL_HTML5_START_ROLE
										+ list.get(position).getGameid()
										+ HttpUser.URL_HTML5_END_ROLE
										+ "characterid="
										+ list.get(position).getId()
										+ "&characterName="
										+ StringUtils.urlEncode(list
												.get(position).getName(),
												"UTF-8") + "&realm="
										+ StringUtils.urlEncode(list.get(position).getRealm(), "UTF-8")
										+ "&gameid="
										+ list.get(position).getGameid();
								// 打开角色详情web页面
								intent = new Intent(context,
										RoleDetailWebViewActivity.class);
								intent.putExtra(Constants.CHARACTERNAME, list.get(position).getName());
								intent.putExtra("gameid",list.get(position).getGameid());
								intent.putExtra(Constants.CHARACTERID,list.get(position).getId());
								intent.putExtra(Constants.GAMEREALM,list.get(position).getRealm());
								intent.putExtra("url", url);
							}
							context.startActivity(intent);
						}
					}
				}
			});
			// The icon is made visible again first, because a recycled row may have hidden it.
			holder.authenticateIcon.setVisibility(View.VISIBLE);
			// An auth value of "2" hides the icon. Otherwise a failedmsg of "404" takes precedence
			// over the auth value when picking the background, then auth "0" and any other value
			// each get their own background.
			if ("2".equals(info.getAuth())) {
				holder.authenticateIcon.setVisibility(View.GONE);
			} else {
				if ("404".equals(info.getFailedmsg())) {
					holder.authenticateIcon
							.setBackgroundResource(2130839066);
				} else {
					// 未认证
					if ("0".equals(info.getAuth())) {
						holder.authenticateIcon
								.setBackgroundResource(2130839067);
					} else {
						holder.authenticateIcon
								.setBackgroundResource(2130839068);
					}
				}
			}

			// 显示角色头像
			if ("404".equals(info.getFailedmsg())) {
				BitmapXUtil.display(context, holder.charactersIcon,
						2130839056);
			} else if (StringUtils.isNotEmty(info.getHeadImage())) {
				BitmapXUtil.display(context, holder.charactersIcon,
						info.getHeadImage(), 2130839056);
			} else {
				BitmapXUtil.display(context, holder.charactersIcon, 2130839056);
			}
			holder.rlRoleItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (PublicMethod.checkNetwork(context)) {
						// The last remaining role cannot be deleted; only a toast is shown.
						if(list.size() == 1){
							//不能删除
							Toast.makeText(context, 2131493427, Toast.LENGTH_SHORT).show();
						}else{
							// 确认后删除该角色
							showDialog(info.getGameid(), info.getId(), position);
						}
					} else {
						PublicMethod.showMessage(context, "网络异常，请检查网络");
					}
					// Returns false, so the long press is not consumed.
					return false;
				}
			});
		}else if(BOTTOM == viewType){
			// The footer is built only once. Because its view type is separate, any recycled view
			// passed in here is already this TextView.
			if(convertView == null){
				TextView textView = new TextView(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(lp);
				textView.setText("长按可以删除");
				textView.setTextSize(14);
				textView.setTextColor(0xff888888);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setPadding(0,PublicMethod.dip2px(context, 12),0,PublicMethod.dip2px(context, 12));
				textView.setBackgroundColor(Color.TRANSPARENT);
				textView.setBackgroundResource(2130839678);
				convertView = textView;
			}	
		}
		return convertView;
	}

	/**
	 * 删除角色确认弹窗
	 */
	private void showDialog(final String gameid, final String characterid, final int index) {
		String title = "";
		String msg = "确定要删除该游戏角色吗?";

		PublicMethod.showAlertDialog(context, title, msg, "确认",
						new IosParentDialog.OnSimplePositiveClickListener() {
							@Override
							public void onPositiveClickListener() {
								PublicMethod.showDialog(context, "操作中...",
										DeleteGameRole.class.getName());
								new DeleteGameRole(gameid, index, characterid,
										false,
										Constants.REOUEST_DELETE_GAME_ROLE,
										context.getClass().getName())
										.myExecute();
							}

						},
					"取消", null);
	}

	static class ViewHolder {
		ImageView authenticateIcon;
		TextView charactersNameTv;
		ImageView charactersIcon;
		TextView realmNameTv;
		Button verifyBtn;
		ImageView characters_manager_clazz_icon;
		RelativeLayout listDragItem;
		RelativeLayout rlRoleItem;
	}

	/**
	 * 删除游戏角色
	 */
	class DeleteGameRole extends BaseAsyncTask<String, String, String> {
		int index = 0;
		String characterid = "";
		boolean needManagerState = false;
		String gameid = "";

		public DeleteGameRole(String gameid, int index, String characterid,
				boolean needManagerState, String requestCode,
				String className) {
			super(requestCode, className);
			this.index = index;
			this.characterid = characterid;
			this.needManagerState = needManagerState;
			this.gameid = gameid;
		}

		@Override
		protected String doInBackground(String... params) {
			// Result codes are "1" for success with needManagerState and "2" without it. "3"
			// means login expired (100001). Anything else is a message to show. A cancelled task
			// also reports "1" or "2".
			String message = "";
			// The request is made before the cancel check, so a cancelled task still sends it.
			String resultStr = HttpService.deleteGameRole(gameid, characterid);
			if (!StringUtils.isNotEmty(resultStr)) {
				// An empty response becomes a message string, which onPostExecute shows through
				// its final else branch.
				return "网络异常，请检查网络";
			}
			try {
				if (isCancelled()) {
					if (needManagerState) {
						return "1";
					} else {
						return "2";
					}
				} else {
					// The error code is read under the Constants.SUCCESS key, and the text to show
					// is read under the ENTITY key.
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, resultStr);
					message = JsonUtils.readjsonString(Constants.ENTITY,
							resultStr);
					// 100001登录过时
					if ("100001".equals(errorcode)) {
						return "3";
					} else if ("0".equals(errorcode)) {
						if (needManagerState) {
							return "1";
						} else {
							return "2";
						}
					} else {
						return message;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parsing failure falls through to return this generic message.
				message = "数据加载出错";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is closed for every result before the code is looked at.
			PublicMethod.closeDialog();
			try {
				if ("1".equals(result)) {
					// Only reached with needManagerState true; it rebinds the role through
					// AddGameRole, passing gameid and characterid.
					new AddGameRole().myExecute(new String[] { gameid,characterid });
				} else if ("2".equals(result)) {
					// 删除的是当前角色时，切换到另一个角色
					if (HttpUser.characterId.equals(characterid)) {
						ArrayList<GameRoseInfo> charactersInfoList = dbHelper.getMyRoleList(HttpUser.userId);
						if (charactersInfoList != null && charactersInfoList.size() > 0) {
							for (GameRoseInfo info : charactersInfoList) {
								if (characterid.equals(info.getId())) {
									continue;
								}
								PublicMethod.saveUserGameRoleInfo(context, info);
								mainTabMoreService.onSelectRoleClick(0);
								mainTabMoreService.onSelectRoleClick(2);
								mainTabMoreService.onSelectRoleClick(3);
								break;
							}
						}
					}

					// Uses the index captured when the long press happened to find the id for the
					// local role removal.
					roleAndTitleService.deleteUserRole(list.get(index).getId());
					
					teamService.updateMyTeamList();

					PublicMethod.showMessage(context,
							context.getString(2131493426));
				} else if ("3".equals(result)) {
					PublicMethod.getTokenMessage(context);
				} else {
					PublicMethod.showMessage(context, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showMessage(context, "数据加载出错");
			}
		}
	}
	
	/**
	 * Copies references only, so edits to a role object show through both lists.
	 */
	public void copyList() {
		mCopyList.clear();
		for (GameRoseInfo role : list) {
			mCopyList.add(role);
		}
	}

	/**
	 * Indexes equal to the copy's size are pulled down by one. Moving down inserts first and then
	 * removes the original: with [A,B,C,D], start 1 and end 3 give [A,B,C,D,B] and then [A,C,D,B].
	 * Moving up removes at start+1 because the insert shifted it: start 3 and end 1 give
	 * [A,D,B,C].
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		if (endPosition >= mCopyList.size()) {
			endPosition --;
		}
		if (startPosition >= mCopyList.size()) {
			startPosition --;
		}
		Object startObject = getCopyItem(startPosition);
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (GameRoseInfo) startObject);
			mCopyList.remove(startPosition);
		} else {
			mCopyList.add(endPosition, (GameRoseInfo) startObject);
			mCopyList.remove(startPosition + 1);
		}
	}

	/**
	 * A position equal to the size is clamped to the last item, which covers the footer row index.
	 */
	public Object getCopyItem(int position) {
		if (position >= mCopyList.size()) {
			position --;
		}
		return mCopyList.get(position);
	}
	
	/**
	 * Overwrites the held list in place; it does not call notifyDataSetChanged itself.
	 */
	public void pastList(){
		list.clear();
		for (GameRoseInfo role : mCopyList) {
			list.add(role);
		}
	}
	
	class AddGameRole extends BaseAsyncTask<String, String, String> {

		public AddGameRole() {
			// Casts context to Activity, so setActivity must have been given the Activity that
			// owns this list.
			super(Constants.REQUEST_GAME_ROSE_BINDING_CODE, ((Activity) context)
					.getClass().getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the gameid and params[1] is the characterid, in the order
			// DeleteGameRole passes them.
			return HttpService.getBindingGameRole(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty or null response is ignored silently.
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString("errorcode",
							result);
					// On success the dialog is left for the role-info reload to handle; only the
					// failure branches close it here.
					if ("0".equals(errorcode)) {
						roleAndTitleService.getRoleInfo(HttpUser.userId);
					} else {
						PublicMethod.closeDialog();
						if("100001".equals(errorcode)){
							// 登录过时
							PublicMethod.getTokenMessage(context);
						}else{
							Toast.makeText(context, "请求错误，请重新请求", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
