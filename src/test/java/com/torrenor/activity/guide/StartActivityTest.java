/*
 * Runs StartActivity under Robolectric, lets its main looper run four seconds, and reads the one
 * intent it started, so each test checks which screen the splash picks: the guide on a first
 * start, the main screen with a saved login, and the role screen when the saved login has an empty
 * role list. The guide test jumps to the last of its six pages, taps its login button, and then
 * builds a second guide to check the shorter pager.
 */
package com.torrenor.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.MainActivity;
import com.torrenor.activity.login.LoginActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.application.Constants;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.PullParseXml;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: the splash, then the guide and on to login; with a saved login the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class StartActivityTest {

	@After
	public void tearDown() throws Exception {
		AppUnderTest.stop();
	}

	/** Runs the start screen for its four seconds and answers the screen it moved to. */
	private Intent startScreenLeadsTo() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash's move to the next screen fires only once the looper's clock has run four
		// seconds; a shorter idle would leave nothing started and fail the finishing check.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertTrue(start.isFinishing());
		// getNextStartedActivity removes the intent it returns, so each caller can read it only
		// once.
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void aFirstStartShowsTheGuidePagesAndTheirLastPageOpensLogin() {
		Intent guideIntent = startScreenLeadsTo();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.fts_libs_viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		// Index 5 is the last of the six pages; passing false skips the scroll animation, and the
		// idle below lays the page out.
		pager.setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idle();
		View login = null;
		// The pager keeps more than one page as children, and every page uses the same ids, so the
		// page whose bottom layout is visible is the one whose login button counts; if none is
		// visible, login stays null and the click throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.guide_bottom_layout).getVisibility() == View.VISIBLE) {
				login = page.findViewById(R.id.guide_login);
			}
		}
		login.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// later starts show only the last page
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// The second guide is built in the same application state as the first, and the adapter
		// then holds one page.
		assertEquals(1, ((ViewPager) again.findViewById(R.id.fts_libs_viewpager)).getAdapter().getCount());
	}

	@Test
	public void aSavedLoginGoesStraightToTheMainScreen() {
		// Leaves a saved login behind, which StartActivity reads on its own start.
		AppUnderTest.login();

		assertEquals(MainActivity.class.getName(), startScreenLeadsTo().getComponent().getClassName());
	}

	@Test
	public void aSavedLoginWithoutRolesAsksForARole() {
		AppUnderTest.login();
		// Overwrites the saved role list of this user, the file named "charactersList" plus the
		// user id, with an empty JSON array.
		PullParseXml.SaveFile(RuntimeEnvironment.getApplication(), "[]", "charactersList" + HttpUser.userId, false);

		Intent next = startScreenLeadsTo();
		assertEquals(RegistetRoseActivity.class.getName(), next.getComponent().getClassName());
		// The extra tells the role screen that a login with no role led there.
		assertTrue(next.getBooleanExtra(Constants.INTENT_IS_LOGIN_NO_CHARACTER, false));
	}
}
