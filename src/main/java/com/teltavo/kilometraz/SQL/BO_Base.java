/*
 * Base for persisted records: subclasses supply the table name, column list and their own values,
 * while Save, LoadFromId and Delete handle the shared id and dbstamp columns. Each operation opens
 * the shared database through the application's DBHelper, which holds one lock until
 * CloseDatabase, so every open here is paired with a close on the normal path. The dbstamp works
 * as an optimistic version check: Save and Delete go ahead only when the in-memory stamp equals
 * the stored one, and Save raises it. Failures return false and leave a code and a string resource
 * id readable through the error getters.
 */
package com.teltavo.kilometraz.SQL;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;

import java.io.Serializable;

public abstract class BO_Base implements Serializable
{
    // KONSTANTY
    public static final String COLUMN_DBSTAMP = "dbstamp";
    public static final String COLUMN_ID = "id";


    // zakladni omezeni databaze pro vsechny tabulky
    abstract protected void ValuesForSave(ContentValues values);
    /**
     * Table used by every query, insert, update and delete in the base.
     */
    abstract protected String TB_NAME();
    /**
     * Columns LoadFromId reads; they must include id and dbstamp, because the base LoadFromCursor
     * reads both.
     */
    abstract protected String[] TB_COLUMNS();



    // CAN NODE FUNCTION - kooperace s potomky
    public boolean CanSave()
    {
        // Save checks this hook before anything else, so an override that returns false stops the
        // save before the database is opened and should set its own error.
        return true;
    }

    /**
     * Delete checks this hook first, in the same way CanSave guards Save.
     */
    public boolean CanDelete()
    {
        return true;
    }



    // data
    protected long mId = 0;
    /**
     * Version counter mirrored in the dbstamp column; it is 0 for an unsaved record and is
     * compared with the stored value before each Save and Delete.
     */
    protected int mDbStamp = 0;
    /**
     * Only SetError changes the error fields; a successful call does not reset them to
     * ErrorCode_None, so they keep the last failure.
     */
    protected int mLastErrorCode = ErrorCode_None;
    protected int mLastErrorMessageId;
    /**
     * When true, Save skips the stamp comparison and writes mDbStamp as it is.
     */
    private boolean mDoNotChangeStamp = false;



    // SAVE
    public boolean Save()
    {
        if( !CanSave() ) return false;

        boolean result = false;
        SQLiteDatabase db = getDatabaseOpenedWritable();
        // SetError returns false, so a lock timeout ends Save with ErrorCode_DBNotOpen; no close
        // is needed because no lock was taken.
        if(db == null) return SetError(ErrorCode_DBNotOpen, R.string.BOError_DBNotOpen);

        // Worked case: loaded with stamp 3 while the row still holds 3, the stamp becomes 4 and is
        // written; if another copy saved first, the row holds 4 and this copy fails with
        // ErrorCode_DBstamp. A new record compares 0 with 0.
        if( mDbStamp == getActualDbStampInDatabase(db) || mDoNotChangeStamp)
        {
            if(!mDoNotChangeStamp) mDbStamp++;
            ContentValues values = new ContentValues();
            // Base values go in before the subclass's, so dbstamp is part of every written row.
            ValuesForSaveBase(values);
            ValuesForSave(values);
            if(mId == 0)
            {
                // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails. A failed
                // insert leaves the object unsaved, with its id and stamp as before.
                mId = db.insert(TB_NAME(), null, values);
                if(mId == -1) { mId = 0; mDbStamp--; }
            }
            else
            {
                String[] where_values = new String[]{String.valueOf(mId)};
                db.update(TB_NAME(), values, COLUMN_ID + "= ?", where_values);
            }
            // For an update the result rests only on mId being positive.
            result = IsInDatabase();
            if(!result) SetError(ErrorCode_OtherError, R.string.BOError_NotSaved);
        }
        else
        {
            SetError(ErrorCode_DBstamp, R.string.BOError_DBStamp);
        }
        // Reached on every path after a successful open, releasing the DBHelper lock.
        CloseDatabase();
        return result;
    }

    /**
     * Single-column projection used for the stamp lookup.
     */
    static public final String[] columnsDbStamp = new String[]
                         {
                                 COLUMN_DBSTAMP
                         };
    /**
     * Uses the connection Save or Delete already holds, since opening again here would wait on the
     * DBHelper lock and time out.
     */
    private int getActualDbStampInDatabase(SQLiteDatabase db)
    {
        if(mId == 0) return 0; // ještě není uložen
        int dbStamp = 0;
        Cursor cursor;
        String[] where_values = new String[]{String.valueOf(mId)};
        cursor = db.query(TB_NAME(), columnsDbStamp, COLUMN_ID + "= ?", where_values, null, null, null);
        // A row deleted meanwhile reads as 0, so a copy loaded with a stamp from 1 up fails the check.
        if(cursor.moveToFirst())
            dbStamp = cursor.getInt(cursor.getColumnIndex(COLUMN_DBSTAMP));
        cursor.close();
        return dbStamp;
    }

    private void ValuesForSaveBase(ContentValues values)
    {
        values.put(COLUMN_DBSTAMP, mDbStamp);
    }



    // LOAD
    public boolean LoadFromId(long id)
    {
        boolean result = false;
        // Reads the row with the given id through TB_COLUMNS and passes the cursor, positioned on
        // it, to LoadFromCursor; a missing id sets ErrorCode_IdNotExist and returns false.
        SQLiteDatabase db = getDatabaseOpenedReadable();
        if(db == null) return SetError(ErrorCode_DBNotOpen, R.string.BOError_DBNotOpen);
        Cursor cursor;
        String[] where_values = new String[]{String.valueOf(id)};
        cursor = db.query(TB_NAME(), TB_COLUMNS(), COLUMN_ID + "= ?", where_values, null, null, null);
        cursor.moveToFirst();
        if(cursor.getCount()>0)
        {
            result = LoadFromCursor(cursor);
        }
        else
        {
            SetError(ErrorCode_IdNotExist, R.string.BOError_IdNotExist);
        }
        cursor.close();
        CloseDatabase();
        return result;
    }

    /**
     * Overrides read their own columns and then call this to set id and stamp; the cursor must sit
     * on a row that contains both columns.
     */
    public boolean LoadFromCursor(Cursor cursor)
    {
        mId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        mDbStamp = cursor.getInt(cursor.getColumnIndex(COLUMN_DBSTAMP));
        return true;
    }



    // DELETE
    public boolean Delete()
    {
        if( !CanDelete() ) return false;
        boolean result = false;
        SQLiteDatabase db = getDatabaseOpenedWritable();
        if(db == null) return SetError(ErrorCode_DBNotOpen, R.string.BOError_DBNotOpen);
            
        // An unsaved record with stamp 0 also passes, because the stamp lookup returns 0 for id 0.
        if( mDbStamp == getActualDbStampInDatabase(db) )
        {
            String[] where_values = new String[]{String.valueOf(mId)};
            db.delete(TB_NAME(), COLUMN_ID + "= ?", where_values);
            // With the id and stamp reset, a later Save inserts a new row.
            mId = 0;
            mDbStamp = 0;
            result = true;
        }
        else
        {
            SetError(ErrorCode_DBstamp, R.string.BOError_DBStamp);
        }
        CloseDatabase();
        return result;

    }



    // HELP function
    public void setPrimaryId(long mId)
    {
        // Sets the id without touching the stamp, so a later Save updates that row instead of
        // inserting.
        this.mId = mId;
    }

    public long getId()
    {
        return mId;
    }

    public int getDBStamp()
    {
        return mDbStamp;
    }

    /**
     * Any positive id counts; a failed insert leaves 0.
     */
    public boolean IsInDatabase()
    {
        return (mId > 0);
    }

    // ERROR functions
    public int getLastErrorMessageId() {    return mLastErrorMessageId;   }
    public int getLastErrorCode()
    {
        return mLastErrorCode;
    }
    /**
     * Returns false so callers can end with return SetError(...).
     */
    protected boolean SetError(int ErrorCode, int ErrorMessageId)
    {
        mLastErrorCode = ErrorCode;
        mLastErrorMessageId = ErrorMessageId;
        return false;
    }
    /**
     * Same as the two-argument form but always records ErrorCode_OtherError.
     */
    protected boolean SetError(int ErrorMessageId)
    {
        mLastErrorCode = ErrorCode_OtherError;
        mLastErrorMessageId = ErrorMessageId;
        return false;
    }


    // ERROR CODES
    static public final int ErrorCode_None = 0;
    static public final int ErrorCode_DBstamp = 1;
    static public final int ErrorCode_IdNotExist = 2;
    static public final int ErrorCode_OtherError = 3;
    static public final int ErrorCode_DBNotOpen = 4;


    /**
     * Returns the int in the first column of the first result row, such as a count.
     */
    protected int getIntFromSQL(String SQL)
    {
        SQLiteDatabase db = getDatabaseOpenedReadable();
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        int count_value = cursor.getInt(0);
        KilometrazApplication.Log("Count=" + count_value);
        cursor.close();
        CloseDatabase();
        return count_value;
    }

    /**
     * Each call takes the DBHelper lock, so CloseDatabase must follow.
     */
    protected SQLiteDatabase getDatabaseOpenedReadable()
    {
        return KilometrazApplication.getInstance().getDBHelper().getDatabaseOpenedReadable();
    }

    protected SQLiteDatabase getDatabaseOpenedWritable()
    {
        return KilometrazApplication.getInstance().getDBHelper().getDatabaseOpenedWritable();
    }

    protected boolean CloseDatabase()
    {
        return KilometrazApplication.getInstance().getDBHelper().closeDatabase();
    }

    public boolean getDoNotChangeStamp() {
        return mDoNotChangeStamp;
    }

    public void setDoNotChangeStamp(boolean mDoNotChangeStamp) {
        this.mDoNotChangeStamp = mDoNotChangeStamp;
    }





}
