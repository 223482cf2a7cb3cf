package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LevelTable extends BaseTable
{
	
	public static final String	TABLE_NAME				= "Levels";
	/**
	 * The column list is repeated in TABLE_STRUCTURE. Keep both, the two projections and the read
	 * order in getCurrentRow in step.
	 */
	public static final String	CREATE_TABLE			= "create table " + TABLE_NAME + " (_id integer primary key autoincrement, "
															+"unlocked integer,multiplayer integer,score integer,stars integer," +
																		"dungeon_id integer REFERENCES Dungeons(_id)," +
																			"player_id integer REFERENCES Character(_id));";
	public static final String	TABLE_STRUCTURE			= TABLE_NAME + " (_id integer primary key autoincrement, "
																+"unlocked integer,multiplayer integer,score integer,stars integer," +
																			"dungeon_id integer REFERENCES Dungeons(_id)," +
																				"player_id integer REFERENCES Character(_id));";
	
	/**
	 * constants of Database LevelTable columns
	 */
	private static final String	KEY_ID					= "_id";
	private static final String	KEY_UNLOCKED			= "unlocked";
	private static final String	KEY_MULTIPLAYER			= "multiplayer";
	private static final String	KEY_SCORE				= "score";
	private static final String	KEY_STARS				= "stars";
	private static final String	KEY_DUNGEON_ID			= "dungeon_id";
	private static final String	KEY_PLAYER_ID			= "player_id";
	
	public class LevelRow
	{
		public int id;
		public int unlocked;
		/**
		 * Held as a boolean here but stored as an integer column, 1 for true and 0 for false.
		 */
		public boolean multiplayer;
		public int score;
		public int stars;
		public int dungeon_id;
		public int player_id;
		
		public LevelRow(int id, int unlocked,boolean multiplayer ,int score, int stars, int dungeon_id,int player_id)
		{
			this.id = id;
			this.unlocked = unlocked;
			this.multiplayer = multiplayer;
			this.score = score;
			this.stars = stars;
			this.dungeon_id = dungeon_id;
			this.player_id = player_id;
		}
	}
	
	

	
	/** Table Column Count */
	public static final int	COLUMN_COUNT	= 6;
	
	public LevelTable()
	{
		super();
	}
	
	public LevelTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		super(writer, reader);
	}
	
	/**
	 * Create a LevelRow Instance from Cursor
	 * 
	 * @param cursor
	 * @return LevelRow Instance
	 */
	private LevelRow getCurrentRow(Cursor cursor)
	{
		LevelRow row = null;
		
		if (cursor != null)
		{
			int i = 0;
			// Positions 0 to 6 follow the projection order: _id, unlocked, multiplayer, score,
			// stars, dungeon_id, player_id. The multiplayer column reads true only when it holds
			// exactly 1; 0 or any other value reads false.
			row = new LevelRow(cursor.getInt(i++), cursor.getInt(i++),cursor.getInt(i++)==1 ? true:false, cursor.getInt(i++),
					cursor.getInt(i++), cursor.getInt(i++),cursor.getInt(i++));
		}
		
		return row;
	}
	
	/**
	 * Convert LevelRow Instance to ContentValues
	 * 
	 * @param currentRow
	 * @return ContentValues Instance
	 */
	private ContentValues getContentValue(LevelRow currentRow)
	{
		// _id is not written, so inserts take the autoincrement id and updates keep the key.
		ContentValues tagContent = new ContentValues();
		tagContent.put(KEY_UNLOCKED, currentRow.unlocked);
		// Writes 1 or 0, the two values getCurrentRow maps back unchanged.
		tagContent.put(KEY_MULTIPLAYER, currentRow.multiplayer ? 1 : 0);
		tagContent.put(KEY_SCORE, currentRow.score);
		tagContent.put(KEY_STARS, currentRow.stars);
		tagContent.put(KEY_DUNGEON_ID, currentRow.dungeon_id);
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
		// Returns the new row id, or -1 if the insert fails.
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
		// True only when a row with this id was found and changed.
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
		{ KEY_ID, KEY_UNLOCKED,KEY_MULTIPLAYER, KEY_SCORE, KEY_STARS , KEY_DUNGEON_ID, KEY_PLAYER_ID }, null, null, null,
		null, null);
		// An empty result is turned into null. A non-empty result is positioned on its first row
		// before returning.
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
		{ KEY_ID, KEY_UNLOCKED,KEY_MULTIPLAYER, KEY_SCORE, KEY_STARS , KEY_DUNGEON_ID, KEY_PLAYER_ID }, KEY_ID + "=" + rowID,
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
	public ArrayList<LevelRow> getAllRow()
	{
		Cursor cursor = this.FetchAll();
		
		ArrayList<LevelRow> rows = new ArrayList<LevelRow>();
		
		if (cursor != null)
		{
			// A do/while is used because the cursor already points at the first row. Starting with
			// moveToNext would drop that row.
			do
			{
				rows.add(this.getCurrentRow(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return rows;
	}
	
	/**
	 * Insert new LevelRow
	 * 
	 * @param row
	 */
	public long Insert(LevelRow row)
	{
		ContentValues initialValues = getContentValue(row);
		
		return Insert(initialValues);
	}
	
	/**
	 * Update LevelRow by its id
	 * 
	 * @param row
	 */
	public boolean Update(LevelRow row)
	{
		ContentValues updateValues = getContentValue(row);
		
		// row.id picks the target row and is not itself among the updated values.
		return Update(updateValues, row.id);
	}
}
