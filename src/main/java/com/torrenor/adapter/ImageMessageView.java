/*
 * Renders one chat image message, either received (isLeft true) or sent, and starts the upload of
 * a sent image that is still in the Normal state. setMessage parses the message payload and builds
 * an image URL with getImagePath. It then loads the picture from the disk cache, the network or a
 * placeholder, depending on side, network type and a saved preference, and records the outcome in
 * a status tag on the image. Upload progress and results come from UpLoadFileService and are
 * passed to OnSendImageMessageListener. That listener is called without a null check on image taps
 * and upload callbacks. reSendMessage uploads again after an upload failure; otherwise it hands
 * the message to the resend listener.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.AbstractMessageView;
import com.torrenor.component.view.RoundProgressBar;
import com.torrenor.component.view.SimpleMessageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.NetWorkUtils;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;

@SuppressLint("ViewConstructor")
public class ImageMessageView extends AbstractMessageView {
	/**
	 * Target of every image load. It carries two tags: image_url, a payload copy set in
	 * getImagePath, and image_status_flag, "1" when a real image load was started and "0" when
	 * only the placeholder is shown.
	 */
	private ImageView msgImage;
	/**
	 * Fixed at construction. It picks the layout, the URL rules in getImagePath and the
	 * cache/network logic in setMessage.
	 */
	private boolean isLeft;
	/**
	 * Found only in the received layout, so it stays null for sent messages; the null checks in
	 * setMessage rely on this.
	 */
	private TextView chat_identity_tv;
	private TextView chat_nick_name_tv;
	/**
	 * Upload progress indicator. It is shown while the message is Normal or Uploading and hidden
	 * when the upload succeeds or fails.
	 */
	private RoundProgressBar loadingCircleView;
	private Context mContext;
	/**
	 * Last message bound by setMessage; reSendMessage reads its status and payload.
	 */
	private MyMessage myMessage;
	private SimpleMessageView.OnMessageEditListener onResendListener;
	private OnSendImageMessageListener onSendImageMessageListener;
	private ProgressBar loading_pro;
	private TextView team_title_tv;

	/**
	 * Callbacks from this view to its host for image taps and for each stage of an upload.
	 */
	public interface OnSendImageMessageListener {
		public void onClickImage(ImageView msgImage, ProgressBar loading_pro,
				boolean isLeft);

		/**
		 * 开始上传图片
		 */
		public void startUploadImage(MyMessage entity);

		/**
		 * 
		 * 此方法用来发送消息
		 */
		public void onSendImage(MyMessage entity, String jsonData,
				boolean isOnline);

		/**
		 * 上传失败
		 * 
		 * @param entity 图片的实体
		 */
		public void failureUploadImage(MyMessage entity);

	}

	public void setOnSendImageMessageListener(
			OnSendImageMessageListener onSendImageMessageListener) {
		this.onSendImageMessageListener = onSendImageMessageListener;
	}

	public void setOnResendListener(SimpleMessageView.OnMessageEditListener l) {
		this.onResendListener = l;
	}

	/**
	 * The side cannot change later because initView inflates only one of the two layouts.
	 */
	public ImageMessageView(final Context context, final boolean isLeft) {
		super(context);
		this.mContext = context;
		this.isLeft = isLeft;
		initView(isLeft);

	}

	/**
	 * The nick-name and identity views are looked up only in the received layout. For sent
	 * messages they remain null, while the image, progress and team-title views are looked up in
	 * both layouts.
	 */
	private void initView(final boolean isLeft) {

		if (isLeft) {//聊天显示
			view = LayoutInflater.from(mContext).inflate(
					R.layout.received_msg_item_for_image, null);
			chat_nick_name_tv = (TextView) view.findViewById(R.id.chat_nick_name_tv);
			chat_identity_tv = (TextView) view.findViewById(R.id.chat_identity_tv);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.send_msg_item_for_image, null);
		}

		team_title_tv = (TextView)view.findViewById(R.id.team_title_tv);
		addView(view);
		initStatusComponent(mContext);
		msgImage = (ImageView) view.findViewById(R.id.send_img);
		loadingCircleView = (RoundProgressBar) view
				.findViewById(R.id.rpb_roundprogressbar);
		loading_pro = (ProgressBar) view.findViewById(R.id.loading_pro);

		msgImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendImageMessageListener.onClickImage(msgImage, loading_pro,
						isLeft);
			}
		});
	}

	/**
	 * Binds a message. Image display and the upload start are wrapped in a try, so any failure
	 * there falls back to a placeholder and the user, status and time are still bound afterwards.
	 */
	@Override
	@SuppressLint("NewApi")
	public void setMessage(MyMessage msg, final User user, String groupNickName) {
		try {
			PayLoadBean payLoadBean = JsonUtils.resultData(msg.getPayLoad(),
					PayLoadBean.class);
			String path = getImagePath(payLoadBean);
			msgImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			if (isLeft) {
				// 查找是否已下载过图片
				File f = BitmapXUtil.getBitmapUtil().getDiskCache().get(path);
				// On a cache miss for the full URL, it looks up the same URL with the query string
				// removed, e.g. "a.jpg?w=10" becomes "a.jpg". If there is no "?", indexOf returns
				// -1 and the whole path is used again.
				if(f==null){
					int indexOf = path.indexOf("?");
					f = BitmapXUtil.getBitmapUtil().getDiskCache().get(path.substring(0,indexOf==-1?path.length():indexOf));
				}
				// Cached file found: it is displayed from its local path and no network request is
				// made.
				if(f!=null&&f.exists()){
					//已有缓存
					BitmapXUtil.displayChatImage(mContext, msgImage,
							loading_pro,getScreenWH(mContext), f.getAbsolutePath(), R.drawable.herder_image, 10);
					msgImage.setTag(R.id.image_status_flag, "1");
				}else{
					//判断网络状态
					NetWorkUtils.NetWorkState netWorkState = new NetWorkUtils(mContext).getNetWorkState();
					// On Wi-Fi, received images always download automatically.
					if(netWorkState==NetWorkUtils.NetWorkState.WIFI){
						//Wifi 自动下载
						BitmapXUtil.displayChatImage(mContext, msgImage,
								loading_pro, getScreenWH(mContext),path, R.drawable.herder_image, 10);
						msgImage.setTag(R.id.image_status_flag, "1");
					}else if(netWorkState==NetWorkUtils.NetWorkState.MOBILE||netWorkState==NetWorkUtils.NetWorkState.NONE){
						//移动网络
						String value = MysharedPreferences.getInstance().getStringValue("auto_download_image_setting_flag", "0");
						// On mobile or no network, the stored preference decides. "0" (also the
						// default) shows only a placeholder with flag "0", and "1" downloads. Any
						// other value leaves both the image and the flag untouched.
						if("0".equals(value)){
							//不自动下载
							BitmapXUtil.displayChatImage(mContext, msgImage,
									loading_pro,getScreenWH(mContext),R.drawable.image_sliced_blue, R.drawable.herder_image, 10);
							msgImage.setTag(R.id.image_status_flag, "0");
						}else if("1".equals(value)){
							//自动下载
							BitmapXUtil.displayChatImage(mContext, msgImage,
									loading_pro, getScreenWH(mContext),path, R.drawable.herder_image, 10);
							msgImage.setTag(R.id.image_status_flag, "1");
						}
					}
				}
			} else {
				// Sent images always load from the path chosen in getImagePath.
				BitmapXUtil.displayChatImage(mContext, msgImage, loading_pro,getScreenWH(mContext),
						path, R.drawable.herder_image, 10);
				msgImage.setTag(R.id.image_status_flag, "1");
			}
			
			// Only a Normal message starts an upload, and it is first marked Uploading. Rebinding
			// an Uploading message therefore shows the progress view without starting a second
			// upload.
			if (msg.getStatus() == MessageStatus.Normal
					|| msg.getStatus() == MessageStatus.Uploading) {
				loadingCircleView.setVisibility(View.VISIBLE);
				if (msg.getStatus() == MessageStatus.Normal) {
					msg.setStatus(MessageStatus.Uploading);
					uploadImage(payLoadBean.getThumb().toString(),
							HttpUser.userId, loadingCircleView, msg);
				}

			} else {
				loadingCircleView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Reached when, for example, the payload cannot be parsed, the thumb is null or the
			// received width or height is not numeric.
			BitmapXUtil.display(mContext, msgImage, R.drawable.image_sliced,
					10);
			e.printStackTrace();
		}

		// The superclass's faileImage view carries the message as its tag.
		faileImage.setTag(msg);

		myMessage = msg;
		super.setUser(user, groupNickName);
		super.setStatus(msg.getStatus());
		super.setTime(MyDate.getDateFromLong(msg.getMsgTime()));
		if(isGroup){
			// 设置好友的职务
			if(chat_identity_tv != null){//团聊
				// The member's role is read from the payload's "groupUserShipType" field and stays
				// "" when the payload is empty.
				String payload = msg.getPayLoad();
				String type  = "";
				if(StringUtils.isNotEmty(payload)){
					type = JsonUtils.readjsonString("groupUserShipType", payload);
				}
				PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv, chat_nick_name_tv, type,16);
			}
            //显示名称
			if(chat_nick_name_tv != null ){
			    chat_nick_name_tv.setVisibility(View.VISIBLE);
                String name;
                // Name priority is group nickname, then the user's alias, then the user's
                // nickname.
                if (StringUtils.isNotEmty(groupNickName)) {
                    name = groupNickName;
                } else {
                    if (StringUtils.isNotEmty(user.getAlias())) {
                        name = user.getAlias();
                    } else {
                        name = user.getNickname();
                    }
                }
			    chat_nick_name_tv.setText(name);
			}
		}else{
		    // In non-group chats the sender name is hidden.
		    if(chat_nick_name_tv != null){
		        chat_nick_name_tv.setVisibility(View.GONE);
		    }
		}
		initTeamPositionTextView(msg.getTeamPosition());
	}
	
	/**
	 * The teamPosition argument is not read; the team title is always hidden when that view
	 * exists.
	 */
	private void initTeamPositionTextView(String teamPosition){		
		try {
			if(team_title_tv != null){
				team_title_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both values come from the display width: for a width of 1080 this gives {270, 154}, i.e.
	 * 1080/4 and 1080/7.
	 */
	private int[] getScreenWH(Context mContext) {
		int[] data = new int[2];
		int w = PublicMethod.getDisplayWidth(mContext) / 4;
		int h = PublicMethod.getDisplayWidth(mContext) / 7;
		data[0] = w;
		data[1] = h;
		return data;
	}

	/**
	 * 做荧屏分辨率适配(发给别人的直接用服务器的url，收到别人的做适配)
	 * 
	 * @param payLoadBean
	 */
	private String getImagePath(PayLoadBean payLoadBean) {
		PayLoadBean p = new PayLoadBean();
		p.setMsg(payLoadBean.getMsg());
		p.setThumb(payLoadBean.getThumb());

		msgImage.setTag(R.id.image_url, p);
		String path = "";
		// Sent: the thumb value is used when non-empty, otherwise the msg URI without a size.
		// Errors here are caught and leave path as "".
		if (!isLeft) {
			try {
				// 发给别人的消息直接读取服务器上的图片
				if (StringUtils.isNotEmty(payLoadBean.getThumb())) {
					path = payLoadBean.getThumb();
				} else {
					path = ImageService.getImageUriNoWH(payLoadBean.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String w = payLoadBean.getWidth();
			String h = payLoadBean.getHeight();
			int width = 0;
			int height = 0;
			if (StringUtils.isNotEmty(w) && StringUtils.isNotEmty(h)) {
				int[] screenWH = getScreenWH(mContext);
				// parseInt runs outside any local try, so non-numeric sizes throw up to
				// setMessage's catch. The result is a display size derived from the original size
				// and the getScreenWH box, and it is passed on to the sized URI.
				int[] cc = PhotoUtils.getImageWH(Integer.parseInt(w),
						Integer.parseInt(h), screenWH[0], screenWH[1]);
				width = cc[0];
				height = cc[1];
				p.setWidth(String.valueOf(width));
				p.setHeight(String.valueOf(height));

				path = ImageService.getImageUriHasW(payLoadBean.getMsg(),
						width, height);
			} else {
				path = ImageService.getImageUriNoWH(payLoadBean.getMsg());
			}
		}
		return path;
	}

	/**
	 * Image messages have no text content, so this does nothing.
	 */
	@Override
	public void setMsgContent(CharSequence spannableString) {

	}

	@Override
	public void setMsgDetailBtnListener(OnLongClickListener onLongClickListener) {
		msgImage.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Each call creates a new UpLoadFileService. Its callbacks update the progress view and
	 * forward each stage for this message to onSendImageMessageListener.
	 */
	private void uploadImage(String imgUrl, String userId,
			final RoundProgressBar loadingCircleView, final MyMessage msg) {
		try {
			UpLoadFileService upLoadFileService = new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener() {

				@Override
				public void onSuccess(String dataJson, String imgPath) {
					loadingCircleView.setVisibility(View.GONE);
					onSendImageMessageListener.onSendImage(msg, dataJson,false);
				}

				@Override
				public void onStart() {
					loadingCircleView.setVisibility(View.VISIBLE);
					onSendImageMessageListener.startUploadImage(msg);
				}

				@Override
				public void onLoading(long total, long current) {
					// The maximum is reset on every tick. When current reaches total, total-1 is
					// shown (5000 of 5000 shows 4999), so the bar stays just short of full until
					// onSuccess hides it.
					loadingCircleView.setMax((int) total);
					if(total==current){
						loadingCircleView.setProgress((int) current-1);
					}else{
						loadingCircleView.setProgress((int) current);
					}
				}

				@Override
				public void onFailure(String failureMsg) {
					loadingCircleView.setVisibility(View.GONE);
					onSendImageMessageListener.failureUploadImage(msg);
				}
			});

			upLoadFileService.startUpLoad(mContext, imgUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reSendMessage() {
		if (myMessage.getStatus() == MessageStatus.UploadFaile) {
			try {
				PayLoadBean payLoadBean = JsonUtils.resultData(
						myMessage.getPayLoad(), PayLoadBean.class);
				uploadImage(payLoadBean.getThumb().toString(), HttpUser.userId,
						loadingCircleView, myMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			onResendListener.onResend(myMessage,false);
		}

	}
}
