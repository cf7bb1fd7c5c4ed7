/*
 * Builds and shows the navigate-to-point chooser. Installed special apps that support navigation
 * are gathered first, then every activity that resolves the generic geo intent for the point is
 * added, keyed by package so that each package appears once. The entries are sorted by title and
 * shown in an AlertDialog through ChooserArrayAdapter, and the tapped entry's navigate launches
 * the target app. When there are no candidates, a message box is shown instead.
 */
package com.teltavo.kilometraz.ShareApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.Dialogs;
import com.teltavo.kilometraz.System.KilometrazApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAppManager
{
    private static ArrayList<AbstractShareApp> getAllSpecialApps()
    {
        // New instances are made on each call, so each constructor queries the package manager for
        // its label again.
        ArrayList<AbstractShareApp> appList = new ArrayList<>();
        appList.add(new ShareApp_Sygic());
        appList.add(new ShareApp_SygicVoucher());
        appList.add(new ShareApp_GoogleMaps());

        return appList;
    }

    private static boolean IsInBlacklist(AbstractShareApp app)
    {
        return false;
    }

    public static void NavigateToPoi(final Activity act, final RiverRecordInfo poi)
    {
        // Special apps first, then generic geo apps not yet present (keyed by package name).
        final Map<String, AbstractShareApp> appMap = new HashMap<>();
        // Special apps go in before generic ones, so when a package has both, its dedicated entry
        // wins; for example, the maps package, which also answers geo:, keeps its own class rather
        // than a generic entry.
        ArrayList<AbstractShareApp> specialApps = getInstalledSpecialApps_Navigation();
        for(int i = 0; i < specialApps.size(); i++) {
            if(!appMap.containsKey(specialApps.get(i).getPackageName())) {
                appMap.put(specialApps.get(i).getPackageName(), specialApps.get(i));
            }
        }

        // Generic apps
        PackageManager pm = KilometrazApplication.getInstance().getPackageManager();
        // This resolves the same intent that ShareApp_UniGeo later launches, so every listed
        // handler is known to accept it.
        List<ResolveInfo> appsList = pm.queryIntentActivities(AbstractShareApp.getUniGeoIntent(poi, act), 0);

        for(int i = 0; i < appsList.size(); i++) {
            ShareApp_UniGeo app = new ShareApp_UniGeo(appsList.get(i).activityInfo.packageName, appsList.get(i).activityInfo.name);
            if(!IsInBlacklist(app)) {
                // If one package exposes several geo activities, only the first one returned is
                // kept.
                if(!appMap.containsKey(app.getPackageName())) {
                    appMap.put(app.getPackageName(), app);
                }
            }
        }

        if(appMap.size() > 0) {
            final List<AbstractShareApp> apps = new ArrayList<AbstractShareApp>(appMap.values());

            // HashMap order is unspecified, so a case-insensitive sort by title fixes the row
            // order; the click handler uses this same list to map a row index back to an app.
            Collections.sort(apps, new Comparator<AbstractShareApp>() {
                @Override
                public int compare(AbstractShareApp lhs, AbstractShareApp rhs) {
                    return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                }
            });

            ChooserArrayAdapter adapter = new ChooserArrayAdapter(act, android.R.layout.select_dialog_item, android.R.id.text1, apps, false);

            new AlertDialog.Builder(act).setTitle("Zobrazit v aplikaci").setAdapter(adapter,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            AbstractShareApp share = apps.get(item);
                            share.navigate(act, poi);
                        }
                    }).show();
        } else {
            Dialogs.MessageBox(act, "Nenalezena žádná vhodná aplikace.");
        }
    }

    private static ArrayList<AbstractShareApp> getInstalledSpecialApps_Navigation()
    {
        ArrayList<AbstractShareApp> appList = getAllSpecialApps();
        ArrayList<AbstractShareApp> installedAppList = new ArrayList<>();

        for(int i = 0; i < appList.size(); i++)
        {
            // Both checks must pass, and isInstalled also needs a non-empty package name.
            if(appList.get(i).isInstalled() && appList.get(i).SupportNavigation())
            {
                installedAppList.add(appList.get(i));
            }
        }

        return installedAppList;
    }
}
