/*
 * Hosts three tabbed pages for the current river: the current section, the choice of section and
 * passability. A FragmentPagerAdapter creates the pages by position, and TabLayout takes its tabs
 * from the adapter's page titles. The toolbar shows the current river's name, looked up by its id.
 */
package com.teltavo.kilometraz.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;

/**
 * The section screen: the current section, the choice of start and end, and the sections with
 * their passability. Its pages finish it with RESULT_OK once the filter changed.
 */
public class RiverSectionActivity extends BaseActivity {

    public static final String EXTRA_ShowPassibility = "showpassibility";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_section);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(RiverManager.GetRiver(KilometrazApplication.getInstance().getCurrentRiverId()).Name);

        // The titles array sets the page count, and its order must match the positions handled in
        // getItem.
        final int[] titles = {R.string.tab_CurrentSection, R.string.tab_Section, R.string.tab_Passability};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return CurrentSectionFragment.newInstance();
                if (position == 1)
                    return SectionFragment.newInstance();
                // Every position from 2 up yields the passability page.
                return PassibilitySectionFragment.newInstance();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // With EXTRA_ShowPassibility true the screen opens on the third tab, passability;
        // otherwise it starts on the first.
        if (getIntent().getBooleanExtra(EXTRA_ShowPassibility, false))
            pager.setCurrentItem(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without calling setResult, so any result comes from what the pages set.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
