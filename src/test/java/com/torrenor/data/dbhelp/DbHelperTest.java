/*
 * Tests DbHelper's singleton against real SQLite files under Robolectric. Before each test, setUp
 * saves the global HttpUser.userId and sets a unique one, so getHelper opens a new database file
 * named "GameChat" plus that id. After each test, tearDown restores the saved id. The tests cover
 * the schema version and table count, the per-user file split, and saving and reading contacts,
 * messages and groups.
 */
package com.torrenor.data.dbhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenor.model.GroupBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The local database: a fresh file per user id built by SqlLiteHelper at version 29, and the
 * contacts, messages and groups the screens save and read back through DbHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbHelperTest {

	private DbHelper dbHelper;

	/**
	 * Holds the global user id so tearDown can put it back for other tests.
	 */
	private String userIdBefore;

	@Before
	public void setUp() {
		userIdBefore = HttpUser.userId;
		// a user id of its own per test, so each test opens a file of its own
		HttpUser.userId = "u" + System.nanoTime();
		// The singleton is shared by every test, so its context is set directly to the Robolectric
		// application, where database paths resolve.
		dbHelper = DbHelper.getInstance();
		dbHelper.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		HttpUser.userId = userIdBefore;
	}

	@Test
	public void freshDatabaseIsVersion29WithEveryTableInOneFilePerUser() {
		String first = HttpUser.userId;
		// Opening a writable database creates the file and builds the schema for this user id.
		SQLiteDatabase db = dbHelper.getHelper().getWritableDatabase();
		assertEquals(29, db.getVersion());
		assertTrue(dbHelper.context.getDatabasePath("GameChat" + first).exists());
		// android_metadata and sqlite_sequence come from Android and SQLite, so leaving them out
		// counts only the helper's own 36 tables.
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type = 'table'"
				+ " and name not in ('android_metadata', 'sqlite_sequence')", null);
		c.moveToFirst();
		assertEquals(36, c.getInt(0));
		c.close();
		// A friend is saved in the first user's file, so the check below can show that the second
		// file does not see it.
		dbHelper.SaveContactsUserInfos(user("2001", "Ann"), "1");

		HttpUser.userId = "other" + first;
		// Changing only HttpUser.userId makes getHelper hand out a different database.
		assertNotSame(db, dbHelper.getHelper().getWritableDatabase());
		assertTrue(dbHelper.context.getDatabasePath("GameChat" + HttpUser.userId).exists());
		assertTrue(dbHelper.GetNewContactsUser().isEmpty());
	}

	@Test
	public void contactsKeepWhatWasSavedAndMoveBetweenRelations() {
		User ann = user("2001", "Ann");
		ann.setGameids("1,2");
		ann.setLevel("7");
		// Relation "1" rows are the ones GetNewContactsUser returns; Bob, saved under "3", does
		// not appear there.
		dbHelper.SaveContactsUserInfos(ann, "1");
		dbHelper.SaveContactsUserInfos(user("2002", "Bob"), "3");
		// saved again: the row is updated, not doubled
		ann.setNickname("Anna");
		dbHelper.SaveContactsUserInfos(ann, "1");

		List<User> friends = dbHelper.GetNewContactsUser();
		assertEquals(1, friends.size());
		User read = friends.get(0);
		assertEquals("2001", read.getUserid());
		// The id reads back equal to userid, although only userid was set.
		assertEquals("2001", read.getId());
		assertEquals("Anna", read.getNickname());
		assertEquals("1,2", read.getGameids());
		assertEquals("7", read.getLevel());

		// Moving Ann to relation "3" drops her from the "1" list and puts her beside Bob, so the
		// "3" list has 2 entries.
		dbHelper.changeShipType("2001", "3");
		assertTrue(dbHelper.GetNewContactsUser().isEmpty());
		assertEquals(2, dbHelper.GetContactsUser("3").size());
		assertEquals("3", dbHelper.getFriendShipType("2001"));
		// Here changeAlias returns 1 for the one known friend.
		assertEquals(1, dbHelper.changeAlias("2001", "A", "A"));
		assertEquals("A", dbHelper.getFrienderSimpleDetailInfo("2001").getAlias());
		// An unknown id gives null, not an empty User.
		assertNull(dbHelper.getFrienderSimpleDetailInfo("2009"));
	}

	@Test
	public void messagesKeepWhatWasSavedAndCountUnreadPerConversation() {
		// Incoming messages come from 2001's "@chat" address and go to the current user.
		MyMessage in = message("p1", "2001@chat", HttpUser.userId + "@chat", "hi");
		dbHelper.saveMsg(in);
		dbHelper.saveMsg(message("p2", "2001@chat", HttpUser.userId + "@chat", "there"));
		// my own message to the same user counts as read
		dbHelper.saveMsg(message("p3", HttpUser.userId, "2001", "hello"));
		// Only the two incoming messages count as unread.
		assertEquals(2, dbHelper.searchNotReadMsgNum());
		// stored in the same millisecond, the later is the newer: newest first p3, p2, p1
		List<MyMessage> chat = dbHelper.selectMsgByWithWho("2001", false, 0, 10);
		// All three come back under "2001", both the "@chat" form and the plain id, and the newest
		// is first.
		assertEquals("p3 p2 p1", chat.get(0).getId() + " " + chat.get(1).getId() + " " + chat.get(2).getId());

		List<MyMessage> stored = dbHelper.selectMsgListByMsgTypes("normalchat", "1");
		assertEquals(3, stored.size());
		MyMessage read = null;
		for (MyMessage m : stored) {
			if ("p1".equals(m.getId())) {
				read = m;
			}
		}
		assertEquals("hi", read.getBody());
		assertEquals("2001@chat", read.getFrom());
		// The time is kept as the string "1000" that message() set.
		assertEquals("1000", read.getMsgTime());
		assertEquals(MessageStatus.UserReceived, read.getStatus());

		dbHelper.upDateMsgStatus("p1", MessageStatus.UserRead.getValue());
		for (MyMessage m : dbHelper.selectMsgListByMsgTypes("normalchat", "1")) {
			if ("p1".equals(m.getId())) {
				assertEquals(MessageStatus.UserRead, m.getStatus());
			}
		}

		// Marks the whole conversation read, which brings the unread count from 1 to 0 (p1 was
		// already marked read).
		dbHelper.changeAllMsgToisReadByMsgType("2001", "1");
		assertEquals(0, dbHelper.searchNotReadMsgNum());
		dbHelper.deleteMsgByUserId("2001");
		assertTrue(dbHelper.selectMsgListByMsgTypes("normalchat", "1").isEmpty());
	}

	@Test
	public void groupsAndGroupMessagesKeepWhatWasSaved() {
		GroupBean group = new GroupBean();
		group.setGroupId("g1");
		group.setGroupName("Guild");
		group.setGroupUsershipType("1");
		// Saves one group for the current user; the first argument is passed as null.
		dbHelper.saveUserGroupList(null, Collections.singletonList(group), HttpUser.userId);

		List<GroupBean> mine = dbHelper.getGroupListInfoByUserId(HttpUser.userId);
		assertEquals(1, mine.size());
		assertEquals("Guild", mine.get(0).getGroupName());
		assertEquals("1", mine.get(0).getGroupUsershipType());
		dbHelper.changeGroupInfoStatus("g1", "4");
		// The status set by changeGroupInfoStatus is read back through getState.
		assertEquals("4", dbHelper.getGroupDetailInfo("g1").getState());

		MyMessage msg = message("p9", "2001", "g1", "to all");
		msg.setGroupId("g1");
		msg.setMsgtype("groupchat");
		msg.setSerialNumber(5);
		// The group message is stored as unread for its group.
		dbHelper.saveGroupMsg(msg, "3");
		assertEquals(1, dbHelper.searchNotReadMsgNumByGroupId("g1"));
		// The serial number set above is how the message is found, and it reads back through
		// getSequenceNumber.
		MyMessage read = dbHelper.selectGroupMsgBySequenceNumber(5);
		assertEquals("to all", read.getBody());
		assertEquals("g1", read.getGroupId());
		assertEquals(5, read.getSequenceNumber());

		// Removing the user's group links leaves their group list empty.
		dbHelper.deleteBetweenGroupUserByUserId(null, HttpUser.userId);
		assertTrue(dbHelper.getGroupListInfoByUserId(HttpUser.userId).isEmpty());
	}

	private static User user(String id, String nickname) {
		User user = new User();
		user.setUserid(id);
		user.setNickname(nickname);
		return user;
	}

	/**
	 * Every message starts as normalchat at time "1000" with status UserReceived, so tests differ
	 * only in id, ends and body.
	 */
	private static MyMessage message(String id, String from, String toWho, String body) {
		MyMessage msg = new MyMessage();
		msg.setId(id);
		msg.setFrom(from);
		msg.setToWho(toWho);
		msg.setBody(body);
		msg.setMsgtype("normalchat");
		msg.setMsgTime("1000");
		msg.setStatus(MessageStatus.UserReceived);
		return msg;
	}
}
