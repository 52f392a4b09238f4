/*
 * Holds one page of comments together with the server's RecordCount, which is read separately and
 * is not tied to the size of Result.
 */
package com.dalsano.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * response model class for comments response
 */
public class CommentsResponse extends BaseResponse implements Serializable {
    private int RecordCount;
    private ArrayList< PostComment > Result = new ArrayList<>();

    public int getRecordCount() {
        return RecordCount;
    }

    public ArrayList< PostComment > getResult() {
        return Result;
    }
}
