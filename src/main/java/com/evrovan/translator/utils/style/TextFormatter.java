package com.evrovan.translator.utils.style;

/**
 * The markup formatter of utils.text under the style package's name.
 */
public class TextFormatter extends com.evrovan.translator.utils.text.TextFormatter {
   private static final TextFormatter INSTANCE = new TextFormatter();

   public static TextFormatter getInstance() {
      return INSTANCE;
   }
}
