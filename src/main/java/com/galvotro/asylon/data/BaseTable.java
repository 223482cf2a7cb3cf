package com.galvotro.asylon.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * @brief
 * Base of every database table. It holds the writer and reader databases, which GameData hands
 * over with SetDatabases each time it opens the database.
 */
public abstract class BaseTable
{
	protected SQLiteDatabase	_dbWriter;
	protected SQLiteDatabase	_dbReader;
	
	public BaseTable()
	{
		_dbWriter = null;
		_dbReader = null;
	}
	
	public BaseTable(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		SetDatabases(writer, reader);
	}
	
	public void SetDatabases(SQLiteDatabase writer, SQLiteDatabase reader)
	{
		_dbWriter = writer;
		_dbReader = reader;
	}
	
	/**
	 * Returns the new row id, or -1 on failure.
	 */
	protected abstract long Insert(ContentValues initialValues);
	
	/**
	 * True only when a row with this id was changed.
	 */
	protected abstract boolean Update(ContentValues args, long rowId);
	
	public abstract boolean Delete(long rowId);
	
	/**
	 * Returns null for no rows; otherwise the cursor is on its first row.
	 */
	protected abstract Cursor FetchAll() throws SQLException;
	
	/**
	 * Returns null when no row has this id; otherwise the cursor is on that row.
	 */
	protected abstract Cursor FetchByID(long rowID) throws SQLException;
	
	public abstract ArrayList<?> getAllRow();
}
