/*
 * Static versions of BO_Base's database open and close helpers for classes that read many rows at
 * once; each open takes the DBHelper lock, so callers must follow it with CloseDatabase.
 */
package com.teltavo.kilometraz.SQL;

import android.database.sqlite.SQLiteDatabase;

import com.teltavo.kilometraz.System.KilometrazApplication;

public class SQLManagerBase
{
    protected static SQLiteDatabase getDatabaseOpenedReadable()
    {
        return KilometrazApplication.getInstance().getDBHelper().getDatabaseOpenedReadable();
    }

    protected static SQLiteDatabase getDatabaseOpenedWritable()
    {
        return KilometrazApplication.getInstance().getDBHelper().getDatabaseOpenedWritable();
    }

    protected static boolean CloseDatabase()
    {
        return KilometrazApplication.getInstance().getDBHelper().closeDatabase();
    }
}
