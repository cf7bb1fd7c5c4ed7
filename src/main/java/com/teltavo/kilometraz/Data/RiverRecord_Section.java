/*
 * Wraps a record as a river section that can be linked to the section where it ends. The link, set
 * through setEndSection, drives the joined name, the length and the last-section test.
 */
package com.teltavo.kilometraz.Data;

import android.content.Context;

import com.teltavo.kilometraz.JsonData.RiverRecord;

public class RiverRecord_Section extends RiverRecordInfo 
{
	/**
	 * Null marks the last section, and getLength then returns 0.
	 */
	private RiverRecord_Section mEndSection = null;
	
	public RiverRecord_Section(RiverRecord aRiverRecord) 
	{
		super(aRiverRecord);
	}
	
	public void setEndSection(RiverRecord_Section aEndSection)
	{
		mEndSection = aEndSection;
	}
	public RiverRecord_Section getEndSection()
	{
		return mEndSection;
	}

    public boolean IsLastSection()
    {
        return mEndSection == null;
    }

    /**
     * The last section has no end section and gives its own name alone.
     */
    @Override
    public String Nazev(Context context)
	{
        if(mEndSection == null)
            return GetDirectName(context);
        // GetDirectName on both ends keeps the end section's own link out, giving A - B, never A -
        // B - C.
        return GetDirectName(context) + " - " + mEndSection.GetDirectName(context);
    };
	
	/**
	 * The plain wrapper shares the same record, but its Nazev gives only the single name.
	 */
	public RiverRecordInfo getDirectRiverRecordInfo()
	{
        return new RiverRecordInfo(getDirectRiverRecord());
	}

    public String GetDirectName(Context context)
    {
        return super.Nazev(context);
    }

    public int getPassibilitySectionId()
    {
        return OnflowRiverId();
    }

    public float getLength()
    {
        if(mEndSection == null)
            return 0;

        // Start distance minus end distance, e.g. 30.0 - 22.5 = 7.5.
        return Distance() - mEndSection.Distance();
    }

}
