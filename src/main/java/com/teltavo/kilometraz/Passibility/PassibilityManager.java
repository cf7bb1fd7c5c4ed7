/*
 * Keeps the latest per-section passability list in memory and answers lookups by section id. Init
 * restores the list from JSON saved in preferences. StartUpdatePassibility downloads a new list on
 * a new thread and saves it back, but no sooner than 30 minutes after the last successful
 * download. Lookups fall back to passability_Unknown when there is no list or no matching section.
 * Static helpers turn codes into text, tint colors and arrow drawables, and merge two codes into
 * one.
 */
package com.teltavo.kilometraz.Passibility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.JsonData.Hydrometer;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.ServerAPI.RestApiCurrentSectionPassabilityData;
import com.teltavo.kilometraz.ServerAPI.RestApiCurrentSectionPassabilityListResult;
import com.teltavo.kilometraz.ServerAPI.RestApiPassabilityData;
import com.teltavo.kilometraz.ServerAPI.ServerAPI;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

import java.util.List;

public class PassibilityManager
{
    /**
     * Codes held in RestApiPassabilityData; 0 means no data, and 5 and 6 are what
     * GetPassabilityCombination returns for its two mixed pairs.
     */
    public final static int passability_Unknown = 0;
    public final static int passability_Sjizdny = 1;
    public final static int passability_NesjizdnyMaloVody = 2;
    public final static int passability_NesjizdnyMocVody = 3;
    public final static int passability_Nedoporucujeme = 4;
    public final static int passability_CastecneMalo = 5;
    public final static int passability_CastecneMoc = 6;

    /**
     * Stays null until Init parses saved data or an update succeeds, and goes back to null when
     * the server reports failure; the update thread writes it and the lookup methods read it.
     */
    private List<RestApiCurrentSectionPassabilityData> mData = null;

    /**
     * Any parse failure leaves mData null, so unreadable saved data means no cached list rather
     * than a crash.
     */
    public void Init()
    {
        try
        {
            mData = new Gson().fromJson(KilometrazApplication.getInstance().getPreferences().getLastPassability(), new TypeToken<List<RestApiCurrentSectionPassabilityData>>(){}.getType());
        }
        catch (Exception ex)
        {
            mData = null;
        }
    }

    /**
     * Starts a new thread on each call, so the caller returns at once and sees new data only after
     * the download ends.
     */
    public void StartUpdatePassibility()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                UpdatePassibility();
            }
        }).start();
    }

    private void UpdatePassibility()
    {
        // Any exception from the request is swallowed, and mData keeps whatever it held before.
        try
        {
            ServerAPI api = new ServerAPI();
            // The tick is stored only after a success, so a failed attempt does not hold back the
            // next try.
            long time_dif = System.currentTimeMillis() - KilometrazApplication.getInstance().getPreferences().getLastPassabilityTick();
            //stahovat pouze z intervalu 30min
            if (time_dif < 1000 * 60 * 30)
            {
                // Inside 30 minutes, which is 1,800,000 ms, of the last success, nothing is
                // fetched and mData is kept.
                return;
            }
            RestApiCurrentSectionPassabilityListResult result = api.CurrentSectionPassabilityList();

            if (result.IsResultOk)
            {
                mData = result.Data;
                // Tick and JSON are saved together, so the next Init restores this exact list and
                // the 30-minute window starts now.
                KilometrazApplication.getInstance().getPreferences().setLastPassabilityTick(System.currentTimeMillis());
                KilometrazApplication.getInstance().getPreferences().setLastPassability(new Gson().toJson(mData));
            }
            else
            {
                // A failed result drops the list in memory, so lookups give Unknown until the next
                // success; the saved JSON stays for the next Init.
                mData = null;
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * True while any list is held, even an empty one; false after a failed update or unreadable
     * saved data.
     */
    public boolean IsPassabilityAvailable()
    {
        return (mData != null);
    }

    public int getPassability(int sectionId)
    {
        RestApiPassabilityData data = GetPassabilityData(sectionId);

        if (data == null)
        {
            return passability_Unknown;

        }
        else
        {
            return data.Passability;
        }
    }

    public int getRaftPassability(int sectionId)
    {
        RestApiPassabilityData data = GetPassabilityData(sectionId);
        if (data == null) return passability_Unknown;

        return data.RaftPassability;
    }

    /**
     * Scans in order and returns the first non-null LastPassability among entries whose
     * SectionPassability.Id equals sectionId, moving past matching entries that lack one.
     * Otherwise it returns a new record with both codes Unknown and an empty description, so it
     * never returns null.
     */
    public RestApiPassabilityData GetPassabilityData(int sectionId)
    {
        if (mData != null)
        {
            for (int i = 0; i < mData.size(); i++)
            {
                if ((mData.get(i).SectionPassability.Id == sectionId))
                {
                    if (mData.get(i).LastPassability != null)
                    {
                        return mData.get(i).LastPassability;
                    }
                }
            }
        }
        RestApiPassabilityData data = new RestApiPassabilityData();
        data.Passability = passability_Unknown;
        data.RaftPassability = passability_Unknown;
        data.Description = "";

        return data;
    }

    /**
     * Takes the first entry with a matching section id, even one without LastPassability, and
     * looks up its HydrometerId through RiverManager; gives "" when there is no list, no match or
     * no hydrometer.
     */
    public String GetHydrometerURL(int sectionId)
    {
        if (mData != null)
        {
            for (int i = 0; i < mData.size(); i++)
            {
                if ((mData.get(i).SectionPassability.Id == sectionId))
                {
                    return GetHydrometerURLForHydrometer(mData.get(i).SectionPassability.HydrometerId);
                }
            }
        }
        return "";
    }

    private String GetHydrometerURLForHydrometer(int hydrometerId)
    {
        Hydrometer hydrometer = RiverManager.GetHydrometer(hydrometerId);
        if (hydrometer != null)
        {
            return hydrometer.URL;
        }
        return "";
    }


    // Passability short text
    public static String GetPassabilityText(int passability, Context context)
    {
        // Any code outside 0 to 6 gives "" instead of a string resource.
        switch (passability)
        {
            case passability_Unknown:
                return context.getString(R.string.sjizdnost_NejsouInformace);
            case passability_Sjizdny:
                return context.getString(R.string.sjizdnost_Sjizdny);
            case passability_NesjizdnyMaloVody:
                return context.getString(R.string.sjizdnost_NesjizdnyMaloVody);
            case passability_NesjizdnyMocVody:
                return context.getString(R.string.sjizdnost_NesjizdnyVelkaVoda);
            case passability_Nedoporucujeme:
                return context.getString(R.string.sjizdnost_Nedoporucujeme);
            case passability_CastecneMalo:
                return context.getString(R.string.sjizdnost_CastecneyMaloVody);
            case passability_CastecneMoc:
                return context.getString(R.string.sjizdnost_CastecneMocVody);
            default:
                return "";
        }
    }

    /**
     * Unknown and any unlisted code share one color, and Sjizdny shares a color with CastecneMalo.
     * Both Nesjizdny codes and CastecneMoc share a third color, so only Nedoporucujeme has a color
     * of its own.
     */
    public static int GetPassabilityColor(int passability)
    {
        switch (passability)
        {
            case passability_Unknown:
                return Color.parseColor("#000000");
            case passability_Sjizdny:
                return  Color.parseColor("#4CAF50");
            case passability_NesjizdnyMaloVody:
                return  Color.parseColor("#E64A19");
            case passability_NesjizdnyMocVody:
                return Color.parseColor("#E64A19");
            case passability_Nedoporucujeme:
                return Color.parseColor("#FF9800");
            case passability_CastecneMalo:
                return Color.parseColor("#4CAF50");
            case passability_CastecneMoc:
                return Color.parseColor("#E64A19");
            default:
                return Color.parseColor("#000000");
        }
    }

    /**
     * Merges the two codes, then tints the castecne arrow for the two mixed results and the plain
     * arrow for the rest with the merged code's color; e.g. 1 and 2 give CastecneMalo, so the
     * castecne arrow in Sjizdny's color.
     */
    public static Drawable GetPassabilityCombinationDrawable(int passabilitA, int passabilitB, Activity activity)
    {
        //1=Sjizdny
        //2=NesjizdnyMaloVody
        //3=NesjizdnyMocVody
        //4=Nedoporucujeme       

        int pass = GetPassabilityCombination(passabilitA, passabilitB);

        switch (pass)
        {
            case passability_CastecneMalo:
            case passability_CastecneMoc:
                return Utils.GetTintDrawable(activity.getResources().getDrawable(R.drawable.river_arrow_castecne), GetPassabilityColor(pass));
            default:
                return Utils.GetTintDrawable(activity.getResources().getDrawable(R.drawable.river_arrow), GetPassabilityColor(pass));
        }
    }

    /**
     * Makes the same choice as the Activity overload, but loads the drawables through the view's
     * resources.
     */
    public static Drawable GetPassabilityCombinationDrawable(int passabilitA, int passabilitB, View view)
    {
        //1=Sjizdny
        //2=NesjizdnyMaloVody
        //3=NesjizdnyMocVody
        //4=Nedoporucujeme        
        int pass = GetPassabilityCombination(passabilitA, passabilitB);
        switch (pass)
        {
            case passability_CastecneMalo:
            case passability_CastecneMoc:
                return Utils.GetTintDrawable(view.getResources().getDrawable(R.drawable.river_arrow_castecne), GetPassabilityColor(pass));
            default:
                return Utils.GetTintDrawable(view.getResources().getDrawable(R.drawable.river_arrow), GetPassabilityColor(pass));
        }
    }

    /**
     * Order matters: CastecneMalo comes only from Sjizdny then NesjizdnyMaloVody, and CastecneMoc
     * only from NesjizdnyMocVody then Sjizdny, while the reversed pairs fall through to
     * Nedoporucujeme.
     */
    public static int GetPassabilityCombination(int passabilitA, int passabilitB)
    {
        if (passabilitA == passability_Unknown && passabilitB == passability_Unknown)
        {
            // Unknown comes back only when both codes are unknown; one known code beside an
            // unknown one, e.g. 1 and 0, ends in Nedoporucujeme.
            return passability_Unknown; //nemame zadna data
        }
        else if (passabilitA == passability_Sjizdny && passabilitB == passability_Sjizdny)
        {
            return passability_Sjizdny; //zelena
        }
        else if (passabilitA == passability_NesjizdnyMaloVody && passabilitB == passability_NesjizdnyMaloVody)
        {
            return passability_NesjizdnyMaloVody; //oranzova
        }
        else if (passabilitA == passability_NesjizdnyMocVody && passabilitB == passability_NesjizdnyMocVody)
        {
            return passability_NesjizdnyMocVody;
        }
        else  if (passabilitA == passability_Sjizdny && passabilitB == passability_NesjizdnyMaloVody)
        {
            return passability_CastecneMalo; //castecne sjizdne
        }
        else if (passabilitA == passability_NesjizdnyMocVody && passabilitB == passability_Sjizdny)
        {
            return passability_CastecneMoc;
        }
        else
        {
            // Every other pair ends here, including any pair with Nedoporucujeme or a mixed code,
            // e.g. 4 and 4, or 2 and 3.
            return passability_Nedoporucujeme;
        }
    }

}
