/*
 * Status code and message that come with a GIF response; neither field has a getter.
 */
package com.dalsano.model.gif;

import java.io.Serializable;

public class GifMeta implements Serializable {

    private String msg;

    private int status;

    public GifMeta() {

    }
}
