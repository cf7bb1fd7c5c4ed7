/*
 * Feeds links to ManagerIntentHandler.HandleIntent as view intents and checks the parsed result.
 * It then opens the list from a link and checks the filter flags that result.
 */
package com.teltavo.kilometraz;

import android.content.Intent;
import android.net.Uri;

import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Data.RiverRecordFilter;
import com.teltavo.kilometraz.System.ManagerIntentHandler;
import com.teltavo.kilometraz.System.ManagerIntentHandler.HandleIntentResult;
import com.teltavo.kilometraz.System.ManagerIntentHandler.ResultType;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How a shared link is read (ManagerIntentHandler) and turned into the list's filter. */
public class LinkRulesTest extends AppTest {

    /**
     * Wraps the link in an ACTION_VIEW intent, the action these tests expect to be acted on.
     */
    private static HandleIntentResult read(String link) {
        return ManagerIntentHandler.HandleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app());
    }

    @Test
    public void riverPathsAndParameters() {
        // The path picks the river id, and uo, ud and detailId give the start, end and detail ids.
        HandleIntentResult result = read("http://www.riverapp.example/Berounka?uo=5&ud=9&detailId=12");
        assertEquals(ResultType.Open, result.resultType);
        assertEquals(1, result.RiverId);
        assertEquals(5, result.StartId);
        assertEquals(9, result.EndId);
        assertEquals(12, result.DetailId);
        assertEquals(7, read("http://www.riverapp.example/luznice-nova-reka").RiverId);
        assertEquals(19, read("http://www.riverapp.example/ploucnice").RiverId);
        // An empty uo leaves StartId at 0 and the stray x parameter is ignored, so the link still
        // opens.
        result = read("http://www.riverapp.example/sazava?uo=&x&ud=9");
        assertEquals(ResultType.Open, result.resultType);
        assertEquals(0, result.StartId);
        assertEquals(9, result.EndId);
        // reka.aspx with an empty query names no river, so nothing happens.
        assertEquals(ResultType.NoAction, read("http://www.riverapp.example/reka.aspx?").resultType);
        // Id lists skip empty entries between semicolons, so "1;;3;" yields 1 and 3. The
        // lower-case detailid key is read too, and its non-numeric value gives 0.
        result = read("http://www.riverapp.example/vltava?t=1;;3;&s=2&partnerids=;4;&detailid=abc");
        assertEquals(Arrays.asList(1, 3), result.Filtertypes);
        assertEquals(Arrays.asList(2), result.FilterSubtypes);
        assertEquals(Arrays.asList(4), result.PartnerIds);
        assertEquals(0, result.DetailId);

        // A non-numeric type list rejects the whole link, unlike a bad detail id. So do the bare
        // site root and an ACTION_SEND intent.
        assertEquals(ResultType.NoAction, read("http://www.riverapp.example/sazava?t=x").resultType);
        assertEquals(ResultType.NoAction, read("http://www.riverapp.example/").resultType);
        assertEquals(ResultType.NoAction, ManagerIntentHandler.HandleIntent(new Intent(Intent.ACTION_SEND, Uri.parse("http://www.riverapp.example/sazava")), app()).resultType);
    }

    @Test
    public void linkTypesTurnOnOnlyTheirCategories() throws Exception {
        // Types 1, 3 and 6 with subtypes 2 and 8 leave Obcerstveni, Pritoky and Ostatni on and the
        // other four checked flags off.
        RiverRecordListActivity list = startList(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.riverapp.example/sazava?t=;1;3;6;&s=;2;8;")));
        RiverRecordFilter filter = list.getCurrentFilter();
        assertTrue(filter.Obcerstveni);
        assertFalse(filter.Taboriste);
        assertTrue(filter.Pritoky);
        assertFalse(filter.RozvodiSoutoky);
        assertTrue(filter.Ostatni);
        assertFalse(filter.JezyAPereje);
        assertFalse(filter.Mosty);
        // Opening from a link also leaves the location service switched off.
        assertFalse(app().getPreferences().getLocationServiceEnable());
    }
}
