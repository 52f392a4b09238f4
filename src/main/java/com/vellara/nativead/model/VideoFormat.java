/*
 * Serializable video format that keeps width and height as strings, parses them to int on read,
 * and holds an optional Transcript.
 */
package com.vellara.nativead.model;

import java.io.Serializable;

public class VideoFormat implements Serializable {

    private String height;
    private String width;
    private Transcript transcript;

    /**
     * Throws NumberFormatException if the width is unset or is not a decimal integer; getHeight
     * behaves the same way.
     */
    public int getWidth() {
        return Integer.valueOf(width);
    }

    public void setTranscript(Transcript transcript) {
        this.transcript = transcript;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public int getHeight() {
        return Integer.valueOf(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public Transcript getTranscript() {
        return transcript;
    }
}
