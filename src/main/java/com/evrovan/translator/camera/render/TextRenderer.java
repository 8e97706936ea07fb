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

    public TextRenderer(Rect paramRect, List<? extends TextItem> paramList)
    {
        super(paramRect, paramList);
        this.initialTextSize = 40.0F;
        this.wrapEnabled = true;
    }

    @Override
    public void drawBlock(Paint paramPaint, Canvas paramCanvas, TextBlock paramTextBlock)
    {
        List localList = paramTextBlock.getLines();
        if ((localList != null) && (localList.size() > 0))
        {
            TextPaint localTextPaint = new TextPaint();
            setText(paramTextBlock.getTranslation());
            int i = paramTextBlock.getMaxWidth();
            int j = paramTextBlock.getHeight();
            Point localPoint = paramTextBlock.getTopLeft();
            drawText(paramPaint, paramCanvas, localTextPaint, i, j, paramTextBlock.getLeft(), localPoint.y, paramTextBlock);
        }
    }

    @Override
    public void drawLine(Paint paramPaint, Canvas paramCanvas, TextLine paramTextLine)
    {
        if (paramTextLine != null)
        {
            TextPaint localTextPaint = new TextPaint();
            setText(paramTextLine.getTranslation());
            // For a single line, the background patch's size is the layout width and target height.
            drawText(paramPaint, paramCanvas, localTextPaint, paramTextLine.getPatchWidth(), paramTextLine.getPatchHeight(), paramTextLine.getTopLeft().x, paramTextLine.getTopLeft().y, paramTextLine);
        }
    }

    private void drawText(Paint paramPaint, Canvas paramCanvas, TextPaint paramTextPaint, int paramInt1, int paramInt2, int paramInt3, int paramInt4, TextItem paramTextItem)
    {
        // -1 means nothing is drawn: the text is null or empty, or the width or height is not
        // positive.
        int i = fitTextSize(getText(), paramTextPaint, paramInt1, paramInt2, 40.0F, paramTextItem);
        if (i == -1)
            return;
        int j = availableWidth(paramTextPaint, paramInt1, paramInt2, paramTextItem);
        // Built with the same paint, width and spacing as during fitting, so the drawn height
        // matches the fitted one.
        paramCanvas.drawBitmap(BitmapUtils.createBitmapFromLayout(new StaticLayout(getText(), paramTextPaint, j, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true)), paramInt3, paramInt4, paramPaint);
    }

    /**
     * Returns the fitting width unchanged, so the drawn layout wraps exactly as it was measured.
     */
    int availableWidth(TextPaint paramTextPaint, int paramInt1, int paramInt2, TextItem paramTextItem)
    {
        return paramInt1;
    }

    int fitTextSize(CharSequence paramCharSequence, TextPaint paramTextPaint, int paramInt1, int paramInt2, float paramFloat, TextItem paramTextItem)
    {
        float f1;
        float f2;
        int i;
        if ((paramCharSequence == null) || (paramCharSequence.length() == 0) || (paramInt2 <= 0) || (paramInt1 <= 0) || (paramFloat == 0.0F))
        {
            i = -1;
        }
        else
        {
            // Shrinks by 2 until the height fits, then grows by 2 while the height is still below
            // the target. Example with target 100: if 40 gives 120 and 38 gives 100, the result is
            // 38. If 36 gives 90 and 38 gives 100, 38 is set; if 38 gives 110, 36.
            f1 = paramFloat;
            i = measureTextHeight(paramCharSequence, paramTextPaint, paramInt1, paramFloat);
            while (i > paramInt2)
            {
                f1 -= 2.0F;
                i = measureTextHeight(paramCharSequence, paramTextPaint, paramInt1, f1);
            }
            f2 = f1;
            while (i < paramInt2)
            {
                f1 += 2.0F;
                f2 = f1 - 2.0F;
                i = measureTextHeight(paramCharSequence, paramTextPaint, paramInt1, f1);
            }
            // The growth loop leaves the paint at the larger size f1, so the kept size must be set
            // again: f1 when its height fits, else f2. The returned height belongs to f1, which can
            // be 2 above this size.
            paramTextPaint.setTextSize(i > paramInt2 ? f2 : f1);
        }
        return i;
    }

    int measureTextHeight(CharSequence paramCharSequence, TextPaint paramTextPaint, int paramInt, float paramFloat)
    {
        // This leaves the paint at the measured size.
        paramTextPaint.setTextSize(paramFloat);
        return new StaticLayout(paramCharSequence, paramTextPaint, paramInt, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true).getHeight();
    }

    public void setText(String paramString)
    {
        this.text = paramString;
    }

    public String getText()
    {
        return this.text;
    }
}
