/*
 * A pair of callbacks through which request results arrive, each tagged with the id returned when
 * the request was sent.
 */
package com.dalsano.net;

public interface ApiListener {
    void onSuccess(int requestId, String content);
    void onError(int requestId, String error);
}
