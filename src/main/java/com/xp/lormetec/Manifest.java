/*
 * Holds the permission name string used for JPush message delivery.
 */
package com.xp.lormetec;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.xp.lormetec.permission.JPUSH_MESSAGE";
    }
}
