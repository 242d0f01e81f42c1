/*
 * Host stand-in for Android's MediaStore video provider (authority "media"), for the start and the
 * tests: one SQLite table of videos, queried through SQLiteQueryBuilder as the real provider does.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import java.io.File;

/**
 * Keeps its rows in a SQLite database held only in memory, so they last as long as the process,
 * unlike the device's MediaStore, which keeps them on disk.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " artist TEXT, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        // Reads the video table whatever the uri names, where the real provider picks the table,
        // or a single row by id, from the uri.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    /** Inserts a row for a video file, its folder being its bucket, as the media scanner would. */
    public static Uri addVideo(ContentResolver resolver, File file, long durationMs) {
        File folder = file.getParentFile();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(Media.DURATION, durationMs);
        values.put(Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        values.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.DATE_TAKEN, file.lastModified());
        return resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, unlike the real provider, which gives a MIME type for its
        // content uris.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and return 0, where the real provider removes or
        // changes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
