// Stand-in for the device's media store, used by the start run and the tests.
// Registered with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package devicestub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "video";

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/x-m4v");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("wmv", "video/x-ms-wmv");
        MIME_TYPES.put("flv", "video/x-flv");
        MIME_TYPES.put("mpg", "video/mpeg");
        MIME_TYPES.put("mpeg", "video/mpeg");
        MIME_TYPES.put("ts", "video/mp2t");
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.DATA + " TEXT UNIQUE, "
                + Media.TITLE + " TEXT, "
                + Media.DISPLAY_NAME + " TEXT, "
                + Media.BUCKET_ID + " INTEGER, "
                + Media.BUCKET_DISPLAY_NAME + " TEXT, "
                + Media.DATE_ADDED + " INTEGER, "
                + Media.SIZE + " INTEGER, "
                + Media.DURATION + " INTEGER, "
                + Media.WIDTH + " INTEGER, "
                + Media.HEIGHT + " INTEGER, "
                + Media.MIME_TYPE + " TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        // Each query rescans external storage and indexes new files in this stub, whereas
        // Android's media store is filled by its own scanner and does not scan on query.
        scan(Environment.getExternalStorageDirectory());
        // Every URI with the media store authority reads the one video table here, unlike Android,
        // which serves images, audio and files from separate URIs.
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        checkUri(uri);
        int count = db.update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = db.delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Android's media store accepts inserts; this stub always throws.
        throw new UnsupportedOperationException("insert is not supported");
    }

    @Override
    public String getType(Uri uri) {
        // Android's media store returns a MIME type for its URIs; this stub gives null.
        return null;
    }

    private static void checkUri(Uri uri) {
        if (!MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    /** Indexes the video files under external storage that are not indexed yet. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String mimeType = MIME_TYPES.get(extension(file.getName()));
            if (file.isDirectory()) {
                scan(file);
            } else if (mimeType != null && DatabaseUtils.queryNumEntries(db, TABLE,
                    Media.DATA + " = ?", new String[] {file.getAbsolutePath()}) == 0) {
                addFile(file, mimeType);
            }
        }
    }

    private void addFile(File file, String mimeType) {
        String name = file.getName();
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.BUCKET_ID, parent.getAbsolutePath().hashCode());
        values.put(Media.BUCKET_DISPLAY_NAME, parent.getName());
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.SIZE, file.length());
        values.put(Media.MIME_TYPE, mimeType);

        long duration = 0;
        long width = 0;
        long height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            duration = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            // Not a readable video: keep the zeros.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // Nothing to do.
            }
        }
        values.put(Media.DURATION, duration);
        values.put(Media.WIDTH, width);
        values.put(Media.HEIGHT, height);

        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static long metadata(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
