/*
 * Carries a list of artist profiles in Result, empty by default, along with the inherited status
 * and message.
 */
package com.dalsano.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * response model for artists list response
 */
public class ArtistListResponse extends BaseResponse implements Serializable {
    private ArrayList< ArtistProfile > Result = new ArrayList<>();

    public ArrayList< ArtistProfile > getResult() {
        return Result;
    }
}
