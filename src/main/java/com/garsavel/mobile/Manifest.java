/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.garsavel.mobile;

public final class Manifest {
    public static final class permission {

        // JPush
        public static final String JPUSH_MESSAGE = "com.garsavel.mobile.permission.JPUSH_MESSAGE";

    }
}
