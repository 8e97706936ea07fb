/*
 * A plain holder where the public text and result fields are read through several alias getters.
 * The constructor's parameter names do not match the fields they fill.
 */
package com.evrovan.translator.bean;

/** A looked-up word: text (the original, also its source and title), result (the translation,
 *  its value), the languages, whether it is shown and whether it is collected. */
public class WordHistory {
    public String text;
    public String result;
    private String from;
    private String to;
    private int isShow;
    /**
     * False until setCollected is called; the constructor leaves it unset.
     */
    private boolean collected;

    public WordHistory() {
    }

    public WordHistory(String source, String from, String to, String text, int isShow) {
        // The source argument becomes text and the text argument becomes result. For example, new
        // WordHistory("hello", "en", "es", "hola", 1) gives text "hello" and result "hola".
        this.text = source;
        this.result = text;
        this.from = from;
        this.to = to;
        this.isShow = isShow;
    }

    /**
     * getSource, getTitle and getText all return the same text field.
     */
    public String getSource() {
        return text;
    }

    public String getTitle() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Returns the int passed to the constructor, not a boolean, and there is no setter.
     */
    public int isShow() {
        return isShow;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
