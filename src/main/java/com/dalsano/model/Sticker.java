/*
 * Describes one sticker with its ID and three image URL fields, and can be passed through an
 * Android Parcel. The Parcel constructor and writeToParcel handle the four fields in the same
 * order, and CREATOR rebuilds instances from that stream.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * sticker model
 */
public class Sticker implements Parcelable {
    private int StickerImageID;
    private String StickerImage;
    private String StickerThumbImage;
    private String StickerMediumImage;

    /**
     * The empty constructor lets callers build a sticker and fill it through the setters.
     */
    public Sticker() {

    }

    /**
     * Reads StickerImageID, StickerImage, StickerThumbImage and StickerMediumImage in that order,
     * mirroring writeToParcel; changing one order without the other shifts the strings into the
     * wrong fields.
     */
    protected Sticker(Parcel in) {
        StickerImageID = in.readInt();
        StickerImage = in.readString();
        StickerThumbImage = in.readString();
        StickerMediumImage = in.readString();
    }

    public static final Creator< Sticker > CREATOR = new Creator< Sticker >() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public int getStickerImageID() {
        return StickerImageID;
    }

    public void setStickerImageID(int stickerImageID) {
        StickerImageID = stickerImageID;
    }

    public void setStickerImage(String stickerImage) {
        StickerImage = stickerImage;
    }

    public String getStickerImage() {
        return StickerImage;
    }

    public void setStickerThumbImage(String stickerThumbImage) {
        StickerThumbImage = stickerThumbImage;
    }

    public String getStickerMediumImage() {
        return StickerMediumImage;
    }

    public void setStickerMediumImage(String stickerMediumImage) {
        StickerMediumImage = stickerMediumImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(StickerImageID);
        dest.writeString(StickerImage);
        dest.writeString(StickerThumbImage);
        dest.writeString(StickerMediumImage);
    }
}
