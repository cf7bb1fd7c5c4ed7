/*
 * Runs the list against the test server's passability data and checks how that data is shown: the
 * colour of rows' gap arrows, and the labels, gauge link and hidden parts of the section page. It
 * then checks that the data is stored in preferences and read back by a new PassibilityManager. It
 * also checks that an update within thirty minutes changes nothing, and that a refused update
 * clears the in-memory data but not the stored copy. The last test checks the table
 * GetPassabilityCombination applies to two values. Native graphics mode lets the arrow drawables
 * render real pixels.
 */
package com.teltavo.kilometraz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltavo.kilometraz.Activity.OnlineActivity;
import com.teltavo.kilometraz.Activity.PassibilitySectionFragment.RiverRecordSection_RecyclerViewAdapter;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.RiverSectionActivity;
import com.teltavo.kilometraz.Passibility.PassibilityManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: passability from the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassabilityTest extends AppTest {

    /** The colour of the shaft of the gap arrow drawn above a row. */
    private static int arrowColour(RiverRecordListActivity list, int id) {
        // Takes the left compound drawable of mTxtDistanceBefore and draws it, at its own bounds,
        // into a bitmap of the same size.
        Drawable arrow = row(list, id).mTxtDistanceBefore.getCompoundDrawables()[0];
        Bitmap bitmap = Bitmap.createBitmap(arrow.getBounds().width(), arrow.getBounds().height(), Bitmap.Config.ARGB_8888);
        arrow.draw(new Canvas(bitmap));
        // Samples a point left of centre in the upper third; for 24 by 24 bounds that is pixel
        // (10, 8).
        return bitmap.getPixel(bitmap.getWidth() * 5 / 12, bitmap.getHeight() / 3);
    }

    private static RiverRecordSection_RecyclerViewAdapter.ViewHolder section(RiverSectionActivity screen, int position) {
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.PassibilityRecyclerview);
        RiverRecordSection_RecyclerViewAdapter adapter = (RiverRecordSection_RecyclerViewAdapter) rv.getAdapter();
        // Creates and binds a holder straight from the adapter with view type 0, so any position
        // can be checked whether or not the recycler view has laid it out.
        RiverRecordSection_RecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String label(RiverRecordSection_RecyclerViewAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.mView.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadedPassabilityColoursTheListAndFillsTheSectionPage() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        listController.pause().resume();
        // Rows 4005 and 4016 share one colour, while 4028 and 4042 each get another.
        assertEquals(Color.parseColor("#4CAF50"), arrowColour(list, 4005));
        assertEquals(Color.parseColor("#4CAF50"), arrowColour(list, 4016));
        assertEquals(Color.parseColor("#999999"), arrowColour(list, 4028));
        assertEquals(Color.parseColor("#E64A19"), arrowColour(list, 4042));

        shadowOf(list).clickMenuItem(R.id.action_Passibility);
        RiverSectionActivity screen = started(list, RiverSectionActivity.class);
        idle();
        RiverRecordSection_RecyclerViewAdapter.ViewHolder first = section(screen, 0);
        assertEquals("Passable", label(first, R.id.txtPassabilityKanoe));
        assertEquals("Sjízdné po celé délce.", label(first, R.id.txtPassabilityDescription));
        assertEquals("Section length: 14.7 km", first.mTxtDistance.getText().toString());
        assertTrue(label(first, R.id.txtDate).startsWith("Updated: 16.12 2026 - "));
        assertTrue(shown(first.mViewStavVody));
        // Tapping mViewStavVody opens OnlineActivity with MODE 4 and PARAM1 "101", the same id
        // whose passability the next test reads.
        first.mViewStavVody.performClick();
        Intent gauge = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), gauge.getComponent().getClassName());
        assertEquals(4, gauge.getIntExtra("MODE", 0));
        assertEquals("101", gauge.getStringExtra("PARAM1"));

        RiverRecordSection_RecyclerViewAdapter.ViewHolder second = section(screen, 1);
        assertEquals("Partly passable, low water", label(second, R.id.txtPassabilityKanoe));
        // The second section has no mViewStavVody and the third hides its update date. The card at
        // position 4 is hidden entirely.
        assertFalse(shown(second.mViewStavVody));
        RiverRecordSection_RecyclerViewAdapter.ViewHolder third = section(screen, 2);
        assertEquals("No information", label(third, R.id.txtPassabilityKanoe));
        assertFalse(shown(third.mView.findViewById(R.id.txtDate)));
        assertEquals(View.GONE, section(screen, 4).mCard.getVisibility());
    }

    @Test
    public void cachedForThirtyMinutesAndDroppedWhenTheServerRefuses() throws Exception {
        startList();
        // The downloaded data is kept in preferences. After the server stops, a new
        // PassibilityManager restores it through Init, including a separate raft value for 102.
        assertTrue(app().getPreferences().getLastPassability().contains("Sjízdné po celé délce."));
        server.stop();
        PassibilityManager restored = new PassibilityManager();
        restored.Init();
        assertEquals(PassibilityManager.passability_Sjizdny, restored.getPassability(101));
        assertEquals(PassibilityManager.passability_NesjizdnyMaloVody, restored.getRaftPassability(102));

        // The replacement server runs under another key. The first update that reaches it leaves
        // passability unavailable, as the last block asserts.
        server = startServer("another-key");
        // With the last tick only 10 minutes old, StartUpdatePassibility changes nothing: the data
        // stays available and the tick is unchanged. A fixed sleep is used because there is no
        // change to wait for.
        long recent = System.currentTimeMillis() - 10 * 60 * 1000L;
        app().getPreferences().setLastPassabilityTick(recent);
        app().getPassibilityManager().StartUpdatePassibility();
        Thread.sleep(500);
        assertTrue(app().getPassibilityManager().IsPassabilityAvailable());
        assertEquals(recent, app().getPreferences().getLastPassabilityTick());

        // At 31 minutes the update runs, and waitFor polls until availability drops. Then 101
        // reads as unknown in memory, while the text stored in preferences survives.
        app().getPreferences().setLastPassabilityTick(System.currentTimeMillis() - 31 * 60 * 1000L);
        app().getPassibilityManager().StartUpdatePassibility();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !app().getPassibilityManager().IsPassabilityAvailable();
            }
        });
        assertEquals(PassibilityManager.passability_Unknown, app().getPassibilityManager().getPassability(101));
        assertTrue(app().getPreferences().getLastPassability().contains("Sjízdné po celé délce."));
    }

    @Test
    public void combinationRules() {
        // Each row holds two input values and the expected combination. Equal pairs 0 to 3 map to
        // four distinct results, and 1,2 and 3,1 give the two partial results. The swapped orders
        // 2,1 and 1,3, a 0 paired with 1, and 4,4 all give passability_Nedoporucujeme, so the
        // order of the two values matters.
        int[][] rules = {
                {0, 0, PassibilityManager.passability_Unknown},
                {1, 1, PassibilityManager.passability_Sjizdny},
                {2, 2, PassibilityManager.passability_NesjizdnyMaloVody},
                {3, 3, PassibilityManager.passability_NesjizdnyMocVody},
                {1, 2, PassibilityManager.passability_CastecneMalo},
                {3, 1, PassibilityManager.passability_CastecneMoc},
                {2, 1, PassibilityManager.passability_Nedoporucujeme},
                {1, 3, PassibilityManager.passability_Nedoporucujeme},
                {0, 1, PassibilityManager.passability_Nedoporucujeme},
                {4, 4, PassibilityManager.passability_Nedoporucujeme},
        };
        // The pair is the failure message, so a broken row names itself.
        for (int[] rule : rules)
            assertEquals(rule[0] + "," + rule[1], rule[2], PassibilityManager.GetPassabilityCombination(rule[0], rule[1]));
        // A value with no text, such as 9, gives an empty string.
        assertEquals("", PassibilityManager.GetPassabilityText(9, app()));
    }
}
