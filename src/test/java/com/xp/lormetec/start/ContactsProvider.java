package com.xp.lormetec.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * The device's address book on the host that Robolectric provides (it has none): the contacts
 * provider answering phone-number queries, one row a number, from -Dcontacts=NAME:PHONE,NAME:PHONE
 * (empty without it). It is read only.
 */
public class ContactsProvider extends ContentProvider {

    public static void install() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor rows = new MatrixCursor(columns);
        String[] book = System.getProperty("contacts", "").split(",");
        for (int i = 0; i < book.length; i++) {
            String[] entry = book[i].split(":", 2);
            if (entry.length == 2) {
                MatrixCursor.RowBuilder row = rows.newRow();
                row.add(Phone._ID, i + 1);
                row.add(Phone.DISPLAY_NAME, entry[0].trim());
                row.add(Phone.NUMBER, entry[1].trim());
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the address book is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the address book is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the address book is read only");
    }
}
