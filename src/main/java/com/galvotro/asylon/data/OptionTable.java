package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * @brief
 * Database Table of Option
 */
public class OptionTable extends BaseTable
{
	/**
	 * Structure of Database
	 */
	public static final String	TABLE_NAME				= "Options";
	/**
	 * The column list is duplicated in TABLE_STRUCTURE. Keep both in step with the projections and
	 * the read order.
	 */
	public static final String	CREATE_TABLE			= "create table " + TABLE_NAME + " (_id integer primary key autoincrement, "
															+ "mute integer,vibrate integer);";
	public static final String	TABLE_STRUCTURE			= TABLE_NAME + " (_id integer primary key autoincrement, "
																+ "mute integer,vibrate integer);";
	
	/**
	 * constants of Database OptionTable columns
	 */
	public static final String	KEY_ID					= "_id";
	
	private static final String	KEY_MUTE				= "mute";
	
	private static final String	KEY_VIBRATE				= "vibrate";
	
	/** Table Column Count */
	public static final int	COLUMN_COUNT	= 3;
	
	public class OptionRow
	{
		public int		id;
		public boolean	mute;
		public boolean	vibrate;
		
		public OptionRow(int id, boolean mute, boolean vibrate)
		{
			this.id = id;
			this.mute = mute;
			this.vibrate = vibrate;
		}
	}
	
	public OptionTable()
	{
		super();
	}
	
	public OptionTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		super(writer, reader);
	}
	
	/**
	 * Create an OptionRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return OptionRow Instance
	 */
	private OptionRow getCurrentRow(Cursor cursor)
	{
		OptionRow optionRow = null;
		
		if (cursor != null)
		{
			int i = 0;
			
			// Positions 0 to 2 are _id, mute, vibrate. Each flag is true only when its column
			// holds exactly 1.
			optionRow = new OptionRow(cursor.getInt(i++), cursor.getInt(i++) == 1, cursor.getInt(i++) == 1);
		}
		
		return optionRow;
	}
	
	/**
	 * Create an OptionRow Instance from rowID
	 * 
	 * @param rowID
	 * @return OptionRow Instance
	 */
	public OptionRow getCurrentRow(int rowID)
	{
		// A public overload by id. It returns null when no row has that id, since FetchByID then
		// yields null.
		Cursor cursor = this.FetchByID(rowID);
		OptionRow row = getCurrentRow(cursor);
		if (cursor != null)
			cursor.close();
		return row;
	}
	
	/**
	 * Convert OptionRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(OptionRow currentRow)
	{
		ContentValues tagContent = new ContentValues();
		// Flags are stored as 1 or 0, matching the == 1 test on read.
		tagContent.put(KEY_MUTE, currentRow.mute ? 1 : 0);
		tagContent.put(KEY_VIBRATE, currentRow.vibrate ? 1 : 0);
		return tagContent;
	}
	
	/**
	 * Insert new Row into Options Table
	 * 
	 * @param initialValues
	 *            values to be inserted
	 */
	@Override
	protected long Insert(ContentValues initialValues)
	{
		// Returns the new row id, or -1 if the insert fails. _id is never supplied, so
		// autoincrement assigns it.
		return _dbWriter.insert(TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Update Row into Options Table by rowId
	 * 
	 * @param args
	 *            values to be updated
	 * @param rowId
	 */
	@Override
	protected boolean Update(ContentValues args, long rowId)
	{
		// True only when a row with this id was changed.
		return _dbWriter.update(TABLE_NAME, args, KEY_ID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Delete Row from Options Table
	 * 
	 * @param rowId
	 */
	@Override
	public boolean Delete(long rowId)
	{
		return _dbWriter.delete(TABLE_NAME, KEY_ID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Select All Rows from Options Table
	 * 
	 * @return Cursor
	 */
	@Override
	protected Cursor FetchAll() throws SQLException
	{
		Cursor mCursor = _dbReader.query(TABLE_NAME, new String[]
		{ KEY_ID, KEY_MUTE, KEY_VIBRATE }, null, null, null, null, null);
		// No rows gives null rather than an empty cursor. Otherwise the cursor is left on its
		// first row.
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
	 * Select Row from Options Table by row id
	 * 
	 * @param rowID
	 * @return Cursor
	 */
	@Override
	protected Cursor FetchByID(long rowID) throws SQLException
	{
		Cursor mCursor = _dbReader.query(true, TABLE_NAME, new String[]
		{ KEY_ID, KEY_MUTE, KEY_VIBRATE }, KEY_ID + "=" + rowID,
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
	 * Get All Rows from Options Table
	 */
	@Override
	public ArrayList<OptionRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<OptionRow> rows = new ArrayList<OptionRow>();
		
		if (cursor != null)
		{
			// A do/while keeps the first row, which is already current. An empty table returns an
			// empty list.
			do
			{
				rows.add(this.getCurrentRow(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return rows;
	}
	
	/**
	 * Insert new Row into Options Table
	 * 
	 * @param row
	 */
	public long Insert(OptionRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
	}
	
	/**
	 * Update Row into Options Table by its id
	 * 
	 * @param row
	 *            to be updated
	 */
	public boolean Update(OptionRow row)
	{
		ContentValues updateValues = getContentValue(row);
		
		return Update(updateValues, row.id);
	}
}
