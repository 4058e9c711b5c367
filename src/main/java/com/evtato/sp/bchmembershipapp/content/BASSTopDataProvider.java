/*
 * Serves rows from the database of the BassEntityOpenHelper returned by getInstance, through a
 * content URI whose only accepted path is bass_top under the fixeddata authority. Query, insert
 * and delete each reject any other URI first. They then use the URI's first path segment as the
 * table name, falling back to bass_top when it is null. Exceptions from validation or SQLite reach
 * the caller, and no method closes the database handle.
 */
package com.evtato.sp.bchmembershipapp.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.evtato.sp.bchmembershipapp.content.common.BassIFConstants;
import com.evtato.sp.bchmembershipapp.content.helper.BassEntityOpenHelper;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.List;

public class BASSTopDataProvider extends ContentProvider {
    /**
     * Maps an accepted URI to the TOP id; every other URI matches as NO_MATCH (-1), which
     * isValidUri rejects.
     */
    private static final UriMatcher URI_MATCHER;

    private BassEntityOpenHelper mBassOpenHelper;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        URI_MATCHER.addURI("com.evtato.sp.bchmembershipapp.fixeddata", "bass_top", BassIFConstants.BASS_IF_ENUM.TOP.getId()); //top
    }

    /**
     * Throws IllegalArgumentException for any URI that does not match the bass_top pattern and
     * returns normally otherwise, so callers use it purely as a guard.
     */
    private void isValidUri(Uri uri) {
        int pathType = URI_MATCHER.match(uri);

        if (pathType == BassIFConstants.BASS_IF_ENUM.TOP.getId()) { // top

        } else {
            throw new IllegalArgumentException("UNKONN URI" + uri);
        }
    }

    @Override
    public boolean onCreate() {
        this.mBassOpenHelper = BassEntityOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        this.isValidUri(uri);
        SQLiteDatabase database = mBassOpenHelper.getReadableDatabase();

        List<String> pathSeg = uri.getPathSegments();
        String tableName = pathSeg.get(0);
        tableName = (tableName == null) ? "bass_top" : tableName;

        // database is declared as SQLiteDatabase, so the instanceof test holds for any non-null
        // handle and the SQLiteInstrumentation call runs; both branches pass the same arguments,
        // with no grouping or having clause.
        return !(database instanceof SQLiteDatabase) ? database.query(tableName, strings, s, strings1, null, null, s1)
                : SQLiteInstrumentation.query(database, tableName, strings, s, strings1, null, null, s1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        this.isValidUri(uri);
        SQLiteDatabase database = mBassOpenHelper.getWritableDatabase();
        final String tableName = uri.getPathSegments().get(0) == null ? "bass_top" : uri.getPathSegments().get(0);

        long rowId = !(database instanceof SQLiteDatabase) ? database.insert(tableName, null, contentValues)
                : SQLiteInstrumentation.insert(database, tableName, null, contentValues);
        // The new row id is appended to the request URI, so row 7 gives .../bass_top/7; a row that
        // SQLite rejects yields -1, and the URI then ends in -1.
        Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(insertedUri, null);
        Log.d("BassTopDataProvider", "insertedUri:" + insertedUri);
        return insertedUri;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        this.isValidUri(uri);
        SQLiteDatabase database = mBassOpenHelper.getWritableDatabase();
        final String tableName = uri.getPathSegments().get(0) == null ? "bass_top" : uri.getPathSegments().get(0);

        int deletedCount = !(database instanceof SQLiteDatabase) ? database.delete(tableName, s, strings)
                : SQLiteInstrumentation.delete(database, tableName, s, strings);
        // Observers are notified on the request URI itself, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedCount;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
