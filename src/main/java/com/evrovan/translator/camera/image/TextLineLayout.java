/*
 * Breaks a string into lines that fit per-line pixel widths, using a Paint's measurements, and
 * returns the total height. Line start and end indices go into fixed arrays of 256 entries. The
 * shared bounds rectangle is overwritten by each measurement and read by exceedsWidth, so a
 * measurement must come before each width check. Lines beyond the end of the widths array reuse
 * its last width.
 */
package com.evrovan.translator.camera.image;

import android.graphics.Paint;
import android.graphics.Rect;

import com.evrovan.translator.utils.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class TextLineLayout {

	private final static int MAX_LINES = 256;
	private Paint.FontMetricsInt fontMetrics = null;
	private Paint paint = null;
	private int[] lineStarts = new int[MAX_LINES];
	private int[] lineEnds = new int[MAX_LINES];
	private int lineCount = 0;
	private int height = 0;
	private Rect bounds = new Rect();
	private String text = null;
	private boolean overflow = false;
	private List<String> lines = new ArrayList<String>();

	public TextLineLayout(Paint p) {
		fontMetrics = p.getFontMetricsInt();
		paint = p;
	}

	public int layout(String text, int[] widths) {
		boolean containsChinese = StringCheckUtils.containsChinese(text);
		height = 0;
		lineCount = 0;
		this.text = text;
		overflow = false;
		paint.getTextBounds("i", 0, 1, bounds);
		int size = text.length();
		if (size > 0) {
			int singleLineHight = -fontMetrics.ascent + fontMetrics.descent;
			// First guess at the characters per line is the width divided by the width of a narrow
			// 'i', e.g. 300 / 5 = 60, capped at the text length. The measured loop below then
			// shrinks it. A zero 'i' width would make this division throw.
			int clipped = widths[0] / bounds.width();
			if (clipped > size) {
				clipped = size;
			}
			int begin = 0;
			while (true) {
				// skip whitespace at the start of a line
				if (begin < size) {
					char ch = text.charAt(begin);
					if ((ch == '\n') || (ch == '\r') || (ch == '\t')
							|| (ch == ' ')) {
						begin++;
						continue;
					}
				}
				int max = clipped + 1;
				int end;
				int next;
				// shrink the line end until the line fits and holds no line break
				for (end = clipped; (end < max) && (end > begin); end = next) {
					int nl = text.indexOf("\n", begin);
					paint.getTextBounds(text, begin, end, bounds);
					int maxWidth = widthAt(widths, lineCount);
					if ((!isIndexInRange(begin, end, nl))
							&& (!exceedsWidth(maxWidth))) {
						break;
					}
					end -= 1;
					// On a line that is too wide, Chinese text backs off one character and other
					// text backs off to the last space. When no space follows begin, it backs off
					// to the newline instead.
					if (exceedsWidth(maxWidth)) {
						next = text.lastIndexOf(" ", end);
						if (containsChinese) {
							next = end;
						} else if (next <= begin) {
							next = nl;
						}
					} else {
						next = nl;
					}
					if (isIndexInRange(begin, end, next)) {
						char ch = text.charAt(end);
						if ((ch != '\n') && (ch != ' ')) {
							next++;
						}
					} else {
						next = end;
					}
				}
				if (begin >= end) {
					break;
				}
				// A line that ends on a space or newline stores its end without that character,
				// except for the last line of the text.
				int delta = 0;
				if (end < size) {
					char ch = text.charAt(end - 1);
					if ((ch == '\n') || (ch == ' ')) {
						delta = 1;
					}
				}
				if (lineCount >= MAX_LINES) {
					overflow = true;
					break;
				}
				lineStarts[lineCount] = begin;
				lineEnds[lineCount] = (end - delta);
				++lineCount;
				// Height is ascent to descent for each line plus leading between lines, e.g. 25
				// per line and leading 2 give 79 for three lines; empty text returns 0.
				if (height > 0) {
					height += fontMetrics.leading;
				}
				height += singleLineHight;
				if (end >= size) {
					break;
				}
				// Only the first line starts from the estimate; later lines start from the text
				// end and shrink.
				clipped = size;
				begin = end;
			}
		}
		return height;
	}

	private int widthAt(int[] widths, int index) {
		if (index >= widths.length) {
			return widths[(widths.length - 1)];
		}
		return widths[index];
	}

	private boolean exceedsWidth(int width) {
		return bounds.width() > width;
	}

	private boolean isIndexInRange(int begin, int end, int index) {
		return index >= begin && index < end;
	}
}
