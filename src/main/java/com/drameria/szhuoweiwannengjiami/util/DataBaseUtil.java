/*
 * Stores app lock entries and jokes in a local SQLite database through one shared helper and one
 * lazily opened writable connection. getInstanse builds the helper once and caches the default
 * SharedPreferences alongside it. Every data method calls initSQLiteDatabase first, so the
 * connection opens on first use and reopens after closeDb. app_table rows are looked up, updated
 * and deleted by process name, while joke_table rows are read back as a whole list. getRamdpoJoke
 * reads from the bundled joke.xml asset instead, and shows a fixed help text until the
 * "init_db_app" preference is true.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drameria.szhuoweiwannengjiami.entity.Joke;
import com.drameria.szhuoweiwannengjiami.entity.Program;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil extends SQLiteOpenHelper {

	/**
	 * Process-wide singleton; later getInstanse calls ignore their Context and return this first
	 * instance.
	 */
	private static DataBaseUtil dbUtil = null;

	/**
	 * One writable connection shared by all methods; null means it has not been opened yet or was
	 * closed by closeDb.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * Set together with dbUtil on the first getInstanse call, so instance methods such as
	 * getRamdpoJoke can read it without a null check.
	 */
	private static SharedPreferences spf=null;

	public static void closeDb () {
		if (db != null){
			db.close();
			// Clearing the reference makes the next initSQLiteDatabase call open a fresh
			// connection instead of reusing the closed one.
			db = null;
		}
	}
	
	public static DataBaseUtil getInstanse(Context context) {
		if (dbUtil == null) {
			dbUtil = new DataBaseUtil(context, ConstantUtil.DB_NAME, null, 1);
			spf=PreferenceManager.getDefaultSharedPreferences(context);
		}

		return dbUtil;
	}

	private DataBaseUtil(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	private void initSQLiteDatabase() {
		if (db == null) {
			// On first open, getWritableDatabase runs onCreate, so both tables exist before any
			// statement below runs.
			db = this.getWritableDatabase();
		}
	}

	/**
	 * 删除单个应用程序
	 */
	public void delete(String processName) {
		initSQLiteDatabase();
		try {
			String sql = "delete from  app_table where processname=?";
			// The name is bound as a parameter; if no row matches, nothing is deleted and no error
			// is raised.
			db.execSQL(sql, new Object[] { processName });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取笑话对象
	 */
	public Joke getRamdpoJoke(Context context) {
		Joke joke = null;
		// While the flag is false or has never been written, a fixed help text is returned instead
		// of reading the asset.
		if(spf.getBoolean("init_db_app", false)==false){
			joke = new Joke();
			joke.setTitle("帮助文档");
			String content="  谢谢您使用万能锁！程序的初始密码为123456。如果您第一次登陆万能锁，登陆后将会初始化数据，请您稍等一会。初始化完成后，为了不让这块地方空着，以后将会显示笑话等信息，在您疲倦之后或者不经意间放松一下！如果您需要更多幽默，或者需要培养幽默感，请您下载专业的幽默笑话电子书（非常笑话），谢谢！";
			joke.setContent(content);
		}else{
			try {
				// Math.random()*249 rounded gives 0 to 249, so the key is a string from "2300" to
				// "2549"; for example 0.5 gives 124.5, which rounds to 125 and yields "2425".
				String number = (int) (Math.round(Math.random() * 249) + 2300)
						+ "";
				joke = JokeXmlOpUtil.getJoke(number,
						context.getAssets().open("joke.xml"), context);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Covers both an IOException on opening the asset and a null from getJoke by
			// substituting a fixed notice, so this method never returns null.
			if (joke == null) {
				joke = new Joke();
				joke.setTitle("提示");
				joke.setContent("  谢谢您使用万能锁！如果这里不能正常显示笑话信息，由可能是由兼容性引起的，这里暂时不能正常显示笑话，但是不会影响本程序的正常使用，请您点击右上角的小图标，给我们提出您宝贵的建议(手机牌子，型号)，以便我们能及时的更改，使之能够更佳兼容，谢谢！");
			}
		}
		return joke;
	}

	/**
	 * 插入单个应用对象
	 * 
	 */
	public void insert(Program program) {
		initSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put("id", program.getId());
		values.put("appname", program.getName());
		values.put("processname", program.getProcessName());
		values.put("ttype", program.getAppType());
		values.put("status", program.getStatus());
		values.put("icon", program.getIcon());
		try {
			// Passing "processname" as the null-column hack lets SQLite insert a row even if
			// values were empty; an id that already exists violates the primary key, and no row is
			// written.
			db.insert("app_table",
					"processname", values);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 插入单个笑话对象
	 */
	public void insertJoke(Joke joke) {
		initSQLiteDatabase();
		ContentValues values = new ContentValues();
		values.put("jtitle", joke.getTitle());
		values.put("jcontent", joke.getContent());
		// Every joke row is stored with ConstantUtil.TYPE_JOKE, whatever the Joke object holds.
		values.put("ttype", ConstantUtil.TYPE_JOKE);
		values.put("status", joke.getStatus());
		// The column name jlemgth has to match onCreate and queryAll exactly.
		values.put("jlemgth", joke.getTlength());
		values.put("contenttype",
				joke.getContentType());
		try {
			db.insert("joke_table",
					"jcontent", values);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	public boolean isDatabaseEmpty() {
		initSQLiteDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select *  from  app_table";
			cursor = db.rawQuery(sql, null);
			count = cursor.getCount();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Any row in app_table, of any type, makes the database count as not empty.
		return count <= 0;
	}

	/**
	 * 数据库创建监听方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps both statements harmless if the tables are already present in the
		// file.
		String sql = "create table  if not exists app_table ("
				+ "id"
				+ " integer primary key AUTOINCREMENT ,"
				+ "appname" + " varchar,"
				+ "processname" + " varchar ,"
				+ "ttype" + " integer,"
				+ "status" + " Integer,"
				+ "icon" + " blob)";
		db.execSQL(sql);

		sql = "create table  if not exists joke_table ("
				+ "id"
				+ " integer primary key AUTOINCREMENT ,"
				+ "jtitle" + " varchar,"
				+ "jcontent" + " varchar ,"
				+ "ttype" + " integer,"
				+ "status" + " Integer,"
				+ "jlemgth" + " integer,"
				+ "contenttype" + " integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/**
	 * 查询单个应用对象
	 */
	public Program query(String processName) {
		initSQLiteDatabase();
		Program program = null;
		Cursor cursor = null;
		try {
			String sql = "select *  from  app_table"
					+ " where processname=?";
			// The argument is trimmed before binding, so a row only matches if its stored name has
			// no surrounding spaces.
			cursor = db.rawQuery(sql, new String[] { processName.trim() });

			int idColumnIndex = cursor.getColumnIndex("id");
			int nameColumnIndex = cursor
					.getColumnIndex("appname");
			int processNameColumnIndex = cursor
					.getColumnIndex("processname");
			int ttypeColumnIndex = cursor
					.getColumnIndex("ttype");
			int statusColumnIndex = cursor
					.getColumnIndex("status");
			int imgColumnIndex = cursor.getColumnIndex("icon");

			// On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
			// and null is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// A new Program is built for each row, so if several rows share the process name,
				// the last one read is returned.
				program = new Program();
				program.setName(cursor.getString(nameColumnIndex));
				program.setAppType(cursor.getInt(ttypeColumnIndex));
				program.setProcessName(cursor.getString(processNameColumnIndex));
				program.setStatus(cursor.getInt(statusColumnIndex));
				program.setIcon(cursor.getBlob(imgColumnIndex));
				program.setId(cursor.getInt(idColumnIndex));
				cursor.moveToNext();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return program;

	}

	/**
	 * 获取所有笑话列表
	 */
	public List<Joke> queryAll() {
		Cursor cursor = null;
		initSQLiteDatabase();
		List<Joke> jokeList = new ArrayList<Joke>();
		try {
			String sql = "select *  from  joke_table";
			cursor = db.rawQuery(sql, null);
			// Logs the row count together with the SQL text under the "WH" tag.
			Log.i("WH", cursor.getCount() + "/" + sql);
			int idColumnIndex = cursor.getColumnIndex("id");
			int nameColumnIndex = cursor
					.getColumnIndex("jtitle");
			int processNameColumnIndex = cursor
					.getColumnIndex("jcontent");
			int ttypeColumnIndex = cursor
					.getColumnIndex("ttype");
			int statusColumnIndex = cursor
					.getColumnIndex("status");
			int imgColumnIndex = cursor.getColumnIndex("jlemgth");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(idColumnIndex);
				Joke joke = new Joke();
				joke.setId(id);
				joke.setTitle(cursor.getString(nameColumnIndex));
				// contenttype is written by insertJoke but is not read back into the Joke here.
				joke.setTtype(cursor.getInt(ttypeColumnIndex));
				joke.setContent(cursor.getString(processNameColumnIndex));
				joke.setStatus(cursor.getInt(statusColumnIndex));
				joke.setTlength(cursor.getInt(imgColumnIndex));
				joke.setId(cursor.getInt(idColumnIndex));
				jokeList.add(joke);
				cursor.moveToNext();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.i("WH", "jokeList=====" + jokeList.size());
		return jokeList;
	}

	/**
	 * 根据应用类型查询应用
	 */
	public List<Program> queryAll(int appType) {
		Cursor cursor = null;
		initSQLiteDatabase();
		List<Program> programList = new ArrayList<Program>();
		try {
			// Filters on the ttype value that insert copied from Program.getAppType().
			String sql = "select *  from  app_table"
					+ " where ttype="
					+ appType;
			cursor = db.rawQuery(sql, null);

			int idColumnIndex = cursor.getColumnIndex("id");
			int nameColumnIndex = cursor
					.getColumnIndex("appname");
			int processNameColumnIndex = cursor
					.getColumnIndex("processname");
			int ttypeColumnIndex = cursor
					.getColumnIndex("ttype");
			int statusColumnIndex = cursor
					.getColumnIndex("status");
			int imgColumnIndex = cursor.getColumnIndex("icon");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Program program = new Program();
				program.setName(cursor.getString(nameColumnIndex));
				program.setAppType(cursor.getInt(ttypeColumnIndex));
				program.setProcessName(cursor.getString(processNameColumnIndex));
				program.setStatus(cursor.getInt(statusColumnIndex));
				program.setIcon(cursor.getBlob(imgColumnIndex));
				program.setId(cursor.getInt(idColumnIndex));
				programList.add(program);
				cursor.moveToNext();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return programList;
	}

	/**
	 * 更新单个应用状态
	 */
	public void update(String processName, int statues) {
		initSQLiteDatabase();
		try {
			// The status number is concatenated into the SQL, while the trimmed name is bound as
			// in query; if no row matches, the table stays unchanged.
			String sql = "update  app_table"
					+ " set status=" + statues
					+ "  where processname=?";
			db.execSQL(sql, new Object[] { processName.trim() });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
