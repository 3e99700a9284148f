package com.torrenor.application;

import com.torrenor.data.dbhelp.DbHelper;

/**
 * Sets up what a signed-in user needs locally: the database of the current HttpUser.userId. The
 * main process calls initService on start, and the login and registration screens call it again
 * once a new user id is known, so the database then switches to that user's file.
 */
public class InitService {

	private static InitService instance;

	private DbHelper dbHelper;

	public static synchronized InitService getInstance() {
		if (instance == null) {
			instance = new InitService();
		}
		return instance;
	}

	/**
	 * Opens (creating or upgrading) the current user's database.
	 */
	public void initService() {
		dbHelper = DbHelper.getInstance();
		dbHelper.getHelper().getWritableDatabase();
	}

	public DbHelper getDbHelper() {
		return dbHelper;
	}
}
