package server.backend.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.utils.common.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in: contacts. Following is table "fans" (userid follows destUserid);
 * seen from one user another is a friend (shiptype "1", both follow), followed ("2"), a fan ("3")
 * or "unkown". Friend and follow list by letter (221), fans or follows by page (336), a user's
 * profile (201), follow (109), unfollow (110), remark (117, table "alias"), blacklist (226, table
 * "black"), say hello (153 records, 154 lists, table "sayhello"), recommend friends (292, follows
 * each), search roles (215) and guilds (217) among the "character" rows (a guild is a character's
 * "organizationName"), a guild's members (219) and a user's groups (671, table "groupUser":
 * groupId, userid, with the group's row in table "group"); from the channel screens' tables a
 * user's followed channels (780) and the zans, comments and votes on one's posts (769, 777, 784).
 * An administrator's ban (600) is a row of table "forbid" (destUserid, forbidPeriod in days,
 * forbidReason, userid of the administrator); it deletes what the flags name of the banned user's
 * dynamics, dynamic comments, channel posts and channel comments.
 */
public class ContactsHandler implements Handler {

	private static final String UNKNOWN = "unkown";

	@Override
	public void register(Backend backend) {
		backend.on("221", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject contacts = new JSONObject(true);
				for (JSONObject follow : req.store.findAll("fans", "userid", req.userId)) {
					JSONObject user = userFor(req, follow.getString("destUserid"));
					if (user == null) {
						continue;
					}
					String sort = user.getString("nameSort");
					JSONArray group = contacts.getJSONArray(sort);
					if (group == null) {
						group = new JSONArray();
						contacts.put(sort, group);
					}
					group.add(user);
				}
				JSONObject entity = new JSONObject(true);
				entity.put("contacts", contacts);
				return entity;
			}
		});
		// type "3": who follows destUserid; "2": whom destUserid follows; friends (both follow) on
		// neither page. The fans page carries the number of fans it lists (totalResults), the count
		// the app lowers by one when a fan becomes a friend.
		backend.on("336", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				boolean fans = "3".equals(req.param("type"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : req.store.findAll("fans", fans ? "destUserid" : "userid", dest)) {
					if (!follows(req.store, row.getString("destUserid"), row.getString("userid"))) {
						rows.add(row);
					}
				}
				int size = req.optInt("maxSize", 20);
				int from = req.optInt("pageIndex", 0) * size;
				JSONArray users = new JSONArray();
				for (int i = from; i < rows.size() && i < from + size; i++) {
					JSONObject user = userFor(req, rows.get(i).getString(fans ? "userid" : "destUserid"));
					if (user != null) {
						users.add(user);
					}
				}
				JSONObject entity = new JSONObject(true);
				if (fans) {
					entity.put("totalResults", String.valueOf(rows.size()));
				}
				entity.put("users", users);
				return entity;
			}
		});
		backend.on("201", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				JSONObject user = userFor(req, dest);
				if (user == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该用户不存在");
				}
				JSONObject entity = new JSONObject(true);
				entity.put("user", user);
				entity.put("shiptype", user.getString("shiptype"));
				entity.put("characters", Store.array(req.store.findAll("character", "userid", dest)));
				entity.put("title", new JSONArray());
				entity.put("zannum", String.valueOf(req.store.findAll("zan", "destUserid", dest).size()));
				entity.put("fansnum", String.valueOf(req.store.findAll("fans", "destUserid", dest).size()));
				JSONArray groups = groupsOf(req, dest);
				entity.put("groupList", groups);
				entity.put("groupNum", String.valueOf(groups.size()));
				entity.put("latestDynamicMsg", FinderHandler.latestDynamic(req, dest));
				return entity;
			}
		});
		backend.on("109", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				if (dest.equals(req.userId) || req.store.find("user", "id", dest) == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该用户不存在");
				}
				follow(req.store, req.userId, dest);
				unblack(req.store, req.userId, dest);
				return shiptype(req.store, req.userId, dest);
			}
		});
		backend.on("110", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				unfollow(req.store, req.userId, dest);
				return shiptype(req.store, req.userId, dest);
			}
		});
		backend.on("117", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				String alias = req.opt("alias", "");
				req.store.table("alias").removeAll(rows(req.store, "alias", req.userId, "destUserid", dest));
				if (!alias.isEmpty()) {
					JSONObject row = new JSONObject(true);
					row.put("userid", req.userId);
					row.put("destUserid", dest);
					row.put("alias", alias);
					req.store.insert("alias", row);
				}
				JSONObject user = userFor(req, dest);
				JSONObject entity = new JSONObject(true);
				entity.put("nameSort", user == null ? "#" : user.getString("nameSort"));
				return entity;
			}
		});
		backend.on("226", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("blackUserid");
				unfollow(req.store, req.userId, dest);
				unfollow(req.store, dest, req.userId);
				unblack(req.store, req.userId, dest);
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("blackUserid", dest);
				req.store.insert("black", row);
				return "该用户已加入黑名单";
			}
		});
		backend.on("153", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				if (!rows(req.store, "sayhello", req.userId, "destUserid", dest).isEmpty()) {
					return "";
				}
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("destUserid", dest);
				req.store.insert("sayhello", row);
				return "";
			}
		});
		backend.on("154", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray ids = new JSONArray();
				for (JSONObject row : req.store.findAll("sayhello", "userid", req.opt("destUserid", req.userId))) {
					ids.add(row.getString("destUserid"));
				}
				return ids;
			}
		});
		backend.on("292", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray list = JSON.parseArray(req.param("recommendList"));
				for (int i = 0; i < list.size(); i++) {
					String dest = list.getJSONObject(i).getString("userid");
					if (dest != null && !dest.equals(req.userId) && req.store.find("user", "id", dest) != null) {
						follow(req.store, req.userId, dest);
					}
				}
				return "";
			}
		});
		backend.on("215", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.param("gameid");
				String realm = req.opt("gamerealm", "");
				String name = req.param("gamename");
				JSONArray found = new JSONArray();
				for (JSONObject c : req.store.findAll("character", "gameid", gameid)) {
					if ((realm.isEmpty() || realm.equals(c.getString("realm"))) && c.getString("name") != null
							&& c.getString("name").contains(name)) {
						found.add(roleWithUser(req, c));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("characters", found);
				entity.put("characterTotalNum", String.valueOf(found.size()));
				return entity;
			}
		});
		backend.on("217", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.param("gameid");
				String realm = req.opt("gamerealm", "");
				String name = req.param("organizationName");
				JSONObject guilds = new JSONObject(true);
				for (JSONObject c : req.store.findAll("character", "gameid", gameid)) {
					String org = c.getString("organizationName");
					if (org == null || !org.contains(name) || !(realm.isEmpty() || realm.equals(c.getString("realm")))) {
						continue;
					}
					String key = c.getString("realm") + "\n" + org;
					JSONObject guild = guilds.getJSONObject(key);
					if (guild == null) {
						guild = new JSONObject(true);
						guild.put("name", org);
						guild.put("gameid", gameid);
						guild.put("gamerealm", c.getString("realm"));
						guild.put("guildCharacterNum", "0");
						guilds.put(key, guild);
					}
					guild.put("guildCharacterNum", String.valueOf(guild.getIntValue("guildCharacterNum") + 1));
				}
				JSONObject entity = new JSONObject(true);
				entity.put("guilds", new JSONArray(new ArrayList<Object>(guilds.values())));
				entity.put("guildTotalNum", String.valueOf(guilds.size()));
				return entity;
			}
		});
		backend.on("219", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String realm = req.param("gamerealm");
				String org = req.param("organizationName");
				int size = req.optInt("maxSize", 20);
				int from = req.optInt("pageIndex", 0) * size;
				List<JSONObject> members = new ArrayList<JSONObject>();
				for (JSONObject c : req.store.findAll("character", "gameid", req.param("gameid"))) {
					if (realm.equals(c.getString("realm")) && org.equals(c.getString("organizationName"))) {
						members.add(c);
					}
				}
				JSONArray page = new JSONArray();
				for (int i = from; i < members.size() && i < from + size; i++) {
					page.add(roleWithUser(req, members.get(i)));
				}
				return page;
			}
		});
		// the channels destUserid follows (table "channelSub" of the channel screens' handler)
		backend.on("780", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray channels = new JSONArray();
				for (JSONObject sub : req.store.findAll("channelSub", "userId", req.param("destUserid"))) {
					JSONObject channel = req.store.find("channel", "id", sub.getString("channelId"));
					if (channel != null) {
						channels.add(channel);
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("channels", channels);
				entity.put("channelList", channels);
				entity.put("channelCount", String.valueOf(channels.size()));
				return entity;
			}
		});
		backend.on("769", notices("channelZan"));
		backend.on("777", notices("channelComment"));
		backend.on("784", notices("channelVote"));
		backend.on("600", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String dest = req.param("destUserid");
				if (req.store.find("user", "id", dest) == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该用户不存在");
				}
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("destUserid", dest);
				row.put("forbidPeriod", req.param("forbidPeriod"));
				row.put("forbidReason", req.param("forbidReason"));
				req.store.insert("forbid", row);
				String[][] deletes = { { "deleteDynamic", "dynamic", "userid" },
						{ "deleteDynamicComment", "dynamicComment", "userid" },
						{ "deleteChannel", "channelContent", "ownerId" },
						{ "deleteChannelComment", "channelComment", "userId" } };
				for (String[] delete : deletes) {
					if ("1".equals(req.opt(delete[0], "0"))) {
						req.store.remove(delete[1], delete[2], dest);
					}
				}
				return "";
			}
		});
		backend.on("671", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return groupsOf(req, req.param("destUserid"));
			}
		});
	}

	/**
	 * What others did to the requester's channel posts (zans, comments or votes, rows of the
	 * channel screens' tables), newest first, 20 after the row lastResultId names.
	 */
	private static Backend.Action notices(final String table) {
		return new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String last = req.opt("lastResultId", "");
				List<JSONObject> rows = new ArrayList<JSONObject>(req.store.table(table));
				Collections.reverse(rows);
				JSONArray list = new JSONArray();
				boolean after = last.isEmpty();
				for (JSONObject row : rows) {
					if (!after) {
						after = last.equals(row.getString("id"));
						continue;
					}
					JSONObject content = req.store.find("channelContent", "id", row.getString("contentId"));
					if (content == null || !req.userId.equals(content.getString("ownerId"))
							|| req.userId.equals(row.getString("userId")) || list.size() == 20) {
						continue;
					}
					JSONObject notice = new JSONObject(true);
					notice.put("aboutMeid", row.getString("id"));
					notice.put("body", row.getString("body") != null ? row.getString("body") : voteOption(content, row));
					// zans and votes keep no time of their own: the post's time stands in
					String time = row.getString("createDate") != null ? row.getString("createDate") : content.getString("createDate");
					notice.put("createDate", time != null ? time : "0");
					JSONObject base = Store.copy(content);
					base.put("contentId", content.getString("id"));
					notice.put("contentBase", base);
					notice.put("channel", req.store.find("channel", "id", content.getString("chlId")));
					notice.put("destUser", userFor(req, row.getString("userId")));
					list.add(notice);
				}
				JSONObject entity = new JSONObject(true);
				entity.put("msgList", list);
				return entity;
			}
		};
	}

	/** The text of the option a vote row chose among the post's options (null for a zan). */
	private static String voteOption(JSONObject content, JSONObject vote) {
		JSONArray options = content.getJSONArray("options");
		for (int i = 0; options != null && i < options.size(); i++) {
			if (options.getJSONObject(i).getString("voteOptionId").equals(vote.getString("voteOptionId"))) {
				return options.getJSONObject(i).getString("voteOption");
			}
		}
		return null;
	}

	/** The user as the requester sees him: no password, with shiptype, alias (remark) and nameSort. */
	static JSONObject userFor(Request req, String id) {
		JSONObject row = req.store.find("user", "id", id);
		if (row == null) {
			return null;
		}
		JSONObject user = LoginHandler.userInfo(row);
		user.put("shiptype", shiptype(req.store, req.userId, id).getString("shiptype"));
		for (JSONObject alias : rows(req.store, "alias", req.userId, "destUserid", id)) {
			user.put("alias", alias.getString("alias"));
		}
		if (user.getString("nameSort") == null) {
			String name = user.getString("alias") != null ? user.getString("alias") : user.getString("nickname");
			// the letter the app's own conversion gives (a Chinese name's pinyin initial)
			user.put("nameSort", CharacterParser.getInstance().getFirstABC(name));
		}
		return user;
	}

	private static JSONObject roleWithUser(Request req, JSONObject character) {
		JSONObject role = Store.copy(character);
		role.put("user", userFor(req, character.getString("userid")));
		return role;
	}

	private static JSONArray groupsOf(Request req, String userId) {
		JSONArray groups = new JSONArray();
		for (JSONObject member : req.store.findAll("groupUser", "userid", userId)) {
			JSONObject group = req.store.find("group", "groupId", member.getString("groupId"));
			if (group != null) {
				group = Store.copy(group);
				group.put("groupUsershipType", member.getString("shipType"));
				groups.add(group);
			}
		}
		return groups;
	}

	/** The rows of the table whose userid is "from" and whose key holds "to". */
	private static List<JSONObject> rows(Store store, String table, String from, String key, String to) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : store.findAll(table, "userid", from)) {
			if (to.equals(row.getString(key))) {
				found.add(row);
			}
		}
		return found;
	}

	private static boolean follows(Store store, String from, String to) {
		return !rows(store, "fans", from, "destUserid", to).isEmpty();
	}

	private static void follow(Store store, String from, String to) {
		if (!follows(store, from, to)) {
			JSONObject row = new JSONObject(true);
			row.put("userid", from);
			row.put("destUserid", to);
			row.put("createTime", String.valueOf(System.currentTimeMillis()));
			store.insert("fans", row);
		}
	}

	private static void unfollow(Store store, String from, String to) {
		store.table("fans").removeAll(rows(store, "fans", from, "destUserid", to));
	}

	private static void unblack(Store store, String from, String to) {
		store.table("black").removeAll(rows(store, "black", from, "blackUserid", to));
	}

	/** {"shiptype": ...} of "to" as "from" sees him. */
	static JSONObject shiptype(Store store, String from, String to) {
		boolean out = follows(store, from, to);
		boolean in = follows(store, to, from);
		JSONObject entity = new JSONObject(true);
		entity.put("shiptype", out && in ? "1" : out ? "2" : in ? "3" : UNKNOWN);
		return entity;
	}
}
