package com.evrovan.translator.bean;

/** An audio source (file path or http URL) for AudioPlayer. */
public class AudioBean {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
