package com.evrovan.translator.utils.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.evrovan.translator.utils.style.TextStyleManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the markup tags of dictionary text into spans: each known {@code <Name>...</Name>} pair
 * is removed and its text gets the style's spans (see TextStyleManager). Spans already on the
 * text stay; unknown tags stay as text.
 */
public class TextFormatter {
    private static final TextFormatter INSTANCE = new TextFormatter();
    private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z]+)>");

    public static TextFormatter getInstance() {
        return INSTANCE;
    }

    public CharSequence format(CharSequence text) {
        if (text == null) {
            return "";
        }
        TextStyleManager styles = TextStyleManager.getInstance();
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        Deque<Object[]> open = new ArrayDeque<>();
        Matcher m = TAG.matcher(out);
        int from = 0;
        while (m.find(from)) {
            String name = m.group(2);
            if (styles.createSpans(name) == null) {
                from = m.end();
                continue;
            }
            int at = m.start();
            boolean closing = m.group(1).length() > 0;
            out.delete(at, m.end());
            if (!closing) {
                open.push(new Object[]{name, at});
            } else if (!open.isEmpty() && open.peek()[0].equals(name)) {
                int start = (Integer) open.pop()[1];
                for (Object span : styles.createSpans(name)) {
                    out.setSpan(span, start, at, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            from = at;
            m = TAG.matcher(out);
        }
        return out;
    }
}
