/*
 * Holds the account fields as plain strings set one at a time; each stays null until its setter
 * runs.
 */
package com.evrovan.translator.share;

/**
 * The logged-in account as the passport SDK returns it. The tiny avatar is the logo shown in the
 * profile, and uniqname is the nick name.
 */
public class UserInfo {
    private String userId;
    private String sgid;
    private String gender;
    /**
     * getTinyAvatar, getLogoUrl and getAvatarUrl all return this one field, so a different picture
     * size for the profile means changing those getters.
     */
    private String tinyAvatar;
    private String midAvatar;
    private String largeAvatar;
    private String uniqname;
    private String accountType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTinyAvatar() {
        return tinyAvatar;
    }

    public String getLogoUrl() {
        return tinyAvatar;
    }

    public String getAvatarUrl() {
        return tinyAvatar;
    }

    public void setTinyAvatar(String tinyAvatar) {
        this.tinyAvatar = tinyAvatar;
    }

    public void setMidAvatar(String midAvatar) {
        this.midAvatar = midAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    /**
     * Reads uniqname, so the nick name is null until setUniqname has been called.
     */
    public String getNickName() {
        return uniqname;
    }

    public void setUniqname(String uniqname) {
        this.uniqname = uniqname;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
