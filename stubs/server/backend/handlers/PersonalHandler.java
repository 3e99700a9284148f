package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in for the personal centre screens (activity/personalCenter).
 * Tables:
 * - "feedback" (userid, content, imsi, versionName, createDate): what 意见反馈 sends (139);
 * - "report" (userid, content, pictureId, typeInfo, type, createDate): the reports (313);
 * - "notifyTime" (userid, isOpen, beginTime, endTime): the message reminders' quiet hours (522, 523),
 *   the times as HH:mm Beijing time;
 * - "black" (the contacts part's table: userid, blackUserid): 227 takes one off the list;
 * - "ranking" (gameid, realm, rankvaltype, characterid, charactername, value, characterImg): the
 *   game's rankings of roles, from the seed or a test (the game's servers are not rebuilt);
 * - "visit" (userid visited, visitorId, createDate): who looked at the user's page (721);
 * - "levelTask" (taskId, taskName, taskDetail, experience, type "0" daily or "1" basic) from the seed or
 *   a test, and "levelTaskState" (userid, taskId, taskState "1" done or "2" its reward taken): the
 *   level tasks (333), a done task's reward taken (334: its experience added);
 * - "user" rows may hold level and experience (333: the user's level, 100 experience a level) and
 *   roleSort (354: the order of the user's roles, ids of "character" rows, as 202 lists them);
 * - "character" (the login part's table): 119 unbinds one of the user's roles, 127 frees a role
 *   the user verified (220 tells what to show of it) from its holder;
 * - "title" (the finder part's table; here also titleid and sortnum): the honours the users' roles
 *   hold, hide "0" shown or "1" hidden;
 * - "dynamic", "dynamicZan", "dynamicComment" (the finder part's tables): the user's own dynamics
 *   (325), one dynamic (187), its zans (329) and comments (328), and its deletion (193, the
 *   author's alone).
 */
public class PersonalHandler implements Handler {

	@Override
	public void register(Backend backend) {
		// 意见反馈, 举报: kept as sent
		backend.on("139", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return keep(req, "feedback", "content", "imsi", "versionName");
			}
		});
		backend.on("313", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return keep(req, "report", "content", "pictureId", "typeInfo", "type");
			}
		});
		// 消息免打扰时段: set, then read back
		backend.on("522", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = notifyTime(req);
				row.put("isOpen", req.param("state"));
				row.put("beginTime", req.opt("startTime", row.getString("beginTime")));
				row.put("endTime", req.opt("endTime", row.getString("endTime")));
				return "";
			}
		});
		backend.on("523", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return Store.copy(notifyTime(req), "id", "userid");
			}
		});
		// 移出黑名单
		backend.on("227", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("blackUserid");
				List<JSONObject> gone = new ArrayList<JSONObject>();
				for (JSONObject row : req.store.findAll("black", "userid", req.userId)) {
					if (dest.equals(row.getString("blackUserid"))) {
						gone.add(row);
					}
				}
				if (gone.isEmpty()) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该用户不在黑名单中");
				}
				req.store.table("black").removeAll(gone);
				return "";
			}
		});
		// 谁看过我: newest first, a page of maxSize from pageIndex (counted from 1)
		backend.on("721", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> visits = new ArrayList<JSONObject>(req.store.findAll("visit", "userid", req.userId));
				Collections.reverse(visits);
				if (req.optInt("pageIndex", 1) <= 1) {
					MainScreenHandler.seen(req, "visit");
				}
				int max = Math.max(req.optInt("maxSize", 20), 1);
				int first = (Math.max(req.optInt("pageIndex", 1), 1) - 1) * max;
				JSONArray list = new JSONArray();
				for (int i = first; i < visits.size() && i < first + max; i++) {
					JSONObject visitor = req.store.find("user", "id", visits.get(i).getString("visitorId"));
					if (visitor != null) {
						JSONObject bean = new JSONObject(true);
						bean.put("userid", visitor.getString("id"));
						bean.put("nickname", visitor.getString("nickname"));
						bean.put("gender", visitor.getString("gender"));
						bean.put("heahImage", visitor.getString("img"));
						bean.put("createDate", visits.get(i).getString("createDate"));
						list.add(bean);
					}
				}
				return list;
			}
		});
		// 某人的游戏角色, in the order the user last saved (roleSort); gameUsershipId is the role's id
		backend.on("202", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return Store.array(roles(req, req.param("destUserid")));
			}
		});
		// 角色排序: the user's roles, all of them, as gameUsershipIds
		backend.on("354", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String sort = req.param("roleSort");
				List<String> mine = new ArrayList<String>();
				for (JSONObject role : roles(req, req.userId)) {
					mine.add(role.getString("gameUsershipId"));
				}
				List<String> sent = Arrays.asList(sort.split(","));
				if (sent.size() != mine.size() || !sent.containsAll(mine)) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "角色列表已变化,请刷新后重试");
				}
				req.store.find("user", "id", req.userId).put("roleSort", sort);
				return "";
			}
		});
		// 解绑角色: the user's own role goes back to unbound
		backend.on("119", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = req.store.find("character", "id", req.param("characterid"));
				if (role == null || !req.userId.equals(role.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该角色不属于您");
				}
				role.put("userid", "");
				return "";
			}
		});
		// 头衔: the user's titles (352; the finder part answers 129, a user's titles), the one shown (353),
		// and the shown/hidden state and order of several (128: titleid and hide lists, one entry each)
		backend.on("352", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return Store.array(req.store.findAll("title", "userid", req.userId));
			}
		});
		backend.on("353", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject shown = title(req, req.param("titleid"));
				for (JSONObject t : req.store.findAll("title", "userid", req.userId)) {
					t.put("hide", "1");
				}
				shown.put("hide", "0");
				return "";
			}
		});
		backend.on("128", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String[] ids = req.param("titleid").split(",");
				String[] hide = req.param("hide").split(",");
				if (ids.length != hide.length) {
					throw new Backend.Fail(Backend.ERR_PARAM, "头衔与状态个数不符");
				}
				for (int i = 0; i < ids.length; i++) {
					JSONObject t = title(req, ids[i]);
					t.put("hide", hide[i]);
					t.put("sortnum", String.valueOf(i + 1));
				}
				return "";
			}
		});
		// 认证游戏角色: what to show of a held role (220), then the role freed from its holder (127) so the
		// user can bind it; the game's own check of the role is not rebuilt
		backend.on("220", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = heldRole(req);
				JSONObject entity = new JSONObject(true);
				entity.put("area1", new JSONArray());
				entity.getJSONArray("area1").add(row("角色", role.getString("name")));
				entity.getJSONArray("area1").add(row("服务器", role.getString("realm")));
				entity.put("area2", new JSONArray());
				entity.getJSONArray("area2").add(row(null, "请登录游戏确认该角色为您所有,然后点击下一步"));
				entity.put("area3", new JSONArray());
				entity.getJSONArray("area3").add(row(null, "下一步"));
				return entity;
			}
		});
		backend.on("127", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				heldRole(req).put("userid", "");
				return "";
			}
		});
		// 排行榜: the roles ranked for one value of a game, highest first, each with its rank and the
		// player who bound it; ranktype 1 the roles of the role's player (the user when the role is
		// unknown) and his friends, 3 the whole game, else those of the realm (if given), as ranks()
		// counts the role's ranks
		backend.on("130", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.param("gameid");
				String realm = req.opt("realm", "");
				String ranktype = req.opt("ranktype", "");
				JSONObject ranked = req.store.find("character", "id", req.opt("characterid", ""));
				String owner = ranked == null ? req.userId : ranked.getString("userid");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : req.store.findAll("ranking", "rankvaltype", req.param("rankvaltype"))) {
					if (gameid.equals(r.getString("gameid")) && ("3".equals(ranktype)
							|| ("1".equals(ranktype) ? friendsRole(req, owner, r.getString("characterid"))
									: realm.isEmpty() || realm.equals(r.getString("realm"))))) {
						rows.add(r);
					}
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("value"), a.getLongValue("value"));
					}
				});
				JSONArray list = new JSONArray();
				for (JSONObject r : rows) {
					JSONObject bean = Store.copy(r);
					bean.put("rank", String.valueOf(list.size() + 1));
					JSONObject role = req.store.find("character", "id", r.getString("characterid"));
					JSONObject user = role == null ? null : req.store.find("user", "id", role.getString("userid"));
					if (user != null) {
						bean.put("userid", user.getString("id"));
						bean.put("nickname", user.getString("nickname"));
						bean.put("gender", user.getString("gender"));
						bean.put("img", user.getString("img"));
					}
					list.add(bean);
				}
				return list;
			}
		});
		// 用户等级
		backend.on("333", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject entity = level(req.store.find("user", "id", req.userId));
				entity.put("addExperience", "0");
				entity.put("extraMsg", "");
				JSONArray tasks = new JSONArray();
				for (JSONObject task : req.store.table("levelTask")) {
					JSONObject t = Store.copy(task);
					JSONObject state = taskState(req, task.getString("taskId"));
					t.put("taskState", state == null ? "0" : state.getString("taskState"));
					tasks.add(t);
				}
				entity.put("taskLis", tasks);
				return entity;
			}
		});
		// 领取任务奖励: a done task's experience goes to the user (a level each 100)
		backend.on("334", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject task = req.store.require("levelTask", "taskId", req.param("taskId"), "任务不存在");
				JSONObject state = taskState(req, task.getString("taskId"));
				if (state == null || !"1".equals(state.getString("taskState"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, state == null ? "任务还未完成" : "奖励已经领取过了");
				}
				state.put("taskState", "2");
				JSONObject user = req.store.find("user", "id", req.userId);
				int experience = user.getIntValue("experience") + task.getIntValue("experience");
				user.put("experience", String.valueOf(experience));
				user.put("level", String.valueOf(Math.max(user.getIntValue("level"), experience / 100 + 1)));
				JSONObject entity = level(user);
				entity.put("addExperience", task.getString("experience"));
				entity.put("extraMsg", "");
				return entity;
			}
		});
		// 某人自己的动态 (个人动态页)
		backend.on("325", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				JSONObject author = req.store.find("user", "id", dest);
				String before = req.opt("lastResultId", "");
				List<JSONObject> rows = new ArrayList<JSONObject>(req.store.findAll("dynamic", "userid", dest));
				Collections.reverse(rows);
				JSONArray list = new JSONArray();
				for (JSONObject d : rows) {
					if ((before.isEmpty() || "0".equals(before) || Long.parseLong(d.getString("id")) < Long.parseLong(before))
							&& list.size() < req.optInt("maxSize", 20)) {
						list.add(FinderHandler.dynamicBean(req, d));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("userid", dest);
				entity.put("coverImg", author == null ? "" : author.getString("coverImg"));
				entity.put("dynamicMsgList", list);
				return entity;
			}
		});
		// 赞列表 (newest first, zanId a cursor) and 评论列表 (oldest first, lastCommentId a cursor) of a dynamic
		backend.on("329", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray zans = FinderHandler.dynamicBean(req, dynamic(req)).getJSONArray("zanList");
				Collections.reverse(zans);
				return after(req, zans, "zanId", req.opt("zanId", ""), true);
			}
		});
		backend.on("328", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray comments = FinderHandler.dynamicBean(req, dynamic(req)).getJSONArray("commentList");
				return after(req, comments, "id", req.opt("lastCommentId", ""), false);
			}
		});
		backend.on("187", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				if (req.store.find("dynamic", "id", req.param("messageId")) == null) {
					throw new Backend.Fail("100051", "动态已删除");
				}
				return FinderHandler.dynamicBean(req, dynamic(req));
			}
		});
		backend.on("193", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject d = dynamic(req);
				if (!req.userId.equals(d.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "只能删除自己的动态");
				}
				req.store.table("dynamic").remove(d);
				req.store.remove("dynamicZan", "messageId", d.getString("id"));
				req.store.remove("dynamicComment", "messageId", d.getString("id"));
				return "";
			}
		});

		// 猪队友吐槽 (the finder part's "pigJudge", "pigZan", "pigComment"): who zanned a judge (409, newest
		// first, zanId a cursor) and its comments (411, oldest first, lastCommentId a cursor)
		backend.on("409", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray zans = FinderHandler.zanBeans(req, req.store.findAll("pigZan", "commentId", judge(req).getString("id")));
				Collections.reverse(zans);
				return after(req, zans, "zanId", req.opt("zanId", ""), true);
			}
		});
		backend.on("411", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray comments = FinderHandler.judgeBean(req, judge(req)).getJSONArray("commentList");
				return after(req, comments, "id", req.opt("lastCommentId", ""), false);
			}
		});
		// 好友列表 (SelectFriendActivity): those destUserid follows who are of the shiptype asked for ("1"
		// friends, following each other; "2" followed only), under the shiptype and grouped by nameSort
		backend.on("335", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String ship = req.param("shiptype");
				JSONObject groups = new JSONObject(true);
				for (JSONObject follow : req.store.findAll("fans", "userid", req.param("destUserid"))) {
					JSONObject user = ContactsHandler.userFor(req, follow.getString("destUserid"));
					if (user != null && ship.equals(user.getString("shiptype"))) {
						if (!groups.containsKey(user.getString("nameSort"))) {
							groups.put(user.getString("nameSort"), new JSONArray());
						}
						groups.getJSONArray(user.getString("nameSort")).add(user);
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put(ship, groups);
				return entity;
			}
		});

		// 角色详情 (RoleDetailInfoActivity): the role's head, its ranked values ("ranking" rows of the
		// role, each named by its "title") and their ranks among friends, on its server and in the
		// whole game (224); an update (159: the stand-in has no queue, so always "ok"; 160: the
		// ranks anew, kept as the role's rankSnapshot with rankingtime, to compare the next ones with)
		backend.on("224", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = rankedRole(req);
				JSONObject head = new JSONObject(true);
				head.put("auth", role.getString("auth"));
				head.put("gameid", role.getString("gameid"));
				head.put("name", role.getString("name"));
				head.put("thumbnail", role.getString("img"));
				head.put("value1", role.getString("organizationName"));
				head.put("value2", role.getString("level"));
				head.put("value3", role.getString("realm"));
				JSONArray body = new JSONArray();
				for (JSONObject r : req.store.findAll("ranking", "characterid", role.getString("id"))) {
					JSONObject b = new JSONObject(true);
					b.put("key", r.getString("rankvaltype"));
					b.put("value1", r.getString("title"));
					b.put("value2", r.getString("value"));
					b.put("heahImage", role.getString("img"));
					b.put("compare", "0");
					body.add(b);
				}
				JSONArray tabs = new JSONArray();
				for (String name : new String[] { "好友", role.getString("realm"), "全国" }) {
					JSONObject tab = new JSONObject(true);
					tab.put("name", name);
					tabs.add(tab);
				}
				JSONObject entity = new JSONObject(true);
				entity.put("headMap", head);
				entity.put("bodyList", body);
				entity.put("ranking", ranks(req, role).toJSONString());
				entity.put("tabList", tabs);
				return entity;
			}
		});
		backend.on("159", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				rankedRole(req);
				JSONObject entity = new JSONObject(true);
				entity.put("systemstate", "ok");
				return entity;
			}
		});
		backend.on("160", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = rankedRole(req);
				JSONObject ranks = ranks(req, role);
				JSONObject snapshot = new JSONObject(true);
				for (String tab : new String[] { "1", "2", "3" }) {
					JSONObject kept = new JSONObject(true);
					for (String key : ranks.getJSONObject(tab).keySet()) {
						kept.put(key, ranks.getJSONObject(tab).getJSONObject(key).getString("rank"));
					}
					snapshot.put(tab, kept);
				}
				role.put("rankSnapshot", snapshot);
				role.put("rankingtime", FinderHandler.now());
				ranks.put("rankingtime", role.getString("rankingtime"));
				return ranks;
			}
		});
		// 英雄联盟角色详情 (LOLPersonalDetailsFrament): what the game knows of a role, table "lolRole"
		// (realm, charactername, characterBase {CharacterBaseInfo's fields}, state {Dominate, winRate,
		// loseRate, Normal, rank, UnNormal, skilledHero [...], skilledPostion [...]}, medals [{img}]),
		// from the seed or a test; 200001 for a role it does not know (502), no state (802). Its battles
		// (503, newest first from firstResult) are the finder part's "battle" rows, each as the role's
		// own line of winList or loseList (champion, kill, deaths, assists, superStar and blame "0" or
		// "1", ...) with the battle's type and date.
		backend.on("502", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject known = lolRole(req);
				if (known == null) {
					throw new Backend.Fail("200001", "角色不存在");
				}
				JSONObject base = Store.copy(known.getJSONObject("characterBase"));
				base.put("characterName", known.getString("charactername"));
				base.put("realm", known.getString("realm"));
				JSONObject entity = new JSONObject(true);
				entity.put("characterBase", base);
				return entity;
			}
		});
		backend.on("802", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject known = lolRole(req);
				return known == null || known.getJSONObject("state") == null ? new JSONObject() : Store.copy(known.getJSONObject("state"));
			}
		});
		backend.on("503", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String name = req.param("charactername");
				List<JSONObject> battles = FinderHandler.battles(req, name, req.param("realm"));
				int first = req.optInt("firstResult", 0);
				JSONArray list = new JSONArray();
				for (int i = first; i < battles.size() && i < first + req.optInt("maxSize", 10); i++) {
					JSONObject battle = battles.get(i);
					JSONObject bean = new JSONObject(true);
					for (String side : new String[] { "winList", "loseList" }) {
						JSONArray players = battle.getJSONArray(side);
						for (int j = 0; players != null && j < players.size(); j++) {
							if (name.equals(players.getJSONObject(j).getString("characterName"))) {
								bean = Store.copy(players.getJSONObject(j));
								bean.put("win", "winList".equals(side) ? "1" : "0");
							}
						}
					}
					for (String flag : new String[] { "superStar", "blame" }) {
						bean.put(flag, bean.getString(flag) == null ? "0" : bean.getString(flag));
					}
					JSONObject common = battle.getJSONObject("battleCommonInfo");
					bean.put("gid", battle.getString("gid"));
					bean.put("battleType", common == null ? null : common.getString("battleType"));
					bean.put("battleTime", common == null ? null : common.getString("startTime"));
					bean.put("date", new SimpleDateFormat("MM-dd").format(new Date(battle.getLongValue("matchTime"))));
					list.add(bean);
				}
				JSONObject known = lolRole(req);
				JSONObject entity = new JSONObject(true);
				entity.put("battles", list);
				entity.put("medals", known == null || known.getJSONArray("medals") == null ? new JSONArray() : known.getJSONArray("medals"));
				return entity;
			}
		});
	}

	/** A row of the user's with the request's fields (the first one required), answering "". */
	private static String keep(Request req, String table, String required, String... others) {
		JSONObject row = new JSONObject(true);
		row.put("userid", req.userId);
		row.put(required, req.param(required));
		for (String key : others) {
			row.put(key, req.opt(key, ""));
		}
		row.put("createDate", FinderHandler.now());
		req.store.insert(table, row);
		return "";
	}

	/** A page of maxSize rows that come after the cursor (ids falling when newestFirst, else rising). */
	private static JSONArray after(Request req, JSONArray rows, String idKey, String cursor, boolean newestFirst) {
		JSONArray page = new JSONArray();
		for (int i = 0; i < rows.size() && page.size() < req.optInt("maxSize", 20); i++) {
			long id = Long.parseLong(rows.getJSONObject(i).getString(idKey));
			if (cursor.isEmpty() || (newestFirst ? id < Long.parseLong(cursor) : id > Long.parseLong(cursor))) {
				page.add(rows.get(i));
			}
		}
		return page;
	}

	/**
	 * The user's level as 333 shows it (also in the login answer and each user bean): level 1 up,
	 * 100 experience a level, baseExperience what the levels below took.
	 */
	/** The user's state of a level task, or null while he has not done it. */
	private static JSONObject taskState(Request req, String taskId) {
		for (JSONObject state : req.store.findAll("levelTaskState", "userid", req.userId)) {
			if (taskId.equals(state.getString("taskId"))) {
				return state;
			}
		}
		return null;
	}

	static JSONObject level(JSONObject user) {
		int level = Math.max(user.getIntValue("level"), 1);
		JSONObject entity = new JSONObject(true);
		entity.put("level", String.valueOf(level));
		entity.put("experience", String.valueOf(user.getIntValue("experience")));
		entity.put("needExperience", "100");
		entity.put("baseExperience", String.valueOf(100 * (level - 1)));
		return entity;
	}

	/** The user's roles, those named in his roleSort first and in its order. */
	private static List<JSONObject> roles(Request req, String userId) {
		JSONObject user = req.store.find("user", "id", userId);
		final List<String> sort = Arrays.asList((user == null || user.getString("roleSort") == null ? "" : user.getString("roleSort")).split(","));
		List<JSONObject> roles = new ArrayList<JSONObject>();
		for (JSONObject c : req.store.findAll("character", "userid", userId)) {
			JSONObject role = LoginHandler.roleInfo(c);
			role.put("gameUsershipId", c.getString("id"));
			roles.add(role);
		}
		Collections.sort(roles, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return rank(a) - rank(b);
			}

			private int rank(JSONObject role) {
				int i = sort.indexOf(role.getString("id"));
				return i < 0 ? sort.size() : i;
			}
		});
		return roles;
	}

	private static JSONObject title(Request req, String id) {
		JSONObject t = req.store.find("title", "id", id);
		if (t == null || !req.userId.equals(t.getString("userid"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "头衔不存在");
		}
		return t;
	}

	/** The role the request names (gameid, realm, charactername). */
	private static JSONObject heldRole(Request req) {
		String gameid = req.param("gameid");
		String realm = req.opt("realm", "");
		for (JSONObject c : req.store.findAll("character", "name", req.param("charactername"))) {
			if (gameid.equals(c.getString("gameid")) && realm.equals(c.getString("realm") == null ? "" : c.getString("realm"))) {
				return c;
			}
		}
		throw new Backend.Fail(Backend.ERR_REFUSED, "该服务器下没有这个角色");
	}

	private static JSONObject row(String name, String value) {
		JSONObject row = new JSONObject(true);
		if (name != null) {
			row.put("name", name);
		}
		row.put("value", value);
		return row;
	}

	private static JSONObject dynamic(Request req) {
		return req.store.require("dynamic", "id", req.param("messageId"), "该动态已被删除");
	}

	/** The user's quiet hours, 23:00 to 08:00 and off until set. */
	private static JSONObject notifyTime(Request req) {
		JSONObject row = req.store.find("notifyTime", "userid", req.userId);
		if (row == null) {
			row = new JSONObject(true);
			row.put("userid", req.userId);
			row.put("isOpen", "0");
			row.put("beginTime", "23:00");
			row.put("endTime", "08:00");
			req.store.insert("notifyTime", row);
		}
		return row;
	}

	/** The judge of a pig teammate the request names (messageId). */
	private static JSONObject judge(Request req) {
		return req.store.require("pigJudge", "id", req.param("messageId"), "该吐槽已被删除");
	}

	/** The role a role-details request names (gameid, characterid). */
	private static JSONObject rankedRole(Request req) {
		JSONObject role = req.store.find("character", "id", req.param("characterid"));
		if (role == null || !req.param("gameid").equals(role.getString("gameid"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "角色不存在");
		}
		return role;
	}

	/**
	 * The role's rank in each of its ranked values: "1" among the roles of its holder and his friends
	 * (both follow), "2" on its server, "3" in its game; compare 1 (up), -1 (down) or 0 and value (the
	 * places moved) against the ranks of the last update; rankingtime when that was.
	 */
	private static JSONObject ranks(Request req, JSONObject role) {
		JSONObject snapshot = role.getJSONObject("rankSnapshot");
		JSONObject ranking = new JSONObject(true);
		ranking.put("rankingtime", role.getString("rankingtime"));
		for (int tab = 1; tab <= 3; tab++) {
			JSONObject ranks = new JSONObject(true);
			for (JSONObject mine : req.store.findAll("ranking", "characterid", role.getString("id"))) {
				int rank = 1;
				for (JSONObject r : req.store.findAll("ranking", "rankvaltype", mine.getString("rankvaltype"))) {
					if (r.getLongValue("value") > mine.getLongValue("value") && role.getString("gameid").equals(r.getString("gameid"))
							&& (tab == 3 || tab == 2 && role.getString("realm").equals(r.getString("realm"))
									|| tab == 1 && friendsRole(req, role.getString("userid"), r.getString("characterid")))) {
						rank++;
					}
				}
				JSONObject entry = new JSONObject(true);
				entry.put("rank", String.valueOf(rank));
				String was = snapshot == null ? null : snapshot.getJSONObject(String.valueOf(tab)).getString(mine.getString("rankvaltype"));
				entry.put("compare", was == null ? "0" : String.valueOf(Integer.signum(Integer.parseInt(was) - rank)));
				entry.put("value", was == null ? "" : String.valueOf(Math.abs(Integer.parseInt(was) - rank)));
				ranks.put(mine.getString("rankvaltype"), entry);
			}
			ranking.put(String.valueOf(tab), ranks);
		}
		return ranking;
	}

	/** Whether the role is the user's own or a friend's (both follow each other). */
	private static boolean friendsRole(Request req, String userId, String characterid) {
		JSONObject role = req.store.find("character", "id", characterid);
		String holder = role == null ? null : role.getString("userid");
		return userId.equals(holder) || holder != null && following(req, userId, holder) && following(req, holder, userId);
	}

	private static boolean following(Request req, String from, String to) {
		for (JSONObject row : req.store.findAll("fans", "userid", from)) {
			if (to.equals(row.getString("destUserid"))) {
				return true;
			}
		}
		return false;
	}

	/** The "lolRole" row of the request's charactername and realm, or null. */
	private static JSONObject lolRole(Request req) {
		for (JSONObject r : req.store.findAll("lolRole", "charactername", req.param("charactername"))) {
			if (req.param("realm").equals(r.getString("realm"))) {
				return r;
			}
		}
		return null;
	}
}
