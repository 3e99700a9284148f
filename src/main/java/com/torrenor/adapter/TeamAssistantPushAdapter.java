/*
 * Lists push preferences, one row each, showing an on/off switch, the team type, a keyword summary
 * and a realm-and-character header. The header appears on the first row and wherever the creating
 * character or game changes from the row before. Tapping a row opens TeamAssistantAddPushActivity
 * to edit that preference, and a long press hands it to the registered OnEditTeamPushListener.
 * Tapping the switch runs OpenOrClosePreferenceAsyn, which asks the server to flip the status,
 * writes it to DbHelper and to the bean, then updates TeamPushService and redraws. setContext must
 * be called before rows are drawn or tasks run, since inflation, dialogs and the task's
 * constructor all use context.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.team.TeamAssistantAddPushActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.TeamPushService;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamConstants;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamAssistantPushAdapter extends BaseAdapter {

	private Context context;
	private List<PreferenceBean> lists = new ArrayList<PreferenceBean>();
	private DbHelper dbHelper = DbHelper.getInstance();
	private TeamPushService teamPushService = TeamPushService.getInstance();

	public void setList(List<PreferenceBean> listsBean) {
		// The given list is kept by reference, not copied.
		this.lists = listsBean;
		notifyDataSetChanged();
	}

	public List<PreferenceBean> getList() {
		return lists;
	}

	public void clearList() {
		// Unlike setList this does not notify, so the list view redraws only on a later
		// notifyDataSetChanged.
		lists.clear();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_assistant_push, null);
			holder.realm_role_ll = (LinearLayout) convertView.findViewById(R.id.realm_role_ll);
			holder.push_item_rl = (RelativeLayout) convertView.findViewById(R.id.push_item_rl);
			holder.realm_role_tv = (TextView) convertView.findViewById(R.id.realm_role_tv);
			holder.game_icon = (ImageView) convertView.findViewById(R.id.game_icon);
			holder.team_classify_tv = (TextView) convertView.findViewById(R.id.team_classify_tv);
			holder.team_keyword_tv = (TextView) convertView.findViewById(R.id.team_keyword_tv);
			holder.ivSwitching = (ImageView) convertView.findViewById(R.id.ivSwitching);
			holder.line_view = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		}
		// Read back from the tag in both cases, so new and recycled rows go through the same
		// binding code.
		holder = (ViewHolder) convertView.getTag();
		if (lists != null&&lists.get(position)!=null) {
			final PreferenceBean preferenceBean = lists.get(position);
			final String isOpen = preferenceBean.getIsOpen();
			// 开关
			if ("0".equals(isOpen)) {
				// "0" gives the green switch and "1" the grey one; any other value leaves a
				// recycled row's background as it was.
				holder.ivSwitching.setBackgroundResource(R.drawable.icon_green_switch);
			} else if ("1".equals(isOpen)) {
				holder.ivSwitching.setBackgroundResource(R.drawable.icon_grey_switch);
			}

			// 分类
			TeamConstants teamType = preferenceBean.getType();
			if (teamType != null) {
				holder.team_classify_tv.setText(teamType.getValue());
			}

			// 关键词
			if (StringUtils.isNotEmty(preferenceBean.getDesc())) {
				StringBuilder sb = new StringBuilder();
				sb.append("推送:包含" + preferenceBean.getDesc());
				// 队长字段为1表示队长为妹子
				if ("1".equals(preferenceBean.getForGirls())) {
					sb.append(" 队长为妹子");
				}
				// 实力字段为1表示只推送实力接近的队伍
				if ("1".equals(preferenceBean.getPowerable())) {
					sb.append(" 实力接近的队伍");
				}
				holder.team_keyword_tv.setText(sb.toString());
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("推送:实力接近的队伍");
				holder.team_keyword_tv.setText(sb.toString());
			}

			TeamUser currentTeamUser = preferenceBean.getCreateTeamUser();
			TeamUser previousTeamUser = null;
			// The first row has no previous one, so previousTeamUser stays null there.
			if (position - 1 >= 0) {
				previousTeamUser = lists.get(position - 1).getCreateTeamUser();
			}
			// 不是第一条，且角色信息不全或与上一条角色相同时隐藏角色栏
			if (position != 0
					&& (currentTeamUser == null
					|| previousTeamUser == null
					|| !StringUtils.isNotEmty(currentTeamUser.getGameid())
					|| !StringUtils.isNotEmty(currentTeamUser.getCharacterId())
					|| currentTeamUser.getCharacterId().equals(previousTeamUser.getCharacterId()))) {

				if (currentTeamUser != null && previousTeamUser != null && StringUtils.isNotEmty(currentTeamUser.getGameid())
						&& StringUtils.isNotEmty(currentTeamUser.getCharacterId()) && !currentTeamUser.getGameid().equals(previousTeamUser.getGameid())) {
					holder.realm_role_ll.setVisibility(View.VISIBLE);
					holder.line_view.setVisibility(View.VISIBLE);
					holder.realm_role_tv.setText(currentTeamUser.getRealm() + "-" + currentTeamUser.getCharacterName());
					PublicMethod.setGameIconByGameId(context, holder.game_icon, currentTeamUser.getGameid());
				} else {
					holder.line_view.setVisibility(View.GONE);
					holder.realm_role_ll.setVisibility(View.GONE);
				}

			} else if (currentTeamUser != null) {
				holder.realm_role_ll.setVisibility(View.VISIBLE);
				holder.line_view.setVisibility(View.VISIBLE);
				holder.realm_role_tv.setText(currentTeamUser.getRealm() + "-" + currentTeamUser.getCharacterName());
				// 游戏icon
				PublicMethod.setGameIconByGameId(context, holder.game_icon, currentTeamUser.getGameid());

			} else {
				holder.realm_role_ll.setVisibility(View.GONE);
				holder.line_view.setVisibility(View.GONE);
			}

			// 编辑推送配置
			holder.push_item_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TeamAssistantAddPushActivity.class);
					intent.putExtra("isUpdate", true);
					intent.putExtra("preferenceBean", (Serializable) lists.get(position));
					context.startActivity(intent);
				}
			});

			holder.push_item_rl.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (onEditTeamPushListener != null) {
						onEditTeamPushListener.onEditTeamPush(lists.get(position));
					}
					return true;
				}
			});

			// The task's three parameters go in the order game id, preference id, new status, and
			// doInBackground reads params[0..2] in that order. A null creating user throws
			// NullPointerException here.
			holder.ivSwitching.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("0".equals(isOpen)) {
						new OpenOrClosePreferenceAsyn(preferenceBean, false, preferenceBean.getCreateTeamUser().getGameid(), preferenceBean.getPreferenceId()).myExecute(
								preferenceBean.getCreateTeamUser().getGameid(), preferenceBean.getPreferenceId(), "1");
					} else if ("1".equals(preferenceBean.getIsOpen())) {
						new OpenOrClosePreferenceAsyn(preferenceBean, true, preferenceBean.getCreateTeamUser().getGameid(), preferenceBean.getPreferenceId()).myExecute(
								preferenceBean.getCreateTeamUser().getGameid(), preferenceBean.getPreferenceId(), "0");
					}
				}

			});
		}
		return convertView;
	}

	class OpenOrClosePreferenceAsyn extends BaseAsyncTask<String, String, String> {

		private String gameId = "";// 游戏gameid
		private String preferenceId = "";// 推送配置id
		private boolean isClick;// true 关闭，false 打开
		private PreferenceBean preferenceBean;

		public OpenOrClosePreferenceAsyn(PreferenceBean preferenceBean, boolean isClick, String gameId, String preferenceId) {
			// Passes the open/close key code and the context's class name to BaseAsyncTask.
			super(Constants.OPEN_OR_CLOSE_PREFERENCE_KEY_CODE, context.getClass().getName());
			this.preferenceBean = preferenceBean;
			this.isClick = isClick;
			this.gameId = gameId;
			this.preferenceId = preferenceId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is closed in onPostExecute.
			PublicMethod.showDialog(context, "请稍候...", OpenOrClosePreferenceAsyn.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String json = HttpService.openOrClosePreference(params[0], params[1], params[2]);
				if (!StringUtils.isNotEmty(json)) {
					return null;
				}
				// The "0" and "2" results share the return value with server messages: "2" means
				// error code 100001 and makes onPostExecute call getTokenMessage, and any other
				// non-zero code returns the entity text to be shown.
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, json);
				String message = JsonUtils.readjsonString(Constants.ENTITY, json);
				if ("100001".equals(errorcode)) {
					return "2";
				} else if ("0".equals(errorcode)) {
					// The database is written first. If the task was cancelled by then, the bean
					// stays unchanged and the method ends with the generic server-error text.
					dbHelper.updateTeamPreferenceOpenStatus(gameId, preferenceId, isClick ? "0" : "1");
					if (!isCancelled()) {
						// isClick true stores and returns "0", shown as closed; false stores and
						// returns "1", shown as opened.
						if (isClick) {
							preferenceBean.setIsOpen("0");
							return "0";

						} else {
							preferenceBean.setIsOpen("1");
							return "1";
						}
					}
				} else {
					return message;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when an exception is caught, or when a cancelled task skips the success
			// returns.
			return "服务器错误,请稍后重试";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// A null result from an empty response matches no branch and goes to showMessage as
			// is.
			if ("2".equals(result)) {
				PublicMethod.getTokenMessage(context);
			} else if ("0".equals(result)) {
				// After the local store is updated, notifyDataSetChanged redraws the switch from
				// the bean's new isOpen.
				teamPushService.updateOneTeamPreferenceOpenStatus(false, preferenceBean);
				notifyDataSetChanged();
				PublicMethod.showMessage(context, "关闭成功");
			} else if ("1".equals(result)) {
				teamPushService.updateOneTeamPreferenceOpenStatus(true, preferenceBean);
				notifyDataSetChanged();
				PublicMethod.showMessage(context, "打开成功");
			} else {
				PublicMethod.showMessage(context, result);
			}
		}

	}

	private OnEditTeamPushListener onEditTeamPushListener;

	public void setOnEditTeamPushListener(OnEditTeamPushListener onEditTeamPushListener) {
		this.onEditTeamPushListener = onEditTeamPushListener;
	}

	static class ViewHolder {
		ImageView game_icon;
		ImageView ivSwitching;
		LinearLayout realm_role_ll;
		RelativeLayout push_item_rl;
		TextView realm_role_tv;
		TextView team_classify_tv;
		TextView team_keyword_tv;
		View line_view;
	}

	public interface OnEditTeamPushListener {
		public void onEditTeamPush(PreferenceBean preferenceBean);
	}
}
