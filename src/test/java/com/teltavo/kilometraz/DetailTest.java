/*
 * Exercises the point detail screen, both map screens and the choice of a navigation app against
 * the stub server's data for the current river. Each test starts the list, clears its start
 * dialogs and opens a point by clicking its row. Started intents and returned results are then
 * followed with AppTest's helpers. The expected texts and ids come from the stub data, e.g. point
 * 4011 is the weir at Ledeč and 4004 the boat rental at Světlá.
 */
package com.teltavo.kilometraz;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.teltavo.kilometraz.Activity.ImageActivity;
import com.teltavo.kilometraz.Activity.Map2Activity;
import com.teltavo.kilometraz.Activity.MapActivity;
import com.teltavo.kilometraz.Activity.OnlineActivity;
import com.teltavo.kilometraz.Activity.PujcovnaDetailActivity;
import com.teltavo.kilometraz.Activity.RiverRecordDetailActivity;
import com.teltavo.kilometraz.Activity.RiverRecordDetailFragment;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.JsonData.RiverRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 8: the point detail, the maps and navigation with another app. */
public class DetailTest extends AppTest {

    private RiverRecordListActivity list;

    /**
     * Opens the detail of point id from a fresh list after clearing the start dialogs; the clicked
     * row's intent then builds the detail screen.
     */
    private RiverRecordDetailActivity openDetail(int id) throws Exception {
        list = startList();
        dismissDialogs();
        row(list, id).mCard.performClick();
        return started(list, RiverRecordDetailActivity.class);
    }

    private static RiverRecordDetailFragment page(RiverRecordDetailActivity detail) {
        idle();
        // The pager keeps neighbouring pages alive too, so the shown page is found by matching
        // each fragment's record id to the current list entry at the pager's position.
        int current = ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem();
        Integer id = app().getRiverDataManager().getCurrentList().get(current).Id();
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments())
            if (fragment instanceof RiverRecordDetailFragment && ((RiverRecordDetailFragment) fragment).getRiverRecordInfo().Id().equals(id))
                return (RiverRecordDetailFragment) fragment;
        // fail throws, so the return below is never reached.
        fail("no page for " + id);
        return null;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void detailShowsThePointAndLeadsToItsPages() throws Exception {
        RiverRecordDetailActivity detail = openDetail(4011);
        RiverRecordDetailFragment page = page(detail);
        assertEquals("Weir Ledeč", detail.getSupportActionBar().getTitle());
        assertEquals("passable", text(page, R.id.txtParams));
        assertEquals("Ledeč nad Sázavou", text(page, R.id.txtCity));
        // The description joins titled blocks, each a heading line followed by its text.
        assertTrue(text(page, R.id.txtDescription).contains("Run\nSjíždět středem šikmé propusti."));
        assertTrue(text(page, R.id.txtDescription).contains("Portage\nTake over on the right side"));
        assertTrue(text(page, R.id.txtSection).startsWith("Světlá nad Sázavou - Ledeč nad Sázavou\nMaximum difficulty: Proudící voda (ZWC)"));
        assertEquals("http://ledec.example/jez", text(page, R.id.txtWeb));
        // A point without a phone number hides the phone row.
        assertFalse(shown(view(page, R.id.viewPhone)));
        assertTrue(shown(view(page, R.id.imgBack)));
        assertEquals("zdroj: Povodí Vltavy", text(page, R.id.txtSource));
        assertEquals("Passable", text(page, R.id.txtPassabilityKanoe));
        assertTrue(shown(view(page, R.id.viewStavVody)));
        assertEquals("Town Ledeč nad Sázavou", text(page, R.id.txtNextTitle));
        assertEquals("500m", text(page, R.id.txtNextDistance));

        // The online photo opens OnlineActivity, whose WebView is the second child of the
        // container and loads the photo page for detail id 4011.
        view(page, R.id.viewOnlinePhoto).performClick();
        OnlineActivity online = started(detail, OnlineActivity.class);
        WebView web = (WebView) ((FrameLayout) online.findViewById(R.id.web_container)).getChildAt(1);
        assertEquals("https://www.paddle-maps.example/foto-pro-mobil.aspx?detailid=4011", shadowOf(web).getLastLoadedUrl());
        view(page, R.id.viewOnlinePano3D).performClick();
        // Panorama and weather start activities whose MODE extras are 2 and 3; each started intent
        // is only read off the queue, without building a screen.
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("MODE", 0));
        view(page, R.id.viewPocasi).performClick();
        assertEquals(3, shadowOf(detail).getNextStartedActivity().getIntExtra("MODE", 0));

        view(page, R.id.imgSchema).performClick();
        ImageActivity image = started(detail, ImageActivity.class);
        assertEquals("Weir Ledeč", image.getSupportActionBar().getTitle());
        assertFalse(shown(image.findViewById(R.id.txtSource)));

        int position = app().getRiverDataManager().getCurrentPosition();
        // The next card moves the shared current position on by one, and the detail title follows
        // to the next point.
        view(page, R.id.cardNext).performClick();
        idle();
        assertEquals(position + 1, app().getRiverDataManager().getCurrentPosition());
        assertEquals("Town Ledeč nad Sázavou", detail.getSupportActionBar().getTitle());

        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The page's map menu finishes the detail; only after its result reaches the list does the
        // list start Map2Activity with EXTRA_ShowDetail set.
        page(detail).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_showmap));
        returnResult(list, detail);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(Map2Activity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra(Map2Activity.EXTRA_ShowDetail, false));
    }

    @Test
    public void rentalLinkAndInflowingRiver() throws Exception {
        RiverRecordDetailActivity detail = openDetail(4004);
        RiverRecordDetailFragment page = page(detail);
        // Point 4004 shows a logo and a rental button that opens the rental detail named in its
        // title.
        assertTrue(shown(view(page, R.id.imgLogo)));
        view(page, R.id.cmdPujcovna).performClick();
        PujcovnaDetailActivity rental = started(detail, PujcovnaDetailActivity.class);
        assertEquals("Půjčovna lodí Světlá", rental.getSupportActionBar().getTitle());

        // Row 4022 is a point on an inflowing river; its button names that river, and switching to
        // it finishes the detail with river 52 as current.
        row(list, 4022).mCard.performClick();
        ActivityController<RiverRecordDetailActivity> tributary = Robolectric.buildActivity(RiverRecordDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        page = page(tributary.get());
        assertEquals("Blanice - show the river", text(page, R.id.cmdGotoRiver));
        view(page, R.id.cmdGotoRiver).performClick();
        assertTrue(tributary.get().isFinishing());
        assertEquals(52, app().getCurrentRiverId());
        // The tributary screen is taken through its lifecycle to destroy before its result is
        // handed back to the list.
        tributary.pause().stop().destroy();
        returnResult(list, tributary.get());
        // After the list is paused and resumed, its toolbar title shows the new river.
        listController.pause().resume();
        assertEquals("Blanice", list.getSupportActionBar().getTitle());
    }

    private static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers())
            if (title.equals(marker.getTitle()))
                return marker;
        fail("no marker " + title);
        return null;
    }

    @Test
    public void mapShowsThePointsAndTheAxisAndOpensATappedPoint() throws Exception {
        list = startList();
        dismissDialogs();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(list).clickMenuItem(R.id.action_showmap);
        Map2Activity mapScreen = started(list, Map2Activity.class);
        GoogleMap map = map(mapScreen);
        // Expects one marker per shown row, one polyline through every river axis point, and
        // satellite as the default map type.
        assertEquals(rows(list).size(), map.getMarkers().size());
        assertEquals(app().getRiverDataManager().getListRiverAxisPoint().size(), map.getPolylines().get(0).getPoints().size());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The axis menu removes the polyline and stores the choice; the hybrid menu item sets the
        // map type and stores it too.
        shadowOf(mapScreen).clickMenuItem(R.id.menu_riverAxis);
        assertTrue(map.getPolylines().isEmpty());
        assertFalse(app().getPreferences().getDrawRiverAxisOnMap());
        shadowOf(mapScreen).clickMenuItem(R.id.menu_maptype_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, app().getPreferences().getMapType());

        assertFalse(shown(mapScreen.findViewById(R.id.detailView)));
        Marker rental = marker(map, "Boat rental Světlá");
        Object icon = rental.getIcon();
        // A tap swaps the marker's icon, opens an info window holding just the title, and fills
        // the detail panel.
        map.performMarkerClick(rental);
        assertNotSame(icon, rental.getIcon());
        assertTrue(rental.isInfoWindowShown());
        assertEquals("Boat rental Světlá", ((TextView) rental.getInfoWindow()).getText().toString());
        // The "Zde vystoupit z lodi" marker carries the snippet -1.
        assertEquals("-1", marker(map, "Zde vystoupit z lodi").getSnippet());
        assertTrue(shown(mapScreen.findViewById(R.id.detailView)));
        assertEquals("Boat rental Světlá", text(mapScreen, R.id.txtTitle));

        // Tapping the panel finishes the map; the list then opens the detail of the tapped rental,
        // 4004.
        mapScreen.findViewById(R.id.detailView).performClick();
        returnResult(list, mapScreen);
        started(list, RiverRecordDetailActivity.class);
        assertEquals(4004, (int) app().getRiverDataManager().getCurrentItem().Id());
    }

    @Test
    public void mapActivityInfoWindowOpensTheDetail() throws Exception {
        list = startList();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        idle();
        // This is the camera target right after setup, when the map is fitted to its markers.
        LatLng fitted = map(controller.get()).getCameraPosition().target;
        map(controller.get()).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50, 14), 5));
        // Recreation restores the moved camera, so the latitude stays 50 instead of being
        // refitted.
        controller.recreate();
        idle();
        assertEquals(50, map(controller.get()).getCameraPosition().target.latitude, 1e-9);
        // After the restored view, a redraw fits the markers again.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_riverAxis);
        idle();
        assertEquals(fitted.latitude, map(controller.get()).getCameraPosition().target.latitude, 1e-9);

        MapActivity mapScreen = controller.get();
        GoogleMap map = map(mapScreen);
        assertEquals(rows(list).size(), map.getMarkers().size());
        // On MapActivity the info window click itself opens the detail, here of the weir 4011.
        map.performInfoWindowClick(marker(map, "Weir Ledeč"));
        started(mapScreen, RiverRecordDetailActivity.class);
        assertEquals(4011, (int) app().getRiverDataManager().getCurrentItem().Id());
    }

    @Test
    public void emptyTextsReadFromTheDataShowNoDescription() throws Exception {
        list = startList();
        dismissDialogs();
        RiverRecord step = app().getRiverDataManager().getRiverRecordInfo(4019).getDirectRiverRecord();
        // Empty JSON strings for sc, s1 and s2 are parsed with Gson and copied into record 4019,
        // rather than written as literals in the test; the detail must then hide its description.
        RiverRecord read = new Gson().fromJson("{\"sc\":\"\",\"s1\":\"\",\"s2\":\"\"}", RiverRecord.class);
        step.sc = read.sc;
        step.s1 = read.s1;
        step.s2 = read.s2;
        row(list, 4019).mCard.performClick();
        assertFalse(shown(view(page(started(list, RiverRecordDetailActivity.class)), R.id.txtDescription)));
    }

    @Test
    public void anotherMapListsTheNavigationAppsOrNoneWithItsMessage() throws Exception {
        RiverRecordDetailActivity detail = openDetail(4011);
        page(detail).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_othermap));
        // With no app that can navigate, the page shows this message instead of a chooser.
        assertEquals("Nenalezena žádná vhodná aplikace.", dialogMessage());

        // One app answers geo: views and the other is a launcher entry for the Google Maps
        // package; both appear in the chooser, Google Maps first.
        installApp("org.example.mapy", "Mapy", Intent.ACTION_VIEW, "geo");
        installApp("com.google.android.apps.maps", "Google Maps", Intent.ACTION_MAIN, null);
        page(detail).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_othermap));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        assertEquals("Google Maps", ((com.teltavo.kilometraz.ShareApp.AbstractShareApp) chooser.getListView().getAdapter().getItem(0)).getTitle());
        // Picking the second entry starts the geo app with a geo: Uri that begins with the current
        // point's latitude and longitude.
        shadowOf(chooser).clickOnItem(1);
        Intent navigate = shadowOf(detail).getNextStartedActivity();
        assertEquals("org.example.mapy", navigate.getComponent().getPackageName());
        RiverRecordInfo weir = app().getRiverDataManager().getCurrentItem();
        assertTrue(navigate.getDataString().startsWith("geo:" + weir.GetMapLocation().latitude + "," + weir.GetMapLocation().longitude));
    }
}
