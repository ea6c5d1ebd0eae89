/*
 * Shows the notation screen and gives its fragment a RenderManager through getRenderManager. The
 * manager is created before setContentView, so getRenderManager never returns null once the layout
 * and its fragments exist. The screen view and start/stop events go to the tracker.
 */
package se.brasadex.algorithms;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.fragment.NotationFragment;
import se.brasadex.algorithms.render.RenderManager;

public class NotationActivity extends FragmentActivity implements NotationFragment.API {

	private RenderManager renderManager;

	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);

        Tracker.initialize(this);
        Tracker.trackActivity("/notation");

		renderManager = new RenderManager(this);

		setContentView(R.layout.notation);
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

	//////////////////////////////////
	//    NotationFragment.API      //
	//////////////////////////////////

	@Override
	public synchronized RenderManager getRenderManager() {
		return renderManager;
	}
}
