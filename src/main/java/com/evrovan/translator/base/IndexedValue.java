/*
 * Mutable pair of a value and its int position; index starts at 0 and is set through the public
 * field.
 */
package com.evrovan.translator.base;

/**
 * 存储了位置和对应的数据
 */
public class IndexedValue<T> {
    public int index;
    public T value;

    public IndexedValue(T value) {
        this.value = value;
    }

    public IndexedValue() {

    }

    public int getIndex() {
        return index;
    }

    public T getValue() {
        return value;
    }
}
