package com.xp.lormetec.permission.check;

import android.database.Cursor;

/**
 * Reads the first row of a probe's cursor, so that a provider which answers with an empty or
 * guarded cursor is made to throw. The caller closes the cursor.
 */
class CursorCloser {

    static void read(Cursor cursor) {
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            int columns = cursor.getColumnCount();
            for (int i = 0; i < columns; i++) {
                cursor.getType(i);
            }
        }
    }
}
