package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrenor.utils.date.MyDate;

import java.util.List;
import java.util.Map;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in: login (200), logout (102) and the token check (141); the game
 * roles of the login and registration screens: a role looked up by its game's parameters (115),
 * bound to the logged-in user after registration (262) or from inside the app (118), a role the
 * game could not confirm bound as it was typed (260), the owner of a role (106), and a game a
 * user asks to have supported (430, table "supportGame"); the group message settings (254) and the
 * black list (228) a login fetches.
 * Accounts are rows of table "user" (id, userid, username = phone, password, nickname, img,
 * gender, ...); a user's game roles are rows of table "character" with its userid. A role looked
 * up but not yet bound has an empty userid. No game server can be asked here: a role is known
 * once it has been looked up, and it exists when its game has the realm given (or no realms).
 */
public class LoginHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.open("200", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject user = req.store.find("user", "username", req.param("phoneNum"));
				if (user == null || !req.param("password").equals(user.getString("password"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "手机号或密码错误");
				}
				return session(req, user, req.store.login(user.getString("id")));
			}
		});
		backend.on("102", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				req.store.logout(req.fields.get("token"));
				return "";
			}
		});
		// errorcode 0 here means the token has failed (the caller then asks the user to log in)
		backend.open("141", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String token = req.fields.get("token");
				if (req.userId != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "登录有效");
				}
				return req.store.wasReplaced(token) ? "您的账号已在其他设备登录，请重新登录" : "登录已失效，请重新登录";
			}
		});
		backend.open("115", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = role(req, false);
				String owner = role.getString("userid");
				if (owner != null && !owner.isEmpty()) {
					throw new Backend.Fail(owner.equals(req.userId) ? Backend.ERR_REFUSED : "100014",
							owner.equals(req.userId) ? "您已绑定该角色" : "该角色已被其他用户绑定，请进行角色认证");
				}
				return Store.copy(role);
			}
		});
		Backend.Action bind = new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = req.store.find("character", "id", req.param("characterid"));
				if (role == null || !role.getString("gameid").equals(req.param("gameid"))) {
					throw new Backend.Fail("200001", "该角色不存在");
				}
				String owner = role.getString("userid");
				if (owner != null && !owner.isEmpty() && !owner.equals(req.userId)) {
					throw new Backend.Fail("100014", "该角色已被其他用户绑定，请进行角色认证");
				}
				role.put("userid", req.userId);
				return "";
			}
		};
		backend.on("262", bind);
		backend.on("118", bind);
		backend.on("260", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject role = role(req, true);
				String owner = role.getString("userid");
				if (owner != null && !owner.isEmpty() && !owner.equals(req.userId)) {
					throw new Backend.Fail("100014", "该角色已被其他用户绑定，请进行角色认证");
				}
				role.put("userid", req.userId);
				return "";
			}
		});
		backend.on("106", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String name = req.param("gameName");
				for (JSONObject role : req.store.findAll("character", "name", name)) {
					String owner = role.getString("userid");
					if (owner != null && !owner.isEmpty() && req.opt("serverName", "").equals(role.getString("realm"))) {
						JSONObject entity = new JSONObject(true);
						entity.put("user", userInfo(req.store.find("user", "id", owner)));
						entity.put("character", Store.copy(role));
						return entity;
					}
				}
				throw new Backend.Fail("100012", "该角色尚未注册");
			}
		});
		// what a login fetches besides: the message setting of each group the user is in (254, the
		// group part's table "groupUser") and the user's black list (228, the contacts part's "black")
		backend.on("254", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray groups = new JSONArray();
				for (JSONObject m : req.store.findAll("groupUser", "userid", req.userId)) {
					JSONObject g = new JSONObject(true);
					g.put("groupId", m.getString("groupId"));
					g.put("messageState", m.getString("status") == null ? "0" : m.getString("status"));
					groups.add(g);
				}
				return groups;
			}
		});
		backend.on("228", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray black = new JSONArray();
				for (JSONObject row : req.store.findAll("black", "userid", req.userId)) {
					JSONObject user = req.store.find("user", "id", row.getString("blackUserid"));
					JSONObject b = new JSONObject(true);
					b.put("blackUserid", row.getString("blackUserid"));
					b.put("nickname", user == null ? "" : user.getString("nickname"));
					b.put("img", user == null ? "" : user.getString("img"));
					b.put("createDate", row.getString("createDate") == null ? "" : row.getString("createDate"));
					black.add(b);
				}
				return black;
			}
		});
		backend.on("430", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("gameName", req.param("gameName"));
				req.store.insert("supportGame", row);
				return "";
			}
		});
	}

	/**
	 * The role the request's game parameters name (gameid, gamerealm, gamename and the game's other
	 * parameters), as the stand-in holds it; one not held yet is added unbound. A realm the game
	 * does not have answers 200001.
	 */
	static JSONObject role(Request req, boolean unknownRealmAllowed) {
		String gameid = req.param("gameid");
		if (req.store.find("game", "id", gameid) == null) {
			throw new Backend.Fail(Backend.ERR_PARAM, "游戏不存在");
		}
		String name = req.param("gamename");
		String realm = req.opt("gamerealm", "");
		boolean realmKnown = realm.isEmpty();
		boolean gameHasRealms = false;
		for (JSONObject r : req.store.findAll("realm", "gameid", gameid)) {
			if (r.getString("param") == null || "gamerealm".equals(r.getString("param"))) {
				gameHasRealms = true;
				realmKnown |= realm.equals(r.getString("value"));
			}
		}
		if (gameHasRealms && !realmKnown && !unknownRealmAllowed) {
			throw new Backend.Fail("200001", "该服务器下没有这个角色");
		}
		for (JSONObject c : req.store.findAll("character", "name", name)) {
			if (gameid.equals(c.getString("gameid")) && realm.equals(c.getString("realm") == null ? "" : c.getString("realm"))) {
				return c;
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("userid", "");
		c.put("gameid", gameid);
		c.put("realm", realm);
		c.put("simpleRealm", realm);
		c.put("name", name);
		c.put("auth", "0");
		c.put("img", "");
		for (Map.Entry<String, String> e : req.ownFields().entrySet()) {
			if (!c.containsKey(e.getKey()) && !"type".equals(e.getKey()) && !"gamerealm".equals(e.getKey()) && !"gamename".equals(e.getKey())) {
				c.put(e.getKey(), e.getValue());
			}
		}
		return req.store.insert("character", c);
	}

	/**
	 * What a login, a registration and the open request with a valid token tell the app: besides the
	 * session, the user's roles, titles (as 352), level (as 333), latest dynamic and the update offer
	 * of table "release" (as the open answer computes it).
	 */
	public static JSONObject session(Request req, JSONObject user, String token) {
		Store store = req.store;
		String id = user.getString("id");
		JSONObject entity = new JSONObject(true);
		JSONObject tokenInfo = new JSONObject(true);
		tokenInfo.put("token", token);
		tokenInfo.put("userid", id);
		entity.put("token", tokenInfo);
		entity.put("chatServer", Backend.chatServer());
		entity.put("user", userInfo(user));
		JSONArray characters = new JSONArray();
		StringBuilder gameids = new StringBuilder();
		for (JSONObject c : store.findAll("character", "userid", id)) {
			characters.add(roleInfo(c));
			String g = c.getString("gameid");
			if (g != null && !("," + gameids + ",").contains("," + g + ",")) {
				gameids.append(gameids.length() > 0 ? "," : "").append(g);
			}
		}
		entity.put("characters", characters);
		entity.put("gameids", gameids.toString());
		entity.put("title", Store.array(store.findAll("title", "userid", id)));
		entity.put("zannum", String.valueOf(store.findAll("zan", "destUserid", id).size()));
		entity.put("fansnum", String.valueOf(store.findAll("fans", "destUserid", id).size()));
		entity.putAll(PersonalHandler.level(user));
		// the newest dynamic as its row holds it; none: one of the user with no text (the app keeps a row either way)
		List<JSONObject> dynamics = store.findAll("dynamic", "userid", id);
		JSONObject latest = dynamics.isEmpty() ? new JSONObject(true) : Store.copy(dynamics.get(dynamics.size() - 1));
		latest.put("userid", id);
		entity.put("latestDynamicMsg", latest);
		MainScreenHandler.update(req, entity);
		return entity;
	}

	/** A role as GameRoseInfo reads it: value1, shown after the realm, is its guild (as 224 shows it). */
	static JSONObject roleInfo(JSONObject c) {
		JSONObject role = Store.copy(c);
		role.put("value1", c.getString("organizationName") == null ? "" : c.getString("organizationName"));
		return role;
	}

	/**
	 * The user row as the app's User bean reads it: no password, its level as 333 computes it, its
	 * age and constellation from its birthdate (yyyyMMdd; none yet: 19900101, as the birthday editor
	 * starts from).
	 */
	public static JSONObject userInfo(JSONObject user) {
		JSONObject u = Store.copy(user, "password");
		u.put("userid", user.getString("id"));
		u.putAll(PersonalHandler.level(user));
		String birthdate = user.getString("birthdate");
		if (birthdate == null || birthdate.trim().isEmpty()) {
			birthdate = "19900101";
		}
		u.put("birthdate", birthdate);
		if (birthdate.length() == 8) {
			int month = Integer.parseInt(birthdate.substring(4, 6));
			int day = Integer.parseInt(birthdate.substring(6, 8));
			u.put("age", String.valueOf(MyDate.getMyAgeDate(Integer.parseInt(birthdate.substring(0, 4)), month, day)));
			u.put("constellation", CONSTELLATIONS[day <= CONSTELLATION_EDGE_DAYS[month - 1] ? month - 1 : month]);
		}
		return u;
	}

	/** the signs by the app's own names and edge days (its PublicMethod.getConstellation): a day up to its month's edge day is of the sign before */
	private static final String[] CONSTELLATIONS = {"魔羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
	private static final int[] CONSTELLATION_EDGE_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
}
