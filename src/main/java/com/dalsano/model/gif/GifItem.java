/*
 * One GIF result, which holds its set of renditions in a GifImages object.
 */
package com.dalsano.model.gif;

import java.io.Serializable;

/**
 * Gif Item
 */
public class GifItem implements Serializable {

    private GifImages images;

    public GifItem() {
    }

    public GifImages getImages() {
        return images;
    }
}
