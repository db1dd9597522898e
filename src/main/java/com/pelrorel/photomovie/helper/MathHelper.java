/*
 * Fits a rectangle of a given aspect ratio inside bounds.
 */
package com.pelrorel.photomovie.helper;

import android.graphics.Rect;

public class MathHelper {
    /**
     * The largest rect of the given width/height ratio, centred inside bounds.
     */
    public static Rect makeRectWithAspectRatioInsideRect(float aspectRatio, Rect bounds) {
        int width = bounds.width();
        int height = Math.round(width / aspectRatio);
        // Full width is tried first, and full height is used if that is too tall. For example,
        // ratio 2 in 1000x400 first gives height 500, so the result is 800x400 at left 100.
        if (height > bounds.height()) {
            height = bounds.height();
            width = Math.round(height * aspectRatio);
        }
        int left = bounds.left + (bounds.width() - width) / 2;
        int top = bounds.top + (bounds.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
