package com.evrovan.translator.bean;

/** A machine translation reply: code (from), name (text), type (to), icon (errorCode), url (the
 *  translation, "dit"), desc (orig_text) and the reply's other fields. */
public class TranslateMeta {
    private String code;
    private String name;
    private String type;
    private String icon;
    private String url;
    private String desc;
    private Object extraA;
    private Object extraB;
    private String start;
    private String end;
    private String unit;
    private String label;
    private String hint;
    private String note;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtraA(Object extraA) {
        this.extraA = extraA;
    }

    public void setExtraB(Object extraB) {
        this.extraB = extraB;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
