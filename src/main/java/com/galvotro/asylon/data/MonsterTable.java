package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MonsterTable extends BaseTable
{
	
	public static final String	TABLE_NAME				= "Monsters";
	/**
	 * The column list is duplicated in TABLE_STRUCTURE, and both must stay in step with the
	 * projections and getCurrentRow.
	 */
	public static final String	CREATE_TABLE			= "create table " + TABLE_NAME + " (_id integer primary key autoincrement, "
															+"unlocked integer,player_id integer REFERENCES Character(_id));";
	public static final String	TABLE_STRUCTURE			= TABLE_NAME + " (_id integer primary key autoincrement, "
																+"unlocked integer,player_id integer REFERENCES Character(_id));";
	
	/**
	 * constants of Database MonsterTable columns
	 */
	private static final String	KEY_ID					= "_id";
	private static final String	KEY_UNLOCKED			= "unlocked";
	private static final String	KEY_PLAYER_ID			= "player_id";
	
	public class MonsterRow
	{
		public int id;
		public int unlocked;
		public int player_id;
		
		public MonsterRow(int id, int unlocked,int player_id)
		{
			this.id = id;
			this.unlocked = unlocked;
			this.player_id = player_id;
		}
	}
	
	

	
	/** Table Column Count */
	public static final int	COLUMN_COUNT	= 3;
	
	public MonsterTable()
	{
		super();
	}
	
	public MonsterTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		super(writer, reader);
	}
	
	/**
	 * Create a MonsterRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return MonsterRow Instance
	 */
	private MonsterRow getCurrentRow(Cursor cursor)
	{
		MonsterRow row = null;
		
		if (cursor != null)
		{
			int i = 0;
			// Reads positions 0, 1 and 2 as _id, unlocked, player_id. The left-to-right evaluation
			// of the i++ arguments ties this to the projection order.
			row = new MonsterRow(cursor.getInt(i++), cursor.getInt(i++),cursor.getInt(i++));
		}
		
		return row;
	}
	
	/**
	 * Convert MonsterRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(MonsterRow currentRow)
	{
		// _id is omitted, so an insert gets the autoincrement id and an update leaves the key
		// alone.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_UNLOCKED, currentRow.unlocked);
		tagContent.put(KEY_PLAYER_ID, currentRow.player_id);
		return tagContent;
	}
	
	/**
	 * Insert new MonsterRow into database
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
	 * Update MonsterRow into database by rowId
	 * 
	 * @param args
	 *            values to be updated
	 * @param rowId
	 */
	@Override
	protected boolean Update(ContentValues args, long rowId)
	{
		// True only when some row with this id was changed.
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
		{ KEY_ID, KEY_UNLOCKED, KEY_PLAYER_ID }, KEY_ID + "=" + rowID, null, null, null, null, null);
		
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
	public ArrayList<MonsterRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<MonsterRow> rows = new ArrayList<MonsterRow>();
		
		if (cursor != null)
		{
			// Do/while because the first row is already current. An empty table never reaches here
			// and gives an empty list.
			do
			{
				rows.add(this.getCurrentRow(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return rows;
	}
	
	/**
	 * Insert new MonsterRow
	 * 
	 * @param row
	 */
	public long Insert(MonsterRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
	}
	
	/**
	 * Update MonsterRow by its id
	 * 
	 * @param row
	 */
	public boolean Update(MonsterRow row)
	{
		ContentValues updateValues = getContentValue(row);
		
		// row.id selects the row, and a missing id returns false.
		return Update(updateValues, row.id);
	}
}
