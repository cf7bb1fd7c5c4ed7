/*
 * Holds one serializable subject record in public fields, read through accessors that return those
 * fields unchanged, plus a helper that builds the logo path.
 */
package com.teltavo.kilometraz.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data from server.
 */
public class ExternalSubject implements Serializable
{
    /**
     * Most string fields start as empty strings, so the string accessors return "" when a value
     * was never set; the Integer fields, the list and logo start as null.
     */
    public String n= "";
    public Integer i;
    public Integer t;
    public String d = "";
    public String u = "";
    public String ur = "";
    public ArrayList<Integer> r;
    public String a= "";
    public String em= "";
    public String tl = "";
    public Integer pid;
    public String logo;


    public final static int type_Pujcovna = 1;
    public final static int type_Akce = 2;

    public String Name()
    {
        return n;
    }

    public Integer Id()
    {
        return i;
    }

    public Integer Type()
    {
        return t;
    }

    public String Description()
    {
        return d;
    }

    public String Url()
    {
        return u;
    }

    public String Adress()
    {
        return a;
    }

    public String Telephone()
    {
        return tl;
    }

    public String Email()
    {
        return em;
    }

    public Integer PartnerId()
    {
        return pid;
    }

    /**
     * Returns the list held in r itself, so a caller that changes it changes this object.
     */
    public ArrayList<Integer> Rivers()
    {
        return r;
    }

    /**
     * Puts the FileStore/ folder in front of logo, e.g. a logo of x.png gives FileStore/x.png; no
     * extension is added.
     */
    public String LogoFileName()
    {
        return "FileStore/" + logo;
    }

}
