/*
 * Builds a shareable web link for a river view and hands it to the system share sheet. Share turns
 * the river id into a path segment. It then adds query parameters for the selected detail, the
 * filter's record types and subtypes, partner and action ids, and the start and end records, and
 * passes the finished URL to ShareUrl. The two AddParams overloads each append one key=value pair,
 * joined with "&". GetStringArr uses the same ";a;b;" list format so the filter can be compared
 * with the default selection.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.content.Intent;

import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.Data.RiverRecordFilter;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.R;

import java.util.ArrayList;
import java.util.Iterator;

public class URLmanager {

    /**
     * Sends the text as a plain-text ACTION_SEND intent wrapped in a chooser, so the user picks
     * the target app.
     */
    public static void ShareUrl(String text, Context context) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.title_sdilet)));
    }

    /**
     * Base address; river paths and the query string are appended to it.
     */
    final static String mainUrl = "http://www.riverapp.example";

    public static void Share(RiverRecordFilter filter, Integer riverId, Integer detailId, Context context) {
        String url = mainUrl;
        // riverId is unboxed here, so a null id throws NullPointerException. An id that matches no
        // case leaves the URL as the bare base address with no river path.
        switch (riverId) {
            case RiverManager.river_Berounka:
                url += "/berounka";
                break;
            case RiverManager.river_Vltava:
                url += "/vltava";
                break;
            case RiverManager.river_Otava:
                url += "/otava";
                break;
            case RiverManager.river_Sazava:
                url += "/sazava";
                break;
            case RiverManager.river_Ohre:
                url += "/ohre";
                break;
            case RiverManager.river_Luznice:
                url += "/luznice";
                break;
            case RiverManager.river_NovaReka:
                url += "/luznice-nova-reka";
                break;
            case RiverManager.river_Nezarka:
                url += "/nezarka";
                break;
            case RiverManager.river_Orlice:
                url += "/orlice";
                break;
            case RiverManager.river_OrliceTicha:
                url += "/ticha-orlice-rela";
                break;
            case RiverManager.river_OrliceDivoka:
                url += "/divoka-orlice-reka";
                break;
            case RiverManager.river_Jizera:
                url += "/jizera";
                break;
            case 14:
                url += "/morava-puvodni-koryto";
                break;
            case 15:
                url += "/morava-mala-voda";
                break;
            case 16:
                url += "/morava-mlynsky-potok";
                break;
            case 17:
                url += "/dyje";
                break;
            case 18:
                url += "/hron";
                break;
            case 19:
                url += "/ploucnice";
                break;
            case 21:
                url += "/ticha-orlice-rela";
                break;
            case 22:
                url += "/divoka-orlice-reka";
                break;
            case 23:
                url += "/morava";
                break;
            case 24:
                url += "/morava-pres-malou-vodu";
                break;
            case 51:
                url += "/doubrava";
                break;
            case 52:
                url += "/blanice";
                break;
            case 53:
                url += "/zlaty-potok";
                break;
            case 54:
                url += "/kamenice";
                break;
            case 55:
                url += "/uhlava";
                break;
            case 56:
                url += "/tepla";
                break;
            case 57:
                url += "/lomnicky-potok";
                break;
            case 58:
                url += "/pramensky-potok";
                break;
            case 59:
                url += "/rolava";
                break;
        }
        // Holds the query string without the leading "?"; it stays empty when no parameter
        // applies.
        String paramUrl = "";

        // Only positive ids are written; zero or negative means no detail is selected.
        if (detailId > 0) {
            paramUrl = AddParams(paramUrl, "detailId", detailId.toString());
        }

        // t collects record type codes and s collects subtype codes, in the order the filter flags
        // are checked below.
        ArrayList<Integer> t = new ArrayList<>();
        ArrayList<Integer> s = new ArrayList<>();
        if (filter.JezyAPereje) {
            t.add(RiverRecordInfo.type_Jez);
            t.add(RiverRecordInfo.type_Perej);
        }
        if (filter.Obcerstveni) {
            t.add(RiverRecordInfo.type_UbytovaniAStravovani);
            s.add(RiverRecordInfo.subtype_ObcerstveniRestaurace);
        }
        if (filter.Taboriste) {
            // Obcerstveni and Taboriste share one type, so this check keeps it from being listed
            // twice.
            if (!t.contains(RiverRecordInfo.type_UbytovaniAStravovani)) t.add(RiverRecordInfo.type_UbytovaniAStravovani);
            s.add(RiverRecordInfo.subtype_TaboristeKemp);
        }
        if (filter.Zajimavosti) {
            t.add(RiverRecordInfo.type_Zajimavost);
        }
        if (filter.Doprava) {
            t.add(RiverRecordInfo.type_Doprava);
        }
        if (filter.Mosty) {
            t.add(RiverRecordInfo.type_Most);
        }
        if (filter.Pritoky) {
            t.add(RiverRecordInfo.type_Pritok);
            s.add(RiverRecordInfo.subtype_PritokPotok);
        }
        if (filter.RozvodiSoutoky) {
            if (!t.contains(RiverRecordInfo.type_Pritok)) t.add(RiverRecordInfo.type_Pritok);
            s.add(RiverRecordInfo.subtype_PritokReka);
            s.add(RiverRecordInfo.subtype_PritokRozvodi);
            s.add(RiverRecordInfo.subtype_PritokSoutok);
        }
        if (filter.Ostatni) {
            t.add(RiverRecordInfo.type_Brod);
            t.add(RiverRecordInfo.type_Privoz);
            t.add(RiverRecordInfo.type_ObvyklyZacatekKonecPlavby);
            t.add(RiverRecordInfo.type_Vodocet);
            t.add(RiverRecordInfo.type_JineMistoUsek);
        }
        if (filter.Obce) {
            t.add(RiverRecordInfo.type_Obec);
        }
        if (filter.Pujcovny) {
            t.add(RiverRecordInfo.type_Pujcovna);
        }
        if (filter.Akce) {
            t.add(RiverRecordInfo.type_Akce);
        }
        // type filters are only added when they differ from the default selection
        if (!(GetStringArr(t).equals(";4;5;1;9;2;3;6;7;12;13;14;10;11;") && GetStringArr(s).equals(";2;1;7;9;28;"))) {
            // If no flag was set the lists are empty, and AddParams skips them, so no t or s key
            // appears.
            paramUrl = AddParams(paramUrl, "t", t);
            paramUrl = AddParams(paramUrl, "s", s);
        }

        // Null or empty id lists add nothing.
        paramUrl = AddParams(paramUrl, "partnerids", filter.PartnerIds);
        paramUrl = AddParams(paramUrl, "actionids", filter.ActionIds);
        // uo and ud carry the ids of the chosen start and end records of the stretch.
        if (filter.StartRiverRecord != null) {
            paramUrl = AddParams(paramUrl, "uo", filter.StartRiverRecord.Id().toString());
        }
        if (filter.EndRiverRecord != null) {
            paramUrl = AddParams(paramUrl, "ud", filter.EndRiverRecord.Id().toString());
        }
        // Example: detailId 5 and a start record with id 12 give base +
        // "/vltava?detailId=5&uo=12".
        if (!paramUrl.equals("")) url += "?" + paramUrl;
        ShareUrl(url, context);
    }

    /**
     * Values are appended as given, with no URL encoding. Starting from "" and adding ("detailId",
     * "5") gives "detailId=5". A second call adds "&" first.
     */
    private static String AddParams(String start, String part1, String part2) {
        if (!start.equals("")) start += "&";
        start += part1 + "=" + part2;
        return start;
    }

    /**
     * Writes the list as value=;a;b;. For example, [4, 5] gives "t=;4;5;".
     */
    private static String AddParams(String start, String value, ArrayList<Integer> arr) {
        if (arr == null) return start;
        if (arr.size() == 0) return start;
        String params = ";";
        for (Integer p : arr) {
            params += p + ";";
        }
        if (!start.equals("")) start += "&";
        start += value + "=" + params;
        return start;
    }

    /**
     * Returns the same ";a;b;" form without a key, or "" for a null or empty list.
     */
    private static String GetStringArr(ArrayList<Integer> arr) {
        if (arr == null) return "";
        if (arr.size() == 0) return "";
        String params = ";";
        for (Integer p : arr) {
            params += p + ";";
        }
        return params;
    }
}
