package com.teltavo.kilometraz.Activity;

import android.support.v4.app.Fragment;

import com.teltavo.kilometraz.Data.RiverDataManager;
import com.teltavo.kilometraz.Data.RiverRecordFilter;
import com.teltavo.kilometraz.System.KilometrazApplication;

/**
 * Base of the fragments: access to the current river's data and filter.
 */
public class BaseFragment extends Fragment {

    public RiverDataManager getRiverDataManager() {
        return KilometrazApplication.getInstance().getRiverDataManager();
    }

    public RiverRecordFilter getCurrentFilter() {
        return getRiverDataManager().getCurrentFilter();
    }
}
