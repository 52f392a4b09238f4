/*
 * Holds the status code, message and error text of an error payload, but only Status can be read.
 */
package com.dalsano.model;

public class ErrorResponse {
    private int Status;
    private String Message;
    private String Error;

    public int getStatus() {
        return Status;
    }
}
