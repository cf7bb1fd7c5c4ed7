/*
 * Application singleton that lazily sets up shared state: the database helper, preferences,
 * passability manager, global data parsed from the bundled data.json, the UI language and the
 * currently loaded river. getInstance runs Init on every call, but Init does its work only once,
 * so any code that reaches the app through getInstance finds it ready. It also derives a
 * persistent device id, guards background sync with a flag that is set from outside, and looks up
 * external subjects in the global data.
 */
package com.teltavo.kilometraz.System;

import android.app.Application;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.teltavo.kilometraz.Data.RiverDataManager;
import com.teltavo.kilometraz.JsonData.AndroidData;
import com.teltavo.kilometraz.JsonData.ExternalSubject;
import com.teltavo.kilometraz.JsonData.River;
import com.teltavo.kilometraz.Passibility.PassibilityManager;
import com.teltavo.kilometraz.SQL.DBHelper;
import com.teltavo.kilometraz.ServerAPI.KilomentrazService;
import com.teltavo.kilometraz.ServerAPI.WakefulIntentService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class KilometrazApplication extends Application
{
    public static final int VersionInfoNumber = 36;

    private static KilometrazApplication instance;


    private int mCurrentRiverId;
    private RiverDataManager mRiverDataManager;
    private DBHelper mDBHelper;
    private Preferences mPreferences;

    private boolean mIsInit = false;

    private boolean mIsSyncing;

    public AndroidData GlobalData;

    private PassibilityManager mPassabilityManager;

    public KilometrazApplication() {
        // Android creates the Application object before onCreate, so instance is set as soon as
        // the process starts.
        instance = this;
    }

    public static KilometrazApplication getInstance()
    {
        // After the first run, Init returns at once, so later calls cost only a flag check.
        instance.Init();
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    public int getCurrentRiverId()
    {
        return mCurrentRiverId;
    }

    public RiverDataManager getRiverDataManager() { return mRiverDataManager; }

    public void Init()
    {
        if(mIsInit)
            return;

        KilometrazApplication.Log("APP environment - INIT");

        mDBHelper = new DBHelper(this);
        mPreferences = new Preferences(this);
        mPassabilityManager = new PassibilityManager();
        LoadGlobalData();
        mIsSyncing = false;
        // The flag is set before the calls below because LocaleManager.Init calls getInstance
        // again; with the flag already true, that nested call skips Init instead of recursing.
        mIsInit = true;

        mPassabilityManager.Init();
        LocaleManager.Init();

        // This needs mPreferences, so it runs after preferences are created; it reopens the river
        // chosen last time.
        LoadRiver(mPreferences.getLastRiverId());
    }

    private void LoadGlobalData()
    {
        AssetManager assetManager = getAssets();
        StringBuilder buf = new StringBuilder();

        InputStream json = null;
        try {
            json = assetManager.open("data.json");
            // The asset is read as windows-1250 text, and its lines are joined without separators
            // before Gson parses them.
            BufferedReader in = new BufferedReader(new InputStreamReader( json, "windows-1250" ) );
            String str;
            while ( ( str = in.readLine() ) != null ) {
                buf.append(str);
            }
            in.close();
        } catch (IOException e) {
        }

        Log(buf.toString());

        Gson gson = new Gson();
        GlobalData = gson.fromJson(buf.toString(), AndroidData.class);


        // Rivers are ordered by name using case-sensitive String order.
        Collections.sort(GlobalData.listRiver, new Comparator<River>() {
            @Override
            public int compare(River river, River river2) {
                return river.Name.compareTo(river2.Name);
            }
        });
    }

    public void LoadRiver(int riverIdInfo)
    {
        mCurrentRiverId = riverIdInfo;

        // Storing the id here makes Init reopen this river on the next start.
        mPreferences.setLastRiverId(riverIdInfo);

        mRiverDataManager = new RiverDataManager();
        mRiverDataManager.LoadRiverData(this, mCurrentRiverId, mPreferences);
    }


    public Preferences getPreferences() { return mPreferences; }

    public String getDevicId()
    {
        String id = getPreferences().getDeviceId();

        // The id is created once and cached in preferences, so later calls return the same string.
        if (id.equals("")) {
            // get id
            String android_id = Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            UUID uuid = null;
            try {
                // A name-based UUID from ANDROID_ID gives the same result for the same id; the one
                // listed constant, an empty id or an encoding error fall back to a random UUID.
                if (!"9774d56d682e549c".equals(android_id)
                        && !"".equals(android_id))
                    uuid = UUID.nameUUIDFromBytes(android_id
                            .getBytes("utf8"));
            } catch (Exception e) {
            }
            if (uuid == null) {
                uuid = UUID.randomUUID();
            }

            id = uuid.toString();
            getPreferences().setDeviceId(id);
        }

        return id;
    }


    public static boolean IsTouristMode() { return true; }

    public static boolean IsWWMode() { return false; }


    public static void Log(String msg)
    {
        if(DEV_MODE())
            Log.i("Kilometraz", msg);
    }

    public static boolean DEV_MODE() { return false; }

    public DBHelper getDBHelper() {
        return mDBHelper;
    }


    public void CallSync()
    {
        // A new request is skipped while a sync is marked as running; the flag changes only
        // through setIsSyncing.
        if(mIsSyncing)
            return;

        WakefulIntentService.sendWakefulWork(this, KilomentrazService.class);
    }

    public void setIsSyncing(boolean isSyncing) { mIsSyncing = isSyncing; }

    public boolean getIsSyncing() { return mIsSyncing; }

    public PassibilityManager getPassibilityManager()
    {
        return mPassabilityManager;
    }


    public ExternalSubject getExternalSubjectByPartnerId(Integer partnerId)
    {
        for(ExternalSubject subject : GlobalData.listExternalSubject)
        {
            // A linear scan returns the first subject whose PartnerId equals the argument, or null
            // when none matches; subjects with a null PartnerId are skipped.
            if(subject.PartnerId() != null && subject.PartnerId().equals(partnerId)) {
                return subject;
            }
        }

        return null;
    }



}
