/*
 * SQLite store of saved scans, behind a helper that creates one table at version 1: an id, the
 * text, its details, its type and ten integer flag columns named by FLAGS. Callers must call open
 * before any query, insert or delete, and close afterwards, because db stays unset until open.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved scans. Each row holds the text, its details (the time), its type and the field flags
 * that History needs to rebuild contacts and events.
 */
public class Database {

	private static final String NAME = "history.db";
	private static final String TABLE = "history";
	/**
	 * Column order matches the order of insert's flag parameters, which insert pairs with these
	 * names by index.
	 */
	private static final String[] FLAGS = { "hasName", "hasAddress", "hasNumber", "hasEmail", "hasNote",
			"hasOrg", "hasTitle", "hasDescription", "hasLocation", "calType" };

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public Database(Context context) {
		helper = new SQLiteOpenHelper(context, NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, details TEXT, type TEXT");
				for (String flag : FLAGS)
					sql.append(", ").append(flag).append(" INTEGER");
				db.execSQL(sql.append(")").toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public long insert(String text, String details, String type, int hasName, int hasAddress,
			int hasNumber, int hasEmail, int hasNote, int hasOrg, int hasTitle, int hasDescription,
			int hasLocation, int calType) {
		ContentValues values = new ContentValues();
		values.put("text", text);
		values.put("details", details);
		values.put("type", type);
		int[] flags = { hasName, hasAddress, hasNumber, hasEmail, hasNote, hasOrg, hasTitle,
				hasDescription, hasLocation, calType };
		for (int i = 0; i < FLAGS.length; i++)
			values.put(FLAGS[i], flags[i]);
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return db.insert(TABLE, null, values);
	}

	// all scans in the order they were saved
	public Cursor fetchProducts() {
		return db.query(TABLE, null, null, null, null, null, "_id");
	}

	public void delete(String text, String details) {
		// Removes every row whose text and details both match, so duplicate rows go together.
		db.delete(TABLE, "text = ? AND details = ?", new String[] { text, details });
	}

	public void deleteAll() {
		db.delete(TABLE, null, null);
	}
}
