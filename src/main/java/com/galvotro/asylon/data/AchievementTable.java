package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

/**
 * @brief
 * Database Table of Achievement, made by GameData.onCreate
 */
public class AchievementTable extends BaseTable
{
	
	public static final String	TABLE_NAME				= "Achievement";
	
	/**
	 * constants of Database AchievementTable columns
	 */
	private static final String	KEY_ID					= "_id";
	private static final String	KEY_UNLOCKED			= "unlocked";
	private static final String	KEY_PLAYER_ID			= "player_id";
	
	public class AchievementRow
	{
		public int id;
		public int unlocked;
		public int player_id;
		
		public AchievementRow(int id, int unlocked, int player_id)
		{
			this.id = id;
			this.unlocked = unlocked;
			this.player_id = player_id;
		}
	}
	
	public AchievementTable()
	{
		super();
	}
	
	/**
	 * Create an AchievementRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return AchievementRow Instance
	 */
	private AchievementRow getCurrentRow(Cursor cursor)
	{
		AchievementRow row = null;
		
		if (cursor != null)
		{
			int i = 0;
			// Reads positions 0, 1 and 2 as _id, unlocked, player_id, the projection order.
			row = new AchievementRow(cursor.getInt(i++), cursor.getInt(i++), cursor.getInt(i++));
		}
		
		return row;
	}
	
	/**
	 * Convert AchievementRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(AchievementRow currentRow)
	{
		// _id is omitted, so an insert gets the autoincrement id and an update leaves the key
		// alone.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_UNLOCKED, currentRow.unlocked);
		tagContent.put(KEY_PLAYER_ID, currentRow.player_id);
		return tagContent;
	}
	
	/**
	 * Insert new AchievementRow into database
	 * 
	 * @param initialValues
	 *            values to be inserted
	 */
	@Override
	protected long Insert(ContentValues initialValues)
	{
		// Returns the new id, or -1 on failure.
		return _dbWriter.insert(TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Update AchievementRow into database by rowId
	 * 
	 * @param args
	 *            values to be updated
	 * @param rowId
	 */
	@Override
	protected boolean Update(ContentValues args, long rowId)
	{
		// True only when a row with this id was changed.
		return _dbWriter.update(TABLE_NAME, args, KEY_ID + "=?", new String[]
		{ String.valueOf(rowId) }) > 0;
	}
	
	/**
	 * Delete Row by row id
	 * 
	 * @param rowId
	 */
	@Override
	public boolean Delete(long rowId)
	{
		return _dbWriter.delete(TABLE_NAME, KEY_ID + "=?", new String[]
		{ String.valueOf(rowId) }) > 0;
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
		{ KEY_ID, KEY_UNLOCKED, KEY_PLAYER_ID }, null, null, null, null, null);
		// Returns null for no rows. Otherwise the cursor is already on the first row.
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
		{ KEY_ID, KEY_UNLOCKED, KEY_PLAYER_ID }, KEY_ID + "=?", new String[]
		{ String.valueOf(rowID) }, null, null, null, null);
		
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
	public ArrayList<AchievementRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<AchievementRow> rows = new ArrayList<AchievementRow>();
		
		if (cursor != null)
		{
			// Do/while because the first row is already current. An empty table gives an empty
			// list.
			do
			{
				rows.add(this.getCurrentRow(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return rows;
	}
	
	/**
	 * Insert new AchievementRow
	 * 
	 * @param row
	 */
	public long Insert(AchievementRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
	}
}
