/*
 * Static checks on text content and file names, plus a formatter that writes a read count as
 * Chinese text, using the 万 (ten thousand) unit above 10000.
 */
package com.evrovan.translator.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringCheckUtils {

    public static boolean containsChinese(String resultStr){//判断文本是否包含中文
        // Matches any single character in the basic CJK ideograph range, so one Han character
        // anywhere gives true; the pattern is compiled again on every call.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(resultStr);
        return m.find();
    }

    public static boolean isAlphabetic(String str){//全字母
        if (TextUtils.isEmpty(str))
            return false;
        return str.matches("[a-zA-Z]+");
    }

    public static boolean isNumeric(String str){//全数字
        if (TextUtils.isEmpty(str))
            return false;
        return str.matches("[0-9]+");
    }

    //是图片格式
    public static boolean isImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return false;
        // Only all-lowercase or all-uppercase extensions match, so "a.Jpg" gives false.
        return fileName.endsWith(".png") || fileName.endsWith(".jpg")
                || fileName.endsWith(".jpeg")|| fileName.endsWith(".PNG") || fileName.endsWith(".JPG")
                || fileName.endsWith(".JPEG");
    }

    public static String formatReadCount(long readCount) {
        StringBuilder sb = new StringBuilder();
        // The cast applies to readCount before the division. 123456 gives 12, and 3456 / 1000 = 3,
        // so "12.3万阅读". 10500 gives "1万阅读", and exactly 10000 stays "10000阅读".
        if (readCount > 10000) {
            sb.append((int) readCount / 10000);

            int afterPoint = (int) (readCount % 10000 / 1000);
            if (afterPoint != 0) {
                sb.append(".").append(afterPoint);
            }

            sb.append("万阅读");
        } else {
            sb.append(readCount);
            sb.append("阅读");
        }
        return sb.toString();
    }
}
