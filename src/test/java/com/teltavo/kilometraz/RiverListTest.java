/*
 * Exercises the river list screen. It covers the drawer's river choice, the filter and distance
 * dialogs, and the section screen with its spinners, its passability page and its long-press
 * route. It also checks that share links reopen the same river, filter, section and detail.
 * Dialogs are always reached as the latest dialog, so each step works on whatever dialog the click
 * before it opened. The helpers idle after each click so that posted work has run before the
 * asserts. Each test starts the list and dismisses its opening dialogs first.
 */
package com.teltavo.kilometraz;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;

import com.teltavo.kilometraz.Activity.PassibilitySectionFragment;
import com.teltavo.kilometraz.Activity.RiverRecordDetailActivity;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.RiverSectionActivity;
import com.teltavo.kilometraz.Data.RiverRecordFilter;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.ManagerIntentHandler;
import com.teltavo.kilometraz.System.URLmanager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3, 4, 5 and 9: the river list's drawer, filter, distances, section screen and links. */
public class RiverListTest extends AppTest {

    /**
     * The cast assumes the latest dialog is a support AlertDialog; any other dialog type throws
     * ClassCastException, and null passes through.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Shows the dialog's items as the screen does, then taps one. */
    private static void clickItem(AlertDialog dialog, int position) {
        // Every position's view is built and then dropped, so the adapter has produced each row
        // before the tap.
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++)
            items.getAdapter().getView(i, null, items);
        shadowOf(items).performItemClick(position);
        // Idling after the tap lets a dialog opened by the click become the latest one before
        // dialog() is read again.
        idle();
    }

    /**
     * getButton gives null until the dialog has been shown, so this only works on a dialog already
     * on screen.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void drawerSwitchesToAnotherMainRiverAndPartnerLogosOpenTheirPages() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // The drawer menu holds two rivers: river 4 is checked and river 52 is absent, and item
        // ids match river ids.
        Menu menu = ((NavigationView) list.findViewById(R.id.navigation_view)).getMenu();
        assertEquals(2, menu.size());
        assertTrue(menu.findItem(4).isChecked());
        assertNull(menu.findItem(52));

        // Selecting item id 2 makes river 2 current. The title, subtitle and first row then come
        // from river 2.
        menu.performIdentifierAction(2, 0);
        idle();
        assertEquals(2, app().getCurrentRiverId());
        assertEquals("Vltava", list.getSupportActionBar().getTitle());
        assertEquals("Slapy - Davle", list.getSupportActionBar().getSubtitle());
        assertEquals(2002, (int) rows(list).get(0).Id());

        // An activity handling http VIEW intents is registered, so the partner logo's click
        // resolves to a started intent whose data string is the partner page.
        installApp("org.example.browser", "Browser", Intent.ACTION_VIEW, "http");
        list.findViewById(R.id.imgSamba).performClick();
        assertEquals("http://www.partner-one.example/", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void filterChangesShownPointsAndComesBackAtTheNextStart() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // Toggling items 0 and 9 removes every row of type 4 or 5 and shows at least one type-3
        // row with sub-type 8.
        list.findViewById(R.id.cmdFilter).performClick();
        clickItem(dialog(), 0);
        clickItem(dialog(), 9);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        boolean tributary = false;
        for (RiverRecordInfo info : rows(list)) {
            assertTrue(info.Type() != 4 && info.Type() != 5);
            tributary |= info.Type() == 3 && info.SubType().contains(8);
        }
        assertTrue(tributary);

        // Reloading river 4 reads the filter back with JezyAPereje off and Pritoky on, so the
        // choice is stored with the river and not only on the screen.
        app().LoadRiver(4);
        assertFalse(app().getRiverDataManager().getCurrentFilter().JezyAPereje);
        assertTrue(app().getRiverDataManager().getCurrentFilter().Pritoky);
    }

    @Test
    public void distanceDialogSwitchesTheReference() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // Item 3 changes the distance reference, so record 4007 then reads 76 km instead of the
        // 4.5 km it shows at start.
        list.findViewById(R.id.cmdDistance).performClick();
        clickItem(dialog(), 3);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("76 km", row(list, 4007).mTxtDistance.getText().toString());

        // With fine location granted, item 2 turns the location service on both in preferences and
        // in the list. With no fix yet, the row shows the missing-position string.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        list.findViewById(R.id.cmdDistance).performClick();
        clickItem(dialog(), 2);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(app().getPreferences().getLocationServiceEnable());
        assertTrue(list.GetRealLocationServiceEnable());
        assertEquals(list.getString(R.string.ChybiPoloha), row(list, 4007).mTxtDistance.getText().toString());
    }

    @Test
    public void sectionScreenChoosesStartAndEndAndLongPressSetsThem() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        list.findViewById(R.id.cmdRiverSection).performClick();
        RiverSectionActivity section = started(list, RiverSectionActivity.class);
        assertEquals("Sázava", text(section, R.id.txtReka));
        assertEquals("4", text(section, R.id.statJezu));
        assertEquals("2", text(section, R.id.statJezuSjizdnych));

        ((ViewPager) section.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 holds the start and end spinners; idling lets that page build its views before
        // they are looked up.
        idle();
        Spinner start = (Spinner) section.findViewById(R.id.spinStart);
        Spinner end = (Spinner) section.findViewById(R.id.spinEnd);
        // Equal start and end positions are refused: a message dialog appears, the screen stays
        // open and the filter gets no start record.
        start.setSelection(2);
        end.setSelection(2);
        section.findViewById(R.id.cmdShowSelected).performClick();
        assertEquals(section.getString(R.string.Dialog_NastaveniUseku), dialogMessage());
        assertFalse(section.isFinishing());
        assertNull(list.getCurrentFilter().StartRiverRecord);

        // End 3 after start 2 is accepted. The returned result sets the subtitle from the two
        // places and the first row to 4013.
        end.setSelection(3);
        section.findViewById(R.id.cmdShowSelected).performClick();
        returnResult(list, section);
        assertEquals("Ledeč nad Sázavou - Kácov", list.getSupportActionBar().getSubtitle());
        assertEquals(4013, (int) rows(list).get(0).Id());

        // Long-pressing record 4016 and picking item 1 moves the section's end to that record, as
        // the new subtitle shows.
        row(list, 4016).mCard.performLongClick();
        clickItem(dialog(), 1);
        assertEquals("Ledeč nad Sázavou - Inn U Jezu", list.getSupportActionBar().getSubtitle());

        section.findViewById(R.id.cmdShowAllRiver).performClick();
        assertTrue(section.isFinishing());
    }

    @Test
    public void passabilityPageSetsTheTappedSection() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // With EXTRA_ShowPassibility set, the section screen opens straight on pager page 2.
        Intent intent = new Intent(list, RiverSectionActivity.class).putExtra(RiverSectionActivity.EXTRA_ShowPassibility, true);
        RiverSectionActivity section = Robolectric.buildActivity(RiverSectionActivity.class, intent).setup().get();
        idle();
        assertEquals(2, ((ViewPager) section.findViewById(R.id.pager)).getCurrentItem());
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) section.findViewById(R.id.PassibilityRecyclerview);
        PassibilitySectionFragment.RiverRecordSection_RecyclerViewAdapter adapter = (PassibilitySectionFragment.RiverRecordSection_RecyclerViewAdapter) rv.getAdapter();
        // The holder at position 1 is bound by hand. Tapping it closes the screen and sets the
        // filter's start to 4014 and its end to 4026.
        PassibilitySectionFragment.RiverRecordSection_RecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 1);
        holder.mCard.performClick();
        assertTrue(section.isFinishing());
        assertEquals(4014, (int) list.getCurrentFilter().StartRiverRecord.Id());
        assertEquals(4026, (int) list.getCurrentFilter().EndRiverRecord.Id());
        // The last section only ends the one before: found by its id, it is named alone.
        assertEquals("Davle", app().getRiverDataManager().getSection(4050).Nazev(app()));
    }

    @Test
    public void sharedLinkOpensTheSameRiverSectionFilterAndDetail() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // River 2's filter is changed before sharing so the link carries it: bridges are turned
        // off and action 10 is added.
        list.ChangeRiver(2);
        list.getCurrentFilter().Mosty = false;
        list.getCurrentFilter().ActionIds.add(10);
        shadowOf(list).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, and the link is that intent's EXTRA_TEXT.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Each list value is wrapped in semicolons, and uo equals 2002, the first row of river 2's
        // default section.
        assertEquals("http://www.riverapp.example/vltava?t=;4;5;1;9;3;6;7;12;13;14;10;11;&s=;2;1;7;9;28;&actionids=;10;&uo=2002&ud=2006", link);

        // Switching to river 4 first shows that the link, with detailId appended, brings back
        // river 2, its section and its filter, and starts the detail for record 2004.
        list.ChangeRiver(4);
        RiverRecordListActivity opened = startList(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "&detailId=2004")));
        assertEquals(2, app().getCurrentRiverId());
        assertEquals("Slapy - Davle", opened.getSupportActionBar().getSubtitle());
        assertFalse(opened.getCurrentFilter().Mosty);
        assertTrue(opened.getCurrentFilter().JezyAPereje);
        assertEquals(10, (int) opened.getCurrentFilter().ActionIds.get(0));
        Intent detail = shadowOf(opened).getNextStartedActivity();
        assertEquals(RiverRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2004, (int) app().getRiverDataManager().getCurrentItem().Id());

        // A link whose parameters cannot be read changes nothing: river 2 and its section stay,
        // and no detail is started.
        RiverRecordListActivity unread = startList(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.riverapp.example/sazava?uo=x;y&t=a")));
        assertEquals(2, app().getCurrentRiverId());
        assertEquals("Slapy - Davle", unread.getSupportActionBar().getSubtitle());
        assertNull(shadowOf(unread).getNextStartedActivity());
    }

    @Test
    public void sharedRiverPathsOpenTheirRiver() throws Exception {
        RiverRecordListActivity list = startList();
        // For each river id, a link built from a fresh filter must come back from SearchText as
        // Open for that same river; the link is the failure message.
        for (int riverId : new int[]{4, 19}) {
            URLmanager.Share(new RiverRecordFilter(), riverId, 0, list);
            Intent chooser = shadowOf(list).getNextStartedActivity();
            String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            ManagerIntentHandler.HandleIntentResult result = ManagerIntentHandler.SearchText(link, app());
            assertEquals(link, ManagerIntentHandler.ResultType.Open, result.resultType);
            assertEquals(riverId, result.RiverId);
        }
    }
}
