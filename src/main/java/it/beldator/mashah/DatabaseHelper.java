/*
 * Keeps a prebuilt SQLite file under a fixed app data path. createDataBase copies the same-named
 * asset there when no file exists, and openDataBase then opens that file read-write. The
 * SQLiteOpenHelper callbacks are empty, so the schema comes only from the copied file and from SQL
 * run elsewhere.
 */
package it.beldator.mashah;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper{
 
    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/it.beldator.mashah/databases/";
 
    /**
     * Used both as the asset name to copy from and as the file name under DB_PATH.
     */
    private static final String DATABASE_NAME = "masha.sqlite";
 
    private SQLiteDatabase myDataBase; 
    private String _dbname="";
    private final Context myContext;
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHelper(Context context) {
    	
    	// Passing 3 means getWritableDatabase stamps version 3 into the file, first calling the
    	// empty onCreate or onUpgrade when the stored version differs.
    	super(context, DB_PATH + DATABASE_NAME, null, 3);
    	_dbname=DATABASE_NAME;
        this.myContext = context;
    	
    }	
 
  /**
   * Creates the database folder if needed and copies the bundled database into it when it is not there yet.
   * @throws IOException
   */
    public void createDataBase() throws IOException { 	
 
    	File db = new File(DB_PATH);
    	if(!db.exists())
    		db.mkdirs();   	
    	
    	boolean dbExist = checkDataBase();
        if(!dbExist){
        this.copyDataBase();

        }
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

    	String myPath = DB_PATH +_dbname;

        // Checks only that a file exists, not what it contains, so any existing file stops the
        // copy.
        return new File(myPath).exists();
    }
 
    /**
     * Copies your database from your local assets-folder to the system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(_dbname);
 
    	// Path of the db file to write
    	String outFileName = DB_PATH + _dbname;
 
    	//Open the db file as the output stream
    	FileOutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024 bytes is
    	// written as soon as it is read.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
 
    public SQLiteDatabase openDataBase() throws SQLException{
    	String myPath = DB_PATH +_dbname;
    	// Throws SQLiteException when the file is missing or is not a database, so createDataBase
    	// has to run first.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	return myDataBase;
    }
 
    @Override
	public void close() {
    	    // Does not call super.close(), so the handle from getWritableDatabase is left for its
    	    // owner to close.
    	    if(myDataBase != null)
    		    myDataBase.close();
	}
        
    @Override
	public void onCreate(SQLiteDatabase db) {}
 
        @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
