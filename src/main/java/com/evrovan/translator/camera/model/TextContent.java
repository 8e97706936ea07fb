/*
 * Shared state for recognized text units: the source text, a translation that is empty by default,
 * and a group number, plus a check for whether a real translation exists.
 */
package com.evrovan.translator.camera.model;

import android.text.TextUtils;

/***
 *
 * 待翻译内容的基类
 *
 * **/
public abstract class TextContent implements TextItem {

    protected String text;
    protected String translation = "";
    protected int group = -1;

    public String getText() {
        // Null text reads as an empty string here, while isTranslated checks the raw field.
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isTranslated() {
        boolean translated = (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(translation)
                && !text.equals(translation));
        // A single trailing newline is removed from text itself, and then the comparison is
        // redone. For example, "hi\n" with translation "hi" first counts as translated, then text
        // becomes "hi" and the method returns false.
        if (translated && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
            translated = !text.equals(translation);
        }
        return translated;
    }
}
