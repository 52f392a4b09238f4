/*
 * Stand-in for Rubicon's RFMError (no registry serves the SDK): why a request failed.
 */
package com.rfm.sdk;

public class RFMError {

    private final String errorMessage;

    RFMError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
