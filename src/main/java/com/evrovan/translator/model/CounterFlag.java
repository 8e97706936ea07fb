/*
 * Mutable holder pairing a counter that starts at zero with a visibility flag that starts false.
 */
package com.evrovan.translator.model;

/**
 * 带计数器的flag
 */
public class CounterFlag {
    public int count = 0;
    public boolean visible = false;
}
