/*
 * Lets the user pick a start and an end point of a river section from two spinners, each filled
 * from the manager's start points. On first creation each spinner selects the point already stored
 * in the shared filter, or the manager's first or last start point when none is stored. Confirming
 * rejects identical selections with a message box. Otherwise it writes both points into the filter
 * and finishes the host activity with RESULT_OK. StartPointAdapter draws each point with its
 * title, params and distance, both closed and in the drop-down.
 */
package com.teltavo.kilometraz.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.Dialogs;
import com.teltavo.kilometraz.System.Utils;

import java.util.List;

public class SectionFragment extends BaseFragment {

    private Spinner spinStart;
    private Spinner spinEnd;

    public SectionFragment() {
        // Required empty public constructor
    }

    public static SectionFragment newInstance() {
        return new SectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_section, container, false);

        // The listener reads spinStart and spinEnd, which are assigned further down; this works
        // because it runs only on a click, after this method has returned.
        Button cmdShowSelected = (Button)view.findViewById(R.id.cmdShowSelected);
        cmdShowSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // This is a reference comparison, so it detects the same record in both spinners
                // only when the two adapters hold the same objects.
                if (spinStart.getSelectedItem() == spinEnd.getSelectedItem()) {
                    Dialogs.MessageBox(getActivity(),
                        getResources().getString(R.string.Dialog_NastaveniUseku),
                        getResources().getString(R.string.Dialog_title_NastaveniUseku));
                    return;
                }

                // A selected record whose Id is zero or less is stored as null instead of as a
                // bound.
                getCurrentFilter().EndRiverRecord = (( (RiverRecordInfo)spinEnd.getSelectedItem() ).Id() > 0 ) ? ( (RiverRecordInfo)spinEnd.getSelectedItem() ) : null;
                getCurrentFilter().StartRiverRecord = ((  (RiverRecordInfo)spinStart.getSelectedItem() ).Id() > 0 ) ? ( (RiverRecordInfo)spinStart.getSelectedItem() ) : null;

                // The chosen section is not returned through the result; the caller reads it from
                // the shared filter.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        spinStart = (Spinner) view.findViewById(R.id.spinStart);
        UpdateSpinner( spinStart );

        spinEnd = (Spinner) view.findViewById(R.id.spinEnd);
        UpdateSpinner( spinEnd );

        // On recreation from saved state this default selection is skipped, so the spinners keep
        // their restored state.
        if( savedInstanceState == null ) {
            FillSpinner( spinStart, getCurrentFilter().StartRiverRecord, getRiverDataManager().getFirstStartPoint() );
            FillSpinner( spinEnd, getCurrentFilter().EndRiverRecord, getRiverDataManager().getLastStartPoint() );
        }

        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void UpdateSpinner( Spinner spinner ){
        // Each spinner gets its own adapter, built from a separate getStartPoints() call.
        StartPointAdapter cmbListAdapter = new StartPointAdapter( getActivity(), getRiverDataManager().getStartPoints() );
        spinner.setAdapter( cmbListAdapter );
    }

    private void FillSpinner(Spinner spinner, RiverRecordInfo selected, RiverRecordInfo defaultVal){
        // The loop stops at the first item matching the stored id. It selects an item matching the
        // default id on the way but keeps searching, so the stored point wins when present. For
        // example, with ids [1, 2, 3], stored id 5 and default 1, index 0 stays selected; if
        // neither id is found, the spinner keeps its current selection.
        if( selected == null )selected = defaultVal;
        for( int i=0;i<spinner.getCount();i++ )
            if( IsSameId( ((RiverRecordInfo) spinner.getItemAtPosition( i) ).Id(), selected.Id() ) ){
                spinner.setSelection(i);
                return;
            }else if( IsSameId( ((RiverRecordInfo) spinner.getItemAtPosition( i) ).Id(), defaultVal.Id() ) ){
                spinner.setSelection(i);
            }
    }

    // Compares ids by value; a null id only matches another null id
    private static boolean IsSameId(Integer first, Integer second){
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Uses one row layout for both the closed spinner and the drop-down list, because
     * getDropDownView just delegates to getView.
     */
    public class StartPointAdapter extends ArrayAdapter<RiverRecordInfo> {
        Context context;
        int layoutResourceId = R.layout.riverrecordsection_listitem;

        public StartPointAdapter(Context context, List<RiverRecordInfo> items) {
            super(context, R.layout.riverrecordsection_listitem, items);
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            DataHolder holder = null;

            if(row == null)
            {
                // The cast requires an Activity context, which is why the adapter is built with
                // getActivity().
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new DataHolder();
                holder.mImageView = (ImageView) row.findViewById(R.id.avatar);
                holder.mTxtTitle = (TextView) row.findViewById(R.id.txtTitle);
                holder.mTxtDistance = (TextView) row.findViewById(R.id.txtDistance);
                holder.mCard = (CardView) row.findViewById(R.id.card);
                holder.mTxtParams = (TextView)row.findViewById(R.id.txtParams);

                // The holder is stored in the row's tag so a recycled row skips the findViewById
                // lookups.
                row.setTag(holder);
            }
            else
            {
                holder = (DataHolder)row.getTag();
            }

            // The holder is filled again on every call, because a recycled row may show a
            // different point.
            holder.mData = getItem(position);

            holder.mTxtTitle.setText( holder.mData.GetTitleUsek(getActivity()) );
            holder.mTxtTitle.setVisibility( holder.mData.GetTitleUsek(getActivity()) == "" ? View.GONE : View.VISIBLE );

            holder.mTxtParams.setText( holder.mData.GetParams(getActivity()) );
            holder.mTxtParams.setVisibility( holder.mData.GetParams(getActivity()) == "" ? View.GONE : View.VISIBLE );


            // The distance is stored in meters and formatted for display by Utils.
            holder.mTxtDistance.setText( Utils.DistanceInMetersToString(holder.mData.Distance()) );

            return row;
        }

        /**
         * Created once per inflated row and kept in its tag.
         */
        public class DataHolder
        {
            public ImageView mImageView;
            public TextView mTxtTitle;
            public TextView mTxtParams;
            public TextView mTxtDistance;
            public RiverRecordInfo mData;

            public CardView mCard;
        }
    }
}
