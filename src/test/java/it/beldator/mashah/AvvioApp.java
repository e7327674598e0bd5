/*
 * Launches FullScreenActivity under Robolectric as Android would and waits for its background work
 * to finish; other tests call avviaApp to get a settled activity.
 */
package it.beldator.mashah;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

// Avvio dell'app come fa Android: Robolectric fa da host (mvn -q test -Dtest=AvvioApp).
@RunWith(RobolectricTestRunner.class)
public class AvvioApp {

	@Test
	public void avvia() {
		ShadowLog.stream = System.out;
		avviaApp();
	}

	static FullScreenActivity avviaApp() {
		PausedExecutorService esecutore = new PausedExecutorService();
		// AsyncTasks wait in the paused executor until runAll, which runs only after setup has
		// created and resumed the activity.
		ShadowPausedAsyncTask.overrideExecutor(esecutore);
		FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
		esecutore.runAll();
		// Idling the main looper delivers the results that the background work posted back.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
