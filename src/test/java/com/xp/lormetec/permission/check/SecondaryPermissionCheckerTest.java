package com.xp.lormetec.permission.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecondaryPermissionCheckerTest {

    /**
     * A system grant counts only when the guarded operation works: with no contacts provider to
     * answer, the contacts probe fails and the whole request is denied; a permission without a
     * probe passes.
     */
    @Test
    public void grantCountsOnlyWhenTheProbeWorks() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionChecker2 checker = CompositePermissionChecker.secondaryChecker;
        assertTrue(checker.check(app, Manifest.permission.CAMERA));
        assertFalse(checker.check(app, Manifest.permission.READ_CONTACTS));
        assertFalse(checker.check(app, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
    }
}
