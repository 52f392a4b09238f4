/*
 * Holds process-wide defaults and text shared across the SDK as public static fields, so any class
 * can read or reassign them at runtime. The slot and placement ids start at "1", and the session
 * id starts unset. Two messages hold user-facing text for a missing connection and for an
 * unreachable server.
 */
package com.vellara.logging;

public class AdConstants {

    /**
     * Both ids are plain mutable strings; code that changes one affects every later reader in the
     * process.
     */
    public static String slotId = "1";
    public static String placementId ="1";

    /**
     * Stays null until some code assigns it, so readers must allow for null.
     */
    public static String sessionId = null;
    /**
     * Text for a missing connection; cannotConnectMessage holds the text for a server that cannot
     * be reached.
     */
    public static String noConnectionMessage = "Please check your internet connection";
    public static String cannotConnectMessage = "Cannot connect to Boom. It may be down for maintenance or temprorarily unavailable. Please try again after sometime";


    /**
     * A single long literal of repeated filler words, usable where a long description text is
     * needed.
     */
    public static String placeholderDescription = "testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description testing a very very long \" +\n                \"description testing a very very long description";

    /**
     * The two kinds of ad event this enum names: impressions and clicks.
     */
    public enum AdEventType {
        IMPRESSION, CLICK
    }
}
