/*
 * Drives the rentals and events screens from the river list as a user would. It checks that
 * picking a rental or an event narrows the list's filter and that the reset bar clears it again.
 * Each test opens the child screen from the list's menu and taps a card found by its shown name.
 * It then hands each child's result back to its parent with returnResult, innermost first, before
 * checking the list. Screens built later with Robolectric see the filter the list already holds,
 * so the order of steps inside each test matters.
 */
package com.teltavo.kilometraz;

import android.support.v7.widget.RecyclerView;

import com.teltavo.kilometraz.Activity.AkceActivity;
import com.teltavo.kilometraz.Activity.PujcovnaDetailActivity;
import com.teltavo.kilometraz.Activity.PujcovnyActivity;
import com.teltavo.kilometraz.Activity.PujcovnyActivity.Pujcovny_RecyclerViewAdapter.ViewHolder;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Data.RiverRecordInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: rentals and events. */
public class RentalsTest extends AppTest {

    /** The rows of a PujcovnyActivity-style list, bound as shown, by name. */
    private static ViewHolder card(android.app.Activity screen, String name) {
        // Binds every adapter position into a new holder and compares the bound name text; the
        // first match is returned. If no row carries that name the result is null, and a caller's
        // mCard access then fails.
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.PujcovnyRecyclerview);
        RecyclerView.Adapter<ViewHolder> adapter = (RecyclerView.Adapter<ViewHolder>) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position keeps one row's binding from showing in the next;
            // view type 0 is passed for every row.
            ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            if (holder.mTxtName.getText().toString().equals(name))
                return holder;
        }
        return null;
    }

    /**
     * Returns the PartnerId of each row whose Type equals the given value, in list order; an empty
     * result means no such row is shown.
     */
    private static List<Integer> partnerPoints(RiverRecordListActivity list, int type) {
        List<Integer> partners = new ArrayList<Integer>();
        for (RiverRecordInfo info : rows(list))
            if (info.Type() == type)
                partners.add(info.PartnerId());
        return partners;
    }

    @Test
    public void rentalShownOnlyNarrowsTheListAndTheBarResetsIt() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        shadowOf(list).clickMenuItem(R.id.action_Pujcovny);
        PujcovnyActivity rentals = started(list, PujcovnyActivity.class);
        // At first two rentals are listed, and the reset bar stays hidden while no rental narrows
        // the list.
        assertEquals(2, ((RecyclerView) rentals.findViewById(R.id.PujcovnyRecyclerview)).getAdapter().getItemCount());
        assertFalse(shown(rentals.findViewById(R.id.ResetPujcovny)));

        // The first rental has a phone but no email, and its order button is hidden.
        card(rentals, "Půjčovna Týnec").mCard.performClick();
        PujcovnaDetailActivity detail = started(rentals, PujcovnaDetailActivity.class);
        assertEquals("+420 600 000 002", text(detail, R.id.txtPhone));
        assertFalse(shown(detail.findViewById(R.id.viewEmail)));
        assertFalse(shown(detail.findViewById(R.id.cmdObjednatLode)));
        // Going back from the detail returns a result that must leave the rentals screen open;
        // only show-this reaches the list.
        detail.onBackPressed();
        returnResult(rentals, detail);
        assertFalse(rentals.isFinishing());

        card(rentals, "Půjčovna lodí Světlá").mCard.performClick();
        detail = started(rentals, PujcovnaDetailActivity.class);
        assertEquals("Půjčovna lodí Světlá", text(detail, R.id.txtName));
        assertEquals("Kánoe, rafty a pramice.\nRozvoz lodí po celé Sázavě.", text(detail, R.id.txtDescription));
        assertEquals("info@pujcovna-svetla.example", text(detail, R.id.txtEmail));
        assertTrue(shown(detail.findViewById(R.id.cmdObjednatLode)));
        // Show-this is passed from the detail to the rentals screen and then on to the list, so
        // both results are returned in that order.
        detail.findViewById(R.id.cmdShowThis).performClick();
        returnResult(rentals, detail);
        returnResult(list, rentals);
        // After show-this, exactly one type-11 point remains: the chosen rental's partner id, 1.
        List<Integer> partners = partnerPoints(list, 11);
        assertEquals(1, partners.size());
        assertEquals(1, (int) partners.get(0));

        // A freshly built rentals screen reads the filter already set: the bar's text is the
        // resource string followed by the chosen rental's name in parentheses.
        rentals = Robolectric.buildActivity(PujcovnyActivity.class).setup().get();
        assertEquals(rentals.getString(R.string.JsouZobrazenyJenVybranePujcovny) + " (Půjčovna lodí Světlá)", text(rentals, R.id.txtResetPujcovny));
        // Reset hides the bar and empties the list filter's PartnerIds directly, with no result
        // round-trip.
        rentals.findViewById(R.id.cmdResetPujcovny).performClick();
        assertFalse(shown(rentals.findViewById(R.id.ResetPujcovny)));
        assertTrue(list.getCurrentFilter().PartnerIds.isEmpty());
        rentals.onBackPressed();
        returnResult(list, rentals);

        // River 52 has no rentals, so the screen shows the empty-list message.
        list.ChangeRiver(52);
        rentals = Robolectric.buildActivity(PujcovnyActivity.class).setup().get();
        assertEquals(rentals.getString(R.string.NaTetoReceNemameZadnePujcovny), text(rentals, R.id.txtNoItem));
    }

    @Test
    public void eventNarrowsTheListToItsSectionAndTheBarResetsIt() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // No type-16 point is shown before an event is chosen; choosing one adds two.
        assertTrue(partnerPoints(list, 16).isEmpty());
        shadowOf(list).clickMenuItem(R.id.action_Akce);
        AkceActivity events = started(list, AkceActivity.class);
        // Choosing the event sets ActionIds to its id, 10. The subtitle becomes the event's start
        // and end names joined by " - ", and the rows begin at record 4017.
        card(events, "Sázavský maraton").mCard.performClick();
        returnResult(list, events);
        assertEquals(10, (int) list.getCurrentFilter().ActionIds.get(0));
        assertEquals("Sázavský maraton – start - Sázavský maraton – cíl", list.getSupportActionBar().getSubtitle());
        assertEquals(4017, (int) rows(list).get(0).Id());
        assertEquals(2, partnerPoints(list, 16).size());

        // The events screen uses the same reset bar ids as the rentals screen. The bar shows
        // because an event filter is set, and pressing it empties ActionIds.
        events = Robolectric.buildActivity(AkceActivity.class).setup().get();
        assertTrue(shown(events.findViewById(R.id.ResetPujcovny)));
        events.findViewById(R.id.cmdResetPujcovny).performClick();
        assertTrue(list.getCurrentFilter().ActionIds.isEmpty());
        assertFalse(shown(events.findViewById(R.id.ResetPujcovny)));

        // River 2 has no events, so the empty message appears.
        list.ChangeRiver(2);
        events = Robolectric.buildActivity(AkceActivity.class).setup().get();
        assertEquals(events.getString(R.string.NaTetoReceNejsouZadneAkce), text(events, R.id.txtNoItem));
    }
}
