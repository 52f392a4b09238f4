/*
 * Serializable holder of a duration and a list of Subtitle cues; the duration is kept as text and
 * converted to and from int by its accessors.
 */
package com.vellara.nativead.model;

import java.io.Serializable;
import java.util.List;

public class Transcript implements Serializable {
    private String durationSeconds;
    private List<Subtitle> cues;

    /**
     * Integer.valueOf throws NumberFormatException while the text is still null, so set the
     * duration first.
     */
    public int getDurationSeconds() {
        return Integer.valueOf(durationSeconds);
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = String.valueOf(durationSeconds);
    }

    public List<Subtitle> getCues() {
        return cues;
    }
}
