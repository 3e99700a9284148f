package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the finder screens' requests (activity/finder).
 * Tables:
 * - "user" rows get the place each location fix (108) and the nearby requests send (longitude,
 *   latitude, cityCode, updateUserLocationDate), the friend circle's coverImg and aboutFriendSwitch;
 * - "hotCity" (cityName, cityCode, pinyin): the hot cities of city roaming, from the seed;
 * - "dynamic" (id, userid, msg, img, dynamicTopicId, urlLink, title, createDate): the dynamics;
 *   "dynamicZan" (messageId, userid), "dynamicComment" (id, messageId, userid, destUserid,
 *   commentId, comment, createDate); "withMeDeleted" (userid, aboutMeId): dismissed with-me rows;
 * - "topic" (id, title, description, img, ...): the dynamics' topics, from the seed;
 * - "sameService" (sameRealmId, gameid, characterId, realm, msg, tagIds, userid, activeTime) and
 *   "sameServiceTag" (tagId, tagName, gameid) from the seed: same-server notes and their tags;
 * - "chatRoom" (chatRoomId, chatRoomName, intro, gameid, characterid, groupId, userid);
 * - "magicGirl" (id, gameid, userid, content, img, width, height, createDate);
 * - "pig" (id, gameid, charactername, realm, characterid): a role's judge record (猪队友), "pigJudge"
 *   (id, ptmId, userid, msg, score, anonymous, createDate), "pigZan" (commentId, userid), "pigComment"
 *   (id, messageId, commentId, userid, destUserid, comment); a record weighs its judges and their zans;
 *   "pigShare" (userid, extraParam, createDate): the shares of a record reported back;
 * - "battle" (gid, gameid, realm, charactername, matchTime, isWin, myTeam, enemyTeam, battleCommonInfo,
 *   winList, loseList): the game's battles, from the seed (the game's own servers are not rebuilt);
 * - "game" rows may give characterProfile, the version of the game's role pages;
 * - "title" (id, userid, characterid, gameid, realm, charactername, hide, titleObj {title, rank, ...}):
 *   the users' titles, from the seed;
 * - "channel", "channelSub" (the channel part's tables) for the topic list's channels.
 * Following is the contacts part's table "fans" (userid follows destUserid).
 * Lists answer newest first; a cursor id (aboutFriendId, pushId, ...) asks for rows older than it.
 */
public class FinderHandler implements Handler {

	private static final int PAGE = 20;

	@Override
	public void register(Backend backend) {
		// 附近的人 (NearByPlayerActivity): page 0 as {"users":[...]}, later pages as a list
		backend.on("206", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return usersPage(req, nearby(req, req.opt("gender", "")));
			}
		});
		// 附近的人 (NewNearByPlayer2Activity)
		backend.on("317", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return page(req, nearby(req, req.opt("gender", "")), req.optInt("pageIndex", 0));
			}
		});
		// 附近的人头像 (NewNearByPlayerActivity)
		backend.on("204", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray players = new JSONArray();
				JSONArray near = nearby(req, req.opt("gender", ""));
				for (int i = 0; i < near.size(); i++) {
					JSONObject u = near.getJSONObject(i);
					JSONObject p = new JSONObject(true);
					p.put("userid", u.getString("userid"));
					p.put("gender", u.getString("gender"));
					p.put("heahImage", u.getString("img"));
					p.put("distance", u.getString("distance"));
					p.put("formatDistance", u.getString("distance") + "m");
					players.add(p);
				}
				return players;
			}
		});
		// 活跃玩家: the users who reported a place, most recent first
		backend.on("318", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> active = new ArrayList<JSONObject>();
				for (JSONObject u : req.store.table("user")) {
					if (!u.getString("id").equals(req.userId) && u.getString("updateUserLocationDate") != null
							&& genderMatches(u, req.opt("gender", ""))) {
						active.add(u);
					}
				}
				Collections.sort(active, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("updateUserLocationDate"), a.getLongValue("updateUserLocationDate"));
					}
				});
				JSONObject entity = new JSONObject(true);
				entity.put("activeUserList", page(req, users(req, active), req.optInt("pageIndex", 0)));
				entity.put("activeGroupList", Store.array(req.store.table("group")));
				return entity;
			}
		});
		// 热门城市 (CityRoamingActivity)
		backend.on("211", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return Store.array(req.store.table("hotCity"));
			}
		});
		// 同服玩家: the users with a role on the game's server
		backend.on("121", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.param("gameid");
				String realm = req.param("realm");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject c : req.store.table("character")) {
					JSONObject u = req.store.find("user", "id", c.getString("userid"));
					if (u != null && gameid.equals(c.getString("gameid")) && realm.equals(c.getString("realm"))
							&& !u.getString("id").equals(req.userId) && !found.contains(u)
							&& genderMatches(u, req.opt("gender", ""))) {
						found.add(u);
					}
				}
				return usersPage(req, users(req, found));
			}
		});
		// 同服标签
		backend.on("385", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray tags = new JSONArray();
				for (JSONObject t : req.store.table("sameServiceTag")) {
					if (t.getString("gameid") == null || t.getString("gameid").equals(req.opt("gameid", ""))) {
						tags.add(tag(t));
					}
				}
				return tags;
			}
		});
		// 发布同服信息
		backend.on("384", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject c = ownCharacter(req);
				JSONObject row = new JSONObject(true);
				row.put("sameRealmId", req.store.newId());
				row.put("id", row.getString("sameRealmId"));
				row.put("userid", req.userId);
				row.put("gameid", req.param("gameid"));
				row.put("characterId", c.getString("id"));
				row.put("realm", req.param("realm"));
				row.put("msg", req.opt("msg", ""));
				row.put("tagIds", req.opt("tagIds", ""));
				row.put("activeTime", now());
				req.store.insert("sameService", row);
				return sameServiceBean(req, row);
			}
		});
		// 修改同服信息: only its author may
		backend.on("386", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = req.store.find("sameService", "sameRealmId", req.param("sameRealmId"));
				if (row == null || !req.userId.equals(row.getString("userid"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "该信息不存在");
				}
				row.put("characterId", ownCharacter(req).getString("id"));
				row.put("realm", req.param("realm"));
				row.put("msg", req.opt("msg", ""));
				row.put("tagIds", req.opt("tagIds", ""));
				row.put("activeTime", now());
				return sameServiceBean(req, row);
			}
		});
		// 同服信息列表, by tag when tagId is given
		backend.on("383", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String tagId = req.opt("tagId", "");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : newestFirst(req.store.findAll("sameService", "gameid", req.param("gameid")))) {
					if (row.getString("realm").equals(req.opt("realm", row.getString("realm")))
							&& (tagId.isEmpty() || ("," + row.getString("tagIds") + ",").contains("," + tagId + ","))) {
						rows.add(row);
					}
				}
				int first = req.optInt("firstResult", 0);
				int max = req.optInt("maxSize", PAGE);
				JSONArray list = new JSONArray();
				for (int i = first; i < rows.size() && i < first + max; i++) {
					list.add(sameServiceBean(req, rows.get(i)));
				}
				return list;
			}
		});

		// 朋友圈 / 附近的动态 (isFromName "nearBy": the dynamics of users in the city, as a list)
		backend.on("324", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				boolean nearBy = "nearBy".equals(req.opt("isFromName", ""));
				List<String> authors = nearBy ? null : followed(req);
				// the switch (199): "1" only what they write; "2" (and, as the screen takes it, unset)
				// also what the followed players zanned
				boolean zanned = !"1".equals(me(req).getString("aboutFriendSwitch"));
				String cityCode = req.opt("cityCode", me(req).getString("cityCode"));
				for (JSONObject d : req.store.table("dynamic")) {
					JSONObject author = req.store.find("user", "id", d.getString("userid"));
					if (author == null) {
						continue;
					}
					if (nearBy ? (cityCode != null && cityCode.equals(author.getString("cityCode")) && genderMatches(author, req.opt("gender", "")))
							: authors.contains(author.getString("id")) || zanned && zannedByFollowed(req, authors, d.getString("id"))) {
						rows.add(d);
					}
				}
				JSONArray list = dynamics(req, rows, req.opt("aboutFriendId", ""));
				if (nearBy) {
					return list;
				}
				if ("0".equals(req.opt("aboutFriendId", "0"))) {
					MainScreenHandler.seen(req, "dynamic");
				}
				JSONObject entity = new JSONObject(true);
				entity.put("coverImg", me(req).getString("coverImg"));
				entity.put("aboutFriendSwitch", me(req).containsKey("aboutFriendSwitch") ? me(req).getString("aboutFriendSwitch") : "0");
				entity.put("dynamicMsgList", list);
				return entity;
			}
		});
		// 某人的动态
		backend.on("331", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return dynamics(req, req.store.findAll("dynamic", "userid", req.param("destUserid")), req.opt("aboutOthersId", ""));
			}
		});
		// 我的世界 (326: everyone's dynamics of the game; 388: the dynamics of users in the city)
		backend.on("326", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return dynamics(req, req.store.table("dynamic"), req.opt("pushId", ""));
			}
		});
		backend.on("388", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				String cityCode = req.opt("cityCode", me(req).getString("cityCode"));
				for (JSONObject d : req.store.table("dynamic")) {
					JSONObject author = req.store.find("user", "id", d.getString("userid"));
					if (author != null && cityCode != null && cityCode.equals(author.getString("cityCode"))) {
						rows.add(d);
					}
				}
				return dynamics(req, rows, req.opt("pushId", ""));
			}
		});
		// 有趣的人: dynamics of users the user does not follow yet
		backend.on("223", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<String> followed = followed(req);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject d : req.store.table("dynamic")) {
					if (!followed.contains(d.getString("userid"))) {
						rows.add(d);
					}
				}
				List<JSONObject> sorted = newestFirst(rows);
				int max = req.optInt("maxSize", PAGE);
				int first = req.optInt("pageIndex", 0) * max;
				JSONArray list = new JSONArray();
				for (int i = first; i < sorted.size() && i < first + max; i++) {
					list.add(dynamicBean(req, sorted.get(i)));
				}
				JSONObject entity = new JSONObject(true);
				entity.put("dynamicMsgList", list);
				return entity;
			}
		});
		// 发布动态 (PublishDynamicActivity): answers the new dynamic; a dynamic without text and picture is refused
		backend.on("184", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				if (req.opt("content", "").trim().isEmpty() && req.opt("img", "").isEmpty()) {
					throw new Backend.Fail(Backend.ERR_PARAM, "动态内容不能为空");
				}
				String topicId = req.opt("dynamicTopicId", "");
				if (!topicId.isEmpty() && req.store.find("topic", "id", topicId) == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "话题不存在");
				}
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("msg", req.opt("content", ""));
				row.put("img", req.opt("img", ""));
				row.put("dynamicTopicId", topicId);
				row.put("createDate", now());
				req.store.insert("dynamic", row);
				return dynamicBean(req, row);
			}
		});
		// 赞 (a second zan takes it back)
		backend.on("185", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String id = dynamic(req, req.param("messageId")).getString("id");
				JSONObject mine = zanOf(req, id);
				if (mine != null) {
					req.store.table("dynamicZan").remove(mine);
					return "0";
				}
				JSONObject zan = new JSONObject(true);
				zan.put("messageId", id);
				zan.put("userid", req.userId);
				zan.put("createDate", now());
				req.store.insert("dynamicZan", zan);
				return "1";
			}
		});
		// 评论 (commentUserid and commentId name the comment answered, if any); answers {"id":...}
		backend.on("186", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject d = dynamic(req, req.param("messageId"));
				String content = req.param("content");
				JSONObject c = new JSONObject(true);
				c.put("messageId", d.getString("id"));
				c.put("userid", req.userId);
				c.put("destUserid", req.opt("commentUserid", ""));
				c.put("commentId", req.opt("commentId", ""));
				c.put("comment", content);
				c.put("createDate", now());
				req.store.insert("dynamicComment", c);
				JSONObject entity = new JSONObject(true);
				entity.put("id", c.getString("id"));
				return entity;
			}
		});
		// 朋友圈封面
		backend.on("198", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				me(req).put("coverImg", req.param("img"));
				return "";
			}
		});
		// 朋友圈 朋友在赞 switch (1 only what friends write, 2 also what they zanned), answered by 324
		backend.on("199", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				me(req).put("aboutFriendSwitch", req.param("aboutFriendSwitch"));
				return "";
			}
		});
		// 定位 (LocationService, each fix): the user's place, and his city when the fix carries it
		backend.on("108", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject me = me(req);
				me.put("longitude", req.param("longitude"));
				me.put("latitude", req.param("latitude"));
				me.put("updateUserLocationDate", now());
				if (!req.opt("cityCode", "").isEmpty()) {
					me.put("cityCode", req.opt("cityCode", ""));
				}
				return "";
			}
		});
		// 与我相关: comments on the user's dynamics and answers to the user's comments
		backend.on("343", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String before = req.opt("aboutMeId", "");
				List<JSONObject> rows = withMe(req);
				if (before.isEmpty() || "0".equals(before)) {
					MainScreenHandler.seen(req, "dynamicComment");
				}
				JSONArray list = new JSONArray();
				for (JSONObject c : newestFirst(rows)) {
					if ((!before.isEmpty() && !"0".equals(before) && Long.parseLong(c.getString("id")) >= Long.parseLong(before))
							|| list.size() >= req.optInt("maxSize", PAGE)) {
						continue;
					}
					JSONObject d = req.store.find("dynamic", "id", c.getString("messageId"));
					JSONObject dyn = new JSONObject(true);
					dyn.put("id", d.getString("id"));
					dyn.put("msg", d.getString("msg"));
					dyn.put("img", d.getString("img"));
					dyn.put("userid", d.getString("userid"));
					dyn.put("createDate", d.getString("createDate"));
					dyn.put("commentNum", String.valueOf(req.store.findAll("dynamicComment", "messageId", d.getString("id")).size()));
					JSONObject author = req.store.find("user", "id", d.getString("userid"));
					if (author != null) {
						dyn.put("nickname", author.getString("nickname"));
						dyn.put("userimg", author.getString("img"));
					}
					JSONObject row = new JSONObject(true);
					row.put("aboutMeId", c.getString("id"));
					row.put("type", c.getString("commentId") == null || c.getString("commentId").isEmpty() ? "1" : "2");
					row.put("createDate", c.getString("createDate"));
					row.put("commentMsg", c.getString("comment"));
					row.put("dynamicMsg", dyn);
					row.put("user", userBean(req, req.store.find("user", "id", c.getString("userid"))));
					list.add(row);
				}
				return list;
			}
		});
		backend.on("344", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("aboutMeId", req.param("aboutMeId"));
				req.store.insert("withMeDeleted", row);
				return "0";
			}
		});

		// 话题 (TopicActivity): the topic, its newest dynamics (321) and the most zanned (322)
		backend.on("330", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject topic = req.store.require("topic", "id", req.param("dynamicTopicId"), "话题不存在");
				return Store.copy(topic);
			}
		});
		backend.on("321", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return dynamics(req, req.store.findAll("dynamic", "dynamicTopicId", req.param("dynamicTopicId")),
						req.opt("topicIndexId", ""));
			}
		});
		backend.on("322", new Backend.Action() {
			@Override
			public Object answer(final Request req) {
				List<JSONObject> rows = newestFirst(req.store.findAll("dynamic", "dynamicTopicId", req.param("dynamicTopicId")));
				Collections.sort(rows, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return req.store.findAll("dynamicZan", "messageId", b.getString("id")).size()
								- req.store.findAll("dynamicZan", "messageId", a.getString("id")).size();
					}
				});
				int first = req.optInt("topicIndexId", 0);
				JSONArray list = new JSONArray();
				for (int i = first; i < rows.size() && i < first + req.optInt("maxSize", PAGE); i++) {
					JSONObject bean = dynamicBean(req, rows.get(i));
					bean.put("indexId", String.valueOf(i + 1));
					list.add(bean);
				}
				return list;
			}
		});

		// 频道列表 (TopicsListFragment): "attentionChannel" sums up the followed channels (their posts in
		// contentTotal), "recommendChannelList" the game's channels not followed yet, "moreChannelList"
		// the game's channels newest first (773 pages on)
		backend.on("799", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.opt("gameid", "");
				JSONArray recommend = new JSONArray();
				JSONArray more = new JSONArray();
				List<String> followedNames = new ArrayList<String>();
				int posts = 0;
				for (JSONObject ch : newestFirst(req.store.table("channel"))) {
					if (!gameid.isEmpty() && ch.getString("gameId") != null && !gameid.equals(ch.getString("gameId"))) {
						continue;
					}
					JSONObject bean = channelBean(req, ch);
					if ("1".equals(bean.getString("isGuanZhu"))) {
						followedNames.add(ch.getString("name"));
						posts += req.store.findAll("channelContent", "chlId", ch.getString("id")).size();
					} else {
						recommend.add(bean);
					}
					if (more.size() < PAGE) {
						more.add(bean);
					}
				}
				JSONObject entity = new JSONObject(true);
				if (!followedNames.isEmpty()) {
					JSONObject attention = new JSONObject(true);
					attention.put("name", "我的关注");
					attention.put("intro", String.join("、", followedNames));
					attention.put("contentTotal", String.valueOf(posts));
					entity.put("attentionChannel", attention);
				}
				entity.put("recommendChannelList", recommend);
				entity.put("moreChannelList", more);
				return entity;
			}
		});
		// 更多频道: the channels older than infoId
		backend.on("773", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String before = req.opt("infoId", "");
				JSONArray list = new JSONArray();
				String gameid = req.opt("gameid", "");
				for (JSONObject ch : newestFirst(req.store.table("channel"))) {
					if ((gameid.isEmpty() || ch.getString("gameId") == null || gameid.equals(ch.getString("gameId")))
							&& (before.isEmpty() || Long.parseLong(ch.getString("id")) < Long.parseLong(before)) && list.size() < PAGE) {
						list.add(channelBean(req, ch));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("channelList", list);
				return entity;
			}
		});

		// 聊天室
		backend.on("490", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String name = req.param("name").trim();
				if (name.isEmpty()) {
					throw new Backend.Fail(Backend.ERR_PARAM, "请输入聊天室名称");
				}
				if (req.store.find("chatRoom", "chatRoomName", name) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "聊天室名称已存在");
				}
				return chatRoom(req, name, req.opt("intro", ""));
			}
		});
		// 小游戏聊天室: the game's room, made when it is first asked for
		backend.on("497", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.param("gameid");
				for (JSONObject room : req.store.findAll("chatRoom", "gameid", gameid)) {
					if ("1".equals(room.getString("miniGame"))) {
						return roomBean(req, room);
					}
				}
				JSONObject room = chatRoom(req, "小游戏聊天室" + gameid, "");
				req.store.find("chatRoom", "chatRoomId", room.getString("chatRoomId")).put("miniGame", "1");
				return room;
			}
		});

		// 魔女大赛: publish an entry (with its picture's width and height from the file server); a
		// second entry of the same user for the game is refused
		backend.on("382", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String gameid = req.param("gameid");
				if (req.opt("img", "").isEmpty()) {
					throw new Backend.Fail(Backend.ERR_PARAM, "请上传图片");
				}
				for (JSONObject m : req.store.findAll("magicGirl", "userid", req.userId)) {
					if (gameid.equals(m.getString("gameid"))) {
						throw new Backend.Fail(Backend.ERR_REFUSED, "您已参加过本次大赛");
					}
				}
				JSONObject row = new JSONObject(true);
				row.put("gameid", gameid);
				row.put("userid", req.userId);
				row.put("content", req.opt("content", ""));
				row.put("img", req.param("img"));
				int[] size = imageSize(req.store.getFile(req.param("img")));
				row.put("width", String.valueOf(size[0]));
				row.put("height", String.valueOf(size[1]));
				row.put("createDate", now());
				req.store.insert("magicGirl", row);
				return Store.copy(row);
			}
		});
		// 删除评论: the comment's author or the dynamic's author may
		backend.on("195", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject c = req.store.require("dynamicComment", "id", req.param("commentId"), "该评论已被删除");
				JSONObject d = req.store.find("dynamic", "id", c.getString("messageId"));
				if (!req.userId.equals(c.getString("userid")) && (d == null || !req.userId.equals(d.getString("userid")))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "无权删除该评论");
				}
				req.store.table("dynamicComment").remove(c);
				return "";
			}
		});
		// 通讯录好友: the users whose phone is among the uploaded contacts
		backend.on("162", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray contacts = JSONArray.parseArray(req.param("contacts"));
				List<String> followed = followed(req);
				JSONArray found = new JSONArray();
				for (int i = 0; i < contacts.size(); i++) {
					JSONObject contact = contacts.getJSONObject(i);
					JSONObject u = req.store.find("user", "username", contact.getString("mobileid"));
					if (u == null || u.getString("id").equals(req.userId)) {
						continue;
					}
					JSONObject bean = new JSONObject(true);
					bean.put("userid", u.getString("id"));
					bean.put("username", u.getString("username"));
					bean.put("nickname", u.getString("nickname"));
					bean.put("img", u.getString("img"));
					bean.put("contactsName", contact.getString("name"));
					bean.put("commit", followed.contains(u.getString("id")));
					found.add(bean);
				}
				return found;
			}
		});
		// 按ID、昵称或手机号找人
		backend.on("214", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String keyword = req.param("keyword").trim();
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : req.store.table("user")) {
					String nickname = u.getString("nickname");
					if (keyword.equals(u.getString("id")) || keyword.equals(u.getString("username"))
							|| (nickname != null && nickname.contains(keyword))) {
						found.add(u);
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("userTotalNum", String.valueOf(found.size()));
				entity.put("users", page(req, users(req, found), req.optInt("pageIndex", 0)));
				return entity;
			}
		});

		// 猪队友: the user's own role's record (460 main page, 401 face scan), made when first asked for
		Backend.Action ownPig = new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject c = ownCharacter(req);
				JSONObject pig = pigOf(req, c.getString("gameid"), c.getString("name"), c.getString("realm"));
				pig.put("characterid", c.getString("id"));
				return pigBean(req, pig);
			}
		};
		backend.on("460", ownPig);
		// 分享猪队友 (ShareInfoActivity): the share reported back, kept in table "pigShare"
		backend.on("450", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject row = new JSONObject(true);
				row.put("userid", req.userId);
				row.put("extraParam", req.opt("extraParam", ""));
				row.put("createDate", now());
				req.store.insert("pigShare", row);
				return "";
			}
		});
		backend.on("401", ownPig);
		backend.on("402", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject pig = req.store.find("pig", "id", req.opt("ptmId", ""));
				if (pig == null) {
					for (JSONObject p : req.store.findAll("pig", "charactername", req.param("charactername"))) {
						if (p.getString("realm").equals(req.param("realm"))) {
							pig = p;
						}
					}
				}
				if (pig == null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "暂无该角色的吐槽");
				}
				return pigBean(req, pig);
			}
		});
		// 吐槽 (a judge of a role): by ptmId, or by gameid, charactername and realm for a role not judged yet
		backend.on("404", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String content = req.param("content").trim();
				JSONObject pig = req.store.find("pig", "id", req.opt("ptmId", ""));
				if (pig == null) {
					pig = pigOf(req, req.param("gameid"), req.param("charactername"), req.param("realm"));
				}
				JSONObject judge = new JSONObject(true);
				judge.put("ptmId", pig.getString("id"));
				judge.put("userid", req.userId);
				judge.put("msg", content);
				judge.put("score", req.opt("score", "0"));
				judge.put("anonymous", req.opt("anonymous", "0"));
				judge.put("gid", req.opt("gid", ""));
				judge.put("myCharacterName", req.opt("myCharacterName", ""));
				judge.put("createDate", now());
				req.store.insert("pigJudge", judge);
				return judgeBean(req, judge);
			}
		});
		backend.on("403", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String before = req.opt("aboutFriendId", "");
				JSONArray list = new JSONArray();
				for (JSONObject j : newestFirst(req.store.findAll("pigJudge", "ptmId", req.param("ptmId")))) {
					if ((before.isEmpty() || "0".equals(before) || Long.parseLong(j.getString("id")) < Long.parseLong(before))
							&& list.size() < req.optInt("maxSize", PAGE)) {
						list.add(judgeBean(req, j));
					}
				}
				return list;
			}
		});
		// 赞吐槽 (a second zan takes it back)
		backend.on("406", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject j = req.store.require("pigJudge", "id", req.param("commentId"), "该吐槽已被删除");
				for (JSONObject z : req.store.findAll("pigZan", "commentId", j.getString("id"))) {
					if (req.userId.equals(z.getString("userid"))) {
						req.store.table("pigZan").remove(z);
						return "0";
					}
				}
				JSONObject zan = new JSONObject(true);
				zan.put("commentId", j.getString("id"));
				zan.put("userid", req.userId);
				req.store.insert("pigZan", zan);
				return "1";
			}
		});
		// 评论吐槽 (messageId the judge, commentId the comment answered); answers {"id":...}
		backend.on("408", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject j = req.store.require("pigJudge", "id", req.param("messageId"), "该吐槽已被删除");
				JSONObject c = new JSONObject(true);
				c.put("messageId", j.getString("id"));
				c.put("commentId", req.opt("commentId", ""));
				JSONObject answered = req.store.find("pigComment", "id", req.opt("commentId", ""));
				c.put("destUserid", answered == null ? null : answered.getString("userid"));
				c.put("userid", req.userId);
				c.put("comment", req.param("content"));
				c.put("createDate", now());
				req.store.insert("pigComment", c);
				JSONObject entity = new JSONObject(true);
				entity.put("id", c.getString("id"));
				return entity;
			}
		});

		// 当前战斗 (410; {} when the role is in none) and 历史战绩 (405, page by page): the battles the
		// stand-in holds for the role, each player with the judges of his role
		backend.on("410", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> battles = battles(req, req.param("charactername"), req.param("realm"));
				return battles.isEmpty() ? new JSONObject() : battleBean(req, battles.get(0));
			}
		});
		backend.on("405", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> battles = battles(req, req.param("charactername"), req.param("realm"));
				int i = req.optInt("pageIndex", 0);
				return i < battles.size() ? battleBean(req, battles.get(i)) : new JSONObject();
			}
		});
		// 角色战斗详情 (CharacterInnerPageActivity): one battle by gid
		backend.on("803", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject battle = req.store.require("battle", "gid", req.param("gid"), "未找到该场战斗");
				JSONObject entity = new JSONObject(true);
				entity.put("battleCommonInfo", battle.get("battleCommonInfo"));
				entity.put("winList", tagged(battle.getJSONArray("winList")));
				entity.put("loseList", tagged(battle.getJSONArray("loseList")));
				return entity;
			}
		});
		// 头衔 (RankingHonorActivity, RoleAndTitleService): a user's titles (table "title", one of the
		// user's roles when characterid is given), grouped by their "hide" flag ("0" shown, "1" hidden)
		backend.on("129", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String characterid = req.opt("characterid", "");
				JSONObject groups = new JSONObject(true);
				for (JSONObject t : req.store.findAll("title", "userid", req.param("destUserid"))) {
					if (!characterid.isEmpty() && !characterid.equals(t.getString("characterid"))) {
						continue;
					}
					String hide = t.getString("hide") == null ? "0" : t.getString("hide");
					if (groups.getJSONArray(hide) == null) {
						groups.put(hide, new JSONArray());
					}
					groups.getJSONArray(hide).add(Store.copy(t));
				}
				return groups;
			}
		});
		// 角色详情页版本: the game's characterProfile (changes when its role pages change)
		backend.on("790", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject game = req.store.find("game", "id", req.param("gameid"));
				JSONObject entity = new JSONObject(true);
				entity.put("characterProfile", game == null ? "" : game.getString("characterProfile"));
				return entity;
			}
		});
	}

	/** Times go out as milliseconds, as the app's beans read them. */
	static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static JSONObject me(Request req) {
		JSONObject me = req.store.find("user", "id", req.userId);
		if (me == null) {
			throw new Backend.Fail(Backend.ERR_TOKEN, "用户不存在");
		}
		return me;
	}

	/** The user's own role named by characterid. */
	private static JSONObject ownCharacter(Request req) {
		JSONObject c = req.store.find("character", "id", req.param("characterid"));
		if (c == null || !req.userId.equals(c.getString("userid"))) {
			throw new Backend.Fail(Backend.ERR_REFUSED, "请先绑定角色");
		}
		return c;
	}

	/** A user as the asker sees him: with his shiptype, as the contacts answers give it. */
	static JSONObject userBean(Request req, JSONObject user) {
		if (user == null) {
			return null;
		}
		JSONObject u = LoginHandler.userInfo(user);
		u.put("shiptype", ContactsHandler.shiptype(req.store, req.userId, user.getString("id")).getString("shiptype"));
		u.remove("coverImg");
		if (u.getString("superstar") == null) {
			u.put("superstar", "0");
		}
		return u;
	}

	private static JSONArray users(Request req, List<JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject u : rows) {
			a.add(userBean(req, u));
		}
		return a;
	}

	private static boolean genderMatches(JSONObject user, String gender) {
		return (!"0".equals(gender) && !"1".equals(gender)) || gender.equals(user.getString("gender"));
	}

	/**
	 * Records the caller's place (longitude, latitude, cityCode of the request) and answers the other
	 * users who reported one, nearest first, each with its distance in metres; with a cityCode only
	 * the users of that city.
	 */
	private static JSONArray nearby(Request req, String gender) {
		JSONObject me = me(req);
		String lon = req.opt("longitude", "");
		String lat = req.opt("latitude", "");
		if (!lon.isEmpty() && !lat.isEmpty()) {
			me.put("longitude", lon);
			me.put("latitude", lat);
			me.put("updateUserLocationDate", now());
		}
		String cityCode = req.opt("cityCode", "");
		if (!cityCode.isEmpty() && me.getString("cityCode") == null) {
			me.put("cityCode", cityCode);
		}
		if (me.getString("longitude") == null) {
			throw new Backend.Fail("9006", "定位失败");
		}
		final double myLon = Double.parseDouble(me.getString("longitude"));
		final double myLat = Double.parseDouble(me.getString("latitude"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : req.store.table("user")) {
			if (u == me || u.getString("longitude") == null || !genderMatches(u, gender)
					|| (!cityCode.isEmpty() && !cityCode.equals(u.getString("cityCode")))) {
				continue;
			}
			JSONObject bean = userBean(req, u);
			bean.put("distance", String.valueOf(Math.round(metres(myLat, myLon, Double.parseDouble(u.getString("latitude")),
					Double.parseDouble(u.getString("longitude"))))));
			found.add(bean);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("distance"), b.getLongValue("distance"));
			}
		});
		JSONArray a = new JSONArray();
		a.addAll(found);
		return a;
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** One page (pageIndex, maxSize) of the list. */
	private static JSONArray page(Request req, JSONArray all, int pageIndex) {
		int max = req.optInt("maxSize", PAGE);
		JSONArray a = new JSONArray();
		for (int i = pageIndex * max; i < all.size() && i < (pageIndex + 1) * max; i++) {
			a.add(all.get(i));
		}
		return a;
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.getString("id")), Long.parseLong(a.getString("id")));
			}
		});
		return sorted;
	}

	/** The caller and the users the caller follows. */
	static List<String> followed(Request req) {
		List<String> ids = new ArrayList<String>();
		ids.add(req.userId);
		for (JSONObject f : req.store.findAll("fans", "userid", req.userId)) {
			ids.add(f.getString("destUserid"));
		}
		return ids;
	}

	/** Whether a player the user follows (in followed, the user's followed(req)) zanned the dynamic. */
	private static boolean zannedByFollowed(Request req, List<String> followed, String messageId) {
		for (JSONObject z : req.store.findAll("dynamicZan", "messageId", messageId)) {
			if (!req.userId.equals(z.getString("userid")) && followed.contains(z.getString("userid"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject dynamic(Request req, String id) {
		return req.store.require("dynamic", "id", id, "该动态已被删除");
	}

	private static JSONObject zanOf(Request req, String messageId) {
		for (JSONObject z : req.store.findAll("dynamicZan", "messageId", messageId)) {
			if (req.userId.equals(z.getString("userid"))) {
				return z;
			}
		}
		return null;
	}

	/** The comments with me (343): on the user's dynamics and answers to the user's comments, not dismissed. */
	static List<JSONObject> withMe(Request req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : req.store.table("dynamicComment")) {
			JSONObject d = req.store.find("dynamic", "id", c.getString("messageId"));
			if (d == null || req.userId.equals(c.getString("userid")) || dismissed(req, c.getString("id"))) {
				continue;
			}
			if (req.userId.equals(d.getString("userid")) || req.userId.equals(c.getString("destUserid"))) {
				rows.add(c);
			}
		}
		return rows;
	}

	private static boolean dismissed(Request req, String aboutMeId) {
		for (JSONObject row : req.store.findAll("withMeDeleted", "aboutMeId", aboutMeId)) {
			if (req.userId.equals(row.getString("userid"))) {
				return true;
			}
		}
		return false;
	}

	/** A page of dynamics (newest first, older than the cursor id when it is given) as the app's beans. */
	private static JSONArray dynamics(Request req, List<JSONObject> rows, String before) {
		JSONArray list = new JSONArray();
		for (JSONObject d : newestFirst(rows)) {
			if ((before.isEmpty() || "0".equals(before) || Long.parseLong(d.getString("id")) < Long.parseLong(before))
					&& list.size() < req.optInt("maxSize", PAGE)) {
				list.add(dynamicBean(req, d));
			}
		}
		return list;
	}

	/** The user's latest dynamic, as a user's answer carries it (latestDynamicMsg); null when he has none. */
	static JSONObject latestDynamic(Request req, String userid) {
		List<JSONObject> rows = newestFirst(req.store.findAll("dynamic", "userid", userid));
		return rows.isEmpty() ? null : dynamicBean(req, rows.get(0));
	}

	/** A dynamic as MyDynamicInfoListBean reads it: author, zans and comments. */
	static JSONObject dynamicBean(Request req, JSONObject d) {
		String id = d.getString("id");
		JSONObject author = req.store.find("user", "id", d.getString("userid"));
		JSONObject bean = new JSONObject(true);
		bean.put("id", id);
		bean.put("aboutFriendId", id);
		bean.put("aboutOthersId", id);
		bean.put("pushId", id);
		bean.put("startId", id);
		bean.put("userid", d.getString("userid"));
		bean.put("user", userBean(req, author));
		if (author != null) {
			bean.put("nickname", author.getString("nickname"));
			bean.put("userimg", author.getString("img"));
			bean.put("username", author.getString("username"));
		}
		bean.put("msg", d.getString("msg"));
		bean.put("img", d.getString("img"));
		bean.put("createDate", d.getString("createDate"));
		JSONObject topic = req.store.find("topic", "id", d.getString("dynamicTopicId"));
		if (topic != null) {
			bean.put("dynamicMsgTopic", Store.copy(topic));
		}
		JSONArray zans = zanBeans(req, req.store.findAll("dynamicZan", "messageId", id));
		JSONArray comments = commentBeans(req, req.store.findAll("dynamicComment", "messageId", id));
		bean.put("zanNum", String.valueOf(zans.size()));
		bean.put("zanList", zans);
		bean.put("commentNum", String.valueOf(comments.size()));
		bean.put("commentList", comments);
		bean.put("isZan", zanOf(req, id) != null ? "1" : "0");
		return bean;
	}

	private static JSONObject commentUser(Request req, String userid) {
		JSONObject u = userid == null ? null : req.store.find("user", "id", userid);
		if (u == null) {
			return null;
		}
		JSONObject cu = new JSONObject(true);
		cu.put("userid", userid);
		cu.put("nickname", u.getString("nickname"));
		cu.put("img", u.getString("img"));
		return cu;
	}

	private static JSONObject tag(JSONObject t) {
		JSONObject tag = new JSONObject(true);
		tag.put("tagId", t.getString("tagId"));
		tag.put("tagName", t.getString("tagName"));
		return tag;
	}

	private static JSONObject sameServiceBean(Request req, JSONObject row) {
		JSONObject bean = Store.copy(row, "tagIds", "userid", "id");
		JSONObject c = req.store.find("character", "id", row.getString("characterId"));
		if (c != null) {
			bean.put("characterName", c.getString("name"));
		}
		JSONArray tags = new JSONArray();
		for (String id : row.getString("tagIds").split(",")) {
			JSONObject t = req.store.find("sameServiceTag", "tagId", id);
			if (t != null) {
				tags.add(tag(t));
			}
		}
		bean.put("tagList", tags);
		bean.put("user", userBean(req, req.store.find("user", "id", row.getString("userid"))));
		return bean;
	}

	private static JSONObject chatRoom(Request req, String name, String intro) {
		JSONObject room = new JSONObject(true);
		room.put("chatRoomId", req.store.newId());
		room.put("id", room.getString("chatRoomId"));
		room.put("groupId", req.store.newId());
		room.put("chatRoomName", name);
		room.put("intro", intro);
		room.put("gameid", req.param("gameid"));
		room.put("characterid", req.opt("characterid", ""));
		room.put("userid", req.userId);
		req.store.insert("chatRoom", room);
		return roomBean(req, room);
	}

	private static JSONObject roomBean(Request req, JSONObject room) {
		JSONObject bean = new JSONObject(true);
		bean.put("chatRoomId", room.getString("chatRoomId"));
		bean.put("chatRoomName", room.getString("chatRoomName"));
		bean.put("groupId", room.getString("groupId"));
		bean.put("memberType", req.userId.equals(room.getString("userid")) ? "1" : "0");
		return bean;
	}

	/** The judged-role record of the role, made when it has none. */
	private static JSONObject pigOf(Request req, String gameid, String charactername, String realm) {
		for (JSONObject p : req.store.findAll("pig", "charactername", charactername)) {
			if (realm.equals(p.getString("realm")) && gameid.equals(p.getString("gameid"))) {
				return p;
			}
		}
		JSONObject pig = new JSONObject(true);
		pig.put("gameid", gameid);
		pig.put("charactername", charactername);
		pig.put("realm", realm);
		return req.store.insert("pig", pig);
	}

	/** Weight: the role's judges and their zans; maxWeight the heaviest of all. */
	private static int weight(Request req, JSONObject pig) {
		int w = 0;
		for (JSONObject j : req.store.findAll("pigJudge", "ptmId", pig.getString("id"))) {
			w += 1 + req.store.findAll("pigZan", "commentId", j.getString("id")).size();
		}
		return w;
	}

	private static JSONObject pigBean(Request req, JSONObject pig) {
		JSONObject bean = Store.copy(pig);
		bean.put("characterId", pig.getString("characterid"));
		List<JSONObject> judges = newestFirst(req.store.findAll("pigJudge", "ptmId", pig.getString("id")));
		bean.put("judgeTotal", String.valueOf(judges.size()));
		bean.put("judgeContent", judges.isEmpty() ? "" : judges.get(0).getString("msg"));
		bean.put("weight", String.valueOf(weight(req, pig)));
		int max = 0;
		for (JSONObject p : req.store.table("pig")) {
			max = Math.max(max, weight(req, p));
		}
		bean.put("maxWeight", String.valueOf(max));
		bean.put("tags", new JSONArray());
		JSONObject c = req.store.find("character", "id", pig.getString("characterid"));
		JSONObject owner = c == null ? null : req.store.find("user", "id", c.getString("userid"));
		bean.put("userImg", owner == null ? "" : owner.getString("img"));
		return bean;
	}

	/** A judge as MyDynamicInfoListBean reads it; an anonymous judge shows no author. */
	static JSONObject judgeBean(Request req, JSONObject j) {
		String id = j.getString("id");
		JSONObject bean = new JSONObject(true);
		bean.put("id", id);
		bean.put("aboutFriendId", id);
		bean.put("msg", j.getString("msg"));
		bean.put("createDate", j.getString("createDate"));
		if (!"1".equals(j.getString("anonymous"))) {
			JSONObject author = req.store.find("user", "id", j.getString("userid"));
			bean.put("userid", j.getString("userid"));
			bean.put("user", userBean(req, author));
			bean.put("nickname", author == null ? "" : author.getString("nickname"));
			bean.put("userimg", author == null ? "" : author.getString("img"));
		}
		List<JSONObject> zans = req.store.findAll("pigZan", "commentId", id);
		boolean mine = false;
		for (JSONObject z : zans) {
			mine |= req.userId.equals(z.getString("userid"));
		}
		bean.put("zanNum", String.valueOf(zans.size()));
		bean.put("isZan", mine ? "1" : "0");
		bean.put("zanList", zanBeans(req, zans));
		JSONArray comments = commentBeans(req, req.store.findAll("pigComment", "messageId", id));
		bean.put("commentNum", String.valueOf(comments.size()));
		bean.put("commentList", comments);
		return bean;
	}

	/** Zan rows as the zan lists read them, each with its zanner's name and picture. */
	static JSONArray zanBeans(Request req, List<JSONObject> rows) {
		JSONArray zans = new JSONArray();
		for (JSONObject z : rows) {
			JSONObject u = req.store.find("user", "id", z.getString("userid"));
			JSONObject zan = new JSONObject(true);
			zan.put("zanId", z.getString("id"));
			zan.put("userid", z.getString("userid"));
			zan.put("createDate", z.getString("createDate"));
			if (u != null) {
				zan.put("username", u.getString("username"));
				zan.put("nickname", u.getString("nickname"));
				zan.put("img", u.getString("img"));
				zan.put("gender", u.getString("gender"));
			}
			zans.add(zan);
		}
		return zans;
	}

	/** Comment rows as the comment lists read them, with the commenter and whom he answers. */
	private static JSONArray commentBeans(Request req, List<JSONObject> rows) {
		JSONArray comments = new JSONArray();
		for (JSONObject c : rows) {
			JSONObject cm = new JSONObject(true);
			cm.put("id", c.getString("id"));
			cm.put("comment", c.getString("comment"));
			cm.put("createDate", c.getString("createDate"));
			cm.put("commentUser", commentUser(req, c.getString("userid")));
			cm.put("destUser", commentUser(req, c.getString("destUserid")));
			comments.add(cm);
		}
		return comments;
	}

	/** The role's battles, newest first. */
	static List<JSONObject> battles(Request req, String charactername, String realm) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject b : req.store.findAll("battle", "charactername", charactername)) {
			if (realm.equals(b.getString("realm"))) {
				found.add(b);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("matchTime"), a.getLongValue("matchTime"));
			}
		});
		return found;
	}

	/** A battle's players, each with his battle_tag_list (the tags the battle holds for him, else none). */
	private static JSONArray tagged(JSONArray players) {
		JSONArray a = new JSONArray();
		for (int i = 0; players != null && i < players.size(); i++) {
			JSONObject p = Store.copy(players.getJSONObject(i));
			if (p.getJSONArray("battle_tag_list") == null) {
				p.put("battle_tag_list", new JSONArray());
			}
			a.add(p);
		}
		return a;
	}

	/** A battle as CurrentBattleBean reads it; each player gets his role's judge record. */
	private static JSONObject battleBean(Request req, JSONObject battle) {
		JSONObject bean = Store.copy(battle, "battleCommonInfo", "winList", "loseList", "charactername", "realm", "id");
		for (String team : new String[] { "myTeam", "enemyTeam" }) {
			JSONArray players = new JSONArray();
			JSONArray given = battle.getJSONArray(team);
			for (int i = 0; given != null && i < given.size(); i++) {
				JSONObject p = Store.copy(given.getJSONObject(i));
				String name = p.getString("charactername") != null ? p.getString("charactername") : p.getString("characterName");
				for (JSONObject pig : req.store.findAll("pig", "charactername", name)) {
					if (pig.getString("realm").equals(battle.getString("realm"))) {
						p.put("ptmId", pig.getString("id"));
						p.put("weight", String.valueOf(weight(req, pig)));
						p.put("judgeCount", String.valueOf(req.store.findAll("pigJudge", "ptmId", pig.getString("id")).size()));
					}
				}
				p.put("isMe", battle.getString("charactername").equals(name) ? "0" : "1");
				players.add(p);
			}
			bean.put(team, players);
		}
		return bean;
	}

	/** A channel as ConfuciusChannelBean reads it, with isGuanZhu "1" when the caller follows it. */
	private static JSONObject channelBean(Request req, JSONObject ch) {
		JSONObject bean = Store.copy(ch);
		boolean follows = false;
		for (JSONObject sub : req.store.findAll("channelSub", "channelId", ch.getString("id"))) {
			follows |= req.userId.equals(sub.getString("userId"));
		}
		bean.put("isGuanZhu", follows ? "1" : "0");
		return bean;
	}

	/** Width and height of an image file (1 and 1 when it is missing or no image, so callers can divide). */
	private static int[] imageSize(byte[] file) {
		try {
			BufferedImage img = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
			if (img != null) {
				return new int[] { img.getWidth(), img.getHeight() };
			}
		} catch (IOException e) {
			// not an image
		}
		return new int[] { 1, 1 };
	}

	/** One page of users: page 0 as {"users":[...]}, later pages as a bare list. */
	private static Object usersPage(Request req, JSONArray all) {
		JSONArray users = page(req, all, req.optInt("pageIndex", 0));
		if (req.optInt("pageIndex", 0) > 0) {
			return users;
		}
		JSONObject entity = new JSONObject(true);
		entity.put("users", users);
		return entity;
	}
}
