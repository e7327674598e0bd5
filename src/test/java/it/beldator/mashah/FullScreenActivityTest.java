/*
 * Runs the whole app start against a local HTTP server on port 80, which serves a JSON feed from a
 * temporary folder, then checks the window, the ad calls and the database. Before each test both
 * the database file and the feed file are removed, so a test has a feed only when it writes one.
 * Results are read from the Robolectric log through loggato, and from the database through
 * conteggi, which counts STAGIONI and VIDEO rows and reads the stored version.
 */
package it.beldator.mashah;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.ServerAggiornamenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
	/**
	 * Version-2 feed in which stagioni is read in groups of four and video in title-link pairs,
	 * giving two rows of each; the second group has episode 2 and the plot Trama due.
	 */
	static final String FEED = "{\"versione\": 2, \"stagioni\": [1, 1, \"Primo\", \"Trama uno\", 1, 2, \"Secondo\", \"Trama due\"],"
			+ " \"video\": [\"Sigla\", \"http://v/1\", \"Finale\", \"http://v/2\"]}";
	static Path cartella;
	static HttpServer server;

	@BeforeClass
	public static void avviaServer() throws Exception {
		cartella = Files.createTempDirectory("feed");
		server = ServerAggiornamenti.avvia(cartella);
	}

	@AfterClass
	public static void fermaServer() {
		server.stop(0);
	}

	@Before
	public void senzaFeed() throws Exception {
		DBTest.FILE_DB.delete();
		Files.deleteIfExists(cartella.resolve("gomorraseries.json"));
	}

	static boolean loggato(String testo) {
		// Matches by prefix, so any extra text after the checked part is allowed.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(testo));
	}

	static void conteggi(int stagioni, int video, int versione) {
		DB db = DBTest.apri();
		assertEquals(stagioni, db.select("select * from STAGIONI").size());
		assertEquals(video, db.select("select * from VIDEO").size());
		assertEquals(Integer.valueOf(versione), db.recuperaVersioneDB());
		db.close();
	}

	@Test
	public void avvioSenzaTitoloConLayoutInterstitialEAggiornamento() {
		FullScreenActivity activity = AvvioApp.avviaApp();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ViewGroup contenuto = activity.findViewById(android.R.id.content);
		assertTrue(contenuto.getChildAt(0) instanceof FrameLayout);
		assertTrue(loggato("interstitial richiesto per " + FullScreenActivity.MY_AD_UNIT_ID));
		assertTrue(loggato("doInBackground.inizio"));
	}

	@Test
	public void interstitialMostratoSoloSeCaricato() throws Exception {
		FullScreenActivity activity = AvvioApp.avviaApp();
		activity.displayInterstitial();
		assertTrue(loggato("interstitial mostrato per " + FullScreenActivity.MY_AD_UNIT_ID));

		ShadowLog.clear();
		// The field is swapped for a new InterstitialAd that was never loaded, so isLoaded is
		// false and displayInterstitial must not show it.
		Field campo = FullScreenActivity.class.getDeclaredField("interstitial");
		campo.setAccessible(true);
		campo.set(activity, new InterstitialAd(activity));
		activity.displayInterstitial();
		assertFalse(loggato("interstitial mostrato"));
	}

	@Test
	public void feedPiuNuovoScrittoUnaVolta() throws Exception {
		Files.writeString(cartella.resolve("gomorraseries.json"), FEED);
		AvvioApp.avviaApp();
		conteggi(2, 2, 2);
		DB db = DBTest.apri();
		assertEquals("Trama due", db.select("select trama from STAGIONI where numepisodio = 2").get(0).get("trama"));
		assertEquals("http://v/2", db.select("select video from VIDEO where titolo = 'Finale'").get(0).get("video"));
		db.close();

		// A second start with the feed still at version 2 logs the stored version and leaves the
		// counts unchanged, so rows are not added twice.
		AvvioApp.avviaApp();
		assertTrue(loggato("versioneDB = 2"));
		conteggi(2, 2, 2);
	}

	@Test
	public void offlineNessunaRichiesta() throws Exception {
		Files.writeString(cartella.resolve("gomorraseries.json"), FEED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		AvvioApp.avviaApp();
		assertTrue(loggato("isConnected = false"));
		assertFalse(loggato("Scarico json"));
		conteggi(0, 0, 1);
	}

	@Test
	public void feedAssenteErroreEVersioneInvariata() {
		// With no feed file the server answers 404. The app logs this as an error, and the
		// database keeps version 1 and no rows.
		AvvioApp.avviaApp();
		assertTrue(loggato("Errore"));
		conteggi(0, 0, 1);
	}
}
