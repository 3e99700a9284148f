/*
 * Lists MyMessage items. Each row shows the body, a formatted time, an optional badge read from
 * the JSON payload, and the sender's nickname and head image. The sender's user record is fetched
 * through UserService on the adapter's thread pool. It is then posted back through a Handler to a
 * listener that fills the row. Because rows are recycled, the nickname TextView is tagged with the
 * message id, and the listener writes only while that tag still matches. setContext must be called
 * before rows are drawn, since getView and the badge listener both use the context.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.UserService;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GreetListViewAdapter extends BaseAdapter {
	private List<MyMessage> msgList = new ArrayList<MyMessage>();
	private Context context;
	private UserService userService;
	private ExecutorService threadPools = null;

	public List<MyMessage> getMsgList() {
		return msgList;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list object itself; changes to it appear after notifyDataSetChanged.
	 */
	public void setMsgList(List<MyMessage> msgList) {
		this.msgList = msgList;
	}

	public GreetListViewAdapter() {
		userService = UserService.getInstance();
		// A pool of up to 20 threads, created per adapter instance and used by every row's user
		// lookup. Idle threads end after 60 seconds.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(20, 20, 60L,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory());
		// Lets even the core threads end after 60 idle seconds, so an unused adapter holds no
		// threads.
		pool.allowCoreThreadTimeOut(true);
		threadPools = pool;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView Greet_ListItem_UserNickName;
		TextView Greet_ListItem_Date;
		ImageView Greet_ListItem_Img;
		TextView Greet_ListItem_TxtTime;
		ImageView greet_shiptype_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.greet_listitem, null);
			holder = new ViewHolder();
			holder.Greet_ListItem_UserNickName = (TextView) convertView
					.findViewById(R.id.Greet_ListItem_UserNickName);
			holder.Greet_ListItem_Date = (TextView) convertView
					.findViewById(R.id.Greet_ListItem_Date);
			holder.Greet_ListItem_Img = (ImageView) convertView
					.findViewById(R.id.Greet_ListItem_Img);
			holder.Greet_ListItem_TxtTime = (TextView) convertView
					.findViewById(R.id.Greet_ListItem_TxtTime);
			holder.greet_shiptype_img = (ImageView) convertView
					.findViewById(R.id.greet_shiptype_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyMessage myMessage = msgList.get(position);
		holder.Greet_ListItem_Date.setText(myMessage.getBody());
		String dateStr = MyDate.getMessageListTime(MyDate
				.getDateFromLong(myMessage.getMsgTime()));
		// If no time string comes back, the time view keeps whatever a recycled row last showed.
		if (StringUtils.isNotEmty(dateStr)) {
			holder.Greet_ListItem_TxtTime.setText(dateStr);
		}

		String payLoad = myMessage.getPayLoad();
		if (StringUtils.isNotEmty(payLoad)) {
			holder.greet_shiptype_img.setVisibility(View.VISIBLE);
			// The payload's shiptype picks the badge: "1" and "3" load one of two drawables, which
			// ResetImageViewListener then resizes; any other value, or an empty payload, hides the
			// badge.
			String shiptype = JsonUtils.readjsonString("shiptype", payLoad);
			if ("1".equals(shiptype)) {
				BitmapXUtil.display(context, holder.greet_shiptype_img,
						R.drawable.yanzhi, new ResetImageViewListener(
								holder.greet_shiptype_img));
			} else if ("3".equals(shiptype)) {
				BitmapXUtil.display(context, holder.greet_shiptype_img,
						R.drawable.love, new ResetImageViewListener(
								holder.greet_shiptype_img));
			} else {
				holder.greet_shiptype_img.setVisibility(View.GONE);
			}
		} else {
			holder.greet_shiptype_img.setVisibility(View.GONE);
		}

		// The row is tagged with the message id before the lookup starts, and the callback
		// compares against it, so a late result for a recycled row is dropped.
		holder.Greet_ListItem_UserNickName.setTag(myMessage.getId());
		setUserInfo(holder.Greet_ListItem_UserNickName,
				holder.Greet_ListItem_Img, myMessage,
				new SetUserInfoListener() {

					@Override
					public void onUserInfoLoadComplete(TextView nickName,
							ImageView ivHead, User user) {
						// Runs on the thread that created the Handler, which is the UI thread when
						// getView is called there, so views can be touched here.
						if (nickName.getTag() != null
								&& nickName.getTag().equals(myMessage.getId())) {
							nickName.setText(user.getNickname());
							String imageurl = user.getImg();
							if (imageurl == null || "".equals(imageurl)) {
								BitmapXUtil.display(context, ivHead,
										R.drawable.default_head);
							} else {
								// Both an empty head URL and an empty converted URL fall back to
								// the default head drawable.
								String url = ImageService
										.getHeadImagesFromRuturnImg(imageurl,
												100);
								if (!"".equals(url)) {
									BitmapXUtil.display(context, ivHead, url,
											R.drawable.default_head);
								} else {
									BitmapXUtil.display(context, ivHead,
											R.drawable.default_head);
								}
							}

						}
					}
				});

		return convertView;

	}

	private void setUserInfo(final TextView tvNickname, final ImageView ivHead,
			final MyMessage myMessage, final SetUserInfoListener setUserInfo) {

		// A new Handler is made for each row, bound to the calling thread's Looper by the
		// no-argument constructor; only messages with what == 0 reach the listener.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && setUserInfo != null) {
					User user = (User) msg.obj;
					setUserInfo.onUserInfoLoadComplete(tvNickname, ivHead, user);
				}
			}
		};

		// The Thread object serves only as a Runnable: the pool calls its run method on a pool
		// thread, and it is never started itself.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				User user = userService.getContactsSimpleUserByUserId(
						myMessage.getFrom(), true);
				// Carries the fetched user as msg.obj with what 0, the only code that
				// handleMessage acts on.
				Message msg = handler.obtainMessage(0);
				msg.obj = user;
				handler.sendMessage(msg);
			}
		});
		threadPools.execute(thread);
	}

	/**
	 * image加载监听器,重新设置高宽
	 */
	class ResetImageViewListener extends SimpleImageLoadingListener {

		private ImageView ivDesc;

		public ResetImageViewListener(ImageView ivDesc) {
			super();
			this.ivDesc = ivDesc;
		}

		/**
		 * Keeps the badge 15dp tall and scales its width by the bitmap's aspect ratio. E.g. if
		 * dip2px gives 30px, a 60x30 bitmap gets height 30 and width 60*30/30 = 60px. The cast
		 * expects the badge's parent to be a RelativeLayout.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			int disHeight = PublicMethod.dip2px(context, 15);
			int disWidth = (int) ((double) width * disHeight / height);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDesc
					.getLayoutParams();
			params.width = disWidth;
			params.height = disHeight;
			ivDesc.setLayoutParams(params);
		}
	}

	/**
	 * Called with the row's views and the fetched user once the background lookup has finished.
	 */
	private interface SetUserInfoListener {
		public void onUserInfoLoadComplete(TextView tvNickname,
				ImageView ivHead, User user);
	}
}
