/*
 * Registers actions with the backend under numeric codes; each one reads and changes JSON rows in
 * the request's Store and returns a JSON object, an array or a string. Before changing anything,
 * the group actions work out the caller's role from the groupUser rows through ship, manageable
 * and owned, and the team actions check the team row's captain, refusing by throwing Backend.Fail.
 * Answers are built by view, teamView, memberView and preferenceView, which copy a row and add
 * fields computed on each call, such as member counts and the caller's own role or answer. Most
 * list answers are paged from an offset (pageIndex or firstResult) for maxSize rows, which
 * defaults to 20.
 */
package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.protobuf.Moyou;

import java.util.ArrayList;
import java.util.List;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;
import server.chat.ChatStandIn;

/**
 * Part of the backend stand-in: groups and teams (the group and team screens).
 *
 * Tables: "group" (groupId, groupName, info, infoImg, backgroundImg, gameid, gameRealm, groupType,
 * tags, ownerUserid, state "1" = open, level, experience, lat, lng, createDate), "groupUser"
 * (groupId, userid, shipType "0" owner / "1" manager / "2" member, groupNickName, status = message
 * setting; the contacts part reads it too), "groupApply" (applications: groupId, userid, reason),
 * "groupInvite" (groupId, userid, fromUserid), "groupNotice" (announcements: noticeId, groupId,
 * userid, content, readers), "groupTag" (tagId, tagName, groupType, sortName; from the seed: the
 * classes a group may pick), "team" (roomId, roomName, teamName, gameid, characterId, userid,
 * description, typeId, maxVol, groupId, createDate), "teamMember" (memberId, roomId, userid,
 * characterId, teamUsershipType "0" creator / "1" member / "4" applying), "teamClassify"
 * (TeamConstants rows: constId, value, mask, type, gameid; from the seed), "teamInvite" (roomId,
 * userid, fromUserid), "teamPreference" (the team assistant's searches), "teamPush" (a user's push
 * hours) and the zans of the finder part's "magicGirl" rows. Times are milliseconds. A team's
 * member changes (267, 268, 269, 288) and invitations (287) go to the players through the chat
 * stand-in (ChatStandIn.hand), as the messages teamMemberChange and teamInvite.
 */
public class GroupHandler implements Handler {

	private static final int PAGE = 20;
	private static final int MAX_MEMBERS = 200;
	/** the names GroupMemberListActivity and ManageGroupMemberListActivity show the member kinds under */
	private static final String[] SHIP_NAMES = {"群主", "管理员", "群成员"};

	@Override
	public void register(Backend backend) {
		// 342 create a group (the steps' params), 239 change its info
		backend.on("342", new Backend.Action() {
			public Object answer(Request req) {
				String name = req.param("groupName").trim();
				if (name.length() > 10) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "群组名称不能超过10个字");
				}
				JSONObject character = req.store.find("character", "id", req.param("characterId"));
				if (character == null || !req.userId.equals(character.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "角色不存在");
				}
				for (JSONObject g : req.store.findAll("group", "ownerUserid", req.userId)) {
					if (name.equals(g.getString("groupName"))) {
						throw new Backend.Fail(Backend.ERR_REFUSED, "您已创建过同名的群组");
					}
				}
				JSONObject group = new JSONObject(true);
				group.put("groupId", req.store.newId());
				group.put("groupName", name);
				group.put("info", req.opt("info", ""));
				group.put("infoImg", req.opt("infoImg", ""));
				group.put("backgroundImg", req.opt("backgroundImg", ""));
				group.put("gameid", req.param("gameid"));
				group.put("gameRealm", character.getString("realm"));
				group.put("groupType", req.opt("groupType", "4"));
				group.put("tags", tagsOf(req, req.opt("tagIds", "")));
				group.put("ownerUserid", req.userId);
				group.put("groupOwner", nickname(req, req.userId));
				group.put("state", "1");
				group.put("level", "1");
				group.put("experience", "0");
				group.put("maxMemberNum", String.valueOf(MAX_MEMBERS));
				group.put("lat", req.opt("latitude", req.opt("lat", "")));
				group.put("lng", req.opt("longitude", req.opt("lng", "")));
				group.put("createDate", now());
				group.put("id", group.getString("groupId"));
				req.store.insert("group", group);
				addMember(req, group.getString("groupId"), req.userId, "0");
				return view(req, group);
			}
		});
		backend.on("239", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject group = manageable(req, req.param("groupId"));
				for (String key : new String[] {"groupName", "info", "infoImg", "backgroundImg"}) {
					if (req.fields.containsKey(key)) {
						group.put(key, req.fields.get(key));
					}
				}
				return view(req, group);
			}
		});
		// 230 my groups, 231 and 346 a group's detail, 250 its level, 710 what its members play
		backend.on("230", new Backend.Action() {
			public Object answer(Request req) {
				JSONArray list = new JSONArray();
				for (JSONObject m : req.store.findAll("groupUser", "userid", req.userId)) {
					JSONObject g = req.store.find("group", "groupId", m.getString("groupId"));
					if (g != null) {
						list.add(view(req, g));
					}
				}
				return list;
			}
		});
		backend.on("231", new Backend.Action() {
			public Object answer(Request req) {
				return detail(req, group(req, req.param("groupId")));
			}
		});
		backend.on("250", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				JSONObject exp = new JSONObject(true);
				exp.put("level", g.getString("level"));
				exp.put("experience", g.getString("experience"));
				exp.put("levelUpExperience", String.valueOf(100 * g.getIntValue("level")));
				exp.put("backgroundImg", g.getString("backgroundImg"));
				return exp;
			}
		});
		backend.on("710", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				JSONObject entity = new JSONObject(true);
				JSONArray games = new JSONArray();
				JSONObject game = req.store.find("game", "id", g.getString("gameid"));
				if (game != null) {
					JSONObject play = new JSONObject(true);
					play.put("gameid", game.getString("id"));
					play.put("name", game.getString("name"));
					play.put("img", game.getString("img"));
					play.put("userTotal", String.valueOf(req.store.findAll("groupUser", "groupId", g.getString("groupId")).size()));
					games.add(play);
				}
				entity.put("games", games);
				entity.put("users", new JSONArray());
				return entity;
			}
		});
		// 347 the activity of the user's groups as the group chat's bar shows it: the members who
		// wrote in the group's chat within a day, their share of the members, the activity points
		backend.on("347", new Backend.Action() {
			public Object answer(Request req) {
				JSONArray list = new JSONArray();
				long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
				for (JSONObject m : req.store.findAll("groupUser", "userid", req.userId)) {
					JSONObject g = req.store.find("group", "groupId", m.getString("groupId"));
					if (g == null) {
						continue;
					}
					JSONObject v = view(req, g);
					java.util.Set<String> active = new java.util.HashSet<String>();
					for (JSONObject msg : req.store.findAll("groupMsg", "groupId", g.getString("groupId"))) {
						String from = String.valueOf(msg.getString("from")).split("@")[0];
						if (msg.getLongValue("msgTime") >= dayAgo && !"3".equals(ship(req, g.getString("groupId"), from))) {
							active.add(from);
						}
					}
					JSONObject a = new JSONObject(true);
					a.put("groupId", g.getString("groupId"));
					a.put("groupMaxMemberNum", v.getString("maxMemberNum"));
					a.put("groupCurrentMemberNum", v.getString("currentMemberNum"));
					a.put("groupActivePeopleNum", String.valueOf(active.size()));
					a.put("groupActivePoints", v.getString("activePoint"));
					a.put("activeL", String.valueOf((double) active.size() / v.getIntValue("currentMemberNum")));
					list.add(a);
				}
				return list;
			}
		});
		// 236 a game's group classes by kind ({"sortList":[...], kind:[tags]}), 311 all of them
		backend.on("236", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject entity = new JSONObject(true);
				JSONArray sort = new JSONArray();
				for (JSONObject tag : req.store.table("groupTag")) {
					String kind = tag.getString("sortName");
					if (!entity.containsKey(kind)) {
						sort.add(kind);
						entity.put(kind, new JSONArray());
					}
					entity.getJSONArray(kind).add(Store.copy(tag));
				}
				entity.put("sortList", sort);
				return entity;
			}
		});
		backend.on("311", new Backend.Action() {
			public Object answer(Request req) {
				return Store.array(req.store.table("groupTag"));
			}
		});
		// searches: 234 (by keyword or searchType hot/city/fans/interest), 348 by type and class, 257 the
		// most members, 387 groups of the role's realm
		backend.on("234", new Backend.Action() {
			public Object answer(Request req) {
				String keyword = req.opt("keyword", null);
				String type = req.opt("searchType", "");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject g : req.store.table("group")) {
					if (keyword != null) {
						if (g.getString("groupName").contains(keyword) || g.getString("groupId").equals(keyword)) {
							found.add(g);
						}
					} else if (g.getString("gameid").equals(req.opt("gameid", g.getString("gameid")))
							&& (!"city".equals(type) || "1".equals(g.getString("groupType")))) {
						found.add(g);
					}
				}
				if (!"city".equals(type) && keyword == null) {
					sortByMembers(req, found);
				}
				return page(req, found, req.optInt("pageIndex", 0));
			}
		});
		backend.on("348", new Backend.Action() {
			public Object answer(Request req) {
				// "tagId" is the group type, "realm" the value within it: the realm of a same
				// server group (3), the power stage of a same camp group (2), a class's tagId (4)
				String type = req.param("tagId");
				String child = req.opt("realm", "");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject g : req.store.table("group")) {
					if (!type.equals(g.getString("groupType")) || !g.getString("gameid").equals(req.opt("gameid", g.getString("gameid")))) {
						continue;
					}
					boolean hit = child.isEmpty() || ("3".equals(type) && child.equals(g.getString("gameRealm")))
							|| ("2".equals(type) && child.equals(g.getString("powerStage")));
					JSONArray tags = g.getJSONArray("tags");
					for (int i = 0; "4".equals(type) && tags != null && i < tags.size(); i++) {
						hit |= child.equals(tags.getJSONObject(i).getString("tagId"));
					}
					if (hit) {
						found.add(g);
					}
				}
				return page(req, found, req.optInt("pageIndex", 0));
			}
		});
		backend.on("257", new Backend.Action() {
			public Object answer(Request req) {
				List<JSONObject> found = req.store.findAll("group", "gameid", req.param("gameid"));
				sortByMembers(req, found);
				return page(req, found, req.optInt("pageIndex", 0));
			}
		});
		backend.on("387", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject character = req.store.find("character", "id", req.param("characterid"));
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject g : req.store.findAll("group", "gameid", req.param("gameid"))) {
					if (character != null && character.getString("realm").equals(g.getString("gameRealm"))) {
						found.add(g);
					}
				}
				return page(req, found, req.optInt("pageIndex", 0));
			}
		});
		// 232 apply to join, 251 take the application back, 233 the owner or a manager answers it
		backend.on("232", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				String reason = req.opt("reason", "");
				if (reason.length() > 30) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "申请原因不能超过30字");
				}
				if (!"3".equals(ship(req, g.getString("groupId"), req.userId))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您已经是该群成员");
				}
				if (applyOf(req, g.getString("groupId"), req.userId) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您已申请加入该群，请等待审核");
				}
				JSONObject apply = new JSONObject(true);
				apply.put("groupId", g.getString("groupId"));
				apply.put("userid", req.userId);
				apply.put("characterId", req.opt("characterid", ""));
				apply.put("gameid", req.opt("gameid", ""));
				apply.put("reason", reason);
				apply.put("createDate", now());
				req.store.insert("groupApply", apply);
				return apply.getString("id");
			}
		});
		backend.on("251", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				JSONObject apply = applyOf(req, g.getString("groupId"), req.userId);
				if (apply == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "没有待审核的申请");
				}
				req.store.table("groupApply").remove(apply);
				return "";
			}
		});
		backend.on("233", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject apply = req.store.require("groupApply", "id", req.param("applicationId"), "该申请已处理");
				manageable(req, apply.getString("groupId"));
				req.store.table("groupApply").remove(apply);
				if ("1".equals(req.param("status"))) {
					addMember(req, apply.getString("groupId"), apply.getString("userid"), "2");
				}
				return "";
			}
		});
		// 238 members by kind (GroupMemberInfo), 332 the same as User rows for managing them
		backend.on("238", new Backend.Action() {
			public Object answer(Request req) {
				return membersByKind(req, group(req, req.param("groupId")));
			}
		});
		backend.on("332", new Backend.Action() {
			public Object answer(Request req) {
				return membersByKind(req, group(req, req.param("groupId")));
			}
		});
		// 249 remove a member, 711 several (comma separated), 253 make or unmake a manager, 252
		// hand the group to another member (answers the caller's new kind), 247 quit, 246 disband
		backend.on("249", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = manageable(req, req.param("groupId"));
				kick(req, g, req.param("destUserid"));
				return "";
			}
		});
		backend.on("711", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = manageable(req, req.param("groupId"));
				for (String dest : req.param("destUserids").split(",")) {
					if (!dest.trim().isEmpty()) {
						kick(req, g, dest.trim());
					}
				}
				return "";
			}
		});
		backend.on("253", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = owned(req, req.param("groupId"));
				String type = req.param("userShipType");
				if (!"1".equals(type) && !"2".equals(type)) {
					throw new Backend.Fail(Backend.ERR_PARAM, "参数错误 userShipType");
				}
				member(req, g, req.param("destUserid")).put("shipType", type);
				return "";
			}
		});
		backend.on("252", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = owned(req, req.param("groupId"));
				JSONObject dest = member(req, g, req.param("destUserid"));
				dest.put("shipType", "0");
				member(req, g, req.userId).put("shipType", "2");
				g.put("ownerUserid", dest.getString("userid"));
				g.put("groupOwner", nickname(req, dest.getString("userid")));
				JSONObject entity = new JSONObject(true);
				entity.put("type", "2");
				return entity;
			}
		});
		backend.on("247", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				String ship = ship(req, g.getString("groupId"), req.userId);
				if ("0".equals(ship)) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "群主不能退出群组，请先转让或解散");
				}
				if ("3".equals(ship)) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不是该群成员");
				}
				req.store.table("groupUser").remove(member(req, g, req.userId));
				return "";
			}
		});
		backend.on("246", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = owned(req, req.param("groupId"));
				String id = g.getString("groupId");
				req.store.table("group").remove(g);
				req.store.remove("groupUser", "groupId", id);
				req.store.remove("groupApply", "groupId", id);
				req.store.remove("groupNotice", "groupId", id);
				return "";
			}
		});
		// 240 the member's message setting for the group
		backend.on("240", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				member(req, g, req.userId).put("status", req.param("status"));
				return "";
			}
		});
		// invitations: 341 candidates while creating, 350 candidates for an existing group, 351
		// invite that many of them, 258 invite the given users; 293 nearby players, 294 players of
		// the group's realm, both not yet members
		backend.on("341", new Backend.Action() {
			public Object answer(Request req) {
				return candidates(req, null, req.param("gameid"));
			}
		});
		backend.on("350", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				return candidates(req, g.getString("groupId"), g.getString("gameid"));
			}
		});
		backend.on("351", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				if ("3".equals(ship(req, g.getString("groupId"), req.userId))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不是该群成员");
				}
				int count = req.optInt("count", 0);
				JSONArray candidates = candidates(req, g.getString("groupId"), g.getString("gameid"));
				for (int i = 0; i < candidates.size() && i < count; i++) {
					invite(req, g, candidates.getJSONObject(i).getString("userid"));
				}
				return "";
			}
		});
		backend.on("258", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				for (String id : req.param("characterIds").split(",")) {
					JSONObject character = req.store.find("character", "id", id.trim());
					invite(req, g, character != null ? character.getString("userid") : id.trim());
				}
				return "";
			}
		});
		backend.on("293", new Backend.Action() {
			public Object answer(Request req) {
				return usersNotIn(req, group(req, req.param("groupId")), null);
			}
		});
		backend.on("294", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = group(req, req.param("groupId"));
				return usersNotIn(req, g, g.getString("gameRealm"));
			}
		});
		// announcements: 716 write one (a manager; 242 the same from the publish screen), 717 those
		// of the user's groups, 718 one of them with who has read it (reading marks it read)
		Backend.Action writeNotice = new Backend.Action() {
			public Object answer(Request req) {
				JSONObject g = manageable(req, req.param("groupId"));
				String content = req.param("content");
				if (content.length() > 500) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "公告内容不能超过500字");
				}
				JSONObject notice = new JSONObject(true);
				notice.put("noticeId", req.store.newId());
				notice.put("groupId", g.getString("groupId"));
				notice.put("groupName", g.getString("groupName"));
				notice.put("userid", req.userId);
				notice.put("nickname", nickname(req, req.userId));
				notice.put("content", content);
				notice.put("createDate", now());
				notice.put("readers", new JSONArray());
				// the members it was written for (716's toUserid, "a,b,"); none: the whole group
				JSONArray to = new JSONArray();
				for (String id : req.opt("toUserid", "").split(",")) {
					if (!id.trim().isEmpty()) {
						to.add(id.trim());
					}
				}
				notice.put("toUserids", to);
				req.store.insert("groupNotice", notice);
				return notice.getString("noticeId");
			}
		};
		backend.on("716", writeNotice);
		backend.on("242", writeNotice);
		backend.on("717", new Backend.Action() {
			public Object answer(Request req) {
				JSONArray list = new JSONArray();
				for (JSONObject n : req.store.table("groupNotice")) {
					if (!"3".equals(ship(req, n.getString("groupId"), req.userId))) {
						JSONObject v = Store.copy(n, "readers", "id", "toUserids");
						List<JSONObject> noticed = noticedMembers(req, n);
						int read = 0;
						for (JSONObject m : noticed) {
							read += n.getJSONArray("readers").contains(m.getString("userid")) ? 1 : 0;
						}
						int total = noticed.size();
						v.put("createTime", n.getString("createDate"));
						v.put("totalCount", String.valueOf(total));
						v.put("hasRead", String.valueOf(read));
						v.put("notRead", String.valueOf(Math.max(0, total - read)));
						list.add(v);
					}
				}
				return list;
			}
		});
		backend.on("718", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject n = req.store.find("groupNotice", "noticeId", req.param("noticeId"));
				if (n == null || "3".equals(ship(req, n.getString("groupId"), req.userId))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "公告不存在");
				}
				JSONArray readers = n.getJSONArray("readers");
				if (!readers.contains(req.userId)) {
					readers.add(req.userId);
				}
				JSONObject entity = Store.copy(n, "readers", "id", "toUserids");
				JSONArray read = new JSONArray();
				JSONArray notRead = new JSONArray();
				for (JSONObject m : noticedMembers(req, n)) {
					JSONObject person = new JSONObject(true);
					JSONObject u = req.store.find("user", "id", m.getString("userid"));
					person.put("userid", m.getString("userid"));
					person.put("nickName", u == null ? "" : u.getString("nickname"));
					person.put("gender", u == null ? "0" : u.getString("gender"));
					person.put("img", u == null ? "" : u.getString("img"));
					(readers.contains(m.getString("userid")) ? read : notRead).add(person);
				}
				entity.put("hasReadUser", read);
				entity.put("notReadUser", notRead);
				return entity;
			}
		});

		// the witch contest's entries (table "magicGirl", written by the finder part's 382): 380 a
		// game's entries from firstResult on, 381 a zan (one a user)
		backend.on("380", new Backend.Action() {
			public Object answer(Request req) {
				List<JSONObject> found = req.store.findAll("magicGirl", "gameid", req.param("gameid"));
				JSONArray list = new JSONArray();
				int from = req.optInt("firstResult", 0);
				for (int i = from; i < found.size() && i < from + req.optInt("maxSize", PAGE); i++) {
					JSONObject m = found.get(i);
					JSONArray zans = zans(m);
					JSONObject v = new JSONObject(true);
					v.put("magicGirlId", m.getString("id"));
					v.put("gameids", m.getString("gameid"));
					v.put("img", m.getString("img"));
					v.put("width", m.getString("width"));
					v.put("height", m.getString("height"));
					v.put("msg", m.getString("content"));
					v.put("zanNum", String.valueOf(zans.size()));
					v.put("isZan", zans.contains(req.userId) ? "1" : "0");
					v.put("commentNum", "0");
					JSONObject author = new JSONObject();
					author.put("userid", m.getString("userid"));
					author.put("groupNickName", "");
					author.put("shipType", "3");
					v.put("user", userOf(req, author));
					list.add(v);
				}
				return list;
			}
		});
		backend.on("381", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject m = req.store.require("magicGirl", "id", req.param("magicGirlId"), "该作品不存在");
				JSONArray zans = zans(m);
				if (zans.contains(req.userId)) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您已经赞过了");
				}
				zans.add(req.userId);
				return String.valueOf(zans.size());
			}
		});

		// teams: 277 a game's team classes, 265 create, 264 list (filterId = class, description
		// = words in it), 266 detail, 267 apply (joins at once), 268 the captain kicks a member,
		// 269 quit, 270 disband, 272 mine, 305 a member's answer to the captain's ready check
		backend.on("277", new Backend.Action() {
			public Object answer(Request req) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject c : req.store.table("teamClassify")) {
					if (req.param("gameid").equals(c.getString("gameid")) || c.getString("gameid") == null) {
						found.add(c);
					}
				}
				return Store.array(found, "id", "gameid");
			}
		});
		backend.on("265", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject character = req.store.find("character", "id", req.param("characterid"));
				if (character == null || !req.userId.equals(character.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "角色不存在");
				}
				for (JSONObject m : req.store.findAll("teamMember", "userid", req.userId)) {
					if ("0".equals(m.getString("teamUsershipType"))) {
						throw new Backend.Fail(Backend.ERR_REFUSED, "你已创建1个队伍,请先解散当前队伍");
					}
				}
				JSONObject type = req.store.find("teamClassify", "constId", req.param("typeId"));
				JSONObject team = new JSONObject(true);
				team.put("roomId", req.store.newId());
				team.put("id", team.getString("roomId"));
				team.put("teamName", req.param("teamName"));
				team.put("roomName", req.param("teamName"));
				team.put("gameid", req.param("gameid"));
				team.put("characterId", character.getString("id"));
				team.put("characterName", character.getString("name"));
				team.put("realm", character.getString("realm"));
				team.put("userid", req.userId);
				team.put("description", req.opt("content", ""));
				team.put("typeId", req.param("typeId"));
				team.put("maxVol", req.opt("mask", type == null ? "5" : type.getString("mask")));
				team.put("groupId", req.store.newId());
				team.put("createDate", now());
				req.store.insert("team", team);
				joinTeam(req, team, req.userId, character.getString("id"), "0");
				return teamView(req, team);
			}
		});
		backend.on("264", new Backend.Action() {
			public Object answer(Request req) {
				String filter = req.opt("filterId", null);
				String words = req.opt("description", null);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject t : req.store.findAll("team", "gameid", req.param("gameid"))) {
					if ((filter == null || filter.equals(t.getString("typeId")))
							&& (words == null || t.getString("description").contains(words))) {
						found.add(t);
					}
				}
				JSONArray list = new JSONArray();
				int from = req.optInt("pageIndex", 0);
				for (int i = from; i < found.size() && i < from + req.optInt("maxSize", PAGE); i++) {
					list.add(teamView(req, found.get(i)));
				}
				return list;
			}
		});
		backend.on("266", new Backend.Action() {
			public Object answer(Request req) {
				return teamView(req, team(req, req.param("roomId")));
			}
		});
		backend.on("267", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				if (!team.getString("gameid").equals(req.opt("gameid", team.getString("gameid")))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "角色与队伍不属于同一游戏");
				}
				if (teamMember(req, team, req.userId) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您已在该队伍中");
				}
				refuseIfFull(req, team);
				tellMembers(req, team, joinTeam(req, team, req.userId, req.param("characterid"), "1"), "teamAddType", "加入了组队");
				return teamView(req, team);
			}
		});
		backend.on("268", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				if (!req.userId.equals(team.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "只有队长可以踢出队员");
				}
				JSONObject m = req.store.find("teamMember", "memberId", req.param("memberId"));
				if (m == null || !team.getString("roomId").equals(m.getString("roomId"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该队员不在队伍中");
				}
				if (req.userId.equals(m.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "队长不能踢出自己，请解散队伍");
				}
				req.store.table("teamMember").remove(m);
				tellMembers(req, team, m, "teamKickType", "被移出了组队");
				return "";
			}
		});
		backend.on("269", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				JSONObject m = teamMember(req, team, req.userId);
				if (m == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不在该队伍中");
				}
				if ("0".equals(m.getString("teamUsershipType"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "队长不能退出队伍，请解散队伍");
				}
				req.store.table("teamMember").remove(m);
				tellMembers(req, team, m, "teamQuitType", "退出了组队");
				return "";
			}
		});
		backend.on("270", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				if (!req.userId.equals(team.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "只有队长可以解散队伍");
				}
				req.store.table("team").remove(team);
				req.store.remove("teamMember", "roomId", team.getString("roomId"));
				return "";
			}
		});
		backend.on("272", new Backend.Action() {
			public Object answer(Request req) {
				JSONArray owned = new JSONArray();
				JSONArray joined = new JSONArray();
				JSONArray requested = new JSONArray();
				for (JSONObject m : req.store.findAll("teamMember", "userid", req.userId)) {
					JSONObject t = req.store.find("team", "roomId", m.getString("roomId"));
					if (t != null) {
						String ship = m.getString("teamUsershipType");
						("0".equals(ship) ? owned : "4".equals(ship) ? requested : joined).add(teamView(req, t));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("OwnedRooms", owned);
				entity.put("joinedRooms", joined);
				entity.put("requestedRooms", requested);
				return entity;
			}
		});
		// a request to join (a "4" row): 288 the captain accepts it (the team is told as of a join),
		// 273 refuses it
		backend.on("288", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				JSONObject m = joinRequest(req, team, req.param("destUserid"));
				refuseIfFull(req, team);
				m.put("teamUsershipType", "1");
				tellMembers(req, team, m, "teamAddType", "加入了组队");
				return "";
			}
		});
		backend.on("273", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				req.store.table("teamMember").remove(joinRequest(req, team, req.param("destUserid")));
				return "";
			}
		});
		// the team row's checkStatus "3" is a ready check the captain opened; each member row
		// keeps its answer as confirmationStatus ("1" ready, "2" not). 1000123: no check is open
		backend.on("305", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				JSONObject m = teamMember(req, team, req.userId);
				if (m == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不在该队伍中");
				}
				if (!"3".equals(team.getString("checkStatus"))) {
					throw new Backend.Fail("1000123", "就位确认已结束");
				}
				m.put("confirmationStatus", "1".equals(req.param("status")) ? "1" : "2");
				return "";
			}
		});
		// team invitations: 286 the user's groups to invite from, 287 invite users or a group,
		// 309 an invitation id for one user
		backend.on("286", new Backend.Action() {
			public Object answer(Request req) {
				JSONArray list = new JSONArray();
				for (JSONObject m : req.store.findAll("groupUser", "userid", req.userId)) {
					JSONObject g = req.store.find("group", "groupId", m.getString("groupId"));
					if (g != null && g.getString("gameid").equals(req.opt("gameid", g.getString("gameid")))) {
						list.add(view(req, g));
					}
				}
				return list;
			}
		});
		backend.on("287", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				if (teamMember(req, team, req.userId) == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您不在该队伍中");
				}
				List<String> users = new ArrayList<String>();
				if (req.opt("userIds", null) != null) {
					for (String id : req.param("userIds").split(",")) {
						users.add(id.trim());
					}
				} else {
					for (JSONObject m : req.store.findAll("groupUser", "groupId", req.param("inviteGroupId"))) {
						users.add(m.getString("userid"));
					}
				}
				// the invitation as InvitesTeamMemberActivity keeps it: "[class]words", to each invitee
				JSONObject type = constant(req, team.getString("typeId"));
				String words = "[" + (type == null ? "" : type.getString("value")) + "]" + team.getString("description");
				JSONObject payload = new JSONObject(true);
				payload.put("targetGroupId", team.getString("groupId"));
				payload.put("description", "邀请您加入" + team.getString("roomName") + "的组队");
				JSONObject captain = req.store.find("user", "id", team.getString("userid"));
				payload.put("img", captain == null ? "" : captain.getString("img"));
				payload.put("roomId", team.getString("roomId"));
				payload.put("msg", words);
				payload.put("type", "teamInvite");
				payload.put("gameid", team.getString("gameid"));
				List<Moyou.Msg> notices = new ArrayList<Moyou.Msg>();
				for (String u : users) {
					if (!u.isEmpty() && !u.equals(req.userId)) {
						JSONObject invite = new JSONObject(true);
						invite.put("roomId", team.getString("roomId"));
						invite.put("userid", u);
						invite.put("fromUserid", req.userId);
						req.store.insert("teamInvite", invite);
						notices.add(notice(req, req.userId, u, "teamInvite", "", words, payload));
					}
				}
				tell(notices);
				return "";
			}
		});
		backend.on("309", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject team = team(req, req.param("roomId"));
				JSONObject invite = new JSONObject(true);
				invite.put("roomId", team.getString("roomId"));
				invite.put("userid", req.opt("destUserid", ""));
				invite.put("fromUserid", req.userId);
				return req.store.insert("teamInvite", invite).getString("id");
			}
		});
		// the team assistant: 276 the user's searches, 278 a class's key words (the classes of the
		// game), 282 save, 283 change, 284 switch one on or off, 289 delete, 312 push hours for all
		backend.on("276", new Backend.Action() {
			public Object answer(Request req) {
				JSONArray list = new JSONArray();
				for (JSONObject p : req.store.findAll("teamPreference", "userid", req.userId)) {
					list.add(preferenceView(req, p));
				}
				return list;
			}
		});
		backend.on("278", new Backend.Action() {
			public Object answer(Request req) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject c : req.store.table("teamClassify")) {
					if (req.opt("gameid", "").equals(c.getString("gameid")) || c.getString("gameid") == null) {
						found.add(c);
					}
				}
				return Store.array(found, "id", "gameid");
			}
		});
		backend.on("282", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject p = new JSONObject(true);
				p.put("preferenceId", req.store.newId());
				p.put("id", p.getString("preferenceId"));
				p.put("userid", req.userId);
				p.put("isOpen", "1");
				fillPreference(req, p);
				req.store.insert("teamPreference", p);
				return preferenceView(req, p);
			}
		});
		backend.on("283", new Backend.Action() {
			public Object answer(Request req) {
				JSONObject p = preference(req, req.param("preferenceId"));
				fillPreference(req, p);
				return preferenceView(req, p);
			}
		});
		backend.on("284", new Backend.Action() {
			public Object answer(Request req) {
				preference(req, req.param("preferenceId")).put("isOpen", req.param("isOpen"));
				return "";
			}
		});
		backend.on("289", new Backend.Action() {
			public Object answer(Request req) {
				req.store.table("teamPreference").remove(preference(req, req.param("preferenceId")));
				return "";
			}
		});
		backend.on("312", new Backend.Action() {
			public Object answer(Request req) {
				String isOpen = req.param("isOpen");
				int start = req.optInt("startHour", 0);
				int end = req.optInt("endHour", 24);
				if (start < 0 || end > 24 || start >= end) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "推送时间设置错误");
				}
				for (JSONObject p : req.store.findAll("teamPreference", "userid", req.userId)) {
					p.put("isOpen", isOpen);
				}
				JSONObject push = req.store.find("teamPush", "userid", req.userId);
				if (push == null) {
					push = new JSONObject(true);
					push.put("userid", req.userId);
					req.store.insert("teamPush", push);
				}
				push.put("from", String.valueOf(start));
				push.put("to", String.valueOf(end));
				return "";
			}
		});
	}

	private static JSONArray zans(JSONObject magicGirl) {
		if (magicGirl.getJSONArray("zans") == null) {
			magicGirl.put("zans", new JSONArray());
		}
		return magicGirl.getJSONArray("zans");
	}

	/** times as the screens read them: milliseconds */
	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static String nickname(Request req, String userId) {
		JSONObject u = req.store.find("user", "id", userId);
		return u == null ? "" : u.getString("nickname");
	}

	static JSONObject group(Request req, String groupId) {
		return req.store.require("group", "groupId", groupId, "群组不存在");
	}

	/** "0" owner, "1" manager, "2" member, "3" not a member */
	private static String ship(Request req, String groupId, String userId) {
		for (JSONObject m : req.store.findAll("groupUser", "groupId", groupId)) {
			if (userId.equals(m.getString("userid"))) {
				return m.getString("shipType");
			}
		}
		return "3";
	}

	static JSONObject member(Request req, JSONObject g, String userId) {
		for (JSONObject m : req.store.findAll("groupUser", "groupId", g.getString("groupId"))) {
			if (userId.equals(m.getString("userid"))) {
				return m;
			}
		}
		throw new Backend.Fail(Backend.ERR_REFUSED, "该用户不是群成员");
	}

	/** the group, when the user is its owner or a manager */
	static JSONObject manageable(Request req, String groupId) {
		JSONObject g = group(req, groupId);
		String ship = ship(req, groupId, req.userId);
		if (!"0".equals(ship) && !"1".equals(ship)) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "您没有权限进行此操作");
		}
		return g;
	}

	private static JSONObject owned(Request req, String groupId) {
		JSONObject g = group(req, groupId);
		if (!"0".equals(ship(req, groupId, req.userId))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "只有群主可以进行此操作");
		}
		return g;
	}

	private static void addMember(Request req, String groupId, String userId, String ship) {
		JSONObject m = new JSONObject(true);
		m.put("groupId", groupId);
		m.put("userid", userId);
		m.put("shipType", ship);
		m.put("groupNickName", "");
		m.put("status", "0");
		m.put("createDate", now());
		req.store.insert("groupUser", m);
		req.store.remove("groupInvite", "userid", userId);
	}

	private static void kick(Request req, JSONObject g, String userId) {
		JSONObject m = member(req, g, userId);
		String ship = m.getString("shipType");
		if ("0".equals(ship) || ("1".equals(ship) && !"0".equals(ship(req, g.getString("groupId"), req.userId)))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "您没有权限移除该成员");
		}
		req.store.table("groupUser").remove(m);
	}

	/** a team whose members (requests to join aside) fill its maxVol takes nobody more */
	private static void refuseIfFull(Request req, JSONObject team) {
		int members = 0;
		for (JSONObject other : req.store.findAll("teamMember", "roomId", team.getString("roomId"))) {
			members += "4".equals(other.getString("teamUsershipType")) ? 0 : 1;
		}
		if (members >= team.getIntValue("maxVol")) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "队伍人数已满");
		}
	}

	/** the members an announcement was written for: those it names, else the whole group */
	private static List<JSONObject> noticedMembers(Request req, JSONObject notice) {
		List<JSONObject> members = req.store.findAll("groupUser", "groupId", notice.getString("groupId"));
		JSONArray to = notice.getJSONArray("toUserids");
		List<JSONObject> noticed = new ArrayList<JSONObject>();
		for (JSONObject m : members) {
			if (to == null || to.isEmpty() || to.contains(m.getString("userid"))) {
				noticed.add(m);
			}
		}
		return noticed;
	}

	private static JSONObject applyOf(Request req, String groupId, String userId) {
		for (JSONObject a : req.store.findAll("groupApply", "groupId", groupId)) {
			if (userId.equals(a.getString("userid"))) {
				return a;
			}
		}
		return null;
	}

	private static JSONArray tagsOf(Request req, String tagIds) {
		JSONArray tags = new JSONArray();
		for (String id : tagIds.split(",")) {
			JSONObject tag = req.store.find("groupTag", "tagId", id.trim());
			if (tag != null) {
				tags.add(Store.copy(tag, "id", "sortName"));
			}
		}
		return tags;
	}

	/** the group as GroupBean reads it, seen by the request's user */
	private static JSONObject view(Request req, JSONObject g) {
		JSONObject v = Store.copy(g, "id");
		String ship = ship(req, g.getString("groupId"), req.userId);
		v.put("groupUsershipType", ship);
		v.put("currentMemberNum", String.valueOf(req.store.findAll("groupUser", "groupId", g.getString("groupId")).size()));
		// the member limit, the activity (messages in the group's chat and announcements) and the
		// creation time (for a group the stand-in was given without one: when it first showed it)
		if (g.getString("maxMemberNum") == null) {
			v.put("maxMemberNum", String.valueOf(MAX_MEMBERS));
		}
		v.put("activePoint", String.valueOf(req.store.findAll("groupMsg", "groupId", g.getString("groupId")).size()
				+ req.store.findAll("groupNotice", "groupId", g.getString("groupId")).size()));
		if (g.getString("createDate") == null) {
			g.put("createDate", now());
			v.put("createDate", g.getString("createDate"));
		}
		if (!"3".equals(ship)) {
			v.put("myNickName", member(req, g, req.userId).getString("groupNickName"));
		}
		return v;
	}

	private static JSONObject detail(Request req, JSONObject g) {
		JSONObject v = view(req, g);
		JSONArray members = new JSONArray();
		for (JSONObject m : req.store.findAll("groupUser", "groupId", g.getString("groupId"))) {
			members.add(userOf(req, m));
		}
		v.put("memberList", members);
		v.put("playingGame", new JSONArray());
		v.put("rank", "");
		return v;
	}

	private static JSONObject userOf(Request req, JSONObject m) {
		JSONObject u = req.store.find("user", "id", m.getString("userid"));
		JSONObject v = new JSONObject(true);
		v.put("userid", m.getString("userid"));
		v.put("id", m.getString("userid"));
		v.put("nickname", u == null ? "" : u.getString("nickname"));
		v.put("gender", u == null ? "0" : u.getString("gender"));
		v.put("img", u == null ? "" : u.getString("img"));
		v.put("headImg", v.getString("img"));
		v.put("groupNickName", m.getString("groupNickName"));
		v.put("shipType", m.getString("shipType"));
		v.put("type", m.getString("shipType"));
		return v;
	}

	/** [{"name":"群主","list":[...]}, ...], the kinds that have members */
	private static JSONArray membersByKind(Request req, JSONObject g) {
		JSONArray kinds = new JSONArray();
		for (int ship = 0; ship < SHIP_NAMES.length; ship++) {
			JSONArray list = new JSONArray();
			for (JSONObject m : req.store.findAll("groupUser", "groupId", g.getString("groupId"))) {
				if (String.valueOf(ship).equals(m.getString("shipType"))) {
					list.add(userOf(req, m));
				}
			}
			if (!list.isEmpty()) {
				JSONObject kind = new JSONObject(true);
				kind.put("name", SHIP_NAMES[ship]);
				kind.put("list", list);
				kinds.add(kind);
			}
		}
		return kinds;
	}

	private static void sortByMembers(final Request req, List<JSONObject> groups) {
		java.util.Collections.sort(groups, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return req.store.findAll("groupUser", "groupId", b.getString("groupId")).size()
						- req.store.findAll("groupUser", "groupId", a.getString("groupId")).size();
			}
		});
	}

	/** the groups from the offset the screens send as pageIndex on, maxSize of them */
	private static JSONArray page(Request req, List<JSONObject> groups, int from) {
		JSONArray list = new JSONArray();
		int size = req.optInt("maxSize", PAGE);
		for (int i = from; i < groups.size() && i < from + size; i++) {
			list.add(view(req, groups.get(i)));
		}
		return list;
	}

	/** users with a role in the game who are not the request's user nor members of the group */
	private static JSONArray candidates(Request req, String groupId, String gameid) {
		JSONArray list = new JSONArray();
		for (JSONObject u : req.store.table("user")) {
			String id = u.getString("id");
			if (id.equals(req.userId) || (groupId != null && !"3".equals(ship(req, groupId, id)))) {
				continue;
			}
			for (JSONObject c : req.store.findAll("character", "userid", id)) {
				if (gameid.equals(c.getString("gameid"))) {
					JSONObject v = new JSONObject(true);
					v.put("userid", id);
					v.put("gender", u.getString("gender"));
					v.put("headImg", u.getString("img"));
					v.put("show", u.getString("nickname"));
					v.put("value", c.getString("realm") + "-" + c.getString("name"));
					list.add(v);
					break;
				}
			}
		}
		return list;
	}

	private static void invite(Request req, JSONObject g, String userId) {
		if (!"3".equals(ship(req, g.getString("groupId"), userId))) {
			return;
		}
		JSONObject invite = new JSONObject(true);
		invite.put("groupId", g.getString("groupId"));
		invite.put("userid", userId);
		invite.put("fromUserid", req.userId);
		req.store.insert("groupInvite", invite);
	}

	/** User rows of the players not in the group (of the realm when given), by page */
	private static JSONArray usersNotIn(Request req, JSONObject g, String realm) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : req.store.findAll("character", "gameid", g.getString("gameid"))) {
			String id = c.getString("userid");
			if (!"3".equals(ship(req, g.getString("groupId"), id)) || (realm != null && !realm.equals(c.getString("realm")))) {
				continue;
			}
			JSONObject m = new JSONObject();
			m.put("userid", id);
			m.put("groupNickName", "");
			m.put("shipType", "3");
			JSONObject v = userOf(req, m);
			v.put("charactername", c.getString("name"));
			v.put("groupRealm", c.getString("realm"));
			found.add(v);
		}
		JSONArray list = new JSONArray();
		int from = req.optInt("firstResult", 0);
		int size = req.optInt("maxSize", PAGE);
		for (int i = from; i < found.size() && i < from + size; i++) {
			list.add(found.get(i));
		}
		return list;
	}

	private static JSONObject team(Request req, String roomId) {
		return req.store.require("team", "roomId", roomId, "队伍不存在或已解散");
	}

	private static JSONObject teamMember(Request req, JSONObject team, String userId) {
		for (JSONObject m : req.store.findAll("teamMember", "roomId", team.getString("roomId"))) {
			if (userId.equals(m.getString("userid"))) {
				return m;
			}
		}
		return null;
	}

	/** the user's request to join the team, answered by the request's user, its captain */
	private static JSONObject joinRequest(Request req, JSONObject team, String userId) {
		if (!req.userId.equals(team.getString("userid"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "只有队长可以审核申请");
		}
		JSONObject m = teamMember(req, team, userId);
		if (m == null || !"4".equals(m.getString("teamUsershipType"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "该申请已失效");
		}
		return m;
	}

	private static JSONObject joinTeam(Request req, JSONObject team, String userId, String characterId, String ship) {
		JSONObject m = new JSONObject(true);
		m.put("memberId", req.store.newId());
		m.put("id", m.getString("memberId"));
		m.put("roomId", team.getString("roomId"));
		m.put("userid", userId);
		m.put("characterId", characterId);
		m.put("teamUsershipType", ship);
		return req.store.insert("teamMember", m);
	}

	private static JSONObject teamUser(Request req, String userId, String characterId, String gameid) {
		JSONObject u = req.store.find("user", "id", userId);
		JSONObject c = req.store.find("character", "id", characterId);
		JSONObject v = new JSONObject(true);
		v.put("userid", userId);
		v.put("nickname", u == null ? "" : u.getString("nickname"));
		v.put("gender", u == null ? "0" : u.getString("gender"));
		v.put("img", u == null ? "" : u.getString("img"));
		v.put("characterId", characterId);
		v.put("characterName", c == null ? "" : c.getString("name"));
		v.put("realm", c == null ? "" : c.getString("realm"));
		v.put("gameid", gameid);
		return v;
	}

	private static JSONObject constant(Request req, String constId) {
		JSONObject c = req.store.find("teamClassify", "constId", constId);
		return c == null ? null : Store.copy(c, "id", "gameid");
	}

	/** the member as TeamMemberBean reads it */
	private static JSONObject memberView(Request req, JSONObject team, JSONObject m) {
		JSONObject mv = new JSONObject(true);
		JSONObject tu = teamUser(req, m.getString("userid"), m.getString("characterId"), team.getString("gameid"));
		mv.put("memberId", m.getString("memberId"));
		mv.put("userid", m.getString("userid"));
		mv.put("nickname", tu.getString("nickname"));
		mv.put("gender", tu.getString("gender"));
		mv.put("headImg", tu.getString("img"));
		mv.put("gameid", team.getString("gameid"));
		mv.put("teamUsershipType", m.getString("teamUsershipType"));
		mv.put("position", m.getJSONObject("position"));
		mv.put("confirmationStatus", m.getString("confirmationStatus"));
		mv.put("teamUser", tu);
		return mv;
	}

	/** the user's address at the chat stand-in */
	private static String jid(String userId) {
		return userId + "@" + Backend.chatServer().getString("name");
	}

	static Moyou.Msg notice(Request req, String from, String to, String msgtype, String groupId, String body, JSONObject payload) {
		return Moyou.Msg.newBuilder().setMsgId("notice-" + req.store.newId()).setFrom(jid(from)).setToUser(jid(to))
				.setMsgType(msgtype).setGroupId(groupId).setMsgTime(now()).setBody(body)
				.setPayload(payload.toJSONString()).build();
	}

	/** Hands the notices to the chat stand-in at Backend.chatServer's address (none when it does not run). */
	static void tell(List<Moyou.Msg> notices) {
		if (notices.isEmpty()) {
			return;
		}
		String[] address = Backend.chatServer().getString("address").split(":");
		try {
			ChatStandIn.hand(address[0], Integer.parseInt(address[1]), notices);
		} catch (java.io.IOException e) {
			// no chat stand-in: the change stays in the store, as the screens reload it
		}
	}

	/**
	 * The teamMemberChange notice (type teamAddType, teamQuitType or teamKickType) of the member m,
	 * as TeamInfoDetailActivity and the team chat read it: to each member of the team (and to the
	 * member who was kicked) but the request's user.
	 */
	private static void tellMembers(Request req, JSONObject team, JSONObject m, String type, String words) {
		JSONObject payload = memberView(req, team, m);
		payload.put("type", type);
		payload.put("roomId", team.getString("roomId"));
		payload.put("groupId", team.getString("groupId"));
		String body = payload.getString("nickname") + words;
		if ("teamQuitType".equals(type)) {
			// the team chat reads it as {"content":...}; an add or kick also goes to the member
			// concerned, whose notification shows the body as it is
			body = new JSONObject().fluentPut("content", body).toJSONString();
		}
		List<String> to = new ArrayList<String>();
		for (JSONObject member : req.store.findAll("teamMember", "roomId", team.getString("roomId"))) {
			to.add(member.getString("userid"));
		}
		if (!to.contains(m.getString("userid"))) {
			to.add(m.getString("userid"));
		}
		to.remove(req.userId);
		List<Moyou.Msg> notices = new ArrayList<Moyou.Msg>();
		for (String u : to) {
			notices.add(notice(req, req.userId, u, "teamMemberChange", team.getString("groupId"), body, payload));
		}
		tell(notices);
	}

	/** the team as TeamBean reads it, seen by the request's user, with its memberList */
	private static JSONObject teamView(Request req, JSONObject team) {
		JSONObject v = Store.copy(team, "id");
		v.put("type", constant(req, team.getString("typeId")));
		v.put("createTeamUser", teamUser(req, team.getString("userid"), team.getString("characterId"), team.getString("gameid")));
		JSONArray members = new JSONArray();
		for (JSONObject m : req.store.findAll("teamMember", "roomId", team.getString("roomId"))) {
			if (!"4".equals(m.getString("teamUsershipType"))) {
				members.add(memberView(req, team, m));
			}
		}
		v.put("memberList", members);
		v.put("memberCount", String.valueOf(members.size()));
		JSONObject mine = teamMember(req, team, req.userId);
		v.put("teamUsershipType", mine == null ? "2" : mine.getString("teamUsershipType"));
		v.put("myMemberId", mine == null ? "" : mine.getString("memberId"));
		v.put("requested", mine != null && "4".equals(mine.getString("teamUsershipType")) ? "1" : "0");
		if ("3".equals(team.getString("checkStatus")) && mine != null && mine.getString("confirmationStatus") != null) {
			// the ready check as this member answered it
			v.put("checkStatus", mine.getString("confirmationStatus"));
		}
		return v;
	}

	private static JSONObject preference(Request req, String preferenceId) {
		JSONObject p = req.store.find("teamPreference", "preferenceId", preferenceId);
		if (p == null || !req.userId.equals(p.getString("userid"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "该推送设置不存在");
		}
		return p;
	}

	private static void fillPreference(Request req, JSONObject p) {
		JSONObject character = req.store.find("character", "id", req.param("characterid"));
		if (character == null || !req.userId.equals(character.getString("userid"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "角色不存在");
		}
		p.put("gameid", req.param("gameid"));
		p.put("characterId", character.getString("id"));
		p.put("desc", req.param("keyWord"));
		p.put("description", req.opt("description", ""));
		p.put("typeId", req.opt("typeId", ""));
		p.put("forGirls", req.opt("gender", "0"));
		p.put("powerable", req.opt("powerable", "0"));
	}

	/** the search as PreferenceBean reads it */
	private static JSONObject preferenceView(Request req, JSONObject p) {
		JSONObject v = new JSONObject(true);
		v.put("preferenceId", p.getString("preferenceId"));
		v.put("createTeamUser", teamUser(req, p.getString("userid"), p.getString("characterId"), p.getString("gameid")));
		v.put("desc", p.getString("desc"));
		v.put("forGirls", p.getString("forGirls"));
		v.put("powerable", p.getString("powerable"));
		v.put("isOpen", p.getString("isOpen"));
		v.put("type", constant(req, p.getString("typeId")));
		JSONArray tags = new JSONArray();
		for (String word : p.getString("desc").split(" ")) {
			JSONObject tag = req.store.find("teamClassify", "value", word);
			if (tag != null) {
				tags.add(Store.copy(tag, "id", "gameid"));
			}
		}
		v.put("tags", tags);
		JSONObject push = req.store.find("teamPush", "userid", req.userId);
		v.put("from", push == null ? "0" : push.getString("from"));
		v.put("to", push == null ? "24" : push.getString("to"));
		return v;
	}
}
