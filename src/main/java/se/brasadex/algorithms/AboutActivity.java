/*
 * Shows the about screen and sets its version line to the application label followed by the
 * installed package's version name; the screen view and start/stop events go to the tracker.
 */
package se.brasadex.algorithms;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import se.brasadex.algorithms.common.R;

/**
 * Display a screen about the application.
 * 
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Tracker.initialize(this);
		Tracker.trackActivity("/about");
		
		setContentView(R.layout.about);

		try {
			// Reads this package's own PackageInfo; for version name "2.1" the text becomes "<app
			// name> v2.1". If the lookup fails, the error is logged and the version view is left
			// unchanged.
			final String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			final String name = String.format("%s v%s", getString(R.string.app_name), version);

			final TextView versionView = (TextView) findViewById(R.id.version);
			versionView.setText(name);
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
