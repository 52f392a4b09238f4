/*
 * A single callback, onEdge, reports which of the four sides was touched.
 */
package com.dalsano.utils;

/**
 * Receives which compound drawable of a CustomEditText was touched.
 */
public interface EdgeListener {
    public enum Edge {LEFT, TOP, RIGHT, BOTTOM}

    public void onEdge(Edge edge);
}
