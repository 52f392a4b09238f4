/*
 * A StickerPack is built empty by the no-arg constructor or rebuilt from a Parcel through CREATOR,
 * and read back through getters. writeToParcel writes twelve values in a fixed order, which the
 * Parcel constructor consumes in the same order.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable sticker group. The order of reads in the Parcel constructor must match the order of
 * writes in writeToParcel field for field; a reordering on one side only shifts every later value.
 */
public class StickerPack implements Parcelable {

    private    int             StickerID;

    private String          Title, Description, Cost, ProductSKU;

    private   ArrayList<Sticker> StickerImage;

    private int             StickerType;

    private String          DateTime, ProductID;

    /**
     * Set only by the constructors: false in the no-arg one, and the parceled byte in the Parcel
     * one.
     */
    private boolean isAlreadyPurchased;

    public boolean isAlreadyPurchased() {
        return isAlreadyPurchased;
    }

    /**
     * Call_Video_Url and Type come last in the parcel, after the purchased flag, on both the write
     * and the read side.
     */
    private  String Call_Video_Url;
    private int Type;


    /**
     * Returns the field itself, not a copy. A caller's additions change this pack and what
     * writeToParcel writes next.
     */
    public ArrayList<Sticker>  getStickerImages() {
        return  StickerImage;
    }

    /**
     * Starts with an empty image list and not purchased, so getStickerImages is non-null for
     * instances built here.
     */
    public StickerPack() {
        super();
        this.StickerImage = new ArrayList<>();
        this.isAlreadyPurchased  = false;
    }

    /**
     * Reached through CREATOR.createFromParcel; it assumes the Parcel is positioned at the first
     * value writeToParcel wrote.
     */
    protected StickerPack(Parcel in) {
        this.StickerID = in.readInt();
        this.Title = in.readString();
        this.Description = in.readString();
        this.Cost = in.readString();
        this.ProductSKU = in.readString();
        // Yields null rather than an empty list when a null list was written.
        this.StickerImage = in.createTypedArrayList(Sticker.CREATOR);
        this.StickerType = in.readInt();
        this.DateTime = in.readString();
        this.ProductID =  in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false, and any non-zero value reads
        // back as true.
        this.isAlreadyPurchased = in.readByte() != 0;
        this.Call_Video_Url = in.readString();
        this.Type = in.readInt();
    }

    public String getProductID() {
        return ProductID;
    }

    public int getStickerID() {
        return StickerID;
    }

    /**
     * The Parcelable machinery looks up this public static field to rebuild packs; newArray sizes
     * the arrays used for parceled arrays of packs.
     */
    public static final Creator<StickerPack> CREATOR =  new Creator<StickerPack>(){

        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }

    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() { return Description; }

    public String getCost() { return Cost; }

    public int getType() {
        return Type;
    }

    public String getCallVideoUrl() { return Call_Video_Url; }

    /**
     * The flags argument i is not used. Example: a pack with two stickers writes an int, four
     * strings, a typed list of two, an int, two strings, a byte, a string and an int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.StickerID);
        parcel.writeString(this.Title);
        parcel.writeString(this.Description);
        parcel.writeString(this.Cost);
        parcel.writeString(this.ProductSKU);
        parcel.writeTypedList(this.StickerImage);
        parcel.writeInt(this.StickerType);
        parcel.writeString(this.DateTime);
        parcel.writeString(this.ProductID);
        // Kept in the same slot as the read in the Parcel constructor; new fields go at the same
        // position on both sides.
        parcel.writeByte(this.isAlreadyPurchased ? (byte) 1 : (byte) 0);
        parcel.writeString(this.Call_Video_Url);
        parcel.writeInt(this.Type);
    }
}
