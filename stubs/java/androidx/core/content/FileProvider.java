/*
 * Stand-in for androidx.core's FileProvider, which no reachable registry serves as a jar. The real
 * one maps a file onto the roots named in its paths XML; this one names the file
 * content://<authority>/<name of the file's directory>/<file name>. It is a ContentProvider like
 * the real one so the provider declared in a manifest can be created; it serves nothing.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class FileProvider extends ContentProvider {
    private static final String TAG = "AndroidXCore";

    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri uri = new Uri.Builder()
            .scheme("content")
            .authority(authority)
            .appendPath(file.getParentFile().getName())
            .appendPath(file.getName())
            .build();
        Log.d(TAG, "FileProvider.getUriForFile " + file + " -> " + uri);
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
