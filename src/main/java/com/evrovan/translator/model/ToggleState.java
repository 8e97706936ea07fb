/*
 * Mutable holder of a single enabled flag that starts true.
 */
package com.evrovan.translator.model;

/**
 * 开关状态数据
 */
public class ToggleState {
    public boolean enabled = true;

}
