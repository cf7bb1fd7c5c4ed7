/*
 * Shows one of four web pages in a WebView, picked by the MODE extra (1 to 4, default 1), with the
 * PARAM1 extra appended to the URL as the id value; each mode also sets its own toolbar title. A
 * progress spinner is shown before loading and hidden when a page finishes or fails. Back and Up
 * both close the activity, and onDestroy tears the WebView down.
 */
package com.teltavo.kilometraz.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.teltavo.kilometraz.R;

public class OnlineActivity extends BaseActivity {
  private WebView mwebView;
  private int mMode;
  private String mParam1;
  // 1 - Foto
  // 2 - Panorama
  // 3 - Pocasi
  // 4 - Vyvoj sjizdnosti
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_online);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle extras = getIntent().getExtras();
    if(extras != null && extras.containsKey("MODE")) {
      mMode = extras.getInt("MODE");
    }
    else
      mMode=1;

    // A missing PARAM1 becomes an empty string, so the URL then ends with an empty id value.
    if(extras != null && extras.containsKey("PARAM1")) {
      mParam1 = extras.getString("PARAM1");
    }
    else
      mParam1="";


    String sUrl="";
    // A MODE outside 1 to 4 leaves sUrl empty and the title unchanged.
    switch(mMode){
      case 1:{
        getSupportActionBar().setTitle("Foto online");
        sUrl="https://www.paddle-maps.example/foto-pro-mobil.aspx?detailid="+mParam1;
        break;
      }
      case 2:{
        getSupportActionBar().setTitle("3D panorama online");
        sUrl="https://www.paddle-maps.example/panorama-pro-mobil.aspx?detailid="+mParam1;
        break;
      }
      case 3:{
        getSupportActionBar().setTitle(getString(R.string.Pocasi));
        sUrl="https://www.paddle-maps.example/pocasi-pro-mobil.aspx?detailid="+mParam1;
        break;
      }
      case 4:{
        getSupportActionBar().setTitle(getString(R.string.VyvojSjidnosti));
        sUrl="https://www.paddle-maps.example/graf-sjizdnosti-pro-mobil.aspx?id="+mParam1;
        break;
      }

    }
    // Built in code and added to the web_container frame rather than declared in the layout.
    mwebView = new WebView(getApplicationContext());
    FrameLayout layout = (FrameLayout) findViewById(R.id.web_container);
    layout.addView(mwebView);
    mwebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
      @Override
      public void onPageFinished(WebView view, String url){
        HideProgress();
      }
      @Override
      public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
        HideProgress();
      }
    });
    // Shown before loadUrl; the client hides it on page finish or on error.
    ShowProgress();
    mwebView.loadUrl(sUrl);
    mwebView.getSettings().setJavaScriptEnabled(true);// Enable Javascript

  }
  public void ShowProgress(){
      findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
  }
  public void HideProgress(){
      findViewById(R.id.progress_spinner).setVisibility(View.GONE);
  }
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
  @Override
  public void onBackPressed()
  {
    // Back always closes the activity instead of stepping back through the WebView history.
    finish();
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removing child views and destroying the WebView releases it; nulling the field drops this
    // activity's reference.
    if (mwebView!= null) {
      mwebView.removeAllViews();
      mwebView.destroy();
      mwebView=null;
    }
  }
}
