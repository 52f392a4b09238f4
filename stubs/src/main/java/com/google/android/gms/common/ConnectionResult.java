/*
 * Stand-in for Play services' ConnectionResult (no registry serves Play services): the SUCCESS
 * status code.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
