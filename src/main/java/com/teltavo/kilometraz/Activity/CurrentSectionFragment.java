/*
 * Shows the current river and section and counts four kinds of records in the river data manager's
 * current list, each written into its own TextView. The layout is inflated in onCreateView, its
 * views are looked up, and UpdateStat fills them once from the shared current filter and data
 * manager. Any exception while filling resets every statistic to zero. A button clears the
 * filter's start and end records and finishes the host activity with RESULT_OK.
 */
package com.teltavo.kilometraz.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

public class CurrentSectionFragment extends BaseFragment {

    private TextView txtReka;
    private TextView txtUsek;

    private TextView statDelka;
    private TextView statJezu;
    private TextView statJezuSjizdnych;
    private TextView statKempu;
    private TextView statObcerstveni;

    public static CurrentSectionFragment newInstance() {
        return new CurrentSectionFragment();
    }

    public CurrentSectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_currentsection, container, false);
        txtReka = (TextView)v.findViewById(R.id.txtReka);
        txtUsek = (TextView)v.findViewById(R.id.txtUsek);
        statDelka = (TextView)v.findViewById(R.id.statDelka);
        statJezu = (TextView)v.findViewById(R.id.statJezu);
        statJezuSjizdnych = (TextView)v.findViewById(R.id.statJezuSjizdnych);
        statKempu = (TextView)v.findViewById(R.id.statKempu);
        statObcerstveni = (TextView)v.findViewById(R.id.statObcerstveni);

        // The stat fields are assigned just above, so this call must stay after the findViewById
        // lookups or UpdateStat would write to null views.
        UpdateStat();

        ((Button)v.findViewById(R.id.cmdShowAllRiver)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bounds are cleared before finishing, so the host activity gets RESULT_OK
                // with an unbounded filter.
                getCurrentFilter().EndRiverRecord = null;
                getCurrentFilter().StartRiverRecord = null;
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        return v;
    }

    /**
     * Fills the header and stats from the filter's bounds, using the data manager's first and last
     * start points when a bound is null.
     */
    private void UpdateStat(){
        try {
            RiverRecordInfo start = getCurrentFilter().StartRiverRecord;
            if (start == null) {
                start = getRiverDataManager().getFirstStartPoint();
            }

            RiverRecordInfo end = getCurrentFilter().EndRiverRecord;
            if (end == null) {
                end = getRiverDataManager().getLastStartPoint();
            }


            // header
            txtReka.setText(RiverManager.GetRiver(KilometrazApplication.getInstance().getCurrentRiverId()).Name);
            // A null section description means no section is set, so the whole-river string
            // CelaReka is shown after the usek label.
            if (getCurrentFilter().getUsekDescription(getActivity()) != null) {
                txtUsek.setText(getString(R.string.usek) + ": " + getCurrentFilter().getUsekDescription(getActivity()));
            } else {
                txtUsek.setText(getString(R.string.usek) + ": " + getString(R.string.CelaReka));
            }

            // Stats
            statDelka.setText(Utils.DistanceInMetersToString(Float.valueOf(start.Distance().floatValue() - end.Distance().floatValue())));

            int jezuCount = 0;
            int jezuSjizdnychCount = 0;
            int kempCount = 0;
            int obcerstveniCount = 0;

            // Only records in the manager's current list are counted, not the start and end bounds
            // chosen above.
            for (RiverRecordInfo r : getRiverDataManager().getCurrentList()) {
                if (r.Type() == RiverRecordInfo.type_Jez) {
                    jezuCount++;
                    // A record whose subtype holds both subtypes still adds only one to
                    // jezuSjizdnychCount, and every type_Jez record also adds to jezuCount.
                    if (r.SubType().contains(RiverRecordInfo.subtype_SjizdnyJez) || r.SubType().contains(RiverRecordInfo.subtype_StupenJez)) {
                        jezuSjizdnychCount++;
                    }
                }
                // These two checks are independent, so one record with both subtypes adds to
                // kempCount and obcerstveniCount.
                if (r.Type() == RiverRecordInfo.type_UbytovaniAStravovani) {
                    if (r.SubType().contains(RiverRecordInfo.subtype_TaboristeKemp)) {
                        kempCount++;
                    }
                    if (r.SubType().contains(RiverRecordInfo.subtype_ObcerstveniRestaurace)) {
                        obcerstveniCount++;
                    }
                }
            }

            statJezu.setText("" + jezuCount);
            statJezuSjizdnych.setText("" + jezuSjizdnychCount);
            statKempu.setText("" + kempCount);
            statObcerstveni.setText("" + obcerstveniCount);

        }catch (Exception ignore){
            // Any exception lands here, for example a null bound or river. The header may already
            // be set or may keep its layout text, but every stat shows zero.
            statDelka.setText("0 km");
            statJezu.setText("0");
            statJezuSjizdnych.setText("0");
            statKempu.setText("0");
            statObcerstveni.setText("0");

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
