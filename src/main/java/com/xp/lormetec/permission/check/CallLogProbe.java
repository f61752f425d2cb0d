/*
 * Tests call-log read access by querying id, number and type of every call entry.
 */
package com.xp.lormetec.permission.check;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

class CallLogProbe implements PermissionProbe {
    private ContentResolver mResolver;

    CallLogProbe(Context context) {
        this.mResolver = context.getContentResolver();
    }

    @Override
    public boolean probe() throws Throwable {
        String[] projection = new String[]{"_id", "number", "type"};
        Cursor cursor = this.mResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        boolean readable = false;
        // A null cursor means false; true is set only after CursorCloser.read returns, while the
        // finally still closes the cursor.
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
