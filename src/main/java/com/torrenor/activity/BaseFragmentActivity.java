/*
 * FragmentActivity base that adds two things to the usual lifecycle housekeeping. First, every
 * touch tries to hide the soft keyboard. Second, each touch goes through a two-finger pinch
 * detector before normal dispatch, and a quick inward pinch jumps to MainActivity. onCreate stores
 * the screen metrics and the application context. onResume clears the offline counters, tints the
 * title bar and starts analytics. onPause ends analytics in the required order, and onDestroy
 * closes the shared dialog and cancels this class's tasks.
 */
package com.torrenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torrenor.R;
import com.torrenor.application.Constants;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.PullParseXml;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	/** 屏幕宽度 */
    protected int mScreenWidth;
    /** 屏幕高度 */
    protected int mScreenHeight;
    /** 屏幕密度 */
    protected float mDensity;

    public Context mContext;
	/**
	 * Singleton preferences that receive the "isGestureShow" flag when a pinch fires.
	 */
	private MysharedPreferences mysharedPreferences=MysharedPreferences.getInstance();
	/**
	 * type 1 means a second finger went down and tracking is active. Every pointer-up that does
	 * not trigger the pinch resets it to 0.
	 */
	int type=0;//0-1 二指
	float startDist = 0f;
	float moveDist = 0f;
	long startTime=0;
	long endTime=0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Starts as true so that both early returns report the event as consumed.
		boolean consumed=true;
		//触摸时收起键盘
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// If nothing has focus, getCurrentFocus() is null and the resulting exception is
			// swallowed, so touches still proceed.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);  
		}catch (Exception e) {
			// 没有焦点视图时忽略
		}
		try
		{
			// 监听多点触控
			// 多点触摸
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDist = distance(event);
				startTime=System.currentTimeMillis();
				type=1;
				break;
			case MotionEvent.ACTION_MOVE:
				if(type==1)
				{
					// Only the latest sample is kept, so the test compares the final spread, not
					// the smallest one reached.
					moveDist = distance(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if(type==1)
				{
					// endTime holds elapsed milliseconds since the second finger went down, not a
					// timestamp.
					endTime=System.currentTimeMillis()-startTime;
					if (moveDist < startDist) {// 缩放
						// Example: the spread falls from 600 to 350 px (250 ≥ 200) within 300 ms,
						// so the flag is saved and MainActivity is started with CLEAR_TOP.
						if (startDist-moveDist>=200 && endTime>0 &&  endTime<500)// 表示缩放手势生效
						{
							mysharedPreferences.putBooleanValue("isGestureShow",true);
							Intent it = new Intent(this,MainActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
							return consumed;
						}
					}
				}
				// Also reached when type is 0 or the pinch was too small or slow, so the next
				// gesture starts from a clean state.
				type=0;
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return consumed;
		}
		try
		{
			// An IllegalArgumentException thrown during normal dispatch is logged and the event is
			// reported as not consumed.
			consumed=super.dispatchTouchEvent(event);
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			consumed=false;
		}
		return consumed;
	}

	private float distance(MotionEvent event) {
		float result;
		try
		{
			if(event.getPointerCount()>=2)
			{
				float x = event.getX(1) - event.getX(0);
				float y = event.getY(1) - event.getY(0);
				result= FloatMath.sqrt(x * x + y * y);
			}else{
				result=0;
			}
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			result=0;
		}
		return result;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 在onCreate方法中才能调用getWindow方法，才能获得Activity实例
        // 获取屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mDensity = metric.density;
        // The application context outlives this activity and is kept for callers that need one.
        mContext = getApplicationContext();
    }
	
    @Override
    protected void onResume() {
        refreshNotification();
        View title_top_rl = findViewById(R.id.title_top_rl);
        if(title_top_rl != null){
            PublicMethod.setGameColorByGameId(this,title_top_rl,null,HttpUser.gameid);
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // onPageStart runs before onResume here, and onPause does the reverse, as the existing
        // comment there requires.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());//保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * 功能描述：清除离线未读消息记录
     */
    private void refreshNotification(){
        PullParseXml.SaveFile(this, "", Constants.OFF_LINE_USER_NUM, false);
        PullParseXml.SaveFile(this, "", Constants.OFF_LINE_MSG_PACKET_IDS, false);
        PullParseXml.SaveFile(this, String.valueOf(0),
                Constants.OFF_LINE_MSG_NUM, false);
    }

    @Override
    protected void onDestroy() {
        PublicMethod.closeDialog();

        // 取消本页面的异步任务
        AsyncTaskService.clearTask(getClass().getName());
        super.onDestroy();
    }
}
