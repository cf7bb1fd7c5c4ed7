/*
 * Lets the user edit the speed and show-time settings: onCreate fills the form from the
 * preferences on a fresh start, and leaving through back or the home arrow checks the speed and
 * writes both values back. The speed is kept in the preferences as an integer in hundredths, so
 * the form shows it divided by 100 and saves it multiplied by 100.
 */
package com.teltavo.kilometraz.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.Dialogs;

public class SpeedActivity extends BaseActivity {


    private EditText editSpeed;
    private CheckBox chkShowTime;
    private TextView txtInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Nastavení ikonky zpět
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editSpeed = (EditText)findViewById(R.id.editSpeed);
        chkShowTime = (CheckBox) findViewById(R.id.chkShowTime);
        txtInfo = (TextView)findViewById(R.id.txtInfo);


        String sRes =getString(R.string.speed_info);
        txtInfo.setText(Html.fromHtml(sRes));


        // pokud je to první spuštění activity, tak se načtou data z nastavení
        if (savedInstanceState == null) {

            // Stored hundredths become the shown value, e.g. 1250 shows as 12.50; String.format
            // uses the default locale, so the separator may be a comma, which onBackPressed
            // accepts.
            Float f = ((float)getPreferences().GetSpeed() )/ 100;
            editSpeed.setText(String.format("%.2f", f));
            chkShowTime.setChecked(getPreferences().GetShowTime());
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sending the home arrow through onBackPressed makes it check and save the same
                // way as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){

        //uložení nastavení
        getPreferences().SetShowTime(chkShowTime.isChecked());


        float cislo;
        
        if (TextUtils.isEmpty(editSpeed.getText().toString())){
            cislo = 0;
        }else {
            try {
                // Commas become dots so a value shown or typed with a decimal comma parses, e.g.
                // "12,5" gives 12.5.
                cislo = Float.parseFloat(editSpeed.getText().toString().trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                cislo = 0;
            }
        }

        // Accepts 0.5 to 100. An empty or unreadable field becomes 0, is rejected, and the screen
        // stays open.
        if ((cislo < 0.5) || (cislo > 100)) {
            Dialogs.MessageBox(this,getString(R.string.SpeedLimitMessage) );  return;
        }
        // uložení rychlosti do nastavení
        getPreferences().SetSpeed(Math.round(cislo *100));


        finish();
    }


}
