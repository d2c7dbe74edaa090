/*
 * Defines the app's C2D_MESSAGE permission name as a string constant.
 */
package com.rennoto.dare;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.rennoto.dare.permission.C2D_MESSAGE";
    }
}
