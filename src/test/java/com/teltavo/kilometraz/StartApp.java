/*
 * Starts a local REST server on the port named by the port system property, or 0 when that is
 * unset. It puts the server's base URL into the kilometraz.serverUrl property and launches the
 * activity that the package manager reports as the launcher. It then waits for passability,
 * redraws the screen, prints the title, any start dialog's message and each visible list row, and
 * renders the window into a PNG. The config fixes a 360 by 640 dp xhdpi screen and native
 * graphics, so drawing yields real pixels. The server is stopped in finally even when a step
 * fails.
 */
package com.teltavo.kilometraz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltavo.kilometraz.Activity.RiverRecordListActivity.RiverRecordInfo_RecyclerViewAdapter;
import com.teltavo.kilometraz.System.KilometrazApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import restapi.RestApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the REST stand-in, launches the app as the launcher does, prints what the
 * main screen shows and writes it to target/screenshot.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RestApiServer server = new RestApiServer(Integer.getInteger("port", 0), Paths.get("stubs/server/passability.json"), null).start();
        // The property is set before any activity is built, so code that reads it during start
        // sees this server.
        System.setProperty("kilometraz.serverUrl", server.getBaseUrl());
        System.out.println("REST API stand-in on " + server.getBaseUrl());
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class comes from the launch intent's component, so whichever activity is
            // declared as the launcher is started with that same intent.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            AppCompatActivity activity = (AppCompatActivity) controller.get();

            // passability comes from the server on a thread of its own; the list shows it when it
            // is drawn again
            for (int i = 0; i < 50 && !KilometrazApplication.getInstance().getPassibilityManager().IsPassabilityAvailable(); i++)
                Thread.sleep(100);
            // After at most 50 waits of 100 ms (about 5 s), the screen is paused and resumed
            // whether or not passability came; idling then runs the main-thread work this posts.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();

            CharSequence subtitle = activity.getSupportActionBar().getSubtitle();
            System.out.println("== " + activity.getSupportActionBar().getTitle() + (subtitle == null ? "" : " — " + subtitle));
            if (ShadowDialog.getLatestDialog() != null) {
                TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                System.out.println("(dialog: " + message.getText() + ")");
                ShadowDialog.getLatestDialog().dismiss();
            }
            ((DrawerLayout) activity.findViewById(R.id.Drawer)).closeDrawer(GravityCompat.START, false);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.RiverRecordrecyclerview);
            RiverRecordInfo_RecyclerViewAdapter adapter = (RiverRecordInfo_RecyclerViewAdapter) list.getAdapter();
            // Each row is bound into a new holder; rows with a hidden card are skipped, and the
            // gap column is filled only when the distance-before text is visible.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RiverRecordInfo_RecyclerViewAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, i);
                if (row.mCard.getVisibility() != View.VISIBLE)
                    continue;
                String gap = row.mTxtDistanceBefore.getVisibility() == View.VISIBLE ? row.mTxtDistanceBefore.getText().toString().trim() : "";
                // The columns are the gap right-aligned in 8 characters, the title in 40, the
                // params in 30, then the distance and "(!)" when the warning image shows.
                System.out.println(String.format("%8s | %-40s | %-30s | %s %s", gap, row.mTxtTitle.getText(), row.mTxtParams.getText(),
                        row.mTxtDistance.getText(), row.mImageWarning.getVisibility() == View.VISIBLE ? "(!)" : ""));
            }

            // Twenty rounds of idling and a 50 ms sleep (about 1 s) let posted and background work
            // settle before the window is drawn.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so its pixel size follows the
            // configured screen.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screenshot.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: target/screenshot.png");
        } finally {
            // Stopping here frees the server even if launching, printing or drawing threw.
            server.stop();
        }
    }
}
