package com.evrovan.translator.utils.style;

/**
 * The italic markup of dictionary text; TextStyleManager names its tags after this class.
 */
public final class ItalicStyle {
    private ItalicStyle() {
    }
}
