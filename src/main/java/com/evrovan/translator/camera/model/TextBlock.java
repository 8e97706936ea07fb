/*
 * Groups recognized TextLine objects into one block and derives block-level values from them: the
 * joined source text and translation, per-line and total widths, the widest line, the height, the
 * leftmost x and the first top-left corner. Most derived values are computed on first request and
 * kept in fields. An empty string or -1 in a field means the value is not yet computed, so lines
 * must be set before these values are read. setLines does not reset the cached values.
 */
package com.evrovan.translator.camera.model;

import android.graphics.Point;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextBlock extends TextContent implements TextItem {
    /**
     * Defaults to an empty list. getHeight and getTopLeft read the first element, so they need at
     * least one line.
     */
    private List<TextLine> lines = new ArrayList<>();
    private int[] widths = null;
    private int maxWidth = -1;
    private int height = -1;
    private int left = -1;
    private int top = -1;

    public List<TextLine> getLines() {
        return lines;
    }

    public void setLines(List<TextLine> lines) {
        this.lines = lines;
    }

    @Override
    public String getText() {
        // The inherited text is reused once it has been filled, but an empty join is recomputed on
        // every call. One trailing newline per line is dropped and lines are joined with no
        // separator, so "ab\n" and "cd" give "abcd".
        if (TextUtils.isEmpty(text)) {
            StringBuilder sb = new StringBuilder();
            for (TextLine line : lines) {
                String lineText = line.getText();
                if (!TextUtils.isEmpty(lineText)) {
                    if (lineText.endsWith("\n")) {
                        lineText = lineText.substring(0, lineText.length() - 1);
                    }
                    sb.append(lineText);
                }
            }
            text = sb.toString();
        }
        return text;
    }

    @Override
    public String getTranslation() {
        if (TextUtils.isEmpty(translation)) {
            StringBuilder sb = new StringBuilder();
            for (TextLine line : lines) {
                // Line translations are appended as they are, with no separator and no newline
                // stripping.
                sb.append(line.getTranslation());
            }
            translation = sb.toString();
        }
        return translation;
    }

    public int getTotalWidth() {
        int total = 0;
        if (lines != null && lines.size() > 0) {
            for (TextLine line : lines) {
                if (line != null) {
                    total += line.getLineWidth();
                }
            }
        }
        return total;
    }

    public int[] getWidths() {
        if (widths != null) {
            return widths;
        } else {
            // Built once, with one slot per line present at that moment. Later changes to the list
            // do not resize it, and every caller gets the same array instance.
            widths = new int[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                widths[i] = lines.get(i).getLineWidth();
            }
            return widths;
        }
    }

    /**
     * 判断文本是否被翻译
     */
    @Override
    public boolean isTranslated() {
        // Compares the joined values from getText and getTranslation, not the raw inherited
        // fields.
        return !TextUtils.isEmpty(getText()) && !TextUtils.isEmpty(getTranslation()) && !getText().equals(getTranslation());
    }

    public int getMaxWidth() {
        // Starts from -1, so with no lines the result stays -1 and is recomputed on each call.
        // TextLine.getWidth and getLineWidth use the same corner difference.
        if (maxWidth == -1) {
            for (TextLine textline : lines) {
                maxWidth = Math.max(maxWidth, textline.getWidth());
            }
        }
        return maxWidth;
    }

    public int getHeight() {
        if (height == -1) {
            // Runs from the top of the first line to the bottom of the last, so it assumes the
            // lines are in top-to-bottom order. For example, a first top of 100 and a last bottom
            // of 160 give 60.
            height = lines.get(lines.size() - 1).getBottomLeft().y -
                    lines.get(0).getTopLeft().y;
        }
        return height;
    }

    public int getLeft() {
        // The smallest top-left x over all lines, or -1 when there are no lines.
        if (left == -1 && lines != null && lines.size() > 0) {
            left = lines.get(0).getTopLeft().x;
            for (TextLine line : lines) {
                left = Math.min(line.getTopLeft().x, left);
            }
        }
        return left;
    }

    public Point getTopLeft() {
        // Returns the first line's corner, not the leftmost one that getLeft finds.
        return lines.get(0).getTopLeft();
    }
}
