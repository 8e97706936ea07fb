/*
 * Holds one recognized line: its text and a text2 value, its four corner points, a background
 * image patch with its size, and a colour, index and matrix. setCorners takes the corners as a
 * list and reorders them so that width, height and length can be read as coordinate differences.
 * Width and height return 0 when a needed corner is missing. Length is computed once and cached.
 */
package com.evrovan.translator.camera.model;

import android.graphics.Matrix;
import android.graphics.Point;

import com.evrovan.translator.speech.util.GeometryUtils;

import java.util.ArrayList;

public class TextLine extends TextContent implements TextItem {
    /**
     * These are public and are reassigned by sortCorners. They are null until setCorners runs.
     */
    public Point topLeft;
    public Point topRight;
    public Point bottomRight;
    public Point bottomLeft;
    private int patchHeight;
    private int patchWidth;
    private String text2;
    private int index;
    private Matrix matrix;
    /**
     * -1 means not yet computed. It is not reset when the corners change.
     */
    private double length = -1;
    private int textColor;
    private String imageData; // base64 image patch that covers the line's background

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setCorners(ArrayList<Point> corners) {
        // Expects at least four points; any points after the fourth are ignored.
        topLeft = corners.get(0);
        topRight = corners.get(1);
        bottomRight = corners.get(2);
        bottomLeft = corners.get(3);
        sortCorners();
    }

    // Swaps corners into clockwise order starting at top-left, for at most 20 passes.
    private void sortCorners() {
        boolean isFinished = false;
        int count = 20;
        // Each pass checks four neighbouring pairs and swaps any that are out of order; a pass
        // with no swap ends the loop. For example, corners (10,0),(0,0),(0,5),(10,5) have their
        // top pair and bottom pair swapped on the first pass, giving (0,0),(10,0),(10,5),(0,5),
        // and the second pass finds nothing to swap.
        while (!isFinished && count-- > 0) {
            isFinished = true;
            if (topLeft.x > topRight.x) {
                Point tmp = new Point(topLeft);
                topLeft = topRight;
                topRight = tmp;
                isFinished = false;
            }
            if (topRight.y > bottomRight.y) {
                Point tmp = new Point(topRight);
                topRight = bottomRight;
                bottomRight = tmp;
                isFinished = false;
            }
            if (bottomRight.x < bottomLeft.x) {
                Point tmp = new Point(bottomRight);
                bottomRight = bottomLeft;
                bottomLeft = tmp;
                isFinished = false;
            }
            if (bottomLeft.y < topLeft.y) {
                Point tmp = new Point(bottomLeft);
                bottomLeft = topLeft;
                topLeft = tmp;
                isFinished = false;
            }
        }
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setPatchHeight(int patchHeight) {
        this.patchHeight = patchHeight;
    }

    public void setPatchWidth(int patchWidth) {
        this.patchWidth = patchWidth;
    }

    public int getPatchWidth() {
        return this.patchWidth;
    }

    public int getPatchHeight() {
        return patchHeight;
    }

    public int getHeight() {
        // Uses only y values, so the result is the vertical extent of the left edge.
        return bottomLeft != null && topLeft != null ? (bottomLeft.y - topLeft.y) : 0;
    }

    public int getWidth() {
        return topRight != null && topLeft != null ? (topRight.x - topLeft.x) : 0;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getLineWidth() {
        // Gives the same value as getWidth. TextBlock sums this one for the total width and uses
        // getWidth for the widest line.
        return topLeft != null && topRight != null ? (topRight.x - topLeft.x) : 0;
    }

    public double getLength() {
        if (length == -1) {
            // Distance between the two top corners, taken from GeometryUtils. For a tilted line
            // this can differ from the x-only width.
            length = GeometryUtils.distance(topLeft, topRight);
        }
        return length;
    }
}
