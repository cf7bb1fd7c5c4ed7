/*
 * Turns a URL delivered in a view intent into a HandleIntentResult that says whether to open a
 * river screen and with which ids and filters. HandleIntent passes the intent's data string to
 * SearchText. SearchText first rewrites short path names such as "/vltava" into the
 * "/reka.aspx?id=N" form, then splits the query with getURLQueryMap and parses each parameter into
 * the result. A result starts as NoAction and becomes Open only when an id is found and every
 * parameter read after it parses. All methods are static and share no state.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ManagerIntentHandler {
    /**
     * Only ACTION_VIEW is handled; any other action, or an intent with no data string, yields a
     * NoAction result.
     */
    public static HandleIntentResult HandleIntent(Intent intent, Context context) {
        String action = intent.getAction();
        String type = intent.getType();

        HandleIntentResult result = new HandleIntentResult();
        result.resultType = ResultType.NoAction;

        if (Intent.ACTION_VIEW.equals(action)) // przyszło wywołanie na URL
            result = SearchText(intent.getDataString(), context);

        return result;
    }

    /**
     * The text may be a whole URL or any string containing one of the paths. The (?i) flag makes
     * name matching ignore case, and Pattern.quote makes "?" and "." match literally.
     */
    public static HandleIntentResult SearchText(String txt, Context context) {
        HandleIntentResult result = new HandleIntentResult();
        result.resultType = ResultType.NoAction;

        // Null or empty text returns the default NoAction result untouched.
        if (txt == null) return result;
        if ("".equals(txt)) return result;

        if (!"".equals(txt)) {
            // Each name is rewritten twice, the form followed by "?" first, so "/berounka?x=1"
            // becomes "/reka.aspx?id=1&x=1" and the extra parameters join the id. In the other
            // order the bare form would give "/reka.aspx?id=1?x=1", and getURLQueryMap would then
            // drop x.
            txt = txt.replaceAll("(?i)" + Pattern.quote("/berounka?"), "/reka.aspx?id=1&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/berounka"), "/reka.aspx?id=1");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/jizera?"), "/reka.aspx?id=13&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/jizera"), "/reka.aspx?id=13");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/vltava?"), "/reka.aspx?id=2&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/vltava"), "/reka.aspx?id=2");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/otava?"), "/reka.aspx?id=3&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/otava"), "/reka.aspx?id=3");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/sazava?"), "/reka.aspx?id=4&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/sazava"), "/reka.aspx?id=4");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ohre?"), "/reka.aspx?id=5&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ohre"), "/reka.aspx?id=5");
            // Longer names must run before any name they start with. If "/luznice" ran first,
            // "/luznice-nova-reka" would become "/reka.aspx?id=6-nova-reka" and its id would no
            // longer parse. The same order is kept for the orlice and morava names below.
            txt = txt.replaceAll("(?i)" + Pattern.quote("/luznice-pres-novou-reku?"), "/reka.aspx?id=22&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/luznice-pres-novou-reku"), "/reka.aspx?id=22");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/luznice-nova-reka?"), "/reka.aspx?id=7&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/luznice-nova-reka"), "/reka.aspx?id=7");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/luznice?"), "/reka.aspx?id=6&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/luznice"), "/reka.aspx?id=6");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/nezarka?"), "/reka.aspx?id=8&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/nezarka"), "/reka.aspx?id=8");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ticha-orlice-reka?"), "/reka.aspx?id=10&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ticha-orlice-reka"), "/reka.aspx?id=10");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/divoka-orlice-reka?"), "/reka.aspx?id=11&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/divoka-orlice-reka"), "/reka.aspx?id=11");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ticha-orlice?"), "/reka.aspx?id=21&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ticha-orlice"), "/reka.aspx?id=21");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/divoka-orlice?"), "/reka.aspx?id=22&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/divoka-orlice"), "/reka.aspx?id=22");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/orlice?"), "/reka.aspx?id=9&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/orlice"), "/reka.aspx?id=9");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/dyje?"), "/reka.aspx?id=17&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/dyje"), "/reka.aspx?id=17");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/hron?"), "/reka.aspx?id=18&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/hron"), "/reka.aspx?id=18");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ploucnice?"), "/reka.aspx?id=19&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/ploucnice"), "/reka.aspx?id=19");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-puvodni-koryto?"), "/reka.aspx?id=14&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-puvodni-koryto"), "/reka.aspx?id=14");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-mala-voda?"), "/reka.aspx?id=15&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-mala-voda"), "/reka.aspx?id=15");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-mlynsky-potok?"), "/reka.aspx?id=16&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-mlynsky-potok"), "/reka.aspx?id=16");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-pres-malou-vodu?"), "/reka.aspx?id=24&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava-pres-malou-vodu"), "/reka.aspx?id=24");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava?"), "/reka.aspx?id=23&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/morava"), "/reka.aspx?id=23");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/doubrava?"), "/reka.aspx?id=51&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/doubrava"), "/reka.aspx?id=51");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/blanice?"), "/reka.aspx?id=52&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/blanice"), "/reka.aspx?id=52");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/zlaty-potok?"), "/reka.aspx?id=53&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/zlaty-potok"), "/reka.aspx?id=53");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/kamenice?"), "/reka.aspx?id=54&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/kamenice"), "/reka.aspx?id=54");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/uhlava?"), "/reka.aspx?id=55&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/uhlava"), "/reka.aspx?id=55");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/tepla?"), "/reka.aspx?id=56&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/tepla"), "/reka.aspx?id=56");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/lomnicky-potok?"), "/reka.aspx?id=57&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/lomnicky-potok"), "/reka.aspx?id=57");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/pramensky-potok?"), "/reka.aspx?id=58&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/pramensky-potok"), "/reka.aspx?id=58");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/rolava?"), "/reka.aspx?id=59&");
            txt = txt.replaceAll("(?i)" + Pattern.quote("/rolava"), "/reka.aspx?id=59");
        }

        // Text that never took the reka.aspx form, by rewrite or as sent, stays NoAction.
        if (txt.contains("reka.aspx")) {
            // Keys come back lower-cased, so "ID=5" is read as id.
            Map<String, String> queryMap = getURLQueryMap(txt);

            if (queryMap.containsKey("id")) {
                try {
                    // A non-numeric id throws here, and the catch below turns the result back to
                    // NoAction.
                    result.RiverId = Integer.parseInt(queryMap.get("id"));
                    // These single ids are read only when Utils.isNumericInteger accepts them.
                    // Otherwise they keep the constructor's 0 rather than failing the whole link.
                    if (queryMap.containsKey("detailid") && Utils.isNumericInteger(queryMap.get("detailid")))
                        result.DetailId = Integer.parseInt(queryMap.get("detailid"));
                    if (queryMap.containsKey("uo") && Utils.isNumericInteger(queryMap.get("uo")))
                        result.StartId = Integer.parseInt(queryMap.get("uo"));
                    if (queryMap.containsKey("ud") && Utils.isNumericInteger(queryMap.get("ud")))
                        result.EndId = Integer.parseInt(queryMap.get("ud"));

                    // The lists are created before any list is parsed, so on an Open result they
                    // are not null, though they may be empty.
                    result.Filtertypes = new ArrayList<>();
                    result.FilterSubtypes = new ArrayList<>();
                    result.PartnerIds = new ArrayList<>();
                    result.ActionIds = new ArrayList<>();

                    // Each list parameter is split on ";", and pieces for which
                    // Utils.IsNullOrEmpty is true are skipped, so "t=1;2" gives Filtertypes [1,
                    // 2]. A piece such as "x" makes parseInt throw, which turns the whole result
                    // into NoAction.
                    if (queryMap.containsKey("t")) {
                        String[] p = (queryMap.get("t")).split(";");
                        for (int i = 0; i < p.length; i++)
                            if (Utils.IsNullOrEmpty(p[i]) == false)
                                result.Filtertypes.add(Integer.parseInt(p[i]));
                    }
                    if (queryMap.containsKey("s")) {
                        String[] p = (queryMap.get("s")).split(";");
                        for (int i = 0; i < p.length; i++)
                            if (Utils.IsNullOrEmpty(p[i]) == false)
                                result.FilterSubtypes.add(Integer.parseInt(p[i]));
                    }
                    if (queryMap.containsKey("partnerids")) {
                        String[] p = (queryMap.get("partnerids")).split(";");
                        for (int i = 0; i < p.length; i++)
                            if (Utils.IsNullOrEmpty(p[i]) == false)
                                result.PartnerIds.add(Integer.parseInt(p[i]));
                    }
                    if (queryMap.containsKey("actionids")) {
                        String[] p = queryMap.get("actionids").split(";");
                        for (int i = 0; i < p.length; i++)
                            if (Utils.IsNullOrEmpty(p[i]) == false)
                                result.ActionIds.add(Integer.parseInt(p[i]));
                    }

                    // Reached only when every parse above succeeded. For example
                    // "/vltava?detailid=7&t=1" becomes "/reka.aspx?id=2&detailid=7&t=1" and gives
                    // RiverId 2, DetailId 7 and Filtertypes [1].
                    result.resultType = ResultType.Open;
                } catch (Exception e) {
                    // zabezpieczenie gdyby jednak zwrócilo gdzies ze String
                    result.resultType = ResultType.NoAction;
                }
            }
        }
        return result;
    }

    /**
     * Keys are lower-cased and values kept as given, with no percent-decoding. A repeated key
     * keeps its last value. Text without "?" gives an empty map, and a parameter without "=" an
     * empty value.
     */
    public static Map<String, String> getURLQueryMap(String query) {
        Map<String, String> map = new HashMap<String, String>();

        if (query.contains("?") == false) return map;

        // Only the text between the first "?" and any second "?" is kept, so "a?x=1?y=2" yields
        // only x.
        query = query.split("\\?", -1)[1];
        // This split drops trailing empty pieces, so a final "&" adds nothing. An empty piece from
        // "&&" in the middle is stored under the key "".
        String[] params = query.split("&");
        for (String param : params) {
            String name = param.split("=")[0];
            // The -1 limit makes "a=" give "" instead of failing on index 1. Only the text up to a
            // second "=" is kept, so "a=b=c" gives "b".
            String value = param.contains("=") ? param.split("=", -1)[1] : "";
            map.put(name.toLowerCase(), value);
        }
        return map;
    }

    /**
     * NoAction is the starting value of every result, and SearchText sets Open only after a full
     * parse.
     */
    public enum ResultType {
        NoAction, Open
    }

    /**
     * SearchText fills this holder. A NoAction result may still be partly filled, since a failure
     * after the id leaves RiverId set, so resultType must be checked first.
     */
    public static class HandleIntentResult
    {
        public ResultType resultType;
        public String ErrorMessage;

        public int RiverId; // id rzeki
        public int DetailId; // id punktu zainteresowania
        public ArrayList<Integer> Filtertypes; // filtrowanie typu zdarzenia
        public ArrayList<Integer> FilterSubtypes;
        public ArrayList<Integer> PartnerIds;
        public ArrayList<Integer> ActionIds;
        public int StartId; // pkt początkowy bieżącego widoku
        public int EndId; // pkt koncowy bieżącego widoku

        /**
         * Ids start at 0, the value kept when a parameter is absent or not numeric. The lists stay
         * null unless SearchText reaches its parsing step.
         */
        public HandleIntentResult()
        {
            RiverId = 0;
            DetailId = 0;
            StartId = 0;
            EndId = 0;
        }
    }

}
