/*
 * Before each test, creates a group owned by ME in the backend, adds Bob as a member with "2", and
 * connects Bob with a listener that queues only GROUPCHAT messages. Tests open the group chat from
 * the my-groups screen and drive the @ picker, the group's page, a team's member popup or the
 * message list. They then check what Bob's queue holds and what the backend store keeps. Bob's
 * connection is closed after each test.
 */
package com.torrenor.activity.message;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.clickRow;
import static com.torrenor.activity.contacts.ContactsScreens.nextForResult;
import static com.torrenor.activity.contacts.ContactsScreens.returnResult;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.contacts.RemarkFriendActivity;
import com.torrenor.activity.group.GroupScreens;
import com.torrenor.activity.group.HotAndMyGroupActivity;
import com.torrenor.activity.group.NewGroupInfoDetailActivity;
import com.torrenor.activity.team.TeamInfoDetailActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.BinaryConnection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Group chat with @: the app's player (10001, the group's owner) picks Bob (10002, a member, a
 * plain connection of the chat protocol) from the @ list and sends to the group through the chat
 * stand-in, which hands the message to Bob.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GroupChatTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();
	private BinaryConnection bob;
	private final BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<Message>();
	/**
	 * The id GroupScreens.group returns for the group made before each test; Bob's messages and
	 * the store lookups are matched against it.
	 */
	private String groupId;

	@Before
	public void bobIsInTheGroupAndConnected() throws Exception {
		groupId = GroupScreens.group(screens.backend, ME, "晨风的群");
		GroupScreens.member(screens.backend, groupId, BOB, "2");
		// Only GROUPCHAT messages reach bobReceived, so one-to-one or system traffic to Bob never
		// satisfies the waits on it.
		bob = screens.connect(BOB, new PacketListener() {
			public void processPacket(Packet packet) {
				// The cast assumes the listener is handed only Message packets; any other packet
				// type would throw here.
				if (Constants.GROUPCHAT.equals(((Message) packet).getMsgtype())) {
					bobReceived.add((Message) packet);
				}
			}
		});
	}

	@After
	public void bobLeaves() {
		// Runs after every test, so each @Before connection is closed before the next one opens.
		bob.disconnect();
	}

	/** The group's chat, opened from my groups as a user does. */
	private ChatActivity groupChat() {
		HotAndMyGroupActivity groups = ContactsScreens.open(HotAndMyGroupActivity.class, new Intent());
		final View mine = groups.findViewById(R.id.lv_org);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(mine).contains("晨风的群");
			}
		});
		// the hot groups (the page beside) load at the same time: their answer closes the shared
		// wait dialog, which would cancel the task of a screen opened after (the group's page)
		ContactsScreens.untilNoRequestRuns();
		clickRow(mine, "晨风的群");
		return ContactsScreens.next(groups, ChatActivity.class);
	}

	/** The @ list typing "@" opens, once it shows the members. */
	private GroupAtSelectActivity typeAt(ChatActivity chat) {
		ContactsScreens.freshMessages();
		type(chat, R.id.Chat_Edit_Send, "@");
		// The @ list is started for a result with request code 0; tests hand its result back to
		// the chat with returnResult.
		final GroupAtSelectActivity at = nextForResult(chat, GroupAtSelectActivity.class, 0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(at.findViewById(R.id.friend_listView)).contains("Bob");
			}
		});
		return at;
	}

	@Test
	public void bobPickedFromTheAtListGetsTheGroupMessageThatNamesHim() throws Exception {
		ChatActivity chat = groupChat();
		assertTrue(chat.getIntent().getBooleanExtra("isGroup", false));
		final GroupAtSelectActivity at = typeAt(chat);
		clickRow(at.findViewById(R.id.friend_listView), "Bob");
		returnResult(chat, at);
		// trim ignores spaces around the inserted name, so only "@Bob" itself is checked.
		assertEquals("@Bob", chat.<android.widget.EditText>findViewById(R.id.Chat_Edit_Send).getText().toString().trim());
		// The whole text is typed again with the message after the name, then sent with the record
		// button.
		type(chat, R.id.Chat_Edit_Send, "@Bob 今晚开荒");
		click(chat, R.id.record_ImgBtn);

		Message atBob = bobReceived.poll(60, TimeUnit.SECONDS);
		assertNotNull(atBob);
		assertEquals(groupId, atBob.getGroupid());
		assertTrue(atBob.getFrom().startsWith(ME + "@"));
		// Group bodies are JSON with a "content" field. The @ target rides in the payload under
		// GROUPATUSER, and GROUPATALL must be absent for a single pick.
		assertEquals("@Bob 今晚开荒", JSON.parseObject(atBob.getBody()).getString("content"));
		JSONObject payload = JSON.parseObject(atBob.getPayload());
		assertEquals(BOB, payload.getString(Constants.GROUPATUSER));
		assertFalse(payload.containsKey(Constants.GROUPATALL));
	}

	@Test
	public void anAtAllUsesOneOfTheDaysThree() throws Exception {
		ChatActivity chat = groupChat();
		final GroupAtSelectActivity at = typeAt(chat);
		// Three @all uses are expected to remain before this send; after it, the backend gains a
		// groupAtAll record for the group, and a freshly opened list must show two.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(at.findViewById(R.id.friend_listView)).contains("剩余3次");
			}
		});
		clickRow(at.findViewById(R.id.friend_listView), "全体成员");
		returnResult(chat, at);
		// Sends only what the @all pick put into the field; nothing else is typed.
		click(chat, R.id.record_ImgBtn);

		Message toAll = bobReceived.poll(60, TimeUnit.SECONDS);
		assertNotNull(toAll);
		assertEquals("1", JSON.parseObject(toAll.getPayload()).getString(Constants.GROUPATALL));
		// Waits for the backend record before reopening the list, so the remaining count is read
		// after the use was stored.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.backend.store.find("groupAtAll", "groupId", groupId) != null;
			}
		});
		final GroupAtSelectActivity again = typeAt(chat);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(again.findViewById(R.id.friend_listView)).contains("剩余2次");
			}
		});
	}

	@Test
	public void myNicknameInTheGroupIsSetFromTheGroupsPage() throws Exception {
		ChatActivity chat = groupChat();
		click(chat, R.id.iv_enter_personal_detail);
		final NewGroupInfoDetailActivity detail = ContactsScreens.next(chat, NewGroupInfoDetailActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.ll_group_nicknames_set).isShown();
			}
		});
		click(detail, R.id.ll_group_nicknames_set);
		// Request code 100. The result goes back to the detail screen only once the backend member
		// row shows the new nickname, so the screen displays the saved value.
		RemarkFriendActivity remark = nextForResult(detail, RemarkFriendActivity.class, 100);
		type(remark, R.id.beizhu_et, "晨风");
		click(remark, R.id.update_nickname_btn);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "晨风".equals(member(ME).getString("groupNickName"));
			}
		});
		returnResult(detail, remark);
		assertEquals("晨风", ((TextView) detail.findViewById(R.id.tv_group_nicknames)).getText().toString());
	}

	@Test
	public void aTeamMemberPicksHisPositionAndTheTeamIsTold() throws Exception {
		// Seeds room 30001 in group 30002 for game 1, with Bob as its only member
		// (teamUsershipType "0") and five places.
		JSONObject team = new JSONObject(true);
		team.put("roomId", "30001");
		team.put("teamName", "艾萨拉的组队");
		team.put("gameid", "1");
		team.put("userid", BOB);
		team.put("description", "缺一个坦克");
		team.put("typeId", "1");
		team.put("maxVol", "5");
		team.put("groupId", "30002");
		screens.backend.store.insert("team", team);
		JSONObject captain = new JSONObject(true);
		captain.put("memberId", "30003");
		captain.put("roomId", "30001");
		captain.put("userid", BOB);
		captain.put("teamUsershipType", "0");
		screens.backend.store.insert("teamMember", captain);
		// Opened with the room, game, group and a role from GroupScreens.role; the wait below
		// lasts until the team's description appears anywhere on the screen.
		final TeamInfoDetailActivity detail = ContactsScreens.open(TeamInfoDetailActivity.class, new Intent().putExtra("roomId", "30001")
				.putExtra("gameid", "1").putExtra("groupId", "30002").putExtra("gameRoleInfo", GroupScreens.role()));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ContactsScreens.texts(detail.getWindow().getDecorView()).contains("缺一个坦克");
			}
		});
		// Joining with the current role leads straight to the team's chat.
		click(detail, R.id.tv_join_current_role);
		ChatActivity chat = ContactsScreens.next(detail, ChatActivity.class);
		// The top bar opens the member list in a popup, and the wait ends once Robolectric has
		// recorded one.
		click(chat, R.id.rl_top_msg_layout);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		ListView members = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		// Builds each row with getView and clicks the position view only where it has a click
		// listener.
		for (int i = 0; i < members.getAdapter().getCount(); i++) {
			// my own row's position
			View position = members.getAdapter().getView(i, null, members).findViewById(2131364449);
			if (position != null && position.hasOnClickListeners()) {
				click(position);
			}
		}
		final GridView[] positions = new GridView[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the latest popup on every poll, because picking a position opens a new
				// popup with the grid.
				positions[0] = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
						.findViewById(R.id.gv_team_position);
				// the seed's three positions of game 1
				return positions[0] != null && positions[0].getAdapter().getCount() == 3;
			}
		});
		ContactsScreens.untilNoLoadingDialog();
		// Picks the first of the three positions with a null view. The store must then hold "坦克"
		// as ME's position value.
		positions[0].performItemClick(null, 0, 0);
		// the team is told once the server has taken the choice
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !bobReceived.isEmpty();
			}
		});
		assertEquals("坦克", screens.backend.store.find("teamMember", "userid", ME).getJSONObject("position").getString("value"));
		// The team notice comes through Bob's GROUPCHAT queue, with its text in the body's
		// "content" field.
		assertEquals("选择了 坦克", JSON.parseObject(bobReceived.take().getBody()).getString("content"));
		// the member list, opened again, shows the pick in my row
		ContactsScreens.untilNoLoadingDialog();
		click(chat, R.id.rl_top_msg_layout);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// listIn may return null while the reopened popup has no list yet, which is why
				// the null check comes first.
				ListView again = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
				return again != null && rows(again).contains("坦克");
			}
		});
	}

	/**
	 * Returns the first ListView that ContactsScreens.all yields under v, or null when there is
	 * none.
	 */
	private static ListView listIn(View v) {
		for (View each : ContactsScreens.all(v)) {
			if (each instanceof ListView) {
				return (ListView) each;
			}
		}
		return null;
	}

	/** Bob's text in the group, as his client sends it; a payload marks a team chat. */
	private void bobSaysInTheGroup(String content, String payload) throws Exception {
		// Builds the packet as Bob's client would: his address, the group's address, the GROUPCHAT
		// type, the group id, and the current time in milliseconds as a string. The content goes
		// into the JSON body as is, so it must hold no quote or backslash.
		Message message = new Message();
		message.setPacketID(Packet.nextID());
		message.setFrom(BOB + "@127.0.0.1/test");
		message.setTo(groupId + "@group.127.0.0.1");
		message.setMsgtype(Constants.GROUPCHAT);
		message.setGroupid(groupId);
		message.setMsgTime(String.valueOf(System.currentTimeMillis()));
		message.setBody("{\"userNickName\":\"Bob\",\"content\":\"" + content + "\"}");
		message.setPayload(payload);
		bob.sendPacket(message);
	}

	/**
	 * Scans the group's groupUser rows for the matching userid and returns null when none matches.
	 */
	private JSONObject member(String userId) {
		for (JSONObject m : screens.backend.store.findAll("groupUser", "groupId", groupId)) {
			if (userId.equals(m.getString("userid"))) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void pickingMyselfIsRefusedAndTheListStaysOpen() throws Exception {
		ChatActivity chat = groupChat();
		GroupAtSelectActivity at = typeAt(chat);
		ContactsScreens.freshMessages();
		// The row "测试玩家" is the app's own player, as the expected toast "不能@自己" shows.
		clickRow(at.findViewById(R.id.friend_listView), "测试玩家");
		assertEquals("不能@自己", ShadowToast.getTextOfLatestToast());
		// The refused pick leaves the @ list open rather than returning a result.
		assertFalse(at.isFinishing());
	}

	/** The first group message, arriving while the message list is open, is listed and stored as its text. */
	@Test
	public void aGroupMessageWhileItsChatIsClosedIsStoredAsItsText() throws Exception {
		// The message list is opened first, so Bob's message arrives while it is shown and before
		// the group's chat was ever opened.
		final View list = ContactsScreens.messageList().getView().findViewById(R.id.message_list);
		bobSaysInTheGroup("今晚团本谁来", null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("晨风的群 今晚团本谁来");
			}
		});
		final ChatActivity chat = groupChat();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(chat.findViewById(R.id.message_list)).contains("今晚团本谁来");
			}
		});
		// The stored text must be the content alone; the raw body would carry the userNickName
		// key.
		assertFalse(rows(chat.findViewById(R.id.message_list)).contains("userNickName"));
	}

	/** Deleting a team chat's row disbands the team: refused (the team is gone), the row and its messages stay. */
	@Test
	public void aRefusedDisbandKeepsTheTeamChat() throws Exception {
		final View list = ContactsScreens.messageList().getView().findViewById(R.id.message_list);
		// A payload with "team":"teamchat" ties the group chat to room 30001, for which no team is
		// stored in this test.
		bobSaysInTheGroup("开团了", "{\"team\":\"teamchat\",\"roomId\":\"30001\",\"gameid\":\"1\"}");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("开团了");
			}
		});
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// Calls the long-click listener directly at position 1 with a null view; confirming "确定"
		// in the dialog that opens asks the backend to disband.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ContactsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		ContactsScreens.untilNoLoadingDialog();
		assertEquals("队伍不存在或已解散", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(list).contains("开团了"));
		// Exactly one message stays stored for the group: the one Bob sent.
		assertEquals(1, DbHelper.getInstance().selectMsgByWithWho(groupId, true, 0, 10).size());
	}
}
