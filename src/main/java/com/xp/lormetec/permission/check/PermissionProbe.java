package com.xp.lormetec.permission.check;

/**
 * Tries the operation a permission guards. True means the operation worked; an exception means
 * the system refused it.
 */
interface PermissionProbe {
    boolean probe() throws Throwable;
}
