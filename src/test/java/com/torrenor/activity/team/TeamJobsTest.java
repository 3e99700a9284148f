/*
 * Drives the team screens under Robolectric against an in-process backend whose store the tests
 * seed and then read back. Each test inserts team, member or search rows through the private
 * helpers, opens an activity with the extras the app passes, acts on its views, and waits with
 * until() for the store or the screen to show the outcome. The helpers derive a team's groupId as
 * roomId + 1 and each memberId from roomId + 2 plus the room's current member count, so the
 * seeding order decides the ids. readyCheckMenu chains the team page, the team chat and its popup
 * for three of the tests.
 */
package com.torrenor.activity.team;

import static com.torrenor.activity.contacts.ContactsScreens.BOB;
import static com.torrenor.activity.contacts.ContactsScreens.ME;
import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.idle;
import static com.torrenor.activity.contacts.ContactsScreens.next;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.texts;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static com.torrenor.activity.group.GroupScreens.BOBS_ROLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.activity.group.GroupScreens;
import com.torrenor.activity.message.ChatActivity;
import com.torrenor.adapter.TeamAssistantPushAdapter;
import com.torrenor.adapter.TeamListAdapter;
import com.torrenor.application.Constants;
import com.torrenor.component.RequestTeamPopMenu;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.service.HttpService;
import com.torrenor.model.PreferenceBean;
import com.torrenor.model.TeamBean;
import com.torrenor.model.TeamUser;
import com.torrenor.utils.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.backend.Backend;

/**
 * The team jobs as a player runs them after a login from the launcher: create a team, join
 * another player's and quit it, kick a member, answer the captain's ready check, the team
 * assistant's push times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class TeamJobsTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	/**
	 * Copied from the rule before each test so the helpers reach the store directly.
	 */
	private Backend backend;

	@Before
	public void bobsRole() {
		backend = screens.backend;
		// This runs after the rule has built screens.backend, because rules wrap @Before methods;
		// with the order reversed, backend would still be null here.
		GroupScreens.bobsRole(backend);
	}

	@Test
	public void aTeamIsCreatedWithItsClassAndWords() {
		// An empty intent, so the create screen starts with no team, role or class passed in.
		NewCreateTeam2Activity create = open(NewCreateTeam2Activity.class, new Intent());
		GridView modes = (GridView) create.findViewById(R.id.gvTeamMode);
		// The grid fills only when the classes arrive from the backend, so clicking before the
		// count reaches 1 would find no item at position 0.
		until(() -> modes.getAdapter().getCount() == 1);
		// The first item's view is built by the adapter and passed to performItemClick, as a tap
		// on that cell would pass it.
		modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
		((EditText) create.findViewById(R.id.etMessage)).setText("今晚开荒");
		// the classes come before their task ends, and the group list's task, cancelled when the
		// classes' answer closed the dialog, may end later: either end closes the dialog, which
		// would cancel the create request
		ContactsScreens.untilNoRequestRuns();
		click(create, R.id.btnPublish);
		// the answer handled: the backend has then also stored the captain's member row
		until(create::isFinishing);
		// find returns null until the create request has been stored, so the row is polled for
		// first and only then read.
		until(() -> backend.store.find("team", "description", "今晚开荒") != null);
		JSONObject team = backend.store.find("team", "description", "今晚开荒");
		// typeId "1" is the class picked at grid position 0.
		assertEquals("1", team.getString("typeId"));
		// The creator's member row carries teamUsershipType "0", the same value team() gives each
		// captain it seeds.
		assertEquals("0", backend.store.find("teamMember", "roomId", team.getString("roomId")).getString("teamUsershipType"));
	}

	@Test
	public void aTeamOfAGameWithoutClassesIsNotCreated() {
		// With no rows in teamClassify the grid has nothing to offer, so publishing has no class
		// to send.
		backend.store.table("teamClassify").clear();
		NewCreateTeam2Activity create = open(NewCreateTeam2Activity.class, new Intent());
		idle();
		// Checking the empty grid first means the toast below comes from the missing class and not
		// from a load still in flight.
		assertEquals(0, ((GridView) create.findViewById(R.id.gvTeamMode)).getAdapter().getCount());
		click(create, R.id.btnPublish);
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		// The refusal happens on the screen alone: no team row reaches the store.
		assertTrue(backend.store.table("team").isEmpty());
	}

	@Test
	public void theTeamListShowsTheTeamsOfTheRolesGame() {
		// Two teams for BOB's role, in game "1" and game "2"; the list is expected to hold only
		// the game "1" team.
		team("30001", "1", "缺一个治疗", BOB, BOBS_ROLE);
		team("30011", "2", "打排位", BOB, BOBS_ROLE);
		TeamListActivity list = open(TeamListActivity.class, new Intent());
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the test
		// unwraps it to reach the TeamListAdapter.
		TeamListAdapter teams = (TeamListAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) list.findViewById(R.id.lvTeamList))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		// getLists stays null until the first load answers, which is why it is checked before its
		// size.
		until(() -> teams.getLists() != null && teams.getLists().size() == 1);
		assertEquals("缺一个治疗", teams.getLists().get(0).getDescription());
		// the row as the list lays it out, not only as its adapter holds it
		ListView shown = ((PullToRefreshListView) list.findViewById(R.id.lvTeamList)).getRefreshableView();
		until(() -> {
			for (int i = 0; i < shown.getChildCount(); i++) {
				// A height above zero means the row has been measured and laid out, not only
				// created by the adapter.
				if (shown.getChildAt(i).getHeight() > 0 && texts(shown.getChildAt(i)).contains("缺一个治疗")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void anotherPlayersTeamIsJoinedAndQuit() {
		// BOB captains team 30001, so ME starts as an outsider.
		team("30001", "1", "缺一个治疗", BOB, BOBS_ROLE);

		// The same intent opens the page twice; the gameRoleInfo extra carries the role ME joins
		// with.
		Intent open = detailOf("30001").putExtra("gameRoleInfo", GroupScreens.role());
		TeamInfoDetailActivity detail = open(TeamInfoDetailActivity.class, open);
		// The more button is GONE while ME is not a member and VISIBLE once ME has joined, which
		// the second page waits for below.
		until(() -> detail.findViewById(R.id.title_more_btn).getVisibility() == View.GONE);
		click(detail, R.id.tv_join_current_role);
		// Joining starts the team chat; the store then holds two member rows, BOB's and ME's.
		started(detail, ChatActivity.class);
		assertEquals(2, backend.store.findAll("teamMember", "roomId", "30001").size());

		// A second page is opened to load the membership after the join.
		TeamInfoDetailActivity member = open(TeamInfoDetailActivity.class, open);
		until(() -> member.findViewById(R.id.title_more_btn).getVisibility() == View.VISIBLE);
		click(member, R.id.title_more_btn);
		// Confirming the dialog's OK sends the quit request.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		until(() -> backend.store.findAll("teamMember", "roomId", "30001").size() == 1);
		// ME's row is gone, while BOB's captain row keeps the count at 1.
		assertNull(backend.store.find("teamMember", "userid", ME));
	}

	@Test
	public void aPlayerWhoJoinsIsShownOnTheCaptainsOpenTeamPageOverTheTeamChat() {
		// ME captains 30041 with role 20001.
		team("30041", "1", "缺一个治疗", ME, "20001");
		// the team chat (as the team page opens it) beneath the team page
		ChatActivity chat = teamChat("30041");
		TeamInfoDetailActivity detail = open(TeamInfoDetailActivity.class, detailOf("30041"));
		ListView members = (ListView) detail.findViewById(R.id.lv_team_member);
		// Waiting for the first loaded row means the next wait measures the join notice, not the
		// page's first load.
		until(() -> rows(members).contains("晨风"));
		// Bob applies from his own phone: the backend tells the team through the chat stand-in
		Map<String, String> apply = new HashMap<String, String>();
		// The request goes straight to the backend with BOB's own login token; the same map is
		// reused below with only its code changed.
		apply.put("code", "267");
		apply.put("userid", BOB);
		apply.put("token", backend.store.login(BOB));
		apply.put("roomId", "30041");
		apply.put("characterid", BOBS_ROLE);
		apply.put("gameid", "1");
		// The answer's Constants.SUCCESS field reads "0" for an accepted request.
		assertEquals("0", JsonUtils.readjsonString(Constants.SUCCESS, backend.request(apply)));
		until(() -> rows(members).contains("夜雨"));

		// then he quits: the page drops him, the chat reads the notice's body (no JSONException)
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// System.err is swapped for an autoflushing buffer so any stack trace printed while the
		// quit notice is read is captured; the finally restores it even when the wait fails.
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(errors, true));
		try {
			// Same user, token, room and role; only the code changes, from 267 to 269.
			apply.put("code", "269");
			assertEquals("0", JsonUtils.readjsonString(Constants.SUCCESS, backend.request(apply)));
			// One wait covers both ends: the page drops BOB's row and the chat shows the quit
			// notice text.
			until(() -> !rows(members).contains("夜雨") && rows(chat.findViewById(R.id.message_list)).contains("Bob退出了组队"));
		} finally {
			System.setErr(stderr);
		}
		// The captured text doubles as the failure message, so a failing run shows what was
		// printed.
		assertFalse(errors.toString(), errors.toString().contains("JSONException"));
	}

	@Test
	public void theCaptainAcceptsOneRequestAndRefusesAnother() {
		team("30051", "1", "缺一个治疗", ME, "20001");
		// Both applicants are seeded with teamUsershipType "4"; accepting turns BOB's into "1" and
		// refusing removes 10003's row, as the asserts below check.
		member("30051", BOB, BOBS_ROLE, "4");
		member("30051", "10003", "20003", "4");
		// the requests as the team chat's 申请列表 shows them to the captain
		ChatActivity chat = teamChat("30051");
		// The menu is shared through getInstance; isMyTeam and init set it up before createView
		// shows it.
		RequestTeamPopMenu requests = RequestTeamPopMenu.getInstance();
		requests.isMyTeam(true);
		// List order fixes the positions used below: BOB at 0, 10003 at 1.
		requests.init(chat, chat.findViewById(R.id.bottomLayout), new ArrayList<TeamUser>(Arrays.asList(request(BOB), request("10003"))));
		requests.createView();
		// Robolectric records the latest popup window shown, here the one createView just opened.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mpp_gv);
		// Each row is built fresh from the adapter and its button is found by its text.
		ContactsScreens.clickText(list.getAdapter().getView(0, null, list), "同意");
		until(() -> rows(list).contains("已同意"));
		ContactsScreens.clickText(list.getAdapter().getView(1, null, list), "拒绝");
		until(() -> rows(list).contains("已拒绝"));
		// Accepting changed BOB's seeded "4" into "1".
		assertEquals("1", backend.store.find("teamMember", "userid", BOB).getString("teamUsershipType"));
		assertNull(backend.store.find("teamMember", "userid", "10003"));

		TeamInfoDetailActivity detail = open(TeamInfoDetailActivity.class, detailOf("30051"));
		until(() -> rows(detail.findViewById(R.id.lv_team_member)).contains("夜雨"));
		// The adapter holds one entry more than the members: 3 - 1 = 2 leaves ME and the accepted
		// BOB, without the refused 10003.
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_team_member)).getAdapter().getCount() - 1);
	}

	@Test
	public void theCaptainKicksAMemberOutFromTheMemberList() {
		team("30031", "1", "缺一个坦克", ME, "20001");
		// BOB joins with teamUsershipType "1", so ME as captain may remove him.
		joined("30031", BOB, BOBS_ROLE);
		TeamInfoDetailActivity detail = open(TeamInfoDetailActivity.class, detailOf("30031"));
		ListView members = (ListView) detail.findViewById(R.id.lv_team_member);
		until(() -> rows(members).contains("夜雨"));
		// a long press on the row of Bob's role, then 确定
		ListAdapter shown = members.getAdapter();
		// The scan starts at position 1, leaving out the adapter's first entry, and long-presses
		// each row whose text holds BOB's role name.
		for (int i = 1; i < shown.getCount(); i++) {
			View row = shown.getView(i, null, members);
			if (texts(row).contains("夜雨")) {
				row.findViewById(R.id.member_item_rl).performLongClick();
			}
		}
		// The long press opens a confirm dialog; its OK sends the kick.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		until(() -> backend.store.findAll("teamMember", "roomId", "30031").size() == 1);
		assertEquals(ME, backend.store.find("teamMember", "roomId", "30031").getString("userid"));
		// The toast can come after the store change, so it is waited for separately.
		until(() -> "已踢出".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows(members).contains("夜雨"));
	}

	@Test
	public void aMemberConfirmsTheCaptainsReadyCheckInTheTeamChat() {
		// readyCheckMenu seeds BOB's team with ME in it and an open check, and returns the popup's
		// content view.
		View menu = readyCheckMenu();
		click(menu.findViewById(R.id.confirmation_ok_ll));
		// The OK entry's label changes once the backend has accepted the answer.
		until(() -> "已确认就位".equals(((TextView) menu.findViewById(R.id.confirmation_ok_tv)).getText().toString()));
		assertEquals("已确认", ShadowToast.getTextOfLatestToast());
		// ME's member row now records confirmationStatus "1".
		assertEquals("1", backend.store.find("teamMember", "userid", ME).getString("confirmationStatus"));
	}

	@Test
	public void theTeamChatMenusDetailEntryOpensTheTeamPage() {
		// The detail entry of the same menu starts the team page for room 30001.
		click(readyCheckMenu().findViewById(R.id.chat_detail_ll));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeamInfoDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("30001", started.getStringExtra("roomId"));
	}

	@Test
	public void anAnswerAfterTheReadyCheckEndedIsRefused() {
		View menu = readyCheckMenu();
		// under the store's lock: the team chat's requests, still out, read the team's row
		synchronized (backend.store) {
			// With checkStatus gone the team has no open check, so the cancel tap below must be
			// refused.
			backend.store.find("team", "roomId", "30001").remove("checkStatus");
		}
		click(menu.findViewById(R.id.confirmation_cancel_ll));
		until(() -> "就位确认已结束".equals(ShadowToast.getTextOfLatestToast()));
		// The refused answer wrote nothing: ME's row still has no confirmationStatus.
		assertNull(backend.store.find("teamMember", "userid", ME).getString("confirmationStatus"));
	}

	@Test
	public void theCaptainInvitesTheMembersOfHisGroup() throws Exception {
		// A group owned by ME with BOB in it, whose members the invite screen lists.
		String groupId = GroupScreens.group(backend, ME, "晨风的群");
		GroupScreens.member(backend, groupId, BOB, "2");
		team("30021", "1", "缺一个坦克", ME, "20001");
		// The detail is fetched through the app's own HttpService on the test thread and parsed
		// into the TeamBean the invite screen reads from its extra.
		TeamBean teamInfo = JsonUtils.resultData(Constants.ENTITY, HttpService.getTeamInfoDetail("30021", "1"), TeamBean.class);

		InvitesTeamMemberByGroupActivity invite = open(InvitesTeamMemberByGroupActivity.class, new Intent().putExtra("teamInfo", teamInfo));
		ListView groups = ((PullToRefreshListView) invite.findViewById(R.id.groups_listview)).getRefreshableView();
		// The adapter may still be null while the list is being set up; a wrapped count of 1 means
		// ME's single group has loaded.
		until(() -> groups.getAdapter() != null && ((HeaderViewListAdapter) groups.getAdapter()).getWrappedAdapter().getCount() == 1);
		// Position 1 is the first group, after the list's header row; no item view is needed for
		// the click.
		groups.performItemClick(null, 1, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		// BOB's invite row appears once the confirmed invite has been stored.
		until(() -> backend.store.find("teamInvite", "userid", BOB) != null);
		assertEquals("30021", backend.store.find("teamInvite", "userid", BOB).getString("roomId"));
		// Bob, offline, learns of it when he logs in to the chat
		List<Message> received = Collections.synchronizedList(new ArrayList<Message>());
		screens.chatAs(BOB, received);
		until(() -> {
			synchronized (received) {
				for (Message m : received) {
					// Only a teamInvite message whose payload names room 30021 ends the wait.
					if ("teamInvite".equals(m.getMsgtype()) && "30021".equals(JsonUtils.readjsonString("roomId", m.getPayload()))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	@Test
	public void aTeamSearchOfTheAssistantIsDeleted() {
		// One search, 30005, switched on for ME.
		search("30005");
		TeamAssistantPushSettingActivity searches = open(TeamAssistantPushSettingActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) searches.findViewById(R.id.push_list_lv)).getRefreshableView();
		// Unwrapped from the header adapter to read the searches it has loaded.
		TeamAssistantPushAdapter shown = (TeamAssistantPushAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> shown.getList() != null && shown.getList().size() == 1);
		// The row is built from the adapter and long-pressed to open the delete dialog.
		shown.getView(0, null, list).findViewById(R.id.push_item_rl).performLongClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		// The table empties once the delete request has been handled.
		until(() -> backend.store.table("teamPreference").isEmpty());
	}

	@Test
	public void aChangedSearchKeepsItsGender() {
		search("30005");
		// Set in the store before the bean is read, so the bean carries forGirls "1" into the edit
		// screen.
		backend.store.find("teamPreference", "preferenceId", "30005").put("forGirls", "1");
		// The searches are read through HttpService as the app reads them; the first is the only
		// one.
		PreferenceBean bean = JsonUtils.getList(JsonUtils.readjsonString(Constants.ENTITY, HttpService.getTeamPreference()), PreferenceBean.class).get(0);
		TeamAssistantAddPushActivity edit = open(TeamAssistantAddPushActivity.class, new Intent().putExtra("isUpdate", true).putExtra("preferenceBean", bean));
		// Saves the search with no field changed; the screen finishes when the save is answered.
		click(edit, R.id.moreBtn);
		until(() -> edit.isFinishing());
		// The saved search keeps "1" rather than falling back to the "0" search() seeds.
		assertEquals("1", backend.store.find("teamPreference", "preferenceId", "30005").getString("forGirls"));
	}

	@Test
	public void pushTimesSwitchEverySearchOff() {
		search("30005");

		// isOpenCount 1 matches the one search seeded with isOpen "1".
		TeamPushTimeSettingActivity times = open(TeamPushTimeSettingActivity.class, new Intent().putExtra("isOpenCount", 1));
		click(times, R.id.setting_iv_push_switching_status);
		// The switch opens a dialog; its positive button confirms turning the pushes off.
		click(times, R.id.common_positive_button);
		// The teamPush row for ME marks the saved setting; by then the search has been switched
		// off too.
		until(() -> backend.store.find("teamPush", "userid", ME) != null);
		assertEquals("0", backend.store.find("teamPreference", "preferenceId", "30005").getString("isOpen"));
	}

	/**
	 * Bob's team, which I am in, with the ready check he opened; from its detail to the team chat,
	 * whose banner opens the member list menu: answers the menu.
	 */
	private View readyCheckMenu() {
		// BOB captains; ME joins with role 20001.
		team("30001", "1", "缺一个治疗", BOB, BOBS_ROLE);
		joined("30001", ME, "20001");
		// checkStatus "3" is the value this helper gives an open check;
		// anAnswerAfterTheReadyCheckEndedIsRefused removes it again.
		backend.store.find("team", "roomId", "30001").put("checkStatus", "3");
		TeamInfoDetailActivity detail = open(TeamInfoDetailActivity.class, detailOf("30001"));
		// The more button showing the quit text means the page has loaded ME as a member; only
		// then is the chat entry tapped.
		until(() -> "退出".equals(((TextView) detail.findViewById(R.id.title_more_btn)).getText().toString()));
		click(detail, R.id.btn_manage_send_message_layout);
		// next returns the ChatActivity the detail page started.
		ChatActivity chat = next(detail, ChatActivity.class);
		TextView banner = (TextView) chat.findViewById(R.id.tv_top_layout_title);
		// The banner shows its text once the chat has read the open check.
		until(() -> "就位确认".equals(banner.getText().toString()));
		click(chat, R.id.rl_top_msg_layout);
		// A one-element array lets the lambda keep the popup it found, since a captured local must
		// stay effectively final.
		PopupWindow[] menu = new PopupWindow[1];
		// Any earlier popup is ignored: only one holding the confirmation entry ends the wait.
		until(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& menu[0].getContentView().findViewById(R.id.confirmation_ok_ll) != null);
		return menu[0].getContentView();
	}

	/** the team chat, as the team page opens it */
	private static ChatActivity teamChat(String roomId) {
		// User carries the team's group id, roomId + 1: "30041" gives "30042", the same id
		// detailOf and team() derive.
		return open(ChatActivity.class, new Intent().putExtra("User", String.valueOf(Integer.parseInt(roomId) + 1)).putExtra("isGroup", true)
				.putExtra("isTeam", true).putExtra("roomId", roomId).putExtra("gameid", "1").putExtra("groupName", "艾萨拉的组队"));
	}

	/** a pending request of the user to join team 30051 */
	private static TeamUser request(String userId) {
		// Only user, game, room and checkStatus "0" are set, and the room is always 30051.
		TeamUser request = new TeamUser();
		request.setUserid(userId);
		request.setGameid("1");
		request.setRoomId("30051");
		request.setCheckStatus("0");
		return request;
	}

	private static Intent detailOf(String roomId) {
		// groupId is roomId + 1, so "30031" gives "30032", matching the team row team() stores.
		return new Intent().putExtra("roomId", roomId).putExtra("gameid", "1").putExtra("groupId", String.valueOf(Integer.parseInt(roomId) + 1));
	}

	/** A team of the captain's role in the game, with its captain. */
	private void team(String roomId, String gameid, String description, String captainId, String roleId) {
		// Team and room names share one text; typeId "1" and maxVol "5" are fixed for every seeded
		// team.
		JSONObject team = new JSONObject();
		team.put("roomId", roomId);
		team.put("teamName", "艾萨拉的组队");
		team.put("roomName", "艾萨拉的组队");
		team.put("gameid", gameid);
		team.put("characterId", roleId);
		team.put("userid", captainId);
		team.put("description", description);
		team.put("typeId", "1");
		team.put("maxVol", "5");
		team.put("groupId", String.valueOf(Integer.parseInt(roomId) + 1));
		backend.store.insert("team", team);
		// The captain's own member row, teamUsershipType "0".
		member(roomId, captainId, roleId, "0");
	}

	/** a member of the team, who joined it */
	private void joined(String roomId, String userId, String roleId) {
		member(roomId, userId, roleId, "1");
	}

	private void member(String roomId, String userId, String roleId, String ship) {
		JSONObject m = new JSONObject();
		// The id is roomId + 2 plus the members already stored: for 30051 the captain gets 30053,
		// BOB 30054 and 10003 30055, all above the group id 30052.
		m.put("memberId", String.valueOf(Integer.parseInt(roomId) + 2 + backend.store.findAll("teamMember", "roomId", roomId).size()));
		m.put("roomId", roomId);
		m.put("userid", userId);
		m.put("characterId", roleId);
		m.put("teamUsershipType", ship);
		backend.store.insert("teamMember", m);
	}

	/** A team search of the player's role, switched on, for the assistant. */
	private void search(String preferenceId) {
		// Stored for ME's role 20001 in game "1", with isOpen "1" so the push-time test has a
		// search to switch off.
		JSONObject search = new JSONObject();
		search.put("preferenceId", preferenceId);
		search.put("userid", ME);
		search.put("gameid", "1");
		search.put("characterId", "20001");
		search.put("desc", "副本");
		search.put("typeId", "1");
		search.put("forGirls", "0");
		search.put("powerable", "0");
		search.put("isOpen", "1");
		backend.store.insert("teamPreference", search);
	}
}
