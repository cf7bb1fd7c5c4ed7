/*
 * Owns the app's SQLite database through a private SQLiteOpenHelper and hands out the open
 * connection under an in-process lock flag. Each getDatabaseOpened call waits for the flag,
 * polling every 500 ms for up to 7 s, sets it and returns the shared connection; closeDatabase
 * closes the connection and clears the flag, so every successful open needs exactly one close. The
 * lock is not tied to a thread: a second open before the close, even from the same thread, waits
 * the full timeout and gets null. Static helpers convert calendars, booleans and quoted strings
 * for storage.
 */
package com.teltavo.kilometraz.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.teltavo.kilometraz.System.KilometrazApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class DBHelper
{
    protected static final String DATABASE_NAME = "ekilometraz";
    /**
     * Raising this makes the open helper call onUpgrade, which rebuilds the userentry table.
     */
    protected static final int DATABASE_VERSION = 2;
    private Context mContext = null;
    private SQLiteOpenHelper openHelper;
    /**
     * Lock flag, changed only inside synchronized blocks on this instance.
     */
    private boolean m_isDbLocked;
    /**
     * Last connection handed out; closeDatabase closes and clears it.
     */
    private SQLiteDatabase m_db;


    public DBHelper(Context context) {
        mContext = context.getApplicationContext();
        openHelper = new DatabaseHelper(mContext);
    }


    private class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Runs inside the DBHelper constructor and resets the outer lock state.
            m_isDbLocked = false;
            m_db = null;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Called by SQLiteOpenHelper on the first open of a database file with no schema yet.
            BO_UserEntry.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            BO_UserEntry.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private SQLiteOpenHelper getOpenHelper()
    {
        return openHelper;
    }

    // SAFETY AND OPEN CLOSE DATABASE
    public SQLiteDatabase getDatabaseOpenedReadable()
    {
        // Worked timing: with the lock held elsewhere the loop tries about 14 times, 500 ms apart,
        // then returns null; an interrupt only cuts a sleep short.
        long timeout = System.currentTimeMillis()+7000; // timeout 7s

        while( !LockDb() )
        {
            KilometrazApplication.Log("Locked DB test");
            if( System.currentTimeMillis()>timeout ) return null;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) { }
        }
        // An open that throws releases the lock, so later callers are not locked out.
        try {
            m_db = getOpenHelper().getReadableDatabase();
        } catch (RuntimeException e) { UnLockDb(); throw e; }
        return m_db;
    }

    public SQLiteDatabase getDatabaseOpenedWritable()
    {
        long timeout = System.currentTimeMillis()+7000; // timeout 7s

        while( !LockDb() )
        {
            KilometrazApplication.Log("Locked DB test");
            if( System.currentTimeMillis()>timeout ) return null;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) { }
        }

        try {
            m_db = getOpenHelper().getWritableDatabase();
        } catch (RuntimeException e) { UnLockDb(); throw e; }
        return m_db;
    }

    public boolean closeDatabase()
    {
        // With nothing open this only clears the flag, and it returns false if the flag was
        // already clear.
        if ( (m_db != null) && (m_db.isOpen()) ) m_db.close();
        m_db = null;
        return UnLockDb();
    }

    private boolean LockDb()
    {
        synchronized(this)
        {
            // Test and set happen in one synchronized block, so two threads cannot both take the
            // lock.
            if( m_isDbLocked ) return false;
            m_isDbLocked = true;
        }
        return true;
    }

    private boolean UnLockDb()
    {
        synchronized(this)
        {
            if( !m_isDbLocked ) return false;
            m_isDbLocked = false;
        }
        return true;
    }

    // HELP functions
    public static long DbSetCalendar(Calendar calendar)
    {
        // Calendars are stored as epoch milliseconds and read back in the default time zone by
        // DbGetCalendar.
        return calendar.getTimeInMillis();
    }

    public static Calendar DbGetCalendar(long timestamp)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    public static String StringToDB(String str)
    {
        // Doubles single quotes for use inside single-quoted SQL literals, e.g. it's becomes it''s.
        return str.replace("'", "''");
    }

    public void SaveToSDCard()
    {

        // Copies the database file only when external storage is writable and the file exists; any
        // exception is logged and not rethrown.
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite())
            {
                File currentDB = new File(data, "//data//com.teltavo.poipocket//databases//" + DATABASE_NAME);
                File backupDB = new File(sd, "backupdb//"+DATABASE_NAME+".db");

                if (currentDB.exists())
                {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    KilometrazApplication.Log("Save DB to " + backupDB.getPath());
                }
            }
        }
        catch (Exception e)
        {
            KilometrazApplication.Log("Error " + e.toString());
        }
    }

    public static boolean DbGetBoolean(int num)
    {
        // Any nonzero value reads as true.
        if (num==0) return false;
        return true;
    }

    public static int DbSetBoolean(boolean value)
    {
        if (value) return 1;
        return 0;
    }
}
