package com.evrovan.translator.bean;

/** The newest version's info: name (text), label (download URL), count (version code),
 *  duration (size in bytes). */
public class ProgressInfo {
    private String name;
    private String label;
    private int count;
    private long duration;

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
