package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * @brief
 * Database Table of Facebook Token
 */
public class FacebookTokenTable extends BaseTable
{
	/**
	 * Structure of Database
	 */
	public static final String	TABLE_NAME				= "FacebookToken";
	/**
	 * CREATE_TABLE and TABLE_STRUCTURE repeat the same column list. A column change must be made
	 * in both, in the projections of FetchAll and FetchByID, and in the read order of
	 * getCurrentRow.
	 */
	public static final String	CREATE_TABLE			= "create table " + FacebookTokenTable.TABLE_NAME + " (_id integer primary key autoincrement, "

															+ "accesstoken text not null, expires text not null, playerid integer);";

	public static final String	TABLE_STRUCTURE			= FacebookTokenTable.TABLE_NAME + " (_id integer primary key autoincrement, "

															+ "accesstoken text not null, expires text not null, playerid integer);";

	/**
	 * constants of Database FacebookTokenTable columns
	 */

	public static final String	KEY_ID					= "_id";

	private static final String	KEY_ACCESSTOKEN			= "accesstoken";

	private static final String	KEY_EXPIRES				= "expires";

	private static final String	KEY_PLAYERID			= "playerid";

	public class FacebookTokenRow
	{
		public int		id;
		public String	accessToken;
		public String	expires;
		public int		playerID;

		public FacebookTokenRow(int id, String accessToken, String expires, int playerID)
		{
			this.id = id;
			this.accessToken = accessToken;
			this.expires = expires;
			this.playerID = playerID;
		}
	}

	/** Table Column Count */
	public static final int	COLUMN_COUNT	= 4;

	public FacebookTokenTable()
	{
		super();
	}

	public FacebookTokenTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		super(writer, reader);
	}

	/**
	 * Create a FacebookTokenRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return FacebookTokenRow Instance
	 */
	private FacebookTokenRow getCurrentRow(Cursor cursor)
	{
		// Stays null when the cursor is null, which FetchAll and FetchByID return when no row
		// matched.
		FacebookTokenRow facebookTokenRow = null;

		if (cursor != null)
		{
			int i = 0;

			// Columns are read by position 0 to 3. Java evaluates arguments left to right, so this
			// order must match the projection: _id, accesstoken, expires, playerid.
			facebookTokenRow = new FacebookTokenRow(cursor.getInt(i++), cursor.getString(i++), cursor.getString(i++), cursor.getInt(i++));
		}

		return facebookTokenRow;
	}

	public FacebookTokenRow getRowByID(int rowID)
	{
		Cursor cursor = FetchByID(rowID);

		// Returns null when no row has this id.
		FacebookTokenRow row = getCurrentRow(cursor);
		if (cursor != null)
			cursor.close();
		return row;
	}

	/**
	 * Convert FacebookTokenRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(FacebookTokenRow currentRow)
	{
		// _id is left out, so an insert takes the autoincrement id and an update never rewrites
		// the key.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_ACCESSTOKEN, currentRow.accessToken);
		tagContent.put(KEY_EXPIRES, currentRow.expires);
		tagContent.put(KEY_PLAYERID, currentRow.playerID);
		return tagContent;
	}

	/**
	 * Insert new Row
	 * 
	 * @param initialValues
	 *            values to be inserted
	 */
	@Override
	protected long Insert(ContentValues initialValues)
	{
		// Returns the new row id, or -1 when SQLite rejects the row, for example a null access
		// token or expiry against the not null columns.
		return _dbWriter.insert(FacebookTokenTable.TABLE_NAME, null, initialValues);
	}

	/**
	 * Update Row by row ID
	 * 
	 * @param args
	 *            values to be updated
	 * @param rowId
	 */
	@Override
	protected boolean Update(ContentValues args, long rowId)
	{
		// The id is concatenated into the where clause as a number. The result is true only when
		// at least one row matched.
		return _dbWriter.update(FacebookTokenTable.TABLE_NAME, args, FacebookTokenTable.KEY_ID + "=" + rowId, null) > 0;
	}

	/**
	 * Delete Row by row id
	 * 
	 * @param rowId
	 */
	@Override
	public boolean Delete(long rowId)
	{
		return _dbWriter.delete(FacebookTokenTable.TABLE_NAME, FacebookTokenTable.KEY_ID + "=" + rowId, null) > 0;
	}

	/**
	 * Select All Rows
	 * 
	 * @return Cursor
	 */
	@Override
	protected Cursor FetchAll() throws SQLException
	{
		Cursor mCursor = _dbReader.query(FacebookTokenTable.TABLE_NAME,

		new String[]
				{ FacebookTokenTable.KEY_ID, FacebookTokenTable.KEY_ACCESSTOKEN, FacebookTokenTable.KEY_EXPIRES, FacebookTokenTable.KEY_PLAYERID, },

				null, null, null, null, null);

		// An empty result becomes null rather than an empty cursor. A non-empty one is left on its
		// first row, and getAllRow's do/while relies on both.
		if (mCursor != null && mCursor.getCount() > 0)
		{
			mCursor.moveToFirst();
		}
		else
		{
			if (mCursor != null)
				mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}

	/**
	 * Select Row by row id
	 * 
	 * @param rowID
	 * @return Cursor
	 */
	@Override
	protected Cursor FetchByID(long rowID) throws SQLException
	{

		Cursor mCursor = _dbReader.query(true, FacebookTokenTable.TABLE_NAME,

		new String[]
				{ FacebookTokenTable.KEY_ID, FacebookTokenTable.KEY_ACCESSTOKEN, FacebookTokenTable.KEY_EXPIRES, FacebookTokenTable.KEY_PLAYERID },

				FacebookTokenTable.KEY_ID + "=" + rowID, null, null, null, null, null);

		if (mCursor != null && mCursor.getCount() > 0)
		{
			mCursor.moveToFirst();
		}
		else
		{
			if (mCursor != null)
				mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}

	/**
	 * Get All Rows from sqlite database
	 */
	@Override
	public ArrayList<FacebookTokenRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();

		ArrayList<FacebookTokenRow> rows = new ArrayList<FacebookTokenRow>();

		if (cursor != null)
		{
			// A do/while is used because FetchAll has already moved to the first row. A while
			// (moveToNext()) loop would skip that row.
			do
			{
				rows.add(this.getCurrentRow(cursor));
			}
			while (cursor.moveToNext());
			cursor.close();
		}

		return rows;
	}

	/**
	 * Insert new FacebookTokenRow
	 * 
	 * @param row
	 */
	public long Insert(FacebookTokenRow row)
	{
		ContentValues initialValues = getContentValue(row);

		return Insert(initialValues);
	}

	/**
	 * Update FacebookTokenRow by its id
	 * 
	 * @param row
	 */
	public boolean Update(FacebookTokenRow row)
	{
		ContentValues updateValues = getContentValue(row);

		// row.id only selects the row to overwrite; it is not among the written values.
		return Update(updateValues, row.id);
	}
}
