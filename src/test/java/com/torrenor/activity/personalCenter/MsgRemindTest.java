/*
 * Both tests store a quiet-hours record for the current user that is switched off, running 22:30
 * to 07:00. Each waits until the reminder page shows the start time before tapping the switch. The
 * first reaches the page from settings and expects the tap to save isOpen "1" with the times
 * unchanged. The second taps while no network is active and expects the network error toast. It
 * then restores the network and expects the next tap to switch the quiet hours on.
 */
package com.torrenor.activity.personalCenter;

import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The message reminders from the settings: the quiet hours the server keeps, shown and switched on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class MsgRemindTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void theQuietHoursAreReadAndSwitchedOn() {
		JSONObject quiet = new JSONObject();
		quiet.put("userid", ME);
		quiet.put("isOpen", "0");
		quiet.put("beginTime", "22:30");
		quiet.put("endTime", "07:00");
		screens.backend.store.insert("notifyTime", quiet);

		SettingActivity settings = open(SettingActivity.class, new Intent());
		click(settings, 2131364363);
		MsgRemindActivity remind = next(settings, MsgRemindActivity.class);
		TextView start = (TextView) remind.findViewById(R.id.start_time_tv);
		// The switch is tapped only once the stored times are on screen.
		until(() -> start.getText().length() > 0);

		click(remind, R.id.switch_time_frame_Image);
		until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The inserted object itself is checked, since the store keeps and updates that same
		// record.
		assertEquals("1", quiet.getString("isOpen"));
		assertEquals("22:30", quiet.getString("beginTime"));
		assertEquals("07:00", quiet.getString("endTime"));
	}

	@Test
	public void aSwitchThatFailedOfflineIsNotKept() {
		JSONObject quiet = new JSONObject();
		quiet.put("userid", ME);
		quiet.put("isOpen", "0");
		quiet.put("beginTime", "22:30");
		quiet.put("endTime", "07:00");
		screens.backend.store.insert("notifyTime", quiet);
		MsgRemindActivity remind = open(MsgRemindActivity.class, new Intent());
		TextView start = (TextView) remind.findViewById(R.id.start_time_tv);
		until(() -> start.getText().length() > 0);

		ConnectivityManager cm = (ConnectivityManager) remind.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline tap.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With a null active network, connectivity checks see the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(remind, R.id.switch_time_frame_Image);
		until(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// The network is restored before the second tap, so that tap can succeed.
		shadowOf(cm).setActiveNetworkInfo(online);
		// the quiet hours are still off, so the next tap turns them on
		click(remind, R.id.switch_time_frame_Image);
		until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", quiet.getString("isOpen"));
	}
}
