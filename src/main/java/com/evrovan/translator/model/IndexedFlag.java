/*
 * Mutable pair of an int index and a boolean, both set by the single constructor.
 */
package com.evrovan.translator.model;

/**
 * Flag with param
 */
public class IndexedFlag {
    public int index;
    public boolean flag = false;

    public IndexedFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
