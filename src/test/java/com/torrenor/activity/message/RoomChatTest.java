/*
 * Drives the room chat screens under Robolectric against a backend whose store the tests read and
 * seed directly, with Bob connected as a second chat client whose listener queues only room-chat
 * and game-start messages. Tests either make a fresh room through SelectChatRoomActivity and
 * CreateChatRoomActivity, inserting Bob's member row into the store before RoomChatActivity is
 * taken, or seed Bob's game room 30001 and enter it from the play choice. Assertions then check
 * what reached Bob's queue, what the chat list and member strip show, and which rows the store
 * holds. Bob's connection is opened before each test and closed after it.
 */
package com.torrenor.activity.message;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.type;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.finder.CreateChatRoomActivity;
import com.torrenor.activity.finder.SelectChatRoomActivity;
import com.torrenor.adapter.RoomChatMemberAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.view.listview.HorizontalListView;
import com.torrenor.model.ChatRoomMemberBean;

import java.util.List;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Room chat: the app's player (10001) makes a chat room from the finder's room choice and is in it
 * with Bob (10002, a plain connection of the chat protocol, already in the room): a text reaches
 * Bob through the chat stand-in, the maker's start of the adventure game reaches us both and we both
 * roll, the maker kicks Bob out, a loser's
 * question for the game is kept; in Bob's room of the game I see what was said before, unless he
 * kicked me out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class RoomChatTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();
	private BinaryConnection bob;
	/**
	 * Filled on the connection's listener thread and read on the test thread, so a blocking queue
	 * carries the hand-off; tests either poll it with a timeout or wait until it is non-empty.
	 */
	private final BlockingQueue<Message> bobReceived = new LinkedBlockingQueue<Message>();
	/**
	 * Set only by enterNewRoom from the store row of the made room; tests that enter Bob's game
	 * room leave it null.
	 */
	private JSONObject room;

	@Before
	public void bobIsConnected() throws Exception {
		bob = screens.connect(BOB, new PacketListener() {
			public void processPacket(Packet packet) {
				// Filtering by message type keeps other message types out of the queue, so a poll
				// returns the chat text or the game start the test waits for.
				if (Constants.CHATROOM.equals(((Message) packet).getMsgtype())
						|| Constants.STARTMINIGAME.equals(((Message) packet).getMsgtype())) {
					bobReceived.add((Message) packet);
				}
			}
		});
	}

	@After
	public void bobLeaves() {
		bob.disconnect();
	}

	/** The room "副本开荒", made from the finder's room choice; Bob entered it before and is online. */
	private RoomChatActivity enterNewRoom() {
		SelectChatRoomActivity select = ContactsScreens.open(SelectChatRoomActivity.class, new Intent());
		click(select, R.id.select_chatroom_layout_message);
		// Request code 99 is the one the room choice must have used; the following line checks the
		// same launch also shows up among the plainly started screens.
		CreateChatRoomActivity create = ContactsScreens.nextForResult(select, CreateChatRoomActivity.class, 99);
		// the same start, as the plain list of started screens holds it too
		ContactsScreens.started(select, CreateChatRoomActivity.class);
		type(create, R.id.et_chat_room_name, "副本开荒");
		click(create, R.id.more_btn);
		// The room is made asynchronously after the more button, so the test waits for its store
		// row before reading chatRoomId and groupId from it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.backend.store.find("chatRoom", "chatRoomName", "副本开荒") != null;
			}
		});
		room = screens.backend.store.find("chatRoom", "chatRoomName", "副本开荒");
		// The true flag gives fastjson an ordered map, so the fields keep the order they are put
		// in.
		JSONObject bobIn = new JSONObject(true);
		bobIn.put("chatRoomId", room.getString("chatRoomId"));
		bobIn.put("userid", BOB);
		bobIn.put("memberType", "0");
		bobIn.put("isOnline", "1");
		// Bob's member row goes in before the room screen is taken, so the member list it loads
		// holds two entries, me and Bob, which the wait below checks.
		screens.backend.store.insert("chatRoomMember", bobIn);
		final RoomChatActivity chat = ContactsScreens.next(create, RoomChatActivity.class);
		// a new member may speak after ten seconds (looked at before the wait below, which may take longer)
		assertTrue(chat.findViewById(R.id.tvBaffle).isShown());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return members(chat).size() == 2;
			}
		});
		return chat;
	}

	/**
	 * Reads the list straight from the adapter behind the top strip; it can be null before members
	 * load, which is why the game room test checks for null first.
	 */
	private static List<ChatRoomMemberBean> members(RoomChatActivity chat) {
		HorizontalListView top = (HorizontalListView) chat.findViewById(R.id.horizontalListView);
		return ((RoomChatMemberAdapter) top.getAdapter()).getList();
	}

	@Test
	public void aTextInTheRoomReachesBobOnceTheJoinWaitIsOver() throws Exception {
		final RoomChatActivity chat = enterNewRoom();
		assertEquals(room.getString("groupId"), chat.getIntent().getStringExtra("User"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !chat.findViewById(R.id.tvBaffle).isShown();
			}
		});
		type(chat, R.id.et_sendmessage, "有人打副本吗");
		click(chat, R.id.rcd_ImgBtn);

		// Waits up to sixty seconds; on timeout poll returns null, which the next assertion
		// catches.
		Message toBob = bobReceived.poll(60, TimeUnit.SECONDS);
		assertNotNull(toBob);
		assertEquals(room.getString("groupId"), toBob.getGroupid());
		// The sender is a full address with host and resource, so only its prefix up to the @
		// names the player.
		assertTrue(toBob.getFrom().startsWith(ME + "@"));
		// The body is JSON and the typed text travels in its content field.
		assertEquals("有人打副本吗", JSON.parseObject(toBob.getBody()).getString("content"));
	}

	/** Game 1's room of the adventure game (30001, its chat group 30002), which Bob made. */
	private void bobsGameRoom() {
		JSONObject bobsRoom = new JSONObject(true);
		bobsRoom.put("chatRoomId", "30001");
		bobsRoom.put("chatRoomName", "小游戏聊天室1");
		bobsRoom.put("groupId", "30002");
		bobsRoom.put("gameid", "1");
		bobsRoom.put("userid", BOB);
		bobsRoom.put("miniGame", "1");
		screens.backend.store.insert("chatRoom", bobsRoom);
	}

	/** Bob's message of the type to his game room's chat group 30002. */
	private void bobSaysInHisGameRoom(String msgtype, String body, String payload) {
		// Built by hand with a fresh packet id and addressed to group 30002, so the backend files
		// it as that group's message, which the history test waits for in the groupMsg table.
		Message said = new Message();
		said.setPacketID(Packet.nextID());
		said.setFrom(BOB + "@127.0.0.1/test");
		said.setTo("30002@group.127.0.0.1");
		said.setMsgtype(msgtype);
		said.setGroupid("30002");
		said.setMsgTime(String.valueOf(System.currentTimeMillis()));
		said.setBody(body);
		said.setPayload(payload);
		bob.sendPacket(said);
	}

	/** The game's room, entered from the finder's room choice. */
	private RoomChatActivity enterGameRoom() {
		SelectChatRoomActivity select = ContactsScreens.open(SelectChatRoomActivity.class, new Intent());
		click(select, R.id.select_chatroom_layout_play);
		return ContactsScreens.next(select, RoomChatActivity.class);
	}

	@Test
	public void whatBobSaidInTheGamesRoomBeforeIsShownWhenIEnter() throws Exception {
		bobsGameRoom();
		bobSaysInHisGameRoom(Constants.CHATROOM, "{\"userNickName\":\"Bob\",\"content\":\"有人一起玩吗\"}", null);
		// Entering only after the backend has stored Bob's message makes the history the room
		// loads on entry include it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screens.backend.store.find("groupMsg", "groupId", "30002") != null;
			}
		});

		final RoomChatActivity chat = enterGameRoom();
		assertEquals("30002", chat.getIntent().getStringExtra("User"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ContactsScreens.rows(chat.findViewById(R.id.chatlist)).contains("有人一起玩吗");
			}
		});
	}

	@Test
	public void theMakersStartOfTheAdventureReachesBothMembersWhoBothRoll() throws Exception {
		final RoomChatActivity chat = enterNewRoom();
		click(chat, R.id.btn_chat_send);
		click(chat, R.id.team_layout);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !bobReceived.isEmpty();
			}
		});
		// The round row is read after Bob got the start, and its roundId must equal the one
		// carried in Bob's payload.
		JSONObject round = screens.backend.store.find("miniGameRound", "chatRoomId", room.getString("chatRoomId"));
		Message toBob = bobReceived.poll();
		assertEquals(Constants.STARTMINIGAME, toBob.getMsgtype());
		JSONObject payload = JSON.parseObject(toBob.getPayload());
		assertEquals(room.getString("groupId"), payload.getString("groupId"));
		assertEquals(round.getString("roundId"), payload.getString("roundId"));

		// my own row of the start, with its roll button
		final ListView rows = (ListView) chat.findViewById(R.id.chatlist);
		rollFromTheStart(rows, "发起了大冒险");
		// Bob's roll from his row, as his app sends it
		java.util.Map<String, String> roll = new java.util.HashMap<String, String>();
		roll.put("code", Constants.CHAT_ROOM_PLAY_MINI_GAME_KEY_CODE);
		roll.put("token", screens.backend.store.login(BOB));
		roll.put("userid", BOB);
		roll.put("roundId", payload.getString("roundId"));
		assertEquals("0", JSON.parseObject(screens.backend.request(roll)).getString("errorcode"));
		List<JSONObject> rolls = screens.backend.store.findAll("miniGameRoll", "roundId", round.getString("roundId"));
		// Two rolls for the round: mine, sent first from the start row's button, and Bob's; the
		// first row found is expected to be mine.
		assertEquals(2, rolls.size());
		assertEquals(ME, rolls.get(0).getString("userid"));
	}

	@Test
	public void theMakerKicksBobOut() throws Exception {
		final RoomChatActivity chat = enterNewRoom();
		HorizontalListView top = (HorizontalListView) chat.findViewById(R.id.horizontalListView);
		// With two members, Bob sits at index 0 or 1; the long-click listener is called directly
		// with that position and no view.
		int bobAt = members(chat).get(0).getUserid().equals(BOB) ? 0 : 1;
		top.getOnItemLongClickListener().onItemLongClick(top, null, bobAt, bobAt);
		// Confirms the kick in the dialog the long click opened.
		ContactsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return members(chat).size() == 1;
			}
		});
		assertEquals("已成功提出该用户", ShadowToast.getTextOfLatestToast());
		assertEquals(ME, members(chat).get(0).getUserid());
		// Only my own member row is left for the room in the store.
		assertEquals(1, screens.backend.store.findAll("chatRoomMember", "chatRoomId", room.getString("chatRoomId")).size());
	}

	@Test
	public void iPlayTheRoundBobStartedInTheGamesRoom() throws Exception {
		bobsGameRoom();
		// Round 30005 of room 30001 is seeded so the start Bob sends later names a round the
		// backend knows.
		JSONObject round = new JSONObject(true);
		round.put("roundId", "30005");
		round.put("chatRoomId", "30001");
		round.put("userid", BOB);
		screens.backend.store.insert("miniGameRound", round);
		final RoomChatActivity chat = enterGameRoom();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Bob's game room has no member rows, so the strip holds only me once it has
				// loaded.
				return members(chat) != null && members(chat).size() == 1;
			}
		});
		// Bob's start of the round, as the room's members get it
		bobSaysInHisGameRoom(Constants.STARTMINIGAME, "大冒险开始了", "{\"groupId\":\"30002\",\"roundId\":\"30005\"}");
		final ListView rows = (ListView) chat.findViewById(R.id.chatlist);
		rollFromTheStart(rows, "大冒险开始了");
		assertEquals(ME, screens.backend.store.find("miniGameRoll", "roundId", "30005").getString("userid"));
	}

	/** Once the list shows the start (its text), a roll from the last row's button, which then turns off. */
	private static void rollFromTheStart(final ListView rows, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ContactsScreens.rows(rows).contains(text);
			}
		});
		// The newest row is the start just shown; getView with a null convert view builds that row
		// from the adapter, and its roll button is clicked.
		click(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.start_game_roll_iv));
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The row is built again on each check rather than reusing the clicked view, so
				// the button's enabled state reflects what the adapter holds after the roll.
				return !rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.start_game_roll_iv).isEnabled();
			}
		});
	}

	@Test
	public void aRoomIKickedOutOfClosesWhenIEnterIt() throws Exception {
		bobsGameRoom();
		JSONObject kicked = new JSONObject(true);
		kicked.put("chatRoomId", "30001");
		kicked.put("userid", ME);
		screens.backend.store.insert("chatRoomKick", kicked);
		final RoomChatActivity chat = enterGameRoom();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return chat.isFinishing();
			}
		});
		assertEquals(203, shadowOf(chat).getResultCode());
		assertTrue(screens.backend.store.findAll("chatRoomMember", "chatRoomId", "30001").isEmpty());
	}

	/** The question page as a game's loser opens it from the result in the room. */
	private MiniGameAddQuestionActivity questionPage() {
		bobsGameRoom();
		// Opened directly with only the room id extra, the page a loser reaches from a game result
		// in room 30001.
		return ContactsScreens.open(MiniGameAddQuestionActivity.class, new Intent().putExtra("chatRoomId", "30001"));
	}

	@Test
	public void theLosersQuestionIsKeptForTheRoom() throws Exception {
		final MiniGameAddQuestionActivity page = questionPage();
		type(page, R.id.activity_mini_game_et_add_question, "最怕什么");
		click(page, R.id.iv_nav_more);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return page.isFinishing();
			}
		});
		// After the save the page finishes with result code 202, and the question is stored under
		// my user id.
		assertEquals(202, shadowOf(page).getResultCode());
		JSONObject question = screens.backend.store.find("miniGameQuestion", "chatRoomId", "30001");
		assertEquals("最怕什么", question.getString("question"));
		assertEquals(ME, question.getString("userid"));
	}

	@Test
	public void anEmptyQuestionIsNotSent() throws Exception {
		MiniGameAddQuestionActivity page = questionPage();
		click(page, R.id.iv_nav_more);
		assertEquals("添加的问题不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// An empty question stops at the toast: the page stays open and no question row reaches
		// the store.
		assertTrue(screens.backend.store.table("miniGameQuestion").isEmpty());
	}

	@Test
	public void theBackKeyAsksBeforeATypedQuestionIsDropped() throws Exception {
		MiniGameAddQuestionActivity page = questionPage();
		type(page, R.id.activity_mini_game_et_add_question, "最怕什么");
		// With text typed, back keeps the page open and shows a dialog that offers to give up
		// editing.
		page.onBackPressed();
		assertFalse(page.isFinishing());
		assertTrue(ContactsScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("放弃编辑"));
	}
}
