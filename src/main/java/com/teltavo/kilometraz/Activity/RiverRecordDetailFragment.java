/*
 * Shows one river record as a detail screen and offers actions that either start other activities
 * or finish the host with a result code. newInstance packs the record and the optional next record
 * into the arguments, and onCreate unpacks them. onCreateView looks up every view and then calls
 * FillUI, which sets each part's content, visibility and click handlers from mRiverRecord. A top
 * image takes the place of a small satellite map. Returning from the edit screen runs FillUI
 * again. The next-record card calls the host through OnFragmentInteractionListener, which onAttach
 * requires the host activity to implement.
 */
package com.teltavo.kilometraz.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.Data.RiverRecord_Section;
import com.teltavo.kilometraz.JsonData.ExternalSubject;
import com.teltavo.kilometraz.Passibility.PassibilityManager;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.ServerAPI.RestApiPassabilityData;
import com.teltavo.kilometraz.ShareApp.ShareAppManager;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.TranslateManager;
import com.teltavo.kilometraz.System.URLmanager;
import com.teltavo.kilometraz.System.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Every view field below is assigned in onCreateView before FillUI runs, because FillUI writes
 * into them without null checks.
 */
public class RiverRecordDetailFragment extends BaseFragment {
    /**
     * The same keys are written by newInstance and read back in onCreate, so the two must stay in
     * step.
     */
    private static final String ARG_PARAM1 = "riverRecordInfo";
    private static final String ARG_PARAM2 = "nextRiverRecordInfo";
    /**
     * setUpMapIfNeeded fills this field lazily, and FillLocation skips the camera move while it is
     * still null.
     */
    private GoogleMap mMap; // Might be null if the map could not be obtained.
    private Marker mLocationMarker;
    private RiverRecordInfo mRiverRecord;
    /**
     * This may be null, and FillUI then hides the next-record card.
     */
    private RiverRecordInfo mNextRiverRecord;
    /**
     * onAttach sets this and onDetach clears it; only the next-card click uses it.
     */
    private OnFragmentInteractionListener mListener;
    ImageView mImageView;
    TextView mTxtTitle;
    TextView mTxtParams;
    TextView mTxtCity;
    TextView mTxtDescription;
    ImageView mImageWarning;
    CardView mCardSection;
    CardView mCardNext;
    TextView mTxtSection;
    TextView mTxtSectionTitle;
    TextView mTxtSource;
    ImageView mImageSchema;
    TextView mTxtNoPhoto;
    TextView mTxtWeb;
    View mViewWeb;
    TextView mTxtPhone;
    View mViewPhone;
    TextView mTxtEmail;
    View mViewEmail;
    TextView mCmdPujcovna;
    ImageView mImageLogo;
    TextView mTxtOnlinePhoto;
    View mViewOnlinePhoto;
    TextView mTxtOnlinePano3D;
    View mViewOnlinePano3D;
    ImageView mImageBack;
    private String mParam1;
    private String mParam2;

    /**
     * These codes tell apart the two child activities started for a result and are checked in
     * onActivityResult.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_PUJCOVNA = 2;
    View mViewPocas;
    View mViewStavVody;
    TextView mTxtPocasi;
    TextView mTxtStavVody;
    Button mGotoRiver;
    View mViewPassability;
    ImageView mImgPassabilityKanoe;
    TextView mTxtPassabilityKanoe;
    TextView mTxtPassabilityDescription;
    TextView mTxtDate;
    ImageView mImageNextView;
    ImageView mImageNextWarning;
    TextView mTxtNextTitle;
    TextView mTxtNextDistance;

    /**
     * Both records travel through the Bundle with putSerializable, so RiverRecordInfo must be
     * Serializable. A null next record is allowed and hides the next-record card.
     */
    public static RiverRecordDetailFragment newInstance(RiverRecordInfo riverRecordInfo, RiverRecordInfo nextRiverRecordInfo) {
        RiverRecordDetailFragment fragment = new RiverRecordDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, riverRecordInfo);
        args.putSerializable(ARG_PARAM2, nextRiverRecordInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework can recreate the fragment through this no-argument constructor, so all of its
     * input has to come from the arguments Bundle.
     */
    public RiverRecordDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use newInstance to create this fragment: onCreateView and FillUI read mRiverRecord
        // without checking it for null.
        if (getArguments() != null) {
            mRiverRecord = (RiverRecordInfo) getArguments().getSerializable(ARG_PARAM1);
            mNextRiverRecord = (RiverRecordInfo) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is only shown because onCreateView calls setHasOptionsMenu(true). The three
        // items it holds are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_river_record_detail_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the superclass, and its return value is passed back.
        switch (item.getItemId()) {
            case R.id.action_showmap:
                OpenMap();
                return true;
            case R.id.action_othermap:
                ShareAppManager.NavigateToPoi(getActivity(), mRiverRecord);
                return true;
            case R.id.action_share:
                // The share link is built from the current filter, the river id currently loaded
                // in the application, and this record's id.
                URLmanager.Share(getCurrentFilter(), KilometrazApplication.getInstance().getCurrentRiverId() ,  mRiverRecord.Id(),getActivity());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens UserEntryActivity with a BO_UserEntry of Type_Edit, filled in with this record's river
     * id, record id and coordinates. It is started for REQUEST_EDIT so that onActivityResult can
     * redraw the screen afterwards.
     */
    private void Edit() {
        Intent intent = new Intent(getActivity(), UserEntryActivity.class);
        BO_UserEntry userEntry = new BO_UserEntry();
        userEntry.setRiverId(mRiverRecord.RiverId());
        userEntry.setRiverRecordId(mRiverRecord.Id());
        userEntry.setType(BO_UserEntry.Type_Edit);
        userEntry.setLatitude(mRiverRecord.GPSLat());
        userEntry.setLongtitude(mRiverRecord.GPSLng());
        intent.putExtra(UserEntryActivity.EXTRA_USERENTRY, userEntry);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * The fragment does not show the map itself. It finishes the host activity with
     * RESULT_SHOWMAP and leaves the rest to whoever started it.
     */
    private void OpenMap() {
        // The result code must be set before finish() so that the activity that started the host
        // receives it.
        getActivity().setResult(RiverRecordListActivity.RESULT_SHOWMAP);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_river_record_detail, container, false);
        setHasOptionsMenu(true);
        mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);


        mTxtDescription = (TextView) view.findViewById(R.id.txtDescription);
        mTxtCity = (TextView) view.findViewById(R.id.txtCity);
        mTxtParams = (TextView) view.findViewById(R.id.txtParams);
        mTxtSectionTitle = (TextView) view.findViewById(R.id.txtSectionTitle);
        mTxtSection = (TextView) view.findViewById(R.id.txtSection);
        mTxtSource = (TextView) view.findViewById(R.id.txtSource);
        mTxtNoPhoto = (TextView) view.findViewById(R.id.txtNoPhoto);
        mTxtEmail = (TextView) view.findViewById(R.id.txtEmail);
        mViewEmail = view.findViewById(R.id.viewEmail);
        mTxtWeb = (TextView) view.findViewById(R.id.txtWeb);
        mViewWeb = view.findViewById(R.id.viewWeb);
        mCmdPujcovna = (TextView) view.findViewById(R.id.cmdPujcovna);
        mTxtPhone = (TextView) view.findViewById(R.id.txtPhone);
        mViewPhone = view.findViewById(R.id.viewPhone);
        mTxtOnlinePhoto = (TextView) view.findViewById(R.id.txtOnlinePhoto);
        mViewOnlinePhoto = view.findViewById(R.id.viewOnlinePhoto);
        mTxtOnlinePano3D = (TextView) view.findViewById(R.id.txtOnlinePano3D);
        mViewOnlinePano3D = view.findViewById(R.id.viewOnlinePano3D);
        mImageView = (ImageView) view.findViewById(R.id.avatar);
        mImageWarning = (ImageView) view.findViewById(R.id.warning);
        mCardSection = (CardView) view.findViewById(R.id.cardSection);
        mViewStavVody = view.findViewById(R.id.viewStavVody);
        mTxtStavVody = (TextView) view.findViewById(R.id.txtStavVody);
        mViewPocas = view.findViewById(R.id.viewPocasi);
        mTxtPocasi = (TextView) view.findViewById(R.id.txtPocasi);
        mGotoRiver = (Button) view.findViewById(R.id.cmdGotoRiver);

        // Section on an inflowing river: offer a button that loads that river
        if (mRiverRecord.Type() == RiverRecordInfo.type_Pritok
            && mRiverRecord.OnflowRiverId()!=0
            && RiverManager.GetRiver(mRiverRecord.OnflowRiverId()) != null
                ) {
            mGotoRiver.setVisibility(View.VISIBLE);
            mGotoRiver.setText(RiverManager.GetRiver(mRiverRecord.OnflowRiverId()).Name + " - " + getActivity().getString(R.string.button_reka_zobrazit));
            mGotoRiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The river is loaded first, then its default start and end sections are
                    // looked up through the river data manager and stored in the current filter.
                    // If a default is null, the matching filter end keeps its old value. The host
                    // is finished without a result code being set here.
                    KilometrazApplication.getInstance().LoadRiver(mRiverRecord.OnflowRiverId());
                    int riverId=mRiverRecord.OnflowRiverId();
                    if(RiverManager.GetRiver(riverId).DefaultRiverSectionIdStart!=null) {
                        KilometrazApplication.getInstance().getRiverDataManager().getCurrentFilter().StartRiverRecord = KilometrazApplication.getInstance().getRiverDataManager().getRiverRecordInfo(RiverManager.GetRiver(riverId).DefaultRiverSectionIdStart);
                    }
                    if(RiverManager.GetRiver(riverId).DefaultRiverSectionIdEnd!=null) {
                        KilometrazApplication.getInstance().getRiverDataManager().getCurrentFilter().EndRiverRecord = KilometrazApplication.getInstance().getRiverDataManager().getRiverRecordInfo(RiverManager.GetRiver(riverId).DefaultRiverSectionIdEnd);
                    }
                    getActivity().finish();
                }
            });
        }else {
            mGotoRiver.setVisibility(View.GONE);
        }

        mImageSchema = (ImageView) view.findViewById(R.id.imgSchema);
        mImageLogo = (ImageView) view.findViewById(R.id.imgLogo);
        mImageBack = (ImageView) view.findViewById(R.id.imgBack);
        //Close image - go back to map
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenMap();
            }
        });
        mViewPassability = view.findViewById(R.id.viewPassability);
        mImgPassabilityKanoe = (ImageView) view.findViewById(R.id.imgPassabilityKanoe);
        mTxtPassabilityKanoe = (TextView) view.findViewById(R.id.txtPassabilityKanoe);
        mTxtPassabilityDescription = (TextView) view.findViewById(R.id.txtPassabilityDescription);
        mTxtDate = (TextView) view.findViewById(R.id.txtDate);
        mImageNextView = (ImageView) view.findViewById(R.id.NextAvatar);
        mImageNextWarning = (ImageView) view.findViewById(R.id.NextWarning);
        mCardNext = (CardView) view.findViewById(R.id.cardNext);
        mTxtNextTitle = (TextView) view.findViewById(R.id.txtNextTitle);
        mTxtNextDistance = (TextView) view.findViewById(R.id.txtNextDistance);

        // The floating button goes through the same Edit path as the no-photo prompt in FillUI.
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Edit();

            }
        });
        // FillUI runs last because it needs every view reference found above.
        FillUI();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes a host that lacks the interface fail at attach time, with a message
        // naming the activity, rather than later on a next-card click.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getActivity().getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);

        return bitmap;
    }

    /**
     * Fills the whole screen from mRiverRecord and mNextRiverRecord. It runs from onCreateView and
     * again after an edit, so most parts set their visibility in both branches and replace their
     * click listeners, and a second run overwrites the first.
     */
    private void FillUI() {
        //BACK IMAGE
        if (mRiverRecord.HasImageTop()) {
            mImageBack.setVisibility(View.VISIBLE);
            mTxtNoPhoto.setVisibility(View.GONE);
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map);
            fragment.getView().setVisibility(View.GONE);

            // The source caption appears only when its formatted text is non-empty. It is
            // clickable only when the formatted URL is also non-empty; otherwise the listener is
            // set to null so that one from an earlier run does not linger.
            if (!Utils.IsNullOrEmpty(mRiverRecord.GetImageTop().getSourceFormatedText())) {
                mTxtSource.setVisibility(View.VISIBLE);
                mTxtSource.setBackgroundColor(Color.parseColor("#60000000"));
                mTxtSource.setPadding(5, 1, 0, 1);
                mTxtSource.setText(mRiverRecord.GetImageTop().getSourceFormatedText());
                if (!Utils.IsNullOrEmpty(mRiverRecord.GetImageTop().getSourceFormatedURL())) {
                    mTxtSource.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.OpenURL(getActivity(), mRiverRecord.GetImageTop().getSourceFormatedURL());

                        }
                    });
                } else {
                    mTxtSource.setOnClickListener(null);
                }
            } else {
                mTxtSource.setVisibility(View.GONE);
            }
            Glide.with(this).load(Uri.parse("file:///android_asset/"+mRiverRecord.GetImageTop().GetFileName())).centerCrop().into(mImageBack);

        } else {
            mImageBack.setVisibility(View.GONE);
            mTxtSource.setVisibility(View.GONE);
            // The no-photo prompt is shown only for type_Jez records, and tapping it opens the
            // edit screen so a photo can be added.
            if (!mRiverRecord.HasImageTop() && mRiverRecord.Type() == RiverRecordInfo.type_Jez) {
                mTxtNoPhoto.setVisibility(View.VISIBLE);
                mTxtNoPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Edit();
                    }
                });

            } else {
                mTxtNoPhoto.setVisibility(View.GONE);
            }
            // The map view is shown before setUpMapIfNeeded, and FillLocation comes after it,
            // because the camera can only move once mMap has been obtained.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map);
            fragment.getView().setVisibility(View.VISIBLE);
            setUpMapIfNeeded();
            FillLocation();


        }
        // Tapping the schema image opens ImageActivity with the schema image object and the record
        // title.
        if (mRiverRecord.HasImageSchema()) {
            mImageSchema.setVisibility(View.VISIBLE);
            mImageSchema.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    intent.putExtra(ImageActivity.EXTRA_Image, mRiverRecord.GetImageSchema());
                    intent.putExtra(ImageActivity.EXTRA_Title, mRiverRecord.GetTitle(getActivity()));
                    startActivity(intent);
                }
            });

            Glide.with(this).load(Uri.parse("file:///android_asset/"+mRiverRecord.GetImageSchema().GetFileName())).fitCenter().into(mImageSchema);
        } else {
            mImageSchema.setVisibility(View.GONE);
        }
        // The logo and the Pujcovna link are hidden first and shown again only for type_Pujcovna.
        // The surrounding catch swallows any exception so the rest of the screen still fills, and
        // whatever was made visible before the throw stays visible.
        mImageLogo.setVisibility(View.GONE);
        mCmdPujcovna.setVisibility(View.GONE);
        try {
            if (mRiverRecord.Type() == RiverRecordInfo.type_Pujcovna) {
                // This is final because the click listener below captures it and passes it to
                // PujcovnaDetailActivity.
                final ExternalSubject Pujcovna = KilometrazApplication.getInstance().getExternalSubjectByPartnerId(mRiverRecord.PartnerId());

                final String logoFN = Pujcovna.LogoFileName();
                if (!Utils.IsNullOrEmpty(logoFN)) {
                    mImageLogo.setVisibility(View.VISIBLE);
                    Glide.with(this).load(Uri.parse("file:///android_asset/"+logoFN)).fitCenter().into(mImageLogo);
                }

                mCmdPujcovna.setText(Html.fromHtml("<u>" + getString(R.string.PujcovnaInfo) + "</u>"));
                mCmdPujcovna.setVisibility(View.VISIBLE);

                // The text link and the logo share one listener. Both start PujcovnaDetailActivity
                // for REQUEST_PUJCOVNA, whose result onActivityResult handles.
                View.OnClickListener action = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), PujcovnaDetailActivity.class);
                        intent.putExtra(PujcovnaDetailActivity.EXTRA_PUJCOVNA, Pujcovna);
                        startActivityForResult(intent, REQUEST_PUJCOVNA);
                    }
                };
                mCmdPujcovna.setOnClickListener(action);
                mImageLogo.setOnClickListener(action);

            }
        } catch (Exception ex) {

        }
        //TXT TITLE
        mTxtTitle.setText(mRiverRecord.GetTitle(getActivity()));
        mTxtTitle.setVisibility((mRiverRecord.GetTitle(getActivity()) == "") ? View.GONE : View.VISIBLE);

        mTxtParams.setText(mRiverRecord.GetParams(getActivity()));
        mTxtParams.setVisibility((mRiverRecord.GetParams(getActivity()) == "") ? View.GONE : View.VISIBLE);

        //TXT CITY
        String City = KilometrazApplication.getInstance().getRiverDataManager().getCitiesString(mRiverRecord.Cities(), getActivity());
        mTxtCity.setText(City);
        // Visibility is decided from the text the view now holds, so an empty city string hides
        // the row.
        mTxtCity.setVisibility("".equals(mTxtCity.getText().toString()) ? View.GONE : View.VISIBLE);
        //ICON
        mImageWarning.setVisibility(mRiverRecord.Danger() ? View.VISIBLE : View.GONE);
        // The icon is a resource id chosen by the record itself and is loaded through Glide into
        // the avatar view.
        Glide.with(mImageView.getContext()).load(mRiverRecord.GetIconId(getActivity())).fitCenter().into(mImageView);

        //TXT DESC
        String DescHTML = mRiverRecord.DescriptionHTML();
        if (!Utils.IsNullOrEmpty(DescHTML)) {
            DescHTML = DescHTML + "<br />";
        }
        if (mRiverRecord.Type() == RiverRecordInfo.type_Jez) {
            if (!Utils.IsNullOrEmpty(mRiverRecord.Specification1())) {
                if (!Utils.IsNullOrEmpty(DescHTML)) {
                    DescHTML = DescHTML + "<br />";
                }
                DescHTML += "<b>" + getActivity().getString(R.string.Sjizdet) + "</b><br />";
                DescHTML += mRiverRecord.Specification1() + "<br />";
            }
            if (!Utils.IsNullOrEmpty(mRiverRecord.Specification2())) {
                if (!Utils.IsNullOrEmpty(DescHTML)) {
                    DescHTML = DescHTML + "<br />";
                }
                DescHTML += "<b>" + getActivity().getString(R.string.Prenaset) + "</b><br />";
                DescHTML += TranslateManager.TranslatePrenaseni(mRiverRecord.Specification2(), getActivity()) + "<br />";
            }
        }
        // Utils.CreateHTML wraps the string before Html.fromHtml renders it, and
        // LinkMovementMethod makes links inside it tappable. Visibility depends on the raw string,
        // not on the rendered text.
        mTxtDescription.setText(Html.fromHtml(Utils.CreateHTML(DescHTML)));
        mTxtDescription.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtDescription.setVisibility(Utils.IsNullOrEmpty(DescHTML) ? View.GONE : View.VISIBLE);
        //ONLINE PHOTOS
        mTxtOnlinePhoto.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.ViceFotekOnline) + " (" + mRiverRecord.OnlinePhotoCount() + ")</u>"));
        // With a top image, the online-photo link needs at least two photos; without one, a single
        // photo is enough. For example, a count of 1 shows the link only when HasImageTop() is
        // false.
        if (mRiverRecord.HasImageTop())
            mViewOnlinePhoto.setVisibility((mRiverRecord.OnlinePhotoCount() > 1) ? View.VISIBLE : View.GONE);
        else
            mViewOnlinePhoto.setVisibility((mRiverRecord.OnlinePhotoCount() > 0) ? View.VISIBLE : View.GONE);
        // OnlineActivity is started with MODE 1 and the record id as text in PARAM1. The Pano3D,
        // weather and water-state links below pass MODE 2, 3 and 4.
        mViewOnlinePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnlineActivity.class);
                intent.putExtra("MODE", 1);
                intent.putExtra("PARAM1", mRiverRecord.Id().toString());
                startActivity(intent);
            }
        });
        mTxtOnlinePano3D.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.Pano3DOnline) + "</u>"));
        // The Pano3D link needs both the record's Pano3D flag and an API level of at least
        // LOLLIPOP.
        mViewOnlinePano3D.setVisibility((mRiverRecord.Pano3D() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? View.VISIBLE : View.GONE);
        mViewOnlinePano3D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnlineActivity.class);
                intent.putExtra("MODE", 2);
                intent.putExtra("PARAM1", mRiverRecord.Id().toString());
                startActivity(intent);
            }
        });

        //TXT Mail
        mTxtEmail.setText(Html.fromHtml("<u>" + mRiverRecord.Email() + "</u>"));
        mViewEmail.setVisibility((Utils.IsNullOrEmpty(mRiverRecord.Email()) ? View.GONE : View.VISIBLE));
        // ACTION_SENDTO with a bare mailto: URI and the address in EXTRA_EMAIL limits the choice
        // to email apps. The resolveActivity check means nothing is started when no app can handle
        // it, which avoids ActivityNotFoundException.
        mViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mRiverRecord.Email()});
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            }
        });
        //TXT TEL
        mTxtPhone.setText(Html.fromHtml("<u>" + mRiverRecord.Telephone() + "</u>"));
        mViewPhone.setVisibility((Utils.IsNullOrEmpty(mRiverRecord.Telephone()) ? View.GONE : View.VISIBLE));
        // The number goes into a tel: URI with ACTION_VIEW, which opens the dialer rather than
        // placing the call. The same resolveActivity guard applies.
        mViewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + mRiverRecord.Telephone()));
                if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(callIntent);
                }
            }
        });
        //TXT URL
        if (mRiverRecord.Type() == RiverRecordInfo.type_Doprava) {
            mTxtWeb.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.JizdniRadyIdos) + "</u>"));
        } else {
            mTxtWeb.setText(Html.fromHtml("<u>" + mRiverRecord.Url() + "</u>"));
        }
        mViewWeb.setVisibility((Utils.IsNullOrEmpty(mRiverRecord.Url()) ? View.GONE : View.VISIBLE));
        mViewWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.OpenURL(getActivity(), mRiverRecord.Url());
            }
        });

        //TXT SECTION
        String sectionString = "";
        int passibilitySectionId = 0;
        if (mRiverRecord.Sections() != null) {
            for (Integer sectionid : mRiverRecord.Sections()) {
                RiverRecord_Section section = KilometrazApplication.getInstance().getRiverDataManager().getSection(sectionid);
                sectionString = sectionString + (sectionString == "" ? "" : "<br />");
                sectionString = sectionString + "<b>" + section.Nazev(getActivity()) + "</b><br />";
                if (section.getDificultyString() != "") {
                    sectionString = sectionString + getActivity().getString(R.string.MaximalniObtiznost) + ": " + section.getDificultyString() + "<br />";
                }

                sectionString = (Utils.IsNullOrEmpty(section.DescriptionHTML()) ? sectionString : sectionString + "<br />");
                sectionString = sectionString + section.DescriptionHTML();
                if (section.OnflowRiverId() != 0) {
                    passibilitySectionId = section.getPassibilitySectionId();
                }

            }
        }
        if (sectionString != "") {
            mCardSection.setVisibility(View.VISIBLE);
            mTxtSection.setText(Html.fromHtml(Utils.CreateHTML(sectionString)));
            mTxtSection.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mCardSection.setVisibility(View.GONE);
        }

        // The weather link always gets its text and listener here, and its visibility is never
        // changed in this class.
        mTxtPocasi.setText(Html.fromHtml("<u>" + getResources().getString(R.string.Pocasi) + "</u>"));
        mViewPocas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnlineActivity.class);
                intent.putExtra("MODE", 3);
                intent.putExtra("PARAM1", mRiverRecord.Id().toString());
                startActivity(intent);
            }
        });
        // The water-state link starts hidden and is shown only when passability data is available
        // and a hydrometer URL exists for the section.
        mViewStavVody.setVisibility(View.GONE);
        //MERENI STAVU VOD
        if (passibilitySectionId != 0) {
            // The passability block is shown first and hidden again when the manager reports no
            // available data for the section.
            mViewPassability.setVisibility(View.VISIBLE);
            final RestApiPassabilityData passability = KilometrazApplication.getInstance().getPassibilityManager().GetPassabilityData(passibilitySectionId);
            if (passability.IsAvailable()) {
                if (Utils.IsNullOrEmpty(passability.Description)) {
                    mTxtPassabilityDescription.setVisibility(View.GONE);
                } else {
                    mTxtPassabilityDescription.setVisibility(View.VISIBLE);
                    mTxtPassabilityDescription.setText(Html.fromHtml(Utils.CreateHTML(passability.Description)));
                    mTxtPassabilityDescription.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // Canoe and raft passability are combined into one value, which decides both the
                // text and the icon shown.
                mTxtPassabilityKanoe.setText(PassibilityManager.GetPassabilityText(PassibilityManager.GetPassabilityCombination(passability.Passability, passability.RaftPassability), getActivity()));
                mImgPassabilityKanoe.setImageDrawable(PassibilityManager.GetPassabilityCombinationDrawable(passability.Passability, passability.RaftPassability, getActivity()));
                mTxtDate.setText(passability.getDateString(getActivity()));

                // An exception from the hydrometer URL lookup is swallowed before anything is made
                // visible, so the link stays hidden.
                try {
                    if (KilometrazApplication.getInstance().getPassibilityManager().GetHydrometerURL(passibilitySectionId) != "") {
                        mViewStavVody.setVisibility(View.VISIBLE);
                        mTxtStavVody.setText(Html.fromHtml("<u>" + getResources().getString(R.string.StavVodyDleCHMU) + "</u>"));
                        // An anonymous class can only capture effectively final locals, and
                        // passibilitySectionId is reassigned in the loop above, so its value is
                        // copied into SPI.
                        final int SPI = passibilitySectionId;
                        mViewStavVody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), OnlineActivity.class);
                                intent.putExtra("MODE", 4);
                                intent.putExtra("PARAM1", "" + SPI);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {

                }

            } else {
                mViewPassability.setVisibility(View.GONE);
            }
        } else {
            mViewPassability.setVisibility(View.GONE);
        }
        //NEXT
        if (mNextRiverRecord != null) {
            mCardNext.setVisibility(View.VISIBLE);
            mTxtNextTitle.setText(mNextRiverRecord.GetTitle(getActivity()));
            mTxtNextTitle.setVisibility((mNextRiverRecord.GetTitle(getActivity()) == "") ? View.GONE : View.VISIBLE);
            mImageNextWarning.setVisibility(mNextRiverRecord.Danger() ? View.VISIBLE : View.GONE);
            // For example, DistanceBefore 30 shows the vzdalenost_ihned string, while 120 is
            // passed to Utils.DistanceInMetersToString.
            if (mNextRiverRecord.DistanceBefore < 50) {
                //Vzdálenost "Ihned"
                mTxtNextDistance.setText(R.string.vzdalenost_ihned);
            } else {
                mTxtNextDistance.setText(Utils.DistanceInMetersToString(mNextRiverRecord.DistanceBefore));
            }
            Glide.with(mImageNextView.getContext()).load(mNextRiverRecord.GetIconId(getActivity())).fitCenter().into(mImageNextView);
            mCardNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Paging to the next record is left to the host activity through the listener.
                    mListener.NextPage();
                }
            });
        } else {
            mCardNext.setVisibility(View.GONE);
        }

    }

    /**
     * If a location marker exists it is removed. The camera then jumps without animation to the
     * record's map location at fixed zoom 17, and this step is skipped while mMap is null.
     */
    private void FillLocation() {
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mRiverRecord.GetMapLocation(), 17));
        }
    }

    /**
     * getMap() on SupportMapFragment returns synchronously and can return null. In that case mMap
     * stays null and the next FillUI run tries again. setUpMap runs only once, on the first call
     * that succeeds.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map);
            mMap = ((SupportMapFragment) fragment).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }


    /**
     * Turns the embedded map into a static satellite preview: my-location, every gesture and the
     * zoom controls are off. A tap anywhere leaves through OpenMap, like the back image and the
     * show-map menu item.
     */
    private void setUpMap() {
        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //Go to map
                OpenMap();
            }
        });

    }


    /**
     * Gives the host access to the record this page shows.
     */
    public RiverRecordInfo getRiverRecordInfo() {
        return mRiverRecord;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK from the rental detail finishes the host, with RESULT_PUJCOVNYCHANGE. Any
        // other result leaves this screen open.
        if (requestCode == REQUEST_PUJCOVNA) {
            if(resultCode== Activity.RESULT_OK) {
                getActivity().setResult(RiverRecordListActivity.RESULT_PUJCOVNYCHANGE);
                getActivity().finish();

            }

        }
        // Whatever the result code, returning from the edit screen re-runs FillUI on the same
        // mRiverRecord object.
        if (requestCode == REQUEST_EDIT) {
            FillUI();
            return;
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment; it is used to move on to the next record.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called when the next-record card is tapped, which happens only while mNextRiverRecord is
         * non-null.
         */
        public void NextPage();
    }


}
