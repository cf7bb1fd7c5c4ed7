/*
 * Shows the stored language and Wi-Fi choice, writes each change to Preferences from its listener,
 * and opens SpeedActivity. A language change is also applied to this activity at once. Leaving by
 * back or up always reports RESULT_OK.
 */
package com.teltavo.kilometraz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.LocaleManager;

/**
 * Language, data only on Wi-Fi and the way to the speed screen. Each change is stored at once; the
 * list restarts when this screen closes.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RadioGroup groupLanguage = (RadioGroup) findViewById(R.id.groupLanguage);
        // Any stored language other than Lan_CS shows the English radio. The check is made before
        // the listener is attached, so showing the stored value writes nothing back.
        groupLanguage.check(LocaleManager.Lan_CS.equals(getPreferences().GetLanguage()) ? R.id.radioCS : R.id.radioEN);
        groupLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getPreferences().SetLanguage(checkedId == R.id.radioCS ? LocaleManager.Lan_CS : LocaleManager.Lan_EN);
                // setLocale takes no language argument, so it runs only after the new value has
                // been stored.
                LocaleManager.setLocale(SettingsActivity.this);
            }
        });

        CheckBox chkDataOnlyOnWifi = (CheckBox) findViewById(R.id.chkDataOnlyOnWifi);
        // Set before the listener is attached, like the language, so the initial state is not
        // written back.
        chkDataOnlyOnWifi.setChecked(getPreferences().getDataOnlyOnWifi());
        chkDataOnlyOnWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPreferences().setDataOnlyOnWifi(isChecked);
            }
        });

        findViewById(R.id.cmdSpeed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, SpeedActivity.class));
            }
        });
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
        // RESULT_OK is set whether or not any setting changed.
        setResult(RESULT_OK);
        finish();
    }
}
