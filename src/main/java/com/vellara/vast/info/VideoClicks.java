/*
 * Holds a video's click-through URL and its list of click tracking URLs; the tracking list can be
 * set but is not read back here.
 */
package com.vellara.vast.info;

import java.io.Serializable;
import java.util.List;

public class VideoClicks implements Serializable {

    String clickThrough;
    List<String> clickTrackings;

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setClickTrackings(List<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }


}
