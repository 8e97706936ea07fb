package com.evrovan.translator.camera.render;

import android.text.TextUtils;

import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Groups text lines into blocks of two or more lines. The caller's list is sorted in place, and
 * lines placed in returned blocks are removed from it.
 */
public class TextBlockGrouper {

    private static Pattern invalidCharPattern = Pattern.compile("[^\u4e00-\u9fa5a-zA-Z0-9]");
    private static Pattern sentenceStartPattern = Pattern.compile("^((([\u4e00-\u9fa5a-zA-Z])|([0-9]{1,3}))\\s*\\.)");
    private static Pattern punctuationPattern = Pattern.compile("[,.!?\uff0c\u3002\uff01\uff1f]");

    /**
     * 这段代码主要功能是将文本行分组为文本块。具体来说，它首先对传入的文本行列表按照它们的y坐标进行排序，然后遍历这些文本行。
     * 对于每个文本行，它会收集与之相关的其他文本行，并将它们分组到一个TextBlock对象中，
     * 最终返回一个包含所有TextBlock对象的列表
     */
    public List<TextBlock> groupTextBlocks(List<TextLine> lines) {
        // 按行的y坐标进行排序
        Collections.sort(lines, yOrderComparator);
        // 存放分组结果的文本块
        ArrayList<TextBlock> blocks = new ArrayList();
        // 存放已经被分组过的行
        ArrayList<TextLine> groupedLines = new ArrayList();
        // 遍历所有行
        for (int i = 0; i < lines.size(); i++) {
            // 如果已经被分组过了就跳过
            TextLine item = lines.get(i);
            // A line already gathered into an earlier run never seeds a new run.
            if (!groupedLines.contains(item)) {
                // 找到这一行附近的行
                List<TextLine> sameBlockLines = collectRelatedLines(lines, groupedLines, i, item);
                // 至少两行才组成文本块
                if (sameBlockLines.size() > 1) {
                    TextBlock block = new TextBlock();
                    block.setLines(sameBlockLines);
                    // When isValidBlock is true, the block is dropped and its lines are taken back
                    // out of groupedLines, so they stay in the caller's list. Otherwise the block is
                    // returned and its lines are removed from that list below.
                    if (isValidBlock(block)) {
                        groupedLines.removeAll(sameBlockLines);
                    } else {
                        blocks.add(block);
                    }
                }
            }
        }
        // Only lines of returned blocks are removed here; lines that joined no block remain for
        // the caller.
        lines.removeAll(groupedLines);
        return blocks;
    }

    protected boolean isValidBlock(TextBlock block) {
        return !containsPunctuation(block.getText());
    }

    private boolean containsPunctuation(String text) {
        if (!TextUtils.isEmpty(text)) {
            return punctuationPattern.matcher(text).find();
        }
        return false;
    }

    /**
     * Orders by top-left y only; lines with the same y compare as equal.
     */
    private Comparator<TextLine> yOrderComparator = new Comparator<TextLine>() {
        @Override
        public int compare(TextLine line1, TextLine line2) {
            return compareTextLines(line1, line2);
        }

        public int compareTextLines(TextLine line1, TextLine line2) {
            if (line1.equals(line2)) {
                return 0;
            }
            return Integer.compare(line1.topLeft.y, line2.topLeft.y);
        }
    };

    /**
     * 收集给定的文本行的相关行
     * @param lines 所有的文本行
     * @param groupedLines 已经被收集的行
     * @param index 文本行的索引
     * @param currentLine 文本行
     */
    List<TextLine> collectRelatedLines(List<TextLine> lines, List<TextLine> groupedLines, int index, TextLine currentLine) {
        // Walks forward from the seed. It stops at the first line that fails the length or gap
        // test, but skips lines whose left edge is too far off.
        ArrayList<TextLine> list = new ArrayList<TextLine>(lines.size());
        for (int i = index + 1; ; ++i) {
            if (i >= lines.size()) {
                return list;
            }
            TextLine nextLine = lines.get(i);
            // 当前行的高度
            int currentHeight = currentLine.getHeight();
            // 下一行的高度
            int nextHeight = nextLine.getHeight();
            // 当前行与下一行之间的距离
            int gap = nextLine.topLeft.y - currentLine.bottomLeft.y;

            // 当前行与下一行左边的差
            int leftDiff = Math.abs(nextLine.topLeft.x - currentLine.topLeft.x);
            // 当前行与下一行右边的差
            int rightDiff = nextLine.topRight.x - currentLine.topRight.x;
            int rightDiffAbs = Math.abs(rightDiff);
            // 上下两行高度的比例
            float heightRatio;
            if (nextHeight > currentHeight) {
                heightRatio = currentHeight * 1.0F / nextHeight;
            } else {
                heightRatio = nextHeight * 1.0F / currentHeight;
            }
            // 当前行与下一行的长度差
            double lengthDiff = Math.abs(currentLine.getLength() - nextLine.getLength());
            // 当前行高度的2倍
            int twoHeights = currentHeight * 2;
            // 当前行高度的5倍
            int fiveHeights = currentHeight * 5;
            // 如果当前行和下一行的长度差小于20，并且当前行和下一行的距离小于当前行的高度
            if (lengthDiff < 20.0F && gap < currentHeight) {
                // 如果当前行和下一行左边的差小于当前行高度的2倍，否则跳过这一行继续查找
                if (leftDiff < twoHeights) {
                    // 下一行右边超出当前行右边太多，则直接退出
                    if (rightDiff > 0 && rightDiffAbs > fiveHeights) {
                        // Example: with a current height of 20, fiveHeights is 100. A next line
                        // whose right edge reaches more than 100 past the current one ends the run
                        // before it is added.
                        return list;
                    }
                    // 如果下一行是列表项或重复的噪声，则直接退出
                    if (startsWithListIndex(nextLine.getText()) || isRepeatedNoise(nextLine.getText())) {
                        return list;
                    }
                    // 将当前行和下一行添加到列表中
                    addUnique(list, currentLine);
                    addUnique(list, nextLine);
                    // 已经被搜集的行
                    addUnique(groupedLines, currentLine);
                    // Both lines are recorded before the check below. If rightDiffAbs > fiveHeights
                    // there, the next line's right edge lies more than five heights inside the
                    // current one; that line is kept but ends the run.
                    addUnique(groupedLines, nextLine);
                    // 如果两行右边的差大于当前行高度的5倍（也许是T字形的）
                    if (rightDiffAbs > fiveHeights) return list;
                    // The accepted line becomes the reference, so gap and alignment are measured
                    // pair by pair down the chain, not against the seed.
                    currentLine = nextLine;
                }
            } else {
                // A length difference of 20 or more, or a gap of at least one current-line height,
                // ends the run.
                return list;
            }
        }
    }

    /**
     * 判断是否为重复的噪声
     */
    boolean isRepeatedNoise(String text) {
        // Strings shorter than 3 never count. "abc---" counts; "abc111" does not, because digits
        // are valid characters.
        int length = text.length();
        if (length < 3) {
            return false;
        }
        // 最后三个字符相同
        if ((text.charAt(length - 1) == text.charAt(length - 2)) && (text.charAt(length - 1) == text.charAt(length - 3))) {
            // 最后一个字符不是汉字、数字、字母
            if (invalidCharPattern.matcher(String.valueOf(text.charAt(length - 1))).find())
                return true;
        }
        return false;
    }

    void addUnique(List<TextLine> list, TextLine line) {
        // Duplicates are found through equals with a linear scan.
        if (!list.contains(line)) {
            list.add(line);
        }
    }

    boolean startsWithListIndex(String text) {
        // The ^ anchors the match at the start. "3. text", "a. text" and "中 . text" match; "1234."
        // does not, because at most three digits are allowed.
        return sentenceStartPattern.matcher(text).find();
    }
}
