/*
 * Every value is a string, the dimensions and size included, and the empty constructor leaves each
 * one null until filled.
 */
package com.dalsano.model.gif;

/**
 * One rendition of a gif (original, fixed_height, ...), as the gif response carries it.
 */
public class GifRendition {

    private String url;

    private String width;

    private String height;

    private String size;

    private String mp4;

    private String webp;

    public GifRendition() {
    }
}
