package com.dalsano.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerListResponse  extends BaseResponse implements Serializable {

    /**
     * Starts empty so getResult is non-null unless a deserializer replaces it.
     */
    private ArrayList<Sticker2>  Result = new ArrayList<>();

    public ArrayList<Sticker2> getResult() {
        return Result;
    }
}
