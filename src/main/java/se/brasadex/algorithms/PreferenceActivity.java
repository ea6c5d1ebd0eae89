/*
 * Shows the preferences from R.xml.preferences, opens AboutActivity from the "about" entry, puts
 * the package version in the "version" entry's summary, and reports toggling of
 * "analytics.enabled" to the tracker. Callers start it with REQUEST_CODE and restart themselves
 * when it returns.
 */
package se.brasadex.algorithms;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import se.brasadex.algorithms.common.R;

public class PreferenceActivity extends android.preference.PreferenceActivity {
	/**
	 * Request code used by callers; they treat any result under it as a reason to restart.
	 */
	public static final int REQUEST_CODE = 1008;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Tracker.initialize(this);
        Tracker.trackActivity("/preferences");
        
		addPreferencesFromResource(R.xml.preferences);

		// Open about activity.
		final Preference about = findPreference("about");
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				startActivity(new Intent(getApplicationContext(), AboutActivity.class));
				return true;
			}
		});

        final Preference statistics = findPreference("analytics.enabled");
        statistics.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick( 
                    final Preference preference) {
                // The click listener runs after the checkbox has toggled itself, so checked holds
                // the new value.
                final boolean checked = ((CheckBoxPreference)preference).isChecked();
                
                // The change is tracked while tracking is still on; when switching off,
                // Tracker.dispatch() runs before Tracker.enable(false).
                Tracker.trackSetting("statistics", checked);
                
                if (!checked) {
                    Tracker.dispatch();
                }
                
                Tracker.enable(checked);
                
                // Returning false lets the click continue to the preference's default handling.
                return false;
            }
        });

		// Update version number.
		try {
			final String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// A version name of "2.1" gives the summary "<app name> v2.1"; on lookup failure the
			// error is logged and the summary is left as defined in the XML.
			final String name = String.format("%s v%s", getString(R.string.app_name), version);

			final Preference versionPreference = findPreference("version");
			versionPreference.setSummary(name);
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e("Algorithms", e.getMessage());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        Tracker.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
        Tracker.stop(this);
	}
}
