/*
 * Adapter for the chooser dialog: ArrayAdapter inflates each row, then the row's text view is
 * rewritten with the entry's title and, for installed packages, the package icon on the left. The
 * multiNavLabel flag given at construction makes every non-web entry use getMultiNavTitle instead
 * of getTitle.
 */
package com.teltavo.kilometraz.ShareApp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// It renders list of applications for chooser.
public class ChooserArrayAdapter extends ArrayAdapter<AbstractShareApp>
{
    PackageManager mPm;
    int mTextViewResourceId;
    List<AbstractShareApp> mPackages;
    private boolean mMultiLabel = false;

    public ChooserArrayAdapter(Context context, int resource, int textViewResourceId, List<AbstractShareApp> pkgs, boolean multiNavLabel)
    {
        super(context, resource, textViewResourceId, pkgs);
        mMultiLabel = multiNavLabel;
        mPm = context.getPackageManager();
        mTextViewResourceId = textViewResourceId;
        mPackages = pkgs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The base adapter fills the text view from the item's toString, so the code below
        // overwrites that text.
        View view = super.getView(position, convertView, parent);

        // Web apps have no package to query, so they get their title but no icon.
        if(mPackages.get(position).IsWebApp()) {
            TextView textView = (TextView) view.findViewById(mTextViewResourceId);
            textView.setText(mPackages.get(position).getTitle());

            // Set standard pad
            textView.setCompoundDrawablePadding(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
        } else {
            try {
                String packageName = mPackages.get(position).getPackageName();
                // Called only for its exception: an uninstalled package throws here, and the row
                // keeps the base adapter's text with no icon.
                mPm.getApplicationInfo(packageName, 0);
                String title = mMultiLabel ? mPackages.get(position).getMultiNavTitle() : mPackages.get(position).getTitle();
                Drawable icon = mPm.getApplicationIcon(packageName);

                TextView textView = (TextView) view.findViewById(mTextViewResourceId);
                textView.setText(title);
                // The icon goes on the left at its intrinsic size; the 12 dp gap set below becomes
                // pixels by screen density, for example 24 px at density 2.0.
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

                // Set standard pad
                textView.setCompoundDrawablePadding(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return view;
    }
}
