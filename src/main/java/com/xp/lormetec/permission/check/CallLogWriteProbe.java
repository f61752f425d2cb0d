/*
 * Tests call-log write access by inserting an incoming-call row with number "1" and checking the
 * returned id, then removing it.
 */
package com.xp.lormetec.permission.check;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

class CallLogWriteProbe implements PermissionProbe {
    private ContentResolver mResolver;

    CallLogWriteProbe(Context context) {
        this.mResolver = context.getContentResolver();
    }

    @Override
    public boolean probe() throws Throwable {
        try {
            ContentValues values = new ContentValues();
            values.put("type", Integer.valueOf(CallLog.Calls.INCOMING_TYPE));
            values.put("number", "1");
            values.put("date", Integer.valueOf(20080808));
            values.put("new", "0");
            Uri uri = this.mResolver.insert(CallLog.Calls.CONTENT_URI, values);
            long id = ContentUris.parseId(uri);
            // Any positive row id from the inserted URI counts as success.
            boolean inserted = id > 0L;
            return inserted;
        } finally {
            // Runs whether the insert succeeded or threw, deleting every call-log row whose number
            // is "1".
            this.mResolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{"1"});
        }
    }
}
