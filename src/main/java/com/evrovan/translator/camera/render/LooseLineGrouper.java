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
        // Returning false makes every multi-line run a block, whether or not it has punctuation.
        return false;
    }

    /**
     * 收集与指定文本行相关联的行
     * @param paramList 传入的文本行列表
     * @param compares 包含已收集行的列表
     * @param paramInt 当前正在处理的文本行索引
     * @param paramTextLine 当前正在处理的文本行
     */
    @Override
    protected List<TextLine> collectRelatedLines(List<TextLine> paramList, List<TextLine> compares, int paramInt, TextLine paramTextLine) {
        // Stricter than the base class. Lengths must differ by less than 5, the gap must be under
        // one height, and the x ranges must overlap. Any failure ends the run instead of skipping
        // the line.
        ArrayList<TextLine> list = new ArrayList<TextLine>(paramList.size());
        for (int i = paramInt + 1; ; ++i) {
            if (i >= paramList.size())
                return list;
            TextLine localTextLine = paramList.get(i);
            // 获取当前行的高度
            int j = paramTextLine.getHeight();
            // 计算当前行与下一行的垂直距离
            int m = localTextLine.topLeft.y - paramTextLine.bottomLeft.y;
            // 计算当前行和下一行的长度差
            double d = Math.abs(paramTextLine.getLength() - localTextLine.getLength());
            // 如果当前行和下一行的长度差小于5
            if (d < 5.0F) {
                // 并且当前行和下一行的垂直距离小于当前行的高度
                if (m < j) {
                    // 并且当前行和下一行的左右边界相互重叠
                    if (localTextLine.topLeft.x < paramTextLine.topRight.x && localTextLine.topRight.x > paramTextLine.topLeft.x) {
                        // 如果下一行是列表项的开头，或者是重复的噪声，则返回当前收集到的文本行
                        if (startsWithListIndex(localTextLine.getText()) || isRepeatedNoise(localTextLine.getText())) {
                            return list;
                        }
                        addUnique(list, paramTextLine);
                        addUnique(list, localTextLine);
                        addUnique(compares, paramTextLine);
                        addUnique(compares, localTextLine);
                        paramTextLine = localTextLine;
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
