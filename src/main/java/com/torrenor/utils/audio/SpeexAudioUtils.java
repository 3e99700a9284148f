/*
 * Holds one app-wide Speex recorder and one Speex player in static fields, along with the per-user
 * directory for chat audio. Recording runs the recorder on a new thread; stopping returns the
 * recorder's setRecording result, or "" if no recorder was ever made. playAudio works as a toggle:
 * tapping the file that is still playing closes it, while any other file closes current playback,
 * moves the static audioId and animation to the new item, and starts playback 300 ms later.
 * initAnimationDrawable lets recycled list rows restore the animated or idle icon by comparing
 * their id with audioId.
 */
package com.torrenor.utils.audio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.torrenor.model.HttpUser;
import com.torrenor.utils.audio.speex.SpeexPlayer;
import com.torrenor.utils.audio.speex.SpeexRecorder;
import com.torrenor.utils.common.StringUtils;

public class SpeexAudioUtils {

	private static SpeexRecorder recorderInstance = null;
	private static SpeexPlayer speexPlayer = null;

	public static AnimationDrawable drawable;
	public static ImageView audio_img_nor;
	// 靠近关闭 播放标识
	public static String audioId;
	// 最后一次播放路径
	public static String lastFilePath;

	/**
	 * The current HttpUser.userId folder is appended each time the path is built.
	 */
	private static final String AUDIO_AMR_FILENAME = "GameChating/audio/";

	private static Handler playHandler = null;
	private static Runnable pendingPlay = null;

	/**
	 * 开始录音
	 * 
	 * @param filePath
	 *            录音文件路径
	 * @param maxAmplitudeListener
	 *            增长
	 * @param closeListener
	 *            录音结束
	 */
	public static void startRecord(String filePath,
			SpeexRecorder.MaxAmplitudeListener maxAmplitudeListener,
			SpeexRecorder.OnSpeexWriteCloseListener closeListener) {
		// Replaces the static reference, so the stop and query methods act only on the most recent
		// recorder.
		recorderInstance = SpeexRecorder.getSpeexRecorder(filePath);
		recorderInstance.setMaxAmplitudeListener(maxAmplitudeListener);
		recorderInstance.setOnSpeexWriteCloseListener(closeListener);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true, false);
	}

	/**
	 * 停止录音
	 */
	public static String stopRecord() {
		// The reference is kept after stopping, so isRecording afterwards reports the recorder's
		// own flag rather than false.
		return recorderInstance != null ? recorderInstance.setRecording(false,
				false) : "";
	}

	/**
	 * 停止录音
	 */
	public static String stopRecord(boolean isFinish) {
		return recorderInstance != null ? recorderInstance.setRecording(false,
				isFinish) : "";
	}

	/**
	 * 判断是否正在录音
	 */
	public static boolean isRecording() {
		return recorderInstance != null ? recorderInstance.isRecording() : false;
	}

	public static void initAnimationDrawable(String tempAudioId,
			AnimationDrawable convertDrawable, ImageView convertNorImg) {
		// A null or empty row id never matches, so that row always shows the idle icon and its
		// animation is stopped.
		if (StringUtils.isNotEmty(tempAudioId)
				&& tempAudioId.equals(SpeexAudioUtils.audioId)) {
			if (convertDrawable != null) {
				convertDrawable.start();
			}
			if (convertNorImg != null) {
				convertNorImg.setVisibility(View.GONE);
			}
		} else {
			if (convertDrawable != null) {
				convertDrawable.stop();
			}
			if (convertNorImg != null) {
				convertNorImg.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void playAudio(
			final String filePath,
			final AnimationDrawable drawable,
			final ImageView audio_img_nor,
			String audioId,
			final SpeexPlayer.AudioPlayEndListener playEndListener,
			boolean isBySensor /*
								 * 是否是被动播放（距离感应回调）被动播放 不播放开始声音
								 */) {
		// Example: tapping the same voice message twice while it plays closes it with close(true)
		// and shows its idle icon again. The static drawable is cleared only when a drawable was
		// passed in.
		if (StringUtils.isNotEmty(filePath) && filePath.equals(lastFilePath)
				&& speexPlayer != null && speexPlayer.isPlaying()) {
			initAudioPlayer(true);
			if (drawable != null) {
				drawable.stop();
				SpeexAudioUtils.drawable = null;
			}
			if (audio_img_nor != null) {
				audio_img_nor.setVisibility(View.VISIBLE);
			}
		} else {
			// Sensor-triggered playback closes through closeBySensor; per the parameter note,
			// passive playback plays no start sound.
			if (isBySensor) {
				initAudioPlayerBySensor();
			} else {
				initAudioPlayer(false);
			}

			SpeexAudioUtils.audioId = audioId;

			// The previous row's animation is stopped and its idle icon restored before the new
			// row takes over the static references.
			if (SpeexAudioUtils.drawable != null) {
				SpeexAudioUtils.drawable.stop();
			}

			if (SpeexAudioUtils.audio_img_nor != null) {
				SpeexAudioUtils.audio_img_nor.setVisibility(View.VISIBLE);
			}
			SpeexAudioUtils.drawable = drawable;
			SpeexAudioUtils.audio_img_nor = audio_img_nor;
			// 延迟播放音频
			if (playHandler != null && pendingPlay != null) {
				playHandler.removeCallbacks(pendingPlay);
			}
			// new Handler() binds to the calling thread's Looper, so this method must be called
			// from a thread that has one, such as the UI thread.
			playHandler = new Handler();
			pendingPlay = new Runnable() {
				@Override
				public void run() {
					if (drawable != null) {
						drawable.start();
					}
					if (audio_img_nor != null) {
						audio_img_nor.setVisibility(View.GONE);
					}
					speexPlayer = SpeexPlayer.getSpeexPlayer(filePath);
					speexPlayer.startPlay(drawable, audio_img_nor,
							playEndListener);
					// lastFilePath changes only once playback has begun. During the 300 ms delay,
					// tapping the same file again takes the else branch and reschedules the start
					// instead of stopping it.
					lastFilePath = filePath;
				}
			};
			playHandler.postDelayed(pendingPlay, 300);
		}
	}

	public static void initAudioPlayer(boolean isEnd) {
		if (speexPlayer != null) {
			speexPlayer.close(isEnd);
		}
	}

	public static void initAudioPlayerBySensor() {
		if (speexPlayer != null) {
			speexPlayer.closeBySensor();
		}
	}

	/**
	 * 语音存储路径
	 */
	public static String getChatAudioFilePath() {
		String mAudioAMRPath = "";
		// When external storage is not mounted the result is "", and getChatAudioPath then returns
		// the bare name. Example: userId "42" gives "<external root>/GameChating/audio/42/".
		if (isSdcardExit()) {
			String fileBasePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			mAudioAMRPath = fileBasePath + "/" + AUDIO_AMR_FILENAME
					+ HttpUser.userId + "/";
		}
		return mAudioAMRPath;
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSdcardExit() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取语音绝对路径
	 * 
	 * @param audioName
	 *            语音名称
	 */
	public static String getChatAudioPath(String audioName) {
		return getChatAudioFilePath() + audioName;
	}
}
