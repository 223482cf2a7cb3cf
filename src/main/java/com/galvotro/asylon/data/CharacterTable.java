package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

/**
 * @brief
 * Database Table of Character (the partners), made by GameData.onCreate
 */
public class CharacterTable extends BaseTable
{
	
	public static final String	TABLE_NAME				= "Character";
	
	/**
	 * constants of Database CharacterTable columns
	 */
	private static final String	KEY_ID					= "_id";
	private static final String	KEY_NAME				= "name";
	private static final String	KEY_VIEWTYPE			= "viewtype";
	private static final String	KEY_CURRENT				= "current";
	
	public class CharacterRow
	{
		public int		id;
		public String	name;
		public int		viewType;
		/**
		 * Held as a boolean here but stored as an integer column, 1 for true and 0 for false.
		 */
		public boolean	current;
		
		public CharacterRow(int id, String name, int viewType, boolean current)
		{
			this.id = id;
			this.name = name;
			this.viewType = viewType;
			this.current = current;
		}
	}
	
	public CharacterTable()
	{
		super();
	}
	
	/**
	 * Create a CharacterRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return CharacterRow Instance
	 */
	private CharacterRow getCurrentRow(Cursor cursor)
	{
		CharacterRow row = null;
		
		if (cursor != null)
		{
			int i = 0;
			// Positions 0 to 3 follow the projection order: _id, name, viewtype, current. The
			// current flag reads true only when the column holds exactly 1.
			row = new CharacterRow(cursor.getInt(i++), cursor.getString(i++), cursor.getInt(i++), cursor.getInt(i++) == 1);
		}
		
		return row;
	}
	
	/**
	 * Convert CharacterRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(CharacterRow currentRow)
	{
		// _id is omitted, so an insert gets the autoincrement id and an update leaves the key
		// alone.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_NAME, currentRow.name);
		tagContent.put(KEY_VIEWTYPE, currentRow.viewType);
		tagContent.put(KEY_CURRENT, currentRow.current ? 1 : 0);
		return tagContent;
	}
	
	/**
	 * Insert new CharacterRow into database
	 * 
	 * @param initialValues
	 *            values to be inserted
	 */
	@Override
	protected long Insert(ContentValues initialValues)
	{
		// Returns the new id, or -1 on failure, for example a null name against the not null
		// column.
		return _dbWriter.insert(TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Update CharacterRow into database by rowId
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
		{ KEY_ID, KEY_NAME, KEY_VIEWTYPE, KEY_CURRENT }, null, null, null, null, null);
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
		{ KEY_ID, KEY_NAME, KEY_VIEWTYPE, KEY_CURRENT }, KEY_ID + "=?", new String[]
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
	public ArrayList<CharacterRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<CharacterRow> rows = new ArrayList<CharacterRow>();
		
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
	 * Insert new CharacterRow
	 * 
	 * @param row
	 */
	public long Insert(CharacterRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
	}
	
	/**
	 * Update CharacterRow by its id
	 * 
	 * @param row
	 */
	public boolean Update(CharacterRow row)
	{
		ContentValues updateValues = getContentValue(row);
		
		// row.id selects the row, and a missing id returns false.
		return Update(updateValues, row.id);
	}
}
