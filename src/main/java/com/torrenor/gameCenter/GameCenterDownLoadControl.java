/*
 * Relays download progress from download threads to every registered listener, through one
 * process-wide instance. Listeners are added and removed under a lock on the list. Each
 * notification copies the list under that lock, then calls the listeners on the caller's thread.
 */
package com.torrenor.gameCenter;

import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

public class GameCenterDownLoadControl
{

	private ArrayList<GameCenterDownloadInterface> interfaces = new ArrayList<GameCenterDownloadInterface>();

	private static GameCenterDownLoadControl gameCenterDownLoadControl;

	/**
	 * Lazily creates the shared instance, with a second null check inside the lock so racing
	 * callers get one object.
	 */
	public static GameCenterDownLoadControl getInstance()
	{
		if (gameCenterDownLoadControl == null)
		{
			synchronized (GameCenterDownLoadControl.class)
			{
				if (gameCenterDownLoadControl == null)
					gameCenterDownLoadControl = new GameCenterDownLoadControl();
			}
		}
		return gameCenterDownLoadControl;
	}

	public void notifAllListener(String gameId,boolean isShow,int progress)
	{
			ArrayList<GameCenterDownloadInterface> snapshot;
			synchronized (interfaces)
			{
				// Callbacks run on the copy outside the lock, so a listener may add or remove
				// listeners during dispatch.
				snapshot = new ArrayList<GameCenterDownloadInterface>(interfaces);
			}
			for (GameCenterDownloadInterface gameCenterDownloadInterface : snapshot)
			{
				gameCenterDownloadInterface.refreshProgress(gameId,isShow, progress);
				PublicMethod.outLog("GameCenter", "gameId =" + gameId + " progress = " + progress);
			}

	}

	public void addListener(GameCenterDownloadInterface gameCenterDownloadInterface)
	{
		synchronized (interfaces)
		{
			// Adding the same listener twice keeps one entry.
			if (!interfaces.contains(gameCenterDownloadInterface))
			{
				interfaces.add(gameCenterDownloadInterface);
			}
		}
	}

	public void removeListener(GameCenterDownloadInterface gameCenterDownloadInterface)
	{
		synchronized (interfaces)
		{
			interfaces.remove(gameCenterDownloadInterface);
		}
	}
}
