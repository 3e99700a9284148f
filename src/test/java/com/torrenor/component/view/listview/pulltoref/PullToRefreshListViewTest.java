/*
 * Exercises PullToRefreshListView with three rows and a listener that counts pull-down refreshes
 * in downs and pull-up refreshes in ups. Each test picks a Mode, drags with drag, and checks the
 * counts, the refreshing flag and the scroll offset. JUnit builds a new instance per test, so the
 * counters start at zero each time.
 */
package com.torrenor.component.view.listview.pulltoref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	/**
	 * These count listener calls: downs for pull-down, ups for pull-up.
	 */
	private int downs, ups;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downs++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ups++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags from y=400 by dy pixels and lets go. */
	private void drag(float dy) {
		long t = SystemClock.uptimeMillis();
		send(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// Ten even steps; for dy=300 the moves run 430, 460, … up to 700.
		for (int i = 1; i <= 10; i++) {
			send(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 10, 0));
		}
		send(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
		// Idling runs work the list posted on release, such as scrolling back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(MotionEvent event) {
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullDownRefreshesOnceUntilComplete() {
		// BOTH allows pulls from either end, so only the drag direction decides which callback
		// runs.
		list.setMode(PullToRefreshBase.Mode.BOTH);
		drag(300);
		assertEquals(1, downs);
		assertTrue(list.isRefreshing());

		drag(300);
		// While a refresh is running, a new pull does not call the listener again.
		assertEquals("no second refresh while one runs", 1, downs);

		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
		// After completion, the list scrolls back to offset 0.
		assertEquals(0, list.getScrollY());

		// A pull after completion refreshes again; no pull-up ever happened, so ups stays 0.
		drag(300);
		assertEquals(2, downs);
		assertEquals(0, ups);
	}

	@Test
	public void shortPullOrDisallowedDirectionDoesNothing() {
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A 40 px pull is too short to trigger a refresh. The -300 pull goes up, which
		// PULL_FROM_START does not allow.
		drag(40);
		drag(-300);
		assertEquals(0, downs);
		assertEquals(0, ups);
		assertFalse(list.isRefreshing());
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void pullUpLoadsMoreWhenEndAllowed() {
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(-300);
		assertEquals(1, ups);
		assertEquals(0, downs);
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
	}

	@Test
	public void hiddenHeaderStillRefreshesWithoutAGap() {
		list.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is hidden, yet the pull still refreshes, and the list is not left scrolled
		// open.
		list.setHeaderLayoutVisibility(false);
		drag(300);
		assertEquals(1, downs);
		assertTrue(list.isRefreshing());
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void headerRowComesBeforeTheData() {
		ListView listView = list.getRefreshableView();
		// Position 0 belongs to the header row the list adds, so the adapter's "a" and "c" appear
		// at positions 1 and 3.
		assertEquals("a", listView.getItemAtPosition(1));
		assertEquals("c", listView.getItemAtPosition(3));
	}
}
