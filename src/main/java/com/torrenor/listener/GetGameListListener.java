/*
 * Three callbacks, of which only setGameList carries data: a game id String.
 */
package com.torrenor.listener;

/**
 * 游戏列表查询结果
 */
public interface GetGameListListener {
	void setGameList(String gameId);

	void setTitleColorByGame();

	void setGameIcon();
}
