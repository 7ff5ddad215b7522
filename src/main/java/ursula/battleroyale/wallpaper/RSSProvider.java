/*
 * Stores channels and items in an SQLite database and serves them by URI: the first path segment
 * names the table, and an optional second one names a row id. Queries register their URI for
 * change notices, and every write notifies it, so loaders watching a table reload after inserts,
 * updates and deletes. Inserts are keyed on link: a matching row is updated and its id returned,
 * instead of a duplicate being added.
 */
package ursula.battleroyale.wallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Channels and items on SQLite. An insert whose link is stored (for an item, in its channel)
 * updates that row.
 */
public class RSSProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "rss.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT, last_update TEXT)");
                db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT,"
                        + " summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT, pubdate TEXT,"
                        + " _data TEXT, thumb TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // Example: .../item/7 gives "item"; the segment is used as the table name without any
        // check.
        return uri.getPathSegments().get(0);
    }

    /** Adds the row id of a row URI to the selection. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // Example: .../item/7 with selection "channel_id = ?" gives "(_id = 7) AND (channel_id =
        // ?)"; a null or empty selection leaves just the id clause.
        return DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), selection);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI, so a notifyChange on it makes CursorLoaders reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean isItem = table.equals("item");
        // Items match on link within the same channel, so a link may be stored once per channel;
        // channels match on link alone.
        String[] args = isItem
                ? new String[] { values.getAsString("link"), values.getAsString("channel_id") }
                : new String[] { values.getAsString("link") };
        Cursor stored = db.query(table, new String[] { "_id" }, isItem ? "link = ? AND channel_id = ?" : "link = ?",
                args, null, null, null);
        long id;
        try {
            if (stored.moveToFirst()) {
                id = stored.getLong(0);
                // Only the columns present in values change; the other columns keep their stored
                // content.
                db.update(table, values, "_id = ?", new String[] { Long.toString(id) });
            } else {
                id = db.insert(table, null, values);
            }
        } finally {
            stored.close();
        }
        // Notifies for updates too, since the row's content may have changed.
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
