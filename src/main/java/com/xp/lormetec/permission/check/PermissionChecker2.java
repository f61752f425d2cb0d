/*
 * Contract for checking whether every given permission is usable.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;

public interface PermissionChecker2 {
    boolean check(Context context, String... permissions);
}
