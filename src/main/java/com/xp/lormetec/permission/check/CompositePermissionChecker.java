/*
 * Combines two shared checkers, both of which must pass for a permission set.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;

public final class CompositePermissionChecker implements PermissionChecker2 {
    public static final PermissionChecker2 primaryChecker = new PermissionVerifier();
    public static final PermissionChecker2 secondaryChecker = new SecondaryPermissionChecker();

    @Override
    public boolean check(Context context, String... permissions) {
        // The && short-circuits, so the secondary checker runs only after the primary passes.
        return primaryChecker.check(context, permissions) && secondaryChecker.check(context, permissions);
    }
}
