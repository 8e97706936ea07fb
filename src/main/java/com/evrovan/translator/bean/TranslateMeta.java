/*
 * A plain holder for one reply, where only from, text, to and translation have getters. The
 * remaining fields have setters only.
 */
package com.evrovan.translator.bean;

/** A machine translation reply: the languages, the text and its translation ("dit"), the error
 *  code, the original text and the reply's other fields. */
public class TranslateMeta {
    private String from;
    private String text;
    private String to;
    private String errorCode;
    /**
     * The translated text, which getTranslation returns.
     */
    private String translation;
    private String origText;
    /**
     * Typed Object, like diffText, so whatever value the reply carries is kept as given.
     */
    private Object extraA;
    private Object diffText;
    private String qcType;
    private String id;
    private String zly;
    private String md5;
    private String index;
    private String source;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setOrigText(String origText) {
        this.origText = origText;
    }

    public void setExtraA(Object extraA) {
        this.extraA = extraA;
    }

    public void setDiffText(Object diffText) {
        this.diffText = diffText;
    }

    public void setQcType(String qcType) {
        this.qcType = qcType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setZly(String zly) {
        this.zly = zly;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
