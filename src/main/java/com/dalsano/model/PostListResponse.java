/*
 * Holds a page of posts in Result, empty by default, together with a record count, subscription
 * product fields and a blocked flag that have no getters.
 */
package com.dalsano.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * response model for posts list response
 */
public class PostListResponse extends BaseResponse implements Serializable {
    private int RecordCount;
    private String ProductType_Subscription;
    private String ProductSKUID_Subscription;
    private String ProductPrice_Subscription;
    private int IsBlocked;
    private ArrayList< Post > Result = new ArrayList<>();

    public ArrayList< Post > getResult() {
        return Result;
    }
}
