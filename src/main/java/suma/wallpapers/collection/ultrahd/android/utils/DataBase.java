/*
 * Manages one SQLite table, "images", whose rows hold a saved wallpaper's URL, thumbnail, author
 * and name. The constructor reads all rows into four parallel in-memory lists, which the getters
 * return directly. addUrl and the delete methods write to the table but do not touch these lists,
 * so a new instance is needed to see their effect. Each write method opens the database and closes
 * it again itself.
 */
package suma.wallpapers.collection.ultrahd.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SumaImages.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "images";

    public static final String COLUMN_URL = "url";
    public static final String COLUMN_THUMB = "thumbnail";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ID = "id";

    /**
     * Used by onUpgrade to drop the table, which discards every saved row.
     */
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * These lists are filled once, by the constructor. Index i in each one refers to the same
     * table row.
     */
    ArrayList<String> imagesAuthor = new ArrayList<>();
    ArrayList<String> imagesUrls = new ArrayList<>();
    ArrayList<String> imagesName = new ArrayList<>();
    ArrayList<String> thumburl = new ArrayList<>();

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        imagesAuthor.clear();
        imagesUrls.clear();
        imagesName.clear();
        thumburl.clear();

        // This is the first database access, so on a fresh install it triggers onCreate, which
        // builds the table before the query runs.
        getAllThumbImages();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // url and thumbnail are each UNIQUE, so saving an image whose URL or thumbnail is already
        // stored is a conflict.
        String CREATE_URL_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_URL + " TEXT  UNIQUE, " +
                COLUMN_THUMB + " TEXT  UNIQUE, " +
                COLUMN_AUTHOR + " TEXT, " +
                COLUMN_NAME + " TEXT " + ")";
        db.execSQL(CREATE_URL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table and recreates it empty, so all saved wallpapers are
        // lost.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is treated the same as an upgrade: the table is dropped and rebuilt.
        onUpgrade(db, oldVersion, newVersion);
    }

    public boolean addUrl(String thumb, String url, String author, String name) {

        // Get the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(DataBase.COLUMN_URL, url);
        values.put(DataBase.COLUMN_AUTHOR, author);
        values.put(DataBase.COLUMN_NAME, name);
        values.put(DataBase.COLUMN_THUMB, thumb);

        // Insert the new row, ignoring duplicates; -1 means nothing was inserted
        long id = db.insertWithOnConflict(DataBase.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        db.close();

        // Returns false when CONFLICT_IGNORE skipped the insert because the image was already
        // saved, or when the insert failed.
        return id != -1;
    }

    public void getAllThumbImages() {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list, newest first
        if (cursor.moveToFirst()) {
            do {
                // The column indices 1 to 4 follow the CREATE order, where id is column 0.
                // Inserting at position 0 reverses the query order, so rows r1, r2, r3 become [r3,
                // r2, r1].
                imagesUrls.add(0, cursor.getString(1));
                thumburl.add(0, cursor.getString(2));
                imagesAuthor.add(0, cursor.getString(3));
                imagesName.add(0, cursor.getString(4));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    public void deleteImage(String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only rows whose url matches exactly are removed. Because url is UNIQUE, that is at most
        // one row.
        db.delete(TABLE_NAME, COLUMN_URL + " = ?", new String[]{String.valueOf(url)});
        db.close();
    }

    public void deleteAllImages() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where-clause deletes every row but keeps the table itself.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    public int getImagesCount() {
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count is the number of rows in the full result, so an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<String> getImagesAuthor() {
        return imagesAuthor;
    }

    public ArrayList<String> getImagesName() {
        return imagesName;
    }

    public ArrayList<String> getImagesUrls() {
        return imagesUrls;
    }

    public ArrayList<String> getThumburl() {
        return thumburl;
    }
}
