/*
 * Groups two public lists, of RiverRecord and RiverAxisPoint entries, in one object with no logic
 * of its own.
 */
package com.teltavo.kilometraz.JsonData;

import java.util.ArrayList;

/**
 * River data from server
 */
public class AndroidRiverData
{
    public ArrayList<RiverRecord> listRiverRecord;
    public ArrayList<RiverAxisPoint> listRiverAxisPoint;

}
