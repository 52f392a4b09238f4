/*
 * Serializable immutable pair of a text and its language, both fixed at construction and held in a
 * Transcript's cue list.
 */
package com.vellara.nativead.model;

import java.io.Serializable;

public class Subtitle implements Serializable {
    private String text;
    private String language;

    public Subtitle(String text, String language) {
        this.text = text;
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }
}
