/*
 * Feeds the list on the user level screen: position 0 is a header row showing the avatar, level,
 * experience bar and optional extra message from detailBean, and positions from 1 on are task rows
 * taken from detailBean's task list. Callers set context, user and userImg, then call
 * setDetailBean, which redraws the list. Tapping a task's reward button runs
 * ReceiveQuestRewardAsyn. On success it merges the returned experience fields into the shared
 * detailBean and caches it to the database and SD card. Back on the UI thread it refreshes the
 * list, notifies userLevelService and shows the gained experience, then a level-up dialog if the
 * level changed.
 */
package com.torrenor.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessagePullService;
import com.torrenor.data.service.UserLevelService;
import com.torrenor.model.LevelDetailBean;
import com.torrenor.model.LevelTaskBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;

/**
 * 用户升级界面任务列表
 */
public class UserLevelTaskAdapter extends BaseAdapter {
	
	/**
	 * Shared by the header row, the task rows and the reward task, which mutates it in place so
	 * the list and the caches all see the same object.
	 */
	private LevelDetailBean detailBean;
	
	/**
	 * Filled lazily from the user's image at size 200 when empty, then kept for later binds.
	 */
	private String userImg;
	
	private User user;
	
	private Context context;
	
	/**
	 * Singletons used only by the reward task to persist the result, notify listeners and show
	 * dialogs.
	 */
	private DbHelper dbHelper = DbHelper.getInstance();
	
	private MessagePullService messagePullService = MessagePullService.getInstance();
	
	private UserLevelService userLevelService = UserLevelService.getInstance();
	
	
	public void setDetailBean(LevelDetailBean detailBean) {
		this.detailBean = detailBean;
		this.notifyDataSetChanged();
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	
	/**
	 * Must be set before the list is drawn, because getView inflates layouts with it and the
	 * reward task shows dialogs on it.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int getCount() {
		// Worked cases: no bean gives 0 rows; a bean with a null task list gives 1 (the header
		// only); a bean with 3 tasks gives 4.
		return detailBean == null ? 0 : detailBean.getTaskLis() == null ? 1 : detailBean.getTaskLis().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by one because position 0 is the header, which has no task behind it.
		return detailBean.getTaskLis().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Two view types let the list recycle header and task layouts separately, so the holder
		// cast in getView matches the recycled view.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			TopViewHolder topHolder = null;
			if (convertView == null) {
				topHolder = new TopViewHolder();
				convertView = View.inflate(context, R.layout.item_user_level_top, null);
				topHolder.user_icon_img = (CircleImageView) convertView.findViewById(R.id.user_icon_img);
				topHolder.user_level_pro = (ProgressBar) convertView.findViewById(R.id.user_level_pro);
				topHolder.user_level_pro_tv = (TextView) convertView.findViewById(R.id.user_level_pro_tv);
				topHolder.level_tv = (TextView) convertView.findViewById(R.id.level_tv);
				topHolder.level_need_tv = (TextView) convertView.findViewById(R.id.level_need_tv);
				topHolder.level_extra_msg_tv = (TextView) convertView.findViewById(R.id.level_extra_msg_tv);
				convertView.setTag(topHolder);
			} else {
				topHolder = (TopViewHolder) convertView.getTag();
			}
			// Only derives the avatar URL when none was set, and stores it in the field so later
			// binds skip this step.
			if (!StringUtils.isNotEmty(userImg) && user != null) {
				userImg = ImageService.getHeadImagesFromRuturnImg(user.getImg(), 200);
			}
			BitmapXUtil.display(context, topHolder.user_icon_img, userImg, R.drawable.person_default);
			String level = detailBean.getLevel();
			String baseExperience = detailBean.getBaseExperience();
			String needExperience = detailBean.getNeedExperience();
			String experience = detailBean.getExperience();
			// Missing values fall back to level 1, 0 experience, 0 base and 50 needed, so the
			// parses below get numeric text.
			level = StringUtils.isNotEmty(level) ? level : "1";
			experience = StringUtils.isNotEmty(experience) ? experience : "0";
			baseExperience = StringUtils.isNotEmty(baseExperience) ? baseExperience : "0";
			needExperience = StringUtils.isNotEmty(needExperience) ? needExperience : "50";
			int baseInt = Integer.parseInt(baseExperience);
			int needInt = Integer.parseInt(needExperience);
			int expInt = Integer.parseInt(experience);
			topHolder.level_tv.setText("Lv." + level);
			// Example: base 100, need 50, experience 120 gives "距离升级需要30经验值", a bar with max 150
			// and progress 120, and the label "120/150".
			topHolder.level_need_tv.setText("距离升级需要" + (needInt + baseInt - expInt) + "经验值");
			if (StringUtils.isNotEmty(detailBean.getExtraMsg())) {
				topHolder.level_extra_msg_tv.setText(detailBean.getExtraMsg());
				topHolder.level_extra_msg_tv.setVisibility(View.VISIBLE);
			} else {
				topHolder.level_extra_msg_tv.setVisibility(View.GONE);
			}
			topHolder.user_level_pro.setMax(baseInt + needInt);
			topHolder.user_level_pro.setProgress(expInt);
			topHolder.user_level_pro_tv.setText(expInt + "/" + (baseInt + needInt));
		} else if (type == 1){
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_user_level_task, null);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.receive_reward_btn = (Button) convertView.findViewById(R.id.receive_reward_btn);
				holder.go_to_btn = (Button) convertView.findViewById(R.id.go_to_btn);
				holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				holder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			final ArrayList<LevelTaskBean> taskLis = detailBean.getTaskLis();
			if (taskLis != null && taskLis.size() > 0) {
				// Task index is position minus one because of the header row.
				LevelTaskBean taskBean = taskLis.get(position - 1);
				String taskName = taskBean.getTaskName();
				String exp = taskBean.getExperience();
				String taskState = taskBean.getTaskState();
				holder.name_tv.setText(taskName);
				holder.desc_tv.setText("+" + exp + "经验值");
				setButtonStatus(taskState, holder.receive_reward_btn, holder.go_to_btn);
				// Listeners are set again on every bind because holder views are recycled; they
				// capture this call's final position and list.
				holder.go_to_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PublicMethod.showAlertDialog(context, "任务提示", taskLis.get(position - 1).getTaskDetail(), "确定", null, "", null);
					}
				});
				holder.receive_reward_btn.setOnClickListener(new View.OnClickListener() {
					@TargetApi(11)
					@Override
					public void onClick(View v) {
						// executeOnExecutor with the thread pool lets reward requests run in
						// parallel; it needs API 11, hence the TargetApi mark.
						new ReceiveQuestRewardAsyn(taskLis.get(position - 1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				String currentStr = taskBean.getType();
				// A section label shows when the task type differs from the previous task's. The
				// first task compares with " ", so a non-null type always gets a label. Example:
				// types 0, 0, 1 show labels at positions 1 and 3.
				String previousStr = null;
				if (position - 2 >= 0) {
					previousStr = taskLis.get(position - 2).getType();
				} else {
					previousStr = " ";
				}
				if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					// Type "0" is labelled daily tasks; every other type is labelled basic tasks.
					if ("0".equals(taskBean.getType())) {
						holder.alpha.setText("每日任务");
					} else {
						holder.alpha.setText("基础任务");
					}
				} else {
					holder.alpha.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Status "0" shows only the go-to button, "1" an enabled white reward button, and "2" a
	 * disabled grey done button. Any other status leaves both buttons as the recycled view had
	 * them.
	 */
	private void setButtonStatus(String status, Button button, Button gotoButton) {
		if ("0".equals(status)) {
			button.setVisibility(View.GONE);
			gotoButton.setVisibility(View.VISIBLE);
		} else if ("1".equals(status)) {
			gotoButton.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			button.setEnabled(true);
			button.setText("领奖");
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.bg_bt_level);
		} else if ("2".equals(status)) {
			gotoButton.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			button.setEnabled(false);
			button.setText("已完成");
			button.setTextColor(Color.GRAY);
			button.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Cached child views of a task row, stored as the row's tag.
	 */
	class ViewHolder {
		TextView alpha;
		TextView name_tv;
		TextView desc_tv;
		Button receive_reward_btn;
		Button go_to_btn;
	}
	
	/**
	 * Cached child views of the header row, stored as the row's tag.
	 */
	class TopViewHolder {
		CircleImageView user_icon_img;
		ProgressBar user_level_pro;
		TextView user_level_pro_tv;
		TextView level_extra_msg_tv;
		TextView level_tv;
		TextView level_need_tv;
	}
	
	/**
	 * 领取任务奖励
	 */
    class ReceiveQuestRewardAsyn extends AsyncTask<String, String, String>{
		
		/**
		 * Carries the server's level data from doInBackground to onPostExecute and the dialog
		 * callback.
		 */
		private LevelDetailBean upLevelDetail;
		private LevelTaskBean taskBean;
				
		public ReceiveQuestRewardAsyn(LevelTaskBean taskBean) {
			this.taskBean = taskBean;
		}

		@Override
		protected void onPreExecute() {
			// Progress dialog that onPostExecute closes.
			PublicMethod.showDialog(context, "请稍候...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			String message = null;
			try {
				// The result string is a small protocol for onPostExecute: "1" for error code
				// 100001, "0" for success, otherwise text to show the user (the response entity or
				// a network error).
				String result = HttpService.receiveQuestReward(taskBean.getTaskId());
				if(!StringUtils.isNotEmty(result)){
					message = "网络错误,请稍候重试";
					return message;
				}	
				
				String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
				message = JsonUtils.readjsonString(Constants.ENTITY, result);
				
				if("100001".equals(errorcode)){			
					message = "1";
				}else if ("0".equals(errorcode)) {
					//领取任务奖励成功
					upLevelDetail = JsonUtils.resultData(message, LevelDetailBean.class);
					// Marks the task done at once so the next redraw shows the done button; the
					// redraw itself waits for onPostExecute on the UI thread.
					taskBean.setTaskState("2");
					if (upLevelDetail != null) {
						dbHelper.updateUserLevelDetails(upLevelDetail);
						// Level is not copied here, so the old level stays in detailBean for the
						// comparison in the dialog's cancel callback.
						detailBean.setBaseExperience(upLevelDetail.getBaseExperience());
						detailBean.setExperience(upLevelDetail.getExperience());
						detailBean.setNeedExperience(upLevelDetail.getNeedExperience());
						detailBean.setAddExperience(upLevelDetail.getAddExperience());
						detailBean.setExtraMsg(upLevelDetail.getExtraMsg());
						// Cached as a one-element list under the user id followed by
						// "userleveltaskinfodata"; it is skipped when no user is set.
						ArrayList<LevelDetailBean> cacheData = new ArrayList<LevelDetailBean>();
						cacheData.add(detailBean);
						if (user != null) {
							PublicMethod.saveDynamicToSD(context, cacheData, user.getUserid() + "userleveltaskinfodata");
						}
					}
					message = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = "网络错误,请稍候重试";
			}
			return message;

		}
		
		@Override
		protected void onPostExecute(String message) {
			PublicMethod.closeDialog();
			// An empty message shows nothing beyond closing the dialog.
			if (StringUtils.isNotEmty(message)) {
				if ("1".equals(message)) {
					PublicMethod.getTokenMessage(context);
				} else if ("0".equals(message)) {
					notifyDataSetChanged();
					userLevelService.onToCompleteTask(detailBean);
					//领取奖励成功
					if (detailBean != null && upLevelDetail != null) {
						// The level check runs only when this experience dialog is cancelled, so
						// the level-up dialog follows it.
						messagePullService.showDailyLandingDiaLog(context, upLevelDetail.getAddExperience(), false, new DialogInterface.OnCancelListener() {		    	
							@Override
							public void onCancel(DialogInterface dialog) {
								if (detailBean != null && upLevelDetail != null) {
									String oldLevel = detailBean.getLevel();
									String nowLevel = upLevelDetail.getLevel();
									// Level-up is shown only when the old level is non-empty and
									// differs; the new level is then copied in, redrawn, reported
									// and cached again.
									if ((StringUtils.isNotEmty(oldLevel) && !oldLevel.equals(nowLevel))){
										messagePullService.showLevelUpDiaLog(context, upLevelDetail.getLevel());
										detailBean.setLevel(upLevelDetail.getLevel());
										notifyDataSetChanged();
										userLevelService.onToCompleteTask(detailBean);
										ArrayList<LevelDetailBean> cacheData = new ArrayList<LevelDetailBean>();
										cacheData.add(detailBean);
										if (user != null) {
											PublicMethod.saveDynamicToSD(context, cacheData, user.getUserid() + "userleveltaskinfodata");
										}
									}
								}
							}
						});
					}
				} else {
					PublicMethod.showMessage(context, message);
				}
			}
		}
		
	}	
}
