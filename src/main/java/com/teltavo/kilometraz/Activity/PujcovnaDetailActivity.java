/*
 * Shows the details of one rental partner passed in the intent: its name, an HTML description with
 * clickable links, a logo from the app assets, and tappable email, phone, web and order rows, each
 * hidden when its value is empty. The only path that changes shared state is cmdShowThis, which
 * rewrites the filter returned by getCurrentFilter() and then finishes. Back and Up both end
 * through onBackPressed without touching the filter. The list screen starts this activity for
 * result and acts only on the OK case.
 */
package com.teltavo.kilometraz.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltavo.kilometraz.JsonData.ExternalSubject;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.Utils;

/**
 * Shows one ExternalSubject passed in EXTRA_PUJCOVNA. It finishes with RESULT_OK only when the
 * user picks this partner as the filter, and with RESULT_CANCELED otherwise.
 */
public class PujcovnaDetailActivity extends BaseActivity {

    /**
     * The key string differs from the constant's name, so callers must use this constant rather
     * than a literal.
     */
    public static final String EXTRA_PUJCOVNA = "userentry";
    private ExternalSubject mPujcovna;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pujcovna_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The caller must supply this extra; without it getSerializableExtra returns null and the
        // title call on the next line throws.
        mPujcovna = (ExternalSubject) intent.getSerializableExtra(EXTRA_PUJCOVNA);
        getSupportActionBar().setTitle(mPujcovna.Name());

        TextView txtName = (TextView) findViewById(R.id.txtName);
        final View cmdShowThis = findViewById(R.id.cmdShowThis);
        final View cmdObjednatLode = findViewById(R.id.cmdObjednatLode);
        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        View viewEmail = findViewById(R.id.viewEmail);
        TextView txtWeb = (TextView) findViewById(R.id.txtWeb);
        View viewWeb = findViewById(R.id.viewWeb);
        TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
        View viewPhone = findViewById(R.id.viewPhone);

        txtName.setText(mPujcovna.Name());
        txtDescription.setText(Html.fromHtml(Utils.CreateHTML(mPujcovna.Description())));
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Hidden when this partner's id is already among the filter's PartnerIds, for example when
        // it was picked earlier.
        cmdShowThis.setVisibility( getCurrentFilter().PartnerIds.contains(mPujcovna.PartnerId()) ? View.GONE : View.VISIBLE );
        cmdShowThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first leaves the filter with exactly this one partner id, replacing any
                // earlier choice instead of adding to it.
                getCurrentFilter().PartnerIds.clear();
                getCurrentFilter().PartnerIds.add( mPujcovna.PartnerId() );
                getCurrentFilter().Pujcovny = true;
                setResult(RESULT_OK);
                finish();
            }
        });


        // The order button appears only when the field ur holds text, and a click opens that value
        // through Utils.OpenURL.
        cmdObjednatLode.setVisibility( Utils.IsNullOrEmpty( mPujcovna.ur ) ? View.GONE : View.VISIBLE );
        cmdObjednatLode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.OpenURL( PujcovnaDetailActivity.this, mPujcovna.ur );
            }
        });


        // The text is set even for an empty address, but the whole row is hidden on the next line
        // in that case, so it is never seen.
        txtEmail.setText( Html.fromHtml("<u>"+mPujcovna.Email()+"</u>") );
        viewEmail.setVisibility( Utils.IsNullOrEmpty( mPujcovna.Email()) ? View.GONE : View.VISIBLE );
        viewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with a bare mailto: URI limits the choice to email apps, and the
                // recipient goes in EXTRA_EMAIL as a one-element array.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ mPujcovna.Email() } );

                // Without a matching app the tap does nothing instead of throwing
                // ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        txtPhone.setText( Html.fromHtml("<u>"+mPujcovna.Telephone()+"</u>") );
        viewPhone.setVisibility( Utils.IsNullOrEmpty( mPujcovna.Telephone()) ? View.GONE : View.VISIBLE );
        viewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {Intent i = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                i.setData(Uri.parse("tel:"+mPujcovna.Telephone()));
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        });

        // For Type 15 the row shows a fixed label instead of the address, but a tap still opens
        // Url().
        if( mPujcovna.Type() == 15 ) {
            txtWeb.setText(Html.fromHtml("<u>Jízdní řády IDOS</u>"));
        }else{
            txtWeb.setText(Html.fromHtml("<u>" + mPujcovna.Url() + "</u>"));
        }
        // Visibility depends on Url() for every type, including 15.
        viewWeb.setVisibility( Utils.IsNullOrEmpty( mPujcovna.Url()) ? View.GONE : View.VISIBLE );
        viewWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.OpenURL( PujcovnaDetailActivity.this, mPujcovna.Url() );
            }
        });

        ImageView logo = (ImageView)findViewById(R.id.logo);
        if( !Utils.IsNullOrEmpty( mPujcovna.LogoFileName() ) ) {
            logo.setVisibility(View.VISIBLE);
            Glide
                .with(logo.getContext())
                .load(Uri.parse("file:///android_asset/"+mPujcovna.LogoFileName()))
                .fitCenter()
                .into(logo);
        } else {
            // INVISIBLE rather than GONE still reserves the logo's space in the layout.
            logo.setVisibility( View.INVISIBLE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed so it ends with the same canceled result as the
                // Back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A canceled result leaves the list screen open, and the filter keeps whatever it held
        // before this screen opened.
        setResult(RESULT_CANCELED);
        finish();
    }
}
