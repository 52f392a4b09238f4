/*
 * Kinds of failure that ad requests and launches record on a result.
 */
package com.vellara.result;

public enum ErrorType {
    INTERNAL_ERROR, NETWORK_ERROR, NO_FILL
}
