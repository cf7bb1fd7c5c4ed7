package com.teltavo.kilometraz.JsonData;

/**
 * Hold data from server
 */
public class Hydrometer
{
    public Integer i;
    /**
     * PassibilityManager returns this URL for a section. It has no default and may be null.
     */
    public String URL;
}
