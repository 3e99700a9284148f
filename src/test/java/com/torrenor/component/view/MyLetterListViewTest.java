/*
 * Checks that MyLetterListView maps touch heights to its letters and tells the listener only when
 * the touched letter changes. The listener records each letter it receives.
 */
package com.torrenor.component.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyLetterListViewTest {

	@Test
	public void touchPicksTheLetterAtThatHeightOnceEach() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyLetterListView view = new MyLetterListView(activity);
		final List<String> letters = new ArrayList<String>();
		view.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 28 letters share 280 px: 10 px each.
		view.layout(0, 0, 30, 280);

		// With 10 px per letter, y=5 gives index 0, which is ☆.
		touch(view, MotionEvent.ACTION_DOWN, 5);
		// y=15 gives index 1, which is A.
		touch(view, MotionEvent.ACTION_MOVE, 15);
		// y=18 is still index 1, so nothing new is reported.
		touch(view, MotionEvent.ACTION_MOVE, 18);
		// y=265 gives index 26, which is Z.
		touch(view, MotionEvent.ACTION_MOVE, 265);
		// y=275 gives index 27, which is #.
		touch(view, MotionEvent.ACTION_MOVE, 275);
		// Neither y=300 nor y=-5 adds an entry to the list.
		touch(view, MotionEvent.ACTION_MOVE, 300);
		touch(view, MotionEvent.ACTION_MOVE, -5);
		// Lifting and pressing again at the same height adds one more #, which is the fifth
		// expected entry.
		touch(view, MotionEvent.ACTION_UP, 275);
		touch(view, MotionEvent.ACTION_DOWN, 275);

		List<String> expected = new ArrayList<String>();
		expected.add("☆");
		expected.add("A");
		expected.add("Z");
		expected.add("#");
		expected.add("#");
		assertEquals(expected, letters);
	}

	private static void touch(MyLetterListView view, int action, float y) {
		// Down time and event time are 0, and x=10 lies inside the view's 30 px width.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
