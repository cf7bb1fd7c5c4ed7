/*
 * Reads BO_UserEntry rows in ascending id order through raw queries, loading each row with the
 * entry's own LoadFromCursor. Both methods return null when the database lock is not obtained
 * within the DBHelper timeout.
 */
package com.teltavo.kilometraz.SQL;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserEntryManager extends SQLManagerBase
{

    public static List<BO_UserEntry> GetUserEntryList()
    {
        List<BO_UserEntry> resultList = new ArrayList<>();

        SQLiteDatabase db = getDatabaseOpenedReadable();
        // Null means the database could not be opened; a table with no rows gives an empty list.
        if(db == null) return null;
        Cursor cursor;
        String sql = "Select * FROM " + BO_UserEntry.TBNAME + " ORDER BY Id Asc";
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext())
        {
            BO_UserEntry record = new BO_UserEntry();
            record.LoadFromCursor(cursor);
            resultList.add(record);
        }
        cursor.close();
        CloseDatabase();
        return resultList;
    }

    public static BO_UserEntry getNextUserEntryForSync()
    {

        SQLiteDatabase db = getDatabaseOpenedReadable();
        if(db == null) return null;
        BO_UserEntry record = null;
        Cursor cursor;
        // LIMIT 1 with ascending id picks the oldest prepared entry, so the loop runs at most
        // once; the result is null when no prepared entry is left.
        String sql = "Select  * FROM " + BO_UserEntry.TBNAME + " WHERE state=" + BO_UserEntry.STATE_Prepared + " ORDER BY Id Asc LIMIT 1";
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext())
        {
            record = new BO_UserEntry();
            record.LoadFromCursor(cursor);
        }
        cursor.close();
        CloseDatabase();
        return record;
    }
}
