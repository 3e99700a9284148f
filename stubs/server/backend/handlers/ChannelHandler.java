package server.backend.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in: the channel screens' requests (activity/channel).
 * Tables:
 * - "channel": the channels users create (id, name, type, gameId, ownerId, parentId, channelIcon,
 *   intro, persistIntro, masterNickName, memberNickName, comparison, tags, createTime, updateTime);
 * - "channelSub" (channelId, userId): who follows a channel; the creator follows his own;
 * - "channelContent" (id = contentId, chlId, body, img, width, height, ownerId, createDate, options):
 *   the posts, a vote post with its options (voteOptionId, voteOption);
 * - "channelZan", "channelVote", "channelComment": zans, votes and comments of the posts;
 * - "channelBanner" (gameid, type, channelId, img, msg, ...): banners, from the seed;
 * - "punch" (userId, checkType, checkTime): clock-ins;
 * - the pig teammate wall reads the finder part's judges ("pigJudge", "pigZan", "pigComment", "pig") and
 *   deletes one (413);
 * - "infoChannel" (ChannelInfo rows: id, gameid, name, ...), "information" (InformationInfo rows:
 *   id, chlId, title, ...) from the seed, and "infoSub" (chlId, userId): the news channels;
 *   "infoDelivered" (infoId, userId): the news a user confirmed receiving.
 * Lists answer newest first; a page is 20 rows unless the request gives maxSize.
 */
public class ChannelHandler implements Handler {

	private static final int PAGE = 20;
	/** how many channels one user may create */
	static final int MAX_OWN_CHANNELS = 3;
	/** a channel's details change at most once in this time (ChannelCompileActivity says so) */
	private static final long WEEK = 7L * 24 * 3600 * 1000;
	private static final String[] OPTION_COLORS = { "#4A90E2", "#F5A623", "#7ED321", "#D0021B", "#9013FE" };

	@Override
	public void register(Backend backend) {
		// 频道详情
		backend.on("789", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return channelBean(req, channel(req, req.param("channelId")));
			}
		});
		// 我关注的频道
		backend.on("800", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray a = new JSONArray();
				for (JSONObject sub : req.store.findAll("channelSub", "userId", req.userId)) {
					JSONObject ch = req.store.find("channel", "id", sub.getString("channelId"));
					if (ch != null) {
						a.add(channelBean(req, ch));
					}
				}
				return a;
			}
		});
		// 全部频道 (pageIndex = how many the list holds already)
		backend.on("787", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject ch : req.store.table("channel")) {
					if (isEmpty(ch.getString("parentId")) && sameGame(ch, req.opt("gameid", ""))) {
						all.add(ch);
					}
				}
				return beans(req, page(all, req.optInt("pageIndex", 0), PAGE));
			}
		});
		// 子频道
		backend.on("798", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return beans(req, req.store.findAll("channel", "parentId", req.param("channelId")));
			}
		});
		// 搜索频道: names holding the keyword; channelId is the paging cursor (the last one shown)
		backend.on("758", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String keyword = req.param("keyword");
				String cursor = req.opt("channelId", "");
				List<JSONObject> found = new ArrayList<JSONObject>();
				boolean past = cursor.isEmpty();
				for (JSONObject ch : req.store.table("channel")) {
					if (past && ch.getString("name").contains(keyword) && found.size() < PAGE) {
						found.add(ch);
					}
					past |= cursor.equals(ch.getString("id"));
				}
				JSONObject entity = new JSONObject(true);
				entity.put("channelList", beans(req, found));
				return entity;
			}
		});
		// 关注频道
		backend.on("779", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject ch = channel(req, req.param("channelId"));
				follow(req, ch.getString("id"));
				JSONObject entity = new JSONObject(true);
				entity.put("channel", channelBean(req, ch));
				entity.put("isGuanZhu", "1");
				return entity;
			}
		});
		// 退出频道
		backend.on("771", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				unfollow(req, channel(req, req.param("channelId")).getString("id"));
				return "";
			}
		});
		// 删除频道 (its master) or stop following it (the others)
		backend.on("757", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject ch = channel(req, req.param("channelId"));
				String id = ch.getString("id");
				if (req.userId.equals(ch.getString("ownerId"))) {
					req.store.remove("channel", "id", id);
					req.store.remove("channelSub", "channelId", id);
					req.store.remove("channelContent", "chlId", id);
				} else {
					unfollow(req, id);
				}
				return "";
			}
		});
		// 能否创建频道: the conditions and whether each is met
		backend.on("774", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray a = new JSONArray();
				a.add(condition("绑定至少一个游戏角色", !req.store.findAll("character", "userid", req.userId).isEmpty()));
				a.add(condition("每人最多创建" + MAX_OWN_CHANNELS + "个频道",
						req.store.findAll("channel", "ownerId", req.userId).size() < MAX_OWN_CHANNELS));
				return a;
			}
		});
		// 频道标签提示: the names of the channels whose names the introduction holds
		backend.on("776", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String intro = req.opt("channelIntro", "");
				StringBuilder label = new StringBuilder();
				for (JSONObject ch : req.store.table("channel")) {
					if (!intro.isEmpty() && intro.contains(ch.getString("name"))) {
						label.append(label.length() == 0 ? "" : "、").append(ch.getString("name"));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("channelLabel", label.length() == 0 ? "" : "介绍中提到了已有频道: " + label);
				return entity;
			}
		});
		// 创建频道
		backend.on("759", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String name = req.param("name");
				String gameid = req.opt("gameid", "");
				for (JSONObject ch : req.store.table("channel")) {
					if (name.equals(ch.getString("name")) && sameGame(ch, gameid)) {
						throw new Backend.Fail(Backend.ERR_REFUSED, "频道名称已存在");
					}
				}
				if (req.store.findAll("channel", "ownerId", req.userId).size() >= MAX_OWN_CHANNELS) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您的条件未满足暂时不能创建");
				}
				String now = now();
				JSONObject ch = new JSONObject(true);
				ch.put("name", name);
				ch.put("type", req.opt("type", "1"));
				ch.put("gameId", gameid);
				ch.put("ownerId", req.userId);
				ch.put("channelIcon", req.opt("channelIcon", ""));
				ch.put("imgUrl", req.opt("channelIcon", ""));
				ch.put("intro", req.opt("intro", ""));
				ch.put("persistIntro", req.opt("intro", ""));
				ch.put("masterNickName", req.opt("masterNickName", ""));
				ch.put("memberNickName", req.opt("memberNickName", ""));
				ch.put("comparison", req.opt("comparison", ""));
				ch.put("tags", "[]");
				ch.put("createTime", now);
				ch.put("updateTime", now);
				req.store.insert("channel", ch);
				follow(req, ch.getString("id"));
				JSONObject entity = new JSONObject(true);
				entity.put("channel", channelBean(req, ch));
				entity.put("isGuanZhu", "1");
				return entity;
			}
		});
		// 修改频道资料 (its master only, once in seven days)
		backend.on("788", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject ch = channel(req, req.param("channelId"));
				if (!req.userId.equals(ch.getString("ownerId"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "只有频道主可以修改频道");
				}
				String last = ch.getString("modifyTime");
				if (last != null && System.currentTimeMillis() - Long.parseLong(last) < WEEK) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "七日内只能修改一次");
				}
				ch.put("modifyTime", now());
				put(ch, "channelIcon", req.fields.get("head"));
				put(ch, "imgUrl", req.fields.get("head"));
				put(ch, "name", req.fields.get("name"));
				put(ch, "intro", req.fields.get("about"));
				put(ch, "persistIntro", req.fields.get("about"));
				put(ch, "masterNickName", req.fields.get("master"));
				put(ch, "memberNickName", req.fields.get("member"));
				put(ch, "comparison", req.fields.get("label"));
				ch.put("updateTime", now());
				return channelBean(req, ch);
			}
		});
		// 频道成员: groups {name, list}, the master first; gender 0/1 picks one, 2 all
		backend.on("763", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject ch = channel(req, req.param("channelId"));
				String gender = req.opt("gender", "2");
				long last = cursor(req, "lastMemberId");
				JSONArray master = new JSONArray();
				JSONArray members = new JSONArray();
				for (JSONObject sub : req.store.findAll("channelSub", "channelId", ch.getString("id"))) {
					JSONObject u = req.store.find("user", "id", sub.getString("userId"));
					if (u == null || (last > 0 && Long.parseLong(sub.getString("id")) <= last)
							|| (!"2".equals(gender) && !gender.equals(u.getString("gender")))) {
						continue;
					}
					JSONObject v = new JSONObject(true);
					v.put("userid", u.getString("id"));
					v.put("userId", u.getString("id"));
					v.put("nickname", u.getString("nickname"));
					v.put("nickName", u.getString("nickname"));
					v.put("alias", u.getString("alias"));
					v.put("heahImage", u.getString("img"));
					v.put("gender", u.getString("gender"));
					v.put("createDate", sub.getString("createDate"));
					v.put("subscriberInfoId", sub.getString("id"));
					(u.getString("id").equals(ch.getString("ownerId")) ? master : members).add(v);
				}
				JSONArray groups = new JSONArray();
				if (!master.isEmpty()) {
					groups.add(group(ch.getString("masterNickName"), master));
				}
				if (!members.isEmpty()) {
					groups.add(group(ch.getString("memberNickName"), new JSONArray(page(members, 0, PAGE))));
				}
				return groups;
			}
		});
		// 频道横幅
		backend.on("809", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray a = new JSONArray();
				for (JSONObject b : req.store.table("channelBanner")) {
					if (req.opt("type", "").equals(b.getString("type"))
							&& req.opt("channelId", "").equals(b.getString("channelId"))) {
						a.add(Store.copy(b));
					}
				}
				return a;
			}
		});
		// 进入特殊频道 (clock-in, magic girl, pig wall): the channel
		backend.on("795", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return channelBean(req, channel(req, req.param("channelId")));
			}
		});

		// 频道内容列表 {contentList}, older than lastResultId
		backend.on("760", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject ch = channel(req, req.param("channelId"));
				long last = cursor(req, "lastResultId");
				List<JSONObject> rows = newestFirst(req.store.findAll("channelContent", "chlId", ch.getString("id")));
				JSONArray list = new JSONArray();
				for (JSONObject c : rows) {
					if ((last <= 0 || Long.parseLong(c.getString("id")) < last) && list.size() < PAGE) {
						list.add(contentBean(req, c));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("contentList", list);
				return entity;
			}
		});
		// 单条内容
		backend.on("764", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return contentBean(req, content(req, req.param("contentId")));
			}
		});
		// 发布内容 (text and pictures, or a vote with its options)
		backend.on("761", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject ch = channel(req, req.param("channelId"));
				String body = req.opt("content", "");
				String img = req.opt("img", "");
				if (body.trim().isEmpty() && img.isEmpty()) {
					throw new Backend.Fail(Backend.ERR_PARAM, "内容不能为空");
				}
				JSONObject c = new JSONObject(true);
				c.put("chlId", ch.getString("id"));
				c.put("body", body);
				c.put("img", img);
				c.put("width", req.opt("width", ""));
				c.put("height", req.opt("height", ""));
				c.put("ownerId", req.userId);
				c.put("createDate", String.valueOf(System.currentTimeMillis()));
				c.put("isVideo", "0");
				JSONArray options = new JSONArray();
				String given = req.opt("options", "");
				if (!given.isEmpty()) {
					List<String> texts = JSON.parseArray(given, String.class);
					if (texts.size() < 2) {
						throw new Backend.Fail(Backend.ERR_PARAM, "投票至少需要两个选项");
					}
					for (String t : texts) {
						JSONObject o = new JSONObject(true);
						o.put("voteOptionId", req.store.newId());
						o.put("voteOption", t);
						options.add(o);
					}
				}
				c.put("options", options);
				req.store.insert("channelContent", c);
				ch.put("updateTime", now());
				return contentBean(req, c);
			}
		});
		// 删除内容 (its author or the channel's master)
		backend.on("768", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject c = content(req, req.param("contentId"));
				JSONObject ch = req.store.find("channel", "id", c.getString("chlId"));
				if (!req.userId.equals(c.getString("ownerId"))
						&& (ch == null || !req.userId.equals(ch.getString("ownerId")))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "没有权限删除该内容");
				}
				req.store.table("channelContent").remove(c);
				req.store.remove("channelComment", "contentId", c.getString("id"));
				return "";
			}
		});
		// 赞内容: {health = zans, deliveredCount}
		backend.on("767", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject c = content(req, req.param("contentId"));
				if (mine(req, "channelZan", c.getString("id")) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您已经赞过了");
				}
				JSONObject z = new JSONObject(true);
				z.put("contentId", c.getString("id"));
				z.put("userId", req.userId);
				req.store.insert("channelZan", z);
				JSONObject bean = contentBean(req, c);
				JSONObject entity = new JSONObject(true);
				entity.put("health", bean.getString("health"));
				entity.put("deliveredCount", bean.getString("deliveredCount"));
				return entity;
			}
		});
		// 投票: {voteOptions, deliveredCount}
		backend.on("783", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject c = content(req, req.param("contentId"));
				String option = req.param("voteOptionId");
				boolean known = false;
				for (Object o : c.getJSONArray("options")) {
					known |= option.equals(((JSONObject) o).getString("voteOptionId"));
				}
				if (!known) {
					throw new Backend.Fail(Backend.ERR_PARAM, "投票选项不存在");
				}
				if (mine(req, "channelVote", c.getString("id")) != null) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "您已经投过票了");
				}
				JSONObject v = new JSONObject(true);
				v.put("contentId", c.getString("id"));
				v.put("voteOptionId", option);
				v.put("userId", req.userId);
				req.store.insert("channelVote", v);
				JSONObject bean = contentBean(req, c);
				JSONObject entity = new JSONObject(true);
				entity.put("voteOptions", bean.get("voteOptions"));
				entity.put("deliveredCount", bean.getString("deliveredCount"));
				return entity;
			}
		});
		// 评论列表 {msgList}, older than lastCommentId
		backend.on("770", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String contentId = content(req, req.param("contentId")).getString("id");
				long last = cursor(req, "lastCommentId");
				JSONArray list = new JSONArray();
				for (JSONObject cm : newestFirst(req.store.findAll("channelComment", "contentId", contentId))) {
					if ((last <= 0 || Long.parseLong(cm.getString("id")) < last) && list.size() < PAGE) {
						list.add(commentBean(req, cm));
					}
				}
				JSONObject entity = new JSONObject(true);
				entity.put("msgList", list);
				return entity;
			}
		});
		// 发表评论 (commentUserid: the user answered, may be empty)
		backend.on("766", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String contentId = content(req, req.param("contentId")).getString("id");
				String body = req.param("content");
				if (body.trim().isEmpty()) {
					throw new Backend.Fail(Backend.ERR_PARAM, "评论不能为空");
				}
				JSONObject cm = new JSONObject(true);
				cm.put("contentId", contentId);
				cm.put("body", body);
				cm.put("userId", req.userId);
				cm.put("destUserid", req.opt("commentUserid", ""));
				cm.put("createDate", String.valueOf(System.currentTimeMillis()));
				req.store.insert("channelComment", cm);
				return commentBean(req, cm);
			}
		});
		// 删除评论 (its author or the post's author)
		backend.on("782", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject cm = req.store.require("channelComment", "id", req.param("commentId"), "评论不存在");
				JSONObject c = req.store.find("channelContent", "id", cm.getString("contentId"));
				if (!req.userId.equals(cm.getString("userId"))
						&& (c == null || !req.userId.equals(c.getString("ownerId")))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "没有权限删除该评论");
				}
				req.store.table("channelComment").remove(cm);
				return "";
			}
		});

		// 打卡列表: the latest clock-in of each user, newest first (pageIndex = page number from 0)
		backend.on("793", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<JSONObject> latest = new ArrayList<JSONObject>();
				List<String> seen = new ArrayList<String>();
				if (req.optInt("pageIndex", 0) == 0) {
					MainScreenHandler.seen(req, "punch");
				}
				for (JSONObject p : newestFirst(req.store.table("punch"))) {
					if (!seen.contains(p.getString("userId"))) {
						seen.add(p.getString("userId"));
						latest.add(p);
					}
				}
				JSONArray a = new JSONArray();
				for (JSONObject p : page(latest, req.optInt("pageIndex", 0) * PAGE, PAGE)) {
					a.add(checkBean(req, p));
				}
				return a;
			}
		});
		// 打卡: once a day
		backend.on("792", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String checkType = req.param("checkType");
				String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
				for (JSONObject p : req.store.findAll("punch", "userId", req.userId)) {
					if (today.equals(p.getString("day"))) {
						throw new Backend.Fail(Backend.ERR_REFUSED, "今天已经打过卡了");
					}
				}
				JSONObject p = new JSONObject(true);
				p.put("userId", req.userId);
				p.put("checkType", checkType);
				p.put("checkTime", String.valueOf(System.currentTimeMillis()));
				p.put("day", today);
				req.store.insert("punch", p);
				return checkBean(req, p);
			}
		});
		// 频道附近的人: the users who clocked in, by their latest clock-in
		backend.on("794", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<String> seen = new ArrayList<String>();
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject p : newestFirst(req.store.table("punch"))) {
					if (!seen.contains(p.getString("userId")) && !req.userId.equals(p.getString("userId"))) {
						seen.add(p.getString("userId"));
						rows.add(p);
					}
				}
				JSONArray a = new JSONArray();
				for (JSONObject p : page(rows, req.optInt("pageIndex", 0) * PAGE, PAGE)) {
					a.add(checkBean(req, p));
				}
				return a;
			}
		});

		// 删除吐槽墙的吐槽 (the wall offers it to admins): its writer or an admin may, its zans and comments go with it
		backend.on("413", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject j = req.store.require("pigJudge", "id", req.param("judgeId"), "该吐槽已被删除");
				JSONObject me = req.store.find("user", "id", req.userId);
				if (!req.userId.equals(j.getString("userid")) && !"1".equals(me.getString("isAdmin"))) {
					throw new Backend.Fail(Backend.ERR_REFUSED, "没有权限删除该吐槽");
				}
				req.store.table("pigJudge").remove(j);
				req.store.remove("pigZan", "commentId", j.getString("id"));
				req.store.remove("pigComment", "messageId", j.getString("id"));
				return "";
			}
		});
		// 猪队友吐槽墙: every judge (the finder part's "pigJudge", "pigZan", "pigComment" rows), newest
		// first, older than aboutFriendId
		backend.on("412", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				long last = cursor(req, "aboutFriendId");
				JSONArray a = new JSONArray();
				for (JSONObject j : newestFirst(req.store.table("pigJudge"))) {
					if ((last <= 0 || Long.parseLong(j.getString("id")) < last) && a.size() < req.optInt("maxSize", PAGE)) {
						a.add(wallBean(req, j));
					}
				}
				return a;
			}
		});

		// 资讯频道详情
		backend.on("356", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return infoChannel(req, infoChannelRow(req, req.param("channelId")));
			}
		});
		// 订阅 / 取消订阅资讯频道
		backend.on("359", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				subscribe(req, infoChannelRow(req, req.param("channelId")).getString("id"));
				return "";
			}
		});
		backend.on("362", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String id = infoChannelRow(req, req.param("channelId")).getString("id");
				for (JSONObject s : req.store.findAll("infoSub", "chlId", id)) {
					if (req.userId.equals(s.getString("userId"))) {
						req.store.table("infoSub").remove(s);
					}
				}
				return "";
			}
		});
		// 批量订阅: channelIds ("3,7", may be empty) are all the news channels the user now follows
		backend.on("372", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				List<String> chosen = new ArrayList<String>();
				for (String id : req.opt("channelIds", "").split(",")) {
					if (!id.trim().isEmpty()) {
						chosen.add(infoChannelRow(req, id.trim()).getString("id"));
					}
				}
				for (JSONObject s : req.store.findAll("infoSub", "userId", req.userId)) {
					if (!chosen.contains(s.getString("chlId"))) {
						req.store.table("infoSub").remove(s);
					}
				}
				for (String id : chosen) {
					subscribe(req, id);
				}
				return "";
			}
		});
		// 推荐订阅的资讯频道: all of them, the followed ones selected
		backend.on("371", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray a = new JSONArray();
				for (JSONObject ch : req.store.table("infoChannel")) {
					JSONObject bean = infoChannel(req, ch);
					bean.put("isSelected", bean.getString("isSubscri"));
					a.add(bean);
				}
				return a;
			}
		});
		// 资讯频道排行: by followers (pageIndex = how many the list holds already)
		backend.on("358", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray a = new JSONArray();
				for (JSONObject ch : page(ranked(req), req.optInt("pageIndex", 0), req.optInt("maxSize", PAGE))) {
					a.add(infoChannel(req, ch));
				}
				return a;
			}
		});
		// 推荐频道 (those not followed yet), 排行和最新资讯
		backend.on("355", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject entity = new JSONObject(true);
				JSONArray rec = new JSONArray();
				JSONArray rank = new JSONArray();
				for (JSONObject ch : req.store.table("infoChannel")) {
					if (sameGame(ch, req.opt("gameid", "")) && !subscribed(req, ch.getString("id"))) {
						rec.add(infoChannel(req, ch));
					}
				}
				for (JSONObject ch : page(ranked(req), 0, 3)) {
					rank.add(infoChannel(req, ch));
				}
				entity.put("recChls", rec);
				entity.put("chlsRank", rank);
				entity.put("chlInfoes", infos(req, req.store.table("information"), 0, PAGE));
				// the list's head shows the channels to follow, or the ranking once all are followed
				entity.put("category", rec.isEmpty() ? "rank" : "recommend");
				return entity;
			}
		});
		// 最新资讯 (older than infoId)
		backend.on("363", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				return infos(req, req.store.table("information"), cursor(req, "infoId"), req.optInt("maxSize", PAGE));
			}
		});
		// 频道历史资讯
		backend.on("360", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				String id = infoChannelRow(req, req.param("channelId")).getString("id");
				return infos(req, req.store.findAll("information", "chlId", id), cursor(req, "lastInfoId"),
						req.optInt("maxSize", PAGE));
			}
		});
		// 订阅频道的新资讯: those of the followed news channels not yet confirmed; none gives an
		// empty entity (the app then asks again on its next return to the main screen)
		backend.on("364", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONArray a = new JSONArray();
				for (JSONObject info : req.store.table("information")) {
					if (subscribed(req, info.getString("chlId")) && !delivered(req, info.getString("id"))) {
						a.add(infoBean(req, info));
					}
				}
				return a.isEmpty() ? null : a;
			}
		});
		// 确认收到订阅资讯: infoIds ("3,7")
		backend.on("365", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				for (String id : req.opt("infoIds", "").split(",")) {
					if (!id.trim().isEmpty() && !delivered(req, id.trim())) {
						JSONObject d = new JSONObject(true);
						d.put("infoId", id.trim());
						d.put("userId", req.userId);
						req.store.insert("infoDelivered", d);
					}
				}
				return "";
			}
		});
		// 资讯详情
		backend.on("357", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject info = req.store.require("information", "id", req.param("infoId"), "资讯不存在");
				JSONObject bean = infoBean(req, info);
				JSONObject ch = req.store.find("infoChannel", "id", info.getString("chlId"));
				bean.put("ownUserNickName", ch == null ? "" : ch.getString("author"));
				return bean;
			}
		});
	}

	// ---- channels

	static JSONObject channel(Request req, String id) {
		return req.store.require("channel", "id", id, "频道不存在");
	}

	/** The channel as ConfuciusChannelBean reads it, with the counts and the user's follow. */
	static JSONObject channelBean(Request req, JSONObject ch) {
		Store store = req.store;
		String id = ch.getString("id");
		JSONObject b = Store.copy(ch);
		List<JSONObject> subs = store.findAll("channelSub", "channelId", id);
		List<JSONObject> contents = store.findAll("channelContent", "chlId", id);
		int comments = 0;
		int likes = 0;
		for (JSONObject c : contents) {
			comments += store.findAll("channelComment", "contentId", c.getString("id")).size();
			likes += store.findAll("channelZan", "contentId", c.getString("id")).size();
		}
		b.put("isGuanZhu", follows(req, id) ? "1" : "0");
		b.put("subscriberTotal", String.valueOf(subs.size()));
		b.put("contentTotal", String.valueOf(contents.size()));
		b.put("commentTotal", String.valueOf(comments));
		b.put("likeTotal", String.valueOf(likes));
		JSONObject owner = store.find("user", "id", ch.getString("ownerId"));
		b.put("masterId", ch.getString("ownerId"));
		b.put("masterName", owner == null ? "" : owner.getString("nickname"));
		b.put("creatorName", owner == null ? "" : owner.getString("nickname"));
		b.put("masterImg", owner == null ? "" : owner.getString("img"));
		JSONArray members = new JSONArray();
		for (JSONObject s : page(subs, 0, 5)) {
			JSONObject u = store.find("user", "id", s.getString("userId"));
			if (u != null) {
				JSONObject m = new JSONObject(true);
				m.put("memberId", u.getString("id"));
				m.put("memberImg", u.getString("img"));
				m.put("memberName", u.getString("nickname"));
				members.add(m);
			}
		}
		b.put("memberList", members);
		return b;
	}

	private static JSONArray beans(Request req, List<JSONObject> channels) {
		JSONArray a = new JSONArray();
		for (JSONObject ch : channels) {
			a.add(channelBean(req, ch));
		}
		return a;
	}

	private static boolean follows(Request req, String channelId) {
		for (JSONObject s : req.store.findAll("channelSub", "channelId", channelId)) {
			if (s.getString("userId").equals(req.userId)) {
				return true;
			}
		}
		return false;
	}

	private static void follow(Request req, String channelId) {
		if (!follows(req, channelId)) {
			JSONObject s = new JSONObject(true);
			s.put("channelId", channelId);
			s.put("userId", req.userId);
			s.put("createDate", String.valueOf(System.currentTimeMillis()));
			req.store.insert("channelSub", s);
		}
	}

	private static void unfollow(Request req, String channelId) {
		for (JSONObject s : req.store.findAll("channelSub", "channelId", channelId)) {
			if (s.getString("userId").equals(req.userId)) {
				req.store.table("channelSub").remove(s);
			}
		}
	}

	private static boolean sameGame(JSONObject row, String gameid) {
		String g = row.getString("gameId") != null ? row.getString("gameId") : row.getString("gameid");
		return gameid.isEmpty() || isEmpty(g) || gameid.equals(g);
	}

	private static JSONObject condition(String text, boolean allowed) {
		JSONObject c = new JSONObject(true);
		c.put("conditions", text);
		c.put("isAllow", allowed ? "1" : "0");
		return c;
	}

	private static JSONObject group(String name, JSONArray list) {
		JSONObject g = new JSONObject(true);
		g.put("name", name);
		g.put("list", list);
		return g;
	}

	// ---- posts and comments

	static JSONObject content(Request req, String id) {
		return req.store.require("channelContent", "id", id, "内容不存在或已被删除");
	}

	private static JSONObject mine(Request req, String table, String contentId) {
		for (JSONObject r : req.store.findAll(table, "contentId", contentId)) {
			if (req.userId.equals(r.getString("userId"))) {
				return r;
			}
		}
		return null;
	}

	/** The post as ChannelDetailListModel reads it: author, counts, the user's zan and vote. */
	static JSONObject contentBean(Request req, JSONObject c) {
		Store store = req.store;
		String id = c.getString("id");
		JSONObject b = Store.copy(c, "options");
		b.put("contentId", id);
		JSONObject owner = store.find("user", "id", c.getString("ownerId"));
		b.put("ownerName", owner == null ? "" : owner.getString("nickname"));
		b.put("userIcon", owner == null ? "" : owner.getString("img"));
		int zans = store.findAll("channelZan", "contentId", id).size();
		List<JSONObject> votes = store.findAll("channelVote", "contentId", id);
		b.put("zanCount", String.valueOf(zans));
		b.put("health", String.valueOf(zans));
		b.put("isZan", mine(req, "channelZan", id) != null ? "1" : "0");
		b.put("commentCount", String.valueOf(store.findAll("channelComment", "contentId", id).size()));
		b.put("deliveredCount", String.valueOf(zans + votes.size()));
		JSONObject myVote = mine(req, "channelVote", id);
		JSONArray options = new JSONArray();
		JSONArray given = c.getJSONArray("options");
		for (int i = 0; given != null && i < given.size(); i++) {
			JSONObject o = Store.copy(given.getJSONObject(i));
			String optionId = o.getString("voteOptionId");
			int count = 0;
			for (JSONObject v : votes) {
				count += optionId.equals(v.getString("voteOptionId")) ? 1 : 0;
			}
			o.put("optionCount", String.valueOf(count));
			o.put("optionPercent", (votes.isEmpty() ? "0" : String.valueOf(count * 100 / votes.size())) + "%");
			// the five option colours (color1 to color5), as the bar is drawn with Color.parseColor
			o.put("voteOptionColor", OPTION_COLORS[i % OPTION_COLORS.length]);
			o.put("isMyVote", myVote != null && optionId.equals(myVote.getString("voteOptionId")) ? "1" : "0");
			options.add(o);
		}
		b.put("voteOptions", options);
		return b;
	}

	/** The comment as CommentListBean reads it. */
	private static JSONObject commentBean(Request req, JSONObject cm) {
		JSONObject b = new JSONObject(true);
		b.put("id", cm.getString("id"));
		b.put("body", cm.getString("body"));
		b.put("createDate", cm.getString("createDate"));
		b.put("updateDate", cm.getString("createDate"));
		b.put("commentUser", commentUser(req, cm.getString("userId")));
		if (!isEmpty(cm.getString("destUserid"))) {
			b.put("destUser", commentUser(req, cm.getString("destUserid")));
		}
		return b;
	}

	private static JSONObject commentUser(Request req, String userId) {
		JSONObject u = req.store.find("user", "id", userId);
		JSONObject b = new JSONObject(true);
		b.put("userid", userId);
		b.put("nickname", u == null ? "" : u.getString("nickname"));
		b.put("alias", u == null ? "" : u.getString("alias"));
		b.put("img", u == null ? "" : u.getString("img"));
		b.put("heahImage", u == null ? "" : u.getString("img"));
		return b;
	}

	/** A clock-in as CheckUserBean reads it. */
	private static JSONObject checkBean(Request req, JSONObject p) {
		JSONObject b = new JSONObject(true);
		JSONObject u = req.store.find("user", "id", p.getString("userId"));
		b.put("userMap", u == null ? new JSONObject() : LoginHandler.userInfo(u));
		b.put("checkType", p.getString("checkType"));
		b.put("checkTime", p.getString("checkTime"));
		b.put("formatCheckTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(p.getString("checkTime")))));
		b.put("formatDistance", distance(req.store.find("user", "id", req.userId), u));
		b.put("lastDynamicMsg", "");
		return b;
	}

	/** How far apart two users' last reported places are (the finder part's "user" rows), in metres; "未知" while either has none. */
	private static String distance(JSONObject me, JSONObject other) {
		if (me == null || other == null || me.getString("latitude") == null || other.getString("latitude") == null) {
			return "未知";
		}
		return Math.round(FinderHandler.metres(me.getDoubleValue("latitude"), me.getDoubleValue("longitude"),
				other.getDoubleValue("latitude"), other.getDoubleValue("longitude"))) + "m";
	}

	/** A judge as PigCommentWallBean reads it: the finder part's judge, with who wrote it (unless anonymous) about which role. */
	private static JSONObject wallBean(Request req, JSONObject j) {
		JSONObject b = FinderHandler.judgeBean(req, j);
		b.put("anonymous", j.getString("anonymous"));
		b.put("gid", j.getString("gid"));
		JSONObject pig = req.store.find("pig", "id", j.getString("ptmId"));
		if (pig != null) {
			JSONObject to = new JSONObject(true);
			to.put("characterId", pig.getString("characterid"));
			to.put("charactername", pig.getString("charactername"));
			to.put("realm", pig.getString("realm"));
			b.put("toUser", to);
			b.put("gameid", pig.getString("gameid"));
			b.put("ptmCharacterId", pig.getString("characterid"));
		}
		if (b.containsKey("userid")) {
			JSONObject from = new JSONObject(true);
			from.put("userid", b.getString("userid"));
			from.put("nickname", b.getString("nickname"));
			from.put("userImg", b.getString("userimg"));
			b.put("fromUser", from);
		}
		return b;
	}

	// ---- news channels

	private static JSONObject infoChannelRow(Request req, String id) {
		return req.store.require("infoChannel", "id", id, "频道不存在");
	}

	private static boolean subscribed(Request req, String chlId) {
		for (JSONObject s : req.store.findAll("infoSub", "chlId", chlId)) {
			if (req.userId.equals(s.getString("userId"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean delivered(Request req, String infoId) {
		for (JSONObject d : req.store.findAll("infoDelivered", "infoId", infoId)) {
			if (req.userId.equals(d.getString("userId"))) {
				return true;
			}
		}
		return false;
	}

	private static void subscribe(Request req, String chlId) {
		if (!subscribed(req, chlId)) {
			JSONObject s = new JSONObject(true);
			s.put("chlId", chlId);
			s.put("userId", req.userId);
			req.store.insert("infoSub", s);
		}
	}

	private static JSONObject infoChannel(Request req, JSONObject ch) {
		JSONObject b = Store.copy(ch);
		b.put("isSubscri", subscribed(req, ch.getString("id")) ? "1" : "0");
		b.put("formatImg", ch.getString("img"));
		b.put("formatIconImg", ch.getString("iconImg"));
		return b;
	}

	private static List<JSONObject> ranked(final Request req) {
		List<JSONObject> all = new ArrayList<JSONObject>(req.store.table("infoChannel"));
		Collections.sort(all, new java.util.Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return req.store.findAll("infoSub", "chlId", b.getString("id")).size()
						- req.store.findAll("infoSub", "chlId", a.getString("id")).size();
			}
		});
		return all;
	}

	private static JSONObject infoBean(Request req, JSONObject info) {
		JSONObject b = Store.copy(info);
		JSONObject ch = req.store.find("infoChannel", "id", info.getString("chlId"));
		if (ch != null) {
			b.put("chlName", ch.getString("name"));
			b.put("chlImg", ch.getString("img"));
			b.put("formatChlImg", ch.getString("img"));
			b.put("chlIntro", ch.getString("introduction"));
			b.put("isSubscri", subscribed(req, ch.getString("id")) ? "1" : "0");
		}
		return b;
	}

	private static JSONArray infos(Request req, List<JSONObject> rows, long last, int max) {
		JSONArray a = new JSONArray();
		for (JSONObject info : newestFirst(rows)) {
			if ((last <= 0 || Long.parseLong(info.getString("id")) < last) && a.size() < max) {
				a.add(infoBean(req, info));
			}
		}
		return a;
	}

	// ---- helpers

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> r = new ArrayList<JSONObject>(rows);
		Collections.reverse(r);
		return r;
	}

	private static <T> List<T> page(List<T> rows, int from, int size) {
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(Math.max(0, from), Math.min(rows.size(), from + size)));
	}

	/** A paging cursor (the last id the app holds), 0 when missing. */
	private static long cursor(Request req, String key) {
		try {
			return Long.parseLong(req.opt(key, "0").trim());
		} catch (NumberFormatException e) {
			throw new Backend.Fail(Backend.ERR_PARAM, "参数错误 " + key);
		}
	}

	private static void put(JSONObject row, String key, String value) {
		if (value != null && !value.isEmpty()) {
			row.put(key, value);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}
}
