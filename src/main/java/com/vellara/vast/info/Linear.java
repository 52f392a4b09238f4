/*
 * Holds one linear video creative read from a VAST response: duration and skip offset as raw
 * strings, impressions, icons, click data, media files and tracking events. Setters store the
 * references they are given, and getters return them unchanged, so a change made through either
 * side shows up in this object.
 */
package com.vellara.vast.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Linear implements Serializable {

    String duration;
    String skipOffset;
    /**
     * A raw List, so nothing here checks the type of its elements.
     */
    List impressions;
    List<VastIcon> icons;
    VideoClicks videoClicks;
    List<MediaFile> mediaFiles;
    /**
     * Serialization succeeds only if the map, and each list stored in it, are themselves
     * serializable.
     */
    HashMap<String, List<String>> trackingEvents;
    /**
     * The offsets of the "progress" tracking events, in document order.
     */
    List<String> offsets;

    public List getImpressions() {
        return impressions;
    }

    public void setVideoClicks(VideoClicks videoClicks) {
        this.videoClicks = videoClicks;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTrackingEvents(HashMap<String, List<String>> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public void setImpressions(List impressions) {
        this.impressions = impressions;
    }

    public String getDuration() {
        return duration;
    }

    public void setSkipOffset(String skipOffset) {
        this.skipOffset = skipOffset;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public HashMap<String, List<String>> getTrackingEvents() {
        return trackingEvents;
    }

    public void setIcons(List<VastIcon> icons) {
        this.icons = icons;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public List<VastIcon> getIcons() {
        return icons;
    }

    public void setOffsets(List<String> offsets) {
        this.offsets = offsets;
    }

    public List<String> getProgressOffsets() {
        return offsets;
    }

}
