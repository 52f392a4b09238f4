/*
 * Paging data for a GIF response: the total match count as a long, plus this page's count and
 * offset as ints.
 */
package com.dalsano.model.gif;

import java.io.Serializable;

/**
 * Pagination
 */
public class GifPagination implements Serializable {

    private long total_count;

    private int count;

    private int offset;

    public GifPagination() {
    }

    public int getCount() {
        return count;
    }
}
