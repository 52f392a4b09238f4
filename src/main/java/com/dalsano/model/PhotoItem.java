/*
 * Describes one photo with its title, image URLs, size and type, and can be passed through an
 * Android Parcel. The Parcel constructor and writeToParcel handle the same nine fields in the same
 * order, and CREATOR is the hook the platform uses to rebuild instances.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * model class for photos
 */
public class PhotoItem implements Parcelable {
    private String Title;
    private String Image;
    /**
     * Height and Width are strings as sent in the response, not numbers.
     */
    private String Height;
    private String Width;
    private String Created;
    private int Type;
    private int ID;
    private String ThumbImage;
    private String MediumImage;

    /**
     * Reads must follow writeToParcel exactly: ID, Title, Image, ThumbImage, MediumImage, Width,
     * Height, Created, Type. Swapping two reads would put values into the wrong fields.
     */
    protected PhotoItem(Parcel in) {
        ID = in.readInt();
        Title = in.readString();
        Image = in.readString();
        ThumbImage = in.readString();
        MediumImage = in.readString();
        Width = in.readString();
        Height = in.readString();
        Created = in.readString();
        Type = in.readInt();
    }

    public static final Creator< PhotoItem > CREATOR = new Creator< PhotoItem >() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public String getTitle() {
        return Title;
    }

    public String getImage() {
        return Image;
    }

    public String getHeight() {
        return Height;
    }

    public String getWidth() {
        return Width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Title);
        dest.writeString(Image);
        dest.writeString(ThumbImage);
        dest.writeString(MediumImage);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeString(Created);
        dest.writeInt(Type);
    }
}
