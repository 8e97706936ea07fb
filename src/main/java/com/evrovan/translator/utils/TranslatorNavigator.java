/*
 * Starts TextTranslatorActivity. Its arguments are packed into a Bundle stored under the intent
 * extra "from", filled either from values the caller passes or from a saved SortableRecord.
 */
package com.evrovan.translator.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.translate.LanguageCodes;
import com.evrovan.translator.translate.TextTranslatorActivity;

public class TranslatorNavigator {
    public static void openTranslator(Context context, int from, String translatorText, String dicText, int modeType) {
        Intent textTranslateIntent = new Intent(context, TextTranslatorActivity.class);
        Bundle argBundle = new Bundle();
        // All values go into the nested Bundle, not into top-level extras, so a receiver must read
        // the "from" Bundle first. The "from" int key inside it is separate from the extra of the
        // same name.
        argBundle.putString("translator_text", translatorText);
        argBundle.putString("dic_text", dicText);
        argBundle.putInt("set_type", modeType);
        argBundle.putInt("from", from);
        textTranslateIntent.putExtra("from", argBundle);
        context.startActivity(textTranslateIntent);
    }
    public static void openTranslator(Context context, SortableRecord record) {//跳转到翻译页面
        Intent textTranslateIntent = new Intent(context, TextTranslatorActivity.class);
        Bundle argBundle = new Bundle();
        argBundle.putString("translator_text", record.text);
        argBundle.putString("dic_text", record.getDic());
        // The record version also passes both language codes and the isSuccess flag as is_collect.
        // It fixes from at 5 and takes set_type from the source language through
        // LanguageCodes.getReverseTranslateType.
        argBundle.putString("trans_to_language", record.getTransTo());
        argBundle.putString("trans_from_language", record.getTransFrom());
        argBundle.putBoolean("is_collect", record.isSuccess());
        argBundle.putInt("set_type", LanguageCodes.getReverseTranslateType(record.getTransFrom()));
        argBundle.putInt("from", 5);
        textTranslateIntent.putExtra("from", argBundle);
        context.startActivity(textTranslateIntent);
    }
}
