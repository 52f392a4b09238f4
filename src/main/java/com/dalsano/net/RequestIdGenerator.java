/*
 * Hands out request ids from a single process-wide atomic counter, so concurrent callers never
 * receive the same id, and the first id is 1.
 */
package com.dalsano.net;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdGenerator {
  private static RequestIdGenerator instance = new RequestIdGenerator();

  private AtomicInteger counter;

  private RequestIdGenerator() {
    counter = new AtomicInteger(0);
  }

  public static RequestIdGenerator getInstance() {
    return instance;
  }

  public int nextId() {
    // Wraps to Integer.MIN_VALUE after Integer.MAX_VALUE.
    return counter.incrementAndGet();
  }
}
