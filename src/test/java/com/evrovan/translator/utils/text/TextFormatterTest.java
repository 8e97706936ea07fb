/*
 * Checks that TextFormatter turns Bold and Superscript tags into spans over the text they enclose
 * and drops those tags, while an unknown tag such as x stays as literal text.
 */
package com.evrovan.translator.utils.text;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFormatterTest {
    @Test
    public void tagsBecomeSpansAndUnknownTagsStay() {
        Spanned s = (Spanned) TextFormatter.getInstance().format("a<Bold>b<Superscript>2</Superscript></Bold> <x>c");
        assertEquals("ab2 <x>c", s.toString());
        StyleSpan bold = s.getSpans(0, s.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // In "ab2 <x>c" the bold span covers "b2" (1 to 3), and the superscript covers only "2" (2
        // to 3), nested inside it.
        assertEquals(1, s.getSpanStart(bold));
        assertEquals(3, s.getSpanEnd(bold));
        SuperscriptSpan sup = s.getSpans(0, s.length(), SuperscriptSpan.class)[0];
        assertEquals(2, s.getSpanStart(sup));
        assertEquals(3, s.getSpanEnd(sup));
    }
}
