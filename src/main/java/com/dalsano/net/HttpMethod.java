/*
 * The two request verbs a caller can pass to ApiClient.sendRequest.
 */
package com.dalsano.net;

public enum HttpMethod {

    GET,

    POST
}
