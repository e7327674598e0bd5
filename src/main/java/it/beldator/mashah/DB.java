/*
 * Wraps one SQLite connection for the app. The constructor builds a DatabaseHelper, and open()
 * makes sure the bundled file exists before taking a writable handle. Every query or change
 * afterwards runs on that handle until close(). Reads turn raw SQL into lists of column-to-value
 * maps, and writes take raw SQL or ContentValues. open() must come first, since mDb1 stays null
 * until it succeeds.
 */
package it.beldator.mashah;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DB implements Serializable {
	 
	private static final long serialVersionUID = 1L;
  /**
   * Writable handle from the helper; any query or close() before a successful open() throws
   * NullPointerException.
   */
  SQLiteDatabase mDb1;
  Context mContext;
  DatabaseHelper db1;
  public final static String ID = "_id";
  
  //TABELLE
  //**********VIDEO********** 
  private static final String DATABASE_CREATE_Video_Ita =
	    "create table TabMashaIta (_id integer primary key autoincrement, descLink text not null, link VARCHAR not null);";
  private static final String DATABASE_CREATE_Video_Esp =
	    "create table TabMashaEsp (_id integer primary key autoincrement, descLink text not null, link VARCHAR not null);";
  private static final String DATABASE_CREATE_Video_Eng =
	    "create table TabMashaEng (_id integer primary key autoincrement, descLink text not null, link VARCHAR not null);";
  private static final String DATABASE_CREATE_Video_Fra =
	    "create table TabMashaFra (_id integer primary key autoincrement, descLink text not null, link VARCHAR not null);";
  private static final String DATABASE_CREATE_Video_Deu =
	    "create table TabMashaDeu (_id integer primary key autoincrement, descLink text not null, link VARCHAR not null);";
  public final static String DATABASE_TABLE = "TabMashaIta";
  
  
 
  /**
   * Only builds the helper; nothing touches the file system until open().
   */
  public DB(Context context) {
  	mContext=context;
  	
  	db1 = new DatabaseHelper(mContext);
  	   
  }

  /**
   * Both calls are needed: DatabaseHelper.close closes only the handle from openDataBase, while
   * mDb1 is the separate handle from getWritableDatabase.
   */
  public void close() {
    mDb1.close();
    db1.close();
  }

  public void open()  {
  	
  	try {
  		// Copies the bundled database on first run; a failed copy is turned into an Error, so
  		// callers catching Exception never see it.
  		db1.createDataBase();
  	 	
  	} catch (IOException ioe) {
  		ioe.printStackTrace();
 		throw new Error("Unable to create database");
 	}
  	   	  	
  	try {
  	 
  		db1.openDataBase();
  		// getWritableDatabase compares the file's user_version with 3 and runs the helper's empty
  		// onCreate or onUpgrade when they differ, so no schema is changed here.
  		this.mDb1 = db1.getWritableDatabase();
  	 	
  	 }catch(Exception sqle){
  		throw sqle;
  	 }
  }
  
  
  
  /**
   * Runs raw SQL with no bind arguments and maps each row from column name to text value. An empty
   * result gives an empty list, and two result columns with the same name keep only the last
   * value.
   */
  public ArrayList<HashMap<String,String>> select(String select){
 
	 	Cursor c= mDb1.rawQuery(select, null);
 	    c.moveToFirst();
 	 	 	    
 	   ArrayList<HashMap<String, String>> arl= new ArrayList<HashMap<String,String>>();  	
 	      
 	  for(int i=0;i<c.getCount();i++){
 		
 		HashMap<String, String> Dati=new HashMap<String, String>();
 		  
 		for(int y=0; y<c.getColumnCount();y++){
 		    	 		  
 		  Dati.put(c.getColumnName(y), c.getString(y));   
 		      	  		  
 		  }
 		
 		    arl.add(Dati);
 		    
 		    c.moveToNext();
 		    
 	  }
 	  
 	   c.close();
 	   
 	  
 	  return arl;
   } 
 
  
  
  public ArrayList<HashMap<String,byte[]>> selectBlob(String select){
	 	Cursor c= mDb1.rawQuery(select, null);
 	    c.moveToFirst();
 	 	 	    
 	    ArrayList<HashMap<String, byte[]>> arl= new ArrayList<HashMap<String,byte[]>>();  	
 	      
 	   for(int i=0;i<c.getCount();i++){
 		
 		   HashMap<String, byte[]> Dati=new HashMap<String, byte[]>();
 		  
 		  for(int y=0; y<c.getColumnCount();y++){
 		    Dati.put(c.getColumnName(y), c.getBlob(y));
  		  }
 		
 		  arl.add(Dati);
 		    
 		  c.moveToNext();
 		    
 	   }
 	  
 	  c.close();
 	   
 	  return arl;
   } 
  
  
  
  /**
   * With four result columns, y visits only 0 and 2, because the body adds one to y before the
   * loop step adds another.
   */
  public ArrayList<HashMap<String,byte[]>> selectStringBlob(String select){
	 	Cursor c= mDb1.rawQuery(select, null);
 	    c.moveToFirst();
 	 	 	    
 	    ArrayList<HashMap<String, byte[]>> arl= new ArrayList<HashMap<String,byte[]>>();  	
 	      
 	   for(int i=0;i<c.getCount();i++){
 		
 		   HashMap<String, byte[]> Dati=new HashMap<String, byte[]>();
 		  
 		  // every second column, keyed by its own text value
 		  for(int y=0; y<c.getColumnCount();y++){
 		    Dati.put(c.getString(y), c.getBlob(y));
 		    y++;
  		  }
 		
 		  arl.add(Dati);
 		    
 		  c.moveToNext();
 		    
 	   }
 	  
 	  c.close();
 	   
 	  return arl;
   } 
  
  public void update(String update){
	  mDb1.execSQL(update);
  }
  
  /**
   * If execSQL throws, the transaction ends without being marked successful, so the statement is
   * rolled back and the exception reaches the caller.
   */
  public void delete(String delete){
	  mDb1.beginTransaction();
	  try {
		  mDb1.execSQL(delete);
		  mDb1.setTransactionSuccessful();
	  } finally {
		  mDb1.endTransaction();
	  }
  }
  
  
  public void insert(String table, ContentValues values ) {
	  mDb1.beginTransaction();
	  	mDb1.insert(table, null, values);	  	
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  
  /**
   * Returns verDB from the first row only. An empty VERSIONE table makes versioni[0] throw, and a
   * non-numeric value makes parseInt throw NumberFormatException.
   */
  public Integer recuperaVersioneDB(){
	  ArrayList<HashMap<String, String>> arrVersione=select("select verDB from VERSIONE");

	  String[] versioni=new String[arrVersione.size()];
	  int ind=0;
	  	  
	  for(HashMap<String, String> riga: arrVersione){
		  versioni[ind]=riga.get("verDB");
		  ind++;
		  }
	  	  
	  return Integer.parseInt(versioni[0]);
  }
  
  public void deleteVideo(String tabella){

	  // Quotes the name as an SQL identifier and doubles any embedded quote, so VIDEO becomes
	  // "VIDEO".
	  delete("DELETE FROM \"" + tabella.replace("\"", "\"\"") + "\"");
  }
  
  public void updateVerDb(Integer newVersion){
	  mDb1.beginTransaction();
	  // No WHERE clause, so every row of VERSIONE receives the new version.
	  mDb1.execSQL("UPDATE VERSIONE SET verDB" + " = "+newVersion);
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  
  //VIDEO
  public void createTableVideoIta(){
	  // CREATE TABLE without IF NOT EXISTS throws when TabMashaIta already exists; the four
	  // methods below behave the same for their own tables.
	  mDb1.beginTransaction();
	  mDb1.execSQL(DATABASE_CREATE_Video_Ita);
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  public void createTableVideoEsp(){
	  mDb1.beginTransaction();
	  mDb1.execSQL(DATABASE_CREATE_Video_Esp);
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  public void createTableVideoEng(){
	  mDb1.beginTransaction();
	  mDb1.execSQL(DATABASE_CREATE_Video_Eng);
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  public void createTableVideoFra(){
	  mDb1.beginTransaction();
	  mDb1.execSQL(DATABASE_CREATE_Video_Fra);
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  public void createTableVideoDeu(){
	  mDb1.beginTransaction();
	  mDb1.execSQL(DATABASE_CREATE_Video_Deu);
	  mDb1.setTransactionSuccessful();
	  mDb1.endTransaction();
  }
  
  
}
