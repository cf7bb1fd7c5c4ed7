/*
 * Pages through the river records of the data manager's current list, one
 * RiverRecordDetailFragment per page, starting at the manager's stored current position. Swiping
 * writes the new page index back into the manager's current position and retitles the toolbar, so
 * that position is shared with every other user of the manager. The fragment advances the pager by
 * calling NextPage through its interaction interface.
 */
package com.teltavo.kilometraz.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;

public class RiverRecordDetailActivity extends BaseActivity implements RiverRecordDetailFragment.OnFragmentInteractionListener {

    private Toolbar toolbar;
    private ViewPager mPager;
    ScreenSlidePagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_record_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter reports one page fewer than the list holds. With 5 records there are pages 0
        // to 3, and record 4 never gets a page of its own.
        mPagerAdapter = new ScreenSlidePagerAdapter( getSupportFragmentManager(), this );
        mPager.setAdapter( mPagerAdapter );

        // Set after the adapter is attached so the stored index refers to an existing page.
        mPager.setCurrentItem( getRiverDataManager().getCurrentPosition() );
        getSupportActionBar().setTitle( KilometrazApplication.getInstance().getRiverDataManager().getCurrentItem().GetTitle( this ) );

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int _position) {
                // The options menu is rebuilt on every page change.
                invalidateOptionsMenu();
                // The manager's position must be updated here because NextPage computes the next
                // page from it.
                getRiverDataManager().setCurrentPosition( _position  );
                getSupportActionBar().setTitle( KilometrazApplication.getInstance().getRiverDataManager().getCurrentList().get( _position ).GetTitle(RiverRecordDetailActivity.this) );
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_river_record_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes, with no result set.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void NextPage() {
        // Moves one page past the manager's stored position with a smooth-scroll animation.
        mPager.setCurrentItem(getRiverDataManager().getCurrentPosition()+1, true);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        RiverRecordDetailActivity mContext;

        public ScreenSlidePagerAdapter(FragmentManager fm, RiverRecordDetailActivity context) {
            super(fm);
            mContext = context;
        }

        @Override
        public RiverRecordDetailFragment getItem(int position) {
            RiverRecordInfo nextItem = null;
            // Each page also receives the following record, except the last page. With 5 records,
            // pages 0 to 2 get records 1 to 3 as the next item, and page 3 gets null.
            if( position != getRiverDataManager().getCurrentList().size()-2 ){
                nextItem = getRiverDataManager().getCurrentList().get(position+1);
            }
            return RiverRecordDetailFragment.newInstance( getRiverDataManager().getCurrentList().get( position ), nextItem );
        }

        @Override
        public int getCount() {
            return mContext.getRiverDataManager().getCurrentList().size()-1;
        }
    }
}
