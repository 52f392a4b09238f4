/*
 * Abstract Serializable base with a public no-argument constructor; Size extends it.
 */
package com.vellara.nativead.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    public BaseModel() {
    }

}
