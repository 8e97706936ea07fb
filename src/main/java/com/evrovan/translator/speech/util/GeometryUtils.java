package com.evrovan.translator.speech.util;

import android.graphics.Point;

/** Plane geometry helpers. */
public class GeometryUtils {

    /** The Euclidean distance between two points. */
    public static double distance(Point a, Point b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }
}
