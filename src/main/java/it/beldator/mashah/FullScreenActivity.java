/*
 * Full-screen activity that starts loading an interstitial ad and syncs the local database with a
 * remote JSON file in the background. The AsyncTask checks connectivity, opens DB, downloads the
 * JSON and compares its versione with the stored verDB. Only when the remote number is higher does
 * it append season rows, rebuild VIDEO and then store the new version. Any failure is logged, and
 * the database is closed in the finally block.
 */
package it.beldator.mashah;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenActivity extends Activity {
	private InterstitialAd interstitial;

	static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"; 

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_screen);        

        // The ad starts loading at once; displayInterstitial shows it only after loading has
        // finished.
        interstitial = new InterstitialAd(FullScreenActivity.this);

        // Insert the Ad Unit ID
        interstitial.setAdUnitId(MY_AD_UNIT_ID);
        
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
     
        
        Log.v("mashah", "prima di aggiornare");
        // execute returns immediately, so both log lines print before the background work runs.
        new Aggiornamento().execute();
        Log.v("mashah", "dopo di aggiornare");
    }
	
	
	public void displayInterstitial() {
	    // If Ads are loaded, show Interstitial else show nothing.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }

	private class Aggiornamento extends  AsyncTask<Object,Object,Object>{
		
		/**
		 * Kept across calls: if a request fails, makeServiceCall returns the previous value or the
		 * empty string, and the JSON parsing in aggiornamento then fails.
		 */
		private String response="";

		@Override
		protected Object doInBackground(Object... arg0) {
						try {
							Log.v("mashah", "doInBackground.inizio");
						      controlloAggiornamento();
						      
					} catch (Exception e) {
						e.printStackTrace();
					}
			return null;
		}
		
		private void controlloAggiornamento() throws Exception {
		    ConnectivityManager cm =
		            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		    Log.v("mashah", "controlloAggiornamento.inizio");

		    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		    // A null network info means there is no active network, so the update is skipped
		    // without opening the database.
		    boolean isConnected = activeNetwork != null &&
		                          activeNetwork.isConnectedOrConnecting();
		    Log.v("mashah", "isConnected = "+isConnected);
		        if(isConnected){              
		        	aggiornamento();
		        	   	
		        }
		}
		
		private void aggiornamento() {
			
			DB db=new DB(FullScreenActivity.this);
			
		     	  db.open(); 
		     	 Log.v("mashah", "Apro il DB");
		      
		      try{
		    	  
		    	  //RECUPERO JSON
		    	  Log.v("mashah", "Scarico json" );	    	  
		    	  // Method 1 sends a POST with no parameters.
		    	  String pagina=makeServiceCall("http://www.updates-host.example/gomorraseries.json", 1, null);
		    	  
		    	  Log.v("mashah", "pagina = "+pagina);
		    	  
		    	  JSONObject jsonObj = new JSONObject(pagina);
		    	  Integer versione=jsonObj.getInt("versione");
		    	  Log.v("mashah", "versione = "+versione);
		    	  // The update runs only when the remote number is strictly greater, for example 4
		    	  // against 3, and never when the two are equal.
		    	  Integer versioneDB=db.recuperaVersioneDB();
		    	  Log.v("mashah", "versioneDB = "+versioneDB);
		    	  
		    	  if(versioneDB<versione){ //Effettuo l'inserimento delle stagioni
		    		  
		    		  Log.v("mashah", "Effettuo aggiornamento stagioni" );
		    		  
		    		  JSONArray arrayInsert=jsonObj.getJSONArray("stagioni");
		    	  
		    		  // Seasons arrive as flat groups of four values: season, episode number, name
		    		  // and plot. With i=0 the loop reads indexes 0 to 3, and i=i+3 plus the
		    		  // loop's i++ moves on to 4. A length not divisible by four makes get throw
		    		  // JSONException, which ends the whole update.
		    		  for (int i=0;i<arrayInsert.length();i++){
		    		       // The casts rely on org.json storing JSON integers as Integer and text
		    		       // as String; other types throw ClassCastException.
		    		       Integer stagione=(Integer) arrayInsert.get(i);
		    		       Integer numepisodio=(Integer) arrayInsert.get(i+1);
		    		       String nomeepisodio=(String) arrayInsert.get(i+2);
		    		       String trama=(String) arrayInsert.get(i+3);		    		       
		    		    
		    		       
		    		       Log.v("mashah", "stagione == "+stagione);
		    		       Log.v("mashah", "numepisodio == "+numepisodio);
		    		       Log.v("mashah", "nomeepisodio == "+nomeepisodio);
		    		       Log.v("mashah", "trama == "+trama);
		    		       
		    		       i=i+3;
		    		       
		    		       ContentValues values = new ContentValues();
		    		      	values.put("stagione", stagione);
		    		      	values.put("numepisodio", numepisodio);
		    		      	values.put("nomeepisodio", nomeepisodio);
		    		      	values.put("trama", trama);
		    		      	
		    		      	db.insert("STAGIONI", values);
		    		     	    		   	    		      	
		    		  }
		    	  try{        	
		    		  // A missing VIDEO table makes this query throw, and the catch then creates
		    		  // the table through update, which runs execSQL.
		    		  db.select("select titolo from VIDEO");
		        	}catch(Exception e){
		        		Log.e("mashah","tabella video assente");
		        		db.update("create table VIDEO (_id integer primary key autoincrement, titolo text, video text);");
		     	  }
		    		  
		    	  Log.v("mashah", "Effettuo aggiornamento Video" );	    		  
		    		  
		    	  JSONArray arrayInsertVideo=jsonObj.getJSONArray("video");
		    	  // All video rows are cleared before reinsertion, so the table ends up holding
		    	  // exactly the downloaded list.
		    	  db.deleteVideo("VIDEO");
		    		  
		    	  // Videos are title and link pairs: the inner i++ plus the loop step advance by
		    	  // two, so indexes 0 and 1 form the first row.
		    	  for (int i=0;i<arrayInsertVideo.length();i++){
		    		   String titolo=(String) arrayInsertVideo.get(i);
		    		   String video=(String) arrayInsertVideo.get(i+1);
		    		   Log.v("mashah", "titolo == "+titolo);
		    		   Log.v("mashah", "video == "+video);
		    		   i++;
		    		   
		    		   ContentValues values = new ContentValues();
		  		       values.put("titolo", titolo);
		  		   	   values.put("video", video);
		  		   	      	
		  		   		db.insert("VIDEO", values);          	
		    		   
		    	  }
		  		       // Stored last, so any exception earlier leaves the old version in place and
		  		       // the next launch attempts the update again.
		  		       db.updateVerDb(versione);		    			    		 
		    }
		      }catch(Exception e){
		    	    Log.e("mashah","Errore");
		    	    e.printStackTrace();
		        } finally {
		           	  Log.v("mashah", "Chiudo il DB");
		              // Reached only when open() succeeded, because open() is called before the
		              // try.
		              db.close();
		        }
			}
		
		
		/**
		 * Method 1 posts the params form-encoded in the body, and method 2 appends them UTF-8
		 * encoded as a query string. Any other value leaves httpResponse null, so reading its
		 * entity throws NullPointerException, which none of these catches handle.
		 */
		private String makeServiceCall(String url, int method,
	            List<NameValuePair> params) {
	        try {
	            // http client
	            DefaultHttpClient httpClient = new DefaultHttpClient();
	            HttpResponse httpResponse = null;

	            // Checking http request method type
	            if (method == 1) {
	                HttpPost httpPost = new HttpPost(url);
	                // adding post params
	                if (params != null) {
	                    httpPost.setEntity(new UrlEncodedFormEntity(params));
	                }

	                httpResponse = httpClient.execute(httpPost);

	            } else if (method == 2) {
	                // appending params to url
	                if (params != null) {
	                    String paramString = URLEncodedUtils
	                            .format(params, "utf-8");
	                    url += "?" + paramString;
	                }
	                HttpGet httpGet = new HttpGet(url);

	                httpResponse = httpClient.execute(httpGet);

	            }
	            response = EntityUtils.toString(httpResponse.getEntity());

	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	        return response;

	    }
						
	}

}
