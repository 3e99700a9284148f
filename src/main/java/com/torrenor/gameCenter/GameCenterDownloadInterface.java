/*
 * Callback through which downloads report a game's progress or failure.
 */
package com.torrenor.gameCenter;

public interface GameCenterDownloadInterface
{
	void refreshProgress(String gameId,boolean isShow,int progress);
}
