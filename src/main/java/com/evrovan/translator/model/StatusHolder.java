/*
 * Mutable pair of an active flag, false by default, and a counter starting at zero.
 */
package com.evrovan.translator.model;

/**
 * 带状态的可变数据
 */
public class StatusHolder {

    public boolean active;
    public int count = 0;
}
