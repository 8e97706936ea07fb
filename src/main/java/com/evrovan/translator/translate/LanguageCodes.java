/*
 * Maps a numeric translate type to language codes: 1 means zh-CHS to en, 2 means en to zh-CHS, and
 * any other type logs an event and yields auto on both sides. The deprecated getTranslateType
 * returns 1 only for "en" and 2 otherwise, null included; getReverseTranslateType returns the
 * opposite.
 */
package com.evrovan.translator.translate;

import com.evrovan.translator.utils.EventLogger;

public class LanguageCodes {

  public static String TAG = "LanguageContract";

  public static String getFromLanguage(int translateType) {
    String from = "auto";
    switch (translateType) {
      case 1:
        from = "zh-CHS";
        break;
      case 2:
        from = "en";
        break;
      default:
        EventLogger.logAction(TAG, "getFromLanguage return auto, translateType:" + translateType);
        break;
    }
    return from;
  }

  public static String getToLanguage(int translateType) {
    String to = "auto";
    switch (translateType) {
      case 1:
        to = "en";
        break;
      case 2:
        to = "zh-CHS";
        break;
      default:
        EventLogger.logAction(TAG, "getFromLanguage return auto, translateType:" + translateType);
        break;
    }
    return to;
  }

 @Deprecated public static int getTranslateType(String from) {
    return "en".equals(from) ? 1 : 2;
  }

  @Deprecated
  public static int getReverseTranslateType(String from) {
    return "en".equals(from) ? 2 : 1;
  }
}
