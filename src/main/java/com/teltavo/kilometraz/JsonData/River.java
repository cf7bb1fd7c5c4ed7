/*
 * Holds one river's name, main flag and default start and end section ids, with getId returning
 * rwi.
 */
package com.teltavo.kilometraz.JsonData;

/**
 * Data from server.
 */
public class River
{
    public Integer rwi; //id
    public String Name;
    public Boolean Main;

    public Integer DefaultRiverSectionIdStart;
    public Integer DefaultRiverSectionIdEnd;

    public Integer getId()
    {
        return rwi;
    }


}
