/*
 * A sticker pack list response that adds a Result list to whatever BaseResponse carries.
 */
package com.dalsano.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerListResponse  extends BaseResponse implements Serializable {

    /**
     * The list starts empty, so getResult returns an empty list rather than null until the field
     * is replaced.
     */
    private ArrayList<StickerPack>  Result = new ArrayList<>();

    public ArrayList<StickerPack> getResult() {
        return Result;
    }
}
