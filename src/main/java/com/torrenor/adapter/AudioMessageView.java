/*
 * Chat row for a voice message, using a received (left) or sent (right) layout. setMessage reads
 * the JSON payload, fetches a received clip that is not yet cached, shows the unread dot, sizes
 * the bubble by duration and starts uploading a message still in Sending state. Tapping the bubble
 * registers a proximity listener and plays the clip: a sent clip from its thumb path, a received
 * one from cache or after a download. Proximity readings switch output between loudspeaker and
 * earpiece, and a near reading replays through the call stream. Playback end or a failed download
 * unregisters the sensor and restores loudspeaker and normal mode.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.AbstractMessageView;
import com.torrenor.component.view.SimpleMessageView;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.PayLoadBean;
import com.torrenor.model.User;
import com.torrenor.utils.audio.SpeexAudioUtils;
import com.torrenor.utils.audio.speex.SpeexPlayer;
import com.torrenor.utils.common.HttpXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

@SuppressLint("ViewConstructor")
public class AudioMessageView extends AbstractMessageView implements SensorEventListener{
	
	private Context context;
	/**
	 * context, mContext and activity all hold the Activity passed to the constructor.
	 */
	private Context mContext;
	private TextView chat_nick_name_tv;
	private TextView team_title_tv;
	private TextView audio_time_size_tv;
	private ImageView audio_img;
	private ImageView audio_img_nor; //正常状态下的图片
	private RelativeLayout audio_rl;
	/**
	 * Only the left layout has this view, so it stays null for sent messages and every use checks
	 * for null.
	 */
	private ImageView audio_no_read_img; // 播放语音后消失
	private boolean isLeft;
	private TextView chat_identity_tv;
	
	/**
	 * The 80 x 40 dp defaults are converted to pixels in the constructor; setLayoutWidth replaces
	 * the width for most durations.
	 */
	private int height = 0;
	private int width = 0;
	
	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor mProximiny;//距离传感器
	private Activity activity;
	/**
	 * Time of the previous sensor event; events within 500 ms of it are ignored unless the reading
	 * is far.
	 */
	private long lastAllTime = 0; // 上次的时间戳(ms)
	/**
	 * Time of the previous near reading that passed the 500 ms check; near readings less than 2000
	 * ms after it do nothing.
	 */
	private long lastCloseTime = 0; // 上次的时间戳(ms)

	/**
	 * Set in setMessage; the upload callbacks, the play callbacks and reSendMessage read it.
	 */
	private MyMessage myMessage;
	private SimpleMessageView.OnMessageEditListener onResendListener;
	/**
	 * uploadAudio calls this listener without a null check, so it must be set before a Sending
	 * message is bound.
	 */
	private ImageMessageView.OnSendImageMessageListener onSendImageMessageListener;
	
	private OnAudioClickListener onAudioClickListener;
	private OnSensorManagerListener onSensorManagerListener;
	
	/**
	 * Called only for received clips, right before a cached or downloaded file plays.
	 */
	public interface OnAudioClickListener {
		public void onAudioClick(PayLoadBean payLoadBean, String messageId);
	}
	
	/**
	 * onOpenSpeakerphone gets true on a far reading and false when playback ends;
	 * onCloseSpeakerphone gets true when a near reading routes sound to the earpiece.
	 */
	public interface OnSensorManagerListener {
		public void onOpenSpeakerphone(boolean isOpen);
		public void onCloseSpeakerphone(boolean isClose);
	}
	
	@SuppressWarnings("static-access")
	public AudioMessageView(Activity context, boolean isLeft) {
		super(context);
		this.context = context;
		this.activity = context;
		this.isLeft = isLeft;
		audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); //上下文中检索服务
		// The sensor is looked up once here but registered only when the bubble is tapped.
		mProximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); //获取距离传感器
		
		width = PublicMethod.dip2px(context, 80);
		height = PublicMethod.dip2px(context, 40);
		mContext = context;
		
		initView(isLeft);
	}
	
	public void setOnSendImageMessageListener(ImageMessageView.OnSendImageMessageListener onSendImageMessageListener) {
		this.onSendImageMessageListener = onSendImageMessageListener;	
	}
	
	public void setOnResendListener(SimpleMessageView.OnMessageEditListener onResendListener) {
		this.onResendListener = onResendListener;		
	}
	
	public void setOnAudioClickListener(OnAudioClickListener onAudioClickListener) {
		this.onAudioClickListener = onAudioClickListener;
	}
	
	public void setOnSensorManagerListener(OnSensorManagerListener onSensorManagerListener) {
		this.onSensorManagerListener = onSensorManagerListener;
	}
	/**
	 * Undoes the routing that onSensorChanged may have set, so later sound plays through the
	 * loudspeaker.
	 */
	private void unregisterSensorManager() {
		if(sensorManager != null) {
			sensorManager.unregisterListener(this);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
	
	/**
	 * The right layout has no nickname, unread or identity views, so those fields stay null for
	 * sent messages.
	 */
	private void initView(boolean isLeft) {
		if(isLeft){
			view = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item_voice_left, null);
			chat_nick_name_tv = (TextView)view.findViewById(R.id.chat_nick_name_tv);
			audio_no_read_img = (ImageView)view.findViewById(R.id.audio_no_read_img);
			chat_identity_tv = (TextView)view.findViewById(R.id.chat_identity_tv);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item_voice_right, null);
		}
		team_title_tv = (TextView)view.findViewById(R.id.team_title_tv);
		
		audio_time_size_tv = (TextView)view.findViewById(R.id.audio_time_size_tv); //以秒为单位的语音大小
		audio_img = (ImageView)view.findViewById(R.id.audio_img);
		audio_img_nor = (ImageView)view.findViewById(R.id.audio_img_nor);
		
		addView(view);
		initStatusComponent(mContext);
		audio_rl = (RelativeLayout)view.findViewById(R.id.audio_rl);
		
		audio_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(PublicMethod.isFastDoubleClick()){  //快速双击 
					return;
				} 
				// Registering before playback lets proximity readings reroute this clip; every
				// playback end unregisters it.
				if(sensorManager != null) {
					sensorManager.registerListener(AudioMessageView.this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
					onClickPlayAudio(false);
				}
			}
		});
		
	}
	
	/**
	 * isBySensor is passed unchanged to SpeexAudioUtils.playAudio; it is true only when
	 * onSensorChanged replays the clip.
	 */
	private void onClickPlayAudio(boolean isBySensor) {
		if(isLeft){
			// The playing drawable is set first so getDrawable below returns the AnimationDrawable
			// that playAudio animates.
			audio_img.setImageResource(R.drawable.recive_chat_voice_playing);
		}else {
			audio_img.setImageResource(R.drawable.send_chat_voice_playing);
		}
		final AnimationDrawable drawable = (AnimationDrawable) audio_img.getDrawable();
		
		// The tag is the payload stored by setMessage; a tap before setMessage gives null.
		final PayLoadBean payLoadBean = (PayLoadBean)audio_rl.getTag();
		if(!isLeft){
			if(audio_no_read_img != null){
				audio_no_read_img.setVisibility(View.INVISIBLE);
			}
			String thumb = payLoadBean.getThumb();
			// An empty thumb releases the sensor right away instead of waiting for a play-end
			// callback.
			if(!StringUtils.isNotEmty(thumb)) {
				unregisterSensorManager();	
			}
			SpeexAudioUtils.playAudio(thumb, drawable, audio_img_nor, payLoadBean.getMessageid(), new SpeexPlayer.AudioPlayEndListener() {
				
				@Override
				public void onPlayEnd(boolean isPlayEnd) {
					unregisterSensorManager();	
					
					if(onSensorManagerListener != null) {
						onSensorManagerListener.onOpenSpeakerphone(false);
					}
					
					if(drawable != null){
						drawable.stop();
					}
					if(audio_img_nor!=null){
						audio_img_nor.setVisibility(View.VISIBLE);
					}
				}
			}, isBySensor);
		}else {
			
			// The remote URL is the base plus the full message id; the local file name uses only
			// the part from the last "/".
			String url = HttpUser.IMG_URL_ALl + payLoadBean.getMessageid();
			String urlFilePath = payLoadBean.getMessageid();
			String substring = payLoadBean.getMessageid();
			
			if(!StringUtils.isNotEmty(substring)) {
				unregisterSensorManager();
			}
			try {
				// Example: id "a/b/c.spx" gives "/c.spx". An id without "/" makes lastIndexOf
				// return -1, substring(-1) throws, and the whole id is kept.
				substring = urlFilePath.substring(urlFilePath.lastIndexOf("/"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String audioPath;
			// The "g" prefix keeps group-chat paths apart from private-chat paths with the same
			// chatId, e.g. "g12/c.spx" versus "12/c.spx".
			if(isGroup){
				audioPath = SpeexAudioUtils.getChatAudioPath("g"+chatId + substring);
			}else {
				audioPath = SpeexAudioUtils.getChatAudioPath(chatId + substring);
			}
			File file = new File(audioPath);
			if(file.exists()) {
				if(audio_no_read_img != null){
					audio_no_read_img.setVisibility(View.INVISIBLE);
				}
				
				if(onAudioClickListener != null && myMessage != null) {
					onAudioClickListener.onAudioClick(payLoadBean, myMessage.getId());
				}
				SpeexAudioUtils.playAudio(audioPath, drawable, audio_img_nor, payLoadBean.getMessageid(), new SpeexPlayer.AudioPlayEndListener() {
					
					@Override
					public void onPlayEnd(boolean isPlayEnd) {
						
						// Same cleanup as unregisterSensorManager, written out inline.
						if(sensorManager != null) {
							sensorManager.unregisterListener(AudioMessageView.this);
							audioManager.setSpeakerphoneOn(true);
							audioManager.setMode(AudioManager.MODE_NORMAL);
						}
						
						if(onSensorManagerListener != null) {
							onSensorManagerListener.onOpenSpeakerphone(false);
						}
						
						
						if(drawable != null){
							drawable.stop();
						}
						if(audio_img_nor!=null){
							audio_img_nor.setVisibility(View.VISIBLE);
						}
					}
				}, isBySensor);
			}else {
				// Two callbacks can report the result. onSuccess gets the fresh file and
				// onDownloadEnd gets a path and an exists flag. Each closes the wait dialog, hides
				// the unread dot, notifies the listener and plays.
				HttpXUtil.downloadAudioFile(url, audioPath, false, false,
						new RequestCallBack<File>() {
							@Override
							public void onStart() {
								PublicMethod.showDialog(mContext, "请稍候...");
								super.onStart();
							}
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						PublicMethod.closeDialog();
						if(audio_no_read_img != null){
							audio_no_read_img.setVisibility(View.INVISIBLE);
						}
						
						if(onAudioClickListener != null && myMessage != null) {
							onAudioClickListener.onAudioClick(payLoadBean, myMessage.getId());
						}
						
						SpeexAudioUtils.playAudio(responseInfo.result.getAbsolutePath(), drawable, audio_img_nor, payLoadBean.getMessageid(), new SpeexPlayer.AudioPlayEndListener() {
							
							@Override
							public void onPlayEnd(boolean isPlayEnd) {
								unregisterSensorManager();
								
								if(onSensorManagerListener != null) {
									onSensorManagerListener.onOpenSpeakerphone(false);
								}
								
								if(drawable != null){
									drawable.stop();
								}
								if(audio_img_nor!=null){
									audio_img_nor.setVisibility(View.VISIBLE);
								}
							}
						}, isBySensor);				
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// No playback will start, so the sensor is released here instead of in a
						// play-end callback.
						PublicMethod.closeDialog();
						PublicMethod.showMessage(mContext, "下载语音失败");
						unregisterSensorManager();
					}
				}, new HttpXUtil.OnDownloadEndListener() {
					
					@Override
					public void onDownloading() {
						PublicMethod.showDialog(mContext, "请稍候...");
					}
					
					@Override
					public void onDownloadEnd(String targetPath, boolean fileIsExists) {
						PublicMethod.closeDialog();
						// A missing file or an empty path counts as a failed download.
						if(fileIsExists && StringUtils.isNotEmty(targetPath)){
							if(audio_no_read_img != null){
								audio_no_read_img.setVisibility(View.INVISIBLE);
							}
							
							if(onAudioClickListener != null && myMessage != null) {
								onAudioClickListener.onAudioClick(payLoadBean, myMessage.getId());
							}
							
							//播放音频
							SpeexAudioUtils.playAudio(targetPath, drawable, audio_img_nor, payLoadBean.getMessageid(), new SpeexPlayer.AudioPlayEndListener() {
								
								@Override
								public void onPlayEnd(boolean isPlayEnd) {
									unregisterSensorManager();
									
									if(onSensorManagerListener != null) {
										onSensorManagerListener.onOpenSpeakerphone(false);
									}
									
									if(drawable != null){
										drawable.stop();
									}
									if(audio_img_nor!=null){
										audio_img_nor.setVisibility(View.VISIBLE);
									}
								}
							}, isBySensor);
							
						}else {
							PublicMethod.showMessage(mContext, "下载语音失败");
							unregisterSensorManager();
						}
					}
				}, payLoadBean.getMessageid());	
				
			}
		}
	}
	
	
	/**
	 * Maps a duration in seconds to a bubble width in dp. For 2 to 10 s the width rises 5 dp per
	 * second, from 85 to 125; 11-20 gives 130, 21-30 140, 31-40 150, 41-50 160, 51-60 180; 1 s
	 * hits the default of 80. Above 60 or at 0 and below, no branch runs and the earlier width
	 * stays. Example: "7" gives 110 dp. A non-numeric value throws and is caught in setMessage.
	 */
	private void setLayoutWidth(String timeSize) {
		if(StringUtils.isNotEmty(timeSize)) {
			int size = Integer.parseInt(timeSize);
			if(height == 0){
				height = PublicMethod.dip2px(context, 40);
			}
			if(size>10&&size<=20){
				width = PublicMethod.dip2px(context, 130);
			}else if(size>20&&size<=30){
				width = PublicMethod.dip2px(context, 140);
			}else if(size>30&&size<=40){
				width = PublicMethod.dip2px(context, 150);
			}else if(size>40&&size<=50){
				width = PublicMethod.dip2px(context, 160);
			}else if(size>50&&size<=60){
				width = PublicMethod.dip2px(context, 180);
			}else if(size>0&&size<=10){
				switch(size){
				case 2:
					width = PublicMethod.dip2px(context, 85);
					break;
				case 3:	
					width = PublicMethod.dip2px(context, 90);
					break;
				case 4:
					width = PublicMethod.dip2px(context, 95);
					break;
				case 5:
					width = PublicMethod.dip2px(context, 100);
					break;
				case 6:
					width = PublicMethod.dip2px(context, 105);
					break;
				case 7:
					width = PublicMethod.dip2px(context, 110);
					break;
				case 8:
					width = PublicMethod.dip2px(context, 115);
					break;
				case 9:
					width = PublicMethod.dip2px(context, 120);
					break;
				case 10:
					width = PublicMethod.dip2px(context, 125);
					break;
				default:
					width = PublicMethod.dip2px(context, 80);
					break;
				}
				
				
			}
			// The height is written back as well, so both dimensions come from the fields.
			android.view.ViewGroup.LayoutParams layoutParams = audio_rl.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			audio_rl.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void setMessage(MyMessage myMessage, User user, String groupNickName) {
		try {
			PayLoadBean payLoadBean = JsonUtils.resultData(myMessage.getPayLoad(), PayLoadBean.class);
			if(payLoadBean != null){
				String url = HttpUser.IMG_URL_ALl + payLoadBean.getMessageid();
				String urlFilePath = payLoadBean.getMessageid();
				String substring = payLoadBean.getMessageid();
				try {
					substring = urlFilePath.substring(urlFilePath.lastIndexOf("/"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String audioPath;
				if(isGroup){
					 audioPath = SpeexAudioUtils.getChatAudioPath("g"+chatId + substring);
				}else {
				 	audioPath = SpeexAudioUtils.getChatAudioPath(chatId + substring);
				}
				File file = new File(audioPath);
				if(!file.exists()){  //如果本地没有，就去网上下载
					// Clips sent by the current user are not fetched; their playback uses the
					// thumb path instead.
					if(!myMessage.getFrom().equals(HttpUser.userId)){
						HttpXUtil.downloadAudioFile(url, audioPath, payLoadBean.getMessageid());		
					}
				} 
				
				if(audio_no_read_img != null){
					// An isPlay of "1" means the clip was already played, so the unread dot stays
					// hidden.
					if("1".equals(payLoadBean.getIsPlay())){
						audio_no_read_img.setVisibility(View.INVISIBLE);
					}else {
						audio_no_read_img.setVisibility(View.VISIBLE);
					}
				}
				
				audio_rl.setTag(payLoadBean);
				if(audio_img != null){
					SpeexAudioUtils.initAnimationDrawable(payLoadBean.getMessageid(), (AnimationDrawable)audio_img.getDrawable(), audio_img_nor);
				}
				// The status moves to Uploading before the upload starts, so binding the same
				// message again does not start a second upload.
				if(myMessage.getStatus()==MessageStatus.Sending){
					myMessage.setStatus(MessageStatus.Uploading);
					uploadAudio(payLoadBean.getThumb(), HttpUser.userId, payLoadBean.getKey());	
				}
				// The duration shows with a trailing double quote, e.g. 7 becomes 7".
				audio_time_size_tv.setText(payLoadBean.getTimeSize()+"\"");
				setLayoutWidth(payLoadBean.getTimeSize());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		faileImage.setTag(myMessage);
		this.myMessage = myMessage;
		super.setUser(user, groupNickName);
		super.setStatus(myMessage.getStatus());
		super.setTime(MyDate.getDateFromLong(myMessage.getMsgTime()));
		if(isGroup){
			if(chat_identity_tv != null){
				String groupUserShipType = "";
				String payload = myMessage.getPayLoad();
				if(StringUtils.isNotEmty(payload)){
					groupUserShipType = JsonUtils.readjsonString("groupUserShipType", payload);
				}
				PublicMethod.setGroupChatIdentity(mContext, chat_identity_tv, chat_nick_name_tv, groupUserShipType, 12);
			}
			if(chat_nick_name_tv != null){
				chat_nick_name_tv.setVisibility(View.VISIBLE);
				String nickName = "";
				// The display name is the group nickname if set, else the user's alias, else the
				// nickname; user must not be null here.
				if(StringUtils.isNotEmty(groupNickName)){
					nickName = groupNickName;
				}else{
					if(StringUtils.isNotEmty(user.getAlias())){
						nickName = user.getAlias();
					}else{
						nickName = user.getNickname();
					}
				}
				chat_nick_name_tv.setText(nickName);
			}
		}else {
			if(chat_nick_name_tv != null){
				chat_nick_name_tv.setVisibility(View.GONE);
			}	
		}
		initTeamPositionTextView(myMessage.getTeamPosition());
		// Room-chat messages in groups get their own bubble background and text color for each
		// side.
		if(isGroup&&PublicMethod.isRoomChat(myMessage.getMsgtype())){
			if(isLeft){
				audio_rl.setBackgroundResource(R.drawable.chat_room_other_send);
				audio_time_size_tv.setTextColor(mContext.getResources().getColor(R.color.chat_room));
			}else {
				audio_rl.setBackgroundResource(R.drawable.chat_room_me_send);
				audio_time_size_tv.setTextColor(mContext.getResources().getColor(R.color.game_room_all_color));
			}
		}
		
	}

	@SuppressWarnings("deprecation")
	private void initTeamPositionTextView(String teamPosition) {
		try {
			if(team_title_tv!= null) {
				team_title_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setMsgContent(CharSequence msgContentStr) {
	}

	@Override
	public void setMsgDetailBtnListener(OnLongClickListener onLongClickListener) {
		audio_rl.setOnLongClickListener(onLongClickListener);
		
	}
	
	/**
	 * Upload progress is forwarded to the image-message listener as start, success with the server
	 * response, or failure; onLoading does nothing.
	 */
	private void uploadAudio(String filePath,String userId,String key){  //进行上传
		try {
		    UpLoadFileService upLoadFileService = new UpLoadFileService();
		    upLoadFileService.setUpLoadListener(new UpLoadListener() {
				@Override
				public void onStart() {
					onSendImageMessageListener.startUploadImage(myMessage);
				}
				@Override
				public void onSuccess(String responseInfo,String imgPath) {
					onSendImageMessageListener.onSendImage(myMessage,responseInfo,true);
				}

				@Override
				public void onLoading(long total, long current) {
					
				}
				@Override
				public void onFailure(String msg) {
					onSendImageMessageListener.failureUploadImage(myMessage);	
				}
			});
		    upLoadFileService.startUpLoadAudio(mContext, filePath,key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	@Override
	public void reSendMessage() {
		if(myMessage.getStatus()==MessageStatus.UploadFaile){
			try {
				myMessage.setStatus(MessageStatus.Uploading);
				PayLoadBean payLoadBean = JsonUtils.resultData(myMessage.getPayLoad(),PayLoadBean.class);
				uploadAudio(payLoadBean.getThumb(), HttpUser.userId,payLoadBean.getKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			onResendListener.onResend(myMessage, true);	
		}		
	}

	@Override //传感器值发生改变就会执行
	public void onSensorChanged(SensorEvent event) {
		// 传感器信息改变时执行该方法
		long time = System.currentTimeMillis();  
		long timeD = time - lastAllTime;
		lastAllTime = time;
		float f_proximiny = event.values[0]; //达到最大量程视为远离，否则视为贴近
		if(lastAllTime == 0 || timeD>=500 || f_proximiny >= mProximiny.getMaximumRange()) {
			if(f_proximiny >= mProximiny.getMaximumRange()) {
				audioManager.setSpeakerphoneOn(true);
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				
				if(onSensorManagerListener != null) {
					onSensorManagerListener.onOpenSpeakerphone(true);
				}
			}else {
				long time1 = System.currentTimeMillis();  
				long timeD1 = time1 - lastCloseTime;
				lastCloseTime = time1;
				if(lastCloseTime == 0 || timeD1>=2000) {
					
					audioManager.setSpeakerphoneOn(false);
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, AudioManager.FLAG_PLAY_SOUND);
					
					if(onSensorManagerListener != null) {
						onSensorManagerListener.onCloseSpeakerphone(true);
					}
					
					// 释放音频文件路径，使之能够播放
					SpeexAudioUtils.lastFilePath = null;
					onClickPlayAudio(true);
				}
			}
		}
		
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 当传感器精度改变时执行该方法	
	}

}
