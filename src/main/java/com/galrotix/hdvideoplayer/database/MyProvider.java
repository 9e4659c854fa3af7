/*
 * ContentProvider over one SQLite database with three tables: favorites, playlists and last
 * viewed. Each table is reached through two URI forms. The table path addresses all rows, and the
 * table path plus a numeric segment addresses one row; UriMatcher maps these to the six int codes.
 * Every operation picks its table from the match, narrows the caller's selection for single-row
 * URIs, runs the SQL through AppDB and then notifies observers of the request URI. Unknown URIs
 * throw IllegalArgumentException.
 */
package com.galrotix.hdvideoplayer.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    private static final String TAG = "AppProvider";

    /**
     * NO_MATCH makes match return -1 for unregistered URIs, which sends them to each switch's
     * default case.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    public static final int ALL_FAVORITE = 1;

    public static final int SINGLE_FAVORITE = 2;

    public static final int ALL_PLAYLIST = 3;

    public static final int SINGLE_PLAYLIST = 4;

    public static final int ALL_LAST_VIEW = 5;

    public static final int SINGLE_LAST_VIEW = 6;


    public static final String AUTHORITY = "bestapp.videoplayer.authorities_my_provider";


    private static final String TABLE_FAVORITE = "table_favorite";

    private static final String TABLE_PLAYLIST = "table_playlist";

    private static final String TABLE_LAST_VIEW = "table_last_view";

    private static final String _ID = "_id";
    /**
     * Single-row delete for favorites and last views, and single-row update for favorites, compare
     * the URI's id with this column rather than with _id.
     */
    private static final String TRACK_ID = "track_id";


    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);


    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        // The # wildcard matches only a numeric segment, so table_favorite/42 gives
        // SINGLE_FAVORITE while table_favorite/abc gives no match.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);

        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);

        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);

    }


    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {

            case ALL_FAVORITE:
                type = "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
                break;
            case SINGLE_FAVORITE:
                type = "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
                break;

            case ALL_PLAYLIST:
                type = "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
                break;
            case SINGLE_PLAYLIST:
                type = "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
                break;


            case ALL_LAST_VIEW:
                type = "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
                break;
            case SINGLE_LAST_VIEW:
                type = "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri);
        }
        return type;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int cnt;
        String _selection = selection;
        String _id;
        String table = "";

        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // For table_favorite/42 with the selection type = ?, the clause becomes type = ?
                // AND track_id = 42, so the number is matched against track_id, not the row's _id.
                _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    _selection = selection + " AND " + TRACK_ID + " = " + _id;
                } else {
                    _selection = TRACK_ID + " = " + _id;
                }
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                // Playlists are keyed by their own _id, so table_playlist/3 deletes the row whose
                // _id is 3.
                table = TABLE_PLAYLIST;
                _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    _selection = selection + " AND " + _ID + " = " + _id;
                } else {
                    _selection = _ID + " = " + _id;
                }
                break;


            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    _selection = selection + " AND " + TRACK_ID + " = " + _id;
                } else {
                    _selection = TRACK_ID + " = " + _id;
                }
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        cnt = db.delete(table, _selection, selectionArgs);


        // Observers are notified even when cnt is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public boolean onCreate() {

        Log.d(TAG, "on create DB");
        mDatabase = new AppDB(getContext());
        return true;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {

        if (values == null) {
            throw new NullPointerException();
        }

        String table = "";
        Uri uriresult;

        SQLiteDatabase db = mDatabase.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {


            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            // The id segment of a single-row URI is ignored here, so the row goes into the same
            // table as for the table URI.
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;


            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;


            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }


        // SQLiteDatabase.insert returns -1 on failure, for example when a repeated playlist_name
        // breaks its UNIQUE constraint, so only a positive id produces a row URI.
        long id = db.insert(table, null, values);
        if (id > 0) {

            // The new id is appended to the request URI. Inserting into FAVORITE_URI and getting
            // id 7 returns table_favorite/7; for a single-row URI, the id is added after the
            // existing segment.
            uriresult = ContentUris.withAppendedId(uri, id);

            // A notification is sent only after a successful insert.
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            uriresult = null;
            Log.i(TAG, "NOT INSERTED");
        }

        return uriresult;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {


        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String table = "";
        String _selection = selection;

        switch (sUriMatcher.match(uri)) {


            case ALL_FAVORITE:
                table = TABLE_FAVORITE;

                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // Single-row queries filter on _id for every table, and SQLiteQueryBuilder ANDs
                // this filter with the caller's selection.
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;


            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Log.i("query", table);
        if (_selection != null && selectionArgs != null) {
            Log.i("query", _selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        queryBuilder.setTables(table);
        Cursor cursor = queryBuilder.query(mDatabase.getReadableDatabase(),
                projection, _selection, selectionArgs, null, null,
                sortOrder);

        // Registers the cursor for change notifications on uri, which delete, insert and update
        // send after they write.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {


        int cnt;
        String _selection = "";
        String _id;
        // The favorites table is the default, so the two favorite cases set only the selection.
        String table = TABLE_FAVORITE;

        switch (sUriMatcher.match(uri)) {

            case ALL_FAVORITE:
                _selection = selection;
                break;
            case SINGLE_FAVORITE:

                _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    _selection = selection + " AND " + TRACK_ID + " = " + _id;
                } else {
                    _selection = TRACK_ID + " = " + _id;
                }
                break;


            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                _selection = selection;
                break;

            case SINGLE_PLAYLIST:

                table = TABLE_PLAYLIST;
                _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    _selection = selection + " AND " + _ID + " = " + _id;
                } else {
                    _selection = _ID + " = " + _id;
                }
                break;


            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                _selection = selection;
                break;

            case SINGLE_LAST_VIEW:

                table = TABLE_LAST_VIEW;
                _id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    // Last-view single-row updates match on _id, while last-view deletes match on
                    // track_id.
                    _selection = selection + " AND " + _ID + " = " + _id;
                } else {
                    _selection = " " + _ID + " = " + _id;
                }
                break;


            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        cnt = db.update(table, values, _selection, selectionArgs);


        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }


    /**
     * Creates the schema the first time the database is opened. Favorites store playlist_name as
     * plain text on each track row.
     */
    private static class AppDB extends SQLiteOpenHelper {


        public static final String DATABASE_NAME = "db_watch_video";
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // playlist_name is UNIQUE, so two playlists cannot share a name.
            String query = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST
                    + " ("
                    + " "
                    + _ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);";
            db.execSQL(query);

            query = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ("
                    + _ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0"
                    + ", other VARCHAR, playlist_name VARCHAR, type VARCHAR, channel_id VARCHAR, channel_title VARCHAR, track_id VARCHAR, track_name VARCHAR, track_duration VARCHAR, stream VARCHAR, artwork VARCHAR, publishedAt VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(query);

            query = "CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ("
                    + _ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, other VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(query);

        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            Log.i(TAG, "on upgrade table");

            // CREATE TABLE IF NOT EXISTS leaves existing tables as they are, so an upgrade only
            // adds missing tables and keeps current data and columns.
            onCreate(db);
        }
    }

    /**
     * Assigned in onCreate, which the framework calls before it sends any request to this
     * provider.
     */
    private AppDB mDatabase;
}
