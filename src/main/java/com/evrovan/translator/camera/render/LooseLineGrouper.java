/*
 * Groups lines more loosely than TextBlockGrouper: every run of at least two lines that it
 * collects becomes a block, because isValidBlock returns false and groupTextBlocks therefore never
 * drops a run for lacking punctuation.
 */
package com.evrovan.translator.camera.render;

import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类继承了 TextBlockGrouper 类，并覆盖了其中的方法，用于对文本行进行分组。isValidBlock 方法返回 false，即不按标点过滤文本块。
 * collectRelatedLines 方法通过检查相邻文本行之间的关联性来收集相关的文本行，并将它们分组到一个列表中
 */
public class LooseLineGrouper extends TextBlockGrouper {

    @Override
    protected boolean isValidBlock(TextBlock block) {
        // Returning false keeps every block; a true result in groupTextBlocks would drop the block
        // and ungroup its lines.
        return false;
    }

    /**
     * 收集与指定文本行相关联的行
     * @param lines 传入的文本行列表
     * @param groupedLines 包含已收集行的列表
     * @param index 当前正在处理的文本行索引
     * @param currentLine 当前正在处理的文本行
     */
    @Override
    protected List<TextLine> collectRelatedLines(List<TextLine> lines, List<TextLine> groupedLines, int index, TextLine currentLine) {
        ArrayList<TextLine> list = new ArrayList<TextLine>(lines.size());
        // Extends the chain while each next line's length differs from the current one's by under
        // 5, its top lies less than one current height below the current bottom, and the two spans
        // overlap horizontally. The base version passes over lines that are too far left, but here
        // the first line failing any test ends the run. With a height of 20, a gap of 15 passes
        // and a gap of 20 fails.
        for (int i = index + 1; ; ++i) {
            if (i >= lines.size())
                return list;
            TextLine nextLine = lines.get(i);
            // 获取当前行的高度
            int currentHeight = currentLine.getHeight();
            // 计算当前行与下一行的垂直距离
            int gap = nextLine.topLeft.y - currentLine.bottomLeft.y;
            // 计算当前行和下一行的长度差
            double lengthDiff = Math.abs(currentLine.getLength() - nextLine.getLength());
            // 如果当前行和下一行的长度差小于5
            if (lengthDiff < 5.0F) {
                // 并且当前行和下一行的垂直距离小于当前行的高度
                if (gap < currentHeight) {
                    // 并且当前行和下一行的左右边界相互重叠
                    if (nextLine.topLeft.x < currentLine.topRight.x && nextLine.topRight.x > currentLine.topLeft.x) {
                        // 如果下一行是列表项的开头，或者是重复的噪声，则返回当前收集到的文本行
                        if (startsWithListIndex(nextLine.getText()) || isRepeatedNoise(nextLine.getText())) {
                            return list;
                        }
                        addUnique(list, currentLine);
                        addUnique(list, nextLine);
                        addUnique(groupedLines, currentLine);
                        addUnique(groupedLines, nextLine);
                        currentLine = nextLine;
                        continue;
                    }
                    return list;
                }
                return list;
            }
            return list;
        }
    }
}
