/*
 * Checks RiverRecordFilter.PassFilter on records built in memory, then saves a filter as FiltrData
 * and restores it. The helpers do not use the app's river data. Only the third test needs a
 * started list, because restoring a section start looks its record up by id.
 */
package com.teltavo.kilometraz;

import com.teltavo.kilometraz.Data.RiverRecordFilter;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.JsonData.RiverRecord;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of RiverRecordFilter that the list, the section and the saved filter rest on. */
public class FilterRulesTest extends AppTest {

    /**
     * Puts i fixed at 1, the given t and d, and the varargs as the st list into a new record.
     * Passing no subtypes gives an empty list, not null.
     */
    private static RiverRecordInfo point(int type, float distance, Integer... subtypes) {
        RiverRecord record = new RiverRecord();
        record.i = 1;
        record.t = type;
        record.d = distance;
        record.st = new ArrayList<Integer>(Arrays.asList(subtypes));
        return new RiverRecordInfo(record);
    }

    /** A record that runs along the river from its start distance down to its end distance. */
    private static RiverRecordInfo span(float distance, float start, float end) {
        RiverRecordInfo info = point(5, distance);
        info.getDirectRiverRecord().sd = start;
        info.getDirectRiverRecord().ed = end;
        return info;
    }

    @Test
    public void typesSubtypesAndPartners() {
        RiverRecordFilter filter = new RiverRecordFilter();
        // With the defaults, type 8 fails. Type 3 passes or fails by subtype: subtype 8 fails,
        // while subtype 28 or no subtype passes.
        assertFalse(filter.PassFilter(point(8, 100)));
        assertFalse(filter.PassFilter(point(3, 100, 8)));
        assertTrue(filter.PassFilter(point(3, 100, 28)));
        assertTrue(filter.PassFilter(point(3, 100)));
        // Turning Ostatni off rejects type 3 and type 6 alike.
        filter.Ostatni = false;
        assertFalse(filter.PassFilter(point(3, 100)));
        assertFalse(filter.PassFilter(point(6, 100)));

        // With Taboriste off, a type 1 record passes with subtype 2 but not with subtype 1.
        // Turning Obcerstveni off instead leaves subtype 2 passing.
        filter.Taboriste = false;
        assertTrue(filter.PassFilter(point(1, 100, 2)));
        assertFalse(filter.PassFilter(point(1, 100, 1)));
        filter.Taboriste = true;
        filter.Obcerstveni = false;
        assertTrue(filter.PassFilter(point(1, 100, 2)));

        // Type 11 is judged by pid. Once PartnerIds holds 1, pid 1 passes and pid 2 fails, while a
        // record whose pid was never set still passes.
        RiverRecordInfo rentalOne = point(11, 100);
        rentalOne.getDirectRiverRecord().pid = 1;
        RiverRecordInfo rentalTwo = point(11, 100);
        rentalTwo.getDirectRiverRecord().pid = 2;
        filter.PartnerIds.add(1);
        assertTrue(filter.PassFilter(rentalOne));
        assertFalse(filter.PassFilter(rentalTwo));
        assertTrue(filter.PassFilter(point(11, 100)));
        // Pujcovny off rejects type 11 even for a listed partner, so the flag outranks the partner
        // list.
        filter.Pujcovny = false;
        assertFalse(filter.PassFilter(rentalOne));
    }

    @Test
    public void sectionWindowTakesTheLargerDistanceAsItsStart() {
        RiverRecordFilter filter = new RiverRecordFilter();
        filter.StartRiverRecord = point(12, 1000, 18);
        filter.EndRiverRecord = point(12, 5000, 18);
        // The start at 1000 and end at 5000 are given in the wrong order. The first PassFilter
        // call swaps them, as reading 5000 from StartRiverRecord then shows.
        assertFalse(filter.PassFilter(point(4, 6000)));
        assertEquals(5000, filter.StartRiverRecord.Distance(), 0);
        // Both bounds are inclusive: 5000 and 1000 pass, and 999 fails.
        assertTrue(filter.PassFilter(point(4, 5000)));
        assertTrue(filter.PassFilter(point(4, 1000)));
        assertFalse(filter.PassFilter(point(4, 999)));
        // Without an end record only the start limits the window, so 10, far below 5000, passes.
        filter.EndRiverRecord = null;
        assertTrue(filter.PassFilter(point(4, 10)));

        // For records with sd and ed, the window reaches their outer ends, 5000 down to 1000, not
        // their d values 4500 and 1500. So 4900 and 1100 pass, and 5100 and 900 fail.
        filter.StartRiverRecord = span(4500, 5000, 4000);
        filter.EndRiverRecord = span(1500, 2000, 1000);
        assertTrue(filter.PassFilter(point(4, 4900)));
        assertTrue(filter.PassFilter(point(4, 1100)));
        assertFalse(filter.PassFilter(point(4, 5100)));
        assertFalse(filter.PassFilter(point(4, 900)));
    }

    @Test
    public void savedFilterKeepsFlagsSectionEventsAndPartners() throws Exception {
        // Runs on a started list so that record 4013 can be fetched from the app's river data
        // manager.
        startList();
        RiverRecordFilter filter = app().getRiverDataManager().getCurrentFilter();
        filter.Mosty = false;
        filter.StartRiverRecord = app().getRiverDataManager().getRiverRecordInfo(4013);
        filter.ActionIds.addAll(Arrays.asList(3, 7));
        filter.PartnerIds.add(1);
        RiverRecordFilter.FiltrData data = filter.getFiltrData();
        // ActionIds are stored as one string with a semicolon before and after each id.
        assertEquals(";3;7;", data.ActionIds);

        RiverRecordFilter restored = new RiverRecordFilter();
        restored.setFilterData(data);
        assertFalse(restored.Mosty);
        assertEquals(4013, (int) restored.StartRiverRecord.Id());
        assertNull(restored.EndRiverRecord);
        assertEquals(Arrays.asList(3, 7), restored.ActionIds);
        assertEquals(Arrays.asList(1), restored.PartnerIds);

        // One entry that is not a number empties the whole restored ActionIds list, rather than
        // dropping only that entry.
        data.ActionIds = ";3;x;";
        restored.setFilterData(data);
        assertTrue(restored.ActionIds.isEmpty());
    }
}
