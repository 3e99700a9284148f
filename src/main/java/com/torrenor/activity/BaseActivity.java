/*
 * Watches every touch for a quick two-finger pinch and, when one is seen, sets a preference flag
 * and brings MainActivity to the front instead of passing the event on. Any other event goes to
 * the normal dispatch. The fields carry the gesture state from one touch event to the next.
 */
package com.torrenor.activity;

import android.content.Intent;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.torrenor.utils.common.MysharedPreferences;

public abstract class BaseActivity extends BaseParentActivity{
	private MysharedPreferences mysharedPreferences=MysharedPreferences.getInstance();
	int type=0;//0-1 二指
	float startDist = 0f;
	float moveDist = 0f;
	long startTime=0;
	long endTime=0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed=true;
		try
		{
			// 监听多点触控
			// 多点触摸
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// When a second finger goes down, the starting spread and time are recorded, and
				// setting type to 1 arms the check made on pointer-up.
				startDist = distance(event);
				startTime=System.currentTimeMillis();
				type=1;
				break;
			case MotionEvent.ACTION_MOVE:
				if(type==1)
				{
					moveDist = distance(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if(type==1)
				{
					long duration=System.currentTimeMillis()-startTime;
					if (moveDist < startDist) {// 缩放
						// Example: a start spread of 500 px and a last move of 280 px gives 220,
						// which is at least 200, so the pinch fires if the fingers lift within 500
						// ms.
						if (startDist-moveDist>=200  && duration>0 &&  duration<500)// 表示缩放手势生效
						{
							mysharedPreferences.putBooleanValue("isGestureShow",true);
							Intent it = new Intent(this,MainActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
							// Returning before super.dispatchTouchEvent means the views never
							// receive this pointer-up.
							return consumed;
						}
					}
				}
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
			consumed=super.dispatchTouchEvent(event);
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			consumed=false;
		}
		return consumed;
	}

	private float distance(MotionEvent event) {
		float result=0;
		try
		{
			// With fewer than two pointers the distance stays 0.
			if(event.getPointerCount()>=2)
			{
				float x = event.getX(1) - event.getX(0);
				float y = event.getY(1) - event.getY(0);
				result= FloatMath.sqrt(x * x + y * y);
			}
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			result=0;
		}
		return result;
	}
}
