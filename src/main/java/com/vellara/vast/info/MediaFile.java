/*
 * Holds the attributes of one media file in a VAST creative, each kept as a string, including
 * width, height and bitrate, so callers parse numbers themselves. The id and delivery values can
 * be set but have no getter in this class.
 */
package com.vellara.vast.info;

import java.io.Serializable;

public class MediaFile implements Serializable {


    String id;
    String width;
    String height;
    String bitrate;
    String type;
    String url;
    String delivery;

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getWidth() {
        return width;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeight() {
        return height;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

}
