/*
 * Creates and migrates one SQLite database file per user id, reading every table and column name
 * at run time from string resources through dbHelper.context. SQLiteOpenHelper calls onCreate when
 * the file is new, which builds every CREATE TABLE string and then runs each one. It calls
 * onUpgrade when the stored version is below 29, which applies cumulative `oldVersion < N` steps
 * in ascending order. Several steps pass the same db handle back to the owning DbHelper so rows
 * can be copied between old and new tables. tabIsExist queries sqlite_master and decides whether
 * the version 28 step must read old role rows before dropping their table.
 */
package com.torrenor.data.dbhelp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrenor.model.GameRoseInfo;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass whose callbacks depend on the DbHelper passed in. Every schema
 * statement resolves its names through dbHelper.context, and migrations call back into dbHelper
 * methods. The DbHelper must therefore hold a usable context before the first getReadableDatabase
 * or getWritableDatabase call, because that call is what runs onCreate or onUpgrade.
 */
public class SqlLiteHelper extends SQLiteOpenHelper {
	/**
	 * Owner that supplies the Context for all name lookups and the row-copy methods that onUpgrade
	 * calls. It is set once in the constructor and is final, so every callback on this helper
	 * works against the same DbHelper.
	 */
	private final DbHelper dbHelper;

	/**
	 * Log tag passed to PublicMethod.outLog at the start of onUpgrade. It is static and not final,
	 * so a reassignment inside this class would change the tag for every instance.
	 */
	private static String TAG = "SqlLiteHelper";

	/**
	 * Only stores the owner and configures the superclass. SQLiteOpenHelper defers opening the
	 * file until the first database request, so onCreate and onUpgrade run then and not inside
	 * this constructor.
	 */
	public SqlLiteHelper(DbHelper dbHelper,Context context, String userid) {
		// The file name is "GameChat" followed by userid, so each user id gets its own database
		// file; string concatenation turns a null userid into the text "null". The null argument
		// selects the default cursor factory. Version 29 equals the highest `oldVersion < N` bound
		// in onUpgrade, so a new schema change needs this number raised and a matching block
		// added. A file whose stored version is above 29 goes to SQLiteOpenHelper's default
		// onDowngrade, which throws.
		super(context, "GameChat" + userid, null, 29);
		// Assigned after super returns. This ordering works because the superclass constructor
		// does not call onCreate or onUpgrade, and those are the only methods here that read
		// dbHelper.
		this.dbHelper = dbHelper;
	}

	/**
	 * Wraps the superclass call in this helper's monitor, so callers of the two open methods and
	 * close are serialized on one object. The first call on a new or outdated file runs onCreate
	 * or onUpgrade while that lock is held.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	/**
	 * Shares the monitor with getReadableDatabase and close. Schema work needs a writable handle,
	 * so whichever of the two runs first on a new or outdated file performs the create or upgrade
	 * under this lock.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	/**
	 * Overrides close with an empty body. A call to close on this helper therefore leaves open the
	 * connection that the open methods above obtained, and later calls can keep using it.
	 */
	@Override
	public synchronized void close() {
	}

	/**
	 * Runs inside the transaction SQLiteOpenHelper opens for a file with version 0. Every
	 * statement string is built before any execSQL, so a missing string resource throws
	 * Resources.NotFoundException before any table exists. Existing files never rerun this method,
	 * so any change to a table here also needs an onUpgrade step. Declared types follow SQLite
	 * affinity rules: nvarchar(n) has TEXT affinity with no length check, integer has INTEGER
	 * affinity, and Date has NUMERIC affinity.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The first column is a text PRIMARY KEY without NOT NULL, and SQLite lets such a key hold
		// NULL, so uniqueness covers only non-null values. The second column is the one declared
		// not null. The last eight columns are the ones onUpgrade appends to this table with ALTER
		// TABLE in steps 7, 10, 19 and 21, listed in the same order the steps add them. Fresh and
		// upgraded files therefore end with the same column order.
		String sqlContactsUSer = "CREATE TABLE  "
				+ dbHelper.context.getString(2131492919)
				+ " ( "
				+ dbHelper.context.getString(2131493314)
				+ " nvarchar(50) PRIMARY KEY, "
				+ dbHelper.context.getString(2131493319)
				+ " nvarchar(50) not null , "
				+ dbHelper.context.getString(2131493297)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493303)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493308)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493309)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493304)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493311)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493312)
				+ " nvarchar(10) , "
				+ dbHelper.context.getString(2131493313)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493315)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493317)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493318)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493310)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493300)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493282)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493302)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493307)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493298)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493286)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493285)
				+ " nvarchar(10) , "
				+ dbHelper.context.getString(2131493299)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493288)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493301)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493291)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493287)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493283)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493293)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493306)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493295)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493281)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493305)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493294)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492951)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493290)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493292)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493289)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493284)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493296)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493320)
				+ " nvarchar(50) )";

		// The key column is declared PRIMARY KEY not null, so unlike the key in sqlContactsUSer it
		// rejects NULL. No onUpgrade step creates or alters this table. An edit here reaches only
		// newly created files unless a new upgrade block carries it to existing ones.
		String sqlTitle = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493214)
				+ " ( "
				+ dbHelper.context.getString(2131493220)
				+ " nvarchar(50) PRIMARY KEY not null , "
				+ dbHelper.context.getString(2131493239)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493242)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493215)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493217)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493240)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493241)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493218)
				+ " nvarchar(10) , "
				+ dbHelper.context.getString(2131493243)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493219)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493216)
				+ " nvarchar(50) )";

		// Same key rule as sqlTitle: a text primary key that rejects NULL. One column is limited
		// to nvarchar(10), which SQLite does not enforce. No onUpgrade step touches this table, so
		// existing files keep whatever columns they already had.
		String sqlTitleObject = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493244)
				+ " ( "
				+ dbHelper.context.getString(2131493225)
				+ " nvarchar(50) PRIMARY KEY not null , "
				+ dbHelper.context.getString(2131493224)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493227)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493226)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493236)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493221)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493231)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493232)
				+ " nvarchar(10) , "
				+ dbHelper.context.getString(2131493223)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493235)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493230)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493237)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493222)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493234)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493229)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493228)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493238)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493233)
				+ " nvarchar(50) )";

		// mainId is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and SQLite does not
		// hand out the id of a deleted row again. The 20 named columns here, in this order, are
		// repeated as the leading columns of sqlLastMsgList, sqlDailyNewsListTable, sqlGroupMsg
		// and sqlRoomMsgInfo, each with extra columns appended. Editing this list does not change
		// those copies. The last column is the one the oldVersion == 1 step adds with default 1.
		String sqlMsg = "CREATE TABLE   " + dbHelper.context.getString(2131493044) + "(mainId integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493070)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493065)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493055)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493052)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493054)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493049)
				+ " Date ,"
				+ dbHelper.context.getString(2131493064)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493053)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493062)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493047)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493048)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493046)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493067)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493061)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493057)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493063)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493059)
				+ " integer ,"
				+ dbHelper.context.getString(2131493058)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493060)
				+ " nvarchar(50) )";

		// The key column reuses string resource 2131493314, the same name as the key of
		// sqlContactsUSer, so renaming that resource renames both columns. The final column is the
		// one onUpgrade step 17 appends, so fresh and upgraded files share this column order.
		String sqlMyDynamic = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493405)
				+ " ( "
				+ dbHelper.context.getString(2131493314)
				+ " nvarchar(50) PRIMARY KEY not null ,"
				+ dbHelper.context.getString(2131493331)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493109)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493278)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493324)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493271)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492927)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492925)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492926)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492924)
				+ " nvarchar(50) )";

		// Four text columns, with the first as a primary key that rejects NULL. No onUpgrade step
		// creates or alters this table.
		String sqlMyZanAndFans = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493409)
				+ " ( "
				+ dbHelper.context.getString(2131493276)
				+ " nvarchar(50) PRIMARY KEY not null ,"
				+ dbHelper.context.getString(2131493321)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493279)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493322)
				+ " nvarchar(50) )";

		// Most column names here come from resources that other tables also use, such as the key
		// of sqlContactsUSer and a column of sqlTitle. Changing one of those strings renames the
		// column in every table that shares it, and existing files keep the old name.
		String sqlMyDynamicDestUser = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493403)
				+ " ( "
				+ dbHelper.context.getString(2131492921)
				+ " nvarchar(50) PRIMARY KEY not null ,"
				+ dbHelper.context.getString(2131493314)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493331)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493324)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493282)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493306)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493243)
				+ " nvarchar(50) )";

		// Single-column table whose only column is its primary key, so inserting a duplicate value
		// fails unless the insert uses a conflict strategy. The oldVersion == 1 step rebuilds this
		// exact statement after dropping the old table.
		String sqlSayHello="CREATE TABLE  "
				+ dbHelper.context.getString(2131493486)
				+ " ( "
				+ dbHelper.context.getString(2131493506)
				+ " nvarchar(50)  " +
				"PRIMARY KEY)";

		// Takes the 20 leading columns of sqlMsg and appends an integer column with default 0 and
		// one more text column. The default applies only when an insert omits that column. The
		// oldVersion < 5 step repeats this statement for existing files.
		String sqlLastMsgList = "CREATE TABLE   " + dbHelper.context.getString(2131493396) +
				"(mainId integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493070)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493065)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493055)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493052)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493054)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493049)
				+ " Date ,"
				+ dbHelper.context.getString(2131493064)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493053)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493062)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493047)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493048)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493046)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493067)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493061)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493057)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493063)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493059)
				+ " integer ,"
				+ dbHelper.context.getString(2131493058)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493060)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493056)
				+ " integer default 0,"
				+ dbHelper.context.getString(2131493069)
				+ " nvarchar(50) )";

		// Matches sqlLastMsgList except that sqlMsg's third column is replaced by three columns
		// whose names come from the sqlContactsUSer resources. Reads must go by column name,
		// because indexes differ from the sibling message tables by two positions from that point
		// on.
		String sqlWithMeDynMsgList = "CREATE TABLE   " + dbHelper.context.
				getString(2131493511) +
				"(mainId integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493070)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493314)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493297)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493282)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493055)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493052)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493054)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493049)
				+ " Date ,"
				+ dbHelper.context.getString(2131493064)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493053)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493062)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493047)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493048)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493046)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493067)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493061)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493057)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493063)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493059)
				+ " integer ,"
				+ dbHelper.context.getString(2131493058)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493060)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493056)
				+ " integer default 0,"
				+ dbHelper.context.getString(2131493069)
				+ " nvarchar(50) )";

		// The autoincrement key takes its name from string resource 2131493395 rather than the
		// literal mainId or _id. sqlMagicGirlOffLineTable and sqlChannelOffLineComment use the
		// same resource for their keys. One column allows nvarchar(500), though SQLite does not
		// check the length.
		String sqlOffLinePLAndZan=
				"CREATE TABLE   " + dbHelper.context.getString(2131493103) +" ( "
						+ dbHelper.context.getString(2131493395)
						+ " integer  primary key autoincrement,"
						+ dbHelper.context.getString(2131493436)
						+ " nvarchar(50) , "
						+ dbHelper.context.getString(2131493437)
						+ " nvarchar(500) , "
						+ dbHelper.context.getString(2131493358)
						+ " nvarchar(50) , "
						+ dbHelper.context.getString(2131493357)
						+ " nvarchar(50) , "
						+ dbHelper.context.getString(2131493506)
						+ " nvarchar(50) , "
						+ dbHelper.context.getString(2131493438)
						+ " nvarchar(50) , "
						+ dbHelper.context.getString(2131493500)
						+ " nvarchar(50) )";

		// Appends four columns to the 20 of sqlMsg. The nvarchar column with default 1 stores the
		// text '1' when omitted, because TEXT affinity converts the numeric default. It is
		// followed by an integer defaulting to 0, a text column, and last the column that
		// onUpgrade step 20 appends, so fresh and upgraded files share this column order.
		String sqlDailyNewsListTable =
				"CREATE TABLE   " + dbHelper.context.getString(2131493355) +
						"(mainId integer  primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493070)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493065)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493055)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493052)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493054)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493049)
					+ " Date ,"
					+ dbHelper.context.getString(2131493064)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493053)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493062)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493047)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493048)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493046)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493067)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493061)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493057)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493063)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493059)
					+ " integer ,"
					+ dbHelper.context.getString(2131493058)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131492950)
					+ " nvarchar(50) default 1 ,"
					+ dbHelper.context.getString(2131493056)
					+ " integer default 0,"
					+ dbHelper.context.getString(2131493069)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493043)
					+ " nvarchar(50) )";

		// Five text columns with the first as primary key, declared without NOT NULL. The
		// oldVersion < 8 step repeats this statement unchanged.
		String sqlBlackListTable =
				"CREATE TABLE " +
				dbHelper.context.getString(2131493347)+"("
				+ dbHelper.context.getString(2131492875)
				+ " nvarchar(50) primary key , "
				+ dbHelper.context.getString(2131492873)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492876)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492872)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492874)
				+ " nvarchar(50) )";
		// Appends five columns to the 20 of sqlMsg. The last two, 2131493161 and the integer with
		// default 0, are the columns that steps 13 and 22 append to files created by step 9, in
		// that same order. Column positions therefore match between fresh and upgraded files.
		String sqlGroupMsg = "CREATE TABLE   " + dbHelper.context.
				getString(2131493011) +
				"(mainId integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493070)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493065)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493055)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493052)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493054)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493049)
				+ " Date ,"
				+ dbHelper.context.getString(2131493064)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493053)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493062)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493047)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493048)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493046)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493067)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493061)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493057)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493063)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493059)
				+ " integer ,"
				+ dbHelper.context.getString(2131493058)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493060)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493056)
				+ " integer default 0,"
				+ dbHelper.context.getString(2131493069)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493051)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493161)
				+ " nvarchar(50) ," +
				dbHelper.context.getString(2131493068)
				+" integer default 0)";

		// On upgraded files this table comes from step 9 plus columns appended in steps 19, 20 and
		// 27. That leaves column 2131492969 after 2131493007, and 2131493003 before 2131493004.
		// Here the first order is reversed in both cases. Code reading this table must look
		// columns up by name, not by fixed index.
		String sqlGroupInfo = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493008)
				+ " ( "
				+ dbHelper.context.getString(2131493051)
				+ " nvarchar(50) PRIMARY KEY, "
				+ dbHelper.context.getString(2131493001)
				+ " nvarchar(50) not null , "
				+ dbHelper.context.getString(2131492982)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492984)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492975)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493002)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492971)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492987)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492972)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131492970)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492976)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492977)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492983)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492986)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492985)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492974)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493006)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492973)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492981)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492969)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493007)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492980)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493009)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493010)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492968)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492979)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493005)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493004)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493003)
				+ " nvarchar(50) )";
		// The mainId autoincrement key is followed by the same first column name resource used by
		// sqlMsg. The oldVersion < 9 step repeats this statement exactly, and no later step alters
		// the table.
		String sqlGroupNoticeInfo = "CREATE TABLE   " +
				dbHelper.context.getString(2131493012) +
				"(mainId integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492996)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492978)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493001)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492982)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492989)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492990)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492970)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492993)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492994)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492995)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492988)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492991)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492998)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492999)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492992)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492997)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493000)
				+ " nvarchar(50) )";

		// The key column is the literal id, not _id or mainId. The last two columns are 2131492868
		// then 2131492869. Upgraded files get 2131492869 from step 11 before 2131492868 from step
		// 27, so the two positions are swapped between fresh and upgraded files.
		String sqlGroupUserTable = "CREATE TABLE " +
				dbHelper.context.getString(2131492870)+
				"(id integer  primary key autoincrement,"
				+ dbHelper.context.getString(2131492867)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492871)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492868)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492869)
				+ " nvarchar(50) )";

		// 好友推荐表
		String sqlFriendRecommendTable="CREATE TABLE " +
				dbHelper.context.getString(2131492945)
				+"("
				+ dbHelper.context.getString(2131492948)
				+ " nvarchar(50) PRIMARY KEY , "
				+ dbHelper.context.getString(2131492942)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492949)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492943)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492939)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492936)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492941)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492938)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492947)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492944)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492937)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492934)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492946)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492940)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492935)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492933)
				+ " nvarchar(50) )";

		//游戏团队表结构
		String sqlTeamInfo="CREATE TABLE   "+
				dbHelper.context.getString(2131493169)
				+"(_id integer " +
				"primary key autoincrement,"
				+ dbHelper.context.getString(2131493171)
				+ " nvarchar(50) , "
				+dbHelper.context.getString(2131493148)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493180)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493160)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493172)
				+" nvarchar(50) , "
				+ dbHelper.context.getString(2131493167)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493144)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493149)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493145)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493143)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493147)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493165)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493168)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493153)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493185)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493140)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493142)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493184)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493151)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493179)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493181)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493177)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493174)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493173)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493176)
				+" nvarchar(50) )";

		//消息提醒表结构
		String sqlTeamNoticeInfo="CREATE TABLE   "+
				dbHelper.context.getString(2131493188)
				+"(_id integer " +
				"primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493154)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493147)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493148)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493171)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493172)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493180)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493181)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493184)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493179)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493152)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493186)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493187)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493140)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493142)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493165)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493143)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493153)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493156)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493157)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493155)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493158)
				+ " nvarchar(50) , " +
				dbHelper.context.getString(2131493146)
				+" nvarchar(50) , " +
				dbHelper.context.getString(2131493159)
				+" nvarchar(50) )";

		//我在团队的偏好设置
		String sqlTeamPreferenceTable="CREATE TABLE "+
				dbHelper.context.getString(2131493502)+
				"(_id integer primary key autoincrement , "+
				dbHelper.context.getString(2131493200)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493191)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493195)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493208)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493203)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493204)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493190)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493201)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493196)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493189)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493193)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493207)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493205)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493206)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493199)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493197)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493202)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493194)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493192)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493198)+
				" nvarchar(50) )";

		//我在团队的个人信息
		String sqlTeamUserTable = "CREATE TABLE "+ dbHelper.context.getString(2131493211) +
				"(_id integer primary key autoincrement , "+
				dbHelper.context.getString(2131493180) +
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493184)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493181)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493148)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493171)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493147)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493185)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493182)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493179)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493150)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493183)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493161)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493163)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493164)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493162)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493140)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493142)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493165)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493146)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493178)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493170)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493151)+
				" nvarchar(50) )";

		//团队推送消息列表
		String sqlTeamPushInfo="CREATE TABLE   "+
				dbHelper.context.getString(2131493209)
				+"(_id integer " +
				"primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+dbHelper.context.getString(2131493171)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493148)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493180)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493160)
				+" nvarchar(50) , "
				+dbHelper.context.getString(2131493172)
				+" nvarchar(50) , "
				+ dbHelper.context.getString(2131493167)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493144)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493149)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493145)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493143)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493147)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493165)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493168)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493153)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493185)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493140)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493142)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493184)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493151)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493179)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493181)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493177)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493174)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493173)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493176)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493200)
				+" nvarchar(50) )";

		//  更新团队群主话题
		String sqlTopicTable="CREATE TABLE " +
				dbHelper.context.getString(2131493265)+
				"(_id integer primary key autoincrement , "+
				dbHelper.context.getString(2131493260)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493258)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493263)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493257)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493261)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493256)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493262)+
				" nvarchar(50) , "+
				dbHelper.context.getString(2131493264)+
				" nvarchar(50) ,"+
				dbHelper.context.getString(2131493259)+
				" nvarchar(50) )";

		// The primary key uses resource 2131493051, the same name as the key of sqlGroupInfo, so a
		// row here can be matched to a row there by that value. The oldVersion < 21 step repeats
		// this statement.
		String sqlGroupActive=
				"CREATE TABLE  "
				+ dbHelper.context.getString(2131492966)
				+ " ( "
				+ dbHelper.context.getString(2131493051)
				+ " nvarchar(50) PRIMARY KEY, "
				+ dbHelper.context.getString(2131492962)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492961)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492963)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492964)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492965)
				+ " nvarchar(50) )";

		//我订阅的公众号窗口
		String sqlSubscribeChannelListTable =
				"CREATE TABLE   " + dbHelper.context.getString(2131493350) +
				"(_id integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492883)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492888)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131492884)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493022)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493027)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493021)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493026)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493023)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493025)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493024)
				+ " nvarchar(500) ,"
				+ dbHelper.context.getString(2131493062)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492950)
				+ " nvarchar(50) default 1 ,"
				+ dbHelper.context.getString(2131493056)
				+ " integer default 0,"
				+ dbHelper.context.getString(2131493069)
				+ " nvarchar(50) )";

		//公众号基本信息表
		String sqlChannelInfoTable=
				"CREATE TABLE " + dbHelper.context.getString(2131492891) +
				"(mainId nvarchar(50) " +
				"PRIMARY KEY,"
				+ dbHelper.context.getString(2131492888)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492881)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492886)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492892)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492880)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492887)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492885)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492884)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492882)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492889)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492890)
				+ " nvarchar(50) )";

		// Three columns: an autoincrement key named by resource 2131493395 and two text columns.
		// The oldVersion < 23 step repeats this statement for existing files.
		String sqlMagicGirlOffLineTable = "CREATE TABLE " + dbHelper.context.getString(2131493031) +
				" ( "
				+
				dbHelper.context.getString(2131493395)
				+ " integer  primary key autoincrement,"
				+ dbHelper.context.getString(2131493030)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493029)
				+ " nvarchar(50) )";

		//萌仔信息表
		String sqlPigInfoTable=
				"CREATE TABLE   " + dbHelper.context.getString(2131493100) +
				" ( "
				+ dbHelper.context.getString(2131493095)
				+ " nvarchar(50) PRIMARY KEY, "
				+ dbHelper.context.getString(2131493102)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493098)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493094)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493099)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493096)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493097)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493101)
				+ " nvarchar(50) )";

		//有人@用户
		String sqlGroupAtUser =
				"CREATE TABLE  "
				+ dbHelper.context.getString(2131492967)
				+ " ( "
				+ dbHelper.context.getString(2131493314)
				+ " nvarchar(50) PRIMARY KEY, "
				+ dbHelper.context.getString(2131493319)
				+ " nvarchar(50) not null , "
				+ dbHelper.context.getString(2131493297)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493282)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493308)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493312)
				+ " nvarchar(10) , "
				+ dbHelper.context.getString(2131493315)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493295)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493306)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493320)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492869)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492951)
				+ " nvarchar(50) )";

		// 组队玩法游戏表
		String sqlGroupPlaying=
				"CREATE TABLE  "
				+ dbHelper.context.getString(2131493017)
				+ " (  _id integer primary key autoincrement," +
						dbHelper.context.getString(2131493016)
				+ " nvarchar(50) not null , "
				+ dbHelper.context.getString(2131493013)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493015)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493014)
				+ " nvarchar(50))";

		// 多人连麦消息列表
		String sqlRoomMsgInfo=
				"CREATE TABLE   " + dbHelper.context.getString(2131493118) +
				"(_id integer " +
				" primary key autoincrement,"
				+ dbHelper.context.getString(2131493066)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493070)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493065)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493055)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131493052)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493054)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493049)
				+ " Date ,"
				+ dbHelper.context.getString(2131493064)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493053)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493062)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493047)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493048)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493046)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493067)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493061)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493057)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493063)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493059)
				+ " integer ,"
				+ dbHelper.context.getString(2131493058)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493060)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493056)
				+ " integer default 0,"
				+ dbHelper.context.getString(2131493069)
				+ " nvarchar(50) ,"
				+ dbHelper.context.getString(2131493051)
				+ " nvarchar(50) ," +
				dbHelper.context.getString(2131493068)
				+" integer default 0)";
		// 多人连麦本地缓存的聊天室信息
		String sqlChatRoomDetail=
				"CREATE TABLE   " + dbHelper.context.getString(2131492902) +
				"(_id integer " +
				"primary key autoincrement,"
				+ dbHelper.context.getString(2131492897)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492898)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492899)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492900)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492908)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492903)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492901)
				+ " nvarchar(50) ) ";

		// 多人连麦本地缓存的聊天室成员列表
		String sqlChatRoomMemberList=
				"CREATE TABLE   " + dbHelper.context.getString(2131492907) +
				"(_id integer " + "primary key autoincrement,"
				+ dbHelper.context.getString(2131492913)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492909)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492904)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492905)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492906)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492908)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492911)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492901)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492897)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492910)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492912)
				+ " nvarchar(50) ) ";

		//我在游戏中的相关信息表
		String sqlMyRoleNew = "CREATE TABLE  "
			+ dbHelper.context.getString(2131493073)
			+ " ( _id integer primary key autoincrement," +
				dbHelper.context.getString(2131493109)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493111)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493110)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493108)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493115)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493116)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493117)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493112)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493105)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493106)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493114)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493113)
			+ " nvarchar(50) , "
			+ dbHelper.context.getString(2131493107)
			+ " nvarchar(50) )";

		// 公众号离线评论消息
		String sqlChannelOffLineComment=
				"CREATE TABLE   " + dbHelper.context.getString(2131492895) +
				" ( "
				+
				dbHelper.context.getString(2131493395)
				+ " integer  primary key autoincrement,"
				+ dbHelper.context.getString(2131492896)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131492893)
				+ " nvarchar(500) , "
				+ dbHelper.context.getString(2131492894)
				+ " nvarchar(50) )";

		// Executes every statement one after another. None declares REFERENCES, so no constraint
		// depends on this order. If any statement throws, the exception leaves onCreate and rolls
		// back the surrounding transaction, so the file keeps version 0 and onCreate runs again on
		// the next open. No onUpgrade step creates the table for sqlMsg.
		db.execSQL(sqlMsg);
		db.execSQL(sqlContactsUSer);
		db.execSQL(sqlTitle);
		db.execSQL(sqlTitleObject);
		db.execSQL(sqlMyDynamic);
		db.execSQL(sqlMyZanAndFans);
		db.execSQL(sqlMyDynamicDestUser);
		// Existing files get this table from the oldVersion == 1 step, which drops and recreates
		// it.
		db.execSQL(sqlSayHello);
		// Existing files get this table in the oldVersion < 5 step, which then calls
		// dbHelper.moveToNewTable.
		db.execSQL(sqlLastMsgList);
		// Existing files get this and the next table from the oldVersion < 6 step.
		db.execSQL(sqlWithMeDynMsgList);
		db.execSQL(sqlOffLinePLAndZan);
		// Existing files get this table in the oldVersion < 7 step, which then calls
		// dbHelper.moveDailyNewsToNewTable; the last column comes later, from step 20.
		db.execSQL(sqlDailyNewsListTable);
		// Existing files get this table from the oldVersion < 8 step.
		db.execSQL(sqlBlackListTable);
		// This table and the next two come to existing files through the oldVersion < 9 step, with
		// columns added later in steps 13, 19, 20, 22 and 27.
		db.execSQL(sqlGroupMsg);
		db.execSQL(sqlGroupInfo);
		db.execSQL(sqlGroupNoticeInfo);
		// Existing files get this table from step 10, plus one column each from steps 11 and 27.
		db.execSQL(sqlGroupUserTable);
		// Existing files get this table from step 12 and four more columns from step 16.
		db.execSQL(sqlFriendRecommendTable);
	    // This table and the next three come to existing files through the oldVersion < 13 step,
	    // with more columns added in steps 14 and 15.
	    db.execSQL(sqlTeamInfo);
	    db.execSQL(sqlTeamNoticeInfo);
	    db.execSQL(sqlTeamPreferenceTable);
	    db.execSQL(sqlTeamUserTable);
	    // Existing files get this table from the oldVersion < 15 step.
	    db.execSQL(sqlTeamPushInfo);
	    // Existing files get this table from the oldVersion < 18 step.
	    db.execSQL(sqlTopicTable);
		// Existing files get this table from the oldVersion < 21 step.
		db.execSQL(sqlGroupActive);
		// This table and the next come to existing files through the oldVersion < 22 step.
		db.execSQL(sqlSubscribeChannelListTable);
		db.execSQL(sqlChannelInfoTable);
		// Existing files get this table from step 23, and the next table from step 24.
		db.execSQL(sqlMagicGirlOffLineTable);
		db.execSQL(sqlPigInfoTable);
		// Existing files get this table from step 25, and the next table from step 27.
		db.execSQL(sqlGroupAtUser);
		db.execSQL(sqlGroupPlaying);
		// This table and the next three come to existing files through the oldVersion < 28 step.
		db.execSQL(sqlRoomMsgInfo);
		db.execSQL(sqlChatRoomDetail);
		db.execSQL(sqlChatRoomMemberList);
		// On existing files the oldVersion < 28 step also copies rows from an older table into
		// this one before that older table is dropped.
		db.execSQL(sqlMyRoleNew);
		// Existing files get this table from the oldVersion < 29 step, the last step in onUpgrade.
		db.execSQL(sqlChannelOffLineComment);
	}

	/**
	 * Runs inside a transaction when the stored version is below 29. The blocks are separate ifs
	 * on oldVersion, not else-ifs, so an old file passes through every later block in ascending
	 * order. Example: oldVersion 25 skips the < 25 block and runs < 27, < 28 and < 29; with no <
	 * 26 block, 25 and 26 upgrade identically. newVersion is only logged. CREATE TABLE here lacks
	 * IF NOT EXISTS, so each block may create only tables that files below its bound lack. A
	 * failure rolls back the whole upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the old and new version numbers under TAG before any schema change, so the log
		// shows which step range the following blocks cover.
		PublicMethod.outLog(TAG,"旧数据库版本-> " + oldVersion + "  新数据库版本-> " + newVersion);

		// Uses equality rather than a lower bound. SQLiteOpenHelper sends version 0 files to
		// onCreate, so this is equivalent to oldVersion < 2. Example: oldVersion 1 runs this block
		// and every later one, while oldVersion 2 skips it.
		if (oldVersion == 1) {
			// Adds to the sqlMsg table the column that onCreate lists last. Existing rows receive
			// the default 1, stored as text '1' because of the column's TEXT affinity.
			String sqladd = "alter table "
					+ dbHelper.context.getString(2131493044)
					+ " add "
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) default 1";
			// Dropping first lets the following CREATE succeed whether or not the table exists. It
			// also discards all rows that table held.
			String sqlDropSayHello = "drop TABLE  if exists "
					+ dbHelper.context.
					getString(2131493486);

			String sqlSayHello="CREATE TABLE  "
					+ dbHelper.context.getString(2131493486)
					+ " ( "
					+ dbHelper.context.getString(2131493506)
					+ " nvarchar(50)  " +
					"PRIMARY KEY)";
			// The column is added before the drop-and-recreate; the two parts touch different
			// tables, so only the drop must come before the recreate.
			db.execSQL(sqladd);
			db.execSQL(sqlDropSayHello);
			db.execSQL(sqlSayHello);
		}
		// Runs for oldVersion 1 or 2. The delete runs after the ==1 block, so on a version 1 file
		// it sees the column just added.
		if (oldVersion < 3) {
			// The column name MsgType and the value 'sayHello' are literals here rather than
			// string resources. Renaming the column resource does not update this statement.
			String removeSayHelloMessage = "delete from "+
					dbHelper.context.getString(2131493044)
					+" where MsgType='sayHello'";
			db.execSQL(removeSayHelloMessage);
		}

		// Runs for any file below version 5. It creates the table and then lets the owner fill it.
		if (oldVersion < 5) {
			// Same column list as sqlLastMsgList in onCreate, so files upgraded through this step
			// and fresh files share this table's layout.
			String sqlLastMsgList = "CREATE TABLE   " +
					dbHelper.context.getString(2131493396) +
					"(mainId integer " +
					" primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493070)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493065)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493055)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493052)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493054)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493049)
					+ " Date ,"
					+ dbHelper.context.getString(2131493064)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493053)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493062)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493047)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493048)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493046)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493067)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493061)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493057)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493063)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493059)
					+ " integer ,"
					+ dbHelper.context.getString(2131493058)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493056)
					+ " integer default 0,"
					+ dbHelper.context.getString(2131493069)
					+ " nvarchar(50) )";
			// The table must exist before moveToNewTable runs. That call receives this same
			// transaction-bound db handle, so its work commits or rolls back together with the
			// rest of the upgrade.
			db.execSQL(sqlLastMsgList);
			dbHelper.moveToNewTable(db);
		}
		// Runs for any file below version 6 and creates two tables that files below that version
		// lack.
		if (oldVersion < 6){
			// Same columns, in the same order, as sqlWithMeDynMsgList in onCreate.
			String sqlWithMeDynMsgList = "CREATE TABLE   " + dbHelper.context.
					getString(2131493511) +
					"(mainId integer " +
					" primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493070)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493314)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493297)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493282)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493055)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493052)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493054)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493049)
					+ " Date ,"
					+ dbHelper.context.getString(2131493064)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493053)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493062)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493047)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493048)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493046)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493067)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493061)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493057)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493063)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493059)
					+ " integer ,"
					+ dbHelper.context.getString(2131493058)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493056)
					+ " integer default 0,"
					+ dbHelper.context.getString(2131493069)
					+ " nvarchar(50) )";

			// Same columns as sqlOffLinePLAndZan in onCreate, including the key name taken from
			// resource 2131493395.
			String sqlOffLinePLAndZan=
					"CREATE TABLE   " + dbHelper.context.getString(2131493103) +
							" ( "
							+ dbHelper.context.getString(2131493395)
							+ " integer  primary key autoincrement,"
							+ dbHelper.context.getString(2131493436)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131493437)
							+ " nvarchar(500) , "
							+ dbHelper.context.getString(2131493358)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131493357)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131493506)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131493438)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131493500)
							+ " nvarchar(50) )";
			db.execSQL(sqlWithMeDynMsgList);
			db.execSQL(sqlOffLinePLAndZan);
		}
		// Runs for any file below version 7. It creates the table for sqlDailyNewsListTable
		// without the column step 20 adds later, appends two columns to the table of
		// sqlContactsUSer, and then calls moveDailyNewsToNewTable.
		if(oldVersion < 7){
			// ALTER TABLE ADD COLUMN appends at the end, and existing rows get NULL in this column
			// because no default is given.
			String sqlAaddTitleName="alter table "+ dbHelper.context.getString(2131492919)
			+ " add " + dbHelper.context.getString(2131493294)
			+ " nvarchar(50)";

			// Existing rows receive the default 1, stored as text '1'. Rows inserted later without
			// this column also get '1' on upgraded files.
			String sqlAddGameIds="alter table "+ dbHelper.context.getString(2131492919)
			+ " add " + dbHelper.context.getString(2131492951)
			+ " nvarchar(50) default 1";

			// Matches sqlDailyNewsListTable in onCreate except that the final column is absent;
			// step 20 appends it, ending with the same order as a fresh file.
			String sqlDailyNewsListTable =
					"CREATE TABLE   " + dbHelper.context.
							getString(2131493355) +
					"(mainId integer  primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493070)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493065)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493055)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493052)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493054)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493049)
					+ " Date ,"
					+ dbHelper.context.getString(2131493064)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493053)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493062)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493047)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493048)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493046)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493067)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493061)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493057)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493063)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493059)
					+ " integer ,"
					+ dbHelper.context.getString(2131493058)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131492950)
					+ " nvarchar(50) default 1 ,"
					+ dbHelper.context.getString(2131493056)
					+ " integer default 0,"
					+ dbHelper.context.getString(2131493069)
					+ " nvarchar(50) )";
			// The table is created before the row move that follows, and the two ALTERs act on
			// another table, so their place in this sequence does not affect the move.
			db.execSQL(sqlDailyNewsListTable);
			db.execSQL(sqlAaddTitleName);
			db.execSQL(sqlAddGameIds);
			// Called last in this block, after the destination table exists, with the same db
			// handle so the move shares the upgrade transaction.
			dbHelper.moveDailyNewsToNewTable(db);
		}
		// Runs for any file below version 8 and adds the table that sqlBlackListTable creates on
		// fresh files.
		if (oldVersion < 8){
			String sqlBlackListTable =
					"CREATE TABLE " +
					dbHelper.context.getString(2131493347)+"("
					+ dbHelper.context.getString(2131492875)
					+ " nvarchar(50) primary key , "
					+ dbHelper.context.getString(2131492873)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492876)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492872)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492874)
					+ " nvarchar(50) )";
			db.execSQL(sqlBlackListTable);
		}
		// Runs for any file below version 9. Two of the three tables created here start without
		// columns that later steps append. A change to these statements reaches only files that
		// pass through this step.
		if (oldVersion < 9){
			// Ends at the column named by 2131493051. Step 13 later appends 2131493161 and step 22
			// appends the integer 2131493068, giving the same tail as sqlGroupMsg in onCreate.
			String sqlGroupMsg = "CREATE TABLE   " + dbHelper.context.
					getString(2131493011) +
					"(mainId integer " +
					" primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493070)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493065)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493055)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493052)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493054)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493049)
					+ " Date ,"
					+ dbHelper.context.getString(2131493064)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493053)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493062)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493047)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493048)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493046)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493067)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493061)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493057)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493063)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493059)
					+ " integer ,"
					+ dbHelper.context.getString(2131493058)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493056)
					+ " integer default 0,"
					+ dbHelper.context.getString(2131493069)
					+ " nvarchar(50) ,"+
					dbHelper.context.getString(2131493051)+ " nvarchar(50) )";

			// Ends at 2131493007. Steps 19, 20 and 27 append the rest, so upgraded files hold
			// 2131492969 after 2131493007 and 2131493003 before 2131493004, unlike fresh files.
			String sqlGroupInfo =
					"CREATE TABLE  "
					+ dbHelper.context.getString(2131493008)
					+ " ( "
					+ dbHelper.context.getString(2131493051)
					+ " nvarchar(50) PRIMARY KEY, "
					+ dbHelper.context.getString(2131493001)
					+ " nvarchar(50) not null , "
					+ dbHelper.context.getString(2131492982)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492984)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492975)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493002)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492971)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492987)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492972)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131492970)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492976)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492977)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492983)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492986)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492985)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492974)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493006)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492973)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492981)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493007)
					+ " nvarchar(50) )";
			// Identical to sqlGroupNoticeInfo in onCreate; no later step alters this table.
			String sqlGroupNoticeInfo = "CREATE TABLE   " +
					dbHelper.context.getString(2131493012) +
					"(mainId integer " +
					" primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492996)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492978)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493001)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492982)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492989)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492990)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492970)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492993)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492994)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492995)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492988)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492991)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492998)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492999)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492992)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492997)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493000)
					+ " nvarchar(50) )";
			// All three CREATEs run in one block, so a failure in any of them rolls back the whole
			// upgrade, including steps already applied in this call.
			db.execSQL(sqlGroupMsg);
			db.execSQL(sqlGroupInfo);
			db.execSQL(sqlGroupNoticeInfo);
		}
		// Runs for any file below version 10: appends one column to the sqlContactsUSer table and
		// creates the group user table with its first two columns.
		if(oldVersion < 10){
			// Existing rows get NULL in the new column, since no default is given.
			String sqlAddGroupNum="alter table "+ dbHelper.context.getString(2131492919)
					+ " add " + dbHelper.context.getString(2131493290)
					+ " nvarchar(50)";

			// Only the autoincrement id and two columns. Step 11 then appends 2131492869 and step
			// 27 appends 2131492868, the reverse of their order in onCreate.
			String sqlGroupUserTable = "CREATE TABLE " +
					dbHelper.context.getString(2131492870)+
					"(id integer  primary key autoincrement,"
					+ dbHelper.context.getString(2131492867)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492871)
					+ " nvarchar(50) )";
			// The ALTER and the CREATE touch different tables, so their relative order does not
			// matter.
			db.execSQL(sqlAddGroupNum);
			db.execSQL(sqlGroupUserTable);
		}
		// Runs for any file below version 11. The table it alters exists by then, because step 10
		// creates it for every file below version 10.
		if(oldVersion < 11){
			// Appends the column that onCreate lists last for this table, though on upgraded files
			// it lands third of four, before the column step 27 adds.
			String sqlAddGroupShipType="alter table "+ dbHelper.context.getString(2131492870)
					+ " add " + dbHelper.context.getString(2131492869)
					+ " nvarchar(50)";
			db.execSQL(sqlAddGroupShipType);
		}
		// Runs for any file below version 12 and creates the table that sqlFriendRecommendTable
		// creates on fresh files.
		if(oldVersion < 12){
			// Lacks four columns, which step 16 appends after the last column here, 2131492933.
			// Upgraded files end with 2131492933 and then those four, while fresh files list
			// 2131492933 last.
			String sqlFriendRecommendTable="CREATE TABLE " +
					dbHelper.context.getString(2131492945)
					+"("
					+ dbHelper.context.getString(2131492948)
					+ " nvarchar(50) PRIMARY KEY , "
					+ dbHelper.context.getString(2131492942)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492949)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492943)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492939)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492936)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492941)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492938)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492947)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492944)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492937)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492933)
					+ " nvarchar(50) )";
			// The new table is empty; step 16 alters it afterwards, and that works because this
			// step has run for every file below version 12.
			db.execSQL(sqlFriendRecommendTable);
		}
		// Runs for any file below version 13. It creates four tables and appends one column to the
		// table from step 9, which exists here for every such file.
		if(oldVersion < 13){
            // Same columns and order as sqlTeamInfo in onCreate. The missing space before the
            // comma after nvarchar(500) does not change the parsed statement.
            String sqlTeamInfo="CREATE TABLE   "+
                    dbHelper.context.getString(2131493169)
                    +"(_id integer " +
                    "primary key autoincrement,"
                    + dbHelper.context.getString(2131493171)
                    + " nvarchar(50) , "
                    +dbHelper.context.getString(2131493148)
                    +" nvarchar(50) , "
                    +dbHelper.context.getString(2131493180)
                    +" nvarchar(50) , "
                    +dbHelper.context.getString(2131493160)
                    +" nvarchar(50) , "
                    +dbHelper.context.getString(2131493172)
                    +" nvarchar(50) , "
                    + dbHelper.context.getString(2131493167)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493144)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493149)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493145)
                    + " nvarchar(500), "
                    + dbHelper.context.getString(2131493143)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493147)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493165)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493168)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493153)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493185)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493140)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493142)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493184)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493151)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493179)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493181)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493177)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493174)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493173)
                    + " nvarchar(50) ,"
                    + dbHelper.context.getString(2131493176)
                    +" nvarchar(50) )";

            // Lacks column 2131493146. Step 14 appends it after 2131493159, while onCreate places
            // 2131493146 before 2131493159, so fresh and upgraded files differ in the final two
            // positions.
            String sqlTeamNoticeInfo="CREATE TABLE   "+
                    dbHelper.context.getString(2131493188)
                    +"(_id integer " +
                    " primary key autoincrement,"
                    + dbHelper.context.getString(2131493066)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493154)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493147)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493148)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493171)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493172)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493180)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493181)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493184)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493179)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493152)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493186)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493187)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493140)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493142)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493165)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493143)
                    + " nvarchar(50) , " +
                    dbHelper.context.getString(2131493153)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493156)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493157)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493155)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493158)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131493159)
                    + " nvarchar(50) )";

            // Appends 2131493161 to the sqlGroupMsg table, giving upgraded files the same column
            // order as onCreate up to that point; step 22 adds the final integer column.
            String sqlAddTeamPosition="alter table "+ dbHelper.context.getString(2131493011)
                        + " add " + dbHelper.context.getString(2131493161)
                        + " nvarchar(50)";

            //我在团队的偏好设置
            String sqlTeamPreferenceTable="CREATE TABLE "+
                    dbHelper.context.getString(2131493502)+
                    "(_id integer primary key autoincrement , "+
                    dbHelper.context.getString(2131493200)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493191)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493195)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493208)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493203)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493204)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493190)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493201)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493196)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493189)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493193)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493207)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493205)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493206)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493199)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493197)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493202)+
                    " nvarchar(50) )";

            //我在团队的个人信息
            String sqlTeamUserTable = "CREATE TABLE "+ dbHelper.context.getString(2131493211) +
                    "(_id integer primary key autoincrement , "+
                    dbHelper.context.getString(2131493180) +
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493184)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493181)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493148)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493171)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493147)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493185)+
                    " nvarchar(50) , "+
                    dbHelper.context.getString(2131493182)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493179)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493150)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493183)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493161)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493163)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493164)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493162)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493140)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493142)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493165)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493146)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493178)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493170)+
                    " nvarchar(50) ,"+
                    dbHelper.context.getString(2131493151)+
                    " nvarchar(50) )";

            // The ALTER on the sqlGroupMsg table sits between CREATEs of unrelated tables, so
            // reordering these five calls changes nothing as long as all of them run.
            db.execSQL(sqlTeamInfo);
            db.execSQL(sqlAddTeamPosition);
            db.execSQL(sqlTeamNoticeInfo);
            db.execSQL(sqlTeamPreferenceTable);
            db.execSQL(sqlTeamUserTable);
		}
		// Runs for any file below version 14; the table it alters comes from step 13 or from
		// onCreate.
		if(oldVersion < 14){
			// Existing rows get NULL in the new column. The column lands last, one position later
			// than in onCreate's layout for this table.
			String sqlAddTeamUserFailedMsg = "alter table "+ dbHelper.context.getString(2131493188)
					+ " add " + dbHelper.context.getString(2131493146)
					+ " nvarchar(50)";
			db.execSQL(sqlAddTeamUserFailedMsg);

		}

		// Runs for any file below version 15. It appends three columns to the table step 13
		// created and creates one new table.
		if(oldVersion < 15){
			// Same columns and order as sqlTeamPushInfo in onCreate, including the final
			// 2131493200 column.
			String sqlTeamPushInfo="CREATE TABLE   "+
					dbHelper.context.getString(2131493209)
					+"(_id integer " +
					"primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+dbHelper.context.getString(2131493171)
					+" nvarchar(50) , "
					+dbHelper.context.getString(2131493148)
					+" nvarchar(50) , "
					+dbHelper.context.getString(2131493180)
					+" nvarchar(50) , "
					+dbHelper.context.getString(2131493160)
					+" nvarchar(50) , "
					+dbHelper.context.getString(2131493172)
					+" nvarchar(50) , "
					+ dbHelper.context.getString(2131493167)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493144)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493149)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493145)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493143)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493147)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493165)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493168)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493153)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493185)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493140)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493142)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493184)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493151)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493179)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493181)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493177)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493174)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493173)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493176)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493200)
					+" nvarchar(50) )";
			// This and the next two ALTERs append in the order 2131493194, 2131493192, 2131493198,
			// which matches the tail of the preference table in onCreate.
			String sqlAddPreferenceIsOpen = "alter table "+ dbHelper.context.getString(2131493502)
					+ " add " + dbHelper.context.getString(2131493194)
					+ " nvarchar(50)";
			String sqlAddPreferenceForGirls = "alter table "+ dbHelper.context.getString(2131493502)
					+ " add " + dbHelper.context.getString(2131493192)
					+ " nvarchar(50)";

			String sqlAddPreferencePowerable = "alter table "+ dbHelper.context.getString(2131493502)
					+ " add " + dbHelper.context.getString(2131493198)
					+ " nvarchar(50)";
			// The three ALTERs run in the order the columns appear in onCreate; swapping them
			// would change column positions on upgraded files only.
			db.execSQL(sqlAddPreferenceIsOpen);
			db.execSQL(sqlAddPreferenceForGirls);
			db.execSQL(sqlAddPreferencePowerable);

			// Created after the ALTERs; it is a different table, so this order is not required.
			db.execSQL(sqlTeamPushInfo);
		}


        // Runs for any file below version 16. It extends the friend recommend table from step 12
        // and deletes a class of rows from the table step 5 created.
        if(oldVersion < 16){
            // This and the next three ALTERs append 2131492934, 2131492946, 2131492940, 2131492935
            // in that order, matching their order in onCreate, though onCreate places one more
            // column after them.
            String sqlAddFriendRecommendGameids="alter table "+ dbHelper.context.getString(2131492945)
                    + " add " + dbHelper.context.getString(2131492934)
                    + " nvarchar(50)";
            String sqlAddFriendRecommendTitleName="alter table "+ dbHelper.context.getString(2131492945)
                    + " add " + dbHelper.context.getString(2131492946)
                    + " nvarchar(50)";
            String sqlAddFriendRecommendRareNum="alter table "+ dbHelper.context.getString(2131492945)
                    + " add " + dbHelper.context.getString(2131492940)
                    + " nvarchar(50)";
            String sqlAddFriendRecommendGender="alter table "+ dbHelper.context.getString(2131492945)
                    + " add " + dbHelper.context.getString(2131492935)
                    + " nvarchar(50)";



            // Removes rows whose column 2131493062 is the text teamInvite and whose column
            // 2131493069 is the text 0. Values are bound through the selection arguments rather
            // than concatenated. The returned row count is discarded, so zero matches is not
            // treated as an error.
            db.delete(dbHelper.context.getString(2131493396),
                    dbHelper.context.getString(2131493062) + " = ? and " +
                            dbHelper.context.getString(2131493069) + " = ? ",
                    new String[] { "teamInvite", "0" });

            // Executed after the delete; the delete targets another table, so its result does not
            // depend on these ALTERs.
            db.execSQL(sqlAddFriendRecommendGameids);
            db.execSQL(sqlAddFriendRecommendTitleName);
            db.execSQL(sqlAddFriendRecommendRareNum);
            db.execSQL(sqlAddFriendRecommendGender);
        }
		// Runs for any file below version 17. It appends the column that onCreate lists last for
		// the sqlMyDynamic table, so both layouts end the same way.
		if(oldVersion < 17) {
			String sqlAddDynamicImg = "alter table " + dbHelper.context.getString(2131493405)
					+ " add " + dbHelper.context.getString(2131492924)
					+ " nvarchar(50)";
			db.execSQL(sqlAddDynamicImg);
		}
		// Runs for any file below version 18 and creates the table for sqlTopicTable.
		if(oldVersion < 18){
			// Same columns and order as sqlTopicTable in onCreate.
			String sqlTopicTable="CREATE TABLE " +
					dbHelper.context.getString(2131493265)+
					"(_id integer primary key autoincrement , "+
					dbHelper.context.getString(2131493260)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493258)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493263)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493257)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493261)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493256)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493262)+
					" nvarchar(50) , "+
					dbHelper.context.getString(2131493264)+
					" nvarchar(50) ,"+
					dbHelper.context.getString(2131493259)+
					" nvarchar(50) )";
			db.execSQL(sqlTopicTable);
		}
		// Runs for any file below version 19. It appends four columns to the sqlContactsUSer table
		// and one to the sqlGroupInfo table; existing rows get NULL in each.
		if(oldVersion < 19){
			String sqlAddLevel="alter table "+ dbHelper.context.getString(2131492919)
					+ " add " + dbHelper.context.getString(2131493292)
					+ " nvarchar(50)";
			String sqlAddExperience="alter table "+ dbHelper.context.getString(2131492919)
					+ " add " + dbHelper.context.getString(2131493289)
					+ " nvarchar(50)";
			String sqlAddBaseExperience="alter table "+ dbHelper.context.getString(2131492919)
					+ " add " + dbHelper.context.getString(2131493284)
					+ " nvarchar(50)";
			String sqlAddNeedExperience="alter table "+ dbHelper.context.getString(2131492919)
					+ " add " + dbHelper.context.getString(2131493296)
					+ " nvarchar(50)";
			// Appends 2131492969 after 2131493007 on files built by step 9, whereas onCreate
			// places it before 2131493007.
			String sqlAddGroupInfoBindCharacterInfo="alter table "+ dbHelper.context.getString(2131493008)
					+ " add " + dbHelper.context.getString(2131492969)
					+ " nvarchar(50)";
			// The four ALTERs on the sqlContactsUSer table run in the same order onCreate lists
			// those columns, so positions stay aligned there.
			db.execSQL(sqlAddLevel);
			db.execSQL(sqlAddExperience);
			db.execSQL(sqlAddBaseExperience);
			db.execSQL(sqlAddNeedExperience);
			db.execSQL(sqlAddGroupInfoBindCharacterInfo);
		}
		// Runs for any file below version 20. It appends six columns to the sqlGroupInfo table and
		// one to the sqlDailyNewsListTable table.
		if(oldVersion < 20){
            // This and the next five ALTERs append in the order onCreate lists these six columns,
            // so that stretch of the layout matches.
            String sqlAddGroupInfoAddGroupInfoGroupType="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131492980)
                    + " nvarchar(50)";
            String sqlAddGroupInfoAddGroupInfoTagId="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131493009)
                    + " nvarchar(50)";
            String sqlAddGroupInfoAddGroupInfoTagName="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131493010)
                    + " nvarchar(50)";
            String sqlAddGroupInfoAddGroupInfoActivePoint="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131492968)
                    + " nvarchar(50)";
            String sqlAddGroupInfoAddGroupInfoGroupOwner="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131492979)
                    + " nvarchar(50)";
            String sqlAddGroupInfoPowerStage="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131493005)
                    + " nvarchar(50)";
            // Appends the column that onCreate lists last in sqlDailyNewsListTable; rows moved in
            // step 7 get NULL here.
            String sqlAddMsgInfoMessageId="alter table "+ dbHelper.context.getString(2131493355)
                    + " add " + dbHelper.context.getString(2131493043)
                    + " nvarchar(50)";
            // All seven ALTERs run in one block; any failure rolls back the whole upgrade and the
            // next open retries from the same oldVersion.
            db.execSQL(sqlAddGroupInfoAddGroupInfoGroupType);
            db.execSQL(sqlAddGroupInfoAddGroupInfoTagId);
            db.execSQL(sqlAddGroupInfoAddGroupInfoTagName);
            db.execSQL(sqlAddGroupInfoAddGroupInfoActivePoint);
            db.execSQL(sqlAddGroupInfoAddGroupInfoGroupOwner);
            db.execSQL(sqlAddGroupInfoPowerStage);
            db.execSQL(sqlAddMsgInfoMessageId);
		}
		// Runs for any file below version 21: appends the last column of the sqlContactsUSer table
		// and creates the table for sqlGroupActive.
		if(oldVersion < 21){
            String sqlAddGroupInfoUserState="alter table "+ dbHelper.context.getString(2131492919)
                    + " add " + dbHelper.context.getString(2131493320)
                    + " nvarchar(50)";
            // Same statement as sqlGroupActive in onCreate, with the key named by resource
            // 2131493051.
            String sqlGroupActive=
                    "CREATE TABLE  "
                    + dbHelper.context.getString(2131492966)
                    + " ( "
                    + dbHelper.context.getString(2131493051)
                    + " nvarchar(50) PRIMARY KEY, "
                    + dbHelper.context.getString(2131492962)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131492961)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131492963)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131492964)
                    + " nvarchar(50) , "
                    + dbHelper.context.getString(2131492965)
                    + " nvarchar(50) )";
            // The ALTER and CREATE touch different tables, so this order is not required.
            db.execSQL(sqlAddGroupInfoUserState);
            db.execSQL(sqlGroupActive);
		}
		// Runs for any file below version 22. It creates two tables and appends an integer column
		// to the sqlGroupMsg table.
		if(oldVersion < 22){
			// Same columns as sqlSubscribeChannelListTable in onCreate. The text column with
			// default 1 stores '1' when an insert omits it.
			String sqlSubscribeChannelListTable =
					"CREATE TABLE   " + dbHelper.context.getString(2131493350) +
							"(_id integer " +
							" primary key autoincrement,"
							+ dbHelper.context.getString(2131493066)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131492883)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131492888)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131492884)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493022)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493027)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493021)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493026)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493023)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493025)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493024)
							+ " nvarchar(500) ,"
							+ dbHelper.context.getString(2131493062)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492950)
							+ " nvarchar(50) default 1 ,"
							+ dbHelper.context.getString(2131493056)
							+ " integer default 0,"
							+ dbHelper.context.getString(2131493069)
							+ " nvarchar(50) )";

			// The key is the literal mainId declared as nvarchar(50), so it holds text values
			// rather than an autoincrement number.
			String sqlChannelInfoTable=
					"CREATE TABLE " + dbHelper.context.getString(2131492891) +
							"(mainId nvarchar(50) " +
							"PRIMARY KEY,"
							+ dbHelper.context.getString(2131492888)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492881)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492886)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492892)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492880)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492887)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492885)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492884)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492882)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492889)
							+ " nvarchar(50) , "
							+ dbHelper.context.getString(2131492890)
							+ " nvarchar(50) )";

			// The CREATEs run before the ALTER built below them. Only the ALTER depends on earlier
			// state: the sqlGroupMsg table from step 9.
			db.execSQL(sqlSubscribeChannelListTable);
			db.execSQL(sqlChannelInfoTable);
            // Existing rows receive 0 because of the default, while the earlier ALTERs on this
            // table leave NULL in existing rows.
            String sqlAddGroupSequenceNumber="alter table "+ dbHelper.context.getString(2131493011)
                    + " add " + dbHelper.context.getString(2131493068)
                    + " integer default 0";
			db.execSQL(sqlAddGroupSequenceNumber);
		}

		// Runs for any file below version 23 and creates the table that sqlMagicGirlOffLineTable
		// creates on fresh files.
		if(oldVersion < 23){
			String sqlMagicGirlOffLineTable = "CREATE TABLE " + dbHelper.context.getString(2131493031) +
					" ( "
					+
					dbHelper.context.getString(2131493395)
					+ " integer  primary key autoincrement,"
					+ dbHelper.context.getString(2131493030)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493029)
					+ " nvarchar(50) )";

			// The key is an autoincrement integer named by resource 2131493395, as in onCreate.
			db.execSQL(sqlMagicGirlOffLineTable);
		}
		// Runs for any file below version 24 and creates the table that sqlPigInfoTable creates on
		// fresh files.
		if(oldVersion < 24){
			String sqlPigInfoTable=
					"CREATE TABLE   " + dbHelper.context.getString(2131493100) +
							" ( "
							+ dbHelper.context.getString(2131493095)
							+ " nvarchar(50) PRIMARY KEY, "
							+ dbHelper.context.getString(2131493102)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493098)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493094)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493099)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493096)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493097)
							+ " nvarchar(50) ,"
							+ dbHelper.context.getString(2131493101)
							+ " nvarchar(50) )";

			// The text primary key here is declared without NOT NULL, as in onCreate.
			db.execSQL(sqlPigInfoTable);
		}

		// Runs for any file below version 25. It creates the table for sqlGroupAtUser, whose
		// column names reuse resources from sqlContactsUSer and sqlGroupUserTable.
		if(oldVersion < 25){
			// 有人@用户
			String sqlGroupAtUser =
					"CREATE TABLE  "
					+ dbHelper.context.getString(2131492967)
					+ " ( "
					+ dbHelper.context.getString(2131493314)
					+ " nvarchar(50) PRIMARY KEY, "
					+ dbHelper.context.getString(2131493319)
					+ " nvarchar(50) not null , "
					+ dbHelper.context.getString(2131493297)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493282)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493308)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493312)
					+ " nvarchar(10) , "
					+ dbHelper.context.getString(2131493315)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493295)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493306)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493320)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492869)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492951)
					+ " nvarchar(50) )";
			// Created with the same columns as onCreate, so this table has one layout on fresh and
			// upgraded files.
			db.execSQL(sqlGroupAtUser);
		}

		// Runs for any file below version 27. No block has bound 26, so versions 25 and 26 both
		// enter here.
		if(oldVersion < 27 ){
			// 组队玩法游戏表
			String sqlGroupPlaying=
					"CREATE TABLE  "
					+ dbHelper.context.getString(2131493017)
					+ " (  _id integer primary key autoincrement," +
						dbHelper.context.getString(2131493016)
					+ " nvarchar(50) not null , "
					+ dbHelper.context.getString(2131493013)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493015)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493014)
					+ " nvarchar(50))";
            // Builds the ALTER for 2131493004, but it runs after the 2131493003 ALTER below, so
            // upgraded files hold the two in the reverse of onCreate's order.
            String sqlAddGroupInfoGroupMyNickName="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131493004)
                    + " nvarchar(50)";
            String sqlAddGroupInfoPowerCooperation="alter table "+ dbHelper.context.getString(2131493008)
                    + " add " + dbHelper.context.getString(2131493003)
                    + " nvarchar(50)";
            // Appends 2131492868 to the group user table after step 11's 2131492869, the reverse
            // of onCreate's order.
            String sqlAddBetweenGroupUserNickName="alter table "+ dbHelper.context.getString(2131492870)
                    + " add " + dbHelper.context.getString(2131492868)
                    + " nvarchar(50)";
			// The CREATE runs first, then the three ALTERs. The order of the ALTERs, not the order
			// of the strings above, fixes the new column positions.
			db.execSQL(sqlGroupPlaying);
            db.execSQL(sqlAddGroupInfoPowerCooperation);
            db.execSQL(sqlAddGroupInfoGroupMyNickName);
            db.execSQL(sqlAddBetweenGroupUserNickName);
		}

		// Runs for any file below version 28. It creates three chat tables and rebuilds the role
		// table, carrying existing rows across when the older table is found.
		if(oldVersion < 28){
			// Same statement as sqlRoomMsgInfo in onCreate: the 20 columns of sqlMsg plus four,
			// with an _id key instead of mainId.
			String sqlRoomMsgInfo=
					"CREATE TABLE   " + dbHelper.context.getString(2131493118) +
					"(_id integer " +
					" primary key autoincrement,"
					+ dbHelper.context.getString(2131493066)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493070)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493065)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493055)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131493052)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493054)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493049)
					+ " Date ,"
					+ dbHelper.context.getString(2131493064)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493053)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493062)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493047)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493048)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493046)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131493067)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493061)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493057)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493063)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493059)
					+ " integer ,"
					+ dbHelper.context.getString(2131493058)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493060)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493056)
					+ " integer default 0,"
					+ dbHelper.context.getString(2131493069)
					+ " nvarchar(50) ,"
					+ dbHelper.context.getString(2131493051)
					+ " nvarchar(50) ," +
					dbHelper.context.getString(2131493068)
					+" integer default 0)";

			// Same columns as sqlChatRoomDetail in onCreate; its last column name resource also
			// appears in sqlChatRoomMemberList.
			String sqlChatRoomDetail=
					"CREATE TABLE   " + dbHelper.context.getString(2131492902) +
					"(_id integer " +
					"primary key autoincrement,"
					+ dbHelper.context.getString(2131492897)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492898)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492899)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492900)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492908)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492903)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492901)
					+ " nvarchar(50) ) ";

			// Same columns as sqlChatRoomMemberList in onCreate.
			String sqlChatRoomMemberList=
					"CREATE TABLE   " + dbHelper.context.getString(2131492907) +
					"(_id integer " + "primary key autoincrement,"
					+ dbHelper.context.getString(2131492913)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492909)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492904)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492905)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492906)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492908)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492911)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492901)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492897)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492910)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492912)
					+ " nvarchar(50) ) ";

			// Checks for the older table named by resource 2131493072 rather than assuming it
			// exists. If the lookup fails, tabIsExist reports false and the copy below is skipped.
			boolean tabFlag=  tabIsExist(dbHelper.context.getString(2131493072), db);
			// Stays null when the older table is absent, which the check before saveMyRoleInfo
			// relies on.
			ArrayList<GameRoseInfo> roleList = null;
			if (tabFlag){
				// Rows are read before the DROP below, because afterwards the older table and its
				// data are gone. The list is held only in memory until it is saved into the new
				// table.
				roleList = dbHelper.getMyRoleListAllFromOldTable(db);
				// IF EXISTS keeps the drop from failing even though tabIsExist has already
				// confirmed the table.
				String delMyRole = "DROP TABLE IF EXISTS "
						+ dbHelper.context
						.getString(2131493072);
				db.execSQL(delMyRole);
			}

			// Same columns as sqlMyRoleNew in onCreate, with an autoincrement _id key.
			String sqlMyRoleNew = "CREATE TABLE  "
				+ dbHelper.context.getString(2131493073)
				+ " ( _id integer primary key autoincrement," +
						dbHelper.context.getString(2131493109)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493111)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493110)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493108)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493115)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493116)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493117)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493112)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493105)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493106)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493114)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493113)
				+ " nvarchar(50) , "
				+ dbHelper.context.getString(2131493107)
				+ " nvarchar(50) )";

			// The new table must exist before saveMyRoleInfo runs, which is why this CREATE comes
			// between the drop and the save.
			db.execSQL(sqlMyRoleNew);

			// Skips the save both when the older table was missing (roleList null) and when it had
			// no rows (size 0). Example: three old rows give size 3 and are passed on; none gives
			// size 0 and nothing is written.
			if (roleList != null && roleList.size() > 0) {
				// Passes the same transaction-bound db handle, so the copied rows commit or roll
				// back with the rest of the upgrade.
				dbHelper.saveMyRoleInfo(db,roleList);
			}

			// These three CREATEs run after the role migration. They are unrelated tables, so the
			// order only affects which statement fails first if one fails.
			db.execSQL(sqlRoomMsgInfo);
			db.execSQL(sqlChatRoomDetail);
			db.execSQL(sqlChatRoomMemberList);
		}
		// Runs for any file below version 29, the version passed to super. A schema change after
		// this needs a new block with bound 30 and a matching constructor version.
		if(oldVersion < 29){
			// Same statement as sqlChannelOffLineComment in onCreate, with an autoincrement key
			// named by resource 2131493395.
			String sqlChannelOffLineComment=
					"CREATE TABLE   " + dbHelper.context.getString(2131492895) +
					" ( "
					+
					dbHelper.context.getString(2131493395)
					+ " integer  primary key autoincrement,"
					+ dbHelper.context.getString(2131492896)
					+ " nvarchar(50) , "
					+ dbHelper.context.getString(2131492893)
					+ " nvarchar(500) , "
					+ dbHelper.context.getString(2131492894)
					+ " nvarchar(50) )";
			db.execSQL(sqlChannelOffLineComment);
		}
	}

	/**
	 * 判断一个Table是否存在
	 *
	 * @return true 存在，false不存在
	 */
	public boolean tabIsExist(String tabName,SQLiteDatabase db) {

		// Starts as false, so any path that does not find a matching row, including a caught
		// exception, reports the table as missing.
		boolean result = false;
		// A null name returns false at once, before any query.
		if (tabName == null) {
			return false;
		}
		// Any exception from the query or cursor is caught and ignored below, leaving result
		// false. A caller cannot tell a failed lookup from an absent table.
		try {

			// count(*) without GROUP BY yields exactly one row, holding 0 when nothing matches.
			// The name is bound as a parameter and compared exactly as SQLite compares text.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			// The name is trimmed before binding. Example: " abc " is looked up as "abc", so
			// surrounding spaces in the argument do not cause a miss.
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			try {
				// With the single count row, moveToNext succeeds and getInt(0) reads the count.
				// Example: one matching table gives 1 and sets result to true; no match gives 0
				// and result stays false.
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
			} finally {
				// Closes the cursor in finally, so it is released even when reading the count
				// throws.
				cursor.close();
			}

		} catch (Exception e) {
		}
		// Returns true only when the count query ran and found at least one table with that name.
		return result;
	}
}
