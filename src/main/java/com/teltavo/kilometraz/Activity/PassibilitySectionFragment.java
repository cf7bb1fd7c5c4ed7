/*
 * Lists the current river's sections in a RecyclerView, one card each, with name, length, combined
 * canoe and raft passability as text and icon, an optional HTML description, the report date and,
 * when the section has a hydrometer URL, a link to its chart. Passability and hydrometer data are
 * looked up by section id in the application's PassibilityManager each time a row is bound.
 * Tapping a card writes the section's start and end records into the host activity's filter and
 * finishes that activity with RESULT_OK. The host must be a BaseActivity, since the adapter uses
 * its filter and result.
 */
package com.teltavo.kilometraz.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavo.kilometraz.Data.RiverRecord_Section;
import com.teltavo.kilometraz.Passibility.PassibilityManager;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.ServerAPI.RestApiPassabilityData;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

import java.util.List;

public class PassibilitySectionFragment extends BaseFragment {
  // Fields
  RecyclerView rv;

  public static PassibilitySectionFragment newInstance() {
    return new PassibilitySectionFragment();
  }

  public PassibilitySectionFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View rootView = inflater.inflate(R.layout.fragment_passibilitysection, container, false);
    rv = (RecyclerView)rootView.findViewById(R.id.PassibilityRecyclerview);

    // Runs after rv is assigned, since UpdateList configures it.
    UpdateList();
    return rootView;
  }
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  private void UpdateList(){
    rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
    // The adapter holds the section list passed here; the host activity is cast to BaseActivity.
    rv.setAdapter(new RiverRecordSection_RecyclerViewAdapter((BaseActivity)getActivity(), getRiverDataManager().getSections()));
  }
  /**
   * Binds RiverRecord_Section items to cards; mContext is the host BaseActivity, whose filter and
   * result a card click sets.
   */
  public static class RiverRecordSection_RecyclerViewAdapter
        extends RecyclerView.Adapter<RiverRecordSection_RecyclerViewAdapter.ViewHolder> {
     private BaseActivity mContext;
     private List<RiverRecord_Section> mValues;
     private int mBackground;
     private final TypedValue mTypedValue = new TypedValue();

     public RiverRecordSection_RecyclerViewAdapter(BaseActivity activity, List<RiverRecord_Section> items) {
        // Resolves the theme's selectableItemBackground attribute to a resource id kept in
        // mBackground.
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mContext=activity;
        mBackground = mTypedValue.resourceId;
        mValues = items;
     }
     public List<RiverRecord_Section> getValues()
     {
        return mValues;
     }

     /**
      * Caches the subviews of one passibilitysection_listitem so binding needs no lookups; mData
      * is the section last bound to it.
      */
     public static class ViewHolder extends RecyclerView.ViewHolder  {
        public final View mView;
        public RiverRecord_Section mData;
        public final TextView mTxtName;
        public final CardView mCard;
        public final TextView mTxtDistance;
        ImageView mImgPassabilityKanoe;
        TextView mTxtPassabilityKanoe;
        TextView mTxtPassabilityDescription;
        public final View mHeaderView;
        public final View mViewStavVody;
        public final TextView mTxtStavVody;
        TextView mTxtDate;

        public ViewHolder(View view) {
           super(view);
           mView = view;
           mHeaderView= view.findViewById(R.id.viewHeader);
           mTxtName = (TextView) view.findViewById(R.id.txtName);
           mCard = (CardView) view.findViewById(R.id.card);
           mTxtDistance  = (TextView) view.findViewById(R.id.txtDistance);

           mImgPassabilityKanoe  = (ImageView) view.findViewById(R.id.imgPassabilityKanoe);
           mTxtPassabilityKanoe  = (TextView) view.findViewById(R.id.txtPassabilityKanoe);
           mTxtPassabilityDescription  = (TextView) view.findViewById(R.id.txtPassabilityDescription);

           mViewStavVody=view.findViewById(R.id.viewStavVody);
           mTxtStavVody=(TextView)  view.findViewById(R.id.txtStavVody);

           mTxtDate= (TextView)  view.findViewById(R.id.txtDate);
        }
     }

     @Override
     public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.passibilitysection_listitem, parent, false);
        return new ViewHolder(view);
     }

     @Override
     public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rows are recycled, so every view whose visibility can change is set both ways on each
        // bind.
        holder.mData = mValues.get(position);
        // The header appears only above the first row.
        holder.mHeaderView.setVisibility(position==0?View.VISIBLE:View.GONE);
        // The last section's card is hidden; in the first row the header still shows.
        holder.mCard.setVisibility(holder.mData.IsLastSection()?View.GONE:View.VISIBLE);
        holder.mTxtName.setText(holder.mData.GetDirectName(mContext));
        RestApiPassabilityData data= KilometrazApplication.getInstance().getPassibilityManager().GetPassabilityData(holder.mData.getPassibilitySectionId());
        if(Utils.IsNullOrEmpty(data.Description)){
           holder.mTxtPassabilityDescription.setVisibility(View.GONE);
        }else{
           holder.mTxtPassabilityDescription.setVisibility(View.VISIBLE);
           holder.mTxtPassabilityDescription.setText(Html.fromHtml(Utils.CreateHTML(data.Description)));
           holder.mTxtPassabilityDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Text and icon both come from combining the canoe value Passability with RaftPassability.
        holder.mTxtPassabilityKanoe.setText(PassibilityManager.GetPassabilityText(PassibilityManager.GetPassabilityCombination(data.Passability,data.RaftPassability),mContext));
        holder.mImgPassabilityKanoe.setImageDrawable(PassibilityManager.GetPassabilityCombinationDrawable(data.Passability,data.RaftPassability,holder.mView));
        holder.mTxtDistance.setText(mContext.getString(R.string.DelkaUseku)+": "+Utils.DistanceInMetersToString(holder.mData.getLength()));
        // The date row shows only when the data reports itself available.
        if(data.IsAvailable()){
           holder.mTxtDate.setVisibility(View.VISIBLE);
           holder.mTxtDate.setText(data.getDateString(mContext));
        }else{
           holder.mTxtDate.setVisibility(View.GONE);
        }


        // Reset before the lookup so a recycled row never keeps a previous section's link; any
        // exception in the block below leaves it hidden.
        holder.mViewStavVody.setVisibility(View.GONE);
        try {
           // An empty string means the section has no hydrometer link.
           final String sURL= KilometrazApplication.getInstance().getPassibilityManager().GetHydrometerURL(holder.mData.getPassibilitySectionId());
           // Copied into a final local for the click listener.
           final int SPI=holder.mData.getPassibilitySectionId();
           if (!"".equals(sURL)) {
              holder.mViewStavVody.setVisibility(View.VISIBLE);
              holder.mTxtStavVody.setText(Html.fromHtml("<u>" + mContext.getString(R.string.StavVodyDleCHMU) + "</u>"));
              holder.mViewStavVody.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                    Intent myIntent = new Intent(mContext, OnlineActivity.class);
                    // Mode 4 makes OnlineActivity load its chart page with PARAM1 as the id.
                    myIntent.putExtra("MODE", 4);
                    myIntent.putExtra("PARAM1", ""+SPI);
                    mContext.startActivity(myIntent);
                 }
              });
           }

        }catch (Exception e){}

        holder.mCard.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              // The end record comes from the section's end section and the start record from the
              // section itself, so the host activity gets both before it closes with RESULT_OK.
              mContext.getCurrentFilter().EndRiverRecord=holder.mData.getEndSection().getDirectRiverRecordInfo();
              mContext.getCurrentFilter().StartRiverRecord=holder.mData.getDirectRiverRecordInfo();
              mContext.setResult(Activity.RESULT_OK);
              mContext.finish();
           }
        });

     }

     @Override
     public int getItemCount() {
        return mValues.size();
     }
  }

}
