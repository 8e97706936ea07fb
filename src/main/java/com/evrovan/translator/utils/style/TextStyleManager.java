package com.evrovan.translator.utils.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

/**
 * The markup of dictionary text: {@code <Name>...</Name>} for the styles Bold, Italic,
 * CustomColor, TagString and Superscript, and the spans each one stands for. A style class
 * gives its tag name without the "Style" suffix (ItalicStyle is "Italic").
 */
public class TextStyleManager {
    private static final TextStyleManager INSTANCE = new TextStyleManager();

    public static TextStyleManager getInstance() {
        return INSTANCE;
    }

    public String getOpenTag(Class<?> style) {
        return "<" + tagName(style) + ">";
    }

    public String getCloseTag(Class<?> style) {
        return "</" + tagName(style) + ">";
    }

    private static String tagName(Class<?> style) {
        String name = style.getSimpleName();
        return name.endsWith("Style") ? name.substring(0, name.length() - 5) : name;
    }

    /**
     * The spans for a tag name, or null when the name is no style's.
     */
    public Object[] createSpans(String tag) {
        switch (tag) {
            case "Bold":
                return new Object[]{new StyleSpan(Typeface.BOLD)};
            case "Italic":
                return new Object[]{new StyleSpan(Typeface.ITALIC), new ForegroundColorSpan(Color.GRAY)};
            case "CustomColor":
                return new Object[]{new ForegroundColorSpan(0xFF009942)};
            case "TagString":
                return new Object[]{new ForegroundColorSpan(Color.GRAY), new RelativeSizeSpan(0.85f)};
            case "Superscript":
                return new Object[]{new SuperscriptSpan(), new RelativeSizeSpan(0.7f)};
            default:
                return null;
        }
    }
}
