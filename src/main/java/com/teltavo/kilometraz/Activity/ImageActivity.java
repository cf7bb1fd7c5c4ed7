/*
 * Shows one RiverRecordPhoto full screen, with the title from the intent in the toolbar. A source
 * line is shown only when the photo has formatted source text, and tapping it opens the source URL
 * when there is one. The image file is loaded by Glide from the app's assets folder, fitted to
 * center.
 */
package com.teltavo.kilometraz.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltavo.kilometraz.JsonData.RiverRecordPhoto;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.Utils;

public class ImageActivity extends BaseActivity{

    /**
     * Callers must put a serializable RiverRecordPhoto under EXTRA_Image, because FillUI uses
     * mPhoto without a null check.
     */
    public static String EXTRA_Image = "image";
    public static String EXTRA_Title = "title";

    private Toolbar toolbar;

    private RiverRecordPhoto mPhoto;

    private TextView mTxtSource;

    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTxtSource = (TextView) findViewById(R.id.txtSource);
        mImage = (ImageView) findViewById(R.id.imgImage);

        Intent intent = getIntent();
        mPhoto = (RiverRecordPhoto) intent.getSerializableExtra(EXTRA_Image);
        // A missing EXTRA_Title gives a null title.
        getSupportActionBar().setTitle(intent.getStringExtra(EXTRA_Title));

        FillUI();
    }

    private void FillUI(){

        if (!Utils.IsNullOrEmpty(mPhoto.getSourceFormatedText())){
            mTxtSource.setVisibility(View.VISIBLE);
            mTxtSource.setText(mPhoto.getSourceFormatedText());
            // The source line is made clickable only when a URL is present.
            if (!Utils.IsNullOrEmpty(mPhoto.getSourceFormatedURL())){
                mTxtSource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.OpenURL(ImageActivity.this, mPhoto.getSourceFormatedURL());
                    }
                });
            }else {
                // The listener is cleared so a tap on text with no URL does nothing.
                mTxtSource.setOnClickListener(null);
            }
        }else {
            mTxtSource.setVisibility(View.GONE);
        }

        Glide.with(this).
                load(Uri.parse("file:///android_asset/" + mPhoto.GetFileName())).
                fitCenter().
                into(mImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes the activity, since there is no result to return.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
