/*
 * Groups the renditions of a single GIF: the original plus its downsized, fixed-height and
 * fixed-width versions, each in animated, still, downsampled or small variants.
 */
package com.dalsano.model.gif;

/**
 * Gif images collection
 */
public class GifImages {

    /**
     * Field names use snake case, unlike the camel-case getters. Only original, fixed_height_small
     * and fixed_width_small have accessors here.
     */
    private GifRendition original;

    private GifRendition downsized;

    private GifRendition downsized_large;

    private GifRendition downsized_still;

    private GifRendition fixed_height;

    private GifRendition fixed_height_still;

    private GifRendition fixed_height_downsampled;

    private GifRendition fixed_width;

    private GifRendition fixed_width_still;

    private GifRendition fixed_width_downsampled;

    private GifRendition fixed_height_small;

    private GifRendition fixed_height_small_still;

    private GifRendition fixed_width_small;

    private GifRendition fixed_width_small_still;

    private GifRendition original_still;

    public GifImages() {
    }

    public GifRendition getFixedHeightSmall() {
        return fixed_height_small;
    }

    public GifRendition getFixedWidthSmall() {
        return fixed_width_small;
    }

    public GifRendition getOriginal() { return original; }
}
