/*
 * Lists the stored user entries in a RecyclerView, each card showing the description, the state
 * text and a photo thumbnail loaded with Glide. Tapping a card opens UserEntryActivity for that
 * entry, and the menu action calls NewUserEntry. When either screen returns RESULT_OK, the list is
 * rebuilt from UserEntryManager with a new adapter.
 */
package com.teltavo.kilometraz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.SQL.UserEntryManager;

import java.util.List;

public class UserEntryListActivity extends BaseActivity {

    RecyclerView rv;
    private Toolbar toolbar;
    /**
     * Request code for editing an entry; UserEntryActivity returns RESULT_OK after a save or a
     * delete, which triggers a reload.
     */
    private final static int REQUEST_EDIT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_entry_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Zobrazit tlačítko Home - zpět
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = (RecyclerView)findViewById(R.id.UserEntryrecyclerview);

        UpdateList();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_entry_list, menu);

            return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home only finishes here, since the list holds nothing to save.
            finish();
            return true;
        }
        if (itemId == R.id.action_NewUserEntry) {
            NewUserEntry();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled edit leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_EDIT:
            // A new entry reloads the list in the same way as REQUEST_EDIT.
            case REQUEST_NEWUSERENTRY:
                UpdateList();
                break;
        }
    }

    /**
     * Queries all entries again and installs a new layout manager and adapter each time, rather
     * than updating the old adapter in place.
     */
    private void UpdateList(){
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(new UserEntry_RecyclerViewAdapter(this,UserEntryManager.GetUserEntryList() ));
    }

    /**
     * Binds BO_UserEntry items to userentry_listitem cards and starts the edit screen through the
     * owning activity, so the result returns to that activity's onActivityResult.
     */
    public static class UserEntry_RecyclerViewAdapter extends RecyclerView.Adapter<UserEntry_RecyclerViewAdapter.ViewHolder> {

        private List<BO_UserEntry> mValues;
        private UserEntryListActivity mContext;
        /**
         * Resource id that the constructor resolves from the theme's selectableItemBackground
         * attribute.
         */
        private int mBackground;
        private final TypedValue mTypedValue = new TypedValue();

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final ImageView mImageView;
            public final TextView mTxtDescription;
            public final TextView mTxtState;
            public final CardView mCard;

            /**
             * Entry currently bound to this holder; it is set in onBindViewHolder and sent to the
             * edit screen on a click.
             */
            public BO_UserEntry mData;

            public ViewHolder(View view) {
                super(view);
                mView = view;

                mImageView = (ImageView) view.findViewById(R.id.avatar);
                mTxtDescription= (TextView) view.findViewById(R.id.txtDescription);
                mTxtState= (TextView) view.findViewById(R.id.txtState);

                mCard =(CardView)view.findViewById(R.id.card);

            }

        }

        public List<BO_UserEntry> getValues() {
            return mValues;
        }


        public UserEntry_RecyclerViewAdapter(UserEntryListActivity context, List<BO_UserEntry> items) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mContext = context;
            mBackground = mTypedValue.resourceId;
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.userentry_listitem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Holders are reused, so mData and the click listener are replaced on every bind.
            holder.mData = mValues.get(position);

            holder.mTxtDescription.setText(holder.mData.getDescription());
            holder.mTxtState.setText(holder.mData.getStateText());

            holder.mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The adapter position is handed to the river data manager as its current
                    // position before the edit screen opens.
                    mContext.getRiverDataManager().setCurrentPosition(position);
                    Intent intent = new Intent(mContext, UserEntryActivity.class);
                    intent.putExtra(UserEntryActivity.EXTRA_USERENTRY,  holder.mData);
                    mContext.startActivityForResult(intent, REQUEST_EDIT);
                }
            });

            //Foto zobrazení
            Glide.with(holder.mImageView.getContext())
                    .load(holder.mData.getPhotoPath())
                    .fitCenter()
                    .into(holder.mImageView);

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }
    }
}
