package com.torrenor.utils.common;

import android.os.CountDownTimer;

/**
 * 倒计时, 把每次计时和结束交给 OnTickListener
 */
public class CountDown extends CountDownTimer {

	public interface OnTickListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}

	private OnTickListener onTickListener;

	public CountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setOnTickListener(OnTickListener onTickListener) {
		this.onTickListener = onTickListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (onTickListener != null) {
			onTickListener.onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if (onTickListener != null) {
			onTickListener.onFinish();
		}
	}
}
