/*
 * Tests contacts read access by querying id and data1 of every phone entry and reading the cursor.
 */
package com.xp.lormetec.permission.check;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

class ContactsProbe implements PermissionProbe {
    private ContentResolver mResolver;

    ContactsProbe(Context context) {
        this.mResolver = context.getContentResolver();
    }

    @Override
    public boolean probe() throws Throwable {
        String[] projection = new String[]{"_id", "data1"};
        Cursor cursor = this.mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        boolean readable = false;
        // A null cursor means false; true is set only after CursorCloser.read returns, and the
        // cursor is closed either way.
        if(cursor != null) {
            try {
                CursorCloser.read(cursor);
            } finally {
                cursor.close();
            }

            readable = true;
        }

        return readable;
    }
}
