package com.evrovan.translator.camera.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evrovan.translator.camera.image.TextLineLayout;
import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextItem;

import java.util.List;

public class AutoSizeRenderer extends BaseRenderer
{
    public AutoSizeRenderer(Rect bounds, List<? extends TextItem> items)
    {
        super(bounds, items);
    }

    // 以2为步长调整字号，直到译文宽度与可用宽度的比较结果发生变化
    private void adjustTextSize(Paint paint, TextBlock block)
    {
        // The start size is 0.8 times the patch height of the first line, truncated. The block must
        // contain at least one line.
        int size = (int)(0.8D * block.getLines().get(0).getPatchHeight());
        String translation = block.getTranslation();
        int totalWidth = block.getTotalWidth();
        Rect textBounds = new Rect();
        paint.setTextSize(size);
        paint.getTextBounds(translation, 0, translation.length(), textBounds);
        boolean overflows;
        // True means the translation at this size is wider than the block's total width.
        if (totalWidth < textBounds.width())
            overflows = true;
        else
            overflows = false;
        int nextSize;
        if (overflows)
            nextSize = size - 2;
        else
            nextSize = size + 2;
        // Text with no ink (empty or blank) never overflows: keep the start size. Text that
        // overflows at every size above 0 stops at the smallest size tried.
        while (!textBounds.isEmpty() && nextSize > 0)
        {
            paint.setTextSize(nextSize);
            paint.getTextBounds(translation, 0, translation.length(), textBounds);
            boolean nextOverflows = totalWidth < textBounds.width();
            int sizeAfter;
            if (nextOverflows)
                sizeAfter = nextSize - 2;
            else
                sizeAfter = nextSize + 2;
            boolean sameFit;
            if (overflows == nextOverflows)
                sameFit = true;
            else
                sameFit = false;
            if (sameFit)
            {
                size = nextSize;
                overflows = nextOverflows;
            }
            if (!sameFit)
            {
                // When the fit flips, keep the size at which the text fits. Shrinking from
                // overflow keeps nextSize, the first size that fits. Growing keeps size, the last
                // size before overflow.
                paint.setTextSize(overflows ? nextSize : size);
                return;
            }
            nextSize = sizeAfter;
        }
    }

    @Override
    public void drawBlock(Paint paint, Canvas canvas, TextBlock block)
    {
        adjustTextSize(paint, block);
        String translation = block.getTranslation();
        new TextLineLayout(paint).layout(translation, block.getWidths());
        new TextRenderer(bounds, items).drawBlock(paint, canvas, block);
    }
}
