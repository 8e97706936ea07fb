package com.evrovan.translator.camera.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evrovan.translator.camera.image.TextLineLayout;
import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextItem;
import com.evrovan.translator.camera.model.TextLine;

import java.util.List;

public class AutoSizeRenderer extends BaseRenderer
{
    public AutoSizeRenderer(Rect paramRect, List<? extends TextItem> paramList)
    {
        super(paramRect, paramList);
    }

    // 以2为步长调整字号，直到译文宽度与可用宽度的比较结果发生变化
    private void adjustTextSize(Paint paramPaint, TextBlock paramTextBlock)
    {
        // The start size is 0.8 times the patch height of the first line, truncated. The block must
        // contain at least one line.
        int i = (int)(0.8D * ((TextLine)paramTextBlock.getLines().get(0)).getPatchHeight());
        String str = paramTextBlock.getTranslation();
        int j = paramTextBlock.getTotalWidth();
        Rect localRect = new Rect();
        paramPaint.setTextSize(i);
        paramPaint.getTextBounds(str, 0, str.length(), localRect);
        boolean bool2;
        // True means the translation at this size is wider than the block's total width.
        if (j < localRect.width())
            bool2 = true;
        else
            bool2 = false;
        int k;
        if (bool2)
            k = i - 2;
        else
            k = i + 2;
        // Text with no ink (empty or blank) never overflows: keep the start size. Text that
        // overflows at every size above 0 stops at the smallest size tried.
        while (!localRect.isEmpty() && k > 0)
        {
            paramPaint.setTextSize(k);
            paramPaint.getTextBounds(str, 0, str.length(), localRect);
            boolean bool1 = j < localRect.width();
            int m;
            if (bool1)
                m = k - 2;
            else
                m = k + 2;
            boolean bool3;
            if (bool2 == bool1)
                bool3 = true;
            else
                bool3 = false;
            if (bool3)
            {
                i = k;
                bool2 = bool1;
            }
            if (!bool3)
            {
                // When the fit flips, keep the size at which the text fits. Shrinking from
                // overflow keeps k, the first size that fits. Growing keeps i, the last size
                // before overflow.
                paramPaint.setTextSize(bool2 ? k : i);
                return;
            }
            k = m;
        }
    }

    @Override
    public void drawBlock(Paint paramPaint, Canvas paramCanvas, TextBlock paramTextBlock)
    {
        adjustTextSize(paramPaint, paramTextBlock);
        String str = paramTextBlock.getTranslation();
        new TextLineLayout(paramPaint).layout(str, paramTextBlock.getWidths());
        new TextRenderer(bounds, items).drawBlock(paramPaint, paramCanvas, paramTextBlock);
    }
}
