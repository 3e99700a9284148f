/*
 * Covers the add-friends entry points: searching by nickname, by game role, by guild, and through
 * the phone's address book. The role and guild searches share one form. It is opened and its first
 * game's fields are built through formShown, a server is chosen in ServerNameSelectActivity
 * through pickServer, and the fields are found by their hint with field. Results are checked on
 * the list activity each search starts, and refusals through the latest toast and the absence of a
 * started activity. The address-book test registers its own contacts provider so the screen reads
 * two known rows.
 */
package com.torrenor.activity.contacts;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.finder.FinderContactsActivity;
import com.torrenor.activity.finder.SearchUserByNickNameActivity;
import com.torrenor.activity.login.SelectGameListActivity2;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.activity.login.ServerNameSelectActivity;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding a player from the add-friends screen by his nickname, by his game role (game, server
 * and role name) or among the phone's contacts, or by his guild (game, server and guild name, the
 * form's "org" search).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class SearchFriendByRoleActivityTest {

	/**
	 * A fresh ContactsScreens per test supplies the backend store, the follow relation and the
	 * helpers imported above.
	 */
	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	private SearchFriendByRoleActivity searchScreen() {
		// The form is reached the way a player reaches it, from the add-friends screen's game-role
		// entry, rather than being started directly.
		AddFriendsActivity add = ContactsScreens.open(AddFriendsActivity.class, new Intent());
		click(add, R.id.find_game_role_push);
		return formShown(ContactsScreens.next(add, SearchFriendByRoleActivity.class));
	}

	/** The form once it has built the fields of the first game. */
	private static SearchFriendByRoleActivity formShown(final SearchFriendByRoleActivity search) {
		// Focus is handed to the form by hand; the wait that follows then holds until the view
		// under that id shows the first game, 魔兽世界.
		search.onWindowFocusChanged(true);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "魔兽世界".contentEquals(((TextView) search.findViewById(2131361944)).getText());
			}
		});
		return search;
	}

	/** The field the form built for the game's parameter with that tip. */
	private static TextView field(SearchFriendByRoleActivity search, String tip) {
		// Searches every view under the form's container in turn; String.valueOf turns a missing
		// hint into "null", so views without a hint are skipped instead of throwing.
		for (View v : ContactsScreens.all(search.findViewById(2131362869))) {
			if (v instanceof TextView && tip.contentEquals(String.valueOf(((TextView) v).getHint()))) {
				return (TextView) v;
			}
		}
		// A tip the form never built fails the test here, and the message names the tip.
		throw new AssertionError("no field " + tip);
	}

	/** Picks the server from the list the server field opens. */
	private static void pickServer(SearchFriendByRoleActivity search, final String server) {
		// the form fetches the realms once for each field and once in common: the first answer
		// closes the wait dialog, a later one would cancel the server list's request
		ContactsScreens.untilNoRequestRuns();
		// The click goes to the field's parent, the row that carries the listener, and not to the
		// text field itself.
		click((View) field(search, "选择服务器").getParent());
		// The server list is expected as a started-for-result activity with request code 11, and
		// its result is handed back to the form through returnResult.
		ServerNameSelectActivity servers = ContactsScreens.nextForResult(search, ServerNameSelectActivity.class, 11);
		final View serverList = servers.findViewById(R.id.servername_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The server list fills in only after its own request returns, so the click waits
				// until the name appears among the rows.
				return rows(serverList).contains(server);
			}
		});
		ContactsScreens.clickRow(serverList, server);
		ContactsScreens.returnResult(search, servers);
		// Clears the starts recorded so far, so a later getNextStartedActivity sees only what the
		// search button starts.
		shadowOf(search).clearNextStartedActivities();
	}

	/** Bob's role on 艾萨拉, a member of the guild 晨曦之光. */
	private void bobsMage() {
		// The role is stored under gameid "1", the form's first game, so searches made with the
		// default game can find it.
		JSONObject role = new JSONObject(true);
		role.put("userid", BOB);
		role.put("gameid", "1");
		role.put("realm", "艾萨拉");
		role.put("name", "鲍勃的法师");
		role.put("organizationName", "晨曦之光");
		screens.backend.store.insert("character", role);
	}

	@Test
	public void aRoleFoundOnItsServerIsListedWithItsName() {
		bobsMage();
		SearchFriendByRoleActivity search = searchScreen();

		pickServer(search, "艾萨拉");
		// Only part of the role name is typed, so this finds the role by a partial match of
		// "鲍勃的法师".
		field(search, "输入角色名").setText("鲍勃");
		// The same search button id is used for the role search and the guild search.
		click(search, 2131363322);

		final SearchRoleListActivity found = ContactsScreens.next(search, SearchRoleListActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found.findViewById(2131362537)).contains("鲍勃的法师");
			}
		});
	}

	/**
	 * Nothing has been chosen or typed, and the server check refuses first: the toast asks for a
	 * server, and no activity is started.
	 */
	@Test
	public void anEmptyRoleNameIsRefusedBeforeSearching() {
		SearchFriendByRoleActivity search = searchScreen();
		click(search, 2131363322);
		assertEquals("服务器不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aGuildFoundOnItsServerListsItsMembersAndAnUnknownOneIsReported() {
		bobsMage();
		// the guild search asks for the game first
		SearchFriendByRoleActivity search = ContactsScreens.open(SearchFriendByRoleActivity.class,
				new Intent().putExtra("searchMethod", "org"));
		search.onWindowFocusChanged(true);
		// For "org" the form first starts SelectGameListActivity2 with request code 15, and only
		// builds its fields after that result comes back.
		final SelectGameListActivity2 games = ContactsScreens.nextForResult(search, SelectGameListActivity2.class, 15);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ContactsScreens.texts(games.getWindow().getDecorView()).contains("魔兽世界");
			}
		});
		// Every text view reading 魔兽世界 has its parent row clicked; the game list's rows take the
		// click on the parent.
		for (View v : ContactsScreens.all(games.findViewById(R.id.rl_new_game2))) {
			if (v instanceof TextView && "魔兽世界".contentEquals(((TextView) v).getText())) {
				click((View) v.getParent());
			}
		}
		ContactsScreens.returnResult(search, games);
		// The form rebuilds its fields for the game that was handed back, so it is waited for
		// again before the server is picked.
		formShown(search);
		pickServer(search, "艾萨拉");

		field(search, "输入公会名").setText("暮色");
		click(search, 2131363322);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The toast text is only compared by its start, and String.valueOf keeps the check
				// from throwing while no toast exists yet.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("没有找到符合条件的群组");
			}
		});
		// An unknown guild opens no result list.
		assertNull(shadowOf(search).getNextStartedActivity());

		// A partial guild name lists 晨曦之光, and its member list shows Bob's role through the
		// organizationName stored in bobsMage.
		field(search, "输入公会名").setText("晨曦");
		click(search, 2131363322);
		SearchOrganizationListActivity guilds = ContactsScreens.next(search, SearchOrganizationListActivity.class);
		ContactsScreens.clickRow(guilds.findViewById(R.id.lv_role_list), "晨曦之光");
		final GuildMemberListActivity members = ContactsScreens.next(guilds, GuildMemberListActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(members.findViewById(R.id.lvRole)).contains("鲍勃的法师");
			}
		});
	}

	@Test
	public void aNicknameTypedOnTheAddFriendsScreenFindsThePlayerButAnEmptyOneIsRefused() {
		AddFriendsActivity add = ContactsScreens.open(AddFriendsActivity.class, new Intent());
		// Two spaces count as empty, so the screen refuses them with a toast and starts no search.
		ContactsScreens.type(add, R.id.search_id_edit, "  ");
		click(add, R.id.search_id_img);
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		// "Bo" is part of Bob's nickname, and the results screen lists him under that search.
		ContactsScreens.type(add, R.id.search_id_edit, "Bo");
		click(add, R.id.search_id_img);
		final SearchUserByNickNameActivity found = ContactsScreens.next(add, SearchUserByNickNameActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found.findViewById(R.id.listview_nearby)).contains("Bob");
			}
		});
	}

	@Test
	public void thePhonesContactsWhoPlayAreListedToAddTheOthersToInvite() {
		// the phone's address book: Bob's number, and one of someone who does not play
		final MatrixCursor phones = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		phones.addRow(new Object[] { "鲍勃", "13800000002" });
		phones.addRow(new Object[] { "路人甲", "13900000009" });
		// The provider returns the same cursor for every query, whatever the uri or selection; the
		// remaining methods answer null or 0.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return phones;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		AddFriendsActivity add = ContactsScreens.open(AddFriendsActivity.class, new Intent());
		click(add, R.id.find_friend_push);
		final FinderContactsActivity contacts = ContactsScreens.next(add, FinderContactsActivity.class);
		final ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.list_1)).getRefreshableView();
		until(new Callable<Boolean>() {
			public Boolean call() {
				String shown = rows(list);
				// A contact who plays is shown with his nickname and the address-book name; one
				// who does not play is shown with his name and number.
				return shown.contains("Bob 手机联系人:鲍勃") && shown.contains("路人甲 13900000009");
			}
		});
		// A new row view is built for each position, and the add button of every row naming 鲍勃 is
		// clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (ContactsScreens.texts(row).contains("鲍勃")) {
				click(row.findViewById(R.id.addbtn));
			}
		}
		// The follow is written only after the add request returns, so the check waits for it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.follows(ME, BOB);
			}
		});
	}
}
