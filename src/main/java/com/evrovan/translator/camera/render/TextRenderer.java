package com.evrovan.translator.camera.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextItem;
import com.evrovan.translator.camera.model.TextLine;
import com.evrovan.translator.utils.BitmapUtils;

import java.util.List;

/**
 * Draws translated text as a bitmap of a StaticLayout. The text size is picked by matching the
 * layout height to the target height.
 */
public class TextRenderer extends BaseRenderer
{
    protected final float initialTextSize;
    protected boolean wrapEnabled;
    protected String text;
    protected float lineSpacingMultiplier = 1.0F;
    protected float lineSpacingExtra = 0.0F;

    public TextRenderer(Rect bounds, List<? extends TextItem> items)
    {
        super(bounds, items);
        this.initialTextSize = 40.0F;
        this.wrapEnabled = true;
    }

    @Override
    public void drawBlock(Paint paint, Canvas canvas, TextBlock block)
    {
        List<TextLine> lines = block.getLines();
        if ((lines != null) && (lines.size() > 0))
        {
            TextPaint textPaint = new TextPaint();
            setText(block.getTranslation());
            int width = block.getMaxWidth();
            int height = block.getHeight();
            Point topLeft = block.getTopLeft();
            drawText(paint, canvas, textPaint, width, height, block.getLeft(), topLeft.y, block);
        }
    }

    @Override
    public void drawLine(Paint paint, Canvas canvas, TextLine line)
    {
        if (line != null)
        {
            TextPaint textPaint = new TextPaint();
            setText(line.getTranslation());
            // For a single line, the background patch's size is the layout width and target height.
            drawText(paint, canvas, textPaint, line.getPatchWidth(), line.getPatchHeight(), line.getTopLeft().x, line.getTopLeft().y, line);
        }
    }

    private void drawText(Paint paint, Canvas canvas, TextPaint textPaint, int width, int height, int left, int top, TextItem item)
    {
        // -1 means nothing is drawn: the text is null or empty, or the width or height is not
        // positive.
        int fittedHeight = fitTextSize(getText(), textPaint, width, height, 40.0F, item);
        if (fittedHeight == -1)
            return;
        int layoutWidth = availableWidth(textPaint, width, height, item);
        // Built with the same paint, width and spacing as during fitting, so the drawn height
        // matches the fitted one.
        canvas.drawBitmap(BitmapUtils.createBitmapFromLayout(new StaticLayout(getText(), textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true)), left, top, paint);
    }

    /**
     * Returns the fitting width unchanged, so the drawn layout wraps exactly as it was measured.
     */
    int availableWidth(TextPaint textPaint, int width, int height, TextItem item)
    {
        return width;
    }

    int fitTextSize(CharSequence text, TextPaint textPaint, int width, int height, float startSize, TextItem item)
    {
        float size;
        float keptSize;
        int layoutHeight;
        if ((text == null) || (text.length() == 0) || (height <= 0) || (width <= 0) || (startSize == 0.0F))
        {
            layoutHeight = -1;
        }
        else
        {
            // Shrinks by 2 until the height fits, then grows by 2 while the height is still below
            // the target. Example with target 100: if 40 gives 120 and 38 gives 100, the result is
            // 38. If 36 gives 90 and 38 gives 100, 38 is set; if 38 gives 110, 36.
            size = startSize;
            layoutHeight = measureTextHeight(text, textPaint, width, startSize);
            while (layoutHeight > height)
            {
                size -= 2.0F;
                layoutHeight = measureTextHeight(text, textPaint, width, size);
            }
            keptSize = size;
            while (layoutHeight < height)
            {
                size += 2.0F;
                keptSize = size - 2.0F;
                layoutHeight = measureTextHeight(text, textPaint, width, size);
            }
            // The growth loop leaves the paint at the larger size, so the kept size must be set
            // again: size when its height fits, else keptSize. The returned height belongs to size,
            // which can be 2 above this one.
            textPaint.setTextSize(layoutHeight > height ? keptSize : size);
        }
        return layoutHeight;
    }

    int measureTextHeight(CharSequence text, TextPaint textPaint, int width, float textSize)
    {
        // This leaves the paint at the measured size.
        textPaint.setTextSize(textSize);
        return new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true).getHeight();
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return this.text;
    }
}
