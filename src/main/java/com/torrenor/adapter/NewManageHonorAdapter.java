/*
 * Lists a user's titles with a rarity icon, game icon, role name and a show/hide button. Tapping
 * the button, when the network check passes, runs ReviseUserTitleAsyncTask with that title's id.
 * On success the local database and this adapter's list both mark that title as shown ("0") and
 * every other title as hidden ("1"). The adapter then refreshes and calls the optional
 * OnReviseUserTitleListener. setContext must be called first, since the context is used for
 * inflation, dialogs and the task's constructor.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.Title;
import com.torrenor.model.TitleObject;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewManageHonorAdapter extends BaseAdapter {

	private Context context;
	private List<Title> lists = new ArrayList<Title>();

	public void setContext(Context context) {
		this.context = context;
	}

	public void setLists(List<Title> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public List<Title> getLists() {
		return lists;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.new_manage_honor_list_item, null);
			holder.title_img = (ImageView) convertView
					.findViewById(R.id.title_img_new);
			holder.show_or_hide_img = (ImageView) convertView
					.findViewById(R.id.show_or_hide_img);
			holder.game_icon = (ImageView) convertView
					.findViewById(R.id.new_title_game_icon_img);
			holder.title_name_tv = (TextView) convertView
					.findViewById(R.id.new_title_name_tv);
			holder.role_name_tv = (TextView) convertView
					.findViewById(R.id.role_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The null check guards only the item itself; a null title object leaves the icon and name
		// views as they were.
		if (lists != null && lists.get(position) != null) {
			Title title = lists.get(position);
			TitleObject titleObj = title.getTitleObj();
			if (titleObj != null) {
				String rarenum = titleObj.getRarenum();
				if (StringUtils.isNotEmty(rarenum)) {
					// The rarity string chooses the icon drawable; an empty rarity falls back to
					// the green icon.
					BitmapXUtil.display(context, holder.title_img, PublicMethod.getTitleDrawableResourceByRarenum(titleObj.getRarenum()));
				}else{
					BitmapXUtil.display(context, holder.title_img, R.drawable.icon_title_green);
				}
				holder.title_name_tv.setText(titleObj.getTitle());
			}
			PublicMethod.setGameIconByGameId(context, holder.game_icon,
					title.getGameid());
			holder.role_name_tv.setText(title.getCharactername());
			String hide = title.getHide();
			// "0" means shown; any other value, including null, shows the hide icon.
			if ("0".equals(hide)) {
				holder.show_or_hide_img
						.setBackgroundResource(R.drawable.new_show_icon);
			} else {
				holder.show_or_hide_img
						.setBackgroundResource(R.drawable.new_hide_icon);
			}
			holder.show_or_hide_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!PublicMethod.checkNetwork(context)) {
						PublicMethod.showMessage(context, "网络错误,请稍候重试");
						return;
					}
					// The title id is read at click time from the captured position and sent as
					// the task's only parameter.
					if (lists != null && lists.get(position) != null) {
						new ReviseUserTitleAsyncTask()
								.myExecute(new String[] { lists.get(position)
										.getId() });
					} else {
						PublicMethod.showMessage(context, "网络错误,请稍候重试");
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView title_img;// 头衔图标
		ImageView show_or_hide_img;// 隐藏或者显示按钮
		ImageView game_icon;
		TextView title_name_tv; // 头衔名称
		TextView role_name_tv; // 角色名称
	}

	class ReviseUserTitleAsyncTask extends
			BaseAsyncTask<String, String, String> {

		private String titleId;

		public ReviseUserTitleAsyncTask() {
			super(Constants.REVISE_USER_SHOW_TITLE_KEY_CODE, context.getClass()
					.getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is tagged with this task's class name and closed in onPostExecute.
			PublicMethod.showDialog(context, "请稍候...",
					ReviseUserTitleAsyncTask.class.getName());
		}

		/**
		 * Server code "100001" maps to "1" and "0" maps to success. Any other code returns the
		 * entity text, which onPostExecute shows as the message. The model flags are changed by
		 * title id in onPostExecute, where the list is also refreshed.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				// Kept so that onPostExecute knows which title to mark as shown.
				titleId = params[0];
				String result = HttpService.reviseUserShowTitle(params[0]);
				if (result != null && !"".equals(result)) {
					String errorcode = JsonUtils.readjsonString(
							Constants.SUCCESS, result);
					String data = JsonUtils.readjsonString(Constants.ENTITY,
							result);
					if ("100001".equals(errorcode)) {
						return "1";
					} else if ("0".equals(errorcode)) {
						// 将以前所有的头衔隐藏，将这个id的头衔显示保存到本地
						DbHelper.getInstance().updateTitleInfoAll("1");
						DbHelper.getInstance().updateTitleInfo(
								params[0], "0");
						return "0";
					}
					return data;
				} else {
					PublicMethod.showMessage(context, "网络异常，请检查网络");
					return "网络异常，请检查网络";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "网络异常，请检查网络";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();

			if ("0".equals(result)) {
				// Mirrors the database change in memory. E.g. titles with ids A, B and C and
				// titleId B end up with hide values "1", "0" and "1".
				for (Title title : lists) {
					if (title != null) {
						title.setHide(titleId.equals(title.getId()) ? "0" : "1");
					}
				}
				notifyDataSetChanged();
				PublicMethod.showMessage(context, "修改成功！");
				if(onReviseUserTitleListener != null){
					onReviseUserTitleListener.onReviseShowTitleSuccess();
				}
			} else if ("1".equals(result)) {
				// The "1" result shows no message here and only calls getTopActivityName.
				PublicMethod.getTopActivityName(context);
			} else {
				PublicMethod.showMessage(context, result);
			}
		}
	}
	
	/**
	 * Optional; it is called only after a successful change, and a null listener is skipped.
	 */
	private OnReviseUserTitleListener onReviseUserTitleListener;

	public void setOnReviseUserTitleListener(OnReviseUserTitleListener onReviseUserTitleListener) {
		this.onReviseUserTitleListener = onReviseUserTitleListener;
	}

	public interface OnReviseUserTitleListener{
		public void onReviseShowTitleSuccess();
	}
	
	
}
