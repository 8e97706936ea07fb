package com.evrovan.translator.camera.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextItem;
import com.evrovan.translator.camera.model.TextLine;

import java.util.List;

/**
 * Base renderer. drawBlock and drawLine do nothing here, so a subclass that overrides neither
 * draws nothing.
 */
public class BaseRenderer
{
    protected Rect bounds;
    protected List<? extends TextItem> items;

    public BaseRenderer(Rect paramRect, List<? extends TextItem> paramList)
    {
        this.bounds = paramRect;
        this.items = paramList;
    }

    public void drawBlock(Paint paramPaint, Canvas paramCanvas, TextBlock paramTextBlock)
    {
    }

    public void drawLine(Paint paramPaint, Canvas paramCanvas, TextLine paramTextLine)
    {
    }
}
