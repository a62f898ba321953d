package com.landanex.headline.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBContentProvider extends ContentProvider {
    /**
     * Zero-length array used only as a monitor around each database call here. Because it is
     * public and static, all provider instances, and any other code that locks it, share this one
     * lock.
     */
    public final static byte [] lock = new byte[0];
    private DatabaseHelper dbHelper;
    /**
     * The codes from this matcher decide between dir and item type in getType. Unmatched URIs give
     * NO_MATCH (-1).
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static Map<Uri, String> dirTypes = null;
    private static Map<Uri, String> itemTypes = null;
    static {
        initUris();
    }

    private static void initUris () {
        try {
            dirTypes = new HashMap<Uri, String>();
            itemTypes = new HashMap<Uri, String>();
            // Codes start at 1 and rise by two per table: the table URI gets the odd code and the
            // table/# URI the next even one. For example, the second table gets 3 and 4.
            int idx = 1;
            for(String table:DbContract.Tables.tableNames){
                Uri tmp = Uri.parse("content://com.landanex.headline.provider/" + table);
                dirTypes.put(tmp, ContentResolver.CURSOR_DIR_BASE_TYPE+"/vnd.ot." + table);
                itemTypes.put(tmp, ContentResolver.CURSOR_ITEM_BASE_TYPE+"/vnd.ot." + table);
                uriMatcher.addURI("com.landanex.headline.provider", table, idx++);
                uriMatcher.addURI("com.landanex.headline.provider", table + "/#", idx++);
            }
        } catch (Exception e) {
            Logger.verbose("DBContentProvider", StringUtils.getStackTraceString(e));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Non-null only when the second path segment parses as a long.
            Long rowId = getRowId(uri);
            if (rowId != null) {
                // The row id is ANDed with the caller's selection, which is wrapped in parentheses
                // so that an OR inside it cannot widen the match beyond that id.
                selection = "id=?"
                        + (TextUtils.isEmpty(selection) ? "" : (" and (" + selection + ")"));
                // The id becomes the first argument because its ? now comes first in the
                // selection, and the caller's arguments shift right by one. For example, {"a"}
                // with row 7 becomes {"7", "a"}.
                String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
                args[0] = String.valueOf(rowId);
                if (selectionArgs != null) {
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                }
                selectionArgs = args;
            }
            int count = db.delete(getTableName(uri), selection,selectionArgs);
            // Observers are notified even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public synchronized String getType(Uri uri) {
        int val = uriMatcher.match(uri);
        // Even codes belong to the table/# patterns and odd codes to the plain table patterns.
        return val % 2 == 0 ? itemTypes.get(uri) : dirTypes.get(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The table comes from the URI's first segment.
            long row = db.insert(getTableName(uri), null, values);
            // SQLite insert returns -1 on failure. On success, the new row's URI is returned and
            // notified. Otherwise the input URI comes back unchanged, with no notification.
            if(row > 0) {
                Uri retUri = ContentUris.withAppendedId(uri, row);
                getContext().getContentResolver().notifyChange(retUri, null);
                return retUri;
            } else {
                return uri;
            }
        }
    }

    @Override
    public boolean onCreate() {
        Logger.debug("DBContentProvider", "DBContentProvider onCreate ...");
        // Only the helper reference is taken here. The database itself opens lazily on the first
        // get*Database call.
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        synchronized (lock) {
            String scheme = "sql://";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if(selection != null && selection.startsWith(scheme))
            {
                int i = selection.indexOf(scheme);
                String querySql = selection.substring(i + scheme.length());
                return db.rawQuery(querySql, null);
            }
            else {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(getTableName(uri));
                Long rowId = getRowId(uri);
                // Here the id is written into the SQL text rather than bound, so the caller's
                // selectionArgs keep their positions.
                if (rowId != null) {
                    selection = "id=" + rowId
                            + (TextUtils.isEmpty(selection) ? "" : (" and (" + selection + ")"));
                }
                // The caller owns the returned cursor and must close it.
                Cursor c = qb.query(db, projection, selection, selectionArgs,
                        null, null, sortOrder);
                return c;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            int count;
            Long rowId = getRowId(uri);
            // Id handling matches query, and both branches then issue the same update call.
            if (rowId != null) {
                selection = "id=" + rowId
                        + (TextUtils.isEmpty(selection) ? "" : (" and (" + selection + ")"));
                count = db.update(tableName, values, selection,
                        selectionArgs);
            } else {
                count = db.update(tableName, values, selection,
                        selectionArgs);
            }
            // Unlike delete, observers are notified only when at least one row changed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
    }


    /**
     * Returns null for a null URI or for one with no path segments.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        if (null != uri) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 0) {
                tableName = segments.get(0);
            }
        }
        return tableName;
    }

    /**
     * Returns null when the URI is null, has no second segment, or that segment is not a number. A
     * parse failure is only logged.
     */
    private Long getRowId(Uri uri) {
        Long id = null;
        if (null == uri) {
            return id;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1) {
            String segment = segments.get(1);
            try {
                id = Long.parseLong(segment);
            } catch (NumberFormatException e) {
                Logger.verbose("DBContentProvider", StringUtils.getStackTraceString(e));
            }
        }
        return id;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetManager assetManager = getContext().getAssets();
        String fileName = uri.getPath().substring(1);
        Logger.verbose("TestData:", fileName);
        AssetFileDescriptor fd = null;
        try {
            fd = assetManager.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // If the asset cannot be opened, ContentProvider's default is used instead, which goes
            // through openFile.
            fd = super.openAssetFile(uri, mode);
        }
        return fd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Logger.verbose("TestData:", uri.getPath());
        // The URI path is treated as an absolute file path and opened read-only, whatever mode was
        // requested.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
