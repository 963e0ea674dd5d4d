/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: a view that a
 * guide page leaves uncovered, in a circle or a rectangle around it.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE
    }

    final View view;
    final Shape shape;
    final int padding;

    HighLight(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }

    /** The view's bounds, grown by the padding, in the coordinates of the given overlay. */
    public RectF boundsIn(View overlay) {
        int[] viewAt = new int[2];
        int[] overlayAt = new int[2];
        view.getLocationInWindow(viewAt);
        overlay.getLocationInWindow(overlayAt);
        float left = viewAt[0] - overlayAt[0] - padding;
        float top = viewAt[1] - overlayAt[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2 * padding, top + view.getHeight() + 2 * padding);
    }

    public Shape getShape() {
        return shape;
    }
}
