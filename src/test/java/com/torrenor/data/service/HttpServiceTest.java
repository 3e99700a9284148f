/*
 * Tests HttpService's requests against a backend started from seed.json. Before each test it
 * points HttpUser.URL_POST at that backend's request path and clears the token and user id. The
 * tests read login answers the same way the app does: a success code, an entity, and the token,
 * chatServer, user and characters parts inside it. They also show that logging in again answers
 * the first token's upload-token request with "100001".
 */
package com.torrenor.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.torrenor.application.Constants;
import com.torrenor.model.ChatServer;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TokenInfo;
import com.torrenor.model.User;
import com.torrenor.utils.json.JsonUtils;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.backend.Backend;

/** HttpService against the backend stand-in, as LoginActivity and PublicMethod.TokenFail read the answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServiceTest {

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system choose a free port, and baseUrl reports the port it chose.
		Backend backend = Backend.start(0, new File("stubs/server/backend/seed.json"));
		HttpUser.URL_POST = backend.baseUrl() + "/gamepro/request";
		// Clearing the global session keeps a token or user id from one test out of the next
		// test's requests.
		HttpUser.token = "";
		HttpUser.userId = "";
	}

	@After
	public void stopBackend() {
		Backend.stop();
	}

	@Test
	public void loginGivesTokenUserChatServerAndCharacters() {
		// This account and password are the ones seed.json holds.
		String result = HttpService.getLoginfromNet("13800000001", "123456", "86");

		// A success code of "0" marks an accepted request.
		assertEquals("0", JsonUtils.readjsonString(Constants.SUCCESS, result));
		String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
		TokenInfo token = JsonUtils.resultData(JsonUtils.readjsonString("token", entity), TokenInfo.class);
		assertFalse(token.getToken().isEmpty());
		assertEquals("10001", token.getUserid());
		ChatServer chat = JsonUtils.resultData(JsonUtils.readjsonString("chatServer", entity), ChatServer.class);
		assertEquals("127.0.0.1:15222", chat.getAddress());
		User user = JsonUtils.resultData("user", entity, User.class);
		assertEquals("测试玩家", user.getNickname());
		List<GameRoseInfo> characters = JsonUtils.getList(JsonUtils.readjsonString("characters", entity), GameRoseInfo.class);
		assertEquals(1, characters.size());
		assertEquals("晨风", characters.get(0).getName());
	}

	@Test
	public void wrongPasswordIsRefused() {
		String result = HttpService.getLoginfromNet("13800000001", "654321", "86");

		assertNotNull(result);
		// A refused login still returns an answer, with a success code other than "0" and a
		// non-empty entity.
		assertNotEquals("0", JsonUtils.readjsonString(Constants.SUCCESS, result));
		assertFalse(JsonUtils.readjsonString(Constants.ENTITY, result).isEmpty());
	}

	@Test
	public void aLoginElsewhereEndsTheFirstToken() {
		String first = JsonUtils.readjsonString(Constants.ENTITY, HttpService.getLoginfromNet("13800000001", "123456", "86"));
		HttpUser.token = JsonUtils.resultData(JsonUtils.readjsonString("token", first), TokenInfo.class).getToken();
		// Setting the global token and user id makes getUpToken send this session.
		HttpUser.userId = "10001";
		assertEquals("0", JsonUtils.readjsonString(Constants.SUCCESS, HttpService.getUpToken()));

		// A second login for the same account issues a new token, which replaces the first.
		HttpService.getLoginfromNet("13800000001", "123456", "86");

		// The first token is now answered with code "100001".
		assertEquals("100001", JsonUtils.readjsonString(Constants.SUCCESS, HttpService.getUpToken()));
		// TokenFail shows the "log in again" dialog when this check answers "0"
		assertEquals("0", JsonUtils.readjsonString(Constants.SUCCESS, HttpService.CheckTokenFail()));
	}
}
