package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FriendTable extends BaseTable
{
	
	/**
	 * Structure of Database
	 */
	public static final String	TABLE_NAME				= "Friends";
	
	/**
	 * The same column list is repeated in TABLE_STRUCTURE. Keep both, the projections and
	 * getCurrentRow's read order in step.
	 */
	public static final String	CREATE_TABLE			= "create table " + TABLE_NAME + " (_id integer primary key autoincrement, "
										+ "name text not null, viewtype integer" +
										",playtime integer,address text not null, " +
										"player_id integer REFERENCES Character(_id));";
	
	public static final String	TABLE_STRUCTURE			= TABLE_NAME + " (_id integer primary key autoincrement, "
															+ "name text not null, viewtype integer" +
															",playtime integer,address text not null, " +
															"player_id integer REFERENCES Character(_id));";
	
	/** Table Column Count */
	public static final int	COLUMN_COUNT	= 4;
	/**
	 * constants of Database FriendTable columns
	 */
	
	private static final String	KEY_ID					= "_id";
	private static final String	KEY_NAME					= "name";
	private static final String	KEY_VIEWTYPE					= "viewtype";
	/**
	 * The Java field playtimes maps to the column playtime.
	 */
	private static final String	KEY_PLAYTIMES					= "playtime";
	private static final String	KEY_ADDRESS					= "address";
	private static final String	KEY_PLAYER_ID					= "player_id";
	
	
	public class FriendRow
	{
		public int		id;
		public String	name;
		public int viewtype;
		public int playtimes;
		public String address;
		public int player_id;
		
		public FriendRow(int id, String name, int viewtype, int playtimes,String address, int player_id)
		{
			this.id = id;
			this.name = name;
			this.viewtype= viewtype; 
			this.playtimes =playtimes;
			this.address = address;
			this.player_id = player_id;
		}
	}
	
	public FriendTable()
	{
		super();
	}
	
	public FriendTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		super(writer, reader);
	}
	
	/**
	 * Create a FriendRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return FriendRow Instance
	 */
	private FriendRow getCurrentRow(Cursor cursor)
	{
		FriendRow row = null;
		
		if (cursor != null)
		{
			int i = 0;
			// Reads by position 0 to 5 in projection order: _id, name, viewtype, playtime,
			// address, player_id. Arguments evaluate left to right, so each i++ lines up with the
			// constructor parameter in the same place.
			row = new FriendRow(cursor.getInt(i++), cursor.getString(i++), cursor.getInt(i++), 
					cursor.getInt(i++), cursor.getString(i++),cursor.getInt(i++));
		}
		
		return row;
	}
	/**
	 * Convert FriendRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(FriendRow currentRow)
	{
		// _id is omitted, so an insert gets the autoincrement id and an update never changes the
		// key.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_NAME, currentRow.name);
		tagContent.put(KEY_VIEWTYPE, currentRow.viewtype);
		tagContent.put(KEY_PLAYTIMES, currentRow.playtimes);
		tagContent.put(KEY_ADDRESS, currentRow.address);
		tagContent.put(KEY_PLAYER_ID, currentRow.player_id);
		return tagContent;
	}
	
	/**
	 * Insert new Row into database
	 * 
	 * @param initialValues
	 *            values to be inserted
	 */
	@Override
	protected long Insert(ContentValues initialValues)
	{
		// Returns the new id, or -1 when the row is rejected, for example a null name or address
		// against the not null columns.
		return _dbWriter.insert(TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Update Row into database by rowId
	 * 
	 * @param args
	 *            values to be updated
	 * @param rowId
	 */
	@Override
	protected boolean Update(ContentValues args, long rowId)
	{
		// True only if a row with this id existed and was changed.
		return _dbWriter.update(TABLE_NAME, args, KEY_ID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Delete Row by row id
	 * 
	 * @param rowId
	 */
	@Override
	public boolean Delete(long rowId)
	{
		return _dbWriter.delete(TABLE_NAME, KEY_ID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Select All Rows
	 * 
	 * @return Cursor
	 */
	@Override
	protected Cursor FetchAll() throws SQLException
	{
		Cursor mCursor = _dbReader.query(TABLE_NAME, new String[]
		{ KEY_ID, KEY_NAME, KEY_VIEWTYPE,KEY_PLAYTIMES,KEY_ADDRESS,KEY_PLAYER_ID }, null, null, null,
		null, null);
		// No rows gives null, not an empty cursor. Otherwise the cursor sits on its first row,
		// which the do/while in getAllRow depends on.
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
		
		Cursor mCursor = _dbReader.query(true, TABLE_NAME, new String[]
		{ KEY_ID, KEY_NAME, KEY_VIEWTYPE,KEY_PLAYTIMES,KEY_ADDRESS,KEY_PLAYER_ID }, KEY_ID + "=" + rowID,
				null, null, null, null, null);
		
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
	public ArrayList<FriendRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<FriendRow> rows = new ArrayList<FriendRow>();
		
		// An empty table yields an empty list, never null.
		if (cursor != null)
		{
			do
			{
				rows.add(this.getCurrentRow(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return rows;
	}
	
	/**
	 * Insert new FriendRow
	 * 
	 * @param row
	 */
	public long Insert(FriendRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
		
	}
	
	/**
	 * Update FriendRow by its id
	 * 
	 * @param row
	 */
	public boolean Update(FriendRow row)
	{
		ContentValues updateValues = getContentValue(row);
		
		// The row is located by row.id. If that id is absent, nothing is written and false is
		// returned.
		return Update(updateValues, row.id);
	}
}
