/*
 * Loads one river's JSON asset with Gson and builds the lookups the rest of the app reads: axis
 * point wrappers, cities by id, chained sections and the start point list. LoadRiverData must run
 * first, because the other methods read the fields it fills. The filtered record list is built
 * lazily by getCurrentList, and mPosition is a cursor into it that each rebuild resets to 0.
 */
package com.teltavo.kilometraz.Data;

import android.content.Context;

import com.google.gson.Gson;
import com.teltavo.kilometraz.JsonData.AndroidRiverData;
import com.teltavo.kilometraz.JsonData.ExternalSubject;
import com.teltavo.kilometraz.JsonData.RiverRecord;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RiverDataManager
{
    /**
     * Parsed asset content; its listRiverRecord is sorted in place during loading, and later scans
     * rely on that order.
     */
    private AndroidRiverData mRiverData;

    /**
     * Same order as the parsed axis list; the virtual river start uses its last entry and the
     * river end uses its first.
     */
    private ArrayList<RiverAxisPointInfo> mRiverAxisList;

    private ArrayList<RiverRecordInfo> mCurrentList;
    private int mPosition;

    private HashMap<Integer, RiverRecordInfo> mCities;
    private ArrayList<RiverRecord_Section> mSections;
    /**
     * After loading: virtual river start first, then main start/end points in sorted record order,
     * then the virtual river end last.
     */
    private ArrayList<RiverRecordInfo> mStartPoints;

    private RiverRecordFilter mCurrentRiverRecordFilter;

    private ArrayList<ExternalSubject> mPujcovnyList;

    /**
     * rwi picks the asset file, so 3 opens 3.json, and it also picks the river whose default
     * section ids seed the filter.
     */
    public void LoadRiverData(Context c, int rwi, Preferences preferences)
    {
        //Natahnout JSON

        StringBuilder buildata = new StringBuilder();
        try
        {
            InputStream in = c.getAssets().open(rwi+".json");

            // The asset text is decoded as windows-1250, so the assets must be saved in that
            // encoding for accented names to read correctly.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in, "windows-1250"));
            String Line;

            while((Line = bufferReader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with no separator.
                buildata.append(Line);
            }
            bufferReader.close();
        }
        catch (IOException e) {}
        //nastavit zpracování informaci
        mRiverData = new Gson().fromJson(buildata.toString(), AndroidRiverData.class);

        mRiverAxisList = new ArrayList<RiverAxisPointInfo>();
        for (int i = 0; i < mRiverData.listRiverAxisPoint.size(); i++)
        {
            mRiverAxisList.add(new RiverAxisPointInfo(mRiverData.listRiverAxisPoint.get(i)));
        }

        // Orders records by d descending, then by o descending on ties: d 12.5 comes before 3.0,
        // and with equal d an o of 2 comes before 1.
        Collections.sort(mRiverData.listRiverRecord, new Comparator<RiverRecord>() {
            public int compare(RiverRecord o1, RiverRecord o2) {
                if (o2.d.equals(o1.d))
                {
                    return o2.o.compareTo(o1.o);
                }
                return o2.d.compareTo(o1.d);
            }
        });

        mCities = new HashMap<Integer, RiverRecordInfo>();
        mSections = new ArrayList<RiverRecord_Section>();

        mStartPoints = new ArrayList<RiverRecordInfo>();
        // Needs mRiverAxisList already filled, because the virtual start reads its last point; it
        // gets Id -1.
        mStartPoints.add(getVirtualStartPoint_RiverStart(c)); //Přidat začátek řeky jako první

        for (int i = 0; i < mRiverData.listRiverRecord.size(); i++)
        {
            RiverRecordInfo info = new RiverRecordInfo(mRiverData.listRiverRecord.get(i));
            if (info.Type() == RiverRecordInfo.type_Obec) //City
            {
                mCities.put(info.Id(), info);
            }

            if (info.Type() == RiverRecordInfo.type_UsekJineObtiznosti) //Section
            {
                mSections.add(new RiverRecord_Section(mRiverData.listRiverRecord.get(i)));
            }

            // Only type_ObvyklyZacatekKonecPlavby records whose SubType contains
            // subtype_HlavniZacatekKonec are added, in sorted record order.
            if (info.Type() == RiverRecordInfo.type_ObvyklyZacatekKonecPlavby && info.SubType().contains(RiverRecordInfo.subtype_HlavniZacatekKonec))
            {
                mStartPoints.add(info);
            }
        }

        // Has Id -2 and is built from the first axis point; it is added after the loop so it stays
        // behind every real start point.
        mStartPoints.add(getVirtualStartPoint_RiverEnd(c)); //Přidat konec řeky jako poslední

        // Sorts sections by Distance descending and links each one to the next one down: with
        // sections at 30, 20 and 10, the first ends at 20 and the second at 10, and the last gets
        // no end section.
        Collections.sort(mSections, new Comparator<RiverRecord_Section>() {
            public int compare(RiverRecord_Section o1, RiverRecord_Section o2) {
                return o2.Distance().compareTo(o1.Distance());
            }
        });
        //calc sections end section
        for (int i = 0; i < mSections.size() - 1; i++)
        {
            mSections.get(i).setEndSection(mSections.get(i+1));
        }

        //Nastavení defaultních filtrů řeky
        mCurrentRiverRecordFilter = new RiverRecordFilter();

        //Nastavit lastFiltr, popřípadě default pro řeku
        if (preferences.getLastFiltr() == null)
        {
            if (RiverManager.GetRiver(rwi).DefaultRiverSectionIdStart != null)
            {
                getCurrentFilter().StartRiverRecord = getRiverRecordInfo(RiverManager.GetRiver(rwi).DefaultRiverSectionIdStart);
            }
            if (RiverManager.GetRiver(rwi).DefaultRiverSectionIdEnd != null)
            {
                getCurrentFilter().EndRiverRecord = getRiverRecordInfo(RiverManager.GetRiver(rwi).DefaultRiverSectionIdEnd);
            }

        } else {
            mCurrentRiverRecordFilter.setFilterData(preferences.getLastFiltr());
        }

        // Clearing the list makes the next getCurrentList rebuild it from the newly loaded data.
        mCurrentList = null;
        mPosition = 0;
    }

    public ArrayList<RiverAxisPointInfo> getListRiverAxisPoint()
    {
        return mRiverAxisList;
    }

    public RiverRecordFilter getCurrentFilter()
    {
        return mCurrentRiverRecordFilter;
    }

    public void SaveCurrentFilter()
    {
        KilometrazApplication.getInstance().getPreferences().setLastFiltr(mCurrentRiverRecordFilter.getFiltrData());
    }

    /**
     * Saves the filter, then keeps the records that pass PassFilter, in sorted order, with
     * Position 0, 1, 2 and so on. It appends a river end entry, fills in each entry's gap to the
     * one before it, and resets the cursor to 0.
     */
    public void UpdateRiverRecordInfoList()
    {
        SaveCurrentFilter();

        mCurrentList = new ArrayList<RiverRecordInfo>();

        int position = 0;
        for (int i = 0; i < mRiverData.listRiverRecord.size(); i++)
        {
            RiverRecordInfo info = new RiverRecordInfo(mRiverData.listRiverRecord.get(i));
            if (this.mCurrentRiverRecordFilter.PassFilter(info))
            {
                //zobrazit info
                info.Position = position; position++;
                mCurrentList.add(info);
            }
        }

        ///Ukončeni toku reky
        mCurrentList.add(new RiverRecordInfo(mRiverAxisList.get(0), -2, "Konec řeky"));


        //Calc distance between
        for (int i = 1; i < mCurrentList.size(); i++)
        {
            // Previous Distance minus current, which is positive in this descending list:
            // distances 12.0 then 9.5 give 2.5. The first entry keeps its default.
            mCurrentList.get(i).DistanceBefore = mCurrentList.get(i-1).Distance() - mCurrentList.get(i).Distance();
        }

        KilometrazApplication.Log("RiverDataManager.UpdateInfoList");

        mPosition = 0;
    }

    /**
     * Keeps type_Pujcovna subjects listed for the current river. An empty PartnerIds admits all of
     * them; otherwise PartnerIds of [4] keeps only PartnerId 4.
     */
    public ArrayList<ExternalSubject> GetCurrentPujcovnyList()
    {
        ArrayList<ExternalSubject> PujcovnyList = new ArrayList<ExternalSubject>();

        //Projet Items a pokud máte stejnou řeku,tak přidat
        for (ExternalSubject item : KilometrazApplication.getInstance().GlobalData.listExternalSubject)
        {
            if (item.Type() == ExternalSubject.type_Pujcovna && item.Rivers().contains(KilometrazApplication.getInstance().getCurrentRiverId()))
            {
                if (mCurrentRiverRecordFilter.PartnerIds.size() == 0) {
                    PujcovnyList.add(item);
                } else if (mCurrentRiverRecordFilter.PartnerIds.contains(item.PartnerId()))
                {
                    PujcovnyList.add(item);
                }

            }
        }

        return PujcovnyList;
    }

    /**
     * Follows the same scheme for type_Akce subjects, testing each item's PartnerId against the
     * filter's ActionIds.
     */
    public ArrayList<ExternalSubject> GetCurrentAkceList()
    {
        ArrayList<ExternalSubject> AkceList = new ArrayList<ExternalSubject>();

        //Projet Items a pokud máte stejnou řeku,tak přidat
        for (ExternalSubject item : KilometrazApplication.getInstance().GlobalData.listExternalSubject)
        {
            if (item.Type() == ExternalSubject.type_Akce && item.Rivers().contains(KilometrazApplication.getInstance().getCurrentRiverId()))
            {
                if (mCurrentRiverRecordFilter.ActionIds.size() == 0) {
                    AkceList.add(item);
                } else if (mCurrentRiverRecordFilter.ActionIds.contains(item.PartnerId()))
                {
                    AkceList.add(item);
                }

            }
        }

        return AkceList;
    }

    /**
     * Scans the sorted records and returns a new RiverRecordInfo for the first match, a different
     * object from any held in the current list; returns null when there is no match.
     */
    public RiverRecordInfo getRiverRecordInfo(int id)
    {
        for (int i = 0; i < mRiverData.listRiverRecord.size(); i++)
        {
            if (mRiverData.listRiverRecord.get(i).i.intValue() == id)
            {
                return new RiverRecordInfo(mRiverData.listRiverRecord.get(i));
            }
        }
        return null;
    }

    /**
     * Needs mCurrentList built, so call getCurrentList first. Returns the list's own instance.
     */
    public RiverRecordInfo getRiverRecordInfoInCurrentList(int id)
    {
        for (int i = 0; i < mCurrentList.size(); i++)
        {
            if (mCurrentList.get(i).Id().intValue() == id)
            {
                return mCurrentList.get(i);
            }
        }
        return null;
    }

    public ArrayList<RiverRecordInfo> getCurrentList()
    {
        if (mCurrentList == null) { UpdateRiverRecordInfoList(); }
        return  mCurrentList;
    }

    public int getCurrentPosition()
    {
        return mPosition;
    }

    public void setCurrentPosition(int position)
    {
        mPosition = position;
    }

    /**
     * Precondition: mPosition must be a valid index into the current list, since
     * setCurrentPosition stores any value as given.
     */
    public RiverRecordInfo getCurrentItem()
    {
        return getCurrentList().get(mPosition);
    }

    /**
     * After the load sort, index 0 is the record with the largest d.
     */
    public RiverRecordInfo getFirstRiverRecord() {
        return new RiverRecordInfo(mRiverData.listRiverRecord.get(0));
    }

    public RiverRecordInfo getCity(int id) {
        return  mCities.get(id);
    }

    /**
     * Joins the names of the ids that resolve to cities with a comma and space, skipping the rest:
     * for ids [3, 7, 9] where 7 has no city, the names of 3 and 9 are joined. Null ids give an
     * empty string.
     */
    public String getCitiesString(ArrayList<Integer> ids, Context c) {
        String s = "";
        if (ids == null) { return ""; }
        for (Integer id : ids){
            if (getCity(id) != null){
                if (s != "") { s += ", "; }
                s+=getCity(id).Nazev(c);
            }
        }
        return s;
    }

    /**
     * Linear search of the sorted sections; returns null when no Id matches.
     */
    public RiverRecord_Section getSection(int id) {

        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.get(i).Id().intValue() == id)
            {
                return mSections.get(i);
            }
        }
        return  null;
    }

    public ArrayList<RiverRecord_Section> getSections() {
        return mSections;
    }

    public ArrayList<RiverRecordInfo> getStartPoints()
    {
        return mStartPoints;
    }

    /**
     * After loading this is the virtual river start; the result is null only if the list is empty.
     */
    public RiverRecordInfo getFirstStartPoint()
    {
        if (mStartPoints.size() > 0) { return mStartPoints.get(0); };
        return null;
    }

    public RiverRecordInfo getLastStartPoint()
    {
        if (mStartPoints.size() > 0) { return mStartPoints.get(mStartPoints.size()-1); };
        return null;
    }

    private RiverRecordInfo getVirtualStartPoint_RiverStart(Context c)
    {
        return new RiverRecordInfo(mRiverAxisList.get(mRiverAxisList.size() - 1), -1, c.getString(R.string.ZacatekReky));
    }

    private RiverRecordInfo getVirtualStartPoint_RiverEnd(Context c)
    {
        //Konecna
        return new RiverRecordInfo(mRiverAxisList.get(0), -2, c.getString(R.string.KonecReky));
    }

    /**
     * Among records whose t equals type_Akce and whose pid matches, picks the one with the
     * greatest Distance, while getActionEndPoint picks the smallest. With distances 40, 25 and 10
     * the start is 40 and the end is 10; both return null when nothing matches.
     */
    public RiverRecordInfo getActionStartPoint(int pid)
    {
        RiverRecordInfo startPoint = null;

        for (int i = 0; i < mRiverData.listRiverRecord.size(); i++)
        {
            //Najít pointy akce
            if (mRiverData.listRiverRecord.get(i).t == RiverRecordInfo.type_Akce && mRiverData.listRiverRecord.get(i).pid == pid)
            {
                RiverRecordInfo point = new RiverRecordInfo(mRiverData.listRiverRecord.get(i));
                if (startPoint == null || startPoint.Distance() < point.Distance())
                {
                    startPoint = point;
                }
            }
        }

        return startPoint;
    }

    public RiverRecordInfo getActionEndPoint(int pid)
    {
        RiverRecordInfo endPoint = null;

        for (int i = 0; i < mRiverData.listRiverRecord.size(); i++)
        {
            //Najít pointy akce
            if (mRiverData.listRiverRecord.get(i).t == RiverRecordInfo.type_Akce && mRiverData.listRiverRecord.get(i).pid == pid)
            {
                RiverRecordInfo point = new RiverRecordInfo(mRiverData.listRiverRecord.get(i));
                if (endPoint == null || endPoint.Distance() > point.Distance())
                {
                    endPoint = point;
                }
            }
        }

        return endPoint;
    }

    /**
     * Checks that every city and section id referenced by a record exists in mCities and
     * mSections. Returns the Id of the last record with an unresolved reference, or 0 when all of
     * them resolve.
     */
    private int DebugTest()
    {
        Integer error = 0;

        //Kontrola jestli detail bude fungovat
        for (int i = 0; i < mRiverData.listRiverRecord.size(); i++)
        {
            RiverRecordInfo riverRecord = new RiverRecordInfo(mRiverData.listRiverRecord.get(i));

            if (riverRecord.Cities() != null) {
                for (int j = 0; j < riverRecord.Cities().size(); j++) {
                    if (getCity(riverRecord.Cities().get(j)) == null) {
                        error = riverRecord.Id();
                    }
                }
            }

            if (riverRecord.Sections() != null) {
                for (int j = 0; j < riverRecord.Sections().size(); j++) {
                    if (getSection(riverRecord.Sections().get(j)) == null) {
                        error = riverRecord.Id();
                    }
                }
            }
        }

        return error;
    }
}
