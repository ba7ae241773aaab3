package fr.ralmezo.monpotager.data.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context mContext;
	private static String DATABASE_PATH = "";
	private static final String DATABASE_NAME = "potager.db";
	private static final int DATABASE_VERSION = 11;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		// The databases directory is built as a sibling of the files directory; e.g. a files path
		// of /x/app/files gives /x/app/databases/.
		DATABASE_PATH = context.getFilesDir().getPath();
		DATABASE_PATH = DATABASE_PATH.substring(0,
				DATABASE_PATH.lastIndexOf("/"))
				+ "/databases/";

		// The bundled asset is copied only when no database file exists yet, so later launches
		// keep the rows already stored.
		if (!checkdatabase()) {
			copydatabase();
		}
		// onUpgrade replaces an older file under the connection that found it, so that first
		// connection is closed here and the callers open the fresh file.
		getWritableDatabase().close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase replaces the whole database with the bundled asset, and every row
		// written since is lost.
		if(oldVersion < newVersion) {
			mContext.deleteDatabase(DATABASE_NAME);
			copydatabase();
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkdatabase() {
		return new File(DATABASE_PATH + DATABASE_NAME).exists();
	}

	/**
	 * Copy database from assets folder to internal memory
	 */
	private void copydatabase() {
		String outFileName = DATABASE_PATH + DATABASE_NAME;

		try {
			InputStream myInput = mContext.getResources().getAssets()
					.open(DATABASE_NAME);

			File pathFile = new File(DATABASE_PATH);
			// Creates the databases directory when it is missing; if that fails, nothing is copied
			// and a toast is shown.
			if (pathFile.exists() || pathFile.mkdirs()) {
				OutputStream myOutput = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];
				int length;

				// read returns -1 at end of stream, so the asset is copied in chunks of up to 1024
				// bytes.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} else {
				Toast.makeText(mContext,
						"Erreur : copydatabase(), pathFile.mkdirs()",
						Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is removed, so the next launch copies the asset again.
			new File(outFileName).delete();
			Toast.makeText(mContext, "Erreur : copydatabase()",
					Toast.LENGTH_SHORT).show();
		}
		
		// Stamping DATABASE_VERSION on the fresh copy makes the helper treat the file as current
		// when it is next opened.
		try {
			SQLiteDatabase copy = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME,
					null, SQLiteDatabase.OPEN_READWRITE);
			copy.setVersion(DATABASE_VERSION);
			copy.close();
		} catch(SQLiteException e) {
			
		}

	}

}
