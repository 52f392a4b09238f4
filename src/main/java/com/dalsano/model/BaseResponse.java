package com.dalsano.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Base response for all api's
 */
public class BaseResponse implements Serializable {

    private String Message;

    private int Status;

    public void setStatus(int status) {
        Status = status;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        // Encodes Message with the platform default charset, decodes it as UTF-8 and stores the
        // result back. A null Message is returned as is.
        try {
            if (Message != null)
                Message = new String(Message.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        return Message;
    }
}
