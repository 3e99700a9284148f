package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in for the start and main screen part: the game centre (1019, table
 * "gameCenter" with rows as the app's GameCenterGameDetail reads them, androidPath a file server
 * URL, and table "gameCenterBanner"), the game download count (1017, kept in table "download"),
 * the call made when the app opens or comes back (515: keeps "isAllow" on the user and answers the
 * user's "isAdmin"), and the update check of the open request (see update).
 * The main screen's hints (MessagePullService) read the other parts' tables; what is new is what
 * came after the user last opened its list (see seen): unread friend dynamics (316), with-me
 * comments (345), visitors (720), clock-ins of others (801); the topics (669), the game's activity
 * dialog (808, table "activeDialog": gameid, title, img, url, ...), the personal friends counts
 * (517, new fans since the last ask) and the newest channel (375).
 */
public class MainScreenHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.on("1019", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> games = req.store.table("gameCenter");
				int first = Math.min(Math.max(req.optInt("firstResult", 0), 0), games.size());
				int last = Math.min(first + Math.max(req.optInt("maxResult", 10), 0), games.size());
				JSONObject entity = new JSONObject(true);
				entity.put("bannerList", Store.array(req.store.table("gameCenterBanner")));
				entity.put("gameList", Store.array(games.subList(first, last)));
				return entity;
			}
		});
		backend.on("1017", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = new JSONObject(true);
				row.put("bannerType", req.param("bannerType"));
				row.put("destUserid", req.opt("destUserid", req.userId));
				row.put("type", req.opt("type", "0"));
				req.store.insert("download", row);
				return "";
			}
		});
		backend.on("515", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject user = req.store.find("user", "id", req.userId);
				JSONObject entity = new JSONObject(true);
				if (user != null) {
					user.put("isAllow", req.opt("isAllow", "0"));
					entity.put("isAdmin", user.containsKey("isAdmin") ? user.getString("isAdmin") : "0");
				}
				return entity;
			}
		});
		backend.on("316", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<String> followed = FinderHandler.followed(req);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject d : unseen(req, "dynamic")) {
					if (followed.contains(d.getString("userid")) && !req.userId.equals(d.getString("userid"))) {
						rows.add(d);
					}
				}
				return count(req, rows);
			}
		});
		backend.on("345", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> rows = FinderHandler.withMe(req);
				rows.retainAll(unseen(req, "dynamicComment"));
				return count(req, rows);
			}
		});
		backend.on("720", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return visits(req);
			}
		});
		backend.on("801", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject p : unseen(req, "punch")) {
					if (!req.userId.equals(p.getString("userId"))) {
						rows.add(p);
					}
				}
				JSONObject entity = new JSONObject(true);
				JSONObject last = rows.isEmpty() ? null : req.store.find("user", "id", rows.get(rows.size() - 1).getString("userId"));
				entity.put("intro", last == null ? "" : last.getString("nickname"));
				entity.put("countentTotal", String.valueOf(rows.size()));
				return entity;
			}
		});
		backend.on("669", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				Map<String, JSONArray> byGame = new LinkedHashMap<String, JSONArray>();
				for (JSONObject topic : req.store.table("topic")) {
					if (!byGame.containsKey(topic.getString("gameid"))) {
						byGame.put(topic.getString("gameid"), new JSONArray());
					}
					byGame.get(topic.getString("gameid")).add(Store.copy(topic));
				}
				JSONArray lists = new JSONArray();
				for (Map.Entry<String, JSONArray> e : byGame.entrySet()) {
					JSONObject list = new JSONObject(true);
					list.put("gameid", e.getKey());
					list.put("topicList", e.getValue());
					lists.add(list);
				}
				return lists;
			}
		});
		backend.on("808", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject newest = null;
				for (JSONObject dialog : req.store.table("activeDialog")) {
					if (dialog.getString("gameid") == null || dialog.getString("gameid").equals(req.opt("gameid", ""))) {
						newest = dialog;
					}
				}
				return newest == null ? "" : Store.copy(newest);
			}
		});
		backend.on("517", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				int friends = 0;
				List<JSONObject> following = req.store.findAll("fans", "userid", req.userId);
				for (JSONObject f : following) {
					if ("1".equals(ContactsHandler.shiptype(req.store, req.userId, f.getString("destUserid")).getString("shiptype"))) {
						friends++;
					}
				}
				List<JSONObject> fans = req.store.findAll("fans", "destUserid", req.userId);
				JSONObject entity = visits(req);
				entity.put("friendNum", String.valueOf(friends));
				entity.put("attentionNum", String.valueOf(following.size()));
				entity.put("totalFansNum", String.valueOf(fans.size()));
				fans.retainAll(unseen(req, "fans"));
				seen(req, "fans");
				entity.put("newFansNum", String.valueOf(fans.size()));
				return entity;
			}
		});
		backend.on("375", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> channels = req.store.table("channel");
				return channels.isEmpty() ? "" : ChannelHandler.channelBean(req, channels.get(channels.size() - 1));
			}
		});
	}

	/** Notes that the user has seen the table's rows so far: later rows count as new (unseen). */
	static void seen(Request req, String table) {
		long last = 0;
		for (JSONObject row : req.store.table(table)) {
			last = Math.max(last, row.getLongValue("id"));
		}
		JSONObject user = req.store.find("user", "id", req.userId);
		if (user != null) {
			user.put(table + "SeenId", String.valueOf(last));
		}
	}

	/** The table's rows added after the user last saw it, oldest first. */
	static List<JSONObject> unseen(Request req, String table) {
		JSONObject user = req.store.find("user", "id", req.userId);
		long last = user == null ? 0 : user.getLongValue(table + "SeenId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.table(table)) {
			if (row.getLongValue("id") > last) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** {"count", and userid, nickname, img of the newest row's writer} as the dynamic hints read it. */
	private static JSONObject count(Request req, List<JSONObject> rows) {
		JSONObject entity = new JSONObject(true);
		entity.put("count", String.valueOf(rows.size()));
		JSONObject last = rows.isEmpty() ? null : req.store.find("user", "id", rows.get(rows.size() - 1).getString("userid"));
		if (last != null) {
			entity.put("userid", last.getString("id"));
			entity.put("nickname", last.getString("nickname"));
			entity.put("img", last.getString("img"));
		}
		return entity;
	}

	/** The user's visitors, all (totalVisitorNum) and those since he last opened the list (newVisitorNum). */
	private static JSONObject visits(Request req) {
		JSONObject entity = new JSONObject(true);
		List<JSONObject> visits = req.store.findAll("visit", "userid", req.userId);
		entity.put("totalVisitorNum", String.valueOf(visits.size()));
		visits.retainAll(unseen(req, "visit"));
		entity.put("newVisitorNum", String.valueOf(visits.size()));
		return entity;
	}

	/**
	 * The update fields of the open request's answer: the release in table "release" (version,
	 * url, must "true"/"false", reason) with the highest version above the app's ("version" field,
	 * or at a login "clientVersion") is offered, and "version" is the newest; none gives "false".
	 */
	static void update(Request req, JSONObject entity) {
		String app = req.opt("version", req.opt("clientVersion", "0"));
		JSONObject newest = null;
		for (JSONObject release : req.store.table("release")) {
			if (compare(release.getString("version"), newest == null ? app : newest.getString("version")) > 0) {
				newest = release;
			}
		}
		entity.put("clientUpdate", String.valueOf(newest != null));
		entity.put("clientMustUpdate", newest == null ? "false" : String.valueOf("true".equals(newest.getString("must"))));
		entity.put("clientUpdateUrl", newest == null ? "" : newest.getString("url"));
		entity.put("version", newest == null ? app : newest.getString("version"));
		if (newest != null) {
			entity.put("updateReason", newest.getString("reason"));
		}
	}

	/** Compares dotted version numbers part by part ("1.10" is above "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i].replaceAll("\\D", "0") : "0")
					- Integer.parseInt(i < y.length ? y[i].replaceAll("\\D", "0") : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
