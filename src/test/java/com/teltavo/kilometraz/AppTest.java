/*
 * Base of the Robolectric tests. Before each test it starts a REST server that serves a
 * passability stub file and points the app at it through the kilometraz.serverUrl system property;
 * after each test it stops that server. Helpers start the list screen from the launcher intent and
 * wait for passability data. Others follow started activities and returned results by hand, read
 * dialogs and list rows, and register other apps with the shadow package manager. startList sets
 * listController so tests can drive the list's lifecycle.
 */
package com.teltavo.kilometraz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity.RiverRecordInfo_RecyclerViewAdapter;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.KilometrazApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import restapi.RestApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the REST stand-in for each test and starts screens the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RestApiServer server;
    /** The list screen started last. */
    protected ActivityController<RiverRecordListActivity> listController;

    @Before
    public void startServer() throws Exception {
        // The accepted key is null here; tests that need a specific accepted key call the static
        // overload themselves.
        server = startServer(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static RestApiServer startServer(String acceptedApiKey) throws Exception {
        // Port 0 leaves the choice of port to the server; getBaseUrl then reports the address
        // actually used.
        RestApiServer started = new RestApiServer(0, Paths.get("stubs/server/passability.json"), acceptedApiKey).start();
        // Set before any screen starts, so the app reads this server's address.
        System.setProperty("kilometraz.serverUrl", started.getBaseUrl());
        return started;
    }

    protected static KilometrazApplication app() {
        return KilometrazApplication.getInstance();
    }

    /** The launcher's start; waits for the passability download it begins. Dialogs stay. */
    protected RiverRecordListActivity startList() throws Exception {
        // Uses the launcher intent of the app's own package, so the list starts as it does from
        // the home screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return startList(launch);
    }

    protected RiverRecordListActivity startList(Intent intent) throws Exception {
        listController = Robolectric.buildActivity(RiverRecordListActivity.class, intent).setup();
        RiverRecordListActivity list = listController.get();
        // setup() does not wait for the download, so the test polls until the passability manager
        // has data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app().getPassibilityManager().IsPassabilityAvailable();
            }
        });
        return list;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 50 ms each, about five seconds, each followed by running the main
        // looper's queued tasks; the final assert fails the test if the condition still does not
        // hold.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("condition not met in time", condition.call());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            dialog.dismiss();
        // Resetting clears the shadow's record, so dialogMessage afterwards sees only dialogs
        // shown later.
        ShadowDialog.reset();
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has already been dismissed counts as none.
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next intent the activity started and runs the new screen's full setup, as a
        // launch would.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request; the result code and data are
        // the ones it set before finishing.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The points the list shows, in its order. */
    protected static List<RiverRecordInfo> rows(RiverRecordListActivity list) {
        List<RiverRecordInfo> shown = new ArrayList<RiverRecordInfo>();
        // Entries whose Id is -2 are left out; the rest keep the adapter's order.
        for (RiverRecordInfo info : adapter(list).getValues())
            if (info.Id() != -2)
                shown.add(info);
        return shown;
    }

    protected static RiverRecordInfo_RecyclerViewAdapter adapter(RiverRecordListActivity list) {
        return (RiverRecordInfo_RecyclerViewAdapter) ((RecyclerView) list.findViewById(R.id.RiverRecordrecyclerview)).getAdapter();
    }

    /** The list's row for the point with this id, bound as the screen binds it. */
    protected static RiverRecordInfo_RecyclerViewAdapter.ViewHolder row(RiverRecordListActivity list, int id) {
        RiverRecordInfo_RecyclerViewAdapter adapter = adapter(list);
        RecyclerView view = (RecyclerView) list.findViewById(R.id.RiverRecordrecyclerview);
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getValues().get(i).Id() == id) {
                // A fresh holder is created and bound, so a row can be used even when the recycler
                // has not laid it out; the method returns null when no entry has this id.
                RiverRecordInfo_RecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(view, 0);
                adapter.bindViewHolder(holder, i);
                return holder;
            }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Installs another app whose activity answers intents of this action and data scheme. */
    protected static ComponentName installApp(String packageName, String label, String action, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // The activity class is the package name plus .Main, and it is added only if not present.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // ACTION_MAIN filters get the launcher category and any other action gets the default one,
        // so both launcher queries and implicit intents find the app.
        filter.addCategory(action.equals(Intent.ACTION_MAIN) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
