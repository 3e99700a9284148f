/*
 * Process-wide singleton that deletes friend-circle posts after confirmation and tells registered
 * list listeners which position was removed; it can also open the report screen. deleteDynamic
 * shows a confirm dialog, and only the confirm button starts DeleteDynamic, which calls
 * HttpService.deleteDynamic off the UI thread. On code "0" the task calls onDeleteDynamic to
 * notify every listener, then the caller's callback, then shows a toast.
 */
package com.torrenor.activity.personalCenter;

import android.content.Context;
import android.content.Intent;

import com.torrenor.activity.finder.FriendDynamicListListenner;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 好友动态删除服务
 * 
 */
public class FriendDynamicService {
	/**
	 * Created on the first getInstance call and shared afterwards by all callers.
	 */
	private static FriendDynamicService friendDynamicService;
	/**
	 * Copy-on-write, so the loop in onDeleteDynamic walks a snapshot, and a listener that adds or
	 * removes itself during notification does not break the loop.
	 */
	private List<FriendDynamicListListenner> friendDynamicListListenners = new CopyOnWriteArrayList<FriendDynamicListListenner>();

	public static FriendDynamicService getInstance() {
		if (friendDynamicService == null) {
			synchronized (FriendDynamicService.class) {
				if (friendDynamicService == null) {
					friendDynamicService = new FriendDynamicService();
				}
			}
		}
		return friendDynamicService;
	}

	/**
	 * The contains check keeps each listener (by equals) registered at most once, so it is
	 * notified once per deletion.
	 */
	public void addFriendDynamicListListenner(FriendDynamicListListenner friendDynamicListListenner) {
		if (!friendDynamicListListenners.contains(friendDynamicListListenner)) {
			friendDynamicListListenners.add(friendDynamicListListenner);
		}
	}

	public void removeFriendDynamicListListenner(FriendDynamicListListenner friendDynamicListListenner) {
		if (friendDynamicListListenners.contains(friendDynamicListListenner)) {
			friendDynamicListListenners.remove(friendDynamicListListenner);
		}
	}

	/**
	 * Every listener gets the same position, which must match the index in its own list.
	 */
	public void onDeleteDynamic(int position) {
		for (FriendDynamicListListenner friendDynamicListListenner : friendDynamicListListenners) {
			friendDynamicListListenner.deleteDynamic(position);
		}
	}

	/**
	 * 删除动态的回调接口
	 */
	public interface DeleteDynamicListener {
		void onDeleteSuccess();
	}

	/**
	 * 删除动态
	 * 
	 * @param dynId
	 *            动态ID
	 * @param position
	 *            动态position
	 * @param deleteDynamicListener
	 *            回调
	 */
	public void deleteDynamic(final Context context, final String dynId, final int position,
			final DeleteDynamicListener deleteDynamicListener) {
		PublicMethod.showAlertDialog(context, "提示", "是否删除该条动态", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
			@Override
			public void onPositiveClickListener() {
				// dynId is stored in the task's field, so myExecute gets no arguments; the
				// caller's class name is passed to BaseAsyncTask as its tag.
				new DeleteDynamic(context, dynId, position,deleteDynamicListener, Constants.FRIEND_CIRCLE_DELETE_DYN_KEY_CODE, context.getClass().getName()).myExecute();
			}
		}, "取消", null);
	}

	/**
	 * 举报好友动态
	 * 
	 * @param type 类型
	 * @param id 动态ID
	 */
	public void reportDynamic(Context context, String type, String id) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("typeInfo", id);
		context.startActivity(intent);
	}

	/**
	 * All request data is captured in the constructor; doInBackground ignores its params.
	 */
	class DeleteDynamic extends BaseAsyncTask<String, Void, String> {
		Context context;
		int position;
		String dynId;
		DeleteDynamicListener deleteDynamicListener;

		public DeleteDynamic(Context context, String dynId, int position, DeleteDynamicListener deleteDynamicListener,
				String requestCode, String className) {
			super(requestCode, className);
			this.position = position;
			this.context = context;
			this.dynId = dynId;
			this.deleteDynamicListener = deleteDynamicListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the caller's context and closed first thing in onPostExecute,
			// whatever the result.
			PublicMethod.showDialog(context, "正在操作，请稍等...", DeleteDynamic.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.deleteDynamic(dynId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// Outcomes: an empty reply shows the network message; "100001" runs only token
			// handling, with no message; any other non-zero code shows the entity text; "0"
			// notifies the listeners, then the callback, then shows the success toast.
			if (result != null && !"".equals(result)) {
				String success = JsonUtils.readjsonString(Constants.SUCCESS, result);
				String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
				if ("100001".equals(success)) {
					PublicMethod.getTokenMessage(context);
				} else {
					if (!"0".equals(success)) {
						PublicMethod.showMessage(context, entity);
					} else {
						// List listeners are updated before the caller's own callback runs.
						onDeleteDynamic(position);
						if (deleteDynamicListener != null) {
							deleteDynamicListener.onDeleteSuccess();
						}
						PublicMethod.showMessage(context, "删除成功");
					}
				}
			} else {
				PublicMethod.showMessage(context, "网络异常，请检查网络");
			}
		}
	}

}
