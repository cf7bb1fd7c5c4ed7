/*
 * A single user-entered record stored in the userentry table: creation and send times,
 * coordinates, a state and type, two river ids, a description and a photo path. It fills in
 * BO_Base's hooks so the base Save, LoadFromId and Delete work on this table, and it refuses to
 * save when both the description and the photo path are empty. Static onCreate and onUpgrade build
 * the table and are called from DBHelper's open helper. New instances start as prepared, new-type
 * entries stamped with the current time.
 */
package com.teltavo.kilometraz.SQL;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

import java.io.File;
import java.util.UUID;

public class BO_UserEntry extends BO_Base {
    /**
     * Table name, also used by UserEntryManager's raw queries.
     */
    static public final String TBNAME = "userentry";
    private static final String COLUMN_DATECREATED = "datecreated";
    private static final String COLUMN_DATESENDED = "datesended";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGTITUDE = "longtitude";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_RIVERID = "riverid";
    private static final String COLUMN_RIVERRECORDID = "riverrecordid";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_PHOTOPATH = "photopath";

    /**
     * Values stored in the type column; new instances use Type_New.
     */
    public static final int Type_New = 1;
    public static final int Type_Edit = 2;

    /**
     * Values stored in the state column; UserEntryManager picks STATE_Prepared rows when looking
     * for the next entry to sync.
     */
    public static final int STATE_Prepared = 1;
    public static final int STATE_Sended = 2;

    /**
     * Milliseconds since the epoch, set when the object is built; LoadFromCursor overwrites it
     * with the stored value.
     */
    private long mDateCreated = System.currentTimeMillis();
    private long mDateSended = 0;
    private float mLatitude = 0;
    private float mLongtitude = 0;
    private int mState = STATE_Prepared;
    private int mType = Type_New;
    private int mRiverId = 0;
    private int mRiverRecordId = 0;
    /**
     * Both start empty rather than null, but a loaded row may give null, since those two columns
     * allow it.
     */
    private String mDescription = "";
    private String mPhotoPath = "";

    /**
     * Projection for LoadFromId; it includes id and dbstamp because the base LoadFromCursor reads
     * them.
     */
    private static final String[] columns = new String[]
            {
                    COLUMN_ID,
                    COLUMN_DBSTAMP,
                    COLUMN_DATECREATED,
                    COLUMN_DATESENDED,
                    COLUMN_LATITUDE,
                    COLUMN_LONGTITUDE,
                    COLUMN_STATE,
                    COLUMN_TYPE,
                    COLUMN_RIVERID,
                    COLUMN_RIVERRECORDID,
                    COLUMN_DESCRIPTION,
                    COLUMN_PHOTOPATH,
            };



    // CAN NODE FUNCTION - kooperace s potomky
    @Override
    public boolean CanSave()
    {
        // a record needs at least a description or a photo
        if( Utils.IsNullOrEmpty(mDescription) && Utils.IsNullOrEmpty(mPhotoPath) )
            return SetError(1, R.string.UserEntry_Valid1);
        // SetError returns false, so a failed check stops Save before the database is opened; with
        // a description or a photo path present the base rule decides.
        return super.CanSave();
    }

    @Override
    public boolean CanDelete()
    {
        // Adds no rule of its own, so deletion is governed only by the base.
        return super.CanDelete();
    }



    // DATABASE
    @Override
    protected String TB_NAME()
    {
        return TBNAME;
    }

    @Override
    protected void ValuesForSave(ContentValues values)
    {
        // Every NOT NULL column of the table is written here, so an insert carries all of them;
        // dbstamp comes from the base.
        values.put(COLUMN_DATECREATED, mDateCreated);
        values.put(COLUMN_DATESENDED, mDateSended);
        values.put(COLUMN_LATITUDE, mLatitude);
        values.put(COLUMN_LONGTITUDE, mLongtitude);
        values.put(COLUMN_STATE, mState);
        values.put(COLUMN_TYPE, mType);
        values.put(COLUMN_RIVERID, mRiverId);
        values.put(COLUMN_RIVERRECORDID, mRiverRecordId);
        values.put(COLUMN_DESCRIPTION, mDescription);
        values.put(COLUMN_PHOTOPATH, mPhotoPath);
    }

    @Override
    protected String[] TB_COLUMNS()
    {
        return columns;
    }

    @Override
    public boolean LoadFromCursor(Cursor cursor)
    {
        // Columns are found by name, so this works with both the fixed projection and the SELECT *
        // queries of UserEntryManager.
        mDateCreated = cursor.getLong(cursor.getColumnIndex(COLUMN_DATECREATED));
        mDateSended = cursor.getLong(cursor.getColumnIndex(COLUMN_DATESENDED));
        mLatitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_LATITUDE));
        mLongtitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_LONGTITUDE));
        mState = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
        mType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        mRiverId = cursor.getInt(cursor.getColumnIndex(COLUMN_RIVERID));
        mRiverRecordId = cursor.getInt(cursor.getColumnIndex(COLUMN_RIVERRECORDID));
        mDescription = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        mPhotoPath = cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOPATH));
        // The base call sets id and stamp last and returns true.
        return super.LoadFromCursor(cursor);
    }

    static public void onCreate(SQLiteDatabase db)
    {
        // Dropping first lets onUpgrade reuse this method, which discards every stored entry.
        db.execSQL("DROP TABLE IF EXISTS " + BO_UserEntry.TBNAME);
        // An id declared INTEGER PRIMARY KEY is SQLite's rowid, so insert assigns it and returns
        // it.
        String query = "CREATE TABLE " + BO_UserEntry.TBNAME +
                " (" +
                BO_UserEntry.COLUMN_ID + " INTEGER PRIMARY KEY," +
                BO_UserEntry.COLUMN_DBSTAMP + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_DATECREATED + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_DATESENDED + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_LATITUDE + " REAL NOT NULL," +
                BO_UserEntry.COLUMN_LONGTITUDE + " REAL NOT NULL," +
                BO_UserEntry.COLUMN_STATE + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_TYPE + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_RIVERID + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_RIVERRECORDID + " INTEGER NOT NULL," +
                BO_UserEntry.COLUMN_DESCRIPTION + " TEXT NULL," +
                BO_UserEntry.COLUMN_PHOTOPATH + " TEXT NULL" +
                ");";
        db.execSQL(query);
    }
    static public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change rebuilds the table from scratch, so stored rows do not survive an
        // upgrade.
        onCreate(db);
    }



    // GETTERS AND SETTERS
    public long getDateCreated() {
        return mDateCreated;
    }

    /**
     * The setters do no range checks; values reach the database as given at the next Save.
     */
    public void setDateCreated(long mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public long getDateSended() {
        return mDateSended;
    }

    public void setDateSended(long mDateSended) {
        this.mDateSended = mDateSended;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float mLatitude) {
        this.mLatitude = mLatitude;
    }

    public float getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(float mLongtitude) {
        this.mLongtitude = mLongtitude;
    }

    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getRiverId() {
        return mRiverId;
    }

    public void setRiverId(int mRiverId) {
        this.mRiverId = mRiverId;
    }

    public int getRiverRecordId() {
        return mRiverRecordId;
    }

    public void setRiverRecordId(int mRiverRecordId) {
        this.mRiverRecordId = mRiverRecordId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public void setPhotoPath(String mPhotoPath) {
        this.mPhotoPath = mPhotoPath;
    }

    public String getStateText()
    {
        // Any state other than STATE_Prepared gets the sent text.
        if( mState == STATE_Prepared) return "Připraven k odeslání";
        else return "Odeslán";
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a BO_UserEntry.
        if (o == null || getClass() != o.getClass()) return false;

        BO_UserEntry entry = (BO_UserEntry) o;

        // Compares content only: id, stamp and both dates are left out, so a saved entry and an
        // unsaved copy with the same fields are equal. Float.compare counts NaN as equal to NaN
        // and 0.0 as different from -0.0.
        if (Float.compare(entry.mLatitude, mLatitude) != 0) return false;
        if (Float.compare(entry.mLongtitude, mLongtitude) != 0) return false;
        if (mState != entry.mState) return false;
        if (mType != entry.mType) return false;
        if (mRiverId != entry.mRiverId) return false;
        if (mRiverRecordId != entry.mRiverRecordId) return false;
        // TextUtils.equals also takes the nulls that a row's description or photo path may hold.
        if (!TextUtils.equals(mDescription, entry.mDescription)) return false;
        return TextUtils.equals(mPhotoPath, entry.mPhotoPath);

    }

    public static String GenerateNewPhotoPath()
    {
        // App-specific external pictures directory; it is null when external storage is not
        // available, and then the empty path is returned.
        File filesDir = KilometrazApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(filesDir == null) return "";
        // A random UUID keeps names unique, giving KIL_ followed by the UUID and .jpg; only the
        // path is built, no file is created.
        UUID uuid = UUID.randomUUID();
        File file = new File(filesDir,"KIL_"+uuid.toString()+".jpg");
        return file.getPath();
    }
}
