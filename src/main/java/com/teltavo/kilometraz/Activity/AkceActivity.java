/*
 * Lists the current river's events and lets the user pick one to narrow the shared filter.
 * UpdateList reads GetCurrentAkceList and fills the recycler through an adapter that borrows
 * PujcovnyActivity's row holder and layout. While any ActionIds are set, it also shows a bar
 * naming the events. A tapped row runs SelectAkce, which writes the event into the filter held by
 * the RiverDataManager and closes the screen with RESULT_OK. The reset button clears ActionIds and
 * redraws in place.
 */
package com.teltavo.kilometraz.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.JsonData.ExternalSubject;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The events counterpart of PujcovnyActivity: lists the ExternalSubjects from GetCurrentAkceList.
 * Choosing one narrows the list to that event and its section; the bar shows the active ActionIds
 * filter and lets the user clear it.
 */
public class AkceActivity extends BaseActivity {

    View mResetAkce;
    TextView mTxtResetAkce;
    RecyclerView rv;
    TextView mTxtNoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the rental screen's layout, so the view ids below carry the Pujcovny names.
        setContentView(R.layout.activity_pujcovny);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = (RecyclerView) findViewById(R.id.PujcovnyRecyclerview);
        mResetAkce = findViewById(R.id.ResetPujcovny);
        mTxtResetAkce = (TextView) findViewById(R.id.txtResetPujcovny);
        findViewById(R.id.cmdResetPujcovny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ActionIds is cleared; Akce and the start and end records written by
                // SelectAkce stay in the filter.
                getCurrentFilter().ActionIds.clear();
                UpdateList();
            }
        });
        mTxtNoItem = (TextView) findViewById(R.id.txtNoItem);

        // Drawn once here; later redraws come only from the reset button, since picking an event
        // closes the screen.
        UpdateList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned on every way out, whether an event was picked or not, so the
        // caller always gets a result to act on.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows only this event's points, from its first to its last point on the river.
     */
    private void SelectAkce(ExternalSubject akce) {
        // Clearing first leaves exactly one id, the picked event's PartnerId, even if other ids
        // were set before.
        getCurrentFilter().ActionIds.clear();
        getCurrentFilter().ActionIds.add(akce.PartnerId());
        getCurrentFilter().Akce = true;
        RiverRecordInfo start = getRiverDataManager().getActionStartPoint(akce.PartnerId());
        RiverRecordInfo end = getRiverDataManager().getActionEndPoint(akce.PartnerId());
        // When either end point is missing, the previous start and end records stay, so the list
        // keeps its earlier section while still filtered by this event.
        if (start != null && end != null) {
            getCurrentFilter().StartRiverRecord = start;
            getCurrentFilter().EndRiverRecord = end;
        }
        onBackPressed();
    }

    private void UpdateList() {
        ArrayList<ExternalSubject> data = getRiverDataManager().GetCurrentAkceList();

        // The bar shows only while the filter holds at least one event id; with none it is GONE
        // and takes no space.
        if (getCurrentFilter().ActionIds.size() > 0) {
            mResetAkce.setVisibility(View.VISIBLE);
            String names = "";
            // Joins the Name of every entry in data with ", ", e.g. two events A and B give "(A,
            // B)" after the text.
            for (ExternalSubject akce : data) {
                names += names != "" ? ", " : "";
                names += akce.Name();
            }
            mTxtResetAkce.setText(getString(R.string.JsouZobrazenyJenVybraneAkce) + " (" + names + ")");
        } else {
            mResetAkce.setVisibility(View.GONE);
        }

        // An empty list hides the recycler and shows the no-events text instead; a new layout
        // manager and adapter are set on every redraw.
        if (data.size() > 0) {
            rv.setVisibility(View.VISIBLE);
            mTxtNoItem.setVisibility(View.GONE);
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
            rv.setAdapter(new Akce_RecyclerViewAdapter(data));
        } else {
            rv.setVisibility(View.GONE);
            mTxtNoItem.setVisibility(View.VISIBLE);
            mTxtNoItem.setText(R.string.NaTetoReceNejsouZadneAkce);
        }
    }

    /**
     * Binds ExternalSubjects into PujcovnyActivity's ViewHolder, so both screens share one row
     * layout and holder class.
     */
    public class Akce_RecyclerViewAdapter extends RecyclerView.Adapter<PujcovnyActivity.Pujcovny_RecyclerViewAdapter.ViewHolder> {
        private List<ExternalSubject> mValues;

        public Akce_RecyclerViewAdapter(List<ExternalSubject> items) {
            mValues = items;
        }

        @Override
        public PujcovnyActivity.Pujcovny_RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pujcovna_listitem, parent, false);
            return new PujcovnyActivity.Pujcovny_RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PujcovnyActivity.Pujcovny_RecyclerViewAdapter.ViewHolder holder, int position) {
            // The holder keeps its subject, so the click listener below acts on the item of the
            // current binding even after the row is recycled.
            holder.mData = mValues.get(position);
            holder.mTxtName.setText(holder.mData.Name());
            // The logo is loaded from the app's assets by LogoFileName; without one the image is
            // INVISIBLE, keeping its space so the names stay aligned.
            if (!Utils.IsNullOrEmpty(holder.mData.logo)) {
                holder.mLogo.setVisibility(View.VISIBLE);
                Glide.with(holder.mLogo.getContext())
                        .load(Uri.parse("file:///android_asset/" + holder.mData.LogoFileName()))
                        .fitCenter()
                        .into(holder.mLogo);
            } else {
                holder.mLogo.setVisibility(View.INVISIBLE);
            }
            holder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectAkce(holder.mData);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }
    }
}
