/*
 * Lists the rental partners for the current river in a random order, one card per partner, and
 * opens PujcovnaDetailActivity for result when a card is tapped. A banner names the partners held
 * in the shared filter's PartnerIds, and its reset button clears them and rebuilds the screen
 * through UpdateList. When the detail screen returns OK, meaning a partner was put into the
 * filter, this screen closes as well. Every exit, whether by Back, Up or after such a choice,
 * reports RESULT_OK to this screen's own caller.
 */
package com.teltavo.kilometraz.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltavo.kilometraz.JsonData.ExternalSubject;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PujcovnyActivity extends BaseActivity {

    /**
     * Passed by the adapter's click handler to startActivityForResult and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_Pujcovna = 1;

    View mResetPujcovny;
    View mCmdResetPujcovny;
    TextView mTxtResetPujcovny;

    RecyclerView rv;
    TextView mTxtNoItem;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pujcovny);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = (RecyclerView) findViewById(R.id.PujcovnyRecyclerview);

        mResetPujcovny = findViewById(R.id.ResetPujcovny);
        mCmdResetPujcovny = findViewById(R.id.cmdResetPujcovny);
        mTxtResetPujcovny = (TextView) findViewById(R.id.txtResetPujcovny);
        mCmdResetPujcovny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the partner ids are cleared; the filter's Pujcovny flag is left as it is.
                // UpdateList then hides the banner and rebuilds the list.
                getCurrentFilter().PartnerIds.clear();
                UpdateList();
            }
        });

        mTxtNoItem = (TextView) findViewById(R.id.txtNoItem);

        UpdateList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, including the detail screen's canceled Back, are ignored, so this screen
        // stays open.
        if( resultCode != RESULT_OK ){
            return;
        }

        switch ( requestCode ){
            case REQUEST_Pujcovna:
                // Response from PujcovnaDetailActivity
                if( resultCode == RESULT_OK ){
                    // A partner was chosen on the detail screen, so this screen closes too and
                    // passes OK on to its own caller.
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // OK is reported even when nothing was changed, so the caller receives the same result on
        // every exit.
        setResult(RESULT_OK);
        finish();
    }

    private void UpdateList()
    {
        // The shuffle reorders the returned list in place, so the order changes on every call,
        // including after a reset.
        ArrayList<ExternalSubject> data = getRiverDataManager().GetCurrentPujcovnyList();
        Collections.shuffle( data );

        // The banner is shown only while at least one partner id is set in the filter.
        if( getCurrentFilter().PartnerIds.size() > 0 ) {
            mResetPujcovny.setVisibility( View.VISIBLE );
            String names = "";
            for (Integer partnerId : getCurrentFilter().PartnerIds) {
                // Ids with no known partner add no name. For example, ids [3, 7] where only 7
                // resolves to "A" give "(A)", and if none resolve the text ends in "()".
                ExternalSubject partner = KilometrazApplication.getInstance().getExternalSubjectByPartnerId(partnerId);
                if( partner != null ) {
                    // A separator goes before every resolved name except the first, so two
                    // resolved names "A" and "B" become "A, B".
                    names += names != "" ? ", " : "";
                    names += partner.Name();
                }
            }

            names = "("+names+")";
            mTxtResetPujcovny.setText( getString(R.string.JsouZobrazenyJenVybranePujcovny)+" "+names );
        }else {
            mResetPujcovny.setVisibility( View.GONE );
        }

        // With no partners the recycler is hidden and a message is shown instead, and the message
        // depends on whether a partner filter is active.
        if( data.size() > 0 ) {
            rv.setVisibility( View.VISIBLE );
            mTxtNoItem.setVisibility( View.GONE );
            // A new layout manager and adapter are created on every call, so the shuffled order is
            // what appears.
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
            rv.setAdapter(new Pujcovny_RecyclerViewAdapter(this, data));
        }else{
            rv.setVisibility( View.GONE );
            mTxtNoItem.setVisibility( View.VISIBLE );
            if( getCurrentFilter().PartnerIds.size() > 0 ) {
                mTxtNoItem.setText(R.string.VybranaPujcovnaNeniNaTetoRece);
            }else{
                mTxtNoItem.setText(R.string.NaTetoReceNemameZadnePujcovny);
            }
        }
    }

    /**
     * Binds each ExternalSubject to a card showing its name and asset logo. A tap starts the
     * detail screen through the BaseActivity given to the constructor, so the result arrives in
     * that activity's onActivityResult.
     */
    public static class Pujcovny_RecyclerViewAdapter
            extends RecyclerView.Adapter<Pujcovny_RecyclerViewAdapter.ViewHolder> {

        private int mBackground;
        private List<ExternalSubject> mValues;
        private BaseActivity mContext;
        private final TypedValue mTypedValue = new TypedValue();

        public Pujcovny_RecyclerViewAdapter(BaseActivity context, List<ExternalSubject> items) {
            // Resolves the theme's selectableItemBackground into mTypedValue, and its resource id
            // is kept in mBackground.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mContext = context;
            mBackground = mTypedValue.resourceId;
            mValues = items;
        }

        public List<ExternalSubject> getValues() {
            return mValues;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pujcovna_listitem, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The item is stored on the holder, and the click listener reads holder.mData when
            // tapped, so it sends the item currently bound to that recycled holder.
            holder.mData = mValues.get(position);

            holder.mTxtName.setText( holder.mData.Name() );

            if( !Utils.IsNullOrEmpty( holder.mData.LogoFileName() ) ) {
                holder.mLogo.setVisibility(View.VISIBLE);
                Glide
                    .with(holder.mLogo.getContext())
                    .load(Uri.parse("file:///android_asset/" + holder.mData.LogoFileName()))
                    .fitCenter()
                    .into(holder.mLogo );
            }else{
                // A recycled holder that showed a logo before must be hidden explicitly, or the
                // earlier partner's image would stay visible.
                holder.mLogo.setVisibility(View.INVISIBLE);
            }

            holder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PujcovnaDetailActivity.class);
                    // The item travels as a Serializable extra under the key that
                    // PujcovnaDetailActivity reads back.
                    intent.putExtra( PujcovnaDetailActivity.EXTRA_PUJCOVNA, holder.mData );
                    mContext.startActivityForResult( intent,  REQUEST_Pujcovna );
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Looks up the row's views once per inflated row so that binding does not repeat the
         * findViewById calls.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mTxtName;
            public ExternalSubject mData;

            public final CardView mCard;
            public final ImageView mLogo;

            public final View mHeaderView;


            public ViewHolder(View view) {
                super(view);
                mView = view;
                mHeaderView = view.findViewById(R.id.viewHeader);
                mTxtName = (TextView) view.findViewById(R.id.txtName);
                mCard = (CardView) view.findViewById(R.id.card);
                mLogo = (ImageView)view.findViewById(R.id.logo);
            }
        }
    }
}
