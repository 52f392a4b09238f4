/*
 * Stand-in for the Facebook SDK's Sharer (no registry serves the SDK): Sharer.Result is what a
 * completed share reports.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
