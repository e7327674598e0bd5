/*
 * Checks the DB wrapper against a real SQLite file in the app's databases folder. Each test
 * deletes that file first, so every test starts from a fresh database with an empty STAGIONI table
 * and version 1. Tests open the database through apri and close it at the end.
 * FullScreenActivityTest reuses both the path and apri. The checks cover first and later opens,
 * reads as text, bytes and mixed columns, writes, the stored version and the per-language video
 * tables.
 */
package it.beldator.mashah;

import android.content.ContentValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
	/**
	 * This is where the app's SQLite file lives under Robolectric; deleting it resets the database
	 * between tests.
	 */
	static final File FILE_DB = new File("/data/data/it.beldator.mashah/databases/masha.sqlite");

	@Before
	public void daCopiaIniziale() {
		FILE_DB.delete();
	}

	static DB apri() {
		DB db = new DB(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	static ContentValues video(String titolo, String video) {
		ContentValues valori = new ContentValues();
		valori.put("titolo", titolo);
		valori.put("video", video);
		return valori;
	}

	@Test
	public void laPrimaAperturaCopiaIlDbELeSuccessiveLoTengono() {
		DB db = apri();
		assertTrue(FILE_DB.exists());
		assertEquals(0, db.select("select * from STAGIONI").size());
		db.insert("VIDEO", video("Sigla", "http://v/1"));
		db.close();

		// Reopening without deleting the file must keep the row inserted before close.
		db = apri();
		assertEquals("Sigla", db.select("select titolo from VIDEO").get(0).get("titolo"));
		db.close();
	}

	@Test
	public void leSelectDannoTestoByteEColonneAlterne() {
		DB db = apri();
		db.insert("VIDEO", video("Sigla", "a"));
		ContentValues blob = new ContentValues();
		blob.put("titolo", "Finale");
		blob.put("video", new byte[] {3});
		db.insert("VIDEO", blob);

		ArrayList<HashMap<String, String>> righe = db.select("select _id, titolo from VIDEO order by _id");
		assertEquals(2, righe.size());
		// The _id starts at 1 on the fresh table, and every value comes back as a string.
		assertEquals("1", righe.get(0).get("_id"));
		assertEquals("Finale", righe.get(1).get("titolo"));

		assertArrayEquals(new byte[] {3}, db.selectBlob("select video from VIDEO order by _id").get(1).get("video"));

		// colonne 0 e 2, ognuna sotto il proprio testo: la 1 (un blob) non si legge come testo
		HashMap<String, byte[]> coppie = db.selectStringBlob("select titolo, video, 'Fine' from VIDEO order by _id").get(1);
		assertEquals(new HashSet<>(Arrays.asList("Finale", "Fine")), coppie.keySet());
		// The literal column comes back as bytes, and only its start is compared.
		assertTrue(new String(coppie.get("Fine")).startsWith("Fine"));
		db.close();
	}

	@Test
	public void insertUpdateEDeleteCambianoLeRighe() {
		DB db = apri();
		db.insert("VIDEO", video("Sigla", "a"));
		db.insert("VIDEO", video("Finale", "b"));
		// Unlike insert, which takes a table and values, update and delete take whole SQL
		// statements.
		db.update("UPDATE VIDEO SET video = 'c' WHERE titolo = 'Sigla'");
		db.delete("DELETE FROM VIDEO WHERE titolo = 'Finale'");

		ArrayList<HashMap<String, String>> righe = db.select("select titolo, video from VIDEO");
		assertEquals(1, righe.size());
		assertEquals("c", righe.get(0).get("video"));
		db.close();
	}

	@Test
	public void versioneLettaEImpostata() {
		DB db = apri();
		// A fresh database reports version 1, and updateVerDb overwrites it.
		assertEquals(Integer.valueOf(1), db.recuperaVersioneDB());
		db.updateVerDb(7);
		assertEquals(Integer.valueOf(7), db.recuperaVersioneDB());
		db.close();
	}

	@Test
	public void leTabelleVideoSonoCreateESvuotate() {
		DB db = apri();
		db.createTableVideoIta();
		db.createTableVideoEsp();
		db.createTableVideoEng();
		db.createTableVideoFra();
		db.createTableVideoDeu();
		// Each create call adds one table whose name starts with TabMasha, five in all.
		assertEquals(5, db.select("select name from sqlite_master where name like 'TabMasha%'").size());

		ContentValues valori = new ContentValues();
		valori.put("descLink", "Sigla");
		valori.put("link", "http://v/1");
		// DB.DATABASE_TABLE is checked below as TabMashaIta, so the row goes there and deleteVideo
		// must empty that table.
		db.insert(DB.DATABASE_TABLE, valori);
		db.deleteVideo(DB.DATABASE_TABLE);
		assertEquals(0, db.select("select * from TabMashaIta").size());
		db.close();
	}
}
