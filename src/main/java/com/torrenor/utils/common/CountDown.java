/*
 * Drives ticks through a main-looper Handler. start fixes the end time and posts a first message
 * at once; each handled message then either finishes or ticks and posts the next. start, cancel
 * and the handler share the instance lock, so the listener runs under it.
 */
package com.torrenor.utils.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时, 把每次计时和结束交给 OnTickListener. 计时在主线程上进行, 所以在没有 Looper 的线程
 * (收聊天消息的线程) 上也可以创建、开始和取消.
 */
public class CountDown {

	public interface OnTickListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	private static final int MSG = 1;

	private final long millisInFuture;
	private final long countDownInterval;
	private long stopTimeInFuture;
	private boolean cancelled;
	private OnTickListener onTickListener;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDown.this) {
				// A message already taken off the queue when cancel ran still arrives here, and
				// this check drops it.
				if (cancelled) {
					return;
				}
				long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else {
					onTick(millisLeft);
					// Waits at most the time left, so the last wait ends on the finish. With 10000
					// ms and 3000 ms steps, it ticks at about 10000, 7000, 4000 and 1000, then
					// finishes 1000 later.
					sendMessageDelayed(obtainMessage(MSG), Math.min(millisLeft, countDownInterval));
				}
			}
		}
	};

	public CountDown(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public synchronized CountDown start() {
		cancelled = false;
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		// Drops a pending message so a restart does not run two chains.
		handler.removeMessages(MSG);
		handler.sendMessage(handler.obtainMessage(MSG));
		return this;
	}

	public synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG);
	}

	public void setOnTickListener(OnTickListener onTickListener) {
		this.onTickListener = onTickListener;
	}

	public void onTick(long millisUntilFinished) {
		if (onTickListener != null) {
			onTickListener.onTick(millisUntilFinished);
		}
	}

	public void onFinish() {
		if (onTickListener != null) {
			onTickListener.onFinish();
		}
	}
}
