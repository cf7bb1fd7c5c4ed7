/*
 * Follows the first few starts on one device state. The first start shows the first-run dialog
 * with the drawer open and lists river 4, and the second shows the version dialog. The third shows
 * no dialog, and once the first-launch date is moved two days back, the rating dialog appears.
 * Each startList sees the preferences left by the starts before it, so the steps must keep this
 * order.
 */
package com.teltavo.kilometraz;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity.RiverRecordInfo_RecyclerViewAdapter.ViewHolder;
import com.teltavo.kilometraz.Data.RiverRecordInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the start. */
public class StartTest extends AppTest {

    @Test
    public void firstStartListsRiverFourThenVersionDialogOnceThenRater() throws Exception {
        RiverRecordListActivity list = startList();
        assertEquals(list.getString(R.string.dialog_firstrun), dialogMessage());
        // On the first start the drawer is open under the first-run dialog.
        assertTrue(((DrawerLayout) list.findViewById(R.id.Drawer)).isDrawerVisible(GravityCompat.START));
        dismissDialogs();

        assertEquals("Sázava", list.getSupportActionBar().getTitle());
        assertNull(list.getSupportActionBar().getSubtitle());
        // River 4 lists 34 rows, and Distance never increases from one row to the next.
        List<RiverRecordInfo> rows = rows(list);
        assertEquals(34, rows.size());
        for (int i = 1; i < rows.size(); i++)
            assertTrue(rows.get(i - 1).Distance() >= rows.get(i).Distance());
        ViewHolder first = row(list, 4001);
        assertEquals("Boarding place", first.mTxtTitle.getText().toString());
        assertEquals("0m", first.mTxtDistance.getText().toString());
        assertEquals("Světlá nad Sázavou", first.mTxtCity.getText().toString());
        // Weir 4007 sits 4.5 km along, 2.5 km after the row before it, and shows the warning
        // image.
        ViewHolder weir = row(list, 4007);
        assertEquals("Weir Mlýnský", weir.mTxtTitle.getText().toString());
        assertEquals("impassable, danger", weir.mTxtParams.getText().toString());
        assertEquals("4.5 km", weir.mTxtDistance.getText().toString());
        assertEquals("2.5 km", weir.mTxtDistanceBefore.getText().toString().trim());
        assertTrue(shown(weir.mImageWarning));
        assertEquals("80.2 km", row(list, 4043).mTxtDistance.getText().toString());

        // The second start shows the version dialog and stores 36 as the last version info number
        // shown.
        startList();
        assertEquals(list.getString(R.string.dialog_versioninfo), dialogMessage());
        assertEquals(36, app().getPreferences().GetLastVersionInfoNumber());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        dismissDialogs();
        // After three starts launch_count reads 1, so not every start adds to it.
        startList();
        assertNull(dialogMessage());
        assertEquals(1, prefs.getLong("launch_count", 0));

        // Moving date_firstlaunch back 2 × 24 × 3600 × 1000 ms (172,800,000 ms) makes the next
        // start show the rating dialog.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        startList();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(list.getString(R.string.dialog_rate_title), title.getText().toString());
    }
}
