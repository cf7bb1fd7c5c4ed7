/*
 * Serializable record of one river entry in public fields, with no methods, so callers read every
 * field directly.
 */
package com.teltavo.kilometraz.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data from server.
 */
public class RiverRecord implements Serializable
{
    public Integer i;
    /**
     * Some fields start at 0, 0.0f or an empty string, while the rest, all four lists included,
     * start as null and need a null check before use.
     */
    public Float g1 = 0.0f;
    public Float g2 = 0.0f;
    public Float r1 = 0.0f;
    public Float r2 = 0.0f;
    public Integer oi = 0;
    public Integer di;

    public String n = "";
    public String sc = "";
    public Float ed;
    public Float d;
    public Float sd;
    public String u = "";
    public String em = "";
    public String tl = "";
    public String s1 = "";
    public String s2 = "";
    public Integer f;

    public Integer l;
    public Integer g = 0;
    public Integer r;
    public Integer t;

    public Integer pid = 0;
    public Integer p3d = 0;
    public Integer o;

    public Integer photoc;

    /**
     * RiverRecordPhoto is Serializable too, so a RiverRecord can be serialized together with its
     * photos.
     */
    public ArrayList<RiverRecordPhoto> poff;
    public ArrayList<Integer> se;
    public ArrayList<Integer> ci;
    public ArrayList<Integer> st;


}
