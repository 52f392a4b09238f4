/*
 * Stand-in for the Facebook SDK's FacebookException (no registry serves the SDK).
 */
package com.facebook;

/**
 * Has only the no-argument constructor here, unlike the Facebook SDK's, which also takes a message
 * or a cause.
 */
public class FacebookException extends RuntimeException {
}
