/*
 * Drives the list with simulated GPS fixes. It checks turning on the own position, how rows show
 * their distance to it, and the switch-off when the fix is too far from the river or GPS is off.
 * The speed-measuring menu item is walked through each of its checks, with preferences edited
 * between clicks, and the measured speed then sets the times shown in rows. The last test changes
 * settings and the speed screen and checks that the list restarts in the chosen language. Every
 * test starts from the list opened in gps(), with location permission granted and the GPS provider
 * on.
 */
package com.teltavo.kilometraz;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity.RiverRecordInfo_RecyclerViewAdapter.ViewHolder;
import com.teltavo.kilometraz.Activity.SettingsActivity;
import com.teltavo.kilometraz.Activity.SpeedActivity;
import com.teltavo.kilometraz.Data.RiverAxisPointInfo;
import com.teltavo.kilometraz.System.LocaleManager;
import com.teltavo.kilometraz.System.NetworkUtils;
import com.teltavo.kilometraz.System.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 12: the own position, speed measuring, the speed screen and the settings. */
public class PositionTest extends AppTest {

    private RiverRecordListActivity list;
    private LocationManager locationManager;

    @Before
    public void gps() throws Exception {
        // Permission and provider are set up before startList, so they are in place when the list
        // starts.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        list = startList();
        dismissDialogs();
    }

    /** The river axis point nearest to this distance from the river's end. */
    private static RiverAxisPointInfo axisNear(float distance) {
        // A linear scan for the smallest absolute gap. The strict comparison keeps the earlier of
        // two equally near points, and an empty list gives null.
        RiverAxisPointInfo nearest = null;
        for (RiverAxisPointInfo point : app().getRiverDataManager().getListRiverAxisPoint())
            if (nearest == null || Math.abs(point.Distance() - distance) < Math.abs(nearest.Distance() - distance))
                nearest = point;
        return nearest;
    }

    private void fix(double lat, double lng) {
        // Advances the main looper clock two seconds before each fix, so each fix's
        // elapsed-realtime stamp is later than the previous one's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix carries current wall-clock and elapsed-realtime stamps. Then idle() lets the
        // list handle it.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    private void fix(RiverAxisPointInfo point) {
        fix(point.GPSLat(), point.GPSLng());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the main looper after the click on the newest AlertDialog's button, so whatever the
        // click started is handled before the test goes on.
        idle();
    }

    @Test
    public void followsThePositionAlongTheRiver() throws Exception {
        // Tapping the fab turns the service on, both in preferences and as actually running, and
        // sets DistanceFrom to 3.
        list.findViewById(R.id.fab).performClick();
        assertTrue(app().getPreferences().getLocationServiceEnable());
        assertTrue(list.GetRealLocationServiceEnable());
        assertEquals(3, (int) list.getCurrentFilter().DistanceFrom);

        RiverAxisPointInfo here = axisNear(70000);
        fix(here);
        // The nearest axis point is the one the fix came from. The list has also scrolled away
        // from its first row, with row 4010 on screen.
        assertEquals(here.Distance(), list.NearestRiverAxisPoint.Distance());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.RiverRecordrecyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        int userRow = rows(list).indexOf(row(list, 4010).mData);
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        assertTrue(layout.findFirstVisibleItemPosition() <= userRow && userRow <= layout.findLastVisibleItemPosition());
        // Row 4010 carries the position marker and splits the gap around it. mTxtDistanceBefore
        // shows 72000 minus the fix's distance, and mTxtDistanceBefore2 and mTxtDistance show the
        // fix's distance minus 67500. So a fix at 70000 gives 2000 and 2500, formatted by
        // DistanceInMetersToString.
        ViewHolder castle = row(list, 4010);
        assertTrue(shown(castle.mImgYourPos));
        assertEquals(Utils.DistanceInMetersToString(72000 - here.Distance()), castle.mTxtDistanceBefore.getText().toString().trim());
        assertEquals(Utils.DistanceInMetersToString(here.Distance() - 67500), castle.mTxtDistanceBefore2.getText().toString().trim());
        assertEquals(Utils.DistanceInMetersToString(here.Distance() - 67500), castle.mTxtDistance.getText().toString());
        assertFalse(shown(row(list, 4008).mImgYourPos));

        // A fix 0.1 degrees of latitude, about 11 km, away from the axis point turns the service
        // off and shows the dialog_jstedalekoodreky message.
        fix(here.GPSLat() + 0.1, here.GPSLng());
        assertFalse(app().getPreferences().getLocationServiceEnable());
        assertFalse(list.GetRealLocationServiceEnable());
        assertEquals(list.getString(R.string.dialog_jstedalekoodreky), dialogMessage());

        dismissDialogs();
        // With the provider off, the fab shows dialog_gpsnenikdispozici instead and leaves the
        // service off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        list.findViewById(R.id.fab).performClick();
        assertEquals(list.getString(R.string.dialog_gpsnenikdispozici), dialogMessage());
        assertFalse(app().getPreferences().getLocationServiceEnable());
    }

    @Test
    public void measuresTheSpeedWithItsChecksInOrder() throws Exception {
        // While the position service is off, the menu item only shows the speedmeasure_nogGPS
        // message.
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertEquals(list.getString(R.string.speedmeasure_nogGPS), dialogMessage());

        list.findViewById(R.id.fab).performClick();
        RiverAxisPointInfo start = axisNear(70000);
        fix(start);
        // The first click with a fix starts a measurement. It shows a toast, retitles the item to
        // stop, and stores the start distance rounded to whole metres.
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertEquals(list.getString(R.string.speedmeasure_startinfo), ShadowToast.getTextOfLatestToast());
        assertEquals(list.getString(R.string.menu_speedmeasure_stop), ((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_SpeedMeasure).getTitle().toString());
        assertEquals(Math.round(start.Distance()), app().getPreferences().getSpeedMeasure_StartDistance());

        // Each later click runs the checks in order, and each failure shows its own dialog. A
        // different stored river id fails first; restoring 4 lets the next check run.
        app().getPreferences().setSpeedMeasure_RiverId(2);
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertEquals(list.getString(R.string.speedmeasure_error_river), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        app().getPreferences().setSpeedMeasure_RiverId(4);

        // Still at the start point, the distance check fails.
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertEquals(list.getString(R.string.speedmeasure_error_distance), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);

        // About 3 km further on, the distance passes but the duration fails, since almost no time
        // has passed since the start.
        RiverAxisPointInfo end = axisNear(67000);
        fix(end);
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertEquals(list.getString(R.string.speedmeasure_error_duration), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);

        // Backdating the start by 10 days makes the average speed fail: about 3 km in 240 hours.
        // Declining keeps the measurement open, as the nonzero start tick shows.
        app().getPreferences().setSpeedMeasure_StartTick(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertEquals(list.getString(R.string.speedmeasure_error_avgspeed), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app().getPreferences().getSpeedMeasure_StartTick() != 0);

        // At 30 minutes every check passes. The result dialog opens with the time and distance,
        // and the start tick is already cleared before the answer.
        app().getPreferences().setSpeedMeasure_StartTick(System.currentTimeMillis() - 30 * 60 * 1000L);
        shadowOf(list).clickMenuItem(R.id.action_SpeedMeasure);
        assertTrue(dialogMessage().startsWith("Time: 30 min\nDistance: "));
        assertEquals(0, app().getPreferences().getSpeedMeasure_StartTick());
        press(AlertDialog.BUTTON_POSITIVE);
        // The time is half an hour, so km/h is the distance in km times 2. GetSpeed holds
        // hundredths of km/h: 3000 m gives 6 km/h, stored as 600 and compared within 1.
        float kmh = Math.abs(start.Distance() - end.Distance()) / 1000F * 2;
        assertEquals(Math.round(kmh * 100), app().getPreferences().GetSpeed(), 1);
        assertEquals(list.getString(R.string.speedmeasure_setinfo), ShadowToast.getTextOfLatestToast());

        // With times shown, row 4010's time is the fix's distance minus 67500, in km, divided by
        // the speed, in minutes. For example, 1.5 km at 600 gives 15 minutes.
        app().getPreferences().SetShowTime(true);
        listController.pause().resume();
        ViewHolder castle = row(list, 4010);
        float minutes = (end.Distance() - 67500) / 1000F / (app().getPreferences().GetSpeed() / 100F) * 60F;
        assertEquals(Utils.TimeInMinutesToString(Math.round(minutes)), castle.mTxtTime.getText().toString());
    }

    @Test
    public void settingsChangeLanguageAndWifiAndOpenTheSpeedScreen() throws Exception {
        shadowOf(list).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = started(list, SettingsActivity.class);
        // Picking radioCS stores LocaleManager.Lan_CS at once.
        settings.findViewById(R.id.radioCS).performClick();
        assertEquals(LocaleManager.Lan_CS, app().getPreferences().GetLanguage());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network with Wi-Fi disconnected counts as online for long operations
        // until chkDataOnlyOnWifi is ticked.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(NetworkUtils.IsOnlineForLongOperations(app()));
        settings.findViewById(R.id.chkDataOnlyOnWifi).performClick();
        assertTrue(app().getPreferences().getDataOnlyOnWifi());
        assertFalse(NetworkUtils.IsOnlineForLongOperations(app()));

        settings.findViewById(R.id.cmdSpeed).performClick();
        SpeedActivity speed = started(settings, SpeedActivity.class);
        EditText edit = (EditText) speed.findViewById(R.id.editSpeed);
        // The stored speed is shown with two decimals. On back, an empty field shows
        // SpeedLimitMessage, and "150" and "." keep the screen open. "4,5" with a comma is
        // accepted as 450 hundredths, together with the ticked chkShowTime.
        assertEquals("5.00", edit.getText().toString());
        edit.setText("");
        speed.onBackPressed();
        assertEquals(speed.getString(R.string.SpeedLimitMessage), dialogMessage());
        edit.setText("150");
        speed.onBackPressed();
        assertFalse(speed.isFinishing());
        edit.setText(".");
        speed.onBackPressed();
        assertFalse(speed.isFinishing());
        edit.setText("4,5");
        speed.findViewById(R.id.chkShowTime).performClick();
        speed.onBackPressed();
        assertTrue(speed.isFinishing());
        assertEquals(450, app().getPreferences().GetSpeed());
        assertTrue(app().getPreferences().GetShowTime());

        // Leaving settings hands a result back to the list, which finishes and starts itself
        // again. The new instance shows its filter button and row 4001 in the chosen language.
        settings.onBackPressed();
        returnResult(list, settings);
        assertTrue(list.isFinishing());
        RiverRecordListActivity restarted = started(list, RiverRecordListActivity.class);
        assertEquals("Filtr", text(restarted, R.id.cmdFilter));
        assertEquals("Místo nástupu na řeku", row(restarted, 4001).mTxtTitle.getText().toString());
    }
}
