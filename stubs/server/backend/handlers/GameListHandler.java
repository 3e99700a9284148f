package server.backend.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.backend.Backend;
import server.backend.Handler;
import server.backend.Request;
import server.backend.Store;

/**
 * Part of the backend stand-in: the game list (391) from table "game" (id, name, img, nameSort,
 * gameColor, gameInfoMills, gameParams, ... as the app's GameInfo reads them).
 */
public class GameListHandler implements Handler {

	@Override
	public void register(Backend backend) {
		backend.open("391", new Backend.Action() {
			@Override
			public Object answer(Request req) {
				JSONObject entity = new JSONObject(true);
				entity.put("gamelist", games(req.store));
				entity.put("gamelist_millis", millis(req.store));
				return entity;
			}
		});
	}

	static JSONArray games(Store store) {
		return Store.array(store.table("game"));
	}

	/** Changes whenever the game list does, so the app knows when to fetch it again. */
	static String millis(Store store) {
		return String.valueOf(games(store).toJSONString().hashCode() & 0x7fffffff);
	}
}
