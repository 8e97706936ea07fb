/*
 * Checks how TextBlockGrouper and LooseLineGrouper turn a mutable list of TextLine into TextBlock
 * groups, and that AutoSizeRenderer finishes drawing unusual translations. The groupers remove the
 * lines they group from the caller's list, so the tests check both the returned blocks and what is
 * left in the list. The drawing test runs with native graphics under a 60-second timeout, so a
 * renderer that never settles on a text size fails instead of hanging.
 */
package com.evrovan.translator.camera.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextBlockGrouperTest {

    /**
     * Builds an axis-aligned line whose corners go clockwise from the top-left; for example (10,
     * 125, 300, 20) gives (10,125), (310,125), (310,145), (10,145). The corners sit in a fresh
     * ArrayList, so the code under test may change it.
     */
    private static TextLine line(String text, int x, int y, int width, int height) {
        TextLine line = new TextLine();
        line.setText(text);
        line.setCorners(new ArrayList<>(Arrays.asList(new Point(x, y), new Point(x + width, y),
                new Point(x + width, y + height), new Point(x, y + height))));
        return line;
    }

    @Test
    public void closeLinesWithPunctuationFormOneBlock() {
        TextLine second = line("and the second one.", 10, 125, 300, 20);
        TextLine first = line("The first line,", 12, 100, 305, 20);
        TextLine apart = line("Far below", 10, 400, 120, 20);
        TextLine sameRow = line("Beside", 500, 400, 100, 20);
        // The list is given out of order, yet the block comes back as first then second, so the
        // grouper orders its lines from top to bottom.
        List<TextLine> lines = new ArrayList<>(Arrays.asList(apart, second, sameRow, first));

        List<TextBlock> blocks = new TextBlockGrouper().groupTextBlocks(lines);

        assertEquals(1, blocks.size());
        assertEquals(Arrays.asList(first, second), blocks.get(0).getLines());
        // Only the two grouped lines leave the list; apart and sameRow, which share a row far
        // below, stay in their original order.
        assertEquals(2, lines.size());
        assertSame(apart, lines.get(0));
    }

    @Test
    public void blockWithoutPunctuationIsDroppedButKeptByLooseGrouper() {
        List<TextLine> lines = new ArrayList<>(Arrays.asList(line("first line", 10, 100, 300, 20), line("second line", 10, 125, 302, 20)));
        // Neither line ends in punctuation, so TextBlockGrouper returns no block and leaves both
        // lines in place; LooseLineGrouper groups them and empties the list.
        assertEquals(0, new TextBlockGrouper().groupTextBlocks(lines).size());
        assertEquals(2, lines.size());
        assertEquals(1, new LooseLineGrouper().groupTextBlocks(lines).size());
        assertEquals(0, lines.size());
    }

    @Test(timeout = 60000)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blankOrTooWideBlockTranslationIsDrawnWithoutLooping() {
        TextLine first = line("Good morning,", 10, 100, 300, 30);
        first.setPatchHeight(30);
        TextBlock block = new TextBlock();
        block.setLines(Arrays.asList(first, line("all.", 10, 135, 100, 30)));
        // A translation of only a space is the blank case.
        block.setTranslation(" ");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The bounds are the whole bitmap; nothing is asserted about pixels, so the test passes as
        // long as drawBlock returns before the timeout.
        new AutoSizeRenderer(new Rect(0, 0, 400, 300), block.getLines()).drawBlock(new Paint(), new Canvas(bitmap), block);
        // too narrow for the text at any size
        TextLine narrow = line("Good morning,", 10, 100, 2, 44);
        narrow.setPatchHeight(44);
        block = new TextBlock();
        block.setLines(Arrays.asList(narrow, line("all.", 10, 145, 2, 44)));
        block.setTranslation("早上好，大家");
        new AutoSizeRenderer(new Rect(0, 0, 400, 300), block.getLines()).drawBlock(new Paint(), new Canvas(bitmap), block);
    }
}
