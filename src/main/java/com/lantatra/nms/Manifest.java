/*
 * Holds the app's custom permission name for receiving push messages.
 */
package com.lantatra.nms;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.lantatra.nms.permission.C2D_MESSAGE";
    }
}
