/*
 * Stores player token and token-secret pairs in a SQLite table, using the inherited _dbWriter for
 * changes and _dbReader for queries. Each record moves between the database and a TwitterTokenRow
 * through two mappings: a cursor's current position becomes a row object, and a row object becomes
 * ContentValues. Both fetch methods return a cursor already on its first row, or null when nothing
 * matched. getRowByID and getAllRow turn those cursors into row objects and close them.
 */
package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TwitterTokenTable extends BaseTable {

	// Database table
	public static final String TABLE_NAME = "TwitterToken";

	// Database creation SQL statement
	public static final String TABLE_STRUCTURE = "TwitterToken (" +
			"_id integer primary key autoincrement, " +
			"token text not null, "  +
			"tokensecret text not null, " +
			"playerid integer" +
			");";

	public static final String CREATE_TABLE = "create table " + TABLE_STRUCTURE;

	/**
	 * Matches the four columns in TABLE_STRUCTURE; getCurrentRow reads them by index 0 to 3, so
	 * every query projection must keep the order id, token, tokensecret, playerid.
	 */
	public static final int COLUMN_COUNT = 4;

	public static final String KEY_ID = "_id";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_TOKENSECRET = "tokensecret";
	private static final String KEY_PLAYERID = "playerid";

	public TwitterTokenTable() {
	}

	public TwitterTokenTable(SQLiteDatabase writer, SQLiteDatabase reader) {
		super(writer, reader);
	}

	/**
	 * Copies the row the cursor currently points at; a null cursor, which the fetch methods return
	 * when no row matched, gives a null row.
	 */
	private TwitterTokenRow getCurrentRow(Cursor cursorObject) {
		if(cursorObject != null)
			return new TwitterTokenRow(
					cursorObject.getInt(0),
					cursorObject.getString(1),
					cursorObject.getString(2),
					cursorObject.getInt(3));
		else
			return null;
	}
	/**
	 * The cursor is closed only after its values are copied into the row object; an unknown id
	 * returns null.
	 */
	public TwitterTokenRow getRowByID(int id) {
		Cursor mCursor = FetchByID(id);
		TwitterTokenRow row = getCurrentRow(mCursor);
		if(mCursor != null)
			mCursor.close();
		return row;
	}

	public class TwitterTokenRow {
		public int id;
		public String token;
		public String tokenSecret;
		public int playerID;

		public TwitterTokenRow(int id, String token, String tokenSecret, int playerID) {
			this.id = id;
			this.token = token;
			this.tokenSecret = tokenSecret;
			this.playerID = playerID;
		}
	}

	/**
	 * The _id column is left out, so the database assigns it on insert, and Update supplies it
	 * separately in its where clause.
	 */
	private ContentValues getContentValue(TwitterTokenRow currentRow) {
		ContentValues val = new ContentValues();
		val.put(KEY_TOKEN, currentRow.token);
		val.put(KEY_TOKENSECRET, currentRow.tokenSecret);
		val.put(KEY_PLAYERID, currentRow.playerID);
		return val;
	}

	@Override
	protected long Insert(ContentValues val) {
		return _dbWriter.insert(TABLE_NAME, null, val);
	}
	@Override
	protected boolean Update(ContentValues val, long rowID) {
		// Returns true only when at least one row had the given _id.
		return _dbWriter.update(TABLE_NAME, val, KEY_ID + "=" + rowID, null) > 0;
	}
	@Override
	public boolean Delete(long rowID) {
		return _dbWriter.delete(TABLE_NAME, KEY_ID + "=" + rowID, null) > 0;
	}

	@Override
	protected Cursor FetchAll() throws SQLException {
		Cursor mCursor = _dbReader.query(TABLE_NAME, new String[] {KEY_ID,
				KEY_TOKEN, KEY_TOKENSECRET, KEY_PLAYERID}, null, null, null, null, null);
		// An empty result is closed and replaced by null, so callers test for null instead of
		// checking the count; a non-empty cursor is left on its first row.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		} else {
			if (mCursor != null)
				mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}

	@Override
	protected Cursor FetchByID(long rowID) throws SQLException {
		// The first argument true makes this a distinct query; since _id is the primary key it
		// matches at most one row.
		Cursor mCursor = _dbReader.query(true, TABLE_NAME, new String[] {KEY_ID,
				KEY_TOKEN, KEY_TOKENSECRET, KEY_PLAYERID}, KEY_ID + "="
						+ rowID, null, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		} else {
			if (mCursor != null)
				mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}

	@Override
	public ArrayList<TwitterTokenRow> getAllRow() {
		Cursor mCursor = FetchAll();
		ArrayList<TwitterTokenRow> result = new ArrayList<TwitterTokenRow>();
		// A do-while is used because FetchAll has already moved to the first row; a null cursor
		// leaves the list empty.
		if(mCursor != null) {
			do {
				result.add(getCurrentRow(mCursor));
			}while(mCursor.moveToNext());
			mCursor.close();
		}
		return result;
	}

	public long Insert(TwitterTokenRow curVal) {
		return Insert(getContentValue(curVal));
	}
	/**
	 * The row to change is found by curVal.id, so the row object must have come from the table or
	 * carry a valid id.
	 */
	public boolean Update(TwitterTokenRow curVal) {
		return Update(getContentValue(curVal), curVal.id);
	}
}
