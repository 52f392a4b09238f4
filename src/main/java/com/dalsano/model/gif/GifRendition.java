package com.dalsano.model.gif;

/**
 * One rendition of a gif (original, fixed_height, ...), as the gif response carries it. No caller
 * reads a rendition's values, so it holds none.
 */
public class GifRendition {
}
