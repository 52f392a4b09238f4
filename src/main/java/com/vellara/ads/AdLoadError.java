/*
 * Pairs an ErrorCode with an optional message. Both fields are public, so callers can also set or
 * read them directly, and setMsg changes only the message.
 */
package com.vellara.ads;

/**
 * Failure reason passed to AdCallback; the no-arg constructor leaves code null.
 */
public class AdLoadError {
    public ErrorCode code;
    public String msg;

    public AdLoadError() {
    }

    public AdLoadError(ErrorCode code) {
        this.code = code;
    }

    public AdLoadError(ErrorCode code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public enum ErrorCode {
        NETWORK_ERROR,
        CREDENTIALS_ERROR,
        INTERNAL_ERROR,
        NOFILL,
        CACHING_FAILED,;
    }
}
