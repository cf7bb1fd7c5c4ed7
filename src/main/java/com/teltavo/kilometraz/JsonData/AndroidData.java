/*
 * Groups three public lists of Hydrometer, River and ExternalSubject records in one object with no
 * logic of its own.
 */
package com.teltavo.kilometraz.JsonData;

import java.util.ArrayList;

/**
 * Hold data from server
 */
public class AndroidData
{
    public ArrayList<Hydrometer> listHydrometer;
    public ArrayList<River> listRiver;
    public ArrayList<ExternalSubject> listExternalSubject;
}
