/*
 * Holds the app's message permission name as a constant string.
 */
package com.sellalin.android.kambo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sellalin.android.kambo.permission.C2D_MESSAGE";
    }
}
