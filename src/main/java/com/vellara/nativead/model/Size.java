/*
 * Mutable pair of int width and height, Serializable through BaseModel; both read as zero until
 * set.
 */
package com.vellara.nativead.model;

public class Size extends BaseModel {
    private int width, height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
