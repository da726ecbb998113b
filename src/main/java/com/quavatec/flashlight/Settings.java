/*
 * Fills the settings list with a SettingsAdapter built from the current nativeAds. It builds a
 * fresh adapter each time the base activity reports a native ad, so ads that arrive later appear
 * in the list.
 */
package com.quavatec.flashlight;

import android.os.Bundle;
import android.widget.ListView;

import com.quavatec.flashlight.Adapters.SettingsAdapter;

/**
 * Settings screen: the rows of SettingsAdapter, with native ads once they are available.
 */
public class Settings extends MasterActivity {
    private ListView settingsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsList = (ListView) findViewById(R.id.settings_list);
        settingsList.setAdapter(new SettingsAdapter(this, nativeAds));
        setBackButtonId(getString(R.string.cms_app_exit));
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // A new adapter redraws the whole list from the top, so a user's scroll position is lost
        // at each ad report.
        settingsList.setAdapter(new SettingsAdapter(this, nativeAds));
    }
}
