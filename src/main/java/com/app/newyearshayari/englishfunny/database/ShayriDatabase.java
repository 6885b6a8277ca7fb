/*
 * Manages the local SQLite file HindiShayri.db at schema version 1, which has three tables of the
 * same shape: an autoincrement id, a name and a catagoryId stored as text. Two lookups report
 * whether any row in the shayri or shayrilist table has a given category id.
 */
package com.app.newyearshayari.englishfunny.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShayriDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HindiShayri.db";

    private static final String TABLE_SHAYRI = "shayri";

    private static final String TABLE_SHAYRILIST = "shayrilist";

    private static final String TABLE_FAVOURITES = "favourites";

    private static String idColumn = "id";

    private static String nameColumn = "name";

    /**
     * The column name is spelled catagoryId, and SplashActivity inserts use the same spelling, so
     * a rename must change both.
     */
    private static String categoryColumn = "catagoryId";

    /**
     * Because the column has text affinity, integer ids inserted from ContentValues are stored as
     * text. The integer literal in the lookups is converted to text before the comparison, so 3
     * still matches '3'.
     */
    private static final String CREATE_SHAYRI_TABLE = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_SHAYRI + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            nameColumn + " text ," +
            categoryColumn + " text )";

    private static final String CREATE_SHAYRILIST_TABLE = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_SHAYRILIST + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            nameColumn + " text ," +
            categoryColumn + " text )";

    private static final String CREATE_FAVOURITES_TABLE = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITES + "(" +
            idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            nameColumn + " text ," +
            categoryColumn + " text )";



    /**
     * Raising the version number passed here makes SQLiteOpenHelper call onUpgrade on the next
     * open.
     */
    public ShayriDatabase(Context ctx) {
        super(ctx, DATABASE_NAME, null, 1);
    }

    /**
     * The id is an int concatenated into the SQL, so it needs no quoting. The method returns true
     * as soon as the cursor has any row, and closes the cursor on both paths.
     */
    public boolean hasShayriForCategory(int catId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectquery = "Select * from "+TABLE_SHAYRI+" where "+categoryColumn+" = "+catId;
        Cursor cursor = db.rawQuery(selectquery, null);
        if(cursor.getCount() > 0){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Same check as above, but against the shayrilist table.
     */
    public boolean hasShayriListForCategory(int catId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectquery = "Select * from "+TABLE_SHAYRILIST+" where "+categoryColumn+" = "+catId;
        Cursor cursor = db.rawQuery(selectquery, null);
        if(cursor.getCount() > 0){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SHAYRI_TABLE);
        db.execSQL(CREATE_FAVOURITES_TABLE);
        db.execSQL(CREATE_SHAYRILIST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHAYRI);
        onCreate(db);
    }
}
