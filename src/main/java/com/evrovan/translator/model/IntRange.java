/*
 * Mutable pair of int bounds, both zero until set; nothing checks start against end.
 */
package com.evrovan.translator.model;

/**
 * 区间数据
 */
public class IntRange {
    public int start;
    public int end;
}
