/*
 * Top-level GIF response that combines the item list, pagination and meta. Items and pagination
 * can be read, but meta has no getter.
 */
package com.dalsano.model.gif;

import java.io.Serializable;
import java.util.ArrayList;

public class GifResponse implements Serializable {

    private ArrayList<GifItem> data;

    private GifPagination pagination;

    private GifMeta meta;

    public GifResponse() {
    }

    public ArrayList<GifItem> getData() {
        return data;
    }

    public GifPagination getPagination() {
        return pagination;
    }
}
