/*
 * Holds the custom permission name for push messages.
 */
package com.fm.castillo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fm.castillo.permission.JPUSH_MESSAGE";
    }
}
