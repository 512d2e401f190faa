/*
 * Settings screen whose preferences (the new-poster sound switch and its ringtone) all come from
 * one XML resource.
 */
package org.vv.supermarket.auchan;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 设置界面：新海报提示音的开关和铃声
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_notification);
	}
}
