package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.protobuf.Moyou;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in: the message screens' requests (group chat with @, room chat).
 *
 * Group chat reads the group part's tables "group" and "groupUser" (groupNickName, with
 * "nickNameDate" when it changes) and "team" / "teamMember": 670 the members to @ (only when they
 * changed since the groupUserMills the screen sends), 715 one of them, 712 how many @-all uses are
 * left today (owners and managers, AT_ALL_PER_DAY a day; table "groupAtAll": groupId, userid, day),
 * 713 one use, 714 a member's nickname in the group, 281 the positions a team member may pick
 * (table "teamPosition": constId, value, gameid; from the seed), 299 the one picked (kept as the
 * teamMember row's "position", which the team's member list shows).
 *
 * Room chat reads the finder part's "chatRoom" rows; table "chatRoomMember" (chatRoomId, userid,
 * isOnline, memberType "1" the room's maker / "0", createDate) says who entered: 491 the member list
 * (asking enters the room and comes online; a kicked user is answered 702004), 495 leaving goes
 * offline, 494 the maker kicks a member out (table "chatRoomKick"), 482 a question for the
 * adventure game (table "miniGameQuestion": chatRoomId, userid, question), 480 starts a round with
 * two or more online (table "miniGameRound": roundId, chatRoomId, userid, questionId) and hands the
 * message startMiniGame to the online members through the chat stand-in, 481 an online
 * member plays the round, once (table "miniGameRoll": roundId, userid).
 *
 * The chat stand-in hands each group, team or room message to page /chatgroup (form fields groupId
 * and the message's id, from, to, msgtype, groupid, msgTime, body, payload), which keeps it (table
 * "groupMsg") and answers whom it goes to: a JSON array of user ids (a room's members who are
 * online). Page /xmppgroup (the manifest's XMPP_GROUP_URL) gives the kept messages back as the
 * room's history.
 */
public class MessageHandler implements Handler {

	/** @-all uses of a group a day */
	private static final int AT_ALL_PER_DAY = 3;
	/** the code 491 answers a user kicked out of the room with (RoomChatActivity closes then) */
	private static final String ERR_KICKED = "702004";

	@Override
	public void register(Backend backend) {
		backend.on("670", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = GroupHandler.group(req, req.param("groupId"));
				long mills = 0;
				for (JSONObject m : req.store.findAll("groupUser", "groupId", g.getString("groupId"))) {
					mills = Math.max(mills, Math.max(m.getLongValue("createDate"), m.getLongValue("nickNameDate")));
				}
				JSONObject entity = new JSONObject(true);
				entity.put("groupUserMills", String.valueOf(mills));
				if (!String.valueOf(mills).equals(req.opt("groupUserMills", ""))) {
					JSONArray list = new JSONArray();
					for (JSONObject m : req.store.findAll("groupUser", "groupId", g.getString("groupId"))) {
						JSONObject v = groupUser(req, m);
						if (v != null) {
							list.add(v);
						}
					}
					entity.put("groupUserList", list);
				}
				return entity;
			}
		});
		// 715 one member as 670 lists him, without a group nickname when he has none (UserService
		// then names him by his nickname)
		backend.on("715", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = GroupHandler.group(req, req.param("groupId"));
				JSONObject v = groupUser(req, GroupHandler.member(req, g, req.param("destUserid")));
				if (v == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "用户不存在");
				}
				if ("".equals(v.getString("groupNickName"))) {
					v.remove("groupNickName");
				}
				return v;
			}
		});
		backend.on("712", new Backend.Action() {
			public Object answer(Request req) {
				return String.valueOf(atAllLeft(req, GroupHandler.manageable(req, req.param("groupId"))));
			}
		});
		backend.on("713", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = GroupHandler.manageable(req, req.param("groupId"));
				if (atAllLeft(req, g) == 0) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "今日@全体成员的次数已用完");
				}
				JSONObject use = new JSONObject(true);
				use.put("groupId", g.getString("groupId"));
				use.put("userid", req.userId);
				use.put("day", today());
				req.store.insert("groupAtAll", use);
				return String.valueOf(atAllLeft(req, g));
			}
		});
		backend.on("714", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = GroupHandler.group(req, req.param("groupId"));
				String dest = req.param("destUserid");
				JSONObject me = GroupHandler.member(req, g, req.userId);
				if (!dest.equals(req.userId) && "2".equals(me.getString("shipType"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您没有权限进行此操作");
				}
				JSONObject m = GroupHandler.member(req, g, dest);
				m.put("groupNickName", req.opt("alias", ""));
				m.put("nickNameDate", String.valueOf(System.currentTimeMillis()));
				return "";
			}
		});
		backend.on("281", new Backend.Action() {
			public Object answer(Request req) {
				return Store.array(req.store.findAll("teamPosition", "gameid", req.param("gameid")), "id", "gameid");
			}
		});
		backend.on("299", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = req.store.find("team", "roomId", req.param("roomId"));
				JSONObject position = req.store.find("teamPosition", "constId", req.param("teamPosition"));
				if (team == null || position == null || !team.getString("gameid").equals(position.getString("gameid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "队伍或位置不存在");
				}
				for (JSONObject m : req.store.findAll("teamMember", "roomId", team.getString("roomId"))) {
					if (req.userId.equals(m.getString("userid"))) {
						m.put("position", Store.copy(position, "id", "gameid"));
						return "";
					}
				}
				throw new Backend.Fail(Backend.ERR_REFUSED, "您不在该队伍中");
			}
		});

		backend.on("491", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject room = room(req, req.param("chatRoomId"));
				String id = room.getString("chatRoomId");
				for (JSONObject kick : req.store.findAll("chatRoomKick", "chatRoomId", id)) {
					if (req.userId.equals(kick.getString("userid"))) {
						throw new Backend.Fail(ERR_KICKED, "您已被踢出该聊天室");
					}
				}
				JSONObject me = roomMember(req, id, req.userId);
				if (me == null) {
					me = new JSONObject(true);
					me.put("chatRoomId", id);
					me.put("userid", req.userId);
					me.put("memberType", req.userId.equals(room.getString("userid")) ? "1" : "0");
					me.put("createDate", String.valueOf(System.currentTimeMillis()));
					req.store.insert("chatRoomMember", me);
				}
				me.put("isOnline", "1");
				JSONArray list = new JSONArray();
				for (JSONObject m : req.store.findAll("chatRoomMember", "chatRoomId", id)) {
					JSONObject u = req.store.find("user", "id", m.getString("userid"));
					JSONObject v = new JSONObject(true);
					v.put("userid", m.getString("userid"));
					v.put("nickname", u == null ? "" : u.getString("nickname"));
					v.put("img", u == null ? "" : u.getString("img"));
					v.put("gender", u == null ? "0" : u.getString("gender"));
					v.put("isOnline", m.getString("isOnline"));
					v.put("memberType", m.getString("memberType"));
					list.add(v);
				}
				return list;
			}
		});
		backend.on("495", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject me = roomMember(req, room(req, req.param("chatRoomId")).getString("chatRoomId"), req.userId);
				if (me != null) {
					me.put("isOnline", "0");
				}
				return "";
			}
		});
		backend.on("494", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject room = room(req, req.param("chatRoomId"));
				if (!req.userId.equals(room.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "只有聊天室创建者可以踢人");
				}
				String dest = req.param("destUserid");
				JSONObject m = roomMember(req, room.getString("chatRoomId"), dest);
				if (m == null || dest.equals(req.userId)) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该用户不在聊天室中");
				}
				req.store.table("chatRoomMember").remove(m);
				JSONObject kick = new JSONObject(true);
				kick.put("chatRoomId", room.getString("chatRoomId"));
				kick.put("userid", dest);
				req.store.insert("chatRoomKick", kick);
				return "";
			}
		});
		backend.on("482", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject room = room(req, req.param("chatRoomId"));
				String question = req.param("question").trim();
				if (question.isEmpty()) {
					throw new Backend.Fail(Backend.ERR_PARAM, "添加的问题不能为空!");
				}
				JSONObject row = new JSONObject(true);
				row.put("chatRoomId", room.getString("chatRoomId"));
				row.put("userid", req.userId);
				row.put("question", question);
				req.store.insert("miniGameQuestion", row);
				return "";
			}
		});
		backend.on("480", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject room = room(req, req.param("chatRoomId"));
				String id = room.getString("chatRoomId");
				JSONObject me = roomMember(req, id, req.userId);
				if (me == null || !"1".equals(me.getString("isOnline"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不在该聊天室中");
				}
				int online = 0;
				for (JSONObject m : req.store.findAll("chatRoomMember", "chatRoomId", id)) {
					online += "1".equals(m.getString("isOnline")) ? 1 : 0;
				}
				if (online < 2) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "聊天室在线人数不足2人");
				}
				java.util.List<JSONObject> questions = req.store.findAll("miniGameQuestion", "chatRoomId", id);
				JSONObject round = new JSONObject(true);
				round.put("roundId", req.store.newId());
				round.put("chatRoomId", id);
				round.put("userid", req.userId);
				// the room's questions in turn, one a round
				round.put("questionId", questions.isEmpty() ? ""
						: questions.get(req.store.findAll("miniGameRound", "chatRoomId", id).size() % questions.size()).getString("id"));
				req.store.insert("miniGameRound", round);
				// the start, as ChatRoomStartGameMessageView shows it with its roll button, to the
				// room's online members (the starter too)
				JSONObject payload = new JSONObject(true);
				payload.put("groupId", room.getString("groupId"));
				payload.put("chatRoomId", id);
				payload.put("roundId", round.getString("roundId"));
				JSONObject starter = req.store.find("user", "id", req.userId);
				String body = (starter == null ? "" : starter.getString("nickname")) + "发起了大冒险，点骰子参加吧";
				java.util.List<Moyou.Msg> starts = new java.util.ArrayList<Moyou.Msg>();
				for (JSONObject m : req.store.findAll("chatRoomMember", "chatRoomId", id)) {
					if ("1".equals(m.getString("isOnline"))) {
						starts.add(GroupHandler.notice(req, req.userId, m.getString("userid"), "startMiniGame", room.getString("groupId"), body, payload));
					}
				}
				GroupHandler.tell(starts);
				return "";
			}
		});

		backend.on("481", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject round = req.store.require("miniGameRound", "roundId", req.param("roundId"), "该局游戏不存在");
				JSONObject me = roomMember(req, round.getString("chatRoomId"), req.userId);
				if (me == null || !"1".equals(me.getString("isOnline"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不在该聊天室中");
				}
				for (JSONObject roll : req.store.findAll("miniGameRoll", "roundId", round.getString("roundId"))) {
					if (req.userId.equals(roll.getString("userid"))) {
						throw new Backend.Fail(Backend.ERR_REFUSED, "您已参与本局游戏");
					}
				}
				JSONObject roll = new JSONObject(true);
				roll.put("roundId", round.getString("roundId"));
				roll.put("userid", req.userId);
				req.store.insert("miniGameRoll", roll);
				return "";
			}
		});

		backend.page("/chatgroup", new Backend.Action() {
			public Object answer(Request req) {
				String groupId = req.param("groupId");
				if (req.fields.containsKey("id")) {
					JSONObject kept = new JSONObject(true);
					kept.putAll(req.ownFields());
					kept.put("msgId", kept.remove("id"));
					req.store.insert("groupMsg", kept);
				}
				JSONArray ids = new JSONArray();
				for (JSONObject m : req.store.findAll("groupUser", "groupId", groupId)) {
					ids.add(m.getString("userid"));
				}
				for (JSONObject team : req.store.findAll("team", "groupId", groupId)) {
					for (JSONObject m : req.store.findAll("teamMember", "roomId", team.getString("roomId"))) {
						if (!"4".equals(m.getString("teamUsershipType"))) {
							ids.add(m.getString("userid"));
						}
					}
				}
				for (JSONObject room : req.store.findAll("chatRoom", "groupId", groupId)) {
					for (JSONObject m : req.store.findAll("chatRoomMember", "chatRoomId", room.getString("chatRoomId"))) {
						if ("1".equals(m.getString("isOnline"))) {
							ids.add(m.getString("userid"));
						}
					}
				}
				return ids;
			}
		});
		// the group message service's history: maxSize messages of the group before the message
		// msgId names ("group_" + groupId + "_0": the newest), each as the chat's XML
		backend.page("/xmppgroup", new Backend.Action() {
			public Object answer(Request req) {
				String msgId = req.param("msgId");
				java.util.List<JSONObject> kept;
				int end;
				if (msgId.matches("(my)?group_.*_\\d+")) {
					kept = req.store.findAll("groupMsg", "groupId", msgId.substring(msgId.indexOf('_') + 1, msgId.lastIndexOf('_')));
					end = kept.size();
				} else {
					JSONObject anchor = req.store.find("groupMsg", "msgId", msgId);
					kept = anchor == null ? new java.util.ArrayList<JSONObject>() : req.store.findAll("groupMsg", "groupId", anchor.getString("groupId"));
					end = kept.indexOf(anchor);
				}
				JSONArray items = new JSONArray();
				for (int i = Math.max(0, end - req.optInt("maxSize", 20)); i < end; i++) {
					JSONObject m = kept.get(i);
					JSONObject item = new JSONObject(true);
					item.put("item", "<message id=\"" + xml(m.getString("msgId")) + "\" from=\"" + xml(m.getString("from"))
							+ "\" to=\"" + xml(m.getString("to")) + "\" type=\"chat\" msgtype=\"" + xml(m.getString("msgtype"))
							+ "\" msgTime=\"" + xml(m.getString("msgTime")) + "\" groupid=\"" + xml(m.getString("groupid"))
							+ "\"><body>" + xml(m.getString("body")) + "</body><payload>" + xml(m.getString("payload"))
							+ "</payload></message>");
					items.add(item);
				}
				JSONObject answer = new JSONObject(true);
				answer.put("success", "true");
				answer.put("entity", items);
				return answer;
			}
		});
	}

	/** the group member as GroupMemberByAt reads him, or null for an unknown user */
	private static JSONObject groupUser(Request req, JSONObject m) {
		JSONObject user = ContactsHandler.userFor(req, m.getString("userid"));
		if (user == null) {
			return null;
		}
		JSONObject v = new JSONObject(true);
		v.put("userid", m.getString("userid"));
		v.put("nickname", user.getString("nickname"));
		v.put("alias", user.getString("alias"));
		v.put("groupNickName", m.getString("groupNickName"));
		v.put("heahImage", user.getString("img"));
		v.put("nameSort", user.getString("nameSort"));
		return v;
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static int atAllLeft(Request req, JSONObject g) {
		int used = 0;
		for (JSONObject use : req.store.findAll("groupAtAll", "groupId", g.getString("groupId"))) {
			used += today().equals(use.getString("day")) ? 1 : 0;
		}
		return Math.max(0, AT_ALL_PER_DAY - used);
	}

	private static JSONObject room(Request req, String chatRoomId) {
		return req.store.require("chatRoom", "chatRoomId", chatRoomId, "聊天室不存在");
	}

	private static JSONObject roomMember(Request req, String chatRoomId, String userId) {
		for (JSONObject m : req.store.findAll("chatRoomMember", "chatRoomId", chatRoomId)) {
			if (userId.equals(m.getString("userid"))) {
				return m;
			}
		}
		return null;
	}
}
