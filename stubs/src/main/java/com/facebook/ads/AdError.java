/*
 * Stand-in for Facebook Audience Network's AdError (no registry serves the SDK): the error a
 * failed load reports, with its message.
 */
package com.facebook.ads;

public class AdError {

    /**
     * Package-private here and with no error code, unlike Audience Network's public
     * AdError.NO_FILL, whose code getErrorCode() returns.
     */
    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
