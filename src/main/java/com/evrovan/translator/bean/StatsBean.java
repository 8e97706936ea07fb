package com.evrovan.translator.bean;

/** The index of a dictionary section whose expanded state changed. */
public class StatsBean {
    public int section;
}
