/*
 * Tests SMS read access by querying id, address, person and body of every message.
 */
package com.xp.lormetec.permission.check;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

class SmsProbe implements PermissionProbe {
    private ContentResolver mResolver;

    SmsProbe(Context context) {
        this.mResolver = context.getContentResolver();
    }

    @Override
    public boolean probe() throws Throwable {
        String[] projection = new String[]{"_id", "address", "person", "body"};
        Cursor cursor = this.mResolver.query(Telephony.Sms.CONTENT_URI, projection, null, null, null);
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
