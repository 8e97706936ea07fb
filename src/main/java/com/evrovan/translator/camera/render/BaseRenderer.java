/*
 * Base for renderers: it keeps the bounds and item list given to the constructor for subclasses,
 * and its drawBlock and drawLine do nothing, so a subclass overrides the one it uses.
 */
package com.evrovan.translator.camera.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextItem;
import com.evrovan.translator.camera.model.TextLine;

import java.util.List;

public class BaseRenderer
{
    protected Rect bounds;
    protected List<? extends TextItem> items;

    public BaseRenderer(Rect bounds, List<? extends TextItem> items)
    {
        this.bounds = bounds;
        this.items = items;
    }

    public void drawBlock(Paint paint, Canvas canvas, TextBlock block)
    {
    }

    public void drawLine(Paint paint, Canvas canvas, TextLine line)
    {
    }
}
