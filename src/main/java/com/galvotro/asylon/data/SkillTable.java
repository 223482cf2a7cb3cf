package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SkillTable extends BaseTable
{
	
	public static final String	TABLE_NAME				= "Skills";
	/**
	 * The column list is duplicated in TABLE_STRUCTURE, and both must match the projections and
	 * getCurrentRow.
	 */
	public static final String	CREATE_TABLE			= "create table " + TABLE_NAME + " (_id integer primary key autoincrement, "
															+"learned integer,player_id integer REFERENCES Character(_id));";
	public static final String	TABLE_STRUCTURE			= TABLE_NAME + " (_id integer primary key autoincrement, "
																+"learned integer,player_id integer REFERENCES Character(_id));";
	
	/**
	 * constants of Database SkillTable columns
	 */
	private static final String	KEY_ID					= "_id";
	private static final String	KEY_LEARNED			= "learned";
	private static final String	KEY_PLAYER_ID			= "player_id";
	
	public class SkillRow
	{
		public int id;
		public int learned;
		public int player_id;
		
		public SkillRow(int id, int learned,int player_id)
		{
			this.id = id;
			this.learned = learned;
			this.player_id = player_id;
		}
	}
	
	

	
	/** Table Column Count */
	public static final int	COLUMN_COUNT	= 3;
	
	public SkillTable()
	{
		super();
	}
	
	public SkillTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		super(writer, reader);
	}
	
	/**
	 * Create a SkillRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return SkillRow Instance
	 */
	private SkillRow getCurrentRow(Cursor cursor)
	{
		SkillRow row = null;
		
		if (cursor != null)
		{
			int i = 0;
			// Reads positions 0, 1 and 2 as _id, learned, player_id. The i++ arguments evaluate
			// left to right, so the projection order must not change.
			row = new SkillRow(cursor.getInt(i++), cursor.getInt(i++),cursor.getInt(i++));
		}
		
		return row;
	}
	
	/**
	 * Convert SkillRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(SkillRow currentRow)
	{
		// _id is left out, so inserts use the autoincrement id and updates keep the key.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_LEARNED, currentRow.learned);
		tagContent.put(KEY_PLAYER_ID, currentRow.player_id);
		return tagContent;
	}
	
	/**
	 * Insert new SkillRow into database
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
	 * Update SkillRow into database by rowId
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
		{ KEY_ID, KEY_LEARNED, KEY_PLAYER_ID }, null, null, null, null, null);
		// An empty result becomes null. Otherwise the cursor is placed on the first row.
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
		{ KEY_ID, KEY_LEARNED, KEY_PLAYER_ID }, KEY_ID + "=" + rowID, null, null, null, null, null);
		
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
	public ArrayList<SkillRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<SkillRow> rows = new ArrayList<SkillRow>();
		
		if (cursor != null)
		{
			// Do/while because the first row is already current. An empty table yields an empty
			// list, never null.
			do
			{
				rows.add(this.getCurrentRow(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return rows;
	}
	
	/**
	 * Insert new SkillRow
	 * 
	 * @param row
	 */
	public long Insert(SkillRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
	}
	
	/**
	 * Update SkillRow by its id
	 * 
	 * @param row
	 */
	public boolean Update(SkillRow row)
	{
		ContentValues updateValues = getContentValue(row);
		
		// row.id chooses the row to overwrite, and an unknown id returns false.
		return Update(updateValues, row.id);
	}
}
