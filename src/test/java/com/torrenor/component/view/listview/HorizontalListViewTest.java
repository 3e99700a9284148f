/*
 * Feeds HorizontalListView real touch events and checks which adapter position each tap reports,
 * both before and after a drag scrolls the row. Four items 100 px wide sit in a list 250 px wide,
 * so the list first shows item 0 at 0–100, item 1 at 100–200 and part of item 2 from x=200.
 */
package com.torrenor.component.view.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

	@Test
	public void tapPicksTheItemUnderTheFingerAfterScrolling() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fixed 100×50 size gives each item known edges, which the tap positions rely
				// on.
				TextView view = new TextView(activity);
				view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
				view.setText("item " + position);
				return view;
			}
		});
		final List<Integer> taps = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				taps.add(position);
			}
		});
		FrameLayout root = new FrameLayout(activity);
		// The list is 250 px wide, so x=150 falls inside item 1 before any scroll.
		root.addView(list, new FrameLayout.LayoutParams(250, 50));
		activity.setContentView(root);
		// Running the main looper lets layout place the children, so taps have views to hit.
		shadowOf(Looper.getMainLooper()).idle();

		// The first tap lands on item 1, the first expected entry.
		tap(list, 150);
		// Dragging 120 px to the left and holding still (no fling) shows x=150 over item 2.
		long t = SystemClock.uptimeMillis();
		send(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 25, 0));
		for (int i = 1; i <= 6; i++) {
			// Moves from 180 to 80 in steps of 20 px, 10 ms apart.
			send(list, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200 - 20 * i, 25, 0));
		}
		// Two more moves at x=80, 400 ms and 800 ms later, leave no speed at release, so the list
		// does not fling past the 120 px dragged.
		send(list, MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 80, 25, 0));
		send(list, MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, 80, 25, 0));
		send(list, MotionEvent.obtain(t, t + 810, MotionEvent.ACTION_UP, 80, 25, 0));
		// Lets any posted scroll work finish before the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After scrolling 120 px, x=150 shows content at 270, which falls inside item 2 (200–300).
		tap(list, 150);

		List<Integer> expected = new ArrayList<Integer>();
		expected.add(1);
		expected.add(2);
		assertEquals(expected, taps);
	}

	private static void tap(HorizontalListView list, float x) {
		long t = SystemClock.uptimeMillis();
		send(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 25, 0));
		send(list, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 25, 0));
		// Each tap is followed by a one-second idle, so posted or delayed click handling runs
		// before the next gesture starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void send(HorizontalListView list, MotionEvent event) {
		list.dispatchTouchEvent(event);
		event.recycle();
	}
}
