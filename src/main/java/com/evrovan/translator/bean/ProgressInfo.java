/*
 * A plain holder for the newest version's details as set by its setters; only downloadUrl,
 * versionCode and size have getters.
 */
package com.evrovan.translator.bean;

/** The newest version's info: its text, download URL, version code and size in bytes. */
public class ProgressInfo {
    private String info;
    private String downloadUrl;
    /**
     * Stored as the int given; nothing here compares it with the running version.
     */
    private int versionCode;
    private long size;

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
