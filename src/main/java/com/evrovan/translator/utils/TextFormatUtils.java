/*
 * Text helpers for display and requests: removing style tags and fixed symbol characters, adding
 * blank lines after Chinese full stops, and UTF-8 URL encoding.
 */
package com.evrovan.translator.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.PatternSyntaxException;

/**
 * 文本处理工具类
 */
public class TextFormatUtils {
    public static String removeTagsAndSymbols(String originText, boolean needFormatText) {
        String formatSource;
        if (needFormatText) {
            // The tag names contain no regex metacharacters, so each replaceAll removes the tag
            // literally.
            formatSource = originText.replaceAll("<Bold>", "").replaceAll("</Bold>", "").
                    replaceAll("<Italic>", "").replaceAll("</Italic>", "").replaceAll("<CustomColor>", "")
                    .replaceAll("</CustomColor>", "").replaceAll("<TagString>", "").
                            replaceAll("</TagString>", "").replaceAll("<Superscript>", "").replaceAll("</Superscript>", "");
        } else {
            formatSource = originText;

        }
        // These four characters are removed whether or not needFormatText is set.
        String[] unicodeSymbols = {"\uEF6A", "\uE5E8", "\uEF2F", "\uE5E9"};
        for (String symbol : unicodeSymbols) {
            formatSource = formatSource.replaceAll(symbol, "");
        }
        return formatSource;
    }

    public static String addParagraphBreaks(String origin) {
        // Each 。 gets two newlines after it, so "甲。乙。" becomes 甲。, a blank line, then 乙。 followed
        // by two newlines.
        return origin.replaceAll("。" , "。\n\n");
    }

    /**
     * urlencode 工具编码
     *
     * @param source
     * @return
     */
    public static String urlEncode(String source) throws PatternSyntaxException {
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c". If UTF-8 were reported as
            // unsupported, the input would be returned unchanged.
            source = URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return source;

    }

}
