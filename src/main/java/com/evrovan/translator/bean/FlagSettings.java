package com.evrovan.translator.bean;

/** Six on/off flags (the expanded state of the six dictionary sections); after resetDefaults the
 *  first two (short meanings, meanings) are on, as those sections start expanded. */
public class FlagSettings {
    private boolean vibrate;
    private boolean sound;
    private boolean pushEnabled;
    private boolean wifiOnly;
    private boolean nightMode;
    private boolean offline;

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void resetDefaults() {
        vibrate = sound = true;
        pushEnabled = wifiOnly = nightMode = offline = false;
    }
}
