/*
 * Keeps the signed-in customer's details in a one-table SQLite database through SQLiteOpenHelper,
 * with the database name, table and version taken from Constants. Writers insert a row at login or
 * registration, set the email status on all rows, and delete all rows on logout. Each reader takes
 * one column from the first row the query returns and gives it back as an int, or 0 when the table
 * is empty. Every method opens the database and closes it before returning, so no handle is kept
 * between calls.
 */
package com.elvano.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper 
{
	
	public DatabaseHandler(Context context) 
	{
		// The database file is created or upgraded on the first getWritableDatabase or
		// getReadableDatabase call, not here.
		super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
		
	}

	// Table Create Statements
			private static final String CREATE_CUSTOMER_TABLE = "CREATE TABLE "+Constants.DATABASE_TABLE+"("
		      +Constants.CUSTOMER_ID+" INTEGER PRIMARY KEY,"
		      +Constants.EMAIL_ID+" TEXT UNIQUE,"
		      +Constants.CUSTOMER_NAME+" TEXT UNIQUE,"
		      +Constants.CUSTOMER_TYPE+" TEXT UNIQUE,"
		      +Constants.IGNORE_STATUS+" TEXT UNIQUE,"
		      +Constants.CITY_NAME+" TEXT UNIQUE,"
		      +Constants.AREA_NAME+" TEXT UNIQUE,"
		      +Constants.EMAIL_STATUS+" TEXT UNIQUE,"
		      +Constants.LOGGEDIN_STATUS+" TEXT )";
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		 // Every TEXT column except loggedin is UNIQUE. An insert that repeats a stored name,
		 // email, type or other such value fails, and SQLiteDatabase.insert reports this by
		 // returning -1 rather than throwing. The insert methods below ignore that return value.
		 db.execSQL(CREATE_CUSTOMER_TABLE);
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Upgrading keeps no data: the table is dropped and rebuilt empty, so isLoggedIn returns 0
		// until a new row is inserted. Example: a file at version 1 opened with version 2 runs
		// this once.
		if (newVersion > oldVersion) {
			// Drop older table if existed
			db.execSQL("DROP TABLE IF EXISTS " + Constants.DATABASE_TABLE);

			// Create tables again
			onCreate(db);
       }
		
	}
	/**
	 * 
	 * This method is used as new Login User 
	 * 
	 ***/
	public void checkLoginUser(String username, String customerId, String emailId,
			String loggedIn,String ignoreStatus,String customerType){
		
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		
		contentValues.put(Constants.CUSTOMER_NAME, username);
		contentValues.put(Constants.EMAIL_ID, emailId);
		// customer_id is the INTEGER PRIMARY KEY, so inserting the same id twice fails.
		contentValues.put(Constants.CUSTOMER_ID, customerId);
		contentValues.put(Constants.LOGGEDIN_STATUS, loggedIn);
		contentValues.put(Constants.IGNORE_STATUS, ignoreStatus);
		contentValues.put(Constants.CUSTOMER_TYPE, customerType);
		
		sqLiteDatabase.insert(Constants.DATABASE_TABLE, null, contentValues);

		sqLiteDatabase.close();
	}
	/**
	 * 
	 * This Method is used to add User Details 
	 * 
	 */
	public void addCustomer(String username,String emailId,
			String loggedIn,String ignoreStatus,String city,String area){
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        
		contentValues.put(Constants.CUSTOMER_NAME, username);
		contentValues.put(Constants.EMAIL_ID, emailId);
		contentValues.put(Constants.LOGGEDIN_STATUS, loggedIn);
		contentValues.put(Constants.IGNORE_STATUS, ignoreStatus);
		// Unlike checkLoginUser, this sets city and area but no customer_id. SQLite therefore
		// assigns the next rowid as the id.
		contentValues.put(Constants.CITY_NAME, city);
		contentValues.put(Constants.AREA_NAME, area);
		
		sqLiteDatabase.insert(Constants.DATABASE_TABLE, null, contentValues);

		sqLiteDatabase.close();
	}
/**
 * 
 * This Method is used to store the email activation status
 * 
 */
	public void checkEmailActivate(String verifyStatus){
		
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		
		contentValues.put(Constants.EMAIL_STATUS, verifyStatus);

		// A null where clause updates every row in the table.
		sqLiteDatabase.update(Constants.DATABASE_TABLE, contentValues, null, null);

		sqLiteDatabase.close();
	}
/**
 * 
 * This Method is used to check Existing User
 * 
 */
	public int isLoggedIn() {
		int count = 0;
	
		String selectQuery = "SELECT " + Constants.LOGGEDIN_STATUS + " FROM "
				+ Constants.DATABASE_TABLE;

		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
		// The query has no WHERE or ORDER BY, so it reads whichever row SQLite returns first. The
		// getCount check leaves count at 0 for an empty table. getInt converts the text value: a
		// stored "1" gives 1, and non-numeric text or null gives 0.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			count = cursor.getInt(0);

		}
		sqLiteDatabase.close();
		cursor.close();
			return count;
	
	}
	
	
public int isCustomerID() {
		int count = 0;
	
		String selectQuery = "SELECT " + Constants.CUSTOMER_ID + " FROM "
				+ Constants.DATABASE_TABLE;

		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			// This is the same single-column read as isLoggedIn, applied to customer_id.
			count = cursor.getInt(0);

		}
		sqLiteDatabase.close();
		cursor.close();
			return count;
	
	}
	
/**
 * 
 * This Method is used to read the email activation status
 * 
 */
	public int activeStatus(){
		int count = 0;
		
		String selectQuery = "SELECT " + Constants.EMAIL_STATUS + " FROM "
				+ Constants.DATABASE_TABLE;

		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			// Rows written before checkEmailActivate runs have a null email_status, which getInt
			// returns as 0.
			count = cursor.getInt(0);

		}
		sqLiteDatabase.close();
		cursor.close();
			return count;
		
	}
	
	public int isCustomerType() {
		int count = 0;
	
		String selectQuery = "SELECT " + Constants.CUSTOMER_TYPE + " FROM "
				+ Constants.DATABASE_TABLE;

		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			// customer_type is read as an int, so only numeric text yields a non-zero result.
			count = cursor.getInt(0);

		}
		sqLiteDatabase.close();
		cursor.close();
			return count;
	
	}
	
/**
 * 
 * This method is used to reset Table Values
 * 
 */
	public void resetTables(){
		
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Delete All Rows
		sqLiteDatabase.delete(Constants.DATABASE_TABLE, null, null);
		sqLiteDatabase.close();
		
	}
	
	
	
	
}
