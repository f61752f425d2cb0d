/*
 * Tests calendar read access by querying id and name of all calendars and reading the cursor.
 */
package com.xp.lormetec.permission.check;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

class CalendarProbe implements PermissionProbe {
    private ContentResolver mResolver;

    CalendarProbe(Context context) {
        this.mResolver = context.getContentResolver();
    }

    @Override
    public boolean probe() throws Throwable {
        String[] projection = new String[]{"_id", "name"};
        Cursor cursor = this.mResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        boolean readable = false;
        // A null cursor means false; true is set only after CursorCloser.read returns, so its
        // exceptions propagate and the cursor is still closed.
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
