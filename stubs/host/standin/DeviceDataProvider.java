// Stand-in for the device's contacts and call-log content providers (tests and the start only).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves com.android.contacts and call_log from an in-memory SQLite database; the table is the
 * uri's first path segment. Register it for both:
 * Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts;call_log").
 * Rows of contacts come from raw_contacts and their data rows; a data row's contact_id is its
 * raw_contact_id.
 */
public class DeviceDataProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " contact_id INTEGER, mimetype TEXT, data1, data2, data3, data15 BLOB)");
                db.execSQL("CREATE TRIGGER data_contact AFTER INSERT ON data BEGIN"
                        + " UPDATE data SET contact_id = NEW.raw_contact_id WHERE _id = NEW._id; END");
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id,"
                        + " (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id"
                        + "  AND mimetype = 'vnd.android.cursor.item/name') AS display_name,"
                        + " EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id"
                        + "  AND mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number,"
                        + " (SELECT 'content://com.android.contacts/contacts/' || r._id || '/photo' FROM data d"
                        + "  WHERE d.raw_contact_id = r._id AND mimetype = 'vnd.android.cursor.item/photo') AS photo_uri"
                        + " FROM raw_contacts r");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                        + " date INTEGER, type INTEGER, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the first path segment is used, so an appended id or a sub-path such as data/phones is
     * ignored and all rows of the table are matched. The real contacts and call-log providers
     * filter by these.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real providers return a MIME type for each URI they serve.
        return null;
    }
}
