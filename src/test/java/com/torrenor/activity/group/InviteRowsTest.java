package com.torrenor.activity.group;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.team.InvitesTeamMemberActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The friends' invite lists of a group and of a team, after a login with Bob as my friend: his
 * row as the list lays it out shows his name and a check box, and the letter bar beside the list
 * keeps its letters apart however short it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class InviteRowsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void aFriendsRowShowsHisNameOnBothInviteLists() {
		screens.follow(ME, BOB);
		screens.follow(BOB, ME);
		showsRowOf(open(InvitesGroupMemberByFriendsActivity.class, new Intent()), R.id.friend_attention_lv, "Bob");
		InvitesTeamMemberActivity team = open(InvitesTeamMemberActivity.class, new Intent());
		showsRowOf(team, R.id.mlist, "Bob");

		// the team's bar shares the screen with buttons: each letter's size within its share of the height
		View bar = team.findViewById(R.id.MyLetterListView01);
		final float share = (float) bar.getHeight() / 28;
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				assertTrue(text + " drawn " + paint.getTextSize() + " px high in " + share, paint.getTextSize() <= share);
			}
		});
	}

	/** The list lays out a row in which the name and a check box are seen. */
	private static void showsRowOf(Activity screen, int listId, final String name) {
		final ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				boolean named = false, box = false;
				for (View v : ContactsScreens.all(list.getChildAt(i))) {
					boolean seen = v.isShown() && v.getGlobalVisibleRect(new Rect());
					named |= seen && v instanceof TextView && name.contentEquals(((TextView) v).getText());
					box |= seen && v instanceof CheckBox;
				}
				if (named && box) {
					return true;
				}
			}
			return false;
		});
	}
}
