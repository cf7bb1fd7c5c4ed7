/*
 * Keeps the app's settings in the default SharedPreferences, mostly as getter and setter pairs.
 * Each one fetches the store again through the saved application context and uses a fixed key.
 * Getters pass a built-in default for when nothing was saved. Persisted setters save at once with
 * commit, which writes synchronously on the calling thread. The last filter is stored as Gson
 * JSON, and the last river's default depends on tourist mode.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.Data.RiverRecordFilter;

@SuppressWarnings("ALL")
public class Preferences
{
    /**
     * These strings are the keys in the stored file. Renaming one leaves the saved value under the
     * old key, so the getter falls back to its default.
     */
    private static final String PREF_UseGPS = "UseGPS";
    private static final String PREF_DataOnlyOnWifi = "DataOnlyOnWifi";
    private static final String PREF_LASTLOCALSYNCTICK="LastLocalSyncTick";
    private static final String PREF_LastRiverId ="LastRiverId";
    private static final String PREF_LASTVERSIONINFO = "LastVersionInfo";

    /**
     * Unlike the other keys this one is package-private, so classes in this package can use the
     * device id key directly.
     */
    static final String PREF_DeviceId = "DeviceId";

    private static final String PREF_Language = "Language";
    private static final String PREF_SPEEDMEASURE_STARTTICK="SpeedMeasureStartTick";
    private static final String PREF_SPEEDMEASURE_STARTDISTANCE="SpeedMeasureStartDistance";
    private static final String PREF_SPEEDMEASURE_RIVERID="SpeedMeasureRiverID";
    private static final String PREF_LastFilter="LastFilter";
    private static final String PREF_FIRSTSTART="FirstStart";
    private static final String PREF_MapType = "MapType";
    private static final String PREF_LastPassabilityTick="lastPassabilitytick";
    private static final String PREF_LastPassability="lastpassability";
    private static final String PREF_UserEditName="UserEditName";
    private static final String PREF_UserEditCheck="UserEditCheck";
    private static final String PREF_RiverAxis="RiverAxis";
    private static final String PREF_ShowTime="ShowTime";
    private static final String PREF_Speed="Speed";


    /**
     * Held only in memory, so it is false on each new instance and never written to the
     * preferences file.
     */
    private boolean mLocationServiceEnable;
    public boolean getLocationServiceEnable(){return mLocationServiceEnable;}
    public void setLocationServiceEnable(boolean en){mLocationServiceEnable = en;}

    private Context mContext;
    

    public Preferences(Context ctx) {
        mLocationServiceEnable = false;
        // Keeping the application context instead of the given one stops this object from holding
        // on to an activity that passed itself in.
        this.mContext = ctx.getApplicationContext();
    }

    /**
     * Defaults to true, and setDrawRiverAxis writes the same key.
     */
    public boolean getDrawRiverAxisOnMap()
    {  	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	return prefs.getBoolean(PREF_RiverAxis, true);
    }

    public void setDrawRiverAxis(boolean showRiverAxis) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putBoolean(PREF_RiverAxis, showRiverAxis);
        ed.commit();       
    }
    
    public int getMapType()
    {  	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// The satellite map is used when nothing was saved.
    	return prefs.getInt(PREF_MapType, GoogleMap.MAP_TYPE_SATELLITE);
    }

    /**
     * Any int is stored without a range check, and getMapType hands back the same int.
     */
    public void setMapType(int mapType) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putInt(PREF_MapType, mapType);
        ed.commit();       
    }
    
    /**
     * Empty text when no name was saved.
     */
    public String getUserEditName()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	return prefs.getString(PREF_UserEditName, "");    	
    }
  
    public void setUserEditName(String txt) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putString(PREF_UserEditName, txt);
        ed.commit();       
    }
    
    public boolean getUserEditCheck()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// False until a value is saved.
    	return prefs.getBoolean(PREF_UserEditCheck, false);    	
    }
  
    public void setUserEditCheck(boolean userEditCheck) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putBoolean(PREF_UserEditCheck, userEditCheck);
        ed.commit();       
    }


    /**
     * NetworkUtils.IsOnlineForLongOperations reads this and, when it is true, demands a connected
     * Wi-Fi network. It is off by default.
     */
    public boolean getDataOnlyOnWifi()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(PREF_DataOnlyOnWifi, false);
    }

    public void setDataOnlyOnWifi(boolean dataOnlyOnWifi) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putBoolean(PREF_DataOnlyOnWifi, dataOnlyOnWifi);
        ed.commit();
    }

    public boolean getUseGPS()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // True when never saved.
        return prefs.getBoolean(PREF_UseGPS, true);
    }


    public long getLastLocalSyncTick()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns 0 when no sync tick was ever saved.
        return prefs.getLong(PREF_LASTLOCALSYNCTICK, 0);
    }

    public void setLastLocalSyncTick(long newTick)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putLong(PREF_LASTLOCALSYNCTICK, newTick);
        ed.commit();
    }

    /**
     * When nothing is saved, the default depends on the mode: RiverManager.river_Sazava in tourist
     * mode, otherwise 51. A saved id is returned in both modes.
     */
    public int getLastRiverId() {
        if (KilometrazApplication.IsTouristMode())
        {
            return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_LastRiverId, RiverManager.river_Sazava);
        }

        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_LastRiverId, 51); // domyślnie doubrava
    }

    public void setLastRiverId(int riverId)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putInt(PREF_LastRiverId, riverId);
        ed.commit();
    }
    

    /**
     * Returns null when nothing is saved, and also when the stored text fails to parse, because
     * the exception is swallowed; callers must handle null.
     */
    public RiverRecordFilter.FiltrData getLastFiltr()
    {
        String stt= PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREF_LastFilter, "");
        if (!Utils.IsNullOrEmpty(stt))
        {
            try
            {
                Gson gson = new Gson();
                return gson.fromJson(stt, RiverRecordFilter.FiltrData.class);
            }
            catch (Exception e)
            {
            }
        }
        return null;
    }

    /**
     * Gson stores the filter's fields by name, so renaming a FiltrData field makes older saved
     * JSON lose that value when read. A null filter is saved as "null" and read back as null.
     */
    public void setLastFiltr(RiverRecordFilter.FiltrData lastFilter)
    {
        Gson gson= new Gson();
        String stt=gson.toJson(lastFilter);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putString(PREF_LastFilter, stt);
        ed.commit();
    }


    public Long GetFirstStart() {
        // Returns 0 when the first start was never saved.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(PREF_FIRSTSTART, 0);
    }

    /**
     * Takes a boxed Long, but putLong needs a primitive, so passing null throws a
     * NullPointerException on unboxing.
     */
    public void SetFirstStart(Long dt)  {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putLong(PREF_FIRSTSTART, dt);
        ed.commit();
    }

    public int GetLastVersionInfoNumber() {
        // Returns 0 until a number is saved.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_LASTVERSIONINFO, 0);
    }

    public void SetLastVersionInfoNumber(int dt)  {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putInt(PREF_LASTVERSIONINFO, dt);
        ed.commit();
    }

    public String getDeviceId()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Empty text when no device id was saved.
        return prefs.getString(PREF_DeviceId, "");
    }
    public void setDeviceId(String dt)  {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putString(PREF_DeviceId, dt);
        ed.commit();
    }

    /**
     * The passability text and its tick are written by separate calls, so a reader can see one
     * updated without the other.
     */
    public String getLastPassability()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	return prefs.getString(PREF_LastPassability, "");    	
    }
  

    public void setLastPassability(String sp) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putString(PREF_LastPassability, sp);
        ed.commit();
    }

    public long getLastPassabilityTick()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns 0 when no tick was saved.
        return prefs.getLong(PREF_LastPassabilityTick, 0);
    }

    public void setLastPassabilityTick(long newTick)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putLong(PREF_LastPassabilityTick, newTick);
        ed.commit();
    }

    public String GetLanguage()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The language is kept as a string, with Lan_nolan as the default.
        return prefs.getString(PREF_Language, LocaleManager.Lan_nolan);
    }
    public void SetLanguage(String lang)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putString(PREF_Language, lang);
        ed.commit();
    }

    /**
     * As with SetFirstStart, passing a null Boolean to the setter throws when it is unboxed for
     * putBoolean.
     */
    public Boolean GetShowTime()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(PREF_ShowTime, false);
    }
    public void SetShowTime(Boolean v)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putBoolean(PREF_ShowTime, v);
        ed.commit();
    }

    public int GetSpeed()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to 500 when never saved; SetSpeed stores any int without a range check.
        return prefs.getInt(PREF_Speed, 500);
    }
    public void SetSpeed(int v)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putInt(PREF_Speed, v);
        ed.commit();
    }


    /**
     * The start tick, start distance and river id of a speed measure are three keys, each saved by
     * its own commit, so together they are not updated atomically. Each reads 0 when unset.
     */
    public long getSpeedMeasure_StartTick()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getLong(PREF_SPEEDMEASURE_STARTTICK, 0);
    }
    public void setSpeedMeasure_StartTick(long newStartTick)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putLong(PREF_SPEEDMEASURE_STARTTICK, newStartTick);
        ed.commit();
    }

    public long getSpeedMeasure_StartDistance()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getLong(PREF_SPEEDMEASURE_STARTDISTANCE, 0);
    }
    public void setSpeedMeasure_StartDistance(long newStartDistance)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putLong(PREF_SPEEDMEASURE_STARTDISTANCE, newStartDistance);
        ed.commit();
    }

    public int getSpeedMeasure_RiverId()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt(PREF_SPEEDMEASURE_RIVERID, 0);
    }
    public void setSpeedMeasure_RiverId(int newRiverId)
    {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        ed.putInt(PREF_SPEEDMEASURE_RIVERID, newRiverId);
        ed.commit();
    }


}
