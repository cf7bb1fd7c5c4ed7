/*
 * Describes one photo: its file id, order, source code, source text, source URL and type. Helpers
 * build its local file path and turn the source code into a caption and a link. Four source codes
 * get a fixed caption and address, and the other codes use the stored text or URL.
 */
package com.teltavo.kilometraz.JsonData;

import com.teltavo.kilometraz.System.Utils;

import java.io.Serializable;

/**
 * Object for river photo infos.
 */
public class RiverRecordPhoto implements Serializable
{
    /**
     * Source codes matched by getSourceFormatedText and getSourceFormatedURL; among the codes from
     * 11 up, only 12 uses the stored text, and the others give fixed labels.
     */
    public final static int source_None = 0;
    public final static int source_Vlastni = 1;
    public final static int source_Uzivatelsky = 2;
    public final static int source_Jiny = 3;
    public final static int source_Posazavi = 11;
    public final static int source_Wiki = 12;
    public final static int source_Samba = 13;
    public final static int source_ASKsport = 14;
    public final static int source_InLife = 15;


    public final static int filetype_Fotka = 1;
    public final static int filetype_Nakres = 2;

    public String f = "";
    public int o = 0;
    public int s = 0;
    public String su = "";
    public String st = "";
    public int t = 0;

    public String getFileGUID()
    {
        return f;
    }

    public int getOrd()
    {
        return o;
    }

    //zdrojItem
    public int getSource()
    {
        return s;
    }

    public String getSourceURL()
    {
        return su;
    }

    public String getSourceText()
    {
        return st;
    }

    public int getType()
    {
        return t;
    }

    /**
     * Builds a relative path from the GUID and always adds .jpg, e.g. an f of abc gives
     * FileStore/abc.jpg.
     */
    public String GetFileName()
    {
        return "FileStore/" + getFileGUID() + ".jpg";
    }



    /**
     * None and Vlastni return "" so no caption is shown, and codes that are not listed in the
     * switch reach the final "" as well.
     */
    public String getSourceFormatedText()
    {
        if (getSource() == RiverRecordPhoto.source_None)
        {
            return "";
        }
        switch (getSource())
        {
            case RiverRecordPhoto.source_Vlastni:
            {
                return "";
            }
            case RiverRecordPhoto.source_Uzivatelsky:
            {
                // A caption appears only when text is present: an st of X gives foto: X, while an
                // empty st gives "".
                if (Utils.IsNullOrEmpty(getSourceText()) == true)
                {
                    return "";
                }
                else
                {
                    return "foto: " + getSourceText();
                }
            }
            // Unlike Uzivatelsky, Jiny always adds the prefix, so an empty st gives just the
            // prefix and a space.
            case RiverRecordPhoto.source_Jiny:
            {
                return "zdroj: " + getSourceText();
            }
            // This case and the Samba, ASKsport and InLife cases ignore st and return a fixed
            // label.
            case RiverRecordPhoto.source_Posazavi:
            {
                return "zdroj: " + "Regionportal.example";
            }
            case RiverRecordPhoto.source_Wiki:
            {
                // Puts a fixed suffix after the stored text, e.g. an st of X gives zdroj: X
                // followed by the suffix.
                return "zdroj: " + getSourceText() + "/Wikimedia Commons";
            }
            case RiverRecordPhoto.source_Samba:
            {
                return "zdroj: " + "Kanoe Servis";
            }
            case RiverRecordPhoto.source_ASKsport:
            {
                return "zdroj: " + "Vodak Tour";
            }
            case RiverRecordPhoto.source_InLife:
            {
                return "zdroj: " + "Splav Plus";
            }
        }
        return "";
    }

    /**
     * The four fixed-label sources get fixed addresses; every other code, Wiki and None included,
     * returns the stored su, which may be empty.
     */
    public String getSourceFormatedURL()
    {
        switch (getSource())
        {
            case RiverRecordPhoto.source_Posazavi:
            {
                return "http://www.regionportal.example";
            }
            case RiverRecordPhoto.source_Samba:
            {
                return "http://www.kanoeservis.example";
            }
            case RiverRecordPhoto.source_ASKsport:
            {
                return "http://www.vodaktour.example";
            }
            case RiverRecordPhoto.source_InLife:
            {
                return "http://www.splavplus.example";
            }
        }
        return getSourceURL();
    }


}
